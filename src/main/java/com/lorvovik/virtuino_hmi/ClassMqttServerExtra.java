/*
 * Carries the optional settings for one MQTT server connection (credentials, client ID,
 * keep-alive, flags, last-will data and SSL file names) and converts them to and from a JSON
 * string. When saving, the contents of each named SSL file are read from the SSL folder on
 * external storage and embedded in the JSON as keys file1 to file5. When loading, the fields are
 * restored first, and then each embedded file whose name field is non-empty is written into the
 * app's cache directory through byteArrayToFile. Loading therefore needs ActivityMain.appContext
 * to be set, and it writes files as a side effect.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra parameters used in MQTT servers
 */
public class ClassMqttServerExtra {

    String mqttUsername="";
    String mqttPassword="";
    /**
     * The misspelled name is also the JSON key on both sides, so renaming the field without
     * keeping the key "cliendID" would stop existing JSON from filling it.
     */
    String cliendID="Virtuino";
    /**
     * Kept as a long and read back with getLong, so the default of 120 survives any JSON that
     * lacks the key.
     */
    long keepAlive=120; //seconds
    int cleanSeason=0;  //0=false, 1=true
    int encryptionSSL=0; //0=false, 1=true
    int encryptionType=1;
    int mqtt3_1=0; // 0=connect without MQTT 3.1 protocol,  1= connect with MQTT 3.1 protocol
    int useWebsockets=0; //0=false, 1=true
    String lastWillTopic="";    //MQTT Last Will And Testament: optional topic
    String lastWillMessage="";  //MQTT Last Will And Testament: optional message
    int lastWillQoS=0;          //MQTT Last Will And Testament: QoS
    int lastWillRetain=0;       //MQTT Last Will And Testament: retain flag

    //These  filenames depends on the selected encryption mode
    String ca_filename=""; //name of the CA certificate file (in PEM format) stored in SSL folder
    String client_certificate_filename="";//name of the client certificate file (in PEM format) stored in SSL folder
    String client_keyStrore_filename="";//name of the  client keystore file (in PKCS12 format) stored in SSL folder
    String keyStrore_password="";//Pin for keystore decryption

    String keyStrore_filename="";//name of the  keystore PKCS12 file stored in SSL folder
    String trusted_keyStrore_password="";      //Pin for trusted keystore decryption
    String ca_filename2="";  //name of the second CA certificate file (in PEM format) stored in SSL folder


    /**
     * Returns "" for null; otherwise every field is written under its own name, plus file1 to
     * file5 holding the contents of the files named by ca_filename, client_certificate_filename,
     * client_keyStrore_filename, keyStrore_filename and ca_filename2, in that order. If a put
     * throws, the error is logged and the keys written so far are still returned.
     */
    public static String getMqttServerExtraFromAsJsonString(ClassMqttServerExtra mqttServerExtra){
        if(mqttServerExtra==null)return  "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mqttUsername", mqttServerExtra.mqttUsername);
            jObject.put("mqttPassword", mqttServerExtra.mqttPassword);
            jObject.put("cliendID", mqttServerExtra.cliendID);
            jObject.put("keepAlive", mqttServerExtra.keepAlive);
            jObject.put("cleanSeason", mqttServerExtra.cleanSeason);
            jObject.put("encryptionSSL",mqttServerExtra.encryptionSSL);
            jObject.put("encryptionType", mqttServerExtra.encryptionType);
            jObject.put("mqtt3_1", mqttServerExtra.mqtt3_1);
            jObject.put("useWebsockets", mqttServerExtra.useWebsockets);
            jObject.put("lastWillTopic", mqttServerExtra.lastWillTopic);
            jObject.put("lastWillMessage", mqttServerExtra.lastWillMessage);
            jObject.put("lastWillQoS", mqttServerExtra.lastWillQoS);
            jObject.put("lastWillRetain", mqttServerExtra.lastWillRetain);
            jObject.put("ca_filename", mqttServerExtra.ca_filename);
            jObject.put("client_certificate_filename", mqttServerExtra.client_certificate_filename);
            jObject.put("client_keyStrore_filename", mqttServerExtra.client_keyStrore_filename);
            jObject.put("keyStrore_password", mqttServerExtra.keyStrore_password);
            jObject.put("keyStrore_filename", mqttServerExtra.keyStrore_filename);
            jObject.put("trusted_keyStrore_password", mqttServerExtra.trusted_keyStrore_password);
            jObject.put("ca_filename2", mqttServerExtra.ca_filename2);


