package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.util.ArrayList;

/**
 * Migrates widget rows from an older table layout into the current one. Each converter reads every
 * old row into objects, drops and recreates the table with the new columns, then reinserts the
 * rows. Panel, server and pin references are remapped while the rows are read.
 */
public class ClassDatabaseConverterVer6 {

    /**
     * Reads the old "image" rows by column position. A row that throws during reading is skipped
     * silently and is missing from the result.
     */
    private ArrayList<ClassComponentImage> getAllImagesVirtuino(SQLiteDatabase db) {
        ArrayList<ClassComponentImage> ioList = new ArrayList<ClassComponentImage>();
        String selectQuery = "SELECT  * FROM image";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // The constructor defaults cover fields the old table has no column for. The
                    // reads below overwrite the rest.
                    ClassComponentImage io = new ClassComponentImage(-1,0, (double)ActivityMain.SV_panels.getScrollY(),200,0,ActivityMain.getActivePanelID(),0,0,-1,0,1,100,0,0,0,0,0,0,0,0,0,0);
                    io.ID=cursor.getInt(0);
                    io.x=cursor.getDouble(1);
                    io.y=cursor.getDouble(2);
                    io.width=cursor.getInt(3);
                    io.height=cursor.getInt(4);
                    io.panelID=(int) getPanelNewID(cursor.getInt(5));
                    io.viewOrder =cursor.getInt(7);
                    byte [] imageAsBytes=  cursor.getBlob(8);
                    // The picture bytes go into their own table, and the widget keeps only the
                    // returned ID.
                    io.defaultImageID = (int)insertBitmapAsByteArray(db,imageAsBytes);
                    // Old rows with height 0 take their height from the picture's aspect ratio.
                    // For example, width 200 with a 400x100 bitmap gives height 50. If the bytes
                    // cannot be decoded, the height stays equal to the width.
                    if(io.height==0) {
                        io.height = io.width;
                        Bitmap bMapt = PublicVoids.getImage(imageAsBytes);
                        if (bMapt != null) {
                            io.height = (int) (io.width * ((double) bMapt.getHeight() / (double) bMapt.getWidth()));
                            bMapt.recycle();
                        }
                    }
                    // The server ID must be remapped before the pin mode, because the pin mode
                    // conversion depends on whether the new server ID is 1.
                    io.visibleServerID=(int) getServerNewID(cursor.getInt(11));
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
     * Writes to imageWidget without an ID, so the database assigns a new one. Returns 0 when io is
     * null or the insert throws. Otherwise it returns the result of insert, which is -1 on
     * failure.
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


    public void convertLeds(SQLiteDatabase db) {
        // All rows must be read before the drop. A row that failed to read is gone once the table
        // is recreated.
        ArrayList<ClassComponentDigitalInput> ios = getAllLedsVirtuino(db);
        db.execSQL("DROP TABLE IF EXISTS digital_input_component");
        String CREATE_TABLE = "CREATE TABLE digital_input_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int, colorSet int, panelID int,pinMode int, animation int, revert int, serverID int,commandsList TEXT, ledStatesList TEXT, imagesID int, imagesDefaultID int,animationDelay int DEFAULT 100,description TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,hideServerID int ,hidePinMode int ,hidePin int, hideRegisterFormat int, hideValue real,unitID int, functionID int,animationImagesCount int,valueType int, textON TEXT, textOFF TEXT, textHidden TEXT, textValueState int,selectedBit int, bitStateOnValue int)";
        db.execSQL(CREATE_TABLE);
        for (int i = 0; i < ios.size(); i++) {
            // insertLed does not write ID, so the reinserted rows receive new IDs.
            insertLed(db, ios.get(i));
        }
    }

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
                    // The widget starts square, unless custom images below supply an aspect ratio.
                    io.sizeY=io.sizeX;
                    io.colorSet=cursor.getInt(9);
                    io.panelID=(int) getPanelNewID(cursor.getInt(10));
                    io.serverID=(int) getServerNewID(cursor.getInt(19));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(16), (io.serverID==1));
                    // On server 1 with pin mode 500, the pin goes through the emulator mapping.
                    // Every other combination goes through the board's GPIO mapping. The old pin
                    // is read first because both mappings need the converted server and mode.
                    if(io.serverID==1 & io.pinMode== 500){
                        io.pin=getNewEmulatorPin(oldPin);
                    }else  io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));
                    io.animation=cursor.getInt(17);
                    io.revert=cursor.getInt(18);
                    io.commandsList=ClassCommand.jsonArrayToCommandsList(cursor.getString(27));
                    // Each stored command gets the same server, pin mode and pin conversion as the
                    // widget itself. Its pin is saved before the command's fields change.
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
                        int newID=getNewLedCompareID(s.compareType);
                        s.compareType=newID;
                    }

                    // A non-negative colorSet names a built-in LED set, and its remapped ID also
                    // serves as the default image ID. A negative value means the row carries its
                    // own images.
                    if(io.colorSet>=0) {
                        io.colorSet=getNewLedID(io.colorSet);
                        io.imagesDefaultID = io.colorSet;
                    }else{
                        io.imagesDefaultID=ClassSelectorLed.CUSTOM_LED;
                        try {
                            ArrayList<byte[]> imageAsBytesArray=new ArrayList<byte[]>();
                            imageAsBytesArray.add( cursor.getBlob(29));
                            imageAsBytesArray.add( cursor.getBlob(30));
                            // The third slot is null so that each image keeps its position as
                            // image1..image7 in ledImages. Column 31 is not carried over.
                            imageAsBytesArray.add(null);
                            imageAsBytesArray.add( cursor.getBlob(32));
                            imageAsBytesArray.add( cursor.getBlob(33));
                            imageAsBytesArray.add( cursor.getBlob(34));
                            imageAsBytesArray.add( cursor.getBlob(35));
                            io.imagesID = (int)insertLedImage(imageAsBytesArray,db);

                            // The height follows the first image's aspect ratio. For example,
                            // sizeX 60 with a 100x50 image gives sizeY 30. A bitmap with zero
                            // width or height leaves the widget square.
                            Bitmap bmap= PublicVoids.getImage(imageAsBytesArray.get(0));
                            if(bmap!=null){
                          if((bmap.getHeight()>0) & (bmap.getWidth()>0)){
                              double rt=(double)bmap.getHeight()/(double)bmap.getWidth();
                              io.sizeY=(int)(io.sizeX*rt);
                          }}
                        } catch (SQLException spa) {
                        } catch (Exception sq) {
                            // custom images could not be read: fall back to no images
                            io.colorSet=-100;
                            io.imagesID=0;
                            io.imagesDefaultID=-100;
                        }
                    }
                    io.animationDelay=    cursor.getInt(36);
                    io.description=    cursor.getString(37);
                    // These columns are looked up by name instead of position. An absent column
                    // gives index -1, the read then throws, and the whole row is skipped.
                    io.viewOrder=cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    io.hideServerID=(int) getServerNewID(cursor.getInt(cursor.getColumnIndex("hideServerID")));
                    io.hidePinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(cursor.getColumnIndex("hidePinMode")), (io.hideServerID==1));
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
     * The command and LED state lists are stored as JSON text. Returns 0 when io is null or the
     * insert throws, otherwise the result of insert.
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
     * Column names follow list order, so index 0 becomes image1. Null entries are stored as NULL.
     * Returns the new row ID, -1 from a failed insert, or 0 if it throws.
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
     * Follows the same read, drop, recreate and reinsert order as convertLeds. The Context is
     * needed to decode the built-in button bitmaps.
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
                    // The button set is remapped first. Its second image in ClassImages.buttons
                    // provides the aspect ratio for sizeY. For example, sizeX 80 with a 120x60
                    // bitmap gives 40. If the bitmap cannot be decoded, sizeY equals sizeX.
                    io.colorSet=getNewButtonID(cursor.getInt(9));
                    int buttonSetIndex=ClassImages.getImageSetIndexFromID(io.colorSet,ClassImages.buttons);
                    Bitmap bmap = BitmapFactory.decodeResource(context.getResources(), ClassImages.buttons[buttonSetIndex][1]);
                    if(bmap!=null) io.sizeY=(int)(io.sizeX/((float)bmap.getWidth()/(float)bmap.getHeight())); else  io.sizeY=io.sizeX;
                    io.panelID=(int) getPanelNewID(cursor.getInt(10));
                    io.serverID=(int) getServerNewID(cursor.getInt(14));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(13), (io.serverID==1));
                    if(io.serverID==1 & io.pinMode== 500){
                        io.pin=getNewEmulatorPin(oldPin);
                    }else  io.pin=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(oldPin,io.pinMode,getBoardIdByServerID(io.serverID));
                    io.description=    cursor.getString(15);
                    io.pushDelay=cursor.getDouble(16);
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
     * The puts are inside the try as well, so any failure while building or inserting the row
     * returns 0.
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

}
