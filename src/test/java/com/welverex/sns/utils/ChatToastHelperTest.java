/*
 * Checks the in-app notice for a message from another user. With MainActivity open and the SDKs
 * started, a text from Amy raises a toast whose custom view shows her nickname and the text.
 * Tapping that view opens MineChatActivity for her, with click_toast set to "1".
 */
package com.welverex.sns.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatToastHelperTest {

    @Test
    public void messageFromAnotherUserShowsToastThatOpensTheChat() throws Exception {
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        String[] amy = server.addUser("Amy");
        // Signed in after consent: the splash has initialised the SDKs.
        PrefsHelper.getInstance().putString("LoginTip", "1");
        MyApplication.initThirdPartySdks();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Amy writes until the app's socket has signed in and the message arrives.
        int[] step = {0};
        TestServer.waitFor(() -> {
            if (step[0]++ % 10 == 0) {
                server.sendText(amy[0], me[0], "在吗");
            }
            return ShadowToast.getLatestToast() != null;
        });
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Amy", ((TextView) view.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("在吗", ((TextView) view.findViewById(R.id.tv_message)).getText().toString());

        view.findViewById(R.id.view_layout).performClick();
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        // The main screen may start other activities first, so older intents are skipped until the
        // chat's comes up. A null means none was started, and the test then ends with a
        // NullPointerException at the next line.
        while (chat != null && !MineChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(main.get()).getNextStartedActivity();
        }
        assertEquals(amy[0], chat.getStringExtra("toUid"));
        assertEquals("Amy", chat.getStringExtra("to_nickname"));
        assertEquals("1", chat.getStringExtra("click_toast"));
        main.destroy();
    }
}
