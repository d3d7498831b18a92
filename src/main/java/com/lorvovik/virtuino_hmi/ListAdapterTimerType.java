/*
 * Binds a caller-owned list of timer type names to single-text rows of list_row_text. Rows are
 * created or recycled the usual way. Each bind sets the text from the entry at the position, or
 * clears it for a null entry, so the position a click reports matches the name shown.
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
 * Shows the timer types by name, one per row; the row position is the timer type.
 */
public class ListAdapterTimerType extends BaseAdapter {
    private ArrayList<String> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterTimerType(Context context, ArrayList<String> listData) {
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
        // Position doubles as id, so a caller can use either to get the timer type.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_text, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null name clears the text; without the else branch a reused row would keep the
        // previous name.
        if (item != null) holder.TV_text.setText(item);
        else holder.TV_text.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
    }
}
