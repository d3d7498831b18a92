/*
 * Lists stored SMS records. Each row shows the text, phone number, date and time, and a status
 * that depends on whether the record is an SMS send or a phone call. A delete icon on each row
 * opens a yes/no dialog. On yes, the record is deleted from the ClassDatabase created in the
 * constructor and from the in-memory list, and the rows refresh. The list is held by reference, so
 * the caller's list shrinks too.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_SMS extends BaseAdapter {

    private ArrayList<ClassSMS> listData;
    private LayoutInflater layoutInflater;
    ClassDatabase controller = null;
    private Context mcontext;
    Resources res;

    /**
     * Takes a raw ArrayList and stores it unchecked as ArrayList<ClassSMS>, so an element of
     * another type fails only at the cast in getView or deleteSMS.
     */
    public ListAdapter_SMS(Context aContext, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext = aContext;
        controller = new ClassDatabase(mcontext);
        res = aContext.getResources();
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

    static class ViewHolder {
        ImageView IV_del, IV_SMS;
        TextView TV_smsText, TV_phoneNumber, TV_status, TV_status2, TV_date;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_sms, null);
            holder = new ViewHolder();
            //-------------------------------------------
            holder.TV_smsText = (TextView) convertView.findViewById(R.id.TV_smsText);
            holder.TV_phoneNumber = (TextView) convertView.findViewById(R.id.TV_phoneNumber);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_status = (TextView) convertView.findViewById(R.id.TV_status);
            holder.TV_status2 = (TextView) convertView.findViewById(R.id.TV_status2);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            holder.IV_SMS = (ImageView) convertView.findViewById(R.id.IV_SMS);
            //-----------------------------------------------

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassSMS data = (ClassSMS) listData.get(position);
        holder.TV_smsText.setText(data.smsText);
        holder.TV_phoneNumber.setText(data.phoneNumber);
        // Date and time come from the same timestamp, joined by a space, using the shared formats
        // on ActivityMain.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(data.date) + " " + ActivityMain.TheTimeFormat.format(data.date));
        //------------------------------------------------
        if (data.state == 1) {
            holder.IV_SMS.setImageResource(R.drawable.icon_sms_send);
            // Status 0 shows info as a green status line. Any other status shows the failed text
            // in red and moves info to the second line.
            if (data.status == 0) {
                holder.TV_status.setText(data.info);
                holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
                // Hidden explicitly because a recycled row may still have it visible from a failed
                // record.
                holder.TV_status2.setVisibility(View.GONE);
            } else {
                holder.TV_status.setText(res.getString(R.string.fragment_sms_failed));
                holder.TV_status.setTextColor(Color.RED);
                holder.TV_status2.setVisibility(View.VISIBLE);
                holder.TV_status2.setText(data.info);
            }
        } else {
            holder.IV_SMS.setImageResource(R.drawable.phone_call);
            holder.TV_status.setText(res.getString(R.string.make_phone_call));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.TV_status2.setVisibility(View.GONE);
        }
        //--------------------------------------------------------
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSMS(position);
            }
        });
        //--------------------------------------------------------
        return convertView;
    }

    //--------------------------------------------------------------
    private void deleteSMS(final int position) {
        // Captured when the dialog opens, so Yes deletes this record even if positions shift
        // before it is pressed.
        final ClassSMS sms = (ClassSMS) listData.get(position);
        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(mcontext.getResources().getString(R.string.fragment_sms_delete_intro));
        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted first, then the list entry holding the record
                // captured when the dialog opened.
                controller.deleteSMS_item(sms.ID);
                listData.remove(sms);
                notifyDataSetChanged();
                dialog_yes_no.dismiss();
            }
        });
        // No only closes the dialog; nothing is deleted.
        TV_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }


}
