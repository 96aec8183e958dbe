/*
 * Drives MineChatActivity against the local StubServer from TestServer under Robolectric and
 * checks the socket from outside: the server's online and unread state, the chat list's adapter
 * rows, and EventBus events. Each test starts a fresh server, logs in "me", adds a "peer" and
 * opens the chat as if from a push. TestServer.waitFor then polls until the server lists the user
 * as online before any frame is pushed. The test instance itself subscribes to EventBus for
 * heartbeat failures and subscriber exceptions. It registers only around the frames under test and
 * unregisters in finally, so a failed assertion does not leave it on the default bus.
 */
package com.welverex.sns.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.adapter.FriendChatAdapter;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.bean.SendRoomHeartFailEvent;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    /**
     * Collects every throwable EventBus reports from any subscriber while this instance is
     * registered; the cancel test expects it to stay empty.
     */
    private final List<Throwable> subscriberErrors = new ArrayList<>();

    /**
     * EventBus posts a SubscriberExceptionEvent when another subscriber throws, so an exception
     * inside the app's own handlers shows up here and is not only logged.
     */
    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberErrors.add(event.throwable);
    }

    // A chat opened from a push connects the socket (wss://imBackUpDomain:backUpPort), logs in, receives message.send
    // for its peer, and leaving it disconnects and lands on MainActivity.
    @Test
    public void pushChatConnectsLogsInReceivesAndDisconnectsOnLeave() throws Exception {
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        String[] peer = server.addUser("peer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineChatActivity.class)
                .putExtra("toUid", peer[0]).putExtra("to_nickname", "peer").putExtra("isStartByPush", true);
        // setup() takes the activity through create, start and resume, so the chat is live before
        // the wait below.
        MineChatActivity chat = Robolectric.buildActivity(MineChatActivity.class, intent).setup().get();
        // Waits until the server lists the user as online, so the text below goes over a connected
        // socket.
        TestServer.waitFor(() -> server.online(me[0]));

        server.sendText(peer[0], me[0], "hello over the socket");
        List<MyCustomeChatBean> rows = rows(chat);
        // Polls until the pushed message has become a row in the chat's adapter.
        TestServer.waitFor(() -> !rows.isEmpty());
        assertEquals("hello over the socket", rows.get(0).getData().getMsg());
        // the chat acknowledges the peer's message with message.read
        TestServer.waitFor(() -> server.unread(me[0], peer[0]) == 0);

        // Finishing the push-started chat must start MainActivity, which is read back from the
        // shadow's record of started activities.
        chat.finish();
        assertEquals(MainActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Leaving the chat closes the socket, so the server drops the user from its online list.
        TestServer.waitFor(() -> !server.online(me[0]));
    }

    /**
     * Counts SendRoomHeartFailEvent posts; each one stands for one heartbeat that went out and got
     * its answer.
     */
    private int roomHearts;

    // The stand-in knows no live rooms, so every heartbeat's HTTP call answers with a failure event.
    @Subscribe
    public void onRoomHeartFail(SendRoomHeartFailEvent event) {
        roomHearts++;
    }

    // A match starts its room's heartbeat (every 5 s); a second live.create replaces the running loop instead of
    // adding one, and live.close stops it.
    @Test
    public void roomHeartbeatRunsOnceAndStopsWhenTheRoomCloses() throws Exception {
        // frames come only as the clock is moved: the chat's notice strip scrolls for ever and would hold an idle
        ShadowChoreographer.setPaused(true);
        StubServer server = TestServer.start();
        String[] me = TestServer.login("me");
        String[] peer = server.addUser("peer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineChatActivity.class)
                .putExtra("toUid", peer[0]).putExtra("to_nickname", "peer").putExtra("isStartByPush", true);
        Robolectric.buildActivity(MineChatActivity.class, intent).setup();
        TestServer.waitFor(() -> server.online(me[0]));
        // Registered only now and unregistered in finally, so the default bus holds no reference
        // to this instance after the test.
        EventBus.getDefault().register(this);
        try {
            // live.create carries the room under data.roomId, while live.close below carries
            // room_id at the top level.
            Object room = Collections.singletonMap("data", Collections.singletonMap("roomId", "7"));
            // Two creates for the same room: if each one added its own loop, the 10 s below would
            // count 4 heartbeats instead of 2.
            server.pushFrame(me[0], "live.create", room);
            server.pushFrame(me[0], "live.create", room);
            // Waits for the first answer, so the loop is known to be running before the counting
            // starts.
            TestServer.waitFor(() -> roomHearts > 0);
            int before = settledHearts();
            // 10 000 ms at a 5 s interval gives exactly 2 heartbeats from a single loop.
            advance(10000);
            assertEquals(2, settledHearts() - before);

            // After live.close, another 10 s of clock must add no heartbeat at all.
            server.pushFrame(me[0], "live.close", Collections.singletonMap("room_id", "7"));
            before = settledHearts();
            advance(10000);
            assertEquals(0, settledHearts() - before);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    // Moves the main looper's clock on in 100 ms steps, letting the network answer between them.
    private static void advance(long millis) throws InterruptedException {
        // 100 steps of 100 ms make 10 000 ms. Each step runs the main-looper tasks due in that
        // slice. The 10 ms sleep then lets the HTTP call on its own thread post its answer back
        // before the clock moves again.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    // The heartbeats answered so far, once the calls in flight have landed (the clock stands still meanwhile).
    private int settledHearts() throws InterruptedException {
        // Forty rounds of idle plus a 10 ms sleep come to about 400 ms of real time.
        // idleMainLooper() without a duration does not move the clock, so answers already in
        // flight post their events while no new heartbeat falls due.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return roomHearts;
    }

    /**
     * Reads the messages the chat shows by going through the RecyclerView's adapter.
     */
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
            // The cancel frame comes first and a normal message after it. Once that message shows
            // as a row, the cancel has been handled, so any exception it caused in a subscriber is
            // already in subscriberErrors.
            server.pushFrame(me[0], "live.cancel", Collections.singletonMap("room_id", "1"));
            server.sendText(peer[0], me[0], "after cancel");
            TestServer.waitFor(() -> !rows(chat).isEmpty());
            assertEquals(Collections.emptyList(), subscriberErrors);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
