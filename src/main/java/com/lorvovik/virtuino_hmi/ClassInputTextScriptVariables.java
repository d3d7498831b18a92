/*
 * Describes one variable read by a text script: where its value comes from (pin, pin mode, server,
 * register format, unit and function), how many decimals to show, its refresh time and a value
 * type. Static methods turn a list of these into a JSON array string and back using the same nine
 * keys, so a round trip keeps every field.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputTextScriptVariables {

    public int pin = 0;
    public int pinMode = 1;
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public int decimals = 0;

    public long refreshTime = 0;

    /**
     * Package-private, yet written and read with the other fields.
     */
    int valueType = 0;

    //----------------------
    public static String textScriptListToJsonString(ArrayList<ClassInputTextScriptVariables> list) {
        // A null list gives an empty string; an empty list gives "[]".
        if (list == null) return "";
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassInputTextScriptVariables pinState = list.get(i);
            try {
                jGroup.put("pin", pinState.pin);
                jGroup.put("pinMode", pinState.pinMode);
                jGroup.put("serverID", pinState.serverID);
                jGroup.put("registerFormat", pinState.registerFormat);
                jGroup.put("unitID", pinState.unitID);
                jGroup.put("functionID", pinState.functionID);
                jGroup.put("decimals", pinState.decimals);
                jGroup.put("refreshTime", pinState.refreshTime);
                jGroup.put("valueType", pinState.valueType);
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }


    public static ArrayList<ClassInputTextScriptVariables> jsonStringToTextScriptList(String jsonString) {
        ArrayList<ClassInputTextScriptVariables> list = new ArrayList<ClassInputTextScriptVariables>();
        // Input that fails isJSONValid yields an empty list.
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i <= jArray.length(); i++) {
                    ClassInputTextScriptVariables pinState = new ClassInputTextScriptVariables();
                    JSONObject obj = jArray.getJSONObject(i);
                    // All nine keys are required: a missing or non-numeric one throws to the outer
                    // catch, which stops parsing and returns only the entries added before it.
                    pinState.pin = obj.getInt("pin");
                    pinState.pinMode = obj.getInt("pinMode");
                    pinState.serverID = obj.getInt("serverID");
                    pinState.registerFormat = obj.getInt("registerFormat");
                    pinState.unitID = obj.getInt("unitID");
                    pinState.functionID = obj.getInt("functionID");
                    pinState.decimals = obj.getInt("decimals");
                    pinState.refreshTime = obj.getLong("refreshTime");
                    pinState.valueType = obj.getInt("valueType");
                    list.add(pinState);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }
    //----------------------

}
