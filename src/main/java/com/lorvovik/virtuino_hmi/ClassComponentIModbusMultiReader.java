/*
 * Holds the saved settings of a modbus multi-reader widget: its pin, server, unit, function,
 * register count and multiplier.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentIModbusMultiReader extends ClassComponentBase {
    public int ID=-1;
    public int functionID=0;
    public double multiplier=1;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormat=100;
    /**
     * Starts at 1, the same default as ClassCommandMini.multipleRegisters.
     */
    public int registersCount=1;
    public int serverID=1;
    public int sizeX=200;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentIModbusMultiReader() {
    }
}
