package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    ClassDatabase controller = null;
    public Context context;
    Resources res;

    // Settings dialog for an image component; a null argument creates a new image component
    public void showDialogImageSetting(CustomView_image viewImageComponent) {


        // Defaults for a new component. ID -1 means unsaved, and y is the current scroll position
        // so it appears in the visible part of the panel.
        ClassComponentImage io = new ClassComponentImage(-1, 0.0, ActivityMain.SV_panels.getScrollY(), 200, 0, ActivityMain.getActivePanelID(), 0, 0, -1, 0, 1, 100, 0, 0.0, 0.0, 0, 0L, 0, 0, 0, 0, 0);
        if (viewImageComponent != null) io = viewImageComponent.io;

        // Captured before editing so the OK handler can write the same order back.
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_image_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_width = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height = (EditText) dialog.findViewById(R.id.ET_sizeY);


        final ImageView IV_image = (ImageView) dialog.findViewById(R.id.IV_image);

        final TextView TV_more = (TextView) dialog.findViewById(R.id.TV_more);
        final RelativeLayout RL_pinSettings = (RelativeLayout) dialog.findViewById(R.id.RL_pinSettings);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_options = (TextView) dialog.findViewById(R.id.TV_options);

        final EditText ET_value1 = (EditText) dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialog.findViewById(R.id.ET_value2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);

        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_valueLimits_intro);
        final CheckBox CB_changeImageUserAllow = (CheckBox) dialog.findViewById(R.id.CB_changeImageUserAllow);


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // Unsaved components cannot be deleted, so the button is hidden.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);
        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds, and the field shows it in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) (io.refreshTime/1000)));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(io.compareState);
        final Dialog dialogRef = dialog;
        final TextView TV_toRef = TV_to;
        final ClassSelectorImageLoader selectorImage = new ClassSelectorImageLoader(context, controller, io.defaultImageID, IV_image, null);

        if (io.changeImageUserAllow == 1) CB_changeImageUserAllow.setChecked(true);
        else CB_changeImageUserAllow.setChecked(false);
        // Position is shown rounded to whole units. Saving takes whatever the field then holds.
        ET_x.setText(ActivityMain.doubleToString(Math.round(io.x)));
        ET_y.setText(ActivityMain.doubleToString(Math.round(io.y)));
        ET_width.setText("" + io.width);
        // A pin mode of 0 or more means a pin is configured, so the pin section opens expanded.
        // The default -1 keeps it behind TV_more.
        if (io.visiblePinMode >= 0) {
            TV_more.setVisibility(View.INVISIBLE);
            RL_pinSettings.setVisibility(View.VISIBLE);
        }

        TV_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_more.setVisibility(View.INVISIBLE);
                RL_pinSettings.setVisibility(View.VISIBLE);
            }
        });
        final ClassSelectorPinCloud modbusPinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        final CheckBox CB_changeImageUserAllowRef = CB_changeImageUserAllow;
        modbusPinSelector.setServerPin(io.visibleServerID, 0, io.visiblePinMode, io.visiblePin, 0, io.visibleRegisterFormat, io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        modbusPinSelector.clearState=true;
        TV_pin.setText("" + io.visiblePinMode);

        ET_value1.setText(ActivityMain.doubleToString(io.value1));
        ET_value2.setText(ActivityMain.doubleToString(io.value2));
        // Indices 6 and 7 are "in range" and "out of range" in valueSetStateList. Only these need
        // the second value field, so this check must follow the list order.
        if (compareStateHolder.value < 6) {
            TV_toRef.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        } else {
            TV_toRef.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        ArrayList<String> valueSetStateList = new ArrayList<String>();
        valueSetStateList.add("=");
        valueSetStateList.add("!=");
        valueSetStateList.add(">=");
        valueSetStateList.add("<=");
        valueSetStateList.add(">");
        valueSetStateList.add("<");
        valueSetStateList.add("in range");
        valueSetStateList.add("out of range");
        final TextView TV_state_1_introRef = TV_state_1_intro;
        final EditText ET_value2Ref = ET_value2;
        final ClassIntegerHolder compareStateHolderRef = compareStateHolder;
        final EditText ET_value1Ref = ET_value1;
        new ClassSelectorText(context, compareStateHolder.value, TV_options, valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectorKey) {
                // selectorKey is the index into valueSetStateList, and it is stored as
                // compareState.
                compareStateHolder.value = selectorKey;
                if (compareStateHolder.value < 6) {
                    TV_toRef.setVisibility(View.INVISIBLE);
                    ET_value2Ref.setVisibility(View.GONE);
                    TV_state_1_introRef.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                } else {
                    TV_toRef.setVisibility(View.VISIBLE);
                    ET_value2Ref.setVisibility(View.VISIBLE);
                    TV_state_1_introRef.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });

        final ClassSelectorPinCloud modbusPinSelectorRef=modbusPinSelector;
        final EditText ET_widthRef = ET_width;
        final EditText ET_yRef = ET_y;
        final EditText ET_xRef = ET_x;
        final int viewOrderHolderRef = viewOrderHolder;
        final EditText ET_refreshTimeRef = ET_refreshTime;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an existing component this writes straight into its io object. The defaults
                // are used only for a new one.
                ClassComponentImage textIO = new ClassComponentImage(-1, 0.0, 0.0, 200, 0, ActivityMain.getActivePanelID(), 0, 0, -1, 0, 1, 100, 0, 0.0, 0.0, 0, 0L, 0, 0, 0, 0, 0);
                if (viewImageComponent != null) textIO = viewImageComponent.io;

                int width = PublicVoids.getIntFromEditText(ET_widthRef, 100);
                // Width is never below 10. An empty or unreadable field falls back to 100.
                if (width < 10) width = 10;
                int height = width;
                if (selectorImage.image != null) {
                    // Keep the picked image's aspect ratio. For example, width 200 with a 400x300
                    // image gives h = 0.75 and height 150. With no image the component stays
                    // square.
                    double h = (double) selectorImage.image.getHeight() / (double) selectorImage.image.getWidth();
                    height = (int) ((double) width * h);
                }
                textIO.width = width;
                textIO.height = height;

                // Saving settings always resets the image state to 0.
                textIO.userImageState = 0;

                int dpNormal = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_xRef, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_yRef, 0);


                int panelWidth = ActivityMain.getPanelWidth();
                // Clamp x so at least 10 dp of the component starts inside the panel width. y is
                // only kept non-negative and has no upper bound.
                if (x > panelWidth - dpNormal) x = panelWidth - dpNormal;
                if (x < 0) x = 0;
                if (y < 0) y = 0;


                textIO.x = x;
                textIO.y = y;
                // Restore the order captured when the dialog opened. A new component is moved to
                // the last order below.
                textIO.viewOrder = viewOrderHolderRef;
                textIO.visiblePin = modbusPinSelectorRef.pin;
                textIO.visiblePinMode = modbusPinSelectorRef.pinMode;
                textIO.visibleServerID = modbusPinSelectorRef.serverID;
                textIO.visibleRegisterFormat = modbusPinSelectorRef.registerFormat;
                textIO.unitID=modbusPinSelectorRef.unitIndex;
                textIO.functionID=modbusPinSelectorRef.functionID;

                textIO.compareState = compareStateHolderRef.value;
                textIO.value1 = PublicVoids.getDoubleFromEditText(ET_value1Ref, 0);
                textIO.value2 = PublicVoids.getDoubleFromEditText(ET_value2Ref, 0);
                // Convert the seconds typed by the user back to milliseconds. For example, 2.5
                // becomes 2500.
                textIO.refreshTime = (long)(1000*PublicVoids.getDoubleFromEditText(ET_refreshTimeRef, 0));
                if (CB_changeImageUserAllowRef.isChecked()) textIO.changeImageUserAllow = 1;
                else textIO.changeImageUserAllow = 0;

                // Only new components are gated by isWidgetAvailable(12000). Returning here leaves
                // the dialog open and saves nothing.
                if (viewImageComponent == null && !ActivityMain.isWidgetAvailable(12000)) {

                    new ClassSelectorShowProVersionIntro(context,0,12000,null);
                    return;
                }

                // ID -1 marks a component not yet stored. Both bitmap rows are inserted first, so
                // their IDs are saved in the component row.
                if (textIO.ID == -1) {
                    textIO.viewOrder = ActivityMain.getLastViewOrder();
                    textIO.defaultImageID = (int) controller.insertBitmap(selectorImage.image);
                    // userImageID gets its own bitmap row, inserted with a null image.
                    textIO.userImageID = (int) controller.insertBitmap(null);

                    long savedID = controller.insertImage(textIO);
                    // The view is added to the panel only when the insert returns a positive ID.
                    // Otherwise the dialog still closes and nothing is shown.
                    if (savedID > 0) {
                        textIO.ID = (int) savedID;

                        CustomView_image tItem = new CustomView_image(ActivityMain.appContext, textIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // The default bitmap is rewritten only when the user picked a different image.
                    if (selectorImage.isImageChanged) controller.updateBitmap(textIO.defaultImageID, selectorImage.image);
                    controller.updateImage(textIO);
                    if (viewImageComponent != null)viewImageComponent.setSettings();
                }


                PublicVoids.hideKeyboard(context,ET_widthRef);
                dialogRef.dismiss();

            }
        });//end ok
        final Dialog dialogDelete = dialogRef;
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialogDelete.dismiss();

                        // onDelete runs only after both dialogs are dismissed. Delete is hidden
                        // for unsaved items, so a null view only closes the dialogs.
                        if (viewImageComponent != null) {
                            viewImageComponent.onDelete();
                        }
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
        ImageView IV_back = (ImageView) dialogDelete.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogDelete.dismiss();

            }
        });
        dialogDelete.show();
    }
}
