/*
 * Lists the stored servers, edits them in one settings dialog per server type, and starts or stops
 * their connections. onCreate fills the list from ClassDatabase. A row tap, or an entry in the add
 * menu, opens the dialog for that type, where an ID of -1 means a new server. Saving in the typed
 * dialogs builds a fresh ClassServer from the fields, writes it with updateServer or insertServer,
 * reloads ActivityMain.serverConnectionPinsList and calls set_items_to_list. Connecting gathers
 * the rows with status 1 and passes each to addServerToEnabledServersList, which builds the typed
 * server object and its status icon; clearServerFromEnabledserversList undoes this when a server
 * is deleted. These two static helpers share ActivityMain.enabledServersList and
 * ActivityMain.RL_connection_bar, whose first child is a fixed anchor that the icons chain
 * rightwards from.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.text.Html;
import android.widget.EditText;
import android.content.res.Configuration;
import android.text.InputType;
import java.io.File;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import org.json.JSONException;
import org.json.JSONObject;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Spinner;

/**
 * Screen listing the configured servers, with a button that connects the enabled ones or
 * disconnects all. The static helpers keep ActivityMain.enabledServersList and the status icons in
 * ActivityMain.RL_connection_bar in step: each listed server gets exactly one icon in the bar.
 *
 * Lists the configured servers and opens the settings dialog for each server type. The emulator
 * dialog also holds the device sensor switches and the start value memory.
 *
 * Activity that lists the configured servers and opens the settings dialog for Modbus servers.
 * Server rows are read and written through the ClassDatabase held in controller.
 *
 * Settings screen for the list of servers. The dialog below creates or edits one Virtuino web
 * server and also runs connection tests against its primary and alternative addresses.
 */
public class ActivityServers extends Activity {
    /**
     * Type codes kept in ClassServer.type. addServerToEnabledServersList and the row click handler
     * switch on them. Several dialogs write the same numbers as literals (0, 4, 9, 10, 20), so a
     * value changed here would no longer match the rows those dialogs save.
     */
    public static final int SERVER_DEFAULT = 0;
    public static final int SERVER_MQTT = 9;
    public static final int SERVER_UBIDOTS = 7;
    public static final int SERVER_BLUETOOTH = 20;
    public static final int SERVER_MODBUS = 10;
    public static final int SERVER_THINGSPEAK = 4;
    public static final int SERVER_EMULATOR = 3;
    public static final int SERVER_HTTP = 11;
    /**
     * Database helper, created in the constructor with this activity as its context. Every dialog
     * reads and writes server rows, start values, sensor switches and lock options through this
     * one object.
     */
    ClassDatabase controller;
    /**
     * Set to this activity in onCreate and passed to the selectors and adapters the dialogs
     * create. Before onCreate runs it is still null.
     */
    Context context;
    /**
     * Static counter shared by every instance and by the static helpers. Each new status icon
     * takes 1000 plus its current value as the view id, and the counter is only ever incremented,
     * so no two icons created in one process share an id.
     */
    public static int imageServerID = 0;
    /**
     * The server list on screen. Its item count also numbers the default names of new servers, so
     * with four rows a new Modbus server is named with " 4".
     */
    ListView LV_serversList;
    /**
     * Status line of the Modbus or Virtuino dialog opened most recently. Both dialogs reassign it
     * when they open, so the test callbacks write into whichever of those dialogs was opened last.
     */
    TextView TV_ConnectionStatus;
    CallbackInterface callBack;
    boolean webServerTest = false;
    /**
     * File name chosen through the MQTT export menu. When it is not empty, the MQTT OK handler
     * also writes the saved server into that file. The MQTT dialog resets it to empty when it
     * opens and when the address check fails.
     */
    String serverSettingsFilename = "";
    /**
     * Label for the device's own address; it is filled once in onCreate and not updated later.
     */
    TextView TV_myIP;
    /**
     * Resources taken in onCreate. All dialogs read their strings, drawables and colours from it,
     * so no dialog may open before onCreate.
     */
    Resources res;

