/*
 * Holds the settings for one ThingSpeak-style channel connection (channel ID, read and write API
 * keys, talkback ID and key, update interval, and whether all fields or only pin fields are read)
 * and converts them to and from a flat JSON object. The serializer writes each field under a fixed
 * key and the parser reads the same keys back. Both key lists must therefore stay in step, odd
 * spellings included, or saved settings silently fall back to defaults.
 */
package com.lorvovik.virtuino_hmi;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassThingspeakServerExtra {
    String channelID="";
    String readApiKey="";
    String writeApikey="";
    String talkbackID="";
    String talkbackApiKey="";
    long updateInternal=15000;
    int readAllFiedsState=0;              // 0=read only pin fields,  1=read all fields
    public ClassThingspeakServerExtra() {

    }



    /**
     * A null object gives an empty string. Otherwise each field goes under its key, and if a put
     * throws, the object built so far is still returned.
     */
    public static  String getThingspeakServerExtraFromAsJsonString(ClassThingspeakServerExtra obj) {
        if (obj==null) return "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("channelID",obj.channelID);
            jObject.put("readApiKey",obj.readApiKey);
            jObject.put("writeApikey",obj.writeApikey);
            jObject.put("talkbackID",obj.talkbackID);
            jObject.put("talkbackApiKey",obj.talkbackApiKey);
            jObject.put("updateInternal",obj.updateInternal);
            jObject.put("readAllFiedsState",obj.readAllFiedsState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString=jObject.toString();
        return jsonString;
    }

    /**
     * Starts from a default instance, so JSON that fails the validity check or the parse returns
     * pure defaults.
     */
    public static  ClassThingspeakServerExtra getThingspeakServerExtraFromJsonString(String jsonString) {
        ClassThingspeakServerExtra serverSettings=new ClassThingspeakServerExtra();
        if (PublicVoids.isJSONValid(jsonString)==false) return serverSettings;
        JSONObject jObject =null;
        try {
            jObject = new JSONObject(jsonString);
        } catch (JSONException e) { }
        if (jObject==null) return serverSettings;
        // Each key is read in its own try, so a missing or wrongly typed key leaves only that
        // field at its default; e.g. JSON lacking "talkbackID" still loads the other six fields.
        try {
            serverSettings.channelID = jObject.getString("channelID");
        } catch (JSONException ex) { }
        try {
            serverSettings.readApiKey = jObject.getString("readApiKey");
        } catch (JSONException ex) { }
        try {
            serverSettings.writeApikey = jObject.getString("writeApikey");
        } catch (JSONException ex) { }
        try {
            serverSettings.talkbackID = jObject.getString("talkbackID");
        } catch (JSONException ex) { }
        try {
            serverSettings.talkbackApiKey = jObject.getString("talkbackApiKey");
        } catch (JSONException ex) { }
        try {
            serverSettings.updateInternal = jObject.getLong("updateInternal");
        } catch (JSONException ex) { }
        try {
            serverSettings.readAllFiedsState = jObject.getInt("readAllFiedsState");
        } catch (JSONException ex) { }
        return serverSettings;
    }

}
