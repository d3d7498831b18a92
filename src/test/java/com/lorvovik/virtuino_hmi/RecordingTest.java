/*
 * Drives the value recorder from the reading to the stored file under Robolectric. Each test sets
 * up recorder settings, either in the app database or in memory. Readings reach the recorder
 * through a server's pin setters or straight through storeValue. The recorder's file is then
 * reopened by path with ClassDatabaseStat to count, filter and delete rows. The first test also
 * opens ActivityValueViewer on the same file name, so the recorder, the store and the viewer must
 * all resolve the same charts folder. Each test creates that folder itself before anything is
 * recorded.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The value recorder, its store (ClassDatabaseStat), and the recorded values viewer (its period and Excel export: ChartsTablesTest). */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Every store below, and the viewer's file name, resolve against this folder: the default
     * storage location with the charts folder name appended, and no separator added here.
     */
    static String chartsFolder() {
        return ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder;
    }

    @Test
    public void recorderStoresPinValuesAndViewerListsThem() throws Exception {
        ActivityMain activity = JobUi.startPastNotice();
        new File(chartsFolder()).mkdirs();
        ClassComponentValueRecorder io = new ClassComponentValueRecorder();
        io.panelID = ActivityMain.getActivePanelID();
        io.serverID = AlarmsTest.SERVER_ID;
        io.pinMode = 1001;
        io.pin = 5;
        io.filename = "tank.vrc";
        io.recState = 1;
        // The order matters: the recorder row is inserted and its new ID kept, then loaded for its
        // panel, and only then is the server connected and its pin set.
        io.ID = (int) ActivityMain.controller.insertValueRecorder(io);
        activity.loadValueRecorders(0, io.panelID);
        AlarmsTest.connect(activity);

        // A reading of the server's V5 (what the emulator does on each tick) is recorded.
        ClassServer server = ActivityMain.getWebServerByID(AlarmsTest.SERVER_ID);
        long now = System.currentTimeMillis();
        // 400 days before now; this old reading still counts among the three stored values, so
        // storing applies no age cut.
        long lastYear = now - 400L * ClassDatabaseStat.DAY_IN_MILLS;
        server.set_V_value(5, 12.5, lastYear);
        server.set_V_value(5, 20, now - 1000);
        server.set_V_value(5, 30, now);
        ClassDatabaseStat store = new ClassDatabaseStat(activity, chartsFolder() + "tank.vrc");
        // Three set_V_value calls give three rows, and the last one, taken at now, holds 30.
        assertEquals(3, store.getValuesCount());
        assertEquals(30, store.getLastValue().value, 0);

        Intent intent = new Intent(activity, ActivityValueViewer.class).putExtra("FILENAME", "tank.vrc");
        ActivityValueViewer viewer = Robolectric.buildActivity(ActivityValueViewer.class, intent).setup().get();
        ListView list = viewer.findViewById(R.id.list);
        // The viewer lists the same three rows, and item 0 holds 30, the newest reading, so the
        // list starts with the latest value.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(30, ((ClassStatUnit) list.getAdapter().getItem(0)).value, 0);
    }

    /** A V pin that receives text, not a number, records nothing. */
    @Test
    public void recorderSkipsTextOfAVPin() throws Exception {
        ActivityMain activity = ActivityMainTest.start();
        new File(chartsFolder()).mkdirs();
        ClassComponentValueRecorder io = new ClassComponentValueRecorder();
        io.serverID = 5001;
        io.pinMode = 1001;
        io.pin = 5;
        io.filename = "text.vrc";
        io.recState = 1;
        ClassServer server = new ClassServerVirtuino(5001);
        // The recorder view is attached to a server built in memory, with no database row behind
        // it.
        server.recorders.add(new CustomView_valueRecorder(activity, io));
        long now = System.currentTimeMillis();
        server.set_V_textValue(5, "12", now - 1000);
        server.set_V_textValue(5, "open", now);
        ClassDatabaseStat store = new ClassDatabaseStat(activity, chartsFolder() + "text.vrc");
        // Only the text "12" is stored, as the number 12; "open" adds no row, so the count is 1.
        assertEquals(1, store.getValuesCount());
        assertEquals(12, store.getLastValue().value, 0);
    }

    @Test
    public void recorderRulesAndPeriodFilters() throws Exception {
        ActivityMain activity = ActivityMainTest.start();
        new File(chartsFolder()).mkdirs();
        ClassComponentValueRecorder io = new ClassComponentValueRecorder();
        io.filename = "rules.vrc";
        io.storeIfChanged = 1;
        io.limitDown = 0;
        io.limitUp = 100;
        io.storeInterval = 1000;
        // Trace with storeInterval 1000, storeIfChanged 1 and limits 0 to 100: nothing is kept
        // while recState is 0; then 10 at 5000 is kept, 11 at 5500 is only 500 ms later, 10 at
        // 7000 equals the last kept value, 150 is above limitUp, and 40 at 11000 is kept.
        io.storeValue(activity, 10, 5000);   // not recording
        io.recState = 1;
        io.storeValue(activity, 10, 5000);
        io.storeValue(activity, 11, 5500);   // too soon
        io.storeValue(activity, 10, 7000);   // unchanged
        io.storeValue(activity, 150, 9000);  // out of range
        io.storeValue(activity, 40, 11000);
        ClassDatabaseStat store = new ClassDatabaseStat(activity, chartsFolder() + "rules.vrc");
        // The period 0 to 20000 covers both kept times, 5000 and 11000.
        ArrayList<ClassStatUnit> all = store.getStats(0, 20000);
        assertEquals(2, all.size());

        assertEquals(1, store.getPartOfStatsWithFilter(0, 20000, 3, 20, 0).size());          // value >= 20
        // The size here is 2, the rows at 5000 and 11000, so a row exactly at the period's end is
        // returned.
        assertEquals(1, store.getPartOfStatsWithFilter(0, 11000, 0, 0, 0).size() - 1);       // end included
        // With the other arguments set to 5, 0 and 100, the same period yields only one row.
        assertEquals(1, store.getPartOfStatsWithFilter(0, 11000, 5, 0, 100).size());         // filters exclude the end
        assertEquals(0, store.getPartOfStatsWithFilter(6000, 20000, 6, 0, 100).size());
        // getStats(0, 6000) returns just the row at 5000; deleting it leaves the one at 11000.
        store.deleteListValuesPart(store.getStats(0, 6000));
        assertEquals(1, store.getValuesCount());
    }

    @Test
    public void recorderWithAcceptableDifferenceStoresFirstAndNearValues() throws Exception {
        ActivityMain activity = ActivityMainTest.start();
        new File(chartsFolder()).mkdirs();
        ClassComponentValueRecorder io = new ClassComponentValueRecorder();
        io.filename = "diff.vrc";
        io.acceptableDifference = 5;
        io.recState = 1;
        // 20 is the first value and is kept; 22 is 2 away, within acceptableDifference 5; 90 is
        // far more than 5 from either earlier value and is dropped, giving two rows.
        io.storeValue(activity, 20, 5000);
        io.storeValue(activity, 22, 7000);
        io.storeValue(activity, 90, 9000);   // jump too big
        assertEquals(2, new ClassDatabaseStat(activity, chartsFolder() + "diff.vrc").getValuesCount());
    }
}
