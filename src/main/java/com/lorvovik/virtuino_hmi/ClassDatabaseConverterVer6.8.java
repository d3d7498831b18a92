package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import java.util.ArrayList;

public class ClassDatabaseConverterVer6 {

	/**
	 * Returns 0 for a null component or when an exception is caught. Returns -1 when db.insert
	 * itself reports failure.
	 */
	public long insertValueRecorder(SQLiteDatabase db, ClassComponentValueRecorder io) {
		long rValue=0;
		ContentValues cv = new ContentValues();
		try {
			if (io == null) return 0;
			insertButtonImagesNull(db);
			cv.put("imagesID", io.imagesID);
			cv.put("imagesDefaultID", io.imagesDefaultID);
			cv.put("panelID", io.panelID);
			cv.put("viewOrder", io.viewOrder);
			cv.put("type", io.type);
			cv.put("x", io.x);
			cv.put("y", io.y);
			cv.put("sizeX", io.sizeX);
			cv.put("sizeY", io.sizeY);
			cv.put("description", io.description);
			cv.put("inputType", io.inputType);
			cv.put("serverID", io.serverID);
			cv.put("pinMode", io.pinMode);
			cv.put("pin", io.pin);
			cv.put("registerFormat", io.registerFormat);
			cv.put("disabledServerID", io.disabledServerID);
			cv.put("disabledPinMode", io.disabledPinMode);
			cv.put("disabledPin", io.disabledPin);
			cv.put("disabledValue", io.disabledValue);
			cv.put("filename", io.filename);
			cv.put("allowUser", io.allowUser);
			cv.put("storeIfChanged", io.storeIfChanged);
			cv.put("limitUp", io.limitUp);
			cv.put("limitDown", io.limitDown);
			cv.put("decimal", io.decimal);
			cv.put("acceptableDifference", io.acceptableDifference);
			cv.put("storeInterval", io.storeInterval);
			cv.put("allowSettings", io.allowSettings);
			cv.put("alwaysHide", io.alwaysHide);
			cv.put("lockMove", io.lockMove);
			cv.put("buttonDisabledServerID",io.buttonDisabledServerID);
			cv.put("buttonDisabledPinMode",io.buttonDisabledPinMode);
			cv.put("buttonDisabledPin",io.buttonDisabledPin);
			cv.put("buttonDisabledValue",io.buttonDisabledValue);
			cv.put("unitID",io.unitID);
			cv.put("functionID",io.functionID);
			cv.put("multiplier",io.multiplier);
			cv.put("recState",io.recState);
			cv.put("deleteValuesCount",io.deleteValuesCount);
			cv.put("deleteValuesType",io.deleteValuesType);
			rValue = db.insert("valueRecorder", null, cv);
		} catch(SQLException ignored){}catch (Exception e){}
		return rValue;
	}
	private void convertThingspeakCharts(SQLiteDatabase db){
		String selectQuery = "SELECT  * FROM multipleChart";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				try {
					int id = cursor.getInt(0);
					int panelID = (int) getPanelNewID(cursor.getInt(1));
					// A row whose charts list is empty throws at get(0). The catch then skips it
					// and leaves the row unchanged.
					ArrayList<ClassComponentMultipleChartsItem> charts = ClassComponentMultipleChartsItem.jsonStringToMultiChartItemsList(cursor.getString(cursor.getColumnIndex("charts")));
					// Only the first chart item gets its server ID and pin mode remapped. Any
					// other items are written back as they were.
					ClassComponentMultipleChartsItem chartsItem = charts.get(0);
					chartsItem.serverID = (int) getServerNewID(chartsItem.serverID);
					chartsItem.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(chartsItem.pinMode, false);
					ContentValues cv = new ContentValues();
					cv.put("panelID", panelID);
					cv.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(charts));
					db.update("multipleChart", cv, "ID" + " = ?", new String[]{String.valueOf(id)});
				} catch (SQLException ignored) {} catch (Exception e) {}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void convertSwitchSelectors(Context context,SQLiteDatabase db){
		// All rows are read into memory before the old table is dropped, because after the drop
		// they can no longer be read. The replacement is created under the name rotarySwitch, not
		// switchSelector.
		ArrayList<ClassComponentRotarySwitch> list = getAllRotarySwitches(context,db);
		//delete table
		db.execSQL("DROP TABLE IF EXISTS " + "switchSelector");

		// create new table
		String CREATE_SWITCS_SELECTOR_TABLE ="CREATE TABLE rotarySwitch (ID INTEGER PRIMARY KEY, type int, panelID int, pin int, pinMode int,serverID int,x real, y real, sizeX int, sizeY int,buttonDimension real,centerX real, centerY real,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,serverType int, buttonsActionList TEXT)";
		// CREATE TABLE has no IF NOT EXISTS, so this throws if rotarySwitch already exists. The
		// exception is not caught here.
		db.execSQL(CREATE_SWITCS_SELECTOR_TABLE);
		for(int i=0;i<list.size();i++) insertRotarySwitch(db, list.get(i));

	}
	private ArrayList<ClassComponentRotarySwitch> getAllRotarySwitches(Context context,SQLiteDatabase db){
		ArrayList<ClassComponentRotarySwitch> ioList = new ArrayList<ClassComponentRotarySwitch>();
		String selectQuery = "SELECT  * FROM switchSelector";

		// Columns are read by fixed position from SELECT *, so this depends on the old
		// switchSelector column order.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try {
					ClassComponentRotarySwitch io = new ClassComponentRotarySwitch();
					io.type = cursor.getInt(4);
					io.panelID = (int) getPanelNewID(cursor.getInt(11));
					int pin = cursor.getInt(1);
					io.serverID = cursor.getInt(14);
					io.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(13), io.serverID == 1);
					// emulator server (ID 1) with virtual pin mode 500
					boolean em = ((io.serverID == 1) & (io.pinMode == 500));
					if (em) io.pin = getNewEmulatorPin(pin);
					else io.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, io.pinMode, getBoardIdByServerID(io.serverID));

					io.x = cursor.getDouble(5);
					io.y = cursor.getDouble(6);
					io.sizeX = cursor.getInt(7);
					io.sizeY = cursor.getInt(8);
					io.buttonDimension = 0.96;

					int instrumentType=cursor.getInt(15);
					int startPosition=cursor.getInt(16);
					int nSteps=cursor.getInt(17);
					// Each start position step is 45 degrees, offset by -90. For example, position
					// 2 gives 0 and position 0 gives -90.
					io.startAngle=startPosition*45-90;
					// Each switch position spans 90 degrees when nSteps is nonzero and 45
					// otherwise. With instrumentType 4 that gives 270 or 135.
					if(nSteps!=0)io.instumentAngle=(instrumentType-1)*90;
					else io.instumentAngle=(instrumentType-1)*45;
					// The result is clamped to 0..360. With instrumentType 6 and 90-degree steps,
					// 450 becomes 360. With instrumentType 0, a negative angle becomes 0.
					if(io.instumentAngle>360)io.instumentAngle=360;
					else if(io.instumentAngle<0)io.instumentAngle=0;
					io.viewOrder = cursor.getInt(19);
					cursor.getInt(9);
					io.backgroundBmp = null;
					io.buttonBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.switch_selector_button_gray_new);
					io.imagesID = 0;
					io.imagesNeedleID = 0;
					io.imagesDefaultID = 5;
					io.imagesDeedleDefaultID= ClassSelectorImageWithLoadder.CUSTOM_IMAGE;

					// One rotarySwitchItem row is created per position, with valueON set to
					// 0..instrumentType-1. Their IDs are later stored as JSON in
					// buttonsActionList. A failed insert returns -1, and that -1 is added to the
					// list.
					for(int i=0;i<instrumentType;i++){
						ContentValues cv=new ContentValues();
						cv.put("valueON",i);
						cv.put("valueOff",0);
						int rID=(int)db.insert("rotarySwitchItem",null,cv);
						io.buttonsIDList.add(rID);
					}
					ioList.add(io);
				} catch(SQLException ignored){}catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ioList;
	}
	private long insertRotarySwitch( SQLiteDatabase db,ClassComponentRotarySwitch io) {
		long rValue=0;
		ContentValues cv = new ContentValues();
		try {
			if (io == null) return 0;
			// The images are inserted first so their new IDs can be written into the switch row.
			io.imagesID=(int)insertImageWidgetImage(io.backgroundBmp,db);
			io.imagesNeedleID=(int)insertImageWidgetImage(io.buttonBmp,db);
			cv.put("pin",io.pin);
			cv.put("pinMode",io.pinMode);
			cv.put("type",io.type);
			cv.put("panelID",io.panelID);
			cv.put("serverID",io.serverID);
			cv.put("x",io.x);
			cv.put("y",io.y);
			cv.put("sizeX",io.sizeX);
			cv.put("sizeY",io.sizeY);
			cv.put("buttonDimension",io.buttonDimension);
			cv.put("centerX",io.centerX);
			cv.put("centerY",io.centerY);
			cv.put("description",io.description);
			cv.put("disabledPinMode",io.disabledPinMode);
			cv.put("disabledPin",io.disabledPin);
			cv.put("startAngle",io.startAngle);
			cv.put("instumentAngle",io.instumentAngle);
			cv.put("viewOrder",io.viewOrder);
			cv.put("disableServerID",io.disableServerID);
			cv.put("registerFormat",io.registerFormat);
			cv.put("registerFormatDisabled",io.registerFormatDisabled);
			cv.put("disabledState_disabled",io.disabledState_disabled);
			cv.put("disabledState_hidden",io.disabledState_hidden);
			cv.put("refreshTime",io.refreshTime);
			cv.put("imagesID",io.imagesID);
			cv.put("imagesNeedleID",io.imagesNeedleID);
			cv.put("imagesDefaultID",io.imagesDefaultID);
			cv.put("imagesDeedleDefaultID",io.imagesDeedleDefaultID);
			cv.put("unitID",io.unitID);
			cv.put("functionID",io.functionID);
			cv.put("serverType",io.serverType);
			cv.put("buttonsActionList",PublicVoids.integerArrayToJson(io.buttonsIDList));
			rValue= db.insert("rotarySwitch", null, cv);
		} catch(SQLException ignored){}catch (Exception e){}
		return rValue;
	}
	public void convertAlarmViews(SQLiteDatabase db){


		// If a column already exists, SQLite throws. The remaining ALTERs in this block are
		// skipped, but the row update below still runs.
		try {
			db.execSQL("ALTER TABLE alarmView ADD COLUMN allowUserToSendSMS int DEFAULT 0");
			db.execSQL("ALTER TABLE alarmView ADD COLUMN smsSendState int DEFAULT 0");
			db.execSQL("ALTER TABLE alarmView ADD COLUMN smsDelayAfterSend real DEFAULT 10");
		} catch (SQLException e) {}
		updateAlarmViews(db);
	}
	private void updateAlarmViews(SQLiteDatabase db){
		// Columns are read by fixed position. The columns added by ALTER are appended at the end,
		// so they do not shift these indices.
		String selectQuery = "SELECT  * FROM alarmView";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					int id=cursor.getInt(0);
					int pin=cursor.getInt(1);
					int panelID=(int)getPanelNewID(cursor.getInt(6));
					int serverID=(int)getServerNewID(cursor.getInt(3));
					int pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(2), serverID == 1);
					boolean em = ((serverID == 1) & (pinMode == 500));
					if (em) pin = getNewEmulatorPin(pin);
					else pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pin, pinMode, getBoardIdByServerID(serverID));

					// The disabled and value pin modes are converted with the emulator flag set to
					// true, whatever the server. Their pins are not remapped.
					int disabledPinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(24),true);

					int valuePinMode=ClassArduinoBoardSettings.getVirtuino6PinMode(cursor.getInt(65),true);

					ArrayList<ClassCommand>	commandsList=ClassCommand.jsonArrayToCommandsList(cursor.getString(64));
					for(int i=0;i<commandsList.size();i++){
						ClassCommand command=commandsList.get(i);
						// The server ID is remapped first because the pin mode and pin conversion
						// below depend on the new ID.
						command.serverID=(int)getServerNewID(command.serverID);
						command.pinMode = ClassArduinoBoardSettings.getVirtuino6PinMode(command.pinMode, command.serverID == 1);
						int pinT = command.pin;
						boolean em1 = ((command.serverID == 1) & (command.pinMode == 500));
						if (em1) command.pin = getNewEmulatorPin(pinT);
						else command.pin = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(pinT, command.pinMode, getBoardIdByServerID(command.serverID));
					}
					ContentValues cv = new ContentValues();
					cv.put("pin",pin);
					cv.put("panelID",panelID);
					cv.put("serverID",serverID);
					cv.put("pinMode",pinMode);
					cv.put("disabledPinMode",disabledPinMode);
					cv.put("valuePinMode",valuePinMode);
					cv.put("commandsList", ClassCommand.commandsListToJson(commandsList).toString());
					db.update("alarmView", cv, "ID" + " = ?", new String[]{String.valueOf(id)});
				} catch (SQLException ignored) {} catch (Exception e) {}
			} while (cursor.moveToNext());
		}
		cursor.close();

	}
	public void convertButtons(Context context,SQLiteDatabase db){
		// Buttons are read before the table is dropped and recreated under the same name, then
		// inserted again one by one.
		ArrayList<ClassComponentButton> list = getAllButtons(context,db);
		//delete old table
		db.execSQL("DROP TABLE IF EXISTS " + "buttons");

		// create new table
		String CREATE_BUTTONS_TABLE ="CREATE TABLE buttons ( ID INTEGER PRIMARY KEY, serverID int, pin int, pinMode int,  panelID int,x real, y real, sizeX int, sizeY int,imagesID int, imagesDefaultID int,actionDownParams TEXT, actionUpParams TEXT, actionLongClickParams TEXT, disabledPinMode int , disabledPin int,limitDown real, limitUp real, decimal int, symbol TEXT,description TEXT,push_delay real,viewOrder int, disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,buttonType int,valueON real, valueOFF real, systemButtonType int, panelValue real, systemClickType int, refreshTime real,switchUserTime real, switchTimeCount real, passwordLevel int, passwordON int, passwordOFF int, passwordLong int, lockMove int,unitID int, functionID int,commandsList TEXT,valueOffPin int, valueOffPinMode int, valueOffServerID int,valueOnPin int, valueOnPinMode int, valueOnServerID int,webLink TEXT,valueOnText TEXT, valueOffText TEXT,enabledState int,valueOnType int, valueOffType int,switchUserType int, switchUserValueLimitDown real,switchUserDisableOnButton int, switchUserDisableOffButton int, switchUserDecimals int,switchMode int, packageRun TEXT, popUpID int)";
		db.execSQL(CREATE_BUTTONS_TABLE);
		for(int i=0;i<list.size();i++) insertButton(db,list.get(i));
	}

}
