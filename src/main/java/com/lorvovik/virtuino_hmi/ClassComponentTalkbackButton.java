/*
 * Holds a talkback button widget's settings as public fields, built either empty with the declared
 * defaults or through a constructor that fills every field except bmpList. The full constructor
 * takes its 26 arguments in the same order as the fields are declared, so that order is what
 * callers must follow.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentTalkbackButton extends ClassComponentBase {
    public int ID=-1;
    public int serverID=1;
    public int textID=0;
    public int position=0;
    public int panelID=1;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public double x=0;
    public double y=0;
    public int sizeX=10;
    public int sizeY=200;
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public int disabledServerID=1;
    public String defaultText="";
    public int mode=0;
    public String dialogTitle="";
    public String description="";
    /**
     * A fresh empty list for instances from the empty constructor; the full constructor replaces
     * it with the caller's list object itself, so both share one list, and a null argument leaves
     * this field null.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public int selectPosition=0;
    public int viewOrder=0;
    public int registerFormatDisabled=100;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public String prefix="";
    public int valueType=0;
    /**
     * Not a constructor parameter, so it stays null after either constructor until a caller
     * assigns it.
     */
    public ArrayList<Bitmap> bmpList=null;

    public ClassComponentTalkbackButton() {
    }

    /**
     * Many neighbouring parameters share the type int or double, so a swapped argument still
     * compiles; check each argument's position against the field order when calling.
     */
    public ClassComponentTalkbackButton(int ID, int serverID, int textID, int position, int panelID, int imagesID, int imagesDefaultID, double x, double y, int sizeX, int sizeY, int disabledPinMode, int disabledPin, int disabledServerID, String defaultText, int mode, String dialogTitle, String description, ArrayList<ClassCommand> commandsList, int selectPosition, int viewOrder, int registerFormatDisabled, double disabledState_disabled, double disabledState_hidden, String prefix, int valueType) {
        this.ID=ID;
        this.serverID=serverID;
        this.textID=textID;
        this.position=position;
        this.panelID=panelID;
        this.imagesID=imagesID;
        this.imagesDefaultID=imagesDefaultID;
        this.x=x;
        this.y=y;
        this.sizeX=sizeX;
        this.sizeY=sizeY;
        this.disabledPinMode=disabledPinMode;
        this.disabledPin=disabledPin;
        this.disabledServerID=disabledServerID;
        this.defaultText=defaultText;
        this.mode=mode;
        this.dialogTitle=dialogTitle;
        this.description=description;
        this.commandsList=commandsList;
        this.selectPosition=selectPosition;
        this.viewOrder=viewOrder;
        this.registerFormatDisabled=registerFormatDisabled;
        this.disabledState_disabled=disabledState_disabled;
        this.disabledState_hidden=disabledState_hidden;
        this.prefix=prefix;
        this.valueType=valueType;
    }
}
