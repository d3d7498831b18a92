/*
 * Opens an editing dialog for one alarm item, prefilled from the given ClassAlarm. On OK it
 * returns a newly built ClassAlarm, and on a confirmed delete it returns the original.
 * Sub-selectors for sound, priority, duration mode and comparison operator are attached to text
 * views. Their chosen indexes are read back only when OK is pressed. The edit fields and
 * checkboxes are likewise read only at that point.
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

public class ClassSelectorAlarmItem {
    public interface CallbackInterface {
        public void onSelect( ClassAlarm newAlarmItem);
        public void onDelete( ClassAlarm alarmItem);
    }

    public ClassSelectorAlarmItem(final Context context_,final ClassDatabase controller, final ClassAlarm alarmItem_,  int isDigital, final CallbackInterface  callback_) {
        // A null item makes the constructor return before any dialog is built or the callback is
        // stored.
        if(alarmItem_==null)return;
        this.callBack = callback_;
        final Resources res = context_.getResources();
        // The comparison index sits in a mutable holder so the operator selector's anonymous
        // listener can change it and the OK handler can read it.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(alarmItem_.compareState);
        final Dialog dialog;
        dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_item);
        // Taps outside the dialog do not close it, so the user leaves only through OK, delete or
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        TextView TV_alarm_sound = (TextView) dialog.findViewById(R.id.TV_alarm_sound);
        TextView TV_alarm_time = (TextView) dialog.findViewById(R.id.TV_alarm_time);
        TextView TV_alarm_options = (TextView) dialog.findViewById(R.id.TV_alarm_options);
        final EditText ET_duration= (EditText)dialog.findViewById(R.id.ET_duration);
        CheckBox CB_enableOnConnectAlarm=(CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm=(CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_allowUserDisableAlarm=(CheckBox) dialog.findViewById(R.id.CB_allowUserDisableAlarm);
        final CheckBox CB_alarmEnable=(CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final EditText ET_title= (EditText)dialog.findViewById(R.id.ET_title);
        final EditText ET_message= (EditText)dialog.findViewById(R.id.ET_message);
        final EditText ET_symbol= (EditText)dialog.findViewById(R.id.ET_symbol);
        final EditText ET_digits= (EditText)dialog.findViewById(R.id.ET_digits);
        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);
        final RelativeLayout RL_alarmTime=(RelativeLayout) dialog.findViewById(R.id.RL_alarmTime);
        // The on-connect checkbox is read-only here. Its stored state is still copied into the new
        // item on OK.
        CB_enableOnConnectAlarm.setEnabled(false);
        // Items with an ID of 0 or below get no delete button.
        if(alarmItem_.ID<1) IV_del.setVisibility(View.GONE);

        // The sound selector's callback is empty because the choice is read later from
        // soundSelector.selectedID.
        final ClassSelectorSound soundSelector=new ClassSelectorSound(context_, controller,alarmItem_.soundID, TV_alarm_sound, 0,  new ClassSelectorSound.CallbackInterface() {
            @Override
            public void onSelect(ClassSound soundItem) {

            }
        });

        final ArrayList<String> priorityList=new ArrayList<>();
        priorityList.add(res.getString(R.string.alarm_options1));
        priorityList.add(res.getString(R.string.alarm_options2));
        // The priority is the selector's index into this two-entry list, read back on OK.
        final ClassTextSelector prioritySelector=new ClassTextSelector(context_, TV_alarm_options,alarmItem_.priority, priorityList,res.getString(R.string.public_priority));


        final ArrayList<String> durationList=new ArrayList<>();
        durationList.add(res.getString(R.string.alarm_item_time_1));
        durationList.add(res.getString(R.string.alarm_item_time_2));
        durationList.add(res.getString(R.string.alarm_item_time_3));
        durationList.add(res.getString(R.string.alarm_item_time_4));

        ClassSelectorText durationSelector = new ClassSelectorText(context_, alarmItem_.soundDurationState, TV_alarm_time, durationList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Duration mode 3 is the only one that shows the custom seconds row.
                RL_alarmTime.setVisibility(index!=3?View.GONE:View.VISIBLE);
            }
        });
        // Applies the same visibility rule to the item's starting duration mode.
        RL_alarmTime.setVisibility(alarmItem_.soundDurationState!=3?View.GONE:View.VISIBLE);
        // The stored duration is in milliseconds and is shown in seconds, e.g. 5000 is shown as 5.
        ET_duration.setText(ActivityMain.doubleToString(alarmItem_.soundDuration /1000));
        if(alarmItem_.onConnectDisable==1)CB_enableOnConnectAlarm.setChecked(true); else CB_enableOnConnectAlarm.setChecked(false);
        if(alarmItem_.allowUserChangeValue==1)CB_allowUserConfigureAlarm.setChecked(true); else CB_allowUserConfigureAlarm.setChecked(false);
        if(alarmItem_.allowUserChangeOnOff==1)CB_allowUserDisableAlarm.setChecked(true); else CB_allowUserDisableAlarm.setChecked(false);


        if(alarmItem_.onOffStatus==1)CB_alarmEnable.setChecked(true); else CB_alarmEnable.setChecked(false);

        String name=alarmItem_.name;
        ET_title.setText(name);
        ET_message.setText(alarmItem_.message);
        ET_symbol.setText(alarmItem_.symbol);
        ET_digits.setText(""+alarmItem_.decimal);

        ET_stateTrueValue1.setText(ActivityMain.doubleToString(alarmItem_.value1));

        final ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add("=");
        valueSetStateList.add("!=");
        valueSetStateList.add(">=");
        valueSetStateList.add("<=");
        valueSetStateList.add(">");
        valueSetStateList.add("<");
        // The list order defines compareState: 0 "=", 1 "!=", 2 ">=", 3 "<=", 4 ">", 5 "<".
        // ClassSelectorAlarmUserItem maps the codes the same way.
        new ClassSelectorText(context_, compareStateHolder.value, TV_stateTrue, valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                compareStateHolder.value=index;
            }
        });

        //--------- IV_OK ----------------------------------------------------
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object is filled and alarmItem_ is left as it was. ID and widgetID are
                // carried over unchanged.
                ClassAlarm item=new ClassAlarm();
                item.ID = alarmItem_.ID;
                item.widgetID = alarmItem_.widgetID;
                item.compareState = compareStateHolder.value;
                // A value that cannot be parsed becomes 0.
                item.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1, 0);
                item.soundID = soundSelector.selectedID;
                item.priority = prioritySelector.index;
                item.soundDurationState = durationSelector.index;
                // In mode 2 the duration is the length of the selected sound's data, or 0 if the
                // database has no such sound. Every other mode takes the seconds field times 1000,
                // e.g. 7 becomes 7000. That includes modes where the field is hidden, and
                // unreadable input gives 0.
                if(item.soundDurationState== 2) {
                    ClassSound aSound=controller.getSound(item.soundID);

                    if(aSound!=null) {
                        item.soundDuration=PublicVoids.getSoundLength(context_,aSound.soundBytesArray);
                    }
                    else{
                        item.soundDuration=0;
                    }
                }
                else {
                    item.soundDuration = PublicVoids.getIntFromEditText(ET_duration,0)*1000;
                }
                if(CB_enableOnConnectAlarm.isChecked()) item.onConnectDisable=1; else item.onConnectDisable=0;
                if(CB_allowUserConfigureAlarm.isChecked()) item.allowUserChangeValue=1; else item.allowUserChangeValue=0;
                if(CB_allowUserDisableAlarm.isChecked()) item.allowUserChangeOnOff=1; else item.allowUserChangeOnOff=0;
                if(CB_alarmEnable.isChecked()) item.onOffStatus=1; else item.onOffStatus=0;
                item.name=ET_title.getText().toString();
                item.message=ET_message.getText().toString();
                item.symbol=ET_symbol.getText().toString();
                // If the digits field cannot be read, the item's previous decimal count is kept.
                item.decimal=PublicVoids.getIntFromEditText(ET_digits,alarmItem_.decimal);
                // The callback receives the item before the dialog closes.
                if( callBack!=null)callBack.onSelect(item);
                dialog.dismiss();

            }
        });
         //--------- IV_del ----------------------------------------------------
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a confirmation. Only ID_OK calls onDelete, and it passes the
                // original item, so any unsaved edits are ignored.
                new ClassSelectorYesNo(context_,res.getString(R.string.alarm_item_delete_intro),new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int user_response) {
                        if(user_response==ClassSelectorYesNo.ID_OK) {
                            if(callBack!=null)callBack.onDelete(alarmItem_);
                            dialog.dismiss();
                        }
                    }
                });

            }
        });

         //--------- back image button ----------------------------------------------------
        ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image discards all edits and calls neither callback method.
                dialog.dismiss();
            }
        });
        //------------------------------------------------------
        dialog.show();

    }



    int index=0;
    /**
     * The listeners read this field when they fire, not the constructor argument.
     */
    CallbackInterface callBack;

}
