/*
 * Holds a text value display widget's settings as public fields that are set after the empty
 * constructor: pin and server source, a hide pin, a command list, text layout and border styling.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTextValueDisplay extends ClassComponentBase {
    public int ID=-1;
    public int action=0;
    public int align=0;
    public int backgroundColor=0;
    public int borderColor=0;
    public double borderCorner=0;
    public double borderSize=0;
    public int clickType=0;
    /**
     * Each instance starts with its own empty list, never null.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public String defaultText="";
    public int fontID=0;
    public int functionID=0;
    public int hidePin=0;
    public int hidePinMode=-1;
    public int hideServerID=1;
    public double hideValue=0;
    public int panelID=1;
    public int passwordLevel=0;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormat=100;
    public int serverID=1;
    /**
     * Sizes are doubles here, unlike the int sizes of several other components, so fractional
     * values are kept.
     */
    public double sizeX=200;
    public double sizeY=80;
    public int textColor=0xFFFFFFFF;
    public double textHeight=0.7;
    public int textType=0;
    public double textX=0.5;
    public double textY=0.5;
    public int type=0;
    public int unitID=0;
    public String userValueDialogIntro="";
    public int viewOrder=0;
    public int widgetType=0;
    public double x=0;
    public double y=0;

    public ClassComponentTextValueDisplay() {
    }
}
