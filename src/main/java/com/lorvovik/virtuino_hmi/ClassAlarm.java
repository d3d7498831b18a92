package com.lorvovik.virtuino_hmi;

/**
 * An alarm item: raised when a pin value meets the compare condition.
 */
public class ClassAlarm {
    public int ID=-1;
    public int widgetID=0;
    public String name="";
    public String message="";
    public String symbol="";
    public int decimal=0;
    public int compareState=0;
    public double value1=0;
    public double value2=0;
    public int soundID=0;
    public int priority=0;
    public int soundDurationState=0;
    public long soundDuration=0;    // milliseconds
    public int onOffStatus=1;
    public int onConnectDisable=0;
    public int allowUserChangeValue=0;
    public int allowUserChangeOnOff=0;

    public ClassAlarm() {
    }
}
