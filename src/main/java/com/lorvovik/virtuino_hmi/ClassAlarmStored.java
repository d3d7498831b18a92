/*
 * Holds one entry of the stored alarm list: the widget that raised it, when, its name, message,
 * symbol, value text and compare state.
 */
package com.lorvovik.virtuino_hmi;

/**
 * A raised alarm as kept in the alarm list (ClassDatabaseAlarm).
 */
public class ClassAlarmStored {
    public int ID=-1;
    public int alarmViewID=0;
    public String name="";
    public long alarmTime=0;
    public String message="";
    public String symbol="";
    public String valueAsText="";
    public int compareState=0;
    public int alarmValueType=0;

    /**
     * Leaves all fields at their defaults, so ID stays -1 until it is set.
     */
    public ClassAlarmStored() {
    }

    /**
     * Sets all nine fields from the arguments of the same name.
     */
    public ClassAlarmStored(int ID, int alarmViewID, String name, long alarmTime, String message, String symbol, String valueAsText, int compareState, int alarmValueType) {
        this.ID=ID;
        this.alarmViewID=alarmViewID;
        this.name=name;
        this.alarmTime=alarmTime;
        this.message=message;
        this.symbol=symbol;
        this.valueAsText=valueAsText;
        this.compareState=compareState;
        this.alarmValueType=alarmValueType;
    }
}
