package com.lorvovik.virtuino_hmi;

import android.graphics.Paint;

/**
 * A text of the virtual text widget, shown while the value meets the compare condition.
 */
public class ClassComponentTextVirtualItem implements Cloneable {
    public String text="";
    public int compareState=0;
    public double value1=0;
    public double value2=0;
    public int fontSize=30;
    public int color=0;
    public int fontID=0;
    public int fontType=0;
    public int align=0;    // 0: center, 1: left, 2: right
    public int xpos=0;    // drawing position, set by the view
    public int yPos=0;
    public Paint paint=null;

    public ClassComponentTextVirtualItem(String text, int compareState, double value1, double value2, int fontSize, int color, int fontID, int fontType, int align) {
        this.text=text;
        this.compareState=compareState;
        this.value1=value1;
        this.value2=value2;
        this.fontSize=fontSize;
        this.color=color;
        this.fontID=fontID;
        this.fontType=fontType;
        this.align=align;
    }

    /**
     * Field-by-field copy. Strings and primitives are shared safely; the paint object is shared
     * with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
