/*
 * Keeps one server's memory banks (M internal memory, V virtual memory, G pin states, T text) with
 * a timestamp on each value, and a buffer of outgoing commands. Incoming writes go through
 * writeValueToMemory or the set_* methods, which store value, text and date and push numeric
 * changes to each registered value recorder whose pin mode and pin match. serverTick asks
 * ActivityMain to queue info commands once the refresh interval has passed, then calls send(),
 * which is empty here. Static helpers turn memory banks into JSON arrays and back, and build
 * pin-label lists for each pin mode. A status icon's image is chosen from a table by icon set,
 * state and error offset.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of a server connection in the HMI Android application
 */
public class ClassServer implements Cloneable {

    /**
     * Returns the first line of a reply body (null for an empty body), then closes the body and
     * shuts the client down, also when the read fails.
     */
    static String readFirstLineAndClose(InputStream content, HttpClient httpclient) throws IOException {
        // readLine on an empty stream gives null. The reader uses the platform default charset.
        // The nested finally runs shutdown even when content.close() itself throws.
        try {
            return new BufferedReader(new InputStreamReader(content)).readLine();
        } finally {
            try {
                content.close();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
    /**
     * Number of entries retentiveMemoryJsonString writes and both JSON readers expect. The readers
     * fetch indexes 0 to 255, so a shorter array makes them fall back to defaults.
     */
    public static final int retentiveMemorySize = 256;               // size of the retentive M memory
    /**
     * Bounds every T index check in this class, independent of the real length of
     * textMemory_stateUnit.
     */
    public static final int textMemorySize = 100;                    // The number of T memory elements that all servers have
    public static final int internalMemorySizeStart = 16;
    /**
     * Bounds M writes in set_M_value, set_M_textValue and writeNumericalValueToMemory, and sizes
     * get_M_MemoryPinList. initmemoryValues swaps in the controller's array, which must have at
     * least this many non-null elements.
     */
    public static final int internalMemorySize = 256;                // The number of M memory elements
    static int maxDigitalPins = 99;
   /**
    * Applies state 0 through setStatusIconImage, so the first icon of the row plus any current
    * errorStatus offset. Being a Runnable, it can be posted to a Handler or a UI thread.
    */
   public Runnable clearServerOK=new Runnable() {        //reset server icon to default
        public void run() {
            setStatusIconImage(0);
        }
    };
    /**
     * Rows are icon sets chosen by serverIconsSetID. Columns 0-2 are base states, 3-5 the same
     * states with errors, and 6 is the ok icon. Example: state 1 with errorStatus 3 picks column
     * 4, the fault-with-error image of that row.
     */
    public static Integer[][] statusServerImagesIds = new Integer[][]{
            new Integer[]{R.drawable.icon_server_emulator_normal, R.drawable.icon_server_emulator_fault, R.drawable.icon_server_wait, R.drawable.icon_server_emulator_normal_error, R.drawable.icon_server_emulator_fault_error, R.drawable.icon_server_wait_error, R.drawable.icon_server_ok},
            new Integer[]{R.drawable.icon_server_web_normal, R.drawable.icon_server_web_fault, R.drawable.icon_server_web_wait, R.drawable.icon_server_web_normal_error, R.drawable.icon_server_web_fault_error, R.drawable.icon_server_web_wait_error, R.drawable.icon_server_web_ok},
            new Integer[]{R.drawable.icon_server_iot_normal, R.drawable.icon_server_iot_fault, R.drawable.icon_server_iot_wait, R.drawable.icon_server_iot_normal_error, R.drawable.icon_server_iot_fault_error, R.drawable.icon_server_iot_wait_error, R.drawable.icon_server_web_ok},
            new Integer[]{R.drawable.icon_server_mqtt_normal, R.drawable.icon_server_mqtt_fault, R.drawable.icon_server_mqtt_wait, R.drawable.icon_server_mqtt_normal_error, R.drawable.icon_server_mqtt_fault_error, R.drawable.icon_server_mqtt_wait_error, R.drawable.icon_server_mqtt_ok},
            new Integer[]{R.drawable.icon_server_bluetooth_normal, R.drawable.icon_server_bluetooth_fault, R.drawable.icon_server_bluetooth_wait, R.drawable.icon_server_bluetooth_normal_error, R.drawable.icon_server_bluetooth_fault_error, R.drawable.icon_server_bluetooth_wait_error, R.drawable.icon_server_bluetooth_ok},
    };
    /**
     * The id constructor replaces this list with ActivityMain.getServerRecorders(ID). Each numeric
     * set_* walks it and skips null entries.
     */
    public ArrayList<CustomView_valueRecorder> recorders = new ArrayList<>();      // registered value recorders of this server
    /**
     * isTimeToSend compares the current epoch-millisecond time against this value plus
     * refreshTime.
     */
    long lastConnectionTime;      // when was made connection with controller
    /**
     * Identifies the server in database lookups, recorder lookup and every ClassCommandMini built
     * here.
     */
    int ID;   // the server ID that keep in APP Settings database
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the server.
     * removeAutoDisconnect clears everything queued on it.
     */
    Handler autoDisconnectHandler = new Handler();
    int status;
    Resources res;
    /**
     * get_V_memory_pinList picks its label source from this value, and showErrorsDialog its
     * server-type caption.
     */
    int type = 0;
    String name = "";
    String ipAddress = "";
    int portNumber = 0;
    final int handlerState = 0;
    /**
     * isTimeToSend adds this directly to millisecond times, so 3000 means three seconds.
     */
    long refreshTime = 3000;        // server refresh in seconds
    long connectionTimeOut = 10000;  // in mills
    /**
     * Only states below 6 are stored here. The clear button of the errors dialog re-applies this
     * state after resetting errorStatus.
     */
    int statusIconState = 0;         // the current state of the status icon
    // server connection Pin - if this pin is equal to -1 then the feature is off
    int serverConnectionPin = -1;
    double serverConnectionValueConnect = 1d;  // the value that has the serverConnectionPin to make connection
    double serverConnectionValueDisconnect = 2d;  // the value that has the serverConnectionPin to disconnect
    // M memory pin that informs the server about the client state. -1 = not in use
    int serverCheckDisconnectPin = -1;
    long serverCheckDisconnectCount = 10;
    String lastErrorMessage = "";
    /**
     * Shown as-is by showErrorsDialog and emptied by its clear button.
     */
    String errorsBuffer = "";
    boolean isRetentiveStoreActive = false;
    int errorResponses = 0;    //The number of Communication errors with Server
    /**
     * Stays null until a subclass allocates it. The V paths read its length without a null check,
     * so it must exist before any V write.
     */
    public ClassValueUnit virtualMemory_stateUnit[] = null;   // the remote server virtual memory values (V memory)
    // View var
    ImageView IV_statusIcon; // the ImageView on screen that presents the status icon
    /**
     * Cast at construction, so ActivityMain.appContext must be an Activity or creating a server
     * throws ClassCastException. setStatusIcon uses it to reach the UI thread.
     */
    Activity activity = (Activity) ActivityMain.appContext;
    /**
     * While true, isTimeToSend returns false, so serverTick neither queues info commands nor
     * sends.
     */
    boolean wait = false;    //If it is true no commands are sent to the server
    /**
     * Added to states 0-5 in setStatusIconImage to move to the error column of the same state.
     */
    int errorStatus = 0; // offset added to the status icon state when there are errors
    ClassDatabase controller = null;
    /**
     * Starts as 256 null slots. The id constructor replaces the whole array through
     * initmemoryValues.
     */
    public ClassValueUnit[] internalMemoryUnit = new ClassValueUnit[internalMemorySize];  // M memory values
    boolean responseInActive = false;
    /**
     * May stay null. set_G_value returns early on null, and the getters catch the resulting
     * exception.
     */
    public ClassValueUnit[] gpio_stateUnit = null;
    public ClassValueUnit[] textMemory_stateUnit = null;
    ArrayList<ClassValueUnit> startMemoryList = null;
    int allowUserMakeChanges = 1;
    /**
     * Pending outgoing commands. Entries with commandType 0 go to the front and replace a matching
     * entry; other types are appended.
     */
    ArrayList<ClassCommandMini> commandsBufferList = new ArrayList<ClassCommandMini>();
    /**
     * Entry i labels V pin i in getMqtt_V_memory_pinList. When null, plain "V i" labels are used.
     */
    ArrayList<ClassMqttTopic> mqttTopicsList = null;
    // Servers extra settings
    ClassMqttServerExtra mqttSettings = null;
    ClassThingspeakServerExtra thingSpeakSettings = null;
    ModbusClassServerExtra modbusSettings = null;
    ClassVirtuinoServerExtra virtuinoServerExtra = null;
    ClassBluetoothServerExtra bluetoothServerExtra = null;
    Ver6_ClassHttpServerBasicSettings httpServerSettings=null;
    /**
     * Row of statusServerImagesIds used for this server's icon.
     */
    int serverIconsSetID = 1;

    /**
     * controller must be assigned before initmemoryValues, because that method reads its M memory
     * start values from it.
     */
    public ClassServer(int serverID) {
        ID = serverID;
        controller = ActivityMain.controller;
        initmemoryValues();
        recorders = ActivityMain.getServerRecorders(ID);
        res = ActivityMain.appContext.getResources();

    }

    /**
     * Leaves controller and res null, recorders empty and internalMemoryUnit with null slots, so M
     * writes on such an instance throw until memory is loaded.
     */
    public ClassServer() {

    }

    /**
     * Sends the value to M pin serverCheckDisconnectPin through ActivityMain.sendCommandToServer.
     * Does nothing while the pin is -1.
     */
    public void informDisconnectPin(long value) {
        if (serverCheckDisconnectPin >= 0) {
            ClassCommandMini cMini = new ClassCommandMini(ID, 1010, serverCheckDisconnectPin, value, 0, 0, 0); // 1010 = M memory
            ActivityMain.sendCommandToServer(cMini);
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending callback and message of this
     * handler.
     */
    public void removeAutoDisconnect() {
        autoDisconnectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * IV_statusIcon must be assigned first, or this throws NullPointerException.
     */
    public void setOnClickEvent() {
        IV_statusIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showErrorsDialog();
            }
        });
    }

    /**
     * Replaces the array reference itself, so any code still holding the old array keeps the old
     * values.
     */
    public void initmemoryValues() {
        internalMemoryUnit = controller.getServer_M_memoryStart(ID);
    }

    /**
     * Empty in this class; subclasses can override it to react to setting changes.
     */
    public void settingsChanged() {
    }

    /**
     * Out-of-range indexes are ignored. A date of 0 means "now". A unit with retentive equal to 1
     * is written back to the database by its ID_, and then each recorder on pin mode 1010 with the
     * same pin stores the value. Example: index 5, value 2.5, date 0 sets M5 to 2.5 with the
     * current time and notifies recorders on M5.
     */
    public void set_M_value(int index, double value, long date) {
        if (index >= 0 & index < internalMemorySize) {
            internalMemoryUnit[index].value = value;
            internalMemoryUnit[index].text = ActivityMain.doubleToString(value);
            if (date == 0) internalMemoryUnit[index].date = System.currentTimeMillis();
            else internalMemoryUnit[index].date = date;
            if (internalMemoryUnit[index].retentive == 1)
                controller.updateServer_M_memory_part(internalMemoryUnit[index].ID_, internalMemoryUnit[index].value, internalMemoryUnit[index].text);
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder vRecorder = recorders.get(i);
                if (vRecorder != null)
                    if (vRecorder.io.pinMode == 1010 & vRecorder.io.pin == index)
                        vRecorder.io.storeValue(ActivityMain.appContext, value, internalMemoryUnit[index].date);
            }
        }
    }

    /**
     * Text is stored unchanged. value starts at the marker 1.65656e-10 and is replaced only when
     * the text parses as a double and is not a leading-zero form. "3.5" gives 3.5. "0.7" and "0"
     * still count as numbers. "007" parses but its second character is not '.', so the marker
     * stays. "abc" throws and is swallowed.
     */
    public void set_M_textValue(int index, String text, long date) {
        if (index >= 0 & index < internalMemorySize) {
            internalMemoryUnit[index].text = text;
            internalMemoryUnit[index].value = 1.65656e-10;
            try {
                double value = Double.parseDouble(text);
                boolean isText = false;
                if (text.startsWith("0") && text.length() > 1) {
                    if (text.charAt(1) != '.') isText = true;
                }
                if (!isText) internalMemoryUnit[index].value = value;
            } catch (NumberFormatException e) {
            }
            // A date of 0 is replaced by the current time.
            if (date == 0) internalMemoryUnit[index].date = System.currentTimeMillis();
            else internalMemoryUnit[index].date = date;
            // Persistence happens even when the value is still the marker, so retentive text-only
            // entries are saved with text and marker.
            if (internalMemoryUnit[index].retentive == 1)
                controller.updateServer_M_memory_part(internalMemoryUnit[index].ID_, internalMemoryUnit[index].value, internalMemoryUnit[index].text);
            // Recorders are skipped whenever the value equals the marker, including text that
            // parses exactly to 1.65656e-10.
            if (internalMemoryUnit[index].value == 1.65656e-10) return;
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder vRecorder = recorders.get(i);
                if (vRecorder != null)
                    if (vRecorder.io.pinMode == 1010 & vRecorder.io.pin == index)
                        vRecorder.io.storeValue(ActivityMain.appContext, internalMemoryUnit[index].value, internalMemoryUnit[index].date);
            }
        }
    }

    /**
     * Same steps as set_M_value, without database persistence. Recorders are picked by
     * isPinModeAccepted instead of mode 1010. A value equal to the marker is stored but not sent
     * to recorders.
     */
    public void set_V_value(int index, double value, long date) {
        if (index >= 0 & index < virtualMemory_stateUnit.length) {
            virtualMemory_stateUnit[index].value = value;
            virtualMemory_stateUnit[index].text = ActivityMain.doubleToString(value);
            if (date == 0) virtualMemory_stateUnit[index].date = System.currentTimeMillis();
            else virtualMemory_stateUnit[index].date = date;
            if (virtualMemory_stateUnit[index].value == 1.65656e-10) return;
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder vRecorder = recorders.get(i);
                if (vRecorder != null)
                    if ((isPinModeAccepted( vRecorder.io.pinMode)) & vRecorder.io.pin == index)
                        vRecorder.io.storeValue(ActivityMain.appContext, value, virtualMemory_stateUnit[index].date);
            }
        }
    }

