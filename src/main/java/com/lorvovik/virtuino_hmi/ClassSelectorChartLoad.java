/*
 * Shows a dialog listing the given charts as soon as it is constructed and passes the tapped chart
 * object, not its index, to onSelect. The callback is also handed to ListAdapterChartsLoad, which
 * can call it from inside rows. The shown click handlers never call onCancel. A null list stops
 * the constructor before any dialog is built.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorChartLoad
{
    TextView    textView;
    int         index=0;

    ArrayList<ClassComponentMultipleChartsItem>chartList=null;

    public interface ChartSelectorChartLoadCallbackInterface
    {
        /**
         * Called with the chart of the tapped row, after the dialog has been dismissed.
         */
        void onSelect(ClassComponentMultipleChartsItem chart);
        void onCancel(ClassComponentMultipleChartsItem chart);
    }

    ChartSelectorChartLoadCallbackInterface callBack;
    public ClassSelectorChartLoad(final Context context_,
                                  String title,
                                  final ArrayList<ClassComponentMultipleChartsItem>chartsList_,
                                  final ChartSelectorChartLoadCallbackInterface callback_)
    {
        callBack=callback_;
        chartList=chartsList_;
        if(chartsList_==null)return;
        // show dialog
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        final TextView    TV_title        = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);

        final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        // The adapter gets the callback too, so rows can report through it independently of the
        // item click below.
        ListAdapterChartsLoad chart_adapter=new ListAdapterChartsLoad(context_,chartList,callBack);
        LV_list.setAdapter(chart_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialogSelect.dismiss();
                // The chart is taken from the adapter by position, so it is whatever item the
                // adapter returns for that row.
                ClassComponentMultipleChartsItem chart=(ClassComponentMultipleChartsItem)LV_list.getItemAtPosition(position);
                if(callBack!=null)callBack.onSelect(chart);
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the back path clears ActivityMain.isDialogShown; choosing a row leaves that
                // flag as it was.
                ActivityMain.isDialogShown=false;
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }
}
