package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityServers extends Activity {
    Context context;
    Resources res;
    ClassDatabase controller = new ClassDatabase(this);

    public void showBluetoothSettingsDialog(int serverID){
        // An ID of -1 means a new server, which starts from an empty ClassServer instead of a
        // database row.
        final ClassServer server=(serverID!=-1)?controller.getOneServer(serverID):new ClassServer();
        // Later code reads bluetoothServerExtra fields directly, so it must exist even for servers
        // stored without it.
        if(server.bluetoothServerExtra==null)server.bluetoothServerExtra=new ClassBluetoothServerExtra();
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_settings);

        final TextView TV_deviceName=(TextView)dialog.findViewById(R.id.TV_deviceName);
        final TextView TV_ip=(TextView)dialog.findViewById(R.id.ET_ip);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final TextView TV_pin = (TextView)dialog.findViewById(R.id.TV_pin);
        final ImageView IV_del =  (ImageView)dialog.findViewById(R.id.IV_del);
        final TextView TV_connectionType= (TextView)dialog.findViewById(R.id.TV_connectionType);
        final ScrollView SV_tab1= (ScrollView)dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2= (RelativeLayout)dialog.findViewById(R.id.RL_tab2);
        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final Spinner SP_pinMode= (Spinner)dialog.findViewById(R.id.SP_pinMode);


        final TextView TV_selectDevice= (TextView) dialog.findViewById(R.id.TV_selectDevice);
        final ImageView IV_moduleCancel= (ImageView) dialog.findViewById(R.id.IV_moduleCancel);
        final ImageView IV_OK =(ImageView)dialog.findViewById(R.id.IV_OK);

        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final ScrollView SV_tab3= (ScrollView)dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        final EditText ET_serverONValue= (EditText)dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue= (EditText)dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString( server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));

        final TextView TV_pin2 = (TextView)dialog.findViewById(R.id.TV_pin2);
        final TextView TV_protocol= (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol= (RelativeLayout)dialog.findViewById(R.id.RL_protocol);

        final RelativeLayout RL_selectBoardNew=(RelativeLayout)dialog.findViewById(R.id.RL_selectBoardNew);
        final TextView TV_board =(TextView)dialog.findViewById(R.id.TV_board);

        final ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> protocol_list= new ArrayList<>();
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3,res.getString(R.string.protocol_type3),res.getString(R.string.protocol_cm_comment)));
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1,res.getString(R.string.protocol_type1),res.getString(R.string.protocol_old_comment)));

        final ClassSelectorTextWithComment selectorProtocol = new ClassSelectorTextWithComment(ActivityServers.this, server.bluetoothServerExtra.libraryID, TV_protocol, protocol_list, new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                // Protocol 3 gets a green border and every other protocol a red one.
                if(id==3){
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_green));
                }
                else{
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocol.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                }

            }
        });
        selectorProtocol.select(server.bluetoothServerExtra.libraryID);

        // A holder is used because the anonymous callback cannot reassign a captured local; it
        // keeps the chosen board ID until save.
        final ClassIntegerHolder boardID_verR=new ClassIntegerHolder(server.bluetoothServerExtra.boardV5_ID);
        TV_board.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorPinMap.selectorBoard(context, new ClassSelectorPinMap.CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassSelectorPinMap.ClassPinMapOfBoard item) {
                        boardID_verR.value=item.ID;
                        TV_board.setText(item.boardName);
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });
        String name=ClassArduinoBoardSettings.getBoardNameByID(context,server.bluetoothServerExtra.boardV5_ID);
        // An empty board name means no board is chosen, so the placeholder text is shown instead.
        if(name.length()==0)name=res.getString(R.string.public_not_selected);
        TV_board.setText(name);


        // The protocol can only be changed in edit mode.
        if(!ActivityMain.editMode){
            TV_protocol.setEnabled(false);
        }

        final ClassSelectorEmulatorPin emulatorPinSelector2=new ClassSelectorEmulatorPin(context,server.serverConnectionPin,TV_pin2,1010,null);
        emulatorPinSelector2.clearState=true;

        final ClassSelectorEmulatorPin emulatorPinSelector=new ClassSelectorEmulatorPin(context,server.bluetoothServerExtra.serverAtemptsPin,TV_pin,1010,null);
        emulatorPinSelector.clearState=true;
        // A server without a positive ID has not been saved yet, so it has nothing to delete.
        if(serverID<1)IV_del.setVisibility(View.GONE);
        TV_selectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorBluetoothPair(context, new ClassSelectorBluetoothPair.callbackInterface() {
                    @Override
                    public void onSelect(BluetoothDevice mDevice) {
                        if(mDevice!=null){
                            server.bluetoothServerExtra.macAddress=mDevice.getAddress();
                            server.name=mDevice.getName();
                            server.bluetoothServerExtra.deviceName=mDevice.getName();
                            TV_ip.setText(server.bluetoothServerExtra.macAddress);
                            TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
                            IV_OK.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        IV_moduleCancel.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_moduleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored address there is nothing to clear, so no confirmation is shown.
                if(server.bluetoothServerExtra.macAddress.length()==0)return;
                new ClassSelectorYesNo(context, res.getString(R.string.delete_bt_device), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedID) {
                        if(selectedID==ClassSelectorYesNo.ID_OK){
                            server.bluetoothServerExtra.macAddress="";
                            TV_ip.setText("");
                        }
                    }
                });
            }
        });

        // Outside edit mode an existing server shows only part of its settings and cannot be
        // deleted here.
        if(ActivityMain.editMode==false & serverID>0){
            RelativeLayout RL_hidePart= (RelativeLayout)dialog.findViewById(R.id.RL_hidePart);
            RL_hidePart.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
        }

        // The position in this list is the index stored in connectionType: 0 is same address, 1 is
        // same name.
        final ArrayList<String> connectionTypeList=new ArrayList<>();
        connectionTypeList.add(res.getString(R.string.bluetooth_same_address));
        connectionTypeList.add(res.getString(R.string.bluetooth_same_name));

        final ClassSelectorText selectorType=new ClassSelectorText(context,server.bluetoothServerExtra.connectionType,TV_connectionType,connectionTypeList,ClassSelectorText.MODE_CHANGE_TEXT,null);





        // Save builds a fresh ClassServer instead of editing the loaded one, so any field not
        // copied here is written with ClassServer's defaults.
        View.OnClickListener saveClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassServer aServer = new ClassServer();
                aServer.bluetoothServerExtra= new ClassBluetoothServerExtra();
                aServer.ID = server.ID;
                // The type is always written as 20 from this dialog.
                aServer.type = 20;


                aServer.bluetoothServerExtra.libraryID=selectorProtocol.selectedID;
                aServer.bluetoothServerExtra.boardV5_ID=boardID_verR.value;

                // Each pin selector supplies its own pin: one for connection attempts and one for
                // the connection state.
                aServer.bluetoothServerExtra.serverAtemptsPin= emulatorPinSelector.pin;
                aServer.serverConnectionPin=emulatorPinSelector2.pin;
                aServer.serverConnectionValueConnect=PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                aServer.serverConnectionValueDisconnect=PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);

                double doubleSec=PublicVoids.getDoubleFromEditText(ET_refresh_time,1);
                // The field is read as seconds and stored as whole milliseconds; the cast
                // truncates, so 1.5 becomes 1500 and 0.0004 becomes 0.
                long sec=(long)(doubleSec*1000.0);



                aServer.refreshTime = sec;

                aServer.bluetoothServerExtra.connectionType =  selectorType.index;
                aServer.bluetoothServerExtra.allowUserSelect=1;
                // The address comes from the loaded server object, which device selection and the
                // clear action both modify while the dialog is open.
                aServer.bluetoothServerExtra.macAddress = server.bluetoothServerExtra.macAddress;
                // The name is taken from the displayed device name, so a device picked in this
                // dialog is what gets stored, not the earlier server.name.
                aServer.name = TV_deviceName.getText().toString();
                aServer.bluetoothServerExtra.deviceName = TV_deviceName.getText().toString();
                aServer.status = server.status;
                // Only an existing server (positive ID) is updated; anything else is inserted as a
                // new record.
                if (serverID > 0) {
                    controller.updateServer(aServer);
                    // While connectionState is 1, the updated server is also pushed into the
                    // enabled list; a newly inserted server is not.
                    if(ActivityMain.connectionState==1) addServerToEnabledServersList(aServer);
                } else {
                    controller.insertServer(aServer, null);
                }
                // The cached connection pin data is reloaded after every write so it matches the
                // database.
                ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                dialog.dismiss();
                set_items_to_list();
            }
        };
        IV_OK.setOnClickListener(saveClickListener);


