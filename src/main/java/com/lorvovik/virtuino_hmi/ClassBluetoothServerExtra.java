/*
 * Holds per-server Bluetooth connection settings and converts them to and from a JSON string. Both
 * directions use the same key names, so a value written by the serializer reads back field by
 * field. Parsing falls back to this class's initial field values whenever the input is invalid or
 * a key is missing.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassBluetoothServerExtra {
    String macAddress = "";
    String deviceName = "";
    /**
     * These initial values are what the parser returns for fields it cannot read.
     */
    int libraryID=3;
    int boardID=0;
    int boardID2=0;
    int boardV5_ID=-1;
    int serverAtemptsPin=2;
    int connectionType=0;
    int allowUserSelect=0;
    int connectionMode=0;

    public static String getBluetoothServerExtraFromAsJsonString(ClassBluetoothServerExtra settings) {
        // A null settings object gives an empty string instead of JSON.
        if(settings==null)return "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("macAddress", settings.macAddress);
            jObject.put("deviceName", settings.deviceName);
            jObject.put("libraryID", settings.libraryID);
            jObject.put("boardID", settings.boardID);
            jObject.put("boardID2", settings.boardID2);
            jObject.put("boardV5_ID", settings.boardV5_ID);
            jObject.put("serverAtemptsPin", settings.serverAtemptsPin);
            jObject.put("connectionType", settings.connectionType);
            jObject.put("allowUserSelect", settings.allowUserSelect);
            jObject.put("connectionMode", settings.connectionMode);
            Log.e("error","================= class to json connectionType="+settings.connectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put throws, the keys added before the failure are still returned.
        return jObject.toString();

    }

    public static ClassBluetoothServerExtra getBluetoothServerExtraFromJsonString(String jsonExtra) {
        Log.e("error","================= json to class 1");
        ClassBluetoothServerExtra serverSettings = new ClassBluetoothServerExtra();
        // Invalid or unparsable text returns a settings object holding only the initial values.
        if(!PublicVoids.isJSONValid(jsonExtra))return serverSettings;
        JSONObject jObject = null;
        try {jObject = new JSONObject(jsonExtra); } catch (JSONException e) {jObject = null;}
        if (jObject == null) return serverSettings;
        // Keys are read in order, and getString or getInt throw on a missing key, which is
        // swallowed: JSON lacking "boardID2" keeps the parsed macAddress, deviceName, libraryID
        // and boardID, while boardID2 onward keep their initial values (boardV5_ID -1,
        // serverAtemptsPin 2).
        try {
            Log.e("error","====@@@@@ json to class 2");
            serverSettings.macAddress = jObject.getString("macAddress");
            Log.e("error","====@@@@@ json to class 3");
            serverSettings.deviceName = jObject.getString("deviceName");
            serverSettings.libraryID = jObject.getInt("libraryID");
            serverSettings.boardID = jObject.getInt("boardID");
            Log.e("error","====@@@@@ json to class 4");
            serverSettings.boardID2 = jObject.getInt("boardID2");
            serverSettings.boardV5_ID = jObject.getInt("boardV5_ID");
            serverSettings.serverAtemptsPin = jObject.getInt("serverAtemptsPin");
            serverSettings.connectionType = jObject.getInt("connectionType");
            Log.e("error","====@@@@@ json to class 5");
            serverSettings.allowUserSelect = jObject.getInt("allowUserSelect");
            serverSettings.connectionMode = jObject.getInt("connectionMode");
            Log.e("error","==================json to class boardID="+serverSettings.boardID);
            Log.e("error","==================json to class boardID2="+serverSettings.boardID2);
            Log.e("error","==================json to class libraryID="+serverSettings.libraryID);
            Log.e("error","==================json to class boardV5_ID="+serverSettings.boardV5_ID);
        } catch (JSONException e) {
        }
        return serverSettings;
    }
}
