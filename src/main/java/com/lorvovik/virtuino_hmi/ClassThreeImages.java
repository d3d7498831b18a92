package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A custom led image set loaded from a file.
 */
public class ClassThreeImages {
    public File imagesFile=null;
    public Bitmap image1=null;
    public Bitmap image2=null;
    public Bitmap image3=null;
}
