/*
 * Exchanges Modbus TCP frames with one or more slave units and copies the values it reads into a
 * per-unit memory of 65536 slots, which the getters and value recorders draw from. serverTick
 * pulls the newest queued command and sendMiniCommand marks a request as in flight. socketCommand
 * then opens a socket on a new thread, fills the shared sentByteArray through
 * createSendCommandBuffer, and parses the reply in readModeBusChars, which stores values through
 * set_V_valueInList. The reply text reaches socketCommandResponse through a callback, which sets
 * the status icon and clears the in-flight flag so a later tick may send again. initmemory has to
 * run before any memory read or write, since those index straight into the arrays it allocates; a
 * nested AsyncTask sends a fixed one-register read to test a gateway and unit.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;

/**
 * Relies on fields kept by ClassServer, such as modbusSettings, commandsBufferList,
 * responseInActive, lastConnectionTime, refreshTime, recorders, ipAddress and portNumber, which
 * its methods read and update.
 */
public class ClassServerModbus extends ClassServer {
    static final byte MB_FC_NONE = 0;
    static final byte MB_FC_READ_COILS = 1;                 // FCT=1 -> read coils or digital outputs
    static final byte MB_FC_READ_DISCRETE_INPUT = 2;        // FCT=2 -> read digital inputs
    static final byte MB_FC_READ_REGISTERS = 3;             // FCT=3 -> read registers or analog outputs
    static final byte MB_FC_READ_INPUT_REGISTER = 4;        // FCT=4 -> read analog inputs
    static final byte MB_FC_WRITE_COIL = 5;                 // FCT=5 -> write single coil or output
    static final byte MB_FC_WRITE_REGISTER = 6;             // FCT=6 -> write single register
    static final byte MB_FC_WRITE_MULTIPLE_COILS = 15;      // FCT=15 -> write multiple coils or outputs
    static final byte MB_FC_WRITE_MULTIPLE_REGISTERS = 16;  // FCT=16 -> write multiple registers

    /**
     * Number of slots initmemory allocates per unit and the bound every memory index is checked
     * against; it leaves room for the 10001, 30001 and 40001 offsets that
     * getRecoveredFcMemoryIndex adds to an address.
     */
    public static int registersMemorySize = 65536;
    String defaultIP;
    int defaultPort;
    /**
     * settingsChanged chooses the mode and changeCurrentIP flips between 1 and 2; the mode decides
     * whether defaultIP and defaultPort hold the primary or the alternative address.
     */
    int ipMode = 0;                      // 0: no alternative IP, 1: Primary IP 2: Alternative IP

    boolean debug = false;               //logs every sent byte when true

    /**
     * Set at construction and whenever socketCommandResponse receives OK; serverTick publishes the
     * seconds elapsed since it.
     */
    long lastSuccesfullCommunicationTime = 0;
    long lastRefreshTime = 0;

    /**
     * Counts only failures to connect; socketCommand resets it when it reaches 2 and switches
     * address at that moment, so every second failed connect toggles between primary and
     * alternative.
     */
    int faultConnections = 0;
    /**
     * First index is a unit's position in modbusSettings.unitList, second is the offset-adjusted
     * memory index; stays null until initmemory runs.
     */
    ClassValueUnit[][] virtualMemory_stateUnitList = null;
    /**
     * One frame buffer shared by every request; createSendCommandBuffer fills it and the worker
     * thread writes its first byteCount entries. The longest frame built here is 21 bytes. Some
     * entries come from signed bytes, but DataOutputStream.write keeps only the low 8 bits, so a
     * negative entry still goes out as the right byte.
     */
    int[] sentByteArray = new int[260];

    public ClassServerModbus() {
        super();
    }

    public ClassServerModbus(int id) {
        super(id);
        this.serverIconsSetID = 1;
        // Starting the clock at construction makes the disconnect counter begin near zero rather
        // than counting from the epoch.
        lastSuccesfullCommunicationTime = System.currentTimeMillis();
    }

    /**
     * Gives every unit in the list registersMemorySize slots, each with value 0 and date 0,
     * replacing any earlier memory; a unit added to the list later has no row until this runs
     * again.
     */
    public void initmemory() {
        virtualMemory_stateUnitList = new ClassValueUnit[modbusSettings.unitList.size()][];
        for (int k = 0; k < modbusSettings.unitList.size(); k++) {
            virtualMemory_stateUnitList[k] = new ClassValueUnit[registersMemorySize];
            for (int i = 0; i < registersMemorySize; i++) {
                virtualMemory_stateUnitList[k][i] = new ClassValueUnit(0, 0);
            }
        }
    }

