/*
 * Shows a list of timer commands as rows with the server name, the target field or pin, the value
 * action and the timer condition. Each row also offers a delete button that asks for confirmation
 * first. For each bind, getView resolves the server through a new ClassDatabase and then builds
 * the captions from the command's fields. Deletion works only on the list the caller passed in,
 * and then redraws the list.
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

public class ListAdapterCommandsTime extends BaseAdapter{
    /**
     * The caller's list object is kept, so confirmed deletions change it in place.
     */
    public ArrayList<ClassCommand> listData;


    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;

    public ListAdapterCommandsTime(Context context, ArrayList<ClassCommand> listData_) {
        this.listData = listData_;
        layoutInflater = LayoutInflater.from(context);
        res= context.getResources();
        context_=context;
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
    public boolean isEnabled(int position)
    {
        return super.isEnabled(position);
    }

    /**
     * TV_compare is bound to the TV_compare_info view id of the analog row layout.
     */
    class ViewHolder {
        TextView TV_commandPin;
        TextView TV_command_type;

        TextView TV_compare;
        TextView TV_serverName;
        ImageView IV_delbutton;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassCommand item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // This uses the analog command row layout, not the one used by the security adapter.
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

        // values
        String TVSend="";
        ClassDatabase db= new ClassDatabase(context_);
        ClassServer theServer= db.getOneServer(item.serverID);
        // Both captions are cleared before the server check, so a recycled row shows blanks when
        // the server is missing or no case below matches.
        holder.TV_commandPin.setText("");
        holder.TV_command_type.setText("");
        if (theServer!=null) {

            // For a type 4 server, the pin is shown one-based together with the value: pin 0 with
            // commandValue 5 gives "Field1=" followed by the formatted 5. For other servers only
            // pinMode 1001 produces text, for example pin 7 gives "V7". Any other pinMode leaves
            // the text empty.
            if (theServer.type== 4) TVSend="Field"+(item.pin+1)+"="+ ActivityMain.doubleToString(item.commandValue);
            else {
                if (item.pinMode == 1001)
                    TVSend = "V" + item.pin;
            }
            holder.TV_commandPin.setText(TVSend);



            // 0 means set to, 1 means increase by, 2 means decrease by, and each of these appends
            // the formatted commandValue. 3 shows the set-current text with no value. Any other
            // value leaves the caption blank.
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


            // timeIndex 1 selects the second timer label. Every other value uses the first.
            String timeInfo=res.getString(R.string.timer_advanced_timer_time1);
            if (item.timeIndex==1)  timeInfo=res.getString(R.string.timer_advanced_timer_time2);

            // TVSend is reused for the compare caption, so the pin text is discarded here.
            TVSend="";
            // compareState 0 describes a timer that has just reset. 1 describes a timer at or past
            // compareValue1, for example the label then ">= 10" when compareValue1 is 10. Other
            // values leave the caption empty.
            switch (item.compareState) {
                case 0:
                    TVSend += res.getString(R.string.timer_advanced_timer_command_equal) + " " + timeInfo + " =0 (after reset)";
                    break;
                case 1:
                    TVSend += res.getString(R.string.timer_advanced_timer_command_equal) + " " + timeInfo + " >= " + ActivityMain.doubleToString(item.compareValue1);
                    break;

            }
        }
        // This runs even when no server was found, and in that case it writes the empty string.
        holder.TV_compare.setText(TVSend);

        if (theServer!=null) holder.TV_serverName.setText(theServer.name);
        else holder.TV_serverName.setText("Error: cannot find server");

        // A new listener is attached on every bind, so it always deletes the command this view is
        // currently showing.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                java.lang.CharSequence body;
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body = Html.fromHtml(context_.getResources().getString(R.string.command_delete_intro));
                TV_body.setText(body);
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // This removes only the in-memory entry from the caller's list. No
                        // database call is made here.
                        listData.remove(item);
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


}
