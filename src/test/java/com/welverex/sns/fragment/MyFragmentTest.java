/*
 * Drives the My tab of MainActivity under Robolectric against a stub server that each test starts
 * fresh, with a logged-in user "Mia" whose uid is kept. Tests seed server state first, either
 * directly on StubServer or through api(), which sends a request the same way the app does. They
 * then open the tab with openMyTab and poll with TestServer.waitFor until the asynchronous answers
 * are bound to views. Task rows are found by their title through task(), which forces a measure
 * and layout so the RecyclerView has rows to scan. tearDown ends the activity only when a test
 * left one open.
 */
package com.welverex.sns.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.PetListActivity;
import com.welverex.sns.activity.PetListActivityTest;
import com.welverex.sns.adapter.SignInAdapter;
import com.welverex.sns.bean.SignedBean;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.view.SignedDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Fresh stub for each test; tests read coin balances from it and place and pay orders on it
     * directly.
     */
    private StubServer server;
    private String uid;
    /**
     * Set by openMyTab. Null means tearDown has nothing to end, which
     * userInfoAnsweredAfterLeavingIsDropped relies on after it destroys the activity itself.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Only the first element of login's result, the uid, is kept; the id text and the invite
        // link are checked against it.
        uid = TestServer.login("Mia")[0];
        // what the splash screen starts for a user who has agreed to the terms
        MyApplication.initThirdPartySdks();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Runs the activity down in the pause, stop, destroy order a real exit takes, so the
            // fragment's own pause and stop handling runs before destroy.
            main.pause().stop().destroy();
        }
    }

    // The My tab as the user opens it: MainActivity, its config fetch landed, then the "my" radio button.
    private View openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> PrefsHelper.getInstance().getBoolean("hasSaveConfigInfo", false));
        main.get().findViewById(R.id.my_rb).performClick();
        // The fragment's view is null until the tab switch inflates it, so the null check must
        // come first; a non-empty nickname marks the user info answer as bound.
        TestServer.waitFor(() -> main.get().findViewById(R.id.refreshLayout) != null
                && text(main.get().findViewById(R.id.refreshLayout), R.id.nick_name_tv).length() > 0);
        return main.get().findViewById(R.id.refreshLayout);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The server's answer to an API call the app makes as the stored user.
    public static String api(String path, String... kv) {
        // A one-element array lets the anonymous callback store the reply while the local stays
        // effectively final; null means no reply yet, which waitFor polls on.
        String[] answer = new String[1];
        HashMap<String, String> params = new HashMap<>();
        // kv is read as alternating key and value, so ("pet_id", "3") becomes {pet_id=3}; an odd
        // length throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        HttpClient.getInstance().request(new ResponseCallback() {
            public void onSuccess(Object o) {
                answer[0] = (String) o;
            }

            public void onError(Object o) {
                // Every failure collapses to the literal "error", so callers that look for text in
                // the reply simply don't find it.
                answer[0] = "error";
            }
        }, "post", params, path);
        TestServer.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static RecyclerView laidOut(View list) {
        // Each size is OR-ed with a mode flag to form a MeasureSpec: exactly 1080 wide and at most
        // 4000 high, so rows are created for the list's content up to that height.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 4000 | View.MeasureSpec.AT_MOST);
        list.layout(0, 0, 1080, 4000);
        return (RecyclerView) list;
    }

    // The task row with this title.
    private static View task(View root, String title) {
        // Only rows laid out within the 4000-pixel height are scanned; a title beyond it returns
        // null as if it were missing.
        RecyclerView tasks = laidOut(root.findViewById(R.id.work_recycler_view));
        for (int i = 0; i < tasks.getChildCount(); i++) {
            if (title.equals(text(tasks.getChildAt(i), R.id.tv_title))) {
                // Returns the row's action button, not the row, because the tests click it and
                // read its text.
                return tasks.getChildAt(i).findViewById(R.id.tv_btn);
            }
        }
        return null;
    }

    private static void pullDown(View view) {
        // One DOWN at y=10, then MOVEs every 50 px up to y=1210 (24 moves), then an UP: a
        // 1200-pixel pull at x=100.
        for (int y = 10; y <= 1210; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1210, 0));
    }

    @Test
    public void showsProfileVipCoinsAndThreePetsAndRefreshes() {
        // Server state is seeded before openMyTab so the first user info fetch already reflects
        // it; both orders must be accepted as paid.
        assertTrue(server.markPaid(server.placeOrder(uid, "3")));
        assertTrue(server.markPaid(server.placeOrder(uid, "11")));
        for (String pet : new String[]{"1", "3", "6", "2"}) {
            api("api/pet.Pet/buy", "pet_id", pet);
        }
        View root = openMyTab();
        // tv_vip only becomes visible once VIP info is bound, so the date check waits for it; the
        // regex asks for a four-two-two digit date anywhere in the text.
        TestServer.waitFor(() -> root.findViewById(R.id.tv_vip).getVisibility() == View.VISIBLE);
        assertEquals("Mia", text(root, R.id.nick_name_tv));
        assertTrue(text(root, R.id.id_tv).contains(uid));
        assertTrue(text(root, R.id.tv_vip).matches(".*\\d{4}-\\d{2}-\\d{2}.*"));
        assertTrue(text(root, R.id.tv_gold).contains(String.valueOf(server.coins(uid))));
        RecyclerView pets = root.findViewById(R.id.hot_recycler_view);
        // Four pets are bought, but the section is expected to hold three items.
        TestServer.waitFor(() -> pets.getAdapter().getItemCount() == 3);

        root.findViewById(R.id.rl_hot).performClick();
        // getNextStartedActivity pops the most recent intent that the activity's shadow recorded.
        Intent list = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PetListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("pet_my", list.getStringExtra("type"));

        // The nickname is changed only on the server; the tab shows it only after the pull-down
        // refetches the user info.
        api("api/User.Info/update", "nickname", "Mia2");
        pullDown(root);
        TestServer.waitFor(() -> "Mia2".equals(text(root, R.id.nick_name_tv)));
    }

    @Test
    public void signInFromTheSignDialogCreditsCoinsAndMarksTheTaskDone() {
        View root = openMyTab();
        // Waits for the task list, so the coin balance is sampled only after the tab has loaded.
        TestServer.waitFor(() -> task(root, "每日签到") != null);
        int before = server.coins(uid);
        root.findViewById(R.id.iv_signed).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignedDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's grid is laid out so that its first day cell exists; signing in goes through
        // that cell, not through the task button.
        laidOut(dialog.findViewById(R.id.iv_recycler)).getChildAt(0).findViewById(R.id.iv_bg).performClick();
        TestServer.waitFor(() -> !dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        // Only a rise over the balance read before the click is checked, not the amount.
        assertTrue(server.coins(uid) > before);
        TestServer.waitFor(() -> "已签到".contentEquals(((TextView) task(root, "每日签到")).getText()));
    }

    // A sign-in row reused for a day not signed yet drops the signed mark and shows the day label again.
    @Test
    public void reusedSignRowShowsItsOwnDay() {
        Gson gson = new Gson();
        // rebind gets the adapter and two beans. The row it returns is checked after the second
        // bean (status "3"), so a mark left from the first bean (status "2") would show up as a
        // visible iv_signed.
        View row = PetListActivityTest.rebind(new SignInAdapter(RuntimeEnvironment.getApplication()),
                gson.fromJson("{\"sign_status\":\"2\"}", SignedBean.class),
                gson.fromJson("{\"sign_status\":\"3\"}", SignedBean.class));
        assertEquals(View.GONE, row.findViewById(R.id.iv_signed).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_tv).getVisibility());
    }

    // Leaving while the user info is on its way: the answer lands on a fragment no longer shown, and nothing breaks.
    @Test
    public void userInfoAnsweredAfterLeavingIsDropped() {
        openMyTab();
        // A second pause and resume asks for the user info again, and the destroy below leaves
        // that request in flight.
        main.pause().resume(); // asks for the user info again
        main.pause().stop().destroy();
        main = null;
        // Waits 1500 ms of wall time so the in-flight answer can land after destroy; with no
        // assertion, the test fails only if that landing throws.
        long end = System.currentTimeMillis() + 1500;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void videoCommentAndInviteTasks() {
        View root = openMyTab();
        TestServer.waitFor(() -> task(root, "邀请好友") != null);
        int before = server.coins(uid);
        task(root, "看视频领金币").performClick();
        TestServer.waitFor(() -> "获得20金币".equals(ShadowToast.getTextOfLatestToast()));
        // The reward must be exactly 20 coins over the balance read before the tap.
        assertEquals(before + 20, server.coins(uid));

        task(root, "应用商店好评").performClick();
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("好评奖励"));
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Asking for the store-comment reward again returns a reply containing "已领取", which shows
        // the tap already claimed it.
        assertTrue(api("api/pet.Task/storeComment").contains("已领取"));

        task(root, "邀请好友").performClick();
        Intent share = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), share.getComponent().getClassName());
        // Prefix match only: the share URL is the server URL, the share page path and the uid, and
        // more query parameters may follow.
        assertTrue(share.getStringExtra("url").startsWith(server.url() + "/share/allshare_home.html?uid=" + uid));
        // the share page hands over to a share target; back from it, the invite reward is asked for
        Activity web = Robolectric.buildActivity(WebViewActivity.class, share).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND);
        // The shadow answers the ACTION_SEND request with RESULT_OK, which stands for coming back
        // from the share target and triggers the reward request.
        web.startActivityForResult(send, 1);
        shadowOf(web).receiveResult(send, Activity.RESULT_OK, null);
        // The reward toast counts the fresh user's invitees, which is zero.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已邀请0人"));
    }

    // The QQ row shows the config's group; a tap opens its join link, or without QQ toasts.
    @Test
    public void overlaySwitchOpensSettingsAndQqRowOpensTheGroup() {
        View root = openMyTab();
        Switch overlay = root.findViewById(R.id.tool_switch);
        overlay.setPressed(true);
        overlay.performClick();
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        assertEquals("QQ交流群：100000001", text(root, R.id.tv_qq_qun));
        root.findViewById(R.id.rl_qq).performClick();
        // Only the encoded tail of the started intent's data string is compared.
        assertTrue(shadowOf(main.get()).getNextStartedActivity().getDataString().endsWith("%26k%3Dqqgroupkey0001"));
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the second tap takes the no-app branch and shows the
        // toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        root.findViewById(R.id.rl_qq).performClick();
        assertEquals("您还没有安装QQ，请先安装软件", ShadowToast.getTextOfLatestToast());
    }
}
