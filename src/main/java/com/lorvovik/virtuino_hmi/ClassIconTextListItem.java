package com.lorvovik.virtuino_hmi;

/**
 * An icon and text list row; id tells the selected row.
 */
public class ClassIconTextListItem {
    public String text="";
    public int icon=0;    // drawable ID
    public int id=0;

    public ClassIconTextListItem(String text, int icon, int id) {
        this.text=text;
        this.icon=icon;
        this.id=id;
    }
}
