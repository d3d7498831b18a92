/*
 * Holds one entry of the Twitter history: the sent message and its date, an int status code with
 * the reply text, and the Twitter and friendly names of the user involved.
 */
package com.lorvovik.virtuino_hmi;

/**
 * One sent tweet, kept in the Twitter history.
 */
public class ClassTwitterInfo {
    public int ID=-1;
    public String message="";
    public long date=0;
    public int status=0;
    public String twitterName="";
    public String friendlyName="";
    public String statusText="";    // the reply text

    public ClassTwitterInfo(int ID, String message, long date, int status, String twitterName, String friendlyName, String statusText) {
        this.ID=ID;
        this.message=message;
        this.date=date;
        this.status=status;
        this.twitterName=twitterName;
        this.friendlyName=friendlyName;
        this.statusText=statusText;
    }
}
