/*
 * Exercises the pet tab that MainActivity opens on. The tab has three sections (hot, recommend,
 * vip) filled from the stub server, a banner pager, a draggable float button and a pull-down
 * refresh. launch waits until the hot and recommend lists have items and the vip list either has
 * items or its section is hidden, so one helper serves both the normal config and the one that
 * hides VIP pets. tap clears the activity's queue of started intents before clicking, so the
 * intent it returns came from that click, or is null. call, find and pull are shared with
 * PetListActivityTest.
 */
package com.welverex.sns.fragment;

import static com.welverex.sns.activity.PetListActivityTest.call;
import static com.welverex.sns.activity.PetListActivityTest.find;
import static com.welverex.sns.activity.PetListActivityTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.PetDetailedActivity;
import com.welverex.sns.activity.PetListActivity;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.bean.PetBean;
import com.welverex.sns.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PetListFragmentTest {

    private String[] user;
    private String base;

    @Before
    public void setUp() throws Exception {
        // base is the stub's URL, used to build the expected web links; user holds the uid at [0]
        // and the token at [1].
        base = TestServer.start().url();
        user = TestServer.login("tab user");
    }

    private static int count(MainActivity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private MainActivity launch() {
        MyApplication.initThirdPartySdks();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> count(a, R.id.hot_recycler_view) > 0 && count(a, R.id.recommend_recycler_view) > 0
                && (count(a, R.id.vip_recycler_view) > 0 || a.findViewById(R.id.rl_vip).getVisibility() == View.GONE));
        return a;
    }

    private static Intent tap(MainActivity a, View view) {
        // Drains every earlier intent, including those launch may have started, so a click that
        // starts nothing yields null instead of a stale intent.
        while (shadowOf(a).getNextStartedActivity() != null) {
            continue;
        }
        view.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void petTabShowsSectionsBannersAndFloatButton() {
        // Stored before launch; the button is then expected to open this page with
        // "?uid=…&token=…" appended.
        PrefsHelper.getInstance().putString("float_url", base + "/page/float.html");
        MainActivity a = launch();
        assertEquals(3, count(a, R.id.hot_recycler_view));
        assertEquals(5, count(a, R.id.recommend_recycler_view));
        assertEquals(2, count(a, R.id.vip_recycler_view));
        String login = "?uid=" + user[0] + "&token=" + user[1];
        Intent web = tap(a, a.findViewById(R.id.btn_float));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "/page/float.html" + login, web.getStringExtra("url"));
        // a drag moves the button and opens nothing, even when its last move has no whole-pixel change
        View button = a.findViewById(R.id.btn_float);
        float x = button.getX();
        long t = SystemClock.uptimeMillis();
        // DOWN at x=30, MOVE to x=10 (20 px left), MOVE to x=10.4, then UP at 10.4. The last move
        // changes x by only 0.4, under a whole pixel, yet the button must end exactly 20 px left
        // and start nothing.
        float[][] moves = {{30, 10}, {10, 10}, {10.4f, 10}, {10.4f, 10}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], moves[i][0], moves[i][1], 0));
        }
        // Runs anything posted by the touch handling, so a click it triggered would record an
        // intent before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(x - 20, button.getX(), 0f);

        assertEquals("pet_hot", tap(a, a.findViewById(R.id.rl_hot)).getStringExtra("type"));
        assertEquals("pet_recommend", tap(a, a.findViewById(R.id.rl_recommend)).getStringExtra("type"));
        Intent list = tap(a, a.findViewById(R.id.rl_vip));
        assertEquals(PetListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("pet_vip", list.getStringExtra("type"));

        RecyclerView hot = a.findViewById(R.id.hot_recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs in both directions; the layout then gives the
        // list rows, so position 0 has a view holder to click.
        hot.measure(0, 0);
        hot.layout(0, 0, 1080, 2000);
        Intent detail = tap(a, hot.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(PetDetailedActivity.class.getName(), detail.getComponent().getClassName());
        // The first hot pet is expected to carry pet_uid "3".
        assertEquals("3", detail.getStringExtra("pet_uid"));

        ViewPager pages = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        // Banner data arrives asynchronously; the pager is clicked only once it holds both pages.
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        Intent banner = tap(a, pages.getChildAt(0));
        // The test does not fix the page order, so the expected page comes from the first page's
        // title: "新宠上线" maps to new_pets.html and any other title to sign_gift.html; banner links
        // also get "&isDebug=0" after the login query.
        String page = "新宠上线".equals(banner.getStringExtra("title")) ? "new_pets" : "sign_gift";
        assertEquals(base + "/page/" + page + ".html" + login + "&isDebug=0", banner.getStringExtra("url"));
    }

    @Test
    public void reviewConfigHidesVipPetsAndFloatButton() {
        // Marks the config as saved and sets androidStatus to "1" before launch, so the activity
        // starts with this config in place.
        PrefsHelper.getInstance().putBoolean("hasSaveConfigInfo", true);
        PrefsHelper.getInstance().putString("androidStatus", "1");
        MainActivity a = launch();
        assertEquals(View.GONE, a.findViewById(R.id.rl_vip).getVisibility());
        // isShown is false because the parent section rl_vip is GONE.
        assertFalse(a.findViewById(R.id.vip_recycler_view).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.btn_float).getVisibility());
    }

    @Test
    public void pullDownReloadsTheSections() {
        MainActivity a = launch();
        BaseQuickAdapter recommend = (BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recommend_recycler_view))
                .getAdapter();
        // The first recommended pet is not owned before the purchase; after pet "1" is bought and
        // the list refreshed, the same position reads "1".
        assertEquals("0", ((PetBean) recommend.getData().get(0)).getHave_pet());
        call("api/pet.Pet/buy", "1");
        View layout = a.findViewById(R.id.swipeLayout);
        pull(layout, 1200);
        // The header shows its refreshing text right after the 1200-pixel pull and its finished
        // text only after the reload lands.
        assertNotNull(find(layout, "正在刷新..."));
        TestServer.waitFor(() -> "1".equals(((PetBean) recommend.getData().get(0)).getHave_pet()));
        TestServer.waitFor(() -> find(layout, "刷新完成") != null);
        // The reload replaces the section rather than appending, so the count stays at 5.
        assertEquals(5, recommend.getItemCount());
    }
}
