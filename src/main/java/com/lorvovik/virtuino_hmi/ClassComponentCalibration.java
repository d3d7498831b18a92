/*
 * Holds the saved settings of a calibration widget: an input pin with its own server, register
 * format, unit and function ID, an output pin with its own, a coefficient and function text, and
 * how its text is drawn.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentCalibration extends ClassComponentBase {
    public int ID=-1;
    public int align=0;
    public int alwaysHide=0;
    public double coefficient=1;
    /**
     * 0xFFFFFFFF is opaque white as an Android ARGB color int.
     */
    public int colorText=0xFFFFFFFF;
    public int decimal=0;
    public int fontID=0;
    public double fontSize=0.8;
    public int fontStyle=0;
    public int functionID_input=0;
    public int functionID_output=0;
    public String functionText="";
    public int input1Pin=0;
    public int input1PinMode=-1;
    public int input1RegisterFormat=100;
    public int input1ServerID=1;
    public long longClickTime=0;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime1=0;
    public int registerFormatOutput=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=200;
    public int type=0;
    public int unitID_input=0;
    public int unitID_output=0;
    public int viewOrder=0;
    public String viewText="";
    public int viewType=0;
    public double x=0;
    public double y=0;

    public ClassComponentCalibration() {
    }
}
