/*
 * Shows JSON conversion entries as rows, each with a pin label, a server name, and the JSON paths
 * for the value and the date. A delete icon on each row opens a confirmation dialog. Every bind
 * reads the entry's server from ClassDatabase and asks that server to format the pin label.
 * Confirming the dialog removes the entry from the public listData, which is shared with the
 * caller, and refreshes the list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterJsonConverter extends BaseAdapter {
    /**
     * This list is held by reference and exposed publicly, so the caller reads the entries that
     * remain after deletions here.
     */
    public ArrayList<ClassMqttTopic_extraJsonVariables> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;

    public ListAdapterJsonConverter(Context aContext, ArrayList<ClassMqttTopic_extraJsonVariables> ListData) {
        listData = ListData;
        layoutInflater = LayoutInflater.from(aContext);
        res = aContext.getResources();
        context_ = aContext;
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
        // The id is simply the row index and moves when entries are removed.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassMqttTopic_extraJsonVariables item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent root, so layout_ attributes on the layout's
            // root element are not applied against the list.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_json_converter, null);
            holder.TV_pin = (TextView) convertView.findViewById(R.id.TV_Pin);
            holder.TV_server = (TextView) convertView.findViewById(R.id.TV_server);
            holder.TV_valuePath = (TextView) convertView.findViewById(R.id.TV_valuePath);
            holder.TV_datePath = (TextView) convertView.findViewById(R.id.TV_datePath);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new ClassDatabase is created on every bind, so each row shown triggers one server
        // lookup.
        ClassDatabase db = new ClassDatabase(context_);
        // The server is looked up per bind. If it is missing, TV_pin is cleared
        // and the server name shows an error.
        ClassServer selectedServer = db.getOneServer(item.serverID);
        if (selectedServer != null) {
            // server type 0 may carry a board id for the pin text
            int boardID = 0;
            // The board id stays 0 unless the server is type 0 and has extra settings. For
            // example, a type 0 server whose boardV5_ID is 2 passes 2 to getPinText.
            if (selectedServer.type == 0 && selectedServer.virtuinoServerExtra != null)
                boardID = selectedServer.virtuinoServerExtra.boardV5_ID;
           // The server builds the label from the entry's pin and pin mode. The other arguments
           // are fixed for this list.
           String s = selectedServer.getPinText(context_,item.pin,item.pinMode,-1,0,0,boardID);

            holder.TV_pin.setText(s);
            holder.TV_server.setText(selectedServer.name);
        } else {
            holder.TV_pin.setText("");
            holder.TV_server.setText("Error: cannot find server");
        }
        // Both paths are shown exactly as stored on the entry and are set on every bind, so
        // recycled rows do not keep old paths.
        holder.TV_valuePath.setText(item.jsonValuePath);
        holder.TV_datePath.setText(item.jsonDatePath);
        // A new listener replaces the old one on every bind, so a recycled row's icon deletes the
        // entry it currently shows.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(Html.fromHtml(context_.getResources().getString(R.string.ubidots_delete_label)));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // This removes the item captured at bind time. The caller holds the same
                        // list object and sees the removal.
                        listData.remove(item);
                        notifyDataSetChanged();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing NO only closes the dialog, and the entry stays.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        return convertView;
    }


    /**
     * Caches the row's four text views and its delete icon for reuse across binds.
     */
    class ViewHolder {
        TextView TV_pin;
        TextView TV_server;
        TextView   TV_valuePath;
        TextView    TV_datePath;
        ImageView IV_delbutton;

    }
}
