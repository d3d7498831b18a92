package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;
    boolean isImagesDialogShown = false;
    //  clears the "dialog shown" flag
    public Runnable resetDialogBlock = new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown = false;
        }
    };
    String lastSelectedHeight;

    public void showDialogCustomRegulatorsSetting(final CustomView_base viewBase, final int imageType) {
        // A second open within two seconds, or while this dialog is up, returns at once. This
        // keeps a double tap from stacking two settings dialogs.
        if (isImagesDialogShown) return;
        isImagesDialogShown = true;
        //  reset this boolean after 2 seconds
        Handler handler = new Handler();
        // The flag is cleared by a timer after 2000 ms. Cancel and delete also clear it, so the
        // dialog can be reopened straight away after those.
        handler.postDelayed(resetDialogBlock, 2000);

        // The palette comes from the colors resource. New regulators take entries 2 and 6 as the
        // default route colors, so the array needs at least seven valid color strings.
        String[] colorArrayCopy = context.getResources().getStringArray(R.array.colors);
        ArrayList<Integer> colors = new ArrayList<>();
        for (String aColorArrayCopy : colorArrayCopy) {
            int color = Color.parseColor(aColorArrayCopy);
            colors.add(color);
        }

        final ClassComponentCustomRegulator io;
        if (viewBase == null) {
            io = new ClassComponentCustomRegulator(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0, ActivityMain.SV_panels.getScrollY(), 250, 250, 0.5, 0, Color.parseColor(colorArrayCopy[2]), Color.parseColor(colorArrayCopy[6]), 0.03, 0.5, 0.5, 0.5, 0.0, 255.0,  "", 0, null, null, "", 0, "", "", -1, 0, -120,240, 0,1,100,100,1,2,imageType,0,0,0,0,0,0,0,0,300,0);
        } else{
            io=((CustomView_custom_regulator) viewBase).io;
        }
        // The current stacking order is kept here and written back on OK, so editing a widget
        // never moves it in front of or behind others. New widgets get a fresh order at insert
        // time instead.
        int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_custom_regulator);
        // Touches outside are ignored so a stray tap does not discard the edits. Only the back key
        // or the buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final EditText ET_decimal = dialog.findViewById(R.id.ET_digits);
        final EditText ET_buttonDX = dialog.findViewById(R.id.ET_buttonDX);
        final EditText ET_routeX = dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY = dialog.findViewById(R.id.ET_routeY);
        final EditText ET_line_radius = dialog.findViewById(R.id.ET_line_radius);
        final EditText ET_lineWidth = dialog.findViewById(R.id.ET_lineWidth);
        final TextView TV_routeColorBackground = dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_angle= dialog.findViewById(R.id.ET_angle);
        final CheckBox CB_continuousRotation = dialog.findViewById(R.id.CB_continuousRotation);
        final EditText ET_startAngle = dialog.findViewById(R.id.ET_startAngle);
        final EditText ET_disabledState0= dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_imageBackground = dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageButton = dialog.findViewById(R.id.IV_imageButton);
        RelativeLayout RL_hide1=dialog.findViewById(R.id.RL_hide1);
        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. For example, 300 shows as
        // 0.3.
        ET_refreshTime.setText(ActivityMain.doubleToString((double)io.refreshTime/1000));
        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });
        ImageView ok = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = dialog.findViewById(R.id.IV_del);
        if (io.ID == -1)    IV_delete.setVisibility(View.INVISIBLE);
        // With a custom background bitmap the height follows the image, so the height field is
        // blank and locked.
        if (io.backgroundBmp != null){
            ET_sizeY.setText("");
            ET_sizeY.setEnabled(false);
            lastSelectedHeight="";
        }
        else {
            ET_sizeY.setEnabled(true);
            lastSelectedHeight=""+io.sizeY;
        }

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin is selected for write functions. The disable pin below uses its own mode
        // and starts with a cleared state.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

     final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled,  0,0,0);
        modbuspinSelectorDisable.clearState=true;

        final ClassSelectorColor colorSelector_routeColorBackground=new ClassSelectorColor(context,TV_routeColorBackground,io.routeColorDeactive);
        final ClassSelectorColor colorSelector_routeColorActive=new ClassSelectorColor(context,TV_routeColorActive,io.routeColorActive);

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText("");
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_decimal.setText(io.decimal + "");
        // Image type 1 always uses these fixed proportions. They are written into io before the
        // fields are filled, so the dialog shows them.
        if (imageType == 1) {
            io.buttonDimension = 0.74;
            io.lineRadius = 0.516;
            io.lineWidth = 0.025;
        }
        ET_line_radius.setText(ActivityMain.doubleToString(io.lineRadius));
        ET_lineWidth.setText(ActivityMain.doubleToString(io.lineWidth));

        ET_routeX.setText(ActivityMain.doubleToString(io.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(io.centerY));
        ET_buttonDX.setText(ActivityMain.doubleToString(io.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(io.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString(io.startAngle));
        // Continuous rotation only applies to a full circle. The checkbox is shown only when the
        // angle is exactly 360, and the watcher below re-checks this on every edit.
        if (io.instumentAngle!=360) CB_continuousRotation.setVisibility(View.GONE);
        if (io.continuousRotation==1) CB_continuousRotation.setChecked(true);
        final CheckBox box=CB_continuousRotation;
        final EditText ET_angleWatched = ET_angle;

        ET_angleWatched.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PublicVoids.getIntFromEditText(ET_angleWatched,0)==360){
                    box.setVisibility(View.VISIBLE);
                }
                else{
                    box.setVisibility(View.GONE);
                }
            }
        });

        ArrayList<String> moveModeList=new ArrayList<>();
        moveModeList.add(res.getString(R.string.moving_mode_1));
        moveModeList.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveModeSelector=new ClassSelectorText(context,io.moveMode,TV_moveMode,moveModeList,0,null);

        // Basic mode hides the advanced block and offers the reduced button image set.
        if (io.basicMode==1) RL_hide1.setVisibility(View.GONE);
        Integer[] regulatorButton;
        if (io.basicMode==1) regulatorButton=ClassImages.regulatorButtonBasic;
        else regulatorButton=ClassImages.regulatorButton;
        final ClassSelectorImageWithLoadder selectorBackground=new ClassSelectorImageWithLoadder(context,io.imagesDefaultID,io.backgroundBmp,IV_imageBackground,ClassImages.regulatorBackground,null);
        final ClassSelectorImageWithLoadder selectorNeedle=new ClassSelectorImageWithLoadder(context,io.imagesDeedleDefaultID,io.buttonBmp,IV_imageButton,regulatorButton,null);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new widget starts from these defaults. When editing, the existing io is used
                // instead, so changes land on the object the view already draws from.
                ClassComponentCustomRegulator analog_io = new ClassComponentCustomRegulator(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0, 0, 512,352, 0.5, 0, Color.parseColor(colorArrayCopy[2]), Color.parseColor(colorArrayCopy[6]), 0.03, 0.5, 0.5, 0.5, 0.0, 255.0,  "", 0, null, null, "", 0, "", "", -1, 0, -120,240, 0,1,100,100,1,2,imageType,0,0,0,0,0,0,0,0,300,0);
                if (viewBase != null) {
                    analog_io = ((CustomView_custom_regulator) viewBase).io;
                }

                // Width is at least 10. Height is read only when no background image is chosen.
                // Empty or 0 means square, so sizeX 80 with a blank height gives 80x80. Any other
                // value below 10 becomes 10. With an image, the height stays 0.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 10);
                if (sizeX < 10) sizeX = 10;
                int sizeY = 0;
                if (selectorBackground.image==null) {
                    sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 0);
                    if (sizeY == 0) sizeY = sizeX;
                    if (sizeY < 10) sizeY = 10;
                }
                double x;
                double y;
                // At least 10 dp of the widget must stay inside the panel horizontally. x is
                // capped at panel width minus that margin, and both x and y are floored at 0.
                int safeSpace = PublicVoids.dpToPx(10);

                x = (double) PublicVoids.getDoubleFromEditText(ET_x, 0);
                y = (double) PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > (double) ActivityMain.getPanelWidth() - (double) safeSpace)
                    x = (double) ActivityMain.getPanelWidth() - (double) safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                analog_io.x = x;
                analog_io.y = y;
                // Start and end values go through the integer parser, with 0 and 255 used when the
                // field cannot be read.
                double startValue = PublicVoids.getIntFromEditText(ET_startValue, 0);
                double endValue = PublicVoids.getIntFromEditText(ET_endValue, 255);
                int decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                // The center position is capped at 1 but has no lower bound.
                double routeX = PublicVoids.getDoubleFromEditText(ET_routeX, 0.5);
                if (routeX>1) routeX=1;
                double routeY = PublicVoids.getDoubleFromEditText(ET_routeY, 0.5);
                if (routeY>1) routeY=1;
                // The line radius has a floor of 0.1 and the button dimension a floor of 0.05.
                // Values below these become the minimum.
                double lineRadius = PublicVoids.getDoubleFromEditText(ET_line_radius, 0.4);
                if (lineRadius < 0.1) lineRadius = 0.1;
                double lineWidth = PublicVoids.getDoubleFromEditText(ET_lineWidth, 0.05);
                double buttonDX = PublicVoids.getDoubleFromEditText(ET_buttonDX, 0.15);
                if (buttonDX < 0.05) buttonDX = 0.05;
                // The sweep is kept within 10..360 degrees and the start angle within -180..180.
                // For example, 400 becomes 360 and -200 becomes -180.
                double instrumentAngle = PublicVoids.getDoubleFromEditText(ET_angle, 240);
                if (instrumentAngle < 10) instrumentAngle = 10;
                else if (instrumentAngle>360) instrumentAngle=360;
                double startAngle = PublicVoids.getDoubleFromEditText(ET_startAngle, -120);
                if (startAngle < -180) startAngle = -180;
                else if (startAngle >180) startAngle=180;

                analog_io.startAngle = startAngle;
                analog_io.disabledState_disabled= PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                analog_io.disabledState_hidden= PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat= modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID = modbuspinSelector.functionID;

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;
                analog_io.startValue = startValue;
                analog_io.endValue = endValue;
                analog_io.decimal = decimal;
                analog_io.lineRadius = lineRadius;
                analog_io.lineWidth = lineWidth;
                analog_io.centerX = routeX;
                analog_io.centerY = routeY;
                analog_io.buttonDimension = buttonDX;
                analog_io.routeColorDeactive = colorSelector_routeColorBackground.color;
                analog_io.routeColorActive = colorSelector_routeColorActive.color;
                analog_io.instumentAngle = instrumentAngle;
                analog_io.moveMode = moveModeSelector.index;
                analog_io.smsCommand = "";
                if (CB_continuousRotation.isChecked()) analog_io.continuousRotation = 1;
                else analog_io.continuousRotation = 0;

                // Type 1 draws without bitmaps. Both image IDs take the needle selection, and any
                // previously stored bitmaps are dropped.
                if (imageType == 1) {
                    analog_io.backgroundBmp = null;
                    analog_io.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                    analog_io.buttonBmp = null;
                    analog_io.imagesDefaultID = analog_io.imagesDeedleDefaultID;
                } else {
                    analog_io.imagesDefaultID = selectorBackground.defautImageID;
                    analog_io.backgroundBmp = selectorBackground.image;
                    analog_io.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                    analog_io.buttonBmp = selectorNeedle.image;
                }
                analog_io.disableServerID=modbuspinSelectorDisable.serverID;
                analog_io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                analog_io.disabledPin=modbuspinSelectorDisable.pin;
                analog_io.viewOrder = viewOrderHolder;
                // This converts seconds back to milliseconds. For example, 0.3 gives 300, and an
                // unreadable field gives 0.
                analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);

                // Only new widgets are gated by availability of widget 21000. When it is
                // unavailable, the intro is shown and nothing is saved, and the settings dialog
                // stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(21000)) {
                    ClassSelectorShowProVersionIntro classSelectorShowProVersionIntro = new ClassSelectorShowProVersionIntro(context, 0, 21000, null);
                    return;
                }

                // ID -1 marks a regulator not yet stored. It is placed last in the view order, and
                // only a positive row ID from the insert creates and adds the view and saves the
                // panel order.
                if (analog_io.ID == -1) {
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertCustomRegulator(analog_io);
                    if (savedID > 0) {
                        analog_io.ID = (int) savedID;
                        CustomView_custom_regulator aItem = new CustomView_custom_regulator(ActivityMain.appContext, analog_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Existing regulators are updated in place, then the view reloads its settings
                    // from the same io.
                    controller.updateCustomRegulator(analog_io);
                    if (viewBase != null) {
                        viewBase.setSettings();
                    }
                }
                PublicVoids.hideKeyboard(context,ET_buttonDX);
                dialog.dismiss();
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Deleting closes both dialogs and clears the open guard. onDelete runs
                        // only for an existing view, and the delete button is hidden for unsaved
                        // ones.
                        isImagesDialogShown=false;
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling closes the dialog and clears the guard immediately.
                dialog.dismiss();
                isImagesDialogShown=false;
            }
        });

        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without saving. It clears the activity-wide dialog flag, and this
                // class's own guard is left to the two-second timer.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