            // An empty name skips the file read entirely, so no file1 key is produced and the
            // reader will not try to restore a file.
            if(mqttServerExtra.ca_filename.length()>0) {
                // The path is built by plain concatenation with no separator added here, so
                // ActivityMain.ssl_folder must carry its own separators around the folder name.
                String sslPath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.ca_filename;
                byte[] f1 = PublicVoids.getFileAsByteArray(sslPath1);
                // In org.json, putting null removes the key, so an empty name or an unreadable
                // file leaves no fileN entry at all. Each byte becomes one ISO-8859-1 char, and the
                // reader turns it back with that same charset, so binary files survive.
                if (f1 != null)jObject.put("file1",new String(f1, StandardCharsets.ISO_8859_1)); else jObject.put("file1",null);
            }else jObject.put("file1",null);
            if(mqttServerExtra.client_certificate_filename.length()>0) {
                String sslPath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.client_certificate_filename;
                byte[] f2 = PublicVoids.getFileAsByteArray(sslPath2);
                if (f2 != null) jObject.put("file2",new String(f2, StandardCharsets.ISO_8859_1)); else jObject.put("file2",null);
            }else jObject.put("file2",null);
            if (mqttServerExtra.client_keyStrore_filename.length() > 0) {
                String sslPath3 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.client_keyStrore_filename;
                byte[] f3 = PublicVoids.getFileAsByteArray(sslPath3);
                if (f3 != null) jObject.put("file3",new String(f3, StandardCharsets.ISO_8859_1)); else jObject.put("file3",null);
            }else jObject.put("file3",null);

