package com.lorvovik.virtuino_hmi;

/**
 * An email message sent when a pin value meets the compare condition.
 */
public class ClassEmail {
    public int ID=-1;
    public String name="";
    public String message="";
    public int compareState=0;
    public double value1=0;
    public double value2=0;
    public long delay=0;    // milliseconds
    public int onOffStatus=1;
    public int onConnectDisable=0;
    public int allowUserChangeValue=0;
    public int allowUserChangeOnOff=0;

    public ClassEmail() {
    }
}
