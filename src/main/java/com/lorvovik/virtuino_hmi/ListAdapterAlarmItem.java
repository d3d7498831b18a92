/*
 * Feeds a list view with one row per alarm: its name, a condition text built from the comparison
 * mode and thresholds, and an on/off icon. getView inflates the row layout once and caches its
 * three views in a ViewHolder tag, so recycled rows are only rebound. Tapping the icon flips the
 * alarm's onOffStatus on the item itself and swaps the icon, but only when the alarm allows the
 * user to change it. The constructor stores the caller's list as it is, so the caller and this
 * adapter read and change the same alarm objects.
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

public class ListAdapterAlarmItem extends BaseAdapter {
    public ArrayList<ClassAlarm> listData;
    private LayoutInflater layoutInflater;
    private Resources res;
    public boolean userMode=false;
    public ClassDatabase controller;
    public ListAdapterAlarmItem(Context context, ArrayList<ClassAlarm> listData_,ClassDatabase controller_) {
        this.listData = listData_;
        this.layoutInflater = LayoutInflater.from(context);
        res= context.getResources();
        context_=context;
        controller=controller_;
    }
    Context context_;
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
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Declared final because the icon's click listener below captures it and must act on this
        // row's alarm.
        final ClassAlarm item=listData.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_row_layout_alarm_item, null);
            holder.TV_alarmName = (TextView) view.findViewById(R.id.TV_alarmName);
            holder.TV_alarmValueInfo = (TextView) view.findViewById(R.id.TV_alarmValueInfo);
            holder.IV_icon = (ImageView) view.findViewById(R.id.IV_icon);
            // The holder rides on the view as its tag, so a recycled view hands its cached child
            // views back in the else branch without new lookups.
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.TV_alarmName.setText(item.name);

        // The text starts with the intro string, and the switch appends an operator and value1.
        // For example, compareState 2 with value1 25 gives the intro, then " >= ", then
        // doubleToString(25). Modes 6 and 7 add a range from value1 to value2. Any other
        // compareState leaves only the intro.
        String message = res.getString(R.string.alarm_item_value_intro);
        switch (item.compareState) {
            case 0:
                message = message + " = " + ActivityMain.doubleToString(item.value1);
                break;
            case 1:
                message = message + " != " + ActivityMain.doubleToString(item.value1);
                break;
            case 2:
                message = message + " >= " + ActivityMain.doubleToString(item.value1);
                break;
            case 3:
                message = message + " <= " + ActivityMain.doubleToString(item.value1);
                break;
            case 4:
                message = message + " > " + ActivityMain.doubleToString(item.value1);
                break;
            case 5:
                message = message + " < " + ActivityMain.doubleToString(item.value1);
                break;
            case 6:
                message = message + " " +res.getString(R.string.alarm_in_range) + ": " + ActivityMain.doubleToString(item.value1)
                        + " " + res.getString(R.string.alarm_to_range) + " " + ActivityMain.doubleToString(item.value2);
                break;
            case 7:
                message = message + " " + res.getString(R.string.alarm_out_of_range) + ": " + ActivityMain.doubleToString(item.value1)
                        + " " + res.getString(R.string.alarm_to_range) + " " + ActivityMain.doubleToString(item.value2);
                break;
        }
        holder.TV_alarmValueInfo.setText(message);

        // Only onOffStatus 1 shows the enabled icon; every other value shows the disabled one.
        if (item.onOffStatus==1) holder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
        else holder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);


        holder.IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final  ViewHolder finalHolder = holder;
        // The listener is set again on every bind, so a recycled row toggles the alarm it now
        // shows and not the one it showed before.
        holder.IV_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When allowUserChangeOnOff is 0, a tap does nothing to the icon or the status.
                if (item.allowUserChangeOnOff==0) return;
                // Only the ClassAlarm object and the icon change here; this listener calls neither
                // notifyDataSetChanged nor anything on controller.
                if (item.onOffStatus == 1) {
                    finalHolder.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                    item.onOffStatus = 0;
                } else {
                    finalHolder.IV_icon.setImageResource(R.drawable.icon_alarm_enabled);
                    item.onOffStatus = 1;
                }
            }
        });


        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView TV_alarmName;
        TextView TV_alarmValueInfo;
        ImageView IV_icon;
    }
}