/***** SHOW INFORMATION **************************/
        TV_deviceName.setText(server.bluetoothServerExtra.deviceName);
        TV_ip.setText(server.bluetoothServerExtra.macAddress);
        // refreshTime is kept in milliseconds and shown in seconds, the inverse of the conversion
        // done on save.
        ET_refresh_time.setText(ActivityMain.doubleToString(server.refreshTime / 1000));
        // When server changes are disabled the refresh time is locked and save and delete are
        // hidden.
        if(!ActivityMain.isServerChangesEnabled()){
            ET_refresh_time.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

/*****  DELETE ***************************/
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);

                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Delete order: remove the database row, then drop
                                                  // the server from the enabled list, then detach or
                                                  // delete its components.
                                                  controller.deleteServer(server.ID);
                                                  int deleteState = 0;
                                                  // deleteState is 1 only when the checkbox is ticked;
                                                  // otherwise 0 is passed to
                                                  // clearServerFromComponents.
                                                  if (CB_delete_components.isChecked()) deleteState = 1;
                                                  clearServerFromEnabledserversList(server.ID);
                                                  ActivityMain.clearServerFromComponents(server.ID, deleteState);
                                                  dialog_yes_no.dismiss();
                                                  // The pin data is reloaded after the row is gone,
                                                  // then both dialogs close and the list is rebuilt.
                                                  ActivityMain.serverConnectionPinsList=controller.getAllServersConnectionPinData();
                                                  dialog.dismiss();
                                                  set_items_to_list();
                                              }
                                          }
                );

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }
        });


        dialog.show();



