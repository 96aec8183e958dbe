package com.welverex.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds ChargeDialog's package grid; iv_close calls closeDialog.
 */
public class ChargeDialog_ViewBinding implements Unbinder {
    private ChargeDialog target;

    private View viewIvClose;

    @UiThread
    public ChargeDialog_ViewBinding(final ChargeDialog target, View source) {
        this.target = target;

        View view;
        target.gridView = Utils.findRequiredViewAsType(source, R.id.package_grid, "field 'gridView'", GridView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeDialog'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;

        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
    }
}
