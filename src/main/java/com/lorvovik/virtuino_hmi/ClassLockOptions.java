package com.lorvovik.virtuino_hmi;

/**
 * What a user may do outside edit mode. Each option is 0 (allowed) or 1 (locked/hidden).
 */
public class ClassLockOptions {
    public int disableSMS=0;
    public int disableAlarm=0;
    public int disableEmail=0;
    public int disbleErrors=0;    // 1: no error dialogs
    public int disableServerChanges=0;
    public int hideEmulator=0;
    public int disableServerDisconnect=0;
    public int disableSave=0;
    public int disableNewLoad=0;
    public int hideServers=0;
    public int reserved=0;    // passed by the constructor, read by no caller

    public ClassLockOptions(int disableSMS, int disableAlarm, int disableEmail, int disbleErrors, int disableServerChanges, int hideEmulator, int disableServerDisconnect, int disableSave, int disableNewLoad, int hideServers, int reserved) {
        this.disableSMS=disableSMS;
        this.disableAlarm=disableAlarm;
        this.disableEmail=disableEmail;
        this.disbleErrors=disbleErrors;
        this.disableServerChanges=disableServerChanges;
        this.hideEmulator=hideEmulator;
        this.disableServerDisconnect=disableServerDisconnect;
        this.disableSave=disableSave;
        this.disableNewLoad=disableNewLoad;
        this.hideServers=hideServers;
        this.reserved=reserved;
    }
}
