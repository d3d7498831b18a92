package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;

    ClassDatabase controller = null;
    Resources res;




    public void showDialogProgTimerButtonSettings(final CustomView_progTimerButton viewOutput) {

        ClassComponentProgTimerButton io = new ClassComponentProgTimerButton();
        // A new widget starts at the panel's current scroll offset, so it appears in the visible
        // area. This value is discarded when an existing view is edited.
        io.y = ActivityMain.SV_panels.getScrollY();

        // When editing, io is the live view's own component object, so the view's data is read
        // from it directly.
        if (viewOutput != null) io = viewOutput.io;

        // ID and viewOrder are captured here so the OK handler can restore them on whichever
        // object it fills. An ID of -1 marks a widget that is not yet stored.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer_button);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_intro = (EditText) dialog.findViewById(R.id.ET_intro);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final TextView TV_passwordLevel = (TextView) dialog.findViewById(R.id.TV_passwordLevel);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);


        // A widget that was never inserted has nothing to delete, so the delete button is hidden.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);


        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
       ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 2, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        TV_type.setText(res.getString(R.string.prog_timer_type_1));

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, 0, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.hiddenPinValue));

        ET_intro.setText(io.intro);

        ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.timerButtons, IV_image1, IV_image2, null);

        // A custom button set is loaded from the database. This expects at least two bitmaps, the
        // first and second button images.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> btnImages = controller.getButtonImages(io.imagesID);
            selectorButtons.select(btnImages.get(0), btnImages.get(1));
        } else {
            selectorButtons.select(io.imagesDefaultID);
        }
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(res.getString(R.string.button_password_level_0));
        arrayList.add(res.getString(R.string.button_password_level_1));
        arrayList.add(res.getString(R.string.button_password_level_2));
        arrayList.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel, arrayList, 0, null);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, the fields are written onto the live view's component object. A
                // new component instead gets the active panel.
                ClassComponentProgTimerButton io = new ClassComponentProgTimerButton();
                if (viewOutput != null) io = viewOutput.io;
                else io.panelID = ActivityMain.getActivePanelID();

                io.ID = ID;
                io.viewOrder = viewOrderHolder;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;

                // Width falls back to 200 when the text cannot be read, then is clamped between 10
                // and the screen width. For example, 5 becomes 10, and 3000 on a 1080 px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                io.sizeX = sizeX;
                // The height follows the first image's aspect ratio. A 100x50 image gives a ratio
                // of 2.0, so a width of 200 gives a height of 100. Without an image the ratio
                // stays 1.0 and the widget is square.
                double ratioBitmap = 1.0;
                if (selectorButtons.image1 != null) {
                    double t1 = selectorButtons.image1.getWidth();
                    double t2 = selectorButtons.image1.getHeight();
                    ratioBitmap = t1 / t2;
                }
                double x1 = io.sizeX;
                io.sizeY = (int) (x1 / ratioBitmap);


                int padding = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                int panelWidth = ActivityMain.getPanelWidth();

                // x is kept at least 10 dp inside the panel's right edge so the widget cannot be
                // placed off screen. Negative coordinates become 0. y has no upper bound.
                if (x > panelWidth - padding) x = panelWidth - padding;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                io.x = x;
                io.y = y;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.serverID = modbuspinSelector.serverID;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;
                io.passwordLevel = selectorLevel.index;

                // This widget type always stores these fixed values. They are not editable in the
                // dialog.
                io.refreshTime = 30000;
                io.inputType = 0;
                io.type = 0;
                io.intro = ET_intro.getText().toString();
                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                // The bitmap list is only rebuilt for a custom set. Built-in sets are identified
                // by imagesDefaultID alone.
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    io.bmpList = new ArrayList<>();
                    io.bmpList.add(selectorButtons.image1);
                    io.bmpList.add(selectorButtons.image2);
                }
                io.disabledPin = modbuspinSelectorDisable.pin;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disabledServerID = modbuspinSelectorDisable.serverID;
                // If the text cannot be read, the two disable values default to 1 and 2.
                io.disabledPinValue = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                io.hiddenPinValue = PublicVoids.getDoubleFromEditText( ET_disabledState1, 2);




                // Only new widgets are checked against availability. On refusal the dialog stays
                // open and nothing is stored.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(50000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 50000, null);
                    return;
                }

                // A new record goes to the end of the view order. If the insert returns an ID of 0
                // or less, no view is added, but the dialog is still dismissed.
                if (io.ID == -1) {//insert new

                    io.viewOrder = ActivityMain.getLastViewOrder() ;
                    long ID = controller.insertProgTimerButtonComponent(io);
                    if (ID > 0) {

                        io.ID = (int) ID;
                        CustomView_progTimerButton dItem = new CustomView_progTimerButton(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        // Once the new view is on the panel, the view order of all panel widgets
                        // is saved again.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {//update record
                    // The view redraws from its updated component only after the record has been
                    // written.
                    controller.updateProgTimerButtonComponent(io);
                        if (viewOutput != null) viewOutput.setSettings();

                }

                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();

            }


        });


        // Deleting asks for confirmation in a second dialog.
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                Resources res = context.getResources();
                TV_body.setText(res.getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the view deletes itself. For a new widget
                        // nothing more happens.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null)
                            viewOutput.onDelete();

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


        // The tabs are switched with INVISIBLE rather than GONE, so both scroll views keep their
        // layout space.
        Button.OnClickListener tab1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        TV_tab1.setOnClickListener(tab1ClickListener);


        Button.OnClickListener tab2ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        TV_tab2.setOnClickListener(tab2ClickListener);


        final Dialog dialogRef = dialog;
        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the shared dialog-shown flag before closing.
                ActivityMain.isDialogShown = false;

                dialogRef.dismiss();
            }
        });

        TextView TV_jsonexampleIntro = (TextView) dialogRef.findViewById(R.id.TV_jsonexampleIntro);
        TV_jsonexampleIntro.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_jsonexampleIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only opens a viewer showing the bundled example image. No reference to the
                // viewer is kept.
                ClassSelectorImageViewer imageViewer = new ClassSelectorImageViewer(context, R.drawable.json_schedule_example);
            }
        });

        dialogRef.show();
    }

}
