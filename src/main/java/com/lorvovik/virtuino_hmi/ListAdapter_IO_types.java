/*
 * Shows a list of Class_lO_type entries, each row giving the type's sample icon and description. A
 * row's views are cached in a ViewHolder stored in the row's tag, so a recycled row is only
 * rebound, never re-inflated.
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

public class ListAdapter_IO_types extends BaseAdapter {

    /**
     * Raw ArrayList; each element is cast to Class_lO_type in getView, so any other element type
     * fails there with a ClassCastException.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    ClassDatabase controller = null;
    private Context mcontext;
    Resources res;

    public ListAdapter_IO_types(Context aContext, ArrayList listData) {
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
        ImageView IV_enabled;
        TextView TV_description;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent; the ListView attaches the returned row itself.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_digital_io_type, null);
            holder = new ViewHolder();
            //-------------------------------------------
            holder.IV_enabled = (ImageView) convertView.findViewById(R.id.IV_enabled);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            //-----------------------------------------------

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both the icon and the description are set on every bind, so a recycled row never keeps
        // another entry's content.
        Class_lO_type data = (Class_lO_type) listData.get(position);
        holder.IV_enabled.setImageResource(data.icon_sample);
        holder.TV_description.setText(data.description);
        return convertView;
    }


}
