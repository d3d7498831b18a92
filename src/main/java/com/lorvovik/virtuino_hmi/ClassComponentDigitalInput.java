/*
 * Holds the saved settings of a digital input widget: where it sits and its size, the pin it reads
 * with its register format, unit and function, the images and animation it shows, a hide pin with
 * its value, the ON, OFF and hidden texts, and a selected bit. It has an empty constructor that
 * keeps the defaults and a full one that sets every field but bmpList.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentDigitalInput extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int virtualMemory=0;
    public String name="";
    public int type=0;
    public int tempValue=0;
    public double x=0;
    public double y=0;
    public int sizeX=200;
    public int sizeY=200;
    public int colorSet=0;
    public int panelID=1;
    public int pinMode=-1;
    public int animation=0;
    public int revert=0;
    public int serverID=1;
    /**
     * A clone shares this list, ledStatesList and bmpList with its original, so give the copy new
     * lists before changing them if the original must stay as it is.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public ArrayList<ClassLedState> ledStatesList=new ArrayList<>();
    public int imagesID=0;
    public int imagesDefaultID=0;
    public int animationDelay=0;
    public String description="";
    public int viewOrder=0;
    public int registerFormat=100;
    public long refreshTime=0;
    public int hideServerID=1;
    public int hidePinMode=-1;
    public int hidePin=0;
    public int hideRegisterFormat=100;
    public double hideValue=0;
    public int unitID=0;
    public int functionID=0;
    public int animationImagesCount=0;
    public int valueType=0;
    public String textON="";
    public String textOFF="";
    public String textHidden="";
    public int textValueState=0;
    public int selectedBit=0;
    public int bitStateOnValue=0;
    /**
     * Starts null rather than empty and neither constructor sets it, so code that reads it has to
     * handle null.
     */
    public ArrayList<Bitmap> bmpList=null;

    /**
     * Keeps every default: empty lists, null bmpList, -1 for ID and both pin modes, 100 for both
     * register formats and a 200 by 200 size.
     */
    public ClassComponentDigitalInput() {
    }

    /**
     * Copies each argument into the field of the same name; the two lists are kept by reference,
     * so they are the caller's own objects, and a null list argument replaces the empty default
     * with null.
     */
    public ClassComponentDigitalInput(int ID, int pin, int virtualMemory, String name, int type, int tempValue, double x, double y, int sizeX, int sizeY, int colorSet, int panelID, int pinMode, int animation, int revert, int serverID, ArrayList<ClassCommand> commandsList, ArrayList<ClassLedState> ledStatesList, int imagesID, int imagesDefaultID, int animationDelay, String description, int viewOrder, int registerFormat, long refreshTime, int hideServerID, int hidePinMode, int hidePin, int hideRegisterFormat, double hideValue, int unitID, int functionID, int animationImagesCount, int valueType, String textON, String textOFF, String textHidden, int textValueState, int selectedBit, int bitStateOnValue) {
        this.ID=ID;
        this.pin=pin;
        this.virtualMemory=virtualMemory;
        this.name=name;
        this.type=type;
        this.tempValue=tempValue;
        this.x=x;
        this.y=y;
        this.sizeX=sizeX;
        this.sizeY=sizeY;
        this.colorSet=colorSet;
        this.panelID=panelID;
        this.pinMode=pinMode;
        this.animation=animation;
        this.revert=revert;
        this.serverID=serverID;
        this.commandsList=commandsList;
        this.ledStatesList=ledStatesList;
        this.imagesID=imagesID;
        this.imagesDefaultID=imagesDefaultID;
        this.animationDelay=animationDelay;
        this.description=description;
        this.viewOrder=viewOrder;
        this.registerFormat=registerFormat;
        this.refreshTime=refreshTime;
        this.hideServerID=hideServerID;
        this.hidePinMode=hidePinMode;
        this.hidePin=hidePin;
        this.hideRegisterFormat=hideRegisterFormat;
        this.hideValue=hideValue;
        this.unitID=unitID;
        this.functionID=functionID;
        this.animationImagesCount=animationImagesCount;
        this.valueType=valueType;
        this.textON=textON;
        this.textOFF=textOFF;
        this.textHidden=textHidden;
        this.textValueState=textValueState;
        this.selectedBit=selectedBit;
        this.bitStateOnValue=bitStateOnValue;
    }
}
