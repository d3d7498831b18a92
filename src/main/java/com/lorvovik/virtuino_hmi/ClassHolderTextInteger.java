package com.lorvovik.virtuino_hmi;

/**
 * A status with a text, returned by checks such as ClassTwiter.getAuthenticatedStatus.
 */
public class ClassHolderTextInteger {
    public int status=0;
    public String text="";

    public ClassHolderTextInteger() {
    }
}
