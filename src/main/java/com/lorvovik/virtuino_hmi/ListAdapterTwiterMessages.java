/*
 * Lists stored sent-message records with their text, date, recipient and send status, colouring
 * the status green for success and red for failure. Each row's delete icon opens a
 * ClassSelectorYesNo confirmation. On OK the record is deleted from the database by ID through the
 * ClassDatabase built in the constructor, then removed from the shared list, and the list is
 * redrawn.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTwiterMessages extends BaseAdapter {
    Resources res;
    private LayoutInflater layoutInflater;
    private ArrayList<ClassTwitterInfo> listData;
    private Context mcontext;
    ClassDatabase controller=null;

    /**
     * Takes a raw ArrayList. Every element must be a ClassTwitterInfo, or the casts in getView and
     * deleteEmail throw.
     */
    public ListAdapterTwiterMessages(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller=new ClassDatabase(mcontext);
        res=context.getResources();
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_twitter_message, null);

            holder=new ViewHolder();
            holder.TV_message = (TextView) convertView.findViewById(R.id.TV_smsText);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_status = (TextView) convertView.findViewById(R.id.TV_status);
            holder.TV_user = (TextView) convertView.findViewById(R.id.TV_user);
            holder.TV_status2 = (TextView) convertView.findViewById(R.id.TV_status2);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            holder.IV_email=(ImageView)convertView.findViewById(R.id.IV_email);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();

        final ClassTwitterInfo email=(ClassTwitterInfo)listData.get(position);
        holder.TV_message.setText(email.message);
        // Date and time are formatted with the shared formatters held by ActivityMain and joined
        // with a space.
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(email.date)+" "+ActivityMain.TheTimeFormat.format(email.date));
        // An empty friendlyName falls back to twitterName; friendlyName must not be null, since
        // length() is called on it.
        if(email.friendlyName.length()==0) holder.TV_user.setText(email.twitterName);
        else holder.TV_user.setText(email.friendlyName);
        // Status 0 means success; any other value is treated as failure and shows statusText.
        // TV_status2 is cleared on success so a recycled row does not keep an old error.
        if(email.status==0)
        {
            holder.TV_status.setText(res.getString(R.string.email_send_successfully));
            holder.TV_status.setTextColor(Color.parseColor("#0B610B"));
            holder.IV_email.setImageResource(R.drawable.twitter_green);
            holder.TV_status2.setText("");
        }else  {
            holder.TV_status.setText(res.getString(R.string.email_send_failure));
            holder.TV_status.setTextColor(Color.RED);
            holder.IV_email.setImageResource(R.drawable.twitter_red);
            holder.TV_status2.setText(email.statusText);
        }
        // The listener captures this bind's position, and deleteEmail resolves the record at click
        // time.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEmail(position);
            }
        });
        return convertView;
    }
    /**
     * The record is fetched before the dialog opens and later removed by object, not index, so the
     * same record is removed even if positions shift while the dialog is open.
     */
    private void deleteEmail(final int position)
    {
        final ClassTwitterInfo email=(ClassTwitterInfo)listData.get(position);
        new ClassSelectorYesNo(mcontext,mcontext.getResources().getString(R.string.fragment_sms_delete_intro),new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int OK_or_CANCEL) {
                if(OK_or_CANCEL==ClassSelectorYesNo.ID_OK)
                {
                    // Database row first, then the in-memory entry, then a redraw; cancelling
                    // leaves both untouched.
                    controller.deleteEmailMessage(email.ID);
                    listData.remove(email);
                    ListAdapterTwiterMessages.this.notifyDataSetChanged();
                }
            }
        });
    }
    static class ViewHolder {
        TextView TV_message;
        TextView TV_date;
        TextView TV_status;
        TextView TV_status2;
        TextView TV_user;
        ImageView IV_del;
        ImageView IV_email;
    }
}
