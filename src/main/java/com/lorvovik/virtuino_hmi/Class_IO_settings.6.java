package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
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
 * Builds and shows the settings dialog for value display widgets. The controller, context and res
 * fields must be set before showDialogValueDisplaySetting is called, because the listeners use
 * them when they run.
 */
public class Class_IO_settings {
    ClassDatabase controller=null;
    public Context context;
    Resources res;

    /**
     * Opens the settings for one value display. A null viewBase creates a new widget of the given
     * type. Otherwise the dialog edits the io of that CustomView_valueDisplay in place. A type of
     * 3000 shows a reduced form.
     */
    public void showDialogValueDisplaySetting(  CustomView_base viewBase, int type) {
        ClassComponentValueDisplay io=null;
        //--------- read current values from storage
        if (viewBase == null  ) { // create new
            io = new ClassComponentValueDisplay();
            io.panelID = ActivityMain.getActivePanelID();
            // A new widget starts at the panel's current vertical scroll, so it appears in the
            // area the user is viewing.
            io.y=ActivityMain.SV_panels.getScrollY();
        }else{
            io = ((CustomView_valueDisplay)viewBase).io;
        }

        // The view order is read before any edits and written back on OK, so editing a widget
        // keeps its stacking position. New items replace it at save time with
        // ActivityMain.getLastViewOrder().
        final  int viewOrderHolder = io.viewOrder;
        final  Dialog dialog= new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_value_display);
        // Tapping outside does not close the dialog, so a stray tap cannot throw away unsaved
        // edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY=(EditText)dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);

        final RelativeLayout RL_textPosition=(RelativeLayout)dialog.findViewById(R.id.RL_textPosition);
        final TextView TV_textColor=(TextView)dialog.findViewById(R.id.TV_textColor);
        final TextView TV_align=(TextView)dialog.findViewById(R.id.TV_align);
        final EditText ET_fontHeight=(EditText)dialog.findViewById(R.id.ET_fontSize);
        final EditText ET_textX=(EditText)dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY=(EditText)dialog.findViewById(R.id.ET_textY);
        final TextView TV_font=(TextView)dialog.findViewById(R.id.TV_font);
        final TextView TV_fontStyle=(TextView)dialog.findViewById(R.id.TV_fontStyle);
        final RelativeLayout RL_background=(RelativeLayout)dialog.findViewById(R.id.RL_background);
        final TextView TV_backgroundColor=(TextView)dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
        final EditText ET_roundCorners=(EditText)dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border=(EditText)dialog.findViewById(R.id.ET_border);

        final TextView TV_valueType=(TextView)dialog.findViewById(R.id.TV_valueType);
        final RelativeLayout RL_typeNumber=(RelativeLayout)dialog.findViewById(R.id.RL_typeNumber);
        final EditText ET_multiplier=(EditText)dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue=(EditText)dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue=(EditText)dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol=(EditText)dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal=(EditText)dialog.findViewById(R.id.ET_digits);
        final RelativeLayout RL_valueFormat1=(RelativeLayout)dialog.findViewById(R.id.RL_valueFormat1);
        final RelativeLayout RL_valueFormat2=(RelativeLayout)dialog.findViewById(R.id.RL_valueFormat2);
        final CheckBox CB_useValueFormat=(CheckBox)dialog.findViewById(R.id.CB_useValueFormat);
        final EditText ET_valueFormat=(EditText)dialog.findViewById(R.id.ET_valueFormat);



        final RelativeLayout RL_typeTime=(RelativeLayout)dialog.findViewById(R.id.RL_typeTime);
        final TextView TV_dateValue_format=(TextView)dialog.findViewById(R.id.TV_dateValue_format);
        final EditText ET_dateFormat=(EditText)dialog.findViewById(R.id.ET_dateFormat);
        final RelativeLayout RL_defaultText=(RelativeLayout)dialog.findViewById(R.id.RL_defaultText);
        final EditText ET_defaultText=(EditText)dialog.findViewById(R.id.ET_defaultText);

        final RelativeLayout RL_valueDate=(RelativeLayout)dialog.findViewById(R.id.RL_valueDate);
        final TextView TV_dateValue_format2=(TextView)dialog.findViewById(R.id.TV_dateValue_format2);

