/*
 * Robolectric tests for MainActivity, the tabbed home screen, run against the StubServer from
 * TestServer.start with the user me logged in. Every test launches through launch, which records
 * the controller so tearDown can destroy each activity the test started, including those that
 * launch several in turn. Helpers read what a user would see: the visible fragment in
 * R.id.content, the unread badge's text taken by reflection, and the first showing dialog of a
 * given type. Server state that a test changes, such as the Android review state or the published
 * version, is put back in a finally block.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welverex.sns.MyApplication;
import com.welverex.sns.PetFloat.FloatWindowService;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.fragment.MessageListFragment;
import com.welverex.sns.fragment.MyFragment;
import com.welverex.sns.fragment.PetListFragment;
import com.welverex.sns.fragment.SquareFragment;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.view.SignedDialog;
import com.welverex.sns.view.UpgradeDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;
    /**
     * The uid of the logged-in user, which is element 0 of what TestServer.login returns.
     */
    private String me;
    private Application app;
    /**
     * Controllers of every MainActivity launched in the current test, in launch order.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = TestServer.login("me")[0];
        app = RuntimeEnvironment.getApplication();
        // LoginTip "1" is stored before every launch. LoginPhoneActivityTest sets the same value
        // before SplashActivity skips login.
        PrefsHelper.getInstance().putString("LoginTip", "1");
        // Third-party SDKs are initialised once per test, before any launch.
        MyApplication.initThirdPartySdks();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) {
            // Each launched activity is paused, stopped and destroyed, so no activity outlives its
            // test along with whatever it registered.
            c.pause().stop().destroy();
        }
    }

    private MainActivity launch() {
        // setup drives create, start and resume and makes the activity visible before it is
        // returned.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c.get();
    }

    private static Class<?> shownTab(MainActivity a) {
        // Idling first commits any fragment transactions left pending by the last click.
        ShadowLooper.idleMainLooper();
        Class<?> shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only fragments in R.id.content that are not hidden count. Two visible ones fail the
            // assertion, and none gives null.
            if (f.getId() == R.id.content && !f.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static String badgeText(MainActivity a) throws Exception {
        // Reads the private badgeView field, then the badgeText field on the badge's own class. A
        // renamed field throws NoSuchFieldException, and a null badgeView throws a
        // NullPointerException.
        Field badge = MainActivity.class.getDeclaredField("badgeView");
        badge.setAccessible(true);
        Object view = badge.get(a);
        Field text = view.getClass().getDeclaredField("badgeText");
        text.setAccessible(true);
        return (String) text.get(view);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Scans every dialog shown so far and skips those already dismissed. Returns null when no
        // dialog of the type is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    @Test
    public void homeOpensOnPetTabAndTabsSwitch() {
        MainActivity a = launch();
        assertEquals(PetListFragment.class, shownTab(a));
        // The two arrays pair by index, so clicking tabs[i] must show fragments[i]; the loop ends
        // back on the pet tab.
        int[] tabs = {R.id.square_rb, R.id.message_rb, R.id.my_rb, R.id.pet_rb};
        Class<?>[] fragments = {SquareFragment.class, MessageListFragment.class, MyFragment.class, PetListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shownTab(a));
        }
    }

    @Test
    public void reviewModeHidesSquareAndMessageInYingyongbaoChannel() throws Exception {
        Bundle meta = new Bundle();
        // The channel meta-data is written into the package's application info, and the server's
        // Android state is set to "1".
        meta.putString("UMENG_CHANNEL", "yingyongbao_01");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        server.setAndroidState("1");
        try {
            MainActivity first = launch();
            // The first launch still shows the square tab because the config is not ready yet.
            // Once AppConfigCache reports it ready, a second launch hides square and message but
            // keeps my.
            assertEquals(View.VISIBLE, first.findViewById(R.id.square_rb).getVisibility());
            TestServer.waitFor(AppConfigCache::isConfigReady);
            MainActivity a = launch();
            assertEquals(View.GONE, a.findViewById(R.id.square_rb).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.message_rb).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.my_rb).getVisibility());
        } finally {
            // Restored even when an assertion fails, so review mode is not left on in the server.
            server.setAndroidState("0");
        }
    }

    @Test
    public void unreadBadgeTotalsAndRefreshesOnEvent() throws Exception {
        // addUser returns an array whose element 0 is the new uid.
        String peer = server.addUser("peer")[0];
        server.sendText(peer, me, "one");
        server.sendText(peer, me, "two");
        MainActivity a = launch();
        TestServer.waitFor(() -> "2".equals(badgeTextOrNull(a)));
        // 2 + 98 gives 100 unread messages, which the badge shows as "99+".
        for (int i = 0; i < 98; i++) {
            server.sendText(peer, me, "more");
        }
        // The extra messages arrive while the activity is open, so an UnReadMsgUpdateEvent is
        // posted on the default EventBus to make it recount.
        EventBus.getDefault().post(new UnReadMsgUpdateEvent());
        TestServer.waitFor(() -> "99+".equals(badgeTextOrNull(a)));
    }

    /**
     * Turns the checked exceptions of badgeText into an AssertionError, so the read can be used
     * inside the waitFor lambdas.
     */
    private static String badgeTextOrNull(MainActivity a) {
        try {
            return badgeText(a);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dailySignInDialogOncePerDay() {
        launch();
        TestServer.waitFor(() -> shown(SignedDialog.class) != null);
        SignedDialog dialog = shown(SignedDialog.class);
        RecyclerView days = dialog.findViewById(R.id.iv_recycler);
        // The balance before signing. The reward is taken as the difference afterwards, so the
        // test does not rely on a fixed amount.
        int coins = server.coins(me);
        // Day rows get view holders only after layout, so the list is laid out before row 0 is
        // clicked.
        layout(days);
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_bg).performClick();
        TestServer.waitFor(() -> !dialog.isShowing());
        int reward = server.coins(me) - coins;
        assertTrue(reward > 0);
        assertEquals("签到成功，获得" + reward + "金币", ShadowToast.getTextOfLatestToast());

        // the same day: the list is fetched again, no dialog
        PrefsHelper.getInstance().putString("signed", "");
        launch();
        // Clearing signed and then waiting for it to be filled again shows that this launch
        // fetched the list. The dialog must still stay hidden.
        TestServer.waitFor(() -> PrefsHelper.getInstance().getString("signed", "").length() > 0);
        assertNull(shown(SignedDialog.class));

        // another day: the dialog shows today's sign as done, the next day not yet
        int today = Calendar.getInstance().get(Calendar.DATE);
        // today % 28 + 1 never equals today's date: day 5 stores 6, day 28 stores 1 and day 31
        // stores 4.
        PrefsHelper.getInstance().putInt("sign_today", today % 28 + 1);
        launch();
        TestServer.waitFor(() -> shown(SignedDialog.class) != null);
        RecyclerView again = shown(SignedDialog.class).findViewById(R.id.iv_recycler);
        layout(again);
        assertEquals(View.VISIBLE, again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_signed).getVisibility());
        assertEquals(View.GONE, again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_signed).getVisibility());
    }

    private static void layout(View v) {
        // An exact 1080 by 1920 measure and layout, so a RecyclerView creates holders for the rows
        // it shows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void newerServerVersionDownloadsAndInstalls() throws Exception {
        // Publishing version "2" makes launch offer the upgrade. Version "1" is restored in
        // finally.
        server.publishVersion("2");
        try {
            // Both storage permissions are granted so the download runs without a permission
            // prompt.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity a = launch();
            TestServer.waitFor(() -> shown(UpgradeDialog.class) != null);
            shown(UpgradeDialog.class).findViewById(R.id.force_upgrade_btn).performClick();
            // After the force-upgrade click the app asks, through startActivityForResult, for
            // leave to install unknown apps.
            TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            android.content.Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
            // in this task, so its result comes back when the user does
            assertEquals(0, ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            // The apk is already in the files directory, named after app_name, before the
            // permission answer arrives.
            File apk = new File(a.getFilesDir(), a.getString(R.string.app_name) + ".apk");
            assertTrue(apk.length() > 0);
            // Answering RESULT_OK starts the install: an ACTION_VIEW intent whose data uri has the
            // com.welverex.sns.fileprovider authority.
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
            Intent install = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("com.welverex.sns.fileprovider", install.getData().getAuthority());
        } finally {
            server.publishVersion("1");
        }
    }

    @Test
    public void chatMessageFromAnotherUserNotifiesPerSender() throws Exception {
        String peer = server.addUser("Bob")[0];
        MainActivity a = launch();
        // Waits until the server sees me online, so the messages below arrive live.
        TestServer.waitFor(() -> server.online(me));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the sender's numeric uid, so each sender has a single
        // notification that is updated in place.
        int id = Integer.parseInt(peer);
        server.sendText(peer, me, "hello");
        TestServer.waitFor(() -> shadowOf(nm).getNotification(id) != null);
        assertEquals("Bob", shadowOf(nm).getNotification(id).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", text(nm, id));
        server.sendText(peer, me, "again");
        TestServer.waitFor(() -> text(nm, id).endsWith("again"));
        // The second message from the same sender rewrites the text with a count prefix and the
        // sender's name.
        assertEquals("[2条]Bob：again", text(nm, id));

        // tapping it opens the chat with the sender and clears the sender's count
        shadowOf(nm).getNotification(id).contentIntent.send();
        // Sending the content intent posts work to the main thread. Idling runs it before the
        // started activity is read.
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MineChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra("toUid"));
        assertEquals("Bob", chat.getStringExtra("to_nickname"));
        server.sendText(peer, me, "third");
        TestServer.waitFor(() -> text(nm, id).endsWith("third"));
        // With the sender's count cleared, the next message shows as plain text without a prefix.
        assertEquals("third", text(nm, id));

        // none while a chat is open
        nm.cancelAll();
        // With isMessageChatRunning true, a message still counts: the badge reaches 4 (hello,
        // again, third, in chat), but no notification is posted.
        PrefsHelper.getInstance().putBoolean("isMessageChatRunning", true);
        server.sendText(peer, me, "in chat");
        TestServer.waitFor(() -> "4".equals(badgeTextOrNull(a)));
        assertNull(shadowOf(nm).getNotification(id));
    }

    private static String text(NotificationManager nm, int id) {
        // String.valueOf turns a missing EXTRA_TEXT into "null". The notification itself must
        // exist, or reading extras throws a NullPointerException.
        return String.valueOf(shadowOf(nm).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesHome() throws Exception {
        MainActivity a = launch();
        a.onBackPressed();
        assertEquals("再按一次将回到桌面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Sleeping 2100 ms lets the two-second window of the first press lapse, so the next press
        // again only shows the toast.
        Thread.sleep(2100);
        // The reset means the assertion below sees the toast from this press and not the earlier
        // one.
        ShadowToast.reset();
        a.onBackPressed();
        assertEquals("再按一次将回到桌面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A press within two seconds of the previous one starts a CATEGORY_HOME intent and leaves
        // the activity running.
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    @Test
    public void floatingPetRestartsWithOverlayPermissionElseAsks() throws Exception {
        // A pet folder under files/pets/12 holding a single frame, left/0.png.
        File frames = new File(app.getFilesDir(), "pets/12/left");
        assertTrue(frames.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(frames, "0.png"))) {
            out.write(new byte[]{1});
        }
        // is_pet "1" and pet_show_path pointing at that folder make launch start
        // FloatWindowService while overlays are allowed.
        PrefsHelper.getInstance().putString("is_pet", "1");
        PrefsHelper.getInstance().putString("pet_show_path", new File(app.getFilesDir(), "pets/12").getPath());
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        assertEquals(192f, service.getBundleExtra("bundle").getFloat("size"), 0f);
        // The single frame file shows up as one entry under "left" in
        // PetDetailedActivity.imageCache.
        assertEquals(1, PetDetailedActivity.imageCache.get("left").size());

        // Without overlay permission no service starts. The app shows a toast and asks with
        // ACTION_MANAGE_OVERLAY_PERMISSION.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity a = launch();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("当前无权限，请授权", ShadowToast.getTextOfLatestToast());
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // Permission is granted before the result is delivered, so the RESULT_OK handling finds it
        // and shows the success toast.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
    }
}
