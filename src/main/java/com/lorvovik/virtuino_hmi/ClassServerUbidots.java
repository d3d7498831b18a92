/*
 * Links the app's virtual pins to an HTTP IoT service that exposes /variables/{id}/values and
 * collections/values endpoints, acting as a ClassServer driven by repeated serverTick calls. Each
 * tick does one of two things: it posts every buffered write command as one JSON array, or it
 * takes one info command and GETs the latest value of that variable. Requests run in AsyncTasks,
 * which pass the reply to a Handler that updates V memory, the status icon, the error counters and
 * the command buffer. responseInActive stays set while a request is in flight, so ticks never
 * overlap requests. lastSendCommandsList and lastSendvariableJsonArray record what the last post
 * carried, so the reply can be matched to it by index and only those commands removed.
 * getServerData separately downloads a variable's history into a statistics database behind a
 * progress dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServerUbidots extends ClassServer {
    /**
     * Minimum gap in ms between posts, measured from lastSetConnectionTime. For example, a reply
     * handled at t=1000 lets the next post start only after t=1500.
     */
    private int delayAfterRequest=500;//this delay applies to ubidots setCommand
    /**
     * Set when a post starts and again when its reply is handled. It is used only for the post
     * gap; the inherited lastConnectionTime drives the refresh cadence instead.
     */
    long lastSetConnectionTime=0;
    int waitTick=0;
    long lastSavedTime=0;
    /**
     * Latest value read for each pin. A unit whose ID is -1 means nothing has been read for that
     * pin, and getLastValue returns null for it.
     */
    public ClassStatUnit[] virtualMemoryUnit=new ClassStatUnit[ActivityMain.numberOfAnalogMemoryValues];
    /**
     * Filled by getSendVariablesAsJsonArray in the same order as the posted array.
     * clearLastSendCommandsFromBuffer later matches these commands by identity, not by content.
     */
    ArrayList<ClassCommandMini> lastSendCommandsList=new ArrayList<>(); // the buffered commands included in the last post
    /**
     * Item i of this array is the variable whose result appears at index i of the post reply;
     * getVariableErrorInfo reads the variable ID from it.
     */
    JSONArray lastSendvariableJsonArray=new JSONArray();// its needed because error response not include all varibale info
    /**
     * One dialog is shared by all history downloads; getServerData dismisses the old one before it
     * shows a new one.
     */
    private ProgressDialog progress;
    public interface DownloadFinishedCallbackInterface {
        void onDownloadFinished();
    }
    /**
     * Every download task's constructor overwrites this, so it holds the callback of the most
     * recently started download.
     */
    DownloadFinishedCallbackInterface callBack;
    SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timef = new SimpleDateFormat("kk:mm:ss");
    /**
     * Pattern for timestamps such as yyyy-MM-ddTHH:mm:ss. Both constructors set its zone to UTC,
     * so the text is read as UTC whatever the device zone is.
     */
    SimpleDateFormat UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    TimeZone utcZone = TimeZone.getTimeZone("UTC");
    TimeZone tz;

    /**
     * Returns epoch milliseconds, which do not depend on the device zone because UTCFormat is
     * fixed to UTC. Text that does not match the pattern gives 0.
     */
    private long getUTCtoLocalDate(String utc){//return the locale date and time in MillisSeconds
        try {
            Date getDate = UTCFormat.parse(utc);
            return getDate.getTime();
        } catch (ParseException e) {
            return 0;
        }

    }

    String lastSendTalkbackCommand="";
    int serverDisconnectAtempts=0;
    public ClassServerUbidots() {
        // Every unit starts with ID -1, so getLastValue reports nothing for a pin until a reply
        // stores a value for it.
        for (int i = 0; i < ActivityMain.numberOfAnalogMemoryValues; i++)virtualMemoryUnit[i] = new ClassStatUnit(-1, 0.0, 0); // -1 means no value stored
        UTCFormat.setTimeZone(utcZone);
    }

    public ClassServerUbidots(int ID_) {
        super(ID_);
        for (int i = 0; i < ActivityMain.numberOfAnalogMemoryValues; i++)virtualMemoryUnit[i] = new ClassStatUnit(-1, 0.0, 0); // -1 means no value stored
        // V memory: one unit per pin (variable position), read by the widgets.
        virtualMemory_stateUnit = new ClassValueUnit[ActivityMain.numberOfAnalogMemoryValues];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++) virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
        UTCFormat.setTimeZone(utcZone);
    }

    @Override
    public void serverTick(){
        // Acts only when the server is not waiting and no request is in flight. Pending commands
        // take priority over the refresh schedule.
        if(!wait&!responseInActive){
            if(commandsBufferList.size()>0) {// send pending commands
                send();
            }
            else if (isTimeToSend()) {//send info request commands
               // Only queues info commands. This branch runs only when the buffer is empty, so the
               // queued commands are sent by send on a later tick.
               ActivityMain.addInfoCommandsToServerBuffer(this,0);
            }
        }
    }

    /**
     * True only when the pin's entry has a non-empty topic. A null list, entry or topic raises
     * NullPointerException, which is caught and yields false.
     */
    private boolean isCommandAcceptable(int pin){
        try {
            if (mqttTopicsList.get(pin).topic.length() > 0) {
                return true;
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    public void addMultiCommandBuffer(ArrayList<String> commandList, boolean first){
    }

    /**
     * The buffered writes as [{"variable":ID,"value":value},...]; each command goes to
     * lastSendCommandsList so that an accepted post clears them.
     */
    public JSONArray getSendVariablesAsJsonArray(){
        JSONArray jArray = new JSONArray();
        // Cleared first so the list holds exactly the commands of the array being built, and
        // therefore of the next post.
        lastSendCommandsList.clear();
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            ClassMqttTopic v = getVariableFromPin(cmd.memoryIndex);
            // Only write commands (type 0) that have a variable are posted. Info commands (type 1)
            // and commands for unmapped pins stay in the buffer.
            if (cmd.commandType != 0 || v == null) continue;
            try {
                JSONObject jItem = new JSONObject();
                jItem.put("variable", v.topic2);
                // A text value takes precedence over the numeric commandValue.
                if (cmd.commandText != null) jItem.put("value", cmd.commandText);
                else jItem.put("value", cmd.commandValue);
                jArray.put(jItem);
                // Added only after the item is put into the array, so list index i and array index
                // i refer to the same command. A JSONException skips both, and that command stays
                // buffered.
                lastSendCommandsList.add(cmd);
            } catch (JSONException e) {
            }
        }
        return jArray;
    }

    public boolean isVariableToSendInBuffer(){
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            // Applies the same filter as getSendVariablesAsJsonArray, so true means the next post
            // should carry at least one item.
            if (cmd.commandType == 0 && getVariableFromPin(cmd.memoryIndex) != null) return true;
        }
        return false;
    }

    /**
     * Takes the first info command out of the buffer and returns its variable. Commands whose pin
     * has no variable are dropped on the way.
     */
    public ClassMqttTopic getFirstInfoVariableFromBuffer(){
        while (commandsBufferList.size() > 0) {
            // Removes the head command whatever its type. send calls this only when no write
            // command has a variable, so no postable command is lost here.
            ClassCommandMini cmd = commandsBufferList.remove(0);
            ClassMqttTopic v = getVariableFromPin(cmd.memoryIndex);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Builds a two-digit pin tag, for example pin 5 gives "!V05" and pin 12 gives "!V12".
     */
    private String getPinTag(int pin){
        String s=""+pin;
        if(pin<10)s="0"+s;
        return "!V" + s;
    }

    @Override
    public void send() {
            long timeNow = Calendar.getInstance().getTimeInMillis();
            if (isVariableToSendInBuffer()) {//when there are values to send
                // Rate limit for posts: with delayAfterRequest 500 and lastSetConnectionTime 2000,
                // a tick at 2400 does nothing and a tick at 2501 posts.
                if (timeNow > lastSetConnectionTime + delayAfterRequest) {
                    lastSendvariableJsonArray = getSendVariablesAsJsonArray();
                    // The array can be empty if every item failed to build; then nothing is sent
                    // and the commands wait for the next tick.
                    if (lastSendvariableJsonArray.length() > 0) {
                        String url_IoT = ipAddress;
                        // Ensures exactly one slash before the collections path. For example,
                        // "host/api" becomes "host/api/collections/values/...".
                        if (!url_IoT.endsWith("/")) url_IoT = url_IoT + "/";
                        url_IoT += "collections/values/?force=true&token=" + thingSpeakSettings.channelID;
                        lastConnectionTime = timeNow;
                        lastSetConnectionTime = timeNow;
                        // Set before the task starts, so serverTick cannot start a second request
                        // before this one's reply arrives.
                        responseInActive = true;
                        new HttpRequestAsyncMultiSendCommand(url_IoT, lastSendvariableJsonArray).execute();
                    }
                }
            } else {//when is info command
                // Removes a single info command per call, so each tick sends at most one GET.
                ClassMqttTopic v = getFirstInfoVariableFromBuffer();
                if (v != null) {
                    // page_size=1 requests only the latest value. Unlike the post URL, ipAddress
                    // is used here without adding a trailing slash.
                    String url_IoT = ipAddress + "/variables/" + v.topic2 + "/values/?page_size=1&token=" + thingSpeakSettings.channelID;
                    lastConnectionTime = timeNow;
                    new HttpRequestInfoCommand(url_IoT, v).execute();
                }
            }
    }
    boolean delme=true;


    public void clearCommandFromBuffer(String f){
        for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
            // Rebuilds the pin part of the tag plus "=?". For example, pin 7 gives "07=?", and
            // every command for that pin, of any type, is removed when f equals it. The loop runs
            // backwards so a removal does not shift entries not yet checked.
            String s = getPinTag(commandsBufferList.get(i).memoryIndex).substring(2) + "=?";
            if (s.equals(f)) commandsBufferList.remove(i);
        }
    }
    public boolean clearInfoCommandFromBuffer(int pin) {
        String s=""+pin;
        if(pin<10)s="0"+s;
        s = "!V" + s;
        for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
            ClassCommandMini cmd = commandsBufferList.get(i);
            // Both sides are built the same way, so this removes every type-1 command whose pin
            // equals the given pin; the method returns true in every case.
            if (cmd.commandType == 1 && getPinTag(cmd.memoryIndex).equals(s)) commandsBufferList.remove(i);
        }
        return true;
    }

    public void clearAllSendCommandFromBuffer(){
        for (int i = 0; i < commandsBufferList.size(); i++) {
        }
    }

     public ClassMqttTopic getVariableFromPin(int pin){
        // A negative pin or a NullPointerException from the lookup gives null. An entry that is
        // itself null is also returned as null, so callers test only for null.
        if(pin<0)return null;
         try {
             return mqttTopicsList.get(pin);
         } catch (NullPointerException e) {
             return null;
         }
     }

    /* Async task definition get command from the server */
    private class HttpRequestInfoCommand extends AsyncTask<Void, Void, Void> {

        private String url_IoT;
        private String requestReply;
        private int pin=-1;

        public HttpRequestInfoCommand(String urlIoT,ClassMqttTopic variable) {
            super();
            // Set here as well as in onPreExecute, so the flag is already true when execute()
            // returns to send.
            responseInActive=true;
            url_IoT = urlIoT;
            // The pin comes from the variable, not from the command that was removed, and it is
            // passed to the handler as arg2.
            pin=variable.pin;
            setStatusIconImage(2);
        }

        /* doInBackground(Void... params)
         * Called on a background thread. */
        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage="";
            requestReply=getRequest(url_IoT);
            // An empty or null reply is replaced with "error"; the handler cannot parse that as
            // JSON, so it takes the error path.
            if(requestReply==null || requestReply.length()==0){
                requestReply="error";
                lastErrorMessage = "error";
            }
            // arg1 carries the reply length, arg2 the pin and obj the text. The Handler runs it on
            // the looper of the thread that built this server object.
            infoCommandHandler.obtainMessage(0, requestReply.length(), pin, requestReply).sendToTarget();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing the flag lets serverTick start the next request.
            responseInActive=false;
        }

        @Override
        protected void onPreExecute() {
            responseInActive=true;

        }

    }

    /**
     * Handles an info reply of the form {"results":[{"value":..,"created_at":..}]}. On success it
     * stores the value and resets the error counters; otherwise it counts the error and eventually
     * drops the pin's info commands.
     */
    Handler infoCommandHandler= new Handler() {
        public void handleMessage(android.os.Message msg) {
            boolean error=true;
            int pin=msg.arg2;
            String readMessage = (String) msg.obj;

            if(PublicVoids.isJSONValid(readMessage)) {
                try {
                    JSONObject json = new JSONObject(readMessage);
                    JSONArray jArray = json.getJSONArray("results");
                    // Extract data.
                    double value=0.0000001;
                    long date=0;
                    // With page_size=1 there is normally one item; if there are more, the last
                    // item's date and value win.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (json_data.has("created_at")) {
                            date= json_data.getLong("created_at");
                        }
                        if (json_data.has("value")) {
                            value = json_data.getDouble("value");
                        }
                    }
                    if(value==0.0000001){
                        // With no value in the results, the pin's pending info commands are
                        // dropped instead of being stored, so the pin is not polled again until
                        // new info commands are queued.
                        clearInfoCommandFromBuffer(pin);
                    } else {
                        // ID is the pin (zero or more), which makes getLastValue return this unit
                        // from now on.
                        virtualMemoryUnit[pin] = new ClassStatUnit(pin, value, date);
                        set_V_value(pin, value, date);
                    }
                    error=false;
                    setStatusIconImage(6);
                    errorResponses = 0;
                    serverDisconnectAtempts = 0;
                    if (serverCheckDisconnectPin >= 0) informDisconnectPin(0);
                    Handler h = new Handler();
                    // Runs the inherited clearServerOK task 400 ms later.
                    h.postDelayed(clearServerOK, 400);
                    // The refresh interval restarts only when nothing else is queued; otherwise
                    // the remaining commands go out on the next ticks.
                    if (commandsBufferList.size() == 0) {
                        lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                    }
                } catch (JSONException e1) {

                }
            }
            // Reached for non-JSON replies such as "error" or an exception message, and for JSON
            // without a results array.
            if(error) {
                lastErrorMessage = readMessage;

                errorResponses++;
                setStatusIconImage(1);//show error icon
                long timeNow = Calendar.getInstance().getTimeInMillis();
                // Dates the last connection refreshTime−1000 ms in the past. For example, with
                // refreshTime 5000 at t=20000 it becomes 16000.
                lastConnectionTime = timeNow - refreshTime + 1000;
                if (serverCheckDisconnectPin >= 0) {
                    serverDisconnectAtempts++;
                    informDisconnectPin(serverDisconnectAtempts);
                }
                // After communicationAttempts consecutive errors, the pin's info commands are
                // dropped and the full refresh wait is restored, instead of retrying again.
                if (errorResponses >= ActivityMain.moreSettings.communicationAttempts) {//reset all commands due to repeated errors

                    clearInfoCommandFromBuffer(pin); //clear the first command
                    lastConnectionTime = timeNow;//  re-send after error

                    if (ActivityMain.showErrorsLog()) {//save error
                        errorStatus = 3;
                        if (lastErrorMessage.length() > 0) {
                            errorsBuffer += " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(timeNow) + " " + ActivityMain.timeWithSecsFormat.format(timeNow) + "\n";
                        } else {
                            errorsBuffer += " \nError\nTime:" + ActivityMain.TheDateFormat.format(timeNow) + " " + ActivityMain.timeWithSecsFormat.format(timeNow) + "\n";
                        }
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else { errorStatus = 0; }
                    setStatusIconImage(1);//turn on error icon
                    errorResponses = 0;//reset errors
                }
            }
        }
    };

    /* Async task definition Send a command to IoT Server */
    private class HttpRequestAsyncMultiSendCommand extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;
        JSONArray variablesJsonArray=null;

        /**
         * Takes the array built for lastSendvariableJsonArray and marks the server busy as soon as
         * the task is created.
         */
        public HttpRequestAsyncMultiSendCommand(String urlIoT, JSONArray variablesJsonArray_) {
            super();
            responseInActive=true;
            url_IoT = urlIoT;
            variablesJsonArray=variablesJsonArray_;
            setStatusIconImage(2);

        }

        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage="";
            requestReply= postRequest_(url_IoT,variablesJsonArray);
            // Only null is replaced with "error". An empty reply reaches the handler as is and
            // fails to parse as an array.
            if(requestReply==null){
                requestReply="error";
                lastErrorMessage = "error";
            }
            // arg2 is unused here; the handler matches results to variables by their array index.
            setCommandHandler.obtainMessage(0, requestReply.length(), 0, requestReply).sendToTarget();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive=false;
        }

        @Override
        protected void onPreExecute() {
            responseInActive=true;

        }
    }

    /**
     * Handles a post reply, which must be a JSON array with one result per posted variable in the
     * same order. Any array counts as success; anything else counts as an error.
     */
    Handler setCommandHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            boolean error=true;
            String readMessage = (String) msg.obj;
            try {
                // A non-array reply, such as "error" or an exception message, throws
                // JSONException, leaves error true and skips the success steps.
                JSONArray responceJsonArray=new JSONArray(readMessage);
                String infoText="";
                for (int i = 0; i < responceJsonArray.length(); i++) {
                    JSONObject json = responceJsonArray.getJSONObject(i);
                    if (json.has("status_code")) {
                        int statusCode = json.getInt("status_code");
                        infoText += "statusCode " + i + "=" + statusCode;
                        // A 400 result is logged only when the error log is shown. It uses index i
                        // to find the rejected variable's ID in lastSendvariableJsonArray.
                        if ((statusCode == 400) & ActivityMain.showErrorsLog()) {//the sending variable is not accepted by the server
                            errorStatus = 3;
                            errorsBuffer += "\n" + getVariableErrorInfo(i) + "\n"; //returns the proper variable information based the index
                            if (json.has("errors")) {
                                JSONObject jsonError = json.getJSONObject("errors");
                                errorsBuffer += jsonError.toString() + "\n";
                                showMessage(infoText);
                            }
                        }
                    }
                }
                 // Runs even when some results are 400, so rejected values are removed from the
                 // buffer, not retried.
                 clearLastSendCommandsFromBuffer();
                error=false;
                setStatusIconImage(6);
                errorResponses = 0;
                serverDisconnectAtempts = 0;
                if (serverCheckDisconnectPin >= 0) informDisconnectPin(0);
                Handler h = new Handler();
                h.postDelayed(clearServerOK, 400);
                } catch (JSONException e) {
                Log.e("setCommandHandler", ">>>>============== error= "+e.getMessage());
                }

            // Updated after every reply, so the next post waits delayAfterRequest from the reply
            // rather than from the request.
            lastSetConnectionTime = Calendar.getInstance().getTimeInMillis();

            if(error) {
                lastErrorMessage = readMessage;
                errorResponses++;
                setStatusIconImage(1);//show error icon
                long timeNow = Calendar.getInstance().getTimeInMillis();
                // Same back-dating as for info replies but 2000 ms less far. For example,
                // refreshTime 5000 at t=20000 gives 17000.
                lastConnectionTime = timeNow - refreshTime + 2000;
                if (serverCheckDisconnectPin >= 0) {
                    serverDisconnectAtempts++;
                    informDisconnectPin(serverDisconnectAtempts);
                }
                if (errorResponses >= ActivityMain.moreSettings.communicationAttempts) {//reset all commands due to repeated errors
                    // After communicationAttempts failed posts, the commands of the last post are
                    // dropped.
                    clearLastSendCommandsFromBuffer();
                    if (ActivityMain.showErrorsLog()) {//save error
                        errorStatus = 3;
                        timeNow = System.currentTimeMillis();
                        if (lastErrorMessage.length() > 0) {
                            errorsBuffer += " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(timeNow) + " " + ActivityMain.timeWithSecsFormat.format(timeNow) + "\n";
                        } else {
                            errorsBuffer += " \nError\nTime:" + ActivityMain.TheDateFormat.format(timeNow) + " " + ActivityMain.timeWithSecsFormat.format(timeNow) + "\n";
                        }
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else { errorStatus = 0; }
                    setStatusIconImage(1);//turn on error icon
                    errorResponses = 0;//reset errors
                }
            }
        }
    };

    /**
     * Posts the toast to the UI thread. This requires ActivityMain.appContext to be an Activity,
     * or the cast fails.
     */
    private void showMessage(final String message) {
        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PublicVoids.showToast(ActivityMain.appContext,message);
            }
        });
    }
    private String getVariableErrorInfo(int index){//returns the proper variable information based the index
        // An index beyond the last posted array, or a JSON failure, gives the plain "\nError"
        // text.
        if(lastSendvariableJsonArray.length()>index){
            try {
                JSONObject json_data = lastSendvariableJsonArray.getJSONObject(index);
                String variable="";
                if (json_data.has("variable")) {
                    variable = json_data.getString("variable");
                }
                long timeNow = System.currentTimeMillis();
                return  res.getString(R.string.email_error)+" "+res.getString(R.string.ubidots_variable_id)+":"+variable+"\nTime:" + ActivityMain.TheDateFormat.format(timeNow) + " " + ActivityMain.timeWithSecsFormat.format(timeNow);
            } catch (JSONException e) {
                return "\nError";
            }
        }
        return "\nError";
    }

    private void clearLastSendCommandsFromBuffer(){
        for(int k=0;k<lastSendCommandsList.size();k++){
            ClassCommandMini sent=lastSendCommandsList.get(k);
            for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
                // Matches by identity, so commands queued after the post stay in the buffer even
                // if their content is the same.
                if (commandsBufferList.get(i) == sent) commandsBufferList.remove(i);
            }
        }
    }

    public String getRequest(String urlIoT) {

        String serverResponse;
        try
        {
            // Connect timeout 10 s and read timeout 20 s, so a silent server can block this
            // background call for about 30 s at most.
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            if(!urlIoT.startsWith("http"))urlIoT="http://"+urlIoT;
            URI website = new URI(urlIoT);
            HttpGet getRequest = new HttpGet();
            getRequest.setURI(website);

            HttpResponse response = httpclient.execute(getRequest);

            InputStream content = response.getEntity().getContent();
            // null for an empty body. Callers map null to "error".
            serverResponse = readFirstLineAndClose(content, httpclient);
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            // On failure the exception message is returned as the reply. It may be null, and
            // callers map null to "error".
            serverResponse=e.getMessage();
        }
        catch (IOException e)
        {
            serverResponse=e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            serverResponse=e.getMessage();
            e.printStackTrace();
        }

        return serverResponse;
    }

    /**
     * POST of the JSON array as the body, with a 5 s connect timeout and a 20 s read timeout.
     * As in getRequest, "http://" is prepended when the URL has no scheme. Only the first line of the reply is
     * returned.
     */
    public String postRequest_(String urlIoT,JSONArray variablesJsonArray) {

        String serverResponse="";
        try
        {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            if(!urlIoT.startsWith("http"))urlIoT="http://"+urlIoT;
            URI website = new URI(urlIoT);
            HttpPost postRequest=new HttpPost();
            postRequest.setURI(website);

            // The body is the array's JSON text, for example [{"variable":"abc","value":1.5}],
            // sent with a JSON content type.
            StringEntity se = new StringEntity(variablesJsonArray.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            postRequest.setEntity(se);

            HttpResponse response = httpclient.execute(postRequest);

            InputStream content=response.getEntity().getContent();
            serverResponse = readFirstLineAndClose(content, httpclient);
        }
        catch (ClientProtocolException e)
        {
            // The exception message becomes the reply; setCommandHandler cannot parse it as an
            // array, so it counts as an error.
            serverResponse=e.getMessage();
            e.printStackTrace();
        }
        catch (IOException e)
        {
            serverResponse=e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            serverResponse=e.getMessage();
            e.printStackTrace();
        }
        return serverResponse;
    }

    public void getServerData(int pin, long date_, final ClassDatabaseStat statDB_, int period,DownloadFinishedCallbackInterface callback) {//downloads the values in an AsyncTask on a separate thread
        ClassMqttTopic variable=getVariableFromPin(pin);
        // A pin without a variable returns without showing a dialog or calling the callback.
        if(variable==null) return;
        // Requests every value from the start parameter date_ onwards; ipAddress is used without
        // slash normalization.
        String url_IoT = ipAddress + "/variables/" + variable.topic2 + "/values/?start=" + date_ + "&token=" + thingSpeakSettings.channelID;
        long timeNow = Calendar.getInstance().getTimeInMillis();
        lastConnectionTime = timeNow;
        // The shared dialog is dismissed before being replaced, so an earlier download's dialog
        // does not stay on screen.
        if(progress!=null){
            progress.dismiss();
        }
        progress = ProgressDialog.show(ActivityMain.appContext,  ActivityMain.appContext.getString(R.string.iot_download)+name, ActivityMain.appContext.getResources().getString(R.string.public_please_wait), true);
        new HttpRequestAsyncTaskGetData(ActivityMain.appContext, url_IoT, statDB_, pin,callback).execute();
    }

    class HttpRequestAsyncTaskGetData extends AsyncTask<Void, Void, Void> {
        private String getDataURL;
        Context context;
        private int pin;
        final int handlerState = 0;
        private String requestReply;
        private int pososto;
        /**
         * Remains 1 unless the whole parse and save finish; onPostExecute chooses between the
         * success icon and the error dialog from it.
         */
        private int errorCode = 1;   // 1 is error
        Resources res;
        boolean avgBoolean = false;
        long index = 0;
        ClassDatabaseStat tempDataBase = null;
        final ArrayList<ClassStatUnit> unitsList = new ArrayList<ClassStatUnit>();
        DownloadFinishedCallbackInterface callback;
        public HttpRequestAsyncTaskGetData(Context context_, String url, ClassDatabaseStat statDB_, int pin_,DownloadFinishedCallbackInterface callback_) {
            super();
            context = context_;
            getDataURL = url;
            pin = pin_;
            responseInActive = true;
            setStatusIconImage(2);
            res = context.getResources();
            tempDataBase = statDB_;
            // Writes the outer shared callBack field, not this task's callback field, so
            // completion calls whichever callback was set last.
            callBack=callback_;
        }

        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage = "";
            requestReply = getRequest(getDataURL);
            // A null reply skips all parsing and leaves errorCode 1.
            if (requestReply != null) {
                if (PublicVoids.isJSONValid(requestReply)) {
                    try {
                        JSONObject json = new JSONObject(requestReply);
                        final JSONArray jArray = json.getJSONArray("results");
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {//show a message to the user
                            @Override
                            public void run() {
                                if(!progress.isShowing())progress.show();
                                progress.setMessage( res.getString(R.string.thingspeak_save_values) + jArray.length());
                            }
                        });
                        // Extract data. jArray.length()
                        int round = (int) Math.round(jArray.length() / 10);
                        int k = round;
                        pososto = -10;
                        for (int i = 0; i < jArray.length(); i++) {
                            if (i == k) {
                                pososto += 10;
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {//show a message to the user
                                    @Override
                                    public void run() {
                                        if(!progress.isShowing())progress.show();
                                        progress.setMessage(res.getString(R.string.thingspeak_convert) + pososto + "%");
                                    }
                                });
                                k += round;
                            }

                            JSONObject json_data = jArray.getJSONObject(i);
                            long date = 0;
                            // Same sentinel as in infoCommandHandler; results without a value are
                            // skipped.
                            double value = 0.0000001;
                            if (json_data.has("created_at")) {
                                date= json_data.getLong("created_at");
                            }
                            if (json_data.has("value")) {
                                value = json_data.getDouble("value");
                            }
                            if(value!=0.0000001){
                                ClassStatUnit v = new ClassStatUnit(0, value, date);
                                // Inserting at the front reverses the response order in unitsList,
                                // and rows are written in that reversed order.
                                unitsList.add(0, v); // least data is in first positions
                            }
                        }
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {//show a message to the user
                            @Override
                            public void run() {
                                if(!progress.isShowing())progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_delete_values));
                            }
                        });
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {//show a message to the user
                            @Override
                            public void run() {
                                if(!progress.isShowing())progress.show();
                                progress.setMessage(  res.getString(R.string.thingspeak_loaded_part1) + " " + unitsList.size() + " " + res.getString(R.string.thingspeak_loaded_part2));
                            }
                        });
                        // Old rows are deleted before the transaction opens, so this deletion is
                        // not inside it.
                        tempDataBase.deleteAllValues();//delete all records from database
                        SQLiteDatabase statDataBase_ = tempDataBase.getWritableDatabase();
                        statDataBase_.beginTransaction();
                        // One ContentValues object is reused; each put overwrites the same three
                        // keys before every insert.
                        ContentValues values = new ContentValues();
                        for (index = 0; index < unitsList.size(); index++) {
                            ClassStatUnit v = unitsList.get((int) index);
                            values.put("value", v.value);
                            values.put("date", v.date);
                            // sID is always 0, because the units are built with 0 as their ID.
                            values.put("sID", v.sID);
                            statDataBase_.insert("statUnit", null, values);
                            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {//show a message to the user
                                @Override
                                public void run() {
                                    if(!progress.isShowing())progress.show();
                                    progress.setMessage(res.getString(R.string.thingspeak_saved_part1) + " " + index + " " + res.getString(R.string.thingspeak_saved_part2) + unitsList.size() + " " + res.getString(R.string.thingspeak_saved_part3));
                                }
                            });
                        }
                        // Marks the batch of inserts to be committed when endTransaction runs.
                        statDataBase_.setTransactionSuccessful();
                        statDataBase_.endTransaction();
                        try {
                            statDataBase_.close();
                        } catch (Exception e) {
                        }
                        unitsList.clear();
                        errorCode = 0;
                        // Restarts the refresh interval only when no commands are waiting.
                        if (commandsBufferList.size() == 0) {
                            lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                        }
                    } catch (JSONException e1) {
                        errorCode = 1;
                        e1.printStackTrace();
                    }
                } else {
                    errorCode = 1;
                }
            }
            // Cleared here as well as in onPostExecute, so ticks may resume before the dialog is
            // dismissed.
            responseInActive = false;
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
            if (progress != null) {
                progress.dismiss();
            }
            if (errorCode == 0) {
                setStatusIconImage(6);
                Handler h = new Handler();
                h.postDelayed(clearServerOK, 400);
            }else{
                // The dialog shows the raw reply, which may be an exception message or non-JSON
                // text.
                PublicVoids.showInfoDialog(ActivityMain.appContext,res.getString(R.string.thingspeak_error_response)+": "+requestReply);
                setStatusIconImage(1);//show error icon
            }
            if(callBack!=null){
                callBack.onDownloadFinished();
            }
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Status icon 0 and a dismissed dialog on cancel; the callback still runs, so a
            // waiting caller is released.
            setStatusIconImage(0);
            responseInActive = false;
            if (progress != null) progress.dismiss();

            if(callBack!=null){
                callBack.onDownloadFinished();
            }
        }
    }

    @Override
    public ClassStatUnit getLastValue(int pin){
      // Returns a new unit tagged with the pin only after a reply has stored a value; until then
      // the ID is still -1 and the result is null.
      if(virtualMemoryUnit[pin].ID>=0) return new ClassStatUnit(pin, virtualMemoryUnit[pin].value, virtualMemoryUnit[pin].date);
       else return null;
    }
}
