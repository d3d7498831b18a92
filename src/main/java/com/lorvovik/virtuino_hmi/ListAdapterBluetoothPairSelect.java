/*
 * Binds the caller's list of BluetoothDevice objects, kept by reference, to two-line rows: the
 * device name on top and its hardware address below. Rows are recycled through a ViewHolder stored
 * as the view tag, so each bind only looks up the device and sets both texts.
 */
package com.lorvovik.virtuino_hmi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists Bluetooth devices by name and address. getItem returns the BluetoothDevice.
 */
public class ListAdapterBluetoothPairSelect extends BaseAdapter {
    private ArrayList<BluetoothDevice> listData;
    private LayoutInflater layoutInflater;
    Context context_;

    public ListAdapterBluetoothPairSelect(Context context, ArrayList<BluetoothDevice> listData) {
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
        // IDs are positions, not tied to a device, so they change if the list is reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row stays selectable, as BaseAdapter returns true.
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BluetoothDevice item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Shared row layout with a text and a comment field; here text gets the name and
            // comment the address.
            convertView = layoutInflater.inflate(R.layout.list_row_text_comment, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.text);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A device without a name shows an empty name line; the address is always shown.
        String name = item.getName();
        if (name == null) name = "";
        holder.TV_text.setText(name);
        holder.TV_comment.setText(item.getAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        TextView TV_comment;
    }
}
