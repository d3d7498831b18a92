/*
 * Robolectric tests of multiple-chart widgets, value-table widgets and the values viewer, driven
 * through taps and dialog rows. record writes values into the charts folder through the app's own
 * recorder. writeSheet writes jxl spreadsheets into the Excel folder. connectStoredEmulator stores
 * and connects an emulator server and keeps its ID in the static serverID, which addValueTable and
 * pulse then use. The tests check drawn texts, database rows, files and pin values. Files can only
 * be read once storage is granted, which the last test shows by granting it late. Connection state
 * is static, so the After hook disconnects between tests.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Multiple charts, Excel value tables and the values viewer's file menu. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTablesTest {

    /** The connection state is static and outlives the test; the next test starts disconnected. */
    @After
    public void disconnect() {
        // A state of 1 means connected; only then is there something to close.
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
    }

    /** Records values into a file through the app's value recorder (what its pin readings do). */
    static void record(ActivityMain activity, String filename, double[] values, long[] dates) {
        // The folder is created first so the recorder has somewhere to write.
        new File(RecordingTest.chartsFolder()).mkdirs();
        ClassComponentValueRecorder rec = new ClassComponentValueRecorder();
        rec.filename = filename;
        rec.recState = 1;
        // values[i] is stored with dates[i], so both arrays must be the same length. Dates are
        // passed in, so the stored times don't depend on when the recorder runs.
        for (int i = 0; i < values.length; i++) rec.storeValue(activity, values[i], dates[i]);
    }

    /** Draws the view and returns every text that it drew. */
    static String drawnTexts(View view) {
        // The bitmap takes the view's current size. The view must already be laid out, because a
        // width or height of 0 makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Robolectric's legacy canvas shadow records each drawText call. The texts are joined with
        // newlines so callers can search them with contains.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) sb.append(shadow.getDrawnTextEvent(i).text).append('\n');
        return sb.toString();
    }

    /** Clicks the row of the latest dialog's list whose text contains the given text. */
    static void clickRow(int listId, String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // Each row view is built through the adapter's getView, so its texts can be searched even
        // if the list hasn't laid it out. The first row that matches is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (JobUi.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                shadowOf(list).performItemClick(i);
                // The looper is idled so the click's follow-up work, such as a new dialog, has run
                // before the caller goes on.
                JobUi.idle(1);
                return;
            }
        }
        // The error lists the dialog's texts, to show which rows were offered.
        throw new AssertionError("no row " + text + " in " + JobUi.texts(ShadowDialog.getLatestDialog()));
    }

    /** Types a name in the latest save dialog and presses save. */
    static void saveAs(String name) {
        // Works on the latest dialog, so it must be called right after the action that opened the
        // save dialog.
        Dialog save = ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.ET_filename)).setText(name);
        save.findViewById(R.id.IV_save).performClick();
        JobUi.idle(1);
    }

    @Test
    public void multipleChartDrawsRecordedFilesAndItsMenuHidesLoadsAndOpensViewer() throws Exception {
        ActivityMain activity = JobUi.startPastNotice();
        JobUi.grantStorage();
        long now = System.currentTimeMillis();
        // Times are set relative to now so the values fall inside the chart's time window. tank
        // runs 20 then 30, pump runs 1 then 0, and old has a single 7 half a second ago.
        record(activity, "tank.vrc", new double[]{20, 30}, new long[]{now - 60000, now - 1000});
        record(activity, "pump.vrc", new double[]{1, 0}, new long[]{now - 50000, now - 2000});
        record(activity, "old.vrc", new double[]{7}, new long[]{now - 500});

        // Chart 0 gets tank.vrc with symbol L, and chart 1 gets pump.vrc with no symbol. This is
        // why later cursor texts read "= 20L" for one chart and "= 0 " for the other.
        ClassComponentMultipleCharts mc = new ClassComponentMultipleCharts();
        mc.panelID = ActivityMain.getActivePanelID();
        mc.type = 1;
        mc.charts.get(0).filename = "tank.vrc";
        mc.charts.get(0).symbol = "L";
        mc.charts.get(1).filename = "pump.vrc";
        // The ID returned by the insert is put back on the widget, so later database look-ups such
        // as the time width find this row.
        mc.ID = (int) ActivityMain.controller.insertMultipleChart(mc);
        // The widget appears only after reLoadPanels reads it from the database.
        activity.reLoadPanels();
        activity.findViewById(R.id.IV_save).performClick();   // leave edit mode
        AlarmsTest.connect(activity);
        CustomView_multipleCharts chart = JobUi.onPanel(activity, CustomView_multipleCharts.class);

        // The cursor starts at the left of the window; a tap near the right end moves it to the last value.
        assertTrue(drawnTexts(chart), drawnTexts(chart).contains("= 20L"));
        // Tapping at half height places the touch inside the plot and not on the menu corner.
        float plotY = chart.getHeight() / 2f;
        JobUi.tap(chart, chart.getWidth() * 0.98f, plotY);   // lifts the finger near the right end
        assertTrue(drawnTexts(chart), drawnTexts(chart).contains("= 30L"));

        // Menu (top right) > load: chart 1 takes another recorded file, kept with the widget.
        float right = chart.getWidth() * 0.98f;
        // A tap at the top-right corner opens the chart menu.
        JobUi.tap(chart, chart.getWidth() - 2, 2);
        clickRow(R.id.LV_list, activity.getString(R.string.chart_menu_7));
        // Row 0 picks chart 1, the tank chart, as the one that takes a new file.
        JobUi.clickListRow(0);
        clickRow(R.id.list, "old.vrc");
        // Reloading builds a new view, so the chart is looked up again before it is tapped.
        activity.reLoadPanels();
        JobUi.idle(1);
        chart = JobUi.onPanel(activity, CustomView_multipleCharts.class);
        JobUi.tap(chart, right, plotY);
        // Chart 1 now shows old.vrc's single value 7, still with the symbol L that the widget
        // keeps.
        assertTrue(drawnTexts(chart), drawnTexts(chart).contains("= 7L "));

        // Menu > hide/show: hiding chart 1 leaves the pump chart under the cursor.
        JobUi.tap(chart, chart.getWidth() - 2, 2);
        clickRow(R.id.LV_list, activity.getString(R.string.chart_hide_show));
        ListView charts = ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        // The hide icon is clicked on a row view built through the adapter, the same way clickRow
        // reads rows; row 0 is chart 1.
        charts.getAdapter().getView(0, null, charts).findViewById(R.id.IV_hide).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // With chart 1 hidden, the cursor near the right end reads pump's last value 0, shown
        // without a symbol.
        assertTrue(drawnTexts(chart), drawnTexts(chart).contains("= 0 "));

        // Values viewer: with two files it asks which chart.
        JobUi.tap(chart, chart.getWidth() - 2, 2);
        clickRow(R.id.LV_list, activity.getString(R.string.chart_viewer));
        // Row 1 of the chart choice is chart 2, so the viewer opens pump.vrc.
        JobUi.clickListRow(1);
        Intent intent = JobUi.nextIntent(activity);
        assertEquals("pump.vrc", intent.getStringExtra("FILENAME"));
        ActivityValueViewer viewer = Robolectric.buildActivity(ActivityValueViewer.class, intent).setup().get();
        // pump.vrc holds two records, so the viewer lists two rows.
        assertEquals(2, ((ListView) viewer.findViewById(R.id.list)).getAdapter().getCount());
    }

    static String excelFolder() {
        // This is the same external-storage path the app uses for its Excel files, so sheets
        // written here are the ones its dialogs list.
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.excel_backup_folder;
    }

    /** Writes a value table sheet as a spreadsheet program would: a header row, then index, input, output. */
    static File writeSheet(String name, Object[][] rows) throws Exception {
        new File(excelFolder()).mkdirs();
        File file = new File(excelFolder(), name);
        // Row 0 holds the header, and data start at row 1. Column 0 is the index r + 1, and
        // columns 1 and 2 take the input and output.
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("table", 0);
        sheet.addCell(new Label(0, 0, "Index"));
        sheet.addCell(new Label(1, 0, "Input"));
        sheet.addCell(new Label(2, 0, "Output"));
        for (int r = 0; r < rows.length; r++) {
            sheet.addCell(new jxl.write.Number(0, r + 1, r + 1));
            for (int c = 0; c < 2; c++) {
                Object v = rows[r][c];
                // Strings become text cells, so a bad sheet can be built. Any other value is cast
                // to Number, so other types throw ClassCastException.
                if (v instanceof String) sheet.addCell(new Label(c + 1, r + 1, (String) v));
                else sheet.addCell(new jxl.write.Number(c + 1, r + 1, ((Number) v).doubleValue()));
            }
        }
        // The workbook is written and then closed; until both have run the file is not complete
        // for reading.
        book.write();
        book.close();
        return file;
    }

    /**
     * Set by connectStoredEmulator and read by addValueTable and pulse, so each test must connect
     * before it builds a table.
     */
    static int serverID;

    /** Stores the phone's emulator server in the project (the pin selectors look it up there) and connects it. */
    static void connectStoredEmulator(ActivityMain activity) {
        // The stored row gets a new ID from the insert. A second object with that ID and status 1
        // is the live server. The pin selectors find the stored row, and pin values go to the live
        // one under the same ID.
        ClassServer stored = new ClassServer(0);
        stored.type = ActivityServers.SERVER_EMULATOR;
        serverID = (int) ActivityMain.controller.insertServer(stored, null);
        ClassServer server = new ClassServer(serverID);
        server.type = ActivityServers.SERVER_EMULATOR;
        server.status = 1;
        ActivityServers.addServerToEnabledServersList(server);
        // This connects the servers on the enabled list, including the one just added.
        ActivityMain.startConnection();
        JobUi.idle(1);
    }

    /** A value table widget from V5 to V6 of the emulator server, loaded as the app loads its panel. */
    static CustomView_valueTable addValueTable(ActivityMain activity, ClassComponentValuesTable io) {
        io.panelID = ActivityMain.getActivePanelID();
        // Input and output both use the emulator server and pin mode 1001, pin 5 as input and pin
        // 6 as output.
        io.inputServerID = io.outputServerID = serverID;
        io.inputPinMode = io.outputPinMode = 1001;
        io.inputPin = 5;
        io.outputPin = 6;
        io.sizeX = 90;
        ActivityMain.controller.insertValueTable(io);
        activity.reLoadPanels();
        JobUi.idle(1);
        // The panel was rebuilt by the reload, so the widget's view is looked up there.
        return JobUi.onPanel(activity, CustomView_valueTable.class);
    }

    static double pulse(CustomView_valueTable table, double input) {
        // The input is written to memory only, with nothing sent. A single lifePulse then computes
        // the output, which is read back from pin 6.
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(serverID, 1001, 5, input));
        table.lifePulse();   // what the app's timer calls on each tick
        return ActivityMain.getPinValue(1001, 6, serverID, 0, 0);
    }

    @Test
    public void valueTableImportsExcelSheetMapsInputToOutputAndExportsTable() throws Exception {
        ActivityMain activity = JobUi.startPastNotice();   // starts in edit mode
        JobUi.grantStorage();
        connectStoredEmulator(activity);
        // The rows are given out of input order. The assertions below show the import sorts them
        // by input: 0, 10, 20.
        writeSheet("curve.xls", new Object[][]{{20, 300}, {0, 0}, {10, 100}});
        CustomView_valueTable table = addValueTable(activity, new ClassComponentValuesTable());

        // In edit mode, a tap on the widget opens its settings dialog.
        JobUi.tap(table, 5, 5);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.IV_excel_load).performClick();
        clickRow(R.id.list, "curve.xls");
        ListView rows = settings.findViewById(R.id.LV_commandsList);
        assertEquals(3, rows.getAdapter().getCount());
        // After sorting, the first row's input is 0.
        assertEquals(0, ((ClassValueTableItem) rows.getAdapter().getItem(0)).value1, 0);
        settings.findViewById(R.id.IV_OK).performClick();
        JobUi.idle(1);
        // OK stores the three imported rows with the widget in the database.
        assertEquals(3, ActivityMain.controller.getAllValueTables(ActivityMain.getActivePanelID()).get(0).valuesList.size());

        JobUi.tap(table, 5, 5);
        settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.IV_excel_save).performClick();
        saveAs("copy");
        settings.findViewById(R.id.IV_back).performClick();
        Sheet sheet = Workbook.getWorkbook(new File(excelFolder(), "copy.xls")).getSheet(0);
        // Four rows: the header plus the three table rows.
        assertEquals(4, sheet.getRows());
        // Cell (1, 2) is the second data row, input 10 after sorting, and its output 100 is next
        // to it.
        assertEquals("10.0", sheet.getCell(1, 2).getContents());
        assertEquals("100.0", sheet.getCell(2, 2).getContents());

        // Running: V5 = 15 lies between the rows 10 and 20, so V6 = 100 + 5 * 200 / 10.
        assertEquals(200, pulse(table, 15), 0);
    }

    @Test
    public void valueTableLookupRulesAndBadSheets() throws Exception {
        ActivityMain activity = JobUi.startPastNotice();
        JobUi.grantStorage();
        connectStoredEmulator(activity);
        ClassComponentValuesTable io = new ClassComponentValuesTable();
        io.decimal = 1;
        io.valuesList.add(new ClassValueTableItem(0, 0));
        io.valuesList.add(new ClassValueTableItem(10, 100));
        io.valuesList.add(new ClassValueTableItem(20, 300));
        // The first segment has slope 10 (0..10 maps to 0..100) and the last has slope 20 (10..20
        // maps to 100..300). So -5 gives -50, 30 gives 300 + 10 * 20 = 500, and 12.345 gives 100 +
        // 2.345 * 20 = 146.9 at one decimal.
        CustomView_valueTable table = addValueTable(activity, io);
        assertEquals(-50, pulse(table, -5), 0);          // below the first row: along the first segment
        assertEquals(500, pulse(table, 30), 0);          // above the last row: along the last segment
        assertEquals(300, pulse(table, 20), 0);          // a row's own input
        assertEquals(146.9, pulse(table, 12.345), 0);    // rounded to the table's decimals
        // The output is overwritten with 7 while the input stays 12.345 from the previous pulse.
        // Because the input is unchanged, the pulse writes nothing and 7 remains.
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(serverID, 1001, 6, 7));
        assertEquals(7, pulse(table, 12.345), 0);        // an unchanged input sends nothing

        // A copy with three rows is used, so the checks below don't touch the widget's own list.
        ArrayList<ClassValueTableItem> list = new ArrayList<>(io.valuesList);
        File bad = writeSheet("bad.xls", new Object[][]{{1, 2}, {"three", 4}});
        // A text input cell makes the read return true and leave the list unchanged at three rows.
        assertTrue(ClassValueTableItem.readValueTableFromExcelFile(activity, bad.getAbsolutePath(), list));
        assertEquals(3, list.size());
        File missing = new File(excelFolder(), "missing.xls");
        // A missing file is handled the same way as a bad sheet.
        assertTrue(ClassValueTableItem.readValueTableFromExcelFile(activity, missing.getAbsolutePath(), list));
        assertEquals(3, list.size());
        File empty = writeSheet("empty.xls", new Object[0][]);
        // A sheet with only a header returns false and empties the list; the three earlier checks
        // needed the rows still in place.
        assertFalse(ClassValueTableItem.readValueTableFromExcelFile(activity, empty.getAbsolutePath(), list));
        assertEquals(0, list.size());
    }

    /**
     * Opens the viewer's menu and clicks the row showing the given string.
     */
    static void viewerMenu(ActivityValueViewer viewer, int textId) {
        viewer.findViewById(R.id.IV_menu).performClick();
        clickRow(R.id.LV_list, viewer.getString(textId));
    }

    @Test
    public void valuesViewerMenuLoadsSavesEditsAndDeletes() throws Exception {
        ActivityMain activity = JobUi.startPastNotice();
        JobUi.grantStorage();
        long now = System.currentTimeMillis();
        // One value is three days old and two are a second or two old, so the last-day period
        // lists exactly 15 and 25.
        record(activity, "log.vrc", new double[]{5, 15, 25}, new long[]{now - 3 * ClassDatabaseStat.DAY_IN_MILLS, now - 2000, now - 1000});
        JobUi.clickMenu(activity, 106);
        ActivityValueViewer viewer = Robolectric.buildActivity(ActivityValueViewer.class, JobUi.nextIntent(activity)).setup().get();
        ListView list = viewer.findViewById(R.id.list);
        // Before a file is loaded, the list has no adapter at all.
        assertEquals(null, list.getAdapter());

        viewerMenu(viewer, R.string.fileViewer_load);
        clickRow(R.id.list, "log.vrc");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("log.vrc", ((TextView) viewer.findViewById(R.id.TV_filename)).getText().toString());

        viewerMenu(viewer, R.string.fileViewer_save_as);
        saveAs("whole");
        // "Save as" copies the whole file, all three values.
        assertEquals(3, new ClassDatabaseStat(activity, RecordingTest.chartsFolder() + "whole.vrc").getValuesCount());

        viewer.findViewById(R.id.TV_period).performClick();
        JobUi.clickListRow(2);   // last day
        assertEquals(2, list.getAdapter().getCount());
        viewerMenu(viewer, R.string.fileViewer_save_list);
        saveAs("day");
        // "Save list" writes only the listed values, the two from the last day.
        assertEquals(2, new ClassDatabaseStat(activity, RecordingTest.chartsFolder() + "day.vrc").getValuesCount());

        viewerMenu(viewer, R.string.fileViewer_save_as_excel);
        saveAs("day");
        File xls = new File(excelFolder(), "day.xls");
        // The latest dialog right after saving is the export's progress dialog. It is taken now so
        // the test can wait for it to close before reading the sheet.
        Dialog progress = ShadowDialog.getLatestDialog();
        JobUi.waitFor(() -> !progress.isShowing());
        Sheet day = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("VALUE", day.getCell(3, 1).getContents());
        // Column 3 holds the values under a "VALUE" header in row 1, and row 3 is the second
        // listed value, 15.
        assertEquals("15", day.getCell(3, 3).getContents());

        // Unlocked, a row opens the value editor.
        viewerMenu(viewer, R.string.fileViewer_unlock_values);
        // Row 0 holds the newest value 25; the edit turns it into 26, which the file's last value
        // then shows.
        shadowOf(list).performItemClick(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.ET_value)).setText("26");
        edit.findViewById(R.id.IV_OK).performClick();
        assertEquals(26, new ClassDatabaseStat(activity, RecordingTest.chartsFolder() + "log.vrc").getLastValue().value, 0);

        // Delete removes the listed values (the last day) from the file.
        viewerMenu(viewer, R.string.fileViewer_delete_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_YES).performClick();
        JobUi.idle(1);
        // Only the three-day-old value is left, and the viewer's count label shows 1.
        assertEquals(1, new ClassDatabaseStat(activity, RecordingTest.chartsFolder() + "log.vrc").getValuesCount());
        assertEquals("1", ((TextView) viewer.findViewById(R.id.TV_fileValues)).getText().toString());

        // A listed file can be sent by e-mail.
        viewerMenu(viewer, R.string.fileViewer_load);
        // The load dialog's file list is used to send its first file through the mail path.
        ProjectsTest.assertMailedThroughProvider(ProjectsTest.mailFirstFile(viewer, ShadowDialog.getLatestDialog().findViewById(R.id.list)));
    }

    @Test
    public void chartWithoutStoragePermissionShowsNoValuesAndKeepsItsPeriod() throws Exception {
        // Storage is not granted here, so the chart cannot read its file.
        ActivityMain activity = JobUi.startPastNotice();
        // Edit mode is left so that taps on the chart reach its menu.
        activity.findViewById(R.id.IV_save).performClick();   // leave edit mode
        long now = System.currentTimeMillis();
        record(activity, "tank.vrc", new double[]{20}, new long[]{now - 1000});
        ClassComponentMultipleCharts mc = new ClassComponentMultipleCharts();
        mc.panelID = ActivityMain.getActivePanelID();
        mc.charts.get(0).filename = "tank.vrc";
        mc.ID = (int) ActivityMain.controller.insertMultipleChart(mc);
        activity.reLoadPanels();
        JobUi.idle(1);
        // Reloading the panel without permission shows the no-permission toast.
        assertEquals(activity.getString(R.string.public_no_permission), ShadowToast.getTextOfLatestToast());
        CustomView_multipleCharts chart = JobUi.onPanel(activity, CustomView_multipleCharts.class);
        // No value is drawn because the file could not be read.
        assertFalse(drawnTexts(chart).contains("= 20"));

        JobUi.grantStorage();
        // After the grant, a reload lets the chart read its file.
        activity.reLoadPanels();
        JobUi.idle(1);
        chart = JobUi.onPanel(activity, CustomView_multipleCharts.class);
        assertTrue(drawnTexts(chart).contains("= 20"));
        JobUi.tap(chart, chart.getWidth() - 2, 2);
        clickRow(R.id.LV_list, activity.getString(R.string.chart_period));
        clickRow(R.id.LV_list, activity.getString(R.string.fileViewer_last_5_min));
        // The chosen period is stored with the widget's row as five minutes in milliseconds.
        assertEquals(5 * ClassDatabaseStat.MINUTE_IN_MILLS, ActivityMain.controller.getMultipleChartTimeWidth(mc.ID));
    }
}
