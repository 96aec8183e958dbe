/*
 * Connects an ExReportPopup to its close and report views. The constructor looks both views up in
 * the given root and forwards their clicks to setClose and setReport. unbind detaches both
 * listeners and drops every reference, and it may run only once.
 */
package com.welverex.sns.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Routes the popup's close and report clicks.
 */
public class ExReportPopup_ViewBinding implements Unbinder {
    private ExReportPopup target;

    private View viewTvClose;
    private View viewTvReport;

    @UiThread
    public ExReportPopup_ViewBinding(final ExReportPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, naming the bound method in
        // the message; the view is kept so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.tv_close, "method 'setClose'");
        viewTvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setClose(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_report, "method 'setReport'");
        viewTvReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setReport(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExReportPopup target = this.target;
        // A second unbind throws instead of passing silently; clearing the listeners stops the
        // views from calling back into a popup that has gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewTvClose.setOnClickListener(null);
        viewTvClose = null;
        viewTvReport.setOnClickListener(null);
        viewTvReport = null;
    }
}
