/*
 * Shows contact phone numbers from a caller-supplied ClassPeople list as rows with name, number
 * and icons, and shows or hides two labels based on each entry's receive flags. getView reuses row
 * views through ViewHolder tags and connects each delete icon to deleteNumber. deleteNumber asks
 * for confirmation, then removes the entry from the database, calls getAllPhoneNumbers on
 * ActivityMain when appContext is one, and drops the entry from the list. The adapter keeps the
 * list it was given rather than a copy, so removals also change the caller's list.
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

public class ListAdapter_people extends BaseAdapter {
    /**
     * Database helper created per adapter; only the delete confirmation uses it.
     */
    ClassDatabase controller=null;
    private ArrayList<ClassPeople> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;
    Resources res;

    public ListAdapter_people(Context aContext, ArrayList<ClassPeople> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext=aContext;
        controller=new ClassDatabase(mcontext);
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
        // The row id is just the list position, so it shifts for later rows after a deletion.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only when a new row is inflated; recycled rows carry their
        // ViewHolder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_phone_number, null);
            holder = new ViewHolder();

            holder.TV_name=(TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_phoneNumber=(TextView) convertView.findViewById(R.id.TV_phoneNumber);
            holder.TV_receive_info=(TextView) convertView.findViewById(R.id.TV_receive_info);
            holder.TV_receive_calls=(TextView) convertView.findViewById(R.id.TV_receive_calls);
            holder.TV_send_info=(TextView) convertView.findViewById(R.id.TV_send_info);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            holder.IV_phone=(ImageView)convertView.findViewById(R.id.IV_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassPeople phoneNumber = listData.get(position);
        holder.TV_name.setText(phoneNumber.name);
        holder.TV_phoneNumber.setText(phoneNumber.number);
        // A zero flag hides the label and any other value shows it; both branches set visibility
        // because a recycled row may still hold the state of the entry it showed before.
        if(phoneNumber.receive==0) holder.TV_receive_info.setVisibility(View.GONE);
        else holder.TV_receive_info.setVisibility(View.VISIBLE);
        if(phoneNumber.receiveCalls==0) holder.TV_receive_calls.setVisibility(View.GONE);
        else holder.TV_receive_calls.setVisibility(View.VISIBLE);
        holder.IV_phone.setImageResource(R.drawable.icon_phone);

        final int pID=((ClassPeople) listData.get(position)).ID;



        // A new listener is set on each bind, so the captured position matches the entry this
        // recycled row now shows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               deleteNumber(position);
            }
        });


        return convertView;
    }


    private void deleteNumber(final int position) {
        // The entry is captured when the dialog opens; it is later removed by object rather than
        // by index.
        final ClassPeople num = listData.get(position);
        final Dialog dialog_yes_no = new Dialog(mcontext);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

        TextView TV_body=(TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(mcontext.getResources().getString(R.string.people_number_delete_intro));
        TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database delete comes first, then the main activity reloads its numbers,
                // then this list is updated and redrawn.
                controller.deletePeople(num.ID);
                if (ActivityMain.appContext instanceof ActivityMain) {
                    ((ActivityMain) ActivityMain.appContext).getAllPhoneNumbers();
                }
                // Removing by object still drops the right entry if positions changed while the
                // dialog was open.
                listData.remove(num);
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

    static class ViewHolder {
        TextView TV_name;
        TextView TV_phoneNumber;
        TextView TV_receive_info;
        TextView TV_receive_calls;
        TextView TV_send_info;
        ImageView IV_del;
        ImageView IV_phone;
    }
}
