/*
 * Holds the app-wide alarm on/off and mute switches and the longest time an alarm may last.
 */
package com.lorvovik.virtuino_hmi;

/**
 * General alarm settings.
 */
public class ClassAlarmSettings {
    public int alarmState=0;    // 1: alarms enabled
    public int alarmMute=0;    // 1: sound muted
    public long alarmMaxDuration=600000;    // milliseconds

    /**
     * The 600000 ms default is 10 minutes, but this constructor replaces it with the given value.
     */
    public ClassAlarmSettings(int alarmState, int alarmMute, long alarmMaxDuration) {
        this.alarmState=alarmState;
        this.alarmMute=alarmMute;
        this.alarmMaxDuration=alarmMaxDuration;
    }
}
