/*
 * Lists email alarm rules as rows showing the rule name, its condition and an on/off icon. Tapping
 * the icon flips the rule's status when the rule allows it. The change is saved through the
 * optional ClassDatabase controller, and the list is then redrawn. getView builds the condition
 * text from compareState and the one or two compare values.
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

public class ListAdapterEmailItem extends BaseAdapter{

    public ArrayList<ClassEmail> listData;
    public boolean userMode = false;
    private LayoutInflater layoutInflater;
    private Resources res;
    Context context_;
    /**
     * The controller may be null. Then a toggle changes only the in-memory item.
     */
    public ClassDatabase controller=null;

    public ListAdapterEmailItem(Context context, ArrayList<ClassEmail> listData_, ClassDatabase controller_, boolean userMode_) {
        this.listData = listData_;
        layoutInflater = LayoutInflater.from(context);
        res= context.getResources();
        context_ =context;
        controller =controller_;
        userMode=userMode_;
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
    public boolean isEnabled(int position)
    {
        return super.isEnabled(position);
    }

    class ViewHolder {
        TextView TV_alarmName;
        TextView TV_alarmValueInfo;
        ImageView IV_icon;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // item is final so that the icon's click listener can read and update this rule.
        final  ClassEmail item = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_alarm_item, null);

            holder.TV_alarmName = (TextView) convertView.findViewById(R.id.TV_alarmName);
            holder.TV_alarmValueInfo = (TextView) convertView.findViewById(R.id.TV_alarmValueInfo);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String txt;
        holder.TV_alarmName.setText(item.name);
        txt =   res.getString(R.string.email_item_value_intro) ;
        // Cases 0 to 5 append one operator (=, !=, >=, <=, >, <) and value1. For example,
        // compareState 2 with value1 30 gives the intro, then ">= ", then the formatted 30. Cases
        // 6 and 7 describe the in-range or out-of-range span from value1 to value2. Any other
        // value leaves only the intro text.
        switch (item.compareState)
        {
            case 0:
                txt +=   " = " + ActivityMain.doubleToString(item.value1);
                break;
            case 1:
                txt +=   " != " + ActivityMain.doubleToString(item.value1);
                break;
            case 2:
                txt +=   " >= " + ActivityMain.doubleToString(item.value1);
                break;
            case 3:
                txt +=  " <= " + ActivityMain.doubleToString(item.value1);
                break;
            case 4:
                txt +=  " > " + ActivityMain.doubleToString(item.value1);
                break;
            case 5:
                txt +=   " < " + ActivityMain.doubleToString(item.value1);
                break;
            case 6:
                txt +=    " " +res.getString(R.string.alarm_in_range) + ": "+ ActivityMain.doubleToString(item.value1)+" "+   res.getString(R.string.alarm_to_range)   + " " + ActivityMain.doubleToString(item.value2);

                break;
            case 7:
                txt +=    " " +res.getString(R.string.alarm_out_of_range) + ": "+ ActivityMain.doubleToString(item.value1)+" "+   res.getString(R.string.alarm_to_range) + " "  + ActivityMain.doubleToString(item.value2);

                break;
        }
        holder.TV_alarmValueInfo.setText(txt);

        // on/off
        if (item.onOffStatus == 1) {
            // Status 1 shows the enabled icon. Every other value shows the disabled one.
            holder.IV_icon.setImageResource(R.drawable.icon_sms_enabled_send); //enabled
        } else {
            holder.IV_icon.setImageResource(R.drawable.message_disabled);//disabled
        }

        holder.IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // holder is copied to a final local so the anonymous listener can capture it.
        final ViewHolder holder1 = holder;
        holder.IV_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rule with allowUserChangeOnOff 0 ignores taps entirely.
                if (item.allowUserChangeOnOff==0) return;
                final ClassEmail item_ = item;
                // Status 1 becomes 0, and any other value becomes 1, so an unexpected stored value
                // turns the rule on.
                if (item_.onOffStatus == 1) //change status from active to deactive
                {
                    holder1.IV_icon.setImageResource(R.drawable.icon_alarm_disabled_2);
                    item_.onOffStatus = 0;

                } else {
                    holder1.IV_icon.setImageResource(R.drawable.icon_alarm_enabled); //change status from deactive to active
                    item_.onOffStatus=1;
                }

                if (controller!= null )
                    controller.updateEmail(item_);

                // Redrawing rebinds the rows, and getView then redraws this icon from the new
                // onOffStatus using its own enabled or disabled images.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }


}
