package com.lorvovik.virtuino_hmi;

/**
 * One unit (slave) of a Modbus server. index is the unit's fixed key that widgets keep; unitID is
 * the Modbus slave address.
 */
public class ModbusClassUnit {
    public int index = -1;
    public int unitID = 0;
    public String name = "";
    public boolean isEnabled = true;
    public int forPLC = 0;            // 1 = PLC addressing
    public int registersOrder = 0;
    public int bytesOrder = 0;
    public int addressSize = 0;

    public ModbusClassUnit(int index_, int unitID_, String name_, boolean isEnabled_, int forPLC_, int registersOrder_, int bytesOrder_) {
        index = index_;
        unitID = unitID_;
        name = name_;
        isEnabled = isEnabled_;
        forPLC = forPLC_;
        registersOrder = registersOrder_;
        bytesOrder = bytesOrder_;
    }
}