            if(mqttServerExtra.keyStrore_filename.length()>0) {
                String sslPath4 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.keyStrore_filename;
                byte[] f4 = PublicVoids.getFileAsByteArray(sslPath4);
                if (f4 != null) jObject.put("file4",new String(f4, StandardCharsets.ISO_8859_1)); else jObject.put("file4",null);
            } else  jObject.put("file4",null);
            if(mqttServerExtra.ca_filename2.length()>0) {
                String sslPath5 = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + mqttServerExtra.ca_filename2;
                byte[] f5 = PublicVoids.getFileAsByteArray(sslPath5);
                if (f5 != null) jObject.put("file5",new String(f5, StandardCharsets.ISO_8859_1)); else jObject.put("file5",null);
            }else  jObject.put("file5",null);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error","========store to jsonObject error=="+e.getMessage());
        }
        // Also reached after a JSONException, in which case the string holds only the keys put
        // before the failure.
        return jObject.toString();
    }

    /**
     * Starts from a default object and overwrites only the fields whose keys parse, so invalid or
     * partial JSON still yields a usable object. The embedded files are written only after all
     * name fields are read, because each write depends on its name being non-empty.
     */
    public static ClassMqttServerExtra getMqttServerExtraFromJsonString(String jsonData) {
        ClassMqttServerExtra serverSettings = new ClassMqttServerExtra();
        // Invalid input returns all defaults and writes no files.
        if (PublicVoids.isJSONValid(jsonData) == false) return serverSettings;
        JSONObject jObject = null;

        try {
            jObject = new JSONObject(jsonData);
        } catch (JSONException e) {
        }
        // Covers JSON that passes isJSONValid but is not an object, such as an array, where the
        // constructor throws and jObject stays null.
        if (jObject == null) return serverSettings;
        // Each key has its own try block, so a missing or wrongly typed key keeps that field's
        // default and does not stop the fields after it.
        try {
            serverSettings.mqttUsername = jObject.getString("mqttUsername");
        } catch (JSONException e) {
        }
        try {
            serverSettings.mqttPassword = jObject.getString("mqttPassword");
        } catch (JSONException e) {
        }
        try {
            serverSettings.cliendID = jObject.getString("cliendID");
        } catch (JSONException e) {
        }
        try {
            serverSettings.keepAlive = jObject.getLong("keepAlive");
        } catch (JSONException e) {
        }
        try {
            serverSettings.cleanSeason = jObject.getInt("cleanSeason");
        } catch (JSONException e) {
        }
        try {
            serverSettings.encryptionSSL = jObject.getInt("encryptionSSL");
        } catch (JSONException e) {
        }
        try {
            serverSettings.encryptionType = jObject.getInt("encryptionType");
        } catch (JSONException e) {
        }
        try {
            serverSettings.mqtt3_1 = jObject.getInt("mqtt3_1");
        } catch (JSONException e) {
        }
        try {
            serverSettings.useWebsockets = jObject.getInt("useWebsockets");
        } catch (JSONException e) {
        }
        try {
            serverSettings.lastWillTopic = jObject.getString("lastWillTopic");
        } catch (JSONException e) {
        }
        try {
            serverSettings.lastWillMessage = jObject.getString("lastWillMessage");
        } catch (JSONException e) {
        }
        try {
            serverSettings.lastWillQoS = jObject.getInt("lastWillQoS");
        } catch (JSONException e) {
        }
        try {
            serverSettings.lastWillRetain = jObject.getInt("lastWillRetain");
        } catch (JSONException e) {
        }
        try {
            serverSettings.ca_filename = jObject.getString("ca_filename");
        } catch (JSONException e) {
        }
        try {
            serverSettings.client_certificate_filename = jObject.getString("client_certificate_filename");
        } catch (JSONException e) {
        }
        try {
            serverSettings.client_keyStrore_filename = jObject.getString("client_keyStrore_filename");
        } catch (JSONException e) {
        }
        try {
            serverSettings.keyStrore_password = jObject.getString("keyStrore_password");
        } catch (JSONException e) {
        }
        try {
            serverSettings.keyStrore_filename = jObject.getString("keyStrore_filename");
        } catch (JSONException e) {
        }
        try {
            serverSettings.trusted_keyStrore_password = jObject.getString("trusted_keyStrore_password");
        } catch (JSONException e) {
        }
        try {
            serverSettings.ca_filename2 = jObject.getString("ca_filename2");
        } catch (JSONException e) {
        }


        // A name with no matching fileN key (the writer leaves the key out when the source file
        // was unreadable) makes getString throw; this is logged and no file is written for that
        // name.
        if (serverSettings.ca_filename.length()>0)try {
            Log.e("error","---------load File1");
            // Turns each char back into one byte with the same charset the writer used; for
            // example a byte 0xC3 was stored as char U+00C3 and comes back as 0xC3, so PEM and
            // PKCS12 content is restored byte for byte.
            byte[] data =jObject.getString("file1").getBytes(StandardCharsets.ISO_8859_1);
            Log.e("error","---------load File1 data="+data.length);
            // The restored file goes into the cache directory under the stored name, not into the
            // SSL folder the writer read from.
            byteArrayToFile(ActivityMain.appContext,serverSettings.ca_filename,data);
        } catch (JSONException e) {Log.e("error","========1 error=="+e.getMessage()); }
        if (serverSettings.client_certificate_filename.length()>0)try {
            byte[] data =jObject.getString("file2").getBytes(StandardCharsets.ISO_8859_1);
            Log.e("error","---------load File2 data="+data.length);
            byteArrayToFile(ActivityMain.appContext,serverSettings.client_certificate_filename,data);
        } catch (JSONException e) {Log.e("error","========2 error=="+e.getMessage());}
        if (serverSettings.client_keyStrore_filename.length()>0)try {
            byte[] data =jObject.getString("file3").getBytes(StandardCharsets.ISO_8859_1);
            Log.e("error","---------load File3 data="+data.length);
            byteArrayToFile(ActivityMain.appContext,serverSettings.client_keyStrore_filename,data);
        } catch (JSONException e) {Log.e("error","========3 error=="+e.getMessage());}
        if (serverSettings.keyStrore_filename.length()>0)try {
            byte[] data =jObject.getString("file4").getBytes(StandardCharsets.ISO_8859_1);
            Log.e("error","---------load File4 data="+data.length);
            byteArrayToFile(ActivityMain.appContext,serverSettings.keyStrore_filename,data);
        } catch (JSONException e) {Log.e("error","========4 error=="+e.getMessage());}
        if (serverSettings.ca_filename2.length()>0)try {
            Log.e("error","---------load File1");
            byte[] data =jObject.getString("file5").getBytes(StandardCharsets.ISO_8859_1);
            Log.e("error","---------load File1 data="+data.length);
            byteArrayToFile(ActivityMain.appContext,serverSettings.ca_filename2,data);
        } catch (JSONException e) {Log.e("error","========1 error=="+e.getMessage());}

        return serverSettings;
    }

    /**
     * Writes data to a file named fileName inside the app cache directory, replacing any existing
     * content, because FileOutputStream truncates. Any I/O error is printed and swallowed, so the
     * caller cannot tell whether the write happened.
     */
    private static void byteArrayToFile(Context context,String fileName, byte[] data) {
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, fileName);
        try {
            // Canonical paths resolve "..", "." and symbolic links, so the check below compares
            // the real target location with the real cache directory.
            String basePath = cacheDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator means only entries strictly inside the cache directory pass.
            // For example, with base /data/cache, a name of "../x.pem" resolves to /data/x.pem and
            // is rejected, and a sibling such as /data/cache2/x would also fail, although it
            // starts with /data/cache.
            if (!filePath.startsWith(basePath + File.separator)) {
                Log.e("error","========invalid file name=="+fileName);
                return;
            }
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(data);
                System.out.println("Write bytes to file.");
            } finally {
                // Closing in finally releases the file handle even when write throws; the
                // exception still propagates to the outer catch.
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
