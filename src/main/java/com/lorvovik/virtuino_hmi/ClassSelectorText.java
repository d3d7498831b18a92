/*
 * Turns a text view into a drop-down style chooser over a list of strings and keeps the chosen
 * index. The constructor shows the entry at index_, or blank text when out of range, and installs
 * a click handler that opens a list dialog. A tap stores the position, updates the text unless
 * mode is MODE_INGNORE_TEXT, and reports the index. The two select methods change the choice from
 * code, by position or by a case-insensitive text match.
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

public class ClassSelectorText {
    public static interface TextSelectorCallbackInterface {
        public void onSelect(int index);
    }

    public static int MODE_CHANGE_TEXT=0;
    public static int MODE_INGNORE_TEXT=1;

    TextSelectorCallbackInterface callBack;
    TextView textView;
    int index=0;
    ArrayList<String> textList=null;

    public ClassSelectorText(final Context context_, final int index_, TextView textView_, final ArrayList<String> textList_, final int mode, final TextSelectorCallbackInterface callback_) {
        callBack=callback_;
        this.textView=textView_;
        textList=textList_;
        // A null list leaves the view without a click handler and turns both select methods into
        // no-ops.
        if(textList==null) return;
        index=index_;
        // An out-of-range index_ blanks the text but is still stored as given; e.g. with three
        // items and index_ 5, index stays 5.
        if((index_>=0) & (index_<textList_.size()) ) this.textView.setText(textList.get(index)); else this.textView.setText("");

        this.textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);

                // create Listview Adapter and add this custom adapter to listview
                final ListAdapterText text_adapter = new ListAdapterText(context_, textList);
                LV_list.setAdapter(text_adapter);
                //onClick event
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        index=position;
                        // MODE_INGNORE_TEXT leaves the caller's text untouched; only the callback
                        // learns the choice.
                        if(mode!=ClassSelectorText.MODE_INGNORE_TEXT) textView.setText(textList.get(index));
                        if(callBack!=null) callBack.onSelect(index);
                    }
                });



                dialogSelect.show();
            }
        });
    }

    /**
     * The callback fires even for a position past the end; e.g. with three items, select(5) blanks
     * the text and reports 5. Negative positions pass the size check and throw from get, so
     * callers must pass zero or more.
     */
    public void select(int position){
        if(textList==null) return;
        index=position;
        if(position<textList.size()) textView.setText(textList.get(index)); else textView.setText("");
        if(callBack!=null) callBack.onSelect(index);
    }

    /**
     * Matching ignores case, and the text shown is the argument itself; e.g. with ["On","Off"],
     * select("off") shows "off" and reports 1. With no match the text is blank, index is -1 and no
     * callback fires.
     */
    public void select(String item){
        if(textList==null) return;
        textView.setText("");
        index=-1; // set text to nothing
        for(int i=0;i<textList.size();i++){
            if(!textList.get(i).equalsIgnoreCase(item)) continue;
            textView.setText(item);
            index=i;
            if(callBack!=null) callBack.onSelect(i);
            break;
        }
    }

}
