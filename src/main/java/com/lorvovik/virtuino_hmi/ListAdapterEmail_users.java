/*
 * Lists email recipients as rows showing name, address and a receive indicator, with a delete
 * button on each row. Deleting asks for confirmation first. It then removes the recipient from the
 * database and from the list, redraws the list, and asks the main activity to reload its
 * recipients when the app context is that activity. One ClassDatabase, created in the constructor,
 * serves every deletion.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterEmail_users extends BaseAdapter{
    ClassDatabase controller=null;
    private ArrayList<ClassEmailUser> listData;

    private LayoutInflater layoutInflater;
    private Context mcontext;
    Resources res;

    public ListAdapterEmail_users(Context context, ArrayList<ClassEmailUser> listData_) {
        this.listData = listData_;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        res= context.getResources();
    }

    /**
     * The holder is static because it keeps only view references and needs no link to the adapter.
     */
    static class ViewHolder {
        TextView TV_name;
        TextView TV_usersEmail;
        TextView TV_receive_info;
        TextView TV_send_info;
        ImageView IV_del;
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_email_user, null);
            holder = new ViewHolder();

            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_usersEmail = (TextView) convertView.findViewById(R.id.TV_usersEmail);
            holder.TV_receive_info = (TextView) convertView.findViewById(R.id.TV_receive_info);
            holder.TV_send_info = (TextView) convertView.findViewById(R.id.TV_send_info);
            holder.IV_del= (ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();


        final ClassEmailUser phoneNumber = listData.get(position);
        holder.TV_name.setText(phoneNumber.name);
        holder.TV_usersEmail.setText(phoneNumber.email);


        // Both branches set the visibility, because a recycled row may still carry the previous
        // recipient's setting. receive 0 hides the indicator, and any other value shows it.
        if (phoneNumber.receive==0) {
            holder.TV_receive_info.setVisibility((View.GONE));
        } else {
            holder.TV_receive_info.setVisibility(View.VISIBLE);
        }

        final int index = phoneNumber.ID;
        // Deletion goes by the position from this bind, which deleteEmailUser resolves to an entry
        // when the button is clicked.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteEmailUser(position);

            }

        });

        return convertView;
    }



    private void deleteEmailUser(final  int position)
    {
        // The entry is captured once the dialog opens, so yes deletes that recipient even if
        // positions shift in the meantime.
        final  ClassEmailUser num = listData.get(position);

        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        java.lang.CharSequence body;
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        body =  mcontext.getResources().getString(R.string.people_number_delete_intro);
        TV_body.setText(body);
        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The database row is deleted by ID, the entry is removed from the list, and the
                // list is redrawn before the dialog closes.
                controller.deleteEmailUser(num.ID);
                listData.remove(num);

                notifyDataSetChanged();

                dialog_yes_no.dismiss();

                // The reload happens only when the shared app context really is an ActivityMain.
                // In any other context it is skipped, and the activity's copy of the recipients is
                // not refreshed.
                if (ActivityMain.appContext instanceof  ActivityMain) {
                    ((ActivityMain) ActivityMain.appContext).reloadUsersEmail();
                }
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
