/*
 * Displays a list of pin numbers, one per row, as a pinText prefix followed by the number, or two
 * dashes for a negative number. Rows are recycled through a ViewHolder tag. The comment view is
 * always set to the PWM text and made invisible.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterPins extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<Integer> listData;

    /**
     * A public prefix that callers may replace; the new text appears on rows drawn after the
     * change.
     */
    public String pinText ="Pin ";

    public boolean showPWM=false;
    public int boardID=0;
    public int boardID2=0;
    private String pwmText =  "PWM";

    public int showPinName=0;

    public ListAdapterPins(Context aContext, ArrayList<Integer> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
        // Unboxing throws NullPointerException if the list holds a null entry.
        int pinNumber=listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_pin, null);
            holder.TV_pinText = (TextView) convertView.findViewById(R.id.TV_pinText);
            holder.TV_pinNumber = (TextView) convertView.findViewById(R.id.TV_pinNumber);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A negative number stands for no pin; for example -1 shows "-" in both the label and the
        // number.
        if (pinNumber >= 0) {
            String pinS = pinNumber + "";
            holder.TV_pinText.setText(pinText);
            holder.TV_pinNumber.setText(pinNumber + "");
        } else {
            holder.TV_pinText.setText("-");
            holder.TV_pinNumber.setText("-");
        }
        // INVISIBLE keeps the comment's space in the layout, unlike GONE, so rows keep the same
        // width.
        holder.TV_comment.setVisibility(View.INVISIBLE);
        holder.TV_comment.setText(pwmText);


        return convertView;
    }

    static class ViewHolder {
        TextView TV_pinText;
        TextView TV_pinNumber;
        TextView TV_comment;
    }

}
