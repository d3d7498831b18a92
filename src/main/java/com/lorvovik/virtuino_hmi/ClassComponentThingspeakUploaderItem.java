/*
 * Holds the settings for one value uploaded to a Thingspeak field: field ID, pin, pin mode, server
 * ID, register format, range, decimals, an upload-on-change flag and a description. It also
 * converts lists of these items to and from a JSON array string. The two static methods mirror
 * each other: the writer puts ten named keys per item and the reader expects the same ten keys, so
 * renaming a key in one needs the same change in the other. lastValue and rangeFilter are not
 * among those keys, so after a round trip they fall back to their defaults.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentThingspeakUploaderItem  extends ClassComponentBase{

    public int fieldID=0;

    public int pin=0;// Value
    public int pinMode=-1;// Value mode

    public int serverID=1;
    public int registerFormat=100;

    public double minValue=0;
    public double maxValue=0;

    public int decimal=2;

    public int uploadIfChanged=0;//0=always upload value,  1=upload value only if the value changes
    public String description="";

    public double lastValue = 1e-07;
    public boolean rangeFilter=false;



    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Gets Thingspeak upload field Items and creates a JSon string
     */
    public static String thingspeakUploadItemsListToJsonString(ArrayList<ClassComponentThingspeakUploaderItem> uploadItems){
        // A null list gives an empty string, not "[]".
        if(uploadItems==null) return "";
        JSONArray jArray = new JSONArray();
        for(int i=0; i<uploadItems.size();i++){
            JSONObject jGroup = new JSONObject();
            ClassComponentThingspeakUploaderItem item=uploadItems.get(i);
            // A JSONException while filling one object skips only that item; the loop carries on
            // with the rest.
            try {

                jGroup.put("fieldID", item.fieldID);
                jGroup.put("pin", item.pin);
                jGroup.put("pinMode", item.pinMode);
                jGroup.put("serverID", item.serverID);
                jGroup.put("registerFormat", item.registerFormat);
                jGroup.put("minValue", item.minValue);
                jGroup.put("maxValue", item.maxValue);
                jGroup.put("decimal", item.decimal);
                jGroup.put("uploadIfChanged", item.uploadIfChanged);
                jGroup.put("description", item.description);

                jArray.put(jGroup);
            } catch (JSONException jse){
            }

        }
        return jArray.toString();
    }


    /**
     * Converts a JSon string to a thingspeak upload item list
     */
    public static ArrayList<ClassComponentThingspeakUploaderItem> jsonStringToThingspeakUploadList(String jsonItemsString){
        // The list is created before any parsing, so invalid input gives an empty list. An
        // exception partway through keeps the items already added, because both catches fall
        // through to the return.
        ArrayList<ClassComponentThingspeakUploaderItem> list= new ArrayList<>();
        if(PublicVoids.isJSONValid(jsonItemsString)){
            try {
                JSONArray jArray = new JSONArray(jsonItemsString);
                for(int i=0; i<=jArray.length(); i++){
                    ClassComponentThingspeakUploaderItem item= new ClassComponentThingspeakUploaderItem();
                    // Every key is read with a strict getter, so an object missing any of the ten
                    // keys throws and ends the loop; objects after it are not read.
                    JSONObject obj = jArray.getJSONObject(i);
                    item.fieldID = obj.getInt("fieldID");
                    item.pin = obj.getInt("pin");
                    item.pinMode = obj.getInt("pinMode");
                    item.serverID = obj.getInt("serverID");
                    item.registerFormat = obj.getInt("registerFormat");
                    item.minValue = obj.getDouble("minValue");
                    item.maxValue= obj.getDouble("maxValue");
                    item.decimal = obj.getInt("decimal");
                    item.uploadIfChanged = obj.getInt("uploadIfChanged");
                    item.description = obj.getString("description");
                    list.add(item);
                }

            } catch (JSONException e) {
            }
            catch (Exception e) {
            }
        }
        return list;
    }


}
