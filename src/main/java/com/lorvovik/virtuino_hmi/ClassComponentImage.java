/*
 * Holds the saved settings of an image widget: its place and size, the default or user image,
 * whether the user may change it, and a visibility pin with a compare state and two values, the
 * same trio of fields as ClassAlarm.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentImage extends ClassComponentBase {
    public int ID=-1;
    public double x=0;
    public double y=0;
    public int width=100;
    public int height=200;
    public int panelID=1;
    public int defaultImageID=0;
    public int viewOrder=0;
    public int visiblePinMode=-1;
    public int visiblePin=0;
    public int visibleServerID=1;
    public int visibleRegisterFormat=100;
    public int compareState=0;
    public double value1=0;
    public double value2=0;
    public int changeImageUserAllow=0;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;
    public int userImageID=0;
    public int autoHeight=0;
    public int userImageState=0;

    /**
     * The only constructor, so each image widget is built with all 22 values; it sets every field,
     * so the defaults above are overwritten.
     */
    public ClassComponentImage(int ID, double x, double y, int width, int height, int panelID, int defaultImageID, int viewOrder, int visiblePinMode, int visiblePin, int visibleServerID, int visibleRegisterFormat, int compareState, double value1, double value2, int changeImageUserAllow, long refreshTime, int unitID, int functionID, int userImageID, int autoHeight, int userImageState) {
        this.ID=ID;
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.panelID=panelID;
        this.defaultImageID=defaultImageID;
        this.viewOrder=viewOrder;
        this.visiblePinMode=visiblePinMode;
        this.visiblePin=visiblePin;
        this.visibleServerID=visibleServerID;
        this.visibleRegisterFormat=visibleRegisterFormat;
        this.compareState=compareState;
        this.value1=value1;
        this.value2=value2;
        this.changeImageUserAllow=changeImageUserAllow;
        this.refreshTime=refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
        this.userImageID=userImageID;
        this.autoHeight=autoHeight;
        this.userImageState=userImageState;
    }
}
