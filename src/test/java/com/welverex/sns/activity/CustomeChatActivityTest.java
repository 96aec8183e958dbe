/*
 * Drives the customer-service chat screen under Robolectric against a stub server. Each server
 * test logs a user in and stores the service account's uid under "customeService". It then builds
 * the screen, connects the shared SocketManager and waits until the server sees the user online
 * before it inspects rows. Rows are read directly from the ChatMessageAdapter's data list, and
 * find looks a row up by its message text. The picture test also registers this object on the
 * default EventBus so that subscriber failures land in subscriberErrors, which must be empty at
 * the end.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.adapter.ChatMessageAdapter;
import com.welverex.sns.bean.CustomeChatBean;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.socket.SocketManager;
import com.welverex.sns.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomeChatActivityTest {

    /**
     * Filled only while this instance is registered on EventBus, between register and unregister
     * in sendImageFromGallery; the other tests leave it empty.
     */
    private final List<Throwable> subscriberErrors = new ArrayList<>();

    // A socket message's handling runs as an EventBus subscriber, which keeps its failures to itself.
    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberErrors.add(event.throwable);
    }

    /**
     * Linear search that returns the first row whose message equals msg, or null, which the
     * waitFor lambdas treat as "not arrived yet". A row whose getMsg is null just doesn't match,
     * because equals is called on the searched text.
     */
    private static CustomeChatBean find(List<CustomeChatBean> rows, String msg) {
        for (CustomeChatBean row : rows) {
            if (msg.equals(row.getData().getMsg())) {
                return row;
            }
        }
        return null;
    }

    // History from the service account, empty text refused, text sent and echoed, the service's live reply
    // shown.
    @Test
    public void historySendTextAndLiveReplies() throws Exception {
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        String service = server.customServiceUid();
        // Set before the activity is built, so the screen already has the service uid when it
        // starts.
        PrefsHelper.getInstance().putString("customeService", service);
        // the OSS SDK sends no Host header for an IP endpoint, so the file store is reached by name
        server.sendText(service, me[0], "欢迎咨询");
        CustomeChatActivity chat = Robolectric.buildActivity(CustomeChatActivity.class).setup().get();
        // The socket is connected only after setup, and waiting for server.online makes sure the
        // user is registered before any row is expected.
        SocketManager.getInstance().connect(chat);
        TestServer.waitFor(() -> server.online(me[0]));
        List<CustomeChatBean> rows = ((ChatMessageAdapter) chat.recyclerView.getAdapter()).getData();
        // This message was sent before the screen existed, so waitFor polls until the adapter list
        // has received it.
        TestServer.waitFor(() -> find(rows, "欢迎咨询") != null);
        assertEquals("客服", chat.tvTitle.getText().toString());
        assertEquals(3, find(rows, "欢迎咨询").getItemType());

        // A single space must produce the empty-input toast, so the input is checked after
        // trimming and nothing is sent.
        chat.editChat.setText(" ");
        chat.editChat.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(chat.getString(R.string.input_is_empty_toast), ShadowToast.getTextOfLatestToast());
        chat.editChat.setText("怎么领养？");
        chat.editChat.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> find(rows, "怎么领养？") != null);
        assertEquals(1, find(rows, "怎么领养？").getItemType());
        // A successful send clears the input box.
        assertEquals("", chat.editChat.getText().toString());
        // Sent while the screen is open, so this reply can reach the list only through the live
        // socket connection.
        server.sendText(service, me[0], "请看常见问题");
        TestServer.waitFor(() -> find(rows, "请看常见问题") != null);

    }

    // A short FAQ list binds, its items (not a fixed offset) coloured.
    @Test
    public void shortFaqListColoursItsItems() {
        // One FAQ entry numbered 1, with a title and a description that are rendered before it;
        // create_at is a seconds string.
        CustomeChatBean faq = new Gson().fromJson("{\"fromUser\":{\"uid\":\"9\"},\"toUser\":{},\"data\":{\"type\":"
                + "\"custom_faq\",\"create_at\":\"1700000000\",\"info\":{\"title\":\"问题\",\"desc\":\"选一个\","
                + "\"lists\":[{\"num\":1,\"title\":\"好\"}]}}}", CustomeChatBean.class);
        // PetListActivityTest.rebind binds this bean to a row view of a fresh adapter.
        View row = PetListActivityTest.rebind(new ChatMessageAdapter(new ArrayList<>()), faq);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.content)).getText();
        ForegroundColorSpan[] colour = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The first colour span must start exactly where "1.好" begins. Its position depends on the
        // lengths of the title and description rendered before it, so a span placed at a fixed
        // offset would fail this check.
        assertEquals(text.toString().indexOf("1.好"), text.getSpanStart(colour[0]));
    }

    // A picture from the gallery is uploaded to the file store, sent to the service account and shown.
    @Test
    public void sendImageFromGallery() throws Exception {
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        PrefsHelper.getInstance().putString("customeService", server.customServiceUid());
        // Creates the folder first, because the FileOutputStream below fails if the directory is
        // missing.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            // A single 64x48 PNG gives the gallery dialog exactly one entry, the one picked at
            // position 0.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the activity is built, so opening the gallery isn't held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomeChatActivity chat = Robolectric.buildActivity(CustomeChatActivity.class).setup().get();
        SocketManager.getInstance().connect(chat);
        TestServer.waitFor(() -> server.online(me[0]));
        // a text from the service comes in first: its row has no picture info
        EventBus.getDefault().register(this);
        server.sendText(server.customServiceUid(), me[0], "发图看看");
        List<CustomeChatBean> rows = ((ChatMessageAdapter) chat.recyclerView.getAdapter()).getData();
        TestServer.waitFor(() -> find(rows, "发图看看") != null);
        chat.findViewById(R.id.action_picture).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the first and only gallery entry before confirming.
        shadowOf(gallery.getListView()).performItemClick(0);
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the newest row has type 2, the type this test expects for the picture row.
        TestServer.waitFor(() -> !rows.isEmpty() && rows.get(rows.size() - 1).getItemType() == 2);
        // The image_url that the server received with sendImage must be the URL the row shows. It
        // must also point at the stub server, which shows the upload went to its file store.
        String url = server.lastParams("api/Room.message/sendImage").get("image_url");
        assertEquals(url, rows.get(rows.size() - 1).getData().getInfo().getImage_url());
        assertTrue(url.startsWith(server.url() + "/"));
        // Unregistered before the assertion, so no later event can add to the list while it is
        // checked.
        EventBus.getDefault().unregister(this);
        assertEquals(Collections.emptyList(), subscriberErrors);
    }
}
