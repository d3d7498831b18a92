/*
 * Binds a caller-owned list of ClassValueTableItem to converted-value rows. Each bind writes
 * value1 into the text-value view and value2 into the number-value view, both formatted by
 * ActivityMain.doubleToString. It also sets an arrow image between them and hides the delete icon.
 * All four views are written on every bind, so recycled rows need no reset.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the rows of a value table: each input value (value1) with the output value (value2) it
 * turns into.
 */
public class ListAdapterValueTable extends BaseAdapter {
    private ArrayList<ClassValueTableItem> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterValueTable(Context context, ArrayList<ClassValueTableItem> listData) {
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
        // Returns the ClassValueTableItem itself, so a click handler can edit that entry in place.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassValueTableItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The row layout's ids name the first view as a text value and the second as a number
            // value, but both receive formatted numbers here.
            convertView = layoutInflater.inflate(R.layout.list_row_value_converted_item, null);
            holder.IV_converType = (ImageView) convertView.findViewById(R.id.IV_converType);
            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_textvalue);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_numberValue);
            holder.IV_del = (ImageView) convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_value1.setText(ActivityMain.doubleToString(item.value1));
        // The arrow is fixed and the same on every row.
        holder.IV_converType.setImageResource(R.drawable.arrow_right);
        holder.TV_value2.setText(ActivityMain.doubleToString(item.value2));
        // Rows are edited or deleted through the item dialog, so the row's delete icon is hidden.
        holder.IV_del.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the row's four views, found once when the row is inflated.
     */
    static class ViewHolder {
        ImageView IV_converType;
        ImageView IV_del;
        TextView TV_value1;
        TextView TV_value2;
    }
}
