/*
 * Stores timestamped numeric samples in one SQLite table and serves them to charts and lists. Most
 * methods open their own database handle through the helper and close it before returning, so
 * callers can use them independently on the one file given at construction. Readers build
 * ClassStatUnit objects from columns by position (0 ID, 1 value, 2 date, 3 sID), and some also
 * widen a caller-supplied ClassMinMax. Range, filter and delete methods build SQL strings around
 * millisecond dates and value limits. Bucket helpers round dates to periods from 10 minutes to 24
 * hours for averaging, and an inner AsyncTask inserts a list in the background while a progress
 * dialog is shown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * SQLiteOpenHelper for one statistics file; the file name passed in decides which database this
 * instance reads and writes.
 */
public class ClassDatabaseStat extends SQLiteOpenHelper {

    /**
     * Millisecond lengths that turn minute, hour and day counts into date offsets; the long cast
     * on the first keeps every later product in long arithmetic.
     */
    public static final long MINUTE_IN_MILLS = (long)60 * 1000;
    public static final long HOUR_IN_MILLS = MINUTE_IN_MILLS * 60;
    public static final long DAY_IN_MILLS =HOUR_IN_MILLS * 24;
    public static final long WEEK_IN_MILLS =DAY_IN_MILLS * 7;

    /**
     * Bucket lengths in milliseconds matching averaging modes 1 to 8 (10, 15, 20 and 30 minutes,
     * then 1, 4, 12 and 24 hours); the bucket methods below compute the same values inline.
     */
    static long minutes10 = 10 * MINUTE_IN_MILLS;
    static long minutes15 = 15 * MINUTE_IN_MILLS;
    static long minutes20 = 20 * MINUTE_IN_MILLS;
    static long minutes30 = 30 * MINUTE_IN_MILLS;
    static long hour1 = HOUR_IN_MILLS;
    static long hour4 = 4 * HOUR_IN_MILLS;
    static long hour12 = 12 * HOUR_IN_MILLS;
    static long hour24 = 24 * HOUR_IN_MILLS;

