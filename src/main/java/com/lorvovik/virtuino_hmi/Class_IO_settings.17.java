package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

    /**
     * Builds the settings dialog for slider widgets. context, res and controller are used without
     * null checks, so they must be set before showDialogSliderSetting is called.
     */
    public class Class_IO_settings {

        public Context context;
        Resources res;
        ClassDatabase controller=null;


        boolean isImagesDialogShown = false;
        public  Runnable resetDialogBlock=new Runnable() {
            @Override
            public void run() {
                isImagesDialogShown=false;
            }
        };

        /**
         * Pass null to create a new slider, or an existing CustomView_slider to edit its io. Any
         * other CustomView_base subtype fails on the cast.
         */
        public void showDialogSliderSetting(final CustomView_base viewBase){
            // A second tap arriving while the dialog is being built is ignored. The handler below
            // clears the flag after 2000 ms even if no other path does.
            if(isImagesDialogShown)return;  // avoid double clicked situation
            isImagesDialogShown=true;
            Handler h = new Handler();
            h.postDelayed(resetDialogBlock, 2000);

            final String[] colorArray=context.getResources().getStringArray(R.array.colors);
            ArrayList<Integer> colorsList=new ArrayList<Integer>();
            // Every entry of R.array.colors must be a string Color.parseColor accepts, or this
            // throws IllegalArgumentException. Indices 4 and 6 are read below, so the array needs
            // at least 7 entries.
            for (int i = 0; i < colorArray.length; i++) {       int color = Color.parseColor(colorArray[i]);        colorsList.add(color);    }

            ClassComponentSlider analog_io=null;
            // A new slider gets ID -1, which marks it as not yet stored. Its y starts at the
            // panel's current scroll offset, so it lands in the visible area.
            if (viewBase==null) analog_io=new ClassComponentSlider(-1,0,0,0,ActivityMain.getActivePanelID(), 1,0,ActivityMain.SV_panels.getScrollY(),80,400,0.12,Color.parseColor(colorArray[4]),Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1, 100,100,1,2,0,0,0,0,300);
            else analog_io=((CustomView_slider)viewBase).io;
            // The view order is captured here so the OK handler can write it back unchanged.
            final int viewOrderHolder=analog_io.viewOrder;

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_settings_slider);
            // A stray tap outside the dialog does not discard the edits.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
            TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
            TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
            TextView TV_pinDisable=(TextView)dialog.findViewById(R.id.TV_pinDisable);
            TextView TV_pinDisable_intro=(TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
            TextView TV_serverDisable=(TextView)dialog.findViewById(R.id.TV_serverDisable);

            final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
            final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
            final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
            final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);

            final EditText ET_startValue= (EditText) dialog.findViewById(R.id.ET_startValue);
            final EditText ET_endValue= (EditText) dialog.findViewById(R.id.ET_endValue);
            final EditText ET_decimal= (EditText) dialog.findViewById(R.id.ET_digits);

            final TextView TV_type=(TextView)dialog.findViewById(R.id.TV_type);
            final EditText ET_routeWidth= (EditText) dialog.findViewById(R.id.ET_routeWidth);
            final TextView TV_routeWidth_info= (TextView) dialog.findViewById(R.id.TV_routeWidth_info);
            final TextView TV_routeColorBackground= (TextView) dialog.findViewById(R.id.TV_routeColorBackground);
            final TextView TV_routeColorActive= (TextView) dialog.findViewById(R.id.TV_routeColorActive);
            final TextView TV_moveMode= (TextView) dialog.findViewById(R.id.TV_moveMode);

            final EditText ET_disabledState0= (EditText) dialog.findViewById(R.id.ET_disabledState0);
            final EditText ET_disabledState1= (EditText) dialog.findViewById(R.id.ET_disabledState1);

            final ImageView IV_imageButton=(ImageView)dialog.findViewById(R.id.IV_imageButton);

            final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
            ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
            // An unsaved slider has no stored row to delete.
            if (analog_io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

            ET_x.setText(ActivityMain.doubleToString(analog_io.x));
            ET_y.setText(ActivityMain.doubleToString(analog_io.y));

            EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
            // refreshTime is stored in milliseconds but edited in seconds; the OK handler
            // multiplies by 1000 on the way back.
            ET_refreshTime.setText(ActivityMain.doubleToString(analog_io.refreshTime/1000));
            ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
            IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info)); } });


            final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin, controller,TV_pin_intro,null);
            modbuspinSelector.setServerPin(analog_io.serverID,0,analog_io.pinMode,analog_io.pin,0, analog_io.registerFormat, analog_io.unitID, analog_io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
            ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable, controller,TV_pinDisable_intro,null);
            modbuspinSelectorDisable.setServerPin(analog_io.disableServerID,0,analog_io.disabledPinMode,analog_io.disabledPin,2,analog_io.registerFormatDisabled,0,0,0);
            modbuspinSelectorDisable.clearState=true;

            ArrayList<String> type_list=new ArrayList<String>();
            type_list.add(res.getString(R.string.slider_type1));
            type_list.add(res.getString(R.string.slider_type2));
            ClassSelectorText typeSelector = new ClassSelectorText(context, analog_io.type, TV_type, type_list,0, new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    // Index 0 keeps sizeX no larger than sizeY, and index 1 keeps sizeX no smaller
                    // than sizeY. The two fields are swapped when the current values contradict
                    // the chosen type, so 400 x 80 becomes 80 x 400 under index 0.
                    int dx=PublicVoids.getIntFromEditText(ET_sizeX,10);
                    int dy=PublicVoids.getIntFromEditText(ET_sizeY,10);
                    if (index==0){
                        TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_width));
                        if (dx>dy){
                            ET_sizeX.setText(""+dy);
                            ET_sizeY.setText(""+dx);
                        }
                    } else {
                        TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_height));
                        if (dy>dx){
                            ET_sizeX.setText(""+dy);
                            ET_sizeY.setText(""+dx);
                        }
                    }

                }
            });
            typeSelector.select(analog_io.type);


            ArrayList<String> moveModeList=new ArrayList<String>();
            moveModeList.add(res.getString(R.string.moving_mode_1));
            moveModeList.add(res.getString(R.string.moving_mode_2));
            ClassSelectorText moveModeSelector = new ClassSelectorText(context, analog_io.moveMode, TV_moveMode, moveModeList,0, null);

            ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context, TV_routeColorBackground,analog_io.routeColorDeactive);
            ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context, TV_routeColorActive,analog_io.routeColorActive);


            ET_sizeX.setText(""+ analog_io.sizeX);
            ET_sizeY.setText(""+ analog_io.sizeY);
            ET_startValue.setText(ActivityMain.doubleToString(analog_io.startValue));
            ET_endValue.setText(ActivityMain.doubleToString(analog_io.endValue));
            ET_decimal.setText(""+ analog_io.decimal);
            ET_routeWidth.setText(ActivityMain.doubleToString(analog_io.routeWidth));

            ET_disabledState0.setText(ActivityMain.doubleToString(analog_io.disabledState_disabled));
            ET_disabledState1.setText(ActivityMain.doubleToString(analog_io.disabledState_hidden));

            Bitmap bmp = analog_io.buttonBmp;
            // Falls back to the bundled slider_button5 image when the slider has no stored button
            // bitmap.
            if (bmp == null) {  bmp = ((BitmapDrawable) res.getDrawable(R.drawable.slider_button5)).getBitmap(); }
            final ClassSelectorImageWithLoadder selectorButton = new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, bmp, IV_imageButton, ClassImages.sliderButtons, null);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh default object is built first. When editing, it is replaced by the
                    // view's own io, so changes go into the object the view already draws from.
                    ClassComponentSlider analog_io=new ClassComponentSlider(-1,0,0,0,ActivityMain.getActivePanelID(),1,0,0,80,400,0.12,Color.parseColor(colorArray[4]),Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1, 100,100,1,2,0,0,0,0,300);
                    if (viewBase!=null) analog_io=((CustomView_slider)viewBase).io;


                    // Each size is clamped to at least 10 px. An empty sizeY field parses to 0 and
                    // becomes 10.
                    int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,10); if (sizeX < 10) sizeX = 10;
                    int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,0);  if (sizeY < 10) sizeY = 10;
                    int safeSpace = PublicVoids.dpToPx(10);
                    double x = PublicVoids.getDoubleFromEditText(ET_x,0);
                    double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                    // x is capped at panelWidth minus 10 dp, so the widget's left edge stays
                    // inside the panel. y only has a lower bound of 0.
                    int panelWidth = ActivityMain.getPanelWidth(); if (x > panelWidth - safeSpace) x = (panelWidth - safeSpace);
                    if (x < 0) x = 0; if (y < 0) y = 0;

                    analog_io.x = x;
                    analog_io.y = y;


                    analog_io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                    analog_io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                    double startValue= PublicVoids.getDoubleFromEditText(ET_startValue,0);
                    double endValue= PublicVoids.getDoubleFromEditText(ET_endValue,255);
                    int decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                    // An empty or non-numeric route width falls back to 0.05.
                    double routeWidth=0.05; try { routeWidth = Double.parseDouble(ET_routeWidth.getText().toString()); } catch (NumberFormatException e) { }

                    analog_io.serverID=modbuspinSelector.serverID;
                    analog_io.pin=modbuspinSelector.pin;
                    analog_io.pinMode=modbuspinSelector.pinMode;
                    analog_io.registerFormat=modbuspinSelector.registerFormat;
                    analog_io.unitID=modbuspinSelector.unitIndex;
                    analog_io.functionID=modbuspinSelector.functionID;

                    analog_io.sizeX=sizeX;
                    analog_io.sizeY=sizeY;
                    analog_io.startValue=startValue;
                    analog_io.endValue=endValue;
                    analog_io.decimal=decimal;
                    analog_io.type=typeSelector.index;

                    analog_io.routeWidth=routeWidth;
                    analog_io.routeColorActive=colorSelector_routeColorActive.color;
                    analog_io.routeColorDeactive=colorSelector_routeColorBackground.color;

                    analog_io.buttonBmp=selectorButton.image;

                    analog_io.moveMode=moveModeSelector.index;

                    analog_io.disableServerID=modbuspinSelectorDisable.serverID;
                    analog_io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                    analog_io.disabledPin=modbuspinSelectorDisable.pin;
                    // Restores the order read when the dialog opened; a new slider gets its real
                    // order just before insertion.
                    analog_io.viewOrder=viewOrderHolder;

                    // Seconds back to milliseconds, e.g. 0.5 -> 500. Fractions below a millisecond
                    // are truncated.
                    analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);


                    // The widget limit is checked only when adding, after all fields are filled
                    // but before anything is stored. Returning here leaves the dialog open.
                    if (viewBase == null && !ActivityMain.isWidgetAvailable(20000)){     // check if free version allow this widget add
                        new ClassSelectorShowProVersionIntro(context,0,20000,null);
                        return;
                    }

                    // ID -1 means insert rather than update. The new slider goes to the last view
                    // order, so it is stacked above existing widgets.
                    if (analog_io.ID == -1) {
                        analog_io.viewOrder= ActivityMain.getLastViewOrder();
                        long savedID = controller.insertSlider(analog_io);
                        // The view is created and added only when the insert returns a positive
                        // row ID. On failure the dialog still closes with nothing added.
                        if (savedID > 0) {
                            analog_io.ID=(int)savedID;
                            CustomView_slider aItem = new CustomView_slider(ActivityMain.appContext, analog_io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateSlider(analog_io);
                        // Makes the existing view re-read the io fields written above.
                        if (viewBase!=null) viewBase.setSettings();
                    }

                    PublicVoids.hideKeyboard(context, ET_sizeX);
                    dialog.dismiss();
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
                            dialog.dismiss();

                            // The dialog closes through this path, so the double-tap guard is
                            // cleared here as well.
                            isImagesDialogShown=false;

                            if (viewBase!=null) {
                                // With a null viewBase the slider was never stored, so nothing is
                                // removed.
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


            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    // Back-key or other cancellation also releases the double-tap guard.
                    isImagesDialogShown=false;
                }
            });


            IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
            ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
            ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityMain.isDialogShown = false;
                    dialog.dismiss();
                }
            });
            dialog.show();
            isImagesDialogShown=false;
        }



    }
