package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A custom button image set (off, on) loaded from a file.
 */
public class ClassTwoImages {
    public File imagesFile=null;
    public Bitmap image1=null;
    public Bitmap image2=null;

    public ClassTwoImages(File imagesFile, Bitmap image1, Bitmap image2) {
        this.imagesFile=imagesFile;
        this.image1=image1;
        this.image2=image2;
    }
}
