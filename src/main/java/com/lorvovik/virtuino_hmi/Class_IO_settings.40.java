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
 * Builds the settings dialogs for pop-up editor widgets. context, controller and res must be set
 * before either method is called, because both use them directly.
 */
public class Class_IO_settings {

    public Context context;
    ClassDatabase controller;
    Resources res;

    /**
     * Opens the text pop-up editor settings. A null viewBase creates a new widget. Otherwise the
     * widget's own io object is edited in place when OK is pressed.
     */
    public void showDialogPopUpTextWindowSetting(final CustomView_base viewBase) {


        ClassComponentPopUpValueEditor io;

        if (viewBase == null) {
            io = new ClassComponentPopUpValueEditor();
            // A new widget starts at the current scroll offset, so it lands in the visible part of
            // the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        } else
            io = ((CustomView_PopUpValueEditor) viewBase).io;
        // The view order is captured now so that OK can restore it on whichever io object it ends
        // up writing to.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        // Touching outside must not close the dialog, or unsaved edits would be lost without
        // notice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_popupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popupID = (TextView) dialog.findViewById(R.id.TV_popupID);

        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);


        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);

        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);

        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        RelativeLayout RL_attentionVer = (RelativeLayout) dialog.findViewById(R.id.RL_attentionVer);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        int ID = io.ID;
        final int viewOrderHolder1 = viewOrderHolder;
        // ID -1 marks a widget that has no stored row yet, so there is nothing to delete.
        // INVISIBLE keeps the button's space in the layout.
        if (ID == -1)
            IV_delete.setVisibility(View.INVISIBLE);


        // The layout is shared with the date editor. Only the text settings and the attention note
        // apply here.
        RL_valueSettings.setVisibility(View.GONE);
        RL_textSettings.setVisibility(View.VISIBLE);
        RL_multiplier.setVisibility(View.GONE);
        RL_attentionVer.setVisibility(View.VISIBLE);

        TV_title.setText(res.getString(R.string.popup_text_editor));
        final int popUpID = io.popUpID;
        TV_popupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // popUpID 0 means no pop-up ID has been assigned yet. An explanation is shown instead of a
        // number.
        if (popUpID == 0)
            TV_popupID.setText(res.getString(R.string.popup_window_id_info2));
        else
            TV_popupID.setText("" + popUpID);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, -1, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //*************  text array  *************

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.terminal_text_type_0));
        typeList.add(res.getString(R.string.terminal_text_type_1));
        typeList.add(res.getString(R.string.terminal_text_type_2));
        typeList.add(res.getString(R.string.terminal_text_type_3));
        typeList.add(res.getString(R.string.terminal_text_type_4));
        typeList.add(res.getString(R.string.wifi_dialog_ip_intro));
        typeList.add("URL");

        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType, TV_type, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);


        ET_title.setText(io.userValueDialogIntro);
        ET_textLength.setText("" + io.textLength);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, this is the view's live io object, so the fields below change the
                // widget before the database update runs.
                ClassComponentPopUpValueEditor analog_io = new ClassComponentPopUpValueEditor();

                if (viewBase != null)
                    analog_io = ((CustomView_PopUpValueEditor) viewBase).io;
                else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                }

                // Restores the order captured when the dialog opened. A new widget gets the last
                // view order further down instead.
                analog_io.viewOrder = viewOrderHolder1;

                // x is capped so the widget's left edge stays at least 10 dp inside the panel. For
                // example, with a panel width of 1080 and dpToPx(10) = 30, x is at most 1050. The
                // lower bound is checked second, so a panel narrower than the margin still yields
                // x = 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - safeSpace))
                    x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                analog_io.x = x;
                analog_io.y = y;
                // Width is kept between 20 px and the screen width in pixels. On a 1080 px screen,
                // 5000 becomes 1080 and 5 becomes 20. Height only has the 20 px minimum.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;

                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                if (sizeY < 20) sizeY = 20;

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;

                // Copies whatever server and pin the selector holds at the moment OK is pressed.
                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;

                analog_io.pinMode = modbuspinSelector.pinMode;

                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.functionID = modbuspinSelector.registerFormat;

                analog_io.type = ClassComponentPopUpValueEditor.TYPE_TEXT;

                analog_io.userValueDialogIntro = ET_title.getText().toString().trim();
                analog_io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);

                analog_io.userTextType = userValueTypeSelector.index;

                // The availability check applies only to new widgets. Returning here leaves the
                // dialog open and stores nothing.
                if (viewBase == null) {
                    if (!ActivityMain.isWidgetAvailable(700001)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 700001, null);
                        return;
                    }
                }
                // An existing pop-up ID is kept. A new one is taken from the database only after
                // the availability check, so rejected widgets never use one up.
                if (popUpID > 0)
                    analog_io.popUpID = popUpID;
                else
                    analog_io.popUpID = controller.getNextPopUpID();


                // The row ID must be set on analog_io before the view is built from it. Saving the
                // order afterwards records the new widget's position among the others.
                if (analog_io.ID == -1) // new widget to insert
                {
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertPopUpValueEditorValueDisplay(analog_io);
                    analog_io.ID = (int) savedID;
                    CustomView_PopUpValueEditor aItem = new CustomView_PopUpValueEditor(ActivityMain.appContext, analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                } else       // edit existent
                {
                    // The stored row is updated first, then the view reloads its settings from the
                    // same io object.
                    controller.updatePopUpValueEditor(analog_io);
                    if (viewBase != null)
                        viewBase.setSettings();
                }
                // Position or size may have changed, so the panel height is recalculated.
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ET_sizeX);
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

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close first. Only an existing widget is deleted, because
                        // the delete button is hidden for new ones.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            // delete existent iO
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
                // Nothing has been written to io at this point, so Back discards all edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    //===============================================================================

    public void showDialogPopUpDateWindowSetting(final CustomView_base viewBase) {


        ClassComponentPopUpValueEditor io;

        if (viewBase == null) {
            io = new ClassComponentPopUpValueEditor();
            // A new widget starts at the current scroll offset, so it appears in the visible part
            // of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        } else
            io = ((CustomView_PopUpValueEditor) viewBase).io;
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        // Touching outside must not close the dialog, or unsaved edits would be lost.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_popupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popupID = (TextView) dialog.findViewById(R.id.TV_popupID);


        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);


        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_hoursDif = (EditText) dialog.findViewById(R.id.ET_hoursDif);

        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        TextView TV_type_intro = (TextView) dialog.findViewById(R.id.TV_type_intro);

        RelativeLayout RL_timeSettings = (RelativeLayout) dialog.findViewById(R.id.RL_timeSettings);
        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        final RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        int ID = io.ID;
        final int viewOrderHolder1 = viewOrderHolder;
        // ID -1 means the widget is not stored yet, so the delete button is hidden.
        if (ID == -1)
            IV_delete.setVisibility(View.INVISIBLE);


        // The shared layout shows the time and multiplier sections here and hides the value and
        // text sections.
        RL_timeSettings.setVisibility(View.VISIBLE);
        RL_valueSettings.setVisibility(View.GONE);
        RL_textSettings.setVisibility(View.GONE);
        RL_multiplier.setVisibility(View.VISIBLE);

        TV_title.setText(res.getString(R.string.popup_date_editor));
        final int popUpID = io.popUpID;
        TV_popupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // popUpID 0 means no pop-up ID has been assigned yet.
        if (popUpID == 0)
            TV_popupID.setText(res.getString(R.string.popup_window_id_info2));
        else
            TV_popupID.setText("" + popUpID);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //*************  text array  *************

        ArrayList<String> typeList = new ArrayList<>();
        // The index in this list is stored as userTextType. Keep the order fixed and append new
        // entries only at the end.
        typeList.add(res.getString(R.string.date_picker_0));
        typeList.add(res.getString(R.string.date_picker_1));
        typeList.add(res.getString(R.string.date_picker_2));
        typeList.add(res.getString(R.string.date_picker_3));

        final ClassSelectorText userTextTypeSelector = new ClassSelectorText(context, io.userTextType, TV_type, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);



        ET_title.setText(io.userValueDialogIntro);
        ET_hoursDif.setText("" + io.hourCorrection);
        ET_textLength.setText("" + io.textLength);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, this becomes the view's live io object and is changed directly.
                ClassComponentPopUpValueEditor analog_io = new ClassComponentPopUpValueEditor();

                if (viewBase != null)
                    analog_io = ((CustomView_PopUpValueEditor) viewBase).io;
                else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                }
                analog_io.viewOrder = viewOrderHolder1;

                // Same placement rule as the text editor: x is capped at the panel width minus 10
                // dp, then floored at 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - safeSpace))
                    x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                analog_io.x = x;
                analog_io.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width is kept between 20 px and the screen width in pixels. Height only has the
                // 20 px minimum.
                int platos = metrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;

                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                if (sizeY < 20) sizeY = 20;

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;

                analog_io.pinMode = modbuspinSelector.pinMode;

                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.functionID = modbuspinSelector.registerFormat;

                analog_io.type = ClassComponentPopUpValueEditor.TYPE_DATE;
                // An empty hour field is read as 0, and an empty multiplier as 1.
                analog_io.hourCorrection = PublicVoids.getIntFromEditText(ET_hoursDif, 0);
                analog_io.userValueDialogIntro = ET_title.getText().toString().trim();
                analog_io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);
                analog_io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);

                analog_io.userTextType = userTextTypeSelector.index;

                // Only new widgets are checked. Returning keeps the dialog open and writes
                // nothing.
                if (viewBase == null) {
                    if (!ActivityMain.isWidgetAvailable(700002)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 700002, null);
                        return;
                    }
                }

                // An existing pop-up ID is kept. A new one is allocated only once the widget is
                // going to be saved.
                if (popUpID > 0)
                    analog_io.popUpID = popUpID;
                else
                    analog_io.popUpID = controller.getNextPopUpID();


                // The stored row ID is copied into analog_io before the view is created from it.
                if (analog_io.ID == -1) // new widget to insert
                {
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();

                    long savedID = controller.insertPopUpValueEditorValueDisplay(analog_io);
                    analog_io.ID = (int) savedID;

                    CustomView_PopUpValueEditor aItem = new CustomView_PopUpValueEditor(ActivityMain.appContext, analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                } else       // edit existent
                {
                    // The row is updated, then the existing view reloads its settings.
                    controller.updatePopUpValueEditor(analog_io);
                    if (viewBase != null)
                        viewBase.setSettings();
                }
                // The panel height may depend on this widget's new position or size.
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ET_sizeX);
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

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before an existing widget removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            // delete existent iO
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
                // Nothing has been written to io yet, so Back discards all edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
