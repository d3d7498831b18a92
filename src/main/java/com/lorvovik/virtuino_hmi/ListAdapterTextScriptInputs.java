/*
 * Lists a text script's inputs. Each row is labelled #value1, #value2 and so on by its position,
 * and shows the pin text and the name of the server the input reads. Server lookups run on every
 * bind through a ClassDatabase helper supplied by the caller. Only the last row offers deletion,
 * so inputs are removed from the end and the remaining labels stay in sequence.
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

public class ListAdapterTextScriptInputs extends BaseAdapter {

    public ArrayList<ClassInputTextScriptVariables> listData;

    private LayoutInflater layoutInflater;
    private Resources res;

    Context context_;

    ClassDatabase controller = null;

    /**
     * Uses the caller's database helper rather than opening its own.
     */
    public ListAdapterTextScriptInputs(Context context, ClassDatabase controller_, ArrayList<ClassInputTextScriptVariables> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.res = context.getResources();
        context_ = context;
        controller = controller_;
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
        final ClassInputTextScriptVariables item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_text_script, null);
            holder.TV_scriptInput = (TextView) convertView.findViewById(R.id.TV_scriptInput);
            holder.TV_inputPin = (TextView) convertView.findViewById(R.id.TV_inputPin);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label comes from the position, not from the item; for example, position 2 shows
        // "#value3".
        holder.TV_scriptInput.setText("#value" + (position + 1));
        String t="";
        // If the server is not found, the pin text stays "" and the name field shows an error.
        ClassServer selectedServer = controller.getOneServer(item.serverID);
        if (selectedServer!=null ){
            int boardID = 0;
            // Only a type 0 server with extra settings supplies a board ID; any other server
            // passes 0.
            if (selectedServer.type == 0 && selectedServer.virtuinoServerExtra!=null)
                boardID = selectedServer.virtuinoServerExtra.boardV5_ID;
            // The item's unit ID, register format and function ID are passed through so the pin
            // text can include them.
            t = selectedServer.getPinText(context_, item.pin, item.pinMode, item.unitID, item.registerFormat, item.functionID, boardID);
        }
        holder.TV_inputPin.setText(t);

        // only the last input can be removed
        if (position==listData.size()-1)
        holder.IV_delbutton.setVisibility(View.VISIBLE);
        else
        holder.IV_delbutton.setVisibility(View.INVISIBLE);


        if (selectedServer != null)     holder.TV_serverName.setText(selectedServer.name);
            else holder.TV_serverName.setText("Error: cannot find server");

        // Removes by the position captured at bind time. Only the last row shows this button, so
        // it is always the last entry; with 3 inputs, the row at position 2 removes index 2, and
        // the redraw then shows the button on the new last row.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listData.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView TV_scriptInput,TV_inputPin, TV_serverName;
        ImageView IV_delbutton;

    }

}