    /**
     * Kept so the inner import task can build its ProgressDialog on this context.
     */
    Context context;
    /**
     * Version 1 is passed to the helper; SQLiteOpenHelper calls onUpgrade only when this number
     * rises above the one stored in the file.
     */
    public ClassDatabaseStat(Context applicationcontext, String FileFullName) {
        super(applicationcontext,FileFullName, null, 1);
        context=applicationcontext;
    }
    /**
     * Runs once, when the file has no table yet. Column order matters: readers fetch by index, so
     * ID is 0, value 1, date 2 and sID 3, and inserting a column before sID would shift every
     * getLong and getDouble call.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;
        query = "CREATE TABLE statUnit ( ID INTEGER PRIMARY KEY, value double , date long, sID long)";
        database.execSQL(query);
    }
    /**
     * Empty, so raising the version in the constructor would leave existing tables and rows as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
    }
    /**
     * Counts rows by opening a cursor over the full table and asking its size; an empty table
     * gives 0.
     */
    public long getValuesCount() {
       SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM statUnit";		  
        Cursor cursor = db.rawQuery(selectQuery, null);
		long c=cursor.getCount();
        cursor.close();
        db.close(); 
		return c;
	}
    /**
     * Inserts one sample and returns the new row ID. It returns 0 if su is null or an exception is
     * swallowed, and -1 if SQLiteDatabase.insert reports failure. With adjust set, the date is cut
     * to whole seconds, e.g. 1,234,567 becomes 1,234,000.
     */
    public long insertStatUnit(ClassStatUnit su, boolean adjust) {
        long rValue=0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        try {
            ContentValues Values = new ContentValues();
            if (null != su) {
                Values.put("value", su.value);
                if (adjust)
                    Values.put("date", (su.date / 1000) * 1000);
                else
                    Values.put("date", su.date);
                Values.put("sID", su.sID);
                rValue = db.insert("statUnit", null, Values);
            }
        } catch (SQLException b) {
        } catch (Exception e) {
        }
        db.close(); // Closing database connection
        return rValue;
    }
    /**
     * Bulk-appends a list in one transaction and returns how many rows were inserted: -1 for a
     * null list, 0 for an empty one. Only items newer than the latest stored date and not later
     * than the current clock are kept, so importing the same list again adds nothing.
     */
    public int insertStatUnitList(ArrayList<ClassStatUnit> ClassStatUnitArray) {
        if(null==ClassStatUnitArray)
            return -1;
        if(ClassStatUnitArray.size()==0)
            return 0;



        int rValue=0;
        SQLiteDatabase db = this.getWritableDatabase();

        // lastDate stays 0 on an empty table, which lets every positive date through. The clock is
        // read once, so all items are checked against the same instant.
        long lastDate = 0;
        long myCurrentTimeStamp = System.currentTimeMillis();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);
            // The cut-off is the date of the row that the unordered full-table query yields last.
            if (cursor.moveToLast()) {
                lastDate = cursor.getLong(2);
            }
        } catch (SQLException b) {
        } catch (Exception e) {
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.beginTransaction();
            ClassStatUnit ob;
            // One ContentValues is reused; each put overwrites the previous item's field, so every
            // insert carries exactly the current item's value, date and sID.
            ContentValues Values = new ContentValues();
            for (int i = 0; i < ClassStatUnitArray.size(); i++) {
                ob = ClassStatUnitArray.get(i);
                if (ob != null) {
                    // Example: with lastDate 5,000 and now 9,000, dates 5,000 and 9,500 are
                    // skipped and 7,000 is inserted.
                    if (ob.date > lastDate & ob.date <= myCurrentTimeStamp) {//insert only new values and values not in the future
                        try {
                            Values.put("value", ob.value);
                            Values.put("date", ob.date);
                            Values.put("sID", ob.sID);
                        } catch (SQLException b) {
                            return rValue;
                        } catch (Exception e) {
                            return rValue;
                        }
                        // insert returns the new row ID or -1, so only positive results count as
                        // imported.
                        if (db.insert("statUnit", null, Values) > 0)
                            rValue++; // increase the success number of imported values
                    }
                }
            }
            // Marking success before endTransaction commits every insert of the loop in one step.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close(); // Closing database connection


        } catch (SQLException b) {
        } catch (Exception e) {
        }
        return rValue;
    }
    /**
     * Changes only the value column of the row whose ID matches item.ID. It returns the number of
     * affected rows, which is 0 when no row matches or an exception is swallowed.
     */
    public long updateStatUnit(ClassStatUnit item) {
       long rValue=0;
        SQLiteDatabase db = this.getWritableDatabase(); 
try{
        ContentValues Values = new ContentValues(); 
		    Values.put("value", item.value);  
		rValue=db.update("statUnit", Values, "ID = ?",new String[] { String.valueOf( item.ID) });  
        
		
}catch (SQLException b){
	}catch (Exception e){
	}
      db.close(); // Closing database connection	 
	  return rValue; 
	}  

    /**
     * Writes a value and a date without an sID, so that column is stored as NULL. Nothing is
     * caught here, so errors reach the caller.
     */
    public long insertEmulatorStatUnit(double v,long t) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        ContentValues Values = new ContentValues();
        Values.put("value", v);
        Values.put("date", t);
        long rValue = db.insert("statUnit", null, Values);
        db.close(); // Closing database connection
        return rValue;
    }

    /**
     * Inserts each item as its own statement, with no transaction and no date filter. An empty
     * list returns before the database is opened.
     */
    public void insertListStatUnit(ArrayList<ClassStatUnit> ClassStatUnitArray) {
        if(ClassStatUnitArray.size()==0)
            return ;
        SQLiteDatabase db = this.getWritableDatabase();
        ClassStatUnit ob;

        ContentValues Values = new ContentValues();
        for (int i = 0; i < ClassStatUnitArray.size(); i++) {
            ob=ClassStatUnitArray.get(i);

            Values.put("value", ob.value);
            Values.put("date", ob.date);
            Values.put("sID", ob.sID);
            db.insert("statUnit", null, Values);

        }
        db.close(); // Closing database connection
    }
    /**
     * Removes every row but keeps the table and its schema.
     */
    public void deleteAllValues() {
       SQLiteDatabase db = this.getWritableDatabase();
          String deleteQuery = "DELETE FROM statUnit";
        db.execSQL(deleteQuery);
        db.close();
		
	}
    /**
     * Mode 0 or any unknown mode deletes the whole range [startDate, endDate). Mode 1 deletes only
     * values below min, mode 2 only values above max, and mode 3 the values below min or above
     * max.
     */
    public void deleteValues(long startDate, long endDate,int mode,double min,double max) {
        // Base query for mode 0 and any unlisted mode; the start is inclusive and the end
        // exclusive, so 1,000 to 2,000 removes dates 1,000 through 1,999. Dates and limits are
        // spliced in as quoted literals, and SQLite applies the columns' numeric affinity to them,
        // so the comparisons stay numeric.
        String deleteQuery = "DELETE FROM statUnit where date>='"+startDate+"' and date<'"+endDate+"'";
        switch (mode) {
            case (2):
                deleteQuery = "DELETE FROM statUnit where date>='"+startDate+"' and date<'"+endDate+"' and value>'"+max+"'";
                break;
            case (3):
                deleteQuery = "DELETE FROM statUnit where date>='"+startDate+"' and date<'"+endDate+"' and (value<'"+min+"' or value>'"+max+"')";
                break;
            case (1):
                deleteQuery = "DELETE FROM statUnit where date>='"+startDate+"' and date<'"+endDate+"' and value<'"+min+"'";
                break;
            default:
                break;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(deleteQuery);
        db.close();

    }

    //finds the min-max
    public ArrayList<ClassStatUnit> getAllStat(ClassMinMax chartMinMax) {
        // Reads the whole table in cursor order and reports the smallest and largest value through
        // chartMinMax; on an empty table both are set to 0.
        ArrayList<ClassStatUnit> ClassStatUnitArray = new ArrayList<>();
        double _min=0,_max=0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor .moveToFirst()) {
            // Seeding min and max from the first row lets the else-if work, because a value below
            // the current minimum cannot also be above the maximum.
            _min=cursor.getDouble(1); //value
            _max=_min;
            do {
                ClassStatUnit io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                io.ID=cursor.getInt(0);

                if(io.value<_min){
                    _min=io.value;
                }else if(io.value>_max){
                    _max=io.value;
                }
                ClassStatUnitArray.add(io);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        chartMinMax.min=_min;
        chartMinMax.max=_max;
        return ClassStatUnitArray;
    }
    /**
     * Same full-table read as the overload above, without tracking min and max; an empty table
     * gives an empty list.
     */
    public ArrayList<ClassStatUnit> getAllStat() {
        ArrayList<ClassStatUnit> ClassStatUnitArray = new ArrayList<ClassStatUnit>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor .moveToFirst()) {
            do {
                ClassStatUnit io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                io.ID=cursor.getInt(0);
                ClassStatUnitArray.add(io);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return ClassStatUnitArray;
    }

    /**
     * Returns the row that the unordered full-table query yields last, or null for an empty table.
     * After moveToLast, moveToNext returns false, so the loop body runs once.
     */
    public ClassStatUnit getLastValue() {
        ClassStatUnit ClassStatUnit=null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor .moveToLast()) {
            do {
                ClassStatUnit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                ClassStatUnit.ID=cursor.getInt(0);

            } while ( cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return ClassStatUnit;
    }

    /**
     * Both ends are inclusive: startDate 1,000 and endDate 2,000 return rows dated 1,000 and
     * 2,000. No ORDER BY is given, so rows arrive in the order SQLite returns them.
     */
    public ArrayList<ClassStatUnit> getStats(long startDate,long endDate) {
        ArrayList<ClassStatUnit> ClassStatUnitArray = new ArrayList<ClassStatUnit>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>='"+startDate+"' and date<='"+endDate+"'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor .moveToFirst()) {
            do {
                ClassStatUnit io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                io.ID=cursor.getInt(0);
                ClassStatUnitArray.add(io);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return ClassStatUnitArray;
    }
    /**
     * Returns rows in [startDate, endDate], newest first. Filters 1 to 6 make the end exclusive
     * and add, in turn: value <= vMin, value < vMin, value >= vMin, value > vMin, vMin to vMax
     * inclusive, or value outside [vMin, vMax]. Filter 0 and unknown codes keep only the date
     * range. vMax is read only by filters 5 and 6.
     */
    public ArrayList<ClassStatUnit> getPartOfStatsWithFilter(long startDate,long endDate,int filter, double vMin,double vMax) {
        ArrayList<ClassStatUnit> ClassStatUnitArray = new ArrayList<ClassStatUnit>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>='"+startDate+"' and date<='"+endDate+"' ORDER BY date DESC";
        switch (filter) {
            case (1):
                selectQuery = "SELECT  * FROM statUnit where date>='" + startDate + "' and date<'" + endDate + "' and value<='" + vMin + "' ORDER BY date DESC";
                break;
            case (2):
                selectQuery = "SELECT  * FROM statUnit where date>='" + startDate + "' and date<'" + endDate + "' and value<'" + vMin + "' ORDER BY date DESC";
                break;
            case (3):
                selectQuery = "SELECT  * FROM statUnit where date>='" + startDate + "' and date<'" + endDate + "' and value>='" + vMin + "' ORDER BY date DESC";
                break;
            case (4):
                selectQuery = "SELECT  * FROM statUnit where date>='" + startDate + "' and date<'" + endDate + "' and value>'" + vMin + "' ORDER BY date DESC";
                break;
            case (5):
                selectQuery = "SELECT  * FROM statUnit where date>='" + startDate + "' and date<'" + endDate + "' and value>='" + vMin + "' and value<='" + vMax + "' ORDER BY date DESC";
                break;
            case (6):
                // The parentheses keep the or inside the date range; without them any row above
                // vMax would match regardless of its date.
                selectQuery = "SELECT  * FROM statUnit where date>='" + startDate + "' and date<'" + endDate + "' and (value<'" + vMin + "' or value>'" + vMax + "') ORDER BY date DESC";
                break;
            default:
                break;
        }


        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor .moveToFirst()) {
            do {
                ClassStatUnit io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                io .ID=cursor.getInt(0);
                ClassStatUnitArray.add(io);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return ClassStatUnitArray;
    }

    /**
     * Returns at most counter rows from the whole table, newest first. The filter codes apply the
     * same value tests as getPartOfStatsWithFilter, with no date limit.
     */
    public ArrayList<ClassStatUnit> getStatsWithLimit(int counter,int filter, double vMin,double vMax) {
        ArrayList<ClassStatUnit> ClassStatUnitArray = new ArrayList<ClassStatUnit>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit ORDER BY date DESC LIMIT'"+counter+"'";
        switch (filter) {
            case (1):
                selectQuery = "SELECT  * FROM statUnit where value<='" + vMin + "' ORDER BY date DESC LIMIT'"+counter+"'";
                break;
            case (2):
                selectQuery = "SELECT  * FROM statUnit where value<'" + vMin + "' ORDER BY date DESC LIMIT'"+counter+"'";
                break;
            case (3):
                selectQuery = "SELECT  * FROM statUnit where value>='" + vMin + "' ORDER BY date DESC LIMIT'"+counter+"'";
                break;
            case (4):
                selectQuery = "SELECT  * FROM statUnit where value>'" + vMin + "' ORDER BY date DESC LIMIT'"+counter+"'";
                break;
            case (5):
                selectQuery = "SELECT  * FROM statUnit where value>='" + vMin + "' and value<='" + vMax + "' ORDER BY date DESC LIMIT'"+counter+"'";
                break;
            case (6):
                // Parentheses are not needed here because the or is the only condition in the
                // where clause.
                selectQuery = "SELECT  * FROM statUnit where value<'" + vMin + "' or value>'" + vMax + "' ORDER BY date DESC LIMIT'"+counter+"'";
                break;
            default:
                break;
        }

        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor .moveToFirst()) {
            do {
                ClassStatUnit io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                io .ID=cursor.getInt(0);
                ClassStatUnitArray.add(io);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return ClassStatUnitArray;
    }

    //finds previous point and next point
    //also updates min-max
    public ArrayList<ClassStatUnit> getStats_PreviousNext(long startDate, long endDate, ClassMinMax minMax) {
        // Returns the rows inside [startDate, endDate] framed by one neighbour on each side. The
        // row that the earlier-dates query yields last goes to index 0, and the first row dated
        // after endDate is appended. minMax is set from in-range rows only and is left untouched
        // when the range is empty, so the neighbours never widen it. No transaction is used here.
        ArrayList<ClassStatUnit> ClassStatUnitArray = new ArrayList<ClassStatUnit>();
        ClassStatUnit io;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>='"+startDate+"' and date<='"+endDate+"'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor .moveToFirst()) {
            double v=cursor.getDouble(1);
            minMax.min=v;
            minMax.max=v;
            do {
                v=cursor.getDouble(1);
                io = new ClassStatUnit(cursor.getLong(3), v, cursor.getLong(2));
                io .ID=cursor.getInt(0);
                ClassStatUnitArray.add(io);
                if(v<minMax.min)
                    minMax.min=v;
                else if(v>minMax.max)
                    minMax.max=v;
            } while (cursor.moveToNext());
        }
        cursor .close();


        //get previous value
        selectQuery = "SELECT  * FROM statUnit where date<'"+startDate+"'";
        cursor= db.rawQuery(selectQuery, null);
        if (cursor .moveToLast()) {
            io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
            io .ID=cursor.getInt(0);

            // Inserted at index 0 so the list begins with the point before the range.
            ClassStatUnitArray.add(0, io);
        }
        cursor.close();

        //get next value
        selectQuery = "SELECT  * FROM statUnit where date>'"+endDate+"'";
        cursor =db.rawQuery(selectQuery, null);
        if (cursor .moveToFirst()) {
            io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
            io .ID=cursor.getInt(0);
            ClassStatUnitArray.add(io);
        }
        cursor.close();
        db.close();

        return ClassStatUnitArray;
    }
    /**
     * Finds the date of the last row before date, or keeps date itself if there is none. For modes
     * 1 to 8 it then rounds that date down to the start of its bucket; other modes return it
     * unrounded. Example, mode 1 (600,000 ms): 1,000,000 becomes 600,000.
     */
    public long getPreviousTimeAverage(long date,int mode){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date<'"+date+"'";
        long d=date;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
            if (cursor .moveToLast()) {
                d=cursor.getLong(2);//date
            }
        } catch (SQLException b){
        }catch (Exception e) {

        }
        cursor.close();
        db.close();

        switch (mode) {
            case (1):
                long m=10*60*1000;
                d=(d/m)*m;
                break;
            case (2):
                m=15*60*1000;
                d=(d/m)*m;
                break;
            case (3):
                m=20*60*1000;
                d=(d/m)*m;
                break;
            case (4):
                m=30*60*1000;
                d=(d/m)*m;
                break;
            case (5):
                m=60*60*1000;
                d=(d/m)*m;
                break;
            case (6):
                m=4*60*60*1000;
                d=(d/m)*m;
                break;
            case (7):
                m=12*60*60*1000;
                d=(d/m)*m;
                break;
            case (8):
                // The product is evaluated in int, but 86,400,000 fits, so nothing overflows
                // before it widens to long.
                m=24*60*60*1000;
                d=(d/m)*m;
                break;
            default:
                break;
        }
        return d;
    }
    /**
     * Finds the first row dated after date, or keeps date if there is none. For modes 1 to 8 it
     * returns the last millisecond of the bucket that follows the one this date falls in; other
     * modes return the date unchanged.
     */
    public long getNextTimeAverage(long date,int mode){
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM statUnit where date>'"+date+"'";
        long d=date;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                d = cursor.getLong(2);//date
            }
        } catch (SQLException b){
        }catch (Exception e) {
        }
        cursor.close();
        db.close();
        switch (mode) {
            case (1):
                long m=10*60*1000;
                // Adding 2m and then dividing gives the bucket index plus two; multiplying back
                // and subtracting 1 lands one millisecond before that bucket starts. Example, m =
                // 600,000 and d = 1,000,000: 2,200,000 / 600,000 = 3, and 3 × 600,000 − 1 =
                // 1,799,999, the end of [1,200,000, 1,800,000).
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (2):
                m=15*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (3):
                m=20*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (4):
                m=30*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (5):
                m=60*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (6):
                m=4*60*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (7):
                m=12*60*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            case (8):
                m=24*60*60*1000;
                d=(d+2*m)/m;
                d=(m*d)-1;
                break;
            default:
                break;
        }
        return d;
    }
    /**
     * Appends the rows dated after the list's last item (or all rows if the list is empty) and
     * returns how many were added. The cut-off is the last element's date, so the list is expected
     * to stay in date order. The ID column is not copied into the new units.
     */
    public int addNewValuesToList(ArrayList<ClassStatUnit> ClassStatUnitArray) {
        long startDate=0;
        if(ClassStatUnitArray.size()>0)
            startDate=ClassStatUnitArray.get(ClassStatUnitArray.size()-1).date;//date of the last list item
        ClassStatUnit io;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where  date>'"+startDate+"'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int counter=0;
        db.beginTransaction();
        if (cursor .moveToFirst()) {

            do {
                io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                ClassStatUnitArray.add(io);
                counter++;
            } while (cursor.moveToNext());
        }
        cursor .close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return counter;
    }

    /**
     * Performs the same append as above and also widens chartAllPointsMinMax. Its current min and
     * max are the starting values, so the pair is only extended, never narrowed.
     */
    public int addNewValuesToList(ArrayList<ClassStatUnit> ClassStatUnitArray, ClassMinMax chartAllPointsMinMax) {
        double _min=chartAllPointsMinMax.min,_max=chartAllPointsMinMax.max;
        long startDate=0;
        if(ClassStatUnitArray.size()>0)
            startDate=ClassStatUnitArray.get(ClassStatUnitArray.size()-1).date;//date of the last list item
        ClassStatUnit io;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where  date>'"+startDate+"'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int counter=0;
        db.beginTransaction();
        if (cursor .moveToFirst()) {

            do {
                io = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                if(io.value<_min){
                    _min=io.value;
                }else if(io.value>_max){
                    _max=io.value;
                }
                ClassStatUnitArray.add(io);
                counter++;
            } while (cursor.moveToNext());
        }
        cursor .close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        chartAllPointsMinMax.min=_min;
        chartAllPointsMinMax.max=_max;
        return counter;
    }

    /**
     * Returns the date of the row that the full-table query yields first, or 0 for an empty table.
     */
    public long getFirstDate(){
        long date=0;
        String selectQuery = "SELECT  * FROM statUnit" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                date = cursor.getLong(2);//date
            }
        } catch (SQLException b){
        }catch (Exception e) {
        }

        cursor.close();
        db.close();
        return date;
    }
    /**
     * Returns the date of the row that the full-table query yields last. It returns 0 for an empty
     * table or when the database cannot be opened, and it logs a debug line on every call.
     */
    public long getLastDate(){
        Log.d("error","=========================getLastDate");
        long date=0;
        String selectQuery = "SELECT  * FROM statUnit" ;
        SQLiteDatabase db =null;
        try{
             db = this.getReadableDatabase();
        } catch (SQLException b){
            return 0;
        }catch (Exception e) {
            return 0;
        }

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToLast()) {
                date = cursor.getLong(2);//date
            }
        } catch (SQLException b){
        }catch (Exception e) {
        }
        cursor.close();
        db.close();
        return date;
    }

    /**
     * Starts a background insert of the whole list and returns at once, before the rows are
     * stored. The task shows a dialog and is an AsyncTask, so this call belongs on the UI thread.
     */
    public void addListValues(ArrayList<ClassStatUnit> ClassStatUnitArray){
        HttpRequestAsyncTaskInportListData task = new HttpRequestAsyncTaskInportListData(ClassStatUnitArray);
        task.execute();
    }
    /**
     * Keeps only rows in [startDate, endDate] by deleting those strictly before and strictly
     * after. If the first statement throws, the second is skipped.
     */
    public void deleteOutRange(long startDate, long endDate){
        String deleteQuery = "DELETE FROM statUnit where date<'"+startDate+"'";
        String deleteQuery2 = "DELETE FROM statUnit where date>'"+endDate+"'";
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL(deleteQuery);
            db.execSQL(deleteQuery2);
        } catch (SQLException b) {
        }
        catch (Exception e) {
        }
        db.close();
    }


    //type 0=hour,1-day
    public void deleteOldValues(int counter,int type) {
        // A zero or negative count deletes nothing.
        if(counter<=0)
            return;

        // The cut-off is counter hours back, or counter days for any non-zero type; e.g. counter 3
        // with type 0 gives now − 10,800,000 ms. counter widens to long before the multiplication.
        long dif = System.currentTimeMillis() - counter * HOUR_IN_MILLS;
        if (type != 0)
            dif = System.currentTimeMillis() - counter * DAY_IN_MILLS;

        String deleteQuery = "DELETE FROM statUnit where date<'" + dif + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(deleteQuery);
        } catch (SQLException b) {
        } catch (Exception e) {
        }
        db.close();

    }

    /**
     * Deletes the single row with this ID; an ID that is not in the table deletes nothing.
     */
    public void deleteValue(int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM statUnit where ID='" + ID + "'";
        try {
            db.execSQL(deleteQuery);
        } catch (SQLException b) {
        } catch (Exception e) {
        }
        db.close();
    }
    /**
     * Deletes all listed IDs with one IN statement inside a transaction, and shows errors as a
     * toast instead of throwing them. Null or empty lists return before the database is opened.
     */
    public void deleteListValues_2(ArrayList<ClassStatUnit> l) {
        if(l==null)
            return;
        if(l.size()==0)
            return;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] list = new String[l.size()];
        for (int i = 0; i < l.size(); i++)
            list[i] = "" + l.get(i).ID;
        String join = TextUtils.join(", ", list);
        try {
            db.beginTransaction();
            String query = String.format("DELETE FROM statUnit WHERE ID IN (%s);", join);
            db.execSQL(query);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (SQLException b) {
            PublicVoids.showToast(ActivityMain.appContext, b.getMessage());
        } catch (Exception e) {
            PublicVoids.showToast(ActivityMain.appContext, e.getMessage());
        }
        db.close();
    }


    /**
     * Works like deleteListValues_2 but sends batches of up to 100 IDs, one statement and one
     * transaction each. Example: 250 IDs run as batches of 100, 100 and 50.
     */
    public void deleteListValuesPart(ArrayList<ClassStatUnit> l) {
        if(l==null)
            return;
        if(l.size()==0)
            return;
        SQLiteDatabase db = this.getWritableDatabase();
        int j=0,p=0,maxPart=100;
        String[] list = new String[maxPart];
        for (int i = 0; i < l.size(); i++) {
            list[j] = "" + l.get(i).ID;
            p++;
            j++;
            // p counts every item seen, so the last item triggers the final, possibly partial
            // batch.
            if (j == maxPart || p == l.size()) {
                j = 0;
                // In a partial batch the unused slots are null, and TextUtils.join writes them as
                // null, which an SQL IN never matches, so only real IDs are deleted.
                String join = TextUtils.join(", ", list);
                try {
                    db.beginTransaction();
                    String query = String.format("DELETE FROM statUnit WHERE ID IN (%s);", join);
                    db.execSQL(query);
                    db.setTransactionSuccessful();
                    db.endTransaction();

                } catch (SQLException b) {
                    PublicVoids.showToast(ActivityMain.appContext, b.getMessage());
                } catch (Exception e) {
                    PublicVoids.showToast(ActivityMain.appContext, e.getMessage());
                }
                // A fresh array keeps a shorter final batch from repeating IDs left over from the
                // previous one.
                list = new String[maxPart];

            }
        }

        db.close();
    }

