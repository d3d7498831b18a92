package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialogs for panel widgets. The fields context, res and controller are read
 * but never set here, so they must be assigned before any dialog method is called.
 */
public class Class_IO_settings {

    public Context context;
    Resources res;
    ClassDatabase controller = null;

    ///  MODBUS  MULTI READER
    public void showDialogModbusMultiReaderSettings(final CustomView_modbusMultiReader viewOutput) {
        ClassComponentIModbusMultiReader io = new ClassComponentIModbusMultiReader();
        // A new widget starts at the panel's current scroll offset, so it appears in the visible
        // part of the panel.
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null)
            io = viewOutput.io;
        // ID and viewOrder are captured now and written back on OK, so the saved record keeps the
        // identity it had when the dialog opened.
        int ID = io.ID;
        int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_modbus_multi_reader);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image);

        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_regCount = (EditText) dialog.findViewById(R.id.ET_regCount);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);

        final Dialog dialog1 = dialog;


        TextView TV_attention = (TextView) dialog.findViewById(R.id.TV_attention);
        TV_attention.setText(Html.fromHtml(res.getString( R.string.modbus_registers_count4)));
        ImageView TB_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 means the widget is not stored yet, so there is nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);
        TB_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 3, io.pinMode, io.pin, 1, io.registerFormat, io.unitID ,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_regCount.setText(""+io.registersCount);
        // refreshTime is held in milliseconds and edited in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));


        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final int viewOrderHolder1 = viewOrderHolder;
        final int widgetID = ID;
        TB_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // When editing, this is the same io object the view holds, so every assignment
                // below changes the live widget even before the database update.
                ClassComponentIModbusMultiReader io = new ClassComponentIModbusMultiReader();
                if (viewOutput != null) {
                    io = viewOutput.io;
                } else {
                    io.panelID = ActivityMain.getActivePanelID();
                }

                io.ID = widgetID;
                io.viewOrder=viewOrderHolder1;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Width is clamped between 10 px and the screen width in pixels. For example, 5
                // becomes 10, and 5000 becomes 1080 on a 1080 px wide display.
                int platos = displaymetrics.widthPixels;
                int sizeXs = PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeXs<10)sizeXs=10;
                if (sizeXs>platos)sizeXs=platos;
                io.sizeX = sizeXs;
                // x stays at least 10 dp inside the panel's right edge so the widget remains
                // reachable. The lower clamp runs second, so a panel narrower than that margin
                // gives x = 0. y is only kept non-negative.
                int space = PublicVoids.dpToPx(10);
                double xs =  PublicVoids.getDoubleFromEditText(ET_x,0);
                double ys =  PublicVoids.getDoubleFromEditText(ET_y,0);
                int width_temp = ActivityMain.getPanelWidth();
                if (xs > (width_temp - space)) {
                    xs = width_temp - space;
                }
                if (xs < 0) {
                    xs = 0;
                }
                if (ys < 0) {
                    ys = 0;
                }
                io.x = xs;
                io.y = ys;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.serverID = modbuspinSelector.serverID;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                // Seconds are converted back to milliseconds, for example 2.5 to 2500. An
                // unreadable field gives 0.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                io.registersCount  =PublicVoids.getIntFromEditText(ET_regCount,1);
                // Only zero is replaced. The reader always keeps at least one register for that
                // input.
                if (io.registersCount==0)io.registersCount=1;

                // The multiplier is not editable in this dialog and is always stored as 1.
                io.multiplier =1;

                // The availability check applies only to new widgets, so existing ones can still
                // be edited. Returning here leaves the dialog open and stores nothing.
                if (viewOutput==null && !ActivityMain.isWidgetAvailable(50000)) {
                     new ClassSelectorShowProVersionIntro(context, 0, 50000,null);
                    return;
                }

                // A new record gets the last view order and is added to the selected panel only if
                // the insert returned a positive ID. Otherwise the dialog still closes without
                // adding a view.
                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long insertID = controller.insertModdbusMultiReader(io);
                    if (insertID > 0) {
                        io.ID = (int) insertID;
                        CustomView_modbusMultiReader dItem = new CustomView_modbusMultiReader(ActivityMain.appContext, io);
                        int panelPosition = ActivityMain.getSelectedpanelPosition();
                        ActivityMain.addViewToPanel(panelPosition, dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateModbusMultiReader(io);
                    if (viewOutput != null) {
                        // The view re-reads its settings from the io object updated above.
                        viewOutput.setSettings();
                    }
                }

                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog1.dismiss();

            }
        });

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
                        dialog1.dismiss();
                        // The view removes itself. The settings dialog is dismissed first so it
                        // does not stay over a deleted widget.
                        if (viewOutput != null) {
                            viewOutput.onDelete();
                        }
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

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this back path clears isDialogShown. OK and delete dismiss the dialog
                // without touching it.
                ActivityMain.isDialogShown = false;
                dialog1.dismiss();
            }
        });
        dialog.show();
    }

    /// POP UP VALUE WINDOW
    public void showDialogPopUpValueWindowSetting(final CustomView_base viewBase ) {
        ClassComponentPopUpValueEditor io;
        if (viewBase==null){
            io =new ClassComponentPopUpValueEditor();
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        }else{
            io =((CustomView_PopUpValueEditor)viewBase).io;
        }
        final int viewOrderHolder1 =io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_popupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popupID = (TextView) dialog.findViewById(R.id.TV_popupID);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        final RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        final EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_step = (EditText) dialog.findViewById(R.id.ET_step);
        final EditText ET_limitUp = (EditText) dialog.findViewById(R.id.ET_limitUp);
        final EditText ET_limitDown = (EditText) dialog.findViewById(R.id.ET_limitDown);
        final EditText ET_userValueDecimal = (EditText) dialog.findViewById(R.id.ET_decimal);
        final RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        final EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        final Dialog dialog1 = dialog;


        ImageView TB_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        // Only the value-editing section is offered. type is always saved as TYPE_VALUE, while
        // textLength is still read from the hidden field.
        RL_textSettings.setVisibility(View.GONE);

        int popUpID =io.popUpID;
        TV_popupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // A popUpID of 0 means no ID has been assigned yet, so an explanatory text is shown
        // instead of a number.
        if (popUpID == 0) {
            TV_popupID.setText(res.getString(R.string.popup_window_id_info2));
        } else {
            TV_popupID.setText("" + popUpID);
        }
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0,  io.pinMode,io.pin, 0, io.registerFormat, io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.terminal_text_type_1));
        typeList.add(res.getString(R.string.terminal_text_type_2));
        typeList.add(res.getString(R.string.terminal_text_type_3));
        typeList.add(res.getString(R.string.terminal_text_type_4));
        // userTextType is an index into these four entries, in this order.
        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType,TV_type,typeList, ClassSelectorText.MODE_CHANGE_TEXT,null);
        ET_step.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_title.setText(io.userValueDialogIntro);
        ET_userValueDecimal.setText("" + io.userValueDecimals);
        ET_textLength.setText("" + io.textLength);

        TB_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final int popUpID1 =popUpID;
        TB_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) {
                    io = ((CustomView_PopUpValueEditor) viewBase).io;
                } else {
                    io.panelID = ActivityMain.getActivePanelID();
                }

                io.viewOrder=viewOrderHolder1;

                int space = PublicVoids.dpToPx(10);
                double xs =  PublicVoids.getDoubleFromEditText(ET_x,0);
                double ys =  PublicVoids.getDoubleFromEditText(ET_y,0);
                int width_temp = ActivityMain.getPanelWidth();
                if (xs > (width_temp - space)) {
                    xs = width_temp - space;
                }
                if (xs < 0) {
                    xs = 0;
                }
                if (ys < 0) {
                    ys = 0;
                }
                io.x = xs;
                io.y = ys;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos = displaymetrics.widthPixels;
                int sizeXs = PublicVoids.getIntFromEditText(ET_sizeX,200);
                // Width is clamped to 20 px up to the screen width. Height only has the 20 px
                // minimum and no upper bound.
                if(sizeXs < 20){sizeXs=20;}else{
                    if(sizeXs>platos){sizeXs = platos;}
                }
                int sizeYs = PublicVoids.getIntFromEditText(ET_sizeY,80);
                if (sizeYs < 20) sizeYs=20;
                io.sizeX = sizeXs;
                io.sizeY = sizeYs;

                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.functionID;

                io.type = ClassComponentPopUpValueEditor.TYPE_VALUE;
                io.userValueDialogIntro = ET_title.getText().toString().trim();
                io.userValueLimitUp =PublicVoids.getDoubleFromEditText(ET_limitUp,0.0);
                io.userValueLimitDown =PublicVoids.getDoubleFromEditText(ET_limitDown,0.0);
                io.userValueStep=PublicVoids.getDoubleFromEditText(ET_step,0.0);
                io.userValueDecimals=PublicVoids.getIntFromEditText(ET_userValueDecimal,0);
                io.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplier,1.0);
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength,20);
                io.userTextType =userValueTypeSelector.index;

                // This check comes before the pop-up ID is assigned, so a refused new widget does
                // not take an ID from the database.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(70000)) {
                     new ClassSelectorShowProVersionIntro(context, 0, 70000,null);
                    return;
                }
                // An existing pop-up ID is kept across edits. A new one is requested only while
                // none is assigned.
                if(popUpID1>0){
                    io.popUpID =popUpID1;
                }else {
                    io.popUpID = controller.getNextPopUpID();
                }

                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    // The returned row ID becomes the widget ID and is used without a check.
                    long insertID = controller.insertPopUpValueEditorValueDisplay(io);
                    io.ID = (int) insertID;
                    CustomView_PopUpValueEditor aItem = new CustomView_PopUpValueEditor(ActivityMain.appContext,io);
                    int panelPosition = ActivityMain.getSelectedpanelPosition();
                    ActivityMain.addViewToPanel(panelPosition, aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                } else {
                    controller.updatePopUpValueEditor(io);
                    if (viewBase != null) {
                        viewBase.setSettings();
                    }
                }

                // Position and size may have changed, so the panel height is recalculated before
                // closing.
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog1.dismiss();

            }
        });

        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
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
                        dialog1.dismiss();
                        if (viewBase != null) {
                            viewBase.onDelete();
                        }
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

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog1.dismiss();
            }
        });
        dialog.show();
    }




}
