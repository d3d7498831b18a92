package com.lorvovik.virtuino_hmi;

/**
 * One password and its level (1, 2, 3..., 100 for the application password).
 */
public class ClassPassword {
    public int ID=-1;
    public String password="";
    public int level=0;
    public int reserved1=0;    // passed by the constructor, read by no caller
    public int reserved2=0;    // passed by the constructor, read by no caller

    public ClassPassword(int ID, String password, int level, int reserved1, int reserved2) {
        this.ID=ID;
        this.password=password;
        this.level=level;
        this.reserved1=reserved1;
        this.reserved2=reserved2;
    }
}
