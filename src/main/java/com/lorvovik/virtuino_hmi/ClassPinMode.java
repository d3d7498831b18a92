package com.lorvovik.virtuino_hmi;

/**
 * One memory area (pin mode) that a pin selector offers: its code and its label.
 */
public class ClassPinMode {
    public int pinModeCode;
    public String pinModeInfo;

    public ClassPinMode(int pinModeCode_, String pinModeInfo_) {
        pinModeCode = pinModeCode_;
        pinModeInfo = pinModeInfo_;
    }
}
