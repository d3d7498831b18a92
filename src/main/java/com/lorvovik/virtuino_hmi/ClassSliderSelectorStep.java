package com.lorvovik.virtuino_hmi;

/**
 * A step of the slider selector: the slider position and the value it stands for.
 */
public class ClassSliderSelectorStep {
    public double positionValue=0;
    public double value=0;

    public ClassSliderSelectorStep(double positionValue, double value) {
        this.positionValue=positionValue;
        this.value=value;
    }
}
