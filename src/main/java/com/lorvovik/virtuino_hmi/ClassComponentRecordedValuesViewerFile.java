/*
 * Holds the settings of a widget with a filename, image IDs, disabled-pin settings and geometry as
 * public fields; the empty constructor leaves every declared default in place.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentRecordedValuesViewerFile extends ClassComponentBase {
    public int ID=-1;
    /**
     * Null, not an empty list, until something assigns it, so readers must check for null before
     * iterating.
     */
    public ArrayList<Bitmap> bmpList=null;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public int disabledRegisterFormat=100;
    public int disabledServerID=1;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public int enableLoadFile=0;
    public String filename="";
    public int imagesDefaultID=0;
    public int imagesID=0;
    public int panelID=1;
    public int sizeX=200;
    public int sizeY=200;
    public int type=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentRecordedValuesViewerFile() {
    }
}
