/*
 * Feeds a ListView with one row per ClassComponentTextVirtualItem, showing its comparison
 * condition, its text in the stored colour and style, and a size and alignment summary. getView
 * reuses a recycled row through the ViewHolder kept in the view tag, then rebuilds every field
 * from the item at that position. The delete icon removes the entry straight from the list given
 * to the constructor and calls notifyDataSetChanged, so the caller's list is changed in place and
 * the ListView redraws from it.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTextVirtualItem extends BaseAdapter {
    /**
     * Resources used to fetch the localized prefix and range words for the condition text.
     */
    Resources res;
    private LayoutInflater layoutInflater;
    /**
     * Same list object the caller passed in, not a copy, so deletions here are visible to the
     * caller.
     */
    private ArrayList<ClassComponentTextVirtualItem> listData;

    public ListAdapterTextVirtualItem(Context context, ArrayList<ClassComponentTextVirtualItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ClassComponentTextVirtualItem item=listData.get(position);
        // Views are inflated and looked up only when no recycled row is offered; otherwise the
        // holder saved in the tag avoids repeated findViewById calls.
        if(convertView==null ){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_virtual_text_item, null);
            holder.TV_value_intro = (TextView) convertView.findViewById(R.id.TV_value_intro);
            holder.TV_text = (TextView) convertView.findViewById(R.id.TV_text);
            holder.TV_info = (TextView) convertView.findViewById(R.id.TV_info);
            holder.IV_del=(ImageView)convertView.findViewById(R.id.IV_del);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();


        // compareState picks the operator: 0 to 5 append one operator and value1, and 6 and 7
        // append a range from value1 to value2; any other value leaves only the prefix. Example:
        // compareState 2 and value1 5 give the prefix followed by " >= " and doubleToString(5).
        String  listText=res.getString(R.string.text_virtual_list);
        switch (item.compareState)
        {
            case 0:
                listText+=" = "+ActivityMain.doubleToString(item.value1);
                break;
            case 1:
                listText+=" != "+ActivityMain.doubleToString(item.value1);
                break;
            case 2:
                listText+=" >= "+ActivityMain.doubleToString(item.value1);
                break;
            case 3:
                listText+=" <= "+ActivityMain.doubleToString(item.value1);
                break;
            case 4:
                listText+=" > "+ActivityMain.doubleToString(item.value1);
                break;
            case 5:
                listText+=" < "+ActivityMain.doubleToString(item.value1);
                break;
            case 6:
                listText+=" "+res.getString(R.string.alarm_in_range)+": "+ActivityMain.doubleToString(item.value1)+" "+ res.getString(R.string.alarm_to_range)+ " "+ActivityMain.doubleToString(item.value2);
                break;
            case 7:
                listText+=" "+res.getString(R.string.alarm_out_of_range)+": "+ActivityMain.doubleToString(item.value1)+" "+ res.getString(R.string.alarm_to_range)+ " "+ActivityMain.doubleToString(item.value2);
                break;

        }
        holder.TV_value_intro.setText(listText);
        // Colour and style are set on every bind because a recycled row still carries the previous
        // item's settings.
        holder.TV_text.setTextColor(item.color);
        // Keeps the current typeface family and applies only the style given in fontType.
        holder.TV_text.setTypeface(Typeface.create(holder.TV_text.getTypeface(),Typeface.NORMAL),item.fontType);
        holder.TV_text.setText(item.text);

        // Example: fontSize 14 and align 2 produce "Size: 14  Align: right".
        String st="Size: "+item.fontSize+"  Align: ";

        // align 0 is center, 2 is right, and 1 or any other value falls back to left.
        switch (item.align)
        {
            case 0:
                st+="center";
                break;
            case 1:
                st+="left";
                break;
            case 2:
                st+="right";
                break;
            default:
                st+="left";
                break;
        }
        holder.TV_info.setText(st);
        // The listener is replaced on each bind, so it removes the position this row was last
        // bound to, and the redraw then re-binds the remaining rows.
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listData.remove(position);
                ListAdapterTextVirtualItem.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row can be refilled without new lookups.
     */
    static class ViewHolder {
        TextView TV_value_intro;
        TextView TV_text;
        ImageView IV_del;
        TextView TV_info;
    }
}
