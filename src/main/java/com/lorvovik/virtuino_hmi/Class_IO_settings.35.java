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
import java.text.SimpleDateFormat;

/**
 * Builds the settings dialogs for panel widgets. context, res and controller must be set before a
 * dialog is shown.
 */
public class Class_IO_settings {


    public Context context;
    Resources res;


    ClassDatabase controller = null;

    /**
     * Shows the date converter settings. A null viewBase means a new converter on the active
     * panel; otherwise that view's io is edited in place.
     */
    public void showDialogDateConverterSettings(final CustomView_base viewBase){
        final ClassComponentDateConverter io;
        if(viewBase==null)          {
            io=new ClassComponentDateConverter();
            io.panelID = ActivityMain.getActivePanelID();
            io.y = ActivityMain.SV_panels.getScrollY(); // a new view starts at the current scroll position
        }
        else  io = ((CustomView_dateConverter) viewBase).io;

        // keep the view order the view had when the dialog was opened
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_date_converter);
        // The dialog can close only through OK, delete or back, so partial edits are not lost by a
        // stray touch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        final TextView TV_inDateValue_format = dialog.findViewById(R.id.TV_inDateValue_format);
        final RelativeLayout RL_inCustomDateFormat = dialog.findViewById(R.id.RL_inCustomDateFormat);
        final EditText ET_inDateFormat = dialog.findViewById(R.id.ET_inDateFormat);
        final EditText ET_dateCorrection = dialog.findViewById(R.id.ET_dateCorrection);

        final TextView TV_outDateValue_format = dialog.findViewById(R.id.TV_outDateValue_format);
        final RelativeLayout RL_outCustomDateFormat = dialog.findViewById(R.id.RL_outCustomDateFormat);
        final EditText ET_outDateFormat = dialog.findViewById(R.id.ET_outDateFormat);

        final TextView TV_outPin = dialog.findViewById(R.id.TV_outPin);
        final TextView TV_outPin_intro = dialog.findViewById(R.id.TV_outPin_intro);
        final TextView TV_outServer = dialog.findViewById(R.id.TV_outServer);

        final ImageView ok = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = dialog.findViewById(R.id.IV_del);
        // A view with ID -1 is treated as not yet stored and is inserted on OK, so there is
        // nothing to delete.
        if (io.ID == -1)IV_delete.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText("");
        final ClassSelectorPinCloud modbuspinSelector =new ClassSelectorPinCloud(context,TV_server,TV_pin,controller, TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID, 0,io.pinMode, io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // Milliseconds are shown as seconds, so 2500 displays as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        // Display the info of refresh
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });



        final ClassSelectorDateFormat selectorInDateFormat =new ClassSelectorDateFormat(context,io.inTimeType,TV_inDateValue_format,ClassSelectorDateFormat.MODE_INPUT,new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                // Format ID 100 is the only one that shows the custom pattern field.
                if (dfID == 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
                else RL_inCustomDateFormat.setVisibility(View.GONE);
            }
        });
        // Apply the same rule to the stored input type so the field matches before any selection
        // is made.
        if (io.inTimeType== 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_inCustomDateFormat.setVisibility(View.GONE);
        ET_inDateFormat.setText(io.inTimeFormat);
        ET_dateCorrection.setText("" + io.inCorrection);

        final ClassSelectorDateFormat selectorOutDateFormat =new ClassSelectorDateFormat(context,io.outTimeType,TV_outDateValue_format,ClassSelectorDateFormat.MODE_OUTPUT,new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                if (dfID == 100) RL_outCustomDateFormat.setVisibility(View.VISIBLE);
                else RL_outCustomDateFormat.setVisibility(View.GONE);
            }
        });
        // Apply the same rule to the stored output type.
        if (io.outTimeType == 100)RL_outCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_outCustomDateFormat.setVisibility(View.GONE);
        ET_outDateFormat.setText(io.outTimeFormat);

        final ClassSelectorPinCloud outPinSelector =new ClassSelectorPinCloud(context,TV_outServer,TV_outPin,controller, TV_outPin_intro,null);
        // The output selector reuses the input's register format, unit and function. Only its
        // server, pin and pin mode are read back when saving.
        outPinSelector.setServerPin(io.outServerID, 2,io.outPinMode, io.outPin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean errorDateFormat = false;
                // Building a SimpleDateFormat only checks the custom pattern; it throws on an
                // invalid pattern, and the object is then dropped. Nothing in io changes until
                // both patterns pass, and the dialog stays open.
                if (selectorInDateFormat.dateFormatID == 100) {
                    String s = ET_inDateFormat.getText().toString().trim();
                    try {
                        SimpleDateFormat sdp = new SimpleDateFormat(s);
                    } catch (Exception e) {
                        errorDateFormat = true;
                    }
                }
                if (errorDateFormat) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }
                if (selectorOutDateFormat.dateFormatID == 100) {
                    String s = ET_outDateFormat.getText().toString().trim();
                    try {
                        SimpleDateFormat sdp = new SimpleDateFormat(s);
                    } catch (Exception e) {
                        errorDateFormat = true;
                    }
                }
                if (errorDateFormat) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }
                // With no view, a fresh object is built here. The one created when the dialog
                // opened only supplied the initial field values.
                final ClassComponentDateConverter io;
                if (viewBase != null) io = ((CustomView_dateConverter) viewBase).io;
                else {
                    io = new ClassComponentDateConverter();
                    io.panelID = ActivityMain.getActivePanelID();
                }
                // Restore the view order captured when the dialog opened, so saving an existing
                // view keeps its place among the panel's views.
                io.viewOrder = viewOrderHolder;
                // Keep at least 10 dp of the view inside the panel. For example, a panel 1080 px
                // wide at 3 px per dp allows x up to 1050. y is only kept from going below zero.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                io.x = x;
                io.y = y;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // sizeX is kept between 20 and the display width in pixels.
                // ActivityMain.appContext must be an Activity or this cast fails.
                int platos = displaymetrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;
                io.sizeX = sizeX;
                // This view keeps no height; sizeY is always saved as 0 and its field is left
                // empty.
                io.sizeY = 0;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;
                // The field shows seconds, but io stores milliseconds, so 2.5 becomes 2500.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                io.type = 0;
                io.outServerID = outPinSelector.serverID;
                io.outPin = outPinSelector.pin;
                io.outPinMode = outPinSelector.pinMode;
                io.inTimeType = selectorInDateFormat.dateFormatID;
                io.inTimeFormat = ET_inDateFormat.getText().toString().trim();
                io.inCorrection = PublicVoids.getLongFromEditText(ET_dateCorrection,0);

                io.outTimeType = selectorOutDateFormat.dateFormatID;
                io.outTimeFormat = ET_outDateFormat.getText().toString().trim();

                // Only new views are checked against availability. By now the fields are copied
                // into a fresh object that is not stored, so returning here discards the input and
                // leaves the dialog open.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(46000)) {
                    new ClassSelectorShowProVersionIntro(context,0,46000,null);
                    return;
                }

                if (io.ID == -1) {
                    // A new view goes last in the panel, replacing the held view order.
                    io.viewOrder = ActivityMain.getLastViewOrder(); // the new view goes last in the panel
                        long id = controller.insertDateConverter(io);
                        // The database id is narrowed from long to int.
                        io.ID = (int) id;
                        CustomView_dateConverter aItem = new CustomView_dateConverter(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updateDateConverter(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Both dialogs close before the view deletes itself. With no view,
                        // confirming only closes them.
                        if (viewBase != null) viewBase.onDelete();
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


        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
