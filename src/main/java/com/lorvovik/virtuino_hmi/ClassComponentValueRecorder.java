package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Records pin values into a per-component SQLite file under the charts folder, after the filters
 * in storeValue.
 */
public class ClassComponentValueRecorder  extends ClassComponentBase {

    public int ID=-1; // unique id

    public int panelID=1;
    public int viewOrder=0; // used to change the z order of components
    public int type=0;
    public double x=0,y=0; // x,y coordinates of component
    public int sizeX=200,sizeY=50;
    public String description="";

    public int inputType=0;
    public int serverID=1;
    public int pinMode=-1;
    public int pin=0;
    public int registerFormat= 100;

    public int disabledServerID=1;
    public int disabledPinMode=-1;
    public int disabledPin =0;
    public double disabledValue=1;

    public String filename="";

    public int allowUser=1;

    public int storeIfChanged=0;// 1= a value equal to the last stored value is not stored
    public double limitUp=0,limitDown=0;// if both are equal then all the values are stored, else the value must be in range between limitDown and limitUp

    public int decimal=0;// Value digits to store. 0: no rounding, 1: 1 digit (XX.A), 2: two digits (XX.AB)

    public double acceptableDifference=0;// 0 no limit. all the values are sored,  >0 is the acceptable difference between new and current value.
    // If the difference is greater than this value, then the value is not stored.

    public long storeInterval=0; // minimum time between two stored values
    public int allowSettings=0;



    public int alwaysHide=0;
    public int lockMove=0;


    public  int imagesID=0;
    public  int imagesDefaultID=0;

    public int buttonDisabledServerID=1;
    public int buttonDisabledPinMode=-1;
    public int buttonDisabledPin =0;
    public double buttonDisabledValue=1;



    public  int recState=0; /// 0: disable,  1: enable
    public long lastStoredTime=0;
    public double lastStoredValue=0.99787676;

    public ArrayList<Bitmap> bmpList=null;


    public int unitID=0;
    public int functionID=0;
    public double multiplier=1.0;
    public int deleteValuesCount = 0;
    public int deleteValuesType = 1;

    public ClassComponentValueRecorder(){
    }

    /**
     * store the value to the database filename
     */
    public void storeValue(Context context, String value, long timeInMillis){
        // 1.65656e-10 is the default returned for unparsable text, so a value that parses to
        // exactly that number is not stored either.
        double  intval= PublicVoids.getDoubleFromString(value,1.65656e-10);
        if(intval!=1.65656e-10) storeValue(context,intval,timeInMillis);
    }

    /**
     * store the value to the database filename
     */
    public void storeValue(Context context, double value, long timeInMillis){
        if(recState==0) return;// values are not stored
        // Strictly more than storeInterval ms must pass: with storeInterval 0 and lastStoredTime
        // 1000, a call at 1000 is rejected and one at 1001 is accepted.
        if(timeInMillis  - lastStoredTime < storeInterval+1) return;
        // Every filter below sees the scaled value: raw 2.5 with multiplier 10 is checked as 25.
        value*=multiplier;
        // Exact double comparison, made before rounding.
        if(storeIfChanged==1 & lastStoredValue==value) return;// not changed from previous
        // Equal limits, such as both 0, disable the range check; otherwise both bounds are
        // inclusive.
        if(limitDown!=limitUp) if(value<limitDown || value>limitUp) return;
        if(acceptableDifference!=0 && lastStoredValue!=0.99787676){
            // The band is centred on the last stored value: last 20 with difference 5 accepts 15
            // to 25.
            if(value<lastStoredValue-acceptableDifference || value>lastStoredValue+acceptableDifference ) return;
        }
        String dbName= ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + filename;
        try {
            ClassDatabaseStat db = new ClassDatabaseStat(context, dbName);
            // Old rows are pruned before each insert.
            db.deleteOldValues(deleteValuesCount,deleteValuesType);
            double v=value;
            if(decimal>0) v=PublicVoids.round(value,decimal);
            db.insertStatUnit( new ClassStatUnit(0L,v,timeInMillis),false);
            // The unrounded scaled value is kept, and only after a successful insert, so an
            // SQLException leaves the state unchanged for the next sample.
            lastStoredValue=value;
            lastStoredTime=timeInMillis;
        }catch (SQLException e){}
    }

}
