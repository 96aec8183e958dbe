/*
 * Builds one floating pet overlay from the drawable frames in PetDetailedActivity.imageCache, and
 * removes it again. show turns each named frame list into an AnimationDrawable with 200 ms frames,
 * and mirrors the "goleft" and "left" frames to get right-facing copies. It passes them to a
 * FloatWindowSmallView, adds that view to the window manager with shared static layout parameters,
 * and starts its floating behaviour. hide releases the view's animators and queued messages before
 * removing it, then clears the static reference so a later show builds a fresh view. show does
 * nothing while a view already exists.
 */
package com.welverex.sns.PetFloat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.welverex.sns.activity.PetDetailedActivity;
import com.welverex.sns.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {
    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView floatView;

    /**
     * 小悬浮窗View的参数
     */
    private static WindowManager.LayoutParams layoutParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;




    /**
     * Rasterises a drawable at its intrinsic size so that mirrorBitmap can flip it; as a side
     * effect it sets the bounds of the drawable passed in.
     */
    public static final Bitmap toBitmap(Drawable drawable) {
        // Only opaque drawables get RGB_565 with no alpha. A drawable without intrinsic size
        // reports -1, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将图片做镜相处理
     */
    public static Bitmap mirrorBitmap(Bitmap source, int width, int height) {
        // Flips source horizontally, then draws the flipped copy scaled into a new width-by-height
        // ARGB bitmap; show passes the source's own size, so no scaling happens there.
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image around x = 0; createBitmap with this matrix places the
        // mirrored result back at the origin.
        matrix.postScale(-1.0F, 1.0F);
        Bitmap flipped = Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
        // The source rect covers the whole flipped image and the destination the whole result, so
        // a 100x80 frame with width 50 and height 40 is drawn at half size.
        canvas.drawBitmap(flipped, new Rect(0, 0, flipped.getWidth(), flipped.getHeight()), new Rect(0, 0, width, height), null);
        return result;
    }


    /**
     * 创建一个小悬浮窗。初始位置为屏幕中间。
     */
    public static void show(Context context, float size) {
        // size becomes the side length, in pixels, of the pet's square image inside the window.
        WindowManager wm = getWindowManager(context);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // A second call while a pet is showing does nothing, so at most one overlay exists at a
        // time.
        if (floatView == null) {
            // Without the cache nothing is built and only a toast is shown.
            if (PetDetailedActivity.imageCache != null) {

                AnimationDrawable leftAnim = new AnimationDrawable();
                AnimationDrawable rightAnim = new AnimationDrawable();
                AnimationDrawable rightEdgeAnim = new AnimationDrawable();
                // Each "goleft" frame also gets a mirrored copy in rightAnim, so the two walking
                // animations always have the same number of frames.
                if (PetDetailedActivity.imageCache.get("goleft") != null) {
                    for (int i = 0; i < PetDetailedActivity.imageCache.get("goleft").size(); i++) {
                        leftAnim.addFrame(PetDetailedActivity.imageCache.get("goleft").get(i), 200);
                        Bitmap bitmap = toBitmap(PetDetailedActivity.imageCache.get("goleft").get(i));
                        rightAnim.addFrame(
                                new BitmapDrawable(context.getResources(), mirrorBitmap(
                                        bitmap, bitmap.getWidth(), bitmap.getHeight()
                                )),
                                200
                        );
                    }
                }
                // pose1Anim is added even when there are no "pose1" frames, so poseAnims is never
                // empty and the view can always pick a random pose index.
                AnimationDrawable pose1Anim = new AnimationDrawable();
                List<AnimationDrawable> poseAnims = new ArrayList<>();
                if (PetDetailedActivity.imageCache.get("pose1") != null) {
                    for (int i = 0; i < PetDetailedActivity.imageCache.get("pose1").size(); i++) {
                        pose1Anim.addFrame(PetDetailedActivity.imageCache.get("pose1").get(i), 200);
                    }
                }

                poseAnims.add(pose1Anim);

                // pose2 and pose3 are added only when their frames exist, so the list holds one to
                // three animations.
                if (PetDetailedActivity.imageCache.get("pose2") != null) {
                    AnimationDrawable pose2Anim = new AnimationDrawable();
                    for (int i = 0; i < PetDetailedActivity.imageCache.get("pose2").size(); i++) {
                        pose2Anim.addFrame(PetDetailedActivity.imageCache.get("pose2").get(i), 200);
                    }
                    poseAnims.add(pose2Anim);
                }

                if (PetDetailedActivity.imageCache.get("pose3") != null) {
                    AnimationDrawable pose3Anim = new AnimationDrawable();
                    for (int i = 0; i < PetDetailedActivity.imageCache.get("pose3").size(); i++) {
                        pose3Anim.addFrame(PetDetailedActivity.imageCache.get("pose3").get(i), 200);
                    }
                    poseAnims.add(pose3Anim);
                }


                // The "left" frames and their mirrored copies become the edge animations that the
                // view shows during its vertical slides.
                AnimationDrawable leftEdgeAnim = new AnimationDrawable();
                if (PetDetailedActivity.imageCache.get("left") != null) {
                    for (int i = 0; i < PetDetailedActivity.imageCache.get("left").size(); i++) {
                        leftEdgeAnim.addFrame(PetDetailedActivity.imageCache.get("left").get(i), 200);
                        Bitmap bitmap = toBitmap(PetDetailedActivity.imageCache.get("left").get(i));
                        rightEdgeAnim.addFrame(
                                new BitmapDrawable(context.getResources(), mirrorBitmap(
                                        bitmap, bitmap.getWidth(), bitmap.getHeight()
                                )),
                                200
                        );
                    }
                }
                // Only the first "drop" and "touch" frame is used; either stays null when its key
                // is absent.
                Drawable dropDrawable = null;
                if (PetDetailedActivity.imageCache.get("drop") != null) {
                    dropDrawable = PetDetailedActivity.imageCache.get("drop").get(0);
                }

                Drawable touchDrawable = null;
                if (PetDetailedActivity.imageCache.get("touch") != null) {
                    touchDrawable = PetDetailedActivity.imageCache.get("touch").get(0);
                }

                floatView = new FloatWindowSmallView(context, leftAnim, rightAnim, leftEdgeAnim, rightEdgeAnim,
                        poseAnims, dropDrawable, touchDrawable, size);


                // The parameters are built only on the first show; later shows reuse the same
                // object, including whatever x and y the previous view last moved it to.
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    // From Android O overlays must use the application overlay type; older
                    // versions use the system alert type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    if (floatView.isAttachedToWindow()){
                        layoutParams.token = floatView.getWindowToken();
                    }
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // Not focusable keeps key input with the app underneath, and not touch modal
                    // lets touches outside the small window reach what lies behind it.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // The view's constructor reads these sizes from its layout into static fields,
                    // so the view must be constructed before this point.
                    layoutParams.width = FloatWindowSmallView.smallWindowWidth;
                    layoutParams.height = FloatWindowSmallView.smallWindowHeight;
                    Log.e("FloatWindowSmallView", FloatWindowSmallView.smallWindowWidth + ";"
                            + FloatWindowSmallView.smallWindowHeight);
                    // With top-left gravity, x and y are offsets from the top-left corner, so the
                    // window starts with its corner at the screen centre.
                    layoutParams.x = screenWidth / 2;
                    layoutParams.y = screenHeight / 2;
                }
                // The view keeps this same object and moves the window by changing its x and y and
                // calling updateViewLayout.
                floatView.setParams(layoutParams);
                wm.addView(floatView, layoutParams);

                // Must follow addView, since the fall animation updates the window's layout on
                // every frame.
                floatView.startFloating();
            } else {
                ToastUtils.show(context,"数据下载失败");
            }
        }
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     */
    public static void hide(Context context) {
        if (floatView != null) {
            // Release runs first, so no animator or queued step message touches the window after
            // it is removed.
            floatView.release();
            WindowManager wm = getWindowManager(context);
            wm.removeView(floatView);
            // Clearing the reference lets the next show build and add a new view.
            floatView = null;
        }
    }


    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // The manager fetched with the first caller's context is cached and reused for every later
        // call.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


}
