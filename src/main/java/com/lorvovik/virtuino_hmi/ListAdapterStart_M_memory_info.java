/*
 * Binds Class_M_memory_info entries into rows that show a memory's label, current value and
 * nickname, plus retentive and user-settings markers outside user mode. userMode is a public flag
 * that the caller sets before drawing, and it changes how labels and markers are shown. Rows are
 * recycled through a ViewHolder tag.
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

public class ListAdapterStart_M_memory_info extends BaseAdapter {

    public ArrayList<Class_M_memory_info> listData;
    public boolean userMode = false;

    private LayoutInflater layoutInflater;
    Resources res;

    public ListAdapterStart_M_memory_info(Context context, ArrayList<Class_M_memory_info> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Class_M_memory_info item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_start_value_info, null);
            holder.TV_label = (TextView) convertView.findViewById(R.id.TV_label);
            holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.TV_retentive = (TextView) convertView.findViewById(R.id.TV_retentive);
            holder.IV_user_settings = (ImageView) convertView.findViewById(R.id.IV_user_settings);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item binds nothing, so a recycled row keeps the texts from its last bind.
        if (item != null) {
            // The null nickname is replaced by "" on the item itself, so the length check below
            // works and the change stays on the object. For example, index 5 with an empty
            // nickname is labelled "M 5" in either mode.
            if (item.nicName == null) item.nicName = "";

            // in user mode a named memory shows only its name
            if (userMode && item.nicName.length() != 0)
                holder.TV_label.setText("");
            else
                holder.TV_label.setText("M " + item.memoryIndex);

            // Type 1 entries show their text; every other type shows the numeric value formatted
            // by ActivityMain.doubleToString.
            if (item.type == 1)
                holder.TV_value.setText(item.text);
            else
                holder.TV_value.setText(ActivityMain.doubleToString(item.value));


            holder.TV_name.setText(item.nicName);

            // In user mode neither marker is touched, so a recycled row keeps whatever visibility
            // its last non-user bind set.
            if (!userMode) {
                if (item.retentive == 1)
                    holder.TV_retentive.setVisibility(View.VISIBLE);
                else
                    holder.TV_retentive.setVisibility(View.INVISIBLE);


                // The retentive marker uses INVISIBLE and keeps its space, while GONE here also
                // frees the icon's space.
                if (item.allowUser == 1)
                    holder.IV_user_settings.setVisibility(View.VISIBLE);
                else
                    holder.IV_user_settings.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView TV_label, TV_value, TV_name, TV_retentive;
        ImageView IV_user_settings;


    }

}
