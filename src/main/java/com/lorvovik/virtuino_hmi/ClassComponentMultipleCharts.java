/*
 * Holds the settings of a multiple-chart view, its colors, sizes and time span, and its list of
 * chart items. The constructor seeds that list with three items whose id fields are 1, 2 and 3.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentMultipleCharts extends ClassComponentBase {

    public static final int  TYPE_FILE_CHART = 0;
    public static final int  TYPE_THINGSPEAK = 1;

    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    /**
     * Defaults to 1, the value of TYPE_THINGSPEAK.
     */
    public int type=1;
    public double x=0;
    public double y=0;
    public int sizeX=0;
    public int sizeY=600;
    public int vLineColor= Color.parseColor("#6E6E6E");
    public int backgroundColor= Color.parseColor("#EFEEE7");
    public int timeColor=Color.parseColor("#585858");
    public int toolBarColor=Color.parseColor("#B2B3B4");

    public int heightStatus=0;
    /**
     * Evaluates to 3,600,000, computed in int arithmetic and then widened to long.
     */
    public long timeWidth=1000*60*60;
    public int average=0;
    public int textSize=25;
    public int timePosition=0;
    public ArrayList<ClassComponentMultipleChartsItem> charts=new ArrayList<>();

    public int allowLoad=1;
    public int chartServerType=0;
    public ClassComponentMultipleCharts() {

        ClassComponentMultipleChartsItem nData=new ClassComponentMultipleChartsItem();
        nData.id=1;
        charts.add(nData);
        nData=new ClassComponentMultipleChartsItem();
        nData.id=2;
        charts.add(nData);
        nData=new ClassComponentMultipleChartsItem();
        nData.id=3;
        charts.add(nData);

    }
}
