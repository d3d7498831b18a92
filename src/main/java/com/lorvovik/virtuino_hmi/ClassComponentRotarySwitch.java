/*
 * Holds a rotary switch widget's settings as public fields: pin, server and register settings,
 * geometry, angles, image IDs and two bitmaps. The empty constructor leaves the declared defaults,
 * so buttonsIDList starts as an empty list while both bitmaps start null.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentRotarySwitch extends ClassComponentBase {
    public int ID=-1;
    public Bitmap backgroundBmp=null;
    public Bitmap buttonBmp=null;
    public double buttonDimension=0.15;
    /**
     * Starts empty but non-null, so IDs can be added at once, and each new instance gets its own
     * list.
     */
    public ArrayList<Integer> buttonsIDList=new ArrayList<>();
    public double centerX=0.5;
    public double centerY=0.5;
    public String description="";
    public int disableServerID=1;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public int functionID=0;
    public int imagesDeedleDefaultID=0;
    public int imagesDefaultID=0;
    public int imagesID=0;
    public int imagesNeedleID=0;
    public double instumentAngle=240;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public int serverID=1;
    public int serverType=0;
    public int sizeX=200;
    public int sizeY=200;
    public double startAngle=-120;
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentRotarySwitch() {
    }
}
