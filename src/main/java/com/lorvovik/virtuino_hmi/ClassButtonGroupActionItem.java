package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * A button of the button group: its two values, the pin it writes to and its images.
 */
public class ClassButtonGroupActionItem {
    public int ID=-1;
    public double valueON=1;
    public double valueOFF=0;
    public int serverID=0;
    public int pinMode=-1;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=0;
    public int useDifferentImageSet=0;    // 1: own images, else those of the first button
    public int imagesID=0;
    public int imagesDefaultID=0;    // a ClassImages.buttons ID, or ClassSelectorButtons.CUSTOM_BUTTON
    public Bitmap imageNormal=null;
    public Bitmap imageNormalOn=null;
}
