/*
 * Shows each timer program entry as a row with its time, an ON or OFF event word and seven day
 * labels. The day labels are red for days the entry is active and gray otherwise. The adapter only
 * reads the list and attaches no listeners. Every colour is set in both branches, so a recycled
 * row never keeps another entry's day marks.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTimerprogram extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * List supplied by the caller and read by position; the adapter never modifies it.
     */
    private ArrayList<ClassProgTimerProgramItem> listData;

    public ListAdapterTimerprogram(Context context, ArrayList<ClassProgTimerProgramItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        // A null entry is allowed. The row is then returned as inflated or recycled, with whatever
        // text and colours it already had.
        ClassProgTimerProgramItem item=listData.get(position);
        if(convertView==null) {
            holder=new ViewHolder();


            convertView = layoutInflater.inflate(R.layout.list_row_timer_program, null);
            holder.TV_time = (TextView) convertView.findViewById(R.id.TV_time);
            holder.TV_event = (TextView) convertView.findViewById(R.id.TV_event);
            holder.TV_sunday=(TextView) convertView.findViewById(R.id.TV_sunday);
            holder.TV_monday=(TextView) convertView.findViewById(R.id.TV_monday);
            holder.TV_tuesday=(TextView) convertView.findViewById(R.id.TV_tuesday);
            holder.TV_saturday=(TextView) convertView.findViewById(R.id.TV_saturday);
            holder.TV_friday=(TextView) convertView.findViewById(R.id.TV_friday);
            holder.TV_thursday=(TextView) convertView.findViewById(R.id.TV_thursday);
            holder.TV_wednesday=(TextView) convertView.findViewById(R.id.TV_wednesday);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        //Set item values
        if(item==null) return convertView;

        // Each part is zero-padded to two digits, so hour 7, minute 5 and second 9 give
        // "07:05:09".
        String sTime= String.format("%02d",item.hour) + ":"+ String.format("%02d",item.minute) + ":" +String.format("%02d",item.second);
        holder.TV_time.setText(sTime);
        // Only event 1 reads ON; 0 or any other value reads OFF.
        if(item.event==1)
            holder.TV_event.setText("ON");
        else holder.TV_event.setText("OFF");

        // days is indexed 0 for Sunday through 6 for Saturday, and only the value 1 marks a day
        // active. The array must hold at least 7 entries, or indexing throws.
        if(item.days[0]==1)   holder.TV_sunday.setTextColor(Color.RED);
        else  holder.TV_sunday.setTextColor(Color.GRAY);
        if(item.days[1]==1)   holder.TV_monday.setTextColor(Color.RED);
        else  holder.TV_monday.setTextColor(Color.GRAY);
        if(item.days[2]==1)   holder.TV_tuesday.setTextColor(Color.RED);
        else  holder.TV_tuesday.setTextColor(Color.GRAY);
        if(item.days[3]==1)   holder.TV_wednesday.setTextColor(Color.RED);
        else  holder.TV_wednesday.setTextColor(Color.GRAY);
        if(item.days[4]==1)   holder.TV_thursday.setTextColor(Color.RED);
        else  holder.TV_thursday.setTextColor(Color.GRAY);
        if(item.days[5]==1)   holder.TV_friday.setTextColor(Color.RED);
        else  holder.TV_friday.setTextColor(Color.GRAY);
        if(item.days[6]==1)   holder.TV_saturday.setTextColor(Color.RED);
        else  holder.TV_saturday.setTextColor(Color.GRAY);


        return convertView;
    }

    /**
     * Caches the time, event and seven day views of one row.
     */
    static class ViewHolder {

        TextView TV_time;
        TextView TV_event;
        TextView TV_sunday,TV_monday,TV_tuesday,TV_wednesday,TV_thursday,TV_friday,TV_saturday;
    }
}
