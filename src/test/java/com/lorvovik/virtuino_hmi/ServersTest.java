/*
 * Drives the servers screen under Robolectric the way a user would. Each test opens the screen
 * from the main screen's connect icon, picks a type from the add menu, and fills the settings
 * dialog or activity. After OK it reads the record back through a fresh ClassDatabase to check
 * each field, then edits and deletes the same server. Small helpers find list rows by server name,
 * take the newest dialog, and hand a finished activity's result back to its caller by hand. The
 * last tests skip the screen: they save and load ClassServer records directly and compare fields
 * by reflection. That comparison relies on fillFields and assertSameFields walking the same
 * declared fields.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.JobUi.latest;
import static com.lorvovik.virtuino_hmi.JobUi.next;
import static com.lorvovik.virtuino_hmi.JobUi.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The servers screen adds, edits, deletes and enables each type of server. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /** Starts the app, dismisses the expired notice and opens the servers screen from the connection bar. */
    static ActivityServers openServers() {
        // startPastNotice brings ActivityMain up past its notice; the connect icon then starts
        // ActivityServers, which next returns as the activity started from main.
        ActivityMain main = JobUi.startPastNotice();
        main.findViewById(R.id.IV_connect).performClick();
        return next(main, ActivityServers.class);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, such as a dialog being shown or
        // dismissed, so a following latest() sees the result.
        ShadowLooper.idleMainLooper();
    }

    /** Picks the server type from the add menu and returns its settings dialog. */
    static Dialog add(ActivityServers s, int menuRow) {
        s.findViewById(R.id.IV_add).performClick();
        // latest() gives the newest dialog; the chosen row must close this menu and open the
        // type's settings dialog, which then becomes the newest.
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
        // A linear scan of the adapter by name. It returns -1 when no row matches, which the tests
        // use to show that a deleted server left the list.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((ClassServer) lv.getAdapter().getItem(i)).name.equals(name)) return i;
        return -1;
    }

    static ClassServer stored(ActivityServers s, String name) {
        // Reads the servers straight from the database with filter 0, so it sees what was saved
        // rather than what the list shows; null when no name matches.
        for (ClassServer server : new ClassDatabase(s).getAllServers(0)) if (server.name.equals(name)) return server;
        return null;
    }

    /** Clicks the server's row and returns its settings dialog. */
    static Dialog edit(ActivityServers s, String name) {
        int pos = position(s, name);
        assertTrue(name + " listed", pos >= 0);
        // A click with a null view, and the position passed as the ID too, is enough to reach the
        // list's item click handler and open the settings dialog.
        list(s).performItemClick(null, pos, pos);
        return latest();
    }

    /** Ticks the enable box on the server's row. */
    static void enable(ActivityServers s, String name) {
        ListView lv = list(s);
        int pos = position(s, name);
        // A fresh row view for this position is built from the adapter; clicking its enable box
        // sets the stored status, checked afterwards as 1.
        View row = lv.getAdapter().getView(pos, null, lv);
        row.findViewById(R.id.CB_enable).performClick();
    }

    static void confirmDelete() {
        // Each delete path opens a yes/no dialog, and only its YES removes the server.
        Dialog yesNo = latest();
        click(yesNo, R.id.TV_YES);
    }

    @Test
    public void ubidotsServerAddEditDelete() {
        ActivityServers s = openServers();
        // Trace of what is checked below: the token ends up in thingSpeakSettings.channelID,
        // refresh 7 is stored as 7000 ms, and the variable added with IV_add becomes the first
        // topic, with its ID in topic2 and pin 0.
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
        // The rename updates the same record: no server is left under the old name, and the token
        // comes back unchanged under the new one.
        assertNull(stored(s, "Cloud A"));
        assertEquals("TOKEN-1", stored(s, "Cloud B").thingSpeakSettings.channelID);

        d = edit(s, "Cloud B");
        click(d, R.id.IV_del);
        confirmDelete();
        assertEquals(-1, position(s, "Cloud B"));
        assertNull(stored(s, "Cloud B"));
    }

    @Test
    public void boardServerWithPinMapAddEditEnableDelete() {
        // Both storage permissions are granted before the screen opens, so the pin map steps below
        // run with them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_0);
        type(d, R.id.ET_deviceName, "Board A");
        type(d, R.id.ET_ip, "127.0.0.1");
        type(d, R.id.ET_port, "8000");
        type(d, R.id.ET_password, "secret");
        // board pin map: a new map with pin 2 named, saved and picked for the server
        click(d, R.id.TV_board);
        Dialog boards = latest();
        click(boards, R.id.IV_add);
        Dialog map = latest();
        type(map, R.id.ET_boardName, "My board");
        ((ListView) map.findViewById(R.id.list)).performItemClick(null, 2, 2);
        Dialog pin = latest();
        type(pin, R.id.ET_title, "LED");
        ((CheckBox) pin.findViewById(R.id.CB_digital)).setChecked(true);
        click(pin, R.id.IV_OK);
        click(map, R.id.IV_OK);
        ListView boardList = (ListView) boards.findViewById(R.id.list);
        // The new map is the last item of the boards list. Clicking it picks it for the server and
        // shows its name on TV_board, and its ID is later stored as boardV5_ID.
        int last = boardList.getAdapter().getCount() - 1;
        ClassSelectorPinMap.ClassPinMapOfBoard board = (ClassSelectorPinMap.ClassPinMapOfBoard) boardList.getAdapter().getItem(last);
        assertEquals("My board", board.boardName);
        assertEquals("LED", board.pinsOfMapList.get(2).pinName);
        boardList.performItemClick(null, last, last);
        assertEquals("My board", ((TextView) d.findViewById(R.id.TV_board)).getText().toString());
        click(d, R.id.IV_OK);

        ClassServer server = stored(s, "Board A");
        assertEquals(ActivityServers.SERVER_DEFAULT, server.type);
        assertEquals(8000, server.portNumber);
        assertEquals("secret", server.virtuinoServerExtra.key);
        assertEquals(board.ID, server.virtuinoServerExtra.boardV5_ID);

        d = edit(s, "Board A");
        assertEquals("My board", ((TextView) d.findViewById(R.id.TV_board)).getText().toString());
        type(d, R.id.ET_port, "8001");
        click(d, R.id.IV_OK);
        assertEquals(8001, stored(s, "Board A").portNumber);
        // Only the port was retyped, yet the password must still be secret, so an edit writes back
        // the fields it did not touch.
        assertEquals("secret", stored(s, "Board A").virtuinoServerExtra.key);

        enable(s, "Board A");
        assertEquals(1, stored(s, "Board A").status);
        d = edit(s, "Board A");
        click(d, R.id.IV_del);
        confirmDelete();
        assertNull(stored(s, "Board A"));
        assertEquals(-1, position(s, "Board A"));
    }

    /** The Bluetooth adapter is on, with the device "HC-05" paired. */
    private static void pairHc05() {
        // Robolectric's shadow adapter is switched on and given one bonded device named HC-05,
        // which the device dialog then lists at row 0.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("HC-05");
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singletonList(device)));
    }

    @Test
    public void bluetoothServerAddEditDelete() {
        pairHc05();
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_1);
        click(d, R.id.TV_selectDevice);
        Dialog pair = latest();
        ((ListView) pair.findViewById(R.id.LV_list)).performItemClick(null, 0, 0);
        type(d, R.id.ET_refresh_time, "2");
        click(d, R.id.IV_OK);
        // No name is typed, so the server is found under the device's name HC-05, with its MAC
        // address kept and refresh 2 stored as 2000.
        ClassServer server = stored(s, "HC-05");
        assertEquals(ActivityServers.SERVER_BLUETOOTH, server.type);
        assertEquals("00:11:22:33:44:55", server.bluetoothServerExtra.macAddress);
        assertEquals(2000, server.refreshTime);

        d = edit(s, "HC-05");
        type(d, R.id.ET_refresh_time, "4");
        click(d, R.id.IV_OK);
        assertEquals(4000, stored(s, "HC-05").refreshTime);
        assertEquals("00:11:22:33:44:55", stored(s, "HC-05").bluetoothServerExtra.macAddress);

        d = edit(s, "HC-05");
        click(d, R.id.IV_del);
        confirmDelete();
        assertNull(stored(s, "HC-05"));
    }

    @Test
    public void bluetoothRefreshTimeKeepsFractionOnEdit() {
        pairHc05();
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_1);
        click(d, R.id.TV_selectDevice);
        ((ListView) latest().findViewById(R.id.LV_list)).performItemClick(null, 0, 0);
        type(d, R.id.ET_refresh_time, "1.5");
        click(d, R.id.IV_OK);
        // Refresh 1.5 is stored as 1500, and a plain OK on the edit dialog must load and save it
        // back as 1500 rather than as a whole second.
        assertEquals(1500, stored(s, "HC-05").refreshTime);
        click(edit(s, "HC-05"), R.id.IV_OK);
        assertEquals(1500, stored(s, "HC-05").refreshTime);
    }

    @Test
    public void modbusServerWithUnitsAddEditDelete() {
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_3);
        type(d, R.id.TV_deviceName, "PLC");
        type(d, R.id.ET_ip, "127.0.0.1");
        type(d, R.id.ET_port, "5020");
        // The unit dialog's label Pump and unit ID 3 become the single entry of
        // modbusSettings.unitList.
        click(d, R.id.IV_add_unit);
        Dialog unit = latest();
        type(unit, R.id.ET_label, "Pump");
        type(unit, R.id.ET_id, "3");
        click(unit, R.id.IV_OK);
        click(d, R.id.IV_OK);
        ClassServer server = stored(s, "PLC");
        assertEquals(ActivityServers.SERVER_MODBUS, server.type);
        assertEquals(5020, server.portNumber);
        assertEquals(1, server.modbusSettings.unitList.size());
        assertEquals("Pump", server.modbusSettings.unitList.get(0).name);
        assertEquals(3, server.modbusSettings.unitList.get(0).unitID);

        d = edit(s, "PLC");
        // Only the name changes on edit, and the unit list must still hold its one unit
        // afterwards.
        type(d, R.id.TV_deviceName, "PLC 2");
        click(d, R.id.IV_OK);
        assertEquals(1, stored(s, "PLC 2").modbusSettings.unitList.size());

        d = edit(s, "PLC 2");
        click(d, R.id.IV_del);
        confirmDelete();
        assertNull(stored(s, "PLC 2"));
    }

    @Test
    public void mqttServerWithTopicAndTlsAddEditDelete() {
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_4);
        type(d, R.id.TV_deviceName, "Broker");
        type(d, R.id.ET_url, "127.0.0.1");
        type(d, R.id.ET_port, "8883");
        ((ListView) d.findViewById(R.id.LV_list)).performItemClick(null, 3, 3);
        Dialog topic = latest();
        type(topic, R.id.ET_name, "Room");
        type(topic, R.id.ET_topic, "home/room");
        click(topic, R.id.IV_OK);
        ((CheckBox) d.findViewById(R.id.CB_encryption)).setChecked(true);
        click(d, R.id.TV_sslTlsIntro);
        Dialog tls = latest();
        // The view with ID 1001 in the TLS dialog is clicked, then the dialog's OK button, found
        // by its text through buttonWithText; afterwards encryptionSSL and encryptionType are both
        // stored as 1.
        tls.findViewById(1001).performClick();
        buttonWithText(tls.getWindow().getDecorView(), s.getString(android.R.string.ok)).performClick();
        click(d, R.id.IV_OK);
        ClassServer server = stored(s, "Broker");
        assertEquals(ActivityServers.SERVER_MQTT, server.type);
        assertEquals(8883, server.portNumber);
        assertEquals(1, server.mqttSettings.encryptionSSL);
        assertEquals(1, server.mqttSettings.encryptionType);
        assertEquals("home/room", server.mqttTopicsList.get(3).topic);
        assertEquals(3, server.mqttTopicsList.get(3).pin);

        d = edit(s, "Broker");
        type(d, R.id.ET_port, "8884");
        click(d, R.id.IV_OK);
        assertEquals(8884, stored(s, "Broker").portNumber);
        assertEquals(1, stored(s, "Broker").mqttSettings.encryptionType);
        assertEquals("home/room", stored(s, "Broker").mqttTopicsList.get(3).topic);

        d = edit(s, "Broker");
        // The MQTT dialog deletes through its menu, where row 0 leads to the same yes/no dialog.
        click(d, R.id.IV_menu);
        Dialog menu = latest();
        ((ListView) menu.findViewById(R.id.LV_list)).performItemClick(null, 0, 0);
        confirmDelete();
        assertNull(stored(s, "Broker"));
    }

    @Test
    public void thingSpeakServerAddEditDelete() {
        ActivityServers s = openServers();
        Dialog d = add(s, R.id.RL_6);
        type(d, R.id.ET_deviceName, "Channel");
        type(d, R.id.ET_url, "127.0.0.1");
        type(d, R.id.ET_channel, "12345");
        type(d, R.id.ET_writeKey, "WKEY");
        click(d, R.id.IV_OK);
        ClassServer server = stored(s, "Channel");
        assertEquals(ActivityServers.SERVER_THINGSPEAK, server.type);
        assertEquals("12345", server.thingSpeakSettings.channelID);
        assertEquals("WKEY", server.thingSpeakSettings.writeApikey);

        d = edit(s, "Channel");
        // Only the read key is typed on edit; the write key typed at creation must still come back
        // as WKEY.
        type(d, R.id.ET_key, "RKEY");
        click(d, R.id.IV_OK);
        assertEquals("RKEY", stored(s, "Channel").thingSpeakSettings.readApiKey);
        assertEquals("WKEY", stored(s, "Channel").thingSpeakSettings.writeApikey);

        d = edit(s, "Channel");
        click(d, R.id.IV_del);
        confirmDelete();
        assertNull(stored(s, "Channel"));
    }

    @Test
    public void emulatorSettingsStoreSensorsAndStaysListed() {
        ActivityServers s = openServers();
        // The emulator is already in the list under its string-resource name, so it is edited
        // rather than added.
        String emulator = s.getString(R.string.emulator_name);
        Dialog d = edit(s, emulator);
        ((CheckBox) d.findViewById(R.id.CB_accelerometer)).setChecked(true);
        click(d, R.id.IV_OK);
        boolean on = false;
        // Sensors are read from the database with argument -1; the last one of type 201 decides
        // the result, and its enable must be 1 after the accelerometer box was ticked.
        for (ClassDeviceSensor sensor : new ClassDatabase(s).getAllProjectSensors(-1)) if (sensor.type == 201) on = sensor.enable == 1;
        assertTrue(on);
        d = edit(s, emulator);
        assertTrue(((CheckBox) d.findViewById(R.id.CB_accelerometer)).isChecked());
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(android.app.Activity from, android.app.Activity finished, Intent startedWith) {
        // The child activity must already have called finish. Its result code and intent are then
        // delivered to from as if the system returned them, with startedWith as the starting
        // intent.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(startedWith, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks the HTTP server from the add menu and returns its settings screen. */
    static ActivityServerHttpSettings addHttpServer(ActivityServers s) {
        s.findViewById(R.id.IV_add).performClick();
        // This row of the add menu starts an activity instead of a dialog, so next fetches it from
        // the servers screen.
        latest().findViewById(R.id.RL_2).performClick();
        return next(s, ActivityServerHttpSettings.class);
    }

    @Test
    public void httpServerWithRequestAndVariablesAddEditDelete() {
        ActivityServers s = openServers();
        ActivityServerHttpSettings settings = addHttpServer(s);
        // The settings screen has a server ID as soon as it opens. Variables and requests are
        // stored under it before OK, and the saved server keeps that same ID.
        int serverID = settings.serverID;
        ((TextView) settings.findViewById(R.id.TV_deviceName)).setText("Web API");
        ((TextView) settings.findViewById(R.id.ET_ip)).setText("127.0.0.1");
        ((TextView) settings.findViewById(R.id.ET_port)).setText("8090");

        settings.findViewById(R.id.IV_add).performClick();
        ActivityRequest request = next(settings, ActivityRequest.class);
        ((TextView) request.findViewById(R.id.ET_nickName)).setText("Read temperature");
        ((TextView) request.findViewById(R.id.ET_url)).setText("http://127.0.0.1:8090/temp");
        request.findViewById(R.id.IV_save).performClick();
        // Each child screen's result is handed back by hand, after which the settings screen's
        // request list shows the new request.
        returnResult(settings, request, request.getIntent());
        ListView requests = (ListView) settings.findViewById(R.id.LV_requests);
        assertEquals(1, requests.getAdapter().getCount());
        assertEquals("http://127.0.0.1:8090/temp", ((RequestProperties) requests.getAdapter().getItem(0)).url);

        ((ListView) settings.findViewById(R.id.LV_Vmemory)).performItemClick(null, 0, 0);
        ActivityVariable v = next(settings, ActivityVariable.class);
        ((TextView) v.findViewById(R.id.ET_nickName)).setText("Temperature");
        v.findViewById(R.id.IV_save).performClick();
        returnResult(settings, v, v.getIntent());
        ((ListView) settings.findViewById(R.id.LV_Mmemory)).performItemClick(null, 0, 0);
        ActivityVariableM m = next(settings, ActivityVariableM.class);
        ((TextView) m.findViewById(R.id.ET_nickName)).setText("Setpoint");
        m.findViewById(R.id.IV_save).performClick();
        returnResult(settings, m, m.getIntent());
        ClassDatabase db = new ClassDatabase(s);
        assertEquals("Temperature", db.getAllVariables(serverID, 1001, 0).get(0).nickName);
        assertEquals("Setpoint", db.getAllVariables(serverID, 1010, 0).get(0).nickName);

        settings.findViewById(R.id.IV_OK).performClick();
        returnResult(s, settings, settings.getIntent());
        ClassServer server = stored(s, "Web API");
        assertEquals(ActivityServers.SERVER_HTTP, server.type);
        assertEquals(serverID, server.ID);
        assertEquals(8090, server.httpServerSettings.port);
        assertTrue(position(s, "Web API") >= 0);

        // Clicking the HTTP server's row opens the settings activity again, with its port and
        // variables loaded from the database.
        list(s).performItemClick(null, position(s, "Web API"), 0);
        settings = next(s, ActivityServerHttpSettings.class);
        assertEquals("8090", ((TextView) settings.findViewById(R.id.ET_port)).getText().toString());
        assertEquals("Temperature", ((Ver6_Variable) ((ListView) settings.findViewById(R.id.LV_Vmemory)).getAdapter().getItem(0)).nickName);
        ((TextView) settings.findViewById(R.id.ET_port)).setText("8091");
        settings.findViewById(R.id.IV_OK).performClick();
        returnResult(s, settings, settings.getIntent());
        assertEquals(8091, stored(s, "Web API").httpServerSettings.port);

        list(s).performItemClick(null, position(s, "Web API"), 0);
        settings = next(s, ActivityServerHttpSettings.class);
        settings.findViewById(R.id.IV_del).performClick();
        confirmDelete();
        returnResult(s, settings, settings.getIntent());
        assertNull(stored(s, "Web API"));
        assertEquals(-1, position(s, "Web API"));
        // Deleting the server also removes its stored requests.
        assertEquals(0, db.getAllRequests(serverID).size());
    }

    /** The request form checks the URL on screen, names a request after that URL's host, and asks before back drops an edit. */
    @Test
    public void requestFormChecksTheTypedUrlAndAsksBeforeBackDropsAnEdit() {
        ActivityServers s = openServers();
        ActivityServerHttpSettings settings = addHttpServer(s);
        settings.findViewById(R.id.IV_add).performClick();
        ActivityRequest request = next(settings, ActivityRequest.class);
        TextView url = request.findViewById(R.id.ET_url);
        // An empty URL gives the no_url toast and keeps the screen open; the change also counts as
        // an edit, so back does not close it either.
        url.setText("");
        request.findViewById(R.id.IV_save).performClick();
        assertEquals(request.getString(R.string.no_url), ShadowToast.getTextOfLatestToast());
        assertFalse(request.isFinishing());

        request.onBackPressed();
        assertFalse(request.isFinishing());   // the edit makes back ask first

        url.setText("http://127.0.0.1:8090/temp");
        request.findViewById(R.id.IV_save).performClick();
        returnResult(settings, request, request.getIntent());
        ListView requests = (ListView) settings.findViewById(R.id.LV_requests);
        // No nickname was typed, so the request takes the host of its URL, 127.0.0.1.
        assertEquals("127.0.0.1", ((RequestProperties) requests.getAdapter().getItem(0)).nickName);
    }

    /** A binary (PKCS12) keystore of an MQTT server comes back byte for byte when the server is loaded. */
    @Test
    public void mqttKeystoreFileSurvivesSaveAndLoad() throws Exception {
        JobUi.startPastNotice();
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), ActivityMain.ssl_folder);
        folder.mkdirs();
        // Bytes 0 to 255, each once, so any text decoding or trimming on the way through would
        // change the array.
        byte[] keystore = new byte[256];
        for (int i = 0; i < keystore.length; i++) keystore[i] = (byte) i;
        Files.write(new File(folder, "client.p12").toPath(), keystore);
        ClassServer server = new ClassServer();
        server.type = ActivityServers.SERVER_MQTT;
        server.mqttSettings = new ClassMqttServerExtra();
        server.mqttSettings.client_keyStrore_filename = "client.p12";
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        // Loading the server writes the keystore into the app's cache folder under the same file
        // name; that copy is read back and compared byte for byte.
        db.getOneServer((int) db.insertServer(server, null));
        File loaded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "client.p12");
        assertArrayEquals(keystore, Files.readAllBytes(loaded.toPath()));
    }

    /** Sets every int, long, double and String field of the object to a value that no default has. */
    static void fillFields(Object o, int seed, String... only) throws Exception {
        // Only fields declared by the object's own class are set, not inherited ones. Statics are
        // skipped, and a non-empty only list limits the fields to those names.
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            if (only.length > 0 && !java.util.Arrays.asList(only).contains(f.getName())) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            // Each field that passes the filters takes the next number, so no two fields share one
            // within a call. With seed 0, the first field gets 41 if an int, 41000 if a long, 41.5
            // if a double or "s41" if a String, and the next gets 42. Other types keep their value
            // but still use up a number.
            int v = 41 + seed++;
            if (t == int.class) f.setInt(o, v);
            else if (t == long.class) f.setLong(o, 1000L * v);
            else if (t == double.class) f.setDouble(o, v + 0.5);
            else if (t == String.class) f.set(o, "s" + v);
        }
    }

    static void assertSameFields(String what, Object expected, Object actual, String... only) throws Exception {
        assertNotNull(what, actual);
        for (java.lang.reflect.Field f : expected.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            if (only.length > 0 && !java.util.Arrays.asList(only).contains(f.getName())) continue;
            Class<?> t = f.getType();
            // Only primitives and Strings are compared, so lists and nested objects need separate
            // calls. The fields come from expected's class and are read from actual through them,
            // so actual must have those same fields.
            if (!t.isPrimitive() && t != String.class) continue;
            f.setAccessible(true);
            assertEquals(what + "." + f.getName(), f.get(expected), f.get(actual));
        }
    }

    /**
     * The ClassServer fields filled and compared in the round trip; type is set by the loop and
     * the ID comes from the insert.
     */
    static final String[] COLUMNS = {"name", "ipAddress", "portNumber", "refreshTime", "status", "connectionTimeOut", "serverCheckDisconnectPin",
            "serverCheckDisconnectCount", "serverConnectionPin", "serverConnectionValueConnect", "serverConnectionValueDisconnect", "allowUserMakeChanges"};

    /** Each server type's settings, its extra settings (JSON), its topics and its M memory settings survive a save and a load; an update keeps the M memory settings. */
    @Test
    public void serverRecordsSurviveSaveAndLoad() throws Exception {
        ClassDatabase db = new ClassDatabase(RuntimeEnvironment.getApplication());
        int[] types = {ActivityServers.SERVER_DEFAULT, ActivityServers.SERVER_BLUETOOTH, ActivityServers.SERVER_MODBUS, ActivityServers.SERVER_MQTT,
                ActivityServers.SERVER_THINGSPEAK, ActivityServers.SERVER_UBIDOTS, ActivityServers.SERVER_HTTP};
        for (int type : types) {
            ClassServer server = new ClassServer();
            fillFields(server, 0, COLUMNS);
            server.type = type;
            server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
            server.bluetoothServerExtra = new ClassBluetoothServerExtra();
            server.modbusSettings = new ModbusClassServerExtra();
            server.mqttSettings = new ClassMqttServerExtra();
            server.thingSpeakSettings = new ClassThingspeakServerExtra();
            server.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
            Object[] extras = {server.virtuinoServerExtra, server.bluetoothServerExtra, server.modbusSettings, server.mqttSettings, server.thingSpeakSettings, server.httpServerSettings};
            // Every extra settings object is filled with seed 20, though only the one matching the
            // server's type is compared after the load.
            for (Object extra : extras) fillFields(extra, 20);
            server.modbusSettings.unitList = new ArrayList<>();
            server.modbusSettings.unitList.add(new ModbusClassUnit(4, 17, "Pump", false, 1, 2, 3));
            server.mqttTopicsList = new ArrayList<>();
            server.mqttTopicsList.add(new ClassMqttTopic());
            server.mqttTopicsList.add(new ClassMqttTopic("Room", 1, "home/room", 1, 1, "home/room/set", 2, 1, 1, "a.b", "a.d", 0, 1, "C", "{}", new ArrayList<ClassMqttTopic_extraJsonVariables>()));
            ArrayList<Class_M_memory_info> memory = new ArrayList<>();
            // One memory entry for each index from 0 to 255; only entry 5 is named and marked
            // retentive, so it can be found again at index 5.
            for (int i = 0; i < 256; i++) memory.add(new Class_M_memory_info(i));
            memory.get(5).nicName = "Level";
            memory.get(5).retentive = 1;

            int id = (int) db.insertServer(server, memory);
            // A row is already in the table before these inserts, so the first new ID is above 1;
            // the final count adds one for that row too.
            assertTrue(id > 1);
            ClassServer loaded = db.getOneServer(id);
            String what = "type " + type;
            assertEquals(what, type, loaded.type);
            server.ID = id;
            assertSameFields(what, server, loaded, COLUMNS);
            // Only the extra object for this server's type is compared; THINGSPEAK and UBIDOTS
            // both use thingSpeakSettings.
            switch (type) {
                case ActivityServers.SERVER_DEFAULT: assertSameFields(what, server.virtuinoServerExtra, loaded.virtuinoServerExtra); break;
                case ActivityServers.SERVER_BLUETOOTH: assertSameFields(what, server.bluetoothServerExtra, loaded.bluetoothServerExtra); break;
                case ActivityServers.SERVER_MQTT: assertSameFields(what, server.mqttSettings, loaded.mqttSettings); break;
                case ActivityServers.SERVER_THINGSPEAK:
                case ActivityServers.SERVER_UBIDOTS: assertSameFields(what, server.thingSpeakSettings, loaded.thingSpeakSettings); break;
                case ActivityServers.SERVER_HTTP: assertSameFields(what, server.httpServerSettings, loaded.httpServerSettings); break;
                case ActivityServers.SERVER_MODBUS:
                    assertSameFields(what, server.modbusSettings, loaded.modbusSettings);
                    assertSameFields(what, server.modbusSettings.unitList.get(0), loaded.modbusSettings.unitList.get(0));
                    break;
            }
            // Both topics come back, the blank one first; only the filled one at index 1 is
            // compared field by field.
            assertEquals(what, 2, loaded.mqttTopicsList.size());
            assertSameFields(what, server.mqttTopicsList.get(1), loaded.mqttTopicsList.get(1));

            loaded.name = "renamed";
            // Renaming through updateServer must not touch the M memory rows: entry 5 still reads
            // Level, with retentive 1, afterwards.
            db.updateServer(loaded);
            assertEquals("renamed", db.getOneServer(id).name);
            Class_M_memory_info level = db.getServer_M_memory(id).get(5);
            assertEquals(what, "Level", level.nicName);
            assertEquals(what, 1, level.retentive);
            level.nicName = "Tank";
            // A list holding just that one entry updates it in place, and the new name Tank is
            // read back at index 5.
            db.updateServer_M_memoryList(new ArrayList<>(java.util.Collections.singletonList(level)));
            assertEquals(what, "Tank", db.getServer_M_memory(id).get(5).nicName);
        }
        // Each type was inserted once: the Modbus filter finds one server and the cloud filter
        // finds three.
        assertEquals(1, db.getAllServers(ClassSelectorPinCloud.SHOW_MODBUS_ONLY).size());
        assertEquals(3, db.getAllServers(ClassSelectorPinCloud.SHOW_CLOUD_SERVERS).size());
        int modbusID = db.getAllServers(ClassSelectorPinCloud.SHOW_MODBUS_ONLY).get(0).ID;
        assertEquals(17, db.getModbusServerUnitList(modbusID).get(0).unitID);
        // Deleting the Modbus server also clears its unit list, so the same ID then gives no
        // record and no units.
        db.deleteServer(modbusID);
        assertNull(db.getOneServer(modbusID));
        assertEquals(0, db.getModbusServerUnitList(modbusID).size());
        // Seven servers were added and one deleted, plus the row that was there before: 1 + 7 - 1
        // = 7.
        assertEquals(1 + types.length - 1, db.getAllServers(0).size());
    }

    static View buttonWithText(View v, String text) {
        // Depth-first search of the view tree for a Button whose text equals text; the first match
        // in child order wins, and null means none was found.
        if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = buttonWithText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
