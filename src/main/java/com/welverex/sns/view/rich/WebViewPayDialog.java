/*
 * Presents a full-window, untitled dialog whose only content is a WebView with JavaScript and DOM
 * storage enabled. Its client decides each navigation. Links that are not http leave the app
 * through an ACTION_VIEW intent and set payFinished. Tenpay pages are reloaded with a Referer
 * header when one was given, and all other pages load normally.
 */
package com.welverex.sns.view.rich;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the recharge page in a WebView. Payment itself happens on that page: a link to a pay app
 * (weixin://, alipays://...) is handed to that app, and a WeChat H5 pay page is loaded with the
 * wxpayReferer it needs. The screens read the paid result back from the server when they resume.
 */
public class WebViewPayDialog extends Dialog {
    private WebView webView;
    /**
     * May be null or empty; tenpay pages then load with no extra header.
     */
    private String wxpayReferer;
    private boolean payFinished;

    public WebViewPayDialog(Context context, int themeResId, String url, String wxpayReferer) {
        super(context, themeResId);
        this.wxpayReferer = wxpayReferer;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself, whether or not
                // the intent started.
                if (!url.startsWith("http")) {
                    // A pay app's scheme. Without that app installed nothing is opened.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // Reached only if startActivity returned; when nothing handles the scheme,
                        // the exception skips this and the flag stays false.
                        payFinished = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // The page is reloaded with explicit headers, and returning true cancels the
                // default load that would lack Referer.
                if (url.startsWith("https://wx.tenpay.com") && !TextUtils.isEmpty(WebViewPayDialog.this.wxpayReferer)) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", WebViewPayDialog.this.wxpayReferer);
                    view.loadUrl(url, headers);
                    return true;
                }
                // Returning false lets the WebView load ordinary web pages itself.
                return false;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after the client is set, so links on the first page are already intercepted.
        loadUrl(url);
    }

    public void loadUrl(String url) {
        payFinished = false;
        webView.loadUrl(url);
    }

    /**
     * True once the page loaded last has handed its payment on to a pay app.
     */
    public boolean isPayFinished() {
        return payFinished;
    }
}
