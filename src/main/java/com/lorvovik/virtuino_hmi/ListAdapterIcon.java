/*
 * Binds the caller's list of drawable resource IDs, kept by reference, to image rows, recycling
 * row views through a ViewHolder stored as the view tag. Each bind sets both the scale type and
 * the image, so a recycled row carries nothing over from its previous item.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows drawable resources, one image per row. With fixXY 1 the image is stretched to the whole
 * row, otherwise it keeps its proportions.
 */
public class ListAdapterIcon extends BaseAdapter {
    /**
     * Only 1 selects FIT_XY; 0 or any other value gives FIT_CENTER.
     */
    public int fixXY = 0;
    private ArrayList<Integer> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterIcon(Context context, ArrayList<Integer> listData) {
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
        Integer item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Same row layout as the bitmap list; only the image source differs.
            convertView = layoutInflater.inflate(R.layout.list_row_image, null);
            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // fixXY is read on every bind, so it may be set after construction.
        if (fixXY == 1) holder.IV_image.setScaleType(ImageView.ScaleType.FIT_XY);
        else holder.IV_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Entries are unboxed to resource IDs, so the list must hold no null.
        holder.IV_image.setImageResource(item);
        return convertView;
    }

    static class ViewHolder {
        ImageView IV_image;
    }
}
