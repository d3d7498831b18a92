/*
 * Data holder for a slider widget. It keeps the pin and server binding, the horizontal or vertical
 * type, placement and size, route colors and width, and the value range from startValue to
 * endValue. It also keeps a separate disabled pin binding with its own server, register format and
 * two state values. The no-argument constructor keeps every default, and the full constructor
 * overwrites each field from its argument.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ClassComponentSlider extends ClassComponentBase {

    public int ID=-1;                  // database id
    public int pin=0;
    public int pinMode=-1;
    public int type=0;                  // 0 for Horizontal,  1 for Vertical  --- 10 for Horizontal value viewer,     11 for Vertical value viewer
    /**
     * Read from ActivityMain when the object is created, so a slider built with the no-argument
     * constructor lands on whichever panel is active at that moment; the full constructor replaces
     * it.
     */
    public int panelID= ActivityMain.getActivePanelID();
    public int serverID=1;
    public double x=0, y=0;
    public int sizeX=80;
    public int sizeY=400;
    /**
     * Stored as a fraction, 12/100 = 0.12; the cast to double avoids integer division, which would
     * give 0.
     */
    public double routeWidth=(double)12/100;   // 0 to 1.0
    public int routeColorDeactive=Color.DKGRAY,routeColorActive=Color.LTGRAY;
    public double startValue=0;
    public double endValue=255;
    public int decimal=0;
    public Bitmap buttonBmp=null;
    String description="";
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public int viewOrder=0;
    public int disableServerID=1;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;
    public int moveMode=0;  // 0 touch, 1 fling
    public long moveDelay=300;

    public ClassComponentSlider() { }

    /**
     * Assigns every argument to the field of the same name with no checks. buttonBmp and
     * description are kept as the caller's references.
     */
    public ClassComponentSlider(int ID, int pin, int pinMode, int type, int panelID, int serverID, double x, double y, int sizeX, int sizeY, double routeWidth, int routeColorDeactive, int routeColorActive, double startValue, double endValue, int decimal, Bitmap buttonBmp, String description,int disabledPinMode,int disabledPin,int viewOrder,int disableServerID,int registerFormat,int registerFormatDisabled,double disabledState_disabled, double disabledState_hidden, long refreshTime,int unitID,int functionID,int moveMode, long moveDelay) {
        this.ID = ID;
        this.pin = pin;
        this.pinMode = pinMode;
        this.type = type;
        this.panelID = panelID;
        this.serverID = serverID;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.routeWidth = routeWidth;
        this.routeColorDeactive = routeColorDeactive;
        this.routeColorActive = routeColorActive;
        this.startValue = startValue;
        this.endValue = endValue;
        this.decimal = decimal;
        this.buttonBmp = buttonBmp;
        this.description = description;
        this.disabledPinMode=disabledPinMode;
        this.disabledPin=disabledPin;
        this.viewOrder=viewOrder;
        this.disableServerID=disableServerID;
        this.registerFormat=registerFormat;
        this.registerFormatDisabled=registerFormatDisabled;
        this.disabledState_disabled=disabledState_disabled;
        this.disabledState_hidden=disabledState_hidden;
        this.refreshTime=refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
        this.moveMode=moveMode;
        this.moveDelay=moveDelay;
    }
}
