package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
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

public class Class_IO_settings {

    ClassDatabase controller = null;
    public Context context;
    Resources res;

    /**
     * Mutable int box: the anonymous listeners below can only capture effectively final locals, so
     * the selected comparison index is written into this object's field instead of into a local
     * variable.
     */
    private class ClassIntHolder {
        public int value;
        public ClassIntHolder(int value_) {
            value = value_;
        }
    }



    /**
     * Opens the digital input settings dialog. A null viewInput creates a new widget. Otherwise
     * the dialog edits viewInput.io in place, and OK writes the values straight into that same
     * object.
     */
    public void showDialogDigitalInput_setting(CustomView_digital_input viewInput) {

        // Defaults for a new widget. ID -1 marks it as not yet saved, and y is the panels' current
        // scroll position. ledStatesList must hold at least three states, ON, OFF and hidden, at
        // indices 0, 1 and 2.
        ClassComponentDigitalInput io = new ClassComponentDigitalInput(-1, 0, -1, "", 0, 0, 0, ActivityMain.SV_panels.getScrollY(), 120, 120, 0, ActivityMain.getActivePanelID(), 0, 0, 0, 1, new ArrayList<ClassCommand>(), ClassLedState.getLedDefaultStates(), 0, 0, 100, "", 0, 100, 0L, 1, -1, 0, 0, 1, 0, 0, 0, 0, "ON", "OFF", "", 0, 0, 1);
        if (viewInput != null) io = viewInput.io;

        // Indices into actionStateArray. They are held in boxes so the selector dialogs can change
        // them, and they are read back when OK is pressed.
        ClassIntHolder stateONCompareHolder = new ClassIntHolder(io.ledStatesList.get(0).compareType);
        ClassIntHolder stateOffCompareHolder = new ClassIntHolder(io.ledStatesList.get(1).compareType);
        ClassIntHolder stateHiddenCompareHolder = new ClassIntHolder(io.ledStatesList.get(2).compareType);
        // viewOrder is captured before any edits and written back on OK, so an edit keeps the
        // widget's stacking position.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_digital_input_form_tab);
        // Only back, OK or delete close this dialog; a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final CheckBox CB_animation = (CheckBox) dialog.findViewById(R.id.CB_animation);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // An unsaved widget (ID -1) has nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.RL_led_states);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        final RelativeLayout RL_animation = (RelativeLayout) dialog.findViewById(R.id.RL_animation);

        final EditText ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
        final TextView TV_stateOn = (TextView) dialog.findViewById(R.id.TV_stateOn);
        final TextView TV_stateOff = (TextView) dialog.findViewById(R.id.TV_stateOff);
        final TextView TV_stateHidden = (TextView) dialog.findViewById(R.id.TV_stateHidden);
        final EditText ET_animation_delay = (EditText) dialog.findViewById(R.id.ET_animation_delay);
        final EditText ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
        final EditText ET_stateOffValue1 = (EditText) dialog.findViewById(R.id.ET_stateOffValue1);
        final EditText ET_stateOffValue2 = (EditText) dialog.findViewById(R.id.ET_stateOffValue2);
        final EditText ET_stateHiddenValue1 = (EditText) dialog.findViewById(R.id.ET_stateHiddenValue1);
        final EditText ET_stateHiddenValue2 = (EditText) dialog.findViewById(R.id.ET_stateHiddenValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_to2 = (TextView) dialog.findViewById(R.id.TV_to2);
        final TextView TV_to3 = (TextView) dialog.findViewById(R.id.TV_to3);

        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);
        final RelativeLayout RL_typeText = (RelativeLayout) dialog.findViewById(R.id.RL_typeText);
        final EditText ET_textON = (EditText) dialog.findViewById(R.id.ET_textON);
        final EditText ET_textOFF = (EditText) dialog.findViewById(R.id.ET_textOFF);

        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        ImageView IV_image3 = (ImageView) dialog.findViewById(R.id.IV_image3);
        final ImageView IV_image4 = (ImageView) dialog.findViewById(R.id.IV_image4);
        final ImageView IV_image5 = (ImageView) dialog.findViewById(R.id.IV_image5);
        final ImageView IV_image6 = (ImageView) dialog.findViewById(R.id.IV_image6);
        final ImageView IV_image7 = (ImageView) dialog.findViewById(R.id.IV_image7);

        final TextView TV_hideInfo = (TextView) dialog.findViewById(R.id.TV_hideInfo);
        TV_hideInfo.setText(Html.fromHtml(res.getString(R.string.hide_info)));
        final TextView TV_hideServer = (TextView) dialog.findViewById(R.id.TV_hideServer);
        final TextView TV_hidePin = (TextView) dialog.findViewById(R.id.TV_hidePin);
        final TextView TV_hideIntro = (TextView) dialog.findViewById(R.id.TV_hideIntro);
        final EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);

