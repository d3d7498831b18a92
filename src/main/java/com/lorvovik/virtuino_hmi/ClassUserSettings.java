package com.lorvovik.virtuino_hmi;

/**
 * Settings the user may change without unlocking the project.
 */
public class ClassUserSettings {
    public int keepScreenON=1;
    public int autoConnectOnStartup=0;

    public ClassUserSettings(int keepScreenON, int autoConnectOnStartup) {
        this.keepScreenON=keepScreenON;
        this.autoConnectOnStartup=autoConnectOnStartup;
    }
}
