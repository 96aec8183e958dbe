/*
 * Acts as the WebView's navigation and error hook. Web links stay inside the view; anything else
 * becomes an ACTION_VIEW intent for the system. After each page start and finish the state
 * listener learns whether back navigation is possible, and load failures go to the error listener.
 * Both listeners are optional and may be set at any time.
 */
package com.welverex.sns.utils;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads http(s) pages in the WebView, hands other schemes (app links, tel:, payment apps) to the
 * system, and reports page state and load errors.
 */
public class CustomWebViewClient extends WebViewClient {

    private final Context context;
    private OnPageStateListener onPageStateListener;
    private OnLoadErrorListener onLoadErrorListener;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    public void setOnPageStateListener(OnPageStateListener onPageStateListener) {
        this.onPageStateListener = onPageStateListener;
    }

    public void setOnLoadErrorListener(OnLoadErrorListener onLoadErrorListener) {
        this.onLoadErrorListener = onLoadErrorListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http(s) itself, and a null url also stays with the
        // WebView; a link such as "tel:123" goes to the system instead.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required because the context need not be an activity, and starting an activity from
            // another context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // True even when no app handles the link, so the WebView never tries to load the unknown
        // scheme itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // canGoBack is sent at both start and finish, so the listener may get the same value twice
        // in a row.
        notifyState(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        notifyState(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This overload has no main-frame check, so every error it receives is reported.
        notifyError();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // From M on the system calls this overload; it does not call super, so the older one
        // above (called before M) does not report the same error twice.
        if (request.isForMainFrame()) {
            // Reached only for the page document; a failed image or script inside the page does
            // not reach the listener.
            notifyError();
        }
    }

    private void notifyState(WebView view) {
        if (onPageStateListener != null) {
            onPageStateListener.onStateChanged(view.canGoBack());
        }
    }

    private void notifyError() {
        if (onLoadErrorListener != null) {
            onLoadErrorListener.onLoadError();
        }
    }

    public interface OnPageStateListener {
        void onStateChanged(boolean canGoBack);
    }

    public interface OnLoadErrorListener {
        void onLoadError();
    }
}
