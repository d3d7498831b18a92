/*
 * Plain record of one phone number with its name, an ID and three integer settings; the
 * constructor sets every field, replacing the initial defaults.
 */
package com.lorvovik.virtuino_hmi;

/**
 * A phone number for SMS and calls.
 */
public class ClassPeople {
    public int ID=-1;
    public String number="";
    public String name="";
    public int receive=0;
    public int send=0;
    public int receiveCalls=0;

    /**
     * Values are stored as given, with no checks or copying.
     */
    public ClassPeople(int ID, String number, String name, int receive, int send, int receiveCalls) {
        this.ID=ID;
        this.number=number;
        this.name=name;
        this.receive=receive;
        this.send=send;
        this.receiveCalls=receiveCalls;
    }
}
