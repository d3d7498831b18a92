/*
 * Plain data holder with public, mutable fields and fixed defaults; the one-argument constructor
 * sets memoryIndex, which otherwise stays -1, and every other field keeps its initializer.
 */
package com.lorvovik.virtuino_hmi;

public class Class_M_memory_info {
    public int ID;
    public int memoryIndex=-1;
    public double value=0.0;
    public long date=0;
    public String text="";

    // set-up settings
    public int type=0;
    public int retentive=0;
    public String nicName="";
    public double limitUP=1000;
    public double limitDown=0;

    public int digits=0;
    public double step=1;
    public int maxChars=20;
    public int allowUser=0;
    public String userIntro="";


    public Class_M_memory_info( ){

    }

    public Class_M_memory_info( int memoryIndex){
        this.memoryIndex=memoryIndex;
    }


}
