/*
 * Binds a caller-owned list of ClassPinInfo to pin rows with three text views: the pin text, a row
 * number and a note. getView fills them from the entry at the position. The public showIndex flag,
 * read on every bind, decides whether the number view shows the 0-based position or nothing. The
 * note view is shown only for a non-empty pwm string.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a pin list: the pin text and its extra note (PWM note, topic or nickname). With showIndex
 * the row position is shown too. getItem returns the ClassPinInfo.
 */
public class ListAdapterPinInfo extends BaseAdapter {
    /**
     * Read in getView, so a change reaches rows already on screen only when the list view binds
     * them again, for example after notifyDataSetChanged.
     */
    public boolean showIndex = false;
    private ArrayList<ClassPinInfo> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterPinInfo(Context context, ArrayList<ClassPinInfo> listData) {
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
        ClassPinInfo item = listData.get(position);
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
        // A null entry returns the row without touching any of its views.
        if (item == null) return convertView;
        holder.TV_pinText.setText(item.pinInfo);
        // Both branches set the number view, so a recycled row never keeps an old index.
        if (showIndex) holder.TV_pinNumber.setText("" + position);
        else holder.TV_pinNumber.setText("");
        // A note counts only when pwm is non-null and non-empty; null and "" both take the hidden
        // branch.
        if (item.pwm != null && item.pwm.length() > 0) {
            holder.TV_comment.setVisibility(View.VISIBLE);
            holder.TV_comment.setText(item.pwm);
        } else {
            // INVISIBLE keeps the comment's space in the row; the text is also cleared so a
            // recycled row holds no old note.
            holder.TV_comment.setVisibility(View.INVISIBLE);
            holder.TV_comment.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView TV_pinText;
        TextView TV_pinNumber;
        TextView TV_comment;
    }
}
