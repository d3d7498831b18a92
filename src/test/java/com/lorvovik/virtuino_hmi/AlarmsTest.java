/*
 * Drives the alarm path end to end under Robolectric. An emulator server is connected, and an
 * alarm widget bound to V pin 5 is stored and loaded onto the active panel. Pin values are written
 * through the app, each widget pulse is run by hand, and then the stored alarms, the alarm icon,
 * the player and the dialogs are checked. All helpers share SERVER_ID, so the widget, setPin and
 * the stored alarms refer to one server.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The alarm widget, the alarm list, its sound, the stored alarms and clearing them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * One server ID is shared by connect, bind and setPin, and by the alarms the third test adds
     * directly.
     */
    static final int SERVER_ID = 77;

    /** Starts the app, dismisses the expired notice, and connects the phone's emulator server. */
    static ActivityMain startConnected() {
        return connect(JobUi.startPastNotice());
    }

    static ActivityMain connect(ActivityMain activity) {
        // The emulator type and status 1 are set before the server joins the enabled list and
        // startConnection runs. After one second of looper time, connectionState must be 1, so
        // each test starts connected or fails here.
        ClassServer server = new ClassServer(SERVER_ID);
        server.type = ActivityServers.SERVER_EMULATOR;
        server.status = 1;
        ActivityServers.addServerToEnabledServersList(server);
        ActivityMain.startConnection();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ActivityMain.connectionState);
        return activity;
    }

    /** Stores an alarm widget on V pin 5 of the emulator (alarm when the value >= 50), then loads it as the app does. */
    static CustomView_alarm addAlarmWidget(ActivityMain activity, ClassComponentAlarmView io) {
        // io.panelID is taken from the active panel before the insert and passed to
        // loadAlarmViews. The row ID returned by insertAlarmView is kept in io.ID so the loaded
        // widget can be matched below.
        io.panelID = ActivityMain.getActivePanelID();
        bind(io);
        io.ID = (int) ActivityMain.controller.insertAlarmView(io);
        activity.loadAlarmViews(0, io.panelID);
        RelativeLayout panel = JobUi.panel(activity);
        // Only the CustomView_alarm whose io.ID equals the inserted row is returned; any other
        // panel children are skipped.
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof CustomView_alarm && ((CustomView_alarm) view).io.ID == io.ID) return (CustomView_alarm) view;
        }
        throw new AssertionError("alarm widget not on the panel");
    }

    /** Binds the alarm to V pin 5 of the emulator. */
    static void bind(ClassComponentAlarmView io) {
        io.serverID = SERVER_ID;
        io.pinMode = 1001;
        io.pin = 5;
    }

    static ClassComponentAlarmView tankAlarm() {
        ClassComponentAlarmView io = new ClassComponentAlarmView();
        io.name = "Tank";
        // The stored alarm keeps the name and the symbol, and the first test expects the value
        // text followed by the symbol to read 60%.
        io.message = "Level high ";
        io.symbol = "%";
        // With compareState 2 and value1 50, readings of 60 and 70 raise the alarm and 40 does
        // not, as the first test asserts.
        io.compareState = 2;
        io.value1 = 50;
        io.onOffStatus = 1;
        return io;
    }

    /** Writes a value to the emulator's V pin 5 through the app, as a server reading would. */
    static void setPin(double value) {
        // Only the pin value changes here; nothing is raised until the test calls lifePulse
        // itself.
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(SERVER_ID, 1001, 5, value));
    }

    static Dialog openAlarmDialog(ActivityMain activity) {
        // The latest dialog is returned, so a caller must not open another dialog between this
        // click and its use.
        activity.findViewById(R.id.IV_alarm).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void alarmWidgetFiresOnValueIsListedSoundsAndIsCleared() {
        ActivityMain activity = startConnected();
        // With the beta expired the app's tick never runs: nothing is raised by itself.
        assertEquals(View.GONE, activity.findViewById(R.id.IV_alarm).getVisibility());
        assertEquals(0, ActivityMain.controllerAlarm.getAllAlarmStored(0).size());

        // Alarms start off in the general settings. Ticking CB_alarm sets alarmState to 1, and
        // without that the widget stores nothing, as the second test shows.
        activity.showDialogAlarm();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.CB_alarm).performClick();
        assertEquals(1, ActivityMain.controller.getAlarmSettings().alarmState);
        dialog.dismiss();

        CustomView_alarm widget = addAlarmWidget(activity, tankAlarm());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);   // the widget waits 5 s after a connect
        setPin(40);
        widget.lifePulse();   // what each tick does
        assertEquals(0, ActivityMain.controllerAlarm.getAllAlarmStored(0).size());
        setPin(60);
        widget.lifePulse();
        setPin(70);
        widget.lifePulse();   // still active: fires once

        // The record keeps the value from the first firing pulse, 60, not the later 70.
        ArrayList<ClassAlarmStored> stored = ActivityMain.controllerAlarm.getAllAlarmStored(0);
        assertEquals(1, stored.size());
        assertEquals("Tank", stored.get(0).name);
        assertEquals("60%", stored.get(0).valueAsText + stored.get(0).symbol);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.IV_alarm).getVisibility());

        // The sound: the system tone (no own sound chosen) plays until cleared.
        activity.showAlarmEffe();
        assertTrue(ActivityMain.alarmPlayer.isPlaying());

        dialog = openAlarmDialog(activity);
        ListView list = dialog.findViewById(R.id.LV_activeAlarmList);
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 is built straight from the adapter with no recycled view, so its text fields can
        // be read without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tank", ((TextView) row.findViewById(R.id.TV_alarmDescription)).getText().toString());
        assertEquals("60%", ((TextView) row.findViewById(R.id.TV_value)).getText().toString());

        // Clear the history from the alarm settings, confirming the question.
        dialog.findViewById(R.id.IV_alarm_settings).performClick();
        // Each click opens a new dialog, so getLatestDialog moves from the settings dialog to the
        // question that holds TV_YES.
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_alarm_clear_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        // The list from the still-open alarm dialog is checked, so clearing updates its adapter in
        // place. Clearing also stops the player and hides the alarm icon.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ActivityMain.controllerAlarm.getAllAlarmStored(0).size());
        assertFalse(ActivityMain.alarmPlayer.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.IV_alarm).getVisibility());
    }

    @Test
    public void alarmsOffOrWidgetOffStoreNothingAndCompareRulesHold() {
        // Unlike the first test, CB_alarm is never ticked, so a reading of 60, above the limit,
        // stores nothing.
        ActivityMain activity = startConnected();
        CustomView_alarm widget = addAlarmWidget(activity, tankAlarm());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        setPin(60);
        widget.lifePulse();   // general alarm state is off
        assertEquals(0, ActivityMain.controllerAlarm.getAllAlarmStored(0).size());

        // Compare modes 0 to 6 are checked one case each through isAlertActive; mode 2, which
        // tankAlarm uses, is false for 4 against 5.
        assertTrue(ActivityMain.isAlertActive(5, 5, 0));
        assertTrue(ActivityMain.isAlertActive(4, 5, 1));
        assertFalse(ActivityMain.isAlertActive(4, 5, 2));
        assertTrue(ActivityMain.isAlertActive(5, 5, 3));
        assertFalse(ActivityMain.isAlertActive(5, 5, 4));
        assertTrue(ActivityMain.isAlertActive(4, 5, 5));
        assertFalse(ActivityMain.isAlertActive(4, 5, 6));
    }

    @Test
    public void storedAlarmsAreNewestFirstAndClearOneByOne() {
        ActivityMain activity = startConnected();
        // The second alarm is added later and is listed first by getAllAlarmStored(0).
        ActivityMain.addAlarmNew(new ClassAlarmInfo(1, "Old", 1000, SERVER_ID, 1001, 5, 0, 0, 0, 2, "", "1", "", 0));
        ActivityMain.addAlarmNew(new ClassAlarmInfo(2, "New", 2000, SERVER_ID, 1001, 6, 0, 0, 0, 2, "m", "2", "", 0));
        assertEquals("New", ActivityMain.controllerAlarm.getAllAlarmStored(0).get(0).name);
        // Argument 0 returns both alarms (after one clear, one remains), while argument 1 returns
        // only one of them.
        assertEquals(1, ActivityMain.controllerAlarm.getAllAlarmStored(1).size());

        Dialog dialog = openAlarmDialog(activity);
        ListView list = dialog.findViewById(R.id.LV_activeAlarmList);
        // Each row is fetched again from the adapter, so the click acts on the current newest
        // alarm. The icon stays visible while one alarm is left and is hidden after the last one
        // is cleared.
        list.getAdapter().getView(0, null, list).findViewById(R.id.IV_clear).performClick();
        assertEquals(1, ActivityMain.controllerAlarm.getAllAlarmStored(0).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.IV_alarm).getVisibility());
        list.getAdapter().getView(0, null, list).findViewById(R.id.IV_clear).performClick();
        assertEquals(0, ActivityMain.controllerAlarm.getAllAlarmStored(0).size());
        assertEquals(View.GONE, activity.findViewById(R.id.IV_alarm).getVisibility());
    }

    /** A sound file picked in the alarm widget's sound list keeps its stored ID, so the alarm plays that file. */
    @Test
    public void soundPickedFromAFileIsTheOneTheAlarmPlays() throws Exception {
        // Storage is granted before the app starts and before horn.mp3 is written under
        // virtuino/sounds on external storage; the three-byte file is only ever listed and picked,
        // never decoded.
        JobUi.grantStorage();
        ActivityMain activity = startConnected();
        // Alarms are switched on first, as in the first test, or the pulse later would store
        // nothing.
        activity.showDialogAlarm();
        ShadowDialog.getLatestDialog().findViewById(R.id.CB_alarm).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        File folder = new File(Environment.getExternalStorageDirectory(), "virtuino/sounds");
        folder.mkdirs();
        Files.write(new File(folder, "horn.mp3").toPath(), new byte[]{1, 2, 3});

        CustomView_alarm widget = addAlarmWidget(activity, tankAlarm());
        JobUi.tap(widget, 5, 5);
        Dialog settings = JobUi.latest();
        settings.findViewById(R.id.TV_alarm_sound).performClick();
        Dialog sounds = JobUi.latest();
        // IV_load opens a file list and its row 0 is tapped. horn.mp3 is the only file the test
        // writes to the folder, and the sound it adds is then picked as the last row of the sound
        // list.
        sounds.findViewById(R.id.IV_load).performClick();
        JobUi.tapRow(JobUi.latest(), R.id.list, 0);
        JobUi.tapRow(sounds, R.id.LV_list, ((ListView) sounds.findViewById(R.id.LV_list)).getAdapter().getCount() - 1);
        settings.findViewById(R.id.IV_OK).performClick();
        bind(widget.io);   // the dialog's pin list holds only stored servers, not the test's emulator

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        setPin(60);
        widget.lifePulse();
        activity.showAlarmEffe();
        // getSound looks up the ClassSound for alarmToPlayID; a null result makes the assert fail
        // on the name instead of throwing.
        ClassSound playing = ActivityMain.controller.getSound(ActivityMain.alarmToPlayID);
        assertEquals("horn.mp3", playing == null ? null : playing.description);
        assertTrue(ActivityMain.alarmPlayer.isPlaying());
    }
}
