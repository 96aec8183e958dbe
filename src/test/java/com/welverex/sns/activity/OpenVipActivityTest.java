/*
 * Tests the VIP purchase screen end to end against a stub server. After a login, the screen loads
 * three packages into its list. The first row shows a price and a visible older price, and tapping
 * it opens an in-page pay dialog whose URL carries the package, amount, uid and token. Once the
 * server holds a paid order, a pause and resume makes the screen set the stored isVip flag from
 * "0" to "1".
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.rich.WebViewPayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenVipActivityTest {

    /**
     * A fresh stub server for each test; its base URL is the prefix the pay link must start with,
     * and it places and pays the order directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * findViewById also matches the view itself, which is why the title check can pass the title
     * view as both row and id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPackagesPaysInPageAndShowsVipAfterPaidOrder() throws Exception {
        String[] user = TestServer.login("Dee");
        ActivityController<OpenVipActivity> controller = Robolectric.buildActivity(OpenVipActivity.class).setup();
        OpenVipActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.vip_recycler);
        // The packages arrive asynchronously, so the test polls until the adapter holds all three
        // before any layout.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates child views only on layout, so without this measure and layout
        // getChildAt(0) would return null; the width is exactly 720 and the height at most 1280.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);

        assertEquals("购买会员", text(activity.findViewById(R.id.title_tv), R.id.title_tv));
        // Before any payment the flag reads "0"; the final wait polls for it to become "1".
        assertEquals("0", UserPrefs.getInstance().getString("isVip", ""));
        View row = list.getChildAt(0);
        assertEquals("月度会员", text(row, R.id.tv_vip_name));
        assertEquals("¥30", text(row, R.id.tv_vip_money));
        assertEquals("¥45", text(row, R.id.tv_vip_old_money));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_vip_old_money).getVisibility());

        row.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof WebViewPayDialog && pay.isShowing());
        // The trailing "&" requires more query parameters after the token, so a link ending at the
        // token would fail this check.
        assertTrue(ChargeActivityTest.payUrl(pay).startsWith(server.url()
                + "/recharge/?type=1&package_id=11&money=30&uid=" + user[0] + "&token=" + user[1] + "&"));
        pay.dismiss();

        // The order the page makes stays unpaid until the test's own call pays it.
        server.markPaid(server.placeOrder(user[0], "11"));
        // The pause and resume prompt the screen to read the VIP state again; the wait below polls
        // until the stored flag changes.
        controller.pause().resume();
        TestServer.waitFor(() -> "1".equals(UserPrefs.getInstance().getString("isVip", "")));
        activity.finish();
    }
}
