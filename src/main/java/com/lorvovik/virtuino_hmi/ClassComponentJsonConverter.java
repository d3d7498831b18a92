/*
 * Holds the placement and source settings of one JSON converter widget together with a list of
 * extra JSON variables, and converts that list to and from a JSON array string. listToJsonString
 * writes six keys per variable and jsonStringToList reads the same six keys back, so the two must
 * be changed together.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentJsonConverter extends ClassComponentBase {

    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int widgetType=0;
    public double x=0;
    public double y=0;
    public double sizeX=200;
    public double sizeY=60;
    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public int registerFormat=100;    // value format
    public int unitID=0;
    public int functionID=3;

    public long refreshTime=0;
    public int type=0;
    public int lockMove=0;
    public ArrayList<ClassMqttTopic_extraJsonVariables> jsonVariables=new ArrayList<ClassMqttTopic_extraJsonVariables>();
    public ClassComponentJsonConverter() {
    }

    /**
     * Builds one JSON object per variable, in list order. If any put throws, the trace is printed
     * and that variable is left out, because jArray.put comes last in the try. An empty list gives
     * "[]".
     */
    public static String listToJsonString(ArrayList<ClassMqttTopic_extraJsonVariables> jsonVariables) {

        JSONObject jGroup;
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < jsonVariables.size(); i++) {
            jGroup = new JSONObject();
            ClassMqttTopic_extraJsonVariables item = jsonVariables.get(i);
            try {
                jGroup.put("serverID", item.serverID);
                jGroup.put("pinMode", item.pinMode);
                jGroup.put("pin", item.pin);
                jGroup.put("jsonValuePath", item.jsonValuePath);
                jGroup.put("jsonDatePath", item.jsonDatePath);
                jGroup.put("valueType", item.valueType);
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }

    /**
     * Always returns a list, which is empty when PublicVoids.isJSONValid rejects the string or
     * when the text does not parse as an array. Entries that are not objects are skipped. Each key
     * is read in its own try, so a missing or wrongly typed key only leaves that one field at its
     * default while the rest of the entry is still read; for example {"pin":5} gives an item with
     * pin 5 and default values elsewhere.
     */
    public static ArrayList<ClassMqttTopic_extraJsonVariables> jsonStringToList(String jsonString) {

        ArrayList<ClassMqttTopic_extraJsonVariables> list = new ArrayList<ClassMqttTopic_extraJsonVariables>();

        if(PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                JSONObject jItem;
                ClassMqttTopic_extraJsonVariables item;

                for (int i = 0; i < jArray.length(); i++) {
                    jItem = jArray.optJSONObject(i);
                    if (jItem == null) continue;
                    item=new ClassMqttTopic_extraJsonVariables();
                    try {
                        item.serverID = jItem.getInt("serverID");
                    } catch (JSONException e) {}

                    try {
                        item.pinMode = jItem.getInt("pinMode");
                    } catch (JSONException e) {}

                    try {
                        item.pin = jItem.getInt("pin");
                    } catch (JSONException e) {}

                    try {
                        item.jsonValuePath = jItem.getString("jsonValuePath");
                    } catch (JSONException e) {}

                    try {
                        item.jsonDatePath = jItem.getString("jsonDatePath");
                    } catch (JSONException e) {}

                    try {
                        item.valueType = jItem.getInt("valueType");
                    } catch (JSONException e) {}

                    list.add(item);
                }
            } catch (JSONException ex) {
            }

        }

       return list;
    }
}
