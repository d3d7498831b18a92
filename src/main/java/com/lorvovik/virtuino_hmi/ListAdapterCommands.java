/*
 * Backs a list view of ClassCommand entries. Each row shows the pin text built by the entry's
 * server, a sentence describing the compare condition, the server name and a delete icon. getView
 * looks up the server in ClassDatabase by item.serverID on every bind and fills a recycled row
 * through a ViewHolder kept in the view's tag. The delete icon opens a yes/no dialog; on yes the
 * item is removed from the same listData list the caller passed in and the adapter refreshes the
 * list.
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

public class ListAdapterCommands extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so deletions made here are seen by whoever else holds
     * that list.
     */
    public ArrayList<ClassCommand> listData;

    private LayoutInflater layoutInflater;
    private Resources res;


    /**
     * Kept for the per-bind database lookup, for getPinText and for building the delete dialog.
     */
    Context context_;

    public ListAdapterCommands(Context context, ArrayList<ClassCommand> lv) {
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
        // The id is just the index, so ids shift after a deletion: after removing index 0, the
        // entry that had id 2 is reported as id 1.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Each call rebinds the whole row from scratch, because a recycled view still holds the text
     * and listener of whatever entry it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassCommand item;
        ViewHolder holder;

        item = listData.get(position);
        // Inflates and caches the child views only for a brand-new row; a recycled row reuses the
        // holder stored in its tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_command, null);
            holder.TV_commandInfo = (TextView) convertView.findViewById(R.id.TV_commandInfo);
            holder.TV_compare = (TextView) convertView.findViewById(R.id.TV_compare);

            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The server is looked up fresh on every bind, so a renamed or deleted server shows up the
        // next time the row is drawn.
        ClassDatabase db = new ClassDatabase(context_);
        ClassServer selectedServer = db.getOneServer(item.serverID);
        if (selectedServer != null) {
            int boardID = 0;
            // the board id is only used by server type 0
            if (selectedServer.type == 0 && selectedServer.virtuinoServerExtra != null)
                boardID = selectedServer.virtuinoServerExtra.boardV5_ID;
            // boardID stays 0 unless the server is type 0 and has extra data.
            String s = selectedServer.getPinText(context_, item.pin, item.pinMode, item.unitID, item.registerFormat, item.functionID, boardID);
            holder.TV_commandInfo.setText(s);
            // The compare line always starts with this prefix, and the switches below append to
            // it.
            s = res.getString(R.string.command_compare_info);
            // Type 0 entries describe a state change using compareState 0 to 3; any other value
            // leaves only the prefix.
            if (item.type == 0) {
                switch (item.compareState) {
                    case 0:
                        s = s + " " + res.getString(R.string.command_led_on_change);
                        break;
                    case 1:
                        s = s + " " + res.getString(R.string.command_led_off_change);
                        break;
                    case 2:
                        s = s + " " + res.getString(R.string.command_led_hidden_change);
                        break;
                    case 3:
                        s = s + " " + res.getString(R.string.command_led_disabled_change);
                        break;

                }
            } else {
                // Other types compare numbers. For example, compareState 3 with compareValue1 10
                // and compareValue2 20 appends " > ", the formatted 10, " and  < " and the
                // formatted 20. States outside 0 to 4 leave only the prefix.
                switch (item.compareState) {
                    case 0:
                        s = s + " = " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 1:
                        s = s + " > " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 2:
                        s = s + " < " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 3:
                        s = s + " > " + ActivityMain.doubleToString(item.compareValue1) + " and  < " + ActivityMain.doubleToString(item.compareValue2);
                        break;
                    case 4:
                        s = s + " < " + ActivityMain.doubleToString(item.compareValue1) + " or  > " + ActivityMain.doubleToString(item.compareValue2);
                        break;
                }
            }
            holder.TV_compare.setText(s);
            holder.TV_serverName.setText(selectedServer.name);
        } else {
            holder.TV_commandInfo.setText("");
            holder.TV_compare.setText("");
            holder.TV_serverName.setText("Error: cannot find server");

        }
        // The listener is set again on every bind, so it deletes the item this row view was
        // most recently bound to.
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
                        // Removes by object, not by the captured position, so it still hits the
                        // right entry if earlier rows were deleted after this bind. If several
                        // entries are equal, the first equal one is removed.
                        listData.remove(item);
                        // Makes the list query getCount and getView again, so the row disappears
                        // and later rows move up.
                        notifyDataSetChanged();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }


                });
                dialog_yes_no.show();
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so binding does not search the view tree each time.
     */
    class ViewHolder {
        TextView TV_commandInfo;
        TextView TV_compare, TV_serverName;
        ImageView IV_delbutton;

    }
}
