/*
 * Holds one project sound: its ID (-1 until set), a description and the raw sound bytes.
 */
package com.lorvovik.virtuino_hmi;

/**
 * A sound of the project.
 */
public class ClassSound {
    public int ID=-1;
    public String description="";
    public byte[] soundBytesArray=null;

    public ClassSound(int ID, String description, byte[] soundBytesArray) {
        this.ID=ID;
        this.description=description;
        this.soundBytesArray=soundBytesArray;
    }
}
