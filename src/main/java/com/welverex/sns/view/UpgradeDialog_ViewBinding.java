/*
 * Wires UpgradeDialog's view fields and click handlers from an inflated view tree, then undoes
 * that wiring in unbind. The constructor looks up each view by id and fails at once if one is
 * missing. It keeps the two clickable views so that unbind can detach their listeners later.
 * unbind clears target first, so a second call throws instead of running again.
 */
package com.welverex.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds UpgradeDialog's views; the upgrade button calls upgrade and close_img calls
 * dismissDialog.
 */
public class UpgradeDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null here means the bindings are already cleared.
     */
    private UpgradeDialog target;

    /**
     * Kept only so that unbind can remove the click listener set on it.
     */
    private View viewForceUpgradeBtn;
    private View viewCloseImg;

    @UiThread
    public UpgradeDialog_ViewBinding(final UpgradeDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another class; the
        // quoted text names the field in that error.
        target.tvUpdateInfo = Utils.findRequiredViewAsType(source, R.id.tvUpdateInfo, "field 'tvUpdateInfo'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'imgClose'", ImageView.class);
        // This view is both a field and a click source, so it is looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.force_upgrade_btn, "field 'btnForceUpgrade' and method 'upgrade'");
        target.btnForceUpgrade = Utils.castView(view, R.id.force_upgrade_btn, "field 'btnForceUpgrade'", Button.class);
        viewForceUpgradeBtn = view;
        // The debouncing listener ignores repeat clicks until it resets, so a quick double tap
        // does not call upgrade twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upgrade();
            }
        });
        // This is the same close_img view already bound to imgClose, looked up again to attach the
        // dismiss handler.
        view = Utils.findRequiredView(source, R.id.close_img, "method 'dismissDialog'");
        viewCloseImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpgradeDialog target = this.target;
        // Taking target before nulling it makes a repeated unbind fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUpdateInfo = null;
        target.tvVersion = null;
        target.imgClose = null;
        target.btnForceUpgrade = null;

        // Removing the listeners stops later clicks from reaching a dialog whose fields are now
        // null.
        viewForceUpgradeBtn.setOnClickListener(null);
        viewForceUpgradeBtn = null;
        viewCloseImg.setOnClickListener(null);
        viewCloseImg = null;
    }
}
