/*
 * Stores board definitions in a SQLite table named board, each row holding a code, a name, info
 * text and the board's pin list saved as a JSON array string. Writes go through pinMapListToString
 * and reads go through jsonStringToPinMapList, so the two must agree on the keys pin, pinName,
 * pinInfo, isPWM, isAnalog and isDigital. Each public method opens its own database handle and
 * closes it before returning. Row readers fetch columns by position, which relies on the column
 * order set in onCreate, and getBoardPins filters a stored pin list by a mode code into
 * ClassPinInfo entries.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDatabaseBoards extends SQLiteOpenHelper {

   static String databaseFilename="virtuinoBoards.db";

    Context context;


    /**
     * filename names the SQLite file, and the schema version is fixed at 1, so onCreate runs only
     * when the file has no schema yet.
     */
    public ClassDatabaseBoards( Context applicationcontext,String filename) {
        super(applicationcontext, filename, null, 1);
        context=applicationcontext;

    }
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;

        // The column order ID, boardCode, name, info, pinMapList is what the cursor indices 0 to 4
        // in the readers depend on, so reordering it breaks every getter. ID INTEGER PRIMARY KEY
        // aliases the rowid, so an insert assigns it.
        query = "CREATE TABLE board (ID INTEGER PRIMARY KEY,  boardCode int, name TEXT, info TEXT,pinMapList TEXT)";

        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


        /**
         * Builds one JSON object per pin item and returns the array as text; for example, a single
         * pin 13 named D13 becomes [{"pin":13,"pinName":"D13",...}], and an empty list gives [].
         * An item whose put throws is left out while the rest are still written.
         */
        private String pinMapListToString( ArrayList<ClassSelectorPinMap.ClassPinItem> list){
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                //-----create a jsonObject with all the settings of the pin item
                JSONObject jGroup = new JSONObject();
                ClassSelectorPinMap.ClassPinItem item=list.get(i);
                try {
                    jGroup.put("pin", item.pin);
                    jGroup.put("pinName", item.pinName);
                    jGroup.put("pinInfo", item.pinInfo);
                    jGroup.put("isPWM", item.isPWM);
                    jGroup.put("isAnalog", item.isAnalog);
                    jGroup.put("isDigital", item.isDigital);
                    jArray.put(jGroup);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jArray.toString();
        }

    /**
     * Reverses pinMapListToString. Text that fails PublicVoids.isJSONValid yields an empty list,
     * never null, which matters in getBoardPins because an empty list does not trigger the general
     * pin map fallback.
     */
    private ArrayList<ClassSelectorPinMap.ClassPinItem> jsonStringToPinMapList(String jsonString){
        ArrayList<ClassSelectorPinMap.ClassPinItem> list=new ArrayList<ClassSelectorPinMap.ClassPinItem>();
        if (PublicVoids.isJSONValid(jsonString)){
            try {
                JSONArray jArray = new JSONArray(jsonString);
                // A missing key or any other JSONException ends reading and is swallowed, so the
                // items added before it are returned.
                for (int i =0; i <= jArray.length(); i++) {
                    JSONObject jItem = jArray.getJSONObject(i);
                    ClassSelectorPinMap.ClassPinItem item=new ClassSelectorPinMap.ClassPinItem();
                    item.pin=jItem.getInt("pin");
                    item.pinName=jItem.getString("pinName");
                    item.pinInfo=jItem.getString("pinInfo");
                    item.isPWM=jItem.getInt("isPWM");
                    item.isDigital=jItem.getInt("isDigital");
                    item.isAnalog=jItem.getInt("isAnalog");
                    list.add(item);
                }
            } catch (JSONException e) {
            }

        }
        return list;


    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, which is -1 if the insert fails, or 0
     * when board is null or an exception is swallowed. board.ID is not written; the table assigns
     * it.
     */
    public long insertBoard(ClassSelectorPinMap.ClassPinMapOfBoard board) {
        SQLiteDatabase database;
        long rValue = 0;
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (board != null) {
                values.put("boardCode", board.boardCode);
                values.put("name", board.boardName);
                values.put("info", board.boardInfo);
                values.put("pinMapList",pinMapListToString(board.pinsOfMapList));
                rValue = database.insert("board", null, values);
            }

            database.close();
        } catch (SQLException e) {} catch (Exception e) {}
        return rValue;
    }

    /**
     * Matches the row by board.ID and overwrites all four data columns. The result is the number
     * of rows changed, so 0 means no row had that ID, board was null, or an error was swallowed.
     */
    public long updateBoard(ClassSelectorPinMap.ClassPinMapOfBoard board) {
        SQLiteDatabase database;
        long rValue = 0;
        try {
            database = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            if (board != null) {
                values.put("boardCode", board.boardCode);
                values.put("name", board.boardName);
                values.put("info", board.boardInfo);
                values.put("pinMapList",pinMapListToString(board.pinsOfMapList));
                rValue = database.update("board", values, "ID = ?", new String[]{String.valueOf(board.ID)});
            }
            database.close();
        } catch (SQLException e) {} catch (Exception e) {}

        return rValue;
    }

    /**
     * A missing ID deletes nothing and reports nothing.
     */
    public void deleteBoard(int ID) {
        SQLiteDatabase database;
        database = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM board where ID='" + ID + "'";

        try {
            database.execSQL(deleteQuery);
        } catch (SQLException e) {} catch (Exception e) {}
        database.close();
    }

    /**
     * Appends to ioList rather than replacing its contents, so a caller reusing a list gets
     * duplicates unless it clears the list first; null starts a fresh list. On an exception the
     * list keeps whatever rows were read before it.
     */
    public ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard>  getAllBoards(ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> ioList  ) {
        if (ioList == null) ioList = new ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard>();
        String selectQuery = "SELECT  * FROM board";

        try {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            database.beginTransaction();
            if (cursor.moveToFirst()) {
                do {

                    ClassSelectorPinMap.ClassPinMapOfBoard board = new ClassSelectorPinMap.ClassPinMapOfBoard();
                    board.ID = cursor.getInt(0);
                    board.boardCode = cursor.getInt(1);
                    board.boardName = cursor.getString(2);
                    board.boardInfo = cursor.getString(3);
                    board.pinsOfMapList=jsonStringToPinMapList(cursor.getString(4));
                    ioList.add(board);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        } catch (SQLException e) {} catch (Exception e) {}
        return ioList;
    }

    /**
     * Returns the name column, or an empty string when no row has this ID or the query fails.
     */
    public String getBoardName(int ID ) {
        String selectQuery = "SELECT  * FROM board where ID ='" + ID + "'";


        String name="";
        SQLiteDatabase database = this.getWritableDatabase();
        try {

            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                name =cursor.getString(2);
            }
            cursor.close();

        }catch (SQLException e) { } catch (Exception e) { }
        database.close();
        return name;

    }

    /**
     * Returns null when the ID has no row or reading fails, so callers must check for null.
     */
    public     ClassSelectorPinMap.ClassPinMapOfBoard getOneBoard(int ID ) {
        ClassSelectorPinMap.ClassPinMapOfBoard board=null;
        String selectQuery = "SELECT  * FROM board where ID ='" + ID + "'";
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                board = new ClassSelectorPinMap.ClassPinMapOfBoard();
                board.ID = cursor.getInt(0);
                board.boardCode = cursor.getInt(1);
                board.boardName = cursor.getString(2);
                board.boardInfo = cursor.getString(3);
                board.pinsOfMapList=jsonStringToPinMapList(cursor.getString(4));
            }
            cursor.close();
            database.close();
        }catch (SQLException e) { } catch (Exception e) { }
        return board;

    }

    /**
     * Reads only the pinMapList column of the board row, then keeps the pins whose flag matches
     * pinMode, and PWM pins get a "~ " prefix on their name. A pinMode matching none of the three
     * codes returns an empty list.
     */
    public ArrayList<ClassPinInfo> getBoardPins(int boardID, int pinMode) {

        ArrayList<ClassSelectorPinMap.ClassPinItem> pinsOfMapList=null;
        String selectQuery = "SELECT  * FROM board where ID ='" + boardID + "'";
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                pinsOfMapList=jsonStringToPinMapList(cursor.getString(4));
            }
            cursor.close();
            database.close();
        }catch (SQLException e) { } catch (Exception e) { }
        // Falls back to the general pin map only when no row was found or the query failed. A row
        // with invalid JSON gives an empty list and therefore no pins.
        if (pinsOfMapList==null) pinsOfMapList=ClassArduinoBoardSettings.getPinMap_GENERAL();

        ArrayList<ClassPinInfo> pinInfoList=new ArrayList<ClassPinInfo>();
        Log.e("error","=======pinsOfMapList="+pinsOfMapList.size());
        for (int i=0; i<pinsOfMapList.size();i++){

            ClassSelectorPinMap.ClassPinItem boardPinItem=pinsOfMapList.get(i);
                // Each pin is tested against the branches in order and is added at most once.
                if ((boardPinItem.isAnalog == 1)&(pinMode == 2400)) {
                    pinInfoList.add(new ClassPinInfo(boardPinItem.pin,boardPinItem.pinName,"")); //analog input mode
                } else if ((boardPinItem.isDigital == 1)&(pinMode == 2300)) {
                    pinInfoList.add(new ClassPinInfo(boardPinItem.pin,boardPinItem.pinName,""));  //digital input mode
                } else if ((boardPinItem.isPWM == 1)&(pinMode == 2500)) {
                    pinInfoList.add(new ClassPinInfo(boardPinItem.pin,"~ "+boardPinItem.pinName,"")); //PWM output mode
                }
        }

        Log.e("error","=======pinInfoList="+pinInfoList.size());
        return pinInfoList;
    }

}
