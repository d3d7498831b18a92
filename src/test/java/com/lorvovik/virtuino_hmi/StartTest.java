/*
 * Drives ActivityMain under Robolectric to check what happens when the app starts again after a
 * setting is saved. Each test first gets one activity past the start and changes a setting through
 * its screens. It then builds a second ActivityMain and idles the main looper so its loading and
 * splash dialogs can run. One test sets an app password and checks that a keypad holds the start
 * until that code is typed. The other marks the database as an older project, turns on the tab
 * line, and checks that the restarted screen shows one tab per panel.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start — app password gate, loading splash, panels with tab line. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appPasswordGateHoldsTheStartUntilTheRightCode() {
        ActivityMain first = JobUi.startPastNotice();
        ActivityPasswords passwords = JobUi.openPasswords(first);
        JobUi.editPasswordRow(passwords, 0);
        JobUi.enterNewPassword("4321", "4321");
        // The password is read back from the first activity before the restart, so the new start
        // finds it already set.
        assertEquals("4321", ActivityMain.loadAppPassword(first));

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        JobUi.idle(5);
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(JobUi.isKeypad(keypad));
        // The back icon is hidden and a back press is ignored, so the keypad cannot be dismissed.
        // While it stays open, no panel is added to the container.
        assertEquals(View.GONE, keypad.findViewById(R.id.IV_back).getVisibility());
        keypad.onBackPressed();
        assertTrue(keypad.isShowing());
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.RL_panelsContainer)).getChildCount());

        // A wrong code keeps the keypad open and shows the error toast.
        JobUi.typeCode("1234");
        assertTrue(keypad.isShowing());
        assertEquals(activity.getString(R.string.error_command_5), ShadowToast.getTextOfLatestToast());

        // The right code closes the keypad and opens the loading splash. After five seconds of
        // idling the splash is gone, one panel is present, and the latest dialog contains the word
        // expired.
        JobUi.typeCode("4321");
        assertFalse(keypad.isShowing());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(splash.findViewById(R.id.TV_loadingText));
        JobUi.idle(5);
        assertFalse(splash.isShowing());
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.RL_panelsContainer)).getChildCount());
        assertTrue(JobUi.texts(ShadowDialog.getLatestDialog()).contains("expired"));
    }

    @Test
    public void olderProjectWithTabLineStartsWithATabPerPanel() {
        ActivityMain first = JobUi.startPastNotice();
        // The database is opened directly by its path so the marker table can be added outside the
        // app's own screens.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.getDatabasePath("virtuino.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("CREATE TABLE variableIndex (ID INTEGER PRIMARY KEY)");   // a converted older project
        db.close();
        first.findViewById(R.id.IV_panelSettings).performClick();
        JobUi.clickListRow(9);   // tool bar settings
        Dialog toolBar = ShadowDialog.getLatestDialog();
        ((CheckBox) toolBar.findViewById(R.id.CB_tabline)).setChecked(true);
        toolBar.findViewById(R.id.IV_saveIcon).performClick();
        JobUi.idle(1);
        // Saving the tool bar settings asks for a restart, so the effect is checked on a new
        // ActivityMain.
        assertTrue(JobUi.texts(ShadowDialog.getLatestDialog()).contains(first.getString(R.string.restart_app)));

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash.findViewById(R.id.TV_loadingText));
        assertTrue(splash.isShowing());
        JobUi.idle(5);
        assertFalse(splash.isShowing());
        HorizontalScrollView tabLine = activity.findViewById(R.id.SV_tabLine);
        assertEquals(View.VISIBLE, tabLine.getVisibility());
        ViewGroup tabs = (ViewGroup) tabLine.getChildAt(0);
        // panels is read statically from ActivityMain. Each entry should have its own tab, and one
        // tab should carry the first panel's name.
        assertEquals(ActivityMain.panels.size(), tabs.getChildCount());
        assertTrue(JobUi.texts(tabs).contains(ActivityMain.panels.get(0).name));
        // The connection bar and the custom table stay visible alongside the tab line.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SV_connection_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_custom_table).getVisibility());
    }
}
