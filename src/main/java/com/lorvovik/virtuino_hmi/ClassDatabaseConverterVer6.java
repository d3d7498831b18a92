package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import java.util.ArrayList;

public class ClassDatabaseConverterVer6 {

    /**
     * Links a row's ID before conversion to the ID it receives afterwards.
     */
    class PairIDs {
        long oldID = 0;
        long newID = 0;
         public PairIDs(long oldID_, long newID_)
        {
            oldID = oldID_;
            newID = newID_;
        }

    }
    /**
     * Old-to-new ID pairs collected during conversion. Duplicated old IDs are allowed, but lookups
     * only ever see the first one added.
     */
    ArrayList<PairIDs> serversID_list = new ArrayList<>();
    ArrayList<PairIDs> panelsID_list = new ArrayList<>();
    ArrayList<PairIDs> popupID_list = new ArrayList<>();
    ArrayList<PairIDs> serversBoardID_list = new ArrayList<>();
    /**
     * Lookup tables for old-to-new code conversion. Column 0 holds the old value, column 1 the new
     * one; unmatched values fall back to each lookup method's default.
     */
    Integer[][] ledIDs;
    Integer[][] ledCompareStatesIDs;
    private Integer[][] buttonIDs;
    private Integer[][] emulatorPins;
    String[][] cSet;

