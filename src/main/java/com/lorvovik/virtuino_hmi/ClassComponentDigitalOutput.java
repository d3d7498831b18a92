/*
 * Holds the saved settings of a digital output widget: where it sits and its size, the pin it
 * writes to with its register format, unit and function, the ON and OFF values, a push delay, a
 * switch mode and a selected bit.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentDigitalOutput extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int virtualMemory=0;
    public String name="";
    public int type=0;
    public int tempValue=0;
    public double x=0;
    public double y=0;
    public int sizeX=200;
    public int sizeY=200;
    public int colorSet=0;
    public int panelID=1;
    public int pinMode=-1;
    public int serverID=1;
    public String description="";
    public double pushDelay=0;
    public int viewOrder=0;
    /**
     * valueON and valueOFF both start at 0, so until one of them is set the two states carry the
     * same value.
     */
    public double valueON=0;
    public double valueOFF=0;
    public int registerFormat=100;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;
    public int switchMode=0;
    public int selectedBit=0;
    public int bitStateOnValue=0;
    public int valueType=0;

    /**
     * Keeps every default, with ID and pinMode at -1.
     */
    public ClassComponentDigitalOutput() {
    }

    /**
     * Sets all 27 fields from the arguments of the same name, in declaration order.
     */
    public ClassComponentDigitalOutput(int ID, int pin, int virtualMemory, String name, int type, int tempValue, double x, double y, int sizeX, int sizeY, int colorSet, int panelID, int pinMode, int serverID, String description, double pushDelay, int viewOrder, double valueON, double valueOFF, int registerFormat, long refreshTime, int unitID, int functionID, int switchMode, int selectedBit, int bitStateOnValue, int valueType) {
        this.ID=ID;
        this.pin=pin;
        this.virtualMemory=virtualMemory;
        this.name=name;
        this.type=type;
        this.tempValue=tempValue;
        this.x=x;
        this.y=y;
        this.sizeX=sizeX;
        this.sizeY=sizeY;
        this.colorSet=colorSet;
        this.panelID=panelID;
        this.pinMode=pinMode;
        this.serverID=serverID;
        this.description=description;
        this.pushDelay=pushDelay;
        this.viewOrder=viewOrder;
        this.valueON=valueON;
        this.valueOFF=valueOFF;
        this.registerFormat=registerFormat;
        this.refreshTime=refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
        this.switchMode=switchMode;
        this.selectedBit=selectedBit;
        this.bitStateOnValue=bitStateOnValue;
        this.valueType=valueType;
    }
}
