package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.text.InputType;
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

import java.io.File;
import java.util.ArrayList;

public class ActivityServers extends Activity {

    Resources res;
    ClassDatabase controller = new ClassDatabase(this);
    Context context;

    String serverSettingsFilename = "";


    ListView LV_serversList;

    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect p0);
    }


    public void showMqttSettingsDialog(int serverID, ClassServer templateServer) {
        ClassMqttServerExtra mqttDefaultSettings = new ClassMqttServerExtra();
        String default_url = "";
        // 1883 is the standard port for MQTT without encryption.
        int default_port = 1883;
        mqttDefaultSettings.mqttPassword = "";
        mqttDefaultSettings.mqttUsername = "";

        mqttDefaultSettings.cliendID = "virtuinoMQTT";


        ClassServer smtpServer;
        // An ID above 0 loads the stored server, and -2 uses the given template (an import). Any
        // other value starts a new MQTT server with defaults.
        if (serverID > 0) smtpServer = controller.getOneServer(serverID);
        else if (serverID == -2) smtpServer = templateServer;
        else {
            smtpServer = new ClassServer();
            smtpServer.type = 9; // MQTT server
            // A new server is named after the current number of listed servers.
            smtpServer.name = res.getString(R.string.mqtt_server) + " " + LV_serversList.getCount();
            smtpServer.ipAddress = default_url;
            smtpServer.portNumber = default_port;
            smtpServer.status = 0;
            smtpServer.connectionTimeOut = 10;
            smtpServer.thingSpeakSettings = null;
            smtpServer.mqttSettings = mqttDefaultSettings;
        }
        // A server with no topics gets one empty slot for each index, from 0 to mqttVariablesCount
        // - 1. The topic list then always has that fixed length, and a slot's position is its
        // index.
        if (smtpServer.mqttTopicsList == null) {
            smtpServer.mqttTopicsList = new ArrayList<ClassMqttTopic>();
            for (int m = 0; m < ClassServerMqtt.mqttVariablesCount; m++) {
                smtpServer.mqttTopicsList.add(new ClassMqttTopic("", m, "", 0, 0, "", 0, 0, 0, "", "", 0, 0, "", "",
                        new ArrayList<ClassMqttTopic_extraJsonVariables>()));
            }
        }

        final ClassServer server = smtpServer;
        // The filename is cleared on every open, so OK writes a template file only when Export has
        // just set one.
        serverSettingsFilename = "";
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_mqtt_settings);
        settingsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_server_name = (EditText) settingsDialog.findViewById(R.id.TV_deviceName);
        final EditText ET_client_id = (EditText) settingsDialog.findViewById(R.id.ET_client_id);
        final EditText ET_url = (EditText) settingsDialog.findViewById(R.id.ET_url);
        final EditText ET_port = (EditText) settingsDialog.findViewById(R.id.ET_port);
        final EditText ET_username = (EditText) settingsDialog.findViewById(R.id.ET_username);
        final EditText ET_password = (EditText) settingsDialog.findViewById(R.id.ET_password);
        final EditText ET_connectionTimeOut = (EditText) settingsDialog.findViewById(R.id.ET_connectionTimeOut);
        final EditText ET_keepAlive = (EditText) settingsDialog.findViewById(R.id.ET_keepAlive);
        final CheckBox CB_encryptionSSL = (CheckBox) settingsDialog.findViewById(R.id.CB_encryption);
        final CheckBox CB_cleanSeason = (CheckBox) settingsDialog.findViewById(R.id.CB_cleanSeason);
        final TextView TV_mqttVersion = (TextView) settingsDialog.findViewById(R.id.TV_mqttVersion);

        final EditText ET_lastWillTopic = (EditText) settingsDialog.findViewById(R.id.ET_lastWillTopic);
        final EditText ET_lastWillMessage = (EditText) settingsDialog.findViewById(R.id.ET_lastWillMessage);
        final TextView TV_lastWillQoS = (TextView) settingsDialog.findViewById(R.id.TV_lastWillQoS);
        final CheckBox CB_lastWillRetain = (CheckBox) settingsDialog.findViewById(R.id.CB_lastWillRetain);


        final TextView TV_sslTlsIntro = (TextView) settingsDialog.findViewById(R.id.TV_sslTlsIntro);


        final ImageView IV_menu = (ImageView) settingsDialog.findViewById(R.id.IV_menu);

        TextView TV_pin = (TextView) settingsDialog.findViewById(R.id.TV_pin);


        final ImageView IV_OK = (ImageView) settingsDialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ScrollView SV_tab1 = (ScrollView) settingsDialog.findViewById(R.id.SV_tab1);

        TextView TV_emulator_server_info = (TextView) settingsDialog.findViewById(R.id.TV_emulator_server_info);
        TV_emulator_server_info.setText(Html.fromHtml(res.getString(R.string.server_disconected_error_pin)));

        //----------------------------------------------------------- Tabs
        final TextView TV_tab2 = (TextView) settingsDialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) settingsDialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) settingsDialog.findViewById(R.id.TV_tab4);
         final EditText ET_serverONValue = (EditText) settingsDialog.findViewById(R.id.ET_serverONValue);
         final EditText ET_serverOFFValue = (EditText) settingsDialog.findViewById(R.id.ET_serverOFFValue);
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));


        TextView TV_pin2 = (TextView) settingsDialog.findViewById(R.id.TV_pin2);
        // User mode hides the topics, options and start-values tabs and the menu. The name stays
        // read-only even when the user may change the other fields.
        if (!ActivityMain.editMode) {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);

            ET_server_name.setEnabled(false);
            IV_menu.setVisibility(View.GONE);
            // The user may change nothing here, so every connection field is locked and the
            // password is masked.
            if (server.allowUserMakeChanges == 0) {
                ET_server_name.setEnabled(false);
                ET_client_id.setEnabled(false);
                ET_url.setEnabled(false);
                ET_port.setEnabled(false);
                ET_username.setEnabled(false);
                ET_password.setEnabled(false);
                ET_connectionTimeOut.setEnabled(false);
                 ET_keepAlive.setEnabled(false);
                 CB_encryptionSSL.setEnabled(false);
                 CB_cleanSeason.setEnabled(false);
                 TV_mqttVersion.setEnabled(false);
                 ET_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                 ET_lastWillTopic.setEnabled(false);
                 ET_lastWillMessage.setEnabled(false);
                 TV_lastWillQoS.setEnabled(false);
                 CB_lastWillRetain.setEnabled(false);
            }
        }


        //-------------------------------------------------------- STATUS PINs -----------------
        final ClassSelectorEmulatorPin connectionPinSelector, emulatorPinSelector;
        connectionPinSelector = new ClassSelectorEmulatorPin(context, server.serverConnectionPin, TV_pin2, 1010, null);
        connectionPinSelector.clearState = true;

        emulatorPinSelector = new ClassSelectorEmulatorPin(context, server.serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState = true;


        ET_server_name.setText(server.name);
        ET_client_id.setText(server.mqttSettings.cliendID);

        ET_url.setText(server.ipAddress);
        ET_port.setText("" + server.portNumber);
        ET_username.setText(server.mqttSettings.mqttUsername);
        ET_password.setText(server.mqttSettings.mqttPassword);
        ET_keepAlive.setText("" + server.mqttSettings.keepAlive);
        ET_connectionTimeOut.setText("" + server.connectionTimeOut);
        ET_lastWillTopic.setText(server.mqttSettings.lastWillTopic);
        ET_lastWillMessage.setText(server.mqttSettings.lastWillMessage);

        ArrayList<String> items = new ArrayList<String>();
        items.add(res.getString(R.string.mqtt_qos0));
        items.add(res.getString(R.string.mqtt_qos1));
        items.add(res.getString(R.string.mqtt_qos2));
        final ClassSelectorText lastWillQosSelector = new ClassSelectorText(context, server.mqttSettings.lastWillQoS, TV_lastWillQoS, items, 0, null);
        // Flags are stored as 0/1 ints, and only 1 counts as set.
        CB_lastWillRetain.setChecked(server.mqttSettings.lastWillRetain == 1 ? true : false);


        //----------------------------------- MENU ----------------------------------------
        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final Dialog settingsDialogF = settingsDialog;
        final ImageView okButton = IV_OK;
        IV_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ClassImageText> imagetextList = new ArrayList<ClassImageText>();
                // Only servers with an ID above 1 offer Delete. The server with ID 1, and unsaved
                // ones, cannot be removed from here.
                if (server.ID > 1)
                    imagetextList.add(new ClassImageText(R.drawable.icon_delete, res.getString(R.string.delete), 100));
                imagetextList.add(new ClassImageText(R.drawable.export_settings, res.getString(R.string.export_settings), 101));
                imagetextList.add(new ClassImageText(R.drawable.import_settings, res.getString(R.string.import_settings), 102));
                new ClassSelectorImageText(context, "", imagetextList, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int ID) {

                        if (ID == 100) {
                            final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_yes_no.setContentView(R.layout.dialog_delete_server);
                            // The keyboard stays hidden while the confirm dialog is open.
                            settingsDialogF.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                            TV_body.setText(res.getString(R.string.servers_delete_server_intro) + server.name);
                            final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);
                            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                            TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                            TV_YES.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The steps run in this order: delete the record, drop the
                                    // server from the running list and from the components
                                    // (deleteState 1 also removes the components when the box is
                                    // ticked), close both dialogs, then refresh the list and the
                                    // cached connection pins.
                                    controller.deleteServer(server.ID);
                                    int deleteState = 0;
                                    if (CB_delete_components.isChecked()) deleteState = 1;

                                    clearServerFromEnabledserversList(server.ID);
                                    ActivityMain.clearServerFromComponents(server.ID, deleteState);
                                    dialog_yes_no.dismiss();
                                    settingsDialogF.dismiss();
                                    set_items_to_list();
                                    // The connection pin cache is reloaded so that the deleted
                                    // server's pins are no longer watched.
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
                        } else if (ID == 101) {

                            new ClassSelectorSaveFile(context, ActivityMain.templates_folder, "", ActivityMain.server_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(String filename) {
                                    // The chosen name is picked up by the OK handler, which checks
                                    // it after saving.
                                    serverSettingsFilename = filename;
                                    // performClick runs the OK handler at once. The edits are
                                    // saved to the database first, and then the same server is
                                    // also written to the chosen template file. If the URL is
                                    // empty, the handler clears the filename, so nothing is
                                    // exported.
                                    okButton.performClick();
                                }
                            });
                        } else if (ID == 102) {
                            ArrayList<String> extentionsList = new ArrayList<String>();
                            extentionsList.add(ActivityMain.server_extention);
                            new ClassSelectorLoadFile(context, ActivityMain.templates_folder, true, false, extentionsList, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                                @Override
                                public void onSelect(File file) {
                                    // Imported files are opened as a server database, and the
                                    // first server record (ID 1) is read from it.
                                    PublicVoids.showToast(context, file.getAbsolutePath());
                                    ClassDatabase serverDataBase = new ClassDatabase(ActivityMain.appContext, file.getAbsolutePath(), true);
                                    ClassServer srv = serverDataBase.getOneServer(1);
                                    // The imported server keeps the ID of the server being edited,
                                    // so OK updates that record instead of adding a new one. For a
                                    // server not yet saved (ID 0 or below), OK still inserts.
                                    srv.ID = server.ID;
                                    settingsDialogF.dismiss();
                                    // The dialog is rebuilt from the imported server through the
                                    // -2 branch. The topic list fallback and the defaults then
                                    // apply to it as to any other server.
                                    showMqttSettingsDialog(-2, srv);
                                }
                            });

                        }
                    }
                });
            }
        });

        //----------------------
        CB_cleanSeason.setChecked(server.mqttSettings.cleanSeason == 1 ? true : false);
        //-----------------------Variables ------------------------------------------------------------

        ListView LV_variableList = (ListView) settingsDialog.findViewById(R.id.LV_list);
        // This is a new list holding the same topic objects. set() in onSelect changes only this
        // list, while onDelete clears fields on an object that server.mqttTopicsList also holds.
        final ArrayList<ClassMqttTopic> variableLabelList = server.mqttTopicsList != null ? new ArrayList<ClassMqttTopic>(server.mqttTopicsList) : new ArrayList<ClassMqttTopic>();
        final CheckBox CB_allowUser = (CheckBox) settingsDialog.findViewById(R.id.CB_allowUser);
        if (server.allowUserMakeChanges == 0)
            CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);
        final ListAdapterMqttTopic topicsAdapter = new ListAdapterMqttTopic(context, variableLabelList);
        LV_variableList.setAdapter(topicsAdapter);

        LV_variableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final ClassMqttTopic item = topicsAdapter.listData.get(position);
                new ClassSelectorMqttTopic(context, item, new ClassSelectorMqttTopic.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic item) {
                        topicsAdapter.listData.set(position, item);
                        topicsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {
                        // Only the topic fields are blanked. The slot stays in the list so that
                        // positions keep matching topic indexes.
                        item.topic = "";
                        item.topic2 = "";
                        item.name = "";
                        item.valueType = 0;
                        item.prefix = "";
                        item.useDifferentTopic = 0;
                        item.qos = 0;
                        item.qos2 = 0;
                        item.retained = 0;
                        topicsAdapter.notifyDataSetChanged();
                    }

                });
            }
        });

        //---------------------------------------------------------------------------------------------
        items = new ArrayList<String>();
        items.add(res.getString(R.string.mqtt_version_default));
        items.add(res.getString(R.string.mqtt_version_3_1));
        items.add(res.getString(R.string.mqtt_version_3_1_1));

        final ListAdapterMqttTopic topicsAdapterf = topicsAdapter;
        final ClassSelectorText mqttVersionSelector = new ClassSelectorText(context, server.mqttSettings.mqtt3_1, TV_mqttVersion, items, 0, null);


        final Dialog settingsDialogR = settingsDialog;
        final EditText passwordF = ET_password;
        boolean userHasMmemoryVariables = false;

        ListView LV_startValueList = (ListView) settingsDialogR.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> startValueList;
        // Start values come from the database for a saved server. A new server gets 256 fresh
        // entries, numbered 0 to 255, which are stored with it by insertServer.
        if (server.ID > 0)
            startValueList = controller.getServer_M_memory(server.ID);
        else {
            ArrayList<Class_M_memory_info> startValueList1 = new ArrayList<Class_M_memory_info>();
            for (int r = 0; r < 256; r++)
                startValueList1.add(new Class_M_memory_info(r));
            startValueList = startValueList1;
        }


        // in user mode only the values the user is allowed to change are listed
        if (!ActivityMain.editMode) {
            // The index moves on only when nothing was removed, so two hidden entries in a row are
            // both dropped.
            for (int r = 0; r < startValueList.size(); ) {
                if (startValueList.get(r).allowUser == 0)
                    startValueList.remove(r);
                else r++;
            }
            if (startValueList.size() > 0) userHasMmemoryVariables = true;

        }

        // The start-values tab is hidden in user mode when no entry allows user changes, and shown
        // otherwise.
        if (!ActivityMain.editMode && userHasMmemoryVariables == false)
            TV_tab4.setVisibility(View.GONE);
        else TV_tab4.setVisibility(View.VISIBLE);

        final boolean userHasMmemoryVariablesR = userHasMmemoryVariables;

        final ArrayList<Class_M_memory_info> startValueList1 = startValueList;
        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList1);
        if (!ActivityMain.editMode)
            startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);

        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);

                // This flag is true only in user mode. There, entries are edited by value or by
                // text. In edit mode the whole entry definition is edited and kept in memory until
                // OK.
                if (userHasMmemoryVariablesR) {
                    if (item.type == 1)
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String textValue) {
                                // Text entries store their content in text and set value to a
                                // fixed constant.
                                item.text = textValue;
                                // In user mode an edit is written to the database here, at once,
                                // and is kept even if the dialog is then closed with Back. The OK
                                // handler stores start values only in edit mode.
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueList1.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    else
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // Numeric entries keep the text form in step with the value.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList1.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                } else {
                    // An edit-mode change stays in startValueList1. It reaches the database only
                    // through updateServer_M_memoryList or insertServer in the OK handler.
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info item) {
                            startValueList1.set(position, item);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });


        //----- TLS

        final ClassSslTlsSettings tempSslTlsSettings = new ClassSslTlsSettings();
        tempSslTlsSettings.filename1 = server.mqttSettings.ca_filename;
        tempSslTlsSettings.filename2 = server.mqttSettings.client_certificate_filename;
        tempSslTlsSettings.filename3 = server.mqttSettings.client_keyStrore_filename;
        tempSslTlsSettings.password1 = server.mqttSettings.keyStrore_password;
        tempSslTlsSettings.filename4 = server.mqttSettings.keyStrore_filename;
        tempSslTlsSettings.password2 = server.mqttSettings.trusted_keyStrore_password;
        tempSslTlsSettings.filename5 = server.mqttSettings.ca_filename2;
        tempSslTlsSettings.encryptionType = server.mqttSettings.encryptionType;
        if (server.mqttSettings.encryptionSSL == 1) CB_encryptionSSL.setChecked(true);
        else CB_encryptionSSL.setChecked(false);

        // Types 0, 1 and 2 have their own label. Any other value, including -1 (none chosen),
        // shows the default prompt.
        if (tempSslTlsSettings.encryptionType == 0) TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_1));
        else if (tempSslTlsSettings.encryptionType == 1) TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_2));
        else if (tempSslTlsSettings.encryptionType == 2) TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_3));
        else TV_sslTlsIntro.setText(res.getString(R.string.mqtt_ssl_0));


        final TextView TV_sslTlsIntroF = TV_sslTlsIntro;
        TV_sslTlsIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TlsSsl.showTlsSslSettingsDialog(ActivityServers.this, tempSslTlsSettings, new TlsSsl.CallbackInterface() {
                    @Override
                    public void onSelect(ClassSslTlsSettings settings) {
                        // Fields are copied into the existing object rather than replacing it,
                        // because the OK handler holds its own reference to tempSslTlsSettings.
                        tempSslTlsSettings.filename1 = settings.filename1;
                        tempSslTlsSettings.filename2 = settings.filename2;
                        tempSslTlsSettings.filename3 = settings.filename3;
                        tempSslTlsSettings.password1 = settings.password1;
                        tempSslTlsSettings.filename4 = settings.filename4;
                        tempSslTlsSettings.password2 = settings.password2;
                        tempSslTlsSettings.filename5 = settings.filename5;
                        tempSslTlsSettings.encryptionType = settings.encryptionType;
                        if (tempSslTlsSettings.encryptionType == 0)
                            TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_1));
                        else if (tempSslTlsSettings.encryptionType == 1)
                            TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_2));
                        else if (tempSslTlsSettings.encryptionType == 2)
                            TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_3));
                        else TV_sslTlsIntroF.setText(res.getString(R.string.mqtt_ssl_0));
                    }
                });
            }
        });


        final EditText ET_serverONValue$f=ET_serverONValue;
        final EditText ET_serverOFFValue$f=ET_serverOFFValue;

        final EditText ET_connectionTimeOut_f = ET_connectionTimeOut;
        final ClassSslTlsSettings tempSslTlsSettings_f = tempSslTlsSettings;
        final CheckBox CB_allowUser_f = CB_allowUser;
        final EditText ET_lastWillMessage_f = ET_lastWillMessage;
        final ClassSelectorText lastWillQosSelector_f = lastWillQosSelector;
        final CheckBox CB_lastWillRetain_f = CB_lastWillRetain;
        final EditText ET_lastWillTopic_f = ET_lastWillTopic;
        final ClassSelectorText mqttVersionSelector_f = mqttVersionSelector;
        final EditText ET_keepAlive_f = ET_keepAlive;
        final CheckBox CB_encryptionSSL_f = CB_encryptionSSL;
        final CheckBox CB_cleanSeason_f = CB_cleanSeason;
        final EditText ET_server_name_f = ET_server_name;
        final EditText ET_client_id_f = ET_client_id;
        final EditText ET_url_f = ET_url;
        final ClassServer final_server = server;
        final Dialog fconnectionDialog = settingsDialog;
        final TextView TV_tab2$f=TV_tab2;

        final ImageView okButton2 = IV_OK;
        okButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ET_url_f.getText().toString().trim();
                boolean is_ok = true;
                // The only required field is a non-empty URL. The port, client ID and credentials
                // are saved as entered.
                if (ip.length() <= 0) is_ok = false;


                if (!is_ok) {
                    PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.wifi_alert_no_ip_port));
                    serverSettingsFilename = "";
                    return;
                }

                String clientID = ET_client_id_f.getText().toString().trim();
                // An unreadable port becomes 0.
                int port = PublicVoids.getIntFromEditText(ET_port, 0);
                int pinNumber_EmulatorTimeout = emulatorPinSelector.pin;
                int pinConnectValue = connectionPinSelector.pin;
                // Unreadable ON and OFF values fall back to 1.0 and 2.0.
                double serverONValue=PublicVoids.getDoubleFromEditText(ET_serverONValue$f,1.0);
                double serverOFFValue=PublicVoids.getDoubleFromEditText(ET_serverOFFValue$f,2.0);


                // A fresh extras object is built, so any MQTT setting not copied below is left at
                // the constructor default. Nothing else is carried over from the old
                // server.mqttSettings.
                ClassMqttServerExtra mqttSettings = new ClassMqttServerExtra();
                mqttSettings.ca_filename = tempSslTlsSettings_f.filename1;
                mqttSettings.client_certificate_filename = tempSslTlsSettings_f.filename2;
                mqttSettings.client_keyStrore_filename = tempSslTlsSettings_f.filename3;
                mqttSettings.keyStrore_password = tempSslTlsSettings_f.password1;
                mqttSettings.keyStrore_filename = tempSslTlsSettings_f.filename4;
                mqttSettings.trusted_keyStrore_password = tempSslTlsSettings_f.password2;
                mqttSettings.ca_filename2 = tempSslTlsSettings_f.filename5;
                mqttSettings.encryptionType = tempSslTlsSettings_f.encryptionType;

                if (CB_encryptionSSL_f.isChecked()) {
                    mqttSettings.encryptionSSL = 1;
                    // -1 means no TLS mode was chosen in the SSL/TLS dialog. Saving with SSL
                    // ticked is refused until one is picked.
                    if (mqttSettings.encryptionType == -1) {
                        PublicVoids.showInfoDialog(ActivityServers.this, res.getString(R.string.mqtt_no_ssl));
                        return;
                    }
                }


                mqttSettings.mqttUsername = ET_username.getText().toString().trim();
                mqttSettings.mqttPassword = passwordF.getText().toString().trim();
                mqttSettings.cleanSeason = 0;
                if (CB_cleanSeason_f.isChecked()) mqttSettings.cleanSeason = 1;
                mqttSettings.mqtt3_1 = mqttVersionSelector_f.index;
                mqttSettings.cliendID = clientID;
                // An unreadable keep-alive becomes 0.
                mqttSettings.keepAlive = PublicVoids.getIntFromEditText(ET_keepAlive_f, 0);

                mqttSettings.lastWillTopic = ET_lastWillTopic_f.getText().toString();
                mqttSettings.lastWillMessage = ET_lastWillMessage_f.getText().toString();
                mqttSettings.lastWillQoS = lastWillQosSelector_f.index;
                if (CB_lastWillRetain_f.isChecked()) mqttSettings.lastWillRetain = 1;
                else mqttSettings.lastWillRetain = 0;


                ClassServer aServer = new ClassServer();
                aServer.ID = final_server.ID;
                aServer.type = 9; // MQTT server
                aServer.name = ET_server_name_f.getText().toString();
                aServer.ipAddress = ip;
                aServer.portNumber = port;
                // Status is taken from the stored server, since the dialog has no control for it.
                aServer.status = final_server.status;
                // An unreadable timeout falls back to 10, the same default a new server gets.
                aServer.connectionTimeOut = PublicVoids.getIntFromEditText(ET_connectionTimeOut_f, 10);
                aServer.serverCheckDisconnectPin = pinNumber_EmulatorTimeout;
                aServer.serverConnectionPin = pinConnectValue;
                aServer.serverConnectionValueConnect=serverONValue;
                aServer.serverConnectionValueDisconnect=serverOFFValue;
                if (CB_allowUser_f.isChecked()) aServer.allowUserMakeChanges = 1;
                else aServer.allowUserMakeChanges = 0;
                // Topics are saved from the adapter's list, so any set() or clear made in the
                // topic dialogs is included.
                aServer.mqttTopicsList = topicsAdapterf.listData;
                aServer.mqttSettings = mqttSettings;


                // A positive ID means the record exists and is updated. Otherwise a new record is
                // inserted together with its start values.
                if (final_server.ID > 0) {
                    controller.updateServer(aServer);
                    // Start values are written here only in edit mode. In user mode each edit is
                    // written as soon as it is made.
                    if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueList1);
                    // While connected, the running server list is also updated with the new
                    // settings.
                    if (ActivityMain.connectionState == 1)
                        addServerToEnabledServersList(aServer);
                } else
                    controller.insertServer(aServer, startValueList1);
                // The connection pin cache is rebuilt after every save, so pin changes take effect
                // without a reload.
                ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();

                // export the settings to a template file
                if (serverSettingsFilename.length() > 0) {
                    ClassDatabase serverDataBase = new ClassDatabase(ActivityMain.appContext, serverSettingsFilename, true);
                    serverDataBase.insertServer(aServer, startValueList1);
                }

                fconnectionDialog.dismiss();
                set_items_to_list();
            }
        });


        // When server changes are disabled, the name and URL are locked and OK is hidden. The
        // dialog then works only as a viewer.
        if (!ActivityMain.isServerChangesEnabled()) {
            ET_server_name_f.setEnabled(false);
            ET_url_f.setEnabled(false);
            okButton2.setVisibility(View.INVISIBLE);

        }

        settingsDialog.show();


        final Dialog settingsDialogC = settingsDialog;
        final RelativeLayout RL_tab2 = (RelativeLayout) settingsDialogC.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) settingsDialogC.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab4 = (RelativeLayout) settingsDialogC.findViewById(R.id.RL_tab4);


        final TextView TV_tab1 = (TextView) settingsDialogC.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Each tab shows its own panel, hides the other three and marks only its own label as
        // active.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2$f.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2$f.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2$f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab2$f.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2$f.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        final TextView TV_tab2$=TV_tab2$f;
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.GONE);
                TV_tab2$.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2$.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
                SV_tab3.setVisibility(View.GONE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab2$.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2$.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });


        //---------------------------------------------------------

        ImageView IV_back = (ImageView) settingsDialogC.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes without saving, but user-mode start value edits were already stored.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialogC.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ClassLocale.initLanguage(this);
    }

    /**
     * Edits the shared lock options in ActivityMain and writes them to the database when saved.
     */
    public void showLockOptionsDialog() {
        final Dialog lockOptionsDialog = new Dialog(this);
        lockOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lockOptionsDialog.setContentView(R.layout.dialog_lock_options);
        lockOptionsDialog.setCanceledOnTouchOutside(false);
        final ImageView IV_saveIcon = (ImageView) lockOptionsDialog.findViewById(R.id.IV_saveIcon);

        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final CheckBox CB_cancel_errors_display = (CheckBox) lockOptionsDialog.findViewById(R.id.CB_cancel_errors_display);
        final CheckBox CB_cancel_emulator = (CheckBox) lockOptionsDialog.findViewById(R.id.CB_cancel_emulator);

        if (ActivityMain.lockOptions.disbleErrors == 1) CB_cancel_errors_display.setChecked(true);
        if (ActivityMain.lockOptions.hideEmulator == 1) CB_cancel_emulator.setChecked(true);
        IV_saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both options are stored as 0/1 and written back together.
                if (CB_cancel_errors_display.isChecked())
                    ActivityMain.lockOptions.disbleErrors = 1;
                else ActivityMain.lockOptions.disbleErrors = 0;
                if (CB_cancel_emulator.isChecked())
                    ActivityMain.lockOptions.hideEmulator = 1;
                else ActivityMain.lockOptions.hideEmulator = 0;

                controller.updateServerLockOptions(ActivityMain.lockOptions.disbleErrors, ActivityMain.lockOptions.hideEmulator);

                lockOptionsDialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) lockOptionsDialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Back clears the shown-dialog flag. Saving closes the dialog without
                // changing it.
                ActivityMain.isDialogShown = false;
                lockOptionsDialog.dismiss();
            }
        });
        lockOptionsDialog.show();
    }


}
