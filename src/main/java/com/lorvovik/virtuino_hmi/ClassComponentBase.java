package com.lorvovik.virtuino_hmi;

/**
 * Common parent of the widget data classes. Widgets copy themselves with clone(), which gives a
 * field-by-field copy: lists and bitmaps stay shared with the original.
 */
public class ClassComponentBase implements Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
