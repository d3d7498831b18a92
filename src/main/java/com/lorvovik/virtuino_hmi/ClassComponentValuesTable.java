/*
 * Holds a values table widget's settings and a list of ClassValueTableItem entries. The input pin
 * and the output pin each have their own mode, register format, server ID, function ID and unit
 * ID.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentValuesTable extends ClassComponentBase {
    public int ID=-1;
    public int decimal=0;
    public int functionID_input=0;
    public int functionID_output=0;
    public int inputPin=0;
    public int inputPinMode=-1;
    public int inputRegisterFormat=100;
    public int inputServerID=1;
    public int outputPin=0;
    public int outputPinMode=-1;
    public int outputRegisterFormat=100;
    public int outputServerID=1;
    public int panelID=1;
    public long refreshTime=0;
    public int sizeX=200;
    public int sizeY=200;
    public int type=0;
    public int unitID_input=0;
    public int unitID_output=0;
    /**
     * Starts empty, never null, for each new instance.
     */
    public ArrayList<ClassValueTableItem> valuesList=new ArrayList<>();
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentValuesTable() {
    }
}
