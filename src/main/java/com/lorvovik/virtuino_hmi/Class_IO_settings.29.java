package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialog for an alarm widget and saves the result to the database and the
 * panel.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;

    // Builds and wires the alarm settings dialog
    public void showDialogAlarm(final CustomView_alarm viewButton) {

        // Only one settings dialog may be open at a time. The flag set below is cleared on every
        // path that closes this dialog: OK, confirmed delete, back icon and cancel. A new closing
        // path must clear it too, or no further dialog can be opened.
        if (ActivityMain.isDialogShown) {// another dialog is already shown
            //shows a toast
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;
        // Defaults for a new widget: it goes on the active panel at the current vertical scroll
        // offset, so it lands in the visible part of the panel. When an existing view is edited,
        // its own io replaces this object entirely.
        ClassComponentAlarmView io = new ClassComponentAlarmView();
        io.panelID = ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewButton != null) io = viewButton.io;

        // The view order is captured before any editing and written back at save, so editing keeps
        // the widget's stacking position. Only a newly inserted widget gets a fresh order.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_alarm_view);
        // Touching outside does not close the dialog, so it closes only through the handlers that
        // clear isDialogShown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_message = (EditText) dialog.findViewById(R.id.ET_message);
        final EditText ET_textValue = (EditText) dialog.findViewById(R.id.ET_textValue);
        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);
        final CheckBox CB_alwaysHide = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
        final CheckBox CB_enableOnConnectAlarm = (CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm = (CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_isDigital = (CheckBox) dialog.findViewById(R.id.CB_isDigital);
        final EditText ET_longClick = (EditText) dialog.findViewById(R.id.ET_longClick);

            final TextView TV_display = (TextView) dialog.findViewById(R.id.TV_display);
            final RelativeLayout RL_displaytext = (RelativeLayout) dialog.findViewById(R.id.RL_displaytext);
            final EditText ET_displaytext = (EditText) dialog.findViewById(R.id.ET_displaytext);

            final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
            final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);



        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);

        final TextView TV_alarm_sound = (TextView) dialog.findViewById(R.id.TV_alarm_sound);
        final CheckBox CB_widgetAlarm = (CheckBox) dialog.findViewById(R.id.CB_widgetAlarm);
        final CheckBox CB_alarmEnable = (CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);

        final TextView TV_alarm_time = (TextView) dialog.findViewById(R.id.TV_alarm_time);
        final TextView TV_alarm_options = (TextView) dialog.findViewById(R.id.TV_alarm_options);
        final EditText ET_duration = (EditText) dialog.findViewById(R.id.ET_duration);

        final RelativeLayout RL_alarmTime= (RelativeLayout) dialog.findViewById(R.id.RL_alarmTime);

        final CheckBox CB_widgetSms = (CheckBox) dialog.findViewById(R.id.CB_widgetSms);
        final CheckBox CB_smsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsEnable);
        final EditText ET_delaySms = (EditText) dialog.findViewById(R.id.ET_delaySms);
        final CheckBox CB_widgetEmail = (CheckBox) dialog.findViewById(R.id.CB_widgetEmail);
        final CheckBox CB_emailEnable = (CheckBox) dialog.findViewById(R.id.CB_emailEnable);
        final EditText ET_delayEmail = (EditText) dialog.findViewById(R.id.ET_delayEmail);

        final TextView TV_pinValue = (TextView) dialog.findViewById(R.id.TV_pinValue);
        final TextView TV_pinValue_intro = (TextView) dialog.findViewById(R.id.TV_pinValue_intro);
        final TextView TV_serverValue = (TextView) dialog.findViewById(R.id.TV_serverValue);

        final CheckBox CB_userSmsCalls = (CheckBox) dialog.findViewById(R.id.CB_userSmsCalls);
        final CheckBox CB_smsCallsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsCallsEnable);
        final EditText ET_delaySmsCalls = (EditText) dialog.findViewById(R.id.ET_delaySmsCalls);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_colorTextNormal=(TextView) dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_colorBackgroundNormal=(TextView) dialog.findViewById(R.id.TV_colorBackgroundNormal);
        final TextView TV_colorTextActive=(TextView) dialog.findViewById(R.id.TV_colorTextActive);
        final TextView TV_colorBackgroundActive=(TextView) dialog.findViewById(R.id.TV_colorBackgroundActive);
        final TextView TV_colorTextDisabled=(TextView) dialog.findViewById(R.id.TV_colorTextDisabled);
        final TextView TV_colorBackgroundDisabled=(TextView) dialog.findViewById(R.id.TV_colorBackgroundDisabled);
        final TextView TV_colorBorder=(TextView) dialog.findViewById(R.id.TV_colorBorder);

        final TextView TV_font=(TextView) dialog.findViewById(R.id.TV_font);
        final TextView TV_align=(TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_textStyle=(TextView) dialog.findViewById(R.id.TV_textStyle);
        final EditText ET_roundCorners=(EditText) dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border=(EditText) dialog.findViewById(R.id.ET_border);
        final EditText ET_textHeight=(EditText) dialog.findViewById(R.id.ET_textHeight);


        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final ScrollView SV_tab4 = (ScrollView) dialog.findViewById(R.id.SV_tab4);
        final ScrollView SV_tab5 = (ScrollView) dialog.findViewById(R.id.SV_tab5);
        final ScrollView SV_tab6 = (ScrollView) dialog.findViewById(R.id.SV_tab6);
        final ScrollView SV_tab7 = (ScrollView) dialog.findViewById(R.id.SV_tab7);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final TextView TV_tab5 = (TextView) dialog.findViewById(R.id.TV_tab5);
        final TextView TV_tab6 = (TextView) dialog.findViewById(R.id.TV_tab6);
        final TextView TV_tab7 = (TextView) dialog.findViewById(R.id.TV_tab7);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");
        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin selector is set up in read-function mode, because this widget only reads
        // the pin to evaluate the alarm.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown here in seconds. The save handler
        // converts it back.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_digits.setText(io.decimal + "");
        ET_symbol.setText(io.symbol);


        if (io.alwaysHide == 1) {
            CB_alwaysHide.setChecked(true);
        } else {
            CB_alwaysHide.setChecked(false);
        }

        // The adapter works on a separate list, so command entries added or removed while the
        // dialog is open do not change io's list. OK assigns this list to the widget.
        final ArrayList<ClassCommand> commandsList = new ArrayList<>(io.commandsList);

        final ListAdapterCommandsSecurity commandsAdapter=new ListAdapterCommandsSecurity(context,commandsList,1);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand)LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context,controller,aCommand,LV_commandsList,1);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new command starts from these fixed default values and is handled by the same
                // dialog used to edit existing entries.
                CommandsDialogs.showDialogCommandSecurity(context,controller,new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0),LV_commandsList,1);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        if (io.alarmFunction == 1) {
            CB_widgetAlarm.setChecked(true);
        } else {
            CB_widgetAlarm.setChecked(false);
        }
        ET_title.setText(io.name);
        ET_message.setText(io.message);
        if (io.onOffStatus == 1) CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);

        final ClassSelectorSound soundSelector = new ClassSelectorSound(context, controller, io.soundID, TV_alarm_sound, 0, new ClassSelectorSound.CallbackInterface() {
            @Override
            public void onSelect(ClassSound soundItem) {
            }
        });

        // The position in this list is the stored priority index.
        final ArrayList<String> priorityList = new ArrayList<>();
        priorityList.add(res.getString(R.string.alarm_options1));
        priorityList.add(res.getString(R.string.alarm_options2));
        final ClassTextSelector prioritySelector = new ClassTextSelector(context, TV_alarm_options, io.priority, priorityList, res.getString(R.string.public_priority));


        ArrayList<String> durationList = new ArrayList<>();
        durationList.add(res.getString(R.string.alarm_item_time_1));
        durationList.add(res.getString(R.string.alarm_item_time_2));

            durationList.add(res.getString(R.string.alarm_item_time_3));
            durationList.add(res.getString(R.string.alarm_item_time_4));

        // Index 3 is the only choice that uses the typed duration, so the duration field is shown
        // only then.
        final ClassSelectorText durationSelector= new ClassSelectorText(context, io.soundDurationState,TV_alarm_time, durationList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if(index==3)RL_alarmTime.setVisibility(View.VISIBLE);
                    else RL_alarmTime.setVisibility(View.GONE);
                }
            });
        durationSelector.select(io.soundDurationState);
        RL_alarmTime.setVisibility(View.VISIBLE);
        ET_duration.setText(ActivityMain.doubleToString(io.soundDuration / 1000));


        if (io.onConnectDisable == 1) CB_enableOnConnectAlarm.setChecked(true);
        else CB_enableOnConnectAlarm.setChecked(false);

        if(io.allowUserChangeValue==1)CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if(io.isDigitalInput==1)CB_isDigital.setChecked(true);
        else CB_isDigital.setChecked(false);

        ET_longClick.setText(ActivityMain.doubleToString(io.longClickTime / 1000));

        // The on-connect option is hidden from the user, and the save handler always stores
        // onConnectDisable as 0.
        CB_enableOnConnectAlarm.setVisibility(View.GONE);


        ET_stateTrueValue1.setText(ActivityMain.doubleToString(io.value1));
        // The position in this list is the stored compareState, with 0 meaning "=". Reordering or
        // inserting entries changes the meaning of values already saved.
        final ArrayList<String> valueSetStateList = new ArrayList<>();
        valueSetStateList.add("=");
        valueSetStateList.add("!=");
        valueSetStateList.add(">=");
        valueSetStateList.add("<=");
        valueSetStateList.add(">");
        valueSetStateList.add("<");
        final ClassSelectorText compareStateSelector = new ClassSelectorText(context, io.compareState,  TV_stateTrue, valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT  ,null);
        compareStateSelector.select(io.compareState);
        ET_textValue.setText(io.textAlarmValue);


        final ArrayList<String> valueTypeList = new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.value_text));
        final ClassSelectorText selectorValueType = new ClassSelectorText(context, io.valueType, TV_valueType, valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT ,  new ClassSelectorText.TextSelectorCallbackInterface() {            @Override
            public void onSelect(int index) {
                // Index 0 is a numeric comparison value. Any other index is a text value. For a
                // text value the operator is forced to index 0 ("=") and its selector is disabled,
                // so a text alarm is saved with compareState 0.
                if (index == 0) {
                    ET_stateTrueValue1.setVisibility(View.VISIBLE);
                    ET_textValue.setVisibility(View.INVISIBLE);
                    TV_stateTrue.setEnabled(true);
                } else {
                    ET_stateTrueValue1.setVisibility(View.INVISIBLE);
                    ET_textValue.setVisibility(View.VISIBLE);
                    compareStateSelector.select(0);
                    TV_stateTrue.setEnabled(false);
                }
            }
        });
        selectorValueType.select(io.valueType);

            // Index 1 is the custom-text option, the only one that shows the display-text field.
            final ArrayList<String> displayOptionsList=new ArrayList<>();
            displayOptionsList.add(res.getString(R.string.alert_display0));
            displayOptionsList.add(res.getString(R.string.alert_display1));//Custom text
            final ClassSelectorText selectorDisplayOptions=new ClassSelectorText(context, io.displayStatus, TV_display, displayOptionsList, ClassSelectorText.MODE_CHANGE_TEXT  , new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if (index==1) RL_displaytext.setVisibility(View.VISIBLE);
                    else RL_displaytext.setVisibility(View.GONE);
                }
            });
            selectorDisplayOptions.select(io.displayStatus);
            ET_displaytext.setText(io.displayText);


        if (io.smsOnOff == 1) CB_smsEnable.setChecked(true);
        else CB_smsEnable.setChecked(false);
        ET_delaySms.setText(ActivityMain.doubleToString(io.smsDelay / 1000));
        if (io.smsFunction == 1) CB_widgetSms.setChecked(true);
        else CB_widgetSms.setChecked(false);

        if (io.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(io.emailDelay / 1000));
        if (io.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);

        if (io.smsSendState == 1) CB_smsCallsEnable.setChecked(true);
        else CB_smsCallsEnable.setChecked(false);
        ET_delaySmsCalls.setText(ActivityMain.doubleToString(io.smsDelayAfterSend / 1000L));
        if (io.allowUserToSendSMS == 1) CB_userSmsCalls.setChecked(true);
        else CB_userSmsCalls.setChecked(false);


        if (io.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(io.emailDelay / 1000));
        if (io.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);

        final ClassSelectorPinCloud modbuspinSelectorValue = new ClassSelectorPinCloud(context, TV_serverValue, TV_pinValue, controller, TV_pinValue_intro, null);
        modbuspinSelectorValue.setServerPin(io.valueServerID, 0, io.valuePinMode, io.valuePin, 2, io.valueRegisterFormat, 0, 0, 0);
        modbuspinSelectorValue.clearState = true;

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorColor colorSelectorTextColorNormal=new ClassSelectorColor(context,TV_colorTextNormal,io.colorTextNormal);
        final ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_colorBackgroundNormal,io.colorBackgroundNormal);
        final ClassSelectorColor colorSelectorTextColorActive=new ClassSelectorColor(context,TV_colorTextActive,io.colorTextActive);
        final ClassSelectorColor colorSelectorBackgroundColorActive=new ClassSelectorColor(context,TV_colorBackgroundActive,io.colorBackgroundActive);

        final ClassSelectorColor colorSelectorTextColorDisabled=new ClassSelectorColor(context,TV_colorTextDisabled,io.colorTextDisabled);
        final ClassSelectorColor colorSelectorBackgroundColorDisabled=new ClassSelectorColor(context,TV_colorBackgroundDisabled,io.colorBackgroundDisabled);
        final ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_colorBorder,io.colorBorder);
        final ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);
        ArrayList<String> fontType_list=new ArrayList<>();
        // The position in this list is the stored fontStyle index, from 0 for Normal to 3 for Bold
        // Italic.
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        final ClassSelectorText selectorStyle=new ClassSelectorText(context,io.fontStyle,TV_textStyle,fontType_list,0,null);
        // The position in this list is the stored align index: 0 is center, 1 is left and 2 is
        // right.
        ArrayList<String> align_list=new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final ClassSelectorText selectorAlign=new ClassSelectorText(context,io.align,TV_align,align_list,0,null);
        ET_roundCorners.setText(ActivityMain.doubleToString(io.roundCorners));
        ET_border.setText(ActivityMain.doubleToString(io.border));
        ET_textHeight.setText(ActivityMain.doubleToString(io.textHeight));



        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentAlarmView outputIO= new ClassComponentAlarmView();
                outputIO.panelID=ActivityMain.getActivePanelID();
                if(viewButton!=null)outputIO=viewButton.io;

                // The second argument is the value used when the field gives no number. Sizes are
                // then raised to a minimum of 10 by 5. For example, an entered width of 4 is saved
                // as 10.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,100);
                int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,60);
                if (sizeX<10) sizeX=10;
                if (sizeY<5) sizeY=5;
                outputIO.sizeX=sizeX;
                outputIO.sizeY=sizeY;

                // x is clamped so that at least 10 dp of the widget start inside the panel width.
                // For example, a 1080 px panel at 3x density gives safeSpace = 30, so x is at most
                // 1050. y has only a lower bound of 0 and no upper limit here.
                int safeSpace=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if(x>panelWidth-safeSpace)x=panelWidth-safeSpace;
                if (x<0) x= 0;
                if (y<0) y= 0;
                outputIO.x = x ;
                outputIO.y = y;

                // The text position is capped at 1 on each axis and defaults to 0.5 when the field
                // gives no number. There is no lower clamp.
                double textX=PublicVoids.getDoubleFromEditText(ET_textX,0.5);
                if (textX>1) textX=1;
                double textY=PublicVoids.getDoubleFromEditText(ET_textY,0.5);
                if (textY>1) textY=1;
                outputIO.textX=textX;
                outputIO.textY=textY;

                outputIO.valueType=selectorValueType.index;

                outputIO.textAlarmValue=ET_textValue.getText().toString();
                outputIO.pin=modbuspinSelector.pin;
                outputIO.pinMode=modbuspinSelector.pinMode;
                outputIO.serverID=modbuspinSelector.serverID;
                outputIO.registerFormat=modbuspinSelector.registerFormat;

                outputIO.unitID=modbuspinSelector.unitIndex;
                outputIO.functionID=modbuspinSelector.functionID;

                // The field shows seconds and the widget stores milliseconds. For example, 2.5
                // becomes 2500.
                outputIO.refreshTime=(long)(1000* PublicVoids.getDoubleFromEditText(ET_refreshTime,0));
                outputIO.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplier,1);
                outputIO.decimal=PublicVoids.getIntFromEditText(ET_digits,0);
                outputIO.symbol=ET_symbol.getText().toString();
                if (CB_alwaysHide.isChecked()) outputIO.alwaysHide = 1;
                else outputIO.alwaysHide = 0;
                outputIO.displayStatus=selectorDisplayOptions.index;
                outputIO.displayText=ET_displaytext.getText().toString();

                outputIO.name = ET_title.getText().toString();
                outputIO.message = ET_message.getText().toString();
                if (CB_alarmEnable.isChecked()) outputIO.onOffStatus = 1;
                else outputIO.onOffStatus = 0;

                outputIO.compareState= compareStateSelector.index;
                outputIO.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);

                outputIO.soundID = soundSelector.selectedID;
                outputIO.priority = prioritySelector.index;
                outputIO.soundDurationState = durationSelector.index;

                // Duration state 2 takes the length of the selected sound from its stored bytes.
                // If the sound no longer exists, the duration is saved as 0. Every other state
                // reads whole seconds from the field. For example, 5 is stored as 5000.
                if(outputIO.soundDurationState == 2){   // duration is the length of the selected sound
                    ClassSound aSound=controller.getSound(outputIO.soundID);
                    if(aSound!=null) outputIO.soundDuration = PublicVoids.getSoundLength(context,aSound.soundBytesArray);
                    else  outputIO.soundDuration = 0;
                }
                else outputIO.soundDuration = PublicVoids.getIntFromEditText(ET_duration,0)*1000;
                outputIO.onConnectDisable = 0;

                if (CB_widgetAlarm.isChecked()) outputIO.alarmFunction = 1;
                else outputIO.alarmFunction = 0;

                if(CB_allowUserConfigureAlarm.isChecked())outputIO.allowUserChangeValue=1;
                else outputIO.allowUserChangeValue=0;

                if(CB_isDigital.isChecked())outputIO.isDigitalInput=1;
                else outputIO.isDigitalInput=0;

                outputIO.longClickTime=(long)(1000*PublicVoids.getDoubleFromEditText(ET_longClick,0));

                if (CB_widgetSms.isChecked()) outputIO.smsFunction = 1;
                else outputIO.smsFunction = 0;
                if (CB_smsEnable.isChecked()) outputIO.smsOnOff = 1;
                else outputIO.smsOnOff = 0;
                outputIO.smsDelay = (long)(1000* PublicVoids.getDoubleFromEditText(ET_delaySms,0));

                if (CB_widgetEmail.isChecked()) outputIO.emailFunction = 1;
                else outputIO.emailFunction = 0;
                if (CB_emailEnable.isChecked()) outputIO.emailOnOff = 1;
                else outputIO.emailOnOff = 0;
                outputIO.emailDelay = (long)(1000* PublicVoids.getDoubleFromEditText(ET_delayEmail,0));


                outputIO.valuePin=modbuspinSelectorValue.pin;
                outputIO.valuePinMode=modbuspinSelectorValue.pinMode;
                outputIO.valueServerID=modbuspinSelectorValue.serverID;
                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disableServerID=modbuspinSelectorDisable.serverID;

                // An unreadable field falls back to 1 for the disabled state and 2 for the hidden
                // state.
                outputIO.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                outputIO.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                if (CB_smsCallsEnable.isChecked()) outputIO.smsSendState = 1;
                else outputIO.smsSendState = 0;
                if (CB_userSmsCalls.isChecked()) outputIO.allowUserToSendSMS = 1;
                else outputIO.allowUserToSendSMS = 0;
                // SMS-after-send delay is whole seconds in the field and milliseconds when stored.
                // An unreadable field gives 10, which is stored as 10000.
                outputIO.smsDelayAfterSend = PublicVoids.getIntFromEditText(ET_delaySmsCalls,10)*1000;


                outputIO.colorTextNormal=colorSelectorTextColorNormal.color;
                outputIO.colorBackgroundNormal=colorSelectorBackgroundColor.color;
                outputIO.colorTextActive=colorSelectorTextColorActive.color;
                outputIO.colorBackgroundActive=colorSelectorBackgroundColorActive.color;
                outputIO.colorTextDisabled=colorSelectorTextColorDisabled.color;
                outputIO.colorBackgroundDisabled=colorSelectorBackgroundColorDisabled.color;
                outputIO.colorBorder=colorSelectorBorderColor.color;

                outputIO.fontID=fontSelector.fontID;
                outputIO.fontStyle=selectorStyle.index;
                outputIO.align=selectorAlign.index;
                outputIO.roundCorners=PublicVoids.getIntFromEditText(ET_roundCorners,0);
                outputIO.border=PublicVoids.getIntFromEditText(ET_border,0);
                // Text height defaults to 0.8 and is capped at 1.
                outputIO.textHeight= PublicVoids.getDoubleFromEditText(ET_textHeight,0.8);
                if(outputIO.textHeight>1)outputIO.textHeight=1;

                outputIO.commandsList=commandsList;

                outputIO.viewOrder=viewOrderHolder;

                // The free-version check runs only for a new widget (viewButton is null) and only
                // after outputIO is filled in. On refusal it returns before the database write, so
                // the dialog stays open with the user's input intact and isDialogShown stays true.
                // The same widget number is passed to both the availability check and the intro
                // screen, so keep them equal.
                if (viewButton==null && !ActivityMain.isWidgetAvailable(39000)  ) {  // check for free version
                    new ClassSelectorShowProVersionIntro(context, 0, 39000, null);
                    return;
                }

                // An ID of -1 marks a widget that has never been stored. It gets the last view
                // order and is inserted. The view is created and added to the panel only when the
                // insert returns a positive row id. If the insert fails, nothing appears on the
                // panel, but the dialog still closes below.
                if(outputIO.ID==-1){
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID=controller.insertAlarmView(outputIO);
                    if(savedID>0) {
                        outputIO.ID=(int)savedID;
                        CustomView_alarm dItem = new CustomView_alarm(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        // The new view changes the panel's stacking, so the order of all widgets
                        // on the panel is saved again.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else { // update existing widget
                    controller.updateAlarmView(outputIO);
                    // The stored record is updated first, then the on-screen view re-reads its
                    // settings.
                    if(viewButton!=null)viewButton.setSettings();
                }

                // The keyboard is hidden while the dialog's fields still exist, before the dialog
                // is dismissed.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(context, context.getResources().getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        // Deletion happens only after the user confirms. The dialog is closed and
                        // the flag cleared before the view's own delete runs. For a widget not yet
                        // saved, there is no view to delete.
                        if(id == ClassSelectorYesNo.ID_OK){
                            dialog.dismiss();
                            ActivityMain.isDialogShown=false;
                            if (viewButton != null) viewButton.onDelete();
                        }
                    }
                });
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        // The tab views and their titles share one index, so both lists must keep the same order
        // and length. Each title's click handler passes its own position.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        tabList.add(SV_tab4);
        tabList.add(SV_tab5);
        tabList.add(SV_tab6);
        tabList.add(SV_tab7);
        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        textTabList.add(TV_tab4);
        textTabList.add(TV_tab5);
        textTabList.add(TV_tab6);
        textTabList.add(TV_tab7);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selectTab(2,tabList,textTabList);
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3,tabList,textTabList);
            }
        });
        TV_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(4,tabList,textTabList);
            }
        });
        TV_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(5,tabList,textTabList);
            }
        });
        TV_tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(6,tabList,textTabList);
            }
        });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }
        });

        // A cancel, such as the system back key, also clears the open-dialog flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
