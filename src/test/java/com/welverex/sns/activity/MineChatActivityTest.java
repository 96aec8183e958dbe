/*
 * Robolectric tests for the one-to-one chat screen MineChatActivity, run against the StubServer
 * from TestServer.start, with the test user logged in as me and a second account, peer, added on
 * the server. Each test opens the chat with an intent naming the peer, then drives the screen
 * through its package-visible fields and views. It checks both the rows in chatMessages and what
 * the server recorded: coins, unread counts and the parameters of the last call to a path. Peer
 * messages come in through the server's sendText and sendGift, or through api, which posts as a
 * given user outside the app's own HTTP client. The controller field holds the single chat a test
 * opens, so tearDown can destroy it.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.adapter.FriendChatAdapter;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.media.AudioRecorder;
import com.welverex.sns.refoctbean.SystemConfigurationBean;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MineChatActivityTest {

    private StubServer server;
    /**
     * Element 0 is the uid and element 1 the token, which is how api signs its calls. peer has the
     * same shape.
     */
    private String[] me;
    private String[] peer;
    /**
     * Each test opens at most one chat, so this is the only activity tearDown must destroy. It
     * stays null in tests that open none.
     */
    private ActivityController<MineChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = TestServer.login("me");
        peer = server.addUser("peer");
        // frames come only as waits advance the clock: the notice strip scrolls for ever and would hold a wait
        ShadowChoreographer.setPaused(true);
        // Gender "1" leaves the greeting gate off until a test sets "2". isVip "0" keeps private
        // images locked until a test sets "1".
        UserPrefs.getInstance().putString("gender", "1");
        UserPrefs.getInstance().putString("isVip", "0");
    }

    @After
    public void tearDown() {
        // Skips a controller that was never set or is already destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private MineChatActivity open(boolean byPush) {
        // The nickname "peer" becomes the title that the first test checks. isStartByPush carries
        // the byPush argument.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineChatActivity.class)
                .putExtra("toUid", peer[0]).putExtra("to_nickname", "peer").putExtra("isStartByPush", byPush);
        controller = Robolectric.buildActivity(MineChatActivity.class, intent).setup();
        // Only the push path waits for me to be online. open(false) returns at once.
        if (byPush) {
            TestServer.waitFor(() -> server.online(me[0]));
        }
        return controller.get();
    }

    /** A call to the API from another device of the given user. */
    private String api(String[] user, String path, String... keyValues) throws IOException {
        // Every call carries the given user's uid and token, so api(peer, ...) acts as the peer
        // and api(me, ...) as the test user.
        FormBody.Builder form = new FormBody.Builder().add("uid", user[0]).add("token", user[1]);
        // keyValues must alternate key and value. An odd count throws
        // ArrayIndexOutOfBoundsException at keyValues[i + 1]. For example, ("to_uid", "7",
        // "message", "m0") adds two fields.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/" + path).post(form.build()).build();
        // Runs synchronously on the test thread and returns the raw JSON body. try-with-resources
        // closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The row view at position i, laid out. */
    private View row(MineChatActivity chat, int i) {
        // Holders exist only for laid-out children, so the list scrolls to i and gets a full 1080
        // by 1920 layout. Without that, findViewHolderForAdapterPosition returns null and reading
        // itemView throws.
        RecyclerView list = chat.friendChatRv;
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static MyCustomeChatBean last(MineChatActivity chat) {
        // Throws IndexOutOfBoundsException on an empty list, so callers wait for a size first.
        return chat.chatMessages.get(chat.chatMessages.size() - 1);
    }

    private File picture(String name) throws IOException {
        // The 64 px width of this 48 px high PNG is what sendImageFromAlbumAndCamera later expects
        // as image_width.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pull(MineChatActivity chat) {
        // Scrolls to the oldest row first, so the drag below starts with the list at its top.
        chat.friendChatRv.scrollToPosition(0);
        View refresh = chat.refreshLayout;
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 1500);
        // A gesture at x 500: down at y 10, moves to 300 and then 1400 within 100 ms, up at 1400.
        // That is a 1390 px drag inside the 1500 px height given above.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 1400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 500, 1400, 0));
    }

    // Title, the newest history page, older rows on pull-to-refresh, the notice strip and the read receipt.
    @Test
    public void openShowsTitleHistoryPagesNoticesAndMarksRead() throws Exception {
        // 25 texts are more than one history page. The open shows the newest 20, m5 to m24, and
        // leaves m0 to m4 for the pull.
        for (int i = 0; i < 25; i++) {
            server.sendText(peer[0], me[0], "m" + i);
        }
        MineChatActivity chat = open(true);
        assertEquals("peer", chat.tvTitleName.getText().toString());
        TestServer.waitFor(() -> chat.chatMessages.size() == 20);
        assertEquals("m5", chat.chatMessages.get(0).getData().getMsg());
        // 33 is the item type of a received text row here. A sent text gets 23 in
        // sendTextRefusesEmptyAndShowsEcho.
        assertEquals(33, chat.chatMessages.get(0).getItemType());
        assertEquals("m24", ((TextView) row(chat, 19).findViewById(R.id.content)).getText().toString());
        TestServer.waitFor(() -> chat.viewFlipperLayout.getVisibility() == View.VISIBLE);

        // a live message comes in; older history still follows the oldest row shown, none repeats
        server.sendText(peer[0], me[0], "live");
        // 21 is the 20 history rows plus the live one, appended at the end.
        TestServer.waitFor(() -> chat.chatMessages.size() == 21);
        pull(chat);
        // Waits for at least 26, then idles and asserts exactly 26 (20 history, 1 live and 5
        // older, m0 to m4). A row loaded twice would show as 27 or more.
        TestServer.waitFor(() -> chat.chatMessages.size() >= 26);
        ShadowLooper.idleMainLooper();
        assertEquals(26, chat.chatMessages.size());
        // Older rows are inserted at the front: m0 comes first, and m5, which was first, is now at
        // index 5.
        assertEquals("m0", chat.chatMessages.get(0).getData().getMsg());
        assertEquals("m5", chat.chatMessages.get(5).getData().getMsg());
        assertEquals("live", last(chat).getData().getMsg());
    }

    // A user whose gender is not "1" greets first: popup with phrases, the first preselected, a tap changes
    // the choice, send greets, the input stays locked until the peer answers.
    @Test
    public void greetingGateSendsChosenPhraseAndUnlocksOnReply() throws Exception {
        // Setting gender "2" before open turns the gate on from the start.
        UserPrefs.getInstance().putString("gender", "2");
        MineChatActivity chat = open(true);
        // The phrases come from the server, so their count is awaited before the popup and the
        // selection are checked.
        TestServer.waitFor(() -> chat.oftenLanguages.size() == 3);
        assertTrue(chat.oftenLanguagePopup.isShowing());
        assertTrue(chat.oftenLanguages.get(0).isSelected());
        assertFalse(chat.ivSend.isClickable());

        RecyclerView phrases = chat.oftenLanguageHolder.oftenLanguageRv;
        // The phrase list is laid out by hand at 900 by 1000 so row 1 has a holder to click.
        phrases.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        phrases.layout(0, 0, 900, 1000);
        phrases.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(chat.oftenLanguages.get(1).isSelected());
        assertFalse(chat.oftenLanguages.get(0).isSelected());
        // Sends the phrase chosen at row 1. Its text is what the first chat row must then hold.
        chat.oftenLanguageHolder.tvSend.performClick();
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        assertEquals("你的宠物好可爱！", chat.chatMessages.get(0).getData().getMsg());
        assertFalse(chat.oftenLanguagePopup.isShowing());
        assertFalse(chat.ivSend.isClickable());
        // the greeting's answer fetches the status again, which locks input once more: let it land before the reply
        Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        // Reads the private client field of the HttpClient singleton by reflection to watch its
        // dispatcher. A renamed field makes getDeclaredField throw NoSuchFieldException.
        OkHttpClient api = (OkHttpClient) field.get(HttpClient.getInstance());
        // Both hasGreeted and an empty dispatcher are needed. The idle that follows runs whatever
        // the last answer posted to the main thread.
        TestServer.waitFor(() -> chat.hasGreeted && api.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();

        server.sendText(peer[0], me[0], "hi back");
        TestServer.waitFor(() -> chat.chatMessages.size() == 2);
        assertTrue(chat.ivSend.isClickable());
    }

    // Empty text is refused with the toast; sent text is stored and comes back as a row through the echo.
    @Test
    public void sendTextRefusesEmptyAndShowsEcho() throws Exception {
        MineChatActivity chat = open(true);
        // Input of spaces only counts as empty.
        chat.etInputContent.setText("   ");
        chat.ivSend.performClick();
        assertEquals(chat.getString(R.string.not_be_empty_text), ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed, so " hello peer " comes back as "hello peer", and the
        // field is cleared at once, before the echo.
        chat.etInputContent.setText(" hello peer ");
        chat.ivSend.performClick();
        assertEquals("", chat.etInputContent.getText().toString());
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        assertEquals("hello peer", last(chat).getData().getMsg());
        assertEquals(23, last(chat).getItemType());
        // One send costs 10 coins, so the balance of 100 drops to 90.
        // reportGoldLackAndPriceTipClose shows the same price, and ten sends there leave 0.
        assertEquals(90, server.coins(me[0]));
    }

    // A picture from the album and one from the camera are uploaded to the file store, sent and shown.
    @Test
    public void sendImageFromAlbumAndCamera() throws Exception {
        picture("a.png");
        MineChatActivity chat = open(true);
        // ivAdd shows the bottom menu. Its row 1 opens the album and row 0 the camera.
        chat.ivAdd.performClick();
        assertEquals(View.VISIBLE, chat.rlBottom.getVisibility());
        RecyclerView menu = chat.friendChatBottomRv;
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 400);
        // without a token to sign it the upload fails: the loading view goes and the user is told
        String token = UserPrefs.getInstance().getString("user_token", "");
        // The token is kept in a local and put back after the failure, so the second pick can
        // upload.
        UserPrefs.getInstance().putString("user_token", "");
        pickFromAlbum(menu);
        TestServer.waitFor(() -> chat.getString(R.string.picture_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog here is the loading view, which must be gone after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UserPrefs.getInstance().putString("user_token", token);

        pickFromAlbum(menu);
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        assertEquals(0, last(chat).getItemType());
        // image_url must point under server.url(), and image_width is the 64 px of the picture
        // written first.
        Map<String, String> sent = server.lastParams("api/Room.message/sendImage");
        assertTrue(sent.get("image_url").startsWith(server.url() + "/"));
        assertEquals("64", sent.get("image_width"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted first, so the click on row 0 leads to a started activity for result.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The photo is written to RxGalleryFinalApi.fileImagePath before the result is delivered,
        // so it exists when the chat handles RESULT_OK.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> chat.chatMessages.size() == 2);
        assertEquals(0, last(chat).getItemType());
    }

    private static void pickFromAlbum(RecyclerView menu) {
        // Clicks menu row 1, checks the first item of the list and confirms. The latest dialog
        // must be an AlertDialog or the cast throws ClassCastException.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(gallery.getListView()).performItemClick(0);
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // Hold to talk records with AudioRecorder, the file is uploaded and sent as voice; a tap on the row plays
    // it through AudioPlayer until it completes.
    @Test
    public void holdToTalkSendsVoiceAndTapPlaysIt() throws Exception {
        // RECORD_AUDIO is granted so the touch starts recording instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MineChatActivity chat = open(true);
        chat.ivVoice.performClick();
        assertEquals(View.VISIBLE, chat.tvSendVoice.getVisibility());
        long t = SystemClock.uptimeMillis();
        // onTouch is called directly with DOWN and later UP events rather than dispatched through
        // the view.
        chat.onTouch(chat.tvSendVoice, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recorder's private filePath is read by reflection and written with a few bytes, so
        // there is a non-empty file to upload.
        Field path = AudioRecorder.class.getDeclaredField("filePath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) path.get(chat.audioRecorder))) {
            out.write("#!AMR\n voice".getBytes("UTF-8"));
        }
        // The UP event comes 1200 ms after DOWN, a hold that is sent as voice_time "1".
        Thread.sleep(1200);
        chat.onTouch(chat.tvSendVoice, MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        // 37 is the item type of the sent voice row.
        assertEquals(37, last(chat).getItemType());
        Map<String, String> sent = server.lastParams("api/Room.message/sendVoice");
        assertEquals("1", sent.get("voice_time"));

        String url = sent.get("voice_url");
        // a clip the player can't open ends at once: the animation stops
        row(chat, 0).findViewById(R.id.rl_content).performClick();
        assertFalse(((AnimationDrawable) chat.animationImage.getDrawable()).isRunning());
        // Registering a 1500 ms MediaInfo for the uploaded URL lets ShadowMediaPlayer open the
        // clip, so the second tap starts the animation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1500, 0));
        row(chat, 0).findViewById(R.id.rl_content).performClick();
        AnimationDrawable anim = (AnimationDrawable) chat.animationImage.getDrawable();
        assertTrue(anim.isRunning());
        // The wait ends once playback of the 1500 ms clip completes and the animation has stopped.
        TestServer.waitFor(() -> !anim.isRunning());
    }

    // Jobs 6 and 7: a peer's live message is shown and acknowledged; an image opens the big picture viewer at its
    // position; a private image opens only for VIP; viewing a burn-after-reading image burns it on both sides.
    @Test
    public void liveMessagesPicturesPrivateForVipAndBurn() throws Exception {
        MineChatActivity chat = open(true);
        server.sendText(peer[0], me[0], "live");
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        assertEquals(33, last(chat).getItemType());
        // The live text counts as acknowledged once the server's unread count from peer to me
        // drops to 0.
        TestServer.waitFor(() -> server.unread(me[0], peer[0]) == 0);

        // All three images use this URL. The private one adds ?sign=1, yet both the private and
        // the burn rows open the viewer with the plain URL.
        String img = server.url() + "/img/p1.png";
        api(peer, "api/Room.message/sendImage", "to_uid", me[0], "image_url", img, "image_width", "10",
                "image_height", "10");
        api(peer, "api/Room.Message/sendPrivateImage", "to_uid", me[0], "image_url", img + "?sign=1",
                "image_width", "10", "image_height", "10");
        api(peer, "api/Room.message/sendBurnImage", "to_uid", me[0], "image_url", img, "image_width", "10",
                "image_height", "10");
        // One live text and three images make 4 rows, with the images at positions 1, 2 and 3 in
        // send order.
        TestServer.waitFor(() -> chat.chatMessages.size() == 4);

        row(chat, 1).findViewById(R.id.content).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        // PICTURE_POSITION is 0 here, not the adapter position 1 of the row.
        assertEquals(0, big.getIntExtra("PICTURE_POSITION", -1));

        // Without VIP the private image row starts nothing. After isVip is set to "1" the same tap
        // opens the viewer.
        row(chat, 2).findViewById(R.id.content).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        UserPrefs.getInstance().putString("isVip", "1");
        row(chat, 2).findViewById(R.id.content).performClick();
        assertEquals(img, shadowOf(chat).getNextStartedActivity().getStringExtra("picture_url"));

        // 16 is the item type of the burn image row.
        assertEquals(16, chat.chatMessages.get(3).getItemType());
        row(chat, 3).findViewById(R.id.content).performClick();
        assertEquals(img, shadowOf(chat).getNextStartedActivity().getStringExtra("picture_url"));
        // Viewing burns the image: the row's data gains status "1" locally, and the server's
        // message list reports the same.
        TestServer.waitFor(() -> new Gson().toJson(chat.chatMessages.get(3).getData()).contains("\"status\":\"1\""));
        assertTrue(api(peer, "api/Room.message/lists", "to_uid", me[0]).contains("\"status\":\"1\""));
    }

    // Report opens the report popup whose report opens ComplainActivity for the peer; a send without enough
    // gold (1004) opens the recharge dialog whose confirm opens ChargeActivity; the price tip shows both prices of the
    // config the login stored, and closing it tells the server.
    @Test
    public void reportGoldLackAndPriceTipClose() throws Exception {
        // Stores the config the server returns for me in AppConfigCache, so the price tip has both
        // prices to show.
        AppConfigCache.getInstance().saveConfig(new Gson().<BaseBean<SystemConfigurationBean>>fromJson(
                api(me, "api/User.Info/getConfig"), new TypeToken<BaseBean<SystemConfigurationBean>>() {
                }.getType()).getData());
        // Ten paid sends by me drain the balance to 0, so the later send in the chat is refused
        // for lack of gold.
        for (int i = 0; i < 10; i++) {
            api(me, "api/Room.message/sendText", "to_uid", peer[0], "message", "m" + i);
        }
        assertEquals(0, server.coins(me[0]));
        // Opened as not from a push, so open does not wait for me to be online.
        MineChatActivity chat = open(false);
        chat.findViewById(R.id.img_report).performClick();
        TestServer.waitFor(() -> chat.findViewById(R.id.tv_close) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the popup finishes showing
        ((View) chat.findViewById(R.id.tv_close).getParent()).findViewById(R.id.tv_report).performClick();
        // ComplainActivity is started from the application context, so the intent is read from the
        // application's shadow, not the chat's.
        Intent complain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(peer[0], complain.getStringExtra("toUid"));

        chat.etInputContent.setText("no gold");
        chat.ivSend.performClick();
        // The recharge dialog appears only after the server refuses, so it is awaited. Its confirm
        // button is found by the to_charge text.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, chat.getString(R.string.to_charge), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // The tip appears after open without any click, and its two lines show the prices of the
        // stored config.
        TestServer.waitFor(() -> chat.messageCoinTipsLayout.getVisibility() == View.VISIBLE);
        assertEquals("普通用户每条消息10金币", chat.tvMsgNormalCoin.getText().toString());
        assertEquals("VIP用户每条消息0金币", chat.tvMsgVipCoin.getText().toString());
        chat.findViewById(R.id.cancel_show_tip_tv).performClick();
        assertEquals(View.GONE, chat.messageCoinTipsLayout.getVisibility());
        // Hiding is immediate. The closeTip call follows, after which isTip returns is_tip "0".
        TestServer.waitFor(() -> server.lastParams("api/Room.Message/closeTip") != null);
        assertTrue(api(me, "api/Room.Message/isTip").contains("\"is_tip\":\"0\""));
    }

    // A video row whose frame can't be read binds without a thumbnail.
    @Test
    public void videoRowWithoutAFrameBinds() {
        // A bare Activity serves as the adapter's context. No chat is opened, so controller stays
        // null.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // itemType 69 with a video_url under the server's address. The row is built through
        // PetListActivityTest.rebind.
        MyCustomeChatBean video = new Gson().fromJson("{\"fromUser\":{\"uid\":\"" + peer[0] + "\"},\"toUser\":{},"
                + "\"itemType\":69,\"data\":{\"create_at\":\"1700000000\",\"info\":{\"video_url\":\""
                + server.url() + "/v.mp4\"}}}", MyCustomeChatBean.class);
        View row = PetListActivityTest.rebind(new FriendChatAdapter(new ArrayList<>(), activity), video);
        // The content ImageView is left without a drawable, and binding completes without
        // throwing.
        assertNull(((ImageView) row.findViewById(R.id.content)).getDrawable());
    }

    // A gift from the peer shows as a received gift row with the gift's name.
    @Test
    public void receivedGiftShowsGiftRow() throws Exception {
        MineChatActivity chat = open(true);
        // The gift id "3" is passed as given, and the row text below is what the app renders for
        // it.
        server.sendGift(peer[0], me[0], "3");
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        // 18 is the item type of the received gift row.
        assertEquals(18, last(chat).getItemType());
        assertEquals("收到烟花x1", ((TextView) row(chat, 0).findViewById(R.id.content)).getText().toString());
    }
}
