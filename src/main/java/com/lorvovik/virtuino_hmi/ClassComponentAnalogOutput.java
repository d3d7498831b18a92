package com.lorvovik.virtuino_hmi;

/**
 * Data type named only by an unused CustomView_custom_regulator constructor; no members are read
 * from it.
 */
public class ClassComponentAnalogOutput extends ClassComponentBase {
}
