/*
 * Tests the square tab's moments feed: the empty state, refresh and paged load-more, toggling a
 * like, the comment popup including a failed send, reporting, opening chat from an avatar, and the
 * login check before publishing. Each test starts a stub server, logs in "me" and adds a second
 * user "other" as an author. openSquare then switches to the tab and waits until the feed has data
 * or the empty tip exists. Moments are seeded before openSquare so the first fetch returns them,
 * newest first. row() scrolls to a position and waits for its view holder, since rows off screen
 * have none.
 */
package com.welverex.sns.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.ComplainActivity;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.server.StubServer;
import com.welverex.sns.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

// The server keeps its moments for the whole class: a_ runs first, on an empty square.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {
    private StubServer server;
    private String[] me;
    private String[] other;
    /**
     * Every test calls openSquare, which sets this; tearDown destroys it unconditionally.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = TestServer.login("me");
        // addUser's result carries the new user's uid at [0], used as the moments' author and the
        // expected chat and complaint target.
        other = server.addUser("other");
        MyApplication.initThirdPartySdks();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void a_feedShowsEmptyThenRefreshReplacesAndLoadMoreAppends() {
        openSquare();
        // The tips view exists only once the empty state is shown, so null is checked before
        // isShown.
        TestServer.waitFor(() -> main.findViewById(R.id.tv_tips) != null && main.findViewById(R.id.tv_tips).isShown());
        assertEquals("暂无数据", text(main, R.id.tv_tips));
        // 21 moments, m1 to m21, each with two image URLs: one more than the 20 the first page
        // holds, so load-more appends exactly one.
        for (int i = 1; i <= 21; i++) {
            server.addMoment(other[0], "m" + i, server.url() + "/img/a" + i + ".png", server.url() + "/img/b" + i + ".png");
        }
        View refresh = main.findViewById(R.id.refreshLayout);
        // Dragging from 10% to 90% of the height pulls down to refresh; the newest moment, m21,
        // comes first.
        drag(refresh, refresh.getHeight() * 0.1f, refresh.getHeight() * 0.9f);
        TestServer.waitFor(() -> count() == 20);
        View row = row(0);
        assertEquals("m21", text(row, R.id.tv_content));
        assertEquals("other", text(row, R.id.tv_name));
        assertEquals("ID：" + other[0], text(row, R.id.tv_id));
        // With zero likes and comments the counters show their labels in place of a number.
        assertEquals("赞", text(row, R.id.tv_follow));
        assertEquals("评论", text(row, R.id.tv_comments));
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.image_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_report).getVisibility());

        // Advances the main looper two seconds so the refresh header has closed before the
        // load-more drag.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the refresh header closes
        rv().scrollToPosition(19);
        // Waits until the list cannot scroll further down, so the upward drag reaches the footer
        // and triggers load-more.
        TestServer.waitFor(() -> !rv().canScrollVertically(1));
        drag(refresh, refresh.getHeight() * 0.9f, refresh.getHeight() * 0.1f);
        TestServer.waitFor(() -> count() == 21);
        assertEquals("m1", text(row(20), R.id.tv_content));
    }

    @Test
    public void likeThenUnlikeShowsServerCount() {
        server.addMoment(other[0], "like me");
        openSquare();
        row(0).findViewById(R.id.tv_follow).performClick();
        // After a like the counter shows the server's count "1"; unliking brings the label back.
        TestServer.waitFor(() -> "1".equals(text(row(0), R.id.tv_follow)));
        row(0).findViewById(R.id.tv_follow).performClick();
        TestServer.waitFor(() -> "赞".equals(text(row(0), R.id.tv_follow)));
    }

    @Test
    public void commentPopupSendsAndRowShowsIt() {
        server.addMoment(other[0], "comment me");
        openSquare();
        row(0).findViewById(R.id.tv_comments).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.iv_send) != null);
        // a tap on send with nothing typed sends nothing
        Map<String, String> sent = server.lastParams("api/Third.Moments/addComment");
        tap(main.findViewById(R.id.iv_send));
        assertSame(sent, server.lastParams("api/Third.Moments/addComment"));
        // A click with the input still empty shows the prompt toast instead of sending.
        main.findViewById(R.id.iv_send).performClick();
        TestServer.waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) main.findViewById(R.id.et_input_content)).setText("nice one");
        main.findViewById(R.id.iv_send).performClick();
        TestServer.waitFor(() -> "1".equals(text(row(0), R.id.tv_comments)));
        RecyclerView comments = row(0).findViewById(R.id.comments_rv);
        TestServer.waitFor(() -> comments.getChildCount() == 1);
        assertEquals("：nice one", text(comments.getChildAt(0), R.id.tv_content));

        // a comment the server can't be reached for comes back into the input, with a notice
        row(0).findViewById(R.id.tv_comments).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.et_input_content) != null);
        ((EditText) main.findViewById(R.id.et_input_content)).setText("not lost");
        // Pointing the stored API domain at port 1 on the loopback address makes the send fail;
        // the old value is restored after the failure toast so later requests reach the stub
        // again.
        String api = PrefsHelper.getInstance().getString("apiBackUpDomain", "");
        PrefsHelper.getInstance().putString("apiBackUpDomain", "http://127.0.0.1:1");
        main.findViewById(R.id.iv_send).performClick();
        TestServer.waitFor(() -> main.getString(R.string.submit_fail_toast).equals(ShadowToast.getTextOfLatestToast()));
        PrefsHelper.getInstance().putString("apiBackUpDomain", api);
        assertEquals("not lost", text(main, R.id.et_input_content));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts its click on ACTION_UP, so the looper is run to let any click handler act
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportOpensComplaintForAuthorAndOwnRowHasNoReport() {
        server.addMoment(other[0], "report me");
        server.addMoment(me[0], "mine");
        openSquare();
        // Row 0 is the user's own moment, added last, and has no report button.
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_report).getVisibility());
        row(1).findViewById(R.id.tv_report).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.tv_close) != null);
        ((View) main.findViewById(R.id.tv_close).getParent()).findViewById(R.id.tv_report).performClick();
        // Read from the application's shadow, which records activities started from any context,
        // the popup included.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(other[0], started.getStringExtra("toUid"));
    }

    @Test
    public void avatarOpensChatWithAuthorButNotWithSelf() {
        server.addMoment(other[0], "chat me");
        server.addMoment(me[0], "me again");
        openSquare();
        row(0).findViewById(R.id.iv_head).performClick();
        // Row 0 is the user's own moment: a toast and no started activity.
        assertEquals("亲，不能和自己聊天", ShadowToast.getTextOfLatestToast());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(app.getNextStartedActivity());
        row(1).findViewById(R.id.iv_head).performClick();
        Intent started = app.getNextStartedActivity();
        assertEquals(MineChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(other[0], started.getStringExtra("toUid"));
        assertEquals("other", started.getStringExtra("to_nickname"));
    }

    @Test
    public void publishNeedsLogin() {
        openSquare();
        // The token is cleared only after the tab has opened, so only the publish click sees the
        // missing login.
        com.welverex.sns.utils.UserPrefs.getInstance().putString("user_token", "");
        main.findViewById(R.id.iv_fabu).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void openSquare() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.square_rb).performClick();
        // moments_rv is null until the fragment inflates. Either rows or the tip means the first
        // fetch has been handled.
        TestServer.waitFor(() -> main.findViewById(R.id.moments_rv) != null && (count() > 0
                || main.findViewById(R.id.tv_tips) != null));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains intents started during launch so a test's getNextStartedActivity sees only its
        // own.
        while (app.getNextStartedActivity() != null) {
            app.getNextStartedActivity();
        }
    }

    private RecyclerView rv() {
        return main.findViewById(R.id.moments_rv);
    }

    private int count() {
        RecyclerView.Adapter a = rv().getAdapter();
        // The adapter is null before the first bind; the count is the adapter's data size, not its
        // laid-out children.
        return a == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter) a).getData().size();
    }

    private View row(int position) {
        rv().scrollToPosition(position);
        TestServer.waitFor(() -> rv().findViewHolderForAdapterPosition(position) != null);
        // findViewHolderForAdapterPosition gives null for positions not laid out, hence the scroll
        // and wait before it.
        return rv().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object parent, int id) {
        // parent must be a View or the MainActivity; anything else throws ClassCastException.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // DOWN at fromY, MOVE a quarter of the way, MOVE to toY, UP at toY. For a height of 1000
        // dragged from 100 to 900 that is 100, 300, 900, 900, with events 20 ms apart.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
