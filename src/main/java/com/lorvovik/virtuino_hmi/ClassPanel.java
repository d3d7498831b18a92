/*
 * Holds one panel's settings as public fields, made either empty with the declared defaults or
 * through a 12-argument constructor.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * One panel (tab) of the project.
 */
public class ClassPanel {
    public int ID=-1;
    public String name="";
    public int backgroundID=0;    // index in ClassImages.fonto
    public int refreshState=0;
    /**
     * panelOrder is not a constructor parameter, so it stays 0 after either constructor until a
     * caller sets it.
     */
    public int panelOrder=0;
    public int backgroudType=0;    // 0: built-in image, 1: colour, 2: custom image
    public int repeatState=0;
    public int backgroundColor=0;
    public int clonable=0;
    public int clonableServerID=0;
    public int deleteByUser=0;
    public int hiddenState=0;    // 1: hidden from the tab line
    /**
     * Starts null; the constructor stores the passed bitmap itself, not a copy.
     */
    public Bitmap image=null;    // custom background image

    public ClassPanel() {
    }

    /**
     * Parameters follow field order except that panelOrder is skipped, so the int after
     * refreshState is backgroudType.
     */
    public ClassPanel(int ID, String name, int backgroundID, int refreshState, int backgroudType, int repeatState, int backgroundColor, int clonable, int clonableServerID, int deleteByUser, int hiddenState, Bitmap image) {
        this.ID=ID;
        this.name=name;
        this.backgroundID=backgroundID;
        this.refreshState=refreshState;
        this.backgroudType=backgroudType;
        this.repeatState=repeatState;
        this.backgroundColor=backgroundColor;
        this.clonable=clonable;
        this.clonableServerID=clonableServerID;
        this.deleteByUser=deleteByUser;
        this.hiddenState=hiddenState;
        this.image=image;
    }
}
