package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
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
                // TABLES_* of the other parts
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
            // default rows of the other parts
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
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

    private static String servers_getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return "";
        return cursor.getString(index);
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
        server.name = servers_getString(cursor, "name");
        server.ipAddress = servers_getString(cursor, "ipAddress");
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
        String labelList = servers_getString(cursor, "variableLabelList");
        if (PublicVoids.isJSONValid(labelList))
            server.mqttTopicsList = ClassMqttTopic.jsonStringToMqttVariableList(labelList);
        String extra = servers_getString(cursor, "serverExtra");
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
        variable.nickName = servers_getString(cursor, "nickName");
        variable.info = servers_getString(cursor, "info");
        variable.startingValue = servers_getString(cursor, "startingValue");
        variable.lastValue = new Ver6_Variable.ClassValue(servers_getString(cursor, "lastValue"), cursor.getLong(cursor.getColumnIndex("lastValueDate")));
        variable.rounding = cursor.getInt(cursor.getColumnIndex("rounding"));
        variable.requestID_download = cursor.getInt(cursor.getColumnIndex("requestID_download"));
        variable.responseTypeDownload = cursor.getInt(cursor.getColumnIndex("responseTypeDownload"));
        variable.jsonValueLabelSettings = Ver6_ClassHttpServerBasicSettings.getJsonItemVariableFromJson(servers_getString(cursor, "jsonValueLabelSettings"));
        variable.jsonDateLabelSettings = Ver6_ClassHttpServerBasicSettings.getJsonItemVariableFromJson(servers_getString(cursor, "jsonDateLabelSettings"));
        variable.valuePrefixSuffixSettings = Ver6_ClassHttpServerBasicSettings.getTextItemVariableFromJson(servers_getString(cursor, "valuePrefixSuffixSettings"));
        variable.datePrefixSuffixSettings = Ver6_ClassHttpServerBasicSettings.getTextItemVariableFromJson(servers_getString(cursor, "datePrefixSuffixSettings"));
        variable.valueConverter = Ver6_ClassHttpServerBasicSettings.JsonTextToValueConverter(servers_getString(cursor, "valueConverter"));
        variable.filterList = Ver6_ClassHttpServerBasicSettings.JsonToFilterList(servers_getString(cursor, "filterList"));
        variable.script = Ver6_ClassHttpServerBasicSettings.JsonTextToScript(servers_getString(cursor, "script"));
        variable.requestID_upload = cursor.getInt(cursor.getColumnIndex("requestID_upload"));
        variable.responseTypeUpload = cursor.getInt(cursor.getColumnIndex("responseTypeUpload"));
        variable.updatingValueConverter = Ver6_ClassHttpServerBasicSettings.JsonTextToValueConverter(servers_getString(cursor, "updatingValueConverter"));
        variable.updatingDateFormat = Ver6_ClassHttpServerBasicSettings.JsonTextToDateFormatSettings(servers_getString(cursor, "updatingDateFormat"));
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
        RequestProperties request = RequestProperties.JsonToRequestProperties(servers_getString(cursor, "request"));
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
}
