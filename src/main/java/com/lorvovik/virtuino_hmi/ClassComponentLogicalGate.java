/*
 * Holds the saved settings of a logical gate widget: a list of input pin states, an output pin
 * with true and false values, a disable pin with its value, and colors for drawing.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentLogicalGate extends ClassComponentBase {
    public int ID=-1;
    public int alwaysHide=0;
    public int backgroundColor=0;
    public int borderColor=0;
    public int borderSize=0;
    public String description="";
    public int disablePin=0;
    public int disablePinMode=-1;
    public double disablePinValue=0;
    public int disableServerID=1;
    public double falseValue=0;
    public int functionID=0;
    public double hiddenStateValue=1;
    /**
     * A clone shares this list with its original, so edit a copy's list only after giving it a new
     * one.
     */
    public ArrayList<ClassInputPinState> inputStatesList=new ArrayList<>();
    public String outfriendlyName="";
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormatDisabled=100;
    public int registerFormatOutput=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=200;
    public int textColor=0xFFFFFFFF;
    public int trueColor=0;
    public double trueValue=1;
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentLogicalGate() {
    }
}
