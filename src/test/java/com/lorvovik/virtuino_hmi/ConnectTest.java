/*
 * Robolectric tests that connect the app's enabled servers through the servers screen. A real
 * mosquitto broker runs as a child process on a free local port. The paho MqttService is hosted
 * in-process so the app's MQTT client can bind to it. The first test stores an MQTT server and a
 * default server, then connects. It checks the connection-bar icons, sees a device's message land
 * in V0, and sees a board command queued, then disconnects. The second checks that a JSON topic's
 * millisecond placeholders are published as numbers. The exchange timer does not run, so that test
 * calls serverTick itself. The After hook kills the broker.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connect and disconnect from the app's start, with the expired-beta check in force (the
 * exchange timer never runs).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Set by each test that starts a broker and destroyed after it.
     */
    private Process broker;

    @After
    public void stopBroker() {
        if (broker != null) broker.destroy();
    }

    /** Debian's mosquitto on a free local port. */
    static Process startBroker(int port) throws Exception {
        // The broker's output goes to a log under target named by port. The fixed binary path
        // means mosquitto must be installed there.
        Process p = new ProcessBuilder("/usr/sbin/mosquitto", "-p", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto-" + port + ".log")).start();
        // Polls until a TCP connect to the port succeeds, so clients don't race the broker's
        // start-up.
        JobUi.waitFor(() -> { try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (Exception e) { return false; } });
        return p;
    }

    /** The phone's side of MqttAndroidClient: the paho service that the app binds to. */
    static void hostMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        // Robolectric then hands this service's binder to any bindService call for the MqttService
        // component. It must run before connecting, or the app's client has nothing to bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Opens the servers screen from the connect icon and presses its connect/disconnect button. */
    static void pressServersButton(ActivityMain main) {
        main.findViewById(R.id.IV_connect).performClick();
        ActivityServers servers = JobUi.next(main, ActivityServers.class);
        servers.findViewById(R.id.IV_ok).performClick();
        // The main looper is idled so the work posted by the button has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores an enabled MQTT server of the broker on localhost:port with this one topic; returns its ID. */
    static int insertBroker(int port, ClassMqttTopic topic) {
        // The stored server is enabled and carries exactly the one given topic.
        ClassServer mqtt = new ClassServer();
        mqtt.type = ActivityServers.SERVER_MQTT;
        mqtt.name = "broker";
        mqtt.ipAddress = "127.0.0.1";
        mqtt.portNumber = port;
        mqtt.status = 1;
        mqtt.mqttSettings = new ClassMqttServerExtra();
        mqtt.mqttTopicsList = new ArrayList<>();
        mqtt.mqttTopicsList.add(topic);
        return (int) ActivityMain.controller.insertServer(mqtt, null);
    }

    @Test
    public void connectFromStartJoinsServersAndBrokerThenDisconnects() throws Exception {
        int port = JobUi.freePort();
        broker = startBroker(port);
        ActivityMain main = JobUi.startPastNotice();
        hostMqttService();

        ClassMqttTopic topic = new ClassMqttTopic();
        topic.name = "temperature";
        topic.topic = "room/temp";
        insertBroker(port, topic);

        ClassServer board = new ClassServer();
        board.type = ActivityServers.SERVER_DEFAULT;
        board.name = "board";
        board.ipAddress = "127.0.0.1";
        // The board's port is a free local port where nothing listens.
        board.portNumber = JobUi.freePort();
        board.status = 1;
        board.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        int boardID = (int) ActivityMain.controller.insertServer(board, null);

        // The icons are counted before connecting, so the assertion below checks only what
        // connecting adds: one icon per enabled server.
        int barIcons = ActivityMain.RL_connection_bar.getChildCount();
        pressServersButton(main);

        assertEquals(1, ActivityMain.connectionState);
        ArrayList<ClassServer> enabled = ActivityMain.enabledServersList;
        // The two stored servers are enabled, and the project may already hold others, hence at
        // least two.
        assertTrue(enabled.size() >= 2);
        assertEquals(barIcons + enabled.size(), ActivityMain.RL_connection_bar.getChildCount());
        ClassServerMqtt mqttServer = null;
        // If several MQTT servers are enabled, the last one in the list is kept.
        for (ClassServer s : enabled) if (s instanceof ClassServerMqtt) mqttServer = (ClassServerMqtt) s;
        final ClassServerMqtt client = mqttServer;

        // The MQTT client joins the broker at once, and the first topic's messages land in V0.
        JobUi.waitFor(() -> client.mqttClient != null && client.mqttClient.isConnected() && client.errorsBuffer.contains("room/temp"));
        assertEquals(0, client.statusIconState);
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + port, "device", new MemoryPersistence());
        device.connect();
        // The message is QoS 0 and not retained, so it reaches the app only because the wait above
        // made sure the app was already subscribed.
        device.publish("room/temp", "21.5".getBytes(), 0, false);
        device.disconnect();
        JobUi.waitFor(() -> client.get_V_value(0) == 21.5);
        assertEquals(21.5, ActivityMain.getPinValue(1001, 0, client.ID, -1, 0), 0);

        // A control's command goes into the board's memory at once; the exchange that sends it
        // waits for the timer, which the expired check keeps off.
        ActivityMain.sendCommandToServer(new ClassCommandMini(boardID, 1001, 7, 1.0, 0, 0, 0));
        ClassServer boardServer = ActivityMain.getServerByID(boardID);
        // The command's value is in the board's memory at once, and one command waits in its
        // buffer to be sent.
        assertEquals(1, boardServer.get_V_value(7), 0);
        assertEquals(1, boardServer.commandsBufferList.size());

        pressServersButton(main);
        assertEquals(0, ActivityMain.connectionState);
        assertEquals(0, ActivityMain.enabledServersList.size());
        // After disconnecting, one child stays in the connection bar.
        assertEquals(1, ActivityMain.RL_connection_bar.getChildCount());
        // The paho client closes asynchronously, so the test waits for it.
        JobUi.waitFor(() -> client.mqttClient == null || !client.mqttClient.isConnected());
    }
    /** A JSON topic's #DATE_MILLIS and #TIMESTAMP_MILLIS are published as milliseconds, not as date texts. */
    @Test
    public void mqttJsonTopicPublishesMillisecondPlaceholders() throws Exception {
        int port = JobUi.freePort();
        broker = startBroker(port);
        ActivityMain main = JobUi.startPastNotice();
        hostMqttService();
        ClassMqttTopic topic = new ClassMqttTopic();
        topic.topic = "room/set";
        topic.valueType = 2;
        // The template holds three placeholders; the test parses the published text as JSON to
        // read them.
        topic.pub_json = "{\"v\":#value,\"d\":#DATE_MILLIS,\"t\":#TIMESTAMP_MILLIS}";
        int id = insertBroker(port, topic);
        pressServersButton(main);
        ClassServerMqtt client = (ClassServerMqtt) ActivityMain.getServerByID(id);
        JobUi.waitFor(() -> client.mqttClient != null && client.mqttClient.isConnected());

        List<String> published = new CopyOnWriteArrayList<>();
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + port, "device", new MemoryPersistence());
        device.connect();
        // The device subscribes before the command is sent; a QoS 0 message published earlier
        // would be lost.
        device.subscribe("room/set", (t, message) -> published.add(new String(message.getPayload())));
        ClassCommandMini command = new ClassCommandMini(id, 1001, 0, 5.0);
        // A fixed date lets "d" be checked exactly. "t" must come out later, as the assertion
        // below requires.
        command.date = 1700000000000L;
        ActivityMain.sendCommandToServer(command);
        // serverTick is called on each poll because the timer that would call it never runs. The
        // loop ends once the device has received a message.
        JobUi.waitFor(() -> { client.serverTick(); return !published.isEmpty(); });
        device.disconnect();
        JSONObject json = new JSONObject(published.get(0));
        assertEquals(5, json.getInt("v"));
        assertEquals(1700000000000L, json.getLong("d"));
        assertTrue(json.getLong("t") > 1700000000000L);
        // Pressing the button again disconnects, so the broker can be killed while no client uses
        // it.
        pressServersButton(main);
    }
}
