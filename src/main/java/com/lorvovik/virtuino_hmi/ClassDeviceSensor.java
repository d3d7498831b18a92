package com.lorvovik.virtuino_hmi;

/**
 * A phone sensor of the project and whether the emulator server uses it. type: 200=GPS,
 * 201=accelerometer, 202=magnetometer, 203=gyroscope, 204=orientation, 205=gravity, 206=linear
 * acceleration, 207=pressure, 208=ambient temperature, 209=relative humidity, 210=device
 * temperature, 211=proximity, 212=light. enable: 1=on, 0=off.
 */
public class ClassDeviceSensor {
    public int type = 0;
    public int enable = 0;

    public ClassDeviceSensor() {
    }

    public ClassDeviceSensor(int type_, int enable_) {
        type = type_;
        enable = enable_;
    }
}
