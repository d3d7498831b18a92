package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import java.util.ArrayList;

/**
 * Each convert method reads every row of the old tables into memory, then drops them, then
 * recreates the target table and inserts the rows again. The reads must come before the drops,
 * because the drops destroy the only copy of the data. Any exception while reading a row is caught
 * and that row is skipped, so a conversion can finish with fewer rows than it started with.
 */
public class ClassDatabaseConverterVer6 {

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
     * Rows from slider and slider2 are merged into one new slider table, and slider2 is not
     * recreated. Both lists must be read before either DROP runs.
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

        // insertSlider never writes ID, so the new INTEGER PRIMARY KEY gives each merged row a
        // fresh ID. Old slider and slider2 IDs can overlap, but they cannot collide here.
        for(int i=0;i<buttonArrayList.size();i++)insertSlider(db,buttonArrayList.get(i));
        for(int i=0;i<buttonArrayList2.size();i++)insertSlider(db,buttonArrayList2.get(i));
    }



    /**
     * Reads the old slider layout by column position, not by name. A change to the old column
     * order would shift every field.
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
                            // The ratio is computed before this check. A zero width can give
                            // Infinity or NaN, but that value is only used once both sides are
                            // known to be positive.
                            if(tmpImageHeight>0&tmpImageWidth>0){
                                int newIoSizeY = (int)(io.sizeX*ratio);
                                io.sizeY=newIoSizeY;
                            }
                        }
                    }
                    catch (SQLException e) {}
                    catch (Exception e) {}
                    Bitmap buttonImage = null;
                    try{buttonImage = PublicVoids.getImage(cursor.getBlob(22));}catch (SQLException e) {}catch (Exception e) {}
                            io.ID = cursor.getInt(0);

                    int oldPin = cursor.getInt(1);
                    // The server ID is remapped first, because both the pin mode conversion and
                    // the emulator test depend on the new value.
                    io.serverID= (int) getServerNewID(cursor.getInt(5));
                    io.pinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2),io.serverID==1);
                    boolean tmpEmulator=io.serverID==1;
                    boolean tmpEmulatorPin=io.pinMode==500;
                    // Only a server with new ID 1 combined with pin mode 500 takes the emulator
                    // pin mapping. Every other pin is converted against the board of its remapped
                    // server.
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
                    // The column is looked up by name. If it is absent, getColumnIndex returns -1,
                    // getInt throws, and the whole row is skipped by the catch below.
                    io.disableServerID= (int) getServerNewID(cursor.getInt(cursor.getColumnIndex("disabledServerID")));
                    oldPin=cursor.getInt(27);
                    boolean tmpEmulatorDisabled = io.disableServerID== 1;
                    io.disabledPinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(oldPin,tmpEmulatorDisabled);
                    io.disabledPin = cursor.getInt(28);
                    io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
                    // Converted sliders always get the fixed values 1 and 2 for these two states,
                    // whatever the old row held.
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
     * Reads the old slider2 layout by position. Its column order differs from that of the old
     * slider table.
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

                    // Whatever was read from viewOrder above is replaced here with the value from
                    // column 20.
                    io.viewOrder = cursor.getInt(20);
                    io.disabledState_disabled=1;
                    io.disabledState_hidden=2;
                    // Of the new movement fields, only moveMode is carried over. moveDelay,
                    // refreshTime, unitID and functionID keep the defaults set by
                    // ClassComponentSlider.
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
     * Returns the new row ID, or -1 if SQLite rejects the insert. It returns 0 when io is null or
     * building the values throws. The caller must have created the new slider table already,
     * because columns such as moveMode and moveDelay only exist there.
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
                // The button image is stored as a byte array and limited by
                // ClassDatabase.megabyte. A null bitmap goes through the same call.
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
     * The old analog_Output_400_component table is split by type. Types below 2 become rows in the
     * slider table, and type 2 becomes rows in customRegulator. The slider rows need the new
     * slider table, so convertSliders must run before this method or those inserts fail and the
     * rows are lost.
     */
    public void convertRegulators(Context context,SQLiteDatabase db){
        ArrayList<ClassComponentSlider> buttonArrayList = getAllRegulatorSliders(context,db);
        ArrayList<ClassComponentCustomRegulator> buttonArrayList2 = getAllRegulators(db);
        // Existing customRegulator rows are read before the table is dropped. They are reinserted
        // after the rows converted from the old component table.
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

        for (int i=0;i<buttonArrayList.size();i++)insertSlider(db,buttonArrayList.get(i));
        for (int i=0;i<buttonArrayList2.size();i++)insertRequlator(db,buttonArrayList2.get(i));
        for (int i=0;i<buttonArrayList3.size();i++)insertRequlator(db,buttonArrayList3.get(i));
    }

    /**
     * Builds slider objects from old component rows with type 0 or 1 only. Rows of other types are
     * left to getAllRegulators or dropped.
     */
    private ArrayList<ClassComponentSlider> getAllRegulatorSliders(Context context,SQLiteDatabase db) {
        ArrayList<ClassComponentSlider> buttonList = new ArrayList<ClassComponentSlider>();
        String selectQuery = "SELECT  * FROM " + "analog_Output_400_component";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int oldType = cursor.getInt(4);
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
                        // The old table has no route width or route colors, so fixed defaults are
                        // used. Only the color code below can change the active route color.
                        io.routeWidth = 0.1;
                        io.routeColorDeactive = Color.DKGRAY;
                        final int tmpColor = cursor.getInt(14);
                        io.routeColorActive = Color.LTGRAY;
                        Bitmap buttonBitmap = null;
                        // The old color code picks both the button image and, for codes 2 to 4,
                        // the active route color. Any code outside 0 to 4 falls back to the same
                        // image as code 2 but keeps the light gray route.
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

                        // Type 0 is vertical. The old length becomes the height and the thickness
                        // is one fifth of it. For example, old sizeX 200 gives sizeY 200 and sizeX
                        // 40, while horizontal gives sizeX 200 and sizeY 40. The division is
                        // integer division, so an old size below 5 gives a thickness of 0.
                        if (io.type == 0) {
                            //vertical: the old width becomes the height
                            io.sizeY = io.sizeX;
                            io.sizeX = io.sizeY / 5;
                        } else {
                            io.sizeY = io.sizeX / 5;
                        }


                        // In this old table the panel, pin mode and server columns sit at 22, 26
                        // and 27. These differ from the positions used in the slider tables.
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

    /**
     * Builds regulators from old component rows with type 2 only. The sliders in the same table
     * are taken by getAllRegulatorSliders.
     */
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
                        // Regulators are square, so the old height in column 9 is ignored.
                        io.sizeY = io.sizeX;
                        Log.e("devlog","============io.sizeX="+io.sizeX);
                        io.startValue = cursor.getDouble(10);
                        io.endValue = cursor.getDouble(11);
                        io.decimal = cursor.getInt(13);
                        io.routeColorDeactive = Color.DKGRAY;
                        final int tmpColor = cursor.getInt(14);
                        io.imagesDeedleDefaultID=0;
                        io.imagesDefaultID=0;
                        // Only color code 2 selects needle image set 1. All other codes use set 0.
                        if(tmpColor==2)io.imagesDeedleDefaultID=1;


                        io.routeColorActive = Color.BLUE;
                        // No bitmaps are carried over. With basicMode set to 1, the regulator is
                        // drawn from the default image IDs set above.
                        io.buttonBmp = null;
                        io.backgroundBmp=null;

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

                        // Fixed geometry for every converted regulator, as fractions of the widget
                        // size. The dial starts at -120 and sweeps 240, so it ends at 120 and is
                        // symmetric around 0.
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

}
