/*
 * Holds a virtual text widget's settings and its list of ClassComponentTextVirtualItem entries,
 * each pairing a text with compareState, value1 and value2. Its only constructor sets all 15
 * fields, so none of the declared defaults survive construction.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTextVirtual extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public double x=0;
    public double y=0;
    public int width=200;
    public int height=60;
    public int panelID=1;
    public int pinMode=-1;
    public ArrayList<ClassComponentTextVirtualItem> textListItems=new ArrayList<>();
    public int serverID=1;
    public int viewOrder=0;
    public int registerFormat=100;
    public long refreshTime=0;
    public int unitID=0;
    public int functionID=0;

    /**
     * textListItems is kept as the caller's own list object, not a copy, so later changes to that
     * list show here; passing null leaves the field null.
     */
    public ClassComponentTextVirtual(int ID, int pin, double x, double y, int width, int height, int panelID, int pinMode, ArrayList<ClassComponentTextVirtualItem> textListItems, int serverID, int viewOrder, int registerFormat, long refreshTime, int unitID, int functionID) {
        this.ID=ID;
        this.pin=pin;
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
        this.panelID=panelID;
        this.pinMode=pinMode;
        this.textListItems=textListItems;
        this.serverID=serverID;
        this.viewOrder=viewOrder;
        this.registerFormat=registerFormat;
        this.refreshTime=refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
    }
}
