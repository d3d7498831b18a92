/*
 * Binds ClassServer entries into compact rows that show the server name and a label chosen from
 * the server's type. Rows are recycled through a ViewHolder tag, and both text fields are set on
 * every bind, to blanks when the entry is null.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterServers_mini extends BaseAdapter {

    private ArrayList<ClassServer> listData;
    private LayoutInflater layoutInflater;
    Resources res;
    private Context mcontext;
    ClassDatabase controller = null;

    public ListAdapterServers_mini(Context context, ArrayList listData_) {
        this.listData = listData_;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller = new ClassDatabase(mcontext);
        this.res = context.getResources();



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
        // The id is the position, so it changes when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate only when nothing can be recycled; otherwise reuse the views cached in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_server_mini, null);
            holder = new ViewHolder();
            holder.TV_serverName = (TextView) convertView.findViewById(R.id.TV_serverName);
            holder.TV_boardName = (TextView) convertView.findViewById(R.id.TV_boardName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassServer item = listData.get(position);
        // A null entry clears both texts, so a recycled row does not keep the previous item's
        // text.
        if (item!=null){
            holder.TV_serverName.setText(item.name);
            // Types 3, 9 and 10 get their own labels; every other type, such as 0, 2, 4 or 11,
            // gets the public_iot string.
            if (item.type == 3)
                holder.TV_boardName.setText(res.getString(R.string.emulator_name));

            else if (item.type == 9)
                holder.TV_boardName.setText(res.getString(R.string.mqtt));

            else if (item.type == 10)
                holder.TV_boardName.setText(res.getString(R.string.modbus));

            else
                holder.TV_boardName.setText(res.getString(R.string.public_iot));
        }
        else {
            holder.TV_serverName.setText("");
            holder.TV_boardName.setText("");
        }



        return convertView;
    }
    static class ViewHolder {
        TextView TV_serverName;
        TextView TV_boardName;

    }


}
