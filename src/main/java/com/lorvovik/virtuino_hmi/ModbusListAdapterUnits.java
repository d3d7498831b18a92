/*
 * Binds the list of ModbusClassUnit to two-line rows, the unit name as the main text and its
 * Modbus unit ID as the comment. getView creates or recycles a list_row_text_comment row and
 * writes both texts on every bind, so a reused row never shows another unit.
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
 * Lists the units of a Modbus server by name and unit ID. listData is the list passed in, not a
 * copy, so callers may edit it and then call notifyDataSetChanged.
 */
public class ModbusListAdapterUnits extends BaseAdapter {
    /**
     * Public so callers can reach the same list the adapter reads; getCount follows its size at
     * the time the list view asks.
     */
    public ArrayList<ModbusClassUnit> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ModbusListAdapterUnits(Context context, ArrayList<ModbusClassUnit> listData) {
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
        // The id is the row position, not the unit's index field.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ModbusClassUnit item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_text_comment, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.text);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_text.setText(item.name);
        // For example, unitID 5 shows as "ID=5"; index, isEnabled and the order settings are not
        // shown.
        holder.TV_comment.setText("ID=" + item.unitID);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        TextView TV_comment;
    }
}
