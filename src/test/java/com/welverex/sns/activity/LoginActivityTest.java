/*
 * Tests the login screen: the WeChat and QQ entries, the recall dialog for a cancelled account,
 * the agreement checkbox, the protocol links and the cancelled-account screen. platform stores a
 * platform's app id and key and can install its package, which decides whether that entry shows.
 * UMShareAPI.setPlatformIdentity supplies the identity that a third-party login returns. opened
 * waits for the next started activity, checks that the login screen finishes, and returns the
 * started class name.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.ConfirmDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private PrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        prefs = PrefsHelper.getInstance();
    }

    /**
     * For "weixin" this stores weixin_appid = weixin-app and weixin_key = weixin-key. A null
     * package leaves the app uninstalled, which hides that entry.
     */
    private void platform(String prefix, String installedPackage) {
        prefs.putString(prefix + "_appid", prefix + "-app");
        prefs.putString(prefix + "_key", prefix + "-key");
        if (installedPackage != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = installedPackage;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    // Clicks a sign-in entry on a fresh login screen; returns the screen.
    private static LoginActivity clickEntry(int id) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(id).performClick();
        // Idling lets the work posted by the click run before the screen is returned.
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static String opened(LoginActivity login) {
        // peek doesn't consume the intent, so getNextStartedActivity below still returns the same
        // one.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    private void cancelAccount() throws Exception {
        // Posts the stored uid and token straight to the cancellation endpoint, without the UI, so
        // that the next QQ login finds the account cancelled.
        Request request = new Request.Builder().url(server.url() + "/api/User.Account/cancellation")
                .post(new FormBody.Builder().add("uid", UserPrefs.getInstance().getString("user_uid", ""))
                        .add("token", UserPrefs.getInstance().getString("user_token", "")).build()).build();
        // Closing the response releases its connection; the body isn't needed.
        new OkHttpClient().newCall(request).execute().close();
    }

    // Answers the recall dialog of a QQ login to a cancelled account; returns the uid then stored.
    private String recall(String answer) {
        LoginActivity login = clickEntry(R.id.iv_login_qq);
        // The login result comes back asynchronously, so this polls until the ConfirmDialog2 is
        // shown.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by its visible label, not by its id.
        byText(dialog.getWindow().getDecorView(), answer).performClick();
        assertEquals(MainActivity.class.getName(), opened(login));
        return UserPrefs.getInstance().getString("user_uid", "");
    }

    /**
     * Depth-first search for the first TextView, including subclasses such as Button, whose text
     * equals the given text; it returns null if there is none. For views that aren't groups the
     * loop condition fails at once.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void weChatLoginCachesConfigAndOpensMain() {
        platform("weixin", "com.tencent.mm");
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", "wx-openid-1");
        identity.put("accessToken", "wx-token");
        UMShareAPI.setPlatformIdentity(SHARE_MEDIA.WEIXIN, identity);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With WeChat installed and QQ not, the WeChat row and the login-type label show and the
        // QQ row is gone.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_wx).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_type).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_qq).getVisibility());
        login.findViewById(R.id.iv_login_wechat).performClick();
        assertEquals(MainActivity.class.getName(), opened(login));
        // A successful login stores the auto_login flag and a token, and caches "1" as
        // serverVersionCode from the server's config.
        assertTrue(UserPrefs.getInstance().getBoolean("auto_login", false));
        assertFalse(UserPrefs.getInstance().getString("user_token", "").isEmpty());
        assertEquals("1", prefs.getString("serverVersionCode", ""));
    }

    @Test
    public void recallDialogRestoresOrReplacesCancelledAccount() throws Exception {
        platform("qq", "com.tencent.mobileqq");
        UMShareAPI.setPlatformIdentity(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-openid-1"));
        LoginActivity first = clickEntry(R.id.iv_login_qq);
        assertEquals(MainActivity.class.getName(), opened(first));
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        cancelAccount();
        // The first answer restores the cancelled account, so the uid is the same. After a second
        // cancellation, the other answer replaces it with a new uid.
        assertEquals(uid, recall("取消"));
        cancelAccount();
        assertNotEquals(uid, recall("确定"));
    }

    @Test
    public void entriesNeedInstalledAppAndUntickedAgreementBlocks() {
        // QQ is configured but its app isn't installed, so its row must be hidden.
        platform("qq", null);
        platform("weixin", "com.tencent.mm");
        UMShareAPI.setPlatformIdentity(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-openid-2"));
        // With androidStatus "1" the agreement checkbox shows and starts unticked, so both the
        // WeChat tap and the phone entry are blocked.
        prefs.putString("androidStatus", "1");
        LoginActivity login = clickEntry(R.id.iv_login_wechat);
        assertEquals(View.GONE, login.findViewById(R.id.ll_qq).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.check_login).getVisibility());
        assertEquals("登录前请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        // No dialog and no started activity: the block happens before any login begins.
        assertNull(ShadowDialog.getLatestDialog());
        login.findViewById(R.id.ll_login_phone).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void protocolLinksOpenWebPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The links are siblings of the checkbox, with child 1 the register protocol and child 2
        // the privacy policy.
        ViewGroup links = (ViewGroup) login.findViewById(R.id.check_login).getParent();
        links.getChildAt(1).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), register.getComponent().getClassName());
        // The URL is built from the server address and the app name.
        assertEquals(server.url() + "/protocol/android_register.php?appName=" + login.getString(R.string.app_name),
                register.getStringExtra("url"));
        assertEquals(login.getString(R.string.login_registration_protocol_text), register.getStringExtra("title"));
        links.getChildAt(2).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertTrue(privacy.getStringExtra("url").endsWith("/protocol/android_privacy.php?appName="
                + login.getString(R.string.app_name)));
        assertEquals(login.getString(R.string.login_privacy_policy_text), privacy.getStringExtra("title"));
    }

    @Test
    public void cancelledAccountScreenReturnsToLogin() {
        CancellationActivity screen = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        // Back doesn't close this screen; only the logout button returns to login and finishes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_login_out).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
