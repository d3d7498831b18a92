package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.BoardStandIn;

/**
 * The M, V and T memories of the servers, and retentive M memory.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoriesTest {

    /**
     * ActivityMain's static state outlives each test. The text test sets the older-version project
     * flag, and a test may leave a connection open (connectionState 1), so both are reset here.
     */
    @After
    public void newProjectType() {
        ActivityMain.isVirtuino5_project = false;
        if (ActivityMain.connectionState == 1) ActivityMain.disconnect();
    }

    @Test
    public void retentiveMValueSurvivesARestartWhileAPlainOneStartsFromItsStartValue() throws Exception {
        // The emulator (server ID 1) keeps M memory 5 as retentive with no start value. M memory 6
        // is plain, with start value 3.
        ActivityMain main = LiveExchangeTest.start();
        Class_M_memory_info retentive = new Class_M_memory_info(5);
        retentive.ID = 1;   // a new project's emulator
        retentive.retentive = 1;
        ActivityMain.controller.updateServer_M_memory(retentive);
        Class_M_memory_info plain = new Class_M_memory_info(6);
        plain.ID = 1;
        plain.value = 3;
        ActivityMain.controller.updateServer_M_memory(plain);

        // Pressing the servers button starts the exchange. Before anything is written, M6 reads
        // its start value 3.
        ConnectTest.pressServersButton(main);
        assertEquals(3, ActivityMain.getPinValue(1010, 6, 1, -1, 0), 0);
        // The arguments are server 1, pin mode 1010 (M memory), index 5 and value 42. The next
        // line writes 9 to M6, which the read right after confirms.
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 5, 42));
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, 6, 9));
        assertEquals(9, ActivityMain.getPinValue(1010, 6, 1, -1, 0), 0);
        // The second press ends the session, so the restart below starts from what was kept.
        ConnectTest.pressServersButton(main);

        // After the restart the retentive M5 returns 42, the value written before. The plain M6 is
        // back to 3, not the 9 it held.
        ActivityMain restarted = LiveExchangeTest.start();
        ConnectTest.pressServersButton(restarted);
        assertEquals(42, ActivityMain.getPinValue(1010, 5, 1, -1, 0), 0);
        assertEquals(3, ActivityMain.getPinValue(1010, 6, 1, -1, 0), 0);
    }

    /** A widget's pin selector names the board's V memory and the app's M memory. */
    @Test
    public void pinModesNameVAndMMemory() {
        ActivityMain main = LiveExchangeTest.start();
        // A default-type server is added so the server list has a second row, which is tapped
        // below at position 1.
        ClassServer board = new ClassServer();
        board.type = ActivityServers.SERVER_DEFAULT;
        board.name = "board";
        board.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        ActivityMain.controller.insertServer(board, null);
        Dialog led = WidgetsTest.choose(main, 0, 0, new int[1]);
        led.findViewById(R.id.TV_server).performClick();
        // Row 1 is the board added above. Its pin selector then offers the board's pin modes
        // together with the memories.
        JobUi.tapRow(JobUi.latest(), R.id.LV_list, 1);
        led.findViewById(R.id.TV_pin).performClick();
        Spinner modes = (Spinner) JobUi.latest().findViewById(R.id.SP_pinMode);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < modes.getCount(); i++) {
            ClassPinMode mode = (ClassPinMode) modes.getItemAtPosition(i);
            names.append(mode.pinModeCode).append('=').append(mode.pinModeInfo).append(';');
        }
        // Each mode appears as code=label. The three board pins come first, then V memory (1001),
        // then M memory (1010).
        assertEquals("2300=Digital pin (D);2400=Analog pin (A);2500=PWM pin;1001=Virtual memory (V);1010=Memory (M);", names.toString());
    }

    /** T memory (a project of the older version has it) and text in V memory, over the board. */
    @Test
    public void textGoesToTheBoardAndComesBackIntoTAndVMemory() throws Exception {
        BoardStandIn board = new BoardStandIn(0, "1234");
        board.memory.put("V07", "on line");
        LiveExchangeTest.start();
        // The flag is set after start, so this server runs as an older-version project, which has
        // T memory. The @After method clears it.
        ActivityMain.isVirtuino5_project = true;
        ClassServerVirtuino server = ServerExchangeTest.boardServer(board.getPort());

        // This writes the text "hello board" to T memory index 2 (pin mode 2001) on server 50.
        server.addCommandToBuffer(new ClassCommandMini(50, 2001, 2, "hello board"));
        ClassCommandMini query = new ClassCommandMini(50, 1001, 7);
        // commandType 1 turns the command into a read of V07 rather than a write.
        query.commandType = 1;
        server.addCommandToBuffer(query);
        // The server is ticked until both commands have left its buffer and V07's text has arrived
        // from the board.
        ServerExchangeTest.tickUntil(server, () -> server.commandsBufferList.isEmpty() && "on line".equals(server.get_V_valueUnit(7).text));
        assertEquals("hello board", board.memory.get("T02"));
        // The server also keeps the text it wrote in its own T2.
        assertEquals("hello board", server.get_T_value(2));

        board.memory.put("T03", "from board");
        // The board's T03 changes on its side, and a read of T03 brings it into the server.
        ClassCommandMini textQuery = new ClassCommandMini(50, 2001, 3);
        textQuery.commandType = 1;
        server.addCommandToBuffer(textQuery);
        ServerExchangeTest.tickUntil(server, () -> "from board".equals(server.get_T_value(3)));
        board.close();
    }

    /** A write to V03 queued beside a read of A03 does not keep the board's A03 value out. */
    @Test
    public void analogValueArrivesWhileAWriteToTheSameVIndexIsQueued() throws Exception {
        BoardStandIn board = new BoardStandIn(0, "1234");
        board.memory.put("A03", "1");
        LiveExchangeTest.start();
        ClassServerVirtuino server = ServerExchangeTest.boardServer(board.getPort());

        // A write of 5 to V03 is queued first, then a read of analog pin A03 (pin mode 2400) with
        // the same index 3.
        server.addCommandToBuffer(new ClassCommandMini(50, 1001, 3, 5));
        ClassCommandMini query = new ClassCommandMini(50, 2400, 3);
        query.commandType = 1;
        server.addCommandToBuffer(query);
        ServerExchangeTest.tickUntil(server, () -> server.commandsBufferList.isEmpty());
        assertEquals("5", board.memory.get("V03"));
        // The board's A03 value of 1 still reaches the server, even though a V03 write with the
        // same index was queued beside the read.
        assertEquals(1, server.get_G_value(3), 0);
        board.close();
    }
}
