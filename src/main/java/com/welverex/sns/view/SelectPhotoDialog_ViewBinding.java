package com.welverex.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Routes SelectPhotoDialog's album, camera and cancel clicks.
 */
public class SelectPhotoDialog_ViewBinding implements Unbinder {
    private SelectPhotoDialog target;

    private View viewSelectLocalBtn;
    private View viewTakeCameraBtn;
    private View viewCancelBtn;

    @UiThread
    public SelectPhotoDialog_ViewBinding(final SelectPhotoDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.select_local_btn, "method 'selectPhoto'");
        viewSelectLocalBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.take_camera_btn, "method 'takePhoto'");
        viewTakeCameraBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        viewCancelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectPhotoDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewSelectLocalBtn.setOnClickListener(null);
        viewSelectLocalBtn = null;
        viewTakeCameraBtn.setOnClickListener(null);
        viewTakeCameraBtn = null;
        viewCancelBtn.setOnClickListener(null);
        viewCancelBtn = null;
    }
}
