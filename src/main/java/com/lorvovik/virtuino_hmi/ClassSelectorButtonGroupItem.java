/*
 * Shows a modal dialog for editing one entry of a button group: its ON and OFF values, the server
 * pin it writes to, and an optional image pair of its own. The constructor builds the dialog and
 * shows it at once, filling the fields from the passed item and from a pin selector and an image
 * selector. The item is never changed in place. On OK a new ClassButtonGroupActionItem is built
 * from the widgets and selectors and passed to the callback with the button index. Delete reports
 * -1 with a null item, and back closes the dialog without calling the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import static com.lorvovik.virtuino_hmi.ActivityMain.doubleToString;
import static com.lorvovik.virtuino_hmi.PublicVoids.colorEffeTouchListener;
import static com.lorvovik.virtuino_hmi.PublicVoids.getDoubleFromEditText;
import static com.lorvovik.virtuino_hmi.PublicVoids.imageViewTouchListener;

public class ClassSelectorButtonGroupItem {
    /**
     * Zero-based position of the edited button, set in the constructor and passed back through the
     * callback and the delete prompt.
     */
    int index = 0;
    /**
     * Receiver of the result; when it is null, OK and delete only close the dialogs.
     */
    callbackInterface callBack;

    /**
     * Passing showPinSettings false hides the pin and server section, and passing showDelete false
     * hides the delete icon.
     */
    public ClassSelectorButtonGroupItem(final Context context, final ClassDatabase controller, int buttonIndex, ClassButtonGroupActionItem item, boolean showPinSettings, boolean showDelete, callbackInterface callback) {
        this.callBack = callback;
        this.index = buttonIndex;
        // With a null item no dialog is built, though the index and callback are already stored.
        if (item == null) return;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_button_group_item);
        final EditText ET_value1 = dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2 = dialogSelect.findViewById(R.id.ET_value2);
        final TextView TV_pin = dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialogSelect.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialogSelect.findViewById(R.id.TV_server);
        final TextView TV_value1_info = dialogSelect.findViewById(R.id.TV_value1_info);
        final TextView TV_buttonIndex = dialogSelect.findViewById(R.id.TV_buttonIndex);
        final CheckBox CB_useDifferentImageSet = dialogSelect.findViewById(R.id.CB_useDifferentImageSet);
        final ImageView IV_image1 = dialogSelect.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = dialogSelect.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = dialogSelect.findViewById(R.id.RL_images);
        final RelativeLayout RL_imagesExtra = dialogSelect.findViewById(R.id.RL_imagesExtra);
        final RelativeLayout RL_extra = dialogSelect.findViewById(R.id.RL_extra);
        ImageView ok = dialogSelect.findViewById(R.id.IV_OK);
        ImageView IV_delete = dialogSelect.findViewById(R.id.IV_del);

        ok.setOnTouchListener(imageViewTouchListener);
        IV_delete.setOnTouchListener(imageViewTouchListener);
        if(!showDelete)IV_delete.setVisibility(View.GONE);

        ET_value1.setText(doubleToString(item.valueON));
        ET_value2.setText(doubleToString(item.valueOFF));
        // Shown one-based, so button index 0 appears as 1.
        TV_buttonIndex.setText((buttonIndex + 1) + "");
        // The first button cannot switch to its own image set: its checkbox keeps the state the
        // item gives it but cannot be toggled.
        if (index == 0) {
            CB_useDifferentImageSet.setEnabled(false);
        }
        if(!showPinSettings){
            RL_extra.setVisibility(View.GONE);
        }else {
            TV_value1_info.setText(context.getResources().getString(R.string.io_settings_button_on_value));
        }


        // The pin selector shows its choice in TV_server and TV_pin and keeps it in its fields,
        // which the OK handler reads later. It starts from the item's current pin, in
        // write-function mode.
        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(item.serverID, 0, item.pinMode, item.pin, 0, item.registerFormat, item.unitID, item.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        if(item.useDifferentImageSet==1){
            CB_useDifferentImageSet.setChecked(true);
        }else{
            CB_useDifferentImageSet.setChecked(false);
        }

        // The image selector previews into IV_image1 and IV_image2 and is opened by tapping
        // RL_images.
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2, null);
        // A custom item restores its stored image pair; otherwise the preset id picks the set.
        if(item.imagesDefaultID ==ClassSelectorButtons.CUSTOM_BUTTON){
            selectorButtons.select(item.imageNormal,item.imageNormalOn);
        }else{
            selectorButtons.select(item.imagesDefaultID);
        }
        RL_images.setOnTouchListener(colorEffeTouchListener);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        CB_useDifferentImageSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CB_useDifferentImageSet.isChecked())RL_imagesExtra.setVisibility(View.VISIBLE);
                else RL_imagesExtra.setVisibility(View.GONE);
            }
        });
        // Initial visibility has to follow the stored flag, because the checkbox listener only
        // runs when the box is clicked.
        if(item.useDifferentImageSet==0)RL_imagesExtra.setVisibility(View.GONE);
        else RL_imagesExtra.setVisibility(View.VISIBLE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are parsed with 0 passed as the helper's fallback argument.
                double value1 = getDoubleFromEditText(ET_value1, 0);
                double value2 = getDoubleFromEditText(ET_value2, 0);
                int useDifferentImageSet=0;
                if(CB_useDifferentImageSet.isChecked())useDifferentImageSet=1;
                // The preset id is read from the selector when OK is pressed, so it reflects any
                // choice the user made in the dialog.
                int imagesDefaultID = selectorButtons.defautButtonSetID;

                // Only ID is copied from the original item; every other field comes from the
                // current widgets and selectors.
                ClassButtonGroupActionItem newItem = new ClassButtonGroupActionItem();
                newItem.ID = item.ID;
                newItem.pin = modbuspinSelector.pin;
                newItem.pinMode =modbuspinSelector.pinMode;
                newItem.serverID = modbuspinSelector.serverID;
                newItem.registerFormat= modbuspinSelector.registerFormat;
                newItem.unitID = modbuspinSelector.unitIndex;
                newItem.functionID = modbuspinSelector.functionID;
                newItem.valueON = value1;
                newItem.valueOFF = value2;
                // imagesID is always reset to 0 here.
                newItem.imagesID = 0;
                newItem.imagesDefaultID =imagesDefaultID;
                newItem.useDifferentImageSet = useDifferentImageSet;
                // Image data is kept only when the item uses its own set and that set is custom.
                // For example, a checked box with a preset id gives null images, the same as an
                // unchecked box.
                if(useDifferentImageSet==0) {
                    newItem.imageNormal =null;
                    newItem.imageNormalOn = null;
                }else if(imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON){
                    newItem.imageNormal = selectorButtons.image1;
                    newItem.imageNormalOn = selectorButtons.image2;
                }else{
                    newItem.imageNormal =null;
                    newItem.imageNormalOn = null;
                }
                dialogSelect.dismiss();
                if (callBack != null )  callBack.onClose(index, newItem);
            }
        });
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting asks for confirmation in a second dialog. Its body is the delete-row
                // text followed by the one-based number, so index 2 reads "3?".
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                TV_body .setText(context.getResources().getString(R.string.value_table_delete_row) + " " + (index+1) + "?");

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();
                        // Index -1 with a null item tells the caller to remove the entry.
                        if (callBack != null )  callBack.onClose(-1, null);
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No closes only the confirmation and leaves the edit dialog open.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared dialog flag and closes without calling the callback, so
                // any edits are dropped.
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }




    /**
     * Single result channel: the button index with a new item after OK, or -1 with null after a
     * confirmed delete.
     */
    public interface callbackInterface {
        void onClose(int index, ClassButtonGroupActionItem item);
    }

}
