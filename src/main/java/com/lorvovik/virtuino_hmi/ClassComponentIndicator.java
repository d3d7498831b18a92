/*
 * Holds the saved settings of an indicator widget: its pin, a start and end value, start, middle
 * and end colors with two color values and a mix setting, limit-up and limit-down pins with
 * values, a hide pin, steps and orientation, and its commands.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentIndicator extends ClassComponentBase {
    public int ID=-1;
    public int borderColor=0;
    public int borderSize=0;
    public double colorValue1=0.5;
    public double colorValue2=0.85;
    public int colorsMix=0;
    /**
     * A clone shares this list with its original.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public int decimal=0;
    public String description="";
    /**
     * The defaults run blue at startColor, green at middleColor and red at endColor, using Android
     * Color constants.
     */
    public int endColor=Color.RED;
    public double endValue=100;
    public int functionID=0;
    public int hidePin=0;
    public int hidePinMode=-1;
    public int hideServerID=1;
    public double hideValue=0;
    public int limitDownPin=0;
    public int limitDownPinMode=-1;
    public int limitDownServerID=1;
    public double limitDownValue=0;
    public int limitUpPin=0;
    public int limitUpPinMode=-1;
    public int limitUpServerID=1;
    public double limitUpValue=0;
    public int middleColor=Color.GREEN;
    public String name="";
    public int orientation=0;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormat=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=60;
    public int startColor=Color.BLUE;
    public double startValue=0;
    public int steps=1;
    public String symbol="";
    public int transparency=100;
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentIndicator() {
    }
}
