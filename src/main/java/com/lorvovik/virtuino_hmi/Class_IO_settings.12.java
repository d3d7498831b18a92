package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the settings dialog for a button widget. The caller must set context, res and controller
 * before calling showDialogButtonSetting, because the dialog reads strings from res and images,
 * servers and rows from controller. RL_buttonDelay and ET_button_delay are fields, so each opened
 * dialog overwrites them.
 */
public class Class_IO_settings {
    EditText ET_button_delay;
    RelativeLayout RL_buttonDelay;
    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * Opens the dialog for an existing button, or for a new one when viewButton is null. On OK the
     * settings are written into the button's own io object and saved to the database. Only a new
     * button is inserted and added to the active panel.
     */
    public void showDialogButtonSetting(final CustomView_button viewButton) {
        // Check the storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing permission only shows a warning and a request. The dialog still opens.
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }

        // ActivityMain.isDialogShown is a global guard that allows one settings dialog at a time.
        // Every path that closes this dialog must reset it: OK, cancel, back and confirmed delete.
        // Otherwise no further dialog can open.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;

        // A new button starts on the active panel. For an existing button this object is replaced
        // by viewButton.io.
        ClassComponentButton io = new ClassComponentButton(); //create a empty IO
        io.panelID = ActivityMain.getActivePanelID();
        // This is the same object as viewButton.io, not a copy. The OK handler writes into it
        // directly.
        if (viewButton != null)
            io = viewButton.io; //if IO exist load the IO propertie to the dialog

