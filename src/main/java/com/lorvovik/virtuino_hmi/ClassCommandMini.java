package com.lorvovik.virtuino_hmi;

/**
 * One command that a widget gives to a server: write a value (commandType 0) or ask for one
 * (commandType 1, an info command). memoryID is the pin mode (memory area) and memoryIndex the
 * pin. A numeric command keeps commandText null; a text command carries its text there.
 */
public class ClassCommandMini implements Cloneable {
    public int serverID = 0;
    public int memoryID = 0;            // pin mode, e.g. 1001=V memory, 1010=M memory, 400=modbus
    public int memoryIndex = 0;         // the pin
    public double commandValue = 0;
    public String commandText = null;   // null = numeric command
    public int commandType = 0;         // 0=write   1=info (read) request   3=text command
    public long date = 0;               // 0 = no date, the server uses the current time
    public int unitIndex = 0;           // modbus unit index
    public int registerFormat = 0;      // modbus register format
    public int functionID = 0;          // modbus function code
    public int multipleRegisters = 1;   // modbus: the number of registers read by one command
    public int requestID_upload = 0;    // http server: the upload request of the buffered command

    public ClassCommandMini(int serverID_, int memoryID_, int memoryIndex_) {
        serverID = serverID_;
        memoryID = memoryID_;
        memoryIndex = memoryIndex_;
    }

    public ClassCommandMini(int serverID_, int memoryID_, int memoryIndex_, double commandValue_) {
        serverID = serverID_;
        memoryID = memoryID_;
        memoryIndex = memoryIndex_;
        commandValue = commandValue_;
    }

    public ClassCommandMini(int serverID_, int memoryID_, int memoryIndex_, String commandText_) {
        serverID = serverID_;
        memoryID = memoryID_;
        memoryIndex = memoryIndex_;
        commandText = commandText_;
    }

    public ClassCommandMini(int serverID_, int memoryID_, int memoryIndex_, double commandValue_, int unitIndex_, int registerFormat_, int functionID_) {
        serverID = serverID_;
        memoryID = memoryID_;
        memoryIndex = memoryIndex_;
        commandValue = commandValue_;
        unitIndex = unitIndex_;
        registerFormat = registerFormat_;
        functionID = functionID_;
    }

    public ClassCommandMini(int serverID_, int memoryID_, int memoryIndex_, int commandType_, int unitIndex_, int registerFormat_, int functionID_) {
        serverID = serverID_;
        memoryID = memoryID_;
        memoryIndex = memoryIndex_;
        commandType = commandType_;
        unitIndex = unitIndex_;
        registerFormat = registerFormat_;
        functionID = functionID_;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
