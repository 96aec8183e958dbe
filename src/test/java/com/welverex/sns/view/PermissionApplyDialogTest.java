/*
 * Checks PermissionApplyDialog on a bare Activity. Each option asks the system for its own
 * permissions. Once all three have been chosen, or the all-at-once control is used, the dialog
 * closes and posts the string "bind_phone_tag" on EventBus. setUp registers the test as a String
 * subscriber, builds the activity and shows the dialog, and tearDown unregisters.
 */
package com.welverex.sns.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.welverex.sns.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionApplyDialogTest {

    /**
     * Every String posted to EventBus while the test is registered, in order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private PermissionApplyDialog dialog;

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new PermissionApplyDialog(activity);
        dialog.show();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clicks a control, runs the main looper so anything the click posted runs, and reads the
     * permission names from the next intent the activity started.
     */
    private String[] tap(int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The system's permission screen is started with the names asked for.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // Activity.requestPermissions puts this extra on the intent it starts, so it names exactly
        // the permissions in that one request.
        return ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    @Test
    public void eachChoiceAsksForItsPermissionUntilAllAreChosen() {
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, tap(R.id.camera_permission_rb));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, tap(R.id.voice_permission_rb));
        // After two of the three choices, the dialog stays open and nothing has been posted.
        assertTrue(dialog.isShowing());
        assertTrue(events.isEmpty());
        // Storage asks for read and write together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, tap(R.id.io_permission_rb));
        assertFalse(dialog.isShowing());
        assertEquals("bind_phone_tag", events.get(0));
    }

    @Test
    public void allAtOnceAsksForEveryPermission() {
        // back_layout asks for all four permissions in one request.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                tap(R.id.back_layout));
        // The choices are also marked as checked, and the voice button is the one checked here.
        assertTrue(((RadioButton) dialog.findViewById(R.id.voice_permission_rb)).isChecked());
        assertFalse(dialog.isShowing());
        assertTrue(events.contains("bind_phone_tag"));
    }
}
