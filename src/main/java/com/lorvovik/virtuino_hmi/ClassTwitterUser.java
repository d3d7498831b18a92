/*
 * Holds one Twitter user of the project: its ID, Twitter and friendly names, and two int flags for
 * receiving and sending.
 */
package com.lorvovik.virtuino_hmi;

/**
 * A Twitter user that receives and/or sends messages.
 */
public class ClassTwitterUser {
    public int ID=-1;
    public String twitterName="";
    public String friendlyName="";
    public int receive=0;
    public int send=0;

    public ClassTwitterUser(int ID, String twitterName, String friendlyName, int receive, int send) {
        this.ID=ID;
        this.twitterName=twitterName;
        this.friendlyName=friendlyName;
        this.receive=receive;
        this.send=send;
    }
}
