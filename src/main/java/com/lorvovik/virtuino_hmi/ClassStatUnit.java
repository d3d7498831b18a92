package com.lorvovik.virtuino_hmi;

/**
 * One recorded value.
 */
public class ClassStatUnit {
    public int ID=-1;    // the row ID; -1: no value
    public long sID=0;
    public double value=0;
    public long date=0;

    /**
     * The first value is kept both as sID and as ID. The database readers then replace ID with
     * the row ID, and the other callers pass an ID (e.g. -1 for no value) or a chart index.
     */
    public ClassStatUnit(long sID, double value, long date) {
        this.ID=(int) sID;
        this.sID=sID;
        this.value=value;
        this.date=date;
    }
}
