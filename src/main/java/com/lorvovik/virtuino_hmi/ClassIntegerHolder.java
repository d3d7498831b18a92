package com.lorvovik.virtuino_hmi;

/**
 * A mutable int box, so that final captures in listeners can pass a changed value back to the
 * code that made them.
 */
public class ClassIntegerHolder {
    public int value=0;

    public ClassIntegerHolder(int value_) {
        value=value_;
    }
}
