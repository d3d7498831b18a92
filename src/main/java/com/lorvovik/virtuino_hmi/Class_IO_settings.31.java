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
 * Builds and shows the settings dialogs for panel widgets. It reads from and saves through
 * `controller`, so `context`, `res` and `controller` must be set before a dialog is shown.
 */
public class Class_IO_settings {
public Context context;
Resources res;
ClassDatabase controller=null;

  /**
   * Opens the settings dialog for a calibration widget. A null `viewOutput` creates a new widget.
   * Otherwise the existing widget is edited in place.
   */
  public void showDialogCalibrationSettings(final CustomView_calibration viewOutput){
      ClassComponentCalibration io=new ClassComponentCalibration();
      // A new widget starts at the panel's current scroll position, so it appears in the visible
      // area. When editing, this object is replaced on the next line and the value is not used.
      io.y=ActivityMain.SV_panels.getScrollY();
      if (viewOutput!=null) io=viewOutput.io;
      // The ID and view order are captured here and written back on OK. An ID of -1 marks a widget
      // not yet saved, and it selects the insert path below.
      final int ID=io.ID;
      final int viewOrderHolder=io.viewOrder;
      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_settings_calibration);
      dialog.setCanceledOnTouchOutside(false);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
      final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
      final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
      final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

      final TextView TV_input1Pin= (TextView) dialog.findViewById(R.id.TV_input1Pin);
      TextView TV_input1Pin_intro= (TextView) dialog.findViewById(R.id.TV_input1Pin_intro);
      final TextView TV_input1Server= (TextView) dialog.findViewById(R.id.TV_input1Server);

      final TextView TV_pinOutput= (TextView) dialog.findViewById(R.id.TV_pinOutput);
      TextView TV_pinOutput_intro= (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
      final TextView TV_serverOutput= (TextView) dialog.findViewById(R.id.TV_serverOutput_);

      final EditText ET_decimal= (EditText) dialog.findViewById(R.id.ET_decimal);
      final EditText ET_coefficient= (EditText) dialog.findViewById(R.id.ET_coefficient);
      final CheckBox CB_alwaysHide= (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
      final TextView TV_colorText= (TextView) dialog.findViewById(R.id.TV_colorTextNormal);
      final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
      final TextView TV_align= (TextView) dialog.findViewById(R.id.TV_align);
      final TextView TV_textStyle= (TextView) dialog.findViewById(R.id.TV_textStyle);
      final EditText ET_textHeight= (EditText) dialog.findViewById(R.id.ET_textHeight);
      final TextView TV_display= (TextView) dialog.findViewById(R.id.TV_display);
      final EditText ET_displaytext= (EditText) dialog.findViewById(R.id.ET_displaytext);
      EditText ET_longClick= (EditText) dialog.findViewById(R.id.ET_longClick);
      final RelativeLayout RL_displaytext= (RelativeLayout) dialog.findViewById(R.id.RL_displaytext);

      ScrollView SV_tab1= (ScrollView) dialog.findViewById(R.id.SV_tab1);
      ScrollView SV_tab2= (ScrollView) dialog.findViewById(R.id.SV_tab2);
      TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
      TextView TV_tab2= (TextView) dialog.findViewById(R.id.TV_tab2);

      ImageView ok =  (ImageView) dialog.findViewById(R.id.IV_OK);
      ImageView IV_delete=  (ImageView) dialog.findViewById(R.id.IV_del);
      // A widget with no database row has nothing to delete.
      if (io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
      ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

      ET_x.setText(ActivityMain.doubleToString(io.x));
      ET_y.setText(ActivityMain.doubleToString(io.y));
      ET_sizeX.setText(""+io.sizeX);
      ET_sizeY.setText("");

        // pin input
      final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud(context,TV_input1Server,TV_input1Pin,controller,TV_input1Pin_intro,null);
      input1Selector.setServerPin(io.input1ServerID,0,io.input1PinMode,io.input1Pin,0,io.input1RegisterFormat,io.unitID_input,io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
      input1Selector.clearState=true;
        // pin output
      final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
      modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,2,io.registerFormatOutput,io.unitID_output,io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


      ET_decimal.setText(""+io.decimal);
      ET_coefficient.setText(ActivityMain.doubleToString(io.coefficient));
      final EditText ET_refreshTime1= (EditText) dialog.findViewById(R.id.ET_refreshTime1);
      // Refresh time is stored in milliseconds but edited in seconds.
      ET_refreshTime1.setText(ActivityMain.doubleToString(io.refreshTime1/1000L));
      ImageView IV_refreshHelp1= (ImageView) dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context,res.getString(R.string.public_refresh_info));
            }
        });



