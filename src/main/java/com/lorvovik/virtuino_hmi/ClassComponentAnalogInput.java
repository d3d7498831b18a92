/*
 * Holds the configuration of one analog input display component. This covers its data source
 * (server id, pin mode, pin, register format, unit and function ids), value range and scale
 * divisions, colours and three coloured areas, images, text and refresh-date placement, and a list
 * of ClassCommand records. It extends ClassComponentBase. The no-argument constructor keeps the
 * declared defaults, while the long constructor copies each argument into the field of matching
 * name without checking it. Two static helpers convert a list of Long to and from a JSON array
 * string.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassComponentAnalogInput extends ClassComponentBase{

    public int ID = -1;
    public int pin = 0, virtualMemory = -1;
    public String name = "";
    public int type = 6000;
    public double x = 0;
    public double y = 0;
    public int sizeX = 300;
    public int sizeY = 300;
    public double tempValue = 0;
    public double startValue = 0;
    public double endValue = 100;
    public String symbol = "";
    public int decimal = 0;
    public int color = Color.RED;
    public int border = 1;
    public double minDiv = 1;
    public double maxDiv = 10;
    public double textDiv = 20;
    public double middleDiv = 5;
    public int scaleDecimal=0;
    public int panelID=0;
    public int showMinMax=0;

    public int readTime=0;
    public int pinMode=1010;
    public int serverID=1;

    public int  align=0;

    public String description="";
    public  int convert=0 ;
    /**
     * Bitmaps are held by reference. The long constructor stores the caller's objects as given,
     * and both may be null.
     */
    public Bitmap backgroundImage=null;
    public Bitmap needleImage=null;

    public double centerX=0.5;
    public double centerY=0.5;
    public int needleID =0;
    public double needleSize =0.7;

    public int hideText=0;
    public int hideNeedle=0;
    public int  angle=240;
    public int angleStart=-120;


    public int smalllineColor=Color.DKGRAY;
    public int middlelineColor=Color.GRAY;
    public int biglineColor=Color.LTGRAY;
    public int textScaleColor=Color.LTGRAY;

    public double scaleRadius=0.35;

    public int area0Color=Color.BLACK;
    public int area1Color=Color.BLUE;
    public int area2Color=Color.GREEN;
    public int area3Color=Color.RED;

    public double area1Start=0;
    public double area1End=0;
    public double area2Start=0;
    public double area2End=0;
    public double area3Start=0;
    public double area3End=0;

    public double areaRadius=0.3;
    public double areaWidth=0.03;

    public int areaPointerColor=Color.BLUE;
    public double areaPointerRadius=0.3;
    public double areaPointerWidth=0.03;
    public int pointerAreaTransparency=0;

    public int fontType=1;
    public double textX=0.5;
    public double textY=0.8;
    public double scaleTextRadius=0.38;
    public double fontHeightRadius=0.1;

    /**
     * Starts as a fresh empty list with the no-argument constructor. The long constructor replaces
     * it with the caller's own list object.
     */
    public ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>();


    public int viewOrder=0;                         //Object view order

    public int registerFormat= 100;
    public long refreshTime=0;

    /**
     * These refresh-date fields and dateValueInput have no initializer, so they are 0 until the
     * long constructor sets them.
     */
    public int refreshDateState;
    public int refreshDateColor;
    public int refreshDateAlign;
    public double refreshDateXpos;
    public double refreshDateYpos;
    public double refreshDateFontHeight;
    public int refreshDateFont;
    public int refreshDateFormat;
    public int imagesID=0;
    public int imagesNeedleID=0;
    public int imagesDefaultID=0;
    public int imagesDeedleDefaultID=0;
    public int valueType=0;
    public int dateValueFormatID=0;
    public int dateValueInput;
    public String dataValueCustomFormat="";

    public int unitID = 0,functionID = 0 ;

    public String defaultText="";

    public int valueDateFormat=0;
    public double multiplier=1.0;


    /**
     * Keeps every declared default, including an empty commandsList and null images.
     */
    public  ClassComponentAnalogInput(){

    }
    /**
     * Copies each argument into its same-named field with no range or null checks.
     */
    public  ClassComponentAnalogInput(int ID_, int pin_, int virtualMemory_, String name_,  int type_, double tempValue_ , double x_, double y_, int sizeX_, int sizeY_, double startValue_, double endValue_, String symbol_, int decimal_, int colorSet_, int border_,  double minDiv_, double maxDiv_, double textDiv_,double middleDiv_, int scaleDecimal_, int panelID_, int showMinMax_, int readTime_, int pinMode_, int serverID_, int align_, String description_, int convert_, Bitmap backgroundImage_, Bitmap needleImage_, double centerX_, double centerY_, int needleID_, double needleSize_, int hideText_, int hideNeedle_, int angle_, int angleStart_, int smalllineColor_, int middlelineColor_, int biglineColor_, int textScaleColor_, double scaleRadius_, int area0Color_, int area1Color_, int area2Color_, int area3Color_, double area1Start_, double area1End_, double area2Start_, double area2End_, double area3Start_,double area3End_, double areaRadius_, double areaWidth_, int areaPointerColor_, double areaPointerRadius_, double areaPointerWidth_,int pointerAreaTransparency_, int fontType_, double textX_, double textY_, double scaleTextRadius_, double fontHeightRadius_, ArrayList<ClassCommand> commandsList_,  int refreshDateState_,  int refreshDateColor_,  int refreshDateAlign_,  Double refreshDateXpos_,  Double refreshDateYpos_,  Double refreshDateFontHeight_,  int refreshDateFont_,  int refreshDateFormat_,int viewOrder_,int registerFormat_,long refreshTime_,int imagesID_,int imagesNeedleID_,int imagesDefaultID_,int imagesDeedleDefaultID_,int valueType_,int dateValueFormatID_,int dateValueInput_,String dataValueCustomFormat_,int unitID_,int functionID_,String defaultText_,int valueDateFormat_,double multiplier_){

        ID = ID_;
        pin = pin_;
        virtualMemory = virtualMemory_;
        name = name_;
        type=type_;

        startValue = startValue_;
        endValue = endValue_;

        tempValue = tempValue_;
        sizeX = sizeX_;
        sizeY = sizeY_;
        symbol = symbol_;
        x = x_;
        y = y_;
        decimal = decimal_;

        color = colorSet_;
        border = border_;
        minDiv = minDiv_;
        middleDiv = middleDiv_;
        maxDiv = maxDiv_;
        textDiv = textDiv_;
        scaleDecimal=scaleDecimal_;
        panelID=panelID_;
        showMinMax=showMinMax_;

        readTime=readTime_;
        pinMode=pinMode_;
        serverID=serverID_;
        align=align_;

        description=description_;
        convert=convert_;
        backgroundImage=backgroundImage_;
        needleImage=needleImage_;
        centerX= centerX_;
        centerY= centerY_;
        needleID= needleID_;
        needleSize= needleSize_;

        hideText=hideText_;
        hideNeedle=hideNeedle_;

        angle=angle_;
        angleStart=angleStart_;


        smalllineColor=smalllineColor_;
        middlelineColor=middlelineColor_;
        biglineColor=biglineColor_;
        textScaleColor=textScaleColor_;

        scaleRadius=scaleRadius_;

        area0Color=area0Color_;
        area1Color=area1Color_;
        area2Color=area2Color_;
        area3Color =area3Color_;

        area1Start=area1Start_;
        area1End=area1End_;
        area2Start=area2Start_;
        area2End=area2End_;
        area3Start=area3Start_;
        area3End=area3End_;

        areaRadius=areaRadius_;
        areaWidth=areaWidth_;

        areaPointerColor=areaPointerColor_;
        areaPointerRadius=areaPointerRadius_;
        areaPointerWidth=areaPointerWidth_;
        pointerAreaTransparency=pointerAreaTransparency_;

        fontType=fontType_;
        textX=textX_;
        textY=textY_;
        scaleTextRadius=scaleTextRadius_;
        fontHeightRadius=fontHeightRadius_;
        // The list reference is shared, not copied, so adding a command through either reference
        // changes both.
        commandsList=commandsList_;

        refreshDateState=refreshDateState_;
        refreshDateColor=refreshDateColor_;
        refreshDateAlign=refreshDateAlign_;
        // These three parameters are boxed Double values unboxed into double fields. Passing null
        // throws NullPointerException here.
        refreshDateXpos= refreshDateXpos_;
        refreshDateYpos= refreshDateYpos_;
        refreshDateFontHeight= refreshDateFontHeight_;
        refreshDateFont= refreshDateFont_;
        refreshDateFormat= refreshDateFormat_;

        viewOrder=viewOrder_;
        registerFormat=registerFormat_;
        refreshTime=refreshTime_;
        imagesID=imagesID_;
        imagesNeedleID=imagesNeedleID_;
        imagesDefaultID=imagesDefaultID_;
        imagesDeedleDefaultID=imagesDeedleDefaultID_;
        valueType=valueType_;
        dateValueFormatID = dateValueFormatID_;
        dateValueInput=dateValueInput_;
        dataValueCustomFormat=dataValueCustomFormat_;
        unitID=unitID_;
        functionID=functionID_;
        defaultText=defaultText_;
        valueDateFormat=valueDateFormat_;
        multiplier=multiplier_;


    }

    /**
     * Appends each Long in list order and returns the array text. For example, a list of 5 and 12
     * gives "[5,12]", and an empty list gives "[]".
     */
    public static String longArrayToJsonString(ArrayList<Long> textsList_){
        JSONArray jsonarray = new JSONArray();
        for(int i = 0; i < textsList_.size(); i++) {
            jsonarray.put(textsList_.get(i));
        }
        return jsonarray.toString();
    }

    /**
     * Reads the elements of a JSON array string as longs. If PublicVoids.isJSONValid rejects the
     * string, an empty list is returned.
     */
    public static ArrayList<Long> jsonStringToLongArray(String str_){
        ArrayList<Long> textsList = new ArrayList<Long>();
        if (!PublicVoids.isJSONValid(str_))return textsList;
        try {
            JSONArray jArray = new JSONArray(str_);
            int k=0;
            while (k<=jArray.length()){
                long jItem = jArray.getLong(k);
                textsList.add(jItem);
                k++;
            }
        } catch (JSONException e) {
            return textsList;
        }
        return textsList;
    }

}
