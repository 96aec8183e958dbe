/*
 * Tests the report form against StubServer, with a signed-in reporter and a second user as the one
 * reported. Pictures come from EditActivityTest.picture and are chosen in the app's multi-choice
 * gallery dialog. Submitting uploads them and sends the report, whose fields the server keeps in
 * complaints. The tests cover a full report, a report refused for missing text, and a resubmission
 * after a refusal.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {
    private StubServer server;
    /**
     * The reporter's {uid, token}, from TestServer.login.
     */
    private String[] me;
    /**
     * The reported user; element 0 is the uid sent as to_uid.
     */
    private String[] author;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = TestServer.login("reporter");
        author = server.addUser("author");
    }

    @Test
    public void reportWithReasonTextAndThreePicturesIsSent() throws Exception {
        // The returned bytes are kept so the stored files can be matched against them later.
        byte[][] pictures = {EditActivityTest.picture("c1.png", 8, 8), EditActivityTest.picture("c2.png", 10, 10),
                EditActivityTest.picture("c3.png", 12, 12)};
        ComplainActivity complain = open();
        // Tapping a second reason clears the first, so only one reason is sent.
        complain.findViewById(R.id.kite_cb).performClick();
        complain.findViewById(R.id.pornographic_cb).performClick();
        assertFalse(((CheckBox) complain.findViewById(R.id.kite_cb)).isChecked());
        ((EditText) complain.findViewById(R.id.input_edt)).setText("indecent pictures");
        GridView grid = complain.findViewById(R.id.picture_rv);
        // Idling lays out the grid, so its add tile exists as child 0.
        ShadowLooper.idleMainLooper();
        grid.getChildAt(0).findViewById(R.id.add_img).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) {
            // Checks the first three gallery entries in the order the app lists them.
            gallery.getListView().performItemClick(null, i, i);
        }
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, grid.getAdapter().getCount()); // three pictures, no add tile left

        complain.findViewById(R.id.submit_btn).performClick();
        // Uploading and sending run off the main thread, and the activity finishes only after the
        // server accepts.
        TestServer.waitFor(complain::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.submit_success_toast),
                ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.complaints().get(server.complaints().size() - 1);
        assertEquals(me[0], sent.get("uid"));
        assertEquals(author[0], sent.get("to_uid"));
        // The title is the text of the chosen reason, pornographic_cb.
        assertEquals("色情低俗", sent.get("title"));
        assertEquals("indecent pictures", sent.get("content"));
        String[] urls = sent.get("images").split(",");
        assertEquals(3, urls.length);
        // Each stored URL is downloaded and compared with every picture; the sizes differ, so each
        // file can match at most one picture.
        int matched = 0;
        for (String url : urls) {
            byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            for (byte[] picture : pictures) {
                matched += java.util.Arrays.equals(picture, stored) ? 1 : 0;
            }
        }
        assertEquals(3, matched);
    }

    @Test
    public void reportWithoutTextShowsServerMessageAndStays() {
        ComplainActivity complain = open();
        complain.findViewById(R.id.bad_attitude_cb).performClick();
        complain.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(() -> "请填写内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(complain.isFinishing());
    }

    // A report the server refused keeps its uploads only until the pictures change: one added since is uploaded and
    // sent along with the first.
    @Test
    public void pictureAddedAfterRefusedReportIsUploadedToo() throws Exception {
        // Only their presence in the gallery matters here, so the bytes are not kept.
        EditActivityTest.picture("r1.png", 8, 8);
        EditActivityTest.picture("r2.png", 10, 10);
        ComplainActivity complain = open();
        GridView grid = complain.findViewById(R.id.picture_rv);
        pick(grid, 0);
        complain.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(() -> "请填写内容".equals(ShadowToast.getTextOfLatestToast()));
        pick(grid, 1);
        ((EditText) complain.findViewById(R.id.input_edt)).setText("two pictures");
        complain.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(complain::isFinishing);
        Map<String, String> sent = server.complaints().get(server.complaints().size() - 1);
        // Two URLs show that both pictures were sent.
        assertEquals(2, sent.get("images").split(",").length);
    }

    // Taps the add tile (after the pictures already chosen) and picks one gallery entry.
    private static void pick(GridView grid, int entry) {
        ShadowLooper.idleMainLooper();
        // The add tile is the last grid child, after the pictures already chosen.
        grid.getChildAt(grid.getAdapter().getCount() - 1).findViewById(R.id.add_img).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        gallery.getListView().performItemClick(null, entry, entry);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    // As the report popup of the square starts it.
    private ComplainActivity open() {
        // toUid names the reported user, and it returns in the report as to_uid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class).putExtra("toUid", author[0]);
        return Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();
    }
}
