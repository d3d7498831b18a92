/*
 * Checks that the HTTP web API, Ubidots, Bluetooth and emulator server types move values between
 * the app and a device or service. Each test saves a server record, and often its requests or
 * variables, through the shared ClassDatabase, connects the server, then calls the server's tick
 * through ServerExchangeTest.tickUntil until the expected value appears. Local test servers,
 * Robolectric's Bluetooth socket and Robolectric's sensor and battery shadows take the place of
 * real devices. The static connection state is reset before and after each test, so one test's
 * connection cannot leak into the next.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import standins.HttpApiStandIn;
import standins.UbidotsStandIn;

/**
 * The rest of the server types: the HTTP web API, Ubidots, Bluetooth and the emulator. Each
 * server is joined from the app's start and driven through its own tick (the exchange timer stays
 * off behind the expired-beta check).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveExchangeTest {

    /** Starts the app disconnected (the connection state is static and outlives a test). */
    static ActivityMain start() {
        ActivityMain main = JobUi.startPastNotice();
        // Disconnects only when a connection from an earlier test is still marked as open, so
        // every test starts at connection state 0.
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
        return main;
    }

    /**
     * Runs after every test, including failed ones, so that the static connection does not carry
     * over to the next test.
     */
    @After
    public void disconnect() {
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
    }

    /** An HTTP server record with its requests and variables, as the servers screen stores them. */
    static int insertHttpServer(ClassDatabase db, String ip, int port, String alternativeIP, int alternativePort) {
        ClassServer record = new ClassServer();
        record.type = ActivityServers.SERVER_HTTP;
        record.name = "web api";
        record.status = 1;
        record.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
        record.httpServerSettings.IP = ip;
        record.httpServerSettings.port = port;
        record.httpServerSettings.alternativeIP = alternativeIP;
        record.httpServerSettings.alternativePort = alternativePort;
        // The new record's ID keys both the variable table and the requests the tests add next.
        int serverID = (int) db.insertServer(record, null);
        // Builds the variable table that getOneVariable reads from; the tests use indexes 0, 1 and
        // 3 of it.
        db.createVariableTable(serverID, 1001, 8);
        return serverID;
    }

    static int insertRequest(ClassDatabase db, int serverID, String url, boolean autoSend, String paramKey, String paramValue) {
        RequestProperties request = new RequestProperties();
        request.serverID = serverID;
        request.url = url;
        request.autoSend = autoSend;
        request.intervalText = "1";
        // A null key leaves the request with no parameters; the upload request passes the pair
        // "setpoint" and "[$V3]".
        if (paramKey != null) request.httpParamList.add(new RequestProperties.HttpHeader(paramKey, paramValue));
        return (int) db.insertRequest(request);
    }

    @Test
    public void httpServerReadsJsonIntoVariablesAndUploadsAWrite() throws Exception {
        HttpApiStandIn api = new HttpApiStandIn(0, null, null);
        api.values.put("temp", "10");
        ActivityMain main = start();
        ClassDatabase db = ActivityMain.controller;
        // The API's real port goes in as the primary address, and the alternative is left empty
        // with port 0.
        int serverID = insertHttpServer(db, "127.0.0.1", api.getPort(), "", 0);
        int read = insertRequest(db, serverID, "http://[$IP]:[$PORT]/values", true, null, null);
        int upload = insertRequest(db, serverID, "http://[$IP]:[$PORT]/set", false, "setpoint", "[$V3]");
        Ver6_Variable temp = db.getOneVariable(serverID, 0, 1001);
        temp.requestID_download = read;
        temp.responseTypeDownload = 1;
        temp.jsonValueLabelSettings.labelPath = "values/temp";
        db.updateVariable(serverID, temp);
        Ver6_Variable scaled = db.getOneVariable(serverID, 1, 1001);
        scaled.requestID_download = read;
        scaled.responseTypeDownload = 1;
        scaled.jsonValueLabelSettings.labelPath = "values/temp";
        // With 10 read from the JSON, the later assertion expects 7, which is 10 × 0.5 + 2.
        scaled.valueConverter.converterType = 1;
        scaled.valueConverter.addStuff = 2;
        scaled.valueConverter.multiStuff = 0.5;
        db.updateVariable(serverID, scaled);
        // V3 has no download request, only an upload, so its value reaches the API only when a
        // control writes it.
        Ver6_Variable setpoint = db.getOneVariable(serverID, 3, 1001);
        setpoint.requestID_upload = upload;
        db.updateVariable(serverID, setpoint);

        // Pressing the servers button connects the enabled servers, after which getServerByID
        // returns the live server object rather than the stored record.
        ConnectTest.pressServersButton(main);
        ClassServer server = ActivityMain.getServerByID(serverID);
        assertTrue(server instanceof ClassServerHttp);

        // The auto request reads the JSON reply into V0, and V1 through its converter.
        ServerExchangeTest.tickUntil(server, () -> ActivityMain.getPinValue(1001, 0, serverID, -1, 0) == 10);
        // V0 and V1 read the same JSON label; only V1 goes through the converter.
        assertEquals(7, ActivityMain.getPinValue(1001, 1, serverID, -1, 0), 0);
        assertEquals("10", db.getOneVariable(serverID, 0, 1001).lastValue.value);

        // A control's write to V3 sends V3's upload request with the new value.
        ActivityMain.sendCommandToServer(new ClassCommandMini(serverID, 1001, 3, 42));
        // The upload URL carries "[$V3]", so the API's "setpoint" holds "42" only after the
        // request is sent with V3's new value.
        ServerExchangeTest.tickUntil(server, () -> "42".equals(api.values.get("setpoint")));
        assertEquals(42, server.get_V_value(3), 0);
        api.close();
    }

    @Test
    public void httpServerTurnsToTheAlternativeAddressAfterFourFailures() throws Exception {
        HttpApiStandIn api = new HttpApiStandIn(0, null, null);
        api.values.put("temp", "5");
        start();
        ClassDatabase db = ActivityMain.controller;
        // The primary port comes from freePort, so nothing listens there and every request to it
        // fails; the alternative address points to the running API.
        int serverID = insertHttpServer(db, "127.0.0.1", JobUi.freePort(), "127.0.0.1", api.getPort());
        int read = insertRequest(db, serverID, "http://[$IP]:[$PORT]/values/temp", true, null, null);
        Ver6_Variable temp = db.getOneVariable(serverID, 0, 1001);
        temp.requestID_download = read;
        temp.responseTypeDownload = 1;
        temp.jsonValueLabelSettings.labelPath = "value";
        db.updateVariable(serverID, temp);

        // The server is built straight from the database and connected by hand rather than through
        // the servers button.
        ClassServerHttp server = (ClassServerHttp) db.getOneServer(serverID);
        server.connect(ActivityMain.appContext, db);
        // A 100 ms interval makes the failed attempts come quickly, so the switch to the
        // alternative happens well within the wait limit.
        server.requestList_auto.get(0).intervalMillis = 100;
        ServerExchangeTest.tickUntil(server, () -> server.get_V_value(0) == 5);
        // The value 5 can only come from the alternative port, and ipMode 2 is the mode the server
        // is in once it has switched.
        assertEquals(2, server.ipMode);
        api.close();
    }

    @Test
    public void ubidotsShowsTheLastValueAndKeepsTheSwitchValue() throws Exception {
        UbidotsStandIn ubidots = new UbidotsStandIn(0, "T1", "id-temp", "id-relay");
        ubidots.addValue("id-temp", 21.5);
        ActivityMain main = start();
        ClassServer record = new ClassServer();
        record.type = ActivityServers.SERVER_UBIDOTS;
        record.name = "ubidots";
        record.ipAddress = "http://127.0.0.1:" + ubidots.getPort() + "/api/v1.6";
        record.refreshTime = 1000;
        record.status = 1;
        record.thingSpeakSettings = new ClassThingspeakServerExtra();
        record.thingSpeakSettings.channelID = "T1";
        record.mqttTopicsList = new ArrayList<>();
        for (String id : new String[]{"id-temp", "id-relay"}) {
            ClassMqttTopic variable = new ClassMqttTopic();
            // substring(3) strips the three-character "id-" prefix, so "id-temp" gives the topic
            // "temp", while topic2 keeps the full variable ID.
            variable.topic = id.substring(3);
            variable.topic2 = id;
            record.mqttTopicsList.add(variable);
        }
        int serverID = (int) ActivityMain.controller.insertServer(record, null);
        CustomView_digital_output button = ServerExchangeTest.putDisplayAndSwitch(main, serverID, 1001, 0, 1, 1, 0, 0, 0);
        ClassServer server = ServerExchangeTest.connect(main, serverID);
        assertTrue(server instanceof ClassServerUbidots);
        // The first lambda posts a display value to "id-temp"; the second reads back the last
        // value written to "id-relay".
        ServerExchangeTest.displayFollowsAndSwitchHolds(server, button, 1001, 0, 1, 1,
                v -> ubidots.addValue("id-temp", v), () -> last(ubidots, "id-relay"));
        ubidots.close();
    }

    static double last(UbidotsStandIn ubidots, String variable) {
        // Reads under the object's own lock; returns -1 when the variable has no values yet, else
        // element 1 of the last entry.
        synchronized (ubidots) {
            java.util.List<double[]> values = ubidots.variables.get(variable);
            return values.isEmpty() ? -1 : values.get(values.size() - 1)[1];
        }
    }

    @Test
    public void bluetoothConnectsToThePairedBoardShowsAValueAndSendsTheSwitch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice board = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(board).setName("HC-06");
        shadowOf(adapter).setBondedDevices(Set.of(board));
        // The test reads what the app writes through this socket's output sink and answers through
        // its input feeder.
        ShadowBluetoothSocket socket = shadowOf(board.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        ActivityMain main = start();
        ClassServer record = new ClassServer();
        record.type = ActivityServers.SERVER_BLUETOOTH;
        record.name = "HC-06";
        record.status = 1;
        record.bluetoothServerExtra = new ClassBluetoothServerExtra();
        record.bluetoothServerExtra.macAddress = "00:11:22:33:44:55";
        int serverID = (int) ActivityMain.controller.insertServer(record, null);
        CustomView_digital_output button = ServerExchangeTest.putDisplayAndSwitch(main, serverID, 1001, 5, 3, 1, 0, 0, 0);
        ClassServer server = ServerExchangeTest.connect(main, serverID);
        assertTrue(server instanceof ClassServerBluetooth);

        // The first tick connects to the paired board, which is greeted with "!C00=1$"; then the
        // display asks for V05 and the board's answer shows.
        InputStream fromApp = socket.getOutputStreamSink();
        // Collects everything the app has sent so far, so later checks search the whole history
        // rather than only the newest bytes.
        StringBuilder sent = new StringBuilder();
        ServerExchangeTest.tickUntil(server, () -> read(fromApp, sent).contains("!C00=1$"));
        ServerExchangeTest.tickUntil(server, () -> read(fromApp, sent).contains("!V05=?$"));
        // The board's reply is fed in by hand, in the same format the app used for its request.
        socket.getInputStreamFeeder().write("!V05=12.5$".getBytes());
        ServerExchangeTest.tickUntil(server, () -> ActivityMain.getPinValue(1001, 5, serverID, -1, 0) == 12.5);

        JobUi.tap(button, 10, 10);
        ServerExchangeTest.tickUntil(server, () -> read(fromApp, sent).contains("!V03=1$"));
        // Only the switch's pin V03 is written; the display's pin V05 is only ever asked for.
        assertEquals(-1, sent.indexOf("!V05=1$"));
    }

    static String read(InputStream in, StringBuilder sb) {
        // Reads only the bytes already available, so the call never blocks; a read error ends the
        // loop and keeps what was collected.
        try {
            while (in.available() > 0) sb.append((char) in.read());
        } catch (Exception e) {
        }
        return sb.toString();
    }

    @Test
    public void emulatorPutsPhoneSensorsAndBatteryIntoItsMemory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(accelerometer);
        // The battery capacity is set to 77 before start, so the emulator can read it once it
        // connects.
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        ActivityMain main = start();
        // Sensor 201 has to be enabled in the project before connecting; the assertion below then
        // finds an accelerometer listener on the activity.
        ActivityMain.controller.updateProjectSensor(201, true);
        int serverID = 1;   // a new project's emulator
        ConnectTest.pressServersButton(main);
        ClassServer server = ActivityMain.getServerByID(serverID);
        assertTrue(server instanceof ClassServerEmulator);
        assertTrue(shadowSensors.hasListener(main, accelerometer));

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{1.5f, -2f, 9.75f}).build());
        // Type-1 commands on pins 4, 26 and 28 of type 500 ask the emulator for its values; a
        // single serverTick then handles all three.
        for (int pin : new int[]{4, 26, 28}) {
            ClassCommandMini info = new ClassCommandMini(serverID, 500, pin);
            info.commandType = 1;
            server.addCommandToBuffer(info);
        }
        server.serverTick();
        // The expected values match what the test set up: battery 77 on pin 4, accelerometer x 1.5
        // on pin 26 and z 9.75 on pin 28.
        assertEquals(77, ActivityMain.getPinValue(500, 4, serverID, -1, 0), 0);
        assertEquals(1.5, ActivityMain.getPinValue(500, 26, serverID, -1, 0), 0);
        assertEquals(9.75, server.get_V_value(28), 0);
    }
}
