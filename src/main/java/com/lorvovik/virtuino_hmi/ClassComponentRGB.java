/*
 * Holds an RGB widget's settings as public fields with declared defaults and no behaviour of its
 * own, extending ClassComponentBase. The empty constructor sets nothing, so a new instance carries
 * exactly these defaults until callers write the fields.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentRGB extends ClassComponentBase {
    public int ID=-1;
    public int colorPin=0;
    public int colorPinMode=-1;
    public int colorServerID=1;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public int disabledServerID=1;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public int functionID=0;
    public int lockMove=0;
    public double multiplier=1;
    public int panelID=1;
    public int pinMode=-1;
    /**
     * There are three separate channel pin numbers next to one pinMode and one serverID field,
     * while the colour pin has its own colorPinMode and colorServerID.
     */
    public int pin_B=0;
    public int pin_G=0;
    public int pin_R=0;
    public String popUpTitle="";
    public long refreshTime=0;
    public int registerFormat=100;
    public int sendImmediatelly=0;
    public int serverID=1;
    public int showPopUp=0;
    public int showSlides=0;
    public int sizeX=200;
    public int sizeY=200;
    public double sliderWidth=0.06;
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentRGB() {
    }
}