      if (io.alwaysHide==1) CB_alwaysHide.setChecked(true); else CB_alwaysHide.setChecked(false);
      ClassSelectorColor colorSelector=new ClassSelectorColor(context,TV_colorText,io.colorText);
      ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);
      ArrayList<String> fontType_list=new ArrayList<String>(); fontType_list.add("Normal");fontType_list.add("Bold");fontType_list.add("Italic");fontType_list.add("Bold Italic");
      ClassSelectorText selectorStyle=new ClassSelectorText(context,io.fontStyle, TV_textStyle, fontType_list,0,null);

      ArrayList<String> align_list=new ArrayList<String>(); align_list.add(res.getString(R.string.io_align_center));align_list.add(res.getString(R.string.io_align_left));align_list.add(res.getString(R.string.io_align_right));
      ClassSelectorText selectorAlign=new ClassSelectorText(context,io.align, TV_align, align_list, 0,null);


      ET_textHeight.setText(ActivityMain.doubleToString(io.fontSize));
      ET_displaytext.setText(io.viewText);
      ET_longClick.setText(ActivityMain.doubleToString(io.longClickTime/1000L));

      ArrayList<String> displayOptionsList=new ArrayList<String>(); displayOptionsList.add(res.getString(R.string.calibration_value));displayOptionsList.add(res.getString(R.string.alert_display1));
      // The custom display text field is only relevant for option 1, so its row is shown only
      // then.
      ClassSelectorText selectorDisplayOptions=new ClassSelectorText(context,io.viewType, TV_display, displayOptionsList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
          @Override
          public void onSelect(int spinnerIndex) {
              if (spinnerIndex==1) RL_displaytext.setVisibility(View.VISIBLE); else RL_displaytext.setVisibility(View.GONE);
          }
      });





      ok.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              ClassComponentCalibration outputIO = new ClassComponentCalibration();
              // When editing, this is the view's own `io` object. The fields below change it
              // directly, and `setSettings()` then picks up the new values.
              if (viewOutput != null) outputIO = viewOutput.io;
              outputIO.panelID = ActivityMain.getActivePanelID();
              outputIO.ID = ID;
              outputIO.viewOrder = viewOrderHolder;
              outputIO.type = 0;
              // Width defaults to 200 when the field is empty and never goes below 40. Height is
              // always derived as half the width, and the height field is ignored.
              int sizeX =PublicVoids.getIntFromEditText(ET_sizeX,200);if (sizeX<40) sizeX=40;
              // Height is taken before the screen-width cap below. On a 1080 px screen, an entry
              // of 2000 gives sizeX 1080 but sizeY 1000.
              int sizeY=sizeX/2;
              if (sizeY<10) sizeY=10;
              DisplayMetrics metrics = new DisplayMetrics();
              ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
              int platos = metrics.widthPixels;
              if (sizeX > platos) sizeX = platos;
              outputIO.sizeX = sizeX;
              outputIO.sizeY = sizeY;

              int safeSpace = PublicVoids.dpToPx(10);
              double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
              double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
              int panelWidth = ActivityMain.getPanelWidth();
              // Keeps at least 10 dp of the widget inside the panel's right edge, so it can still
              // be reached. For example, on a 1000 px panel with a 30 px margin, x is capped at
              // 970. The y value is only floored at 0.
              if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
              if (x < 0) x = 0;
              if (y < 0) y = 0;
              outputIO.x = x;
              outputIO.y = y;

              // input1
              outputIO.input1Pin = input1Selector.pin;
              outputIO.input1PinMode = input1Selector.pinMode;
              outputIO.input1ServerID = input1Selector.serverID;
              outputIO.input1RegisterFormat = input1Selector.registerFormat;
              outputIO.unitID_input = input1Selector.unitIndex;
              outputIO.functionID_input = input1Selector.functionID;
              // output
              outputIO.pin = modbuspinSelectorOutput.pin;
              outputIO.pinMode = modbuspinSelectorOutput.pinMode;
              outputIO.serverID = modbuspinSelectorOutput.serverID;
              outputIO.registerFormatOutput = modbuspinSelectorOutput.registerFormat;
              outputIO.unitID_output = modbuspinSelectorOutput.unitIndex;
              outputIO.functionID_output = modbuspinSelectorOutput.functionID;

                    // other
                    outputIO.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                    // Seconds to milliseconds, so 2.5 becomes 2500. An empty field gives 0.
                    outputIO.refreshTime1 = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime1, 0) * 1000.0);
                    outputIO.coefficient = PublicVoids.getDoubleFromEditText(ET_coefficient, 1);
                    outputIO.functionText = "";
                    outputIO.alwaysHide = CB_alwaysHide.isChecked() ? 1 : 0;
                    outputIO.colorText = colorSelector.color;
                    outputIO.fontID = fontSelector.fontID;
                    outputIO.fontStyle = selectorStyle.index;
                    outputIO.align = selectorAlign.index;

              // Text height falls back to 0.8 when the field is empty.
              outputIO.fontSize = PublicVoids.getDoubleFromEditText(ET_textHeight,0.8);
              outputIO.viewType=selectorDisplayOptions.index;
              outputIO.viewText=ET_displaytext.getText().toString();
              // Seconds to milliseconds, as for the refresh time.
              outputIO.longClickTime = (long) (PublicVoids.getDoubleFromEditText(ET_longClick, 0) * 1000.0);

              // The availability check applies only to new widgets. It returns before anything is
              // saved, and the dialog stays open.
              if (viewOutput==null && !ActivityMain.isWidgetAvailable(40000)){
                  new ClassSelectorShowProVersionIntro(context,0,40000,null); return;
              }
              // A new row takes the last view order so it stacks above existing widgets. The view
              // is added to the panel only if the insert returned a positive ID. The order is then
              // saved so the panel and database agree.
              if (outputIO.ID == -1) {
                  outputIO.viewOrder = ActivityMain.getLastViewOrder();
                  long savedID = controller.insertCalibration(outputIO);
                  if (savedID > 0) {
                      outputIO.ID = (int) savedID;
                      CustomView_calibration dItem = new CustomView_calibration(ActivityMain.appContext, outputIO);
                      ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                      ActivityMain.savePanelWidgetsViewOrder();
                  }
              } else {
                  // Existing rows are updated in place. The view refreshes from the same `io`
                  // object that was just changed.
                  controller.updateCalibration(outputIO);
                  if (viewOutput != null) viewOutput.setSettings();
              }
              PublicVoids.hideKeyboard(context,ET_sizeX);
              dialog.dismiss();
          }
      });





      // Deletion asks for confirmation in a second dialog. Confirming closes both dialogs, and
      // `onDelete()` runs only for an existing view.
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

      ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
      IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Only the back button clears this flag before closing.
              ActivityMain.isDialogShown=false;
              dialog.dismiss();
          }
      });

      dialog.show();
      // Index 0 and 1 in both lists must refer to the same tab, since `selectTab` pairs them by
      // position.
      final ArrayList<View>tabList=new ArrayList<View>(); tabList.add(SV_tab1);tabList.add(SV_tab2);
      final ArrayList<TextView> textTabList=new ArrayList<TextView>();textTabList.add(TV_tab1);textTabList.add(TV_tab2);
      textTabList.get(0).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              selectTab(0,tabList,textTabList);
          }
      });
      textTabList.get(1).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              selectTab(1,tabList,textTabList);

          }
      });


  }
}
