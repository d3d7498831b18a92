package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 *Used for showing/edit/Delete a screen object
 */
public class Class_IO_settings {
    /**
     * context, res and controller must be set before a dialog is shown. All three are dereferenced
     * without null checks.
     */
    public Context context;

    ClassDatabase controller = null;
    ClassServer selectedServer = null;
    Resources res ;
    /**
     * Show a dialog and choose/edit/delete settings for talkback button
     * @param viewButton The custom view item (it is null for new view item)
     */
    public void showDialogTalkbackButtonSetting(final CustomView_talkbackButton viewButton) {//-----------------------------------------talkback button
        // The permission check only warns and requests. The dialog still opens without storage
        // permission.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PublicVoids.doesUserHaveStoragePermission(context) == false) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }
        // Only one settings dialog may be open at a time. Every way out (OK, cancel, back arrow,
        // confirmed delete) must reset ActivityMain.isDialogShown, or later dialogs are refused
        // with "Please wait....".
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;

        ClassComponentTalkbackButton io = new ClassComponentTalkbackButton(-1, -1, 0, 0, ActivityMain.getActivePanelID(), 0, 0, 0, ActivityMain.SV_panels.getScrollY(), 120, 120, -1, 0, 1, "", 0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100, 1, 2, "", 0);
        if (viewButton != null) io = viewButton.io;
        // The original view order is kept here and written back on save. New items replace it with
        // ActivityMain.getLastViewOrder().
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_talkback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText ET_defaultText = (EditText) dialog.findViewById(R.id.ET_defaultText);
        final EditText ET_defaultPosition = (EditText) dialog.findViewById(R.id.ET_defaultPosition);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
        final EditText ET_dialogTitle = (EditText) dialog.findViewById(R.id.ET_dialogTitle);
        final RelativeLayout RL_dialog_title = (RelativeLayout) dialog.findViewById(R.id.RL_dialog_title);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final CheckBox CB_showPosition = (CheckBox) dialog.findViewById(R.id.CB_showPosition);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);

        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final TextView TV_sendOptions = (TextView) dialog.findViewById(R.id.TV_sendOptions);
        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);
        final EditText ET_prefix = (EditText) dialog.findViewById(R.id.ET_prefix);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);

        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);

        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);

        // New items have nothing to delete, so the delete icon is hidden. INVISIBLE keeps its
        // layout space.
        if (io.ID==-1){
            IV_delete.setVisibility(View.INVISIBLE);
        }


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText("" + io.sizeX);
        ET_defaultText.setText(io.defaultText);
        ET_prefix.setText(io.prefix);
        ET_defaultPosition.setText("" + io.position);
        ET_dialogTitle.setText(io.dialogTitle);

        ArrayList<String> optionsList = new ArrayList<>();
        optionsList.add(res.getString(R.string.default_text));
        optionsList.add(res.getString(R.string.prefix_value));
        final ClassSelectorText optionsSelector = new ClassSelectorText(context, io.mode, TV_sendOptions, optionsList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The dialog title row matters only in prefix + value mode, so it is shown only
                // for index 1.
                if (index == 1) {
                    RL_dialog_title.setVisibility(View.VISIBLE);
                } else RL_dialog_title.setVisibility(View.GONE);
            }
        });
        optionsSelector.select(io.mode);


        ArrayList<String> valueTypeList = new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_0));
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.terminal_text_type_2));
        valueTypeList.add(res.getString(R.string.terminal_text_type_3));
        valueTypeList.add(res.getString(R.string.terminal_text_type_4));

        final ClassSelectorText valueTypeSelector = new ClassSelectorText(context, io.valueType, TV_valueType, valueTypeList, 0, null);
        optionsSelector.select(io.mode);


        if (io.selectPosition == 1) {
            CB_showPosition.setChecked(true);
        } else CB_showPosition.setChecked(false);


        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.buttons, IV_image1, IV_image2, null);
        // A custom button set is expected to return at least two bitmaps from getButtonImages.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> list = controller.getButtonImages(io.imagesID);
            selectorButtons.select(list.get(0), list.get(1));
        } else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);
        ET_size.setText("" + io.sizeX);
        ET_disabledState0.setText((ActivityMain.doubleToString(io.disabledState_disabled)));
        ET_disabledState1.setText((ActivityMain.doubleToString(io.disabledState_hidden)));

        final ClassSelectorServer server = new ClassSelectorServer(context, TV_server, io.serverID, controller, 1, null);


        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;



        if (io.commandsList == null) io.commandsList = new ArrayList<>();
        // This is a separate list object, so entries added to or removed from it reach
        // io.commandsList only when OK assigns it. The ClassCommand entries themselves are still
        // shared with io.
        final ArrayList<ClassCommand> commandsList = new ArrayList<>(io.commandsList);
        final ListAdapterCommandsSecurity commandsAdapter = new ListAdapterCommandsSecurity(context, commandsList, 3);
        LV_commandsList.setAdapter(commandsAdapter);

        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context, controller, aCommand, LV_commandsList,3);

            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new command is built with the same mode argument, 3, that this dialog passes
                // to the adapter and the command dialogs.
                CommandsDialogs.showDialogCommandSecurity(context, controller, new ClassCommand(0,0,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0), LV_commandsList,3);

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (server.selectedServer == null) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.terminal_no_server_selected));
                    return;
                }
                // Mode 0 sends the default text, so it must not be blank. Mode 1 (prefix + value)
                // has no such requirement.
                boolean defaultText = optionsSelector.index==0;
                if (defaultText & (ET_defaultText.getText().toString().trim().length()==0)){
                    PublicVoids.showToast(context,res.getString(R.string.terminal_enter_command));
                    return;
                }

                ClassComponentTalkbackButton outputIO = new ClassComponentTalkbackButton(-1, 1, 0, 0, ActivityMain.getActivePanelID(), 0, 0, 0, 0, 120, 120, -1, 0, 1, "", 0, "", "", new ArrayList<ClassCommand>(), 0, 0, 100, 1, 2, "", 0);
                // When editing, outputIO is the live object of the existing view, so every field
                // set below changes it in place. The validation returns above must stay before
                // this point so a rejected OK leaves the item untouched.
                if (viewButton != null) outputIO = viewButton.io;
                outputIO.serverID = server.selectedServerID;
                int pos = 0;
                // An empty or non-numeric position is saved as 0.
                try {
                    pos = Integer.parseInt(ET_defaultPosition.getText().toString());
                } catch (NumberFormatException e) {
                }
                outputIO.position = pos;
                outputIO.imagesDefaultID = selectorButtons.defautButtonSetID;
                // Bitmaps are attached only for a custom set. Built-in sets are stored by their id
                // alone.
                if (outputIO.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    outputIO.bmpList = new ArrayList<>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                // Width falls back to 200 when the field can't be parsed, then is clamped to
                // 10..screen width. For example, 5 becomes 10, and 2000 on a 1080 px wide screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                outputIO.sizeX = sizeX;
                // Height follows the button image's aspect ratio. A 200x100 image with sizeX 300
                // gives ratio 2 and sizeY 150. With no image1 the ratio stays 1 and the button is
                // square.
                float ratioBitmap = 1;
                if (selectorButtons.image1 != null)
                    ratioBitmap = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                outputIO.sizeY = (int) ((float) outputIO.sizeX / ratioBitmap);

                // x is capped so at least 10 dp of the item stays inside the panel. At density 3
                // that is 30 px, so a 1000 px panel allows x up to 970. y has only a lower bound
                // of 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - safeSpace)) x = (panelWidth - safeSpace);
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                outputIO.x = x;
                outputIO.y = y;

                outputIO.disabledServerID = modbuspinSelectorDisable.serverID;
                outputIO.disabledPinMode = modbuspinSelectorDisable.pinMode;
                outputIO.disabledPin = modbuspinSelectorDisable.pin;

                // Empty disabled/hidden state fields fall back to 1 and 2.
                outputIO.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                outputIO.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);
                outputIO.defaultText = ET_defaultText.getText().toString();
                outputIO.prefix = ET_prefix.getText().toString();
                if (CB_showPosition.isChecked()) outputIO.selectPosition = 1;
                else outputIO.selectPosition = 0;
                outputIO.commandsList = commandsList;
                outputIO.mode = optionsSelector.index;
                outputIO.valueType = valueTypeSelector.index;
                outputIO.dialogTitle = ET_dialogTitle.getText().toString().trim();
                outputIO.viewOrder =viewOrderHolder;
                // The pro check runs only for new items and only after the fields are filled in.
                // It returns with the dialog still open and the flag still set, and nothing has
                // been written to the database.
                if (viewButton == null && !ActivityMain.isWidgetAvailable(19000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 19000, null);
                    return;
                }
                // ID -1 marks an item not yet in the database. A view is added to the panel only
                // if the insert returns a positive row id. Otherwise the dialog still closes
                // without a view.
                if (outputIO.ID == -1) {//insert new
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertTalkBackButton(outputIO, null);
                    if (savedID > 0) {        //add a dynamic view to a panel
                        outputIO.ID = (int) savedID;
                        CustomView_talkbackButton dItem = new CustomView_talkbackButton(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {//update
                    controller.updateTalkBackButton(outputIO);
                    if (viewButton!=null)viewButton.setSettings();
                }

                // The keyboard is hidden while ET_defaultText is still attached to a showing
                // dialog.
                PublicVoids.hideKeyboard(context, ET_defaultText);
                dialog.dismiss();
                ActivityMain.isDialogShown = false;
            }
        });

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
                //Show confirmation dialog =======================================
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
                        ActivityMain.isDialogShown = false;
                        // Both dialogs are closed and the flag cleared before the view deletes
                        // itself.
                        if (viewButton != null) viewButton.onDelete();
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
        // The order of tabList and textTabList must match the indices passed to selectTab: 0 is
        // tab1, 1 is RL_tab2.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(tab1);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<>();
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
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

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
    }

}
