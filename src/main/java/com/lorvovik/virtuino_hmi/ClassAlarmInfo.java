/*
 * Holds one raised alarm as the alarm widget reports it: the widget and pin that raised it, its
 * time, how long and with which sound and priority it sounds, and the message, value text and
 * symbol to show.
 */
package com.lorvovik.virtuino_hmi;

/**
 * A raised alarm, as the alarm widget hands it to ActivityMain.addAlarmNew.
 */
public class ClassAlarmInfo {
    public int alarmViewID=0;
    public String name="";
    public long alarmTime=0;
    public int serverID=0;
    public int pinMode=0;
    public int pin=0;
    public long alarmDuration=0;    // milliseconds
    public int alarmThemeID=0;    // the sound ID
    public int alarmOption=0;    // the priority
    public int soundDurationState=0;
    public String message="";
    public String valueAsText="";
    public String symbol="";
    public int alarmValueType=0;

    /**
     * Each argument goes into the field of the same name, so every default above is overwritten;
     * strings are stored as passed, so a null argument leaves that field null instead of "".
     */
    public ClassAlarmInfo(int alarmViewID, String name, long alarmTime, int serverID, int pinMode, int pin, long alarmDuration, int alarmThemeID, int alarmOption, int soundDurationState, String message, String valueAsText, String symbol, int alarmValueType) {
        this.alarmViewID=alarmViewID;
        this.name=name;
        this.alarmTime=alarmTime;
        this.serverID=serverID;
        this.pinMode=pinMode;
        this.pin=pin;
        this.alarmDuration=alarmDuration;
        this.alarmThemeID=alarmThemeID;
        this.alarmOption=alarmOption;
        this.soundDurationState=soundDurationState;
        this.message=message;
        this.valueAsText=valueAsText;
        this.symbol=symbol;
        this.alarmValueType=alarmValueType;
    }
}
