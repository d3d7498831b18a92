/*
 * Binds a TextView to a choice of MQTT topic from a list. The constructor shows the topic whose
 * pin matches variablePin, or blank text if there is none, and stores it in variable. Tapping the
 * TextView opens a list dialog, and picking an entry updates the text and variable and calls the
 * callback. With a null list the constructor returns first, leaving the view without text changes
 * or listeners.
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

public class ClassSelectorVariable {

    /**
     * Stays null until a matching pin is found or a list entry is picked.
     */
    ClassMqttTopic variable=null;

    VariableSelectorCallbackInterface callBack;
    public interface VariableSelectorCallbackInterface {
        void onSelect(ClassMqttTopic variable);
    }

    public ClassSelectorVariable(final Context context_, int variablePin, final TextView textView_, final ArrayList<ClassMqttTopic>variableList_, VariableSelectorCallbackInterface callback_) {
        this.callBack=callback_;
        if (variableList_ == null) return;

        // Cleared first so that a pin not in the list shows empty text.
        textView_.setText("");
        for (int i=0; i<variableList_.size(); i++) {
            ClassMqttTopic ss=variableList_.get(i);
            if (ss==null) continue;
            // The first non-null entry with this pin wins, and later duplicates are ignored.
            if (variablePin==ss.pin) {
                variable=ss;
                textView_.setText(ss.topic);
                break;
            }
        }


        textView_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView LV_list = dialogSelect.findViewById(R.id.LV_list);
                // A new adapter over the same list is built on every tap, so changes made to the
                // list after construction appear in the dialog.
                ListAdapterMqttTopic variableAdapter=new ListAdapterMqttTopic(context_,variableList_);
                LV_list.setAdapter(variableAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The entry is read by position from variableList_ itself.
                        ClassMqttTopic item=variableList_.get(position);
                        textView_.setText(item.topic);
                        variable=item;
                        if (callBack != null)  callBack.onSelect(item);
                    }
                });

                dialogSelect.show();
            }
        });


        textView_.setOnTouchListener(PublicVoids.textViewTouchListener);
    }
}
