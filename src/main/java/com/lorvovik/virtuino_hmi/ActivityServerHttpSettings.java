/*
 * An Android screen that edits one HTTP server record kept by ActivityMain.controller, or creates
 * one when the ID from the intent matches no server. onCreate loads the server, fills the address
 * fields, and binds three lists: variables under key 1001, variables under key 1010, and the
 * server's requests. Tapping a list row opens a child activity. onActivityResult reloads the
 * matching list when that child returns. The OK button checks the addresses and writes the form
 * back through updateServer. The delete button removes the server and everything attached to it
 * after a yes/no prompt, and five tab labels switch which panel is visible.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Started with an int extra "ID". Every way out (save, delete, back icon, back key) finishes with
 * RESULT_OK, so the caller cannot use the result code to tell a save from a cancel.
 */
public class ActivityServerHttpSettings extends Activity {

    Resources res;
    /**
     * These lists back the two variable adapters. onActivityResult clears and refills them in
     * place, so each adapter keeps its original list object and only needs notifyDataSetChanged.
     */
    ArrayList<Ver6_Variable> vVariableList = null, mVariableList = null;
    /**
     * Unlike the variable lists, this list is replaced with a new object on each reload, so every
     * reload also builds and sets a new adapter.
     */
    ArrayList< RequestProperties > requestList=null;
    ListView LV_requests;
    ActivityVariable.ListAdapterVariables vListAdapterVariables;
    ActivityVariable.ListAdapterVariables mListAdapterVariables;
    /**
     * Taken from the intent, or replaced by the insert result when a new server is created. Every
     * loader and every child intent in this screen reads it.
     */
    int serverID;
    /**
     * Starts empty. Save writes a second copy of the server into a ClassDatabase opened with this
     * name only when the string is non-empty.
     */
    String serverSettingsFilename="";

