/*
 * Data holder for a ThingSpeak uploader widget with its placement, an optional disabling pin
 * binding, an upload interval and a list of field items.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentThingspeakUploader extends ClassComponentBase {
    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;
    public double x=0, y=0;
    public int sizeX=300;
    public int sizeY=400;
    public int serverID=0; // server ID and pinMode from datasource
    public int disabledPin=0;
    public int disabledPinMode=-1;
    public int disabledServerID=1;
    public double disabledPinValue=1;
    public int disabledRegisterFormat=100;
    public int imagesID=0;
    public int imagesDefaultID=0;
    public int alwaysHide=0;
    public long upoloadTime=20000 ;
    public ArrayList<ClassComponentThingspeakUploaderItem> fieldsList=new ArrayList<>();
    public ArrayList<Bitmap> bmpList=null;

    /**
     * Creates 256 field items numbered 0 to 255 through fieldID, so fieldsList.get(i).fieldID
     * equals i; no item is loaded from storage here.
     */
    public ClassComponentThingspeakUploader() {
        for (int i = 0; i<256;i++) {
            ClassComponentThingspeakUploaderItem item=new ClassComponentThingspeakUploaderItem();
            item.fieldID=i;
            fieldsList.add(item);
        }
    }
}
