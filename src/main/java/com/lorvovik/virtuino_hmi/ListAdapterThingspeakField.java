/*
 * Builds one row per upload field entry, naming the target slot, the description and, outside
 * userMode, the pin and the server it reads from. The slot label format is chosen by the public
 * serverType field. The row is also shaped by userMode, which the caller sets after construction.
 * Entries with a negative pinMode are shown as disabled. For enabled entries the server is looked
 * up through the ClassDatabase passed in, which may be null, and the pin text comes from
 * ClassArduinoBoardSettings.getPinDescription using that server.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterThingspeakField extends BaseAdapter {
    private LayoutInflater layoutInflater;
    Context context_;
    ClassDatabase controller;
    /**
     * Public and shared with the caller. The adapter only reads it, so changes made elsewhere show
     * up after notifyDataSetChanged.
     */
    public ArrayList<ClassComponentThingspeakUploaderItem> listData;
    /**
     * When true, the pin and server lines are hidden for enabled entries, leaving only the slot
     * label and description.
     */
    public boolean userMode=false;
    /**
     * Selects the slot label format: 4, 9 and 3 have their own branches, and 0 or any other value
     * uses the last branch.
     */
    public int serverType=0;
    private Resources res;

    public ListAdapterThingspeakField(Context context,ClassDatabase controller_,ArrayList<ClassComponentThingspeakUploaderItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
        context_=context;
        controller=controller_;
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ClassComponentThingspeakUploaderItem item=listData.get(position);
        if(convertView==null) {
            holder=new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_thingspeak_field, null);
            holder.TV_field= (TextView) convertView.findViewById(R.id.TV_field);
            holder.TV_pinInfo= (TextView) convertView.findViewById(R.id.TV_pinInfo);
            holder.TV_description= (TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_serverName= (TextView) convertView.findViewById(R.id.TV_serverName);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // With serverType 4 only the first 8 positions get a field label, numbered fieldID+1, so
        // fieldID 0 shows as field 1. Later positions get an empty label and a hidden description.
        if(serverType==4) {
            //Field number
            if (position < 8)
            {
                holder.TV_field.setText(res.getString(R.string.upload_to)+" "+res.getString(R.string.public_select_pin_dialog_field_intro)+" "+(item.fieldID+1));
                holder.TV_description.setVisibility(View.VISIBLE);
            }else {
                holder.TV_field.setText("");
                holder.TV_description.setVisibility(View.GONE);
            }

        }else if(serverType==9)
            holder.TV_field.setText(res.getString(R.string.upload_to)+" "+res.getString(R.string.public_variable)+" V"+item.fieldID);
        else if(serverType==3)
        {
            // Type 3 labels the slot with an M prefix. The default branch uses V, so fieldID 5
            // shows as M5 here and V5 otherwise.
            holder.TV_field.setText(res.getString(R.string.upload_to)+" "+res.getString(R.string.public_memory_intro)+" M"+item.fieldID);
        }
        else  holder.TV_field.setText(res.getString(R.string.upload_to)+" "+res.getString(R.string.public_memory_intro)+" V"+item.fieldID);

        // A pinMode of 0 or more marks an enabled entry; a negative value takes the disabled
        // branch below.
        if(item.pinMode>=0)
        {
            holder.TV_description.setText(item.description);
            holder.TV_description.setTextColor(Color.parseColor("#2E2EFE"));
            if(!userMode)
            {
                holder.TV_pinInfo.setVisibility(View.VISIBLE);
                holder.TV_serverName.setVisibility(View.VISIBLE);

                ClassServer tserver=null;
                // If controller is null or has no server with that ID, tserver stays null and the
                // error string is shown in place of a name. The pin description is still built
                // with the null server.
                if(controller!=null)  tserver=controller.getOneServer(item.serverID);
                if(tserver!=null)  holder.TV_serverName.setText(tserver.name);
                else holder.TV_serverName.setText(res.getString(R.string.public_server_error));


                holder.TV_pinInfo.setText(ClassArduinoBoardSettings.getPinDescription(context_,item.pinMode,item.pin,tserver));
            }
            else {
                holder.TV_pinInfo.setVisibility(View.GONE);
                holder.TV_serverName.setVisibility(View.GONE);
            }
        }else {  //disabled
            // Disabled entries show a fixed red message and hide both the pin and server lines,
            // whatever userMode is.
            holder.TV_description.setText(res.getString(R.string.command_led_disabled_change));
            holder.TV_description.setTextColor(Color.parseColor("#FF0000"));
            holder.TV_pinInfo.setVisibility(View.GONE);
            holder.TV_serverName.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the row's child views between binds.
     */
    class ViewHolder
    {
        ImageView IV_delbutton;
        TextView TV_field;
        TextView TV_pinInfo;
        TextView TV_description;
        TextView TV_serverName;
    }
}
