package com.lorvovik.virtuino_hmi;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ThingSpeak channel as a server. The eight channel fields are the V memory (pin 0 = field1).
 * At each refresh the last entry of the channel is read into memory; the values that widgets
 * write are uploaded together in one channel update, at most once per updateInternal. Text
 * commands (memory 101) go to the channel's TalkBack queue. The address is the server record's
 * ipAddress (for example api.thingspeak.com or http://127.0.0.1:8080); the channel, the keys and
 * the TalkBack ID come from thingSpeakSettings.
 */
public class ClassServerThingspeak extends ClassServer {
    public static final int FIELDS_COUNT = 8;
    long lastUploadTime = 0;
    int serverDisconnectAtempts = 0;
    /**
     * The commands of the upload in flight, removed from the buffer when the server accepts them.
     */
    ArrayList<ClassCommandMini> lastSendCommandsList = new ArrayList<>();

    public ClassServerThingspeak(int ID_) {
        super(ID_);
        serverIconsSetID = 2;
        virtualMemory_stateUnit = new ClassValueUnit[FIELDS_COUNT];
        for (int i = 0; i < FIELDS_COUNT; i++)
            virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
    }

    /**
     * Parses a ThingSpeak date such as "2024-05-01T10:20:30Z" or "2024-05-01T12:20:30+02:00" and
     * returns epoch milliseconds. Returns 0 if the text does not match.
     */
    public static long getUTCtoLocalDate(String utc) {
        if (utc == null) return 0;
        try {
            SimpleDateFormat zoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            Date date = zoneFormat.parse(utc);
            return date.getTime();
        } catch (ParseException e) {
        } catch (Exception e) {
        }
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(utc);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The base URL of the server: the ipAddress with http:// when it has no scheme, and without
     * a trailing slash.
     */
    private String getBaseUrl() {
        String url = ipAddress.trim();
        if (!url.startsWith("http")) url = "http://" + url;
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public void serverTick() {
        // Nothing is sent while waiting or while a reply is outstanding. Pending uploads take
        // priority over the periodic reading of the channel.
        if (wait | responseInActive) return;
        if (thingSpeakSettings == null) return;
        long timeNow = Calendar.getInstance().getTimeInMillis();
        // Writes to memories that ThingSpeak has not (anything but the fields and TalkBack) are
        // dropped.
        for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            if (cmd.commandType == 1) continue;
            if (cmd.memoryID != 100 & cmd.memoryID != 1001 & cmd.memoryID != 101) commandsBufferList.remove(i);
        }
        ClassCommandMini talkbackCommand = getFirstCommand(101);
        if (talkbackCommand != null && (errorResponses == 0 || timeNow > lastConnectionTime + refreshTime)) {
            sendTalkbackCommand(talkbackCommand);
            return;
        }
        long updateInterval = thingSpeakSettings.updateInternal;
        if (updateInterval <= 0) updateInterval = 15000;
        if (getFirstCommand(100) != null && timeNow > lastUploadTime + updateInterval) {
            send();
            return;
        }
        // refreshTime of this server type is kept in milliseconds.
        if (timeNow > lastConnectionTime + refreshTime) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            readLastEntry();
        }
    }

    /**
     * The first buffered write (commandType other than 1) of the given memory, or null.
     */
    private ClassCommandMini getFirstCommand(int memoryID) {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            if (cmd.commandType == 1) continue;
            if (memoryID == 100) {
                if ((cmd.memoryID == 100 | cmd.memoryID == 1001) & cmd.memoryIndex >= 0 & cmd.memoryIndex < FIELDS_COUNT)
                    return cmd;
            } else if (cmd.memoryID == memoryID) return cmd;
        }
        return null;
    }

    private boolean isWriteInBuffer(int field) {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            if (cmd.commandType != 1 & (cmd.memoryID == 100 | cmd.memoryID == 1001) & cmd.memoryIndex == field)
                return true;
        }
        return false;
    }

    /**
     * Uploads every buffered field value in one channel update.
     */
    @Override
    public void send() {
        lastSendCommandsList.clear();
        String query = "";
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            if (cmd.commandType == 1) continue;
            if (!((cmd.memoryID == 100 | cmd.memoryID == 1001) & cmd.memoryIndex >= 0 & cmd.memoryIndex < FIELDS_COUNT))
                continue;
            String value;
            if (cmd.commandText != null) value = cmd.commandText;
            else value = ActivityMain.doubleToString(cmd.commandValue);
            query += "&field" + (cmd.memoryIndex + 1) + "=" + encode(value);
            lastSendCommandsList.add(cmd);
        }
        if (lastSendCommandsList.size() == 0) return;
        long timeNow = Calendar.getInstance().getTimeInMillis();
        String url = getBaseUrl() + "/update?api_key=" + encode(thingSpeakSettings.writeApikey) + query;
        lastConnectionTime = timeNow;
        lastUploadTime = timeNow;
        new HttpRequestAsyncTask(url, null, HttpRequestAsyncTask.MODE_UPLOAD).execute();
    }

    /**
     * Adds a command to the channel's TalkBack queue. The command text is already URL-encoded;
     * memoryIndex is its position in the queue (0 = at the end).
     */
    private void sendTalkbackCommand(ClassCommandMini cmd) {
        lastSendCommandsList.clear();
        lastSendCommandsList.add(cmd);
        String text = cmd.commandText;
        if (text == null) text = ActivityMain.doubleToString(cmd.commandValue);
        String body = "api_key=" + encode(thingSpeakSettings.talkbackApiKey) + "&command_string=" + text;
        if (cmd.memoryIndex > 0) body += "&position=" + cmd.memoryIndex;
        String url = getBaseUrl() + "/talkbacks/" + encode(thingSpeakSettings.talkbackID) + "/commands.json";
        lastConnectionTime = Calendar.getInstance().getTimeInMillis();
        new HttpRequestAsyncTask(url, body, HttpRequestAsyncTask.MODE_TALKBACK).execute();
    }

    /**
     * Reads the last entry of the channel. The fields asked by the widgets are stored, or all
     * fields when readAllFiedsState is 1.
     */
    private void readLastEntry() {
        boolean[] fields = new boolean[FIELDS_COUNT];
        boolean anyField = false;
        for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            if (cmd.commandType != 1) continue;
            if ((cmd.memoryID == 100 | cmd.memoryID == 1001) & cmd.memoryIndex >= 0 & cmd.memoryIndex < FIELDS_COUNT) {
                fields[cmd.memoryIndex] = true;
                anyField = true;
            }
            commandsBufferList.remove(i);
        }
        if (thingSpeakSettings.readAllFiedsState == 1) {
            for (int i = 0; i < FIELDS_COUNT; i++) fields[i] = true;
            anyField = true;
        }
        lastConnectionTime = Calendar.getInstance().getTimeInMillis();
        if (!anyField) return;
        String url = getBaseUrl() + "/channels/" + encode(thingSpeakSettings.channelID) + "/feeds/last.json";
        if (thingSpeakSettings.readApiKey.length() > 0)
            url += "?api_key=" + encode(thingSpeakSettings.readApiKey);
        HttpRequestAsyncTask task = new HttpRequestAsyncTask(url, null, HttpRequestAsyncTask.MODE_READ);
        task.fields = fields;
        task.execute();
    }

    /**
     * Downloads the values of one field (1-8) of the channel and gives the reply text to the
     * callback on a background thread, or null on a failure. Dates are in milliseconds; 0 means
     * no start or end. limit 0 means the server's default count, average 0 no averaging (else
     * minutes), minValue and maxValue 1e-7 no limit, decimal -1 no rounding.
     */
    public void readServerValues_limmited(int fieldID, long startDate, long endDate, int limit, int average, double minValue, double maxValue, int decimal, final ClassServer.CallbackInterface callback) {
        String url = getBaseUrl() + "/channels/" + encode(thingSpeakSettings.channelID) + "/fields/" + fieldID + ".json";
        String query = "";
        if (thingSpeakSettings.readApiKey.length() > 0) query += "&api_key=" + encode(thingSpeakSettings.readApiKey);
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (startDate > 0) query += "&start=" + encode(utcFormat.format(new Date(startDate))).replace("+", "%20");
        if (endDate > 0) query += "&end=" + encode(utcFormat.format(new Date(endDate))).replace("+", "%20");
        if (limit > 0) query += "&results=" + limit;
        if (average > 0) query += "&average=" + average;
        if (minValue != 1e-7) query += "&min=" + ActivityMain.doubleToString(minValue);
        if (maxValue != 1e-7) query += "&max=" + ActivityMain.doubleToString(maxValue);
        if (decimal >= 0) query += "&round=" + decimal;
        if (query.length() > 0) url += "?" + query.substring(1);
        final String url_f = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = getRequest(url_f);
                if (callback != null) callback.onFinishResponse(reply);
            }
        }).start();
    }

    @Override
    public void disconnect(int resetServermemory) {
        super.disconnect(resetServermemory);
        lastSendCommandsList.clear();
    }

    /* Async task: one request to the server. The reply goes to the handler on the main thread. */
    private class HttpRequestAsyncTask extends AsyncTask<Void, Void, Void> {
        static final int MODE_READ = 0;
        static final int MODE_UPLOAD = 1;
        static final int MODE_TALKBACK = 2;
        private String url_IoT;
        private String body;
        private int mode;
        boolean[] fields = null;

        public HttpRequestAsyncTask(String url, String body_, int mode_) {
            super();
            // Set already at construction, so the tick sees a request in flight.
            responseInActive = true;
            url_IoT = url;
            body = body_;
            mode = mode_;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage = "";
            String requestReply;
            if (body == null) requestReply = getRequest(url_IoT);
            else requestReply = postRequest(url_IoT, body);
            responseHandler.obtainMessage(mode, 0, 0, new Object[]{requestReply, fields}).sendToTarget();
            return null;
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }

    Handler responseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Object[] data = (Object[]) msg.obj;
            String reply = (String) data[0];
            boolean[] fields = (boolean[]) data[1];
            boolean error = true;
            if (reply != null) {
                if (msg.what == HttpRequestAsyncTask.MODE_READ) error = !storeLastEntry(reply, fields);
                else if (msg.what == HttpRequestAsyncTask.MODE_UPLOAD) {
                    // The server answers the new entry ID, or 0 when it refuses the update.
                    long entryID = 0;
                    try {
                        entryID = Long.parseLong(reply.trim());
                    } catch (NumberFormatException e) {
                    }
                    error = entryID <= 0;
                } else error = !PublicVoids.isJSONValid(reply);
            }
            responseInActive = false;
            if (!error) {
                if (msg.what != HttpRequestAsyncTask.MODE_READ) clearLastSendCommandsFromBuffer();
                setStatusIconImage(6);
                errorResponses = 0;
                serverDisconnectAtempts = 0;
                if (serverCheckDisconnectPin >= 0) informDisconnectPin(0);
                Handler h = new Handler();
                h.postDelayed(clearServerOK, 400);
                lastConnectionTime = Calendar.getInstance().getTimeInMillis();
            } else {
                if (reply != null && reply.length() > 0) lastErrorMessage = reply;
                else if (lastErrorMessage == null || lastErrorMessage.length() == 0) lastErrorMessage = "error";
                errorResponses++;
                setStatusIconImage(1);//show error icon
                long timeNow = Calendar.getInstance().getTimeInMillis();
                // Only 1000 ms of the refresh period remain before the next try.
                lastConnectionTime = timeNow - refreshTime + 1000;
                if (serverCheckDisconnectPin >= 0) {
                    serverDisconnectAtempts++;
                    informDisconnectPin(serverDisconnectAtempts);
                }
                if (errorResponses >= ActivityMain.moreSettings.communicationAttempts) {//reset the commands due to repeated errors
                    if (msg.what != HttpRequestAsyncTask.MODE_READ) clearLastSendCommandsFromBuffer();
                    lastConnectionTime = timeNow;
                    if (ActivityMain.showErrorsLog()) {//save error
                        errorStatus = 3;
                        errorsBuffer += " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(timeNow) + " " + ActivityMain.timeWithSecsFormat.format(timeNow) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else {
                        errorStatus = 0;
                    }
                    setStatusIconImage(1);//turn on error icon
                    errorResponses = 0;//reset errors
                }
            }
            lastSendCommandsList.clear();
        }
    };

    private void clearLastSendCommandsFromBuffer() {
        for (int k = 0; k < lastSendCommandsList.size(); k++)
            commandsBufferList.remove(lastSendCommandsList.get(k));
    }

    /**
     * Stores the fields of the channel's last entry. A field with a write still waiting in the
     * buffer is not overwritten. Returns false if the reply is not an entry.
     */
    private boolean storeLastEntry(String reply, boolean[] fields) {
        if (!PublicVoids.isJSONValid(reply)) return false;
        try {
            JSONObject json = new JSONObject(reply);
            long date = 0;
            if (json.has("created_at")) date = getUTCtoLocalDate(json.getString("created_at"));
            for (int i = 0; i < FIELDS_COUNT; i++) {
                if (fields != null && !fields[i]) continue;
                String key = "field" + (i + 1);
                if (!json.has(key) || json.isNull(key)) continue;
                if (isWriteInBuffer(i)) continue;
                String text = json.getString(key).trim();
                set_V_textValue(i, text, date);
            }
            return true;
        } catch (JSONException e) {
            Log.e("thingspeak", "storeLastEntry error=" + e.getMessage());
            return false;
        }
    }

    /**
     * GET with a 10 s connect timeout and a 20 s read timeout. Returns the body, or null on a
     * failure or an HTTP error status.
     */
    public String getRequest(String urlIoT) {
        return httpRequest(urlIoT, null);
    }

    /**
     * POST of a form body, with the same timeouts and reply as getRequest.
     */
    public String postRequest(String urlIoT, String body) {
        return httpRequest(urlIoT, body);
    }

    private String httpRequest(String urlIoT, String body) {
        HttpURLConnection connection = null;
        try {
            if (!urlIoT.startsWith("http")) urlIoT = "http://" + urlIoT;
            connection = (HttpURLConnection) new URL(urlIoT).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                lastErrorMessage = "HTTP " + code;
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) result.write(buffer, 0, len);
            in.close();
            return result.toString("UTF-8");
        } catch (IOException e) {
            lastErrorMessage = e.getMessage();
            return null;
        } catch (Exception e) {
            lastErrorMessage = e.getMessage();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
