/*
 * Fills a palette list from the caller's color list, kept by reference, painting each row's
 * TextView background with one color. Rows are recycled through a ViewHolder stored as the view
 * tag, so a bind only sets the background.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a palette: each row is painted with one color of the list. getItem returns the color as
 * an Integer.
 */
public class ListAdapterColor extends BaseAdapter {
    private ArrayList<Integer> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterColor(Context context, ArrayList<Integer> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        context_ = context;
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
        // IDs equal positions, not colors, so duplicate colors still get distinct IDs.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // BaseAdapter returns true, so every color can be picked.
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Integer item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_color, null);
            holder.TV_color = (TextView) convertView.findViewById(R.id.TV_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is unboxed here, so entries must be non-null ARGB ints, e.g. 0xFF00FF00 for
        // opaque green.
        holder.TV_color.setBackgroundColor(item);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_color;
    }
}
