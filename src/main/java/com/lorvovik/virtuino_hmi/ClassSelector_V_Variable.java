/*
 * Turns a TextView into a picker for a variable pin named V0 up to one below
 * ClassServerMqtt.mqttVariablesCount. The constructor builds the list of names, shows the starting
 * pin or blank, and installs a tap handler. The tap handler opens a list dialog; the chosen row's
 * position becomes the pin, updates the text and is sent to the callback. selectPin sets the pin
 * from code without notifying anyone. The pin is -1 whenever no valid one is set.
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

public class ClassSelector_V_Variable {

    /**
     * Holds the selected index, or -1 when none is selected.
     */
    int pin;
    TextView myTextView;
    ArrayList<String> variableList;
    CallbackInterface callBack;

    public ClassSelector_V_Variable(final Context context_, int variablePin, final TextView textView_, CallbackInterface callback_) {

        callBack = callback_;
        myTextView = textView_;
        variableList = new ArrayList<String>();
        // Built once, so row i is always "V" + i, and it uses the count as it was at construction
        // time.
        for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++) {
            String name = "V" + i;
            variableList.add(name);
        }
        // Out-of-range pins are cleared: with a count of 32, pin 31 shows "V31", but 32 or -1
        // shows blank and stores -1.
        if (variablePin >= 0 & variablePin < ClassServerMqtt.mqttVariablesCount){
            textView_.setText("V" + variablePin);
            pin = variablePin;
        }
        else {
            textView_.setText("");
            pin = -1;
        }


        textView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = dialogSelect.findViewById(R.id.LV_list);
                final Dialog dialogSelect2 = dialogSelect;
                ListAdapterText variableAdapter = new ListAdapterText(context_, variableList);
                LV_list.setAdapter(variableAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect2.dismiss();
                        // The row position equals the pin number because row i holds "V" + i.
                        pin = position;
                        textView_.setText("V" + pin);
                        if (callBack != null)
                            callBack.onSelect(pin);

                    }
                });
                dialogSelect.show();
            }
        });
        textView_.setOnTouchListener(PublicVoids.textViewTouchListener);
    }


    /**
     * Applies the same range rule as the constructor but never calls the callback.
     */
    public void selectPin(int pin_) {
        if (pin_ >=0 & pin_<ClassServerMqtt.mqttVariablesCount) {
            myTextView.setText("V" + pin_);
            pin = pin_;
        } else {
            myTextView.setText("");
            pin = -1;
        }
    }

    public interface CallbackInterface {
        public abstract void onSelect(int selectedPin);
    }
}
