package com.lorvovik.virtuino_hmi;

/**
 * One entry of a pin list: the pin number, the text shown for it and an extra text. The extra
 * text (pwm) holds the PWM note of a board pin, the MQTT topic of a V pin or the nickname of an M
 * pin.
 */
public class ClassPinInfo {
    public int pin;
    public String pinInfo;
    public String pwm;

    public ClassPinInfo(int pin_, String pinInfo_, String pwm_) {
        pin = pin_;
        pinInfo = pinInfo_;
        pwm = pwm_;
    }
}
