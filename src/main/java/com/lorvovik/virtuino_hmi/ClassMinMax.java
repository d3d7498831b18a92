package com.lorvovik.virtuino_hmi;

/**
 * The lowest and highest value of a chart's points.
 */
public class ClassMinMax {
    public double min=0;
    public double max=0;

    public ClassMinMax() {
    }
}
