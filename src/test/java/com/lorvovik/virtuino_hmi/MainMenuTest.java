/*
 * Walks the main menu as a user would: it opens the menu, reads every item's menu ID, clicks each
 * one through JobUi and checks the screen, dialog or state change it causes. Started activities
 * are checked through the intents Robolectric records, and dialogs through their views and joined
 * texts. A second test leaves edit mode first, checks that the menu then hides items, and checks
 * that unlocking enters edit mode again and stores it in the preferences.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The main menu; each of its items opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachMenuItemOpensItsScreenOrDialog() {
        ActivityMain activity = JobUi.startPastNotice();

        ListView list = JobUi.openMenu(activity);
        List<Integer> ids = new ArrayList<>();
        // The IDs are read before the dialog closes, because each later click opens a fresh menu.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((ClassMainMenuItem) list.getItemAtPosition(i)).menuID);
        // the menu takes the dialog theme's minimum width, so its texts read in full
        ShadowLooper.idleMainLooper();
        // The menu's window is only measured after the looper runs, so its width is checked
        // against half the activity's width only after idling.
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        ShadowDialog.getLatestDialog().dismiss();
        // The app starts in edit mode, where the menu shows 18 items.
        assertEquals(18, ids.size());

        for (int id : ids) {
            // Old intents are cleared first, so assertOpened only sees the screen this click
            // starts.
            JobUi.drainIntents(activity);
            assertTrue(JobUi.clickMenu(activity, id));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog can be one that is already closed, so its texts are used only
            // while it is showing.
            String texts = dialog.isShowing() ? JobUi.texts(dialog) : "";
            switch (id) {
                case 123: // connect: the new project's enabled emulator joins the connection bar
                    assertEquals(1, ActivityMain.enabledServersList.size());
                    assertEquals(2, ActivityMain.RL_connection_bar.getChildCount());
                    break;
                case 124: // disconnect
                    assertEquals(0, ActivityMain.enabledServersList.size());
                    assertEquals(0, ActivityMain.connectionState);
                    break;
                case 125: assertOpened(activity, ActivityServers.class); break;
                case 114: assertNotNull(dialog.findViewById(R.id.CB_alarm)); break;
                case 115: assertNotNull(dialog.findViewById(R.id.CB_send_email)); break;
                case 100: // new project asks first; "no" keeps the project
                    // The string resource holds HTML tags, which the shown text lacks, so the tags
                    // are stripped and only the first 10 characters are compared.
                    assertTrue(texts.contains(activity.getString(R.string.main_new_project_intro).replaceAll("<[^>]*>", "").substring(0, 10)));
                    dialog.findViewById(R.id.TV_NO).performClick();
                    assertEquals(1, ActivityMain.panels.size());
                    break;
                case 101: {
                    // Load is started for a result, so it shows up in the for-result queue with
                    // TYPE 0, whereas save (102) uses TYPE 1.
                    ShadowActivity.IntentForResult load = Shadows.shadowOf(activity).getNextStartedActivityForResult();
                    assertEquals(ActivityLoadSave.class.getName(), load.intent.getComponent().getClassName());
                    assertEquals(0, load.intent.getIntExtra("TYPE", -1));
                    assertEquals(ActivityMain.REQUEST_CODE, load.requestCode);
                    break;
                }
                case 102: assertEquals(1, assertOpened(activity, ActivityLoadSave.class).getIntExtra("TYPE", -1)); break;
                case 103: // already in edit mode: it stays there (EditModeTest covers the unlock)
                    assertTrue(ActivityMain.editMode);
                    break;
                case 104: assertNotNull(dialog.findViewById(R.id.CB_auto_start)); break;
                case 105: assertOpened(activity, ActivityAbout.class); break;
                case 111: assertTrue(texts.contains(activity.getString(R.string.tutorial_01_name))); break;
                case 113: assertTrue(texts.contains(activity.getString(R.string.system_button_panel_select))); break;
                case 106: assertEquals("demo.vrc", assertOpened(activity, ActivityValueViewer.class).getStringExtra("FILENAME")); break;
                case 112: assertOpened(activity, ActivityBuy.class); break;
                case 118: assertOpened(activity, ActivityPasswords.class); break;
                case 122: assertTrue(texts.contains(activity.getString(R.string.public_modify_parameters_intro2))); break;
                case 108: // exit asks first; "no" keeps the app open
                    assertTrue(texts.contains(activity.getString(R.string.question_exit_app)));
                    dialog.findViewById(R.id.TV_NO).performClick();
                    assertFalse(activity.isFinishing());
                    break;
                // A new menu item fails the test until it gets its own case.
                default: fail("menu item " + id + " is not checked");
            }
            // Closes a dialog left open so that it does not sit over the next click.
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    @Test
    public void outsideEditModeTheMenuHidesEditItemsAndUnlockEntersEditMode() {
        ActivityMain activity = JobUi.startPastNotice();
        // The save button leaves edit mode, so the menu is built for normal use.
        activity.findViewById(R.id.IV_save).performClick();
        assertFalse(ActivityMain.editMode);
        ListView list = JobUi.openMenu(activity);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((ClassMainMenuItem) list.getItemAtPosition(i)).menuID);
        ShadowDialog.getLatestDialog().dismiss();
        // Items 105, 111 and 124 are shown only in edit mode, while 103 (unlock) stays.
        assertFalse(ids.contains(105));
        assertFalse(ids.contains(111));
        assertFalse(ids.contains(124));
        assertTrue(ids.contains(103));

        // no level-1 password: unlock enters the edit mode at once and keeps it for the next start
        assertTrue(JobUi.clickMenu(activity, 103));
        assertTrue(ActivityMain.editMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_custom_table).getVisibility());
        // Edit mode is kept under "editMode" in "CommonPrefs", so the next start opens in edit
        // mode.
        assertTrue(activity.getSharedPreferences("CommonPrefs", 0).getBoolean("editMode", false));
    }

    /**
     * Returns the intent so that callers can check its extras, such as TYPE or FILENAME.
     */
    static Intent assertOpened(ActivityMain activity, Class<?> screen) {
        Intent intent = JobUi.nextIntent(activity);
        assertNotNull("nothing opened for " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
