package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Activity that lists the configured servers and opens the settings dialog for Modbus servers.
 * Server rows are read and written through the ClassDatabase held in controller.
 */
public class ActivityServers extends Activity {

    ClassDatabase controller = new ClassDatabase(this);
    Resources res;
    ListView LV_serversList;
    Context context;
    TextView TV_ConnectionStatus;


    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect item);
    }


    //MODBUS

    public void showModbusSettingsDialog(int serverID)
    {
        // Builds and shows the Modbus server dialog. A serverID of -1 starts a new server from
        // defaults; any other value is loaded from the database. On OK, only IDs above 0 are
        // updated; everything else is inserted as a new row.
        ClassServer server;
        if (serverID!=-1) {
            server = controller.getOneServer(serverID);
        }
        else
        {
            server = new ClassServer();
            server.type=10;
            // The default name is the modbus string resource plus the current list count, so with
            // 3 servers listed the new one is named with " 3".
            server.name = res.getString(R.string.modbus) + " " + LV_serversList.getCount();
            server.ipAddress = "192.168.1.128";
            server.portNumber = 502;
            server.refreshTime = 3000;
            server.status = 0;
            server.modbusSettings =new ModbusClassServerExtra();

        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modbus_settings);
        // A touch outside the dialog does not close it, so edits are not dropped by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.TV_deviceName);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);
        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_timeout);
        final EditText ET_socket_timeout = (EditText) dialog.findViewById(R.id.ET_socket_timeout);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TV_ConnectionStatus = (TextView) dialog.findViewById(R.id.TV_status);
        final Button BT_connect = (Button) dialog.findViewById(R.id.BT_connect);
        final Button BT_connect_alternative = (Button) dialog.findViewById(R.id.BT_connect_alternative);
        final RelativeLayout RL_secondIP = (RelativeLayout) dialog.findViewById(R.id.RL_secondIP);
        final EditText ET_requestDelay = (EditText) dialog.findViewById(R.id.ET_requestDelay);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);

        if (serverID <1)IV_del.setVisibility(View.GONE);
        // Outside edit mode, tabs 3 and 4 and the hidden part are removed. Tab 4 may be shown
        // again further down if the user has start values to edit.
        if (!ActivityMain.editMode){
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            RelativeLayout RL_hidePart=(RelativeLayout) dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            ET_server_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);
        }

        ET_requestDelay.setText(""+server.modbusSettings.pauseAfterRequest);
        // A stored alternative IP opens the second-address row right away. Otherwise the plus view
        // reveals it on click.
        if (server.modbusSettings.alternativeIP.length()>0) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        }
        else {
            TV_plus.setOnTouchListener(PublicVoids.textViewTouchListener);
        }

        final  TextView plusView=TV_plus;
        TV_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_secondIP.setVisibility(View.VISIBLE);
                plusView.setVisibility(View.INVISIBLE);
            }
        });

        // Delete is only offered for a saved server (ID 1 or more) while in edit mode.
        if (serverID<1 || !ActivityMain.editMode) {
            IV_del.setVisibility(View.GONE);
        }

        // Permission 2 means not in edit mode but the server allows user changes. It leaves the
        // fields enabled and OK visible, like permission 1, but the add-unit button still needs
        // edit mode.
        int permissions = 0;//0=NO permission, 1=edit , 2 = user
        if (ActivityMain.editMode)   permissions = 1;
        else if (server.allowUserMakeChanges == 1) permissions = 2;
        final int fPermissions=permissions;

        if (permissions==0) {
            ET_server_name.setEnabled(false);
            ET_ip.setEnabled(false);
            ET_port.setEnabled(false);
            ET_ip2.setEnabled(false);
            ET_port2.setEnabled(false);
            ET_timeout.setEnabled(false);
            ET_refresh_time.setEnabled(false);
            TV_plus.setEnabled(false);
            IV_OK.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        }

        ET_server_name.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText("" + server.portNumber);

        final Button alternativeConnectButton = BT_connect_alternative;
        final EditText alternativeIpWatched = ET_ip2;
        // The watcher is attached before the alternative IP text is filled in. That way, loading a
        // stored alternative IP already shows the alternative connect button. Moving the setText
        // above this line would leave the button in its layout default state.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The alternative connect button is visible only while the second address has
                // non-blank text.
                if (alternativeIpWatched.getText().toString().trim().length()>0) alternativeConnectButton.setVisibility(View.VISIBLE);
                else                                            alternativeConnectButton.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        ET_ip2.setText(server.modbusSettings.alternativeIP);
        ET_port2.setText("" + server.modbusSettings.alternativePort);
        ET_timeout.setText("" + server.connectionTimeOut);
        ET_socket_timeout.setText("" + server.modbusSettings.socetTimeout);
        // refreshTime is kept in milliseconds but shown in whole seconds by integer division: 3000
        // shows "3", and 2500 also shows "2". On save the field is multiplied by 1000 again, so
        // "2.5" becomes 2500.
        ET_refresh_time.setText("" + server.refreshTime / 1000);


        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        if (server.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);

        // The holders give the anonymous listeners a mutable int, since captured locals must be
        // final. lastIndexHolder counts unit indexes; unitsChangedHolder records whether the unit
        // list was edited.
        final ClassIntegerHolder lastIndexHolder=new ClassIntegerHolder(server.modbusSettings.lastUnitIndex);
        final ClassIntegerHolder unitsChangedHolder=new ClassIntegerHolder(0);
        final EditText refreshTimeEdit=ET_refresh_time;
        final ClassIntegerHolder hasUnitsChanges=unitsChangedHolder;

        final ListView LV_unitList = (ListView) dialog.findViewById(R.id.LV_unitList);
        // The dialog works on its own copy of the unit list, so adds and removes do not reach the
        // loaded server's list. The copy becomes the saved list only when OK is pressed.
        final ArrayList<ModbusClassUnit> tempList=new ArrayList<>(server.modbusSettings.unitList);
        final ModbusListAdapterUnits unitsAdapter = new ModbusListAdapterUnits(this.context, tempList);
        LV_unitList.setAdapter(unitsAdapter);
        // Existing units can be opened only with edit or user permission. With permission 0 the
        // list is read-only.
        if (permissions>0) {
            LV_unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position,
                                        long id) {
                    ModbusClassUnit item=unitsAdapter.listData.get(position);
                    // The unit test uses whatever is in the IP and port fields right now, not the
                    // saved values. 502 is passed as the port value when the field cannot be used.
                    String testIP=ET_ip.getText().toString();
                    int testPort=PublicVoids.getIntFromEditText(ET_port,502);

                    new ModbusUnitSelector(context, testIP, testPort, fPermissions, item, new ModbusUnitSelector.CallbackInterface() {
                        @Override
                        public void onSelect(ModbusClassUnit item) {
                            // position is the one captured at click time. Replace and delete both
                            // act on that slot of the working list.
                            unitsAdapter.listData.set(position,item);
                            unitsAdapter.notifyDataSetChanged();
                            hasUnitsChanges.value=1;
                        }

                        @Override
                        public void onDelete() {
                            unitsAdapter.listData.remove(position);
                            unitsAdapter.notifyDataSetChanged();
                            hasUnitsChanges.value=1;
                        }
                    });
                }
            });
        }

        //new unit//
        ImageView IV_add_unit = (ImageView) dialog.findViewById(R.id.IV_add_unit);
        if (ActivityMain.editMode) {
            IV_add_unit.setOnTouchListener(PublicVoids.imageViewTouchListener);
            if (ActivityMain.editMode) {

                final EditText unitIpEdit=ET_ip;
                final EditText unitPortEdit=ET_port;//used in new unit dialog
                final ClassIntegerHolder lastIndexRef=lastIndexHolder;
                final ModbusListAdapterUnits unitsAdapterCopy=unitsAdapter;

                IV_add_unit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String testIP=unitIpEdit.getText().toString();
                        int testPort=PublicVoids.getIntFromEditText(unitPortEdit,502);

                        new ModbusUnitSelector(context, testIP, testPort, fPermissions, null, new ModbusUnitSelector.CallbackInterface() {
                            @Override
                            public void onSelect(ModbusClassUnit item) {
                                // The counter is raised before it is assigned, so indexes are not
                                // reused even after units are deleted. With lastUnitIndex 4, the
                                // next unit gets 5 and 5 is saved as the new last index.
                                lastIndexRef.value++;
                                item.index=lastIndexRef.value;
                                unitsAdapterCopy.listData.add(item);
                                unitsAdapterCopy.notifyDataSetChanged();
                                hasUnitsChanges.value=1;
                            }

                            @Override
                            public void onDelete() {
                            }
                        });

                    }
                });
            }
        } else IV_add_unit.setVisibility(View.GONE);



        final EditText primaryPortEdit = ET_port;
        final EditText primaryIpField=ET_ip;
        final EditText alternativePortEdit = ET_port2;
        final EditText alternativeIpEdit = ET_ip2;


        BT_connect_alternative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The connection test is sent with unit ID -1 rather than one of the configured
                // units.
                int unitID = -1;

                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String info = res.getString(R.string.public_wait_for_response) + "\n";

                String testIP=alternativeIpEdit.getText().toString();
                int testPort=PublicVoids.getIntFromEditText(alternativePortEdit,502);

                info +="IP:"+testIP+"\nPort:"+testPort+"\nUnit ID:"+unitID;

                TV_ConnectionStatus.setText(info);
                ClassServerModbus.HttpRequestAsyncTaskCommandTest test = (ClassServerModbus.HttpRequestAsyncTaskCommandTest) new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context, testIP, testPort, unitID,
                        new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                TV_ConnectionStatus.setText(output);
                                // Any result text containing "Error" turns the status red; all
                                // other text turns it green.
                                if (output.contains("Error"))
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                else
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                            }
                        });
                test.execute();

            }
        });



        BT_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int unitID = -1;

                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_ConnectionStatus.setText("Wait for response...");
                String info = res.getString(R.string.public_wait_for_response) + "\n";

                String testIP=primaryIpField.getText().toString();
                int testPort=PublicVoids.getIntFromEditText(primaryPortEdit,502);

                info +="IP:"+testIP+"\nPort:"+testPort+"\nUnit ID:"+unitID;

                TV_ConnectionStatus.setText(info);
                ClassServerModbus.HttpRequestAsyncTaskCommandTest test = (ClassServerModbus.HttpRequestAsyncTaskCommandTest) new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context, testIP, testPort, unitID,
                        new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                TV_ConnectionStatus.setText(output);
                                if (output.contains("Error"))
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                else
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                            }
                        });
                test.execute();

            }
        });

        TV_server.setText(server.name);

        final ClassSelectorEmulatorPin ThisSelectorPin2=new ClassSelectorEmulatorPin(this.context,server.serverConnectionPin,TV_pin2,1010,null);
        ThisSelectorPin2.clearState=true;

        final ClassSelectorEmulatorPin modbusDataPin=new ClassSelectorEmulatorPin(this.context,server.serverCheckDisconnectPin,TV_pin,1010,null);
        modbusDataPin.clearState=true;

        //START VALUES TAB
        boolean hasUserValues=false;

        final Dialog dialogRef=dialog;
        ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<Class_M_memory_info> list;
        // A saved server loads its start values from the database. A new one gets 256 default
        // entries, numbered 0 to 255.
        if (server.ID > 0) list = controller.getServer_M_memory(server.ID);
        else {
            list = new ArrayList<Class_M_memory_info>();
            for (int i = 0; i < 256; i++) {
                Class_M_memory_info item = new Class_M_memory_info(i);//start values
                list.add(item);
            }
        }

        if (!ActivityMain.editMode) {
            // In user mode, entries with allowUser 0 are removed. The index steps back after each
            // removal so the element that slides into slot i is not skipped. For example, removing
            // index 3 moves the old index 4 into 3, which is checked next.
            for (int i=0;i<list.size();i++) if (list.get(i).allowUser==0)  {
                list.remove(i);
                i--;
            }
            if (list.size()>0) hasUserValues=true;//show start values tab
        }
        // This overrides the earlier hiding of tab 4. In edit mode tab 4 is always shown; in user
        // mode it is shown only if some entries allow user changes.
        if (!ActivityMain.editMode  && !hasUserValues) TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final boolean hasUserValuesFinal=hasUserValues;
        final ArrayList<Class_M_memory_info> startValueListCopy = list;
        final ArrayList<Class_M_memory_info> startValueListRef=startValueListCopy;
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(this.context, startValueListRef);

        if (!ActivityMain.editMode) {
            startValuesAdapter.userMode=true;
        }

        LV_list.setAdapter(startValuesAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final Class_M_memory_info item=startValuesAdapter.listData.get(position);

                // hasUserValuesFinal can only be true outside edit mode. User edits are written to
                // the database at once, item by item. Edit-mode changes stay in the list until OK
                // saves the whole list.
                if (hasUserValuesFinal){
                    if (item.type==1){
                        new ClassSelectorTextEditor(context,item.text,item.userIntro,item.maxChars,new ClassSelectorTextEditor.CallbackInterface(){
                            @Override
                            public void onSelect(String text) {
                                item.text=text;
                                item.value=1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueListRef.set(position,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value=value;
                                item.text=ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueListRef.set(position,item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }else{
                    // In edit mode the entry is replaced with the object returned by the selector.
                    // Nothing is stored until OK.
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info memoryInfo) {
                            startValueListRef.set(position,memoryInfo);
                            startValuesAdapter.notifyDataSetChanged();

                        }
                    });

                }

            }
        });





        //**************************************************** TABS FUNCTIONS ****************************************************
        final   ScrollView   SV_tab1=(ScrollView) dialogRef.findViewById(R.id.SV_tab1);
        final   RelativeLayout  RL_tab2=(RelativeLayout) dialogRef.findViewById(R.id.RL_tab2 );
        final   ScrollView   SV_tab3=(ScrollView) dialogRef.findViewById(R.id.SV_tab3);
        // Tab 3 and tab 4 share the name SV_tab4 for the tab 3 scroll view. Tab 4's own content is
        // RL_tab4. Tabs 1 and 2 hide the tab 3 view with INVISIBLE, not GONE.
        final   ScrollView   SV_tab4=SV_tab3;
        final   TextView TV_tab1=(TextView) dialogRef.findViewById(R.id.TV_tab1);
        final   RelativeLayout  RL_tab4=(RelativeLayout) dialogRef.findViewById(R.id.RL_tab4 );

        final TextView tab2Text=TV_tab2;
        final TextView tab3Text=TV_tab3;
        final TextView tab4Text=TV_tab4;

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab2Text.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab3Text.setOnTouchListener(PublicVoids.textViewTouchListener);
        tab4Text.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab4.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.GONE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);

                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.GONE);
                SV_tab4.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);

                tab3Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab3Text.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            }
        });

        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.GONE);
                SV_tab4.setVisibility(View.GONE);
                SV_tab1.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);

                // Each tab handler sets all four tab backgrounds and text colours, so only the
                // clicked tab looks active.
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab2Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab4Text.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab2Text.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Text.setTextColor(res.getColor(R.color.textcolor_tab_active));


            }
        });

        //**************************************************************************************************************************


        final ClassServer  ServerRef=server;
        final EditText primaryPortEditRef=primaryPortEdit;


        final EditText timeoutEdit=ET_timeout;
        final EditText socketTimeoutEdit=ET_socket_timeout;
        final EditText requestDelayEdit=ET_requestDelay;
        final EditText onValueEdit=ET_serverONValue;
        final EditText offValueEdit=ET_serverOFFValue;
        final EditText serverNameEdit=ET_server_name;
        final CheckBox allowUserBox=CB_allowUser;


        final ArrayList<ModbusClassUnit> unitListRef=tempList;
        final ClassIntegerHolder lastIndexRef=lastIndexHolder;


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ports and timeouts are read with 0 passed as the value for an unusable
                // field. The check below rejects a primary port that is not above 0; a second port
                // of 0 is stored as is.
                int port = PublicVoids.getIntFromEditText(primaryPortEditRef,0);
                int port2=PublicVoids.getIntFromEditText(alternativePortEdit,0);
                // The refresh field is in seconds and may hold fractions; the stored value is
                // milliseconds, cut to a whole number.
                long refreshTime = (long) (PublicVoids.getDoubleFromEditText(refreshTimeEdit,0) * 1000);

                int timeout=PublicVoids.getIntFromEditText(timeoutEdit,0);
                int socketTimeout=PublicVoids.getIntFromEditText(socketTimeoutEdit,0);

                String sIP = primaryIpField.getText().toString().trim();
                String sIP2 = alternativeIpEdit.getText().toString().trim();
                // Saving needs a port above 0 and a primary address that matches the IP pattern or
                // passes checkURL. The alternative address may be empty, but if given it must pass
                // the same test. Every failure shows the same message, and the dialog stays open.
                if (sIP != null & port > 0 ) {
                    if (sIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP)) {
                        boolean isAlternativeIP_OK=false;
                        if (sIP2.length()>0){
                            if (sIP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP2))  isAlternativeIP_OK =true;
                        } else isAlternativeIP_OK=true;
                        if (isAlternativeIP_OK) {
                            int requestDelay=0;
                            try {
                                // A blank or non-numeric request delay is saved as 0.
                                requestDelay=Integer.parseInt(requestDelayEdit.getText().toString());
                            }catch (NumberFormatException nfe){}

                            // The two pins are taken from the selectors as they are at OK time,
                            // not from the loaded server.
                            int serverAtemptsPin  = modbusDataPin.pin;
                            int serverConnectionPin  = ThisSelectorPin2.pin;

                            double serverOnValue  = PublicVoids.getDoubleFromEditText(onValueEdit,1);
                            double serverOffValue  = PublicVoids.getDoubleFromEditText(offValueEdit,2);


                            // A new ClassServer is built from the fields instead of changing the
                            // loaded one. Only ID and status are carried over from it, and the
                            // type is fixed at 10, as for a new server.
                            ClassServer server = new ClassServer();
                            server.ID = ServerRef.ID;
                            server.type = 10;
                            server.status = ServerRef.status;
                            server.ipAddress = sIP;
                            server.portNumber = port;
                            server.refreshTime = refreshTime;
                            server.name = serverNameEdit.getText().toString();
                            server.connectionTimeOut = timeout;
                            server.serverCheckDisconnectPin = serverAtemptsPin;
                            server.serverConnectionPin = serverConnectionPin;
                            server.serverConnectionValueConnect = serverOnValue;
                            server.serverConnectionValueDisconnect = serverOffValue;


                            if (allowUserBox.isChecked()) server.allowUserMakeChanges = 1;
                            else  server.allowUserMakeChanges = 0;


                            server.modbusSettings =new ModbusClassServerExtra();
                            server.modbusSettings.alternativeIP = sIP2;
                            server.modbusSettings.alternativePort = port2;
                            server.modbusSettings.socetTimeout = socketTimeout;
                            server.modbusSettings.pauseAfterRequest = requestDelay;
                            // The saved server takes the dialog's working unit list and the index
                            // counter. Units added and then deleted still advance lastUnitIndex.
                            server.modbusSettings.unitList=unitListRef;
                            server.modbusSettings.lastUnitIndex=lastIndexRef.value;

                            // When the unit list changed while a connection is active,
                            // communication is stopped before the new settings are written.
                            if (hasUnitsChanges.value == 1 & ActivityMain.connectionState == 1) ActivityMain.disconnect();//stop communication

                            // An update saves the start value list only in edit mode, because user
                            // mode has already written each edited entry. An insert always passes
                            // the list, including the 256 defaults of a new server.
                            if (serverID > 0) {
                                controller.updateServer(server);
                                if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueListRef);
                                // While connected, the updated server is also passed to the
                                // enabled-servers list. A newly inserted server is not.
                                if (ActivityMain.connectionState == 1)addServerToEnabledServersList(server);
                            }
                            else controller.insertServer(server,startValueListRef);

                            // The connection pin data is reloaded after any save or delete so that
                            // ActivityMain reads the current pins.
                            ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();

                            dialogRef.dismiss();
                            // The server list is rebuilt after the dialog closes so that it shows
                            // the new name or the new row.
                            set_items_to_list();

                        }
                        else {
                            PublicVoids.showInfoDialog(context,res.getString(R.string.wifi_alert_no_ip_port));
                        }

                    }
                    else {
                        PublicVoids.showInfoDialog(context,res.getString(R.string.wifi_alert_no_ip_port));
                    }
                } else {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.wifi_alert_no_ip_port));
                }


            }
        });

        final ClassServer  deleteServerRef=server;
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components=(CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + deleteServerRef.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is deleted first. The checkbox then decides whether components
                        // are cleared with pin delete state 1 or 0.
                        controller.deleteServer(deleteServerRef.ID);

                        int pinDeleteState=0;
                        if (CB_delete_components.isChecked()) pinDeleteState=1;
                         clearServerFromEnabledserversList(deleteServerRef.ID);
                        ActivityMain.clearServerFromComponents(deleteServerRef.ID,pinDeleteState);

                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears ActivityMain.isDialogShown before closing. The OK and delete paths
                // close the dialog without touching that flag.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();
            }
        });
        dialogRef.show();
    }







}
