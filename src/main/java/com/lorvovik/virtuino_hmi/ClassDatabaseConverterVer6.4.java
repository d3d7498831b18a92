package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import java.util.ArrayList;

/**
 * Migrates stored widgets to the Virtuino 6 layout by remapping panel and server IDs, pin modes
 * and pins, and rewriting value displays into a rebuilt valueDisplay table.
 */
public class ClassDatabaseConverterVer6 {

	public void convertValueDisplays(SQLiteDatabase database){
		// Both lists are read before the DROP because both come from the old valueDisplay table.
		// Dropping first would lose every row.
		ArrayList<ClassComponentValueDisplay> valueDisplays=getAllValueDisplays(database);
		ArrayList<ClassComponentTextValueDisplay> textValueDisplays=getAllTextValueDisplays(database);
		database.execSQL("DROP TABLE IF EXISTS valueDisplay");
		// A new table replaces the old layout. Rows are reinserted by column name, so old
		// positional indexes no longer apply once this runs.
		String query = "CREATE TABLE valueDisplay ("+
				"ID INTEGER PRIMARY KEY, "+
				"panelID int, "+
				"viewOrder int, "+
				"widgetType int,"+
				"x real, "+
				"y real, "+
				"sizeX int, "+
				"sizeY int,"+
				"serverID int, "+
				"pinMode int, "+

				"pin int, "+
				"registerFormat int, "+
				"unitID int, "+
				"functionID int,"+

				"refreshTime real,"+

				"textColor int, "+
				"align int, "+
				"textX real, "+
				"textY real, "+
				"textHeight real, "+
				"fontID int, "+
				"textType int,"+
				"backgroundColor int, "+
				"borderColor int, "+
				"borderSize real, "+
				"borderCorner real,"+

				"type int,"+
				"startValue real, "+
				"endValue real, "+
				"symbol text, "+
				"decimal int,"+
				"useValueCustomFormat int, "+
				"valueCustomFormat TEXT,"+
				"dateFormat int, "+
				"dateSecMillis int, "+
				"dateCustomFormat TEXT,"+
				"defaultText TEXT, "+
				"valueDateFormat int,"+
				"showMinMax int,"+

				"hideServerID int, "+
				"hidePinMode int, "+
				"hidePin int, "+
				"hideValue real,"+
				"action int, "+
				"clickType int, "+
				"passwordLevel int,"+

				"userValueDialogIntro TEXT, "+
				"userValueLimitUp real, "+
				"userValueLimitDown real, "+
				"userValueStep real, "+
				"userValueDecimals int,"+

				"userTimeDialogIntro TEXT, "+
				"userTimeLimitUp real, "+
				"userTimeLimitDown real, "+
				"userTimeStep int, "+
				"userTimeType int,"+
				"lockMove int,"+
				"commandsList TEXT,"+
				"multiplier real,"+
				" constantValue real"+
						")";

		database.execSQL(query);
		for (int i=0;i<valueDisplays.size();i++) {
			insertValueDisplay(database,valueDisplays.get(i));
		}
		for (int i=0;i<textValueDisplays.size();i++) {
			insertTextValueDisplay(database,textValueDisplays.get(i));
		}
	}

