/*
 * Turns a text view into a server picker. The constructor resolves the initial server ID through
 * the database to show its name and type, loads the server list for the given list type once, and
 * installs a click handler on the text view. Each click opens a new dialog listing those servers.
 * Tapping one updates selectedServer, its ID, its type and the text, and fires the callback only
 * when the ID changed. Because the list is fetched once here, servers added later appear only in a
 * selector built afterwards.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

// This class selects a server
public class ClassSelectorServer {

    public static interface CallbackInterface {
        public void onSelect(ClassServer server);
    }

    private ArrayList<ClassServer> serversList;
    /**
     * Selection state; if the initial ID matches no server, ID keeps the passed value, type stays
     * 0 and selectedServer stays null.
     */
    ClassServer selectedServer=null;
    int selectedServerID=0;
    int selectedServerType=0;
    public CallbackInterface callBack;
    private TextView TV_server;
    private Context context;
    private Resources res;
    private ClassDatabase controller;

    public ClassSelectorServer(final Context context_,  TextView TV_server_,int selectedServerID_ , final ClassDatabase controller_, final int serverListType, CallbackInterface callback_) {

        callBack=callback_;
        TV_server=TV_server_;
        context=context_;
        res = context_.getResources();

        controller=controller_;
        selectedServerID=selectedServerID_;

        // When the lookup returns null, the text view keeps whatever text it already had.
        selectedServer=controller_.getOneServer(selectedServerID_);
        if(selectedServer!=null) {
            TV_server.setText(selectedServer.name);
            selectedServerType=selectedServer.type;
        }
        // Loaded once and captured by the click handler, so every dialog opened from this selector
        // shows the same list.
        final ArrayList<ClassServer> serversList=controller.getAllServers(serverListType);


           TV_server.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   final Dialog dialogSelect = new Dialog(context);
                   dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                   TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                   ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                   TV_title.setText(res.getString(R.string.io_settings_server_intro));
                   // create servers Listview Adapter
                   ListAdapterServers_mini servers_adapter = new ListAdapterServers_mini(context, serversList);
                   LV_list.setAdapter(servers_adapter);
                   //onClick event for servers listview
                   LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       @Override
                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                           dialogSelect.dismiss();
                           // The old ID is kept so that picking the current server again does not
                           // fire the callback; e.g. with server 3 selected, tapping 3 only closes
                           // the dialog, while tapping 5 reports server 5.
                           int oldServerID=selectedServerID;
                           selectedServer = serversList.get(position);
                           selectedServerID=selectedServer.ID;
                           selectedServerType=selectedServer.type;
                           TV_server.setText(selectedServer.name);
                           // The single & evaluates both sides, which is harmless here because
                           // both are plain comparisons.
                           if((selectedServerID!=oldServerID) & (callBack!=null)) callBack.onSelect(selectedServer);
                       }
                   });

                   // Back closes the list without touching the selection or calling back.
                   ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                   IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                   IV_back.setOnClickListener(new View.OnClickListener() {

                       @Override
                       public void onClick(View v) {
                           dialogSelect.dismiss();
                       }
                   });
                   dialogSelect.show();
               }
           });

    }


}
