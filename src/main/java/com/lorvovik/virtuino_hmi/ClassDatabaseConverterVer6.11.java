package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.ArrayList;

/**
 * Converts the Virtuino database to a newer form.
 */

public class ClassDatabaseConverterVer6 {

    /**
     * Writes one program timer plus a background frame. Returns 0 for a null timer or when an
     * exception is swallowed, and otherwise whatever db.insert returns.
     */
    private long insertProgramTimer(SQLiteDatabase db, ClassComponentProgTimer io){
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io!=null){
            try {
                // This runs before anything is written, so if converting the program list throws,
                // neither the frame nor the timer is inserted.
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
                // The frame gets the same position and size as the timer, so it sits behind it as
                // a grey rounded panel.
                frame.x=io.x;
                frame.y=io.y;
                frame.width=io.sizeX;
                frame.height=io.sizeY;
                frame.color=Color.LTGRAY;
                frame.panelID=io.panelID;
                frame.borderColor=Color.DKGRAY;
                frame.corner=20;
                // The frame is inserted first and is not rolled back if the timer insert then
                // fails or throws.
                insertFrame(db,frame);
                rValue = db.insert("progTimer", null, values);
            }  catch (SQLException e) {}catch (Exception e1) {}
        }
        return rValue;
    }



    /**
     * Rewrites the server, pin mode and pin columns of every function row in place. A row that
     * throws keeps its old values, and the remaining rows are still processed.
     */
    public void convertScripts( SQLiteDatabase db) {
        String selectQuery = "SELECT  * FROM function";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                try {
                    int ID = c.getInt(0);
                    int panelID= (int) getPanelNewID( c.getInt(1));
                    // The server ID is mapped first because the pin-mode conversion depends on
                    // whether the new server ID is 1.
                    int serverID = (int) getServerNewID( c.getInt(10));
                    int pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(9),serverID==1);
                    int pin = c.getInt(8);
                    // pin mode 500 on server 1: emulator pin that gets a new number
                    if ((serverID==1) & (pinMode==500))  pin=getNewEmulatorPin(pin);
                    else   pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(c.getInt(8),pinMode,getBoardIdByServerID(serverID));

                    // Each input has its own server and pin mode, so every pin is mapped against
                    // its own board and not the output's.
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

    public void convertTalkBack(SQLiteDatabase db){
        // All rows are read into memory before the old table is dropped. Reading after the drop
        // would fail, and no buttons would be carried over.
        ArrayList <ClassComponentTalkbackButton> ioList = getAllTalkBackButtons(db);
        db.execSQL("DROP TABLE IF EXISTS textCommandButton");
        // This has no IF NOT EXISTS, so it throws if talkbackButton already exists. The exception
        // is not caught in this method.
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
     * Builds talkback buttons from textCommandButton rows. Columns 7 and 8 are never read, and a
     * row that throws is skipped without stopping the rest.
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
                    // The button starts square and is resized only if the first image decodes with
                    // a positive size.
                    io.sizeY = io.sizeX;

                    io.disabledServerID = (int)getServerNewID( c.getInt(14));
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(12),io.disabledServerID==1);
                    io.disabledPin= c.getInt(13);
                    io.defaultText= c.getString(15);
                    io.mode= c.getInt(16);
                    io.dialogTitle =c.getString(17);
                    io.description = c.getString(18);

                    // Each stored command gets the same server, pin-mode and pin mapping as a
                    // function output.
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
                    // Images are always stored as a new custom image set, whatever the old row
                    // used.
                    io.imagesDefaultID = ClassSelectorButtons.CUSTOM_BUTTON;
                    ArrayList<byte[]> imagesArray = new ArrayList<byte[]>();
                    // a failing image still keeps the button
                    try {
                        // Columns 5 and 6 hold the two button images. The first one is also used
                        // to size the button.
                        imagesArray.add(c.getBlob(5));
                        imagesArray.add(c.getBlob(6));
                        io.imagesID = (int) insertButtonImage(imagesArray,db);
                        Bitmap image_bitmap= PublicVoids.getImage(imagesArray.get(0));
                        if (image_bitmap !=null) {
                            int imageWidth= image_bitmap.getWidth();
                            int imageHeight= image_bitmap.getHeight();
                            // The height follows the first image's aspect ratio. For example,
                            // sizeX 100 with a 200x100 (width x height) image gives a ratio of
                            // 0.5, so sizeY becomes 50.
                            double widthHeightRatio= (double) imageHeight/ (double) imageWidth;
                            // The ratio above is already Infinity or NaN when the width is 0, so
                            // this guard keeps it from reaching sizeY.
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
     * Inserts into the new talkbackButton table without an ID, so SQLite assigns a fresh one. Old
     * row IDs are not kept.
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
                // The reader never sets the fields from here down, so they are written with the
                // values the object was created with.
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
     * Replaces logicalGate with the new schema. Gates get new IDs because ID is omitted on insert.
     */
    public void convertLogicalGates(SQLiteDatabase db){
        // The new table keeps the same name as the old one. Loading every gate first is what keeps
        // the rows from being lost when the DROP runs.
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
     * Reads gates from the old logicalGate layout, so column indices refer to the old schema, not
     * the one created above. A row that throws is dropped.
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
                    // The raw pin is kept aside until the new server ID and pin mode exist,
                    // because its mapping depends on both.
                    int pin=c.getInt(8);
                    io.serverID =(int)getServerNewID( c.getInt(10));
                    io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(c.getInt(9),io.serverID==1);
                    if ((io.serverID==1) & (io.pinMode==500))  io.pin=getNewEmulatorPin(pin);
                    else   io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,io.pinMode,getBoardIdByServerID(io.serverID));
                    io.disablePin = c.getInt(11);
                    // The disable server is mapped before its pin mode for the same reason as the
                    // output server.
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
                    // For input states only the server ID and pin mode are converted here.
                    commandsList=ClassInputPinState.jsonStringToInputPinState(c.getString(24));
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

}
