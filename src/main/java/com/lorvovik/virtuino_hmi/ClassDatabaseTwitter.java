/*
 * Stores received messages in the SQLite table twitterInfo, in a version 1 database with no
 * upgrade steps. insertTwitterMessage maps a ClassTwitterInfo's fields onto columns, and
 * getAllTwitterMessages rebuilds ClassTwitterInfo objects from rows by column position, for all
 * rows or one ID. Two delete methods remove one row or all rows. Each method opens the database
 * itself and closes it before returning.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ClassDatabaseTwitter extends SQLiteOpenHelper {
    static String twitterFilename = "virtuinoTwiterMessages.db";
    Context context;

    //------------------------------------------ constructor ------------------------------------------
    public ClassDatabaseTwitter(Context applicationcontext) {
        super(applicationcontext, twitterFilename, null, 1);

        context = applicationcontext;
    }

    //------------------------------------------ onCreate ------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;
        // Column order matters: getAllTwitterMessages reads columns by index 0 to 6 in this order,
        // so adding or reordering columns needs the matching change in its constructor call.
        query = "CREATE TABLE twitterInfo ( ID INTEGER PRIMARY KEY, message TEXT, date long,  status int, userID TEXT, friendlyName text, statusText text)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //--------------------------------------- TWITTER -----------------------------------------

    public long insertTwitterMessage(ClassTwitterInfo email) {
        long rValue = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // A null info object inserts nothing and returns 0; otherwise insert returns the new row
        // ID, or -1 on failure.
        if (email != null) {
            values.put("message", email.message);
            values.put("date", email.date);
            values.put("status", email.status);
            // The object's twitterName is stored in the userID column and read back from index 4.
            values.put("userID", email.twitterName);
            values.put("friendlyName", email.friendlyName);
            values.put("statusText", email.statusText);
            Log.e("devlog", "========insertTwitterMessage=" + email.statusText);

            rValue = database.insert("twitterInfo", null, values);
        }
        database.close();
        return rValue;
    }

    public ArrayList<ClassTwitterInfo> getAllTwitterMessages(int ID) {
        ArrayList<ClassTwitterInfo> results = new ArrayList<ClassTwitterInfo>();
        String selectQuery = "SELECT  * FROM twitterInfo";
        // ID 0 or below selects every row; ID 5 selects only the row with ID 5, and an empty list
        // comes back when nothing matches.
        if (ID > 0) selectQuery = "SELECT  * FROM twitterInfo where ID='" + ID + "'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();
        try {
            if (cursor.moveToFirst()) { // looping through all rows and adding to list
                do {
                    // Indexes follow table order: 0 ID, 1 message, 2 date, 3 status, 4 userID, 5
                    // friendlyName, 6 statusText.
                    ClassTwitterInfo email = new ClassTwitterInfo(
                            cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
                    results.add(email);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return results;
    }

    public void deleteTwitterMessage(int ID) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deleting an ID that has no row changes nothing; any error is swallowed.
        String deleteQuery = "DELETE FROM twitterInfo where ID='" + ID + "'";
        try {
            database.execSQL(deleteQuery);
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
    }

    public void deleteAllTwitterMessages() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes every row but keeps the table, so later inserts still work.
        String deleteQuery = "DELETE FROM twitterInfo";
        try {
            database.execSQL(deleteQuery);
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
    }



}
