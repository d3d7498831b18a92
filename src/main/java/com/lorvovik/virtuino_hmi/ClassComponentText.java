/*
 * Holds a text label's settings as public fields. The only constructor takes a value for every one
 * of the 11 fields, so the declared defaults never survive construction.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentText extends ClassComponentBase {
    public int ID=-1;
    public String textValue="";
    public double x=0;
    public double y=0;
    public int fontSize=20;
    public int fontType=0;
    public int fontColor=0xFFFFFFFF;
    public int panelID=1;
    public int changeTextUserAllow=0;
    public int viewOrder=0;
    public int fontID=0;

    /**
     * Stores textValue by reference with no check, so a null argument leaves the field null.
     */
    public ClassComponentText(int ID, String textValue, double x, double y, int fontSize, int fontType, int fontColor, int panelID, int changeTextUserAllow, int viewOrder, int fontID) {
        this.ID=ID;
        this.textValue=textValue;
        this.x=x;
        this.y=y;
        this.fontSize=fontSize;
        this.fontType=fontType;
        this.fontColor=fontColor;
        this.panelID=panelID;
        this.changeTextUserAllow=changeTextUserAllow;
        this.viewOrder=viewOrder;
        this.fontID=fontID;
    }
}
