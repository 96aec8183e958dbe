/*
 * Receives WebView progress and title callbacks. Progress drives the bar, which is hidden once it
 * reaches 100. A title is either shown, skipped when it looks like an address, or taken as a sign
 * of a failed page. The bar, the title view and the error listener may each be null and are then
 * skipped.
 */
package com.welverex.sns.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the page's load progress in a ProgressBar and its title in a TextView. A title that
 * names an error page is reported to the OnProgressErrorListener instead.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;
    private final TextView titleView;
    private OnProgressErrorListener onProgressErrorListener;

    public ProgressWebChromeClient(Context context, ProgressBar progressBar, TextView titleView) {
        this.progressBar = progressBar;
        this.titleView = titleView;
    }

    public void setOnProgressErrorListener(OnProgressErrorListener onProgressErrorListener) {
        this.onProgressErrorListener = onProgressErrorListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Without a bar the callback does nothing beyond the base call.
        if (progressBar == null) {
            return;
        }
        // The bar is only hidden here once the page has loaded; the activity decides when it is
        // shown at all.
        progressBar.setProgress(newProgress);
        // Hidden at 100 and never made visible here; values below 100 only move the bar.
        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Case-sensitive substring matching: "404 Not Found" matches, but "error" in lower case
        // does not.
        if (title.contains("404") || title.contains("Error") || title.contains("网页无法打开")
                || title.contains("Webpage not available")) {
            if (onProgressErrorListener != null) {
                onProgressErrorListener.onProgressError();
            }
            return;
        }
        // While a page loads WebView may report its address as the title; that is not shown.
        if (titleView != null && !title.startsWith("http") && !title.equals(view.getUrl())) {
            // A title starting with "http" or equal to the current URL leaves the previous text in
            // place.
            titleView.setText(title);
        }
    }

    public interface OnProgressErrorListener {
        void onProgressError();
    }
}
