/*
 * Drives a first launch through two screens and records each one. It starts the test server,
 * builds SplashActivity from a launcher intent and polls the main looper until the consent dialog
 * exists. It then taps the agree view and builds whichever activity the splash started. show
 * prints the visible texts and renders the activity, with any open dialog over a dimmed backdrop,
 * into a PNG.
 */
package com.welverex.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welverex.sns.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

// The app's start here: runs the launcher (SplashActivity, under MyApplication) inside Robolectric as a first-run user
// would, with the server stand-in running and the domain settings pointed at it. It prints what each screen holds and
// writes a PNG of it to target/. Not a test: it asserts nothing (mvn test -Dtest=Start runs it).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // This must come before the activity, so the domain settings the app reads already point
        // at the server.
        TestServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The consent dialog appears only after the looper runs, so it is polled for.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        show("1-consent", splash, consent);

        // The user agrees; the splash flow (app state, splash ad and its countdown) goes on to the next screen.
        consent.findViewById(R.id.tv_tip_config).performClick();
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored the first time it is
        // non-null.
        TestServer.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Robolectric does not launch the next screen; it is built from the recorded intent, with
        // its class loaded by name.
        Activity login = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
        TestServer.waitFor(() -> true);
        show("2-next", login, null);
    }

    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        StringBuilder texts = new StringBuilder();
        // The activity's texts come first, then the dialog's under a marker, matching the paint
        // order.
        collect(activity.getWindow().getDecorView(), texts);
        if (dialog != null && dialog.isShowing()) {
            texts.append("  [dialog]\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        File png = new File("target/start-" + name + ".png");
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")\n" + texts);

        View root = activity.getWindow().getDecorView();
        // Sizes come from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // 0x80000000 is black at half alpha in ARGB, dimming the activity under the dialog.
            canvas.drawColor(0x80000000);
            View box = dialog.getWindow().getDecorView();
            // A bottom-gravity dialog sits flush with the bottom edge, and any other gravity is
            // centred; e.g. root 1280 and box 400 give top 880 or 440.
            float top = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? root.getHeight() - box.getHeight() : (root.getHeight() - box.getHeight()) / 2f;
            // The dialog is always centred horizontally.
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, top);
            box.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false if this view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty text views are left out, so the printout has only readable lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
