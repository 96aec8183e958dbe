/*
 * Checks how pushes handed to the push SDK become notifications and where tapping them leads.
 * push() builds a UMessage of the given display type with a custom JSON payload and delivers it.
 * It then runs the main looper, takes the notification posted under the given id, fires its
 * content intent and runs the looper again. opened() then pops the activity that the tap started.
 * For custom payloads the "type" field picks the screen (web page, charge, VIP or chat), and
 * unreadable payloads fall back to a notice that opens the main screen.
 */
package com.welverex.sns.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.welverex.sns.MyApplication;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.ChargeActivity;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.activity.OpenVipActivity;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    private Application app;
    /**
     * me[0] is the uid and me[1] the token; both are expected appended to web page links.
     */
    private String[] me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestServer.login("me");
        // After consent the splash initialises the SDKs, which registers the push handler.
        PrefsHelper.getInstance().putString("LoginTip", "1");
        MyApplication.initThirdPartySdks();
    }

    private Notification push(String displayType, String custom, int id) throws Exception {
        UMessage msg = new UMessage();
        msg.display_type = displayType;
        msg.custom = custom;
        PushAgent.getInstance(app).deliverMessage(msg);
        ShadowLooper.idleMainLooper();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // getNotification returns null when nothing was posted under this id, so a wrong id fails
        // the test on the next line.
        Notification n = nm.getNotification(id);
        // Tapping the notification opens what its PendingIntent holds.
        n.contentIntent.send();
        // Lets the started activity be recorded before opened() reads it.
        ShadowLooper.idleMainLooper();
        return n;
    }

    private Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void passThroughMessagesOpenTheirScreens() throws Exception {
        Notification n = push(UMessage.DISPLAY_TYPE_CUSTOM, "{\"type\":\"system.h5\",\"data\":{\"uri\":"
                + "\"http://web.test/act?id=7\",\"uri_text\":\"活动\",\"content\":\"新活动上线\"}}", 0);
        // The payload's content becomes the notification's big text.
        assertEquals("新活动上线", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent web = opened();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // uid and token are joined with "&" because the link already carries a query.
        assertEquals("http://web.test/act?id=7&uid=" + me[0] + "&token=" + me[1], web.getStringExtra("url"));
        assertEquals("活动", web.getStringExtra("title"));

        // Each custom push reuses id 0 and replaces the earlier notification; only the screen it
        // opens is checked.
        push(UMessage.DISPLAY_TYPE_CUSTOM, "{\"type\":\"system.coin\",\"data\":{\"content\":\"金币不足\"}}", 0);
        assertEquals(ChargeActivity.class.getName(), opened().getComponent().getClassName());
        push(UMessage.DISPLAY_TYPE_CUSTOM, "{\"type\":\"system.vip\",\"data\":{\"content\":\"VIP\"}}", 0);
        assertEquals(OpenVipActivity.class.getName(), opened().getComponent().getClassName());

        n = push(UMessage.DISPLAY_TYPE_CUSTOM, "{\"type\":\"message.send\",\"data\":{\"fromUser\":{\"uid\":\"55\","
                + "\"nickname\":\"Amy\",\"level\":\"1\"},\"toUser\":{\"nickname\":\"me\"},\"data\":{\"msg\":\"hi\"}}}", 0);
        assertEquals("hi", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The sender's nickname is the big title, and the chat opens with the fromUser's uid and
        // nickname.
        assertEquals("Amy", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        Intent chat = opened();
        assertEquals(MineChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("55", chat.getStringExtra("toUid"));
        assertEquals("Amy", chat.getStringExtra("to_nickname"));

        // A payload that can't be read still shows the app's own notice, opening the main screen.
        push(UMessage.DISPLAY_TYPE_CUSTOM, "not json", 1);
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void notificationMessageOpensTheChatStartedByPush() throws Exception {
        Notification n = push(UMessage.DISPLAY_TYPE_NOTIFICATION, "{\"type\":\"message.send\",\"data\":{\"fromUser\":"
                + "{\"uid\":\"56\",\"nickname\":\"Bob\"},\"toUser\":{\"nickname\":\"me\"},\"data\":{\"msg\":\"hello\"}}}", 8532);
        assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent chat = opened();
        assertEquals(MineChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("56", chat.getStringExtra("toUid"));
        // The chat opened from this notification carries isStartByPush set to true.
        assertTrue(chat.getBooleanExtra("isStartByPush", false));

        // the next sender's push replaces it, and a tap opens the chat with that sender
        push(UMessage.DISPLAY_TYPE_NOTIFICATION, "{\"type\":\"message.send\",\"data\":{\"fromUser\":"
                + "{\"uid\":\"57\",\"nickname\":\"Cat\"},\"toUser\":{\"nickname\":\"me\"},\"data\":{\"msg\":\"hey\"}}}", 8532);
        assertEquals("57", opened().getStringExtra("toUid"));

        // a plain notification push, with no custom payload, is left to the one the SDK shows
        UMessage plain = new UMessage();
        // No assertions follow: the test passes if delivering a notification push with no custom
        // payload throws nothing.
        plain.display_type = UMessage.DISPLAY_TYPE_NOTIFICATION;
        PushAgent.getInstance(app).deliverMessage(plain);
        ShadowLooper.idleMainLooper();
    }
}
