/*
 * Tests the message tab against the stub server. Bob sends two texts to the logged-in user, and
 * MainActivity switches to the message tab. The single conversation row must show Bob's name, the
 * latest text and an unread count of 2. Tapping the row opens MineChatActivity with Bob's uid as
 * "toUid", and the customer-service entry opens CustomeChatActivity.
 */
package com.welverex.sns.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.CustomeChatActivity;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    @Test
    public void messageTabListsConversationsAndOpensChats() throws Exception {
        StubServer server = TestServer.start();
        String me = TestServer.login("me")[0];
        MyApplication.initThirdPartySdks();
        // Index 0 of addUser's array is Bob's uid, used as sender and later as the expected
        // "toUid".
        String bob = server.addUser("Bob")[0];
        server.sendText(bob, me, "hello");
        server.sendText(bob, me, "are you there");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.message_rb).performClick();
        // The looper is idled so the tab switch's view work runs before chat_list_rv is looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.chat_list_rv);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Two texts from one sender make one conversation row.
        assertEquals(1, list.getAdapter().getItemCount());
        // An exact 1080x1920 measure and layout give the rows view holders to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("are you there", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // The unread count equals the two texts sent.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MineChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra("toUid"));

        main.findViewById(R.id.custom_service_layout).performClick();
        assertEquals(CustomeChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
