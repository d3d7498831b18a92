/*
 * Describes one LED rule: a state type (disabled, hidden, off or on) with a compare type and up to
 * two compare values. Static helpers supply a default list of three rules and convert a single
 * rule to or from a JSON object string.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassLedState {
    public final static int LED_DISABLED = -1;
    public final static int LED_HIDE = -2;
    public final static int LED_OFF =0;
    public final static int LED_ON =1;

    public int stateType;
    public int compareType;
    public double compareValue1, compareValue2;


    public static ArrayList<ClassLedState> getLedDefaultStates() {
        ArrayList<ClassLedState> ledStates = new ArrayList<>();
        // Defaults: on with compareType 1, off with compareType 0, and hide with compareType 0 and
        // compareValue1 set to LED_HIDE (-2).
        ledStates.add(new ClassLedState(LED_ON, 1, 0, 0));
        ledStates.add(new ClassLedState(LED_OFF, 0, 0, 0));
        ledStates.add(new ClassLedState(LED_HIDE, 0, LED_HIDE, 0));
        return ledStates;
    }

    public ClassLedState(int stateType_, int compareType_, double compareValue1_, double compareValue2_) {
        stateType=stateType_;
        compareType = compareType_;
        compareValue1 = compareValue1_;
        compareValue2 = compareValue2_;
    }
    //--------------------------------------------------------------------------------------------------------------
    public static String ledStateToJsonString(ClassLedState ledState) {
        // A null rule gives an empty string instead of JSON.
        if (ledState == null) return "";
        JSONObject jGroup = new JSONObject();
        try {
            jGroup.put("stateType", ledState.stateType);
            jGroup.put("compareType", ledState.compareType);
            jGroup.put("compareValue1", ledState.compareValue1);
            jGroup.put("compareValue2", ledState.compareValue2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jGroup.toString();
    }


    public static ClassLedState jsonStringToLedState(String jsonString) {
        // This fallback (off, compareType 1, values 0) is returned for invalid input; fields
        // parsed before a failure keep their values, so with only compareValue1 missing, stateType
        // and compareType are read and both values stay 0.
        ClassLedState ledState = new ClassLedState(0,1,0,0);
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                ledState.stateType = obj.getInt("stateType");
                ledState.compareType = obj.getInt("compareType");
                ledState.compareValue1 = obj.getDouble("compareValue1");
                ledState.compareValue2 = obj.getDouble("compareValue2");
            } catch (Throwable t) {
            }
        }
        return ledState;
    }
}
