/*
 * Builds and shows a dialog for editing one email alarm entry (ClassEmail). The constructor fills
 * the form from the given item, wires an operator selector and the OK, delete and back buttons,
 * and then shows the dialog. OK builds a new ClassEmail from the form and passes it to
 * callBack.onSelect. Delete asks for confirmation through ClassSelectorYesNo and passes the
 * original item to callBack.onDelete. The chosen operator index sits in a ClassIntegerHolder that
 * both the selector callback and the OK handler read and write, because anonymous classes can only
 * capture final locals.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmailItem
{

    int index=0;
    /**
     * Receives the OK and delete results. When it is null, OK and a confirmed delete only close
     * the dialog.
     */
    CallbackInterface callBack;

    public ClassSelectorEmailItem(final Context context_, ClassDatabase controller, ClassEmail emailItem_, boolean isNew , CallbackInterface callback_)
    {

        // A null item returns before any dialog is created, so nothing is shown and callBack stays
        // unset.
        if (emailItem_==null) return;
        callBack=callback_;
        // define resources
        final Resources res = context_.getResources();
        // A mutable box that starts at the item's stored operator index and is updated whenever
        // the user picks a new operator.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(emailItem_.compareState);




        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_item);
        // Tapping outside the form does not close it, so a stray touch cannot discard edits.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, until the user taps a field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // get resources




        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 =(EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 =(EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);


        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);


        final CheckBox CB_enableOnConnectAlarm=(CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final  CheckBox CB_allowUserConfigureAlarm=(CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final  CheckBox CB_allowUserDisableAlarm=(CheckBox) dialog.findViewById(R.id.CB_allowUserDisableAlarm);
        final  CheckBox CB_alarmEnable=(CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final EditText ET_title=(EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_message=(EditText) dialog.findViewById(R.id.ET_message);

        final EditText ET_delay=(EditText) dialog.findViewById(R.id.ET_delay);

                final  RelativeLayout layout=(RelativeLayout)dialog.findViewById(R.id.RL_alarmTime);






        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // A new entry has nothing to delete, so its delete button is removed from the layout.
        if (isNew) IV_del.setVisibility(View.GONE);
        // This box is shown but cannot be toggled. The OK handler reads it back, so the item's
        // on-connect flag passes through unchanged.
        CB_enableOnConnectAlarm.setEnabled(false);

        // The flags are ints, and only 1 counts as checked; any other stored value clears the box.
        // OK writes back only 1 or 0.
        if (emailItem_.onConnectDisable==1) CB_enableOnConnectAlarm.setChecked(true);
        else CB_enableOnConnectAlarm.setChecked(false);

        if (emailItem_.allowUserChangeValue==1) CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if (emailItem_.allowUserChangeOnOff==1) CB_allowUserDisableAlarm.setChecked(true);
        else CB_allowUserDisableAlarm.setChecked(false);

        if (emailItem_.onOffStatus==1) CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);


        ET_title.setText(  emailItem_.name);
        ET_message.setText(emailItem_.message);

        // The delay is stored in milliseconds and edited in seconds, using floating division, so
        // 2500 is shown as 2.5.
        ET_delay.setText(ActivityMain.doubleToString(  emailItem_.delay/1000.0));


        ET_stateTrueValue1.setText(ActivityMain.doubleToString(  emailItem_.value1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(  emailItem_.value2));

        // Indices 0 to 5 compare against one value, so the second field and the "to" label are
        // hidden. Indices 6 and 7 (in range, out of range) need both bounds. INVISIBLE keeps the
        // label's space in the layout, while GONE removes the field entirely.
        if ( compareStateHolder.value<6)
        {
            TV_to.setVisibility(View.INVISIBLE);
            ET_stateTrueValue2.setVisibility(View.GONE);
            TV_state_1_intro.setText( res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else {
            TV_to.setVisibility(View.VISIBLE);
            ET_stateTrueValue2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText( res.getString(R.string.dialog_input_pin_state_2_intro));
        }
        // The position in this list is the compareState number that gets stored, so reordering it
        // would change the meaning of saved items.
        final ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add("=");              // 0
        valueSetStateList.add("!=");             // 1
        valueSetStateList.add(">=");             // 2
        valueSetStateList.add("<=");             // 3
        valueSetStateList.add(">");              // 4
        valueSetStateList.add("<");              // 5
         valueSetStateList.add("in range");            // 6
        valueSetStateList.add("out of range");            // 7





       // The selector starts at the current index. On a pick, it stores the index in the holder
       // and repeats the same visibility switch, so the form always matches the chosen operator.
       final ClassSelectorText selectorStateTextSelector=new ClassSelectorText(context_,  compareStateHolder.value, TV_stateTrue,valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                compareStateHolder.value=index;
                if ( compareStateHolder.value<6)
                {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_stateTrueValue2.setVisibility(View.GONE);
                    TV_state_1_intro.setText( res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_stateTrueValue2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText( res.getString(R.string.dialog_input_pin_state_2_intro));
                }

            }
        });


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new object is filled instead of editing emailItem_, so the original stays
                // untouched until the caller acts. The ID is copied so the result refers to the
                // same entry.
                ClassEmail item=new ClassEmail();
                item.ID=emailItem_.ID;
                item.compareState=compareStateHolder.value;

                item.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0.0);
                // value2 is read even when its field is hidden, so single-value operators still
                // carry whatever that field holds. 0.0 is passed as the parser's fallback
                // argument.
                item.value2=PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0.0);

                if (CB_enableOnConnectAlarm.isChecked()) item.onConnectDisable=1; else item.onConnectDisable=0;
                if (CB_allowUserConfigureAlarm.isChecked()) item.allowUserChangeValue=1;else item.allowUserChangeValue=0;
                if (CB_allowUserDisableAlarm.isChecked()) item.allowUserChangeOnOff=1;else item.allowUserChangeOnOff=0;
                if (CB_alarmEnable.isChecked()) item.onOffStatus=1;else item.onOffStatus=0;
                item.name=ET_title.getText().toString();
                item.message=ET_message.getText().toString();
                // Converts seconds back to milliseconds, and the cast truncates: 2.5 becomes 2500,
                // and 1.2345 becomes 1234.
                item.delay=(long)(1000*PublicVoids.getDoubleFromEditText(ET_delay,0.0));


                if (callBack!=null) {
                    callBack.onSelect( item);
                }



                // The dialog closes after the callback has run, whether or not a callback was set.
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Only ID_OK deletes. Any other answer leaves the edit dialog open with its
                // current edits.
                new ClassSelectorYesNo(context_, res.getString(R.string.alarm_item_delete_notification), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id== ClassSelectorYesNo.ID_OK)
                        {
                            if (callBack!=null) {
                                // Passes the original item, not the form values, so unsaved edits
                                // are ignored on delete.
                                callBack.onDelete(emailItem_);
                            }
                            dialog.dismiss();
                        }
                    }
                });


            }
        });






        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes without calling the callback, so all edits are discarded.
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    //================================================================================================================================
    //      INTERFACE
    //================================================================================================================================
    public interface CallbackInterface {
        /**
         * Gets the newly built copy, with the original ID and the form values.
         */
        void onSelect(ClassEmail item);
        /**
         * Gets the same object that was passed to the constructor.
         */
        void onDelete(ClassEmail item);
    }







}
