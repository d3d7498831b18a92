/*
 * Lets the user pick a server, a pin mode and three pins (one each for the red, green and blue
 * channels) through text views that open selection dialogs, and keeps the chosen values in public
 * fields. setServerPin seeds every field and loads the server list. setServer then looks the
 * server up, derives boardID and calls setPinMode. setPinMode rebuilds the mode list for the
 * server type, drops a mode the server does not offer and, for mode 400, shows the Modbus panel
 * and binds the unit, register-format and function selectors. showDialogSelectPin lets one
 * channel's pin be picked from a list or, in mode 400, typed as a decimal or hex register address.
 * Labels are refreshed through setPinText, and the callback fires only when the server lookup
 * finds nothing, once per channel.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorRGBPin {
    public static final int SHOW_ALL_SERVERS =0;
    public static final int SHOW_CLOUD_SERVERS =1;
    public static final int SHOW_ALL_EXCEPT_MODBUS =2;
    public static final int PINMODE_ALL_TYPES =0;
    public static final int PINMODE_V =1;
    public static final int PINMODE_M_R =2;

    /**
     * When true, the pin dialog shows a clear button that resets the mode, all three pins, the
     * unit index and the function ID, and sets serverID to 1.
     */
    public boolean clearState=false;
    /**
     * serverID is 0 after a failed server lookup, and pinMode is -1 when no mode from the server's
     * list is selected. pinR, pinG and pinB hold a pin or, in mode 400, a register address;
     * setPinText resets any of them to 0 when it falls outside the mode's memory size.
     */
    public int serverID,pinR, pinG, pinB, pinMode;
    public int unitIndex=0;
    /**
     * Taken from the server's extra data for server types 0 and 20, otherwise 0. A positive value
     * makes modes 2300, 2400 and 2500 read their pins from the boards database.
     */
    public int boardID=0;
    /**
     * Passed as the mode to the Modbus function selector, and decides the default functionID in
     * setServerPin.
     */
    private int functionType= ModbusClassSelector_Function_Register.MODE_FUNCTION_READ;
    public int functionID; //see ModbusClassSelector_Function_Register
    /**
     * Starts at 200, and a failed server lookup sets it to 100. In mode 400 the register-format
     * selector writes its choice back here.
     */
    public int registerFormat=200;
    public int pinModeType;


    /**
     * Modbus units of the current server, loaded when mode 400 is set up.
     */
    ArrayList<ModbusClassUnit> unitList=new ArrayList<>();
    /**
     * Modes offered for the current server type, rebuilt by setPinMode each time it runs.
     */
    private ArrayList<ClassPinMode> pinMode_list = new ArrayList<ClassPinMode>();
    /**
     * Only assigned in setServerPin, so that call must come before the server dialog is opened.
     */
    private ArrayList<ClassServer> serversList;
    private Resources res;
    private Context context;

    private ClassDatabase controller;

    /**
     * Null until a server lookup succeeds, and null again after one fails. While it is null,
     * setPinText writes empty labels.
     */
    ClassServer selectedServer = null;
    int widgetType = 0;
    /**
     * Guards the two address watchers in the pin dialog: each one sets the other field's text,
     * which would otherwise call back into the first without end.
     */
    boolean disableTextWatcher = false;
    ClassSelectorRGBPin.PinCallbackInterface callBack;

    /**
     * rgbIndex is 0 for red, 1 for green and 2 for blue, and pin is that channel's value.
     */
    public static interface PinCallbackInterface {
        void onSelect(int serverID, int pinMode, int pin, int rgbIndex, int registerFormat, int unitIndex, int functionID);
    }

    private TextView TV_server;
    private TextView TV_pinMode;
    private TextView TV_pinR;
    private TextView TV_pinG;
    private TextView TV_pinB;
    private TextView TV_modbus_unitID;
    private TextView TV_registerFormat;
    private TextView TV_function;
    private RelativeLayout RL_modbus;


    /**
     * Stores the views and wires their click and touch listeners; nothing is shown until
     * setServerPin runs. The server, mode and pin views are used without a null check, while the
     * three Modbus views may be null here.
     */
    public ClassSelectorRGBPin(Context c, TextView TV_server_, TextView TV_pinMode_, TextView TV_pinR_, TextView TV_pinG_, TextView TV_pinB_, TextView TV_modbus_unitID_, TextView TV_registerFormat_, TextView TV_function_, RelativeLayout RL_modbus_, ClassDatabase controller_, ClassSelectorRGBPin.PinCallbackInterface callback_) {
        callBack = callback_;
        TV_server=TV_server_;
        TV_pinMode=TV_pinMode_;
        TV_pinR =TV_pinR_;
        TV_pinG =TV_pinG_;
        TV_pinB =TV_pinB_;
        TV_modbus_unitID =TV_modbus_unitID_;
        TV_registerFormat =TV_registerFormat_;
        TV_function =TV_function_;
        RL_modbus =RL_modbus_;
        context = c;
        res = c.getResources();
        controller = controller_;


        // Lists serversList in a dialog; choosing an entry runs setServer with its ID, which in
        // turn refreshes the mode and pin labels.
        TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect=new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ImageView IV_load=(ImageView)dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);

                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                ListAdapterServers_mini servers_adapter = new ListAdapterServers_mini(context, serversList);
                LV_list.setAdapter(servers_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        dialogSelect.dismiss();
                        ClassServer aServer= serversList.get(index);
                        int serverID_ = aServer.ID;
                        setServer(serverID_);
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

        TV_pinMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( pinMode_list ==null) return;

                final Dialog dialogSelect=new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ImageView IV_load=(ImageView)dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);

                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_select_pin));
                ListAdapterPinMode pinMode_adapter = new ListAdapterPinMode(context, pinMode_list);
                LV_list.setAdapter(pinMode_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        dialogSelect.dismiss();

                        // The chosen code is stored first because setPinMode checks it against the
                        // list it rebuilds from the server type, then toggles the Modbus panel and
                        // refreshes the labels.
                        ClassPinMode pm= pinMode_list.get(index);
                        pinMode=pm.pinModeCode;
                        setPinMode();
                        setPin();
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


        // All three pin views open the same dialog; the argument picks the channel: 0 for red, 1
        // for green, 2 for blue.
        TV_pinR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSelectPin(0);
            }
        });
        TV_pinG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSelectPin(1);
            }
        });
        TV_pinB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSelectPin(2);
            }
        });


        TV_pinR.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinG.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinB.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinMode.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Only these three views are optional; the others above are used directly.
        if ( TV_modbus_unitID !=null) TV_modbus_unitID.setOnTouchListener(PublicVoids.textViewTouchListener);
        if ( TV_function !=null) TV_function.setOnTouchListener(PublicVoids.textViewTouchListener);
        if ( TV_registerFormat !=null) TV_registerFormat.setOnTouchListener(PublicVoids.textViewTouchListener);

    }


    /**
     * Seeds all selection state from stored values, loads the servers of the given list type, then
     * shows them through setServer. A functionID_ of 0 means none was chosen: it becomes 3 when
     * functionType_ is the read mode and 6 otherwise. setServer may still overwrite these values
     * if the server is not found.
     */
    public void setServerPin(int serverID_,int serverListType, int pinMode_, int pinR_, int pinG_, int pinB_, int pinModeType_, int registerFormat_, int unitIndex_, int functionID_,int functionType_) {

        widgetType = pinModeType_;

        serverID = serverID_;
        serversList = controller.getAllServers(serverListType);

        pinModeType=pinModeType_;
        pinMode = pinMode_;
        registerFormat=registerFormat_;
        functionID=functionID_;
        unitIndex=unitIndex_;
        functionType=functionType_;
        pinR = pinR_;
        pinG = pinG_;
        pinB = pinB_;

        if (functionID_==0){
            if (functionType_==ModbusClassSelector_Function_Register.MODE_FUNCTION_READ)
                functionID=3;
            else
                functionID=6;
        }


        setServer(serverID_);
    }

    /**
     * On a miss, blanks the labels, resets the state (serverID 0, pinMode -1, pins 0,
     * registerFormat 100, functionID 1, unitIndex 0), hides the Modbus panel and reports each
     * channel through the callback. On a hit, takes boardID from the extra data of type 0 or type
     * 20 servers and continues into setPinMode.
     */
    private void setServer(int serverID_) {
        // Cleared first so a board from the previous server does not carry over to a server
        // without extra data.
        boardID=0;
        ClassServer oneServer = controller.getOneServer(serverID_);
        selectedServer = oneServer;

        if (oneServer == null) {
            TV_server.setText("");
            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            TV_pinMode.setText("");


            serverID = 0;
            pinMode = -1;
            pinR=0;
            pinG=0;
            pinB=0;
            registerFormat=100;
            functionID=1;
            unitIndex=0;

            if(RL_modbus!=null) RL_modbus.setVisibility(View.GONE);

            // With pinMode -1 these only re-blank the labels, since setPinText writes text only
            // for a positive mode.
            setPinText(0);
            setPinText(1);
            setPinText(2);

            if (callBack != null) {
                // One call per channel, each with rgbIndex 0, 1 or 2 and that channel's cleared
                // pin, so the caller can store all three.
                callBack.onSelect(serverID, pinMode,pinR,0,registerFormat,unitIndex,functionID);
                callBack.onSelect(serverID, pinMode,pinG,1,registerFormat,unitIndex,functionID);
                callBack.onSelect(serverID, pinMode,pinB,2,registerFormat,unitIndex,functionID);
            }
            return;
        }

        if (oneServer.type==0 && selectedServer.virtuinoServerExtra!=null ){
            boardID=selectedServer.virtuinoServerExtra.boardV5_ID;
        }
        else if (selectedServer.type == 20 && selectedServer.bluetoothServerExtra!=null ) {
              boardID = selectedServer.bluetoothServerExtra.boardV5_ID;
        }

        serverID = serverID_;
        TV_server.setText(selectedServer.name);
        setPinMode();
    }

    /**
     * Requires selectedServer to be set. Keeps pinMode only if it is in the list for the server
     * type. For example, a stored mode 400 on a type 7 server, whose list holds 300 and 1010,
     * becomes -1 with an empty label. It ends by refreshing all three pin labels.
     */
    private void setPinMode() {
        pinMode_list = getMemoryInfoList(selectedServer.type);


        boolean hasPinMode=false;
        for (int i = 0; i< pinMode_list.size(); i++) {
            ClassPinMode pm= pinMode_list.get(i);
            if (pm.pinModeCode == pinMode) {
                TV_pinMode.setText(pm.pinModeInfo);
                hasPinMode=true;
                break;
            }
        }
        if (!hasPinMode){
            pinMode=-1;
            TV_pinMode.setText("");
        }

        // The panel is shown only for mode 400 and hidden for every other mode, including -1.
        if (pinMode == 400) {
            if(RL_modbus!=null) RL_modbus.setVisibility(View.VISIBLE);
        }
        else {
            if(RL_modbus!=null) RL_modbus.setVisibility(View.GONE);
        }

        // The selectors are created again each time this runs with mode 400. Their callbacks write
        // unitIndex, registerFormat and functionID straight into the fields.
        if (pinMode==400){

            unitList=controller.getModbusServerUnitList(serverID);
            new ModbusSelectorUnitID(context, unitList, unitIndex, TV_modbus_unitID, new ModbusSelectorUnitID.CallbackInterface() {
                @Override
                public void onSelect(ModbusClassUnit device) {
                      unitIndex=device.index;
                    }
                });

            new ModbusClassSelector_Function_Register(context, registerFormat, TV_registerFormat, ModbusClassSelector_Function_Register.MODE_REGISTER_FORMAT
                    , new ModbusClassSelector_Function_Register.CallbackInterface() {
                @Override
                public void onSelect(int function_type) {
                    registerFormat=function_type;
                }
            });

            new ModbusClassSelector_Function_Register(context,functionID, TV_function, functionType
                    , new ModbusClassSelector_Function_Register.CallbackInterface() {
                @Override
                public void onSelect(int function_type) {
                    functionID=function_type;
                }
            });

        }
        setPin();
    }

    /**
     * Refreshes each channel's label, range-checking that channel's pin first.
     */
    private void setPin() {
        setPinText(0);
        setPinText(1);
        setPinText(2);
    }

    /**
     * Opens the picker for one channel. Mode 400 shows a register-address editor confirmed with
     * OK. Every other mode shows a list, where a tap picks the pin at once; which list is shown
     * depends on pinMode.
     */
    public void showDialogSelectPin(final int rgbIndex) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector_rgb);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText ET_modbusAddressDec = (EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
        final EditText ET_modbusAddressHex = (EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
        final RelativeLayout RL_modbus_registers = (RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);

        final ImageView IV_clear_sms = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        if (clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }

        if (pinMode == 400) {
            RL_modbus_registers.setVisibility(View.VISIBLE);
            LV_list.setVisibility(View.GONE);
            IV_OK.setVisibility(View.VISIBLE);
        } else {
            RL_modbus_registers.setVisibility(View.GONE);
            IV_OK.setVisibility(View.GONE);
            LV_list.setVisibility(View.VISIBLE);

            ArrayList<ClassPinInfo> pinList=new ArrayList<ClassPinInfo>();
            // M memory settings are read only for a positive serverID; otherwise null is passed to
            // build the list.
            if (pinMode == 1010) {
                ArrayList<Class_M_memory_info> startValueListTemp = null;
                if (serverID > 0) startValueListTemp = controller.getServer_M_memory(serverID);
                pinList = ClassServer.get_M_MemoryPinList(startValueListTemp);
            }
            else if (pinMode==2300 || pinMode==2400   || pinMode == 2500 ){
                if (boardID>0){
                    String dbFilename= ClassSelectorPinMap.getBoardsDatabaseFilename(context);
                    if (dbFilename.length()>0){
                        ClassDatabaseBoards db=new ClassDatabaseBoards(context,dbFilename);
                        pinList =db.getBoardPins(boardID,pinMode);
                    }
                }
                else pinList = ClassArduinoBoardSettings.getBoardPins(boardID,pinMode);
            }
            else {
                // All other modes list the server's V memory; with no selected server the list
                // stays empty.
                if (selectedServer != null) pinList = selectedServer.get_V_memory_pinList();
            }

            ListAdapterPinInfo pin_adapter = new ListAdapterPinInfo(context, pinList);
            // Lists in mode 300 also show each pin's index.
            if (pinMode == 300) pin_adapter.showIndex=true;
            LV_list.setAdapter(pin_adapter);
        }

        // Only the channel being edited takes the tapped pin. In mode 400 the list is hidden, so
        // this never fires there.
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                ClassPinInfo cPin = (ClassPinInfo) LV_list.getItemAtPosition(index);
                if (rgbIndex == 0) {
                    pinR = cPin.pin;
                    setPinText(0);
                }
                if (rgbIndex == 1) {
                    pinG = cPin.pin;
                    setPinText(1);
                }
                if (rgbIndex == 2) {
                    pinB = cPin.pin;
                    setPinText(2);
                }
                dialog.dismiss();
            }
        });
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Resets the mode, pins, unit index and function ID, sets serverID to 1, and blanks the
        // three pin labels directly. The mode label, boardID and selectedServer are left as they
        // were, and the callback is not called.
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pinMode = -1;
                pinR = 0;
                pinB = 0;
                pinG = 0;
                serverID = 1;
                unitIndex=0;
                functionID=0;

                TV_pinR.setText("");
                TV_pinG.setText("");
                TV_pinB.setText("");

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
        // Each dialog starts with the guard open so its new watchers react to typing.
        disableTextWatcher = false;

        ET_modbusAddressDec.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the decimal field into the hex field, with text that does not parse counting
            // as 0. For example, 255 shows FF, while 70000 shows FFFF but the decimal field keeps
            // 70000, which OK then refuses.
            @Override
            public void afterTextChanged(Editable editable) {
                if (disableTextWatcher) return;
                disableTextWatcher = true;
                int decValue = 0;
                try {
                    decValue = Integer.parseInt(ET_modbusAddressDec.getText().toString().trim());
                } catch (NumberFormatException e) {
                }
                if (decValue > 65535) decValue = 65535;
                ET_modbusAddressHex.setText(Integer.toHexString(decValue).toUpperCase());
                disableTextWatcher = false;
            }
        });
        ET_modbusAddressHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the hex field into decimal: 1A gives 26, and text that does not parse gives
            // 0. The guard stops the decimal watcher from rewriting the hex text while it is being
            // typed.
            @Override
            public void afterTextChanged(Editable editable) {
                if (disableTextWatcher) return;
                disableTextWatcher = true;
                int decValue = 0;
                try {
                    decValue = Integer.parseInt(ET_modbusAddressHex.getText().toString().trim(), 16);
                } catch (NumberFormatException e) {
                }
                ET_modbusAddressDec.setText("" + decValue);
                disableTextWatcher = false;
            }
        });

        // Set after the watchers are attached so the hex field is filled from the current pin. For
        // rgbIndex 2 the first chain matches nothing, and the separate if sets the blue pin.
        if (rgbIndex == 0) ET_modbusAddressDec.setText("" + pinR);
        else if (rgbIndex == 1) ET_modbusAddressDec.setText("" + pinG);
        if (rgbIndex == 2) ET_modbusAddressDec.setText("" + pinB);

        if (clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Addresses above 65535 show an error and leave the dialog open. A negative value passes
        // this check, and setPinText then applies the mode's range check to it. An accepted value
        // goes to the edited channel, all three labels are refreshed, and the dialog closes.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int address = 0;
                try {
                    // Unlike the watcher, this does not trim. Empty text becomes address 0; other
                    // text that does not parse is refused like an address above 65535.
                    address = Integer.parseInt(ET_modbusAddressDec.getText().toString());
                } catch (NumberFormatException e) {if(ET_modbusAddressDec.getText().length()>0) address=Integer.MAX_VALUE;
                }

                if (address > 65535)
                    PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                else {
                    if (rgbIndex==0) pinR = address;
                    else if (rgbIndex==1) pinG = address;
                    else if (rgbIndex==2) pinB = address;

                    setPinText(0);
                    setPinText(1);
                    setPinText(2);
                    dialog.dismiss();
                }
            }
        });


        dialog.show();
    }

    /**
     * Types 0 and 20 get 2500 and 1001, types 7 and 9 get 300, type 10 gets 400, type 11 gets
     * 1001, and type 4 gets 100. Every list then ends with 1010, so any other type offers only
     * that mode. A new list is built on each call; this local list shadows the field, which
     * setPinMode assigns from the result.
     */
    public ArrayList<ClassPinMode> getMemoryInfoList(int serverType) {
        ArrayList<ClassPinMode> pinMode_list = new ArrayList<ClassPinMode>();
        switch (serverType) {
            case 0:
            case 20:
            {
                String str = res.getString(R.string.public_select_pin_dialog_pwm_intro);
                pinMode_list.add(new ClassPinMode(2500,str));

                str = res.getString(R.string.public_memory_type0);
                pinMode_list.add(new ClassPinMode(1001,str));
             }
            break;
            case 7:
            case 9:
            {
                String str = res.getString(R.string.public_variable);//V
                pinMode_list.add(new ClassPinMode(300, str));
            }
            break;
            case 10:
            {
                String str = res.getString(R.string.modbus_module_register);//Modbus Register
                pinMode_list.add(new ClassPinMode(400, str));
            }
            break;
            case 11:
            {
                String str = res.getString(R.string.public_memory_type0);
                pinMode_list.add(new ClassPinMode(1001, str));
            }
            break;
            case 4:
            {
                pinMode_list.add(new ClassPinMode(100, "Field ID"));
            }
            break;
            default:
            break;
         }

        String str = res.getString(R.string.public_memory_type1);
        pinMode_list.add(new ClassPinMode(1010,str));

        return   pinMode_list;
    }

    /**
     * First resets the given channel's pin to 0 if it lies outside 0 to memorySize-1 for the
     * current mode; for example, pin 300 with a memory size of 256 becomes 0. The label stays
     * empty unless pinMode is positive and a server is selected. In mode 400 it shows the address
     * with the resource prefix; otherwise it uses the server's own pin text, built from the unit
     * index, register format, function ID and board ID.
     */
    private void setPinText(int rgbIndex) {
        String str ="";

        if (rgbIndex==0){
            int memorySize= ClassServer.getMemorySizeByPinMode(pinMode);
            if (pinR <0 || pinR >=memorySize) pinR=0;
        }
        else if (rgbIndex==1){
            int memorySize= ClassServer.getMemorySizeByPinMode(pinMode);
            if (pinG <0 || pinG >=memorySize) pinG=0;
        }
        else if (rgbIndex==2){
            int memorySize= ClassServer.getMemorySizeByPinMode(pinMode);
            if (pinB <0 || pinB >=memorySize) pinB=0;
        }


        if (pinMode>0 & selectedServer!=null) {
            if (pinMode==400){
                if (rgbIndex==0) str = str + res.getString(R.string.modbus_address) + "= "  + pinR;
                else if (rgbIndex==1)  str = str + res.getString(R.string.modbus_address) + "= "  + pinG;
                else if (rgbIndex==2)  str = str + res.getString(R.string.modbus_address) + "= "  + pinB;
            }
            else if (rgbIndex==0)str = selectedServer.getPinText(context, pinR, pinMode,unitIndex,registerFormat,functionID,boardID);
            else if (rgbIndex==1)str = selectedServer.getPinText(context, pinG, pinMode,unitIndex,registerFormat,functionID,boardID);
            else if (rgbIndex==2)str = selectedServer.getPinText(context, pinB, pinMode,unitIndex,registerFormat,functionID,boardID);
        }
        if (rgbIndex==0)  TV_pinR.setText(str);
        else if (rgbIndex==1)  TV_pinG.setText(str);
        else if (rgbIndex==2)  TV_pinB.setText(str);
    }
}
