/*
 * Exercises ChargeActivity against StubServer. packages waits for the package list to load, then
 * lays it out at 720 by 1280 so its rows exist as children. The tests check the balance, rows,
 * notices and protocol link, then that one reused pay dialog carries the chosen package and that a
 * paid order shows after resume. The last checks that an expired login leaves the list empty and
 * the stored balance unchanged.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.bean.ChargePackageBean;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.ThreadPoolUtil;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.rich.WebViewPayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    /**
     * The same instance serves every test in the JVM, so users and orders from earlier tests
     * remain.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Depth-first search that returns the first WebView found, or null.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric's shadow records the URL last passed to loadUrl, which is the pay page the
     * dialog opened.
     */
    public static String payUrl(Dialog dialog) {
        return shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static RecyclerView packages(ChargeActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows become children only after a layout pass, so one is forced with exact sizes.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void showsBalancePackagesNoticesAndProtocol() throws Exception {
        // Ann's paid order supplies the notice the flipper shows later; Ann is not the signed-in
        // user.
        server.markPaid(server.placeOrder(server.addUser("Ann")[0], "3"));
        String uid = TestServer.login("Bob")[0];
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        RecyclerView list = packages(activity);

        assertEquals("金币充值", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // The balance is compared as text, since coinNum stores it as a string.
        assertEquals(String.valueOf(server.coins(uid)), UserPrefs.getInstance().getString("coinNum", ""));
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 1 is the second package, the one at 330 coins for ¥30.
        View row = list.getChildAt(1);
        assertEquals("330", ((TextView) row.findViewById(R.id.tv_gold)).getText().toString());
        assertEquals("¥30", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("原价¥33", ((TextView) row.findViewById(R.id.tv_old_money)).getText().toString());

        View flipper = activity.findViewById(R.id.view_flipper);
        TestServer.waitFor(() -> ((ViewGroup) flipper).getChildCount() > 0);
        assertEquals(View.VISIBLE, flipper.getVisibility());
        // The flipper's first page holds a ListView, and getView builds row 0 directly without
        // laying out the list.
        android.widget.ListView notices = ((ViewGroup) flipper).getChildAt(0).findViewById(R.id.list_view);
        View notice = notices.getAdapter().getView(0, null, notices);
        assertEquals("Ann", ((TextView) notice.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("充值", ((TextView) notice.findViewById(R.id.type_tv)).getText().toString());
        assertEquals("充值了1100金币", ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
        // the pages were built on a pool thread, which is free again
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getExecutor();
        // Waiting here leaves the pool idle before the next test.
        TestServer.waitFor(() -> pool.getActiveCount() == 0);

        ViewGroup root = (ViewGroup) list.getParent();
        // The protocol link is the last child of the list's parent.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(server.url() + "/protocol/android_recharge.php?appName=萌宠", protocol.getStringExtra("url"));
        assertEquals("充值协议", protocol.getStringExtra("title"));
        activity.finish();
    }

    @Test
    public void payPageOpensForChosenPackageAndPaidOrderShowsOnReturn() throws Exception {
        String[] user = TestServer.login("Cid");
        ActivityController<ChargeActivity> controller = Robolectric.buildActivity(ChargeActivity.class).setup();
        RecyclerView list = packages(controller.get());
        String before = UserPrefs.getInstance().getString("coinNum", "");

        // Two taps in turn must not stack dialogs; the second reuses the first.
        list.getChildAt(0).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        list.getChildAt(1).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertSame(first, pay);
        assertTrue(pay instanceof WebViewPayDialog && pay.isShowing());
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Only the package tapped last stays checked.
        assertFalse(((ChargePackageBean.ListBean) adapter.getItem(0)).isChecked());
        assertTrue(((ChargePackageBean.ListBean) adapter.getItem(1)).isChecked());
        // Only a prefix is compared, so whatever follows the final & is left open.
        assertTrue(payUrl(pay).startsWith(server.url() + "/recharge/?type=0&package_id=2&title=购买金币&money=30&uid="
                + user[0] + "&token=" + user[1] + "&"));

        // Nothing pays here: the order the page makes stays unpaid until the test's own call.
        String order = server.placeOrder(user[0], "2");
        // Before markPaid, the balance has not changed.
        assertEquals(String.valueOf(server.coins(user[0])), before);
        server.markPaid(order);
        // Pausing and resuming makes the activity fetch the balance again.
        controller.pause().resume();
        // The expected value is the earlier balance plus 330, the coins of package 2.
        TestServer.waitFor(() -> String.valueOf(Integer.parseInt(before) + 330)
                .equals(UserPrefs.getInstance().getString("coinNum", "")));
        controller.get().finish();
    }

    @Test
    public void expiredLoginKeepsStoredBalanceAndClosesLoading() {
        // A uid and token the server does not accept.
        UserPrefs.getInstance().putString("user_uid", "1");
        UserPrefs.getInstance().putString("user_token", "expired");
        // A stored balance that must survive the refused request.
        UserPrefs.getInstance().putString("coinNum", "77");
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // The loading dialog is dismissed only by the answer's callback.
        Dialog loading = ShadowDialog.getLatestDialog();
        // setup has already shown the loading dialog before any answer arrives.
        assertTrue(loading instanceof android.app.ProgressDialog);
        TestServer.waitFor(() -> !loading.isShowing());
        // No packages are shown when the token is refused.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("77", UserPrefs.getInstance().getString("coinNum", ""));
        activity.finish();
    }
}
