/*
 * Binds WebViewActivity's page screen: back and refresh images, title, progress bar, WebView, a
 * second back image with its own title, and the title layout. Three click listeners forward to
 * back(), refreshWebView() and lotteryBack(). Each listener is kept through a private view
 * reference, so unbind() can detach it after the activity's fields are nulled. Construction fails
 * at the first missing or mistyped view, and unbind() may run once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds WebViewActivity's views and its back, lottery-back and refresh clicks.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    /**
     * Private copies of the three clickable views; they outlive the target fields during unbind().
     */
    private View viewBackImg;
    private View viewRefreshImg;
    private View viewLotteryBackImg;

    @UiThread
    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        View view;
        // Fails with IllegalStateException naming imgBack and back if back_img is absent.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'back'");
        target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
        viewBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.refresh_img, "field 'imgRefresh' and method 'refreshWebView'");
        target.imgRefresh = Utils.castView(view, R.id.refresh_img, "field 'imgRefresh'", ImageView.class);
        viewRefreshImg = view;
        // Debounced: a second tap on refresh that arrives before the first is handled is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refreshWebView();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'progressBar'", ProgressBar.class);
        // Throws IllegalStateException here if web_view is missing or is not a WebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        // lotteryBack names both a field and a method, and both are bound from the same view.
        view = Utils.findRequiredView(source, R.id.lottery_back_img, "field 'lotteryBack' and method 'lotteryBack'");
        target.lotteryBack = Utils.castView(view, R.id.lottery_back_img, "field 'lotteryBack'", ImageView.class);
        viewLotteryBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lotteryBack();
            }
        });
        target.lotteryTitle = Utils.findRequiredViewAsType(source, R.id.lottery_title_tv, "field 'lotteryTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'rlTitle'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        // Throws on a repeated unbind().
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.tvTitle = null;
        target.imgRefresh = null;
        target.progressBar = null;
        target.webView = null;
        target.lotteryBack = null;
        target.lotteryTitle = null;
        target.rlTitle = null;

        // Each click listener is removed and its reference dropped, releasing the activity the
        // listeners captured.
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewRefreshImg.setOnClickListener(null);
        viewRefreshImg = null;
        viewLotteryBackImg.setOnClickListener(null);
        viewLotteryBackImg = null;
    }
}
