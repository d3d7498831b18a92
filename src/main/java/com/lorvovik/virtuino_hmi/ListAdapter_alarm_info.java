/*
 * Lists stored alarms. Each row shows the alarm name, an optional message, its value and unit
 * symbol after a localised "value= " prefix, and the date and time it fired. Each row's clear icon
 * deletes the alarm through ActivityMain.controllerAlarm, removes it from the list and redraws the
 * rows. When the last alarm is gone, ActivityMain.clearAlarm(false) runs and a toast reports that
 * the alarms were cleared.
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

public class ListAdapter_alarm_info extends BaseAdapter {

    private ArrayList<ClassAlarmStored> listData;
    private LayoutInflater layoutInflater;
    ClassDatabase controller = null;
    private Context mcontext;
    Resources res;

    public ListAdapter_alarm_info(Context aContext, ArrayList<ClassAlarmStored> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        mcontext = aContext;
        controller = new ClassDatabase(mcontext);
        res = aContext.getResources();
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

    static class ViewHolder {
        TextView TV_alarmDescription, TV_alarmInfo, TV_value, TV_alarmMessage, TV_valueIntro;
        ImageView IV_icon, IV_clear;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm, null);
            holder = new ViewHolder();
            //-------------------------------------------
            holder.TV_alarmDescription = (TextView) convertView.findViewById(R.id.TV_alarmDescription);
            holder.TV_alarmInfo = (TextView) convertView.findViewById(R.id.TV_alarmInfo);
            holder.TV_value = (TextView) convertView.findViewById(R.id.TV_value);
            holder.TV_alarmMessage = (TextView) convertView.findViewById(R.id.TV_alarmMessage);
            holder.TV_valueIntro = (TextView) convertView.findViewById(R.id.TV_valueIntro);
            holder.IV_clear = (ImageView) convertView.findViewById(R.id.IV_clear);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);
            //-----------------------------------------------

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassAlarmStored alarmItem = (ClassAlarmStored) listData.get(position);
        holder.TV_alarmDescription.setText(alarmItem.name);

        // The message line is shown only for a non-empty message and hidden otherwise, so a
        // recycled row never shows another alarm's message.
        if (alarmItem.message.length() > 0) {
            holder.TV_alarmMessage.setText(alarmItem.message);
            holder.TV_alarmMessage.setVisibility(View.VISIBLE);
        } else {
            holder.TV_alarmMessage.setVisibility(View.GONE);
        }
        holder.TV_valueIntro.setText(res.getString(R.string.public_value) + "= ");
        // Text and symbol are joined with no space; for example, "23.5" and "°C" give "23.5°C".
        holder.TV_value.setText(alarmItem.valueAsText + alarmItem.symbol);
        // Date and time of the same alarm timestamp, separated by two spaces.
        holder.TV_alarmInfo.setText(ActivityMain.TheDateFormat.format(alarmItem.alarmTime) + "  " + ActivityMain.TheTimeFormat.format(alarmItem.alarmTime));

        //--------------------------------------------------------
        holder.IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored record is deleted by the ID of the item bound to this row. The
                // in-memory entry is then removed by the position captured at bind time.
                ActivityMain.controllerAlarm.deleteAlarmStored(alarmItem.ID);
                listData.remove(position);
                notifyDataSetInvalidated();
                // The global alarm state is cleared only when this removal empties the list; while
                // any alarm remains, it stays set.
                if (listData.size() == 0) {
                    ActivityMain.clearAlarm(false);
                    PublicVoids.showToast(mcontext, res.getString(R.string.alarm_cleared));
                }
            }
        });
        //--------------------------------------------------------
        return convertView;
    }




}
