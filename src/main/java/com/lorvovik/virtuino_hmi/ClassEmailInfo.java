package com.lorvovik.virtuino_hmi;

/**
 * One sent email, kept in the email history.
 */
public class ClassEmailInfo {
    public int ID=-1;
    public String message="";
    public long date=0;
    public int status=0;    // 1: sent, -1: failed

    public ClassEmailInfo(int ID, String message, long date, int status) {
        this.ID=ID;
        this.message=message;
        this.date=date;
        this.status=status;
    }
}
