/*
 * Holds a web view widget's settings as public fields, including a url, size, reload time and hide
 * pin; the empty constructor leaves the declared defaults.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentWebView extends ClassComponentBase {
    public int ID=-1;
    public int backgroundColor=0;
    public int height=300;
    public int hidePin=0;
    public int hidePinMode=-1;
    public int hideServerID=1;
    public double hideValue=1;
    public int panelID=1;
    public int previewType=0;
    public int reloadTime=0;
    public String url="";
    public int viewOrder=0;
    public int widgetType=0;
    public int width=300;
    public double x=0;
    public double y=0;

    public ClassComponentWebView() {
    }
}
