/*
 * Backs a list view of ClassCommandIfThen rules, reusing the analog command row layout. Each row
 * shows the pin text from the rule's server, what value is sent, the condition that triggers it,
 * the server name and a delete icon. getView looks up the server by item.serverID through
 * ClassDatabase on every bind. The condition is worded numerically when inputType is 0 and as a
 * text comparison otherwise. The delete icon confirms in a dialog, removes the rule from the
 * shared listData list and refreshes the adapter.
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

public class ListAdapterCommandsIfThen extends BaseAdapter {
    /**
     * The caller's list, held by reference, so confirmed deletions change it directly.
     */
    public ArrayList<ClassCommandIfThen> listData;

    private LayoutInflater layoutInflater;
    private Resources res;


    /**
     * Needed for the database lookup, for pin text and for the confirmation dialog.
     */
    Context context_;

    public ListAdapterCommandsIfThen(Context context, ArrayList<ClassCommandIfThen> lv) {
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
        // Ids are positions, so they are renumbered after any deletion; for example, index 3
        // becomes id 2 once an earlier row is removed.
        return position;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Binds a rule to a possibly recycled row; fields are overwritten on each call because the
     * view may still show another rule.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassCommandIfThen item;
        ViewHolder holder;
        item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The analog command row layout is reused, so the holder looks up the same view ids as
            // that adapter does.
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
        // s starts empty, so the compare view is blanked when no server is found.
        ClassDatabase db = new ClassDatabase(context_);
        String s = "";
        ClassServer selectedServer = db.getOneServer(item.serverID);
        if (selectedServer != null) {
            int boardID = 0;
            // the board id is only used by server type 0
            if (selectedServer.type == 0 && selectedServer.virtuinoServerExtra != null)
                boardID = selectedServer.virtuinoServerExtra.boardV5_ID;
            // boardID is 0 for any server that is not type 0 or has no extra data.
            s = selectedServer.getPinText(context_, item.pin, item.pinMode, item.unitID, item.registerFormat, item.functionID, boardID);

            holder.TV_commandPin.setText(s);
            // sendValueType 0 shows the numeric sendValue, 1 shows the literal sendValueText and 2
            // shows a fixed input-value label. Other values leave this view's text as it was,
            // since it is not cleared beforehand when a server is found.
            if(item.sendValueType==0)
            holder.TV_command_type.setText(res.getString(R.string.command_set_to) +" "+ ActivityMain.doubleToString(item.sendValue));
            else if(item.sendValueType==1)
                holder.TV_command_type.setText(res.getString(R.string.command_set_to) +" "+ item.sendValueText);
                else if(item.sendValueType==2)
                    holder.TV_command_type.setText(res.getString(R.string.send_input_value));
            // s is reset after holding the pin text and now gets the condition.
            s = "";

            // Numeric rules use compareState 0 to 5 for =, !=, >, <, >= and <= against
            // compareValue1. States 6 and 7 show the range from compareValue1 to compareValue2,
            // and state 8 means the value changed. For example, state 4 with compareValue1 3 gives
            // the equal label, " >= " and the formatted 3.
            if(item.inputType==0) {
                switch (item.compareState) {
                    case 0:
                        s = s +res.getString(R.string.command_equal) + " = " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 1:
                        s = s +res.getString(R.string.command_equal) + " != " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 2:
                        s = s +res.getString(R.string.command_equal) + " > " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 3:
                        s =s+ res.getString(R.string.command_equal) + " < " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 4:
                        s = s+res.getString(R.string.command_equal) + " >= " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 5:
                        s =s+ res.getString(R.string.command_equal) + " <= " + ActivityMain.doubleToString(item.compareValue1);
                        break;
                    case 6:
                        s = s +res.getString(R.string.command_in_range) + "  ( " + ActivityMain.doubleToString(item.compareValue1) + " , " + ActivityMain.doubleToString(item.compareValue2) + " )";
                        break;
                    case 7:
                        s = s +res.getString(R.string.command_out_of_range) + "  ( " + ActivityMain.doubleToString(item.compareValue1) + " , " + ActivityMain.doubleToString(item.compareValue2) + " )";
                        break;
                    case 8:
                        s = s +res.getString(R.string.command_changed);
                        break;

                }
            }
            else
            {
                // Text rules support only equality, inequality (compareText shown as-is) and
                // change. States 2 to 7 all show the email_error string instead of a comparison.
                // Any state outside 0 to 8 leaves the text empty.
                switch (item.compareState) {
                    case 0:
                        s = s +res.getString(R.string.command_equal) + " = " + item.compareText;
                        break;
                    case 1:
                        s = s +res.getString(R.string.command_equal) + " != " + item.compareText;
                        break;
                    case 2:
                        s = s +res.getString(R.string.email_error);
                         break;
                    case 3:
                        s = s +res.getString(R.string.email_error);
                        break;
                    case 4:
                        s = s +res.getString(R.string.email_error);
                         break;
                    case 5:
                        s = s +res.getString(R.string.email_error);
                         break;
                    case 6:
                        s =s+ res.getString(R.string.email_error);

                        break;
                    case 7:
                        s = s +res.getString(R.string.email_error);
                        break;
                    case 8:
                        s = s +res.getString(R.string.command_changed);
                        break;
                }
            }
        }
        // Set after the null check so the empty s also blanks this view when the server is
        // missing.
        holder.TV_compare.setText(s);
        if (selectedServer != null)
            holder.TV_serverName.setText(selectedServer.name);
        else {
            holder.TV_serverName.setText("Error: cannot find server");
            holder.TV_commandPin.setText("");
            holder.TV_command_type.setText("");
        }
        // Set on each bind; it deletes the item captured at the most recent bind of this view.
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
                        // Removes the captured rule by equality, not position, so it stays correct
                        // even if rows above were deleted after this bind.
                        listData.remove(item);
                        // Triggers a fresh getCount and getView pass so the list drops the removed
                        // row.
                        notifyDataSetChanged();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing here keeps the rule.
                        dialog_yes_no.dismiss();
                    }


                });
                dialog_yes_no.show();
            }
        });


        return convertView;
    }

    /**
     * Keeps the row's child views together so each bind can reach them directly.
     */
    class ViewHolder {
        TextView TV_commandPin;
        TextView TV_command_type;
        TextView TV_compare, TV_serverName;
        ImageView IV_delbutton;

    }
}
