/*
 * Holds one entry of an MQTT upload list: the pin, mode and server of a value, its register
 * format, a min to max range, a decimal count and an upload-if-changed flag. The static pair
 * writes a list as a JSON array string and reads it back. lastValue and rangeFilter are not part
 * of that JSON, so parsed items start with their defaults, 0.0000001 and false.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentMqttUploaderItem extends ClassComponentBase {

    public int ID=-1;
    public int pin=0;
    public int pinMode=-1;
    public int serverID=1;
    public int registerFormat=100;
    public double minValue=0;
    public double maxValue=0;
    public int decimal=2;
    public int uploadIfChanged=0;
    public String description="";
    public double lastValue=0.0000001;
    public boolean rangeFilter=false;
    public int variablePin=0;


    public ClassComponentMqttUploaderItem() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static String mqttUploadItemsListToJsonString(ArrayList<ClassComponentMqttUploaderItem> list) {
        // A null list gives an empty string rather than "[]", while an empty list gives "[]".
        if(list==null) return "";
        JSONObject jGroup;
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jGroup = new JSONObject();
            ClassComponentMqttUploaderItem item = list.get(i);
            // Eleven keys are written. If one put throws, the catch skips jArray.put and that item
            // is dropped without notice.
            try {
                jGroup.put("ID", item.ID);
                jGroup.put("pin", item.pin);
                jGroup.put("pinMode", item.pinMode);
                jGroup.put("serverID", item.serverID);
                jGroup.put("registerFormat", item.registerFormat);
                jGroup.put("minValue", item.minValue);
                jGroup.put("maxValue", item.maxValue);
                jGroup.put("decimal", item.decimal);
                jGroup.put("uploadIfChanged", item.uploadIfChanged);
                jGroup.put("description", item.description);
                jGroup.put("variablePin", item.variablePin);
                jArray.put(jGroup);
            } catch (JSONException e) {
            }
        }
        return jArray.toString();
    }

    /**
     * Every key is required, because getInt, getDouble and getString throw when a key is missing.
     * The outer catch then ends the whole loop and returns only the items added before the failing
     * entry.
     */
    public static ArrayList<ClassComponentMqttUploaderItem> jsonStringToMqttUploadList(String jsonString) {
        ArrayList<ClassComponentMqttUploaderItem> list = new ArrayList<>();

        if (PublicVoids.isJSONValid(jsonString)) {

            try {
                JSONArray jArray = new JSONArray(jsonString);
                JSONObject jItem;
                ClassComponentMqttUploaderItem item;

                for (int i = 0; i <= jArray.length(); i++) {

                    item=new ClassComponentMqttUploaderItem();
                    jItem = jArray.getJSONObject(i);
                    item.ID=jItem.getInt("ID");
                    item.pin=jItem.getInt("pin");
                    item.pinMode=jItem.getInt("pinMode");
                    item.serverID=jItem.getInt("serverID");
                    item.registerFormat=jItem.getInt("registerFormat");
                    item.minValue=jItem.getDouble("minValue");
                    item.maxValue=jItem.getDouble("maxValue");
                    item.decimal=jItem.getInt("decimal");
                    item.uploadIfChanged=jItem.getInt("uploadIfChanged");
                    item.description=jItem.getString("description");
                    item.variablePin=jItem.getInt("variablePin");
                    list.add(item);

                }

            } catch (JSONException ex) {
            }catch (Exception ex) {
            }
        }

        return list;
    }
}
