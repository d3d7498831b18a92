/*
 * Holds one custom led image set as plain public fields: the file it came from and seven bitmaps,
 * all set by the constructor and open to change afterwards.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A custom led image set of seven images loaded from a file.
 */
public class ClassSevenImages {
    public File imagesFile=null;
    public Bitmap image1=null;
    public Bitmap image2=null;
    public Bitmap image3=null;
    public Bitmap image4=null;
    public Bitmap image5=null;
    public Bitmap image6=null;
    public Bitmap image7=null;

    /**
     * Stores each argument as given, so any image may be null if the caller passes null.
     */
    public ClassSevenImages(File imagesFile, Bitmap image1, Bitmap image2, Bitmap image3, Bitmap image4, Bitmap image5, Bitmap image6, Bitmap image7) {
        this.imagesFile=imagesFile;
        this.image1=image1;
        this.image2=image2;
        this.image3=image3;
        this.image4=image4;
        this.image5=image5;
        this.image6=image6;
        this.image7=image7;
    }
}
