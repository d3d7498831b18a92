/*
 * Opens an editor dialog for one rotary switch position, showing its ON and OFF values and its
 * server and pin settings, and reports the result through onClose. Pressing OK builds a new
 * ClassRotarySwitchItem that keeps the old ID, takes its values from the two edit fields and takes
 * its pin settings from the embedded ClassSelectorPinCloud. Deletion needs a yes/no confirmation
 * and is reported as onClose(-1, null). The back icon closes the editor without any callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorRotarySwitchItem {
    /**
     * Position being edited, counted from zero; it is shown to the user as index + 1 and returned
     * unchanged from OK.
     */
    int index = 0;
    callbackInterface callBack;

    public interface callbackInterface {
        public void onClose(int index, ClassRotarySwitchItem item);
    }


    public ClassSelectorRotarySwitchItem(final Context context_, ClassDatabase controller, final int index_, final ClassRotarySwitchItem item, boolean showPinSettings, boolean showDelete, callbackInterface callback_) {
        callBack = callback_;
        index = index_;

        // A null item returns before any dialog is built, so onClose is never called for it.
        if (item == null) return;

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_rotary_switch_item);

        final EditText ET_value1 = (EditText) dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialogSelect.findViewById(R.id.ET_value2);

        final TextView TV_pin=(TextView)dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialogSelect.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialogSelect.findViewById(R.id.TV_server);
        final TextView TV_buttonIndex=(TextView)dialogSelect.findViewById(R.id.TV_buttonIndex);
        final RelativeLayout RL_extra = (RelativeLayout) dialogSelect.findViewById(R.id.RL_extra);


        ImageView ok = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialogSelect.findViewById(R.id.IV_del);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Callers hide delete and pin settings independently; the hidden views still exist, so the
        // code below binds them without checks.
        if (!showDelete) IV_delete.setVisibility(View.GONE);

        ET_value1.setText(ActivityMain.doubleToString(item.valueON));
        ET_value2.setText(ActivityMain.doubleToString(item.valueOFF));
        TV_buttonIndex.setText("" + (index_ + 1));

        if (!showPinSettings) RL_extra.setVisibility(View.GONE);
        // The pin selector is created and seeded from the item even when RL_extra is hidden, and
        // OK reads its fields either way, so the new item's pin settings always come from the
        // selector.
        final ClassSelectorPinCloud  modbuspinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller,TV_pin_intro,null);
        // Seeded with the item's server, pin mode, pin, register format, unit and function, in
        // write-function mode.
        modbuspinSelector.setServerPin(item.serverID,0, item.pinMode, item.pin,0, item.registerFormat, item.unitID, item.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ET_value1 holds the ON value and ET_value2 the OFF value, matching how they were
                // filled above; both are parsed by the shared helper with 0 as its second
                // argument.
                double value1 = PublicVoids.getDoubleFromEditText(ET_value1, 0);
                double value2 = PublicVoids.getDoubleFromEditText(ET_value2, 0);

                final ClassRotarySwitchItem newItem = new ClassRotarySwitchItem();
                newItem.ID = item.ID;
                newItem.pin = modbuspinSelector.pin;
                newItem.pinMode = modbuspinSelector.pinMode;
                newItem.serverID =modbuspinSelector.serverID;
                newItem.registerFormat = modbuspinSelector.registerFormat;
                newItem.unitID = modbuspinSelector.unitIndex;
                newItem.functionID = modbuspinSelector.functionID;
                newItem.valueON = value1;
                newItem.valueOFF = value2;

                // The editor closes before onClose runs, and the caller gets a new object while
                // the original item is left untouched.
                dialogSelect.dismiss();
                if (callBack != null) callBack.onClose(index, newItem);
            }
        });


        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no;
                dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                // The prompt numbers the position from one, so index 2 is shown as position 3.
                TV_body.setText(context_.getResources().getString(R.string.delete_position) + " " + (index + 1) + "?");
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();
                        // Both dialogs close, and an index of -1 with a null item signals deletion
                        // rather than an edit.
                        if (callBack != null) callBack.onClose(-1, null);
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });


                dialog_yes_no.show();

            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the app-wide isDialogShown flag; the OK and delete paths leave that
                // flag as it is.
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();


    }

}
