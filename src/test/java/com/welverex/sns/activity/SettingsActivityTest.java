/*
 * Tests the settings screen's rows: logout, account deletion with its confirm dialog and the
 * cancellation screen, the two protocol pages, feedback and the QQ group. Each test starts the
 * stub server, logs in "Dan" and opens SettingsActivity. Rows are tapped through click(), which
 * idles the main looper around each tap. tokenWorks() puts the old uid and token back and calls
 * the server, so a false result shows that logout or deletion also ended the session on the
 * server.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welverex.sns.PetFloat.FloatWindowService;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;

import static com.welverex.sns.fragment.MyFragmentTest.api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Assertions mask the intent's flags with CLEAR: other flags may be present, but both of these
     * must be set.
     */
    private static final int CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private StubServer server;
    private String[] user;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Index 0 is the uid and index 1 the token, as tokenWorks stores them.
        user = TestServer.login("Dan");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Intent waitForStart() {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the first non-null result must be
        // kept rather than fetched again.
        TestServer.waitFor(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        return next[0];
    }

    // Whether the server still takes the user's old token.
    private boolean tokenWorks() {
        // Logout and deletion clear these prefs, so the old credentials are written back before
        // the call goes out.
        UserPrefs.getInstance().putString("user_uid", user[0]);
        UserPrefs.getInstance().putString("user_token", user[1]);
        // Only a reply carrying code "0" counts as working; any other code or reply counts as
        // rejected.
        return api("api/User.Info/getInfo").contains("\"code\":\"0\"");
    }

    // A tap, and the main looper's turn after it (ButterKnife takes one tap per turn).
    private static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logoutClearsUserStopsFloatingPetAndOpensLogin() {
        // A stored pet path lets the test see that logout clears it.
        PrefsHelper.getInstance().putString("pet_show_path", "/pets/1/cat");
        click(settings.findViewById(R.id.rl_out_login));
        Intent login = waitForStart();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(CLEAR, login.getFlags() & CLEAR);
        assertEquals("", UserPrefs.getInstance().getString("user_uid", ""));
        assertEquals("", PrefsHelper.getInstance().getString("pet_show_path", "x"));
        // Logout must also stop the floating-pet service.
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(tokenWorks());
    }

    @Test
    public void deleteAccountAfterConfirmLeadsToTheCancelledScreen() {
        click(settings.findViewById(R.id.rl_del_contain));
        // The dialog's buttons are reached by position: the content's first child, then that
        // child's third child, holds them. The label check confirms the second button is the
        // confirm before it is tapped.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        assertEquals("确定", ((TextView) buttons.getChildAt(1)).getText().toString());
        click(buttons.getChildAt(1));
        Intent cancelled = waitForStart();
        assertEquals(CancellationActivity.class.getName(), cancelled.getComponent().getClassName());
        assertEquals(CLEAR, cancelled.getFlags() & CLEAR);
        assertEquals("", UserPrefs.getInstance().getString("user_token", ""));
        assertFalse(tokenWorks());

        ActivityController<CancellationActivity> screen = Robolectric.buildActivity(CancellationActivity.class,
                cancelled).setup();
        screen.get().onBackPressed();
        // Back does not finish the cancellation screen; only btn_login_out leads to login and
        // finishes it.
        assertFalse(screen.get().isFinishing());
        click(screen.get().findViewById(R.id.btn_login_out));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void protocolPagesFeedbackAndQqGroupRows() {
        click(settings.findViewById(R.id.rl_user_registration_protocol_contain));
        Intent register = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), register.getComponent().getClassName());
        // The register page URL is built from the server's address, with the app name appended to
        // the appName query.
        assertTrue(register.getStringExtra("url").startsWith(server.url() + "/protocol/android_register.php?appName="));
        assertEquals("用户注册协议", register.getStringExtra("title"));

        click(settings.findViewById(R.id.rl_register_protocal_contain));
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertTrue(privacy.getStringExtra("url").contains("/protocol/android_privacy.php?appName="));
        assertEquals("隐私政策", privacy.getStringExtra("title"));

        click(settings.findViewById(R.id.rl_feed_back));
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // With checkActivities(true), a start that no installed activity can handle fails. The QQ
        // row then meets the missing app and must answer with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(settings.findViewById(R.id.rl_qq));
        assertEquals("您还没有安装QQ，请先安装软件", ShadowToast.getTextOfLatestToast());
    }
}
