/*
 * Tests WebViewActivity: the invite page URL that InviteShareLauncher builds, the refresh icon
 * after errors, back navigation through page history, web-game mode and an in-app link scheme.
 * open() launches the activity with url, title and isWebGame extras. ShadowWebView loads no real
 * pages, so the tests call the WebViewClient and WebChromeClient callbacks themselves, then read
 * the last loaded URL, the history and the goBack count from the shadow.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.utils.InviteShareLauncher;
import com.welverex.sns.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // URLs in the tests are compared against the stub server's address.
        base = TestServer.start().url();
    }

    private WebViewActivity open(String url, String title, boolean webGame) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("title", title)
                .putExtra("isWebGame", webGame);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView web(WebViewActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    @Test
    public void invitePageLoadsWithCommonParamsAndShowsTitle() throws Exception {
        String[] me = TestServer.login("inviter");
        // A bare activity gives InviteShareLauncher a context to start the web page from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new InviteShareLauncher(host).openInviteShare();
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        // The query must begin with the user's uid, token and device_id, in that order.
        assertTrue(url, url.startsWith(base + "/share/allshare_home.html?uid=" + me[0] + "&token=" + me[1] + "&device_id="));
        // The uid, token and device_id appear again later in the query, together with a version
        // parameter.
        assertTrue(url, url.contains("&uid=" + me[0] + "&token=" + me[1] + "&device_id=") && url.contains("&version="));
        // The title from the page is shown only once the page reports it has finished.
        shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), url);
        assertEquals("喵咪-邀请好友 得极品宠物", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        activity.finish();

        // With no stored domain the page, token in its query, is asked for over HTTPS.
        PrefsHelper.getInstance().putString("webImBackUpDomain", null); // a null value removes the key
        new InviteShareLauncher(host).openInviteShare();
        String fallback = shadowOf(host).getNextStartedActivity().getStringExtra("url");
        // The fallback URL is checked only for its https scheme.
        assertTrue(fallback, fallback.startsWith("https://"));
    }

    @Test
    public void loadErrorShowsRefreshWhichReloads() {
        WebViewActivity activity = open(base + "/page.html", "页面", false);
        WebView webView = web(activity);
        View refresh = activity.findViewById(R.id.refresh_img);
        assertEquals(View.GONE, refresh.getVisibility());
        // A load error must show the refresh icon.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", base + "/page.html");
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Loading a different URL first shows that refresh reloads the page's own URL, not
        // whatever was loaded last.
        webView.loadUrl("about:blank");
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(base + "/page.html", shadowOf(webView).getLastLoadedUrl());
        // An error page's title shows the refresh icon as well.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "404 Not Found");
        assertEquals(View.VISIBLE, refresh.getVisibility());
        activity.finish();
    }

    @Test
    public void backGoesBackInsideThePageHistoryThenLeaves() {
        WebViewActivity activity = open(base + "/a.html", "页面", false);
        WebView webView = web(activity);
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        // The shadow does not navigate, so each page is pushed into its history by hand.
        shadow.pushEntryToHistory(base + "/a.html");
        client.onPageFinished(webView, base + "/a.html");
        // The page follows a link: the WebView loads it and reports the new state.
        assertFalse(client.shouldOverrideUrlLoading(webView, base + "/b.html"));
        shadow.pushEntryToHistory(base + "/b.html");
        client.onPageFinished(webView, base + "/b.html");
        // With two history entries, back calls goBack once instead of finishing.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After goBack the history sits at its first entry, so the second back has nowhere to go
        // and finishes the activity.
        client.onPageFinished(webView, webView.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webGameIsFullscreenLandscapeWithoutTitleBar() {
        WebViewActivity activity = open(base + "/game.html", "游戏", true);
        assertEquals(View.GONE, activity.findViewById(R.id.title_layout).getVisibility());
        // Only the fullscreen bit of the window flags is checked.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.finish();
    }

    @Test
    public void sendGiftLinkStaysInTheApp() {
        WebViewActivity activity = open(base + "/rank.html", "排行榜", false);
        WebView webView = web(activity);
        // Clearing earlier starts makes assertNull refer only to the link below.
        shadowOf(app).clearNextStartedActivities();
        // The app's own scheme is consumed (true): no activity starts and the loaded URL stays the
        // rank page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "welverex://send_gift/?to_uid=42"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(base + "/rank.html", shadowOf(webView).getLastLoadedUrl());
        activity.finish();
    }
}
