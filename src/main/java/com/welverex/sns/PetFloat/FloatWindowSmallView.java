/*
 * A pet view living in its own overlay window, which it moves by changing x and y on the shared
 * layout parameters. When started it falls to the bottom of the screen area below the status bar.
 * After that, a Handler loop picks a random action every two to five seconds: a pose, a left or
 * right walk in small steps every 50 ms, or a hop. A touch stops the loop and drags the window.
 * Releasing near the left or right edge starts a vertical slide, releasing elsewhere makes it fall
 * again, and two downs within 300 ms open MainActivity. setParams must be called before
 * startFloating or any touch, and release before the window is removed.
 */
package com.welverex.sns.PetFloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welverex.sns.R;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.utils.PrefsHelper;

import java.lang.reflect.Field;
import java.util.List;

public class FloatWindowSmallView extends LinearLayout {


    /**
     * 记录小悬浮窗的宽度
     */
    public static int smallWindowWidth;
    /**
     * 记录小悬浮窗的高度
     */
    public static int smallWindowHeight;
    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;
    /**
     * The frame sets are static, so each new view overwrites those of the previous one.
     */
    private static Drawable touchDrawable;
    private static AnimationDrawable leftAnimation, rightAnimation, leftEdgeAnimation, rightEdgeAnimation;
    public static Drawable dropDrawable;
    private static int appWidth;
    private static int appHeight;
    private static List<AnimationDrawable> poseAnimations;
    /**
     * Screen width in pixels, used for the right-edge checks of walks, slides and releases.
     */
    private int screenWidth;
    private Context context;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;
    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;

    View rootView;

    View windowLayout;
    private ImageView imageView;

    /**
     * Screen height minus the status bar; the pet's bottom rest position is this value minus
     * imageHeight.
     */
    private int availableHeight;
    private int imageWidth, imageHeight;
    private float localX, localY;
    /**
     * Times of touch downs used for double-tap detection; zero means no pending tap.
     */
    private long firstTapTime, secondTapTime, tapInterval;
    /**
     * Raw touch coordinates, with the status bar height subtracted from y.
     */
    private float downRawX, downRawY, rawX, rawY;
    private boolean snapEnabled;
    /**
     * True between a down and an up; while it is false, updateBackground resets the image to the
     * drop drawable.
     */
    private boolean touching;
    /**
     * The fall to the bottom; it is cancelled on every down and move so that the drag is not
     * fought by the animation.
     */
    private ValueAnimator snapAnimator;
    /**
     * The frame animation now playing on the image; it is stopped before another one replaces it.
     */
    private AnimationDrawable currentAnimation;

    private ValueAnimator bounceAnimator;

    /**
     * Stores the frame sets, reads the layout's declared window size into the static fields that
     * FloatWindowManager uses for the window parameters, and sizes the image to a size-by-size
     * square.
     */
    public FloatWindowSmallView(Context context, AnimationDrawable leftAnim, AnimationDrawable rightAnim,
                                AnimationDrawable leftEdgeAnim, AnimationDrawable rightEdgeAnim, List<AnimationDrawable> poseAnims,
                                Drawable drop, Drawable touch, float size) {
        super(context);
        Log.e("floatWindow", size + "");
        this.context = context;
        // 标记当前为悬浮窗宠物
        PrefsHelper.getInstance().putString("is_pet", "1");
        appWidth = PrefsHelper.getInstance().getInt("app_width", 0);
        appHeight = PrefsHelper.getInstance().getInt("app_height", 0);
        leftAnimation = leftAnim;
        touchDrawable = touch;
        dropDrawable = drop;
        rightAnimation = rightAnim;
        poseAnimations = poseAnims;
        leftEdgeAnimation = leftEdgeAnim;
        rightEdgeAnimation = rightEdgeAnim;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        windowLayout = findViewById(R.id.small_window_layout);
        // These are the sizes declared in the layout, not measured ones, so they are available
        // right after inflation.
        smallWindowWidth = windowLayout.getLayoutParams().width;
        smallWindowHeight = windowLayout.getLayoutParams().height;
        imageView = findViewById(R.id.img_small);

        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();

        // The cast truncates, so a size of 120.7 gives a 120-pixel square.
        lp.width = (int) size;
        lp.height = (int) size;
        imageView.setLayoutParams(lp);

        // imageWidth and imageHeight drive every edge check in the walks, slides and release
        // handling.
        imageWidth = imageView.getLayoutParams().width;
        imageHeight = imageView.getLayoutParams().height;
        imageView.setBackground(dropDrawable);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // For example, a 2340-pixel-high display with an 80-pixel status bar gives 2260.
        availableHeight = outMetrics.heightPixels - getStatusBarHeight();
        snapEnabled = false;

    }

