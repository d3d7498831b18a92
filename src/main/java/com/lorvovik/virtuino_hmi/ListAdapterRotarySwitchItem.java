/*
 * Binds a caller-owned list of ClassRotarySwitchItem to rows of a button-group row layout. Each
 * row shows a position number, the ON and OFF values as text and a caption before the ON value.
 * The public showPinSettings flag, read on every bind, switches each row between two modes. With
 * the flag set, the extra block is visible and one string resource is the caption; without it, the
 * block is gone and another caption is used. Resources are fetched once in the constructor and
 * reused for those captions.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the positions of a rotary switch. Each row shows the position number and its ON and OFF
 * values; showPinSettings chooses which row mode is shown.
 */
public class ListAdapterRotarySwitchItem extends BaseAdapter {
    /**
     * Not read until getView, so after changing it the rows on screen keep their old mode until
     * the list view binds them again.
     */
    public boolean showPinSettings = false;
    private ArrayList<ClassRotarySwitchItem> listData;
    Resources res;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterRotarySwitchItem(Context context, ArrayList<ClassRotarySwitchItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        context_ = context;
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassRotarySwitchItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_button_group_item, null);
            holder.TV_value1 = (TextView) convertView.findViewById(R.id.TV_valueON);
            holder.TV_value2 = (TextView) convertView.findViewById(R.id.TV_valueOFF);
            holder.TV_buttonIndex = (TextView) convertView.findViewById(R.id.TV_buttonIndex);
            holder.TV_valueOnIntro = (TextView) convertView.findViewById(R.id.TV_valueOnIntro);
            // No cast here: the generic findViewById infers RelativeLayout from the holder field.
            holder.RL_extra = convertView.findViewById(R.id.RL_extra);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shown position is 1-based, so position 0 displays as "1".
        holder.TV_buttonIndex.setText("" + (position + 1));
        // Both values are doubles turned to text by ActivityMain.doubleToString, the same helper
        // the value table and value viewer use.
        holder.TV_value1.setText(ActivityMain.doubleToString(item.valueON));
        holder.TV_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        // Both branches set both views, so a recycled row never keeps the other mode.
        if (showPinSettings) {
            holder.RL_extra.setVisibility(View.VISIBLE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.io_settings_button_on_value));
        } else {
            // GONE, not INVISIBLE, so the extra block takes no space in this mode.
            holder.RL_extra.setVisibility(View.GONE);
            holder.TV_valueOnIntro.setText(res.getString(R.string.buttons_action_event_box1_text));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView TV_value1;
        TextView TV_value2;
        TextView TV_buttonIndex;
        TextView TV_valueOnIntro;
        RelativeLayout RL_extra;
    }
}