    public ClassDatabaseConverterVer6() {
        // Each row maps an old ID (index 0) to its new ID (index 1)
        ledIDs = new Integer[26][];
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

        ledCompareStatesIDs = new Integer[][]{
                {0, 0},
                {1, 3},
                {2, 5},
                {3, 6},
                {4, 7}
        };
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
        // Unlike the other tables, this one is read by index, so rows must stay in old-pin order
        // with no gaps.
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

        // Each row holds nine colour strings in the same column order. Both #RRGGBB and #AARRGGBB
        // forms appear, so a reader must accept both lengths.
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
  * Linear scan; the first pair with a matching old ID wins, and 0 is returned when none matches.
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
     * Same rules as getServerNewID: first match wins, 0 when the panel was not recorded by
     * convertPanels.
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
     * Returns -10000 when the server has no entry. The stored long is narrowed to int, so only IDs
     * within int range come back unchanged.
     */
    private int getBoardIdByServerID(int serverID) {
        int rValue=-10000;
        for (int i=0;i< serversBoardID_list.size();i++)
        {
            PairIDs pair=serversBoardID_list.get(i);
            if (serverID==pair.oldID)
            {
                rValue=(int)pair.newID;
                break;
            }
        }
        return rValue;
    }
    /**
     * An unmatched ID yields -100, the same value old ID 0 maps to, so the two cases cannot be
     * told apart from the result.
     */
    private int getNewLedID(int oldLed)
    {
        int rResult=-100;
        for (int i=0;i<ledIDs.length;i++)
        {
            // Integer compared with int unboxes, so this is a value comparison, not a reference
            // comparison.
            if (ledIDs[i][0]==oldLed)
            {
                rResult=ledIDs[i][1];
                break;
            }
        }
        return rResult;
    }
    /**
     * An unmatched ID yields 0, the same value old ID 0 maps to; e.g. 2 gives 5 and 9 gives 0.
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
     * The mapping is many-to-one: old IDs 13 and 14 both give -101. An unmatched ID gives -106,
     * the same value old ID 3 maps to.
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
     * Looks up by index rather than by scanning column 0, so row i of emulatorPins must hold old
     * pin i. Any pin outside 0..47 gives 25, e.g. -1 or 48 both give 25, and old pins 5, 9, 15 and
     * 19 also map to 25.
     */
    private int getNewEmulatorPin(int oldPin)
    {
        int rResult=25;
        boolean boolean1=oldPin>=0;
        boolean boolean2=oldPin< emulatorPins.length;
        // Both bounds are always evaluated because the non-short-circuit & is used; the array is
        // read only when both are true.
        if (boolean1&boolean2)   rResult= emulatorPins[oldPin][1];
         return rResult;
    }


    /**
     * Needs the imageWidgetImage table created by createPlaftormTables. Returns the new row ID;
     * SQLiteDatabase.insert gives -1 when the insert fails, and 0 remains if an exception escapes
     * it, which is then swallowed.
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
     * Stores empty text, not SQL NULL, in image1 and image2; image3 to image5 are left NULL. Like
     * insertImageWidgetImage, a failed insert returns -1 or 0 and raises nothing.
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
     * Adds the settings columns and creates the tables the converted data is written into, so it
     * must run before any insert into these tables.
     */
    public void createPlaftormTables(SQLiteDatabase database)
    {

        // All ALTER statements share one try block, so the first one that fails, for example
        // because the column already exists, skips the remaining ALTERs. Only SQLException is
        // caught here.
        try {

            database.execSQL("ALTER TABLE settings ADD COLUMN registerFormat int");
            database.execSQL("ALTER TABLE settings ADD COLUMN tabLineState int DEFAULT 0");
            database.execSQL("ALTER TABLE settings ADD COLUMN connectionBarState int DEFAULT 1");
            database.execSQL("ALTER TABLE settings ADD COLUMN filePefix TEXT DEFAULT ''");

            database.execSQL("ALTER TABLE settings ADD COLUMN generalSendStateSMS int DEFAULT 0");
            database.execSQL("ALTER TABLE settings ADD COLUMN generalReceiveStateSMS int DEFAULT 0");


        } catch (SQLException e) {

        }
        // The CREATE TABLE statements are outside the try and have no IF NOT EXISTS, so this
        // method can run only once on a schema lacking these tables; a second run throws on the
        // first table that exists and creates none after it.
        String query= "CREATE TABLE twitterSettings (ID INTEGER PRIMARY KEY, generalSendTwitterState int, generalReceiveTwitterState int," +
                "consumerKey TEXT DEFAULT '', consumerKeySecret TEXT DEFAULT '', accessToken TEXT DEFAULT '', accessTokenSecret TEXT DEFAULT '',friendlyName TEXT DEFAULT ''," +
                "lockState int DEFAULT 0)";
        // Key and token columns default to empty text, so a row inserted without them holds ''
        // rather than NULL.
        database.execSQL(query);
        query= "CREATE TABLE twitterUserSettings (ID INTEGER PRIMARY KEY, twitterName TEXT, userName TEXT, receiveState  int, sendState int)";
        database.execSQL(query);

        query= "CREATE TABLE imageWidgetImage (ID INTEGER PRIMARY KEY, image blob)";
        database.execSQL(query);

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

        query= "CREATE TABLE buttonImages (ID INTEGER PRIMARY KEY," +
                "image1 blob," +
                "image2 blob," +
                "image3 blob," +
                "image4 blob, " +
                "image5 blob" +
                ")";
        database.execSQL(query);

        query="CREATE TABLE textValueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int," +
                "refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real," +
                "type int,defaultText TEXT, hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT,lockMove int,commandsList TEXT)";
        database.execSQL(query);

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

        // variablePin defaults to 1 when a row is inserted without it.
        query="CREATE TABLE variableIndex (ID INTEGER PRIMARY KEY, variablePin int DEFAULT 1)";
        database.execSQL(query);


    }

    /**
     * Panels are read into memory before the table is dropped; reversing these steps would lose
     * every panel row. Between the drop and the reinserts the panels exist only in this list.
     */
    public void convertPanels(SQLiteDatabase database)
    {
       ArrayList<ClassPanel> panels=getAllPanelsVirtuino(database);
        // The new panel table replaces the old one entirely; rows are restored only through
        // insertPanel below.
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
        for (int i=0;i<panels.size();i++)
        {
            ClassPanel panel=panels.get(i);
            // The returned row ID becomes the panel's new ID, so panels may not keep their old
            // IDs.
            long r=insertPanel(database,panel);
            // Records each panel's old ID against the row ID returned for its reinsert;
            // getPanelNewID only finds panels added here, so this must run before any lookup of a
            // panel ID.
            panelsID_list.add(new PairIDs(panel.ID,r));
        }

    }

}
