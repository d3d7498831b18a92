/*
 * Backs a list view of ClassCommand entries that set analog values. Each row shows the pin text
 * from the entry's server, the action taken on the value, the condition that triggers it, the
 * server name and a delete icon. getView resolves the server through ClassDatabase by
 * item.serverID on every bind, then builds the action text from valueSetState and the condition
 * text from compareState. Deleting asks for confirmation in a dialog, then removes the entry from
 * the caller's list and refreshes the adapter.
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

public class ListAdapterCommandsAnalog extends BaseAdapter {
    /**
     * Same list object the constructor received, so removals made by the delete dialog also change
     * the caller's list.
     */
    public ArrayList<ClassCommand> listData;

    private LayoutInflater layoutInflater;
    private Resources res;


    /**
     * Used for the database lookup, for pin text and to create the confirmation dialog.
     */
    Context context_;

    public ListAdapterCommandsAnalog(Context context, ArrayList<ClassCommand> lv) {
        listData = lv;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        context_ = context;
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
        // Position doubles as the id, so an entry's id changes whenever an earlier entry is
        // deleted.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Binds one row. It always sets every field, because a recycled view would otherwise keep the
     * previous entry's text.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassCommand item;
        ViewHolder holder;
        item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The row layout is inflated only when nothing can be recycled; the holder goes into
            // the tag for later binds.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command_analog, null);
            holder.TV_commandPin = (TextView) convertView.findViewById(R.id.TV_commandPin);
            holder.TV_command_type = (TextView) convertView.findViewById(R.id.TV_command_type);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare_info);
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // s stays empty when the server is missing, so the compare view is blanked below as well.
        ClassDatabase db = new ClassDatabase(context_);
        String s = "";
        ClassServer selectedServer = db.getOneServer(item.serverID);
        // Cleared before the lookup so that a missing server, or an unmatched valueSetState, never
        // leaves stale text from a recycled row.
        holder.TV_commandPin.setText("");
        holder.TV_command_type.setText("");
        if (selectedServer != null) {
            int boardID = 0;
            // the board id is only used by server type 0
            if (selectedServer.type == 0 && selectedServer.virtuinoServerExtra != null)
                boardID = selectedServer.virtuinoServerExtra.boardV5_ID;
            s = selectedServer.getPinText(context_, item.pin, item.pinMode, item.unitID, item.registerFormat, item.functionID, boardID);

            holder.TV_commandPin.setText(s);
            // The action taken on the value: 0 sets it, 1 raises it and 2 lowers it by
            // commandValue, while 3 uses the current value and shows no number.
            switch (item.valueSetState) {
                case 0:
                    holder.TV_command_type.setText(res.getString(R.string.command_set_to) + " " + ActivityMain.doubleToString(item.commandValue));
                    break;
                case 1:
                    holder.TV_command_type.setText(res.getString(R.string.command_increase_by) + " " + ActivityMain.doubleToString(item.commandValue));
                    break;
                case 2:
                    holder.TV_command_type.setText(res.getString(R.string.command_decrease_by) + " " + ActivityMain.doubleToString(item.commandValue));
                    break;
                case 3:
                    holder.TV_command_type.setText(res.getString(R.string.command_set_current));
                    break;
            }

            // s is reused here: it held the pin text and now gets the condition text.
            s = "";
            // States 0 to 2 compare with compareValue1. States 3 and 4 show a range, for example
            // (5, 9) from compareValue1 5 and compareValue2 9. State 5 means the value changed,
            // and state 6 wraps compareValue1 in two phrase strings. Any other state leaves the
            // text empty.
            switch (item.compareState) {
                case 0:
                    s = s + res.getString(R.string.command_equal) + " = " + ActivityMain.doubleToString(item.compareValue1);
                    break;
                case 1:
                    s = s + res.getString(R.string.command_equal) + " > " + ActivityMain.doubleToString(item.compareValue1);
                    break;
                case 2:
                    s = s + res.getString(R.string.command_equal) + " < " + ActivityMain.doubleToString(item.compareValue1);
                    break;
                case 3:
                    s = s + res.getString(R.string.command_in_range) + "  ( " + ActivityMain.doubleToString(item.compareValue1) + " , " + ActivityMain.doubleToString(item.compareValue2) + " )";
                    break;
                case 4:
                    s = s + res.getString(R.string.command_out_of_range) + "  ( " + ActivityMain.doubleToString(item.compareValue1) + " , " + ActivityMain.doubleToString(item.compareValue2) + " )";
                    break;

                case 5:
                    s = s + res.getString(R.string.command_changed);
                    break;

                case 6:
                    s = s + res.getString(R.string.command_compare_info_period1)+" "+ActivityMain.doubleToString(item.compareValue1)+" "+res.getString(R.string.command_compare_info_period2);
                    break;
            }
        }
        // Set outside the null check so the compare view is blanked when the server is missing.
        holder.TV_compare.setText(s);
        if (selectedServer != null)
            holder.TV_serverName.setText(selectedServer.name);
        else
            holder.TV_serverName.setText("Error: cannot find server");
        // Rebound on every getView, so the dialog removes whichever item this view was last
        // bound to.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro)));
                TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Removes the captured entry by equality rather than by position, so
                        // earlier deletions do not shift which entry is removed.
                        listData.remove(item);
                        // Tells the ListView to rebuild its rows from the shortened list.
                        notifyDataSetChanged();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing without confirming leaves the list unchanged.
                        dialog_yes_no.dismiss();
                    }


                });
                dialog_yes_no.show();
            }
        });


        return convertView;
    }

    /**
     * Holds the row's child views so later binds can reach them without searching again.
     */
    class ViewHolder {
        TextView TV_commandPin;
        TextView TV_command_type;
        TextView TV_compare, TV_serverName;
        ImageView IV_delbutton;

    }
}
