/*
 * Wraps RxPermissions for three permission groups. Each request method passes its permission names
 * to one shared routine, which subscribes at once and answers once with onGranted or onDenied. The
 * RxPermissions object belongs to the current activity: onCreate rebinds it, and a request made
 * before onCreate builds one lazily for the constructor's activity.
 */
package com.welverex.sns.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Asks for the camera, storage and microphone permissions through RxPermissions and tells the
 * callback (which may be null) whether all of them were granted.
 */
public class PermissionHelper {

    private Activity activity;
    private RxPermissions rxPermissions;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called from the activity's onCreate: binds the helper to that (possibly re-created)
     * activity.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // A fresh RxPermissions is built for each new activity instance, replacing the one tied to
        // the previous instance.
        rxPermissions = new RxPermissions(activity);
    }

    public void requestCameraPermission(PermissionHelperCallback callback) {
        request(callback, Manifest.permission.CAMERA);
    }

    public void requestStoragePermission(PermissionHelperCallback callback) {
        // Read and write storage are asked together, and both must be granted for onGranted.
        request(callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestAudioPermission(PermissionHelperCallback callback) {
        request(callback, Manifest.permission.RECORD_AUDIO);
    }

    private void request(final PermissionHelperCallback callback, String... permissions) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(activity);
        }
        // requestEach emits one result per permission, and all() folds them into one Boolean that
        // is true only if every one is granted; read granted but write refused gives onDenied.
        rxPermissions.requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                // The request still runs with a null callback; only the answer is discarded.
                if (callback == null) {
                    return;
                }
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        });
    }

    public interface PermissionHelperCallback {
        void onGranted();

        void onDenied();
    }
}
