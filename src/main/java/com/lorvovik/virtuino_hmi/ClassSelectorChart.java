/*
 * Shows a dialog listing the given charts as soon as it is constructed, and reports the tapped
 * row's position to the callback. A null list stops the constructor before any dialog is made.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorChart
{
    TextView    textView;
    int         index=0;
    ArrayList<ClassComponentMultipleChartsItem>chartList=null;

    public interface ChartSelectorCallbackInterface
    {
        void onSelect(int index);
    }

    ChartSelectorCallbackInterface    callBack;

    public ClassSelectorChart(  final Context context_,
                                String title,
                                final ArrayList<ClassComponentMultipleChartsItem>chartsList_,
                                final ChartSelectorCallbackInterface callback_)
    {
        // The callback is stored before the null check, so it is kept even when no dialog is
        // shown.
        callBack=callback_;
        chartList=chartsList_;
        if(chartsList_==null)return;
        //show dialog
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        final TextView    TV_title        = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);

        final ListView    LV_list        = (ListView) dialogSelect.findViewById(R.id.LV_list);
        // ListAdapterCharts gets the same list, so a tapped position is an index into chartsList_.
        ListAdapterCharts chart_adapter=new ListAdapterCharts(context_,chartList);
        LV_list.setAdapter(chart_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialogSelect.dismiss();
                // The dialog closes before the callback runs; a null callback makes a tap just
                // close it.
                if(callBack!=null)callBack.onSelect(position);
            }
        });

        dialogSelect.show();
    }
}
