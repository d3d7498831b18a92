package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    ClassDatabase controller = null;
    Resources res;
    /**
     * Opens the settings dialog for a programmable timer widget. A null viewOutput means a new
     * widget, starting from the defaults of a fresh ClassComponentProgTimer.
     */
    public void showDialogProgTimer_setting(final CustomView_progTimer viewOutput) {
        ClassComponentProgTimer io = new ClassComponentProgTimer();
        if (viewOutput!=null) io = viewOutput.io;
        // Captured before OK runs, because outputIO may be this same io object and its type is
        // overwritten there. The type change check needs the value from before the dialog.
        final int oldType = io.type; //To hold old type value if changed
        // Restored on OK, so editing never moves the widget in the panel's stacking order. New
        // components get a fresh order further down.
        final int viewOrderHolder = io.viewOrder; //To hold view order

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_type = dialog.findViewById(R.id.TV_type);
        final TextView TV_program_button_time = dialog.findViewById(R.id.TV_program_button_time);
        final EditText ET_time_x_pos = dialog.findViewById(R.id.ET_time_x_pos);
        final EditText ET_time_y_pos = dialog.findViewById(R.id.ET_time_y_pos);
        final EditText ET_time_height = dialog.findViewById(R.id.ET_time_height);
        final TextView TV_timeColor = dialog.findViewById(R.id.TV_timeColor);
        final EditText ET_day_x_pos = dialog.findViewById(R.id.ET_day_x_pos);
        final EditText ET_day_y_pos = dialog.findViewById(R.id.ET_day_y_pos);
        final EditText ET_day_height = dialog.findViewById(R.id.ET_day_height);
        final EditText ET_day_space = dialog.findViewById(R.id.ET_day_space);
        final TextView TV_dayColor = dialog.findViewById(R.id.TV_dayColor);
        final TextView TV_dayColorActive = dialog.findViewById(R.id.TV_dayColorActive);
        final EditText ET_indicator_x_pos = dialog.findViewById(R.id.ET_indicator_x_pos);
        final EditText ET_indicator_y_pos = dialog.findViewById(R.id.ET_indicator_y_pos);
        final EditText ET_indicator_size = dialog.findViewById(R.id.ET_indicator_size);
        final TextView TV_indicatorColor = dialog.findViewById(R.id.TV_indicatorColor);
        TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = dialog.findViewById(R.id.TV_server);
        TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX =dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final ImageView ok = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = dialog.findViewById(R.id.IV_del);
        // A component that has never been stored has nothing to delete, so the delete button is
        // hidden.
        if (io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
        final EditText ET_disabledState0 = dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_valueON = dialog.findViewById(R.id.ET_outputState0);
        final EditText ET_valueOFF = dialog.findViewById(R.id.ET_outputState1);
        final TextView TV_fontID = dialog.findViewById(R.id.TV_font);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);
        ET_time_x_pos.setText(ActivityMain.doubleToString(io.timeX_position));
        ET_time_y_pos.setText(ActivityMain.doubleToString(io.timeY_position));
        ET_time_height.setText(ActivityMain.doubleToString(io.timeHeight));
        ET_day_x_pos.setText(ActivityMain.doubleToString(io.dayX_position));
        ET_day_y_pos.setText(ActivityMain.doubleToString(io.dayY_position));
        ET_day_height.setText(ActivityMain.doubleToString(io.dayHeight));
        ET_day_space.setText(ActivityMain.doubleToString(io.daySpace));
        ET_indicator_x_pos.setText(ActivityMain.doubleToString(io.indicatorX_position));
        ET_indicator_y_pos.setText(ActivityMain.doubleToString(io.indicatorY_position));
        ET_indicator_size.setText(ActivityMain.doubleToString(io.indicatorSize));
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_valueON.setText(ActivityMain.doubleToString(io.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(io.valueOFF));

        final TextView TV_passwordLevel = dialog.findViewById(R.id.TV_passwordLevel);
        final TextView TV_settings = dialog.findViewById(R.id.TV_settings);
        final RelativeLayout RL_settings = dialog.findViewById(R.id.RL_settings);
        // Back closes without saving. Values are only copied into the component in the OK handler.
        ImageView IV_back = dialog.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {ActivityMain.isDialogShown = false;   dialog.dismiss();  }});
        TV_settings.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { RL_settings.setVisibility(View.VISIBLE);TV_settings.setVisibility(View.GONE);  }});
