/*
 * Binds a caller-owned list of ClassIconTextListItem to rows of the list_row_main_menu layout. The
 * list view sizes the list through getCount, and getView fills each visible row from the entry at
 * its position. When the list view hands back a row view it has one to reuse, getView fills that
 * one, so every view in the row is set on each call. The list is held by reference, so later edits
 * to it show once the list view redraws.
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
 * Shows a menu of icon and text rows. getItem returns the ClassIconTextListItem, whose id tells the
 * chosen action.
 */
public class ListAdapterIconText extends BaseAdapter {
    private ArrayList<ClassIconTextListItem> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterIconText(Context context, ArrayList<ClassIconTextListItem> listData) {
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
        // The id is simply the position, so it changes when entries are added or removed before
        // it.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassIconTextListItem item = listData.get(position);
        // Only a fresh row is inflated and searched with findViewById; the holder kept as its tag
        // lets recycled rows skip both steps.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_main_menu, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_text.setText(item.text);
        holder.IV_icon.setImageResource(item.icon);
        // The row's second icon is not used in this list.
        holder.IV_icon2.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
        ImageView IV_icon2;
    }
}
