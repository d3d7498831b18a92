/*
 * Shows one row per chart, with a colour swatch, a title, and the name of the file that supplies
 * its data. A user-chosen path in userPathName takes the place of the default filename and shows a
 * cancel icon. Cancel clears the path, shows the default filename again, and reports the item
 * through callBack.onCancel. Items come from the caller's list, so the cleared path is seen by the
 * caller.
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

import java.io.File;
import java.util.ArrayList;

public class ListAdapterChartsLoad extends BaseAdapter {
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    private LayoutInflater layoutInflater;
    Resources res;
    ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface callBack;
    public ListAdapterChartsLoad(Context context, ArrayList<ClassComponentMultipleChartsItem> listData,ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface callBack_) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
        res= context.getResources();
        callBack=callBack_;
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
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final ClassComponentMultipleChartsItem item=listData.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_row_chart_load, null);
            holder.TV_chartColor = (TextView) view.findViewById(R.id.TV_chartColor);
            holder.TV_chartTitle = (TextView) view.findViewById(R.id.TV_chartTitle);
            holder.TV_filename = (TextView) view.findViewById(R.id.TV_filename);
            holder.IV_cancel= (ImageView) view.findViewById(R.id.IV_cancel);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        // The title is the chart label, a space, then the item's id.
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart)+" "+item.id);




        // userPathName must be non-null here. A non-empty value shows only its last path segment,
        // so "dir/log1.csv" shows "log1.csv".
        if (item.userPathName.length()>0){
            holder.IV_cancel.setVisibility(View.VISIBLE);
            File file=new File(item.userPathName);
            holder.TV_filename.setText(file.getName());
        }
        else
        {
            // INVISIBLE keeps the cancel icon's space in the row, so the layout does not shift
            // between the two states.
            holder.IV_cancel.setVisibility(View.INVISIBLE);
            holder.TV_filename.setText(item.filename);
        }

        final  ViewHolder finalHolder = holder;
        // The listener is set again on each bind, so it clears the path of the item the row now
        // shows.
        holder.IV_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set to empty rather than null, so the next bind takes the default-filename
                // branch instead of failing on length().
                item.userPathName="";
                finalHolder.IV_cancel.setVisibility(View.INVISIBLE);
                finalHolder.TV_filename.setText(item.filename);
                // callBack is optional. It is called after the row is reset, with the item whose
                // path was just cleared.
                if (callBack!=null) callBack.onCancel(item);
            }
        });


        return view;
    }

    static class ViewHolder {
        TextView TV_chartTitle;
        TextView TV_chartColor;
        TextView TV_filename;
        ImageView IV_cancel;
    }
}
