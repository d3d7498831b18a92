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
 * Builds the settings dialog for a rotary switch widget. The context, res and controller fields
 * must be set before any dialog is shown, because every listener below reads them.
 */
public class Class_IO_settings {
    public Context context;
    //strings
    Resources res;
    ClassDatabase controller = null;

    boolean isImagesDialogShown = false;

    /**
     * With a null viewBase this creates a new switch on the active panel, placed at the panel's
     * current scroll position. Otherwise it edits the io of the existing CustomView_rotarySwitch.
     */
    public void showDialogRotarySwitchSetting(final CustomView_base viewBase) {
        ClassComponentRotarySwitch io = null;
        if (viewBase == null) {
            io = new ClassComponentRotarySwitch();
            io.panelID = ActivityMain.getActivePanelID();
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_rotarySwitch) viewBase).io;

        final int viewOrderHolder = io.viewOrder;  //holds the current viewOrder in case we move the component to another panel
        final int panelID = io.panelID;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rotary_switch);
        // Taps outside the dialog must not close it, or the edits made so far would be dropped
        // without saving.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_buttonDX = (EditText) dialog.findViewById(R.id.ET_buttonDX);
        final EditText ET_routeX = (EditText) dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY = (EditText) dialog.findViewById(R.id.ET_routeY);
        final EditText ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
        final EditText ET_startAngle = (EditText) dialog.findViewById(R.id.ET_startAngle);
        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageButton = (ImageView) dialog.findViewById(R.id.IV_imageButton);

        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.RL_hide1);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // The refresh time is stored in milliseconds but shown in seconds. It is converted back on
        // save.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
        }
        ET_sizeY.setText("");
      
        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0,0,0);
        modbuspinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText("");
        ET_routeX.setText(ActivityMain.doubleToString(io.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(io.centerY));
        ET_buttonDX.setText(ActivityMain.doubleToString(io.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(io.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString(io.startAngle));

        //Image demo selector
        final ClassSelectorImageWithLoadder selectorBackground = new ClassSelectorImageWithLoadder(context, io.imagesDefaultID, io.backgroundBmp, IV_imageBackground, ClassImages.getRotaryButtonBackground, null);
        final ClassSelectorImageWithLoadder selectorNeedle = new ClassSelectorImageWithLoadder(context, io.imagesDeedleDefaultID, io.buttonBmp, IV_imageButton, ClassImages.rotaryButton, null);


        //******************* ACTION CODE AND SELECTOR
        final TextView TV_action = (TextView) dialog.findViewById(R.id.TV_action);
        final ListView LV_buttonsList = (ListView) dialog.findViewById(R.id.LV_buttonsList);
        ImageView IV_add_button = (ImageView) dialog.findViewById(R.id.IV_add_button);
        final RelativeLayout RL_pin = (RelativeLayout) dialog.findViewById(R.id.RL_pin);

        // A new switch starts with two positions, whose valueON are 1 and 2.
        final ArrayList<ClassRotarySwitchItem> tempList = controller.getAllRoterySwitchItems(io.buttonsIDList);
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
            ClassRotarySwitchItem item = new ClassRotarySwitchItem();
            item.valueON = 1;
            tempList.add(item);
            item = new ClassRotarySwitchItem();
            item.valueON = 2;
            tempList.add(item);
        }
        final ListAdapterRotarySwitchItem buttonsAdapter = new ListAdapterRotarySwitchItem(context, tempList);
        for (int i = 0; i < tempList.size(); i++) {
            ClassRotarySwitchItem item = tempList.get(i);
        }

        //Action type selector
        ArrayList<String> action_list = new ArrayList<>();
        action_list.add(res.getString(R.string.button_group_output_type0));
        action_list.add(res.getString(R.string.button_group_output_type1));

        // Action index 0 writes through the single pin shown in RL_pin. Index 1 hides that pin and
        // lets each item carry its own pin settings.
        final ClassSelectorText actionSelector = new ClassSelectorText(context, io.serverType, TV_action, action_list, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {
                    RL_pin.setVisibility(View.VISIBLE);
                    buttonsAdapter.showPinSettings = false;
                    LV_buttonsList.invalidate();
                } else {
                    RL_pin.setVisibility(View.GONE);
                    buttonsAdapter.showPinSettings = true;
                    LV_buttonsList.invalidate();
                }
            }
        });
        // Selecting the stored type here runs the callback once, so the initial visibility of
        // RL_pin and of the item pin settings matches io.serverType.
        actionSelector.select(io.serverType);


        LV_buttonsList.setAdapter(buttonsAdapter);
        LV_buttonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                ClassRotarySwitchItem item_ = (ClassRotarySwitchItem) LV_buttonsList.getItemAtPosition(position);
                boolean showDelete = true;
                // Delete is offered only when there are 3 or more items, so this dialog never
                // leaves the switch with fewer than two positions.
                if (tempList.size() < 3) showDelete = false;
                boolean showPinSettings = false;
                if (actionSelector.index == 1) showPinSettings = true;
                new ClassSelectorRotarySwitchItem(context, controller, position, item_, showPinSettings, showDelete, new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int index, ClassRotarySwitchItem item) {
                        // The callback returns index -1 to delete the item. Any other index
                        // replaces the item at the position captured when it was clicked.
                        if (index == -1) {
                            tempList.remove(position);//delete item
                        } else tempList.set(position, item);  //update item
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

        IV_add_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean showPinSettings = false;
                if (actionSelector.index == 1) showPinSettings = true;
                // New items are appended at the end of the list. Delete is never offered for an
                // item that is not in the list yet.
                new ClassSelectorRotarySwitchItem(context, controller, tempList.size(), new ClassRotarySwitchItem(), showPinSettings, false, new ClassSelectorRotarySwitchItem.callbackInterface() {
                    @Override
                    public void onClose(int index, ClassRotarySwitchItem item) {
                        tempList.add(item);  //add new item
                        buttonsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        //****************** END ACTION CODE AND SELECTOR


        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                ClassComponentRotarySwitch analog_io = new ClassComponentRotarySwitch();
                // When editing, analog_io is the view's own io object. The assignments below
                // therefore change the live component before the database update runs.
                if (viewBase != null) analog_io = ((CustomView_rotarySwitch) viewBase).io;
                analog_io.panelID = panelID;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = (int) metrics.widthPixels;

                // An empty or unreadable width falls back to 200. The width is then kept between
                // 10 and the screen width in pixels, so 5 becomes 10.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                analog_io.sizeX = sizeX;

                //calculate y size
                if(selectorBackground.image != null) {
                    // Height follows the background image's aspect ratio. For example, a 400x200
                    // image gives a ratio of 2, so a width of 200 gives a height of 100. With no
                    // image the widget is square.
                    float ratioBitmap = ((float) selectorBackground.image.getWidth()) / ((float) selectorBackground.image.getHeight());
                    analog_io.sizeY = (int) (analog_io.sizeX / ratioBitmap);
                }else  analog_io.sizeY = analog_io.sizeX;

                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                // x is capped so that at least 10dp of the panel width remains to its right. y is
                // only floored at 0, because panels scroll vertically.
                if (x > (panelWidth - safeSpace)) x = (panelWidth - safeSpace);
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                analog_io.x = x;
                analog_io.y = y;

                // The center values are capped at 1 but not floored. An empty field gives 0.5.
                double routeX = PublicVoids.getDoubleFromEditText(ET_routeX, 0.5);
                if (routeX > 1) routeX = 1;
                double routeY = PublicVoids.getDoubleFromEditText(ET_routeY, 0.5);
                if (routeY > 1) routeY = 1;
                double buttonDX = PublicVoids.getDoubleFromEditText(ET_buttonDX, 0.15);
                // The button dimension has a floor of 0.05 and defaults to 0.15.
                if (buttonDX < 0.05) buttonDX = 0.05;

                double instrumentAngle  = PublicVoids.getDoubleFromEditText(ET_angle, 240);
                // The sweep angle is kept within 10..360 degrees and defaults to 240. The start
                // angle is kept within -180..180 and defaults to -120, so the defaults give start
                // + sweep = 120.
                if (instrumentAngle < 10) instrumentAngle = 10;
              else  if (instrumentAngle > 360) instrumentAngle = 360;

                double startAngle  = PublicVoids.getDoubleFromEditText(ET_startAngle, -120);
                if (startAngle < -180) startAngle = -180;
                else  if (startAngle > 180) startAngle = 180;
                analog_io.startAngle = startAngle;


                analog_io.disabledState_disabled  = PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                analog_io.disabledState_hidden   = PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID  = modbuspinSelector.functionID ;


                analog_io.centerX = routeX;
                analog_io.centerY = routeY;
                analog_io.buttonDimension = buttonDX;
                analog_io.instumentAngle = instrumentAngle;


                analog_io.imagesDefaultID = selectorBackground.defautImageID;
                analog_io.backgroundBmp = selectorBackground.image;

                analog_io.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                analog_io.buttonBmp = selectorNeedle.image;

                analog_io.disableServerID = modbuspinSelectorDisable.serverID;
                analog_io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                analog_io.disabledPin = modbuspinSelectorDisable.pin;

                // Restores the order captured before the dialog opened. For a new switch it is
                // replaced again in the insert branch below.
                analog_io.viewOrder = viewOrderHolder;

                // Converts seconds to milliseconds, so 1.5 becomes 1500. An empty field gives 0.
                analog_io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);


                analog_io.serverType = actionSelector.index;
                ArrayList<Integer> id_list = new ArrayList<>();
                // Items with an ID below 1 have not been stored yet. They are inserted to obtain
                // an ID, and the rest are updated. buttonsIDList keeps the same order as the list
                // on screen.
                for (int i = 0; i < tempList.size(); i++) {
                    ClassRotarySwitchItem item = tempList.get(i);
                    if (item.ID < 1) {
                        item.ID = (int) controller.insertRotarySwitchItem(item);
                    } else controller.updateRoterySwitchItem(item);
                    id_list.add(item.ID);
                }
                analog_io.buttonsIDList = id_list;


                // The availability check for widget 9001 applies only when creating a new switch.
                // When it fails, the dialog stays open and nothing is added to a panel.
                if ( viewBase == null && !ActivityMain.isWidgetAvailable(9001)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 9001, null);
                    return;
                } else {
                    // A new component takes the last view order. The view is added and the panel
                    // order saved only when the insert returns an ID greater than 0.
                    if (analog_io.ID == -1) { //INSERT NEW
                        analog_io.viewOrder = ActivityMain.getLastViewOrder();
                        long savedID = controller.insertRotarySwitch(analog_io); //save item data in the database
                        if (savedID > 0) {
                            analog_io.ID = (int) savedID;
                            CustomView_rotarySwitch aItem = new CustomView_rotarySwitch(ActivityMain.appContext, analog_io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateRotarySwitch(analog_io);
                        // Re-applies the changed io to the view on screen.
                        if (viewBase != null) viewBase.setSettings();
                    }
                }
                // The keyboard is hidden before dismissing, so it does not stay up after the
                // dialog closes.
                PublicVoids.hideKeyboard(context,ET_buttonDX);
                dialog.dismiss();
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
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
                        isImagesDialogShown = false;
                        // Confirming closes both dialogs. A switch that is still unsaved has no
                        // view, so only the dialogs close.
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


        // Cancelling also clears isImagesDialogShown, the same as confirming a delete does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isImagesDialogShown = false;
            }
        });

        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //***************** TABS CONTROL

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        // The order of views in these lists must match the indices 0..2 that the tab headers pass
        // to selectTab.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, tabList, textTabList);
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears ActivityMain.isDialogShown and closes the dialog without
                // saving anything.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