        final TextView TV_action=(TextView)dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_actionExtra=(RelativeLayout)dialog.findViewById(R.id.RL_actionExtra);
        final TextView TV_clickType=(TextView)dialog.findViewById(R.id.TV_clickType);
        final TextView TV_passwordLevel=(TextView)dialog.findViewById(R.id.TV_passwordLevel);
        final RelativeLayout RL_valueSettings=(RelativeLayout)dialog.findViewById(R.id.RL_valueSettings);
        final EditText ET_value=(EditText)dialog.findViewById(R.id.ET_value);

        final EditText ET_step=(EditText)dialog.findViewById(R.id.ET_step);
        final EditText ET_limitUp=(EditText)dialog.findViewById(R.id.ET_limitUp);
        final EditText ET_limitDown=(EditText)dialog.findViewById(R.id.ET_limitDown);
        final EditText ET_UserDecimal=(EditText)dialog.findViewById(R.id.ET_decimal);
        final EditText ET_title=(EditText)dialog.findViewById(R.id.ET_title);

        final RelativeLayout RL_timeSettings=(RelativeLayout)dialog.findViewById(R.id.RL_timeSettings);

        final EditText ET_timeLimitUp=(EditText)dialog.findViewById(R.id.ET_timeLimitUp);
        final EditText ET_timeLimitDown=(EditText)dialog.findViewById(R.id.ET_timeLimitDown);
        final EditText ET_timeTitle=(EditText)dialog.findViewById(R.id.ET_timeTitle);
        final TextView TV_date_type=(TextView)dialog.findViewById(R.id.TV_date_type);

        final TextView TV_serverHidden=(TextView)dialog.findViewById(R.id.TV_serverHidden);
        final TextView TV_pinHiddden=(TextView)dialog.findViewById(R.id.TV_pinHiddden);
        final TextView TV_pinHidden_intro=(TextView)dialog.findViewById(R.id.TV_pinHidden_intro);
        final EditText ET_hiddenState=(EditText)dialog.findViewById(R.id.ET_hiddenState);

        final RelativeLayout RL_valueConverter=(RelativeLayout)dialog.findViewById(R.id.RL_valueConverter);
        final EditText ET_constant=(EditText)dialog.findViewById(R.id.ET_constant);

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=(TextView)dialog.findViewById(R.id.TV_tab3);

        final ImageView ok=(ImageView)dialog.findViewById(R.id.IV_OK);

