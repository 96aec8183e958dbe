/*
 * Tests the profile screen of a user logged in as "Ann": the nickname and signature are edited
 * through an input popup, and sex and birthday through a picker dialog. The screen is then
 * reopened to check that the server kept every value. open builds the screen and waits until the
 * server's nickname shows, so later checks don't race the initial load. api, imported from
 * MyFragmentTest, returns the server's answer for a path and is used to confirm what the server
 * stored.
 */
package com.welverex.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.TestServer;

import static com.welverex.sns.fragment.MyFragmentTest.api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

@RunWith(RobolectricTestRunner.class)
public class EditPersonDataActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.login("Ann");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ActivityController<EditPersonDataActivity> open(String nickname) {
        ActivityController<EditPersonDataActivity> edit = Robolectric.buildActivity(EditPersonDataActivity.class).setup();
        // The nickname is what the server load fills in, so its arrival marks the screen as
        // loaded.
        TestServer.waitFor(() -> nickname.equals(text(edit.get(), R.id.tv_nickname)));
        return edit;
    }

    // The input popup that a tap on the nickname or signature row opens.
    private static View popup(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // Reads the latest popup from the application shadow and asserts that it is showing before
        // returning its content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    // In the picker dialog (button bar over columns), picks position in the first column and submits.
    private static void pick(int position) {
        // Finds the controls by position: the picker's child 1 holds the column list as its first
        // child, and child 0 is the button bar, whose second child submits. Changing that layout
        // order breaks this helper.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup picker = (ViewGroup) content.getChildAt(0);
        ((ListView) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).performItemClick(null, position, position);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void editsNicknameSignatureSexAndBirthdayAndShowsThemAgain() {
        ActivityController<EditPersonDataActivity> edit = open("Ann");
        EditPersonDataActivity activity = edit.get();
        assertEquals(activity.getString(R.string.un_fill_in), text(activity, R.id.tv_signature));

        View popup = popup(activity, R.id.rl_nickname);
        ((EditText) popup.findViewById(R.id.et_nick_name)).setText(" Bea ");
        popup.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> "Bea".equals(text(activity, R.id.tv_nickname)));

        popup = popup(activity, R.id.rl_signature);
        // Both popups use the et_nick_name field, and for the signature it starts empty instead of
        // holding the nickname.
        assertEquals("", ((EditText) popup.findViewById(R.id.et_nick_name)).getText().toString());
        ((EditText) popup.findViewById(R.id.et_nick_name)).setText(" Loves cats ");
        popup.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> "Loves cats".equals(text(activity, R.id.tv_signature)));
        // Confirms that the server stored the trimmed signature and not only the label.
        assertTrue(api("api/User.Info/getInfo").contains("\"text_signature\":\"Loves cats\""));

        activity.findViewById(R.id.rl_sex).performClick();
        // Position 0 of the sex column shows as "男" and is sent to the server as sex "1".
        pick(0);
        assertEquals("男", text(activity, R.id.tv_sex));
        TestServer.waitFor(() -> api("api/User.Info/getInfo").contains("\"sex\":\"1\""));

        activity.findViewById(R.id.rl_age).performClick();
        // The year column starts at 1900, so position 90 picks 1990. The other columns stay at
        // their defaults, which the expected 1990-05-18 relies on.
        pick(1990 - 1900);
        TestServer.waitFor(() -> api("api/User.Info/getInfo").contains("\"birthday\":\"1990-05-18\""));
        // Fully destroyed, so the second screen loads everything from the server again.
        edit.pause().stop().destroy();

        EditPersonDataActivity again = open("Bea").get();
        assertEquals("男", text(again, R.id.tv_sex));
        assertEquals("Loves cats", text(again, R.id.tv_signature));
        EditText input = popup(again, R.id.rl_signature).findViewById(R.id.et_nick_name);
        assertEquals("Loves cats", input.getText().toString());
        // Whole years between the birthday and today: one day before the 35th birthday gives 34.
        String age = String.valueOf(Period.between(LocalDate.of(1990, 5, 18), LocalDate.now()).getYears());
        assertEquals(age, text(again, R.id.tv_age));
    }

    @Test
    public void blankNicknameIsRefusedAndThePopupStays() {
        EditPersonDataActivity activity = open("Ann").get();
        View popup = popup(activity, R.id.rl_nickname);
        ((EditText) popup.findViewById(R.id.et_nick_name)).setText("   ");
        popup.findViewById(R.id.tv_save).performClick();
        assertEquals(activity.getString(R.string.please_enter_your_nickname), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("Ann", text(activity, R.id.tv_nickname));
    }
}
