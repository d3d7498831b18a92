package com.lorvovik.virtuino_hmi;

/**
 * An image and text list row; ID tells the selected row.
 */
public class ClassImageText {
    public int image=0;    // drawable ID
    public String text="";
    public int ID=0;

    public ClassImageText(int image, String text, int ID) {
        this.image=image;
        this.text=text;
        this.ID=ID;
    }
}