        // Keeps the original order so OK can restore it on outputIO. A new button gets a fresh
        // order at insert time instead.
        int viewOrderHolder = io.viewOrder; //to store the view order if is used for reorder the view position


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button);
        // Touches outside the dialog do not cancel it. Only the back key reaches the cancel
        // listener.
        dialog.setCanceledOnTouchOutside(false);

        // Keeps the keyboard closed when the dialog opens, even though the first field is an
        // EditText.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);// view to show the the modbus pin  (server modbus name+ pin name)
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);//view to show the modbus pin comment
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);


        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_custom_action = (RelativeLayout) dialog.findViewById(R.id.RL_custom_action);
        final RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);
        final RelativeLayout RL_switch_values = (RelativeLayout) dialog.findViewById(R.id.RL_switch_values);
        final RelativeLayout RL_switchMode = (RelativeLayout) dialog.findViewById(R.id.RL_switchMode);
        final TextView TV_switchMode = (TextView) dialog.findViewById(R.id.TV_switchMode);

        final TextView TV_panelButton = (TextView) dialog.findViewById(R.id.TV_panelButton);
        final RelativeLayout RL_panelButton = (RelativeLayout) dialog.findViewById(R.id.RL_panelButton);
        final EditText ET_panelID = (EditText) dialog.findViewById(R.id.ET_panelID);
        final TextView TV_systemClickType = (TextView) dialog.findViewById(R.id.TV_systemClickType);
        final EditText ET_webLink = (EditText) dialog.findViewById(R.id.ET_webLink);
        final  RelativeLayout RL_externalApp = (RelativeLayout) dialog.findViewById(R.id.RL_externalApp);
        final EditText ET_packageName = (EditText) dialog.findViewById(R.id.ET_packageName);
        final  TextView TV_packageNameInfo = (TextView) dialog.findViewById(R.id.TV_packageNameInfo);

        final RelativeLayout RL_popupID = (RelativeLayout) dialog.findViewById(R.id.RL_popupID);
        final EditText ET_popupID = (EditText) dialog.findViewById(R.id.ET_popupID);
        final EditText ET_valueON_text = (EditText) dialog.findViewById(R.id.ET_valueON_text);
        final EditText ET_valueON = (EditText) dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF_text = (EditText) dialog.findViewById(R.id.ET_valueOFF_text);
        final EditText ET_valueOFF = (EditText) dialog.findViewById(R.id.ET_valueOFF);
        final EditText ET_countUp = (EditText) dialog.findViewById(R.id.ET_countUp);
        final EditText ET_countDown = (EditText) dialog.findViewById(R.id.ET_countDown);
        final TextView TV_userValueType = (TextView) dialog.findViewById(R.id.TV_userValueType);
        final EditText ET_userDecimals = (EditText) dialog.findViewById(R.id.ET_userDecimals);
        final CheckBox CB_showON = (CheckBox) dialog.findViewById(R.id.CB_showON);
        final CheckBox CB_showOFF = (CheckBox) dialog.findViewById(R.id.CB_showOFF);
        final RelativeLayout RL_userDecimals = (RelativeLayout) dialog.findViewById(R.id.RL_userDecimals);
        final RelativeLayout RL_time_count = (RelativeLayout) dialog.findViewById(R.id.RL_time_count);

        final TextView TV_valueOnType = (TextView) dialog.findViewById(R.id.TV_valueOnType);
        final TextView TV_valueOffType = (TextView) dialog.findViewById(R.id.TV_valueOffType);
        final TextView TV_valueOnMemory = (TextView) dialog.findViewById(R.id.TV_valueOnMemory);
        final TextView TV_valueOffMemory = (TextView) dialog.findViewById(R.id.TV_valueOffMemory);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_actionDown = (TextView) dialog.findViewById(R.id.TV_actionDown);
        final TextView TV_actionUp = (TextView) dialog.findViewById(R.id.TV_actionUp);
        final TextView TV_actionLongClick = (TextView) dialog.findViewById(R.id.TV_actionLongClick);

        final TextView TV_passwordLevel = (TextView) dialog.findViewById(R.id.TV_passwordLevel);
        final CheckBox CB_passwordON = (CheckBox) dialog.findViewById(R.id.CB_passwordON);
        final CheckBox CB_passwordOFF = (CheckBox) dialog.findViewById(R.id.CB_passwordOFF);
        final CheckBox CB_passwordLong = (CheckBox) dialog.findViewById(R.id.CB_passwordLong);
        final RelativeLayout RL_panelID = (RelativeLayout) dialog.findViewById(R.id.RL_panelID);
        final RelativeLayout RL_webLink = (RelativeLayout) dialog.findViewById(R.id.RL_webLink);

        RL_buttonDelay = (RelativeLayout) dialog.findViewById(R.id.RL_buttonDelay);
        ET_button_delay = (EditText) dialog.findViewById(R.id.ET_button_delay);
        ET_button_delay.setText(ActivityMain.doubleToString(io.pushDelay));
        RL_buttonDelay.setVisibility(View.VISIBLE);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. For example, 2500 is shown
        // as "2.5".
        ET_refreshTime.setText(ActivityMain.doubleToString((double) (io.refreshTime) / 1000D));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        //Store the actions params in temporary holder. After okey we will use that object to transfer the actions params to the button settings objects
        final ButtonActionParamsHolder buttonActionParamsHolder = new ButtonActionParamsHolder();
        // The action params are cloned, so edits in the action selectors leave io untouched until
        // OK copies the holder back. Cancel keeps the original actions.
        buttonActionParamsHolder.upAction = ClassButtonActionParams.getClone(io.actionUpParams);
        buttonActionParamsHolder.downAction = ClassButtonActionParams.getClone(io.actionDownParams);
        buttonActionParamsHolder.longAction = ClassButtonActionParams.getClone(io.actionLongClickParams);


        ArrayList<String> action_list = new ArrayList<>();
        action_list.add(res.getString(R.string.io_settings_button_type0));
        action_list.add(res.getString(R.string.talkback_custom_button));
        action_list.add(res.getString(R.string.system_button));
        action_list.add(res.getString(R.string.button_auto_off));
        // The list position is the selector index. It goes through getButtonTypeIndex here and
        // getButtonTypeID on OK, so reordering action_list changes which type is saved.
        int buttonTypeIndex = ClassComponentButton.getButtonTypeIndex(io.buttonType);
        final ClassSelectorText buttonTypeSelector = new ClassSelectorText(context, buttonTypeIndex, TV_action, action_list, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Types 0 and 3 both use the pin and the ON/OFF values. Type 3 shows the time
                // count instead of the switch mode. Type 1 shows the custom commands, and type 2
                // hides the pin and shows the system-button row.
                switch (index) {
                    case 0:
                    case 3:
                        RL_pin.setVisibility(View.VISIBLE);
                        RL_switch_values.setVisibility(View.VISIBLE);
                        RL_custom_action.setVisibility(View.GONE);
                        RL_panelButton.setVisibility(View.GONE);
                        if (index == 3) {
                            RL_time_count.setVisibility(View.VISIBLE);
                            RL_switchMode.setVisibility(View.GONE);
                        } else {
                            RL_time_count.setVisibility(View.GONE);
                            RL_switchMode.setVisibility(View.VISIBLE);

                        }
                        break;
                    case 1:
                        RL_pin.setVisibility(View.VISIBLE);
                        RL_switch_values.setVisibility(View.GONE);
                        RL_custom_action.setVisibility(View.VISIBLE);
                        RL_panelButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        RL_pin.setVisibility(View.GONE);
                        RL_switch_values.setVisibility(View.GONE);
                        RL_custom_action.setVisibility(View.GONE);
                        RL_panelButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Runs the callback once for the loaded type, so the rows match it before any user choice.
        buttonTypeSelector.select(buttonTypeIndex);

        ArrayList<String> systemButton_list = new ArrayList<>();
        systemButton_list.add(res.getString(R.string.system_button_panel_next));
        systemButton_list.add(res.getString(R.string.system_button_panel_previous));
        systemButton_list.add(res.getString(R.string.system_button_panel_last));
        systemButton_list.add(res.getString(R.string.system_button_panel_first));
        systemButton_list.add(res.getString(R.string.system_button_panel_select));
        systemButton_list.add(res.getString(R.string.system_button_exit));
        systemButton_list.add(res.getString(R.string.system_button_disconnect));
        systemButton_list.add(res.getString(R.string.system_button_connect));
        systemButton_list.add(res.getString(R.string.web_view_type0));
        systemButton_list.add(res.getString(R.string.run_app));
        systemButton_list.add(res.getString(R.string.show_panel_menu));
        systemButton_list.add(res.getString(R.string.popup_show));
        // As with the button type, the list position is converted back by getSystemButtonTypeID on
        // OK. The entry order must stay in step with that mapping.
        int systemButtonTypeIndex = ClassComponentButton.getSystemButtonTypeIndex(io.systemButtonType);
        final ClassSelectorText systemButtonTypeSelector = new ClassSelectorText(context, systemButtonTypeIndex, TV_panelButton, systemButton_list, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Only entries 4, 8, 9 and 11 need an extra input: the panel ID, the web link, the
                // app package and the popup ID. The other entries show none of these rows.
                if (index == 4)
                    RL_panelID.setVisibility(View.VISIBLE);
                else RL_panelID.setVisibility(View.GONE);
                if (index == 8)
                  RL_webLink.setVisibility(View.VISIBLE);
                else RL_webLink.setVisibility(View.GONE);
                if (index == 9)
                    RL_externalApp.setVisibility(View.VISIBLE);
                else RL_externalApp.setVisibility(View.GONE);
                if (index == 11)
                    RL_popupID.setVisibility(View.VISIBLE);
                else RL_popupID.setVisibility(View.GONE);
            }
        });
        // Applies the row visibility for the loaded system-button type.
        systemButtonTypeSelector.select(systemButtonTypeIndex);

        TV_packageNameInfo.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_packageNameInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the installed packages by name. Picking one only fills ET_packageName, and
                // the user can still type any text.
                final List<ApplicationInfo>  packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                final ArrayList<String> listOfPackages = new ArrayList<>();
                for (ApplicationInfo item:packages) {
                    listOfPackages.add(item.packageName);
                }

                final Dialog dialogPackage = new Dialog(context);
                dialogPackage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogPackage.setContentView(R.layout.dialog_string_list_selector_no_title);
                final ListView LV_list = (ListView) dialogPackage.findViewById(R.id.LV_list);
                ListAdapterText text_adapter = new ListAdapterText(context, listOfPackages);
                LV_list.setAdapter(text_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogPackage.dismiss();
                        String packageName = listOfPackages.get(position);
                        ET_packageName.setText(packageName);
                    }
                });

                dialogPackage.show();


            }
        });
        ET_packageName.setText(io.packageRun);





        // FILL THE MOVE MODE SELECTOR
        final ArrayList<String> moveModeList = new ArrayList<>();
        moveModeList.add(res.getString(R.string.switch_mode_1));
        moveModeList.add(res.getString(R.string.switch_mode_2));
        moveModeList.add(res.getString(R.string.switch_mode_3));
        // This selector has no callback. Its index is read only when OK is pressed.
        final ClassSelectorText switchModeSelector = new ClassSelectorText(context, io.switchMode, TV_switchMode, moveModeList, 0, null);


        ArrayList<String> systemActionClick_list = new ArrayList<>();
        systemActionClick_list.add(res.getString(R.string.buttons_action_down_intro));
        systemActionClick_list.add(res.getString(R.string.buttons_action_up_intro));
        final ClassSelectorText systemActionClickSelector = new ClassSelectorText(context, io.systemClickType, TV_systemClickType, systemActionClick_list, 0, null);



        //SELECTION FOR UP ACTION -------------
        new ClassSelectorButtonActions(context, controller, buttonActionParamsHolder.upAction, TV_actionUp, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams params) {
                buttonActionParamsHolder.upAction = params;
            }
        });
        //SELECTION FOR DOWN ACTION -------------
        new ClassSelectorButtonActions(context, controller, buttonActionParamsHolder.downAction, TV_actionDown, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {

                buttonActionParamsHolder.downAction = actionParams;
            }
        });
        //SELECTION FOR long click action -------------
        new ClassSelectorButtonActions(context, controller, buttonActionParamsHolder.longAction, TV_actionLongClick, new ClassSelectorButtonActions.ActionsSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassButtonActionParams actionParams) {

                buttonActionParamsHolder.longAction = actionParams;
            }
        });




        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2, null);

        // Custom images are loaded from the database by imagesID. This expects at least two
        // bitmaps in the returned list.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) { //is custom button.Get the old bitmaps and select
            ArrayList<Bitmap> list = controller.getButtonImages(io.imagesID);
            selectorButtons.select(list.get(0), list.get(1));
        } else
            selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);


        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        //If the managing shape exists set the values in the views
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
        }
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText("" + io.sizeX);
        ET_valueON.setText(ActivityMain.doubleToString(io.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(io.valueOFF));
        ET_valueON_text.setText(io.valueOnText);
        ET_valueOFF_text.setText(io.valueOffText);
        ET_countUp.setText(ActivityMain.doubleToString(io.switchTimeCount));
        ET_countDown.setText(ActivityMain.doubleToString(io.switchUserValueLimitDown));
        ET_userDecimals.setText(""+io.switchUserDecimals);
        // These flags are stored as 1 or 0, not as booleans.
        if (io.switchUserDisableOnButton==1) CB_showON.setChecked(true);else CB_showON.setChecked(false);
        if (io.switchUserDisableOffButton==1) CB_showOFF.setChecked(true);else CB_showOFF.setChecked(false);

        ArrayList<String> userTypeList = new ArrayList<>();
        userTypeList.add(res.getString(R.string.prog_timer_time));
        userTypeList.add(res.getString(R.string.numerical_value));
        final ClassSelectorText userTypeSelector = new ClassSelectorText(context, io.switchUserType, TV_userValueType, userTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

            }
        });

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        ET_panelID.setText(ActivityMain.doubleToString(io.panelValue));
        ET_webLink.setText(io.webLink);
        ET_popupID.setText(""+io.popUpID);


        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE); // select the server from the database

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled,0,0,0); // select the server from the database
        modbuspinSelectorDisable.clearState= true;



        // This assigns a list to io even if the dialog is later cancelled.
        if (io.commandsList==null)io.commandsList= new ArrayList<>();
        // The dialog edits a copy, so cancel leaves io.commandsList as it was. OK assigns the copy
        // to outputIO.
        final ArrayList<ClassCommand> commandsList = new ArrayList<>(io.commandsList);
        final ListAdapterCommandsSecurity commandsAdapter = new ListAdapterCommandsSecurity(context, commandsList,2);
        LV_commandsList.setAdapter(commandsAdapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassCommand aCommand = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                new ClassSelectorCommand(context, controller, aCommand, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        // Replaces the entry at the position that was clicked, which keeps the
                        // order of the commands.
                        commandsList.set(position, command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorCommand(context, controller, null, new ClassSelectorCommand.CallbackInterface() {
                    @Override
                    public void onSelect(ClassCommand command) {
                        commandsList.add(command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        ArrayList<String> levelList = new ArrayList<>();
        levelList.add(res.getString(R.string.button_password_level_0));
        levelList.add(res.getString(R.string.button_password_level_1));
        levelList.add(res.getString(R.string.button_password_level_2));
        levelList.add(res.getString(R.string.button_password_level_3));
        ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel, levelList, 0, null);


        if (io.passwordON==1)CB_passwordON.setChecked(true);else CB_passwordON.setChecked(false);
        if (io.passwordOFF==1)CB_passwordOFF.setChecked(true);else CB_passwordOFF.setChecked(false);
        if (io.passwordLong==1)CB_passwordLong.setChecked(true);else CB_passwordLong.setChecked(false);


        ArrayList<String> valueTypeList = new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.terminal_text_type_0));
        valueTypeList.add(res.getString(R.string.value_from_memory));
        // The value type index chooses the field: 0 for the numeric value, 1 for the text value
        // and 2 for the memory selector. INVISIBLE rather than GONE keeps each field's space in
        // the layout.
        final ClassSelectorText valueOnType = new ClassSelectorText(context, io.valueOnType, TV_valueOnType, valueTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0)
                    ET_valueON.setVisibility(View.VISIBLE);
                else
                    ET_valueON.setVisibility(View.INVISIBLE);


                if (index == 1)
                    ET_valueON_text.setVisibility(View.VISIBLE);
                else
                    ET_valueON_text.setVisibility(View.INVISIBLE);

                if (index == 2)
                    TV_valueOnMemory.setVisibility(View.VISIBLE);
                else
                    TV_valueOnMemory.setVisibility(View.INVISIBLE);
            }
        });
        // Applies the field visibility for the loaded ON value type.
        valueOnType.select(io.valueOnType);

        final ClassSelectorText valueOffType = new ClassSelectorText(context, io.valueOffType, TV_valueOffType, valueTypeList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0)
                    ET_valueOFF.setVisibility(View.VISIBLE);
                else
                    ET_valueOFF.setVisibility(View.INVISIBLE);

                if (index == 1)
                    ET_valueOFF_text.setVisibility(View.VISIBLE);
                else
                    ET_valueOFF_text.setVisibility(View.INVISIBLE);

                if (index == 2)
                    TV_valueOffMemory.setVisibility(View.VISIBLE);
                else
                    TV_valueOffMemory.setVisibility(View.INVISIBLE);
            }
        });
        // Applies the field visibility for the loaded OFF value type.
        valueOffType.select(io.valueOffType);




        final ClassSelectorSelectMemoryDialog valueOndownLimitSelector = new ClassSelectorSelectMemoryDialog(context, controller, io.valueOnServerID, io.valueOnPinMode, io.valueOnPin, TV_valueOnMemory, null);
        final ClassSelectorSelectMemoryDialog valueOffSelector = new ClassSelectorSelectMemoryDialog(context, controller, io.valueOffServerID, io.valueOffPinMode, io.valueOffPin, TV_valueOffMemory, null);



        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an existing button, outputIO ends up as the same object as viewButton.io and
                // io. The new object is used only when adding a button.
                ClassComponentButton outputIO =new ClassComponentButton(); //create a empty IO
                outputIO.panelID = ActivityMain.getActivePanelID();
                if (viewButton != null)
                    outputIO = viewButton.io; //if IO exists write the settings to it

                outputIO.serverID = modbuspinSelector.serverID;
                outputIO.pinMode = modbuspinSelector.pinMode;
                outputIO.pin = modbuspinSelector.pin;
                outputIO.registerFormat = modbuspinSelector.registerFormat;
                outputIO.unitID = modbuspinSelector.unitIndex;
                outputIO.functionID = modbuspinSelector.functionID;


                int defaultSetID = selectorButtons.defautButtonSetID;
                outputIO.imagesDefaultID = defaultSetID;
                // Bitmaps are attached only for a custom set. Built-in sets are saved by their ID
                // alone.
                if (defaultSetID == ClassSelectorButtons.CUSTOM_BUTTON) { // save custom images
                    outputIO.bmpList = new ArrayList<>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }


                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Screen width in pixels, used as the largest allowed button width.
                int platos = displaymetrics.widthPixels;

                // Text that cannot be read falls back to 200. The width is then clamped between 10
                // and the screen width, so 5 becomes 10, and 3000 on a 1080-pixel screen becomes
                // 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                outputIO.sizeX = sizeX;


                // The height follows the first image's aspect ratio. A 200x100 image gives a ratio
                // of 2, so a width of 300 gives a height of 150. With no image the ratio stays 1
                // and the button is square.
                double ratio = 1d;
                if (selectorButtons.image1 != null) {
                    double imageWidth = selectorButtons.image1.getWidth();
                    double imageHeight = selectorButtons.image1.getHeight();
                    ratio = imageWidth / imageHeight;
                }

                outputIO.sizeY = (int) (((double) outputIO.sizeX) / ratio);


                outputIO.switchMode = switchModeSelector.index;


                // The push delay is clamped to the range 0 to 1000. Empty or unreadable text gives
                // 0.
                double buttonDelay = PublicVoids.getDoubleFromEditText(ET_button_delay, 0);
                if (buttonDelay < 0d) buttonDelay = 0d;
                else if (buttonDelay >= 1000d) buttonDelay = 1000d;


                // Empty fields fall back to 1 for disabled and 2 for hidden.
                outputIO.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1d);
                outputIO.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2d);
                outputIO.pushDelay = buttonDelay;
                outputIO.valueON = PublicVoids.getDoubleFromEditText(ET_valueON, 1d);
                outputIO.valueOFF = PublicVoids.getDoubleFromEditText(ET_valueOFF, 0d);
                outputIO.valueOnText=ET_valueON_text.getText().toString();
                outputIO.valueOffText=ET_valueOFF_text.getText().toString();

                // Both counters fall back to 3600 when the text cannot be read as an integer.
                outputIO.switchTimeCount = PublicVoids.getIntFromEditText(ET_countUp, 3600);
                outputIO.switchUserValueLimitDown = PublicVoids.getIntFromEditText(ET_countDown, 3600);

                outputIO.switchUserType =userTypeSelector.index;
                outputIO.switchUserDecimals =PublicVoids.getIntFromEditText(ET_userDecimals, 0);

                if (CB_showON.isChecked())outputIO.switchUserDisableOnButton=1; else outputIO.switchUserDisableOnButton=0;
                if (CB_showOFF.isChecked())outputIO.switchUserDisableOffButton=1; else outputIO.switchUserDisableOffButton=0;

                // x is clamped so that at least 10 dp of the button's left edge stays inside the
                // panel. With a panel 1080 px wide and 10 dp equal to 30 px, x is capped at 1050.
                // y only gets the lower bound of 0.
                int space = PublicVoids.dpToPx(10);
                double ox = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double oy = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWith = ActivityMain.getPanelWidth();

                if (ox > panelWith - space)
                    ox = panelWith - space;
                if (ox < 0) ox = 0;
                if (oy < 0) oy = 0;
                outputIO.x = ox;
                outputIO.y = oy;
                outputIO.actionUpParams = buttonActionParamsHolder.upAction;
                outputIO.actionDownParams = buttonActionParamsHolder.downAction;
                outputIO.actionLongClickParams = buttonActionParamsHolder.longAction;

                outputIO.disableServerID=modbuspinSelectorDisable.serverID;
                outputIO.disabledPinMode = modbuspinSelectorDisable.pinMode;
                outputIO.disabledPin = modbuspinSelectorDisable.pin;




                // Converts the selector positions back to the stored type IDs.
                outputIO.buttonType = ClassComponentButton.getButtonTypeID(buttonTypeSelector.index);
                outputIO.systemButtonType= ClassComponentButton.getSystemButtonTypeID(systemButtonTypeSelector.index);
                outputIO.panelValue=PublicVoids.getIntFromEditText(ET_panelID, 0);
                outputIO.webLink=ET_webLink.getText().toString().trim();
                outputIO.systemClickType=systemActionClickSelector.index;


                outputIO.commandsList=commandsList;

                // Restores the order captured before editing. For a new button this is replaced at
                // insert.
                outputIO.viewOrder=viewOrderHolder;


                // Converts seconds back to milliseconds, so 2.5 becomes 2500. The cast truncates
                // any fraction of a millisecond.
                outputIO.refreshTime= (long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0D) *1000D);


                outputIO.passwordLevel=selectorLevel.index;
                if(CB_passwordON.isChecked()) outputIO.passwordON=1;else outputIO.passwordON=0;
                if(CB_passwordOFF.isChecked()) outputIO.passwordOFF=1;else outputIO.passwordOFF=0;
                if(CB_passwordLong.isChecked()) outputIO.passwordLong=1;else outputIO.passwordLong=0;
                outputIO.packageRun = ET_packageName.getText().toString().trim();

                outputIO.valueOnServerID =valueOndownLimitSelector.serverID;
                outputIO.valueOnPinMode =valueOndownLimitSelector.pinMode;
                outputIO.valueOnPin=valueOndownLimitSelector.pin;

                outputIO.valueOffServerID =valueOffSelector.serverID;
                outputIO.valueOffPinMode =valueOffSelector.pinMode;
                outputIO.valueOffPin=valueOffSelector.pin;
                outputIO.valueOnType=valueOnType.index;
                outputIO.valueOffType =valueOffType.index;

                outputIO.popUpID= PublicVoids.getIntFromEditText(ET_popupID,0);

                // Only new buttons are checked here, and existing ones can always be saved. When
                // the check fails, the dialog stays open, so isDialogShown stays true.
                if (viewButton==null && !(ActivityMain.isWidgetAvailable(15000)))
                {   new ClassSelectorShowProVersionIntro(context,0,15000,null);
                    return;
                }

                // ID -1 means the button is not in the database yet.
                if (outputIO.ID == -1) { //add new IO
                    // A new button takes the last view order, not viewOrderHolder.
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long index = controller.insertButton(outputIO, null);
                    // A row ID above 0 means the insert succeeded. Only then is a view created,
                    // added to the selected panel and the panel's view order saved. If the insert
                    // fails, the dialog still closes and nothing is added.
                    if (index > 0) { //if is inserted to database
                        outputIO.ID = (int) index;
                        CustomView_button dItem = new CustomView_button(ActivityMain.appContext, outputIO); //create the display IO
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem); //Add the display object to the panel
                        ActivityMain.savePanelWidgetsViewOrder(); //Store the view order of the views
                    }
                } else {
                    // The database is updated first, then the existing view reloads its settings
                    // from the shared io.
                    controller.updateButton(outputIO);
                    if (viewButton!=null) viewButton.setSettings();
                }

                // Hides the keyboard before dismissing, then releases the global dialog guard.
                PublicVoids.hideKeyboard(context,ET_size);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });

        // Calling dismiss() elsewhere does not trigger this listener. That is why the other close
        // paths clear the flag themselves.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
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
                        // Both dialogs close and the guard is cleared before the button deletes
                        // itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        // Delete is hidden for new buttons, so viewButton is expected here. The
                        // check keeps a null from crashing it.
                        if (viewButton!=null)
                            viewButton.onDelete();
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

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TV_actionDown.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionUp.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionLongClick.setOnTouchListener(PublicVoids.textViewTouchListener);


        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);

        // Pages and their tab labels are matched by position. Index 0, 1 and 2 in tabList must
        // line up with the same index in textTabList and in the selectTab calls.
        final ArrayList< View>tabList= new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        final ArrayList< TextView>textTabList= new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without saving. Edits made to the copies and the holder
                // are discarded.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }



}
