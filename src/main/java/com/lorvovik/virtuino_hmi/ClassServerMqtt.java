/*
 * Connects the app to an MQTT broker through the Paho Android client and links broker topics to
 * app pins through the entries of mqttTopicsList. Outgoing commands pick an entry by its list
 * position. Queued commands wait in commandsBufferList until serverTick hands them to send, which
 * formats each as bare text, prefixed and suffixed text or a filled-in JSON template and publishes
 * it. Incoming messages reach checkReceivedMessage through the callback installed by
 * connectMqttClient, which can extract a value and timestamp from JSON, map text to numbers and
 * store the result at the entry's pin field. Connection state is shared through
 * showDisconnectedStatus, reconnectHandler and subscribedTopicList, and is reported as status icon
 * codes and as values written to serverCheckDisconnectPin; connectMqttClient must run before
 * anything is published, and disconnect tears the client and queue down.
 */
package com.lorvovik.virtuino_hmi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServerMqtt extends ClassServer {
    DownloadFinishedCallbackInterface callBack;
    MqttAndroidClient  mqttClient;
    /**
     * Topics already subscribed on the current connection; mqttSubScribe checks it so a topic
     * shared by several entries is subscribed once, and mqttSubScribeAllTopics starts each full
     * pass with an empty list.
     */
    ArrayList<String> subscribedTopicList = new ArrayList<>();
    long lastSetConnectionTime = 0;
    /**
     * True until a connection attempt fails or the connection is lost, and set back to true only
     * by a successful connect; while false, connectMqttClient skips the connecting icon and pin
     * reset and onFailure stops writing to errorsBuffer, so a run of failed retries is logged
     * once.
     */
    private boolean showDisconnectedStatus=true;
    ArrayList<String>lastSendStringList = new ArrayList<>();
    JSONArray lastSendvariableJsonArray =new JSONArray();
    TimeZone utcZone = TimeZone.getTimeZone("UTC");
    String lastSendTalkbackCommand ="";
    /**
     * Rebuilt from mqttSettings on every connectMqttClient call.
     */
    MqttConnectOptions options;
    /**
     * Non-null while a reconnect watch started by connectionLost is pending; reconnectRunnable
     * reposts itself through a fresh Handler until the client reports connected.
     */
    Handler reconnectHandler =null;
    Context context;
    private ProgressDialog progress;
    /**
     * Length of virtualMemory_stateUnit and the exclusive upper bound for pins written by extra
     * JSON variables.
     */
    public static int mqttVariablesCount=256;  //the virtual variables count



    /**
     * Does no setup; virtualMemory_stateUnit, the parsers' time zone and the context are only set
     * by the ID constructor.
     */
    public ClassServerMqtt() {

    }
    public ClassServerMqtt(int ID_) {
        super(ID_);
        // Every slot gets its own ClassValueUnit, so #V lookups and incoming values find an object
        // in each slot.
        virtualMemory_stateUnit = new ClassValueUnit[mqttVariablesCount];
        for (int i=0;i< mqttVariablesCount;i++)
            virtualMemory_stateUnit[i] = new ClassValueUnit(0,0);
        // The three parsers are static, so this sets UTC for every instance; without it they would
        // read times in the device's default zone.
        UTCFormat1.setTimeZone(utcZone);
        UTCFormat2.setTimeZone(utcZone);
        UTCFormat3.setTimeZone(utcZone);
        serverIconsSetID =3;
        // Keeps the topic list non-null so lookups and subscribe loops can iterate it straight
        // away.
        if (mqttTopicsList==null)mqttTopicsList = new ArrayList<>();
        context =ActivityMain.appContext;
    }

    @Override
    public void settingsChanged() {
        super.settingsChanged();
    }

    static SimpleDateFormat UTCFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static SimpleDateFormat UTCFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static SimpleDateFormat UTCFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Returns epoch milliseconds. Text that parses as a long is taken to be milliseconds already,
     * so "1500" returns 1500. Otherwise a 'Z' or 'z' selects the Z-suffixed patterns, where a '.'
     * picks the millisecond variant, and text with neither uses the plain pattern. Unparseable
     * text returns 0, the same value checkReceivedMessage uses when a message has no date.
     */
    public static long getUTCtoLocalDate(String date){
        try {
            long l =Long.parseLong(date);
            return l;
        } catch (NumberFormatException e1) {
            try {
                if (date.contains("Z") || date.contains("z")){
                    if (date.contains(".")) {
                        //"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        Date getDate = UTCFormat3.parse(date);
                        return getDate.getTime();
                    }
                    else {
                        //"yyyy-MM-dd'T'HH:mm:ss'Z'"
                        Date getDate = UTCFormat2.parse(date);
                        return getDate.getTime();
                    }
                }
                else {
                    //"yyyy-MM-dd'T'HH:mm:ss"
                    Date getDate = UTCFormat1.parse(date);
                    return getDate.getTime();
                }

            } catch (ParseException e2) {
                return 0;
            }
        }
    }

    @Override
    public void serverTick() {
        // Publishes only while connected and with queued commands; before the first
        // connectMqttClient mqttClient is null, the exception is swallowed and the queue simply
        // waits.
        try {
            if (mqttClient.isConnected() && commandsBufferList.size()>0)
                send();
        } catch (Exception e) {}
    }

    /**
     * Placeholders are replaced in a fixed order, each _MILLIS name before the shorter name it
     * starts with. #value/#date come from the command and #TIMESTAMP from the send time, and
     * #V/#M/#VE/#ME read current values at send time.
     */
    private String getJsonText(String jsonText,String value,long date){
        long t1 =System.currentTimeMillis();
        String newJson = jsonText;
        // The value goes in exactly as formatted, with no JSON quoting or escaping, so the
        // template itself must put quotes around it where a string is wanted.
        if (newJson.contains("#value")){
            newJson = newJson.replace("#value",value);
        }
        if (newJson.contains("#VALUE")){
            newJson = newJson.replace("#VALUE",value);
        }
        if (newJson.contains("#date")){
            // #date and #DATE render cmd.date as java.sql.Timestamp text in the device zone, while
            // #DATE_MILLIS inserts the raw millisecond count.
            Timestamp timeStampDate = new Timestamp(date);
            newJson = newJson.replace("#date",timeStampDate.toString());
        }
        if (newJson.contains("#DATE_MILLIS")){
            newJson = newJson.replace("#DATE_MILLIS",""+date);
        }
        if (newJson.contains("#DATE")){
            Timestamp timeStampDate = new Timestamp(date);
            newJson = newJson.replace("#DATE",timeStampDate.toString());
        }
        if (newJson.contains("#TIMESTAMP_MILLIS")){
            newJson = newJson.replace("#TIMESTAMP_MILLIS",""+System.currentTimeMillis());
        }
        if (newJson.contains("#TIMESTAMP")){
            Timestamp timeStampDate = new Timestamp(System.currentTimeMillis());
            newJson = newJson.replace("#TIMESTAMP", timeStampDate.toString());
        }

        //        #V0..#V255   virtual memory value
        //        #M0..#M255   internal memory value
        //        #VE0..#VE255 pin value of type 1001
        //        #ME0..#ME255 pin value of type 1010
        // Highest index first, so that e.g. #V1 is not replaced inside #V12
        for (int i = 255 ; i >=0; i--){
            String searchText = "#V"+i;
            if (newJson.contains(searchText)){
                // Each token is looked up only when it occurs, so a template with no placeholders
                // costs 256 times 4, that is 1024, contains checks and no value lookups.
                ClassValueUnit vu = virtualMemory_stateUnit[i];
                newJson = newJson.replace(searchText,vu.text);
            }
            searchText = "#M"+i;
            if (newJson.contains(searchText)){
                ClassValueUnit vu = internalMemoryUnit[i];
                newJson = newJson.replace(searchText,vu.text);
            }
            searchText = "#VE"+i;
            if (newJson.contains(searchText)){
                // #VE and #ME read through ActivityMain.getPinValueUnit with pin types 1001 and
                // 1010; 1010 is also the type this class writes its connection status to.
                ClassValueUnit vu = ActivityMain.getPinValueUnit(1001,i,1,0,0);
                newJson = newJson.replace(searchText,vu.text);
            }
            searchText = "#ME"+i;
            if (newJson.contains(searchText)){
                ClassValueUnit vu = ActivityMain.getPinValueUnit(1010,i,1,0,0);
                newJson = newJson.replace(searchText,vu.text);
            }
        }
        long t2 = System.currentTimeMillis()-t1;
        return newJson;
    }

    @Override
    public void send() {
            Log.e("error", "========================================== send");


            // Walks the queue in order; commands of any other type, or whose memoryIndex has no
            // topic entry, publish nothing and are dropped by the final clear.
            for (int i=0;i<commandsBufferList.size();i++){
                ClassCommandMini cmd = commandsBufferList.get(i);
                if (cmd.commandType==0){
                    // memoryIndex is used as a position in mqttTopicsList, not matched against an
                    // entry's pin field.
                    ClassMqttTopic topicItem = getTopicFromPin(cmd.memoryIndex);
                    if (topicItem!=null) {
                        try {
                            String value = "";
                            // Text commands are published as given; numeric ones are first looked
                            // up in the entry's converted values (number to text) and otherwise
                            // fall back to ActivityMain.doubleToString. With no text and
                            // commandValue equal to the constant 1.65656E-10, value stays empty.
                            if (cmd.commandText != null) value = cmd.commandText;
                            else{
                                if (cmd.commandValue != 1.65656E-10) {
                                    if (topicItem.convertedValuesList.size() > 0) {
                                        String s = getConvertedTextFromNumber(topicItem, cmd.commandValue);
                                        if (s.length() > 0) value = s;
                                        else value = ActivityMain.doubleToString(cmd.commandValue);
                                    } else value = ActivityMain.doubleToString(cmd.commandValue);
                                }
                            }
                            // valueType 1 builds prefix + value + pub_suffix, valueType 2 fills
                            // the pub_json template and any other type sends the bare value; e.g.
                            // prefix "T=", value "21.5" and suffix "C" publish "T=21.5C".
                            if (topicItem.valueType==1){
                                value =topicItem.prefix+ value;
                                value+=topicItem.pub_suffix;
                            }
                            else if (topicItem.valueType==2){
                                value =getJsonText(topicItem.pub_json,value,cmd.date);
                            }
                            // A failure on one command is swallowed so the rest of the queue is
                            // still published.
                            mqttPublishMessage(topicItem.topic,value,topicItem.qos,topicItem.retained);
                        } catch (Exception e) {

                        }
                    }
                }
            }
            // Clearing after the loop drops every queued command, published or not, so nothing is
            // retried on the next tick.
            commandsBufferList.clear();

    }
    /**
     * Returns the entry at that list position, or null when the index is out of range or
     * mqttTopicsList is null.
     */
    public ClassMqttTopic getTopicFromPin(int pin){
        try {
            if (pin>=0 & pin<mqttTopicsList.size()) return mqttTopicsList.get(pin);
        } catch (NullPointerException e) {
        }
        return null;
    }
    /**
     * Returns the position of the first entry whose active topic equals the argument, or -1. The
     * active topic is topic2 when useDifferentTopic is non-zero, otherwise topic, and empty topics
     * never match. A null argument or list lands in the catch and also gives -1.
     */
    public int getPinFromTopic_(String topic){
        try{
            if (topic.length()>=0){
                for (int i=0;i<mqttTopicsList.size();i++){
                    ClassMqttTopic mqttTopic = mqttTopicsList.get(i);

                    if (mqttTopic.useDifferentTopic==0) {
                        if (mqttTopic.topic.length() > 0 && mqttTopic.topic.equals(topic)) return i;
                    }else {
                        if (mqttTopic.topic2.length() > 0 && mqttTopic.topic2.equals(topic)) return i;
                    }
                }
            }
        }catch (NullPointerException e) {

        }
        return -1;
    }
    /**
     * Same matching rule as getPinFromTopic_, returning the first matching entry or null.
     */
    private ClassMqttTopic getTopic(String topic){
        try{
            if (topic.length()>=0){
                for (int i=0;i<mqttTopicsList.size();i++){
                    ClassMqttTopic mqttTopic = mqttTopicsList.get(i);

                    if (mqttTopic.useDifferentTopic==0) {
                        if (mqttTopic.topic.length() > 0 && mqttTopic.topic.equals(topic)) return mqttTopic;
                    }else {
                        if (mqttTopic.topic2.length() > 0 && mqttTopic.topic2.equals(topic)) return mqttTopic;
                    }
                }
            }
        }catch (NullPointerException e) {

        }
        return null;
    }
    /**
     * Collects every entry matching under the same rule, so one broker topic can feed several
     * pins; the result is empty, never null, when nothing matches or the input is null.
     */
    private ArrayList<ClassMqttTopic> getTopicList(String topic){
        ArrayList<ClassMqttTopic>topicList = new ArrayList<>();
        try{
            if (topic.length()>=0){
                for (int i=0;i<mqttTopicsList.size();i++){
                    ClassMqttTopic mqttTopic = mqttTopicsList.get(i);

                    if (mqttTopic.useDifferentTopic==0) {
                        if (mqttTopic.topic.length() > 0 && mqttTopic.topic.equals(topic)) topicList.add(mqttTopic);
                    }else {
                        if (mqttTopic.topic2.length() > 0 && mqttTopic.topic2.equals(topic)) topicList.add(mqttTopic);
                    }
                }
            }
        }catch (NullPointerException e) {

        }
        return topicList;
    }

    /**
     * Maps received text to a number using items whose type is not 1, since type 1 items serve
     * only the reverse direction. Comparison is exact and case-sensitive, and "" means no mapping,
     * so the caller keeps the original text.
     */
    private String getConvertedNumberFromText(ClassMqttTopic topicItem, String text){
        for (int i =0; i<topicItem.convertedValuesList.size();i++){
            ClassValueConvertedItem convertedItem = topicItem.convertedValuesList.get(i);

            if (convertedItem!=null) {
                if (convertedItem.type != 1) {
                    if (text.equals(convertedItem.textValue))
                        return ActivityMain.doubleToString(convertedItem.numberValue);
                }
            }
        }
        return "";
    }
    /**
     * Reverse mapping used when publishing, over items whose type is not 0. Matching uses exact
     * double equality, so 1.0 matches an item with numberValue 1 but 0.1+0.2 does not match 0.3.
     * Returns "" when no item matches.
     */
    private String getConvertedTextFromNumber(ClassMqttTopic topicItem, double number){
        for (int i =0; i<topicItem.convertedValuesList.size();i++){
            ClassValueConvertedItem convertedItem = topicItem.convertedValuesList.get(i);
            if (convertedItem!=null){
                if (convertedItem.type!= 0){
                    if (number == convertedItem.numberValue)return convertedItem.textValue;
                }
            }
        }
        return "";
    }

    /**
     * Writes 0 to the status pin, drops queued commands, calls removeAutoDisconnect, clears the
     * reconnect handler reference and then tears the client down. The mode argument is not read
     * here. Status pin values are 0 here, 1 when connected and 2 after a failure or loss.
     */
    @Override
    public void disconnect(int mode) {
        if (serverCheckDisconnectPin>=0) {
            ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010, serverCheckDisconnectPin, 0, 0, 0, 0));
        }
        commandsBufferList.clear();
        removeAutoDisconnect();
        if (reconnectHandler != null){
            reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
            reconnectHandler = null;
        }
        disconnectMqttClient();
    }


    public void connectMqttClient() {
        // After a successful or first attempt this shows icon 2 and resets the status pin to 0;
        // after a failure both keep the values set by onFailure.
        if (showDisconnectedStatus) {
            setStatusIconImage(2);
           ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010,serverCheckDisconnectPin,0));
        }
        String clientId = mqttSettings.cliendID;
        // A blank client ID is replaced by a generated Paho ID with "paho" renamed, so each
        // blank-ID connection presents a new identity to the broker.
        if (clientId.trim().length()==0)clientId= MqttClient.generateClientId().replace("paho","Virtuino_") ;

        String uri;
        if (mqttSettings.encryptionSSL==1)uri = "ssl://" + ipAddress + ":" + portNumber;
        else uri = "tcp://" + ipAddress + ":" + portNumber;
        // An earlier client is closed first, so calling this again replaces the connection rather
        // than opening a second one.
        if (mqttClient!=null){
            mqttClient.close();
            mqttClient = null;
        }
        // Session state is kept only in memory, so in-flight QoS 1 and 2 messages do not survive
        // an app restart.
        MemoryPersistence persistence = new MemoryPersistence();
        mqttClient = new MqttAndroidClient(context,uri, clientId, persistence);


        try {
            options  = new MqttConnectOptions();
            // mqtt3_1 1 forces MQTT 3.1, 2 forces 3.1.1, and any other value leaves the choice to
            // Paho's default.
            switch (mqttSettings.mqtt3_1){
                case 1:options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);break;
                case 2:options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);break;
                default:options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_DEFAULT);break;
            }
            // An empty username or password leaves that option unset instead of sending an empty
            // credential.
            if (mqttSettings.mqttUsername.length()>0)  options.setUserName(mqttSettings.mqttUsername);
            if (mqttSettings.mqttPassword.length()>0)  options.setPassword(mqttSettings.mqttPassword.toCharArray());

            // Both values are cast to int seconds, the unit Paho uses for the connection timeout
            // and keep-alive.
            options.setConnectionTimeout((int)connectionTimeOut);
            Log.e("connectMqttClient","================setConnectionTimeout="+options.getConnectionTimeout());

            options.setKeepAliveInterval((int)mqttSettings.keepAlive);
            Log.e("connectMqttClient","====================keepalive="+options.getKeepAliveInterval());

            // Paho reconnects by itself after a loss; connectionLost only starts
            // reconnectRunnable, which waits for that reconnect and then resubscribes.
            options.setAutomaticReconnect(true);

            if (mqttSettings.cleanSeason==1)options.setCleanSession(true);
            else options.setCleanSession(false);
            if (mqttSettings.encryptionSSL==1) {
                SSLSocketFactory socketFactory= null;
                try {
                    // Certificate files are looked up by name in the app cache directory, with a
                    // trailing slash ensured. encryptionType 0 needs a CA file, client
                    // certificate, key store and password, 1 needs only a CA file, and any other
                    // value leaves the factory null.
                    String cacheDir = context.getCacheDir().getAbsolutePath();
                    if (!cacheDir.endsWith("/"))cacheDir+="/";
                    if (mqttSettings.encryptionType==0) {

                        String path_to_ca_File = cacheDir + mqttSettings.ca_filename;
                        String path_to_client_certificate = cacheDir + mqttSettings.client_certificate_filename;
                        String path_to_client_keyStrore = cacheDir + mqttSettings.client_keyStrore_filename;
                        socketFactory = TlsSsl.getSocketFactory2(path_to_ca_File, path_to_client_certificate, path_to_client_keyStrore, mqttSettings.keyStrore_password);
                    }
                    else if (mqttSettings.encryptionType==1){
                        socketFactory = TlsSsl.getSocketFactoryCAFileOnly(cacheDir + mqttSettings.ca_filename2);
                    }
                }  catch (Exception e) {
                    PublicVoids.showToast(context,e.getMessage());
                }
                // Without a factory the attempt ends here with a toast: the new client stays
                // unconnected and no message callback is installed.
                if (socketFactory==null){
                    PublicVoids.showToast(context,"Error: SSL/TLS settings");
                    return;
                }
                options.setSocketFactory(socketFactory);
            }

            // A last will is registered only when a will topic is set, retained only when
            // lastWillRetain is 1.
            if (mqttSettings.lastWillTopic.length()>0){
                String payload=  mqttSettings.lastWillMessage;
                try {
                    byte[] String2bytes = payload.getBytes("UTF-8");
                    boolean lastWillRetained =false;
                    if (mqttSettings.lastWillRetain==1)lastWillRetained=true;
                    options.setWill(mqttSettings.lastWillTopic, String2bytes, mqttSettings.lastWillQoS, lastWillRetained);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
            }



            // connect is asynchronous; its outcome arrives in the listener below, and the message
            // callback is attached only after this call returns.
            IMqttToken token = mqttClient.connect(options);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // We are connected
                    Toast.makeText(context, name+": "+res.getString(R.string.public_connected), Toast.LENGTH_SHORT).show();
                    // Re-arms failure logging and the connecting display for later attempts and
                    // drops any reconnect handler reference.
                    showDisconnectedStatus = true;
                    if (reconnectHandler != null){
                        reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
                        reconnectHandler = null;
                    }
                    if (ActivityMain.showErrorsLog()) {
                        long t = System.currentTimeMillis();

                        String s =res.getString(R.string.public_connected);
                        s += ": " + ActivityMain.TheDateFormat.format(t);
                        s += "  " + ActivityMain.timeWithSecsFormat.format(t) + "\n";
                        errorsBuffer+= s;
                    }

                    // Status pin 1 means connected; afterwards every configured topic is
                    // subscribed afresh.
                    if (serverCheckDisconnectPin>=0)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010,serverCheckDisconnectPin,1));
                    setStatusIconImage(0);
                    mqttSubScribeAllTopics();
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Only the first failure in a row is logged, because showDisconnectedStatus is
                    // cleared below and set again only by a success; a null exception message
                    // falls back to a fixed line through the inner catch.
                    if (showDisconnectedStatus & ActivityMain.showErrorsLog()) {
                        long t = System.currentTimeMillis();
                        errorsBuffer += res.getString(R.string.public_disconnected);
                        errorsBuffer += ": " + ActivityMain.TheDateFormat.format(t);
                        errorsBuffer += "  " + ActivityMain.timeWithSecsFormat.format(t) + "\n";
                        try {
                            errorsBuffer += exception.getMessage().toString() + "\n";
                        } catch (Exception e) {
                            errorsBuffer += "Error: can't connect\n";
                        }
                    }
                    if (serverCheckDisconnectPin>=0)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010,serverCheckDisconnectPin,2));
                    showDisconnectedStatus =false;
                    setStatusIconImage(4);

                }
            });

        } catch (Exception e) {
            // Exceptions while building options or starting the connect are logged to errorsBuffer
            // without touching the icon or the status pin.
            e.printStackTrace();

            if (ActivityMain.showErrorsLog()) {
                long t = System.currentTimeMillis();
                errorsBuffer += res.getString(R.string.public_disconnected) ;
                errorsBuffer += ": " + ActivityMain.TheDateFormat.format(t);
                errorsBuffer += "  " + ActivityMain.timeWithSecsFormat.format(t) + "\n";
                try {
                    errorsBuffer += e.getMessage().toString() + "\n";
                } catch (Exception e2) {
                    errorsBuffer += "Unknown error\n";
                }
            }
        }
        // connectionLost clears showDisconnectedStatus, writes 2 to the status pin, shows icon 1
        // and starts reconnectRunnable after 3000 ms; each arriving message goes to
        // checkReceivedMessage.
        mqttClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Toast.makeText(context, res.getString(R.string.mqtt_connection_lost), Toast.LENGTH_SHORT).show();
                showDisconnectedStatus =false;

                if (ActivityMain.showErrorsLog()) {
                    long t = System.currentTimeMillis();
                    String s = res.getString(R.string.mqtt_connection_lost);
                    s += ": " + ActivityMain.TheDateFormat.format(t);
                    s += "  " + ActivityMain.timeWithSecsFormat.format(t) + "\n";
                    errorsBuffer+= s;
                }
                if (serverCheckDisconnectPin>=0)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010,serverCheckDisconnectPin,2));

                reconnectHandler =new Handler();
                reconnectHandler.postDelayed(reconnectRunnable,3000);
                setStatusIconImage(1);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                checkReceivedMessage(topic, message);
            }
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });

    }
    /**
     * Checks the client once per run: when Paho's automatic reconnect has succeeded it restores
     * icon 0 and status pin 1, logs the reconnect and resubscribes; otherwise it schedules itself
     * again after 1000 ms. A null client, as left by disconnectMqttClient, ends the polling.
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                if (mqttClient==null)return;
                if (mqttClient.isConnected()){
                    setStatusIconImage(0);
                    if (reconnectHandler!=null){
                        reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
                        reconnectHandler = null;
                    }
                    if (ActivityMain.showErrorsLog()) {
                        long t = System.currentTimeMillis();
                        errorsBuffer += res.getString(R.string.mqtt_reconnected);
                        errorsBuffer += ": " + ActivityMain.TheDateFormat.format(t);
                        errorsBuffer += "  " + ActivityMain.timeWithSecsFormat.format(t) + "\n";
                    }
                    if (serverCheckDisconnectPin>=0)
                        ActivityMain.sendCommandToServer(new ClassCommandMini(1, 1010,serverCheckDisconnectPin,1));

                    // Resubscribing rebuilds subscribedTopicList from scratch, and with a clean
                    // session the broker holds no earlier subscriptions.
                    mqttSubScribeAllTopics();
                    return;
                }
                // A fresh Handler is created for each retry and the old reference is simply
                // overwritten.
                reconnectHandler = new Handler();
                reconnectHandler.postDelayed(reconnectRunnable, 1000);
            }catch (Exception e){}
        }
    };

    /**
     * Follows a slash-separated path through nested JSON objects and returns the last key's value
     * as text; e.g. path "sensor/temp" on {"sensor":{"temp":21.5}} steps into "sensor" and returns
     * "21.5". Only objects are walked, not arrays. An empty path, text rejected by
     * PublicVoids.isJSONValid, or a missing key all give "", the last case also adding the error
     * to errorsBuffer.
     */
    private String getJsonValue(String messageOnJsonFormat,String path){
        if (path.length()==0)return "";
        ArrayList<String>labelList = new ArrayList<>();
        String s = path;
        // The appended slash makes the loop flush the final label, so "a/b" yields the labels a
        // and b.
        if (!s.endsWith("/")) s+="/";
        String extractedLabel = "";
        char letter;
        for (int i=0;i< s.length();i++){
            letter =s.charAt(i);
            if (letter=='/'&extractedLabel.length()>0){
                labelList.add(extractedLabel);
                extractedLabel ="";
            }
            else  extractedLabel+=letter;
        }
        String jsonvalue ="";

        if (PublicVoids.isJSONValid(messageOnJsonFormat)){
            try {
                JSONObject jsonObject = new JSONObject(messageOnJsonFormat);

                for (int labelIndex=0;labelIndex<labelList.size();labelIndex++) {
                    if (labelIndex==labelList.size()-1) jsonvalue = jsonObject.getString(labelList.get(labelIndex));
                    else jsonObject = jsonObject.getJSONObject(labelList.get(labelIndex));
                }
            } catch (JSONException e) {
                errorsBuffer+="\nError in Json:\n"+messageOnJsonFormat+"\nError:"+e.getMessage().toString()+"\n";
            }
        }

        return jsonvalue;
    }

    private void checkReceivedMessage(String topic, MqttMessage message_){
        // Each entry listening to the topic is handled on its own, and an exception in one, such
        // as malformed URL encoding, only skips that entry.
        ArrayList<ClassMqttTopic> topicList = getTopicList(topic);

        for (int i = 0;i<topicList.size();i++){
            try {
                ClassMqttTopic topicItem = topicList.get(i);
                if (topicItem!=null) {
                    int pin = topicItem.pin;
                    // Entries with a negative pin still match but their values are discarded.
                    if (pin < 0) continue;
                    // The payload is read with the platform default charset and then URL-decoded,
                    // so "+" becomes a space and %xx sequences expand; e.g. "20%25" becomes "20%".
                    String message = new String(message_.getPayload());
                    try {
                        message = URLDecoder.decode(message, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                    String msg = "";
                    long date = 0;
                    // With supportJson 1 the value and optional date come from their JSON paths;
                    // date stays 0 without a date path, and the extracted value is not trimmed.
                    if (topicItem.supportJson == 1) {
                        if (topicItem.jsonValuePath.length() > 0)
                            msg = getJsonValue(message.toString(), topicItem.jsonValuePath);
                        if (topicItem.jsonDatePath.length() > 0) {
                            String dateAsText = getJsonValue(message, topicItem.jsonDatePath);
                            date = getUTCtoLocalDate(dateAsText);
                        }

                        // Extra JSON variables write further values from the same message straight
                        // to their own pins with the same date; pins outside 0 to
                        // mqttVariablesCount-1 and empty paths are skipped.
                        if (topicItem.extraJsonVariables != null) {
                            for (int j = 0; j < topicItem.extraJsonVariables.size(); j++) {
                                ClassMqttTopic_extraJsonVariables ej = topicItem.extraJsonVariables.get(j);
                                if (ej != null) {
                                    if ((ej.pin >= 0 & ej.pin < mqttVariablesCount) & ej.jsonValuePath.length() > 0) {
                                        try {
                                            String extraValue = getJsonValue(message, ej.jsonValuePath);
                                            set_V_textValue(ej.pin, extraValue, date);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }

                        }
                    } else msg = message.trim();
                    // Text found in the converted values is replaced by the doubleToString form of
                    // its number before storing, so an item mapping "ON" to 1 stores the text of
                    // 1.
                    if (topicItem.convertedValuesList.size() > 0) {
                        String s = getConvertedNumberFromText(topicItem, msg);
                        if (s.length() > 0) msg = s;
                    }
                    set_V_textValue(pin, msg, date);
                }
            }catch (Exception e){

            }



        }



    }
    /**
     * Unsubscribes every configured topic, disconnects, releases the Android service binding with
     * unregisterResources and closes the client, then nulls it so reconnectRunnable stops at its
     * null check and serverTick no longer publishes.
     */
    private void disconnectMqttClient(){
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(reconnectHandler);
            reconnectHandler = null;
        }
        try {
            if (mqttClient != null) {
                mqttUnsubScribeAllTopics();
                mqttClient.disconnect();
                mqttClient.unregisterResources();
                mqttClient.close();
                mqttClient = null;
            }
            if (mqttClient==null)return;
            IMqttToken disconToken = mqttClient.disconnect(0);
            disconToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Encodes the text as UTF-8 and publishes with the given QoS, retained only when retained is
     * 1. Any failure, including a null client, is printed and never reaches the caller.
     */
    private void mqttPublishMessage(String topic,String messageText,int qos,int retained){
        try {
            byte[] msg_b = messageText.getBytes("UTF-8");
            MqttMessage message = new MqttMessage(msg_b);
            if (retained==1)message.setRetained(true);
            else  message.setRetained(false);
            message.setQos(qos);
            mqttClient.publish(topic,message);

        } catch ( UnsupportedEncodingException | MqttException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plain string equality, so wildcard topics are compared literally rather than matched.
     */
    private boolean isTopicSuscribed(String topicString){
        for (int i=0;i<subscribedTopicList.size();i++){
            String s = subscribedTopicList.get(i);
            if (topicString.equals(s))return true;
        }
        return false;
    }
    /**
     * The topic is recorded before the subscribe call, so a topic shared by several entries is
     * subscribed once with the first entry's QoS, and a failed subscription is not retried until
     * the list is reset. Both outcomes log the subscribed-topic text, failure adding the exception
     * message.
     */
    private void mqttSubScribe(final String topic, int qos){
        if (isTopicSuscribed(topic)) return;
        subscribedTopicList.add(topic);
        try {
            IMqttToken subToken = mqttClient.subscribe(topic,qos);

            subToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    errorsBuffer+= res.getString(R.string.mqtt_subscribed_topic)+": "+topic+"\n";
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    errorsBuffer+= res.getString(R.string.mqtt_subscribed_topic)+": "+topic+"\n";
                    try{errorsBuffer+=exception.getMessage().toString()+"\n";}catch (Exception e){}
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Entries with suscribedByAnother set are skipped; useDifferentTopic 1 subscribes topic2 with
     * qos2, any other value topic with qos.
     */
    private void mqttSubScribeAllTopics(){
        subscribedTopicList =new ArrayList<>();
        for (int i=0;i<mqttTopicsList.size();i++){
            ClassMqttTopic topicItem = mqttTopicsList.get(i);
            if (topicItem==null)continue;
            if (topicItem.suscribedByAnother!=0)continue;
            if (topicItem.useDifferentTopic==1) {
                String topic =topicItem.topic2;
                if (topic.length()>0)mqttSubScribe(topicItem.topic2,topicItem.qos2);
            }
            else {
                String topic= topicItem.topic;
                if (topic.length()>0)mqttSubScribe(topicItem.topic,topicItem.qos);
            }
        }
    }
    /**
     * Unsubscribes each entry's active topic without consulting suscribedByAnother or
     * subscribedTopicList, and leaves that list as it is; a failure on one topic is printed and
     * the loop continues.
     */
    private void mqttUnsubScribeAllTopics(){
        for (int i=0;i<mqttTopicsList.size();i++){
            ClassMqttTopic topicItem = mqttTopicsList.get(i);
            if (topicItem==null)continue;
            if (topicItem.useDifferentTopic==1) {
                String topic =topicItem.topic2;
                if (topic.length()>0){
                    try {
                        mqttClient.unsubscribe(topic);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                String topic= topicItem.topic;
                if (topic.length()>0){
                    try {
                        mqttClient.unsubscribe(topic);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Single-topic asynchronous unsubscribe whose outcome is ignored; it does not remove the topic
     * from subscribedTopicList.
     */
    private void mqttUnsubScribe(String topic){
        try {
            IMqttToken unsubToken = mqttClient.unsubscribe(topic);

            unsubToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * One-method callback type, used as the type of the callBack field.
     */
    public interface DownloadFinishedCallbackInterface{
        void onDownloadFinished();
    }


}
