/*
 * Data holder for a slider selector widget. Its layout is given mostly as values between 0 and 1
 * for the active area, button, indicator and display. It also keeps an ordered list of
 * ClassSliderSelectorStep entries, each pairing a position with a value. The two static methods
 * convert that step list to a JSON array of positionValue/value objects and back, and both must
 * use the same key names.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentSliderSelector extends ClassComponentBase {
    public int ID=-1;
    public int pin=0;
    public int pinMode=0;
    public int viewOrder=0;
    /**
     * Taken from the active panel at construction time, since no constructor here sets it.
     */
    public int panelID= ActivityMain.getActivePanelID();
    public int serverID=1;
    public double x=0, y=0;
    public int sizeX=250;
    public int sizeY=500;
    public double activeAreaLeft=0;
    public double activeAreaTop=0.2;
    public double activeAreaWidth=1;
    public double activeAreaHeight=0.7;
    public int showButton=1;
    public double buttonLeftSpace=0;
    public double buttonWidth=0.4;
    public int showIndicator=1;
    public double indicatorLeftSpace=0.45;
    public double indicatorWidth=0.5;
    public Bitmap indicatorImageBackground=null;
    public Bitmap indicatorImagePointer=null;
    public double indicatorSpace=0.01;
    public int indicatorType=0;

    public int showDisplay=1;
    public double displayTextSize=50;
    public double displayLeftSpace=0.5;
    public double displayTopSpace=0.1;
    public int displayTextColor=Color.parseColor("#FF0000");
    public int textFontID= ClassSelectorFont.fontID_Default;
    public int align=0; // left center right justify

    public String symbol="";
    public int decimal=0;

    public int type=0; // 0 - horizontal   1- vertical
    public Bitmap buttonBmp;

    public int disabledPinMode=0;
    public int disabledPin=0;
    public int disableServerID;
    public int registerFormat;
    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;
    public long refreshTime=0;
    public ArrayList<ClassSliderSelectorStep> stepList=new ArrayList<>();


    /**
     * A null list throws NullPointerException. A step whose put fails, such as one with a NaN or
     * infinite double, is logged and left out, and the remaining steps still follow in order.
     */
    public static String arrayDoubleToJsonConvert(ArrayList<ClassSliderSelectorStep> list) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassSliderSelectorStep item = list.get(i);
            try {
                jGroup.put("positionValue", item.positionValue);
                jGroup.put("value", item.value);
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }

    /**
     * Returns an empty list when PublicVoids.isJSONValid rejects the input. Parsing stops at the
     * first element that is not an object or lacks either key, and the steps read before it are
     * kept.
     */
    public static ArrayList<ClassSliderSelectorStep> jsonToArrayDouble(String jsonString) {
        ArrayList<ClassSliderSelectorStep> textsList = new ArrayList<>();
        if (!PublicVoids.isJSONValid(jsonString)) return textsList;
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i <= jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                double positionValue = jItem.getDouble("positionValue");
                double value = jItem.getDouble("value");
                textsList.add(new ClassSliderSelectorStep(positionValue,value));
            }
        } catch (JSONException e) {
        }
        return textsList;
    }

}
