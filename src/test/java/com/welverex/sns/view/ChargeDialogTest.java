/*
 * Checks ChargeDialog, the top-up panel, and the two lack dialogs on the pet screen. The panel is
 * built from the stub server's package answer, closed with its close button and then reopened.
 * Picking the second package marks it checked, closes the panel and opens a WebViewPayDialog on
 * the recharge page, with the package and the user's uid and token. The pet tests tap the pet
 * screen's button and follow the dialog that comes up to ChargeActivity or OpenVipActivity.
 */
package com.welverex.sns.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.ChargeActivity;
import com.welverex.sns.activity.ChargeActivityTest;
import com.welverex.sns.activity.OpenVipActivity;
import com.welverex.sns.activity.PetDetailedActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.ChargePackageBean;
import com.welverex.sns.fragment.MyFragmentTest;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.rich.WebViewPayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargeDialogTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Searches depth-first for the first TextView whose text equals text, checking a parent before
     * its children, and gives null if none matches. It lets the test find a dialog's button by its
     * label without knowing its id.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pickedPackageOpensPayPageAndCloses() throws Exception {
        String[] user = TestServer.login("Eve");
        ChargeActivity host = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // The chat screen builds the panel from the package answer, as here.
        BaseBean<ChargePackageBean> bean = new Gson().fromJson(MyFragmentTest.api("api/Wallet.Recharge/package"),
                new TypeToken<BaseBean<ChargePackageBean>>() {
                }.getType());

        // ChargeActivity serves only as the host context for the panel.
        ChargeDialog panel = new ChargeDialog(host, bean.getData());
        panel.show();
        panel.findViewById(R.id.iv_close).performClick();
        assertFalse(panel.isShowing());

        panel.show();
        GridView grid = panel.findViewById(R.id.package_grid);
        // getView(1, ...) builds the second package's row straight from the adapter, without
        // laying out the grid. That same view is then passed to performItemClick.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("330", ((TextView) item.findViewById(R.id.gold_num_tv)).getText().toString());
        assertEquals("会员多送30", ((TextView) item.findViewById(R.id.vip_send_gold_num_tv)).getText().toString());
        // Position 1 is the second package, which the URL below names as package_id=2 with
        // money=30.
        grid.performItemClick(item, 1, 1);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof WebViewPayDialog && pay.isShowing());
        assertFalse(panel.isShowing());
        assertTrue(bean.getData().getList().get(1).isChecked());
        // Only the prefix is compared, up to the & after the token, so any parameters that follow
        // do not matter.
        assertTrue(ChargeActivityTest.payUrl(pay).startsWith(server.url()
                + "/recharge/?type=0&package_id=2&title=购买美豆&money=30&uid=" + user[0] + "&token=" + user[1] + "&"));
        host.finish();
    }

    @Test
    public void goldAndVipLackDialogsLeadToChargeAndVipScreens() throws Exception {
        String uid = TestServer.login("Fay")[0];
        // The balance the login's user info stores, which the pet screen reads.
        UserPrefs.getInstance().putString("coinNum", String.valueOf(server.coins(uid)));
        // Pet 7 must lead to ChargeActivity through the to_charge button, and pet 4 to
        // OpenVipActivity through a button with a plain label.
        assertEquals(ChargeActivity.class.getName(), confirmLack("7", R.string.to_charge));
        assertEquals(OpenVipActivity.class.getName(), confirmLack("4", "了解会员特权"));
    }

    /**
     * confirm is either a string resource id or the label itself, and is turned into text through
     * the pet activity.
     */
    private String confirmLack(String petId, Object confirm) {
        Intent intent = new Intent().putExtra("pet_uid", petId);
        PetDetailedActivity pet = Robolectric.buildActivity(PetDetailedActivity.class, intent).setup().get();
        pet.findViewById(R.id.tv_btn).performClick();
        String text = confirm instanceof Integer ? pet.getString((Integer) confirm) : (String) confirm;
        // Polls until the latest dialog is showing and holds a view with that label, since the
        // dialog need not be up as soon as the click returns.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        // Gives the class of the oldest activity the pet screen started that has not been read
        // yet, here the one started by the confirm.
        String started = shadowOf(pet).getNextStartedActivity().getComponent().getClassName();
        pet.finish();
        return started;
    }
}
