/*
 * Rewrites the Modbus register-format codes stored in the project database so they match the
 * register and byte order set for each Modbus unit. The public convertRegisterFormat(db) first
 * reads the order settings from the Modbus server records into modbusOrderlist. It then runs one
 * pass per component table. Each pass reads the format columns of every row and maps each code
 * through getConvertedRegisterFormat, writing back only values that changed. Some tables also hold
 * a JSON commands list whose entries are mapped the same way. The list has to be filled before any
 * table pass, because with an empty list every code comes back unchanged.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ClassDatabaseConverterModbusVer6 {

    /**
     * Shared state between the entry point and getConvertedRegisterFormat. It holds one entry per
     * (server, unit) pair that has a non-zero order flag. Until the entry point fills it, the list
     * is empty and every mapping is the identity.
     */
    ArrayList<ModbusOrderIDs> modbusOrderlist = new ArrayList<ModbusOrderIDs>();

    /**
     * The order matters: first the order settings are loaded and logged at error level, then each
     * table pass runs and reads them through getConvertedRegisterFormat.
     */
    public void convertRegisterFormat(SQLiteDatabase db) {
        modbusOrderlist = getAllModbusServers(db);
        for (int i = 0; i < modbusOrderlist.size(); i++) {
            ModbusOrderIDs obj = modbusOrderlist.get(i);
            Log.e("modbusConvert", "==== serverID=" + obj.serverID + "  unitID=" + obj.unitID + "   registerOrder=" + obj.registerOrder + "   byteOrder=" + obj.byteOrder);
        }

        // The boolean says whether rows of that table also carry a commandsList JSON column to
        // convert. Tables passed false only have their single registerFormat column mapped.
        convertRegisterFormat("digital_input_component", db, true);
        convertRegisterFormat("digital_output_component", db, false);
        convertRegisterFormat("analog_Input_300_component", db, false);

        convertRegisterFormat("valueDisplay", db, true);
        convertRegisterFormat("textValueDisplay", db, true);
        convertRegisterFormat("textVirtual", db, false);

        convertRegisterFormat("indicator", db, true);
        convertRegisterFormat("pointer", db, true);

        convertRegisterFormat("buttons", db, true);
        convertRegisterFormat("progTimer", db, false);
        convertRegisterFormat("slider", db, false);
        convertRegisterFormat("customRegulator", db, false);
        convertRegisterFormat("timerCounterAdvanced", db, true);

        convertRegisterFormat("buttonGroup", db, false);
        convertRegisterFormat("buttonGroupItem", db, false);
        convertRegisterFormat("rotarySwitch", db, true);
        convertRegisterFormat("rotarySwitchItem", db, false);
        convertRegisterFormat("alarmView", db, true);

        convertRegisterFormat("if_then", db, true);
        convertRegisterFormat("rgb", db, false);
        convertRegisterFormat("moddbusMultiReader", db, false);
        convertRegisterFormat("valueRecorder", db, false);
        convertRegisterFormat("textScript", db, false);

        convertRegisterFormat("dateConverter", db, false);
        convertRegisterFormat("jsonConverter", db, false);
        convertRegisterFormat("textConverter", db, false);

        // These four tables keep their formats in differently named columns, some with a separate
        // server per format, so each has its own pass instead of the generic one.
        convertRegisterFormatFunction("function", db);
        convertRegisterFormatTimerAdvanced("timerAdvanced", db);
        convertRegisterFormatValuesTable("valuesTable", db);
        convertRegisterFormatCalibration("calibration", db);


    }

    /**
     * Only servers with type 10 are read. The JSON extra is parsed from each row, and one
     * ModbusOrderIDs is added per unit whose registersOrder or bytesOrder is non-zero. A row whose
     * extra does not parse, or whose parsing throws, adds nothing and the loop moves on.
     */
    public ArrayList<ModbusOrderIDs> getAllModbusServers(SQLiteDatabase db) {
        ArrayList<ModbusOrderIDs> serversList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + "servers"+" where type=10";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int serverID = cursor.getInt(cursor.getColumnIndex("ID"));
                    // The extra JSON is taken from column 16 by position, so this depends on the
                    // column order of the servers table as returned by SELECT *.
                    String modbusExtra =  cursor.getString(16);

                    ModbusClassServerExtra extra = ModbusClassServerExtra.getModbusServerExtraFromJsonString(modbusExtra);
                    // Inside a do-while, continue jumps to the while condition, so the next server
                    // row is still read.
                    if (extra == null) continue;
                    for(int i=0;i<extra.unitList.size();i++){
                        ModbusClassUnit modbusUnit = extra.unitList.get(i);

                        // Units with both flags zero are left out, since the mapping would leave
                        // their codes unchanged anyway.
                        if (modbusUnit.registersOrder != 0 || modbusUnit.bytesOrder != 0)
                            serversList.add(new ModbusOrderIDs(serverID, modbusUnit.index, modbusUnit.registersOrder, modbusUnit.bytesOrder));
                    }


                } catch (SQLException ex1) {

                } catch (Exception ex2) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return serversList;
    }

    // 100,101,200,201,300,301,310,311,400,401,410,411,500,501,510,511,600,601,610,611
    private int getConvertedRegisterFormat(int serverID, int unitID, int registerFormat) {
        // The first entry matching both serverID and unitID decides the result. A register-order
        // flag of 1 turns 300, 400, 500 or 600 into 310, 410, 510 or 610. A byte-order flag of 1
        // then adds 1 to 100, 200, 300, 310, 400, 410, 500, 510, 600 or 610. For example, 400 with
        // both flags becomes 410 and then 411, and 200 with only the register flag stays 200. Any
        // other code passes through unchanged, so running the mapping again on its own output
        // changes nothing.
        int rValue = registerFormat;
        for (int i = 0; i < modbusOrderlist.size(); i++) {
            ModbusOrderIDs obj = modbusOrderlist.get(i);
            // The stored serverID is a long and is compared with the int argument by widening, so
            // equal numbers match.
            if (obj.serverID == serverID&&obj.unitID==unitID) {
                if (obj.registerOrder == 1) {
                    switch (registerFormat) {
                        case 300:
                            rValue = 310;
                            break;
                        case 400:
                            rValue = 410;
                            break;
                        case 500:
                            rValue = 510;
                            break;
                        case 600:
                            rValue = 610;
                            break;
                    }

                }
                // The byte step switches on rValue, not on the original code, so a code already
                // moved by the register step is the one that gets its byte variant (300 to 310 to
                // 311).
                if (obj.byteOrder == 1) {
                    switch (rValue) {
                        case 100:
                            rValue = 101;
                            break;
                        case 200:
                            rValue = 201;
                            break;
                        case 300:
                            rValue = 301;
                            break;
                        case 310:
                            rValue = 311;
                            break;
                        case 400:
                            rValue = 401;
                            break;
                        case 410:
                            rValue = 411;
                            break;
                        case 500:
                            rValue = 501;
                            break;
                        case 510:
                            rValue = 511;
                            break;
                        case 600:
                            rValue = 601;
                            break;
                        case 610:
                            rValue = 611;
                            break;
                    }
                }


                // Only the first matching entry is applied; any later entry for the same server
                // and unit is ignored.
                return rValue;
            }
        }
        // If no entry matches the server and unit, the code is returned as it came in.
        return rValue;
    }



    //--------------------- Converter --------------------------------------------------------------

    private void convertRegisterFormat(String table, SQLiteDatabase db, boolean hasCommands) {
        // This is the generic pass for tables with serverID, unitID and registerFormat columns.
        // The table name is joined straight into the SQL, and all callers here pass fixed names.
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Any exception while handling a row is caught and swallowed, so the pass goes on
                // with the next row. An update already written for that row stays in place.
                try {
                    // The row ID is read from column 0 by position, and updates target the column
                    // named ID.
                    int ID = cursor.getInt(0);
                    int serverID = cursor.getInt(cursor.getColumnIndex("serverID"));
                    int unitID = cursor.getInt(cursor.getColumnIndex("unitID"));
                    int registerFormat = cursor.getInt(cursor.getColumnIndex("registerFormat"));

                    int registerFormatTmp = getConvertedRegisterFormat(serverID, unitID, registerFormat);
                    // For example, a row with format 400 on a unit that has only the byte flag set
                    // is rewritten as 401. An unchanged row causes no write.
                    if (registerFormatTmp != registerFormat) {//update if changed
                        ContentValues cv = new ContentValues();
                        cv.put("registerFormat", registerFormatTmp);
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                    // Rows of tables without commands stop here; continue moves on to the next row
                    // through the while condition.
                    if(!hasCommands) continue;
                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsList(cursor.getString(cursor.getColumnIndex("commandsList")));

                    boolean hasChanges = false;
                    // Each command carries its own server and unit, so it is mapped independently
                    // of the row's own serverID and unitID.
                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand cmd = commandsList.get(i);
                        registerFormatTmp = getConvertedRegisterFormat(cmd.serverID, cmd.unitID, cmd.registerFormat);
                        if (registerFormatTmp != cmd.registerFormat) {
                            hasChanges = true;
                            cmd.registerFormat = registerFormatTmp;
                        }
                    }
                    // The whole list is serialized again and written back only if at least one
                    // command changed.
                    if (hasChanges) {
                        ContentValues cv = new ContentValues();
                        cv.put("commandsList", ClassCommand.commandsListToJson(commandsList).toString());
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }
                } catch (SQLException ex1) {


                } catch (Exception ex2) {

                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after all rows are processed, including any updates made while
        // it was open.
        cursor.close();
    }


    /**
     * A function row has an output and three inputs, each with its own unit column but all using
     * the single serverID column. If any of the four codes changes, all four columns are written,
     * and the unchanged ones simply get their current value again.
     */
    private void convertRegisterFormatFunction(String table, SQLiteDatabase db) {
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int serverID = cursor.getInt(cursor.getColumnIndex("serverID"));
                    int unitID = cursor.getInt(cursor.getColumnIndex("unitID_out"));
                    int registerFormat = cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));

                    int unitID1 = cursor.getInt(cursor.getColumnIndex("unitID_1"));
                    int unitID2 = cursor.getInt(cursor.getColumnIndex("unitID_2"));
                    int unitID3 = cursor.getInt(cursor.getColumnIndex("unitID_3"));
                    int registerFormat1 = cursor.getInt(cursor.getColumnIndex("input1RegisterFormat"));
                    int registerFormat2 = cursor.getInt(cursor.getColumnIndex("input2RegisterFormat"));
                    int registerFormat3 = cursor.getInt(cursor.getColumnIndex("input3RegisterFormat"));

                    int registerFormatTmp = getConvertedRegisterFormat(serverID, unitID, registerFormat);
                    int registerFormatTmp1 = getConvertedRegisterFormat(serverID, unitID1, registerFormat1);
                    int registerFormatTmp2 = getConvertedRegisterFormat(serverID, unitID2, registerFormat2);
                    int registerFormatTmp3 = getConvertedRegisterFormat(serverID, unitID3, registerFormat3);
                    if (registerFormatTmp != registerFormat || registerFormatTmp1 != registerFormat1 || registerFormatTmp2 != registerFormat2 || registerFormatTmp3 != registerFormat3) {//update if changed
                        ContentValues cv = new ContentValues();
                        cv.put("registerFormatOutput", registerFormatTmp);
                        cv.put("input1RegisterFormat", registerFormatTmp1);
                        cv.put("input2RegisterFormat", registerFormatTmp2);
                        cv.put("input3RegisterFormat", registerFormatTmp3);
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (SQLException ex1) {


                } catch (Exception ex2) {

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * An advanced timer has an input and an output, each with its own server and unit. It also
     * always has a commands list, which uses the Time variants of the JSON read and write helpers.
     */
    private void convertRegisterFormatTimerAdvanced(String table, SQLiteDatabase db) {
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int serverID = cursor.getInt(cursor.getColumnIndex("inputServerID"));
                    int serverID2 = cursor.getInt(cursor.getColumnIndex("outputPinServerID"));
                    int unitID = cursor.getInt(cursor.getColumnIndex("unitID_input"));
                    int unitID2 = cursor.getInt(cursor.getColumnIndex("unitID_output"));
                    int registerFormat = cursor.getInt(cursor.getColumnIndex("registerFormatInput"));
                    int registerFormat2 = cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));

                    int registerFormatTmp = getConvertedRegisterFormat(serverID, unitID, registerFormat);
                    int registerFormatTmp2 = getConvertedRegisterFormat(serverID2, unitID2, registerFormat2);
                    if (registerFormatTmp != registerFormat || registerFormatTmp2 != registerFormat2) {//update if changed
                        ContentValues cv = new ContentValues();
                        cv.put("registerFormatInput", registerFormatTmp);
                        cv.put("registerFormatOutput", registerFormatTmp2);
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                    // The commands list is handled even when the format update above made no
                    // change. An exception here still leaves the earlier format update in place.
                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsListTime(cursor.getString(cursor.getColumnIndex("commandsList")));
                    boolean hasChanges = false;
                    for (int i = 0; i < commandsList.size(); i++) {
                        ClassCommand cmd = commandsList.get(i);
                        registerFormatTmp = getConvertedRegisterFormat(cmd.serverID, cmd.unitID, cmd.registerFormat);
                        if (registerFormatTmp != cmd.registerFormat) {
                            hasChanges = true;
                            cmd.registerFormat = registerFormatTmp;
                        }
                    }
                    if (hasChanges) {
                        ContentValues cv = new ContentValues();
                        cv.put("commandsList", ClassCommand.commandsListToJsonTime(commandsList).toString());
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (SQLException ex1) {


                } catch (Exception ex2) {

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * A values table row maps its input and output codes with their own server and unit columns,
     * writing both if either changes.
     */
    private void convertRegisterFormatValuesTable(String table, SQLiteDatabase db) {
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int serverID = cursor.getInt(cursor.getColumnIndex("inputServerID"));
                    int serverID2 = cursor.getInt(cursor.getColumnIndex("outputServerID"));
                    int unitID = cursor.getInt(cursor.getColumnIndex("unitID_input"));
                    int unitID2 = cursor.getInt(cursor.getColumnIndex("unitID_output"));
                    int registerFormat = cursor.getInt(cursor.getColumnIndex("inputRegisterFormat"));
                    int registerFormat2 = cursor.getInt(cursor.getColumnIndex("outputRegisterFormat"));

                    int registerFormatTmp = getConvertedRegisterFormat(serverID, unitID, registerFormat);
                    int registerFormatTmp2 = getConvertedRegisterFormat(serverID2, unitID2, registerFormat2);
                    if (registerFormatTmp != registerFormat || registerFormatTmp2 != registerFormat2) {//update if changed
                        ContentValues cv = new ContentValues();
                        cv.put("inputRegisterFormat", registerFormatTmp);
                        cv.put("outputRegisterFormat", registerFormatTmp2);
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (SQLException ex1) {


                } catch (Exception ex2) {

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * Only input 1 is converted for calibration rows, using input1ServerID with unitID_input. The
     * output is converted using serverID with unitID_output.
     */
    private void convertRegisterFormatCalibration(String table, SQLiteDatabase db) {
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int serverID = cursor.getInt(cursor.getColumnIndex("serverID"));
                    int unitID_output = cursor.getInt(cursor.getColumnIndex("unitID_output"));
                    int registerFormatOutput = cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));

                    int serverID1 = cursor.getInt(cursor.getColumnIndex("input1ServerID"));
                    int unitID_input = cursor.getInt(cursor.getColumnIndex("unitID_input"));
                    int input1RegisterFormat = cursor.getInt(cursor.getColumnIndex("input1RegisterFormat"));

                    // The input and output are mapped separately because their server columns can
                    // differ.
                    int registerFormatTmp = getConvertedRegisterFormat(serverID1, unitID_input, input1RegisterFormat);
                    int registerFormatTmp2 = getConvertedRegisterFormat(serverID, unitID_output, registerFormatOutput);
                    if (registerFormatTmp != input1RegisterFormat || registerFormatTmp2 != registerFormatOutput) {//update if changed
                        ContentValues cv = new ContentValues();
                        cv.put("input1RegisterFormat", registerFormatTmp);
                        cv.put("registerFormatOutput", registerFormatTmp2);
                        db.update(table, cv, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (SQLException ex1) {


                } catch (Exception ex2) {

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * One unit's order settings as read from the server extra. Only a flag value of 1 triggers a
     * mapping; any other non-zero value gets the unit into the list but changes no code.
     */
    class ModbusOrderIDs {
        public ModbusOrderIDs(long serverID, int unitID, int registerOrder, int byteOrder) {
            this.serverID = serverID;
            this.unitID = unitID;
            this.registerOrder = registerOrder;
            this.byteOrder = byteOrder;
        }

        /**
         * These defaults are always overwritten by the only constructor.
         */
        long serverID = 0;
        int unitID = -1;
        int registerOrder = 0;
        int byteOrder = 0;
    }
}
