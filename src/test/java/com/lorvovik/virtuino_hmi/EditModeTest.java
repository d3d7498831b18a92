/*
 * Robolectric tests of the main activity's edit-mode features, each starting from
 * JobUi.startPastNotice, which leaves the app in edit mode. A level-1 password gates the unlock
 * keypad. The user settings dialog saves to ClassDatabase and the boot receiver. The tool bar
 * dialog moves the bars through layout rules and stores the result. The zoom dialog rescales
 * stored widgets. HUD mode switches on only outside edit mode. Menu entries are reached by numeric
 * IDs and settings dialogs by list row position, through JobUi helpers.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit mode — unlock, user settings, tool bar settings, zoom, HUD mode. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    @Test
    public void unlockAsksForTheLevel1Password() {
        ActivityMain activity = JobUi.startPastNotice();
        ActivityPasswords passwords = JobUi.openPasswords(activity);
        JobUi.editPasswordRow(passwords, 1);   // level 1, the edit mode password
        JobUi.enterNewPassword("1357", "1357");
        // The save icon leaves edit mode, which hides the tool table.
        activity.findViewById(R.id.IV_save).performClick();
        assertFalse(ActivityMain.editMode);
        assertEquals(View.GONE, activity.findViewById(R.id.RL_custom_table).getVisibility());

        JobUi.clickMenu(activity, 103);
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(JobUi.isKeypad(keypad));
        // A wrong code leaves the keypad open and edit mode off.
        JobUi.typeCode("7531");
        assertFalse(ActivityMain.editMode);
        assertTrue(keypad.isShowing());
        JobUi.typeCode("1357");
        assertFalse(keypad.isShowing());
        assertTrue(ActivityMain.editMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_custom_table).getVisibility());
        // Edit mode is also saved in the CommonPrefs preferences.
        assertTrue(activity.getSharedPreferences("CommonPrefs", 0).getBoolean("editMode", false));
    }

    @Test
    public void userSettingsAreStoredAndShownAgain() {
        ActivityMain activity = JobUi.startPastNotice();
        JobUi.clickMenu(activity, 104);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) settings.findViewById(R.id.CB_keep_screen_on)).isChecked());   // a new project keeps it on
        settings.findViewById(R.id.CB_keep_screen_on).performClick();
        settings.findViewById(R.id.CB_auto_connect).performClick();
        settings.findViewById(R.id.CB_auto_start).performClick();
        settings.findViewById(R.id.IV_back).performClick();
        // Unchecking keep-screen-on clears the window flag as soon as the dialog is left.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ClassUserSettings stored = new ClassDatabase(activity).getUserSettings();
        assertEquals(0, stored.keepScreenON);
        assertEquals(1, stored.autoConnectOnStartup);
        // The auto-start choice is read back through BootUpReceiver.
        assertEquals(1, BootUpReceiver.loadStartUpStatus(activity));

        JobUi.clickMenu(activity, 104);
        settings = ShadowDialog.getLatestDialog();
        assertFalse(((CheckBox) settings.findViewById(R.id.CB_keep_screen_on)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.CB_auto_connect)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.CB_auto_start)).isChecked());
        settings.findViewById(R.id.CB_auto_start).performClick();
        // Unchecking it again stores 0 at once, without leaving the dialog.
        assertEquals(0, BootUpReceiver.loadStartUpStatus(activity));
    }

    @Test
    public void toolBarSettingsMoveTheBarsAndAreStored() {
        ActivityMain activity = JobUi.startPastNotice();
        activity.findViewById(R.id.IV_panelSettings).performClick();
        // Row 9 of the panel settings list opens the tool bar dialog.
        JobUi.clickListRow(9);
        Dialog toolBar = ShadowDialog.getLatestDialog();
        toolBar.findViewById(R.id.TV_connectionBar).performClick();
        JobUi.clickListRow(1);   // connection bar: top
        toolBar.findViewById(R.id.TV_creatorBar).performClick();
        JobUi.clickListRow(1);   // tool bar: top
        toolBar.findViewById(R.id.IV_saveIcon).performClick();
        assertFalse(toolBar.isShowing());

        RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams) activity.findViewById(R.id.SV_connection_bar).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, bar.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, bar.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        RelativeLayout.LayoutParams tools = (RelativeLayout.LayoutParams) activity.findViewById(R.id.RL_custom_table).getLayoutParams();
        // With the tool bar at the top, its table lines up with the top of the panels view.
        assertEquals(R.id.SV_panels, tools.getRules()[RelativeLayout.ALIGN_TOP]);
        // The connection bar's top position is stored as 1.
        assertEquals(1, new ClassDatabase(activity).getConnectionbarState());

        activity.findViewById(R.id.IV_panelSettings).performClick();
        JobUi.clickListRow(9);
        toolBar = ShadowDialog.getLatestDialog();
        toolBar.findViewById(R.id.TV_connectionBar).performClick();
        JobUi.clickListRow(0);   // connection bar: hidden
        toolBar.findViewById(R.id.IV_saveIcon).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.SV_connection_bar).getVisibility());
        // The hidden connection bar is stored as 0 and made GONE.
        assertEquals(0, new ClassDatabase(activity).getConnectionbarState());
    }

    @Test
    public void zoomResizesTheWidgetsOfThePanel() {
        ActivityMain activity = JobUi.startPastNotice();
        // One button widget is added so the zoom has something to scale.
        JobUi.addPanelSelectButton(activity, 0);
        activity.findViewById(R.id.IV_panelSettings).performClick();
        JobUi.clickListRow(8);
        Dialog zoom = ShadowDialog.getLatestDialog();
        ((SeekBar) zoom.findViewById(R.id.SB_seekBar)).setProgress(30);   // 50 %
        zoom.findViewById(R.id.BT_custom).performClick();
        JobUi.idle(1);
        assertFalse(zoom.isShowing());
        ClassComponentButton button = new ClassDatabase(activity).getAllButtons(ActivityMain.panels.get(0).ID, false).get(0);
        assertEquals(100, button.sizeX);
        assertEquals(50, button.sizeY);
        assertEquals(5, (int) button.x);
        // The first view inside the first panel layout shows the stored width after the reload.
        View view = ((RelativeLayout) ActivityMain.RL_panelsContainer.getChildAt(0)).getChildAt(0);
        assertEquals(100, view.getLayoutParams().width);
    }

    @Test
    public void hudModeMirrorsThePanelsOutsideEditModeOnly() {
        ActivityMain activity = JobUi.startPastNotice();
        View hud = activity.findViewById(R.id.IV_hudMode);
        // The HUD icon stays hidden until HUD mode is enabled in the general panel settings.
        assertEquals(View.GONE, hud.getVisibility());
        activity.findViewById(R.id.IV_panelSettings).performClick();
        JobUi.clickListRow(1);   // general panel settings
        Dialog general = ShadowDialog.getLatestDialog();
        general.findViewById(R.id.CB_hudMode).performClick();
        general.findViewById(R.id.IV_OK).performClick();
        assertEquals(View.VISIBLE, hud.getVisibility());
        assertEquals(1, new ClassDatabase(activity).getPanelPinSettings().hudMode);

        hud.performClick();
        assertFalse(ActivityMain.isHudMode);
        // In edit mode the icon only shows an info toast and does not switch HUD mode on.
        assertEquals(activity.getString(R.string.hud_mode_info1), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.IV_save).performClick();
        // After edit mode is left, the same icon switches HUD mode on.
        hud.performClick();
        assertTrue(ActivityMain.isHudMode);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // In HUD mode the panels container does not handle the touch.
        assertFalse(ActivityMain.RL_panelsContainer.dispatchTouchEvent(touch));
        hud.performClick();
        assertFalse(ActivityMain.isHudMode);
    }
}
