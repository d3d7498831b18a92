/*
 * Binds a caller-owned list of ClassDefaultLedsImages to rows of a three-image layout that also
 * carries a delete icon. getView creates or recycles a row, then passes each of the entry's three
 * bitmaps to showImage. showImage either shows the bitmap or removes the view from the layout.
 * Because rows are recycled, visibility is set both ways on every bind, not only when hiding.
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
 * Shows the built-in LED image sets, one row per set with its preview images. Images left null
 * are hidden; the row's delete icon is never shown, since built-in sets cannot be deleted.
 */
public class ListAdapterLedIconsDefaultNew extends BaseAdapter {
    private ArrayList<ClassDefaultLedsImages> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterLedIconsDefaultNew(Context context, ArrayList<ClassDefaultLedsImages> listData) {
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
        ClassDefaultLedsImages item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_three_icons_with_delete, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showImage(holder.IV_icon1, item.image1);
        showImage(holder.IV_icon2, item.image2);
        showImage(holder.IV_icon3, item.image3);
        // INVISIBLE, unlike GONE, keeps the delete icon's space in the row layout.
        holder.IV_delete.setVisibility(View.INVISIBLE);
        return convertView;
    }

    /**
     * A null bitmap hides the view, so a recycled row never shows an image of another set.
     */
    private static void showImage(ImageView imageView, Bitmap bmp) {
        if (bmp == null) {
            // GONE also frees the view's space; for example, a set whose image3 is null shows only
            // two images in the row.
            imageView.setVisibility(View.GONE);
        } else {
            // Set back to VISIBLE explicitly, since the recycled view may have been hidden for a
            // set with fewer images.
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bmp);
        }
    }

    static class ViewHolder {
        /**
         * One view per bitmap of the entry, plus the delete view.
         */
        ImageView IV_icon1, IV_icon2, IV_icon3, IV_delete;
    }
}