        final ImageView IV_delete=(ImageView)dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks an item that has not been saved to the database yet, so there is
        // nothing to delete.
        if (io.ID == -1) { // new item -> cannot be deleted
            IV_delete.setVisibility(View.INVISIBLE);
        }

        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        // This is a shallow copy. Adding or removing commands changes only this list until OK
        // assigns it to analog_io.commandsList. Back discards those list changes. The ClassCommand
        // objects are still shared with io.
        final ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);

        // Type 3000 hides text position, background, tabs 2 and 3 and the custom value format. It
        // also locks the value type selector. The stored values for those fields are still loaded
        // below and written back on OK.
        if (type ==3000){
            RL_textPosition.setVisibility(View.GONE);
            RL_background.setVisibility(View.GONE);
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_valueType.setEnabled(false);
            CB_useValueFormat.setVisibility(View.GONE);
            RL_valueFormat2.setVisibility(View.GONE);
        }
        //-------for ALL
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The selector is opened in MODE_FUNCTION_READ. OK copies its serverID, pin, pinMode,
        // registerFormat, unitIndex and functionID back into the io.
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // refreshTime is stored in milliseconds and shown in seconds. The long division truncates,
        // so 1500 ms shows as 1. Unless the field is edited, that value is saved back as 1000 ms.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000L));
        final ImageView IV_refreshHelp=  (ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final   ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.textColor);
        ArrayList<String> align_list=new ArrayList<String>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final   ClassSelectorText alignSelector=new ClassSelectorText(context,io.align,TV_align, align_list,ClassSelectorText.MODE_CHANGE_TEXT,null);
        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));
        final  ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);


        ArrayList<String> fontType_list=new ArrayList<String>();
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        final  ClassSelectorText selectorStyle=new ClassSelectorText(context,io.textType,TV_fontStyle, fontType_list,0,null);
        final  ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
        // The background color may be cleared; the text and border colors may not.
        colorSelectorBackgroundColor.showClearColor=true;
        final   ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        ET_border.setText(""+Math.round(io.borderSize));
        ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

        ArrayList<String> valueTypeList=new ArrayList<String>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.prog_timer_time));
        valueTypeList.add(res.getString(R.string.terminal_default_text));
        valueTypeList.add(res.getString(R.string.value_date));
        // Value type indices are 0 number, 1 time, 2 default text and 3 date. Each index shows
        // only its own section. The value converter is hidden only for default text.
        final  ClassSelectorText selectorValueType=new ClassSelectorText(context, io.type,TV_valueType,valueTypeList,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void  onSelect(int index) {
             if(index==0){
                 RL_typeNumber.setVisibility(View.VISIBLE);
             }else{
                 RL_typeNumber.setVisibility(View.GONE);
             }

             if(index==1){
                 RL_typeTime.setVisibility(View.VISIBLE);
             }else{
                 RL_typeTime.setVisibility(View.GONE);
             }
             if(index==2){
                 RL_defaultText.setVisibility(View.VISIBLE);
             }else{
                 RL_defaultText.setVisibility(View.GONE);
             }
                if(index==3){
                    RL_valueDate.setVisibility(View.VISIBLE);
                }else{
                    RL_valueDate.setVisibility(View.GONE);
                }
                if(index!=2){
                    RL_valueConverter.setVisibility(View.VISIBLE);
                }else{
                    RL_valueConverter.setVisibility(View.GONE);
                }
            }
        });

        // The type sections get their visibility only from the callback above. This call is what
        // lines them up with io.type when the dialog opens.
        selectorValueType.select(io.type);
        ET_constant.setText(ActivityMain.doubleToString(io.constantValue));
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText(""+io.decimal);
        // OnClickListener fires only on user clicks, not on setChecked. Because of that, the
        // initial visibility of the two format rows is set separately below.
        CB_useValueFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CB_useValueFormat.isChecked()){
                    RL_valueFormat2.setVisibility(View.VISIBLE);
                    RL_valueFormat1.setVisibility(View.GONE);
                }else{
                    RL_valueFormat2.setVisibility(View.GONE);
                    RL_valueFormat1.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only a value of 1 counts as using the custom format. In the else branch both rows keep
        // their layout visibility.
        if(io.useValueCustomFormat==1){
            CB_useValueFormat.setChecked(true);
            RL_valueFormat2.setVisibility(View.VISIBLE);
            RL_valueFormat1.setVisibility(View.GONE);
        }else{
            CB_useValueFormat.setChecked(false);
        }
        ET_valueFormat.setText(io.valueCustomFormat);




        ArrayList<String> dateFormatList=new ArrayList<String>();
        for (int i=0;i<ActivityMain.dateFormatSamples.length;i++){
            dateFormatList.add(ActivityMain.dateFormatSamples[i]);
        }
        final  ClassSelectorText selectorDateFormat=new ClassSelectorText(context, io.dateFormat,TV_dateValue_format,dateFormatList,ClassSelectorText.MODE_CHANGE_TEXT,null);

        ArrayList<String> valueDateFormatList=new ArrayList<String>();
        for (int i=0;i<ActivityMain.instrumentDateFormat.length;i++){
            valueDateFormatList.add(ActivityMain.instrumentDateFormat[i].toPattern());
        }
        // "Time ago" is appended after the instrumentDateFormat patterns. Its index therefore
        // equals instrumentDateFormat.length.
        valueDateFormatList.add(res.getString(R.string.time_ago));
        final  ClassSelectorText selectorValueDateFormat=new ClassSelectorText(context, io.valueDateFormat,TV_dateValue_format2,valueDateFormatList,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Only list index 10 enables the custom date format field. Adding or removing
                // instrumentDateFormat entries changes which entry index 10 is.
                if(index==10){
                    ET_dateFormat.setEnabled(true);
                }else{
                    ET_dateFormat.setEnabled(false);
                }
            }
        });




        ET_dateFormat.setText(io.dateCustomFormat);
        ET_defaultText.setText(io.defaultText);

        final  ClassSelectorPinCloud selectorPinHidden=new ClassSelectorPinCloud(context,TV_serverHidden,TV_pinHiddden,controller,TV_pinHidden_intro,null);
        selectorPinHidden.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
        // Unlike the main pin selector, the hidden-state pin selector may be cleared.
        selectorPinHidden.clearState=true;
        ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

        //---------commands list
        ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand) LV_commandsList.getItemAtPosition(position);
                // Commands are edited against the same LV_commandsList. Its adapter wraps the
                // local commandsList copy, not io.commandsList.
                CommandsDialogs.showDialogAnalogCommand(context,controller,aCommand,LV_commandsList );

            }
        });
        final  ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand( 0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "" ,0),LV_commandsList );

            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ArrayList<String> actionList=new ArrayList<String>();
        actionList.add(res.getString(R.string.buttons_action_event_nothing));
        actionList.add(res.getString(R.string.io_settings_dialog_show_min_max));
        actionList.add(res.getString(R.string.buttons_action_event_show_dialog));
        actionList.add(res.getString(R.string.users_dialog_time_info));
        final ClassSelectorText selectorAction=new ClassSelectorText(context, io.action,TV_action,actionList,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Every action except "nothing" (index 0) shows the click type and password level.
                // Index 2 adds the value dialog settings and index 3 the time dialog settings.
                // Only one of the two is visible at a time.
                if(index>0){
                    RL_actionExtra.setVisibility(View.VISIBLE);
                }else{
                    RL_actionExtra.setVisibility(View.GONE);
                }

                if(index==2){
                    RL_valueSettings.setVisibility(View.VISIBLE);
                    RL_timeSettings.setVisibility(View.GONE);
                }else if(index==3){
                    RL_valueSettings.setVisibility(View.GONE);
                    RL_timeSettings.setVisibility(View.VISIBLE);
                } else{
                    RL_valueSettings.setVisibility(View.GONE);
                    RL_timeSettings.setVisibility(View.GONE);
                }
            }
        });
        // As with the value type, this call sets the initial visibility of the action sections.
        selectorAction.select(io.action);

        ArrayList<String> longClickList=new ArrayList<String>();
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
        final  ClassSelectorText selectorLongClick=new ClassSelectorText(context,io.clickType,TV_clickType,longClickList,0,null);

        ArrayList<String> levelList=new ArrayList<String>();
        levelList.add(res.getString(R.string.button_password_level_0));
        levelList.add(res.getString(R.string.button_password_level_1));
        levelList.add(res.getString(R.string.button_password_level_2));
        levelList.add(res.getString(R.string.button_password_level_3));
        final  ClassSelectorText selectorLevel=new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,levelList,0,null);
        ET_step.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_title.setText(io.userValueDialogIntro);
        ET_UserDecimal.setText(""+io.userValueDecimals);

        ET_timeLimitUp.setText(""+io.userTimeLimitUp);
        ET_timeLimitDown.setText(""+io.userTimeLimitDown);
        ET_timeTitle.setText(io.userTimeDialogIntro);


        ArrayList<String> typeList=new ArrayList<String>();
        typeList.add(res.getString(R.string.date_picker_0));
        typeList.add(res.getString(R.string.date_picker_1));
        typeList.add(res.getString(R.string.date_picker_2));
        typeList.add(res.getString(R.string.date_picker_3));
        final  ClassSelectorText userTextTypeSelector=new ClassSelectorText(context,io.userTimeType,TV_date_type, typeList,ClassSelectorText.MODE_CHANGE_TEXT,null);


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, analog_io is the widget's own io, so the fields below change the
                // live object before the database update. A new item gets a fresh object that
                // carries the widget type.
                ClassComponentValueDisplay analog_io=new ClassComponentValueDisplay();
                if (viewBase != null) {
                    analog_io = ((CustomView_valueDisplay) viewBase).io;
                }else{
                    analog_io.panelID = ActivityMain.getActivePanelID();
                    analog_io.widgetType = type;
                }
                analog_io.viewOrder=viewOrderHolder;

                // x is clamped to 0 .. panelWidth - 10dp, so the widget's left edge cannot leave
                // the panel. With a 1080 px panel at 3x density the limit is 1080 - 30 = 1050. y
                // is bounded only below.
                final int safeSpace= PublicVoids.dpToPx(10);
                double x=  PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=  PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if(x>(panelWidth-safeSpace)) x=(panelWidth-safeSpace);
                if(x<0) x=0;
                if(y<0) y=0;
                analog_io.x=x;
                analog_io.y=y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // sizeX is limited to 20 .. the screen width in pixels. sizeY has only the 20
                // minimum. Fields that cannot be read fall back to 200 and 80.
                int platos = metrics.widthPixels;
                int sizeX =  PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<20) sizeX=20;
                else if (sizeX>platos) sizeX=platos;
                int sizeY =  PublicVoids.getIntFromEditText(ET_sizeY,80);
                if (sizeY<20) sizeY=20;
                analog_io.sizeX=sizeX;
                analog_io.sizeY=sizeY;
                analog_io.serverID=modbuspinSelector.serverID;
                analog_io.pin=modbuspinSelector.pin;
                analog_io.pinMode=modbuspinSelector.pinMode;
                analog_io.registerFormat=modbuspinSelector.registerFormat;
                analog_io.unitID=modbuspinSelector.unitIndex;
                analog_io.functionID=modbuspinSelector.functionID;
                // Seconds entered by the user become milliseconds; 2.5 becomes 2500. The long cast
                // truncates anything below 1 ms.
                analog_io.refreshTime= (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                analog_io.textColor=colorSelectorTextColor.color;
                analog_io.align=alignSelector.index;
                // Text position is kept as a fraction capped at 1, with 0.5 as the fallback. No
                // lower bound is applied.
                double textX =   PublicVoids.getDoubleFromEditText(ET_textX,0.5);    if(textX>1) textX=1;
                double textY =   PublicVoids.getDoubleFromEditText(ET_textY,0.5);    if(textY>1) textY=1;
                analog_io.textX=textX;
                analog_io.textY=textY;
                // Text height is also a fraction capped at 1, with 0.7 as the fallback. No lower
                // bound is applied.
                double fontHeightRadius =   PublicVoids.getDoubleFromEditText(ET_fontHeight,0.7);
                if(fontHeightRadius>1) fontHeightRadius=1;
                analog_io.textHeight=fontHeightRadius;
                analog_io.fontID=fontSelector.fontID;
                analog_io.textType=selectorStyle.index;
                analog_io.backgroundColor=colorSelectorBackgroundColor.color;
                analog_io.borderColor=colorSelectorBorderColor.color;
                analog_io.borderSize= PublicVoids.getIntFromEditText(ET_border,0);
                // Border size is capped at 30. There is no lower bound.
                if(analog_io.borderSize>30) analog_io.borderSize=30;
                double roundCorners =   PublicVoids.getIntFromEditText(ET_roundCorners,0);
                analog_io.borderCorner=roundCorners;
                analog_io.type=selectorValueType.index;
                double startValue =   PublicVoids.getDoubleFromEditText(ET_startValue,0);
                double endValue =   PublicVoids.getDoubleFromEditText(ET_endValue,0);
                int decimal =   PublicVoids.getIntFromEditText(ET_decimal,0);
                analog_io.startValue=startValue;
                analog_io.endValue=endValue;
                analog_io.symbol=ET_symbol.getText().toString();
                analog_io.decimal=decimal;

                // The checkbox is stored as 1 or 0, matching the check when the dialog opens.
                if(CB_useValueFormat.isChecked()){
                    analog_io.useValueCustomFormat=1;
                }else{
                    analog_io.useValueCustomFormat=0;
                }
                analog_io.valueCustomFormat=ET_valueFormat.getText().toString();

                analog_io.dateFormat=selectorDateFormat.index;
                analog_io.dateCustomFormat=ET_dateFormat.getText().toString();
                analog_io.defaultText=ET_defaultText.getText().toString();
                analog_io.valueDateFormat=selectorValueDateFormat.index;

                analog_io.commandsList=commandsList;
                analog_io.action=selectorAction.index;
                analog_io.clickType=selectorLongClick.index;
                analog_io.passwordLevel=selectorLevel.index;
                analog_io.userValueDialogIntro=ET_title.getText().toString().trim();
                analog_io.userValueLimitUp= PublicVoids.getDoubleFromEditText(ET_limitUp,0);
                analog_io.userValueLimitDown= PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                analog_io.userValueStep= PublicVoids.getDoubleFromEditText(ET_step,0);
                analog_io.userValueDecimals=PublicVoids.getIntFromEditText(ET_UserDecimal,0);

                analog_io.userTimeLimitUp=PublicVoids.getIntFromEditText(ET_timeLimitUp,0);
                analog_io.userTimeLimitDown=PublicVoids.getIntFromEditText(ET_timeLimitDown,0);
                analog_io.userTimeDialogIntro=ET_timeTitle.getText().toString().trim();
                // The time step is always 1 and is not editable here.
                analog_io.userTimeStep=1;
                analog_io.userTimeType=userTextTypeSelector.index;

                analog_io.constantValue= PublicVoids.getDoubleFromEditText(ET_constant,0);
                analog_io.hideServerID=selectorPinHidden.serverID;
                analog_io.hidePinMode=selectorPinHidden.pinMode;
                analog_io.hidePin=selectorPinHidden.pin;
                analog_io.hideValue= PublicVoids.getDoubleFromEditText(ET_hiddenState,0);

                // The multiplier falls back to 1 rather than 0 when the field cannot be read.
                analog_io.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                //-------for PRO users-------------------
                if(viewBase == null && !ActivityMain.isWidgetAvailable(type)){//----------for PRO versions
                    new ClassSelectorShowProVersionIntro(context,0,type,null);

                }else { // FREE or PRO version
                    //------Save results/ update screen elements
                    if (analog_io.ID == -1) { // new item - save to database
                        // A new widget goes on top of the others. The value held in
                        // viewOrderHolder is dropped for new items.
                        analog_io.viewOrder = ActivityMain.getLastViewOrder();
                        long savedID = controller.insertValueDisplay(analog_io);
                        // The insert returns a long, which is narrowed to the int ID field.
                        analog_io.ID = (int) savedID;
                        CustomView_valueDisplay aItem = new CustomView_valueDisplay(ActivityMain.appContext, analog_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();

                    } else {
                        // The io was already changed in place above. setSettings makes the
                        // existing view redraw from it.
                        controller.updateValueDisplay(analog_io);
                        if (viewBase != null) {
                            viewBase.setSettings();//update image or other components on the widget
                        }
                    }
                // The keyboard is hidden and the dialog is closed only after a successful save. In
                // the blocked branch the dialog stays open.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
                }
            }
        });

        //---- delete ----------
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body=(TextView)dialog_yes_no.findViewById(R.id.body) ;
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                // Yes closes both dialogs. Removal is left to viewBase.onDelete(). For a new item
                // the delete icon is hidden, so viewBase is null only if that icon is shown
                // anyway.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase!= null)  viewBase.onDelete();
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
        //------- tabs ------------------
        final  ScrollView  SV_tab1=(ScrollView)dialog.findViewById(R.id.tab1);
        final  ScrollView  SV_tab2=(ScrollView)dialog.findViewById(R.id.tab2);
        final  RelativeLayout  RL_tab3=(RelativeLayout)dialog.findViewById(R.id.RL_tab3);
        // Tab views and tab labels are matched by list position, so the index passed to selectTab
        // must match these lists.
        final ArrayList<View> tabList=new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        tabList.add(RL_tab3);
        final  ArrayList<TextView> textTabList=new ArrayList<TextView>();
        textTabList.add( TV_tab1);
        textTabList.add( TV_tab2);
        textTabList.add( TV_tab3);


        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        final   ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without saving. Edits to the local command list and the selectors
        // are dropped, and the widget's io is left as it was.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        //--------- show Dialog -------------------
        dialog.show();

    }

}
