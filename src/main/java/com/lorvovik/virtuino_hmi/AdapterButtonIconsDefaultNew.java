/*
 * Feeds a list view where each row shows one button image set from ClassImages.buttons, chosen by
 * the integer stored at that position. Rows use the view holder pattern: the layout is inflated
 * once per new row, its image views are cached in the tag, and recycled rows only get new images.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class AdapterButtonIconsDefaultNew extends BaseAdapter {
    private ArrayList<Integer> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    public AdapterButtonIconsDefaultNew(Context aContext, ArrayList<Integer>  listData) {
        this.listData = listData;
        context=aContext;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return listData.size()  ;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The value is a row index into ClassImages.buttons and must point at a set with at least
        // entries 0 to 2.
        int value=listData.get(position);
        ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its views; otherwise reuse the
        // cached holder.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_four_icons, null);
            holder.IV_icon1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_icon3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.IV_icon4 = (ImageView) convertView.findViewById(R.id.image4);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Slots take entries 1, 2, 1, 0 of the set, so value 3 shows buttons[3][1], [3][2],
        // [3][1], [3][0].
        holder.IV_icon1.setImageResource(ClassImages.buttons[value][1]);
        holder.IV_icon2.setImageResource(ClassImages.buttons[value][2]);
        holder.IV_icon3.setImageResource(ClassImages.buttons[value][1]);
        holder.IV_icon4.setImageResource(ClassImages.buttons[value][0]);
        // Reset on every call so recycled rows also keep the delete icon hidden.
        holder.IV_delete.setVisibility(View.INVISIBLE);
        return convertView;
    }

    //the widgets of each holder
    static class ViewHolder {
        ImageView IV_icon1, IV_icon2,IV_icon3, IV_icon4,IV_delete;
    }
}
