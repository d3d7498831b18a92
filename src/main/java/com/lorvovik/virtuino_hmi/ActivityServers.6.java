package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the list of servers. The dialog below creates or edits one Virtuino web
 * server and also runs connection tests against its primary and alternative addresses.
 */
public class ActivityServers extends Activity {
    ClassDatabase controller = new ClassDatabase(ActivityServers.this);
    TextView TV_ConnectionStatus;
    ListView LV_serversList;
    Context context;
    Resources res;

    /**
     * Callback for a chosen Bluetooth pair; the web server dialog does not use it.
     */
    public interface CallbackInterface {
        void onSelect(ClassBluetoothPairSelect selectedPair);
    }
    /**
     * Opens the settings dialog for one server. webServerID -1 builds a new server with defaults.
     * Any positive ID is loaded from the database, and later code treats only IDs above 0 as
     * stored servers, both for the delete icon and for update versus insert on OK.
     */
    public void showVirtuinoWebServerSettingsDialog( final int webServerID) {
        final ClassServer server;
        if (webServerID != -1) {
            server = controller.getOneServer(webServerID);
        } else {
            server = new ClassServer();
            server.type = 0;
            // The default name ends with the number of entries already in the list, so the first
            // new server gets suffix 0, the next 1, and so on.
            server.name = res.getString(R.string.virtuino_web_server) + " " + LV_serversList.getCount();
            server.ipAddress = "192.168.1.150";
            server.portNumber = 8000;
            // Stored in milliseconds; the dialog shows it in seconds, so 3000 appears as 3.
            server.refreshTime = 3000;
            server.status = 0;
            server.virtuinoServerExtra = new ClassVirtuinoServerExtra();
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_virtuino_settings);

        final EditText ET_server_name = (EditText) dialog.findViewById(R.id.ET_deviceName);
        final EditText ET_ip = (EditText) dialog.findViewById(R.id.ET_ip);
        final EditText ET_port = (EditText) dialog.findViewById(R.id.ET_port);

        final EditText ET_ip2 = (EditText) dialog.findViewById(R.id.ET_ip2);
        final EditText ET_port2 = (EditText) dialog.findViewById(R.id.ET_port2);

        final EditText ET_password = (EditText) dialog.findViewById(R.id.ET_password);
        final EditText ET_refresh_time = (EditText) dialog.findViewById(R.id.ET_refresh_time);
        final EditText ET_timeout = (EditText) dialog.findViewById(R.id.ET_connectionTimeOut);
        final TextView TV_plus = (TextView) dialog.findViewById(R.id.TV_plus);
        TV_ConnectionStatus = (TextView) dialog.findViewById(R.id.TV_status);
        final Button BT_wifiConnect = (Button) dialog.findViewById(R.id.BT_connect);
        final Button BT_connect_alternative = (Button) dialog.findViewById(R.id.BT_connect_alternative);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin2 = (TextView) dialog.findViewById(R.id.TV_pin2);
        final EditText ET_serverONValue = (EditText) dialog.findViewById(R.id.ET_serverONValue);
        final EditText ET_serverOFFValue = (EditText) dialog.findViewById(R.id.ET_serverOFFValue);

        final EditText ET_cmdStart = (EditText) dialog.findViewById(R.id.ET_cmdStart);
        final EditText ET_cmdEqual = (EditText) dialog.findViewById(R.id.ET_cmdEnd);
        final EditText ET_cmdQuestion = (EditText) dialog.findViewById(R.id.ET_cmdQuestion);


        final TextView TV_protocol = (TextView) dialog.findViewById(R.id.TV_protocol);
        final RelativeLayout RL_protocol = (RelativeLayout) dialog.findViewById(R.id.RL_protocol);
        final RelativeLayout RL_selectBoardNew = (RelativeLayout) dialog.findViewById(R.id.RL_selectBoardNew);
        final TextView TV_board = (TextView) dialog.findViewById(R.id.TV_board);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_secondIP = (RelativeLayout) dialog.findViewById(R.id.RL_secondIP);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        // Edit mode shows every setting. User mode hides protocol, board and the third tab, and
        // may lock the main fields.
        if (ActivityMain.editMode) {
            // Only a stored server can be deleted, so a new one (ID -1) never shows the delete
            // icon.
            if (webServerID > 0) IV_del.setVisibility(View.VISIBLE);
            else IV_del.setVisibility(View.GONE);
        } else {
            RL_protocol.setVisibility(View.GONE);
            RL_selectBoardNew.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
            // Without permission the user can still open the dialog, but the main fields are
            // read-only and OK is hidden, so nothing from tab one can be saved.
            if (server.allowUserMakeChanges == 0) {
                ET_server_name.setEnabled(false);
                ET_ip.setEnabled(false);
                ET_port.setEnabled(false);
                ET_password.setEnabled(false);
                ET_refresh_time.setEnabled(false);
                ET_timeout.setEnabled(false);
                IV_OK.setVisibility(View.INVISIBLE);
            }

        }
        Log.e("error", "==================boardID=" + server.virtuinoServerExtra.boardID);
        Log.e("error", "==================boardID2=" + server.virtuinoServerExtra.boardID2);

        ET_server_name.setText(server.name);
        ET_ip.setText(server.ipAddress);
        ET_port.setText(server.portNumber + "");
        // Stored in milliseconds, shown in whole seconds by integer division, so 2500 shows as 2.
        ET_timeout.setText((server.connectionTimeOut / 1000) + "");

        final Button BT_connect_alternativeFinal = BT_connect_alternative;
        // The watcher must be attached before the alternative IP is filled in below, so loading a
        // saved address already shows its connect button. A blank or whitespace-only field hides
        // the button.
        ET_ip2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ET_ip2.getText().toString().trim().length() > 0) BT_connect_alternativeFinal.setVisibility(View.VISIBLE);
                else BT_connect_alternativeFinal.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        ET_ip2.setText(server.virtuinoServerExtra.alternativeIP);
        ET_port2.setText(server.virtuinoServerExtra.alternativePort + "");
        // A saved alternative address opens its block at once. Otherwise the plus sign opens it on
        // demand. alternativeIP must not be null here.
        if (server.virtuinoServerExtra.alternativeIP.length() > 0) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        } else TV_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_secondIP.setVisibility(View.VISIBLE);
                TV_plus.setVisibility(View.INVISIBLE);
            }
        });
        ET_password.setText(server.virtuinoServerExtra.key);
        // Milliseconds to seconds for display, e.g. 2500 becomes 2.5; OK multiplies back by 1000.
        double d = ((double) server.refreshTime) / 1000.0;
        ET_refresh_time.setText(ActivityMain.doubleToString(d));
        ArrayList<ClassSelectorTextWithComment.ClassTextWithComment> protocol_list = new ArrayList<>();
        final EditText ET_refresh_timeFinal = ET_refresh_time;
        // Selector IDs are 3, 1 and 2, listed in that order. The connection tests below also
        // handle ID 0, which has no entry here.
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(3, res.getString(R.string.protocol_type3), res.getString(R.string.protocol_cm_comment)));
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(1, res.getString(R.string.protocol_type1), res.getString(R.string.protocol_old_comment)));
        protocol_list.add(new ClassSelectorTextWithComment.ClassTextWithComment(2, res.getString(R.string.protocol_type0), res.getString(R.string.protocol_json_comment)));
        int serverType = server.virtuinoServerExtra.serverType;
        final TextView TV_protocolFinal = TV_protocol;
        // IDs 1 and 3 use a board pin map, so only they show the board row; ID 3 alone gets the
        // green border.
        ClassSelectorTextWithComment.TextSelectorCallbackInterface protocolCallback= new ClassSelectorTextWithComment.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectedID) {
                if (selectedID == 1) {
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocolFinal.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                } else if (selectedID == 3) {
                    RL_selectBoardNew.setVisibility(View.VISIBLE);
                    TV_protocolFinal.setBackground(res.getDrawable(R.drawable.border_background_view_green));
                }
                else {
                    RL_selectBoardNew.setVisibility(View.GONE);
                    TV_protocolFinal.setBackground(res.getDrawable(R.drawable.border_background_view_red));
                }

            }

        };

        TextView protocolViewRef = TV_protocolFinal;
        EditText ET_server_nameFinal = ET_server_name;
        EditText ET_ip2Final = ET_ip2;
        TextView boardView = TV_board;
        Button BT_connect_alternativeRef = BT_connect_alternativeFinal;
        EditText ET_port2Final = ET_port2;
        ClassSelectorTextWithComment protocolSelector = new ClassSelectorTextWithComment(this, serverType, protocolViewRef, protocol_list, protocolCallback);
        protocolSelector.select(server.virtuinoServerExtra.serverType);

        int boardV5_ID = server.virtuinoServerExtra.boardV5_ID;
        // A mutable holder is used because the board click listener cannot reassign a captured
        // local. OK later reads the chosen board ID from it.
        ClassIntegerHolder boardIdHolder = new ClassIntegerHolder(boardV5_ID);
        boardView.setOnTouchListener(PublicVoids.textViewTouchListener);
        boardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorPinMap.selectorBoard(context, new ClassSelectorPinMap.CallbackInterfaceBoard() {
                    @Override
                    public void onSelect(ClassSelectorPinMap.ClassPinMapOfBoard board) {
                        boardIdHolder.value = board.ID;
                        boardView.setText(board.boardName);
                    }
                    @Override
                    public void onDelete() {
                    }

                });
            }
        });
        // An empty name means no board is assigned; the placeholder text is shown instead.
        String boardName = ClassArduinoBoardSettings.getBoardNameByID(context, server.virtuinoServerExtra.boardV5_ID);
        if (boardName.length() == 0) boardName = res.getString(R.string.public_not_selected);
        boardView.setText(boardName);

        Context pinContext = context;
        int connectionPin = server.serverConnectionPin;
        // This selector writes the connection pin into TV_pin2. The one below writes the
        // disconnect-check pin into TV_pin. OK reads both back from their .pin fields.
        ClassSelectorEmulatorPin pin = new ClassSelectorEmulatorPin(pinContext, connectionPin, TV_pin2, 1010, null);
        pin.clearState=true;
        Context checkPinContext = context;
        int serverCheckDisconnectPin = server.serverCheckDisconnectPin;
        ClassSelectorEmulatorPin emulatorPinSelector = new ClassSelectorEmulatorPin(checkPinContext, serverCheckDisconnectPin, TV_pin, 1010, null);
        emulatorPinSelector.clearState=true;
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));
        final CheckBox CB_allowUser = (CheckBox) dialog.findViewById(R.id.CB_allowUser);
        // Stored as an int flag: 0 means the user may not change settings, anything else means
        // allowed.
        if (server.allowUserMakeChanges == 0) CB_allowUser.setChecked(false);
        else CB_allowUser.setChecked(true);
        ET_cmdStart.setText(server.virtuinoServerExtra.char_command_separator);
        ET_cmdEqual.setText(server.virtuinoServerExtra.char_value_prefix);
        ET_cmdQuestion.setText(server.virtuinoServerExtra.char_command_question);

        boolean hasUserValues = false;
        ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_listStartValues);
        final ArrayList<Class_M_memory_info> startValueListFinal;
        // A stored server loads its start-value list from the database. A new one gets 256 default
        // entries, indexed 0 to 255, which are written only by insertServer on OK.
        if (server.ID > 0) {
            startValueListFinal = (controller.getServer_M_memory(server.ID));
        } else {
            ArrayList<Class_M_memory_info> startValueListTemp = new ArrayList<>();
            for (int i = 0; i < 256; i++) startValueListTemp.add(new Class_M_memory_info(i));
            startValueListFinal = startValueListTemp;
        }
        if (!ActivityMain.editMode) {
            // The index advances only when nothing is removed, because remove shifts the next
            // entry into slot i.
            for (int i = 0; i < startValueListFinal.size(); ) {
                if (startValueListFinal.get(i).allowUser == 0) startValueListFinal.remove(i);
                else i++;
            }
            if (startValueListFinal.size() > 0) hasUserValues = true;
        }
        // The start-values tab appears in edit mode, or in user mode when at least one entry
        // allows user changes.
        if (ActivityMain.editMode || hasUserValues) {
            TV_tab2.setVisibility(View.VISIBLE);
        } else TV_tab2.setVisibility(View.GONE);

        final boolean hasUserValuesFinal = hasUserValues;
        final Context startValuesContext = context;

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(startValuesContext, startValueListFinal);
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // True only in user mode with user-editable entries. Each edit is written to the
                // database immediately and does not wait for OK. In edit mode the full entry
                // editor only changes the in-memory list, and that list is saved on OK.
                if (hasUserValuesFinal) {
                    // Type 1 entries hold text; every other type holds a number bounded by limitUP
                    // and limitDown.
                    if (item.type == 1)
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                item.value = 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueListFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                    else
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The text is kept in step with the value so the list shows the
                                // new number.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueListFinal.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });
                } else
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info info) {
                            startValueListFinal.set(position, info);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
            }
        });

        final CheckBox CB_allowUserFinal = CB_allowUser;
        final ClassSelectorEmulatorPin emulatorPinSelectorFinal=emulatorPinSelector;
        final EditText ET_ipFinal = ET_ip;
        final ClassSelectorEmulatorPin pinSelectorFinal = pin;
        final EditText ET_portFinal = ET_port;
        final EditText alternativeIpField = ET_ip2Final ;
        final ClassIntegerHolder  boardIdHolderFinal=boardIdHolder;
        final EditText  ET_port2Ref=ET_port2Final;
        final ClassSelectorTextWithComment protocolSelectorFinal=protocolSelector;
        final EditText   ET_serverONValueFinal=ET_serverONValue;
        final EditText ET_passwordFinal = ET_password;
        final TextView TV_tab2Final=TV_tab2;
        final TextView TV_tab3Final=TV_tab3;
        final EditText  ET_serverOFFValueFinal=ET_serverOFFValue;
        final EditText ET_portForConnect=ET_port;
        final EditText ET_ipForConnect =ET_ip;
        final EditText ET_cmdQuestionFinal = ET_cmdQuestion;
        final EditText  ET_cmdEqualFinal=ET_cmdEqual;
        final Dialog dialogForOk = dialog;
        final EditText ET_cmdStartFinal = ET_cmdStart;
        final EditText  timeoutFinal=ET_timeout;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order: the primary address is required, and the alternative address
                // is optional but must be valid when given. Each failure shows a dialog and saves
                // nothing.
                String sIP = ET_ipFinal.getText().toString().trim();
                int port = PublicVoids.getIntFromEditText(ET_portFinal, 0);
                boolean isIpCorrect = false;
                // An empty address is rejected without trying either pattern. Otherwise it may be
                // a numeric IP matching IPADDRESS_PATTERN or anything checkURL accepts.
                if(sIP.length()>0)isIpCorrect= (sIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP));
                if (!isIpCorrect) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.wifi_alert_no_ip_port));
                } else {
                    String sIP2 = alternativeIpField.getText().toString().trim();
                    int port2 = PublicVoids.getIntFromEditText(ET_port2Ref, 0);
                    boolean isIp2Correct = true;
                    if(sIP2.length()>0) isIp2Correct= (sIP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP2));
                    if (!isIp2Correct) PublicVoids.showInfoDialog(context, res.getString(R.string.alternative_ip) + " \n" + res.getString(R.string.wifi_alert_no_ip_port));
                    else {
                        String key = ET_passwordFinal.getText().toString().trim();
                        // Seconds to milliseconds, e.g. 2.5 becomes 2500. A blank field gives 0.
                        long refresh_time = (long) (PublicVoids.getDoubleFromEditText(ET_refresh_timeFinal, 0) * 1000);
                        // A blank timeout field saves as 10 s, i.e. 10000 ms. The connection tests
                        // below fall back to 5 s instead.
                        int timeOut = PublicVoids.getIntFromEditText(timeoutFinal, 10)* 1000;
                        int serverAtemptsPin = emulatorPinSelectorFinal.pin;
                        int serverConnectionPin = pinSelectorFinal.pin;
                        // Blank fields default to 1 for the connect value and 2 for the disconnect
                        // value.
                        double serverOnValue = PublicVoids.getDoubleFromEditText(ET_serverONValueFinal, 1);
                        double serverOffValue = PublicVoids.getDoubleFromEditText(ET_serverOFFValueFinal, 2);
                        // A fresh object is built rather than editing the loaded one, so only the
                        // fields set below are saved. ID and status are copied from the loaded
                        // server.
                        ClassServer virtuinoServer = new ClassServer();
                        virtuinoServer.ID = server.ID;
                        virtuinoServer.type = 0;
                        virtuinoServer.status = server.status;
                        virtuinoServer.ipAddress = sIP;
                        virtuinoServer.portNumber = port;
                        virtuinoServer.refreshTime = refresh_time;
                        virtuinoServer.name = ET_server_nameFinal.getText().toString();
                        virtuinoServer.connectionTimeOut = timeOut;
                        virtuinoServer.serverCheckDisconnectPin = serverAtemptsPin;
                        virtuinoServer.serverConnectionPin = serverConnectionPin;
                        virtuinoServer.serverConnectionValueConnect = serverOnValue;
                        virtuinoServer.serverConnectionValueDisconnect = serverOffValue;
                        if (CB_allowUserFinal.isChecked()) virtuinoServer.allowUserMakeChanges = 1;
                        else virtuinoServer.allowUserMakeChanges = 0;
                        // The extra block is rebuilt too. Any extra field that must survive an
                        // edit has to be copied here explicitly.
                        virtuinoServer.virtuinoServerExtra = new ClassVirtuinoServerExtra();
                        virtuinoServer.virtuinoServerExtra.key = key;
                        virtuinoServer.virtuinoServerExtra.alternativeIP = sIP2;
                        virtuinoServer.virtuinoServerExtra.alternativePort = port2;
                        String s1 = ET_cmdStartFinal.getText().toString();
                        // Empty command characters fall back to "&", "=" and "?". Unlike the
                        // connection test, these fields are saved without trimming.
                        if (s1.length() == 0) s1 = "&";
                        virtuinoServer.virtuinoServerExtra.char_command_separator = s1;
                        s1 = ET_cmdEqualFinal.getText().toString();
                        if (s1.length() == 0) s1 = "=";
                        virtuinoServer.virtuinoServerExtra.char_value_prefix = s1;
                        s1 = ET_cmdQuestionFinal.getText().toString();
                        if (s1.length() == 0) s1 = "?";
                        virtuinoServer.virtuinoServerExtra.char_command_question = s1;
                        virtuinoServer.virtuinoServerExtra.boardV5_ID = boardIdHolderFinal.value;
                        virtuinoServer.virtuinoServerExtra.serverType = protocolSelectorFinal.selectedID;
                        // A stored server is updated. The start-value list is written here only in
                        // edit mode, since user mode already saved each entry when it was changed.
                        if (webServerID > 0) {
                            controller.updateServer(virtuinoServer);
                            if (ActivityMain.editMode) controller.updateServer_M_memoryList(startValueListFinal);
                            // While connected (connectionState 1), the updated server is pushed
                            // into the running list so the new settings take effect without
                            // reconnecting.
                            if (ActivityMain.connectionState == 1)
                                ActivityServers.addServerToEnabledServersList(virtuinoServer);
                        } else {
                            // A new server is inserted together with its start-value list.
                            controller.insertServer(virtuinoServer, startValueListFinal);
                        }
                        // Reloaded after every save so ActivityMain sees the new connection pins.
                        // The dialog then closes and the server list is rebuilt.
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                        dialogForOk.dismiss();
                        set_items_to_list();
                    }
                }


            }
        });

        final EditText timeoutField = ET_timeout;
        final ClassSelectorTextWithComment protocolSelectorForConnect=protocolSelectorFinal;
        final EditText ET_cmdEqualConnect = ET_cmdEqualFinal;
        final EditText ET_cmdStartConnect= ET_cmdStartFinal;
        final EditText ET_cmdQuestionConnect= ET_cmdQuestionFinal;
        BT_wifiConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the status line before each test so an earlier result is not mistaken for
                // the new one.
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));
                TV_ConnectionStatus.setText("");
                String ipAddress = ET_ipForConnect.getText().toString().trim();
                int portNumber = PublicVoids.getIntFromEditText(ET_portForConnect, 0);
                // A blank timeout field gives a 5 s test timeout, i.e. 5000 ms.
                int timeout = PublicVoids.getIntFromEditText(timeoutField, 5) * 1000;

                boolean ipCorrect = false;
                if (PublicVoids.checkURL(ipAddress) || ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)) ipCorrect = true;
                // A blank port gives 0, which still passes the port check.
                final boolean isIpCorrect = (ipAddress != null & ipCorrect & portNumber >= 0);
                if (isIpCorrect) {
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ipAddress);
                    // Protocol 2 sends a JSON request over a socket with the key and status "0".
                    // The reply must be a JSON object with "status" and "message" string fields;
                    // if either is missing, the error branch runs.
                    if (protocolSelectorForConnect.selectedID == 2) {
                        String command = "{\"key\":\"" + ET_passwordFinal.getText().toString().trim() + "\",\"status\":\"0\"}";
                        // The socket callback is passed to runOnUiThread through
                        // ActivityMain.appContext before it touches any view. That context must be
                        // an Activity, or the cast fails.
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber, timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Failures are reported as text starting with "Error" and
                                        // shown as received.
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                JSONObject jsonObject = new JSONObject(text);
                                                String status = jsonObject.getString("status");
                                                String message = jsonObject.getString("message");
                                                // Status "2" and "-1" each get their own colour. Any
                                                // other status keeps the grey set at the start of
                                                // the test, and the message is still shown.
                                                if (status.equals("2"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                else if (status.equals("-1"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                TV_ConnectionStatus.setText(message);

                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else  if(protocolSelectorForConnect.selectedID==3){
                        // Protocol 3 sends the key followed by "!C00=1$" over a socket. With an
                        // empty key the command is just "!C00=1$".
                        String command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber,timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                String message=text;
                                                // Success needs "C=" after at least one leading
                                                // character. The text after it is shown as the
                                                // connected detail; otherwise the raw reply is shown
                                                // with the second colour.
                                                int idx = text.indexOf("C=");
                                                if (idx > 0) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                    message = res.getString(R.string.public_connected) + ": ";
                                                    message = message + text.substring(idx + 2);
                                                } else{
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                }
                                                TV_ConnectionStatus.setText(message);

                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else {
                        // Protocols 0 and 1 are tested over HTTP. An ID with neither value sends
                        // an empty command and expects an empty marker.
                        String command = "";
                        String acceptedResponse = "";
                        String char_equal = ET_cmdEqualConnect.getText().toString().trim();
                        if (char_equal.length() == 0) char_equal = "=";
                        if (protocolSelectorForConnect.selectedID== 1) {
                            // Protocol 1 sends the same command as protocol 3 but expects "C00"
                            // somewhere in the reply.
                            command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                            acceptedResponse = "C00";
                        } else if (protocolSelectorForConnect.selectedID == 0) {

                            String char_separetator = ET_cmdStartConnect.getText().toString().trim();
                            if (char_separetator.length() == 0) char_separetator = "&";
                            String  char_question = ET_cmdQuestionConnect.getText().toString().trim();
                            if (char_question.length() == 0) char_question = "?";
                            // Example with the default characters and key abc: "&KEY=abc&CNT=?".
                            // Each character field is trimmed, and an empty one falls back to its
                            // default.
                            command = char_separetator + "KEY" + char_equal + ET_passwordFinal.getText().toString().trim() + char_separetator + "CNT" + char_equal + char_question;
                            // The expected marker uses the separator field as typed, without the
                            // "&" fallback. With the default it is "&CNT"; with an empty field it
                            // is just "CNT".
                            acceptedResponse = ET_cmdStartConnect.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponseFinal = acceptedResponse;
                        final String char_equalFinal = char_equal;
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(ipAddress, portNumber + "", command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(String text) {
                                // This callback updates views directly, unlike the socket
                                // callbacks above.
                                if (text.contains(acceptedResponseFinal)) {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                    if (protocolSelectorForConnect.selectedID == 1) {
                                        // The detail is taken from after the first "=" up to the
                                        // first "$". For a reply "C00=1.2$" this gives "1.2";
                                        // without a "$" after the "=", no detail is shown.
                                        int p1 = text.indexOf("=") + 1;
                                        int p2 = text.indexOf("$");
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p2 > p1) cnt += ": firmware=" + text.substring(p1, p2);
                                        TV_ConnectionStatus.setText(cnt);

                                    } else if (protocolSelectorForConnect.selectedID == 0) {
                                        // Everything after the first equal character is shown. For
                                        // "&CNT=5" with "=" the detail is "5".
                                        int p1 = text.indexOf(char_equalFinal) + char_equalFinal.length();
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p1 < text.length() - 1) cnt += ":" + text.substring(p1);
                                        TV_ConnectionStatus.setText(cnt);
                                    } else {
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        TV_ConnectionStatus.setText(text);
                                    }
                                } else {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));
                                }
                            }

                        }).execute();

                    }
                }
            }
        });
        // Same tests as the primary connect button, but against the alternative address and port.
        // Timeout, protocol, key and command characters come from the shared fields.
        BT_connect_alternativeRef.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#cccccc"));
                TV_ConnectionStatus.setText("");
                String ipAddress = alternativeIpField.getText().toString().trim();
                // A blank alternative port gives 0.
                int portNumber =  PublicVoids.getIntFromEditText(ET_port2Final,0);
                int timeout = PublicVoids.getIntFromEditText(timeoutField, 5) * 1000;

                boolean ipCorrect = false;
                if (PublicVoids.checkURL(ipAddress) || ipAddress.matches(ActivityMain.IPADDRESS_PATTERN)) ipCorrect = true;
                final boolean isIpCorrect = (ipAddress != null & ipCorrect & portNumber >= 0);
                if (isIpCorrect) {
                    TV_ConnectionStatus.setText(res.getString(R.string.public_wait_for_response) + ipAddress);
                    if (protocolSelectorForConnect.selectedID == 2) {
                        String command = "{\"key\":\"" + ET_passwordFinal.getText().toString().trim() + "\",\"status\":\"0\"}";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber, timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                JSONObject jsonObject = new JSONObject(text);
                                                String status = jsonObject.getString("status");
                                                String message = jsonObject.getString("message");
                                                if (status.equals("2"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                else if (status.equals("-1"))
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                TV_ConnectionStatus.setText(message);

                                            } catch (JSONException e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else  if(protocolSelectorForConnect.selectedID==3){

                        String command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                        ClassServerVirtuino.socketCommand(ipAddress, portNumber,timeout, command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(final String text) {
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (text.startsWith("Error")) {
                                            TV_ConnectionStatus.setText(text);
                                            TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        } else {
                                            try {
                                                String message=text;
                                                int idx = text.indexOf("C=");
                                                if (idx > 0) {
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                                    message = res.getString(R.string.public_connected) + ": ";
                                                    message = message + text.substring(idx + 2);
                                                } else{
                                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FF8000"));
                                                }
                                                TV_ConnectionStatus.setText(message);

                                            } catch (Exception e) {
                                                TV_ConnectionStatus.setText(PublicVoids.getErrorMessage(e.getMessage()));
                                                TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                            }

                                        }
                                    }
                                });
                            }
                        });

                    }
                    else {

                        String command = "";
                        String acceptedResponse = "";
                        String char_equal = ET_cmdEqualConnect.getText().toString().trim();
                        if (char_equal.length() == 0) char_equal = "=";
                        if (protocolSelectorForConnect.selectedID== 1) {
                            command = ET_passwordFinal.getText().toString().trim() + "!C00=1$";
                            acceptedResponse = "C00";
                        } else if (protocolSelectorForConnect.selectedID == 0) {

                            String char_separetator = ET_cmdStartConnect.getText().toString().trim();
                            if (char_separetator.length() == 0) char_separetator = "&";
                            String  char_question = ET_cmdQuestionConnect.getText().toString().trim();
                            if (char_question.length() == 0) char_question = "?";
                            command = char_separetator + "KEY" + char_equal + ET_passwordFinal.getText().toString().trim() + char_separetator + "CNT" + char_equal + char_question;
                            acceptedResponse = ET_cmdStartConnect.getText().toString().trim() + "CNT";
                        }
                        final String acceptedResponseFinal = acceptedResponse;
                        final String char_equalFinal = char_equal;
                        new ClassServerVirtuino.HttpRequestAsyncTaskTestConnection(ipAddress, portNumber + "", command, new ClassServer.CallbackInterface() {
                            @Override
                            public void onFinishResponse(String text) {
                                if (text.contains(acceptedResponseFinal)) {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#01DF01"));
                                    if (protocolSelectorForConnect.selectedID == 1) {
                                        int p1 = text.indexOf("=") + 1;
                                        int p2 = text.indexOf("$");
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p2 > p1) cnt += ": firmware=" + text.substring(p1, p2);
                                        TV_ConnectionStatus.setText(cnt);

                                    } else if (protocolSelectorForConnect.selectedID == 0) {
                                        int p1 = text.indexOf(char_equalFinal) + char_equalFinal.length();
                                        String cnt = res.getString(R.string.public_connected);
                                        if (p1 < text.length() - 1) cnt += ":" + text.substring(p1);
                                        TV_ConnectionStatus.setText(cnt);
                                    } else {
                                        TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        TV_ConnectionStatus.setText(text);
                                    }
                                } else {
                                    TV_ConnectionStatus.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                    TV_ConnectionStatus.setText(res.getString(R.string.thingspeak_error_response));
                                }
                            }

                        }).execute();

                    }
                }
            }
        });


        final Dialog dialogRef=dialogForOk;
        final ClassServer serverForDelete=server;
        // Delete runs only after confirmation in a second dialog.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(ActivityServers.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_delete_server);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                final CheckBox CB_delete_components = (CheckBox) dialog_yes_no.findViewById(R.id.CB_delete_components);

                TV_body.setText(res.getString(R.string.servers_delete_server_intro) + serverForDelete.name);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The server row is removed first. It is then dropped from the running
                        // list, and components are cleared: deleteState 1 when the checkbox is
                        // ticked, otherwise 0. The meaning of each state is set by
                        // clearServerFromComponents.
                        controller.deleteServer(serverForDelete.ID);
                        int deleteState = 0;
                        if (CB_delete_components.isChecked()) {
                            deleteState = 1;
                        }
                        ActivityServers.clearServerFromEnabledserversList(serverForDelete.ID);
                        ActivityMain.clearServerFromComponents(serverForDelete.ID, deleteState);
                        dialog_yes_no.dismiss();
                        // Pin data is reloaded so the deleted server's pins no longer count. Both
                        // dialogs close and the list is rebuilt.
                        ActivityMain.serverConnectionPinsList = controller.getAllServersConnectionPinData();
                        dialogRef.dismiss();
                        set_items_to_list();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();


            }
        });
        dialog.show();
        final ScrollView tab1Scroll=SV_tab1;
        final RelativeLayout tab2Layout=RL_tab2;
        final ScrollView tab3Scroll=SV_tab3;
        final TextView tab1Title=TV_tab1;
        final TextView tab3Title=TV_tab3;
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Each tab shows its own panel and hides the other two, then sets active and inactive
        // backgrounds and text colours to match. Any new tab has to be added to all three
        // handlers.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.VISIBLE);
                tab2Layout.setVisibility(View.GONE);
                tab3Scroll.setVisibility(View.GONE);
                tab1Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2Final.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                tab3Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab1Title.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2Final.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        final TextView TV_tab2Click=TV_tab2;
        final TextView TV_tab3Click=TV_tab3;
        TV_tab2Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.VISIBLE);
                tab3Scroll.setVisibility(View.GONE);
                tab1Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2Click.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active2));
                tab3Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));

                tab1Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2Click.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab3Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Scroll.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Scroll.setVisibility(View.VISIBLE);

                tab1Title.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2Click.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3Click.setBackgroundDrawable( res.getDrawable(R.drawable.border_background_tab_active2));

                tab1Title.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2Click.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3Click.setTextColor(res.getColor(R.color.textcolor_tab_active));

            }
        });



        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the shared flag on close so another dialog may open. OK and delete close
                // the dialog without touching this flag.
                ActivityMain.isDialogShown = false;
                dialogRef.dismiss();
            }
        });

    }



}