//------------------------------------------------------------------------
        ArrayList<String> list=new ArrayList<>(); list.add(res.getString(R.string.prog_timer_type_0));list.add(res.getString(R.string.prog_timer_type_1));
        final ClassSelectorText selectorType=new ClassSelectorText(context,io.type,TV_type,list,0,null);
        if (io.type==1) TV_type.setText(res.getString(R.string.prog_timer_type_1));
//------------------------------------------------------------------------
        ArrayList<String> selectorLongClick_list=new ArrayList<>(); selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_0));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_1));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_2));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_3));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_4));
        final ClassSelectorText selectorLongClick =new ClassSelectorText(context,io.programButtonTime,TV_program_button_time,selectorLongClick_list,0,null);
//------------------------------------------------------------------------
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The main pin selector is opened for write functions. The disable pin selector below is
        // given no unit or function.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin,0,io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin,2,io.registerFormatDisabled,0, 0,0);
        modbuspinSelectorDisable.clearState=true;
//------------------------------------------------------------------------
        final EditText ET_refreshTime =dialog.findViewById(R.id.ET_refreshTime); ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime /1000));
        ImageView IV_refreshHelp =dialog.findViewById(R.id.IV_refreshHelp); IV_refreshHelp.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));}});
//------------------------------------------------------------------------
        final ClassSelectorColor selectorTimeColor = new ClassSelectorColor(context,TV_timeColor,io.timeColor);
        final ClassSelectorColor selectorDayColor = new ClassSelectorColor(context,TV_dayColor,io.dayColor);
        final ClassSelectorColor selectorDayColorActive = new ClassSelectorColor(context,TV_dayColorActive,io.dayColorActive);
        final ClassSelectorColor selectorIndicatorColor = new ClassSelectorColor(context,TV_indicatorColor,io.indicatorColor);
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context,io.fontID,TV_fontID,null);

        final ArrayList<String> selectorLevel_list=new ArrayList<>(); selectorLevel_list.add(res.getString(R.string.button_password_level_0));selectorLevel_list.add(res.getString(R.string.button_password_level_1));selectorLevel_list.add(res.getString(R.string.button_password_level_2));selectorLevel_list.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,selectorLevel_list,0,null);
