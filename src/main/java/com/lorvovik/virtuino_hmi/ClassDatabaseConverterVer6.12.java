package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassDatabaseConverterVer6 {

    public void convertTimerAdvanced(SQLiteDatabase db) {
        ArrayList<ClassComponentTimerAdvanced> widgetList = getAllTimerAdvanced(db);
        // Every row is read into memory before the table is dropped, so this order must stay:
        // dropping first would leave nothing to read. A row whose read throws is missing from the
        // list and is gone once the drop runs.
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


        // Rows are inserted without their old ID, so INTEGER PRIMARY KEY gives each one a new row
        // ID.
        for (int i = 0; i < widgetList.size(); i++) {
            insertTimerAdvanced(db, widgetList.get(i));
        }
    }

    /**
     * Reads the timer rows by column position in the old layout, not by name, so these indexes
     * must match that layout exactly. Columns 3 to 6 and 21 to 33 are not read. A row that throws
     * anywhere in the body is skipped and the loop goes on with the next one.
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
                    // The server ID is remapped first because the pin mode conversion and the pin
                    // conversion both depend on the new ID.
                    io.inputPinServerID = (int) getServerNewID(cursor.getInt(13));
                    io.inputPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(12), io.inputPinServerID == 1);
                    // With new server ID 1 and mode 500 the pin goes through the emulator pin
                    // mapping. Every other case is converted by the board of that server.
                    if (io.inputPinServerID == 1 & io.inputPinMode == 500) {
                        io.inputPin = getNewEmulatorPin(inputPin);
                    } else io.inputPin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(inputPin, io.inputPinMode, getBoardIdByServerID(io.inputPinServerID));
                    // map the old input condition codes to the new ones
                    int inState = cursor.getInt(14);
                    // Old condition codes map as 0→0, 1→2, 2→5, 3→6 and 4→7. Any other code falls
                    // back to 0.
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
                    // The pause pin always goes through the GPIO conversion, with no emulator
                    // branch.
                    io.pauseServerID = (int) getServerNewID(cursor.getInt(36));
                    io.pausePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(35), io.pauseServerID == 1);
                    io.pausePin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pausePin, io.pausePinMode, getBoardIdByServerID(io.pauseServerID));
                    io.description = cursor.getString(37);


                    // Each stored command is remapped in the same order as the widget pins: server
                    // ID, then pin mode from the new server ID, then pin.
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
     * Writes one widget into the new table. It returns the new row ID, or -1 if SQLite rejects the
     * insert. It returns 0 when io is null or an exception is caught.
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
                // The time counter, register format, output value, refresh, unit/function and
                // time1/time2 fields are never set by the reader. They are stored with whatever
                // the new object holds.
                values.put("timeCounterPin", io.timeCounterPin);
                values.put("timeCounterPinMode", io.timeCounterPinMode);
                values.put("timeCounterServerID", io.timeCounterServerID);

                //-------- pause---------
                values.put("pausePin", io.pausePin);
                values.put("pausePinMode", io.pausePinMode);
                values.put("pauseServerID", io.pauseServerID);
                values.put("description", io.description);

                // The command list is stored as the JSON text that jsonArrayToCommandsListTime
                // reads back.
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
                // No value is put for lockMove, so that column is NULL in each inserted row.
                values.put("time2ServerID", io.time2ServerID);


                //insert row
                rValue = db.insert("timerAdvanced", null, values);

            } catch (SQLException e) {
            } catch (Exception ex) {
            }
        }

        return rValue;
    }

    public void convertTimerCounterAdvanced(SQLiteDatabase db) {
        // Same pattern as the timer table: read everything, drop, recreate, then reinsert with new
        // row IDs. Rows that fail to read are lost.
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
     * Reads rows by old column position. Here description is at 31 and commands at 32, which
     * differs from the timer table.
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


                    // The output is not taken from the old row. Every converted row gets server 0,
                    // mode -1 and pin 0 passed through the GPIO conversion.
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
     * Returns the new row ID, -1 on a rejected insert, or 0 for null io or a caught exception.
     * lockMove is not written.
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
     * Unlike the timer tables, this table keeps its rows and IDs and is updated in place.
     */
    public void convertPopupValueEditor(SQLiteDatabase db) {
        // SQLite fails ADD COLUMN when the column already exists. These statements are outside any
        // try, so running this a second time on the same table throws. New columns are appended
        // after the old ones, so the positions 0, 1, 8, 9 and 10 read below still point at the old
        // data.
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

                    // For server 1 the pin is only changed when the mode is 500. Any other mode on
                    // server 1 keeps the old pin unchanged. That differs from the timer
                    // conversion, which sends those pins through the GPIO conversion.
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

                    // The update goes through the ID from column 0, which is the ID the row keeps.
                    // A row that throws is left as it was, apart from the three new columns.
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
     * Defaults for a button action in the older format.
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
         * It builds a ClassButtonActionParams, not this class. Invalid JSON returns the default
         * object unchanged. If a key is missing, the keys read before it keep their parsed values
         * and the rest stay default.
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
                    // -1.7976931348623157E308 is -Double.MAX_VALUE, so the limits span the whole
                    // double range. They are set only when every key above parsed.
                    button_action.limitDown = -1.7976931348623157E308;
                    button_action.limitUp = Double.MAX_VALUE;

                } catch (JSONException e) {
                }
            }

            return button_action;
        }

    }

    /**
     * Writes one logical gate row. It returns the new row ID, -1 on a rejected insert, or 0 for
     * null io or a caught exception.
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

                // The input state list is stored as one JSON string column.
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


    /**
     * Holds an old ID together with the new ID it maps to.
     */
    class PairIDs {
        long oldID = 0;
        long newID = 0;

        public PairIDs(long oldID_, long newID_) {
            oldID = oldID_;
            newID = newID_;
        }

    }

}
