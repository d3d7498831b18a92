package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
 * Builds the settings dialogs for the JSON converter and text converter widgets. Set context, res
 * and controller before calling either method: context builds the dialogs, res is read when
 * refresh help is tapped, and controller is used on OK.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;

    ClassDatabase controller = null; //reference to database controller

    /**
     * Opens the JSON converter settings. A null viewBase means a new widget. Otherwise viewBase
     * must be a CustomView_jsonConverter, and its io is edited in place once OK passes its checks.
     */
    public void showDialogJsonConverterSettings(final CustomView_base viewBase) {
        final ClassComponentJsonConverter io;
        if (viewBase == null) {    //if new
            io = new ClassComponentJsonConverter();
            io.panelID = ActivityMain.getActivePanelID();
            // A new widget starts at the panel's current scroll position, so it appears in view.
            // This only sets the initial text of ET_y; OK builds a separate object from the
            // fields.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else {
            io = ((CustomView_jsonConverter) viewBase).io;
        }
        // Captured now and written back on OK, so saving an existing widget keeps its stacking
        // order. New widgets replace it with the last view order.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_json_converter);
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden when the dialog opens. It appears only when a field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks an object not yet stored in the database, so there is nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);  //do not show delete button if new object
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // Stored in milliseconds, shown in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList=dialog.findViewById(R.id.LV_commandsList);
        // Edits go to this copy. Back leaves io.jsonVariables as it was; only OK assigns the list.
        final ArrayList<ClassMqttTopic_extraJsonVariables>commandsList=new ArrayList<> (io.jsonVariables);
        final ListAdapterJsonConverter commandsAdapter=new ListAdapterJsonConverter(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final ClassMqttTopic_extraJsonVariables aCommand = (ClassMqttTopic_extraJsonVariables) LV_commandsList.getItemAtPosition(position);
                ClassSelectorJsonConverterItem commandSelector = new ClassSelectorJsonConverterItem(context, controller, aCommand,new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables command) {
                        // Replaces the entry at the tapped position, so its place in the list is
                        // kept.
                        commandsList.set(position,command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassSelectorJsonConverterItem commandSelector = new ClassSelectorJsonConverterItem(context, controller, null,new ClassSelectorJsonConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassMqttTopic_extraJsonVariables command) {
                        commandsList.add(command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener); //change color on touch
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a new widget this is a fresh object, not io. Only panelID and the dialog
                // fields carry over, so anything set on io besides those is not saved.
                ClassComponentJsonConverter analog_io = new ClassComponentJsonConverter();
                if (viewBase != null) {
                    analog_io = ((CustomView_jsonConverter) viewBase).io;
                } else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                }
                analog_io.viewOrder=viewOrderHolder;

                // The clamp keeps at least 10 dp of the widget's left edge on the panel. For
                // example, at 3 px per dp the margin is 30 px, so on a 1080 px panel x is capped
                // at 1050. Negative x and y become 0.
                int panelSpaceMargin = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - panelSpaceMargin))
                    x = (panelWidth - panelSpaceMargin);
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                analog_io.x = x;
                analog_io.y = y;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos = displaymetrics.widthPixels;
                // Width falls back to 200 when the field gives no number. It is then kept between
                // 20 px and the screen width, e.g. 5 becomes 20 and 5000 on a 1080 px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;
                analog_io.sizeX = sizeX;
                analog_io.sizeY = 0;
                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID = modbuspinSelector.functionID;
                // Seconds to milliseconds, e.g. 2.5 gives 2500. An empty field gives 0.
                analog_io.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));

                analog_io.type=0;
                analog_io.jsonVariables=commandsList;

                // Only new widgets go through the availability check; existing ones can always be
                // edited. Returning here leaves the dialog open and nothing is saved.
                if ((viewBase == null) && (!ActivityMain.isWidgetAvailable(47000))) {
                    ClassSelectorShowProVersionIntro showProIntro = new ClassSelectorShowProVersionIntro(context, 0, 47000, null);
                    return;
                }

                if (analog_io.ID == -1) {  //add new to database ad view to panel
                    // The new widget goes on top of the current order before insert, so the stored
                    // row and the panel agree.
                    analog_io.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID = controller.insertJsonConverter(analog_io);
                    // The database ID replaces -1. Later saves of this object then take the update
                    // branch.
                    analog_io.ID = (int) savedID;
                    CustomView_jsonConverter aItem = new CustomView_jsonConverter(ActivityMain.appContext, analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    // Runs after addViewToPanel, so the saved order includes the new view.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {  //edit current
                    controller.updateJsonConverter(analog_io);
                    if (viewBase != null) {
                        // Redraws the existing view from its io, which was changed in place above.
                        viewBase.setSettings();
                    }
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        //set delete button
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //yes no dialog for remove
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
                        // Both dialogs close before the view deletes itself. With a null viewBase
                        // nothing is removed, but the delete button is hidden for new widgets
                        // anyway.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            viewBase.onDelete();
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

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2=(RelativeLayout)dialog.findViewById(R.id.RL_tab2);

        // Index order must match in tabList and textTabList: selectTab(0, ...) pairs SV_tab1 with
        // TV_tab1, and 1 pairs RL_tab2 with TV_tab2.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        //set back
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving. Fields and list edits are dropped, and io is not changed.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Opens the text converter settings. It works like the JSON converter dialog: a null viewBase
     * means a new widget, and otherwise viewBase must be a CustomView_textConverter whose io is
     * edited in place on OK.
     */
    public void showDialogTextConverterSettings(final CustomView_base viewBase) {
        final ClassComponentTextConverter io;
        if (viewBase == null) {    //if new
            io = new ClassComponentTextConverter();
            io.panelID = ActivityMain.getActivePanelID();
            // Sets only the initial text of ET_y. A new widget's values come from the fields on
            // OK.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else {
            io = ((CustomView_textConverter) viewBase).io;
        }
        // Restored on OK so an existing widget keeps its stacking order.
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_text_converter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks an object not yet in the database, so the delete button is hidden.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);  //do not show delete button if new object
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // Milliseconds shown as seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000));
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final ListView LV_commandsList=dialog.findViewById(R.id.LV_commandsList);
        // Working copy. io.variables changes only when OK assigns this list.
        final ArrayList<ClassTextConverterItem>commandsList=new ArrayList<> (io.variables);
        final ListAdapterTextConverter commandsAdapter=new ListAdapterTextConverter(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final ClassTextConverterItem aCommand = (ClassTextConverterItem) LV_commandsList.getItemAtPosition(position);
                ClassSelectorTextConverterItem commandSelector = new ClassSelectorTextConverterItem(context, controller, aCommand,new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem command) {
                        // Keeps the edited item at the position that was tapped.
                        commandsList.set(position,command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        ImageView IV_add_command=dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassSelectorTextConverterItem commandSelector = new ClassSelectorTextConverterItem(context, controller, null,new ClassSelectorTextConverterItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassTextConverterItem command) {
                        commandsList.add(command);
                        commandsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener); //change color on touch
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a new widget this object is separate from io. Only panelID and the dialog
                // fields are saved.
                ClassComponentTextConverter analog_io = new ClassComponentTextConverter();
                if (viewBase != null) {
                    analog_io = ((CustomView_textConverter) viewBase).io;
                } else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                }
                analog_io.viewOrder=viewOrderHolder;

                // Keeps x between 0 and the panel width minus 10 dp, e.g. at most 1050 on a 1080
                // px panel at 3 px per dp.
                int panelSpaceMargin = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - panelSpaceMargin))
                    x = (panelWidth - panelSpaceMargin);
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                analog_io.x = x;
                analog_io.y = y;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos = displaymetrics.widthPixels;
                // Defaults to 200 and is clamped to 20 through the screen width in pixels.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;
                analog_io.sizeX = sizeX;
                analog_io.sizeY = 0;
                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID = modbuspinSelector.functionID;
                // Seconds to milliseconds, e.g. 0.5 gives 500.
                analog_io.refreshTime = (long) (1000 * PublicVoids.getDoubleFromEditText(ET_refreshTime, 0));

                analog_io.type=0;
                analog_io.variables=commandsList;

                // Only new widgets are checked. On return the dialog stays open and nothing is
                // stored.
                if ((viewBase == null) && (!ActivityMain.isWidgetAvailable(48000))) {
                    ClassSelectorShowProVersionIntro showProIntro = new ClassSelectorShowProVersionIntro(context, 0, 48000, null);
                    return;
                }

                if (analog_io.ID == -1) {  //add new to database ad view to panel
                    // A new widget takes the last view order before it is inserted.
                    analog_io.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID = controller.insertTextConverter(analog_io);
                    // Replaces -1, so the next save of this object updates instead of inserting.
                    analog_io.ID = (int) savedID;
                    CustomView_textConverter aItem = new CustomView_textConverter(ActivityMain.appContext, analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    // Saved after the view is added so the stored order includes it.
                    ActivityMain.savePanelWidgetsViewOrder();
                } else {  //edit current
                    controller.updateTextConverter(analog_io);
                    if (viewBase != null) {
                        viewBase.setSettings();
                    }
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        //set delete button
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //yes no dialog for remove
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
                        // Both dialogs close before onDelete. A null viewBase deletes nothing.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            viewBase.onDelete();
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

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);

        final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2=(RelativeLayout)dialog.findViewById(R.id.RL_tab2);

        // Tab index order must match in both lists for selectTab.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        //set back
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving. The copied list and field edits are discarded.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