//------------------------------------------------------------------------
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);ok.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            ClassComponentProgTimer outputIO=new ClassComponentProgTimer();
            outputIO.panelID =ActivityMain.getActivePanelID();
            // When editing, outputIO is the widget's own io object, so every assignment below
            // changes the live widget before the database update runs. The panelID set above only
            // reaches new components.
            if (viewOutput!=null) outputIO=viewOutput.io;
            outputIO.serverID= modbuspinSelector.serverID;outputIO.pinMode=modbuspinSelector.pinMode;outputIO.pin=modbuspinSelector.pin;outputIO.registerFormat=modbuspinSelector.registerFormat;outputIO.unitID=modbuspinSelector.unitIndex; outputIO.functionID=modbuspinSelector.functionID;
            outputIO.disableServerID= modbuspinSelectorDisable.serverID;outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;outputIO.disabledPin=modbuspinSelectorDisable.pin;

            outputIO.type=selectorType.index;
            // Switching from type 1 to type 0 sets all seven day flags of every stored program to
            // 1, so no program keeps a partial day selection made under type 1.
            if ((outputIO.type == 0) & (oldType == 1)) {
                if (outputIO.programList.size()>0) {
                    for (int i=0;i<outputIO.programList.size();i++) {
                        ClassProgTimerProgramItem pItem = outputIO.programList.get(i);
                        // days holds one flag per weekday, indexes 0 to 6.
                        for (int j=0;j<7;j++) pItem.days[j]=1;
                    }
                }
            }
            outputIO.programButtonTime=selectorLongClick.index;

            // Empty or unreadable size fields fall back to 300 by 80. Smaller values are raised to
            // at least 10 by 5.
            final int sizeX= PublicVoids.getIntFromEditText(ET_sizeX, 300);
            final int sizeY= PublicVoids.getIntFromEditText(ET_sizeY, 80);
            int min_size_x,min_size_y;
            if (sizeX<10) min_size_x=10;else min_size_x = sizeX;
            if (sizeY<5) min_size_y=5;else min_size_y = sizeY;

            // x is kept within 0 to panel width minus 10dp, so part of the widget stays reachable
            // on the panel. For example, a 1080px panel at density 3 caps x at 1050. y is only
            // kept from going below 0.
            int safeSpace=PublicVoids.dpToPx(10);
            double x=PublicVoids.getDoubleFromEditText(ET_x,0);
            double y=PublicVoids.getDoubleFromEditText(ET_y,0);
            int panel_widthPx =ActivityMain.getPanelWidth();
            if (x > panel_widthPx-safeSpace) x=panel_widthPx-safeSpace;
            if (x < 0) x=0;
            if (y<0) y=0;
            outputIO.x=x;
            outputIO.y=y;
            outputIO.passwordLevel=selectorLevel.index;

            DisplayMetrics metrics=new DisplayMetrics(); Activity a=(Activity) ActivityMain.appContext; a.getWindowManager().getDefaultDisplay().getMetrics(metrics); int ypsos=metrics.heightPixels; int platos=metrics.widthPixels;
            // Sizes are capped to the screen's pixel width and height, so a typed size cannot
            // exceed the display.
            if (min_size_x>platos) min_size_x=platos;
            if (min_size_y>ypsos) min_size_y=ypsos;
            outputIO.sizeX = min_size_x;
            outputIO.sizeY = min_size_y;

            // Each empty or unreadable field falls back to the default given here instead of
            // failing the save.
            outputIO.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
            outputIO.valueON=PublicVoids.getDoubleFromEditText(ET_valueON,1);
            outputIO.valueOFF=PublicVoids.getDoubleFromEditText(ET_valueOFF,0);
            // The field holds seconds and the component stores milliseconds, so 2.5 becomes 2500.
            // An empty field gives 0.
            outputIO.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
            outputIO.timeX_position=PublicVoids.getDoubleFromEditText(ET_time_x_pos,0.3);
            outputIO.timeY_position=PublicVoids.getDoubleFromEditText(ET_time_y_pos,0.8);
            outputIO.timeHeight=PublicVoids.getDoubleFromEditText(ET_time_height,0.5);

            outputIO.dayX_position=PublicVoids.getDoubleFromEditText(ET_day_x_pos,0.3);
            outputIO.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);
            outputIO.dayHeight=PublicVoids.getDoubleFromEditText(ET_day_height,0.5);
            outputIO.daySpace=PublicVoids.getDoubleFromEditText(ET_day_space,0.3);

            outputIO.indicatorX_position=PublicVoids.getDoubleFromEditText(ET_indicator_x_pos,0.3);
            outputIO.indicatorY_position=PublicVoids.getDoubleFromEditText(ET_indicator_y_pos,0.8);
            outputIO.indicatorSize=PublicVoids.getDoubleFromEditText(ET_indicator_size,0.5);
            outputIO.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);

            outputIO.fontID=fontSelector.fontID;

            outputIO.timeColor=selectorTimeColor.color;
            outputIO.dayColor=selectorDayColor.color;
            outputIO.dayColorActive=selectorDayColorActive.color;
            outputIO.indicatorColor=selectorIndicatorColor.color;

            outputIO.viewOrder=viewOrderHolder;

            // A new widget is created only when isWidgetAvailable(10000) returns true. Otherwise
            // the pro version intro is shown and the method returns before anything is saved,
            // leaving this dialog open.
            if ((viewOutput==null) && !ActivityMain.isWidgetAvailable(10000)) {new ClassSelectorShowProVersionIntro(context, 0, 10000,null); return;}

            // ID -1 marks a component not yet stored. It takes the last view order in place of the
            // held one. It is added to the panel only when the insert returns a positive row id,
            // which then becomes its ID.
            if (outputIO.ID==-1) {
                outputIO.viewOrder= ActivityMain.getLastViewOrder();
                long savedID=controller.insertProgTimerComponent(outputIO);
                if (savedID>0) {
                    outputIO.ID= (int) savedID;
                    CustomView_progTimer dItem=new CustomView_progTimer(ActivityMain.appContext,outputIO); ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                    ActivityMain.savePanelWidgetsViewOrder();
                }
            } else {
                // An existing component is updated in place, then its view rereads the settings so
                // the change shows without rebuilding it.
                controller.updateProgTimerComponent(outputIO);
                if (viewOutput!=null)  viewOutput.setSettings();
            }

            // The keyboard is hidden before the dialog closes so it does not stay open over the
            // panel.
            PublicVoids.hideKeyboard(context,ET_sizeX);
            dialog.dismiss();
        }});
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);IV_delete.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            final Dialog dialog_yes_no=new Dialog(context);dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body =dialog_yes_no.findViewById(R.id.body); TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
            TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);
            // Both dialogs close before onDelete runs. A null viewOutput deletes nothing, but
            // delete is only visible for stored components.
            TV_YES.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {  dialog_yes_no.dismiss();dialog.dismiss();if (viewOutput!=null) viewOutput.onDelete();  }});
            TV_NO.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {  dialog_yes_no.dismiss();  }});
            dialog_yes_no.show();
        }});
        dialog.show();
    }
}
