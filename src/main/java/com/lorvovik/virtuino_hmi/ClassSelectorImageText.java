/*
 * Builds and shows a title-less dialog that lists image/text items through ListAdapterImageText
 * and reports the ID of the tapped item to a callback. All the work happens in the constructor.
 * When the list is null, no dialog is shown. Otherwise the back icon closes the dialog without
 * calling back, and an item tap dismisses the dialog first and then calls the callback.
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

/**
 * Shows a dialog with a list of image/text items and returns the ID of the selected item.
 */
public class ClassSelectorImageText {

    TextView textView;
    int index = 0;
    /**
     * Kept as a field so the item click handler can map the tapped position back to its element.
     * The adapter gets the same list, so positions line up.
     */
    ArrayList<ClassImageText> list = null;
    ImageTextSelectorCallbackInterface callBack;



    public ClassSelectorImageText(Context context_, String title, ArrayList<ClassImageText> chartsList_, ImageTextSelectorCallbackInterface callback_) {
        callBack=callback_;
        list=chartsList_;
        if(chartsList_==null) return;;

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_tile_back);

        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });


        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterImageText chart_adapter = new ListAdapterImageText(context_, list);
        LV_list.setAdapter(chart_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialogSelect.dismiss();
                if(callBack!=null) {
                    // The callback receives the item's ID field, not its list position. For
                    // example, tapping position 2 of items with IDs 7, 9 and 12 reports 12.
                    int selectionID = list.get(position).ID;
                    callBack.onSelect(selectionID);
                }
             }
        });
        dialogSelect.show();
    }




    public interface ImageTextSelectorCallbackInterface
    {
        public void onSelect(int selectedID);
    }




}//end class
