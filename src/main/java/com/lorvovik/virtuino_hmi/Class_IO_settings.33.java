package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

/**
 * Builds the settings dialogs for the web view and if-then widgets. The context, res and
 * controller fields must all be set before either method is called, because every dialog reads
 * from them.
 */
public class Class_IO_settings {

    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * A null view opens the dialog for a new widget. Otherwise the dialog edits view.io in place,
     * and on OK the same object is changed and written back through updateWebView.
     */
    public void showDialogWebViewSettings(final CustomView_webView view) {
        ClassComponentWebView io = new ClassComponentWebView();
        io.panelID = ActivityMain.getActivePanelID();
        // The scroll offset places a new widget in the part of the panel currently on screen. If a
        // view is passed, the whole object is replaced and this value is discarded.
        io.y = ActivityMain.SV_panels.getScrollY();
        if (view != null) {
            io = view.io;
        }
        // The view order is captured before any edits and written back on OK. For a new record it
        // is then replaced by the last view order, so the widget lands at the end of the list.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_webview);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final TextView TV_urlIntro = (TextView) dialog.findViewById(R.id.TV_urlIntro);
        final TextView TV_serverHide = (TextView) dialog.findViewById(R.id.TV_serverHide);
        final TextView TV_pinHide = (TextView) dialog.findViewById(R.id.TV_pinHide);
        final TextView TV_pinHide_intro = (TextView) dialog.findViewById(R.id.TV_pinHide_intro);
        final EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);
        final EditText ET_autoRefresh = (EditText) dialog.findViewById(R.id.ET_autoRefresh);
        final RelativeLayout RL_autoRefresh = (RelativeLayout) dialog.findViewById(R.id.RL_autoRefresh);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);


        // The delete button is hidden for a record that has not been saved yet (ID -1). INVISIBLE
        // keeps its space in the layout.
        if (io.ID == -1) {IV_delete.setVisibility(View.INVISIBLE);}
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.width+"");
        ET_sizeY.setText(io.height+"");
        ET_url.setText(io.url);
        ArrayList<String> type_list = new ArrayList<>();
        type_list.add(res.getString(R.string.web_view_type0));
        type_list.add(res.getString(R.string.web_view_type1));

        final ClassSelectorText typeSelector = new ClassSelectorText(context, io.previewType, TV_type, type_list, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Type 0 shows the auto-refresh row and the URL intro text. Any other type hides
                // the row and swaps the label.
                if (index == 0) {
                    RL_autoRefresh.setVisibility(View.VISIBLE);
                    TV_urlIntro.setText(res.getString(R.string.iot_dialog_url_intro));
                }
                else {
                    RL_autoRefresh.setVisibility(View.GONE);
                    TV_urlIntro.setText(res.getString(R.string.public_labels));
                }
            }
        });
        // Selecting the stored type after construction lets the selector's state match io. The
        // onSelect branches control whether the auto-refresh row is shown and which text the URL
        // label displays.
        typeSelector.select(io.previewType);
        ET_autoRefresh.setText(io.reloadTime+"");

        final ClassSelectorPinCloud hidePinSelector=new ClassSelectorPinCloud(context,TV_serverHide,TV_pinHide,controller,TV_pinHide_intro,null);
        hidePinSelector.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
        hidePinSelector.clearState=true;
        ET_hideValue.setText(ActivityMain.doubleToString(io.hideValue));

        ok.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // A URL that is empty after trimming blocks saving. The dialog stays open and shows
              // an info message.
              String url=ET_url.getText().toString().trim();
              if (url.length()==0) {
                  PublicVoids.showInfoDialog(context, res.getString(R.string.terminal_enter_command));
                  return;
              }
              ClassComponentWebView widget=new ClassComponentWebView();
              widget.panelID=ActivityMain.getActivePanelID();
              if (view!=null) widget=view.io;
              int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 300);
              int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 300);
              DisplayMetrics metrics = new DisplayMetrics();
              ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
              int platos = metrics.widthPixels;
              // Only the width is capped, to the screen width in pixels. A value of 1500 on a
              // 1080-pixel screen is stored as 1080. The height is not limited.
              if (sizeX > platos) {
                  sizeX = platos;
              }
              widget.width = sizeX;
              widget.height = sizeY;

              int safeSpace = PublicVoids.dpToPx(10);
              double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
              double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
              int panelWidth=ActivityMain.getPanelWidth();
              // Keeps at least safeSpace pixels of the widget inside the panel. For example, with
              // a panel width of 1000 and safeSpace of 30, x is capped at 970. Negative
              // coordinates are raised to 0.
              if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
              if (x < 0) x = 0;
              if (y < 0) y = 0;
              widget.x=x;
              widget.y=y;
              widget.widgetType=0;

              widget.previewType=typeSelector.index;
              // The URL is stored as typed, untrimmed. The trimmed value above is used only for
              // the emptiness check.
              widget.url=ET_url.getText().toString();
              widget.hideServerID=hidePinSelector.serverID;
              widget.hidePin=hidePinSelector.pin;
              widget.hidePinMode=hidePinSelector.pinMode;
              // If the hide value field is empty or cannot be read, it falls back to 1.0.
              widget.hideValue=PublicVoids.getDoubleFromEditText(ET_hideValue,1.0);
              widget.viewOrder=viewOrderHolder;
              // An empty auto-refresh field is stored as 0.
              widget.reloadTime=PublicVoids.getIntFromEditText(ET_autoRefresh,0);
              // The pro-version limit applies only when a new widget is created. Existing widgets
              // can always be edited and saved.
              if (view==null && !ActivityMain.isWidgetAvailable(43000)) { // Show restriction pro version
                  new ClassSelectorShowProVersionIntro(context,0,43000,null);
                  return;
              }
              if (widget.ID==-1) { // insert new record
                  widget.viewOrder=ActivityMain.getLastViewOrder(); // add value to the end of list
                  long savedID=controller.insertWebView(widget); // get ID to set in in the object
                  // The view is added to the panel only when the insert returns a positive ID.
                  // Otherwise the dialog still closes, and nothing appears on the panel.
                  if (savedID>0) {
                      widget.ID=(int)savedID;
                      CustomView_webView dItem=new CustomView_webView(ActivityMain.appContext,widget);
                      ActivityMain.addViewRelativeToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                      // The order is saved after the view has been added, so the new widget is
                      // included in the saved order.
                      ActivityMain.savePanelWidgetsViewOrder();
                  }
              }
              else { // update existing record
                  controller.updateWebView(widget);
                  if (view!=null) view.setSettings();
              }

              PublicVoids.hideKeyboard(context, ET_url);
              dialog.dismiss();
              ActivityMain.isDialogShown=false;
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
                        ActivityMain.isDialogShown=false;
                        // Only an existing view can delete itself. For a new widget there is
                        // nothing stored to remove.
                        if (view != null) view.onDelete();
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
        // Cancelling, for example with the back key, must also clear the dialog-shown flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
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

    public void showDialogIfThenSettings(final CustomView_base viewBase) {
        final ClassComponentIfThen io;
        if (viewBase==null) {
            io=new ClassComponentIfThen();
            io.panelID=ActivityMain.getActivePanelID();
            io.y=ActivityMain.SV_panels.getScrollY();
        }
        else io=((CustomView_ifThen)viewBase).io;
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_if_then);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        // The delete button is hidden for an unsaved record, as in the web view dialog.
        if (io.ID == -1) {IV_delete.setVisibility(View.INVISIBLE);}
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));

        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // The refresh time is kept in milliseconds but shown in seconds. For example, 2500 is
        // shown as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);

        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        // The dialog works on a copy of the command list, so adding or editing commands does not
        // touch io until OK is pressed. Leaving through back or cancel keeps the stored list
        // unchanged.
        final ArrayList<ClassCommandIfThen> commandsList = new ArrayList<ClassCommandIfThen>(io.commandsList);
        final ListAdapterCommandsIfThen commandsAdapter = new ListAdapterCommandsIfThen(context, commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassCommandIfThen aCommand = (ClassCommandIfThen) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorIfCommand(context, controller, aCommand, ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN, new ClassSelectorIfCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommandIfThen command) {
                        // The position was captured when the item was clicked. The edited command
                        // replaces the entry in that same slot instead of being appended.
                        commandsList.set(position,command);
                        commandsAdapter.notifyDataSetChanged();
                    }

                });
            }
        });

        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorIfCommand(context, controller, null, ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN,  new ClassSelectorIfCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommandIfThen command) {
                        commandsList.add(command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);




        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentIfThen analog_io = new ClassComponentIfThen();
                if (viewBase!=null) analog_io=((CustomView_ifThen)viewBase).io;
                else analog_io.panelID=ActivityMain.getActivePanelID();
                analog_io.viewOrder=viewOrderHolder;

                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth=ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                analog_io.x=x;
                analog_io.y=y;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // The width is kept between 20 and the screen width, and the height is at least
                // 20. An entry of 5 becomes 20. Empty fields fall back to 200 by 80.
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                if (sizeY < 20) sizeY = 20;
                analog_io.sizeX=sizeX;
                analog_io.sizeY=sizeY;

                analog_io.serverID=modbuspinSelector.serverID;
                analog_io.pin=modbuspinSelector.pin;
                analog_io.pinMode=modbuspinSelector.pinMode;
                analog_io.registerFormat=modbuspinSelector.registerFormat;
                analog_io.unitID=modbuspinSelector.unitIndex;
                analog_io.functionID=modbuspinSelector.functionID;

                // This converts seconds back to milliseconds, so 2.5 becomes 2500. The fractional
                // milliseconds are truncated by the cast to long.
                analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0.0) * 1000);

                analog_io.type=0;

                // The edited copy replaces the stored list only at this point.
                analog_io.commandsList=commandsList;

                // Same rule as for the web view: the limit is checked only for new widgets, under
                // code 44000.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(44000)) { // Show restriction pro version
                    new ClassSelectorShowProVersionIntro(context,0,44000,null);
                    return;
                }

                if (analog_io.ID == -1) { // insert new record
                    analog_io.viewOrder=ActivityMain.getLastViewOrder(); // add value to the end of list
                    long savedID=controller.insertIfThen(analog_io); // get ID to set in in the object
                    analog_io.ID=(int)savedID;
                    CustomView_ifThen aItem=new CustomView_ifThen(ActivityMain.appContext,analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                }
                else { // update existing record
                    controller.updateIfThen(analog_io);
                    if (viewBase!=null) viewBase.setSettings();
                }

                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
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
                        if (viewBase != null) viewBase.onDelete();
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
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        // tabList and textTabList are index-aligned. Index 0 is the settings scroll view and index
        // 1 is the commands page, matching the arguments passed to selectTab.
        final ArrayList<View> tabList = new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<TextView>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, tabList, textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, tabList, textTabList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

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
