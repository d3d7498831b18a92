/*
 * Data holder for a multi-position switch widget with a position count, start position, angle and
 * a list of values. Static helpers turn that value list into a JSON array of objects with a single
 * "value" key, and back. The only constructor sets every field from its arguments, so callers must
 * supply all of them.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentSwitchSelector  extends ClassComponentBase {
    public int ID=-1;
    public int pin;
    public int virtualMemory=0;
    public String name="";
    public int type;
    public double x,y;
    public int sizeX=14;
    public int sizeY=14;
    public int colorSet;
    public int panelID;
    public int pinMode;
    public int serverID;
    public int count;
    public int startPosition;
    public int angle;
    public String description;
    public int viewOrder;
    public int registerFormat;
    public long refreshTime=0;
    public ArrayList<Double> valuesPositionList=new ArrayList<>();
    public int unitID=0;
    public int functionID=0;

    /**
     * valuesPositionList is kept as the caller's own list, so later changes to that list show up
     * in this component and the other way round.
     */
    public ClassComponentSwitchSelector(int ID, int pin, int virtualMemory, String name, int type, double x, double y, int sizeX, int sizeY, int colorSet, int panelID, int pinMode, int serverID, int count, int startPosition, int angle, String description, int viewOrder, int registerFormat, long refreshTime,ArrayList<Double> valuesPositionList,int unitID,int functionID) {
        this.ID = ID;
        this.pin = pin;
        this.virtualMemory = virtualMemory;
        this.name = name;
        this.type = type;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.colorSet = colorSet;
        this.panelID = panelID;
        this.pinMode = pinMode;
        this.serverID = serverID;
        this.count = count;
        this.startPosition = startPosition;
        this.angle = angle;
        this.description = description;
        this.viewOrder=viewOrder;
        this.registerFormat=registerFormat;
        this.valuesPositionList=valuesPositionList;
        this.refreshTime=refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
    }

    /**
     * Wraps each number in its own object instead of writing bare numbers, and
     * jsonArrayToValuesPositionList reads that form back. A null element fails on unboxing with a
     * NullPointerException, which the JSONException catch does not cover.
     */
    public static String valuesPositionToJsonString(ArrayList<Double> valuesPositionList) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < valuesPositionList.size(); i++) {
            JSONObject jGroup = new JSONObject();
            double value = valuesPositionList.get(i);
            try {
                jGroup.put("value", value);
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }

    /**
     * Returns an empty list for input that PublicVoids.isJSONValid rejects. Reading stops at the
     * first element that is not an object or has no numeric "value", and the values read before it
     * are kept.
     */
    public static ArrayList<Double> jsonArrayToValuesPositionList(String jsonString) {
        ArrayList<Double> valuesList = new ArrayList<>();
        if (!PublicVoids.isJSONValid(jsonString)) return valuesList;
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i <= jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                double value = jItem.getDouble("value");
                valuesList.add(value);
            }
        } catch (JSONException e) {
        }
        return valuesList;
    }





}
