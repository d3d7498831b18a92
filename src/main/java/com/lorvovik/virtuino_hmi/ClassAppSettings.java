package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * Project settings for the app shortcut and the start screen.
 */
public class ClassAppSettings {
    public int createSortcut=0;    // 1: create a home screen shortcut when the project is saved
    public String appName="";
    public String projectName="";    // the project file path
    public Bitmap appImage=null;    // the shortcut icon
    public String welcomeMessage="";    // text shown on the loading screen

    public ClassAppSettings(int createSortcut, String appName, String projectName, Bitmap appImage, String welcomeMessage) {
        this.createSortcut=createSortcut;
        this.appName=appName;
        this.projectName=projectName;
        this.appImage=appImage;
        this.welcomeMessage=welcomeMessage;
    }
}
