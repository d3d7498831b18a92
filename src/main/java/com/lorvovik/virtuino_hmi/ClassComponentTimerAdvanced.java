/*
 * Holds an advanced timer widget's settings as public fields: an input pin with two compare
 * values, an output pin with ON and OFF values, and pause, time1, time2 and time-counter pins.
 * Each pin has its own mode and server ID, and there are also commands and geometry. The empty
 * constructor leaves the declared defaults.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTimerAdvanced extends ClassComponentBase {
    public int ID=-1;
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public String description="";
    public int functionID_input=0;
    public int functionID_output=0;
    public double hiddenStateValue=1;
    public int inputPin=0;
    public int inputPinMode=-1;
    public int inputPinOnState=0;
    public int inputPinServerID=1;
    public double inputPinValue1=0;
    public double inputPinValue2=0;
    public int outputPin=0;
    public int outputPinMode=-1;
    public int outputPinServerID=1;
    /**
     * Defaults are 0 for OFF and 1 for ON, and nothing in this class keeps the two values
     * distinct.
     */
    public double outputValueOFF=0;
    public double outputValueON=1;
    public int panelID=1;
    public int pausePin=0;
    public int pausePinMode=-1;
    public int pauseServerID=1;
    public double pauseStateValue=1;
    public long refreshTime=0;
    public int registerFormatInput=100;
    public int registerFormatOutput=100;
    public int sizeX=200;
    public int sizeY=200;
    public int time1Pin=0;
    public int time1PinMode=-1;
    public int time1ServerID=1;
    public int time2Pin=0;
    public int time2PinMode=-1;
    public int time2ServerID=1;
    public int timeCounterPin=0;
    public int timeCounterPinMode=-1;
    public int timeCounterServerID=1;
    public int type=0;
    public int unitID_input=0;
    public int unitID_output=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentTimerAdvanced() {
    }
}
