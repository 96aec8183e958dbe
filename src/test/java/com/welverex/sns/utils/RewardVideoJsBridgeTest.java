/*
 * Checks that WebViewActivity adds the PetAndroid JavaScript bridge only after the SDKs are
 * started. A reward-video request from the page must then call tt_ad_callback back with its order
 * id, and an amount that is not a number must call nothing. setUp starts the stub server and logs
 * in, and each openPage builds a new activity on the server's task page.
 */
package com.welverex.sns.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoJsBridgeTest {

    private String page;

    @Before
    public void setUp() throws Exception {
        page = TestServer.start().url() + "/task.html";
        TestServer.login("viewer");
    }

    private WebView openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", page);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
    }

    // A page calls the bridge on the WebView's own JavaScript thread, not the main one.
    private static void callFromPage(RewardVideoJsBridge bridge, String orderId, String amount) throws Exception {
        // tt_ad runs on a fresh thread that is joined before going on. The idle afterwards runs
        // whatever the call posted to the main looper, so any callback URL is loaded before the
        // assertion.
        Thread jsThread = new Thread(() -> bridge.tt_ad(orderId, amount, "金币"));
        jsThread.start();
        jsThread.join();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rewardVideoCallsThePageBackWithItsOrder() throws Exception {
        // Before consent, no interface is registered under PetAndroid.
        assertNull(shadowOf(openPage()).getJavascriptInterface("PetAndroid"));

        // After consent the SDKs are initialised and the page gets the bridge.
        PrefsHelper.getInstance().putString("LoginTip", "1");
        MyApplication.initThirdPartySdks();
        WebView webView = openPage();
        RewardVideoJsBridge bridge = (RewardVideoJsBridge) shadowOf(webView).getJavascriptInterface("PetAndroid");
        // An order id with a quote checks the escaping: order"7 must come back as order\"7 inside
        // the callback's quoted argument.
        callFromPage(bridge, "order\"7", "10");
        assertEquals("javascript:tt_ad_callback(\"order\\\"7\")", shadowOf(webView).getLastLoadedUrl());

        // A reward amount that is not a number loads no ad, so the page hears nothing.
        webView.loadUrl(page);
        callFromPage(bridge, "order8", "ten");
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
