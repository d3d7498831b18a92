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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job 7: connect and disconnect from the app's start, with the expired-beta check in force (the
 * exchange timer never runs).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private Process broker;

    @After
    public void stopBroker() {
        if (broker != null) broker.destroy();
    }

    /** Debian's mosquitto on a free local port. */
    static Process startBroker(int port) throws Exception {
        Process p = new ProcessBuilder("/usr/sbin/mosquitto", "-p", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto-" + port + ".log")).start();
        waitFor(() -> { try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (Exception e) { return false; } }, 5000);
        return p;
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The phone's side of MqttAndroidClient: the paho service that the app binds to. */
    static void hostMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Opens the servers screen from the connect icon and presses its connect/disconnect button. */
    static void pressServersButton(ActivityMain main) {
        main.findViewById(R.id.IV_connect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityServers.class.getName(), intent.getComponent().getClassName());
        ActivityServers servers = Robolectric.buildActivity(ActivityServers.class, intent).setup().get();
        servers.findViewById(R.id.IV_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectFromStartJoinsServersAndBrokerThenDisconnects() throws Exception {
        int port = freePort();
        broker = startBroker(port);
        ActivityMain main = ActivityMainTest.start();
        ShadowDialog.getLatestDialog().dismiss();
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();   // left by an earlier test
        hostMqttService();

        ClassServer mqtt = new ClassServer();
        mqtt.type = ActivityServers.SERVER_MQTT;
        mqtt.name = "broker";
        mqtt.ipAddress = "127.0.0.1";
        mqtt.portNumber = port;
        mqtt.status = 1;
        mqtt.mqttSettings = new ClassMqttServerExtra();
        mqtt.mqttTopicsList = new ArrayList<>();
        ClassMqttTopic topic = new ClassMqttTopic();
        topic.name = "temperature";
        topic.topic = "room/temp";
        mqtt.mqttTopicsList.add(topic);
        ActivityMain.controller.insertServer(mqtt, null);

        ClassServer board = new ClassServer();
        board.type = ActivityServers.SERVER_DEFAULT;
        board.name = "board";
        board.ipAddress = "127.0.0.1";
        board.portNumber = freePort();
        board.status = 1;
        board.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        int boardID = (int) ActivityMain.controller.insertServer(board, null);

        int barIcons = ActivityMain.RL_connection_bar.getChildCount();
        pressServersButton(main);

        assertEquals(1, ActivityMain.connectionState);
        ArrayList<ClassServer> enabled = ActivityMain.enabledServersList;
        assertTrue(enabled.size() >= 2);
        assertEquals(barIcons + enabled.size(), ActivityMain.RL_connection_bar.getChildCount());
        ClassServerMqtt mqttServer = null;
        for (ClassServer s : enabled) if (s instanceof ClassServerMqtt) mqttServer = (ClassServerMqtt) s;
        final ClassServerMqtt client = mqttServer;

        // The MQTT client joins the broker at once, and the first topic's messages land in V0.
        waitFor(() -> client.mqttClient != null && client.mqttClient.isConnected() && client.errorsBuffer.contains("room/temp"), 10000);
        assertEquals(0, client.statusIconState);
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + port, "device", new MemoryPersistence());
        device.connect();
        device.publish("room/temp", "21.5".getBytes(), 0, false);
        device.disconnect();
        waitFor(() -> client.get_V_value(0) == 21.5, 5000);
        assertEquals(21.5, ActivityMain.getPinValue(1001, 0, client.ID, -1, 0), 0);

        // A control's command goes into the board's memory at once; the exchange that sends it
        // waits for the timer, which the expired check keeps off.
        ActivityMain.sendCommandToServer(new ClassCommandMini(boardID, 1001, 7, 1, 0, 0, 0));
        ClassServer boardServer = ActivityMain.getServerByID(boardID);
        assertEquals(1, boardServer.get_V_value(7), 0);
        assertEquals(1, boardServer.commandsBufferList.size());

        pressServersButton(main);
        assertEquals(0, ActivityMain.connectionState);
        assertEquals(0, ActivityMain.enabledServersList.size());
        assertEquals(1, ActivityMain.RL_connection_bar.getChildCount());
        waitFor(() -> client.mqttClient == null || !client.mqttClient.isConnected(), 5000);
    }
}
