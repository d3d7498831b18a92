/*
 * Keeps fired alarms in a local SQLite file through SQLiteOpenHelper. onCreate builds the single
 * alarmStored table, and the three methods insert one alarm, delete one or all, and list them
 * newest first by alarmTime. Each method opens the database itself and closes it before returning,
 * so no connection is held between calls. The list reader takes columns by position, so it depends
 * on the column order in the CREATE statement.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ClassDatabaseAlarm extends SQLiteOpenHelper {
    /**
     * Static, so every instance opens the same file unless the value is changed before
     * construction.
     */
    static String alarmFilename="virtuinoAlarms.db";// default alarm store
    Context context;
    public ClassDatabaseAlarm(Context applicationcontext) {

        // Schema version 1 with an empty onUpgrade, so raising the version would leave an existing
        // table as it is.
        super(applicationcontext, alarmFilename, null, 1);
        context=applicationcontext;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query = "CREATE TABLE alarmStored (ID INTEGER PRIMARY KEY,  alarmViewID int, name TEXT, message TEXT,symbol TEXT, alarmTime real, compareState int, alarmValueAsText TEXT, alarmValueType TEXT)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
    }

    public long insertAlarmStored(ClassAlarmStored io) {
        // Stays 0 when io is null; otherwise it is the new row id, or -1 if insert fails.
        long rValue=0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(io!=null){
            values.put("alarmViewID", io.alarmViewID);
            values.put("name", io.name);
            values.put("message", io.message);
            values.put("symbol", io.symbol);
            values.put("alarmTime", io.alarmTime);
            values.put("compareState", io.compareState);
            values.put("alarmValueAsText", io.valueAsText);
            values.put("alarmValueType", io.alarmValueType);
            rValue=database.insert("alarmStored", null, values);

        }
        database.close();
        return rValue;
    }


    public void deleteAlarmStored(int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An ID of 0 or below deletes every alarm; a positive ID deletes only that row, and any
        // failure is swallowed.
        String countQuery="DELETE FROM alarmStored";// delete all table
        if(ID>0) countQuery="DELETE FROM alarmStored where ID='"+ID+"'";
        try {
            db.execSQL(countQuery);
        }catch (SQLException e){}
        catch (Exception e){}
        db.close();
    }

    public ArrayList<ClassAlarmStored> getAllAlarmStored(int alarmViewID) {

        ArrayList<ClassAlarmStored> ioList = new ArrayList<ClassAlarmStored>();
        String selectQuery = "SELECT  * FROM alarmStored order by alarmTime DESC";
        // A positive alarmViewID limits the list to that view; 0 or below returns the alarms of
        // all views.
        if(alarmViewID>0) selectQuery="SELECT  * FROM alarmStored where alarmViewID='"+alarmViewID+"' order by alarmTime DESC";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // The read runs inside a transaction that is always marked successful before it ends.
        database.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassAlarmStored widget = new ClassAlarmStored();
                    // Indexes follow the CREATE order, from 0 for ID to 8 for alarmValueType. A
                    // row that throws while being read is skipped, and the loop moves to the next.
                    widget.ID = cursor.getInt(0);
                    widget.alarmViewID = cursor.getInt(1);
                    widget.name = cursor.getString(2);
                    widget.message = cursor.getString(3);
                    widget.symbol = cursor.getString(4);
                    widget.alarmTime = cursor.getLong(5);
                    widget.compareState = cursor.getInt(6);
                    widget.valueAsText = cursor.getString(7);
                    widget.alarmValueType = cursor.getInt(8);
                    ioList.add(widget);
                } catch (SQLException e) {}
                catch (Exception e) {}
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return ioList;
    }



}
