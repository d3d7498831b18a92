/*
 * Turns the items of a multiple-charts widget into list rows, each showing a swatch filled with
 * the chart's line color and a title built from a localized label and the chart id. Resources are
 * fetched once in the constructor and reused for every title; rows are recycled through a
 * ViewHolder kept in the view tag.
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

/**
 * Lists the charts of a multiple-charts widget, each with its line color and number.
 */
public class ListAdapterCharts extends BaseAdapter {
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    Resources res;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterCharts(Context context, ArrayList<ClassComponentMultipleChartsItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        context_ = context;
        // Cached so getView need not ask the context for resources on each bind.
        res = context.getResources();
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
        // The position doubles as the row ID.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassComponentMultipleChartsItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout also carries a hide icon; only the color swatch and title are filled
            // here.
            convertView = layoutInflater.inflate(R.layout.list_row_chart_hide, null);
            holder.TV_chartColor = (TextView) convertView.findViewById(R.id.TV_chartColor);
            holder.TV_chartTitle = (TextView) convertView.findViewById(R.id.TV_chartTitle);
            holder.IV_hide = (ImageView) convertView.findViewById(R.id.IV_hide);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // lineColor is an ARGB int painted directly, e.g. 0xFFFF0000 gives a red bar.
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        // For id 3 the title is the public_chart string, a space and 3.
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart) + " " + item.id);
        // The row's hide icon is not used in this list.
        holder.IV_hide.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_chartColor;
        TextView TV_chartTitle;
        ImageView IV_hide;
    }
}
