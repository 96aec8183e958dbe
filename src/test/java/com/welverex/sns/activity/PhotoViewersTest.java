/*
 * Tests opening the photo viewer from a picture in a square-feed moment. The stub server gets an
 * author and a three-picture moment, and MainActivity switches to the square tab. The second
 * thumbnail is then tapped. The started intent is fed into PhotoSquareActivity, whose title and
 * pager position are checked after swipes and the back button. swipe() builds a horizontal drag
 * from fractions of the view width.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.TestServer;
import com.welverex.sns.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewersTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("viewer");
        MyApplication.initThirdPartySdks();
    }

    @Test
    public void tapMomentPictureOpensViewerThereAndSwipes() {
        // Index 0 of the returned array is passed as the moment's owner.
        String[] author = server.addUser("author");
        server.addMoment(author[0], "three", server.url() + "/img/x1.png", server.url() + "/img/x2.png",
                server.url() + "/img/x3.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.square_rb).performClick();
        // The feed view only exists after the tab's content is attached, so both the view and its
        // first holder are awaited.
        TestServer.waitFor(() -> main.findViewById(R.id.moments_rv) != null
                && ((RecyclerView) main.findViewById(R.id.moments_rv)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView feed = main.findViewById(R.id.moments_rv);
        RecyclerView images = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_rv);
        TestServer.waitFor(() -> images.findViewHolderForAdapterPosition(1) != null);
        // Taps the second thumbnail. The viewer must open at pager item 1 with title "2/3": the
        // pager counts from 0 and the title from 1.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Read from the application's shadow, which records starts made through any context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoSquareActivity.class.getName(), started.getComponent().getClassName());

        PhotoSquareActivity viewer = Robolectric.buildActivity(PhotoSquareActivity.class, started).setup().get();
        TextView title = viewer.findViewById(R.id.title_tv);
        ViewPager pager = viewer.findViewById(R.id.photo_view_pager);
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // Dragging from 90% to 10% of the width moves one page forward, to 3/3. The two reverse
        // drags below go back two pages, to 1/3.
        swipe(pager, 0.9f, 0.1f);
        assertEquals("3/3", title.getText().toString());
        swipe(pager, 0.1f, 0.9f);
        swipe(pager, 0.1f, 0.9f);
        assertEquals("1/3", title.getText().toString());
        viewer.findViewById(R.id.back_img).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static void swipe(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Drags run along the vertical middle of the view.
        float y = v.getHeight() / 2f;
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Math.min caps the step at 4, so events 0 to 4 move evenly and the UP event repeats
            // the last x. With width 1000, from 0.9 to 0.1 gives 900, 700, 500, 300, 100, 100.
            float x = v.getWidth() * (from + (to - from) * Math.min(i, 4) / 4f);
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x, y, 0);
            v.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
        // The condition holds at once; the call is made only for what waitFor runs before it
        // checks, so the title is read after the page change settles.
        TestServer.waitFor(() -> true);
    }
}
