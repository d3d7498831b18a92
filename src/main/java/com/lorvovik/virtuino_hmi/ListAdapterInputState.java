/*
 * Lists input-pin conditions as rows such as "IN1 V3 >= 10" with the server name, and lets the
 * user delete a condition after confirming in a yes/no dialog. Each bind looks up the condition's
 * server in ClassDatabase and uses the server's type and the pin mode to build the pin label. The
 * compare type picks the operator text. Deletion changes the public listData in place, and
 * notifyDataSetChanged then renumbers the rows that remain.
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

public class ListAdapterInputState extends BaseAdapter {
    /**
     * This list is public and is the same object the caller passed in, so deletions made here show
     * up in the caller's list and can be read back from the adapter.
     */
    public ArrayList<ClassInputPinState> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;

    public ListAdapterInputState(Context aContext, ArrayList<ClassInputPinState> ListData) {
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
        // The id is the row index, so it changes when an earlier condition is removed.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassInputPinState item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_input_state, null);
            holder.TV_input_intro = (TextView) convertView.findViewById(R.id.TV_input_intro);
            holder.TV_inputPin = (TextView) convertView.findViewById(R.id.TV_inputPin);
            holder.TV_compare_state = (TextView) convertView.findViewById(R.id.TV_compare_state);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label comes from the row index, not from the item. For example, position 0 shows
        // "IN1".
        holder.TV_input_intro.setText("IN" + (position + 1));
        // The server is looked up by id on every bind. If it is missing, the pin text is
        // cleared, and the name shows an error.
        ClassDatabase db = new ClassDatabase(context_);
        ClassServer selectedServer = db.getOneServer(item.serverID);

        if (selectedServer != null) {

            // server type 4 uses numbered fields, pin mode 1001 is a virtual pin
            String s = "";
            // For example, pin 0 on a type 4 server shows "Field1", and pin 3 with pin mode 1001
            // shows "V3". Any other combination gives an empty label.
            if (selectedServer.type == 4) s = "Field" + (item.pin + 1);
            else if (item.pinMode == 1001) s = "V" + item.pin;

            holder.TV_inputPin.setText(s);
        } else {
            holder.TV_inputPin.setText("");
        }


        // Values 0 to 5 show one operator followed by compareValue1. Values 6 and 7 show both
        // bounds, so compareType 6 with values 10 and 20 reads " in range: 10 to 20". Any other
        // value leaves this view with the text from the row's previous bind.
        switch (item.compareType) {
            case 0:
                holder.TV_compare_state.setText(" = " + item.compareValue1);
                break;
            case 1:
                holder.TV_compare_state.setText(" != " + item.compareValue1);
                break;
            case 2:
                holder.TV_compare_state.setText(" >= " + item.compareValue1);
                break;
            case 3:
                holder.TV_compare_state.setText(" <= " + item.compareValue1);
                break;
            case 4:
                holder.TV_compare_state.setText(" > " + item.compareValue1);
                break;
            case 5:
                holder.TV_compare_state.setText(" < " + item.compareValue1);
                break;
            case 6:
                holder.TV_compare_state.setText(" in range: " + item.compareValue1 + " to " + item.compareValue2);
                break;
            case 7:
                holder.TV_compare_state.setText(" out of range: " + item.compareValue1 + " to " + item.compareValue2);
                break;
        }
        if (selectedServer != null)
            holder.TV_serverName.setText(selectedServer.name);
        else
            holder.TV_serverName.setText("Error: cannot find server");

        // The listener is replaced on every bind, so it always acts on the item this row was
        // last bound to.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click. requestWindowFeature must run before
                // setContentView, because Android rejects window features that are requested after
                // content is added.
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The string resource goes through Html.fromHtml, so any markup in it is rendered
                // rather than shown as literal tags.
                TV_body.setText(Html.fromHtml(context_.getResources().getString(R.string.dialog_input_pin_state_delete)));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Removal is by item. notifyDataSetChanged then rebinds the rows, so
                        // later items move up and get new "IN" numbers.
                        listData.remove(item);
                        notifyDataSetChanged();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing NO only closes the dialog, and the list stays the same.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        return convertView;
    }


    /**
     * Caches the row's four text views and its delete icon so a recycled row can be rebound
     * without looking up views again.
     */
    class ViewHolder {
        TextView TV_serverName;
        TextView TV_input_intro;
        TextView TV_inputPin;
        TextView TV_compare_state;
        ImageView IV_delbutton;

    }
}