    public static final int ACTIVITY_SERVER_HTTP_SETTINGS_REQUEST_CODE = 5000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_server_http_settings);

        res = getResources();
        // Defaults to 0 when the extra is missing. If getOneServer finds nothing for the ID, the
        // block below creates a fresh server.
        serverID = getIntent().getIntExtra("ID",0);
        Log.e("ilias" , "======= 1 onCreate serverID= "+serverID);

        ClassServer server_ = ActivityMain.controller.getOneServer(serverID);
        if (server_==null){
            Log.e("ilias" , "=======  onCreate server= null");
            // A new server gets default HTTP settings and is inserted at once, so the rest of the
            // screen, and the later updateServer on save, has a real row and ID to work with.
            server_ = new ClassServer();
            server_.httpServerSettings = new Ver6_ClassHttpServerBasicSettings();
            server_.type = 11;
            server_.name=res.getString(R.string.generic_http_server);
            serverID=(int)ActivityMain.controller.insertServer(server_,null);
            server_.ID = serverID;
            Log.e("ilias" , "=======  onCreate server ID after insert= "+serverID);
            // Tables are created only for a positive ID. If the insert returns 0 or less, the
            // screen still opens but has no variable tables to list.
            if (serverID>0) {
                // Each call creates a table of size 256. The keys 1001 and 1010 are the same keys
                // the two variable lists load below.
                ActivityMain.controller.createVariableTable(serverID, 1001,256);
                ActivityMain.controller.createVariableTable(serverID, 1010,256);
            }
        }
        else Log.e("ilias" , "=======  onCreate server not null");
        // server_ is reassigned above, so the anonymous listeners cannot capture it. This
        // effectively final copy is what they all share and modify.
        ClassServer server = server_;
        Log.e("ilias" , "======= 2 onCreate serverID= "+server.ID);



        EditText ET_server_name= findViewById(R.id.TV_deviceName);
        EditText ET_ip= findViewById(R.id.ET_ip);
        EditText ET_port= findViewById(R.id.ET_port);
        TextView TV_plus= findViewById(R.id.TV_plus);
        RelativeLayout RL_secondIP= findViewById(R.id.RL_secondIP);
        EditText ET_ip2= findViewById(R.id.ET_ip2);
        EditText ET_port2= findViewById(R.id.ET_port2);

        TextView TV_pin = findViewById(R.id.TV_pin);
        TextView TV_pin2 = findViewById(R.id.TV_pin2);
        EditText ET_serverONValue = findViewById(R.id.ET_serverONValue);
        EditText ET_serverOFFValue = findViewById(R.id.ET_serverOFFValue);



        ImageView IV_OK = findViewById(R.id.IV_OK);
        ImageView IV_del = findViewById(R.id.IV_del);
        ScrollView SV_tab1= findViewById(R.id.SV_tab1);
        ScrollView SV_tab5= findViewById(R.id.SV_tab5);
        RelativeLayout RL_tab2= findViewById(R.id.RL_tab2);
        RelativeLayout RL_tab3= findViewById(R.id.RL_tab3);
        RelativeLayout RL_tab4= findViewById(R.id.RL_tab4);


        TextView TV_tab1= findViewById(R.id.TV_tab1);
        TextView TV_tab2= findViewById(R.id.TV_tab2);
        TextView TV_tab3= findViewById(R.id.TV_tab3);
        TextView TV_tab4= findViewById(R.id.TV_tab4);
        TextView TV_tab5= findViewById(R.id.TV_tab5);

        // Outside edit mode, tabs 2 to 5 and delete are hidden. When allowUserMakeChanges is 0,
        // the name and address fields are also disabled and OK is hidden, which leaves no way to
        // save from this screen.
        if (ActivityMain.editMode) {IV_del.setVisibility(View.VISIBLE);}
        else {
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_tab4.setVisibility(View.GONE);
            TV_tab5.setVisibility(View.GONE);
            IV_del.setVisibility(View.GONE);
            if (server.httpServerSettings.allowUserMakeChanges==0){
                ET_server_name.setEnabled(false);
                ET_ip.setEnabled(false);
                ET_port.setEnabled(false);
                ET_ip2.setEnabled(false);
                ET_port2.setEnabled(false);
                IV_OK.setVisibility(View.INVISIBLE);

            }
        }
        ET_server_name.setText(server.httpServerSettings.nickName);
        ET_ip.setText(server.httpServerSettings.IP);
        // The int port is joined with "" to make a String. setText(int) would treat the number as
        // a resource ID instead.
        ET_port.setText(""+server.httpServerSettings.port);
        ET_ip2.setText(server.httpServerSettings.alternativeIP);
        ET_port2.setText(""+server.httpServerSettings.alternativePort);


        // The second address row starts visible only when a stored alternative IP exists.
        // Otherwise the plus label reveals it on tap. alternativeIP must be non-null here, or
        // length() throws.
        if (server.httpServerSettings.alternativeIP.length()>0) {
            RL_secondIP.setVisibility(View.VISIBLE);
            TV_plus.setVisibility(View.INVISIBLE);
        }
        else {
            TV_plus.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
                RL_secondIP.setVisibility(View.VISIBLE);
                TV_plus.setVisibility(View.INVISIBLE); }});
        }


        ListView LV_Vmemory = (ListView)findViewById(R.id.LV_Vmemory);
        // Loads the variables stored under key 1001 for this server. A tap opens ActivityVariable
        // with the variable and server IDs.
        vVariableList = ActivityMain.controller.getAllVariables(serverID, 1001,0);
        vListAdapterVariables = new ActivityVariable.ListAdapterVariables(this, vVariableList,false);
        LV_Vmemory.setAdapter(vListAdapterVariables);
        LV_Vmemory .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityVariable.class);
                Ver6_Variable variable_ = vVariableList.get(position);
                intent.putExtra("VARIABLE_ID", variable_.ID);
                intent.putExtra("SERVER_ID", serverID);
                startActivityForResult(intent, ActivityVariable.ACTIVITY_VARIABLE_REQUEST_CODE);
            }
        });

        ListView LV_Mmemory = (ListView)findViewById(R.id.LV_Mmemory);
        // The same pattern for key 1010, but rows open ActivityVariableM. Its result reloads this
        // list whatever the result code is.
        mVariableList = ActivityMain.controller.getAllVariables(serverID, 1010,0);
        mListAdapterVariables = new ActivityVariable.ListAdapterVariables(this, mVariableList,false);
        LV_Mmemory.setAdapter(mListAdapterVariables);
        LV_Mmemory .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ver6_Variable variable_ = mVariableList.get(position);
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityVariableM.class);
                intent.putExtra("VARIABLE_ID", variable_.ID);
                intent.putExtra("SERVER_ID", serverID);
                startActivityForResult(intent, ActivityVariableM.ACTIVITY_VARIABLE_PUBLIC_REQUEST_CODE);
            }
        });


        LV_requests = (ListView)findViewById(R.id.LV_requests);
        // Request rows open ActivityRequest with request code 777. onActivityResult reloads this
        // list only when that child returns result code 770.
        requestList = ActivityMain.controller.getAllRequests( serverID);
        ActivityRequest.ListAdapterRequests requestAdapter = new ActivityRequest.ListAdapterRequests(this, requestList);
        LV_requests.setAdapter(requestAdapter);
        LV_requests .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityRequest.class);
                RequestProperties requestProperties_ = requestList.get(position);
                intent.putExtra("REQUEST_ID", requestProperties_.ID);
                intent.putExtra("SERVER_ID", serverID);
                startActivityForResult(intent, 777);
            }
        });

        if (ActivityMain.editMode == false) {
            boolean hasUserIP=false;
            boolean hasUserPort=false;
            for (int i = 0; i < requestList.size(); i++) {
                RequestProperties requestProperties =  requestList.get(i);
                if (requestProperties.url.contains("[$IP")) hasUserIP=true;
                if (requestProperties.url.contains("[$PORT")) hasUserPort=true;
            }
            if (!hasUserIP) {
                ((RelativeLayout) findViewById(R.id.RL_ip)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.RL_ip2)).setVisibility(View.GONE);
            }
            if (!hasUserPort) {
                ((RelativeLayout) findViewById(R.id.RL_port)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.RL_port2)).setVisibility(View.GONE);
            }
            // On booleans, the single & gives the same result as &&, only without
            // short-circuiting.
            if (!hasUserIP & !hasUserPort) TV_plus.setVisibility(View.GONE);
        }


        ImageView IV_add =  findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Opens ActivityRequest with an empty "REQUEST" extra and the same code 777, so a newly
        // added request reaches the list through the same 770 reload path.
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityServerHttpSettings.this, ActivityRequest.class);
                intent.putExtra("REQUEST","");
                intent.putExtra("SERVER_ID", serverID);
                startActivityForResult(intent, 777);
            }
        });

        // Both selectors start from the stored pins, use key 1010, and show their choice in TV_pin
        // and TV_pin2. Save reads their pin fields, so anything picked after onCreate is kept.
        ClassSelectorEmulatorPin lastSuccessfulTimeSelector = new ClassSelectorEmulatorPin(this, server.httpServerSettings.lastSuccesfullConnectionPin,TV_pin , 1010,  null);
        lastSuccessfulTimeSelector.clearState=true;
        ClassSelectorEmulatorPin connectionControlPinSelector = new ClassSelectorEmulatorPin(this, server.serverConnectionPin,TV_pin2 , 1010,  null);
        connectionControlPinSelector.clearState=true;
        // Connect and disconnect values are shown through ActivityMain.doubleToString. Save reads
        // them back with fallbacks of 1 and 2.
        ET_serverONValue.setText(ActivityMain.doubleToString(server.serverConnectionValueConnect));
        ET_serverOFFValue.setText(ActivityMain.doubleToString(server.serverConnectionValueDisconnect));

        CheckBox CB_allowUser = (CheckBox) findViewById(R.id.CB_allowUser);
        // The checkbox mirrors the 0/1 flag. Save writes 1 when checked and 0 when not.
        if (server.httpServerSettings.allowUserMakeChanges == 0){CB_allowUser.setChecked(false);}
        else {CB_allowUser.setChecked(true); }

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean connectDataCorrect=false;

                String sIP = ET_ip.getText().toString().trim();
                // getIntFromEditText is given 0 as its fallback for the port.
                int port = PublicVoids.getIntFromEditText(ET_port,0);
                if (sIP.length()>0) {
                    if (sIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP)) {connectDataCorrect = true;}
                }
                else {connectDataCorrect = true;}
                if (connectDataCorrect==false) {
                    PublicVoids.showInfoDialog(ActivityServerHttpSettings.this,res.getString(R.string.wifi_alert_no_ip_port ));
                    return; }

                String sIP2 = ET_ip2.getText().toString().trim();
                int port2 = PublicVoids.getIntFromEditText(ET_port2,0);
                // The flag is reset to true before the second check, so an empty alternative
                // address passes. Its error message is prefixed with the alternative_ip string to
                // show which field failed.
                connectDataCorrect=true;
                if (sIP2.length()>0) {
                    if (sIP2.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(sIP2)) {connectDataCorrect = true;}
                    else connectDataCorrect = false;
                }
                if (connectDataCorrect==false) {
                    PublicVoids.showInfoDialog(ActivityServerHttpSettings.this,res.getString(R.string.alternative_ip ) +" \n" +res.getString(R.string.wifi_alert_no_ip_port ));
                    return; }


                // The nickname goes to both server.name and the settings nickName. The primary
                // address goes to both server.ipAddress and the settings IP.
                String nickName = ET_server_name.getText().toString();
                server.name=nickName;
                server.ipAddress=sIP;
                server.httpServerSettings.nickName=nickName;
                server.httpServerSettings.IP=sIP;
                server.httpServerSettings.port=port;
                server.httpServerSettings.alternativeIP=sIP2;
                server.httpServerSettings.alternativePort=port2;
                server.httpServerSettings.enableDisableStatus=server.httpServerSettings.enableDisableStatus;
                server.httpServerSettings.serverStatusPin=server.httpServerSettings.serverStatusPin;
                // Pins are read from the selectors at save time, not at startup, so choices made
                // in the selector dialogs are saved.
                server.httpServerSettings.lastSuccesfullConnectionPin=lastSuccessfulTimeSelector.pin;
                if (CB_allowUser.isChecked() ) server.httpServerSettings.allowUserMakeChanges = 1;
                else server.httpServerSettings.allowUserMakeChanges = 0;
                server.serverConnectionPin=connectionControlPinSelector.pin;
                server.serverConnectionValueConnect=PublicVoids.getDoubleFromEditText(ET_serverONValue,1);
                server.serverConnectionValueDisconnect=PublicVoids.getDoubleFromEditText(ET_serverOFFValue,2);

                Log.e("ilias" , "======================== before save server ID="+server.ID);
                // This also works for a newly created server, because onCreate already inserted it
                // and set its ID.
                ActivityMain.controller.updateServer(server);



                if (serverSettingsFilename.length()>0) {
                    // When a settings filename is set, the same server object is also inserted
                    // into that separate database.
                    ClassDatabase sensorSettingsController = new ClassDatabase(ActivityMain.appContext, serverSettingsFilename, true);
                    sensorSettingsController.insertServer(server, null);
                }

                // The result intent carries no extras. The caller only gets RESULT_OK.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The prompt shows the server name. Any choice other than ID_OK just closes the
                // dialog and leaves the data unchanged.
                new ClassSelectorYesNo(ActivityServerHttpSettings.this , res.getString(R.string.servers_delete_server_intro) +"\n"+server.name,new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id== ClassSelectorYesNo.ID_OK) {
                            // This removes the server row, then its requests and variables, then
                            // its entries in the enabled-servers list and the components. The
                            // connection pin list is rebuilt from the database only after the
                            // delete, so it no longer includes this server.
                            ActivityMain.controller.deleteServer(server.ID);
                            ActivityMain.controller.deleteAllServerRequests(server.ID);
                            ActivityMain.controller.deleteAllServerVariables(server.ID);
                            ActivityServers.clearServerFromEnabledserversList(server.ID);
                            ActivityMain.clearServerFromComponents(server.ID,0);
                            ActivityMain.serverConnectionPinsList = ActivityMain.controller.getAllServersConnectionPinData();

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });


            }
        });




        //  TABS
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Each of the five tabs uses the shared text touch listener.
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab5.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Each tab listener shows its own panel and hides the other four, then marks only itself
        // with the active background and text color. Tabs 1 and 5 are ScrollViews and tabs 2 to 4
        // are RelativeLayouts. Adding a tab means changing all five listeners.
        TV_tab1.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
            SV_tab1.setVisibility(View.VISIBLE);
            RL_tab2.setVisibility(View.GONE);
            RL_tab3.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.GONE);
            SV_tab5.setVisibility(View.GONE);
            TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab5.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab5.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
        }});
        TV_tab2.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
            SV_tab1.setVisibility(View.GONE);
            RL_tab2.setVisibility(View.VISIBLE);
            RL_tab3.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.GONE);
            SV_tab5.setVisibility(View.GONE);
            TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab5.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab5.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
        }});
        TV_tab3.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
            SV_tab1.setVisibility(View.GONE);
            RL_tab2.setVisibility(View.GONE);
            RL_tab3.setVisibility(View.VISIBLE);
            RL_tab4.setVisibility(View.GONE);
            SV_tab5.setVisibility(View.GONE);
            TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab5.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab5.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

        }});
        TV_tab4.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
            SV_tab1.setVisibility(View.GONE);
            RL_tab2.setVisibility(View.GONE);
            RL_tab3.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.VISIBLE);
            SV_tab5.setVisibility(View.GONE);
            TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab5.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
            TV_tab5.setTextColor(res.getColor(R.color.textcolor_tab_inactive));


            // Showing tab 4 reloads the requests from the database and sets a fresh adapter, which
            // picks up changes made in any child screen.
            requestList = ActivityMain.controller.getAllRequests( serverID);
            ActivityRequest.ListAdapterRequests requestAdapter = new ActivityRequest.ListAdapterRequests(ActivityServerHttpSettings.this, requestList);
            LV_requests.setAdapter(requestAdapter);



        }});
        TV_tab5.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
            SV_tab1.setVisibility(View.GONE);
            RL_tab2.setVisibility(View.GONE);
            RL_tab3.setVisibility(View.GONE);
            RL_tab4.setVisibility(View.GONE);
            SV_tab5.setVisibility(View.VISIBLE);
            TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            TV_tab5.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
            TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            TV_tab5.setTextColor(res.getColor(R.color.textcolor_tab_active));
        }});




        // The back icon does the same as the back key. It returns RESULT_OK without saving
        // anything typed in the form.
        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * super is not called. The screen finishes itself with RESULT_OK, and the toast still appears
     * because finish() only schedules the close.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        PublicVoids.showToast(this,"ok");
    }

    /**
     * Dispatch depends on the request code. The 1001 list reloads only on RESULT_OK, the 1010 list
     * on any result, and the requests only for code 777 with result code 770.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("errorTag","======================onActivityResult   requestCode="+requestCode);
        Log.e("errorTag","======================onActivityResult   resultCode="+resultCode);
        if ( requestCode == ActivityVariable.ACTIVITY_VARIABLE_REQUEST_CODE ) {
            if (resultCode == RESULT_OK) {
                // The fresh rows are copied into the existing list so that vListAdapterVariables
                // sees them after notifyDataSetChanged.
                ArrayList<Ver6_Variable> vList = ActivityMain.controller.getAllVariables(serverID, 1001,0);
                vVariableList.clear();
                vVariableList.addAll(vList);
                vListAdapterVariables.notifyDataSetChanged();
            }
        }
        else if ( requestCode == ActivityVariableM.ACTIVITY_VARIABLE_PUBLIC_REQUEST_CODE)    {
                // There is no resultCode check here, so backing out of ActivityVariableM also
                // reloads the list.
                ArrayList<Ver6_Variable> mList = ActivityMain.controller.getAllVariables(serverID, 1010,0);
                mVariableList.clear();
                mVariableList.addAll(mList);
                    mListAdapterVariables.notifyDataSetChanged();
        }
        else {
            Log.e("errorTag","2======================onActivityResult   requestCode="+requestCode);
            Log.e("errorTag","2======================onActivityResult   resultCode="+resultCode);
            if (requestCode==777 && resultCode==770){
                // requestList is replaced with a new object, so the old adapter would still point
                // at the stale list. A new adapter is set instead.
                requestList = ActivityMain.controller.getAllRequests(serverID);
                Log.e("errorTag","2======================onActivityResult    requestList.size="+requestList.size());
                ActivityRequest.ListAdapterRequests requestAdapter = new ActivityRequest.ListAdapterRequests(this, requestList);
                LV_requests.setAdapter(requestAdapter);

            }
        }
    }


}
