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

/**
 * Screen listing the configured servers, with a button that connects the enabled ones or
 * disconnects all. The static helpers keep ActivityMain.enabledServersList and the status icons in
 * ActivityMain.RL_connection_bar in step: each listed server gets exactly one icon in the bar.
 */
public class ActivityServers extends Activity {
    public static final int SERVER_DEFAULT = 0;
    public static final int SERVER_MQTT = 9;
    public static final int SERVER_UBIDOTS = 7;
    public static final int SERVER_BLUETOOTH = 20;
    public static final int SERVER_MODBUS = 10;
    public static final int SERVER_THINGSPEAK = 4;
    public static final int SERVER_EMULATOR = 3;
    public static final int SERVER_HTTP = 11;
    ClassDatabase controller;
    Context context;
    public static int imageServerID = 0;
    ListView LV_serversList;
    TextView TV_ConnectionStatus;
    CallbackInterface callBack;
    boolean webServerTest = false;
    String serverSettingsFilename = "";
    TextView TV_myIP;
    Resources res;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect bluetoothPair);
    }

    public ActivityServers() {
        controller = new ClassDatabase(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // State 0 shows the connect icon, any other state the disconnect icon. When connected and
        // ActivityMain.disableServerDisconnect() is true, the button is hidden so the user cannot
        // disconnect from this screen.
        if (ActivityMain.connectionState == 0) IV_ok.setImageResource(R.drawable.icon_connect);
        else IV_ok.setImageResource(R.drawable.icon_disconnect_192);
        if(ActivityMain.connectionState == 1 && ActivityMain.disableServerDisconnect()) IV_ok.setVisibility(View.INVISIBLE);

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
        IV_add.setVisibility(View.INVISIBLE);
        if (ActivityMain.editMode) IV_add.setVisibility(View.VISIBLE);
        else IV_add.setVisibility(View.INVISIBLE);
        LV_serversList = (ListView) findViewById(R.id.list);
        set_items_to_list();

        appNetworkInfo myNetworkInfo = hasDeviceNetwork();
        if (myNetworkInfo != null) {
            TV_myIP.setText(myNetworkInfo.deviceIP);
            TV_networkIP.setText(myNetworkInfo.routerIP);
        }


        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While connected this button only disconnects and closes. It never reconnects in
                // the same press.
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
                    ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount() - 1);
                }
                // The list adapter holds ClassServer items. Status 1 marks a server as enabled,
                // and only those are registered.
                for (int i = 0; i < LV_serversList.getCount(); i++) {
                    ClassServer aServer = (ClassServer) LV_serversList.getItemAtPosition(i);
                    if (aServer.status == 1)
                        addServerToEnabledServersList(aServer);
                }
                // A connection is started only when at least one server was registered.
                if (ActivityMain.enabledServersList.size() > 0)
                    ActivityMain.startConnection();
                finish();
            }
        });
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectServerTypeDialog();
            }
        });
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same rebuild as the connect button, but it reads the servers from the database with
     * getAllServers(0) instead of the on-screen list. It disconnects first if already connected.
     */
    public static void autoConnect(Context context) {
        if (ActivityMain.connectionState == 1)
            ActivityMain.disconnect();
        while (ActivityMain.RL_connection_bar.getChildCount() > 1) {
            ActivityMain.RL_connection_bar.removeViewAt(ActivityMain.RL_connection_bar.getChildCount() - 1);
        }
        ClassDatabase controller = new ClassDatabase(context);
        ArrayList<ClassServer> serversList = controller.getAllServers(0);
        for (int i = 0; i < serversList.size(); i++) {
            ClassServer aServer = serversList.get(i);
            if (aServer.status == 1)
                addServerToEnabledServersList(aServer);
        }
        if (ActivityMain.enabledServersList.size() > 0)
            ActivityMain.startConnection();
    }

    /**
     * Keeps at most one entry per server ID. A known ID has its settings copied into the existing
     * object and no second icon is added. A type not matched by the switch adds nothing.
     */
    public static void addServerToEnabledServersList(ClassServer aServer) {
        boolean isInList = false;
        for (int i = 0; i < ActivityMain.enabledServersList.size(); i++) {
            ClassServer server = ActivityMain.enabledServersList.get(i);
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
            server.settingsChanged();
            isInList = true;
            break;
        }
        // The copy above already refreshed the existing entry, so building a new object here would
        // duplicate both the entry and its icon.
        if (isInList == true) return;
        switch (aServer.type) {
//Emulator
            case SERVER_EMULATOR:
                ClassServerEmulator emulatorServer = new ClassServerEmulator(aServer.ID);
                emulatorServer.type = SERVER_EMULATOR;
                // imageServerID only grows, so each icon gets a distinct view ID (1000 + counter)
                // that later RIGHT_OF rules can refer to.
                emulatorServer.IV_statusIcon = addInitServerImage(imageServerID++, emulatorServer.serverIconsSetID);
                emulatorServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(emulatorServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(emulatorServer);
                emulatorServer.settingsChanged();
                break;
//IoT servers
            case SERVER_THINGSPEAK:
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
                IoTServer.mqttSettings = null;
                IoTServer.thingSpeakSettings = aServer.thingSpeakSettings;
                IoTServer.IV_statusIcon = addInitServerImage(imageServerID++, IoTServer.serverIconsSetID);
                IoTServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(IoTServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(IoTServer);
                IoTServer.settingsChanged();
                break;
            case SERVER_UBIDOTS:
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

                ubidotsServer.IV_statusIcon = addInitServerImage(imageServerID++, ubidotsServer.serverIconsSetID);

                ubidotsServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(ubidotsServer.IV_statusIcon);
                ActivityMain.enabledServersList.add(ubidotsServer);
                ubidotsServer.settingsChanged();
                break;
// Default Virtuino server
            case SERVER_DEFAULT:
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
                ActivityMain.RL_connection_bar.addView(mqttServer.IV_statusIcon);

                ActivityMain.enabledServersList.add(mqttServer);
                mqttServer.settingsChanged();
                // The MQTT client is connected as soon as the server is listed. It does not wait
                // for startConnection.
                mqttServer.connectMqttClient();

                break;
            case SERVER_MODBUS: {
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

                // Both operands of the non-short-circuit & are evaluated, which is harmless here
                // because portNumber is an int. The toast appears only for a null address or a
                // port of 0 or less. An address that fails both the IP pattern and the URL check
                // is skipped without a message.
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
                // Bluetooth and HTTP servers are reloaded from the database rather than built from
                // aServer's fields. The cast requires the stored record to be of that subclass.
                // The Bluetooth icon set is fixed at row 4.
                ClassServerBluetooth bluetoothServer = (ClassServerBluetooth) ActivityMain.controller.getOneServer(aServer.ID);
                bluetoothServer.IV_statusIcon = addInitServerImage(imageServerID++, 4);

                bluetoothServer.setOnClickEvent();
                ActivityMain.RL_connection_bar.addView(bluetoothServer.IV_statusIcon);

                ActivityMain.enabledServersList.add(bluetoothServer);
                bluetoothServer.init(ActivityMain.appContext, ActivityMain.controller);

            }
            break;

            case SERVER_HTTP: {
                ClassServerHttp httpServer = (ClassServerHttp) ActivityMain.controller.getOneServer(aServer.ID);
                // A stored record whose type is not HTTP is ignored. Nothing is added to the list
                // or the bar.
                if (httpServer.type != SERVER_HTTP) return;
                httpServer.IV_statusIcon = addInitServerImage(imageServerID++, httpServer.serverIconsSetID);

                ActivityMain.RL_connection_bar.addView(httpServer.IV_statusIcon);

                ActivityMain.enabledServersList.add(httpServer);
                httpServer.connect(ActivityMain.appContext, ActivityMain.controller);

            }
            break;
        }
    }

    /**
     * Returns the first non-loopback address of the requested family. IPv4 is detected by the
     * absence of ':'. IPv6 results are upper-cased with the zone suffix cut, so "fe80::1%wlan0"
     * becomes "FE80::1". Returns "" when nothing matches or any exception occurs.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public static void clearServerFromEnabledserversList(int serverID) {
        // With no active connection there is nothing to tear down, so the list and bar are left
        // untouched.
        if (ActivityMain.connectionState == 0) return;
        if (ActivityMain.enabledServersList.size() == 0) return;

        for (int i = 0; i < ActivityMain.enabledServersList.size(); i++) {
            ClassServer server = ActivityMain.enabledServersList.get(i);
            // A matching server is disconnected, its icon removed from the bar and its entry
            // removed from the list, in that order.
            if (server.ID == serverID) {
                server.disconnect(0);
                ActivityMain.disconnectServer(serverID);
                ActivityMain.RL_connection_bar.removeView(server.IV_statusIcon);
                ActivityMain.enabledServersList.remove(i);
            }
        }
        // Icons are chained by RIGHT_OF the previous sibling. After a removal, each child from
        // index 1 is re-anchored to the child now before it, so the row closes up. Without this,
        // an icon could point at a view that is gone.
        for (int i = 1; i < ActivityMain.RL_connection_bar.getChildCount(); i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35), PublicVoids.dpToPx(35));
            int lastID = ActivityMain.RL_connection_bar.getChildAt(i - 1).getId();
            params.addRule(RelativeLayout.RIGHT_OF, lastID);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            ActivityMain.RL_connection_bar.getChildAt(i).setLayoutParams(params);
        }
    }


    /**
     * Builds a 35dp square icon placed right of the bar's current last child, showing image 0 of
     * the given icon set. It must run before the new icon is added to the bar, or the icon would
     * be anchored to itself. serverIconsSetID must be a valid row of
     * ClassServer.statusServerImagesIds.
     */
    private static ImageView addInitServerImage(int id, int serverIconsSetID) {
        Log.e("devlog", "============>>> imageSet=" + serverIconsSetID);
        ImageView image = new ImageView(ActivityMain.appContext);
        image.setId(1000 + id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PublicVoids.dpToPx(35), PublicVoids.dpToPx(35));
        int lastID = ActivityMain.RL_connection_bar.getChildAt(ActivityMain.RL_connection_bar.getChildCount() - 1).getId();
        params.addRule(RelativeLayout.RIGHT_OF, lastID);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        image.setLayoutParams(params);
        image.setImageResource(ClassServer.statusServerImagesIds[serverIconsSetID][0]);
        return image;
    }

    /**
     * Wi-Fi is preferred over mobile data. Returns null when there is no ConnectivityManager or
     * neither network is connected; onCreate then leaves both address fields unchanged.
     */
    private appNetworkInfo hasDeviceNetwork() {
        appNetworkInfo aNetworkInfo = new appNetworkInfo();
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return null;

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi != null && wifi.isAvailable() && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifiMan.getDhcpInfo();
            aNetworkInfo.routerIP = Formatter.formatIpAddress(dhcp.gateway);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            int ipAddress = wifiInf.getIpAddress();
            aNetworkInfo.deviceIP = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
            return aNetworkInfo;
        } else if (mobile != null && mobile.isAvailable() && mobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            return getMobileIP();
        }
        return null;
    }


    /**
     * Takes the first non-loopback address on any interface, which may be IPv6, and labels the
     * router field with a fixed text. Returns null when no such address exists or the interfaces
     * cannot be read.
     */
    public appNetworkInfo getMobileIP() {
        appNetworkInfo aNetworkInfo = new appNetworkInfo();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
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
     * Both fields default to "" so a partly filled result can still be shown.
     */
    private class appNetworkInfo {
        String deviceIP = "";
        String routerIP = "";
    }
}
