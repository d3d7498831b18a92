/*
 * Plain data holder for a pop-up value editor widget. It keeps the widget's position and size on a
 * panel, its server and pin settings, and the limits, step, decimals and text rules for the value
 * the user enters. It adds no behaviour beyond what ClassComponentBase supplies.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentPopUpValueEditor extends ClassComponentBase {
    public int ID=-1;                  // autoincrement
    public int panelID=1;
    public int viewOrder=0;
    public int widgetType=0;
    public double x=0, y=0;
    public double sizeX=300;
    public double sizeY=60;
    public int serverID=1;
    public int pinMode= 2;
    public int pin=0;
    public int serverType= 3;
    public int type=0;
    public String userValueDialogIntro="";
    public double userValueLimitUp=0;
    public double userValueLimitDown=0;
    public double userValueStep=1;
    public int userValueDecimals=0;
    public int textLength=20;
    public int userTextType=0; //0 any Character, 1 Decimal , 2 Hex, 4 letter, 8 number, 16 date
    public int userValueRegulator=0;
    public int sendImmediately=0;
    public int popUpID=0; // for thingspeak project
    public double multiplier=1;
    public int lockMove=0;
    public int hourCorrection=0;   //  used only for thingspeak
    public int unitID=0;
    public int functionID=0;
    public int registerFormat=100;

    /**
     * Codes for the kind of editor; a new instance starts with type 0, which is none of these.
     */
    public static int TYPE_VALUE=100;
    public static int TYPE_TEXT=200;
    public static int TYPE_DATE=300;





}
