/*
 * Holds the saved settings of an MQTT uploader widget: its server, a list of variables, an upload
 * time, a disable pin and its images.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentMqttUploader extends ClassComponentBase {
    public int ID=-1;
    public int alwaysHide=0;
    /**
     * Starts null, not empty; a clone shares both this list and variableList with its original.
     */
    public ArrayList<Bitmap> bmpList=null;
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public double disabledPinValue=0;
    public int disabledServerID=1;
    public int imagesDefaultID=0;
    public int imagesID=0;
    public int panelID=1;
    public int serverID=1;
    public int sizeX=200;
    public int sizeY=200;
    public long upoloadTime=0;
    public ArrayList<ClassComponentMqttUploaderItem> variableList=new ArrayList<>();
    public int viewOrder=0;
    public double x=0;
    public double y=0;

    public ClassComponentMqttUploader() {
    }
}
