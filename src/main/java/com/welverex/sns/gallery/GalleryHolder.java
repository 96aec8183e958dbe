/*
 * Wraps RxGalleryFinal so callers get results through two small callback interfaces: the
 * multi-pick overload hands over the whole ImageMultipleResultEvent, the single-pick overloads an
 * ImageRadioResultEvent, and the cropping overload then also delivers a crop. Image work shares
 * two helpers: decodeSampled shrinks big files by powers of two while decoding, and save picks PNG
 * or JPEG from the target name. Camera shots go through RxGalleryFinalApi and PhotoResultHelper,
 * so their result path runs through the activity.
 */
package com.welverex.sns.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welverex.sns.photo.PhotoResultHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

/**
 * Opens the RxGalleryFinal picker (several images, one image, one image cropped) and the camera,
 * and compresses or crops the chosen images.
 */
public class GalleryHolder {

    /**
     * Created lazily by getInstance; the class holds no other state, so one shared instance serves
     * every caller.
     */
    private static GalleryHolder instance;

    private GalleryHolder() {
    }

    public static synchronized GalleryHolder getInstance() {
        if (instance == null) {
            instance = new GalleryHolder();
        }
        return instance;
    }

    /**
     * Lets the user pick up to maxCount images; the callback gets them all at once.
     */
    public void openGallery(Activity activity, final GalleryCallback callback, int maxCount) {
        RxGalleryFinal.with(activity)
                .image()
                .multiple()
                .maxSize(maxCount)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent event) throws Exception {
                        callback.onGalleryResult(event);
                    }
                })
                .openGallery();
    }

    /**
     * Lets the user pick one image. The type of pick is given by the callback, so selectType is
     * not read.
     */
    public void openGallery(Activity activity, final GalleryResultCallback callback, int selectType) {
        RxGalleryFinal.with(activity)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent event) throws Exception {
                        callback.onSingleResult(event);
                    }
                })
                .openGallery();
    }

    /**
     * Lets the user pick one image and crops its centre to the cropWidth:cropHeight shape (at
     * most cropWidth x cropHeight pixels). The callback gets the pick, then the cropped file's
     * Uri, or the exception when cropping failed.
     */
    public void openGallery(final Activity activity, final GalleryResultCallback callback,
                            final float cropWidth, final float cropHeight) {
        RxGalleryFinal.with(activity)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent event) throws Exception {
                        // The raw pick is delivered before cropping starts, so callers see the two
                        // callbacks in this order for each image.
                        callback.onSingleResult(event);
                        // A millisecond timestamp gives each crop its own name in the cache dir,
                        // and the .jpg ending makes save write JPEG.
                        File cropped = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                        try {
                            // Casting truncates, e.g. 299.9f becomes 299, so pass whole numbers
                            // for an exact shape.
                            cropImage(event.getResult().getOriginalPath(), cropped.getAbsolutePath(), (int) cropWidth, (int) cropHeight);
                            callback.onImageResult(Uri.fromFile(cropped));
                        } catch (IOException e) {
                            callback.onImageResult(e);
                        }
                    }
                })
                .openGallery();
    }

    /**
     * Starts the camera. The photo is written to RxGalleryFinalApi.fileImagePath and the result
     * comes to the activity's onActivityResult with RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE.
     */
    public void openCamera(Activity activity) {
        RxGalleryFinalApi.openZKCamera(activity);
    }

    /**
     * Starts the camera; PhotoResultHelper crops the photo like the cropping openGallery and hands
     * it to the listener when the activity passes the result on.
     */
    public void openCamera(Activity activity, PhotoResultHelper.PhotoResultListener listener,
                           float cropWidth, float cropHeight) {
        // The listener and crop size are stored before the camera starts, so they are in place
        // when the activity forwards the photo.
        PhotoResultHelper.getInstance().setListener(listener, (int) cropWidth, (int) cropHeight);
        openCamera(activity);
    }

    /**
     * Writes src to dst scaled down to fit in width x height (never scaled up): PNG when dst ends
     * with ".png", else JPEG at quality 80. Throws nothing: on failure dst is simply not written.
     */
    public void compressImage(String src, String dst, int width, int height) {
        try {
            // Decoding already skips by powers of two: 4000x3000 into an 800x800 box decodes at
            // sample 2 as 2000x1500 before exact scaling.
            Bitmap bitmap = decodeSampled(src, width, height);
            // The smaller ratio wins and 1 caps it: 2000x1500 in 800x800 gives min(0.4, 0.53) =
            // 0.4, so 800x600; a picture already inside the box keeps scale 1.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            if (scale < 1f) {
                // Math.max keeps each side at least one pixel, since createScaledBitmap rejects a
                // zero size.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            save(bitmap, dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the largest centred cropWidth:cropHeight area out of src and writes it to dst, scaled
     * down to at most cropWidth x cropHeight.
     */
    public void cropImage(String src, String dst, int cropWidth, int cropHeight) throws IOException {
        Bitmap bitmap = decodeSampled(src, cropWidth, cropHeight);
        // A non-positive size means no target shape, so the image, decoded at full resolution, is
        // saved whole.
        if (cropWidth <= 0 || cropHeight <= 0) {
            save(bitmap, dst);
            return;
        }
        float ratio = (float) cropWidth / cropHeight;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cutW = w;
        // Start from full width and derive the height from the ratio; if that is taller than the
        // image, fit the height and derive the width instead.
        int cutH = Math.round(w / ratio);
        if (cutH > h) {
            cutH = h;
            cutW = Math.round(h * ratio);
        }
        // Offsets centre the cut: 1000x800 with 300x300 gives ratio 1, cutH 1000 is too tall, so
        // the cut is 800x800 at x 100, y 0.
        Bitmap cut = Bitmap.createBitmap(bitmap, (w - cutW) / 2, (h - cutH) / 2, cutW, cutH);
        // The cut already has the target ratio, so testing width alone decides whether to shrink;
        // the 800x800 cut above becomes 300x300, a smaller cut is kept as is.
        if (cutW > cropWidth) {
            cut = Bitmap.createScaledBitmap(cut, cropWidth, cropHeight, true);
        }
        save(cut, dst);
    }

    private static Bitmap decodeSampled(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still leaves both sides at or above the target,
        // so a larger source is not decoded below the requested size; with no target the loop
        // never runs.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // The first decode only filled outWidth and outHeight; this second one allocates pixels at
        // the chosen sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file returns null, turned into IOException so callers handle
        // one failure type.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    private static void save(Bitmap bitmap, String dst) throws IOException {
        // Only the ending decides: "a.PNG" writes PNG, "a.webp" writes JPEG despite its name.
        Bitmap.CompressFormat format = dst.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(dst)) {
            // PNG is lossless and ignores the quality 80; try-with-resources closes the file even
            // when compress throws.
            bitmap.compress(format, 80, out);
        }
    }

    public interface GalleryCallback {
        void onGalleryResult(ImageMultipleResultEvent event);
    }

    public interface GalleryResultCallback {
        void onSingleResult(ImageRadioResultEvent event);

        /**
         * The cropped image's Uri, or the exception when cropping failed.
         */
        void onImageResult(Object result);
    }
}
