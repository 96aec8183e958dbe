/*
 * Tests the feedback screen. setUp starts the stub server, logs in "Eve" and opens the screen. The
 * tests pick gallery pictures, submit, and then read what the server recorded through
 * server.feedback(), a list of parameter maps in arrival order. grid measures and lays out the
 * picture grid so that its cells exist before they are clicked.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StubServer server;
    private String uid;
    private FeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        uid = TestServer.login("Eve")[0];
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private void type(String text, String contact) {
        ((EditText) feedback.findViewById(R.id.feed_back_edt)).setText(text);
        ((EditText) feedback.findViewById(R.id.contact_edt)).setText(contact);
    }

    @Test
    public void sendsTextContactAndUpToThreeUploadedPictures() throws Exception {
        for (int i = 1; i <= 4; i++) {
            // Four files are written although only three pictures are allowed.
            PersonImageActivityTest.png(new File(feedback.getExternalFilesDir(Environment.DIRECTORY_PICTURES), i + ".png"));
        }
        type("The pet freezes", " qq 12345 ");
        GridView grid = grid();
        // While the grid is empty, cell 0 holds the add button.
        grid.getChildAt(0).findViewById(R.id.add_img).performClick();
        // Idling lets the gallery dialog appear before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = gallery.getListView();
        for (int i = 0; i < 4; i++) {
            list.performItemClick(null, i, i);
        }
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Four were ticked but three were kept. A count of three means no extra add cell is left
        // once the limit is reached.
        assertEquals(3, grid.getAdapter().getCount());

        // The index of the next record, so the checks below read this submit's entry even if
        // earlier submits are already stored.
        int before = server.feedback().size();
        feedback.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.submit_success_toast), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.feedback().get(before);
        assertEquals(uid, sent.get("uid"));
        assertEquals("The pet freezes", sent.get("content"));
        // The contact is trimmed before sending.
        assertEquals("qq 12345", sent.get("contact"));
        String[] images = sent.get("images").split(",");
        assertEquals(3, images.length);
        for (String image : images) {
            // Each picture URL lies under the stub server and the user's uid folder, so every
            // upload went to the stub file store for this user.
            assertTrue(image.startsWith(server.url() + "/" + uid + "/"));
        }
    }

    // Feedback the server refused keeps its uploads only until the pictures change: after one is deleted, the next
    // submit uploads and sends just the one left.
    @Test
    public void deletedPictureIsNotSentAfterRefusedFeedback() throws Exception {
        for (int i = 1; i <= 2; i++) {
            PersonImageActivityTest.png(new File(feedback.getExternalFilesDir(Environment.DIRECTORY_PICTURES), i + ".png"));
        }
        grid().getChildAt(0).findViewById(R.id.add_img).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        gallery.getListView().performItemClick(null, 0, 0);
        gallery.getListView().performItemClick(null, 1, 1);
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        feedback.findViewById(R.id.submit_btn).performClick();
        // waitFor is used because the toast may appear only after background work finishes.
        TestServer.waitFor(() -> "请填写内容".equals(ShadowToast.getTextOfLatestToast()));

        // Deletes the first of the two pictures, leaving one.
        grid().getChildAt(0).findViewById(R.id.delete_img).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once this one is done
        type("one picture", "");
        feedback.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(feedback::isFinishing);
        // The last record is this submit's, and it carries a single image URL.
        assertEquals(1, server.feedback().get(server.feedback().size() - 1).get("images").split(",").length);
    }

    private GridView grid() {
        GridView grid = feedback.findViewById(R.id.pic_rv);
        // Without a measure and layout pass the GridView has no child views, and getChildAt(0)
        // would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1000);
        return grid;
    }

    @Test
    public void emptyTextIsRejectedAndTheScreenStays() {
        int before = server.feedback().size();
        type("", "");
        feedback.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(() -> "请填写内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        // Nothing reached the server.
        assertEquals(before, server.feedback().size());
    }
}
