package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds and shows the settings dialogs for panel widgets, reading and writing them through the
 * shared database controller and using res for strings.
 */
public class Class_IO_settings {
    ClassDatabase controller=null;
    public Context context;
    Resources res;


	/**
	 * Opens the RGB widget editor; a null viewBase creates a new widget, otherwise the existing
	 * CustomView_RGB's io is edited in place.
	 */
	public void showDialogRgbSettings(final CustomView_base viewBase) {
        // A new widget starts on the active panel at the current scroll offset, so it appears at
        // the top of what the user is looking at.
        final ClassComponentRGB io = (viewBase == null) ? new ClassComponentRGB() : ((CustomView_RGB) viewBase).io;
        if (viewBase == null) {
            io.panelID = ActivityMain.getActivePanelID();
            io.y=ActivityMain.SV_panels.getScrollY();
        }
        // The view order is captured before the dialog opens so OK writes back the same stacking
        // position for an existing widget.
        int viewOrderHolder=io.viewOrder;
        final int viewOrderHolder1=viewOrderHolder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rgb);
        // Touching outside must not close the dialog; edits leave only through OK, delete or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_pinMode = (TextView) dialog.findViewById(R.id.TV_pinMode);
        TextView TV_pinRed = (TextView) dialog.findViewById(R.id.TV_pinRed);
        TextView TV_pinGreen = (TextView) dialog.findViewById(R.id.TV_pinGreen);
        TextView TV_pinBlue = (TextView) dialog.findViewById(R.id.TV_pinBlue);

        RelativeLayout RL_modbus = dialog.findViewById(R.id.RL_modbus);
        TextView TV_modbus_unitID = dialog.findViewById(R.id.TV_modbus_unitID);
        TextView TV_registerFormat = dialog.findViewById(R.id.TV_registerFormat);
        TextView TV_function = dialog.findViewById(R.id.TV_function);

        EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final RelativeLayout RL_moveMode = (RelativeLayout) dialog.findViewById(R.id.RL_moveMode);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);
        final CheckBox CB_popup = (CheckBox) dialog.findViewById(R.id.CB_popup);
        final RelativeLayout RL_popupTitle = (RelativeLayout) dialog.findViewById(R.id.RL_popupTitle);
        final EditText ET_sliderWidth = (EditText) dialog.findViewById(R.id.ET_sliderWidth);
        final EditText ET_popupTile = (EditText) dialog.findViewById(R.id.ET_popupTile);

        TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        TextView TV_colorPin = (TextView) dialog.findViewById(R.id.TV_colorPin);
        TextView TV_colorPinIntro  = (TextView) dialog.findViewById(R.id.TV_colorPinIntro );
        TextView TV_colorServer  = (TextView) dialog.findViewById(R.id.TV_colorServer );


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks a widget not yet stored, so there is nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorRGBPin RGBpinSelector = new ClassSelectorRGBPin(context,TV_server,TV_pinMode,TV_pinRed,TV_pinGreen,TV_pinBlue, TV_modbus_unitID,TV_registerFormat,TV_function,RL_modbus,controller,null);
        // MODE_FUNCTION_WRITE limits the Modbus function choice to write functions, since this
        // widget sends colour values.
        RGBpinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin_R, io.pin_G, io.pin_B, 0, io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // refreshTime is kept in milliseconds but edited in seconds; OK multiplies by 1000 on the
        // way back.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
        ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        final ClassSelectorPinCloud modbuspinSelectorDisable =new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        modbuspinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorPinCloud colorPinSelector = new ClassSelectorPinCloud( context,TV_colorServer, TV_colorPin ,  controller, TV_colorPinIntro,null);
        colorPinSelector.setServerPin( io.colorServerID,0, io.colorPinMode,io.colorPin,2,0,0,0,0);
        colorPinSelector.clearState = true;


        ArrayList<String> type_list = new ArrayList<String>();
        type_list.add(res.getString(R.string.rgb_type0));
        type_list.add(res.getString(R.string.rgb_type1));

        final CheckBox CB_popup1=CB_popup;
        final EditText ET_multiplier1=ET_multiplier;
        // Move mode applies to type 0 always, and to type 1 only while the popup box is checked.
        final ClassSelectorText typeSelector = new ClassSelectorText(context,io.type, TV_type,type_list,0,new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if (index == 0) RL_moveMode.setVisibility(View.VISIBLE);
                    else {
                        if (CB_popup1.isChecked()) {}
                        else  RL_moveMode.setVisibility(View.GONE);
                    }
                }
        });

        final RelativeLayout RL_moveMode1=RL_moveMode;
        final ClassSelectorPinCloud colorPinSelector1=colorPinSelector;

        // Unchecking the popup hides move mode again only for type 1, keeping the rule the type
        // selector applies.
        CB_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_popup1.isChecked()) {
                    RL_moveMode.setVisibility(View.VISIBLE);
                    RL_popupTitle.setVisibility(View.VISIBLE);
                } else {
                    RL_popupTitle.setVisibility(View.GONE);
                    if(typeSelector.index==1) RL_moveMode.setVisibility(View.GONE);
                }
            }
        });
        if (CB_popup1.isChecked() || typeSelector.index==1) RL_moveMode1.setVisibility(View.VISIBLE);
        else RL_moveMode1.setVisibility(View.GONE);
        // showPopUp is stored as 1 or 0 rather than a boolean.
        CB_popup1.setChecked((io.showPopUp == 1) ? true : false);
        ET_popupTile.setText(io.popUpTitle);

        ET_sliderWidth.setText(ActivityMain.doubleToString(io.sliderWidth));
        typeSelector.select(io.type);

        ArrayList<String> moveModeList = new ArrayList<String>();
        moveModeList.add(res.getString(R.string.moving_mode_1));
        moveModeList.add(res.getString(R.string.moving_mode_2));

        final ClassSelectorText typeSelector1=typeSelector;

        ClassSelectorText moveModeSelector = new ClassSelectorText(context,io.sendImmediatelly, TV_moveMode,moveModeList,0,null);

        final EditText ET_sizeX1=ET_sizeX;
        final ClassSelectorText moveModeSelector1=moveModeSelector;

        final CheckBox CB_popup2=CB_popup1;
        final EditText ET_popupTile1=ET_popupTile;
        final ClassSelectorPinCloud  modbuspinSelectorDisable1=modbuspinSelectorDisable;


        final EditText ET_disabledState11=ET_disabledState1;
        final EditText ET_disabledState01=ET_disabledState0;
        final EditText ET_sliderWidth1=ET_sliderWidth;
        final Dialog dialog2 = dialog;
        final ClassSelectorRGBPin RGBpinSelector1=RGBpinSelector;
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentRGB widget = new ClassComponentRGB();
                // When editing, widget is the same io object the view holds, so every assignment
                // below changes the live widget before updateRgb stores it.
                if (viewBase != null) widget = ((CustomView_RGB) viewBase).io;
                else widget.panelID = ActivityMain.getActivePanelID();
                widget.viewOrder=viewOrderHolder1;

                // X is clamped to [0, panel width - 10dp] so the widget cannot be placed off the
                // right edge; for example a 1080px panel at density 3 gives a maximum of 1050. y
                // is only floored at 0 because panels scroll vertically.
                int safeSpace = PublicVoids.dpToPx(10);
                double X = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth() - safeSpace;
                if (X > panelWidth) X = panelWidth;
                if (X < 0) X = 0;
                if (y < 0) y = 0;
                widget.x = X;
                widget.y = y;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                // Width falls back to 200 and is clamped to 20..screen width in pixels; on a 720px
                // screen an entry of 5000 becomes 720.
                int xxx = PublicVoids.getIntFromEditText(ET_sizeX1, 200);
                if (xxx < 20) xxx = 20;
                else if (xxx > platos) xxx = platos;
                widget.sizeX = xxx;
                // Only the width is taken from the user; sizeY is always stored as 0.
                widget.sizeY =0;

                widget.serverID = RGBpinSelector1.serverID;
                widget.pin_R = RGBpinSelector1.pinR;
                widget.pin_G = RGBpinSelector1.pinG;
                widget.pin_B = RGBpinSelector1.pinB;
                widget.pinMode = RGBpinSelector1.pinMode;
                widget.registerFormat = RGBpinSelector1.registerFormat;

                widget.unitID= RGBpinSelector1.unitIndex;
                widget.functionID = RGBpinSelector1.functionID;

                // Seconds to milliseconds, e.g. 2.5 becomes 2500.
                widget.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                widget.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier1, 1);
                // A zero multiplier is replaced by 1, as is an empty field through the default.
                if (widget.multiplier == 0) widget.multiplier = 1;
                widget.type = typeSelector1.index;
                widget.sendImmediatelly = moveModeSelector1.index;
                widget.showPopUp = 0;
                if (CB_popup2.isChecked()) widget.showPopUp = 1;
                widget.popUpTitle = ET_popupTile1.getText().toString();
                widget.disabledPin =modbuspinSelectorDisable1.pin;
                widget.disabledPinMode =modbuspinSelectorDisable1.pinMode;
                widget.disabledServerID = modbuspinSelectorDisable1.serverID;
                // Empty disable-state fields default to 1 for disabled and 2 for hidden.
                widget.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState01, 1);
                widget.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState11, 2);


                widget.colorPin =  colorPinSelector1.pin;
                widget.colorPinMode = colorPinSelector1.pinMode;
                widget.colorServerID = colorPinSelector1.serverID;
                // Slider width defaults to 0.06 and is capped at 0.15; there is no lower bound.
                widget.sliderWidth= PublicVoids.getDoubleFromEditText(ET_sliderWidth1, 0.06);
                if (widget.sliderWidth > 0.15) widget.sliderWidth = 0.15;


                // The availability check applies only when adding a new widget; existing ones stay
                // editable. Returning here leaves the dialog open and, since widget is a fresh
                // object, nothing is stored.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(49000)){
                    new ClassSelectorShowProVersionIntro(context, 0, 49000, null);
                    return;
                }

               ////// *********************** saving RGB *****************************
                   if (widget.ID == -1) {  // insert a new RGB to database
                      // A new widget goes on top of the stacking order, replacing the captured
                      // value; the database row ID is then stored back so later edits take the
                      // update path.
                      widget.viewOrder = ActivityMain.getLastViewOrder();
                       long lastId = controller.insertRgb(widget);
                       widget.ID = (int) lastId;
                       CustomView_RGB aItem = new CustomView_RGB(ActivityMain.appContext, widget);
                       ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                       // The panel's view order is saved after the view is added so the new entry
                       // is included.
                       ActivityMain.savePanelWidgetsViewOrder();
                   } else {  // update Table
                       controller.updateRgb(widget);
                       // Refreshes the existing view from the io it shares with widget.
                       if (viewBase != null) viewBase.setSettings();
                   }
               ////// ********************* end saving RGB *****************************

               PublicVoids.hideKeyboard(context,ET_sizeX1);
               dialog2.dismiss();
            }
        });
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final Dialog dialog1 = dialog;
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs close before onDelete runs; for a new widget the button is
                        // hidden, so there is nothing to remove.
                        dialog_yes_no.dismiss();
                        dialog1.dismiss();
                        if (viewBase != null) viewBase.onDelete();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        //************************ TABS  ***************+
        TextView TV_tab1=(TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2=(TextView) dialog.findViewById(R.id.TV_tab2);
        ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.SV_tab1) ;
        ScrollView SV_tab2=(ScrollView)dialog.findViewById(R.id.SV_tab2) ;
        // Tab views and tab labels are kept in matching order; selectTab uses the same index into
        // both lists.
        final ArrayList<View> tabList=new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        final ArrayList<TextView> textTabList=new ArrayList<TextView>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        // **************** BACK BUTTON *****************
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards the edits; widget fields are written only by the OK handler, so an
                // existing widget is left as it was.
                ActivityMain.isDialogShown=false;
                dialog2.dismiss();
            }
        });
        dialog.show();
	}
}
