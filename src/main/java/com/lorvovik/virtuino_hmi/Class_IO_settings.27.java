package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    /**
     * controller, context and res must be set before the dialog is shown. They are used for the
     * pin selector, the labels and saving.
     */
    ClassDatabase controller = null;
    public Context context;

    Resources res;

    /**
     * Opens the settings dialog for a ThingSpeak chart. A null viewOutput creates a new chart;
     * otherwise the dialog edits viewOutput.io directly, so OK overwrites that object's fields.
     */
    public void showDialogThingspeakChart(final CustomView_thingspeakChart viewOutput){
        // On API 23 and above, a missing storage permission only shows a toast and requests it.
        // The dialog still opens either way.
        if (Build.VERSION.SDK_INT >= 23){
            if (!PublicVoids.doesUserHaveStoragePermission(context)){
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }

        ClassComponentMultipleCharts io = new ClassComponentMultipleCharts();
        // A new chart starts at the panel's current scroll offset, so it lands in the visible
        // area.
        io.y=ActivityMain.SV_panels.getScrollY();

        //if the output view is for editing
        if (viewOutput != null) {   io = viewOutput.io; }

        //Dialog settings
        final int ID = io.ID;
        // ID and viewOrder are captured when the dialog opens and written back on OK. For a new
        // chart, viewOrder is replaced on insert.
        final int viewOrderHolder = io.viewOrder;

        final EditText ET_sizeX, ET_sizeY, ET_textSize, ET_dotThickness1,ET_lineThickness1,ET_verLinePos1_1,ET_verLinePos2_1
                ,ET_verLinePos3_1,ET_verLinePos4_1,ET_verLinePos5_1,ET_verLinePos6_1,ET_chartDescription1,ET_valueLimitDown1,ET_valueLimitUp1,ET_x
                ,ET_y,ET_symbol1,ET_decimal1;
        final TextView TV_vLineColor,TV_backgroundColor,TV_toolBarColor,TV_textColor,TV_lineColor1,TV_dotColor1,TV_horLineColor1,TV_scaleTextColor1
                ,TV_pin_intro1,TV_pin1,TV_server1;
        TextView TV_verLinePos_intro1[] = new TextView[6];
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_chart);
        // Touching outside doesn't close the dialog, which protects unsaved edits from a stray
        // tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        TV_toolBarColor = (TextView) dialog.findViewById(R.id.TV_toolBarColor);
        TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);

        TV_pin_intro1 = (TextView) dialog.findViewById(R.id.TV_pin_intro1);
        TV_pin1 = (TextView) dialog.findViewById(R.id.TV_pin1);
        TV_server1 = (TextView) dialog.findViewById(R.id.TV_server1);
        ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_digits);
        ET_symbol1 = (EditText) dialog.findViewById(R.id.ET_symbol1);
        TV_lineColor1 = (TextView) dialog.findViewById(R.id.TV_lineColor1);
        TV_horLineColor1 = (TextView) dialog.findViewById(R.id.TV_horLineColor1);
        TV_scaleTextColor1 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor1);
        ET_lineThickness1 = (EditText) dialog.findViewById(R.id.ET_lineThickness1);
        ET_dotThickness1 = (EditText) dialog.findViewById(R.id.ET_dotThickness1);
        TV_dotColor1 = (TextView) dialog.findViewById(R.id.TV_dotColor1);

        ET_verLinePos1_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        ET_verLinePos2_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        ET_verLinePos3_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        ET_verLinePos4_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        ET_verLinePos5_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        ET_verLinePos6_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_1);
        TV_verLinePos_intro1[0] = (TextView)dialog.findViewById(R.id.TV_verLinePos1_intro1);
        TV_verLinePos_intro1[1] = (TextView)dialog.findViewById(R.id.TV_verLinePos2_intro1);
        TV_verLinePos_intro1[2] = (TextView)dialog.findViewById(R.id.TV_verLinePos3_intro1);
        TV_verLinePos_intro1[3] = (TextView)dialog.findViewById(R.id.TV_verLinePos4_intro1);
        TV_verLinePos_intro1[4] = (TextView)dialog.findViewById(R.id.TV_verLinePos5_intro1);
        TV_verLinePos_intro1[5] = (TextView)dialog.findViewById(R.id.TV_verLinePos6_intro1);

        final ImageView OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        // A chart with ID -1 has not been saved yet, so there is nothing to delete.
        if (io.ID == -1) {IV_delete.setVisibility(View.INVISIBLE);}
        OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);

        final ClassSelectorColor vLineColorSelector = new ClassSelectorColor(context,TV_vLineColor,io.vLineColor);
        final ClassSelectorColor backgroundColorSelector = new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
        final ClassSelectorColor toolBarColorSelector = new ClassSelectorColor(context,TV_toolBarColor,io.toolBarColor);
        final ClassSelectorColor textColorSelector = new ClassSelectorColor(context,TV_textColor,io.timeColor);
        ET_textSize.setText(""+io.textSize);

        // Only the first chart item is edited, so charts must hold at least one element.
        final ClassComponentMultipleChartsItem chart1_stored = io.charts.get(0);
        ET_chartDescription1.setText(chart1_stored.description);
        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context,TV_server1,TV_pin1,controller,TV_pin_intro1,null);
        pinSelector.setServerPin(chart1_stored.serverID,1,chart1_stored.pinMode,chart1_stored.pin,1,0,0,0,0);
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(chart1_stored.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(chart1_stored.endValue));
        ET_decimal1.setText(""+chart1_stored.decimal);
        ET_symbol1.setText(chart1_stored.symbol);
        final ClassSelectorColor lineColorSelector1 = new ClassSelectorColor(context,TV_lineColor1,chart1_stored.lineColor);
        final ClassSelectorColor horLineColorSelector1 = new ClassSelectorColor(context,TV_horLineColor1,chart1_stored.horizontalLineColor);
        final ClassSelectorColor scaleTextColorSelector1 = new ClassSelectorColor(context,TV_scaleTextColor1,chart1_stored.scaleTextColor);
        final ClassSelectorColor dotColorSelector1 = new ClassSelectorColor(context,TV_dotColor1,chart1_stored.dotColor);
        ET_dotThickness1.setText(""+chart1_stored.dotThickness);
        ET_lineThickness1.setText(""+chart1_stored.lineThickness);

        // The labels are numbered from 0, showing indexes 0 to 5 for the six line fields.
        for (int i=0;i<6;i++) TV_verLinePos_intro1[i].setText(res.getString(R.string.multiple_line)+" "+ i+ " "+res.getString(R.string.public_value));
        // Slots holding the noValue sentinel are left empty. An empty field parses back to noValue
        // on OK, so unset lines stay unset.
        if (chart1_stored.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos1_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[0]));
        if (chart1_stored.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos2_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[1]));
        if (chart1_stored.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos3_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[2]));
        if (chart1_stored.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos4_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[3]));
        if (chart1_stored.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos5_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[4]));
        if (chart1_stored.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos6_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[5]));

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A serverID of zero or less means no server is selected. Returning here keeps the
                // dialog open so the user can pick one.
                if (pinSelector.serverID <= 0) {PublicVoids.showInfoDialog(context,res.getString(R.string.terminal_no_server_selected)); return;}


                ClassComponentMultipleCharts outputIO = new ClassComponentMultipleCharts();
                // When editing, outputIO is the same object as viewOutput.io. The field writes
                // below change the live widget before the database update runs.
                if (viewOutput != null) {   outputIO = viewOutput.io; }


                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder = viewOrderHolder;

                // The server type is always stored as 1 by this dialog.
                outputIO.chartServerType = 1;


                // An empty sizeX becomes 0. Values from 1 to 49 are raised to 50, e.g. 30 becomes
                // 50.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,0);
                if ((sizeX > 0) & (sizeX < 50)){
                    sizeX = 50;
                }
                // sizeY defaults to 100 when the field is empty or unparsable, and it is not
                // clamped.
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,100);
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                // A width larger than the screen resets sizeX to 0. For example, 2000 on a
                // 1080-pixel-wide screen becomes 0.
                if (sizeX > platos){
                    sizeX = 0;
                }
                // x is clamped to the range 0 to panelWidth minus 10dp. With a 1000 px panel and
                // 30 px of safe space, 1200 becomes 970. The lower bound is checked last, so a
                // panel narrower than the safe space gives x = 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0.0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth-safeSpace){
                    x = panelWidth-safeSpace;
                }
                if (x<0){ x = 0;
                }
                // y only has a lower bound of 0. The panel scrolls vertically, so there is no
                // upper limit.
                if (y<0){
                    y=0;
                }

                outputIO.x = x;
                outputIO.y = y;

                outputIO.sizeX = sizeX;
                outputIO.sizeY = sizeY;
                outputIO.vLineColor = vLineColorSelector.color;
                outputIO.backgroundColor = backgroundColorSelector.color;
                outputIO.toolBarColor = toolBarColorSelector.color;
                outputIO.timeColor = textColorSelector.color;
                outputIO.textSize = PublicVoids.getIntFromEditText(ET_textSize,12);

                ClassComponentMultipleChartsItem chart1 = outputIO.charts.get(0);

                chart1.description = ET_chartDescription1.getText().toString();
                chart1.serverID = pinSelector.serverID;
                chart1.pinMode = pinSelector.pinMode;
                chart1.pin = pinSelector.pin;
                chart1.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown1,0.0);
                // An empty upper limit defaults to 1023, and an empty lower limit defaults to 0.
                chart1.endValue =  PublicVoids.getDoubleFromEditText(ET_valueLimitUp1,1023.0);
                chart1.decimal =  PublicVoids.getIntFromEditText(ET_decimal1,0);
                chart1.symbol = ET_symbol1.getText().toString() ;
                chart1.lineColor = lineColorSelector1.color;
                chart1.horizontalLineColor = horLineColorSelector1.color;
                chart1.scaleTextColor = scaleTextColorSelector1.color;

                chart1.horizontalLine_value[0] =  PublicVoids.getDoubleFromEditText(ET_verLinePos1_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[1] =  PublicVoids.getDoubleFromEditText(ET_verLinePos2_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[2] =  PublicVoids.getDoubleFromEditText(ET_verLinePos3_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[3] =  PublicVoids.getDoubleFromEditText(ET_verLinePos4_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[4] =  PublicVoids.getDoubleFromEditText(ET_verLinePos5_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[5] =  PublicVoids.getDoubleFromEditText(ET_verLinePos6_1,ClassComponentMultipleChartsItem.noValue);

                // The refresh time is fixed at 3000 and cannot be edited in this dialog.
                chart1.refreshTime = 3000;
                chart1.dotColor = dotColorSelector1.color;
                chart1.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness1,6);
                chart1.lineThickness =  PublicVoids.getIntFromEditText(ET_lineThickness1,3);

                // These settings have no fields in this dialog. Copying them from the stored item
                // keeps them unchanged across an edit.
                chart1.settingsLimit = chart1_stored.settingsLimit;
                chart1.settingsEnable = chart1_stored.settingsEnable;
                chart1.settingsOptions = chart1_stored.settingsOptions;
                chart1.settingsAverage = chart1_stored.settingsAverage;
                chart1.settingsOnConnection = chart1_stored.settingsOnConnection;
                chart1.settingsMinEnable = chart1_stored.settingsMinEnable;
                chart1.settingsMaxEnable = chart1_stored.settingsMaxEnable;
                chart1.settingsRoundEnable = chart1_stored.settingsRoundEnable;
                chart1.settingsMinValue = chart1_stored.settingsMinValue;
                chart1.settingsMaxValue = chart1_stored.settingsMaxValue;


                //Add the new Output to the database
                if (viewOutput==null){
                    // Only new charts need widget 32001 to be available. When it isn't, the intro
                    // is shown, nothing is saved, and the dialog stays open.
                    if (!ActivityMain.isWidgetAvailable(32001)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 32001, null);
                        return;
                    }
                }
                // An ID of -1 means the chart is not yet in the database. It is inserted at the
                // end of the view order.
                if (outputIO.ID == -1){
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertMultipleChart(outputIO);
                    // The view is added to the panel only when the insert returns a positive row
                    // ID. The dialog is dismissed either way.
                    if (savedID >0){
                        outputIO.ID = (int) savedID;
                        CustomView_thingspeakChart dItem = new CustomView_thingspeakChart(ActivityMain.appContext,outputIO);

                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem );
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    controller.updateMultipleChart(outputIO);
                    // Redraws the existing widget from the updated io.
                    if (viewOutput!=null) viewOutput.setSettings();
                }
                // The keyboard is hidden before dismissing so it doesn't stay open over the panel.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        // Deleting asks for confirmation first. YES closes both dialogs, then removes the widget
        // only when one is being edited.
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null)      viewOutput.onDelete();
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


        ScrollView SV_tab1 = (ScrollView)dialog.findViewById(R.id.SV_tab1);
        ScrollView SV_tab2 = (ScrollView)dialog.findViewById(R.id.SV_tab2);
        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        // The positions in tabList and textTabList must match, because selectTab uses one index
        // for both lists.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);tabList.add(SV_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);textTabList.add(TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {  @Override public void onClick(View v) {     selectTab(0,tabList,textTabList); }  });
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {  @Override public void onClick(View v) {     selectTab(1,tabList,textTabList);  }  });


        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within this method, only this button resets ActivityMain.isDialogShown.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }



}
