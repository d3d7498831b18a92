package com.lorvovik.virtuino_hmi;

/**
 * A position of the rotary switch: its two values and the pin it writes to.
 */
public class ClassRotarySwitchItem {
    public int ID=-1;
    public double valueON=1;
    public double valueOFF=0;
    public int serverID=0;
    public int pinMode=-1;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=0;
}
