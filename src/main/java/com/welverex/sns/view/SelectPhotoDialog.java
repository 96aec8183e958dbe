/*
 * A bottom-anchored sheet that lets the user pick a photo from the gallery or take one with the
 * camera, then passes the result as a string to a PhotoCallback. Both buttons first ask
 * PermissionHelper for storage access. Only when access is granted does the dialog dismiss itself
 * and open the gallery or camera through the GalleryHolder singleton, passing the crop size stored
 * by setCropSize. Call setCropSize and setCallback before the user taps a button: the picker reads
 * the crop fields when it opens, and results are dropped while callback is null.
 */
package com.welverex.sns.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welverex.sns.R;
import com.welverex.sns.gallery.GalleryHolder;
import com.welverex.sns.photo.PhotoResultHelper;
import com.welverex.sns.utils.PermissionHelper;

public class SelectPhotoDialog extends Dialog {

    private FragmentActivity activity;
    private PermissionHelper permissionHelper;
    private PhotoCallback callback;

    /**
     * Crop size forwarded to GalleryHolder; both values stay 0.0f unless setCropSize is called
     * first.
     */
    private float cropWidth;
    private float cropHeight;

    public SelectPhotoDialog(FragmentActivity activity) {
        super(activity, R.style.custom_dialog);
        this.activity = activity;
        permissionHelper = new PermissionHelper(activity);
        // Set in the constructor, so a touch outside the sheet cannot close it even before
        // onCreate runs.
        setCanceledOnTouchOutside(false);
    }

    public void setCropSize(float cropWidth, float cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cover_background_popup_view);
        ButterKnife.bind(this);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Dims the activity behind the sheet only lightly, on the 0 (no dimming) to 1 (fully dark)
        // scale.
        p.dimAmount = 0.2f;
        dialogWindow.setAttributes(p);
    }

    @OnClick({R.id.select_local_btn})
    public void selectPhoto() {
        // onDenied is empty, so a refusal leaves the dialog open and the user can retry or cancel.
        permissionHelper.requestStoragePermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                // The dialog dismisses before the picker opens; the result callback still reaches
                // callback afterwards, because it reads the field when the result arrives.
                dismiss();
                selectPhotoFromGallery();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void selectPhotoFromGallery() {
        GalleryHolder.getInstance().openGallery(activity, new GalleryHolder.GalleryResultCallback() {
            @Override
            public void onSingleResult(cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent imageEvent) {
            }

            @Override
            public void onImageResult(Object imageInfo) {
                if (callback != null) {
                    // Only the multi-image style result reaches the callback, as
                    // imageInfo.toString(); onSingleResult does nothing.
                    callback.onPhotoPicked(imageInfo.toString());
                }
            }
        }, cropWidth, cropHeight);
    }

    @OnClick(R.id.take_camera_btn)
    public void takePhoto() {
        // The camera path is guarded by the same storage request as the gallery button.
        permissionHelper.requestStoragePermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                dismiss();
                takePhotoWithCamera();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void takePhotoWithCamera() {
        GalleryHolder.getInstance().openCamera(activity, new PhotoResultHelper.PhotoResultListener() {
            @NonNull
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPathResult(@NonNull String path) {

            }

            @Override
            public void onUriResult(@Nullable Uri uri) {
                // Only a non-null Uri reaches the callback, as its string form; path results and
                // cancels are ignored.
                if (callback != null && uri != null) {
                    callback.onPhotoPicked(uri.toString());
                }
            }

            @Override
            public void onCanceled() {

            }
        }, cropWidth, cropHeight);
    }

    /**
     * Overrides Dialog.cancel, so the back key and cancel_btn both end here; it calls dismiss
     * directly, so no OnCancelListener set on this dialog runs.
     */
    @Override
    @OnClick(R.id.cancel_btn)
    public void cancel() {
        dismiss();
    }

    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    public interface PhotoCallback {
        void onPhotoPicked(String imagePath);
    }
}
