package com.lorvovik.virtuino_hmi;

/**
 * A value recorder in the recorder list: its description and file.
 */
public class ClassRecorderMini {
    public String description="";
    public String filename="";

    public ClassRecorderMini(String description, String filename) {
        this.description=description;
        this.filename=filename;
    }
}
