/*
 * Holds the saved settings of a pointer widget: its pin, start and end values with a multiplier, a
 * pointer image and route, limit-up and limit-down pins, a hide pin, text settings and its
 * commands.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentPointer extends ClassComponentBase {
    public int ID=-1;
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public int decimal=0;
    public String description="";
    public double endValue=100;
    public int fontAlign=0;
    /**
     * 0xFFFFFFFF is opaque white as an Android ARGB color int.
     */
    public int fontColor=0xFFFFFFFF;
    public int fontType=0;
    public int functionID=0;
    public int hidePin=0;
    public int hidePinMode=-1;
    public int hideServerID=1;
    public int hideState=0;
    public double hideValue=0;
    public int limitDownPin=0;
    public int limitDownPinMode=-1;
    public int limitDownServerID=1;
    public double limitDownValue=0;
    public int limitUpPin=0;
    public int limitUpPinMode=-1;
    public int limitUpServerID=1;
    public double limitUpValue=0;
    public double multiplier=1;
    public String name="";
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    /**
     * Starts null; a clone shares this bitmap and commandsList with its original.
     */
    public Bitmap pointerImage=null;
    public int pointerRoute=10;
    public long refreshTime=0;
    public int registerFormat=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=60;
    public double startValue=0;
    public String symbol="";
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentPointer() {
    }
}
