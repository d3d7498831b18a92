package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    ClassDatabase controller =null;

    Resources res;

    /**
     * Opens the settings dialog for a text script widget. A null viewOutput creates a new widget
     * on OK; otherwise the given widget is edited and saved.
     */
    public void showDialogTextScriptSettings(final CustomView_textScript viewOutput){
        ClassComponentTextScript io =new ClassComponentTextScript();
        // A new widget starts at the panel's current scroll position, so it appears in view. When
        // editing, the existing io replaces this object.
        io.y=ActivityMain.SV_panels.getScrollY();
        if (viewOutput!=null) io=viewOutput.io;
        // These are captured before any edits so the OK handler can restore the identity and
        // stacking order of the component being edited.
        final int ID =io.ID;
        final int viewOrderHolder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_script);
        // Touching outside does not close the dialog, so it ends only through OK, back or delete.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView IV_scriptHelp=(ImageView)dialog.findViewById(R.id.IV_scriptHelp);
        final EditText ET_function=(EditText)dialog. findViewById(R.id.ET_function);
        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput);
        final ListView LV_inputList =(ListView)dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);

        final EditText ET_refreshTime =(EditText)dialog.findViewById(R.id.ET_refreshTime1);
        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);

        final EditText ET_sizeX =(EditText)dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1=(EditText)dialog. findViewById(R.id.ET_stateValue1);

        ImageView ok=(ImageView)dialog. findViewById(R.id.IV_OK);
        ImageView IV_delete=(ImageView)dialog. findViewById(R.id.IV_del);

        // tabs
        final ScrollView SV_tab1 =(ScrollView)dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 =(ScrollView)dialog.findViewById(R.id.SV_tab2);

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        // Delete is hidden for a widget that has not been saved yet, because there is nothing to
        // remove.
        if (io.ID==-1)  IV_delete.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_function.setText(io.script);

        final ClassSelectorPinCloud modbuspinSelectorOutput =new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        // The output selector offers only write functions.
        modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // The refresh time is stored in milliseconds and shown in seconds, so 1500 is shown as
        // 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
        ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));

        ET_sizeX.setText(io.sizeX+"");


        // set disable value/state selector
        final ClassSelectorPinCloud modbuspinSelectorDisable =new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        modbuspinSelectorDisable.clearState = true;

        ET_stateValue1.setText(ActivityMain.doubleToString(io.disabledPinValue));

        // commands list
        final ArrayList<ClassInputTextScriptVariables> statesList = new ArrayList<ClassInputTextScriptVariables>();
        // Copying the references lets new entries build up without touching io.inputList until OK.
        // Existing items are the same objects, so pin edits on them apply immediately.
        statesList.addAll(io.inputList);
        final ListAdapterTextScriptInputs adapter = new ListAdapterTextScriptInputs(context, controller,statesList);
        LV_inputList.setAdapter(adapter);

        LV_inputList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ClassInputTextScriptVariables aState=statesList.get(position);
                new ClassSelectorSelectPin( context,controller,aState.serverID,aState.pinMode,aState.pin,aState.unitID,aState.functionID,aState.registerFormat,aState.decimals,new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String pinInfo, int serverID, int pinMode, int pin, int unit, int functionID, int registerFormat, int decimals) {
                        aState.serverID = serverID;
                        aState.pinMode = pinMode;
                        aState.pin = pin;
                        aState.unitID = unit;
                        aState.functionID = functionID;
                        aState.registerFormat = registerFormat;
                        aState.decimals = decimals;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });



        LV_inputList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The list sits inside a ScrollView, so the parent is told not to take the gesture
                // and the list can scroll by itself. Returning false keeps the list's own touch
                // handling.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClassInputTextScriptVariables aState=new ClassInputTextScriptVariables();
                new ClassSelectorSelectPin( context,controller,aState.serverID,aState.pinMode,aState.pin,aState.unitID,aState.functionID,aState.registerFormat,aState.decimals,new ClassSelectorSelectPin.CallbackInterface() {
                    @Override
                    public void onSelect(String pinInfo, int serverID, int pinMode, int pin, int unit,int functionID,int registerFormat,int decimals) {
                        aState.serverID=serverID;
                        aState.pinMode=pinMode;
                        aState.pin=pin;
                        aState.unitID=unit;
                        aState.functionID=functionID;
                        aState.registerFormat=registerFormat;
                        aState.decimals=decimals;
                        adapter.listData.add(aState);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               

                ClassComponentTextScript ios=new ClassComponentTextScript();
                // When editing, ios is the live component's own io object, so the fields below
                // change the widget's data before the database update at the end.
                if (viewOutput!=null) ios=viewOutput.io;
                ios.panelID= ActivityMain.getActivePanelID();
                ios.ID=ID;
                ios.viewOrder=viewOrderHolder;
                ios.type =0;

                // The width falls back to 200 when the field does not parse, is raised to at least
                // 40, and is capped at the screen width. For example, "20" gives 40, and "5000" on
                // a 1080 px wide display gives 1080.
                int widgetWidth=200;
                try {
                    widgetWidth= Integer.parseInt(ET_sizeX.getText().toString());
                }catch (NumberFormatException e){}

                if (widgetWidth<40) widgetWidth=40;

                DisplayMetrics metricsB = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metricsB);
                int dispayWidth = metricsB.widthPixels;
                if (widgetWidth>dispayWidth) widgetWidth=dispayWidth;
                ios.sizeX =widgetWidth;
                ios.sizeY =0;

                // The x position is capped so that at least 10 dp of the widget start stays inside
                // the panel. With a 1000 px panel and 10 dp equal to 30 px, x can be at most 970.
                // Negative values become 0, and y has only that lower bound.
                int safeSpace = PublicVoids.dpToPx(10);
                double x_value = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y_value = PublicVoids.getDoubleFromEditText(ET_y, 0);

                int panelWidth = ActivityMain.getPanelWidth();

                if (x_value > panelWidth - safeSpace) x_value = panelWidth - safeSpace;
                if (x_value < 0) x_value = 0;
                if (y_value < 0) y_value = 0;

                ios.x = x_value;
                ios.y = y_value;
                ios.script=ET_function.getText().toString();

                ios.pin=modbuspinSelectorOutput.pin;
                ios.pinMode=modbuspinSelectorOutput.pinMode;
                ios.serverID=modbuspinSelectorOutput.serverID;
                ios.registerFormat=modbuspinSelectorOutput.registerFormat;
                ios.unitID=modbuspinSelectorOutput.unitIndex;
                ios.functionID=modbuspinSelectorOutput.functionID;

                ios.inputList=statesList;

                double frequency =PublicVoids.getDoubleFromEditText(ET_refreshTime,0);
                // The field holds seconds and is stored as milliseconds, truncated: 1.5 gives
                // 1500, and an empty or invalid field gives 0.
                ios.refreshTime =(long)(frequency * 1000);

                ios.disabledPin=modbuspinSelectorDisable.pin;
                ios.disabledPinMode=modbuspinSelectorDisable.pinMode;
                ios.disabledServerID=modbuspinSelectorDisable.serverID;
                // The disable value is read back as an int and falls back to 1 when the field is
                // empty or invalid.
                ios.disabledPinValue=PublicVoids.getIntFromEditText(ET_stateValue1,1);

                // Only new widgets go through this availability check. It returns before any
                // database write and leaves the dialog open, so nothing is stored.
                if (viewOutput==null && !ActivityMain.isWidgetAvailable(45000) ){
                    new ClassSelectorShowProVersionIntro(context,0,45000,null);
                    return;
                }


                // An ID of -1 marks a widget that has not been saved yet. It gets the next view
                // order and is added to the panel only when the insert returns a row ID above 0;
                // otherwise nothing is added, but the dialog still closes.
                if(ios.ID==-1) {
                    ios.viewOrder = ActivityMain.getLastViewOrder();
                    long sqliteID = controller.insertTextScript(ios);
                    if (sqliteID > 0) {
                        ios.ID = (int)(sqliteID);
                        CustomView_textScript dItem =new CustomView_textScript(ActivityMain.appContext,ios);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateTextScript(ios);
                    // After the update, the visible widget redraws from its changed io.
                    if (viewOutput!=null)viewOutput.setSettings();
                }
                // The keyboard is hidden before the dialog goes away.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });


        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body =(TextView)dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES =(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO =(TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the widget removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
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


        IV_scriptHelp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_scriptHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog_ = new Dialog(context);
                dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_.setContentView(R.layout.dialog_settings_textscript_help);

                ImageView IV_back =(ImageView)dialog_.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_.dismiss();
                    }
                });
                dialog_.show();
            }
        });

        View.OnClickListener tab1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the hidden tab's layout space, so switching tabs does not resize
                // the dialog.
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };

        TV_tab1.setOnClickListener(tab1ClickListener);

        View.OnClickListener tab2ClickListener = new View.OnClickListener() {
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


        // back
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared dialog flag before closing and saves nothing.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
