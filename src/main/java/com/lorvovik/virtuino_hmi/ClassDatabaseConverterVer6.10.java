package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import java.util.ArrayList;

/**
 * Migrates the pointer, rgb and progTimer widget tables in place. Each conversion reads every row,
 * drops the table, recreates it with the new column set and inserts the converted rows again.
 * Server and panel IDs are remapped, and pin modes and pins are translated along the way.
 */
public class ClassDatabaseConverterVer6 {

    /**
     * Writes one indicator row and returns its new row ID. Returns 0 when io is null or when
     * building the values throws. SQLiteDatabase.insert itself returns -1 when the row is
     * rejected. ID is never put, so SQLite assigns a fresh one.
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

                // The command list is stored as JSON text in a single TEXT column.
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
     * Order matters here. All rows are loaded into memory before the DROP, because once the table
     * is dropped the old data cannot be read back. If loading skips a row, that row is gone after
     * the table is recreated.
     */
    public void convertPointers(SQLiteDatabase database) {
        ArrayList<ClassComponentPointer> widgetList = getAllPointers(database);

        database.execSQL("DROP TABLE IF EXISTS pointer");
        // ID is an INTEGER PRIMARY KEY and insertPointer never sets it, so the reinserted rows get
        // new IDs. Old pointer IDs are not preserved.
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

        // Each insert's result is ignored, so a failed row is silently lost.
        for (int i = 0; i < widgetList.size(); i++)
            insertPointer(database, widgetList.get(i));
    }

    /**
     * Loads every stored pointer row and converts IDs, pin modes and pins as it goes. The
     * positional indices refer to the table as it exists before conversion, not to the layout that
     * convertPointers creates. A row that throws anywhere is skipped entirely, and the rest still
     * load. An empty table yields an empty list.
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
                    // The raw pin is held back until the new pinMode is known, because the pin
                    // translation depends on it.
                    int pin = cursor.getInt(1);

                    // The server ID has to be remapped first. Both the pin mode conversion and the
                    // board lookup below use the new ID.
                    io.serverID = (int) getServerNewID(cursor.getInt(6));

                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2), io.serverID == 1);

                    // Pins for server 1 in mode 500 go through getNewEmulatorPin. Every other pin
                    // is translated against the board of its server.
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
                    // A null blob leaves pointerImage null. If the bytes cannot be decoded,
                    // BitmapFactory returns null as well.
                    byte[] image = cursor.getBlob(14);
                    io.pointerImage = null;
                    if (image != null) {
                        try {
                            // OutOfMemoryError is caught so that an oversized image only loses the
                            // picture, not the whole pointer row.
                            io.pointerImage = BitmapFactory.decodeByteArray(image, 0, image.length);
                        } catch (Exception | OutOfMemoryError e) {
                        }
                    }
                    io.hideState = (cursor.getInt(15));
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

                    // viewOrder is looked up by column name rather than by position. If the column
                    // is absent, the read fails and the row is skipped by the catch below.
                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));

                    // Only rows that converted without throwing reach the list.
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
     * Writes one pointer row into the recreated table and returns its new row ID. Returns 0 for a
     * null io or when building the values throws, and -1 when SQLite rejects the insert.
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
     * Same read, drop, recreate, reinsert sequence as convertPointers. All rgb rows are loaded
     * before the table is dropped.
     */
    public void convertRGBs(SQLiteDatabase database) {
        ArrayList<ClassComponentRGB> widgetList = getAllRGBs(database);

        database.execSQL("DROP TABLE IF EXISTS rgb");
        // The DEFAULT clauses only apply to inserts that leave those columns out. insertRGB puts
        // every column explicitly.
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
     * Loads and converts every stored rgb row. Indices address the table as it stands before the
     * drop. A row that throws is skipped.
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
                    // The server ID is remapped before the pin mode is derived from it. The three
                    // colour pins all share this single pinMode.
                    io.serverID = (int) getServerNewID(cursor.getInt(8));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9), io.serverID == 1);

                    int pin_R = cursor.getInt(10);
                    int pin_G = cursor.getInt(11);
                    int pin_B = cursor.getInt(12);


                    // The same branch decides the translation for all three channels, so R, G and
                    // B are always mapped consistently.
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
                    io.disabledServerID = cursor.getInt(21);
                    // The server-1 flag is always passed as true here, whatever disabledServerID
                    // holds.
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(22), true);
                    io.disabledPin = cursor.getInt(23);
                    io.disabledState_disabled = cursor.getDouble(24);
                    io.disabledState_hidden = cursor.getDouble(25);
                    io.colorServerID = cursor.getInt(26);
                    // The colour pin mode depends on colorServerID exactly as it was read from the
                    // row.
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
     * Writes one rgb row with a new SQLite-assigned ID. Returns 0 for a null io or when building
     * the values throws, and -1 when the insert is rejected.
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
     * Loads every program timer before dropping progTimer, then recreates the table and reinserts
     * the rows. Any row that fails to load is lost once the table is dropped.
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
     * Reads program timers by position from the stored table. That is why serverID comes from
     * column 12 and pinMode from 11, not from their places in the new layout. A row that throws is
     * skipped.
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
                    // The height is derived from the width by integer division, not read from the
                    // row. For example, sizeX 250 gives 50, and any sizeX below 5 gives 0.
                    io.sizeY = io.sizeX / 5;
                    io.panelID = (int) getPanelNewID(cursor.getInt(8));
                    // The server ID is remapped before pinMode, since the pin mode conversion
                    // needs the new ID.
                    io.serverID = (int) getServerNewID(cursor.getInt(12));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(11), io.serverID == 1);

                    boolean isOldMypiAnalogPin = ((io.serverID == 1) & (io.pinMode == 500));

                    if (isOldMypiAnalogPin)
                        io.pin = getNewEmulatorPin(pin);
                    else
                        io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));


                    // The stored program text is parsed through a conversion routine rather than
                    // copied as it is.
                    io.programList = ClassDatabase.jsonArrayToTimerProgramListConvert(cursor.getString(13));
                    // The disable server ID is remapped first so that the disabled pin mode below
                    // can be derived from the new ID.
                    io.disableServerID = (int) getServerNewID(cursor.getInt(22));
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(14), io.disableServerID == 1);
                    io.disabledPin = cursor.getInt(15);
                    io.buttonType = cursor.getInt(16);
                    io.programButtonTime = cursor.getInt(17);
                    io.description = cursor.getString(20);
                    io.viewOrder = cursor.getInt(21);

                    // From here on, fixed colours and layout values are assigned to every
                    // converted timer. Nothing stored in the row affects them.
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


}
