/*
 * Tests the pet detail screen against the stub server. It covers loading a pet's name, price,
 * balance and six recommendations; adopting with enough coins; the dialog shown for too few coins,
 * which offers a charge or a reward video; VIP-only pets; and the mode that only shows a message.
 * It also covers opening an owned pet, which needs overlay permission, stores the unpacked frame
 * folder and starts FloatWindowService, whose floating view is checked and later removed. Every
 * test logs in with a local balance of "100" and opens screens through open(), which records each
 * controller for tearDown. Helpers tap the main button and an optional dialog label, find the last
 * showing dialog of a type, and wait for a toast.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import com.welverex.sns.PetFloat.FloatWindowService;
import com.welverex.sns.PetFloat.FloatWindowSmallView;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.ConfirmDialog;
import com.welverex.sns.view.EvaluateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PetDetailedActivityTest {

    private StubServer server;
    private String uid;
    /**
     * Every controller built by open(); tearDown takes each through pause, stop and destroy, so no
     * screen is left running after a test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        uid = TestServer.login("pet fan")[0];
        // The local balance starts at "100", the base for the sums checked in the coin tests.
        UserPrefs.getInstance().putString("coinNum", "100");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    private PetDetailedActivity open(String petId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetDetailedActivity.class);
        ActivityController<PetDetailedActivity> c = Robolectric.buildActivity(PetDetailedActivity.class,
                intent.putExtra("pet_uid", petId)).setup();
        screens.add(c);
        // The name field stays empty until the detail has loaded, so open() returns only once the
        // pet's data is shown.
        TestServer.waitFor(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the button, then this label in the dialog that shows; returns the screen started. */
    private static String tap(Activity a, String label) {
        a.findViewById(R.id.tv_btn).performClick();
        // With a null label only the button is tapped and null is returned; the caller waits for
        // the effects itself.
        if (label != null) {
            TestServer.waitFor(() -> shown(ConfirmDialog.class) != null);
            PetListActivityTest.find(shown(ConfirmDialog.class).getWindow().getDecorView(), label).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            // null when the tapped label started no screen.
            return next == null ? null : next.getComponent().getClassName();
        }
        return null;
    }

    private static Dialog shown(Class<?> type) {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing dialog of the type, so a dialog shown later wins; the result
            // is null if none is showing.
            last = type.isInstance(d) && d.isShowing() ? d : last;
        }
        return last;
    }

    private static void toastIs(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsPetPriceBalanceAndOpensRecommendation() {
        // With no stored balance the screen shows "0" as the coin count.
        UserPrefs.getInstance().putString("coinNum", null);
        PetDetailedActivity a = open("1");
        assertEquals("小橘猫", text(a, R.id.tv_name));
        assertEquals("50", text(a, R.id.tv_jb));
        assertEquals("0", text(a, R.id.tv_coin));
        assertEquals("领养宠物", text(a, R.id.tv_btn));
        RecyclerView grid = a.findViewById(R.id.recommend_recycler_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        // A spec of 0 is UNSPECIFIED for both sizes; the layout at 1080 by 2000 then creates the
        // view holder for position 1.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PetDetailedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("pet_uid"));
        // Opening a recommended pet replaces this screen instead of stacking on it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void adoptWithEnoughCoinsOwnsPetAndLowersBalance() {
        PetDetailedActivity a = open("1");
        tap(a, null);
        TestServer.waitFor(() -> "开启宠物".equals(text(a, R.id.tv_btn)));
        assertTrue(server.ownsPet(uid, "1"));
        // The server balance drops from 100 to 50, the price shown for pet 1, and the screen and
        // stored balance match it.
        assertEquals(50, server.coins(uid));
        assertEquals("50", text(a, R.id.tv_coin));
        assertEquals("50", UserPrefs.getInstance().getString("coinNum", ""));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_win).getVisibility());
    }

    @Test
    public void goldLackOffersChargeOrRewardVideo() {
        PetDetailedActivity a = open("2");
        assertEquals(ChargeActivity.class.getName(), tap(a, a.getString(R.string.to_charge)));
        tap(a, "看视频");
        // The reward of 20 gives 100 + 20 = 120 on the screen, in the stored balance and on the
        // server.
        toastIs("获得20金币");
        TestServer.waitFor(() -> "120".equals(text(a, R.id.tv_coin)));
        assertEquals("120", UserPrefs.getInstance().getString("coinNum", ""));
        assertEquals(120, server.coins(uid));

        // a reward that failed the ad's verification adds nothing
        Object ad = ReflectionHelpers.getField(a, "mttRewardVideoAd");
        TTRewardVideoAd.RewardAdInteractionListener listener = ReflectionHelpers.getField(ad, "listener");
        // A failed verification with an amount of 30 leaves the balance at 120, not 150.
        listener.onRewardVerify(false, 30, "金币", 0, "");
        ShadowLooper.idleMainLooper();
        assertEquals("120", UserPrefs.getInstance().getString("coinNum", ""));
        assertEquals("120", text(a, R.id.tv_coin));
    }

    // The size dialog: with nothing stored, OK reports the level of the bar's middle (150); a move of the bar by the
    // user resizes the picture and sets the level that OK reports, whichever listeners the caller set.
    @Test
    public void sizeDialogReportsTheLevelTheBarShows() {
        EvaluateDialog dialog = new EvaluateDialog(open("1"), null);
        float[] level = new float[1];
        dialog.setOnOkClickListener(l -> level[0] = l);
        dialog.show();
        // OK as its tap reaches it (ButterKnife's debounce is shared by every screen of the test run)
        View ok = dialog.findViewById(R.id.ok_tv);
        dialog.onViewClicked(ok);
        assertEquals(150f, level[0], 0f);
        SeekBar bar = dialog.findViewById(R.id.beauty_seek_sb);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // A single DPAD_RIGHT step moves the bar past 50, its middle.
        assertTrue(bar.getProgress() > 50);
        dialog.onViewClicked(ok);
        // The level is 100 plus the bar's progress; progress 50 gives the default 150. The
        // picture's width is then set to the whole number of the level, and the level is stored as
        // color_level.
        assertEquals(100f + bar.getProgress(), level[0], 0f);
        assertEquals((int) level[0], dialog.findViewById(R.id.head_img).getLayoutParams().width);
        assertEquals(level[0], PrefsHelper.getInstance().getFloat("color_level", 0f), 0f);
    }

    // A pet whose unpacked folder is not named as the title shown (say the pet was renamed) opens without frames
    // instead of failing on the way.
    @Test
    public void unpackedFolderNamedOtherwiseOpensWithoutFrames() {
        // The pet is bought first, so the button opens it instead of adopting it.
        PetListActivityTest.call("api/pet.Pet/buy", "1");
        PetDetailedActivity a = open("1");
        ((TextView) a.findViewById(R.id.tv_name)).setText("改名的猫");
        // With overlay permission granted the service is started without a detour to settings,
        // which the wait for a started service depends on.
        ShadowSettings.setCanDrawOverlays(true);
        tap(a, null);
        EvaluateDialog size = (EvaluateDialog) shown(EvaluateDialog.class);
        size.onViewClicked(size.findViewById(R.id.ok_tv));
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // No folder matches the changed title, so no frames are cached, yet the service still
        // starts.
        assertTrue(PetDetailedActivity.imageCache.isEmpty());
    }

    @Test
    public void rewardVideoOrderFromAdoptCoversTheMissingCoins() {
        PetDetailedActivity a = open("3");
        // Pet 3 costs more than the 100 held, so the first tap plays a reward of 50 that brings
        // the balance to 150.
        tap(a, null);
        toastIs("获得50金币");
        TestServer.waitFor(() -> "150".equals(text(a, R.id.tv_coin)));
        assertEquals(150, server.coins(uid));
        tap(a, null);
        TestServer.waitFor(() -> server.ownsPet(uid, "3"));
        // The second tap adopts the pet and brings the server balance from 150 to 0.
        assertEquals(0, server.coins(uid));
    }

    @Test
    public void vipPetAsksForVipAndAuditModeOnlyShowsTheMessage() {
        assertEquals(OpenVipActivity.class.getName(), tap(open("4"), "了解会员特权"));
        // With androidStatus "1" a lack of coins shows only a toast, and no dialog.
        PrefsHelper.getInstance().putString("androidStatus", "1");
        tap(open("2"), null);
        toastIs("金币不足");
        assertNull(shown(ConfirmDialog.class));
    }

    @Test
    public void openPetUnpacksFramesStartsFloatingPetAndTurnsItOff() {
        PetListActivityTest.call("api/pet.Pet/buy", "1");
        PetDetailedActivity a = open("1");
        // Without overlay permission OK shows a toast and opens the overlay settings, but the
        // frames are still unpacked and the button already reads as a switch-off.
        ShadowSettings.setCanDrawOverlays(false);
        tap(a, null);
        shown(EvaluateDialog.class).findViewById(R.id.ok_tv).performClick();
        toastIs("当前无权限，请授权");
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The stored path is the unpacked folder, named after the pet's title.
        File dir = new File(PrefsHelper.getInstance().getString("pet_show_path", ""));
        assertEquals("小橘猫", dir.getName());
        assertEquals("关闭宠物", text(a, R.id.tv_btn));

        // The result code is ignored. The screen checks the permission again, so RESULT_CANCELED
        // still counts as success once overlays are allowed.
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service reads the pet's size from the bundle extra named "bundle".
        assertEquals(192f, start.getBundleExtra("bundle").getFloat("size"), 0f);
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, start)
                .create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(a.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        // The floating pet is the last view added to the window manager.
        View pet = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(pet instanceof FloatWindowSmallView);
        // The small view's drop drawable is the first cached "drop" frame, so the service draws
        // from the frames that the screen unpacked.
        assertEquals(PetDetailedActivity.imageCache.get("drop").get(0), FloatWindowSmallView.dropDrawable);

        tap(a, null);
        assertEquals("开启宠物", text(a, R.id.tv_btn));
        // Switching off stores is_pet as "0" and asks for the service to stop.
        assertEquals("0", PrefsHelper.getInstance().getString("is_pet", ""));
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FloatWindowService.class.getName(), stop.getComponent().getClassName());
        service.destroy();
        // The floating view leaves the window manager only once the service is destroyed.
        TestServer.waitFor(() -> !windows.getViews().contains(pet));
    }
}
