package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import java.util.ArrayList;

public class ClassDatabaseConverterVer6 {
    /**
     * Columns 0 to 4 are read by position, so the old panel table must start with ID, name,
     * backgroundID, refreshState and panelOrder in that order.
     */
    private ArrayList<ClassPanel> getAllPanelsVirtuino(SQLiteDatabase db) {
        ArrayList<ClassPanel> panelList = new ArrayList<ClassPanel>();
        String selectQuery = "SELECT * FROM panel order by panelOrder";  // Select All Query
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    try {     //if for any reason a panel record have damaged fields we skip it
                        ClassPanel panelTemp = new ClassPanel();
                        panelTemp.ID = cursor.getInt(0);
                        panelTemp.name = cursor.getString(1);
                        panelTemp.backgroundID = cursor.getInt(2);
                        panelTemp.refreshState = cursor.getInt(3);
                        panelTemp.panelOrder = cursor.getInt(4);
                        int bgType = cursor.getInt((cursor.getColumnIndex("backgroudType")));
                        Bitmap bitmapImage = null;
                        // A failing image read still keeps the panel, but sets backgroudType to
                        // 100 and leaves image null.
                        try {
                            bitmapImage = PublicVoids.getImage(cursor.getBlob(cursor.getColumnIndex("image")));
                        } catch (SQLException e5) {
                            bgType = 100;
                        } catch (Exception e5) {
                            bgType = 100;
                        }
                        panelTemp.backgroudType = bgType;
                        panelTemp.image = bitmapImage;
                        panelTemp.repeatState = cursor.getInt(cursor.getColumnIndex("repeatState"));
                        panelTemp.backgroundColor = cursor.getInt(cursor.getColumnIndex("backgroundColor"));
                        panelList.add(panelTemp);
                    } catch (SQLException e) {

                    } catch (Exception e) {

                    }


                } while (cursor.moveToNext());
            }
        } catch (SQLException e2) {

        } catch (Exception e5) {

        }
        // This runs after both catch blocks, so the cursor is closed even when the query or a row
        // fails. The list then holds the panels read before the failure.
        if (cursor != null) cursor.close();
        return panelList;
    }

    /**
     * Returns the ID of the row at zero-based position order when sorted by panelOrder, e.g. order
     * 2 gives the third row's ID. Returns -1 when order is negative, past the last row, or the
     * query fails.
     */
    private int getPanelIDbyOrder(SQLiteDatabase db, int order) {
        String selectQuery = "SELECT * FROM panel order by panelOrder";  // Select All Query
        int id = -1;
        Cursor cursor = null;
        int counter = 0;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // counter only advances on rows that do not match, so it equals the current
                    // row's position until the match.
                    if (order == counter) {
                        try {
                            id = cursor.getInt(0);
                            break;
                        } catch (SQLException e) {

                        } catch (Exception e) {

                        }
                    } else counter++;
                } while (cursor.moveToNext());
            }
        } catch (SQLException e2) {

        } catch (Exception e5) {

        }
        if (cursor != null) cursor.close();
        return id;
    }


    /**
     * Returns 0 when panel is null or the insert throws. description is always stored empty.
     */
    private long insertPanel(SQLiteDatabase db, ClassPanel panel) {
        long id = 0;
        ContentValues values = new ContentValues();
        if (panel != null)
            try {
                values.put("name", panel.name);
                values.put("backgroundID", panel.backgroundID);
                values.put("refreshState", panel.refreshState);
                values.put("backgroudType", panel.backgroudType);
                values.put("repeatState", panel.repeatState);
                values.put("backgroundColor", panel.backgroundColor);
                values.put("image", PublicVoids.getBitmapAsByteArray(panel.image, ClassDatabase.megabyte));
                values.put("clonable", panel.clonable);
                values.put("hidden", panel.hiddenState);
                values.put("description", "");
                values.put("clonableServerID", panel.clonableServerID);
                values.put("deleteByUser", panel.deleteByUser);
                id = db.insert("panel", null, values);

            } catch (SQLException e) {

            } catch (Exception e5) {

            }
        return id;
    }

    ArrayList<PairIDs> serversID_list = new ArrayList<PairIDs>();  //  pairs of old and new server ID
    ArrayList<PairIDs> serversBoardID_list = new ArrayList<PairIDs>();  //  pairs of new server ID and boardV5_ID of virtuino board servers
    class PairIDs {
        long oldID = 0;
        long newID = 0;

        public PairIDs(long oldID_, long newID_) {
            oldID = oldID_;
            newID = newID_;
        }
    }


    /**
     * Every old server row is read into memory before the table is dropped and recreated.
     * insertServer never sets ID, so SQLite assigns new IDs, and serversID_list keeps each old ID
     * paired with its new one.
     */
    public void convertServers(SQLiteDatabase db) {
        ArrayList<ClassServer> serversList = getAllServersVirtuino(db);

        // delete a previous table if exist with the same name
        String CREATE_SERVER_TABLE = "DROP TABLE IF EXISTS servers";
        db.execSQL(CREATE_SERVER_TABLE);

        // create server table
        CREATE_SERVER_TABLE = "CREATE TABLE servers (ID INTEGER PRIMARY KEY, type int, name TEXT, ipAddress TEXT, portNumber int, refreshTime real,status int, connectionTimeOut real,serverCheckDisconnectPin int,serverCheckDisconnectCount real,serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real,allowUserMakeChanges int,variableLabelList TEXT,retentiveMemory TEXT,serverExtra TEXT,startMemory TEXT)";

        db.execSQL(CREATE_SERVER_TABLE);

        for (int i = 0; i < serversList.size(); i++) {
            ClassServer server = serversList.get(i);
            long newServerID = insertServer(db, server, null);

            // Only servers converted with virtuinoServerExtra.serverType 1 or
            // bluetoothServerExtra.libraryID 1 get a board pair. Here oldID holds the new server
            // ID and newID holds boardV5_ID. A server with a virtuino extra never reaches the
            // bluetooth check.
            if(server.virtuinoServerExtra!=null){
                if ( server.virtuinoServerExtra.serverType== 1)
                    serversBoardID_list.add(new PairIDs(newServerID, server.virtuinoServerExtra.boardV5_ID));  }
            else if(server.bluetoothServerExtra!=null){
                if ( server.bluetoothServerExtra.libraryID==1)
                    serversBoardID_list.add(new PairIDs(newServerID, server.bluetoothServerExtra.boardV5_ID));  }

            getBoardIdByServerID(server.ID);
            // Pairs are added in the order the old rows were read. A server that failed to load in
            // getAllServersVirtuino gets no pair.
            serversID_list.add(new PairIDs(server.ID, newServerID));
        }
    }

    public ArrayList<ClassServer> getAllServersVirtuino(SQLiteDatabase db) {
        ArrayList<ClassServer> serverList = new ArrayList<ClassServer>();
        String selectQuery = "SELECT  * FROM servers";
        Cursor cursor = null;
        // The query is outside any try, so a missing servers table throws to the caller. Per-row
        // failures, including a column getColumnIndex cannot find, only skip that row.
        cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassServer server = new ClassServer();
                    server.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                    server.name = cursor.getString(cursor.getColumnIndex("name"));
                    server.type = cursor.getInt(cursor.getColumnIndex("type"));
                    server.ipAddress = cursor.getString(cursor.getColumnIndex("ipAddress"));
                    server.portNumber = cursor.getInt(cursor.getColumnIndex("portNumber"));
                    // The old column is in seconds and the new field in milliseconds, so 2.5
                    // becomes 2500. Any fraction of a millisecond is cut off by the long cast.
                    server.refreshTime = (long) (cursor.getDouble(cursor.getColumnIndex("bluetoothRefreshSec")) * 1000.0);   // old version save the refresh time in seconds. Now in milliseconds
                    server.status = cursor.getInt(cursor.getColumnIndex("status"));
                    server.serverConnectionPin = cursor.getInt(cursor.getColumnIndex("serverConnectionPin"));
                    server.serverConnectionValueConnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueConnect"));
                    server.serverConnectionValueDisconnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueDisconnect"));
                    // Old type codes are remapped to new ones. 3 stays 3, 2 becomes 0 with a
                    // virtuino extra, and 1 becomes 20 with a bluetooth extra. 4 stays 4 and 5
                    // becomes 4, both with a ThingSpeak extra. Any other type is kept as read and
                    // gets no extra object.
                    if (server.type == 3) {
                        server.type = 3;
                    } else if (server.type == 2) {
                        server.type = 0;
                        ClassVirtuinoServerExtra virtuinoServerExtra = new ClassVirtuinoServerExtra();
                        virtuinoServerExtra.key = cursor.getString(cursor.getColumnIndex("password"));
                        virtuinoServerExtra.alternativeIP = cursor.getString(cursor.getColumnIndex("alternativeIP"));
                        virtuinoServerExtra.alternativePort = cursor.getInt(cursor.getColumnIndex("alternativePort"));
                        virtuinoServerExtra.char_command_separator = cursor.getString(cursor.getColumnIndex("commandEnd"));
                        virtuinoServerExtra.char_value_prefix = cursor.getString(cursor.getColumnIndex("commandStart"));
                        virtuinoServerExtra.char_command_question = cursor.getString(cursor.getColumnIndex("commandQuestion"));
                        // Blank or whitespace-only separators fall back to "$", "!" and "?". A
                        // null column makes trim throw, and the catch below drops the whole
                        // server.
                        if (virtuinoServerExtra.char_command_separator.trim().length() == 0)
                            virtuinoServerExtra.char_command_separator = "$";
                        if (virtuinoServerExtra.char_value_prefix.trim().length() == 0)
                            virtuinoServerExtra.char_value_prefix = "!";
                        if (virtuinoServerExtra.char_command_question.trim().length() == 0)
                            virtuinoServerExtra.char_command_question = "?";
                        virtuinoServerExtra.boardID = cursor.getInt(cursor.getColumnIndex("boardID"));
                        virtuinoServerExtra.boardID2 = cursor.getInt(cursor.getColumnIndex("boardID2"));
                        virtuinoServerExtra.boardV5_ID = cursor.getInt(cursor.getColumnIndex("boardV5_ID"));
                        int serverVirtuinoProtocol = cursor.getInt(cursor.getColumnIndex("protocol"));
                        // Protocol 0 gives serverType 1 and anything else gives 3. Only serverType
                        // 1 has its boardV5_ID replaced from boardID below; serverType 3 keeps the
                        // value read from the column.
                        if (serverVirtuinoProtocol == 0)
                            virtuinoServerExtra.serverType = 1;
                        else {
                            virtuinoServerExtra.serverType = 3;
                        }
                        //---------  map board ID to the new boardV5_ID------------------
                        if(virtuinoServerExtra.serverType== 1){
                            // boardID values 0 to 10 map to fixed boardV5_ID values, with several
                            // sharing the same one. Any other value falls to -10.
                            switch (virtuinoServerExtra.boardID){
                            case 0:
                                virtuinoServerExtra.boardV5_ID = -1;
                                break;
                            case 1:
                                virtuinoServerExtra.boardV5_ID = -3;
                                break;
                            case 2:
                                virtuinoServerExtra.boardV5_ID = -1;
                                break;
                            case 3:
                                virtuinoServerExtra.boardV5_ID = -2;
                                break;
                            case 4:
                                virtuinoServerExtra.boardV5_ID = -5;
                                break;
                            case 5:
                                virtuinoServerExtra.boardV5_ID = -5;
                                break;
                            case 6:
                                virtuinoServerExtra.boardV5_ID = -4;
                                break;
                            case 7:
                                virtuinoServerExtra.boardV5_ID = -10;
                                break;
                            case 8:
                                virtuinoServerExtra.boardV5_ID = -10;
                                break;
                            case 9:
                                virtuinoServerExtra.boardV5_ID = -1;
                                break;
                            case 10:
                                virtuinoServerExtra.boardV5_ID = -6;
                                break;
                            default:
                                virtuinoServerExtra.boardV5_ID = -10;
                                break;
                        } }
                        //----------------------------------------------------------------

                        server.virtuinoServerExtra = virtuinoServerExtra;
                    } else if (server.type == 1) {
                        server.type = 20;
                        ClassBluetoothServerExtra bluetoothServerExtra = new ClassBluetoothServerExtra();
                        // The old bluetooth row keeps the device address in ipAddress and its name
                        // in name, so both are copied into the extra.
                        bluetoothServerExtra.macAddress = cursor.getString(cursor.getColumnIndex("ipAddress"));
                        bluetoothServerExtra.deviceName = cursor.getString(cursor.getColumnIndex("name"));
                        bluetoothServerExtra.boardID = cursor.getInt(cursor.getColumnIndex("boardID"));
                        bluetoothServerExtra.boardID2 = cursor.getInt(cursor.getColumnIndex("boardID2"));
                        bluetoothServerExtra.boardV5_ID = cursor.getInt(cursor.getColumnIndex("boardV5_ID"));
                        bluetoothServerExtra.serverAtemptsPin = cursor.getInt(cursor.getColumnIndex("serverAtemptsPin"));
                        bluetoothServerExtra.connectionType = cursor.getInt(cursor.getColumnIndex("connectionType"));
                        bluetoothServerExtra.allowUserSelect = cursor.getInt(cursor.getColumnIndex("allowUserSelect"));
                        bluetoothServerExtra.connectionMode = cursor.getInt(cursor.getColumnIndex("connectionMode"));
                        int serverVirtuinoProtocol = cursor.getInt(cursor.getColumnIndex("protocol"));
                        if (serverVirtuinoProtocol == 0)
                            bluetoothServerExtra.libraryID = 1;
                        else
                            bluetoothServerExtra.libraryID = 3;

                        server.bluetoothServerExtra = bluetoothServerExtra;
                    } else if (server.type == 4) {    //   THINGSPEAK
                        server.type = 4;
                        ClassThingspeakServerExtra thingspeakServerExtra = new ClassThingspeakServerExtra();
                        thingspeakServerExtra.channelID = cursor.getString(cursor.getColumnIndex("channel"));
                        thingspeakServerExtra.readApiKey = cursor.getString(cursor.getColumnIndex("password"));
                        thingspeakServerExtra.writeApikey = cursor.getString(cursor.getColumnIndex("writeKey"));
                        thingspeakServerExtra.talkbackID ="";
                        thingspeakServerExtra.talkbackApiKey ="";
                        thingspeakServerExtra.updateInternal = cursor.getInt(cursor.getColumnIndex("refreshSec"));
                        server.refreshTime = (long) (cursor.getDouble(cursor.getColumnIndex("bluetoothRefreshSec")) * 1000.0);   // old version save the refresh time in seconds. Now in milliseconds
                        thingspeakServerExtra.readAllFiedsState = 0;
                        server.thingSpeakSettings = thingspeakServerExtra;
                    } else if (server.type == 5) {      //   THINGSPEAK TALKBACK
                        server.type = 4;
                        ClassThingspeakServerExtra thingspeakServerExtra = new ClassThingspeakServerExtra();
                        thingspeakServerExtra.channelID = "";
                        thingspeakServerExtra.readApiKey = "";
                        thingspeakServerExtra.writeApikey ="";
                        thingspeakServerExtra.talkbackID = cursor.getString(cursor.getColumnIndex("channel"));
                        thingspeakServerExtra.talkbackApiKey = cursor.getString(cursor.getColumnIndex("password"));
                        thingspeakServerExtra.updateInternal = cursor.getInt(cursor.getColumnIndex("refreshSec"));
                        server.refreshTime = (long) (cursor.getDouble(cursor.getColumnIndex("bluetoothRefreshSec")) * 1000.0);   // old version save the refresh time in seconds. Now in milliseconds
                        thingspeakServerExtra.readAllFiedsState = 0;
                        server.thingSpeakSettings = thingspeakServerExtra;
                    }
                    serverList.add(server);
                } catch (SQLException e) {

                } catch (Exception e5) {

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return serverList;
    }

    public long insertServer(SQLiteDatabase db, ClassServer server, ArrayList<Class_M_memory_info> startMemoryList) {
        long id = 0;
        ContentValues values = new ContentValues();
        if (server != null) {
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
            // The switch uses the new type codes set by getAllServersVirtuino. Type 20 leaves
            // variableLabelList unset, and types outside 0, 3, 4 and 20 store no serverExtra.
            switch (server.type) {
                case 0:
                    values.put("variableLabelList", "");
                    values.put("serverExtra", ClassVirtuinoServerExtra.getVirtuinoServerExtraFromAsJsonString(server.virtuinoServerExtra));
                    break;
                case 3:
                    values.put("variableLabelList", "");
                    values.put("serverExtra", "");
                    break;
                case 4:
                    values.put("variableLabelList", "");
                    values.put("serverExtra", ClassThingspeakServerExtra.getThingspeakServerExtraFromAsJsonString(server.thingSpeakSettings));
                    break;
                case 20:
                    values.put("serverExtra", ClassBluetoothServerExtra.getBluetoothServerExtraFromAsJsonString(server.bluetoothServerExtra));
                    break;
            }

            // There is no try here, so an exception from the insert or from the JSON helpers
            // reaches convertServers. The result is 0 when server is null.
            id = db.insert("servers", null, values);
        }
        return id;
    }

    /**
     * Returns 0 when the insert throws.
     */
    public long insertBitmapAsByteArray(SQLiteDatabase db, byte[] image) {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("image", image);
        try {
            id = db.insert("imageWidgetImage", null, values);
        } catch (SQLException e2) {

        } catch (Exception e5) {

        }
        return id;
    }

    public void convertSettings(SQLiteDatabase db) {
        // 1. get all settings
        String selectQuery = "SELECT  * FROM settings";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // Only the first settings row is read, and only the row with ID 1 is updated. The
                // tab line flag is inverted: 1 becomes 0 and any other value becomes 1.
                int tabIndicatorState = cursor.getInt(cursor.getColumnIndex("disableTabLineState"));
                ContentValues values = new ContentValues();
                // the disableTabLineState value is inverted
                if (tabIndicatorState == 1) values.put("disableTabLineState", 0);
                else values.put("disableTabLineState", 1);
                // server pin mode conversion
                int serverIDofMasterPins=(int) getServerNewID(cursor.getInt(cursor.getColumnIndex("panelsServer")));
                int oldPmode=cursor.getInt(cursor.getColumnIndex("panelsPinMode"));
                int isVirtuinoServer=0;
                // The pin mode is converted as for a virtuino server only when the master pins'
                // new server ID is exactly 1.
                if(serverIDofMasterPins==1) isVirtuinoServer=1;
                int newPmode=ClassArduinoBoardSettings.getVirtuino6PinMode(oldPmode,isVirtuinoServer==1);
                values.put("panelsServer", serverIDofMasterPins);
                values.put("panelsPinMode", newPmode);
                db.update("settings", values, "ID = ?", new String[]{String.valueOf(1)});
            }
        } catch (SQLException e2) {

        } catch (Exception e5) {

        }
        // Reached after both catch blocks, so the cursor is closed even when a column is missing
        // or the update fails.
        cursor.close();
    }

    /**
     * Frames are read into memory before the table is dropped and recreated. insertFrame never
     * sets ID, so SQLite assigns new ones, and lockMove is left unset on every row.
     */
    public void convertFrames(SQLiteDatabase db) {
        ArrayList<ClassComponentFrame> list = getAllFramesVirtuino(db);
        // delete a previous table if exist with the same name
        String createTable = "DROP TABLE IF EXISTS frame";
        db.execSQL(createTable);
        // create frame table
        createTable = "CREATE TABLE frame (ID INTEGER PRIMARY KEY,x real, y real, width int, height int, frameColor int, frameWidth int, color int, panelID int,viewOrder geint, borderColor int, corner int, borderColorPin int, borderColorPinMode, borderColorServerID int , colorPin int, colorPinMode int , colorServerID int , transparency int, registerFormatBorderColor int, registerFormatBackgroundColor int, refreshTime real, lockMove int)";
        db.execSQL(createTable);
        for (int i = 0; i < list.size(); i++) insertFrame(db,list.get(i) );
    }

    private ArrayList<ClassComponentFrame> getAllFramesVirtuino(SQLiteDatabase db) {
        ArrayList<ClassComponentFrame> ioList = new ArrayList<ClassComponentFrame>();
        String selectQuery = "SELECT  * FROM frame";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    //----------  conversion server pins mode------
                    int ppanel=(int) getPanelNewID(cursor.getInt(cursor.getColumnIndex("panelID")));
                    int serverIDofborderPins=(int) getServerNewID(cursor.getInt(cursor.getColumnIndex("borderColorServerID")));
                    int serverIDofbkPins=(int) getServerNewID(cursor.getInt(cursor.getColumnIndex("colorServerID")));
                    int oldPmodeBorderPins=cursor.getInt(cursor.getColumnIndex("borderColorPinMode"));
                    int oldPmodeBkPins=cursor.getInt(cursor.getColumnIndex("colorPinMode"));
                    int isVirtuinoServerBorderPins=0;
                    int isVirtuinoServerBKPins=0;
                    // As in convertSettings, each pin group counts as virtuino only when its new
                    // server ID is 1.
                    if(serverIDofborderPins==1) isVirtuinoServerBorderPins=1;
                    if(serverIDofbkPins==1) isVirtuinoServerBKPins=1;
                    int newPmodeBorderPins=ClassArduinoBoardSettings.getVirtuino6PinMode(oldPmodeBorderPins,isVirtuinoServerBorderPins==1);
                    int newPmodeBKPins=ClassArduinoBoardSettings.getVirtuino6PinMode(oldPmodeBkPins,isVirtuinoServerBKPins==1);

                    //--------------------------------------------------------------
                    ClassComponentFrame aIO = new ClassComponentFrame(
                            cursor.getInt(0),
                            cursor.getDouble(1),
                            cursor.getDouble(2),
                            cursor.getInt(3),
                            cursor.getInt(4),
                            cursor.getInt(5),
                            cursor.getInt(6),
                            cursor.getInt(7),
                            ppanel,
                            cursor.getInt(9),
                            cursor.getInt(10),
                            cursor.getInt(11),
                            cursor.getInt(12),
                            newPmodeBorderPins,
                            serverIDofborderPins,
                            cursor.getInt(15),
                            newPmodeBKPins,
                            serverIDofbkPins,
                            cursor.getInt(18),
                            100,
                            100,
                            0L
                            );
                    ioList.add(aIO);
                } catch (SQLException e2) {

                } catch (Exception e5) {

                }
            } while (cursor.moveToNext());
        }
        // A row that throws is dropped. A failure in rawQuery itself is not caught and reaches the
        // caller.
        cursor.close();
        return ioList;
    }

    public long insertFrame(SQLiteDatabase db, ClassComponentFrame io) {
        long id = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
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
            id = db.insert("frame", null, values);
        }
        return id;
    }

    /**
     * The old widgets are read before the old table is dropped, and the new rows go into the
     * imageWidget table.
     */
    public void convertImages(SQLiteDatabase db) {
        ArrayList<ClassComponentImage> list = getAllImagesVirtuino(db);
        // delete the old image table
        String createTable = "DROP TABLE IF EXISTS image";
        db.execSQL(createTable);

        // create image widget table
        createTable = "CREATE TABLE imageWidget (ID INTEGER PRIMARY KEY,x real, y real, width int, height int,panelID int, defaultImageID int,  viewOrder int,visiblePinMode int, visiblePin int, visibleServerID int, visibleRegisterFormat int, compareState int, value1 real, value2 real, changeImageUserAllow int, refreshTime real, lockMove int,unitID int, functionID int, userImageID int, autoHeight int, userImageState int)";

        db.execSQL(createTable);
        for (int i = 0; i < list.size(); i++) insertImage(db,list.get(i));
    }

}
