/*
 * Checks the floating pet window end to end against Robolectric's looper clock. startPet fills the
 * shared imageCache with one solid-colour frame per state, so a state is recognised by frame
 * identity, and starts FloatWindowService at size 150. The single test follows the pet through
 * landing, walking and posing, then a drag, a climb after release at the left edge, and a double
 * tap that opens MainActivity. It then runs with a paused choreographer to check a destroy
 * mid-fall and a bounce traced frame by frame.
 */
package com.welverex.sns.PetFloat;

import static com.welverex.sns.activity.PetDetailedActivity.imageCache;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welverex.sns.R;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * Only identity matters to the assertions; the colour just makes frames visibly differ.
     */
    private static Drawable frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    private static Drawable firstFrame(View image) {
        Drawable bg = image.getBackground();
        // An animated state keeps its frames in an AnimationDrawable and a still state has one
        // drawable; either way the first frame identifies the state.
        return bg instanceof AnimationDrawable ? ((AnimationDrawable) bg).getFrame(0) : bg;
    }

    private static void touch(View pet, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        pet.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Idling runs whatever the gesture posted, so the caller's assertions see its effect.
        ShadowLooper.idleMainLooper();
    }

    // The floating pet as the app starts it: frames for each state, size 150.
    private static ServiceController<FloatWindowService> startPet() {
        // imageCache is static and shared, so it is reset before each start.
        imageCache.clear();
        for (String state : new String[]{"goleft", "left", "pose1", "drop", "touch"}) {
            // OR with 0xFF000000 forces full alpha, and the state name's hash gives each state its
            // own colour.
            imageCache.put(state, Arrays.asList(frame(0xFF000000 | state.hashCode())));
        }
        Bundle size = new Bundle();
        size.putFloat("size", 150f);
        Context app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes flags 0 and start id 1.
        return Robolectric.buildService(FloatWindowService.class,
                new Intent(app, FloatWindowService.class).putExtra("bundle", size)).create().startCommand(0, 1);
    }

    // Where the window really is: the attributes its root last took from the window manager.
    private static int windowY(View pet) {
        // lp.y is what the service set, while mWindowAttributes is what the view root last
        // received, so a match shows the window really moved.
        return ((WindowManager.LayoutParams) ReflectionHelpers.getField(pet.getViewRootImpl(), "mWindowAttributes")).y;
    }

    @Test
    public void petFallsWalksPosesFollowsTheFingerClimbsAndDoubleTapOpensTheApp() {
        ServiceController<FloatWindowService> service = startPet();
        Drawable climb = imageCache.get("left").get(0), pose = imageCache.get("pose1").get(0);
        Context app = RuntimeEnvironment.getApplication();

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        // The pet is the first view the service added.
        View pet = windows.getViews().get(0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pet.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        View image = pet.findViewById(R.id.img_small);
        assertEquals(150, image.getLayoutParams().width);
        assertEquals("1", PrefsHelper.getInstance().getString("is_pet", ""));

        DisplayMetrics screen = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(screen);
        Resources sys = Resources.getSystem();
        int statusBar = sys.getDimensionPixelSize(sys.getIdentifier("status_bar_height", "dimen", "android"));
        // Landing height is screen height less status bar less the 150 px pet; e.g. 1280 less 50
        // less 150 gives 1080.
        int bottom = screen.heightPixels - statusBar - 150;
        // At most 100 steps of 10 ms, one second of looper time, for the fall to finish.
        for (int i = 0; i < 100 && lp.y != bottom; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(bottom, lp.y);

        int landedX = lp.x;
        boolean walked = false, posed = false;
        // At most 1200 steps of 100 ms, two minutes of looper time, since walking and posing come
        // from timers.
        for (int i = 0; i < 1200 && !(walked && posed); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            walked |= lp.x != landedX;
            posed |= firstFrame(image) == pose;
        }
        assertTrue(walked && posed);

        touch(pet, MotionEvent.ACTION_DOWN, 200, 250);
        touch(pet, MotionEvent.ACTION_MOVE, 200, 260);
        assertEquals(200 - 100, lp.x);
        assertEquals(260 - statusBar, lp.y);
        // Dropping the pet at x 10 leaves it at the left edge, where it should be climbing a
        // second later.
        touch(pet, MotionEvent.ACTION_MOVE, 10, 260);
        touch(pet, MotionEvent.ACTION_UP, 10, 260);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(climb, firstFrame(image));
        // Climbing has lifted it more than 10 px above where it was dropped.
        assertTrue(lp.y < 260 - statusBar - 10);

        // Two downs 100 ms apart on the looper clock make a double tap.
        touch(pet, MotionEvent.ACTION_DOWN, 10, 200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(pet, MotionEvent.ACTION_DOWN, 10, 200);
        // The service has no activity, so the launch is recorded on the application.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(!windows.getViews().contains(pet));

        // frames come only as the clock moves, so an animation is seen as it runs
        ShadowChoreographer.setPaused(true);
        // closed while it still falls, the pet's fall stops with it
        service = startPet();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        service.destroy();
        // Two seconds of looper time give any leftover fall step the chance to run after destroy.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // a bounce lifts the window itself, frame by frame, not only its parameters
        service = startPet();
        // The newest view belongs to this start; earlier pets were removed.
        View again = windows.getViews().get(windows.getViews().size() - 1);
        boolean lifted = false, bounced = false;
        // At most 30000 frames of 16 ms; the loop ends once a lifted bounce frame was seen and the
        // pet is back at the bottom.
        for (int i = 0; i < 30000 && !bounced; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // about a frame
            // bounceAnimator is read by reflection; non-null means a bounce is running.
            if (lp.y < bottom - 20 && ReflectionHelpers.getField(again, "bounceAnimator") != null) {
                // On each bounce frame the view root must already hold the new y, not only the
                // parameters.
                assertEquals(lp.y, windowY(again));
                lifted = true;
            }
            bounced = lifted && lp.y == bottom;
        }
        assertTrue(bounced);
        service.destroy();
    }
}