    /**
     * Looks up the unit by its index field, not its list position, then applies the register-type
     * offset. Example: a unit with index 7 at list position 0, pinMode 5 and type 3 reads
     * virtualMemory_stateUnitList[0][40006]. Any exception, such as memory not yet allocated,
     * yields 0.
     */
    public double get_V_valueByUnitIndex(int pinMode, int unitIndex, int modbusRegisterType) {
        double result = 0;
        try {
            int listIndex = getUnitListIndex(unitIndex);                        //search unit value in index
            int index = getRecoveredFcMemoryIndex(pinMode, modbusRegisterType); //calculate memory index address by Modbus register type
            // An unknown unit gives listIndex -1, so the result stays 0.
            if ((listIndex >= 0) & (listIndex < modbusSettings.unitList.size())) {
                result = virtualMemory_stateUnitList[listIndex][index].value;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same lookup as get_V_valueByUnitIndex but returns the stored ClassValueUnit object itself,
     * so its date comes along with the value; when nothing is found a fresh unit with value 0 and
     * date 0 is returned.
     */
    public ClassValueUnit get_V_valueUnitByUnitIndex(int pinMode, int unitIndex, int modbusRegisterType) {
        ClassValueUnit result = new ClassValueUnit(0, 0);
        try {
            int listIndex = getUnitListIndex(unitIndex);                        //search unit value in index
            int index = getRecoveredFcMemoryIndex(pinMode, modbusRegisterType); //calculate memory index address by Modbus register type
            if ((listIndex >= 0) & (listIndex < modbusSettings.unitList.size())) {
                result = virtualMemory_stateUnitList[listIndex][index];
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the list position of the first unit whose index field equals unitIndex, or -1 when
     * none does.
     */
    private int getUnitListIndex(int unitIndex) {                   //search unit value in index
        int result = -1;
        for (int i = 0; i < modbusSettings.unitList.size(); i++) {
            if (modbusSettings.unitList.get(i).index == unitIndex) {
                result = i;
                break;
            }
        }
        return result;
    }

    //check if unit is enabled. Unit index is CLassUnit index-not the PIN
    public boolean isUnitEnabled(int unitIndex) {
        // Matches on the unit's index field and accepts it only if enabled and its Modbus unitID
        // fits the one-byte unit field of a frame (below 256).
        if (unitIndex < 0) return false;
        for (int i = 0; i < modbusSettings.unitList.size(); i++) {
            ModbusClassUnit mUnit = modbusSettings.unitList.get(i);
            if (mUnit.index == unitIndex)
                if (mUnit.isEnabled & (mUnit.unitID < 256))
                    return true;
        }
        return false;
    }

    /**
     * Maps a raw address to its memory slot by Modbus numbering: discrete inputs add 10001, input
     * registers 30001, holding registers (read or single write) 40001, while coils, coil writes
     * and any other code keep the address. Example: fc 4 with address 5 gives 30006.
     */
    int getRecoveredFcMemoryIndex(int fc_memIndex, int fc) {
        int originalMemoryIndex = fc_memIndex;
        switch (fc) {
            case MB_FC_READ_DISCRETE_INPUT:
                fc_memIndex = originalMemoryIndex + 10001;
                break;
            case MB_FC_READ_INPUT_REGISTER:
                fc_memIndex = originalMemoryIndex + 30001;
                break;
            case MB_FC_WRITE_REGISTER:
            case MB_FC_READ_REGISTERS:
                fc_memIndex = originalMemoryIndex + 40001;
                break;
            case MB_FC_WRITE_MULTIPLE_COILS:
            case MB_FC_READ_COILS:
            default:
                fc_memIndex = originalMemoryIndex;
                break;
        }

        // When the offset would run past the memory the raw address is used instead, so fc 3 with
        // address 30000 (70001) falls back to slot 30000.
        if (fc_memIndex >= registersMemorySize) {
            fc_memIndex = originalMemoryIndex;
        }
        return fc_memIndex;
    }

    /**
     * Unlike the other setters, unitIndex here is already the list position, as socketCommand
     * passes the position it found for the unit. After storing, it forwards the value to each
     * recorder bound to the same slot and unit.
     */
    public void set_V_valueInList(int fc_memIndex, double value, long date, int unitIndex, int fc_type) {
        Log.d("error", "=====********************==== set_V_valueInList=== pinMode=" + fc_memIndex + "   value=" + value + "   unitIndex=" + unitIndex);
        // Positions past the end of the list are dropped before indexing.
        if (unitIndex >= modbusSettings.unitList.size()) return;
        int index = getRecoveredFcMemoryIndex(fc_memIndex, fc_type);

        boolean limit = (index >= 0) & (index < registersMemorySize);

        if (limit) {
            virtualMemory_stateUnitList[unitIndex][index].value = value;

            // A date of 0 means the caller supplied no time, so the time of storage is used.
            if (date == 0) date = System.currentTimeMillis();
            virtualMemory_stateUnitList[unitIndex][index].date = date;
            //-----------------------------------------------------------------------------------------------------------
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder vRecorder = recorders.get(i);
                if (vRecorder == null) continue;
                int indexREcorder = getRecoveredFcMemoryIndex(vRecorder.io.pin, vRecorder.io.functionID); //calculate mem index for recorder
                // Only recorders with pinMode 400 take values, and their own pin and function code
                // go through the same offset mapping so both sides compare like slots.
                boolean refresh = (vRecorder.io.pinMode == 400) & (indexREcorder == index);
                if (refresh) {
                    // The recorder holds its unit by index field, so it is converted to a list
                    // position before comparing with unitIndex.
                    int unit_Index = getUnitListIndex(vRecorder.io.unitID);
                    if (unit_Index == unitIndex) vRecorder.io.storeValue(ActivityMain.appContext, value, date);
                }
            }
            //-----------------------------------------------------------------------------------------------------------
        }
    }

    /**
     * Stores a value without notifying recorders. Here unitIndex is the unit's index field and is
     * resolved to a list position first; an unknown unit, or an exception such as unallocated
     * memory, leaves memory unchanged.
     */
    public void set_V_valueInListToMemoryOnly(int fc_memIndex, double value, long date, int unitIndex, int fc_type) {
        Log.d("error", "=====********************==== set_V_valueInListToMemoryOnly=== pinMode=" + fc_memIndex + "   value=" + value + "   unitIndex=" + unitIndex);
        int listIndex = getUnitListIndex(unitIndex);
        if ((listIndex >= 0) & (listIndex < modbusSettings.unitList.size())) {
            try {
                int index = getRecoveredFcMemoryIndex(fc_memIndex, fc_type);
                boolean limit = (index >= 0) & (index < registersMemorySize);
                if (limit) {
                    virtualMemory_stateUnitList[listIndex][index].value = value;
                    if (date == 0) date = System.currentTimeMillis();  //set memory date to current date in not date value inserted
                    virtualMemory_stateUnitList[listIndex][index].date = date;
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Re-derives the active address: with no alternative IP the mode drops to 0 and the primary is
     * used; with one, a server already on the alternative (mode 2) stays there with the current
     * alternative address, and otherwise it moves to mode 1 on the primary.
     */
    @Override
    public void settingsChanged() {
        if (modbusSettings.alternativeIP.length() > 0) {
            if (ipMode == 2) {
                defaultIP = modbusSettings.alternativeIP;
                defaultPort = modbusSettings.alternativePort;
            } else ipMode = 1;
        } else ipMode = 0;
        if (ipMode != 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
        }
    }

    @Override
    public void serverTick() {
        // A negative pin turns the disconnect counter off; otherwise the seconds since the last OK
        // reply are written every tick, whether or not a request is in flight.
        if (serverCheckDisconnectPin >= 0) {
            long now = System.currentTimeMillis();
            long seconds = (now - lastSuccesfullCommunicationTime) / 1000;
            set_M_value(serverCheckDisconnectPin, seconds, 0);
        }

        // Only one request is outstanding at a time; sendMiniCommand sets the flag and the worker
        // clears it when done.
        if (responseInActive) return;
        long timeNow = System.currentTimeMillis();
        // lastConnectionTime is stamped when a request starts, so the pause runs from the start of
        // the previous request.
        if (timeNow - lastConnectionTime < modbusSettings.pauseAfterRequest) return;  //no action until pause expired
        if (commandsBufferList.size() > 0) {
            //commands of type 0 are sent before commands of type 1
            ClassCommandMini cm = getLastCommandFromBuffer(0);
            if (cm != null) {
                Log.d("error", "^^^^^^====servertick  cn_pin=" + cm.memoryIndex + "    cm.commandValue=" + cm.commandValue);
                sendMiniCommand(cm);
            } else {
                cm = getLastCommandFromBuffer(1);
                if (cm != null) {
                    sendMiniCommand(cm);
                }
            }
        } else {
            // Monitor commands are queued only when the buffer is empty and refreshTime has
            // passed, so queued commands go first and polling waits until they drain.
            if ((timeNow - lastRefreshTime) > refreshTime) {
                ActivityMain.addInfoCommandsToServerBuffer(this, 0);  //add monitor commands
                lastRefreshTime = timeNow;
            }
        }
    }

    /**
     * Takes the newest command of the given type by scanning from the end, removes it from the
     * buffer and returns a clone, so the buffer behaves as a stack per type. Returns null when no
     * command of that type is present or cloning fails.
     */
    private ClassCommandMini getLastCommandFromBuffer(int type) {
        for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
            ClassCommandMini cm = commandsBufferList.get(i);
            if (cm.commandType == type) {
                try {
                    ClassCommandMini cm_new = (ClassCommandMini) cm.clone();
                    commandsBufferList.remove(i);
                    // A command whose value equals this constant is still removed but not
                    // returned; for type 0 the caller then sees null and goes on to look for a
                    // type 1 command.
                    if (cm_new.commandValue == 1.65656e-10) return null;
                    return cm_new;
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Marks the request in flight and stamps its start time before the worker thread starts, so
     * the next serverTick waits; the callback clears the flag and hands the reply text to
     * socketCommandResponse.
     */
    public void sendMiniCommand(ClassCommandMini cmd) {
        lastConnectionTime = Calendar.getInstance().getTimeInMillis();
        responseInActive = true;
        socketCommand(cmd, new CallbackInterface() {
            @Override
            public void onFinishResponse(String result) {
                responseInActive = false;
                socketCommandResponse(result);
            }
        });
    }

    /**
     * Mode 0 has no alternative, so nothing changes; modes 1 and 2 swap to the other address and
     * record which one is now active.
     */
    void changeCurrentIP() {
        if (ipMode == 0) return;
        else if (ipMode == 1) {
            defaultIP = modbusSettings.alternativeIP;
            defaultPort = modbusSettings.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
            ipMode = 1;
        }
    }


    /**
     * Resolves the unit's attributes and the final function code on the caller's thread, then does
     * all socket work on a new thread. The callback receives OK or a text beginning with ERROR.
     */
    public void socketCommand(ClassCommandMini commandToSend, CallbackInterface callback_) {
        setStatusIcon(2);
        final CallbackInterface callback = callback_;
        int registerCount = 1;
        // Formats 3xx and 4xx span two registers per value, and 5xx and 6xx span four. The read
        // request multiplies its count by this.
        if ((commandToSend.registerFormat / 100 == 3) | (commandToSend.registerFormat / 100 == 4))
            registerCount = 2;
        else if ((commandToSend.registerFormat / 100 == 5) | (commandToSend.registerFormat / 100 == 6))
            registerCount = 4;
        int UnitID = -1;
        int registersOrder = 0;
        int bytesOrder = 0;
        int unitListIndex = -1;
        boolean forPLC = false;
        //1.Find Unit attributes
        for (int i = 0; i < modbusSettings.unitList.size(); i++) {
            ModbusClassUnit unit = modbusSettings.unitList.get(i);
            if (unit.index == commandToSend.unitIndex) {
                UnitID = unit.unitID;
                registersOrder = unit.registersOrder;
                bytesOrder = unit.bytesOrder;
                unitListIndex = i;
                if (unit.forPLC == 1) forPLC = true;
                break;
            }
        }
        //2.Get command data
        int address = commandToSend.memoryIndex;
        // Only the address sent on the wire is shifted; the reply is stored under the unshifted
        // memoryIndex, so memory keeps zero-based addresses either way.
        if (forPLC) address++;      // used PLC address which starts from 1 instead 0
        byte fc = (byte) commandToSend.functionID;
        int multipleRegisters = commandToSend.multipleRegisters;
        // Counts below 1 become 1, so a read always asks for at least one coil or register.
        if (multipleRegisters < 1) multipleRegisters = 1;
        if (commandToSend.commandType == 1) {
            if (commandToSend.functionID == MB_FC_WRITE_REGISTER) fc = MB_FC_READ_REGISTERS;       //type 1 command reads instead of writing
            else if (commandToSend.functionID == MB_FC_WRITE_COIL) fc = MB_FC_READ_COILS;          //type 1 command reads instead of writing
        }


        final byte function = fc;
        final int address_final = address;
        final int unitID_final = UnitID;
        final int registers_final = registersOrder;
        final int byteOrder_final = bytesOrder;
        final int unitIndex_final = unitListIndex;
        final int multipleRegisters_final = multipleRegisters;

        final int registerForamt_final = registerCount;
        //----------------------------
        Runnable thread = new Runnable() {
            public void run() {
                String result = "";
                Socket con = null;
                boolean connected = false;
                try {
                    con = new Socket();         // Create a connection to the slave
                    // connectionTimeOut bounds the connect, and the socket timeout set next bounds
                    // each read, which readModeBusChars reports as no response.
                    con.connect(new InetSocketAddress(defaultIP, defaultPort), (int) connectionTimeOut);
                    connected = true;
                    con.setSoTimeout((int) modbusSettings.socetTimeout);            // Set read timeout from settings
                    //2.Create command buffer
                    int byteCount = createSendCommandBuffer(function, unitID_final, address_final, commandToSend.commandValue, registerForamt_final, commandToSend.registerFormat, registers_final, byteOrder_final, multipleRegisters_final);
                    //3.Send command and start reading answer
                    try {
                        // The frame is buffered and leaves as one flush rather than byte by byte.
                        DataOutputStream dout = new DataOutputStream(new BufferedOutputStream(con.getOutputStream()));
                        for (int i = 0; i < byteCount; i++) {
                            if (debug) Log.e("error", "==============3. Write ====== sentByteArray[i]=" + sentByteArray[i]);
                            dout.write(sentByteArray[i]);
                        }
                        dout.flush();
                        InputStream inStream = con.getInputStream();
                        Log.e("error", "=============4. === inStream =" + inStream.toString());
                        // Replies are parsed with the unshifted memoryIndex and the unit's list
                        // position, so values land in the same slots the getters read.
                        result = readModeBusChars(inStream, commandToSend.memoryIndex, commandToSend.registerFormat, unitIndex_final, registers_final, byteOrder_final, multipleRegisters_final);
                        if (result.startsWith("ERROR")) result = result.replace("ERROR", "ERROR: UNIT_ID=" + unitID_final);
                        Log.d("error", "==========5. ======== response=" + result);
                        if (inStream != null) {
                            try {
                                inStream.close();
                            } catch (IOException e) {
                            }
                        }
                        try {
                            dout.close();
                        } catch (IOException e) {
                        }
                    } catch (Exception e) {
                        result = "ERROR: UNIT_ID=" + unitID_final + " : " + e.toString();
                    }
                    // The callback runs on this worker thread, not the UI thread.
                    if (callback != null) callback.onFinishResponse(result);

                    con.close();
                } catch (Exception e) {
                    Log.d("error", "==============>>>>>>>>>>>>>anyError=" + e.getMessage());
                    // Only failures before the connection is made count toward switching address;
                    // timeouts or errors after connecting do not.
                    if (!connected) {
                        faultConnections++;
                        if (faultConnections == 2) {
                            faultConnections = 0;
                            changeCurrentIP();
                        }
                    }
                    // con is created first in the try, so a failed connect still reaches this
                    // branch and reports its error through the callback.
                    if (con != null) {
                        result = "ERROR: UNIT_ID=" + unitID_final + " : " + e.getMessage();
                        if (callback != null) callback.onFinishResponse(result);
                        try {
                            con.close();
                        } catch (IOException e2) {
                        }
                    }
                }
                // Cleared here as well so the next tick can send even when no callback ran.
                responseInActive = false;
            }
        };
        new Thread(thread).start();
    }

    /**
     * OK in any letter case marks success and refreshes the last-success time; anything else sets
     * the error icon and, when error logging is on, appends the text with the request's start date
     * and time to errorsBuffer.
     */
    private void socketCommandResponse(String result) {
        if (result.equalsIgnoreCase("OK")) {
            setStatusIcon(0);
            lastSuccesfullCommunicationTime = System.currentTimeMillis();
        } else {
            if (ActivityMain.showErrorsLog()) {
                lastErrorMessage = result;
                errorsBuffer = errorsBuffer + " \n" + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(lastConnectionTime) + " " + ActivityMain.timeWithSecsFormat.format(lastConnectionTime) + "\n";
            }
            setStatusIcon(1);
        }
        responseInActive = false;
    }

    /**
     * Builds a Modbus TCP frame in sentByteArray and returns its length. registerCount is the
     * register width of one value and only sizes read requests; registerType picks the encoding
     * for writes. Example: FC 3 to unit 1 at address 16 with one value gives the header 0 0 0 0 0
     * 6, unit 1, function 3, then two bytes each for address and count: twelve bytes.
     */
    private int createSendCommandBuffer(byte functionCode, int unitID, int address, double commandValue, int registerCount, int registerType, int registersOrder, int bytesOrder, int multipleRegisters) {
        int pos = 0;
        // Transaction and protocol IDs stay zero, and the length gives 6, counting unit, function
        // and four following bytes; multi-register writes overwrite byte 5 later.
        sentByteArray[pos++] = (0);
        sentByteArray[pos++] = (0);
        sentByteArray[pos++] = (0);
        sentByteArray[pos++] = (0);
        sentByteArray[pos++] = (0);
        sentByteArray[pos++] = (6);
        sentByteArray[pos++] = (unitID);              //UnitID
        sentByteArray[pos++] = (functionCode);       //Function Code
        byte[] tempByteData = new byte[2];

        byte[] tempData = ModbusUtil.unsignedShortToRegister(address);    //convert address to two 8bit binary
        sentByteArray[pos++] = ((int) tempData[0]);
        sentByteArray[pos++] = ((int) tempData[1]);
        //---------------------------------------------------------------------------------------
        if (functionCode == MB_FC_WRITE_COIL) {                                                 // used to send only one value (Coil)
            // Any nonzero value switches the coil on (FF 00) and zero switches it off (00 00).
            int value = (int) commandValue;
            if (value == 0) {
                sentByteArray[pos++] = (0x00);                    //Value 2
            } else {
                sentByteArray[pos++] = (0xFF);                    //Value 2
            }
            sentByteArray[pos++] = (0);                //Value 1

        } else if (functionCode == MB_FC_WRITE_REGISTER) {
            // Formats 100 and 101 are unsigned 16-bit, clamped to 0..65535 (70000 goes out as
            // 65535), with 101 using the swapped-byte helper; 200 and 201 below do the same for
            // signed values in -32768..32767. A format matching none of the branches adds no value
            // bytes.
            if ((registerType == 100) | (registerType == 101)) {
                if (commandValue < 0) commandValue = 0;
                else if (commandValue > 65535) commandValue = 65535;
                if (registerType == 100)
                    tempByteData = ModbusUtil.unsignedShortToRegister((int) commandValue);
                else
                    tempByteData = ModbusUtil.unsignedShortToRegister_swapBytes((int) commandValue);
                sentByteArray[pos++] = (tempByteData[0]);
                sentByteArray[pos++] = (tempByteData[1]);
            } else if ((registerType == 200) | (registerType == 201)) {
                if (commandValue < -32768) commandValue = -32768;
                else if (commandValue > 32767) commandValue = 32767;
                if (registerType == 200)
                    tempByteData = ModbusUtil.shortToRegister((short) commandValue);
                else
                    tempByteData = ModbusUtil.shortToRegister_swapBytes((short) commandValue);
                sentByteArray[pos++] = (tempByteData[0]);
                sentByteArray[pos++] = (tempByteData[1]);

            } else if ((registerType == 300) | (registerType == 301) | (registerType == 310) | (registerType == 311)) {
                // For 32-bit formats the header is rewritten in place as FC 16: length 11 covers
                // unit, function, two address bytes, two count bytes, the byte count and four data
                // bytes. Variants 310, 311, 301 and 300 choose the word and byte order helper.
                sentByteArray[5] = (4 + 7);                           // command bytes length
                sentByteArray[7] = (MB_FC_WRITE_MULTIPLE_REGISTERS);  //functionCode=16 -> write multiple registers
                byte[] regCountArray = ModbusUtil.unsignedShortToRegister(2);    //register Count=2
                sentByteArray[pos++] = (regCountArray[0]);
                sentByteArray[pos++] = (regCountArray[1]);
                sentByteArray[pos++] = (4);                            //number of data bytes


                if (registerType == 310)
                    tempByteData = ModbusUtil.intToRegisters((int) commandValue);
                else if (registerType == 311)
                    tempByteData = ModbusUtil.intToRegisters_SwapBytes((int) commandValue);
                else if (registerType == 301)
                    tempByteData = ModbusUtil.intToRegistersLF_SwapBytes((int) commandValue);
                else
                    tempByteData = ModbusUtil.intToRegistersLF((int) commandValue);
                sentByteArray[pos++] = (tempByteData[0]);
                sentByteArray[pos++] = (tempByteData[1]);
                sentByteArray[pos++] = (tempByteData[2]);
                sentByteArray[pos++] = (tempByteData[3]);

                byte b1[] = new byte[2];
                byte b2[] = new byte[2];

                b1[0] = (byte) sentByteArray[13];
                b1[1] = (byte) sentByteArray[14];
                b2[0] = (byte) sentByteArray[15];
                b2[1] = (byte) sentByteArray[16];


            } else if ((registerType == 400) | (registerType == 401) | (registerType == 410) | (registerType == 411)) {
                sentByteArray[5] = (4 + 7);                           // command bytes length
                sentByteArray[7] = (MB_FC_WRITE_MULTIPLE_REGISTERS);  //functionCode=16 -> write multiple registers
                byte[] regCountArray = ModbusUtil.unsignedShortToRegister(2);    //register Count=2
                sentByteArray[pos++] = (regCountArray[0]);
                sentByteArray[pos++] = (regCountArray[1]);
                sentByteArray[pos++] = (4);                            //number of data bytes
                if (registerType == 410)
                    tempByteData = ModbusUtil.floatToRegisters((float) commandValue);
                else if (registerType == 411)
                    tempByteData = ModbusUtil.floatToRegisters_swapBytes((float) commandValue);
                else if (registerType == 401)
                    tempByteData = ModbusUtil.floatToRegistersLF_swapBytes((float) commandValue);
                else
                    tempByteData = ModbusUtil.floatToRegistersLF((float) commandValue);
                sentByteArray[pos++] = (tempByteData[0]);
                sentByteArray[pos++] = (tempByteData[1]);
                sentByteArray[pos++] = (tempByteData[2]);
                sentByteArray[pos++] = (tempByteData[3]);

                byte b1[] = new byte[2];
                byte b2[] = new byte[2];

                b1[0] = (byte) sentByteArray[13];
                b1[1] = (byte) sentByteArray[14];
                b2[0] = (byte) sentByteArray[15];
                b2[1] = (byte) sentByteArray[16];
            } else if ((registerType == 500) | (registerType == 501) | (registerType == 510) | (registerType == 511)) {
                // 64-bit formats send four registers: length 15 is 8 data bytes plus unit,
                // function, address, count and byte count.
                sentByteArray[5] = (8 + 7);                           // command bytes length
                sentByteArray[7] = (MB_FC_WRITE_MULTIPLE_REGISTERS);  //functionCode=16 -> write multiple registers
                byte[] regCountArray = ModbusUtil.unsignedShortToRegister(4);    //register Count=4
                sentByteArray[pos++] = (regCountArray[0]);
                sentByteArray[pos++] = (regCountArray[1]);
                sentByteArray[pos++] = (8);
                if (registerType == 510)
                    tempByteData = ModbusUtil.longToRegisters((long) commandValue);
                else if (registerType == 511)
                    tempByteData = ModbusUtil.longToRegisters_swapBytes((long) commandValue);
                else if (registerType == 501)
                    tempByteData = ModbusUtil.longToRegistersLF_swapBytes((long) commandValue);
                else
                    tempByteData = ModbusUtil.longToRegistersLF((long) commandValue);
                sentByteArray[pos++] = (tempByteData[0]);
                sentByteArray[pos++] = (tempByteData[1]);
                sentByteArray[pos++] = (tempByteData[2]);
                sentByteArray[pos++] = (tempByteData[3]);
                sentByteArray[pos++] = (tempByteData[4]);
                sentByteArray[pos++] = (tempByteData[5]);
                sentByteArray[pos++] = (tempByteData[6]);
                sentByteArray[pos++] = (tempByteData[7]);
                byte b1[] = new byte[2];
                byte b2[] = new byte[2];
                byte b3[] = new byte[2];
                byte b4[] = new byte[2];
                b1[0] = (byte) sentByteArray[13];
                b1[1] = (byte) sentByteArray[14];
                b2[0] = (byte) sentByteArray[15];
                b2[1] = (byte) sentByteArray[16];
                b3[0] = (byte) sentByteArray[17];
                b3[1] = (byte) sentByteArray[18];
                b4[0] = (byte) sentByteArray[19];
                b4[1] = (byte) sentByteArray[20];
            } else if ((registerType == 600) | (registerType == 601) | (registerType == 610) | (registerType == 611)) {
                sentByteArray[5] = (8 + 7);                           // command bytes length
                sentByteArray[7] = (MB_FC_WRITE_MULTIPLE_REGISTERS);  //functionCode=16 -> write multiple registers
                byte[] regCountArray = ModbusUtil.unsignedShortToRegister(4);    //register Count=4
                sentByteArray[pos++] = (regCountArray[0]);
                sentByteArray[pos++] = (regCountArray[1]);
                sentByteArray[pos++] = (8);

                if (registerType == 610)
                    tempByteData = ModbusUtil.doubleToRegisters(commandValue);
                else if (registerType == 611)
                    tempByteData = ModbusUtil.doubleToRegisters_swapBytes(commandValue);
                else if (registerType == 601)
                    tempByteData = ModbusUtil.doubleToRegistersLF_swapBytes(commandValue);
                else
                    tempByteData = ModbusUtil.doubleToRegistersLF(commandValue);
                sentByteArray[pos++] = (tempByteData[0]);
                sentByteArray[pos++] = (tempByteData[1]);
                sentByteArray[pos++] = (tempByteData[2]);
                sentByteArray[pos++] = (tempByteData[3]);
                sentByteArray[pos++] = (tempByteData[4]);
                sentByteArray[pos++] = (tempByteData[5]);
                sentByteArray[pos++] = (tempByteData[6]);
                sentByteArray[pos++] = (tempByteData[7]);
                byte b1[] = new byte[2];
                byte b2[] = new byte[2];
                byte b3[] = new byte[2];
                byte b4[] = new byte[2];
                b1[0] = (byte) sentByteArray[13];
                b1[1] = (byte) sentByteArray[14];
                b2[0] = (byte) sentByteArray[15];
                b2[1] = (byte) sentByteArray[16];
                b3[0] = (byte) sentByteArray[17];
                b3[1] = (byte) sentByteArray[18];
                b4[0] = (byte) sentByteArray[19];
                b4[1] = (byte) sentByteArray[20];
            }
        } else if (functionCode == MB_FC_READ_COILS) {      // read coils
            byte[] regCountArray = ModbusUtil.unsignedShortToRegister(multipleRegisters);
            sentByteArray[pos++] = (regCountArray[0]);
            sentByteArray[pos++] = (regCountArray[1]);
        } else if (functionCode == MB_FC_READ_DISCRETE_INPUT) {    // read discrete inputs
            byte[] regCountArray = ModbusUtil.unsignedShortToRegister(multipleRegisters);
            sentByteArray[pos++] = (regCountArray[0]);
            sentByteArray[pos++] = (regCountArray[1]);
        } else if (functionCode == MB_FC_READ_REGISTERS || functionCode == MB_FC_READ_INPUT_REGISTER) {
            // Holding and input register reads ask for values times registers per value, so three
            // floats in format 4xx request 6 registers.
            byte[] regCountArray = ModbusUtil.unsignedShortToRegister(multipleRegisters * registerCount);
            sentByteArray[pos++] = (regCountArray[0]);
            sentByteArray[pos++] = (regCountArray[1]);
        }
        if (pos < 12) pos = 12;     // a frame is never shorter than 12 bytes
        //---------------------------------------
        String s = "";
        for (int i = 0; i < pos; i++) {
            s += sentByteArray[i];
            s += " ";
        }
        Log.d("error", "======>>>>>>>>>>>>===========s= " + s);
        return pos;
    }

    /**
     * Reads one reply frame and stores its values, returning OK or a text beginning with ERROR.
     * pinMode is the unshifted start address and unitIndex the list position. Layout used below:
     * bytes 0..5 are the MBAP header with length in byte 5, 6 is the unit, 7 the function, 8 the
     * byte count or exception code, and data starts at 9 (single-write echoes carry the value in
     * 10 and 11).
     */
    public String readModeBusChars(InputStream in, int pinMode, int registerType, int unitIndex, int registersOrder, int byteOrder, int multipleRegisters) {
        int[] byteRead = new int[6 + 255];     // 6 header bytes plus up to 255 bytes announced by the length byte
        int i = 0;
        String s = "";
        boolean finished = false;
        int commandSize = 12;
        while (!finished) {
            int x;
            try {
                x = in.read();
                // End of stream before the frame completes means the slave closed the connection.
                if (x == -1) return "ERROR";
            } catch (java.io.IOException e) {
                return "ERROR : No response";
            }
            if (x < 0) continue;

            byteRead[i] = x;
            s += x;
            s += " ";
            i++;
            // Only the low byte of the MBAP length is read, so commandSize is that byte plus six
            // header bytes. Example: a reply to a two-register read has length 7 (unit, function,
            // count and four data bytes), so reading stops after 13 bytes.
            if (i == 6) commandSize = x + 6;  //used for custom lenghts of modbus frame
            if (i == commandSize) finished = true;

        }
        // The function code in the reply, not the one sent, decides the decoding.
        int functionCode = byteRead[7];
        if (functionCode == MB_FC_WRITE_REGISTER) {
            double result2 = 0;
            // A single-register write reply echoes the written value; format 200 decodes it signed
            // and every other format unsigned, swapping bytes when the unit's byteOrder is 1.
            byte[] data = new byte[]{(byte) byteRead[10], (byte) byteRead[11]};
            if (registerType == 200) {
                if (byteOrder != 1)
                    result2 = ModbusUtil.registerToShort(data);
                else result2 = ModbusUtil.registerToShort_swapBytes(data);
            } else {
                if (byteOrder != 1)
                    result2 = ModbusUtil.registerToUnsignedShort(data);
                else result2 = ModbusUtil.registerToUnsignedShort_swapBytes(data);
            }
            set_V_valueInList(pinMode, result2, 0, unitIndex, functionCode);
            return "OK";

        } else if (functionCode == MB_FC_WRITE_COIL) {
            double result2 = 0;
            byte[] data = new byte[]{(byte) byteRead[10], (byte) byteRead[11]};
            // The coil reply echoes FF 00 for on, so a nonzero high byte stores 1.
            if (data[0] != 0) result2 = 1;
            set_V_valueInList(pinMode, result2, 0, unitIndex, functionCode);
            return "OK";

        } else if (functionCode == MB_FC_READ_COILS || functionCode == MB_FC_READ_DISCRETE_INPUT) {
            if (multipleRegisters == 1) {
                // With one coil or input only bit 0 of the first data byte is used.
                double result2 = getBit((byte) byteRead[9], 0);
                set_V_valueInList(pinMode, result2, 0, unitIndex, functionCode);
            } else {
                // Limited both by the byte count the slave claims and by the bytes actually
                // received after the header.
                int numberOfByteToRead = Math.min(byteRead[8], Math.max(0, i - 9));
                // Example: 10 coils give remainingBytes 2 and remainBits 2, so the first byte
                // fills pinMode..pinMode+7 and only bits 0 and 1 of the second byte fill pinMode+8
                // and pinMode+9.
                int remainBits = multipleRegisters % 8;
                int remainingBytes = (multipleRegisters + 7) / 8;
                if (remainingBytes > numberOfByteToRead) remainingBytes = numberOfByteToRead;

                for (int k = 0; k < remainingBytes; k++) {
                    int max = 8;
                    if ((k == (remainingBytes - 1)) && (remainBits > 0)) max = remainBits;
                    for (int kk = 0; kk < max; kk++) {
                        // Coils are packed lowest bit first, and getBit(b, kk) returns bit kk
                        // counted from the least significant.
                        int bitValue = getBit((byte) byteRead[k + 9], kk);
                        int pinMode2 = pinMode + kk + (k * 8);
                        set_V_valueInList(pinMode2, bitValue, 0, unitIndex, functionCode);
                    }
                }
            }
            return "OK";

        }

        // An exception reply has the high bit set on the function code and the exception code in
        // byte 8; bytes come from read() as 0..255, so the comparison sees codes above 0x7F.
        if (functionCode >= 0x80) return "ERROR : Modbus exception code " + byteRead[8];
        // A multi-register write reply only echoes address and count, so nothing is stored.
        if (functionCode == MB_FC_WRITE_MULTIPLE_REGISTERS) return "OK";
        int numberOfByteToRead = Math.min(byteRead[8], Math.max(0, i - 9));
        int pinMode2 = pinMode;
        if (multipleRegisters == 1) {                                     //only one register
            byte[] data = new byte[8];
            int k = 0;
            for (int kk = 0; kk < numberOfByteToRead; kk++)        // for each byte to read
            {
                // Up to 8 bytes are kept, enough for the widest format; getValueByRegisterTypeVer6
                // decodes them according to registerType.
                if (kk < data.length) data[k++] = (byte) byteRead[kk + (9)];
            }
            double result2 = ModbusUtil.getValueByRegisterTypeVer6(data, registerType);
            set_V_valueInList(pinMode, result2, 0, unitIndex, functionCode);
        } else {                                                         //multiple register address
            byte[] data = null;
            // For several values the bytes are cut into groups of the format's width, and each
            // complete group is decoded and stored half its byte count further along in memory.
            int bytesCountPerRegister = ModbusUtil.getBytesCountByRegType(registerType);
            int k = 0;
            int addressStep = bytesCountPerRegister / 2;
            for (int kk = 0; kk < numberOfByteToRead; kk++)        // for each byte to read
            {
                if (k == 0) data = new byte[(8)];
                data[k++] = (byte) byteRead[kk + (9)];

                if (k == bytesCountPerRegister) {
                    k = 0;
                    double result2 = ModbusUtil.getValueByRegisterTypeVer6(data, registerType);
                    // Example with 4-byte values: the group ending at kk 3 goes to pinMode, the
                    // one ending at kk 7 to pinMode + 2, since (7/4*4)/2 = 2.
                    pinMode2 = pinMode + (kk / bytesCountPerRegister * bytesCountPerRegister) / 2;
                    set_V_valueInList(pinMode2, result2, 0, unitIndex, functionCode);
                }
            }
        }
        return "OK";
    }

    /**
     * The two adjustments cancel: for pos 0..7 the shift equals pos, so this returns (data >> pos)
     * & 1. Example: pos 2 becomes 5, then the shift is 8 - 6 = 2. The mask removes any sign
     * extension of the byte.
     */
    private static int getBit(byte data, int pos) {
        pos = (7 - pos) % 8;
        byte valByte = data;
        int valInt = (valByte >> (8 - (pos + 1)) & 0x0001);
        return valInt;
    }

    /**
     * Fixed 12-byte request: header length 6, the given unit ID, function 3 (read holding
     * registers), start address 0x0010 and count 1.
     */
    static byte[] getTestCommandBytes(int unitID) {
        byte[] data8 = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 6, (byte) (unitID & 0xFF), (byte) 0x03, (byte) 0, (byte) 0x10, (byte) 0, (byte) 0x01,};
        return data8;
    }

    /**
     * Same framing loop as readModeBusChars but returns the received bytes as a space-separated
     * decimal string instead of parsing them; a closed stream or read error returns an Error text.
     */
    public static String readTestCommand(InputStream in) {
        int[] byteRead = new int[6 + 255];     // 6 header bytes plus up to 255 bytes announced by the length byte
        int i = 0;
        String s = "";
        int commandSize = 12;
        boolean finished = false;
        while (!finished) {
            int x;
            try {
                x = in.read();
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return "Error: " + e.getMessage().toString();
            }
            if (x < 0) return "Error: connection closed";

            byteRead[i] = x;
            s += x;
            s += " ";
            i++;
            if (i == 6) commandSize = x + 6;  //used for custom lenghts of modbus frame
            if (i == commandSize) finished = true;
        }
        return s;
    }


    /**
     * Runs the connection test on the AsyncTask background thread and passes a localized status
     * text to the delegate.
     */
    public static class HttpRequestAsyncTaskCommandTest extends AsyncTask<Void, Void, Void> {

        boolean error = false;
        String response = "";
        public AsyncResponse delegate = null;
        Socket socket;
        /**
         * Static, so every instance shares them and each constructor overwrites them.
         */
        static String ip;
        static int port, unitID, address;
        Context context;

        public HttpRequestAsyncTaskCommandTest(Context context_, String ip_, int port_, int unitID_, AsyncResponse asyncResponse) {
            ip = ip_;
            port = port_;
            unitID = unitID_;
            delegate = asyncResponse;
            context = context_;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            boolean connected = false;
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(ip, port), 5000);
                connected = true;
                // A negative unitID checks only that the gateway accepts a connection; otherwise
                // the test frame is sent with a 3 second read timeout after the 5 second connect
                // timeout.
                if (unitID >= 0) {
                    socket.setSoTimeout(3000);
                    byte[] data = getTestCommandBytes(unitID);
                    try {
                        DataOutputStream dout = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                        for (int i = 0; i < 12; i++) {
                            dout.write(data[i]);
                        }
                        dout.flush();
                        InputStream inStream = socket.getInputStream();
                        response = context.getResources().getString(R.string.public_connected) + ": \n" + readTestCommand(inStream);
                        if (inStream != null) try {
                            inStream.close();
                        } catch (IOException e2) {
                        }
                        try {
                            dout.close();
                        } catch (IOException e2) {
                        }
                    } catch (Exception e) {
                        error = true;
                        response = context.getResources().getString(R.string.email_error) + ": " + e.getMessage().toString();
                    }
                } else response = context.getResources().getString(R.string.modbus_gateway_connected) + " " + new InetSocketAddress(ip, port).toString();
                socket.close();
            } catch (Exception e) {
                // The message depends on how far it got: a failure after connecting names the
                // unit, one before connecting names the gateway.
                if (connected)
                    response = context.getResources().getString(R.string.modbus_unit_no_response) + " " + unitID;
                else
                    response = context.getResources().getString(R.string.modbus_gateway_no_connect);
                error = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the delegate may update views directly.
            delegate.processFinish(response);
        }

        public interface AsyncResponse {
            void processFinish(String output);
        }

    }


}
