/*
 * Binds a TextView to a pin choice. The constructor loads the pin list for the given type and
 * shows the current pin's label, then makes the TextView open a selection dialog when tapped.
 * Picking a row updates the public pin field and the label and reports the pin through the
 * callback. The clear button sets pin to -1 and blanks the label. select() and the dialog share
 * pin_list, pin and TV_pin, so select() has to run before the dialog is shown, and the constructor
 * ensures this.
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

public class ClassSelectorEmulatorPin {
    PinCallbackInterface callBack;
    /**
     * Must be set before the dialog opens; when true, the dialog shows its clear button.
     */
    public boolean clearState = false;
    private Context context;
    private TextView TV_pin;
    private ArrayList<ClassPinInfo> pin_list = null;
    ListAdapterPinInfo pin_adapter = null;
    /**
     * An index into pin_list, where -1 means no pin is chosen.
     */
    public int pin;

    public ClassSelectorEmulatorPin(final Context context_, int pin_, TextView TV_pin_, int type, PinCallbackInterface callback_) {

        callBack = callback_;
        this.TV_pin = TV_pin_;
        context = context_;
        pin = pin_;
        // Builds pin_list before the click listener can open the dialog that reads it.
        select(type);
        TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSelectPin();
            }
        });
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
    }

    /**
     * Type 1010 loads the memory pin list, and any other type gives an empty list. The pin field
     * is kept as it is, and only the label is refreshed.
     */
    public void select(int memoryType) {
        // 1010: M memory pins
        if (memoryType == 1010) {
            pin_list = ClassServer.get_M_MemoryPinList(null);
        } else {
            pin_list = new ArrayList<>();
        }
        pin_adapter = new ListAdapterPinInfo(context, pin_list);
        pin_adapter.notifyDataSetChanged();

        String s = "";
        // An out-of-range pin shows an empty label; for example, pin -1, or pin 5 with only 3
        // entries, gives "".
        if (pin >= 0 & pin < pin_list.size()) {
            ClassPinInfo pinItem = pin_list.get(pin);
            s = pinItem.pinInfo;
        }
        TV_pin.setText(s);
    }


    public void showDialogSelectPin()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_emulator_selector);
        final ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);

        ImageView IV_clear_sms = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        if (clearState)
        {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }



        pin_adapter = new ListAdapterPinInfo(context, pin_list);
        LV_list.setAdapter(pin_adapter);


        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ClassPinInfo cPin = (ClassPinInfo) LV_list.getItemAtPosition(position);
                // The row's pin number is then used as an index into pin_list, so the label is
                // correct only if each entry's pin equals its position in the list.
                pin = cPin.pin;
                ClassPinInfo pinItem = pin_list.get(pin);
                TV_pin.setText(pinItem.pinInfo);

                if (callBack != null) {
                    callBack.onSelect(pin);
                }

                dialog.dismiss();

            }
        });

        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 matches the "no pin" case that select() shows as an empty label.
                pin =-1;
                TV_pin.setText("");
                if (callBack != null) {
                    callBack.onSelect(pin);
                }
                dialog.dismiss();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without a callback, so the previous pin and label stay as they were.
                dialog.dismiss();
            }
        });



        dialog.show();
    }
    //================================================================================================================================
    //      INTERFACE
    //================================================================================================================================
    public interface PinCallbackInterface {
        /**
         * Receives the chosen list index, or -1 after clear.
         */
        void onSelect(int pin);

    }
}
