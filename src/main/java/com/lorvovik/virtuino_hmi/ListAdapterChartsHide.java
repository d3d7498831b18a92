/*
 * Shows one row per chart, with a swatch in its line colour, a title, and a hide/show toggle icon.
 * A tap on the icon flips hideState between 0 and 1 and updates isActive to match. When the chart
 * is shown again, isActive is set only if its statDB is non-null. The changed item is then passed
 * to callBack.onSelect. The items belong to the caller's list, so changes are made on the caller's
 * objects.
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

public class ListAdapterChartsHide extends BaseAdapter {
    private ArrayList<ClassComponentMultipleChartsItem> listData;
    private LayoutInflater layoutInflater;
    Resources res;
    ClassSelectorChartHide.ChartSelectorCallbackInterface callBack;
    public ListAdapterChartsHide(Context context, ArrayList<ClassComponentMultipleChartsItem> listData,ClassSelectorChartHide.ChartSelectorCallbackInterface callBack_) {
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
            view = layoutInflater.inflate(R.layout.list_row_chart_hide, null);
            holder.TV_chartColor = (TextView) view.findViewById(R.id.TV_chartColor);
            holder.TV_chartTitle = (TextView) view.findViewById(R.id.TV_chartTitle);
            holder.IV_hide = (ImageView) view.findViewById(R.id.IV_hide);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        // The line colour goes on the swatch's background.
        holder.TV_chartColor.setBackgroundColor(item.lineColor);
        // The title is the chart label, a space, then the item's id. For example, id 3 gives the
        // label followed by " 3".
        holder.TV_chartTitle.setText(res.getString(R.string.public_chart)+" "+item.id);

        // hideState 0 shows the visible-state icon; any other value shows the hidden-state icon.
        if (item.hideState==0){
            holder.IV_hide.setImageResource(R.drawable.icon_chart_hide);
        }
        else{
            holder.IV_hide.setImageResource(R.drawable.icon_chart_hide2);
        }

        final  ViewHolder finalHolder = holder;
        // The listener is set again on every bind, so a recycled row acts on its current item.
        holder.IV_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the item's current hideState, not on the icon, so the two
                // stay in step even if the icon was drawn earlier.
                if (item.hideState==0){
                  finalHolder.IV_hide.setImageResource(R.drawable.icon_chart_hide2);
                  item.hideState=1;
                    item.isActive=false;
                }
                else{
                    finalHolder.IV_hide.setImageResource(R.drawable.icon_chart_hide);
                    item.hideState=0;
                    // With a null statDB the chart stays inactive even after it is shown again.
                    if (item.statDB!=null) item.isActive=true;
                }

                // callBack is optional. It is called after the item changes, so the receiver sees
                // the new hideState and isActive.
                if (callBack!=null) callBack.onSelect(item);
            }
        });
        return view;
    }

    /**
     * Caches the title, swatch and hide icon of a row.
     */
    static class ViewHolder {
        TextView TV_chartTitle;
        TextView TV_chartColor;
         ImageView IV_hide;
    }
}
