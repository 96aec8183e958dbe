/*
 * Finds the view with id btn_login_out, stores it as the activity's btnBack and sends its clicks
 * to onViewClicked(). unbind() reverses both steps, once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds CancellationActivity's button and its click.
 */
public class CancellationActivity_ViewBinding implements Unbinder {
    private CancellationActivity target;

    private View viewBtnLoginOut;

    @UiThread
    public CancellationActivity_ViewBinding(final CancellationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_login_out, "field 'btnBack' and method 'onViewClicked'");
        // castView throws IllegalStateException if the view under btn_login_out is not a TextView.
        target.btnBack = Utils.castView(view, R.id.btn_login_out, "field 'btnBack'", TextView.class);
        viewBtnLoginOut = view;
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
        CancellationActivity target = this.target;
        // A second unbind() throws. The local copy lets the fields be cleared after this.target is
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;

        // Removing the listener drops its captured reference to the activity.
        viewBtnLoginOut.setOnClickListener(null);
        viewBtnLoginOut = null;
    }
}
