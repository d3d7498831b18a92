package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityServers extends Activity {

    ClassDatabase controller = new ClassDatabase(this);
    Resources res;
    Context context;
    ListView LV_serversList;
    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect temp);
    }

    /**
     * Shows the ThingSpeak settings dialog. A serverID of -1 opens it with defaults for a new
     * server; any other ID loads that server from the database.
     */
    public void showThingspeakSettingsDialog(final int serverID) {
        ClassServer server;

        //** GET SERVER DATA FROM DATABASE **//
        if (serverID != -1) {
            server = controller.getOneServer(serverID);
        } else {
            server = new ClassServer();
            server.ipAddress = res.getString(R.string.iot_thingspeak_url);
            server.portNumber = 80;
            server.type = 4;
            // A new server is named after the current number of list entries. For example, with
            // three servers listed it gets the ThingSpeak name followed by " 3".
            server.name = res.getString(R.string.iot_thingspeak_name) + " " + LV_serversList.getCount();
            // The refresh time is in milliseconds (5 s).
            server.refreshTime = 5 * 1000;
            server.thingSpeakSettings = new ClassThingspeakServerExtra();

        }

        //** define dialog **//
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        EditText ET_channel = (EditText) dialog.findViewById(R.id.ET_channel);
        EditText ET_key = (EditText) dialog.findViewById(R.id.ET_key);
        EditText ET_writeKey = (EditText) dialog.findViewById(R.id.ET_writeKey);
        EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        EditText ET_updateTime = (EditText) dialog.findViewById(R.id.ET_update_time);
        EditText ET_talkbackID = (EditText) dialog.findViewById(R.id.ET_talkbackID);
        EditText ET_talkBackApiKey = (EditText) dialog.findViewById(R.id.ET_talkBackApiKey);
        RelativeLayout RL_updateInfo= (RelativeLayout)dialog.findViewById(R.id.RL_updateInfo);
        CheckBox CB_updateInfo =(CheckBox)dialog.findViewById(R.id.CB_updateInfo);
        TextView TV_updateInfo= (TextView)dialog.findViewById(R.id.TV_updateInfo);
        TV_updateInfo.setText(Html.fromHtml(res.getString(R.string.thingspeak_read_info)));

        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TextView TV_tab3 = (TextView)dialog.findViewById(R.id.TV_tab3);

        EditText ET_serverConnectedValue = (EditText)dialog.findViewById(R.id.ET_serverONValue);
        EditText ET_serverDisconnectedValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverConnectedValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverDisconnectedValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final TextView TV_server= (TextView) dialog.findViewById(R.id.TV_server);
        final CheckBox CB_userEdit = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        // Any nonzero value counts as allowed and ticks the box.
        if (server.allowUserMakeChanges == 0) CB_userEdit.setChecked(false);
        else CB_userEdit.setChecked(true);
        ClassSelectorEmulatorPin classTemp = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        classTemp.clearState = true;




        final Dialog finalDialog = dialog;

        final ClassServer serverFinal = server;
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);

        TV_server.setText(serverFinal.name);
        // IDs below 1 (the -1 used for a new server, or 0) have no row to delete.
        if (serverID < 1) IV_del.setVisibility(View.GONE);
        // User mode hides the settings tabs and the delete icon and locks the name. Tab 3
        // visibility is decided again further down.
        if (!ActivityMain.editMode) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);

            ET_name.setEnabled(false);
            IV_del.setVisibility(View.GONE);

        }
        if(!ActivityMain.editMode) RL_updateInfo.setVisibility(View.GONE);
        final ClassSelectorEmulatorPin E_pin = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        E_pin.clearState = true;
        // The box is ticked only when the stored state is exactly 1.
        CB_updateInfo.setChecked(server.thingSpeakSettings.readAllFiedsState==1);
        // refreshTime is kept in milliseconds and shown in whole seconds. Integer division drops
        // the fraction, so 5000 shows as "5" and 2500 as "2".
        ET_refreshTime.setText("" + server.refreshTime / 1000);
        long UpdateInt=server.thingSpeakSettings.updateInternal;
        if(UpdateInt==0) UpdateInt=15*1000;
        // UpdateInt/1000 is long division, done before conversion to double. For example, 15000
        // shows as 15, and 2500 shows as 2.
        ET_updateTime.setText(ActivityMain.doubleToString(UpdateInt/1000));
        ET_name.setText(server.name);

        ET_url.setText(server.ipAddress);
        ET_channel.setText(server.thingSpeakSettings.channelID);
        ET_key.setText(server.thingSpeakSettings.readApiKey);
        ET_writeKey.setText(server.thingSpeakSettings.writeApikey);
        ET_talkbackID.setText(server.thingSpeakSettings.talkbackID);
        ET_talkBackApiKey.setText(server.thingSpeakSettings.talkbackApiKey);
        final EditText ET_talkBackApiKeyFinal=ET_talkBackApiKey;
        final EditText ET_talkbackIDFinal=ET_talkbackID;
        final EditText ET_updateTimeFinal=ET_updateTime;
        final EditText ET_refreshTimeFinal=ET_refreshTime;
        final EditText ET_writeKeyFinal=ET_writeKey;
        final EditText ET_keyFinal=ET_key;
        final EditText ET_channelFinal=ET_channel;
        final EditText ET_nameFinal=ET_name;
        final Dialog dialogFinal=dialog;
        final CheckBox CB_updateInfoFinal=CB_updateInfo;
        final EditText ET_urlFinal=ET_url;
        final EditText ET_serverDisconnectedValueFinal=ET_serverDisconnectedValue;
        final EditText ET_serverConnectedValueFinal=ET_serverConnectedValue;
        final CheckBox CB_userEditFinal=CB_userEdit;
        final ClassSelectorEmulatorPin E_pinFinal=E_pin;
        final ClassSelectorEmulatorPin classTempFinal=classTemp;

        ArrayList<Class_M_memory_info> server_M_memory = new ArrayList<>();
        ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_list);
        if (server.ID > 0) {
            server_M_memory = controller.getServer_M_memory(server.ID);
        } else {
            // A new server has no stored memory entries yet, so it gets 256 defaults numbered 0 to
            // 255; these are stored together with the server on insert.
            for (int i = 0; i < 256; i++) {
                server_M_memory.add(new Class_M_memory_info(i));
            }
        }
        boolean ShowTab3=false;
        if(!ActivityMain.editMode) {
            // Outside edit mode, only entries the user may change are kept. The i-- after remove
            // is needed because the next entry shifts into slot i and would otherwise be skipped.
            // From here on a list position no longer equals the memory index.
            for (int i = 0; i < server_M_memory.size(); i++) {
                if (server_M_memory.get(i).allowUser == 0) {
                    server_M_memory.remove(i);
                    i--;
                }
            }
            if(server_M_memory.size()>0) ShowTab3=true;
        }

        // In edit mode tab 3 is always shown. In user mode it is shown only if some entry allows
        // user changes.
        if(!ActivityMain.editMode && !ShowTab3) TV_tab3.setVisibility(View.GONE);
        else TV_tab3.setVisibility(View.VISIBLE);

        // This is true only outside edit mode and only when at least one entry survived the
        // filter. In edit mode it is always false, so a click opens the full entry editor instead
        // of the value editor.
        final boolean hasUserValues=ShowTab3;
        final ArrayList<Class_M_memory_info> startValuesFinal=server_M_memory;
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValuesFinal);
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);

                if(hasUserValues){
                    if (item.type == 1) { //text
                        //open text editor
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String temp) {
                                item.text = temp;
                                // A text edit always overwrites value with this fixed constant,
                                // whatever number it held before.
                                item.value = 1.65656e-10;
                                // In user mode each edited value is written to the database at
                                // once. The OK handler saves the whole list only in edit mode, so
                                // this call is the only place a user-mode edit is stored.
                                controller.updateServer_M_memory(item);
                                startValuesFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface(){
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The number is also mirrored into text, so both fields agree
                                // after a numeric edit.
                                item.text = ActivityMain.doubleToString(item.value);
                                controller.updateServer_M_memory(item);
                                startValuesFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }else {
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info tempItem) {
                            // Edit-mode changes only replace the entry in the list. They reach the
                            // database when OK saves the list.
                            startValuesFinal.set(position, tempItem);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });


        final ClassServer serverDialog=server;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String channelID = ET_channelFinal.getText().toString().trim();
                String readkey = ET_keyFinal.getText().toString().trim();
                String writeKey = ET_writeKeyFinal.getText().toString().trim();


                // The port is always 80 for this server type; only the URL field is read for the
                // address.
                int port = 80;
               String url = ET_urlFinal.getText().toString().trim();
               boolean alert=false;
               // The address must pass either the URL check or the IP pattern. Otherwise nothing
               // is saved, the dialog stays open and the alert is shown.
               if(PublicVoids.checkURL(url) || url.matches(ActivityMain.IPADDRESS_PATTERN)){

                   // The field holds seconds and is stored in milliseconds. For example, 2.5
                   // becomes 2500; the cast truncates, so 0.0004 becomes 0.
                   long refreshTimeLong = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTimeFinal, 0));
                   long update_int = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_updateTimeFinal, 15)) ;
                   // An interval that parses to 0 becomes 1000 ms, so the stored update interval
                   // is never zero. The display code treats a stored 0 as 15 s instead.
                   if(update_int==0) update_int=1000;
                   String talkbackID = ET_talkbackIDFinal.getText().toString().trim();
                   String talkbackApiKey = ET_talkBackApiKeyFinal.getText().toString().trim();

                   int serverAtemptsPin = E_pinFinal.pin;
                   int serverConnectionPin = classTempFinal.pin;
                   double serverConnectionValueConnect = PublicVoids.getDoubleFromEditText(ET_serverConnectedValueFinal,1);
                   double serverConnectionValueDisconnect = PublicVoids.getDoubleFromEditText(ET_serverDisconnectedValueFinal,2);


                   // A fresh object is built rather than changing server. Fields that have no
                   // input in this dialog (ID, status, connectionTimeOut,
                   // serverCheckDisconnectCount) are copied from the loaded server, so they
                   // survive the save.
                   final ClassServer newServer = new ClassServer();
                   newServer.ID = serverDialog.ID;
                   newServer.type=4;
                   newServer.name = ET_nameFinal.getText().toString();
                   newServer.ipAddress = url;
                   newServer.portNumber = port;
                   newServer.refreshTime = refreshTimeLong;
                   newServer.status = serverDialog.status;
                   newServer.connectionTimeOut = serverDialog.connectionTimeOut;
                   newServer.serverCheckDisconnectPin = serverAtemptsPin;
                   newServer.serverCheckDisconnectCount = serverDialog.serverCheckDisconnectCount;
                   newServer.serverConnectionPin = serverConnectionPin;
                   newServer.serverConnectionValueConnect = serverConnectionValueConnect;
                   newServer.serverConnectionValueDisconnect = serverConnectionValueDisconnect;
                   if (CB_userEditFinal.isChecked()) newServer.allowUserMakeChanges = 1;
                   else newServer.allowUserMakeChanges = 0;
                   // This dialog always saves type 4 with no MQTT settings.
                   newServer.mqttSettings=null;

                   newServer.thingSpeakSettings = new ClassThingspeakServerExtra();
                   newServer.thingSpeakSettings.channelID = channelID;
                   newServer.thingSpeakSettings.readApiKey = readkey;
                   newServer.thingSpeakSettings.writeApikey = writeKey;
                   newServer.thingSpeakSettings.updateInternal = update_int;
                   newServer.thingSpeakSettings.talkbackID = talkbackID;
                   newServer.thingSpeakSettings.talkbackApiKey = talkbackApiKey;
                   if (CB_updateInfoFinal.isChecked()) newServer.thingSpeakSettings.readAllFiedsState = 1;
                   else newServer.thingSpeakSettings.readAllFiedsState = 0;



                   // A positive ID updates the existing row. Anything else inserts a new server
                   // together with its memory list.
                   if (serverID > 0) {
                       controller.updateServer(newServer);
                       if (ActivityMain.editMode) {
                           // The full list is written only in edit mode. In user mode the list was
                           // filtered and each change was already saved on its own.
                           controller.updateServer_M_memoryList(startValuesFinal);

                       }
                       // The enabled-servers list is updated only while connectionState is 1.
                       if (ActivityMain.connectionState == 1) {
                               addServerToEnabledServersList(newServer);
                       }
                   } else {
                       controller.insertServer(newServer, startValuesFinal);
                   }
                   // Connection pin data is reloaded after every save and delete, so ActivityMain
                   // sees the current servers.
                   ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                   dialogFinal.dismiss();
                   // The server list is rebuilt after the dialog closes, so it shows the saved
                   // values.
                   set_items_to_list();

               }else {
                   alert=true;
               }
                if(alert){
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                }
            }
        });

        //delete server
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                finalDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);

                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + serverFinal.name);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database row is removed first, then the server is cleared from the
                        // enabled list, then from components. deleteState is 1 only when the user
                        // ticked the checkbox.
                        controller.deleteServer(serverFinal.ID);
                        int deleteState = 0;
                        if (CB_delete_components.isChecked()) deleteState = 1;

                        //delete server from enabled list
                        clearServerFromEnabledserversList(serverFinal.ID);
                        ActivityMain.clearServerFromComponents(serverFinal.ID,deleteState);

                        dialog_yes_no.dismiss();
                        finalDialog.dismiss();
                        set_items_to_list();
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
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
        // When server changes are not allowed, the text fields are locked and OK and delete are
        // hidden, so nothing can be saved from here.
        if(!ActivityMain.isServerChangesEnabled()){
            ET_nameFinal.setEnabled(false);
            ET_urlFinal.setEnabled(false);
            ET_channelFinal.setEnabled(false);
            ET_keyFinal.setEnabled(false);
            ET_writeKeyFinal.setEnabled(false);
            ET_refreshTimeFinal.setEnabled(false);
            ET_updateTimeFinal.setEnabled(false);
            ET_talkbackIDFinal.setEnabled(false);
            ET_talkBackApiKeyFinal.setEnabled(false);
            IV_del.setVisibility(View.INVISIBLE);
            IV_OK.setVisibility(View.INVISIBLE);
        }

        //*************************** BACK BUTTON AND TABS ***********************************/
        ImageView IV_back = (ImageView) finalDialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button clears the shared dialog flag before closing.
                ActivityMain.isDialogShown=false;
                finalDialog.dismiss();
            }
        });
        finalDialog.show();


        final ScrollView SV_tab1 = (ScrollView) finalDialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) finalDialog.findViewById(R.id.SV_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) finalDialog.findViewById(R.id.RL_tab3);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });

    }


    public void showUbidotsSettingsDialog(final int serverID) {}


}
