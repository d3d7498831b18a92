/*
 * Holds an ID and seven bitmaps, image1 to image7, all filled by the one constructor.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * Preview images of a built-in led set (the drawable IDs are in ClassImages.leds).
 */
public class ClassDefaultLedsImages {
    public int ID=0;
    public Bitmap image1=null;
    public Bitmap image2=null;
    public Bitmap image3=null;
    public Bitmap image4=null;
    public Bitmap image5=null;
    public Bitmap image6=null;
    public Bitmap image7=null;

    /**
     * Stores each bitmap reference as passed, without copying; a null argument leaves that slot
     * null, and all seven slots plus the ID must be given.
     */
    public ClassDefaultLedsImages(int ID, Bitmap image1, Bitmap image2, Bitmap image3, Bitmap image4, Bitmap image5, Bitmap image6, Bitmap image7) {
        this.ID=ID;
        this.image1=image1;
        this.image2=image2;
        this.image3=image3;
        this.image4=image4;
        this.image5=image5;
        this.image6=image6;
        this.image7=image7;
    }
}
