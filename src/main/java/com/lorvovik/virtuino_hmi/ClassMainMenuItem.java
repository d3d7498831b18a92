package com.lorvovik.virtuino_hmi;

/**
 * An item of the main menu.
 */
public class ClassMainMenuItem {
    public String text="";
    public int icon=0;    // drawable ID
    public int menuID=0;
    public int visibleState=0;    // 0 and 2: shown outside edit mode

    public ClassMainMenuItem(String text, int icon, int menuID, int visibleState) {
        this.text=text;
        this.icon=icon;
        this.menuID=menuID;
        this.visibleState=visibleState;
    }
}
