package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * Preview images of a built-in button set (the drawable IDs are in ClassImages.buttons).
 */
public class ClassDefaultButtonImages {
    public int ID=0;
    public Bitmap image1=null;    // off
    public Bitmap image2=null;    // on

    public ClassDefaultButtonImages(int ID, Bitmap image1, Bitmap image2) {
        this.ID=ID;
        this.image1=image1;
        this.image2=image2;
    }
}
