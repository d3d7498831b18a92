package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import standins.ThingspeakStandIn;

/** The ThingSpeak chart, a multiple chart record with chartServerType 1, fed by the ThingSpeak stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThingspeakChartTest {

    ThingspeakStandIn channel;
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void stop() {
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
        if (channel != null) channel.close();
        TimeZone.setDefault(zone);
    }

    /** Uploads a field1 value to the channel as a device does, one second after the last one. */
    void upload(double value) throws Exception {
        Thread.sleep(1100);   // the channel dates its entries to the second
        try (InputStream in = new URL("http://127.0.0.1:" + channel.getPort() + "/update?api_key=W1&field1=" + value).openStream()) {
            in.readAllBytes();
        }
    }

    /** A ThingSpeak server (enabled) and a ThingSpeak chart on its field1, stored and loaded as the app does. */
    CustomView_thingspeakChart addChart(ActivityMain activity, int periodOption) {
        // 10 s after the start the app asks for storage; the user allows it and the app makes its folders.
        JobUi.idle(11);
        JobUi.grantStorage();
        activity.onRequestPermissionsResult(PublicVoids.PERMISSION_REQUEST_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_THINGSPEAK;
        server.name = "channel";
        server.ipAddress = "127.0.0.1:" + channel.getPort();
        server.status = 1;
        server.refreshTime = 60000;
        server.thingSpeakSettings = new ClassThingspeakServerExtra();
        server.thingSpeakSettings.channelID = "9";
        int serverID = (int) ActivityMain.controller.insertServer(server, null);

        ClassComponentMultipleCharts mc = new ClassComponentMultipleCharts();
        mc.panelID = ActivityMain.getActivePanelID();
        mc.chartServerType = 1;
        ClassComponentMultipleChartsItem chart = new ClassComponentMultipleChartsItem();
        chart.serverID = serverID;
        chart.pin = 0;   // field1
        chart.symbol = "C";
        chart.settingsRefreshTime = 1000;
        chart.settingsOptions = periodOption;
        mc.charts.clear();
        mc.charts.add(chart);
        mc.ID = (int) ActivityMain.controller.insertMultipleChart(mc);
        activity.reLoadPanels();
        activity.findViewById(R.id.IV_save).performClick();   // leave edit mode
        return JobUi.onPanel(activity, CustomView_thingspeakChart.class);
    }

    /** Taps the plot near its right end and returns what the chart then draws. */
    static String atRightEnd(CustomView_thingspeakChart chart) {
        JobUi.tap(chart, chart.getWidth() * 0.98f, chart.getHeight() / 2f);
        return ChartsTablesTest.drawnTexts(chart);
    }

    @Test
    public void uploadedValuesShowOnTheChartAfterConnectAndRefresh() throws Exception {
        channel = new ThingspeakStandIn(0, "W1");
        ActivityMain activity = JobUi.startPastNotice();
        upload(20);
        upload(30);
        CustomView_thingspeakChart chart = addChart(activity, 0);

        ConnectTest.pressServersButton(activity);   // the connect loads the channel's values
        JobUi.waitFor(() -> ChartsTablesTest.drawnTexts(chart).contains("= 20C"));
        assertTrue(atRightEnd(chart), atRightEnd(chart).contains("= 30C"));

        // The refresh (the timer's lifePulse) adds what was uploaded since the last value.
        upload(40);
        JobUi.waitFor(() -> { chart.lifePulse(); return atRightEnd(chart).contains("= 40C"); });
        JobUi.waitFor(() -> !chart.responseInActive);
        assertEquals(3, chart.io.charts.get(0).statDB.getValuesCount());
    }

    /** An entry of the channel dated minutes ago, as the channel keeps it (UTC). */
    long addEntry(String value, int minutesAgo) {
        long date = (System.currentTimeMillis() / 1000 - minutesAgo * 60L) * 1000;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        channel.entries.get(channel.addEntry(Map.of("field1", value)) - 1).put("created_at", utc.format(new Date(date)));
        return date;
    }

    @Test
    public void periodLoadsOnlyItsEntriesInAnyZoneAndSkipsTextValues() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));   // the phone's zone is 5:30 ahead of the channel's UTC dates
        channel = new ThingspeakStandIn(0, "W1");
        addEntry("5", 120);
        long inPeriod = addEntry("6", 50);
        addEntry("text", 40);
        long last = addEntry("7", 10);
        ActivityMain activity = JobUi.startPastNotice();
        CustomView_thingspeakChart chart = addChart(activity, 1);   // on connection: the last hour

        ConnectTest.pressServersButton(activity);
        ClassDatabaseStat values = chart.io.charts.get(0).statDB;
        JobUi.waitFor(() -> !chart.responseInActive);   // the download has stored its values
        ArrayList<ClassStatUnit> stored = values.getAllStat();
        assertEquals(2, stored.size());
        assertEquals(inPeriod, stored.get(0).date);
        assertEquals(6, stored.get(0).value, 0);
        assertEquals(last, stored.get(1).date);
    }
}
