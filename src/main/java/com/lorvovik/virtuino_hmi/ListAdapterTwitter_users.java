/*
 * Lists stored user entries with a name, a friendly name and two indicators shown only when their
 * receive or send flag is nonzero. The delete icon asks for confirmation through
 * ClassSelectorYesNo. On OK the user is deleted from the database by ID, removed from the list and
 * the list is redrawn. ActivityMain is then told to reload its users, but only when its static
 * appContext is an ActivityMain.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTwitter_users extends BaseAdapter {
    Resources res;
    private LayoutInflater layoutInflater;
    /**
     * Shared with the caller; deletions remove entries from this same list.
     */
    private ArrayList<ClassTwitterUser> listData;
    private Context mcontext;
    ClassDatabase controller=null;

    public ListAdapterTwitter_users(Context context, ArrayList<ClassTwitterUser> listData) {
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_twitter_user, null);

            holder=new ViewHolder();
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_usersEmail = (TextView) convertView.findViewById(R.id.TV_usersEmail);
            holder.TV_receive_info = (TextView) convertView.findViewById(R.id.TV_receive_info);
            holder.TV_send_info = (TextView) convertView.findViewById(R.id.TV_send_info);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();

        final ClassTwitterUser num=(ClassTwitterUser)listData.get(position);
        holder.TV_name.setText(num.twitterName);
        holder.TV_usersEmail.setText(num.friendlyName);
        // A flag of 0 hides its indicator and any other value shows it. Both states are set every
        // bind because rows are recycled.
        if(num.receive==0)holder.TV_receive_info.setVisibility(View.GONE);
        else holder.TV_receive_info.setVisibility(View.VISIBLE);
        if(num.send==0)holder.TV_send_info.setVisibility(View.GONE);
        else  holder.TV_send_info.setVisibility(View.VISIBLE);
        final int index=num.ID;
        // Each bind replaces the listener with one that captures the current position.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEmailUser(position);
            }
        });
        return convertView;
    }
    /**
     * The user object is read at click time and removed by reference after confirmation, so index
     * shifts during the dialog do not change which entry goes.
     */
    private void deleteEmailUser(final int position)
    {
        final ClassTwitterUser num=(ClassTwitterUser)listData.get(position);
        new ClassSelectorYesNo(mcontext,mcontext.getResources().getString(R.string.question_delete_user),new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int OK_or_CANCEL) {
                if(OK_or_CANCEL==ClassSelectorYesNo.ID_OK)
                {
                    // The database delete comes before the list removal and redraw, so both stay
                    // in step when the dialog is confirmed.
                    controller.deleteTwitterUser(num.ID);
                    listData.remove(num);
                    ListAdapterTwitter_users.this.notifyDataSetChanged();
                    // If appContext is null or some other context, the instanceof test fails and
                    // no reload happens.
                    if(ActivityMain.appContext instanceof ActivityMain)
                        ((ActivityMain)ActivityMain.appContext).reloadUsersTwitter();
                }
            }
        });
    }
    /**
     * Caches the name, friendly name, both indicators and the delete icon of one row.
     */
    static class ViewHolder {
        TextView TV_name;
        TextView TV_usersEmail;
        TextView TV_receive_info;
        TextView TV_send_info;
        ImageView IV_del;
    }
}
