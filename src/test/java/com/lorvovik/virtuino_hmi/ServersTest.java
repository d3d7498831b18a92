package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Job 6: the servers screen adds, edits, deletes and enables each type of server. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /** Starts the app, dismisses the expired notice and opens the servers screen from the connection bar. */
    static ActivityServers openServers() {
        ActivityMain main = ActivityMainTest.start();
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.IV_connect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityServers.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityServers.class, intent).setup().get();
    }

    static Dialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the server type from the add menu and returns its settings dialog. */
    static Dialog add(ActivityServers s, int menuRow) {
        s.findViewById(R.id.IV_add).performClick();
        Dialog menu = latest();
        menu.findViewById(menuRow).performClick();
        assertTrue(!menu.isShowing());
        return latest();
    }

    static ListView list(ActivityServers s) {
        return (ListView) s.findViewById(R.id.list);
    }

    static int position(ActivityServers s, String name) {
        ListView lv = list(s);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((ClassServer) lv.getAdapter().getItem(i)).name.equals(name)) return i;
        return -1;
    }

    static ClassServer stored(ActivityServers s, String name) {
        for (ClassServer server : new ClassDatabase(s).getAllServers(0)) if (server.name.equals(name)) return server;
        return null;
    }

    /** Clicks the server's row and returns its settings dialog. */
    static Dialog edit(ActivityServers s, String name) {
        int pos = position(s, name);
        assertTrue(name + " listed", pos >= 0);
        list(s).performItemClick(null, pos, pos);
        return latest();
    }

    /** Ticks the enable box on the server's row. */
    static void enable(ActivityServers s, String name) {
        ListView lv = list(s);
        int pos = position(s, name);
        View row = lv.getAdapter().getView(pos, null, lv);
        row.findViewById(R.id.CB_enable).performClick();
    }

    static void confirmDelete() {
        Dialog yesNo = latest();
        click(yesNo, R.id.TV_YES);
    }

    @Test
    public void ubidotsServerAddEditEnableDelete() {
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_5);
        type(d, R.id.ET_deviceName, "Cloud A");
        type(d, R.id.ET_url, "http://127.0.0.1:8099/api/v1.6");
        type(d, R.id.ET_token, "TOKEN-1");
        type(d, R.id.ET_refresh_time, "7");
        click(d, R.id.IV_add);
        Dialog variable = latest();
        type(variable, R.id.ET_label, "temperature");
        type(variable, R.id.ET_id, "abc123");
        click(variable, R.id.IV_OK);
        click(d, R.id.IV_OK);
        assertTrue(position(s, "Cloud A") >= 0);
        ClassServer server = stored(s, "Cloud A");
        assertEquals(ActivityServers.SERVER_UBIDOTS, server.type);
        assertEquals("TOKEN-1", server.thingSpeakSettings.channelID);
        assertEquals(7000, server.refreshTime);
        assertEquals(1, server.mqttTopicsList.size());
        assertEquals("abc123", server.mqttTopicsList.get(0).topic2);
        assertEquals(0, server.mqttTopicsList.get(0).pin);

        d = edit(s, "Cloud A");
        assertEquals("TOKEN-1", ((TextView) d.findViewById(R.id.ET_token)).getText().toString());
        type(d, R.id.ET_deviceName, "Cloud B");
        click(d, R.id.IV_OK);
        assertNull(stored(s, "Cloud A"));
        assertEquals("TOKEN-1", stored(s, "Cloud B").thingSpeakSettings.channelID);

        enable(s, "Cloud B");
        assertEquals(1, stored(s, "Cloud B").status);

        d = edit(s, "Cloud B");
        click(d, R.id.IV_del);
        confirmDelete();
        assertEquals(-1, position(s, "Cloud B"));
        assertNull(stored(s, "Cloud B"));
    }
}
