/*
 * Holds one pin-state condition: the pin, server and register to read, a compare type with up to
 * two compare values, a refresh time and a display name. Static methods turn a list of these into
 * a JSON array string and back. Eleven fields are written; infoCommand, nextRefreshTime and
 * tempRefreshTime are not, so they come back at their defaults after a round trip. Reading
 * tolerates missing optional keys by leaving the field defaults in place.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputPinState {
    /**
     * These defaults stay in place for optional keys that are absent from the JSON.
     */
    public int pin = 0;
    public int pinMode = 1;
    public int serverID = 1;
    public int registerFormat = 100;
    public int unitID = 0;
    public int functionID = 0;
    public int compareType = 0;
    public double compareValue1 = 0, compareValue2 = 0;

    public long refreshTime = 0;
    public String friendlyName = "";

    /**
     * Not written to or read from JSON.
     */
    public String infoCommand = "";
    public long nextRefreshTime = 0;
    public long tempRefreshTime = 0;

    //-----------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------

    public static boolean checkInputPinState(ClassInputPinState inputPinState,double value){
        boolean rValue = false;

        return rValue;
    }


    public static String inputPinStateToJsonString(ArrayList<ClassInputPinState> inputPinStateList) {
        // A null list gives an empty string; an empty list gives "[]".
        if (inputPinStateList == null) return "";
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < inputPinStateList.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassInputPinState pinState = inputPinStateList.get(i);
            try {
                jGroup.put("pin", pinState.pin);
                jGroup.put("pinMode", pinState.pinMode);
                jGroup.put("serverID", pinState.serverID);
                jGroup.put("registerFormat", pinState.registerFormat);
                jGroup.put("unitID", pinState.unitID);
                jGroup.put("functionID", pinState.functionID);
                jGroup.put("compareType", pinState.compareType);
                jGroup.put("compareValue1", pinState.compareValue1);
                jGroup.put("compareValue2", pinState.compareValue2);
                jGroup.put("refreshTime", pinState.refreshTime);
                jGroup.put("friendlyName", pinState.friendlyName);
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }


    public static ArrayList<ClassInputPinState> jsonStringToInputPinState(String jsonString) {
        ArrayList<ClassInputPinState> list = new ArrayList<ClassInputPinState>();
        // Input that fails isJSONValid yields an empty list.
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i <= jArray.length(); i++) {
                    ClassInputPinState pinState = new ClassInputPinState();
                    JSONObject obj = jArray.getJSONObject(i);
                    pinState.pin = obj.getInt("pin");
                    pinState.pinMode = obj.getInt("pinMode");
                    pinState.serverID = obj.getInt("serverID");
                    // These four keys are optional but share one try, so the first missing one
                    // leaves itself and every later one at their defaults: with unitID missing,
                    // functionID and refreshTime stay 0 even if present.
                    try {
                        pinState.registerFormat = obj.getInt("registerFormat");
                        pinState.unitID = obj.getInt("unitID");
                        pinState.functionID = obj.getInt("functionID");
                        pinState.refreshTime = obj.getLong("refreshTime");
                    } catch (JSONException e) {
                    }
                    // compareType and both compare values are required: a missing one throws to
                    // the outer catch, which ends parsing and returns only the entries already
                    // added.
                    pinState.compareType = obj.getInt("compareType");
                    pinState.compareValue1 = obj.getDouble("compareValue1");
                    pinState.compareValue2 = obj.getDouble("compareValue2");
                    // friendlyName is optional and falls back to an empty string.
                    String friendlyName = "";
                    try {
                        friendlyName = obj.getString("friendlyName");
                    } catch (JSONException e) {
                    }
                    pinState.friendlyName = friendlyName;
                    list.add(pinState);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }


}
