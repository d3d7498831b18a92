/*
 * Feeds a list widget from the caller's bitmap list, kept by reference, so edits to that list
 * appear once the view is refreshed. Row views are recycled: a new row is inflated only when no
 * old view is offered, and its ImageView is cached in a ViewHolder stored as the view tag.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows bitmaps, one image per row; the row position is the index in the list passed in.
 */
public class ListAdapterBitmap extends BaseAdapter {
    private ArrayList<Bitmap> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterBitmap(Context context, ArrayList<Bitmap> listData) {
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
        // The row position serves as the ID, so IDs shift when items are added or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // BaseAdapter returns true here, so every row can be selected.
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Bitmap item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder is attached as the tag so later binds skip
            // findViewById.
            convertView = layoutInflater.inflate(R.layout.list_row_image, null);
            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null bitmap gives an empty row.
        holder.IV_image.setImageBitmap(item);
        return convertView;
    }

    static class ViewHolder {
        ImageView IV_image;
    }
}
