/*
 * Supplies the rows of a list view for MQTT uploader items held in listData. getView inflates
 * list_row_layout_mqtt_field only when no recycled row is given, keeps its text views in a
 * ViewHolder stored as the row's tag, then fills the variable text and the server and pin lines.
 * Server lookups go through the ClassDatabase passed to the constructor, and setServer stores the
 * server fetched by id and asks the list to redraw. Setting userMode to true hides the server and
 * pin lines on every row.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterMqttField extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Resources res;
    /**
     * Public and held by reference, so getCount and getItem read the caller's list directly; a
     * caller that changes it must call notifyDataSetChanged.
     */
    public ArrayList<ClassComponentMqttUploaderItem> listData;
    Context context_;
    ClassDatabase controller;
    public ClassServerUbidots serverUbidots;
    public boolean userMode=false;

    public ListAdapterMqttField(Context aContext, ClassDatabase controller_, ArrayList<ClassComponentMqttUploaderItem> listData,int pinMode) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        context_=aContext;
        controller=controller_;
    }

    public void setServer(int serverID){
        // The cast throws ClassCastException if the server stored under this id is not a
        // ClassServerUbidots; a null result passes the cast unchanged.
        this.serverUbidots=(ClassServerUbidots) controller.getOneServer(serverID);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items before a row are removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassComponentMqttUploaderItem item=listData.get(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_mqtt_field, null);
            holder.TV_variable = (TextView) convertView.findViewById(R.id.TV_variable);
            holder.TV_pinInfo = (TextView) convertView.findViewById(R.id.TV_pinInfo);
            holder.TV_serverName=(TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_variable_pin=(TextView) convertView.findViewById(R.id.TV_variable_pin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassMqttTopic itemVariable =null;

        if(itemVariable!=null) {
            holder.TV_variable.setText(itemVariable.topic);
            holder.TV_variable_pin.setText(""+itemVariable.pin);
        } else {
            holder.TV_variable.setText("Error Variable");
        }

        boolean pinOK=false;
        // Both lines are hidden before every bind because a recycled row may still show them from
        // the item it displayed before.
        holder.TV_pinInfo.setVisibility(View.GONE);
        holder.TV_serverName.setVisibility(View.GONE);
        // Pin details appear only for a non-negative pinMode outside user mode; for example
        // pinMode -1, or any mode while userMode is true, keeps both lines hidden.
        if(item.pinMode>=0 & !userMode) pinOK=true;
        if(pinOK) {
            holder.TV_pinInfo.setVisibility(View.VISIBLE);
            holder.TV_serverName.setVisibility(View.VISIBLE);
            ClassServer server=null;
            if(controller!=null) {
                // The server is looked up by the item's own serverID, not by the one given to
                // setServer.
                server = controller.getOneServer(item.serverID);
            }
            if(server!=null) {
                holder.TV_serverName.setText(server.name);
                holder.TV_pinInfo.setText(ClassArduinoBoardSettings.getPinDescription(context_, item.pinMode, item.pin, server));
                holder.TV_pinInfo.setVisibility(View.VISIBLE);
                holder.TV_serverName.setVisibility(View.VISIBLE);
            } else {
                // When there is no controller or no server for the id, the server line shows the
                // error string instead of a name.
                holder.TV_serverName.setText( res.getString(R.string.public_server_error));
                holder.TV_serverName.setVisibility(View.VISIBLE);
            }
        } else {
            holder.TV_pinInfo.setVisibility(View.GONE);
            holder.TV_serverName.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so they are looked up once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        TextView TV_variable;
        TextView TV_variable_pin;
        TextView TV_pinInfo;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }

}
