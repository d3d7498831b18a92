package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.BoardStandIn;
import standins.ModbusStandIn;
import standins.ThingspeakStandIn;

/**
 * The exchange of each server class with its stand-in, driven through the server's own tick (the
 * code that the app's timer runs; the timer itself stays off behind the expired-beta check).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    @Before
    public void startApp() {
        JobUi.startPastNotice();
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
        JobUi.waitFor(() -> { server.serverTick(); return done.getAsBoolean(); });
    }

    @Test
    public void boardWritesAndReadsVirtualMemory() throws Exception {
        BoardStandIn board = new BoardStandIn(0, "1234");
        board.memory.put("V05", "12.5");
        ClassServerVirtuino server = boardServer(board.getPort());

        server.addCommandToBuffer(new ClassCommandMini(50, 1001, 3, 1, 0, 0, 0));
        ClassCommandMini query = new ClassCommandMini(50, 1001, 5);
        query.commandType = 1;
        server.addCommandToBuffer(query);
        tickUntil(server, () -> server.get_V_value(5) == 12.5 && server.commandsBufferList.isEmpty());
        assertEquals("1", board.memory.get("V03"));
        assertEquals(1, server.get_V_value(3), 0);
        board.close();
    }

    @Test
    public void boardThatDoesNotAnswerDropsTheQueueAfterFourErrors() throws Exception {
        BoardStandIn board = new BoardStandIn(0, "1234");
        int port = board.getPort();
        board.close();
        ClassServerVirtuino server = boardServer(port);
        server.addCommandToBuffer(new ClassCommandMini(50, 1001, 3, 1, 0, 0, 0));
        tickUntil(server, () -> server.commandsBufferList.isEmpty());
        assertEquals(0, server.errorResponses);
    }

    @Test
    public void modbusWritesAndReadsHoldingRegisters() throws Exception {
        int port = JobUi.freePort();
        ModbusStandIn device = new ModbusStandIn(port, 1);
        ClassServerModbus server = new ClassServerModbus(51);
        server.ipAddress = "127.0.0.1";
        server.portNumber = port;
        server.connectionTimeOut = 2000;
        server.modbusSettings = new ModbusClassServerExtra();
        server.modbusSettings.unitList.add(new ModbusClassUnit(1, 1, "unit", true, 0, 0, 0));
        server.initmemory();
        server.settingsChanged();

        server.addCommandToBuffer(new ClassCommandMini(51, 400, 4, 321, 1, 100, ClassServerModbus.MB_FC_WRITE_REGISTER));
        tickUntil(server, () -> device.image.getRegister(4).getValue() == 321);
        device.image.getRegister(7).setValue(777);
        ClassCommandMini read = new ClassCommandMini(51, 400, 7, 0, 1, 100, ClassServerModbus.MB_FC_READ_REGISTERS);
        read.commandType = 1;
        server.addCommandToBuffer(read);
        tickUntil(server, () -> server.get_V_valueByUnitIndex(7, 1, ClassServerModbus.MB_FC_READ_REGISTERS) == 777);
        device.close();
    }

    @Test
    public void thingspeakUploadsFieldsAndReadsTheLastEntry() throws Exception {
        ThingspeakStandIn channel = new ThingspeakStandIn(0, "W1");
        ClassServerThingspeak server = new ClassServerThingspeak(52);
        server.ipAddress = "127.0.0.1:" + channel.getPort();
        server.refreshTime = 100;
        server.thingSpeakSettings = new ClassThingspeakServerExtra();
        server.thingSpeakSettings.channelID = "9";
        server.thingSpeakSettings.writeApikey = "W1";

        server.addCommandToBuffer(new ClassCommandMini(52, 1001, 1, 5, 0, 0, 0));
        tickUntil(server, () -> channel.entries.size() == 1 && server.commandsBufferList.isEmpty());
        assertEquals("5", channel.entries.get(0).get("field2"));
        channel.addEntry(java.util.Map.of("field1", "7"));
        ClassCommandMini read = new ClassCommandMini(52, 1001, 0);
        read.commandType = 1;
        server.addCommandToBuffer(read);
        tickUntil(server, () -> server.get_V_value(0) == 7);
        channel.close();
    }
}
