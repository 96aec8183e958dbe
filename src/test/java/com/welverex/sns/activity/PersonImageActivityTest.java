/*
 * Tests the avatar change flow. The profile screen starts the picture screen for a result, and
 * that screen opens a photo-source dialog. A picture chosen from the gallery or taken by the
 * camera is uploaded under a key that begins with the user id, after which the server's avatar URL
 * changes and the screen returns the local file path as its result. Further tests check that an
 * upload without a token and a save against an unreachable API domain each end in a toast, and
 * that OssUploader builds a key without an extension for a file that has none. Uploads finish off
 * the main thread, so every outcome is polled with TestServer.waitFor.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.upload.UploadCallback;
import com.welverex.sns.utils.OssUploader;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.SelectPhotoDialog;

import static com.welverex.sns.fragment.MyFragmentTest.api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

@RunWith(RobolectricTestRunner.class)
public class PersonImageActivityTest {

    /**
     * Replaced before each test; its URL is the prefix the new avatar must carry.
     */
    private StubServer server;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        uid = TestServer.login("Cat")[0];
        // Both storage permissions are granted on the application before any screen is built, so
        // permission checks in the screens report them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // A small picture, as a camera or the device's gallery holds one.
    static void png(File file) throws Exception {
        // ImageIO.write does not create missing parent directories, so they are made first.
        file.getParentFile().mkdirs();
        // A 64 by 40 all-black RGB image; its content does not matter, only that it is a readable
        // PNG.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private static String avatar() {
        // Takes the value of the avatar field out of the response by regex. If the response has no
        // such field, replaceAll returns it whole. Because ".*" does not cross line breaks, the
        // response must be on one line.
        return api("api/User.Info/getInfo").replaceAll(".*\"avatar\":\"([^\"]*)\".*", "$1");
    }

    // The profile screen opens the picture screen for a result, as a user's tap on the portrait does.
    private PersonImageActivity openFromProfile() {
        EditPersonDataActivity edit = Robolectric.buildActivity(EditPersonDataActivity.class).setup().get();
        edit.findViewById(R.id.rl_person_image).performClick();
        // The profile screen's intent is reused to build the picture screen, so that screen
        // receives whatever extras the profile screen set.
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(PersonImageActivity.class.getName(), intent.getComponent().getClassName());
        PersonImageActivity person = Robolectric.buildActivity(PersonImageActivity.class, intent).setup().get();
        person.findViewById(R.id.tv_replace_picture).performClick();
        // Runs the posted work so that the photo-source dialog is showing before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectPhotoDialog);
        return person;
    }

    @Test
    public void galleryPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // The picture is on disk before the gallery dialog is opened.
        png(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png"));
        String before = avatar();
        PersonImageActivity person = openFromProfile();
        pickFromGallery();
        ShadowLooper.idleMainLooper();

        TestServer.waitFor(() -> !before.equals(avatar()));
        // The new URL sits under the stub server, with the uid as its first path segment, matching
        // the upload key's prefix.
        assertTrue(avatar().startsWith(server.url() + "/" + uid + "/"));
        person.findViewById(R.id.iv_back).performClick();
        // Going back returns RESULT_OK, and the imageUrl extra is a path to a file that exists
        // locally.
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        assertTrue(new File(shadowOf(person).getResultIntent().getStringExtra("imageUrl")).exists());
    }

    // A failed upload (here: no token to sign it with) and a failed save of the uploaded avatar are both reported.
    @Test
    public void failedUploadAndFailedSaveAreReported() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        png(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png"));
        PersonImageActivity person = openFromProfile();
        String token = UserPrefs.getInstance().getString("user_token", "");
        // The saved token is restored before the second half of the test, so only the first upload
        // lacks it.
        UserPrefs.getInstance().putString("user_token", "");
        pickFromGallery();
        TestServer.waitFor(() -> person.getString(R.string.pic_upload_fail).equals(ShadowToast.getTextOfLatestToast()));

        UserPrefs.getInstance().putString("user_token", token);
        person.findViewById(R.id.tv_replace_picture).performClick();
        ShadowLooper.idleMainLooper();
        String api = PrefsHelper.getInstance().getString("apiBackUpDomain", "");
        pickFromGallery();
        ShadowLooper.idleMainLooper(); // the upload is under way with its signing URL; the save that follows finds no server
        // Nothing listens on port 1 of the loopback address, so the save request fails and the
        // screen shows submit_fail_toast; the old domain is put back afterwards.
        PrefsHelper.getInstance().putString("apiBackUpDomain", "http://127.0.0.1:1");
        TestServer.waitFor(() -> person.getString(R.string.submit_fail_toast).equals(ShadowToast.getTextOfLatestToast()));
        PrefsHelper.getInstance().putString("apiBackUpDomain", api);
    }

    // A file whose path has no dot uploads under a key without an extension.
    @Test
    public void fileWithoutExtensionUploads() throws Exception {
        // With a null suffix createTempFile appends ".tmp". Removing every dot from a name such as
        // "nodot123.tmp" gives "nodot123tmp", a name with no extension.
        File file = File.createTempFile("nodot", null, new File("/tmp"));
        // The rename is asserted so that the test fails here, not later, if it cannot move the
        // file.
        File plain = new File("/tmp", file.getName().replace(".", ""));
        assertTrue(file.renameTo(plain));
        png(plain);
        // A one-element array lets the anonymous callback hand back its key; null means neither
        // callback has run yet.
        String[] key = new String[1];
        new OssUploader().uploadFile(plain.getAbsolutePath(), new UploadCallback() {
            @Override
            public void onSuccess(Object request, Object result, String objectKey) {
                key[0] = objectKey;
            }

            @Override
            public void onFailure(Object request, ClientException e, ServiceException e1) {
                // "failed" ends the wait and then fails the regex check below, with that text as
                // its message.
                key[0] = "failed";
            }
        });
        TestServer.waitFor(() -> key[0] != null);
        // The key must be the uid, a slash, then digits only, with no dot or extension.
        assertTrue(key[0], key[0].matches(uid + "/\\d+"));
        plain.delete();
    }

    /**
     * Taps the local-picture button of the photo-source dialog, then selects the first entry of
     * the gallery dialog and confirms it. The looper is idled in between so that the gallery
     * dialog is the latest one.
     */
    private static void pickFromGallery() {
        ShadowDialog.getLatestDialog().findViewById(R.id.select_local_btn).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        gallery.getListView().performItemClick(null, 0, 0);
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        String before = avatar();
        PersonImageActivity person = openFromProfile();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_camera_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(person).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where it was asked to
        png(RxGalleryFinalApi.fileImagePath);
        // The result carries no data intent, so the photo reaches the screen only through the file
        // written at fileImagePath.
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> !before.equals(avatar()));
        assertTrue(avatar().startsWith(server.url() + "/" + uid + "/"));
    }
}
