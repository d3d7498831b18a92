/*
 * Holds the saved settings of a frame widget: its place, width, height and corner, a fill color
 * and a border color, each paired with a pin, pin mode, server and register format, and a
 * transparency. The empty constructor keeps the defaults and the full one sets all 22 fields.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentFrame extends ClassComponentBase {
    public int ID=-1;
    public double x=0;
    public double y=0;
    public int width=200;
    public int height=200;
    /**
     * frameColor, color and borderColor start at 0, which as an Android ARGB color int is fully
     * transparent black.
     */
    public int frameColor=0;
    public int frameWidth=0;
    public int color=0;
    public int panelID=1;
    public int viewOrder=0;
    public int borderColor=0;
    public int corner=6;
    public int borderColorPin=0;
    public int borderColorPinMode=-1;
    public int borderColorServerID=1;
    public int colorPin=0;
    public int colorPinMode=-1;
    public int colorServerID=1;
    public int transparency=0;
    public int registerFormatBorderColor=100;
    public int registerFormatBackgroundColor=100;
    public long refreshTime=0;

    public ClassComponentFrame() {
    }

    /**
     * Sets every field from the argument of the same name; unlike most widget classes here, the
     * size is kept as width and height, not sizeX and sizeY.
     */
    public ClassComponentFrame(int ID, double x, double y, int width, int height, int frameColor, int frameWidth, int color, int panelID, int viewOrder, int borderColor, int corner, int borderColorPin, int borderColorPinMode, int borderColorServerID, int colorPin, int colorPinMode, int colorServerID, int transparency, int registerFormatBorderColor, int registerFormatBackgroundColor, long refreshTime) {
        this.ID=ID;
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.frameColor=frameColor;
        this.frameWidth=frameWidth;
        this.color=color;
        this.panelID=panelID;
        this.viewOrder=viewOrder;
        this.borderColor=borderColor;
        this.corner=corner;
        this.borderColorPin=borderColorPin;
        this.borderColorPinMode=borderColorPinMode;
        this.borderColorServerID=borderColorServerID;
        this.colorPin=colorPin;
        this.colorPinMode=colorPinMode;
        this.colorServerID=colorServerID;
        this.transparency=transparency;
        this.registerFormatBorderColor=registerFormatBorderColor;
        this.registerFormatBackgroundColor=registerFormatBackgroundColor;
        this.refreshTime=refreshTime;
    }
}
