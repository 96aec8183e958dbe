/*
 * Finishes a camera capture and crops the photo. A caller registers a listener and crop size with
 * setListener before the camera opens, and the activity forwards its onActivityResult here. Only
 * the library's take-image request code is handled. The captured file is cropped into a new cache
 * file whose path and Uri go to the listener; onCanceled is called on cancel, a missing file or a
 * failed crop. The one shared instance holds a single pending listener at a time.
 */
package com.welverex.sns.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welverex.sns.gallery.GalleryHolder;

import java.io.File;
import java.io.IOException;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

/**
 * Takes the camera result that GalleryHolder.openCamera(activity, listener, w, h) asked for,
 * crops it and hands it to that listener. The activity passes its onActivityResult here.
 */
public class PhotoResultHelper {

    private static PhotoResultHelper instance;

    private PhotoResultListener listener;
    private int cropWidth;
    private int cropHeight;

    private PhotoResultHelper() {
    }

    public static synchronized PhotoResultHelper getInstance() {
        if (instance == null) {
            instance = new PhotoResultHelper();
        }
        return instance;
    }

    /**
     * A later call replaces a pending listener and crop size, and the replaced listener gets no
     * callback.
     */
    public void setListener(PhotoResultListener listener, int cropWidth, int cropHeight) {
        this.listener = listener;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE || listener == null) {
            return;
        }
        // The listener is cleared before any callback, so each registration answers exactly one
        // result, and a repeated result for the same request is ignored.
        PhotoResultListener target = listener;
        listener = null;
        File photo = RxGalleryFinalApi.fileImagePath;
        if (resultCode != Activity.RESULT_OK || photo == null) {
            target.onCanceled();
            return;
        }
        // The millisecond stamp gives each crop its own file name in the cache folder, so earlier
        // crops are not overwritten.
        File cropped = new File(target.getActivity().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            GalleryHolder.getInstance().cropImage(photo.getAbsolutePath(), cropped.getAbsolutePath(), cropWidth, cropHeight);
        } catch (IOException e) {
            e.printStackTrace();
            target.onCanceled();
            return;
        }
        // The path comes first, then the Uri of the same cropped file.
        target.onPathResult(cropped.getAbsolutePath());
        target.onUriResult(Uri.fromFile(cropped));
    }

    public interface PhotoResultListener {
        @NonNull
        Activity getActivity();

        void onPathResult(@NonNull String path);

        void onUriResult(@Nullable Uri uri);

        void onCanceled();
    }
}