///////  ACTIVATE - DE ACTIVATE  TABS  PART  /////////////////////////
        View.OnTouchListener markButton=PublicVoids.textViewTouchListener;
        TV_tab1.setOnTouchListener(markButton);
        TV_tab3.setOnTouchListener(markButton);

        // The two tabs are exclusive; each click shows one panel, hides the other and swaps their
        // styling.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);

                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));



            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);

                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));

                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });

        ImageView IV_back1=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the isDialogShown flag before closing the dialog.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });



    }

    public void showHttpServerSettingsDialog(int serverID){
        // A new server gets a wait message first, since opening the settings activity may take a
        // moment.
        if(serverID==-1) {
            PublicVoids.showToast(ActivityMain.appContext,res.getString(R.string.public_please_wait));
        }
        Intent objIntent = new Intent(ActivityServers.this, ActivityServerHttpSettings.class);
        objIntent.putExtra("ID", serverID);
        // Request code 5000 is matched in onActivityResult to rebuild the list when that activity
        // returns.
        startActivityForResult(objIntent,5000);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("errorTag", "======================onActivityResult   requestCode=" + requestCode);
        Log.e("errorTag", "======================onActivityResult   resultCode=" + resultCode);
        switch (requestCode) {
            // The list is rebuilt whatever the result code is.
            case 5000:
                set_items_to_list();
                break;
        }
    }

    private class appNetworkInfo {
        String deviceIP = "";
        String routerIP = "";
    }

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect device);
    }

}
