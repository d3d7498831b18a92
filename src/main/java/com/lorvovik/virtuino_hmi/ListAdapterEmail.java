/*
 * Shows a log of sent emails, each as a row with the message, the send date and time, and a
 * success or failure status. It also lets the user delete an entry. deleteEmail opens a yes/no
 * dialog. On yes, it deletes the record from the database by ID, removes it from the list and
 * redraws the list. One ClassDatabase, created in the constructor, serves every deletion.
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

public class ListAdapterEmail extends BaseAdapter{
    ClassDatabase controller=null;
    private ArrayList<ClassEmailInfo> listData;

    private LayoutInflater layoutInflater;
    private Context mcontext;
    Resources res;

    /**
     * The list arrives as a raw ArrayList and is stored as ArrayList<ClassEmailInfo>. Elements of
     * any other type would only fail when getView reads them.
     */
    public ListAdapterEmail(Context context, ArrayList listData_) {
        this.listData = listData_;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        res= context.getResources();
    }


    class ViewHolder {
        TextView TV_message;
        TextView TV_date;
        TextView TV_status;
        ImageView IV_del;
        ImageView IV_email;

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_email, null);
            holder = new ViewHolder();

            holder.TV_message = (TextView) convertView.findViewById(R.id.TV_smsText);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_status = (TextView) convertView.findViewById(R.id.TV_status);
            holder.IV_del= (ImageView) convertView.findViewById(R.id.IV_del);
            holder.IV_email= (ImageView) convertView.findViewById(R.id.IV_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassEmailInfo email = listData.get(position);
        holder.TV_message.setText(email.message);
        // The date and time are formatted with the shared formatters on ActivityMain and joined
        // with a space.
        String time =  ActivityMain.TheDateFormat.format(email.date) + " " + ActivityMain.TheTimeFormat.format(email.date);
        holder.TV_date.setText(time);

        // Only status 1 counts as sent. Every other value, including 0, is shown in red as a
        // failure.
        if ((email.status==1)) {
            holder.TV_status.setText( res.getString(R.string.email_send_successfully));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.IV_email.setImageResource(R.drawable.icon_email_green);
        }else {
            holder.TV_status.setText(res.getString( R.string.email_send_failure));
            holder.TV_status.setTextColor( Color.RED);
            holder.IV_email.setImageResource(R.drawable.icon_email_red);
        }
        // The listener captures the position from this bind, and deleteEmail looks up the item at
        // that position when the button is clicked.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEmail(position);

            }
        });

        return convertView;
    }



    private void deleteEmail(final  int position)
    {
        // The item is fixed once the dialog opens, so a yes removes that object even if the
        // positions change while the dialog is showing.
        final  ClassEmailInfo emailInfo = listData.get(position);

        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        java.lang.CharSequence body;
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        body =  mcontext.getResources().getString(R.string.fragment_sms_delete_intro);
        TV_body.setText(body);
        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The database row is deleted first, then the in-memory entry is removed, so the
                // list and the stored log stay in step.
                controller.deleteEmailMessage(emailInfo.ID);
                listData.remove(emailInfo);
                notifyDataSetChanged();

                dialog_yes_no.dismiss();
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


}
