/*
 * Holds one address entry with an ID, email, name and two int flags, receive and send, stored as
 * passed.
 */
package com.lorvovik.virtuino_hmi;

/**
 * An email address that receives and/or sends messages.
 */
public class ClassEmailUser {
    public int ID=-1;
    public String email="";
    public String name="";
    public int receive=0;
    public int send=0;

    public ClassEmailUser(int ID, String email, String name, int receive, int send) {
        this.ID=ID;
        this.email=email;
        this.name=name;
        this.receive=receive;
        this.send=send;
    }
}
