package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import java.util.ArrayList;
import android.database.Cursor;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.os.Environment;
import java.io.File;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Migrates widget rows from an older table layout into the current one. Each converter reads every
 * old row into objects, drops and recreates the table with the new columns, then reinserts the
 * rows. Panel, server and pin references are remapped while the rows are read.
 *
 * Migrates stored widgets to the Virtuino 6 layout by remapping panel and server IDs, pin modes
 * and pins, and rewriting value displays into a rebuilt valueDisplay table.
 *
 * Each convert method reads every row of the old tables into memory, then drops them, then
 * recreates the target table and inserts the rows again. The reads must come before the drops,
 * because the drops destroy the only copy of the data. Any exception while reading a row is caught
 * and that row is skipped, so a conversion can finish with fewer rows than it started with.
 *
 * Rebuilds old tables in a new layout: each convert method reads every row, drops or creates the
 * target table, then re-inserts the rows it read.
 *
 * Converts component tables from the older database layout to the newer one. Each row's server ID,
 * panel ID, pin mode and pin are remapped through the shared helpers, and commands embedded in a
 * row are remapped the same way.
 *
 * Migrates the pointer, rgb and progTimer widget tables in place. Each conversion reads every row,
 * drops the table, recreates it with the new column set and inserts the converted rows again.
 * Server and panel IDs are remapped, and pin modes and pins are translated along the way.
 *
 * Converts the Virtuino database to a newer form.
 */
public class ClassDatabaseConverterVer6 {

    /**
     * Holds one old-to-new ID pair. The lists below are searched linearly by oldID and the first
     * match wins, so if a second pair with the same old ID is added later it is never returned by
     * the lookup helpers.
     */
    class PairIDs {
        long oldID = 0;
        long newID = 0;
         /**
          * Stores both IDs exactly as given. Nothing ties newID to a row that really exists, so a
          * -1 from a failed SQLiteDatabase.insert, or a 0 from a swallowed exception, is recorded
          * like any valid ID and later copied into every widget that referenced the old ID.
          */
         public PairIDs(long oldID_, long newID_)
        {
            oldID = oldID_;
            newID = newID_;
        }

    }
    /**
     * Maps each old server ID to the ID the rebuilt servers table assigned when the server was
     * inserted again. convertServers fills it, and it is read through getServerNewID by nearly
     * every reader below, so widget conversions that run before convertServers see an empty list
     * and set every server reference to 0.
     */
    ArrayList<PairIDs> serversID_list = new ArrayList<>();
    /**
     * Maps old panel IDs to the IDs of the reinserted panels, filled by convertPanels in the order
     * the panels were read. getPanelNewID turns any panel ID that is not listed here into 0, which
     * is what a widget on a skipped or unknown panel ends up with.
     */
    ArrayList<PairIDs> panelsID_list = new ArrayList<>();
    ArrayList<PairIDs> popupID_list = new ArrayList<>();
    /**
     * Despite the PairIDs field names, oldID here holds the new server ID and newID holds the
     * boardV5_ID. convertServers adds the pairs keyed on the freshly inserted ID because
     * getBoardIdByServerID is always called with server IDs that have already gone through
     * getServerNewID.
     */
    ArrayList<PairIDs> serversBoardID_list = new ArrayList<>();
    /**
     * LED color-set table used by getNewLedID; the lookup compares against column 0 of each row
     * instead of using the array index, so the row order does not affect the result.
     */
    Integer[][] ledIDs;
    /**
     * Compare-state table for getNewLedCompareID, applied to the compareType of each ClassLedState
     * of an LED; types that are not listed become 0.
     */
    Integer[][] ledCompareStatesIDs;
    /**
     * Button image-set table for getNewButtonID, searched by column 0. Old 13 and 14 both map to
     * -101, and any value that is not listed falls back to -106 in the lookup.
     */
    private Integer[][] buttonIDs;
    /**
     * Unlike the other tables, getNewEmulatorPin indexes this array directly by the old pin and
     * reads column 1, so row i has to keep old pin i and the rows must stay in order; column 0 is
     * never compared.
     */
    private Integer[][] emulatorPins;
    /**
     * Preset chart color rows of nine color strings each, indexed by an old chart colorSet.
     * getAllCharts reads columns 0, 3, 4, 5 and 7 and passes them to Color.parseColor, which
     * accepts both the six-digit and the eight-digit forms used here.
     */
    String[][] cSet;

    /**
     * Builds the fixed lookup tables. The ID lists start empty and are only filled by
     * convertServers and convertPanels, so a fresh converter instance knows no ID mappings until
     * those two methods have run on it.
     */
    public ClassDatabaseConverterVer6() {
        // Each row maps an old ID (index 0) to its new ID (index 1)
        ledIDs = new Integer[26][];
        // New values are not a constant offset from old ones: old 5 becomes -130 while old 4
        // becomes -104 and old 7 becomes -107, so every conversion has to go through getNewLedID
        // rather than arithmetic.
        ledIDs[0] = new Integer[]{0, -100};
        ledIDs[1] = new Integer[]{1, -101};
        ledIDs[2] = new Integer[]{2, -102};
        ledIDs[3] = new Integer[]{3, -103};
        ledIDs[4] = new Integer[]{4, -104};
        ledIDs[5] = new Integer[]{5, -130};
        ledIDs[6] = new Integer[]{6, -131};
        ledIDs[7] = new Integer[]{7, -107};
        ledIDs[8] = new Integer[]{8, -132};
        ledIDs[9] = new Integer[]{9, -133};
        ledIDs[10] = new Integer[]{10, -110};
        ledIDs[11] = new Integer[]{11, -134};
        ledIDs[12] = new Integer[]{12, -112};
        ledIDs[13] = new Integer[]{13, -135};
        ledIDs[14] = new Integer[]{14, -114};
        ledIDs[15] = new Integer[]{15, -136};
        ledIDs[16] = new Integer[]{16, -115};
        ledIDs[17] = new Integer[]{17, -117};
        ledIDs[18] = new Integer[]{18, -118};
        ledIDs[19] = new Integer[]{19, -137};
        ledIDs[20] = new Integer[]{20, -120};
        ledIDs[21] = new Integer[]{21, -138};
        ledIDs[22] = new Integer[]{22, -122};
        ledIDs[23] = new Integer[]{23, -123};
        ledIDs[24] = new Integer[]{24, -124};
        ledIDs[25] = new Integer[]{25, -119};

        // Example: old compare type 2 becomes 5. Index 0 maps to 0, which is also the fallback in
        // getNewLedCompareID, so type 0 and any unknown type end up with the same new value.
        ledCompareStatesIDs = new Integer[][]{
                {0, 0},
                {1, 3},
                {2, 5},
                {3, 6},
                {4, 7}
        };
        // Entries 12 to 15 land in the -100 range and entries 0, 1 and 16 to 19 in the -200 range,
        // while 2 to 11 are spread between -106 and -115. getNewButtonID returns -106 for anything
        // missing, for example old 25.
        buttonIDs = new Integer[][]{
                {0, -200},
                {1, -201},
                {2, -109},
                {3, -106},
                {4, -107},
                {5, -108},
                {6, -110},
                {7, -111},
                {8, -112},
                {9, -113},
                {10, -114},
                {11, -115},
                {12, -100},
                {13, -101},
                 {14, -101},
                {15, -102},
                {16, -202},
                {17, -203},
                {18, -204},
                {19, -205}
        };
        // With 48 rows, valid old pins are 0 to 47. Old pins 5, 9, 15 and 19 all become 25, which
        // is also the fallback for out-of-range pins, and old pins 0 and 1 both become 0, so the
        // mapping cannot be reversed.
        emulatorPins = new Integer[][]{
                {0, 0},
                {1, 0},
                {2, 4},
                {3, 6},

                {4, 5},
                {5, 25},
                {6, 26},
                {7, 27},

                {8, 28},
                {9, 25},
                {10, 30},
                {11, 31},

                {12, 32},
                {13, 33},
                {14, 34},
                {15, 25},

                {16, 36},
                {17, 37},
                {18, 38},
                {19, 25},

                {20, 40},
                {21, 41},
                {22, 42},
                {23, 43},

                {24, 44},
                {25, 45},
                {26, 46},
                {27, 47},

                {28, 48},
                {29, 49},
                {30, 50},
                {31, 51},

                {32, 52},
                {33, 1},
                {34, 15},
                {35, 16},

                {36, 17},
                {37, 7},
                {38, 8},
                {39, 9},

                {40, 10},
                {41, 11},
                {42, 12},
                {43, 13},
                {44, 53},
                {45, 54},
                {46, 55},
                {47, 56}
        };

        // Seven preset rows are defined, but getAllCharts only uses a row when colorSet is below
        // 6. The strings are parsed on each use, so an unparseable entry would throw inside the
        // chart reader and drop that chart row.
        cSet = new String[][]{
                {"#10121A", "#000A0A2A", "#7584C3", "#7584C3", "#3E4B7A", "#E8DB4D", "#7584C3", "#04B404", "#40CECEF6"},
                {"#0A0A2A", "#0A0A2A", "#7584C3", "#7584C3", "#3E4B7A", "#E8DB4D", "#7584C3", "#04B404", "#40CECEF6"},
                {"#1F2420", "#2A352C", "#82E68F", "#82E68F", "#516251", "#E8DB4D", "#82E68F", "#04B404", "#4058FA58"},
                {"#1C1C1C", "#1C1C1C", "#848484", "#B89595", "#585858", "#FF0000", "#B89595", "#04B404", "#40CECEF6"},
                {"#FFFFFF", "#FFFFFF", "#000000", "#323730", "#A4A4A9", "#FF0000", "#323730", "#610B0B", "#40FF4000"},
                {"#00CECEF6", "#00CECEF6", "#7584C3", "#7584C3", "#3E4B7A", "#E8DB4D", "#7584C3", "#04B404", "#40CECEF6"},
                {"#00CECEF6", "#00CECEF6", "#7584C3", "#7584C3", "#3E4B7A", "#FF0000", "#7584C3", "#04B404", "#40CECEF6"},

        };
    }


 /**
  * Linear search over serversID_list; returns the new ID of the first pair whose old ID matches,
  * or 0 when no pair matches, for example when convertServers skipped the server row or has not
  * run yet. The result is cast to int by every caller.
  */
 private long getServerNewID(long oldID)
    {
        long rValue= 0;
        for (int i=0;i<serversID_list.size();i++)
        {
             PairIDs pairID=serversID_list.get(i);
            if (oldID==pairID.oldID) return pairID.newID;
        }
        return rValue;
    }
    /**
     * Same search over panelsID_list. A widget whose panel row was skipped in
     * getAllPanelsVirtuino, or whose panel ID was never stored, is assigned panel 0 in the rebuilt
     * tables.
     */
    private long getPanelNewID(long oldID)
    {
        long rValue= 0;
        for (int i=0;i<panelsID_list.size();i++)
        {
             PairIDs pairID=panelsID_list.get(i);
            if (oldID==pairID.oldID) return pairID.newID;
        }
        return rValue;
    }
    /**
     * Looks up the boardV5_ID recorded for an already remapped server ID. Servers that did not
     * qualify in convertServers, and unknown IDs such as 0, yield -10000, which is handed
     * unchanged to getGpiofromAnalogPinVer5 together with the pin and pin mode.
     */
    private int getBoardIdByServerID(int serverID) {
        int rValue=-10000;
        for (int i=0;i< serversBoardID_list.size();i++)
        {
            PairIDs pair=serversBoardID_list.get(i);
            if (serverID==pair.oldID)
            {
                // PairIDs stores the board ID as a long, so it is narrowed back to int here; the
                // values stored by convertServers are small negative numbers, so nothing is lost.
                rValue=(int)pair.newID;
                break;
            }
        }
        return rValue;
    }
    /**
     * Maps an old LED color set by scanning column 0 of ledIDs. Example: 19 returns -137 and 25
     * returns -119, while any value outside 0 to 25 returns the default -100.
     */
    private int getNewLedID(int oldLed)
    {
        int rResult=-100;
        for (int i=0;i<ledIDs.length;i++)
        {
            if (ledIDs[i][0]==oldLed)
            {
                rResult=ledIDs[i][1];
                break;
            }
        }
        return rResult;
    }
    /**
     * Maps an old LED compare type. Example: 4 returns 7 and 1 returns 3; anything not in the
     * table returns 0.
     */
    private int getNewLedCompareID(int oldLed)
    {
        int rResult=0;
        for (int i=0;i<ledCompareStatesIDs.length;i++)
        {
            if (ledCompareStatesIDs[i][0]== oldLed)
            {
                rResult= ledCompareStatesIDs[i][1];
                break;
            }
        }
        return rResult;
    }
    /**
     * Maps an old button image set by scanning buttonIDs. Example: 2 returns -109 and 16 returns
     * -202, while an unlisted value returns -106.
     */
    private int getNewButtonID(int oldLed)
    {
        int rResult=-106;
        for (int i=0;i< buttonIDs.length;i++)
        {
            if (buttonIDs[i][0]== oldLed)
            {
                rResult= buttonIDs[i][1];
                break;
            }
        }
        return rResult;
    }
    /**
     * Uses the old pin as an index into emulatorPins. Example: 34 returns 15 and 44 returns 53,
     * while -1 or 48 fall outside the array and return 25.
     */
    private int getNewEmulatorPin(int oldPin)
    {
        int rResult=25;
        boolean boolean1=oldPin>=0;
        boolean boolean2=oldPin< emulatorPins.length;
        // Both bounds are evaluated before this test, and the array is only read inside the body,
        // so an out-of-range pin never reaches the index and keeps the fallback 25.
        if (boolean1&boolean2)   rResult= emulatorPins[oldPin][1];
         return rResult;
    }


