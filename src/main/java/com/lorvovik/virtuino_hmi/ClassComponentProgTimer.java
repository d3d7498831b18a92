/*
 * Holds the saved settings of a program timer widget: its pin with ON and OFF values, a disable
 * pin with disabled and hidden values, a list of program items, and the colors, sizes and
 * positions of its day, time and indicator drawing.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentProgTimer extends ClassComponentBase {
    public int ID=-1;
    public int activateOnStart=0;
    public int buttonType=0;
    /**
     * Colors use Android Color constants: grey days, and black for active days, time and
     * indicator.
     */
    public int dayColor=Color.GRAY;
    public int dayColorActive=Color.BLACK;
    public double dayHeight=0.5;
    public double daySpace=0.3;
    public double dayX_position=0.3;
    public double dayY_position=0.8;
    public String description="";
    public int disableServerID=1;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public double disabledState_disabled=1;
    public double disabledState_hidden=1;
    public int fontID=0;
    public int functionID=0;
    public int indicatorColor=Color.BLACK;
    public double indicatorSize=0.5;
    public double indicatorX_position=0.3;
    public double indicatorY_position=0.8;
    public int isCancel=0;
    public String name="";
    public int panelID=1;
    public int passwordLevel=0;
    public int pin=0;
    public int pinMode=-1;
    public int programButtonTime=0;
    /**
     * A clone shares this list with its original, so changing a copy's program items changes the
     * original's too.
     */
    public ArrayList<ClassProgTimerProgramItem> programList=new ArrayList<>();
    public long refreshTime=0;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=200;
    public int timeColor=Color.BLACK;
    public double timeHeight=0.5;
    public double timeX_position=0.3;
    public double timeY_position=0.8;
    public int type=0;
    public int unitID=0;
    public double valueOFF=0;
    public double valueON=1;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentProgTimer() {
    }
}
