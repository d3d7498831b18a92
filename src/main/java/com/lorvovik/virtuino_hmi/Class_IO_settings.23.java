package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class Class_IO_settings {

    ClassDatabase controller = null;
    public Context context;
    Resources res;




    /**
     * Shows the settings dialog of a function widget. It loads the current settings into the dialog,
     * wires the pin selectors and the formula checker, and saves or deletes the widget.
     */
    public void showDialogFunctionSettings(final CustomView_function viewOutput)  {

        ClassComponentFunction io = new ClassComponentFunction();
        // a new widget starts at the current scroll position of the panel
        io.y = ActivityMain.SV_panels.getScrollY();
        // For an existing widget io is replaced by the widget's own object, so the scroll-based y
        // applies only to new widgets. The OK handler later edits this same object in place.
        if (viewOutput != null) io = viewOutput.io;

        // ID and viewOrder are captured before any editing so that OK writes them back unchanged.
        // An ID of -1 marks a widget that has not been saved yet.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;



        // custom dialog
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_function);
        // Keeps a touch outside the dialog from discarding unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        final ImageView IV_function_image = (ImageView) dialog.findViewById(R.id.IV_function_image);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final RelativeLayout RL_input1 = (RelativeLayout) dialog.findViewById(R.id.RL_input1);
        final TextView TV_input1Pin = (TextView) dialog.findViewById(R.id.TV_input1Pin);
        final TextView TV_input1Pin_intro = (TextView) dialog.findViewById(R.id.TV_input1Pin_intro);

        final TextView TV_input1Server = (TextView) dialog.findViewById(R.id.TV_input1Server);

        final RelativeLayout RL_input2 = (RelativeLayout) dialog.findViewById(R.id.RL_input2);
        final TextView TV_input2Pin = (TextView) dialog.findViewById(R.id.TV_input2Pin);
        final TextView TV_input2Pin_intro = (TextView) dialog.findViewById(R.id.TV_input2Pin_intro);


        final TextView TV_input2Server = (TextView) dialog.findViewById(R.id.TV_input2Server);

        final RelativeLayout RL_input3 = (RelativeLayout) dialog.findViewById(R.id.RL_input3);
        final TextView TV_input3Pin = (TextView) dialog.findViewById(R.id.TV_input3Pin);
        final TextView TV_input3Pin_intro = (TextView) dialog.findViewById(R.id.TV_input3Pin_intro);

        final TextView TV_input3Server = (TextView) dialog.findViewById(R.id.TV_input3Server);

        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput_);

        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);
        final EditText ET_function = (EditText) dialog.findViewById(R.id.ET_function);
        final TextView TV_function_test = (TextView) dialog.findViewById(R.id.TV_function_test);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        // This holds 1 only while the current formula text last built and evaluated without an
        // exception. It starts at 0, so OK is refused until the text watcher has run at least
        // once.
        final ClassIntegerHolder correctHolder = new ClassIntegerHolder(0);


        //----- hide delete button if we add a new widget
        if (io.ID == -1)
            IV_delete.setVisibility(View.INVISIBLE);


        //----- change ok and delete button image color when touch--------
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //------------- set values --------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        // Width is shown as a plain number and read back with 200 as the fallback.
        ET_sizeX.setText(""+io.sizeX);


        // ================ INPUT 1 SELECTOR ========================
        final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud(context,TV_input1Server,TV_input1Pin,controller,TV_input1Pin_intro,null);
        // Inputs are set up in read mode and the output in write mode.
        input1Selector.setServerPin(io.input1ServerID,0,io.input1PinMode,io.input1Pin,0, io.input1RegisterFormat,io.unitID_1, io.functionID_1, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;


        // ================ INPUT 2 SELECTOR ========================
        final ClassSelectorPinCloud input2Selector=new ClassSelectorPinCloud(context,TV_input2Server,TV_input2Pin,controller,TV_input2Pin_intro,null);
        input2Selector.setServerPin(io.input2ServerID,0,io.input2PinMode,io.input2Pin,0, io.input2RegisterFormat,io.unitID_2, io.functionID_2, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input2Selector.clearState=true;


        // ================ INPUT 3 SELECTOR ========================
        final ClassSelectorPinCloud input3Selector=new ClassSelectorPinCloud(context,TV_input3Server,TV_input3Pin,controller,TV_input3Pin_intro,null);
        input3Selector.setServerPin(io.input3ServerID,0,io.input3PinMode,io.input3Pin,0, io.input3RegisterFormat,io.unitID_3, io.functionID_3, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input3Selector.clearState=true;


        // ================ OUTPUT PIN SELECTOR ========================
        final ClassSelectorPinCloud  modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,0, io.registerFormatOutput,io.unitID_out, io.functionID_out, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        // checks the formula on every change and shows only the inputs it uses
        ET_function.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String functionText = ET_function.getText().toString().trim();

                try {
                    // The sample values 5, 10 and 15 are used only to prove that the formula
                    // evaluates. The result is discarded. Only x, y and z are accepted as
                    // variables, so any other name fails to build.
                    Expression e = new ExpressionBuilder(functionText)
                            .variables("x","y","z")
                            .build()
                            .setVariable("x", 5.0)
                            .setVariable("y", 10.0)
                            .setVariable("z", 15.0);

                    e.evaluate();
                    correctHolder.value=1;

                    TV_function_test.setText(res.getString(R.string.function_corect));


                    // This is a plain substring test on the trimmed text. Each input row is shown
                    // only when its letter appears anywhere in the formula.
                    if (functionText.contains("x")){
                        RL_input1.setVisibility(View.VISIBLE);
                    }else {
                        RL_input1.setVisibility(View.GONE);
                    }

                    if (functionText.contains("y")){
                        RL_input2.setVisibility(View.VISIBLE);
                    }else{
                        RL_input2.setVisibility(View.GONE);
                    }

                    if (functionText.contains("z")){
                        RL_input3.setVisibility(View.VISIBLE);
                    }else{
                        RL_input3.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException m) {
                    TV_function_test.setText(m.getMessage());
                    correctHolder.value=0;

                } catch (IllegalArgumentException ii) {
                    TV_function_test.setText(ii.getMessage());
                    correctHolder.value=0;
                }
                catch (RuntimeException rr) {
                    TV_function_test.setText(rr.getMessage());
                    correctHolder.value=0;
                }

                catch (Exception rr) {
                    TV_function_test.setText(rr.getMessage());
                    correctHolder.value=0;
                }


            }

        });

        ET_decimal.setText(""+io.decimal);
        // This must run after the text watcher is attached. Setting the stored formula then
        // validates it and shows or hides the input rows. Otherwise correctHolder stays 0 and an
        // unchanged saved formula would be rejected.
        ET_function.setText(io.functionText);



        final EditText ET_refreshTime1=(EditText)dialog.findViewById(R.id.ET_refreshTime1);
        // Refresh times are kept in milliseconds but edited in seconds.
        ET_refreshTime1.setText(ActivityMain.doubleToString(io.refreshTime1/1000));

        ImageView IV_refreshHelp1=(ImageView)dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        final EditText ET_refreshTime2=(EditText)dialog.findViewById(R.id.ET_refreshTime2);
        ET_refreshTime2.setText(ActivityMain.doubleToString(io.refreshTime2/1000));
        ImageView IV_refreshHelp2=(ImageView)dialog.findViewById(R.id.IV_refreshHelp2);
        IV_refreshHelp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        final EditText ET_refreshTime3=(EditText)dialog.findViewById(R.id.ET_refreshTime3);
        ET_refreshTime3.setText(ActivityMain.doubleToString(io.refreshTime3/1000));
        ImageView IV_refreshHelp3=(ImageView)dialog.findViewById(R.id.IV_refreshHelp3);
        IV_refreshHelp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        //----------------- OK -----------------------------------------
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //load values and save object
                //--------------------------------------------------------------



                if (correctHolder.value==0){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_not_corect));
                    return;
                }


                String s = ET_function.getText().toString().trim();
                // Every variable the formula mentions needs a selected input. A pinMode of -1 is
                // treated as no pin chosen. Non-short-circuit & is used, so both sides are always
                // evaluated.
                if (s.contains("x")&( input1Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" x");
                    return;
                }
                if (s.contains("y")&( input2Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" y");
                    return;
                }
                if (s.contains("z")&( input3Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" z");
                    return;
                }

                // When editing, this is the widget's live object. From here on its fields are
                // overwritten before the database update.
                ClassComponentFunction outputIO=( viewOutput==null)?new ClassComponentFunction(): viewOutput.io;
                outputIO.panelID= ActivityMain.getActivePanelID();
                outputIO.ID=ID;
                outputIO.viewOrder=viewOrderHolder;
                outputIO.type=0;

                // Width falls back to 200 when unparseable and is clamped to between 40 and the
                // screen width in pixels. For example, 20 becomes 40, and 3000 on a
                // 1080-pixel-wide screen becomes 1080.
                int sizeX= PublicVoids.getIntFromEditText( ET_sizeX,200);
                if (sizeX<40) sizeX=40;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;

                if (sizeX>platos) sizeX=platos;

                outputIO.sizeX=sizeX;
                outputIO.sizeY=0;


                // x is limited to between 0 and the panel width minus 10dp, so part of the widget
                // stays on the panel. With a 1080-pixel panel and 10dp equal to 30 pixels, x is
                // capped at 1050. y is only floored at 0.
                int safeSpace= PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText( ET_x,0);
                double y=PublicVoids.getDoubleFromEditText( ET_y,0);

                int panelWidth= ActivityMain.getPanelWidth();
                if (x>(panelWidth-safeSpace)) x=panelWidth-safeSpace;
                if (x<0) x=0;

                if (y<0) y=0;

                outputIO.x=x;
                outputIO.y=y;



                //---------------- INPUTS ---------------

                outputIO.input1Pin=input1Selector.pin;
                outputIO.input1PinMode=input1Selector.pinMode;
                outputIO.input1ServerID=input1Selector.serverID;
                outputIO.input1RegisterFormat=input1Selector.registerFormat;
                outputIO.unitID_1=input1Selector.unitIndex;
                outputIO.functionID_1=input1Selector.functionID;


                outputIO.input2Pin=input2Selector.pin;
                outputIO.input2PinMode=input2Selector.pinMode;
                outputIO.input2ServerID=input2Selector.serverID;
                outputIO.input2RegisterFormat=input2Selector.registerFormat;
                outputIO.unitID_2=input2Selector.unitIndex;
                outputIO.functionID_2=input2Selector.functionID;


                outputIO.input3Pin=input3Selector.pin;
                outputIO.input3PinMode=input3Selector.pinMode;
                outputIO.input3ServerID=input3Selector.serverID;
                outputIO.input3RegisterFormat=input3Selector.registerFormat;
                outputIO.unitID_3=input3Selector.unitIndex;
                outputIO.functionID_3=input3Selector.functionID;




                //---------------- OUTPUTS ---------------

                outputIO.pin=modbuspinSelectorOutput.pin;
                outputIO.pinMode=modbuspinSelectorOutput.pinMode;
                outputIO.serverID=modbuspinSelectorOutput.serverID;
                outputIO.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                outputIO.unitID_out=modbuspinSelectorOutput.unitIndex;
                outputIO.functionID_out=modbuspinSelectorOutput.functionID;


                outputIO.decimal = PublicVoids.getIntFromEditText( ET_decimal,0);
                // Seconds are converted back to milliseconds, with the cast truncating any
                // fraction of a millisecond. For example, 2.5 becomes 2500. Text that does not
                // parse falls back to 0.
                outputIO.refreshTime1= (long)( PublicVoids.getDoubleFromEditText( ET_refreshTime1,0)*1000);
                outputIO.refreshTime2= (long)( PublicVoids.getDoubleFromEditText( ET_refreshTime2,0)*1000);
                outputIO.refreshTime3= (long)( PublicVoids.getDoubleFromEditText( ET_refreshTime3,0)*1000);
                outputIO.functionText=s;


                // check if free version----------Start

                if ((viewOutput==null)&&(!ActivityMain.isWidgetAvailable(28000))) {
                    ClassSelectorShowProVersionIntro cssp = new ClassSelectorShowProVersionIntro(context, 0, 28000, null);
                    return;
                }
                //------------------------------------------End


                if (outputIO.ID==-1) {//new widget

                    // A new widget takes the next view order, replacing the captured
                    // viewOrderHolder.
                    outputIO.viewOrder= ActivityMain.getLastViewOrder();

                    long savedID=controller.insertFunction(outputIO);
                    // Only a positive returned id creates and places the view. In every case the
                    // dialog still closes below.
                    if (savedID >0) {
                        outputIO.ID=(int)savedID;

                        CustomView_function dItem = new CustomView_function(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel( ActivityMain.getSelectedpanelPosition(), dItem);
                        // View order is saved after the new view has joined the panel, so it
                        // includes the new widget.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    // update existing object on database

                    controller.updateFunction(outputIO);
                    if (viewOutput!=null) {
                        // The view re-reads its settings from the updated object.
                        viewOutput.setSettings();
                    }

                }


                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();


            }
        });




        //----------------- DELETE -----------------------------------------
        IV_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);

                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);

                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));



                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                TV_YES.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        dialog_yes_no.dismiss();
                        // Both dialogs close before deleting. Only an existing widget is deleted,
                        // and for a new widget the delete button is already hidden.
                        dialog.dismiss();

                        if (viewOutput!=null)
                            viewOutput.onDelete( );
                    }
                });


                TV_NO.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();

                    }
                });


                dialog_yes_no.show();







            }
        });




        IV_function_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_function_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.function_help));
            }
        });


        final ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }








}
