/*
 * Holds extra Modbus server settings: an alternative IP and port, a timeout, a pause, per-server
 * unit defaults and a unit list. It converts them to and from JSON. Writing puts each field under
 * its own key and stores the unit list as JSON array text inside a string value. Reading starts
 * from the field defaults and overwrites only keys that parse, so missing or mistyped keys keep
 * their defaults. Units read back take the server's forPLC and registersOrder when they lack their
 * own.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModbusClassServerExtra {
    String alternativeIP="";
    int alternativePort =0;
    /**
     * These defaults survive whenever a key is absent; e.g. reading "{}" gives a 500 timeout and a
     * 10 pause.
     */
    long socetTimeout = 500;
    long pauseAfterRequest = 10;
    int forPLC=0;
    int registersOrder=0;
    int addressSize=0;
    int lastUnitIndex =1;
    ArrayList<ModbusClassUnit>unitList =new ArrayList<>();

    public static String getModbusServerExtraFromAsJsonString(ModbusClassServerExtra extra) {
        // A null settings object is written as an empty string rather than JSON.
        if (extra==null)return "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("alternativeIP", extra.alternativeIP);
            jObject.put("alternativePort", extra.alternativePort);
            jObject.put("socetTimeout", extra.socetTimeout);
            jObject.put("pauseAfterRequest", extra.pauseAfterRequest);
            jObject.put("forPLC", extra.forPLC);
            jObject.put("registersOrder", extra.registersOrder);
            jObject.put("addressSize", extra.addressSize);
            jObject.put("lastUnitIndex", extra.lastUnitIndex);

            // The unit list is nested as a string, not an array, so the reader must getString it
            // and parse it a second time.
            String unitListStr = unitListToJsonString(extra.unitList);
            jObject.put("unitList", unitListStr );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }

    public static ModbusClassServerExtra getModbusServerExtraFromJsonString(String jsonString) {
        ModbusClassServerExtra serverSettings = new ModbusClassServerExtra();
        // Input that is not valid JSON yields a settings object with all defaults, never null.
        if (!PublicVoids.isJSONValid(jsonString)) return serverSettings;

        JSONObject jObject= null;
        try {
            jObject = new JSONObject(jsonString);
        } catch (JSONException e) {}
        if (jObject== null) return serverSettings;

        // Each key is read in its own try, so one bad key does not discard the others.
        try{
            serverSettings.alternativeIP=jObject.getString("alternativeIP");
        }catch (JSONException e) {}

        try{
            serverSettings.alternativePort =jObject.getInt("alternativePort");
        }catch (JSONException e) {}

        try{
            serverSettings.socetTimeout =jObject.getLong("socetTimeout");
        }catch (JSONException e) {}

        try{
            serverSettings.pauseAfterRequest =jObject.getLong("pauseAfterRequest");
        }catch (JSONException e) {}

        try{
            serverSettings.forPLC =jObject.getInt("forPLC");
        }catch (JSONException e) {}

        try{
            serverSettings.registersOrder =jObject.getInt("registersOrder");
        }catch (JSONException e) {}

        try{
            serverSettings.addressSize=jObject.getInt("addressSize");
        }catch (JSONException e) {}

        try{
            serverSettings.lastUnitIndex =jObject.getInt("lastUnitIndex");
        }catch (JSONException e) {}

        try{
            String unitsList=jObject.getString("unitList");
            // forPLC and registersOrder are read earlier, so units inherit the values loaded
            // above, or the defaults.
            serverSettings.unitList=getUnitListFromJsonString(unitsList,serverSettings.forPLC,serverSettings.registersOrder);
        }catch (JSONException e) {}

        return serverSettings;
    }

    public static String unitListToJsonString(ArrayList<ModbusClassUnit>list){
        try {
            JSONArray jArry=new JSONArray();
            for (int i=0;i<list.size();i++) {
                ModbusClassUnit unit = list.get(i);
                JSONObject jObjd= new JSONObject();

                jObjd.put("unitIndex", unit.index);
                jObjd.put("unitID", unit.unitID);
                jObjd.put("name", unit.name);
                jObjd.put("isEnabled", unit.isEnabled);
                jObjd.put("forPLC", unit.forPLC);
                jObjd.put("registersOrder", unit.registersOrder);
                jObjd.put("addressSize", unit.addressSize);
                jObjd.put("bytesOrder", unit.bytesOrder);

                jArry.put(jObjd);
            }

            String str=jArry.toString();
            return str;
        } catch (JSONException e) {
            // Any failure while building the array yields an empty string.
            return "";
        }
    }

    /**
     * Parses a JSON array of unit objects. unitIndex, unitID and name are required; isEnabled
     * defaults to true, bytesOrder to 0, and forPLC and registersOrder to the server values passed
     * in.
     */
    public static ArrayList<ModbusClassUnit>getUnitListFromJsonString(String jString,int forPLC,int registersOrder){
        ArrayList<ModbusClassUnit>list=new ArrayList<>();

        // Any JSONException on the array or on a required key stops parsing and returns the units
        // added so far.
        try {
            JSONArray jArray=new JSONArray(jString);
            for (int i=0;i<=jArray.length();i++){
                JSONObject jItem=jArray.getJSONObject(i);
                int index=jItem.getInt("unitIndex");
                int unitID=jItem.getInt("unitID");
                String name=jItem.getString("name");


                boolean isEnabled=true;
                // Optional keys sit in their own try, so a missing one falls back to its default
                // instead of ending the parse.
                try{isEnabled=jItem.getBoolean("isEnabled");}catch (JSONException e){}
                int forPLC_=forPLC;
                try{forPLC_=jItem.getInt("forPLC");}catch (JSONException e){}
                int registersOrder_=registersOrder;
                try{registersOrder_=jItem.getInt("registersOrder");}catch (JSONException e){}
                int bytesOrder=0;
                try{bytesOrder=jItem.getInt("bytesOrder");}catch (JSONException e){}

                list.add(new ModbusClassUnit(index,unitID,name,isEnabled,forPLC_,registersOrder_,bytesOrder));
            }
        } catch (JSONException e) {
        }

        return list;
    }

}