    /**
     * Falls from rawY, which is 0 before any touch, to the bottom; the fall's end starts the
     * random action loop.
     */
    public void startFloating() {
        animateToBottom();
    }

    public void release() {
        // Running animations would move the removed window, and their end listeners post to the
        // handler; they stop here, before it goes.
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }


    /**
     * Runs on the looper of the thread that builds the view. Each step message removes its own
     * pending copies first, so at most one of each kind is queued.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 随机选择下一个动作
                case 10004:
                    // Removing first keeps a single loop even when several callers have sent this
                    // message.
                    messageHandler.removeMessages(10004);
                    // Each of the four actions is equally likely.
                    int random_mood = (int) (Math.random() * 4);
                    switch (random_mood) {
                        case 0:
                            playRandomPose();
                            break;
                        case 1:
                            // Drops a pending left step, so that only the right walk continues.
                            messageHandler.removeMessages(10006);
                            slideRight();
                            break;
                        case 2:
                            // Drops a pending right step, so that only the left walk continues.
                            messageHandler.removeMessages(10007);
                            slideLeft();
                            break;
                        case 3:
                            messageHandler.removeMessages(10011);
                            bounce();
                            break;
                    }
                    // The next pick comes after 2000 to 4999 ms; a walk started here keeps
                    // stepping until another message stops it.
                    messageHandler.sendEmptyMessageDelayed(10004, (int) (Math.random() * 3000) + 2000);
                    break;
                // 停止随机动作和所有移动
                case 10005:
                    // Stops the random loop and every step, but not a hop that is already
                    // animating.
                    messageHandler.removeMessages(10004);
                    messageHandler.removeMessages(10006);
                    messageHandler.removeMessages(10007);
                    messageHandler.removeMessages(10009);
                    messageHandler.removeMessages(10010);
                    break;
                // 左移
                case 10006:
                    messageHandler.removeMessages(10006);
                    // Moves 1 to 4 pixels per step, about 2.5 pixels every 50 ms on average.
                    layoutParams.x -= (int) (Math.random() * 4) + 1;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    // Turns around once x drops below imageWidth; with imageWidth 120, x = 118
                    // starts the right walk.
                    if (layoutParams.x - imageWidth < 0) {
                        slideRight();
                    } else {
                        messageHandler.sendEmptyMessageDelayed(10006, 50);
                    }
                    break;
                // 右移
                case 10007:
                    messageHandler.removeMessages(10007);
                    layoutParams.x += (int) (Math.random() * 4) + 1;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    // Turns around once the window's left edge passes screenWidth minus
                    // imageWidth.
                    if (layoutParams.x > screenWidth - imageWidth) {
                        slideLeft();
                    } else {
                        messageHandler.sendEmptyMessageDelayed(10007, 50);
                    }
                    break;
                // 停止所有移动
                case 10008:
                    // Sent by playRandomPose, so the pet stands still while posing, yet the random
                    // loop keeps running.
                    messageHandler.removeMessages(10006);
                    messageHandler.removeMessages(10007);
                    messageHandler.removeMessages(10009);
                    messageHandler.removeMessages(10010);
                    break;
                // 上移
                case 10009:
                    messageHandler.removeMessages(10009);
                    layoutParams.y -= (int) (Math.random() * 4) + 1;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    // Reverses to a downward slide once y drops below imageHeight.
                    if (layoutParams.y - imageHeight < 0) {
                        slideDown();
                    } else {
                        messageHandler.sendEmptyMessageDelayed(10009, 50);
                    }
                    break;
                // 下移
                case 10010:
                    messageHandler.removeMessages(10010);
                    layoutParams.y += (int) (Math.random() * 4) + 1;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    // Reverses upward once y passes the bottom rest position, so vertical slides
                    // bounce between the two limits.
                    if (layoutParams.y > (availableHeight - imageHeight)) {
                        slideUp();
                    } else {
                        messageHandler.sendEmptyMessageDelayed(10010, 50);
                    }
                    break;
                // 停止移动并跳跃
                case 10011:
                    // Clears every step, and any further hop request, before hopping.
                    messageHandler.removeMessages(10006);
                    messageHandler.removeMessages(10007);
                    messageHandler.removeMessages(10009);
                    messageHandler.removeMessages(10010);
                    messageHandler.removeMessages(10011);
                    bounce();
                    break;
                // 双击打开主界面
                case 10088:
                    // context may not be an Activity, so MainActivity starts in a new task.
                    Intent intent = new Intent(context,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Toast.makeText(context, "这是单击事件", Toast.LENGTH_SHORT).show();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);
        }

    });

    /**
     * Always returns true, so this view receives the whole gesture from down to up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // A down cancels the fall, the frame animation and the hop, so a drag starts from
                // a still pet.
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                if (currentAnimation != null) {
                    currentAnimation.stop();
                }
                if (bounceAnimator != null) {
                    bounceAnimator.cancel();
                }
                // The first down records firstTapTime. Its gap comes out negative and matches
                // neither branch below, so the tap stays pending for the next down.
                if (firstTapTime == 0 && secondTapTime == 0) {
                    firstTapTime = System.currentTimeMillis();
                } else {
                    secondTapTime = System.currentTimeMillis();
                }

                tapInterval = secondTapTime - firstTapTime;
                // For example, downs at 1000 and 1250 ms give 250, which counts as a double tap.
                if (tapInterval < 300 && tapInterval > 0) {//两次点击之间的时间间隔
                    Log.e("onTouch", "我双击了");
                    firstTapTime = 0;
                    secondTapTime = 0;
                    messageHandler.sendEmptyMessage(10088);
                    // A double tap skips the rest, so neither the stop message nor the drag
                    // coordinates are updated.
                    break;
                } else if (tapInterval > 300) {
                    // A gap over 300 ms makes this down the new first tap; a gap of exactly 300
                    // leaves the pending time as it is.
                    firstTapTime = secondTapTime;
                    secondTapTime = 0;
                }
                // Posted rather than run at once, so it is handled after any loop message already
                // queued, such as the one from the cancelled fall's end listener.
                messageHandler.sendEmptyMessage(10005);
                localX = event.getX();
                localY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updateBackground();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                // Releasing within half an image width of the left edge starts an upward slide,
                // near the right edge a downward slide, and anywhere else a fall to the bottom.
                if (rawX < imageWidth / 2) {
                    slideUp();
                } else if (rawX > screenWidth - imageWidth / 2) {
                    slideDown();
                } else {
                    snapEnabled = false;
                    animateToBottom();
                    updateBackground();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                snapEnabled = false;
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                if (currentAnimation != null) {
                    currentAnimation.stop();
                }
                if (bounceAnimator != null) {
                    bounceAnimator.cancel();
                }
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updateBackground();
                // The move only repositions the window; the frame animations stay stopped until
                // release.
                updatePosition();
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void updateBackground() {

        if (snapEnabled && touching) {
            if (rawX > screenWidth * 1 / 2) {
            } else if (rawX == screenWidth * 1 / 2) {
            } else {
            }
        } else if (!touching) {
            // Once the finger is lifted, the pet shows the drop drawable.
            imageView.setBackground(dropDrawable);
        }
    }

    /**
     * Must be the same object that was passed to addView, because every move edits it and hands it
     * back to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void updatePosition() {
        // Puts the finger two thirds of the image width from the window's left edge, using integer
        // division: imageWidth 120 gives 80, so rawX 500 places x at 420.
        layoutParams.x = (int) (rawX - (imageWidth / 3 * 2));
        layoutParams.y = (int) (rawY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Animates only y, from the last touch y down to the bottom rest position; x stays where it
     * is.
     */
    private void animateToBottom() {
        final float startY = rawY;
        final float endY = availableHeight - imageHeight;
        int startX = layoutParams.x;

        // The evaluator truncates each value to a whole pixel before it becomes the window's y.
        snapAnimator = ValueAnimator.ofObject(new TruncatingFloatEvaluator(),
                startY,
                endY
        );
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float d = (float) animation.getAnimatedValue();
                layoutParams.y = (int) d;
                windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel also triggers this end callback, so a fall cut short by a touch still
                // posts the loop message.
                messageHandler.sendEmptyMessage(10004);
            }
        });
        // A strong acceleration over 500 ms makes the pet speed up as it drops.
        snapAnimator.setInterpolator(new AccelerateInterpolator(4));
        snapAnimator.setDuration(500);
        snapAnimator.start();
    }

    /**
     * Shows the left edge frames when x is below imageWidth, or the right edge frames past three
     * quarters of the screen width; otherwise it keeps the current background, then starts
     * stepping upward.
     */
    private void slideUp() {
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        if (layoutParams.x - imageWidth < 0) {
            imageView.setBackground(leftEdgeAnimation);
        } else if (layoutParams.x > (screenWidth * 3 / 4)) {
            imageView.setBackground(rightEdgeAnimation);
        }
        // If the background is not an AnimationDrawable, for example the drop drawable, the cast
        // throws and is logged, and the step loop still starts.
        try {
            currentAnimation = (AnimationDrawable) imageView.getBackground();
            // Loops the frames until the next action stops them.
            currentAnimation.setOneShot(false);
            currentAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageHandler.sendEmptyMessage(10009);
    }

    /**
     * Same frame choice as slideUp, but it then starts stepping downward.
     */
    private void slideDown() {
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        if (layoutParams.x - imageWidth < 0) {
            imageView.setBackground(leftEdgeAnimation);
        } else if (layoutParams.x > (screenWidth * 3 / 4)) {
            imageView.setBackground(rightEdgeAnimation);
        }
        try {
            currentAnimation = (AnimationDrawable) imageView.getBackground();
            currentAnimation.setOneShot(false);
            currentAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageHandler.sendEmptyMessage(10010);
    }

    /**
     * Loops the left walking frames and starts the 50 ms leftward steps.
     */
    private void slideLeft() {

        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        imageView.setBackground(leftAnimation);
        try {
            currentAnimation = (AnimationDrawable) imageView.getBackground();
            currentAnimation.setOneShot(false);
            currentAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageHandler.sendEmptyMessage(10006);
    }

    /**
     * Loops the mirrored right walking frames and starts the 50 ms rightward steps.
     */
    private void slideRight() {

        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        imageView.setBackground(rightAnimation);
        try {
            currentAnimation = (AnimationDrawable) imageView.getBackground();
            currentAnimation.setOneShot(false);
            currentAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageHandler.sendEmptyMessage(10007);
    }

    private void bounce() {
        if (currentAnimation != null) {
            currentAnimation.stop();
        }

        Point start = new Point();
        start.x = layoutParams.x;
        start.y = layoutParams.y;

        Point mid = new Point();
        mid.x = layoutParams.x + 50;
        mid.y = layoutParams.y + 200;

        Point end = new Point();
        end.x = layoutParams.x + 50;
        end.y = layoutParams.y;

        // The still drop drawable is shown for the whole hop.
        imageView.setBackground(dropDrawable);

        // y goes up 200 pixels and back over one second, for example 1500 to 1300 to 1500.
        bounceAnimator =
                ValueAnimator.ofInt(layoutParams.y, layoutParams.y - 200, layoutParams.y);

        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.y = (int) valueAnimator.getAnimatedValue();
                windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);
            }
        });

        bounceAnimator.addListener(new Animator.AnimatorListener() {

            private int repeatCount = 0;
            private int maxRepeat = 3;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end callback also runs when the hop is cancelled, for example by a touch, so
                // the loop message is still posted.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(10004);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnimator.setDuration(1000);
        bounceAnimator.start();
    }

    /**
     * Picks a pose at random, each equally likely; with three poses a random value of 0.7 gives
     * index 2.
     */
    private void playRandomPose() {

        if (currentAnimation != null) {
            currentAnimation.stop();
        }

        int index = (int) (Math.random() * poseAnimations.size());

        imageView.setBackground(poseAnimations.get(index));

        try {
            currentAnimation = (AnimationDrawable) imageView.getBackground();
            currentAnimation.setOneShot(false);
            currentAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the pose starts, so any walk or slide still stepping halts while the pose
        // plays.
        messageHandler.sendEmptyMessage(10008);
    }

    /**
     * Reads the status bar height resource id by reflection on the framework's internal dimension
     * class and caches its pixel size in a static field. On failure it logs and returns 0, and
     * because 0 means not cached, the lookup is tried again on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