    /**
     * Callback type with one method that receives a chosen ClassBluetoothPairSelect.
     */
    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect bluetoothPair);
    }

    /**
     * Runs before onCreate, so the database helper gets the activity object as its context before
     * the activity is attached.
     */
    public ActivityServers() {
        controller = new ClassDatabase(this);
    }

    /**
     * Builds the full-screen list and wires the OK, add, back and (in edit mode) options icons.
     * The OK icon works as connect or disconnect depending on ActivityMain.connectionState, where
     * 0 is tested as not connected and 1 as connected throughout this file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the title and
        // full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_servers);
        res = getResources();
        context = this;
        ImageView IV_ok = (ImageView) findViewById(R.id.IV_ok);
        ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        TV_myIP = (TextView) findViewById(R.id.TV_myIP);
        TextView TV_networkIP = (TextView) findViewById(R.id.TV_networkIP);
        // The icon shows the action a tap will take: connect while not connected, disconnect
        // otherwise.
        if (ActivityMain.connectionState == 0) IV_ok.setImageResource(R.drawable.icon_connect);
        else IV_ok.setImageResource(R.drawable.icon_disconnect_192);
        // When connected and ActivityMain.disableServerDisconnect() is true, the button is hidden,
        // so this screen offers no way to disconnect.
        if(ActivityMain.connectionState == 1 && ActivityMain.disableServerDisconnect()) IV_ok.setVisibility(View.INVISIBLE);

        // The lock options icon is visible and clickable only in edit mode; outside edit mode it
        // keeps its layout visibility.
        if (ActivityMain.editMode){
            ImageView IV_options = (ImageView) findViewById(R.id.IV_options);
            IV_options.setVisibility(View.VISIBLE);
            IV_options.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLockOptionsDialog();
                }
            });
        }

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Add is hidden first and shown again only in edit mode, so users outside edit mode cannot
        // create servers.
        IV_add.setVisibility(View.INVISIBLE);
        if (ActivityMain.editMode) IV_add.setVisibility(View.VISIBLE);
        else IV_add.setVisibility(View.INVISIBLE);
        LV_serversList = (ListView) findViewById(R.id.list);
        // Must run after LV_serversList is found, because set_items_to_list sets the adapter and
        // the click listener on it.
        set_items_to_list();

        // hasDeviceNetwork returns null when neither Wi-Fi nor mobile data is connected; then both
        // address labels keep their layout text.
        appNetworkInfo myNetworkInfo = hasDeviceNetwork();
        if (myNetworkInfo != null) {
            TV_myIP.setText(myNetworkInfo.deviceIP);
            TV_networkIP.setText(myNetworkInfo.routerIP);
        }


        // Connected: disconnects everything and closes. Not connected: rebuilds the icon bar,
        // enables the servers with status 1 from the list shown, and starts the connection only if
        // at least one server was added.
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the connected state the handler returns right after closing, so the enabled
                // list and icon bar are left to ActivityMain.disconnect.
                if (ActivityMain.connectionState == 1) {
                     /*
                        Disconnect all servers
                    */
                    ActivityMain.disconnect();
                    finish();
                    return;
                }
                 /*
                    Find all enabled servers
                */
                while (ActivityMain.RL_connection_bar.getChildCount() > 1) {
                    // Removes icons from the end until one child remains. Child 0 is kept because
                    // addInitServerImage places each new icon to the right of the bar's last
                    // child, so the chain needs a first view to start from.
                    ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount() - 1);
                }
                // Reads the rows from the adapter set by set_items_to_list, not from a fresh
                // query. A row that hideEmulator removed from the list is therefore never enabled
                // from here.
                for (int i = 0; i < LV_serversList.getCount(); i++) {
                    ClassServer aServer = (ClassServer) LV_serversList.getItemAtPosition(i);
                    // Status 1 marks a server to connect; any other status is skipped.
                    // addServerToEnabledServersList updates a server already in the list instead
                    // of adding it twice.
                    if (aServer.status == 1)
                        addServerToEnabledServersList(aServer);
                }
                // With no enabled server nothing is started and the screen simply closes.
                if (ActivityMain.enabledServersList.size() > 0)
                    ActivityMain.startConnection();
                finish();
            }
        });
        // The add menu only offers types that can be added; the emulator is not among them.
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectServerTypeDialog();
            }
        });
        // Back closes the screen without connecting or changing anything.
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same connect sequence as the OK button, but callable without this screen: it disconnects
     * first if connected, strips the icon bar down to its first child, and reads all servers from
     * a new ClassDatabase on the given context. The argument 0 to getAllServers matches the call
     * in set_items_to_list.
     */
    public static void autoConnect(Context context) {
        if (ActivityMain.connectionState == 1)
            ActivityMain.disconnect();
        // Same trimming as in onCreate: child 0 of the bar is the anchor for the icon chain and
        // must stay.
        while (ActivityMain.RL_connection_bar.getChildCount() > 1) {
            ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount() - 1);
        }
        ClassDatabase controller = new ClassDatabase(context);
        ArrayList<ClassServer> serversList = controller.getAllServers(0);
        for (int i = 0; i < serversList.size(); i++) {
            ClassServer aServer = serversList.get(i);
            // Only status 1 servers are added; the hideEmulator filter of the list is not applied
            // here, so an enabled emulator row is added as well.
            if (aServer.status == 1)
                addServerToEnabledServersList(aServer);
        }
        // startConnection runs only when the enabled list holds at least one server after the
        // loop.
        if (ActivityMain.enabledServersList.size() > 0)
            ActivityMain.startConnection();
    }

    /**
     * Merges one server into ActivityMain.enabledServersList by ID. If an entry with that ID
     * exists, its shared fields are overwritten in place and settingsChanged is called, so its
     * icon and list position stay. Otherwise a typed object is built for aServer.type, given a new
     * icon appended to RL_connection_bar, added to the list and initialised. A type without a case
     * in the switch adds nothing.
     */
    public static void addServerToEnabledServersList(ClassServer aServer) {
        boolean isInList = false;
        // Example: with entries of IDs 2 and 5, a call for ID 5 takes the update path; a call for
        // ID 7 falls through to the switch and creates a new object and icon.
        for (int i = 0; i < ActivityMain.enabledServersList.size(); i++) {
            ClassServer server = ActivityMain.enabledServersList.get(i);
            // The update copies the fields shared by all types. modbusSettings, mqttTopicsList and
            // bluetoothServerExtra of the existing entry are not copied here.
            if (server.ID != aServer.ID) continue;
            server.name = aServer.name;
            server.ipAddress = aServer.ipAddress;
            server.portNumber = aServer.portNumber;
            server.refreshTime = aServer.refreshTime;
            server.status = aServer.status;
            server.connectionTimeOut = aServer.connectionTimeOut;
            server.serverCheckDisconnectPin = aServer.serverCheckDisconnectPin;
            server.serverCheckDisconnectCount = aServer.serverCheckDisconnectCount;
            server.serverConnectionPin = aServer.serverConnectionPin;
            server.serverConnectionValueConnect = aServer.serverConnectionValueConnect;
            server.serverConnectionValueDisconnect = aServer.serverConnectionValueDisconnect;
            server.mqttSettings = aServer.mqttSettings;
            server.thingSpeakSettings = aServer.thingSpeakSettings;
            server.virtuinoServerExtra = aServer.virtuinoServerExtra;
            // Lets the existing object react to the copied settings while it stays connected.
            server.settingsChanged();
            isInList = true;
            // Only the first entry with a matching ID is updated; the loop stops there.
            break;
        }
        // An updated server needs no new icon, so the switch is skipped.
        if (isInList == true) return;
        switch (aServer.type) {
//Emulator
            case SERVER_EMULATOR:
                // The emulator object gets only its ID and type from aServer; name, address and
                // the pin settings are not copied to it here.
                ClassServerEmulator emulatorServer = new ClassServerEmulator(aServer.ID);
                emulatorServer.type = SERVER_EMULATOR;
                // The icon takes the current counter value and then the counter is incremented:
                // with a counter of 2 the view id is 1002 and the counter becomes 3.
                emulatorServer.IV_statusIcon = addInitServerImage(imageServerID++, emulatorServer.serverIconsSetID);
                // Click handling is attached before the icon is added to the bar.
                emulatorServer.setOnClickEvent();
                // The icon must be added right after it is created, because the next icon anchors
                // to the bar's last child at its own creation.
                ActivityMain.RL_connection_bar.addView(emulatorServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(emulatorServer);
                // settingsChanged runs last, after the object is in the list and has its icon.
                emulatorServer.settingsChanged();
                break;
//IoT servers
            case SERVER_THINGSPEAK:
                // ThingSpeak servers are built by copying every shared field from aServer,
                // followed by thingSpeakSettings.
                ClassServerThingspeak IoTServer = new ClassServerThingspeak(aServer.ID);
                IoTServer.type = ActivityServers.SERVER_THINGSPEAK;
                IoTServer.name = aServer.name;
                IoTServer.ipAddress = aServer.ipAddress;
                IoTServer.portNumber = aServer.portNumber;
                IoTServer.refreshTime = aServer.refreshTime;
                IoTServer.status = aServer.status;
                IoTServer.connectionTimeOut = aServer.connectionTimeOut;
                IoTServer.serverCheckDisconnectPin = aServer.serverCheckDisconnectPin;
                IoTServer.serverCheckDisconnectCount = aServer.serverCheckDisconnectCount;
                IoTServer.serverConnectionPin = aServer.serverConnectionPin;
                IoTServer.serverConnectionValueConnect = aServer.serverConnectionValueConnect;
                IoTServer.serverConnectionValueDisconnect = aServer.serverConnectionValueDisconnect;
                // mqttSettings is cleared because this type reads only thingSpeakSettings.
                IoTServer.mqttSettings = null;
                IoTServer.thingSpeakSettings = aServer.thingSpeakSettings;
                IoTServer.IV_statusIcon = addInitServerImage(imageServerID++, IoTServer.serverIconsSetID);
                IoTServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(IoTServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(IoTServer);
                IoTServer.settingsChanged();
                break;
            case SERVER_UBIDOTS:
                // Ubidots objects use thingSpeakSettings for the token and mqttTopicsList for the
                // variables, so both are copied, as the Ubidots dialog saves them.
                ClassServerUbidots ubidotsServer = new ClassServerUbidots(aServer.ID);
                ubidotsServer.type = ActivityServers.SERVER_UBIDOTS;
                ubidotsServer.name = aServer.name;
                ubidotsServer.ipAddress = aServer.ipAddress;
                ubidotsServer.portNumber = aServer.portNumber;
                ubidotsServer.refreshTime = aServer.refreshTime;
                ubidotsServer.status = aServer.status;
                ubidotsServer.connectionTimeOut = aServer.connectionTimeOut;
                ubidotsServer.serverCheckDisconnectPin = aServer.serverCheckDisconnectPin;
                ubidotsServer.serverCheckDisconnectCount = aServer.serverCheckDisconnectCount;
                ubidotsServer.serverConnectionPin = aServer.serverConnectionPin;
                ubidotsServer.serverConnectionValueConnect = aServer.serverConnectionValueConnect;
                ubidotsServer.serverConnectionValueDisconnect = aServer.serverConnectionValueDisconnect;
                ubidotsServer.mqttSettings = null;
                ubidotsServer.thingSpeakSettings = aServer.thingSpeakSettings;
                ubidotsServer.mqttTopicsList = aServer.mqttTopicsList;

                // Icon creation follows the same pattern as the other types: current counter plus
                // 1000, then increment.
                ubidotsServer.IV_statusIcon = addInitServerImage(imageServerID++, ubidotsServer.serverIconsSetID);

                ubidotsServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(ubidotsServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(ubidotsServer);
                ubidotsServer.settingsChanged();
                break;
// Default Virtuino server
            case SERVER_DEFAULT:
                // Virtuino web server objects copy the shared fields plus virtuinoServerExtra,
                // which holds the key, alternative address, command characters, board and
                // protocol.
                ClassServerVirtuino virtuinoServer = new ClassServerVirtuino(aServer.ID);
                virtuinoServer.type = ActivityServers.SERVER_DEFAULT;
                virtuinoServer.name = aServer.name;
                virtuinoServer.ipAddress = aServer.ipAddress;
                virtuinoServer.portNumber = aServer.portNumber;
                virtuinoServer.refreshTime = aServer.refreshTime;
                virtuinoServer.connectionTimeOut = aServer.connectionTimeOut;
                virtuinoServer.status = aServer.status;
                virtuinoServer.serverCheckDisconnectPin = aServer.serverCheckDisconnectPin;
                virtuinoServer.serverCheckDisconnectCount = aServer.serverCheckDisconnectCount;
                virtuinoServer.serverConnectionPin = aServer.serverConnectionPin;
                virtuinoServer.serverConnectionValueConnect = aServer.serverConnectionValueConnect;
                virtuinoServer.serverConnectionValueDisconnect = aServer.serverConnectionValueDisconnect;
                // Both other extras are cleared since this type does not read them.
                virtuinoServer.mqttSettings = null;
                virtuinoServer.thingSpeakSettings = null;
                virtuinoServer.virtuinoServerExtra = aServer.virtuinoServerExtra;

                virtuinoServer.IV_statusIcon = addInitServerImage(imageServerID++, virtuinoServer.serverIconsSetID);

                virtuinoServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(virtuinoServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(virtuinoServer);
                virtuinoServer.settingsChanged();
                break;
            case SERVER_MQTT:
                // MQTT objects copy mqttSettings and the topic list; thingSpeakSettings is
                // cleared.
                ClassServerMqtt mqttServer = new ClassServerMqtt(aServer.ID);
                mqttServer.type = SERVER_MQTT;
                mqttServer.name = aServer.name;
                mqttServer.ipAddress = aServer.ipAddress;
                mqttServer.portNumber = aServer.portNumber;
                mqttServer.refreshTime = aServer.refreshTime;
                mqttServer.status = aServer.status;
                mqttServer.connectionTimeOut = aServer.connectionTimeOut;
                mqttServer.serverCheckDisconnectPin = aServer.serverCheckDisconnectPin;
                mqttServer.serverCheckDisconnectCount = aServer.serverCheckDisconnectCount;
                mqttServer.serverConnectionPin = aServer.serverConnectionPin;
                mqttServer.serverConnectionValueConnect = aServer.serverConnectionValueConnect;
                mqttServer.serverConnectionValueDisconnect = aServer.serverConnectionValueDisconnect;
                mqttServer.mqttSettings = aServer.mqttSettings;
                mqttServer.thingSpeakSettings = null;
                mqttServer.mqttTopicsList = aServer.mqttTopicsList;

                mqttServer.IV_statusIcon = addInitServerImage(imageServerID++, mqttServer.serverIconsSetID);
                mqttServer.setOnClickEvent();
                // The icon goes into the bar before the object joins the list, the same order as
                // the other types.
                ActivityMain.RL_connection_bar.addView(mqttServer.IV_statusIcon);

                ActivityMain.enabledServersList.add(mqttServer);
                mqttServer.settingsChanged();
                // connectMqttClient is called right after settingsChanged. Apart from HTTP, which
                // calls connect, no other type in this switch starts a call of this kind here.
                mqttServer.connectMqttClient();

                break;
            case SERVER_MODBUS: {
                // Modbus objects copy the shared fields and modbusSettings; initmemory runs only
                // after modbusSettings is set.
                ClassServerModbus modbusServer = new ClassServerModbus(aServer.ID);
                modbusServer.type = SERVER_MODBUS;
                modbusServer.name = aServer.name;
                modbusServer.ipAddress = aServer.ipAddress;
                modbusServer.portNumber = aServer.portNumber;
                modbusServer.refreshTime = aServer.refreshTime;
                modbusServer.status = aServer.status;
                modbusServer.connectionTimeOut = aServer.connectionTimeOut;
                modbusServer.serverCheckDisconnectPin = aServer.serverCheckDisconnectPin;
                modbusServer.serverCheckDisconnectCount = aServer.serverCheckDisconnectCount;
                modbusServer.serverConnectionPin = aServer.serverConnectionPin;
                modbusServer.serverConnectionValueConnect = aServer.serverConnectionValueConnect;
                modbusServer.serverConnectionValueDisconnect = aServer.serverConnectionValueDisconnect;
                modbusServer.modbusSettings = aServer.modbusSettings;
                modbusServer.initmemory();

                // The icon and list entry are added only when the port is above 0 and the address
                // passes the IP pattern or the URL check. A missing address or zero port shows a
                // toast; an address that fails both checks is skipped without a message.
                if (modbusServer.ipAddress != null & modbusServer.portNumber > 0) {
                    if (modbusServer.ipAddress.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(modbusServer.ipAddress)) {
                        modbusServer.IV_statusIcon = addInitServerImage(imageServerID++, modbusServer.serverIconsSetID);
                        modbusServer.setOnClickEvent();
                        ActivityMain.RL_connection_bar.addView(modbusServer.IV_statusIcon);
                        ActivityMain.enabledServersList.add(modbusServer);
                        modbusServer.settingsChanged();
                    }
                } else
                    Toast.makeText(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.wifi_alert_no_ip_port), Toast.LENGTH_SHORT).show();
            }
            break;
            case SERVER_BLUETOOTH: {
                // Bluetooth objects are read from ActivityMain.controller and cast to the concrete
                // class instead of being copied from aServer, so they reflect the stored row
                // rather than the fields of aServer.
                ClassServerBluetooth bluetoothServer = (ClassServerBluetooth) ActivityMain.controller.getOneServer(aServer.ID);
                // Uses the fixed icon set index 4 rather than a serverIconsSetID field.
                bluetoothServer.IV_statusIcon = addInitServerImage(imageServerID++, 4);

                bluetoothServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(bluetoothServer.IV_statusIcon);

                ActivityMain.enabledServersList.add(bluetoothServer);
                // init receives the application context and the shared database helper once the
                // object is in the list.
                bluetoothServer.init(ActivityMain.appContext, ActivityMain.controller);

            }
            break;

            case SERVER_HTTP: {
                // HTTP objects also come from the stored row, cast to ClassServerHttp.
                ClassServerHttp httpServer = (ClassServerHttp) ActivityMain.controller.getOneServer(aServer.ID);
                // If the stored row is not of the HTTP type, the method returns before creating an
                // icon.
                if (httpServer.type != SERVER_HTTP) return;
                httpServer.IV_statusIcon = addInitServerImage(imageServerID++, httpServer.serverIconsSetID);

                // No click event is attached to the HTTP icon, unlike the other types.
                ActivityMain.RL_connection_bar.addView(httpServer.IV_statusIcon);

                ActivityMain.enabledServersList.add(httpServer);
                // connect is started immediately with the shared context and database helper.
                httpServer.connect(ActivityMain.appContext, ActivityMain.controller);

            }
            break;
        }
    }

    /**
     * Returns the first non-loopback address of the wanted family, searching all interfaces in
     * order, or an empty string if none is found or enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // An address text without ':' counts as IPv4; every IPv6 text contains a
                        // colon.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // Example: "fe80::1%wlan0" gives "FE80::1"; an address without '%'
                                // is only upper-cased.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no matching address exists or an exception was caught above.
        return "";
    }

    /**
     * Takes the server with the given ID out of the running set: disconnects it, informs
     * ActivityMain, removes its icon from the bar and drops it from the list. Then it re-chains
     * the remaining icons so none is left anchored to the removed one.
     */
    public static void clearServerFromEnabledserversList(int serverID) {
        // When not connected the enabled list and bar are left unchanged, even if the server is in
        // the list.
        if (ActivityMain.connectionState == 0) return;
        if (ActivityMain.enabledServersList.size() == 0) return;

        for (int i = 0; i < ActivityMain.enabledServersList.size(); i++) {
            ClassServer server = ActivityMain.enabledServersList.get(i);
            // Each matching entry is disconnected with argument 0, reported to
            // ActivityMain.disconnectServer, and its icon removed before the list entry itself.
            if (server.ID == serverID) {
                server.disconnect(0);
                ActivityMain.disconnectServer(serverID);
                ActivityMain.RL_connection_bar.removeView(server.IV_statusIcon);
                ActivityMain.enabledServersList.remove(i);
            }
        }
        // Starts at child 1 because child 0 is the anchor. Example: with icons A, B, C at children
        // 1 to 3, removing B leaves A at 1 and C at 2, and C is re-anchored to the right of A.
        for (int i = 1; i < ActivityMain.RL_connection_bar.getChildCount(); i++) {
            // Same 35 dp square and vertical centring as addInitServerImage uses.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35), PublicVoids.dpToPx(35));
            int lastID = ActivityMain.RL_connection_bar.getChildAt(i - 1).getId();
            params.addRule(RelativeLayout.RIGHT_OF, lastID);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            ActivityMain.RL_connection_bar.getChildAt(i).setLayoutParams(params);
        }
    }


    /**
     * Creates a 35 dp icon with view id 1000 plus id, anchored to the right of the bar's last
     * child at the moment of the call, showing column 0 of the given icon set. It does not add the
     * view; callers add it right away so the next icon anchors to this one.
     */
    private static ImageView addInitServerImage(int id, int serverIconsSetID) {
        // Logs the icon set index on every call.
        Log.e("devlog", "============>>> imageSet=" + serverIconsSetID);
        ImageView image = new ImageView(ActivityMain.appContext);
        image.setId(1000 + id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35), PublicVoids.dpToPx(35));
        // Read at creation time: if two icons were created before either was added, both would
        // anchor to the same view.
        int lastID = ActivityMain.RL_connection_bar.getChildAt(ActivityMain.RL_connection_bar.getChildCount() - 1).getId();
        params.addRule(RelativeLayout.RIGHT_OF, lastID);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        image.setLayoutParams(params);
        // Column 0 of the chosen icon set is the first image shown.
        image.setImageResource(ClassServer.statusServerImagesIds[serverIconsSetID][0]);
        return image;
    }

    /**
     * Returns the device and gateway addresses when Wi-Fi is connected, the result of getMobileIP
     * when only mobile data is connected, and null otherwise. Wi-Fi is checked first, so it wins
     * when both report connected.
     */
    private appNetworkInfo hasDeviceNetwork() {
        appNetworkInfo aNetworkInfo = new appNetworkInfo();
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service there is nothing to show, and onCreate leaves the labels
        // as they are.
        if (connMgr == null) return null;

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi != null && wifi.isAvailable() && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifiMan.getDhcpInfo();
            // The gateway is formatted from the DHCP info of the Wi-Fi manager.
            aNetworkInfo.routerIP = Formatter.formatIpAddress(dhcp.gateway);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            int ipAddress = wifiInf.getIpAddress();
            // WifiInfo returns the address with the first octet in the lowest byte, so the shifts
            // read it low byte first: 0x0A01A8C0 prints as 192.168.1.10.
            aNetworkInfo.deviceIP = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
            return aNetworkInfo;
        } else if (mobile != null && mobile.isAvailable() && mobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            // Mobile networks have no DHCP info here, so the address comes from the interface
            // scan.
            return getMobileIP();
        }
        return null;
    }


    /**
     * Returns the first non-loopback address of any family found on any interface, with the label
     * "Mobile network" as router text, or null if there is none or enumeration fails.
     */
    public appNetworkInfo getMobileIP() {
        appNetworkInfo aNetworkInfo = new appNetworkInfo();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // The first non-loopback address wins even if it is IPv6 or belongs to
                        // another interface.
                        aNetworkInfo.deviceIP = inetAddress.getHostAddress().toString();
                        aNetworkInfo.routerIP = "Mobile network";
                        return aNetworkInfo;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Two display strings for the address labels; both start empty.
     */
    private class appNetworkInfo {
        String deviceIP = "";
        String routerIP = "";
    }




    //*********************************************************************************************************************************************************
    //****   ▒█   Set server list to listview
    //*********************************************************************************************************************************************************
    public void set_items_to_list() {
        // Reads every row again on each call, so the dialogs call it after saving or deleting to
        // refresh the list.
        ArrayList<ClassServer> serversList = controller.getAllServers(0);  //read server list from database
        // When hideEmulator() is true the first row is dropped, so the query is expected to put
        // the emulator row first.
        if (ActivityMain.hideEmulator()) serversList.remove(0);//remove device emulator if is not used

        // A new adapter replaces the old one on each refresh.
        ListAdapterServers Ladapter = new ListAdapterServers(this, serversList);  //create adapter
        LV_serversList.setAdapter(Ladapter);
        // A row tap opens the dialog for the row's type; a type without a case does nothing.
        LV_serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the ClassServer stored in the adapter at that position.
                ClassServer aServer = (ClassServer) LV_serversList.getItemAtPosition(position);
                switch (aServer.type) {
                    case SERVER_EMULATOR:
                        // The emulator dialog takes no ID; it always loads the row with ID 1.
                        showEmulatorSettingsDialog();
                        break;
                    case SERVER_DEFAULT:
                        showVirtuinoWebServerSettingsDialog(aServer.ID);
                        break;
                    // Type 6 opens the same Bluetooth dialog as SERVER_BLUETOOTH.
                    case 6:
                    case SERVER_BLUETOOTH:
                        showBluetoothSettingsDialog(aServer.ID);
                        break;
                    case SERVER_MODBUS:
                        showModbusSettingsDialog(aServer.ID);
                        break;
                    case SERVER_THINGSPEAK:
                        showThingspeakSettingsDialog(aServer.ID);
                        break;
                    case SERVER_UBIDOTS:
                        showUbidotsSettingsDialog(aServer.ID);
                        break;
                    case SERVER_MQTT:
                        // A null template makes the MQTT dialog load the row by ID.
                        showMqttSettingsDialog(aServer.ID, null);
                        break;
                    case SERVER_HTTP:
                        // HTTP settings open in a separate activity instead of a dialog.
                        showHttpServerSettingsDialog(aServer.ID);
                        break;
                }


            }
        });
    }









    //*********************************************************************************************************************************************************
    //****   ▒█   Display server selector Dialog
    //*********************************************************************************************************************************************************
    public void showSelectServerTypeDialog() {

        // Menu of addable server types. Each entry closes the menu and opens its dialog with ID
        // -1, which the dialogs read as a new server.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);

        // RL_0 to RL_6 open, in order, the Virtuino web, Bluetooth, HTTP, Modbus, MQTT, Ubidots
        // and ThingSpeak dialogs.
        RelativeLayout RL_0 = (RelativeLayout) dialog.findViewById(R.id.RL_0);
        RelativeLayout RL_1 = (RelativeLayout) dialog.findViewById(R.id.RL_1);
        RelativeLayout RL_2 = (RelativeLayout) dialog.findViewById(R.id.RL_2);
        RelativeLayout RL_3 = (RelativeLayout) dialog.findViewById(R.id.RL_3);
        RelativeLayout RL_4 = (RelativeLayout) dialog.findViewById(R.id.RL_4);
        RelativeLayout RL_5 = (RelativeLayout) dialog.findViewById(R.id.RL_5);
        RelativeLayout RL_6 = (RelativeLayout) dialog.findViewById(R.id.RL_6);

        // All seven entries share the touch feedback used for text views.
        RL_0.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_6.setOnTouchListener(PublicVoids.textViewTouchListener);

        RL_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the next dialog opens, so only one dialog stays on
                // screen.
                dialog.dismiss();
                showVirtuinoWebServerSettingsDialog(-1);
            }
        });


        RL_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showBluetoothSettingsDialog(-1);
            }
        });

        RL_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showHttpServerSettingsDialog(-1);
            }
        });

        RL_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showModbusSettingsDialog(-1);
            }
        });

        RL_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The MQTT dialog also takes a template; null starts from its defaults.
                showMqttSettingsDialog(-1, null);
            }
        });

        RL_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showUbidotsSettingsDialog(-1);
            }
        });

        RL_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showThingspeakSettingsDialog(-1);
            }
        });

        // The menu is shown once all entries are wired.
        dialog.show();
    }














    //*********************************************************************************************************************************************************
    //****   ▒█   Display emulator settings Dialog
    //*********************************************************************************************************************************************************
    public void showEmulatorSettingsDialog() {

        // Always edits the row with ID 1. The dialog has three tabs: SV_tab1 with the sensor
        // switches, RL_tab2, and RL_tab3 with the start values.
        final ClassServer server = controller.getOneServer(1);
        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emulator_settings);
        // The soft keyboard stays hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView TV_server_name = (TextView) dialog.findViewById(R.id.TV_server_name);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_device_sensors = (TextView) dialog.findViewById(R.id.TV_device_sensors);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        final CheckBox CB_gps = (CheckBox) dialog.findViewById(R.id.CB_gps);
        final CheckBox CB_accelerometer = (CheckBox) dialog.findViewById(R.id.CB_accelerometer);
        final CheckBox CB_magnetometer = (CheckBox) dialog.findViewById(R.id.CB_magnetometer);
        final CheckBox CB_gyroscope = (CheckBox) dialog.findViewById(R.id.CB_gyroscope);
        final CheckBox CB_orientation = (CheckBox) dialog.findViewById(R.id.CB_orientation);
        final CheckBox CB_gravity = (CheckBox) dialog.findViewById(R.id.CB_gravity);
        final CheckBox CB_linear_accelerometer = (CheckBox) dialog.findViewById(R.id.CB_linear_accelerometer);
        final CheckBox CB_pressure = (CheckBox) dialog.findViewById(R.id.CB_pressure);
        final CheckBox CB_ambient = (CheckBox) dialog.findViewById(R.id.CB_ambient);
        final CheckBox CB_relative = (CheckBox) dialog.findViewById(R.id.CB_relative);
        final CheckBox CB_device_temperature = (CheckBox) dialog.findViewById(R.id.CB_device_temperature);
        final CheckBox CB_light_sensor = (CheckBox) dialog.findViewById(R.id.CB_light_sensor);
        final CheckBox CB_proximity_sensor = (CheckBox) dialog.findViewById(R.id.CB_proximity_sensor);

        // Sensor rows carry type codes 200 to 212, matched to the thirteen boxes below. A code
        // with no row leaves its box at the layout default.
        final ArrayList<ClassDeviceSensor> projectSensors = controller.getAllProjectSensors(-1);
        for (int i = 0; i < projectSensors.size(); i++) {
            ClassDeviceSensor sensor = projectSensors.get(i);
            // Each block sets one box from enable == 1: a row with type 203 and enable 0 unticks
            // the gyroscope box.
            if (sensor.type == 200) {
                if (sensor.enable == 1) CB_gps.setChecked(true);
                else CB_gps.setChecked(false);
            }
            if (sensor.type == 201) {
                if (sensor.enable == 1) CB_accelerometer.setChecked(true);
                else CB_accelerometer.setChecked(false);
            }
            if (sensor.type == 202) {
                if (sensor.enable == 1) CB_magnetometer.setChecked(true);
                else CB_magnetometer.setChecked(false);
            }
            if (sensor.type == 203) {
                if (sensor.enable == 1) CB_gyroscope.setChecked(true);
                else CB_gyroscope.setChecked(false);
            }
            if (sensor.type == 204) {
                if (sensor.enable == 1) CB_orientation.setChecked(true);
                else CB_orientation.setChecked(false);
            }
            if (sensor.type == 205) {
                if (sensor.enable == 1) CB_gravity.setChecked(true);
                else CB_gravity.setChecked(false);
            }
            if (sensor.type == 206) {
                if (sensor.enable == 1) CB_linear_accelerometer.setChecked(true);
                else CB_linear_accelerometer.setChecked(false);
            }
            if (sensor.type == 207) {
                if (sensor.enable == 1) CB_pressure.setChecked(true);
                else CB_pressure.setChecked(false);
            }
            if (sensor.type == 208) {
                if (sensor.enable == 1) CB_ambient.setChecked(true);
                else CB_ambient.setChecked(false);
            }
            if (sensor.type == 209) {
                if (sensor.enable == 1) CB_relative.setChecked(true);
                else CB_relative.setChecked(false);
            }
            if (sensor.type == 210) {
                if (sensor.enable == 1) CB_device_temperature.setChecked(true);
                else CB_device_temperature.setChecked(false);
            }
            // 212 maps to the light box and 211 to proximity, in this loop and in the save handler
            // alike.
            if (sensor.type == 212) {
                if (sensor.enable == 1) CB_light_sensor.setChecked(true);
                else CB_light_sensor.setChecked(false);
            }
            if (sensor.type == 211) {
                if (sensor.enable == 1) CB_proximity_sensor.setChecked(true);
                else CB_proximity_sensor.setChecked(false);
            }
        }//for



        //----  display sensor list
        TV_device_sensors.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        // Lists the names of all sensors the device reports. The list has no click handler, so it
        // is for viewing only.
        TV_device_sensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> sensor_list = new ArrayList<String>();
                // TYPE_ALL asks the sensor manager for every sensor type.
                SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                List<Sensor> deviceSensorsList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : deviceSensorsList) {
                    sensor_list.add(sensor.getName());
                }


                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                // The names are shown in the order the sensor manager returns them.
                ListAdapterText text_adapter = new ListAdapterText(context, sensor_list);  //create adapter


                LV_list.setAdapter(text_adapter);

                dialogSelect.show();
            }
        });


        // OK saves the switches and, in edit mode, the start values.
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The title shows the stored name of row 1.
        TV_server_name.setText(server.name);

        // True only outside edit mode when at least one start value allows user changes; it
        // decides whether a tap opens a value editor or the full item editor.
        final boolean hasUserValues;

        //****  Set server User's Data
        final ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<Class_M_memory_info> startValueListTemp;
        // A stored server loads its start values; a server whose ID is not positive gets 256
        // default items numbered 0 to 255.
        if (server.ID > 0) startValueListTemp = controller.getServer_M_memory(server.ID);
        else {
            startValueListTemp = new ArrayList<Class_M_memory_info>();
            for (int i = 0; i < 256; i++) {
                startValueListTemp.add(new Class_M_memory_info(i));
            }
        }
        // Outside edit mode items with allowUser 0 are removed. The index advances only when
        // nothing was removed, so neighbouring hidden items are caught too: allowUser values 0, 0,
        // 1 leave one item.
        if (!ActivityMain.editMode) {
            for (int i = 0; i < startValueListTemp.size(); ) {
                if (startValueListTemp.get(i).allowUser == 0) startValueListTemp.remove(i);
                else i++;
            }
            // An empty list after filtering hides the start-values tab for users.
            hasUserValues = startValueListTemp.size() > 0;
        } else hasUserValues = false;

        // Edit mode always shows the tab; user mode shows it only when something is left to
        // change.
        if (ActivityMain.editMode || hasUserValues) TV_tab3.setVisibility(View.VISIBLE);
        else TV_tab3.setVisibility(View.GONE);

        // The filtered list is captured by the click listeners and the OK handler.
        final ArrayList<Class_M_memory_info> startValueList = startValueListTemp;

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        // userMode lets the adapter show the rows in their user form outside edit mode.
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);
        // Taps edit single start values; what happens depends on the mode.
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item is read from the adapter's listData, the same list object as
                // startValueList.
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // User mode: each change is written at once with updateServer_M_memory, without
                // waiting for OK.
                if (hasUserValues) {
                    // ************ user mode *****************

                    if (item.type == 1)
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                // Type 1 is a text item; the value field gets the same constant
                                // that every text edit in this file writes.
                                item.text = text;
                                item.value = (double) 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                // The adapter is told to redraw after the stored item changed.
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });

                    else
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                // Numeric item: the text mirrors the value as formatted by
                                // doubleToString.
                                item.value = value;
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });

                } else {
                    // ************ edit mode *****************
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info memoryInfo) {
                            // Edit mode: the changed item stays in the list and is written only
                            // when OK calls updateServer_M_memoryList.
                            startValueList.set(position, memoryInfo);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }//if
            }//onclick
        });//listview click


        View.OnClickListener o;
        // Saves all thirteen switches by type code, then, in edit mode only, the whole start-value
        // list. The server row itself is not changed here.
        IV_OK.setOnClickListener(o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call stores one type code with its box state; 211 and 212 follow the same
                // mapping as the loading loop.
                controller.updateProjectSensor(200, CB_gps.isChecked());
                controller.updateProjectSensor(201, CB_accelerometer.isChecked());
                controller.updateProjectSensor(202, CB_magnetometer.isChecked());
                controller.updateProjectSensor(203, CB_gyroscope.isChecked());
                controller.updateProjectSensor(204, CB_orientation.isChecked());
                controller.updateProjectSensor(205, CB_gravity.isChecked());
                controller.updateProjectSensor(206, CB_linear_accelerometer.isChecked());
                controller.updateProjectSensor(207, CB_pressure.isChecked());
                controller.updateProjectSensor(208, CB_ambient.isChecked());
                controller.updateProjectSensor(209, CB_relative.isChecked());
                controller.updateProjectSensor(210, CB_device_temperature.isChecked());
                controller.updateProjectSensor(212, CB_light_sensor.isChecked());
                controller.updateProjectSensor(211, CB_proximity_sensor.isChecked());

                //***** in edit mode save the start values
                boolean userStartValueEnabled = ActivityMain.editMode;
                if (userStartValueEnabled) controller.updateServer_M_memoryList(startValueList);


                // Uses the row loaded when the dialog opened. If it is enabled and a connection is
                // running, the enabled entry is refreshed.
                if (server.status == 1 & ActivityMain.connectionState == 1)
                    addServerToEnabledServersList(server);

                dialog.dismiss();
                // Refreshes the list after dismissing the dialog.
                set_items_to_list();
            }
        });


        final Dialog dialog2 = dialog;
        ImageView IV_back = (ImageView) dialog2.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown and drops all unsaved edit-mode changes.
                ActivityMain.isDialogShown = false;
                dialog2.dismiss();

            }
        });


        // The tab listeners are attached after show; they only need to exist before the first tap.
        dialog2.show();


        //------------  display emulator tabs --------------
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Tab 1 shows the sensor panel and hides the other two.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // SV_tab1 is set INVISIBLE, not GONE, here, so it keeps its layout space while tab 2 is
        // shown.
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // Tab 3 shows the start values; the other two panels become INVISIBLE.
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });


    }

    /**
     * Creates (serverID -1) or edits a ThingSpeak server. OK fills a new ClassServer from the
     * fields and either updates the row for a positive ID or inserts it with its start values;
     * then the pin list is reloaded and the list refreshed. Tabs 2 and 3 are hidden outside edit
     * mode, tab 3 unless user start values exist.
     */
    public void showThingspeakSettingsDialog(final int serverID) {
        ClassServer server;

        //** GET SERVER DATA FROM DATABASE **//
        if (serverID != -1) {
            // Any ID other than -1 is loaded from the database.
            server = controller.getOneServer(serverID);
        } else {
            server = new ClassServer();
            server.ipAddress = res.getString(R.string.iot_thingspeak_url);
            server.portNumber = 80;
            // Type 4 is the value of SERVER_THINGSPEAK.
            server.type = 4;
            // With three rows in the list the default name ends in " 3".
            server.name = res.getString(R.string.iot_thingspeak_name) + " " + LV_serversList.getCount();
            // refreshTime is kept in milliseconds: 5 * 1000 is 5 seconds.
            server.refreshTime = 5 * 1000;
            // A new server needs an empty settings object, because the fields below read from it.
            server.thingSpeakSettings = new ClassThingspeakServerExtra();

        }

        //** define dialog **//
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        EditText ET_channel = (EditText) dialog.findViewById(R.id.ET_channel);
        EditText ET_key = (EditText) dialog.findViewById(R.id.ET_key);
        EditText ET_writeKey = (EditText) dialog.findViewById(R.id.ET_writeKey);
        EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        EditText ET_updateTime = (EditText) dialog.findViewById(R.id.ET_update_time);
        EditText ET_talkbackID = (EditText) dialog.findViewById(R.id.ET_talkbackID);
        EditText ET_talkBackApiKey = (EditText) dialog.findViewById(R.id.ET_talkBackApiKey);
        RelativeLayout RL_updateInfo= (RelativeLayout)dialog.findViewById(R.id.RL_updateInfo);
        CheckBox CB_updateInfo =(CheckBox)dialog.findViewById(R.id.CB_updateInfo);
        TextView TV_updateInfo= (TextView)dialog.findViewById(R.id.TV_updateInfo);
        // The info text is a resource string rendered as HTML.
        TV_updateInfo.setText(Html.fromHtml(res.getString(R.string.thingspeak_read_info)));

        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3 = (TextView)dialog.findViewById(R.id.TV_tab3);

        EditText ET_serverConnectedValue = (EditText)dialog.findViewById(R.id.ET_serverONValue);
        EditText ET_serverDisconnectedValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        // The connect and disconnect values are shown as formatted numbers.
        ET_serverConnectedValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverDisconnectedValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final TextView TV_server= (TextView) dialog.findViewById(R.id.TV_server);
        final CheckBox CB_userEdit = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        // allowUserMakeChanges 0 leaves the box unticked; any other value ticks it.
        if (server.allowUserMakeChanges == 0) CB_userEdit.setChecked(false);
        else CB_userEdit.setChecked(true);
        // Pin selector bound to TV_pin2 for the connection pin. Every pin selector in this file is
        // built with 1010 and null and then gets clearState true.
        ClassSelectorEmulatorPin classTemp = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        classTemp.clearState = true;




        // The final copies below exist because the anonymous listeners can only capture final
        // locals.
        final Dialog finalDialog = dialog;

        final ClassServer serverFinal = server;
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);

        TV_server.setText(serverFinal.name);
        // A new server has no row yet, so delete is hidden for IDs below 1.
        if (serverID < 1) IV_del.setVisibility(View.GONE);
        // Outside edit mode tabs 2 and 3 and the delete icon are hidden and the name is locked.
        if (!ActivityMain.editMode) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);

            ET_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);

        }
        // The read-all-fields option is only shown in edit mode.
        if(!ActivityMain.editMode) RL_updateInfo.setVisibility(View.GONE);
        // Selector for the disconnect-check pin, bound to TV_pin.
        final ClassSelectorEmulatorPin E_pin = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        E_pin.clearState = true;
        // readAllFiedsState 1 ticks the box; any other value leaves it unticked.
        CB_updateInfo.setChecked(server.thingSpeakSettings.readAllFiedsState==1);
        // refreshTime is kept in milliseconds and shown in seconds, so 5000 shows as "5" and 2500
        // as "2.5".
        ET_refreshTime.setText(ActivityMain.doubleToString(server.refreshTime / 1000.0));
        // updateInternal is kept in ms and 0 is shown as 15 seconds. The division is on a long, so
        // 16500 ms becomes 16 before formatting.
        long UpdateInt=server.thingSpeakSettings.updateInternal;
        if(UpdateInt==0) UpdateInt=15*1000;
        ET_updateTime.setText(ActivityMain.doubleToString(UpdateInt/1000));
        // The stored name fills the editable field; TV_server above shows the same name as a
        // title.
        ET_name.setText(server.name);

        ET_url.setText(server.ipAddress);
        // Channel, keys and talkback values are shown as stored, with no checks.
        ET_channel.setText(server.thingSpeakSettings.channelID);
        ET_key.setText(server.thingSpeakSettings.readApiKey);
        ET_writeKey.setText(server.thingSpeakSettings.writeApikey);
        ET_talkbackID.setText(server.thingSpeakSettings.talkbackID);
        ET_talkBackApiKey.setText(server.thingSpeakSettings.talkbackApiKey);
        final EditText ET_talkBackApiKeyFinal=ET_talkBackApiKey;
        final EditText ET_talkbackIDFinal=ET_talkbackID;
        final EditText ET_updateTimeFinal=ET_updateTime;
        final EditText ET_refreshTimeFinal=ET_refreshTime;
        final EditText ET_writeKeyFinal=ET_writeKey;
        final EditText ET_keyFinal=ET_key;
        final EditText ET_channelFinal=ET_channel;
        final EditText ET_nameFinal=ET_name;
        final Dialog dialogFinal=dialog;
        final CheckBox CB_updateInfoFinal=CB_updateInfo;
        final EditText ET_urlFinal=ET_url;
        final EditText ET_serverDisconnectedValueFinal=ET_serverDisconnectedValue;
        final EditText ET_serverConnectedValueFinal=ET_serverConnectedValue;
        final CheckBox CB_userEditFinal=CB_userEdit;
        final ClassSelectorEmulatorPin E_pinFinal=E_pin;
        final ClassSelectorEmulatorPin classTempFinal=classTemp;

        // Start values of a stored server, or 256 default items for a new one.
        ArrayList<Class_M_memory_info> server_M_memory = new ArrayList<>();
        ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_list);
        if (server.ID > 0) {
            server_M_memory = controller.getServer_M_memory(server.ID);
        } else {
            for (int i = 0; i < 256; i++) {
                server_M_memory.add(new Class_M_memory_info(i));
            }
        }
        boolean ShowTab3=false;
        if(!ActivityMain.editMode) {
            // Removing shifts later items down, so i is stepped back to check the same index
            // again.
            for (int i = 0; i < server_M_memory.size(); i++) {
                if (server_M_memory.get(i).allowUser == 0) {
                    server_M_memory.remove(i);
                    i--;
                }
            }
            // Users see tab 3 only when at least one item is left.
            if(server_M_memory.size()>0) ShowTab3=true;
        }

        // Edit mode shows tab 3; user mode shows it only with user values.
        if(!ActivityMain.editMode && !ShowTab3) TV_tab3.setVisibility(View.GONE);
        else TV_tab3.setVisibility(View.VISIBLE);

        // Captured by the click listener to choose between the value editors and the full item
        // editor.
        final boolean hasUserValues=ShowTab3;
        final ArrayList<Class_M_memory_info> startValuesFinal=server_M_memory;
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValuesFinal);
        // Outside edit mode the adapter shows user rows.
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);

                // User mode: each change is saved immediately with updateServer_M_memory.
                if(hasUserValues){
                    if (item.type == 1) { //text
                        //open text editor
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String temp) {
                                item.text = temp;
                                // Text items get the same constant value as in the other dialogs.
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValuesFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface(){
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The text mirrors the new number for numeric items.
                                item.text = ActivityMain.doubleToString(item.value);
                                controller.updateServer_M_memory(item);
                                startValuesFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info tempItem) {
                            // Edit mode: the change is kept in the list until OK saves the whole
                            // list.
                            startValuesFinal.set(position, tempItem);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });


        final ClassServer serverDialog=server;
        // Checks the address, then builds and saves a new ThingSpeak row; on a failed check an
        // info dialog appears and the dialog stays open.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Channel and keys are trimmed before saving; empty values are allowed.
                String channelID = ET_channelFinal.getText().toString().trim();
                String readkey = ET_keyFinal.getText().toString().trim();
                String writeKey = ET_writeKeyFinal.getText().toString().trim();


                // The port is always saved as 80.
                int port = 80;
               String url = ET_urlFinal.getText().toString().trim();
               boolean alert=false;
               // Only the address check decides whether the server is saved.
               if(PublicVoids.checkURL(url) || url.matches(ActivityMain.IPADDRESS_PATTERN)){

                   // The field is in seconds: "2.5" gives 2500 ms.
                   long refreshTimeLong = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTimeFinal, 0));
                   // The update interval field is also in seconds and converted to ms.
                   long update_int = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_updateTimeFinal, 15)) ;
                   // A result of 0 becomes 1000 ms, so the interval is never saved as 0: "0.0004"
                   // truncates to 0 and is stored as 1000.
                   if(update_int==0) update_int=1000;
                   String talkbackID = ET_talkbackIDFinal.getText().toString().trim();
                   String talkbackApiKey = ET_talkBackApiKeyFinal.getText().toString().trim();

                   // Both pins come from the selectors, which hold the current choice.
                   int serverAtemptsPin = E_pinFinal.pin;
                   int serverConnectionPin = classTempFinal.pin;
                   // Connect and disconnect values are read as numbers from their fields.
                   double serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverConnectedValueFinal,1);
                   double serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverDisconnectedValueFinal,2);


                   // A new object is filled instead of editing the loaded one, so fields not set
                   // here, such as mqttTopicsList or modbusSettings, are left at ClassServer's
                   // defaults.
                   final ClassServer newServer = new ClassServer();
                   newServer.ID = serverDialog.ID;
                   // Type 4 is SERVER_THINGSPEAK.
                   newServer.type=4;
                   newServer.name = ET_nameFinal.getText().toString();
                   newServer.ipAddress = url;
                   newServer.portNumber = port;
                   newServer.refreshTime = refreshTimeLong;
                   // Status, timeout and the check count keep their stored values; this dialog
                   // does not edit them.
                   newServer.status = serverDialog.status;
                   newServer.connectionTimeOut = serverDialog.connectionTimeOut;
                   newServer.serverCheckDisconnectPin = serverAtemptsPin;
                   newServer.serverCheckDisconnectCount = serverDialog.serverCheckDisconnectCount;
                   newServer.serverConnectionPin = serverConnectionPin;
                   newServer.serverConnectionValueConnect = serverConnectionValueConnect;
                   newServer.serverConnectionValueDisconnect = serverConnectionValueDisconnect;
                   if (CB_userEditFinal.isChecked()) newServer.allowUserMakeChanges = 1;
                   else newServer.allowUserMakeChanges = 0;
                   newServer.mqttSettings=null;

                   // A fresh settings object replaces the loaded one with the field values.
                   newServer.thingSpeakSettings = new ClassThingspeakServerExtra();
                   newServer.thingSpeakSettings.channelID = channelID;
                   newServer.thingSpeakSettings.readApiKey = readkey;
                   newServer.thingSpeakSettings.writeApikey = writeKey;
                   newServer.thingSpeakSettings.updateInternal = update_int;
                   newServer.thingSpeakSettings.talkbackID = talkbackID;
                   newServer.thingSpeakSettings.talkbackApiKey = talkbackApiKey;
                   // A ticked read-all box saves 1, an unticked one 0.
                   if (CB_updateInfoFinal.isChecked()) newServer.thingSpeakSettings.readAllFiedsState = 1;
                   else newServer.thingSpeakSettings.readAllFiedsState = 0;



                   // A positive ID updates the row and, in edit mode, its start values; a running
                   // connection gets the new settings through addServerToEnabledServersList. Any
                   // other ID inserts a new row together with its start values.
                   if (serverID > 0) {
                       controller.updateServer(newServer);
                       if (ActivityMain.editMode) {
                           controller.updateServer_M_memoryList(startValuesFinal);

                       }
                       if (ActivityMain.connectionState == 1) {
                               addServerToEnabledServersList(newServer);
                       }
                   } else {
                       controller.insertServer(newServer, startValuesFinal);
                   }
                   // The connection-pin data is reloaded after every save, since the pin choices
                   // may have changed.
                   ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                   dialogFinal.dismiss();
                   // Refreshes the list after dismissing.
                   set_items_to_list();

               }else {
                   alert=true;
               }
                // The info dialog is shown only when the address check failed.
                if(alert){
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                }
            }
        });

        //delete server
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation dialog. YES deletes the row, removes the server from the running
                // set and clears it from the components; with the box ticked, deleteState 1 is
                // passed on.
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                // Keeps the soft keyboard hidden on the settings dialog while the confirmation is
                // open.
                finalDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);

                // The text names the server to delete after the intro string.
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + serverFinal.name);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is deleted first; then the enabled list and the components are
                        // cleared and the list refreshed.
                        controller.deleteServer(serverFinal.ID);
                        int deleteState = 0;
                        if (CB_delete_components.isChecked()) deleteState = 1;

                        //delete server from enabled list
                        clearServerFromEnabledserversList(serverFinal.ID);
                        // deleteState 0 or 1 comes from the box and is passed on unchanged.
                        ActivityMain.clearServerFromComponents(serverFinal.ID,deleteState);

                        dialog_yes_no.dismiss();
                        finalDialog.dismiss();
                        set_items_to_list();
                        // Pin data is reloaded after the list refresh.
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO only closes the confirmation; the settings dialog stays open.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        // When server changes are not allowed, all fields are locked and delete and OK are hidden,
        // in edit mode too.
        if(!ActivityMain.isServerChangesEnabled()){
            ET_nameFinal.setEnabled(false);
            ET_urlFinal.setEnabled(false);
            ET_channelFinal.setEnabled(false);
            ET_keyFinal.setEnabled(false);
            ET_writeKeyFinal.setEnabled(false);
            ET_refreshTimeFinal.setEnabled(false);
            ET_updateTimeFinal.setEnabled(false);
            ET_talkbackIDFinal.setEnabled(false);
            ET_talkBackApiKeyFinal.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        //*************************** BACK BUTTON AND TABS ***********************************/
        ImageView IV_back = (ImageView) finalDialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back clears ActivityMain.isDialogShown and discards unsaved edits.
                ActivityMain.isDialogShown=false;
                finalDialog.dismiss();
            }
        });
        // Shown before the tab panels are looked up; the tabs are wired after this.
        finalDialog.show();


        final ScrollView SV_tab1 = (ScrollView) finalDialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) finalDialog.findViewById(R.id.SV_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) finalDialog.findViewById(R.id.RL_tab3);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Tab 1 shows the main panel and hides tab 2 and tab 3.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // SV_tab1 becomes INVISIBLE instead of GONE when tab 2 is selected.
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // Tab 3 shows the start values; the two scroll panels become INVISIBLE.
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });

    }


    /**
     * Shows the Ubidots settings dialog. A serverID of -1 opens it with defaults for a new server;
     * any other ID loads that server from the database. The token is kept in
     * thingSpeakSettings.channelID and the variables (label in topic, ID in topic2, pin = list
     * position) in mqttTopicsList, as ClassServerUbidots reads them.
     */
    public void showUbidotsSettingsDialog(final int serverID) {
        ClassServer server;

        //** GET SERVER DATA FROM DATABASE **//
        if (serverID != -1) {
            // Any ID other than -1 loads the stored row.
            server = controller.getOneServer(serverID);
        } else {
            server = new ClassServer();
            server.ipAddress = res.getString(R.string.iot_ubidots_url);
            server.portNumber = 80;
            server.type = SERVER_UBIDOTS;
            server.name = res.getString(R.string.iot_ubidots_name) + " " + LV_serversList.getCount();
            server.refreshTime = 5 * 1000;
            server.thingSpeakSettings = new ClassThingspeakServerExtra();
        }
        // A row without ThingSpeak settings gets an empty object, so the token field can be read
        // and written.
        if (server.thingSpeakSettings == null) server.thingSpeakSettings = new ClassThingspeakServerExtra();

        //** define dialog **//
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ubidots_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        final EditText ET_token = (EditText) dialog.findViewById(R.id.ET_token);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        // tabs[i] selects tabViews[i]; the tab loop at the end depends on both arrays having the
        // same order and length.
        final TextView[] tabs = {(TextView) dialog.findViewById(R.id.TV_tab1), (TextView) dialog.findViewById(R.id.TV_tab2),
                (TextView) dialog.findViewById(R.id.TV_tab3), (TextView) dialog.findViewById(R.id.TV_tab4)};
        final View[] tabViews = {dialog.findViewById(R.id.SV_tab1), dialog.findViewById(R.id.SV_tab2),
                dialog.findViewById(R.id.RL_tab3), dialog.findViewById(R.id.RL_tab4)};

        final EditText ET_serverConnectedValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverDisconnectedValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverConnectedValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverDisconnectedValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final CheckBox CB_userEdit = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        // Any non-zero value ticks the box.
        CB_userEdit.setChecked(server.allowUserMakeChanges != 0);
        // Pin selectors for the connection pin (TV_pin2) and the disconnect-check pin (TV_pin).
        final ClassSelectorEmulatorPin connectionPinSelector = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        connectionPinSelector.clearState = true;
        final ClassSelectorEmulatorPin E_pin = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        E_pin.clearState = true;

        final ClassServer serverFinal = server;
        TV_server.setText(server.name);
        // IDs below 1 (the -1 used for a new server) have no row to delete.
        if (serverID < 1) IV_del.setVisibility(View.GONE);
        // Outside edit mode the second and fourth tabs and delete are hidden and the name is
        // locked.
        if (!ActivityMain.editMode) {
            tabs[1].setVisibility(View.GONE);
            tabs[3].setVisibility(View.GONE);
            ET_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }
        ET_name.setText(server.name);
        ET_url.setText(server.ipAddress);
        // The token is read from channelID of the settings object.
        ET_token.setText(server.thingSpeakSettings.channelID);
        // refreshTime in ms is shown in seconds: 5000 shows "5".
        ET_refreshTime.setText(ActivityMain.doubleToString(server.refreshTime / 1000.0));

        //-------------------------------------------------------- variables -----------------
        // A variable's pin is its list position. A deleted variable leaves an empty slot, so the
        // pins of the others stay; a new variable takes the first empty slot.
        final ArrayList<ClassMqttTopic> variablesList = new ArrayList<>();
        // The stored variables are copied into a separate list, so edits stay local until OK saves
        // them.
        if (server.mqttTopicsList != null) variablesList.addAll(server.mqttTopicsList);
        ListView LV_variables = (ListView) dialog.findViewById(R.id.LV_variables);
        // The variable list uses the MQTT topic adapter, since variables are stored as
        // ClassMqttTopic items.
        final ListAdapterMqttTopic variablesAdapter = new ListAdapterMqttTopic(context, variablesList);
        LV_variables.setAdapter(variablesAdapter);
        LV_variables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassMqttTopic item = variablesList.get(position);
                // A slot with an empty topic opens the editor as for a new variable by passing
                // null.
                new ClassSelectorUbidotsVariable(context, item.topic.length() > 0 ? item : null, new ClassSelectorUbidotsVariable.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic variable) {
                        // The edited variable keeps its slot, so its pin equals its list position.
                        variable.pin = position;
                        variablesList.set(position, variable);
                        variablesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                        // Delete only blanks topic and topic2; the slot stays, so the pins of
                        // later variables do not shift.
                        item.topic = "";
                        item.topic2 = "";
                        variablesAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorUbidotsVariable(context, null, new ClassSelectorUbidotsVariable.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic variable) {
                        // First empty slot search: with topics "a", "", "c" the new variable goes
                        // to index 1 with pin 1; with no empty slot it is appended and its pin is
                        // the old list size.
                        int pin = 0;
                        while (pin < variablesList.size() && variablesList.get(pin).topic.length() > 0) pin++;
                        variable.pin = pin;
                        if (pin < variablesList.size()) variablesList.set(pin, variable);
                        else variablesList.add(variable);
                        variablesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                    }
                });
            }
        });

        //-------------------------------------------------------- start values -----------------
        ArrayList<Class_M_memory_info> server_M_memory = new ArrayList<>();
        // Start values follow the same rules as in the other dialogs: stored list or 256 defaults.
        if (server.ID > 0) {
            server_M_memory = controller.getServer_M_memory(server.ID);
        } else {
            for (int i = 0; i < 256; i++) {
                server_M_memory.add(new Class_M_memory_info(i));
            }
        }
        boolean ShowTab3 = false;
        if (!ActivityMain.editMode) {
            // Removing an item shifts the rest down, so i is stepped back.
            for (int i = 0; i < server_M_memory.size(); i++) {
                if (server_M_memory.get(i).allowUser == 0) {
                    server_M_memory.remove(i);
                    i--;
                }
            }
            if (server_M_memory.size() > 0) ShowTab3 = true;
        }
        // tabs[2] is the start-values tab.
        if (!ActivityMain.editMode && !ShowTab3) tabs[2].setVisibility(View.GONE);
        else tabs[2].setVisibility(View.VISIBLE);
        // Captured by the click listener to choose the editor type.
        final boolean hasUserValues = ShowTab3;
        final ArrayList<Class_M_memory_info> startValuesFinal = server_M_memory;
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValuesFinal);
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_list);
        LV_startValueList.setAdapter(startValuesAdapter);
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // User mode saves each change immediately.
                if (hasUserValues) {
                    if (item.type == 1) { //text
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String temp) {
                                item.text = temp;
                                // Text items get the same constant value as in the other dialogs.
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValuesFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The text mirrors the number for numeric items.
                                item.text = ActivityMain.doubleToString(item.value);
                                controller.updateServer_M_memory(item);
                                startValuesFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info tempItem) {
                            // Edit mode keeps the change in the list until OK.
                            startValuesFinal.set(position, tempItem);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The address is trimmed before the check.
                String url = ET_url.getText().toString().trim();
                // The address must pass either the URL check or the IP pattern. Otherwise nothing
                // is saved and the dialog stays open.
                if (!PublicVoids.checkURL(url) && !url.matches(ActivityMain.IPADDRESS_PATTERN)) {
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    return;
                }
                // Fields not set here are left at ClassServer's defaults.
                final ClassServer newServer = new ClassServer();
                newServer.ID = serverFinal.ID;
                newServer.type = SERVER_UBIDOTS;
                newServer.name = ET_name.getText().toString();
                newServer.ipAddress = url;
                // The port is always saved as 80.
                newServer.portNumber = 80;
                // Seconds to ms: "0.5" gives 500.
                newServer.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));
                // Status, timeout and the check count keep their stored values.
                newServer.status = serverFinal.status;
                newServer.connectionTimeOut = serverFinal.connectionTimeOut;
                newServer.serverCheckDisconnectPin = E_pin.pin;
                newServer.serverCheckDisconnectCount = serverFinal.serverCheckDisconnectCount;
                newServer.serverConnectionPin = connectionPinSelector.pin;
                newServer.serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverConnectedValue, 1);
                newServer.serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverDisconnectedValue, 2);
                if (CB_userEdit.isChecked()) newServer.allowUserMakeChanges = 1;
                else newServer.allowUserMakeChanges = 0;
                newServer.mqttSettings = null;
                // Reuses the loaded settings object and overwrites only channelID, so other
                // ThingSpeak fields on the row are kept.
                newServer.thingSpeakSettings = serverFinal.thingSpeakSettings;
                newServer.thingSpeakSettings.channelID = ET_token.getText().toString().trim();
                // The local variable list is saved as is, blank slots included, so pins keep their
                // positions.
                newServer.mqttTopicsList = variablesList;

                // A positive ID updates the row and its start values in edit mode and refreshes a
                // running connection; any other ID inserts a new row.
                if (serverID > 0) {
                    controller.updateServer(newServer);
                    if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValuesFinal);
                    if (ActivityMain.connectionState == 1) addServerToEnabledServersList(newServer);
                } else {
                    controller.insertServer(newServer, startValuesFinal);
                }
                // Pin data is reloaded after every save.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                dialog.dismiss();
                set_items_to_list();
            }
        });

        //delete server
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with the same steps as the other delete dialogs: delete row,
                // clear running set and components, refresh.
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + serverFinal.name);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is deleted before the running set and components are cleared.
                        controller.deleteServer(serverFinal.ID);
                        int deleteState = 0;
                        if (CB_delete_components.isChecked()) deleteState = 1;
                        clearServerFromEnabledserversList(serverFinal.ID);
                        ActivityMain.clearServerFromComponents(serverFinal.ID, deleteState);
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        // When server changes are not allowed, the fields are locked and OK and delete are hidden.
        if (!ActivityMain.isServerChangesEnabled()) {
            // All editable fields are locked, and add, delete and OK are hidden.
            ET_name.setEnabled(false);
            ET_url.setEnabled(false);
            ET_token.setEnabled(false);
            ET_refreshTime.setEnabled(false);
            IV_add.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        //*************************** BACK BUTTON AND TABS ***********************************/
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown and discards local edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        // Shown before the tab listeners are attached.
        dialog.show();

        // Each tab gets its own listener that captures its index in selectedTab.
        for (int t = 0; t < tabs.length; t++) {
            final int selectedTab = t;
            tabs[t].setOnTouchListener(PublicVoids.textViewTouchListener);
            tabs[t].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected tab's panel is shown and the others set GONE, with matching tab
                    // backgrounds and text colours.
                    for (int i = 0; i < tabs.length; i++) {
                        tabViews[i].setVisibility(i == selectedTab ? View.VISIBLE : View.GONE);
                        tabs[i].setBackgroundDrawable(res.getDrawable(i == selectedTab ? R.drawable.border_background_tab_active2 : R.drawable.border_background_tab_no_active2));
                        tabs[i].setTextColor(res.getColor(i == selectedTab ? R.color.textcolor_tab_active : R.color.textcolor_tab_inactive));
                    }
                }
            });
        }
    }


    /**
     * Edits MQTT settings. A positive serverID loads the row; -2 uses templateServer, which the
     * import menu fills from a file and gives the current ID; any other value builds a new server
     * with port 1883, timeout 10, status 0 and the default client ID. OK saves to the database
     * and, when serverSettingsFilename is set, also into that template file.
     */
    public void showMqttSettingsDialog(int serverID, ClassServer templateServer) {
        // Defaults used only for a new server: empty credentials and a fixed client ID.
        ClassMqttServerExtra mqttDefaultSettings = new ClassMqttServerExtra();
        String default_url = "";
        int default_port = 1883;
        mqttDefaultSettings.mqttPassword = "";
        mqttDefaultSettings.mqttUsername = "";

        mqttDefaultSettings.cliendID = "virtuinoMQTT";


        ClassServer smtpServer;
        // serverID -2 means the server comes from an imported template instead of the database.
        if (serverID > 0) smtpServer = controller.getOneServer(serverID);
        else if (serverID == -2) smtpServer = templateServer;
        else {
            smtpServer = new ClassServer();
            // Type 9 is SERVER_MQTT.
            smtpServer.type = 9; // MQTT server
            // The new name is numbered by the current list size.
            smtpServer.name = res.getString(R.string.mqtt_server) + " " + LV_serversList.getCount();
            smtpServer.ipAddress = default_url;
            smtpServer.portNumber = default_port;
            smtpServer.status = 0;
            smtpServer.connectionTimeOut = 10;
            smtpServer.thingSpeakSettings = null;
            smtpServer.mqttSettings = mqttDefaultSettings;
        }
        // A server without topics gets mqttVariablesCount blank topics numbered 0 upward, so each
        // slot can be edited.
        if (smtpServer.mqttTopicsList == null) {
            smtpServer.mqttTopicsList = new ArrayList<ClassMqttTopic>();
            for (int m = 0; m < ClassServerMqtt.mqttVariablesCount; m++) {
                smtpServer.mqttTopicsList.add(new ClassMqttTopic("", m, "", 0, 0, "", 0, 0, 0, "", "", 0, 0, "", "",
                        new ArrayList<ClassMqttTopic_extraJsonVariables>()));
            }
        }

        final ClassServer server = smtpServer;
        // Clears any export name left from an earlier MQTT dialog.
        serverSettingsFilename = "";
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_mqtt_settings);
        settingsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_server_name = (EditText) settingsDialog.findViewById(R.id.TV_deviceName);
        final EditText ET_client_id = (EditText) settingsDialog.findViewById(R.id.ET_client_id);
        final EditText ET_url = (EditText) settingsDialog.findViewById(R.id.ET_url);
        final EditText ET_port = (EditText) settingsDialog.findViewById(R.id.ET_port);
        final EditText ET_username = (EditText) settingsDialog.findViewById(R.id.ET_username);
        final EditText ET_password = (EditText) settingsDialog.findViewById(R.id.ET_password);
        final EditText ET_connectionTimeOut = (EditText) settingsDialog.findViewById(R.id.ET_connectionTimeOut);
        final EditText ET_keepAlive = (EditText) settingsDialog.findViewById(R.id.ET_keepAlive);
        final CheckBox CB_encryptionSSL = (CheckBox) settingsDialog.findViewById(R.id.CB_encryption);
        final CheckBox CB_cleanSeason = (CheckBox) settingsDialog.findViewById(R.id.CB_cleanSeason);
        final TextView TV_mqttVersion = (TextView) settingsDialog.findViewById(R.id.TV_mqttVersion);

        final EditText ET_lastWillTopic = (EditText) settingsDialog.findViewById(R.id.ET_lastWillTopic);
        final EditText ET_lastWillMessage = (EditText) settingsDialog.findViewById(R.id.ET_lastWillMessage);
        final TextView TV_lastWillQoS = (TextView) settingsDialog.findViewById(R.id.TV_lastWillQoS);
        final CheckBox CB_lastWillRetain = (CheckBox) settingsDialog.findViewById(R.id.CB_lastWillRetain);


        final TextView TV_sslTlsIntro = (TextView) settingsDialog.findViewById(R.id.TV_sslTlsIntro);


        final ImageView IV_menu = (ImageView) settingsDialog.findViewById(R.id.IV_menu);

        TextView TV_pin = (TextView) settingsDialog.findViewById(R.id.TV_pin);


        final ImageView IV_OK = (ImageView) settingsDialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ScrollView SV_tab1 = (ScrollView) settingsDialog.findViewById(R.id.SV_tab1);

        TextView TV_emulator_server_info = (TextView) settingsDialog.findViewById(R.id.TV_emulator_server_info);
        // The info text is a resource string rendered as HTML.
        TV_emulator_server_info.setText(Html.fromHtml(res.getString(R.string.server_disconected_error_pin)));

        //----------------------------------------------------------- Tabs
        final TextView TV_tab2 = (TextView) settingsDialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) settingsDialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) settingsDialog.findViewById(R.id.TV_tab4);
         final EditText ET_serverONValue = (EditText) settingsDialog.findViewById(R.id.ET_serverONValue);
         final EditText ET_serverOFFValue = (EditText) settingsDialog.findViewById(R.id.ET_serverOFFValue);
        // Connect and disconnect values are shown formatted.
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));


        TextView TV_pin2 = (TextView) settingsDialog.findViewById(R.id.TV_pin2);
        // Outside edit mode tabs 2 to 4 and the menu are hidden and the name is locked.
        if (!ActivityMain.editMode) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);

            ET_server_name.setEnabled(false);
            IV_menu.setVisibility(View.GONE);
            // If the server does not allow user changes, every connection field is locked as well.
            if (server.allowUserMakeChanges == 0) {
                ET_server_name.setEnabled(false);
                ET_client_id.setEnabled(false);
                ET_url.setEnabled(false);
                ET_port.setEnabled(false);
                ET_username.setEnabled(false);
                ET_password.setEnabled(false);
                ET_connectionTimeOut.setEnabled(false);
                 ET_keepAlive.setEnabled(false);
                 CB_encryptionSSL.setEnabled(false);
                 CB_cleanSeason.setEnabled(false);
                 TV_mqttVersion.setEnabled(false);
                 // The password field gets a masked text input type.
                 ET_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                 ET_lastWillTopic.setEnabled(false);
                 ET_lastWillMessage.setEnabled(false);
                 TV_lastWillQoS.setEnabled(false);
                 CB_lastWillRetain.setEnabled(false);
            }
        }


        //-------------------------------------------------------- STATUS PINs -----------------
        final ClassSelectorEmulatorPin connectionPinSelector, emulatorPinSelector;
        // Connection pin selector on TV_pin2 and disconnect-check pin selector on TV_pin.
        connectionPinSelector = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        connectionPinSelector.clearState = true;

        emulatorPinSelector = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState = true;


        ET_server_name.setText(server.name);
        // The client ID is read from the cliendID field of the MQTT settings.
        ET_client_id.setText(server.mqttSettings.cliendID);

        ET_url.setText(server.ipAddress);
        // Numbers are shown by concatenating them to an empty string.
        ET_port.setText("" + server.portNumber);
        ET_username.setText(server.mqttSettings.mqttUsername);
        ET_password.setText(server.mqttSettings.mqttPassword);
        ET_keepAlive.setText("" + server.mqttSettings.keepAlive);
        ET_connectionTimeOut.setText("" + server.connectionTimeOut);
        ET_lastWillTopic.setText(server.mqttSettings.lastWillTopic);
        ET_lastWillMessage.setText(server.mqttSettings.lastWillMessage);

        ArrayList<String> items = new ArrayList<String>();
        items.add(res.getString(R.string.mqtt_qos0));
        items.add(res.getString(R.string.mqtt_qos1));
        items.add(res.getString(R.string.mqtt_qos2));
        // QoS selector with three entries; its index 0 to 2 is saved as lastWillQoS.
        final ClassSelectorText lastWillQosSelector = new ClassSelectorText(context, server.mqttSettings.lastWillQoS, TV_lastWillQoS, items, 0, null);
        // lastWillRetain 1 ticks the box; other values leave it unticked.
        CB_lastWillRetain.setChecked(server.mqttSettings.lastWillRetain == 1 ? true : false);


        //----------------------------------- MENU ----------------------------------------
        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final Dialog settingsDialogF = settingsDialog;
        final ImageView okButton = IV_OK;
        // Menu with delete, export and import entries.
        IV_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ClassImageText> imagetextList = new ArrayList<ClassImageText>();
                // Delete is offered only for IDs above 1, so rows 0 and 1 and a new server cannot
                // be deleted from here.
                if (server.ID > 1)
                    imagetextList.add(new ClassImageText(R.drawable.icon_delete, res.getString(R.string.delete), 100));
                imagetextList.add(new ClassImageText(R.drawable.export_settings, res.getString(R.string.export_settings), 101));
                imagetextList.add(new ClassImageText(R.drawable.import_settings, res.getString(R.string.import_settings), 102));
                new ClassSelectorImageText(context, "", imagetextList, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int ID) {

                        // 100 is the delete entry: a confirmation dialog like the other delete
                        // paths.
                        if (ID == 100) {
                            final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                            settingsDialogF.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                            TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                            final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                            TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                            TV_YES.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row is deleted before the running set and components are
                                    // cleared.
                                    controller.deleteServer(server.ID);
                                    int deleteState = 0;
                                    if (CB_delete_components.isChecked()) deleteState = 1;

                                    clearServerFromEnabledserversList(server.ID);
                                    ActivityMain.clearServerFromComponents(server.ID, deleteState);
                                    dialog_yes_no.dismiss();
                                    settingsDialogF.dismiss();
                                    set_items_to_list();
                                    ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                                }
                            });
                            TV_NO.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_yes_no.dismiss();
                                }
                            });
                            dialog_yes_no.show();
                        } else if (ID == 101) {

                            // Export: the chosen name is stored and OK is clicked, so the normal
                            // save runs first and then writes the same server into the file.
                            new ClassSelectorSaveFile(context, ActivityMain.templates_folder, "", ActivityMain.server_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(String filename) {
                                    serverSettingsFilename = filename;
                                    // Clicking OK also runs its checks; a failed address check
                                    // clears the export name again.
                                    okButton.performClick();
                                }
                            });
                        } else if (ID == 102) {
                            ArrayList<String> extentionsList = new ArrayList<String>();
                            extentionsList.add(ActivityMain.server_extention);
                            // Import: opens the chosen template file as a database, loads its row
                            // 1, gives it the current ID so saving overwrites this server, and
                            // reopens the dialog with -2.
                            new ClassSelectorLoadFile(context, ActivityMain.templates_folder, true, false, extentionsList, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(File file) {
                                    // Shows the imported file's path as a toast.
                                    PublicVoids.showToast(context, file.getAbsolutePath());
                                    ClassDatabase serverDataBase = new ClassDatabase(ActivityMain.appContext, file.getAbsolutePath(), true);
                                    // Templates written by the export path hold the server at ID
                                    // 1.
                                    ClassServer srv = serverDataBase.getOneServer(1);
                                    srv.ID = server.ID;
                                    // The current dialog closes before the new one opens with the
                                    // imported values.
                                    settingsDialogF.dismiss();
                                    showMqttSettingsDialog(-2, srv);
                                }
                            });

                        }
                    }
                });
            }
        });

        //----------------------
        CB_cleanSeason.setChecked(server.mqttSettings.cleanSeason == 1 ? true : false);
        //-----------------------Variables ------------------------------------------------------------

        ListView LV_variableList = (ListView) settingsDialog.findViewById(R.id.LV_list);
        // Works on a copy of the topic list; OK saves the adapter's listData.
        final ArrayList<ClassMqttTopic> variableLabelList = server.mqttTopicsList != null ? new ArrayList<ClassMqttTopic>(server.mqttTopicsList) : new ArrayList<ClassMqttTopic>();
        final CheckBox CB_allowUser = (CheckBox) settingsDialog.findViewById(R.id.CB_allowUser);
        // allowUserMakeChanges 0 unticks the box; any other value ticks it.
        if (server.allowUserMakeChanges == 0)
            CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);
        final ListAdapterMqttTopic topicsAdapter = new ListAdapterMqttTopic(context, variableLabelList);
        LV_variableList.setAdapter(topicsAdapter);

        LV_variableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The item is read from the adapter's list.
                final ClassMqttTopic item = topicsAdapter.listData.get(position);
                new ClassSelectorMqttTopic(context, item, new ClassSelectorMqttTopic.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic item) {
                        // The edited topic replaces its slot in the adapter's list.
                        topicsAdapter.listData.set(position, item);
                        topicsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                        // Delete resets the slot's fields to empty and zero but keeps the slot, so
                        // other slots keep their positions.
                        item.topic = "";
                        item.topic2 = "";
                        item.name = "";
                        item.valueType = 0;
                        item.prefix = "";
                        item.useDifferentTopic = 0;
                        item.qos = 0;
                        item.qos2 = 0;
                        item.retained = 0;
                        topicsAdapter.notifyDataSetChanged();
                    }

                });
            }
        });

        //---------------------------------------------------------------------------------------------
        items = new ArrayList<String>();
        // Version options; the selector index is saved as mqtt3_1.
        items.add(res.getString(R.string.mqtt_version_default));
        items.add(res.getString(R.string.mqtt_version_3_1));
        items.add(res.getString(R.string.mqtt_version_3_1_1));

        final ListAdapterMqttTopic topicsAdapterf = topicsAdapter;
        final ClassSelectorText mqttVersionSelector = new ClassSelectorText(context, server.mqttSettings.mqtt3_1, TV_mqttVersion, items, 0, null);


        final Dialog settingsDialogR = settingsDialog;
        final EditText passwordF = ET_password;
        boolean userHasMmemoryVariables = false;

        ListView LV_startValueList = (ListView) settingsDialogR.findViewById(R.id.LV_listStartValues);
        // Start values of a stored server, or 256 defaults for a new one.
        final ArrayList<Class_M_memory_info> startValueList;
        if (server.ID > 0)
            startValueList = controller.getServer_M_memory(server.ID);
        else {
            ArrayList<Class_M_memory_info> startValueList1 = new ArrayList<Class_M_memory_info>();
            for (int r = 0; r < 256; r++)
                startValueList1.add(new Class_M_memory_info(r));
            startValueList = startValueList1;
        }


        // in user mode only the values the user is allowed to change are listed
        if (!ActivityMain.editMode) {
            // The index advances only when nothing was removed.
            for (int r = 0; r < startValueList.size(); ) {
                if (startValueList.get(r).allowUser == 0)
                    startValueList.remove(r);
                else r++;
            }
            // Users see the start-values tab only when items remain.
            if (startValueList.size() > 0) userHasMmemoryVariables = true;

        }

        // Edit mode always shows tab 4; user mode only with user values.
        if (!ActivityMain.editMode && userHasMmemoryVariables == false)
            TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final boolean userHasMmemoryVariablesR = userHasMmemoryVariables;

        final ArrayList<Class_M_memory_info> startValueList1 = startValueList;
        // Outside edit mode the adapter shows user rows.
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList1);
        if (!ActivityMain.editMode)
            startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);

        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);

                // User mode saves each change immediately.
                if (userHasMmemoryVariablesR) {
                    if (item.type == 1)
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String textValue) {
                                item.text = textValue;
                                // Text items get the same constant value as in the other dialogs.
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueList1.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    else
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The text mirrors the number for numeric items.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList1.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                } else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info item) {
                            // Edit mode keeps the change in the list until OK.
                            startValueList1.set(position, item);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });


        //----- TLS

        final ClassSslTlsSettings tempSslTlsSettings = new ClassSslTlsSettings();
        // The generic fields of ClassSslTlsSettings hold the MQTT certificate files and passwords:
        // filename1 to filename5 and password1 and password2, mapped in the order shown and mapped
        // back the same way by OK.
        tempSslTlsSettings.filename1 = server.mqttSettings.ca_filename;
        tempSslTlsSettings.filename2 = server.mqttSettings.client_certificate_filename;
        tempSslTlsSettings.filename3 = server.mqttSettings.client_keyStrore_filename;
        tempSslTlsSettings.password1 = server.mqttSettings.keyStrore_password;
        tempSslTlsSettings.filename4 = server.mqttSettings.keyStrore_filename;
        tempSslTlsSettings.password2 = server.mqttSettings.trusted_keyStrore_password;
        tempSslTlsSettings.filename5 = server.mqttSettings.ca_filename2;
        tempSslTlsSettings.encryptionType = server.mqttSettings.encryptionType;
        // encryptionSSL 1 ticks the box.
        if (server.mqttSettings.encryptionSSL == 1) CB_encryptionSSL.setChecked(true);
        else CB_encryptionSSL.setChecked(false);

        // encryptionType 0, 1 and 2 select intro strings mqtt_ssl_1 to mqtt_ssl_3; any other
        // value, -1 included, selects mqtt_ssl_0.
        if (tempSslTlsSettings.encryptionType == 0) TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_1));
        else if (tempSslTlsSettings.encryptionType == 1) TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_2));
        else if (tempSslTlsSettings.encryptionType == 2) TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_3));
        else TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_0));


        final TextView TV_sslTlsIntroF = TV_sslTlsIntro;
        // Tapping the intro opens the TLS editor on the working copy.
        TV_sslTlsIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TlsSsl.showTlsSslSettingsDialog(ActivityServers.this, tempSslTlsSettings, new TlsSsl.CallbackInterface() {
                    @Override
                    public void onSelect(ClassSslTlsSettings settings) {
                        // The result is copied field by field into the working copy, which OK
                        // reads later.
                        tempSslTlsSettings.filename1 = settings.filename1;
                        tempSslTlsSettings.filename2 = settings.filename2;
                        tempSslTlsSettings.filename3 = settings.filename3;
                        tempSslTlsSettings.password1 = settings.password1;
                        tempSslTlsSettings.filename4 = settings.filename4;
                        tempSslTlsSettings.password2 = settings.password2;
                        tempSslTlsSettings.filename5 = settings.filename5;
                        tempSslTlsSettings.encryptionType = settings.encryptionType;
                        // The intro text is updated with the same mapping as above.
                        if (tempSslTlsSettings.encryptionType == 0)
                            TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_1));
                        else if (tempSslTlsSettings.encryptionType == 1)
                            TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_2));
                        else if (tempSslTlsSettings.encryptionType == 2)
                            TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_3));
                        else TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_0));
                    }
                });
            }
        });


        final EditText ET_serverONValue$f=ET_serverONValue;
        final EditText ET_serverOFFValue$f=ET_serverOFFValue;

        final EditText ET_connectionTimeOut_f = ET_connectionTimeOut;
        final ClassSslTlsSettings tempSslTlsSettings_f = tempSslTlsSettings;
        final CheckBox CB_allowUser_f = CB_allowUser;
        final EditText ET_lastWillMessage_f = ET_lastWillMessage;
        final ClassSelectorText lastWillQosSelector_f = lastWillQosSelector;
        final CheckBox CB_lastWillRetain_f = CB_lastWillRetain;
        final EditText ET_lastWillTopic_f = ET_lastWillTopic;
        final ClassSelectorText mqttVersionSelector_f = mqttVersionSelector;
        final EditText ET_keepAlive_f = ET_keepAlive;
        final CheckBox CB_encryptionSSL_f = CB_encryptionSSL;
        final CheckBox CB_cleanSeason_f = CB_cleanSeason;
        final EditText ET_server_name_f = ET_server_name;
        final EditText ET_client_id_f = ET_client_id;
        final EditText ET_url_f = ET_url;
        final ClassServer final_server = server;
        final Dialog fconnectionDialog = settingsDialog;
        final TextView TV_tab2$f=TV_tab2;

        final ImageView okButton2 = IV_OK;
        okButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed before the check.
                String ip = ET_url_f.getText().toString().trim();
                boolean is_ok = true;
                // Only an empty address is rejected here; no URL or IP pattern check is made.
                if (ip.length() <= 0) is_ok = false;


                if (!is_ok) {
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    // Clears a pending export, so a later OK does not write a template.
                    serverSettingsFilename = "";
                    return;
                }

                String clientID = ET_client_id_f.getText().toString().trim();
                // Port and keep-alive are read as integers from their fields.
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                int pinNumber_EmulatorTimeout = emulatorPinSelector.pin;
                int pinConnectValue = connectionPinSelector.pin;
                double serverONValue=PublicVoids.getDoubleFromEditText(ET_serverONValue$f,1.0);
                double serverOFFValue=PublicVoids.getDoubleFromEditText(ET_serverOFFValue$f,2.0);


                ClassMqttServerExtra mqttSettings = new ClassMqttServerExtra();
                // The TLS settings are mapped back from the working copy.
                mqttSettings.ca_filename = tempSslTlsSettings_f.filename1;
                mqttSettings.client_certificate_filename = tempSslTlsSettings_f.filename2;
                mqttSettings.client_keyStrore_filename = tempSslTlsSettings_f.filename3;
                mqttSettings.keyStrore_password = tempSslTlsSettings_f.password1;
                mqttSettings.keyStrore_filename = tempSslTlsSettings_f.filename4;
                mqttSettings.trusted_keyStrore_password = tempSslTlsSettings_f.password2;
                mqttSettings.ca_filename2 = tempSslTlsSettings_f.filename5;
                mqttSettings.encryptionType = tempSslTlsSettings_f.encryptionType;

                // With the encryption box ticked, encryptionType -1 stops saving with an info
                // dialog.
                if (CB_encryptionSSL_f.isChecked()) {
                    mqttSettings.encryptionSSL = 1;
                    // Returns without clearing the export name, so a later successful OK still
                    // writes the template.
                    if (mqttSettings.encryptionType == -1) {
                        PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.mqtt_no_ssl));
                        return;
                    }
                }


                mqttSettings.mqttUsername = ET_username.getText().toString().trim();
                mqttSettings.mqttPassword = passwordF.getText().toString().trim();
                // cleanSeason is 1 only when the box is ticked.
                mqttSettings.cleanSeason = 0;
                if (CB_cleanSeason_f.isChecked()) mqttSettings.cleanSeason = 1;
                // The version selector index is stored as is.
                mqttSettings.mqtt3_1 = mqttVersionSelector_f.index;
                mqttSettings.cliendID = clientID;
                mqttSettings.keepAlive = PublicVoids.getIntFromEditText(ET_keepAlive_f, 0);

                // Last-will topic and message are saved untrimmed.
                mqttSettings.lastWillTopic = ET_lastWillTopic_f.getText().toString();
                mqttSettings.lastWillMessage = ET_lastWillMessage_f.getText().toString();
                mqttSettings.lastWillQoS = lastWillQosSelector_f.index;
                if (CB_lastWillRetain_f.isChecked()) mqttSettings.lastWillRetain = 1;
                else mqttSettings.lastWillRetain = 0;


                // A new object is filled instead of editing the loaded one.
                ClassServer aServer = new ClassServer();
                aServer.ID = final_server.ID;
                // Type 9 is SERVER_MQTT.
                aServer.type = 9; // MQTT server
                aServer.name = ET_server_name_f.getText().toString();
                aServer.ipAddress = ip;
                aServer.portNumber = port;
                // Status keeps its stored value.
                aServer.status = final_server.status;
                // The timeout field is read as an integer.
                aServer.connectionTimeOut = PublicVoids.getIntFromEditText(ET_connectionTimeOut_f, 10);
                aServer.serverCheckDisconnectPin = pinNumber_EmulatorTimeout;
                aServer.serverConnectionPin = pinConnectValue;
                aServer.serverConnectionValueConnect=serverONValue;
                aServer.serverConnectionValueDisconnect=serverOFFValue;
                if (CB_allowUser_f.isChecked()) aServer.allowUserMakeChanges = 1;
                else aServer.allowUserMakeChanges = 0;
                // The adapter's list, with all edits and blanked slots, is saved as the topic
                // list.
                aServer.mqttTopicsList = topicsAdapterf.listData;
                aServer.mqttSettings = mqttSettings;


                // A positive ID updates the row, its start values in edit mode, and a running
                // connection; any other ID inserts a new row.
                if (final_server.ID > 0) {
                    controller.updateServer(aServer);
                    if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList1);
                    if (ActivityMain.connectionState == 1)
                        addServerToEnabledServersList(aServer);
                } else
                    controller.insertServer(aServer, startValueList1);
                // Pin data is reloaded after every save.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();

                // export the settings to a template file
                if (serverSettingsFilename.length() > 0) {
                    // The template file is opened as a database and receives the same server and
                    // start values.
                    ClassDatabase serverDataBase = new ClassDatabase(ActivityMain.appContext, serverSettingsFilename, true);
                    serverDataBase.insertServer(aServer, startValueList1);
                }

                // Dismisses the dialog and refreshes the list.
                fconnectionDialog.dismiss();
                set_items_to_list();
            }
        });


        // When changes are not allowed, only name and address are locked and OK is hidden.
        if (!ActivityMain.isServerChangesEnabled()) {
            ET_server_name_f.setEnabled(false);
            ET_url_f.setEnabled(false);
            okButton2.setVisibility(View.INVISIBLE);

        }

        // Shown before the tab panels are looked up and wired.
        settingsDialog.show();


        final Dialog settingsDialogC = settingsDialog;
        final RelativeLayout RL_tab2 = (RelativeLayout) settingsDialogC.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) settingsDialogC.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab4 = (RelativeLayout) settingsDialogC.findViewById(R.id.RL_tab4);


        final TextView TV_tab1 = (TextView) settingsDialogC.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Tab 1 shows SV_tab1 and sets the three other panels GONE.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2$f.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2$f.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // Tab 2 shows RL_tab2 with the others GONE.
        TV_tab2$f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab2$f.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2$f.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        final TextView TV_tab2$=TV_tab2$f;
        // Tab 3 shows SV_tab3.
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab2$.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2$.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        // Tab 4 shows RL_tab4, the start values.
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab2$.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2$.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });


        //---------------------------------------------------------

        ImageView IV_back = (ImageView) settingsDialogC.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only dismisses; unlike other dialogs it leaves ActivityMain.isDialogShown
                // as it is.
                settingsDialogC.dismiss();
            }
        });
    }

    /**
     * Re-applies the app language after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ClassLocale.initLanguage(this);
    }

    /**
     * Edit-mode dialog for two flags in ActivityMain.lockOptions, disbleErrors and hideEmulator.
     * Save writes both to the database and closes; back discards the changes.
     */
    public void showLockOptionsDialog() {
        final Dialog lockOptionsDialog = new Dialog(this);
        lockOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lockOptionsDialog.setContentView(R.layout.dialog_lock_options);
        // Touching outside does not close the dialog; only save or back do.
        lockOptionsDialog.setCanceledOnTouchOutside(false);
        final ImageView IV_saveIcon = (ImageView) lockOptionsDialog.findViewById(R.id.IV_saveIcon);

        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final CheckBox CB_cancel_errors_display = (CheckBox) lockOptionsDialog.findViewById(R.id.CB_cancel_errors_display);
        final CheckBox CB_cancel_emulator = (CheckBox) lockOptionsDialog.findViewById(R.id.CB_cancel_emulator);

        // The boxes are ticked only for flags equal to 1.
        if (ActivityMain.lockOptions.disbleErrors == 1) CB_cancel_errors_display.setChecked(true);
        if (ActivityMain.lockOptions.hideEmulator == 1) CB_cancel_emulator.setChecked(true);
        IV_saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each flag becomes 1 for a ticked box and 0 otherwise.
                if (CB_cancel_errors_display.isChecked())
                    ActivityMain.lockOptions.disbleErrors = 1;
                else ActivityMain.lockOptions.disbleErrors = 0;
                if (CB_cancel_emulator.isChecked())
                    ActivityMain.lockOptions.hideEmulator = 1;
                else ActivityMain.lockOptions.hideEmulator = 0;

                // Both flags are written in one call.
                controller.updateServerLockOptions(ActivityMain.lockOptions.disbleErrors, ActivityMain.lockOptions.hideEmulator);

                lockOptionsDialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) lockOptionsDialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown and discards the box changes.
                ActivityMain.isDialogShown = false;
                lockOptionsDialog.dismiss();
            }
        });
        lockOptionsDialog.show();
    }


    //MODBUS

    public void showModbusSettingsDialog(int serverID)
    {
        ClassServer server;
        // Any ID other than -1 loads the stored row.
        if (serverID!=-1) {
            server = controller.getOneServer(serverID);
        }
        else
        {
            server = new ClassServer();
            // Defaults for a new Modbus server: type 10, port 502, a 3 s refresh, status 0 and
            // empty Modbus settings.
            server.type=10;
            server.name = res.getString(R.string.modbus) + " " + LV_serversList.getCount();
            server.ipAddress = "192.168.1.128";
            server.portNumber = 502;
            server.refreshTime = 3000;
            server.status = 0;
            server.modbusSettings =new ModbusClassServerExtra();

        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modbus_settings);
        // Touching outside does not close the dialog, so unit edits are not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.TV_deviceName);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);
        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_timeout);
        final EditText ET_socket_timeout = (EditText) dialog.findViewById(R.id.ET_socket_timeout);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        // The dialog's status line becomes the shared field the test callbacks write to.
        TV_ConnectionStatus = (TextView) dialog.findViewById(R.id.TV_status);
        final Button BT_connect = (Button) dialog.findViewById(R.id.BT_connect);
        final Button BT_connect_alternative = (Button) dialog.findViewById(R.id.BT_connect_alternative);
        final RelativeLayout RL_secondIP = (RelativeLayout) dialog.findViewById(R.id.RL_secondIP);
        final EditText ET_requestDelay = (EditText) dialog.findViewById(R.id.ET_requestDelay);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);

        // Delete is hidden for a new server.
        if (serverID <1)IV_del.setVisibility(View.GONE);
        // Outside edit mode tabs 3 and 4 and RL_hidePart are hidden, the name is locked, and
        // delete is hidden.
        if (!ActivityMain.editMode){
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            RelativeLayout RL_hidePart=(RelativeLayout) dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }

        // The pause after each request is shown as stored.
        ET_requestDelay.setText(""+server.modbusSettings.pauseAfterRequest);
        // A stored alternative address shows the second row and hides the plus; otherwise only the
        // plus gets touch feedback.
        if (server.modbusSettings.alternativeIP.length()>0) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        }
        else {
            TV_plus.setOnTouchListener(PublicVoids.textViewTouchListener);
        }

        final  TextView plusView=TV_plus;
        // The plus reveals the alternative address row and hides itself.
        TV_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_secondIP.setVisibility(View.VISIBLE);
                plusView.setVisibility(View.INVISIBLE);
            }
        });

        // Delete needs both a stored row and edit mode.
        if (serverID<1 || !ActivityMain.editMode) {
            IV_del.setVisibility(View.GONE);
        }

        // 1 in edit mode, 2 for users on a server that allows changes, 0 otherwise. It is passed
        // to ModbusUnitSelector and decides whether the unit list reacts to taps.
        int permissions = 0;//0=NO permission, 1=edit , 2 = user
        if (ActivityMain.editMode)   permissions = 1;
        else if (server.allowUserMakeChanges == 1) permissions = 2;
        final int fPermissions=permissions;

        // With no permission all fields are locked, OK is hidden and delete removed.
        if (permissions==0) {
            ET_server_name.setEnabled(false);
            ET_ip.setEnabled(false);
            ET_port.setEnabled(false);
            ET_ip2.setEnabled(false);
            ET_port2.setEnabled(false);
            ET_timeout.setEnabled(false);
            ET_refresh_time.setEnabled(false);
            TV_plus.setEnabled(false);
            IV_OK.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        }

        ET_server_name.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText("" + server.portNumber);

        final Button alternativeConnectButton = BT_connect_alternative;
        final EditText alternativeIpWatched = ET_ip2;
        // Registered before the field is filled below, so loading a stored alternative address
        // already shows its test button.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The alternative test button is visible only while the field holds text.
                if (alternativeIpWatched.getText().toString().trim().length()>0) alternativeConnectButton.setVisibility(View.VISIBLE);
                else                                            alternativeConnectButton.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Alternative address and port, timeout and socket timeout are shown as stored.
        ET_ip2.setText(server.modbusSettings.alternativeIP);
        ET_port2.setText("" + server.modbusSettings.alternativePort);
        ET_timeout.setText("" + server.connectionTimeOut);
        ET_socket_timeout.setText("" + server.modbusSettings.socetTimeout);
        // refreshTime is kept in milliseconds but shown in seconds: 3000 shows "3", and 2500 shows
        // "2.5". On save the field is multiplied by 1000 again, so "2.5" becomes 2500.
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime / 1000.0));


        // allowUserMakeChanges 0 unticks the box; any other value ticks it.
        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        if (server.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);

        // ClassIntegerHolder lets the listeners change these numbers: lastIndexHolder starts at
        // the stored last unit index, and unitsChangedHolder becomes 1 on any unit change.
        final ClassIntegerHolder lastIndexHolder=new ClassIntegerHolder(server.modbusSettings.lastUnitIndex);
        final ClassIntegerHolder unitsChangedHolder=new ClassIntegerHolder(0);
        final EditText refreshTimeEdit=ET_refresh_time;
        final ClassIntegerHolder hasUnitsChanges=unitsChangedHolder;

        final ListView LV_unitList = (ListView) dialog.findViewById(R.id.LV_unitList);
        // Units are edited in a copy of the stored list, which OK saves.
        final ArrayList<ModbusClassUnit> tempList=new ArrayList<>(server.modbusSettings.unitList);
        final ModbusListAdapterUnits unitsAdapter = new ModbusListAdapterUnits(this.context, tempList);
        LV_unitList.setAdapter(unitsAdapter);
        // Unit taps are handled only when permissions is above 0.
        if (permissions>0) {
            LV_unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position,
                                        long id) {
                    ModbusClassUnit item=unitsAdapter.listData.get(position);
                    // The unit editor gets the primary address and port from the fields, so a test
                    // inside it uses unsaved values.
                    String testIP=ET_ip.getText().toString();
                    int testPort=PublicVoids.getIntFromEditText(ET_port,502);

                    new ModbusUnitSelector(context, testIP, testPort, fPermissions, item, new ModbusUnitSelector.CallbackInterface() {
                        @Override
                        public void onSelect(ModbusClassUnit item) {
                            // The edited unit replaces its slot and marks the units as changed.
                            unitsAdapter.listData.set(position,item);
                            unitsAdapter.notifyDataSetChanged();
                            hasUnitsChanges.value=1;
                        }

                        @Override
                        public void onDelete() {
                            // Delete removes the unit from the list and marks a change; other
                            // units keep their index values.
                            unitsAdapter.listData.remove(position);
                            unitsAdapter.notifyDataSetChanged();
                            hasUnitsChanges.value=1;
                        }
                    });
                }
            });
        }

        //new unit//
        ImageView IV_add_unit = (ImageView) dialog.findViewById(R.id.IV_add_unit);
        // Adding units is possible only in edit mode; the inner check repeats the outer one.
        if (ActivityMain.editMode) {
            IV_add_unit.setOnTouchListener(PublicVoids.imageViewTouchListener);
            if (ActivityMain.editMode) {

                final EditText unitIpEdit=ET_ip;
                final EditText unitPortEdit=ET_port;//used in new unit dialog
                final ClassIntegerHolder lastIndexRef=lastIndexHolder;
                final ModbusListAdapterUnits unitsAdapterCopy=unitsAdapter;

                IV_add_unit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String testIP=unitIpEdit.getText().toString();
                        int testPort=PublicVoids.getIntFromEditText(unitPortEdit,502);

                        new ModbusUnitSelector(context, testIP, testPort, fPermissions, null, new ModbusUnitSelector.CallbackInterface() {
                            @Override
                            public void onSelect(ModbusClassUnit item) {
                                // New units get the next index: with lastUnitIndex 4 the new unit
                                // gets 5, and OK saves 5 as lastUnitIndex. Deletes do not lower
                                // it, so indexes are not reused.
                                lastIndexRef.value++;
                                item.index=lastIndexRef.value;
                                unitsAdapterCopy.listData.add(item);
                                unitsAdapterCopy.notifyDataSetChanged();
                                hasUnitsChanges.value=1;
                            }

                            @Override
                            public void onDelete() {
                            }
                        });

                    }
                });
            }
        } else IV_add_unit.setVisibility(View.GONE);



        final EditText primaryPortEdit = ET_port;
        final EditText primaryIpField=ET_ip;
        final EditText alternativePortEdit = ET_port2;
        final EditText alternativeIpEdit = ET_ip2;


        // Tests the alternative address and port through the Modbus test task.
        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The test is run with unit ID -1.
                int unitID = -1;

                // The status line gets the waiting colour and text before the task starts.
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String info = res.getString(R.string.public_wait_for_response) + "\n";

                String testIP=alternativeIpEdit.getText().toString();
                // Port for the test is read from the alternative port field.
                int testPort=PublicVoids.getIntFromEditText(alternativePortEdit,502);

                info +="IP:"+testIP+"\nPort:"+testPort+"\nUnit ID:"+unitID;

                TV_ConnectionStatus.setText(info);
                // Result text containing "Error" paints the status in the error colour; any other
                // text in the success colour.
                ClassServerModbus.HttpRequestAsyncTaskCommandTest test = (ClassServerModbus.HttpRequestAsyncTaskCommandTest) new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context, testIP, testPort, unitID,
                        new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                TV_ConnectionStatus.setText(output);
                                if (output.contains("Error"))
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                else
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                            }
                        });
                // The task runs asynchronously; processFinish updates the status line later.
                test.execute();

            }
        });



        // Same test against the primary address and port.
        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int unitID = -1;

                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String info = res.getString(R.string.public_wait_for_response) + "\n";

                String testIP=primaryIpField.getText().toString();
                int testPort=PublicVoids.getIntFromEditText(primaryPortEdit,502);

                info +="IP:"+testIP+"\nPort:"+testPort+"\nUnit ID:"+unitID;

                TV_ConnectionStatus.setText(info);
                ClassServerModbus.HttpRequestAsyncTaskCommandTest test = (ClassServerModbus.HttpRequestAsyncTaskCommandTest) new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context, testIP, testPort, unitID,
                        new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                TV_ConnectionStatus.setText(output);
                                if (output.contains("Error"))
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                else
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                            }
                        });
                test.execute();

            }
        });

        TV_server.setText(server.name);

        // Pin selectors for the connection pin (TV_pin2) and the data pin (TV_pin).
        final ClassSelectorEmulatorPin ThisSelectorPin2=new ClassSelectorEmulatorPin(this.context,server.serverConnectionPin,TV_pin2,1010,null);
        ThisSelectorPin2.clearState=true;

        final ClassSelectorEmulatorPin modbusDataPin=new ClassSelectorEmulatorPin(this.context,server.serverCheckDisconnectPin,TV_pin,1010,null);
        modbusDataPin.clearState=true;

        //START VALUES TAB
        boolean hasUserValues=false;

        final Dialog dialogRef=dialog;
        ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<Class_M_memory_info> list;
        // Start values of a stored server, or 256 default items for a new one.
        if (server.ID > 0) list = controller.getServer_M_memory(server.ID);
        else {
            list = new ArrayList<Class_M_memory_info>();
            for (int i = 0; i < 256; i++) {
                Class_M_memory_info item = new Class_M_memory_info(i);//start values
                list.add(item);
            }
        }

        if (!ActivityMain.editMode) {
            // Removing shifts the rest down, so i is stepped back.
            for (int i=0;i<list.size();i++) if (list.get(i).allowUser==0)  {
                list.remove(i);
                i--;
            }
            if (list.size()>0) hasUserValues=true;//show start values tab
        }
        // Tab 4 holds the start values here.
        if (!ActivityMain.editMode  && !hasUserValues) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final boolean hasUserValuesFinal=hasUserValues;
        final ArrayList<Class_M_memory_info> startValueListCopy = list;
        final ArrayList<Class_M_memory_info> startValueListRef=startValueListCopy;
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(this.context, startValueListRef);

        if (!ActivityMain.editMode) {
            // Outside edit mode the adapter shows user rows.
            startValuesAdapter.userMode=true;
        }

        LV_list.setAdapter(startValuesAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final Class_M_memory_info item=startValuesAdapter.listData.get(position);

                // User mode saves each change immediately.
                if (hasUserValuesFinal){
                    if (item.type==1){
                        new ClassSelectorTextEditor(context,item.text,item.userIntro,item.maxChars,new ClassSelectorTextEditor.CallbackInterface(){
                            @Override
                            public void onSelect(String text) {
                                item.text=text;
                                // Text items get the same constant value as in the other dialogs.
                                item.value=1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueListRef.set(position,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value=value;
                                // The text mirrors the number for numeric items.
                                item.text=ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueListRef.set(position,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }else{
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info memoryInfo) {
                            // Edit mode keeps the change in the list until OK.
                            startValueListRef.set(position,memoryInfo);
                            startValuesAdapter.notifyDataSetChanged();

                        }
                    });

                }

            }
        });





        //**************************************************** TABS FUNCTIONS ****************************************************
        final   ScrollView   SV_tab1=(ScrollView) dialogRef.findViewById(R.id.SV_tab1);
        final   RelativeLayout  RL_tab2=(RelativeLayout) dialogRef.findViewById(R.id.RL_tab2 );
        final   ScrollView   SV_tab3=(ScrollView) dialogRef.findViewById(R.id.SV_tab3);
        // SV_tab4 refers to the same view as SV_tab3, so the tab 3 and tab 4 handlers switch one
        // scroll view plus RL_tab4.
        final   ScrollView   SV_tab4=SV_tab3;
        final   TextView TV_tab1=(TextView) dialogRef.findViewById(R.id.TV_tab1);
        final   RelativeLayout  RL_tab4=(RelativeLayout) dialogRef.findViewById(R.id.RL_tab4 );

        final TextView tab2Text=TV_tab2;
        final TextView tab3Text=TV_tab3;
        final TextView tab4Text=TV_tab4;

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab2Text.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab3Text.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab4Text.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Tab 1 shows SV_tab1; the shared scroll view becomes INVISIBLE and the rest GONE.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab4.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.GONE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            }
        });

        // Tab 2 shows RL_tab2.
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);

                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        // Tab 3 shows the shared scroll view.
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.GONE);
                SV_tab4.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);

                tab3Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab3Text.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            }
        });

        // Tab 4 shows RL_tab4 with the start values.
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.GONE);
                SV_tab4.setVisibility(View.GONE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);

                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_active));


            }
        });

        //**************************************************************************************************************************


        final ClassServer  ServerRef=server;
        final EditText primaryPortEditRef=primaryPortEdit;


        final EditText timeoutEdit=ET_timeout;
        final EditText socketTimeoutEdit=ET_socket_timeout;
        final EditText requestDelayEdit=ET_requestDelay;
        final EditText onValueEdit=ET_serverONValue;
        final EditText offValueEdit=ET_serverOFFValue;
        final EditText serverNameEdit=ET_server_name;
        final CheckBox allowUserBox=CB_allowUser;


        final ArrayList<ModbusClassUnit> unitListRef=tempList;
        final ClassIntegerHolder lastIndexRef=lastIndexHolder;


        // Checks both addresses and the port, then saves; each failed check shows the same info
        // dialog and keeps the dialog open.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ports are read as integers from their fields.
                int port = PublicVoids.getIntFromEditText(primaryPortEditRef,0);
                int port2=PublicVoids.getIntFromEditText(alternativePortEdit,0);
                // Seconds to ms: "2.5" gives 2500.
                long refreshTime = (long) (PublicVoids.getDoubleFromEditText(refreshTimeEdit,0) * 1000);

                int timeout=PublicVoids.getIntFromEditText(timeoutEdit,0);
                int socketTimeout=PublicVoids.getIntFromEditText(socketTimeoutEdit,0);

                String sIP = primaryIpField.getText().toString().trim();
                String sIP2 = alternativeIpEdit.getText().toString().trim();
                // The primary port must be above 0.
                if (sIP != null & port > 0 ) {
                    // The primary address must match the IP pattern or pass the URL check.
                    if (sIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP)) {
                        boolean isAlternativeIP_OK=false;
                        // An empty alternative address is accepted; a non-empty one must pass the
                        // same checks.
                        if (sIP2.length()>0){
                            if (sIP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP2))  isAlternativeIP_OK =true;
                        } else isAlternativeIP_OK=true;
                        if (isAlternativeIP_OK) {
                            int requestDelay=0;
                            // A request delay that is not a number is saved as 0.
                            try {
                                requestDelay=Integer.parseInt(requestDelayEdit.getText().toString());
                            }catch (NumberFormatException nfe){}

                            int serverAtemptsPin  = modbusDataPin.pin;
                            int serverConnectionPin  = ThisSelectorPin2.pin;

                            double serverOnValue  = PublicVoids.getDoubleFromEditText(onValueEdit,1);
                            double serverOffValue  = PublicVoids.getDoubleFromEditText(offValueEdit,2);


                            // A new object is filled instead of editing the loaded one.
                            ClassServer server = new ClassServer();
                            server.ID = ServerRef.ID;
                            // Type 10 is SERVER_MODBUS.
                            server.type = 10;
                            server.status = ServerRef.status;
                            server.ipAddress = sIP;
                            server.portNumber = port;
                            server.refreshTime = refreshTime;
                            server.name = serverNameEdit.getText().toString();
                            server.connectionTimeOut = timeout;
                            server.serverCheckDisconnectPin = serverAtemptsPin;
                            server.serverConnectionPin = serverConnectionPin;
                            server.serverConnectionValueConnect = serverOnValue;
                            server.serverConnectionValueDisconnect = serverOffValue;


                            if (allowUserBox.isChecked()) server.allowUserMakeChanges = 1;
                            else  server.allowUserMakeChanges = 0;


                            // modbusSettings is rebuilt from the fields; the saved unit list is
                            // the dialog's edited copy, with the current last index.
                            server.modbusSettings =new ModbusClassServerExtra();
                            server.modbusSettings.alternativeIP = sIP2;
                            server.modbusSettings.alternativePort = port2;
                            server.modbusSettings.socetTimeout = socketTimeout;
                            server.modbusSettings.pauseAfterRequest = requestDelay;
                            server.modbusSettings.unitList=unitListRef;
                            server.modbusSettings.lastUnitIndex=lastIndexRef.value;

                            // If units changed while connected, the whole connection is stopped
                            // before saving.
                            if (hasUnitsChanges.value == 1 & ActivityMain.connectionState == 1) ActivityMain.disconnect();//stop communication

                            // A positive ID updates the row, its start values in edit mode, and a
                            // running connection; any other ID inserts the row with its start
                            // values.
                            if (serverID > 0) {
                                controller.updateServer(server);
                                if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueListRef);
                                if (ActivityMain.connectionState == 1)addServerToEnabledServersList(server);
                            }
                            else controller.insertServer(server,startValueListRef);

                            // Pin data is reloaded after every save.
                            ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();

                            dialogRef.dismiss();
                            set_items_to_list();

                        }
                        else {
                            // Alternative address rejected.
                            PublicVoids.showInfoDialog(context,res.getString(R.string.wifi_alert_no_ip_port));
                        }

                    }
                    else {
                        // Primary address rejected.
                        PublicVoids.showInfoDialog(context,res.getString(R.string.wifi_alert_no_ip_port));
                    }
                } else {
                    // Port not above 0.
                    PublicVoids.showInfoDialog(context,res.getString(R.string.wifi_alert_no_ip_port));
                }


            }
        });

        final ClassServer  deleteServerRef=server;
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with the same delete steps as the other types.
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components=(CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + deleteServerRef.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is deleted before the running set and components are cleared.
                        controller.deleteServer(deleteServerRef.ID);

                        int pinDeleteState=0;
                        if (CB_delete_components.isChecked()) pinDeleteState=1;
                         clearServerFromEnabledserversList(deleteServerRef.ID);
                        ActivityMain.clearServerFromComponents(deleteServerRef.ID,pinDeleteState);

                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown and discards unsaved edits.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();
            }
        });
        dialogRef.show();
    }
    /**
     * Creates (-1) or edits a Virtuino web server, type 0. New servers get port 8000, a 3 s
     * refresh, status 0 and empty extra settings. Besides saving, two buttons send a
     * protocol-specific probe to the primary or alternative address and show the reply in
     * TV_ConnectionStatus.
     */
    public void showVirtuinoWebServerSettingsDialog( final int webServerID) {
        final ClassServer server;
        if (webServerID != -1) {
            server = controller.getOneServer(webServerID);
        } else {
            server = new ClassServer();
            // Type 0 is SERVER_DEFAULT.
            server.type = 0;
            server.name = res.getString(R.string.virtuino_web_server) + " " + LV_serversList.getCount();
            server.ipAddress = "192.168.1.150";
            server.portNumber = 8000;
            server.refreshTime = 3000;
            server.status = 0;
            server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_virtuino_settings);

        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);

        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);

        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_password);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_connectionTimeOut);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);
        // The dialog's status line becomes the shared field the test callbacks write to.
        TV_ConnectionStatus = (TextView) dialog.findViewById(R.id.TV_status);
        final Button BT_wifiConnect = (Button) dialog.findViewById(R.id.BT_connect);
        final Button BT_connect_alternative = (Button) dialog.findViewById(R.id.BT_connect_alternative);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);

        final EditText ET_cmdStart = (EditText) dialog.findViewById(R.id.ET_cmdStart);
        final EditText ET_cmdEqual = (EditText) dialog.findViewById(R.id.ET_cmdEnd);
        final EditText ET_cmdQuestion = (EditText) dialog.findViewById(R.id.ET_cmdQuestion);


        final TextView TV_protocol = (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol = (RelativeLayout) dialog.findViewById(R.id.RL_protocol);
        final RelativeLayout RL_selectBoardNew = (RelativeLayout) dialog.findViewById(R.id.RL_selectBoardNew);
        final TextView TV_board = (TextView) dialog.findViewById(R.id.TV_board);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_secondIP = (RelativeLayout) dialog.findViewById(R.id.RL_secondIP);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        // Edit mode shows delete only for a stored row. User mode hides protocol, board, tab 3 and
        // delete.
        if (ActivityMain.editMode) {
            if (webServerID > 0) IV_del.setVisibility(View.VISIBLE);
            else IV_del.setVisibility(View.GONE);
        } else {
            RL_protocol.setVisibility(View.GONE);
            RL_selectBoardNew.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
            // If the server does not allow user changes, the connection fields are locked and OK
            // hidden.
            if (server.allowUserMakeChanges == 0) {
                ET_server_name.setEnabled(false);
                ET_ip.setEnabled(false);
                ET_port.setEnabled(false);
                ET_password.setEnabled(false);
                ET_refresh_time.setEnabled(false);
                ET_timeout.setEnabled(false);
                IV_OK.setVisibility(View.INVISIBLE);
            }

        }
        // Both board IDs are logged when the dialog opens.
        Log.e("error", "==================boardID=" + server.virtuinoServerExtra.boardID);
        Log.e("error", "==================boardID2=" + server.virtuinoServerExtra.boardID2);

        ET_server_name.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText(server.portNumber + "");
        // The timeout is kept in ms here and shown in seconds: 5000 shows "5". OK multiplies by
        // 1000 again.
        ET_timeout.setText((server.connectionTimeOut / 1000) + "");

        final Button BT_connect_alternativeFinal = BT_connect_alternative;
        // The alternative test button is visible only while the alternative address field holds
        // text.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ET_ip2.getText().toString().trim().length() > 0) BT_connect_alternativeFinal.setVisibility(View.VISIBLE);
                else BT_connect_alternativeFinal.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        // Filled after the watcher is registered, so a stored address already shows the test
        // button.
        ET_ip2.setText(server.virtuinoServerExtra.alternativeIP);
        ET_port2.setText(server.virtuinoServerExtra.alternativePort + "");
        // A stored alternative address shows its row; otherwise the plus reveals it.
        if (server.virtuinoServerExtra.alternativeIP.length() > 0) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        } else TV_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_secondIP.setVisibility(View.VISIBLE);
                TV_plus.setVisibility(View.INVISIBLE);
            }
        });
        ET_password.setText(server.virtuinoServerExtra.key);
        // 3000 ms shows as "3".
        double d = ((double) server.refreshTime) / 1000.0;
        ET_refresh_time.setText(ActivityMain.doubleToString(d));
        ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> protocol_list = new ArrayList<>();
        final EditText ET_refresh_timeFinal = ET_refresh_time;
        // Protocol choices with IDs 3, 1 and 2; the selected ID is saved as serverType.
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3, res.getString(R.string.protocol_type3), res.getString(R.string.protocol_cm_comment)));
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1, res.getString(R.string.protocol_type1), res.getString(R.string.protocol_old_comment)));
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(2, res.getString(R.string.protocol_type0), res.getString(R.string.protocol_json_comment)));
        int serverType = server.virtuinoServerExtra.serverType;
        final TextView TV_protocolFinal = TV_protocol;
        // Protocols 1 and 3 show the board selector and the others hide it; 3 gets a green border,
        // the others red.
        ClassSelectorTextWithComment.TextSelectorCallbackInterface protocolCallback= new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedID) {
                if (selectedID == 1) {
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocolFinal.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                } else if (selectedID == 3) {
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocolFinal.setBackground(res.getDrawable(R.drawable.border_background_view_green));
                }
                else {
                    RL_selectBoardNew.setVisibility(View.GONE);
                    TV_protocolFinal.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                }

            }

        };

        TextView protocolViewRef = TV_protocolFinal;
        EditText ET_server_nameFinal = ET_server_name;
        EditText ET_ip2Final = ET_ip2;
        TextView boardView = TV_board;
        Button BT_connect_alternativeRef = BT_connect_alternativeFinal;
        EditText ET_port2Final = ET_port2;
        ClassSelectorTextWithComment protocolSelector = new ClassSelectorTextWithComment(this, serverType, protocolViewRef, protocol_list, protocolCallback);
        // Selecting the stored type runs the callback, so the board row and border match it on
        // opening.
        protocolSelector.select(server.virtuinoServerExtra.serverType);

        int boardV5_ID = server.virtuinoServerExtra.boardV5_ID;
        // Holds the board ID chosen in the board selector until OK saves it.
        ClassIntegerHolder boardIdHolder = new ClassIntegerHolder(boardV5_ID);
        boardView.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Picking a board stores its ID and shows its name.
        boardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorPinMap.selectorBoard(context, new ClassSelectorPinMap.CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassSelectorPinMap.ClassPinMapOfBoard board) {
                        boardIdHolder.value = board.ID;
                        boardView.setText(board.boardName);
                    }
                    @Override
                    public void onDelete() {
                    }

                });
            }
        });
        String boardName = ClassArduinoBoardSettings.getBoardNameByID(context, server.virtuinoServerExtra.boardV5_ID);
        // An empty name shows the not-selected string.
        if (boardName.length() == 0) boardName = res.getString(R.string.public_not_selected);
        boardView.setText(boardName);

        Context pinContext = context;
        int connectionPin = server.serverConnectionPin;
        // Connection pin selector on TV_pin2; the disconnect-check pin selector below uses TV_pin.
        ClassSelectorEmulatorPin pin = new ClassSelectorEmulatorPin(pinContext, connectionPin, TV_pin2, 1010, null);
        pin.clearState=true;
        Context checkPinContext = context;
        int serverCheckDisconnectPin = server.serverCheckDisconnectPin;
        ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(checkPinContext, serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState=true;
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        // allowUserMakeChanges 0 unticks the box; any other value ticks it.
        if (server.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);
        // The three command characters are shown as stored.
        ET_cmdStart.setText(server.virtuinoServerExtra.char_command_separator);
        ET_cmdEqual.setText(server.virtuinoServerExtra.char_value_prefix);
        ET_cmdQuestion.setText(server.virtuinoServerExtra.char_command_question);

        boolean hasUserValues = false;
        ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> startValueListFinal;
        // Start values of a stored server, or 256 defaults for a new one.
        if (server.ID > 0) {
            startValueListFinal = (controller.getServer_M_memory(server.ID));
        } else {
            ArrayList<Class_M_memory_info> startValueListTemp = new ArrayList<>();
            for (int i = 0; i < 256; i++) startValueListTemp.add(new Class_M_memory_info(i));
            startValueListFinal = startValueListTemp;
        }
        if (!ActivityMain.editMode) {
            // The index advances only when nothing was removed.
            for (int i = 0; i < startValueListFinal.size(); ) {
                if (startValueListFinal.get(i).allowUser == 0) startValueListFinal.remove(i);
                else i++;
            }
            if (startValueListFinal.size() > 0) hasUserValues = true;
        }
        // Tab 2 holds the start values in this dialog.
        if (ActivityMain.editMode || hasUserValues) {
            TV_tab2.setVisibility(View.VISIBLE);
        } else TV_tab2.setVisibility(View.GONE);

        final boolean hasUserValuesFinal = hasUserValues;
        final Context startValuesContext = context;

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(startValuesContext, startValueListFinal);
        // Outside edit mode the adapter shows user rows.
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // User mode saves each change immediately.
                if (hasUserValuesFinal) {
                    if (item.type == 1)
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                // Text items get the same constant value as in the other dialogs.
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueListFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    else
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The text mirrors the number for numeric items.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueListFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                } else
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info info) {
                            // Edit mode keeps the change in the list until OK.
                            startValueListFinal.set(position, info);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
            }
        });

        final CheckBox CB_allowUserFinal = CB_allowUser;
        final ClassSelectorEmulatorPin emulatorPinSelectorFinal=emulatorPinSelector;
        final EditText ET_ipFinal = ET_ip;
        final ClassSelectorEmulatorPin pinSelectorFinal = pin;
        final EditText ET_portFinal = ET_port;
        final EditText alternativeIpField = ET_ip2Final ;
        final ClassIntegerHolder  boardIdHolderFinal=boardIdHolder;
        final EditText  ET_port2Ref=ET_port2Final;
        final ClassSelectorTextWithComment protocolSelectorFinal=protocolSelector;
        final EditText   ET_serverONValueFinal=ET_serverONValue;
        final EditText ET_passwordFinal = ET_password;
        final TextView TV_tab2Final=TV_tab2;
        final TextView TV_tab3Final=TV_tab3;
        final EditText  ET_serverOFFValueFinal=ET_serverOFFValue;
        final EditText ET_portForConnect=ET_port;
        final EditText ET_ipForConnect =ET_ip;
        final EditText ET_cmdQuestionFinal = ET_cmdQuestion;
        final EditText  ET_cmdEqualFinal=ET_cmdEqual;
        final Dialog dialogForOk = dialog;
        final EditText ET_cmdStartFinal = ET_cmdStart;
        final EditText  timeoutFinal=ET_timeout;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address and port of the primary connection.
                String sIP = ET_ipFinal.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_portFinal, 0);
                boolean isIpCorrect = false;
                // An empty address fails the check without running the pattern or URL test.
                if(sIP.length()>0)isIpCorrect= (sIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP));
                if (!isIpCorrect) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));
                } else {
                    String sIP2 = alternativeIpField.getText().toString().trim();
                    int port2 = PublicVoids.getIntFromEditText(ET_port2Ref, 0);
                    boolean isIp2Correct = true;
                    // An empty alternative address is accepted; a non-empty one must pass the same
                    // checks.
                    if(sIP2.length()>0) isIp2Correct= (sIP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP2));
                    if (!isIp2Correct) PublicVoids.showInfoDialog(context, res.getString(R.string.alternative_ip) + " \n" + res.getString(R.string.wifi_alert_no_ip_port));
                    else {
                        String key = ET_passwordFinal.getText().toString().trim();
                        // Seconds to ms for the refresh time.
                        long refresh_time = (long) (PublicVoids.getDoubleFromEditText(ET_refresh_timeFinal, 0) * 1000);
                        // Seconds to ms for the timeout: "5" saves 5000.
                        int timeOut = PublicVoids.getIntFromEditText(timeoutFinal, 10)* 1000;
                        int serverAtemptsPin = emulatorPinSelectorFinal.pin;
                        int serverConnectionPin = pinSelectorFinal.pin;
                        double serverOnValue = PublicVoids.getDoubleFromEditText(ET_serverONValueFinal, 1);
                        double serverOffValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValueFinal, 2);
                        // A new object is filled instead of editing the loaded one.
                        ClassServer virtuinoServer = new ClassServer();
                        virtuinoServer.ID = server.ID;
                        virtuinoServer.type = 0;
                        virtuinoServer.status = server.status;
                        virtuinoServer.ipAddress = sIP;
                        virtuinoServer.portNumber = port;
                        virtuinoServer.refreshTime = refresh_time;
                        virtuinoServer.name = ET_server_nameFinal.getText().toString();
                        virtuinoServer.connectionTimeOut = timeOut;
                        virtuinoServer.serverCheckDisconnectPin = serverAtemptsPin;
                        virtuinoServer.serverConnectionPin = serverConnectionPin;
                        virtuinoServer.serverConnectionValueConnect = serverOnValue;
                        virtuinoServer.serverConnectionValueDisconnect = serverOffValue;
                        if (CB_allowUserFinal.isChecked()) virtuinoServer.allowUserMakeChanges = 1;
                        else virtuinoServer.allowUserMakeChanges = 0;
                        virtuinoServer.virtuinoServerExtra = new ClassVirtuinoServerExtra();
                        virtuinoServer.virtuinoServerExtra.key = key;
                        virtuinoServer.virtuinoServerExtra.alternativeIP = sIP2;
                        virtuinoServer.virtuinoServerExtra.alternativePort = port2;
                        // Empty command characters fall back to "&", "=" and "?".
                        String s1 = ET_cmdStartFinal.getText().toString();
                        if (s1.length() == 0) s1 = "&";
                        virtuinoServer.virtuinoServerExtra.char_command_separator = s1;
                        s1 = ET_cmdEqualFinal.getText().toString();
                        if (s1.length() == 0) s1 = "=";
                        virtuinoServer.virtuinoServerExtra.char_value_prefix = s1;
                        s1 = ET_cmdQuestionFinal.getText().toString();
                        if (s1.length() == 0) s1 = "?";
                        virtuinoServer.virtuinoServerExtra.char_command_question = s1;
                        // Board and protocol come from the holder and the selector.
                        virtuinoServer.virtuinoServerExtra.boardV5_ID = boardIdHolderFinal.value;
                        virtuinoServer.virtuinoServerExtra.serverType = protocolSelectorFinal.selectedID;
                        // A positive ID updates the row, its start values in edit mode, and a
                        // running connection; any other ID inserts the row with its start values.
                        if (webServerID > 0) {
                            controller.updateServer(virtuinoServer);
                            if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueListFinal);
                            if (ActivityMain.connectionState == 1)
                                ActivityServers.addServerToEnabledServersList(virtuinoServer);
                        } else {
                            controller.insertServer(virtuinoServer, startValueListFinal);
                        }
                        // Pin data is reloaded after every save.
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                        dialogForOk.dismiss();
                        set_items_to_list();
                    }
                }


            }
        });

        final EditText timeoutField = ET_timeout;
        final ClassSelectorTextWithComment protocolSelectorForConnect=protocolSelectorFinal;
        final EditText ET_cmdEqualConnect = ET_cmdEqualFinal;
        final EditText ET_cmdStartConnect= ET_cmdStartFinal;
        final EditText ET_cmdQuestionConnect= ET_cmdQuestionFinal;
        BT_wifiConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The status line is cleared and set to the neutral colour before a new test.
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));
                TV_ConnectionStatus.setText("");
                String ipAddress = ET_ipForConnect.getText().toString().trim();
                int portNumber = PublicVoids.getIntFromEditText(ET_portForConnect, 0);
                // The timeout field is read in seconds and converted to ms.
                int timeout = PublicVoids.getIntFromEditText(timeoutField, 5) * 1000;

                boolean ipCorrect = false;
                if (PublicVoids.checkURL(ipAddress) || ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)) ipCorrect = true;
                // Port 0 passes this check; only the address has to be valid.
                final boolean isIpCorrect = (ipAddress != null & ipCorrect & portNumber >= 0);
                if (isIpCorrect) {
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ipAddress);
                    // Protocol 2 sends a JSON object with the key and status "0" over a socket and
                    // expects JSON back.
                    if (protocolSelectorForConnect.selectedID == 2) {
                        String command = "{\"key\":\"" + ET_passwordFinal.getText().toString().trim() + "\",\"status\":\"0\"}";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber, timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // A reply starting with "Error" is shown in the error
                                        // colour.
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                JSONObject jsonObject = new JSONObject(text);
                                                String status = jsonObject.getString("status");
                                                String message = jsonObject.getString("message");
                                                // Status "2" is painted in the success colour and
                                                // "-1" in the warning colour; any other status keeps
                                                // the neutral colour. The message is shown in all
                                                // cases.
                                                if (status.equals("2"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                else if (status.equals("-1"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                TV_ConnectionStatus.setText(message);

                                            } catch (JSONException e) {
                                                // A reply that is not valid JSON shows the parse
                                                // error in the error colour.
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else  if(protocolSelectorForConnect.selectedID==3){
                        // Protocol 3 sends the key followed by "!C00=1$" over a socket.
                        String command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber,timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                String message=text;
                                                int idx = text.indexOf("C=");
                                                // idx > 0 means "C=" was found after the first
                                                // character; the rest is shown after the connected
                                                // text, so "!C=abc" shows ": abc". Otherwise the raw
                                                // reply is shown in the warning colour.
                                                if (idx > 0) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                    message = res.getString(R.string.public_connected) + ": ";
                                                    message = message + text.substring(idx + 2);
                                                } else{
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                }
                                                TV_ConnectionStatus.setText(message);

                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else {
                        // Protocols 1 and 0, and any other ID, go through the HTTP test task,
                        // which passes when the reply contains the accepted text.
                        String command = "";
                        String acceptedResponse = "";
                        String char_equal = ET_cmdEqualConnect.getText().toString().trim();
                        if (char_equal.length() == 0) char_equal = "=";
                        if (protocolSelectorForConnect.selectedID== 1) {
                            // Protocol 1 sends the key with "!C00=1$" and accepts a reply
                            // containing "C00".
                            command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                            acceptedResponse = "C00";
                        } else if (protocolSelectorForConnect.selectedID == 0) {

                            String char_separetator = ET_cmdStartConnect.getText().toString().trim();
                            if (char_separetator.length() == 0) char_separetator = "&";
                            String  char_question = ET_cmdQuestionConnect.getText().toString().trim();
                            if (char_question.length() == 0) char_question = "?";
                            // Protocol 0 builds a query from the command characters: key "k" with
                            // defaults gives "&KEY=k&CNT=?". The accepted text uses the start
                            // field without its default, so an empty field accepts "CNT".
                            command = char_separetator + "KEY" + char_equal + ET_passwordFinal.getText().toString().trim() + char_separetator + "CNT" + char_equal + char_question;
                            acceptedResponse = ET_cmdStartConnect.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponseFinal = acceptedResponse;
                        final String char_equalFinal = char_equal;
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(ipAddress, portNumber + "", command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(String text) {
                                if (text.contains(acceptedResponseFinal)) {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                    if (protocolSelectorForConnect.selectedID == 1) {
                                        // The firmware text lies between the first "=" and the
                                        // first "$": "C00=1.2$" shows "firmware=1.2".
                                        int p1 = text.indexOf("=") + 1;
                                        int p2 = text.indexOf("$");
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p2 > p1) cnt += ": firmware=" + text.substring(p1, p2);
                                        TV_ConnectionStatus.setText(cnt);

                                    } else if (protocolSelectorForConnect.selectedID == 0) {
                                        // Everything after the first value prefix is appended:
                                        // "&CNT=ok" with "=" shows ":ok".
                                        int p1 = text.indexOf(char_equalFinal) + char_equalFinal.length();
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p1 < text.length()) cnt += ":" + text.substring(p1);
                                        TV_ConnectionStatus.setText(cnt);
                                    } else {
                                        // Any protocol ID other than 0 or 1 sends an empty command
                                        // with an empty accepted text, which every reply contains,
                                        // and ends here in the error colour.
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        TV_ConnectionStatus.setText(text);
                                    }
                                } else {
                                    // A reply without the accepted text shows the error-response
                                    // string.
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));
                                }
                            }

                        }).execute();

                    }
                }
            }
        });
        // Same probes as the primary test, against the alternative address and port.
        BT_connect_alternativeRef.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));
                TV_ConnectionStatus.setText("");
                String ipAddress = alternativeIpField.getText().toString().trim();
                int portNumber =  PublicVoids.getIntFromEditText(ET_port2Final,0);
                int timeout = PublicVoids.getIntFromEditText(timeoutField, 5) * 1000;

                boolean ipCorrect = false;
                if (PublicVoids.checkURL(ipAddress) || ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)) ipCorrect = true;
                // Port 0 passes this check here as well.
                final boolean isIpCorrect = (ipAddress != null & ipCorrect & portNumber >= 0);
                if (isIpCorrect) {
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ipAddress);
                    // Protocol 2: JSON probe over a socket.
                    if (protocolSelectorForConnect.selectedID == 2) {
                        String command = "{\"key\":\"" + ET_passwordFinal.getText().toString().trim() + "\",\"status\":\"0\"}";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber, timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                JSONObject jsonObject = new JSONObject(text);
                                                String status = jsonObject.getString("status");
                                                String message = jsonObject.getString("message");
                                                if (status.equals("2"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                else if (status.equals("-1"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                TV_ConnectionStatus.setText(message);

                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else  if(protocolSelectorForConnect.selectedID==3){

                        // Protocol 3: key plus "!C00=1$" over a socket.
                        String command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber,timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                String message=text;
                                                int idx = text.indexOf("C=");
                                                // Shows the text after "C=" when it is found after
                                                // the first character.
                                                if (idx > 0) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                    message = res.getString(R.string.public_connected) + ": ";
                                                    message = message + text.substring(idx + 2);
                                                } else{
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                }
                                                TV_ConnectionStatus.setText(message);

                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else {

                        String command = "";
                        String acceptedResponse = "";
                        String char_equal = ET_cmdEqualConnect.getText().toString().trim();
                        if (char_equal.length() == 0) char_equal = "=";
                        // Protocol 1: accepted reply contains "C00".
                        if (protocolSelectorForConnect.selectedID== 1) {
                            command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                            acceptedResponse = "C00";
                        } else if (protocolSelectorForConnect.selectedID == 0) {

                            String char_separetator = ET_cmdStartConnect.getText().toString().trim();
                            if (char_separetator.length() == 0) char_separetator = "&";
                            String  char_question = ET_cmdQuestionConnect.getText().toString().trim();
                            if (char_question.length() == 0) char_question = "?";
                            // Protocol 0 query, built the same way as in the primary test.
                            command = char_separetator + "KEY" + char_equal + ET_passwordFinal.getText().toString().trim() + char_separetator + "CNT" + char_equal + char_question;
                            acceptedResponse = ET_cmdStartConnect.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponseFinal = acceptedResponse;
                        final String char_equalFinal = char_equal;
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(ipAddress, portNumber + "", command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(String text) {
                                if (text.contains(acceptedResponseFinal)) {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                    if (protocolSelectorForConnect.selectedID == 1) {
                                        // Firmware text between the first "=" and the first "$".
                                        int p1 = text.indexOf("=") + 1;
                                        int p2 = text.indexOf("$");
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p2 > p1) cnt += ": firmware=" + text.substring(p1, p2);
                                        TV_ConnectionStatus.setText(cnt);

                                    } else if (protocolSelectorForConnect.selectedID == 0) {
                                        // Everything after the first value prefix is appended.
                                        int p1 = text.indexOf(char_equalFinal) + char_equalFinal.length();
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p1 < text.length()) cnt += ":" + text.substring(p1);
                                        TV_ConnectionStatus.setText(cnt);
                                    } else {
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        TV_ConnectionStatus.setText(text);
                                    }
                                } else {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));
                                }
                            }

                        }).execute();

                    }
                }
            }
        });


        final Dialog dialogRef=dialogForOk;
        final ClassServer serverForDelete=server;
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with the same delete steps as the other types.
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);

                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + serverForDelete.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The row is deleted before the running set and components are cleared.
                        controller.deleteServer(serverForDelete.ID);
                        int deleteState = 0;
                        if (CB_delete_components.isChecked()) {
                            deleteState = 1;
                        }
                        ActivityServers.clearServerFromEnabledserversList(serverForDelete.ID);
                        ActivityMain.clearServerFromComponents(serverForDelete.ID, deleteState);
                        dialog_yes_no.dismiss();
                        // Here pin data is reloaded before the settings dialog closes and the list
                        // refreshes.
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                        dialogRef.dismiss();
                        set_items_to_list();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();


            }
        });
        // Shown before the tab listeners are attached.
        dialog.show();
        final ScrollView tab1Scroll=SV_tab1;
        final RelativeLayout tab2Layout=RL_tab2;
        final ScrollView tab3Scroll=SV_tab3;
        final TextView tab1Title=TV_tab1;
        final TextView tab3Title=TV_tab3;
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Tab 1 shows SV_tab1 and hides the other two panels.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.VISIBLE);
                tab2Layout.setVisibility(View.GONE);
                tab3Scroll.setVisibility(View.GONE);
                tab1Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2Final.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab1Title.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2Final.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        final TextView TV_tab2Click=TV_tab2;
        final TextView TV_tab3Click=TV_tab3;
        // Tab 2 shows the start values.
        TV_tab2Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.VISIBLE);
                tab3Scroll.setVisibility(View.GONE);
                tab1Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2Click.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active2));
                tab3Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab1Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2Click.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab3Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        // Tab 3 shows SV_tab3.
        TV_tab3Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Scroll.setVisibility(View.VISIBLE);

                tab1Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2Click.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3Click.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active2));

                tab1Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2Click.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3Click.setTextColor(res.getColor(R.color.textcolor_tab_active));

            }
        });



        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back clears ActivityMain.isDialogShown and discards unsaved edits.
                ActivityMain.isDialogShown = false;
                dialogRef.dismiss();
            }
        });

    }

    /**
     * Creates (-1) or edits a Bluetooth server, type 20. The device is picked from a pairing
     * selector; OK saves the MAC address and name, protocol, board, both pins, refresh time and
     * connection type.
     */
    public void showBluetoothSettingsDialog(int serverID){
        // A new server is a plain ClassServer whose ID and status stay at their defaults until
        // saved.
        final ClassServer server=(serverID!=-1)?controller.getOneServer(serverID):new ClassServer();
        // A row without Bluetooth settings gets an empty object, so the fields below can be read.
        if(server.bluetoothServerExtra==null)server.bluetoothServerExtra=new ClassBluetoothServerExtra();
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_settings);

        final TextView TV_deviceName=(TextView)dialog.findViewById(R.id.TV_deviceName);
        final TextView TV_ip=(TextView)dialog.findViewById(R.id.ET_ip);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final TextView TV_pin = (TextView)dialog.findViewById(R.id.TV_pin);
        final ImageView IV_del =  (ImageView)dialog.findViewById(R.id.IV_del);
        final TextView TV_connectionType= (TextView)dialog.findViewById(R.id.TV_connectionType);
        final ScrollView SV_tab1= (ScrollView)dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2= (RelativeLayout)dialog.findViewById(R.id.RL_tab2);
        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final Spinner SP_pinMode= (Spinner)dialog.findViewById(R.id.SP_pinMode);


        final TextView TV_selectDevice= (TextView) dialog.findViewById(R.id.TV_selectDevice);
        final ImageView IV_moduleCancel= (ImageView) dialog.findViewById(R.id.IV_moduleCancel);
        final ImageView IV_OK =(ImageView)dialog.findViewById(R.id.IV_OK);

        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final ScrollView SV_tab3= (ScrollView)dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        final EditText ET_serverONValue= (EditText)dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue= (EditText)dialog.findViewById(R.id.ET_serverOFFValue);
        // Connect and disconnect values are shown formatted.
        ET_serverONValue.setText(ActivityMain.doubleToString( server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));

        final TextView TV_pin2 = (TextView)dialog.findViewById(R.id.TV_pin2);
        final TextView TV_protocol= (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol= (RelativeLayout)dialog.findViewById(R.id.RL_protocol);

        final RelativeLayout RL_selectBoardNew=(RelativeLayout)dialog.findViewById(R.id.RL_selectBoardNew);
        final TextView TV_board =(TextView)dialog.findViewById(R.id.TV_board);

        // Only protocols 3 and 1 are offered for Bluetooth.
        final ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> protocol_list= new ArrayList<>();
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3,res.getString(R.string.protocol_type3),res.getString(R.string.protocol_cm_comment)));
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1,res.getString(R.string.protocol_type1),res.getString(R.string.protocol_old_comment)));

        final ClassSelectorTextWithComment selectorProtocol = new ClassSelectorTextWithComment(ActivityServers.this, server.bluetoothServerExtra.libraryID, TV_protocol, protocol_list, new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                // Both branches show the board row; only the border colour differs.
                if(id==3){
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_green));
                }
                else{
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                }

            }
        });
        // Selecting the stored library ID runs the callback, so the border matches it on opening.
        selectorProtocol.select(server.bluetoothServerExtra.libraryID);

        // Holds the board ID chosen in the board selector until OK saves it.
        final ClassIntegerHolder boardID_verR=new ClassIntegerHolder(server.bluetoothServerExtra.boardV5_ID);
        TV_board.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorPinMap.selectorBoard(context, new ClassSelectorPinMap.CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassSelectorPinMap.ClassPinMapOfBoard item) {
                        boardID_verR.value=item.ID;
                        TV_board.setText(item.boardName);
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });
        String name=ClassArduinoBoardSettings.getBoardNameByID(context,server.bluetoothServerExtra.boardV5_ID);
        // An empty board name shows the not-selected string.
        if(name.length()==0)name=res.getString(R.string.public_not_selected);
        TV_board.setText(name);


        // Outside edit mode the protocol cannot be changed.
        if(!ActivityMain.editMode){
            TV_protocol.setEnabled(false);
        }

        final ClassSelectorEmulatorPin emulatorPinSelector2=new ClassSelectorEmulatorPin(context,server.serverConnectionPin,TV_pin2,1010,null);
        emulatorPinSelector2.clearState=true;

        // The disconnect-check pin is read from bluetoothServerExtra.serverAtemptsPin, and OK
        // saves it back there.
        final ClassSelectorEmulatorPin emulatorPinSelector=new ClassSelectorEmulatorPin(context,server.bluetoothServerExtra.serverAtemptsPin,TV_pin,1010,null);
        emulatorPinSelector.clearState=true;
        // Delete is hidden for a new server.
        if(serverID<1)IV_del.setVisibility(View.GONE);
        // Picking a device copies its address and name into the settings and shows OK; a null
        // device changes nothing.
        TV_selectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorBluetoothPair(context, new ClassSelectorBluetoothPair.callbackInterface() {
                    @Override
                    public void onSelect(BluetoothDevice mDevice) {
                        if(mDevice!=null){
                            server.bluetoothServerExtra.macAddress=mDevice.getAddress();
                            server.name=mDevice.getName();
                            server.bluetoothServerExtra.deviceName=mDevice.getName();
                            TV_ip.setText(server.bluetoothServerExtra.macAddress);
                            TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
                            IV_OK.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        IV_moduleCancel.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_moduleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored address there is nothing to clear.
                if(server.bluetoothServerExtra.macAddress.length()==0)return;
                new ClassSelectorYesNo(context, res.getString(R.string.delete_bt_device), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedID) {
                        // Confirming clears only the address on the loaded object; it is saved
                        // when OK is pressed.
                        if(selectedID==ClassSelectorYesNo.ID_OK){
                            server.bluetoothServerExtra.macAddress="";
                            TV_ip.setText("");
                        }
                    }
                });
            }
        });

        // For a stored server outside edit mode, RL_hidePart and delete are hidden; a new server
        // keeps them.
        if(ActivityMain.editMode==false & serverID>0){
            RelativeLayout RL_hidePart= (RelativeLayout)dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
        }

        final ArrayList<String> connectionTypeList=new ArrayList<>();
        connectionTypeList.add(res.getString(R.string.bluetooth_same_address));
        connectionTypeList.add(res.getString(R.string.bluetooth_same_name));

        // Connection type by same address or same name; the selector index is saved.
        final ClassSelectorText selectorType=new ClassSelectorText(context,server.bluetoothServerExtra.connectionType,TV_connectionType,connectionTypeList,ClassSelectorText.MODE_CHANGE_TEXT,null);





        // Builds a new row from the fields and the loaded object, then saves and refreshes.
        View.OnClickListener saveClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassServer aServer = new ClassServer();
                aServer.bluetoothServerExtra= new ClassBluetoothServerExtra();
                aServer.ID = server.ID;
                // Type 20 is SERVER_BLUETOOTH.
                aServer.type = 20;


                aServer.bluetoothServerExtra.libraryID=selectorProtocol.selectedID;
                aServer.bluetoothServerExtra.boardV5_ID=boardID_verR.value;

                // Both pins come from their selectors.
                aServer.bluetoothServerExtra.serverAtemptsPin= emulatorPinSelector.pin;
                aServer.serverConnectionPin=emulatorPinSelector2.pin;
                aServer.serverConnectionValueConnect=PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                aServer.serverConnectionValueDisconnect=PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);

                // Seconds to ms: "0.5" gives 500.
                double doubleSec=PublicVoids.getDoubleFromEditText(ET_refresh_time,1);
                long sec=(long)(doubleSec*1000.0);



                aServer.refreshTime = sec;

                aServer.bluetoothServerExtra.connectionType =  selectorType.index;
                // allowUserSelect is always saved as 1.
                aServer.bluetoothServerExtra.allowUserSelect=1;
                // The address comes from the loaded object, which the device picker and the cancel
                // button change.
                aServer.bluetoothServerExtra.macAddress = server.bluetoothServerExtra.macAddress;
                aServer.name = TV_deviceName.getText().toString();
                aServer.bluetoothServerExtra.deviceName = TV_deviceName.getText().toString();
                // Status keeps the loaded value.
                aServer.status = server.status;
                // A positive ID updates the row and refreshes a running connection; any other ID
                // inserts it.
                if (serverID > 0) {
                    controller.updateServer(aServer);
                    if(ActivityMain.connectionState==1) addServerToEnabledServersList(aServer);
                } else {
                    // A new Bluetooth server is inserted with null start values.
                    controller.insertServer(aServer, null);
                }
                // Pin data is reloaded after every save.
                ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                dialog.dismiss();
                set_items_to_list();
            }
        };
        IV_OK.setOnClickListener(saveClickListener);


