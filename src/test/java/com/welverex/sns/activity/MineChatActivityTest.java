package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineChatActivityTest {

    private StubServer server;
    private String[] me;
    private String[] peer;
    private ActivityController<MineChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = TestServer.login("me");
        peer = server.addUser("peer");
        // the OSS SDK sends no Host header for an IP endpoint, so the file store is reached by name
        UserPrefs.getInstance().putString("gender", "1");
        UserPrefs.getInstance().putString("isVip", "0");
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private MineChatActivity open(boolean byPush) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineChatActivity.class)
                .putExtra("toUid", peer[0]).putExtra("to_nickname", "peer").putExtra("isStartByPush", byPush);
        controller = Robolectric.buildActivity(MineChatActivity.class, intent).setup();
        if (byPush) {
            TestServer.waitFor(() -> server.online(me[0]));
        }
        return controller.get();
    }

    private static MyCustomeChatBean last(MineChatActivity chat) {
        return chat.chatMessages.get(chat.chatMessages.size() - 1);
    }

    // Job 4: empty text is refused with the toast; sent text is stored and comes back as a row through the echo.
    @Test
    public void sendTextRefusesEmptyAndShowsEcho() throws Exception {
        MineChatActivity chat = open(true);
        chat.etInputContent.setText("   ");
        chat.ivSend.performClick();
        assertEquals(chat.getString(R.string.not_be_empty_text), ShadowToast.getTextOfLatestToast());

        chat.etInputContent.setText(" hello peer ");
        chat.ivSend.performClick();
        assertEquals("", chat.etInputContent.getText().toString());
        TestServer.waitFor(() -> chat.chatMessages.size() == 1);
        assertEquals("hello peer", last(chat).getData().getMsg());
        assertEquals(23, last(chat).getItemType());
        assertEquals(90, server.coins(me[0]));
    }

}
