package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Rebuilds old tables in a new layout: each convert method reads every row, drops or creates the
 * target table, then re-inserts the rows it read.
 */
public class ClassDatabaseConverterVer6 {
    /**
     * Preset color strings read as cSet[colorSet][0..7] when a chart's colorSet is below 6, so
     * rows 0 to 5 need at least 8 entries that Color.parseColor accepts. A bad entry throws, and
     * that chart row is silently skipped.
     */
    String [][] cSet;

    public long insertAnalogInstrument(SQLiteDatabase database, ClassComponentAnalogInput io) {
        long rValue = 0;
        ContentValues values = new ContentValues();
        if (io != null) try {
            // The widget images are stored first so their new IDs are in io.imagesID and
            // io.imagesNeedleID before those fields are put below.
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
            values.put("colorSet", io.color);
            values.put("border", io.border);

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

        // This is the new row ID, or -1 if SQLite rejects the insert. It stays 0 when io is null
        // or any step throws, since all exceptions are swallowed.
        return rValue;
    }

    public void convertTexts(Context context, SQLiteDatabase database) {
        // The rows must be read before the DROP below deletes them.
        ArrayList<ClassComponentText>  textList = getAllTexts(context, database);
        String CREATE_BOARDS_TABLE = "DROP TABLE IF EXISTS text";
        database.execSQL(CREATE_BOARDS_TABLE);
        // lockMove is not filled by insertText, so it keeps the column default.
        CREATE_BOARDS_TABLE = "CREATE TABLE text (ID INTEGER PRIMARY KEY,textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int,changeTextUserAllow int,viewOrder int, fontID int, lockMove int)";
        database.execSQL(CREATE_BOARDS_TABLE);
        for (int i = 0; i < textList.size(); i++) {
            insertText(database,textList.get(i));
        }
    }

    /**
     * Reads every old text row with a remapped panel ID and scaled font size. A row that throws,
     * for example when viewOrder or fontID is missing and getColumnIndex returns -1, is left out
     * with no error.
     */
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
                    // Font sizes grow by 25% and truncate, e.g. 16 becomes 20 and 15 (18.75)
                    // becomes 18.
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

    public void convertCharts(Context context,SQLiteDatabase database){
        // Each old chart row yields both a multiple chart and a value recorder, so both lists are
        // read before the chart table is dropped.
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
        // The new table is valueRecorder. The chart rows go into multipleChart instead.
        database.execSQL(CREATE_CHARTS_TABLE);
        for (int i=0;i<chartList.size();i++){
            insertMultipleChart(database,chartList.get(i));
        }
        for (ClassComponentValueRecorder vr : arrayList){
            insertValueRecorder(database, vr);
            // Each recorder's data file is copied from the old charts folder into
            // ActivityMain.charts_folder under the same filename.
            String sFolder = Environment.getExternalStorageDirectory() + "/virtuino/charts/" + vr.filename ;
            String dFolder = Environment.getExternalStorageDirectory() + ActivityMain.charts_folder + vr.filename ;
            try {
                PublicVoids.copyFile(new File(sFolder), new File(dFolder));
            } catch (IOException e) {

            }
        }
        convertThingspeakCharts(database);
    }



    /**
     * Old chart columns are read by position, so this depends on the old column order. A row that
     * throws is dropped.
     */
    private ArrayList<ClassComponentMultipleCharts> getAllCharts(Context context,SQLiteDatabase database) {
        ArrayList<ClassComponentMultipleCharts> ioList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM chart";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    ClassComponentMultipleCharts io=new ClassComponentMultipleCharts();

                    // Gets -1 because the row is inserted with a new ID.
                    io.ID = -1;
                    io.panelID = (int) getPanelNewID(cursor.getInt(21));
                    io.viewOrder=cursor.getInt(33);
                    // Old types are folded in pairs, 0/1→0, 2/3→1, 4/5→2, 6/7→3 and 8→4. Anything
                    // else becomes 1.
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
                    // Text size grows by a factor of 1.7 and truncates, e.g. 10 becomes 17 and 12
                    // (20.4) becomes 20.
                    io.textSize=(int)((double)io.textSize*1.7);

                    io.timePosition=0;
                    io.allowLoad=0;
                    io.chartServerType=0;

                    // colorSet below 6 selects a preset from cSet, otherwise the row holds custom colors
                    int colorSet=cursor.getInt(15);
                    if (colorSet<6) {
                        io.backgroundColor = Color.parseColor(cSet[colorSet][0]);
                        io.vLineColor = Color.parseColor(cSet[colorSet][4]);
                        io.timeColor = Color.parseColor(cSet[colorSet][7]);
                        io.toolBarColor=Color.parseColor(cSet[colorSet][0]);
                    } else {
                        // With a custom color set the colors come straight from the row as ARGB
                        // ints.
                        io.toolBarColor = cursor.getInt(34);
                        String s = "#" + Integer.toHexString(io.toolBarColor).toUpperCase();
                        io.backgroundColor = cursor.getInt(35);
                        io.vLineColor = cursor.getInt(38);
                        io.timeColor = cursor.getInt(41);

                    }
                    // Only the first chart item is filled in, so the new chart object must already
                    // hold at least one item. If it holds none, get(0) throws and the row is
                    // skipped.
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
                    // Server 1 is treated as the emulator. Only emulator reads with pinMode 500
                    // use the emulator pin map. Every other pin is converted from the old analog
                    // pin number for the server's board.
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
                    // above, whatever the color set.
                    chartsItem.horizontalLineColor = Color.parseColor("#B0A8EC");
                    chartsItem.scaleTextColor= Color.parseColor("#7A74A7");
                    // Ten horizontal line values are allocated, all starting at 0.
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
     * Builds one value recorder per old chart row from the same chart table. It relies on columns
     * 43, 44, 46 and 47 existing, and a row that throws is skipped.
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
                    // The recorder sits 50 units right of the chart's x, with the same y.
                    vr.x = cursor.getDouble(6)+50;
                    vr.y = cursor.getDouble(7);
                    // The recorder is a square 20 dp on each side, converted to pixels.
                    vr.sizeX = PublicVoids.dpToPx(20);
                    vr.sizeY = vr.sizeX;
                    vr.serverID=(int)getServerNewID(cursor.getInt(24));
                    // The pin rule matches getAllCharts: only emulator reads on server 1 with
                    // pinMode 500 use the emulator pin map.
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
                    vr.storeInterval=cursor.getInt(43);
                    vr.imagesID=-1;
                    vr.imagesDefaultID=0;
                    vr.recState=cursor.getInt(46);
                    vr.multiplier=cursor.getDouble(47);
                    // One above the chart's view order, so the recorder is ordered after its
                    // chart.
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
     * Writes one multiple chart row. The item list is stored as a JSON string in the charts
     * column.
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
        // This is the new row ID, -1 if SQLite rejects the insert, or 0 when io is null or an
        // exception was swallowed.
        return rValue;
    }

}
