package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * SQLite helper for the whole project file: servers, panels, widgets and the project settings.
 * Each method opens the database, works and closes it again.
 *
 * The second constructor opens a separate file at a full path (a saved panel or a server template);
 * such a file gets the same tables but none of the default rows.
 */
public class ClassDatabase extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "virtuino.db";
    static final int DATABASE_VERSION = 6;
    /**
     * Size limit in bytes for one stored bitmap.
     */
    public static final int megabyte = 1024 * 1024;
    Context context;
    boolean isExternalFile = false;

    public ClassDatabase(Context applicationcontext) {
        super(applicationcontext, DATABASE_NAME, null, DATABASE_VERSION);
        context = applicationcontext;
    }

    /**
     * Opens the database file at filePath. With isExternalFile set, onCreate makes only the tables
     * and no default rows, so the first server or panel written to a new file gets ID 1.
     */
    public ClassDatabase(Context applicationcontext, String filePath, boolean isExternalFile_) {
        super(applicationcontext, filePath, null, DATABASE_VERSION);
        context = applicationcontext;
        isExternalFile = isExternalFile_;
    }

    /**
     * Every TABLES_* array of the class. A method rather than a field, so the arrays may stand
     * anywhere in the class.
     */
    static String[][] allTables() {
        return new String[][]{
                TABLES_SERVERS,
                TABLES_RECORDS,
                TABLES_WIDGETS1,
                TABLES_WIDGETS2,
                TABLES_WIDGETS3,
        };
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String[][] tables = allTables();
        for (int i = 0; i < tables.length; i++) {
            for (int k = 0; k < tables[i].length; k++) database.execSQL(tables[i][k]);
        }
        if (!isExternalFile) {
            servers_insertDefaultRows(database);
            records_insertDefaultRows(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // A project of the older version (e.g. a loaded project file) is converted to this layout.
        ClassDatabaseConverterVer6 converter = new ClassDatabaseConverterVer6();
        converter.createPlaftormTables(database);
        converter.convertServers(database);
        converter.convertPanels(database);
        converter.convertSettings(database);
        converter.convertFrames(database);
        converter.convertImages(database);
        converter.convertLeds(database);
        converter.convertDigitalOutputs(context, database);
        converter.convertValueDisplays(database);
        converter.convertAnalogInstrumentsToValueDisplays(database);
        converter.convertSliders(database);
        converter.convertRegulators(context, database);
        converter.convertAnalogInstruments(context, database);
        converter.convertTexts(context, database);
        converter.convertCharts(context, database);
        converter.convertSwitchSelectors(context, database);
        converter.convertAlarmViews(database);
        converter.convertButtons(context, database);
        converter.convertTextVirtual(database);
        converter.convertIndicator(database);
        converter.convertPointers(database);
        converter.convertRGBs(database);
        converter.convertProgramTimers(database);
        converter.convertScripts(database);
        converter.convertTalkBack(database);
        converter.convertLogicalGates(database);
        converter.convertTimerAdvanced(database);
        converter.convertTimerCounterAdvanced(database);
        converter.convertPopupValueEditor(database);
    }

    /**
     * Raises the CursorWindow size so that rows with large blobs can be read. Where the field
     * cannot be changed, the default size stays.
     */
    static void fixCursorSize() {
        try {
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 20 * megabyte);
        } catch (Exception e) {
        }
    }

    //------------------------------------------ shared row helpers ------------------------------------------

    private long insertRow(String table, ContentValues values) {
        SQLiteDatabase database = this.getWritableDatabase();
        long id = database.insert(table, null, values);
        database.close();
        return id;
    }

    private void updateRow(String table, long ID, ContentValues values) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.update(table, values, "ID=?", new String[]{String.valueOf(ID)});
        database.close();
    }

    private void deleteRow(String table, long ID) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(table, "ID=?", new String[]{String.valueOf(ID)});
        database.close();
    }

    private void updatePositionRow(String table, long ID, double x, double y) {
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        updateRow(table, ID, values);
    }

    private void updateViewOrderRow(String table, long ID, int viewOrder) {
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);
        updateRow(table, ID, values);
    }

    private void clearServerIDRow(String table, String column, int serverID) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, 0);
        database.update(table, values, column + "=?", new String[]{String.valueOf(serverID)});
        database.close();
    }

    //------------------------------------------ project file ------------------------------------------

    /**
     * Creates every table that the file lacks, e.g. a project file written by an older version.
     * Tables that exist make their statement fail, which is skipped.
     */
    public void fixDatabase() {
        SQLiteDatabase database = this.getWritableDatabase();
        String[][] tables = allTables();
        for (int i = 0; i < tables.length; i++) {
            for (int k = 0; k < tables[i].length; k++) {
                try {
                    database.execSQL(tables[i][k]);
                } catch (SQLException e) {
                }
            }
        }
        database.close();
    }

    /**
     * Tables that only a project of the older version holds: the old widget tables that
     * ClassDatabaseConverterVer6 reads and drops, and variableIndex, which its
     * createPlaftormTables adds to a converted project.
     */
    static final String[] OLD_VERSION_TABLES = {"variableIndex", "chart", "switchSelector", "textCommandButton", "slider2", "analog_Output_400_component"};

    public boolean isVirtuino5_project() {
        boolean rValue = false;
        SQLiteDatabase database = this.getReadableDatabase();
        for (int i = 0; i < OLD_VERSION_TABLES.length; i++) {
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name=?", new String[]{"table", OLD_VERSION_TABLES[i]});
            if (cursor.getCount() > 0) rValue = true;
            cursor.close();
            if (rValue) break;
        }
        database.close();
        return rValue;
    }

    /**
     * The file prefix of the project (settings column filePefix), "" when none is stored.
     */
    public String getPrefix() {
        String prefix = "";
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT filePefix FROM settings", null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) prefix = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
        return prefix;
    }

    static final String CREATE_EMPTY_VIEWER_TABLE = "CREATE TABLE IF NOT EXISTS emptyViewer (ID INTEGER PRIMARY KEY, state int)";

    /**
     * 1 while the database is the empty one the app made itself, 0 once a project was loaded or
     * saved. A file without the table counts as a project (0).
     */
    public int isDatabaseEmptyViewer() {
        int state = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT state FROM emptyViewer", null);
            if (cursor.moveToFirst()) state = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
        return state;
    }

    /**
     * With a null db the method opens and closes the database itself; onCreate passes its own.
     * The table is created when the file lacks it.
     */
    public void setDatabaseEmptyViewer(SQLiteDatabase db, int state) {
        SQLiteDatabase database = db;
        if (database == null) database = this.getWritableDatabase();
        try {
            database.execSQL(CREATE_EMPTY_VIEWER_TABLE);
            ContentValues values = new ContentValues();
            values.put("state", state);
            if (database.update("emptyViewer", values, null, null) == 0)
                database.insert("emptyViewer", null, values);
        } catch (SQLException e) {
        }
        if (db == null) database.close();
    }

    //------------------------------------------ SERVERS ------------------------------------------

    static final int MEMORY_AREA_V = 1001;
    static final int MEMORY_AREA_M = 1010;

    static final String[] TABLES_SERVERS = {
            "CREATE TABLE servers (ID INTEGER PRIMARY KEY, type int, name TEXT, ipAddress TEXT, portNumber int, refreshTime real,status int, connectionTimeOut real,serverCheckDisconnectPin int,serverCheckDisconnectCount real,serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real,allowUserMakeChanges int,variableLabelList TEXT,retentiveMemory TEXT,serverExtra TEXT,startMemory TEXT)",
            "CREATE TABLE httpVariable (ID INTEGER PRIMARY KEY, serverID int, memoryArea int, variableIndex int, type int, valueInput int, inputState int, nickName TEXT, info TEXT, startingValue TEXT, lastValue TEXT, lastValueDate int DEFAULT 0, rounding int, " +
                    "requestID_download int, responseTypeDownload int, jsonValueLabelSettings TEXT, jsonDateLabelSettings TEXT, valuePrefixSuffixSettings TEXT, datePrefixSuffixSettings TEXT, valueConverter TEXT, filterList TEXT, script TEXT, " +
                    "requestID_upload int, responseTypeUpload int, updatingValueConverter TEXT, updatingDateFormat TEXT)",
            "CREATE TABLE httpRequest (ID INTEGER PRIMARY KEY, serverID int, autoSend int, request TEXT)",
            "CREATE TABLE projectSensor (ID INTEGER PRIMARY KEY, type int, enable int)",
            CREATE_EMPTY_VIEWER_TABLE
    };

    /**
     * The default rows of a new project: the emulator as server 1, the phone sensors (all off)
     * and the empty-viewer flag.
     */
    private void servers_insertDefaultRows(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        String name = "Emulator";
        try {
            name = context.getResources().getString(R.string.emulator_name);
        } catch (Exception e) {
        }
        values.put("type", ActivityServers.SERVER_EMULATOR);
        values.put("name", name);
        values.put("ipAddress", "");
        values.put("portNumber", 0);
        values.put("refreshTime", 3000);
        values.put("status", 1);
        values.put("connectionTimeOut", 10000);
        values.put("serverCheckDisconnectPin", -1);
        values.put("serverCheckDisconnectCount", 10);
        values.put("serverConnectionPin", -1);
        values.put("serverConnectionValueConnect", 1d);
        values.put("serverConnectionValueDisconnect", 2d);
        values.put("allowUserMakeChanges", 1);
        values.put("variableLabelList", "");
        values.put("retentiveMemory", "");
        values.put("serverExtra", "");
        values.put("startMemory", ClassServer.startMemoryInfoJsonString(servers_defaultMemoryInfo(0)));
        database.insert("servers", null, values);

        for (int type = 200; type <= 212; type++) {
            values = new ContentValues();
            values.put("type", type);
            values.put("enable", 0);
            database.insert("projectSensor", null, values);
        }
        setDatabaseEmptyViewer(database, 1);
    }

    private static ArrayList<Class_M_memory_info> servers_defaultMemoryInfo(int serverID) {
        ArrayList<Class_M_memory_info> list = new ArrayList<>();
        for (int i = 0; i < ClassServer.internalMemorySize; i++) {
            Class_M_memory_info info = new Class_M_memory_info(i);
            info.ID = serverID;
            list.add(info);
        }
        return list;
    }

    /**
     * The settings object of the server's type as JSON text for the serverExtra column.
     */
    private static String servers_extraToJson(ClassServer server) {
        switch (server.type) {
            case ActivityServers.SERVER_DEFAULT:
                return ClassVirtuinoServerExtra.getVirtuinoServerExtraFromAsJsonString(server.virtuinoServerExtra);
            case ActivityServers.SERVER_THINGSPEAK:
            case ActivityServers.SERVER_UBIDOTS:
                return ClassThingspeakServerExtra.getThingspeakServerExtraFromAsJsonString(server.thingSpeakSettings);
            case ActivityServers.SERVER_MQTT:
                return ClassMqttServerExtra.getMqttServerExtraFromAsJsonString(server.mqttSettings);
            case ActivityServers.SERVER_MODBUS:
                return ModbusClassServerExtra.getModbusServerExtraFromAsJsonString(server.modbusSettings);
            case ActivityServers.SERVER_HTTP:
                String http = Ver6_ClassHttpServerBasicSettings.HttpServerSettingsToJsonString(server.httpServerSettings);
                if (http == null) return "";
                return http;
            case ActivityServers.SERVER_BLUETOOTH:
                return ClassBluetoothServerExtra.getBluetoothServerExtraFromAsJsonString(server.bluetoothServerExtra);
        }
        return "";
    }

    /**
     * All columns but the M memory ones (startMemory, retentiveMemory), which have their own
     * methods.
     */
    private static ContentValues servers_toValues(ClassServer server) {
        ContentValues values = new ContentValues();
        values.put("type", server.type);
        values.put("name", server.name);
        values.put("ipAddress", server.ipAddress);
        values.put("portNumber", server.portNumber);
        values.put("refreshTime", server.refreshTime);
        values.put("status", server.status);
        values.put("connectionTimeOut", server.connectionTimeOut);
        values.put("serverCheckDisconnectPin", server.serverCheckDisconnectPin);
        values.put("serverCheckDisconnectCount", server.serverCheckDisconnectCount);
        values.put("serverConnectionPin", server.serverConnectionPin);
        values.put("serverConnectionValueConnect", server.serverConnectionValueConnect);
        values.put("serverConnectionValueDisconnect", server.serverConnectionValueDisconnect);
        values.put("allowUserMakeChanges", server.allowUserMakeChanges);
        values.put("variableLabelList", ClassMqttTopic.mqttVariableListToJsonString(server.mqttTopicsList));
        values.put("serverExtra", servers_extraToJson(server));
        return values;
    }

    /**
     * Bluetooth, HTTP and Ubidots servers come back as their own classes, the others as
     * ClassServer. The settings object of the server's type is always set.
     */
    private static ClassServer servers_readServer(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        ClassServer server;
        switch (type) {
            case ActivityServers.SERVER_BLUETOOTH:
                server = new ClassServerBluetooth();
                break;
            case ActivityServers.SERVER_HTTP:
                server = new ClassServerHttp();
                break;
            case ActivityServers.SERVER_UBIDOTS:
                server = new ClassServerUbidots();
                break;
            default:
                server = new ClassServer();
                break;
        }
        server.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        server.type = type;
        server.name = columnString(cursor, "name", "");
        server.ipAddress = columnString(cursor, "ipAddress", "");
        server.portNumber = cursor.getInt(cursor.getColumnIndex("portNumber"));
        server.refreshTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        server.status = cursor.getInt(cursor.getColumnIndex("status"));
        server.connectionTimeOut = cursor.getLong(cursor.getColumnIndex("connectionTimeOut"));
        server.serverCheckDisconnectPin = cursor.getInt(cursor.getColumnIndex("serverCheckDisconnectPin"));
        server.serverCheckDisconnectCount = cursor.getLong(cursor.getColumnIndex("serverCheckDisconnectCount"));
        server.serverConnectionPin = cursor.getInt(cursor.getColumnIndex("serverConnectionPin"));
        server.serverConnectionValueConnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueConnect"));
        server.serverConnectionValueDisconnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueDisconnect"));
        server.allowUserMakeChanges = cursor.getInt(cursor.getColumnIndex("allowUserMakeChanges"));
        String labelList = columnString(cursor, "variableLabelList", "");
        if (PublicVoids.isJSONValid(labelList))
            server.mqttTopicsList = ClassMqttTopic.jsonStringToMqttVariableList(labelList);
        String extra = columnString(cursor, "serverExtra", "");
        switch (type) {
            case ActivityServers.SERVER_DEFAULT:
                server.virtuinoServerExtra = ClassVirtuinoServerExtra.getVirtuinoServerExtraFromJsonString(extra);
                break;
            case ActivityServers.SERVER_THINGSPEAK:
            case ActivityServers.SERVER_UBIDOTS:
                server.thingSpeakSettings = ClassThingspeakServerExtra.getThingspeakServerExtraFromJsonString(extra);
                break;
            case ActivityServers.SERVER_MQTT:
                server.mqttSettings = ClassMqttServerExtra.getMqttServerExtraFromJsonString(extra);
                break;
            case ActivityServers.SERVER_MODBUS:
                server.modbusSettings = ModbusClassServerExtra.getModbusServerExtraFromJsonString(extra);
                break;
            case ActivityServers.SERVER_HTTP:
                server.httpServerSettings = Ver6_ClassHttpServerBasicSettings.jsonStringToHttpServerSettings(extra);
                break;
            case ActivityServers.SERVER_BLUETOOTH:
                server.bluetoothServerExtra = ClassBluetoothServerExtra.getBluetoothServerExtraFromJsonString(extra);
                break;
        }
        return server;
    }

    /**
     * null when no server has this ID.
     */
    public ClassServer getOneServer(int serverID) {
        ClassServer server = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        if (cursor.moveToFirst()) server = servers_readServer(cursor);
        cursor.close();
        database.close();
        return server;
    }

    /**
     * serverListType is one of ClassSelectorPinCloud's SHOW_ constants: 0 all servers, 1 cloud
     * servers (ThingSpeak, Ubidots, MQTT), 2 all but Modbus, 3 Modbus only. Ordered by ID, so the
     * emulator (ID 1) comes first.
     */
    public ArrayList<ClassServer> getAllServers(int serverListType) {
        ArrayList<ClassServer> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM servers ORDER BY ID", null);
        if (cursor.moveToFirst()) {
            do {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                boolean add;
                switch (serverListType) {
                    case ClassSelectorPinCloud.SHOW_CLOUD_SERVERS:
                        add = type == ActivityServers.SERVER_THINGSPEAK || type == ActivityServers.SERVER_UBIDOTS || type == ActivityServers.SERVER_MQTT;
                        break;
                    case ClassSelectorPinCloud.SHOW_ALL_EXCEPT_MODBUS:
                        add = type != ActivityServers.SERVER_MODBUS;
                        break;
                    case ClassSelectorPinCloud.SHOW_MODBUS_ONLY:
                        add = type == ActivityServers.SERVER_MODBUS;
                        break;
                    default:
                        add = true;
                        break;
                }
                if (add) list.add(servers_readServer(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Stores the server with its M memory settings; a null list stores the 256 defaults. Returns
     * the new ID.
     */
    public long insertServer(ClassServer server, ArrayList<Class_M_memory_info> startMemoryList) {
        if (server == null) return 0;
        ContentValues values = servers_toValues(server);
        if (startMemoryList == null) startMemoryList = servers_defaultMemoryInfo(0);
        values.put("startMemory", ClassServer.startMemoryInfoJsonString(startMemoryList));
        values.put("retentiveMemory", "");
        return insertRow("servers", values);
    }

    public void updateServer(ClassServer server) {
        if (server == null) return;
        updateRow("servers", server.ID, servers_toValues(server));
    }

    public void deleteServer(int serverID) {
        deleteRow("servers", serverID);
    }

    /**
     * -1 when no server has this ID.
     */
    public int getServerType(int serverID) {
        int type = -1;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT type FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        if (cursor.moveToFirst()) type = cursor.getInt(0);
        cursor.close();
        database.close();
        return type;
    }

    public boolean hasModbusServer() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT ID FROM servers WHERE type=?", new String[]{String.valueOf(ActivityServers.SERVER_MODBUS)});
        boolean rValue = cursor.getCount() > 0;
        cursor.close();
        database.close();
        return rValue;
    }

    /**
     * The units of a Modbus server; an empty list for any other server.
     */
    public ArrayList<ModbusClassUnit> getModbusServerUnitList(int serverID) {
        ArrayList<ModbusClassUnit> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT serverExtra FROM servers WHERE ID=? AND type=?", new String[]{String.valueOf(serverID), String.valueOf(ActivityServers.SERVER_MODBUS)});
        if (cursor.moveToFirst()) {
            ModbusClassServerExtra extra = ModbusClassServerExtra.getModbusServerExtraFromJsonString(cursor.getString(0));
            if (extra.unitList != null) list = extra.unitList;
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * The connection pins of all servers that use one (serverConnectionPin >= 0).
     */
    public ArrayList<ClassServerConnectionPinData> getAllServersConnectionPinData() {
        ArrayList<ClassServerConnectionPinData> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT ID, serverConnectionPin, serverConnectionValueConnect, serverConnectionValueDisconnect FROM servers ORDER BY ID", null);
        if (cursor.moveToFirst()) {
            do {
                int pin = cursor.getInt(1);
                if (pin >= 0)
                    list.add(new ClassServerConnectionPinData(cursor.getInt(0), pin, cursor.getDouble(2), cursor.getDouble(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Stores the device a Bluetooth server was paired with in its serverExtra.
     */
    public void updateServerBluetoothUserSettings(int serverID, String deviceName, String macAddress) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT serverExtra FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        if (cursor.moveToFirst()) {
            ClassBluetoothServerExtra extra = ClassBluetoothServerExtra.getBluetoothServerExtraFromJsonString(cursor.getString(0));
            extra.deviceName = deviceName == null ? "" : deviceName;
            extra.macAddress = macAddress == null ? "" : macAddress;
            ContentValues values = new ContentValues();
            values.put("serverExtra", ClassBluetoothServerExtra.getBluetoothServerExtraFromAsJsonString(extra));
            database.update("servers", values, "ID=?", new String[]{String.valueOf(serverID)});
        }
        cursor.close();
        database.close();
    }

    /**
     * Writes the two server lock options into the project settings (columns disbleErrors and
     * hideEmulator of the settings table).
     */
    public void updateServerLockOptions(int disbleErrors, int hideEmulator) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("disbleErrors", disbleErrors);
        values.put("hideEmulator", hideEmulator);
        try {
            database.update("settings", values, null, null);
        } catch (SQLException e) {
        }
        database.close();
    }

    //------------------------------------------ M memory ------------------------------------------
    // The M memory settings of a server are kept in its startMemory column (JSON of
    // ClassServer.startMemoryInfoJsonString), the values of its retentive M memories in its
    // retentiveMemory column (JSON of ClassServer.retentiveMemoryJsonString).

    /**
     * The stored M memory settings, one per memory index; an unreadable column gives the defaults.
     * Every item's ID is the server ID, which the update methods use.
     */
    private static ArrayList<Class_M_memory_info> servers_readMemoryInfo(SQLiteDatabase database, int serverID) {
        ArrayList<Class_M_memory_info> list = servers_defaultMemoryInfo(serverID);
        Cursor cursor = database.rawQuery("SELECT startMemory FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        String jsonString = "";
        if (cursor.moveToFirst()) {
            if (!cursor.isNull(0)) jsonString = cursor.getString(0);
        }
        cursor.close();
        if (!PublicVoids.isJSONValid(jsonString)) return list;
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.optJSONObject(i);
                if (obj == null) continue;
                int memoryIndex = obj.optInt("ID", i);
                if (memoryIndex < 0 || memoryIndex >= list.size()) continue;
                Class_M_memory_info info = list.get(memoryIndex);
                info.nicName = obj.optString("name", info.nicName);
                info.type = obj.optInt("type", info.type);
                info.date = obj.optLong("date", info.date);
                info.value = obj.optDouble("value", info.value);
                info.text = obj.optString("text", info.text);
                info.retentive = obj.optInt("retentive", info.retentive);
                info.allowUser = obj.optInt("allowUser", info.allowUser);
                info.userIntro = obj.optString("userIntro", info.userIntro);
                info.limitDown = obj.optDouble("limitDown", info.limitDown);
                info.limitUP = obj.optDouble("limitUP", info.limitUP);
                info.step = obj.optDouble("step", info.step);
                info.digits = obj.optInt("digits", info.digits);
                info.maxChars = obj.optInt("maxChars", info.maxChars);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Replaces the given items (matched by ID = server ID and memoryIndex) in the stored lists.
     */
    private void servers_updateMemoryInfoItems(ArrayList<Class_M_memory_info> items) {
        if (items == null) return;
        ArrayList<Integer> serverIDs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Class_M_memory_info item = items.get(i);
            if (item != null && !serverIDs.contains(item.ID)) serverIDs.add(item.ID);
        }
        SQLiteDatabase database = this.getWritableDatabase();
        for (int s = 0; s < serverIDs.size(); s++) {
            int serverID = serverIDs.get(s);
            ArrayList<Class_M_memory_info> stored = servers_readMemoryInfo(database, serverID);
            for (int i = 0; i < items.size(); i++) {
                Class_M_memory_info item = items.get(i);
                if (item == null || item.ID != serverID) continue;
                if (item.memoryIndex >= 0 && item.memoryIndex < stored.size())
                    stored.set(item.memoryIndex, item);
            }
            ContentValues values = new ContentValues();
            values.put("startMemory", ClassServer.startMemoryInfoJsonString(stored));
            database.update("servers", values, "ID=?", new String[]{String.valueOf(serverID)});
        }
        database.close();
    }

    public ArrayList<Class_M_memory_info> getServer_M_memory(int serverID) {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Class_M_memory_info> list = servers_readMemoryInfo(database, serverID);
        database.close();
        return list;
    }

    public void updateServer_M_memory(Class_M_memory_info item) {
        ArrayList<Class_M_memory_info> items = new ArrayList<>();
        items.add(item);
        servers_updateMemoryInfoItems(items);
    }

    public void updateServer_M_memoryList(ArrayList<Class_M_memory_info> list) {
        servers_updateMemoryInfoItems(list);
    }

    /**
     * The M memory of a server at start: the start values, and for retentive memories the last
     * stored value. A retentive unit gets ID_ = serverID * internalMemorySize + index, which
     * updateServer_M_memory_part decodes.
     */
    public ClassValueUnit[] getServer_M_memoryStart(int serverID) {
        String startMemory = "";
        String retentiveMemory = "";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT startMemory, retentiveMemory FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        if (cursor.moveToFirst()) {
            if (!cursor.isNull(0)) startMemory = cursor.getString(0);
            if (!cursor.isNull(1)) retentiveMemory = cursor.getString(1);
        }
        cursor.close();
        database.close();

        ClassValueUnit[] units = ClassServer.jsonStringToMemoryValueUnitList(startMemory);
        ClassValueUnit[] saved = ClassServer.jsonStringToValueUnitList(retentiveMemory);
        for (int i = 0; i < units.length; i++) {
            if (units[i] == null) units[i] = new ClassValueUnit();
            units[i].memoryIndex = i;
            if (units[i].retentive != 1) continue;
            units[i].ID_ = serverID * ClassServer.internalMemorySize + i;
            if (i < saved.length && saved[i] != null && saved[i].date > 0) {
                units[i].value = saved[i].value;
                units[i].text = saved[i].text;
                units[i].date = saved[i].date;
            }
        }
        return units;
    }

    /**
     * Stores the value of one retentive M memory; ID_ as given by getServer_M_memoryStart.
     */
    public void updateServer_M_memory_part(int ID_, double value, String text) {
        if (ID_ < 0) return;
        int serverID = ID_ / ClassServer.internalMemorySize;
        int index = ID_ % ClassServer.internalMemorySize;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT retentiveMemory FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        if (cursor.moveToFirst()) {
            String retentiveMemory = cursor.isNull(0) ? "" : cursor.getString(0);
            ClassValueUnit[] saved = ClassServer.jsonStringToValueUnitList(retentiveMemory);
            for (int i = 0; i < saved.length; i++)
                if (saved[i] == null) saved[i] = new ClassValueUnit(0d, 0);
            if (index < saved.length) {
                saved[index].value = value;
                saved[index].text = text == null ? "" : text;
                saved[index].date = System.currentTimeMillis();
            }
            ContentValues values = new ContentValues();
            values.put("retentiveMemory", ClassServer.retentiveMemoryJsonString(saved));
            database.update("servers", values, "ID=?", new String[]{String.valueOf(serverID)});
        }
        cursor.close();
        database.close();
    }

    //------------------------------------------ project sensors ------------------------------------------

    /**
     * type -1 gives all sensors.
     */
    public ArrayList<ClassDeviceSensor> getAllProjectSensors(int type) {
        ArrayList<ClassDeviceSensor> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor;
        if (type == -1) cursor = database.rawQuery("SELECT type, enable FROM projectSensor ORDER BY type", null);
        else cursor = database.rawQuery("SELECT type, enable FROM projectSensor WHERE type=?", new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                list.add(new ClassDeviceSensor(cursor.getInt(0), cursor.getInt(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public void updateProjectSensor(int type, boolean enable) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("enable", enable ? 1 : 0);
        if (database.update("projectSensor", values, "type=?", new String[]{String.valueOf(type)}) == 0)
            database.insert("projectSensor", null, values);
        database.close();
    }

    //------------------------------------------ HTTP server variables ------------------------------------------

    private static ContentValues variables_toValues(Ver6_Variable variable) {
        ContentValues values = new ContentValues();
        values.put("type", variable.type);
        values.put("valueInput", variable.valueInput);
        values.put("inputState", variable.inputState);
        values.put("nickName", variable.nickName);
        values.put("info", variable.info);
        values.put("startingValue", variable.startingValue);
        values.put("rounding", variable.rounding);
        values.put("requestID_download", variable.requestID_download);
        values.put("responseTypeDownload", variable.responseTypeDownload);
        values.put("jsonValueLabelSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormJsonItemVariable(variable.jsonValueLabelSettings));
        values.put("jsonDateLabelSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormJsonItemVariable(variable.jsonDateLabelSettings));
        values.put("valuePrefixSuffixSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormTextItemVariable(variable.valuePrefixSuffixSettings));
        values.put("datePrefixSuffixSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormTextItemVariable(variable.datePrefixSuffixSettings));
        values.put("valueConverter", Ver6_ClassHttpServerBasicSettings.ValueConverterToJsonText(variable.valueConverter));
        values.put("filterList", Ver6_ClassHttpServerBasicSettings.filterListToJson(variable.filterList));
        values.put("script", Ver6_ClassHttpServerBasicSettings.ScriptToJsonText(variable.script));
        values.put("requestID_upload", variable.requestID_upload);
        values.put("responseTypeUpload", variable.responseTypeUpload);
        values.put("updatingValueConverter", Ver6_ClassHttpServerBasicSettings.ValueConverterToJsonText(variable.updatingValueConverter));
        values.put("updatingDateFormat", Ver6_ClassHttpServerBasicSettings.DateFormatSettingsToJsonText(variable.updatingDateFormat));
        return values;
    }

    private static Ver6_Variable variables_readVariable(Cursor cursor) {
        Ver6_Variable variable = new Ver6_Variable();
        variable.ID = cursor.getInt(cursor.getColumnIndex("variableIndex"));
        variable.memoryArea = cursor.getInt(cursor.getColumnIndex("memoryArea"));
        variable.type = cursor.getInt(cursor.getColumnIndex("type"));
        variable.valueInput = cursor.getInt(cursor.getColumnIndex("valueInput"));
        variable.inputState = cursor.getInt(cursor.getColumnIndex("inputState"));
        variable.nickName = columnString(cursor, "nickName", "");
        variable.info = columnString(cursor, "info", "");
        variable.startingValue = columnString(cursor, "startingValue", "");
        variable.lastValue = new Ver6_Variable.ClassValue(columnString(cursor, "lastValue", ""), cursor.getLong(cursor.getColumnIndex("lastValueDate")));
        variable.rounding = cursor.getInt(cursor.getColumnIndex("rounding"));
        variable.requestID_download = cursor.getInt(cursor.getColumnIndex("requestID_download"));
        variable.responseTypeDownload = cursor.getInt(cursor.getColumnIndex("responseTypeDownload"));
        variable.jsonValueLabelSettings = Ver6_ClassHttpServerBasicSettings.getJsonItemVariableFromJson(columnString(cursor, "jsonValueLabelSettings", ""));
        variable.jsonDateLabelSettings = Ver6_ClassHttpServerBasicSettings.getJsonItemVariableFromJson(columnString(cursor, "jsonDateLabelSettings", ""));
        variable.valuePrefixSuffixSettings = Ver6_ClassHttpServerBasicSettings.getTextItemVariableFromJson(columnString(cursor, "valuePrefixSuffixSettings", ""));
        variable.datePrefixSuffixSettings = Ver6_ClassHttpServerBasicSettings.getTextItemVariableFromJson(columnString(cursor, "datePrefixSuffixSettings", ""));
        variable.valueConverter = Ver6_ClassHttpServerBasicSettings.JsonTextToValueConverter(columnString(cursor, "valueConverter", ""));
        variable.filterList = Ver6_ClassHttpServerBasicSettings.JsonToFilterList(columnString(cursor, "filterList", ""));
        variable.script = Ver6_ClassHttpServerBasicSettings.JsonTextToScript(columnString(cursor, "script", ""));
        variable.requestID_upload = cursor.getInt(cursor.getColumnIndex("requestID_upload"));
        variable.responseTypeUpload = cursor.getInt(cursor.getColumnIndex("responseTypeUpload"));
        variable.updatingValueConverter = Ver6_ClassHttpServerBasicSettings.JsonTextToValueConverter(columnString(cursor, "updatingValueConverter", ""));
        variable.updatingDateFormat = Ver6_ClassHttpServerBasicSettings.JsonTextToDateFormatSettings(columnString(cursor, "updatingDateFormat", ""));
        return variable;
    }

    /**
     * Stores count new variables (index 0 to count-1) of one memory area of an HTTP server,
     * replacing any the server had in that area.
     */
    public void createVariableTable(int serverID, int memoryArea, int count) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("httpVariable", "serverID=? AND memoryArea=?", new String[]{String.valueOf(serverID), String.valueOf(memoryArea)});
            for (int i = 0; i < count; i++) {
                Ver6_Variable variable = new Ver6_Variable();
                variable.ID = i;
                variable.memoryArea = memoryArea;
                ContentValues values = variables_toValues(variable);
                values.put("serverID", serverID);
                values.put("memoryArea", memoryArea);
                values.put("variableIndex", i);
                values.put("lastValue", variable.lastValue.value);
                values.put("lastValueDate", variable.lastValue.date);
                database.insert("httpVariable", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * requestID_download 0 gives all variables of the area, otherwise those read from that
     * request.
     */
    public ArrayList<Ver6_Variable> getAllVariables(int serverID, int memoryArea, int requestID_download) {
        ArrayList<Ver6_Variable> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor;
        if (requestID_download == 0)
            cursor = database.rawQuery("SELECT * FROM httpVariable WHERE serverID=? AND memoryArea=? ORDER BY variableIndex",
                    new String[]{String.valueOf(serverID), String.valueOf(memoryArea)});
        else
            cursor = database.rawQuery("SELECT * FROM httpVariable WHERE serverID=? AND memoryArea=? AND requestID_download=? ORDER BY variableIndex",
                    new String[]{String.valueOf(serverID), String.valueOf(memoryArea), String.valueOf(requestID_download)});
        if (cursor.moveToFirst()) {
            do {
                list.add(variables_readVariable(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * The M memory of an HTTP server at start: each M variable's last stored value, or its
     * starting value when none was stored.
     */
    public ClassValueUnit[] getAllVariables_starting_M(int serverID) {
        ClassValueUnit[] units = new ClassValueUnit[ClassServer.internalMemorySize];
        for (int i = 0; i < units.length; i++) {
            units[i] = new ClassValueUnit();
            units[i].memoryIndex = i;
        }
        ArrayList<Ver6_Variable> list = getAllVariables(serverID, MEMORY_AREA_M, 0);
        for (int i = 0; i < list.size(); i++) {
            Ver6_Variable variable = list.get(i);
            if (variable.ID < 0 || variable.ID >= units.length) continue;
            String text = variable.startingValue;
            long date = 0;
            if (variable.lastValue.date > 0) {
                text = variable.lastValue.value;
                date = variable.lastValue.date;
            }
            if (text == null || text.length() == 0) continue;
            ClassValueUnit unit = units[variable.ID];
            unit.text = text;
            unit.date = date;
            try {
                unit.value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                unit.value = 1.65656e-10;
            }
        }
        return units;
    }

    /**
     * A variable not stored comes back with its defaults.
     */
    public Ver6_Variable getOneVariable(int serverID, int variableID, int memoryArea) {
        Ver6_Variable variable = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM httpVariable WHERE serverID=? AND memoryArea=? AND variableIndex=?",
                new String[]{String.valueOf(serverID), String.valueOf(memoryArea), String.valueOf(variableID)});
        if (cursor.moveToFirst()) variable = variables_readVariable(cursor);
        cursor.close();
        database.close();
        if (variable == null) {
            variable = new Ver6_Variable();
            variable.ID = variableID;
            variable.memoryArea = memoryArea;
        }
        return variable;
    }

    /**
     * The upload request of the V variable with this index, 0 when it has none.
     */
    public int getOneVariableUploadID(int serverID, int variableIndex) {
        int upID = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT requestID_upload FROM httpVariable WHERE serverID=? AND memoryArea=? AND variableIndex=?",
                new String[]{String.valueOf(serverID), String.valueOf(MEMORY_AREA_V), String.valueOf(variableIndex)});
        if (cursor.moveToFirst()) upID = cursor.getInt(0);
        cursor.close();
        database.close();
        return upID;
    }

    /**
     * Stores the settings of the variable (memoryArea and index = variable.ID). The last value is
     * left as it is; updateVariableLastValue writes it.
     */
    public void updateVariable(int serverID, Ver6_Variable variable) {
        if (variable == null) return;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = variables_toValues(variable);
        int rows = database.update("httpVariable", values, "serverID=? AND memoryArea=? AND variableIndex=?",
                new String[]{String.valueOf(serverID), String.valueOf(variable.memoryArea), String.valueOf(variable.ID)});
        if (rows == 0) {
            values.put("serverID", serverID);
            values.put("memoryArea", variable.memoryArea);
            values.put("variableIndex", variable.ID);
            values.put("lastValue", variable.lastValue.value);
            values.put("lastValueDate", variable.lastValue.date);
            database.insert("httpVariable", null, values);
        }
        database.close();
    }

    public void updateVariableLastValue(int serverID, int variableIndex, int memoryArea, Ver6_Variable.ClassValue lastValue) {
        if (lastValue == null) return;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastValue", lastValue.value);
        values.put("lastValueDate", lastValue.date);
        database.update("httpVariable", values, "serverID=? AND memoryArea=? AND variableIndex=?",
                new String[]{String.valueOf(serverID), String.valueOf(memoryArea), String.valueOf(variableIndex)});
        database.close();
    }

    /**
     * Like updateVariableLastValue, but only when the stored last value is older.
     */
    public void updateVariableValueIfNewer(int serverID, int variableIndex, int memoryArea, Ver6_Variable.ClassValue lastValue) {
        if (lastValue == null) return;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastValue", lastValue.value);
        values.put("lastValueDate", lastValue.date);
        database.update("httpVariable", values, "serverID=? AND memoryArea=? AND variableIndex=? AND (lastValueDate IS NULL OR lastValueDate<?)",
                new String[]{String.valueOf(serverID), String.valueOf(memoryArea), String.valueOf(variableIndex), String.valueOf(lastValue.date)});
        database.close();
    }

    public void deleteAllServerVariables(int serverID) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("httpVariable", "serverID=?", new String[]{String.valueOf(serverID)});
        database.close();
    }

    //------------------------------------------ HTTP server requests ------------------------------------------
    // A request is stored as the JSON of RequestProperties.RequestPropertiesToJson; the row ID and
    // serverID columns are the ones that count.

    private static RequestProperties requests_readRequest(Cursor cursor) {
        RequestProperties request = RequestProperties.JsonToRequestProperties(columnString(cursor, "request", ""));
        request.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        request.serverID = cursor.getInt(cursor.getColumnIndex("serverID"));
        // intervalText holds seconds
        try {
            double seconds = Double.parseDouble(request.intervalText.trim());
            if (seconds > 0) request.intervalMillis = (long) (seconds * 1000);
        } catch (Exception e) {
        }
        return request;
    }

    private static ContentValues requests_toValues(RequestProperties request) {
        ContentValues values = new ContentValues();
        values.put("serverID", request.serverID);
        values.put("autoSend", request.autoSend ? 1 : 0);
        values.put("request", RequestProperties.RequestPropertiesToJson(request));
        return values;
    }

    private ArrayList<RequestProperties> requests_getList(String selectQuery, String[] args) {
        ArrayList<RequestProperties> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do {
                list.add(requests_readRequest(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public ArrayList<RequestProperties> getAllRequests(int serverID) {
        return requests_getList("SELECT * FROM httpRequest WHERE serverID=? ORDER BY ID", new String[]{String.valueOf(serverID)});
    }

    /**
     * The requests of the server that are sent periodically (autoSend).
     */
    public ArrayList<RequestProperties> getAllRequestsAuto(int serverID) {
        return requests_getList("SELECT * FROM httpRequest WHERE serverID=? AND autoSend=? ORDER BY ID", new String[]{String.valueOf(serverID), "1"});
    }

    /**
     * A request not stored comes back with its defaults (ID 0).
     */
    public RequestProperties getOneRequest(int requestID) {
        ArrayList<RequestProperties> list = requests_getList("SELECT * FROM httpRequest WHERE ID=?", new String[]{String.valueOf(requestID)});
        if (list.size() > 0) return list.get(0);
        return new RequestProperties();
    }

    public long insertRequest(RequestProperties request) {
        if (request == null) return 0;
        return insertRow("httpRequest", requests_toValues(request));
    }

    public void updateRequest(RequestProperties request) {
        if (request == null) return;
        updateRow("httpRequest", request.ID, requests_toValues(request));
    }

    public void deleteRequest(int requestID) {
        deleteRow("httpRequest", requestID);
    }

    public void deleteAllServerRequests(int serverID) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("httpRequest", "serverID=?", new String[]{String.valueOf(serverID)});
        database.close();
    }

    //------------------------------------------ RECORDS: tables ------------------------------------------

    /**
     * Columns of the one-row settings table (besides ID). The first ten are the ones that
     * ClassDatabaseConverterVer6 reads or adds to the settings table of an older project; the
     * SQL defaults are the defaults of the getters below. A settings table that lacks a column
     * (a project of an older version) gets it added before it is read or written.
     */
    static final String[] RECORDS_SETTINGS_COLUMNS = {
            "disableTabLineState int DEFAULT 1",    // the tab line state (1 shown); convertSettings stores it inverted from the older version
            "panelsServer int DEFAULT 1",
            "panelsPinMode int DEFAULT -1",
            "registerFormat int DEFAULT 0",
            "tabLineState int DEFAULT 0",
            "connectionBarState int DEFAULT 1",
            "filePefix TEXT DEFAULT ''",
            "generalSendStateSMS int DEFAULT 0",
            "generalReceiveStateSMS int DEFAULT 0",
            "panelsPin int DEFAULT 0",
            "panelsHudMode int DEFAULT 0",
            "generalSendStateCalls int DEFAULT 0",
            "generalSendStateEmail int DEFAULT 0",
            "gridSize int DEFAULT 20",
            "orientation int DEFAULT -1",
            "screenWidth int DEFAULT 0",
            "screenHeight int DEFAULT 0",
            "keepScreenON int DEFAULT 1",
            "autoConnectOnStartup int DEFAULT 0",
            "communicationAttempts int DEFAULT 4",
            "moreReserved1 int DEFAULT 4",
            "moreReserved2 int DEFAULT 0",
            "dvMemorySize int DEFAULT 32",
            "vMemorySize int DEFAULT 32",
            "lockDisableSMS int DEFAULT 0",
            "lockDisableAlarm int DEFAULT 0",
            "lockDisableEmail int DEFAULT 0",
            "lockDisbleErrors int DEFAULT 0",
            "lockDisableServerChanges int DEFAULT 0",
            "lockHideEmulator int DEFAULT 0",
            "lockDisableServerDisconnect int DEFAULT 0",
            "lockDisableSave int DEFAULT 0",
            "lockDisableNewLoad int DEFAULT 0",
            "lockHideServers int DEFAULT 0",
            "lockReserved int DEFAULT 0",
            "alarmState int DEFAULT 0",
            "alarmMute int DEFAULT 0",
            "alarmMaxDuration int DEFAULT 600000",
            "emailAccount TEXT DEFAULT ''",
            "emailPassword TEXT DEFAULT ''",
            "emailReserved TEXT DEFAULT ''",
            "projectTitle TEXT DEFAULT ''",
            "creatorName TEXT DEFAULT ''",
            "creatorInfo TEXT DEFAULT ''",
            "createSortcut int DEFAULT 0",
            "appName TEXT",
            "projectName TEXT DEFAULT ''",
            "appImage blob",
            "welcomeMessage TEXT DEFAULT ''",
            "splashImage blob"
    };

    static String records_createSettingsTable() {
        StringBuilder query = new StringBuilder("CREATE TABLE settings (ID INTEGER PRIMARY KEY");
        for (int i = 0; i < RECORDS_SETTINGS_COLUMNS.length; i++) query.append(", ").append(RECORDS_SETTINGS_COLUMNS[i]);
        query.append(")");
        return query.toString();
    }

    static final String[] TABLES_RECORDS = {
            records_createSettingsTable(),
            // the next seven statements are ClassDatabaseConverterVer6's
            "CREATE TABLE panel ( ID INTEGER PRIMARY KEY, name TEXT, " +
                    "backgroundID int, " +
                    "refreshState int, " +
                    "panelOrder int DEFAULT 0," +
                    "backgroudType int, " +
                    "repeatState int, " +
                    "backgroundColor int, " +
                    "clonable int, " +
                    " hidden int, " +
                    "description TEXT," +
                    " clonableServerID int, " +
                    "deleteByUser int, " +
                    "image blob)",
            "CREATE TABLE twitterSettings (ID INTEGER PRIMARY KEY, generalSendTwitterState int, generalReceiveTwitterState int," +
                    "consumerKey TEXT DEFAULT '', consumerKeySecret TEXT DEFAULT '', accessToken TEXT DEFAULT '', accessTokenSecret TEXT DEFAULT '',friendlyName TEXT DEFAULT ''," +
                    "lockState int DEFAULT 0)",
            "CREATE TABLE twitterUserSettings (ID INTEGER PRIMARY KEY, twitterName TEXT, userName TEXT, receiveState  int, sendState int)",
            "CREATE TABLE imageWidgetImage (ID INTEGER PRIMARY KEY, image blob)",
            "CREATE TABLE ledImages (ID INTEGER PRIMARY KEY," +
                    "image1 blob," +
                    "image2 blob," +
                    "image3 blob," +
                    "image4 blob, " +
                    "image5 blob, " +
                    "image6 blob, " +
                    "image7 blob" +
                    ")",
            "CREATE TABLE buttonImages (ID INTEGER PRIMARY KEY," +
                    "image1 blob," +
                    "image2 blob," +
                    "image3 blob," +
                    "image4 blob, " +
                    "image5 blob" +
                    ")",
            "CREATE TABLE smsItem ( ID INTEGER PRIMARY KEY, phoneNumber TEXT, smsText TEXT, date long, state int, attempts int,status int, ioID int, info TEXT)",
            "CREATE TABLE smsInfo ( ID INTEGER PRIMARY KEY, phoneNumber TEXT, smsText TEXT, date long, state int, attempts int,status int, ioID int)",
            // no converter statement for these
            "CREATE TABLE menuItem (ID INTEGER PRIMARY KEY, menuID int, visibleState int)",
            "CREATE TABLE password (ID INTEGER PRIMARY KEY, password TEXT, level int, reserved1 int, reserved2 int)",
            "CREATE TABLE people (ID INTEGER PRIMARY KEY, number TEXT, name TEXT, receive int, send int, receiveCalls int)",
            "CREATE TABLE emailUser (ID INTEGER PRIMARY KEY, email TEXT, name TEXT, receive int, send int)",
            "CREATE TABLE email (ID INTEGER PRIMARY KEY, name TEXT, message TEXT, compareState int, value1 real, value2 real, delay int, onOffStatus int, onConnectDisable int, allowUserChangeValue int, allowUserChangeOnOff int)",
            "CREATE TABLE emailInfo (ID INTEGER PRIMARY KEY, message TEXT, date int, status int)",
            "CREATE TABLE sound (ID INTEGER PRIMARY KEY, description TEXT, sound blob)"
    };

    /**
     * The default rows of a new project (call from onCreate, not for an external file): one panel,
     * since a project needs at least one.
     */
    private void records_insertDefaultRows(SQLiteDatabase database) {
        ClassPanel panel = new ClassPanel(-1, "Panel 1", 0, 0, 0, 0, Color.parseColor("#000000"), 0, 0, 0, 0, null);
        database.insert("panel", null, records_panelValues(panel));
    }

    //------------------------------------------ shared helpers: a column by name, its default when the column is missing or NULL ------------------------------------------

    private static int columnInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return defaultValue;
        return cursor.getInt(index);
    }

    private static long columnLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return defaultValue;
        return cursor.getLong(index);
    }

    private static double columnDouble(Cursor cursor, String column, double defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return defaultValue;
        return cursor.getDouble(index);
    }

    private static String columnString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return defaultValue;
        return cursor.getString(index);
    }

    private static byte[] columnBlob(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return null;
        return cursor.getBlob(index);
    }

    private static int records_int(ContentValues values, String key, int defaultValue) {
        Integer value = values.getAsInteger(key);
        if (value == null) return defaultValue;
        return value;
    }

    private static long records_long(ContentValues values, String key, long defaultValue) {
        Long value = values.getAsLong(key);
        if (value == null) return defaultValue;
        return value;
    }

    private static String records_string(ContentValues values, String key, String defaultValue) {
        if (values.get(key) == null) return defaultValue;
        return values.getAsString(key);
    }

    private static Bitmap records_bitmap(ContentValues values, String key) {
        Object value = values.get(key);
        if (!(value instanceof byte[])) return null;
        return PublicVoids.getImage((byte[]) value);
    }

    /**
     * Adds to the settings table every column of RECORDS_SETTINGS_COLUMNS that it lacks, or
     * creates the table when the file has none.
     */
    private static void records_fixSettingsColumns(SQLiteDatabase database) {
        try {
            ArrayList<String> names = new ArrayList<>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(settings)", null);
            if (cursor.moveToFirst()) {
                do {
                    names.add(cursor.getString(cursor.getColumnIndex("name")));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (names.size() == 0) {
                database.execSQL(records_createSettingsTable());
                return;
            }
            for (int i = 0; i < RECORDS_SETTINGS_COLUMNS.length; i++) {
                String column = RECORDS_SETTINGS_COLUMNS[i];
                String name = column.substring(0, column.indexOf(' '));
                if (!names.contains(name)) database.execSQL("ALTER TABLE settings ADD COLUMN " + column);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * The given columns of the first row of a one-row table; empty when the table has no row.
     */
    private static ContentValues records_readFirstRow(SQLiteDatabase database, String table, String[] columns) {
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, null, null, null, null, "ID", "1");
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            values.put(name, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values.put(name, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            values.put(name, cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            values.put(name, cursor.getBlob(i));
                            break;
                    }
                }
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        if (cursor != null) cursor.close();
        return values;
    }

    /**
     * Writes the values into the first row of a one-row table, inserting the row when there is
     * none. Returns the number of rows written (0 or 1).
     */
    private static int records_writeFirstRow(SQLiteDatabase database, String table, ContentValues values) {
        int rows = 0;
        try {
            long id = -1;
            Cursor cursor = database.query(table, new String[]{"ID"}, null, null, null, null, "ID", "1");
            if (cursor.moveToFirst()) id = cursor.getLong(0);
            cursor.close();
            if (id >= 0) rows = database.update(table, values, "ID=?", new String[]{String.valueOf(id)});
            else if (database.insert(table, null, values) > 0) rows = 1;
        } catch (SQLException e) {
        }
        return rows;
    }

    private ContentValues records_getSettings(String... columns) {
        SQLiteDatabase database = this.getWritableDatabase();
        records_fixSettingsColumns(database);
        ContentValues values = records_readFirstRow(database, "settings", columns);
        database.close();
        return values;
    }

    private int records_updateSettings(ContentValues values) {
        SQLiteDatabase database = this.getWritableDatabase();
        records_fixSettingsColumns(database);
        int rows = records_writeFirstRow(database, "settings", values);
        database.close();
        return rows;
    }

    private int records_getSettingsInt(String column, int defaultValue) {
        return records_int(records_getSettings(column), column, defaultValue);
    }

    private int records_updateSettingsInt(String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return records_updateSettings(values);
    }

    private ContentValues records_getTwitterSettings(String... columns) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues values = records_readFirstRow(database, "twitterSettings", columns);
        database.close();
        return values;
    }

    private void records_updateTwitterSettings(ContentValues values) {
        SQLiteDatabase database = this.getWritableDatabase();
        records_writeFirstRow(database, "twitterSettings", values);
        database.close();
    }

    /**
     * Reads the rows of a query with a row reader; an error leaves the rows read so far.
     */
    private interface records_RowReader<T> {
        T read(Cursor cursor);
    }

    private <T> ArrayList<T> records_getList(String selectQuery, String[] args, records_RowReader<T> reader) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, args);
            if (cursor.moveToFirst()) {
                do {
                    list.add(reader.read(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        if (cursor != null) cursor.close();
        database.close();
        return list;
    }

    private void records_deleteAll(String table) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(table, null, null);
        database.close();
    }

    //------------------------------------------ PANELS ------------------------------------------

    private static ContentValues records_panelValues(ClassPanel panel) {
        ContentValues values = new ContentValues();
        values.put("name", panel.name);
        values.put("backgroundID", panel.backgroundID);
        values.put("refreshState", panel.refreshState);
        values.put("panelOrder", panel.panelOrder);
        values.put("backgroudType", panel.backgroudType);
        values.put("repeatState", panel.repeatState);
        values.put("backgroundColor", panel.backgroundColor);
        values.put("clonable", panel.clonable);
        values.put("hidden", panel.hiddenState);
        values.put("description", "");
        values.put("clonableServerID", panel.clonableServerID);
        values.put("deleteByUser", panel.deleteByUser);
        values.put("image", PublicVoids.getBitmapAsByteArray(panel.image, megabyte));
        return values;
    }

    private static ClassPanel records_panelFromCursor(Cursor cursor) {
        ClassPanel panel = new ClassPanel();
        panel.ID = columnInt(cursor, "ID", -1);
        panel.name = columnString(cursor, "name", "");
        panel.backgroundID = columnInt(cursor, "backgroundID", 0);
        panel.refreshState = columnInt(cursor, "refreshState", 0);
        panel.panelOrder = columnInt(cursor, "panelOrder", 0);
        panel.backgroudType = columnInt(cursor, "backgroudType", 0);
        panel.repeatState = columnInt(cursor, "repeatState", 0);
        panel.backgroundColor = columnInt(cursor, "backgroundColor", 0);
        panel.clonable = columnInt(cursor, "clonable", 0);
        panel.hiddenState = columnInt(cursor, "hidden", 0);
        panel.clonableServerID = columnInt(cursor, "clonableServerID", 0);
        panel.deleteByUser = columnInt(cursor, "deleteByUser", 0);
        try {
            panel.image = PublicVoids.getImage(columnBlob(cursor, "image"));
        } catch (Exception e) {
            panel.image = null;
        }
        return panel;
    }

    /**
     * All panels in their order (panelOrder, then ID).
     */
    public ArrayList<ClassPanel> getAllPanels() {
        return records_getList("SELECT * FROM panel ORDER BY panelOrder, ID", null, new records_RowReader<ClassPanel>() {
            public ClassPanel read(Cursor cursor) {
                return records_panelFromCursor(cursor);
            }
        });
    }

    /**
     * Returns the new panel ID (-1 when the insert fails).
     */
    public long insertPanel(ClassPanel panel) {
        if (panel == null) return 0;
        return insertRow("panel", records_panelValues(panel));
    }

    public void updatePanel(ClassPanel panel) {
        if (panel == null) return;
        updateRow("panel", panel.ID, records_panelValues(panel));
    }

    /**
     * Deletes the panel row only; the panel's widgets are deleted by their views.
     */
    public void deletePanel(int panelID) {
        deleteRow("panel", panelID);
    }

    /**
     * Stores each panel's list position as its panelOrder (and sets panelOrder in the objects).
     */
    public void updatePanelsOrder(ArrayList<ClassPanel> panels) {
        if (panels == null) return;
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < panels.size(); i++) {
                ClassPanel panel = panels.get(i);
                panel.panelOrder = i;
                ContentValues values = new ContentValues();
                values.put("panelOrder", i);
                database.update("panel", values, "ID=?", new String[]{String.valueOf(panel.ID)});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * The pin that receives the selected panel's ID, and the HUD mode. valueOld is a run-time
     * value and is not stored.
     */
    public ClassPanelPinSettings getPanelPinSettings() {
        ContentValues values = records_getSettings("panelsServer", "panelsPinMode", "panelsPin", "panelsHudMode");
        return new ClassPanelPinSettings(records_int(values, "panelsServer", 1), records_int(values, "panelsPinMode", -1),
                records_int(values, "panelsPin", 0), records_int(values, "panelsHudMode", 0), 0);
    }

    public void updatePanelsPinSettings(ClassPanelPinSettings settings) {
        if (settings == null) return;
        ContentValues values = new ContentValues();
        values.put("panelsServer", settings.serverID);
        values.put("panelsPinMode", settings.pinMode);
        values.put("panelsPin", settings.pin);
        values.put("panelsHudMode", settings.hudMode);
        records_updateSettings(values);
    }

    //------------------------------------------ PROJECT SETTINGS ------------------------------------------

    public ClassAppSettings getAppSettings() {
        String appName = "";
        try {
            appName = context.getResources().getString(R.string.app_name);
        } catch (Exception e) {
        }
        ContentValues values = records_getSettings("createSortcut", "appName", "projectName", "appImage", "welcomeMessage");
        Bitmap appImage = records_bitmap(values, "appImage");
        if (appImage == null) appImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        return new ClassAppSettings(records_int(values, "createSortcut", 0), records_string(values, "appName", appName),
                records_string(values, "projectName", ""), appImage, records_string(values, "welcomeMessage", ""));
    }

    public void updateAppSettings(ClassAppSettings appSettings) {
        if (appSettings == null) return;
        ContentValues values = new ContentValues();
        values.put("createSortcut", appSettings.createSortcut);
        values.put("appName", appSettings.appName);
        values.put("projectName", appSettings.projectName);
        values.put("appImage", PublicVoids.getBitmapAsByteArray(appSettings.appImage, megabyte));
        values.put("welcomeMessage", appSettings.welcomeMessage);
        records_updateSettings(values);
    }

    public ClassCreatorSettings getCreatorSettings() {
        ContentValues values = records_getSettings("projectTitle", "creatorName", "creatorInfo");
        ClassCreatorSettings creatorSettings = new ClassCreatorSettings();
        creatorSettings.projectTitle = records_string(values, "projectTitle", "");
        creatorSettings.creatorName = records_string(values, "creatorName", "");
        creatorSettings.creatorInfo = records_string(values, "creatorInfo", "");
        return creatorSettings;
    }

    public void updateCreatorSettings(ClassCreatorSettings creatorSettings) {
        if (creatorSettings == null) return;
        ContentValues values = new ContentValues();
        values.put("projectTitle", creatorSettings.projectTitle);
        values.put("creatorName", creatorSettings.creatorName);
        values.put("creatorInfo", creatorSettings.creatorInfo);
        records_updateSettings(values);
    }

    public ClassUserSettings getUserSettings() {
        ContentValues values = records_getSettings("keepScreenON", "autoConnectOnStartup");
        return new ClassUserSettings(records_int(values, "keepScreenON", 1), records_int(values, "autoConnectOnStartup", 0));
    }

    public void updateUserSettings(ClassUserSettings userSettings) {
        if (userSettings == null) return;
        ContentValues values = new ContentValues();
        values.put("keepScreenON", userSettings.keepScreenON);
        values.put("autoConnectOnStartup", userSettings.autoConnectOnStartup);
        records_updateSettings(values);
    }

    public ClassMoreSettings getMoreSettings() {
        ContentValues values = records_getSettings("communicationAttempts", "moreReserved1", "moreReserved2", "dvMemorySize", "vMemorySize");
        return new ClassMoreSettings(records_int(values, "communicationAttempts", 4), records_int(values, "moreReserved1", 4),
                records_int(values, "moreReserved2", 0), records_int(values, "dvMemorySize", 32), records_int(values, "vMemorySize", 32));
    }

    public ClassLockOptions getLockOptions() {
        ContentValues values = records_getSettings("lockDisableSMS", "lockDisableAlarm", "lockDisableEmail", "lockDisbleErrors",
                "lockDisableServerChanges", "lockHideEmulator", "lockDisableServerDisconnect", "lockDisableSave", "lockDisableNewLoad",
                "lockHideServers", "lockReserved");
        return new ClassLockOptions(records_int(values, "lockDisableSMS", 0), records_int(values, "lockDisableAlarm", 0),
                records_int(values, "lockDisableEmail", 0), records_int(values, "lockDisbleErrors", 0),
                records_int(values, "lockDisableServerChanges", 0), records_int(values, "lockHideEmulator", 0),
                records_int(values, "lockDisableServerDisconnect", 0), records_int(values, "lockDisableSave", 0),
                records_int(values, "lockDisableNewLoad", 0), records_int(values, "lockHideServers", 0), records_int(values, "lockReserved", 0));
    }

    public void updateLockOptionAlarm(int state) {
        records_updateSettingsInt("lockDisableAlarm", state);
    }

    public void updateLockOptionsDisableServerDisconnect(int state) {
        records_updateSettingsInt("lockDisableServerDisconnect", state);
    }

    public void updateLockOptionsHideServerSettings(int state) {
        records_updateSettingsInt("lockHideServers", state);
    }

    public ClassAlarmSettings getAlarmSettings() {
        ContentValues values = records_getSettings("alarmState", "alarmMute", "alarmMaxDuration");
        return new ClassAlarmSettings(records_int(values, "alarmState", 0), records_int(values, "alarmMute", 0), records_long(values, "alarmMaxDuration", 600000L));
    }

    public void updateAlarmSettings(ClassAlarmSettings alarmSettings) {
        if (alarmSettings == null) return;
        ContentValues values = new ContentValues();
        values.put("alarmState", alarmSettings.alarmState);
        values.put("alarmMute", alarmSettings.alarmMute);
        values.put("alarmMaxDuration", alarmSettings.alarmMaxDuration);
        records_updateSettings(values);
    }

    public ClassEmailUserSettings getEmailUserSettings() {
        ContentValues values = records_getSettings("emailAccount", "emailPassword", "emailReserved");
        return new ClassEmailUserSettings(records_string(values, "emailAccount", ""), records_string(values, "emailPassword", ""), records_string(values, "emailReserved", ""));
    }

    public void updateEmailUserSettings(ClassEmailUserSettings settings) {
        if (settings == null) return;
        ContentValues values = new ContentValues();
        values.put("emailAccount", settings.emailAccount);
        values.put("emailPassword", settings.emailPassword);
        values.put("emailReserved", settings.reserved);
        records_updateSettings(values);
    }

    public ClassTwitterSettings getTwitterSettings() {
        ContentValues values = records_getTwitterSettings("consumerKey", "consumerKeySecret", "accessToken", "accessTokenSecret");
        return new ClassTwitterSettings(records_string(values, "consumerKey", ""), records_string(values, "consumerKeySecret", ""),
                records_string(values, "accessToken", ""), records_string(values, "accessTokenSecret", ""));
    }

    public void updateTwitterSettings(ClassTwitterSettings settings) {
        if (settings == null) return;
        ContentValues values = new ContentValues();
        values.put("consumerKey", settings.consumerApiKey);
        values.put("consumerKeySecret", settings.consumerApiSecretKey);
        values.put("accessToken", settings.accessToken);
        values.put("accessTokenSecret", settings.accessTokenSecret);
        records_updateTwitterSettings(values);
    }

    public int getGridSize() {
        return records_getSettingsInt("gridSize", 20);
    }

    public void updateGridSize(int gridSize) {
        records_updateSettingsInt("gridSize", gridSize);
    }

    /**
     * An ActivityInfo orientation constant, or the stored codes the callers use (-2 sensor);
     * -1 (unspecified) when none is stored.
     */
    public int getOrientation() {
        return records_getSettingsInt("orientation", -1);
    }

    public void updateOrientation(int orientation) {
        records_updateSettingsInt("orientation", orientation);
    }

    /**
     * The screen width stored with the project, 0 when none.
     */
    public int getScreenSizeDX() {
        return records_getSettingsInt("screenWidth", 0);
    }

    /**
     * Returns the number of rows written (1, or 0 on failure).
     */
    public int updateScreenSize(int width, int height) {
        ContentValues values = new ContentValues();
        values.put("screenWidth", width);
        values.put("screenHeight", height);
        return records_updateSettings(values);
    }

    public int getConnectionbarState() {
        return records_getSettingsInt("connectionBarState", 1);
    }

    public void updateConnectionBarState(int state) {
        records_updateSettingsInt("connectionBarState", state);
    }

    /**
     * 1 when the tab line is shown. Stored in disableTabLineState, where
     * ClassDatabaseConverterVer6.convertSettings leaves the (inverted) state of an older project.
     */
    public int getTabLineState() {
        return records_getSettingsInt("disableTabLineState", 1);
    }

    public void updateTabLineState(int state) {
        records_updateSettingsInt("disableTabLineState", state);
    }

    /**
     * The stored splash image, or the default logo when none is stored.
     */
    public Bitmap getSplashImage() {
        Bitmap image = records_bitmap(records_getSettings("splashImage"), "splashImage");
        if (image == null) {
            try {
                image = BitmapFactory.decodeResource(context.getResources(), R.drawable.virtuino_logo_1280_viewer);
            } catch (Exception e) {
            }
        }
        return image;
    }

    public void updateSplashImage(Bitmap image) {
        ContentValues values = new ContentValues();
        values.put("splashImage", PublicVoids.getBitmapAsByteArray(image, megabyte));
        records_updateSettings(values);
    }

    /**
     * 0 visible, 1 hidden; 0 for an item never changed.
     */
    public int getMenuItemState(int menuID) {
        int state = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT visibleState FROM menuItem WHERE menuID=?", new String[]{String.valueOf(menuID)});
            if (cursor.moveToFirst()) state = cursor.getInt(0);
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return state;
    }

    public void updateMenuItemState(int menuID, int visibleState) {
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("visibleState", visibleState);
            if (database.update("menuItem", values, "menuID=?", new String[]{String.valueOf(menuID)}) == 0) {
                values.put("menuID", menuID);
                database.insert("menuItem", null, values);
            }
        } catch (SQLException e) {
        }
        database.close();
    }

    public boolean getEmailGeneralSendState() {
        return records_getSettingsInt("generalSendStateEmail", 0) == 1;
    }

    public void updateEmailGeneralSendState(boolean state) {
        records_updateSettingsInt("generalSendStateEmail", state ? 1 : 0);
    }

    public boolean getSmsSendState() {
        return records_getSettingsInt("generalSendStateSMS", 0) == 1;
    }

    public void updateSmsSendState(int state) {
        records_updateSettingsInt("generalSendStateSMS", state);
    }

    public boolean getCallsSendState() {
        return records_getSettingsInt("generalSendStateCalls", 0) == 1;
    }

    public void updateCallsSendState(int state) {
        records_updateSettingsInt("generalSendStateCalls", state);
    }

    public boolean getTwitterSendState() {
        return records_int(records_getTwitterSettings("generalSendTwitterState"), "generalSendTwitterState", 0) == 1;
    }

    public void updateTwitterSendState(int state) {
        ContentValues values = new ContentValues();
        values.put("generalSendTwitterState", state);
        records_updateTwitterSettings(values);
    }

    public boolean getTwitterReceiveState() {
        return records_int(records_getTwitterSettings("generalReceiveTwitterState"), "generalReceiveTwitterState", 0) == 1;
    }

    public void updateTwitterReceiveState(int state) {
        ContentValues values = new ContentValues();
        values.put("generalReceiveTwitterState", state);
        records_updateTwitterSettings(values);
    }

    //------------------------------------------ PASSWORDS ------------------------------------------
    // Levels 1 to 4 are stored here (1 unlocks the edit mode, 2 and up are the widgets' levels).
    // Level 100, the app password, lives in the shared preferences (ActivityMain.loadAppPassword).

    private static ClassPassword records_passwordFromCursor(Cursor cursor) {
        return new ClassPassword(columnInt(cursor, "ID", -1), columnString(cursor, "password", ""), columnInt(cursor, "level", 0),
                columnInt(cursor, "reserved1", 0), columnInt(cursor, "reserved2", 0));
    }

    /**
     * The levels 1 to 4 (rows made when missing), in level order; outside the edit mode without
     * level 1, the edit mode password.
     */
    public ArrayList<ClassPassword> getAllPasswords(boolean editMode) {
        for (int level = 1; level <= 4; level++) getPasswordByLevel(level);
        String selectQuery = "SELECT * FROM password ORDER BY level";
        if (!editMode) selectQuery = "SELECT * FROM password WHERE level<>1 ORDER BY level";
        return records_getList(selectQuery, null, new records_RowReader<ClassPassword>() {
            public ClassPassword read(Cursor cursor) {
                return records_passwordFromCursor(cursor);
            }
        });
    }

    /**
     * The password of the level; a level not stored yet gets a row with an empty password.
     */
    public ClassPassword getPasswordByLevel(int level) {
        ClassPassword password = null;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM password WHERE level=? ORDER BY ID", new String[]{String.valueOf(level)});
            if (cursor.moveToFirst()) password = records_passwordFromCursor(cursor);
            cursor.close();
            if (password == null) {
                password = new ClassPassword(-1, "", level, 0, 0);
                ContentValues values = new ContentValues();
                values.put("password", password.password);
                values.put("level", level);
                values.put("reserved1", 0);
                values.put("reserved2", 0);
                password.ID = (int) database.insert("password", null, values);
            }
        } catch (SQLException e) {
            if (password == null) password = new ClassPassword(-1, "", level, 0, 0);
        }
        database.close();
        return password;
    }

    public void updatePassword(ClassPassword password) {
        if (password == null) return;
        ContentValues values = new ContentValues();
        values.put("password", password.password);
        values.put("level", password.level);
        values.put("reserved1", password.reserved1);
        values.put("reserved2", password.reserved2);
        if (password.ID > 0) updateRow("password", password.ID, values);
        else {
            ClassPassword stored = getPasswordByLevel(password.level);
            password.ID = stored.ID;
            updateRow("password", stored.ID, values);
        }
    }

    private String records_storedPassword(int level) {
        if (level == 100) return ActivityMain.loadAppPassword(context);
        String password = getPasswordByLevel(level).password;
        if (password == null) return "";
        return password;
    }

    public boolean isPasswordCorrect(String password, int level) {
        if (password == null) return false;
        return password.equals(records_storedPassword(level));
    }

    public boolean isPasswordEmpty(int level) {
        return records_storedPassword(level).length() == 0;
    }

    //------------------------------------------ PEOPLE (SMS and calls) ------------------------------------------
    // type: -1 all, 0 those who receive SMS, 1 those who may send, 2 those who receive calls

    private static String records_flagColumn(int type, String receive, String send, String receiveCalls) {
        switch (type) {
            case 0: return receive;
            case 1: return send;
            case 2: return receiveCalls;
        }
        return null;
    }

    private static ClassPeople records_peopleFromCursor(Cursor cursor) {
        return new ClassPeople(columnInt(cursor, "ID", -1), columnString(cursor, "number", ""), columnString(cursor, "name", ""),
                columnInt(cursor, "receive", 0), columnInt(cursor, "send", 0), columnInt(cursor, "receiveCalls", 0));
    }

    private static ContentValues records_peopleValues(ClassPeople people) {
        ContentValues values = new ContentValues();
        values.put("number", people.number);
        values.put("name", people.name);
        values.put("receive", people.receive);
        values.put("send", people.send);
        values.put("receiveCalls", people.receiveCalls);
        return values;
    }

    public ArrayList<ClassPeople> getAllPeople(int type) {
        String column = records_flagColumn(type, "receive", "send", "receiveCalls");
        String selectQuery = "SELECT * FROM people ORDER BY ID";
        String[] args = null;
        if (column != null) {
            selectQuery = "SELECT * FROM people WHERE " + column + "=? ORDER BY ID";
            args = new String[]{"1"};
        }
        return records_getList(selectQuery, args, new records_RowReader<ClassPeople>() {
            public ClassPeople read(Cursor cursor) {
                return records_peopleFromCursor(cursor);
            }
        });
    }

    /**
     * A number not stored comes back as a new one (ID -1).
     */
    public ClassPeople getOnePeople(int ID) {
        ArrayList<ClassPeople> list = records_getList("SELECT * FROM people WHERE ID=?", new String[]{String.valueOf(ID)}, new records_RowReader<ClassPeople>() {
            public ClassPeople read(Cursor cursor) {
                return records_peopleFromCursor(cursor);
            }
        });
        if (list.size() > 0) return list.get(0);
        return new ClassPeople(-1, "", "", 0, 1, 0);
    }

    public long insertPeople(ClassPeople people) {
        if (people == null) return 0;
        return insertRow("people", records_peopleValues(people));
    }

    public void updatePeople(ClassPeople people) {
        if (people == null) return;
        updateRow("people", people.ID, records_peopleValues(people));
    }

    public void deletePeople(int ID) {
        deleteRow("people", ID);
    }

    public ArrayList<String> getAllPhoneNumbers(int type) {
        ArrayList<ClassPeople> people = getAllPeople(type);
        ArrayList<String> numbers = new ArrayList<>();
        for (int i = 0; i < people.size(); i++) numbers.add(people.get(i).number);
        return numbers;
    }

    //------------------------------------------ EMAIL ------------------------------------------
    // type of the user lists: -1 all, 0 those who receive, 1 those who may send

    private static ClassEmailUser records_emailUserFromCursor(Cursor cursor) {
        return new ClassEmailUser(columnInt(cursor, "ID", -1), columnString(cursor, "email", ""), columnString(cursor, "name", ""),
                columnInt(cursor, "receive", 0), columnInt(cursor, "send", 0));
    }

    private static ContentValues records_emailUserValues(ClassEmailUser user) {
        ContentValues values = new ContentValues();
        values.put("email", user.email);
        values.put("name", user.name);
        values.put("receive", user.receive);
        values.put("send", user.send);
        return values;
    }

    public ArrayList<ClassEmailUser> getAllEmailUsers(int type) {
        String column = records_flagColumn(type, "receive", "send", null);
        String selectQuery = "SELECT * FROM emailUser ORDER BY ID";
        String[] args = null;
        if (column != null) {
            selectQuery = "SELECT * FROM emailUser WHERE " + column + "=? ORDER BY ID";
            args = new String[]{"1"};
        }
        return records_getList(selectQuery, args, new records_RowReader<ClassEmailUser>() {
            public ClassEmailUser read(Cursor cursor) {
                return records_emailUserFromCursor(cursor);
            }
        });
    }

    /**
     * A user not stored comes back as a new one (ID -1).
     */
    public ClassEmailUser getOneEmailUser(int ID) {
        ArrayList<ClassEmailUser> list = records_getList("SELECT * FROM emailUser WHERE ID=?", new String[]{String.valueOf(ID)}, new records_RowReader<ClassEmailUser>() {
            public ClassEmailUser read(Cursor cursor) {
                return records_emailUserFromCursor(cursor);
            }
        });
        if (list.size() > 0) return list.get(0);
        return new ClassEmailUser(-1, "", "", 1, 1);
    }

    public long insertEmailUser(ClassEmailUser user) {
        if (user == null) return 0;
        return insertRow("emailUser", records_emailUserValues(user));
    }

    public void updateEmailuser(ClassEmailUser user) {
        if (user == null) return;
        updateRow("emailUser", user.ID, records_emailUserValues(user));
    }

    public void deleteEmailUser(int ID) {
        deleteRow("emailUser", ID);
    }

    /**
     * The addresses of getAllEmailUsers(type).
     */
    public ArrayList<String> getAllEmails(int type) {
        ArrayList<ClassEmailUser> users = getAllEmailUsers(type);
        ArrayList<String> emails = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) emails.add(users.get(i).email);
        return emails;
    }

    private static ClassEmail records_emailFromCursor(Cursor cursor) {
        ClassEmail email = new ClassEmail();
        email.ID = columnInt(cursor, "ID", -1);
        email.name = columnString(cursor, "name", "");
        email.message = columnString(cursor, "message", "");
        email.compareState = columnInt(cursor, "compareState", 0);
        email.value1 = columnDouble(cursor, "value1", 0);
        email.value2 = columnDouble(cursor, "value2", 0);
        email.delay = columnLong(cursor, "delay", 0);
        email.onOffStatus = columnInt(cursor, "onOffStatus", 1);
        email.onConnectDisable = columnInt(cursor, "onConnectDisable", 0);
        email.allowUserChangeValue = columnInt(cursor, "allowUserChangeValue", 0);
        email.allowUserChangeOnOff = columnInt(cursor, "allowUserChangeOnOff", 0);
        return email;
    }

    /**
     * The email notifications; a positive ID gives only that one.
     */
    public ArrayList<ClassEmail> getAllEmail(int ID) {
        String selectQuery = "SELECT * FROM email ORDER BY ID";
        String[] args = null;
        if (ID > 0) {
            selectQuery = "SELECT * FROM email WHERE ID=?";
            args = new String[]{String.valueOf(ID)};
        }
        return records_getList(selectQuery, args, new records_RowReader<ClassEmail>() {
            public ClassEmail read(Cursor cursor) {
                return records_emailFromCursor(cursor);
            }
        });
    }

    public void updateEmail(ClassEmail email) {
        if (email == null) return;
        ContentValues values = new ContentValues();
        values.put("name", email.name);
        values.put("message", email.message);
        values.put("compareState", email.compareState);
        values.put("value1", email.value1);
        values.put("value2", email.value2);
        values.put("delay", email.delay);
        values.put("onOffStatus", email.onOffStatus);
        values.put("onConnectDisable", email.onConnectDisable);
        values.put("allowUserChangeValue", email.allowUserChangeValue);
        values.put("allowUserChangeOnOff", email.allowUserChangeOnOff);
        updateRow("email", email.ID, values);
    }

    /**
     * Stores a sent email in the history; the ID of the object is not used.
     */
    public long insertEmailMessage(ClassEmailInfo emailInfo) {
        if (emailInfo == null) return 0;
        ContentValues values = new ContentValues();
        values.put("message", emailInfo.message);
        values.put("date", emailInfo.date);
        values.put("status", emailInfo.status);
        return insertRow("emailInfo", values);
    }

    /**
     * The email history; a positive ID gives only that message.
     */
    public ArrayList<ClassEmailInfo> getAllEmailMessages(int ID) {
        String selectQuery = "SELECT * FROM emailInfo ORDER BY ID";
        String[] args = null;
        if (ID > 0) {
            selectQuery = "SELECT * FROM emailInfo WHERE ID=?";
            args = new String[]{String.valueOf(ID)};
        }
        return records_getList(selectQuery, args, new records_RowReader<ClassEmailInfo>() {
            public ClassEmailInfo read(Cursor cursor) {
                return new ClassEmailInfo(columnInt(cursor, "ID", -1), columnString(cursor, "message", ""),
                        columnLong(cursor, "date", 0), columnInt(cursor, "status", 0));
            }
        });
    }

    public void deleteEmailMessage(int ID) {
        deleteRow("emailInfo", ID);
    }

    public void deleteAllEmailMessages() {
        records_deleteAll("emailInfo");
    }

    //------------------------------------------ SMS HISTORY ------------------------------------------

    /**
     * Stores a sent SMS or call; the ID of the object is not used.
     */
    public long insertSMS_item(ClassSMS sms) {
        if (sms == null) return 0;
        ContentValues values = new ContentValues();
        values.put("phoneNumber", sms.phoneNumber);
        values.put("smsText", sms.smsText);
        values.put("date", sms.date);
        values.put("state", sms.state);
        values.put("attempts", sms.attempts);
        values.put("status", sms.status);
        values.put("ioID", sms.ioID);
        values.put("info", sms.info);
        return insertRow("smsItem", values);
    }

    /**
     * All items for -1, else the items of that ioID.
     */
    public ArrayList<ClassSMS> getAllSMS_items(int ioID) {
        String selectQuery = "SELECT * FROM smsItem ORDER BY ID";
        String[] args = null;
        if (ioID != -1) {
            selectQuery = "SELECT * FROM smsItem WHERE ioID=? ORDER BY ID";
            args = new String[]{String.valueOf(ioID)};
        }
        return records_getList(selectQuery, args, new records_RowReader<ClassSMS>() {
            public ClassSMS read(Cursor cursor) {
                return new ClassSMS(columnInt(cursor, "ID", -1), columnString(cursor, "phoneNumber", ""), columnString(cursor, "smsText", ""),
                        columnLong(cursor, "date", 0), columnInt(cursor, "state", 1), columnInt(cursor, "attempts", 0),
                        columnInt(cursor, "status", 0), columnInt(cursor, "ioID", -1), columnString(cursor, "info", ""));
            }
        });
    }

    public void deleteSMS_item(int ID) {
        deleteRow("smsItem", ID);
    }

    public void deleteAllSMS_items() {
        records_deleteAll("smsItem");
    }

    //------------------------------------------ TWITTER USERS ------------------------------------------
    // type: -1 all, 0 those who receive, 1 those who may send

    private static ClassTwitterUser records_twitterUserFromCursor(Cursor cursor) {
        return new ClassTwitterUser(columnInt(cursor, "ID", -1), columnString(cursor, "twitterName", ""), columnString(cursor, "userName", ""),
                columnInt(cursor, "receiveState", 0), columnInt(cursor, "sendState", 0));
    }

    private static ContentValues records_twitterUserValues(ClassTwitterUser user) {
        ContentValues values = new ContentValues();
        values.put("twitterName", user.twitterName);
        values.put("userName", user.friendlyName);
        values.put("receiveState", user.receive);
        values.put("sendState", user.send);
        return values;
    }

    public ArrayList<ClassTwitterUser> getAllTwitterUsers(int type) {
        String column = records_flagColumn(type, "receiveState", "sendState", null);
        String selectQuery = "SELECT * FROM twitterUserSettings ORDER BY ID";
        String[] args = null;
        if (column != null) {
            selectQuery = "SELECT * FROM twitterUserSettings WHERE " + column + "=? ORDER BY ID";
            args = new String[]{"1"};
        }
        return records_getList(selectQuery, args, new records_RowReader<ClassTwitterUser>() {
            public ClassTwitterUser read(Cursor cursor) {
                return records_twitterUserFromCursor(cursor);
            }
        });
    }

    /**
     * A user not stored comes back as a new one (ID -1).
     */
    public ClassTwitterUser getOneTwitterUser(int ID) {
        ArrayList<ClassTwitterUser> list = records_getList("SELECT * FROM twitterUserSettings WHERE ID=?", new String[]{String.valueOf(ID)}, new records_RowReader<ClassTwitterUser>() {
            public ClassTwitterUser read(Cursor cursor) {
                return records_twitterUserFromCursor(cursor);
            }
        });
        if (list.size() > 0) return list.get(0);
        return new ClassTwitterUser(-1, "", "", 1, 0);
    }

    public long insertTwitterUser(ClassTwitterUser user) {
        if (user == null) return 0;
        return insertRow("twitterUserSettings", records_twitterUserValues(user));
    }

    public void updateTwitteruser(ClassTwitterUser user) {
        if (user == null) return;
        updateRow("twitterUserSettings", user.ID, records_twitterUserValues(user));
    }

    public void deleteTwitterUser(int ID) {
        deleteRow("twitterUserSettings", ID);
    }

    //------------------------------------------ SOUNDS ------------------------------------------

    /**
     * ID and description of every sound; the sound bytes are left out (getSound reads them).
     */
    public ArrayList<ClassSound> getAllSounds() {
        return records_getList("SELECT ID, description FROM sound ORDER BY ID", null, new records_RowReader<ClassSound>() {
            public ClassSound read(Cursor cursor) {
                return new ClassSound(columnInt(cursor, "ID", -1), columnString(cursor, "description", ""), null);
            }
        });
    }

    /**
     * null when no sound has this ID.
     */
    public ClassSound getSound(int ID) {
        ArrayList<ClassSound> list = records_getList("SELECT * FROM sound WHERE ID=?", new String[]{String.valueOf(ID)}, new records_RowReader<ClassSound>() {
            public ClassSound read(Cursor cursor) {
                return new ClassSound(columnInt(cursor, "ID", -1), columnString(cursor, "description", ""), columnBlob(cursor, "sound"));
            }
        });
        if (list.size() > 0) return list.get(0);
        return null;
    }

    public long insertSound(ClassSound sound) {
        if (sound == null) return 0;
        ContentValues values = new ContentValues();
        values.put("description", sound.description);
        values.put("sound", sound.soundBytesArray);
        sound.ID = (int) insertRow("sound", values);
        return sound.ID;
    }

    public void deleteSound(int ID) {
        deleteRow("sound", ID);
    }

    //------------------------------------------ IMAGES ------------------------------------------
    // User images stand in the database under positive IDs: single images in imageWidgetImage,
    // button sets (image1..image5) in buttonImages, LED sets (image1..image7, image3 the disabled
    // one) in ledImages. The built-in sets (negative IDs in ClassImages) never come here: the
    // callers ask only for custom sets (imagesDefaultID CUSTOM_BUTTON / CUSTOM_LED / CUSTOM_IMAGE).

    /**
     * The images image1..image[count] of the row, null for a missing image; all null when the row
     * is missing.
     */
    private ArrayList<Bitmap> records_getImageSet(String table, int imagesID, int count) {
        ArrayList<Bitmap> list = new ArrayList<>();
        byte[][] blobs = new byte[count][];
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            String[] columns = new String[count];
            for (int i = 0; i < count; i++) columns[i] = "image" + (i + 1);
            Cursor cursor = database.query(table, columns, "ID=?", new String[]{String.valueOf(imagesID)}, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) if (!cursor.isNull(i)) blobs[i] = cursor.getBlob(i);
            }
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
        for (int i = 0; i < count; i++) {
            Bitmap bmp = null;
            try {
                bmp = PublicVoids.getImage(blobs[i]);
            } catch (Exception e) {
            }
            list.add(bmp);
        }
        return list;
    }

    private Bitmap records_getImage(String table, String column, int ID) {
        if (ID <= 0) return null;
        byte[] blob = null;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.query(table, new String[]{column}, "ID=?", new String[]{String.valueOf(ID)}, null, null, null);
            if (cursor.moveToFirst() && !cursor.isNull(0)) blob = cursor.getBlob(0);
            cursor.close();
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        database.close();
        try {
            return PublicVoids.getImage(blob);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The bitmap scaled to DX x DY as a drawable; null for no bitmap.
     */
    private Drawable records_resizedDrawable(Bitmap bitmap, int DX, int DY) {
        if (bitmap == null) return null;
        Bitmap resized = bitmap;
        if (DX > 0 && DY > 0) resized = ClassImages.getResizedBitmap(bitmap, DX, DY, false);
        return new BitmapDrawable(context.getResources(), resized);
    }

    /**
     * The five images of a custom button set (index 0 off, 1 on).
     */
    public ArrayList<Bitmap> getButtonImages(int imagesID) {
        return records_getImageSet("buttonImages", imagesID, 5);
    }

    /**
     * Image state+1 of a custom button set (state 0 off, 1 on) scaled to DX x DY.
     */
    public Drawable getButtonDrawableResized(int imagesID, int DX, int DY, int state) {
        if (state < 0 || state > 4) return null;
        return records_resizedDrawable(records_getImage("buttonImages", "image" + (state + 1), imagesID), DX, DY);
    }

    /**
     * The seven images of a custom LED set (index 0 off, 1 on, 2 disabled, 3 to 6 animation).
     */
    public ArrayList<Bitmap> getLedImages(int imagesID) {
        return records_getImageSet("ledImages", imagesID, 7);
    }

    /**
     * Image imageState+1 of a custom LED set scaled to DX x DY.
     */
    public Drawable getOneLedImageResized(int imagesID, int imageState, int DX, int DY) {
        if (imageState < 0 || imageState > 6) return null;
        return records_resizedDrawable(records_getImage("ledImages", "image" + (imageState + 1), imagesID), DX, DY);
    }

    /**
     * A user image (imageWidgetImage); null for ID <= 0 or no image.
     */
    public Bitmap getBitmap(int ID) {
        return records_getImage("imageWidgetImage", "image", ID);
    }

    public Drawable getBitmapDrawableResized(int ID, int DX, int DY) {
        return records_resizedDrawable(getBitmap(ID), DX, DY);
    }

    /**
     * Stores a user image (null allowed: an empty slot) and returns its ID.
     */
    public long insertBitmap(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put("image", PublicVoids.getBitmapAsByteArray(bitmap, megabyte));
        return insertRow("imageWidgetImage", values);
    }

    /**
     * Returns the number of rows changed (0 when no image has this ID).
     */
    public long updateBitmap(int ID, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put("image", PublicVoids.getBitmapAsByteArray(bitmap, megabyte));
        SQLiteDatabase database = this.getWritableDatabase();
        int rows = database.update("imageWidgetImage", values, "ID=?", new String[]{String.valueOf(ID)});
        database.close();
        return rows;
    }

    //------------------------------------------ JSON forms of lists ------------------------------------------

    public static String buttonParamsToJsonString(ClassButtonActionParams params) {
        if (params == null) return "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("event", params.event);
            obj.put("actionType", params.actionType);
            obj.put("value", params.value);
            obj.put("step", params.step);
            obj.put("delay", params.delay);
            obj.put("decimal", params.decimal);
            obj.put("title", params.title);
            obj.put("limitUp", params.limitUp);
            obj.put("limitDown", params.limitDown);
            obj.put("textValue", params.textValue);
            obj.put("textValueLength", params.textValueLength);
            obj.put("pinMode", params.pinMode);
            obj.put("pin", params.pin);
            obj.put("serverID", params.serverID);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * An array of ClassLedState.ledStateToJsonString objects.
     */
    public static JSONArray ledStatesToJson(ArrayList<ClassLedState> ledStatesList) {
        JSONArray array = new JSONArray();
        if (ledStatesList == null) return array;
        for (int i = 0; i < ledStatesList.size(); i++) {
            ClassLedState state = ledStatesList.get(i);
            if (state == null) continue;
            try {
                array.put(new JSONObject(ClassLedState.ledStateToJsonString(state)));
            } catch (JSONException e) {
            }
        }
        return array;
    }

    /**
     * Reverse of ledStatesToJson (the elements may also be JSON strings of one state). Invalid
     * text gives an empty list.
     */
    public static ArrayList<ClassLedState> jsonArrayToLedStatesList(String jsonString) {
        ArrayList<ClassLedState> list = new ArrayList<>();
        if (!PublicVoids.isJSONValid(jsonString)) return list;
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                list.add(ClassLedState.jsonStringToLedState(item.toString()));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Each item as {hour, minute, second, event, time, days:[7 values]}.
     */
    public static JSONArray timerProgramListToJsonConvert(ArrayList<ClassProgTimerProgramItem> programList) {
        JSONArray array = new JSONArray();
        if (programList == null) return array;
        for (int i = 0; i < programList.size(); i++) {
            ClassProgTimerProgramItem item = programList.get(i);
            if (item == null) continue;
            JSONObject obj = new JSONObject();
            try {
                obj.put("hour", item.hour);
                obj.put("minute", item.minute);
                obj.put("second", item.second);
                obj.put("event", item.event);
                obj.put("time", item.time);
                JSONArray days = new JSONArray();
                for (int k = 0; k < item.days.length; k++) days.put(item.days[k]);
                obj.put("days", days);
            } catch (JSONException e) {
            }
            array.put(obj);
        }
        return array;
    }

    /**
     * Reverse of timerProgramListToJsonConvert. Invalid text gives an empty list; an item with a
     * missing key keeps 0 there.
     */
    public static ArrayList<ClassProgTimerProgramItem> jsonArrayToTimerProgramListConvert(String jsonString) {
        ArrayList<ClassProgTimerProgramItem> list = new ArrayList<>();
        if (!PublicVoids.isJSONValid(jsonString)) return list;
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                int[] days = {0, 0, 0, 0, 0, 0, 0};
                JSONArray daysArray = obj.optJSONArray("days");
                if (daysArray != null) {
                    for (int k = 0; k < days.length && k < daysArray.length(); k++) days[k] = daysArray.optInt(k, 0);
                }
                ClassProgTimerProgramItem item = new ClassProgTimerProgramItem(obj.optInt("hour", 0), obj.optInt("minute", 0),
                        obj.optInt("second", 0), obj.optInt("event", 0), days);
                item.time = obj.optLong("time", 0);
                list.add(item);
            }
        } catch (JSONException e) {
        }
        return list;
    }

// Fragment widgets1 of ClassDatabase: analog instrument, alarm view, button, button group (with
// its items), calibration, custom regulator, date converter, digital input, digital output, frame,
// function, if-then and image widgets.
// Uses from other parts: insertRow, updateRow, deleteRow, updatePositionRow, updateViewOrderRow,
// megabyte (skeleton); insertBitmap, updateBitmap, getBitmap, getButtonImages, getLedImages,
// buttonParamsToJsonString, ledStatesToJson, jsonArrayToLedStatesList (other fragments).
// The tables imageWidgetImage, buttonImages and ledImages that hold the bitmaps are not declared here.
//
    /**
     * The tables of this part. All but alarmView and function are copied from
     * ClassDatabaseConverterVer6. alarmView and function have no statement there (the converter
     * only updates them in place); their columns are named after the ClassComponent fields, in an
     * order that puts the columns the converter reads by position (alarmView: pin 1, pinMode 2,
     * serverID 3, panelID 6, disabledPinMode 24, commandsList 64, valuePinMode 65, and the three
     * columns its ALTER TABLE adds at the end; function: panelID 1, pin/pinMode/serverID 8-10,
     * the input pins 13-15, 17-19, 21-23) at those positions.
     */
    static final String[] TABLES_WIDGETS1 = {
            "CREATE TABLE analog_Input_300_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real," +
                    "x real, y real, sizeX int, sizeY int,  startValue real, endValue real, symbol text, decimal int,colorSet int, border int," +
                    " scaleStep real, scaleSeparator real, scaleText real, scaleMiddle real,scaleDecimal int, panelID int,showMinMax int, readTime int," +
                    " pinMode int, serverID int, align int,description TEXT,convert int, backgroundImage blob, needleImage blob, centerX real," +
                    " centerY real, needleID int, needleSize real,hideText int, hideNeedle int, angle int, angleStart int,smalllineColor int," +
                    " middlelineColor int, biglineColor int, textScaleColor int, scaleRadius real,area0Color int, area1Color int, area2Color int," +
                    " area3Color int, area1Start real, area1End real, area2Start real, area2End real, area3Start real, area3End real,areaRadius real," +
                    " areaWidth real,areaPointerColor int, areaPointerRadius real, areaPointerWidth real, pointerAreaTransparency int,fontType int," +
                    " textX real, textY real,scaleTextRadius real,fontHeightRadius real, commandsList TEXT,refreshDateState int, refreshDateColor int," +
                    " refreshDateAlign int, refreshDateXpos real, refreshDateYpos real, refreshDateFontHeight real, refreshDateFont int," +
                    " refreshDateFormat int,viewOrder int,registerFormat int, refreshTime real,imagesID int, imagesNeedleID int, imagesDefaultID int," +
                    " imagesDeedleDefaultID int, lockMove int,valueType int, dateValueFormatID int, dateValueInput int , dataValueCustomFormat TEXT," +
                    "unitID int, functionID int,defaultText TEXT, valueDateFormat int,multiplier real)",
            "CREATE TABLE alarmView (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int, registerFormat int, viewOrder int," +
                    " panelID int, x real, y real, sizeX int, sizeY int, name TEXT, message TEXT, symbol TEXT, decimal int, multiplier real," +
                    " compareState int, value1 real, priority int, alarmFunction int, onOffStatus int, soundID int, soundDuration int," +
                    " soundDurationState int, disabledPinMode int, disabledPin int, disableServerID int, registerFormatDisabled int," +
                    " disabledState_disabled real, disabledState_hidden real, alwaysHide int, onConnectDisable int, smsFunction int, smsOnOff int," +
                    " smsDelay real, emailFunction int, emailOnOff int, emailDelay real, allowUserChangeValue int, isDigitalInput int," +
                    " displayStatus int, displayText TEXT, textAlarmValue TEXT, valueType int, align int, fontID int, fontStyle int, textX real," +
                    " textY real, textHeight real, border int, roundCorners int, colorBorder int, colorBackgroundNormal int, colorBackgroundActive int," +
                    " colorBackgroundDisabled int, colorTextNormal int, colorTextActive int, colorTextDisabled int, refreshTime real," +
                    " refreshTime2 real, longClickTime real, unitID int, functionID int, commandsList TEXT, valuePinMode int, valuePin int," +
                    " valueServerID int, valueRegisterFormat int, lockMove int, allowUserToSendSMS int DEFAULT 0, smsSendState int DEFAULT 0," +
                    " smsDelayAfterSend real DEFAULT 10)",
            "CREATE TABLE buttons ( ID INTEGER PRIMARY KEY, serverID int, pin int, pinMode int,  panelID int,x real, y real, sizeX int," +
                    " sizeY int,imagesID int, imagesDefaultID int,actionDownParams TEXT, actionUpParams TEXT, actionLongClickParams TEXT," +
                    " disabledPinMode int , disabledPin int,limitDown real, limitUp real, decimal int, symbol TEXT,description TEXT,push_delay real," +
                    "viewOrder int, disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real," +
                    " disabledState_hidden real,buttonType int,valueON real, valueOFF real, systemButtonType int, panelValue real, systemClickType int," +
                    " refreshTime real,switchUserTime real, switchTimeCount real, passwordLevel int, passwordON int, passwordOFF int, passwordLong int," +
                    " lockMove int,unitID int, functionID int,commandsList TEXT,valueOffPin int, valueOffPinMode int, valueOffServerID int," +
                    "valueOnPin int, valueOnPinMode int, valueOnServerID int,webLink TEXT,valueOnText TEXT, valueOffText TEXT,enabledState int," +
                    "valueOnType int, valueOffType int,switchUserType int, switchUserValueLimitDown real,switchUserDisableOnButton int," +
                    " switchUserDisableOffButton int, switchUserDecimals int,switchMode int, packageRun TEXT, popUpID int)",
            "CREATE TABLE buttonGroup (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int, registerFormat int, viewOrder int," +
                    " panelID int,x real, y real, sizeX int, sizeY int,buttonSpace real,type int, serverType int,disabledPinMode int DEFAULT -1," +
                    " disabledPin int DEFAULT 0, disabledServerID int, registerFormatDisabled int,disabledState_disabled real," +
                    " disabledState_hidden real,refreshTime real,buttonsActionList TEXT, lockMove int,unitID int, functionID int)",
            "CREATE TABLE buttonGroupItem (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int, registerFormat int, unitID int," +
                    " functionID int,valueON real, valueOff real,imagesID int, imagesDefaultID int,useDifferentImageSet int, image1 blob, image2 blob)",
            "CREATE TABLE calibration ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                    "pin int, pinMode int, serverID int, registerFormatOutput int,decimal int,input1Pin int, input1PinMode int, input1ServerID int," +
                    " input1RegisterFormat int,functionText TEXT, refreshTime1 real,colorText int, fontID int, fontStyle int, fontSize real, align int," +
                    "coefficient real, viewType int, viewText TEXT, longClickTime real, alwaysHide int, lockMove int,unitID_input int," +
                    " functionID_input int,unitID_output int, functionID_output int,hideServerID int ,hidePinMode int ,hidePin int, hideValue real)",
            "CREATE TABLE customRegulator (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real," +
                    " sizeX int, sizeY int,lineRadius real, steps int, routeColorDeactive int, routeColorActive int, lineWidth real," +
                    " buttonDimension real,centerX real, centerY real,startValue real, endValue real, symbol text, decimal int,backgroundBmp blob," +
                    "buttonBmp blob,smsCommand TEXT, referenceState int, referenceText TEXT, description TEXT,disabledPinMode int DEFAULT -1," +
                    " disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int," +
                    " registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int," +
                    " imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,moveMode int," +
                    " moveDelay real,continuousRotation int)",
            "CREATE TABLE dateConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int," +
                    " sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int," +
                    "lockMove int,outServerID int, outPinMode int, outPin int, outRegisterFormat int, outUnitID int, outFunctionID int," +
                    "inCorrection real, inTimeFormat TEXT, outTimeFormat TEXT, inTimeType int, outTimeType int)",
            "CREATE TABLE digital_input_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int," +
                    "x real, y real, sizeX int, sizeY int, colorSet int, panelID int,pinMode int, animation int, revert int, serverID int," +
                    "commandsList TEXT, ledStatesList TEXT, imagesID int, imagesDefaultID int,animationDelay int DEFAULT 100,description TEXT," +
                    "viewOrder int, registerFormat int, refreshTime real, lockMove int,hideServerID int ,hidePinMode int ,hidePin int," +
                    " hideRegisterFormat int, hideValue real,unitID int, functionID int,animationImagesCount int,valueType int, textON TEXT," +
                    " textOFF TEXT, textHidden TEXT, textValueState int,selectedBit int, bitStateOnValue int)",
            "CREATE TABLE digital_output_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int," +
                    "x real, y real, sizeX int, sizeY int,colorSet int, panelID int,  pinMode int, serverID int,description TEXT,push_delay real," +
                    "viewOrder int,  valueON real, valueOFF real, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int," +
                    "switchMode int, selectedBit int, bitStateOnValue int, valueType int)",
            "CREATE TABLE frame (ID INTEGER PRIMARY KEY,x real, y real, width int, height int, frameColor int, frameWidth int, color int," +
                    " panelID int,viewOrder geint, borderColor int, corner int, borderColorPin int, borderColorPinMode, borderColorServerID int ," +
                    " colorPin int, colorPinMode int , colorServerID int , transparency int, registerFormatBorderColor int," +
                    " registerFormatBackgroundColor int, refreshTime real, lockMove int)",
            "CREATE TABLE function (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                    " pin int, pinMode int, serverID int, registerFormatOutput int, decimal int, input1Pin int, input1PinMode int, input1ServerID int," +
                    " input1RegisterFormat int, input2Pin int, input2PinMode int, input2ServerID int, input2RegisterFormat int, input3Pin int," +
                    " input3PinMode int, input3ServerID int, input3RegisterFormat int, functionText TEXT, refreshTime1 real, refreshTime2 real," +
                    " refreshTime3 real, lockMove int, unitID_1 int, functionID_1 int, unitID_2 int, functionID_2 int, unitID_3 int, functionID_3 int," +
                    " unitID_out int, functionID_out int)",
            "CREATE TABLE if_then (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int," +
                    "serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int," +
                    "commandsList TEXT)",
            "CREATE TABLE imageWidget (ID INTEGER PRIMARY KEY,x real, y real, width int, height int,panelID int, defaultImageID int," +
                    "  viewOrder int,visiblePinMode int, visiblePin int, visibleServerID int, visibleRegisterFormat int, compareState int, value1 real," +
                    " value2 real, changeImageUserAllow int, refreshTime real, lockMove int,unitID int, functionID int, userImageID int," +
                    " autoHeight int, userImageState int)"
    };

    //------------------------------------------ ANALOG INSTRUMENTS ------------------------------------------

    /**
     * panelID 0 returns the instruments of every panel. withImages also reads the two custom
     * bitmaps into backgroundImage and needleImage, so insert_AI_300 can copy them to another file.
     */
    public ArrayList<ClassComponentAnalogInput> getAll_AI_300(int panelID, boolean withImages) {
        ArrayList<ClassComponentAnalogInput> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "analog_Input_300_component", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_analogInputFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        if (withImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentAnalogInput io = list.get(i);
                if (io.imagesID > 0) io.backgroundImage = getBitmap(io.imagesID);
                if (io.imagesNeedleID > 0) io.needleImage = getBitmap(io.imagesNeedleID);
            }
        }
        return list;
    }

    /**
     * Like the converter, both bitmaps get new rows in imageWidgetImage first; their IDs are
     * written into io.imagesID and io.imagesNeedleID and stored with the row.
     */
    public long insert_AI_300(ClassComponentAnalogInput io) {
        io.imagesID = (int) insertBitmap(io.backgroundImage);
        io.imagesNeedleID = (int) insertBitmap(io.needleImage);
        return insertRow("analog_Input_300_component", widgets1_analogInputValues(io));
    }

    public void update_AI_300(ClassComponentAnalogInput io) {
        io.imagesID = widgets1_saveBitmap(io.imagesID, io.backgroundImage);
        io.imagesNeedleID = widgets1_saveBitmap(io.imagesNeedleID, io.needleImage);
        updateRow("analog_Input_300_component", io.ID, widgets1_analogInputValues(io));
    }

    public void update_AI_300_position(int ID, double x, double y) {
        updatePositionRow("analog_Input_300_component", ID, x, y);
    }

    public void update_AI_300_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("analog_Input_300_component", ID, viewOrder);
    }

    public void delete_AI_300(int ID, int imagesID, int imagesNeedleID) {
        deleteRow("analog_Input_300_component", ID);
        widgets1_deleteBitmap(imagesID);
        widgets1_deleteBitmap(imagesNeedleID);
    }

    public void clearAnalogInputServerID(int ID) {
        widgets1_clearServerID("analog_Input_300_component", ID);
    }

    public void resizeAnalogInouts300(double zoomRatio, int panelID) {
        widgets1_resizeRows("analog_Input_300_component", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_analogInputValues(ClassComponentAnalogInput io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("virtualMemory", io.virtualMemory);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("tempValue", io.tempValue);
        values.put("startValue", io.startValue);
        values.put("endValue", io.endValue);
        values.put("symbol", io.symbol);
        values.put("decimal", io.decimal);
        values.put("colorSet", io.color);
        values.put("border", io.border);
        values.put("scaleStep", io.minDiv);
        values.put("scaleSeparator", io.maxDiv);
        values.put("scaleText", io.textDiv);
        values.put("scaleMiddle", io.middleDiv);
        values.put("scaleDecimal", io.scaleDecimal);
        values.put("panelID", io.panelID);
        values.put("showMinMax", io.showMinMax);
        values.put("readTime", io.readTime);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("align", io.align);
        values.put("description", io.description);
        values.put("convert", io.convert);
        values.put("centerX", io.centerX);
        values.put("centerY", io.centerY);
        values.put("needleID", io.needleID);
        values.put("needleSize", io.needleSize);
        values.put("hideText", io.hideText);
        values.put("hideNeedle", io.hideNeedle);
        values.put("angle", io.angle);
        values.put("angleStart", io.angleStart);
        values.put("smalllineColor", io.smalllineColor);
        values.put("middlelineColor", io.middlelineColor);
        values.put("biglineColor", io.biglineColor);
        values.put("textScaleColor", io.textScaleColor);
        values.put("scaleRadius", io.scaleRadius);
        values.put("area0Color", io.area0Color);
        values.put("area1Color", io.area1Color);
        values.put("area2Color", io.area2Color);
        values.put("area3Color", io.area3Color);
        values.put("area1Start", io.area1Start);
        values.put("area1End", io.area1End);
        values.put("area2Start", io.area2Start);
        values.put("area2End", io.area2End);
        values.put("area3Start", io.area3Start);
        values.put("area3End", io.area3End);
        values.put("areaRadius", io.areaRadius);
        values.put("areaWidth", io.areaWidth);
        values.put("areaPointerColor", io.areaPointerColor);
        values.put("areaPointerRadius", io.areaPointerRadius);
        values.put("areaPointerWidth", io.areaPointerWidth);
        values.put("pointerAreaTransparency", io.pointerAreaTransparency);
        values.put("fontType", io.fontType);
        values.put("textX", io.textX);
        values.put("textY", io.textY);
        values.put("scaleTextRadius", io.scaleTextRadius);
        values.put("fontHeightRadius", io.fontHeightRadius);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("viewOrder", io.viewOrder);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("refreshDateState", io.refreshDateState);
        values.put("refreshDateColor", io.refreshDateColor);
        values.put("refreshDateAlign", io.refreshDateAlign);
        values.put("refreshDateXpos", io.refreshDateXpos);
        values.put("refreshDateYpos", io.refreshDateYpos);
        values.put("refreshDateFontHeight", io.refreshDateFontHeight);
        values.put("refreshDateFont", io.refreshDateFont);
        values.put("refreshDateFormat", io.refreshDateFormat);
        values.put("imagesID", io.imagesID);
        values.put("imagesNeedleID", io.imagesNeedleID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("imagesDeedleDefaultID", io.imagesDeedleDefaultID);
        values.put("valueType", io.valueType);
        values.put("dateValueFormatID", io.dateValueFormatID);
        values.put("dateValueInput", io.dateValueInput);
        values.put("dataValueCustomFormat", io.dataValueCustomFormat);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("defaultText", io.defaultText);
        values.put("valueDateFormat", io.valueDateFormat);
        values.put("multiplier", io.multiplier);
        return values;
    }

    private ClassComponentAnalogInput widgets1_analogInputFromCursor(Cursor c) {
        ClassComponentAnalogInput io = new ClassComponentAnalogInput();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.virtualMemory = columnInt(c, "virtualMemory", io.virtualMemory);
        io.name = columnString(c, "name", io.name);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.tempValue = columnDouble(c, "tempValue", io.tempValue);
        io.startValue = columnDouble(c, "startValue", io.startValue);
        io.endValue = columnDouble(c, "endValue", io.endValue);
        io.symbol = columnString(c, "symbol", io.symbol);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.color = columnInt(c, "colorSet", io.color);
        io.border = columnInt(c, "border", io.border);
        io.minDiv = columnDouble(c, "scaleStep", io.minDiv);
        io.maxDiv = columnDouble(c, "scaleSeparator", io.maxDiv);
        io.textDiv = columnDouble(c, "scaleText", io.textDiv);
        io.middleDiv = columnDouble(c, "scaleMiddle", io.middleDiv);
        io.scaleDecimal = columnInt(c, "scaleDecimal", io.scaleDecimal);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.showMinMax = columnInt(c, "showMinMax", io.showMinMax);
        io.readTime = columnInt(c, "readTime", io.readTime);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.align = columnInt(c, "align", io.align);
        io.description = columnString(c, "description", io.description);
        io.convert = columnInt(c, "convert", io.convert);
        io.centerX = columnDouble(c, "centerX", io.centerX);
        io.centerY = columnDouble(c, "centerY", io.centerY);
        io.needleID = columnInt(c, "needleID", io.needleID);
        io.needleSize = columnDouble(c, "needleSize", io.needleSize);
        io.hideText = columnInt(c, "hideText", io.hideText);
        io.hideNeedle = columnInt(c, "hideNeedle", io.hideNeedle);
        io.angle = columnInt(c, "angle", io.angle);
        io.angleStart = columnInt(c, "angleStart", io.angleStart);
        io.smalllineColor = columnInt(c, "smalllineColor", io.smalllineColor);
        io.middlelineColor = columnInt(c, "middlelineColor", io.middlelineColor);
        io.biglineColor = columnInt(c, "biglineColor", io.biglineColor);
        io.textScaleColor = columnInt(c, "textScaleColor", io.textScaleColor);
        io.scaleRadius = columnDouble(c, "scaleRadius", io.scaleRadius);
        io.area0Color = columnInt(c, "area0Color", io.area0Color);
        io.area1Color = columnInt(c, "area1Color", io.area1Color);
        io.area2Color = columnInt(c, "area2Color", io.area2Color);
        io.area3Color = columnInt(c, "area3Color", io.area3Color);
        io.area1Start = columnDouble(c, "area1Start", io.area1Start);
        io.area1End = columnDouble(c, "area1End", io.area1End);
        io.area2Start = columnDouble(c, "area2Start", io.area2Start);
        io.area2End = columnDouble(c, "area2End", io.area2End);
        io.area3Start = columnDouble(c, "area3Start", io.area3Start);
        io.area3End = columnDouble(c, "area3End", io.area3End);
        io.areaRadius = columnDouble(c, "areaRadius", io.areaRadius);
        io.areaWidth = columnDouble(c, "areaWidth", io.areaWidth);
        io.areaPointerColor = columnInt(c, "areaPointerColor", io.areaPointerColor);
        io.areaPointerRadius = columnDouble(c, "areaPointerRadius", io.areaPointerRadius);
        io.areaPointerWidth = columnDouble(c, "areaPointerWidth", io.areaPointerWidth);
        io.pointerAreaTransparency = columnInt(c, "pointerAreaTransparency", io.pointerAreaTransparency);
        io.fontType = columnInt(c, "fontType", io.fontType);
        io.textX = columnDouble(c, "textX", io.textX);
        io.textY = columnDouble(c, "textY", io.textY);
        io.scaleTextRadius = columnDouble(c, "scaleTextRadius", io.scaleTextRadius);
        io.fontHeightRadius = columnDouble(c, "fontHeightRadius", io.fontHeightRadius);
        io.commandsList = ClassCommand.jsonArrayToCommandsList(columnString(c, "commandsList", ""));
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.refreshDateState = columnInt(c, "refreshDateState", io.refreshDateState);
        io.refreshDateColor = columnInt(c, "refreshDateColor", io.refreshDateColor);
        io.refreshDateAlign = columnInt(c, "refreshDateAlign", io.refreshDateAlign);
        io.refreshDateXpos = columnDouble(c, "refreshDateXpos", io.refreshDateXpos);
        io.refreshDateYpos = columnDouble(c, "refreshDateYpos", io.refreshDateYpos);
        io.refreshDateFontHeight = columnDouble(c, "refreshDateFontHeight", io.refreshDateFontHeight);
        io.refreshDateFont = columnInt(c, "refreshDateFont", io.refreshDateFont);
        io.refreshDateFormat = columnInt(c, "refreshDateFormat", io.refreshDateFormat);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesNeedleID = columnInt(c, "imagesNeedleID", io.imagesNeedleID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.imagesDeedleDefaultID = columnInt(c, "imagesDeedleDefaultID", io.imagesDeedleDefaultID);
        io.valueType = columnInt(c, "valueType", io.valueType);
        io.dateValueFormatID = columnInt(c, "dateValueFormatID", io.dateValueFormatID);
        io.dateValueInput = columnInt(c, "dateValueInput", io.dateValueInput);
        io.dataValueCustomFormat = columnString(c, "dataValueCustomFormat", io.dataValueCustomFormat);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.defaultText = columnString(c, "defaultText", io.defaultText);
        io.valueDateFormat = columnInt(c, "valueDateFormat", io.valueDateFormat);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        return io;
    }

    //------------------------------------------ ALARM VIEWS ------------------------------------------

    public ArrayList<ClassComponentAlarmView> getAllAlarmViews(int panelID) {
        ArrayList<ClassComponentAlarmView> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "alarmView", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_alarmViewFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertAlarmView(ClassComponentAlarmView io) {
        return insertRow("alarmView", widgets1_alarmViewValues(io));
    }

    public void updateAlarmView(ClassComponentAlarmView io) {
        updateRow("alarmView", io.ID, widgets1_alarmViewValues(io));
    }

    public void deleteAlarmView(int ID) {
        deleteRow("alarmView", ID);
    }

    public void updateAlarmViewPosition(int ID, double x, double y) {
        updatePositionRow("alarmView", ID, x, y);
    }

    public void updateAlarmView_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("alarmView", ID, viewOrder);
    }

    public void resizeAlarmView(double zoomRatio, int panelID) {
        widgets1_resizeRows("alarmView", "sizeX", "sizeY", zoomRatio, panelID);
    }

    /**
     * The alarm threshold value1, as read from the value pin.
     */
    public void updateAlarmValue(int ID, double value) {
        ContentValues values = new ContentValues();
        values.put("value1", value);
        updateRow("alarmView", ID, values);
    }

    /**
     * The alarm text textAlarmValue, as read from the value pin.
     */
    public void updateAlarmTextValue(int ID, String text) {
        ContentValues values = new ContentValues();
        values.put("textAlarmValue", text);
        updateRow("alarmView", ID, values);
    }

    /**
     * The fields the user may change in the alarm's user dialog.
     */
    public void updateAlarmUserSettings(int ID, String name, double value1, int onOffStatus, int smsOnOff, int emailOnOff, int smsSendState) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value1", value1);
        values.put("onOffStatus", onOffStatus);
        values.put("smsOnOff", smsOnOff);
        values.put("emailOnOff", emailOnOff);
        values.put("smsSendState", smsSendState);
        updateRow("alarmView", ID, values);
    }

    private ContentValues widgets1_alarmViewValues(ClassComponentAlarmView io) {
        ContentValues values = new ContentValues();
        values.put("alarmFunction", io.alarmFunction);
        values.put("align", io.align);
        values.put("allowUserChangeValue", io.allowUserChangeValue);
        values.put("allowUserToSendSMS", io.allowUserToSendSMS);
        values.put("alwaysHide", io.alwaysHide);
        values.put("border", io.border);
        values.put("colorBackgroundActive", io.colorBackgroundActive);
        values.put("colorBackgroundDisabled", io.colorBackgroundDisabled);
        values.put("colorBackgroundNormal", io.colorBackgroundNormal);
        values.put("colorBorder", io.colorBorder);
        values.put("colorTextActive", io.colorTextActive);
        values.put("colorTextDisabled", io.colorTextDisabled);
        values.put("colorTextNormal", io.colorTextNormal);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("compareState", io.compareState);
        values.put("decimal", io.decimal);
        values.put("disableServerID", io.disableServerID);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("displayStatus", io.displayStatus);
        values.put("displayText", io.displayText);
        values.put("emailDelay", io.emailDelay);
        values.put("emailFunction", io.emailFunction);
        values.put("emailOnOff", io.emailOnOff);
        values.put("fontID", io.fontID);
        values.put("fontStyle", io.fontStyle);
        values.put("functionID", io.functionID);
        values.put("isDigitalInput", io.isDigitalInput);
        values.put("longClickTime", io.longClickTime);
        values.put("message", io.message);
        values.put("multiplier", io.multiplier);
        values.put("name", io.name);
        values.put("onConnectDisable", io.onConnectDisable);
        values.put("onOffStatus", io.onOffStatus);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("priority", io.priority);
        values.put("refreshTime", io.refreshTime);
        values.put("refreshTime2", io.refreshTime2);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("roundCorners", io.roundCorners);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("smsDelay", io.smsDelay);
        values.put("smsDelayAfterSend", io.smsDelayAfterSend);
        values.put("smsFunction", io.smsFunction);
        values.put("smsOnOff", io.smsOnOff);
        values.put("smsSendState", io.smsSendState);
        values.put("soundDuration", io.soundDuration);
        values.put("soundDurationState", io.soundDurationState);
        values.put("soundID", io.soundID);
        values.put("symbol", io.symbol);
        values.put("textAlarmValue", io.textAlarmValue);
        values.put("textHeight", io.textHeight);
        values.put("textX", io.textX);
        values.put("textY", io.textY);
        values.put("unitID", io.unitID);
        values.put("value1", io.value1);
        values.put("valuePin", io.valuePin);
        values.put("valuePinMode", io.valuePinMode);
        values.put("valueRegisterFormat", io.valueRegisterFormat);
        values.put("valueServerID", io.valueServerID);
        values.put("valueType", io.valueType);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentAlarmView widgets1_alarmViewFromCursor(Cursor c) {
        ClassComponentAlarmView io = new ClassComponentAlarmView();
        io.ID = columnInt(c, "ID", io.ID);
        io.alarmFunction = columnInt(c, "alarmFunction", io.alarmFunction);
        io.align = columnInt(c, "align", io.align);
        io.allowUserChangeValue = columnInt(c, "allowUserChangeValue", io.allowUserChangeValue);
        io.allowUserToSendSMS = columnInt(c, "allowUserToSendSMS", io.allowUserToSendSMS);
        io.alwaysHide = columnInt(c, "alwaysHide", io.alwaysHide);
        io.border = columnInt(c, "border", io.border);
        io.colorBackgroundActive = columnInt(c, "colorBackgroundActive", io.colorBackgroundActive);
        io.colorBackgroundDisabled = columnInt(c, "colorBackgroundDisabled", io.colorBackgroundDisabled);
        io.colorBackgroundNormal = columnInt(c, "colorBackgroundNormal", io.colorBackgroundNormal);
        io.colorBorder = columnInt(c, "colorBorder", io.colorBorder);
        io.colorTextActive = columnInt(c, "colorTextActive", io.colorTextActive);
        io.colorTextDisabled = columnInt(c, "colorTextDisabled", io.colorTextDisabled);
        io.colorTextNormal = columnInt(c, "colorTextNormal", io.colorTextNormal);
        io.commandsList = ClassCommand.jsonArrayToCommandsList(columnString(c, "commandsList", ""));
        io.compareState = columnInt(c, "compareState", io.compareState);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.displayStatus = columnInt(c, "displayStatus", io.displayStatus);
        io.displayText = columnString(c, "displayText", io.displayText);
        io.emailDelay = columnLong(c, "emailDelay", io.emailDelay);
        io.emailFunction = columnInt(c, "emailFunction", io.emailFunction);
        io.emailOnOff = columnInt(c, "emailOnOff", io.emailOnOff);
        io.fontID = columnInt(c, "fontID", io.fontID);
        io.fontStyle = columnInt(c, "fontStyle", io.fontStyle);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.isDigitalInput = columnInt(c, "isDigitalInput", io.isDigitalInput);
        io.longClickTime = columnLong(c, "longClickTime", io.longClickTime);
        io.message = columnString(c, "message", io.message);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        io.name = columnString(c, "name", io.name);
        io.onConnectDisable = columnInt(c, "onConnectDisable", io.onConnectDisable);
        io.onOffStatus = columnInt(c, "onOffStatus", io.onOffStatus);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.priority = columnInt(c, "priority", io.priority);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.refreshTime2 = columnLong(c, "refreshTime2", io.refreshTime2);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.roundCorners = columnInt(c, "roundCorners", io.roundCorners);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.smsDelay = columnLong(c, "smsDelay", io.smsDelay);
        io.smsDelayAfterSend = columnLong(c, "smsDelayAfterSend", io.smsDelayAfterSend);
        io.smsFunction = columnInt(c, "smsFunction", io.smsFunction);
        io.smsOnOff = columnInt(c, "smsOnOff", io.smsOnOff);
        io.smsSendState = columnInt(c, "smsSendState", io.smsSendState);
        io.soundDuration = columnInt(c, "soundDuration", io.soundDuration);
        io.soundDurationState = columnInt(c, "soundDurationState", io.soundDurationState);
        io.soundID = columnInt(c, "soundID", io.soundID);
        io.symbol = columnString(c, "symbol", io.symbol);
        io.textAlarmValue = columnString(c, "textAlarmValue", io.textAlarmValue);
        io.textHeight = columnDouble(c, "textHeight", io.textHeight);
        io.textX = columnDouble(c, "textX", io.textX);
        io.textY = columnDouble(c, "textY", io.textY);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.value1 = columnDouble(c, "value1", io.value1);
        io.valuePin = columnInt(c, "valuePin", io.valuePin);
        io.valuePinMode = columnInt(c, "valuePinMode", io.valuePinMode);
        io.valueRegisterFormat = columnInt(c, "valueRegisterFormat", io.valueRegisterFormat);
        io.valueServerID = columnInt(c, "valueServerID", io.valueServerID);
        io.valueType = columnInt(c, "valueType", io.valueType);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    //------------------------------------------ BUTTONS ------------------------------------------

    /**
     * panelID 0 returns the buttons of every panel. withImages also reads the button's images
     * into bmpList, so insertButton can copy them to another file.
     */
    public ArrayList<ClassComponentButton> getAllButtons(int panelID, boolean withImages) {
        ArrayList<ClassComponentButton> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "buttons", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_buttonFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        if (withImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentButton io = list.get(i);
                if (io.imagesID > 0) io.bmpList = getButtonImages(io.imagesID);
            }
        }
        return list;
    }

    /**
     * With a null db the method opens and closes the database itself; otherwise it writes into db
     * and leaves it open. When io.bmpList is set, the images get a new buttonImages row first and
     * its ID goes into io.imagesID.
     */
    public long insertButton(ClassComponentButton io, SQLiteDatabase db) {
        SQLiteDatabase database = db;
        if (database == null) database = this.getWritableDatabase();
        if (io.bmpList != null) io.imagesID = widgets1_saveImages(database, "buttonImages", 0, io.bmpList);
        long id = database.insert("buttons", null, widgets1_buttonValues(io));
        if (db == null) database.close();
        return id;
    }

    /**
     * When io.bmpList is set, the images replace those of the button's buttonImages row.
     */
    public void updateButton(ClassComponentButton io) {
        if (io.bmpList != null) io.imagesID = widgets1_saveImages(null, "buttonImages", io.imagesID, io.bmpList);
        updateRow("buttons", io.ID, widgets1_buttonValues(io));
    }

    public void deleteButton(int ID, int imagesID) {
        deleteRow("buttons", ID);
        if (imagesID > 0) deleteRow("buttonImages", imagesID);
    }

    public void updateButtonPosition(int ID, double x, double y) {
        updatePositionRow("buttons", ID, x, y);
    }

    public void updateButton_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("buttons", ID, viewOrder);
    }

    public void clearButtonServerID(int ID) {
        widgets1_clearServerID("buttons", ID);
    }

    public void resizeButtons(double zoomRatio, int panelID) {
        widgets1_resizeRows("buttons", "sizeX", "sizeY", zoomRatio, panelID);
    }

    public void updateSwitchUserTime(int ID, double switchUserTime) {
        ContentValues values = new ContentValues();
        values.put("switchUserTime", switchUserTime);
        updateRow("buttons", ID, values);
    }

    private ContentValues widgets1_buttonValues(ClassComponentButton io) {
        ContentValues values = new ContentValues();
        values.put("serverID", io.serverID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("panelID", io.panelID);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("actionDownParams", buttonParamsToJsonString(io.actionDownParams));
        values.put("actionUpParams", buttonParamsToJsonString(io.actionUpParams));
        values.put("actionLongClickParams", buttonParamsToJsonString(io.actionLongClickParams));
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("limitDown", io.limitDown);
        values.put("limitUp", io.limitUp);
        values.put("decimal", io.decimal);
        values.put("description", io.description);
        values.put("push_delay", io.pushDelay);
        values.put("viewOrder", io.viewOrder);
        values.put("disableServerID", io.disableServerID);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("buttonType", io.buttonType);
        values.put("valueON", io.valueON);
        values.put("valueOFF", io.valueOFF);
        values.put("panelValue", io.panelValue);
        values.put("systemButtonType", io.systemButtonType);
        values.put("systemClickType", io.systemClickType);
        values.put("refreshTime", io.refreshTime);
        values.put("switchUserTime", io.switchUserTime);
        values.put("switchTimeCount", io.switchTimeCount);
        values.put("passwordLevel", io.passwordLevel);
        values.put("passwordON", io.passwordON);
        values.put("passwordOFF", io.passwordOFF);
        values.put("passwordLong", io.passwordLong);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("valueOffPin", io.valueOffPin);
        values.put("valueOffPinMode", io.valueOffPinMode);
        values.put("valueOffServerID", io.valueOffServerID);
        values.put("valueOnPin", io.valueOnPin);
        values.put("valueOnPinMode", io.valueOnPinMode);
        values.put("valueOnServerID", io.valueOnServerID);
        values.put("webLink", io.webLink);
        values.put("valueOnText", io.valueOnText);
        values.put("valueOffText", io.valueOffText);
        values.put("enabledState", io.enabledState);
        values.put("valueOnType", io.valueOnType);
        values.put("valueOffType", io.valueOffType);
        values.put("switchUserType", io.switchUserType);
        values.put("switchUserValueLimitDown", io.switchUserValueLimitDown);
        values.put("switchUserDisableOnButton", io.switchUserDisableOnButton);
        values.put("switchUserDisableOffButton", io.switchUserDisableOffButton);
        values.put("switchUserDecimals", io.switchUserDecimals);
        values.put("switchMode", io.switchMode);
        values.put("packageRun", io.packageRun);
        values.put("popUpID", io.popUpID);
        return values;
    }

    private ClassComponentButton widgets1_buttonFromCursor(Cursor c) {
        ClassComponentButton io = new ClassComponentButton();
        io.ID = columnInt(c, "ID", io.ID);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.actionDownParams = widgets1_jsonToButtonParams(columnString(c, "actionDownParams", ""), io.actionDownParams);
        io.actionUpParams = widgets1_jsonToButtonParams(columnString(c, "actionUpParams", ""), io.actionUpParams);
        io.actionLongClickParams = widgets1_jsonToButtonParams(columnString(c, "actionLongClickParams", ""), io.actionLongClickParams);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.limitDown = columnDouble(c, "limitDown", io.limitDown);
        io.limitUp = columnDouble(c, "limitUp", io.limitUp);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.description = columnString(c, "description", io.description);
        io.pushDelay = columnDouble(c, "push_delay", io.pushDelay);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.buttonType = columnInt(c, "buttonType", io.buttonType);
        io.valueON = columnDouble(c, "valueON", io.valueON);
        io.valueOFF = columnDouble(c, "valueOFF", io.valueOFF);
        io.panelValue = columnDouble(c, "panelValue", io.panelValue);
        io.systemButtonType = columnInt(c, "systemButtonType", io.systemButtonType);
        io.systemClickType = columnInt(c, "systemClickType", io.systemClickType);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.switchUserTime = columnDouble(c, "switchUserTime", io.switchUserTime);
        io.switchTimeCount = columnDouble(c, "switchTimeCount", io.switchTimeCount);
        io.passwordLevel = columnInt(c, "passwordLevel", io.passwordLevel);
        io.passwordON = columnInt(c, "passwordON", io.passwordON);
        io.passwordOFF = columnInt(c, "passwordOFF", io.passwordOFF);
        io.passwordLong = columnInt(c, "passwordLong", io.passwordLong);
        io.commandsList = ClassCommand.jsonArrayToCommandsList(columnString(c, "commandsList", ""));
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.valueOffPin = columnInt(c, "valueOffPin", io.valueOffPin);
        io.valueOffPinMode = columnInt(c, "valueOffPinMode", io.valueOffPinMode);
        io.valueOffServerID = columnInt(c, "valueOffServerID", io.valueOffServerID);
        io.valueOnPin = columnInt(c, "valueOnPin", io.valueOnPin);
        io.valueOnPinMode = columnInt(c, "valueOnPinMode", io.valueOnPinMode);
        io.valueOnServerID = columnInt(c, "valueOnServerID", io.valueOnServerID);
        io.webLink = columnString(c, "webLink", io.webLink);
        io.valueOnText = columnString(c, "valueOnText", io.valueOnText);
        io.valueOffText = columnString(c, "valueOffText", io.valueOffText);
        io.enabledState = columnInt(c, "enabledState", io.enabledState);
        io.valueOnType = columnInt(c, "valueOnType", io.valueOnType);
        io.valueOffType = columnInt(c, "valueOffType", io.valueOffType);
        io.switchUserType = columnInt(c, "switchUserType", io.switchUserType);
        io.switchUserValueLimitDown = columnDouble(c, "switchUserValueLimitDown", io.switchUserValueLimitDown);
        io.switchUserDisableOnButton = columnInt(c, "switchUserDisableOnButton", io.switchUserDisableOnButton);
        io.switchUserDisableOffButton = columnInt(c, "switchUserDisableOffButton", io.switchUserDisableOffButton);
        io.switchUserDecimals = columnInt(c, "switchUserDecimals", io.switchUserDecimals);
        io.switchMode = columnInt(c, "switchMode", io.switchMode);
        io.packageRun = columnString(c, "packageRun", io.packageRun);
        io.popUpID = columnInt(c, "popUpID", io.popUpID);
        return io;
    }

    //------------------------------------------ BUTTON GROUPS ------------------------------------------

    public ArrayList<ClassComponentButtonGroup> getAllButtonGroups(int panelID) {
        ArrayList<ClassComponentButtonGroup> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "buttonGroup", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_buttonGroupFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * The group's items are stored separately (insertButtonGroupItem); the row keeps their IDs,
     * io.buttonsIDList, as JSON text.
     */
    public long insertButtonGroup(ClassComponentButtonGroup io) {
        return insertRow("buttonGroup", widgets1_buttonGroupValues(io));
    }

    public void updateButtonGroup(ClassComponentButtonGroup io) {
        updateRow("buttonGroup", io.ID, widgets1_buttonGroupValues(io));
    }

    /**
     * Deletes the group row and the rows of its items.
     */
    public void deleteButtonGroup(int ID, ArrayList<ClassButtonGroupActionItem> itemsList) {
        deleteRow("buttonGroup", ID);
        if (itemsList != null) {
            for (int i = 0; i < itemsList.size(); i++) {
                if (itemsList.get(i).ID > 0) deleteRow("buttonGroupItem", itemsList.get(i).ID);
            }
        }
    }

    public void updateButtonGroupPosition(int ID, double x, double y) {
        updatePositionRow("buttonGroup", ID, x, y);
    }

    public void updateButtonGroup_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("buttonGroup", ID, viewOrder);
    }

    public void clearButtonGroupServerID(int ID) {
        widgets1_clearServerID("buttonGroup", ID);
    }

    public void resizeButtonGroup(double zoomRatio, int panelID) {
        widgets1_resizeRows("buttonGroup", "sizeX", "sizeY", zoomRatio, panelID);
    }

    /**
     * The items with the given IDs, in the order of the list. IDs without a row are skipped.
     */
    public ArrayList<ClassButtonGroupActionItem> getAllButtonGroupItems(ArrayList<Integer> IDsList) {
        ArrayList<ClassButtonGroupActionItem> list = new ArrayList<>();
        if (IDsList == null) return list;
        SQLiteDatabase database = this.getReadableDatabase();
        for (int i = 0; i < IDsList.size(); i++) {
            Cursor cursor = database.rawQuery("SELECT * FROM buttonGroupItem WHERE ID=?", new String[]{String.valueOf(IDsList.get(i))});
            if (cursor.moveToFirst()) list.add(widgets1_buttonGroupItemFromCursor(cursor));
            cursor.close();
        }
        database.close();
        return list;
    }

    public long insertButtonGroupItem(ClassButtonGroupActionItem item) {
        return insertRow("buttonGroupItem", widgets1_buttonGroupItemValues(item));
    }

    public void updateButtonGroupItem(ClassButtonGroupActionItem item) {
        updateRow("buttonGroupItem", item.ID, widgets1_buttonGroupItemValues(item));
    }

    private ContentValues widgets1_buttonGroupValues(ClassComponentButtonGroup io) {
        ContentValues values = new ContentValues();
        values.put("buttonSpace", io.buttonSpace);
        values.put("buttonsActionList", PublicVoids.integerArrayToJson(io.buttonsIDList));
        values.put("disabledServerID", io.disableServerID);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("functionID", io.functionID);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("serverID", io.serverID);
        values.put("serverType", io.serverType);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID", io.unitID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentButtonGroup widgets1_buttonGroupFromCursor(Cursor c) {
        ClassComponentButtonGroup io = new ClassComponentButtonGroup();
        io.ID = columnInt(c, "ID", io.ID);
        io.buttonSpace = columnDouble(c, "buttonSpace", io.buttonSpace);
        io.buttonsIDList = jsonToIntegerList(columnString(c, "buttonsActionList", ""));
        io.disableServerID = columnInt(c, "disabledServerID", io.disableServerID);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.serverType = columnInt(c, "serverType", io.serverType);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets1_buttonGroupItemValues(ClassButtonGroupActionItem item) {
        ContentValues values = new ContentValues();
        values.put("valueON", item.valueON);
        values.put("valueOff", item.valueOFF);
        values.put("serverID", item.serverID);
        values.put("pinMode", item.pinMode);
        values.put("pin", item.pin);
        values.put("registerFormat", item.registerFormat);
        values.put("unitID", item.unitID);
        values.put("functionID", item.functionID);
        values.put("useDifferentImageSet", item.useDifferentImageSet);
        values.put("imagesID", item.imagesID);
        values.put("imagesDefaultID", item.imagesDefaultID);
        values.put("image1", PublicVoids.getBitmapAsByteArray(item.imageNormal, megabyte));
        values.put("image2", PublicVoids.getBitmapAsByteArray(item.imageNormalOn, megabyte));
        return values;
    }

    private ClassButtonGroupActionItem widgets1_buttonGroupItemFromCursor(Cursor c) {
        ClassButtonGroupActionItem item = new ClassButtonGroupActionItem();
        item.ID = columnInt(c, "ID", item.ID);
        item.valueON = columnDouble(c, "valueON", item.valueON);
        item.valueOFF = columnDouble(c, "valueOff", item.valueOFF);
        item.serverID = columnInt(c, "serverID", item.serverID);
        item.pinMode = columnInt(c, "pinMode", item.pinMode);
        item.pin = columnInt(c, "pin", item.pin);
        item.registerFormat = columnInt(c, "registerFormat", item.registerFormat);
        item.unitID = columnInt(c, "unitID", item.unitID);
        item.functionID = columnInt(c, "functionID", item.functionID);
        item.useDifferentImageSet = columnInt(c, "useDifferentImageSet", item.useDifferentImageSet);
        item.imagesID = columnInt(c, "imagesID", item.imagesID);
        item.imagesDefaultID = columnInt(c, "imagesDefaultID", item.imagesDefaultID);
        item.imageNormal = columnBitmap(c, "image1");
        item.imageNormalOn = columnBitmap(c, "image2");
        return item;
    }

    //------------------------------------------ CALIBRATIONS ------------------------------------------

    public ArrayList<ClassComponentCalibration> getAllCalibrations(int panelID) {
        ArrayList<ClassComponentCalibration> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "calibration", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_calibrationFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertCalibration(ClassComponentCalibration io) {
        return insertRow("calibration", widgets1_calibrationValues(io));
    }

    public void updateCalibration(ClassComponentCalibration io) {
        updateRow("calibration", io.ID, widgets1_calibrationValues(io));
    }

    public void deleteCalibration(int ID) {
        deleteRow("calibration", ID);
    }

    public void updateCalibrationPosition(int ID, double x, double y) {
        updatePositionRow("calibration", ID, x, y);
    }

    public void updateCalibration_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("calibration", ID, viewOrder);
    }

    public void clearCalibrationServerID(int ID) {
        widgets1_clearServerID("calibration", ID);
    }

    public void resizeCalibration(double zoomRatio, int panelID) {
        widgets1_resizeRows("calibration", "sizeX", "sizeY", zoomRatio, panelID);
    }

    /**
     * The coefficient that the user entered.
     */
    public void updateCalibrationValue(int ID, double value) {
        ContentValues values = new ContentValues();
        values.put("coefficient", value);
        updateRow("calibration", ID, values);
    }

    private ContentValues widgets1_calibrationValues(ClassComponentCalibration io) {
        ContentValues values = new ContentValues();
        values.put("align", io.align);
        values.put("alwaysHide", io.alwaysHide);
        values.put("coefficient", io.coefficient);
        values.put("colorText", io.colorText);
        values.put("decimal", io.decimal);
        values.put("fontID", io.fontID);
        values.put("fontSize", io.fontSize);
        values.put("fontStyle", io.fontStyle);
        values.put("functionID_input", io.functionID_input);
        values.put("functionID_output", io.functionID_output);
        values.put("functionText", io.functionText);
        values.put("input1Pin", io.input1Pin);
        values.put("input1PinMode", io.input1PinMode);
        values.put("input1RegisterFormat", io.input1RegisterFormat);
        values.put("input1ServerID", io.input1ServerID);
        values.put("longClickTime", io.longClickTime);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime1", io.refreshTime1);
        values.put("registerFormatOutput", io.registerFormatOutput);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID_input", io.unitID_input);
        values.put("unitID_output", io.unitID_output);
        values.put("viewOrder", io.viewOrder);
        values.put("viewText", io.viewText);
        values.put("viewType", io.viewType);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentCalibration widgets1_calibrationFromCursor(Cursor c) {
        ClassComponentCalibration io = new ClassComponentCalibration();
        io.ID = columnInt(c, "ID", io.ID);
        io.align = columnInt(c, "align", io.align);
        io.alwaysHide = columnInt(c, "alwaysHide", io.alwaysHide);
        io.coefficient = columnDouble(c, "coefficient", io.coefficient);
        io.colorText = columnInt(c, "colorText", io.colorText);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.fontID = columnInt(c, "fontID", io.fontID);
        io.fontSize = columnDouble(c, "fontSize", io.fontSize);
        io.fontStyle = columnInt(c, "fontStyle", io.fontStyle);
        io.functionID_input = columnInt(c, "functionID_input", io.functionID_input);
        io.functionID_output = columnInt(c, "functionID_output", io.functionID_output);
        io.functionText = columnString(c, "functionText", io.functionText);
        io.input1Pin = columnInt(c, "input1Pin", io.input1Pin);
        io.input1PinMode = columnInt(c, "input1PinMode", io.input1PinMode);
        io.input1RegisterFormat = columnInt(c, "input1RegisterFormat", io.input1RegisterFormat);
        io.input1ServerID = columnInt(c, "input1ServerID", io.input1ServerID);
        io.longClickTime = columnLong(c, "longClickTime", io.longClickTime);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime1 = columnLong(c, "refreshTime1", io.refreshTime1);
        io.registerFormatOutput = columnInt(c, "registerFormatOutput", io.registerFormatOutput);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID_input = columnInt(c, "unitID_input", io.unitID_input);
        io.unitID_output = columnInt(c, "unitID_output", io.unitID_output);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.viewText = columnString(c, "viewText", io.viewText);
        io.viewType = columnInt(c, "viewType", io.viewType);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    //------------------------------------------ CUSTOM REGULATORS ------------------------------------------

    /**
     * panelID 0 returns the regulators of every panel. withImages also reads the two custom
     * bitmaps into backgroundBmp and buttonBmp, so insertCustomRegulator can copy them.
     */
    public ArrayList<ClassComponentCustomRegulator> getAllCustomRegulator(int panelID, boolean withImages) {
        ArrayList<ClassComponentCustomRegulator> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "customRegulator", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_customRegulatorFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        if (withImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentCustomRegulator io = list.get(i);
                if (io.imagesID > 0) io.backgroundBmp = getBitmap(io.imagesID);
                if (io.imagesNeedleID > 0) io.buttonBmp = getBitmap(io.imagesNeedleID);
            }
        }
        return list;
    }

    /**
     * Like the converter, both bitmaps get new rows in imageWidgetImage first; their IDs are
     * written into io.imagesID and io.imagesNeedleID and stored with the row.
     */
    public long insertCustomRegulator(ClassComponentCustomRegulator io) {
        io.imagesID = (int) insertBitmap(io.backgroundBmp);
        io.imagesNeedleID = (int) insertBitmap(io.buttonBmp);
        return insertRow("customRegulator", widgets1_customRegulatorValues(io));
    }

    public void updateCustomRegulator(ClassComponentCustomRegulator io) {
        io.imagesID = widgets1_saveBitmap(io.imagesID, io.backgroundBmp);
        io.imagesNeedleID = widgets1_saveBitmap(io.imagesNeedleID, io.buttonBmp);
        updateRow("customRegulator", io.ID, widgets1_customRegulatorValues(io));
    }

    public void deleteCustomRegulator(int ID, int imagesID, int imagesNeedleID) {
        deleteRow("customRegulator", ID);
        widgets1_deleteBitmap(imagesID);
        widgets1_deleteBitmap(imagesNeedleID);
    }

    public void updateCustomRegulatorPosition(int ID, double x, double y) {
        updatePositionRow("customRegulator", ID, x, y);
    }

    public void updateCustomRegulator_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("customRegulator", ID, viewOrder);
    }

    public void clearCustomRegulatorServerID(int ID) {
        widgets1_clearServerID("customRegulator", ID);
    }

    public void resizeCustomRegulator(double zoomRatio, int panelID) {
        widgets1_resizeRows("customRegulator", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_customRegulatorValues(ClassComponentCustomRegulator io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("type", io.type);
        values.put("panelID", io.panelID);
        values.put("serverID", io.serverID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("lineRadius", io.lineRadius);
        values.put("steps", io.steps);
        values.put("routeColorDeactive", io.routeColorDeactive);
        values.put("routeColorActive", io.routeColorActive);
        values.put("lineWidth", io.lineWidth);
        values.put("buttonDimension", io.buttonDimension);
        values.put("centerX", io.centerX);
        values.put("centerY", io.centerY);
        values.put("startValue", io.startValue);
        values.put("endValue", io.endValue);
        values.put("symbol", io.symbol);
        values.put("decimal", io.decimal);
        values.put("smsCommand", io.smsCommand);
        values.put("referenceState", io.referenceState);
        values.put("referenceText", io.referenceText);
        values.put("description", io.description);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("startAngle", io.startAngle);
        values.put("instumentAngle", io.instumentAngle);
        values.put("viewOrder", io.viewOrder);
        values.put("disableServerID", io.disableServerID);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("basicMode", io.basicMode);
        values.put("refreshTime", io.refreshTime);
        values.put("imagesID", io.imagesID);
        values.put("imagesNeedleID", io.imagesNeedleID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("imagesDeedleDefaultID", io.imagesDeedleDefaultID);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("moveMode", io.moveMode);
        values.put("moveDelay", io.moveDelay);
        values.put("continuousRotation", io.continuousRotation);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        return values;
    }

    private ClassComponentCustomRegulator widgets1_customRegulatorFromCursor(Cursor c) {
        ClassComponentCustomRegulator io = new ClassComponentCustomRegulator();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.type = columnInt(c, "type", io.type);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.lineRadius = columnDouble(c, "lineRadius", io.lineRadius);
        io.steps = columnInt(c, "steps", io.steps);
        io.routeColorDeactive = columnInt(c, "routeColorDeactive", io.routeColorDeactive);
        io.routeColorActive = columnInt(c, "routeColorActive", io.routeColorActive);
        io.lineWidth = columnDouble(c, "lineWidth", io.lineWidth);
        io.buttonDimension = columnDouble(c, "buttonDimension", io.buttonDimension);
        io.centerX = columnDouble(c, "centerX", io.centerX);
        io.centerY = columnDouble(c, "centerY", io.centerY);
        io.startValue = columnDouble(c, "startValue", io.startValue);
        io.endValue = columnDouble(c, "endValue", io.endValue);
        io.symbol = columnString(c, "symbol", io.symbol);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.smsCommand = columnString(c, "smsCommand", io.smsCommand);
        io.referenceState = columnInt(c, "referenceState", io.referenceState);
        io.referenceText = columnString(c, "referenceText", io.referenceText);
        io.description = columnString(c, "description", io.description);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.startAngle = columnDouble(c, "startAngle", io.startAngle);
        io.instumentAngle = columnDouble(c, "instumentAngle", io.instumentAngle);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.basicMode = columnInt(c, "basicMode", io.basicMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesNeedleID = columnInt(c, "imagesNeedleID", io.imagesNeedleID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.imagesDeedleDefaultID = columnInt(c, "imagesDeedleDefaultID", io.imagesDeedleDefaultID);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.moveMode = columnInt(c, "moveMode", io.moveMode);
        io.moveDelay = columnLong(c, "moveDelay", io.moveDelay);
        io.continuousRotation = columnInt(c, "continuousRotation", io.continuousRotation);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        return io;
    }

    //------------------------------------------ DATE CONVERTERS ------------------------------------------

    public ArrayList<ClassComponentDateConverter> getAllDateConverterWidgets(int panelID) {
        ArrayList<ClassComponentDateConverter> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "dateConverter", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_dateConverterFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertDateConverter(ClassComponentDateConverter io) {
        return insertRow("dateConverter", widgets1_dateConverterValues(io));
    }

    public void updateDateConverter(ClassComponentDateConverter io) {
        updateRow("dateConverter", io.ID, widgets1_dateConverterValues(io));
    }

    public void updateDateConverter_position(int ID, double x, double y) {
        updatePositionRow("dateConverter", ID, x, y);
    }

    public void updateDateConverter_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("dateConverter", ID, viewOrder);
    }

    public void deleteDateConverter(int ID) {
        deleteRow("dateConverter", ID);
    }

    public void clearDateConverterServerID(int ID) {
        widgets1_clearServerID("dateConverter", ID);
    }

    public void resizeDateConverter(double zoomRatio, int panelID) {
        widgets1_resizeRows("dateConverter", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_dateConverterValues(ClassComponentDateConverter io) {
        ContentValues values = new ContentValues();
        values.put("functionID", io.functionID);
        values.put("inCorrection", io.inCorrection);
        values.put("inTimeFormat", io.inTimeFormat);
        values.put("inTimeType", io.inTimeType);
        values.put("outFunctionID", io.outFunctionID);
        values.put("outPin", io.outPin);
        values.put("outPinMode", io.outPinMode);
        values.put("outRegisterFormat", io.outRegisterFormat);
        values.put("outServerID", io.outServerID);
        values.put("outTimeFormat", io.outTimeFormat);
        values.put("outTimeType", io.outTimeType);
        values.put("outUnitID", io.outUnitID);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormat", io.registerFormat);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID", io.unitID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentDateConverter widgets1_dateConverterFromCursor(Cursor c) {
        ClassComponentDateConverter io = new ClassComponentDateConverter();
        io.ID = columnInt(c, "ID", io.ID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.inCorrection = columnLong(c, "inCorrection", io.inCorrection);
        io.inTimeFormat = columnString(c, "inTimeFormat", io.inTimeFormat);
        io.inTimeType = columnInt(c, "inTimeType", io.inTimeType);
        io.outFunctionID = columnInt(c, "outFunctionID", io.outFunctionID);
        io.outPin = columnInt(c, "outPin", io.outPin);
        io.outPinMode = columnInt(c, "outPinMode", io.outPinMode);
        io.outRegisterFormat = columnInt(c, "outRegisterFormat", io.outRegisterFormat);
        io.outServerID = columnInt(c, "outServerID", io.outServerID);
        io.outTimeFormat = columnString(c, "outTimeFormat", io.outTimeFormat);
        io.outTimeType = columnInt(c, "outTimeType", io.outTimeType);
        io.outUnitID = columnInt(c, "outUnitID", io.outUnitID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    //------------------------------------------ DIGITAL INPUTS ------------------------------------------

    /**
     * panelID 0 returns the inputs of every panel. withImages also reads the input's images into
     * bmpList, so insertDigIO can copy them to another file.
     */
    public ArrayList<ClassComponentDigitalInput> getAllDigIO(int panelID, boolean withImages) {
        ArrayList<ClassComponentDigitalInput> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "digital_input_component", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_digitalInputFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        if (withImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentDigitalInput io = list.get(i);
                if (io.imagesID > 0) io.bmpList = getLedImages(io.imagesID);
            }
        }
        return list;
    }

    /**
     * When io.bmpList is set, the images get a new ledImages row first and its ID goes into
     * io.imagesID.
     */
    public long insertDigIO(ClassComponentDigitalInput io) {
        if (io.bmpList != null) io.imagesID = widgets1_saveImages(null, "ledImages", 0, io.bmpList);
        return insertRow("digital_input_component", widgets1_digitalInputValues(io));
    }

    /**
     * When io.bmpList is set, the images replace those of the input's ledImages row.
     */
    public void updateDigIO(ClassComponentDigitalInput io) {
        if (io.bmpList != null) io.imagesID = widgets1_saveImages(null, "ledImages", io.imagesID, io.bmpList);
        updateRow("digital_input_component", io.ID, widgets1_digitalInputValues(io));
    }

    public void updateDigIOPosition(int ID, double x, double y) {
        updatePositionRow("digital_input_component", ID, x, y);
    }

    public void updateDigIO_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("digital_input_component", ID, viewOrder);
    }

    public void deleteDigIo(int ID, int imagesID) {
        deleteRow("digital_input_component", ID);
        if (imagesID > 0) deleteRow("ledImages", imagesID);
    }

    public void clearDigitalInputServerID(int ID) {
        widgets1_clearServerID("digital_input_component", ID);
    }

    public void resizeDigitalInputs(double zoomRatio, int panelID) {
        widgets1_resizeRows("digital_input_component", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_digitalInputValues(ClassComponentDigitalInput io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("virtualMemory", io.virtualMemory);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("tempValue", io.tempValue);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("colorSet", io.colorSet);
        values.put("panelID", io.panelID);
        values.put("pinMode", io.pinMode);
        values.put("animation", io.animation);
        values.put("revert", io.revert);
        values.put("serverID", io.serverID);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("ledStatesList", ledStatesToJson(io.ledStatesList).toString());
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("animationDelay", io.animationDelay);
        values.put("description", io.description);
        values.put("viewOrder", io.viewOrder);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("hideServerID", io.hideServerID);
        values.put("hidePinMode", io.hidePinMode);
        values.put("hidePin", io.hidePin);
        values.put("hideRegisterFormat", io.hideRegisterFormat);
        values.put("hideValue", io.hideValue);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("animationImagesCount", io.animationImagesCount);
        values.put("valueType", io.valueType);
        values.put("textON", io.textON);
        values.put("textOFF", io.textOFF);
        values.put("textHidden", io.textHidden);
        values.put("textValueState", io.textValueState);
        values.put("selectedBit", io.selectedBit);
        values.put("bitStateOnValue", io.bitStateOnValue);
        return values;
    }

    private ClassComponentDigitalInput widgets1_digitalInputFromCursor(Cursor c) {
        ClassComponentDigitalInput io = new ClassComponentDigitalInput();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.virtualMemory = columnInt(c, "virtualMemory", io.virtualMemory);
        io.name = columnString(c, "name", io.name);
        io.type = columnInt(c, "type", io.type);
        io.tempValue = columnInt(c, "tempValue", io.tempValue);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.colorSet = columnInt(c, "colorSet", io.colorSet);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.animation = columnInt(c, "animation", io.animation);
        io.revert = columnInt(c, "revert", io.revert);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.commandsList = ClassCommand.jsonArrayToCommandsList(columnString(c, "commandsList", ""));
        io.ledStatesList = jsonArrayToLedStatesList(columnString(c, "ledStatesList", ""));
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.animationDelay = columnInt(c, "animationDelay", io.animationDelay);
        io.description = columnString(c, "description", io.description);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.hideServerID = columnInt(c, "hideServerID", io.hideServerID);
        io.hidePinMode = columnInt(c, "hidePinMode", io.hidePinMode);
        io.hidePin = columnInt(c, "hidePin", io.hidePin);
        io.hideRegisterFormat = columnInt(c, "hideRegisterFormat", io.hideRegisterFormat);
        io.hideValue = columnDouble(c, "hideValue", io.hideValue);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.animationImagesCount = columnInt(c, "animationImagesCount", io.animationImagesCount);
        io.valueType = columnInt(c, "valueType", io.valueType);
        io.textON = columnString(c, "textON", io.textON);
        io.textOFF = columnString(c, "textOFF", io.textOFF);
        io.textHidden = columnString(c, "textHidden", io.textHidden);
        io.textValueState = columnInt(c, "textValueState", io.textValueState);
        io.selectedBit = columnInt(c, "selectedBit", io.selectedBit);
        io.bitStateOnValue = columnInt(c, "bitStateOnValue", io.bitStateOnValue);
        return io;
    }

    //------------------------------------------ DIGITAL OUTPUTS ------------------------------------------

    public ArrayList<ClassComponentDigitalOutput> getAllDigitalOutputs(int panelID) {
        ArrayList<ClassComponentDigitalOutput> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "digital_output_component", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_digitalOutputFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertDigitalOutputComponent(ClassComponentDigitalOutput io) {
        return insertRow("digital_output_component", widgets1_digitalOutputValues(io));
    }

    public void updateDigitalOutputComponent(ClassComponentDigitalOutput io) {
        updateRow("digital_output_component", io.ID, widgets1_digitalOutputValues(io));
    }

    public void updateDigitalOutputPosition(int ID, double x, double y) {
        updatePositionRow("digital_output_component", ID, x, y);
    }

    public void updateDigitalOutputComponent_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("digital_output_component", ID, viewOrder);
    }

    public void deleteDigitalOutput(int ID) {
        deleteRow("digital_output_component", ID);
    }

    public void clearDigitalOutputServerID(int ID) {
        widgets1_clearServerID("digital_output_component", ID);
    }

    public void resizeDigitalOutputs(double zoomRatio, int panelID) {
        widgets1_resizeRows("digital_output_component", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_digitalOutputValues(ClassComponentDigitalOutput io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("virtualMemory", io.virtualMemory);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("tempValue", io.tempValue);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("colorSet", io.colorSet);
        values.put("panelID", io.panelID);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("description", io.description);
        values.put("push_delay", io.pushDelay);
        values.put("viewOrder", io.viewOrder);
        values.put("valueON", io.valueON);
        values.put("valueOFF", io.valueOFF);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("switchMode", io.switchMode);
        values.put("selectedBit", io.selectedBit);
        values.put("bitStateOnValue", io.bitStateOnValue);
        values.put("valueType", io.valueType);
        return values;
    }

    private ClassComponentDigitalOutput widgets1_digitalOutputFromCursor(Cursor c) {
        ClassComponentDigitalOutput io = new ClassComponentDigitalOutput();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.virtualMemory = columnInt(c, "virtualMemory", io.virtualMemory);
        io.name = columnString(c, "name", io.name);
        io.type = columnInt(c, "type", io.type);
        io.tempValue = columnInt(c, "tempValue", io.tempValue);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.colorSet = columnInt(c, "colorSet", io.colorSet);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.description = columnString(c, "description", io.description);
        io.pushDelay = columnDouble(c, "push_delay", io.pushDelay);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.valueON = columnDouble(c, "valueON", io.valueON);
        io.valueOFF = columnDouble(c, "valueOFF", io.valueOFF);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.switchMode = columnInt(c, "switchMode", io.switchMode);
        io.selectedBit = columnInt(c, "selectedBit", io.selectedBit);
        io.bitStateOnValue = columnInt(c, "bitStateOnValue", io.bitStateOnValue);
        io.valueType = columnInt(c, "valueType", io.valueType);
        return io;
    }

    //------------------------------------------ FRAMES ------------------------------------------

    public ArrayList<ClassComponentFrame> getAllFrames(int panelID) {
        ArrayList<ClassComponentFrame> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "frame", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_frameFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertFrame(ClassComponentFrame io) {
        return insertRow("frame", widgets1_frameValues(io));
    }

    public void updateFrame(ClassComponentFrame io) {
        updateRow("frame", io.ID, widgets1_frameValues(io));
    }

    public void deleteFrame(int ID) {
        deleteRow("frame", ID);
    }

    public void updateFramePosition(int ID, double x, double y) {
        updatePositionRow("frame", ID, x, y);
    }

    public void updateFrame_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("frame", ID, viewOrder);
    }

    public void resizeFrames(double zoomRatio, int panelID) {
        widgets1_resizeRows("frame", "width", "height", zoomRatio, panelID);
    }

    private ContentValues widgets1_frameValues(ClassComponentFrame io) {
        ContentValues values = new ContentValues();
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("width", io.width);
        values.put("height", io.height);
        values.put("frameColor", io.frameColor);
        values.put("frameWidth", io.frameWidth);
        values.put("color", io.color);
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("borderColor", io.borderColor);
        values.put("corner", io.corner);
        values.put("borderColorPin", io.borderColorPin);
        values.put("borderColorPinMode", io.borderColorPinMode);
        values.put("borderColorServerID", io.borderColorServerID);
        values.put("colorPin", io.colorPin);
        values.put("colorPinMode", io.colorPinMode);
        values.put("colorServerID", io.colorServerID);
        values.put("transparency", io.transparency);
        values.put("registerFormatBorderColor", io.registerFormatBorderColor);
        values.put("registerFormatBackgroundColor", io.registerFormatBackgroundColor);
        values.put("refreshTime", io.refreshTime);
        return values;
    }

    private ClassComponentFrame widgets1_frameFromCursor(Cursor c) {
        ClassComponentFrame io = new ClassComponentFrame();
        io.ID = columnInt(c, "ID", io.ID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.width = columnInt(c, "width", io.width);
        io.height = columnInt(c, "height", io.height);
        io.frameColor = columnInt(c, "frameColor", io.frameColor);
        io.frameWidth = columnInt(c, "frameWidth", io.frameWidth);
        io.color = columnInt(c, "color", io.color);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.borderColor = columnInt(c, "borderColor", io.borderColor);
        io.corner = columnInt(c, "corner", io.corner);
        io.borderColorPin = columnInt(c, "borderColorPin", io.borderColorPin);
        io.borderColorPinMode = columnInt(c, "borderColorPinMode", io.borderColorPinMode);
        io.borderColorServerID = columnInt(c, "borderColorServerID", io.borderColorServerID);
        io.colorPin = columnInt(c, "colorPin", io.colorPin);
        io.colorPinMode = columnInt(c, "colorPinMode", io.colorPinMode);
        io.colorServerID = columnInt(c, "colorServerID", io.colorServerID);
        io.transparency = columnInt(c, "transparency", io.transparency);
        io.registerFormatBorderColor = columnInt(c, "registerFormatBorderColor", io.registerFormatBorderColor);
        io.registerFormatBackgroundColor = columnInt(c, "registerFormatBackgroundColor", io.registerFormatBackgroundColor);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        return io;
    }

    //------------------------------------------ FUNCTIONS ------------------------------------------

    public ArrayList<ClassComponentFunction> getAllFunctions(int panelID) {
        ArrayList<ClassComponentFunction> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "function", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_functionFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertFunction(ClassComponentFunction io) {
        return insertRow("function", widgets1_functionValues(io));
    }

    public void updateFunction(ClassComponentFunction io) {
        updateRow("function", io.ID, widgets1_functionValues(io));
    }

    public void deleteFunction(int ID) {
        deleteRow("function", ID);
    }

    public void updateFunctionPosition(int ID, double x, double y) {
        updatePositionRow("function", ID, x, y);
    }

    public void updateFunction_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("function", ID, viewOrder);
    }

    public void clearFunctionServerID(int ID) {
        widgets1_clearServerID("function", ID);
    }

    public void resizeFunction(double zoomRatio, int panelID) {
        widgets1_resizeRows("function", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_functionValues(ClassComponentFunction io) {
        ContentValues values = new ContentValues();
        values.put("decimal", io.decimal);
        values.put("functionID_1", io.functionID_1);
        values.put("functionID_2", io.functionID_2);
        values.put("functionID_3", io.functionID_3);
        values.put("functionID_out", io.functionID_out);
        values.put("functionText", io.functionText);
        values.put("input1Pin", io.input1Pin);
        values.put("input1PinMode", io.input1PinMode);
        values.put("input1RegisterFormat", io.input1RegisterFormat);
        values.put("input1ServerID", io.input1ServerID);
        values.put("input2Pin", io.input2Pin);
        values.put("input2PinMode", io.input2PinMode);
        values.put("input2RegisterFormat", io.input2RegisterFormat);
        values.put("input2ServerID", io.input2ServerID);
        values.put("input3Pin", io.input3Pin);
        values.put("input3PinMode", io.input3PinMode);
        values.put("input3RegisterFormat", io.input3RegisterFormat);
        values.put("input3ServerID", io.input3ServerID);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime1", io.refreshTime1);
        values.put("refreshTime2", io.refreshTime2);
        values.put("refreshTime3", io.refreshTime3);
        values.put("registerFormatOutput", io.registerFormatOutput);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID_1", io.unitID_1);
        values.put("unitID_2", io.unitID_2);
        values.put("unitID_3", io.unitID_3);
        values.put("unitID_out", io.unitID_out);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentFunction widgets1_functionFromCursor(Cursor c) {
        ClassComponentFunction io = new ClassComponentFunction();
        io.ID = columnInt(c, "ID", io.ID);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.functionID_1 = columnInt(c, "functionID_1", io.functionID_1);
        io.functionID_2 = columnInt(c, "functionID_2", io.functionID_2);
        io.functionID_3 = columnInt(c, "functionID_3", io.functionID_3);
        io.functionID_out = columnInt(c, "functionID_out", io.functionID_out);
        io.functionText = columnString(c, "functionText", io.functionText);
        io.input1Pin = columnInt(c, "input1Pin", io.input1Pin);
        io.input1PinMode = columnInt(c, "input1PinMode", io.input1PinMode);
        io.input1RegisterFormat = columnInt(c, "input1RegisterFormat", io.input1RegisterFormat);
        io.input1ServerID = columnInt(c, "input1ServerID", io.input1ServerID);
        io.input2Pin = columnInt(c, "input2Pin", io.input2Pin);
        io.input2PinMode = columnInt(c, "input2PinMode", io.input2PinMode);
        io.input2RegisterFormat = columnInt(c, "input2RegisterFormat", io.input2RegisterFormat);
        io.input2ServerID = columnInt(c, "input2ServerID", io.input2ServerID);
        io.input3Pin = columnInt(c, "input3Pin", io.input3Pin);
        io.input3PinMode = columnInt(c, "input3PinMode", io.input3PinMode);
        io.input3RegisterFormat = columnInt(c, "input3RegisterFormat", io.input3RegisterFormat);
        io.input3ServerID = columnInt(c, "input3ServerID", io.input3ServerID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime1 = columnLong(c, "refreshTime1", io.refreshTime1);
        io.refreshTime2 = columnLong(c, "refreshTime2", io.refreshTime2);
        io.refreshTime3 = columnLong(c, "refreshTime3", io.refreshTime3);
        io.registerFormatOutput = columnInt(c, "registerFormatOutput", io.registerFormatOutput);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID_1 = columnInt(c, "unitID_1", io.unitID_1);
        io.unitID_2 = columnInt(c, "unitID_2", io.unitID_2);
        io.unitID_3 = columnInt(c, "unitID_3", io.unitID_3);
        io.unitID_out = columnInt(c, "unitID_out", io.unitID_out);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    //------------------------------------------ IF-THEN ------------------------------------------

    public ArrayList<ClassComponentIfThen> getAllIfThenWidgets(int panelID) {
        ArrayList<ClassComponentIfThen> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "if_then", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_ifThenFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertIfThen(ClassComponentIfThen io) {
        return insertRow("if_then", widgets1_ifThenValues(io));
    }

    public void updateIfThen(ClassComponentIfThen io) {
        updateRow("if_then", io.ID, widgets1_ifThenValues(io));
    }

    public void updateIfThen_position(int ID, double x, double y) {
        updatePositionRow("if_then", ID, x, y);
    }

    public void updateIfThen_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("if_then", ID, viewOrder);
    }

    public void deleteIfThen(int ID) {
        deleteRow("if_then", ID);
    }

    public void clearIfThenServerID(int ID) {
        widgets1_clearServerID("if_then", ID);
    }

    public void resizeIfThen(double zoomRatio, int panelID) {
        widgets1_resizeRows("if_then", "sizeX", "sizeY", zoomRatio, panelID);
    }

    private ContentValues widgets1_ifThenValues(ClassComponentIfThen io) {
        ContentValues values = new ContentValues();
        values.put("commandsList", ClassCommandIfThen.listToJson_ifthen(io.commandsList).toString());
        values.put("functionID", io.functionID);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormat", io.registerFormat);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID", io.unitID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentIfThen widgets1_ifThenFromCursor(Cursor c) {
        ClassComponentIfThen io = new ClassComponentIfThen();
        io.ID = columnInt(c, "ID", io.ID);
        io.commandsList = ClassCommandIfThen.jsonArrayToList_ifthen(columnString(c, "commandsList", ""));
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    //------------------------------------------ IMAGES ------------------------------------------

    /**
     * panelID 0 returns the images of every panel. The bitmaps stay in imageWidgetImage under
     * defaultImageID and userImageID; the callers read and copy them with getBitmap and
     * insertBitmap themselves, so withImages changes nothing here.
     */
    public ArrayList<ClassComponentImage> getAllImages(int panelID, boolean withImages) {
        ArrayList<ClassComponentImage> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = widgets1_queryPanel(database, "imageWidget", panelID);
        if (cursor.moveToFirst()) {
            do {
                list.add(widgets1_imageFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public long insertImage(ClassComponentImage io) {
        return insertRow("imageWidget", widgets1_imageValues(io));
    }

    public void updateImage(ClassComponentImage io) {
        updateRow("imageWidget", io.ID, widgets1_imageValues(io));
    }

    public void updateImagePosition(int ID, double x, double y) {
        updatePositionRow("imageWidget", ID, x, y);
    }

    public void updateImage_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("imageWidget", ID, viewOrder);
    }

    /**
     * Deletes the widget row and its two bitmaps.
     */
    public void deleteImage(int ID, int defaultImageID, int userImageID) {
        deleteRow("imageWidget", ID);
        widgets1_deleteBitmap(defaultImageID);
        widgets1_deleteBitmap(userImageID);
    }

    public void resizeImages(double zoomRatio, int panelID) {
        widgets1_resizeRows("imageWidget", "width", "height", zoomRatio, panelID);
    }

    public void updateImageUserImageState(int ID, int userImageState) {
        ContentValues values = new ContentValues();
        values.put("userImageState", userImageState);
        updateRow("imageWidget", ID, values);
    }

    private ContentValues widgets1_imageValues(ClassComponentImage io) {
        ContentValues values = new ContentValues();
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("width", io.width);
        values.put("height", io.height);
        values.put("panelID", io.panelID);
        values.put("defaultImageID", io.defaultImageID);
        values.put("viewOrder", io.viewOrder);
        values.put("visiblePinMode", io.visiblePinMode);
        values.put("visiblePin", io.visiblePin);
        values.put("visibleServerID", io.visibleServerID);
        values.put("visibleRegisterFormat", io.visibleRegisterFormat);
        values.put("compareState", io.compareState);
        values.put("value1", io.value1);
        values.put("value2", io.value2);
        values.put("changeImageUserAllow", io.changeImageUserAllow);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("userImageID", io.userImageID);
        values.put("autoHeight", io.autoHeight);
        values.put("userImageState", io.userImageState);
        return values;
    }

    private ClassComponentImage widgets1_imageFromCursor(Cursor c) {
        return new ClassComponentImage(
                columnInt(c, "ID", -1),
                columnDouble(c, "x", 0),
                columnDouble(c, "y", 0),
                columnInt(c, "width", 100),
                columnInt(c, "height", 200),
                columnInt(c, "panelID", 1),
                columnInt(c, "defaultImageID", 0),
                columnInt(c, "viewOrder", 0),
                columnInt(c, "visiblePinMode", -1),
                columnInt(c, "visiblePin", 0),
                columnInt(c, "visibleServerID", 1),
                columnInt(c, "visibleRegisterFormat", 100),
                columnInt(c, "compareState", 0),
                columnDouble(c, "value1", 0),
                columnDouble(c, "value2", 0),
                columnInt(c, "changeImageUserAllow", 0),
                columnLong(c, "refreshTime", 0L),
                columnInt(c, "unitID", 0),
                columnInt(c, "functionID", 0),
                columnInt(c, "userImageID", 0),
                columnInt(c, "autoHeight", 0),
                columnInt(c, "userImageState", 0));
    }

    //------------------------------------------ widgets1 helpers ------------------------------------------

    /**
     * Every row of table, or with panelID above 0 only the rows of that panel.
     */
    private Cursor widgets1_queryPanel(SQLiteDatabase database, String table, int panelID) {
        if (panelID > 0)
            return database.rawQuery("SELECT * FROM " + table + " WHERE panelID=?", new String[]{String.valueOf(panelID)});
        return database.rawQuery("SELECT * FROM " + table, null);
    }

    /**
     * Unbinds the widget from its server: its serverID becomes -1, as the views set it in memory.
     */
    private void widgets1_clearServerID(String table, int ID) {
        ContentValues values = new ContentValues();
        values.put("serverID", -1);
        updateRow(table, ID, values);
    }

    /**
     * Multiplies position and size of every row (or of the rows of panel panelID, when above 0)
     * by zoomRatio.
     */
    private void widgets1_resizeRows(String table, String widthColumn, String heightColumn, double zoomRatio, int panelID) {
        SQLiteDatabase database = this.getWritableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        if (panelID > 0) {
            selection = "panelID=?";
            selectionArgs = new String[]{String.valueOf(panelID)};
        }
        Cursor cursor = database.query(table, new String[]{"ID", "x", "y", widthColumn, heightColumn}, selection, selectionArgs, null, null, null);
        ArrayList<Long> IDs = new ArrayList<>();
        ArrayList<ContentValues> valuesList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                values.put("x", cursor.getDouble(1) * zoomRatio);
                values.put("y", cursor.getDouble(2) * zoomRatio);
                values.put(widthColumn, (int) (cursor.getDouble(3) * zoomRatio));
                values.put(heightColumn, (int) (cursor.getDouble(4) * zoomRatio));
                IDs.add(cursor.getLong(0));
                valuesList.add(values);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (int i = 0; i < IDs.size(); i++) {
            database.update(table, valuesList.get(i), "ID=?", new String[]{String.valueOf(IDs.get(i))});
        }
        database.close();
    }

    /**
     * Writes the bitmap into the imageWidgetImage row imageID, or into a new row when there is
     * no such row. Returns the ID of the row that holds it.
     */
    private int widgets1_saveBitmap(int imageID, Bitmap bitmap) {
        if (imageID > 0 && updateBitmap(imageID, bitmap) > 0) return imageID;
        return (int) insertBitmap(bitmap);
    }

    private void widgets1_deleteBitmap(int imageID) {
        if (imageID > 0) deleteRow("imageWidgetImage", imageID);
    }

    /**
     * Writes bmpList as image1, image2 ... into the row imagesID of an image table (buttonImages,
     * ledImages), or into a new row when there is no such row; null entries are stored as NULL.
     * Returns the ID of the row. With a null db the method opens and closes the database itself.
     */
    private int widgets1_saveImages(SQLiteDatabase db, String table, int imagesID, ArrayList<Bitmap> bmpList) {
        SQLiteDatabase database = db;
        if (database == null) database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < bmpList.size(); i++) {
            values.put("image" + (i + 1), PublicVoids.getBitmapAsByteArray(bmpList.get(i), megabyte));
        }
        int rValue = imagesID;
        int rows = 0;
        if (imagesID > 0)
            rows = database.update(table, values, "ID=?", new String[]{String.valueOf(imagesID)});
        if (rows == 0) rValue = (int) database.insert(table, "image1", values);
        if (db == null) database.close();
        return rValue;
    }

    private static Bitmap columnBitmap(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) return null;
        return PublicVoids.getImage(c.getBlob(index));
    }

    /**
     * Reads the JSON array that PublicVoids.integerArrayToJson writes.
     */
    private static ArrayList<Integer> jsonToIntegerList(String json) {
        ArrayList<Integer> list = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) list.add(jArray.getInt(i));
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Reads the JSON object that buttonParamsToJsonString writes (one key per field, named as the
     * field). Missing keys keep the value of defaultParams; text that is no JSON object gives
     * defaultParams itself.
     */
    private static ClassButtonActionParams widgets1_jsonToButtonParams(String json, ClassButtonActionParams defaultParams) {
        try {
            JSONObject jObject = new JSONObject(json);
            ClassButtonActionParams d = defaultParams;
            return new ClassButtonActionParams(
                    jObject.optInt("event", d.event),
                    jObject.optInt("actionType", d.actionType),
                    jObject.optDouble("value", d.value),
                    jObject.optDouble("step", d.step),
                    jObject.optInt("delay", d.delay),
                    jObject.optInt("decimal", d.decimal),
                    jObject.optString("title", d.title),
                    jObject.optDouble("limitUp", d.limitUp),
                    jObject.optDouble("limitDown", d.limitDown),
                    jObject.optString("textValue", d.textValue),
                    jObject.optInt("textValueLength", d.textValueLength),
                    jObject.optInt("pinMode", d.pinMode),
                    jObject.optInt("pin", d.pin),
                    jObject.optInt("serverID", d.serverID));
        } catch (JSONException e) {
            return defaultParams;
        }
    }

    //------------------------------------------ WIDGETS (part 2) ------------------------------------------
    // indicator, json converter, logical gate, modbus multi reader, mqtt uploader, multiple chart,
    // pointer, pop-up value editor, prog timer button, prog timer, recorded values file viewer, rgb,
    // rotary switch and its items.
    // getAll...(panelID): panelID 0 returns the rows of every panel (a panel file read as a whole),
    // any other ID the rows of that panel. resize...(zoomRatio, panelID) scales position and size of
    // the rows the same way. clear...ServerID(ID) unbinds the widget with this row ID, as the views
    // do in memory: its server column becomes -1.

    static final String[] TABLES_WIDGETS2 = {
            "CREATE TABLE indicator"
                    + " (ID INTEGER PRIMARY KEY, "
                    + "pin int, "
                    + "pinMode int, "
                    + "name TEXT, "
                    + "type int, "
                    + "panelID int, "
                    + "serverID int,"
                    + "x real, "
                    + "y real, "
                    + "sizeX int, "
                    + "sizeY int,  "
                    + "startValue real, "
                    + "endValue real, "
                    + "colorValue1 real,"
                    + "colorValue2 real, "
                    + "startColor int, "
                    + "middleColor int, "
                    + "endColor int , "
                    + "borderColor int , "
                    + "borderSize int,"
                    + "orientation int, "
                    + "transparency int, "
                    + "colorsMix int, "
                    + "steps int,"
                    + "decimal int , "
                    + "symbol TEXT,"
                    + "description TEXT,"
                    + "commandsList TEXT,"
                    + "viewOrder int, "
                    + "registerFormat int, "
                    + "refreshTime real, "
                    + "lockMove int,"
                    + "unitID int, "
                    + "functionID int,"
                    + "limitDownPin int, "
                    + "limitDownPinMode int, "
                    + "limitDownServerID int, "
                    + "limitDownValue real,"
                    + "limitUpPin int, "
                    + "limitUpPinMode int, "
                    + "limitUpServerID int, "
                    + "limitUpValue real,"
                    + "hidePin int, "
                    + "hidePinMode int, "
                    + "hideServerID int, "
                    + "hideValue real)",
            "CREATE TABLE jsonConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int," +
                    "serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int,extraJsonVariables TEXT)",
            "CREATE TABLE logicalGate"
                    + " ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, " +
                    "sizeX int, sizeY int,pin int, pinMode int, serverID int, disablePin int, " +
                    "disablePinMode int, disableServerID int, disablePinValue real," +
                    "textColor int, backgroundColor int, borderColor int, trueColor int, " +
                    "borderSize int,description TEXT, alwaysHide int, falseValue real, " +
                    "trueValue real, registerFormatOutput int,registerFormatDisabled int," +
                    "inputsStatesList TEXT,hiddenStateValue real, refreshTime real, lockMove int,unitID int, functionID int,outfriendlyName TEXT)",
            "CREATE TABLE moddbusMultiReader ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                    "serverID int, pin int, pinMode int, registerFormat int, unitID int, functionID int,refreshTime real, multiplier real, lockMove int,registersCount int)",
            "CREATE TABLE mqttUploader ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int DEFAULT 3, x real, y real, sizeX int, sizeY int," +
                    "serverID int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledPinValue real," +
                    "alwaysHide int, upoloadTime int,imagesID int, imagesDefaultID int,variableList TEXT, lockMove int)",
            // no table in ClassDatabaseConverterVer6: columns = the fields of the class
            "CREATE TABLE multipleChart (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int, vLineColor int, backgroundColor int, timeColor int, toolBarColor int, heightStatus int, timeWidth int, average int, textSize int, timePosition int, charts TEXT, allowLoad int, chartServerType int)",
            "CREATE TABLE pointer ("
                    + "ID INTEGER PRIMARY KEY, "  // 0
                    + "pin int, "                //1
                    + "pinMode int, "             //2
                    + "name TEXT, "               //3
                    + "type int, "                //4
                    + "panelID int, "             //5
                    + "serverID int,"             //6
                    + "x real, "                  //7
                    + "y real, "                  //8
                    + "sizeX int, "               //9
                    + "sizeY int, "               //10
                    + " startValue real, "        //11
                    + "endValue real, "           //12
                    + "pointerRoute int, "        //13
                    + "pointerImage blob, "       //14
                    + "hideState int,"            //15
                    + "decimal int , "            //16
                    + "symbol TEXT,"            //17
                    + "fontColor int, "           //18
                    + "fontAlign int, "           //19
                    + "fontType int,"              //20
                    + "description TEXT, "              //21
                    + "commandsList TEXT,"                 //index=22
                    + "viewOrder int,"
                    + "registerFormat int, "
                    + "refreshTime real, "
                    + "lockMove int,"
                    + "unitID int, "
                    + "functionID int,"
                    + "limitDownPin int, "
                    + "limitDownPinMode int, "
                    + "limitDownServerID int, "
                    + "limitDownValue real,"
                    + "limitUpPin int, "
                    + "limitUpPinMode int, "
                    + "limitUpServerID int, "
                    + "limitUpValue real,"
                    + "hidePin int, "
                    + "hidePinMode int, "
                    + "hideServerID int, "
                    + "hideValue real,"
                    + "multiplier real"
                    + ")",
            // no table in ClassDatabaseConverterVer6: columns = the fields of the class
            "CREATE TABLE popUpValueEditor (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int, x real, y real, sizeX real, sizeY real, serverID int, pinMode int, pin int, serverType int, type int, userValueDialogIntro TEXT, userValueLimitUp real, userValueLimitDown real, userValueStep real, userValueDecimals int, textLength int, userTextType int, userValueRegulator int, sendImmediately int, popUpID int, multiplier real, lockMove int, hourCorrection int, unitID int, functionID int, registerFormat int)",
            "CREATE TABLE progTimerButton ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                    "pin int, pinMode int, serverID int, unitID int, functionID int,  registerFormat int,inputType int,disabledPin int, disabledPinMode int, disabledServerID int, disabledPinValue real, hiddenPinValue real," +
                    "passwordLevel int, refreshTime real, lockMove int,imagesID int, imagesDefaultID int,intro TEXT, program TEXT)",
            "CREATE TABLE progTimer ( "
                    + "ID INTEGER PRIMARY KEY, "  // 0
                    + "pin int, "                //1
                    + "name TEXT, "               //2
                    + "type int, "                 //3
                    + "x real, "                   //4
                    + "y real, "                   //5
                    + "sizeX int, "                //6
                    + "sizeY int, "                 //7
                    + "panelID int, "             //8
                    + "pinMode int, "              //9
                    + "serverID int,"               //10
                    + "program text, "             //11
                    + "disabledPinMode int , "        //12
                    + "disabledPin int, "	         //13
                    + "buttonType int,"            //14
                    + "programButtonTime int, "   //15
                    + "timeColor int, "            //16
                    + "activateOnStart int,"       //17
                    + "description TEXT,"          //18
                    + "viewOrder int, "             //19
                    + " disableServerID int, "      //20
                    + "registerFormat int, "        //21
                    + "registerFormatDisabled int,"//22
                    + "disabledState_disabled real, "
                    + "disabledState_hidden real,"
                    + "valueON real, "
                    + "valueOFF real, "
                    + "refreshTime real, "
                    + "fontID int, "
                    + "isCancel int,"
                    + "timeX_position real, "
                    + "timeY_position real, "
                    + "timeHeight real,"
                    + "dayX_position real, "
                    + "dayY_position real, "
                    + "dayHeight real, "
                    + "daySpace real, "
                    + "dayColor int, "
                    + "dayColorActive int,"
                    + "indicatorX_position real, "
                    + "indicatorY_position real, "
                    + "indicatorSize real, "
                    + "indicatorColor int,"
                    + "passwordLevel int, "
                    + "lockMove int,"
                    + "unitID int, "
                    + "functionID int"
                    + ")",
            "CREATE TABLE recordedValuesFileViewer ( ID INTEGER PRIMARY KEY, panelID int, viewOrder int, type int,x real, y real, sizeX int, sizeY," +
                    "imagesID int, imagesDefaultID int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledState_disabled real, disabledState_hidden real," +
                    "filename TEXT, enableLoadFile int, lockMove int)",
            "CREATE TABLE rgb ( "
                    + "ID INTEGER PRIMARY KEY, "  // 0
                    + " panelID int, "
                    + "viewOrder int, "
                    + "type int, "
                    + "x real, "
                    + "y real, "
                    + "sizeX int, "
                    + "sizeY int,"
                    + "serverID int,"
                    + "pinMode int, "
                    + "pin_R int, "
                    + "pin_G int, "
                    + "pin_B int, "
                    + "registerFormat int, "
                    + "unitID int, "
                    + "functionID int,"
                    + "refreshTime real, "
                    + "multiplier real,"
                    + "showSlides int, "
                    + "sendImmediatelly int, "
                    + "showPopUp int, "
                    + "popUpTitle int, "
                    + "sliderWidth real,"
                    + "lockMove int,"
                    + "disabledServerID int, "
                    + "disabledPinMode int DEFAULT -1, "
                    + "disabledPin int DEFAULT 0, "
                    + "disabledState_disabled real, "
                    + "disabledState_hidden real,"
                    + "colorServerID int, "
                    + "colorPinMode int DEFAULT -1, "
                    + "colorPin int DEFAULT 0"
                    + ")",
            "CREATE TABLE rotarySwitch (ID INTEGER PRIMARY KEY, type int, panelID int, pin int, pinMode int,serverID int,x real, y real, sizeX int, sizeY int,buttonDimension real,centerX real, centerY real,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,serverType int, buttonsActionList TEXT)",
            "CREATE TABLE rotarySwitchItem (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int, registerFormat int, unitID int, functionID int,valueON real, valueOff real)"
    };
    /**
     * The multiple chart views store the start time of the shown period (ms, a long) in the
     * timePosition column, while the class field is an int: a value that doesn't fit gives 0.
     */
    private static int widgets2_intOrZero(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) return 0;
        return (int) value;
    }

    /**
     * The rows of one panel, or of every panel for panelID 0, in view order.
     */
    private static Cursor widgets2_query(SQLiteDatabase database, String table, int panelID) {
        if (panelID == 0)
            return database.rawQuery("SELECT * FROM " + table + " ORDER BY viewOrder", null);
        return database.rawQuery("SELECT * FROM " + table + " WHERE panelID=? ORDER BY viewOrder", new String[]{String.valueOf(panelID)});
    }

    /**
     * Multiplies x, y, sizeX and sizeY of the rows of panelID (every row for panelID 0) by
     * zoomRatio. With intSizes the sizes are rounded to whole pixels, as the int fields hold them.
     */
    private void widgets2_resize(String table, double zoomRatio, int panelID, boolean intSizes) {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<ContentValues> valuesList = new ArrayList<>();
        Cursor c = widgets2_query(database, table, panelID);
        if (c.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                values.put("x", columnDouble(c, "x", 0) * zoomRatio);
                values.put("y", columnDouble(c, "y", 0) * zoomRatio);
                String[] sizeColumns = {"sizeX", "sizeY"};
                for (String column : sizeColumns) {
                    int index = c.getColumnIndex(column);
                    if (index < 0 || c.isNull(index)) continue;
                    double size = c.getDouble(index) * zoomRatio;
                    if (intSizes) values.put(column, (int) Math.round(size));
                    else values.put(column, size);
                }
                ids.add(columnLong(c, "ID", 0));
                valuesList.add(values);
            } while (c.moveToNext());
        }
        c.close();
        for (int i = 0; i < ids.size(); i++)
            database.update(table, valuesList.get(i), "ID=?", new String[]{String.valueOf(ids.get(i))});
        database.close();
    }

    /**
     * Unbinds the widget with this row ID from its server: the column becomes -1, the value the
     * views set in memory.
     */
    private void widgets2_clearServer(String table, String column, int ID) {
        ContentValues values = new ContentValues();
        values.put(column, -1);
        updateRow(table, ID, values);
    }

    private long widgets2_getColumnLong(String table, int ID, String column, long defaultValue) {
        long value = defaultValue;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("SELECT " + column + " FROM " + table + " WHERE ID=?", new String[]{String.valueOf(ID)});
        if (c.moveToFirst()) value = columnLong(c, column, defaultValue);
        c.close();
        database.close();
        return value;
    }

    private void widgets2_updateColumn(String table, int ID, String column, long value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        updateRow(table, ID, values);
    }

    /**
     * A new buttonImages row with the bitmaps of the list in image1, image2 ... (at most 5).
     */
    private static long widgets2_insertButtonImages(SQLiteDatabase database, ArrayList<Bitmap> bmpList) {
        return database.insert("buttonImages", null, widgets2_buttonImagesValues(bmpList));
    }

    private static ContentValues widgets2_buttonImagesValues(ArrayList<Bitmap> bmpList) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < bmpList.size() && i < 5; i++)
            values.put("image" + (i + 1), PublicVoids.getBitmapAsByteArray(bmpList.get(i), megabyte));
        return values;
    }

    /**
     * The bitmaps of a buttonImages row in column order, up to the first empty column.
     */
    private static ArrayList<Bitmap> widgets2_readButtonImages(SQLiteDatabase database, int imagesID) {
        ArrayList<Bitmap> list = new ArrayList<>();
        Cursor c = database.rawQuery("SELECT * FROM buttonImages WHERE ID=?", new String[]{String.valueOf(imagesID)});
        if (c.moveToFirst()) {
            for (int i = 1; i <= 5; i++) {
                int index = c.getColumnIndex("image" + i);
                if (index < 0 || c.isNull(index)) break;
                list.add(columnBitmap(c, "image" + i));
            }
        }
        c.close();
        return list;
    }

    private static Bitmap widgets2_readImageWidgetImage(SQLiteDatabase database, int imageID) {
        Bitmap bmp = null;
        Cursor c = database.rawQuery("SELECT image FROM imageWidgetImage WHERE ID=?", new String[]{String.valueOf(imageID)});
        if (c.moveToFirst()) bmp = columnBitmap(c, "image");
        c.close();
        return bmp;
    }

    /**
     * Writes the bitmap into the imageWidgetImage row imageID; when there is no such row a new
     * one is made. Returns the ID of the row that holds the bitmap.
     */
    private static long widgets2_saveImageWidgetImage(SQLiteDatabase database, int imageID, Bitmap bmp) {
        ContentValues values = new ContentValues();
        values.put("image", PublicVoids.getBitmapAsByteArray(bmp, megabyte));
        if (imageID > 0 && database.update("imageWidgetImage", values, "ID=?", new String[]{String.valueOf(imageID)}) > 0)
            return imageID;
        return database.insert("imageWidgetImage", null, values);
    }

    /**
     * Like widgets2_saveImageWidgetImage, for a buttonImages row.
     */
    private static long widgets2_saveButtonImages(SQLiteDatabase database, int imagesID, ArrayList<Bitmap> bmpList) {
        if (imagesID > 0 && database.update("buttonImages", widgets2_buttonImagesValues(bmpList), "ID=?", new String[]{String.valueOf(imagesID)}) > 0)
            return imagesID;
        return widgets2_insertButtonImages(database, bmpList);
    }

    /**
     * The value of an int column of the row ID, 0 when there is none.
     */
    private static int widgets2_readInt(SQLiteDatabase database, String table, int ID, String column) {
        int value = 0;
        Cursor c = database.rawQuery("SELECT " + column + " FROM " + table + " WHERE ID=?", new String[]{String.valueOf(ID)});
        if (c.moveToFirst()) value = columnInt(c, column, 0);
        c.close();
        return value;
    }

    /**
     * Deletes the row ID of the table and the rows of imageTable that its imageColumns point to.
     * An image that another row of the table still points to (a copied widget) is kept.
     */
    private void widgets2_deleteWithImages(String table, int ID, String imageTable, String[] imageColumns) {
        SQLiteDatabase database = this.getWritableDatabase();
        int[] imageIDs = new int[imageColumns.length];
        for (int i = 0; i < imageColumns.length; i++)
            imageIDs[i] = widgets2_readInt(database, table, ID, imageColumns[i]);
        database.delete(table, "ID=?", new String[]{String.valueOf(ID)});
        for (int i = 0; i < imageIDs.length; i++) {
            if (imageIDs[i] <= 0) continue;
            boolean used = false;
            for (String column : imageColumns) {
                Cursor c = database.rawQuery("SELECT ID FROM " + table + " WHERE " + column + "=?", new String[]{String.valueOf(imageIDs[i])});
                if (c.getCount() > 0) used = true;
                c.close();
            }
            if (!used) database.delete(imageTable, "ID=?", new String[]{String.valueOf(imageIDs[i])});
        }
        database.close();
    }

    /**
     * Inserts the row and, when bmpList is set, the button images first; the new images row goes
     * into the imagesID column. The caller's io takes the new imagesID, except when this is a
     * panel file: the io is then the live widget of the project, whose images stay where they are.
     * Without bmpList the row keeps io.imagesID.
     */
    private long widgets2_insertWithButtonImages(String table, ContentValues values, ArrayList<Bitmap> bmpList, SQLiteDatabase targetDatabase) {
        SQLiteDatabase database = targetDatabase;
        if (database == null) database = this.getWritableDatabase();
        if (bmpList != null) values.put("imagesID", (int) widgets2_insertButtonImages(database, bmpList));
        long id = database.insert(table, null, values);
        if (targetDatabase == null) database.close();
        return id;
    }

    /**
     * Updates the row; when bmpList is set the button images of the row are replaced (in the
     * images row that the stored row points to). Returns the images row ID the row holds.
     */
    private int widgets2_updateWithButtonImages(String table, int ID, ContentValues values, ArrayList<Bitmap> bmpList, int imagesID) {
        SQLiteDatabase database = this.getWritableDatabase();
        int newImagesID = imagesID;
        if (bmpList != null) {
            int storedImagesID = widgets2_readInt(database, table, ID, "imagesID");
            newImagesID = (int) widgets2_saveButtonImages(database, storedImagesID, bmpList);
            values.put("imagesID", newImagesID);
        }
        database.update(table, values, "ID=?", new String[]{String.valueOf(ID)});
        database.close();
        return newImagesID;
    }

    //------------------------------------------ indicator ------------------------------------------

    public ArrayList<ClassComponentIndicator> getAllIndicators(int panelID) {
        ArrayList<ClassComponentIndicator> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "indicator", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_indicatorFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insert_Indicator(ClassComponentIndicator io) {
        if (io == null) return 0;
        return insertRow("indicator", widgets2_indicatorValues(io));
    }

    public void updateIndicator(ClassComponentIndicator io) {
        if (io == null) return;
        updateRow("indicator", io.ID, widgets2_indicatorValues(io));
    }

    public void updateIndicatorPosition(int ID, double x, double y) {
        updatePositionRow("indicator", ID, x, y);
    }

    public void updateIndicator_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("indicator", ID, viewOrder);
    }

    public void deleteIndicator(int ID) {
        deleteRow("indicator", ID);
    }

    public void clearIndicatorServerID(int ID) {
        widgets2_clearServer("indicator", "serverID", ID);
    }

    public void resizeIndicator(double zoomRatio, int panelID) {
        widgets2_resize("indicator", zoomRatio, panelID, true);
    }

    //------------------------------------------ json converter ------------------------------------------

    public ArrayList<ClassComponentJsonConverter> getAllJsonConverterWidgets(int panelID) {
        ArrayList<ClassComponentJsonConverter> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "jsonConverter", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_jsonConverterFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertJsonConverter(ClassComponentJsonConverter io) {
        if (io == null) return 0;
        return insertRow("jsonConverter", widgets2_jsonConverterValues(io));
    }

    public void updateJsonConverter(ClassComponentJsonConverter io) {
        if (io == null) return;
        updateRow("jsonConverter", io.ID, widgets2_jsonConverterValues(io));
    }

    public void updateJsonConverter_position(int ID, double x, double y) {
        updatePositionRow("jsonConverter", ID, x, y);
    }

    public void updateJsonConverter_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("jsonConverter", ID, viewOrder);
    }

    public void deleteJsonConverter(int ID) {
        deleteRow("jsonConverter", ID);
    }

    public void clearJsonConverterServerID(int ID) {
        widgets2_clearServer("jsonConverter", "serverID", ID);
    }

    public void resizeJsonConverter(double zoomRatio, int panelID) {
        widgets2_resize("jsonConverter", zoomRatio, panelID, false);
    }

    //------------------------------------------ logical gate ------------------------------------------

    public ArrayList<ClassComponentLogicalGate> getAllLogicalGates(int panelID) {
        ArrayList<ClassComponentLogicalGate> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "logicalGate", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_logicalGateFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertLogicalGate(ClassComponentLogicalGate io) {
        if (io == null) return 0;
        return insertRow("logicalGate", widgets2_logicalGateValues(io));
    }

    public void updateLogicalGate(ClassComponentLogicalGate io) {
        if (io == null) return;
        updateRow("logicalGate", io.ID, widgets2_logicalGateValues(io));
    }

    public void updateLogicalGatePosition(int ID, double x, double y) {
        updatePositionRow("logicalGate", ID, x, y);
    }

    public void updateLogicalGate_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("logicalGate", ID, viewOrder);
    }

    public void deleteLogicalGate(int ID) {
        deleteRow("logicalGate", ID);
    }

    public void clearLogicalgateServerID(int ID) {
        widgets2_clearServer("logicalGate", "serverID", ID);
    }

    public void resizeLogicalgate(double zoomRatio, int panelID) {
        widgets2_resize("logicalGate", zoomRatio, panelID, true);
    }

    //------------------------------------------ modbus multi reader ------------------------------------------

    public ArrayList<ClassComponentIModbusMultiReader> getAllModdbusMultiReader(int panelID) {
        ArrayList<ClassComponentIModbusMultiReader> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "moddbusMultiReader", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_modbusMultiReaderFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertModdbusMultiReader(ClassComponentIModbusMultiReader io) {
        if (io == null) return 0;
        return insertRow("moddbusMultiReader", widgets2_modbusMultiReaderValues(io));
    }

    public void updateModbusMultiReader(ClassComponentIModbusMultiReader io) {
        if (io == null) return;
        updateRow("moddbusMultiReader", io.ID, widgets2_modbusMultiReaderValues(io));
    }

    public void updateModdbusMultiReaderPosition(int ID, double x, double y) {
        updatePositionRow("moddbusMultiReader", ID, x, y);
    }

    public void updateModdbusMultiReader_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("moddbusMultiReader", ID, viewOrder);
    }

    public void deleteModdbusMultiReader(int ID) {
        deleteRow("moddbusMultiReader", ID);
    }

    public void clearModdbusMultiReaderServerID(int ID) {
        widgets2_clearServer("moddbusMultiReader", "serverID", ID);
    }

    public void resizeModdbusMultiReader(double zoomRatio, int panelID) {
        widgets2_resize("moddbusMultiReader", zoomRatio, panelID, true);
    }

    //------------------------------------------ mqtt uploader ------------------------------------------

    /**
     * With loadImages the custom button images of each row come in bmpList, so that the rows can
     * be written into another database with their images.
     */
    public ArrayList<ClassComponentMqttUploader> getAllMqttUploader(int panelID, boolean loadImages) {
        ArrayList<ClassComponentMqttUploader> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "mqttUploader", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_mqttUploaderFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        if (loadImages) {
            for (ClassComponentMqttUploader io : list)
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                    io.bmpList = widgets2_readButtonImages(database, io.imagesID);
        }
        database.close();
        return list;
    }

    /**
     * With a null database the method opens and closes this one; otherwise it writes into the
     * given open database and leaves it open. The bitmaps of io.bmpList, when set, become a new
     * button images row.
     */
    public long insertMqttUploader(ClassComponentMqttUploader io, SQLiteDatabase database) {
        if (io == null) return 0;
        ContentValues values = widgets2_mqttUploaderValues(io);
        long id = widgets2_insertWithButtonImages("mqttUploader", values, io.bmpList, database);
        if (!isExternalFile) io.imagesID = values.getAsInteger("imagesID");
        return id;
    }

    public void updateMqttUploaderViewerPosition(int ID, double x, double y) {
        updatePositionRow("mqttUploader", ID, x, y);
    }

    public void updateMqttUploader_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("mqttUploader", ID, viewOrder);
    }

    /**
     * Deletes the row with the button images that the stored row points to (imagesID is the
     * same as the view's).
     */
    public void deleteMqttUploader(int ID, int imagesID) {
        widgets2_deleteWithImages("mqttUploader", ID, "buttonImages", new String[]{"imagesID"});
    }

    /**
     * The view unbinds the disable server (the uploader's own server is the topics' one).
     */
    public void clearMqttUploaderServerID(int ID) {
        widgets2_clearServer("mqttUploader", "disabledServerID", ID);
    }

    public void resizeMqttUploader(double zoomRatio, int panelID) {
        widgets2_resize("mqttUploader", zoomRatio, panelID, true);
    }

    //------------------------------------------ multiple chart ------------------------------------------
    // The views keep the drawing style (type), time position, time width, average mode and height
    // status in the row through their own methods; io doesn't follow them, so updateMultipleChart
    // leaves these columns but type (which the settings dialogs set) as they are.

    public ArrayList<ClassComponentMultipleCharts> getAllMultipleCharts(int panelID) {
        ArrayList<ClassComponentMultipleCharts> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "multipleChart", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_multipleChartFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertMultipleChart(ClassComponentMultipleCharts io) {
        if (io == null) return 0;
        return insertRow("multipleChart", widgets2_multipleChartValues(io));
    }

    public void updateMultipleChart(ClassComponentMultipleCharts io) {
        if (io == null) return;
        ContentValues values = widgets2_multipleChartValues(io);
        values.remove("timePosition");
        values.remove("timeWidth");
        values.remove("average");
        values.remove("heightStatus");
        updateRow("multipleChart", io.ID, values);
    }

    /**
     * Stores only the chart items (the charts column).
     */
    public void updateMultipleChartOnly(ClassComponentMultipleCharts io) {
        if (io == null) return;
        ContentValues values = new ContentValues();
        values.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(io.charts));
        updateRow("multipleChart", io.ID, values);
    }

    public void updateMultipleChartPosition(int ID, double x, double y) {
        updatePositionRow("multipleChart", ID, x, y);
    }

    public void updateMultipleChart_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("multipleChart", ID, viewOrder);
    }

    public void deleteMultipleChart(int ID) {
        deleteRow("multipleChart", ID);
    }

    public void resizeMultipleChart(double zoomRatio, int panelID) {
        widgets2_resize("multipleChart", zoomRatio, panelID, true);
    }

    /**
     * The start time (ms) of the shown period, 0 when none was stored.
     */
    public long getMultipleChartTimePos(int ID) {
        return widgets2_getColumnLong("multipleChart", ID, "timePosition", 0);
    }

    public void updateMultipleChartTimePos(int ID, long timePosition) {
        widgets2_updateColumn("multipleChart", ID, "timePosition", timePosition);
    }

    /**
     * The width (ms) of the shown period, 0 when none was stored.
     */
    public long getMultipleChartTimeWidth(int ID) {
        return widgets2_getColumnLong("multipleChart", ID, "timeWidth", 0);
    }

    public void updateMultipleChartTimeWidth(int ID, long timeWidth) {
        widgets2_updateColumn("multipleChart", ID, "timeWidth", timeWidth);
    }

    public int getMultipleChartAverage(int ID) {
        return (int) widgets2_getColumnLong("multipleChart", ID, "average", 0);
    }

    public void updateMultipleChartAverage(int ID, int average) {
        widgets2_updateColumn("multipleChart", ID, "average", average);
    }

    /**
     * The drawing style (the type column).
     */
    public int getMultipleChartType(int ID) {
        return (int) widgets2_getColumnLong("multipleChart", ID, "type", 0);
    }

    public void updateMultipleChartType(int ID, int type) {
        widgets2_updateColumn("multipleChart", ID, "type", type);
    }

    public int getMultiChartHeightStatus(int ID) {
        return (int) widgets2_getColumnLong("multipleChart", ID, "heightStatus", 0);
    }

    public void updateMultipleChartHeightStatus(int ID, int heightStatus) {
        widgets2_updateColumn("multipleChart", ID, "heightStatus", heightStatus);
    }

    //------------------------------------------ pointer ------------------------------------------

    public ArrayList<ClassComponentPointer> getAllPointers(int panelID) {
        ArrayList<ClassComponentPointer> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "pointer", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_pointerFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertPointer(ClassComponentPointer io) {
        if (io == null) return 0;
        return insertRow("pointer", widgets2_pointerValues(io));
    }

    public void updatePointer(ClassComponentPointer io) {
        if (io == null) return;
        updateRow("pointer", io.ID, widgets2_pointerValues(io));
    }

    public void updatePointerPosition(int ID, double x, double y) {
        updatePositionRow("pointer", ID, x, y);
    }

    public void updatePointer_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("pointer", ID, viewOrder);
    }

    /**
     * The pointer image is a column of the row, so it goes with it.
     */
    public void deletePointer(int ID) {
        deleteRow("pointer", ID);
    }

    public void clearPointerServerID(int ID) {
        widgets2_clearServer("pointer", "serverID", ID);
    }

    public void resizePointer(double zoomRatio, int panelID) {
        widgets2_resize("pointer", zoomRatio, panelID, true);
    }

    //------------------------------------------ pop-up value editor ------------------------------------------

    public ArrayList<ClassComponentPopUpValueEditor> getAllPopUpValueEditors(int panelID) {
        ArrayList<ClassComponentPopUpValueEditor> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "popUpValueEditor", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_popUpValueEditorFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertPopUpValueEditorValueDisplay(ClassComponentPopUpValueEditor io) {
        if (io == null) return 0;
        return insertRow("popUpValueEditor", widgets2_popUpValueEditorValues(io));
    }

    public void updatePopUpValueEditor(ClassComponentPopUpValueEditor io) {
        if (io == null) return;
        updateRow("popUpValueEditor", io.ID, widgets2_popUpValueEditorValues(io));
    }

    public void updatePopUpValueEditor_position(int ID, double x, double y) {
        updatePositionRow("popUpValueEditor", ID, x, y);
    }

    public void updatePopUpValueEditor_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("popUpValueEditor", ID, viewOrder);
    }

    public void deletePopUpValueEditor(int ID) {
        deleteRow("popUpValueEditor", ID);
    }

    /**
     * A pop-up ID that no stored editor uses: the highest one + 1 (1 for the first).
     */
    public int getNextPopUpID() {
        int maxID = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("SELECT MAX(popUpID) FROM popUpValueEditor", null);
        if (c.moveToFirst() && !c.isNull(0)) maxID = c.getInt(0);
        c.close();
        database.close();
        if (maxID < 0) maxID = 0;
        return maxID + 1;
    }

    //------------------------------------------ prog timer button ------------------------------------------

    public ArrayList<ClassComponentProgTimerButton> getAllProgTimerButtons(int panelID) {
        ArrayList<ClassComponentProgTimerButton> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "progTimerButton", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_progTimerButtonFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    /**
     * The bitmaps of io.bmpList, when set, become a new button images row.
     */
    public long insertProgTimerButtonComponent(ClassComponentProgTimerButton io) {
        if (io == null) return 0;
        ContentValues values = widgets2_progTimerButtonValues(io);
        long id = widgets2_insertWithButtonImages("progTimerButton", values, io.bmpList, null);
        if (!isExternalFile) io.imagesID = values.getAsInteger("imagesID");
        return id;
    }

    /**
     * When io.bmpList is set, its bitmaps replace the button images of the row.
     */
    public void updateProgTimerButtonComponent(ClassComponentProgTimerButton io) {
        if (io == null) return;
        io.imagesID = widgets2_updateWithButtonImages("progTimerButton", io.ID, widgets2_progTimerButtonValues(io), io.bmpList, io.imagesID);
    }

    public void updateProgTimerButtonPosition(int ID, double x, double y) {
        updatePositionRow("progTimerButton", ID, x, y);
    }

    public void updateProgTimerButtonComponent_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("progTimerButton", ID, viewOrder);
    }

    public void deleteProgTimerButton(int ID) {
        widgets2_deleteWithImages("progTimerButton", ID, "buttonImages", new String[]{"imagesID"});
    }

    public void clearProgTimerButtonServerID(int ID) {
        widgets2_clearServer("progTimerButton", "serverID", ID);
    }

    public void resizeProgTimerButtons(double zoomRatio, int panelID) {
        widgets2_resize("progTimerButton", zoomRatio, panelID, true);
    }

    //------------------------------------------ prog timer ------------------------------------------

    public ArrayList<ClassComponentProgTimer> getAllProgTimers(int panelID) {
        ArrayList<ClassComponentProgTimer> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "progTimer", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_progTimerFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertProgTimerComponent(ClassComponentProgTimer io) {
        if (io == null) return 0;
        return insertRow("progTimer", widgets2_progTimerValues(io));
    }

    public void updateProgTimerComponent(ClassComponentProgTimer io) {
        if (io == null) return;
        updateRow("progTimer", io.ID, widgets2_progTimerValues(io));
    }

    public void updateProgTimerPosition(int ID, double x, double y) {
        updatePositionRow("progTimer", ID, x, y);
    }

    public void updateProgTimerComponent_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("progTimer", ID, viewOrder);
    }

    /**
     * Stores only the program list (the program column).
     */
    public void updateProgTimerProgram(int ID, ArrayList<ClassProgTimerProgramItem> programList) {
        ContentValues values = new ContentValues();
        values.put("program", ClassDatabase.timerProgramListToJsonConvert(programList).toString());
        updateRow("progTimer", ID, values);
    }

    public void updateCancelStateProgTimer(int ID, int isCancel) {
        ContentValues values = new ContentValues();
        values.put("isCancel", isCancel);
        updateRow("progTimer", ID, values);
    }

    public void deleteProgTimer(int ID) {
        deleteRow("progTimer", ID);
    }

    public void clearProgTimerServerID(int ID) {
        widgets2_clearServer("progTimer", "serverID", ID);
    }

    public void resizeProgTimers(double zoomRatio, int panelID) {
        widgets2_resize("progTimer", zoomRatio, panelID, true);
    }

    //------------------------------------------ recorded values file viewer ------------------------------------------

    /**
     * With loadImages the custom button images of each row come in bmpList.
     */
    public ArrayList<ClassComponentRecordedValuesViewerFile> getAllRecordedValuesFileViewer(int panelID, boolean loadImages) {
        ArrayList<ClassComponentRecordedValuesViewerFile> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "recordedValuesFileViewer", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_recordedValuesFileViewerFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        if (loadImages) {
            for (ClassComponentRecordedValuesViewerFile io : list)
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                    io.bmpList = widgets2_readButtonImages(database, io.imagesID);
        }
        database.close();
        return list;
    }

    /**
     * The bitmaps of io.bmpList, when set, become a new button images row.
     */
    public long insertRecordedValuesFileViewer(ClassComponentRecordedValuesViewerFile io) {
        if (io == null) return 0;
        ContentValues values = widgets2_recordedValuesFileViewerValues(io);
        long id = widgets2_insertWithButtonImages("recordedValuesFileViewer", values, io.bmpList, null);
        if (!isExternalFile) io.imagesID = values.getAsInteger("imagesID");
        return id;
    }

    /**
     * When io.bmpList is set, its bitmaps replace the button images of the row.
     */
    public void updateRecordedValuesFileViewer(ClassComponentRecordedValuesViewerFile io) {
        if (io == null) return;
        io.imagesID = widgets2_updateWithButtonImages("recordedValuesFileViewer", io.ID, widgets2_recordedValuesFileViewerValues(io), io.bmpList, io.imagesID);
    }

    public void updateRecordedValuesFileViewerPosition(int ID, double x, double y) {
        updatePositionRow("recordedValuesFileViewer", ID, x, y);
    }

    public void updateRecordedValuesFileViewer_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("recordedValuesFileViewer", ID, viewOrder);
    }

    /**
     * Deletes the row with the button images that the stored row points to.
     */
    public void deleteRecordedValuesFileViewer(int ID, int imagesID) {
        widgets2_deleteWithImages("recordedValuesFileViewer", ID, "buttonImages", new String[]{"imagesID"});
    }

    /**
     * The view unbinds the disable server, the only server of this widget.
     */
    public void clearRecordedValuesFileViewerServerID(int ID) {
        widgets2_clearServer("recordedValuesFileViewer", "disabledServerID", ID);
    }

    public void resizeRecordedValuesFileViewer(double zoomRatio, int panelID) {
        widgets2_resize("recordedValuesFileViewer", zoomRatio, panelID, true);
    }

    //------------------------------------------ rgb ------------------------------------------

    public ArrayList<ClassComponentRGB> getAllRgb(int panelID) {
        ArrayList<ClassComponentRGB> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "rgb", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_rgbFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return list;
    }

    public long insertRgb(ClassComponentRGB io) {
        if (io == null) return 0;
        return insertRow("rgb", widgets2_rgbValues(io));
    }

    public void updateRgb(ClassComponentRGB io) {
        if (io == null) return;
        updateRow("rgb", io.ID, widgets2_rgbValues(io));
    }

    public void updateRgb_position(int ID, double x, double y) {
        updatePositionRow("rgb", ID, x, y);
    }

    public void updateRgb_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("rgb", ID, viewOrder);
    }

    public void deleteRgb(int ID) {
        deleteRow("rgb", ID);
    }

    public void clearRgbServerID(int ID) {
        widgets2_clearServer("rgb", "serverID", ID);
    }

    public void resizeRgb(double zoomRatio, int panelID) {
        widgets2_resize("rgb", zoomRatio, panelID, true);
    }

    //------------------------------------------ rotary switch ------------------------------------------
    // The background (imagesID) and the knob (imagesNeedleID) are imageWidgetImage rows; they hold
    // a bitmap only where the matching default ID is ClassSelectorImageWithLoadder.CUSTOM_IMAGE.
    // The positions are rotarySwitchItem rows, listed by ID in buttonsActionList.

    /**
     * With loadImages the custom bitmaps of each row come in backgroundBmp and buttonBmp, so that
     * the rows can be written into another database with their images.
     */
    public ArrayList<ClassComponentRotarySwitch> getAllRotarySwitches(int panelID, boolean loadImages) {
        ArrayList<ClassComponentRotarySwitch> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = widgets2_query(database, "rotarySwitch", panelID);
        if (c.moveToFirst()) {
            do {
                list.add(widgets2_rotarySwitchFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        if (loadImages) {
            for (ClassComponentRotarySwitch io : list) {
                if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE)
                    io.backgroundBmp = widgets2_readImageWidgetImage(database, io.imagesID);
                if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE)
                    io.buttonBmp = widgets2_readImageWidgetImage(database, io.imagesNeedleID);
            }
        }
        database.close();
        return list;
    }

    /**
     * The custom bitmaps (backgroundBmp, buttonBmp), when set, become new imageWidgetImage rows;
     * without one the row keeps the io's image ID. The caller's io takes the new IDs, except in a
     * panel file (see widgets2_insertWithButtonImages).
     */
    public long insertRotarySwitch(ClassComponentRotarySwitch io) {
        if (io == null) return 0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = widgets2_rotarySwitchValues(io);
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE && io.backgroundBmp != null)
            values.put("imagesID", (int) widgets2_saveImageWidgetImage(database, 0, io.backgroundBmp));
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE && io.buttonBmp != null)
            values.put("imagesNeedleID", (int) widgets2_saveImageWidgetImage(database, 0, io.buttonBmp));
        long id = database.insert("rotarySwitch", null, values);
        database.close();
        if (!isExternalFile) {
            io.imagesID = values.getAsInteger("imagesID");
            io.imagesNeedleID = values.getAsInteger("imagesNeedleID");
        }
        return id;
    }

    /**
     * A custom bitmap that is set replaces the image of the stored row (or gets a new row).
     */
    public void updateRotarySwitch(ClassComponentRotarySwitch io) {
        if (io == null) return;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = widgets2_rotarySwitchValues(io);
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE && io.backgroundBmp != null) {
            int imagesID = widgets2_readInt(database, "rotarySwitch", io.ID, "imagesID");
            io.imagesID = (int) widgets2_saveImageWidgetImage(database, imagesID, io.backgroundBmp);
            values.put("imagesID", io.imagesID);
        }
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE && io.buttonBmp != null) {
            int imagesNeedleID = widgets2_readInt(database, "rotarySwitch", io.ID, "imagesNeedleID");
            io.imagesNeedleID = (int) widgets2_saveImageWidgetImage(database, imagesNeedleID, io.buttonBmp);
            values.put("imagesNeedleID", io.imagesNeedleID);
        }
        database.update("rotarySwitch", values, "ID=?", new String[]{String.valueOf(io.ID)});
        database.close();
    }

    public void updateRotarySwitchPosition(int ID, double x, double y) {
        updatePositionRow("rotarySwitch", ID, x, y);
    }

    public void updateRotarySwitch_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("rotarySwitch", ID, viewOrder);
    }

    /**
     * Deletes the row, its position items and the images that the stored row points to. The
     * image arguments are not used: one caller (CustomView_rotarySwitch.onDelete) passes
     * imagesDeedleDefaultID, an index, in place of the knob's image ID.
     */
    public void deleteRotarySwitch(int ID, int imagesID, int imagesNeedleID) {
        ArrayList<Integer> itemIDs = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("SELECT buttonsActionList FROM rotarySwitch WHERE ID=?", new String[]{String.valueOf(ID)});
        if (c.moveToFirst()) itemIDs = jsonToIntegerList(columnString(c, "buttonsActionList", ""));
        c.close();
        database.close();
        widgets2_deleteWithImages("rotarySwitch", ID, "imageWidgetImage", new String[]{"imagesID", "imagesNeedleID"});
        for (int i = 0; i < itemIDs.size(); i++) deleteRow("rotarySwitchItem", itemIDs.get(i));
    }

    public void clearRotarySwitchServerID(int ID) {
        widgets2_clearServer("rotarySwitch", "serverID", ID);
    }

    public void resizeRotarySwitch(double zoomRatio, int panelID) {
        widgets2_resize("rotarySwitch", zoomRatio, panelID, true);
    }

    /**
     * The items with these IDs, in the order of the list; IDs without a row are left out.
     */
    public ArrayList<ClassRotarySwitchItem> getAllRoterySwitchItems(ArrayList<Integer> itemIDs) {
        ArrayList<ClassRotarySwitchItem> list = new ArrayList<>();
        if (itemIDs == null) return list;
        SQLiteDatabase database = this.getReadableDatabase();
        for (int i = 0; i < itemIDs.size(); i++) {
            Cursor c = database.rawQuery("SELECT * FROM rotarySwitchItem WHERE ID=?", new String[]{String.valueOf(itemIDs.get(i))});
            if (c.moveToFirst()) list.add(widgets2_rotarySwitchItemFromCursor(c));
            c.close();
        }
        database.close();
        return list;
    }

    public long insertRotarySwitchItem(ClassRotarySwitchItem item) {
        if (item == null) return 0;
        return insertRow("rotarySwitchItem", widgets2_rotarySwitchItemValues(item));
    }

    public void updateRoterySwitchItem(ClassRotarySwitchItem item) {
        if (item == null) return;
        updateRow("rotarySwitchItem", item.ID, widgets2_rotarySwitchItemValues(item));
    }

    //------------------------------------------ widgets2: field <-> column mappings ------------------------------------------

    private ContentValues widgets2_indicatorValues(ClassComponentIndicator io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("panelID", io.panelID);
        values.put("serverID", io.serverID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("startValue", io.startValue);
        values.put("endValue", io.endValue);
        values.put("colorValue1", io.colorValue1);
        values.put("colorValue2", io.colorValue2);
        values.put("startColor", io.startColor);
        values.put("middleColor", io.middleColor);
        values.put("endColor", io.endColor);
        values.put("borderColor", io.borderColor);
        values.put("borderSize", io.borderSize);
        values.put("orientation", io.orientation);
        values.put("transparency", io.transparency);
        values.put("colorsMix", io.colorsMix);
        values.put("steps", io.steps);
        values.put("decimal", io.decimal);
        values.put("symbol", io.symbol);
        values.put("description", io.description);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("viewOrder", io.viewOrder);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("limitDownPin", io.limitDownPin);
        values.put("limitDownPinMode", io.limitDownPinMode);
        values.put("limitDownServerID", io.limitDownServerID);
        values.put("limitDownValue", io.limitDownValue);
        values.put("limitUpPin", io.limitUpPin);
        values.put("limitUpPinMode", io.limitUpPinMode);
        values.put("limitUpServerID", io.limitUpServerID);
        values.put("limitUpValue", io.limitUpValue);
        values.put("hidePin", io.hidePin);
        values.put("hidePinMode", io.hidePinMode);
        values.put("hideServerID", io.hideServerID);
        values.put("hideValue", io.hideValue);
        return values;
    }

    private ClassComponentIndicator widgets2_indicatorFromCursor(Cursor c) {
        ClassComponentIndicator io = new ClassComponentIndicator();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.name = columnString(c, "name", io.name);
        io.type = columnInt(c, "type", io.type);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.startValue = columnDouble(c, "startValue", io.startValue);
        io.endValue = columnDouble(c, "endValue", io.endValue);
        io.colorValue1 = columnDouble(c, "colorValue1", io.colorValue1);
        io.colorValue2 = columnDouble(c, "colorValue2", io.colorValue2);
        io.startColor = columnInt(c, "startColor", io.startColor);
        io.middleColor = columnInt(c, "middleColor", io.middleColor);
        io.endColor = columnInt(c, "endColor", io.endColor);
        io.borderColor = columnInt(c, "borderColor", io.borderColor);
        io.borderSize = columnInt(c, "borderSize", io.borderSize);
        io.orientation = columnInt(c, "orientation", io.orientation);
        io.transparency = columnInt(c, "transparency", io.transparency);
        io.colorsMix = columnInt(c, "colorsMix", io.colorsMix);
        io.steps = columnInt(c, "steps", io.steps);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.symbol = columnString(c, "symbol", io.symbol);
        io.description = columnString(c, "description", io.description);
        io.commandsList = ClassCommand.jsonArrayToCommandsList(columnString(c, "commandsList", ""));
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.limitDownPin = columnInt(c, "limitDownPin", io.limitDownPin);
        io.limitDownPinMode = columnInt(c, "limitDownPinMode", io.limitDownPinMode);
        io.limitDownServerID = columnInt(c, "limitDownServerID", io.limitDownServerID);
        io.limitDownValue = columnDouble(c, "limitDownValue", io.limitDownValue);
        io.limitUpPin = columnInt(c, "limitUpPin", io.limitUpPin);
        io.limitUpPinMode = columnInt(c, "limitUpPinMode", io.limitUpPinMode);
        io.limitUpServerID = columnInt(c, "limitUpServerID", io.limitUpServerID);
        io.limitUpValue = columnDouble(c, "limitUpValue", io.limitUpValue);
        io.hidePin = columnInt(c, "hidePin", io.hidePin);
        io.hidePinMode = columnInt(c, "hidePinMode", io.hidePinMode);
        io.hideServerID = columnInt(c, "hideServerID", io.hideServerID);
        io.hideValue = columnDouble(c, "hideValue", io.hideValue);
        return io;
    }

    private ContentValues widgets2_jsonConverterValues(ClassComponentJsonConverter io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("widgetType", io.widgetType);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("serverID", io.serverID);
        values.put("pinMode", io.pinMode);
        values.put("pin", io.pin);
        values.put("registerFormat", io.registerFormat);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("refreshTime", io.refreshTime);
        values.put("type", io.type);
        values.put("lockMove", io.lockMove);
        values.put("extraJsonVariables", ClassComponentJsonConverter.listToJsonString(io.jsonVariables));
        return values;
    }

    private ClassComponentJsonConverter widgets2_jsonConverterFromCursor(Cursor c) {
        ClassComponentJsonConverter io = new ClassComponentJsonConverter();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.widgetType = columnInt(c, "widgetType", io.widgetType);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnDouble(c, "sizeX", io.sizeX);
        io.sizeY = columnDouble(c, "sizeY", io.sizeY);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.pin = columnInt(c, "pin", io.pin);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.type = columnInt(c, "type", io.type);
        io.lockMove = columnInt(c, "lockMove", io.lockMove);
        io.jsonVariables = ClassComponentJsonConverter.jsonStringToList(columnString(c, "extraJsonVariables", ""));
        return io;
    }

    private ContentValues widgets2_logicalGateValues(ClassComponentLogicalGate io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("disablePin", io.disablePin);
        values.put("disablePinMode", io.disablePinMode);
        values.put("disableServerID", io.disableServerID);
        values.put("disablePinValue", io.disablePinValue);
        values.put("textColor", io.textColor);
        values.put("backgroundColor", io.backgroundColor);
        values.put("borderColor", io.borderColor);
        values.put("trueColor", io.trueColor);
        values.put("borderSize", io.borderSize);
        values.put("description", io.description);
        values.put("alwaysHide", io.alwaysHide);
        values.put("falseValue", io.falseValue);
        values.put("trueValue", io.trueValue);
        values.put("registerFormatOutput", io.registerFormatOutput);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("inputsStatesList", ClassInputPinState.inputPinStateToJsonString(io.inputStatesList));
        values.put("hiddenStateValue", io.hiddenStateValue);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("outfriendlyName", io.outfriendlyName);
        return values;
    }

    private ClassComponentLogicalGate widgets2_logicalGateFromCursor(Cursor c) {
        ClassComponentLogicalGate io = new ClassComponentLogicalGate();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.disablePin = columnInt(c, "disablePin", io.disablePin);
        io.disablePinMode = columnInt(c, "disablePinMode", io.disablePinMode);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.disablePinValue = columnDouble(c, "disablePinValue", io.disablePinValue);
        io.textColor = columnInt(c, "textColor", io.textColor);
        io.backgroundColor = columnInt(c, "backgroundColor", io.backgroundColor);
        io.borderColor = columnInt(c, "borderColor", io.borderColor);
        io.trueColor = columnInt(c, "trueColor", io.trueColor);
        io.borderSize = columnInt(c, "borderSize", io.borderSize);
        io.description = columnString(c, "description", io.description);
        io.alwaysHide = columnInt(c, "alwaysHide", io.alwaysHide);
        io.falseValue = columnDouble(c, "falseValue", io.falseValue);
        io.trueValue = columnDouble(c, "trueValue", io.trueValue);
        io.registerFormatOutput = columnInt(c, "registerFormatOutput", io.registerFormatOutput);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.inputStatesList = ClassInputPinState.jsonStringToInputPinState(columnString(c, "inputsStatesList", ""));
        io.hiddenStateValue = columnDouble(c, "hiddenStateValue", io.hiddenStateValue);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.outfriendlyName = columnString(c, "outfriendlyName", io.outfriendlyName);
        return io;
    }

    private ContentValues widgets2_modbusMultiReaderValues(ClassComponentIModbusMultiReader io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("serverID", io.serverID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("registerFormat", io.registerFormat);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("refreshTime", io.refreshTime);
        values.put("multiplier", io.multiplier);
        values.put("registersCount", io.registersCount);
        return values;
    }

    private ClassComponentIModbusMultiReader widgets2_modbusMultiReaderFromCursor(Cursor c) {
        ClassComponentIModbusMultiReader io = new ClassComponentIModbusMultiReader();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        io.registersCount = columnInt(c, "registersCount", io.registersCount);
        return io;
    }

    private ContentValues widgets2_mqttUploaderValues(ClassComponentMqttUploader io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("serverID", io.serverID);
        values.put("disabledServerID", io.disabledServerID);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledPinValue", io.disabledPinValue);
        values.put("alwaysHide", io.alwaysHide);
        values.put("upoloadTime", io.upoloadTime);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("variableList", ClassComponentMqttUploaderItem.mqttUploadItemsListToJsonString(io.variableList));
        return values;
    }

    private ClassComponentMqttUploader widgets2_mqttUploaderFromCursor(Cursor c) {
        ClassComponentMqttUploader io = new ClassComponentMqttUploader();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledPinValue = columnDouble(c, "disabledPinValue", io.disabledPinValue);
        io.alwaysHide = columnInt(c, "alwaysHide", io.alwaysHide);
        io.upoloadTime = columnLong(c, "upoloadTime", io.upoloadTime);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.variableList = ClassComponentMqttUploaderItem.jsonStringToMqttUploadList(columnString(c, "variableList", ""));
        return io;
    }

    private ContentValues widgets2_multipleChartValues(ClassComponentMultipleCharts io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("vLineColor", io.vLineColor);
        values.put("backgroundColor", io.backgroundColor);
        values.put("timeColor", io.timeColor);
        values.put("toolBarColor", io.toolBarColor);
        values.put("heightStatus", io.heightStatus);
        values.put("timeWidth", io.timeWidth);
        values.put("average", io.average);
        values.put("textSize", io.textSize);
        values.put("timePosition", io.timePosition);
        values.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(io.charts));
        values.put("allowLoad", io.allowLoad);
        values.put("chartServerType", io.chartServerType);
        return values;
    }

    private ClassComponentMultipleCharts widgets2_multipleChartFromCursor(Cursor c) {
        ClassComponentMultipleCharts io = new ClassComponentMultipleCharts();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.vLineColor = columnInt(c, "vLineColor", io.vLineColor);
        io.backgroundColor = columnInt(c, "backgroundColor", io.backgroundColor);
        io.timeColor = columnInt(c, "timeColor", io.timeColor);
        io.toolBarColor = columnInt(c, "toolBarColor", io.toolBarColor);
        io.heightStatus = columnInt(c, "heightStatus", io.heightStatus);
        io.timeWidth = columnLong(c, "timeWidth", io.timeWidth);
        io.average = columnInt(c, "average", io.average);
        io.textSize = columnInt(c, "textSize", io.textSize);
        io.timePosition = widgets2_intOrZero(columnLong(c, "timePosition", io.timePosition));
        io.charts = ClassComponentMultipleChartsItem.jsonStringToMultiChartItemsList(columnString(c, "charts", ""));
        io.allowLoad = columnInt(c, "allowLoad", io.allowLoad);
        io.chartServerType = columnInt(c, "chartServerType", io.chartServerType);
        return io;
    }

    private ContentValues widgets2_pointerValues(ClassComponentPointer io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("panelID", io.panelID);
        values.put("serverID", io.serverID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("startValue", io.startValue);
        values.put("endValue", io.endValue);
        values.put("pointerRoute", io.pointerRoute);
        values.put("pointerImage", PublicVoids.getBitmapAsByteArray(io.pointerImage, megabyte));
        values.put("hideState", io.hideState);
        values.put("decimal", io.decimal);
        values.put("symbol", io.symbol);
        values.put("fontColor", io.fontColor);
        values.put("fontAlign", io.fontAlign);
        values.put("fontType", io.fontType);
        values.put("description", io.description);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("viewOrder", io.viewOrder);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("limitDownPin", io.limitDownPin);
        values.put("limitDownPinMode", io.limitDownPinMode);
        values.put("limitDownServerID", io.limitDownServerID);
        values.put("limitDownValue", io.limitDownValue);
        values.put("limitUpPin", io.limitUpPin);
        values.put("limitUpPinMode", io.limitUpPinMode);
        values.put("limitUpServerID", io.limitUpServerID);
        values.put("limitUpValue", io.limitUpValue);
        values.put("hidePin", io.hidePin);
        values.put("hidePinMode", io.hidePinMode);
        values.put("hideServerID", io.hideServerID);
        values.put("hideValue", io.hideValue);
        values.put("multiplier", io.multiplier);
        return values;
    }

    private ClassComponentPointer widgets2_pointerFromCursor(Cursor c) {
        ClassComponentPointer io = new ClassComponentPointer();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.name = columnString(c, "name", io.name);
        io.type = columnInt(c, "type", io.type);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.startValue = columnDouble(c, "startValue", io.startValue);
        io.endValue = columnDouble(c, "endValue", io.endValue);
        io.pointerRoute = columnInt(c, "pointerRoute", io.pointerRoute);
        io.pointerImage = columnBitmap(c, "pointerImage");
        io.hideState = columnInt(c, "hideState", io.hideState);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.symbol = columnString(c, "symbol", io.symbol);
        io.fontColor = columnInt(c, "fontColor", io.fontColor);
        io.fontAlign = columnInt(c, "fontAlign", io.fontAlign);
        io.fontType = columnInt(c, "fontType", io.fontType);
        io.description = columnString(c, "description", io.description);
        io.commandsList = ClassCommand.jsonArrayToCommandsList(columnString(c, "commandsList", ""));
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.limitDownPin = columnInt(c, "limitDownPin", io.limitDownPin);
        io.limitDownPinMode = columnInt(c, "limitDownPinMode", io.limitDownPinMode);
        io.limitDownServerID = columnInt(c, "limitDownServerID", io.limitDownServerID);
        io.limitDownValue = columnDouble(c, "limitDownValue", io.limitDownValue);
        io.limitUpPin = columnInt(c, "limitUpPin", io.limitUpPin);
        io.limitUpPinMode = columnInt(c, "limitUpPinMode", io.limitUpPinMode);
        io.limitUpServerID = columnInt(c, "limitUpServerID", io.limitUpServerID);
        io.limitUpValue = columnDouble(c, "limitUpValue", io.limitUpValue);
        io.hidePin = columnInt(c, "hidePin", io.hidePin);
        io.hidePinMode = columnInt(c, "hidePinMode", io.hidePinMode);
        io.hideServerID = columnInt(c, "hideServerID", io.hideServerID);
        io.hideValue = columnDouble(c, "hideValue", io.hideValue);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        return io;
    }

    private ContentValues widgets2_popUpValueEditorValues(ClassComponentPopUpValueEditor io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("widgetType", io.widgetType);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("serverID", io.serverID);
        values.put("pinMode", io.pinMode);
        values.put("pin", io.pin);
        values.put("serverType", io.serverType);
        values.put("type", io.type);
        values.put("userValueDialogIntro", io.userValueDialogIntro);
        values.put("userValueLimitUp", io.userValueLimitUp);
        values.put("userValueLimitDown", io.userValueLimitDown);
        values.put("userValueStep", io.userValueStep);
        values.put("userValueDecimals", io.userValueDecimals);
        values.put("textLength", io.textLength);
        values.put("userTextType", io.userTextType);
        values.put("userValueRegulator", io.userValueRegulator);
        values.put("sendImmediately", io.sendImmediately);
        values.put("popUpID", io.popUpID);
        values.put("multiplier", io.multiplier);
        values.put("lockMove", io.lockMove);
        values.put("hourCorrection", io.hourCorrection);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("registerFormat", io.registerFormat);
        return values;
    }

    private ClassComponentPopUpValueEditor widgets2_popUpValueEditorFromCursor(Cursor c) {
        ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.widgetType = columnInt(c, "widgetType", io.widgetType);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnDouble(c, "sizeX", io.sizeX);
        io.sizeY = columnDouble(c, "sizeY", io.sizeY);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.pin = columnInt(c, "pin", io.pin);
        io.serverType = columnInt(c, "serverType", io.serverType);
        io.type = columnInt(c, "type", io.type);
        io.userValueDialogIntro = columnString(c, "userValueDialogIntro", io.userValueDialogIntro);
        io.userValueLimitUp = columnDouble(c, "userValueLimitUp", io.userValueLimitUp);
        io.userValueLimitDown = columnDouble(c, "userValueLimitDown", io.userValueLimitDown);
        io.userValueStep = columnDouble(c, "userValueStep", io.userValueStep);
        io.userValueDecimals = columnInt(c, "userValueDecimals", io.userValueDecimals);
        io.textLength = columnInt(c, "textLength", io.textLength);
        io.userTextType = columnInt(c, "userTextType", io.userTextType);
        io.userValueRegulator = columnInt(c, "userValueRegulator", io.userValueRegulator);
        io.sendImmediately = columnInt(c, "sendImmediately", io.sendImmediately);
        io.popUpID = columnInt(c, "popUpID", io.popUpID);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        io.lockMove = columnInt(c, "lockMove", io.lockMove);
        io.hourCorrection = columnInt(c, "hourCorrection", io.hourCorrection);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        return io;
    }

    private ContentValues widgets2_progTimerButtonValues(ClassComponentProgTimerButton io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("registerFormat", io.registerFormat);
        values.put("inputType", io.inputType);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledServerID", io.disabledServerID);
        values.put("disabledPinValue", io.disabledPinValue);
        values.put("hiddenPinValue", io.hiddenPinValue);
        values.put("passwordLevel", io.passwordLevel);
        values.put("refreshTime", io.refreshTime);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("intro", io.intro);
        values.put("program", ClassDatabase.timerProgramListToJsonConvert(io.program).toString());
        return values;
    }

    private ClassComponentProgTimerButton widgets2_progTimerButtonFromCursor(Cursor c) {
        ClassComponentProgTimerButton io = new ClassComponentProgTimerButton();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.inputType = columnInt(c, "inputType", io.inputType);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.disabledPinValue = columnDouble(c, "disabledPinValue", io.disabledPinValue);
        io.hiddenPinValue = columnDouble(c, "hiddenPinValue", io.hiddenPinValue);
        io.passwordLevel = columnInt(c, "passwordLevel", io.passwordLevel);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.intro = columnString(c, "intro", io.intro);
        io.program = ClassDatabase.jsonArrayToTimerProgramListConvert(columnString(c, "program", ""));
        return io;
    }

    private ContentValues widgets2_progTimerValues(ClassComponentProgTimer io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("panelID", io.panelID);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("program", ClassDatabase.timerProgramListToJsonConvert(io.programList).toString());
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("buttonType", io.buttonType);
        values.put("programButtonTime", io.programButtonTime);
        values.put("timeColor", io.timeColor);
        values.put("activateOnStart", io.activateOnStart);
        values.put("description", io.description);
        values.put("viewOrder", io.viewOrder);
        values.put("disableServerID", io.disableServerID);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("valueON", io.valueON);
        values.put("valueOFF", io.valueOFF);
        values.put("refreshTime", io.refreshTime);
        values.put("fontID", io.fontID);
        values.put("isCancel", io.isCancel);
        values.put("timeX_position", io.timeX_position);
        values.put("timeY_position", io.timeY_position);
        values.put("timeHeight", io.timeHeight);
        values.put("dayX_position", io.dayX_position);
        values.put("dayY_position", io.dayY_position);
        values.put("dayHeight", io.dayHeight);
        values.put("daySpace", io.daySpace);
        values.put("dayColor", io.dayColor);
        values.put("dayColorActive", io.dayColorActive);
        values.put("indicatorX_position", io.indicatorX_position);
        values.put("indicatorY_position", io.indicatorY_position);
        values.put("indicatorSize", io.indicatorSize);
        values.put("indicatorColor", io.indicatorColor);
        values.put("passwordLevel", io.passwordLevel);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        return values;
    }

    private ClassComponentProgTimer widgets2_progTimerFromCursor(Cursor c) {
        ClassComponentProgTimer io = new ClassComponentProgTimer();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.name = columnString(c, "name", io.name);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.programList = ClassDatabase.jsonArrayToTimerProgramListConvert(columnString(c, "program", ""));
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.buttonType = columnInt(c, "buttonType", io.buttonType);
        io.programButtonTime = columnInt(c, "programButtonTime", io.programButtonTime);
        io.timeColor = columnInt(c, "timeColor", io.timeColor);
        io.activateOnStart = columnInt(c, "activateOnStart", io.activateOnStart);
        io.description = columnString(c, "description", io.description);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.valueON = columnDouble(c, "valueON", io.valueON);
        io.valueOFF = columnDouble(c, "valueOFF", io.valueOFF);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.fontID = columnInt(c, "fontID", io.fontID);
        io.isCancel = columnInt(c, "isCancel", io.isCancel);
        io.timeX_position = columnDouble(c, "timeX_position", io.timeX_position);
        io.timeY_position = columnDouble(c, "timeY_position", io.timeY_position);
        io.timeHeight = columnDouble(c, "timeHeight", io.timeHeight);
        io.dayX_position = columnDouble(c, "dayX_position", io.dayX_position);
        io.dayY_position = columnDouble(c, "dayY_position", io.dayY_position);
        io.dayHeight = columnDouble(c, "dayHeight", io.dayHeight);
        io.daySpace = columnDouble(c, "daySpace", io.daySpace);
        io.dayColor = columnInt(c, "dayColor", io.dayColor);
        io.dayColorActive = columnInt(c, "dayColorActive", io.dayColorActive);
        io.indicatorX_position = columnDouble(c, "indicatorX_position", io.indicatorX_position);
        io.indicatorY_position = columnDouble(c, "indicatorY_position", io.indicatorY_position);
        io.indicatorSize = columnDouble(c, "indicatorSize", io.indicatorSize);
        io.indicatorColor = columnInt(c, "indicatorColor", io.indicatorColor);
        io.passwordLevel = columnInt(c, "passwordLevel", io.passwordLevel);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        return io;
    }

    private ContentValues widgets2_recordedValuesFileViewerValues(ClassComponentRecordedValuesViewerFile io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("disabledServerID", io.disabledServerID);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledRegisterFormat", io.disabledRegisterFormat);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("filename", io.filename);
        values.put("enableLoadFile", io.enableLoadFile);
        return values;
    }

    private ClassComponentRecordedValuesViewerFile widgets2_recordedValuesFileViewerFromCursor(Cursor c) {
        ClassComponentRecordedValuesViewerFile io = new ClassComponentRecordedValuesViewerFile();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledRegisterFormat = columnInt(c, "disabledRegisterFormat", io.disabledRegisterFormat);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.filename = columnString(c, "filename", io.filename);
        io.enableLoadFile = columnInt(c, "enableLoadFile", io.enableLoadFile);
        return io;
    }

    private ContentValues widgets2_rgbValues(ClassComponentRGB io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("serverID", io.serverID);
        values.put("pinMode", io.pinMode);
        values.put("pin_R", io.pin_R);
        values.put("pin_G", io.pin_G);
        values.put("pin_B", io.pin_B);
        values.put("registerFormat", io.registerFormat);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("refreshTime", io.refreshTime);
        values.put("multiplier", io.multiplier);
        values.put("showSlides", io.showSlides);
        values.put("sendImmediatelly", io.sendImmediatelly);
        values.put("showPopUp", io.showPopUp);
        values.put("popUpTitle", io.popUpTitle);
        values.put("sliderWidth", io.sliderWidth);
        values.put("lockMove", io.lockMove);
        values.put("disabledServerID", io.disabledServerID);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("colorServerID", io.colorServerID);
        values.put("colorPinMode", io.colorPinMode);
        values.put("colorPin", io.colorPin);
        return values;
    }

    private ClassComponentRGB widgets2_rgbFromCursor(Cursor c) {
        ClassComponentRGB io = new ClassComponentRGB();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.pin_R = columnInt(c, "pin_R", io.pin_R);
        io.pin_G = columnInt(c, "pin_G", io.pin_G);
        io.pin_B = columnInt(c, "pin_B", io.pin_B);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        io.showSlides = columnInt(c, "showSlides", io.showSlides);
        io.sendImmediatelly = columnInt(c, "sendImmediatelly", io.sendImmediatelly);
        io.showPopUp = columnInt(c, "showPopUp", io.showPopUp);
        io.popUpTitle = columnString(c, "popUpTitle", io.popUpTitle);
        io.sliderWidth = columnDouble(c, "sliderWidth", io.sliderWidth);
        io.lockMove = columnInt(c, "lockMove", io.lockMove);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.colorServerID = columnInt(c, "colorServerID", io.colorServerID);
        io.colorPinMode = columnInt(c, "colorPinMode", io.colorPinMode);
        io.colorPin = columnInt(c, "colorPin", io.colorPin);
        return io;
    }

    private ContentValues widgets2_rotarySwitchValues(ClassComponentRotarySwitch io) {
        ContentValues values = new ContentValues();
        values.put("type", io.type);
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("buttonDimension", io.buttonDimension);
        values.put("centerX", io.centerX);
        values.put("centerY", io.centerY);
        values.put("description", io.description);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("startAngle", io.startAngle);
        values.put("instumentAngle", io.instumentAngle);
        values.put("viewOrder", io.viewOrder);
        values.put("disableServerID", io.disableServerID);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("refreshTime", io.refreshTime);
        values.put("imagesID", io.imagesID);
        values.put("imagesNeedleID", io.imagesNeedleID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("imagesDeedleDefaultID", io.imagesDeedleDefaultID);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("serverType", io.serverType);
        values.put("buttonsActionList", PublicVoids.integerArrayToJson(io.buttonsIDList));
        return values;
    }

    private ClassComponentRotarySwitch widgets2_rotarySwitchFromCursor(Cursor c) {
        ClassComponentRotarySwitch io = new ClassComponentRotarySwitch();
        io.ID = columnInt(c, "ID", io.ID);
        io.type = columnInt(c, "type", io.type);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.buttonDimension = columnDouble(c, "buttonDimension", io.buttonDimension);
        io.centerX = columnDouble(c, "centerX", io.centerX);
        io.centerY = columnDouble(c, "centerY", io.centerY);
        io.description = columnString(c, "description", io.description);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.startAngle = columnDouble(c, "startAngle", io.startAngle);
        io.instumentAngle = columnDouble(c, "instumentAngle", io.instumentAngle);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesNeedleID = columnInt(c, "imagesNeedleID", io.imagesNeedleID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.imagesDeedleDefaultID = columnInt(c, "imagesDeedleDefaultID", io.imagesDeedleDefaultID);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.serverType = columnInt(c, "serverType", io.serverType);
        io.buttonsIDList = jsonToIntegerList(columnString(c, "buttonsActionList", ""));
        return io;
    }

    private ContentValues widgets2_rotarySwitchItemValues(ClassRotarySwitchItem io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("registerFormat", io.registerFormat);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("valueON", io.valueON);
        values.put("valueOff", io.valueOFF);
        return values;
    }

    private ClassRotarySwitchItem widgets2_rotarySwitchItemFromCursor(Cursor c) {
        ClassRotarySwitchItem io = new ClassRotarySwitchItem();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.valueON = columnDouble(c, "valueON", io.valueON);
        io.valueOFF = columnDouble(c, "valueOff", io.valueOFF);
        return io;
    }

// Fragment widgets3 of ClassDatabase: sliders, talkback buttons, texts, text converters, text scripts,
// text value displays, virtual texts, ThingSpeak uploaders, advanced timers, advanced timer-counters,
// value displays, value recorders, value tables and web views.
    static final String[] TABLES_WIDGETS3 = {
            "CREATE TABLE slider (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,routeWidth real, routeColorDeactive int, routeColorActive int,startValue real, endValue real, decimal int,buttonBmp blob,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real, refreshTime real, lockMove int,unitID int, functionID int,moveMode int, moveDelay real)",
            "CREATE TABLE talkbackButton ( ID INTEGER PRIMARY KEY, serverID int, textID int, position int, panelID int,imagesID int, imagesDefaultID int,x real, y real, sizeX int, sizeY int,disabledPinMode int , disabledPin int, disabledServerID int,defaultText TEXT , mode int, dialogTitle TEXT, description TEXT, commandsList TEXT, selectPosition int,viewOrder int,registerFormatDisabled int, disabledState_disabled real, disabledState_hidden real, lockMove int,prefix TEXT, valueType int)",
            "CREATE TABLE text (ID INTEGER PRIMARY KEY,textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int,changeTextUserAllow int,viewOrder int, fontID int, lockMove int)",
            "CREATE TABLE textConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int,extraVariables TEXT)",
            "CREATE TABLE textScript ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,pin int, pinMode int, serverID int, unitID int, functionID int,  registerFormat int,disablePin int, disablePinMode int, disableServerID int, disablePinValue real,textScript TEXT, refreshTime real, lockMove int,inputsList TEXT)",
            "CREATE TABLE textValueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real,type int,defaultText TEXT, hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT,lockMove int,commandsList TEXT)",
            "CREATE TABLE thingspeakUploader ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int DEFAULT 3, x real, y real, sizeX int, sizeY int,serverID int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledPinValue real,alwaysHide int, upoloadTime int,imagesID int, imagesDefaultID int,fieldsList TEXT, lockMove int)",
            "CREATE TABLE timerAdvanced ( ID INTEGER PRIMARY KEY,  panelID int,  viewOrder int,  x real,  y real,  sizeX int,  sizeY int,inputPin int, inputPinMode int, inputServerID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputPinServerID int,type int,timeCounterPin int, timeCounterPinMode int, timeCounterServerID int,pausePin int, pausePinMode int, pauseServerID int,description TEXT,commandsList TEXT, registerFormatInput int, registerFormatOutput int,outputValueON real, outputValueOFF real, hiddenStateValue real, pauseStateValue real, refreshTime real,lockMove int,unitID_input int, functionID_input int,unitID_output int, functionID_output int,time1Pin int, time1PinMode int, time1ServerID int,time2Pin int, time2PinMode int, time2ServerID int)",
            "CREATE TABLE timerCounterAdvanced ( ID INTEGER PRIMARY KEY,  panelID int,  viewOrder int,  x real,  y real,  sizeX int,  sizeY int,inputPin int, inputPinMode int, inputServerID int, inputRegisterFormat int , unitID int, functionID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputServerID int,description TEXT,refreshTime real,lockMove int,commandsList TEXT )",
            "CREATE TABLE valueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real,type int,startValue real, endValue real, symbol text, decimal int,useValueCustomFormat int, valueCustomFormat TEXT,dateFormat int, dateSecMillis int, dateCustomFormat TEXT,defaultText TEXT, valueDateFormat int,showMinMax int,hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT, userValueLimitUp real, userValueLimitDown real, userValueStep real, userValueDecimals int,userTimeDialogIntro TEXT, userTimeLimitUp real, userTimeLimitDown real, userTimeStep int, userTimeType int,lockMove int,commandsList TEXT,multiplier real, constantValue real)",
            "CREATE TABLE valueRecorder ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,description TEXT, inputType int,serverID int, pinMode int, pin int, registerFormat int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledValue REAL,filename TEXT, allowUser int, storeIfChanged int , limitUp REAL, limitDown REAL, decimal int, acceptableDifference REAL,storeInterval REAL, allowSettings int, alwaysHide int, lockMove int,imagesID int, imagesDefaultID int, recState int,buttonDisabledServerID int, buttonDisabledPinMode int, buttonDisabledPin int, buttonDisabledRegisterFormat int, buttonDisabledValue REAL,unitID int, functionID int,multiplier real,deleteValuesCount REAL, deleteValuesType int)",
            "CREATE TABLE valuesTable ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,inputPin int, inputPinMode int, inputServerID int, inputRegisterFormat int,outputPin int, outputPinMode int, outputServerID int, outputRegisterFormat int,decimal int, refreshTime real,valuesList TEXT, lockMove int,unitID_input int, functionID_input int,unitID_output int, functionID_output int)",
            "CREATE TABLE webView (ID INTEGER PRIMARY KEY,x real, y real, width int, height int, panelID int, widgetType int, viewOrder int, lockMove int,previewType int, url TEXT,hideServerID int, hidePinMode int, hidePin int, hideValue real,backgroundColor int, scrollVertical int , scrollHorizontal int, autoReload int, reloadTime real)",
            // ClassDatabaseConverterVer6 has no CREATE TABLE for it (convertTextVirtual keeps an older
            // project's table and adds columns): the columns it uses keep their names, the other
            // ClassComponentTextVirtual fields are named after the field; the items are JSON text.
            "CREATE TABLE textVirtual (ID INTEGER PRIMARY KEY, pin int, x real, y real, width int, height int, panelID int, serverID int, textListItems TEXT, viewOrder int, pinMode int, registerFormat int, refreshTime real, lockMove int, unitID int, functionID int)"
    };

    //------------------------------------------ widgets3: row helpers ------------------------------------------

    /**
     * Every row of the table that belongs to panelID; panelID 0 stands for every panel (a saved panel file
     * keeps the IDs of the panel it came from, and the resize of all panels passes 0).
     */
    private Cursor widgets3_query(SQLiteDatabase database, String table, int panelID) {
        if (panelID == 0) return database.query(table, null, null, null, null, null, null);
        return database.query(table, null, "panelID=?", new String[]{String.valueOf(panelID)}, null, null, null);
    }

    /**
     * Unbinds the widget of row ID from its server: the views set the server ID in memory to -1 just
     * before they call this, and the row gets the same.
     */
    private void widgets3_clearServerID(String table, String column, int ID) {
        ContentValues values = new ContentValues();
        values.put(column, -1);
        updateRow(table, ID, values);
    }

    /**
     * Scales the position and size of every widget of the table on panelID (0: every panel) by ratio.
     * realColumns keep their fraction, intColumns are cut to whole pixels; NULL cells stay NULL.
     */
    private void widgets3_resize(String table, double ratio, int panelID, String[] realColumns, String[] intColumns) {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<Integer> idList = new ArrayList<>();
        ArrayList<ContentValues> valuesList = new ArrayList<>();
        try {
            Cursor cursor = widgets3_query(database, table, panelID);
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (String column : realColumns) {
                    int index = cursor.getColumnIndex(column);
                    if (index >= 0 && !cursor.isNull(index)) values.put(column, cursor.getDouble(index) * ratio);
                }
                for (String column : intColumns) {
                    int index = cursor.getColumnIndex(column);
                    if (index >= 0 && !cursor.isNull(index)) values.put(column, (int) (cursor.getDouble(index) * ratio));
                }
                idList.add(columnInt(cursor, "ID", 0));
                valuesList.add(values);
            }
            cursor.close();
            for (int i = 0; i < idList.size(); i++) {
                if (valuesList.get(i).size() > 0)
                    database.update(table, valuesList.get(i), "ID=?", new String[]{String.valueOf(idList.get(i))});
            }
        } catch (SQLException e) {
        }
        database.close();
    }

    //------------------------------------------ widgets3: custom button images ------------------------------------------

    /**
     * Stores the bitmaps of a widget that uses a custom image set (imagesDefaultID ==
     * ClassSelectorButtons.CUSTOM_BUTTON, bmpList set) in buttonImages (image1..image5) and returns the
     * images ID its row must hold: a new buttonImages row for a new widget, the widget's own row
     * (imagesID) rewritten on an update. Other widgets keep imagesID as it is.
     */
    private int widgets3_saveButtonImages(SQLiteDatabase database, int imagesDefaultID, int imagesID, ArrayList<Bitmap> bmpList, boolean newWidget) {
        if (imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON || bmpList == null) return imagesID;
        ContentValues values = new ContentValues();
        for (int i = 0; i < 5; i++) {
            Bitmap bmp = null;
            if (i < bmpList.size()) bmp = bmpList.get(i);
            if (bmp != null) values.put("image" + (i + 1), PublicVoids.getBitmapAsByteArray(bmp, megabyte));
            else values.putNull("image" + (i + 1));
        }
        if (!newWidget && imagesID > 0) {
            if (database.update("buttonImages", values, "ID=?", new String[]{String.valueOf(imagesID)}) > 0) return imagesID;
        }
        long id = database.insert("buttonImages", null, values);
        if (id > 0) return (int) id;
        return imagesID;
    }

    /**
     * The bitmaps of buttonImages row imagesID in the order image1..image5, without the empty ones at the
     * end; null when there is no such row.
     */
    private ArrayList<Bitmap> widgets3_readButtonImages(SQLiteDatabase database, int imagesID) {
        ArrayList<Bitmap> bmpList = null;
        Cursor cursor = database.query("buttonImages", null, "ID=?", new String[]{String.valueOf(imagesID)}, null, null, null);
        if (cursor.moveToFirst()) {
            bmpList = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                byte[] bytes = columnBlob(cursor, "image" + i);
                Bitmap bmp = null;
                if (bytes != null && bytes.length > 0) bmp = PublicVoids.getImage(bytes);
                bmpList.add(bmp);
            }
            while (bmpList.size() > 0 && bmpList.get(bmpList.size() - 1) == null) bmpList.remove(bmpList.size() - 1);
        }
        cursor.close();
        return bmpList;
    }

    private void widgets3_deleteRowAndImages(String table, int ID, int imagesID) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(table, "ID=?", new String[]{String.valueOf(ID)});
        if (imagesID > 0) database.delete("buttonImages", "ID=?", new String[]{String.valueOf(imagesID)});
        database.close();
    }

    //------------------------------------------ widgets3: slider ------------------------------------------

    public ArrayList<ClassComponentSlider> getSliders(int panelID) {
        ArrayList<ClassComponentSlider> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "slider", panelID);
            while (cursor.moveToNext()) list.add(widgets3_sliderFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertSlider(ClassComponentSlider io) {
        return insertRow("slider", widgets3_sliderValues(io));
    }

    public void updateSlider(ClassComponentSlider io) {
        updateRow("slider", io.ID, widgets3_sliderValues(io));
    }

    public void updateSliderPosition(int ID, double x, double y) {
        updatePositionRow("slider", ID, x, y);
    }

    public void updateSlider_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("slider", ID, viewOrder);
    }

    public void deleteSlider(int ID) {
        deleteRow("slider", ID);
    }

    public void clearSliderServerID(int ID) {
        widgets3_clearServerID("slider", "serverID", ID);
    }

    public void resizeSlider(double ratio, int panelID) {
        widgets3_resize("slider", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: talkback button ------------------------------------------

    /**
     * With loadImages, a button with a custom image set gets its bitmaps in bmpList (to copy it into
     * another database).
     */
    public ArrayList<ClassComponentTalkbackButton> getAllTalkbackButtons(int panelID, boolean loadImages) {
        ArrayList<ClassComponentTalkbackButton> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "talkbackButton", panelID);
            while (cursor.moveToNext()) list.add(widgets3_talkbackButtonFromCursor(cursor));
            cursor.close();
            if (loadImages) {
                for (ClassComponentTalkbackButton io : list)
                    if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList = widgets3_readButtonImages(database, io.imagesID);
            }
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    /**
     * Writes the button into db, an open database that the caller closes, or into this database when db
     * is null. A custom image set in io.bmpList is stored as a new buttonImages row of the same database;
     * io.imagesID takes its ID unless this is a separate file (a saved panel), so the widget on screen
     * keeps pointing at its own images.
     */
    public long insertTalkBackButton(ClassComponentTalkbackButton io, SQLiteDatabase db) {
        SQLiteDatabase database = db;
        if (database == null) database = this.getWritableDatabase();
        int imagesID = widgets3_saveButtonImages(database, io.imagesDefaultID, io.imagesID, io.bmpList, true);
        ContentValues values = widgets3_talkbackButtonValues(io);
        values.put("imagesID", imagesID);
        long id = database.insert("talkbackButton", null, values);
        if (db == null) database.close();
        if (!isExternalFile) io.imagesID = imagesID;
        return id;
    }

    public void updateTalkBackButton(ClassComponentTalkbackButton io) {
        SQLiteDatabase database = this.getWritableDatabase();
        io.imagesID = widgets3_saveButtonImages(database, io.imagesDefaultID, io.imagesID, io.bmpList, false);
        database.update("talkbackButton", widgets3_talkbackButtonValues(io), "ID=?", new String[]{String.valueOf(io.ID)});
        database.close();
    }

    public void updateTalkBackButtonPosition(int ID, double x, double y) {
        updatePositionRow("talkbackButton", ID, x, y);
    }

    public void updateTalkBackButton_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("talkbackButton", ID, viewOrder);
    }

    public void deleteTalkBackButton(int ID, int imagesID) {
        widgets3_deleteRowAndImages("talkbackButton", ID, imagesID);
    }

    public void clearTalkBackButtonServerID(int ID) {
        widgets3_clearServerID("talkbackButton", "serverID", ID);
    }

    public void resizeTalkBackButtons(double ratio, int panelID) {
        widgets3_resize("talkbackButton", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: text ------------------------------------------

    public ArrayList<ClassComponentText> getAllTexts(int panelID) {
        ArrayList<ClassComponentText> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "text", panelID);
            while (cursor.moveToNext()) list.add(widgets3_textFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertText(ClassComponentText io) {
        return insertRow("text", widgets3_textValues(io));
    }

    public void updateText(ClassComponentText io) {
        updateRow("text", io.ID, widgets3_textValues(io));
    }

    /**
     * The text that the user typed on the panel (a text with changeTextUserAllow).
     */
    public void updateUserText(int ID, String text) {
        ContentValues values = new ContentValues();
        values.put("textValue", text);
        updateRow("text", ID, values);
    }

    public void updateTextPosition(int ID, double x, double y) {
        updatePositionRow("text", ID, x, y);
    }

    public void updateText_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("text", ID, viewOrder);
    }

    public void deleteText(int ID) {
        deleteRow("text", ID);
    }

    /**
     * A text has no box: its height follows fontSize, which is scaled with the position.
     */
    public void resizeTexts(double ratio, int panelID) {
        widgets3_resize("text", ratio, panelID, new String[]{"x", "y"}, new String[]{"fontSize"});
    }

    //------------------------------------------ widgets3: text converter ------------------------------------------

    public ArrayList<ClassComponentTextConverter> getAllTextConverterWidgets(int panelID) {
        ArrayList<ClassComponentTextConverter> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "textConverter", panelID);
            while (cursor.moveToNext()) list.add(widgets3_textConverterFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertTextConverter(ClassComponentTextConverter io) {
        return insertRow("textConverter", widgets3_textConverterValues(io));
    }

    public void updateTextConverter(ClassComponentTextConverter io) {
        updateRow("textConverter", io.ID, widgets3_textConverterValues(io));
    }

    public void updateTextConverter_position(int ID, double x, double y) {
        updatePositionRow("textConverter", ID, x, y);
    }

    public void updateTextConverter_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("textConverter", ID, viewOrder);
    }

    public void deleteTextConverter(int ID) {
        deleteRow("textConverter", ID);
    }

    public void clearTextConverterServerID(int ID) {
        widgets3_clearServerID("textConverter", "serverID", ID);
    }

    public void resizeTextConverter(double ratio, int panelID) {
        widgets3_resize("textConverter", ratio, panelID, new String[]{"x", "y", "sizeX", "sizeY"}, new String[]{});
    }

    //------------------------------------------ widgets3: text script ------------------------------------------

    public ArrayList<ClassComponentTextScript> getAllTextScripts(int panelID) {
        ArrayList<ClassComponentTextScript> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "textScript", panelID);
            while (cursor.moveToNext()) list.add(widgets3_textScriptFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertTextScript(ClassComponentTextScript io) {
        return insertRow("textScript", widgets3_textScriptValues(io));
    }

    public void updateTextScript(ClassComponentTextScript io) {
        updateRow("textScript", io.ID, widgets3_textScriptValues(io));
    }

    public void updateTextScriptPosition(int ID, double x, double y) {
        updatePositionRow("textScript", ID, x, y);
    }

    public void updateTextScript_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("textScript", ID, viewOrder);
    }

    public void deleteTextScript(int ID) {
        deleteRow("textScript", ID);
    }

    public void clearTextScriptServerID(int ID) {
        widgets3_clearServerID("textScript", "serverID", ID);
    }

    public void resizeTextScript(double ratio, int panelID) {
        widgets3_resize("textScript", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: text value display ------------------------------------------

    public ArrayList<ClassComponentTextValueDisplay> getAllTextValueDisplays(int panelID) {
        ArrayList<ClassComponentTextValueDisplay> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "textValueDisplay", panelID);
            while (cursor.moveToNext()) list.add(widgets3_textValueDisplayFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertTextValueDisplay(ClassComponentTextValueDisplay io) {
        return insertRow("textValueDisplay", widgets3_textValueDisplayValues(io));
    }

    public void updateTextValueDisplay(ClassComponentTextValueDisplay io) {
        updateRow("textValueDisplay", io.ID, widgets3_textValueDisplayValues(io));
    }

    public void updateTextValueDisplay_position(int ID, double x, double y) {
        updatePositionRow("textValueDisplay", ID, x, y);
    }

    public void updateTextValueDiasplay_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("textValueDisplay", ID, viewOrder);
    }

    public void deleteTextValueDisplay(int ID) {
        deleteRow("textValueDisplay", ID);
    }

    public void clearTextValueDisplayServerID(int ID) {
        widgets3_clearServerID("textValueDisplay", "serverID", ID);
    }

    public void resizeTextValueDisplay(double ratio, int panelID) {
        widgets3_resize("textValueDisplay", ratio, panelID, new String[]{"x", "y", "sizeX", "sizeY"}, new String[]{});
    }

    //------------------------------------------ widgets3: text virtual ------------------------------------------

    public ArrayList<ClassComponentTextVirtual> getAllTextsVirtual(int panelID) {
        ArrayList<ClassComponentTextVirtual> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "textVirtual", panelID);
            while (cursor.moveToNext()) list.add(widgets3_textVirtualFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertTextVirtual(ClassComponentTextVirtual io) {
        return insertRow("textVirtual", widgets3_textVirtualValues(io));
    }

    public void updateTextVirtual(ClassComponentTextVirtual io) {
        updateRow("textVirtual", io.ID, widgets3_textVirtualValues(io));
    }

    public void updateTextVirtualPosition(int ID, double x, double y) {
        updatePositionRow("textVirtual", ID, x, y);
    }

    public void updateTextVirtual_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("textVirtual", ID, viewOrder);
    }

    public void deleteTextVirtual(int ID) {
        deleteRow("textVirtual", ID);
    }

    public void clearTextVirtualServerID(int ID) {
        widgets3_clearServerID("textVirtual", "serverID", ID);
    }

    /**
     * Besides position and box, the font size of each text item is scaled, as the items are drawn in
     * pixels inside the box.
     */
    public void resizeVirtualTexts(double ratio, int panelID) {
        widgets3_resize("textVirtual", ratio, panelID, new String[]{"x", "y"}, new String[]{"width", "height"});
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<Integer> idList = new ArrayList<>();
        ArrayList<String> itemsList = new ArrayList<>();
        try {
            Cursor cursor = widgets3_query(database, "textVirtual", panelID);
            while (cursor.moveToNext()) {
                ArrayList<ClassComponentTextVirtualItem> items = widgets3_jsonToTextVirtualItems(columnString(cursor, "textListItems", ""));
                for (ClassComponentTextVirtualItem item : items) item.fontSize = (int) (item.fontSize * ratio);
                idList.add(columnInt(cursor, "ID", 0));
                itemsList.add(widgets3_textVirtualItemsToJson(items));
            }
            cursor.close();
            for (int i = 0; i < idList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("textListItems", itemsList.get(i));
                database.update("textVirtual", values, "ID=?", new String[]{String.valueOf(idList.get(i))});
            }
        } catch (SQLException e) {
        }
        database.close();
    }

    /**
     * The items as a JSON array of objects keyed by the item field names (the drawing fields xpos, yPos and
     * paint are set by the view and not stored).
     */
    private static String widgets3_textVirtualItemsToJson(ArrayList<ClassComponentTextVirtualItem> items) {
        JSONArray jArray = new JSONArray();
        if (items == null) return jArray.toString();
        for (ClassComponentTextVirtualItem item : items) {
            JSONObject jItem = new JSONObject();
            try {
                jItem.put("text", item.text);
                jItem.put("compareState", item.compareState);
                jItem.put("value1", item.value1);
                jItem.put("value2", item.value2);
                jItem.put("fontSize", item.fontSize);
                jItem.put("color", item.color);
                jItem.put("fontID", item.fontID);
                jItem.put("fontType", item.fontType);
                jItem.put("align", item.align);
                jArray.put(jItem);
            } catch (JSONException e) {
            }
        }
        return jArray.toString();
    }

    private static ArrayList<ClassComponentTextVirtualItem> widgets3_jsonToTextVirtualItems(String json) {
        ArrayList<ClassComponentTextVirtualItem> items = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                items.add(new ClassComponentTextVirtualItem(jItem.optString("text", ""), jItem.optInt("compareState", 0),
                        jItem.optDouble("value1", 0), jItem.optDouble("value2", 0), jItem.optInt("fontSize", 30),
                        jItem.optInt("color", 0), jItem.optInt("fontID", 0), jItem.optInt("fontType", 0), jItem.optInt("align", 0)));
            }
        } catch (JSONException e) {
        }
        return items;
    }

    //------------------------------------------ widgets3: ThingSpeak uploader ------------------------------------------

    /**
     * With loadImages, an uploader with a custom image set gets its bitmaps in bmpList.
     */
    public ArrayList<ClassComponentThingspeakUploader> getAllThingspeakUploader(int panelID, boolean loadImages) {
        ArrayList<ClassComponentThingspeakUploader> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "thingspeakUploader", panelID);
            while (cursor.moveToNext()) list.add(widgets3_thingspeakUploaderFromCursor(cursor));
            cursor.close();
            if (loadImages) {
                for (ClassComponentThingspeakUploader io : list)
                    if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList = widgets3_readButtonImages(database, io.imagesID);
            }
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    /**
     * A custom image set in io.bmpList is stored as a new buttonImages row; io.imagesID takes its ID
     * unless this is a separate file (a saved panel).
     */
    public long insertThingspeakUploader(ClassComponentThingspeakUploader io) {
        SQLiteDatabase database = this.getWritableDatabase();
        int imagesID = widgets3_saveButtonImages(database, io.imagesDefaultID, io.imagesID, io.bmpList, true);
        ContentValues values = widgets3_thingspeakUploaderValues(io);
        values.put("imagesID", imagesID);
        long id = database.insert("thingspeakUploader", null, values);
        database.close();
        if (!isExternalFile) io.imagesID = imagesID;
        return id;
    }

    public void updateThingspeakUploader(ClassComponentThingspeakUploader io) {
        SQLiteDatabase database = this.getWritableDatabase();
        io.imagesID = widgets3_saveButtonImages(database, io.imagesDefaultID, io.imagesID, io.bmpList, false);
        database.update("thingspeakUploader", widgets3_thingspeakUploaderValues(io), "ID=?", new String[]{String.valueOf(io.ID)});
        database.close();
    }

    public void updateThingspeakUploaderViewerPosition(int ID, double x, double y) {
        updatePositionRow("thingspeakUploader", ID, x, y);
    }

    public void updateThingspeakUploader_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("thingspeakUploader", ID, viewOrder);
    }

    public void deleteThingspeakUploader(int ID, int imagesID) {
        widgets3_deleteRowAndImages("thingspeakUploader", ID, imagesID);
    }

    /**
     * The view matches the server against the disable pin's server, so that one is unbound.
     */
    public void clearThingspeakUploaderServerID(int ID) {
        widgets3_clearServerID("thingspeakUploader", "disabledServerID", ID);
    }

    public void resizeThingspeakUploader(double ratio, int panelID) {
        widgets3_resize("thingspeakUploader", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: timer advanced ------------------------------------------

    public ArrayList<ClassComponentTimerAdvanced> getAllTimersAdvanced(int panelID) {
        ArrayList<ClassComponentTimerAdvanced> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "timerAdvanced", panelID);
            while (cursor.moveToNext()) list.add(widgets3_timerAdvancedFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertTimerAdvanced(ClassComponentTimerAdvanced io) {
        return insertRow("timerAdvanced", widgets3_timerAdvancedValues(io));
    }

    public void updateTimerAdvanced(ClassComponentTimerAdvanced io) {
        updateRow("timerAdvanced", io.ID, widgets3_timerAdvancedValues(io));
    }

    public void updateTimerAdvancedPosition(int ID, double x, double y) {
        updatePositionRow("timerAdvanced", ID, x, y);
    }

    public void updateTimerAdvanced_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("timerAdvanced", ID, viewOrder);
    }

    public void deleteTimerAdvanced(int ID) {
        deleteRow("timerAdvanced", ID);
    }

    /**
     * The view matches the server against the input's server (inputPinServerID, column inputServerID).
     */
    public void clearTimerAdvancedServerID(int ID) {
        widgets3_clearServerID("timerAdvanced", "inputServerID", ID);
    }

    public void resizeTimersAdvanced(double ratio, int panelID) {
        widgets3_resize("timerAdvanced", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: timer counter advanced ------------------------------------------

    public ArrayList<ClassComponentTimerCounterAdvanced> getAllTimersCounterAdvanced(int panelID) {
        ArrayList<ClassComponentTimerCounterAdvanced> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "timerCounterAdvanced", panelID);
            while (cursor.moveToNext()) list.add(widgets3_timerCounterAdvancedFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertTimerCounterAdvanced(ClassComponentTimerCounterAdvanced io) {
        return insertRow("timerCounterAdvanced", widgets3_timerCounterAdvancedValues(io));
    }

    public void updateTimerCounterAdvanced(ClassComponentTimerCounterAdvanced io) {
        updateRow("timerCounterAdvanced", io.ID, widgets3_timerCounterAdvancedValues(io));
    }

    public void updateTimerCounterAdvancedPosition(int ID, double x, double y) {
        updatePositionRow("timerCounterAdvanced", ID, x, y);
    }

    public void updateTimerCounterAdvanced_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("timerCounterAdvanced", ID, viewOrder);
    }

    public void deleteTimerCounterAdvanced(int ID) {
        deleteRow("timerCounterAdvanced", ID);
    }

    /**
     * The view matches the server against the input's server (inputPinServerID, column inputServerID).
     */
    public void clearTimerCounterAdvancedServerID(int ID) {
        widgets3_clearServerID("timerCounterAdvanced", "inputServerID", ID);
    }

    public void resizeTimersCounterAdvanced(double ratio, int panelID) {
        widgets3_resize("timerCounterAdvanced", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: value display ------------------------------------------

    /**
     * loadImages is the flag that the image-holding types share in this call form; a value display holds
     * no images, so it changes nothing here.
     */
    public ArrayList<ClassComponentValueDisplay> getAllValueDisplays(int panelID, boolean loadImages) {
        ArrayList<ClassComponentValueDisplay> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "valueDisplay", panelID);
            while (cursor.moveToNext()) list.add(widgets3_valueDisplayFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertValueDisplay(ClassComponentValueDisplay io) {
        return insertRow("valueDisplay", widgets3_valueDisplayValues(io));
    }

    public void updateValueDisplay(ClassComponentValueDisplay io) {
        updateRow("valueDisplay", io.ID, widgets3_valueDisplayValues(io));
    }

    public void updateValueDisplay_position(int ID, double x, double y) {
        updatePositionRow("valueDisplay", ID, x, y);
    }

    public void updateValueDiasplay_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("valueDisplay", ID, viewOrder);
    }

    public void deleteValueDisplay(int ID) {
        deleteRow("valueDisplay", ID);
    }

    public void clearValueDisplayServerID(int ID) {
        widgets3_clearServerID("valueDisplay", "serverID", ID);
    }

    public void resizeValueDisplay(double ratio, int panelID) {
        widgets3_resize("valueDisplay", ratio, panelID, new String[]{"x", "y", "sizeX", "sizeY"}, new String[]{});
    }

    //------------------------------------------ widgets3: value recorder ------------------------------------------

    /**
     * With loadImages, a recorder with a custom image set gets its bitmaps in bmpList.
     */
    public ArrayList<ClassComponentValueRecorder> getAllValueRecorders(int panelID, boolean loadImages) {
        ArrayList<ClassComponentValueRecorder> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "valueRecorder", panelID);
            while (cursor.moveToNext()) list.add(widgets3_valueRecorderFromCursor(cursor));
            cursor.close();
            if (loadImages) {
                for (ClassComponentValueRecorder io : list)
                    if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList = widgets3_readButtonImages(database, io.imagesID);
            }
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    /**
     * A custom image set in io.bmpList is stored as a new buttonImages row; io.imagesID takes its ID
     * unless this is a separate file (a saved panel).
     */
    public long insertValueRecorder(ClassComponentValueRecorder io) {
        SQLiteDatabase database = this.getWritableDatabase();
        int imagesID = widgets3_saveButtonImages(database, io.imagesDefaultID, io.imagesID, io.bmpList, true);
        ContentValues values = widgets3_valueRecorderValues(io);
        values.put("imagesID", imagesID);
        long id = database.insert("valueRecorder", null, values);
        database.close();
        if (!isExternalFile) io.imagesID = imagesID;
        return id;
    }

    public void updateValueRecorder(ClassComponentValueRecorder io) {
        SQLiteDatabase database = this.getWritableDatabase();
        io.imagesID = widgets3_saveButtonImages(database, io.imagesDefaultID, io.imagesID, io.bmpList, false);
        database.update("valueRecorder", widgets3_valueRecorderValues(io), "ID=?", new String[]{String.valueOf(io.ID)});
        database.close();
    }

    public void updateValueRecorderPosition(int ID, double x, double y) {
        updatePositionRow("valueRecorder", ID, x, y);
    }

    public void updateValueRecorder_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("valueRecorder", ID, viewOrder);
    }

    public void updateValueRecorderRecState(int ID, int recState) {
        ContentValues values = new ContentValues();
        values.put("recState", recState);
        updateRow("valueRecorder", ID, values);
    }

    /**
     * The setting that the user may change on the panel: the minimum time between two stored values (ms).
     */
    public void updateValueRecorderSettings(int ID, long storeInterval) {
        ContentValues values = new ContentValues();
        values.put("storeInterval", storeInterval);
        updateRow("valueRecorder", ID, values);
    }

    /**
     * Removes the row and, for a custom image set, its buttonImages row. The recorded values file stays.
     */
    public void deleteValueRecorder(int ID) {
        int imagesID = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("valueRecorder", null, "ID=?", new String[]{String.valueOf(ID)}, null, null, null);
        if (cursor.moveToFirst()) {
            if (columnInt(cursor, "imagesDefaultID", 0) == ClassSelectorButtons.CUSTOM_BUTTON)
                imagesID = columnInt(cursor, "imagesID", 0);
        }
        cursor.close();
        database.close();
        widgets3_deleteRowAndImages("valueRecorder", ID, imagesID);
    }

    /**
     * The view matches the server against the disable pin's server, so that one is unbound.
     */
    public void clearValueRecorderServerID(int ID) {
        widgets3_clearServerID("valueRecorder", "disabledServerID", ID);
    }

    public void resizeValueRecorder(double ratio, int panelID) {
        widgets3_resize("valueRecorder", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: value table ------------------------------------------

    public ArrayList<ClassComponentValuesTable> getAllValueTables(int panelID) {
        ArrayList<ClassComponentValuesTable> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "valuesTable", panelID);
            while (cursor.moveToNext()) list.add(widgets3_valuesTableFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertValueTable(ClassComponentValuesTable io) {
        return insertRow("valuesTable", widgets3_valuesTableValues(io));
    }

    public void updateValueTable(ClassComponentValuesTable io) {
        updateRow("valuesTable", io.ID, widgets3_valuesTableValues(io));
    }

    public void updateValueTablePosition(int ID, double x, double y) {
        updatePositionRow("valuesTable", ID, x, y);
    }

    public void updateValueTable_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("valuesTable", ID, viewOrder);
    }

    public void deleteValueTable(int ID) {
        deleteRow("valuesTable", ID);
    }

    /**
     * The view matches the server against the input's server, so that one is unbound.
     */
    public void clearValueTableServerID(int ID) {
        widgets3_clearServerID("valuesTable", "inputServerID", ID);
    }

    public void resizeValueTable(double ratio, int panelID) {
        widgets3_resize("valuesTable", ratio, panelID, new String[]{"x", "y"}, new String[]{"sizeX", "sizeY"});
    }

    //------------------------------------------ widgets3: web view ------------------------------------------

    public ArrayList<ClassComponentWebView> getAllWebViews(int panelID) {
        ArrayList<ClassComponentWebView> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = widgets3_query(database, "webView", panelID);
            while (cursor.moveToNext()) list.add(widgets3_webViewFromCursor(cursor));
            cursor.close();
        } catch (SQLException e) {
        }
        database.close();
        return list;
    }

    public long insertWebView(ClassComponentWebView io) {
        return insertRow("webView", widgets3_webViewValues(io));
    }

    public void updateWebView(ClassComponentWebView io) {
        updateRow("webView", io.ID, widgets3_webViewValues(io));
    }

    public void updateWebViewPosition(int ID, double x, double y) {
        updatePositionRow("webView", ID, x, y);
    }

    public void updateWebView_viewOrder(int ID, int viewOrder) {
        updateViewOrderRow("webView", ID, viewOrder);
    }

    public void deleteWebView(int ID) {
        deleteRow("webView", ID);
    }

    public void resizeWebView(double ratio, int panelID) {
        widgets3_resize("webView", ratio, panelID, new String[]{"x", "y"}, new String[]{"width", "height"});
    }

    //------------------------------------------ widgets3: field <-> column mappings ------------------------------------------
    // Columns that no field holds (lockMove; valueRecorder disabledRegisterFormat and
    // buttonDisabledRegisterFormat; webView scrollVertical, scrollHorizontal, autoReload) are not written.

    private ContentValues widgets3_sliderValues(ClassComponentSlider io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("type", io.type);
        values.put("panelID", io.panelID);
        values.put("serverID", io.serverID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("routeWidth", io.routeWidth);
        values.put("routeColorDeactive", io.routeColorDeactive);
        values.put("routeColorActive", io.routeColorActive);
        values.put("startValue", io.startValue);
        values.put("endValue", io.endValue);
        values.put("decimal", io.decimal);
        values.put("buttonBmp", PublicVoids.getBitmapAsByteArray(io.buttonBmp, megabyte));
        values.put("description", io.description);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("viewOrder", io.viewOrder);
        values.put("disableServerID", io.disableServerID);
        values.put("registerFormat", io.registerFormat);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("moveMode", io.moveMode);
        values.put("moveDelay", io.moveDelay);
        return values;
    }

    private ClassComponentSlider widgets3_sliderFromCursor(Cursor c) {
        ClassComponentSlider io = new ClassComponentSlider();
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.type = columnInt(c, "type", io.type);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.routeWidth = columnDouble(c, "routeWidth", io.routeWidth);
        io.routeColorDeactive = columnInt(c, "routeColorDeactive", io.routeColorDeactive);
        io.routeColorActive = columnInt(c, "routeColorActive", io.routeColorActive);
        io.startValue = columnDouble(c, "startValue", io.startValue);
        io.endValue = columnDouble(c, "endValue", io.endValue);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.buttonBmp = PublicVoids.getImage(columnBlob(c, "buttonBmp"));
        io.description = columnString(c, "description", io.description);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.disableServerID = columnInt(c, "disableServerID", io.disableServerID);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.moveMode = columnInt(c, "moveMode", io.moveMode);
        io.moveDelay = columnLong(c, "moveDelay", io.moveDelay);
        return io;
    }

    private ContentValues widgets3_talkbackButtonValues(ClassComponentTalkbackButton io) {
        ContentValues values = new ContentValues();
        values.put("serverID", io.serverID);
        values.put("textID", io.textID);
        values.put("position", io.position);
        values.put("panelID", io.panelID);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledServerID", io.disabledServerID);
        values.put("defaultText", io.defaultText);
        values.put("mode", io.mode);
        values.put("dialogTitle", io.dialogTitle);
        values.put("description", io.description);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("selectPosition", io.selectPosition);
        values.put("viewOrder", io.viewOrder);
        values.put("registerFormatDisabled", io.registerFormatDisabled);
        values.put("disabledState_disabled", io.disabledState_disabled);
        values.put("disabledState_hidden", io.disabledState_hidden);
        values.put("prefix", io.prefix);
        values.put("valueType", io.valueType);
        return values;
    }

    private ClassComponentTalkbackButton widgets3_talkbackButtonFromCursor(Cursor c) {
        ClassComponentTalkbackButton io = new ClassComponentTalkbackButton();
        io.ID = columnInt(c, "ID", io.ID);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.textID = columnInt(c, "textID", io.textID);
        io.position = columnInt(c, "position", io.position);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.defaultText = columnString(c, "defaultText", io.defaultText);
        io.mode = columnInt(c, "mode", io.mode);
        io.dialogTitle = columnString(c, "dialogTitle", io.dialogTitle);
        io.description = columnString(c, "description", io.description);
        String commandsListJson = columnString(c, "commandsList", null);
        if (commandsListJson != null) io.commandsList = ClassCommand.jsonArrayToCommandsList(commandsListJson);
        io.selectPosition = columnInt(c, "selectPosition", io.selectPosition);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.registerFormatDisabled = columnInt(c, "registerFormatDisabled", io.registerFormatDisabled);
        io.disabledState_disabled = columnDouble(c, "disabledState_disabled", io.disabledState_disabled);
        io.disabledState_hidden = columnDouble(c, "disabledState_hidden", io.disabledState_hidden);
        io.prefix = columnString(c, "prefix", io.prefix);
        io.valueType = columnInt(c, "valueType", io.valueType);
        return io;
    }

    private ContentValues widgets3_textValues(ClassComponentText io) {
        ContentValues values = new ContentValues();
        values.put("textValue", io.textValue);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("fontSize", io.fontSize);
        values.put("fontType", io.fontType);
        values.put("fontColor", io.fontColor);
        values.put("panelID", io.panelID);
        values.put("changeTextUserAllow", io.changeTextUserAllow);
        values.put("viewOrder", io.viewOrder);
        values.put("fontID", io.fontID);
        return values;
    }

    private ClassComponentText widgets3_textFromCursor(Cursor c) {
        ClassComponentText io = new ClassComponentText(-1, "", 0, 0, 20, 0, 0xFFFFFFFF, 1, 0, 0, 0);
        io.ID = columnInt(c, "ID", io.ID);
        io.textValue = columnString(c, "textValue", io.textValue);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.fontSize = columnInt(c, "fontSize", io.fontSize);
        io.fontType = columnInt(c, "fontType", io.fontType);
        io.fontColor = columnInt(c, "fontColor", io.fontColor);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.changeTextUserAllow = columnInt(c, "changeTextUserAllow", io.changeTextUserAllow);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.fontID = columnInt(c, "fontID", io.fontID);
        return io;
    }

    private ContentValues widgets3_textConverterValues(ClassComponentTextConverter io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("widgetType", io.widgetType);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("serverID", io.serverID);
        values.put("pinMode", io.pinMode);
        values.put("pin", io.pin);
        values.put("registerFormat", io.registerFormat);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("refreshTime", io.refreshTime);
        values.put("type", io.type);
        values.put("lockMove", io.lockMove);
        values.put("extraVariables", ClassComponentTextConverter.listToJsonString(io.variables));
        return values;
    }

    private ClassComponentTextConverter widgets3_textConverterFromCursor(Cursor c) {
        ClassComponentTextConverter io = new ClassComponentTextConverter();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.widgetType = columnInt(c, "widgetType", io.widgetType);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnDouble(c, "sizeX", io.sizeX);
        io.sizeY = columnDouble(c, "sizeY", io.sizeY);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.pin = columnInt(c, "pin", io.pin);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.type = columnInt(c, "type", io.type);
        io.lockMove = columnInt(c, "lockMove", io.lockMove);
        String variablesJson = columnString(c, "extraVariables", null);
        if (variablesJson != null) io.variables = ClassComponentTextConverter.jsonStringToList(variablesJson);
        return io;
    }

    private ContentValues widgets3_textScriptValues(ClassComponentTextScript io) {
        ContentValues values = new ContentValues();
        values.put("disablePin", io.disabledPin);
        values.put("disablePinMode", io.disabledPinMode);
        values.put("disablePinValue", io.disabledPinValue);
        values.put("disableServerID", io.disabledServerID);
        values.put("functionID", io.functionID);
        values.put("inputsList", ClassInputTextScriptVariables.textScriptListToJsonString(io.inputList));
        values.put("panelID", io.panelID);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormat", io.registerFormat);
        values.put("textScript", io.script);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID", io.unitID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentTextScript widgets3_textScriptFromCursor(Cursor c) {
        ClassComponentTextScript io = new ClassComponentTextScript();
        io.ID = columnInt(c, "ID", io.ID);
        io.disabledPin = columnInt(c, "disablePin", io.disabledPin);
        io.disabledPinMode = columnInt(c, "disablePinMode", io.disabledPinMode);
        io.disabledPinValue = columnDouble(c, "disablePinValue", io.disabledPinValue);
        io.disabledServerID = columnInt(c, "disableServerID", io.disabledServerID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        String inputListJson = columnString(c, "inputsList", null);
        if (inputListJson != null) io.inputList = ClassInputTextScriptVariables.jsonStringToTextScriptList(inputListJson);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.script = columnString(c, "textScript", io.script);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets3_textValueDisplayValues(ClassComponentTextValueDisplay io) {
        ContentValues values = new ContentValues();
        values.put("action", io.action);
        values.put("align", io.align);
        values.put("backgroundColor", io.backgroundColor);
        values.put("borderColor", io.borderColor);
        values.put("borderCorner", io.borderCorner);
        values.put("borderSize", io.borderSize);
        values.put("clickType", io.clickType);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("defaultText", io.defaultText);
        values.put("fontID", io.fontID);
        values.put("functionID", io.functionID);
        values.put("hidePin", io.hidePin);
        values.put("hidePinMode", io.hidePinMode);
        values.put("hideServerID", io.hideServerID);
        values.put("hideValue", io.hideValue);
        values.put("panelID", io.panelID);
        values.put("passwordLevel", io.passwordLevel);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormat", io.registerFormat);
        values.put("serverID", io.serverID);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("textColor", io.textColor);
        values.put("textHeight", io.textHeight);
        values.put("textType", io.textType);
        values.put("textX", io.textX);
        values.put("textY", io.textY);
        values.put("type", io.type);
        values.put("unitID", io.unitID);
        values.put("userValueDialogIntro", io.userValueDialogIntro);
        values.put("viewOrder", io.viewOrder);
        values.put("widgetType", io.widgetType);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentTextValueDisplay widgets3_textValueDisplayFromCursor(Cursor c) {
        ClassComponentTextValueDisplay io = new ClassComponentTextValueDisplay();
        io.ID = columnInt(c, "ID", io.ID);
        io.action = columnInt(c, "action", io.action);
        io.align = columnInt(c, "align", io.align);
        io.backgroundColor = columnInt(c, "backgroundColor", io.backgroundColor);
        io.borderColor = columnInt(c, "borderColor", io.borderColor);
        io.borderCorner = columnDouble(c, "borderCorner", io.borderCorner);
        io.borderSize = columnDouble(c, "borderSize", io.borderSize);
        io.clickType = columnInt(c, "clickType", io.clickType);
        String commandsListJson = columnString(c, "commandsList", null);
        if (commandsListJson != null) io.commandsList = ClassCommand.jsonArrayToCommandsList(commandsListJson);
        io.defaultText = columnString(c, "defaultText", io.defaultText);
        io.fontID = columnInt(c, "fontID", io.fontID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.hidePin = columnInt(c, "hidePin", io.hidePin);
        io.hidePinMode = columnInt(c, "hidePinMode", io.hidePinMode);
        io.hideServerID = columnInt(c, "hideServerID", io.hideServerID);
        io.hideValue = columnDouble(c, "hideValue", io.hideValue);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.passwordLevel = columnInt(c, "passwordLevel", io.passwordLevel);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.sizeX = columnDouble(c, "sizeX", io.sizeX);
        io.sizeY = columnDouble(c, "sizeY", io.sizeY);
        io.textColor = columnInt(c, "textColor", io.textColor);
        io.textHeight = columnDouble(c, "textHeight", io.textHeight);
        io.textType = columnInt(c, "textType", io.textType);
        io.textX = columnDouble(c, "textX", io.textX);
        io.textY = columnDouble(c, "textY", io.textY);
        io.type = columnInt(c, "type", io.type);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.userValueDialogIntro = columnString(c, "userValueDialogIntro", io.userValueDialogIntro);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.widgetType = columnInt(c, "widgetType", io.widgetType);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets3_textVirtualValues(ClassComponentTextVirtual io) {
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("width", io.width);
        values.put("height", io.height);
        values.put("panelID", io.panelID);
        values.put("pinMode", io.pinMode);
        values.put("textListItems", widgets3_textVirtualItemsToJson(io.textListItems));
        values.put("serverID", io.serverID);
        values.put("viewOrder", io.viewOrder);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        return values;
    }

    private ClassComponentTextVirtual widgets3_textVirtualFromCursor(Cursor c) {
        ClassComponentTextVirtual io = new ClassComponentTextVirtual(-1, 0, 0, 0, 200, 60, 1, -1, new ArrayList<ClassComponentTextVirtualItem>(), 1, 0, 100, 0, 0, 0);
        io.ID = columnInt(c, "ID", io.ID);
        io.pin = columnInt(c, "pin", io.pin);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.width = columnInt(c, "width", io.width);
        io.height = columnInt(c, "height", io.height);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        String textListItemsJson = columnString(c, "textListItems", null);
        if (textListItemsJson != null) io.textListItems = widgets3_jsonToTextVirtualItems(textListItemsJson);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        return io;
    }

    private ContentValues widgets3_thingspeakUploaderValues(ClassComponentThingspeakUploader io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("serverID", io.serverID);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledServerID", io.disabledServerID);
        values.put("disabledPinValue", io.disabledPinValue);
        values.put("disabledRegisterFormat", io.disabledRegisterFormat);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("alwaysHide", io.alwaysHide);
        values.put("upoloadTime", io.upoloadTime);
        values.put("fieldsList", ClassComponentThingspeakUploaderItem.thingspeakUploadItemsListToJsonString(io.fieldsList));
        return values;
    }

    private ClassComponentThingspeakUploader widgets3_thingspeakUploaderFromCursor(Cursor c) {
        ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.disabledPinValue = columnDouble(c, "disabledPinValue", io.disabledPinValue);
        io.disabledRegisterFormat = columnInt(c, "disabledRegisterFormat", io.disabledRegisterFormat);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.alwaysHide = columnInt(c, "alwaysHide", io.alwaysHide);
        io.upoloadTime = columnLong(c, "upoloadTime", io.upoloadTime);
        String fieldsListJson = columnString(c, "fieldsList", null);
        if (fieldsListJson != null) io.fieldsList = ClassComponentThingspeakUploaderItem.jsonStringToThingspeakUploadList(fieldsListJson);
        return io;
    }

    private ContentValues widgets3_timerAdvancedValues(ClassComponentTimerAdvanced io) {
        ContentValues values = new ContentValues();
        values.put("commandsList", ClassCommand.commandsListToJsonTime(io.commandsList).toString());
        values.put("description", io.description);
        values.put("functionID_input", io.functionID_input);
        values.put("functionID_output", io.functionID_output);
        values.put("hiddenStateValue", io.hiddenStateValue);
        values.put("inputPin", io.inputPin);
        values.put("inputPinMode", io.inputPinMode);
        values.put("inputPinOnState", io.inputPinOnState);
        values.put("inputServerID", io.inputPinServerID);
        values.put("inputPinValue1", io.inputPinValue1);
        values.put("inputPinValue2", io.inputPinValue2);
        values.put("outputPin", io.outputPin);
        values.put("outputPinMode", io.outputPinMode);
        values.put("outputPinServerID", io.outputPinServerID);
        values.put("outputValueOFF", io.outputValueOFF);
        values.put("outputValueON", io.outputValueON);
        values.put("panelID", io.panelID);
        values.put("pausePin", io.pausePin);
        values.put("pausePinMode", io.pausePinMode);
        values.put("pauseServerID", io.pauseServerID);
        values.put("pauseStateValue", io.pauseStateValue);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormatInput", io.registerFormatInput);
        values.put("registerFormatOutput", io.registerFormatOutput);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("time1Pin", io.time1Pin);
        values.put("time1PinMode", io.time1PinMode);
        values.put("time1ServerID", io.time1ServerID);
        values.put("time2Pin", io.time2Pin);
        values.put("time2PinMode", io.time2PinMode);
        values.put("time2ServerID", io.time2ServerID);
        values.put("timeCounterPin", io.timeCounterPin);
        values.put("timeCounterPinMode", io.timeCounterPinMode);
        values.put("timeCounterServerID", io.timeCounterServerID);
        values.put("type", io.type);
        values.put("unitID_input", io.unitID_input);
        values.put("unitID_output", io.unitID_output);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentTimerAdvanced widgets3_timerAdvancedFromCursor(Cursor c) {
        ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
        io.ID = columnInt(c, "ID", io.ID);
        String commandsListJson = columnString(c, "commandsList", null);
        if (commandsListJson != null) io.commandsList = ClassCommand.jsonArrayToCommandsListTime(commandsListJson);
        io.description = columnString(c, "description", io.description);
        io.functionID_input = columnInt(c, "functionID_input", io.functionID_input);
        io.functionID_output = columnInt(c, "functionID_output", io.functionID_output);
        io.hiddenStateValue = columnDouble(c, "hiddenStateValue", io.hiddenStateValue);
        io.inputPin = columnInt(c, "inputPin", io.inputPin);
        io.inputPinMode = columnInt(c, "inputPinMode", io.inputPinMode);
        io.inputPinOnState = columnInt(c, "inputPinOnState", io.inputPinOnState);
        io.inputPinServerID = columnInt(c, "inputServerID", io.inputPinServerID);
        io.inputPinValue1 = columnDouble(c, "inputPinValue1", io.inputPinValue1);
        io.inputPinValue2 = columnDouble(c, "inputPinValue2", io.inputPinValue2);
        io.outputPin = columnInt(c, "outputPin", io.outputPin);
        io.outputPinMode = columnInt(c, "outputPinMode", io.outputPinMode);
        io.outputPinServerID = columnInt(c, "outputPinServerID", io.outputPinServerID);
        io.outputValueOFF = columnDouble(c, "outputValueOFF", io.outputValueOFF);
        io.outputValueON = columnDouble(c, "outputValueON", io.outputValueON);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.pausePin = columnInt(c, "pausePin", io.pausePin);
        io.pausePinMode = columnInt(c, "pausePinMode", io.pausePinMode);
        io.pauseServerID = columnInt(c, "pauseServerID", io.pauseServerID);
        io.pauseStateValue = columnDouble(c, "pauseStateValue", io.pauseStateValue);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormatInput = columnInt(c, "registerFormatInput", io.registerFormatInput);
        io.registerFormatOutput = columnInt(c, "registerFormatOutput", io.registerFormatOutput);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.time1Pin = columnInt(c, "time1Pin", io.time1Pin);
        io.time1PinMode = columnInt(c, "time1PinMode", io.time1PinMode);
        io.time1ServerID = columnInt(c, "time1ServerID", io.time1ServerID);
        io.time2Pin = columnInt(c, "time2Pin", io.time2Pin);
        io.time2PinMode = columnInt(c, "time2PinMode", io.time2PinMode);
        io.time2ServerID = columnInt(c, "time2ServerID", io.time2ServerID);
        io.timeCounterPin = columnInt(c, "timeCounterPin", io.timeCounterPin);
        io.timeCounterPinMode = columnInt(c, "timeCounterPinMode", io.timeCounterPinMode);
        io.timeCounterServerID = columnInt(c, "timeCounterServerID", io.timeCounterServerID);
        io.type = columnInt(c, "type", io.type);
        io.unitID_input = columnInt(c, "unitID_input", io.unitID_input);
        io.unitID_output = columnInt(c, "unitID_output", io.unitID_output);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets3_timerCounterAdvancedValues(ClassComponentTimerCounterAdvanced io) {
        ContentValues values = new ContentValues();
        values.put("commandsList", ClassCommand.commandsListToJsonTime(io.commandsList).toString());
        values.put("description", io.description);
        values.put("functionID", io.functionID);
        values.put("inputPin", io.inputPin);
        values.put("inputPinMode", io.inputPinMode);
        values.put("inputPinOnState", io.inputPinOnState);
        values.put("inputServerID", io.inputPinServerID);
        values.put("inputPinValue1", io.inputPinValue1);
        values.put("inputPinValue2", io.inputPinValue2);
        values.put("inputRegisterFormat", io.inputRegisterFormat);
        values.put("outputPin", io.outputPin);
        values.put("outputPinMode", io.outputPinMode);
        values.put("outputServerID", io.outputPinServerID);
        values.put("panelID", io.panelID);
        values.put("refreshTime", io.refreshTime);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("unitID", io.unitID);
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentTimerCounterAdvanced widgets3_timerCounterAdvancedFromCursor(Cursor c) {
        ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
        io.ID = columnInt(c, "ID", io.ID);
        String commandsListJson = columnString(c, "commandsList", null);
        if (commandsListJson != null) io.commandsList = ClassCommand.jsonArrayToCommandsListTime(commandsListJson);
        io.description = columnString(c, "description", io.description);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.inputPin = columnInt(c, "inputPin", io.inputPin);
        io.inputPinMode = columnInt(c, "inputPinMode", io.inputPinMode);
        io.inputPinOnState = columnInt(c, "inputPinOnState", io.inputPinOnState);
        io.inputPinServerID = columnInt(c, "inputServerID", io.inputPinServerID);
        io.inputPinValue1 = columnDouble(c, "inputPinValue1", io.inputPinValue1);
        io.inputPinValue2 = columnDouble(c, "inputPinValue2", io.inputPinValue2);
        io.inputRegisterFormat = columnInt(c, "inputRegisterFormat", io.inputRegisterFormat);
        io.outputPin = columnInt(c, "outputPin", io.outputPin);
        io.outputPinMode = columnInt(c, "outputPinMode", io.outputPinMode);
        io.outputPinServerID = columnInt(c, "outputServerID", io.outputPinServerID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets3_valueDisplayValues(ClassComponentValueDisplay io) {
        ContentValues values = new ContentValues();
        values.put("action", io.action);
        values.put("align", io.align);
        values.put("backgroundColor", io.backgroundColor);
        values.put("borderColor", io.borderColor);
        values.put("borderCorner", io.borderCorner);
        values.put("borderSize", io.borderSize);
        values.put("clickType", io.clickType);
        values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
        values.put("constantValue", io.constantValue);
        values.put("dateCustomFormat", io.dateCustomFormat);
        values.put("dateFormat", io.dateFormat);
        values.put("dateSecMillis", io.dateSecMillis);
        values.put("decimal", io.decimal);
        values.put("defaultText", io.defaultText);
        values.put("endValue", io.endValue);
        values.put("fontID", io.fontID);
        values.put("functionID", io.functionID);
        values.put("hidePin", io.hidePin);
        values.put("hidePinMode", io.hidePinMode);
        values.put("hideServerID", io.hideServerID);
        values.put("hideValue", io.hideValue);
        values.put("multiplier", io.multiplier);
        values.put("panelID", io.panelID);
        values.put("passwordLevel", io.passwordLevel);
        values.put("pin", io.pin);
        values.put("pinMode", io.pinMode);
        values.put("refreshTime", io.refreshTime);
        values.put("registerFormat", io.registerFormat);
        values.put("serverID", io.serverID);
        values.put("showMinMax", io.showMinMax);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("startValue", io.startValue);
        values.put("symbol", io.symbol);
        values.put("textColor", io.textColor);
        values.put("textHeight", io.textHeight);
        values.put("textType", io.textType);
        values.put("textX", io.textX);
        values.put("textY", io.textY);
        values.put("type", io.type);
        values.put("unitID", io.unitID);
        values.put("useValueCustomFormat", io.useValueCustomFormat);
        values.put("userTimeDialogIntro", io.userTimeDialogIntro);
        values.put("userTimeLimitDown", io.userTimeLimitDown);
        values.put("userTimeLimitUp", io.userTimeLimitUp);
        values.put("userTimeStep", io.userTimeStep);
        values.put("userTimeType", io.userTimeType);
        values.put("userValueDecimals", io.userValueDecimals);
        values.put("userValueDialogIntro", io.userValueDialogIntro);
        values.put("userValueLimitDown", io.userValueLimitDown);
        values.put("userValueLimitUp", io.userValueLimitUp);
        values.put("userValueStep", io.userValueStep);
        values.put("valueCustomFormat", io.valueCustomFormat);
        values.put("valueDateFormat", io.valueDateFormat);
        values.put("viewOrder", io.viewOrder);
        values.put("widgetType", io.widgetType);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentValueDisplay widgets3_valueDisplayFromCursor(Cursor c) {
        ClassComponentValueDisplay io = new ClassComponentValueDisplay();
        io.ID = columnInt(c, "ID", io.ID);
        io.action = columnInt(c, "action", io.action);
        io.align = columnInt(c, "align", io.align);
        io.backgroundColor = columnInt(c, "backgroundColor", io.backgroundColor);
        io.borderColor = columnInt(c, "borderColor", io.borderColor);
        io.borderCorner = columnDouble(c, "borderCorner", io.borderCorner);
        io.borderSize = columnDouble(c, "borderSize", io.borderSize);
        io.clickType = columnInt(c, "clickType", io.clickType);
        String commandsListJson = columnString(c, "commandsList", null);
        if (commandsListJson != null) io.commandsList = ClassCommand.jsonArrayToCommandsList(commandsListJson);
        io.constantValue = columnDouble(c, "constantValue", io.constantValue);
        io.dateCustomFormat = columnString(c, "dateCustomFormat", io.dateCustomFormat);
        io.dateFormat = columnInt(c, "dateFormat", io.dateFormat);
        io.dateSecMillis = columnInt(c, "dateSecMillis", io.dateSecMillis);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.defaultText = columnString(c, "defaultText", io.defaultText);
        io.endValue = columnDouble(c, "endValue", io.endValue);
        io.fontID = columnInt(c, "fontID", io.fontID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.hidePin = columnInt(c, "hidePin", io.hidePin);
        io.hidePinMode = columnInt(c, "hidePinMode", io.hidePinMode);
        io.hideServerID = columnInt(c, "hideServerID", io.hideServerID);
        io.hideValue = columnDouble(c, "hideValue", io.hideValue);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.passwordLevel = columnInt(c, "passwordLevel", io.passwordLevel);
        io.pin = columnInt(c, "pin", io.pin);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.showMinMax = columnInt(c, "showMinMax", io.showMinMax);
        io.sizeX = columnDouble(c, "sizeX", io.sizeX);
        io.sizeY = columnDouble(c, "sizeY", io.sizeY);
        io.startValue = columnDouble(c, "startValue", io.startValue);
        io.symbol = columnString(c, "symbol", io.symbol);
        io.textColor = columnInt(c, "textColor", io.textColor);
        io.textHeight = columnDouble(c, "textHeight", io.textHeight);
        io.textType = columnInt(c, "textType", io.textType);
        io.textX = columnDouble(c, "textX", io.textX);
        io.textY = columnDouble(c, "textY", io.textY);
        io.type = columnInt(c, "type", io.type);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.useValueCustomFormat = columnInt(c, "useValueCustomFormat", io.useValueCustomFormat);
        io.userTimeDialogIntro = columnString(c, "userTimeDialogIntro", io.userTimeDialogIntro);
        io.userTimeLimitDown = columnLong(c, "userTimeLimitDown", io.userTimeLimitDown);
        io.userTimeLimitUp = columnLong(c, "userTimeLimitUp", io.userTimeLimitUp);
        io.userTimeStep = columnInt(c, "userTimeStep", io.userTimeStep);
        io.userTimeType = columnInt(c, "userTimeType", io.userTimeType);
        io.userValueDecimals = columnInt(c, "userValueDecimals", io.userValueDecimals);
        io.userValueDialogIntro = columnString(c, "userValueDialogIntro", io.userValueDialogIntro);
        io.userValueLimitDown = columnDouble(c, "userValueLimitDown", io.userValueLimitDown);
        io.userValueLimitUp = columnDouble(c, "userValueLimitUp", io.userValueLimitUp);
        io.userValueStep = columnDouble(c, "userValueStep", io.userValueStep);
        io.valueCustomFormat = columnString(c, "valueCustomFormat", io.valueCustomFormat);
        io.valueDateFormat = columnInt(c, "valueDateFormat", io.valueDateFormat);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.widgetType = columnInt(c, "widgetType", io.widgetType);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets3_valueRecorderValues(ClassComponentValueRecorder io) {
        ContentValues values = new ContentValues();
        values.put("panelID", io.panelID);
        values.put("viewOrder", io.viewOrder);
        values.put("type", io.type);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("description", io.description);
        values.put("inputType", io.inputType);
        values.put("serverID", io.serverID);
        values.put("pinMode", io.pinMode);
        values.put("pin", io.pin);
        values.put("registerFormat", io.registerFormat);
        values.put("disabledServerID", io.disabledServerID);
        values.put("disabledPinMode", io.disabledPinMode);
        values.put("disabledPin", io.disabledPin);
        values.put("disabledValue", io.disabledValue);
        values.put("filename", io.filename);
        values.put("allowUser", io.allowUser);
        values.put("storeIfChanged", io.storeIfChanged);
        values.put("limitUp", io.limitUp);
        values.put("limitDown", io.limitDown);
        values.put("decimal", io.decimal);
        values.put("acceptableDifference", io.acceptableDifference);
        values.put("storeInterval", io.storeInterval);
        values.put("allowSettings", io.allowSettings);
        values.put("alwaysHide", io.alwaysHide);
        values.put("lockMove", io.lockMove);
        values.put("imagesID", io.imagesID);
        values.put("imagesDefaultID", io.imagesDefaultID);
        values.put("buttonDisabledServerID", io.buttonDisabledServerID);
        values.put("buttonDisabledPinMode", io.buttonDisabledPinMode);
        values.put("buttonDisabledPin", io.buttonDisabledPin);
        values.put("buttonDisabledValue", io.buttonDisabledValue);
        values.put("recState", io.recState);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("multiplier", io.multiplier);
        values.put("deleteValuesCount", io.deleteValuesCount);
        values.put("deleteValuesType", io.deleteValuesType);
        return values;
    }

    private ClassComponentValueRecorder widgets3_valueRecorderFromCursor(Cursor c) {
        ClassComponentValueRecorder io = new ClassComponentValueRecorder();
        io.ID = columnInt(c, "ID", io.ID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.type = columnInt(c, "type", io.type);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.description = columnString(c, "description", io.description);
        io.inputType = columnInt(c, "inputType", io.inputType);
        io.serverID = columnInt(c, "serverID", io.serverID);
        io.pinMode = columnInt(c, "pinMode", io.pinMode);
        io.pin = columnInt(c, "pin", io.pin);
        io.registerFormat = columnInt(c, "registerFormat", io.registerFormat);
        io.disabledServerID = columnInt(c, "disabledServerID", io.disabledServerID);
        io.disabledPinMode = columnInt(c, "disabledPinMode", io.disabledPinMode);
        io.disabledPin = columnInt(c, "disabledPin", io.disabledPin);
        io.disabledValue = columnDouble(c, "disabledValue", io.disabledValue);
        io.filename = columnString(c, "filename", io.filename);
        io.allowUser = columnInt(c, "allowUser", io.allowUser);
        io.storeIfChanged = columnInt(c, "storeIfChanged", io.storeIfChanged);
        io.limitUp = columnDouble(c, "limitUp", io.limitUp);
        io.limitDown = columnDouble(c, "limitDown", io.limitDown);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.acceptableDifference = columnDouble(c, "acceptableDifference", io.acceptableDifference);
        io.storeInterval = columnLong(c, "storeInterval", io.storeInterval);
        io.allowSettings = columnInt(c, "allowSettings", io.allowSettings);
        io.alwaysHide = columnInt(c, "alwaysHide", io.alwaysHide);
        io.lockMove = columnInt(c, "lockMove", io.lockMove);
        io.imagesID = columnInt(c, "imagesID", io.imagesID);
        io.imagesDefaultID = columnInt(c, "imagesDefaultID", io.imagesDefaultID);
        io.buttonDisabledServerID = columnInt(c, "buttonDisabledServerID", io.buttonDisabledServerID);
        io.buttonDisabledPinMode = columnInt(c, "buttonDisabledPinMode", io.buttonDisabledPinMode);
        io.buttonDisabledPin = columnInt(c, "buttonDisabledPin", io.buttonDisabledPin);
        io.buttonDisabledValue = columnDouble(c, "buttonDisabledValue", io.buttonDisabledValue);
        io.recState = columnInt(c, "recState", io.recState);
        io.unitID = columnInt(c, "unitID", io.unitID);
        io.functionID = columnInt(c, "functionID", io.functionID);
        io.multiplier = columnDouble(c, "multiplier", io.multiplier);
        io.deleteValuesCount = columnInt(c, "deleteValuesCount", io.deleteValuesCount);
        io.deleteValuesType = columnInt(c, "deleteValuesType", io.deleteValuesType);
        return io;
    }

    private ContentValues widgets3_valuesTableValues(ClassComponentValuesTable io) {
        ContentValues values = new ContentValues();
        values.put("decimal", io.decimal);
        values.put("functionID_input", io.functionID_input);
        values.put("functionID_output", io.functionID_output);
        values.put("inputPin", io.inputPin);
        values.put("inputPinMode", io.inputPinMode);
        values.put("inputRegisterFormat", io.inputRegisterFormat);
        values.put("inputServerID", io.inputServerID);
        values.put("outputPin", io.outputPin);
        values.put("outputPinMode", io.outputPinMode);
        values.put("outputRegisterFormat", io.outputRegisterFormat);
        values.put("outputServerID", io.outputServerID);
        values.put("panelID", io.panelID);
        values.put("refreshTime", io.refreshTime);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("type", io.type);
        values.put("unitID_input", io.unitID_input);
        values.put("unitID_output", io.unitID_output);
        values.put("valuesList", ClassValueTableItem.valueTableListToJsonString(io.valuesList));
        values.put("viewOrder", io.viewOrder);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentValuesTable widgets3_valuesTableFromCursor(Cursor c) {
        ClassComponentValuesTable io = new ClassComponentValuesTable();
        io.ID = columnInt(c, "ID", io.ID);
        io.decimal = columnInt(c, "decimal", io.decimal);
        io.functionID_input = columnInt(c, "functionID_input", io.functionID_input);
        io.functionID_output = columnInt(c, "functionID_output", io.functionID_output);
        io.inputPin = columnInt(c, "inputPin", io.inputPin);
        io.inputPinMode = columnInt(c, "inputPinMode", io.inputPinMode);
        io.inputRegisterFormat = columnInt(c, "inputRegisterFormat", io.inputRegisterFormat);
        io.inputServerID = columnInt(c, "inputServerID", io.inputServerID);
        io.outputPin = columnInt(c, "outputPin", io.outputPin);
        io.outputPinMode = columnInt(c, "outputPinMode", io.outputPinMode);
        io.outputRegisterFormat = columnInt(c, "outputRegisterFormat", io.outputRegisterFormat);
        io.outputServerID = columnInt(c, "outputServerID", io.outputServerID);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.refreshTime = columnLong(c, "refreshTime", io.refreshTime);
        io.sizeX = columnInt(c, "sizeX", io.sizeX);
        io.sizeY = columnInt(c, "sizeY", io.sizeY);
        io.type = columnInt(c, "type", io.type);
        io.unitID_input = columnInt(c, "unitID_input", io.unitID_input);
        io.unitID_output = columnInt(c, "unitID_output", io.unitID_output);
        String valuesListJson = columnString(c, "valuesList", null);
        if (valuesListJson != null) io.valuesList = ClassValueTableItem.jsonStringToValueTableList(valuesListJson);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }

    private ContentValues widgets3_webViewValues(ClassComponentWebView io) {
        ContentValues values = new ContentValues();
        values.put("backgroundColor", io.backgroundColor);
        values.put("height", io.height);
        values.put("hidePin", io.hidePin);
        values.put("hidePinMode", io.hidePinMode);
        values.put("hideServerID", io.hideServerID);
        values.put("hideValue", io.hideValue);
        values.put("panelID", io.panelID);
        values.put("previewType", io.previewType);
        values.put("reloadTime", io.reloadTime);
        values.put("url", io.url);
        values.put("viewOrder", io.viewOrder);
        values.put("widgetType", io.widgetType);
        values.put("width", io.width);
        values.put("x", io.x);
        values.put("y", io.y);
        return values;
    }

    private ClassComponentWebView widgets3_webViewFromCursor(Cursor c) {
        ClassComponentWebView io = new ClassComponentWebView();
        io.ID = columnInt(c, "ID", io.ID);
        io.backgroundColor = columnInt(c, "backgroundColor", io.backgroundColor);
        io.height = columnInt(c, "height", io.height);
        io.hidePin = columnInt(c, "hidePin", io.hidePin);
        io.hidePinMode = columnInt(c, "hidePinMode", io.hidePinMode);
        io.hideServerID = columnInt(c, "hideServerID", io.hideServerID);
        io.hideValue = columnDouble(c, "hideValue", io.hideValue);
        io.panelID = columnInt(c, "panelID", io.panelID);
        io.previewType = columnInt(c, "previewType", io.previewType);
        io.reloadTime = columnInt(c, "reloadTime", io.reloadTime);
        io.url = columnString(c, "url", io.url);
        io.viewOrder = columnInt(c, "viewOrder", io.viewOrder);
        io.widgetType = columnInt(c, "widgetType", io.widgetType);
        io.width = columnInt(c, "width", io.width);
        io.x = columnDouble(c, "x", io.x);
        io.y = columnDouble(c, "y", io.y);
        return io;
    }
}
