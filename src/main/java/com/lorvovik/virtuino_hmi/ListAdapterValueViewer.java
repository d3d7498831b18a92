/*
 * Binds a caller-owned list of ClassStatUnit to rows showing a running number, a date and time,
 * and the value. The date part comes from ActivityMain.TheDateFormat and the time from this
 * adapter's own HH:mm:ss formatter; both are applied to item.date and joined with a space. The
 * public decimals field, read on each bind, picks between fixed-decimal formatting and
 * ActivityMain.doubleToString.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists recorded values with their number, date and time. decimals below 0 shows each value as
 * stored; 0 or more rounds it to that many decimals.
 */
public class ListAdapterValueViewer extends BaseAdapter {
    /**
     * Starts at -1, so rows use doubleToString until a caller sets a count; rows on screen change
     * only when bound again.
     */
    public int decimals = -1;
    private ArrayList<ClassStatUnit> listData;
    /**
     * HH gives 24-hour time, so a value shows as 14:05:09 rather than 02:05:09.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterValueViewer(Context context, ArrayList<ClassStatUnit> listData) {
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassStatUnit item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_value_viewer, null);
            holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The number is 1-based, as in the exported lists.
        holder.TV_index.setText("" + (position + 1));
        holder.TV_date.setText(ActivityMain.TheDateFormat.format(item.date) + " " + timeFormat.format(item.date));
        // The pattern is built from decimals: with 2 it is %.2f, so 3.14159 shows as 3.14;
        // Locale.ENGLISH keeps a dot as the decimal separator on any device locale.
        if (decimals >= 0) holder.TV_value.setText(String.format(Locale.ENGLISH, "%." + decimals + "f", item.value));
        else holder.TV_value.setText(ActivityMain.doubleToString(item.value));
        return convertView;
    }

    static class ViewHolder {
        TextView TV_index;
        TextView TV_date;
        TextView TV_value;
    }
}
