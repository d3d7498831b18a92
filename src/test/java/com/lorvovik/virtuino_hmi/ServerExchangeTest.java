package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import standins.BoardStandIn;
import standins.ModbusStandIn;
import standins.ThingspeakStandIn;

/**
 * From the app's start, a value display and a switch bound to a server's pins; the server's
 * own tick (the code that the app's timer runs; the timer itself stays off behind the expired-beta
 * check) takes their read requests and the switch's writes to the device's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    @After
    public void disconnect() {
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
    }

    static ClassServerVirtuino boardServer(int port) {
        ClassServerVirtuino server = new ClassServerVirtuino(50);
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.connectionTimeOut = 2000;
        server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        server.settingsChanged();
        return server;
    }

    static void tickUntil(ClassServer server, java.util.function.BooleanSupplier done) throws Exception {
        JobUi.waitFor(() -> { server.serverTick(); ActivityMain.lifePaulseToViews(); return done.getAsBoolean(); });
    }

    /** Connects the servers with the servers screen's button and returns the one with this ID. */
    static ClassServer connect(ActivityMain main, int serverID) {
        ConnectTest.pressServersButton(main);
        return ActivityMain.getServerByID(serverID);
    }

    /**
     * A value display of pin displayPin and a switch (ON value on, OFF 0) of pin switchPin of the
     * server, on the first panel as their dialogs store them; returns the switch.
     */
    static CustomView_digital_output putDisplayAndSwitch(ActivityMain main, int serverID, int pinMode, int displayPin,
                                                         int switchPin, double on, int unitID, int readFC, int writeFC) {
        ClassComponentValueDisplay display = new ClassComponentValueDisplay();
        display.panelID = ActivityMain.panels.get(0).ID;
        display.serverID = serverID;
        display.pinMode = pinMode;
        display.pin = displayPin;
        display.unitID = unitID;
        display.functionID = readFC;
        ActivityMain.controller.insertValueDisplay(display);
        ClassComponentDigitalOutput button = new ClassComponentDigitalOutput();
        button.panelID = display.panelID;
        button.y = 300;
        button.serverID = serverID;
        button.pinMode = pinMode;
        button.pin = switchPin;
        button.valueON = on;
        button.unitID = unitID;
        button.functionID = writeFC;
        ActivityMain.controller.insertDigitalOutputComponent(button);
        main.reLoadPanels();
        main.findViewById(R.id.IV_save).performClick();   // leaves the edit mode
        JobUi.idle(1);
        ViewGroup panel = JobUi.panel(main);
        for (int i = 0; i < panel.getChildCount(); i++)
            if (panel.getChildAt(i) instanceof CustomView_digital_output && ((CustomView_digital_output) panel.getChildAt(i)).io.serverID == serverID)
                return (CustomView_digital_output) panel.getChildAt(i);
        throw new AssertionError("switch not on the panel");
    }

    /**
     * The display follows the device's value; the switch's ON value reaches the device and stays
     * there through the next polls, and so does its OFF value.
     */
    static void displayFollowsAndSwitchHolds(ClassServer server, CustomView_digital_output button, int pinMode, int displayPin,
                                             int switchPin, double on, DoubleConsumer setDevice, DoubleSupplier deviceSwitch) throws Exception {
        int unit = button.io.unitID;
        int fc = button.io.functionID;
        for (double value : new double[]{33, 21}) {
            setDevice.accept(value);
            tickUntil(server, () -> ActivityMain.getPinValue(pinMode, displayPin, server.ID, unit, fc) == value);
        }
        for (double state : new double[]{on, 0}) {
            JobUi.tap(button, 10, 10);
            tickUntil(server, () -> deviceSwitch.getAsDouble() == state);
            long end = System.currentTimeMillis() + 2 * server.refreshTime + 500;
            tickUntil(server, () -> System.currentTimeMillis() > end);
            assertEquals(state, deviceSwitch.getAsDouble(), 0);
            assertEquals(state, ActivityMain.getPinValue(pinMode, switchPin, server.ID, unit, fc), 0);
        }
    }

    static int insertBoard(int port, int type) {
        ClassServer record = new ClassServer();
        record.type = ActivityServers.SERVER_DEFAULT;
        record.name = "board " + type;
        record.ipAddress = "127.0.0.1";
        record.portNumber = port;
        record.refreshTime = 200;
        record.connectionTimeOut = 2000;
        record.status = 1;
        record.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        record.virtuinoServerExtra.serverType = type;
        record.virtuinoServerExtra.key = "1234";
        return (int) ActivityMain.controller.insertServer(record, null);
    }

    /** Board protocol types 1 (the commands as an HTTP GET), 2 (JSON) and 3 (socket). */
    @Test
    public void boardOfEachProtocolShowsItsValueAndKeepsTheSwitchState() throws Exception {
        BoardStandIn board = new BoardStandIn(0, "1234");
        for (int type = 1; type <= 3; type++) {
            ActivityMain main = JobUi.startPastNotice();
            int serverID = insertBoard(board.getPort(), type);
            CustomView_digital_output button = putDisplayAndSwitch(main, serverID, 1001, 6, 3, 1, 0, 0, 0);
            ClassServer server = connect(main, serverID);
            displayFollowsAndSwitchHolds(server, button, 1001, 6, 3, 1,
                    v -> board.memory.put("V06", ActivityMain.doubleToString(v)),
                    () -> Double.parseDouble(board.memory.getOrDefault("V03", "-1")));
            disconnect();
        }
        board.close();
    }

    @Test
    public void stoppedBoardShowsItsFaultIcon() throws Exception {
        BoardStandIn board = new BoardStandIn(0, "1234");
        ActivityMain main = JobUi.startPastNotice();
        int serverID = insertBoard(board.getPort(), 3);
        putDisplayAndSwitch(main, serverID, 1001, 6, 3, 1, 0, 0, 0);
        ClassServer server = connect(main, serverID);
        board.memory.put("V06", "5");
        tickUntil(server, () -> ActivityMain.getPinValue(1001, 6, serverID, 0, 0) == 5);
        board.close();
        tickUntil(server, () -> server.statusIconState == 1);
    }

    /**
     * A display of holding register pin 12 and a switch of pin 4 on a Modbus unit whose numbering
     * starts at forPLC; the device's registers are the pins plus forPLC.
     */
    static void modbusDisplayAndSwitch(int forPLC) throws Exception {
        int port = JobUi.freePort();
        ModbusStandIn device = new ModbusStandIn(port, 1);
        ActivityMain main = JobUi.startPastNotice();
        int serverID = insertModbus(port, forPLC);
        CustomView_digital_output button = putDisplayAndSwitch(main, serverID, 400, 12, 4, 55, 1,
                ClassServerModbus.MB_FC_READ_REGISTERS, ClassServerModbus.MB_FC_WRITE_REGISTER);
        ClassServer server = connect(main, serverID);
        displayFollowsAndSwitchHolds(server, button, 400, 12, 4, 55,
                v -> device.image.getRegister(12 + forPLC).setValue((int) v),
                () -> device.image.getRegister(4 + forPLC).getValue());
        device.close();
    }

    @Test
    public void modbusDeviceShowsARegisterAndKeepsTheSwitchValue() throws Exception {
        modbusDisplayAndSwitch(0);
    }

    /** Stores an enabled Modbus server on localhost:port with unit 1 (forPLC 1: PLC numbering); returns its ID. */
    static int insertModbus(int port, int forPLC) {
        ClassServer record = new ClassServer();
        record.type = ActivityServers.SERVER_MODBUS;
        record.name = "plc";
        record.ipAddress = "127.0.0.1";
        record.portNumber = port;
        record.refreshTime = 200;
        record.connectionTimeOut = 2000;
        record.status = 1;
        record.modbusSettings = new ModbusClassServerExtra();
        record.modbusSettings.unitList.add(new ModbusClassUnit(1, 1, "unit", true, forPLC, 0, 0));
        return (int) ActivityMain.controller.insertServer(record, null);
    }

    /** A PLC-numbered unit: pin 12 is the device's register 13, pin 4 its register 5. */
    @Test
    public void modbusPlcUnitShowsTheRegisterAtItsPin() throws Exception {
        modbusDisplayAndSwitch(1);
    }

    @Test
    public void thingspeakChannelShowsAFieldAndKeepsTheSwitchValue() throws Exception {
        ThingspeakStandIn channel = new ThingspeakStandIn(0, "W1");
        ActivityMain main = JobUi.startPastNotice();
        ClassServer record = new ClassServer();
        record.type = ActivityServers.SERVER_THINGSPEAK;
        record.name = "channel";
        record.ipAddress = "127.0.0.1:" + channel.getPort();
        record.refreshTime = 200;
        record.status = 1;
        record.thingSpeakSettings = new ClassThingspeakServerExtra();
        record.thingSpeakSettings.channelID = "9";
        record.thingSpeakSettings.writeApikey = "W1";
        record.thingSpeakSettings.updateInternal = 100;
        int serverID = (int) ActivityMain.controller.insertServer(record, null);
        CustomView_digital_output button = putDisplayAndSwitch(main, serverID, 1001, 0, 1, 1, 0, 0, 0);
        ClassServer server = connect(main, serverID);
        displayFollowsAndSwitchHolds(server, button, 1001, 0, 1, 1,
                v -> channel.addEntry(Map.of("field1", ActivityMain.doubleToString(v))),
                () -> lastField(channel, "field2"));
        channel.close();
    }

    /** A switch whose ON value is 0.5 shows ON for a pin at 0.5, so a tap sends its OFF value. */
    @Test
    public void switchWithAFractionalOnValueShowsOnAndATapTurnsItOff() {
        ActivityMain main = JobUi.startPastNotice();
        CustomView_digital_output button = putDisplayAndSwitch(main, AlarmsTest.SERVER_ID, 1001, 6, 5, 0.5, 0, 0, 0);
        AlarmsTest.connect(main);
        AlarmsTest.setPin(0.5);
        ActivityMain.lifePaulseToViews();
        JobUi.tap(button, 10, 10);
        assertEquals(0, ActivityMain.getPinValue(1001, 5, AlarmsTest.SERVER_ID, 0, 0), 0);
    }

    static double lastField(ThingspeakStandIn channel, String field) {
        synchronized (channel) {
            for (int i = channel.entries.size() - 1; i >= 0; i--)
                if (channel.entries.get(i).containsKey(field)) return Double.parseDouble(channel.entries.get(i).get(field));
        }
        return -1;
    }
}
