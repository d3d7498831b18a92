/*
 * Lets the user pick a server and then a pin, memory slot or Modbus register on it, using two
 * clickable TextViews that open dialogs, and reports each choice through
 * PinCallbackInterface.onSelect. setServerPin seeds all selection fields and loads serversList.
 * setServer then looks up the server, derives boardID and the pin-mode list, refreshes the labels
 * and fires the callback. showDialogSelectPin offers a spinner of pin modes backed by either a pin
 * list or a Modbus address editor, and writes the result back into the public fields. Because
 * serversList is filled only by setServerPin, that call comes before the server dialog can show
 * any servers.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorPinCloud {
    /**
     * The pType rules in getMemoryInfoList use these values. PINMODE_V gives only the modes of the
     * server type. PINMODE_M_R and PINMODE_V_M give only the 1010 entry. PINMODE_ALL_TYPES and
     * PINMODE_ALL_TYPES_T give both.
     */
    public static final int PINMODE_V = 1;
    public static final int PINMODE_M_R = 2;
    public static final int PINMODE_V_M = 3;
    /**
     * Copied from setServerPin and passed as pType to getMemoryInfoList whenever setServer
     * rebuilds pinMode_list.
     */
    public int pinModeType;
    public int serverID;
    public int pinMode;
    public int pin;
    /**
     * When true, the pin dialog shows its clear button, which resets the selection to "no pin".
     */
    public boolean clearState = false;
    /**
     * Set to 200 in the constructor, overwritten by setServerPin, and reset to 100 when a server
     * is missing or the selection is cleared.
     */
    public int registerFormat;
    public int functionID;
    /**
     * Index of the chosen Modbus unit, or -1 when the OK button finds no unit selected in the unit
     * selector.
     */
    public int unitIndex = 0;
    public static final int PINMODE_ALL_TYPES_T = -1; // pintypes including T memory

    public static final int PINMODE_ALL_TYPES = 0; // all pintypes but T

    /**
     * Spinner entries for the pin dialog, rebuilt by setServer each time a server is found.
     */
    private ArrayList<ClassPinMode> pinMode_list = new ArrayList<>();
    /**
     * Board identifier read from the server's extra data for types 0 and 20. It stays 0 otherwise
     * and picks the board-pin source in the pin dialog.
     */
    private int boardID;
    private int functionType;
    ClassServer selectedServer = null;
    int widgetType=0;
    private ArrayList<ClassServer> serversList;
    /**
     * Shared re-entrancy guard for the decimal and hex address watchers. Each watcher sets the
     * other field's text, which fires that field's watcher again.
     */
    boolean disableTextWatcher = false;
    PinCallbackInterface callBack;
    public static final int SHOW_ALL_SERVERS = 0;
    public static final int SHOW_CLOUD_SERVERS = 1;
    public static final int SHOW_ALL_EXCEPT_MODBUS = 2;
    public static final int SHOW_MODBUS_ONLY = 3;
    private TextView TV_server;
    private TextView TV_pin;
    private Context context;
    private Resources res;
    private ClassDatabase controller;
    private TextView TV_pinIntro;
    /**
     * Stores the views and database, then attaches click handlers. The server label opens a server
     * list and the pin label opens showDialogSelectPin. No server is loaded here, so setServerPin
     * has to follow.
     */
    public ClassSelectorPinCloud(final Context context_, TextView TV_server_, TextView TV_pin_, ClassDatabase controller_,TextView TV_pinIntro_,  PinCallbackInterface callback_){
        boardID=0;
        functionType= ModbusClassSelector_Function_Register.MODE_FUNCTION_READ;
        registerFormat=200;
        pinMode_list = new ArrayList<>();
        callBack = callback_;
        TV_server = TV_server_;
        TV_pin = TV_pin_;
        TV_pinIntro=TV_pinIntro_;
        context = context_;
        this.res = context_.getResources();
        controller= controller_;

        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a title-less list dialog over serversList, with its loading image hidden
                // and a back button that only dismisses it.
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                IV_load.setVisibility(View.GONE);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                ListAdapterServers_mini servers_adapter = new ListAdapterServers_mini(context,serversList);
                LV_list.setAdapter(servers_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassServer aServer = serversList.get(position);

                        // pick the default pin mode for the new server type
                        boolean adjustPinMode = (pinMode != -1) & (pinMode != 1010);
                        if(adjustPinMode) switch (aServer.type){
                            case 3: pinMode = 500;break;
                            case 4: pinMode = 100 ;break;
                            case 9: pinMode = 300 ;break;
                            case 10: pinMode = 400 ;break;
                            case 11: pinMode = 1001 ;break;

                        }


                        // setServer recomputes boardID and the mode list, refreshes both labels
                        // and reports the new selection through the callback.
                        setServer(aServer.ID);
                    }
                });
                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();

            }
        });
        TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectPin();

            }
        });
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    /**
     * Loads every selection field at once and resolves the server. When functionID_ is 0, a
     * default is derived: 3 when functionType_ is MODE_FUNCTION_READ, otherwise 6. That default is
     * used instead of the 0.
     */
    public void setServerPin(int serverID_,int serverListType, int pinMode_, int pin_,int pinModeType_,int registerFormat_,int unitIndex_,int functionID_,int functionType_){
        widgetType=pinModeType_;
        serverID =serverID_;
        // The server dialog lists exactly this result, filtered by serverListType such as the
        // SHOW_* constants.
        serversList = controller.getAllServers(serverListType);
        pinModeType=pinModeType_;
        pinMode = pinMode_;
        registerFormat=registerFormat_;
        functionID=functionID_;
        unitIndex=unitIndex_;
        functionType=functionType_;
        pin=pin_;
        if(functionID_ == 0 ) {
            functionID = functionType_ == ModbusClassSelector_Function_Register.MODE_FUNCTION_READ ? 3:6;
        }
        setServer(serverID_);
    }

    /**
     * Resets boardID first so that a server without extra board data ends with boardID 0. An
     * unknown ID instead resets every field to "no server", with pinMode -1 and registerFormat
     * 100, blanks both labels and still reports the reset values to the callback.
     */
    private void setServer(int serverID_) {
        boardID=0;
        selectedServer = controller.getOneServer(serverID_);
        if(selectedServer==null){
            TV_server.setText("");
            TV_pin.setText("");
            serverID =0;
            pinMode = -1;
            pin = 0;
            registerFormat=100;
            functionID=1;
            unitIndex=0;
            boardID=0;
            // With selectedServer null, setPinText leaves the pin text empty and shows the generic
            // memory intro.
            setPinText();
            if(callBack!=null)callBack.onSelect(serverID,pinMode,pin,registerFormat,unitIndex,functionID);
            return;
        }

        // Only types 0 and 20 carry a board ID, taken from virtuinoServerExtra or
        // bluetoothServerExtra respectively.
        if(selectedServer.type==0){
            if(selectedServer.virtuinoServerExtra!=null) boardID= selectedServer.virtuinoServerExtra.boardV5_ID;
        }
        else if(selectedServer.type==20){
            if(selectedServer.bluetoothServerExtra!=null) boardID=  selectedServer.bluetoothServerExtra.boardV5_ID;
        }
        serverID =serverID_;
        TV_server.setText(selectedServer.name);
        // The current pinModeType decides which modes the pin dialog will offer for this server
        // type.
        pinMode_list = getMemoryInfoList(selectedServer.type,pinModeType);
        Log.e("dev","==============setPinText 1");
        setPinText();
        Log.e("dev","==============setPinText 2");
        if(callBack!=null)callBack.onSelect(serverID, pinMode, pin, registerFormat,unitIndex,functionID);
    }

    /**
     * Builds the pin dialog each time it is opened. Mode 400 shows the Modbus register editor with
     * an OK button. Every other mode shows a list, and tapping an entry commits the choice
     * immediately. Fields are updated in place and the callback fires only on a commit or a clear.
     */
    public void showDialogSelectPin(){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_settings_pin_selector);
            final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
            final Spinner SP_pinMode = (Spinner) dialog.findViewById(R.id.SP_pinMode);
            final ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_OK);
            final EditText ET_modbusAddressDec = (EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
            final EditText ET_modbusAddressHex = (EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
            final TextView TV_registerFormat = (TextView) dialog.findViewById(R.id.TV_registerFormat);
            final TextView TV_function = (TextView) dialog.findViewById(R.id.TV_function);
            final TextView TV_modbus_unitID = (TextView) dialog.findViewById(R.id.TV_modbus_unitID);

            final RelativeLayout RL_modbus_registers = (RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);
            ImageView IV_clear_sms = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
            if(clearState) {
                IV_clear_sms.setVisibility(View.VISIBLE);
                IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);

            }
            ListAdapterPinMode pinMode_adapter = new ListAdapterPinMode(context, pinMode_list);
            SP_pinMode.setAdapter(pinMode_adapter);
            // Preselects the spinner entry whose code equals pinMode, falling back to index 0 when
            // pinMode is not in pinMode_list.
            int selection=0;
            for(int i=0;i<pinMode_list.size();i++){
                if(pinMode==pinMode_list.get(i).pinModeCode) {selection=i;break;}
            }
            SP_pinMode.setSelection(selection);

            AdapterView.OnItemSelectedListener o;
            SP_pinMode.setOnItemSelectedListener(o=new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    ClassPinMode pm = (ClassPinMode) SP_pinMode.getItemAtPosition(position);
                    pinMode = pm.pinModeCode;
                    Log.e("error","=======pinMode="+pinMode);

                    if(pinMode==400)
                    {

                        RL_modbus_registers.setVisibility(View.VISIBLE);
                        LV_list.setVisibility(View.GONE);
                        IV_OK.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        RL_modbus_registers.setVisibility(View.GONE);
                        IV_OK.setVisibility(View.GONE);
                        LV_list.setVisibility(View.VISIBLE);

                        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
                        // 1010 lists the server's M memory. A serverID of 0 or below passes null
                        // to get_M_MemoryPinList instead of querying the database.
                        if(pinMode==1010){
                            ArrayList<Class_M_memory_info> startValueListTemp = null;
                            if(serverID >0) {
                                startValueListTemp = controller.getServer_M_memory(serverID);
                            }
                            pinList = ClassServer.get_M_MemoryPinList(startValueListTemp);
                        }
                        else if(pinMode==2300 || pinMode==2400 || pinMode==2500){
                            if(boardID>0) {
                                String dbFilename = ClassSelectorPinMap.getBoardsDatabaseFilename(context);
                                if(dbFilename.length() > 0 ) {
                                    ClassDatabaseBoards db = new ClassDatabaseBoards(context, dbFilename);
                                    pinList = db.getBoardPins(boardID, pinMode);
                                }
                            }
                            else {
                                pinList =ClassArduinoBoardSettings.getBoardPins(boardID,pinMode);
                            }
                        }
                        else if(pinMode==501){
                            // 501 and 2001 come from the emulator's GPIO and T-memory lists, and
                            // any other mode from the server's V memory.
                            pinList = ClassServerEmulator.getEmulatorGpioPins();
                        }
                        else if(pinMode==2001){
                            pinList = ClassServerEmulator.get_T_memoryPinList();
                        }
                        else{
                            pinList = selectedServer.get_V_memory_pinList();
                        }

                        ListAdapterPinInfo pin_adapter = new ListAdapterPinInfo(context, pinList);
                        // Only mode 300 lists show each entry's index.
                        if(pinMode==300) pin_adapter.showIndex=true;
                        LV_list.setAdapter(pin_adapter);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Re-reads the mode from the spinner so that pinMode matches the list being
                    // shown. It then stores the tapped pin, refreshes the label, reports and
                    // closes.
                    ClassPinMode pm = (ClassPinMode) SP_pinMode.getSelectedItem();
                    pinMode = pm.pinModeCode;
                    ClassPinInfo cPin = (ClassPinInfo) LV_list.getItemAtPosition(position);
                    pin = cPin.pin;
                    setPinText();
                    if(callBack!=null)callBack.onSelect(serverID, pinMode, pin, registerFormat,unitIndex,functionID);
                        dialog.dismiss();
                }
            });

            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_clear_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinMode = -1;
                    pin = 0;
                    serverID = 1;
                    unitIndex=0;
                    functionID=0;
                    TV_pin.setText("");
                    if(callBack!=null)callBack.onSelect(serverID, pinMode, pin,registerFormat,unitIndex,functionID);

                        dialog.dismiss();
                }
            });


            ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The unit, register-format and function selectors keep their own current choice on
            // their TextViews. The OK button reads those choices later.
            ArrayList<ModbusClassUnit>  unitList = controller.getModbusServerUnitList( serverID );
            final ModbusSelectorUnitID selectorUnitIndex = new ModbusSelectorUnitID(context,unitList,unitIndex,TV_modbus_unitID,null);
            final ModbusClassSelector_Function_Register selectorRegisterFormat = new ModbusClassSelector_Function_Register(context, registerFormat, TV_registerFormat, ModbusClassSelector_Function_Register.MODE_REGISTER_FORMAT, null );
            final ModbusClassSelector_Function_Register selectorFunction = new ModbusClassSelector_Function_Register(context, functionID, TV_function, functionType, null );

            disableTextWatcher=false;
            ET_modbusAddressDec.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,int before, int count) { }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // With the guard set, the hex field's own watcher returns at once when setText
                    // below fires it, so the two fields never update each other in a loop.
                    if(disableTextWatcher) return;
                    disableTextWatcher = true;
                    String addressStr= ET_modbusAddressDec.getText().toString().trim();
                    int decValue= 0;
                    // Unparsable text becomes 0 and values above 65535 are clamped for the hex
                    // view only. For example, "255" gives "FF", and "70000" gives "FFFF" while the
                    // decimal field keeps 70000.
                    try {decValue= Integer.parseInt(addressStr);} catch (NumberFormatException e) {}
                    if(decValue>65535) decValue=65535;
                    ET_modbusAddressHex.setText(Integer.toHexString(decValue).toUpperCase());
                    disableTextWatcher = false;
                }
            });
            ET_modbusAddressHex.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,int before, int count) { }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if(disableTextWatcher) return;
                    disableTextWatcher = true;
                    String addressStr= ET_modbusAddressHex.getText().toString().trim();
                    int decValue= 0;
                    // Hex text is parsed base 16, so "1A" writes 26 into the decimal field.
                    // Invalid hex writes 0, replacing what was there.
                    try {decValue= Integer.parseInt(addressStr,16);} catch (NumberFormatException e) {}
                    ET_modbusAddressDec.setText(""+decValue );
                    disableTextWatcher = false;
                }
            });
            // Setting the decimal text fires its watcher while the guard is off, so the hex field
            // is filled from the current pin too.
            ET_modbusAddressDec.setText(""+pin);
            if(clearState){
                IV_clear_sms.setVisibility(View.VISIBLE);
                IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
            }
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Clears the selection to pinMode -1, pin 0, serverID 1, unitIndex 0, functionID 0 and
            // registerFormat 100. Because pinMode is not above 0, setPinText shows an empty pin
            // and the generic intro. The callback receives these values.
            IV_clear_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinMode = -1;
                    pin = 0;
                    serverID =1;
                    unitIndex=0;
                    functionID=0;
                    registerFormat=100;
                    setPinText();
                    if(callBack!=null)callBack.onSelect(serverID, pinMode, pin, registerFormat,unitIndex,functionID);
                    dialog.dismiss();
                }
            });
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = ET_modbusAddressDec.getText().toString();
                    int decValue =0;
                    // Empty text counts as 0. Non-numeric text is forced to Integer.MAX_VALUE so
                    // it fails the range check below. For example, "abc" or "70000" shows an error
                    // and keeps the dialog open.
                    try {decValue= Integer.parseInt(address);} catch (NumberFormatException e) {if(address.length()>0) decValue=Integer.MAX_VALUE;}
                    if(decValue >65535 ){
                        PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                    }
                    else
                    {
                        pin = decValue;
                        // Both selectors expose their choice through registerFormatID, including
                        // the function selector, which holds a function ID in that field.
                        registerFormat = selectorRegisterFormat.registerFormatID;
                        functionID = selectorFunction.registerFormatID;
                        if(selectorUnitIndex.unit!=null) unitIndex =  selectorUnitIndex.unit.index;
                        else unitIndex = -1;
                        // Unlike the list path, the register path reports to the callback before
                        // refreshing the label.
                        if(callBack!=null)callBack.onSelect(serverID, pinMode, pin, registerFormat,unitIndex,functionID);
                        setPinText();
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();

    }

    /**
     * Builds the modes offered for a server type. For type 0 or 20 with pType 0 the result is
     * 2300, 2400, 2500, 1001, 1010. With pType -1 in a Virtuino 5 project, 2001 is inserted before
     * 1010. Type 3 adds 501 and 2001 only in a Virtuino 5 project. Types without a case add
     * nothing server-specific.
     */
    public ArrayList<ClassPinMode> getMemoryInfoList(int serverType,int pType){
        ArrayList<ClassPinMode> pinMode_list  = new ArrayList<>();
        String text;

        if(pType<=PINMODE_V) switch (serverType){
            case 4:
                pinMode_list .add(new ClassPinMode(100,"Field ID"));
                break;
            case 3:
                text = res.getString(R.string.android_device_sensors);
                pinMode_list .add(new ClassPinMode(500,text));
                if(ActivityMain.isVirtuino5_project) {
                    text = res.getString(R.string.io_settings_pin);
                    pinMode_list.add(new ClassPinMode(501, text));
                    if (pType == PINMODE_ALL_TYPES_T ) {
                        text = res.getString(R.string.text_memory);
                        pinMode_list.add(new ClassPinMode(2001, text));
                    }
                }
                break;
            case 0:
            case 20:
                text = res.getString(R.string.public_select_pin_dialog_pin_intro);
                pinMode_list .add(new ClassPinMode(2300,text));
                text = res.getString(R.string.public_select_pin_dialog_analog_intro);
                pinMode_list .add(new ClassPinMode(2400,text));
                text = res.getString(R.string.public_select_pin_dialog_pwm_intro);
                pinMode_list .add(new ClassPinMode(2500,text));
                text = res.getString(R.string.public_memory_type0);
                pinMode_list .add(new ClassPinMode(1001,text));
                if(ActivityMain.isVirtuino5_project && pType == PINMODE_ALL_TYPES_T){
                    text = res.getString(R.string.text_memory);
                    pinMode_list .add(new ClassPinMode(2001,text));
                }
                break;
            case 7:
            case 9:
                text = res.getString(R.string.public_variable);
                pinMode_list .add(new ClassPinMode(300,text));
                break;
            case 10:
                text = res.getString(R.string.modbus_module_register);
                pinMode_list .add(new ClassPinMode(400,text));
                break;
            case 11:
                text = res.getString(R.string.public_memory_type0);
                pinMode_list .add(new ClassPinMode(1001,text));
                break;
        }

        // The 1010 mode is appended last for every pType except PINMODE_V, whatever the server
        // type.
        if(pType!=PINMODE_V) {
            text = res.getString(R.string.public_memory_type1);
            pinMode_list .add(new ClassPinMode(1010,text));
        }
        return pinMode_list;
    }

    /**
     * Gives the caption shown in TV_pinIntro for a mode code. 100 is a fixed literal, 300 the
     * variable label, and 2300 to 2500 the pin label. Every other code, including -1 and 1010,
     * falls back to the memory intro string.
     */
    public String getMemoryIntro(int pm){
        switch (pm){
            case 100: return "FieldID";
            case 300: return res.getString(R.string.public_variable);
            case 400: return context.getResources().getString(R.string.public_memory_intro);
            case 500: return context.getResources().getString(R.string.public_memory_intro);
            case 2001: return context.getResources().getString(R.string.public_memory_intro);
            case 2300: return res.getString(R.string.io_settings_pin);
            case 2400: return res.getString(R.string.io_settings_pin);
            case 2500: return res.getString(R.string.io_settings_pin);
            default: return context.getResources().getString(R.string.public_memory_intro);
        }
    }


    /**
     * A pin description is requested from the server only when pinMode is above 0 and a server is
     * loaded. Otherwise TV_pin is blanked and the intro shows the generic memory caption. The
     * local boolean shadows the field of the same name, hence this.selectedServer.
     */
    private void setPinText(){
        String pinText = "";
        String pinModetext = res.getString(R.string.public_memory_intro)  ;
        boolean selectedPinMode = pinMode>0;
        boolean selectedServer = this.selectedServer!=null;

        if(selectedPinMode & selectedServer ) {
            pinText = this.selectedServer.getPinText(context, pin, pinMode, unitIndex, registerFormat, functionID,boardID);
            pinModetext = getMemoryIntro(pinMode);
            Log.e("error", "===========pinText=" + pinText);

        }


        TV_pin.setText(pinText);
        TV_pinIntro.setText(pinModetext);
        Log.e("error", "===========pinText=" + pinText);
        Log.e("error", "===========pinModeText=" + pinModetext);
    }

    /**
     * Receives the full selection after each change, in the order serverID, pinMode, pin,
     * registerFormat, unitIndex, functionID.
     */
    public interface  PinCallbackInterface{
        void onSelect(int serverID_,int pinMode_,int pin_,int registerFormat_,int unitIndex_,int functionID);

    }
}
