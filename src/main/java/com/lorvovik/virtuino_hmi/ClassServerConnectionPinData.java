package com.lorvovik.virtuino_hmi;

/**
 * A server's connection pin: the M memory pin of the emulator whose value connects (valueON) or
 * disconnects (valueOFF) the server. lastValue is the pin value seen at the last check.
 */
public class ClassServerConnectionPinData {
    public int serverID = 0;
    public int pin = -1;
    public double valueON = 1d;
    public double valueOFF = 2d;
    public double lastValue = 0;

    public ClassServerConnectionPinData() {
    }

    public ClassServerConnectionPinData(int serverID_, int pin_, double valueON_, double valueOFF_) {
        serverID = serverID_;
        pin = pin_;
        valueON = valueON_;
        valueOFF = valueOFF_;
    }
}
