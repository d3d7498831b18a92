/*
 * Holds the saved settings of a date converter widget: an input pin with its time type, format and
 * correction, and an output pin on its own server, pin mode, register format and unit, with its
 * own time type and format.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentDateConverter extends ClassComponentBase {
    public int ID=-1;
    public int functionID=0;
    public long inCorrection=0;
    public String inTimeFormat="";
    public int inTimeType=0;
    public int outFunctionID=0;
    public int outPin=0;
    public int outPinMode=-1;
    public int outRegisterFormat=100;
    public int outServerID=1;
    public String outTimeFormat="";
    public int outTimeType=0;
    public int outUnitID=0;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormat=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=200;
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentDateConverter() {
    }
}
