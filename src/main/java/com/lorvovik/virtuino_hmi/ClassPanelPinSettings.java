package com.lorvovik.virtuino_hmi;

/**
 * The pin whose value selects the shown panel (by panel ID), and the HUD mode.
 */
public class ClassPanelPinSettings {
    public int serverID=1;
    public int pinMode=-1;
    public int pin=0;
    public int hudMode=0;    // 1: on
    public double valueOld=0;    // the last value read from the pin

    public ClassPanelPinSettings(int serverID, int pinMode, int pin, int hudMode, double valueOld) {
        this.serverID=serverID;
        this.pinMode=pinMode;
        this.pin=pin;
        this.hudMode=hudMode;
        this.valueOld=valueOld;
    }
}
