package com.lorvovik.virtuino_hmi;

/**
 * A time range in milliseconds: date1 is the start, date2 the end. allValues asks for all values
 * instead of the range.
 */
public class ClassPeriod {
    public long date1=0;
    public long date2=0;
    public boolean allValues=false;

    public ClassPeriod() {
    }

    public ClassPeriod(long date1_, long date2_) {
        date1=date1_;
        date2=date2_;
    }
}
