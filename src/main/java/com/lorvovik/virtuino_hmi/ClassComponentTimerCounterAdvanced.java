/*
 * Holds an advanced timer-counter widget's settings as public fields, with one input pin, one
 * output pin, a command list and geometry; the empty constructor leaves all declared defaults in
 * place.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassComponentTimerCounterAdvanced extends ClassComponentBase {
    public int ID=-1;
    public ArrayList<ClassCommand> commandsList=new ArrayList<>();
    public String description="";
    public int functionID=0;
    public int inputPin=0;
    public int inputPinMode=-1;
    public int inputPinOnState=0;
    public int inputPinServerID=1;
    /**
     * This default differs from ClassComponentTimerAdvanced, where inputPinValue1 starts at 0
     * rather than 1.
     */
    public double inputPinValue1=1;
    public double inputPinValue2=0;
    public int inputRegisterFormat=100;
    public int outputPin=0;
    public int outputPinMode=-1;
    public int outputPinServerID=1;
    public int panelID=1;
    public long refreshTime=0;
    public int sizeX=200;
    public int sizeY=200;
    public int unitID=0;
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentTimerCounterAdvanced() {
    }
}
