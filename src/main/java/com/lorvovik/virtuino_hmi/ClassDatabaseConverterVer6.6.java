package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import java.util.ArrayList;

public class ClassDatabaseConverterVer6 {




    /**
     * Reads the analog instruments from the old analog_Input_300_component layout and returns them
     * in the new component form. Columns are read by position, so the indexes only fit the old
     * column order. Any exception inside a row drops that row without notice and the loop
     * continues. An empty table gives an empty list.
     */
    private ArrayList<ClassComponentAnalogInput> getAllAnalogInstruments(Context context,SQLiteDatabase db) {
        ArrayList<ClassComponentAnalogInput> itemList = new ArrayList<ClassComponentAnalogInput>();

        String selectQuery = "SELECT  * FROM analog_Input_300_component";
        Cursor mCursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (mCursor.moveToFirst()) {
            do {
                try {
                    // Only types 301 and 303 are carried over; every other row is skipped.
                    int type =mCursor.getInt(4);
                    if(type==301||type==303){

                        ClassComponentAnalogInput item = new ClassComponentAnalogInput();
                        item.ID =mCursor.getInt(0);
                        int pin=mCursor.getInt(1);
                        item.virtualMemory=mCursor.getInt(2);
                        item.name=mCursor.getString(3);
                        // Type 301 becomes 4000. The only other type that reaches this point is
                        // 303, which becomes 6000.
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
                        // The server ID must be mapped to its new value before pinMode and pin are
                        // worked out, because both depend on it. Server 1 is treated separately in
                        // the next lines.
                        item.serverID=(int)getServerNewID(mCursor.getInt(32));
                        item.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(mCursor.getInt(31),(item.serverID==1)); // convert ver 5 board pinMode to ver6 pinMode
                        // On server 1 with pinMode 500 the pin is renumbered by getNewEmulatorPin.
                        // Every other case goes through the ver 5 analog-pin-to-GPIO conversion
                        // for the server's board.
                        if((item.serverID==1)&(item.pinMode==500))item.pin=getNewEmulatorPin(pin);// emulator new pin numbers
                        else  item.pin= ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin,item.pinMode,getBoardIdByServerID(item.serverID));
                        item.align=mCursor.getInt(33);
                        item.description=mCursor.getString(44);
                        item.convert=mCursor.getInt(45);
                        item.backgroundImage=null;
                        // Each image blob is decoded in its own try, so a missing or bad image
                        // leaves the field null and the row is still kept.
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
                        // Commands stored in the row carry their own server, pinMode and pin. They
                        // get the same conversion as the item, again with the server ID mapped
                        // first.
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
                        item.refreshDateXpos = mCursor.getFloat(88);
                        item.refreshDateYpos = mCursor.getFloat(89);
                        item.refreshDateFontHeight = mCursor.getFloat(90);
                        item.refreshDateFont = mCursor.getInt(91);
                        item.refreshDateFormat = mCursor.getInt(92);

                        // Columns from here on are looked up by name rather than by position.
                        item.viewOrder=mCursor.getInt(mCursor.getColumnIndex("viewOrder"));

                        // Image IDs start at 0 because the images are still held as bitmaps on the
                        // item. The old border value is reused as both default image IDs.
                        item.imagesID=0;
                        item.imagesNeedleID=0;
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
     * Writes one regulator row into customRegulator and returns its row ID. It returns 0 when item
     * is null or when anything throws, and whatever db.insert returns otherwise.
     */
    public long insertRequlator(SQLiteDatabase db,ClassComponentCustomRegulator item) {
        long rValue=0;
        ContentValues values = new ContentValues();
        if(item!=null)try{
            // The image IDs are obtained before the values are built, because the row stores those
            // IDs.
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
     * Reads the regulators from the old customRegulator layout, with columns by position. A row
     * that throws is skipped and the rest are still read.
     */
    public ArrayList<ClassComponentCustomRegulator> getAllCustomRegulator(SQLiteDatabase db) {
        ArrayList<ClassComponentCustomRegulator> itemList = new ArrayList<ClassComponentCustomRegulator>();
        String selectQuery = "SELECT  * FROM customRegulator";
        Cursor mCursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (mCursor.moveToFirst()) {
            do {
                Bitmap backgroundBmp=null;
                // Both bitmaps are decoded outside the main try. A bad blob only leaves that image
                // null and does not drop the row.
                try{ backgroundBmp= PublicVoids.getImage(mCursor.getBlob(22)); }   catch( SQLException e) { } catch( Exception e) {}
                Bitmap buttonBmp=null;
                try{ buttonBmp= PublicVoids.getImage(mCursor.getBlob(23)); }   catch( SQLException e) { } catch( Exception e) {}
                try {
                    ClassComponentCustomRegulator item = new ClassComponentCustomRegulator();
                    item.ID =mCursor.getInt(0);
                    int pin=mCursor.getInt(1);
                    // The server ID is mapped first, because the pinMode and pin conversion below
                    // depend on the new value.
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
                    // Both default image IDs are set to CUSTOM_IMAGE because the images come from
                    // the stored blobs.
                    item.imagesDeedleDefaultID=ClassSelectorImageWithLoadder.CUSTOM_IMAGE; // custom button image
                    item.imagesDefaultID=ClassSelectorImageWithLoadder.CUSTOM_IMAGE; // custom background image
                    item.smsCommand=mCursor.getString(24);
                    item.referenceState=mCursor.getInt(25);
                    item.referenceText=mCursor.getString(26);
                    item.description=mCursor.getString(27);
                    // The disable server ID is mapped before disabledPinMode, whose conversion
                    // checks whether it is 1.
                    item.disableServerID=(int)getServerNewID(mCursor.getInt(mCursor.getColumnIndex("disabledServerID")));
                    item.disabledPinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(mCursor.getInt(28),(item.disableServerID==1)); // convert ver 5 board pinMode to ver6 pinMode
                    item.disabledPin=mCursor.getInt(29); // just copy - no need to change

                    item.startAngle=mCursor.getDouble(30);
                    item.instumentAngle=mCursor.getDouble(31);
                    item.viewOrder=mCursor.getInt(mCursor.getColumnIndex("viewOrder"));
                    // Every converted regulator starts with basicMode 0, whatever the old row
                    // held.
                    item.basicMode=0;
                    itemList.add(item);
                } catch( SQLException e) { } catch( Exception exception) { }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return itemList;
    }

    /**
     * Converts the analog instruments table in place: read the old rows, rebuild the table with
     * the new schema, then write the converted items back.
     */
    public void convertAnalogInstruments(Context context,SQLiteDatabase db){
        ArrayList<ClassComponentAnalogInput> analogInstrumentsList=getAllAnalogInstruments(context,db); // old instruments from old table
        // Every row is read into memory before the table is dropped and recreated, so the read has
        // to stay first. Rows that getAllAnalogInstruments skipped (other types, or rows that
        // threw) are not in the list and are gone once the table is dropped.
        String CREATE_TABLE = "CREATE TABLE analog_Input_300_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, symbol text, decimal int,colorSet int, border int, scaleStep real, scaleSeparator real, scaleText real, scaleMiddle real,scaleDecimal int, panelID int,showMinMax int, readTime int, pinMode int, serverID int, align int,description TEXT,convert int, backgroundImage blob, needleImage blob, centerX real, centerY real, needleID int, needleSize real,hideText int, hideNeedle int, angle int, angleStart int,smalllineColor int, middlelineColor int, biglineColor int, textScaleColor int, scaleRadius real,area0Color int, area1Color int, area2Color int, area3Color int, area1Start real, area1End real, area2Start real, area2End real, area3Start real, area3End real,areaRadius real, areaWidth real,areaPointerColor int, areaPointerRadius real, areaPointerWidth real, pointerAreaTransparency int,fontType int, textX real, textY real,scaleTextRadius real,fontHeightRadius real, commandsList TEXT,refreshDateState int, refreshDateColor int, refreshDateAlign int, refreshDateXpos real, refreshDateYpos real, refreshDateFontHeight real, refreshDateFont int, refreshDateFormat int,viewOrder int,registerFormat int, refreshTime real,imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int, lockMove int,valueType int, dateValueFormatID int, dateValueInput int , dataValueCustomFormat TEXT,unitID int, functionID int,defaultText TEXT, valueDateFormat int,multiplier real)";
        db.execSQL("DROP TABLE IF EXISTS analog_Input_300_component");
        db.execSQL(CREATE_TABLE);
        for(int i=0;i<analogInstrumentsList.size();i++){
            insertAnalogInstrument(db,analogInstrumentsList.get(i));
        }

    }
}
