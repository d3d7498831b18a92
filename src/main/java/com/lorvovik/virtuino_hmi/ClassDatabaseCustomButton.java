/*
 * Manages a separate SQLite database that stores custom button images as blobs in a single images
 * table. insertImage encodes a bitmap and adds it as a new row, and the load methods decode rows
 * back into Bitmap lists. Every method opens its own connection through the helper and closes it
 * before returning.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassDatabaseCustomButton extends SQLiteOpenHelper {

    Context context;

    public ClassDatabaseCustomButton(Context context, String databaseName) {
        // The schema version is fixed at 1, so onCreate runs only when the file is first created
        // and onUpgrade is never called.
        super(context, databaseName, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table for database
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + "images" + "("
                + "ID" + " INTEGER PRIMARY KEY" + ", "
                + "image" + " blob)";
        // ID INTEGER PRIMARY KEY makes ID the rowid, so SQLite assigns it on insert and
        // insertImage gets it back.
        db.execSQL(CREATE_CONTACTS_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's ID, or -1 if SQLiteDatabase.insert fails. The bitmap is encoded with
     * ClassDatabase.megabyte passed to the encoder.
     */
    public long insertImage(Bitmap bitmap) {
        SQLiteDatabase db = this.getWritableDatabase(); // Write Data
        ContentValues cv = new ContentValues();
        cv.put("image", PublicVoids.getBitmapAsByteArray(bitmap, ClassDatabase.megabyte));
        long rValue = db.insert("images", null, cv);
        db.close(); // Closing database connection
        return rValue;
    }

    /**
     * Returns one Bitmap per row in cursor order, or null for a row if the image column is
     * missing. If the query throws SQLiteException, the whole list becomes null.
     */
    public ArrayList<Bitmap> loadCustomButtonImages() {
        ArrayList<Bitmap> bitmap = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase(); // Read Data
        String selectQuery = "SELECT  * FROM " + "images";
        Cursor cursor=null;
        try {
             cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Bitmap b = null;
                    if (cursor.getColumnIndex("image") != -1)
                        b = PublicVoids.getImage(cursor.getBlob(1));
                    bitmap.add(b);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException ex) {
            bitmap=null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The connection is closed after the finally block, so it is released on both the normal
        // and the exception path.
        db.close();
        return bitmap;
    }



    /**
     * Works the same as loadCustomButtonImages, except each blob is decoded through getImageSample
     * with 64 instead of getImage.
     */
    public ArrayList<Bitmap> loadCustomButtonImagesSamples() {
        ArrayList<Bitmap> bitmap = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase(); // Read Data
        String selectQuery = "SELECT  * FROM " + "images";
        Cursor cursor=null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Bitmap b = null;
                    if (cursor.getColumnIndex("image") != -1)
                        b = PublicVoids.getImageSample(cursor.getBlob(1),64);
                    bitmap.add(b);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException ex) {
            bitmap=null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return bitmap;
    }
    public ArrayList<Bitmap> loadThreeImages() {
        ArrayList<Bitmap> bitmap = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase(); // Read Data
        // Only rows with ID below 4 are read. With IDs assigned by insertImage starting at 1, that
        // is at most the first three images stored.
        String selectQuery = "SELECT  * FROM " + "images"+" where "+ "ID"+"<4";
        Cursor cursor=null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Bitmap b = null;
                    if (cursor.getColumnIndex("image") != -1)
                        b = PublicVoids.getImage(cursor.getBlob(1));
                    bitmap.add(b);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException ex) {
            bitmap=null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return bitmap;
    }

}
