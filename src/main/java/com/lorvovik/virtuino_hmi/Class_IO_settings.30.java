package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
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
    ClassDatabase controller=null;
    public Context context;
    Resources res;



    /**
     * Shows the settings dialog of a button group widget; a new widget is created when viewButton is null
     *
     * @param viewButton the widget to edit, or null
     */
    public void showDialogButtonGroup(final CustomView_buttonGroup viewButton) {
        // The missing permission is only reported and requested. The dialog still opens.
        if ((Build.VERSION.SDK_INT >= 23 && !PublicVoids.doesUserHaveStoragePermission(context))) {
            PublicVoids.showToast(context,"No permission");
            PublicVoids.makePermitionRequest(context);
        }

        // Global guard against stacking a second settings dialog. Every closing path (OK,
        // confirmed delete, back, cancel) must reset it, or no dialog can open again.
        if (ActivityMain.isDialogShown) {
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown=true;

        // These defaults only apply to a new widget. It lands on the active panel at the current
        // scroll position, so it appears in view. Editing replaces io with the widget's own
        // object.
        ClassComponentButtonGroup io = new ClassComponentButtonGroup();
        io.panelID = ActivityMain.getActivePanelID();

        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewButton != null) io = viewButton.io;
        // The original view order is kept so that saving an existing widget does not move it in
        // the stacking order. A new widget gets the last order on save instead.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_button_group);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_space = (EditText) dialog.findViewById(R.id.ET_space);

        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final TextView TV_orientationType = (TextView) dialog.findViewById(R.id.TV_orientationType);
        final TextView TV_width_height = (TextView) dialog.findViewById(R.id.TV_width_height);

        final RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        ImageView IV_add_button = (ImageView) dialog.findViewById(R.id.IV_add_button);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);


        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView)  dialog.findViewById(R.id.tab1);
        RelativeLayout RL_tab2 = (RelativeLayout)  dialog.findViewById(R.id.RL_tab2);
        ScrollView SV_tab3 = (ScrollView)  dialog.findViewById(R.id.SV_tab3);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        final EditText sizeXField = ET_sizeX;
        ET_sizeY.setText(""+io.sizeY);
        ET_space.setText(ActivityMain.doubleToString(io.buttonSpace));


        final ArrayList<ClassButtonGroupActionItem> itemList = controller.getAllButtonGroupItems(io.buttonsIDList);
        // A new group starts with two items with valueON 1 and 2. Delete is hidden because there
        // is nothing stored to remove.
        if (io.ID==-1){
            IV_delete.setVisibility(View.INVISIBLE);
            ClassButtonGroupActionItem item = new ClassButtonGroupActionItem();
            item.useDifferentImageSet=1;
            item.imagesDefaultID=-100;
            item.valueON = 1;
            itemList.add(item);

            item = new ClassButtonGroupActionItem();
            item.useDifferentImageSet=0;
            item.imagesDefaultID=-100;
            item.valueON = 2;
            itemList.add(item);
        }


        final ListAdapterButtonGroupItem buttonsAdapter = new ListAdapterButtonGroupItem(context, itemList);
        for (int i=0;i<itemList.size();i++) {
            ClassButtonGroupActionItem item = itemList.get(i);
        }

        final ArrayList<String> action_list = new ArrayList<>();
        action_list.add(res.getString(R.string.button_group_output_type0));
        action_list.add(res.getString(R.string.button_group_output_type1));
        // Index 0 uses the group's own pin row. Index 1 hides it and lets each item carry its own
        // pin settings in the list.
        final ClassSelectorText actionSelectorOut = new ClassSelectorText(context, io.serverType, TV_action, action_list, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                if (index==0){
                    RL_pin.setVisibility(View.VISIBLE);
                    buttonsAdapter.showPinSettings=false;
                    LV_buttonsList.invalidate();

                }
                else{
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings=true;
                    LV_buttonsList.invalidate();
                }
            }
        });



              final ArrayList<String> type_list = new ArrayList<>();
              type_list.add(res.getString(R.string.io_settings_vertical));
              type_list.add(res.getString(R.string.io_settings_horizontal));
              final ClassSelectorText typeSelector = new ClassSelectorText(context,io.type,TV_orientationType,type_list,0,null);


        final ClassSelectorPinCloud serverPinSelector = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);

        serverPinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and edited in seconds. 2500 ms shows as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        LV_buttonsList.setAdapter(buttonsAdapter);
        final ListView buttonsListField = LV_buttonsList;
        final EditText disabledStateHiddenField = ET_disabledState1;
        final EditText disabledStateDisabledField = ET_disabledState0;
        final ArrayList<ClassButtonGroupActionItem> itemListForAdd = itemList;
        final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassButtonGroupActionItem item = (ClassButtonGroupActionItem) buttonsListField.getItemAtPosition(position);
                boolean showDelete=true;
                // Deleting is offered only when at least three items exist, so the editor never
                // lets the group drop below two.
                if (itemList.size()<3) showDelete=false;
                boolean showPinSettings=false;
                if(actionSelectorOut.index==1) showPinSettings=true;
                ClassSelectorButtonGroupItem selectorButtonGroupItem = new ClassSelectorButtonGroupItem(context,controller, position, item, showPinSettings,showDelete,new ClassSelectorButtonGroupItem.callbackInterface() {
                    @Override
                    public void onClose(int index, ClassButtonGroupActionItem item) {
                        // index -1 means the item was deleted
                        if (index==-1){
                            // position was captured when the item was tapped. The list is
                            // refreshed after every change, so later taps get current positions.
                            itemList.remove(position);
                        }
                        else{
                            itemList.set(position,item);
                        }
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        buttonsListField.setOnItemClickListener(itemClickListener);
        final ClassSelectorText actionSelectorForAdd = actionSelectorOut;
        IV_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showPinSettings=false;
                if(actionSelectorForAdd.index==1) showPinSettings=true;
                // A new item is offered at the next index with deleting disabled, and it is
                // appended when the item dialog closes.
                ClassSelectorButtonGroupItem selectorButtonGroupItem = new ClassSelectorButtonGroupItem(context,controller,itemListForAdd.size(),new ClassButtonGroupActionItem(),showPinSettings,false,new ClassSelectorButtonGroupItem.callbackInterface() {
                    @Override
                    public void onClose(int index, ClassButtonGroupActionItem item) {
                        itemListForAdd.add(item);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        final EditText yField = ET_y;
        modbuspinSelectorDisable.setServerPin(io.disableServerID,0,io.disabledPinMode,io.disabledPin,2,io.registerFormatDisabled,0,0,0);
        modbuspinSelectorDisable.clearState=true;
        disabledStateDisabledField.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        disabledStateHiddenField.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        // Reselected after the adapter and list exist, because the selection callback sets the pin
        // row visibility and the adapter's per-item pin flag.
        actionSelectorForAdd.select(io.serverType);

        final EditText spaceField = ET_space;
        final EditText refreshTimeField = ET_refreshTime;
        final EditText xField = ET_x;
        final Dialog mainDialog = dialog;
        final ArrayList<ClassButtonGroupActionItem> itemListForSave = itemListForAdd;
        final int viewOrderSaved = viewOrderHolder;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentButtonGroup outputIO = new ClassComponentButtonGroup();
                outputIO.panelID = ActivityMain.getActivePanelID();
                // When editing, outputIO is the live component's io object, so the fields below
                // change the shown widget's data before updateButtonGroup runs.
                if (viewButton != null) outputIO = viewButton.io;

                // Unparsable width falls back to 200 and anything below 10 is raised to 10. Height
                // is always stored as 0.
                int sizeX = PublicVoids.getIntFromEditText(sizeXField,200);
                if (sizeX<10) sizeX=10;
                int sizeY = 0;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = sizeY;

                // x is kept within 0 to panel width minus 10 dp, so part of the widget always
                // stays on the panel. For example, a 1080 px panel with 30 px of safe space caps x
                // at 1050. y is only kept from going negative.
                final int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(xField,0.00);
                double y = PublicVoids.getDoubleFromEditText(yField,0.00);
                final int panelWidth = ActivityMain.getPanelWidth();
                if (x>panelWidth-safeSpace) x=panelWidth-safeSpace;
                if (x<0) x=0.0;
                if (y<0) y=0.0;
                outputIO.x = x;
                outputIO.y = y;


                // Falls back to a 0.10 spacing when the field cannot be parsed.
                outputIO.buttonSpace = PublicVoids.getDoubleFromEditText(spaceField,0.10);
                outputIO.serverType = actionSelectorOut.index;


                outputIO.pin = serverPinSelector.pin;
                outputIO.pinMode = serverPinSelector.pinMode;
                outputIO.serverID = serverPinSelector.serverID;
                outputIO.registerFormat = serverPinSelector.registerFormat;
                outputIO.unitID = serverPinSelector.unitIndex;
                outputIO.functionID = serverPinSelector.functionID;


                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disableServerID=modbuspinSelectorDisable.serverID;
                // Empty or unparsable fields fall back to 1.0 for the disabled state and 2.0 for
                // the hidden state.
                outputIO.disabledState_disabled=PublicVoids.getDoubleFromEditText(disabledStateDisabledField,1.0);
                outputIO.disabledState_hidden=PublicVoids.getDoubleFromEditText(disabledStateHiddenField,2.0);

                // Seconds are converted back to milliseconds and truncated. 1.5 gives 1500 and
                // 0.0009 gives 0.
                long refreshTime  = (long)(PublicVoids.getDoubleFromEditText(refreshTimeField,0.0)*1000);
                outputIO.refreshTime = refreshTime;

                outputIO.type = typeSelector.index;
                // Item rows are written before the availability check below. If that check returns
                // early, new items keep the IDs given here, and a second OK updates them instead
                // of inserting them again.
                ArrayList<Integer> id_list = new ArrayList<>();
                for (int i=0;i<itemListForSave.size();i++){
                    ClassButtonGroupActionItem item=itemListForSave.get(i);
                    if (item.ID<1){
                        item.ID = (int)controller.insertButtonGroupItem( item);
                    }
                    else{
                        controller.updateButtonGroupItem(item);
                    }
                    id_list.add(item.ID);
                }
                outputIO.buttonsIDList = id_list;
                // Restores the order captured at open. For a new group it is replaced below.
                outputIO.viewOrder = viewOrderSaved;

                // Only new widgets are checked. On failure the dialog stays open and isDialogShown
                // stays true, so the user can still use back or cancel.
                if((viewButton == null) && (!ActivityMain.isWidgetAvailable(38000))) {
                    new ClassSelectorShowProVersionIntro(context, 0, 38000,null);
                    return;
                }

                // An ID of -1 marks a new group. It goes to the end of the view order and is added
                // to the panel only when the insert returns a positive row ID.
                if (outputIO.ID == -1) {
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertButtonGroup(outputIO);
                    if (savedID > 0) {
                        outputIO.ID = (int) savedID;
                        CustomView_buttonGroup dItem = new CustomView_buttonGroup(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    controller.updateButtonGroup(outputIO);
                    if (viewButton != null) viewButton.setSettings();
                }
                // The keyboard is hidden before dismissing, while the field is still attached to a
                // window.
                PublicVoids.hideKeyboard(context,sizeXField);
                mainDialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });
        final Dialog mainDialogForDelete = mainDialog;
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
                        mainDialogForDelete.dismiss();
                        ActivityMain.isDialogShown=false;
                        // Only a stored widget can be removed. For a new group this button is
                        // hidden.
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

        ImageView IV_back = (ImageView) mainDialogForDelete.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                mainDialogForDelete.dismiss();
            }
        });


        // Outside touches are disabled, so this handles the back key and must also clear the
        // open-dialog flag.
        mainDialogForDelete.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInt) {
                ActivityMain.isDialogShown=false;
                dialogInt.dismiss();
            }
        });

        // List order must match the indexes passed to selectTab: settings, button list, disable
        // options.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        final ArrayList<TextView> textTabList = new  ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0,tabList, textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1,tabList, textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2,tabList, textTabList);
            }
        });

        // Pressed-state feedback for the image buttons.
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        mainDialogForDelete.show();
    }

}
