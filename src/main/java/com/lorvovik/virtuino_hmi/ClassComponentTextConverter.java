/*
 * Data holder for a text converter widget. It keeps a list of ClassTextConverterItem variables,
 * each with its own server, pin mode, pin, prefix, suffix and value type. The list is converted to
 * and from a JSON array string using matching key names.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentTextConverter extends ClassComponentBase {
    public int ID=-1;                  // autoincrement
    public int panelID=1;
    public int viewOrder=0;
    public int widgetType=0;
    public double x=0, y=0;
    public double sizeX=200;
    public double sizeY=60;
    public int serverID=1;
    public int pinMode= 1010;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=3;
    public long refreshTime=0;
    public int type=0;
    public int lockMove=0;
    public ArrayList<ClassTextConverterItem> variables=new ArrayList<>();

    /**
     * Writes six keys per variable in list order; a variable whose put throws is logged and
     * skipped.
     */
    public static String listToJsonString(ArrayList<ClassTextConverterItem> list) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassTextConverterItem item = list.get(i);
            try {
                jGroup.put("serverID", item.serverID);
                jGroup.put("pinMode", item.pinMode);
                jGroup.put("pin", item.pin);
                jGroup.put("prefix", item.prefix);
                jGroup.put("suffix", item.suffix);
                jGroup.put("valueType", item.valueType);
                jArray.put(jGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArray.toString();
    }
    /**
     * Every key is optional: each is read in its own try, so a missing or wrongly typed key leaves
     * that ClassTextConverterItem field at its default. Only an element that is not an object ends
     * the loop, and the variables added before it are kept. Input that PublicVoids.isJSONValid
     * rejects gives an empty list.
     */
    public static ArrayList<ClassTextConverterItem> jsonStringToList(String jsonString) {
        ArrayList<ClassTextConverterItem> List=new ArrayList<>();
        if (!PublicVoids.isJSONValid(jsonString)) return List;
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i <= jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                ClassTextConverterItem item=new ClassTextConverterItem();
                try { item.serverID = jItem.getInt("serverID"); }catch (JSONException e) {}
                try { item.pinMode  = jItem.getInt("pinMode"); }catch (JSONException e) {}
                try { item.pin = jItem.getInt("pin"); }catch (JSONException e) {}
                try { item.prefix = jItem.getString("prefix"); } catch (JSONException e) {}
                try { item.suffix = jItem.getString("suffix"); } catch (JSONException e) {}
                try { item.valueType = jItem.getInt("valueType"); }catch (JSONException e) {}
                List.add(item);
            }
        } catch (JSONException e) {
        }
        return List;
    }
}