    /**
     * Encodes the bitmap through PublicVoids.getBitmapAsByteArray with ClassDatabase.megabyte and
     * stores it as a new imageWidgetImage row; the row ID becomes a widget's imagesID or
     * imagesNeedleID. Errors from the insert are swallowed and give 0, and an insert that fails
     * without throwing gives -1. The encoding step is outside the try, so its errors reach the
     * caller.
     */
    private long insertImageWidgetImage(Bitmap image,SQLiteDatabase db) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        values.put("image", PublicVoids.getBitmapAsByteArray(image,ClassDatabase.megabyte));
        try {
            rValue = db.insert("imageWidgetImage", null, values);
        } catch (SQLException e) {
        } catch (Exception ex) {
        }
        return rValue;
    };

    /**
     * Adds a buttonImages row whose image1 and image2 are empty strings and returns its ID, or 0
     * if the insert throws. insertValueRecorder calls it before each recorder and does not use the
     * result.
     */
    public long insertButtonImagesNull(SQLiteDatabase db) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        values.put("image1", "");
        values.put("image2", "");
         try {
            rValue = db.insert("buttonImages", null, values);
        } catch (SQLException e) {
        } catch (Exception ex) {
        }
        return rValue;
    }


    /**
     * Adds the new settings columns and creates the tables that only exist in the new layout.
     * Several of them (imageWidgetImage, ledImages, buttonImages, rotarySwitchItem,
     * textValueDisplay) are written by converters further down, so this has to run before those
     * converters or their inserts fail.
     */
    public void createPlaftormTables(SQLiteDatabase database)
    {

        // The six ALTERs share one try: the first that fails, for example because the column
        // already exists, skips the ones after it. The CREATE statements below still run because
        // they are outside this block.
        try {

            database.execSQL("ALTER TABLE settings ADD COLUMN registerFormat int");
            database.execSQL("ALTER TABLE settings ADD COLUMN tabLineState int DEFAULT 0");
            database.execSQL("ALTER TABLE settings ADD COLUMN connectionBarState int DEFAULT 1");
            database.execSQL("ALTER TABLE settings ADD COLUMN filePefix TEXT DEFAULT ''");

            database.execSQL("ALTER TABLE settings ADD COLUMN generalSendStateSMS int DEFAULT 0");
            database.execSQL("ALTER TABLE settings ADD COLUMN generalReceiveStateSMS int DEFAULT 0");


        } catch (SQLException e) {

        }
        // None of the CREATE statements are wrapped, so a table that already exists makes execSQL
        // throw out of this method and leaves every later table uncreated. Running this twice on
        // the same database therefore stops at twitterSettings.
        String query= "CREATE TABLE twitterSettings (ID INTEGER PRIMARY KEY, generalSendTwitterState int, generalReceiveTwitterState int," +
                "consumerKey TEXT DEFAULT '', consumerKeySecret TEXT DEFAULT '', accessToken TEXT DEFAULT '', accessTokenSecret TEXT DEFAULT '',friendlyName TEXT DEFAULT ''," +
                "lockState int DEFAULT 0)";
        database.execSQL(query);
        query= "CREATE TABLE twitterUserSettings (ID INTEGER PRIMARY KEY, twitterName TEXT, userName TEXT, receiveState  int, sendState int)";
        database.execSQL(query);

        // imageWidgetImage collects the encoded bitmaps stored by insertBitmapAsByteArray and
        // insertImageWidgetImage; widgets refer to them by row ID through defaultImageID, imagesID
        // or imagesNeedleID.
        query= "CREATE TABLE imageWidgetImage (ID INTEGER PRIMARY KEY, image blob)";
        database.execSQL(query);

        // Seven blob columns match insertLedImage, which names columns image1 to imageN from list
        // positions; getAllLedsVirtuino passes exactly seven entries, so all columns are covered.
        query= "CREATE TABLE ledImages (ID INTEGER PRIMARY KEY," +
                "image1 blob," +
                "image2 blob," +
                "image3 blob," +
                "image4 blob, " +
                "image5 blob, " +
                "image6 blob, " +
                "image7 blob" +
                ")";
        database.execSQL(query);

        // Five blob columns. insertButtonImage fills image1 and image2 from the two-entry lists
        // built by getAllButtons and getAllTalkBackButtons, and insertButtonImagesNull writes
        // empty strings into the same two.
        query= "CREATE TABLE buttonImages (ID INTEGER PRIMARY KEY," +
                "image1 blob," +
                "image2 blob," +
                "image3 blob," +
                "image4 blob, " +
                "image5 blob" +
                ")";
        database.execSQL(query);

        // textValueDisplay receives the rows with widgetType 3300 that convertValueDisplays splits
        // off from the old valueDisplay table, each stored with widgetType 42000.
        query="CREATE TABLE textValueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int," +
                "refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real," +
                "type int,defaultText TEXT, hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT,lockMove int,commandsList TEXT)";
        database.execSQL(query);

        // rotarySwitchItem rows are inserted while switch selectors are still being read, one per
        // switch position, and their IDs end up in the buttonsActionList of the new rotarySwitch
        // rows.
        query="CREATE TABLE rotarySwitchItem (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int, registerFormat int, unitID int, functionID int,valueON real, valueOff real)";
        database.execSQL(query);

        query="CREATE TABLE valuesTable ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                "inputPin int, inputPinMode int, inputServerID int, inputRegisterFormat int,outputPin int, outputPinMode int, outputServerID int, outputRegisterFormat int,decimal int, refreshTime real," +
                "valuesList TEXT, lockMove int,unitID_input int, functionID_input int,unitID_output int, functionID_output int)";
        database.execSQL(query);

        query="CREATE TABLE recordedValuesFileViewer ( ID INTEGER PRIMARY KEY, panelID int, viewOrder int, type int,x real, y real, sizeX int, sizeY," +
                "imagesID int, imagesDefaultID int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledState_disabled real, disabledState_hidden real," +
                "filename TEXT, enableLoadFile int, lockMove int)";
        database.execSQL(query);

        query="CREATE TABLE thingspeakUploader ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int DEFAULT 3, x real, y real, sizeX int, sizeY int," +
                "serverID int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledPinValue real," +
                "alwaysHide int, upoloadTime int,imagesID int, imagesDefaultID int,fieldsList TEXT, lockMove int)";
        database.execSQL(query);

        query="CREATE TABLE smsRecorder ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,imagesID int, imagesDefaultID int," +
                "filename TEXT, startChars TEXT, stopChars TEXT, sensorName TEXT,phoneNumber TEXT, decimal int, symbol TEXT," +
                "disabledServerID int, disabledPinMode int, disabledPin int,disabledRegisterFormat int, disabledState_disabled real, disabledState_hidden real,lockMove int)";
        database.execSQL(query);

        query="CREATE TABLE mqttUploader ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int DEFAULT 3, x real, y real, sizeX int, sizeY int," +
                "serverID int,disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledPinValue real," +
                "alwaysHide int, upoloadTime int,imagesID int, imagesDefaultID int,variableList TEXT, lockMove int)";
        database.execSQL(query);

           query="CREATE TABLE buttonGroup (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int," +
                   " registerFormat int, viewOrder int, panelID int,x real, y real, sizeX int, sizeY int,buttonSpace real," +
                   "type int, serverType int,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0, disabledServerID int, registerFormatDisabled int," +
                   "disabledState_disabled real, disabledState_hidden real,refreshTime real,buttonsActionList TEXT, lockMove int," +
                   "unitID int, functionID int)";
        database.execSQL(query);

        query="CREATE TABLE buttonGroupItem (ID INTEGER PRIMARY KEY, pin int, pinMode int, serverID int, registerFormat int, unitID int, functionID int,valueON real, valueOff real," +
                "imagesID int, imagesDefaultID int," +
                "useDifferentImageSet int, image1 blob, image2 blob)";
        database.execSQL(query);

        query="CREATE TABLE calibration ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                "pin int, pinMode int, serverID int, registerFormatOutput int," +
                "decimal int,input1Pin int, input1PinMode int, input1ServerID int, input1RegisterFormat int," +
                "functionText TEXT, refreshTime1 real," +
                "colorText int, fontID int, fontStyle int, fontSize real, align int," +
                "coefficient real, viewType int, viewText TEXT, longClickTime real, alwaysHide int, lockMove int,unitID_input int, functionID_input int,unitID_output int, " +
                "functionID_output int,hideServerID int ,hidePinMode int ,hidePin int, hideValue real)";
        database.execSQL(query);

        query="CREATE TABLE if_then (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int," +
                " registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int,commandsList TEXT)";
        database.execSQL(query);

        query="CREATE TABLE dateConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int," +
                "serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int," +
                "outServerID int, outPinMode int, outPin int, outRegisterFormat int, outUnitID int, outFunctionID int," +
                "inCorrection real, inTimeFormat TEXT, outTimeFormat TEXT, inTimeType int, outTimeType int)";
        database.execSQL(query);
        query="CREATE TABLE jsonConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int," +
                "serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int,extraJsonVariables TEXT)";
        database.execSQL(query);

        query="CREATE TABLE textConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int," +
                "serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,type int,lockMove int,extraVariables TEXT)";
        database.execSQL(query);

        query="CREATE TABLE moddbusMultiReader ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                "serverID int, pin int, pinMode int, registerFormat int, unitID int, functionID int,refreshTime real, multiplier real, lockMove int,registersCount int)";
        database.execSQL(query);

        query="CREATE TABLE smsItem ( ID INTEGER PRIMARY KEY, phoneNumber TEXT, smsText TEXT, date long, state int, attempts int,status int, ioID int, info TEXT)";
        database.execSQL(query);
        query="CREATE TABLE smsCommand ( ID INTEGER PRIMARY KEY,  pin int, pinMode int, serverID int," +
                " registerFormat int, value real, increase int, fixedValue int,onOffStatus int, name TEXT, command TEXT," +
                "allowUserChangeOnOff int, systemSmsID int, reference int, hide int,value1 real, value2 real," +
                "unitID int, functionID int)";
        database.execSQL(query);

        query="CREATE TABLE textScript ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                "pin int, pinMode int, serverID int, unitID int, functionID int,  registerFormat int,disablePin int, disablePinMode int, disableServerID int, disablePinValue real," +
                "textScript TEXT, refreshTime real, lockMove int,inputsList TEXT)";
        database.execSQL(query);

        query="CREATE TABLE progTimerButton ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                "pin int, pinMode int, serverID int, unitID int, functionID int,  registerFormat int,inputType int,disabledPin int, disabledPinMode int, disabledServerID int, disabledPinValue real, hiddenPinValue real," +
                "passwordLevel int, refreshTime real, lockMove int,imagesID int, imagesDefaultID int,intro TEXT, program TEXT)";
        database.execSQL(query);

        query="CREATE TABLE smsInfo ( ID INTEGER PRIMARY KEY, phoneNumber TEXT, smsText TEXT, date long, state int, attempts int,status int, ioID int)";
        database.execSQL(query);

         query= "CREATE TABLE webView (ID INTEGER PRIMARY KEY,x real, y real, width int, height int, panelID int, widgetType int, viewOrder int, lockMove int," +
                 "previewType int, url TEXT,hideServerID int, hidePinMode int, hidePin int, hideValue real,backgroundColor int, scrollVertical int , scrollHorizontal int, autoReload int, reloadTime real" +
                 ")";
         database.execSQL(query);

        // variableIndex starts with no rows; variablePin defaults to 1 for any row added later
        // without a value for it.
        query="CREATE TABLE variableIndex (ID INTEGER PRIMARY KEY, variablePin int DEFAULT 1)";
        database.execSQL(query);


    }

    /**
     * Reads all panels, rebuilds the panel table with the new columns and reinserts the panels,
     * recording each old ID with its new ID. Reinsertion assigns fresh IDs, so these pairs are
     * what every later getPanelNewID call depends on; widget converters run before this one see no
     * panel pairs.
     */
    public void convertPanels(SQLiteDatabase database)
    {
       ArrayList<ClassPanel> panels=getAllPanelsVirtuino(database);
        database.execSQL("DROP TABLE IF EXISTS panel");
        String query="CREATE TABLE panel ( ID INTEGER PRIMARY KEY, name TEXT, " +
                "backgroundID int, " +
                "refreshState int, " +
                "panelOrder int DEFAULT 0," +
                "backgroudType int, " +
                "repeatState int, " +
                "backgroundColor int, " +
                "clonable int, " +
                " hidden int, "+
                "description TEXT," +
                " clonableServerID int, " +
                "deleteByUser int, " +
                "image blob)";
        database.execSQL(query);
        // Panels arrive sorted by panelOrder, so new IDs follow that order. insertPanel does not
        // write panelOrder, so every reinserted panel gets the column default 0.
        for (int i=0;i<panels.size();i++)
        {
            ClassPanel panel=panels.get(i);
            long r=insertPanel(database,panel);
            // Whatever insertPanel returns is recorded, including 0 after a swallowed exception or
            // -1 after a failed insert, so widgets on such a panel get that value as their panel
            // ID.
            panelsID_list.add(new PairIDs(panel.ID,r));
        }

    }

    /**
     * Reads each panel; positions 0 to 4 give ID, name, backgroundID, refreshState and panelOrder,
     * and the remaining fields are looked up by column name. A row that throws is skipped, and a
     * failing query returns whatever was collected before the failure, which can be an empty list.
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
                        // If reading or decoding the image throws, the background type is forced
                        // to 100 and the panel is kept without an image instead of being dropped;
                        // a blob that decodes to null leaves the stored background type.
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
        // The close sits after the outer try so it runs both after a normal read and after a
        // swallowed failure; if rawQuery itself threw, cursor is still null and nothing is closed.
        if (cursor != null) cursor.close();
        return panelList;
    }

    /**
     * Walks the panel table in panelOrder order and returns the ID of the row at zero-based
     * position order. Example: order 2 skips two rows and returns the third row's ID. It returns
     * -1 when the table has fewer rows than that or order is negative.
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
                    // counter only advances on rows that do not match, and the break on a match
                    // leaves the do-while, so the row found at position order is the one whose ID
                    // is returned.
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
     * Writes a panel into the rebuilt table with a blank description and the image re-encoded
     * through getBitmapAsByteArray. A null panel gives 0, a thrown error gives 0, and an insert
     * that fails without throwing gives -1.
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
                // clonable, hiddenState, clonableServerID and deleteByUser are not filled by
                // getAllPanelsVirtuino, so they carry whatever values a new ClassPanel starts
                // with.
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


    /**
     * Reads all servers, rebuilds the servers table and reinserts them, recording old-to-new
     * server ID pairs and, for qualifying servers, the board ID under the new server ID. Both
     * lists drive the pin and server remapping in every widget converter.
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

            // A board ID is recorded only for servers with a ClassVirtuinoServerExtra whose
            // serverType is 1, or with a ClassBluetoothServerExtra whose libraryID is 1; the pair
            // is keyed on newServerID because lookups are made with remapped server IDs.
            if(server.virtuinoServerExtra!=null){
                if ( server.virtuinoServerExtra.serverType== 1)
                    serversBoardID_list.add(new PairIDs(newServerID, server.virtuinoServerExtra.boardV5_ID));  }
            else if(server.bluetoothServerExtra!=null){
                if ( server.bluetoothServerExtra.libraryID==1)
                    serversBoardID_list.add(new PairIDs(newServerID, server.bluetoothServerExtra.boardV5_ID));  }

            getBoardIdByServerID(server.ID);
            serversID_list.add(new PairIDs(server.ID, newServerID));
        }
    }

    /**
     * Converts each old server row to a ClassServer, changing the type code and moving
     * type-specific settings into an extra object that insertServer later serializes. Old types 3
     * and 4 keep their code, 2 becomes 0, 1 becomes 20 and 5 becomes 4; any other code is kept
     * with no extra object.
     */
    public ArrayList<ClassServer> getAllServersVirtuino(SQLiteDatabase db) {
        ArrayList<ClassServer> serverList = new ArrayList<ClassServer>();
        String selectQuery = "SELECT  * FROM servers";
        Cursor cursor = null;
        // The query runs outside any try, so a missing servers table throws to the caller; only
        // per-row failures are swallowed and skip that server.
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
                    // Example: 2.5 stored seconds become 2500 milliseconds; the cast to long drops
                    // any fraction of a millisecond.
                    server.refreshTime = (long) (cursor.getDouble(cursor.getColumnIndex("bluetoothRefreshSec")) * 1000.0);   // old version save the refresh time in seconds. Now in milliseconds
                    server.status = cursor.getInt(cursor.getColumnIndex("status"));
                    server.serverConnectionPin = cursor.getInt(cursor.getColumnIndex("serverConnectionPin"));
                    server.serverConnectionValueConnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueConnect"));
                    server.serverConnectionValueDisconnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueDisconnect"));
                    // Type 3 needs no extra settings; insertServer writes an empty serverExtra for
                    // it.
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
                        // Blank separators fall back to $, ! and ?, so these protocol characters
                        // are not empty after conversion. A null value makes trim throw, which
                        // drops the whole server row.
                        if (virtuinoServerExtra.char_command_separator.trim().length() == 0)
                            virtuinoServerExtra.char_command_separator = "$";
                        if (virtuinoServerExtra.char_value_prefix.trim().length() == 0)
                            virtuinoServerExtra.char_value_prefix = "!";
                        if (virtuinoServerExtra.char_command_question.trim().length() == 0)
                            virtuinoServerExtra.char_command_question = "?";
                        virtuinoServerExtra.boardID = cursor.getInt(cursor.getColumnIndex("boardID"));
                        virtuinoServerExtra.boardID2 = cursor.getInt(cursor.getColumnIndex("boardID2"));
                        virtuinoServerExtra.boardV5_ID = cursor.getInt(cursor.getColumnIndex("boardV5_ID"));
                        // Protocol 0 gives serverType 1 and any other value gives 3. Only
                        // serverType 1 goes through the board remapping below and is later
                        // recorded in serversBoardID_list.
                        int serverVirtuinoProtocol = cursor.getInt(cursor.getColumnIndex("protocol"));
                        if (serverVirtuinoProtocol == 0)
                            virtuinoServerExtra.serverType = 1;
                        else {
                            virtuinoServerExtra.serverType = 3;
                        }
                        //---------  map board ID to the new boardV5_ID------------------
                        if(virtuinoServerExtra.serverType== 1){
                            // Old board IDs are replaced by fixed boardV5_ID values. Example:
                            // board 3 becomes -2, boards 0, 2 and 9 become -1, and any board
                            // outside 0 to 10 becomes -10. For serverType 3 the boardV5_ID read
                            // from the row is kept.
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
                        // The Bluetooth extra reuses the ipAddress and name columns as MAC address
                        // and device name, so the common fields and the extra carry the same text.
                        server.type = 20;
                        ClassBluetoothServerExtra bluetoothServerExtra = new ClassBluetoothServerExtra();
                        bluetoothServerExtra.macAddress = cursor.getString(cursor.getColumnIndex("ipAddress"));
                        bluetoothServerExtra.deviceName = cursor.getString(cursor.getColumnIndex("name"));
                        bluetoothServerExtra.boardID = cursor.getInt(cursor.getColumnIndex("boardID"));
                        bluetoothServerExtra.boardID2 = cursor.getInt(cursor.getColumnIndex("boardID2"));
                        bluetoothServerExtra.boardV5_ID = cursor.getInt(cursor.getColumnIndex("boardV5_ID"));
                        bluetoothServerExtra.serverAtemptsPin = cursor.getInt(cursor.getColumnIndex("serverAtemptsPin"));
                        bluetoothServerExtra.connectionType = cursor.getInt(cursor.getColumnIndex("connectionType"));
                        bluetoothServerExtra.allowUserSelect = cursor.getInt(cursor.getColumnIndex("allowUserSelect"));
                        bluetoothServerExtra.connectionMode = cursor.getInt(cursor.getColumnIndex("connectionMode"));
                        // Protocol 0 sets libraryID 1, the only Bluetooth case for which
                        // convertServers records a board ID.
                        int serverVirtuinoProtocol = cursor.getInt(cursor.getColumnIndex("protocol"));
                        if (serverVirtuinoProtocol == 0)
                            bluetoothServerExtra.libraryID = 1;
                        else
                            bluetoothServerExtra.libraryID = 3;

                        server.bluetoothServerExtra = bluetoothServerExtra;
                    } else if (server.type == 4) {    //   THINGSPEAK
                        // Types 4 and 5 both become type 4. A plain channel fills the channel ID
                        // and both API keys and leaves the talkback fields blank, while type 5
                        // fills only the talkback ID and key from the same channel and password
                        // columns.
                        server.type = 4;
                        ClassThingspeakServerExtra thingspeakServerExtra = new ClassThingspeakServerExtra();
                        thingspeakServerExtra.channelID = cursor.getString(cursor.getColumnIndex("channel"));
                        thingspeakServerExtra.readApiKey = cursor.getString(cursor.getColumnIndex("password"));
                        thingspeakServerExtra.writeApikey = cursor.getString(cursor.getColumnIndex("writeKey"));
                        thingspeakServerExtra.talkbackID ="";
                        thingspeakServerExtra.talkbackApiKey ="";
                        // refreshSec is stored as updateInternal with no unit change, unlike the
                        // refresh time on the next line, which is converted from seconds to
                        // milliseconds.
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

    /**
     * Writes the common server columns, then chooses serverExtra by the converted type: types 0, 4
     * and 20 get their extra object serialized to a JSON string, type 3 gets an empty string, and
     * any other type leaves the column unset. A null server returns 0; nothing here is wrapped in
     * a try.
     */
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

            id = db.insert("servers", null, values);
        }
        return id;
    }

    /**
     * Stores already encoded bytes as a new imageWidgetImage row without re-encoding, unlike
     * insertImageWidgetImage; returns the row ID, 0 after a thrown error and -1 after a failed
     * insert.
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

    /**
     * Updates the settings row with ID 1 in place: flips disableTabLineState and remaps the server
     * and pin mode used for panel pins. The server goes through getServerNewID, so this has to run
     * after convertServers.
     */
    public void convertSettings(SQLiteDatabase db) {
        // 1. get all settings
        String selectQuery = "SELECT  * FROM settings";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // Example: a stored 1 is written back as 0, and 0 or any other value is written
                // back as 1.
                int tabIndicatorState = cursor.getInt(cursor.getColumnIndex("disableTabLineState"));
                ContentValues values = new ContentValues();
                // the disableTabLineState value is inverted
                if (tabIndicatorState == 1) values.put("disableTabLineState", 0);
                else values.put("disableTabLineState", 1);
                // server pin mode conversion
                int serverIDofMasterPins=(int) getServerNewID(cursor.getInt(cursor.getColumnIndex("panelsServer")));
                // Only the pin mode is converted; no pin column is touched for the settings row.
                int oldPmode=cursor.getInt(cursor.getColumnIndex("panelsPinMode"));
                int isVirtuinoServer=0;
                // getVirtuino6PinMode receives true only when the remapped server ID is 1, the
                // same rule the widget readers use.
                if(serverIDofMasterPins==1) isVirtuinoServer=1;
                int newPmode=ClassArduinoBoardSettings.getVirtuino6PinMode(oldPmode,isVirtuinoServer==1);
                values.put("panelsServer", serverIDofMasterPins);
                values.put("panelsPinMode", newPmode);
                db.update("settings", values, "ID = ?", new String[]{String.valueOf(1)});
            }
        } catch (SQLException e2) {

        } catch (Exception e5) {

        }
        cursor.close();
    }

    /**
     * Reads every frame with its panel and color-pin references remapped, rebuilds the frame table
     * and reinserts the frames. convertProgramTimers adds more frames through insertFrame, so it
     * has to run after this method has recreated the table.
     */
    public void convertFrames(SQLiteDatabase db) {
        ArrayList<ClassComponentFrame> list = getAllFramesVirtuino(db);
        // delete a previous table if exist with the same name
        String createTable = "DROP TABLE IF EXISTS frame";
        db.execSQL(createTable);
        // create frame table
        createTable = "CREATE TABLE frame (ID INTEGER PRIMARY KEY,x real, y real, width int, height int, frameColor int, frameWidth int, color int, panelID int,viewOrder geint, borderColor int, corner int, borderColorPin int, borderColorPinMode, borderColorServerID int , colorPin int, colorPinMode int , colorServerID int , transparency int, registerFormatBorderColor int, registerFormatBackgroundColor int, refreshTime real, lockMove int)";
        db.execSQL(createTable);
        // insertFrame's result is not used, so a frame whose insert fails leaves no trace.
        for (int i = 0; i < list.size(); i++) insertFrame(db,list.get(i) );
    }

    /**
     * Builds each ClassComponentFrame from positional columns, substituting the remapped panel ID
     * and the remapped server ID and pin mode of the border-color and background-color pins; the
     * pins themselves are passed through unchanged. The last three constructor arguments are fixed
     * values rather than row data.
     */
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
                    // Each flag is 1 only when the remapped server ID is 1 and decides the second
                    // argument of getVirtuino6PinMode for its pin.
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
        cursor.close();
        return ioList;
    }

    /**
     * Writes a frame by column name and returns its new ID; lockMove is not set. A null frame
     * returns 0. Nothing is caught here, so errors reach the caller; insertProgramTimer calls it
     * inside its own try.
     */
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
     * Moves image widgets from the old image table to a new imageWidget table, so the dropped and
     * created tables have different names. Each widget's picture is stored separately in
     * imageWidgetImage and referenced by defaultImageID.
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


    /**
     * Reads each old image widget; the ID, geometry, panel, view order, picture and visibility
     * settings come from fixed column positions.
     */
    private ArrayList<ClassComponentImage> getAllImagesVirtuino(SQLiteDatabase db) {
        ArrayList<ClassComponentImage> ioList = new ArrayList<ClassComponentImage>();
        String selectQuery = "SELECT  * FROM image";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // The constructor arguments are placeholders, and the fields that matter are
                    // overwritten from the row below. The call reads ActivityMain.SV_panels and
                    // the active panel ID, so if that state cannot be read the exception skips the
                    // row.
                    ClassComponentImage io = new ClassComponentImage(-1,0, (double)ActivityMain.SV_panels.getScrollY(),200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0,0,0,0,0,0,0,0,0);
                    io.ID=cursor.getInt(0);
                    io.x=cursor.getDouble(1);
                    io.y=cursor.getDouble(2);
                    io.width=cursor.getInt(3);
                    io.height=cursor.getInt(4);
                    io.panelID=(int) getPanelNewID(cursor.getInt(5));
                    io.viewOrder =cursor.getInt(7);
                    byte [] imageAsBytes=  cursor.getBlob(8);
                    // The picture bytes are stored before the height check, so a row that throws
                    // later still leaves its image row in imageWidgetImage.
                    io.defaultImageID = (int)insertBitmapAsByteArray(db,imageAsBytes);
                    // A stored height of 0 is derived from the picture's aspect ratio: width 200
                    // and a 400 by 300 bitmap give 150. If the bytes do not decode, the widget
                    // becomes square.
                    if(io.height==0) {
                        io.height = io.width;
                        Bitmap bMapt = PublicVoids.getImage(imageAsBytes);
                        if (bMapt != null) {
                            io.height = (int) (io.width * ((double) bMapt.getHeight() / (double) bMapt.getWidth()));
                            // recycle frees the temporary bitmap right away, because only its
                            // dimensions were needed.
                            bMapt.recycle();
                        }
                    }
                    io.visibleServerID=(int) getServerNewID(cursor.getInt(11));
                    // The visible pin is copied without remapping; only its server and pin mode
                    // are converted.
                    io.visiblePinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9), (io.visibleServerID==1));
                    io.visiblePin=cursor.getInt(10);
                    io.compareState=cursor.getInt(12);
                    io.value1=cursor.getDouble(13);
                    io.value2=cursor.getDouble(14);

                    ioList.add(io);
                } catch (SQLException spa) {
                } catch (Exception sq) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ioList;
    }

    /**
     * Writes every ClassComponentImage field to imageWidget by name. Fields the reader does not
     * set, such as unitID or autoHeight, keep the values from the constructor call in
     * getAllImagesVirtuino. Only the insert is wrapped; it gives 0 on a thrown error.
     */
    public long insertImage(SQLiteDatabase db,ClassComponentImage io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            values.put("x",io.x);
            values.put("y", io.y );
            values.put("width",io.width);
            values.put("height",io.height);
            values.put("panelID",io.panelID);
            values.put("viewOrder",io.viewOrder);
            values.put("defaultImageID",io.defaultImageID);
            values.put("visiblePinMode",io.visiblePinMode);
            values.put("visiblePin",io.visiblePin);
            values.put("visibleServerID",io.visibleServerID);
            values.put("visibleRegisterFormat",io.visibleRegisterFormat);
            values.put("compareState",io.compareState);
            values.put("value1",io.value1);
            values.put("value2",io.value2);
            values.put("changeImageUserAllow",io.changeImageUserAllow);
            values.put("refreshTime",io.refreshTime);
            values.put("unitID",io.unitID);
            values.put("functionID",io.functionID);
            values.put("userImageID",io.userImageID);
            values.put("autoHeight",io.autoHeight);
            values.put("userImageState",io.userImageState);


            try {
                rValue =db.insert("imageWidget", null, values);
            } catch (SQLException spa) {
            } catch (Exception sq) {
            }
        }

        return rValue;
    }


    /**
     * Rebuilds digital_input_component with the new columns: the LEDs are read and converted
     * first, then the table is dropped, recreated and refilled through insertLed.
     */
    public void convertLeds(SQLiteDatabase db) {
        ArrayList<ClassComponentDigitalInput> ios = getAllLedsVirtuino(db);
        db.execSQL("DROP TABLE IF EXISTS digital_input_component");
        String CREATE_TABLE = "CREATE TABLE digital_input_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int, colorSet int, panelID int,pinMode int, animation int, revert int, serverID int,commandsList TEXT, ledStatesList TEXT, imagesID int, imagesDefaultID int,animationDelay int DEFAULT 100,description TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,hideServerID int ,hidePinMode int ,hidePin int, hideRegisterFormat int, hideValue real,unitID int, functionID int,animationImagesCount int,valueType int, textON TEXT, textOFF TEXT, textHidden TEXT, textValueState int,selectedBit int, bitStateOnValue int)";
        db.execSQL(CREATE_TABLE);
        for (int i = 0; i < ios.size(); i++) {
            insertLed(db, ios.get(i));
        }
    }

    /**
     * Builds each LED from positional columns. Panel, server, pin mode and pin are remapped, and
     * so are the pins inside its command list, each state's compare type, and its color set or
     * custom images.
     */
    private ArrayList<ClassComponentDigitalInput> getAllLedsVirtuino(SQLiteDatabase db) {
        ArrayList<ClassComponentDigitalInput> ioList = new ArrayList<ClassComponentDigitalInput>();
        String selectQuery = "SELECT  * FROM digital_input_component";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentDigitalInput io = new ClassComponentDigitalInput();
                    io.ID = cursor.getInt(0);
                    int oldPin=cursor.getInt(1);
                    io.virtualMemory =cursor.getInt(2);
                    io.name=cursor.getString(3);
                    io.type =cursor.getInt(4);
                    io.tempValue=cursor.getInt(5);
                    io.x=cursor.getDouble(6);
                    io.y=cursor.getDouble(7);
                    io.sizeX=cursor.getInt(8);
                    // sizeY starts equal to sizeX and only changes for custom images whose first
                    // picture decodes with a positive size.
                    io.sizeY=io.sizeX;
                    io.colorSet=cursor.getInt(9);
                    io.panelID=(int) getPanelNewID(cursor.getInt(10));
                    io.serverID=(int) getServerNewID(cursor.getInt(19));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(16), (io.serverID==1));
                    // New server 1 with the new pin mode 500 takes its pin from emulatorPins;
                    // every other combination, including server 1 with another mode, goes through
                    // getGpiofromAnalogPinVer5 with the board ID recorded for the new server.
                    if(io.serverID==1 & io.pinMode== 500){
                        io.pin=getNewEmulatorPin(oldPin);
                    }else  io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));
                    io.animation=cursor.getInt(17);
                    io.revert=cursor.getInt(18);
                    // Commands are remapped like the widget pin: server first, then the pin mode
                    // using that new server, then the pin by the same rule, starting from the pin
                    // saved before the mode changed.
                    io.commandsList=ClassCommand.jsonArrayToCommandsList(cursor.getString(27));
                    for(int i=0;i<io.commandsList.size();i++){
                        ClassCommand cm= io.commandsList.get(i);
                         int oPin=cm.pin;
                        cm.serverID=(int)getServerNewID(cm.serverID);
                        cm.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cm.pinMode, (cm.serverID==1));
                        if(cm.serverID==1 & cm.pinMode==500){
                            cm.pin=getNewEmulatorPin(oPin);
                        }else cm.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oPin,cm.pinMode,getBoardIdByServerID(cm.serverID));
                    }
                    io.ledStatesList=ClassDatabase.jsonArrayToLedStatesList(cursor.getString(28));
                    for(int i=0;i<io.ledStatesList.size();i++){
                        ClassLedState s=io.ledStatesList.get(i);
                        // Each state keeps its data and only its compare type changes; for example
                        // 3 becomes 6.
                        int newID=getNewLedCompareID(s.compareType);
                        s.compareType=newID;
                    }

                    // A non-negative color set is a preset and maps through getNewLedID, and the
                    // same value becomes imagesDefaultID; for example 0 gives -100 for both.
                    if(io.colorSet>=0) {
                        io.colorSet=getNewLedID(io.colorSet);
                        io.imagesDefaultID = io.colorSet;
                    }else{
                        // A negative color set means the LED carried its own pictures: they are
                        // copied into ledImages and the default image ID is set to
                        // ClassSelectorLed.CUSTOM_LED.
                        io.imagesDefaultID=ClassSelectorLed.CUSTOM_LED;
                        try {
                            ArrayList<byte[]> imageAsBytesArray=new ArrayList<byte[]>();
                            imageAsBytesArray.add( cursor.getBlob(29));
                            imageAsBytesArray.add( cursor.getBlob(30));
                            // Column 31 is not copied; the third image slot is written as NULL,
                            // while columns 29, 30 and 32 to 35 fill the other six.
                            imageAsBytesArray.add(null);
                            imageAsBytesArray.add( cursor.getBlob(32));
                            imageAsBytesArray.add( cursor.getBlob(33));
                            imageAsBytesArray.add( cursor.getBlob(34));
                            imageAsBytesArray.add( cursor.getBlob(35));
                            io.imagesID = (int)insertLedImage(imageAsBytesArray,db);

                            Bitmap bmap= PublicVoids.getImage(imageAsBytesArray.get(0));
                            if(bmap!=null){
                          // Height follows the first image's aspect ratio: sizeX 80 and a 100 by
                          // 50 bitmap give 40. The height and width are checked first so a zero
                          // width never reaches the division.
                          if((bmap.getHeight()>0) & (bmap.getWidth()>0)){
                              double rt=(double)bmap.getHeight()/(double)bmap.getWidth();
                              io.sizeY=(int)(io.sizeX*rt);
                          }}
                        } catch (SQLException spa) {
                        } catch (Exception sq) {
                            // custom images could not be read: fall back to no images
                            io.colorSet=-100;
                            // Only the generic Exception catch resets the images; an SQLException
                            // in the block above leaves whatever was already set.
                            io.imagesID=0;
                            io.imagesDefaultID=-100;
                        }
                    }
                    io.animationDelay=    cursor.getInt(36);
                    io.description=    cursor.getString(37);
                    // viewOrder and the hide fields are looked up by name, so they do not depend
                    // on the positions used above.
                    io.viewOrder=cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    io.hideServerID=(int) getServerNewID(cursor.getInt(cursor.getColumnIndex("hideServerID")));
                    io.hidePinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(cursor.getColumnIndex("hidePinMode")), (io.hideServerID==1));
                    // The hide pin is copied as stored; only its server and pin mode are remapped.
                    io.hidePin=cursor.getInt(cursor.getColumnIndex("hidePin"));
                    io.hideValue=cursor.getDouble(cursor.getColumnIndex("hideValue"));

                    ioList.add(io);
                } catch (SQLException spa) {
                } catch (Exception sq) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ioList;
    }


    /**
     * Writes an LED by column name, serializing the command and state lists to JSON strings. Only
     * the insert call is wrapped and gives 0 on error; a failure while building the values reaches
     * the caller.
     */
    public long insertLed(SQLiteDatabase db, ClassComponentDigitalInput io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            values.put("pin", io.pin);
            values.put("virtualMemory", io.virtualMemory);
            values.put("name", io.name);
            values.put("type", io.type);
            values.put("tempValue",io.tempValue);
            values.put("sizeX", io.sizeX);
            values.put("sizeY", io.sizeY);
            values.put("x", io.x);
            values.put("y", io.y);
            values.put("colorSet", io.colorSet);
            values.put("panelID", io.panelID);
            values.put("pinMode", io.pinMode);
            values.put("animation",io.animation);
            values.put("revert",io.revert);
            values.put("serverID", io.serverID);
            values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());
            values.put("ledStatesList",ClassDatabase.ledStatesToJson(io.ledStatesList).toString());
            values.put("description",io.description);
            values.put("imagesID", io.imagesID);
            values.put("imagesDefaultID",io.imagesDefaultID);
            values.put("animationDelay", io.animationDelay);
            values.put("viewOrder", io.viewOrder);
            values.put("registerFormat",io.registerFormat);
            values.put("refreshTime",io.refreshTime);
            values.put("hideServerID", io.hideServerID);
            values.put("hidePinMode", io.hidePinMode);
            values.put("hidePin", io.hidePin);
            values.put("hideRegisterFormat", io.hideRegisterFormat);
            values.put("hideValue", io.hideValue);
            values.put("unitID",io.unitID);
            values.put("functionID",io.functionID);
            values.put("animationImagesCount",io.animationImagesCount);
            values.put("valueType",io.valueType);
            values.put("textON" ,io.textON);
            values.put("textOFF" ,io.textOFF);
            values.put("textHidden" ,io.textHidden);
            values.put("textValueState" ,io.textValueState);
            values.put("selectedBit" ,io.selectedBit);
            values.put("bitStateOnValue", io.bitStateOnValue);

            try {
                rValue = db.insert("digital_input_component", null, values);
            } catch (SQLException spa) {
            } catch (Exception sq) {
            }
        }

        return rValue;
    }

    /**
     * Puts list entry i into column image(i+1), so a seven-entry list fills image1 to image7 and a
     * null entry stores NULL. A list longer than the seven columns of ledImages makes the insert
     * fail, and insert then returns -1.
     */
    public long insertLedImage(ArrayList<byte[]> imageArrayList,SQLiteDatabase db) {
        long rValue=0;
        ContentValues values = new ContentValues();
        for(int i = 0; i< imageArrayList.size(); i++){
            values.put("image" +(i+1), imageArrayList.get(i));
        }
        try {
            rValue = db.insert("ledImages", null, values);
        } catch (SQLException spa) {
        } catch (Exception sq) {
        }
        return rValue;
    }
    /**
     * Same column naming against buttonImages, which has five image columns; the callers shown
     * pass two images, which land in image1 and image2.
     */
    public long insertButtonImage(ArrayList<byte[]> imageArrayList,SQLiteDatabase db) {
        long rValue=0;
        ContentValues values = new ContentValues();
        for(int i = 0; i< imageArrayList.size(); i++){
            values.put("image" +(i+1), imageArrayList.get(i));
        }
        try {
            rValue = db.insert("buttonImages", null, values);
        } catch (SQLException spa) {
        } catch (Exception sq) {
        }
        return rValue;
    }

    /**
     * Rebuilds digital_output_component. The Context is needed because button heights are taken
     * from bundled image resources.
     */
    public void convertDigitalOutputs(Context context,SQLiteDatabase db) {
        ArrayList<ClassComponentDigitalOutput> ios = getAllDigitalOutputs(context,db);
        db.execSQL("DROP TABLE IF EXISTS digital_output_component");
        String CREATE_TABLE = "CREATE TABLE digital_output_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int,colorSet int, panelID int,  pinMode int, serverID int,description TEXT,push_delay real,viewOrder int,  valueON real, valueOFF real, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,switchMode int, selectedBit int, bitStateOnValue int, valueType int)";
        db.execSQL(CREATE_TABLE);
        for (int i = 0; i < ios.size(); i++) {
            insertDigitalOutput(db, ios.get(i));
        }
    }

    /**
     * Reads each old digital output positionally, maps its image set, derives its height from a
     * bundled bitmap and remaps panel, server, pin mode and pin.
     */
    private ArrayList<ClassComponentDigitalOutput> getAllDigitalOutputs(Context context,SQLiteDatabase db) {
        ArrayList<ClassComponentDigitalOutput> ioList = new ArrayList<ClassComponentDigitalOutput>();
        String selectQuery = "SELECT  * FROM digital_output_component";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentDigitalOutput io = new ClassComponentDigitalOutput();
                    io.ID = cursor.getInt(0);
                    int oldPin=cursor.getInt(1);
                    io.viewOrder=cursor.getInt(2);
                    io.name=cursor.getString(3);
                    io.type =cursor.getInt(4);
                    io.tempValue=cursor.getInt(5);
                    io.x=cursor.getDouble(6);
                    io.y=cursor.getDouble(7);
                    io.sizeX=cursor.getInt(8);
                    // The old color set is mapped to a new button image set before its bitmap is
                    // looked up; an unlisted value becomes -106, and that set is used for sizing.
                    io.colorSet=getNewButtonID(cursor.getInt(9));
                    int buttonSetIndex=ClassImages.getImageSetIndexFromID(io.colorSet,ClassImages.buttons);
                    // Column 1 of the chosen ClassImages.buttons row is decoded only to read its
                    // dimensions; the decoded bitmap is not stored.
                    Bitmap bmap = BitmapFactory.decodeResource(context.getResources(), ClassImages.buttons[buttonSetIndex][1]);
                    // sizeY keeps the resource's aspect ratio: sizeX 100 and a 200 by 80 bitmap
                    // give 100 / 2.5 = 40. If decoding gives null, the widget becomes square.
                    if(bmap!=null) io.sizeY=(int)(io.sizeX/((float)bmap.getWidth()/(float)bmap.getHeight())); else  io.sizeY=io.sizeX;
                    io.panelID=(int) getPanelNewID(cursor.getInt(10));
                    io.serverID=(int) getServerNewID(cursor.getInt(14));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(13), (io.serverID==1));
                    if(io.serverID==1 & io.pinMode== 500){
                        io.pin=getNewEmulatorPin(oldPin);
                    }else  io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));
                    io.description=    cursor.getString(15);
                    io.pushDelay=cursor.getDouble(16);
                    // This lookup by name replaces the value read from column 2 near the start of
                    // the row.
                    io.viewOrder=cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    ioList.add(io);
                } catch (SQLException spa) {
                } catch (Exception sq) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ioList;
    }

    /**
     * Writes a digital output by column name and returns its new ID, or 0 when the output is null
     * or anything in the block throws.
     */
    public long insertDigitalOutput(SQLiteDatabase db,ClassComponentDigitalOutput io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            try {
                values.put("pin", io.pin);
                values.put("virtualMemory", io.virtualMemory);
                values.put("name", io.name);
                values.put("type", io.type);
                values.put("tempValue",io.tempValue);
                values.put("x", io.x);
                values.put("y", io.y);
                values.put("sizeX", io.sizeX);
                values.put("sizeY", io.sizeY);
                values.put("colorSet", io.colorSet);
                values.put("panelID", io.panelID);
                values.put("pinMode", io.pinMode);
                values.put("serverID", io.serverID);
                values.put("description",io.description);
                values.put("push_delay", io.pushDelay);
                values.put("viewOrder", io.viewOrder);
                values.put("valueON", io.valueON);
                values.put("valueOFF", io.valueOFF);
                values.put("registerFormat",io.registerFormat);
                values.put("refreshTime",io.refreshTime);
                values.put("unitID",io.unitID);
                values.put("functionID",io.functionID);
                values.put("switchMode", io.switchMode);
                values.put("selectedBit" ,io.selectedBit);
                values.put("bitStateOnValue", io.bitStateOnValue);
                values.put("valueType",io.valueType);
                rValue = db.insert("digital_output_component", null, values);
            } catch (SQLException spa) {
            } catch (Exception sq) {
            }
        }
        return rValue;
    }


	/**
	 * Splits the old valueDisplay table: rows with widgetType 3300 go to textValueDisplay and the
	 * rest are rebuilt in a new valueDisplay table. Both readers run before the DROP because both
	 * read the same old table.
	 */
	public void convertValueDisplays(SQLiteDatabase database){
		ArrayList<ClassComponentValueDisplay> valueDisplays=getAllValueDisplays(database);
		ArrayList<ClassComponentTextValueDisplay> textValueDisplays=getAllTextValueDisplays(database);
		database.execSQL("DROP TABLE IF EXISTS valueDisplay");
		String query = "CREATE TABLE valueDisplay ("+
				"ID INTEGER PRIMARY KEY, "+
				"panelID int, "+
				"viewOrder int, "+
				"widgetType int,"+
				"x real, "+
				"y real, "+
				"sizeX int, "+
				"sizeY int,"+
				"serverID int, "+
				"pinMode int, "+

				"pin int, "+
				"registerFormat int, "+
				"unitID int, "+
				"functionID int,"+

				"refreshTime real,"+

				"textColor int, "+
				"align int, "+
				"textX real, "+
				"textY real, "+
				"textHeight real, "+
				"fontID int, "+
				"textType int,"+
				"backgroundColor int, "+
				"borderColor int, "+
				"borderSize real, "+
				"borderCorner real,"+

				"type int,"+
				"startValue real, "+
				"endValue real, "+
				"symbol text, "+
				"decimal int,"+
				"useValueCustomFormat int, "+
				"valueCustomFormat TEXT,"+
				"dateFormat int, "+
				"dateSecMillis int, "+
				"dateCustomFormat TEXT,"+
				"defaultText TEXT, "+
				"valueDateFormat int,"+
				"showMinMax int,"+

				"hideServerID int, "+
				"hidePinMode int, "+
				"hidePin int, "+
				"hideValue real,"+
				"action int, "+
				"clickType int, "+
				"passwordLevel int,"+

				"userValueDialogIntro TEXT, "+
				"userValueLimitUp real, "+
				"userValueLimitDown real, "+
				"userValueStep real, "+
				"userValueDecimals int,"+

				"userTimeDialogIntro TEXT, "+
				"userTimeLimitUp real, "+
				"userTimeLimitDown real, "+
				"userTimeStep int, "+
				"userTimeType int,"+
				"lockMove int,"+
				"commandsList TEXT,"+
				"multiplier real,"+
				" constantValue real"+
						")";

		// The new valueDisplay table is also the target of
		// convertAnalogInstrumentsToValueDisplays, which inserts without creating it, so this
		// method has to run first.
		database.execSQL(query);
		for (int i=0;i<valueDisplays.size();i++) {
			insertValueDisplay(database,valueDisplays.get(i));
		}
		// textValueDisplay is not created here; the inserts rely on createPlaftormTables having
		// made it.
		for (int i=0;i<textValueDisplays.size();i++) {
			insertTextValueDisplay(database,textValueDisplays.get(i));
		}
	}

	/**
	 * Reads every row whose widgetType is not 3300 and maps old widget and type codes to new ones,
	 * remapping panel, server, pin mode, pin, hide references and command pins on the way.
	 */
	private ArrayList<ClassComponentValueDisplay> getAllValueDisplays(SQLiteDatabase database) {
		ArrayList<ClassComponentValueDisplay> ioList = new ArrayList<ClassComponentValueDisplay>();
		String selectQuery = "SELECT  * FROM valueDisplay";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int widgetType=cursor.getInt(3);
					// Rows with widgetType 3300 are skipped here and picked up by
					// getAllTextValueDisplays from the same table.
					if (widgetType!=3300) {
						ClassComponentValueDisplay io = new ClassComponentValueDisplay();
						io.ID = cursor.getInt(0);
						io.panelID = (int) getPanelNewID(cursor.getInt(1));
						io.viewOrder = cursor.getInt(2);
						io.widgetType = cursor.getInt(3);
						io.x = cursor.getDouble(4);
						io.y = cursor.getDouble(5);
						io.sizeX = cursor.getDouble(6);
						io.sizeY = cursor.getDouble(7);
						io.serverID  =(int)getServerNewID(cursor.getInt(8));

						io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9), io.serverID == 1);
						int pin = cursor.getInt(10);
						boolean isEmulator = (io.serverID == 1) & (io.pinMode == 500);
						if (isEmulator) io.pin = getNewEmulatorPin(pin);
						else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));

						// refreshTime is reset to 0 instead of being taken from the row.
						io.refreshTime = 0;
						io.textColor = cursor.getInt(12);
						io.align = cursor.getInt(13);
						io.textX = cursor.getDouble(14);
						io.textY = cursor.getDouble(15);
						io.textHeight = cursor.getDouble(16);
						io.fontID = cursor.getInt(17);
						io.textType = cursor.getInt(18);
						io.backgroundColor = cursor.getInt(19);
						io.borderColor = cursor.getInt(20);
						io.borderSize = cursor.getDouble(21);
						io.borderCorner = cursor.getDouble(22);
						io.type = cursor.getInt(23);
						// Code mapping: widgetType 3700 keeps its code, gets type 1 and the dialog
						// intro from column 35. Otherwise old type 1 becomes type 3 with
						// widgetType 5000, and any other type keeps its value with widgetType
						// 3000.
						if (io.widgetType == 3700) {
							io.type = 1;
							io.userTimeDialogIntro = cursor.getString(35);
						} else {
							if (io.type == 1) {
								io.type = 3;
								io.widgetType = 5000;
							} else io.widgetType = 3000;
						}
						io.startValue = cursor.getDouble(24);
						io.endValue = cursor.getDouble(25);
						io.symbol = cursor.getString(26);
						io.decimal = cursor.getInt(27);
						io.showMinMax = cursor.getInt(28);
						io.hideServerID = (int) getServerNewID(cursor.getInt(29));
						io.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(30), io.hideServerID == 1);
						io.hidePin = cursor.getInt(31);
						io.hideValue = cursor.getDouble(32);
						io.action = cursor.getInt(33);
						// For 3700 widgets an old action 1 becomes 3 and every other action 0;
						// other widget types keep the stored action.
						if (io.widgetType== 3700){
							if (io.action==1) io.action=3;
							else io.action=0;
						}
						// Column 35 is read again, so a 3700 widget gets the same text in both the
						// time and the value dialog intro.
						io.userValueDialogIntro = cursor.getString(35);
						io.userValueLimitUp = cursor.getDouble(36);
						io.userValueLimitDown = cursor.getDouble(37);
						io.userValueStep = cursor.getDouble(38);
						io.userValueDecimals = cursor.getInt(39);
						io.multiplier= cursor.getDouble(41);
						if (((io.type ==1)|| (io.type ==3)) & (io.dateSecMillis==1)) io.multiplier=1000.0;
						io.useValueCustomFormat = cursor.getInt(42);
						io.valueCustomFormat = cursor.getString(43);
						io.passwordLevel = cursor.getInt(44);
						io.dateFormat= cursor.getInt(45);
						// Example: 2 stored hours give 7,200,000 milliseconds; multiplying by a
						// long literal keeps the product in long arithmetic.
						io.constantValue= cursor.getInt(46)*3600000L; // hours to milliseconds
						io.dateCustomFormat= cursor.getString(47);

						io.userTimeType= cursor.getInt(49);
						String commandList_string=cursor.getString(51); // stored as a JSON array
						io.commandsList=ClassCommand.jsonArrayToCommandsList(commandList_string);
						// Each command goes through the same remapping as the widget pin: new
						// server, pin mode for that server, then the emulator table or
						// getGpiofromAnalogPinVer5.
						for (int i=0;i<io.commandsList.size();i++) {
							ClassCommand command = io.commandsList.get(i);
							command.serverID = (int) getServerNewID(command.serverID);
							command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
							int pin_ = command.pin;
							boolean isEmulator_ = (command.serverID == 1) & (command.pinMode == 500);
							if (isEmulator_) command.pin = getNewEmulatorPin(pin_);
							else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
						}

						ioList.add(io);
					}

					} catch (SQLException sqlException) {
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}

	/**
	 * Writes a converted display by name; the command list becomes a JSON array string.
	 * Everything, including building the values, sits inside the try, so any error gives 0 and the
	 * display is dropped.
	 */
	public long insertValueDisplay(SQLiteDatabase database, ClassComponentValueDisplay io) {
		long rValue = 0;
		ContentValues values = new ContentValues();
		if (io != null) {
			try {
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

				values.put("textColor", io.textColor);
				values.put("align", io.align);
				values.put("textX", io.textX);
				values.put("textY", io.textY);
				values.put("textHeight", io.textHeight);
				values.put("fontID", io.fontID);
				values.put("textType", io.textType);
				values.put("backgroundColor", io.backgroundColor);
				values.put("borderColor", io.borderColor);
				values.put("borderSize", io.borderSize);
				values.put("borderCorner", io.borderCorner);

				values.put("type", io.type);
				values.put("startValue", io.startValue);
				values.put("endValue", io.endValue);
				values.put("symbol", io.symbol);
				values.put("decimal", io.decimal);
				values.put("useValueCustomFormat", io.useValueCustomFormat);
				values.put("valueCustomFormat", io.valueCustomFormat);

				values.put("dateFormat", io.dateFormat);
				values.put("constantValue", io.constantValue);
				values.put("dateSecMillis", io.dateSecMillis);
				values.put("dateCustomFormat", io.dateCustomFormat);
				values.put("defaultText", io.defaultText);

				values.put("valueDateFormat", io.valueDateFormat);
				values.put("showMinMax", io.showMinMax);

				values.put("hideServerID", io.hideServerID);
				values.put("hidePinMode", io.hidePinMode);
				values.put("hidePin", io.hidePin);
				values.put("hideValue", io.hideValue);
				values.put("action", io.action);
				values.put("clickType", io.clickType);

				values.put("passwordLevel", io.passwordLevel);

				values.put("userValueDialogIntro", io.userValueDialogIntro);
				values.put("userValueLimitUp", io.userValueLimitUp);
				values.put("userValueLimitDown", io.userValueLimitDown);
				values.put("userValueStep", io.userValueStep);
				values.put("userValueDecimals", io.userValueDecimals);

				values.put("userTimeDialogIntro", io.userTimeDialogIntro);
				values.put("userTimeLimitUp", io.userTimeLimitUp);
				values.put("userTimeLimitDown", io.userTimeLimitDown);
				values.put("userTimeStep", io.userTimeStep);
				values.put("userTimeType", io.userTimeType);
				values.put("multiplier", io.multiplier);

				values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());  //save command lists as json array


				rValue = database.insert("valueDisplay", null, values);


			} catch (SQLException sqlException) {

			} catch (Exception ex) {

			}
		}
		return rValue;
	}




	/**
	 * Adds value displays built from analog instrument rows of type 300 and 302 to the existing
	 * valueDisplay table without dropping anything. It needs the table from convertValueDisplays
	 * and has to run before convertAnalogInstruments, which drops analog_Input_300_component and
	 * keeps only types 301 and 303.
	 */
	public void convertAnalogInstrumentsToValueDisplays(SQLiteDatabase database){
		ArrayList<ClassComponentValueDisplay> valueDisplays=getAllValueDisplaysFromAnalogInstument(database);
		for (int i=0;i<valueDisplays.size();i++) {
			insertValueDisplay(database,valueDisplays.get(i));
		}
	}

	/**
	 * Turns each matching instrument into a value display and, further down, a second display for
	 * the refresh date built from a clone of the first.
	 */
	private ArrayList<ClassComponentValueDisplay> getAllValueDisplaysFromAnalogInstument(SQLiteDatabase database) {
		ArrayList<ClassComponentValueDisplay> ioList = new ArrayList<ClassComponentValueDisplay>();
		String selectQuery = "SELECT  * FROM analog_Input_300_component";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int type = cursor.getInt(4);
					// Only types 300 and 302 are converted here; 301 and 303 become instruments in
					// getAllAnalogInstruments, and any other type is converted by neither reader.
					if ((type==300)||(type==302)) {

						ClassComponentValueDisplay io = new ClassComponentValueDisplay();
						io.ID = cursor.getInt(0);
						io.panelID = (int) getPanelNewID(cursor.getInt(cursor.getColumnIndex("panelID")));
						io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
						if (type==301) io.widgetType = 3000;
						else io.widgetType = 5000;
						io.x = cursor.getDouble(6);
						io.y = cursor.getDouble(7);
						io.sizeX = cursor.getDouble(8);
						io.sizeY = cursor.getDouble(9);
						io.serverID  =(int)getServerNewID(cursor.getInt(32));

						io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(31), io.serverID == 1);
						int pin = cursor.getInt(1);
						boolean isEmulator=  (io.serverID == 1) & (io.pinMode == 500);
						if (isEmulator) io.pin=getNewEmulatorPin(pin);
						else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));

						io.refreshTime=0;
						io.textColor=cursor.getInt(14);
						io.align=cursor.getInt(33);
						io.textX=cursor.getDouble(cursor.getColumnIndex("textX"));
						io.textY=cursor.getDouble(cursor.getColumnIndex("textY"));
						io.textHeight=cursor.getDouble(16);
						io.fontID=cursor.getInt(77);
						// A stored font ID of 0 is replaced by ClassSelectorFont.fontID_Digital;
						// any other ID is kept.
						if (io.fontID==0) io.fontID= ClassSelectorFont.fontID_Digital;
						io.textType=0;
						// This lookup by name replaces the height read from column 16 two lines
						// above.
						io.textHeight=cursor.getDouble(cursor.getColumnIndex("fontHeightRadius"));
						// The old frame color chooses fixed background and border colors; any
						// value outside 1 to 5 leaves both 0, which as an ARGB int is fully
						// transparent.
						int frameColor=cursor.getInt(15);
						io.backgroundColor=0x0;
						io.borderColor=0;
						switch (frameColor){
							case 1:
								// ARGB ints: 0xFF000000 is opaque black, and the parsed strings
								// without alpha are opaque as well.
								io.backgroundColor=0xFF000000;
								io.borderColor=Color.parseColor("#5C5C5D");
								break;
							case 2:
								io.backgroundColor=Color.parseColor("#272740");
								io.borderColor=Color.parseColor("#5A90B6");
								break;
							case 3:
								io.backgroundColor=Color.parseColor("#351C1C");
								io.borderColor=Color.parseColor("#FF2E32");
								break;
							case 4:
								io.backgroundColor=Color.parseColor("#1C2B1C");
								io.borderColor=Color.parseColor("#2D9200");
								break;
							case 5:
								io.backgroundColor=Color.parseColor("#271C2B");
								io.borderColor=Color.parseColor("#843288");
								break;
						}
						io.borderSize=10;
						io.borderCorner=10;

						io.startValue=cursor.getDouble(10);
						io.endValue=cursor.getDouble(11);
						io.symbol=cursor.getString(12);
						io.decimal=cursor.getInt(13);
						io.showMinMax=cursor.getInt(20);
						// Hide references are cleared: server -1, pin mode -1, pin 0 and value 0.
						io.hideServerID=-1;
						io.hidePinMode=-1;
						io.hidePin=0;
						io.hideValue=0;
						io.action=0;
						io.type=0;

						// A stored showMinMax of 1 turns on action 1; column 20 already supplied
						// the showMinMax field itself above.
						int mixMaxWindow=cursor.getInt(cursor.getColumnIndex("showMinMax"));
						if (mixMaxWindow==1) io.action=1;

						io.multiplier=1.0;

						String commandList_string=cursor.getString(cursor.getColumnIndex("commandsList")); // stored as a JSON array
						io.commandsList=ClassCommand.jsonArrayToCommandsList(commandList_string);
						for (int i=0;i<io.commandsList.size();i++) {
							ClassCommand command=io.commandsList.get(i);
							command.serverID  =(int)getServerNewID(command.serverID);
							command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
							int pin_=command.pin;
							boolean isEmulator_=  (command.serverID == 1) & (command.pinMode == 500);
							if (isEmulator_) command.pin=getNewEmulatorPin(pin_);
							else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
						}

						ioList.add(io);
						// second component: display of the refresh date
						if (io.hidePin==0) {
							// hidePin was set to 0 above, so this branch runs for every converted
							// instrument and each yields two displays. io2 starts from clone() of
							// the value display, keeping its position, size, server and pin; text
							// placement, font, date format, type, commands and action are replaced
							// below.
							ClassComponentValueDisplay io2 = (ClassComponentValueDisplay)io.clone();
							io2.textColor=cursor.getInt(cursor.getColumnIndex("refreshDateColor"));
							io2.align=cursor.getInt(cursor.getColumnIndex("refreshDateAlign"));
							io2.textX=cursor.getDouble(cursor.getColumnIndex("refreshDateXpos"));
							io2.textY=cursor.getDouble(cursor.getColumnIndex("refreshDateYpos"));
							io2.textHeight=cursor.getDouble(cursor.getColumnIndex("refreshDateFontHeight"));
							io2.fontID=cursor.getInt(cursor.getColumnIndex("refreshDateFont"));
							io2.valueDateFormat=cursor.getInt(cursor.getColumnIndex("refreshDateFormat"));
							io2.type=3;
							io2.commandsList=new ArrayList<>();   // no commands on the date display
							io2.action=0;
							ioList.add(io2);
						}

						}
				} catch (SQLException sqlException) {
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}


	/**
	 * Reads only widgetType 3300 rows and turns them into ClassComponentTextValueDisplay objects
	 * with widgetType 42000 and type 0.
	 */
	private ArrayList<ClassComponentTextValueDisplay> getAllTextValueDisplays(SQLiteDatabase database) {
		ArrayList<ClassComponentTextValueDisplay> ioList = new ArrayList<ClassComponentTextValueDisplay>();
		String selectQuery = "SELECT  * FROM valueDisplay";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int widgetType=cursor.getInt(3);
					if (widgetType==3300) {
						ClassComponentTextValueDisplay io = new ClassComponentTextValueDisplay();
						io.ID = cursor.getInt(0);
						io.panelID = (int) getPanelNewID(cursor.getInt(1));
						io.viewOrder = cursor.getInt(2);
						io.widgetType = 42000;
						io.x = cursor.getDouble(4);
						io.y = cursor.getDouble(5);
						io.sizeX = cursor.getDouble(6);
						io.sizeY = cursor.getDouble(7);
						io.serverID  =(int)getServerNewID(cursor.getInt(8));

						// Here pin mode and pin are copied from the row as stored; only the server
						// ID and the hide references are remapped.
						io.pinMode = cursor.getInt(9);
						io.pin = cursor.getInt(10);
						io.refreshTime=0;
						io.textColor = cursor.getInt(12);
						io.align = cursor.getInt(13);
						io.textX = cursor.getDouble(14);
						io.textY = cursor.getDouble(15);
						io.textHeight = cursor.getDouble(16);
						io.fontID = cursor.getInt(17);
						io.textType = cursor.getInt(18);
						io.backgroundColor = cursor.getInt(19);
						io.borderColor = cursor.getInt(20);
						io.borderSize = cursor.getDouble(21);
						io.borderCorner = cursor.getDouble(22);
						io.type = 0;

						io.hideServerID = (int) getServerNewID(cursor.getInt(29));
						io.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(30), io.hideServerID == 1);
						io.hidePin = cursor.getInt(31);
						io.hideValue = cursor.getDouble(32);
						io.action = cursor.getInt(33);

						io.userValueDialogIntro=cursor.getString(35);

						io.passwordLevel = cursor.getInt(44);

						String commandList_string=cursor.getString(51); // stored as a JSON array
						io.commandsList=ClassCommand.jsonArrayToCommandsList(commandList_string);
						for (int i=0;i<io.commandsList.size();i++) {
							ClassCommand command=io.commandsList.get(i);
							command.serverID  =(int)getServerNewID(command.serverID);
							command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
							int pin_=command.pin;
							boolean isEmulator_=  (command.serverID == 1) & (command.pinMode == 500);
							if (isEmulator_) command.pin=getNewEmulatorPin(pin_);
							else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
						}


						ioList.add(io);
					}
				} catch (SQLException sqlException) {
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}


    /**
     * Writes to textValueDisplay, which createPlaftormTables creates; returns 0 on any exception,
     * including one while building the values.
     */
    public long insertTextValueDisplay(SQLiteDatabase db, ClassComponentTextValueDisplay io) {
        long id =0;
        ContentValues values = new ContentValues();
        if(io!=null) {
            try {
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
                values.put("textColor", io.textColor);
                values.put("align", io.align);
                values.put("textX", io.textX);
                values.put("textY", io.textY);
                values.put("textHeight", io.textHeight);
                values.put("fontID", io.fontID);
                values.put("textType", io.textType);
                values.put("backgroundColor", io.backgroundColor);
                values.put("borderColor", io.borderColor);
                values.put("borderSize", io.borderSize);
                values.put("borderCorner", io.borderCorner);
                values.put("type", io.type);
                values.put("defaultText", io.defaultText);
                values.put("hideServerID", io.hideServerID);
                values.put("hidePinMode", io.hidePinMode);
                values.put("hidePin", io.hidePin);
                values.put("hideValue", io.hideValue);
                values.put("action", io.action);
                values.put("clickType", io.clickType);
                values.put("passwordLevel", io.passwordLevel);
                values.put("userValueDialogIntro", io.userValueDialogIntro);
                values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());

                id = db.insert("textValueDisplay", null, values);
            }
            catch (SQLException e) {}
            catch (Exception e) {}
        }
        return id;
    }

    /**
     * Merges the old slider and slider2 tables into one new slider table: both are read first,
     * then both dropped. convertRegulators later inserts more sliders into this table, so this has
     * to run first.
     */
    public void convertSliders(SQLiteDatabase db){
    ArrayList<ClassComponentSlider> buttonArrayList = getAllSliders(db);
        ArrayList<ClassComponentSlider> buttonArrayList2 = getAllSliders2(db);

        //delete previous table
        db.execSQL("DROP TABLE IF EXISTS slider");
        db.execSQL("DROP TABLE IF EXISTS slider2");

        //create new table
        String CREATE_TABLE = "CREATE TABLE slider (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int," +
                "x real, y real, sizeX int, sizeY int," +
                "routeWidth real, routeColorDeactive int, routeColorActive int," +
                "startValue real, endValue real, decimal int,buttonBmp blob,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0," +
                "viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int," +
                "disabledState_disabled real, disabledState_hidden real, refreshTime real, lockMove int," +
                "unitID int, functionID int," +
                "moveMode int, moveDelay real)";
        db.execSQL(CREATE_TABLE);

        // Rows from slider are inserted before rows from slider2, so they receive the lower new
        // IDs.
        for(int i=0;i<buttonArrayList.size();i++)insertSlider(db,buttonArrayList.get(i));
        for(int i=0;i<buttonArrayList2.size();i++)insertSlider(db,buttonArrayList2.get(i));
    }



    /**
     * Reads each old slider positionally; the two images are decoded in their own try blocks so a
     * bad image does not drop the slider.
     */
    private ArrayList<ClassComponentSlider> getAllSliders(SQLiteDatabase db) {
        ArrayList<ClassComponentSlider> buttonList = new ArrayList<ClassComponentSlider>();
        String selectQuery = "SELECT  * FROM " + "slider";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentSlider io = new ClassComponentSlider();
                    io.sizeX=cursor.getInt(8);
                    io.sizeY=cursor.getInt(9);
                    // adjust the height to the aspect ratio of the background image
                    try {
                        Bitmap b = PublicVoids.getImage(cursor.getBlob(21));
                        if(b!=null){
                            int tmpImageWidth=b.getWidth();
                            int tmpImageHeight=b.getHeight();
                            double ratio = (double)tmpImageHeight/(double)tmpImageWidth;
                            if(tmpImageHeight>0&tmpImageWidth>0){
                                int newIoSizeY = (int)(io.sizeX*ratio);
                                io.sizeY=newIoSizeY;
                            }
                        }
                    }
                    catch (SQLException e) {}
                    catch (Exception e) {}
                    Bitmap buttonImage = null;
                    // Column 22 holds the button picture; if it does not decode, the slider gets
                    // no button image.
                    try{buttonImage = PublicVoids.getImage(cursor.getBlob(22));}catch (SQLException e) {}catch (Exception e) {}
                            io.ID = cursor.getInt(0);

                    int oldPin = cursor.getInt(1);
                    io.serverID= (int) getServerNewID(cursor.getInt(5));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2),io.serverID==1);
                    boolean tmpEmulator=io.serverID==1;
                    boolean tmpEmulatorPin=io.pinMode==500;
                    if(tmpEmulator&tmpEmulatorPin)io.pin=getNewEmulatorPin(oldPin);
                    else io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));

                    io.type = cursor.getInt(3);
                    io.panelID = (int) getPanelNewID(cursor.getInt(4));
                    io.x = cursor.getDouble(6);
                    io.y = cursor.getDouble(7);
                    io.buttonBmp = buttonImage;
                    io.routeWidth = cursor.getDouble(13);
                    io.routeColorDeactive = cursor.getInt(14);
                    io.routeColorActive = cursor.getInt(15);
                    io.startValue = cursor.getDouble(17);
                    io.endValue = cursor.getDouble(18);
                    io.decimal = cursor.getInt(20);
                    io.description =  cursor.getString(26);
                    io.disableServerID= (int) getServerNewID(cursor.getInt(cursor.getColumnIndex("disabledServerID")));
                    // oldPin is reused to hold the disabled pin mode from column 27, converted
                    // according to whether the remapped disable server is 1.
                    oldPin=cursor.getInt(27);
                    boolean tmpEmulatorDisabled = io.disableServerID== 1;
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldPin,tmpEmulatorDisabled);
                    io.disabledPin = cursor.getInt(28);
                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    // Disabled and hidden states are fixed at 1 and 2 for each slider read here.
                    io.disabledState_disabled=1;
                    io.disabledState_hidden=2;

                    buttonList.add(io);
                }
                catch (SQLException e) {}
                catch (Exception e) {}
            } while (cursor.moveToNext());
        }
        cursor.close();
        return buttonList;
    }

    /**
     * slider2 has its own column order: size at 8 and 9, route settings at 10 to 15, button image
     * at 16, disabled settings at 18 to 21 and moveMode at 30.
     */
    private ArrayList<ClassComponentSlider> getAllSliders2(SQLiteDatabase db) {
        ArrayList<ClassComponentSlider> buttonList = new ArrayList<ClassComponentSlider>();
        String selectQuery = "SELECT  * FROM " + "slider2";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentSlider io = new ClassComponentSlider();
                    io.ID = cursor.getInt(0);
                    int oldPin = cursor.getInt(1);
                    io.serverID= (int) getServerNewID(cursor.getInt(5));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2),io.serverID==1);
                    boolean tmpEmulator=io.serverID==1;
                    boolean tmpEmulatorPin=io.pinMode==500;
                    if(tmpEmulator&tmpEmulatorPin)io.pin=getNewEmulatorPin(oldPin);
                    else io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));


                    io.type = cursor.getInt(3);
                    io.panelID = (int) getPanelNewID(cursor.getInt(4));
                    io.x = cursor.getDouble(6);
                    io.y = cursor.getDouble(7);
                    io.sizeX = cursor.getInt(8);
                    io.sizeY = cursor.getInt(9);
                    io.routeWidth = cursor.getDouble(10);
                    io.routeColorDeactive = cursor.getInt(11);
                    io.routeColorActive = cursor.getInt(12);
                    io.startValue = cursor.getDouble(13);
                    io.endValue = cursor.getDouble(14);
                    io.decimal = cursor.getInt(15);
                    Bitmap buttonImage = null;
                    try{buttonImage = PublicVoids.getImage(cursor.getBlob(16));}catch (SQLException e) {}catch (Exception e) {}
                    io.buttonBmp = buttonImage;
                    io.description =  cursor.getString(17);
                    io.disableServerID= (int) getServerNewID(cursor.getInt(21));

                    oldPin=cursor.getInt(18);
                    boolean tmpEmulatorDisabled = io.disableServerID== 1;
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldPin,tmpEmulatorDisabled);

                    io.disabledPin = cursor.getInt(19);
                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    io.disabledState_disabled=1;
                    io.disabledState_hidden=2;

                    // Column 20 replaces the named viewOrder read a few lines above.
                    io.viewOrder = cursor.getInt(20);
                    io.disabledState_disabled=1;
                    io.disabledState_hidden=2;
                    io.moveMode = cursor.getInt(30);
                    buttonList.add(io);
                }
                catch (SQLException e) {}
                catch (Exception e) {}
            } while (cursor.moveToNext());
        }
        cursor.close();
        return buttonList;
    }

    /**
     * Writes a slider into the new slider table, re-encoding buttonBmp. convertSliders uses it,
     * and so does convertRegulators for old regulators of type 0 and 1.
     */
    public long insertSlider(SQLiteDatabase db, ClassComponentSlider io) {
        long id =0;
        ContentValues values = new ContentValues();
        if(io!=null) {
            try {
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
                values.put("buttonBmp", PublicVoids.getBitmapAsByteArray(io.buttonBmp, ClassDatabase.megabyte));
                values.put("description",  io.description);
                values.put("disabledPinMode",  io.disabledPinMode);
                values.put("disabledPin",  io.disabledPin);
                values.put("viewOrder", io.viewOrder);
                values.put("disableServerID", io.disableServerID);
                values.put("registerFormat", io.registerFormat);
                values.put("registerFormatDisabled", io.registerFormatDisabled);
                values.put("disabledState_disabled",  io.disabledState_disabled);
                values.put("disabledState_hidden",  io.disabledState_hidden);
                values.put("refreshTime",  io.refreshTime);
                values.put("unitID",  io.unitID);
                values.put("functionID",  io.functionID);
                values.put("moveMode",  io.moveMode);
                values.put("moveDelay",  io.moveDelay);

                id = db.insert("slider", null, values);
            }
            catch (SQLException e) {}
            catch (Exception e) {}
        }
        return id;
    }

    /**
     * Collects three sources before dropping anything: old regulators of type below 2 become
     * sliders, type 2 becomes basic custom regulators, and rows already in customRegulator are
     * read again. Both old tables are then dropped, customRegulator is recreated, and the sliders
     * go into the slider table.
     */
    public void convertRegulators(Context context,SQLiteDatabase db){
        ArrayList<ClassComponentSlider> buttonArrayList = getAllRegulatorSliders(context,db);
        ArrayList<ClassComponentCustomRegulator> buttonArrayList2 = getAllRegulators(db);
        ArrayList<ClassComponentCustomRegulator> buttonArrayList3 = getAllCustomRegulator(db);

        //delete previous table
        db.execSQL("DROP TABLE IF EXISTS analog_Output_400_component");
        db.execSQL("DROP TABLE IF EXISTS customRegulator");

        //create new table
        String CREATE_TABLE = "CREATE TABLE customRegulator (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int," +
                "x real, y real, sizeX int, sizeY int," +
                "lineRadius real, steps int, routeColorDeactive int, routeColorActive int," +
                " lineWidth real, buttonDimension real," +
                "centerX real, centerY real," +
                "startValue real, endValue real, symbol text," +
                " decimal int,backgroundBmp blob,buttonBmp blob,smsCommand TEXT, referenceState int, referenceText TEXT, description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0," +
                "startAngle real, instumentAngle real," +
                "viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int," +
                "disabledState_disabled real, disabledState_hidden real," +
                "basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int," +
                "lockMove int,unitID int, functionID int," +
                "moveMode int, moveDelay real,continuousRotation int)";
        db.execSQL(CREATE_TABLE);

        // insertSlider targets the slider table, so if convertSliders has not created it these
        // inserts fail and return -1 or 0.
        for (int i=0;i<buttonArrayList.size();i++)insertSlider(db,buttonArrayList.get(i));
        for (int i=0;i<buttonArrayList2.size();i++)insertRequlator(db,buttonArrayList2.get(i));
        for (int i=0;i<buttonArrayList3.size();i++)insertRequlator(db,buttonArrayList3.get(i));
    }

    private ArrayList<ClassComponentSlider> getAllRegulatorSliders(Context context,SQLiteDatabase db) {
        ArrayList<ClassComponentSlider> buttonList = new ArrayList<ClassComponentSlider>();
        String selectQuery = "SELECT  * FROM " + "analog_Output_400_component";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int oldType = cursor.getInt(4);
                    // Types 0 and 1, and any negative type, become sliders here; type 2 is handled
                    // by getAllRegulators, and higher types by neither.
                    if(oldType<2) {
                        ClassComponentSlider io = new ClassComponentSlider();
                        io.ID = cursor.getInt(0);
                        int oldPin = cursor.getInt(1);
                        io.type = oldType;
                        io.x = cursor.getDouble(6);
                        io.y = cursor.getDouble(7);
                        io.sizeX = cursor.getInt(8);
                        io.sizeY = cursor.getInt(9);
                        io.startValue = cursor.getDouble(10);
                        io.endValue = cursor.getDouble(11);
                        io.decimal = cursor.getInt(13);
                        // routeWidth 0.1 and the gray colors are fixed defaults; the old color
                        // index only changes the button picture and, for 2 to 4, the active route
                        // color.
                        io.routeWidth = 0.1;
                        io.routeColorDeactive = Color.DKGRAY;
                        final int tmpColor = cursor.getInt(14);
                        io.routeColorActive = Color.LTGRAY;
                        Bitmap buttonBitmap = null;
                        // Color index 0 to 4 picks a bundled button drawable; 2, 3 and 4 also set
                        // the active color to blue, green or red, and any other index uses
                        // slider_button4 with light gray.
                        switch (tmpColor) {
                            case 0:
                                buttonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_button5);
                                break;
                            case 1:
                                buttonBitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.slider_button1);
                                break;
                            case 2:
                                buttonBitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.slider_button4);
                                io.routeColorActive = Color.BLUE;
                                break;
                            case 3:
                                buttonBitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.slider_button2);
                                io.routeColorActive = Color.GREEN;
                                break;
                            case 4:
                                buttonBitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.slider_button3);
                                io.routeColorActive = Color.RED;
                                break;
                            default:
                                buttonBitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.slider_button4);
                                break;
                        }
                        io.buttonBmp = buttonBitmap;

                        // The old regulator stored one length in sizeX. For type 0 it becomes the
                        // height and the width is a fifth of it: 200 gives a 40 by 200 slider.
                        // Other types keep the width and get a fifth as height: 200 by 40.
                        if (io.type == 0) {
                            //vertical: the old width becomes the height
                            io.sizeY = io.sizeX;
                            io.sizeX = io.sizeY / 5;
                        } else {
                            io.sizeY = io.sizeX / 5;
                        }


                        io.panelID = (int) getPanelNewID(cursor.getInt(22));
                        io.serverID = (int) getServerNewID(cursor.getInt(27));

                        io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(26),io.serverID==1);
                        boolean tmpEmulator=io.serverID==1;
                        boolean tmpEmulatorPin=io.pinMode==500;
                        if(tmpEmulator&tmpEmulatorPin)io.pin=getNewEmulatorPin(oldPin);
                        else io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));

                        io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                        buttonList.add(io);
                    }
                }
                catch (SQLException e) {}
                catch (Exception e) {}
            } while (cursor.moveToNext());
        }
        cursor.close();
        return buttonList;
    }

    private ArrayList<ClassComponentCustomRegulator> getAllRegulators(SQLiteDatabase db) {
        ArrayList<ClassComponentCustomRegulator> buttonList = new ArrayList<ClassComponentCustomRegulator>();
        String selectQuery = "SELECT  * FROM " + "analog_Output_400_component";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int oldType = cursor.getInt(4);
                    if(oldType==2) {
                        ClassComponentCustomRegulator io = new ClassComponentCustomRegulator();
                        io.ID = cursor.getInt(0);
                        int oldPin = cursor.getInt(1);
                        io.type = oldType;
                        io.x = cursor.getDouble(6);
                        io.y = cursor.getDouble(7);
                        io.sizeX = cursor.getInt(8);
                        // The regulator is square: sizeY copies sizeX and the stored sizeY is
                        // ignored.
                        io.sizeY = io.sizeX;
                        Log.e("devlog","============io.sizeX="+io.sizeX);
                        io.startValue = cursor.getDouble(10);
                        io.endValue = cursor.getDouble(11);
                        io.decimal = cursor.getInt(13);
                        io.routeColorDeactive = Color.DKGRAY;
                        final int tmpColor = cursor.getInt(14);
                        io.imagesDeedleDefaultID=0;
                        io.imagesDefaultID=0;
                        // Only color index 2 sets the needle default to 1; every other index keeps
                        // 0 for both image defaults.
                        if(tmpColor==2)io.imagesDeedleDefaultID=1;


                        io.routeColorActive = Color.BLUE;
                        io.buttonBmp = null;
                        io.backgroundBmp=null;

                        // basicMode 1 separates these from the regulators read again by
                        // getAllCustomRegulator, which get 0; both bitmaps are null.
                        io.basicMode=1;

                        io.panelID = (int) getPanelNewID(cursor.getInt(22));
                        io.serverID = (int) getServerNewID(cursor.getInt(27));
                        io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(26),io.serverID==1);
                        boolean tmpEmulator=io.serverID==1;
                        boolean tmpEmulatorPin=io.pinMode==500;
                        if(tmpEmulator&tmpEmulatorPin)io.pin=getNewEmulatorPin(oldPin);
                        else io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));



                        io.symbol="";
                        io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));

                        // Fixed geometry shared by each regulator converted here: start angle -120
                        // with a span of 240, center 0.5 by 0.5, line radius 0.52, line width
                        // 0.016 and button size 0.74.
                        io.buttonDimension = 0.74;
                        io.centerX = 0.5;
                        io.centerY = 0.5;
                        io.lineWidth = 0.016;
                        io.lineRadius = 0.52;
                        io.startAngle = -120;
                        io.instumentAngle = 240;

                        buttonList.add(io);
                    }
                }
                catch (SQLException e) {}
                catch (Exception e) {}
            } while (cursor.moveToNext());
        }
        cursor.close();
        return buttonList;
    }





    /**
     * Reads only types 301 and 303 from analog_Input_300_component, mapping 301 to 4000 and 303 to
     * 6000, and copies the long positional column list into ClassComponentAnalogInput.
     */
    private ArrayList<ClassComponentAnalogInput> getAllAnalogInstruments(Context context,SQLiteDatabase db) {
        ArrayList<ClassComponentAnalogInput> itemList = new ArrayList<ClassComponentAnalogInput>();

        String selectQuery = "SELECT  * FROM analog_Input_300_component";
        Cursor mCursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (mCursor.moveToFirst()) {
            do {
                try {
                    int type =mCursor.getInt(4);
                    if(type==301||type==303){

                        ClassComponentAnalogInput item = new ClassComponentAnalogInput();
                        item.ID =mCursor.getInt(0);
                        int pin=mCursor.getInt(1);
                        item.virtualMemory=mCursor.getInt(2);
                        item.name=mCursor.getString(3);
                        if(type==301)item.type=4000;
                        else item.type=6000;
                        item.tempValue=mCursor.getDouble(5);
                        item.x=mCursor.getDouble(6);
                        item.y=mCursor.getDouble(7);
                        item.sizeX=mCursor.getInt(8);
                        item.sizeY=mCursor.getInt(9);
                        item.startValue=mCursor.getDouble(10);
                        item.endValue=mCursor.getDouble(11);
                        item.symbol=mCursor.getString(12);
                        item.decimal=mCursor.getInt(13);
                        item.color=mCursor.getInt(14);
                        item.border=mCursor.getInt(15);
                        item.minDiv=mCursor.getDouble(16);
                        item.maxDiv=mCursor.getDouble(17);
                        item.textDiv=mCursor.getDouble(18);
                        item.middleDiv=mCursor.getDouble(19);
                        item.scaleDecimal=mCursor.getInt(20);
                        item.panelID=(int)getPanelNewID(mCursor.getInt(22));
                        item.showMinMax=mCursor.getInt(29);
                        item.readTime=mCursor.getInt(30);
                        item.serverID=(int)getServerNewID(mCursor.getInt(32));
                        item.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(mCursor.getInt(31),(item.serverID==1)); // convert ver 5 board pinMode to ver6 pinMode
                        if((item.serverID==1)&(item.pinMode==500))item.pin=getNewEmulatorPin(pin);// emulator new pin numbers
                        else  item.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,item.pinMode,getBoardIdByServerID(item.serverID));
                        item.align=mCursor.getInt(33);
                        item.description=mCursor.getString(44);
                        item.convert=mCursor.getInt(45);
                        item.backgroundImage=null;
                        // Background and needle images are decoded separately, so a bad blob
                        // leaves that image null without dropping the instrument.
                        try{ item.backgroundImage=PublicVoids.getImage(mCursor.getBlob(46));  }   catch( SQLException e) { } catch( Exception e) {}
                        item. needleImage =null;
                        try{ item. needleImage =PublicVoids.getImage(mCursor.getBlob(47));  }   catch( SQLException e) { } catch( Exception e) {}
                        item.centerX=mCursor.getDouble(48);
                        item.centerY=mCursor.getDouble(49);
                        item.needleID=mCursor.getInt(50);
                        item.needleSize=mCursor.getDouble(51);
                        item.hideText=mCursor.getInt(52);
                        item.hideNeedle=mCursor.getInt(53);
                        item.angle=mCursor.getInt(54);
                        item.angleStart=mCursor.getInt(55);
                        item.smalllineColor=mCursor.getInt(56);
                        item.middlelineColor=mCursor.getInt(57);
                        item.biglineColor=mCursor.getInt(58);
                        item.textScaleColor=mCursor.getInt(59);
                        item.scaleRadius=mCursor.getDouble(60);
                        item.area0Color=mCursor.getInt(61);
                        item.area1Color=mCursor.getInt(62);
                        item.area2Color=mCursor.getInt(63);
                        item.area3Color=mCursor.getInt(64);
                        item.area1Start=mCursor.getDouble(65);
                        item.area1End=mCursor.getDouble(66);
                        item.area2Start=mCursor.getDouble(67);
                        item.area2End=mCursor.getDouble(68);
                        item.area3Start=mCursor.getDouble(69);
                        item.area3End=mCursor.getDouble(70);
                        item.areaRadius=mCursor.getDouble(71);
                        item.areaWidth=mCursor.getDouble(72);
                        item.areaPointerColor =mCursor.getInt(73);
                        item.areaPointerRadius =mCursor.getDouble(74);
                        item.areaPointerWidth =mCursor.getDouble(75);
                        item.pointerAreaTransparency =mCursor.getInt(76);
                        item.fontType =mCursor.getInt(77);
                        item.textX =mCursor.getDouble(78);
                        item.textY =mCursor.getDouble(79);
                        item.scaleTextRadius =mCursor.getDouble(80);
                        item.fontHeightRadius =mCursor.getDouble(81);
                        // Commands are remapped like the instrument pin: new server, pin mode for
                        // it, then the emulator table or getGpiofromAnalogPinVer5.
                        item.commandsList=ClassCommand.jsonArrayToCommandsList(mCursor.getString(82));
                        for(int i=0;i<item.commandsList.size();i++){
                            ClassCommand current=item.commandsList.get(i);
                            current.serverID=(int)getServerNewID(current.serverID);
                            current.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(current.pinMode,(current.serverID==1)); // convert ver 5 board pinMode to ver6 pinMode
                            int commandPin=current.pin;
                            if((current.serverID==1)&(current.pinMode==500))current.pin=getNewEmulatorPin(commandPin);// emulator new pin numbers
                            else  current.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(commandPin,current.pinMode,getBoardIdByServerID(current.serverID));
                        }

                        item.refreshDateState = mCursor.getInt(85);
                        item.refreshDateColor = mCursor.getInt(86);
                        item.refreshDateAlign = mCursor.getInt(87);
                        // getFloat is used for the refresh date position and font height, so those
                        // values are read at float precision.
                        item.refreshDateXpos = mCursor.getFloat(88);
                        item.refreshDateYpos = mCursor.getFloat(89);
                        item.refreshDateFontHeight = mCursor.getFloat(90);
                        item.refreshDateFont = mCursor.getInt(91);
                        item.refreshDateFormat = mCursor.getInt(92);

                        item.viewOrder=mCursor.getInt(mCursor.getColumnIndex("viewOrder"));

                        item.imagesID=0;
                        item.imagesNeedleID=0;
                        // The border index doubles as default background and needle image;
                        // imagesID and imagesNeedleID are set to 0 here and replaced in
                        // insertAnalogInstrument once the bitmaps are stored.
                        item.imagesDefaultID=item.border; // default
                        item.imagesDeedleDefaultID=item.border; // default needle

                        item.valueType = mCursor.getInt(mCursor.getColumnIndex("valueType"));
                        item.dateValueFormatID = mCursor.getInt(mCursor.getColumnIndex("dateValueFormatID"));
                        item.dateValueInput = mCursor.getInt(mCursor.getColumnIndex("dateValueInput"));
                        item.dataValueCustomFormat = mCursor.getString(mCursor.getColumnIndex("dataValueCustomFormat"));


                        itemList.add(item);
                    }

                }
                catch( SQLException e) {  }
                catch( Exception exception) {  }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return itemList;
    }

    /**
     * Stores the background and button bitmaps in imageWidgetImage first and writes their row IDs
     * into imagesID and imagesNeedleID, then inserts the regulator. Basic regulators with null
     * bitmaps still go through insertImageWidgetImage, and any error gives 0.
     */
    public long insertRequlator(SQLiteDatabase db,ClassComponentCustomRegulator item) {
        long rValue=0;
        ContentValues values = new ContentValues();
        if(item!=null)try{
            item.imagesID=(int)insertImageWidgetImage(item.backgroundBmp,db);
            item.imagesNeedleID= (int)insertImageWidgetImage(item.buttonBmp,db);
            // Inserting Row
            values.put("pin" , item.pin);
            values.put("pinMode" ,item.pinMode);
            values.put("type" , item.type);
            values.put("panelID" ,item.panelID);
            values.put("serverID" ,item.serverID);
            values.put("x" ,item.x);
            values.put("y" ,item.y);
            values.put("sizeX" ,item.sizeX);
            values.put("sizeY" ,item.sizeY);
            values.put("lineRadius" ,item.lineRadius);
            values.put("steps" ,item.steps);
            values.put("routeColorDeactive" ,item.routeColorDeactive);
            values.put("routeColorActive" ,item.routeColorActive);
            values.put("lineWidth" ,item.lineWidth);
            values.put("buttonDimension" ,item.buttonDimension);
            values.put("centerX" ,item.centerX);
            values.put("centerY" ,item.centerY);
            values.put("startValue" ,item.startValue);
            values.put("endValue" ,item.endValue);
            values.put("symbol" ,item.symbol);
            values.put("decimal" ,item.decimal);
            values.put("smsCommand" ,item.smsCommand);
            values.put("referenceState" ,item.referenceState);
            values.put("referenceText" ,item.referenceText);
            values.put("description" ,item.description);
            values.put("disabledPinMode" ,item.disabledPinMode);
            values.put("disabledPin" ,item.disabledPin);
            values.put("startAngle" ,item.startAngle);
            values.put("instumentAngle" ,item.instumentAngle);
            values.put("viewOrder" ,item.viewOrder);
            values.put("disableServerID",item.disableServerID);
            values.put("registerFormat" ,item.registerFormat);
            values.put("registerFormatDisabled" ,item.registerFormatDisabled);
            values.put("disabledState_disabled" ,item.disabledState_disabled);
            values.put("disabledState_hidden" ,item.disabledState_hidden);
            values.put("basicMode" ,item.basicMode);
            values.put("refreshTime",item.refreshTime);
            values.put("imagesID",item.imagesID);
            values.put("imagesNeedleID",item.imagesNeedleID);
            values.put("imagesDefaultID",item.imagesDefaultID);
            values.put("imagesDeedleDefaultID",item.imagesDeedleDefaultID);
            values.put("unitID",item.unitID);
            values.put("functionID",item.functionID);
            values.put("moveMode",item.moveMode);
            values.put("moveDelay",item.moveDelay);
            values.put("continuousRotation",item.continuousRotation);
            rValue= db.insert("customRegulator", null, values);
        } catch( SQLException e) { } catch( Exception exception) {  }
        return rValue;
    }
    /**
     * Reads existing customRegulator rows again, remapping their references and marking both
     * images as custom through ClassSelectorImageWithLoadder.CUSTOM_IMAGE.
     */
    public ArrayList<ClassComponentCustomRegulator> getAllCustomRegulator(SQLiteDatabase db) {
        ArrayList<ClassComponentCustomRegulator> itemList = new ArrayList<ClassComponentCustomRegulator>();
        String selectQuery = "SELECT  * FROM customRegulator";
        Cursor mCursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (mCursor.moveToFirst()) {
            do {
                // The bitmaps are decoded before the row's try, so a decode failure only leaves
                // that image null and the regulator is still converted.
                Bitmap backgroundBmp=null;
                try{ backgroundBmp= PublicVoids.getImage(mCursor.getBlob(22)); }   catch( SQLException e) { } catch( Exception e) {}
                Bitmap buttonBmp=null;
                try{ buttonBmp= PublicVoids.getImage(mCursor.getBlob(23)); }   catch( SQLException e) { } catch( Exception e) {}
                try {
                    ClassComponentCustomRegulator item = new ClassComponentCustomRegulator();
                    item.ID =mCursor.getInt(0);
                    int pin=mCursor.getInt(1);
                    item.serverID=(int)getServerNewID(mCursor.getInt(5));
                    item.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(mCursor.getInt(2),(item.serverID==1)); // convert ver 5 board pinMode to ver6 pinMode
                    if((item.serverID==1)&(item.pinMode==500))item.pin=getNewEmulatorPin(pin);// emulator new pin numbers
                    else  item.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,item.pinMode,getBoardIdByServerID(item.serverID));
                    item.type=mCursor.getInt(3);
                    item.panelID=(int)getPanelNewID(mCursor.getInt(4));
                    Log.e("tomas","!!!!!!!!!!!!!!!!!!!!!! type ="+item.type);
                    item.x=mCursor.getDouble(6);
                    item.y=mCursor.getDouble(7);
                    item.sizeX=mCursor.getInt(8);
                    item.sizeY=mCursor.getInt(9);
                    item.lineRadius=mCursor.getDouble(10);
                    item.steps=mCursor.getInt(11);
                    item.routeColorDeactive=mCursor.getInt(12);
                    item.routeColorActive=mCursor.getInt(13);
                    item.lineWidth=mCursor.getDouble(14);
                    item.buttonDimension=mCursor.getDouble(15);
                    item.centerX=mCursor.getDouble(16);
                    item.centerY=mCursor.getDouble(17);
                    item.startValue=mCursor.getDouble(18);
                    item.endValue=mCursor.getDouble(19);
                    item.symbol=mCursor.getString(20);
                    item.decimal=mCursor.getInt(21);
                    item.backgroundBmp = backgroundBmp;
                    item.buttonBmp = buttonBmp;
                    item.imagesDeedleDefaultID=ClassSelectorImageWithLoadder.CUSTOM_IMAGE; // custom button image
                    item.imagesDefaultID=ClassSelectorImageWithLoadder.CUSTOM_IMAGE; // custom background image
                    item.smsCommand=mCursor.getString(24);
                    item.referenceState=mCursor.getInt(25);
                    item.referenceText=mCursor.getString(26);
                    item.description=mCursor.getString(27);
                    item.disableServerID=(int)getServerNewID(mCursor.getInt(mCursor.getColumnIndex("disabledServerID")));
                    item.disabledPinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(mCursor.getInt(28),(item.disableServerID==1)); // convert ver 5 board pinMode to ver6 pinMode
                    item.disabledPin=mCursor.getInt(29); // just copy - no need to change

                    item.startAngle=mCursor.getDouble(30);
                    item.instumentAngle=mCursor.getDouble(31);
                    item.viewOrder=mCursor.getInt(mCursor.getColumnIndex("viewOrder"));
                    // basicMode 0 separates these from the regulators converted from the old
                    // table, which get 1.
                    item.basicMode=0;
                    itemList.add(item);
                } catch( SQLException e) { } catch( Exception exception) { }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return itemList;
    }

    /**
     * Keeps only the 301 and 303 instruments: they are read, the table is dropped and recreated
     * with image ID columns, then reinserted. Types 300 and 302 survive only if
     * convertAnalogInstrumentsToValueDisplays ran earlier.
     */
    public void convertAnalogInstruments(Context context,SQLiteDatabase db){
        ArrayList<ClassComponentAnalogInput> analogInstrumentsList=getAllAnalogInstruments(context,db); // old instruments from old table
        // The CREATE statement is built first but executed after the DROP below; reading has
        // already finished by then.
        String CREATE_TABLE = "CREATE TABLE analog_Input_300_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, symbol text, decimal int,colorSet int, border int, scaleStep real, scaleSeparator real, scaleText real, scaleMiddle real,scaleDecimal int, panelID int,showMinMax int, readTime int, pinMode int, serverID int, align int,description TEXT,convert int, backgroundImage blob, needleImage blob, centerX real, centerY real, needleID int, needleSize real,hideText int, hideNeedle int, angle int, angleStart int,smalllineColor int, middlelineColor int, biglineColor int, textScaleColor int, scaleRadius real,area0Color int, area1Color int, area2Color int, area3Color int, area1Start real, area1End real, area2Start real, area2End real, area3Start real, area3End real,areaRadius real, areaWidth real,areaPointerColor int, areaPointerRadius real, areaPointerWidth real, pointerAreaTransparency int,fontType int, textX real, textY real,scaleTextRadius real,fontHeightRadius real, commandsList TEXT,refreshDateState int, refreshDateColor int, refreshDateAlign int, refreshDateXpos real, refreshDateYpos real, refreshDateFontHeight real, refreshDateFont int, refreshDateFormat int,viewOrder int,registerFormat int, refreshTime real,imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int, lockMove int,valueType int, dateValueFormatID int, dateValueInput int , dataValueCustomFormat TEXT,unitID int, functionID int,defaultText TEXT, valueDateFormat int,multiplier real)";
        db.execSQL("DROP TABLE IF EXISTS analog_Input_300_component");
        db.execSQL(CREATE_TABLE);
        for(int i=0;i<analogInstrumentsList.size();i++){
            insertAnalogInstrument(db,analogInstrumentsList.get(i));
        }

    }

    public long insertAnalogInstrument(SQLiteDatabase database, ClassComponentAnalogInput io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) try {
            // Images are stored first so their new row IDs can go into the same insert; a failure
            // anywhere in the block gives 0.
            io.imagesID=(int)insertImageWidgetImage(io.backgroundImage,database);
            io.imagesNeedleID=(int)insertImageWidgetImage(io.needleImage,database);
            values.put("pin", io.pin);
            values.put("virtualMemory", io.virtualMemory);
            values.put("name", io.name);
            values.put("type", io.type);
            values.put("tempValue", io.tempValue);
            values.put("x", io.x);
            values.put("y", io.y);
            values.put("sizeX", io.sizeX);
            values.put("sizeY", io.sizeY);
            values.put("startValue", io.startValue);
            values.put("endValue", io.endValue);
            values.put("symbol", io.symbol);
            values.put("decimal", io.decimal);
            // The color field is stored in the colorSet column of the new table.
            values.put("colorSet", io.color);
            values.put("border", io.border);

            // Old division fields land in renamed columns: minDiv in scaleStep, maxDiv in
            // scaleSeparator, textDiv in scaleText and middleDiv in scaleMiddle.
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
            values.put("refreshDateState",io.refreshDateState);
            values.put("refreshDateColor",io.refreshDateColor);
            values.put("refreshDateAlign",io.refreshDateAlign);
            values.put("refreshDateXpos",io.refreshDateXpos);
            values.put("refreshDateYpos",io.refreshDateYpos);
            values.put("refreshDateFontHeight",io.refreshDateFontHeight);
            values.put("refreshDateFont",io.refreshDateFont);
            values.put("refreshDateFormat",io.refreshDateFormat);
            values.put("viewOrder",io.viewOrder);
            values.put("registerFormat",io.registerFormat);
            values.put("refreshTime",io.refreshTime);
            values.put("imagesID",io.imagesID);
            values.put("imagesNeedleID",io.imagesNeedleID);
            values.put("imagesDefaultID",io.imagesDefaultID);
            values.put("imagesDeedleDefaultID",io.imagesDeedleDefaultID);
            values.put("valueType",io.valueType);
            values.put("dateValueFormatID",io.dateValueFormatID);
            values.put("dateValueInput",io.dateValueInput);
            values.put("dataValueCustomFormat",io.dataValueCustomFormat);
            values.put("unitID", io.unitID);
            values.put("functionID", io.functionID);
            values.put("defaultText", io.defaultText);
            values.put("valueDateFormat", io.valueDateFormat);
            values.put("multiplier", io.multiplier);

            rValue = database.insert("analog_Input_300_component", null, values);
        } catch (SQLException ex) {
        } catch (Exception e) {
        }

        return rValue;
    }

    /**
     * Rebuilds the text table: texts are read with enlarged font sizes and remapped panels, then
     * reinserted after the drop.
     */
    public void convertTexts(Context context, SQLiteDatabase database) {
        ArrayList<ClassComponentText>  textList = getAllTexts(context, database);
        String CREATE_BOARDS_TABLE = "DROP TABLE IF EXISTS text";
        database.execSQL(CREATE_BOARDS_TABLE);
        CREATE_BOARDS_TABLE = "CREATE TABLE text (ID INTEGER PRIMARY KEY,textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int,changeTextUserAllow int,viewOrder int, fontID int, lockMove int)";
        database.execSQL(CREATE_BOARDS_TABLE);
        for (int i = 0; i < textList.size(); i++) {
            insertText(database,textList.get(i));
        }
    }

    private ArrayList<ClassComponentText> getAllTexts(Context context, SQLiteDatabase database) {
        ArrayList<ClassComponentText> ioList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM text";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentText aIO = new ClassComponentText(
                            cursor.getInt(0),//int ID,
                            cursor.getString(1),//String textValue,
                            cursor.getDouble(2),//double x,
                            cursor.getDouble(3),//double y,
                            cursor.getInt(4),//int fontSize,
                            cursor.getInt(5),//int fontType,
                            cursor.getInt(6),//int fontColor,
                            (int) getPanelNewID(cursor.getInt(7)),//int panelID,
                            cursor.getInt(8),//int changeTextUserAllow,
                            cursor.getInt(cursor.getColumnIndex("viewOrder")),// int viewOrder,
                            cursor.getInt(cursor.getColumnIndex("fontID"))// int fontID
                            );
                    // Font sizes grow by a quarter and are truncated: 16 becomes 20 and 13 becomes
                    // 16.
                    aIO.fontSize=(int)((double)aIO.fontSize*1.25);

                    ioList.add(aIO);
                } catch (SQLException ex) {
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ioList;
    }

    /**
     * Writes a text widget by name; lockMove is not set, and any error gives 0.
     */
    public long insertText(SQLiteDatabase database, ClassComponentText io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) try {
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

            rValue = database.insert("text", null, values);
        } catch (SQLException ex) {} catch (Exception e) {}
        return rValue;
    }

    /**
     * Each old chart row yields two widgets: a multiple chart and a value recorder next to it.
     * Both lists are read before the chart table is dropped; the valueRecorder table is created
     * here, existing multipleChart rows are remapped, and the new charts are inserted afterwards.
     */
    public void convertCharts(Context context,SQLiteDatabase database){
        ArrayList<ClassComponentMultipleCharts> chartList = getAllCharts(context,database);
        ArrayList<ClassComponentValueRecorder> arrayList = getAllValueRecorders(context,database);
        String CREATE_CHARTS_TABLE = "DROP TABLE IF EXISTS chart";
        database.execSQL(CREATE_CHARTS_TABLE);
        CREATE_CHARTS_TABLE = "CREATE TABLE valueRecorder ( ID INTEGER PRIMARY KEY, " +
                " panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int," +
                "description TEXT, inputType int,"+
                "serverID int, pinMode int, pin int, registerFormat int,"+
                "disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledValue REAL,"+
                "filename TEXT, allowUser int, storeIfChanged int , limitUp REAL, limitDown REAL, decimal int, acceptableDifference REAL," +
                "storeInterval REAL, allowSettings int, alwaysHide int, lockMove int," +
                "imagesID int, imagesDefaultID int, recState int," +
                "buttonDisabledServerID int, buttonDisabledPinMode int, buttonDisabledPin int, buttonDisabledRegisterFormat int, buttonDisabledValue REAL,"+
                "unitID int, functionID int," +
                "multiplier real,deleteValuesCount REAL, deleteValuesType int)";
        database.execSQL(CREATE_CHARTS_TABLE);
        // The remapping runs before the inserts, so only rows that were already in multipleChart
        // get their panel and server IDs translated; the charts inserted next already hold new IDs
        // and would otherwise be translated a second time.
        convertThingspeakCharts(database);
        for (int i=0;i<chartList.size();i++){
            insertMultipleChart(database,chartList.get(i));
        }
        for (ClassComponentValueRecorder vr : arrayList){
            insertValueRecorder(database, vr);
            // Each recorder's data file is copied from the old charts folder to
            // ActivityMain.charts_folder under the same name; a failed copy is ignored and the
            // recorder row stays.
            String sFolder = Environment.getExternalStorageDirectory() + "/virtuino/charts/" + vr.filename ;
            String dFolder = Environment.getExternalStorageDirectory() + ActivityMain.charts_folder + vr.filename ;
            try {
                PublicVoids.copyFile(new File(sFolder), new File(dFolder));
            } catch (IOException e) {

            }
        }
    }



    /**
     * Builds one ClassComponentMultipleCharts per old chart row, putting the pin, value range and
     * colors into its first chart item.
     */
    private ArrayList<ClassComponentMultipleCharts> getAllCharts(Context context,SQLiteDatabase database) {
        ArrayList<ClassComponentMultipleCharts> ioList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM chart";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentMultipleCharts io=new ClassComponentMultipleCharts();

                    // ID -1 is a placeholder; insertMultipleChart does not write the ID, so the
                    // database assigns the row ID.
                    io.ID = -1;
                    io.panelID = (int) getPanelNewID(cursor.getInt(21));
                    io.viewOrder=cursor.getInt(33);
                    // Old chart types collapse in pairs: 0 and 1 become 0, 2 and 3 become 1, 4 and
                    // 5 become 2, 6 and 7 become 3, 8 becomes 4, and anything else 1.
                    switch (cursor.getInt(32)){
                        case 0:
                        case 1: io.type=0;
                            break;
                        case 2:
                        case 3: io.type=1;
                            break;
                        case 4:
                        case 5: io.type=2;
                            break;
                        case 6:
                        case 7: io.type=3;
                            break;
                        case 8: io.type=4;
                            break;
                        default:io.type=1;
                    }


                    io.x = cursor.getDouble(6);
                    io.y = cursor.getDouble(7);
                    io.sizeX = cursor.getInt(8);
                    io.sizeY = cursor.getInt(9);
                    io.heightStatus=cursor.getInt(29);
                    io.timeWidth=cursor.getLong(30);
                    io.average=cursor.getInt(31);
                    io.textSize= cursor.getInt(25);
                    // Text size is scaled by 1.7 and truncated: 10 becomes 17 and 9 becomes 15.
                    io.textSize=(int)((double)io.textSize*1.7);

                    io.timePosition=0;
                    io.allowLoad=0;
                    io.chartServerType=0;

                    // colorSet below 6 selects a preset from cSet, otherwise the row holds custom colors
                    int colorSet=cursor.getInt(15);
                    // A negative colorSet also passes this test and makes the cSet index throw,
                    // which drops the chart row.
                    if (colorSet<6) {
                        io.backgroundColor = Color.parseColor(cSet[colorSet][0]);
                        io.vLineColor = Color.parseColor(cSet[colorSet][4]);
                        io.timeColor = Color.parseColor(cSet[colorSet][7]);
                        io.toolBarColor=Color.parseColor(cSet[colorSet][0]);
                    } else {
                        io.toolBarColor = cursor.getInt(34);
                        String s = "#" + Integer.toHexString(io.toolBarColor).toUpperCase();
                        io.backgroundColor = cursor.getInt(35);
                        io.vLineColor = cursor.getInt(38);
                        io.timeColor = cursor.getInt(41);

                    }
                    // The colors go into the first item of io.charts; if that list is empty,
                    // get(0) throws and the row is skipped.
                    ClassComponentMultipleChartsItem chartsItem=io.charts.get(0);
                    if (colorSet<6){
                        chartsItem.lineColor=Color.parseColor(cSet[colorSet][5]);
                        chartsItem.dotColor=chartsItem.lineColor;
                        chartsItem.horizontalLineColor=io.vLineColor;
                        chartsItem.scaleTextColor = Color.parseColor(cSet[colorSet][3]);
                    } else{
                        chartsItem.lineColor=cursor.getInt(39);
                        chartsItem.dotColor=chartsItem.lineColor;
                        chartsItem.horizontalLineColor=io.vLineColor;
                        chartsItem.scaleTextColor = cursor.getInt(37);
            }

                    chartsItem.id=0;
                    chartsItem.description= "";
                    chartsItem.inputType=0;
                    int pin = cursor.getInt(1);
                    chartsItem.serverID=(int)getServerNewID(cursor.getInt(24));
                    chartsItem.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(23),chartsItem.serverID==1);
                    boolean isEmulator= (chartsItem.serverID==1);
                    boolean readEmulator= (chartsItem.pinMode==500);
                    if (isEmulator & readEmulator){
                        chartsItem.pin  =getNewEmulatorPin(pin);
                    } else {
                        chartsItem.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,chartsItem.pinMode,
                                getBoardIdByServerID(chartsItem.serverID));
                    }
                    chartsItem.registerFormat=0;
                    chartsItem.inputID=0;
                    chartsItem.pinFilename="";
                    chartsItem.filename= cursor.getString(cursor.getColumnIndex("filename"));
                    chartsItem.userPathName="";
                    chartsItem.fullPath="";
                    chartsItem.description=cursor.getString(3);
                    chartsItem.lineThickness=4;
                    chartsItem.dotThickness=8;
                    chartsItem.refreshTime=3000;
                    chartsItem.startValue=cursor.getDouble(10);
                    chartsItem.endValue=cursor.getDouble(11);
                    chartsItem.symbol = cursor.getString(12);
                    chartsItem.decimal = cursor.getInt(13);

                    // These fixed colors replace the horizontal line and scale text colors chosen
                    // from the preset or the row above.
                    chartsItem.horizontalLineColor = Color.parseColor("#B0A8EC");
                    chartsItem.scaleTextColor= Color.parseColor("#7A74A7");
                    chartsItem.horizontalLine_value= new double[10];
                    chartsItem.allowUserLoad = 0;
                    chartsItem.allowUserStopRec = 0;
                    chartsItem.storeValueIfChanged=0;
                    chartsItem.thingSpeakServerID = 0;
                    chartsItem.storedDif = 0;
                    chartsItem.settingsEnable=1;
                    chartsItem.settingsOnConnection=0;
                    chartsItem.settingsOptions=0;
                    chartsItem.settingsLimit=100;
                    chartsItem.settingsRefreshTime=15000;
                    chartsItem.settingsAverage=0;
                    chartsItem.settingsMinEnable=0;
                    chartsItem.settingsMaxEnable=0;
                    chartsItem.settingsRoundEnable=0;
                    chartsItem.settingsMinValue=0;
                    chartsItem.settingsMaxValue=10000;
                    ioList.add(io);
                } catch (SQLException ex) {}
                catch (Exception e) {}
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ioList;
    }

    /**
     * Builds a value recorder for each old chart row from the same chart table, reusing its panel,
     * pin, file name and recording settings.
     */
    private ArrayList<ClassComponentValueRecorder> getAllValueRecorders(Context context, SQLiteDatabase database) {
        ArrayList<ClassComponentValueRecorder> ioValueRecorderList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM chart";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentValueRecorder vr = new ClassComponentValueRecorder();
                    vr.panelID = (int) getPanelNewID(cursor.getInt(21));
                    // The recorder sits 50 units to the right of its chart and is square,
                    // dpToPx(20) on each side.
                    vr.x = cursor.getDouble(6)+50;
                    vr.y = cursor.getDouble(7);
                    vr.sizeX = PublicVoids.dpToPx(20);
                    vr.sizeY = vr.sizeX;
                    vr.serverID=(int)getServerNewID(cursor.getInt(24));
                    vr.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(23),vr.serverID==1);

                    int pin= cursor.getInt(1);
                    boolean isEmulator= (vr.serverID==1);
                    boolean readEmulator= (vr. pinMode==500);

                    if (isEmulator & readEmulator){
                        vr.pin  =getNewEmulatorPin(pin);
                    } else {
                        vr.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,vr.pinMode,
                                getBoardIdByServerID(vr.serverID));
                    }

                    vr.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    vr.allowUser=1;
                    vr.storeIfChanged = cursor.getInt(44);
                    vr.allowSettings = 0;
                    vr.multiplier=1;
                    vr.limitDown=0;
                    vr.limitDown=0;
                    vr. decimal =   cursor.getInt(13);
                    vr.acceptableDifference=0;
                    // storeInterval is read as an int from column 43, so a fractional interval is
                    // truncated.
                    vr.storeInterval=cursor.getInt(43);
                    vr.imagesID=-1;
                    vr.imagesDefaultID=0;
                    vr.recState=cursor.getInt(46);
                    // The multiplier from column 47 replaces the 1 set a few lines above.
                    vr.multiplier=cursor.getDouble(47);
                    // viewOrder is one above the chart's value from the same column 33.
                    vr.viewOrder=cursor.getInt(33)+1;
                    ioValueRecorderList.add(vr);
                } catch (SQLException ex) {
                } catch (Exception e) {
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return ioValueRecorderList;
    }

    /**
     * Writes a chart into multipleChart; the chart items are serialized as one JSON string in the
     * charts column, and any error gives 0.
     */
    public long insertMultipleChart(SQLiteDatabase database, ClassComponentMultipleCharts io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) try {

            values.put("panelID", io.panelID);
            values.put("viewOrder",io.viewOrder);
            values.put("type", io.type);
            values.put("x", io.x);
            values.put("y", io.y);
            values.put("sizeX", io.sizeX);
            values.put("sizeY", io.sizeY);
            values.put("vLineColor", io.vLineColor);
            values.put("backgroundColor", io.backgroundColor);
            values.put("timeColor", io.timeColor);
            values.put("textSize", io.textSize);
            values.put("timePosition",io.timePosition);
            values.put("allowLoad",io.allowLoad);
            values.put("heightStatus",io.heightStatus);
            values.put("timeWidth",io.timeWidth);
            values.put("average", io.average);
            values.put("chartServerType",io.chartServerType);
            values.put("charts",ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(io.charts));
            values.put("toolBarColor",io.toolBarColor);
            rValue = database.insert("multipleChart", null, values);
        } catch (SQLException ex) {
        } catch (Exception e) {
        }
        return rValue;
    }


	public long insertValueRecorder(SQLiteDatabase db, ClassComponentValueRecorder io) {
		long rValue=0;
		ContentValues cv = new ContentValues();
		try {
			// A null recorder returns 0 before any row is written.
			if (io == null) return 0;
			// An empty buttonImages row is added before every recorder, but its ID is not used;
			// the recorder keeps the imagesID -1 set by the reader.
			insertButtonImagesNull(db);
			cv.put("imagesID", io.imagesID);
			cv.put("imagesDefaultID", io.imagesDefaultID);
			cv.put("panelID", io.panelID);
			cv.put("viewOrder", io.viewOrder);
			cv.put("type", io.type);
			cv.put("x", io.x);
			cv.put("y", io.y);
			cv.put("sizeX", io.sizeX);
			cv.put("sizeY", io.sizeY);
			cv.put("description", io.description);
			cv.put("inputType", io.inputType);
			cv.put("serverID", io.serverID);
			cv.put("pinMode", io.pinMode);
			cv.put("pin", io.pin);
			cv.put("registerFormat", io.registerFormat);
			cv.put("disabledServerID", io.disabledServerID);
			cv.put("disabledPinMode", io.disabledPinMode);
			cv.put("disabledPin", io.disabledPin);
			cv.put("disabledValue", io.disabledValue);
			cv.put("filename", io.filename);
			cv.put("allowUser", io.allowUser);
			cv.put("storeIfChanged", io.storeIfChanged);
			cv.put("limitUp", io.limitUp);
			cv.put("limitDown", io.limitDown);
			cv.put("decimal", io.decimal);
			cv.put("acceptableDifference", io.acceptableDifference);
			cv.put("storeInterval", io.storeInterval);
			cv.put("allowSettings", io.allowSettings);
			cv.put("alwaysHide", io.alwaysHide);
			cv.put("lockMove", io.lockMove);
			cv.put("buttonDisabledServerID",io.buttonDisabledServerID);
			cv.put("buttonDisabledPinMode",io.buttonDisabledPinMode);
			cv.put("buttonDisabledPin",io.buttonDisabledPin);
			cv.put("buttonDisabledValue",io.buttonDisabledValue);
			cv.put("unitID",io.unitID);
			cv.put("functionID",io.functionID);
			cv.put("multiplier",io.multiplier);
			cv.put("recState",io.recState);
			cv.put("deleteValuesCount",io.deleteValuesCount);
			cv.put("deleteValuesType",io.deleteValuesType);
			rValue = db.insert("valueRecorder", null, cv);
		} catch(SQLException ignored){}catch (Exception e){}
		return rValue;
	}
	/**
	 * Updates multipleChart rows in place: the panel ID and the first chart item's server ID and
	 * pin mode are remapped and written back, while other items and all pins stay as stored.
	 */
	private void convertThingspeakCharts(SQLiteDatabase db){
		String selectQuery = "SELECT  * FROM multipleChart";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int id = cursor.getInt(0);
					int panelID = (int) getPanelNewID(cursor.getInt(1));
					ArrayList<ClassComponentMultipleChartsItem> charts = ClassComponentMultipleChartsItem.jsonStringToMultiChartItemsList(cursor.getString(cursor.getColumnIndex("charts")));
					ClassComponentMultipleChartsItem chartsItem = charts.get(0);
					chartsItem.serverID = (int) getServerNewID(chartsItem.serverID);
					// The pin mode is converted with false whatever the item's server is.
					chartsItem.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(chartsItem.pinMode, false);
					ContentValues cv = new ContentValues();
					cv.put("panelID", panelID);
					cv.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(charts));
					db.update("multipleChart", cv, "ID" + " = ?", new String[]{String.valueOf(id)});
				} catch (SQLException ignored) {} catch (Exception e) {}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Reads switchSelector rows, drops that table and creates rotarySwitch under the new name; the
	 * items for each switch position were already inserted into rotarySwitchItem while reading.
	 */
	public void convertSwitchSelectors(Context context,SQLiteDatabase db){
		ArrayList<ClassComponentRotarySwitch> list = getAllRotarySwitches(context,db);
		//delete table
		db.execSQL("DROP TABLE IF EXISTS " + "switchSelector");

		// create new table
		String CREATE_SWITCS_SELECTOR_TABLE ="CREATE TABLE rotarySwitch (ID INTEGER PRIMARY KEY, type int, panelID int, pin int, pinMode int,serverID int,x real, y real, sizeX int, sizeY int,buttonDimension real,centerX real, centerY real,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,serverType int, buttonsActionList TEXT)";
		db.execSQL(CREATE_SWITCS_SELECTOR_TABLE);
		for(int i=0;i<list.size();i++) insertRotarySwitch(db, list.get(i));

	}
	/**
	 * Converts each switch selector into a ClassComponentRotarySwitch, deriving its angles from
	 * the old position settings and creating its position items as it goes.
	 */
	private ArrayList<ClassComponentRotarySwitch> getAllRotarySwitches(Context context,SQLiteDatabase db){
		ArrayList<ClassComponentRotarySwitch> ioList = new ArrayList<ClassComponentRotarySwitch>();
		String selectQuery = "SELECT  * FROM switchSelector";

		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try {
					ClassComponentRotarySwitch io = new ClassComponentRotarySwitch();
					io.type = cursor.getInt(4);
					io.panelID = (int) getPanelNewID(cursor.getInt(11));
					int pin = cursor.getInt(1);
					io.serverID = (int) getServerNewID(cursor.getInt(14));
					io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(13), io.serverID == 1);
					// emulator server (ID 1) with virtual pin mode 500
					boolean em = ((io.serverID == 1) & (io.pinMode == 500));
					// New server 1 with pin mode 500 uses emulatorPins; otherwise
					// getGpiofromAnalogPinVer5 with the board ID of the new server.
					if (em) io.pin = getNewEmulatorPin(pin);
					else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));

					io.x = cursor.getDouble(5);
					io.y = cursor.getDouble(6);
					io.sizeX = cursor.getInt(7);
					io.sizeY = cursor.getInt(8);
					io.buttonDimension = 0.96;

					int instrumentType=cursor.getInt(15);
					int startPosition=cursor.getInt(16);
					int nSteps=cursor.getInt(17);
					// Example: start position 2 gives 2 * 45 - 90 = 0 degrees, and position 0
					// gives -90.
					io.startAngle=startPosition*45-90;
					// The span is (positions - 1) steps of 90 when nSteps is nonzero, otherwise
					// steps of 45: 4 positions give 270 or 135.
					if(nSteps!=0)io.instumentAngle=(instrumentType-1)*90;
					else io.instumentAngle=(instrumentType-1)*45;
					// Results are clamped to 0..360, so 6 positions with nSteps set give 360
					// instead of 450, and 0 positions give 0.
					if(io.instumentAngle>360)io.instumentAngle=360;
					else if(io.instumentAngle<0)io.instumentAngle=0;
					io.viewOrder = cursor.getInt(19);
					cursor.getInt(9);
					io.backgroundBmp = null;
					// The button bitmap comes from a bundled drawable and is stored by
					// insertRotarySwitch in imageWidgetImage; the background stays null.
					io.buttonBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.switch_selector_button_gray_new);
					io.imagesID = 0;
					io.imagesNeedleID = 0;
					io.imagesDefaultID = 5;
					io.imagesDeedleDefaultID= ClassSelectorImageWithLoadder.CUSTOM_IMAGE;

					// One rotarySwitchItem per position, with valueON equal to its index and
					// valueOff 0. These rows are written during the read, so a row that fails
					// later still leaves its items, and a type of 0 or less adds none.
					for(int i=0;i<instrumentType;i++){
						ContentValues cv=new ContentValues();
						cv.put("valueON",i);
						cv.put("valueOff",0);
						int rID=(int)db.insert("rotarySwitchItem",null,cv);
						io.buttonsIDList.add(rID);
					}
					ioList.add(io);
				} catch(SQLException ignored){}catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}
	/**
	 * Stores both bitmaps through insertImageWidgetImage, then writes the switch with its item IDs
	 * serialized to buttonsActionList by PublicVoids.integerArrayToJson. Any error gives 0.
	 */
	private long insertRotarySwitch( SQLiteDatabase db,ClassComponentRotarySwitch io) {
		long rValue=0;
		ContentValues cv = new ContentValues();
		try {
			if (io == null) return 0;
			io.imagesID=(int)insertImageWidgetImage(io.backgroundBmp,db);
			io.imagesNeedleID=(int)insertImageWidgetImage(io.buttonBmp,db);
			cv.put("pin",io.pin);
			cv.put("pinMode",io.pinMode);
			cv.put("type",io.type);
			cv.put("panelID",io.panelID);
			cv.put("serverID",io.serverID);
			cv.put("x",io.x);
			cv.put("y",io.y);
			cv.put("sizeX",io.sizeX);
			cv.put("sizeY",io.sizeY);
			cv.put("buttonDimension",io.buttonDimension);
			cv.put("centerX",io.centerX);
			cv.put("centerY",io.centerY);
			cv.put("description",io.description);
			cv.put("disabledPinMode",io.disabledPinMode);
			cv.put("disabledPin",io.disabledPin);
			cv.put("startAngle",io.startAngle);
			cv.put("instumentAngle",io.instumentAngle);
			cv.put("viewOrder",io.viewOrder);
			cv.put("disableServerID",io.disableServerID);
			cv.put("registerFormat",io.registerFormat);
			cv.put("registerFormatDisabled",io.registerFormatDisabled);
			cv.put("disabledState_disabled",io.disabledState_disabled);
			cv.put("disabledState_hidden",io.disabledState_hidden);
			cv.put("refreshTime",io.refreshTime);
			cv.put("imagesID",io.imagesID);
			cv.put("imagesNeedleID",io.imagesNeedleID);
			cv.put("imagesDefaultID",io.imagesDefaultID);
			cv.put("imagesDeedleDefaultID",io.imagesDeedleDefaultID);
			cv.put("unitID",io.unitID);
			cv.put("functionID",io.functionID);
			cv.put("serverType",io.serverType);
			cv.put("buttonsActionList",PublicVoids.integerArrayToJson(io.buttonsIDList));
			rValue= db.insert("rotarySwitch", null, cv);
		} catch(SQLException ignored){}catch (Exception e){}
		return rValue;
	}
	/**
	 * Adds the SMS columns to alarmView and then remaps its rows in place.
	 */
	public void convertAlarmViews(SQLiteDatabase db){


		// The first ALTER that fails, such as one for a column that already exists, skips the
		// rest, and updateAlarmViews runs either way.
		try {
			db.execSQL("ALTER TABLE alarmView ADD COLUMN allowUserToSendSMS int DEFAULT 0");
			db.execSQL("ALTER TABLE alarmView ADD COLUMN smsSendState int DEFAULT 0");
			db.execSQL("ALTER TABLE alarmView ADD COLUMN smsDelayAfterSend real DEFAULT 10");
		} catch (SQLException e) {}
		updateAlarmViews(db);
	}
	/**
	 * Updates pin, panel, server, pin modes and command list of each alarmView row by ID; the
	 * other columns keep their stored values.
	 */
	private void updateAlarmViews(SQLiteDatabase db){
		String selectQuery = "SELECT  * FROM alarmView";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					int id=cursor.getInt(0);
					int pin=cursor.getInt(1);
					int panelID=(int)getPanelNewID(cursor.getInt(6));
					int serverID=(int)getServerNewID(cursor.getInt(3));
					int pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2), serverID == 1);
					boolean em = ((serverID == 1) & (pinMode == 500));
					if (em) pin = getNewEmulatorPin(pin);
					else pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, pinMode, getBoardIdByServerID(serverID));

					// The disabled and value pin modes are converted with true regardless of their
					// server, and their pins are not changed.
					int disabledPinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(24),true);

					int valuePinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(65),true);

					ArrayList<ClassCommand>	commandsList=ClassCommand.jsonArrayToCommandsList(cursor.getString(64));
					for(int i=0;i<commandsList.size();i++){
						ClassCommand command=commandsList.get(i);
						command.serverID=(int)getServerNewID(command.serverID);
						command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
						int pinT = command.pin;
						boolean em1 = ((command.serverID == 1) & (command.pinMode == 500));
						if (em1) command.pin = getNewEmulatorPin(pinT);
						else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pinT, command.pinMode, getBoardIdByServerID(command.serverID));
					}
					ContentValues cv = new ContentValues();
					cv.put("pin",pin);
					cv.put("panelID",panelID);
					cv.put("serverID",serverID);
					cv.put("pinMode",pinMode);
					cv.put("disabledPinMode",disabledPinMode);
					cv.put("valuePinMode",valuePinMode);
					cv.put("commandsList", ClassCommand.commandsListToJson(commandsList).toString());
					db.update("alarmView", cv, "ID" + " = ?", new String[]{String.valueOf(id)});
				} catch (SQLException ignored) {} catch (Exception e) {}
			} while (cursor.moveToNext());
		}
		cursor.close();

	}
	/**
	 * Rebuilds the buttons table. getAllButtons turns stored panel positions into IDs from the
	 * panel table, so convertPanels must have rebuilt that table first.
	 */
	public void convertButtons(Context context,SQLiteDatabase db){
		ArrayList<ClassComponentButton> list = getAllButtons(context,db);
		//delete old table
		db.execSQL("DROP TABLE IF EXISTS " + "buttons");

		// create new table
		String CREATE_BUTTONS_TABLE ="CREATE TABLE buttons ( ID INTEGER PRIMARY KEY, serverID int, pin int, pinMode int,  panelID int,x real, y real, sizeX int, sizeY int,imagesID int, imagesDefaultID int,actionDownParams TEXT, actionUpParams TEXT, actionLongClickParams TEXT, disabledPinMode int , disabledPin int,limitDown real, limitUp real, decimal int, symbol TEXT,description TEXT,push_delay real,viewOrder int, disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,buttonType int,valueON real, valueOFF real, systemButtonType int, panelValue real, systemClickType int, refreshTime real,switchUserTime real, switchTimeCount real, passwordLevel int, passwordON int, passwordOFF int, passwordLong int, lockMove int,unitID int, functionID int,commandsList TEXT,valueOffPin int, valueOffPinMode int, valueOffServerID int,valueOnPin int, valueOnPinMode int, valueOnServerID int,webLink TEXT,valueOnText TEXT, valueOffText TEXT,enabledState int,valueOnType int, valueOffType int,switchUserType int, switchUserValueLimitDown real,switchUserDisableOnButton int, switchUserDisableOffButton int, switchUserDecimals int,switchMode int, packageRun TEXT, popUpID int)";
		db.execSQL(CREATE_BUTTONS_TABLE);
		for(int i=0;i<list.size();i++) insertButton(db,list.get(i));
	}



    /**
     * Reads each old button, mapping its type codes, action parameters, commands and pictures to
     * the new layout.
     */
    private ArrayList<ClassComponentButton> getAllButtons(Context context, SQLiteDatabase database) {
        ArrayList<ClassComponentButton> ioList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + "buttons";

        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentButton io = new ClassComponentButton();

                    io.serverID= (int) getServerNewID(cursor.getInt(1));
                    int oldPin=cursor.getInt(2);
                    io.pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(3),io.serverID==1);
                    boolean isEmulator=io.serverID==1;
                    if(isEmulator & io.pinMode==500)io.pin =getNewEmulatorPin(oldPin); else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));


                    io.panelID = (int) getPanelNewID(cursor.getInt(4));
                    io.x = cursor.getDouble(9);
                    io.y = cursor.getDouble(10);
                    io.sizeX = cursor.getInt(11);
                    // Buttons start square; the height is adjusted below from the first picture.
                    io.sizeY = io.sizeX;


                    // The three action parameter JSON strings are parsed by the nested version-5
                    // parser into ClassButtonActionParams.
                    io.actionDownParams = ClassDatabaseConverterVer6.ClassButtonActionParamsVer5.getActionParamsFromJsonString(cursor.getString(12));
                    io.actionUpParams = ClassDatabaseConverterVer6.ClassButtonActionParamsVer5.getActionParamsFromJsonString(cursor.getString(13));
                    io.actionLongClickParams = ClassDatabaseConverterVer6.ClassButtonActionParamsVer5.getActionParamsFromJsonString(cursor.getString(14));

                    // The disabled pin mode is converted with true and disableServerID is fixed to
                    // 1 below; the disabled pin is copied as stored.
                    io.disabledPinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(15),true);
                    io.disabledPin=cursor.getInt(16);
                    io.disabledState_disabled=1.0;
                    io.disabledState_hidden=2.0;


                    io.limitDown = cursor.getDouble(20);
                    io.limitUp = cursor.getDouble(21);
                    io.decimal = cursor.getInt(22);
                    io.description = cursor.getString(24);
                    io.pushDelay = cursor.getDouble(25);
                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    io.disableServerID =1;


                    // Type codes: 0 becomes 101, 1 becomes 100, 2 and 3 both become 102 with 2
                    // flagged as a web link; other codes are kept.
                    int buttonType =cursor.getInt(cursor.getColumnIndex("type"));
                    io.buttonType =buttonType;
                    boolean isWebLink=false;
                    // old button types are remapped to the new type codes; type 2 was a web link button
                    switch (buttonType) {
                        case 0: io.buttonType = 101; break;
                        case 1: io.buttonType = 100; break;
                        case 2: io.buttonType = 102; isWebLink=true;break;
                        case 3: io.buttonType = 102; break;
                    }

                    io.valueON=cursor.getDouble(cursor.getColumnIndex("value_ON"));
                    io.valueOFF=cursor.getDouble(cursor.getColumnIndex("value_OFF"));
                    io.systemButtonType = cursor.getInt(cursor.getColumnIndex("systemButtonAction"));
                    int systemButtonType=io.systemButtonType;
                    // System actions 0 to 7 become 100 to 107, 8 becomes 111 and 9 becomes 109;
                    // other values are kept.
                    switch (systemButtonType) {
                        case 0: io.systemButtonType = 100; break;
                        case 1: io.systemButtonType = 101; break;
                        case 2: io.systemButtonType = 102; break;
                        case 3: io.systemButtonType = 103; break;
                        case 4: io.systemButtonType = 104; break;
                        case 5: io.systemButtonType = 105; break;
                        case 6: io.systemButtonType = 106; break;
                        case 7: io.systemButtonType = 107; break;
                        case 8: io.systemButtonType = 111; break;
                        case 9: io.systemButtonType = 109; break;
                    }
                    // A web link button is forced to 108 after the mapping, whatever system action
                    // it had.
                    if(isWebLink)io.systemButtonType = 108;
                    io.webLink =cursor.getString(cursor.getColumnIndex("link"));
                    int panelID=cursor.getInt(cursor.getColumnIndex("selectedPanelID"));
                    // The old row holds a panel position; getPanelIDbyOrder turns it into the ID
                    // at that position in the panel table, or -1 when there is none.
                    io.panelValue = getPanelIDbyOrder(database,panelID);

                    // Button commands use the time-aware JSON parser, unlike the widgets that call
                    // jsonArrayToCommandsList.
                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(cursor.getColumnIndex("commandsList")));
                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand co= commandsList.get(i);
                        co.serverID= (int) getServerNewID(co.serverID);
                        co.pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(co.pinMode,co.serverID==1);
                        int oldPinCommand =co.pin;
                        boolean isEmulatorCommand=co.serverID ==1;
                        if(isEmulatorCommand & co.pinMode==500)co.pin =getNewEmulatorPin(oldPinCommand); else co.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPinCommand,co.pinMode,getBoardIdByServerID(co.serverID));
                    }
                    io.commandsList=commandsList;
                    io.passwordLevel =cursor.getInt(cursor.getColumnIndex("passwordLevel"));
                    io.passwordON =cursor.getInt(cursor.getColumnIndex("passwordON"));
                    io.passwordOFF=cursor.getInt(cursor.getColumnIndex("passwordOFF"));
                    io.passwordLong =cursor.getInt(cursor.getColumnIndex("passwordLong"));
                    io.packageRun =cursor.getString(cursor.getColumnIndex("packageRun"));
                    io.popUpID =cursor.getInt(cursor.getColumnIndex("popUpID"));
                    // Old buttons carry their own pictures, so every converted button uses the
                    // custom button image set.
                    io.imagesDefaultID=ClassSelectorButtons.CUSTOM_BUTTON;
                    ArrayList<byte[]> imagesArray = new ArrayList<>();
                    try {
                        imagesArray.add(cursor.getBlob(5));
                        imagesArray.add(cursor.getBlob(6));
                        // The two pictures go to image1 and image2 of a new buttonImages row,
                        // whose ID becomes imagesID.
                        long id=insertButtonImage(imagesArray,database);
                        io.imagesID= (int) id;

                        // keep the image's aspect ratio for the button height
                        Bitmap bitmap=PublicVoids.getImage(imagesArray.get(0));
                        int imageWidth=0;
                        int imageHeight=0;
                        if(bitmap!=null) {
                            imageWidth=bitmap.getWidth(); imageHeight=bitmap.getHeight();
                        }
                        // Height follows the first picture: sizeX 120 and a 240 by 90 image give
                        // 45. Without a decodable picture the ratio is NaN, the check fails and
                        // the button stays square.
                        double ratio=(double )imageHeight/(double)imageWidth;
                        boolean hasDimentions=(imageHeight>0 & imageWidth>0);
                        if(hasDimentions) {
                            io.sizeY=(int)((double)io.sizeX*ratio);
                        }
                    } catch (SQLException e) {
                    } catch (Exception e) {

                    }
                    ioList.add(io);

                } catch (SQLException e) {
                } catch (Exception e) {

                }
            } while (cursor.moveToNext());
        }
        // closing cursor
        cursor.close();
        return ioList;
    }

    /**
     * Writes a button by column name, serializing the action parameters and commands to JSON; any
     * error gives 0.
     */
    private long insertButton(SQLiteDatabase database, ClassComponentButton io) {
        // Create a new map of values, where column names are the keys
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            try {
                values.put("serverID", io.serverID);
                values.put("pin", io.pin);
                values.put("pinMode", io.pinMode);
                values.put("panelID", io.panelID);
                values.put("x", io.x);
                values.put("y", io.y);
                values.put("sizeX", io.sizeX);
                values.put("sizeY", io.sizeY);

                values.put("imagesID", io.imagesID);
                values.put("imagesDefaultID", io.imagesDefaultID);

                values.put("actionDownParams", ClassDatabase.buttonParamsToJsonString(io.actionDownParams));
                values.put("actionUpParams", ClassDatabase.buttonParamsToJsonString(io.actionUpParams));
                values.put("actionLongClickParams", ClassDatabase.buttonParamsToJsonString(io.actionLongClickParams));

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
                values.put("systemButtonType", io.systemButtonType);
                values.put("panelValue", io.panelValue);
                values.put("systemClickType", io.systemClickType);
                values.put("refreshTime", io.refreshTime);
                values.put("switchUserTime", io.switchUserTime);
                values.put("switchTimeCount", io.switchTimeCount);


                values.put("passwordLevel", io.passwordLevel);
                values.put("passwordON", io.passwordON);
                values.put("passwordOFF", io.passwordOFF);
                values.put("passwordLong", io.passwordLong);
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
                values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());

                // Insert the new row, returning the primary key value of the new row
                rValue = database.insert("buttons", null, values);
            } catch (SQLException e) {
            } catch (Exception e) {
            }
        }
        return rValue;
    }



    /**
     * Adds new columns to textVirtual and remaps pins in place; the first failing ALTER skips the
     * remaining ones, but the update still runs.
     */
    public void convertTextVirtual(SQLiteDatabase database){
        try {
            String DATABASE_ALTER_BUTTON2 = "ALTER TABLE textVirtual ADD COLUMN registerFormat int DEFAULT 0";
            database.execSQL(DATABASE_ALTER_BUTTON2);

            String DATABASE_ALTER_BUTTON3 = "ALTER TABLE textVirtual ADD COLUMN refreshTime int DEFAULT 0";
            database.execSQL(DATABASE_ALTER_BUTTON3);


            String DATABASE_ALTER_BUTTON4 = "ALTER TABLE textVirtual ADD COLUMN lockMove int DEFAULT 0";
            database.execSQL(DATABASE_ALTER_BUTTON4);

            String DATABASE_ALTER_BUTTON5 = "ALTER TABLE textVirtual ADD COLUMN unitID int DEFAULT 0";
            database.execSQL(DATABASE_ALTER_BUTTON5);

            String DATABASE_ALTER_BUTTON6 = "ALTER TABLE textVirtual ADD COLUMN functionID int DEFAULT 0";
            database.execSQL(DATABASE_ALTER_BUTTON6);

        }catch (SQLException e){
        }
        updateTextVirtual(database);
    }

    /**
     * Rewrites pin, panel, server and pin mode of each textVirtual row by ID; other columns keep
     * their stored values.
     */
    private void updateTextVirtual(SQLiteDatabase database){
        String selectQuery = "SELECT  * FROM " +  "textVirtual";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int panelID = (int) getPanelNewID(cursor.getInt(6));
                    int serverID = (int) getServerNewID(cursor.getInt(7));
                    int pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(11),serverID == 1);
                    int oldPin=cursor.getInt(1);
                    boolean isEmulator=serverID==1;
                    // oldPin now holds the converted pin and is written back to the pin column.
                    if(isEmulator & pinMode==500)oldPin=getNewEmulatorPin(oldPin); else oldPin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,pinMode,getBoardIdByServerID(serverID));

                    ContentValues values = new ContentValues();
                    values.put("pin", oldPin);
                    values.put("panelID", panelID);
                    values.put("serverID", serverID);
                    values.put("pinMode", pinMode);
                    database.update("textVirtual", values,
                            "ID = ?", new String[]{String.valueOf(ID)});
                } catch (SQLException e) {
                } catch (Exception e) {

                }
            } while (cursor.moveToNext());
        }
        // closing cursor
        cursor.close();
    }


    /**
     * Rebuilds the indicator table from the converted rows.
     */
    public void convertIndicator(SQLiteDatabase database){
        ArrayList<ClassComponentIndicator> widgetList = getAllIndicators(database);
        // Drop older table if existed
        database.execSQL("DROP TABLE IF EXISTS indicator");
        String CREATE_TABLE = "CREATE TABLE indicator"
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
                + "hideValue real)";

        database.execSQL(CREATE_TABLE);
        for (int i = 0; i < widgetList.size(); i++) {
            insertIndicator(database, widgetList.get(i));
        }


    }

    /**
     * Reads indicator rows positionally; decimal, symbol, description, commands and viewOrder come
     * from columns 37, 38, 43, 44 and 51, and the limit and hide fields are not read from the row.
     */
    private ArrayList<ClassComponentIndicator> getAllIndicators(SQLiteDatabase database) {
        ArrayList<ClassComponentIndicator> ioList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + "indicator";

        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentIndicator io = new ClassComponentIndicator();

                    int oldPin = cursor.getInt(1);
                    io.serverID= (int) getServerNewID(cursor.getInt(6));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2),io.serverID ==1);
                    boolean isEmulator= io.serverID ==1;
                    if(isEmulator & io.pinMode==500) io.pin = getNewEmulatorPin(oldPin); else io.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));

                    io.name = cursor.getString(3);
                    io.type = cursor.getInt(4);
                    io.panelID = (int) getPanelNewID(cursor.getInt(5));
                    io.x = cursor.getDouble(7);
                    io.y = cursor.getDouble(8);
                    io.sizeX = cursor.getInt(9);
                    io.sizeY = cursor.getInt(10);

                    io.startValue = cursor.getDouble(11);
                    io.endValue = cursor.getDouble(12);
                    io.colorValue1 = cursor.getInt(13);
                    io.colorValue2 = cursor.getInt(14);
                    io.startColor = cursor.getInt(15);
                    io.middleColor = cursor.getInt(16);
                    io.endColor = cursor.getInt(17);
                    io.borderColor = cursor.getInt(18);
                    io.borderSize = cursor.getInt(19);
                    io.orientation = cursor.getInt(20);
                    io.transparency = cursor.getInt(21);
                    io.colorsMix = cursor.getInt(22);
                    io.steps = cursor.getInt(23);
                    io.decimal = cursor.getInt(37);
                    io.symbol = cursor.getString(38);
                    io.description = cursor.getString(43);

                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsList(cursor.getString(44));
                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand com= commandsList.get(i);
                        com.serverID= (int) getServerNewID(com.serverID);
                        com.pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(com.pinMode,com.serverID ==1);
                        int oldComPinMode=com.pin;
                        boolean isComEmulator=com.serverID ==1;
                        if(isComEmulator & com.pinMode ==500)com.pin=getNewEmulatorPin(oldComPinMode); else com.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldComPinMode,com.pinMode,getBoardIdByServerID(com.serverID));
                    }
                    io.commandsList=commandsList;
                    io.viewOrder = cursor.getInt(51);
                    ioList.add(io);
                } catch (SQLException e) {
                } catch (Exception e) {

                }
            } while (cursor.moveToNext());
        }
        // closing cursor
        cursor.close();
        return ioList;
    }


    /**
     * Writes an indicator by column name; any error gives 0.
     */
    private long insertIndicator(SQLiteDatabase database, ClassComponentIndicator io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        try {
            if (io != null) {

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

                // insert row
                rValue = database.insert("indicator", null, values);
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        return rValue;
    }

    /**
     * Rebuilds the pointer table; the index comments in the CREATE statement list the new column
     * positions.
     */
    public void convertPointers(SQLiteDatabase database) {
        ArrayList<ClassComponentPointer> widgetList = getAllPointers(database);

        database.execSQL("DROP TABLE IF EXISTS pointer");
        String query = "CREATE TABLE pointer ("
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
                + ")";


        database.execSQL(query);

        for (int i = 0; i < widgetList.size(); i++)
            insertPointer(database, widgetList.get(i));
    }

    /**
     * Reads each old pointer, remapping server, pin mode, pin, panel and command pins.
     */
    private ArrayList<ClassComponentPointer> getAllPointers(SQLiteDatabase database) {
        ArrayList<ClassComponentPointer> ioList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM pointer";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentPointer io = new ClassComponentPointer();
                    int pin = cursor.getInt(1);

                    io.serverID = (int) getServerNewID(cursor.getInt(6));

                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2), io.serverID == 1);

                    boolean isOldMypiAnalogPin = io.serverID == 1 & io.pinMode == 500;

                    if (isOldMypiAnalogPin)
                        io.pin = getNewEmulatorPin(pin);
                    else
                        io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));


                    io.name = cursor.getString(3);
                    io.type = cursor.getInt(4);
                    io.panelID = (int) getPanelNewID(cursor.getInt(5));

                    io.x = (cursor.getDouble(7));
                    io.y = (cursor.getDouble(8));
                    io.sizeX = (cursor.getInt(9));
                    io.sizeY = (cursor.getInt(10));
                    io.startValue = (cursor.getDouble(11));
                    io.endValue = (cursor.getDouble(12));
                    io.pointerRoute = (cursor.getInt(13));
                    // The pointer image is decoded directly; both exceptions and OutOfMemoryError
                    // leave the pointer without an image rather than dropping it.
                    byte[] image = cursor.getBlob(14);
                    io.pointerImage = null;
                    if (image != null) {
                        try {
                            io.pointerImage = BitmapFactory.decodeByteArray(image, 0, image.length);
                        } catch (Exception | OutOfMemoryError e) {
                        }
                    }
                    io.hideState = (cursor.getInt(15));
                    // After column 15 the old layout is read at different positions: decimal,
                    // symbol and font fields from 29 to 33 and description from 38.
                    io.decimal = (cursor.getInt(29));
                    io.symbol = (cursor.getString(30));
                    io.fontColor = (cursor.getInt(31));
                    io.fontAlign = (cursor.getInt(32));
                    io.fontType = cursor.getInt(33);
                    io.description = cursor.getString(38);

                    //commandsList
                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsList(cursor.getString(39));

                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand command = commandsList.get(i);

                        command.serverID = (int) getServerNewID(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);

                        int pin_ = command.pin;
                        boolean isOldMypiAnalogPin_ = (command.serverID == 1 & command.pinMode == 500);

                        if (isOldMypiAnalogPin_)
                            command.pin = getNewEmulatorPin(pin_);
                        else
                            command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
                    }

                    io.commandsList = commandsList;

                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));

                    ioList.add(io);

                } catch (SQLException e) {
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        // return a list
        return ioList;
    }

    /**
     * Writes a pointer, re-encoding its image through getBitmapAsByteArray; any error gives 0.
     */
    private long insertPointer(SQLiteDatabase database, ClassComponentPointer io) {
        long rValue = 0;
        ContentValues values = new ContentValues();

        try {
            if (io != null) {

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
                values.put("pointerImage", PublicVoids.getBitmapAsByteArray(io.pointerImage, ClassDatabase.megabyte));
                values.put("hideState", io.hideState);


                values.put("decimal", io.decimal);
                values.put("symbol", io.symbol);
                values.put("fontColor", io.fontColor);
                values.put("fontAlign", io.fontAlign);
                values.put("fontType", io.fontType);

                values.put("description", io.description);

                values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());

                values.put("viewOrder", io.viewOrder);

                values.put("registerFormat\t", io.registerFormat);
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

                // insert row
                rValue = database.insert("pointer", null, values);
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        return rValue;
    }


    /**
     * Rebuilds the rgb table from the converted rows.
     */
    public void convertRGBs(SQLiteDatabase database) {
        ArrayList<ClassComponentRGB> widgetList = getAllRGBs(database);

        database.execSQL("DROP TABLE IF EXISTS rgb");
        String query = "CREATE TABLE rgb ( "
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
                + ")";
        database.execSQL(query);

        for (int i = 0; i < widgetList.size(); i++)
            insertRGB(database, widgetList.get(i));

    }

    /**
     * Reads each rgb widget positionally, remapping panel, server, pin mode and the three color
     * pins.
     */
    private ArrayList<ClassComponentRGB> getAllRGBs(SQLiteDatabase database) {
        ArrayList<ClassComponentRGB> ioList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM rgb";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                try {

                    ClassComponentRGB io = new ClassComponentRGB();
                    io.panelID = (int) getPanelNewID(cursor.getInt(1));
                    io.viewOrder = cursor.getInt(2);
                    io.type = cursor.getInt(3);
                    io.x = cursor.getDouble(4);
                    io.y = cursor.getDouble(5);
                    io.sizeX = cursor.getInt(6);
                    io.sizeY = cursor.getInt(7);
                    io.serverID = (int) getServerNewID(cursor.getInt(8));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9), io.serverID == 1);

                    int pin_R = cursor.getInt(10);
                    int pin_G = cursor.getInt(11);
                    int pin_B = cursor.getInt(12);


                    // All three color pins share the widget's server and pin mode, so one test
                    // chooses the mapping for all of them.
                    boolean isOldMypiAnalogPin = ((io.serverID == 1) & (io.pinMode == 500));

                    if (isOldMypiAnalogPin) {

                        io.pin_R = getNewEmulatorPin(pin_R);
                        io.pin_G = getNewEmulatorPin(pin_G);
                        io.pin_B = getNewEmulatorPin(pin_B);
                    } else {
                        io.pin_R = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_R, io.pinMode, getBoardIdByServerID(io.serverID));
                        io.pin_G = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_G, io.pinMode, getBoardIdByServerID(io.serverID));
                        io.pin_B = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_B, io.pinMode, getBoardIdByServerID(io.serverID));
                    }

                    io.refreshTime = cursor.getLong(13);
                    io.multiplier = cursor.getDouble(14);
                    io.showSlides = cursor.getInt(15);
                    io.sendImmediatelly = cursor.getInt(16);
                    io.showPopUp = cursor.getInt(17);
                    io.popUpTitle = cursor.getString(18);
                    io.sliderWidth = cursor.getDouble(19);
                    io.lockMove = cursor.getInt(20);
                    // disabledServerID and colorServerID are copied as stored, while their pin
                    // modes are converted, the disabled one with true.
                    io.disabledServerID = cursor.getInt(21);
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(22), true);
                    io.disabledPin = cursor.getInt(23);
                    io.disabledState_disabled = cursor.getDouble(24);
                    io.disabledState_hidden = cursor.getDouble(25);
                    io.colorServerID = cursor.getInt(26);
                    io.colorPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(27), io.colorServerID == 1);
                    io.colorPin = cursor.getInt(28);
                    // Adding widget to list
                    ioList.add(io);
                } catch (SQLException e) {
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        // return a list
        return ioList;
    }

    /**
     * Writes an rgb widget by column name; any error gives 0.
     */
    private long insertRGB(SQLiteDatabase database, ClassComponentRGB io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        try {
            if (io != null) {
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

                // insert row
                rValue = database.insert("rgb", null, values);
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        }
        return rValue;
    }

    /**
     * Rebuilds progTimer. Each converted timer also gets a frame through insertFrame, so the frame
     * table from convertFrames must exist.
     */
    public void convertProgramTimers(SQLiteDatabase database) {
        ArrayList<ClassComponentProgTimer> widgetList = getAllProgramTimers(database);

        database.execSQL("DROP TABLE IF EXISTS progTimer");
        String query = "CREATE TABLE progTimer ( "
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
                + ")";

        database.execSQL(query);
        for (int i = 0; i < widgetList.size(); i++)
            insertProgramTimer(database, widgetList.get(i));

    }

    /**
     * Reads each old program timer, remapping its references and resetting its display layout to
     * fixed values.
     */
    private ArrayList<ClassComponentProgTimer> getAllProgramTimers(SQLiteDatabase database) {
        ArrayList<ClassComponentProgTimer> ioList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM progTimer";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                try {

                    ClassComponentProgTimer io = new ClassComponentProgTimer();
                    int pin = cursor.getInt(1);
                    io.name = cursor.getString(2);
                    io.type = cursor.getInt(3);
                    io.x = cursor.getDouble(4);
                    io.y = cursor.getDouble(5);
                    io.sizeX = cursor.getInt(6);
                    // Height is a fifth of the width: 250 gives 50.
                    io.sizeY = io.sizeX / 5;
                    io.panelID = (int) getPanelNewID(cursor.getInt(8));
                    io.serverID = (int) getServerNewID(cursor.getInt(12));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(11), io.serverID == 1);

                    boolean isOldMypiAnalogPin = ((io.serverID == 1) & (io.pinMode == 500));

                    if (isOldMypiAnalogPin)
                        io.pin = getNewEmulatorPin(pin);
                    else
                        io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));


                    // The program list is parsed with the conversion variant of the JSON reader
                    // and written back by insertProgramTimer with timerProgramListToJsonConvert.
                    io.programList = ClassDatabase.jsonArrayToTimerProgramListConvert(cursor.getString(13));
                    io.disableServerID = (int) getServerNewID(cursor.getInt(22));
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(14), io.disableServerID == 1);
                    io.disabledPin = cursor.getInt(15);
                    io.buttonType = cursor.getInt(16);
                    io.programButtonTime = cursor.getInt(17);
                    io.description = cursor.getString(20);
                    io.viewOrder = cursor.getInt(21);

                    // Display layout is reset to black colors and fixed positions and sizes
                    // between 0 and 1.
                    io.timeColor = Color.BLACK;
                    io.dayColorActive = Color.BLACK;
                    io.indicatorColor = Color.BLACK;
                    io.timeX_position = 0.06d;
                    io.timeY_position = 0.9d;
                    io.timeHeight = 0.7d;
                    io.dayX_position = 0.06d;
                    io.dayY_position = 0.3d;
                    io.dayHeight = 0.28d;
                    io.daySpace = 0.06d;
                    io.indicatorX_position = 0.86d;
                    io.indicatorY_position = 0.8d;
                    io.indicatorSize = 0.3d;

                    ioList.add(io);
                } catch (SQLException e) {
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        // return a list
        return ioList;
    }


    /**
     * Inserts a frame for the timer, then the timer itself; any error in either gives 0.
     */
    private long insertProgramTimer(SQLiteDatabase db, ClassComponentProgTimer io){
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io!=null){
            try {
                String textListItemsString  =ClassDatabase.timerProgramListToJsonConvert(io.programList).toString();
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
                values.put("program", textListItemsString);
                values.put("disabledPinMode", io.disabledPinMode);
                values.put("disabledPin",io.disabledPin);
                values.put("buttonType", io.buttonType);
                values.put("programButtonTime",io.programButtonTime);
                values.put("activateOnStart", io.activateOnStart);
                values.put("timeColor", io.timeColor);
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

                //insert a frame
                ClassComponentFrame frame = new ClassComponentFrame();
                // A light gray frame with a dark gray border and corner 20 is inserted at the
                // timer's position and size on the same panel before the timer; if insertFrame
                // throws, the timer insert is skipped as well.
                frame.x=io.x;
                frame.y=io.y;
                frame.width=io.sizeX;
                frame.height=io.sizeY;
                frame.color=Color.LTGRAY;
                frame.panelID=io.panelID;
                frame.borderColor=Color.DKGRAY;
                frame.corner=20;
                insertFrame(db,frame);
                rValue = db.insert("progTimer", null, values);
            }  catch (SQLException e) {}catch (Exception e1) {}
        }
        return rValue;
    }



    /**
     * Updates function rows in place, remapping the panel, the output server, pin mode and pin,
     * and three input server, pin mode and pin triples.
     */
    public void convertScripts( SQLiteDatabase db) {
        String selectQuery = "SELECT  * FROM function";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                try {
                    int ID = c.getInt(0);
                    int panelID= (int) getPanelNewID( c.getInt(1));
                    int serverID = (int) getServerNewID( c.getInt(10));
                    int pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(9),serverID==1);
                    int pin = c.getInt(8);
                    // pin mode 500 on server 1: emulator pin that gets a new number
                    if ((serverID==1) & (pinMode==500))  pin=getNewEmulatorPin(pin);
                    else   pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(c.getInt(8),pinMode,getBoardIdByServerID(serverID));

                    // Each input is remapped with its own server, so inputs on different servers
                    // get independent pin handling.
                    int input1ServerID = (int) getServerNewID( c.getInt(15));
                    int input1PinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(14),input1ServerID==1);

                    int input2ServerID = (int) getServerNewID( c.getInt(19));
                    int input2PinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(18),input2ServerID==1);

                    int input3ServerID = (int) getServerNewID( c.getInt(23));
                    int input3PinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(22),input3ServerID==1);

                    int input1Pin = c.getInt(13);
                    int input2Pin = c.getInt(17);
                    int input3Pin = c.getInt(21);

                    if ((input1ServerID==1) & (input1PinMode==500))  input1Pin=getNewEmulatorPin(input1Pin);
                    else  input1Pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(input1Pin,input1PinMode,getBoardIdByServerID(input1ServerID));

                    if ((input2ServerID==1) & (input2PinMode==500))  input2Pin=getNewEmulatorPin(input2Pin);
                    else  input2Pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(input2Pin,input2PinMode,getBoardIdByServerID(input2ServerID));

                    if ((input3ServerID==1) & (input3PinMode==500))  input3Pin=getNewEmulatorPin(input3Pin);
                    else  input3Pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(input3Pin,input3PinMode,getBoardIdByServerID(input3ServerID));

                    ContentValues values = new ContentValues();
                    values.put("panelID", panelID);
                    values.put("serverID", serverID);
                    values.put("pinMode", pinMode);
                    values.put("pin", pin);

                    values.put("input1ServerID", input1ServerID);
                    values.put("input1PinMode", input1PinMode);
                    values.put("input2ServerID", input2ServerID);
                    values.put("input2PinMode", input2PinMode);
                    values.put("input3ServerID", input3ServerID);
                    values.put("input3PinMode", input3PinMode);

                    values.put("input1Pin", input1Pin);
                    values.put("input2Pin", input2Pin);
                    values.put("input3Pin", input3Pin);

                    // updating row
                    db.update("function", values, "ID = ?", new String[]{String.valueOf(ID)});
                }catch (SQLException e) {}catch (Exception e1) {}
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Reads textCommandButton, drops it and creates talkbackButton in its place.
     */
    public void convertTalkBack(SQLiteDatabase db){
        ArrayList <ClassComponentTalkbackButton> ioList = getAllTalkBackButtons(db);
        db.execSQL("DROP TABLE IF EXISTS textCommandButton");
        String CREATE_COMMAND_BUTTON_TABLE = "CREATE TABLE talkbackButton"
                + " ( ID INTEGER PRIMARY KEY, serverID int, textID int, position int, panelID int," +
                "imagesID int, imagesDefaultID int,x real, y real, sizeX int, sizeY int," +
                "disabledPinMode int , disabledPin int, disabledServerID int,defaultText TEXT , mode int, " +
                "dialogTitle TEXT, description TEXT, commandsList TEXT, selectPosition int," +
                "viewOrder int,registerFormatDisabled int, disabledState_disabled real, disabledState_hidden real, " +
                "lockMove int,prefix TEXT, valueType int)";
        db.execSQL(CREATE_COMMAND_BUTTON_TABLE);
        for (int i = 0; i <ioList.size(); i++) {
            insertTalkback(db,ioList.get(i));
        }
    }

    /**
     * Reads each old command button, remapping its server, panel, disabled settings and command
     * pins, and stores its two pictures as a custom image set.
     */
    private ArrayList<ClassComponentTalkbackButton> getAllTalkBackButtons(SQLiteDatabase db) {
        ArrayList<ClassComponentTalkbackButton> ioList = new ArrayList<>();
        ClassComponentTalkbackButton io;
        String selectQuery = "SELECT  * FROM textCommandButton";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                try {
                    io = new ClassComponentTalkbackButton();
                    io.serverID =(int)getServerNewID( c.getInt(1));
                    io.textID = c.getInt(2);
                    io.position = c.getInt(3);
                    io.panelID =(int) getPanelNewID( c.getInt(4));
                    io.x= c.getDouble(9);
                    io.y= c.getDouble(10);
                    io.sizeX = c.getInt(11);
                    // Buttons start square; the height is adjusted from the first picture below.
                    io.sizeY = io.sizeX;

                    io.disabledServerID = (int)getServerNewID( c.getInt(14));
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(12),io.disabledServerID==1);
                    io.disabledPin= c.getInt(13);
                    io.defaultText= c.getString(15);
                    io.mode= c.getInt(16);
                    io.dialogTitle =c.getString(17);
                    io.description = c.getString(18);

                    ArrayList<ClassCommand> commandsList=ClassCommand.jsonArrayToCommandsListTime(c.getString(19));
                    for (int j=0; j<commandsList.size();j++){
                        ClassCommand command=commandsList.get(j);
                        command.serverID = (int)getServerNewID( command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode,command.serverID==1);
                        int pin=command.pin;
                        if ((command.serverID==1) & (command.pinMode==500))  pin=getNewEmulatorPin(pin);
                        else   pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,command.pinMode,getBoardIdByServerID(command.serverID));
                        command.pin=pin;
                    }
                    io.commandsList=commandsList;

                    io.selectPosition = c.getInt(20);
                    io.viewOrder = c.getInt(21);
                    // Every converted talkback button uses the custom button image set.
                    io.imagesDefaultID = ClassSelectorButtons.CUSTOM_BUTTON;
                    ArrayList<byte[]> imagesArray = new ArrayList<byte[]>();
                    // a failing image still keeps the button
                    try {
                        // Image 1 and 2 come from columns 5 and 6: sizeX 100 and a 200 by 50 image
                        // give a height of 25.
                        imagesArray.add(c.getBlob(5));
                        imagesArray.add(c.getBlob(6));
                        io.imagesID = (int) insertButtonImage(imagesArray,db);
                        Bitmap image_bitmap= PublicVoids.getImage(imagesArray.get(0));
                        if (image_bitmap !=null) {
                            int imageWidth= image_bitmap.getWidth();
                            int imageHeight= image_bitmap.getHeight();
                            double widthHeightRatio= (double) imageHeight/ (double) imageWidth;
                            if ((imageHeight>0)&(imageWidth>0))
                                io.sizeY=(int) ((double) io.sizeX * widthHeightRatio);
                        }
                    }catch (SQLException e) {}catch (Exception e1) {}
                    ioList.add(io);
                }catch (SQLException e) {}catch (Exception e1) {}
            } while (c.moveToNext());
        }
        c.close();
        return ioList;
    }

    /**
     * Writes a talkback button by column name; any error gives 0.
     */
    private long insertTalkback(SQLiteDatabase db, ClassComponentTalkbackButton io){
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io!=null){
            try {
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
                rValue = db.insert("talkbackButton", null, values);
            }  catch (SQLException e) {}catch (Exception e1) {}
        }
        return rValue;
    }


    /**
     * Rebuilds the logicalGate table from the converted rows.
     */
    public void convertLogicalGates(SQLiteDatabase db){
        ArrayList <ClassComponentLogicalGate> ioList = getAllLogicalGates(db);
        db.execSQL("DROP TABLE IF EXISTS logicalGate");
        String CREATE_LOGICAl_GATE_TABLE = "CREATE TABLE logicalGate"
                + " ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, " +
                "sizeX int, sizeY int,pin int, pinMode int, serverID int, disablePin int, " +
                "disablePinMode int, disableServerID int, disablePinValue real," +
                "textColor int, backgroundColor int, borderColor int, trueColor int, " +
                "borderSize int,description TEXT, alwaysHide int, falseValue real, " +
                "trueValue real, registerFormatOutput int,registerFormatDisabled int," +
                "inputsStatesList TEXT,hiddenStateValue real, refreshTime real, lockMove int,unitID int, functionID int,outfriendlyName TEXT)";
        db.execSQL(CREATE_LOGICAl_GATE_TABLE);
        for (int i = 0; i <ioList.size(); i++) {
            insertLogicalGate(db,ioList.get(i));
        }
    }

    /**
     * Reads each logical gate positionally, remapping panel, output and disable references and the
     * input states.
     */
    private ArrayList<ClassComponentLogicalGate> getAllLogicalGates(SQLiteDatabase db) {
        ArrayList<ClassComponentLogicalGate> ioList = new ArrayList<>();
        ClassComponentLogicalGate io;
        ArrayList<ClassInputPinState> commandsList;
        String selectQuery = "SELECT  * FROM logicalGate";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                try {
                    io = new ClassComponentLogicalGate();
                    io.panelID =(int) getPanelNewID( c.getInt(1));
                    io.viewOrder = c.getInt(2);
                    io.type = c.getInt(3);
                    io.x= c.getDouble(4);
                    io.y= c.getDouble(5);
                    io.sizeX=c.getInt(6);
                    io.sizeY=c.getInt(7);
                    int pin=c.getInt(8);
                    io.serverID =(int)getServerNewID( c.getInt(10));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(9),io.serverID==1);
                    if ((io.serverID==1) & (io.pinMode==500))  io.pin=getNewEmulatorPin(pin);
                    else   io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,io.pinMode,getBoardIdByServerID(io.serverID));
                    // The disable pin is copied as stored; only its server and pin mode are
                    // remapped.
                    io.disablePin = c.getInt(11);
                    io.disableServerID =(int)getServerNewID( c.getInt(13));
                    io.disablePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(12),io.disableServerID==1);
                    io.disablePinValue = c.getDouble(14);
                    io.textColor = c.getInt(15);
                    io.backgroundColor = c.getInt(16);
                    io.borderColor = c.getInt(17);
                    io.trueColor = c.getInt(18);
                    io.borderSize = c.getInt(19);
                    io.description = c.getString(20);
                    io.alwaysHide = c.getInt(21);
                    io.falseValue = c.getDouble(22);
                    io.trueValue = c.getDouble(23);
                    commandsList=ClassInputPinState.jsonStringToInputPinState(c.getString(24));
                    // For input states only server and pin mode are remapped; the input pins keep
                    // their stored numbers.
                    for (int j=0;j<commandsList.size();j++) {
                        ClassInputPinState command=commandsList.get(j);
                        command.serverID =(int) getServerNewID(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode,command.serverID==1);
                    }
                    io.inputStatesList=commandsList;
                    io.hiddenStateValue= c.getDouble(25);
                    io.outfriendlyName= c.getString(26);
                    ioList.add(io);
                }catch (SQLException e) {}catch (Exception e1) {}
            } while (c.moveToNext());
        }
        c.close();
        return ioList;
    }


    /**
     * Rebuilds timerAdvanced from the converted rows.
     */
    public void convertTimerAdvanced(SQLiteDatabase db) {
        ArrayList<ClassComponentTimerAdvanced> widgetList = getAllTimerAdvanced(db);
        db.execSQL("DROP TABLE IF EXISTS timerAdvanced");
        String CREATE_TIMER_TABLE = "CREATE TABLE " + "timerAdvanced"
                + " ( ID INTEGER PRIMARY KEY, "
                + " panelID int, "
                + " viewOrder int, "
                + " x real, "
                + " y real, "
                + " sizeX int, "
                + " sizeY int,"

                + "inputPin int, "
                + "inputPinMode int, "
                + "inputServerID int, "
                + "inputPinOnState int, "
                + "inputPinValue1 real, "
                + "inputPinValue2 real,"

                + "outputPin int, "
                + "outputPinMode int, "
                + "outputPinServerID int,"
                + "type int,"
                + "timeCounterPin int, "
                + "timeCounterPinMode int, "
                + "timeCounterServerID int,"

                + "pausePin int, "
                + "pausePinMode int, "
                + "pauseServerID int,"

                + "description TEXT,"


                + "commandsList TEXT, "
                + "registerFormatInput int, "
                + "registerFormatOutput int,"
                + "outputValueON real, "
                + "outputValueOFF real, "
                + "hiddenStateValue real, "
                + "pauseStateValue real, "

                + "refreshTime real,"
                + "lockMove int,"
                + "unitID_input int, "
                + "functionID_input int,"
                + "unitID_output int, "
                + "functionID_output int,"

                + "time1Pin int, "
                + "time1PinMode int, "
                + "time1ServerID int,"
                + "time2Pin int, "
                + "time2PinMode int, "
                + "time2ServerID int)";

        db.execSQL(CREATE_TIMER_TABLE);            // create database table


        for (int i = 0; i < widgetList.size(); i++) {
            insertTimerAdvanced(db, widgetList.get(i));
        }
    }

    /**
     * Reads each advanced timer, remapping input, output and pause references and the command
     * pins.
     */
    private ArrayList<ClassComponentTimerAdvanced> getAllTimerAdvanced(SQLiteDatabase db) {
        ArrayList<ClassComponentTimerAdvanced> ioList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + "timerAdvanced";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentTimerAdvanced io = new ClassComponentTimerAdvanced();
                    io.panelID = (int) getPanelNewID(cursor.getInt(1));
                    io.viewOrder = cursor.getInt(2);
                    io.x = cursor.getDouble(7);
                    io.y = cursor.getDouble(8);
                    io.sizeX = cursor.getInt(9);
                    io.sizeY = cursor.getInt(10);

                    //-------- input---------
                    int inputPin = cursor.getInt(11);
                    io.inputPinServerID = (int) getServerNewID(cursor.getInt(13));
                    io.inputPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(12), io.inputPinServerID == 1);
                    if (io.inputPinServerID == 1 & io.inputPinMode == 500) {
                        io.inputPin = getNewEmulatorPin(inputPin);
                    } else io.inputPin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(inputPin, io.inputPinMode, getBoardIdByServerID(io.inputPinServerID));
                    // map the old input condition codes to the new ones
                    int inState = cursor.getInt(14);
                    // Example: old 2 becomes 5 and old 4 becomes 7; unknown codes become 0.
                    switch (inState) {
                        case 0:
                            io.inputPinOnState = 0;
                            break;
                        case 1:
                            io.inputPinOnState = 2;
                            break;
                        case 2:
                            io.inputPinOnState = 5;
                            break;
                        case 3:
                            io.inputPinOnState = 6;
                            break;
                        case 4:
                            io.inputPinOnState = 7;
                            break;
                        default:
                            io.inputPinOnState = 0;
                            break;
                    }
                    io.inputPinValue1 = cursor.getDouble(15);
                    io.inputPinValue2 = cursor.getDouble(16);


                    //-------- output---------
                    int outputPin = cursor.getInt(17);
                    io.outputPinServerID = (int) getServerNewID(cursor.getInt(19));
                    io.outputPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(18), io.outputPinServerID == 1);
                    if (io.outputPinServerID == 1 & io.outputPinMode == 500) {
                        io.outputPin = getNewEmulatorPin(outputPin);
                    } else io.outputPin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(outputPin, io.outputPinMode, getBoardIdByServerID(io.outputPinServerID));


                    io.type = cursor.getInt(20);

                    //-------- pause---------
                    int pausePin = cursor.getInt(34);
                    io.pauseServerID = (int) getServerNewID(cursor.getInt(36));
                    io.pausePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(35), io.pauseServerID == 1);
                    // The pause pin goes through getGpiofromAnalogPinVer5 for every server, with
                    // no emulatorPins branch.
                    io.pausePin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pausePin, io.pausePinMode, getBoardIdByServerID(io.pauseServerID));
                    io.description = cursor.getString(37);


                    // Commands use the time-aware parser, and insertTimerAdvanced writes them back
                    // with commandsListToJsonTime.
                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(38));
                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand command = commandsList.get(i);
                        command.serverID = (int) getServerNewID(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        if (command.serverID == 1 & command.pinMode == 500) {
                            command.pin = getNewEmulatorPin(pin);
                        } else
                            command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, command.pinMode, getBoardIdByServerID(command.serverID));
                    }

                    io.commandsList = commandsList;
                    ioList.add(io);

                } catch (SQLException e) {
                } catch (Exception ex) {
                }

            } while (cursor.moveToNext());


        }

        cursor.close();
        return ioList;
    }

    /**
     * Writes an advanced timer by column name; lockMove is not set, and any error gives 0.
     */
    private long insertTimerAdvanced(SQLiteDatabase db, ClassComponentTimerAdvanced io) {

        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            try {

                values.put("panelID", io.panelID); // widget ID in panel
                values.put("viewOrder", io.viewOrder); // view order
                values.put("x", io.x);
                values.put("y", io.y);
                values.put("sizeX", io.sizeX);
                values.put("sizeY", io.sizeY);

                values.put("inputPin", io.inputPin);
                values.put("inputPinMode", io.inputPinMode);
                values.put("inputServerID", io.inputPinServerID);
                values.put("inputPinOnState", io.inputPinOnState);
                values.put("inputPinValue1", io.inputPinValue1);
                values.put("inputPinValue2", io.inputPinValue2);

                //-------- output---------
                values.put("outputPin", io.outputPin);
                values.put("outputPinMode", io.outputPinMode);
                values.put("outputPinServerID", io.outputPinServerID);
                values.put("type", io.type);
                values.put("timeCounterPin", io.timeCounterPin);
                values.put("timeCounterPinMode", io.timeCounterPinMode);
                values.put("timeCounterServerID", io.timeCounterServerID);

                //-------- pause---------
                values.put("pausePin", io.pausePin);
                values.put("pausePinMode", io.pausePinMode);
                values.put("pauseServerID", io.pauseServerID);
                values.put("description", io.description);

                values.put("commandsList", ClassCommand.commandsListToJsonTime(io.commandsList).toString());
                values.put("registerFormatInput", io.registerFormatInput);
                values.put("registerFormatOutput", io.registerFormatOutput);
                values.put("outputValueON", io.outputValueON);
                values.put("outputValueOFF", io.outputValueOFF);
                values.put("hiddenStateValue", io.hiddenStateValue);
                values.put("pauseStateValue", io.pauseStateValue);
                values.put("refreshTime", io.refreshTime);

                values.put("unitID_input", io.unitID_input);
                values.put("functionID_input", io.functionID_input);
                values.put("unitID_output", io.unitID_output);
                values.put("functionID_output", io.functionID_output);

                values.put("time1Pin", io.time1Pin);
                values.put("time1PinMode", io.time1PinMode);
                values.put("time1ServerID", io.time1ServerID);
                values.put("time2Pin", io.time2Pin);
                values.put("time2PinMode", io.time2PinMode);
                values.put("time2ServerID", io.time2ServerID);


                //insert row
                rValue = db.insert("timerAdvanced", null, values);

            } catch (SQLException e) {
            } catch (Exception ex) {
            }
        }

        return rValue;
    }

    /**
     * Rebuilds timerCounterAdvanced from the converted rows.
     */
    public void convertTimerCounterAdvanced(SQLiteDatabase db) {
        ArrayList<ClassComponentTimerCounterAdvanced> widgetList = getAllTimerCounterAdvanced(db);
        db.execSQL("DROP TABLE IF EXISTS timerCounterAdvanced");
        String CREATE_TIMER_TABLE = "CREATE TABLE " + "timerCounterAdvanced"
                + " ( ID INTEGER PRIMARY KEY, "
                + " panelID int, "
                + " viewOrder int, "
                + " x real, "
                + " y real, "
                + " sizeX int, "
                + " sizeY int,"

                + "inputPin int, "
                + "inputPinMode int, "
                + "inputServerID int, "
                + "inputRegisterFormat int , "
                + "unitID int, "
                + "functionID int, "

                + "inputPinOnState int, "
                + "inputPinValue1 real, "
                + "inputPinValue2 real,"

                + "outputPin int, "
                + "outputPinMode int, "
                + "outputServerID int,"

                + "description TEXT,"

                + "refreshTime real,"
                + "lockMove int,"
                + "commandsList TEXT )";


        db.execSQL(CREATE_TIMER_TABLE);            // create database table


        for (int i = 0; i < widgetList.size(); i++) {
            insertTimerCounterAdvanced(db, widgetList.get(i));
        }
    }

    /**
     * Reads each counter timer, remapping its input and command pins and resetting its output.
     */
    private ArrayList<ClassComponentTimerCounterAdvanced> getAllTimerCounterAdvanced(SQLiteDatabase db) {
        ArrayList<ClassComponentTimerCounterAdvanced> ioList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + "timerCounterAdvanced";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
                    io.panelID = (int) getPanelNewID(cursor.getInt(1));
                    io.viewOrder = cursor.getInt(2);
                    io.x = cursor.getDouble(7);
                    io.y = cursor.getDouble(8);
                    io.sizeX = cursor.getInt(9);
                    io.sizeY = cursor.getInt(10);


                    //-------- input---------
                    int inputPin = cursor.getInt(11);
                    io.inputPinServerID = (int) getServerNewID(cursor.getInt(13));
                    io.inputPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(12), io.inputPinServerID == 1);
                    if (io.inputPinServerID == 1 & io.inputPinMode == 500) {
                        io.inputPin = getNewEmulatorPin(inputPin);
                    } else io.inputPin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(inputPin, io.inputPinMode, getBoardIdByServerID(io.inputPinServerID));

                    // map the old input condition codes to the new ones
                    int inState = cursor.getInt(14);
                    // Same input code mapping as the advanced timer: 1 becomes 2, 2 becomes 5, 3
                    // becomes 6, 4 becomes 7, anything else 0.
                    switch (inState) {
                        case 0:
                            io.inputPinOnState = 0;
                            break;
                        case 1:
                            io.inputPinOnState = 2;
                            break;
                        case 2:
                            io.inputPinOnState = 5;
                            break;
                        case 3:
                            io.inputPinOnState = 6;
                            break;
                        case 4:
                            io.inputPinOnState = 7;
                            break;
                        default:
                            io.inputPinOnState = 0;
                            break;
                    }
                    io.inputPinValue1 = cursor.getDouble(15);
                    io.inputPinValue2 = cursor.getDouble(16);


                    // The output is fixed to server 0 and pin mode -1, and its pin is derived from
                    // 0 with the board lookup for server 0, which yields -10000 unless a pair for
                    // 0 exists.
                    io.outputPinServerID = 0;
                    io.outputPinMode = -1;
                    io.outputPin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(0, io.outputPinMode, getBoardIdByServerID(io.outputPinServerID));
                    io.description = cursor.getString(31);


                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(32));
                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand command = commandsList.get(i);
                        command.serverID = (int) getServerNewID(command.serverID);
                        command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
                        int pin = command.pin;
                        if (command.serverID == 1 & command.pinMode == 500) {
                            command.pin = getNewEmulatorPin(pin);
                        } else
                            command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, command.pinMode, getBoardIdByServerID(command.serverID));
                    }

                    io.commandsList = commandsList;
                    ioList.add(io);

                } catch (SQLException e) {
                } catch (Exception ex) {
                }

            } while (cursor.moveToNext());


        }

        cursor.close();
        return ioList;
    }

    /**
     * Writes a counter timer by column name; any error gives 0.
     */
    private long insertTimerCounterAdvanced(SQLiteDatabase db, ClassComponentTimerCounterAdvanced io) {

        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            try {

                values.put("panelID", io.panelID); // widget ID in panel
                values.put("viewOrder", io.viewOrder); // view order
                values.put("x", io.x);
                values.put("y", io.y);
                values.put("sizeX", io.sizeX);
                values.put("sizeY", io.sizeY);

                values.put("inputPin", io.inputPin);
                values.put("inputPinMode", io.inputPinMode);
                values.put("inputServerID", io.inputPinServerID);
                values.put("inputRegisterFormat", io.inputRegisterFormat);
                values.put("unitID", io.unitID);
                values.put("functionID", io.functionID);
                values.put("inputPinOnState", io.inputPinOnState);
                values.put("inputPinValue1", io.inputPinValue1);
                values.put("inputPinValue2", io.inputPinValue2);

                //-------- output---------
                values.put("outputPin", io.outputPin);
                values.put("outputPinMode", io.outputPinMode);
                values.put("outputServerID", io.outputPinServerID);
                values.put("description", io.description);


                values.put("refreshTime", io.refreshTime);


                values.put("commandsList", ClassCommand.commandsListToJsonTime(io.commandsList).toString());


                //insert row
                rValue = db.insert("timerCounterAdvanced", null, values);

            } catch (SQLException e) {
            } catch (Exception ex) {
            }
        }

        return rValue;
    }

    /**
     * Adds three columns and remaps pin references in place. These ALTERs are not inside a try, so
     * if a column already exists the SQLException leaves this method before any row is updated.
     */
    public void convertPopupValueEditor(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE popUpValueEditor ADD COLUMN unitID TEXT DEFAULT 0");
        db.execSQL("ALTER TABLE popUpValueEditor ADD COLUMN functionID TEXT DEFAULT 0");
        db.execSQL("ALTER TABLE popUpValueEditor ADD COLUMN registerFormat TEXT DEFAULT 0");


        // Select All Query
        String selectQuery = "SELECT  * FROM " + "popUpValueEditor";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and updating each one
        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int panelID = (int) getPanelNewID(cursor.getInt(1));
                    int pin =cursor.getInt(10);
                    int serverID= (int)getServerNewID(cursor.getInt(8));
                    int pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9),serverID==1);

                    // Server 1 rows change the pin only for mode 500 and otherwise keep it; rows
                    // on other servers always go through getGpiofromAnalogPinVer5.
                    if (serverID==1) {
                        if (pinMode== 500) pin= getNewEmulatorPin(pin);
                    }
                    else {
                        pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,pinMode,getBoardIdByServerID(serverID));
                    }

                    Log.e("converter", "=======%%%%%======%%%%%%% serverID="+serverID);
                    Log.e("converter", "=======%%%%%======%%%%%%% pinMode="+pinMode);
                    Log.e("converter", "=======%%%%%======%%%%%%% pin="+pin);


                    ContentValues values = new ContentValues();

                    values.put("serverID", serverID);
                    values.put("pinMode", pinMode);
                    values.put("pin", pin);
                    values.put("panelID", panelID);

                    db.update("popUpValueEditor", values, "ID = ?",
                            new String[]{String.valueOf(ID)});

                       } catch (SQLException e) {
                } catch (Exception ex) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * Reads a version-5 button action JSON object into the current ClassButtonActionParams type.
     */
    private static class ClassButtonActionParamsVer5 {
        public int actionType = 0;
        public double value = 0;
        public double step = 1;
        public int delay = 1000;
        public int decimal = 0;
        public String title = "";

        public ClassButtonActionParamsVer5() {
        }

        /**
         * Returns default parameters when the string is not valid JSON. Keys are read in order, so
         * a missing key throws JSONException and leaves that field and all later ones, including
         * both limits, at their defaults.
         */
        private static ClassButtonActionParams getActionParamsFromJsonString(String stringJson) {
            ClassButtonActionParams button_action = new ClassButtonActionParams();

            if (PublicVoids.isJSONValid(stringJson)) {

                try {
                    JSONObject obj = new JSONObject(stringJson);
                    button_action.actionType = (int) obj.getInt("actionType");
                    button_action.value = (double) obj.getDouble("value");
                    button_action.step = (double) obj.getDouble("step");
                    button_action.delay = (int) obj.getInt("delay");
                    button_action.decimal = (int) obj.getInt("decimal");
                    button_action.title = (String) obj.getString("title");
                    // The limits are opened to the full double range; the literal equals
                    // -Double.MAX_VALUE.
                    button_action.limitDown = -1.7976931348623157E308;
                    button_action.limitUp = Double.MAX_VALUE;

                } catch (JSONException e) {
                }
            }

            return button_action;
        }

    }

    /**
     * Writes a logical gate, serializing the input states with
     * ClassInputPinState.inputPinStateToJsonString; lockMove is not set, and any error gives 0.
     */
    private long insertLogicalGate(SQLiteDatabase db, ClassComponentLogicalGate io) {

        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) {
            try {

                values.put("panelID", io.panelID); // widget ID in panel
                values.put("viewOrder", io.viewOrder); // view order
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


                //insert row
                rValue = db.insert("logicalGate", null, values);

            } catch (SQLException e) {
            } catch (Exception ex) {
            }
        }

        return rValue;
    }

}
