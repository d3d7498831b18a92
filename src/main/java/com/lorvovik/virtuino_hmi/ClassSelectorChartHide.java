/*
 * Shows a titled dialog that lists the given charts, with a back icon as its only way to close.
 * The callback goes into ListAdapterChartsHide, not into the list's own item listener, so row
 * choices are handled by the adapter. A null list returns before any dialog is built.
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

public class ClassSelectorChartHide
{
    TextView    textView;
    int         index=0;
    ArrayList<ClassComponentMultipleChartsItem>chartList=null;

    public interface ChartSelectorCallbackInterface
    {
        void onSelect(ClassComponentMultipleChartsItem chart);
    }

    ChartSelectorCallbackInterface    callBack;

    public ClassSelectorChartHide(final Context context_, String title,
                                  final ArrayList<ClassComponentMultipleChartsItem>chartsList_,
                                  final ChartSelectorCallbackInterface callback_)
    {
        callBack=callback_;
        chartList=chartsList_;
        if(chartsList_==null)return;
        //show dialog
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_tile_back);
        final TextView    TV_title        = (TextView) dialogSelect.findViewById(R.id.TV_title);
        final ImageView   IV_back         = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        TV_title.setText(title);

        final ListView    LV_list        = (ListView) dialogSelect.findViewById(R.id.LV_list);
        // The callback reaches the user only through this adapter.
        ListAdapterChartsHide chart_adapter=new ListAdapterChartsHide(context_,chartList,callBack);
        LV_list.setAdapter(chart_adapter);
        // Row taps do nothing here and do not close the dialog; only the back icon dismisses it.
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });

         IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }
}
