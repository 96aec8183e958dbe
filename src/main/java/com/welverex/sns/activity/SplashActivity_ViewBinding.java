/*
 * Finds SplashActivity's container, countdown text and skip area, stores them in its fields and
 * forwards taps on the skip area to onViewClicked(). unbind() clears the three fields and the
 * listener, once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds SplashActivity's views; the skip area calls onViewClicked.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View viewRlSkipContain;

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        // Binding runs in this order, so if splash_container is missing the exception stops
        // binding before any other field is set.
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_skip_contain, "field 'rlSkipContain' and method 'onViewClicked'");
        target.rlSkipContain = Utils.castView(view, R.id.rl_skip_contain, "field 'rlSkipContain'", RelativeLayout.class);
        viewRlSkipContain = view;
        // Debounced, so several quick taps on the skip area call onViewClicked() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // Throws if unbind() already ran, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSplashContainer = null;
        target.tvCountdown = null;
        target.rlSkipContain = null;

        // Removing the listener also frees the activity it captured.
        viewRlSkipContain.setOnClickListener(null);
        viewRlSkipContain = null;
    }
}
