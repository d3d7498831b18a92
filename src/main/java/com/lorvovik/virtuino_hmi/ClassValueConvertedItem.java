package com.lorvovik.virtuino_hmi;

/**
 * A value conversion of an MQTT topic: a received text and the number it stands for.
 */
public class ClassValueConvertedItem {
    public int type=0;
    public String textValue="";
    public double numberValue=0;

    public ClassValueConvertedItem(int type, String textValue, double numberValue) {
        this.type=type;
        this.textValue=textValue;
        this.numberValue=numberValue;
    }
}
