package com.welverex.sns.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.adapter.FriendChatAdapter;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    private final List<Throwable> subscriberErrors = new ArrayList<>();

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberErrors.add(event.throwable);
    }

    // A chat opened from a push connects the socket (ws://imBackUpDomain:backUpPort), logs in, receives message.send
    // for its peer, and leaving it disconnects and lands on MainActivity.
    @Test
    public void pushChatConnectsLogsInReceivesAndDisconnectsOnLeave() throws Exception {
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        String[] peer = server.addUser("peer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineChatActivity.class)
                .putExtra("toUid", peer[0]).putExtra("to_nickname", "peer").putExtra("isStartByPush", true);
        MineChatActivity chat = Robolectric.buildActivity(MineChatActivity.class, intent).setup().get();
        TestServer.waitFor(() -> server.online(me[0]));

        server.sendText(peer[0], me[0], "hello over the socket");
        List<MyCustomeChatBean> rows = rows(chat);
        TestServer.waitFor(() -> !rows.isEmpty());
        assertEquals("hello over the socket", rows.get(0).getData().getMsg());
        // the chat acknowledges the peer's message with message.read
        TestServer.waitFor(() -> server.unread(me[0], peer[0]) == 0);

        chat.finish();
        assertEquals(MainActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        TestServer.waitFor(() -> !server.online(me[0]));
    }

    private static List<MyCustomeChatBean> rows(MineChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.friend_chat_rv);
        return ((FriendChatAdapter) list.getAdapter()).getData();
    }

    // A call-cancel frame is posted as its own bean; it no longer reaches the chat's SocketBaseBean<MessageSocketBean>
    // subscriber under the erased type (where getData() threw ClassCastException).
    @Test
    public void callCancelFrameDoesNotReachChatSubscribers() throws Exception {
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        String[] peer = server.addUser("peer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineChatActivity.class)
                .putExtra("toUid", peer[0]).putExtra("to_nickname", "peer").putExtra("isStartByPush", true);
        MineChatActivity chat = Robolectric.buildActivity(MineChatActivity.class, intent).setup().get();
        TestServer.waitFor(() -> server.online(me[0]));
        EventBus.getDefault().register(this);
        try {
            server.pushFrame(me[0], "live.cancel", Collections.singletonMap("room_id", "1"));
            server.sendText(peer[0], me[0], "after cancel");
            TestServer.waitFor(() -> !rows(chat).isEmpty());
            assertEquals(Collections.emptyList(), subscriberErrors);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
