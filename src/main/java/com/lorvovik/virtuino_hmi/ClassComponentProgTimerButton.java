/*
 * Holds the saved settings of a program timer button widget: its pin, a disable pin with disabled
 * and hidden values, a program of timer items, an input type and intro text, and its images.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentProgTimerButton extends ClassComponentBase {
    public int ID=-1;
    /**
     * Starts null, not empty; a clone shares it and the program list with its original.
     */
    public ArrayList<Bitmap> bmpList=null;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public double disabledPinValue=1;
    public int disabledServerID=1;
    public int functionID=0;
    public double hiddenPinValue=2;
    public int imagesDefaultID=0;
    public int imagesID=0;
    public int inputType=0;
    public String intro="";
    public int panelID=1;
    public int passwordLevel=0;
    public int pin=0;
    public int pinMode=-1;
    public ArrayList<ClassProgTimerProgramItem> program=new ArrayList<>();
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

    public ClassComponentProgTimerButton() {
    }
}
