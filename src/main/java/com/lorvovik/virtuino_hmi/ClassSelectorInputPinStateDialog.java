/*
 * Builds a modal dialog that edits an input pin state. It covers the source pin through
 * ClassSelectorPinCloud, a comparison chosen from eight operators, one or two compare values, a
 * refresh time and a friendly name. The views are filled from the given state, and the chosen
 * comparison lives in a mutable holder. Only the OK icon reads everything back into a new
 * ClassInputPinState, passes it to the callback and closes the dialog. The back icon closes the
 * dialog without calling back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog to edit an input pin state: the pin, the compare type and values,
 * the refresh time and the friendly name.
 */
public class ClassSelectorInputPinStateDialog {

    int index = 0;
    InputStateCallbackInterface callBack;


    public ClassSelectorInputPinStateDialog(final Context context_, ClassDatabase controller, ClassInputPinState inputPinState, InputStateCallbackInterface callback_){
        // With no state to edit, the constructor returns before building any dialog, and the
        // callback is never stored.
        if(inputPinState==null) return;
        callBack = callback_;

        final Resources res = context_.getResources();
        // A holder object is used rather than a plain int because the anonymous selector callback
        // cannot reassign a captured local. It can change the holder's value field, which the OK
        // handler later reads.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(inputPinState.compareType);

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_pin_state);
        // Taps outside the dialog do not close it, and the soft keyboard is kept hidden when the
        // dialog opens.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);

        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);

        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);
        final EditText ET_friendlyName = (EditText) dialog.findViewById(R.id.ET_friendlyName);


        ImageView IV_OK  =  (ImageView) dialog.findViewById(R.id.IV_OK);


      final  EditText ET_refreshTime  =  (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. For example, 1500 becomes
        // 1.5 before it is formatted.
        ET_refreshTime.setText(  ActivityMain.doubleToString(inputPinState.refreshTime/1000.0)  );

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context_,res.getString(R.string.public_refresh_info));
            }
        });


       final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context_,TV_server, TV_pin, controller, TV_pin_intro, null);
       // The selector keeps the chosen server, pin, mode, format, unit and function in its own
       // public fields, which the OK handler reads back.
       modbusPinSelector.setServerPin(inputPinState.serverID, 0, inputPinState.pinMode,inputPinState.pin,  0,inputPinState.registerFormat, inputPinState.unitID, inputPinState.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        String friendlyName = inputPinState.friendlyName;
        ET_friendlyName.setText(friendlyName);

        ET_stateTrueValue1.setText( ActivityMain.doubleToString(inputPinState.compareValue1) );
        ET_stateTrueValue2.setText(  ActivityMain.doubleToString(inputPinState.compareValue2) );

        // Indices 0 to 5 are single-value comparisons, so the second field and the word between
        // the fields are hidden. Indices 6 and 7 are the range comparisons, which show both fields
        // and switch the intro text.
        if (compareStateHolder.value < 6)
        {
           TV_to.setVisibility(View.INVISIBLE);
              ET_stateTrueValue2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }else {
        TV_to.setVisibility(View.VISIBLE);
        ET_stateTrueValue2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }




        // The order matters: compareType is stored as an index into this list. The range entries
        // must stay at 6 and 7 to match the visibility checks.
        final ArrayList<String> valueSetStateList = new ArrayList<>();
        valueSetStateList.add("=");
        valueSetStateList.add("!=");
        valueSetStateList.add(">=");
        valueSetStateList.add("<=");
        valueSetStateList.add(">");
        valueSetStateList.add("<");
        valueSetStateList.add("in range");
        valueSetStateList.add("out of range");


        new ClassSelectorText(context_, compareStateHolder.value, TV_stateTrue, valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                compareStateHolder.value  =index;
                // Repeats the initial visibility logic so the fields follow each new choice. For
                // example, picking "in range" gives index 6 and reveals the second value.
                if (compareStateHolder.value < 6)
                {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_stateTrueValue2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }else {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_stateTrueValue2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });



        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object is built here instead of changing the one passed in, so the
                // caller decides whether to keep the edit.
                ClassInputPinState inState = new ClassInputPinState();
                inState.pin= modbusPinSelector.pin;
                inState.pinMode= modbusPinSelector.pinMode;
                inState.serverID= modbusPinSelector.serverID;
                inState.registerFormat= modbusPinSelector.registerFormat;
                inState.unitID= modbusPinSelector.unitIndex;
                inState.functionID= modbusPinSelector.functionID;
                inState.compareType = compareStateHolder.value  ;
                inState.compareValue1 = (double) PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                // The second value is read even when its field is hidden for a single-value
                // comparison.
                inState.compareValue2 = (double) PublicVoids.getDoubleFromEditText(ET_stateTrueValue2, 0);
                // Seconds are converted back to milliseconds, and the long cast truncates the
                // result. For example, 2.5 becomes 2500 and 0.0015 becomes 1.
                inState.refreshTime = (long) (1000*PublicVoids.getDoubleFromEditText(ET_refreshTime,0));
                inState.friendlyName=ET_friendlyName.getText().toString();

                if(callBack!=null)
                    callBack.onSelect(inState);
                dialog.dismiss();
                }

        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }





        public interface InputStateCallbackInterface
        {
            public void onSelect(ClassInputPinState inputPinState );
        }



}//end class
