/*
 * Tests SplashActivity's first-run consent dialog, refusal of consent, the state request and ad
 * countdown, and the ways of leaving. The "LoginTip" pref marks consent: with "1" the dialog is
 * skipped and the splash goes straight to its state request, so later tests set it first.
 * nextStarted() waits for an activity start and consumes it; startedClass() returns that start's
 * class name.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private PrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        prefs = PrefsHelper.getInstance();
    }

    private static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place so the condition can be polled; getNextStartedActivity
        // then takes it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String startedClass(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void firstRunConsentLinksAgreeAndNoDialogOnSecondRun() {
        // pushAgent is cleared so the later assertNotNull shows that agreeing set it.
        MyApplication.pushAgent = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed(); // only its two buttons move on
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tv_tip_msg);
        // The first two clickable spans in the tip text must open the two policy pages, with
        // "type" extras "1" and "2" and the titles listed below.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        String[] titles = {"权限说明", "第三方SDK清单"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tip);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("type"));
            PrivacyPolicyTipActivity page = Robolectric.buildActivity(PrivacyPolicyTipActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            page.findViewById(R.id.img_back).performClick();
            assertTrue(page.isFinishing());
            // The looper is idled after each page finishes, before the next link is tapped.
            ShadowLooper.idleMainLooper();
        }
        // The dialog's register link (android:onClick on the splash)
        ((ViewGroup) ((ViewGroup) tip.getParent()).getChildAt(2)).getChildAt(0).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL must be the stored webImBackUpDomain, then the register path, then the app name.
        assertEquals(prefs.getString("webImBackUpDomain", "") + "/protocol/android_register.php?appName="
                + splash.getString(R.string.app_name), web.getStringExtra("url"));

        // Agreeing dismisses the dialog, stores "1" as LoginTip, sets pushAgent and, with no saved
        // login, starts LoginActivity.
        dialog.findViewById(R.id.tv_tip_config).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", prefs.getString("LoginTip", "0"));
        assertNotNull(MyApplication.pushAgent);
        assertEquals(LoginActivity.class.getName(), startedClass(splash));

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is still the first one, so the second launch showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), startedClass(second));
    }

    @Test
    public void refuseExitsWithoutConsent() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        View refuse = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_clean);
        // The manager allows every permission but turns System.exit into a SecurityException
        // carrying the status, so the test JVM survives and the status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            refuse.performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so the manager never outlives this test, even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
        // Refusing must leave consent unrecorded.
        assertEquals("0", prefs.getString("LoginTip", "0"));
    }

    @Test
    public void stateStoredThenAdCountsDownToLogin() {
        prefs.putString("LoginTip", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.rl_skip_contain);
        // The skip control shows once the ad stage is reached; by then the state answer's values
        // must be stored in prefs.
        TestServer.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals("1100000001", prefs.getString("qq_appid", ""));
        assertEquals("wxappsecret0001", prefs.getString("weixin_key", ""));
        assertEquals("887000001", prefs.getString("splash_code_id", ""));
        assertEquals("945000001", prefs.getString("jili_code_id", ""));
        // The countdown text starts from 3.
        assertEquals("3 跳过", ((TextView) splash.findViewById(R.id.tv_countdown)).getText().toString());
        // With no saved login, the countdown ends on LoginActivity.
        assertEquals(LoginActivity.class.getName(), startedClass(splash));
    }

    // Leaving during the wait before the ad request: on return the splash goes on; backing out drops the request.
    @Test
    public void leavingDuringTheAdWaitGoesOnOnReturnAndBackingOutLoadsNoAd() {
        prefs.putString("LoginTip", "1");
        ActivityController<SplashActivity> left = waitingForAd();
        // Leaving and coming back during the wait must still carry the splash on to login.
        left.pause().stop().restart().resume();
        assertEquals(LoginActivity.class.getName(), startedClass(left.get()));

        ActivityController<SplashActivity> backed = waitingForAd();
        backed.get().finish();
        backed.pause().stop().destroy();
        // Five seconds of looper time passes the 2 s wait with margin, yet the skip control stays
        // hidden, so no ad was asked for.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, backed.get().findViewById(R.id.rl_skip_contain).getVisibility());
    }

    // A splash whose state answer has come, in the 2 s before it asks for the ad.
    private ActivityController<SplashActivity> waitingForAd() {
        // Clearing qq_appid lets the wait below detect the state answer by its being written
        // again.
        prefs.putString("qq_appid", "");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.waitFor(() -> !prefs.getString("qq_appid", "").isEmpty());
        return c;
    }

    @Test
    public void skipWithSavedLoginOpensMain() throws Exception {
        TestServer.login("splash");
        prefs.putString("LoginTip", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.rl_skip_contain);
        TestServer.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // A saved login sends the skip to MainActivity and finishes the splash.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nonZeroStateAnswerStillLeavesSplash() {
        prefs.putString("LoginTip", "1");
        // The server answers an unknown path with code "404".
        prefs.putString("apiBackUpDomain", prefs.getString("apiBackUpDomain", "") + "/api");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedClass(splash));
    }
}
