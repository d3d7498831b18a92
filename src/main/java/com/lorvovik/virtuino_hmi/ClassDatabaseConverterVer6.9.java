package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import java.util.ArrayList;

/**
 * Converts component tables from the older database layout to the newer one. Each row's server ID,
 * panel ID, pin mode and pin are remapped through the shared helpers, and commands embedded in a
 * row are remapped the same way.
 */
public class ClassDatabaseConverterVer6 {


    /**
     * Reads every row of the old buttons table into new button objects. Positional reads depend on
     * the old column order. A row that throws anywhere is left out of the result, and the loop
     * goes on with the next row.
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

                    // The server ID must be converted first, because the pin mode and pin
                    // conversions below depend on whether the new server ID is 1.
                    io.serverID= (int) getServerNewID(cursor.getInt(1));
                    int oldPin=cursor.getInt(2);
                    io.pinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(3),io.serverID==1);
                    boolean isEmulator=io.serverID==1;
                    // For server 1 with pin mode 500, the pin goes through the emulator mapping.
                    // Every other case goes through the analog-to-GPIO conversion for the board of
                    // that server.
                    if(isEmulator & io.pinMode==500)io.pin =getNewEmulatorPin(oldPin); else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));


                    io.panelID = (int) getPanelNewID(cursor.getInt(4));
                    io.x = cursor.getDouble(9);
                    io.y = cursor.getDouble(10);
                    io.sizeX = cursor.getInt(11);
                    // The button starts out square. The image block below replaces the height when
                    // the image has a usable size.
                    io.sizeY = io.sizeX;


                    io.actionDownParams = ClassDatabaseConverterVer6.ClassButtonActionParamsVer5.getActionParamsFromJsonString(cursor.getString(12));
                    io.actionUpParams = ClassDatabaseConverterVer6.ClassButtonActionParamsVer5.getActionParamsFromJsonString(cursor.getString(13));
                    io.actionLongClickParams = ClassDatabaseConverterVer6.ClassButtonActionParamsVer5.getActionParamsFromJsonString(cursor.getString(14));

                    // The conversion always takes the server-1 branch here, which matches
                    // disableServerID being fixed to 1 below. The disabled pin itself is copied
                    // without remapping.
                    io.disabledPinMode= ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(15),true);
                    io.disabledPin=cursor.getInt(16);
                    io.disabledState_disabled=1.0;
                    io.disabledState_hidden=2.0;


                    io.limitDown = cursor.getDouble(20);
                    io.limitUp = cursor.getDouble(21);
                    io.decimal = cursor.getInt(22);
                    io.description = cursor.getString(24);
                    io.pushDelay = cursor.getDouble(25);
                    // getColumnIndex gives -1 for a missing column, and reading -1 throws. A table
                    // without this column therefore loses the row through the outer catch.
                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    io.disableServerID =1;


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
                    // Old codes 0 to 7 map to 100 to 107, 8 maps to 111 and 9 maps to 109. Any
                    // other value is kept as it is.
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
                    // This must stay after the switch, so that a web-link button ends up with 108
                    // whatever its old system action was.
                    if(isWebLink)io.systemButtonType = 108;
                    io.webLink =cursor.getString(cursor.getColumnIndex("link"));
                    int panelID=cursor.getInt(cursor.getColumnIndex("selectedPanelID"));
                    io.panelValue = getPanelIDbyOrder(database,panelID);

                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(cursor.getColumnIndex("commandsList")));
                    // Each command gets the same server, pin mode and pin conversion as the button
                    // itself, again with the server ID converted first.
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
                    io.imagesDefaultID=ClassSelectorButtons.CUSTOM_BUTTON;
                    ArrayList<byte[]> imagesArray = new ArrayList<>();
                    // Image failures are caught here, so the button is still added without a
                    // converted image ID rather than being dropped.
                    try {
                        imagesArray.add(cursor.getBlob(5));
                        imagesArray.add(cursor.getBlob(6));
                        long id=insertButtonImage(imagesArray,database);
                        io.imagesID= (int) id;

                        // keep the image's aspect ratio for the button height
                        Bitmap bitmap=PublicVoids.getImage(imagesArray.get(0));
                        int imageWidth=0;
                        int imageHeight=0;
                        if(bitmap!=null) {
                            imageWidth=bitmap.getWidth(); imageHeight=bitmap.getHeight();
                        }
                        // A zero width gives NaN or infinity here. The ratio is only used once
                        // both sides are known to be positive.
                        double ratio=(double )imageHeight/(double)imageWidth;
                        boolean hasDimentions=(imageHeight>0 & imageWidth>0);
                        if(hasDimentions) {
                            // For example, sizeX 100 with a 200x100 image gives a ratio of 0.5, so
                            // sizeY becomes 50.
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
     * Writes one button to the new buttons table. It returns the new row ID, or 0 when io is null
     * or building the values throws. SQLiteDatabase.insert itself returns -1 when the insert
     * fails.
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

                values.put("valueOnPin", io.valueOnPinMode);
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
                // Throws into the catch, leaving the return value 0, if commandsList cannot be
                // serialized.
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
     * Adds the new columns to textVirtual, then remaps the existing rows. All ALTERs share one
     * try, so the first failure skips the remaining ones. In SQLite, adding a column that already
     * exists fails, for example when this runs a second time. The row update runs either way.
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
     * Rewrites pin, panel, server and pin mode of each textVirtual row in place, matched by its
     * ID. A row that throws keeps its old values.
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
                    // oldPin is reused here to hold the converted pin that is written back.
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
     * The order is required: all rows are read into memory before the table is dropped, then the
     * new table is created and the rows are written back. A row that failed to read is not in the
     * list, so it is gone once the table is dropped.
     */
    public void convertIndicator(SQLiteDatabase database){
        ArrayList<ClassComponentIndicator> widgetList = getAllIndicators(database);
        // Drop older table if existed
        database.execSQL("DROP TABLE IF EXISTS indicator");
        // ID is INTEGER PRIMARY KEY, so SQLite assigns it when the insert leaves it out.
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
     * Reads the old indicator table by fixed column positions. Positions 24 to 36, 39 to 42 and 45
     * to 50 are not carried over. A row that throws is left out of the result.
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

                    // Command pins are converted with each command's own converted server ID and
                    // pin mode, in the same order as for the indicator.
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
}
