/*
 * Holds five public fields that its only constructor fills together, so the -1 initializer of type
 * is always overwritten before any caller sees the object.
 */
package com.lorvovik.virtuino_hmi;

public class Class_lO_type {
    public int type=-1;
    public String description;
    public int icon_sample;
    public String description2;
    public int giftCount;
    public  Class_lO_type(int type, String description, int icon_sample,String description2, int giftCount){
        this.type=type;
        this.description=description;
        this.icon_sample=icon_sample;
        this.description2=description2;
        this.giftCount=giftCount;
    }
}