//Emulator

    public void createDemoValues(int counter) {
        // Appends counter demo rows at one-minute steps after the latest stored date. On an empty
        // table it starts counter minutes before now, so the rows end near the current time.
        // Values rise by 0.14 per row starting at 1.14, with no sID. getLastDate opens and closes
        // its own handle before the write handle is taken.
        long firstDate = getLastDate();
        if (firstDate == 0)
            firstDate = System.currentTimeMillis() - counter * MINUTE_IN_MILLS;
        // Dates are cut to whole seconds, e.g. 1,234,567 becomes 1,234,000, so every demo row
        // falls on a second boundary.
        firstDate = (firstDate / 1000) * 1000;
        SQLiteDatabase db = this.getWritableDatabase();
        ClassStatUnit io = new ClassStatUnit(-1, 0, firstDate);
        // All demo rows commit together when the transaction ends.
        db.beginTransaction();

        double spread = 0.14;
        double vStart = 1;
        for (int i = 0; i < counter; i++) {
            try {
                ContentValues Values = new ContentValues();

                vStart += spread;
                Values.put("value", vStart);
                firstDate = firstDate + MINUTE_IN_MILLS;
                Values.put("date", firstDate);
                db.insert("statUnit", null, Values);
            } catch (SQLException b) {
            } catch (Exception e) {
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
   //================================AVERANGE
    public ArrayList<ClassStatUnit> createAverageList(int filter,long startDate,long endDate) {
        // Reads every row dated from 0 up to the current time through getStats and returns one
        // averaged unit per bucket for filter modes 1 to 8.
        long sDate=0;
        long eDate = Calendar.getInstance().getTimeInMillis();
        ArrayList<ClassStatUnit>     chartSeries=getStats(sDate,eDate);
        ArrayList<ClassStatUnit> chartSeriesAverage=new ArrayList<>();
        if(chartSeries.size()==0)
            return chartSeriesAverage;
        long variableBase=0;
        switch (filter) {
            case (1):
                variableBase=10*60*1000;
                break;
            case (2):
                variableBase=15*60*1000;
                break;
            case (3):
                variableBase=20*60*1000;
                break;
            case (4):
                variableBase=30*60*1000;
                break;
            case (5):
                variableBase=60*60*1000;
                break;
            case (6):
                // From mode 6 on, variableBase is a number of hours, applied below to the local
                // hour of day rather than to raw milliseconds.
                variableBase=4;
                break;
            case (7):
                variableBase=12;
                break;
            case (8):
                variableBase=24;
                break;
            default:
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // Modes 1 to 5 round each date down to a multiple of the bucket length counted from the
        // epoch, e.g. mode 1 turns 1,000,000 into 600,000. The dates in chartSeries are
        // overwritten in place.
        if (filter < 6) {
            for (int i = 0; i < chartSeries.size(); i++) {
                ClassStatUnit io = chartSeries.get(i);
                io.date = (io.date / variableBase) * variableBase;
            }
        }else {
            // for modes 6-8 variableBase is a number of hours
            for (int i = 0; i < chartSeries.size(); i++) {
                ClassStatUnit io = chartSeries.get(i);
                // Hour buckets follow the device's local calendar: with 4-hour buckets, 14:37
                // becomes 12:00:00.000 on the same day, so buckets line up with local midnight
                // rather than the epoch.
                calendar.setTimeInMillis(io.date);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                hours = (int) ((int) (hours / variableBase) * variableBase);
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                io.date = calendar.getTimeInMillis();


            }
        }

        // Groups neighbouring rows with equal rounded dates and averages each group. Example:
        // dates A, A, B with values 2, 4, 9 give A → 3 and B → 9. Equal dates that are not
        // adjacent form separate groups, so the result relies on getStats returning rows in date
        // order.
        int counter=1;
        ClassStatUnit io = null;
        long previous=0;
       for(int i=0;i< chartSeries.size();i++) {
           ClassStatUnit ob = chartSeries.get(i);
           // A change of date closes the running group by dividing its sum by its size, then opens
           // a new group from the current row.
           if (ob.date != previous) { //finished previous
               if (io!= null) {
                   io.value=io.value/counter;
                   chartSeriesAverage.add(io);
               }
               // The new unit gets 1 in the constructor position that the readers fill from sID.
               io = new ClassStatUnit(1, ob.value, ob.date); //start next
               previous = io.date;
               counter = 1;
           } else {
               counter++;
               io.value=io.value+ob.value;
           }
       }
        // Flushes the last open group, which the loop closes only on a change of date.
        if(io!=null) {
            io.value=io.value/counter;
            chartSeriesAverage.add(io);
        }

        for(int i=0;i<chartSeriesAverage.size();i++){
            ClassStatUnit ob=chartSeriesAverage.get(i);
       }

        // Clears the list of rounded rows fetched by getStats once the averages are built.
        chartSeries.clear();
        return chartSeriesAverage;
    }


    /**
     * Background importer behind addListValues. Its fields are set up when the task object is
     * built, on the caller's thread: the dialog is created and shown there, and a writable handle
     * is opened there. doInBackground then uses that handle, and onPostExecute or onCancelled
     * closes it.
     */
    class  HttpRequestAsyncTaskInportListData      extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(context);
        ArrayList<ClassStatUnit> unitsList;
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();

        public HttpRequestAsyncTaskInportListData(ArrayList<ClassStatUnit> unitsList) {
            this.unitsList = unitsList;
            progressDialog.setMessage(ActivityMain.appContext.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle(ActivityMain.appContext.getResources().getString(R.string.fileViewer_save_as));
            progressDialog.show();
        }
        /**
         * Runs off the UI thread and inserts every item in one transaction, reusing one
         * ContentValues whose fields each put overwrites. The list is read while this runs, so it
         * should not change until the task ends.
         */
        @Override
        protected Void  doInBackground(Void... voids) {
            database.beginTransaction();
            for (int i = 0; i <unitsList.size() ; i++) {
                ClassStatUnit unit = unitsList.get(i);
                values.put("value", unit.value);
                values.put("date", unit.date);
                values.put("sID", unit.sID);
                database.insert("statUnit", null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return null;
        }
        /**
         * Runs on the UI thread after the inserts: closes the handle opened at construction, then
         * dismisses the dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            try{
                database.close();
            }catch (Exception w){}
            if(progressDialog!=null)
                progressDialog.dismiss();
        }
        @Override
        protected void onPreExecute() {
        }
        /**
         * On cancel, onPostExecute does not run, so this dismisses the dialog and closes the
         * handle instead.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(progressDialog!=null)  progressDialog.dismiss();
            try{        database.close();  }catch (Exception w){}
        }
    }

}
