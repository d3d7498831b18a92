/*
 * Turns a TextView into a single-choice field: it shows the default entry, opens a list dialog on
 * tap, and on selection stores the chosen position in index and shows that entry's text.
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

public class ClassTextSelector  {
    int index = 0;
    /**
     * index always holds the position of the entry shown, or 0 when the view is blank.
     */
    public ClassTextSelector(final Context context_, final TextView TV_text_, int defaultIndex, final ArrayList<String> textList, final String dialogTitle){
        super();
        // A null list leaves the view untouched and attaches no listeners, so tapping does
        // nothing.
        if (textList == null) return;
        // An out-of-range default, e.g. 5 with three entries or -1, shows blank text with index 0.
        boolean checkDefault = (defaultIndex >= 0) && (defaultIndex < textList.size());
        if (checkDefault) {
            TV_text_.setText(textList.get(defaultIndex));
            index =defaultIndex;
        }else{
            TV_text_.setText("");
            index =0;
        }

        TV_text_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so it always lists the current contents of
                // textList.
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(dialogTitle);
                ListAdapterText text_adapter = new ListAdapterText(context_, textList);
                LV_list.setAdapter(text_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // ListView positions match list indices because the adapter is built
                        // directly from textList.
                        index = position;
                        TV_text_.setText(textList.get(index));
                    }
                });
                dialogSelect.show();
                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing with back keeps the previous index and text.
                        dialogSelect.dismiss();
                    }
                });
            }
        });
        TV_text_.setOnTouchListener(PublicVoids.textViewTouchListener);
    }
}
