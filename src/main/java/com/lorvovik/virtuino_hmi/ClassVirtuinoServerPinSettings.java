/*
 * Holds the settings of one server pin (type, pin number, rec, info text, decimals, server and
 * delay). When a database file name is set, it records sampled values into a statistics database.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.SQLException;

public class ClassVirtuinoServerPinSettings {
    public int ID,pinType,pin,rec,decimals,serverID;
    public String info;
    public double delay =0;
    long lastSavedTime=0, delayMills=0;

    String dbFilename;


    public ClassVirtuinoServerPinSettings(int ID_, int pinType_, int pin_, int rec_, String info_, int decimals_, int serverID_, double delay_) {
        ID=ID_;pinType=pinType_;pin=pin_;rec=rec_;info=info_;decimals=decimals_;serverID=serverID_;
        delay=delay_;

    }
    /**
     * Opens the statistics database through ActivityMain.appContext rather than the passed context
     * and stores the value by pin type. Types 0, 2 and 3 are rounded to the nearest whole number,
     * e.g. 3.6 becomes 4; type 1 is rounded with the pin's decimals; other types store nothing.
     * Any exception is swallowed.
     */
    public void storeValue(Context context_, double value, long date){
        if (dbFilename.length()>0) {    // statistics is on
            try {
                 ClassDatabaseStat stadDb= new ClassDatabaseStat(ActivityMain.appContext,dbFilename);
                 switch  (pinType) {
                     case 0 : stadDb.insertEmulatorStatUnit(Math.round(value), date); break;
                     case 1 : stadDb.insertEmulatorStatUnit( PublicVoids.round(value,decimals), date);break;
                     case 2 : stadDb.insertEmulatorStatUnit(Math.round(value), date); break;
                     case 3 : stadDb.insertEmulatorStatUnit(Math.round(value), date); break;
                 }
            } catch (SQLException ex){
            }catch(Exception ex){
            }
        }
    }
}