    /**
     * Mirrors set_M_textValue for V memory, without persistence. The leading-zero rule keeps "012"
     * as text with the marker value and no recorder update.
     */
    public void set_V_textValue(int index, String text, long date) {
        if (index >= 0 & index < virtualMemory_stateUnit.length) {
            virtualMemory_stateUnit[index].text = text;
            virtualMemory_stateUnit[index].value = 1.65656e-10;
            try {
                double value = Double.parseDouble(text);
                boolean isText = false;
                if (text.startsWith("0") && text.length() > 1) {
                    if (text.charAt(1) != '.') isText = true;
                }
                if (!isText) virtualMemory_stateUnit[index].value = value;
            } catch (NumberFormatException e) {
            }
            if (date == 0) virtualMemory_stateUnit[index].date = System.currentTimeMillis();
            else virtualMemory_stateUnit[index].date = date;
            if (virtualMemory_stateUnit[index].value == 1.65656e-10) return;
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder vRecorder = recorders.get(i);
                if (vRecorder != null)
                    if (isPinModeAccepted( vRecorder.io.pinMode) & vRecorder.io.pin == index)
                        vRecorder.io.storeValue(ActivityMain.appContext, virtualMemory_stateUnit[index].value, virtualMemory_stateUnit[index].date);
            }
        }
    }

    /**
     * Returns silently when T memory is not allocated. The index is bounded by textMemorySize, not
     * by the array's length. T writes do not notify recorders.
     */
    public void set_T_value(int stringIndex, String text, long date) {
        if (textMemory_stateUnit == null) return;
        Log.e("error", "========= set_T_value=== pin=" + stringIndex + "   value=" + text);
        if (textMemory_stateUnit == null) Log.e("error", "========= textMemory_stateUnit = null");
        if (stringIndex >= 0 & stringIndex < textMemorySize) {
            textMemory_stateUnit[stringIndex].text = text;
            if (date == 0) textMemory_stateUnit[stringIndex].date = System.currentTimeMillis();
            else textMemory_stateUnit[stringIndex].date = date;
        }
    }

    /**
     * The whole body is guarded. A null array returns at once, and any exception, such as a null
     * element, is swallowed, leaving the write partly done.
     */
    public void set_G_value(int index, double value, long date) {
        Log.d("error", "===>>>====== set_G_value=== pin=" + index + "   value=" + value);
        try {
            if(gpio_stateUnit==null)return;
            if (index >= 0 & index < gpio_stateUnit.length) {
                gpio_stateUnit[index].value = value;
                gpio_stateUnit[index].text = ActivityMain.doubleToString(value);
                if (date == 0) gpio_stateUnit[index].date = System.currentTimeMillis();
                else gpio_stateUnit[index].date = date;
                for (int i = 0; i < recorders.size(); i++) {
                    CustomView_valueRecorder vRecorder = recorders.get(i);
                    if (vRecorder != null) {
                        Log.d("error", "=================== vRecorder != null= " + gpio_stateUnit[index].value);
                        Log.d("error", "=================== vRecorder.io.pinMode= " + vRecorder.io.pinMode);
                        if ((isPinModeAccepted( vRecorder.io.pinMode)) & vRecorder.io.pin == index)
                            vRecorder.io.storeValue(ActivityMain.appContext, gpio_stateUnit[index].value, gpio_stateUnit[index].date);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only numeric text changes anything: value and date are set and recorders notified. The text
     * field of the unit is not written. Non-numeric or leading-zero text, a bad index or a null
     * array leave the unit untouched, because each exception is swallowed.
     */
    public void set_G_textValue(int index, String text, long date) {
        try {
            if (index >= 0 & index < gpio_stateUnit.length) {
                try {
                    double value = Double.parseDouble(text);
                    boolean isText = false;
                    if (text.startsWith("0") && text.length() > 1) {
                        if (text.charAt(1) != '.') isText = true;
                    }
                    if (!isText) {
                        gpio_stateUnit[index].value = value;
                        if (date == 0) gpio_stateUnit[index].date = System.currentTimeMillis();
                        else gpio_stateUnit[index].date = date;
                        for (int i = 0; i < recorders.size(); i++) {
                            CustomView_valueRecorder vRecorder = recorders.get(i);
                            if (vRecorder != null) {
                                Log.d("error", "=================== vRecorder != null= " + gpio_stateUnit[index].value);
                                Log.d("error", "=================== vRecorder.io.pinMode= " + vRecorder.io.pinMode);
                                if ((isPinModeAccepted( vRecorder.io.pinMode)) & vRecorder.io.pin == index)
                                    vRecorder.io.storeValue(ActivityMain.appContext, gpio_stateUnit[index].value, gpio_stateUnit[index].date);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared recorder filter for V and G writes. A recorder is updated only if its pin mode is one
     * of these eight codes and its pin equals the written index.
     */
    private boolean isPinModeAccepted(int pinMode) {
        if (pinMode == 1001
                || pinMode == 300
                || pinMode == 400
                || pinMode == 100
                || pinMode == 500
                || pinMode == 2400
                || pinMode == 2300
                || pinMode == 2500

        )
            return true;
        else return false;
    }

    /**
     * Returns 0 for a null array, an out-of-range index or a null element, since any exception is
     * caught.
     */
    public double get_G_value(int index) {
        try {
            return gpio_stateUnit[index].value;
        } catch (Exception e) {
        }
        return 0d;
    }

    /**
     * The fallback is a new unit that is not stored, so changes to it are lost.
     */
    public ClassValueUnit get_G_valueUnit(int index) {
        try {
            return gpio_stateUnit[index];
        } catch (Exception e) {
        }
        return new ClassValueUnit(0d, 0);
    }

    /**
     * Returns 0 on any failure, including an index outside the M array.
     */
    public double get_M_value(int index) {
        try {
            return internalMemoryUnit[index].value;
        } catch (Exception e) {
        }
        return 0d;
    }

    /**
     * Returns 0 when V memory is not allocated or the index is out of range.
     */
    public double get_V_value(int index) {
        try {
            return virtualMemory_stateUnit[index].value;
        } catch (Exception e) {
        }
        return 0d;
    }

    /**
     * Returns "" for a null array, an index outside 0..99 or a lookup that throws.
     */
    public String get_T_value(int index) {
        if (textMemory_stateUnit == null) return "";
        if (index >= 0 & index < textMemorySize) {
            try {
                return textMemory_stateUnit[index].text;
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * The fallback uses the no-argument ClassValueUnit constructor, unlike the (0d, 0) fallback of
     * the G, M and V getters.
     */
    public ClassValueUnit get_T_valueUnit(int index) {
        if (textMemory_stateUnit == null) return new ClassValueUnit();
        if (index >= 0 & index < textMemorySize) {
            try {
                return textMemory_stateUnit[index];
            } catch (Exception e) {
            }
        }
        return new ClassValueUnit();
    }

    /**
     * Returns a fresh, unstored (0d, 0) unit on any failure.
     */
    public ClassValueUnit get_M_valueUnit(int index) {
        try {
            return internalMemoryUnit[index];
        } catch (Exception e) {
        }
        return new ClassValueUnit(0d, 0);
    }

    /**
     * Same fallback as get_M_valueUnit.
     */
    public ClassValueUnit get_V_valueUnit(int index) {
        try {
            return virtualMemory_stateUnit[index];
        } catch (Exception e) {
        }
        return new ClassValueUnit(0d, 0);
    }

    /**
     * Label source by type: 3 uses the fixed emulator list, 4 the eight Thingspeak fields, 9 the
     * MQTT topic labels, and 0 and 11 the Virtuino V list. Any other type falls back to plain
     * labels.
     */
    ArrayList<ClassPinInfo> get_V_memory_pinList() {
        if (type == 3)
            return getEmulator_V_memory_pinList();
        else if (type == 4)
            return getThingspeak_V_memory_pinList();
        else if (type == 9)
            return getMqtt_V_memory_pinList();
        else if (type == 0)
            return getVirtuino_V_memoryPinList();
        else if (type == 11)
            return getVirtuino_V_memoryPinList();
        else
        {
            // Fallback: one "V i" label per MQTT variable slot, with empty second text.
            int mSize = ClassServerMqtt.mqttVariablesCount;
            ArrayList<ClassPinInfo> pinsList = new ArrayList<>();
            for (int index = 0; index < mSize; index++) {
                ClassPinInfo p = new ClassPinInfo(index, "V" + index, "");
                pinsList.add(p);
            }
            return pinsList;
        }
    }

    /**
     * Fixed list of 57 entries, pins 0 to 56. Entry i always holds pin i, so getPinText can look a
     * label up by list position. The third argument is "read only" or "".
     */
    ArrayList<ClassPinInfo> getEmulator_V_memory_pinList() {
        String sign = "V";
        ArrayList<ClassPinInfo> pinsList = new ArrayList<>();
        pinsList.add(new ClassPinInfo(0, sign + "0 - Demo", "read only"));
        pinsList.add(new ClassPinInfo(1, sign + "1 - Random 0-100", "read only"));
        pinsList.add(new ClassPinInfo(2, sign + "2 - Loop time (ms) benchmark", "read only"));
        pinsList.add(new ClassPinInfo(3, sign + "3 - On the First Run is 1", "read only"));
        pinsList.add(new ClassPinInfo(4, sign + "4 - System Battery", "read only"));
        pinsList.add(new ClassPinInfo(5, sign + "5 - Connection duration (ms)", "read only"));
        pinsList.add(new ClassPinInfo(6, sign + "6 - Time (ms)", "read only"));
        pinsList.add(new ClassPinInfo(7, sign + "7 - Second", "read only"));
        pinsList.add(new ClassPinInfo(8, sign + "8 - Minute", "read only"));
        pinsList.add(new ClassPinInfo(9, sign + "9 - Hour", "read only"));
        pinsList.add(new ClassPinInfo(10, sign + "10 - Day of month", "read only"));
        pinsList.add(new ClassPinInfo(11, sign + "11 - Day of week", "read only"));
        pinsList.add(new ClassPinInfo(12, sign + "12 - Month", "read only"));
        pinsList.add(new ClassPinInfo(13, sign + "13 - Year", "read only"));
        pinsList.add(new ClassPinInfo(14, sign + "14 - Seconds from last touch", "read only"));

        pinsList.add(new ClassPinInfo(15, sign + "15 - Always 0", ""));
        pinsList.add(new ClassPinInfo(16, sign + "16 - Always 1", ""));
        pinsList.add(new ClassPinInfo(17, sign + "17 - Always 2", ""));
        pinsList.add(new ClassPinInfo(18, sign + "18 ", ""));
        pinsList.add(new ClassPinInfo(19, sign + "19 ", ""));

        pinsList.add(new ClassPinInfo(20, sign + "20 ", ""));
        pinsList.add(new ClassPinInfo(21, sign + "21 ", ""));
        pinsList.add(new ClassPinInfo(22, sign + "22 ", ""));
        pinsList.add(new ClassPinInfo(23, sign + "23 ", ""));
        pinsList.add(new ClassPinInfo(24, sign + "24 ", ""));
        pinsList.add(new ClassPinInfo(25, sign + "25 ", ""));
        pinsList.add(new ClassPinInfo(26, sign + "26 - Accelerometer X", "read only"));
        pinsList.add(new ClassPinInfo(27, sign + "27 - Accelerometer Y", "read only"));
        pinsList.add(new ClassPinInfo(28, sign + "28 - Accelerometer Z", "read only"));
        pinsList.add(new ClassPinInfo(29, sign + "29 ", "read only"));
        pinsList.add(new ClassPinInfo(30, sign + "30 - Proximity", "read only"));
        pinsList.add(new ClassPinInfo(31, sign + "31 - Light", ""));
        pinsList.add(new ClassPinInfo(32, sign + "32 - Magnetometer X", "read only"));
        pinsList.add(new ClassPinInfo(33, sign + "33 - Magnetometer Y", "read only"));
        pinsList.add(new ClassPinInfo(34, sign + "34 - Magnetometer Z", "read only"));
        pinsList.add(new ClassPinInfo(35, sign + "35 ", ""));
        pinsList.add(new ClassPinInfo(36, sign + "36 - Gyroscope X", "read only"));
        pinsList.add(new ClassPinInfo(37, sign + "37 - Gyroscope Y", "read only"));
        pinsList.add(new ClassPinInfo(38, sign + "38 - Gyroscope Z", "read only"));
        pinsList.add(new ClassPinInfo(39, sign + "39 ", ""));
        pinsList.add(new ClassPinInfo(40, sign + "40 - Orientation Azimuth", "read only"));
        pinsList.add(new ClassPinInfo(41, sign + "41 - Orientation Pitch", "read only"));
        pinsList.add(new ClassPinInfo(42, sign + "42 - Orientation Roll", "read only"));
        pinsList.add(new ClassPinInfo(43, sign + "43 - Gravity X", "read only"));
        pinsList.add(new ClassPinInfo(44, sign + "44 - Gravity Y", "read only"));
        pinsList.add(new ClassPinInfo(45, sign + "45 - Gravity Z", "read only"));
        pinsList.add(new ClassPinInfo(46, sign + "46 - Linear Acceleration X", "read only"));
        pinsList.add(new ClassPinInfo(47, sign + "47 - Linear Acceleration Y", "read only"));
        pinsList.add(new ClassPinInfo(48, sign + "48 - Linear Acceleration Z", "read only"));
        pinsList.add(new ClassPinInfo(49, sign + "49 - Preassure", "read only"));
        pinsList.add(new ClassPinInfo(50, sign + "50 - Ambient Temperature", "read only"));
        pinsList.add(new ClassPinInfo(51, sign + "51 - Relative Humidity", "read only"));
        pinsList.add(new ClassPinInfo(52, sign + "52 - Device Temperature", "read only"));
        pinsList.add(new ClassPinInfo(53, sign + "53 - GPS Latitude", "read only"));
        pinsList.add(new ClassPinInfo(54, sign + "54 - GPS Longitude", "read only"));
        pinsList.add(new ClassPinInfo(55, sign + "55 - GPS Speed (Km/h)", "read only"));
        pinsList.add(new ClassPinInfo(56, sign + "56 - GPS Altidute", "read only"));


        return pinsList;
    }

    /**
     * The digital, analog and pwm lists here all return the same emulator list.
     */
    ArrayList<ClassPinInfo> get_digital_pinList() {
        return getEmulator_V_memory_pinList();
    }

    ArrayList<ClassPinInfo> get_analog_pinList() {
        return getEmulator_V_memory_pinList();
    }

    ArrayList<ClassPinInfo> get_pwm_pinList() {
        return getEmulator_V_memory_pinList();
    }

    /**
     * Eight entries. Pin i is labelled "Field ID i+1", so pin 0 shows "Field ID 1".
     * getMemorySizeByPinMode returns 8 for the matching mode 100.
     */
    ArrayList<ClassPinInfo> getThingspeak_V_memory_pinList() {
        ArrayList<ClassPinInfo> pinsList = new ArrayList<>();
        for (int i = 0; i < 8; i++)
            pinsList.add(new ClassPinInfo(i, "Field ID " + (i + 1), ""));
        return pinsList;
    }

    /**
     * Always returns mqttVariablesCount entries. Topics past that count are ignored, and slots
     * without a topic keep the plain "V i" label.
     */
    ArrayList<ClassPinInfo> getMqtt_V_memory_pinList() {
        int mSize = ClassServerMqtt.mqttVariablesCount;
        ArrayList<ClassPinInfo> pinsList = new ArrayList<>();
        if (mqttTopicsList == null) {
            for (int index = 0; index < mSize; index++) {
                ClassPinInfo p = new ClassPinInfo(index, "V" + index, "");
                pinsList.add(p);
            }
        } else {
            for (int index = 0; index < mSize; index++) {
                ClassPinInfo p = new ClassPinInfo(index, "V" + index, "");
                if (mqttTopicsList.size() > index) {
                    ClassMqttTopic topicItem = mqttTopicsList.get(index);
                    // A non-empty topic name replaces the default label. An empty name keeps "V
                    // i".
                    if (topicItem.name.length() > 0)
                        p.pinInfo = topicItem.name;
                    p.pwm = topicItem.topic;// the pwm field holds the topic
                    // Both flags are 0 or 1, so the bitwise AND is non-zero only when both are 1.
                    // Example: useDifferentTopic 1 and topic "" give topic2. Topic "a/b" keeps
                    // "a/b" whatever the flag says.
                    int useTopic2 = 0;
                    if (topicItem.useDifferentTopic == 1) useTopic2 = 1;
                    int topicEmpty = 0;
                    if (p.pwm.length() == 0) topicEmpty = 1;
                    if ((useTopic2 & topicEmpty) != 0) p.pwm = topicItem.topic2;
                }

                pinsList.add(p);
            }

        }

        return pinsList;
    }

    /**
     * A null input becomes 256 zero units. Otherwise it must have at least retentiveMemorySize
     * non-null elements, since only JSONException is caught.
     */
    public static String retentiveMemoryJsonString(ClassValueUnit[] memoryUnits) {
        // first lets put all data to json group
        if (memoryUnits == null) {
            memoryUnits = new ClassValueUnit[ClassServer.retentiveMemorySize];
            for (int i = 0; i < ClassServer.retentiveMemorySize; i++)
                memoryUnits[i] = new ClassValueUnit(0d, 0);
        }
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < retentiveMemorySize; i++) {
            JSONObject jGroup = new JSONObject();
            ClassValueUnit valueUnit = memoryUnits[i];
            try {
                jGroup.put("ID", valueUnit.ID_);
                // org.json rejects NaN and infinite doubles with JSONException. That unit is then
                // left out, and every later object moves up one place in the array.
                jGroup.put("value", valueUnit.value);
                jGroup.put("date", valueUnit.date);
                jGroup.put("text", valueUnit.text);
                jArray.put(jGroup);
            } catch (JSONException e) {
            }
        }
        return jArray.toString();
    }

    /**
     * Returns "" for null, not "[]". ID is the list position and date is always 0, whatever the
     * units hold.
     */
    public static String startMemoryJsonString(ArrayList<ClassValueUnit> memoryUnits) {
        // first lets put all data to json group
        if (memoryUnits == null) return "";

        JSONArray jArray = new JSONArray();
        for (int i = 0; i < memoryUnits.size(); i++) {
            JSONObject jGroup = new JSONObject();
            ClassValueUnit valueUnit = memoryUnits.get(i);
            try {
                jGroup.put("ID", i);
                jGroup.put("value", valueUnit.value);
                jGroup.put("date", 0);
                jGroup.put("text", valueUnit.text);
                jArray.put(jGroup);
            } catch (JSONException e) {
            }
        }
        return jArray.toString();
    }

    /**
     * Reads back only "value", with date 0. Invalid JSON gives an empty list. A failure midway
     * returns the units read before it.
     */
    public static ArrayList<ClassValueUnit> startMemory_jsonStringToValueUnitList(String jsonString) {
        ArrayList<ClassValueUnit> list = new ArrayList<>();
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    ClassValueUnit vu = new ClassValueUnit(obj.getDouble("value"), 0);
                    list.add(vu);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Writes every field of each memory info object, with date fixed at 0. A null list gives "".
     */
    public static String startMemoryInfoJsonString(ArrayList<Class_M_memory_info> memoryInfoList) {
        // first lets put all data to json group
        if (memoryInfoList == null) return "";

        JSONArray jArray = new JSONArray();
        for (int i = 0; i < memoryInfoList.size(); i++) {
            JSONObject jGroup = new JSONObject();
            Class_M_memory_info memoryInfo = memoryInfoList.get(i);
            try {
                jGroup.put("ID", memoryInfo.memoryIndex);
                jGroup.put("name", memoryInfo.nicName);// name
                jGroup.put("type", memoryInfo.type);// type
                jGroup.put("date", 0);

                jGroup.put("value", memoryInfo.value);
                jGroup.put("text", memoryInfo.text);
                jGroup.put("retentive", memoryInfo.retentive);
                jGroup.put("allowUser", memoryInfo.allowUser);
                jGroup.put("userIntro", memoryInfo.userIntro);
                jGroup.put("limitDown", memoryInfo.limitDown);
                jGroup.put("limitUP", memoryInfo.limitUP);
                jGroup.put("step", memoryInfo.step);
                jGroup.put("digits", memoryInfo.digits);
                jGroup.put("maxChars", memoryInfo.maxChars);
                jArray.put(jGroup);
            } catch (JSONException e) {
            }
        }
        return jArray.toString();
    }

    /**
     * Always returns an array of retentiveMemorySize slots. Any parse failure, including an array
     * with fewer than 256 objects, discards what was read and fills all slots with (0d, 0). "ID"
     * is not read back.
     */
    public static ClassValueUnit[] jsonStringToValueUnitList(String jsonString) {
        ClassValueUnit[] list = new ClassValueUnit[retentiveMemorySize];
        boolean error = false;
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i = 0; i < retentiveMemorySize; i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    ClassValueUnit vu = new ClassValueUnit(obj.getDouble("value"), obj.getLong("date"));
                    vu.text = obj.getString("text");
                    list[i] = vu;

                }
            } catch (JSONException e) {
                error = true;
            } catch (Exception e) {
                error = true;
            }
        }
        if (error) {
            for (int i = 0; i < retentiveMemorySize; i++)
                list[i] = new ClassValueUnit(0d, 0);
        }
        return list;
    }

    /**
     * Missing "type" or "retentive" default to 0. Type 0 reads a number; other types read "text"
     * and set value to the marker. Example: {"type":1,"text":"ON","retentive":1} gives text "ON",
     * value 1.65656e-10, retentive 1.
     */
    public static ClassValueUnit[] jsonStringToMemoryValueUnitList(String jsonString) {
        ClassValueUnit[] list = new ClassValueUnit[retentiveMemorySize];
        boolean error = false;
        if (PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i = 0; i < retentiveMemorySize; i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    ClassValueUnit vu = new ClassValueUnit();
                    int type = 0;
                    try {
                        type = obj.getInt("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                    int retentive = 0;
                    try {
                        retentive = obj.getInt("retentive");
                    } catch (JSONException e) {

                    } catch (Exception e) {
                    }

                    vu.retentive = retentive;
                    if (type == 0) {
                        try {
                            vu.value = obj.getDouble("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }

                        // A value of 0 keeps the constructor's default text instead of a formatted
                        // "0".
                        if (vu.value != 0d)
                            vu.text = ActivityMain.doubleToString(vu.value);
                    } else {
                        try {
                            vu.text = obj.getString("text");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }

                        vu.value = 1.65656e-10;
                    }

                    list[i] = vu;

                }
            } catch (JSONException e) {
                error = true;
            } catch (Exception e) {
                error = true;
            }
        }
        // Any failure resets all slots to no-argument units, dropping entries already parsed.
        if (error) {
            for (int i = 0; i < retentiveMemorySize; i++)
                list[i] = new ClassValueUnit();
        }
        return list;
    }

    /**
     * Returns a label for a pin, or "" when the pin is out of range or the mode is not handled.
     * Direct memory modes build "T n", "Pin n", "V n", "M n" or "R n". For example, pin 5 in mode
     * 1010 gives "M 5". Modes 500, 100 and 300 look the label up by list position.
     */
    public String getPinText(Context context, int pin, int pinMode, int modbusUnit, int redisgterFunction, int functionCode, int boardID) {
        Log.e("error", "===========pinMode=" + pinMode);
        if (pinMode == 2001) {
            Log.e("error", "===========ARDUINO_PIN_MODE_TEXT      pin=" + pin);
            if (pin >= 0 & pin < textMemorySize) return "T " + pin;

        } else if (pinMode == 501) {
            if (pin >= 0 & pin < ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT) return "Pin " + pin;

        } else if (pinMode == 1001) {
            if (pin >= 0 & pin < ClassServerVirtuino.virtualMemorySize) return "V " + pin;

        } else if (pinMode == 1010) {
            if (pin >= 0 & pin < internalMemorySize) return "M " + pin;

        } else if (pinMode == 1011) {
            if (pin >= 0 & pin < retentiveMemorySize) return "R " + pin;

        } else if (pinMode == 500) {
            ArrayList<ClassPinInfo> pinList = getEmulator_V_memory_pinList();
            if (pin >= 0 & pin < pinList.size())
                return pinList.get(pin).pinInfo;
        } else if (pinMode == 100) {
            ArrayList<ClassPinInfo> pinList = getThingspeak_V_memory_pinList();
            if (pin >= 0 & pin < pinList.size())
                return pinList.get(pin).pinInfo;
        } else if (pinMode == 300) {
            // The label depends on this server's type, through get_V_memory_pinList.
            ArrayList<ClassPinInfo> pinList = get_V_memory_pinList();
            if (pin >= 0 & pin < pinList.size())
                return pinList.get(pin).pinInfo;
        } else if (pinMode == 2300 || pinMode == 2400 || pinMode == 2500) {


            ArrayList<ClassPinInfo> pinList = new ArrayList<>();
            // A positive boardID reads pins from the boards database file; an empty filename
            // leaves the list empty. Otherwise ClassArduinoBoardSettings supplies the pins. Pins
            // are matched by their pin number, not by list position, and no match gives "".
            if (boardID > 0) {
                String dbFilename = ClassSelectorPinMap.getBoardsDatabaseFilename(context);
                if (dbFilename.length() > 0) {
                    ClassDatabaseBoards cDatabaseBoards = new ClassDatabaseBoards(context, dbFilename);
                    pinList = cDatabaseBoards.getBoardPins(boardID, pinMode);
                }
            } else     pinList = ClassArduinoBoardSettings.getBoardPins(boardID, pinMode);

            for (int i = 0; i < pinList.size(); i++) {
                ClassPinInfo pinInfo = pinList.get(i);
                if (pin == pinInfo.pin) {
                    String rText = pinInfo.pinInfo;
                    return rText;
                }
            }
        } else if (pinMode == 400) {
            // Builds a multi-line description. Every unit whose index equals modbusUnit appends
            // its unitID, and no match leaves nothing after "= ". Example: unit index 2 with
            // unitID 17, address 40, FC 3, code 200 gives the unit line "17", the address line
            // "40", "FC: 3", then the type1 text.
            String pinInfo = context.getResources().getString(R.string.modbus_unit) + "= ";

            if (modbusSettings != null) {
                for (int i = 0; i < modbusSettings.unitList.size(); i++) {
                    ModbusClassUnit unit = modbusSettings.unitList.get(i);
                    if (unit == null) continue;
                    if (modbusUnit == unit.index) pinInfo += unit.unitID; // the index is used to match the correct unit
                }
            }
            pinInfo += "\n";

            pinInfo += context.getResources().getString(R.string.modbus_address) + "= " + pin + "\n";
            pinInfo += "FC: " + functionCode + "\n";

            // Hundreds digit 1 to 6 picks variable type text 0 to 5. A tens digit of 1 adds the
            // register-order text, and a units digit of 1 adds the swap-bytes text, in that order.
            // Example: 411 gives type3, register order, swap bytes. Codes not listed add nothing
            // after the FC line.
            switch (redisgterFunction) {
                case 100:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type0);
                    break;
                case 101:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type0) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;

                case 201:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type1) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;

                case 200:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type1);
                    break;
                case 300:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2);
                    break;
                case 310:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 301:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 311:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 400:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type3);
                    break;
                case 410:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type3) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 401:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type3) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 411:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type3) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 500:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4);
                    break;
                case 501:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 510:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 511:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 600:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5);
                    break;
                case 601:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;
                case 610:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 611:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5) + " - " + context.getResources().getString(R.string.modbus_id_registers_order_1) + " - " + context.getResources().getString(R.string.swap_bytes);
                    break;

            }
            return pinInfo;
        }
        return "";
    }

    /**
     * Always 256 entries "M i". A non-empty nicName goes into the pwm field. A shorter info list
     * throws on get, which is caught, so the rest keep an empty pwm.
     */
    public static ArrayList<ClassPinInfo> get_M_MemoryPinList(ArrayList<Class_M_memory_info> startingValuesInfo) {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        for (int i = 0; i < internalMemorySize; i++) {
            ClassPinInfo p = new ClassPinInfo(i, "M" + i, "");
            if (startingValuesInfo != null) {
                try {
                    Class_M_memory_info statingPinInfo = startingValuesInfo.get(i);
                    if (statingPinInfo != null)
                        if (statingPinInfo.nicName != null)
                            if (statingPinInfo.nicName.length() > 0)
                                p.pwm = statingPinInfo.nicName;
                } catch (Exception e) {
                }
            }


            pinList.add(p);
        }
        return pinList;
    }

    /**
     * One "T i" entry for each of the textMemorySize slots.
     */
    public static ArrayList<ClassPinInfo> get_T_memoryPinList() {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        for (int i = 0; i < textMemorySize; i++) {
            ClassPinInfo p = new ClassPinInfo(i, "T" + i, "");
            pinList.add(p);
        }
        return pinList;
    }

    /**
     * One "V i" entry for each Virtuino V slot.
     */
    public static ArrayList<ClassPinInfo> getVirtuino_V_memoryPinList() {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        for (int i = 0; i < ClassServerVirtuino.virtualMemorySize; i++) {
            ClassPinInfo p = new ClassPinInfo(i, "V" + i, "");
            pinList.add(p);
        }
        return pinList;
    }

    /**
     * Modes not listed, such as 1010, get 256.
     */
    public static int getMemorySizeByPinMode(int pinMode) {
        if (pinMode == 501)
            return ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT;
        else if (pinMode == 400)
            return ClassServerModbus.registersMemorySize;
        else if (pinMode == 300)
            return ClassServerMqtt.mqttVariablesCount;
        else if (pinMode == 100)
            return 8;
        else if (pinMode == 500)
            return ClassServerEmulator.emulatorVmemorySize;
        else if (pinMode == 1001)
            return ClassServerVirtuino.virtualMemorySize;
        else return 256;
    }


    /**
     * ActivityMain.addInfoCommandsToServerBuffer fills commandsBufferList first, and send() runs
     * only when the buffer then holds something.
     */
    public void serverTick() {
        if (isTimeToSend()) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            if (commandsBufferList.size() > 0) send();
        }
    }

    public boolean isTimeToSend() {
        if (wait) return false;
        // Calendar.getInstance().getTimeInMillis() is epoch milliseconds, the same scale as
        // System.currentTimeMillis used for value dates.
        long t = Calendar.getInstance().getTimeInMillis();
        // refreshTime is in milliseconds. With refreshTime = 3000 and lastConnectionTime = 10000,
        // a tick after 13000 ms returns true. The comparison is strict, so exactly 13000 still
        // waits.
        if (t > lastConnectionTime + refreshTime) {
            return true;
        }
        return false;
    }


    /**
     * Drops every pending command and cancels the handler's queued work. The memory banks are not
     * changed here.
     */
    public void disconnect(int resetServermemory) {
        commandsBufferList.clear();
        removeAutoDisconnect();

    }

    /**
     * Empty here, so the base class buffers commands but never transmits them.
     */
    public void send() {

    }


    /**
     * Routes by memoryID. Codes 100, 200, 300 and 1001 go to V after a bounds check; 501, 2300 and
     * 2500 go to G; 1010 goes to M; 2001 goes to T. Other codes, 400 included, are not written. A
     * null commandText picks the numeric setter. A date of 0 is replaced with the current time on
     * the command object itself, so the buffered command carries that time too.
     */
    public void writeValueToMemory(ClassCommandMini comm) {
        switch (comm.memoryID) {

            case 100:
            case 200:
            case 300:
            case 1001:
                // virtualMemory_stateUnit must already be allocated, or reading its length throws.
                if (comm.memoryIndex >= 0 & comm.memoryIndex < virtualMemory_stateUnit.length) { //this is not neccessary but we check again to be sure that it is ok to do the next commands
                    if (comm.date == 0)
                        comm.date = System.currentTimeMillis(); // if no date value then use currentTime
                    if (comm.commandText == null)
                        set_V_value(comm.memoryIndex, comm.commandValue, comm.date);
                    else set_V_textValue(comm.memoryIndex, comm.commandText, comm.date);
                }
                break;
            case 501:
            case 2300:
            case 2500:
                if (comm.date == 0)
                    comm.date = System.currentTimeMillis(); // if no date value then use currentTime
                if (comm.commandText == null)
                    set_G_value(comm.memoryIndex, comm.commandValue, comm.date);
                else set_G_textValue(comm.memoryIndex, comm.commandText, comm.date);
                break;
            case 1010:
                if (comm.date == 0)
                    comm.date = System.currentTimeMillis(); // if no date value then use currentTime
                if (comm.commandText == null)
                    set_M_value(comm.memoryIndex, comm.commandValue, comm.date);
                else set_M_textValue(comm.memoryIndex, comm.commandText, comm.date);
                break;
            case 2001:
                // The command's date is passed unchanged. set_T_value substitutes the current time
                // for 0, but comm.date itself stays 0.
                set_T_value(comm.memoryIndex, comm.commandText, comm.date);
                Log.e("error", ">>>>>>>>>>>>>>> set_T_value=" + comm.memoryIndex + "  text=" + comm.commandText);
                break;


        }
    }

    /**
     * Skips commands whose value is the marker. V and M are written directly, without recorder
     * updates or database persistence, while the G cases go through set_G_value and do notify
     * recorders.
     */
    public void writeNumericalValueToMemory(ClassCommandMini comm) {
        if (comm.commandValue == 1.65656e-10) return;
        Log.e("error", ">>>>>>>>>>>>>>>writeNumericalValueToMemory  command.memoryID=" + comm.memoryID);
        switch (comm.memoryID) {
            case 100:
            case 200:
            case 300:
            case 1001:
                if (comm.memoryIndex >= 0 & comm.memoryIndex < virtualMemory_stateUnit.length) { //this is not neccessary but we check again to be sure that it is ok to do the next commands
                    if (comm.date == 0) comm.date = System.currentTimeMillis();
                    virtualMemory_stateUnit[comm.memoryIndex].value = comm.commandValue;
                    virtualMemory_stateUnit[comm.memoryIndex].text = ActivityMain.doubleToString(comm.commandValue);

                    if (comm.date == 0)
                        virtualMemory_stateUnit[comm.memoryIndex].date = System.currentTimeMillis();
                    else virtualMemory_stateUnit[comm.memoryIndex].date = comm.date;
                }
                break;
            case 501:
                // Only the emulator pin range is accepted for 501. The 2300 and 2500 cases rely on
                // set_G_value's own bounds check.
                if ((comm.memoryIndex >= 0 & comm.memoryIndex < ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT))
                    set_G_value(comm.memoryIndex, comm.commandValue, comm.date);
                break;
            case 2300:
            case 2500:
                set_G_value(comm.memoryIndex, comm.commandValue, comm.date);
                break;
            case 1010:
                if (comm.memoryIndex >= 0 & comm.memoryIndex < internalMemorySize) {
                    if (comm.date == 0)
                        comm.date = System.currentTimeMillis(); // if no date value then use currentTime
                    internalMemoryUnit[comm.memoryIndex].value = comm.commandValue;
                    internalMemoryUnit[comm.memoryIndex].text = ActivityMain.doubleToString(comm.commandValue);
                    if (comm.date == 0)
                        internalMemoryUnit[comm.memoryIndex].date = System.currentTimeMillis();
                    else internalMemoryUnit[comm.memoryIndex].date = comm.date;

                }
                break;
            case 400:
                // Mode 400 works only on a ClassServerModbus instance. On any other server the
                // cast throws ClassCastException, which is not caught here.
                ClassServerModbus s = (ClassServerModbus) this;
                s.set_V_valueInListToMemoryOnly(comm.memoryIndex, comm.commandValue, comm.date, comm.unitIndex, comm.functionID);

                break;
        }
    }


    /**
     * Empty in this class.
     */
    public void sendCommand(ClassCommandMini comm, boolean ResistInRefreshList) {
    }

    /**
     * Returns null in this class.
     */
    public ClassCommandMini getValue(int pinMode, int memoryIndex) {
        return null;
    }

    /**
     * Ignores null. Commands for a disabled Modbus unit are dropped, and a failing cast or check
     * lets the command through. The value is written to local memory before buffering, so getters
     * return it before any send. Codes 1010 and 501 end there and never enter the buffer.
     */
    public void addCommandToBuffer(ClassCommandMini comm) {
        if (comm == null) return;
        if (comm.memoryID == 400) {// in modbus only
            try {
                ClassServerModbus s = (ClassServerModbus) this;
                if (!s.isUnitEnabled(comm.unitIndex)) return;
            } catch (Exception e) {
            }
        }
        writeValueToMemory(comm);
        if (comm.memoryID == 1010 || comm.memoryID == 501)
            return;// no need to add in buffer this command
        boolean addToList = true;
        // Matches on memoryIndex and memoryID only. The loop does not stop at the first match, so
        // every matching entry is replaced by a commandType 0 command. For other types, a match
        // means the new command is dropped.
        for (int c = 0; c < commandsBufferList.size(); c++) {
            ClassCommandMini retrievedCommand = commandsBufferList.get(c);
            if ((retrievedCommand.memoryIndex == comm.memoryIndex) & (retrievedCommand.memoryID == comm.memoryID)) {
                if (comm.commandType == 0)
                    commandsBufferList.set(c, comm); // replace previous command
                addToList = false;
            }
        }
        // A new commandType 0 command goes to the front, others to the back. Example: buffer [A];
        // adding B of type 0 gives [B, A], and adding C of type 1 then gives [B, A, C].
        if (addToList) {
            if (comm.commandType == 0)
                commandsBufferList.add(0, comm);
            else commandsBufferList.add(comm);
        }

    }

    /**
     * Unlike addCommandToBuffer, local memory is written only for commandType 0 commands that are
     * stored, and 1010 and 501 commands are buffered too. The match key adds unitIndex, functionID
     * and multipleRegisters.
     */
    public void addCommandListToBuffer(ArrayList<ClassCommandMini> list) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            ClassCommandMini comm = list.get(i);
            boolean makeTheChange = true;
            if (comm.memoryID == 400) {
                try {
                    ClassServerModbus s = (ClassServerModbus) this;
                    if (!s.isUnitEnabled(comm.unitIndex)) makeTheChange = false;
                } catch (Exception e) {
                }
            }

            if (makeTheChange) {
                boolean addToList = true;
                for (int c = 0; c < commandsBufferList.size(); c++) {
                    ClassCommandMini retrievedCommand = commandsBufferList.get(c);

                    if ((retrievedCommand.memoryIndex == comm.memoryIndex) & (retrievedCommand.memoryID == comm.memoryID) & (retrievedCommand.unitIndex == comm.unitIndex) & (retrievedCommand.functionID == comm.functionID) & (retrievedCommand.multipleRegisters == comm.multipleRegisters)) {
                        if (comm.commandType == 0) {// for similar commands only the one with commandType=0 replaces the previous one
                            commandsBufferList.set(c, comm); // replace previous command
                            writeValueToMemory(comm);
                        }
                        addToList = false;

                    }
                }
                if (addToList) {
                    if (comm.commandType == 0) {
                        commandsBufferList.add(0, comm);
                        writeValueToMemory(comm);
                    } else commandsBufferList.add(comm);
                }
            }
        }
    }

    /**
     * Same as addCommandListToBuffer except that multipleRegisters is not part of the match key,
     * so commands differing only in that field replace or block each other.
     */
    public void addModbusCommandListToBuffer(ArrayList<ClassCommandMini> list) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            ClassCommandMini comm = list.get(i);
            boolean makeTheChange = true;
            if (comm.memoryID == 400) {
                try {
                    ClassServerModbus s = (ClassServerModbus) this;
                    if (!s.isUnitEnabled(comm.unitIndex)) makeTheChange = false;
                } catch (Exception e) {
                }
            }

            if (makeTheChange) {
                boolean addToList = true;
                for (int c = 0; c < commandsBufferList.size(); c++) {
                    ClassCommandMini retrievedCommand = commandsBufferList.get(c);

                    if ((retrievedCommand.memoryIndex == comm.memoryIndex) & (retrievedCommand.memoryID == comm.memoryID) & (retrievedCommand.unitIndex == comm.unitIndex) & (retrievedCommand.functionID == comm.functionID)) {
                        if (comm.commandType == 0) {// for similar commands only the one with commandType=0 replaces the previous one
                            commandsBufferList.set(c, comm); // replace previous command
                            writeValueToMemory(comm);
                        }
                        addToList = false;

                    }
                }
                if (addToList) {
                    if (comm.commandType == 0) {
                        commandsBufferList.add(0, comm);
                        writeValueToMemory(comm);
                    } else commandsBufferList.add(comm);
                }


            }
        }
    }


    /**
     * Shows the errors buffer of this server in a dialog
     */
    public void showErrorsDialog() {
        // A lock setting of 1 suppresses the dialog entirely.
        if (ActivityMain.lockOptions.disbleErrors == 1)
            return;
        final Dialog dialog = new Dialog(ActivityMain.appContext);

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_errors);

        final TextView TV_errors = (TextView) dialog.findViewById(R.id.TV_errors);
        final TextView TV_server_type = (TextView) dialog.findViewById(R.id.TV_server_type);
        final TextView TV_server_name = (TextView) dialog.findViewById(R.id.TV_server_name);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_clear = (ImageView) dialog.findViewById(R.id.IV_clear);

        TV_server_name.setText(name);
        // An empty buffer shows the no-errors text in dark green. Otherwise the buffer text keeps
        // the layout's colour.
        if (errorsBuffer.length() == 0) {
            TV_errors.setText(ActivityMain.appContext.getResources().getString(R.string.public_server_no_errors));
            TV_errors.setTextColor(Color.parseColor("#0B610B"));
        } else
            TV_errors.setText(errorsBuffer);


        // Only types 1 and 2 get their own caption; every other type shows the unknown-server
        // text.
        if (type == 1)
            TV_server_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_bluetooth));
        else if (type == 2)
            TV_server_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_web_server));
        else TV_server_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_unknown_server));

        IV_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // errorStatus must be reset before re-applying statusIconState, so the icon leaves
                // the error column.
                errorsBuffer = "";
                errorStatus = 0;
                TV_errors.setText(errorsBuffer);
                setStatusIconImage(statusIconState);
                PublicVoids.showToast(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.dialog_error_buffer_cleared));
                dialog.dismiss();
            }
        });
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * States 0-5 are remembered and shifted by errorStatus. States 6 and above are shown as-is,
     * without offset, and are not remembered. Example: errorStatus 3 and state 2 give column 5;
     * state 6 gives column 6. Since each row has seven images, errorStatus plus state must stay
     * below 7. Must run on the UI thread.
     */
    public void setStatusIconImage(final int newState) {

        if (newState < 6) {
            statusIconState = newState;
            if (IV_statusIcon != null)
                IV_statusIcon.setImageResource(statusServerImagesIds[serverIconsSetID][errorStatus + newState]);

        } else {
            if (IV_statusIcon != null)
                IV_statusIcon.setImageResource(statusServerImagesIds[serverIconsSetID][newState]);
        }


    }

    /**
     * Callable from a worker thread: the icon change is posted through runOnUiThread on the stored
     * activity.
     */
    public void setStatusIcon(final int st) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                setStatusIconImage(st);
            }
        });
    }


    /**
     * Returns null in this class.
     */
    public ClassStatUnit getLastValue(int pin) {

        return null;
    }


    /**
     * Object.clone copies fields shallowly. Arrays, lists, the handler and the icon view are
     * shared between original and copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return o;
    }

    /**
     * Receives a reply string when an asynchronous request finishes.
     */
    public interface CallbackInterface {
        public void onFinishResponse(String result);
    }

    /**
     * Returns an empty string in this class.
     */
    public String getMacAddress() {
        return "";
    }
}
