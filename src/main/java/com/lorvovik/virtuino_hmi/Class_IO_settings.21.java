package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;

   
    /**
     * Opens the settings dialog for an advanced timer/counter widget. A null viewOutput creates a
     * new widget; otherwise the dialog edits viewOutput.io in place.
     */
    public void showDialogTimerCounterAdvanced_setting(final CustomView_timerCounterAdvanced viewOutput) {

        ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
        io.y=ActivityMain.SV_panels.getScrollY();

        if (viewOutput != null) io = viewOutput.io;

        // ID and viewOrder are captured now and written back on OK. An ID of -1 marks an item that
        // is not yet in the database.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_counter_advanced);
        // Only OK, delete or back close the dialog, so a stray touch outside cannot discard the
        // edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pinInput = (TextView)dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro = (TextView)dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput = (TextView)dialog.findViewById(R.id.TV_serverInput);
        final TextView TV_stateOn = (TextView)dialog.findViewById(R.id.TV_stateOn);
        final EditText ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
        final EditText ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
        final TextView TV_to = (TextView)dialog.findViewById(R.id.TV_to);

        final TextView TV_pinOutput = (TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView)dialog.findViewById(R.id.TV_serverOutput);
        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);

        final ImageView ok = (ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView)dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final  TextView TV_tab1 = (TextView)dialog.findViewById(R.id.TV_tab1);
        final  TextView TV_tab2 = (TextView)dialog.findViewById(R.id.TV_tab2);

        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds. The OK handler multiplies by
        // 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));

        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);

        //-------------
        final ClassSelectorPinCloud modbuspinSelectorInput = new ClassSelectorPinCloud(context,TV_serverInput, TV_pinInput,  controller,TV_pinInput_intro,null);
        int inputPinServerID=io.inputPinServerID;
        int inputPinMode=io.inputPinMode;
        int inputPin=io.inputPin;
        int inputRegisterFormat=io.inputRegisterFormat;
        int unitID=io.unitID;
        modbuspinSelectorInput.setServerPin(inputPinServerID,0,inputPinMode, inputPin,0, inputRegisterFormat, unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));

        //----------
        final ArrayList<String> actionStateArray = new ArrayList<>();
        actionStateArray.add("=");
        actionStateArray.add("!=");
        actionStateArray.add(">=");
        actionStateArray.add(">");
        actionStateArray.add("<=");
        actionStateArray.add("<");
        actionStateArray.add("In");
        actionStateArray.add("Out");
        // Indices 6 and 7 ("In", "Out") compare against a range and need the second value. Lower
        // indices use only the first.
        if (io.inputPinOnState<6){
            ET_stateONValue2.setVisibility(View.GONE);
            TV_to.setVisibility(View.GONE);
        }else {
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_to.setVisibility(View.VISIBLE);
        }

        final ClassTextSelector onStateSelector = new ClassTextSelector(context,TV_stateOn, io.inputPinOnState, actionStateArray, res.getString(R.string.command_value_comparison));

        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Applies the same rule as above each time the selector rewrites TV_stateOn.
                if (onStateSelector.index<6){
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_to.setVisibility(View.GONE);
                }else {
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_to.setVisibility(View.VISIBLE);
                }
            }
        });

        //------------------------
        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context,TV_serverOutput,  TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID,0,io.outputPinMode, io.outputPin,2, 0, 0,0,0);
        modbuspinSelectorOutput.clearState=true;

        //----------
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsTime commandsAdapter = new ListAdapterCommandsTime(context, commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ClassCommand aCommand = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogTimeCommand(context,controller,aCommand, LV_commandsList,true);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogTimeCommand(context,controller,new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0),LV_commandsList,true);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //-----------
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentTimerCounterAdvanced outputIO = new ClassComponentTimerCounterAdvanced();
                // For an existing widget this is the live io object, so every assignment below
                // changes it directly.
                if (viewOutput!=null) outputIO=viewOutput.io;

                //----------------------
                outputIO.panelID =ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder = viewOrderHolder;

                // Width falls back to 200 when the field cannot be read. It is then kept between
                // 20 and the screen width in pixels, e.g. 5 becomes 20, and 3000 on a 1080 px
                // screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<20) sizeX=20;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos=displaymetrics.widthPixels;
                if (sizeX>(platos)) sizeX=platos;

                outputIO.sizeX =  sizeX;
                outputIO.sizeY =  sizeX* 0;

                // x is kept within 0 to panelWidth minus 10 dp, so part of the widget stays on the
                // panel. For example, a width of 1000 px at density 3 gives a maximum x of 970. y
                // has only a lower bound.
                int safeSpace = PublicVoids.dpToPx(10);
                double x =PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if (x>(panelWidth-safeSpace)) x=panelWidth-safeSpace;
                if (x<0) x=0;
                if (y<0)y=0;
                outputIO.x  =  x;
                outputIO.y  =  y;

                //--------
                outputIO.inputPin = modbuspinSelectorInput.pin;
                outputIO.inputPinMode = modbuspinSelectorInput.pinMode;
                outputIO.inputPinServerID = modbuspinSelectorInput.serverID;
                outputIO.inputRegisterFormat = modbuspinSelectorInput.registerFormat;
                outputIO.unitID=modbuspinSelectorInput.unitIndex;
                outputIO.functionID=modbuspinSelectorInput.functionID;
                outputIO.inputPinOnState = onStateSelector.index;
                // Empty or unreadable fields default to 1 and 0.
                outputIO.inputPinValue1= PublicVoids.getIntFromEditText(ET_stateONValue1,1);
                outputIO.inputPinValue2= PublicVoids.getIntFromEditText(ET_stateONValue2,0);

                //-------
                outputIO.outputPin=modbuspinSelectorOutput.pin;
                outputIO.outputPinMode = modbuspinSelectorOutput.pinMode;
                outputIO.outputPinServerID = modbuspinSelectorOutput.serverID;

                //---------
                outputIO.refreshTime= (long)(1000* PublicVoids.getDoubleFromEditText(ET_refreshTime,0));
                outputIO.commandsList=commandsList;

                //----------
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(25000)) {
                    new ClassSelectorShowProVersionIntro(context,0,25000,null);
                    return;
                }

                //---------insert or update item
                if (outputIO.ID == -1) {
                    outputIO.viewOrder =ActivityMain.getLastViewOrder();
                    long savedID = controller.insertTimerCounterAdvanced(outputIO);
                    if (savedID > 0) {
                        outputIO.ID = (int) savedID;
                        CustomView_timerCounterAdvanced dItem = new CustomView_timerCounterAdvanced(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        // Persists the panel's order now that the new view has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // setSettings refreshes the on-screen view from the io object updated above.
                    controller.updateTimerCounterAdvanced(outputIO);
                    if (viewOutput!=null) viewOutput.setSettings();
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
                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the view's own delete runs. New items never
                        // reach this point because the delete icon is hidden for them.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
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

        //---------------
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    

}
