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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holds the shared context, resources and database controller for the settings dialogs. They must
 * be assigned before a dialog is opened: res is read while the dialog is built, and controller is
 * used when it is saved.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller=null;



    /**
     * Opens the settings dialog for an advanced timer widget. A null viewOutput means a new widget
     * is being created. Otherwise the dialog edits viewOutput.io, and OK writes the changes back
     * into that same object.
     */
    public void showDialogTimerAdvanced_setting(CustomView_timerAdvanced viewOutput,int type){
        ClassComponentTimerAdvanced io=new ClassComponentTimerAdvanced();

        // A new widget starts at the panel's current vertical scroll position. When editing, this
        // value is replaced by the existing io on the next line.
        io.y=ActivityMain.SV_panels.getScrollY();




        if(viewOutput!=null)io= viewOutput.io;
        // io is reassigned above, so it is not effectively final and the listeners cannot capture
        // it. The values they need are copied into final locals here.
        int ID = io.ID;
        final int viewOrderHolder =io.viewOrder;
        // The timer type changes inside a listener, so it is kept in a mutable holder instead of a
        // captured local.
        final ClassIntegerHolder typeHolder = new ClassIntegerHolder(io.type);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_advanced);
        // Touches outside the dialog do not close it, so the edits are only dropped or stored
        // through back, OK or delete.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);


        final TextView TV_pinInput=(TextView)dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro=(TextView)dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput=(TextView)dialog.findViewById(R.id.TV_serverInput);
        final TextView TV_stateOn=(TextView)dialog.findViewById(R.id.TV_stateOn);

        final EditText ET_stateONValue1=(EditText)dialog.findViewById(R.id.ET_stateONValue1);
        final EditText ET_stateONValue2=(EditText)dialog.findViewById(R.id.ET_stateONValue2);

        final TextView TV_to=(TextView)dialog.findViewById(R.id.TV_to);

        final TextView TV_pinOutput=(TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro=(TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput=(TextView)dialog.findViewById(R.id.TV_serverOutput);
        final TextView TV_timerType=(TextView)dialog.findViewById(R.id.TV_timerType);

        final TextView TV_timeCounterPin=(TextView)dialog.findViewById(R.id.TV_timeCounterPin);
        final TextView TV_timeCounterPin_intro=(TextView)dialog.findViewById(R.id.TV_timeCounterPin_intro);
        final TextView TV_timeCounterServer=(TextView)dialog.findViewById(R.id.TV_timeCounterServer);

        final TextView TV_pinPause=(TextView)dialog.findViewById(R.id.TV_pinPause);
        final TextView TV_pinPause_intro=(TextView)dialog.findViewById(R.id.TV_pinPause_intro);
        final TextView TV_serverPause=(TextView)dialog.findViewById(R.id.TV_serverPause);

        final EditText ET_stateValueOn =(EditText)dialog.findViewById(R.id.ET_stateValue0);
        final EditText ET_stateValueOff=(EditText)dialog.findViewById(R.id.ET_stateValue1);
        final EditText ET_hiddenStateValue=(EditText)dialog.findViewById(R.id.ET_stateValue4);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        ImageView IV_timer_image = (ImageView) dialog.findViewById(R.id.IV_timer_image);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);




        // ID -1 marks a widget that is not saved yet, so there is nothing to delete.
        if(io.ID==-1){
            IV_delete.setVisibility(View.INVISIBLE);
        }
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);


        final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and edited in seconds. For example, 1500 is shown
        // as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime/1000));
        ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payload =res.getString(R.string.public_refresh_info);
                PublicVoids.showInfoDialogHtml(context,payload);
            }
        });



        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);

        ET_stateValueOn.setText(ActivityMain.doubleToString(io.outputValueON));
        ET_stateValueOff.setText(ActivityMain.doubleToString(io.outputValueOFF));
        ET_hiddenStateValue.setText(ActivityMain.doubleToString(io.pauseStateValue));

        final ClassSelectorPinCloud modbuspinSelectorInput = new ClassSelectorPinCloud(context, TV_serverInput, TV_pinInput, controller, TV_pinInput_intro, null);
        modbuspinSelectorInput.setServerPin(io.inputPinServerID, 0, io.inputPinMode, io.inputPin, 0,io.registerFormatInput, io.unitID_input, io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));
        ArrayList<String> actionStateArray=new ArrayList<String>();
        // The position in this list is the stored inputPinOnState value, so reordering it changes
        // the meaning of saved widgets. "In" is index 6 and "Out" is index 7.
        actionStateArray.add("=");
        actionStateArray.add("!=");
        actionStateArray.add(">=");
        actionStateArray.add(">");
        actionStateArray.add("<=");
        actionStateArray.add("<");
        actionStateArray.add("In");
        actionStateArray.add("Out");
        // only the "In"/"Out" comparisons need the second value
        if(io.inputPinOnState<6){
            ET_stateONValue2.setVisibility(View.GONE);
            TV_to.setVisibility(View.GONE);
        }else{
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_to.setVisibility(View.VISIBLE);
        }
        final ClassTextSelector onStateSelector = new ClassTextSelector(context, TV_stateOn, io.inputPinOnState, actionStateArray, res.getString(R.string.command_value_comparison));
        // The selector rewrites TV_stateOn when a comparison is picked. Its new index decides
        // again whether the second value and "to" are shown.
        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(onStateSelector.index<6){
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_to.setVisibility(View.GONE);
                }else{
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_to.setVisibility(View.VISIBLE);
                }
            }
        });


        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context, TV_serverOutput, TV_pinOutput, controller, TV_pinOutput_intro, null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID, 0, io.outputPinMode, io.outputPin, 0, io.registerFormatOutput, io.unitID_output, io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);




        final TextView TV_time1PinInfo=(TextView)dialog.findViewById(R.id.TV_time1PinInfo);
        TV_time1PinInfo.setText(res.getString(R.string.timer_advanced_timer1_intro) + " 1");
        final TextView TV_time1Pin=(TextView)dialog.findViewById(R.id.TV_time1Pin);
        final TextView TV_time1Pin_intro=(TextView)dialog.findViewById(R.id.TV_time1Pin_intro);
        TextView TV_time1Server=(TextView)dialog.findViewById(R.id.TV_time1Server);
        final ClassSelectorPinCloud time1Selector = new ClassSelectorPinCloud(context, TV_time1Server, TV_time1Pin, controller, TV_time1Pin_intro, null);
        time1Selector.setServerPin(io.time1ServerID, 0, io.time1PinMode, io.time1Pin, 2, 0, 0, 0, 0);

        final TextView TV_time2PinInfo=(TextView)dialog.findViewById(R.id.TV_time2PinInfo);
        TV_time2PinInfo.setText(res.getString(R.string.timer_advanced_timer1_intro) + " 2");
        final TextView TV_time2Pin=(TextView)dialog.findViewById(R.id.TV_time2Pin);
        final TextView TV_time2Pin_intro=(TextView)dialog.findViewById(R.id.TV_time2Pin_intro);
        TextView TV_time2Server=(TextView)dialog.findViewById(R.id.TV_time2Server);
        final ClassSelectorPinCloud time2Selector = new ClassSelectorPinCloud(context, TV_time2Server, TV_time2Pin, controller, TV_time2Pin_intro, null);
        time2Selector.setServerPin(io.time2ServerID, 0, io.time2PinMode, io.time2Pin, 2, 0, 0, 0, 0);

        // The position in this list is the stored io.type, so the order must stay fixed.
        ArrayList<String> timerTypeList = new ArrayList<String>();
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type0));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type1));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type2));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type3));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type4));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type5));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type6));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type7));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type8));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type9));
        timerTypeList.add(res.getString(R.string.timer_advanced_timer_type10));
        // The click listener set on TV_timerType further down replaces any listener attached here.
        // The type is chosen through typeListener and kept in typeHolder.
        new ClassTextSelector(context, TV_timerType, io.type, timerTypeList, res.getString(R.string.public_type));

        final View.OnClickListener typeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.public_type));
                ListAdapterTimerType alarm_options_adapter = new ListAdapterTimerType(context, timerTypeList);
                LV_list.setAdapter(alarm_options_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                        dialogSelect.dismiss();
                        // The list dialog shows timerTypeList itself, so the clicked position is
                        // also the type index.
                        typeHolder.value = position;
                        TV_timerType.setText(timerTypeList.get(typeHolder.value));
                    }
                });

                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();

            }
        };
        // A stored type outside the list falls back to 0, so the get() below cannot throw. For
        // example, 11 with 11 entries becomes 0.
        if(typeHolder.value<0||typeHolder.value>=timerTypeList.size())typeHolder.value=0;
        TV_timerType.setText(timerTypeList.get(typeHolder.value));
        TV_timerType.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_timerType.setOnClickListener(typeListener);
        IV_timer_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_timer_image.setOnClickListener(typeListener);

        final ClassSelectorPinCloud timeCounterSelector = new ClassSelectorPinCloud(context, TV_timeCounterServer, TV_timeCounterPin, controller, TV_timeCounterPin_intro, null);
        timeCounterSelector.setServerPin(io.timeCounterServerID, 0, io.timeCounterPinMode, io.timeCounterPin, 2, 0, 0, 0, 0);

        final ClassSelectorPinCloud modbuspinSelectorPause = new ClassSelectorPinCloud(context, TV_serverPause, TV_pinPause, controller, TV_pinPause_intro, null);
        modbuspinSelectorPause.setServerPin(io.pauseServerID, 0, io.pausePinMode, io.pausePin, 2, 0, 0, 0, 0);
        modbuspinSelectorPause.clearState=true;

        // This is a new list holding the same ClassCommand objects. Commands added to or removed
        // from it reach io only when OK assigns it. Edits made to an existing command object are
        // visible through io at once.
        final ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>();
        for(ClassCommand command:io.commandsList)commandsList.add(command);
        ListAdapterCommandsTime commandsAdapter=new ListAdapterCommandsTime(context, commandsList);

        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
                ClassCommand aCommand=(ClassCommand)LV_commandsList.getItemAtPosition(index);
                CommandsDialogs.showDialogTimeCommand(context,controller,aCommand,LV_commandsList,false);

            }
        });


        IV_add_command.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClassCommand newCommand=new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0,0,0, 100, 0, 0, 0, "",0);
                CommandsDialogs.showDialogTimeCommand(context,controller,newCommand,LV_commandsList,false);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ClassComponentTimerAdvanced outputIO = new ClassComponentTimerAdvanced();
                // When editing, outputIO is the live widget's io object, so every field below is
                // written straight into it.
                if(viewOutput!=null)outputIO = viewOutput.io;

                outputIO.panelID= ActivityMain.getActivePanelID();
                outputIO.ID=ID;
                outputIO.viewOrder=viewOrderHolder;
                //general fields:
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,200);
                if(sizeX<40)sizeX=40;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screen_x = metrics.widthPixels;
                if(sizeX>screen_x)sizeX=screen_x;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = (int)(sizeX*0);


                // This keeps at least 10dp of the widget's left edge inside the panel's right
                // edge.
                int safeSpace=PublicVoids.dpToPx(10);


                double x = PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelW=ActivityMain.getPanelWidth();



                // x is clamped to 0..panelW-safeSpace. y has only a lower bound because the panel
                // scrolls vertically.
                if(x>(panelW-safeSpace))x=panelW-safeSpace;
                if(x<0)x=0;
                if(y<0)y=0;



                outputIO.x=x;
                outputIO.y=y;



                outputIO.inputPin = modbuspinSelectorInput.pin;
                outputIO.inputPinMode = modbuspinSelectorInput.pinMode;
                outputIO.inputPinServerID = modbuspinSelectorInput.serverID;
                outputIO.registerFormatInput= modbuspinSelectorInput.registerFormat;
                outputIO.unitID_input=modbuspinSelectorInput.unitIndex;
                outputIO.functionID_input=modbuspinSelectorInput.functionID;

                outputIO.inputPinOnState = onStateSelector.index;
                outputIO.inputPinValue1 = PublicVoids.getDoubleFromEditText(ET_stateONValue1,0);;
                outputIO.inputPinValue2 = PublicVoids.getDoubleFromEditText(ET_stateONValue2,0);;

                outputIO.outputValueON =PublicVoids.getIntFromEditText(ET_stateValueOn,1);
                outputIO.outputValueOFF =PublicVoids.getIntFromEditText(ET_stateValueOff,0);
                outputIO.hiddenStateValue=PublicVoids.getIntFromEditText(ET_hiddenStateValue,1);
                outputIO.pauseStateValue=PublicVoids.getIntFromEditText(ET_stateValueOn,1);

                outputIO.outputPin = modbuspinSelectorOutput.pin;
                outputIO.outputPinMode = modbuspinSelectorOutput.pinMode;
                outputIO.outputPinServerID = modbuspinSelectorOutput.serverID;
                outputIO.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                outputIO.unitID_output=modbuspinSelectorOutput.unitIndex;
                outputIO.functionID_output=modbuspinSelectorOutput.functionID;

                outputIO.time1ServerID =time1Selector.serverID;
                outputIO.time1PinMode =time1Selector.pinMode;
                outputIO.time1Pin =time1Selector.pin;
                outputIO.time2ServerID =time2Selector.serverID;
                outputIO.time2PinMode =time2Selector.pinMode;
                outputIO.time2Pin =time2Selector.pin;
                outputIO.type=typeHolder.value;
                outputIO.timeCounterPin=timeCounterSelector.pin;
                outputIO.timeCounterPinMode=timeCounterSelector.pinMode;
                outputIO.timeCounterServerID=timeCounterSelector.serverID;

                outputIO.pausePin = modbuspinSelectorPause.pin;
                outputIO.pausePinMode = modbuspinSelectorPause.pinMode;
                outputIO.pauseServerID = modbuspinSelectorPause.serverID;

                // Seconds are converted back to milliseconds, with 0 as the fallback. For example,
                // 2.5 becomes 2500.
                outputIO.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                outputIO.commandsList=commandsList;






                // The availability check applies only to new widgets. Returning here leaves the
                // dialog open and stores nothing, because outputIO is a fresh object in this case.
                if(viewOutput==null&&!ActivityMain.isWidgetAvailable(24000)) {
                    new ClassSelectorShowProVersionIntro(context,0,24000,null);
                    return;
                }

                if (outputIO.ID == -1) {
                    // A new widget goes after all existing ones, which replaces the viewOrder
                    // copied from io.
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertTimerAdvanced(outputIO);
                    // The view is created and added only when the insert returns a positive row
                    // ID. The dialog is dismissed either way.
                    if (savedID > 0) {
                        outputIO.ID = (int) savedID;
                        CustomView_timerAdvanced dItem = new CustomView_timerAdvanced(ActivityMain.appContext, outputIO);

                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);

                        // The view order is saved after the view has been added, so the new widget
                        // is included in it.
                        ActivityMain.savePanelWidgetsViewOrder();

                    }
                } else {
                    controller.updateTimerAdvanced(outputIO);
                    // The database and the in-memory io are already updated. This applies the new
                    // settings to the visible widget.
                    if(viewOutput!=null)viewOutput.setSettings();

                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }

        });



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
                    @Override
                    public void onClick(View v) {
                        // Both the confirmation and the settings dialog are closed before the
                        // widget is removed. Removal only happens for an existing widget.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if(viewOutput!=null)viewOutput.onDelete();

                    }
                });
                TV_NO.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        OnClickListener tabOneClickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // INVISIBLE keeps the hidden tab's layout space, so switching tabs does not resize
                // the dialog.
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(com.lorvovik.virtuino_hmi.R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(com.lorvovik.virtuino_hmi.R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(com.lorvovik.virtuino_hmi.R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(com.lorvovik.virtuino_hmi.R.color.textcolor_tab_inactive));

            }
        };
        TV_tab1.setOnClickListener(tabOneClickListener);


        OnClickListener tabTwoClickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(com.lorvovik.virtuino_hmi.R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(com.lorvovik.virtuino_hmi.R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(com.lorvovik.virtuino_hmi.R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(com.lorvovik.virtuino_hmi.R.color.textcolor_tab_inactive));

            }
        };
        TV_tab2.setOnClickListener(tabTwoClickListener);



        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }


}
