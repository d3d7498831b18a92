package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Shows the images a selector offers, one per row; the row position is the image index. The rows
 * are those of ListAdapterBitmap.
 */
public class ListAdapterImageSelector extends ListAdapterBitmap {

    public ListAdapterImageSelector(Context context, ArrayList<Bitmap> listData) {
        super(context, listData);
    }
}
