/*
 * Opens a modal dialog to edit one uploader item, pre-filled from that item. OK builds a new item
 * from the selector and input fields and passes it to the callback; this code never writes back to
 * the item that was passed in.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassThingspeakFieldDialog {

    public interface CallbackInterface {
        public void onSelect(ClassComponentThingspeakUploaderItem item);
    }

    int index = 0;
    CallbackInterface callBack;

    public ClassThingspeakFieldDialog(Context context_, ClassDatabase controller, int serverType, final ClassComponentThingspeakUploaderItem item, CallbackInterface callback_) {
        // With a null item no dialog is shown and the callback is never called.
        if (item == null) return;
        callBack = callback_;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thingspeak_uploader_item);
        // Touching outside does not close the dialog; only OK or back closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_fieldID = (TextView) dialog.findViewById(R.id.TV_fieldID);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro  = (TextView) dialog.findViewById(R.id.TV_pin_intro) ;
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        CheckBox CB_valueChanged = (CheckBox) dialog.findViewById(R.id.CB_valueChanged);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        Resources res = context_.getResources();
        // The caption depends on serverType: 4 shows a one-based field number (fieldID 0 shows 1),
        // 9 a V variable, 3 an M memory, and any other type a V memory.
        if(serverType==4){
            TV_fieldID.setText(res.getString(R.string.upload_to) + " " +res.getString(R.string.public_select_pin_dialog_field_intro) + " " + (item.fieldID + 1));
        }else if(serverType==9){
            TV_fieldID.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_variable) + " V" + item.fieldID);
        }else if(serverType==3){
            TV_fieldID.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_memory_intro) + " M" + item.fieldID);
        }else{
            TV_fieldID.setText(res.getString(R.string.upload_to) + " " + res.getString(R.string.public_memory_intro) + " V" + item.fieldID);
        }

        // The selector owns the server and pin views and is pre-loaded with the item's server, pin
        // mode, pin and register format; its fields are read back on OK.
        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller,TV_pin_intro,null);
        modbusPinSelector.setServerPin(item.serverID, 0, item.pinMode, item.pin, 0, item.registerFormat, 0,0,0);
        modbusPinSelector.clearState=true;


        ET_stateTrueValue1.setText(ActivityMain.doubleToString(item.minValue));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(item.maxValue));
        // decimal is shown through the double formatter but read back as an int on OK.
        String s = ActivityMain.doubleToString(item.decimal);
        ET_digits.setText(s);
        String description = item.description;
        ET_description.setText(description);

        if (item.uploadIfChanged==1) CB_valueChanged.setChecked(true);
        else  CB_valueChanged.setChecked(false);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ClassComponentThingspeakUploaderItem inState = new ClassComponentThingspeakUploaderItem();

                // fieldID is copied from the original item. The server, pin, pin mode and register
                // format come from the selector as the user left them.
                inState.fieldID = item.fieldID;
                inState.registerFormat = modbusPinSelector.registerFormat;
                inState.pin = modbusPinSelector.pin;
                inState.pinMode = modbusPinSelector.pinMode;
                inState.serverID = modbusPinSelector.serverID;

                // Each numeric field is read with 0 as the default argument.
                inState.minValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
                inState.maxValue = PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0);

                inState.description = ET_description.getText().toString();
                inState.decimal = PublicVoids.getIntFromEditText(ET_digits,0);
                if (CB_valueChanged.isChecked())   inState.uploadIfChanged=1;
                else inState.uploadIfChanged=0;

                // The dialog closes even without a callback, and the edited values are then
                // discarded.
                if (callBack != null)   callBack.onSelect(inState);
                dialog.dismiss();
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes without calling the callback, so the edits are dropped.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
