/*
 * Robolectric tests for PetListActivity against the stub server, which is started with the user
 * "lister" logged in before each test. open() launches the list for one "type" extra and waits
 * until its adapter has rows. The tests then drive it by taps, lifecycle steps or synthetic drags
 * from pull(), and check titles, row counts, started intents and button labels. rebind() binds
 * several beans into one holder to check that the adapters reset each row's views. call, pull,
 * find and rebind are public static so other tests can reuse them.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.adapter.PetCardAdapter;
import com.welverex.sns.adapter.PetHotRankCardAdapter;
import com.welverex.sns.adapter.PetHotRankListAdapter;
import com.welverex.sns.bean.PetBean;
import com.welverex.sns.bean.PetHotRankBean;
import com.welverex.sns.fragment.MyFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PetListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("lister");
    }

    /** Calls a pet API as the logged-in user, as the app does; returns the answer. */
    public static String call(String path, String petId) {
        // Passes "pet_id" as the parameter name, so petId goes out as pet_id.
        return MyFragmentTest.api(path, "pet_id", petId);
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) over a view and lets go. */
    public static void pull(View view, float dy) {
        // All four events share the down time t and step 10 ms apart, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // Down-drags start 10 px below the top and up-drags 10 px above the bottom, so the finger
        // stays inside the view. For example, dy = -600 on a 2000 px view starts at 1990, moves to
        // 1930 and then 1390, and lifts at 1390.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The first move covers a tenth of dy and the second the whole of it. With dy = 1200 from
        // y = 10, the finger goes to 130 and then 1210.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /**
     * findViewsWithText matches text that contains the label, ignoring case; the first match in
     * view-tree order wins, and null means no match.
     */
    public static View find(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private ActivityController<PetListActivity> open(String type) {
        // The "type" extra selects which list the activity loads and which title it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetListActivity.class).putExtra("type", type);
        ActivityController<PetListActivity> c = Robolectric.buildActivity(PetListActivity.class, intent).setup();
        RecyclerView list = c.get().findViewById(R.id.pet_recycler_view);
        // Waits until at least one row has arrived, so callers can read rows and holders at once.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return c;
    }

    @Test
    public void eachTypeListsItsPetsAndTapOpensDetail() {
        // Buys pet 6 first so the "pet_my" case has an owned pet; that case then expects "6" as
        // the first row's pet_uid.
        call("api/pet.Pet/buy", "6");
        // Each case holds the type extra, the expected title, the expected row count and the
        // pet_uid expected in the first row's detail intent.
        String[][] cases = {{"pet_hot", "推荐热宠", "7", "3"}, {"pet_vip", "VIP宠物", "2", "4"},
                {"pet_recommend", "推荐宠物", "5", "1"}, {"pet_my", "我的宠物", "1", "6"}};
        for (String[] c : cases) {
            ActivityController<PetListActivity> screen = open(c[0]);
            PetListActivity a = screen.get();
            RecyclerView list = a.findViewById(R.id.pet_recycler_view);
            assertEquals(c[1], ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
            // c[0] is the assertion message, so a failure names the list type.
            assertEquals(c[0], Integer.parseInt(c[2]), list.getAdapter().getItemCount());
            // With a zero (UNSPECIFIED) measure and a 1080x4000 layout, rows get view holders;
            // without layout, findViewHolderForAdapterPosition(0) returns null.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            if ("pet_my".equals(c[0])) {
                // my pets show their expiry line
                assertTrue(row.findViewById(R.id.tv_use_count).isShown());
                assertEquals("有效期至：永久", ((TextView) row.findViewById(R.id.tv_use_count)).getText().toString());
            }
            row.performClick();
            // getNextStartedActivity consumes the intent, so each case reads only the start made
            // by its own click.
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(PetDetailedActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(c[0], c[3], detail.getStringExtra("pet_uid"));
            // Each screen is torn down before the next type is opened.
            screen.pause().stop().destroy();
        }
    }

    // Coming back from a pet's detail, where it was bought, reloads the list from the top: the same rows, fresh state.
    @Test
    public void returnFromDetailReloadsTheFirstPage() {
        ActivityController<PetListActivity> screen = open("pet_recommend");
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) screen.get().findViewById(R.id.pet_recycler_view)).getAdapter();
        // Pausing and stopping stands in for leaving to the detail screen; the purchase happens
        // while the list is stopped.
        screen.pause().stop();
        call("api/pet.Pet/buy", ((PetBean) adapter.getData().get(0)).getPet_id());
        screen.restart().resume();
        // Restart and resume must refetch, so the first row's have_pet turns "1". A count of still
        // 5 shows the first page replaced the rows rather than being appended.
        TestServer.waitFor(() -> "1".equals(((PetBean) adapter.getData().get(0)).getHave_pet()));
        assertEquals(5, adapter.getItemCount());
    }

    // A reused card or row shows the buy label and rank badge of the pet bound now, not those of the one before.
    @Test
    public void reusedCardsShowTheirOwnButtonAndRank() {
        // The owned, rank-1 bean is bound first and the other, rank-12 bean second. Only the state
        // after the second bind is checked, so anything the first bind set must be undone.
        String owned = "{\"have_pet\":\"1\",\"pet_type\":\"0\",\"pet_rank\":\"1\"}";
        String other = "{\"have_pet\":\"0\",\"pet_type\":\"0\",\"pet_rank\":\"12\"}";
        Gson gson = new Gson();
        View card = rebind(new PetCardAdapter(null), gson.fromJson(owned, PetBean.class), gson.fromJson(other, PetBean.class));
        assertEquals("领养", ((TextView) card.findViewById(R.id.tv_buy)).getText().toString());
        card = rebind(new PetHotRankCardAdapter(null), gson.fromJson(owned, PetHotRankBean.class),
                gson.fromJson(other, PetHotRankBean.class));
        assertEquals("领养", ((TextView) card.findViewById(R.id.tv_buy)).getText().toString());
        // The rank badge must be hidden for rank 12 even though the rank-1 bind before it used the
        // same view.
        assertEquals(View.GONE, card.findViewById(R.id.iv_top).getVisibility());
        View row = rebind(new PetHotRankListAdapter(null), gson.fromJson(owned, PetHotRankBean.class),
                gson.fromJson(other, PetHotRankBean.class));
        assertEquals(View.GONE, row.findViewById(R.id.iv_top).getVisibility());
    }

    /** Binds the rows one after another into one holder, as a list reuses a row's views; returns that view. */
    @SafeVarargs
    public static <T> View rebind(BaseQuickAdapter<T, BaseViewHolder> adapter, T... rows) {
        // Arrays.asList is fixed-size, so a fresh ArrayList is handed to the adapter.
        adapter.setNewData(new ArrayList<>(Arrays.asList(rows)));
        // The RecyclerView with its layout manager only serves as the parent to inflate the holder
        // into.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // One holder is made for row 0's view type; all rows are bound into it, so they are
        // assumed to share that type.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        for (int i = 0; i < rows.length; i++) {
            // The binds run in order, so the returned view shows the last row plus whatever
            // earlier binds left behind.
            adapter.onBindViewHolder(holder, i);
        }
        return holder.itemView;
    }

    @Test
    public void loadMoreAsksAfterTheLastRowAndRefreshReplacesTheList() {
        PetListActivity a = open("pet_recommend").get();
        RecyclerView list = a.findViewById(R.id.pet_recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // No pet is owned yet, so the later refresh check can see the first row change.
        assertEquals("0", ((PetBean) adapter.getData().get(0)).getHave_pet());
        View layout = a.findViewById(R.id.refreshLayout);
        list.scrollToPosition(4);
        // Scrolling to the last row is not enough; the test waits until the list can no longer
        // scroll down, so the up-drag reaches the load-more footer.
        TestServer.waitFor(() -> !list.canScrollVertically(1));
        pull(layout, -600);
        // The loading label must appear during the request, and the finished label must follow it.
        assertNotNull(find(layout, "正在加载..."));
        TestServer.waitFor(() -> find(layout, "加载完成") != null);
        // Still 5 rows: load-more added none.
        assertEquals(5, adapter.getItemCount());

        // Pet 1 is bought so the refreshed first row differs from the cached one.
        call("api/pet.Pet/buy", "1");
        list.scrollToPosition(0);
        TestServer.waitFor(() -> !list.canScrollVertically(-1));
        // A 1200 px down-drag from the top triggers refresh; the refreshing label must show.
        pull(layout, 1200);
        assertNotNull(find(layout, "正在刷新..."));
        TestServer.waitFor(() -> "1".equals(((PetBean) adapter.getData().get(0)).getHave_pet()));
        // The first row turning owned while the count stays 5 shows that refresh replaced the list
        // rather than appending to it.
        assertEquals(5, adapter.getItemCount());
    }
}