        final RelativeLayout RL_typeBit = (RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
        final RelativeLayout RL_typeNumber = (RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
        final TextView TV_bitOrder = (TextView) dialog.findViewById(R.id.TV_bitOrder);
        final TextView TV_bitStateOn = (TextView) dialog.findViewById(R.id.TV_bitStateOn);


        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        // A new ArrayList, so adding to or removing from this list leaves io.commandsList
        // untouched until OK assigns it. The ClassCommand elements are the same objects, not
        // copies.
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(io.commandsList);

        CB_animation.setVisibility(View.VISIBLE);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds; 1500 is shown as 1.5. OK
        // converts back at the same scale.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));

        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ClassSelectorPinCloud modbuspinSelectorHide = new ClassSelectorPinCloud(context, TV_hideServer, TV_hidePin, controller, TV_hideIntro, null);
        modbuspinSelectorHide.setServerPin(io.hideServerID, 0, io.hidePinMode, io.hidePin, 2, io.hideRegisterFormat, 0, 0, 0);
        modbuspinSelectorHide.clearState = true;

        ET_hideValue.setText(ActivityMain.doubleToString(io.hideValue));



        final ClassSelectorLed selectorLed = new ClassSelectorLed(context, controller, ClassImages.leds, IV_image1, IV_image2, IV_image4, IV_image5, IV_image6, IV_image7, new ClassSelectorLed.LedCallbackInterface() {
            @Override
            public void onSelectLed() {
            }
        });
        // A custom set loads its bitmaps from the database. The list needs at least seven entries,
        // index 0 to 6, in the same order OK saves them, with slot 2 unused.
        if (io.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) {
            ArrayList<Bitmap> bmpList = controller.getLedImages(io.imagesID);
            selectorLed.select(bmpList.get(0), bmpList.get(1), bmpList.get(2), bmpList.get(3), bmpList.get(4), bmpList.get(5), bmpList.get(6));
        } else {
            selectorLed.select(io.imagesDefaultID);
        }
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        RL_images.setOnClickListener(selectorLed.imageClickListener);


        ListAdapterCommands commandsAdapter = new ListAdapterCommands(context, commandsList);
        LV_commandsList.setAdapter(commandsAdapter);


        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandLed(context, controller, aCommand, LV_commandsList);
            }
        });


        TV_title.setText(res.getString(R.string.io_type_description_1));
        ET_size.setText(io.sizeX + "");
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);




        // This only reacts to user clicks. setChecked() does not fire an OnClickListener, so the
        // initial visibility is set separately below. Both branches must be kept in step.
        CB_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_animation.isChecked()) {
                    RL_animation.setVisibility(View.VISIBLE);
                    IV_image4.setVisibility(View.VISIBLE);
                    IV_image5.setVisibility(View.VISIBLE);
                    IV_image6.setVisibility(View.VISIBLE);
                    IV_image7.setVisibility(View.VISIBLE);
                } else {
                    RL_animation.setVisibility(View.GONE);
                    IV_image4.setVisibility(View.GONE);
                    IV_image5.setVisibility(View.GONE);
                    IV_image6.setVisibility(View.GONE);
                    IV_image7.setVisibility(View.GONE);
                }
            }
        });
        // Images 4 to 7 are the animation frames and are shown only while animation is on.
        if (io.animation == 1) {
            CB_animation.setChecked(true);
            RL_animation.setVisibility(View.VISIBLE);
            IV_image4.setVisibility(View.VISIBLE);
            IV_image5.setVisibility(View.VISIBLE);
            IV_image6.setVisibility(View.VISIBLE);
            IV_image7.setVisibility(View.VISIBLE);
        } else {
            RL_animation.setVisibility(View.GONE);
            IV_image4.setVisibility(View.GONE);
            IV_image5.setVisibility(View.GONE);
            IV_image6.setVisibility(View.GONE);
            IV_image7.setVisibility(View.GONE);
        }


        // The position in this list is the stored compareType, so reordering it changes the
        // meaning of saved states. Positions 6 and 7, "In" and "Out", are range tests that take a
        // second value; every "< 6" check below hides that second field for the single-value
        // operators.
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        actionStateArray.add("=");
        actionStateArray.add("!=");
        actionStateArray.add(">=");
        actionStateArray.add(">");
        actionStateArray.add("<=");
        actionStateArray.add("<");
        actionStateArray.add("In");
        actionStateArray.add("Out");

        ET_stateONValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(0).compareValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(0).compareValue2));
        if (stateONCompareHolder.value < 6) {
            ET_stateONValue2.setVisibility(View.GONE);
            TV_to.setVisibility(View.GONE);
        } else {
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_to.setVisibility(View.VISIBLE);
        }

        // A stored compareType outside 0 to 7 throws here. The exception is swallowed, and the
        // label keeps its layout text.
        try {
            TV_stateOn.setText(actionStateArray.get(stateONCompareHolder.value));
        } catch (Exception e) {
        }
        TV_stateOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                ListAdapterText alarm_options_adapter = new ListAdapterText(context, actionStateArray);
                LV_list.setAdapter(alarm_options_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        // Only the holder changes here; the state list itself is rebuilt from the
                        // holders when OK is pressed.
                        stateONCompareHolder.value = position;
                        if (stateONCompareHolder.value < 6) {
                            ET_stateONValue2.setVisibility(View.GONE);
                            TV_to.setVisibility(View.GONE);
                        } else {
                            ET_stateONValue2.setVisibility(View.VISIBLE);
                            TV_to.setVisibility(View.VISIBLE);
                        }
                        try {
                            TV_stateOn.setText(actionStateArray.get(stateONCompareHolder.value));
                        } catch (Exception e) {
                        }
                    }
                });
                ImageView IV_back2 = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back2.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });

                dialogSelect.show();
            }
        });


        // OFF state option
        ET_stateOffValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(1).compareValue1));
        ET_stateOffValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(1).compareValue2));
        ET_animation_delay.setText(io.animationDelay + "");
        if (stateOffCompareHolder.value < 6) {
            ET_stateOffValue2.setVisibility(View.GONE);
            TV_to2.setVisibility(View.GONE);
        } else {
            ET_stateOffValue2.setVisibility(View.VISIBLE);
            TV_to2.setVisibility(View.VISIBLE);
        }


        try {
            TV_stateOff.setText(actionStateArray.get(stateOffCompareHolder.value));
        } catch (Exception e) {
        }
        TV_stateOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                ListAdapterText alarm_options_adapter = new ListAdapterText(context, actionStateArray);
                LV_list.setAdapter(alarm_options_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        stateOffCompareHolder.value = position;
                        if (stateOffCompareHolder.value < 6) {
                            ET_stateOffValue2.setVisibility(View.GONE);
                            TV_to2.setVisibility(View.GONE);
                        } else {
                            ET_stateOffValue2.setVisibility(View.VISIBLE);
                            TV_to2.setVisibility(View.VISIBLE);
                        }
                        try {
                            TV_stateOff.setText(actionStateArray.get(stateOffCompareHolder.value));
                        } catch (Exception e) {
                        }
                    }
                });


                dialogSelect.show();
            }
        });

        // Hidden state option
        ET_stateHiddenValue1.setText(ActivityMain.doubleToString(io.ledStatesList.get(2).compareValue1));
        ET_stateHiddenValue2.setText(ActivityMain.doubleToString(io.ledStatesList.get(2).compareValue2));
        if (stateHiddenCompareHolder.value < 6) {
            ET_stateHiddenValue2.setVisibility(View.GONE);
            TV_to3.setVisibility(View.GONE);
        } else {
            ET_stateHiddenValue2.setVisibility(View.VISIBLE);
            TV_to3.setVisibility(View.VISIBLE);
        }

        try {
            TV_stateHidden.setText(actionStateArray.get(stateHiddenCompareHolder.value));
        } catch (Exception e) {
        }
        TV_stateHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.command_value_comparison));
                ListAdapterText alarm_options_adapter = new ListAdapterText(context, actionStateArray);
                LV_list.setAdapter(alarm_options_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialogSelect.dismiss();
                        stateHiddenCompareHolder.value = position;
                        if (stateHiddenCompareHolder.value < 6) {
                            ET_stateHiddenValue2.setVisibility(View.GONE);
                            TV_to3.setVisibility(View.GONE);
                        } else {
                            ET_stateHiddenValue2.setVisibility(View.VISIBLE);
                            TV_to3.setVisibility(View.VISIBLE);
                        }
                        try {
                            TV_stateHidden.setText(actionStateArray.get(stateHiddenCompareHolder.value));
                        } catch (Exception e) {
                        }
                    }
                });


                dialogSelect.show();
            }
        });

        // Index 0 is a number, 1 is text and 2 is a bit of the value. Each choice shows only its
        // own settings panel, and the index is saved as valueType.
        final ArrayList<String> valueTypeList = new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.value_text));
        valueTypeList.add(res.getString(R.string.bit_of_value));
        final ClassSelectorText selectorValueType = new ClassSelectorText(context, io.valueType, TV_valueType, valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {
                    RL_typeNumber.setVisibility(View.VISIBLE);
                } else RL_typeNumber.setVisibility(View.GONE);
                if (index == 1) {
                    RL_typeText.setVisibility(View.VISIBLE);
                } else RL_typeText.setVisibility(View.GONE);
                if (index == 2) {
                    RL_typeBit.setVisibility(View.VISIBLE);
                } else RL_typeBit.setVisibility(View.GONE);
            }
        });
        selectorValueType.select(io.valueType);
        ET_textON.setText(io.textON);
        ET_textOFF.setText(io.textOFF);

        final ArrayList<String> bitList = new ArrayList<>();
        // The list position equals the bit number, 0 to 31, so selectorBit.index is saved directly
        // as selectedBit.
        for (int i = 0; i < 32; i++) {
            bitList.add("" + i);
        }
        final ClassSelectorText selectorBit = new ClassSelectorText(context, io.selectedBit, TV_bitOrder, bitList, ClassSelectorText.MODE_CHANGE_TEXT, null);
        final ArrayList<String> bitStateOnList = new ArrayList<>();
        // The position equals the bit value (0 or 1) that means ON.
        bitStateOnList.add("0");
        bitStateOnList.add("1");
        final ClassSelectorText selectorBitState = new ClassSelectorText(context, io.bitStateOnValue, TV_bitStateOn, bitStateOnList, ClassSelectorText.MODE_CHANGE_TEXT, null);


        ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogCommandLed(context, controller, new ClassCommand(0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 100, 0, 0, 0, "", 0), LV_commandsList);
            }
        });


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new widget gets a fresh object on every OK press, so a press that stops at the
                // pro-version check leaves nothing half set. For an edit this is the live object,
                // so every assignment below takes effect on it at once. The "" texts and y of 0
                // are always replaced from the form further down.
                ClassComponentDigitalInput inputIO = new ClassComponentDigitalInput(-1, 0, -1, "", 0, 0, 0, 0, 120, 120, 0, ActivityMain.getActivePanelID(), 0, 0, 0, 1, new ArrayList<ClassCommand>(), ClassLedState.getLedDefaultStates(), 0, 0, 100, "", 0, 100, 0L, 1, -1, 0, 0, 1, 0, 0, 0, 0, "", "", "", 0, 0, 1);
                if (viewInput != null) inputIO = viewInput.io;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels; //screen width

                // Falls back to 200 when the field is not a number, then clamps to 10..screen
                // width in pixels. On a 1080 px wide screen, 5000 becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                inputIO.sizeX = sizeX;
                double ratioBitmap = 1;
                if (selectorLed.image1 != null) {
                    ratioBitmap = selectorLed.image1.getWidth()
                            / (double) selectorLed.image1.getHeight();
                }
                // Height follows the first image's aspect ratio. For a 100x50 image and a width of
                // 200, the ratio is 2.0, so sizeY is 100. With no image the widget is square.
                inputIO.sizeY = (int) ((double) inputIO.sizeX / ratioBitmap);
                int animationDelay=100;
                try {
                    // Non-numeric text keeps 100, and anything below 1 is raised to 1.
                    animationDelay= Integer.parseInt(ET_animation_delay.getText().toString());
                } catch (NumberFormatException e) {
                }
                if(animationDelay<1)animationDelay=1;
                inputIO.animationDelay=animationDelay;

                // x is capped so at least 10dp of the widget start stays inside the panel. The
                // lower bound is applied after the cap, so x never ends up negative even on a
                // panel narrower than safeSpace. y has only a lower bound.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                inputIO.x = x;
                inputIO.y = y;
                inputIO.serverID = modbuspinSelector.serverID;
                inputIO.pin = modbuspinSelector.pin;
                inputIO.pinMode = modbuspinSelector.pinMode;
                inputIO.registerFormat = modbuspinSelector.registerFormat;
                inputIO.unitID=modbuspinSelector.unitIndex;//modbus unit ID;
                inputIO.functionID=modbuspinSelector.functionID;


                // Stored as an int flag: 1 means animated, 0 means not.
                int animation = 0;
                if (CB_animation.isChecked()) animation = 1;

                inputIO.animation = animation;


                // bmpList always holds exactly seven entries, so the slot positions match the
                // indices read back by getLedImages. Slot 2 stays null even for a custom set. A
                // built-in set stores only its ID, and all seven slots are null.
                inputIO.imagesDefaultID = selectorLed.defautButtonSetID;
                inputIO.bmpList = new ArrayList<>();
                if (inputIO.imagesDefaultID == ClassSelectorLed.CUSTOM_LED) {
                    inputIO.bmpList.add(selectorLed.image1);
                    inputIO.bmpList.add(selectorLed.image2);
                    inputIO.bmpList.add(null);// image3 is not used
                    inputIO.bmpList.add(selectorLed.image4);
                    inputIO.bmpList.add(selectorLed.image5);
                    inputIO.bmpList.add(selectorLed.image6);
                    inputIO.bmpList.add(selectorLed.image7);
                } else {
                    inputIO.bmpList.add(null);
                    inputIO.bmpList.add(null);
                    inputIO.bmpList.add(null);
                    inputIO.bmpList.add(null);
                    inputIO.bmpList.add(null);
                    inputIO.bmpList.add(null);
                    inputIO.bmpList.add(null);
                }

                // Animation needs at least two frames among images 4 to 7. With only image 5 set,
                // animation is switched off and the count becomes 0. With images 4 and 6 set, the
                // count is 2 and animation stays on.
                if (inputIO.animation == 0) inputIO.animationImagesCount = 0;
                else {
                    int animationCount = 0;
                    if (selectorLed.image4 != null) animationCount++;
                    if (selectorLed.image5 != null) animationCount++;
                    if (selectorLed.image6 != null) animationCount++;
                    if (selectorLed.image7 != null) animationCount++;

                    if (animationCount < 2) {
                        animationCount = 0;
                        inputIO.animation = 0;
                    }

                    inputIO.animationImagesCount = animationCount;
                }

                inputIO.hideServerID = modbuspinSelectorHide.serverID;
                inputIO.hidePinMode = modbuspinSelectorHide.pinMode;
                inputIO.hidePin = modbuspinSelectorHide.pin;
                inputIO.hideValue = PublicVoids.getDoubleFromEditText(ET_hideValue, 0);

                inputIO.commandsList = commandsList;
                // Seconds back to milliseconds. 2.5 becomes 2500, and the cast drops any fraction
                // of a millisecond. Text that is not a number gives 0.
                inputIO.refreshTime=(long)(1000*PublicVoids.getDoubleFromEditText(ET_refreshTime,0));

                // The order must stay ON, OFF, hidden, because the dialog reads these states back
                // by index 0, 1 and 2.
                ArrayList<ClassLedState> ledStatesList = new ArrayList<ClassLedState>();

                // LED ON STATE
                double v1 = PublicVoids.getDoubleFromEditText(ET_stateONValue1, 1);
                double v2 = PublicVoids.getDoubleFromEditText(ET_stateONValue2, 1);
                int state = stateONCompareHolder.value;
                if (state < 0 || state > 7) state = 0;
                ledStatesList.add(new ClassLedState(1, state, v1, v2));

                // LED OFF STATE
                v1 = PublicVoids.getDoubleFromEditText(ET_stateOffValue1, 0);
                v2 = PublicVoids.getDoubleFromEditText(ET_stateOffValue2, 0);
                state = stateOffCompareHolder.value;
                if (state < 0 || state > 7) state = 0;
                ledStatesList.add(new ClassLedState(0, state, v1, v2));

                // LED HIDDEN STATE
                v1 = PublicVoids.getDoubleFromEditText(ET_stateHiddenValue1, -2);
                v2 = PublicVoids.getDoubleFromEditText(ET_stateHiddenValue2, 0);
                state = stateHiddenCompareHolder.value;
                if (state < 0 || state > 7) state = 0;
                ledStatesList.add(new ClassLedState(-2, state, v1, v2));

                inputIO.ledStatesList = ledStatesList;
                inputIO.valueType = selectorValueType.index;
                inputIO.textON = ET_textON.getText().toString();
                inputIO.textOFF = ET_textOFF.getText().toString();

                inputIO.selectedBit = selectorBit.index;
                inputIO.bitStateOnValue = selectorBitState.index;
                // Restores the captured order. A new widget has this replaced just below with the
                // panel's last view order.
                inputIO.viewOrder = viewOrderHolder;


                // Only a new widget passes through the availability check. The return comes before
                // dismiss(), so the dialog stays open with the user's input.
                if (viewInput == null) {
                    if (!ActivityMain.isWidgetAvailable(1000)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 1000, null);
                        return;
                    }
                }


                // The view is created and added only when the insert returns a positive row ID.
                // Otherwise nothing is added, but the dialog still closes. The long ID is narrowed
                // to int.
                if (inputIO.ID == -1) {
                    inputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertDigIO(inputIO);
                    if (savedID > 0) {
                        inputIO.ID = (int) savedID;
                        CustomView_digital_input dItem = new CustomView_digital_input(ActivityMain.appContext, inputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    // Existing widget: persist the edited object, then let the view apply its new
                    // settings.
                    controller.updateDigIO(inputIO);
                    if (viewInput != null) viewInput.setSettings();
                }

                PublicVoids.hideKeyboard(context, ET_size);
                dialog.dismiss();
            }
        });

        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes on either answer. Only ID_OK for an existing view runs its
                // delete.
                new ClassSelectorYesNo(context, res.getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        dialog.dismiss();
                        if (id == ClassSelectorYesNo.ID_OK) {
                            if (viewInput != null) viewInput.onDelete();
                        }
                    }
                });
            }
        });


        //Tabs actions
        final ArrayList<View> tabList = new ArrayList<>();
        // Views and tab labels are paired by index. TV_tab2 therefore shows RL_tab3, and TV_tab3
        // shows RL_tab2.
        tabList.add(SV_tab1);
        tabList.add(RL_tab3);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);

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
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2, tabList, textTabList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);


        TV_stateOn.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_stateOff.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_stateHidden.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared dialog flag before closing.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    } // end show



}
