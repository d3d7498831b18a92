/*
 * Manages a small SQLite preferences database at version 2, holding a licence table and a support
 * table. onCreate builds both tables and seeds one licence row with zeros, and onUpgrade adds the
 * support table to databases created before version 2. updateLicence and getVersionLicence each
 * open the database, work on that seeded licence row and close the database before returning.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClassDatabasePreferenses extends SQLiteOpenHelper {
    public static String filename = "pref.db";
    //Context
    Context context;

    //------------------------------------------ constructor ------------------------------------------
    public ClassDatabasePreferenses(Context applicationcontext) {
        // Passing version 2 makes SQLiteOpenHelper call onUpgrade with oldVersion 1 when it opens
        // an existing version 1 file.
        super(applicationcontext, filename, null, 2);//DATABASE_VERSION=2
        context = applicationcontext;
    }

    //------------------------------------------ onCreate ------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;
        //create licence table
        query = "CREATE TABLE licence ( ID INTEGER PRIMARY KEY, licence int, activation int)";
        database.execSQL(query);

        //create support table
        query = "CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)";
        database.execSQL(query);

        //create default settings
        createFirstSettings(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 2 lack the support table; an SQLException here, such
        // as the table already existing, is swallowed so the upgrade still completes.
        if (oldVersion < 2) {
            try {
                String query = "CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)";
                db.execSQL(query);
            } catch (SQLException e) {
            }
        }
    }

    public void createFirstSettings(SQLiteDatabase database) {
        ContentValues values;
        values = new ContentValues();
        values.put("licence", 0);
        values.put("activation", 0);
        // ID is INTEGER PRIMARY KEY, so on a freshly created table this first insert gets ID 1,
        // the row updateLicence matches.
        database.insert("licence", null, values);

    }

//--------------------------------------- LICENCE -----------------------------------------

    public long updateLicence(int licence) {
        long rValue = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("licence", licence);
            // update returns the number of rows changed: 1 while the seeded row exists, 0
            // otherwise; if it throws, rValue stays 0.
            rValue = database.update("licence", values, "ID = ?", new String[]{"1"});
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
        return rValue;
    }

    /**
     * Returns the licence value of the first row, or 0 if there is none
     */
    public int getVersionLicence() {
        int rValue = 0;
        String selectQuery = "SELECT  * FROM licence";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // Index 1 is the licence column because SELECT * returns columns in table order:
                // ID, licence, activation.
                rValue = cursor.getInt(1);
            }
        } catch (SQLException e) {
        }
        cursor.close();
        database.close();
        return rValue;
    }

}
