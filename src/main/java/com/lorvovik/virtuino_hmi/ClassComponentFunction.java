/*
 * Holds the saved settings of a function widget: three input pins, each with its own server, pin
 * mode, register format, refresh time, unit and function ID, the function text, and an output pin
 * with its own register format, unit and function ID.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentFunction extends ClassComponentBase {
    public int ID=-1;
    public int decimal=0;
    public int functionID_1=0;
    public int functionID_2=0;
    public int functionID_3=0;
    public int functionID_out=0;
    public String functionText="";
    public int input1Pin=0;
    public int input1PinMode=-1;
    public int input1RegisterFormat=100;
    public int input1ServerID=1;
    public int input2Pin=0;
    public int input2PinMode=-1;
    public int input2RegisterFormat=100;
    public int input2ServerID=1;
    public int input3Pin=0;
    public int input3PinMode=-1;
    public int input3RegisterFormat=100;
    public int input3ServerID=1;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    /**
     * One refresh time per input, numbered like input1 to input3; the output has no refresh time
     * of its own.
     */
    public long refreshTime1=0;
    public long refreshTime2=0;
    public long refreshTime3=0;
    public int registerFormatOutput=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=200;
    public int type=0;
    public int unitID_1=0;
    public int unitID_2=0;
    public int unitID_3=0;
    public int unitID_out=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentFunction() {
    }
}
