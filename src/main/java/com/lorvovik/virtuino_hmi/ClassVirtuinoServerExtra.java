/*
 * Holds the extra settings for a Virtuino server connection and converts them to and from a flat
 * JSON object. The settings are an access key, an alternative address and port, three command
 * characters, a server type and three board IDs. The serializer and parser use the same key
 * strings, so a key renamed in one must be renamed in the other, or that field reloads as its
 * default.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassVirtuinoServerExtra {
    String key="1234";
    String alternativeIP="";
    int alternativePort=0;
    String char_command_separator="&";
    String char_value_prefix="=";
    String char_command_question="?";
    int serverType=3;  // 3= virtuino_hmi
    int boardID=0; // default 2560. Other boards have ID<0
    int boardID2=0; // default 2560. Other boards have ID<0
    int boardV5_ID=-10;

    public ClassVirtuinoServerExtra() {

    }


    /**
     * A null object gives an empty string, and if a put fails, the partly filled object is still
     * returned.
     */
    public static  String getVirtuinoServerExtraFromAsJsonString(ClassVirtuinoServerExtra obj) {
        if (obj==null) return "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("key",obj.key);
            jObject.put("alternativeIP",obj.alternativeIP);
            jObject.put("alternativePort",obj.alternativePort);
            jObject.put("char_command_separator",obj.char_command_separator);
            jObject.put("char_value_prefix",obj.char_value_prefix);
            jObject.put("char_command_question",obj.char_command_question);
            jObject.put("serverType",obj.serverType);
            Log.e("error","==================ClassToJson serverType="+obj.serverType);


            jObject.put("boardID",obj.boardID);
            jObject.put("boardID2",obj.boardID2);
            jObject.put("boardV5_ID",obj.boardV5_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString=jObject.toString();
        return jsonString;
    }

    public static  ClassVirtuinoServerExtra getVirtuinoServerExtraFromJsonString(String jsonString) {
        ClassVirtuinoServerExtra serverSettings=new ClassVirtuinoServerExtra();
        // JSON that fails the validity check or the parse returns a default instance.
        if (PublicVoids.isJSONValid(jsonString)==false) return serverSettings;
        JSONObject jObject =null;
        try {
            jObject = new JSONObject(jsonString);
        } catch (JSONException e) { }
        if (jObject==null) return serverSettings;
        // Each field before the board IDs has its own try, so a missing or mistyped key resets
        // only that field to its default.
        try {
            serverSettings.key = jObject.getString("key");
        } catch (JSONException ex) { }
        try {
            serverSettings.alternativeIP = jObject.getString("alternativeIP");
        } catch (JSONException ex) { }
        try {
            serverSettings.alternativePort = jObject.getInt("alternativePort");
        } catch (JSONException ex) { }
        try {
            serverSettings.char_command_separator = jObject.getString("char_command_separator");
        } catch (JSONException ex) { }
        try {
            serverSettings.char_value_prefix = jObject.getString("char_value_prefix");
        } catch (JSONException ex) { }
        try {
            serverSettings.char_command_question = jObject.getString("char_command_question");
        } catch (JSONException ex) { }


        try {
            serverSettings.serverType = jObject.getInt("serverType");
        } catch (JSONException ex) { }
        // The three board IDs share one try and are read in order, so the first missing key stops
        // the rest. If boardID2 is absent, boardID is loaded but boardID2 and boardV5_ID keep
        // their defaults.
        try {
            serverSettings.boardID = jObject.getInt("boardID");
            serverSettings.boardID2 = jObject.getInt("boardID2");
            serverSettings.boardV5_ID = jObject.getInt("boardV5_ID");
        } catch (JSONException ex) { }

        return serverSettings;
    }

}
