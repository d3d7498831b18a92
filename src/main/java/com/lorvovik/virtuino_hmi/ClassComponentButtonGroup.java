/*
 * Holds the saved settings of a button group widget: its place, size and panel, the pin it works
 * on with its register format, unit and function, a second pin with two state values, and the IDs
 * of its buttons.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentButtonGroup extends ClassComponentBase {
    public int ID=-1;
    public double buttonSpace=0.1;
    /**
     * Holds only IDs, not the buttons; a clone shares this list with its original, so a change
     * made through either shows in both.
     */
    public ArrayList<Integer> buttonsIDList=new ArrayList<>();
    public int disableServerID=1;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public double disabledState_disabled=1;
    public double disabledState_hidden=2;
    public int functionID=0;
    public int panelID=1;
    public int pin=0;
    public int pinMode=-1;
    public long refreshTime=0;
    public int registerFormat=100;
    public int registerFormatDisabled=100;
    public int serverID=1;
    public int serverType=0;
    public int sizeX=200;
    public int sizeY=200;
    public int type=0;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentButtonGroup() {
    }
}
