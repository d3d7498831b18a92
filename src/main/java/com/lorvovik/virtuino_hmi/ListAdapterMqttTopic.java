/*
 * Draws the rows of a list of MQTT topic definitions, one per ClassMqttTopic. Each row shows the
 * name, a "V" label built from the row position together with the value type, the main topic with
 * its QoS and retained flag, and an optional second topic with its own QoS. Rows are recycled
 * through a ViewHolder tag, and the block for a topic that is empty or not in use is hidden.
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

public class ListAdapterMqttTopic extends BaseAdapter {
    private LayoutInflater layoutInflater;
    Resources res;
    /**
     * Held by reference, so the list and the caller share the same entries.
     */
    public ArrayList<ClassMqttTopic> listData;

    public ListAdapterMqttTopic(Context aContext, ArrayList<ClassMqttTopic> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
        // The row id is just the position.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassMqttTopic item = listData.get(position);
        // Views are looked up only when a new row is inflated; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_mqtt_topic, null);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_topic = (TextView) convertView.findViewById(R.id.TV_topic);
            holder.TV_topic2 = (TextView) convertView.findViewById(R.id.TV_topic2);
            holder.TV_topicInfo = (TextView) convertView.findViewById(R.id.TV_topicInfo);
            holder.TV_topic2Info = (TextView) convertView.findViewById(R.id.TV_topic2Info);
            holder.TV_valueType=(TextView) convertView.findViewById(R.id.TV_valueType);
            holder.TV_pin=(TextView) convertView.findViewById(R.id.TV_pin);
            holder.RL_topic=(RelativeLayout) convertView.findViewById(R.id.RL_topic);
            holder.RL_topic2=(RelativeLayout) convertView.findViewById(R.id.RL_topic2);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves a recycled row showing whatever it held before.
        if (item != null) {
            // supportJson takes precedence over valueType: valueType 1 with supportJson 1 shows
            // the third string, valueType 1 with supportJson 0 shows the second, and anything else
            // shows the first.
            String valueType=res.getString( R.string.mqtt_valueType0);
            if(item.valueType==1) valueType=res.getString( R.string.mqtt_valueType1);
            if(item.supportJson==1) valueType=res.getString( R.string.mqtt_valueType2);

            holder.TV_description.setText(item.name);
            // The label comes from the list position, not from a stored pin; for example the third
            // row shows " V2  " followed by the type, so reordering the list changes every label.
            holder.TV_pin.setText( " V"+position+"  "+valueType);
            // topic must not be null; an empty topic hides its whole layout block instead of
            // showing a blank.
            if (item.topic.length() > 0) {
                holder.RL_topic.setVisibility(View.VISIBLE);
                holder.TV_topic.setText(item.topic);
                holder.TV_topicInfo.setText(res.getString(R.string.mqtt_qos)+" " + item.qos+"  "+res.getString(R.string.mqtt_retained)+":" + item.retained);
            } else {
                holder.RL_topic.setVisibility(View.GONE);
            }

            // The second topic is shown only when useDifferentTopic equals 1 and topic2 is
            // non-empty; either check alone clears the flag.
            boolean showTopic2=true;
            if(item.useDifferentTopic!=1) showTopic2=false; //topic2 not in use
            if(item.topic2.length()<=0) showTopic2=false;
            if(showTopic2) {
                holder.RL_topic2.setVisibility(View.VISIBLE);
                holder.TV_topic2.setText(item.topic2);
                // The second topic's info line shows only its QoS, with no retained flag.
                holder.TV_topic2Info.setText(res.getString( R.string.mqtt_qos)+" "+item.qos2);
            } else {
                holder.RL_topic2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Static, so a holder carries no reference to the adapter.
     */
    static class ViewHolder {
        TextView TV_description;
        TextView TV_topic;
        TextView TV_topic2;
        TextView TV_topicInfo;
        TextView TV_topic2Info;
        TextView TV_valueType;
        TextView TV_pin;
        RelativeLayout RL_topic;
        RelativeLayout RL_topic2;
    }
}
