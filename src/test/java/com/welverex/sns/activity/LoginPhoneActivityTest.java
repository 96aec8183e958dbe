/*
 * Robolectric tests for the phone-number login screen, run against the StubServer that
 * TestServer.start returns. Each test reaches LoginPhoneActivity the way a user does: it clicks
 * the phone entry on LoginActivity and replays the intent that click started. It then types into
 * fields and clicks through helpers that run posted main-thread work. The server's phoneCode gives
 * the code it issued, so one test can log in with it and the other can build a code that is sure
 * to be wrong.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest {

    /**
     * Started fresh for every test. phoneCode returns the code last issued for a number, or null
     * if none was issued.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Idling the main looper after the click runs the work the click posted before the caller
     * asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until some activity has been started, then pops it off the shadow's queue and returns
     * its class name.
     */
    private static String opened(Activity activity) {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The intent LoginActivity started is passed to buildActivity, so LoginPhoneActivity gets the
     * same extras it would get in use.
     */
    private static LoginPhoneActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.ll_login_phone);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(LoginPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void codeLoginOpensMainAndNextStartSkipsLogin() {
        LoginPhoneActivity phone = openFromLogin();
        TextView getCode = phone.findViewById(R.id.tvGetVerificationCode);
        // Eleven digits are accepted, and the click starts a countdown whose first text is "59秒".
        type(phone, R.id.etTelephone, "13800138000");
        click(phone, R.id.tvGetVerificationCode);
        assertEquals("59秒", getCode.getText().toString());
        // The button stays disabled during the countdown, and login stays disabled while no code
        // has been typed.
        TestServer.waitFor(() -> !getCode.isEnabled());
        assertFalse(phone.findViewById(R.id.btn_login).isEnabled());
        type(phone, R.id.etVerificationCode, server.phoneCode("13800138000"));
        click(phone, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), opened(phone));
        assertTrue(phone.isFinishing());
        assertTrue(UserPrefs.getInstance().getBoolean("auto_login", false));
        assertTrue(PrefsHelper.getInstance().getBoolean("hasSaveConfigInfo", false));

        // With LoginTip "1" and the login state saved above, the next SplashActivity opens
        // MainActivity directly.
        PrefsHelper.getInstance().putString("LoginTip", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), opened(splash));
    }

    @Test
    public void shortNumberAndWrongCodeAreRefused() {
        LoginPhoneActivity phone = openFromLogin();
        // Ten digits are refused with a toast before any request, so phoneCode still returns null
        // for this number.
        type(phone, R.id.etTelephone, "1380013800");
        click(phone, R.id.tvGetVerificationCode);
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.phoneCode("1380013800"));

        type(phone, R.id.etTelephone, "13800138001");
        click(phone, R.id.tvGetVerificationCode);
        TestServer.waitFor(() -> server.phoneCode("13800138001") != null);
        // Picks a code that cannot match: "1111" when the issued code is "0000", otherwise "0000".
        String wrong = server.phoneCode("13800138001").equals("0000") ? "1111" : "0000";
        type(phone, R.id.etVerificationCode, wrong);
        click(phone, R.id.btn_login);
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(phone).getNextStartedActivity());
        // The refused login starts nothing and leaves user_uid at its empty default.
        assertEquals("", UserPrefs.getInstance().getString("user_uid", ""));
    }
}
