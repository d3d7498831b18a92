package com.lorvovik.virtuino_hmi;

/**
 * A tutorial link in the tutorials menu.
 */
public class ClassTutorial {
    public int type=0;    // 0: web page, else video
    public String name="";
    public String url="";
    public String comment="";

    public ClassTutorial(int type, String name, String url, String comment) {
        this.type=type;
        this.name=name;
        this.url=url;
        this.comment=comment;
    }
}
