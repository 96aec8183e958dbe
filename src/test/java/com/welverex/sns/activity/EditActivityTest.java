/*
 * Tests the post editor: publishing a moment with two pictures, refusing an empty post, and the
 * nine-picture limit while uploads are still under way. setUp logs a user in, initialises the
 * third-party SDKs and grants storage permissions before any screen is built. tearDown destroys
 * MainActivity only in tests that created it. picture writes a PNG into the app's pictures folder
 * and returns its bytes, so that stored uploads can be compared byte for byte. pick lays out the
 * photo list and drives the gallery dialog.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * A field so that tearDown can destroy it; it stays null in tests that never open
     * MainActivity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestServer.login("poster");
        MyApplication.initThirdPartySdks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
    }

    @Test
    public void publishUploadsPicturesAndFeedShowsTheMoment() throws Exception {
        // Kept in pick order. The sizes differ, so at the end the stored copies can be matched
        // back to these by byte length.
        List<byte[]> pictures = new ArrayList<>();
        pictures.add(picture("p1.png", 8, 8));
        pictures.add(picture("p2.png", 16, 12));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        // The square tab creates the feed list. Idling the looper after it appears lets pending
        // work finish before publish is tapped.
        m.findViewById(R.id.square_rb).performClick();
        TestServer.waitFor(() -> m.findViewById(R.id.moments_rv) != null);
        ShadowLooper.idleMainLooper();
        m.findViewById(R.id.iv_fabu).performClick();
        // The publish button only starts EditActivity; the intent is taken from the application
        // shadow and built here, because Robolectric doesn't launch started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();

        RecyclerView photos = edit.findViewById(R.id.my_photo_rv);
        TestServer.waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // With no pictures chosen, position 0 is the add button.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        gallery.getListView().performItemClick(null, 0, 0);
        gallery.getListView().performItemClick(null, 1, 1);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A count of three means two pictures plus the add button, which is reached only once both
        // uploads are shown.
        TestServer.waitFor(() -> photos.getAdapter().getItemCount() == 3);
        ((EditText) edit.findViewById(R.id.circle_edt)).setText("my first post");
        edit.findViewById(R.id.iv_fabu).performClick();
        // The editor finishes itself once the post has been accepted.
        TestServer.waitFor(edit::isFinishing);

        RecyclerView feed = m.findViewById(R.id.moments_rv);
        // The first holder may be null, or may be the empty view without tv_content, until the
        // feed refreshes; the check polls until the post text shows.
        TestServer.waitFor(() -> {
            RecyclerView.ViewHolder first = feed.findViewHolderForAdapterPosition(0);
            TextView content = first == null ? null : first.itemView.findViewById(R.id.tv_content);
            return content != null && "my first post".equals(content.getText().toString()); // not the empty view
        });
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        // The nested image list's adapter data holds the picture URLs that the post stores.
        List<String> urls = ((BaseQuickAdapter) ((RecyclerView) row.findViewById(R.id.image_rv)).getAdapter()).getData();
        assertEquals(2, urls.size());
        // Each URL is fetched over HTTP, so the test compares what the file store actually holds
        // with the original bytes.
        OkHttpClient http = new OkHttpClient();
        List<byte[]> stored = new ArrayList<>();
        for (String url : urls) {
            stored.add(http.newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        }
        // With two entries, moving the first to the end swaps them. This happens when the first
        // stored length doesn't match the first picture.
        if (stored.get(0).length != pictures.get(0).length) {
            stored.add(stored.remove(0)); // uploads finish in any order
        }
        assertArrayEquals(pictures.get(0), stored.get(0));
        assertArrayEquals(pictures.get(1), stored.get(1));
    }

    @Test
    public void emptyPostIsRefused() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        edit.findViewById(R.id.iv_fabu).performClick();
        assertEquals("内容不允许为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    // Uploads still under way count against the nine-picture limit: picking again while a batch finishes can't go past
    // it.
    @Test
    public void picturesStillUploadingCountAgainstTheLimit() throws Exception {
        // Eleven files with widths 4 to 14, more than the nine allowed, so that a second pick can
        // try to exceed the limit.
        for (int i = 0; i < 11; i++) {
            picture("n" + i + ".png", 4 + i, 4);
        }
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        RecyclerView photos = edit.findViewById(R.id.my_photo_rv);
        pick(photos, 0, 3);
        // The first upload of the three lands on the screen; the other two are still on their way.
        long end = System.currentTimeMillis() + 10000;
        // Runs one main-looper task at a time instead of idling, so the loop stops as soon as the
        // first upload lands. A count of two is one picture plus the add button, while two uploads
        // are still pending; the loop gives up after ten seconds.
        while (photos.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertEquals(2, photos.getAdapter().getItemCount());
        // Eight more: one shown, plus two in flight, plus eight makes eleven, over the limit. The
        // screen must therefore cap the total at nine.
        pick(photos, 3, 8);
        TestServer.waitFor(() -> photos.getAdapter().getItemCount() >= 10);
        // Waits a further 1.5 seconds after reaching ten, so that late uploads would have time to
        // push the count past ten before the final check.
        long settle = System.currentTimeMillis() + 1500;
        TestServer.waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(10, photos.getAdapter().getItemCount()); // nine pictures and the add button
    }

    // Taps the add button (the last item) and picks count gallery entries from first on.
    private static void pick(RecyclerView photos, int first, int count) {
        // findViewHolderForAdapterPosition returns null for positions that aren't laid out, so the
        // list is measured at 1080 wide before the add button is looked up.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        photos.layout(0, 0, 1080, photos.getMeasuredHeight());
        // The add button is always the last item.
        photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = first; i < first + count; i++) {
            // Ticks gallery entries first through first+count-1 in the dialog's list order.
            gallery.getListView().performItemClick(null, i, i);
        }
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Compresses a blank ARGB bitmap of the given size to PNG at quality 100 and writes it under
     * name. It returns the same bytes that were written; the pictures directory must already
     * exist, because nothing here creates it.
     */
    static byte[] picture(String name, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream file = new FileOutputStream(new File(dir, name))) {
            file.write(out.toByteArray());
        }
        return out.toByteArray();
    }
}
