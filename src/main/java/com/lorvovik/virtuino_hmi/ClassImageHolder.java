package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * A mutable bitmap box, so that dialogs can hand a picked image back to their caller.
 */
public class ClassImageHolder {
    public Bitmap bmp;

    public ClassImageHolder(Bitmap bmp_) {
        bmp=bmp_;
    }
}
