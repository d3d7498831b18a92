/*
 * Holds one stored value, numeric or text, with its timestamp, its retentive mode, its database ID
 * and its memory index. The constructors set the value and time, optionally the retentive mode, or
 * set a text together with a fixed numeric value.
 */
package com.lorvovik.virtuino_hmi;

public class ClassValueUnit {
    public int ID_=-1;            // the database ID . -1 the value is ram
    public int memoryIndex=-1;
    public double value=0;
    public long date=0;
    public String text="";
    public int retentive=0;   // 1= retentive   2=permanent constant
    public ClassValueUnit() {
    }
    public ClassValueUnit(double value_, long date_) {
        value=value_;date=date_;
    }
    public ClassValueUnit(double value_, long date_, int retentive_) {
        value=value_;date=date_;retentive=retentive_;
    }
    public ClassValueUnit(String text_, long date_, int retentive_) {
        value=0.000000000165656;text=text_;date=date_;retentive=retentive_;
    }
}
