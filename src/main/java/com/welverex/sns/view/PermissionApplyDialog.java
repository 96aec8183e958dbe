/*
 * A dialog with three radio buttons that asks for camera, audio and storage access one at a time,
 * or for all of them at once. Checking one button asks PermissionHelper for just that permission.
 * Once all three read as checked, the dialog dismisses itself and posts the "bind_phone_tag"
 * string on the default EventBus. A click on back_layout instead marks allSelected, checks every
 * button and makes one RxPermissions request for four manifest permissions. The constructor builds
 * both helpers from the Activity, so they exist before onCreate binds the views.
 */
package com.welverex.sns.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.welverex.sns.R;
import com.welverex.sns.utils.PermissionHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

public class PermissionApplyDialog extends Dialog {

    @BindView(R.id.camera_permission_rb)
    RadioButton rbCamera;

    @BindView(R.id.voice_permission_rb)
    RadioButton rbVoice;

    @BindView(R.id.io_permission_rb)
    RadioButton rbReadAndWrite;

    private PermissionHelper permissionHelper;
    /**
     * Set only by permissionAll and never reset; while it is true, checking a button no longer
     * starts that button's own request, because the combined request covers it.
     */
    private boolean allSelected;

    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_apply_dialog);
        // Must follow setContentView so the three annotated radio buttons resolve; every handler
        // below reads them.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
    }

    @OnCheckedChanged(R.id.camera_permission_rb)
    public void applyCameraPermission(CompoundButton buttonView, boolean checked) {
        if (checked) {
            if (!allSelected) {
                // A null callback means the grant result is not acted on here; the dialog closes
                // based on the check state alone.
                permissionHelper.requestCameraPermission(null);
            }
        }

        // Runs on both check and uncheck; an uncheck can never complete the set, so only the check
        // that fills the last of the three closes the dialog.
        if (areAllChecked()) {
            dismiss();
            EventBus.getDefault().post("bind_phone_tag");
        }
    }

    @OnCheckedChanged(R.id.voice_permission_rb)
    public void applyVoicePermission(CompoundButton buttonView, boolean checked) {
        if (checked) {
            if (!allSelected) {
                permissionHelper.requestAudioPermission(null);
            }
        }

        if (areAllChecked()) {
            dismiss();
            EventBus.getDefault().post("bind_phone_tag");
        }
    }

    @OnCheckedChanged(R.id.io_permission_rb)
    public void applyStoragePermission(CompoundButton buttonView, boolean checked) {
        if (checked) {
            if (!allSelected) {
                permissionHelper.requestStoragePermission(null);
            }
        }

        if (areAllChecked()) {
            dismiss();
            EventBus.getDefault().post("bind_phone_tag");
        }
    }

    /**
     * Reads the buttons' current state, so the order in which the user checks them does not
     * matter.
     */
    private boolean areAllChecked() {
        return rbCamera.isChecked() && rbVoice.isChecked() && rbReadAndWrite.isChecked();
    }

    @OnClick(R.id.back_layout)
    public void permissionAll() {

        // Set before the setChecked calls so that, if they trigger the check handlers, those
        // handlers skip their single-permission requests.
        allSelected = true;

        rbCamera.setChecked(true);
        rbVoice.setChecked(true);
        rbReadAndWrite.setChecked(true);
        EventBus.getDefault().post("bind_phone_tag");

        // Both branches make the same requestEach call for the same four permissions; requestEach
        // emits one Permission result per name to the consumer.
        if (!"Gionee".equalsIgnoreCase(Build.MANUFACTURER)) {
            rxPermissions.requestEach(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (!permission.granted) {
                                boolean rationale = permission.shouldShowRequestPermissionRationale;
                            }
                        }
                    });
        } else {
            rxPermissions.requestEach(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (!permission.granted) {
                                boolean rationale = permission.shouldShowRequestPermissionRationale;
                            }
                        }
                    });
        }
    }

    /**
     * Builds both permission helpers from the Activity before the dialog is shown, so every click
     * handler can use them; the constructor is protected, so code outside this package must
     * subclass to create the dialog.
     */
    protected PermissionApplyDialog(Activity activity) {
        super(activity);
        permissionHelper = new PermissionHelper(activity);
        rxPermissions = new RxPermissions(activity);
    }
}
