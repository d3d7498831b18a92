package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.SQLException;

/**
 * A class used for storing Virtual pin variable settings
 */
public class ClassRecordedPinSettings {
    public int ID;                      //the ID of the vpin
    public int widgetID;                // the  ID of the widget
    public int chartIndex=-1;              // the position in the chart list
    public int serverID;                //the server ID the variable is assigned
    public int pin;
    public int pinMode;
    public int registerFormat;
    public int rec;   //0=no record. 1=record
    public String info;
    public int decimals;
    public double delay=0;
    public int allowUserRec;
    public int storeEqualValues=0;
    public double storeEqualDiff=0;  //values within this distance from the last stored value are not stored
    public String description="";
    String dbFilename;

    long lastSavedTime=0;
    double lastSavedValue=0.0000001;



    public ClassRecordedPinSettings(int ID_, int widgetID_, int chartIndex_,int serverID_, int pinMode_, int pin_, int registerFormat_, int rec_, String info_, int decimals_, double delay_, int allowUserRec_, String dbFilename_, int storeEqualValues_, double storeEqualDiff_, String description_) {
        ID = ID_;
        widgetID=widgetID_;
        chartIndex=chartIndex_;
        serverID=serverID_;
        pinMode=pinMode_;
        pin=pin_;
        registerFormat = registerFormat_;
        rec = rec_;
        info=info_;
        decimals=decimals_;
        delay=delay_;
        allowUserRec=allowUserRec_;
        dbFilename = dbFilename_;
        storeEqualValues=storeEqualValues_;
        storeEqualDiff=storeEqualDiff_;
        description=description_;
    }

    /**
     * Store a new value in local database table
     * @param context  application context
     * @param value the value of instance to be saved to database
     * @param currentTime  the current time in milliseconds
     */
    public void storeValue(Context context, double value, long currentTime){
        // delay is compared with a millisecond difference. For example, with delay 5000 and the
        // last save at 10000, a call at 14000 is ignored and one at 15000 proceeds.
        if(currentTime-lastSavedTime<delay)return;
            if (fullPath.length() > 0) {
                try {
                    ClassDatabaseStat classDatabaseStat = new ClassDatabaseStat(context, fullPath);
                    double savedValue = PublicVoids.round(value, decimals);
                    // When storeEqualValues is 1, a rounded value within ±storeEqualDiff of the
                    // last stored one is not inserted. For example, with last 20.0 and diff 0.5,
                    // 20.3 is skipped. lastSavedTime still advances, so the delay window restarts.
                    if (storeEqualValues == 1) {
                        boolean savevalue = (savedValue >= (lastSavedValue - storeEqualDiff)) & (savedValue <= (lastSavedValue + storeEqualDiff));
                        if(savevalue){ lastSavedTime=currentTime; return;}
                    }
                    ClassStatUnit classStatUnit = new ClassStatUnit(0, savedValue, currentTime);
                    classDatabaseStat.insertStatUnit(classStatUnit,false);

                    // Value and time are updated only after a successful insert. If anything
                    // throws, the exception is swallowed and the next call may try again at once.
                    this.lastSavedValue=value;
                    lastSavedTime=currentTime;

                } catch (SQLException e) {
                } catch (Exception e) {
                }
           }

    }
    /**
     * Path of the database file used by storeValue; an empty path means nothing is stored. The
     * constructor does not set it, so it must be assigned before storeValue is called.
     */
    String fullPath;
}