	/**
	 * Reads the old valueDisplay rows, except text displays (3300), by column position. Those
	 * positions must match the old table's column order. A row that throws anywhere is skipped
	 * without notice.
	 */
	private ArrayList<ClassComponentValueDisplay> getAllValueDisplays(SQLiteDatabase database) {
		ArrayList<ClassComponentValueDisplay> ioList = new ArrayList<ClassComponentValueDisplay>();
		String selectQuery = "SELECT  * FROM valueDisplay";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int widgetType=cursor.getInt(3);
					if (widgetType!=3300) {
						ClassComponentValueDisplay io = new ClassComponentValueDisplay();
						io.ID = cursor.getInt(0);
						io.panelID = (int) getPanelNewID(cursor.getInt(1));
						io.viewOrder = cursor.getInt(2);
						io.widgetType = cursor.getInt(3);
						io.x = cursor.getDouble(4);
						io.y = cursor.getDouble(5);
						io.sizeX = cursor.getDouble(6);
						io.sizeY = cursor.getDouble(7);
						io.serverID  =(int)getServerNewID(cursor.getInt(8));

						// The pin mode is converted before the pin because the emulator test and
						// the GPIO lookup below both use the new mode.
						io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(9), io.serverID == 1);
						int pin = cursor.getInt(10);
						// Non-short-circuit & on booleans gives the same result as && here; both
						// sides are cheap comparisons.
						boolean isEmulator = (io.serverID == 1) & (io.pinMode == 500);
						if (isEmulator) io.pin = getNewEmulatorPin(pin);
						else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));

						// The stored refresh time is not carried over; every migrated display
						// starts at 0.
						io.refreshTime = 0;
						io.textColor = cursor.getInt(12);
						io.align = cursor.getInt(13);
						io.textX = cursor.getDouble(14);
						io.textY = cursor.getDouble(15);
						io.textHeight = cursor.getDouble(16);
						io.fontID = cursor.getInt(17);
						io.textType = cursor.getInt(18);
						io.backgroundColor = cursor.getInt(19);
						io.borderColor = cursor.getInt(20);
						io.borderSize = cursor.getDouble(21);
						io.borderCorner = cursor.getDouble(22);
						io.type = cursor.getInt(23);
						// Widget 3700 keeps its widgetType but is forced to type 1. Its dialog
						// intro (column 35) moves to the time dialog. Other rows become widget
						// 5000 with type 3 when type was 1, else widget 3000.
						if (io.widgetType == 3700) {
							io.type = 1;
							io.userTimeDialogIntro = cursor.getString(35);
						} else {
							if (io.type == 1) {
								io.type = 3;
								io.widgetType = 5000;
							} else io.widgetType = 3000;
						}
						io.startValue = cursor.getDouble(24);
						io.endValue = cursor.getDouble(25);
						io.symbol = cursor.getString(26);
						io.decimal = cursor.getInt(27);
						io.showMinMax = cursor.getInt(28);
						io.hideServerID = (int) getServerNewID(cursor.getInt(29));
						io.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(30), io.hideServerID == 1);
						io.hidePin = cursor.getInt(31);
						io.hideValue = cursor.getDouble(32);
						io.action = cursor.getInt(33);
						// This runs after the remap above, so only rows that were 3700 reach here.
						// For them action 1 becomes 3 and any other action becomes 0.
						if (io.widgetType== 3700){
							if (io.action==1) io.action=3;
							else io.action=0;
						}
						io.userValueDialogIntro = cursor.getString(35);
						io.userValueLimitUp = cursor.getDouble(36);
						io.userValueLimitDown = cursor.getDouble(37);
						io.userValueStep = cursor.getDouble(38);
						io.userValueDecimals = cursor.getInt(39);
						io.multiplier= cursor.getDouble(41);
						// For date types 1 and 3 with dateSecMillis 1, the multiplier becomes
						// 1000, e.g. a stored value of 5 shows as 5000.
						if (((io.type ==1)|| (io.type ==3)) & (io.dateSecMillis==1)) io.multiplier=1000.0;
						io.useValueCustomFormat = cursor.getInt(42);
						io.valueCustomFormat = cursor.getString(43);
						io.passwordLevel = cursor.getInt(44);
						io.dateFormat= cursor.getInt(45);
						// The long literal makes this a long multiplication. 600 hours gives
						// 2,160,000,000, which would overflow an int.
						io.constantValue= cursor.getInt(46)*3600000L; // hours to milliseconds
						io.dateCustomFormat= cursor.getString(47);

						io.userTimeType= cursor.getInt(49);
						String commandList_string=cursor.getString(51); // stored as a JSON array
						io.commandsList=ClassCommand.jsonArrayToCommandsList(commandList_string);
						// Each command's target gets the same server, pin mode and pin remapping
						// as the widget itself, so commands keep pointing at the same hardware.
						for (int i=0;i<io.commandsList.size();i++) {
							ClassCommand command = io.commandsList.get(i);
							command.serverID = (int) getServerNewID(command.serverID);
							command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
							int pin_ = command.pin;
							boolean isEmulator_ = (command.serverID == 1) & (command.pinMode == 500);
							if (isEmulator_) command.pin = getNewEmulatorPin(pin_);
							else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
						}

						ioList.add(io);
					}

					} catch (SQLException sqlException) {
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}

	/**
	 * Returns 0 when io is null or an exception is caught. database.insert itself returns -1 on
	 * failure. ID is not written, so SQLite assigns a new row ID.
	 */
	public long insertValueDisplay(SQLiteDatabase database, ClassComponentValueDisplay io) {
		long rValue = 0;
		ContentValues values = new ContentValues();
		if (io != null) {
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
				values.put("startValue", io.startValue);
				values.put("endValue", io.endValue);
				values.put("symbol", io.symbol);
				values.put("decimal", io.decimal);
				values.put("useValueCustomFormat", io.useValueCustomFormat);
				values.put("valueCustomFormat", io.valueCustomFormat);

				values.put("dateFormat", io.dateFormat);
				values.put("constantValue", io.constantValue);
				values.put("dateSecMillis", io.dateSecMillis);
				values.put("dateCustomFormat", io.dateCustomFormat);
				values.put("defaultText", io.defaultText);

				values.put("valueDateFormat", io.valueDateFormat);
				values.put("showMinMax", io.showMinMax);

				values.put("hideServerID", io.hideServerID);
				values.put("hidePinMode", io.hidePinMode);
				values.put("hidePin", io.hidePin);
				values.put("hideValue", io.hideValue);
				values.put("action", io.action);
				values.put("clickType", io.clickType);

				values.put("passwordLevel", io.passwordLevel);

				values.put("userValueDialogIntro", io.userValueDialogIntro);
				values.put("userValueLimitUp", io.userValueLimitUp);
				values.put("userValueLimitDown", io.userValueLimitDown);
				values.put("userValueStep", io.userValueStep);
				values.put("userValueDecimals", io.userValueDecimals);

				values.put("userTimeDialogIntro", io.userTimeDialogIntro);
				values.put("userTimeLimitUp", io.userTimeLimitUp);
				values.put("userTimeLimitDown", io.userTimeLimitDown);
				values.put("userTimeStep", io.userTimeStep);
				values.put("userTimeType", io.userTimeType);
				values.put("multiplier", io.multiplier);

				// commandsList is stored as a JSON array string and read back with
				// ClassCommand.jsonArrayToCommandsList.
				values.put("commandsList", ClassCommand.commandsListToJson(io.commandsList).toString());  //save command lists as json array


				rValue = database.insert("valueDisplay", null, values);


			} catch (SQLException sqlException) {

			} catch (Exception ex) {

			}
		}
		return rValue;
	}




	/**
	 * Appends converted analog instruments to valueDisplay. The inserts use the column names of
	 * the table built in convertValueDisplays. If that table lacks any of them, each insert fails
	 * and the row is skipped.
	 */
	public void convertAnalogInstrumentsToValueDisplays(SQLiteDatabase database){
		ArrayList<ClassComponentValueDisplay> valueDisplays=getAllValueDisplaysFromAnalogInstument(database);
		for (int i=0;i<valueDisplays.size();i++) {
			insertValueDisplay(database,valueDisplays.get(i));
		}
	}

	/**
	 * Only analog instrument types 300 and 302 are converted. Each can yield two value displays:
	 * the value itself and its refresh date.
	 */
	private ArrayList<ClassComponentValueDisplay> getAllValueDisplaysFromAnalogInstument(SQLiteDatabase database) {
		ArrayList<ClassComponentValueDisplay> ioList = new ArrayList<ClassComponentValueDisplay>();
		String selectQuery = "SELECT  * FROM analog_Input_300_component";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int type = cursor.getInt(4);
					if ((type==300)||(type==302)) {

						ClassComponentValueDisplay io = new ClassComponentValueDisplay();
						io.ID = cursor.getInt(0);
						io.panelID = (int) getPanelNewID(cursor.getInt(cursor.getColumnIndex("panelID")));
						io.viewOrder = cursor.getInt(cursor.getColumnIndex("viewOrder"));
						if (type==301) io.widgetType = 3000;
						else io.widgetType = 5000;
						io.x = cursor.getDouble(6);
						io.y = cursor.getDouble(7);
						io.sizeX = cursor.getDouble(8);
						io.sizeY = cursor.getDouble(9);
						io.serverID  =(int)getServerNewID(cursor.getInt(32));

						io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(31), io.serverID == 1);
						int pin = cursor.getInt(1);
						boolean isEmulator=  (io.serverID == 1) & (io.pinMode == 500);
						if (isEmulator) io.pin=getNewEmulatorPin(pin);
						else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));

						io.refreshTime=0;
						io.textColor=cursor.getInt(14);
						io.align=cursor.getInt(33);
						io.textX=cursor.getDouble(cursor.getColumnIndex("textX"));
						io.textY=cursor.getDouble(cursor.getColumnIndex("textY"));
						io.textHeight=cursor.getDouble(16);
						io.fontID=cursor.getInt(77);
						// Font ID 0 falls back to the digital font.
						if (io.fontID==0) io.fontID= ClassSelectorFont.fontID_Digital;
						io.textType=0;
						io.textHeight=cursor.getDouble(cursor.getColumnIndex("fontHeightRadius"));
						int frameColor=cursor.getInt(15);
						// 0x0 is a fully transparent ARGB colour. Frame colours 1 to 5 pick a
						// preset background and border pair, and any other value keeps a
						// transparent background and border colour 0.
						io.backgroundColor=0x0;
						io.borderColor=0;
						switch (frameColor){
							case 1:
								io.backgroundColor=0xFF000000;
								io.borderColor=Color.parseColor("#5C5C5D");
								break;
							case 2:
								io.backgroundColor=Color.parseColor("#272740");
								io.borderColor=Color.parseColor("#5A90B6");
								break;
							case 3:
								io.backgroundColor=Color.parseColor("#351C1C");
								io.borderColor=Color.parseColor("#FF2E32");
								break;
							case 4:
								io.backgroundColor=Color.parseColor("#1C2B1C");
								io.borderColor=Color.parseColor("#2D9200");
								break;
							case 5:
								io.backgroundColor=Color.parseColor("#271C2B");
								io.borderColor=Color.parseColor("#843288");
								break;
						}
						io.borderSize=10;
						io.borderCorner=10;

						io.startValue=cursor.getDouble(10);
						io.endValue=cursor.getDouble(11);
						io.symbol=cursor.getString(12);
						io.decimal=cursor.getInt(13);
						io.showMinMax=cursor.getInt(20);
						io.hideServerID=-1;
						io.hidePinMode=-1;
						io.hidePin=0;
						io.hideValue=0;
						io.action=0;
						io.type=0;

						int mixMaxWindow=cursor.getInt(cursor.getColumnIndex("showMinMax"));
						// The old min/max window setting becomes click action 1.
						if (mixMaxWindow==1) io.action=1;

						io.multiplier=1.0;

						String commandList_string=cursor.getString(cursor.getColumnIndex("commandsList")); // stored as a JSON array
						io.commandsList=ClassCommand.jsonArrayToCommandsList(commandList_string);
						for (int i=0;i<io.commandsList.size();i++) {
							ClassCommand command=io.commandsList.get(i);
							command.serverID  =(int)getServerNewID(command.serverID);
							command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
							int pin_=command.pin;
							boolean isEmulator_=  (command.serverID == 1) & (command.pinMode == 500);
							if (isEmulator_) command.pin=getNewEmulatorPin(pin_);
							else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
						}

						ioList.add(io);
						// second component: display of the refresh date
						if (io.hidePin==0) {
							// The clone keeps the position, size, pin and value settings of io.
							// Only the text style, date format and type are changed to show the
							// refresh date.
							ClassComponentValueDisplay io2 = (ClassComponentValueDisplay)io.clone();
							io2.textColor=cursor.getInt(cursor.getColumnIndex("refreshDateColor"));
							io2.align=cursor.getInt(cursor.getColumnIndex("refreshDateAlign"));
							io2.textX=cursor.getDouble(cursor.getColumnIndex("refreshDateXpos"));
							io2.textY=cursor.getDouble(cursor.getColumnIndex("refreshDateYpos"));
							io2.textHeight=cursor.getDouble(cursor.getColumnIndex("refreshDateFontHeight"));
							io2.fontID=cursor.getInt(cursor.getColumnIndex("refreshDateFont"));
							io2.valueDateFormat=cursor.getInt(cursor.getColumnIndex("refreshDateFormat"));
							io2.type=3;
							// A new list is assigned instead of clearing, so io keeps its commands
							// whether or not clone shares the list.
							io2.commandsList=new ArrayList<>();   // no commands on the date display
							io2.action=0;
							ioList.add(io2);
						}

						}
				} catch (SQLException sqlException) {
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}


	/**
	 * Reads only the text value displays (3300) from the old table and turns them into widget
	 * 42000, using the same column positions as getAllValueDisplays.
	 */
	private ArrayList<ClassComponentTextValueDisplay> getAllTextValueDisplays(SQLiteDatabase database) {
		ArrayList<ClassComponentTextValueDisplay> ioList = new ArrayList<ClassComponentTextValueDisplay>();
		String selectQuery = "SELECT  * FROM valueDisplay";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int widgetType=cursor.getInt(3);
					if (widgetType==3300) {
						ClassComponentTextValueDisplay io = new ClassComponentTextValueDisplay();
						io.ID = cursor.getInt(0);
						io.panelID = (int) getPanelNewID(cursor.getInt(1));
						io.viewOrder = cursor.getInt(2);
						io.widgetType = 42000;
						io.x = cursor.getDouble(4);
						io.y = cursor.getDouble(5);
						io.sizeX = cursor.getDouble(6);
						io.sizeY = cursor.getDouble(7);
						io.serverID  =(int)getServerNewID(cursor.getInt(8));

						// Pin mode and pin are copied as stored. Only the hide mode and command
						// targets below go through the Virtuino 6 mapping.
						io.pinMode = cursor.getInt(9);
						io.pin = cursor.getInt(10);
						io.refreshTime=0;
						io.textColor = cursor.getInt(12);
						io.align = cursor.getInt(13);
						io.textX = cursor.getDouble(14);
						io.textY = cursor.getDouble(15);
						io.textHeight = cursor.getDouble(16);
						io.fontID = cursor.getInt(17);
						io.textType = cursor.getInt(18);
						io.backgroundColor = cursor.getInt(19);
						io.borderColor = cursor.getInt(20);
						io.borderSize = cursor.getDouble(21);
						io.borderCorner = cursor.getDouble(22);
						io.type = 0;

						io.hideServerID = (int) getServerNewID(cursor.getInt(29));
						io.hidePinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(30), io.hideServerID == 1);
						io.hidePin = cursor.getInt(31);
						io.hideValue = cursor.getDouble(32);
						io.action = cursor.getInt(33);

						io.userValueDialogIntro=cursor.getString(35);

						io.passwordLevel = cursor.getInt(44);

						String commandList_string=cursor.getString(51); // stored as a JSON array
						io.commandsList=ClassCommand.jsonArrayToCommandsList(commandList_string);
						for (int i=0;i<io.commandsList.size();i++) {
							ClassCommand command=io.commandsList.get(i);
							command.serverID  =(int)getServerNewID(command.serverID);
							command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
							int pin_=command.pin;
							boolean isEmulator_=  (command.serverID == 1) & (command.pinMode == 500);
							if (isEmulator_) command.pin=getNewEmulatorPin(pin_);
							else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin_, command.pinMode, getBoardIdByServerID(command.serverID));
						}


						ioList.add(io);
					}
				} catch (SQLException sqlException) {
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}




}
