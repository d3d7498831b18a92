package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    EditText ET_button_delay;
    RelativeLayout RL_buttonDelay;
    ClassDatabase controller = null;
    public Context context;
    Resources res;
   public void showDialogDigitalOutput_setting(CustomView_digital_output io_view, int type) {
        // Placeholder used when no view is given. ID -1 marks an unsaved component, and y starts
        // at the panel's current scroll position so the new widget appears in sight.
        ClassComponentDigitalOutput io=new ClassComponentDigitalOutput(-1,0,-1,"",type,0,0,ActivityMain.SV_panels.getScrollY(),120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,0,1,0,100,0,0,0,0,0,1,0);//default value
        if (io_view != null) io=io_view.io;
        // Remember the original view order, because it is written back at the end of the OK
        // handler.
        int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_settings_digital_output_form_tab);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);


        final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size=(EditText) dialog.findViewById(R.id.ET_size);




        final TextView TV_pin=(TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_valueON=(EditText) dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF=(EditText) dialog.findViewById(R.id.ET_valueOFF);
        final RelativeLayout RL_switchMode=(RelativeLayout) dialog.findViewById(R.id.RL_switchMode);
        final  TextView TV_switchMode=(TextView) dialog.findViewById(R.id.TV_switchMode);
       final RelativeLayout  RL_typeBit=(RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
       final RelativeLayout  RL_typeNumber=(RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
      final   TextView TV_bitOrder=(TextView) dialog.findViewById(R.id.TV_bitOrder);
      final   TextView TV_bitStateOn=(TextView) dialog.findViewById(R.id.TV_bitStateOn);
       final TextView TV_valueType=(TextView) dialog.findViewById(R.id.TV_valueType);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        ImageView IV_delete=(ImageView) dialog.findViewById(R.id.IV_del);







       // An unsaved component has nothing to delete.
       if (io.ID==-1){
           IV_delete.setVisibility(View.INVISIBLE);
       }

       if (io.type==1) TV_title.setText(res.getString(R.string.io_type_description_201));
       else TV_title.setText(res.getString(R.string.io_type_description_200));



       ET_size.setText(""+io.sizeX);
        ET_x.setText(ActivityMain.doubleToString(io.x));
       ET_y.setText(ActivityMain.doubleToString(io.y));

      ET_valueON.setText(ActivityMain.doubleToString(io.valueON));
      ET_valueOFF.setText(ActivityMain.doubleToString(io.valueOFF));

       // These locals hide the fields of the same name. The spinner listener and the OK handler
       // use these dialog views, not the fields.
       RelativeLayout RL_buttonDelay=(RelativeLayout) dialog.findViewById(R.id.RL_buttonDelay);
       EditText ET_button_delay=(EditText) dialog.findViewById(R.id.ET_button_delay);
       ET_button_delay.setText(""+io.pushDelay);

       // Type 1 is the only button type with a push delay, matching spinner position 1 below.
       if (io.type==1) RL_buttonDelay.setVisibility(View.VISIBLE);
       else RL_buttonDelay.setVisibility(View.INVISIBLE);


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and edited in seconds, e.g. 1500 is shown as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener()
        {@Override public void onClick(View view) {PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });







        final ClassSelectorPinCloud modbuspinSelector =new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView)dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context,controller,ClassImages.buttons,IV_image1,IV_image2,null);
        selectorButtons.showCustomButton=false;
        selectorButtons.select(io.colorSet);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

       final Spinner SP_type=(Spinner) dialog.findViewById(R.id.SP_type);
       ArrayList<String> types_list=new ArrayList<String>();
       types_list.add(res.getString(R.string.io_settings_button_type0));
       types_list.add(res.getString(R.string.io_settings_button_type1));
       types_list.add(res.getString(R.string.io_settings_button_type2));
       types_list.add(res.getString(R.string.io_settings_button_type3));

     final ListAdapterText types_adapter=new ListAdapterText(context,types_list);
     SP_type.setAdapter(types_adapter);

     SP_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                   if (position==1) RL_buttonDelay.setVisibility(View.VISIBLE);
                   else RL_buttonDelay.setVisibility(View.INVISIBLE);
                   if(position==0) RL_switchMode.setVisibility(View.VISIBLE);
                   else RL_switchMode.setVisibility(View.GONE);
               }

               @Override
               public void onNothingSelected(AdapterView<?> parentView) {
               }

           });
         // io.type must be a spinner index from 0 to 3. The resulting selection event sets the
         // delay and switch mode rows to match the type.
         SP_type.setSelection(io.type);

       ArrayList<String> valueTypeList=new ArrayList<String>();
       valueTypeList.add(res.getString(R.string.terminal_text_type_1));
       valueTypeList.add(res.getString(R.string.bit_of_value));


      // Index 0 edits ON/OFF numbers and index 1 edits a single bit; only the matching row is
      // visible.
      final ClassSelectorText selectorValueType =new ClassSelectorText(context,io.valueType,TV_valueType,valueTypeList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
          @Override
          public void onSelect(int index) {
              if (index==0) RL_typeNumber.setVisibility(View.VISIBLE);
              else RL_typeNumber.setVisibility(View.INVISIBLE);
              if (index==1) RL_typeBit.setVisibility(View.VISIBLE);
              else RL_typeBit.setVisibility(View.INVISIBLE);
          }
      });
      selectorValueType.select(io.valueType);

       ArrayList<String> bitList=new ArrayList<String>();
       // Bit positions 0 to 31, so the list index equals the bit number.
       for (int i=0; i<32;i++){bitList.add(""+i);}
      final ClassSelectorText selectorBit =new ClassSelectorText(context,io.selectedBit,TV_bitOrder,bitList,ClassSelectorText.MODE_CHANGE_TEXT,null);

       ArrayList<String> bitStateOnList=new ArrayList<String>();
       bitStateOnList.add("0");bitStateOnList.add("1");
      final ClassSelectorText selectorBitState =new ClassSelectorText(context,io.bitStateOnValue,TV_bitStateOn,bitStateOnList,ClassSelectorText.MODE_CHANGE_TEXT,null);
      ArrayList<String> moveModeList=new ArrayList<String>();
       moveModeList.add(res.getString(R.string.switch_mode_1));moveModeList.add(res.getString(R.string.switch_mode_2));
       final ClassSelectorText switchModeSelector =new ClassSelectorText(context,io.switchMode,TV_switchMode,moveModeList,0,null);


        ok.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        // Defaults for a new component; when editing, output_io becomes the live
                        // io_view.io object, so every field set below changes the shown widget's
                        // data directly.
                        ClassComponentDigitalOutput output_io=new ClassComponentDigitalOutput(-1,0,0,"",type,0,0,0,120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,10,1,0,200,0,0,0,0,0,0,0);//default value
                        if (io_view != null) output_io=io_view.io;


                        output_io.serverID=modbuspinSelector.serverID;
                        output_io.pin=modbuspinSelector.pin;
                        output_io.pinMode=modbuspinSelector.pinMode;
                        output_io.registerFormat=modbuspinSelector.registerFormat;
                        output_io.unitID=modbuspinSelector.unitIndex;
                        output_io.functionID=modbuspinSelector.functionID;
                        // Screen width in pixels, used as the upper size limit.
                        DisplayMetrics metrics = new DisplayMetrics();((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);int platos = metrics.widthPixels;
                       int sizeX=PublicVoids.getIntFromEditText(ET_size,200);
                       // Width is kept within 10 pixels and the screen width.
                       if (sizeX<10) sizeX=10;
                       if (sizeX>platos) sizeX=platos;
                       output_io.sizeX=sizeX;
                       // Height follows the button image's aspect ratio. For example, a 200x100
                       // image gives a ratio of 2, so a width of 120 gives a height of 60. Without
                       // an image the widget is square.
                       float ratioBitmap = 1.0f;
                       if (selectorButtons.image1 != null)
                           ratioBitmap = (float) selectorButtons.image1.getWidth() / selectorButtons.image1.getHeight();
                       output_io.sizeY = (int) (output_io.sizeX / ratioBitmap);

                        // Text that does not parse as a number keeps the defaults 1 for ON and 0
                        // for OFF.
                        double valueON=1,valueOFF=0;
                        try{valueON = Double.parseDouble(ET_valueON.getText().toString());} catch (NumberFormatException e) {}
                        try{valueOFF = Double.parseDouble(ET_valueOFF.getText().toString());} catch (NumberFormatException e) {}
                        output_io.valueON=valueON;output_io.valueOFF=valueOFF;

                        final int safeSpace = PublicVoids.dpToPx(10);
                        double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                        double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                        int panelWidth=ActivityMain.getPanelWidth();
                        // x is limited to the panel width minus 10dp, so the widget cannot start
                        // past the right edge. Negative coordinates become 0. y has no upper limit
                        // because the panel scrolls vertically.
                        if (x>panelWidth-safeSpace) x=panelWidth-safeSpace;if (x<0) x=0;
                        if (y<0) y=0;
                        output_io.x=x;output_io.y=y;

                            double pushdelay=0;
                            // An unparsable delay becomes 0; the result is clamped to the range 0
                            // to 1000.
                            try{pushdelay = Double.parseDouble(ET_button_delay.getText().toString());} catch (NumberFormatException e) {}
                            if (pushdelay<0) pushdelay=0;else if (pushdelay>=1000) pushdelay=1000;
                            output_io.pushDelay=pushdelay;
                        output_io.switchMode=switchModeSelector.index;
                        output_io.colorSet=selectorButtons.defautButtonSetID;

                        output_io.type=SP_type.getSelectedItemPosition();//button type
                        output_io.selectedBit=selectorBit.index;
                        output_io.bitStateOnValue=selectorBitState.index;
                        output_io.valueType=selectorValueType.index;

                        // Seconds back to milliseconds, e.g. 2.5 becomes 2500.
                        output_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                        // Restores the original order; for a new component this is replaced again
                        // just below.
                        output_io.viewOrder=viewOrderHolder;

                        // A new widget needs isWidgetAvailable(2000) to pass. Otherwise the intro
                        // dialog is shown and the method returns before saving, leaving the
                        // settings dialog open. Edits to existing widgets skip this check.
                        if (io_view==null && !ActivityMain.isWidgetAvailable(2000)) {new ClassSelectorShowProVersionIntro(context,0,2000,null);return;}



                        // ID -1 marks a component that has not been stored yet, so it is inserted
                        // rather than updated.
                        if (output_io.ID==-1){
                            // A new widget goes on top, after all others, replacing the view order
                            // copied from the default.
                            output_io.viewOrder=ActivityMain.getLastViewOrder();
                            long savedID=controller.insertDigitalOutputComponent(output_io);
                            // The view is only created and added to the panel if the insert
                            // returned a positive row ID.
                            if (savedID>0){
                                output_io.ID=(int)savedID;
                                CustomView_digital_output dItem=new CustomView_digital_output(ActivityMain.appContext,output_io);
                                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                                // Persist the panel's view order now that the new view is part of
                                // it.
                                ActivityMain.savePanelWidgetsViewOrder();
                            }

                        }else{
                            controller.updateDigitalOutputComponent(output_io);
                            // The data was changed in place, so the existing view only has to
                            // re-apply its settings.
                            if (io_view != null) io_view.setSettings();
                        }

                        PublicVoids.hideKeyboard(context, ET_size);dialog.dismiss();

                    }//end on click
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
                        // Both dialogs are closed. Removal is done by the view itself, and only an
                        // existing view can be deleted.
                        dialog_yes_no.dismiss();dialog.dismiss(); if (io_view!=null)io_view.onDelete();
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
                ActivityMain.isDialogShown = false; //clear the flag before the dialog is dismissed
                dialog.dismiss();//close the dialog
            }
        });


        dialog.show();

    }

}
