package com.welverex.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds PermissionApplyDialog's three permission buttons to their checked handlers and the back
 * area to permissionAll.
 */
public class PermissionApplyDialog_ViewBinding implements Unbinder {
    private PermissionApplyDialog target;

    private View viewCameraPermissionRb;
    private View viewVoicePermissionRb;
    private View viewIoPermissionRb;
    private View viewBackLayout;

    @UiThread
    public PermissionApplyDialog_ViewBinding(final PermissionApplyDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.camera_permission_rb, "field 'rbCamera' and method 'applyCameraPermission'");
        target.rbCamera = Utils.castView(view, R.id.camera_permission_rb, "field 'rbCamera'", RadioButton.class);
        viewCameraPermissionRb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.applyCameraPermission(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_permission_rb, "field 'rbVoice' and method 'applyVoicePermission'");
        target.rbVoice = Utils.castView(view, R.id.voice_permission_rb, "field 'rbVoice'", RadioButton.class);
        viewVoicePermissionRb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.applyVoicePermission(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.io_permission_rb, "field 'rbReadAndWrite' and method 'applyStoragePermission'");
        target.rbReadAndWrite = Utils.castView(view, R.id.io_permission_rb, "field 'rbReadAndWrite'", RadioButton.class);
        viewIoPermissionRb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.applyStoragePermission(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'permissionAll'");
        viewBackLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.permissionAll();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionApplyDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbCamera = null;
        target.rbVoice = null;
        target.rbReadAndWrite = null;

        ((CompoundButton) viewCameraPermissionRb).setOnCheckedChangeListener(null);
        viewCameraPermissionRb = null;
        ((CompoundButton) viewVoicePermissionRb).setOnCheckedChangeListener(null);
        viewVoicePermissionRb = null;
        ((CompoundButton) viewIoPermissionRb).setOnCheckedChangeListener(null);
        viewIoPermissionRb = null;
        viewBackLayout.setOnClickListener(null);
        viewBackLayout = null;
    }
}