/***** SHOW INFORMATION **************************/
        TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
        TV_ip.setText(server.bluetoothServerExtra.macAddress);
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime / 1000.0));
        // When changes are not allowed, refresh time is locked and delete and OK hidden.
        if(!ActivityMain.isServerChangesEnabled()){
            ET_refresh_time.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

/*****  DELETE ***************************/
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with the same delete steps as the other types.
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);

                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // The row is deleted before the running set and
                                                  // components are cleared.
                                                  controller.deleteServer(server.ID);
                                                  int deleteState = 0;
                                                  if (CB_delete_components.isChecked()) deleteState = 1;
                                                  clearServerFromEnabledserversList(server.ID);
                                                  ActivityMain.clearServerFromComponents(server.ID, deleteState);
                                                  dialog_yes_no.dismiss();
                                                  ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                                                  dialog.dismiss();
                                                  set_items_to_list();
                                              }
                                          }
                );

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        // Shown before the tab listeners are attached.
        dialog.show();



///////  ACTIVATE - DE ACTIVATE  TABS  PART  /////////////////////////
        View.OnTouchListener markButton=PublicVoids.textViewTouchListener;
        // Only tabs 1 and 3 get listeners; they switch between SV_tab1 and SV_tab3.
        TV_tab1.setOnTouchListener(markButton);
        TV_tab3.setOnTouchListener(markButton);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);

                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));



            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);

                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });

        ImageView IV_back1=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears ActivityMain.isDialogShown and discards unsaved edits.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });



    }

    /**
     * HTTP servers are edited in ActivityServerHttpSettings. The ID goes in the "ID" extra, and -1
     * first shows a please-wait toast.
     */
    public void showHttpServerSettingsDialog(int serverID){
        if(serverID==-1) {
            PublicVoids.showToast(ActivityMain.appContext,res.getString(R.string.public_please_wait));
        }
        Intent objIntent = new Intent(ActivityServers.this, ActivityServerHttpSettings.class);
        objIntent.putExtra("ID", serverID);
        // Request code 5000 lets onActivityResult refresh the list on return.
        startActivityForResult(objIntent,5000);
    }
    /**
     * Refreshes the list for request 5000 whatever the result code, so a cancelled edit reloads it
     * too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are logged on every result.
        Log.e("errorTag", "======================onActivityResult   requestCode=" + requestCode);
        Log.e("errorTag", "======================onActivityResult   resultCode=" + resultCode);
        switch (requestCode) {
            case 5000:
                set_items_to_list();
                break;
        }
    }

}
