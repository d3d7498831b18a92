package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Comparator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;
import java.util.Collections;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import java.util.List;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import java.io.File;
import java.io.IOException;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;
import android.view.MotionEvent;
import java.text.SimpleDateFormat;
import android.widget.Button;

/**
 * Shows the dialog for choosing a widget type, grouped by level tab. It then opens the settings
 * dialog for a new widget of the chosen type.
 *
 * Builds and shows the settings dialog for value display widgets. The controller, context and res
 * fields must be set before showDialogValueDisplaySetting is called, because the listeners use
 * them when they run.
 *
 * The caller must set context, controller and res before showing a dialog.
 *
 * Builds the settings dialog for a button widget. The caller must set context, res and controller
 * before calling showDialogButtonSetting, because the dialog reads strings from res and images,
 * servers and rows from controller. RL_buttonDelay and ET_button_delay are fields, so each opened
 * dialog overwrites them.
 *
 * Builds the settings dialogs for panel components. It uses context and res for the views and
 * strings, and controller for database reads and writes.
 *
 *Used for showing/edit/Delete a screen object
 *
 * Builds the settings dialog for slider widgets. context, res and controller are used without
 * null checks, so they must be set before showDialogSliderSetting is called.
 *
 * Builds the settings dialog for a rotary switch widget. The context, res and controller fields
 * must be set before any dialog is shown, because every listener below reads them.
 *
 * Holds the shared context, resources and database controller for the settings dialogs. They must
 * be assigned before a dialog is opened: res is read while the dialog is built, and controller is
 * used when it is saved.
 *
 * Builds the settings dialog for logical gate widgets. context, res and controller must be set
 * before use: res supplies the gate images and tab styles, and controller persists gates.
 *
 * Builds and shows the settings dialog for a value table widget. Set controller, res and context
 * before calling, because the listeners use them without checks.
 *
 * Builds the settings dialogs for panel widgets and writes the results through the database
 * controller.
 *
 * Builds the settings dialog for an alarm widget and saves the result to the database and the
 * panel.
 *
 * Builds and shows the settings dialogs for panel widgets. It reads from and saves through
 * `controller`, so `context`, `res` and `controller` must be set before a dialog is shown.
 *
 * Builds the settings dialogs for the web view and if-then widgets. The context, res and
 * controller fields must all be set before either method is called, because every dialog reads
 * from them.
 *
 * Builds the settings dialogs for panel widgets. context, res and controller must be set before a
 * dialog is shown.
 *
 * Builds the settings dialogs for the JSON converter and text converter widgets. Set context, res
 * and controller before calling either method: context builds the dialogs, res is read when
 * refresh help is tapped, and controller is used on OK.
 *
 * Builds and shows the settings dialogs for panel widgets, reading and writing them through the
 * shared database controller and using res for strings.
 *
 * Builds the settings dialogs for panel widgets. The fields context, res and controller are read
 * but never set here, so they must be assigned before any dialog method is called.
 *
 * Builds the settings dialogs for pop-up editor widgets. context, controller and res must be set
 * before either method is called, because both use them directly.
 *
 * Builds the lists of item types offered for creation, split into four levels. Each entry gets a
 * numeric type id, a localized title, a sample image, an empty string and 0.
 */
public class Class_IO_settings {
    ClassDatabase controller = null;

    public Context context;
    private boolean isFirstRun = false;
    Resources res;

    public Class_IO_settings(Context c) {
        context = c;
        res = c.getResources();
        controller = new ClassDatabase(context);
    }

    /**
     * Fills the chooser list for one tab and wires up item clicks. Tabs 1, 2 and 3 show levels 2,
     * 3 and 4. Tab 0, and any other value, shows getAllIOTypes().
     */
    private void setComponentsToList(final ListView list, int tab, final Dialog dialog1) {
        ArrayList<Class_lO_type> allIOTypes;
        if (tab == 1) allIOTypes = getAllIOTypesLevel2();
        else if (tab == 2) allIOTypes = getAllIOTypesLevel3();
        else if (tab == 3) allIOTypes = getAllIOTypesLevel4();
        else  allIOTypes = getAllIOTypes();

        // This field is static, so the chosen tab is remembered by every instance for as long as
        // the process lives.
        selectedTab = tab;
        // With licence 1 the remaining count is hidden entirely.
        if (ActivityMain.version_licence == 1) {
            TV_available.setVisibility(View.GONE);
        } else {
            // remaining widgets of this level for the free licence
            int av = -1;
            // An index outside widgetAvailableCount_free, or any other failure here, is swallowed,
            // and the label is left as it was.
            try {
              if (ActivityMain.version_licence == 0) {
                  av = ActivityMain.widgetAvailableCount_free[tab];
              }

                // A value of -1 means nothing was looked up, so the label keeps its previous text.
                // This happens for any licence other than 0 and 1.
                if (av != -1) {
                    int panelsWidgets = ActivityMain.getPanelsWidgetsByLevel(tab);
                    // Widgets already placed on panels at this level use up the free allowance.
                    // For example, an allowance of 5 with 7 placed gives -2, which is shown as 0.
                    av -= panelsWidgets;
                    if (av < 0) av = 0;
                    TV_available.setText(res.getString(R.string.public_available) + " " + av);
                }
            } catch (Exception e) {
            }
        }
        // A new adapter is built on every tab switch, replacing the list contents.
        typeAdapter = new ListAdapter_IO_types(context, allIOTypes);
        list.setAdapter(typeAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The chooser is closed before the settings dialog opens, so the two are never
                // stacked. Its dismiss listener clears isWindowViewed, and that lets the chooser
                // be opened again later.
                dialog1.dismiss();
                Class_lO_type io_item = (Class_lO_type) list.getItemAtPosition(position);
                // open the settings dialog of a new widget of the selected type
                switch (io_item.type) {
                    case 1000:
                        showDialogDigitalInput_setting(null);
                        break;
                    case 2000:
                        showDialogDigitalOutput_setting(null,0);
                        break;
                    case 3000:
                        // Types 3000 and 5000 share one settings dialog, and the type code passed
                        // in tells them apart.
                        showDialogValueDisplaySetting(null,3000);
                        break;
                    case 4000:
                        showDialogAnalogInstrumentBasic(null,4000);
                        break;
                    case 5000:
                        showDialogValueDisplaySetting(null,5000);
                        break;
                    case 6000:
                        showDialogAnalogInstrument(null,6000);
                        break;
                    case 7000:
                        showDialog_Text_setting(null);
                        break;
                    case 9001:
                        showDialogRotarySwitchSetting(null);
                        break;
                    case 10000:
                        showDialogProgTimer_setting(null);
                        break;
                    case 11000:
                        showDialogFrameSetting(null);
                        break;
                    case 12000:
                        showDialogImageSetting(null);
                        break;
                    case 14000:
                        showDialog_TextVirtual_setting(null);
                        break;
                    case 15000:
                        showDialogButtonSetting(null);
                        break;
                    case 16000:
                        showDialogIndicator(null);
                        break;
                    case 17000:
                        showDialogPointer(null);
                        break;
                    case 19000:
                        showDialogTalkbackButtonSetting(null);
                        break;
                    case 20000:
                        showDialogSliderSetting(null);
                        break;
                    case 21000:
                        // Types 21000 and 37000 share the regulator dialog, and the second
                        // argument tells them apart: 0 for 21000, 1 for 37000.
                        showDialogCustomRegulatorsSetting(null,0);
                        break;
                    case 24000:
                        showDialogTimerAdvanced_setting(null,0);
                        break;
                    case 25000:
                        showDialogTimerCounterAdvanced_setting(null);
                        break;
                    case 27000:
                        showDialogLogicalGateSettings(null);
                        break;
                    case 28000:
                        showDialogFunctionSettings(null);
                        break;
                    case 29000:
                        showDialogValueTableSettings(null);
                        break;
                    case 31000:
                        showDialogRecordedValuesViewer(null);
                        break;
                    case 32000:
                        showDialogMultipleCharts(null);
                        break;
                    case 32001:
                        showDialogThingspeakChart(null);
                        break;
                    case 33000:
                        showDialogThingspeakUploader(null);
                        break;
                    case 37000:
                        showDialogCustomRegulatorsSetting(null,1);
                        break;
                    case 38000:
                        showDialogButtonGroup(null);
                        break;
                    case 39000:
                        showDialogAlarm(null);
                        break;
                    case 40000:
                        showDialogCalibrationSettings(null);
                        break;
                    case 41000:
                        showDialogValueRecorder(null);
                        break;
                    case 42000:
                        showDialogTextValueDisplaySetting(null);
                        break;
                    case 43000:
                        showDialogWebViewSettings(null);
                        break;
                    case 44000:
                        showDialogIfThenSettings(null);
                        break;
                    case 45000:
                        showDialogTextScriptSettings(null);
                        break;
                    case 46000:
                        showDialogDateConverterSettings(null);
                        break;
                    case 47000:
                        showDialogJsonConverterSettings(null);
                        break;
                    case 48000:
                        showDialogTextConverterSettings(null);
                        break;
                    case 49000:
                        showDialogRgbSettings(null);
                        break;
                    case 50000:
                        showDialogProgTimerButtonSettings(null);
                        break;
                    case 60000:
                        showDialogModbusMultiReaderSettings(null);
                        break;
                    case 70000:
                        showDialogPopUpValueWindowSetting(null);
                        break;
                    case 700001:
                        showDialogPopUpTextWindowSetting(null);
                        break;
                    case 700002:
                        showDialogPopUpDateWindowSetting(null);
                        break;
                }
            }
        });
    }

    /**
     * Index of the last chooser tab, from 0 to 3, shared by all instances.
     */
    public static int selectedTab = 0;
    public ListAdapter_IO_types typeAdapter;
    boolean isImagesDialogShown = false;
    /**
     * Clears isImagesDialogShown when run.
     */
    public Runnable resetDialogBlock = new Runnable() {
        @Override
        public void run() {
            isImagesDialogShown = false;
        }
    };

    String lastSelectedHeight;

    RelativeLayout RL_buttonDelay;
    EditText ET_button_delay;
    boolean isWindowViewed = false;
    TextView TV_available;

    public void showDialogSelectIO_type() {
        // Guards against opening a second chooser while one is showing. Only the dismiss listener
        // resets this flag.
        if (isWindowViewed) return;
        isWindowViewed = true;
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_io_types);
        preferensesDB = new ClassDatabasePreferenses(context);
        final ListView LV_list = (ListView) dialog1.findViewById(R.id.LV_list);
        final TextView TV_tab1 = (TextView) dialog1.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog1.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog1.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog1.findViewById(R.id.TV_tab4);
          // TV_available is a field because setComponentsToList updates it on every tab switch. It
          // is rebound each time the chooser opens.
          TV_available = (TextView) dialog1.findViewById(R.id.TV_available);
        TV_tab1.setText(res.getString(R.string.widgets_level) + " 1");
        TV_tab2.setText(res.getString(R.string.widgets_level) + " 2");
        TV_tab3.setText(res.getString(R.string.widgets_level) + " 3");
        TV_tab4.setText(res.getString(R.string.widgets_level) + " 4");
        ImageView IV_back = (ImageView) dialog1.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back icon clears ActivityMain.isDialogShown. Closing the chooser by
                // picking an item leaves it as it is.
                ActivityMain.isDialogShown = false;
                dialog1.dismiss();
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        final View.OnClickListener o;
        TV_tab1.setOnClickListener(o=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list,0,dialog1);
            }

        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list,1,dialog1);
            }

        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                setComponentsToList(LV_list,2,dialog1);
            }

        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
                setComponentsToList(LV_list,3,dialog1);
            }

        });
        // reopen the tab that was selected last time
        switch (selectedTab) {
            case 1:
                TV_tab2.performClick();
                break;
            case 2:
                TV_tab3.performClick();
                break;
            case 3:
                TV_tab4.performClick();
                break;
            default:
                TV_tab1.performClick();
                break;
        }

        dialog1.show();
        // Any way of dismissing the chooser ends up here, including the dismiss on an item pick.
        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isWindowViewed = false;
            }
        });
    }

    ClassServer selectedServer = null;
    String tempFilename = "";
    ClassDatabasePreferenses preferensesDB = null;

    public static Comparator<ClassValueTableItem> valueTable_Comparator = new Comparator<ClassValueTableItem>() {
        public int compare(ClassValueTableItem  s1, ClassValueTableItem s2) {
                //ascending order
               if (s1.value1 < s2.value1) return -1;
               else if (s1.value1 > s2.value1) return 1;
               else return 0;
        }
    };
    public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {
        public int compare(ClassComponentTextVirtualItem  s1, ClassComponentTextVirtualItem s2) {
            //ascending order
            if (s1.value1 > s2.value1) return 1;
            else if (s1.value1 == s2.value1) return 0;
            else return -1;
        }
    };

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
   public void showDialogDigitalOutput_setting(CustomView_digital_output io_view, int type) {
        // Placeholder used when no view is given. ID -1 marks an unsaved component, and y starts
        // at the panel's current scroll position so the new widget appears in sight.
        ClassComponentDigitalOutput io=new ClassComponentDigitalOutput(-1,0,-1,"",type,0,0,ActivityMain.SV_panels.getScrollY(),120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,0,1,0,100,0,0,0,0,0,1,0);//default value
        if (io_view != null) io=io_view.io;
        // Remember the original view order, because it is written back at the end of the OK
        // handler.
        int viewOrderHolder=io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_settings_digital_output_form_tab);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);


        final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size=(EditText) dialog.findViewById(R.id.ET_size);




        final TextView TV_pin=(TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_valueON=(EditText) dialog.findViewById(R.id.ET_valueON);
        final EditText ET_valueOFF=(EditText) dialog.findViewById(R.id.ET_valueOFF);
        final RelativeLayout RL_switchMode=(RelativeLayout) dialog.findViewById(R.id.RL_switchMode);
        final  TextView TV_switchMode=(TextView) dialog.findViewById(R.id.TV_switchMode);
       final RelativeLayout  RL_typeBit=(RelativeLayout) dialog.findViewById(R.id.RL_typeBit);
       final RelativeLayout  RL_typeNumber=(RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
      final   TextView TV_bitOrder=(TextView) dialog.findViewById(R.id.TV_bitOrder);
      final   TextView TV_bitStateOn=(TextView) dialog.findViewById(R.id.TV_bitStateOn);
       final TextView TV_valueType=(TextView) dialog.findViewById(R.id.TV_valueType);
        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        ImageView IV_delete=(ImageView) dialog.findViewById(R.id.IV_del);







       // An unsaved component has nothing to delete.
       if (io.ID==-1){
           IV_delete.setVisibility(View.INVISIBLE);
       }

       if (io.type==1) TV_title.setText(res.getString(R.string.io_type_description_201));
       else TV_title.setText(res.getString(R.string.io_type_description_200));



       ET_size.setText(""+io.sizeX);
        ET_x.setText(ActivityMain.doubleToString(io.x));
       ET_y.setText(ActivityMain.doubleToString(io.y));

      ET_valueON.setText(ActivityMain.doubleToString(io.valueON));
      ET_valueOFF.setText(ActivityMain.doubleToString(io.valueOFF));

       // These locals hide the fields of the same name. The spinner listener and the OK handler
       // use these dialog views, not the fields.
       RelativeLayout RL_buttonDelay=(RelativeLayout) dialog.findViewById(R.id.RL_buttonDelay);
       EditText ET_button_delay=(EditText) dialog.findViewById(R.id.ET_button_delay);
       ET_button_delay.setText(""+io.pushDelay);

       // Type 1 is the only button type with a push delay, matching spinner position 1 below.
       if (io.type==1) RL_buttonDelay.setVisibility(View.VISIBLE);
       else RL_buttonDelay.setVisibility(View.INVISIBLE);


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final EditText ET_refreshTime= (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and edited in seconds, e.g. 1500 is shown as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener()
        {@Override public void onClick(View view) {PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });







        final ClassSelectorPinCloud modbuspinSelector =new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView)dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context,controller,ClassImages.buttons,IV_image1,IV_image2,null);
        selectorButtons.showCustomButton=false;
        selectorButtons.select(io.colorSet);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

       final Spinner SP_type=(Spinner) dialog.findViewById(R.id.SP_type);
       ArrayList<String> types_list=new ArrayList<String>();
       types_list.add(res.getString(R.string.io_settings_button_type0));
       types_list.add(res.getString(R.string.io_settings_button_type1));
       types_list.add(res.getString(R.string.io_settings_button_type2));
       types_list.add(res.getString(R.string.io_settings_button_type3));

     final ListAdapterText types_adapter=new ListAdapterText(context,types_list);
     SP_type.setAdapter(types_adapter);

     SP_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                   if (position==1) RL_buttonDelay.setVisibility(View.VISIBLE);
                   else RL_buttonDelay.setVisibility(View.INVISIBLE);
                   if(position==0) RL_switchMode.setVisibility(View.VISIBLE);
                   else RL_switchMode.setVisibility(View.GONE);
               }

               @Override
               public void onNothingSelected(AdapterView<?> parentView) {
               }

           });
         // io.type must be a spinner index from 0 to 3. The resulting selection event sets the
         // delay and switch mode rows to match the type.
         SP_type.setSelection(io.type);

       ArrayList<String> valueTypeList=new ArrayList<String>();
       valueTypeList.add(res.getString(R.string.terminal_text_type_1));
       valueTypeList.add(res.getString(R.string.bit_of_value));


      // Index 0 edits ON/OFF numbers and index 1 edits a single bit; only the matching row is
      // visible.
      final ClassSelectorText selectorValueType =new ClassSelectorText(context,io.valueType,TV_valueType,valueTypeList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
          @Override
          public void onSelect(int index) {
              if (index==0) RL_typeNumber.setVisibility(View.VISIBLE);
              else RL_typeNumber.setVisibility(View.INVISIBLE);
              if (index==1) RL_typeBit.setVisibility(View.VISIBLE);
              else RL_typeBit.setVisibility(View.INVISIBLE);
          }
      });
      selectorValueType.select(io.valueType);

       ArrayList<String> bitList=new ArrayList<String>();
       // Bit positions 0 to 31, so the list index equals the bit number.
       for (int i=0; i<32;i++){bitList.add(""+i);}
      final ClassSelectorText selectorBit =new ClassSelectorText(context,io.selectedBit,TV_bitOrder,bitList,ClassSelectorText.MODE_CHANGE_TEXT,null);

       ArrayList<String> bitStateOnList=new ArrayList<String>();
       bitStateOnList.add("0");bitStateOnList.add("1");
      final ClassSelectorText selectorBitState =new ClassSelectorText(context,io.bitStateOnValue,TV_bitStateOn,bitStateOnList,ClassSelectorText.MODE_CHANGE_TEXT,null);
      ArrayList<String> moveModeList=new ArrayList<String>();
       moveModeList.add(res.getString(R.string.switch_mode_1));moveModeList.add(res.getString(R.string.switch_mode_2));
       final ClassSelectorText switchModeSelector =new ClassSelectorText(context,io.switchMode,TV_switchMode,moveModeList,0,null);


        ok.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        // Defaults for a new component; when editing, output_io becomes the live
                        // io_view.io object, so every field set below changes the shown widget's
                        // data directly.
                        ClassComponentDigitalOutput output_io=new ClassComponentDigitalOutput(-1,0,0,"",type,0,0,0,120,120,0,ActivityMain.getActivePanelID(),0,1,"",0,10,1,0,200,0,0,0,0,0,0,0);//default value
                        if (io_view != null) output_io=io_view.io;


                        output_io.serverID=modbuspinSelector.serverID;
                        output_io.pin=modbuspinSelector.pin;
                        output_io.pinMode=modbuspinSelector.pinMode;
                        output_io.registerFormat=modbuspinSelector.registerFormat;
                        output_io.unitID=modbuspinSelector.unitIndex;
                        output_io.functionID=modbuspinSelector.functionID;
                        // Screen width in pixels, used as the upper size limit.
                        DisplayMetrics metrics = new DisplayMetrics();((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);int platos = metrics.widthPixels;
                       int sizeX=PublicVoids.getIntFromEditText(ET_size,200);
                       // Width is kept within 10 pixels and the screen width.
                       if (sizeX<10) sizeX=10;
                       if (sizeX>platos) sizeX=platos;
                       output_io.sizeX=sizeX;
                       // Height follows the button image's aspect ratio. For example, a 200x100
                       // image gives a ratio of 2, so a width of 120 gives a height of 60. Without
                       // an image the widget is square.
                       float ratioBitmap = 1.0f;
                       if (selectorButtons.image1 != null)
                           ratioBitmap = (float) selectorButtons.image1.getWidth() / selectorButtons.image1.getHeight();
                       output_io.sizeY = (int) (output_io.sizeX / ratioBitmap);

                        // Text that does not parse as a number keeps the defaults 1 for ON and 0
                        // for OFF.
                        double valueON=1,valueOFF=0;
                        try{valueON = Double.parseDouble(ET_valueON.getText().toString());} catch (NumberFormatException e) {}
                        try{valueOFF = Double.parseDouble(ET_valueOFF.getText().toString());} catch (NumberFormatException e) {}
                        output_io.valueON=valueON;output_io.valueOFF=valueOFF;

                        final int safeSpace = PublicVoids.dpToPx(10);
                        double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                        double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                        int panelWidth=ActivityMain.getPanelWidth();
                        // x is limited to the panel width minus 10dp, so the widget cannot start
                        // past the right edge. Negative coordinates become 0. y has no upper limit
                        // because the panel scrolls vertically.
                        if (x>panelWidth-safeSpace) x=panelWidth-safeSpace;if (x<0) x=0;
                        if (y<0) y=0;
                        output_io.x=x;output_io.y=y;

                            double pushdelay=0;
                            // An unparsable delay becomes 0; the result is clamped to the range 0
                            // to 1000.
                            try{pushdelay = Double.parseDouble(ET_button_delay.getText().toString());} catch (NumberFormatException e) {}
                            if (pushdelay<0) pushdelay=0;else if (pushdelay>=1000) pushdelay=1000;
                            output_io.pushDelay=pushdelay;
                        output_io.switchMode=switchModeSelector.index;
                        output_io.colorSet=selectorButtons.defautButtonSetID;

                        output_io.type=SP_type.getSelectedItemPosition();//button type
                        output_io.selectedBit=selectorBit.index;
                        output_io.bitStateOnValue=selectorBitState.index;
                        output_io.valueType=selectorValueType.index;

                        // Seconds back to milliseconds, e.g. 2.5 becomes 2500.
                        output_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                        // Restores the original order; for a new component this is replaced again
                        // just below.
                        output_io.viewOrder=viewOrderHolder;

                        // A new widget needs isWidgetAvailable(2000) to pass. Otherwise the intro
                        // dialog is shown and the method returns before saving, leaving the
                        // settings dialog open. Edits to existing widgets skip this check.
                        if (io_view==null && !ActivityMain.isWidgetAvailable(2000)) {new ClassSelectorShowProVersionIntro(context,0,2000,null);return;}



                        // ID -1 marks a component that has not been stored yet, so it is inserted
                        // rather than updated.
                        if (output_io.ID==-1){
                            // A new widget goes on top, after all others, replacing the view order
                            // copied from the default.
                            output_io.viewOrder=ActivityMain.getLastViewOrder();
                            long savedID=controller.insertDigitalOutputComponent(output_io);
                            // The view is only created and added to the panel if the insert
                            // returned a positive row ID.
                            if (savedID>0){
                                output_io.ID=(int)savedID;
                                CustomView_digital_output dItem=new CustomView_digital_output(ActivityMain.appContext,output_io);
                                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                                // Persist the panel's view order now that the new view is part of
                                // it.
                                ActivityMain.savePanelWidgetsViewOrder();
                            }

                        }else{
                            controller.updateDigitalOutputComponent(output_io);
                            // The data was changed in place, so the existing view only has to
                            // re-apply its settings.
                            if (io_view != null) io_view.setSettings();
                        }

                        PublicVoids.hideKeyboard(context, ET_size);dialog.dismiss();

                    }//end on click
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
                        // Both dialogs are closed. Removal is done by the view itself, and only an
                        // existing view can be deleted.
                        dialog_yes_no.dismiss();dialog.dismiss(); if (io_view!=null)io_view.onDelete();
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



        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false; //clear the flag before the dialog is dismissed
                dialog.dismiss();//close the dialog
            }
        });


        dialog.show();

    }
	public void showDialogAnalogInstrumentBasic(CustomView_base viewBase, int widgetType) {
        final CustomView_base viewBasePointer = viewBase;
        final ClassComponentAnalogInput io;
        if (viewBase == null) {
            io = new ClassComponentAnalogInput();
            io.panelID = ActivityMain.getActivePanelID();
            io.type = widgetType;
            // A new widget is placed at the current vertical scroll offset, so it appears in the
            // visible part of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else io = ((CustomView_analogInstrument) viewBase).io;

        // The view order is captured when the dialog opens and reused on save.
        final int viewOrderHolder = io.viewOrder;
        final ClassIntHolder backgroundHolder = new ClassIntHolder(io.border);
        final ClassImageHolder backgroundImageHolder = new ClassImageHolder(io.backgroundImage);
        new ClassImageHolder(io.needleImage);
        final ClassIntHolder needleIdHolder = new ClassIntHolder(io.needleID);
        new ClassIntegerHolder(0);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_analog_instrument_basic);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_sizeY_intro = (TextView) dialog.findViewById(R.id.TV_sizeY_intro);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_digits);
        final TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
        final RelativeLayout RL_background = (RelativeLayout) dialog.findViewById(R.id.RL_background);

        final EditText ET_scaleStep = (EditText) dialog.findViewById(R.id.ET_scaleStep);
        final EditText ET_scaleMiddle = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
        final EditText ET_scaleSeparator = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
        final EditText ET_scaleText = (EditText) dialog.findViewById(R.id.ET_scaleText);
        final EditText ET_scaleDecimal = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);
        final RelativeLayout RL_align = (RelativeLayout) dialog.findViewById(R.id.RL_align);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_allValues = (TextView) dialog.findViewById(R.id.TV_allValues);

        // Type 4000 hides the all-values option, the height field and the alignment row. Only that
        // type gets the background picker.
        if (io.type == 4000)
            TV_allValues.setVisibility(View.GONE);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // A new item has nothing to delete, so the delete icon is hidden. An invisible view also
        // receives no clicks.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is held in milliseconds and shown in seconds. For example, 1500 shows as
        // 1.5.
        ET_refreshTime.setText("" + ActivityMain.doubleToString(io.refreshTime / 1000.0));


        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        // The pin selector is opened in read mode. Its final selection is copied into the settings
        // when OK is pressed.
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        new ClassSelectorColor(context, TV_textColor, io.color);

        TV_title.setText(res.getString(R.string.io_type_description_301));

        RL_align.setVisibility(View.GONE);
        ET_x.setText("" + ActivityMain.doubleToString(io.x));
        ET_y.setText("" + ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        ET_sizeY.setText("" + io.sizeY);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText("" + io.decimal);
        ET_scaleStep.setText("" + ActivityMain.doubleToString(io.minDiv));
        ET_scaleMiddle.setText("" + ActivityMain.doubleToString(io.middleDiv));
        ET_scaleSeparator.setText("" + ActivityMain.doubleToString(io.maxDiv));
        ET_scaleText.setText("" + ActivityMain.doubleToString(io.textDiv));
        ET_scaleDecimal.setText("" + io.scaleDecimal);

        if (io.type == 4000) {
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }

        ArrayList<String> align_list = new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        new ClassTextSelector(context, TV_align, io.align, align_list, res.getString(R.string.io_align));

        if (io.type == 4000) {
            if (io.backgroundImage == null)
                IV_imageBackground.setImageBitmap(BitmapFactory.decodeResource(res, ClassImages.analogInstruments[backgroundHolder.value]));
            else backgroundImageHolder.bmp = io.backgroundImage;
            if (backgroundImageHolder.bmp != null)
                IV_imageBackground.setImageBitmap(backgroundImageHolder.bmp);

            final ImageView view1 = IV_imageBackground;
            final ClassIntHolder holder1 = backgroundHolder;
            final ClassImageHolder holder = backgroundImageHolder;
            IV_imageBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialogSelect = new Dialog(context);
                    dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogSelect.setContentView(R.layout.dialog_image_list_selector);
                    TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                    final ImageView IV_loadCustom = (ImageView) dialogSelect.findViewById(R.id.IV_loadCustom);
                    final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                    TV_title.setText(res.getString(R.string.io_settings_dialog_border));
                    IV_loadCustom.setVisibility(View.GONE);
                    ArrayList<Bitmap> defaultImages = new ArrayList<>();
                    for (int i = 0; i < ClassImages.analogInstruments.length; i++) {
                        // Each thumbnail is decoded down to about 64x64 to limit memory. All
                        // thumbnails are decoded again on every click.
                        Bitmap bmp = PublicVoids.decodeSampledBitmapFromResource(res, ClassImages.analogInstruments[i], 64, 64);
                        defaultImages.add(bmp);
                    }
                    ListAdapterBitmap defaultAdapter = new ListAdapterBitmap(context, defaultImages);
                    LV_list.setAdapter(defaultAdapter);

                    LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialogSelect.dismiss();
                            view1.setImageResource(ClassImages.analogInstruments[i]);
                            holder.bmp = null;
                            holder1.value = i;
                        }
                    });
                    IV_loadCustom.setVisibility(View.GONE);

                    dialogSelect.show();
                    final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSelect.dismiss();
                        }
                    });

                }
            });
        }
        // Every numeric field silently falls back to a default when it cannot be parsed, so OK
        // never fails on bad text.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentAnalogInput analog_io = new ClassComponentAnalogInput();
                // An existing widget's settings object is edited in place, so its fields change
                // even if the later store step does nothing.
                if (viewBasePointer != null) analog_io = ((CustomView_analogInstrument) viewBasePointer).io;
                else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                    analog_io.type = widgetType;
                }
                analog_io.viewOrder = viewOrderHolder;
                // Unparsable input falls back to 200, then the limits below apply.
                int sizeX = 200;
                try {
                    sizeX = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException go) {
                }
                // The minimum is applied before the screen-width cap. For example, "10" becomes
                // 20, and "5000" becomes 1080 on a screen 1080 px wide.
                if (sizeX < 20) sizeX = 20;
                int sizeY = 0;
                try {
                    sizeY = Integer.parseInt(ET_sizeY.getText().toString());
                } catch (NumberFormatException go) {
                }
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                if (sizeX > platos) sizeX = platos;
                int safeSpace = PublicVoids.dpToPx(10);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                // x is capped so that at least 10 dp of the widget stays on the panel. The x < 0
                // check runs second, so a panel narrower than the margin still yields 0. y only
                // has a lower bound.
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0.0) x = 0;
                if (y < 0.0) y = 0;
                analog_io.x = x;
                analog_io.y = y;
                // Unparsable start and end values fall back to 4.0.
                double startValue = 4.0;
                try {
                    startValue = (double) Double.parseDouble(ET_startValue.getText().toString());
                } catch (NumberFormatException go) {
                }
                double endValue = 4.0;
                try {
                    endValue = (double) Double.parseDouble(ET_endValue.getText().toString());
                } catch (NumberFormatException go) {
                }

                int decimal = 0;
                try {
                    decimal = Integer.parseInt(ET_decimal.getText().toString());
                } catch (NumberFormatException go) {
                }

                double minLine = 0.0;
                try {
                    minLine = (double) Double.parseDouble(ET_scaleStep.getText().toString());
                } catch (NumberFormatException go) {
                }
                double middleLine = 0.0;
                try {
                    middleLine = (double) Double.parseDouble(ET_scaleMiddle.getText().toString());
                } catch (NumberFormatException go) {
                }
                double maxLine = 0.0;
                try {
                    maxLine = (double) Double.parseDouble(ET_scaleSeparator.getText().toString());
                } catch (NumberFormatException go) {
                }
                double textDiv = 0.0;
                try {
                    textDiv = (double) Double.parseDouble(ET_scaleText.getText().toString());
                } catch (NumberFormatException go) {
                }
                int scaleDecimal = 0;
                try {
                    scaleDecimal = Integer.parseInt(ET_scaleDecimal.getText().toString());
                } catch (NumberFormatException go) {
                }

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID = modbuspinSelector.functionID;
                // The field shows seconds, while refreshTime is kept in milliseconds. For example,
                // "0.5" becomes 500.
                analog_io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;
                analog_io.startValue = startValue;
                analog_io.endValue = endValue;
                analog_io.symbol = ET_symbol.getText().toString();
                analog_io.decimal = decimal;

                analog_io.border = backgroundHolder.value;

                analog_io.readTime = 30;
                analog_io.minDiv = minLine;
                analog_io.maxDiv = maxLine;
                analog_io.textDiv = textDiv;
                analog_io.middleDiv = middleLine;
                analog_io.scaleDecimal = scaleDecimal;
                // An empty or invalid multiplier falls back to 1.0.
                analog_io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1.0);

                // Images are never stored from here, so the border index alone decides which
                // built-in images are used.
                analog_io.backgroundImage = null;
                analog_io.needleImage = null;
                analog_io.needleID = needleIdHolder.value;
                // Both default image IDs follow the border index.
                analog_io.imagesDefaultID = analog_io.border;
                analog_io.imagesDeedleDefaultID = analog_io.border;

                final String[] cSet_blue = ClassImages.cSet_blue;
                String[] selectedColorSet;
                // Border indexes 0, 2 and any unlisted value all map to the dark blue colour set.
                switch (analog_io.border) {
                    case 0:
                        selectedColorSet = ClassImages.cSet_darkblue;
                        break;
                    case 1:
                        selectedColorSet = ClassImages.cSet_blue;
                        break;
                    case 2:
                        selectedColorSet = ClassImages.cSet_darkblue;
                        break;
                    case 3:
                        selectedColorSet = ClassImages.cSet_black;
                        break;
                    case 4:
                        selectedColorSet = ClassImages.cSet4;
                        break;
                    case 5:
                        selectedColorSet = ClassImages.cSet_red;
                        break;
                    case 6:
                        selectedColorSet = ClassImages.cSet_green;
                        break;
                    case 7:
                        selectedColorSet = ClassImages.cSet_purple;
                        break;
                    default:
                        selectedColorSet = ClassImages.cSet_darkblue;
                        break;
                }
                // Only entries 1 to 6 of the colour set are read, so every set must hold at least
                // seven entries. Color.parseColor throws IllegalArgumentException on a malformed
                // string.
                analog_io.area0Color = Color.parseColor(selectedColorSet[1]);
                analog_io.smalllineColor = Color.parseColor(selectedColorSet[2]);
                analog_io.middlelineColor = Color.parseColor(selectedColorSet[3]);
                analog_io.biglineColor = Color.parseColor(selectedColorSet[4]);
                analog_io.textScaleColor = Color.parseColor(selectedColorSet[5]);
                analog_io.color = Color.parseColor(selectedColorSet[6]);
                analog_io.viewOrder = viewOrderHolder;

                // The availability check runs only for new widgets and only after every field is
                // filled. Because a new widget's settings object is freshly built, nothing is
                // stored or shown when the check fails.
                if (viewBasePointer == null && !ActivityMain.isWidgetAvailable(widgetType)) {
                    new ClassSelectorShowProVersionIntro(context, 0, widgetType, null);
                    return;
                }

                // An ID of -1 marks an item not yet in the database. The widget view is created
                // only when the insert returns a positive row ID. Otherwise nothing is added, but
                // the dialog still closes.
                if (analog_io.ID == -1) {
                    // New items take the panel's last view order, replacing the order captured
                    // when the dialog opened.
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insert_AI_300(analog_io);
                    if (savedID > 0) {
                        analog_io.ID = (int) savedID;
                        CustomView_analogInstrument aItem = new CustomView_analogInstrument(ActivityMain.appContext, analog_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();

                    }

                } else {
                    controller.update_AI_300(analog_io);
                    if (viewBasePointer != null) {
                        viewBasePointer.setSettings();
                    }
                }

                // The keyboard is hidden before the dialog closes.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
            }
        });

        // Deletion asks for confirmation first. A new item has no view, so confirming only closes
        // both dialogs.
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBasePointer != null) viewBasePointer.onDelete();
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


        //  CREATE TABS
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0, tabList, textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, tabList, textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without saving anything.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Shows the tab at pos, hides the others and restyles their captions. The view and caption
     * lists must be parallel and of equal size. A pos outside the range hides every tab.
     */
    private void selectTab(int pos, ArrayList<View> views, ArrayList<TextView> textTabs) {
        for (int i = 0; i < views.size(); i++) {
            if (i == pos) {
                views.get(i).setVisibility(View.VISIBLE);
                textTabs.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                textTabs.get(i).setTextColor(res.getColor(R.color.textcolor_tab_active));
            } else {
                views.get(i).setVisibility(View.GONE);
                textTabs.get(i).setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                textTabs.get(i).setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
            }
        }
    }

    /**
     * Opens the settings dialog for an analog instrument widget. A null viewBase means a new
     * component is being created; otherwise the widget's own io object is edited and saved in
     * place.
     */
    public void showDialogAnalogInstrument(final CustomView_base viewBase,int widgetType){

        ClassComponentAnalogInput io;

        if (viewBase==null) {
            io=new ClassComponentAnalogInput();
            io.panelID=ActivityMain.getActivePanelID();
            io.type=widgetType;
            // A new widget starts at the panel's current vertical scroll offset, so it lands in
            // the visible area rather than at the top of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else {
            io= ((CustomView_analogInstrument)viewBase).io;
        }
// The view order is captured before any edits and written back on OK. A new component (ID -1) has
// it replaced by the last view order just before insert.
int viewOrderRef=io.viewOrder;
// Nothing in this dialog changes this holder, needleIdHolder or the date holders. Their fields are
// therefore written back on OK exactly as loaded.
final ClassIntHolder backgroundHolder=new ClassIntHolder(io.border);
final ClassIntHolder needleIdHolder=new ClassIntHolder(io.needleID);
ClassIntegerHolder dateAlignHolder=new ClassIntegerHolder(io.refreshDateAlign);
new ClassIntHolder(io.fontType);
ClassIntHolder dateFontHolder=new ClassIntHolder(io.refreshDateFont);
ClassIntHolder dateFormatHolder=new ClassIntHolder(io.refreshDateFormat);
final ClassIntHolder transparencyHolder=new ClassIntHolder(io.pointerAreaTransparency);
final ClassIntegerHolder saveTemplateHolder= new ClassIntegerHolder(0);

final Dialog dialog = new Dialog(context);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog.setContentView(R.layout.dialog_settings_analog_instrument);
// Touches outside the dialog do not close it, so a stray tap cannot discard unsaved edits.
dialog.setCanceledOnTouchOutside(false);
// Keeps the soft keyboard hidden when the dialog opens, even though it contains many EditTexts.
dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

final TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
TextView TV_pin=(TextView) dialog.findViewById(R.id.TV_pin);
TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);
final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
final EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
final EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);
final TextView TV_sizeY_intro=(TextView) dialog.findViewById(R.id.TV_sizeY_intro);
final EditText ET_multiplier=(EditText) dialog.findViewById(R.id.ET_multiplier);
final EditText ET_startValue=(EditText) dialog.findViewById(R.id.ET_startValue);
final EditText ET_endValue=(EditText) dialog.findViewById(R.id.ET_endValue);
final EditText ET_symbol=(EditText) dialog.findViewById(R.id.ET_symbol);
final EditText ET_decimal=(EditText) dialog.findViewById(R.id.ET_digits);

TextView TV_align =(TextView)dialog.findViewById(R.id.TV_align);

TextView TV_font =(TextView)dialog.findViewById(R.id.TV_font);
final TextView TV_transparency =(TextView)dialog.findViewById(R.id.TV_transparency);

final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
final ImageView IV_imageNeedle = (ImageView) dialog.findViewById(R.id.IV_imageNeedle);
final CheckBox CB_hideText = (CheckBox) dialog.findViewById(R.id.CB_hideText);
final CheckBox CB_hideNeedle = (CheckBox) dialog.findViewById(R.id.CB_hideNeedle);
final EditText ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
final EditText ET_startAngle = (EditText) dialog.findViewById(R.id.ET_startAngle);


final TextView TV_colorSmallLines = (TextView) dialog.findViewById(R.id.TV_colorSmallLines);
final TextView TV_colorMiddleLines = (TextView) dialog.findViewById(R.id.TV_colorMiddleLines);
final TextView TV_colorBigLines = (TextView) dialog.findViewById(R.id.TV_colorBigLines);
final TextView TV_colorScaleText = (TextView) dialog.findViewById(R.id.TV_colorScaleText);
final EditText ET_scaleRadius = (EditText) dialog.findViewById(R.id.ET_scaleRadius);
final EditText ET_scaleTextRadius = (EditText) dialog.findViewById(R.id.ET_scaleTextRadius);
final EditText ET_fontHeight = (EditText) dialog.findViewById(R.id.ET_fontSize);

final TextView TV_coloredAreaBackground = (TextView) dialog.findViewById(R.id.TV_coloredAreaBackground);
final TextView TV_coloredArea1 = (TextView) dialog.findViewById(R.id.TV_coloredArea1);
final TextView TV_coloredArea2 = (TextView) dialog.findViewById(R.id.TV_coloredArea2);
final TextView TV_coloredArea3 = (TextView) dialog.findViewById(R.id.TV_coloredArea3);

final EditText ET_area1_start = (EditText) dialog.findViewById(R.id.ET_area1_start);
final EditText ET_area1_end = (EditText) dialog.findViewById(R.id.ET_area1_end);
final EditText ET_area2_start = (EditText) dialog.findViewById(R.id.ET_area2_start);
final EditText ET_area2_end = (EditText) dialog.findViewById(R.id.ET_area2_end);
final EditText ET_area3_start = (EditText) dialog.findViewById(R.id.ET_area3_start);
final EditText ET_area3_end = (EditText) dialog.findViewById(R.id.ET_area3_end);
final EditText ET_areaRadius = (EditText) dialog.findViewById(R.id.ET_areaRadius);
final EditText ET_areaWidth = (EditText) dialog.findViewById(R.id.ET_areaWidth);

final TextView TV_pointerArea = (TextView) dialog.findViewById(R.id.TV_pointerArea);
final EditText ET_pointerAreaRadius = (EditText) dialog.findViewById(R.id.ET_pointerAreaRadius);
final EditText ET_pointerAreaWidth = (EditText) dialog.findViewById(R.id.ET_pointerAreaWidth);
final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);

final EditText ET_centerX = (EditText) dialog.findViewById(R.id.ET_centerX);
final EditText ET_centerY = (EditText) dialog.findViewById(R.id.ET_centerY);
final EditText ET_needleSize = (EditText) dialog.findViewById(R.id.ET_needleSize);
final EditText ET_scaleStep = (EditText) dialog.findViewById(R.id.ET_scaleStep);
final EditText ET_scaleMiddle = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
final EditText ET_scaleSeparator = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
final EditText ET_scaleText = (EditText) dialog.findViewById(R.id.ET_scaleText);
final EditText ET_scaleDecimal = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);

final RelativeLayout layout=(RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
final RelativeLayout layout1=(RelativeLayout) dialog.findViewById(R.id.RL_align);
final RelativeLayout RL_needle = (RelativeLayout) dialog.findViewById(R.id.RL_needle);

final ScrollView SV_tab1 =(ScrollView) dialog.findViewById(R.id.tab1);
final ScrollView SV_tab2 =(ScrollView) dialog.findViewById(R.id.tab2);
final RelativeLayout RL_tab6=(RelativeLayout) dialog.findViewById(R.id.RL_tab6);

final TextView TV_tab1 =(TextView) dialog.findViewById(R.id.TV_tab1);
final TextView TV_tab2 =(TextView) dialog.findViewById(R.id.TV_tab2);
final TextView TV_tab6 =(TextView) dialog.findViewById(R.id.TV_tab6);
final TextView TV_allValues =(TextView) dialog.findViewById(R.id.TV_allValues);
// Type 6000 hides the all-values label. Types 5000 and 6000 also change layout further down.
if (io.type== 6000){
    TV_allValues.setVisibility(View.GONE);
}

final ImageView ok =(ImageView)dialog.findViewById(R.id.IV_OK);
final ImageView IV_delete=(ImageView) dialog.findViewById(R.id.IV_del);
// ID -1 marks a component that has not yet been stored in the database. There is nothing to delete
// yet, so the button is hidden but keeps its space.
if (io.ID==-1 )IV_delete.setVisibility(View.INVISIBLE);

final ListView LV_commandsList = (ListView)dialog.findViewById(R.id.LV_commandsList);
// The ArrayList copy constructor copies only references. Adding or removing items affects this
// copy until OK assigns it to the component, but the ClassCommand objects themselves are shared
// with io.
ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);

    //============================================================================================== MODBUS
ClassSelectorPinCloud modbuspinSelector= new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
    // The selector is seeded with the stored server, pin and register settings. The OK handler
    // reads its fields back into io1.
    modbuspinSelector.setServerPin(io.serverID, 0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
// The refresh time is stored in milliseconds and edited in seconds. OK multiplies the entry back
// by 1000, so 2.5 entered becomes 2500.
ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
final ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
        PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
    }
});
        int fontType= 100;
        // A stored fontType of 0 is passed to the selector as 101; any other value is passed as
        // 100.
        if (io.fontType== 0)fontType= 101;
        final ClassSelectorFont fontSelector=new ClassSelectorFont(context,fontType,TV_font,null);
        final ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.color);
        final ClassSelectorColor colorSelectorSmalllineColor=new ClassSelectorColor(context,TV_colorSmallLines,io.smalllineColor);
        final ClassSelectorColor colorSelectorMiddleLinesColor=new ClassSelectorColor(context,TV_colorMiddleLines,io.middlelineColor);
        final ClassSelectorColor colorSelectorBigLinesColor=new ClassSelectorColor(context,TV_colorBigLines,io.biglineColor);
        final ClassSelectorColor colorSelectorTextScaleColor=new ClassSelectorColor(context,TV_colorScaleText,io.textScaleColor);
        final ClassSelectorColor colorSelectorArea0Color=new ClassSelectorColor(context,TV_coloredAreaBackground,io.area0Color);
        final ClassSelectorColor colorSelectorArea1LineColor=new ClassSelectorColor(context,TV_coloredArea1,io.area1Color);
        final ClassSelectorColor colorSelectorArea2LineColor=new ClassSelectorColor(context,TV_coloredArea2,io.area2Color);
        final ClassSelectorColor colorSelectorArea3LineColor=new ClassSelectorColor(context,TV_coloredArea3,io.area3Color);
        final ClassSelectorColor colorSelectorPointerAreaColor=new ClassSelectorColor(context,TV_pointerArea,io.areaPointerColor);

        // A stored transparency outside 0..100 is shown and kept as 0. The non-short-circuit & is
        // harmless here because both operands are plain comparisons.
        boolean valueOK=io.pointerAreaTransparency>=0 & io.pointerAreaTransparency<=100;
        if (valueOK)   transparencyHolder.value=io.pointerAreaTransparency;
        else  transparencyHolder.value=0;

        final String transparencyText= transparencyHolder.value + " %";
        TV_transparency.setText(transparencyText);
        // This is the same holder object as transparencyHolder, aliased so the listener below can
        // capture it.
        final ClassIntHolder holder=transparencyHolder;
        final TextView TV_transparencyRef=TV_transparency;
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialogSelect = new Dialog(context);

                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title=(TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList=new ArrayList<String>();
                // Builds eleven choices, 0 % to 100 % in steps of 10, so a list position maps
                // directly to a percentage.
                for (int i=0;i<=10;i++){
                    typeList.add(i*10+" %");
                }

                ListAdapterText typeAdapter=new ListAdapterText(context,typeList);

                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The position is converted to a percent value, e.g. position 3 stores 30.
                        holder.value=position*10;
                        TV_transparencyRef.setText(holder.value+" %");
                    }
                });
                dialogSelect.show();

            }
        });


        // Type 5000 gets its own title; every other type uses the second description.
        if (io.type== 5000) TV_title.setText(res.getString(R.string.io_type_description_300_pro));
        else TV_title.setText(res.getString(R.string.io_type_description_301_pro));

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        ET_sizeY.setText(io.sizeY+"");
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText(io.decimal+"");

        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));

        ET_centerX.setText(ActivityMain.doubleToString(io.centerX));
        ET_centerY.setText(ActivityMain.doubleToString(io.centerY));
        ET_needleSize.setText(ActivityMain.doubleToString(io.needleSize));

        ET_scaleStep.setText(ActivityMain.doubleToString(io.minDiv));
        ET_scaleMiddle.setText(ActivityMain.doubleToString(io.middleDiv));
        ET_scaleSeparator.setText(ActivityMain.doubleToString(io.maxDiv));
        ET_scaleText.setText(ActivityMain.doubleToString(io.textDiv));
        ET_scaleDecimal.setText(io.scaleDecimal+"");
        if (io.hideText==1)CB_hideText.setChecked(true);
        else CB_hideText.setChecked(false);
        CB_hideNeedle.setChecked(io.hideNeedle==1);

        ET_angle.setText(io.angle+"");
        ET_startAngle.setText(io.angleStart+"");

        ET_scaleRadius.setText(ActivityMain.doubleToString(io.scaleRadius));
        ET_scaleTextRadius.setText(ActivityMain.doubleToString(io.scaleTextRadius));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.fontHeightRadius));

        ET_area1_start.setText(ActivityMain.doubleToString(io.area1Start));
        ET_area1_end.setText(ActivityMain.doubleToString(io.area1End));
        ET_area2_start.setText(ActivityMain.doubleToString(io.area2Start));
        ET_area2_end.setText(ActivityMain.doubleToString(io.area2End));
        ET_area3_start.setText(ActivityMain.doubleToString(io.area3Start));
        ET_area3_end.setText(ActivityMain.doubleToString(io.area3End));
        ET_areaRadius.setText(ActivityMain.doubleToString(io.areaRadius));
        ET_areaWidth.setText(ActivityMain.doubleToString(io.areaWidth));

        ET_pointerAreaRadius.setText(ActivityMain.doubleToString(io.areaPointerRadius));
        ET_pointerAreaWidth.setText(ActivityMain.doubleToString(io.areaPointerWidth));

        // Type 5000 collapses tab 2 to one pixel wide rather than hiding it. Type 6000 hides the
        // height field, and its value then comes from whatever the hidden field still holds.
        if (io.type== 5000){
            TV_tab2.setWidth(1);
        }
        else if (io.type== 6000){
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }


        final ArrayList<String> align_list = new ArrayList<String>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final ClassTextSelector alignSelector=new ClassTextSelector(context,TV_align,io.align,align_list,res.getString(R.string.io_align));


        // Type 5000 has no needle settings and no hide-text option.
        if (io.type==5000) {
            RL_needle.setVisibility(View.GONE);
            CB_hideText.setVisibility(View.GONE);
        }
        Integer[] defaultBackgroundImagesArray= ClassImages.analogInstruments;
        final ClassSelectorImageWithLoadder selectorBackground=new ClassSelectorImageWithLoadder(context,io.imagesDefaultID,io.backgroundImage,IV_imageBackground,defaultBackgroundImagesArray,new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap image) {

            }
        });
        // The needle image selector exists only for type 6000 and stays null for every other type.
        // Any use of selectorNeedlePointer must first check for type 6000, as the OK handler does.
        ClassSelectorImageWithLoadder tempSelectorNeedlePointer=null;
        if (io.type== 6000) {
            tempSelectorNeedlePointer = new ClassSelectorImageWithLoadder(context,io.imagesDeedleDefaultID, io.needleImage, IV_imageNeedle, ClassImages.needles, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
                @Override
                public void onSelect(Bitmap image) {

                }
            });
        }
        final ClassSelectorImageWithLoadder  selectorNeedlePointer=tempSelectorNeedlePointer;

//commands===============================================================================================
final ListAdapterCommandsAnalog commandsAdapter= new ListAdapterCommandsAnalog(context,commandsList);

        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand)LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context,controller,aCommand,LV_commandsList);
            }
        });
        final ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a command opens the command dialog with a fresh ClassCommand built from
                // fixed constructor values. The dialog receives the list view so it can refresh
                // it.
                CommandsDialogs. showDialogAnalogCommand(context,controller,new ClassCommand(0,0,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0),LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);



        // Final aliases so the anonymous OK and delete listeners can capture these locals.
        final EditText ET_startValueRef=ET_startValue;
        final EditText ET_multiplierRef=ET_multiplier;
        final EditText pointerAreaWidthRef=ET_pointerAreaWidth;

        final EditText  ET_decimalRef=ET_decimal;
        final EditText ET_endValueRef=ET_endValue;

        final EditText ET_sizeXRef=ET_sizeX;
        final EditText ET_yRef=ET_y;
        final ArrayList<ClassCommand> commandsListRef=commandsList;
        final EditText ET_xRef=ET_x;


        final EditText ET_area1_startRef=ET_area1_start;
        final EditText ET_area1_endRef=ET_area1_end;
        final EditText ET_area2_startRef=ET_area2_start;
        final EditText ET_area2_endRef=ET_area2_end;
        final EditText ET_area3_startRef=ET_area3_start;
        final EditText ET_area3_endRef=ET_area3_end;
        final EditText ET_areaRadiusRef=ET_areaRadius;
        final EditText ET_areaWidthRef=ET_areaWidth;

        final Dialog dialogRef=dialog;
        final EditText ET_refreshTimeRef=ET_refreshTime;
        final ClassIntHolder transparencyHolderRef=transparencyHolder;

        final CheckBox CB_hideTextRef=CB_hideText;
        final EditText ET_symbolRef=ET_symbol;
        final CheckBox CB_hideNeedleRef=CB_hideNeedle;
        final EditText ET_angleRef=ET_angle;
        final EditText ET_startAngleRef=ET_startAngle;
        final EditText  ET_sizeYRef=ET_sizeY;
        final Dialog dialogRef2=dialog;
        final ClassIntegerHolder  saveTemplateHolderRef=saveTemplateHolder;

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
int value=saveTemplateHolderRef.value;
saveTemplateHolderRef.value=0;

                // When editing, io1 is the widget's existing io object, so every assignment below
                // changes it directly, before the database call. A fresh object is built only when
                // creating.
                ClassComponentAnalogInput io1=new ClassComponentAnalogInput();
                if (viewBase!=null){
                    io1= ((CustomView_analogInstrument)viewBase).io;
                }
                else  {
                    io1.panelID=ActivityMain.getActivePanelID();
                    io1.type=widgetType;
                }
            io1.viewOrder=viewOrderRef;

                // An unparsable width falls back to 200. The result is then raised to at least 20
                // and limited to the screen width in pixels.
                int sizeX1 = 200;
                try {
                    sizeX1 = Integer.parseInt(ET_sizeXRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if(sizeX1>=20) {
                }
                else sizeX1=20;


                // An unparsable height becomes 0. No range limit is applied to the height.
                int sizeY1 = 0;
                try {
                    sizeY1 = Integer.parseInt(ET_sizeYRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int platos=displaymetrics.widthPixels;
                if(sizeX1>platos) sizeX1=platos;
                // The x position is limited so that at least 10 dp of the widget stays inside the
                // panel. For example, with a panel width of 1000 px and a safe space of 30 px, an
                // entered x of 1200 becomes 970. Negative x and y are raised to 0, and y has no
                // upper limit.
                int safeSpace= PublicVoids.dpToPx(10);
                double x ;
                x = PublicVoids.getDoubleFromEditText(ET_xRef,0.0);
                double y;
                y = PublicVoids.getDoubleFromEditText(ET_yRef,0.0);


                int panelWidth= ActivityMain.getPanelWidth();

                if (x>(panelWidth-safeSpace))x=panelWidth-safeSpace;
                if (x<0)x=0;
                if (y<0)y=0;
                io1.x=x;
                io1.y=y;

                // analog
                double  startValue=4;
                try {
                    startValue = Double.parseDouble(ET_startValueRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                double endValue=4;
                try {
                    endValue = Double.parseDouble(ET_endValueRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }


                int decimal=0;
                try {
                    decimal = Integer.parseInt(ET_decimalRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                // Text and center positions fall back to 0.5 and are capped at 1. Negative values
                // are kept as entered.
                double textX=0.5;
                try {
                    textX = Double.parseDouble(ET_textX.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (textX>1) textX=1;
                double textY=0.5;
                try {
                    textY = Double.parseDouble(ET_textY.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (textY>1) textY=1;

                double centerX=0.5;
                try {
                    centerX = Double.parseDouble(ET_centerX.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (centerX>1) centerX=1;
                double centerY=0.5;
                try {
                    centerY = Double.parseDouble(ET_centerY.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (centerY>1) centerY=1;
                double needleSize=0.5;
                try {
                    needleSize = Double.parseDouble(ET_needleSize.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // The needle size is held within 0.1..2, with 0.5 used when the entry is
                // unparsable.
                if (needleSize>2) needleSize=2;
                else if (needleSize<0.1) needleSize=0.1;
                // The scale step, middle, separator and text divisions fall back to 0 with no
                // range check.
                double scaleStep=0.0;
                try {
                    scaleStep = Double.parseDouble(ET_scaleStep.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                double scaleMiddle=0.0;
                try {
                    scaleMiddle = Double.parseDouble(ET_scaleMiddle.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                double scaleSeparator=0.0;
                try {
                    scaleSeparator = Double.parseDouble(ET_scaleSeparator.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                double scaleText=0.0;
                try {
                    scaleText = Double.parseDouble(ET_scaleText.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // text scale decimal
                int textScaleDecmal=0;
                try {
                    textScaleDecmal = Integer.parseInt(ET_scaleDecimal.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                io1.serverID=modbuspinSelector.serverID;
                io1.pin=modbuspinSelector.pin;
                io1.pinMode=modbuspinSelector.pinMode;
                io1.registerFormat=modbuspinSelector.registerFormat;
                io1.unitID=modbuspinSelector.unitIndex;
                io1.functionID=modbuspinSelector.functionID;

                // An unparsable multiplier becomes 1.
                io1.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplierRef,1);
                io1.sizeX=sizeX1;
                io1.sizeY=sizeY1;

                io1.startValue=startValue;
                io1.endValue=endValue;
                io1.symbol=ET_symbolRef.getText().toString();
                io1.decimal=decimal;
                io1.border=backgroundHolder.value;
                // The read time is always saved as 30, regardless of the stored value.
                io1.readTime=30;
                io1.minDiv=scaleStep;
                io1.maxDiv=scaleSeparator;
                io1.textDiv=scaleText;
                io1.middleDiv=scaleMiddle;
                io1.scaleDecimal=textScaleDecmal;
                if(CB_hideTextRef.isChecked()) io1.hideText=1;
                else io1.hideText=0;
                if (CB_hideNeedleRef.isChecked()) io1.hideNeedle=1;
                else io1.hideNeedle=0;
                // The sweep angle is held within 10..360 and defaults to 240. Together with the
                // default start angle of -120, this gives a scale running from -120 to +120. Both
                // angle entries are trimmed first, so surrounding spaces do not trigger the
                // default.
                int angle=240;
                try {
                    angle = Integer.parseInt(ET_angleRef.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                }
                if (angle<10) angle=10;
                else if(angle>360)angle=360;
                io1.angle=angle;
                int startAngle=-120;
                try {
                    startAngle = Integer.parseInt(ET_startAngleRef.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                }
                // The start angle is held within -180..180.
                if (startAngle<-180) startAngle=-180;
                else if(startAngle>180)startAngle=180;
                io1.angleStart=startAngle;


                double scaleRadius=0.35;
                try {
                    scaleRadius = Double.parseDouble(ET_scaleRadius.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // The scale radius, scale text radius and font height are each capped at 1, with
                // no lower limit.
                if (scaleRadius>1)scaleRadius=1;
                io1.scaleRadius=scaleRadius;

                double scaleTextRadius=0.38;
                try {
                    scaleTextRadius = Double.parseDouble(ET_scaleTextRadius.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (scaleTextRadius>1)scaleTextRadius=1;
                io1.scaleTextRadius=scaleTextRadius;

                double fontSize=0.1;
                // The type 5000 default font height of 0.63 applies only when the entry cannot be
                // parsed.
                if (io1.type==5000) fontSize=0.63;
                try {
                    fontSize = Double.parseDouble(ET_fontHeight.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (fontSize>1)fontSize=1;
                io1.fontHeightRadius=fontSize;

                // Colored-area bounds fall back to 0. Their order and overlap are not checked.
                double area1_start=0.0;
                try {
                    area1_start = Double.parseDouble(ET_area1_startRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area1Start=area1_start;

                double area1_end=0.0;
                try {
                    area1_end = Double.parseDouble(ET_area1_endRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area1End=area1_end;

                double area2_start=0.0;
                try {
                    area2_start = Double.parseDouble(ET_area2_startRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area2Start=area2_start;

                double area2_end=0.0;
                try {
                    area2_end = Double.parseDouble(ET_area2_endRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area2End=area2_end;

                double area3_start=0.0;
                try {
                    area3_start = Double.parseDouble(ET_area3_startRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area3Start=area3_start;

                double area3_end=0.0;
                try {
                    area3_end = Double.parseDouble(ET_area3_endRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area3End=area3_end;


                double areaRadius=0.35;
                try {
                    areaRadius = Double.parseDouble(ET_areaRadiusRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // Area and pointer-area radius and width are capped at 1.5 and fall back to 0.35
                // or 0.03.
                if (areaRadius>1.5)areaRadius=1.5;
                io1.areaRadius=areaRadius;

                double areaWidth=0.03;
                try {
                    areaWidth = Double.parseDouble(ET_areaWidthRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (areaWidth>1.5)areaWidth=1.5;
                io1.areaWidth=areaWidth;

                double areaPointerRadius=0.35;
                try {
                    areaPointerRadius = Double.parseDouble(ET_pointerAreaRadius.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (areaPointerRadius>1.5)areaPointerRadius=1.5;
                io1.areaPointerRadius=areaPointerRadius;

                double areaPointerWidth=0.03;
                try {
                    areaPointerWidth = Double.parseDouble(pointerAreaWidthRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (areaPointerWidth>1.5)areaPointerWidth=1.5;
                io1.areaPointerWidth=areaPointerWidth;


                io1.backgroundImage=selectorBackground.image;
                io1.imagesDefaultID=selectorBackground.defautImageID;

                // Only type 6000 keeps its own needle image. Other types store no needle image and
                // reuse the background default ID for the needle. Both branches reset the
                // value-type and date fields to 0 or empty.
                if (io1.type== 6000) {
                    io1.needleImage=selectorNeedlePointer.image;
                    io1.imagesDeedleDefaultID=selectorNeedlePointer.defautImageID;
                    io1.valueType=0;
                    io1.dateValueFormatID=0;
                    io1.dateValueInput=0;
                    io1.dataValueCustomFormat="";
                }
                else
                {
                    io1.needleImage=null;
                    io1.imagesDeedleDefaultID=io1.imagesDefaultID;
                    io1.valueType=0;
                    io1.dateValueFormatID=0;
                    io1.dateValueInput=0;
                    io1.dataValueCustomFormat="";
                }

                io1.needleID =needleIdHolder.value;

                io1.textX=textX;
                io1.textY=textY;
                io1.centerX=centerX;
                io1.centerY=centerY;
                io1.needleSize=needleSize;

                io1.color=colorSelectorTextColor.color;
                io1.smalllineColor=colorSelectorSmalllineColor.color;
                io1.middlelineColor=colorSelectorMiddleLinesColor.color;
                io1.biglineColor=colorSelectorBigLinesColor.color;
                io1.textScaleColor=colorSelectorTextScaleColor.color;

                io1.area0Color=colorSelectorArea0Color.color;
                io1.area1Color=colorSelectorArea1LineColor.color;
                io1.area2Color=colorSelectorArea2LineColor.color;
                io1.area3Color=colorSelectorArea3LineColor.color;
                io1.areaPointerColor=colorSelectorPointerAreaColor.color;

                io1.align=alignSelector.index;
                io1.refreshDateAlign=dateAlignHolder.value;
                io1.fontType=fontSelector.fontID;
                io1.refreshDateFont=dateFontHolder.value;
                io1.refreshDateFormat=dateFormatHolder.value;
                io1.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTimeRef,0)*1000);

                io1.pointerAreaTransparency=transparencyHolderRef.value;
                io1.commandsList=commandsListRef;

// Reapplies the captured view order after all other fields are set. The insert branch below then
// overrides it for new components.
io1.viewOrder=viewOrderRef;

                //================================================================ SAVE
                if (viewBase == null && !ActivityMain.isWidgetAvailable(io1.type)){
                    ClassSelectorShowProVersionIntro c=new ClassSelectorShowProVersionIntro(context,0,io1.type,null);
                    return;
                }
                else {
                    if(io1.ID==-1) {
                        // A new component goes to the end of the view order before it is inserted.
                        io1.viewOrder=ActivityMain.getLastViewOrder();
                        long savedID=controller.insert_AI_300(io1);
                        // The view is built and added to the panel only when the insert returns a
                        // positive ID. The dialog is closed either way.
                        if(savedID>0) {
                            io1.ID = (int) savedID;
                            CustomView_analogInstrument aItem = new CustomView_analogInstrument(ActivityMain.appContext, io1);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                            // The panel's view order is saved after the new view has been added,
                            // so the new widget is included.
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    }
                    else
                    {
                        // The database row is updated first. The widget then reloads its settings
                        // from the io object that was just changed in place.
                        controller.update_AI_300(io1);
                        if(viewBase!=null) {
                            viewBase.setSettings();
                        }
                    }
                }
                //========================================================
                PublicVoids.hideKeyboard(context,ET_sizeXRef);
                dialogRef.dismiss();
            }
        });
final Dialog dialogRef3=dialogRef2;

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
                // Confirming a delete closes both dialogs before removing the widget. There is no
                // widget to remove when creating, and the button is hidden in that case.
                dialogRef3.dismiss();
                if (viewBase!=null) {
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


// The positions in these lists are the indexes passed to selectTab. Tab 6 is the third entry,
// index 2.
ArrayList<View> tabList=new ArrayList<View>();
                tabList.add(SV_tab1);
                tabList.add(SV_tab2);
                tabList.add(RL_tab6);
            ArrayList<TextView> textTabList=new ArrayList<TextView>();
            textTabList.add(TV_tab1);
            textTabList.add(TV_tab2);
            textTabList.add(TV_tab6);
            TV_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(0,tabList,textTabList);
                }
            });
            TV_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(1,tabList,textTabList);
                }
            });
            TV_tab6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(2,tabList,textTabList);
                }
            });
    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab6.setOnTouchListener(PublicVoids.textViewTouchListener);

final ImageView IV_back = (ImageView) dialogRef3.findViewById(R.id.IV_back);
    ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);




    IV_back.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Clears the shared dialog flag before closing. Only this back path does so.
        ActivityMain.isDialogShown = false;
        dialogRef3.dismiss();
    }
});

dialogRef3.show();

        }

    /**
     * Opens the settings for one value display. A null viewBase creates a new widget of the given
     * type. Otherwise the dialog edits the io of that CustomView_valueDisplay in place. A type of
     * 3000 shows a reduced form.
     */
    public void showDialogValueDisplaySetting(  CustomView_base viewBase, int type) {
        ClassComponentValueDisplay io=null;
        //--------- read current values from storage
        if (viewBase == null  ) { // create new
            io = new ClassComponentValueDisplay();
            io.panelID = ActivityMain.getActivePanelID();
            // A new widget starts at the panel's current vertical scroll, so it appears in the
            // area the user is viewing.
            io.y=ActivityMain.SV_panels.getScrollY();
        }else{
            io = ((CustomView_valueDisplay)viewBase).io;
        }

        // The view order is read before any edits and written back on OK, so editing a widget
        // keeps its stacking position. New items replace it at save time with
        // ActivityMain.getLastViewOrder().
        final  int viewOrderHolder = io.viewOrder;
        final  Dialog dialog= new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_settings_value_display);
        // Tapping outside does not close the dialog, so a stray tap cannot throw away unsaved
        // edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX=(EditText)dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY=(EditText)dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);

        final RelativeLayout RL_textPosition=(RelativeLayout)dialog.findViewById(R.id.RL_textPosition);
        final TextView TV_textColor=(TextView)dialog.findViewById(R.id.TV_textColor);
        final TextView TV_align=(TextView)dialog.findViewById(R.id.TV_align);
        final EditText ET_fontHeight=(EditText)dialog.findViewById(R.id.ET_fontSize);
        final EditText ET_textX=(EditText)dialog.findViewById(R.id.ET_textX);
        final EditText ET_textY=(EditText)dialog.findViewById(R.id.ET_textY);
        final TextView TV_font=(TextView)dialog.findViewById(R.id.TV_font);
        final TextView TV_fontStyle=(TextView)dialog.findViewById(R.id.TV_fontStyle);
        final RelativeLayout RL_background=(RelativeLayout)dialog.findViewById(R.id.RL_background);
        final TextView TV_backgroundColor=(TextView)dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
        final EditText ET_roundCorners=(EditText)dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border=(EditText)dialog.findViewById(R.id.ET_border);

        final TextView TV_valueType=(TextView)dialog.findViewById(R.id.TV_valueType);
        final RelativeLayout RL_typeNumber=(RelativeLayout)dialog.findViewById(R.id.RL_typeNumber);
        final EditText ET_multiplier=(EditText)dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_startValue=(EditText)dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue=(EditText)dialog.findViewById(R.id.ET_endValue);
        final EditText ET_symbol=(EditText)dialog.findViewById(R.id.ET_symbol);
        final EditText ET_decimal=(EditText)dialog.findViewById(R.id.ET_digits);
        final RelativeLayout RL_valueFormat1=(RelativeLayout)dialog.findViewById(R.id.RL_valueFormat1);
        final RelativeLayout RL_valueFormat2=(RelativeLayout)dialog.findViewById(R.id.RL_valueFormat2);
        final CheckBox CB_useValueFormat=(CheckBox)dialog.findViewById(R.id.CB_useValueFormat);
        final EditText ET_valueFormat=(EditText)dialog.findViewById(R.id.ET_valueFormat);



        final RelativeLayout RL_typeTime=(RelativeLayout)dialog.findViewById(R.id.RL_typeTime);
        final TextView TV_dateValue_format=(TextView)dialog.findViewById(R.id.TV_dateValue_format);
        final EditText ET_dateFormat=(EditText)dialog.findViewById(R.id.ET_dateFormat);
        final RelativeLayout RL_defaultText=(RelativeLayout)dialog.findViewById(R.id.RL_defaultText);
        final EditText ET_defaultText=(EditText)dialog.findViewById(R.id.ET_defaultText);

        final RelativeLayout RL_valueDate=(RelativeLayout)dialog.findViewById(R.id.RL_valueDate);
        final TextView TV_dateValue_format2=(TextView)dialog.findViewById(R.id.TV_dateValue_format2);

        final TextView TV_action=(TextView)dialog.findViewById(R.id.TV_action);
        final RelativeLayout RL_actionExtra=(RelativeLayout)dialog.findViewById(R.id.RL_actionExtra);
        final TextView TV_clickType=(TextView)dialog.findViewById(R.id.TV_clickType);
        final TextView TV_passwordLevel=(TextView)dialog.findViewById(R.id.TV_passwordLevel);
        final RelativeLayout RL_valueSettings=(RelativeLayout)dialog.findViewById(R.id.RL_valueSettings);
        final EditText ET_value=(EditText)dialog.findViewById(R.id.ET_value);

        final EditText ET_step=(EditText)dialog.findViewById(R.id.ET_step);
        final EditText ET_limitUp=(EditText)dialog.findViewById(R.id.ET_limitUp);
        final EditText ET_limitDown=(EditText)dialog.findViewById(R.id.ET_limitDown);
        final EditText ET_UserDecimal=(EditText)dialog.findViewById(R.id.ET_decimal);
        final EditText ET_title=(EditText)dialog.findViewById(R.id.ET_title);

        final RelativeLayout RL_timeSettings=(RelativeLayout)dialog.findViewById(R.id.RL_timeSettings);

        final EditText ET_timeLimitUp=(EditText)dialog.findViewById(R.id.ET_timeLimitUp);
        final EditText ET_timeLimitDown=(EditText)dialog.findViewById(R.id.ET_timeLimitDown);
        final EditText ET_timeTitle=(EditText)dialog.findViewById(R.id.ET_timeTitle);
        final TextView TV_date_type=(TextView)dialog.findViewById(R.id.TV_date_type);

        final TextView TV_serverHidden=(TextView)dialog.findViewById(R.id.TV_serverHidden);
        final TextView TV_pinHiddden=(TextView)dialog.findViewById(R.id.TV_pinHiddden);
        final TextView TV_pinHidden_intro=(TextView)dialog.findViewById(R.id.TV_pinHidden_intro);
        final EditText ET_hiddenState=(EditText)dialog.findViewById(R.id.ET_hiddenState);

        final RelativeLayout RL_valueConverter=(RelativeLayout)dialog.findViewById(R.id.RL_valueConverter);
        final EditText ET_constant=(EditText)dialog.findViewById(R.id.ET_constant);

        final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2=(TextView)dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3=(TextView)dialog.findViewById(R.id.TV_tab3);

        final ImageView ok=(ImageView)dialog.findViewById(R.id.IV_OK);

        final ImageView IV_delete=(ImageView)dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks an item that has not been saved to the database yet, so there is
        // nothing to delete.
        if (io.ID == -1) { // new item -> cannot be deleted
            IV_delete.setVisibility(View.INVISIBLE);
        }

        final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
        // This is a shallow copy. Adding or removing commands changes only this list until OK
        // assigns it to analog_io.commandsList. Back discards those list changes. The ClassCommand
        // objects are still shared with io.
        final ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);

        // Type 3000 hides text position, background, tabs 2 and 3 and the custom value format. It
        // also locks the value type selector. The stored values for those fields are still loaded
        // below and written back on OK.
        if (type ==3000){
            RL_textPosition.setVisibility(View.GONE);
            RL_background.setVisibility(View.GONE);
            TV_tab2.setVisibility(View.GONE);
            TV_tab3.setVisibility(View.GONE);
            TV_valueType.setEnabled(false);
            CB_useValueFormat.setVisibility(View.GONE);
            RL_valueFormat2.setVisibility(View.GONE);
        }
        //-------for ALL
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The selector is opened in MODE_FUNCTION_READ. OK copies its serverID, pin, pinMode,
        // registerFormat, unitIndex and functionID back into the io.
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // refreshTime is stored in milliseconds and shown in seconds. The long division truncates,
        // so 1500 ms shows as 1. Unless the field is edited, that value is saved back as 1000 ms.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000L));
        final ImageView IV_refreshHelp=  (ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        final   ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.textColor);
        ArrayList<String> align_list=new ArrayList<String>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final   ClassSelectorText alignSelector=new ClassSelectorText(context,io.align,TV_align, align_list,ClassSelectorText.MODE_CHANGE_TEXT,null);
        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));
        final  ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);


        ArrayList<String> fontType_list=new ArrayList<String>();
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        final  ClassSelectorText selectorStyle=new ClassSelectorText(context,io.textType,TV_fontStyle, fontType_list,0,null);
        final  ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
        // The background color may be cleared; the text and border colors may not.
        colorSelectorBackgroundColor.showClearColor=true;
        final   ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        ET_border.setText(""+Math.round(io.borderSize));
        ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

        ArrayList<String> valueTypeList=new ArrayList<String>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.prog_timer_time));
        valueTypeList.add(res.getString(R.string.terminal_default_text));
        valueTypeList.add(res.getString(R.string.value_date));
        // Value type indices are 0 number, 1 time, 2 default text and 3 date. Each index shows
        // only its own section. The value converter is hidden only for default text.
        final  ClassSelectorText selectorValueType=new ClassSelectorText(context, io.type,TV_valueType,valueTypeList,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void  onSelect(int index) {
             if(index==0){
                 RL_typeNumber.setVisibility(View.VISIBLE);
             }else{
                 RL_typeNumber.setVisibility(View.GONE);
             }

             if(index==1){
                 RL_typeTime.setVisibility(View.VISIBLE);
             }else{
                 RL_typeTime.setVisibility(View.GONE);
             }
             if(index==2){
                 RL_defaultText.setVisibility(View.VISIBLE);
             }else{
                 RL_defaultText.setVisibility(View.GONE);
             }
                if(index==3){
                    RL_valueDate.setVisibility(View.VISIBLE);
                }else{
                    RL_valueDate.setVisibility(View.GONE);
                }
                if(index!=2){
                    RL_valueConverter.setVisibility(View.VISIBLE);
                }else{
                    RL_valueConverter.setVisibility(View.GONE);
                }
            }
        });

        // The type sections get their visibility only from the callback above. This call is what
        // lines them up with io.type when the dialog opens.
        selectorValueType.select(io.type);
        ET_constant.setText(ActivityMain.doubleToString(io.constantValue));
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText(""+io.decimal);
        // OnClickListener fires only on user clicks, not on setChecked. Because of that, the
        // initial visibility of the two format rows is set separately below.
        CB_useValueFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CB_useValueFormat.isChecked()){
                    RL_valueFormat2.setVisibility(View.VISIBLE);
                    RL_valueFormat1.setVisibility(View.GONE);
                }else{
                    RL_valueFormat2.setVisibility(View.GONE);
                    RL_valueFormat1.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only a value of 1 counts as using the custom format. In the else branch both rows keep
        // their layout visibility.
        if(io.useValueCustomFormat==1){
            CB_useValueFormat.setChecked(true);
            RL_valueFormat2.setVisibility(View.VISIBLE);
            RL_valueFormat1.setVisibility(View.GONE);
        }else{
            CB_useValueFormat.setChecked(false);
        }
        ET_valueFormat.setText(io.valueCustomFormat);




        ArrayList<String> dateFormatList=new ArrayList<String>();
        for (int i=0;i<ActivityMain.dateFormatSamples.length;i++){
            dateFormatList.add(ActivityMain.dateFormatSamples[i]);
        }
        final  ClassSelectorText selectorDateFormat=new ClassSelectorText(context, io.dateFormat,TV_dateValue_format,dateFormatList,ClassSelectorText.MODE_CHANGE_TEXT,null);

        ArrayList<String> valueDateFormatList=new ArrayList<String>();
        for (int i=0;i<ActivityMain.instrumentDateFormat.length;i++){
            valueDateFormatList.add(ActivityMain.instrumentDateFormat[i].toPattern());
        }
        // "Time ago" is appended after the instrumentDateFormat patterns. Its index therefore
        // equals instrumentDateFormat.length.
        valueDateFormatList.add(res.getString(R.string.time_ago));
        final  ClassSelectorText selectorValueDateFormat=new ClassSelectorText(context, io.valueDateFormat,TV_dateValue_format2,valueDateFormatList,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Only list index 10 enables the custom date format field. Adding or removing
                // instrumentDateFormat entries changes which entry index 10 is.
                if(index==10){
                    ET_dateFormat.setEnabled(true);
                }else{
                    ET_dateFormat.setEnabled(false);
                }
            }
        });




        ET_dateFormat.setText(io.dateCustomFormat);
        ET_defaultText.setText(io.defaultText);

        final  ClassSelectorPinCloud selectorPinHidden=new ClassSelectorPinCloud(context,TV_serverHidden,TV_pinHiddden,controller,TV_pinHidden_intro,null);
        selectorPinHidden.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
        // Unlike the main pin selector, the hidden-state pin selector may be cleared.
        selectorPinHidden.clearState=true;
        ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

        //---------commands list
        ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand) LV_commandsList.getItemAtPosition(position);
                // Commands are edited against the same LV_commandsList. Its adapter wraps the
                // local commandsList copy, not io.commandsList.
                CommandsDialogs.showDialogAnalogCommand(context,controller,aCommand,LV_commandsList );

            }
        });
        final  ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand( 0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "" ,0),LV_commandsList );

            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ArrayList<String> actionList=new ArrayList<String>();
        actionList.add(res.getString(R.string.buttons_action_event_nothing));
        actionList.add(res.getString(R.string.io_settings_dialog_show_min_max));
        actionList.add(res.getString(R.string.buttons_action_event_show_dialog));
        actionList.add(res.getString(R.string.users_dialog_time_info));
        final ClassSelectorText selectorAction=new ClassSelectorText(context, io.action,TV_action,actionList,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Every action except "nothing" (index 0) shows the click type and password level.
                // Index 2 adds the value dialog settings and index 3 the time dialog settings.
                // Only one of the two is visible at a time.
                if(index>0){
                    RL_actionExtra.setVisibility(View.VISIBLE);
                }else{
                    RL_actionExtra.setVisibility(View.GONE);
                }

                if(index==2){
                    RL_valueSettings.setVisibility(View.VISIBLE);
                    RL_timeSettings.setVisibility(View.GONE);
                }else if(index==3){
                    RL_valueSettings.setVisibility(View.GONE);
                    RL_timeSettings.setVisibility(View.VISIBLE);
                } else{
                    RL_valueSettings.setVisibility(View.GONE);
                    RL_timeSettings.setVisibility(View.GONE);
                }
            }
        });
        // As with the value type, this call sets the initial visibility of the action sections.
        selectorAction.select(io.action);

        ArrayList<String> longClickList=new ArrayList<String>();
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
        longClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
        final  ClassSelectorText selectorLongClick=new ClassSelectorText(context,io.clickType,TV_clickType,longClickList,0,null);

        ArrayList<String> levelList=new ArrayList<String>();
        levelList.add(res.getString(R.string.button_password_level_0));
        levelList.add(res.getString(R.string.button_password_level_1));
        levelList.add(res.getString(R.string.button_password_level_2));
        levelList.add(res.getString(R.string.button_password_level_3));
        final  ClassSelectorText selectorLevel=new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,levelList,0,null);
        ET_step.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_title.setText(io.userValueDialogIntro);
        ET_UserDecimal.setText(""+io.userValueDecimals);

        ET_timeLimitUp.setText(""+io.userTimeLimitUp);
        ET_timeLimitDown.setText(""+io.userTimeLimitDown);
        ET_timeTitle.setText(io.userTimeDialogIntro);


        ArrayList<String> typeList=new ArrayList<String>();
        typeList.add(res.getString(R.string.date_picker_0));
        typeList.add(res.getString(R.string.date_picker_1));
        typeList.add(res.getString(R.string.date_picker_2));
        typeList.add(res.getString(R.string.date_picker_3));
        final  ClassSelectorText userTextTypeSelector=new ClassSelectorText(context,io.userTimeType,TV_date_type, typeList,ClassSelectorText.MODE_CHANGE_TEXT,null);


        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, analog_io is the widget's own io, so the fields below change the
                // live object before the database update. A new item gets a fresh object that
                // carries the widget type.
                ClassComponentValueDisplay analog_io=new ClassComponentValueDisplay();
                if (viewBase != null) {
                    analog_io = ((CustomView_valueDisplay) viewBase).io;
                }else{
                    analog_io.panelID = ActivityMain.getActivePanelID();
                    analog_io.widgetType = type;
                }
                analog_io.viewOrder=viewOrderHolder;

                // x is clamped to 0 .. panelWidth - 10dp, so the widget's left edge cannot leave
                // the panel. With a 1080 px panel at 3x density the limit is 1080 - 30 = 1050. y
                // is bounded only below.
                final int safeSpace= PublicVoids.dpToPx(10);
                double x=  PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=  PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if(x>(panelWidth-safeSpace)) x=(panelWidth-safeSpace);
                if(x<0) x=0;
                if(y<0) y=0;
                analog_io.x=x;
                analog_io.y=y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // sizeX is limited to 20 .. the screen width in pixels. sizeY has only the 20
                // minimum. Fields that cannot be read fall back to 200 and 80.
                int platos = metrics.widthPixels;
                int sizeX =  PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<20) sizeX=20;
                else if (sizeX>platos) sizeX=platos;
                int sizeY =  PublicVoids.getIntFromEditText(ET_sizeY,80);
                if (sizeY<20) sizeY=20;
                analog_io.sizeX=sizeX;
                analog_io.sizeY=sizeY;
                analog_io.serverID=modbuspinSelector.serverID;
                analog_io.pin=modbuspinSelector.pin;
                analog_io.pinMode=modbuspinSelector.pinMode;
                analog_io.registerFormat=modbuspinSelector.registerFormat;
                analog_io.unitID=modbuspinSelector.unitIndex;
                analog_io.functionID=modbuspinSelector.functionID;
                // Seconds entered by the user become milliseconds; 2.5 becomes 2500. The long cast
                // truncates anything below 1 ms.
                analog_io.refreshTime= (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
                analog_io.textColor=colorSelectorTextColor.color;
                analog_io.align=alignSelector.index;
                // Text position is kept as a fraction capped at 1, with 0.5 as the fallback. No
                // lower bound is applied.
                double textX =   PublicVoids.getDoubleFromEditText(ET_textX,0.5);    if(textX>1) textX=1;
                double textY =   PublicVoids.getDoubleFromEditText(ET_textY,0.5);    if(textY>1) textY=1;
                analog_io.textX=textX;
                analog_io.textY=textY;
                // Text height is also a fraction capped at 1, with 0.7 as the fallback. No lower
                // bound is applied.
                double fontHeightRadius =   PublicVoids.getDoubleFromEditText(ET_fontHeight,0.7);
                if(fontHeightRadius>1) fontHeightRadius=1;
                analog_io.textHeight=fontHeightRadius;
                analog_io.fontID=fontSelector.fontID;
                analog_io.textType=selectorStyle.index;
                analog_io.backgroundColor=colorSelectorBackgroundColor.color;
                analog_io.borderColor=colorSelectorBorderColor.color;
                analog_io.borderSize= PublicVoids.getIntFromEditText(ET_border,0);
                // Border size is capped at 30. There is no lower bound.
                if(analog_io.borderSize>30) analog_io.borderSize=30;
                double roundCorners =   PublicVoids.getIntFromEditText(ET_roundCorners,0);
                analog_io.borderCorner=roundCorners;
                analog_io.type=selectorValueType.index;
                double startValue =   PublicVoids.getDoubleFromEditText(ET_startValue,0);
                double endValue =   PublicVoids.getDoubleFromEditText(ET_endValue,0);
                int decimal =   PublicVoids.getIntFromEditText(ET_decimal,0);
                analog_io.startValue=startValue;
                analog_io.endValue=endValue;
                analog_io.symbol=ET_symbol.getText().toString();
                analog_io.decimal=decimal;

                // The checkbox is stored as 1 or 0, matching the check when the dialog opens.
                if(CB_useValueFormat.isChecked()){
                    analog_io.useValueCustomFormat=1;
                }else{
                    analog_io.useValueCustomFormat=0;
                }
                analog_io.valueCustomFormat=ET_valueFormat.getText().toString();

                analog_io.dateFormat=selectorDateFormat.index;
                analog_io.dateCustomFormat=ET_dateFormat.getText().toString();
                analog_io.defaultText=ET_defaultText.getText().toString();
                analog_io.valueDateFormat=selectorValueDateFormat.index;

                analog_io.commandsList=commandsList;
                analog_io.action=selectorAction.index;
                analog_io.clickType=selectorLongClick.index;
                analog_io.passwordLevel=selectorLevel.index;
                analog_io.userValueDialogIntro=ET_title.getText().toString().trim();
                analog_io.userValueLimitUp= PublicVoids.getDoubleFromEditText(ET_limitUp,0);
                analog_io.userValueLimitDown= PublicVoids.getDoubleFromEditText(ET_limitDown,0);
                analog_io.userValueStep= PublicVoids.getDoubleFromEditText(ET_step,0);
                analog_io.userValueDecimals=PublicVoids.getIntFromEditText(ET_UserDecimal,0);

                analog_io.userTimeLimitUp=PublicVoids.getIntFromEditText(ET_timeLimitUp,0);
                analog_io.userTimeLimitDown=PublicVoids.getIntFromEditText(ET_timeLimitDown,0);
                analog_io.userTimeDialogIntro=ET_timeTitle.getText().toString().trim();
                // The time step is always 1 and is not editable here.
                analog_io.userTimeStep=1;
                analog_io.userTimeType=userTextTypeSelector.index;

                analog_io.constantValue= PublicVoids.getDoubleFromEditText(ET_constant,0);
                analog_io.hideServerID=selectorPinHidden.serverID;
                analog_io.hidePinMode=selectorPinHidden.pinMode;
                analog_io.hidePin=selectorPinHidden.pin;
                analog_io.hideValue= PublicVoids.getDoubleFromEditText(ET_hiddenState,0);

                // The multiplier falls back to 1 rather than 0 when the field cannot be read.
                analog_io.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier,1);

                //-------for PRO users-------------------
                if(viewBase == null && !ActivityMain.isWidgetAvailable(type)){//----------for PRO versions
                    new ClassSelectorShowProVersionIntro(context,0,type,null);

                }else { // FREE or PRO version
                    //------Save results/ update screen elements
                    if (analog_io.ID == -1) { // new item - save to database
                        // A new widget goes on top of the others. The value held in
                        // viewOrderHolder is dropped for new items.
                        analog_io.viewOrder = ActivityMain.getLastViewOrder();
                        long savedID = controller.insertValueDisplay(analog_io);
                        // The insert returns a long, which is narrowed to the int ID field.
                        analog_io.ID = (int) savedID;
                        CustomView_valueDisplay aItem = new CustomView_valueDisplay(ActivityMain.appContext, analog_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();

                    } else {
                        // The io was already changed in place above. setSettings makes the
                        // existing view redraw from it.
                        controller.updateValueDisplay(analog_io);
                        if (viewBase != null) {
                            viewBase.setSettings();//update image or other components on the widget
                        }
                    }
                // The keyboard is hidden and the dialog is closed only after a successful save. In
                // the blocked branch the dialog stays open.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
                }
            }
        });

        //---- delete ----------
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body=(TextView)dialog_yes_no.findViewById(R.id.body) ;
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                // Yes closes both dialogs. Removal is left to viewBase.onDelete(). For a new item
                // the delete icon is hidden, so viewBase is null only if that icon is shown
                // anyway.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase!= null)  viewBase.onDelete();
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
        //------- tabs ------------------
        final  ScrollView  SV_tab1=(ScrollView)dialog.findViewById(R.id.tab1);
        final  ScrollView  SV_tab2=(ScrollView)dialog.findViewById(R.id.tab2);
        final  RelativeLayout  RL_tab3=(RelativeLayout)dialog.findViewById(R.id.RL_tab3);
        // Tab views and tab labels are matched by list position, so the index passed to selectTab
        // must match these lists.
        final ArrayList<View> tabList=new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        tabList.add(RL_tab3);
        final  ArrayList<TextView> textTabList=new ArrayList<TextView>();
        textTabList.add( TV_tab1);
        textTabList.add( TV_tab2);
        textTabList.add( TV_tab3);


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

        final   ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without saving. Edits to the local command list and the selectors
        // are dropped, and the widget's io is left as it was.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        //--------- show Dialog -------------------
        dialog.show();

    }

    /**
     * Opens the settings dialog for a text value display. A null viewBase means a new widget is
     * being created, and a non-null one means an existing widget is edited in place.
     */
    public void showDialogTextValueDisplaySetting(CustomView_base viewBase)
    {
        ClassComponentTextValueDisplay io;
    if(viewBase==null)
    {
        io = new ClassComponentTextValueDisplay();
        // A new widget starts on the active panel at the current vertical scroll offset, so it
        // appears at the top of the visible area.
        io.panelID=ActivityMain.getActivePanelID();
        io.y= ActivityMain.SV_panels.getScrollY();
    }
    else io = ((CustomView_textValueDisplay)viewBase).io;;
    final int viewOrderHolder=io.viewOrder;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_text_value_display);
    // Touching outside does not close the dialog, so it is left only through OK, back or delete.
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
    final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
    final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
    final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);
    final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
    final TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
    final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
    final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);

    final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.RL_textPosition);
    final TextView TV_textColor= (TextView) dialog.findViewById(R.id.TV_textColor);
    final TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
    final EditText ET_fontHeight = (EditText) dialog.findViewById(R.id.ET_fontSize);
    final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
    final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);
    final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
    final TextView TV_fontStyle= (TextView) dialog.findViewById(R.id.TV_fontStyle);
    final RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.RL_background);
    final TextView TV_backgroundColor=(TextView) dialog.findViewById(R.id.TV_backgroundColor);
    final TextView TV_borderColor= (TextView) dialog.findViewById(R.id.TV_borderColor);
    final EditText ET_roundCorners = (EditText) dialog.findViewById(R.id.ET_roundCorners);
    final EditText ET_border = (EditText) dialog.findViewById(R.id.ET_border);

    final TextView TV_valueType= (TextView) dialog.findViewById(R.id.TV_valueType);
    final RelativeLayout RL_defaultText=(RelativeLayout)dialog.findViewById(R.id.RL_defaultText);
    final EditText ET_defaultText = (EditText) dialog.findViewById(R.id.ET_defaultText);
    final TextView TV_action=(TextView)dialog.findViewById(R.id.TV_action);
    final RelativeLayout RL_actionExtra= (RelativeLayout) dialog.findViewById(R.id.RL_actionExtra);
    final TextView TV_clickType= (TextView)dialog.findViewById(R.id.TV_clickType);
    final TextView TV_passwordLevel= (TextView)dialog.findViewById(R.id.TV_passwordLevel);

    final RelativeLayout RL_valueSettings= (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
    final EditText ET_title= (EditText)dialog.findViewById(R.id.ET_title);
    final TextView TV_serverHidden=(TextView)dialog.findViewById(R.id.TV_serverHidden);
    final TextView TV_pinHiddden=(TextView)dialog.findViewById(R.id.TV_pinHiddden);
    final TextView TV_pinHidden_intro=(TextView)dialog.findViewById(R.id.TV_pinHidden_intro);
    final EditText ET_hiddenState= (EditText) dialog.findViewById(R.id.ET_hiddenState);

    final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
    final TextView TV_tab2= (TextView) dialog.findViewById(R.id.TV_tab2);

    final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
    final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
    // An ID of -1 marks an item not yet stored in the database, so there is nothing to delete.
    if(io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
    
    final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
    new ArrayList<>(io.commandsList);

    ET_x.setText(ActivityMain.doubleToString(io.x));
    ET_y.setText(""+ActivityMain.doubleToString(io.y));
    ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
    ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));

    ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller,TV_pin_intro,null);
    modbuspinSelector.setServerPin(io.serverID,0, io.pinMode, io.pin, -1,io.registerFormat,io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
    // The field is in seconds and the stored value is in milliseconds, so 2500 is shown as 2.5.
    ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime / 1000));

    ImageView  IV_refreshHelp= (ImageView)dialog.findViewById(R.id.IV_refreshHelp);
    IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
        }})  ;


    ET_title.setText(io.userValueDialogIntro);


    final ClassSelectorColor  colorSelectorTextColor = new ClassSelectorColor(context, TV_textColor, io.textColor);
    ArrayList<String> align_list= new ArrayList();
    align_list.add(res.getString(R.string.io_align_center));
    align_list.add(res.getString(R.string.io_align_left));
    align_list.add(res.getString(R.string.io_align_right));
    // The stored index is the position in this list: 0 is center, 1 is left and 2 is right.
    // Reordering the list changes the meaning of saved values.
    final ClassSelectorText  alignSelector = new ClassSelectorText(context, io.align, TV_align,align_list, ClassSelectorText.MODE_CHANGE_TEXT,null);
    ET_textX.setText(ActivityMain.doubleToString(io.textX));
    ET_textY.setText(ActivityMain.doubleToString(io.textY));
    ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));
    final ClassSelectorFont  fontSelector = new ClassSelectorFont(context, io.fontID, TV_font, null);
    ArrayList<String> fontType_list= new ArrayList();
    fontType_list.add("Normal");
    fontType_list.add("Bold");
    fontType_list.add("Italic");
    fontType_list.add("Bold Italic");
    // The index maps to the list order Normal, Bold, Italic, Bold Italic.
    final ClassSelectorText  selectorStyle = new ClassSelectorText(context, io.textType,TV_fontStyle,fontType_list, 0,null);
   
    final ClassSelectorColor  color = new ClassSelectorColor(context, TV_backgroundColor, io.backgroundColor);
    color.showClearColor=true;
    final ClassSelectorColor  colorSelectorBorderColor = new ClassSelectorColor(context, TV_borderColor, io.borderColor); 
   

    // The border is shown rounded to a whole number, and on save it is read back as an integer.
    ET_border.setText(""+ Math.round(io.borderSize) );
    ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

    ArrayList<String> valueTypeList= new ArrayList();
    valueTypeList.add(res.getString(R.string.value_text));
    valueTypeList.add(res.getString(R.string.terminal_default_text));
    // Index 1 (the default text) is the only choice that shows the default-text row.
    final ClassSelectorText  selectorValueType = new ClassSelectorText(context, io.type, TV_valueType,valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int index) {
            RL_defaultText.setVisibility(index==1?View.VISIBLE:View.GONE);
        }
    });
    // Applies the stored type so the default-text row starts with matching visibility.
    selectorValueType.select(io.type);
    ET_defaultText.setText(io.defaultText);

    final ClassSelectorPinCloud  selectorPinHidden = new ClassSelectorPinCloud(context, TV_serverHidden, TV_pinHiddden, controller,TV_pinHidden_intro,null);
    selectorPinHidden.setServerPin(io.hideServerID,0, io.hidePinMode, io.hidePin, 2,0,0,0,0);
    selectorPinHidden.clearState=true;
    ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

    ArrayList<String> actionList= new ArrayList();
    actionList.add(res.getString(R.string.buttons_action_event_nothing));
    actionList.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));
    // Any action other than index 0 ("nothing") shows the extra action settings.
    final ClassSelectorText  selectorAction = new ClassSelectorText(context, io.action, TV_action,actionList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int index) {
            if(index>0) RL_actionExtra.setVisibility(View.VISIBLE);
            else RL_actionExtra.setVisibility(View.GONE);
        }
    } );
    selectorAction.select(io.action);

    ArrayList<String> longClickList= new ArrayList();
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
    final ClassSelectorText  selectorLongClick = new ClassSelectorText(context, io.clickType, TV_clickType,longClickList, 0,null);

    ArrayList<String> levelList= new ArrayList();
    levelList.add(res.getString(R.string.button_password_level_0));
    levelList.add(res.getString(R.string.button_password_level_1));
    levelList.add(res.getString(R.string.button_password_level_2));
    levelList.add(res.getString(R.string.button_password_level_3));
    final ClassSelectorText  selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel,levelList, 0,null);



    ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
    // Writes every field into the edited object, or into a fresh one for a new widget, then
    // inserts or updates it in the database.
    ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ClassComponentTextValueDisplay analog_io=new ClassComponentTextValueDisplay();
            if(viewBase!=null)
            {
                // Edits go straight into the live view's object, so the view sees the new values
                // after setSettings().
                analog_io = ((CustomView_textValueDisplay)viewBase).io;
            }
            else analog_io.panelID=ActivityMain.getActivePanelID();  

            analog_io.viewOrder= viewOrderHolder;

            int safeSpace= PublicVoids.dpToPx(10);
            double x= PublicVoids.getDoubleFromEditText(ET_x,0);
            double y= PublicVoids.getDoubleFromEditText(ET_y,0);
            int panelWidth= ActivityMain.getPanelWidth();
            // Keeps at least 10dp of the widget's left edge inside the panel. For example, at 3x
            // density safeSpace is 30px, so on a 1080px panel x is capped at 1050. Only negative
            // values of y are corrected.
            if(x>panelWidth-safeSpace) x=panelWidth-safeSpace;
            if(x<0) x=0;
            if(y<0) y=0;
            analog_io.x = x;
            analog_io.y = y;

            DisplayMetrics metrics=new DisplayMetrics();
            ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int platos= metrics.widthPixels;
            int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,200);
            // Width is kept between 20px and the screen width in pixels. Height has only the 20px
            // lower bound.
            if(sizeX<20) sizeX=20;
            else if(sizeX>platos) sizeX=platos;
            int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,80);
            if(sizeY<20) sizeY=20;

            analog_io.sizeX = sizeX;
            analog_io.sizeY = sizeY;

            analog_io.serverID=modbuspinSelector.serverID;
            analog_io.pin= modbuspinSelector.pin;
            analog_io.pinMode=modbuspinSelector.pinMode;
            analog_io.registerFormat=modbuspinSelector.registerFormat;
            analog_io.unitID=modbuspinSelector.unitIndex;
            analog_io.functionID= modbuspinSelector.functionID;
            // Seconds are converted to milliseconds, and the cast drops any fraction: 1.5 gives
            // 1500 and 0.0004 gives 0.
            double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000;
            analog_io.refreshTime = (long) refreshTime;

            analog_io.textColor= colorSelectorTextColor.color;
            analog_io.align = alignSelector.index;
            double textX = PublicVoids.getDoubleFromEditText(ET_textX,0.5);
            // textX, textY and the font height are capped at 1 from above only.
            if(textX>1) textX=1;
            double textY = PublicVoids.getDoubleFromEditText(ET_textY,0.5);
            if(textY>1) textY=1;
            analog_io.textX = textX;
            analog_io.textY = textY;
            double fontHeightRadius = PublicVoids.getDoubleFromEditText(ET_fontHeight,0.7);
            if(fontHeightRadius>1) fontHeightRadius=1;
            analog_io.textHeight = fontHeightRadius;
            analog_io.fontID = fontSelector.fontID;
            analog_io.textType = selectorStyle.index;

            analog_io.backgroundColor=color.color;
            analog_io.borderColor=colorSelectorBorderColor.color;
            analog_io.borderSize =PublicVoids.getIntFromEditText(ET_border,0);
            // Border size is limited to 30.
            if(analog_io.borderSize >30) analog_io.borderSize=(double) 30;
            double r = PublicVoids.getIntFromEditText(ET_roundCorners,0);
            analog_io.borderCorner=r;

            analog_io.type = selectorValueType.index;
            analog_io.defaultText = ET_defaultText.getText().toString();

            // Every save replaces the commands list with a new empty list.
            analog_io.commandsList=new ArrayList<>();
            analog_io.action=selectorAction.index;
            analog_io.clickType=selectorLongClick.index;
            analog_io.passwordLevel =selectorLevel.index;

            // The title is stored trimmed of leading and trailing spaces.
            analog_io.userValueDialogIntro=ET_title.getText().toString().trim();

            analog_io.hideServerID=selectorPinHidden.serverID;
            analog_io.hidePinMode=selectorPinHidden.pinMode;
            analog_io.hidePin=selectorPinHidden.pin;
            analog_io.hideValue=PublicVoids.getDoubleFromEditText(ET_hiddenState,0);



            // 42000 is the widget id of the text value display
            if(viewBase==null  && !ActivityMain.isWidgetAvailable(42000))
            {
                new ClassSelectorShowProVersionIntro(context,0,42000,null);
                return;
            }
            if(analog_io.ID==-1)
            {
                // The order of these steps matters. The insert must run first so the returned ID
                // is set on the object before the view is built from it and the panel's view order
                // is saved.
                analog_io.viewOrder= ActivityMain.getLastViewOrder();
                long savedID = controller.insertTextValueDisplay(analog_io);
                // The database ID is a long and is stored narrowed to int.
                analog_io.ID =(int)savedID;
                CustomView_textValueDisplay aItem = new      CustomView_textValueDisplay(ActivityMain.appContext,analog_io);
                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),aItem);
                ActivityMain.savePanelWidgetsViewOrder();
            }
            else
            {
                controller.updateTextValueDisplay(analog_io);
                // Only the update path refreshes the view, because a new widget's view is built
                // from the saved object above.
                if(viewBase!=null) viewBase.setSettings();
            }



            // The keyboard is hidden before the dialog is dismissed.
            PublicVoids.hideKeyboard(context, ET_sizeX);
            dialog.dismiss();

        }
    });


    IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
            TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both dialogs are closed before the view's onDelete runs.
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


    final ScrollView SV_tab1= (ScrollView) dialog.findViewById(R.id.tab1);
    final ScrollView SV_tab2= (ScrollView) dialog.findViewById(R.id.tab2);

    final ArrayList<View> tabList= new ArrayList<View>();
    tabList.add(SV_tab1);
    tabList.add(SV_tab2);
    final ArrayList<TextView> textTabList= new ArrayList<>();
    textTabList.add(TV_tab1);
    textTabList.add(TV_tab2);
    // Index 0 selects the first tab and index 1 the second. Both lists must keep the same order
    // for selectTab to pair each label with its page.
    TV_tab1.setOnClickListener(new View.OnClickListener(){public void onClick(View v){ selectTab(0,tabList,textTabList);}  } );
    TV_tab2.setOnClickListener(new View.OnClickListener(){public void onClick(View v){ selectTab(1,tabList,textTabList);}  } );
    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

    final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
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

    /**
     * Opens the text settings dialog. With null it creates a new text component; otherwise it
     * edits the component's own io object.
     */
    public void showDialog_Text_setting(final CustomView_text viewTextComponent)
    {

        // ID -1 marks a new component. The current panel scroll offset is passed here, while the
        // OK handler's placeholder passes 0.
        ClassComponentText io = new ClassComponentText(-1,"", 0,ActivityMain.SV_panels.getScrollY(),30,0,-1,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);
        if(viewTextComponent!=null)io= viewTextComponent.io;
        final int viewOrderHolder=io.viewOrder;


        TextView TV_font, TV_fontStyle;
        final Dialog dialog = new Dialog (context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final EditText  ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        final EditText  ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText  ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText  ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final CheckBox CB_allowUserConfigureText = (CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureText);
        TV_font = (TextView) dialog.findViewById(R.id.TV_font);
        TV_fontStyle = (TextView) dialog.findViewById(R.id.TV_fontStyle);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        TV_title.setText(context.getResources().getString(R.string.io_type_description_500));
        // Delete is hidden for a new, unsaved component.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        //fontType
        final ArrayList<String> fontType_list = new ArrayList<String>();
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        //Selector Font Type
        final ClassSelectorText selectorStyle = new ClassSelectorText(context,io.fontType,TV_fontStyle,fontType_list,0,null);

        TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ClassSelectorColor colorSelectorTextColor = new ClassSelectorColor(context,TV_textColor,io.fontColor);

        //Selector Font
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context,io.fontID,TV_font, null );


        //fill form with data
        ET_description.setText(io.textValue);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText((io.fontSize)+"");
        if (io.changeTextUserAllow == 1) CB_allowUserConfigureText.setChecked(true);
        else CB_allowUserConfigureText.setChecked(false);




        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // --- validate form data ---
                if(ET_description.getText().toString().trim().length()==0)
                {
                    // Uses the res field, which must be set beforehand. Only whitespace-only text
                    // is rejected; the untrimmed text is what gets stored.
                    Toast mToast=Toast.makeText(context,res.getString(R.string.io_setting_text_no_text), Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }

                //io data
                ClassComponentText textIO = new ClassComponentText(-1,"", 0,0,30,0,0,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);
                // When editing, this is the same object the view holds, so the assignments below
                // change the live component before updateText runs.
                if(viewTextComponent!=null)textIO= viewTextComponent.io;

                String description = ET_description.getText().toString();

                // An unparsable size falls back to 20. It is then clamped between 10 and the
                // screen height in pixels, so "5" becomes 10 and 5000 on a 1920px screen becomes
                // 1920.
                int size = 20;
                try {
                    size = Integer.parseInt(ET_size.getText().toString());
                } catch (NumberFormatException nfe) {}
                if(size<10)size=10;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int ypsos=metrics.heightPixels;
                if(size>ypsos)size=ypsos;

                final int safeSpace=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y=PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth=ActivityMain.getPanelWidth();

                // Keeps at least 10dp of the text inside the panel. For example, a 1080px panel at
                // density 3 caps x at 1050. The upper clamp runs first, so a panel narrower than
                // the margin ends with x = 0. Only y's lower bound is enforced.
                if(x>panelWidth-safeSpace)x=panelWidth-safeSpace;
                if(x<0) x=0;
                if(y<0) y=0;

                textIO.x=x;
                textIO.y=y;
                if(CB_allowUserConfigureText.isChecked())textIO.changeTextUserAllow=1;
                else textIO.changeTextUserAllow=0;

                textIO.textValue=description;
                textIO.fontSize=size;
                textIO.fontID =fontSelector.fontID;
                textIO.fontColor=colorSelectorTextColor.color;
                textIO.fontType=selectorStyle.index;
                textIO.viewOrder=viewOrderHolder;

                //--------------------------------------

                if (viewTextComponent == null) {
                    //check if is available
                    if (!ActivityMain.isWidgetAvailable(7000)) {
                        new ClassSelectorShowProVersionIntro(context, 0,7000,null);
                        return;
                    }
                }

                // A new component takes the last view order, replacing the held value.
                if(textIO.ID==-1){
                    // --- add new io ---
                    textIO.viewOrder=ActivityMain.getLastViewOrder();
                    long reply=controller.insertText(textIO);
                    // A non-positive reply adds no view, yet the dialog is still dismissed below.
                    if (reply>0)
                    {

                        textIO.ID=(int)reply;
                        CustomView_text tItem=new CustomView_text(ActivityMain.appContext,textIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    // --- update io ---
                    controller.updateText(textIO);
                    if(viewTextComponent!=null)viewTextComponent.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_description);
                dialog.dismiss();
            }
        });


        IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // --- delete text ---
                final Dialog dialog_yes_no = new Dialog (context);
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
                        // Both dialogs close before onDelete runs.
                        dialog.dismiss();
                        if(viewTextComponent!=null)viewTextComponent.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }});



        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //back button ---------------------------------------------------
        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Only the back button clears isDialogShown.
        IV_back.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { ActivityMain.isDialogShown=false;dialog.dismiss(); } });



        dialog.show();

    }

    /**
     * Shows the frame settings dialog. A null argument creates a new frame, and otherwise the
     * given frame is edited and saved in place.
     */
    public void showDialogFrameSetting(final CustomView_frame viewFrameComponent ) {
        final String [] colorArray=context.getResources().getStringArray(R.array.colors);
        ClassComponentFrame io= new ClassComponentFrame();





        //defaults when creating a new view - not loading from database
        io.color = Color.parseColor(colorArray[2]);
        io.borderColor = Color.parseColor(colorArray[3]);
        io.panelID = ActivityMain.getActivePanelID();
        // A new frame starts at the current vertical scroll position, so it lands in the visible
        // part of the panels.
        io.y = ActivityMain.SV_panels.getScrollY();



        // When editing, the component's own io replaces the defaults above, and every later write
        // goes into that object directly. The defaults apply only when viewFrameComponent is null.
        if (viewFrameComponent!=null) io = viewFrameComponent.io;
        final int panelID = io.panelID;
        final int viewOrderHolder = io.viewOrder;
        // These holders let the anonymous listeners change values that Java would otherwise
        // require to be effectively final.
        final ClassIntHolder borderWidthHolder = new ClassIntHolder(io.frameWidth);
        final ClassIntHolder backgroundTrnsparency = new ClassIntHolder(io.transparency);
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_frame_form);
        // The dialog closes only through OK, back or delete, not by tapping outside.
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden until the user taps an edit field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_width = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_corner = (EditText) dialog.findViewById(R.id.ET_corner);
        final TextView TV_borderColor = (TextView) dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderWidth = (TextView) dialog.findViewById(R.id.TV_borderWidth);
        final TextView TV_borderPin = (TextView) dialog.findViewById(R.id.TV_borderPin);
        final int viewOrderCaptured =viewOrderHolder;
        final TextView TV_borderPinIntro = (TextView) dialog.findViewById(R.id.TV_borderPinIntro);
        final TextView TV_borderServer = (TextView) dialog.findViewById(R.id.TV_borderServer);
        final int panelIdCaptured =panelID;
        final TextView TV_backgroundPin= (TextView) dialog.findViewById(R.id.TV_backgroundPin);
        final TextView TV_backgroundPinIntro= (TextView) dialog.findViewById(R.id.TV_backgroundPinIntro);
        final TextView TV_backgroundServer= (TextView) dialog.findViewById(R.id.TV_backgroundServer);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_transparency = (TextView) dialog.findViewById(R.id.TV_transparency);
        final ImageView  ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView  IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);


        // An ID of -1 marks a frame not yet in the database, so there is nothing to delete.
        if (io.ID==-1) {
             IV_delete.setVisibility(View.INVISIBLE);
        }

        ClassSelectorPinCloud  borderModbuspinSelector=new ClassSelectorPinCloud(context,TV_borderServer,TV_borderPin,controller,TV_borderPinIntro,null);
        borderModbuspinSelector.setServerPin(io.borderColorServerID,0, io.borderColorPinMode, io.borderColorPin, 2, io.registerFormatBorderColor,0,0,0);
        borderModbuspinSelector.clearState=true;

        final ClassSelectorPinCloud  backgroundModbuspinSelector=new ClassSelectorPinCloud(context,TV_backgroundServer,TV_backgroundPin,controller,TV_backgroundPinIntro,null);
        backgroundModbuspinSelector.setServerPin(io.colorServerID,0, io.colorPinMode, io.colorPin, 2, io.registerFormatBackgroundColor,0,0,0);
        backgroundModbuspinSelector.clearState=true;

        TV_borderPin.setText(""+io.borderColorPinMode);
        TV_backgroundPin.setText(""+io.colorPinMode);
        final ClassSelectorPinCloud  borderPinSelectorCaptured=borderModbuspinSelector;
        final ClassSelectorColor selectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        final ClassSelectorColor selectorBackgroundColor=new  ClassSelectorColor(context,TV_backgroundColor,io.color);
        TV_borderWidth.setText(""+borderWidthHolder.value);
        TV_borderWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));

                ArrayList<String> typeList=new ArrayList<>();
                typeList.add(res.getString(R.string.indicator_no_border));
                // List position equals border width. Position 0 is the no-border entry, and 1 to
                // 50 are pixel widths, so onItemClick stores position unchanged.
                for (int i=1;i<51;i++) {
                    typeList.add(""+i);
                }

                ListAdapterText typeAdapter = new ListAdapterText(context, typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        borderWidthHolder.value = position;
                        TV_borderWidth.setText("" +position);
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        });


        // A stored value outside 0..100 falls back to 0, so the label and holder always show one
        // of the list's steps.
        if (io.transparency>=0 & io.transparency<=100) backgroundTrnsparency.value= io.transparency; else backgroundTrnsparency.value=0;
        TV_transparency.setText(""+backgroundTrnsparency.value+" %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList = new ArrayList<>();
                // This builds 11 entries from 0 % to 100 % in steps of 10. onItemClick maps back
                // with position*10, so position 3 gives 30.
                for (int i=0;i<=10;i++) {
                    typeList.add(""+i*10+" %");
                }

                ListAdapterText typeAdapter = new ListAdapterText(context, typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        backgroundTrnsparency.value = position*10;
                        TV_transparency.setText("" + backgroundTrnsparency.value + " %");
                    }
                });
                dialogSelect.show();
            }
        });
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_width.setText(""+io.width);
        ET_height.setText(""+io.height);
        ET_corner.setText(""+io.corner);

        final EditText ET_widthCaptured=ET_width ;
        final EditText ET_heightCaptured= ET_height;
        final EditText ET_xCaptured=ET_x;
        final EditText ET_yCaptured=ET_y;
        final EditText ET_cornerCaptured = ET_corner ;
        final Dialog dialogCaptured=dialog;


         final ClassIntHolder backgroundTransparencyCaptured =backgroundTrnsparency;
         final ClassIntHolder borderWidthHolderCaptured =borderWidthHolder;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new frame gets a fresh object here. An existing frame has its live io
                // overwritten field by field, before the pro check and the database update run.
                ClassComponentFrame io=new ClassComponentFrame();
                if (viewFrameComponent!=null) io=viewFrameComponent.io;

                // Empty or non-numeric input keeps the default of 200. The corner field falls back
                // to 6 the same way.
                int width=200;
                try {
                    width = Integer.parseInt(ET_widthCaptured.getText().toString());
                } catch (NumberFormatException e) {
                }
                int height=200;
                try {
                     height = Integer.parseInt(ET_heightCaptured.getText().toString());
                } catch (NumberFormatException e) {
                }

                int roundCorner=6;
                try {
                    roundCorner = Integer.parseInt(ET_cornerCaptured .getText().toString());
                } catch (NumberFormatException e) {}

                // The corner radius is capped at half the longer side. For example, width 200,
                // height 100 and corner 150 give maxSide 200, so the corner becomes 100.
                double maxSide=width ;
                if (height>width) maxSide=height;
                if (roundCorner>maxSide/2) roundCorner=(int) (maxSide/2);

                // Width and height are capped at the screen size in pixels.
                // ActivityMain.appContext must be an Activity, or this cast fails.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int ypsos = metrics.heightPixels;
                int platos = metrics.widthPixels;
                if (width>platos) width=platos;
                if (height>ypsos) height=ypsos;

                // x is clamped so at least 10 dp of the frame start inside the panel width. x and
                // y are kept non-negative, but y has no upper bound.
                int safeSpace = PublicVoids.dpToPx( 10);
                double x = PublicVoids.getDoubleFromEditText(ET_xCaptured, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_yCaptured, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                io.x = x;
                io.y = y;
                io.corner=roundCorner;
                io.width=width ;
                io.height=height ;
                io.borderColorPin=borderPinSelectorCaptured.pin ;
                io.borderColorPinMode=borderPinSelectorCaptured.pinMode ;
                io.borderColorServerID=borderPinSelectorCaptured.serverID ;

                io.colorPin=backgroundModbuspinSelector.pin ;
                io.colorPinMode=backgroundModbuspinSelector.pinMode ;
                io.colorServerID=backgroundModbuspinSelector.serverID ;
                io.borderColor=selectorBorderColor.color;
                io.frameWidth=borderWidthHolderCaptured.value ;

                io.color=selectorBackgroundColor .color;
                io.transparency=backgroundTransparencyCaptured.value ;
                // panelID and viewOrder are restored from the values captured when the dialog
                // opened, not from the edited fields.
                io.panelID=panelIdCaptured ;
                io.viewOrder=viewOrderCaptured;

                // Only new frames are gated. Returning leaves the settings dialog open and nothing
                // saved.
                if (viewFrameComponent==null && !ActivityMain.isWidgetAvailable(11000)) {
                    new ClassSelectorShowProVersionIntro(context,0,11000 , null);
                    return;
                }



                if (io.ID==-1) {
                    // A new frame takes the panel's last view order instead of the value captured
                    // when the dialog opened.
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID=controller.insertFrame(io);
                    // The view is added to the panel only for a positive insert ID. Otherwise
                    // nothing appears, but the dialog still closes.
                    if (savedID>0) {
                        io.ID = (int) savedID;
                        CustomView_frame  tItem=new CustomView_frame(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    controller.updateFrame(io);
                    // This applies the updated io to the view already on screen.
                    if (viewFrameComponent != null) viewFrameComponent.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_widthCaptured);
                dialogCaptured.dismiss();
            }
        });

        final Dialog dialogShared=dialogCaptured;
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
                        // Both dialogs close before onDelete runs. With no component there is
                        // nothing to remove.
                        dialog_yes_no.dismiss();
                        dialogShared.dismiss();
                        if (viewFrameComponent!=null) viewFrameComponent.onDelete();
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
        TV_backgroundColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderWidth.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialogShared.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the shared dialog flag before closing.
                ActivityMain.isDialogShown=false;
                dialogShared.dismiss();
            }
        });

        dialogShared.show();
    }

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
        ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime/1000));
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
       
       
       
        
        
     /**
     * Shows a dialog window with the settings of the 'Virtual Text' widget 
     */    
    
    public void showDialog_TextVirtual_setting(final CustomView_textVirtual viewTextComponent)
    {
        // Defaults for a new widget. ID -1 marks it as unsaved, and y is the panel's current
        // scroll position so it appears in the visible area.
        ClassComponentTextVirtual io=new ClassComponentTextVirtual(-1,0,0,ActivityMain.SV_panels.getScrollY(),200,50,ActivityMain.getActivePanelID(),1,null,1,0,100,0,0,0);
        // For an existing widget the dialog works on its live io object, not a copy.
        if (viewTextComponent!=null) io=viewTextComponent.io;
        
        // Kept so the saved widget keeps its stacking position. New widgets replace it with the
        // last view order when inserted.
        final int viewOrderHolder=io.viewOrder;
        
       final   Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_virtual_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
        EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
        EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);
        ImageView ok=(ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete=(ImageView) dialog.findViewById(R.id.IV_del);  
        ImageView IV_add=(ImageView) dialog.findViewById(R.id.IV_add);  
        final ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
        final TextView TV_pin= (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro= (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server= (TextView) dialog.findViewById(R.id.TV_server);
        
        
        
        
        // Only a widget already stored in the database can be deleted.
        if (io.ID==-1 )IV_delete.setVisibility(View.INVISIBLE);
       
        final ClassSelectorPinCloud modbuspinSelector;
        modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null); //cloud widget
        // Loads the widget's current server and pin into the selector. Its fields are read back on
        // OK.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ); // cloud widget
        
        
        LV_list.setAdapter(null);
        if (io.textListItems==null)  io.textListItems=new ArrayList<>();
       
        // Edits go to clones, so leaving with the back button leaves io.textListItems unchanged.
        // An item that fails to clone is left out of the list.
        final ArrayList<ClassComponentTextVirtualItem> tempList=  new ArrayList<ClassComponentTextVirtualItem>();
           for (int i=0; i<io.textListItems.size(); i++)
           {
               ClassComponentTextVirtualItem item1=io.textListItems.get(i);
               try {  
                   ClassComponentTextVirtualItem newItem= (ClassComponentTextVirtualItem) item1.clone(); tempList.add(newItem); 
               } catch (CloneNotSupportedException ex) {};
           }
           
       final ListAdapterTextVirtualItem myAdapter= new ListAdapterTextVirtualItem(context, tempList);
        LV_list.setAdapter(myAdapter);
        
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

               
                  new ClassSelectorVirtualTextItem(context,(ClassComponentTextVirtualItem) LV_list.getItemAtPosition(position),new  ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentTextVirtualItem item) {

                                // The edited value1 may change the item's place, so the list is
                                // re-sorted after the replacement.
                                tempList.set(position, item);
                                Collections.sort(tempList,virtualTextComparator);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                                 
            }
        });
        
       
       
        
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.width);
        ET_sizeY.setText(""+io.height);
        
        
        final EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, e.g. 1500 shows as 1.5.
        ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime/(double)1000));
        ImageView IV_refreshHelp=  (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
            IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) 
                  {
                  PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));  
                  }
            });
        
        
        
        
        ok.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 
                 // At least one text item is required before saving.
                 if (LV_list.getCount()==0) 
                 {
                     PublicVoids.showToast(context,res.getString(R.string.text_virtual_list_empty_intro));
                     return;
                 }
                                   
                 ClassComponentTextVirtual textIO=new ClassComponentTextVirtual(-1,0,0,0, 200,30,ActivityMain.getActivePanelID() ,0,null,1,0,100,0,0,0);
                 // For an existing widget the new values are written straight into its live io.
                 if (viewTextComponent!=null)  textIO=viewTextComponent.io;
                              
                              
                              
                 // Unparsable input falls back to 200 x 60, and neither size may go below 10.
                 int sizeX=200;
                 try   {   sizeX=Integer.parseInt(ET_sizeX.getText().toString()); } catch (NumberFormatException ewx) {}
                 if (sizeX<10) sizeX=10; 
                 int sizeY=60;
                 try   {   sizeY=Integer.parseInt(ET_sizeY.getText().toString()); } catch (NumberFormatException ewx) {}
                 if (sizeY<10) sizeY=10; 
                 
                 
                // Caps the size at the screen's pixel dimensions.
                DisplayMetrics metrics= new DisplayMetrics();
      
                ((Activity)  ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int ypsos=metrics.heightPixels;
                int platos=metrics.widthPixels; 
                if (sizeX>platos) sizeX=platos;
                if (sizeY>ypsos) sizeY=ypsos;

                  textIO.width=sizeX;
                  textIO.height=sizeY;

              
                 
                
                 
                 // x is capped so the widget starts at least safeSpace inside the panel width.
                 // With a panel 1000 wide and safeSpace 30, an x of 990 becomes 970. y is only
                 // kept non-negative.
                 int safeSpace=PublicVoids.dpToPx(10);
                 double x=PublicVoids.getDoubleFromEditText(ET_x, 0);
                 double y=PublicVoids.getDoubleFromEditText(ET_y, 0);
                 int panelWidth = ActivityMain.getPanelWidth();   
                 if (x>panelWidth-safeSpace) x=panelWidth-safeSpace;
                 if (x<0) x=0;
                 if (y<0) y=0;

                 
                 textIO.x=x;
                 textIO.y=y; 
                 textIO.pinMode=modbuspinSelector.pinMode;
                 textIO.pin=modbuspinSelector.pin; 
                 textIO.registerFormat=modbuspinSelector.registerFormat;
                 textIO.serverID=modbuspinSelector.serverID;
                 textIO.unitID=modbuspinSelector.unitIndex;
                 textIO.functionID=modbuspinSelector.functionID;
                
              
                  // Reads the items back through the adapter, so they are saved in the sorted
                  // order shown.
                  ArrayList<ClassComponentTextVirtualItem> multipleTexts=new ArrayList<> ();
                  for (int i=0; i<LV_list.getCount(); i++)
                  {
                      ClassComponentTextVirtualItem aItem=(ClassComponentTextVirtualItem) LV_list.getItemAtPosition(i);
                      multipleTexts.add(aItem);
                  }
                 textIO.textListItems=  multipleTexts;
                 textIO.viewOrder=viewOrderHolder;
                 // Seconds back to milliseconds, e.g. 2.5 becomes 2500. Unreadable input gives 0.
                 textIO.refreshTime=(long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);
                 
                 
             // Only new widgets are gated. Returning here discards a fresh textIO that is not yet
             // on any panel.
             if (viewTextComponent==null && !ActivityMain.isWidgetAvailable(14000))//virtual text widget   
                {
                  new ClassSelectorShowProVersionIntro(context,0, 14000,null);
                  return;
                }               
                 
                 
                 
                 
           // ID -1 means the widget is not stored yet, so it is inserted. Otherwise the row is
           // updated.
           if (textIO.ID==-1)  //add new
               {
                textIO.viewOrder= ActivityMain.getLastViewOrder();  
                long savedID=controller.insertTextVirtual(textIO);
                // The view is created and added to the panel only when the insert returned a valid
                // row ID.
                if (savedID>0)
                    {
                        // The database ID replaces -1, so later saves take the update path.
                        textIO.ID=(int) savedID;
                        CustomView_textVirtual tItem= new  CustomView_textVirtual(ActivityMain.appContext, textIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
              }
          else //update existing
              {
                  controller.updateTextVirtual(textIO);
                  // Redraws the existing view from its updated io.
                  if (viewTextComponent!=null) viewTextComponent.setSettings();
              }
                 
                         
                         
                
             PublicVoids.hideKeyboard(context, ET_sizeX);         
             dialog.dismiss();            
             }  
       });//end onclick
        
       
       
       
       //DELETE BTN
          IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) 
            {   
                final Dialog dialog_yes_no=new Dialog(context); 
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body=(TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                
                
                TV_YES.setOnClickListener(new  View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v) {
                            // Closes both the confirmation and the settings dialog. onDelete runs
                            // only for an existing widget.
                            dialog_yes_no.dismiss();
                            dialog.dismiss();
                            if (viewTextComponent!=null)    viewTextComponent.onDelete();
                    }
                });
                
                TV_NO.setOnClickListener(new  View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v) { dialog_yes_no.dismiss();  }
                });
                
                
                dialog_yes_no.show();
            }
        });   
       
          
          
       
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                  // Template for a new item. The selector returns the filled-in item, which is
                  // added and re-sorted.
                  new ClassSelectorVirtualTextItem(context,new ClassComponentTextVirtualItem("",0,0,0,50,0,0,0,0),new  ClassSelectorVirtualTextItem.TextVirtualSelectorCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentTextVirtualItem item) {
                                  
                                tempList.add( item);
                                Collections.sort(tempList,virtualTextComparator);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
            }
        }); 
        
        
        
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        
        
        //back button 
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener()  
        {
            // Leaves without saving, so changes to the cloned list are dropped.
            @Override public void onClick(View view)  { ActivityMain.isDialogShown=false;  dialog.dismiss();   }
        });
        
        
        
        
        dialog.show();
       
    }//end showDialog_TextVirtual_setting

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
    /**
     * Opens the settings dialog for a programmable timer widget. A null viewOutput means a new
     * widget, starting from the defaults of a fresh ClassComponentProgTimer.
     */
    public void showDialogProgTimer_setting(final CustomView_progTimer viewOutput) {
        ClassComponentProgTimer io = new ClassComponentProgTimer();
        if (viewOutput!=null) io = viewOutput.io;
        // Captured before OK runs, because outputIO may be this same io object and its type is
        // overwritten there. The type change check needs the value from before the dialog.
        final int oldType = io.type; //To hold old type value if changed
        // Restored on OK, so editing never moves the widget in the panel's stacking order. New
        // components get a fresh order further down.
        final int viewOrderHolder = io.viewOrder; //To hold view order

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_type = dialog.findViewById(R.id.TV_type);
        final TextView TV_program_button_time = dialog.findViewById(R.id.TV_program_button_time);
        final EditText ET_time_x_pos = dialog.findViewById(R.id.ET_time_x_pos);
        final EditText ET_time_y_pos = dialog.findViewById(R.id.ET_time_y_pos);
        final EditText ET_time_height = dialog.findViewById(R.id.ET_time_height);
        final TextView TV_timeColor = dialog.findViewById(R.id.TV_timeColor);
        final EditText ET_day_x_pos = dialog.findViewById(R.id.ET_day_x_pos);
        final EditText ET_day_y_pos = dialog.findViewById(R.id.ET_day_y_pos);
        final EditText ET_day_height = dialog.findViewById(R.id.ET_day_height);
        final EditText ET_day_space = dialog.findViewById(R.id.ET_day_space);
        final TextView TV_dayColor = dialog.findViewById(R.id.TV_dayColor);
        final TextView TV_dayColorActive = dialog.findViewById(R.id.TV_dayColorActive);
        final EditText ET_indicator_x_pos = dialog.findViewById(R.id.ET_indicator_x_pos);
        final EditText ET_indicator_y_pos = dialog.findViewById(R.id.ET_indicator_y_pos);
        final EditText ET_indicator_size = dialog.findViewById(R.id.ET_indicator_size);
        final TextView TV_indicatorColor = dialog.findViewById(R.id.TV_indicatorColor);
        TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = dialog.findViewById(R.id.TV_server);
        TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX =dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final ImageView ok = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = dialog.findViewById(R.id.IV_del);
        // A component that has never been stored has nothing to delete, so the delete button is
        // hidden.
        if (io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
        final EditText ET_disabledState0 = dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_valueON = dialog.findViewById(R.id.ET_outputState0);
        final EditText ET_valueOFF = dialog.findViewById(R.id.ET_outputState1);
        final TextView TV_fontID = dialog.findViewById(R.id.TV_font);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);
        ET_time_x_pos.setText(ActivityMain.doubleToString(io.timeX_position));
        ET_time_y_pos.setText(ActivityMain.doubleToString(io.timeY_position));
        ET_time_height.setText(ActivityMain.doubleToString(io.timeHeight));
        ET_day_x_pos.setText(ActivityMain.doubleToString(io.dayX_position));
        ET_day_y_pos.setText(ActivityMain.doubleToString(io.dayY_position));
        ET_day_height.setText(ActivityMain.doubleToString(io.dayHeight));
        ET_day_space.setText(ActivityMain.doubleToString(io.daySpace));
        ET_indicator_x_pos.setText(ActivityMain.doubleToString(io.indicatorX_position));
        ET_indicator_y_pos.setText(ActivityMain.doubleToString(io.indicatorY_position));
        ET_indicator_size.setText(ActivityMain.doubleToString(io.indicatorSize));
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_valueON.setText(ActivityMain.doubleToString(io.valueON));
        ET_valueOFF.setText(ActivityMain.doubleToString(io.valueOFF));

        final TextView TV_passwordLevel = dialog.findViewById(R.id.TV_passwordLevel);
        final TextView TV_settings = dialog.findViewById(R.id.TV_settings);
        final RelativeLayout RL_settings = dialog.findViewById(R.id.RL_settings);
        // Back closes without saving. Values are only copied into the component in the OK handler.
        ImageView IV_back = dialog.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {ActivityMain.isDialogShown = false;   dialog.dismiss();  }});
        TV_settings.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { RL_settings.setVisibility(View.VISIBLE);TV_settings.setVisibility(View.GONE);  }});
//------------------------------------------------------------------------
        ArrayList<String> list=new ArrayList<>(); list.add(res.getString(R.string.prog_timer_type_0));list.add(res.getString(R.string.prog_timer_type_1));
        final ClassSelectorText selectorType=new ClassSelectorText(context,io.type,TV_type,list,0,null);
        if (io.type==1) TV_type.setText(res.getString(R.string.prog_timer_type_1));
//------------------------------------------------------------------------
        ArrayList<String> selectorLongClick_list=new ArrayList<>(); selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_0));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_1));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_2));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_3));selectorLongClick_list.add(res.getString(R.string.prog_timer_long_click_time_4));
        final ClassSelectorText selectorLongClick =new ClassSelectorText(context,io.programButtonTime,TV_program_button_time,selectorLongClick_list,0,null);
//------------------------------------------------------------------------
        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        // The main pin selector is opened for write functions. The disable pin selector below is
        // given no unit or function.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin,0,io.registerFormat, io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        final ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin,2,io.registerFormatDisabled,0, 0,0);
        modbuspinSelectorDisable.clearState=true;
//------------------------------------------------------------------------
        final EditText ET_refreshTime =dialog.findViewById(R.id.ET_refreshTime); ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime /1000));
        ImageView IV_refreshHelp =dialog.findViewById(R.id.IV_refreshHelp); IV_refreshHelp.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));}});
//------------------------------------------------------------------------
        final ClassSelectorColor selectorTimeColor = new ClassSelectorColor(context,TV_timeColor,io.timeColor);
        final ClassSelectorColor selectorDayColor = new ClassSelectorColor(context,TV_dayColor,io.dayColor);
        final ClassSelectorColor selectorDayColorActive = new ClassSelectorColor(context,TV_dayColorActive,io.dayColorActive);
        final ClassSelectorColor selectorIndicatorColor = new ClassSelectorColor(context,TV_indicatorColor,io.indicatorColor);
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context,io.fontID,TV_fontID,null);

        final ArrayList<String> selectorLevel_list=new ArrayList<>(); selectorLevel_list.add(res.getString(R.string.button_password_level_0));selectorLevel_list.add(res.getString(R.string.button_password_level_1));selectorLevel_list.add(res.getString(R.string.button_password_level_2));selectorLevel_list.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context,io.passwordLevel,TV_passwordLevel,selectorLevel_list,0,null);
//------------------------------------------------------------------------
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);ok.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            ClassComponentProgTimer outputIO=new ClassComponentProgTimer();
            outputIO.panelID =ActivityMain.getActivePanelID();
            // When editing, outputIO is the widget's own io object, so every assignment below
            // changes the live widget before the database update runs. The panelID set above only
            // reaches new components.
            if (viewOutput!=null) outputIO=viewOutput.io;
            outputIO.serverID= modbuspinSelector.serverID;outputIO.pinMode=modbuspinSelector.pinMode;outputIO.pin=modbuspinSelector.pin;outputIO.registerFormat=modbuspinSelector.registerFormat;outputIO.unitID=modbuspinSelector.unitIndex; outputIO.functionID=modbuspinSelector.functionID;
            outputIO.disableServerID= modbuspinSelectorDisable.serverID;outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;outputIO.disabledPin=modbuspinSelectorDisable.pin;

            outputIO.type=selectorType.index;
            // Switching from type 1 to type 0 sets all seven day flags of every stored program to
            // 1, so no program keeps a partial day selection made under type 1.
            if ((outputIO.type == 0) & (oldType == 1)) {
                if (outputIO.programList.size()>0) {
                    for (int i=0;i<outputIO.programList.size();i++) {
                        ClassProgTimerProgramItem pItem = outputIO.programList.get(i);
                        // days holds one flag per weekday, indexes 0 to 6.
                        for (int j=0;j<7;j++) pItem.days[j]=1;
                    }
                }
            }
            outputIO.programButtonTime=selectorLongClick.index;

            // Empty or unreadable size fields fall back to 300 by 80. Smaller values are raised to
            // at least 10 by 5.
            final int sizeX= PublicVoids.getIntFromEditText(ET_sizeX, 300);
            final int sizeY= PublicVoids.getIntFromEditText(ET_sizeY, 80);
            int min_size_x,min_size_y;
            if (sizeX<10) min_size_x=10;else min_size_x = sizeX;
            if (sizeY<5) min_size_y=5;else min_size_y = sizeY;

            // x is kept within 0 to panel width minus 10dp, so part of the widget stays reachable
            // on the panel. For example, a 1080px panel at density 3 caps x at 1050. y is only
            // kept from going below 0.
            int safeSpace=PublicVoids.dpToPx(10);
            double x=PublicVoids.getDoubleFromEditText(ET_x,0);
            double y=PublicVoids.getDoubleFromEditText(ET_y,0);
            int panel_widthPx =ActivityMain.getPanelWidth();
            if (x > panel_widthPx-safeSpace) x=panel_widthPx-safeSpace;
            if (x < 0) x=0;
            if (y<0) y=0;
            outputIO.x=x;
            outputIO.y=y;
            outputIO.passwordLevel=selectorLevel.index;

            DisplayMetrics metrics=new DisplayMetrics(); Activity a=(Activity) ActivityMain.appContext; a.getWindowManager().getDefaultDisplay().getMetrics(metrics); int ypsos=metrics.heightPixels; int platos=metrics.widthPixels;
            // Sizes are capped to the screen's pixel width and height, so a typed size cannot
            // exceed the display.
            if (min_size_x>platos) min_size_x=platos;
            if (min_size_y>ypsos) min_size_y=ypsos;
            outputIO.sizeX = min_size_x;
            outputIO.sizeY = min_size_y;

            // Each empty or unreadable field falls back to the default given here instead of
            // failing the save.
            outputIO.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
            outputIO.valueON=PublicVoids.getDoubleFromEditText(ET_valueON,1);
            outputIO.valueOFF=PublicVoids.getDoubleFromEditText(ET_valueOFF,0);
            // The field holds seconds and the component stores milliseconds, so 2.5 becomes 2500.
            // An empty field gives 0.
            outputIO.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);
            outputIO.timeX_position=PublicVoids.getDoubleFromEditText(ET_time_x_pos,0.3);
            outputIO.timeY_position=PublicVoids.getDoubleFromEditText(ET_time_y_pos,0.8);
            outputIO.timeHeight=PublicVoids.getDoubleFromEditText(ET_time_height,0.5);

            outputIO.dayX_position=PublicVoids.getDoubleFromEditText(ET_day_x_pos,0.3);
            outputIO.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);
            outputIO.dayHeight=PublicVoids.getDoubleFromEditText(ET_day_height,0.5);
            outputIO.daySpace=PublicVoids.getDoubleFromEditText(ET_day_space,0.3);

            outputIO.indicatorX_position=PublicVoids.getDoubleFromEditText(ET_indicator_x_pos,0.3);
            outputIO.indicatorY_position=PublicVoids.getDoubleFromEditText(ET_indicator_y_pos,0.8);
            outputIO.indicatorSize=PublicVoids.getDoubleFromEditText(ET_indicator_size,0.5);
            outputIO.dayY_position=PublicVoids.getDoubleFromEditText(ET_day_y_pos,0.8);

            outputIO.fontID=fontSelector.fontID;

            outputIO.timeColor=selectorTimeColor.color;
            outputIO.dayColor=selectorDayColor.color;
            outputIO.dayColorActive=selectorDayColorActive.color;
            outputIO.indicatorColor=selectorIndicatorColor.color;

            outputIO.viewOrder=viewOrderHolder;

            // A new widget is created only when isWidgetAvailable(10000) returns true. Otherwise
            // the pro version intro is shown and the method returns before anything is saved,
            // leaving this dialog open.
            if ((viewOutput==null) && !ActivityMain.isWidgetAvailable(10000)) {new ClassSelectorShowProVersionIntro(context, 0, 10000,null); return;}

            // ID -1 marks a component not yet stored. It takes the last view order in place of the
            // held one. It is added to the panel only when the insert returns a positive row id,
            // which then becomes its ID.
            if (outputIO.ID==-1) {
                outputIO.viewOrder= ActivityMain.getLastViewOrder();
                long savedID=controller.insertProgTimerComponent(outputIO);
                if (savedID>0) {
                    outputIO.ID= (int) savedID;
                    CustomView_progTimer dItem=new CustomView_progTimer(ActivityMain.appContext,outputIO); ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                    ActivityMain.savePanelWidgetsViewOrder();
                }
            } else {
                // An existing component is updated in place, then its view rereads the settings so
                // the change shows without rebuilding it.
                controller.updateProgTimerComponent(outputIO);
                if (viewOutput!=null)  viewOutput.setSettings();
            }

            // The keyboard is hidden before the dialog closes so it does not stay open over the
            // panel.
            PublicVoids.hideKeyboard(context,ET_sizeX);
            dialog.dismiss();
        }});
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);IV_delete.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            final Dialog dialog_yes_no=new Dialog(context);dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body =dialog_yes_no.findViewById(R.id.body); TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
            TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);
            // Both dialogs close before onDelete runs. A null viewOutput deletes nothing, but
            // delete is only visible for stored components.
            TV_YES.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {  dialog_yes_no.dismiss();dialog.dismiss();if (viewOutput!=null) viewOutput.onDelete();  }});
            TV_NO.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {  dialog_yes_no.dismiss();  }});
            dialog_yes_no.show();
        }});
        dialog.show();
    }


//=============================================================================================================INDICATOR

    public void showDialogIndicator(final CustomView_indicator viewIndicator) {
           // Builds and shows the settings dialog for one indicator. When viewIndicator is null,
           // the dialog creates a new indicator on OK; otherwise it edits that view's io.
           final String[] colorList=context.getResources().getStringArray(R.array.colors);
           ClassComponentIndicator io=new ClassComponentIndicator();
           // A new indicator starts at the panel's current scroll offset. The default object is
           // dropped when an existing view is edited, and that view's own io is used instead.
           io.y=ActivityMain.SV_panels.getScrollY();
           if(viewIndicator!=null)io=viewIndicator.io;

           // Anonymous listeners can only capture final variables, so each value the pickers
           // change is kept in a mutable holder.
           final ClassIntHolder viewOrderHolder=new ClassIntHolder (io.viewOrder);
           final ClassIntHolder typeHolder=new ClassIntHolder(io.type);
           final ClassIntHolder borderSizeHolder=new ClassIntHolder(io.borderSize);
           final ClassIntHolder transparencyHolder=new ClassIntHolder(io.transparency);
           final ClassIntHolder colorsMixHolder=new ClassIntHolder(io.colorsMix);
           final ClassIntHolder orientationHolder=new ClassIntHolder(io.orientation);


           final Dialog dialog = new Dialog(context);
           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           dialog.setContentView(R.layout.dialog_settings_indicator);
           // Touching outside the dialog does not close it, so a stray tap can't throw away edits.
           // The keyboard also stays hidden until a field is tapped.
           dialog.setCanceledOnTouchOutside(false);
           dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
           final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
           final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
           final EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
           final EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);
           final EditText ET_startValue=(EditText) dialog.findViewById(R.id.ET_startValue);
           final EditText ET_endValue=(EditText) dialog.findViewById(R.id.ET_endValue);
           final TextView TV_startValue_pin=(TextView)dialog.findViewById(R.id.TV_startValue_pin);
           final TextView TV_endValue_pin=(TextView)dialog.findViewById(R.id.TV_endValue_pin);
           final EditText ET_startColorValue=(EditText) dialog.findViewById(R.id.ET_startColorValue);
           final EditText ET_endColorValue=(EditText) dialog.findViewById(R.id.ET_endColorValue);
           final EditText ET_steps=(EditText) dialog.findViewById(R.id.ET_steps);
           final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
           final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
           final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
           final ImageView IV_type=(ImageView)dialog.findViewById(R.id.IV_type);
           final TextView TV_startColor=(TextView)dialog.findViewById(R.id.TV_startColor);
           final TextView TV_middleColor=(TextView)dialog.findViewById(R.id.TV_middleColor);
           final TextView TV_endColor=(TextView)dialog.findViewById(R.id.TV_endColor);
           final TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
           final TextView  TV_borderSize=(TextView)dialog.findViewById(R.id.TV_borderSize);
           final TextView TV_transparency=(TextView)dialog.findViewById(R.id.TV_transparency);
           final TextView TV_colorsMix=(TextView)dialog.findViewById(R.id.TV_colorsMix);
           final TextView TV_orientation=(TextView)dialog.findViewById(R.id.TV_orientation);

           final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.tab1);
           final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
           final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
           final RelativeLayout RL_tab4=(RelativeLayout)dialog.findViewById(R.id.RL_tab4);

           ImageView ok= (ImageView) dialog.findViewById(R.id.IV_OK);
           final ImageView IV_delete= (ImageView) dialog.findViewById(R.id.IV_del);
           // A new, unsaved indicator has nothing to delete, so the delete icon is hidden.
           if(io.ID==-1)IV_delete.setVisibility(View.INVISIBLE);

           final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
           // This is a new list, so commands added or removed only reach io when OK assigns it.
           // The ClassCommand elements are shared with io.commandsList, not copied.
           final ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);

        // The pin selector starts from the stored server, pin and register settings in
        // read-function mode. OK reads its fields back.
        ClassSelectorPinCloud modbuspinSelector=  new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID,0, io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

	final EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);
	ET_refreshTime.setText(ActivityMain.doubleToString((double)io.refreshTime/1000));
	final ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
	IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
	    }
	});

        // These selectors hold the memory sources for the lower and upper limits. OK copies their
        // serverID, pinMode and pin.
        final ClassSelectorSelectMemoryDialog  downLimitSelector=  new ClassSelectorSelectMemoryDialog(context,controller,io.limitDownServerID, io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
        final ClassSelectorSelectMemoryDialog  upLimitSelector=  new ClassSelectorSelectMemoryDialog(context,controller,io.limitUpServerID, io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);

        //------------ read parameters
        //-----------------------------------Indicator type
           if(io.type>=0 & io.type< ClassImages.indicators.length){IV_type.setImageResource(ClassImages.indicators[io.type]);
                // A stored type outside ClassImages.indicators falls back to 0, so later indexing
                // with typeHolder.value stays in range.
                typeHolder.value=io.type;
           }else{IV_type.setImageResource(ClassImages.indicators[0]);
                     typeHolder.value=0;
           }

           IV_type.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   final Dialog   dialogSelect = new Dialog(context);
                   dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                   final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                   final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                   TV_title.setText(res.getString(R.string.indicator_type));

                   ArrayList<Bitmap> indicatorsImages=new ArrayList<Bitmap>();
                   for(int i=0;i<ClassImages.indicators.length;i++){
                       // All indicator images are decoded again at 64x64 every time the picker
                       // opens. Nothing is cached between openings.
                       Bitmap bmp=  PublicVoids.decodeSampledBitmapFromResource(res,ClassImages.indicators[i],64,64);
                       indicatorsImages.add(bmp);
                   }

                   ListAdapterBitmap indicatorAdapter=new ListAdapterBitmap(  context,indicatorsImages);
                   LV_list.setAdapter(indicatorAdapter);
                   LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                   {
                       public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                       {
                           dialogSelect.dismiss();
                           // The list was filled in ClassImages.indicators order, so the clicked
                           // position is the type index.
                           typeHolder.value=position;
                           IV_type.setImageResource(ClassImages.indicators[typeHolder.value]);
                       }
                   });
                   dialogSelect.show();
               }
           });

        //-----------------------------------Start Color
        ClassSelectorColor selectorStartColor= new ClassSelectorColor(context,TV_startColor,io.startColor);

        //-----------------------------------Middle Color
        ClassSelectorColor selectorMiddleColor= new ClassSelectorColor(context,TV_middleColor,io.middleColor);

        //-----------------------------------End Color
        ClassSelectorColor selectorEndColor= new ClassSelectorColor(context,TV_endColor,io.endColor);

        //-----------------------------------Border Color
        ClassSelectorColor  selectorBorderColor= new ClassSelectorColor(context,TV_borderColor,io.borderColor);

        //-----------------------------------Border size
        if(io.borderSize>=0 & io.borderSize<21){borderSizeHolder.value=io.borderSize;}else{borderSizeHolder.value=0;}
        // Border size is kept in 0..20, and anything else becomes 0. A size of 0 is shown as the
        // no-border text instead of a number.
        if (borderSizeHolder.value==0){ TV_borderSize.setText(res.getString(R.string.indicator_no_border));
        }else{ TV_borderSize.setText(""+borderSizeHolder.value);}
        final TextView borderSizeView=TV_borderSize;
         TV_borderSize.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 final Dialog   dialogSelect = new Dialog(context);
                 dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                 final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                 final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                 TV_title.setText(res.getString(R.string.prog_timer_select_type));

                 ArrayList<String> typeList=new ArrayList<String>();
                 typeList.add(res.getString(R.string.indicator_no_border));
                 // Item 0 is "no border" and items 1..20 are the sizes, so the list position
                 // equals the stored border size.
                 for(int i=1;i<21;i++)typeList.add(""+i);

                 ListAdapterText typeAdapter=new ListAdapterText(  context,typeList);
                 LV_list.setAdapter(typeAdapter);
                 LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                 {
                     public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                     {
                         dialogSelect.dismiss();
                         if (position==0){ borderSizeView.setText(res.getString(R.string.indicator_no_border));
                         }else{ borderSizeView.setText(""+position);}
                         borderSizeHolder.value=position;
                     }
                 });
                 dialogSelect.show();
             }
         });

        //-----------------------------------transparency
        if(io.transparency>=0 & io.transparency<=100){transparencyHolder.value= io.transparency;}else{transparencyHolder.value=0;}
        String transparencyText=transparencyHolder.value+" %";
        final TextView TV_transparencyRef=TV_transparency;
        TV_transparencyRef.setText(transparencyText);
        TV_transparencyRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog   dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList=new ArrayList<String>();
                for(int i=1;i<=10;i++)typeList.add((i*10)+" %");

                ListAdapterText typeAdapter=new ListAdapterText(  context,typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                    {
                        dialogSelect.dismiss();
                         // The transparency picker lists 10 % to 100 %, so position 0 means 10 %.
                         // For example position 4 gives (4+1)*10 = 50. A stored 0 passes the load
                         // check, but it can't be picked again here.
                         transparencyHolder.value=(position+1)*10;
                         TV_transparencyRef.setText(transparencyHolder.value+" %");
                    }
                });
                dialogSelect.show();
            }
        });

        //-----------------------------------colorsmix
        if(io.colorsMix>=0 & io.colorsMix<=100){colorsMixHolder.value= io.colorsMix;}else{colorsMixHolder.value=50;}
        String colorsMixText=colorsMixHolder.value+" %";
         final TextView TV_colorsMixRef=TV_colorsMix;
        TV_colorsMixRef.setText(colorsMixText);
        TV_colorsMixRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog   dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList=new ArrayList<String>();
                for(int i=0;i<=10;i++)typeList.add((i*10)+" %");

                ListAdapterText typeAdapter=new ListAdapterText(  context,typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                    {
                        dialogSelect.dismiss();
                        // The mix picker lists 0 % to 100 % in steps of 10, so the value is
                        // position*10. For example position 5 gives 50.
                        colorsMixHolder.value=position*10;
                        TV_colorsMixRef.setText(colorsMixHolder.value+" %");
                    }
                });
                dialogSelect.show();
            }
        });

        //-----------------------------------orientation
        final String[] orientationArray=res.getStringArray(R.array.indicator_orientation_array);
        // Orientation is kept in 0..2 and used directly as an index into orientationArray.
        if(io.orientation>=0 & io.orientation<3){orientationHolder.value= io.orientation;}else{orientationHolder.value=0;}
        String orientationText=orientationArray[orientationHolder.value];
        final TextView TV_orientationRef=TV_orientation;
        TV_orientationRef.setText(orientationText);
        TV_orientationRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog   dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_orientation));

                ArrayList<String> list=new ArrayList<String>();
                for(int i=0;i<orientationArray.length;i++)list.add(orientationArray[i]);

                ListAdapterText typeAdapter=new ListAdapterText(  context,list);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                    {
                        dialogSelect.dismiss();
                        // The list is built from orientationArray in order, so position is the
                        // orientation index.
                        orientationHolder.value=position;
                         TV_orientationRef.setText(orientationArray[orientationHolder.value]);
                    }
                });
                dialogSelect.show();
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString( io.endValue));
        ET_startColorValue.setText(ActivityMain.doubleToString(io.colorValue1));
        ET_endColorValue.setText(ActivityMain.doubleToString(io.colorValue2));
         ET_steps.setText(""+io.steps);


        //------------------------------------------Commands

        ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
        final ListView LV_commandsListRef=LV_commandsList;
        LV_commandsListRef.setAdapter(commandsAdapter);
        LV_commandsListRef.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand)LV_commandsListRef.getItemAtPosition(position);
                // The command passed is the list's own item, so it is edited in place, not as a
                // copy.
                CommandsDialogs.showDialogAnalogCommand(context, controller, aCommand, LV_commandsListRef);
            }
        });
        ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // A new command with default parameters is handed to the same editor used for
                 // existing rows.
                 CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand(0,0,0,0.0,0,0.0,0.0,3,0,0.0,0.0,0,0,100,0,0,0,"",0),LV_commandsListRef);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //---------------------------OK BUTTON
        final EditText ET_xRef=ET_x;
        // These are final aliases so the OK listener can capture the views, holders and selectors.
        final EditText ET_yRef=ET_y;
        final EditText ET_sizeXRef=ET_sizeX;
        final EditText ET_sizeYRef=ET_sizeY;
        final EditText ET_startValueRef=ET_startValue;
        final EditText ET_endValueRef=ET_endValue;
        final EditText ET_startColorValueRef=ET_startColorValue;
        final EditText ET_endColorValueRef=ET_endColorValue;
        final EditText ET_stepsRef=ET_steps;
        final ImageView IV_typeRef=IV_type;
        final ClassIntHolder orientationHolderRef=orientationHolder;
        final ArrayList<ClassCommand> commandsListRef=commandsList;
        final ClassIntHolder colorsMixHolderRef=colorsMixHolder;
        final ClassIntHolder transparencyHolderRef=transparencyHolder;
        final ClassSelectorColor selectorEndColorRef=selectorEndColor;
        final ClassSelectorColor selectorStartColorRef=selectorStartColor;
        final ClassSelectorColor selectorMiddleColorRef= selectorMiddleColor;
        final ClassSelectorColor  selectorBorderColorRef= selectorBorderColor;
        // This is the view order read when the dialog opened. For a new indicator it is replaced
        // by getLastViewOrder() at save time.
        final int viewOrderRef=viewOrderHolder.value;
	final EditText ET_refreshTimeRef=ET_refreshTime;


        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassComponentIndicator analog_io=new ClassComponentIndicator();
                analog_io.panelID=ActivityMain.getActivePanelID();
                // When editing, analog_io is the live viewIndicator.io, so every assignment below
                // changes the shown widget's data in place. panelID is set only on the fresh
                // object, so an edited indicator keeps its panel.
                analog_io=(viewIndicator==null)?analog_io:viewIndicator.io;
                analog_io.serverID=modbuspinSelector.serverID;
                analog_io.pin=modbuspinSelector.pin;
                analog_io.pinMode=modbuspinSelector.pinMode;
                analog_io.registerFormat=modbuspinSelector.registerFormat;
                analog_io.unitID=modbuspinSelector.unitIndex;
                analog_io.functionID=modbuspinSelector.functionID;

                // An unreadable width falls back to 200, and an unreadable height to 60. Both are
                // then raised to at least 10.
                int sizeX=200;  try{sizeX=Integer.parseInt(ET_sizeXRef.getText().toString());}catch (NumberFormatException e){}
                if(sizeX<10)sizeX=10;
                int sizeY=60;   try{sizeY=Integer.parseInt(ET_sizeYRef.getText().toString());}catch (NumberFormatException e){}
                if(sizeY<10)sizeY=10;
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int platos=dm.widthPixels;
                // The width is capped at the screen width in pixels, not the panel width.
                if(sizeX>platos)sizeX=platos;
                // x is clamped to [0, panelWidth - 10dp] so part of the widget stays on the panel.
                // For example, with a panel 1000 px wide and 10dp = 30 px, x = 2000 becomes 970. y
                // has only a lower bound.
                int safeSpace=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_xRef,0);
                double y=PublicVoids.getDoubleFromEditText(ET_yRef,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if (x>panelWidth-safeSpace)x=panelWidth-safeSpace;
                if (x<0)x=0;
                if (y<0)y=0;
                analog_io.x=x;
                analog_io.y=y;

                double startValue=PublicVoids.getDoubleFromEditText(ET_startValueRef,0);
                double endValue=PublicVoids.getDoubleFromEditText(ET_endValueRef,0);
                // Unreadable colour values fall back to 0.5 and 0.85. Any value is then clamped to
                // 0..100.
                double colorValue1=PublicVoids.getDoubleFromEditText(ET_startColorValueRef,0.5);
                if (colorValue1<0)colorValue1=0; else if (colorValue1>100)colorValue1=100;
                double colorValue2=PublicVoids.getDoubleFromEditText(ET_endColorValueRef,0.85);
                if (colorValue2<0)colorValue2=0; else if (colorValue2>100)colorValue2=100;
                // An unreadable step count gives 1, and anything below 1 is raised to 1.
                int steps=1; try{steps=Integer.parseInt(ET_stepsRef.getText().toString());}catch (NumberFormatException e){}
                if(steps<1)steps=1;
                analog_io.sizeX=sizeX;
                analog_io.sizeY=sizeY;
                analog_io.startValue=startValue;
                analog_io.endValue=endValue;
                analog_io.colorValue1=colorValue1;
                analog_io.colorValue2=colorValue2;
                analog_io.steps=steps;
                analog_io.type=typeHolder.value;
                analog_io.startColor=selectorStartColorRef.color;
                 analog_io.middleColor= selectorMiddleColorRef.color;
                analog_io.endColor=selectorEndColorRef.color;
                analog_io.borderColor=selectorBorderColorRef.color;
                analog_io.borderSize=borderSizeHolder.value;
                analog_io.transparency=transparencyHolderRef.value;
                analog_io.colorsMix=colorsMixHolderRef.value;
                analog_io.orientation=orientationHolderRef.value;


                 analog_io.limitDownServerID=downLimitSelector.serverID;
                analog_io.limitDownPinMode=downLimitSelector.pinMode;
                analog_io.limitDownPin=downLimitSelector.pin;

                analog_io.limitUpServerID=upLimitSelector.serverID;
                analog_io.limitUpPinMode=upLimitSelector.pinMode;
                analog_io.limitUpPin=upLimitSelector.pin;


                analog_io.commandsList=commandsListRef;
                 analog_io.viewOrder=viewOrderRef;
		 // Seconds become milliseconds, so 1.5 gives 1500 and 0.25 gives 250. Empty or unreadable
		 // text gives 0.
		 analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTimeRef,0)*1000);

                 // New indicators need isWidgetAvailable(16000); otherwise the intro dialog opens
                 // and we return without saving or dismissing. Only new indicators are checked,
                 // and since analog_io is then a fresh object, no stored component has been
                 // changed yet.
                 if(viewIndicator==null && !ActivityMain.isWidgetAvailable(16000)){
                    new ClassSelectorShowProVersionIntro(context, 0, 16000, null);
                    return;

                 }
                 // ID -1 marks an indicator not yet in the database. It takes the last view order,
                 // and the ID and panel view are set only when the insert returns a positive row
                 // ID. The dialog is closed either way.
                 if(analog_io.ID==-1){
                     analog_io.viewOrder=ActivityMain.getLastViewOrder();
                     long savedID=controller.insert_Indicator(analog_io);
                     if(savedID>0){
                         analog_io.ID=(int)savedID;
                         CustomView_indicator aItem=new CustomView_indicator(ActivityMain.appContext,analog_io);
                         ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                         ActivityMain.savePanelWidgetsViewOrder();
                     }
                 }else{
                     // The existing row is updated, and the view then reapplies its settings from
                     // the changed io.
                     controller.updateIndicator(analog_io);
                     if(viewIndicator!=null)viewIndicator.setSettings();
                 }

                dialog.dismiss();
            }


        });
        final Dialog dialogRef=dialog;

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog  dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body=(TextView)dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        // Both dialogs are closed before onDelete, and nothing is deleted when
                        // there is no view.
                        if(viewIndicator!=null)viewIndicator.onDelete();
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

        //------------------------  TABS
        final TextView TV_tab1Ref=TV_tab1;
        final TextView TV_tab4Ref=TV_tab4;
         // Only one tab pane is visible at a time. Each listener shows its pane, hides the other,
         // and swaps the active and inactive tab styles.
         View.OnClickListener tab1Listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);
                TV_tab1Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };    TV_tab1Ref.setOnClickListener(tab1Listener);

         View.OnClickListener tab4Listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };  TV_tab4Ref.setOnClickListener(tab4Listener);

        TV_tab1Ref.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4Ref.setOnTouchListener(PublicVoids.textViewTouchListener);


         //--------------------- TEXT VIEW TOUCH
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_startColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_middleColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_endColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_colorsMixRef.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_borderSize.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_orientationRef.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_transparencyRef.setOnTouchListener(PublicVoids.textViewTouchListener);


        IV_typeRef.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView IV_back=  (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here skips the OK handler, so no dialog values are written back. The
                // shared dialog flag is also cleared.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();
            }
        });

        dialogRef.show();
    }
   public void showDialogPointer(final CustomView_pointer viewPointer){
       // A new pointer starts at the panel's current vertical scroll offset, so it appears in the
       // visible area. When editing, this object is replaced by the component's own io.
       ClassComponentPointer io=new ClassComponentPointer();
       io.y= ActivityMain.SV_panels.getScrollY();
       if(viewPointer!=null) io=viewPointer.io;
       // The view order is captured now and written back on OK, so editing keeps the widget's
       // stacking position.
       final int viewOrderHolder=io.viewOrder;
       int pinMode1=io.pinMode;
       final ClassIntHolder typeHolder=new ClassIntHolder(io.type);
       final ClassIntHolder fontTypeHolder=new ClassIntHolder(io.fontType);

       final Dialog dialog = new Dialog(context);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_settings_pointer);
       // Outside taps do not close the dialog, so unsaved edits are not lost by a stray touch.
       dialog.setCanceledOnTouchOutside(false);

       // The keyboard stays hidden when the dialog opens, until a field is tapped.
       dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

       EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
       EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
       final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
       final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
       final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
       final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

       final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
       final EditText ET_route = (EditText) dialog.findViewById(R.id.ET_route);

       TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
       final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
       TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);

       ImageView IV_image=(ImageView)dialog.findViewById(R.id.IV_image);

       final TextView TV_type=(TextView)dialog.findViewById(R.id.TV_type);

       final EditText ET_symbol=(EditText)dialog.findViewById(R.id.ET_symbol);
       final EditText ET_digits=(EditText) dialog.findViewById(R.id.ET_digits);
       final TextView TV_fontColor=(TextView)dialog.findViewById(R.id.TV_color);
       final TextView TV_align=(TextView)dialog.findViewById(R.id.TV_align);
       final TextView TV_fontType=(TextView)dialog.findViewById(R.id.TV_fontType);

       final TextView TV_sizeX_intro=(TextView)dialog.findViewById(R.id.TV_sizeX_intro);
       final TextView TV_sizeY_intro=(TextView)dialog.findViewById(R.id.TV_sizeY_intro);
       final TextView TV_startValue_pin=(TextView)dialog.findViewById(R.id.TV_startValue_pin);
       final TextView TV_endValue_pin=(TextView)dialog.findViewById(R.id.TV_endValue_pin);

       CheckBox CB_hide=(CheckBox) dialog.findViewById(R.id.CB_hide);
       final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);
       final RelativeLayout RL_image=(RelativeLayout) dialog.findViewById(R.id.RL_image);
       final RelativeLayout RL_text=(RelativeLayout) dialog.findViewById(R.id.RL_text);

       final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
       final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
       final RelativeLayout RL_tab4=(RelativeLayout)dialog.findViewById(R.id.RL_tab4);

       ImageView ok=(ImageView)dialog.findViewById(R.id.IV_OK);
       final ImageView IV_delete=(ImageView)dialog.findViewById(R.id.IV_del);

       // an ID of -1 marks a new, not yet saved component
       if(io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
       if(io.hideState==1) CB_hide.setChecked(true); else  CB_hide.setChecked(false);
       ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
       // The list is copied, so adding or removing commands in the dialog does not touch io until
       // OK assigns the copy. The ClassCommand entries themselves are the same objects in both
       // lists.
       final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList);

       final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
       // The pin selector is opened in read-function mode.
       modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

       final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
       // Refresh time is kept in milliseconds and shown in seconds.
       ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));
       ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
       IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
           }
       });

       typeHolder.value=io.type;
       // Types above 2 use the text layout, and types 0 to 2 use the image layout. The same split
       // is repeated in the type picker below, and the two must stay in sync.
       if(typeHolder.value>2){
           RL_image.setVisibility(View.GONE);
           RL_text.setVisibility(View.VISIBLE);
           TV_sizeX_intro.setText(res.getString(R.string.text_width));
           TV_sizeY_intro.setText(res.getString(R.string.text_height));
       }
       else{
           RL_image.setVisibility(View.VISIBLE);
           RL_text.setVisibility(View.GONE);
           TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
           TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
       }
       final String[] pointerTypesArray=res.getStringArray(R.array.pointer_types_array);
       // io.type indexes the string array directly, so every stored type must lie within
       // pointer_types_array.
       TV_type.setText(pointerTypesArray[typeHolder.value]);
       View.OnClickListener typeClickListener =new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialogSelect = new Dialog(context);
               dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialogSelect.setContentView(R.layout.dialog_string_list_selector);

               TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
               final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
               TV_title.setText(res.getString(R.string.public_type));

               ArrayList<String> list = new ArrayList<String>();
               for (int i = 0; i < pointerTypesArray.length; i++) {
                   list.add(pointerTypesArray[i]);
               }

               ListAdapterText typeAdapter = new ListAdapterText(context, list);
               LV_list.setAdapter(typeAdapter);
               LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       dialogSelect.dismiss();
                       typeHolder.value = position;
                       TV_type.setText(pointerTypesArray[typeHolder.value]);
                       // Same layout switch as at dialog start, applied to the newly picked type.
                       if(typeHolder.value>2){
                           RL_image.setVisibility(View.GONE);
                           RL_text.setVisibility(View.VISIBLE);
                           TV_sizeX_intro.setText(res.getString(R.string.text_width));
                           TV_sizeY_intro.setText(res.getString(R.string.text_height));
                       }
                       else{
                           RL_image.setVisibility(View.VISIBLE);
                           RL_text.setVisibility(View.GONE);
                           TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
                           TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
                       }
                   }
               });
               dialogSelect.show();

           }
       };
       TV_type.setOnClickListener(typeClickListener);

       ClassSelectorColor selectorFontColor=new ClassSelectorColor(context,TV_fontColor,io.fontColor);
       ArrayList<String> align_list=new ArrayList<>();
       align_list.add(res.getString(R.string.io_align_center));
       align_list.add(res.getString(R.string.io_align_left));
       align_list.add(res.getString(R.string.io_align_right));
       ClassTextSelector alignSelector=new ClassTextSelector(context,TV_align,io.fontAlign,align_list,res.getString(R.string.io_align));

       final ArrayList<String> fontType_list=new ArrayList<>();
       fontType_list.add("Normal");
       fontType_list.add("Bold");
       fontType_list.add("Italic");
       fontType_list.add("Bold Italic");
       fontTypeHolder.value=io.fontType;
       // fontType indexes this four-entry list, so stored values must be 0 to 3.
       TV_fontType.setText(fontType_list.get(fontTypeHolder.value));
       TV_fontType.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialogSelect = new Dialog(context);
               dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialogSelect.setContentView(R.layout.dialog_string_list_selector);

               TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
               final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
               TV_title.setText(res.getString(R.string.public_font_type));

               ListAdapterText align_adapter = new ListAdapterText(context, fontType_list);
               LV_list.setAdapter(align_adapter);
               LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       dialogSelect.dismiss();
                       fontTypeHolder.value=position;
                       TV_fontType.setText(fontType_list.get(fontTypeHolder.value));
                   }
               });
               dialogSelect.show();
           }
       });

       // This assigns the default image to io itself, which for an existing pointer is the live
       // component's field, even if the dialog is later closed without saving.
       if(io.pointerImage==null){
            io.pointerImage=BitmapFactory.decodeResource(res, ClassImages.pointers[0]);
       }

     // The callback is left empty because the selected image is read back from
     // selectorButton.image when OK is pressed.
     final ClassSelectorImageWithLoadder selectorButton=new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, io.pointerImage,IV_image, ClassImages.pointers, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
           @Override
           public void onSelect(Bitmap image) {
           }
       });

       ET_x.setText(ActivityMain.doubleToString(io.x));
       ET_y.setText(ActivityMain.doubleToString(io.y));
       ET_sizeX.setText(io.sizeX+"");
       // A height of 0 or less leaves the field empty. Empty input reads back as 0 on OK.
       if(io.sizeY>0) ET_sizeY.setText(io.sizeY+"");
       ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
       ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
       ET_endValue.setText(ActivityMain.doubleToString(io.endValue));

     ET_symbol.setText(io.symbol);
     ET_digits.setText(io.decimal+"");
     ET_route.setText(io.pointerRoute+"");

       final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,io.limitDownServerID,io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
       final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,io.limitUpServerID,io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);

       ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
       LV_commandsList.setAdapter(commandsAdapter);
       final ListView LV_commandsList1 = LV_commandsList;
       LV_commandsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               ClassCommand aCommand = (ClassCommand) LV_commandsList1.getItemAtPosition(position);
               CommandsDialogs.showDialogAnalogCommand(context, controller, aCommand, LV_commandsList1);
           }
       });

       ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
       IV_add_command.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0,0,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0), LV_commandsList1);
           }
       });
       IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
       final Dialog dialog1=dialog;
       final EditText ET_digits1=ET_digits;
       final EditText ET_route1=ET_route;
       final EditText ET_startValue1=ET_startValue;
       final EditText ET_multiplier1=ET_multiplier;
       final EditText ET_endValue1=ET_endValue;
       final EditText ET_sizeX1=ET_sizeX;
       final EditText ET_sizeY1=ET_sizeY;
       final EditText ET_x1=ET_x;
       final EditText ET_y1=ET_y;
       final ArrayList<ClassCommand> commandsList1=commandsList;
       final EditText ET_symbol1=ET_symbol;
       final EditText ET_refreshTime1=ET_refreshTime;

       ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // For an existing pointer this becomes the live component's own io, so every field
               // below is written straight onto it before the database update. A new pointer gets
               // a fresh object that is thrown away if it is not saved.
               ClassComponentPointer io=new ClassComponentPointer();
               io.panelID= ActivityMain.getActivePanelID();
               if(viewPointer!=null) io=viewPointer.io;
               // Unparseable width falls back to 200, and anything below 1 is raised to 1.
               int sizeX= PublicVoids.getIntFromEditText(ET_sizeX1,200);
               if(sizeX<1) sizeX=1;

               int sizeY= PublicVoids.getIntFromEditText(ET_sizeY1,0);

               // Unparseable route falls back to 10, and values below 1 are raised to 1.
               int route=10; try { route=Integer.parseInt(ET_route1.getText().toString()); } catch (NumberFormatException ignored) { }
               if(route<1) route=1;
               //--------------------- auto adjust if is so big
               DisplayMetrics metrics = new DisplayMetrics();
               ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
               int platos=metrics.widthPixels;
               // Width is capped at the screen width, for example 3000 on a 1080 px wide screen
               // becomes 1080.
               if(sizeX>platos) sizeX=platos;
                //--------------------------------------------- if is over the width panel
               int safeSpace=PublicVoids.dpToPx(10);
               double x= PublicVoids.getDoubleFromEditText(ET_x1,0);
               double y= PublicVoids.getDoubleFromEditText(ET_y1,0);
               int panelWidth= ActivityMain.getPanelWidth();
               if(x>panelWidth-safeSpace) x=panelWidth-safeSpace;
               if(x<0) x=0;
               if(y<0) y=0;

               io.x=x;
               io.y=y;

               // Unparseable start and end values both fall back to 4.
               double startValue=4; try { startValue=Double.parseDouble(ET_startValue1.getText().toString()); } catch (NumberFormatException ignored) { }
               double endValue=4; try { endValue=Double.parseDouble(ET_endValue1.getText().toString()); } catch (NumberFormatException ignored) { }
               int dig=0;
               try { dig=Integer.parseInt(ET_digits1.getText().toString()); } catch (NumberFormatException ignored) { }
               // Decimal digits are clamped to 0 to 9.
               if(dig<0) dig=0; else if(dig>9) dig=9;

               io.serverID= modbuspinSelector.serverID;
               io.pin= modbuspinSelector.pin;
               io.pinMode= modbuspinSelector.pinMode;
               io.registerFormat= modbuspinSelector.registerFormat;
               io.unitID= modbuspinSelector.unitIndex;
               io.functionID= modbuspinSelector.functionID;
               io.sizeX=sizeX; io.sizeY=sizeY;
               io.startValue=startValue;
               io.endValue=endValue;
               io.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier1,1.0);
               io.type=typeHolder.value;
               io.pointerImage=selectorButton.image;

               io.decimal=dig;
               io.symbol=ET_symbol1.getText().toString();
               io.pointerRoute=route;
               io.hideState=CB_hide.isChecked()?1:0;
               io.fontColor=selectorFontColor.color;
               io.fontAlign=alignSelector.index;
               io.fontType=fontTypeHolder.value;

               io.limitDownServerID=downLimitSelector.serverID;
               io.limitDownPinMode=downLimitSelector.pinMode;
               io.limitDownPin=downLimitSelector.pin;

               io.limitUpServerID=upLimitSelector.serverID;
               io.limitUpPinMode=upLimitSelector.pinMode;
               io.limitUpPin=upLimitSelector.pin;

               io.commandsList=commandsList1;
               io.viewOrder=viewOrderHolder;
               // Seconds typed by the user are stored as milliseconds, for example 2.5 becomes
               // 2500. Empty or unparseable input gives 0.
               io.refreshTime=(long)(1000*PublicVoids.getDoubleFromEditText(ET_refreshTime1,0));
               // The widget permission is checked only for new pointers and only after all fields
               // are filled. Returning here leaves the dialog open and saves nothing.
               if(viewPointer==null && !ActivityMain.isWidgetAvailable(17000)) {//check if has permission for widget
                   new ClassSelectorShowProVersionIntro(context,0,16000,null);
                   return;
               }
               // A freshly built ClassComponentPointer carries ID -1, the same marker that hides
               // the delete button, so only new pointers take the insert path.
               if(io.ID==-1){
                   // A new pointer is placed last in the view order, replacing the order captured
                   // when the dialog opened.
                   io.viewOrder=ActivityMain.getLastViewOrder();
                   long savedID=controller.insertPointer(io);
                   // A non-positive ID means the insert did not produce a row. Nothing is added to
                   // the panel, but the dialog still closes below.
                   if(savedID>0){
                       // The database ID is narrowed from long to int for the component.
                       io.ID=(int)savedID;
                       CustomView_pointer aItem=new CustomView_pointer(ActivityMain.appContext,io);
                       ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),aItem);
                       ActivityMain.savePanelWidgetsViewOrder();
                   }
               }
               else {
                   controller.updatePointer(io);
                   // The database is updated first, then the on-screen view re-reads its settings
                   // from io.
                   if(viewPointer!=null)viewPointer.setSettings();
               }
               dialog1.dismiss();
           }
       });
       final Dialog dialog2=dialog;
       IV_delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialog_yes_no = new Dialog(context);
               dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
               TextView TV_body=(TextView)dialog_yes_no.findViewById(R.id.body);
               TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
               TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
               TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);

               TV_YES.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       dialog_yes_no.dismiss();
                       dialog2.dismiss();
                       // Only an existing pointer has a view to delete. For new pointers the
                       // delete button is hidden anyway.
                       if(viewPointer!=null)viewPointer.onDelete();
                   }});

               TV_NO.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       dialog_yes_no.dismiss();
                   }});

               dialog_yes_no.show();
           }
       });
       View.OnClickListener tab1ClickListener =new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Only one tab is visible at a time. The other is set INVISIBLE rather than GONE,
               // so it keeps its place in the layout.
               SV_tab1.setVisibility(View.VISIBLE);
               RL_tab4.setVisibility(View.INVISIBLE);

               TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
               TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

               TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
               TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

           }};
       TV_tab1.setOnClickListener(tab1ClickListener);

       View.OnClickListener tab4ClickListener=new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               SV_tab1.setVisibility(View.INVISIBLE);
               RL_tab4.setVisibility(View.VISIBLE);

               TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
               TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

               TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
               TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
           }};
       TV_tab4.setOnClickListener(tab4ClickListener);

       TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_type.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_fontColor.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_fontType.setOnTouchListener(PublicVoids.textViewTouchListener);

       IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
       ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
       ImageView IV_back=(ImageView)dialog2.findViewById(R.id.IV_back);
       IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Back resets the shared dialog-shown flag before closing.
               ActivityMain.isDialogShown=false;
               dialog2.dismiss();}
       });
       dialog2.show();
   }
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

        /**
         * Pass null to create a new slider, or an existing CustomView_slider to edit its io. Any
         * other CustomView_base subtype fails on the cast.
         */
        public void showDialogSliderSetting(final CustomView_base viewBase){
            // A second tap arriving while the dialog is being built is ignored. The handler below
            // clears the flag after 2000 ms even if no other path does.
            if(isImagesDialogShown)return;  // avoid double clicked situation
            isImagesDialogShown=true;
            Handler h = new Handler();
            h.postDelayed(resetDialogBlock, 2000);

            final String[] colorArray=context.getResources().getStringArray(R.array.colors);
            ArrayList<Integer> colorsList=new ArrayList<Integer>();
            // Every entry of R.array.colors must be a string Color.parseColor accepts, or this
            // throws IllegalArgumentException. Indices 4 and 6 are read below, so the array needs
            // at least 7 entries.
            for (int i = 0; i < colorArray.length; i++) {       int color = Color.parseColor(colorArray[i]);        colorsList.add(color);    }

            ClassComponentSlider analog_io=null;
            // A new slider gets ID -1, which marks it as not yet stored. Its y starts at the
            // panel's current scroll offset, so it lands in the visible area.
            if (viewBase==null) analog_io=new ClassComponentSlider(-1,0,0,0,ActivityMain.getActivePanelID(), 1,0,ActivityMain.SV_panels.getScrollY(),80,400,0.12,Color.parseColor(colorArray[4]),Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1, 100,100,1,2,0,0,0,0,300);
            else analog_io=((CustomView_slider)viewBase).io;
            // The view order is captured here so the OK handler can write it back unchanged.
            final int viewOrderHolder=analog_io.viewOrder;

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_settings_slider);
            // A stray tap outside the dialog does not discard the edits.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
            TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
            TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
            TextView TV_pinDisable=(TextView)dialog.findViewById(R.id.TV_pinDisable);
            TextView TV_pinDisable_intro=(TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
            TextView TV_serverDisable=(TextView)dialog.findViewById(R.id.TV_serverDisable);

            final EditText ET_x=(EditText)dialog.findViewById(R.id.ET_x);
            final EditText ET_y=(EditText)dialog.findViewById(R.id.ET_y);
            final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
            final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);

            final EditText ET_startValue= (EditText) dialog.findViewById(R.id.ET_startValue);
            final EditText ET_endValue= (EditText) dialog.findViewById(R.id.ET_endValue);
            final EditText ET_decimal= (EditText) dialog.findViewById(R.id.ET_digits);

            final TextView TV_type=(TextView)dialog.findViewById(R.id.TV_type);
            final EditText ET_routeWidth= (EditText) dialog.findViewById(R.id.ET_routeWidth);
            final TextView TV_routeWidth_info= (TextView) dialog.findViewById(R.id.TV_routeWidth_info);
            final TextView TV_routeColorBackground= (TextView) dialog.findViewById(R.id.TV_routeColorBackground);
            final TextView TV_routeColorActive= (TextView) dialog.findViewById(R.id.TV_routeColorActive);
            final TextView TV_moveMode= (TextView) dialog.findViewById(R.id.TV_moveMode);

            final EditText ET_disabledState0= (EditText) dialog.findViewById(R.id.ET_disabledState0);
            final EditText ET_disabledState1= (EditText) dialog.findViewById(R.id.ET_disabledState1);

            final ImageView IV_imageButton=(ImageView)dialog.findViewById(R.id.IV_imageButton);

            final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
            ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
            // An unsaved slider has no stored row to delete.
            if (analog_io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

            ET_x.setText(ActivityMain.doubleToString(analog_io.x));
            ET_y.setText(ActivityMain.doubleToString(analog_io.y));

            EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
            // refreshTime is stored in milliseconds but edited in seconds; the OK handler
            // multiplies by 1000 on the way back.
            ET_refreshTime.setText(ActivityMain.doubleToString(analog_io.refreshTime/1000.0));
            ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
            IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info)); } });


            final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin, controller,TV_pin_intro,null);
            modbuspinSelector.setServerPin(analog_io.serverID,0,analog_io.pinMode,analog_io.pin,0, analog_io.registerFormat, analog_io.unitID, analog_io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
            ClassSelectorPinCloud modbuspinSelectorDisable=new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable, controller,TV_pinDisable_intro,null);
            modbuspinSelectorDisable.setServerPin(analog_io.disableServerID,0,analog_io.disabledPinMode,analog_io.disabledPin,2,analog_io.registerFormatDisabled,0,0,0);
            modbuspinSelectorDisable.clearState=true;

            ArrayList<String> type_list=new ArrayList<String>();
            type_list.add(res.getString(R.string.slider_type1));
            type_list.add(res.getString(R.string.slider_type2));
            ClassSelectorText typeSelector = new ClassSelectorText(context, analog_io.type, TV_type, type_list,0, new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    // Index 0 keeps sizeX no larger than sizeY, and index 1 keeps sizeX no smaller
                    // than sizeY. The two fields are swapped when the current values contradict
                    // the chosen type, so 400 x 80 becomes 80 x 400 under index 0.
                    int dx=PublicVoids.getIntFromEditText(ET_sizeX,10);
                    int dy=PublicVoids.getIntFromEditText(ET_sizeY,10);
                    if (index==0){
                        TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_width));
                        if (dx>dy){
                            ET_sizeX.setText(""+dy);
                            ET_sizeY.setText(""+dx);
                        }
                    } else {
                        TV_routeWidth_info.setText("* "+res.getString(R.string.slider_button_height));
                        if (dy>dx){
                            ET_sizeX.setText(""+dy);
                            ET_sizeY.setText(""+dx);
                        }
                    }

                }
            });
            typeSelector.select(analog_io.type);


            ArrayList<String> moveModeList=new ArrayList<String>();
            moveModeList.add(res.getString(R.string.moving_mode_1));
            moveModeList.add(res.getString(R.string.moving_mode_2));
            ClassSelectorText moveModeSelector = new ClassSelectorText(context, analog_io.moveMode, TV_moveMode, moveModeList,0, null);

            ClassSelectorColor colorSelector_routeColorBackground = new ClassSelectorColor(context, TV_routeColorBackground,analog_io.routeColorDeactive);
            ClassSelectorColor colorSelector_routeColorActive = new ClassSelectorColor(context, TV_routeColorActive,analog_io.routeColorActive);


            ET_sizeX.setText(""+ analog_io.sizeX);
            ET_sizeY.setText(""+ analog_io.sizeY);
            ET_startValue.setText(ActivityMain.doubleToString(analog_io.startValue));
            ET_endValue.setText(ActivityMain.doubleToString(analog_io.endValue));
            ET_decimal.setText(""+ analog_io.decimal);
            ET_routeWidth.setText(ActivityMain.doubleToString(analog_io.routeWidth));

            ET_disabledState0.setText(ActivityMain.doubleToString(analog_io.disabledState_disabled));
            ET_disabledState1.setText(ActivityMain.doubleToString(analog_io.disabledState_hidden));

            Bitmap bmp = analog_io.buttonBmp;
            // Falls back to the bundled slider_button5 image when the slider has no stored button
            // bitmap.
            if (bmp == null) {  bmp = ((BitmapDrawable) res.getDrawable(R.drawable.slider_button5)).getBitmap(); }
            final ClassSelectorImageWithLoadder selectorButton = new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, bmp, IV_imageButton, ClassImages.sliderButtons, null);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh default object is built first. When editing, it is replaced by the
                    // view's own io, so changes go into the object the view already draws from.
                    ClassComponentSlider analog_io=new ClassComponentSlider(-1,0,0,0,ActivityMain.getActivePanelID(),1,0,0,80,400,0.12,Color.parseColor(colorArray[4]),Color.parseColor(colorArray[6]),0,255,0,null,"",-1,0,0,1, 100,100,1,2,0,0,0,0,300);
                    if (viewBase!=null) analog_io=((CustomView_slider)viewBase).io;


                    // Each size is clamped to at least 10 px. An empty sizeY field parses to 0 and
                    // becomes 10.
                    int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,10); if (sizeX < 10) sizeX = 10;
                    int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,0);  if (sizeY < 10) sizeY = 10;
                    int safeSpace = PublicVoids.dpToPx(10);
                    double x = PublicVoids.getDoubleFromEditText(ET_x,0);
                    double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                    // x is capped at panelWidth minus 10 dp, so the widget's left edge stays
                    // inside the panel. y only has a lower bound of 0.
                    int panelWidth = ActivityMain.getPanelWidth(); if (x > panelWidth - safeSpace) x = (panelWidth - safeSpace);
                    if (x < 0) x = 0; if (y < 0) y = 0;

                    analog_io.x = x;
                    analog_io.y = y;


                    analog_io.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                    analog_io.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                    double startValue= PublicVoids.getDoubleFromEditText(ET_startValue,0);
                    double endValue= PublicVoids.getDoubleFromEditText(ET_endValue,255);
                    int decimal=PublicVoids.getIntFromEditText(ET_decimal,0);
                    // An empty or non-numeric route width falls back to 0.05.
                    double routeWidth=0.05; try { routeWidth = Double.parseDouble(ET_routeWidth.getText().toString()); } catch (NumberFormatException e) { }

                    analog_io.serverID=modbuspinSelector.serverID;
                    analog_io.pin=modbuspinSelector.pin;
                    analog_io.pinMode=modbuspinSelector.pinMode;
                    analog_io.registerFormat=modbuspinSelector.registerFormat;
                    analog_io.unitID=modbuspinSelector.unitIndex;
                    analog_io.functionID=modbuspinSelector.functionID;

                    analog_io.sizeX=sizeX;
                    analog_io.sizeY=sizeY;
                    analog_io.startValue=startValue;
                    analog_io.endValue=endValue;
                    analog_io.decimal=decimal;
                    analog_io.type=typeSelector.index;

                    analog_io.routeWidth=routeWidth;
                    analog_io.routeColorActive=colorSelector_routeColorActive.color;
                    analog_io.routeColorDeactive=colorSelector_routeColorBackground.color;

                    analog_io.buttonBmp=selectorButton.image;

                    analog_io.moveMode=moveModeSelector.index;

                    analog_io.disableServerID=modbuspinSelectorDisable.serverID;
                    analog_io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                    analog_io.disabledPin=modbuspinSelectorDisable.pin;
                    // Restores the order read when the dialog opened; a new slider gets its real
                    // order just before insertion.
                    analog_io.viewOrder=viewOrderHolder;

                    // Seconds back to milliseconds, e.g. 0.5 -> 500. Fractions below a millisecond
                    // are truncated.
                    analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);


                    // The widget limit is checked only when adding, after all fields are filled
                    // but before anything is stored. Returning here leaves the dialog open.
                    if (viewBase == null && !ActivityMain.isWidgetAvailable(20000)){     // check if free version allow this widget add
                        new ClassSelectorShowProVersionIntro(context,0,20000,null);
                        return;
                    }

                    // ID -1 means insert rather than update. The new slider goes to the last view
                    // order, so it is stacked above existing widgets.
                    if (analog_io.ID == -1) {
                        analog_io.viewOrder= ActivityMain.getLastViewOrder();
                        long savedID = controller.insertSlider(analog_io);
                        // The view is created and added only when the insert returns a positive
                        // row ID. On failure the dialog still closes with nothing added.
                        if (savedID > 0) {
                            analog_io.ID=(int)savedID;
                            CustomView_slider aItem = new CustomView_slider(ActivityMain.appContext, analog_io);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    } else {
                        controller.updateSlider(analog_io);
                        // Makes the existing view re-read the io fields written above.
                        if (viewBase!=null) viewBase.setSettings();
                    }

                    PublicVoids.hideKeyboard(context, ET_sizeX);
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
                            dialog_yes_no.dismiss();
                            dialog.dismiss();

                            // The dialog closes through this path, so the double-tap guard is
                            // cleared here as well.
                            isImagesDialogShown=false;

                            if (viewBase!=null) {
                                // With a null viewBase the slider was never stored, so nothing is
                                // removed.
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


            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    // Back-key or other cancellation also releases the double-tap guard.
                    isImagesDialogShown=false;
                }
            });


            IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
            ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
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
            isImagesDialogShown=false;
        }

    public void showDialogCustomRegulatorsSetting(final CustomView_base viewBase, final int imageType) {
        // A second open within two seconds, or while this dialog is up, returns at once. This
        // keeps a double tap from stacking two settings dialogs.
        if (isImagesDialogShown) return;
        isImagesDialogShown = true;
        //  reset this boolean after 2 seconds
        Handler handler = new Handler();
        // The flag is cleared by a timer after 2000 ms. Cancel and delete also clear it, so the
        // dialog can be reopened straight away after those.
        handler.postDelayed(resetDialogBlock, 2000);

        // The palette comes from the colors resource. New regulators take entries 2 and 6 as the
        // default route colors, so the array needs at least seven valid color strings.
        String[] colorArrayCopy = context.getResources().getStringArray(R.array.colors);
        ArrayList<Integer> colors = new ArrayList<>();
        for (String aColorArrayCopy : colorArrayCopy) {
            int color = Color.parseColor(aColorArrayCopy);
            colors.add(color);
        }

        final ClassComponentCustomRegulator io;
        if (viewBase == null) {
            io = new ClassComponentCustomRegulator(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0, ActivityMain.SV_panels.getScrollY(), 250, 250, 0.5, 0, Color.parseColor(colorArrayCopy[2]), Color.parseColor(colorArrayCopy[6]), 0.03, 0.5, 0.5, 0.5, 0.0, 255.0,  "", 0, null, null, "", 0, "", "", -1, 0, -120,240, 0,1,100,100,1,2,imageType,0,0,0,0,0,0,0,0,300,0);
        } else{
            io=((CustomView_custom_regulator) viewBase).io;
        }
        // The current stacking order is kept here and written back on OK, so editing a widget
        // never moves it in front of or behind others. New widgets get a fresh order at insert
        // time instead.
        int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_custom_regulator);
        // Touches outside are ignored so a stray tap does not discard the edits. Only the back key
        // or the buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = dialog.findViewById(R.id.TV_server);
        final TextView TV_pinDisable = dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final EditText ET_decimal = dialog.findViewById(R.id.ET_digits);
        final EditText ET_buttonDX = dialog.findViewById(R.id.ET_buttonDX);
        final EditText ET_routeX = dialog.findViewById(R.id.ET_routeX);
        final EditText ET_routeY = dialog.findViewById(R.id.ET_routeY);
        final EditText ET_line_radius = dialog.findViewById(R.id.ET_line_radius);
        final EditText ET_lineWidth = dialog.findViewById(R.id.ET_lineWidth);
        final TextView TV_routeColorBackground = dialog.findViewById(R.id.TV_routeColorBackground);
        final TextView TV_routeColorActive = dialog.findViewById(R.id.TV_routeColorActive);
        final TextView TV_moveMode = dialog.findViewById(R.id.TV_moveMode);
        final EditText ET_angle= dialog.findViewById(R.id.ET_angle);
        final CheckBox CB_continuousRotation = dialog.findViewById(R.id.CB_continuousRotation);
        final EditText ET_startAngle = dialog.findViewById(R.id.ET_startAngle);
        final EditText ET_disabledState0= dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = dialog.findViewById(R.id.ET_disabledState1);
        final ImageView IV_imageBackground = dialog.findViewById(R.id.IV_imageBackground);
        final ImageView IV_imageButton = dialog.findViewById(R.id.IV_imageButton);
        RelativeLayout RL_hide1=dialog.findViewById(R.id.RL_hide1);
        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds but edited in seconds. For example, 300 shows as
        // 0.3.
        ET_refreshTime.setText(ActivityMain.doubleToString((double)io.refreshTime/1000));
        ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });
        ImageView ok = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = dialog.findViewById(R.id.IV_del);
        if (io.ID == -1)    IV_delete.setVisibility(View.INVISIBLE);
        // With a custom background bitmap the height follows the image, so the height field is
        // blank and locked.
        if (io.backgroundBmp != null){
            ET_sizeY.setText("");
            ET_sizeY.setEnabled(false);
            lastSelectedHeight="";
        }
        else {
            ET_sizeY.setEnabled(true);
            lastSelectedHeight=""+io.sizeY;
        }

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin is selected for write functions. The disable pin below uses its own mode
        // and starts with a cleared state.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

     final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled,  0,0,0);
        modbuspinSelectorDisable.clearState=true;

        final ClassSelectorColor colorSelector_routeColorBackground=new ClassSelectorColor(context,TV_routeColorBackground,io.routeColorDeactive);
        final ClassSelectorColor colorSelector_routeColorActive=new ClassSelectorColor(context,TV_routeColorActive,io.routeColorActive);

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText("");
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_decimal.setText(io.decimal + "");
        // Image type 1 always uses these fixed proportions. They are written into io before the
        // fields are filled, so the dialog shows them.
        if (imageType == 1) {
            io.buttonDimension = 0.74;
            io.lineRadius = 0.516;
            io.lineWidth = 0.025;
        }
        ET_line_radius.setText(ActivityMain.doubleToString(io.lineRadius));
        ET_lineWidth.setText(ActivityMain.doubleToString(io.lineWidth));

        ET_routeX.setText(ActivityMain.doubleToString(io.centerX));
        ET_routeY.setText(ActivityMain.doubleToString(io.centerY));
        ET_buttonDX.setText(ActivityMain.doubleToString(io.buttonDimension));
        ET_angle.setText(ActivityMain.doubleToString(io.instumentAngle));
        ET_startAngle.setText(ActivityMain.doubleToString(io.startAngle));
        // Continuous rotation only applies to a full circle. The checkbox is shown only when the
        // angle is exactly 360, and the watcher below re-checks this on every edit.
        if (io.instumentAngle!=360) CB_continuousRotation.setVisibility(View.GONE);
        if (io.continuousRotation==1) CB_continuousRotation.setChecked(true);
        final CheckBox box=CB_continuousRotation;
        final EditText ET_angleWatched = ET_angle;

        ET_angleWatched.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PublicVoids.getIntFromEditText(ET_angleWatched,0)==360){
                    box.setVisibility(View.VISIBLE);
                }
                else{
                    box.setVisibility(View.GONE);
                }
            }
        });

        ArrayList<String> moveModeList=new ArrayList<>();
        moveModeList.add(res.getString(R.string.moving_mode_1));
        moveModeList.add(res.getString(R.string.moving_mode_2));
        final ClassSelectorText moveModeSelector=new ClassSelectorText(context,io.moveMode,TV_moveMode,moveModeList,0,null);

        // Basic mode hides the advanced block and offers the reduced button image set.
        if (io.basicMode==1) RL_hide1.setVisibility(View.GONE);
        Integer[] regulatorButton;
        if (io.basicMode==1) regulatorButton=ClassImages.regulatorButtonBasic;
        else regulatorButton=ClassImages.regulatorButton;
        final ClassSelectorImageWithLoadder selectorBackground=new ClassSelectorImageWithLoadder(context,io.imagesDefaultID,io.backgroundBmp,IV_imageBackground,ClassImages.regulatorBackground,null);
        final ClassSelectorImageWithLoadder selectorNeedle=new ClassSelectorImageWithLoadder(context,io.imagesDeedleDefaultID,io.buttonBmp,IV_imageButton,regulatorButton,null);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new widget starts from these defaults. When editing, the existing io is used
                // instead, so changes land on the object the view already draws from.
                ClassComponentCustomRegulator analog_io = new ClassComponentCustomRegulator(-1, 0, 0, 0, ActivityMain.getActivePanelID(), 1, 0, 0, 512,352, 0.5, 0, Color.parseColor(colorArrayCopy[2]), Color.parseColor(colorArrayCopy[6]), 0.03, 0.5, 0.5, 0.5, 0.0, 255.0,  "", 0, null, null, "", 0, "", "", -1, 0, -120,240, 0,1,100,100,1,2,imageType,0,0,0,0,0,0,0,0,300,0);
                if (viewBase != null) {
                    analog_io = ((CustomView_custom_regulator) viewBase).io;
                }

                // Width is at least 10. Height is read only when no background image is chosen.
                // Empty or 0 means square, so sizeX 80 with a blank height gives 80x80. Any other
                // value below 10 becomes 10. With an image, the height stays 0.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 10);
                if (sizeX < 10) sizeX = 10;
                int sizeY = 0;
                if (selectorBackground.image==null) {
                    sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 0);
                    if (sizeY == 0) sizeY = sizeX;
                    if (sizeY < 10) sizeY = 10;
                }
                double x;
                double y;
                // At least 10 dp of the widget must stay inside the panel horizontally. x is
                // capped at panel width minus that margin, and both x and y are floored at 0.
                int safeSpace = PublicVoids.dpToPx(10);

                x = (double) PublicVoids.getDoubleFromEditText(ET_x, 0);
                y = (double) PublicVoids.getDoubleFromEditText(ET_y, 0);
                if (x > (double) ActivityMain.getPanelWidth() - (double) safeSpace)
                    x = (double) ActivityMain.getPanelWidth() - (double) safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                analog_io.x = x;
                analog_io.y = y;
                // 0 and 255 are used when the start or end field cannot be read.
                double startValue = PublicVoids.getDoubleFromEditText(ET_startValue, 0);
                double endValue = PublicVoids.getDoubleFromEditText(ET_endValue, 255);
                int decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                // The center position is capped at 1 but has no lower bound.
                double routeX = PublicVoids.getDoubleFromEditText(ET_routeX, 0.5);
                if (routeX>1) routeX=1;
                double routeY = PublicVoids.getDoubleFromEditText(ET_routeY, 0.5);
                if (routeY>1) routeY=1;
                // The line radius has a floor of 0.1 and the button dimension a floor of 0.05.
                // Values below these become the minimum.
                double lineRadius = PublicVoids.getDoubleFromEditText(ET_line_radius, 0.4);
                if (lineRadius < 0.1) lineRadius = 0.1;
                double lineWidth = PublicVoids.getDoubleFromEditText(ET_lineWidth, 0.05);
                double buttonDX = PublicVoids.getDoubleFromEditText(ET_buttonDX, 0.15);
                if (buttonDX < 0.05) buttonDX = 0.05;
                // The sweep is kept within 10..360 degrees and the start angle within -180..180.
                // For example, 400 becomes 360 and -200 becomes -180.
                double instrumentAngle = PublicVoids.getDoubleFromEditText(ET_angle, 240);
                if (instrumentAngle < 10) instrumentAngle = 10;
                else if (instrumentAngle>360) instrumentAngle=360;
                double startAngle = PublicVoids.getDoubleFromEditText(ET_startAngle, -120);
                if (startAngle < -180) startAngle = -180;
                else if (startAngle >180) startAngle=180;

                analog_io.startAngle = startAngle;
                analog_io.disabledState_disabled= PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                analog_io.disabledState_hidden= PublicVoids.getDoubleFromEditText(ET_disabledState1, 2);

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;
                analog_io.pinMode = modbuspinSelector.pinMode;
                analog_io.registerFormat= modbuspinSelector.registerFormat;
                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.functionID = modbuspinSelector.functionID;

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;
                analog_io.startValue = startValue;
                analog_io.endValue = endValue;
                analog_io.decimal = decimal;
                analog_io.lineRadius = lineRadius;
                analog_io.lineWidth = lineWidth;
                analog_io.centerX = routeX;
                analog_io.centerY = routeY;
                analog_io.buttonDimension = buttonDX;
                analog_io.routeColorDeactive = colorSelector_routeColorBackground.color;
                analog_io.routeColorActive = colorSelector_routeColorActive.color;
                analog_io.instumentAngle = instrumentAngle;
                analog_io.moveMode = moveModeSelector.index;
                analog_io.smsCommand = "";
                if (CB_continuousRotation.isChecked()) analog_io.continuousRotation = 1;
                else analog_io.continuousRotation = 0;

                // Type 1 draws without bitmaps. Both image IDs take the needle selection, and any
                // previously stored bitmaps are dropped.
                if (imageType == 1) {
                    analog_io.backgroundBmp = null;
                    analog_io.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                    analog_io.buttonBmp = null;
                    analog_io.imagesDefaultID = analog_io.imagesDeedleDefaultID;
                } else {
                    analog_io.imagesDefaultID = selectorBackground.defautImageID;
                    analog_io.backgroundBmp = selectorBackground.image;
                    analog_io.imagesDeedleDefaultID = selectorNeedle.defautImageID;
                    analog_io.buttonBmp = selectorNeedle.image;
                }
                analog_io.disableServerID=modbuspinSelectorDisable.serverID;
                analog_io.disabledPinMode=modbuspinSelectorDisable.pinMode;
                analog_io.disabledPin=modbuspinSelectorDisable.pin;
                analog_io.viewOrder = viewOrderHolder;
                // This converts seconds back to milliseconds. For example, 0.3 gives 300, and an
                // unreadable field gives 0.
                analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime, 0)*1000);

                // Only new widgets are gated by availability of widget 21000. When it is
                // unavailable, the intro is shown and nothing is saved, and the settings dialog
                // stays open.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(21000)) {
                    ClassSelectorShowProVersionIntro classSelectorShowProVersionIntro = new ClassSelectorShowProVersionIntro(context, 0, 21000, null);
                    return;
                }

                // ID -1 marks a regulator not yet stored. It is placed last in the view order, and
                // only a positive row ID from the insert creates and adds the view and saves the
                // panel order.
                if (analog_io.ID == -1) {
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertCustomRegulator(analog_io);
                    if (savedID > 0) {
                        analog_io.ID = (int) savedID;
                        CustomView_custom_regulator aItem = new CustomView_custom_regulator(ActivityMain.appContext, analog_io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // Existing regulators are updated in place, then the view reloads its settings
                    // from the same io.
                    controller.updateCustomRegulator(analog_io);
                    if (viewBase != null) {
                        viewBase.setSettings();
                    }
                }
                PublicVoids.hideKeyboard(context,ET_buttonDX);
                dialog.dismiss();
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Deleting closes both dialogs and clears the open guard. onDelete runs
                        // only for an existing view, and the delete button is hidden for unsaved
                        // ones.
                        isImagesDialogShown=false;
                        if (viewBase != null) viewBase.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling closes the dialog and clears the guard immediately.
                dialog.dismiss();
                isImagesDialogShown=false;
            }
        });

        IV_imageBackground.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_imageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without saving. It clears the activity-wide dialog flag, and this
                // class's own guard is left to the two-second timer.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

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
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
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
                outputIO.pauseStateValue=PublicVoids.getIntFromEditText(ET_hiddenStateValue,1);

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

   
    /**
     * Opens the settings dialog for an advanced timer/counter widget. A null viewOutput creates a
     * new widget; otherwise the dialog edits viewOutput.io in place.
     */
    public void showDialogTimerCounterAdvanced_setting(final CustomView_timerCounterAdvanced viewOutput) {

        ClassComponentTimerCounterAdvanced io = new ClassComponentTimerCounterAdvanced();
        io.y=ActivityMain.SV_panels.getScrollY();

        if (viewOutput != null) io = viewOutput.io;

        // ID and viewOrder are captured now and written back on OK. An ID of -1 marks an item that
        // is not yet in the database.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_timer_counter_advanced);
        // Only OK, delete or back close the dialog, so a stray touch outside cannot discard the
        // edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        final TextView TV_pinInput = (TextView)dialog.findViewById(R.id.TV_pinInput);
        final TextView TV_pinInput_intro = (TextView)dialog.findViewById(R.id.TV_pinInput_intro);
        final TextView TV_serverInput = (TextView)dialog.findViewById(R.id.TV_serverInput);
        final TextView TV_stateOn = (TextView)dialog.findViewById(R.id.TV_stateOn);
        final EditText ET_stateONValue1 = (EditText) dialog.findViewById(R.id.ET_stateONValue1);
        final EditText ET_stateONValue2 = (EditText) dialog.findViewById(R.id.ET_stateONValue2);
        final TextView TV_to = (TextView)dialog.findViewById(R.id.TV_to);

        final TextView TV_pinOutput = (TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView)dialog.findViewById(R.id.TV_serverOutput);
        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command=(ImageView) dialog.findViewById(R.id.IV_add_command);

        final ImageView ok = (ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView)dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final  TextView TV_tab1 = (TextView)dialog.findViewById(R.id.TV_tab1);
        final  TextView TV_tab2 = (TextView)dialog.findViewById(R.id.TV_tab2);

        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds. The OK handler multiplies by
        // 1000 again.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);

        //-------------
        final ClassSelectorPinCloud modbuspinSelectorInput = new ClassSelectorPinCloud(context,TV_serverInput, TV_pinInput,  controller,TV_pinInput_intro,null);
        int inputPinServerID=io.inputPinServerID;
        int inputPinMode=io.inputPinMode;
        int inputPin=io.inputPin;
        int inputRegisterFormat=io.inputRegisterFormat;
        int unitID=io.unitID;
        modbuspinSelectorInput.setServerPin(inputPinServerID,0,inputPinMode, inputPin,0, inputRegisterFormat, unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_stateONValue1.setText(ActivityMain.doubleToString(io.inputPinValue1));
        ET_stateONValue2.setText(ActivityMain.doubleToString(io.inputPinValue2));

        //----------
        final ArrayList<String> actionStateArray = new ArrayList<>();
        actionStateArray.add("=");
        actionStateArray.add("!=");
        actionStateArray.add(">=");
        actionStateArray.add(">");
        actionStateArray.add("<=");
        actionStateArray.add("<");
        actionStateArray.add("In");
        actionStateArray.add("Out");
        // Indices 6 and 7 ("In", "Out") compare against a range and need the second value. Lower
        // indices use only the first.
        if (io.inputPinOnState<6){
            ET_stateONValue2.setVisibility(View.GONE);
            TV_to.setVisibility(View.GONE);
        }else {
            ET_stateONValue2.setVisibility(View.VISIBLE);
            TV_to.setVisibility(View.VISIBLE);
        }

        final ClassTextSelector onStateSelector = new ClassTextSelector(context,TV_stateOn, io.inputPinOnState, actionStateArray, res.getString(R.string.command_value_comparison));

        TV_stateOn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Applies the same rule as above each time the selector rewrites TV_stateOn.
                if (onStateSelector.index<6){
                    ET_stateONValue2.setVisibility(View.GONE);
                    TV_to.setVisibility(View.GONE);
                }else {
                    ET_stateONValue2.setVisibility(View.VISIBLE);
                    TV_to.setVisibility(View.VISIBLE);
                }
            }
        });

        //------------------------
        final ClassSelectorPinCloud modbuspinSelectorOutput = new ClassSelectorPinCloud(context,TV_serverOutput,  TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.outputPinServerID,0,io.outputPinMode, io.outputPin,2, 0, 0,0,0);
        modbuspinSelectorOutput.clearState=true;

        //----------
        final ArrayList<ClassCommand> commandsList = new ArrayList<ClassCommand>(io.commandsList);
        final ListAdapterCommandsTime commandsAdapter = new ListAdapterCommandsTime(context, commandsList);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ClassCommand aCommand = (ClassCommand) LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogTimeCommand(context,controller,aCommand, LV_commandsList,true);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandsDialogs.showDialogTimeCommand(context,controller,new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0),LV_commandsList,true);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //-----------
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentTimerCounterAdvanced outputIO = new ClassComponentTimerCounterAdvanced();
                // For an existing widget this is the live io object, so every assignment below
                // changes it directly.
                if (viewOutput!=null) outputIO=viewOutput.io;

                //----------------------
                outputIO.panelID =ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder = viewOrderHolder;

                // Width falls back to 200 when the field cannot be read. It is then kept between
                // 20 and the screen width in pixels, e.g. 5 becomes 20, and 3000 on a 1080 px
                // screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeX<20) sizeX=20;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos=displaymetrics.widthPixels;
                if (sizeX>(platos)) sizeX=platos;

                outputIO.sizeX =  sizeX;
                outputIO.sizeY =  sizeX* 0;

                // x is kept within 0 to panelWidth minus 10 dp, so part of the widget stays on the
                // panel. For example, a width of 1000 px at density 3 gives a maximum x of 970. y
                // has only a lower bound.
                int safeSpace = PublicVoids.dpToPx(10);
                double x =PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if (x>(panelWidth-safeSpace)) x=panelWidth-safeSpace;
                if (x<0) x=0;
                if (y<0)y=0;
                outputIO.x  =  x;
                outputIO.y  =  y;

                //--------
                outputIO.inputPin = modbuspinSelectorInput.pin;
                outputIO.inputPinMode = modbuspinSelectorInput.pinMode;
                outputIO.inputPinServerID = modbuspinSelectorInput.serverID;
                outputIO.inputRegisterFormat = modbuspinSelectorInput.registerFormat;
                outputIO.unitID=modbuspinSelectorInput.unitIndex;
                outputIO.functionID=modbuspinSelectorInput.functionID;
                outputIO.inputPinOnState = onStateSelector.index;
                // Empty or unreadable fields default to 1 and 0.
                outputIO.inputPinValue1= PublicVoids.getIntFromEditText(ET_stateONValue1,1);
                outputIO.inputPinValue2= PublicVoids.getIntFromEditText(ET_stateONValue2,0);

                //-------
                outputIO.outputPin=modbuspinSelectorOutput.pin;
                outputIO.outputPinMode = modbuspinSelectorOutput.pinMode;
                outputIO.outputPinServerID = modbuspinSelectorOutput.serverID;

                //---------
                outputIO.refreshTime= (long)(1000* PublicVoids.getDoubleFromEditText(ET_refreshTime,0));
                outputIO.commandsList=commandsList;

                //----------
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(25000)) {
                    new ClassSelectorShowProVersionIntro(context,0,25000,null);
                    return;
                }

                //---------insert or update item
                if (outputIO.ID == -1) {
                    outputIO.viewOrder =ActivityMain.getLastViewOrder();
                    long savedID = controller.insertTimerCounterAdvanced(outputIO);
                    if (savedID > 0) {
                        outputIO.ID = (int) savedID;
                        CustomView_timerCounterAdvanced dItem = new CustomView_timerCounterAdvanced(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        // Persists the panel's order now that the new view has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // setSettings refreshes the on-screen view from the io object updated above.
                    controller.updateTimerCounterAdvanced(outputIO);
                    if (viewOutput!=null) viewOutput.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();

            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                final TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the view's own delete runs. New items never
                        // reach this point because the delete icon is hidden for them.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput!=null) viewOutput.onDelete();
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

        //---------------
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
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


    /**
     * Opens the settings dialog. With a null viewOutput it creates a new gate; otherwise it edits
     * the given view's gate in place.
     */
    public void showDialogLogicalGateSettings(final CustomView_logicalGate viewOutput) {

        /* Check if this is a new output or an existing one
         * viewOutput!=null : output exists , you are going to edit its properties
         * viewOutput==null : new output . you selected a dimension from the pallet to add on the panel.
         * */



        ClassComponentLogicalGate io = new ClassComponentLogicalGate();
        // A new gate starts at the panel's current scroll offset, so it appears in the visible
        // area. For an existing gate io is replaced just below, and this value is dropped.
        io.y=ActivityMain.SV_panels.getScrollY();


        if (viewOutput !=null) {
            // When editing, io is the view's own object. Every field OK writes lands directly on
            // the displayed widget before updateLogicalGate runs.
            io = viewOutput.io;
        }
        // ID and viewOrder are captured before the dialog opens so OK can restore them. ID -1
        // marks an unsaved gate, which hides Delete and makes OK insert rather than update.
        final int ID=io.ID;
        final int viewOrder= io.viewOrder;



        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_logical_gate);
        // A touch outside the dialog does not close it, so a stray tap cannot lose unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final ImageView IV_logical_gate_image=(ImageView)dialog.findViewById(R.id.IV_logical_gate_image);
        final EditText ET_x =(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y =(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX =(EditText)dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_friendlyName =(EditText)dialog.findViewById(R.id.ET_friendlyName);
        final TextView TV_pinOutput = (TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro=(TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView)dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_falseValue =(EditText)dialog.findViewById(R.id.ET_falseValue);
        final EditText ET_trueValue =(EditText)dialog.findViewById(R.id.ET_trueValue);
        final TextView TV_pinDisable = (TextView)dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro=(TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView)dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1 =(EditText)dialog.findViewById(R.id.ET_stateValue1);
        final CheckBox CB_alwaysHide =(CheckBox)dialog.findViewById(R.id.CB_alwaysHide);
        final TextView TV_textColor = (TextView)dialog.findViewById(R.id.TV_textColor);
        final TextView TV_borderColor = (TextView)dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_trueColor= (TextView)dialog.findViewById(R.id.TV_trueColor);
        final EditText ET_borderSize =(EditText)dialog.findViewById(R.id.ET_borderSize);
        final ListView LV_commandsList=(ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command =(ImageView)dialog.findViewById(R.id.IV_add_command);
        final ImageView ok = (ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView)dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout)dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1 = (TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView)dialog.findViewById(R.id.TV_tab2);



        if (io.ID==-1){IV_delete.setVisibility(View.INVISIBLE);}
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);



        /*
        Initialize image selector   (Logical gate image)
        */
        ArrayList<Bitmap>imagesList=new ArrayList<>();
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_and));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_or));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nand));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nor));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xor));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xnor));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_not));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_buf));
        // The order of imagesList defines the stored gate type: io.type is the starting index and
        // OK saves index back as type. Reordering these images changes what saved gates mean.
        ClassSelectorImage imageSelector = new ClassSelectorImage(context, io.type, IV_logical_gate_image, imagesList, new ClassSelectorImage.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
            }
        });

        /*
        Initialize settings of dialog
        */
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);



        /*
        Initialize pin output selector
         */
        final ClassSelectorPinCloud outputPinSelector = new ClassSelectorPinCloud(context, TV_serverOutput,TV_pinOutput, controller, TV_pinOutput_intro,null);
        // The output pin is opened in write-function mode. The disable pin below gets 0 for unit
        // and function.
        outputPinSelector.setServerPin(io.serverID, 0, io.pinMode,io.pin,0,io.registerFormatOutput, io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);   // output IO

        ET_falseValue.setText(ActivityMain.doubleToString( io.falseValue));
        ET_trueValue.setText(ActivityMain.doubleToString( io.trueValue));
        ET_stateValue1.setText(ActivityMain.doubleToString( io.hiddenStateValue));



         /*
        Initialize friendly name for output. Show it on monitor panel
        */
        ET_friendlyName.setText(io.outfriendlyName);

         /* Initialize text color selector
        Select the color to show the outText */
        final ClassSelectorColor textColorPicker = new ClassSelectorColor(context, TV_textColor, io.textColor);

        /* Initialize true color selector */
        final ClassSelectorColor trueColorPicker = new ClassSelectorColor(context, TV_trueColor, io.trueColor);

        /* Get border color.*/
        final ClassSelectorColor borderColorPicker= new ClassSelectorColor(context, TV_borderColor, io.borderColor);

        /* Get border size.*/
        ET_borderSize.setText(""+io.borderSize);

              /* Get  alwaysHide  */
        if (io.alwaysHide==1){CB_alwaysHide.setChecked(true);}else {CB_alwaysHide.setChecked(false);}

        /*
        Initialize pin disable selector
         */
        final ClassSelectorPinCloud disablePinSelector = new ClassSelectorPinCloud(context, TV_serverDisable,TV_pinDisable,controller, TV_pinDisable_intro, null);
        disablePinSelector.setServerPin(io.disableServerID,0,io.disablePinMode,io.disablePin,2,io.registerFormatDisabled, 0,0,0);  // disable IO
        disablePinSelector.clearState=true;



        /*
        Initialize input pin state list
         */
        final ArrayList<ClassInputPinState> inputStates =new ArrayList<>(io.inputStatesList);
        final ListAdapterInputState statesAdapter = new ListAdapterInputState(context, inputStates);
        LV_commandsList.setAdapter(statesAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassInputPinState aState=(ClassInputPinState)LV_commandsList.getItemAtPosition(position);
                new ClassSelectorInputPinStateDialog(context, controller, aState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                         // A null result means the state was removed in the state dialog, so its
                         // row is dropped. Otherwise the row is replaced at the same position.
                         if (inState!=null){
                             statesAdapter.listData.set(position,inState);
                             statesAdapter.notifyDataSetChanged();
                         }
                         else {
                             statesAdapter.listData.remove(position);
                             statesAdapter.notifyDataSetChanged();
                         }

                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInputPinState aState=new ClassInputPinState();
                new ClassSelectorInputPinStateDialog(context, controller, aState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                           statesAdapter.listData.add(inState);
                            statesAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);




          /*
         Save button (OK button)
         */
        final ClassSelectorImage imageSelectorHolder=imageSelector;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentLogicalGate outputIO =new ClassComponentLogicalGate();
                if (viewOutput != null) {
                    outputIO=viewOutput.io;

                }

                // The gate is always assigned to the currently active panel when saved.
                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder=viewOrder;

                /* Get output type and pins data */
                outputIO.type= imageSelectorHolder.index;


                /* Reads the sizeX*/
                int sizeX = 200;     // default size
                try {
                    sizeX = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (sizeX < 40) sizeX = 40;   // minimum size


                // Check if image width is bigger than the reader width
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // This is the width in the current orientation, so the cap on sizeX depends on how
                // the device is held when OK is pressed.
                int readerWidth = metrics.widthPixels;

                if (sizeX > readerWidth) sizeX = readerWidth;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = 0;


                int safeSpace = PublicVoids.dpToPx(10);
                /* Gets x and y position */

                double x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                // x is kept within [0, panelWidth - safeSpace] so the left edge stays inside the
                // panel. For example, with a 1000 px panel and a safeSpace of 30 px, x = 1200
                // becomes 970. y is only kept non-negative and has no upper limit.
                if (x>(panelWidth-safeSpace)){x=(panelWidth-safeSpace);}
                if (x<0) {x=0;}
                if (y<0) {y=0;}
                outputIO.x=x;
                outputIO.y=y;



                /* Gets textColor and trueColor and border Color */
                outputIO.textColor =textColorPicker.color;
                outputIO.trueColor = trueColorPicker.color;
                outputIO.borderColor =borderColorPicker.color;

                outputIO.pin= outputPinSelector.pin;
                outputIO.pinMode=outputPinSelector.pinMode;
                outputIO.serverID = outputPinSelector.serverID;
                outputIO.registerFormatOutput = outputPinSelector.registerFormat;
                outputIO.unitID=outputPinSelector.unitIndex;
                outputIO.functionID=outputPinSelector.functionID;


                /* Gets the friendly name for output */
                outputIO.outfriendlyName = ET_friendlyName.getText().toString();

                /* Gets the false and true values */
                outputIO.falseValue= PublicVoids.getIntFromEditText(ET_falseValue,0);
                outputIO.trueValue= PublicVoids.getIntFromEditText(ET_trueValue,1);
                outputIO.hiddenStateValue=PublicVoids.getIntFromEditText(ET_stateValue1,1);

                /* Gets the disablePin and serverID */
                outputIO.disablePin=disablePinSelector.pin;
                outputIO.disablePinMode=disablePinSelector.pinMode;
                outputIO.disableServerID =disablePinSelector.serverID;

                  /* Get alwaysHide and borderSize */
                if (CB_alwaysHide.isChecked()){outputIO.alwaysHide=1;}else {outputIO.alwaysHide=0;}
                int borderSize=4;
                // A border size that is not an integer, including empty text, becomes 4.
                try {borderSize=Integer.parseInt(ET_borderSize.getText().toString());}catch (NumberFormatException e){}
                outputIO.borderSize=borderSize;


                outputIO.inputStatesList=inputStates;

                        /* Check license  */
                if (viewOutput == null) {
                    if (!ActivityMain.isWidgetAvailable(27000)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 27000, null);
                        return;
                    }
                }



                /* save input data */
                if (outputIO.ID == -1) {   // You create a new item
                    // A new gate takes its order from getLastViewOrder, not from the captured
                    // viewOrder.
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID=controller.insertLogicalGate(outputIO);
                    // The view is added and the panel order saved only when the insert returns a
                    // positive ID. On failure the dialog still closes and no widget appears.
                    if (savedID>0){
                        outputIO.ID=(int)savedID;
                        final CustomView_logicalGate dItem = new CustomView_logicalGate(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {   // You edit an existing item
                    // outputIO is viewOutput.io whenever viewOutput exists, so setSettings redraws
                    // the view from the values just saved.
                    controller.updateLogicalGate(outputIO);
                    if (viewOutput != null) {
                        viewOutput.setSettings();
                    }
                }
                // The keyboard is hidden before dismissing so it does not stay up over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();

            }
        });

         /*
         Delete button
        */
        final Dialog dialogRef=dialog;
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
                        // Both dialogs close before onDelete runs. Removing the gate is left to
                        // the view; without a view nothing is removed.
                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        if (viewOutput != null) {
                            viewOutput.onDelete();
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


        /*
        dialog tab1 - 2 selector (General settings , advanced settings
         */
        final TextView TV_tab1Holder=TV_tab1;
        final TextView TV_tab2Holder=TV_tab2;
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        /*
         Back button
         */
        ImageView IV_back=(ImageView)dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes the dialog. Nothing is written to io or the database, so all
                // edits are discarded.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();

            }
        });

        dialogRef.show();
    }




    /**
     * Shows the settings dialog of a function widget. It loads the current settings into the dialog,
     * wires the pin selectors and the formula checker, and saves or deletes the widget.
     */
    public void showDialogFunctionSettings(final CustomView_function viewOutput)  {

        ClassComponentFunction io = new ClassComponentFunction();
        // a new widget starts at the current scroll position of the panel
        io.y = ActivityMain.SV_panels.getScrollY();
        // For an existing widget io is replaced by the widget's own object, so the scroll-based y
        // applies only to new widgets. The OK handler later edits this same object in place.
        if (viewOutput != null) io = viewOutput.io;

        // ID and viewOrder are captured before any editing so that OK writes them back unchanged.
        // An ID of -1 marks a widget that has not been saved yet.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;



        // custom dialog
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_function);
        // Keeps a touch outside the dialog from discarding unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        final ImageView IV_function_image = (ImageView) dialog.findViewById(R.id.IV_function_image);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final RelativeLayout RL_input1 = (RelativeLayout) dialog.findViewById(R.id.RL_input1);
        final TextView TV_input1Pin = (TextView) dialog.findViewById(R.id.TV_input1Pin);
        final TextView TV_input1Pin_intro = (TextView) dialog.findViewById(R.id.TV_input1Pin_intro);

        final TextView TV_input1Server = (TextView) dialog.findViewById(R.id.TV_input1Server);

        final RelativeLayout RL_input2 = (RelativeLayout) dialog.findViewById(R.id.RL_input2);
        final TextView TV_input2Pin = (TextView) dialog.findViewById(R.id.TV_input2Pin);
        final TextView TV_input2Pin_intro = (TextView) dialog.findViewById(R.id.TV_input2Pin_intro);


        final TextView TV_input2Server = (TextView) dialog.findViewById(R.id.TV_input2Server);

        final RelativeLayout RL_input3 = (RelativeLayout) dialog.findViewById(R.id.RL_input3);
        final TextView TV_input3Pin = (TextView) dialog.findViewById(R.id.TV_input3Pin);
        final TextView TV_input3Pin_intro = (TextView) dialog.findViewById(R.id.TV_input3Pin_intro);

        final TextView TV_input3Server = (TextView) dialog.findViewById(R.id.TV_input3Server);

        final TextView TV_pinOutput = (TextView) dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro = (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView) dialog.findViewById(R.id.TV_serverOutput_);

        final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);
        final EditText ET_function = (EditText) dialog.findViewById(R.id.ET_function);
        final TextView TV_function_test = (TextView) dialog.findViewById(R.id.TV_function_test);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        // This holds 1 only while the current formula text last built and evaluated without an
        // exception. It starts at 0, so OK is refused until the text watcher has run at least
        // once.
        final ClassIntegerHolder correctHolder = new ClassIntegerHolder(0);


        //----- hide delete button if we add a new widget
        if (io.ID == -1)
            IV_delete.setVisibility(View.INVISIBLE);


        //----- change ok and delete button image color when touch--------
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);


        //------------- set values --------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        // Width is shown as a plain number and read back with 200 as the fallback.
        ET_sizeX.setText(""+io.sizeX);


        // ================ INPUT 1 SELECTOR ========================
        final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud(context,TV_input1Server,TV_input1Pin,controller,TV_input1Pin_intro,null);
        // Inputs are set up in read mode and the output in write mode.
        input1Selector.setServerPin(io.input1ServerID,0,io.input1PinMode,io.input1Pin,0, io.input1RegisterFormat,io.unitID_1, io.functionID_1, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input1Selector.clearState=true;


        // ================ INPUT 2 SELECTOR ========================
        final ClassSelectorPinCloud input2Selector=new ClassSelectorPinCloud(context,TV_input2Server,TV_input2Pin,controller,TV_input2Pin_intro,null);
        input2Selector.setServerPin(io.input2ServerID,0,io.input2PinMode,io.input2Pin,0, io.input2RegisterFormat,io.unitID_2, io.functionID_2, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input2Selector.clearState=true;


        // ================ INPUT 3 SELECTOR ========================
        final ClassSelectorPinCloud input3Selector=new ClassSelectorPinCloud(context,TV_input3Server,TV_input3Pin,controller,TV_input3Pin_intro,null);
        input3Selector.setServerPin(io.input3ServerID,0,io.input3PinMode,io.input3Pin,0, io.input3RegisterFormat,io.unitID_3, io.functionID_3, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        input3Selector.clearState=true;


        // ================ OUTPUT PIN SELECTOR ========================
        final ClassSelectorPinCloud  modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
        modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,0, io.registerFormatOutput,io.unitID_out, io.functionID_out, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        // checks the formula on every change and shows only the inputs it uses
        ET_function.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String functionText = ET_function.getText().toString().trim();

                try {
                    // The sample values 5, 10 and 15 are used only to prove that the formula
                    // evaluates. The result is discarded. Only x, y and z are accepted as
                    // variables, so any other name fails to build.
                    Expression e = new ExpressionBuilder(functionText)
                            .variables("x","y","z")
                            .build()
                            .setVariable("x", 5.0)
                            .setVariable("y", 10.0)
                            .setVariable("z", 15.0);

                    e.evaluate();
                    correctHolder.value=1;

                    TV_function_test.setText(res.getString(R.string.function_corect));


                    // This is a plain substring test on the trimmed text. Each input row is shown
                    // only when its letter appears anywhere in the formula.
                    if (functionText.contains("x")){
                        RL_input1.setVisibility(View.VISIBLE);
                    }else {
                        RL_input1.setVisibility(View.GONE);
                    }

                    if (functionText.contains("y")){
                        RL_input2.setVisibility(View.VISIBLE);
                    }else{
                        RL_input2.setVisibility(View.GONE);
                    }

                    if (functionText.contains("z")){
                        RL_input3.setVisibility(View.VISIBLE);
                    }else{
                        RL_input3.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException m) {
                    TV_function_test.setText(m.getMessage());
                    correctHolder.value=0;

                } catch (IllegalArgumentException ii) {
                    TV_function_test.setText(ii.getMessage());
                    correctHolder.value=0;
                }
                catch (RuntimeException rr) {
                    TV_function_test.setText(rr.getMessage());
                    correctHolder.value=0;
                }

                catch (Exception rr) {
                    TV_function_test.setText(rr.getMessage());
                    correctHolder.value=0;
                }


            }

        });

        ET_decimal.setText(""+io.decimal);
        // This must run after the text watcher is attached. Setting the stored formula then
        // validates it and shows or hides the input rows. Otherwise correctHolder stays 0 and an
        // unchanged saved formula would be rejected.
        ET_function.setText(io.functionText);



        final EditText ET_refreshTime1=(EditText)dialog.findViewById(R.id.ET_refreshTime1);
        // Refresh times are kept in milliseconds but edited in seconds.
        ET_refreshTime1.setText(ActivityMain.doubleToString(io.refreshTime1/1000.0));

        ImageView IV_refreshHelp1=(ImageView)dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        final EditText ET_refreshTime2=(EditText)dialog.findViewById(R.id.ET_refreshTime2);
        ET_refreshTime2.setText(ActivityMain.doubleToString(io.refreshTime2/1000.0));
        ImageView IV_refreshHelp2=(ImageView)dialog.findViewById(R.id.IV_refreshHelp2);
        IV_refreshHelp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        final EditText ET_refreshTime3=(EditText)dialog.findViewById(R.id.ET_refreshTime3);
        ET_refreshTime3.setText(ActivityMain.doubleToString(io.refreshTime3/1000.0));
        ImageView IV_refreshHelp3=(ImageView)dialog.findViewById(R.id.IV_refreshHelp3);
        IV_refreshHelp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });


        //----------------- OK -----------------------------------------
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //load values and save object
                //--------------------------------------------------------------



                if (correctHolder.value==0){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_not_corect));
                    return;
                }


                String s = ET_function.getText().toString().trim();
                // Every variable the formula mentions needs a selected input. A pinMode of -1 is
                // treated as no pin chosen. Non-short-circuit & is used, so both sides are always
                // evaluated.
                if (s.contains("x")&( input1Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" x");
                    return;
                }
                if (s.contains("y")&( input2Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" y");
                    return;
                }
                if (s.contains("z")&( input3Selector.pinMode==-1)){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.function_input_error)+" z");
                    return;
                }

                // When editing, this is the widget's live object. From here on its fields are
                // overwritten before the database update.
                ClassComponentFunction outputIO=( viewOutput==null)?new ClassComponentFunction(): viewOutput.io;
                outputIO.panelID= ActivityMain.getActivePanelID();
                outputIO.ID=ID;
                outputIO.viewOrder=viewOrderHolder;
                outputIO.type=0;

                // Width falls back to 200 when unparseable and is clamped to between 40 and the
                // screen width in pixels. For example, 20 becomes 40, and 3000 on a
                // 1080-pixel-wide screen becomes 1080.
                int sizeX= PublicVoids.getIntFromEditText( ET_sizeX,200);
                if (sizeX<40) sizeX=40;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;

                if (sizeX>platos) sizeX=platos;

                outputIO.sizeX=sizeX;
                outputIO.sizeY=0;


                // x is limited to between 0 and the panel width minus 10dp, so part of the widget
                // stays on the panel. With a 1080-pixel panel and 10dp equal to 30 pixels, x is
                // capped at 1050. y is only floored at 0.
                int safeSpace= PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText( ET_x,0);
                double y=PublicVoids.getDoubleFromEditText( ET_y,0);

                int panelWidth= ActivityMain.getPanelWidth();
                if (x>(panelWidth-safeSpace)) x=panelWidth-safeSpace;
                if (x<0) x=0;

                if (y<0) y=0;

                outputIO.x=x;
                outputIO.y=y;



                //---------------- INPUTS ---------------

                outputIO.input1Pin=input1Selector.pin;
                outputIO.input1PinMode=input1Selector.pinMode;
                outputIO.input1ServerID=input1Selector.serverID;
                outputIO.input1RegisterFormat=input1Selector.registerFormat;
                outputIO.unitID_1=input1Selector.unitIndex;
                outputIO.functionID_1=input1Selector.functionID;


                outputIO.input2Pin=input2Selector.pin;
                outputIO.input2PinMode=input2Selector.pinMode;
                outputIO.input2ServerID=input2Selector.serverID;
                outputIO.input2RegisterFormat=input2Selector.registerFormat;
                outputIO.unitID_2=input2Selector.unitIndex;
                outputIO.functionID_2=input2Selector.functionID;


                outputIO.input3Pin=input3Selector.pin;
                outputIO.input3PinMode=input3Selector.pinMode;
                outputIO.input3ServerID=input3Selector.serverID;
                outputIO.input3RegisterFormat=input3Selector.registerFormat;
                outputIO.unitID_3=input3Selector.unitIndex;
                outputIO.functionID_3=input3Selector.functionID;




                //---------------- OUTPUTS ---------------

                outputIO.pin=modbuspinSelectorOutput.pin;
                outputIO.pinMode=modbuspinSelectorOutput.pinMode;
                outputIO.serverID=modbuspinSelectorOutput.serverID;
                outputIO.registerFormatOutput=modbuspinSelectorOutput.registerFormat;
                outputIO.unitID_out=modbuspinSelectorOutput.unitIndex;
                outputIO.functionID_out=modbuspinSelectorOutput.functionID;


                outputIO.decimal = PublicVoids.getIntFromEditText( ET_decimal,0);
                // Seconds are converted back to milliseconds, with the cast truncating any
                // fraction of a millisecond. For example, 2.5 becomes 2500. Text that does not
                // parse falls back to 0.
                outputIO.refreshTime1= (long)( PublicVoids.getDoubleFromEditText( ET_refreshTime1,0)*1000);
                outputIO.refreshTime2= (long)( PublicVoids.getDoubleFromEditText( ET_refreshTime2,0)*1000);
                outputIO.refreshTime3= (long)( PublicVoids.getDoubleFromEditText( ET_refreshTime3,0)*1000);
                outputIO.functionText=s;


                // check if free version----------Start

                if ((viewOutput==null)&&(!ActivityMain.isWidgetAvailable(28000))) {
                    ClassSelectorShowProVersionIntro cssp = new ClassSelectorShowProVersionIntro(context, 0, 28000, null);
                    return;
                }
                //------------------------------------------End


                if (outputIO.ID==-1) {//new widget

                    // A new widget takes the next view order, replacing the captured
                    // viewOrderHolder.
                    outputIO.viewOrder= ActivityMain.getLastViewOrder();

                    long savedID=controller.insertFunction(outputIO);
                    // Only a positive returned id creates and places the view. In every case the
                    // dialog still closes below.
                    if (savedID >0) {
                        outputIO.ID=(int)savedID;

                        CustomView_function dItem = new CustomView_function(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel( ActivityMain.getSelectedpanelPosition(), dItem);
                        // View order is saved after the new view has joined the panel, so it
                        // includes the new widget.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    // update existing object on database

                    controller.updateFunction(outputIO);
                    if (viewOutput!=null) {
                        // The view re-reads its settings from the updated object.
                        viewOutput.setSettings();
                    }

                }


                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();


            }
        });




        //----------------- DELETE -----------------------------------------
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
                    public void onClick(View v) {

                        dialog_yes_no.dismiss();
                        // Both dialogs close before deleting. Only an existing widget is deleted,
                        // and for a new widget the delete button is already hidden.
                        dialog.dismiss();

                        if (viewOutput!=null)
                            viewOutput.onDelete( );
                    }
                });


                TV_NO.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();

                    }
                });


                dialog_yes_no.show();







            }
        });




        IV_function_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_function_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.function_help));
            }
        });


        final ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * A null viewOutput opens the dialog for a new widget. Otherwise it edits viewOutput.io, and
     * OK writes straight into that object.
     */
    public void showDialogValueTableSettings(final CustomView_valueTable viewOutput){

        // A new widget gets ID -1, and that value is what later sends OK to insert instead of
        // update.
        ClassComponentValuesTable io=new ClassComponentValuesTable();
        // a new table starts at the current scroll position
        io.y= ActivityMain.SV_panels.getScrollY();
        // For an existing widget this replaces the new object, so the scroll-based y above applies
        // only to new tables.
        if(viewOutput!=null){
            io=viewOutput.io;
        }
        // ID and viewOrder are captured here so OK can restore them onto whichever object it
        // fills.
        final int ID=io.ID;
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_values_table);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final ScrollView SV;


        ImageView IV_value_table_image=dialog.findViewById(R.id.IV_value_table_image);
        final EditText ET_x=dialog.findViewById(R.id.ET_x), ET_y=dialog.findViewById(R.id.ET_y),ET_sizeX=dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pinInput=dialog.findViewById(R.id.TV_pinInput),TV_pinInput_intro=dialog.findViewById(R.id.TV_pinInput_intro),TV_serverInput=dialog.findViewById(R.id.TV_serverInput);
        TextView TV_pinOutput=dialog.findViewById(R.id.TV_pinOutput),  TV_pinOutput_intro=dialog.findViewById(R.id.TV_pinOutput_intro),TV_serverOutput=dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_decimal=dialog.findViewById(R.id.ET_decimal);

        final ListView LV_commandsList=dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command=dialog.findViewById(R.id.IV_add_command),ok=dialog.findViewById(R.id.IV_OK),IV_delete=dialog.findViewById(R.id.IV_del),IV_excel_load=dialog.findViewById(R.id.IV_excel_load),IV_excel_save=dialog.findViewById(R.id.IV_excel_save),IV_excel_help;
        IV_excel_help=dialog.findViewById(R.id.IV_excel_help);
        SV=dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2=dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1); final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        // A widget that is not stored yet has nothing to delete.
        if(io.ID==-1){
                IV_delete.setVisibility(View.INVISIBLE);
        }

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_value_table_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        ET_decimal.setText(io.decimal+"");


        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,
                TV_pinOutput,controller,TV_pinOutput_intro,null);
        // The output selector is opened in write mode and the input selector in read mode, so each
        // one offers functions for its own direction.
        modbuspinSelectorOutput.setServerPin(io.outputServerID,0,io.outputPinMode,io.outputPin,0, io.outputRegisterFormat,io.unitID_output,io.functionID_output,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorInput=new ClassSelectorPinCloud(context,TV_serverInput, TV_pinInput,controller,TV_pinInput_intro,null);
        modbuspinSelectorInput.setServerPin(io.inputServerID,0,io.inputPinMode,io.inputPin,0, io.inputRegisterFormat,io.unitID_input, io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, so 2000 is shown as 2. OK
        // multiplies back by 1000.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        final ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        // The list is a copy, so adds and removes stay out of io.valuesList until OK assigns it.
        // Leaving with back keeps the old list.
        final ArrayList<ClassValueTableItem> list=new ArrayList<>();
        list.addAll(io.valuesList);
        // The list is sorted after every change so that adapter positions and list indexes stay
        // the same.
        Collections.sort(list,valueTable_Comparator);
        final ListAdapterValueTable tableAdapter=new ListAdapterValueTable(context,list);
        LV_commandsList.setAdapter(tableAdapter);
        final ListView commandsListCopy=LV_commandsList;
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassValueTableItem item = (ClassValueTableItem) commandsListCopy.getItemAtPosition(position);
                ClassSelectorValueTableItem selectorselector = new ClassSelectorValueTableItem(context,position,item.value1,item.value2,new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int index,double value1,double value2) {
                        if(index==-1){ //delete
                            // The removal goes by the clicked position, which stays valid only
                            // because the list is not re-sorted between the click and this
                            // callback.
                            list.remove(position);
                        }
                        else{ // update
                            item.value1=value1;
                            item.value2=value2;
                            // Editing a value can move the item, so the list is sorted again.
                            Collections.sort(list,valueTable_Comparator);
                        }
                        tableAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorValueTableItem selectorselector = new ClassSelectorValueTableItem(context,-1,0.0,0.0,new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int index_,double value1,double value2) {
                        // The index passed to this callback is ignored, because a new row is
                        // always appended and then the list is sorted.
                        ClassValueTableItem item = new ClassValueTableItem(value1,value2);
                        list.add(item);
                        Collections.sort(list,valueTable_Comparator);
                        tableAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        final Dialog dialogCopy=dialog;
        IV_excel_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> filter = new ArrayList<>();
                filter.add(".xls");
                ClassSelectorLoadFile selector = new ClassSelectorLoadFile(context, ActivityMain.excel_backup_folder, true, false, filter,res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        // Rows read from the file are put into the same list the adapter shows,
                        // then sorted like manual edits.
                        ClassValueTableItem.readValueTableFromExcelFile(context,file.getAbsolutePath(),list);
                        Collections.sort(list,valueTable_Comparator);
                        tableAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_excel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> filter = new ArrayList<>();
                filter.add(".xls");
                ClassSelectorSaveFile selectorFile = new ClassSelectorSaveFile(context, ActivityMain.excel_backup_folder,"", ActivityMain.excel_extention,res.getString(R.string.value_table_excel_save_info), new ClassSelectorSaveFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(String filename) {

                        try {
                            // Save errors show the exception message as a toast, and the dialog
                            // stays open.
                            ClassValueTableItem.saveValueTableToExcelFile(list,filename);
                            PublicVoids.showToast(context,res.getString(R.string.load_save_file_saved));
                        } catch (RowsExceededException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());
                            e.printStackTrace();
                        } catch (WriteException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());
                            e.printStackTrace();
                        } catch (IOException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());
                            e.printStackTrace();
                        }

                     }
                });
            }
        });
        IV_value_table_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                ImageView IV_back=dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reset the flag before dismissing so other dialogs can open again.
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        IV_excel_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                ImageView IV_back=dialog.findViewById(R.id.IV_back);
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
        });

        final ArrayList<ClassValueTableItem> valueList=list;
        final EditText decimalField=ET_decimal;
        final EditText yField=ET_y;
        final View.OnClickListener okListener;
        ok.setOnClickListener(okListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentValuesTable outputIO =new ClassComponentValuesTable();
                if(viewOutput!=null){
                    outputIO=viewOutput.io;
                }
                // The widget is always placed on the panel that is active when OK is pressed, even
                // if it was opened from another one.
                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder = viewOrderHolder;
                outputIO.type = 0;

                // An unreadable width falls back to 200. The result is then clamped to the range
                // from 40 to the screen width, so 20 becomes 40 and 5000 on a 1080 px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 40) sizeX = 40;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenW = displaymetrics.widthPixels;
                if (sizeX > screenW) sizeX = screenW;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = 0;

                // The 10 dp margin keeps at least a strip of the widget inside the panel. On a
                // 1000 px wide panel at density 3, x is capped at 970.
                int safeSpace = PublicVoids.dpToPx(10);
                double x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(yField,0);

                int panelWidth=ActivityMain.getPanelWidth();

                if (x > panelWidth-safeSpace) x = panelWidth-safeSpace;
                if (x < 0) x = 0;
                // y has only a lower bound of 0 and no upper bound.
                if(y<0)y=0;
                outputIO.x = x;
                outputIO.y =  y;
                outputIO.inputPin = modbuspinSelectorInput.pin;
                outputIO.inputPinMode = modbuspinSelectorInput.pinMode;
                outputIO.inputServerID = modbuspinSelectorInput.serverID;
                outputIO.inputRegisterFormat =modbuspinSelectorInput.registerFormat;
                outputIO.unitID_input=modbuspinSelectorInput.unitIndex;
                outputIO.functionID_input=modbuspinSelectorInput.functionID;
                outputIO.outputPin = modbuspinSelectorOutput.pin;
                outputIO.outputPinMode = modbuspinSelectorOutput.pinMode;
                outputIO.outputServerID = modbuspinSelectorOutput.serverID;
                outputIO.outputRegisterFormat=modbuspinSelectorOutput.registerFormat;
                outputIO.unitID_output = modbuspinSelectorOutput.unitIndex;
                outputIO.functionID_output=modbuspinSelectorOutput.functionID;
                outputIO.decimal=PublicVoids.getIntFromEditText(decimalField,0);
                outputIO.valuesList=valueList;
                // Seconds are converted back to milliseconds, so 1.5 becomes 1500.
                outputIO.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // The limit is checked only for new widgets. Returning here leaves the settings
                // dialog open with its inputs unchanged.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(29000)) {
                    ClassSelectorShowProVersionIntro selectorWidgetLimitations = new ClassSelectorShowProVersionIntro(context, 0, 29000, null);
                    return;
                }
                if (outputIO.ID == -1) {
                    // A new widget goes after all existing ones in view order.
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID = controller.insertValueTable(outputIO);
                    // The view is added only when the insert returns a positive row ID. If it does
                    // not, nothing appears, but the dialog still closes.
                    if (savedID > 0) {
                        outputIO.ID = (int) savedID;
                        final CustomView_valueTable dItem = new CustomView_valueTable(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateValueTable(outputIO);
                    // The view reads its settings again from the io object that was just updated.
                    if(viewOutput!=null)viewOutput.setSettings();
                }
             // Hide the keyboard before dismissing, while the field is still attached to a window.
             PublicVoids.hideKeyboard(context,ET_sizeX);
                dialogCopy.dismiss();
            }
        });
        final Dialog dialogHolder=dialogCopy;
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask before deleting the widget
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = dialog.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog.findViewById(R.id.TV_NO);
                // Both dialogs close before the widget removes itself. For a new widget this
                // button is hidden, so viewOutput is not null here.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogHolder.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        });

        final ScrollView svCopy=SV;
         final TextView tab1Label=TV_tab1;
        final TextView tab2Label=TV_tab2;
        View.OnClickListener tab1Listener;
        tab1Label.setOnClickListener(tab1Listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // INVISIBLE rather than GONE keeps both tabs taking the same space, so switching
                // tabs does not change the dialog size.
                svCopy.setVisibility(View.VISIBLE);RL_tab2.setVisibility(View.INVISIBLE);
                tab1Label.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Label.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Label.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Label.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        final TextView tab1=tab1Label;
        tab2Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RL_tab2.setVisibility(View.VISIBLE); svCopy.setVisibility(View.INVISIBLE);
                tab2Label.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab2Label.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        ImageView IV_back;
        IV_back=dialogHolder.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back discards every change except edits already made to the items themselves,
                // because the list is only assigned on OK.
                ActivityMain.isDialogShown = false;
                dialogHolder.dismiss();
            }
        });

        dialogHolder.show();
    }

    public void showDialogRecordedValuesViewer(final CustomView_recordedValuesViewerFile view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(context,"No permission");
            PublicVoids.makePermitionRequest(context);
        }
        // Only one settings dialog may be open at a time. Every close path (OK, confirmed delete,
        // cancel, back) must reset this flag, or no further dialog will open.
        if (ActivityMain.isDialogShown) { PublicVoids.showToast(context,"Please wait...."); return;}
        ActivityMain.isDialogShown=true;
        ClassComponentRecordedValuesViewerFile io = new ClassComponentRecordedValuesViewerFile();
        io.panelID=ActivityMain.getActivePanelID();
        io.y=ActivityMain.SV_panels.getScrollY();
        // When editing, the widget's own io replaces the new one, so the active panel and current
        // scroll position apply only to a new widget.
        if (view!=null) io=view.io;
        // The view order is captured before editing and written back on OK, so the widget keeps
        // its stacking position.
        final int viewOrderHolder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorded_values_file_viewer);
        // Touching outside does not close the dialog, so the flag is cleared only by the handlers
        // below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_pinDisable= (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro= (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable= (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0= (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1= (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_filename= (EditText) dialog.findViewById(R.id.ET_filename);
        final TextView TV_folder= (TextView) dialog.findViewById(R.id.TV_folder);
        final TextView TV_extentionInfo= (TextView) dialog.findViewById(R.id.TV_extentionInfo);
        final CheckBox CB_allow_load_file= (CheckBox) dialog.findViewById(R.id.CB_enable_load_file);
        final ImageView ok=(ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete= (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 means there is no database record yet, so there is nothing to delete.
        if (io.ID==-1) IV_delete.setVisibility(View.INVISIBLE); //if not saved in database  - do not allow delete

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(io.sizeX+"");
        String fName=io.filename;
        // The extension is stripped for display and appended again on save. For example, "log"
        // plus the extension shows as "log".
        if (fName.endsWith(ActivityMain.chart_extention)) fName=fName.substring(0,fName.lastIndexOf(ActivityMain.chart_extention));
        ET_filename.setText(fName);
        TV_folder.setText(ActivityMain.charts_folder);
        TV_extentionInfo.setText(ActivityMain.chart_extention);
        if (io.enableLoadFile==1) CB_allow_load_file.setChecked(true);
        else CB_allow_load_file.setChecked(false);
        // pin selector components
        final ClassSelectorPinCloud modbuspinSelectorDisable =new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,io.disabledRegisterFormat,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images= (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context,controller,ClassImages.fileViewerButtons,IV_image1,IV_image2,null);
        if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
            // Custom images are read from the database, and the first two entries are used as the
            // pair.
            ArrayList<Bitmap> list=controller.getButtonImages(io.imagesID);
            selectorButtons.select(list.get(0),list.get(1));
        }else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A filename is required only when loading a file is not allowed.
                if (ET_filename.getText().toString().trim().length()==0 & !CB_allow_load_file.isChecked()){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.public_enter_filename2));
                    return;
                }
                ClassComponentRecordedValuesViewerFile outputIO=new ClassComponentRecordedValuesViewerFile();
                outputIO.panelID=ActivityMain.getActivePanelID();
                // When editing, the settings are written straight into the existing widget's io.
                if (view!=null) outputIO=view.io;

                //------image manager ------
                outputIO.imagesDefaultID=selectorButtons.defautButtonSetID;
                if (outputIO.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    outputIO.bmpList=new ArrayList<>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos=metrics.widthPixels;
                // The width defaults to 200 and is kept within 10 and the screen width. For
                // example, 5000 on a 1080 px screen becomes 1080, and 4 becomes 10.
                int sizeX= PublicVoids.getIntFromEditText(ET_size,200);
                if (sizeX<10) sizeX=10;
                if (sizeX>platos) sizeX=platos;
                outputIO.sizeX=sizeX;
                // The height follows the aspect ratio of the first image, and is square when there
                // is none. For example, a 200x100 image with width 300 gives height 150.
                float ratioBitmap=1;
                if (selectorButtons.image1 != null)
                    ratioBitmap = (float) selectorButtons.image1.getWidth() / selectorButtons.image1.getHeight();
                outputIO.sizeY = (int) (outputIO.sizeX / ratioBitmap);

                int safeSpace = PublicVoids.dpToPx(10);
                double x= PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y= PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth=ActivityMain.getPanelWidth();
                // x is capped so that at least safeSpace pixels of the widget stay inside the
                // panel. y is only floored at 0, because the panel scrolls vertically.
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x=0;
                if (y<0) y=0;
                outputIO.x = x;
                outputIO.y = y;

                outputIO.type=0;
                if (CB_allow_load_file.isChecked()) outputIO.enableLoadFile=1;
                else outputIO.enableLoadFile=0;

                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disabledServerID=modbuspinSelectorDisable.serverID;

                // Empty or unparsable fields fall back to 1 and 2.
                outputIO.disabledState_disabled= PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                outputIO.disabledState_hidden= PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                outputIO.filename=ET_filename.getText().toString().trim();
                // The extension is appended only when it is missing, so it never appears twice.
                if (!outputIO.filename.endsWith(ActivityMain.chart_extention)) outputIO.filename+=ActivityMain.chart_extention;

                outputIO.viewOrder=viewOrderHolder;

                //--------- final check - add or update database record -------
                if (view==null && !ActivityMain.isWidgetAvailable(31000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 31000, null);
                    return;
                }
                if (outputIO.ID==-1){
                    //add new to database
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long newRecordID = controller.insertRecordedValuesFileViewer(outputIO);
                    // The view is added only when the insert returns a positive ID. The dialog
                    // closes either way.
                    if (newRecordID > 0) {
                        outputIO.ID=(int)newRecordID;
                        CustomView_recordedValuesViewerFile dItem=new CustomView_recordedValuesViewerFile(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        // The panel's view order is saved after the new view has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else {
                    //update database
                    controller.updateRecordedValuesFileViewer(outputIO);
                    // The existing view re-applies the updated settings.
                    if (view!=null) view.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_filename);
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
                TextView TV_body= (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs are closed and the flag is cleared before the view deletes
                        // itself.
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if (view!=null) view.onDelete();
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
        // The back key cancels the dialog, so the flag is cleared here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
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

    /**
     * Opens a four-tab settings dialog for a multiple-chart widget. A null viewOutput means a new
     * widget is being created; otherwise the given view's settings are edited in place. context,
     * res, and controller must be set before this method is called.
     */
    public void showDialogMultipleCharts(final CustomView_multipleCharts viewOutput) {

        // On API 23 and later, a missing storage permission only shows a toast and requests it.
        // The dialog is built and shown either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(context,"No permission");
            PublicVoids.makePermitionRequest(context);

        }

        ClassComponentMultipleCharts io = new ClassComponentMultipleCharts();
        // A new widget starts at the panel's current vertical scroll offset, so it appears in the
        // part of the panel being viewed.
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) {
            // For an existing widget, io is replaced by the view's own object, which discards the
            // scroll-based y set above. Only a new widget starts at the panel's current scroll
            // position.
            io = viewOutput.io;
        }
        // The ID and viewOrder are captured when the dialog opens. An ID of -1 marks a widget that
        // is not stored yet, and both the delete icon and the OK handler branch on it.
        final int ID = io.ID;
        final int viewOrder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_multiple_chart);
        // Touching outside does not close the dialog, so changes are kept or dropped only through
        // the OK, back, or delete icons.
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden when the dialog opens, even though the first tab is made
        // up of edit fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //tab1
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final EditText ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);
        final CheckBox CB_allowLoad = (CheckBox) dialog.findViewById(R.id.CB_allowLoad);
        //tab2
        final EditText ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        final TextView TV_select1 = (TextView) dialog.findViewById(R.id.TV_select1);
        final EditText ET_filename1 = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder1 = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_decimal1);
        final EditText ET_symbol1 = (EditText) dialog.findViewById(R.id.ET_symbol1);
        final TextView TV_lineColor1 = (TextView) dialog.findViewById(R.id.TV_lineColor1);
        final TextView TV_horLineColor1 = (TextView) dialog.findViewById(R.id.TV_horLineColor1);
        final TextView TV_scaleTextColor1 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor1);

        final EditText ET_lineThickness1 = (EditText) dialog.findViewById(R.id.ET_lineThickness1);
        final EditText ET_dotThickness1 = (EditText) dialog.findViewById(R.id.ET_dotThickness1);
        final TextView TV_dotColor1 = (TextView) dialog.findViewById(R.id.TV_dotColor1);
        final EditText[] ET_verLinePos_1 = new EditText[6];
        final TextView[] TV_verLinePos_intro1 = new TextView[6];

        ET_verLinePos_1[0] = (EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        ET_verLinePos_1[1] = (EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        ET_verLinePos_1[2] = (EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        ET_verLinePos_1[3] = (EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        ET_verLinePos_1[4] = (EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        ET_verLinePos_1[5] = (EditText) dialog.findViewById(R.id.ET_verLinePos6_1);

        TV_verLinePos_intro1[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro1);
        TV_verLinePos_intro1[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro1);
        TV_verLinePos_intro1[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro1);
        TV_verLinePos_intro1[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro1);
        TV_verLinePos_intro1[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro1);
        TV_verLinePos_intro1[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro1);
        //tab3

        final EditText ET_chartDescription2 = (EditText) dialog.findViewById(R.id.ET_chartDescription2);
        final TextView TV_select2 = (TextView) dialog.findViewById(R.id.TV_select2);
        final EditText ET_filename2 = (EditText) dialog.findViewById(R.id.ET_filename2);
        final TextView TV_folder2 = (TextView) dialog.findViewById(R.id.TV_folder2);
        final EditText ET_valueLimitDown2 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown2);
        final EditText ET_valueLimitUp2 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp2);
        final EditText ET_decimal2 = (EditText) dialog.findViewById(R.id.ET_decimal2);
        final EditText ET_symbol2 = (EditText) dialog.findViewById(R.id.ET_symbol2);
        final TextView TV_lineColor2 = (TextView) dialog.findViewById(R.id.TV_lineColor2);
        final TextView TV_horLineColor2 = (TextView) dialog.findViewById(R.id.TV_horLineColor2);
        final TextView TV_scaleTextColor2 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor2);

        final EditText[] ET_verLinePos_2 = new EditText[6];
        ET_verLinePos_2[0] = (EditText) dialog.findViewById(R.id.ET_verLinePos1_2);
        ET_verLinePos_2[1] = (EditText) dialog.findViewById(R.id.ET_verLinePos2_2);
        ET_verLinePos_2[2] = (EditText) dialog.findViewById(R.id.ET_verLinePos3_2);
        ET_verLinePos_2[3] = (EditText) dialog.findViewById(R.id.ET_verLinePos4_2);
        ET_verLinePos_2[4] = (EditText) dialog.findViewById(R.id.ET_verLinePos5_2);
        ET_verLinePos_2[5] = (EditText) dialog.findViewById(R.id.ET_verLinePos6_2);
        final EditText ET_lineThickness2 = (EditText) dialog.findViewById(R.id.ET_lineThickness2);
        final EditText ET_dotThickness2 = (EditText) dialog.findViewById(R.id.ET_dotThickness2);
        final TextView TV_dotColor2 = (TextView) dialog.findViewById(R.id.TV_dotColor2);

        final TextView[] TV_verLinePos_intro2 = new TextView[6];
        TV_verLinePos_intro2[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro2);
        TV_verLinePos_intro2[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro2);
        TV_verLinePos_intro2[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro2);
        TV_verLinePos_intro2[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro2);
        TV_verLinePos_intro2[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro2);
        TV_verLinePos_intro2[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro2);
        //tab4
        final EditText ET_chartDescription3 = (EditText) dialog.findViewById(R.id.ET_chartDescription3);
        final TextView TV_select3 = (TextView) dialog.findViewById(R.id.TV_select3);
        final EditText ET_filename3 = (EditText) dialog.findViewById(R.id.ET_filename3);
        final TextView TV_folder3 = (TextView) dialog.findViewById(R.id.TV_folder3);
        final EditText ET_valueLimitDown3 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown3);
        final EditText ET_valueLimitUp3 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp3);
        final EditText ET_decimal3 = (EditText) dialog.findViewById(R.id.ET_decimal3);
        final EditText ET_symbol3 = (EditText) dialog.findViewById(R.id.ET_symbol3);
        final TextView TV_lineColor3 = (TextView) dialog.findViewById(R.id.TV_lineColor3);
        final TextView TV_horLineColor3 = (TextView) dialog.findViewById(R.id.TV_horLineColor3);
        final TextView TV_scaleTextColor3 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor3);

        final EditText[] ET_verLinePos_3 = new EditText[6];
        ET_verLinePos_3[0] = (EditText) dialog.findViewById(R.id.ET_verLinePos1_3);
        ET_verLinePos_3[1] = (EditText) dialog.findViewById(R.id.ET_verLinePos2_3);
        ET_verLinePos_3[2] = (EditText) dialog.findViewById(R.id.ET_verLinePos3_3);
        ET_verLinePos_3[3] = (EditText) dialog.findViewById(R.id.ET_verLinePos4_3);
        ET_verLinePos_3[4] = (EditText) dialog.findViewById(R.id.ET_verLinePos5_3);
        ET_verLinePos_3[5] = (EditText) dialog.findViewById(R.id.ET_verLinePos6_3);

        final EditText ET_lineThickness3 = (EditText) dialog.findViewById(R.id.ET_lineThickness3);
        final EditText ET_dotThickness3 = (EditText) dialog.findViewById(R.id.ET_dotThickness3);
        final TextView TV_dotColor3 = (TextView) dialog.findViewById(R.id.TV_dotColor3);
        final TextView[] TV_verLinePos_intro3 = new TextView[6];
        TV_verLinePos_intro3[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro3);
        TV_verLinePos_intro3[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro3);
        TV_verLinePos_intro3[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro3);
        TV_verLinePos_intro3[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro3);
        TV_verLinePos_intro3[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro3);
        TV_verLinePos_intro3[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro3);

        final ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final ScrollView SV_tab4 = (ScrollView) dialog.findViewById(R.id.SV_tab4);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);

        // A widget that is not stored yet has nothing to delete, so the delete icon is hidden.
        // INVISIBLE keeps its space in the layout.
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
        }

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //----------------tab1------------------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");

        ClassSelectorColor vLineColorSelector = new ClassSelectorColor(context, TV_vLineColor, io.vLineColor);
        ClassSelectorColor backgroundColorSelector = new ClassSelectorColor(context, TV_backgroundColor, io.backgroundColor);
        ClassSelectorColor textColorSelector = new ClassSelectorColor(context, TV_textColor, io.timeColor);
        ET_textSize.setText(io.textSize + "");
        // allowLoad is an int flag, and only the value 1 counts as checked.
        if (io.allowLoad == 1) {
            CB_allowLoad.setChecked(true);
        } else CB_allowLoad.setChecked(false);


        //----------------tab2------------------------------
        ClassComponentMultipleChartsItem chart1 = io.charts.get(0);
        ClassComponentMultipleChartsItem chart2 = io.charts.get(1);
        ClassComponentMultipleChartsItem chart3 = io.charts.get(2);

        String description = chart1.description;
        ET_chartDescription1.setText(description);
        ET_filename1.setText(chart1.filename);
        TV_folder1.setText(ActivityMain.charts_folder);
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(chart1.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(chart1.endValue));
        ET_decimal1.setText(chart1.decimal + "");
        ET_symbol1.setText(chart1.symbol);
        ClassSelectorColor lineColorSelector1 = new ClassSelectorColor(context, TV_lineColor1, chart1.lineColor);
        ClassSelectorColor horLineColorSelector1 = new ClassSelectorColor(context, TV_horLineColor1, chart1.horizontalLineColor);
        ClassSelectorColor scaleTextColorSelector1 = new ClassSelectorColor(context, TV_scaleTextColor1, chart1.scaleTextColor);

        ClassSelectorColor dotColorSelector1 = new ClassSelectorColor(context, TV_dotColor1, chart1.dotColor);
        ET_dotThickness1.setText(chart1.dotThickness + "");
        ET_lineThickness1.setText(chart1.lineThickness + "");

        for (int i = 0; i < 6; i++) {
            // Line labels are numbered from 0 to 5, following the loop index.
            TV_verLinePos_intro1[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }
        // Any slot equal to the noValue sentinel is left blank rather than showing the sentinel
        // number. Saving passes noValue as the fallback, so a blank field is stored again as
        // noValue.
        if (chart1.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[0].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[0]));
        }
        if (chart1.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[1].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[1]));
        }
        if (chart1.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[2].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[2]));
        }
        if (chart1.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[3].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[3]));
        }
        if (chart1.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[4].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[4]));
        }
        if (chart1.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[5].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[5]));
        }

        // Final aliases let the anonymous listeners below reach these fields.
        View.OnTouchListener textViewTouchListener = PublicVoids.textViewTouchListener;
        final EditText chartDescription1Ref = ET_chartDescription1;
        final EditText filename1Ref = ET_filename1;
        TV_select1.setOnTouchListener(textViewTouchListener);
        TV_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder selector fills in both the description and the file name for chart
                // 1.
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        chartDescription1Ref.setText(description);
                        filename1Ref.setText(filename);

                    }
                });
            }
        });

        //----------------tab3------------------------------
       description = chart2.description;
       final EditText chartDescription2Ref = ET_chartDescription2;

       chartDescription2Ref.setText(description);
       String filename = chart2.filename;
        ET_filename2.setText(filename);
       final EditText filename2Ref = ET_filename2;

       String folderUrl = ActivityMain.charts_folder;
       TV_folder2.setText(folderUrl);

        ET_valueLimitDown2.setText(ActivityMain.doubleToString(chart2.startValue));
        ET_valueLimitUp2.setText(ActivityMain.doubleToString(chart2.endValue));
        ET_decimal2.setText(chart2.decimal + "");
        ET_symbol2.setText(chart2.symbol);
        ClassSelectorColor lineColorSelector2 = new ClassSelectorColor(context, TV_lineColor2, chart2.lineColor);
        ClassSelectorColor horLineColorSelector2 = new ClassSelectorColor(context, TV_horLineColor2, chart2.horizontalLineColor);
        ClassSelectorColor scaleTextColorSelector2 = new ClassSelectorColor(context, TV_scaleTextColor2, chart2.scaleTextColor);

        ClassSelectorColor dotColorSelector2 = new ClassSelectorColor(context, TV_dotColor2, chart2.dotColor);
        ET_dotThickness2.setText(chart2.dotThickness + "");
        ET_lineThickness2.setText(chart2.lineThickness + "");
        for (int i = 0; i < 6; i++) {
            TV_verLinePos_intro2[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }
        if (chart2.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[0].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[0]));
        }
        if (chart2.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[1].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[1]));
        }
        if (chart2.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[2].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[2]));
        }
        if (chart2.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[3].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[3]));
        }
        if (chart2.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[4].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[4]));
        }
        if (chart2.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[5].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[5]));
        }

        View.OnTouchListener textTouchListener2 = PublicVoids.textViewTouchListener;
        TV_select2.setOnTouchListener(textTouchListener2);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector is given the class's controller, which must be set before a click
                // reaches this point.
                ClassSelectorSelectMemory classSelectorMemory = new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String filename) {
                        filename2Ref.setText(filename);
                    }
                });


            }
        });

        TV_select2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        chartDescription2Ref.setText(description);
                        filename2Ref.setText(filename);

                    }
                });
            }
        });

        //----------------tab4------------------------------
        description = chart3.description;
        final EditText chartDescription3Ref = ET_chartDescription3;
        chartDescription3Ref.setText(description);

        filename = chart3.filename;
        final EditText filename3Ref = ET_filename3;
        filename3Ref.setText(filename);
        folderUrl = ActivityMain.charts_folder;
        TV_folder3.setText(folderUrl);

        ET_valueLimitDown3.setText(ActivityMain.doubleToString(chart3.startValue));
        ET_valueLimitUp3.setText(ActivityMain.doubleToString(chart3.endValue));
        ET_decimal3.setText(chart3.decimal + "");
        ET_symbol3.setText(chart3.symbol);
        ClassSelectorColor lineColorSelector3 = new ClassSelectorColor(context, TV_lineColor3, chart3.lineColor);
        ClassSelectorColor horLineColorSelector3 = new ClassSelectorColor(context, TV_horLineColor3, chart3.horizontalLineColor);
        ClassSelectorColor scaleTextColorSelector3 = new ClassSelectorColor(context, TV_scaleTextColor3, chart3.scaleTextColor);

        ClassSelectorColor dotColorSelector3 = new ClassSelectorColor(context, TV_dotColor3, chart3.dotColor);
        ET_dotThickness3.setText(chart3.dotThickness + "");
        ET_lineThickness3.setText(chart3.lineThickness + "");
        for (int i = 0; i < 6; i++) {
            TV_verLinePos_intro3[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }
        if (chart3.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[0].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[0]));
        }
        if (chart3.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[1].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[1]));
        }
        if (chart3.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[2].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[2]));
        }
        if (chart3.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[3].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[3]));
        }
        if (chart3.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[4].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[4]));
        }
        if (chart3.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[5].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[5]));
        }

        View.OnTouchListener textTouchListener3 = PublicVoids.textViewTouchListener;
        TV_select3.setOnTouchListener(textTouchListener3);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorSelectMemory classSelectorMemory = new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String filename) {
                        filename3Ref.setText(filename);
                    }
                });


            }
        });

        TV_select3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        chartDescription3Ref.setText(description);
                        filename3Ref.setText(filename);

                    }
                });
            }
        });


        // Final copies of the fields and selectors that the OK handler reads when it runs, which
        // is after this method has returned.
        final CheckBox allowLoadRef = CB_allowLoad;
        final TextView tab1Ref = TV_tab1;
        final TextView tab2Ref = TV_tab2;
        final TextView tab3Ref = TV_tab3;
        final TextView tab4Ref = TV_tab4;
        final ClassSelectorColor backgroundColorSelectorRef = backgroundColorSelector;
        final ClassSelectorColor textColorSelectorRef = textColorSelector;
        final EditText sizeXRef = ET_sizeX;
        final EditText sizeYRef = ET_sizeY;
        final ClassSelectorColor vLineColorSelectorRef = vLineColorSelector;
        final EditText xRef = ET_x;
        final EditText yRef = ET_y;
        final EditText textSizeRef = ET_textSize;
        final Dialog dialogHolder = dialog;
        final CustomView_multipleCharts viewOutputRef = viewOutput;
        final int itemIdRef = ID;
        final int viewOrderRef = viewOrder;

        final EditText valueLimitDown1Ref = ET_valueLimitDown1;
        final EditText valueLimitUp1Ref = ET_valueLimitUp1;
        final EditText decimal1Ref = ET_decimal1;
        final EditText symbol1Ref = ET_symbol1;
        final ClassSelectorColor lineColorSelector1Ref = lineColorSelector1;
        final ClassSelectorColor horLineColorSelector1Ref = horLineColorSelector1;
        final ClassSelectorColor scaleTextColorSelector1Ref = scaleTextColorSelector1;
        final EditText verLinePos1Ref1 = ET_verLinePos_1[0];
        final EditText verLinePos2Ref1 = ET_verLinePos_1[1];
        final EditText verLinePos3Ref1 = ET_verLinePos_1[2];
        final EditText verLinePos4Ref1 = ET_verLinePos_1[3];
        final EditText verLinePos5Ref1 = ET_verLinePos_1[4];
        final EditText verLinePos6Ref1 = ET_verLinePos_1[5];

        final ClassSelectorColor dotColorSelector1Ref = dotColorSelector1;
        final EditText dotThickness1Ref = ET_dotThickness1;
        final EditText lineThickness1Ref = ET_lineThickness1;

        final EditText valueLimitDown2Ref = ET_valueLimitDown2;
        final EditText valueLimitUp2Ref = ET_valueLimitUp2;
        final EditText decimal2Ref = ET_decimal2;
        final EditText symbol2Ref = ET_symbol2;
        final ClassSelectorColor lineColorSelector2Ref = lineColorSelector2;
        final ClassSelectorColor horLineColorSelector2Ref = horLineColorSelector2;
        final ClassSelectorColor scaleTextColorSelector2Ref = scaleTextColorSelector2;
        final EditText verLinePos1Ref2 = ET_verLinePos_2[0];
        final EditText verLinePos2Ref2 = ET_verLinePos_2[1];
        final EditText verLinePos3Ref2 = ET_verLinePos_2[2];
        final EditText verLinePos4Ref2 = ET_verLinePos_2[3];
        final EditText verLinePos5Ref2 = ET_verLinePos_2[4];
        final EditText verLinePos6Ref2 = ET_verLinePos_2[5];
        final ClassSelectorColor dotColorSelector2Ref = dotColorSelector2;
        final EditText dotThickness2Ref = ET_dotThickness2;
        final EditText lineThickness2Ref = ET_lineThickness2;

        final EditText valueLimitDown3Ref = ET_valueLimitDown3;
        final EditText valueLimitUp3Ref = ET_valueLimitUp3;
        final EditText decimal3Ref = ET_decimal3;
        final EditText symbol3Ref = ET_symbol3;
        final ClassSelectorColor lineColorSelector3Ref = lineColorSelector3;
        final ClassSelectorColor horLineColorSelector3Ref = horLineColorSelector3;
        final ClassSelectorColor scaleTextColorSelector3Ref = scaleTextColorSelector3;
        final EditText verLinePos1Ref3 = ET_verLinePos_3[0];
        final EditText verLinePos2Ref3 = ET_verLinePos_3[1];
        final EditText verLinePos3Ref3 = ET_verLinePos_3[2];
        final EditText verLinePos4Ref3 = ET_verLinePos_3[3];
        final EditText verLinePos5Ref3 = ET_verLinePos_3[4];
        final EditText verLinePos6Ref3 = ET_verLinePos_3[5];
        final ClassSelectorColor dotColorSelector3Ref = dotColorSelector3;
        final EditText dotThickness3Ref = ET_dotThickness3;
        final EditText lineThickness3Ref = ET_lineThickness3;


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentMultipleCharts outputIO = new ClassComponentMultipleCharts();
                if (viewOutputRef != null) {
                    // When editing, outputIO is the same object the view already holds, not a
                    // copy. Every assignment below changes the live widget's settings before the
                    // database is written.
                    outputIO = viewOutputRef.io;
                }
                // The panel ID is taken from whichever panel is active when OK is pressed, not
                // when the dialog was opened.
                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = itemIdRef;
                outputIO.viewOrder = viewOrderRef;
                // This value, type, and inputType are fixed on every save and are not read from
                // any dialog field.
                outputIO.chartServerType = 0;
                int sizeX = PublicVoids.getIntFromEditText(sizeXRef, 0);
                // Widths from 1 to 49 are raised to 50, while 0 is kept as is. The single &
                // evaluates both sides, which gives the same result as && for these int
                // comparisons. Example: 30 becomes 50, 0 stays 0, 120 stays 120.
                if (sizeX > 0 & sizeX < 50) sizeX = 50;
                // Height falls back to 100 and, unlike width, is not clamped.
                int sizeY = PublicVoids.getIntFromEditText(sizeYRef, 100);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos = displaymetrics.widthPixels;

                // A width larger than the screen's pixel width is reset to 0, not capped. Example:
                // on a 1080 px wide display, 1200 becomes 0 and 1000 is kept.
                if (sizeX > platos) sizeX = 0;

                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(xRef, 0);
                double y = PublicVoids.getDoubleFromEditText(yRef, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                // x is capped so that at least safeSpace pixels of the panel remain to its right.
                // Example: with panelWidth 1000 and a 10 dp margin of 30 px, x = 990 becomes 970.
                // Only the lower bound of 0 is applied to y, so y has no upper limit.
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                outputIO.x = x;
                outputIO.y = y;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = sizeY;

                // The colors are read from the selector objects, so any color picked while the
                // dialog was open is what gets saved.
                outputIO.vLineColor = vLineColorSelectorRef.color;
                outputIO.backgroundColor = backgroundColorSelectorRef.color;
                outputIO.timeColor = textColorSelectorRef.color;
                // The text size falls back to 12 when the field is empty or unreadable.
                outputIO.textSize = PublicVoids.getIntFromEditText(textSizeRef, 12);
                outputIO.type = 2;

                // The checkbox is stored as the int 1 when checked and 0 when not, matching how it
                // is read back when the dialog opens.
                if (allowLoadRef.isChecked()) outputIO.allowLoad = 1;
                else outputIO.allowLoad = 0;


                ClassComponentMultipleChartsItem chart1 = outputIO.charts.get(0);
                // The description is saved exactly as typed, without trimming; only the file name
                // is trimmed.
                chart1.description = chartDescription1Ref.getText().toString();
                chart1.inputType = 0;
                String fName = filename1Ref.getText().toString().trim();
                // The chart extension is appended only when a name was entered and does not
                // already end with it. Example: "temp" becomes "temp" plus the extension, and an
                // empty name stays empty.
                if (fName.length() > 0 && fName.endsWith(ActivityMain.chart_extention) == false) {
                    fName += ActivityMain.chart_extention;
                }
                chart1.filename = fName;
                chart1.startValue = PublicVoids.getDoubleFromEditText(valueLimitDown1Ref, 0);
                // An empty or unreadable upper limit falls back to 1023, and the lower limit falls
                // back to 0.
                chart1.endValue = PublicVoids.getDoubleFromEditText(valueLimitUp1Ref, 1023);
                chart1.decimal = PublicVoids.getIntFromEditText(decimal1Ref, 0);
                chart1.symbol = symbol1Ref.getText().toString();
                chart1.lineColor = lineColorSelector1Ref.color;
                chart1.horizontalLineColor = horLineColorSelector1Ref.color;
                chart1.scaleTextColor = scaleTextColorSelector1Ref.color;
                // The fallback for each horizontal line is the noValue sentinel. A field left
                // empty is therefore saved as "no line" and shows empty the next time the dialog
                // opens.
                chart1.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(verLinePos1Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(verLinePos2Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(verLinePos3Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(verLinePos4Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(verLinePos5Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(verLinePos6Ref1, ClassComponentMultipleChartsItem.noValue);
                // The refresh time is always set to 3 * 1000 = 3000 and cannot be edited in this
                // dialog.
                chart1.refreshTime = 3 * 1000;
                chart1.dotColor = dotColorSelector1Ref.color;
                // The dot thickness falls back to 6 and the line thickness to 3.
                chart1.dotThickness = PublicVoids.getIntFromEditText(dotThickness1Ref, 6);
                chart1.lineThickness = PublicVoids.getIntFromEditText(lineThickness1Ref, 3);

                ClassComponentMultipleChartsItem chart2 = outputIO.charts.get(1);
                chart2.description = chartDescription2Ref.getText().toString();
                chart2.inputType = 0;
                fName = filename2Ref.getText().toString().trim();
                if (fName.length() > 0 && fName.endsWith(ActivityMain.chart_extention) == false) {
                    fName += ActivityMain.chart_extention;
                }
                chart2.filename = fName;
                chart2.startValue = PublicVoids.getDoubleFromEditText(valueLimitDown2Ref, 0);
                chart2.endValue = PublicVoids.getDoubleFromEditText(valueLimitUp2Ref, 1023);
                chart2.decimal = PublicVoids.getIntFromEditText(decimal2Ref, 0);
                chart2.symbol = symbol2Ref.getText().toString();
                chart2.lineColor = lineColorSelector2Ref.color;
                chart2.horizontalLineColor = horLineColorSelector2Ref.color;
                chart2.scaleTextColor = scaleTextColorSelector2Ref.color;
                chart2.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(verLinePos1Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(verLinePos2Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(verLinePos3Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(verLinePos4Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(verLinePos5Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(verLinePos6Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.refreshTime = 3 * 1000;
                chart2.dotColor = dotColorSelector2Ref.color;
                chart2.dotThickness = PublicVoids.getIntFromEditText(dotThickness2Ref, 6);
                chart2.lineThickness = PublicVoids.getIntFromEditText(lineThickness2Ref, 3);

                ClassComponentMultipleChartsItem chart3 = outputIO.charts.get(2);
                chart3.description = chartDescription3Ref.getText().toString();
                chart3.inputType = 0;
                fName = filename3Ref.getText().toString().trim();
                if (fName.length() > 0 && fName.endsWith(ActivityMain.chart_extention) == false) {
                    fName += ActivityMain.chart_extention;
                }
                chart3.filename = fName;

                chart3.startValue = PublicVoids.getDoubleFromEditText(valueLimitDown3Ref, 0);
                chart3.endValue = PublicVoids.getDoubleFromEditText(valueLimitUp3Ref, 1023);
                chart3.decimal = PublicVoids.getIntFromEditText(decimal3Ref, 0);
                chart3.symbol = symbol3Ref.getText().toString();
                chart3.lineColor = lineColorSelector3Ref.color;
                chart3.horizontalLineColor = horLineColorSelector3Ref.color;
                chart3.scaleTextColor = scaleTextColorSelector3Ref.color;
                chart3.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(verLinePos1Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(verLinePos2Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(verLinePos3Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(verLinePos4Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(verLinePos5Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(verLinePos6Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.dotColor = dotColorSelector3Ref.color;
                chart3.dotThickness = PublicVoids.getIntFromEditText(dotThickness3Ref, 6);
                chart3.lineThickness = PublicVoids.getIntFromEditText(lineThickness3Ref, 3);
                chart3.refreshTime = 3 * 1000;

                // The availability check runs only when a new widget is being added; editing an
                // existing one skips it. On failure the method returns before dismissing, so the
                // dialog stays open with its entries.
                if (viewOutputRef == null && ActivityMain.isWidgetAvailable(32000) == false) {
                    ClassSelectorShowProVersionIntro classSelectorMaxNumberReach = new ClassSelectorShowProVersionIntro(context, 0, 32000, null);
                    return;
                }

                // A new widget gets the last view order at save time, replacing the value captured
                // when the dialog opened.
                if (outputIO.ID == -1) {
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertMultipleChart(outputIO);
                    // The view is added to the panel and the view order saved only when the insert
                    // returns a positive row ID. Otherwise nothing is added, but the dialog below
                    // is still dismissed.
                    if (savedID > 0) {
                        // The database ID is a long and is narrowed to int here.
                        outputIO.ID = (int) savedID;
                        CustomView_multipleCharts dItem = new CustomView_multipleCharts(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // The stored row is updated first, and then the existing view reloads its
                    // settings from the object changed above.
                    controller.updateMultipleChart(outputIO);
                    if (viewOutputRef != null) {
                        viewOutputRef.setSettings();
                    }
                }

                // The keyboard is hidden before dismissing, using a field from this dialog as the
                // anchor view.
                PublicVoids.hideKeyboard(context, sizeXRef);
                dialogHolder.dismiss();


            }
        });


        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation in a second dialog layered over the settings
                // dialog.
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
                        // Both dialogs are closed before the view deletes itself. The view is told
                        // to delete only when an existing widget was passed in.
                        dialog_yes_no.dismiss();
                        dialogHolder.dismiss();
                        if (viewOutputRef != null) {
                            viewOutputRef.onDelete();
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

        final TextView tab1Holder = TV_tab1;
        final TextView tab2Holder = TV_tab2;

        final TextView tab3Holder = TV_tab3;
        final TextView tab4Holder = TV_tab4;
        // Each tab listener shows exactly one of the four scroll views and marks only its own tab
        // as active. INVISIBLE leaves the other tabs in place in the layout.
        View.OnClickListener tab1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                tab1Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab1Holder.setOnClickListener(tab1Listener);
        View.OnClickListener tab2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                tab2Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab2Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab2Holder.setOnClickListener(tab2Listener);
        View.OnClickListener tab3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab3.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                tab3Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab3Holder.setOnClickListener(tab3Listener);
        View.OnClickListener tab4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab4.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab4Holder.setOnClickListener(tab4Listener);

        ImageView IV_back = (ImageView) dialogHolder.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon clears the shared dialog-shown flag and then closes without saving
                // anything.
                ActivityMain.isDialogShown = false;
                dialogHolder.dismiss();
            }
        });
        // show() returns immediately, and all saving happens later in the click listeners.
        dialogHolder.show();


    }

    /**
     * Opens the settings dialog for a ThingSpeak chart. A null viewOutput creates a new chart;
     * otherwise the dialog edits viewOutput.io directly, so OK overwrites that object's fields.
     */
    public void showDialogThingspeakChart(final CustomView_thingspeakChart viewOutput){
        // On API 23 and above, a missing storage permission only shows a toast and requests it.
        // The dialog still opens either way.
        if (Build.VERSION.SDK_INT >= 23){
            if (!PublicVoids.doesUserHaveStoragePermission(context)){
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }

        ClassComponentMultipleCharts io = new ClassComponentMultipleCharts();
        // A new chart starts at the panel's current scroll offset, so it lands in the visible
        // area.
        io.y=ActivityMain.SV_panels.getScrollY();

        //if the output view is for editing
        if (viewOutput != null) {   io = viewOutput.io; }

        //Dialog settings
        final int ID = io.ID;
        // ID and viewOrder are captured when the dialog opens and written back on OK. For a new
        // chart, viewOrder is replaced on insert.
        final int viewOrderHolder = io.viewOrder;

        final EditText ET_sizeX, ET_sizeY, ET_textSize, ET_dotThickness1,ET_lineThickness1,ET_verLinePos1_1,ET_verLinePos2_1
                ,ET_verLinePos3_1,ET_verLinePos4_1,ET_verLinePos5_1,ET_verLinePos6_1,ET_chartDescription1,ET_valueLimitDown1,ET_valueLimitUp1,ET_x
                ,ET_y,ET_symbol1,ET_decimal1;
        final TextView TV_vLineColor,TV_backgroundColor,TV_toolBarColor,TV_textColor,TV_lineColor1,TV_dotColor1,TV_horLineColor1,TV_scaleTextColor1
                ,TV_pin_intro1,TV_pin1,TV_server1;
        TextView TV_verLinePos_intro1[] = new TextView[6];
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_chart);
        // Touching outside doesn't close the dialog, which protects unsaved edits from a stray
        // tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        TV_toolBarColor = (TextView) dialog.findViewById(R.id.TV_toolBarColor);
        TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);

        TV_pin_intro1 = (TextView) dialog.findViewById(R.id.TV_pin_intro1);
        TV_pin1 = (TextView) dialog.findViewById(R.id.TV_pin1);
        TV_server1 = (TextView) dialog.findViewById(R.id.TV_server1);
        ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_digits);
        ET_symbol1 = (EditText) dialog.findViewById(R.id.ET_symbol1);
        TV_lineColor1 = (TextView) dialog.findViewById(R.id.TV_lineColor1);
        TV_horLineColor1 = (TextView) dialog.findViewById(R.id.TV_horLineColor1);
        TV_scaleTextColor1 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor1);
        ET_lineThickness1 = (EditText) dialog.findViewById(R.id.ET_lineThickness1);
        ET_dotThickness1 = (EditText) dialog.findViewById(R.id.ET_dotThickness1);
        TV_dotColor1 = (TextView) dialog.findViewById(R.id.TV_dotColor1);

        ET_verLinePos1_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        ET_verLinePos2_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        ET_verLinePos3_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        ET_verLinePos4_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        ET_verLinePos5_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        ET_verLinePos6_1 = (EditText) dialog.findViewById(R.id.ET_verLinePos6_1);
        TV_verLinePos_intro1[0] = (TextView)dialog.findViewById(R.id.TV_verLinePos1_intro1);
        TV_verLinePos_intro1[1] = (TextView)dialog.findViewById(R.id.TV_verLinePos2_intro1);
        TV_verLinePos_intro1[2] = (TextView)dialog.findViewById(R.id.TV_verLinePos3_intro1);
        TV_verLinePos_intro1[3] = (TextView)dialog.findViewById(R.id.TV_verLinePos4_intro1);
        TV_verLinePos_intro1[4] = (TextView)dialog.findViewById(R.id.TV_verLinePos5_intro1);
        TV_verLinePos_intro1[5] = (TextView)dialog.findViewById(R.id.TV_verLinePos6_intro1);

        final ImageView OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        // A chart with ID -1 has not been saved yet, so there is nothing to delete.
        if (io.ID == -1) {IV_delete.setVisibility(View.INVISIBLE);}
        OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);

        final ClassSelectorColor vLineColorSelector = new ClassSelectorColor(context,TV_vLineColor,io.vLineColor);
        final ClassSelectorColor backgroundColorSelector = new ClassSelectorColor(context,TV_backgroundColor,io.backgroundColor);
        final ClassSelectorColor toolBarColorSelector = new ClassSelectorColor(context,TV_toolBarColor,io.toolBarColor);
        final ClassSelectorColor textColorSelector = new ClassSelectorColor(context,TV_textColor,io.timeColor);
        ET_textSize.setText(""+io.textSize);

        // Only the first chart item is edited, so charts must hold at least one element.
        final ClassComponentMultipleChartsItem chart1_stored = io.charts.get(0);
        ET_chartDescription1.setText(chart1_stored.description);
        final ClassSelectorPinCloud pinSelector = new ClassSelectorPinCloud(context,TV_server1,TV_pin1,controller,TV_pin_intro1,null);
        pinSelector.setServerPin(chart1_stored.serverID,1,chart1_stored.pinMode,chart1_stored.pin,1,0,0,0,0);
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(chart1_stored.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(chart1_stored.endValue));
        ET_decimal1.setText(""+chart1_stored.decimal);
        ET_symbol1.setText(chart1_stored.symbol);
        final ClassSelectorColor lineColorSelector1 = new ClassSelectorColor(context,TV_lineColor1,chart1_stored.lineColor);
        final ClassSelectorColor horLineColorSelector1 = new ClassSelectorColor(context,TV_horLineColor1,chart1_stored.horizontalLineColor);
        final ClassSelectorColor scaleTextColorSelector1 = new ClassSelectorColor(context,TV_scaleTextColor1,chart1_stored.scaleTextColor);
        final ClassSelectorColor dotColorSelector1 = new ClassSelectorColor(context,TV_dotColor1,chart1_stored.dotColor);
        ET_dotThickness1.setText(""+chart1_stored.dotThickness);
        ET_lineThickness1.setText(""+chart1_stored.lineThickness);

        // The labels are numbered from 0, showing indexes 0 to 5 for the six line fields.
        for (int i=0;i<6;i++) TV_verLinePos_intro1[i].setText(res.getString(R.string.multiple_line)+" "+ i+ " "+res.getString(R.string.public_value));
        // Slots holding the noValue sentinel are left empty. An empty field parses back to noValue
        // on OK, so unset lines stay unset.
        if (chart1_stored.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos1_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[0]));
        if (chart1_stored.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos2_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[1]));
        if (chart1_stored.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos3_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[2]));
        if (chart1_stored.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos4_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[3]));
        if (chart1_stored.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos5_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[4]));
        if (chart1_stored.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) ET_verLinePos6_1.setText(ActivityMain.doubleToString(chart1_stored.horizontalLine_value[5]));

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A serverID of zero or less means no server is selected. Returning here keeps the
                // dialog open so the user can pick one.
                if (pinSelector.serverID <= 0) {PublicVoids.showInfoDialog(context,res.getString(R.string.terminal_no_server_selected)); return;}


                ClassComponentMultipleCharts outputIO = new ClassComponentMultipleCharts();
                // When editing, outputIO is the same object as viewOutput.io. The field writes
                // below change the live widget before the database update runs.
                if (viewOutput != null) {   outputIO = viewOutput.io; }


                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder = viewOrderHolder;

                // The server type is always stored as 1 by this dialog.
                outputIO.chartServerType = 1;


                // An empty sizeX becomes 0. Values from 1 to 49 are raised to 50, e.g. 30 becomes
                // 50.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX,0);
                if ((sizeX > 0) & (sizeX < 50)){
                    sizeX = 50;
                }
                // sizeY defaults to 100 when the field is empty or unparsable, and it is not
                // clamped.
                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,100);
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                // A width larger than the screen resets sizeX to 0. For example, 2000 on a
                // 1080-pixel-wide screen becomes 0.
                if (sizeX > platos){
                    sizeX = 0;
                }
                // x is clamped to the range 0 to panelWidth minus 10dp. With a 1000 px panel and
                // 30 px of safe space, 1200 becomes 970. The lower bound is checked last, so a
                // panel narrower than the safe space gives x = 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x,0.0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0.0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth-safeSpace){
                    x = panelWidth-safeSpace;
                }
                if (x<0){ x = 0;
                }
                // y only has a lower bound of 0. The panel scrolls vertically, so there is no
                // upper limit.
                if (y<0){
                    y=0;
                }

                outputIO.x = x;
                outputIO.y = y;

                outputIO.sizeX = sizeX;
                outputIO.sizeY = sizeY;
                outputIO.vLineColor = vLineColorSelector.color;
                outputIO.backgroundColor = backgroundColorSelector.color;
                outputIO.toolBarColor = toolBarColorSelector.color;
                outputIO.timeColor = textColorSelector.color;
                outputIO.textSize = PublicVoids.getIntFromEditText(ET_textSize,12);

                ClassComponentMultipleChartsItem chart1 = outputIO.charts.get(0);

                chart1.description = ET_chartDescription1.getText().toString();
                chart1.serverID = pinSelector.serverID;
                chart1.pinMode = pinSelector.pinMode;
                chart1.pin = pinSelector.pin;
                chart1.startValue = PublicVoids.getDoubleFromEditText(ET_valueLimitDown1,0.0);
                // An empty upper limit defaults to 1023, and an empty lower limit defaults to 0.
                chart1.endValue =  PublicVoids.getDoubleFromEditText(ET_valueLimitUp1,1023.0);
                chart1.decimal =  PublicVoids.getIntFromEditText(ET_decimal1,0);
                chart1.symbol = ET_symbol1.getText().toString() ;
                chart1.lineColor = lineColorSelector1.color;
                chart1.horizontalLineColor = horLineColorSelector1.color;
                chart1.scaleTextColor = scaleTextColorSelector1.color;

                chart1.horizontalLine_value[0] =  PublicVoids.getDoubleFromEditText(ET_verLinePos1_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[1] =  PublicVoids.getDoubleFromEditText(ET_verLinePos2_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[2] =  PublicVoids.getDoubleFromEditText(ET_verLinePos3_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[3] =  PublicVoids.getDoubleFromEditText(ET_verLinePos4_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[4] =  PublicVoids.getDoubleFromEditText(ET_verLinePos5_1,ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[5] =  PublicVoids.getDoubleFromEditText(ET_verLinePos6_1,ClassComponentMultipleChartsItem.noValue);

                // The refresh time is fixed at 3000 and cannot be edited in this dialog.
                chart1.refreshTime = 3000;
                chart1.dotColor = dotColorSelector1.color;
                chart1.dotThickness = PublicVoids.getIntFromEditText(ET_dotThickness1,6);
                chart1.lineThickness =  PublicVoids.getIntFromEditText(ET_lineThickness1,3);

                // These settings have no fields in this dialog. Copying them from the stored item
                // keeps them unchanged across an edit.
                chart1.settingsLimit = chart1_stored.settingsLimit;
                chart1.settingsEnable = chart1_stored.settingsEnable;
                chart1.settingsOptions = chart1_stored.settingsOptions;
                chart1.settingsAverage = chart1_stored.settingsAverage;
                chart1.settingsOnConnection = chart1_stored.settingsOnConnection;
                chart1.settingsMinEnable = chart1_stored.settingsMinEnable;
                chart1.settingsMaxEnable = chart1_stored.settingsMaxEnable;
                chart1.settingsRoundEnable = chart1_stored.settingsRoundEnable;
                chart1.settingsMinValue = chart1_stored.settingsMinValue;
                chart1.settingsMaxValue = chart1_stored.settingsMaxValue;


                //Add the new Output to the database
                if (viewOutput==null){
                    // Only new charts need widget 32001 to be available. When it isn't, the intro
                    // is shown, nothing is saved, and the dialog stays open.
                    if (!ActivityMain.isWidgetAvailable(32001)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 32001, null);
                        return;
                    }
                }
                // An ID of -1 means the chart is not yet in the database. It is inserted at the
                // end of the view order.
                if (outputIO.ID == -1){
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertMultipleChart(outputIO);
                    // The view is added to the panel only when the insert returns a positive row
                    // ID. The dialog is dismissed either way.
                    if (savedID >0){
                        outputIO.ID = (int) savedID;
                        CustomView_thingspeakChart dItem = new CustomView_thingspeakChart(ActivityMain.appContext,outputIO);

                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem );
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    controller.updateMultipleChart(outputIO);
                    // Redraws the existing widget from the updated io.
                    if (viewOutput!=null) viewOutput.setSettings();
                }
                // The keyboard is hidden before dismissing so it doesn't stay open over the panel.
                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();
            }
        });

        // Deleting asks for confirmation first. YES closes both dialogs, then removes the widget
        // only when one is being edited.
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
                        if (viewOutput!=null)      viewOutput.onDelete();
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


        ScrollView SV_tab1 = (ScrollView)dialog.findViewById(R.id.SV_tab1);
        ScrollView SV_tab2 = (ScrollView)dialog.findViewById(R.id.SV_tab2);
        TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        // The positions in tabList and textTabList must match, because selectTab uses one index
        // for both lists.
        final ArrayList<View> tabList = new ArrayList<>();
        tabList.add(SV_tab1);tabList.add(SV_tab2);
        final ArrayList<TextView> textTabList = new ArrayList<>();
        textTabList.add(TV_tab1);textTabList.add(TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab1.setOnClickListener(new View.OnClickListener() {  @Override public void onClick(View v) {     selectTab(0,tabList,textTabList); }  });
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnClickListener(new View.OnClickListener() {  @Override public void onClick(View v) {     selectTab(1,tabList,textTabList);  }  });


        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within this method, only this button resets ActivityMain.isDialogShown.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Builds and wires the dialog that edits a ThingSpeak uploader widget, including its fields list, pin
     * and server selectors, image choice, tabs, and save/delete actions.
     */
    public void showDialogThingspeakUploader(final CustomView_thingspeakUploader view) {
        // A new widget defaults to the active panel and the current vertical scroll, so it appears
        // in view. An existing widget's settings replace these defaults.
        ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
        io.panelID = ActivityMain.getActivePanelID();

        io.y = ActivityMain.SV_panels.getScrollY();


        if (view != null) {
            io = view.io;
        }
        // The view order is captured once and written back on save, so an edit keeps the widget's
        // stacking position.
        int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_uploader);
        // Touches outside the dialog do not close it, so a stray tap cannot drop unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
       final  EditText ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_upoloadTime=(EditText) dialog.findViewById(R.id.ET_upoloadTime);
        final CheckBox CB_alwaysHide = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
        final ListView LV_fieldsList=(ListView) dialog.findViewById(R.id.LV_fieldsList);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        int viewOrder=viewOrderHolder;
        // An unsaved widget has nothing to delete, so the delete button is hidden.
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
        }

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(""+io.sizeX);
        // Upload time is stored in milliseconds but edited in seconds, so 20000 ms shows as 20.
        ET_upoloadTime.setText(ActivityMain.doubleToString(io.upoloadTime/1000L));
        CB_alwaysHide.setChecked(io.alwaysHide==1);
        ClassSelectorPinCloud modbuspinSelectorDisable;
        modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller,TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;



       TV_title.setText(res.getString(R.string.thingspeal_uploader));

       // edit copies of the fields so that cancelling leaves the widget unchanged
       final ArrayList<ClassComponentThingspeakUploaderItem> list= new ArrayList<>();
       for (int i=0;i< io.fieldsList.size();i++){
           final ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
           try {
               ClassComponentThingspeakUploaderItem newItem = (ClassComponentThingspeakUploaderItem) item.clone();
               list.add(newItem);
           }catch (CloneNotSupportedException e) { }

       }

        final ListAdapterThingspeakField statesAdapter = new ListAdapterThingspeakField(context, controller, list);
        LV_fieldsList.setAdapter(statesAdapter);
        LV_fieldsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // With server type 4, only rows at positions 0 to 7 (the first eight) open the
                // field editor; with any other type every row opens it.
                boolean clickable=(statesAdapter.serverType == 4);
                if (clickable & position>7){
                    return;
                }
                final ClassComponentThingspeakUploaderItem item = (ClassComponentThingspeakUploaderItem) LV_fieldsList.getItemAtPosition(position);
                new ClassThingspeakFieldDialog(context, controller, statesAdapter.serverType, item, new ClassThingspeakFieldDialog.CallbackInterface() {
                    @Override
                    public void onSelect(ClassComponentThingspeakUploaderItem inState) {
                        // Only the dialog's copy list is changed here; the widget's own fieldsList
                        // is replaced only when OK assigns this list.
                        list.set(position,inState);
                        statesAdapter.notifyDataSetChanged();

                    }
                });
            }
        });


        ClassSelectorServer serverSelector = new ClassSelectorServer(context, TV_server, io.serverID, controller, 2, new ClassSelectorServer.CallbackInterface() {
            @Override
            public void onSelect(ClassServer server) {
                // Changing the server changes how the field rows are drawn and which rows are
                // clickable, so the list is redrawn.
                statesAdapter.serverType= server.type;
                statesAdapter.notifyDataSetChanged();
            }
        });
        // A selected-server type of 0 means no server type is known, so the adapter falls back to
        // type 3 for rendering the fields.
        if (serverSelector.selectedServerType != 0) {
            statesAdapter.serverType=serverSelector.selectedServerType;
        } else {
            statesAdapter.serverType = 3;
        }

        //image Selector
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.thingspeakUploaderButtons, IV_image1, IV_image2, null);
        // Custom images come from the database, and the first two bitmaps are read as image 1 and
        // image 2.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmpList = controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        } else
            selectorButtons.select(io.imagesDefaultID);

        RL_images.setOnClickListener(selectorButtons.imageClickListener);





        View.OnClickListener okClickListener;
        okClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentThingspeakUploader outputIO = new ClassComponentThingspeakUploader();
                outputIO.panelID = ActivityMain.getActivePanelID();
                // When editing, outputIO is the live view.io object, so every assignment below
                // changes the on-screen widget directly, before the database update runs.
                if (view != null) outputIO = view.io;


                outputIO.imagesDefaultID = selectorButtons.defautButtonSetID;
                if (outputIO.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    outputIO.bmpList = new ArrayList<Bitmap>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int platos = dm.widthPixels;
                // Width defaults to 200 and is clamped to between 10 and the screen width in
                // pixels: 5 becomes 10, and 3000 on a 1080 px screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                outputIO.sizeX = sizeX;
                // Height follows the first image's aspect ratio. A 100x50 image gives a ratio of
                // 2, so a width of 200 gives a height of 100. With no image the widget is square.
                float ratioBitmap = 1;
                if (selectorButtons.image1!=null) ratioBitmap = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                outputIO.sizeY = (int) ((float)outputIO.sizeX / ratioBitmap);

                // x is kept between 0 and the panel width minus 10 dp, so part of the widget stays
                // on the panel. y is only kept from going negative and has no upper limit.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                outputIO.x = x;
                outputIO.y = y;
                outputIO.type=0;

                if (CB_alwaysHide.isChecked()) outputIO.alwaysHide = 1;
                else outputIO.alwaysHide = 0;


                outputIO.serverID=serverSelector.selectedServerID;
                outputIO.type=serverSelector.selectedServerType;
                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disabledServerID=modbuspinSelectorDisable.serverID;
                // If the disabled-state value cannot be parsed, it defaults to 1.
                outputIO.disabledPinValue =PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                // Seconds are converted back to milliseconds, with a default of 20 s: input 2.5
                // gives 2500, and unparseable input gives 20000.
                outputIO.upoloadTime=(long)(PublicVoids.getDoubleFromEditText(ET_upoloadTime,20)*1000);
                outputIO.viewOrder=viewOrder;
                outputIO.fieldsList=list;

                // Only creating a new widget is gated by isWidgetAvailable; editing an existing
                // one skips this check. Returning here leaves the dialog open.
                if ( view==null && !ActivityMain.isWidgetAvailable(33000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 33000, null);
                    return;
                }
                // ID -1 marks a widget that has not been stored yet. It takes the last view order,
                // and it is added to the panel only if the insert returns a positive row ID.
                if (outputIO.ID == -1) {
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID =controller.insertThingspeakUploader(outputIO);
                    if (savedID>0) {
                        outputIO.ID = (int) savedID;
                        CustomView_thingspeakUploader dItem = new CustomView_thingspeakUploader(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    controller.updateThingspeakUploader(outputIO);
                    // The stored row is updated first, then the view re-reads its settings to
                    // redraw.
                    if ( view!=null)  view.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_upoloadTime);
                dialog.dismiss();
                // Every exit path clears isDialogShown: OK, delete, back and cancel.
                ActivityMain.isDialogShown = false;

            }
        };
       ok.setOnClickListener(okClickListener);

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
                        ActivityMain.isDialogShown = false;
                        // Removal is left to the view itself. With no view, only the dialogs
                        // close.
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

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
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
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        // Only one tab pane is visible at a time, and the tab styles are swapped to match.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });


        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.GONE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        dialog.show();
    }

    // Builds and wires the alarm settings dialog
    public void showDialogAlarm(final CustomView_alarm viewButton) {

        // Only one settings dialog may be open at a time. The flag set below is cleared on every
        // path that closes this dialog: OK, confirmed delete, back icon and cancel. A new closing
        // path must clear it too, or no further dialog can be opened.
        if (ActivityMain.isDialogShown) {// another dialog is already shown
            //shows a toast
            PublicVoids.showToast(context, "Please wait....");
            return;
        }
        ActivityMain.isDialogShown = true;
        // Defaults for a new widget: it goes on the active panel at the current vertical scroll
        // offset, so it lands in the visible part of the panel. When an existing view is edited,
        // its own io replaces this object entirely.
        ClassComponentAlarmView io = new ClassComponentAlarmView();
        io.panelID = ActivityMain.getActivePanelID();
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewButton != null) io = viewButton.io;

        // The view order is captured before any editing and written back at save, so editing keeps
        // the widget's stacking position. Only a newly inserted widget gets a fresh order.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_alarm_view);
        // Touching outside does not close the dialog, so it closes only through the handlers that
        // clear isDialogShown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        final EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        final EditText ET_symbol = (EditText) dialog.findViewById(R.id.ET_symbol);
        final EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_message = (EditText) dialog.findViewById(R.id.ET_message);
        final EditText ET_textValue = (EditText) dialog.findViewById(R.id.ET_textValue);
        final TextView TV_valueType = (TextView) dialog.findViewById(R.id.TV_valueType);
        final CheckBox CB_alwaysHide = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
        final CheckBox CB_enableOnConnectAlarm = (CheckBox) dialog.findViewById(R.id.CB_enableOnConnectAlarm);
        final CheckBox CB_allowUserConfigureAlarm = (CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureAlarm);
        final CheckBox CB_isDigital = (CheckBox) dialog.findViewById(R.id.CB_isDigital);
        final EditText ET_longClick = (EditText) dialog.findViewById(R.id.ET_longClick);

            final TextView TV_display = (TextView) dialog.findViewById(R.id.TV_display);
            final RelativeLayout RL_displaytext = (RelativeLayout) dialog.findViewById(R.id.RL_displaytext);
            final EditText ET_displaytext = (EditText) dialog.findViewById(R.id.ET_displaytext);

            final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
            final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);



        final ListView LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);

        final TextView TV_alarm_sound = (TextView) dialog.findViewById(R.id.TV_alarm_sound);
        final CheckBox CB_widgetAlarm = (CheckBox) dialog.findViewById(R.id.CB_widgetAlarm);
        final CheckBox CB_alarmEnable = (CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final TextView TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);

        final TextView TV_alarm_time = (TextView) dialog.findViewById(R.id.TV_alarm_time);
        final TextView TV_alarm_options = (TextView) dialog.findViewById(R.id.TV_alarm_options);
        final EditText ET_duration = (EditText) dialog.findViewById(R.id.ET_duration);

        final RelativeLayout RL_alarmTime= (RelativeLayout) dialog.findViewById(R.id.RL_alarmTime);

        final CheckBox CB_widgetSms = (CheckBox) dialog.findViewById(R.id.CB_widgetSms);
        final CheckBox CB_smsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsEnable);
        final EditText ET_delaySms = (EditText) dialog.findViewById(R.id.ET_delaySms);
        final CheckBox CB_widgetEmail = (CheckBox) dialog.findViewById(R.id.CB_widgetEmail);
        final CheckBox CB_emailEnable = (CheckBox) dialog.findViewById(R.id.CB_emailEnable);
        final EditText ET_delayEmail = (EditText) dialog.findViewById(R.id.ET_delayEmail);

        final TextView TV_pinValue = (TextView) dialog.findViewById(R.id.TV_pinValue);
        final TextView TV_pinValue_intro = (TextView) dialog.findViewById(R.id.TV_pinValue_intro);
        final TextView TV_serverValue = (TextView) dialog.findViewById(R.id.TV_serverValue);

        final CheckBox CB_userSmsCalls = (CheckBox) dialog.findViewById(R.id.CB_userSmsCalls);
        final CheckBox CB_smsCallsEnable = (CheckBox) dialog.findViewById(R.id.CB_smsCallsEnable);
        final EditText ET_delaySmsCalls = (EditText) dialog.findViewById(R.id.ET_delaySmsCalls);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_colorTextNormal=(TextView) dialog.findViewById(R.id.TV_colorTextNormal);
        final TextView TV_colorBackgroundNormal=(TextView) dialog.findViewById(R.id.TV_colorBackgroundNormal);
        final TextView TV_colorTextActive=(TextView) dialog.findViewById(R.id.TV_colorTextActive);
        final TextView TV_colorBackgroundActive=(TextView) dialog.findViewById(R.id.TV_colorBackgroundActive);
        final TextView TV_colorTextDisabled=(TextView) dialog.findViewById(R.id.TV_colorTextDisabled);
        final TextView TV_colorBackgroundDisabled=(TextView) dialog.findViewById(R.id.TV_colorBackgroundDisabled);
        final TextView TV_colorBorder=(TextView) dialog.findViewById(R.id.TV_colorBorder);

        final TextView TV_font=(TextView) dialog.findViewById(R.id.TV_font);
        final TextView TV_align=(TextView) dialog.findViewById(R.id.TV_align);
        final TextView TV_textStyle=(TextView) dialog.findViewById(R.id.TV_textStyle);
        final EditText ET_roundCorners=(EditText) dialog.findViewById(R.id.ET_roundCorners);
        final EditText ET_border=(EditText) dialog.findViewById(R.id.ET_border);
        final EditText ET_textHeight=(EditText) dialog.findViewById(R.id.ET_textHeight);


        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final ScrollView SV_tab4 = (ScrollView) dialog.findViewById(R.id.SV_tab4);
        final ScrollView SV_tab5 = (ScrollView) dialog.findViewById(R.id.SV_tab5);
        final ScrollView SV_tab6 = (ScrollView) dialog.findViewById(R.id.SV_tab6);
        final ScrollView SV_tab7 = (ScrollView) dialog.findViewById(R.id.SV_tab7);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);
        final TextView TV_tab5 = (TextView) dialog.findViewById(R.id.TV_tab5);
        final TextView TV_tab6 = (TextView) dialog.findViewById(R.id.TV_tab6);
        final TextView TV_tab7 = (TextView) dialog.findViewById(R.id.TV_tab7);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");
        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // The main pin selector is set up in read-function mode, because this widget only reads
        // the pin to evaluate the alarm.
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown here in seconds. The save handler
        // converts it back.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_digits.setText(io.decimal + "");
        ET_symbol.setText(io.symbol);


        if (io.alwaysHide == 1) {
            CB_alwaysHide.setChecked(true);
        } else {
            CB_alwaysHide.setChecked(false);
        }

        // The adapter works on a separate list, so command entries added or removed while the
        // dialog is open do not change io's list. OK assigns this list to the widget.
        final ArrayList<ClassCommand> commandsList = new ArrayList<>(io.commandsList);

        final ListAdapterCommandsSecurity commandsAdapter=new ListAdapterCommandsSecurity(context,commandsList,1);
        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand)LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogCommandSecurity(context,controller,aCommand,LV_commandsList,1);
            }
        });
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new command starts from these fixed default values and is handled by the same
                // dialog used to edit existing entries.
                CommandsDialogs.showDialogCommandSecurity(context,controller,new ClassCommand(0, 0, 0, 0.0, 0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0, 0, 100, 0, 0, 0, "", 0),LV_commandsList,1);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        if (io.alarmFunction == 1) {
            CB_widgetAlarm.setChecked(true);
        } else {
            CB_widgetAlarm.setChecked(false);
        }
        ET_title.setText(io.name);
        ET_message.setText(io.message);
        if (io.onOffStatus == 1) CB_alarmEnable.setChecked(true);
        else CB_alarmEnable.setChecked(false);

        final ClassSelectorSound soundSelector = new ClassSelectorSound(context, controller, io.soundID, TV_alarm_sound, 0, new ClassSelectorSound.CallbackInterface() {
            @Override
            public void onSelect(ClassSound soundItem) {
            }
        });

        // The position in this list is the stored priority index.
        final ArrayList<String> priorityList = new ArrayList<>();
        priorityList.add(res.getString(R.string.alarm_options1));
        priorityList.add(res.getString(R.string.alarm_options2));
        final ClassTextSelector prioritySelector = new ClassTextSelector(context, TV_alarm_options, io.priority, priorityList, res.getString(R.string.public_priority));


        ArrayList<String> durationList = new ArrayList<>();
        durationList.add(res.getString(R.string.alarm_item_time_1));
        durationList.add(res.getString(R.string.alarm_item_time_2));

            durationList.add(res.getString(R.string.alarm_item_time_3));
            durationList.add(res.getString(R.string.alarm_item_time_4));

        // Index 3 is the only choice that uses the typed duration, so the duration field is shown
        // only then.
        final ClassSelectorText durationSelector= new ClassSelectorText(context, io.soundDurationState,TV_alarm_time, durationList, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if(index==3)RL_alarmTime.setVisibility(View.VISIBLE);
                    else RL_alarmTime.setVisibility(View.GONE);
                }
            });
        durationSelector.select(io.soundDurationState);
        RL_alarmTime.setVisibility(View.VISIBLE);
        ET_duration.setText(ActivityMain.doubleToString(io.soundDuration / 1000));


        if (io.onConnectDisable == 1) CB_enableOnConnectAlarm.setChecked(true);
        else CB_enableOnConnectAlarm.setChecked(false);

        if(io.allowUserChangeValue==1)CB_allowUserConfigureAlarm.setChecked(true);
        else CB_allowUserConfigureAlarm.setChecked(false);

        if(io.isDigitalInput==1)CB_isDigital.setChecked(true);
        else CB_isDigital.setChecked(false);

        ET_longClick.setText(ActivityMain.doubleToString(io.longClickTime / 1000));

        // The on-connect option is hidden from the user, and the save handler always stores
        // onConnectDisable as 0.
        CB_enableOnConnectAlarm.setVisibility(View.GONE);


        ET_stateTrueValue1.setText(ActivityMain.doubleToString(io.value1));
        // The position in this list is the stored compareState, with 0 meaning "=". Reordering or
        // inserting entries changes the meaning of values already saved.
        final ArrayList<String> valueSetStateList = new ArrayList<>();
        valueSetStateList.add("=");
        valueSetStateList.add("!=");
        valueSetStateList.add(">=");
        valueSetStateList.add("<=");
        valueSetStateList.add(">");
        valueSetStateList.add("<");
        final ClassSelectorText compareStateSelector = new ClassSelectorText(context, io.compareState,  TV_stateTrue, valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT  ,null);
        compareStateSelector.select(io.compareState);
        ET_textValue.setText(io.textAlarmValue);


        final ArrayList<String> valueTypeList = new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));
        valueTypeList.add(res.getString(R.string.value_text));
        final ClassSelectorText selectorValueType = new ClassSelectorText(context, io.valueType, TV_valueType, valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT ,  new ClassSelectorText.TextSelectorCallbackInterface() {            @Override
            public void onSelect(int index) {
                // Index 0 is a numeric comparison value. Any other index is a text value. For a
                // text value the operator is forced to index 0 ("=") and its selector is disabled,
                // so a text alarm is saved with compareState 0.
                if (index == 0) {
                    ET_stateTrueValue1.setVisibility(View.VISIBLE);
                    ET_textValue.setVisibility(View.INVISIBLE);
                    TV_stateTrue.setEnabled(true);
                } else {
                    ET_stateTrueValue1.setVisibility(View.INVISIBLE);
                    ET_textValue.setVisibility(View.VISIBLE);
                    compareStateSelector.select(0);
                    TV_stateTrue.setEnabled(false);
                }
            }
        });
        selectorValueType.select(io.valueType);

            // Index 1 is the custom-text option, the only one that shows the display-text field.
            final ArrayList<String> displayOptionsList=new ArrayList<>();
            displayOptionsList.add(res.getString(R.string.alert_display0));
            displayOptionsList.add(res.getString(R.string.alert_display1));//Custom text
            final ClassSelectorText selectorDisplayOptions=new ClassSelectorText(context, io.displayStatus, TV_display, displayOptionsList, ClassSelectorText.MODE_CHANGE_TEXT  , new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if (index==1) RL_displaytext.setVisibility(View.VISIBLE);
                    else RL_displaytext.setVisibility(View.GONE);
                }
            });
            selectorDisplayOptions.select(io.displayStatus);
            ET_displaytext.setText(io.displayText);


        if (io.smsOnOff == 1) CB_smsEnable.setChecked(true);
        else CB_smsEnable.setChecked(false);
        ET_delaySms.setText(ActivityMain.doubleToString(io.smsDelay / 1000));
        if (io.smsFunction == 1) CB_widgetSms.setChecked(true);
        else CB_widgetSms.setChecked(false);

        if (io.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(io.emailDelay / 1000));
        if (io.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);

        if (io.smsSendState == 1) CB_smsCallsEnable.setChecked(true);
        else CB_smsCallsEnable.setChecked(false);
        ET_delaySmsCalls.setText(ActivityMain.doubleToString(io.smsDelayAfterSend / 1000L));
        if (io.allowUserToSendSMS == 1) CB_userSmsCalls.setChecked(true);
        else CB_userSmsCalls.setChecked(false);


        if (io.emailOnOff == 1) CB_emailEnable.setChecked(true);
        else CB_emailEnable.setChecked(false);
        ET_delayEmail.setText(ActivityMain.doubleToString(io.emailDelay / 1000));
        if (io.emailFunction == 1) CB_widgetEmail.setChecked(true);
        else CB_widgetEmail.setChecked(false);

        final ClassSelectorPinCloud modbuspinSelectorValue = new ClassSelectorPinCloud(context, TV_serverValue, TV_pinValue, controller, TV_pinValue_intro, null);
        modbuspinSelectorValue.setServerPin(io.valueServerID, 0, io.valuePinMode, io.valuePin, 2, io.valueRegisterFormat, 0, 0, 0);
        modbuspinSelectorValue.clearState = true;

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disableServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.registerFormatDisabled, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;
        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorColor colorSelectorTextColorNormal=new ClassSelectorColor(context,TV_colorTextNormal,io.colorTextNormal);
        final ClassSelectorColor colorSelectorBackgroundColor=new ClassSelectorColor(context,TV_colorBackgroundNormal,io.colorBackgroundNormal);
        final ClassSelectorColor colorSelectorTextColorActive=new ClassSelectorColor(context,TV_colorTextActive,io.colorTextActive);
        final ClassSelectorColor colorSelectorBackgroundColorActive=new ClassSelectorColor(context,TV_colorBackgroundActive,io.colorBackgroundActive);

        final ClassSelectorColor colorSelectorTextColorDisabled=new ClassSelectorColor(context,TV_colorTextDisabled,io.colorTextDisabled);
        final ClassSelectorColor colorSelectorBackgroundColorDisabled=new ClassSelectorColor(context,TV_colorBackgroundDisabled,io.colorBackgroundDisabled);
        final ClassSelectorColor colorSelectorBorderColor=new ClassSelectorColor(context,TV_colorBorder,io.colorBorder);
        final ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);
        ArrayList<String> fontType_list=new ArrayList<>();
        // The position in this list is the stored fontStyle index, from 0 for Normal to 3 for Bold
        // Italic.
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        final ClassSelectorText selectorStyle=new ClassSelectorText(context,io.fontStyle,TV_textStyle,fontType_list,0,null);
        // The position in this list is the stored align index: 0 is center, 1 is left and 2 is
        // right.
        ArrayList<String> align_list=new ArrayList<>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final ClassSelectorText selectorAlign=new ClassSelectorText(context,io.align,TV_align,align_list,0,null);
        ET_roundCorners.setText(ActivityMain.doubleToString(io.roundCorners));
        ET_border.setText(ActivityMain.doubleToString(io.border));
        ET_textHeight.setText(ActivityMain.doubleToString(io.textHeight));



        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentAlarmView outputIO= new ClassComponentAlarmView();
                outputIO.panelID=ActivityMain.getActivePanelID();
                if(viewButton!=null)outputIO=viewButton.io;

                // The second argument is the value used when the field gives no number. Sizes are
                // then raised to a minimum of 10 by 5. For example, an entered width of 4 is saved
                // as 10.
                int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,100);
                int sizeY=PublicVoids.getIntFromEditText(ET_sizeY,60);
                if (sizeX<10) sizeX=10;
                if (sizeY<5) sizeY=5;
                outputIO.sizeX=sizeX;
                outputIO.sizeY=sizeY;

                // x is clamped so that at least 10 dp of the widget start inside the panel width.
                // For example, a 1080 px panel at 3x density gives safeSpace = 30, so x is at most
                // 1050. y has only a lower bound of 0 and no upper limit here.
                int safeSpace=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x,0);
                double y=PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if(x>panelWidth-safeSpace)x=panelWidth-safeSpace;
                if (x<0) x= 0;
                if (y<0) y= 0;
                outputIO.x = x ;
                outputIO.y = y;

                // The text position is capped at 1 on each axis and defaults to 0.5 when the field
                // gives no number. There is no lower clamp.
                double textX=PublicVoids.getDoubleFromEditText(ET_textX,0.5);
                if (textX>1) textX=1;
                double textY=PublicVoids.getDoubleFromEditText(ET_textY,0.5);
                if (textY>1) textY=1;
                outputIO.textX=textX;
                outputIO.textY=textY;

                outputIO.valueType=selectorValueType.index;

                outputIO.textAlarmValue=ET_textValue.getText().toString();
                outputIO.pin=modbuspinSelector.pin;
                outputIO.pinMode=modbuspinSelector.pinMode;
                outputIO.serverID=modbuspinSelector.serverID;
                outputIO.registerFormat=modbuspinSelector.registerFormat;

                outputIO.unitID=modbuspinSelector.unitIndex;
                outputIO.functionID=modbuspinSelector.functionID;

                // The field shows seconds and the widget stores milliseconds. For example, 2.5
                // becomes 2500.
                outputIO.refreshTime=(long)(1000* PublicVoids.getDoubleFromEditText(ET_refreshTime,0));
                outputIO.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplier,1);
                outputIO.decimal=PublicVoids.getIntFromEditText(ET_digits,0);
                outputIO.symbol=ET_symbol.getText().toString();
                if (CB_alwaysHide.isChecked()) outputIO.alwaysHide = 1;
                else outputIO.alwaysHide = 0;
                outputIO.displayStatus=selectorDisplayOptions.index;
                outputIO.displayText=ET_displaytext.getText().toString();

                outputIO.name = ET_title.getText().toString();
                outputIO.message = ET_message.getText().toString();
                if (CB_alarmEnable.isChecked()) outputIO.onOffStatus = 1;
                else outputIO.onOffStatus = 0;

                outputIO.compareState= compareStateSelector.index;
                outputIO.value1 = PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);

                outputIO.soundID = soundSelector.selectedID;
                outputIO.priority = prioritySelector.index;
                outputIO.soundDurationState = durationSelector.index;

                // Duration state 2 takes the length of the selected sound from its stored bytes.
                // If the sound no longer exists, the duration is saved as 0. Every other state
                // reads whole seconds from the field. For example, 5 is stored as 5000.
                if(outputIO.soundDurationState == 2){   // duration is the length of the selected sound
                    ClassSound aSound=controller.getSound(outputIO.soundID);
                    if(aSound!=null) outputIO.soundDuration = PublicVoids.getSoundLength(context,aSound.soundBytesArray);
                    else  outputIO.soundDuration = 0;
                }
                else outputIO.soundDuration = PublicVoids.getIntFromEditText(ET_duration,0)*1000;
                outputIO.onConnectDisable = 0;

                if (CB_widgetAlarm.isChecked()) outputIO.alarmFunction = 1;
                else outputIO.alarmFunction = 0;

                if(CB_allowUserConfigureAlarm.isChecked())outputIO.allowUserChangeValue=1;
                else outputIO.allowUserChangeValue=0;

                if(CB_isDigital.isChecked())outputIO.isDigitalInput=1;
                else outputIO.isDigitalInput=0;

                outputIO.longClickTime=(long)(1000*PublicVoids.getDoubleFromEditText(ET_longClick,0));

                if (CB_widgetSms.isChecked()) outputIO.smsFunction = 1;
                else outputIO.smsFunction = 0;
                if (CB_smsEnable.isChecked()) outputIO.smsOnOff = 1;
                else outputIO.smsOnOff = 0;
                outputIO.smsDelay = (long)(1000* PublicVoids.getDoubleFromEditText(ET_delaySms,0));

                if (CB_widgetEmail.isChecked()) outputIO.emailFunction = 1;
                else outputIO.emailFunction = 0;
                if (CB_emailEnable.isChecked()) outputIO.emailOnOff = 1;
                else outputIO.emailOnOff = 0;
                outputIO.emailDelay = (long)(1000* PublicVoids.getDoubleFromEditText(ET_delayEmail,0));


                outputIO.valuePin=modbuspinSelectorValue.pin;
                outputIO.valuePinMode=modbuspinSelectorValue.pinMode;
                outputIO.valueServerID=modbuspinSelectorValue.serverID;
                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disableServerID=modbuspinSelectorDisable.serverID;

                // An unreadable field falls back to 1 for the disabled state and 2 for the hidden
                // state.
                outputIO.disabledState_disabled=PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                outputIO.disabledState_hidden=PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                if (CB_smsCallsEnable.isChecked()) outputIO.smsSendState = 1;
                else outputIO.smsSendState = 0;
                if (CB_userSmsCalls.isChecked()) outputIO.allowUserToSendSMS = 1;
                else outputIO.allowUserToSendSMS = 0;
                // SMS-after-send delay is whole seconds in the field and milliseconds when stored.
                // An unreadable field gives 10, which is stored as 10000.
                outputIO.smsDelayAfterSend = PublicVoids.getIntFromEditText(ET_delaySmsCalls,10)*1000;


                outputIO.colorTextNormal=colorSelectorTextColorNormal.color;
                outputIO.colorBackgroundNormal=colorSelectorBackgroundColor.color;
                outputIO.colorTextActive=colorSelectorTextColorActive.color;
                outputIO.colorBackgroundActive=colorSelectorBackgroundColorActive.color;
                outputIO.colorTextDisabled=colorSelectorTextColorDisabled.color;
                outputIO.colorBackgroundDisabled=colorSelectorBackgroundColorDisabled.color;
                outputIO.colorBorder=colorSelectorBorderColor.color;

                outputIO.fontID=fontSelector.fontID;
                outputIO.fontStyle=selectorStyle.index;
                outputIO.align=selectorAlign.index;
                outputIO.roundCorners=PublicVoids.getIntFromEditText(ET_roundCorners,0);
                outputIO.border=PublicVoids.getIntFromEditText(ET_border,0);
                // Text height defaults to 0.8 and is capped at 1.
                outputIO.textHeight= PublicVoids.getDoubleFromEditText(ET_textHeight,0.8);
                if(outputIO.textHeight>1)outputIO.textHeight=1;

                outputIO.commandsList=commandsList;

                outputIO.viewOrder=viewOrderHolder;

                // The free-version check runs only for a new widget (viewButton is null) and only
                // after outputIO is filled in. On refusal it returns before the database write, so
                // the dialog stays open with the user's input intact and isDialogShown stays true.
                // The same widget number is passed to both the availability check and the intro
                // screen, so keep them equal.
                if (viewButton==null && !ActivityMain.isWidgetAvailable(39000)  ) {  // check for free version
                    new ClassSelectorShowProVersionIntro(context, 0, 39000, null);
                    return;
                }

                // An ID of -1 marks a widget that has never been stored. It gets the last view
                // order and is inserted. The view is created and added to the panel only when the
                // insert returns a positive row id. If the insert fails, nothing appears on the
                // panel, but the dialog still closes below.
                if(outputIO.ID==-1){
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID=controller.insertAlarmView(outputIO);
                    if(savedID>0) {
                        outputIO.ID=(int)savedID;
                        CustomView_alarm dItem = new CustomView_alarm(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        // The new view changes the panel's stacking, so the order of all widgets
                        // on the panel is saved again.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else { // update existing widget
                    controller.updateAlarmView(outputIO);
                    // The stored record is updated first, then the on-screen view re-reads its
                    // settings.
                    if(viewButton!=null)viewButton.setSettings();
                }

                // The keyboard is hidden while the dialog's fields still exist, before the dialog
                // is dismissed.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(context, context.getResources().getString(R.string.io_setting_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        // Deletion happens only after the user confirms. The dialog is closed and
                        // the flag cleared before the view's own delete runs. For a widget not yet
                        // saved, there is no view to delete.
                        if(id == ClassSelectorYesNo.ID_OK){
                            dialog.dismiss();
                            ActivityMain.isDialogShown=false;
                            if (viewButton != null) viewButton.onDelete();
                        }
                    }
                });
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        // The tab views and their titles share one index, so both lists must keep the same order
        // and length. Each title's click handler passes its own position.
        final ArrayList<View> tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        tabList.add(SV_tab3);
        tabList.add(SV_tab4);
        tabList.add(SV_tab5);
        tabList.add(SV_tab6);
        tabList.add(SV_tab7);
        final ArrayList<TextView> textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);
        textTabList.add(TV_tab3);
        textTabList.add(TV_tab4);
        textTabList.add(TV_tab5);
        textTabList.add(TV_tab6);
        textTabList.add(TV_tab7);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selectTab(1,tabList,textTabList);
            }
        });
        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selectTab(2,tabList,textTabList);
            }
        });
        TV_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3,tabList,textTabList);
            }
        });
        TV_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(4,tabList,textTabList);
            }
        });
        TV_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(5,tabList,textTabList);
            }
        });
        TV_tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(6,tabList,textTabList);
            }
        });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }
        });

        // A cancel, such as the system back key, also clears the open-dialog flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }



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

  /**
   * Opens the settings dialog for a calibration widget. A null `viewOutput` creates a new widget.
   * Otherwise the existing widget is edited in place.
   */
  public void showDialogCalibrationSettings(final CustomView_calibration viewOutput){
      ClassComponentCalibration io=new ClassComponentCalibration();
      // A new widget starts at the panel's current scroll position, so it appears in the visible
      // area. When editing, this object is replaced on the next line and the value is not used.
      io.y=ActivityMain.SV_panels.getScrollY();
      if (viewOutput!=null) io=viewOutput.io;
      // The ID and view order are captured here and written back on OK. An ID of -1 marks a widget
      // not yet saved, and it selects the insert path below.
      final int ID=io.ID;
      final int viewOrderHolder=io.viewOrder;
      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_settings_calibration);
      dialog.setCanceledOnTouchOutside(false);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
      final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
      final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
      final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

      final TextView TV_input1Pin= (TextView) dialog.findViewById(R.id.TV_input1Pin);
      TextView TV_input1Pin_intro= (TextView) dialog.findViewById(R.id.TV_input1Pin_intro);
      final TextView TV_input1Server= (TextView) dialog.findViewById(R.id.TV_input1Server);

      final TextView TV_pinOutput= (TextView) dialog.findViewById(R.id.TV_pinOutput);
      TextView TV_pinOutput_intro= (TextView) dialog.findViewById(R.id.TV_pinOutput_intro);
      final TextView TV_serverOutput= (TextView) dialog.findViewById(R.id.TV_serverOutput_);

      final EditText ET_decimal= (EditText) dialog.findViewById(R.id.ET_decimal);
      final EditText ET_coefficient= (EditText) dialog.findViewById(R.id.ET_coefficient);
      final CheckBox CB_alwaysHide= (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
      final TextView TV_colorText= (TextView) dialog.findViewById(R.id.TV_colorTextNormal);
      final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
      final TextView TV_align= (TextView) dialog.findViewById(R.id.TV_align);
      final TextView TV_textStyle= (TextView) dialog.findViewById(R.id.TV_textStyle);
      final EditText ET_textHeight= (EditText) dialog.findViewById(R.id.ET_textHeight);
      final TextView TV_display= (TextView) dialog.findViewById(R.id.TV_display);
      final EditText ET_displaytext= (EditText) dialog.findViewById(R.id.ET_displaytext);
      EditText ET_longClick= (EditText) dialog.findViewById(R.id.ET_longClick);
      final RelativeLayout RL_displaytext= (RelativeLayout) dialog.findViewById(R.id.RL_displaytext);

      ScrollView SV_tab1= (ScrollView) dialog.findViewById(R.id.SV_tab1);
      ScrollView SV_tab2= (ScrollView) dialog.findViewById(R.id.SV_tab2);
      TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
      TextView TV_tab2= (TextView) dialog.findViewById(R.id.TV_tab2);

      ImageView ok =  (ImageView) dialog.findViewById(R.id.IV_OK);
      ImageView IV_delete=  (ImageView) dialog.findViewById(R.id.IV_del);
      // A widget with no database row has nothing to delete.
      if (io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
      ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

      ET_x.setText(ActivityMain.doubleToString(io.x));
      ET_y.setText(ActivityMain.doubleToString(io.y));
      ET_sizeX.setText(""+io.sizeX);
      ET_sizeY.setText("");

        // pin input
      final ClassSelectorPinCloud input1Selector=new ClassSelectorPinCloud(context,TV_input1Server,TV_input1Pin,controller,TV_input1Pin_intro,null);
      input1Selector.setServerPin(io.input1ServerID,0,io.input1PinMode,io.input1Pin,0,io.input1RegisterFormat,io.unitID_input,io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
      input1Selector.clearState=true;
        // pin output
      final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,TV_pinOutput,controller,TV_pinOutput_intro,null);
      modbuspinSelectorOutput.setServerPin(io.serverID,0,io.pinMode,io.pin,2,io.registerFormatOutput,io.unitID_output,io.functionID_output, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


      ET_decimal.setText(""+io.decimal);
      ET_coefficient.setText(ActivityMain.doubleToString(io.coefficient));
      final EditText ET_refreshTime1= (EditText) dialog.findViewById(R.id.ET_refreshTime1);
      // Refresh time is stored in milliseconds but edited in seconds.
      ET_refreshTime1.setText(ActivityMain.doubleToString(io.refreshTime1/1000L));
      ImageView IV_refreshHelp1= (ImageView) dialog.findViewById(R.id.IV_refreshHelp1);
        IV_refreshHelp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialog(context,res.getString(R.string.public_refresh_info));
            }
        });



      if (io.alwaysHide==1) CB_alwaysHide.setChecked(true); else CB_alwaysHide.setChecked(false);
      ClassSelectorColor colorSelector=new ClassSelectorColor(context,TV_colorText,io.colorText);
      ClassSelectorFont fontSelector=new ClassSelectorFont(context,io.fontID,TV_font,null);
      ArrayList<String> fontType_list=new ArrayList<String>(); fontType_list.add("Normal");fontType_list.add("Bold");fontType_list.add("Italic");fontType_list.add("Bold Italic");
      ClassSelectorText selectorStyle=new ClassSelectorText(context,io.fontStyle, TV_textStyle, fontType_list,0,null);

      ArrayList<String> align_list=new ArrayList<String>(); align_list.add(res.getString(R.string.io_align_center));align_list.add(res.getString(R.string.io_align_left));align_list.add(res.getString(R.string.io_align_right));
      ClassSelectorText selectorAlign=new ClassSelectorText(context,io.align, TV_align, align_list, 0,null);


      ET_textHeight.setText(ActivityMain.doubleToString(io.fontSize));
      ET_displaytext.setText(io.viewText);
      ET_longClick.setText(ActivityMain.doubleToString(io.longClickTime/1000L));

      ArrayList<String> displayOptionsList=new ArrayList<String>(); displayOptionsList.add(res.getString(R.string.calibration_value));displayOptionsList.add(res.getString(R.string.alert_display1));
      // The custom display text field is only relevant for option 1, so its row is shown only
      // then.
      ClassSelectorText selectorDisplayOptions=new ClassSelectorText(context,io.viewType, TV_display, displayOptionsList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
          @Override
          public void onSelect(int spinnerIndex) {
              if (spinnerIndex==1) RL_displaytext.setVisibility(View.VISIBLE); else RL_displaytext.setVisibility(View.GONE);
          }
      });





      ok.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              ClassComponentCalibration outputIO = new ClassComponentCalibration();
              // When editing, this is the view's own `io` object. The fields below change it
              // directly, and `setSettings()` then picks up the new values.
              if (viewOutput != null) outputIO = viewOutput.io;
              outputIO.panelID = ActivityMain.getActivePanelID();
              outputIO.ID = ID;
              outputIO.viewOrder = viewOrderHolder;
              outputIO.type = 0;
              // Width defaults to 200 when the field is empty and never goes below 40. Height is
              // always derived as half the width, and the height field is ignored.
              int sizeX =PublicVoids.getIntFromEditText(ET_sizeX,200);if (sizeX<40) sizeX=40;
              // Height is taken before the screen-width cap below. On a 1080 px screen, an entry
              // of 2000 gives sizeX 1080 but sizeY 1000.
              int sizeY=sizeX/2;
              if (sizeY<10) sizeY=10;
              DisplayMetrics metrics = new DisplayMetrics();
              ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
              int platos = metrics.widthPixels;
              if (sizeX > platos) sizeX = platos;
              outputIO.sizeX = sizeX;
              outputIO.sizeY = sizeY;

              int safeSpace = PublicVoids.dpToPx(10);
              double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
              double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
              int panelWidth = ActivityMain.getPanelWidth();
              // Keeps at least 10 dp of the widget inside the panel's right edge, so it can still
              // be reached. For example, on a 1000 px panel with a 30 px margin, x is capped at
              // 970. The y value is only floored at 0.
              if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
              if (x < 0) x = 0;
              if (y < 0) y = 0;
              outputIO.x = x;
              outputIO.y = y;

              // input1
              outputIO.input1Pin = input1Selector.pin;
              outputIO.input1PinMode = input1Selector.pinMode;
              outputIO.input1ServerID = input1Selector.serverID;
              outputIO.input1RegisterFormat = input1Selector.registerFormat;
              outputIO.unitID_input = input1Selector.unitIndex;
              outputIO.functionID_input = input1Selector.functionID;
              // output
              outputIO.pin = modbuspinSelectorOutput.pin;
              outputIO.pinMode = modbuspinSelectorOutput.pinMode;
              outputIO.serverID = modbuspinSelectorOutput.serverID;
              outputIO.registerFormatOutput = modbuspinSelectorOutput.registerFormat;
              outputIO.unitID_output = modbuspinSelectorOutput.unitIndex;
              outputIO.functionID_output = modbuspinSelectorOutput.functionID;

                    // other
                    outputIO.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                    // Seconds to milliseconds, so 2.5 becomes 2500. An empty field gives 0.
                    outputIO.refreshTime1 = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime1, 0) * 1000.0);
                    outputIO.coefficient = PublicVoids.getDoubleFromEditText(ET_coefficient, 1);
                    outputIO.functionText = "";
                    outputIO.alwaysHide = CB_alwaysHide.isChecked() ? 1 : 0;
                    outputIO.colorText = colorSelector.color;
                    outputIO.fontID = fontSelector.fontID;
                    outputIO.fontStyle = selectorStyle.index;
                    outputIO.align = selectorAlign.index;

              // Text height falls back to 0.8 when the field is empty.
              outputIO.fontSize = PublicVoids.getDoubleFromEditText(ET_textHeight,0.8);
              outputIO.viewType=selectorDisplayOptions.index;
              outputIO.viewText=ET_displaytext.getText().toString();
              // Seconds to milliseconds, as for the refresh time.
              outputIO.longClickTime = (long) (PublicVoids.getDoubleFromEditText(ET_longClick, 0) * 1000.0);

              // The availability check applies only to new widgets. It returns before anything is
              // saved, and the dialog stays open.
              if (viewOutput==null && !ActivityMain.isWidgetAvailable(40000)){
                  new ClassSelectorShowProVersionIntro(context,0,40000,null); return;
              }
              // A new row takes the last view order so it stacks above existing widgets. The view
              // is added to the panel only if the insert returned a positive ID. The order is then
              // saved so the panel and database agree.
              if (outputIO.ID == -1) {
                  outputIO.viewOrder = ActivityMain.getLastViewOrder();
                  long savedID = controller.insertCalibration(outputIO);
                  if (savedID > 0) {
                      outputIO.ID = (int) savedID;
                      CustomView_calibration dItem = new CustomView_calibration(ActivityMain.appContext, outputIO);
                      ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                      ActivityMain.savePanelWidgetsViewOrder();
                  }
              } else {
                  // Existing rows are updated in place. The view refreshes from the same `io`
                  // object that was just changed.
                  controller.updateCalibration(outputIO);
                  if (viewOutput != null) viewOutput.setSettings();
              }
              PublicVoids.hideKeyboard(context,ET_sizeX);
              dialog.dismiss();
          }
      });





      // Deletion asks for confirmation in a second dialog. Confirming closes both dialogs, and
      // `onDelete()` runs only for an existing view.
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
                      if (viewOutput != null) {
                          viewOutput.onDelete();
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

      ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
      IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Only the back button clears this flag before closing.
              ActivityMain.isDialogShown=false;
              dialog.dismiss();
          }
      });

      dialog.show();
      // Index 0 and 1 in both lists must refer to the same tab, since `selectTab` pairs them by
      // position.
      final ArrayList<View>tabList=new ArrayList<View>(); tabList.add(SV_tab1);tabList.add(SV_tab2);
      final ArrayList<TextView> textTabList=new ArrayList<TextView>();textTabList.add(TV_tab1);textTabList.add(TV_tab2);
      textTabList.get(0).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              selectTab(0,tabList,textTabList);
          }
      });
      textTabList.get(1).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              selectTab(1,tabList,textTabList);

          }
      });


  }

/**
 * Opens the settings dialog for a value recorder. A null view means a new recorder, placed on the
 * active panel at the current scroll offset. Otherwise the dialog edits the existing view's
 * component.
 */
public void showDialogValueRecorder(final CustomView_valueRecorder view){
    ClassComponentValueRecorder io=new ClassComponentValueRecorder();
    io.panelID=ActivityMain.getActivePanelID();
    // New recorders start at the panel's vertical scroll position, so they land in the visible
    // area.
    io.y=ActivityMain.SV_panels.getScrollY();
    // When editing, the defaults above are discarded and the live component is shown instead.
    if(view!=null) io=view.io;
    // The view order is captured before the dialog opens and written back on OK. A new recorder
    // overrides it at insert time.
    int viewOrderHolder=io.viewOrder;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_recorder);
    // Outside touches never close the dialog. The back key cancels it, and the cancel listener
    // below handles that.
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//hide keyboard

    final EditText  ET_x = (EditText) dialog.findViewById(R.id.ET_x);
    final EditText  ET_y= (EditText) dialog.findViewById(R.id.ET_y);
    final EditText  ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
    final EditText  ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);
    final EditText  ET_description= (EditText) dialog.findViewById(R.id.ET_chartDescription1);
    final TextView TV_extentionInfo= (TextView) dialog.findViewById(R.id.TV_extentionInfo1);
    final TextView  TV_server= (TextView) dialog.findViewById(R.id.TV_server1);
    final TextView   TV_pin= (TextView) dialog.findViewById(R.id.TV_pin1);
    final TextView   TV_pin_intro= (TextView) dialog.findViewById(R.id.TV_pin_intro1);
    final EditText   ET_stored_time= (EditText) dialog.findViewById(R.id.ET_stored_time1);
    final CheckBox  CB_storeEqualValues= (CheckBox) dialog.findViewById(R.id.CB_storeEqualValues1);
    final CheckBox  CB_allowUserChangeRecState= (CheckBox) dialog.findViewById(R.id.CB_allowUserChangeRecState1);
    final CheckBox  CB_allow_change_settings = (CheckBox) dialog.findViewById(R.id.CB_allow_change_settings);
    final EditText  ET_filename= (EditText) dialog.findViewById(R.id.ET_filename1);
    final TextView  TV_folder= (TextView) dialog.findViewById(R.id.TV_folder1);
    final int viewOrderCopy=viewOrderHolder;
    final EditText  ET_valueLimitDown= (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
    final EditText  ET_decimal= (EditText) dialog.findViewById(R.id.ET_multiplier);
    final EditText  ET_valueLimitUp= (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
    final EditText  ET_decimalY= (EditText) dialog.findViewById(R.id.ET_decimal1);
    final EditText  ET_valueDiff= (EditText) dialog.findViewById(R.id.ET_valueDiff1);
    final EditText  ET_deleteValues= (EditText) dialog.findViewById(R.id.ET_deleteValues);
    final TextView   TV_deleteValuesType= (TextView) dialog.findViewById(R.id.TV_deleteValuesType);
    final TextView  TV_pinDisable= (TextView) dialog.findViewById(R.id.TV_pinDisable);
    final TextView   TV_pinDisable_intro= (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
    final TextView TV_serverDisable= (TextView) dialog.findViewById(R.id.TV_serverDisable);
    final EditText  ET_disabledState0= (EditText) dialog.findViewById(R.id.ET_disabledState0);
    final TextView  TV_buttonPinDisable= (TextView) dialog.findViewById(R.id.TV_buttonPinDisable);
    final TextView   TV_buttonServerDisable_intro= (TextView) dialog.findViewById(R.id.TV_buttonServerDisable_intro);
    final TextView TV_buttonServerDisable= (TextView) dialog.findViewById(R.id.TV_buttonServerDisable);
    final EditText  ET_buttonDisabledState0= (EditText) dialog.findViewById(R.id.ET_buttonDisabledState0);
    ImageView   ok= (ImageView) dialog.findViewById(R.id.IV_OK);
    ImageView  IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
    // An ID of -1 marks a recorder that has not been saved yet, so there is nothing to delete.
    if(io.ID==-1)  IV_delete.setVisibility(View.INVISIBLE);

    TV_extentionInfo.setText(ActivityMain.chart_extention);
    ET_x.setText(ActivityMain.doubleToString(io.x));
    ET_y.setText(ActivityMain.doubleToString(io.y));
    ET_sizeX.setText("" + io.sizeX);
    ET_description.setText(io.description);

    //SET SELECTORS
    final ClassSelectorPinCloud  inputSelector=  new ClassSelectorPinCloud(context,TV_server,  TV_pin, controller, TV_pin_intro ,null);
    inputSelector.setServerPin(io.serverID,0,
            io.pinMode,io.pin, 0,
            io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
    // The interval is stored in milliseconds but edited in seconds, so 5000 shows as 5.
    ET_stored_time.setText(ActivityMain.doubleToString(io.storeInterval/1000.0));

    if(io.storeIfChanged==1)  CB_storeEqualValues.setChecked(true);
    else  CB_storeEqualValues.setChecked(false);
    if(io.allowUser==1)   CB_allowUserChangeRecState.setChecked(true);
    else CB_allowUserChangeRecState.setChecked(false);
    if(io.allowSettings==1)  CB_allow_change_settings.setChecked(true);
    else  CB_allow_change_settings.setChecked(false);

    String fName=io.filename;
    // The extension is hidden while editing and added back on OK. For example, "temp" plus the
    // extension is shown as "temp".
    if(fName.endsWith(ActivityMain.chart_extention))fName=fName.substring(0,fName.lastIndexOf(ActivityMain.chart_extention));
    ET_filename.setText(fName);
    TV_folder.setText(ActivityMain.charts_folder);

    boolean  b1= io.limitDown==0?true:false;
    boolean  b2= io.limitUp==0?true:false;
    // Both limits at 0 means no limits, shown as empty fields. If either limit is set, both are
    // shown. Empty fields read back as 0 on OK.
    if( b1 & b2) {
        ET_valueLimitDown.setText("");
        ET_valueLimitUp.setText("");
    }else{
        ET_valueLimitDown.setText(ActivityMain.doubleToString(io.limitDown));
        ET_valueLimitUp.setText(ActivityMain.doubleToString(io.limitUp));
    }
    ET_decimalY.setText(""+io.decimal);
    ET_decimal.setText(ActivityMain.doubleToString(io.multiplier));
    // A difference of 0 shows as empty, and an empty field reads back as 0.
    if(io.acceptableDifference==0) ET_valueDiff.setText("");
    else ET_valueDiff.setText(ActivityMain.doubleToString(io.acceptableDifference));


    final ImageView IV_image1= (ImageView) dialog.findViewById(R.id.IV_image1);
    final ImageView IV_image2= (ImageView) dialog.findViewById(R.id.IV_image2);
    RelativeLayout  RL_images= (RelativeLayout) dialog.findViewById(R.id.RL_images);
    RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
    final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context, controller, ClassImages.valueRecorderButtons,IV_image1,IV_image2, null) ;
    // Custom button images are loaded by imagesID, and at least two bitmaps are expected.
    if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
        ArrayList<Bitmap> list=controller.getButtonImages(io.imagesID);
        selectorButtons.select(list.get(0),list.get(1));
    }else{
        selectorButtons.select(io.imagesDefaultID);
    }
    RL_images.setOnClickListener(selectorButtons.imageClickListener);

    final ClassSelectorPinCloud  disabledSelector=  new ClassSelectorPinCloud(context,TV_serverDisable,  TV_pinDisable, controller, TV_pinDisable_intro,null );
    disabledSelector.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
    disabledSelector.clearState=true;
    ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledValue));

    final ClassSelectorPinCloud  buttonDisabledSelector=  new ClassSelectorPinCloud(context,TV_buttonServerDisable,  TV_buttonPinDisable, controller, TV_buttonServerDisable_intro, null);
    buttonDisabledSelector.setServerPin(io.buttonDisabledServerID,0,io.buttonDisabledPinMode,io.buttonDisabledPin,2,0,0,0,0);
    buttonDisabledSelector.clearState=true;
    ET_buttonDisabledState0.setText(ActivityMain.doubleToString(io.buttonDisabledValue));

    ET_deleteValues.setText(""+io.deleteValuesCount);
    ArrayList<String> list=new ArrayList<>();
    list.add(res.getString(R.string.hours));
    list.add(res.getString(R.string.days));
    // The selector index follows the list order: 0 is hours and 1 is days.
    final ClassTextSelector deleteValuesTypeSelector=new ClassTextSelector(context,  TV_deleteValuesType,   io.deleteValuesType, list,"");

    final View.OnClickListener okClickListener;
    final Dialog dialogForCallbacks=dialog;
    ok.setOnClickListener(okClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String fName = ET_filename.getText().toString().trim();

            // A filename is required. Without one, an info message is shown and the dialog stays
            // open with nothing changed.
            if (fName.length() > 0) {
                if (!fName.endsWith(ActivityMain.chart_extention)) fName += ActivityMain.chart_extention;
                ClassComponentValueRecorder outputIO=new ClassComponentValueRecorder();
                outputIO.panelID=ActivityMain.getActivePanelID();
                // When editing, outputIO is the view's own component, so the assignments below
                // change the live object before it is saved.
                if(view!=null) outputIO=view.io;
                outputIO.imagesDefaultID=selectorButtons.defautButtonSetID;
                if(outputIO.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) {
                    outputIO.bmpList=new ArrayList<>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }
                int size = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // An unparsable size falls back to 200, and anything below 10 is raised to 10.
                if (size < 10) size = 10;
                outputIO.sizeX = size;
                float ratioBitmap = 1;
                if (selectorButtons.image1 != null)  ratioBitmap = (float)(selectorButtons.image1.getWidth())/selectorButtons.image1.getHeight();
                // Height follows the first image's aspect ratio. A 100x50 image gives a ratio of
                // 2, so a width of 200 gives a height of 100. With no image the widget is square.
                outputIO.sizeY =(int) (outputIO.sizeX / ratioBitmap);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0d);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0d);

                int panelWidth=ActivityMain.getPanelWidth();
                int safeSpace=PublicVoids.dpToPx(10);
                // X is capped at 10dp short of the panel width so the widget stays reachable on
                // the panel. Y is only floored at 0.
                if (x > panelWidth-safeSpace)  x =panelWidth-safeSpace;
                if (x<0) x = 0d;
                if (y < 0)  y = 0d;

                outputIO.x=x;
                outputIO.y=y;
                outputIO.type=0;
                outputIO.description=ET_description.getText().toString();
                outputIO.serverID=inputSelector.serverID;
                outputIO.pin=inputSelector.pin;
                outputIO.pinMode=inputSelector.pinMode;
                outputIO.registerFormat=inputSelector.registerFormat;
                outputIO.unitID=inputSelector.unitIndex;
                outputIO.functionID=inputSelector.functionID;
                double stored_time=PublicVoids.getDoubleFromEditText(ET_stored_time, 0d);
                // Seconds are converted to milliseconds, so 2.5 becomes 2500.
                outputIO.storeInterval=(long)(stored_time*1000f);

                if(CB_storeEqualValues.isChecked()) outputIO.storeIfChanged=1; else outputIO.storeIfChanged=0;
                if(CB_allowUserChangeRecState.isChecked()) outputIO.allowUser=1; else outputIO.allowUser= 0;
                if(CB_allow_change_settings.isChecked()) outputIO.allowSettings=1; else outputIO.allowSettings= 0;
                outputIO.filename=fName;

                // An empty multiplier defaults to 1, which leaves values unscaled.
                outputIO.multiplier=PublicVoids.getDoubleFromEditText(ET_decimal,1d);

                outputIO.limitDown=PublicVoids.getDoubleFromEditText(ET_valueLimitDown,0d);
                outputIO.limitUp=PublicVoids.getDoubleFromEditText(ET_valueLimitUp,0d);
                outputIO.decimal=PublicVoids.getIntFromEditText(ET_decimalY,0);
                outputIO.acceptableDifference=PublicVoids.getDoubleFromEditText(ET_valueDiff,0d);
                outputIO.deleteValuesCount=PublicVoids.getIntFromEditText(ET_deleteValues,0);
                outputIO.deleteValuesType=deleteValuesTypeSelector.index;
                outputIO.disabledServerID =disabledSelector.serverID;
                outputIO.disabledPinMode=disabledSelector.pinMode;
                outputIO.disabledPin=disabledSelector.pin;
                outputIO.disabledValue=PublicVoids.getDoubleFromEditText(ET_disabledState0,0d);
                outputIO.buttonDisabledServerID =buttonDisabledSelector.serverID;
                outputIO.buttonDisabledPinMode=buttonDisabledSelector.pinMode;
                outputIO.buttonDisabledPin=buttonDisabledSelector.pin;
                outputIO.buttonDisabledValue=PublicVoids.getDoubleFromEditText(ET_buttonDisabledState0,0d);
                outputIO.viewOrder=viewOrderCopy;

                // a new recorder needs the widget to be unlocked
                if ((view==null)&&(!ActivityMain.isWidgetAvailable(41000))){
                    new ClassSelectorShowProVersionIntro(context,0,41000,null);
                    return;
                }
                // The record is inserted only when its ID is -1. Otherwise the existing record is
                // updated.
                if(outputIO.ID==-1) {
                    // A new recorder takes the current last view order instead of the value
                    // captured when the dialog opened.
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertValueRecorder(outputIO);
                    // The view is created and added to the panel only if the insert returned a
                    // positive row ID. The dialog closes below either way.
                    if(savedID>0){
                        outputIO.ID=(int)savedID;
                        final CustomView_valueRecorder dItem=new CustomView_valueRecorder(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateValueRecorder(outputIO);
                    // This reapplies the updated component to the view on screen.
                    if(view!=null)view.setSettings();
                }

                PublicVoids.hideKeyboard(context, ET_description);
                dialogForCallbacks.dismiss();
                // Every path that closes the dialog clears this flag.
                ActivityMain.isDialogShown = false;
            } else {
                PublicVoids.showInfoDialog(context, res.getString(R.string.public_enter_filename2));
            }
        }
    });


    IV_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)  {
            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
            TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question)) ;

            TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)  {
                    dialog_yes_no.dismiss();
                    // Confirming a delete closes both the question and the settings dialog. Only
                    // an existing view is deleted, because the icon is hidden for new recorders.
                    dialogForCallbacks.dismiss();
                    ActivityMain.isDialogShown=false;
                    if(view!=null)view.onDelete();
                }
            });
            TV_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)  {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }
    });
    dialogForCallbacks.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ActivityMain.isDialogShown = false;
            // The cancel path covers the back key, since outside touches are disabled.
            dialog.dismiss();
        }
    });

    ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

    ImageView IV_back= (ImageView) dialogForCallbacks.findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ActivityMain.isDialogShown = false;
            dialogForCallbacks.dismiss();
        }
    });
dialogForCallbacks.show();
    }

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

    /**
     * Shows the date converter settings. A null viewBase means a new converter on the active
     * panel; otherwise that view's io is edited in place.
     */
    public void showDialogDateConverterSettings(final CustomView_base viewBase){
        final ClassComponentDateConverter io;
        if(viewBase==null)          {
            io=new ClassComponentDateConverter();
            io.panelID = ActivityMain.getActivePanelID();
            io.y = ActivityMain.SV_panels.getScrollY(); // a new view starts at the current scroll position
        }
        else  io = ((CustomView_dateConverter) viewBase).io;

        // keep the view order the view had when the dialog was opened
        final int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_date_converter);
        // The dialog can close only through OK, delete or back, so partial edits are not lost by a
        // stray touch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = dialog.findViewById(R.id.ET_x);
        final EditText ET_y = dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = dialog.findViewById(R.id.ET_refreshTime);
        final TextView TV_inDateValue_format = dialog.findViewById(R.id.TV_inDateValue_format);
        final RelativeLayout RL_inCustomDateFormat = dialog.findViewById(R.id.RL_inCustomDateFormat);
        final EditText ET_inDateFormat = dialog.findViewById(R.id.ET_inDateFormat);
        final EditText ET_dateCorrection = dialog.findViewById(R.id.ET_dateCorrection);

        final TextView TV_outDateValue_format = dialog.findViewById(R.id.TV_outDateValue_format);
        final RelativeLayout RL_outCustomDateFormat = dialog.findViewById(R.id.RL_outCustomDateFormat);
        final EditText ET_outDateFormat = dialog.findViewById(R.id.ET_outDateFormat);

        final TextView TV_outPin = dialog.findViewById(R.id.TV_outPin);
        final TextView TV_outPin_intro = dialog.findViewById(R.id.TV_outPin_intro);
        final TextView TV_outServer = dialog.findViewById(R.id.TV_outServer);

        final ImageView ok = dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = dialog.findViewById(R.id.IV_del);
        // A view with ID -1 is treated as not yet stored and is inserted on OK, so there is
        // nothing to delete.
        if (io.ID == -1)IV_delete.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText("");
        final ClassSelectorPinCloud modbuspinSelector =new ClassSelectorPinCloud(context,TV_server,TV_pin,controller, TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID, 0,io.pinMode, io.pin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // Milliseconds are shown as seconds, so 2500 displays as 2.5.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000.0));

        // Display the info of refresh
        ImageView IV_refreshHelp = dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });



        final ClassSelectorDateFormat selectorInDateFormat =new ClassSelectorDateFormat(context,io.inTimeType,TV_inDateValue_format,ClassSelectorDateFormat.MODE_INPUT,new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                // Format ID 100 is the only one that shows the custom pattern field.
                if (dfID == 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
                else RL_inCustomDateFormat.setVisibility(View.GONE);
            }
        });
        // Apply the same rule to the stored input type so the field matches before any selection
        // is made.
        if (io.inTimeType== 100) RL_inCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_inCustomDateFormat.setVisibility(View.GONE);
        ET_inDateFormat.setText(io.inTimeFormat);
        ET_dateCorrection.setText("" + io.inCorrection);

        final ClassSelectorDateFormat selectorOutDateFormat =new ClassSelectorDateFormat(context,io.outTimeType,TV_outDateValue_format,ClassSelectorDateFormat.MODE_OUTPUT,new ClassSelectorDateFormat.CallbackInterface() {
            @Override
            public void onSelect(int dfID) {
                if (dfID == 100) RL_outCustomDateFormat.setVisibility(View.VISIBLE);
                else RL_outCustomDateFormat.setVisibility(View.GONE);
            }
        });
        // Apply the same rule to the stored output type.
        if (io.outTimeType == 100)RL_outCustomDateFormat.setVisibility(View.VISIBLE);
        else RL_outCustomDateFormat.setVisibility(View.GONE);
        ET_outDateFormat.setText(io.outTimeFormat);

        final ClassSelectorPinCloud outPinSelector =new ClassSelectorPinCloud(context,TV_outServer,TV_outPin,controller, TV_outPin_intro,null);
        // The output selector reuses the input's register format, unit and function. Only its
        // server, pin and pin mode are read back when saving.
        outPinSelector.setServerPin(io.outServerID, 2,io.outPinMode, io.outPin,0,io.registerFormat,io.unitID,io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean errorDateFormat = false;
                // Building a SimpleDateFormat only checks the custom pattern; it throws on an
                // invalid pattern, and the object is then dropped. Nothing in io changes until
                // both patterns pass, and the dialog stays open.
                if (selectorInDateFormat.dateFormatID == 100) {
                    String s = ET_inDateFormat.getText().toString().trim();
                    try {
                        SimpleDateFormat sdp = new SimpleDateFormat(s);
                    } catch (Exception e) {
                        errorDateFormat = true;
                    }
                }
                if (errorDateFormat) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }
                if (selectorOutDateFormat.dateFormatID == 100) {
                    String s = ET_outDateFormat.getText().toString().trim();
                    try {
                        SimpleDateFormat sdp = new SimpleDateFormat(s);
                    } catch (Exception e) {
                        errorDateFormat = true;
                    }
                }
                if (errorDateFormat) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.date_format_error));
                    return;
                }
                // With no view, a fresh object is built here. The one created when the dialog
                // opened only supplied the initial field values.
                final ClassComponentDateConverter io;
                if (viewBase != null) io = ((CustomView_dateConverter) viewBase).io;
                else {
                    io = new ClassComponentDateConverter();
                    io.panelID = ActivityMain.getActivePanelID();
                }
                // Restore the view order captured when the dialog opened, so saving an existing
                // view keeps its place among the panel's views.
                io.viewOrder = viewOrderHolder;
                // Keep at least 10 dp of the view inside the panel. For example, a panel 1080 px
                // wide at 3 px per dp allows x up to 1050. y is only kept from going below zero.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                io.x = x;
                io.y = y;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // sizeX is kept between 20 and the display width in pixels.
                // ActivityMain.appContext must be an Activity or this cast fails.
                int platos = displaymetrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;
                io.sizeX = sizeX;
                // This view keeps no height; sizeY is always saved as 0 and its field is left
                // empty.
                io.sizeY = 0;
                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;
                // The field shows seconds, but io stores milliseconds, so 2.5 becomes 2500.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                io.type = 0;
                io.outServerID = outPinSelector.serverID;
                io.outPin = outPinSelector.pin;
                io.outPinMode = outPinSelector.pinMode;
                io.inTimeType = selectorInDateFormat.dateFormatID;
                io.inTimeFormat = ET_inDateFormat.getText().toString().trim();
                io.inCorrection = PublicVoids.getLongFromEditText(ET_dateCorrection,0);

                io.outTimeType = selectorOutDateFormat.dateFormatID;
                io.outTimeFormat = ET_outDateFormat.getText().toString().trim();

                // Only new views are checked against availability. By now the fields are copied
                // into a fresh object that is not stored, so returning here discards the input and
                // leaves the dialog open.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(46000)) {
                    new ClassSelectorShowProVersionIntro(context,0,46000,null);
                    return;
                }

                if (io.ID == -1) {
                    // A new view goes last in the panel, replacing the held view order.
                    io.viewOrder = ActivityMain.getLastViewOrder(); // the new view goes last in the panel
                        long id = controller.insertDateConverter(io);
                        // The database id is narrowed from long to int.
                        io.ID = (int) id;
                        CustomView_dateConverter aItem = new CustomView_dateConverter(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                } else {
                    controller.updateDateConverter(io);
                    if (viewBase != null) viewBase.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_sizeX);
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
                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        // Both dialogs close before the view deletes itself. With no view,
                        // confirming only closes them.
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


        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }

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
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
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
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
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


	/**
	 * Opens the RGB widget editor; a null viewBase creates a new widget, otherwise the existing
	 * CustomView_RGB's io is edited in place.
	 */
	public void showDialogRgbSettings(final CustomView_base viewBase) {
        // A new widget starts on the active panel at the current scroll offset, so it appears at
        // the top of what the user is looking at.
        final ClassComponentRGB io = (viewBase == null) ? new ClassComponentRGB() : ((CustomView_RGB) viewBase).io;
        if (viewBase == null) {
            io.panelID = ActivityMain.getActivePanelID();
            io.y=ActivityMain.SV_panels.getScrollY();
        }
        // The view order is captured before the dialog opens so OK writes back the same stacking
        // position for an existing widget.
        int viewOrderHolder=io.viewOrder;
        final int viewOrderHolder1=viewOrderHolder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_rgb);
        // Touching outside must not close the dialog; edits leave only through OK, delete or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);

        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        TextView TV_pinMode = (TextView) dialog.findViewById(R.id.TV_pinMode);
        TextView TV_pinRed = (TextView) dialog.findViewById(R.id.TV_pinRed);
        TextView TV_pinGreen = (TextView) dialog.findViewById(R.id.TV_pinGreen);
        TextView TV_pinBlue = (TextView) dialog.findViewById(R.id.TV_pinBlue);

        RelativeLayout RL_modbus = dialog.findViewById(R.id.RL_modbus);
        TextView TV_modbus_unitID = dialog.findViewById(R.id.TV_modbus_unitID);
        TextView TV_registerFormat = dialog.findViewById(R.id.TV_registerFormat);
        TextView TV_function = dialog.findViewById(R.id.TV_function);

        EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);
        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final RelativeLayout RL_moveMode = (RelativeLayout) dialog.findViewById(R.id.RL_moveMode);
        final TextView TV_moveMode = (TextView) dialog.findViewById(R.id.TV_moveMode);
        final CheckBox CB_popup = (CheckBox) dialog.findViewById(R.id.CB_popup);
        final RelativeLayout RL_popupTitle = (RelativeLayout) dialog.findViewById(R.id.RL_popupTitle);
        final EditText ET_sliderWidth = (EditText) dialog.findViewById(R.id.ET_sliderWidth);
        final EditText ET_popupTile = (EditText) dialog.findViewById(R.id.ET_popupTile);

        TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);
        EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);
        TextView TV_colorPin = (TextView) dialog.findViewById(R.id.TV_colorPin);
        TextView TV_colorPinIntro  = (TextView) dialog.findViewById(R.id.TV_colorPinIntro );
        TextView TV_colorServer  = (TextView) dialog.findViewById(R.id.TV_colorServer );


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // ID -1 marks a widget not yet stored, so there is nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorRGBPin RGBpinSelector = new ClassSelectorRGBPin(context,TV_server,TV_pinMode,TV_pinRed,TV_pinGreen,TV_pinBlue, TV_modbus_unitID,TV_registerFormat,TV_function,RL_modbus,controller,null);
        // MODE_FUNCTION_WRITE limits the Modbus function choice to write functions, since this
        // widget sends colour values.
        RGBpinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin_R, io.pin_G, io.pin_B, 0, io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // refreshTime is kept in milliseconds but edited in seconds; OK multiplies by 1000 on the
        // way back.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));
        ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        final ClassSelectorPinCloud modbuspinSelectorDisable =new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
        modbuspinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));

        final ClassSelectorPinCloud colorPinSelector = new ClassSelectorPinCloud( context,TV_colorServer, TV_colorPin ,  controller, TV_colorPinIntro,null);
        colorPinSelector.setServerPin( io.colorServerID,0, io.colorPinMode,io.colorPin,2,0,0,0,0);
        colorPinSelector.clearState = true;


        ArrayList<String> type_list = new ArrayList<String>();
        type_list.add(res.getString(R.string.rgb_type0));
        type_list.add(res.getString(R.string.rgb_type1));

        final CheckBox CB_popup1=CB_popup;
        final EditText ET_multiplier1=ET_multiplier;
        // Move mode applies to type 0 always, and to type 1 only while the popup box is checked.
        final ClassSelectorText typeSelector = new ClassSelectorText(context,io.type, TV_type,type_list,0,new ClassSelectorText.TextSelectorCallbackInterface() {
                @Override
                public void onSelect(int index) {
                    if (index == 0) RL_moveMode.setVisibility(View.VISIBLE);
                    else {
                        if (CB_popup1.isChecked()) {}
                        else  RL_moveMode.setVisibility(View.GONE);
                    }
                }
        });

        final RelativeLayout RL_moveMode1=RL_moveMode;
        final ClassSelectorPinCloud colorPinSelector1=colorPinSelector;

        // Unchecking the popup hides move mode again only for type 1, keeping the rule the type
        // selector applies.
        CB_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CB_popup1.isChecked()) {
                    RL_moveMode.setVisibility(View.VISIBLE);
                    RL_popupTitle.setVisibility(View.VISIBLE);
                } else {
                    RL_popupTitle.setVisibility(View.GONE);
                    if(typeSelector.index==1) RL_moveMode.setVisibility(View.GONE);
                }
            }
        });
        if (CB_popup1.isChecked() || typeSelector.index==1) RL_moveMode1.setVisibility(View.VISIBLE);
        else RL_moveMode1.setVisibility(View.GONE);
        // showPopUp is stored as 1 or 0 rather than a boolean.
        CB_popup1.setChecked((io.showPopUp == 1) ? true : false);
        ET_popupTile.setText(io.popUpTitle);

        ET_sliderWidth.setText(ActivityMain.doubleToString(io.sliderWidth));
        typeSelector.select(io.type);

        ArrayList<String> moveModeList = new ArrayList<String>();
        moveModeList.add(res.getString(R.string.moving_mode_1));
        moveModeList.add(res.getString(R.string.moving_mode_2));

        final ClassSelectorText typeSelector1=typeSelector;

        ClassSelectorText moveModeSelector = new ClassSelectorText(context,io.sendImmediatelly, TV_moveMode,moveModeList,0,null);

        final EditText ET_sizeX1=ET_sizeX;
        final ClassSelectorText moveModeSelector1=moveModeSelector;

        final CheckBox CB_popup2=CB_popup1;
        final EditText ET_popupTile1=ET_popupTile;
        final ClassSelectorPinCloud  modbuspinSelectorDisable1=modbuspinSelectorDisable;


        final EditText ET_disabledState11=ET_disabledState1;
        final EditText ET_disabledState01=ET_disabledState0;
        final EditText ET_sliderWidth1=ET_sliderWidth;
        final Dialog dialog2 = dialog;
        final ClassSelectorRGBPin RGBpinSelector1=RGBpinSelector;
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassComponentRGB widget = new ClassComponentRGB();
                // When editing, widget is the same io object the view holds, so every assignment
                // below changes the live widget before updateRgb stores it.
                if (viewBase != null) widget = ((CustomView_RGB) viewBase).io;
                else widget.panelID = ActivityMain.getActivePanelID();
                widget.viewOrder=viewOrderHolder1;

                // X is clamped to [0, panel width - 10dp] so the widget cannot be placed off the
                // right edge; for example a 1080px panel at density 3 gives a maximum of 1050. y
                // is only floored at 0 because panels scroll vertically.
                int safeSpace = PublicVoids.dpToPx(10);
                double X = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth() - safeSpace;
                if (X > panelWidth) X = panelWidth;
                if (X < 0) X = 0;
                if (y < 0) y = 0;
                widget.x = X;
                widget.y = y;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                // Width falls back to 200 and is clamped to 20..screen width in pixels; on a 720px
                // screen an entry of 5000 becomes 720.
                int xxx = PublicVoids.getIntFromEditText(ET_sizeX1, 200);
                if (xxx < 20) xxx = 20;
                else if (xxx > platos) xxx = platos;
                widget.sizeX = xxx;
                // Only the width is taken from the user; sizeY is always stored as 0.
                widget.sizeY =0;

                widget.serverID = RGBpinSelector1.serverID;
                widget.pin_R = RGBpinSelector1.pinR;
                widget.pin_G = RGBpinSelector1.pinG;
                widget.pin_B = RGBpinSelector1.pinB;
                widget.pinMode = RGBpinSelector1.pinMode;
                widget.registerFormat = RGBpinSelector1.registerFormat;

                widget.unitID= RGBpinSelector1.unitIndex;
                widget.functionID = RGBpinSelector1.functionID;

                // Seconds to milliseconds, e.g. 2.5 becomes 2500.
                widget.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime, 0) * 1000);
                widget.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier1, 1);
                // A zero multiplier is replaced by 1, as is an empty field through the default.
                if (widget.multiplier == 0) widget.multiplier = 1;
                widget.type = typeSelector1.index;
                widget.sendImmediatelly = moveModeSelector1.index;
                widget.showPopUp = 0;
                if (CB_popup2.isChecked()) widget.showPopUp = 1;
                widget.popUpTitle = ET_popupTile1.getText().toString();
                widget.disabledPin =modbuspinSelectorDisable1.pin;
                widget.disabledPinMode =modbuspinSelectorDisable1.pinMode;
                widget.disabledServerID = modbuspinSelectorDisable1.serverID;
                // Empty disable-state fields default to 1 for disabled and 2 for hidden.
                widget.disabledState_disabled = PublicVoids.getDoubleFromEditText(ET_disabledState01, 1);
                widget.disabledState_hidden = PublicVoids.getDoubleFromEditText(ET_disabledState11, 2);


                widget.colorPin =  colorPinSelector1.pin;
                widget.colorPinMode = colorPinSelector1.pinMode;
                widget.colorServerID = colorPinSelector1.serverID;
                // Slider width defaults to 0.06 and is capped at 0.15; there is no lower bound.
                widget.sliderWidth= PublicVoids.getDoubleFromEditText(ET_sliderWidth1, 0.06);
                if (widget.sliderWidth > 0.15) widget.sliderWidth = 0.15;


                // The availability check applies only when adding a new widget; existing ones stay
                // editable. Returning here leaves the dialog open and, since widget is a fresh
                // object, nothing is stored.
                if (viewBase==null && !ActivityMain.isWidgetAvailable(49000)){
                    new ClassSelectorShowProVersionIntro(context, 0, 49000, null);
                    return;
                }

               ////// *********************** saving RGB *****************************
                   if (widget.ID == -1) {  // insert a new RGB to database
                      // A new widget goes on top of the stacking order, replacing the captured
                      // value; the database row ID is then stored back so later edits take the
                      // update path.
                      widget.viewOrder = ActivityMain.getLastViewOrder();
                       long lastId = controller.insertRgb(widget);
                       widget.ID = (int) lastId;
                       CustomView_RGB aItem = new CustomView_RGB(ActivityMain.appContext, widget);
                       ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                       // The panel's view order is saved after the view is added so the new entry
                       // is included.
                       ActivityMain.savePanelWidgetsViewOrder();
                   } else {  // update Table
                       controller.updateRgb(widget);
                       // Refreshes the existing view from the io it shares with widget.
                       if (viewBase != null) viewBase.setSettings();
                   }
               ////// ********************* end saving RGB *****************************

               PublicVoids.hideKeyboard(context,ET_sizeX1);
               dialog2.dismiss();
            }
        });
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final Dialog dialog1 = dialog;
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no= new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialogs close before onDelete runs; for a new widget the button is
                        // hidden, so there is nothing to remove.
                        dialog_yes_no.dismiss();
                        dialog1.dismiss();
                        if (viewBase != null) viewBase.onDelete();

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


        //************************ TABS  ***************+
        TextView TV_tab1=(TextView) dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2=(TextView) dialog.findViewById(R.id.TV_tab2);
        ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.SV_tab1) ;
        ScrollView SV_tab2=(ScrollView)dialog.findViewById(R.id.SV_tab2) ;
        // Tab views and tab labels are kept in matching order; selectTab uses the same index into
        // both lists.
        final ArrayList<View> tabList=new ArrayList<View>();
        tabList.add(SV_tab1);
        tabList.add(SV_tab2);
        final ArrayList<TextView> textTabList=new ArrayList<TextView>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1,tabList,textTabList);
            }
        });
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        // **************** BACK BUTTON *****************
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards the edits; widget fields are written only by the OK handler, so an
                // existing widget is left as it was.
                ActivityMain.isDialogShown=false;
                dialog2.dismiss();
            }
        });
        dialog.show();
	}




    public void showDialogProgTimerButtonSettings(final CustomView_progTimerButton viewOutput) {

        ClassComponentProgTimerButton io = new ClassComponentProgTimerButton();
        // A new widget starts at the panel's current scroll offset, so it appears in the visible
        // area. This value is discarded when an existing view is edited.
        io.y = ActivityMain.SV_panels.getScrollY();

        // When editing, io is the live view's own component object, so the view's data is read
        // from it directly.
        if (viewOutput != null) io = viewOutput.io;

        // ID and viewOrder are captured here so the OK handler can restore them on whichever
        // object it fills. An ID of -1 marks a widget that is not yet stored.
        final int ID = io.ID;
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_prog_timer_button);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_intro = (EditText) dialog.findViewById(R.id.ET_intro);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1 = (EditText) dialog.findViewById(R.id.ET_disabledState1);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final TextView TV_passwordLevel = (TextView) dialog.findViewById(R.id.TV_passwordLevel);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);


        // A widget that was never inserted has nothing to delete, so the delete button is hidden.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);


        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
       ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 2, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        TV_type.setText(res.getString(R.string.prog_timer_type_1));

        final ClassSelectorPinCloud modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller, TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, 0, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.hiddenPinValue));

        ET_intro.setText(io.intro);

        ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.timerButtons, IV_image1, IV_image2, null);

        // A custom button set is loaded from the database. This expects at least two bitmaps, the
        // first and second button images.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> btnImages = controller.getButtonImages(io.imagesID);
            selectorButtons.select(btnImages.get(0), btnImages.get(1));
        } else {
            selectorButtons.select(io.imagesDefaultID);
        }
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(res.getString(R.string.button_password_level_0));
        arrayList.add(res.getString(R.string.button_password_level_1));
        arrayList.add(res.getString(R.string.button_password_level_2));
        arrayList.add(res.getString(R.string.button_password_level_3));
        final ClassSelectorText selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel, arrayList, 0, null);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, the fields are written onto the live view's component object. A
                // new component instead gets the active panel.
                ClassComponentProgTimerButton io = new ClassComponentProgTimerButton();
                if (viewOutput != null) io = viewOutput.io;
                else io.panelID = ActivityMain.getActivePanelID();

                io.ID = ID;
                io.viewOrder = viewOrderHolder;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;

                // Width falls back to 200 when the text cannot be read, then is clamped between 10
                // and the screen width. For example, 5 becomes 10, and 3000 on a 1080 px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                io.sizeX = sizeX;
                // The height follows the first image's aspect ratio. A 100x50 image gives a ratio
                // of 2.0, so a width of 200 gives a height of 100. Without an image the ratio
                // stays 1.0 and the widget is square.
                double ratioBitmap = 1.0;
                if (selectorButtons.image1 != null) {
                    double t1 = selectorButtons.image1.getWidth();
                    double t2 = selectorButtons.image1.getHeight();
                    ratioBitmap = t1 / t2;
                }
                double x1 = io.sizeX;
                io.sizeY = (int) (x1 / ratioBitmap);


                int padding = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);

                int panelWidth = ActivityMain.getPanelWidth();

                // x is kept at least 10 dp inside the panel's right edge so the widget cannot be
                // placed off screen. Negative coordinates become 0. y has no upper bound.
                if (x > panelWidth - padding) x = panelWidth - padding;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                io.x = x;
                io.y = y;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.serverID = modbuspinSelector.serverID;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;
                io.passwordLevel = selectorLevel.index;

                // This widget type always stores these fixed values. They are not editable in the
                // dialog.
                io.refreshTime = 30000;
                io.inputType = 0;
                io.type = 0;
                io.intro = ET_intro.getText().toString();
                io.imagesDefaultID = selectorButtons.defautButtonSetID;
                // The bitmap list is only rebuilt for a custom set. Built-in sets are identified
                // by imagesDefaultID alone.
                if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    io.bmpList = new ArrayList<>();
                    io.bmpList.add(selectorButtons.image1);
                    io.bmpList.add(selectorButtons.image2);
                }
                io.disabledPin = modbuspinSelectorDisable.pin;
                io.disabledPinMode = modbuspinSelectorDisable.pinMode;
                io.disabledServerID = modbuspinSelectorDisable.serverID;
                // If the text cannot be read, the two disable values default to 1 and 2.
                io.disabledPinValue = PublicVoids.getDoubleFromEditText(ET_disabledState0, 1);
                io.hiddenPinValue = PublicVoids.getDoubleFromEditText( ET_disabledState1, 2);




                // Only new widgets are checked against availability. On refusal the dialog stays
                // open and nothing is stored.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(50000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 50000, null);
                    return;
                }

                // A new record goes to the end of the view order. If the insert returns an ID of 0
                // or less, no view is added, but the dialog is still dismissed.
                if (io.ID == -1) {//insert new

                    io.viewOrder = ActivityMain.getLastViewOrder() ;
                    long ID = controller.insertProgTimerButtonComponent(io);
                    if (ID > 0) {

                        io.ID = (int) ID;
                        CustomView_progTimerButton dItem = new CustomView_progTimerButton(ActivityMain.appContext, io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        // Once the new view is on the panel, the view order of all panel widgets
                        // is saved again.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {//update record
                    // The view redraws from its updated component only after the record has been
                    // written.
                    controller.updateProgTimerButtonComponent(io);
                        if (viewOutput != null) viewOutput.setSettings();

                }

                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();

            }


        });


        // Deleting asks for confirmation in a second dialog.
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                Resources res = context.getResources();
                TV_body.setText(res.getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before the view deletes itself. For a new widget
                        // nothing more happens.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewOutput != null)
                            viewOutput.onDelete();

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


        // The tabs are switched with INVISIBLE rather than GONE, so both scroll views keep their
        // layout space.
        Button.OnClickListener tab1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        TV_tab1.setOnClickListener(tab1ClickListener);


        Button.OnClickListener tab2ClickListener = new View.OnClickListener() {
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


        final Dialog dialogRef = dialog;
        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the shared dialog-shown flag before closing.
                ActivityMain.isDialogShown = false;

                dialogRef.dismiss();
            }
        });

        TextView TV_jsonexampleIntro = (TextView) dialogRef.findViewById(R.id.TV_jsonexampleIntro);
        TV_jsonexampleIntro.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_jsonexampleIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only opens a viewer showing the bundled example image. No reference to the
                // viewer is kept.
                ClassSelectorImageViewer imageViewer = new ClassSelectorImageViewer(context, R.drawable.json_schedule_example);
            }
        });

        dialogRef.show();
    }

    ///  MODBUS  MULTI READER
    public void showDialogModbusMultiReaderSettings(final CustomView_modbusMultiReader viewOutput) {
        ClassComponentIModbusMultiReader io = new ClassComponentIModbusMultiReader();
        // A new widget starts at the panel's current scroll offset, so it appears in the visible
        // part of the panel.
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null)
            io = viewOutput.io;
        // ID and viewOrder are captured now and written back on OK, so the saved record keeps the
        // identity it had when the dialog opened.
        int ID = io.ID;
        int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_modbus_multi_reader);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView IV_value_table_image = (ImageView) dialog.findViewById(R.id.IV_value_table_image);

        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_regCount = (EditText) dialog.findViewById(R.id.ET_regCount);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);

        final Dialog dialog1 = dialog;


        TextView TV_attention = (TextView) dialog.findViewById(R.id.TV_attention);
        TV_attention.setText(Html.fromHtml(res.getString( R.string.modbus_registers_count4)));
        ImageView TB_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 means the widget is not stored yet, so there is nothing to delete.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);
        TB_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText("" + io.sizeX);
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 3, io.pinMode, io.pin, 1, io.registerFormat, io.unitID ,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        ET_regCount.setText(""+io.registersCount);
        // refreshTime is held in milliseconds and edited in seconds.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime / 1000.0));


        ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showInfoDialogHtml(context, res.getString(R.string.public_refresh_info));
            }
        });

        final int viewOrderHolder1 = viewOrderHolder;
        final int widgetID = ID;
        TB_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // When editing, this is the same io object the view holds, so every assignment
                // below changes the live widget even before the database update.
                ClassComponentIModbusMultiReader io = new ClassComponentIModbusMultiReader();
                if (viewOutput != null) {
                    io = viewOutput.io;
                } else {
                    io.panelID = ActivityMain.getActivePanelID();
                }

                io.ID = widgetID;
                io.viewOrder=viewOrderHolder1;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Width is clamped between 10 px and the screen width in pixels. For example, 5
                // becomes 10, and 5000 becomes 1080 on a 1080 px wide display.
                int platos = displaymetrics.widthPixels;
                int sizeXs = PublicVoids.getIntFromEditText(ET_sizeX,200);
                if (sizeXs<10)sizeXs=10;
                if (sizeXs>platos)sizeXs=platos;
                io.sizeX = sizeXs;
                // x stays at least 10 dp inside the panel's right edge so the widget remains
                // reachable. The lower clamp runs second, so a panel narrower than that margin
                // gives x = 0. y is only kept non-negative.
                int space = PublicVoids.dpToPx(10);
                double xs =  PublicVoids.getDoubleFromEditText(ET_x,0);
                double ys =  PublicVoids.getDoubleFromEditText(ET_y,0);
                int width_temp = ActivityMain.getPanelWidth();
                if (xs > (width_temp - space)) {
                    xs = width_temp - space;
                }
                if (xs < 0) {
                    xs = 0;
                }
                if (ys < 0) {
                    ys = 0;
                }
                io.x = xs;
                io.y = ys;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.serverID = modbuspinSelector.serverID;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.unitID = modbuspinSelector.unitIndex;
                io.functionID = modbuspinSelector.functionID;

                // Seconds are converted back to milliseconds, for example 2.5 to 2500. An
                // unreadable field gives 0.
                io.refreshTime = (long) (PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                io.registersCount  =PublicVoids.getIntFromEditText(ET_regCount,1);
                // Only zero is replaced. The reader always keeps at least one register for that
                // input.
                if (io.registersCount==0)io.registersCount=1;

                // The multiplier is not editable in this dialog and is always stored as 1.
                io.multiplier =1;

                // The availability check applies only to new widgets, so existing ones can still
                // be edited. Returning here leaves the dialog open and stores nothing.
                if (viewOutput==null && !ActivityMain.isWidgetAvailable(50000)) {
                     new ClassSelectorShowProVersionIntro(context, 0, 50000,null);
                    return;
                }

                // A new record gets the last view order and is added to the selected panel only if
                // the insert returned a positive ID. Otherwise the dialog still closes without
                // adding a view.
                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    long insertID = controller.insertModdbusMultiReader(io);
                    if (insertID > 0) {
                        io.ID = (int) insertID;
                        CustomView_modbusMultiReader dItem = new CustomView_modbusMultiReader(ActivityMain.appContext, io);
                        int panelPosition = ActivityMain.getSelectedpanelPosition();
                        ActivityMain.addViewToPanel(panelPosition, dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateModbusMultiReader(io);
                    if (viewOutput != null) {
                        // The view re-reads its settings from the io object updated above.
                        viewOutput.setSettings();
                    }
                }

                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog1.dismiss();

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
                        dialog1.dismiss();
                        // The view removes itself. The settings dialog is dismissed first so it
                        // does not stay over a deleted widget.
                        if (viewOutput != null) {
                            viewOutput.onDelete();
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

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this back path clears isDialogShown. OK and delete dismiss the dialog
                // without touching it.
                ActivityMain.isDialogShown = false;
                dialog1.dismiss();
            }
        });
        dialog.show();
    }

    /// POP UP VALUE WINDOW
    public void showDialogPopUpValueWindowSetting(final CustomView_base viewBase ) {
        ClassComponentPopUpValueEditor io;
        if (viewBase==null){
            io =new ClassComponentPopUpValueEditor();
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        }else{
            io =((CustomView_PopUpValueEditor)viewBase).io;
        }
        final int viewOrderHolder1 =io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_popupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popupID = (TextView) dialog.findViewById(R.id.TV_popupID);
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

        final RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        final EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final EditText ET_step = (EditText) dialog.findViewById(R.id.ET_step);
        final EditText ET_limitUp = (EditText) dialog.findViewById(R.id.ET_limitUp);
        final EditText ET_limitDown = (EditText) dialog.findViewById(R.id.ET_limitDown);
        final EditText ET_userValueDecimal = (EditText) dialog.findViewById(R.id.ET_decimal);
        final RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        final EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        final Dialog dialog1 = dialog;


        ImageView TB_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        // Only the value-editing section is offered. type is always saved as TYPE_VALUE, while
        // textLength is still read from the hidden field.
        RL_textSettings.setVisibility(View.GONE);

        int popUpID =io.popUpID;
        TV_popupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // A popUpID of 0 means no ID has been assigned yet, so an explanatory text is shown
        // instead of a number.
        if (popUpID == 0) {
            TV_popupID.setText(res.getString(R.string.popup_window_id_info2));
        } else {
            TV_popupID.setText("" + popUpID);
        }
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0,  io.pinMode,io.pin, 0, io.registerFormat, io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.terminal_text_type_1));
        typeList.add(res.getString(R.string.terminal_text_type_2));
        typeList.add(res.getString(R.string.terminal_text_type_3));
        typeList.add(res.getString(R.string.terminal_text_type_4));
        // userTextType is an index into these four entries, in this order.
        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType,TV_type,typeList, ClassSelectorText.MODE_CHANGE_TEXT,null);
        ET_step.setText(ActivityMain.doubleToString(io.userValueStep));
        ET_limitUp.setText(ActivityMain.doubleToString(io.userValueLimitUp));
        ET_limitDown.setText(ActivityMain.doubleToString(io.userValueLimitDown));
        ET_title.setText(io.userValueDialogIntro);
        ET_userValueDecimal.setText("" + io.userValueDecimals);
        ET_textLength.setText("" + io.textLength);

        TB_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final int popUpID1 =popUpID;
        TB_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ClassComponentPopUpValueEditor io = new ClassComponentPopUpValueEditor();
                if (viewBase != null) {
                    io = ((CustomView_PopUpValueEditor) viewBase).io;
                } else {
                    io.panelID = ActivityMain.getActivePanelID();
                }

                io.viewOrder=viewOrderHolder1;

                int space = PublicVoids.dpToPx(10);
                double xs =  PublicVoids.getDoubleFromEditText(ET_x,0);
                double ys =  PublicVoids.getDoubleFromEditText(ET_y,0);
                int width_temp = ActivityMain.getPanelWidth();
                if (xs > (width_temp - space)) {
                    xs = width_temp - space;
                }
                if (xs < 0) {
                    xs = 0;
                }
                if (ys < 0) {
                    ys = 0;
                }
                io.x = xs;
                io.y = ys;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos = displaymetrics.widthPixels;
                int sizeXs = PublicVoids.getIntFromEditText(ET_sizeX,200);
                // Width is clamped to 20 px up to the screen width. Height only has the 20 px
                // minimum and no upper bound.
                if(sizeXs < 20){sizeXs=20;}else{
                    if(sizeXs>platos){sizeXs = platos;}
                }
                int sizeYs = PublicVoids.getIntFromEditText(ET_sizeY,80);
                if (sizeYs < 20) sizeYs=20;
                io.sizeX = sizeXs;
                io.sizeY = sizeYs;

                io.serverID = modbuspinSelector.serverID;
                io.pin = modbuspinSelector.pin;
                io.pinMode = modbuspinSelector.pinMode;
                io.unitID = modbuspinSelector.unitIndex;
                io.registerFormat = modbuspinSelector.registerFormat;
                io.functionID = modbuspinSelector.functionID;

                io.type = ClassComponentPopUpValueEditor.TYPE_VALUE;
                io.userValueDialogIntro = ET_title.getText().toString().trim();
                io.userValueLimitUp =PublicVoids.getDoubleFromEditText(ET_limitUp,0.0);
                io.userValueLimitDown =PublicVoids.getDoubleFromEditText(ET_limitDown,0.0);
                io.userValueStep=PublicVoids.getDoubleFromEditText(ET_step,0.0);
                io.userValueDecimals=PublicVoids.getIntFromEditText(ET_userValueDecimal,0);
                io.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplier,1.0);
                io.textLength = PublicVoids.getIntFromEditText(ET_textLength,20);
                io.userTextType =userValueTypeSelector.index;

                // This check comes before the pop-up ID is assigned, so a refused new widget does
                // not take an ID from the database.
                if (viewBase == null && !ActivityMain.isWidgetAvailable(70000)) {
                     new ClassSelectorShowProVersionIntro(context, 0, 70000,null);
                    return;
                }
                // An existing pop-up ID is kept across edits. A new one is requested only while
                // none is assigned.
                if(popUpID1>0){
                    io.popUpID =popUpID1;
                }else {
                    io.popUpID = controller.getNextPopUpID();
                }

                if (io.ID == -1) {
                    io.viewOrder = ActivityMain.getLastViewOrder();
                    // The returned row ID becomes the widget ID and is used without a check.
                    long insertID = controller.insertPopUpValueEditorValueDisplay(io);
                    io.ID = (int) insertID;
                    CustomView_PopUpValueEditor aItem = new CustomView_PopUpValueEditor(ActivityMain.appContext,io);
                    int panelPosition = ActivityMain.getSelectedpanelPosition();
                    ActivityMain.addViewToPanel(panelPosition, aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                } else {
                    controller.updatePopUpValueEditor(io);
                    if (viewBase != null) {
                        viewBase.setSettings();
                    }
                }

                // Position and size may have changed, so the panel height is recalculated before
                // closing.
                ActivityMain.reCalculatePanelHeight(-1);
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog1.dismiss();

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
                        dialog1.dismiss();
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

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog1.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the text pop-up editor settings. A null viewBase creates a new widget. Otherwise the
     * widget's own io object is edited in place when OK is pressed.
     */
    public void showDialogPopUpTextWindowSetting(final CustomView_base viewBase) {


        ClassComponentPopUpValueEditor io;

        if (viewBase == null) {
            io = new ClassComponentPopUpValueEditor();
            // A new widget starts at the current scroll offset, so it lands in the visible part of
            // the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        } else
            io = ((CustomView_PopUpValueEditor) viewBase).io;
        // The view order is captured now so that OK can restore it on whichever io object it ends
        // up writing to.
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        // Touching outside must not close the dialog, or unsaved edits would be lost without
        // notice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_popupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popupID = (TextView) dialog.findViewById(R.id.TV_popupID);

        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);


        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);

        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);

        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        RelativeLayout RL_attentionVer = (RelativeLayout) dialog.findViewById(R.id.RL_attentionVer);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        int ID = io.ID;
        final int viewOrderHolder1 = viewOrderHolder;
        // ID -1 marks a widget that has no stored row yet, so there is nothing to delete.
        // INVISIBLE keeps the button's space in the layout.
        if (ID == -1)
            IV_delete.setVisibility(View.INVISIBLE);


        // The layout is shared with the date editor. Only the text settings and the attention note
        // apply here.
        RL_valueSettings.setVisibility(View.GONE);
        RL_textSettings.setVisibility(View.VISIBLE);
        RL_multiplier.setVisibility(View.GONE);
        RL_attentionVer.setVisibility(View.VISIBLE);

        TV_title.setText(res.getString(R.string.popup_text_editor));
        final int popUpID = io.popUpID;
        TV_popupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // popUpID 0 means no pop-up ID has been assigned yet. An explanation is shown instead of a
        // number.
        if (popUpID == 0)
            TV_popupID.setText(res.getString(R.string.popup_window_id_info2));
        else
            TV_popupID.setText("" + popUpID);


        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, -1, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //*************  text array  *************

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.terminal_text_type_0));
        typeList.add(res.getString(R.string.terminal_text_type_1));
        typeList.add(res.getString(R.string.terminal_text_type_2));
        typeList.add(res.getString(R.string.terminal_text_type_3));
        typeList.add(res.getString(R.string.terminal_text_type_4));
        typeList.add(res.getString(R.string.wifi_dialog_ip_intro));
        typeList.add("URL");

        final ClassSelectorText userValueTypeSelector = new ClassSelectorText(context, io.userTextType, TV_type, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);


        ET_title.setText(io.userValueDialogIntro);
        ET_textLength.setText("" + io.textLength);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, this is the view's live io object, so the fields below change the
                // widget before the database update runs.
                ClassComponentPopUpValueEditor analog_io = new ClassComponentPopUpValueEditor();

                if (viewBase != null)
                    analog_io = ((CustomView_PopUpValueEditor) viewBase).io;
                else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                }

                // Restores the order captured when the dialog opened. A new widget gets the last
                // view order further down instead.
                analog_io.viewOrder = viewOrderHolder1;

                // x is capped so the widget's left edge stays at least 10 dp inside the panel. For
                // example, with a panel width of 1080 and dpToPx(10) = 30, x is at most 1050. The
                // lower bound is checked second, so a panel narrower than the margin still yields
                // x = 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - safeSpace))
                    x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                analog_io.x = x;
                analog_io.y = y;
                // Width is kept between 20 px and the screen width in pixels. On a 1080 px screen,
                // 5000 becomes 1080 and 5 becomes 20. Height only has the 20 px minimum.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos = metrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;

                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                if (sizeY < 20) sizeY = 20;

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;

                // Copies whatever server and pin the selector holds at the moment OK is pressed.
                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;

                analog_io.pinMode = modbuspinSelector.pinMode;

                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.functionID = modbuspinSelector.functionID;

                analog_io.type = ClassComponentPopUpValueEditor.TYPE_TEXT;

                analog_io.userValueDialogIntro = ET_title.getText().toString().trim();
                analog_io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);

                analog_io.userTextType = userValueTypeSelector.index;

                // The availability check applies only to new widgets. Returning here leaves the
                // dialog open and stores nothing.
                if (viewBase == null) {
                    if (!ActivityMain.isWidgetAvailable(700001)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 700001, null);
                        return;
                    }
                }
                // An existing pop-up ID is kept. A new one is taken from the database only after
                // the availability check, so rejected widgets never use one up.
                if (popUpID > 0)
                    analog_io.popUpID = popUpID;
                else
                    analog_io.popUpID = controller.getNextPopUpID();


                // The row ID must be set on analog_io before the view is built from it. Saving the
                // order afterwards records the new widget's position among the others.
                if (analog_io.ID == -1) // new widget to insert
                {
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertPopUpValueEditorValueDisplay(analog_io);
                    analog_io.ID = (int) savedID;
                    CustomView_PopUpValueEditor aItem = new CustomView_PopUpValueEditor(ActivityMain.appContext, analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                } else       // edit existent
                {
                    // The stored row is updated first, then the view reloads its settings from the
                    // same io object.
                    controller.updatePopUpValueEditor(analog_io);
                    if (viewBase != null)
                        viewBase.setSettings();
                }
                // Position or size may have changed, so the panel height is recalculated.
                ActivityMain.reCalculatePanelHeight(-1);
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
                        // Both dialogs close first. Only an existing widget is deleted, because
                        // the delete button is hidden for new ones.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            // delete existent iO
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
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing has been written to io at this point, so Back discards all edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    //===============================================================================

    public void showDialogPopUpDateWindowSetting(final CustomView_base viewBase) {


        ClassComponentPopUpValueEditor io;

        if (viewBase == null) {
            io = new ClassComponentPopUpValueEditor();
            // A new widget starts at the current scroll offset, so it appears in the visible part
            // of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
            io.panelID = ActivityMain.getActivePanelID();
        } else
            io = ((CustomView_PopUpValueEditor) viewBase).io;
        final int viewOrderHolder = io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_popup_value_editor);
        // Touching outside must not close the dialog, or unsaved edits would be lost.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TextView TV_popupID_info = (TextView) dialog.findViewById(R.id.TV_popupID_info);
        TextView TV_popupID = (TextView) dialog.findViewById(R.id.TV_popupID);


        EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);

        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);


        RelativeLayout RL_valueSettings = (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
        EditText ET_title = (EditText) dialog.findViewById(R.id.ET_title);
        final EditText ET_hoursDif = (EditText) dialog.findViewById(R.id.ET_hoursDif);

        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        TextView TV_type_intro = (TextView) dialog.findViewById(R.id.TV_type_intro);

        RelativeLayout RL_timeSettings = (RelativeLayout) dialog.findViewById(R.id.RL_timeSettings);
        RelativeLayout RL_textSettings = (RelativeLayout) dialog.findViewById(R.id.RL_textSettings);
        EditText ET_textLength = (EditText) dialog.findViewById(R.id.ET_textLength);

        final RelativeLayout RL_multiplier = (RelativeLayout) dialog.findViewById(R.id.RL_multiplier);
        final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        int ID = io.ID;
        final int viewOrderHolder1 = viewOrderHolder;
        // ID -1 means the widget is not stored yet, so the delete button is hidden.
        if (ID == -1)
            IV_delete.setVisibility(View.INVISIBLE);


        // The shared layout shows the time and multiplier sections here and hides the value and
        // text sections.
        RL_timeSettings.setVisibility(View.VISIBLE);
        RL_valueSettings.setVisibility(View.GONE);
        RL_textSettings.setVisibility(View.GONE);
        RL_multiplier.setVisibility(View.VISIBLE);

        TV_title.setText(res.getString(R.string.popup_date_editor));
        final int popUpID = io.popUpID;
        TV_popupID_info.setText(Html.fromHtml(res.getString(R.string.popup_window_id_info)));
        // popUpID 0 means no pop-up ID has been assigned yet.
        if (popUpID == 0)
            TV_popupID.setText(res.getString(R.string.popup_window_id_info2));
        else
            TV_popupID.setText("" + popUpID);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(io.serverID, 0, io.pinMode, io.pin, 0, io.registerFormat, io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        //*************  text array  *************

        ArrayList<String> typeList = new ArrayList<>();
        // The index in this list is stored as userTextType. Keep the order fixed and append new
        // entries only at the end.
        typeList.add(res.getString(R.string.date_picker_0));
        typeList.add(res.getString(R.string.date_picker_1));
        typeList.add(res.getString(R.string.date_picker_2));
        typeList.add(res.getString(R.string.date_picker_3));

        final ClassSelectorText userTextTypeSelector = new ClassSelectorText(context, io.userTextType, TV_type, typeList, ClassSelectorText.MODE_CHANGE_TEXT, null);



        ET_title.setText(io.userValueDialogIntro);
        ET_hoursDif.setText("" + io.hourCorrection);
        ET_textLength.setText("" + io.textLength);
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editing, this becomes the view's live io object and is changed directly.
                ClassComponentPopUpValueEditor analog_io = new ClassComponentPopUpValueEditor();

                if (viewBase != null)
                    analog_io = ((CustomView_PopUpValueEditor) viewBase).io;
                else {
                    analog_io.panelID = ActivityMain.getActivePanelID();
                }
                analog_io.viewOrder = viewOrderHolder1;

                // Same placement rule as the text editor: x is capped at the panel width minus 10
                // dp, then floored at 0.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > (panelWidth - safeSpace))
                    x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                analog_io.x = x;
                analog_io.y = y;
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width is kept between 20 px and the screen width in pixels. Height only has the
                // 20 px minimum.
                int platos = metrics.widthPixels;
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 20) sizeX = 20;
                else if (sizeX > platos) sizeX = platos;

                int sizeY = PublicVoids.getIntFromEditText(ET_sizeY, 80);
                if (sizeY < 20) sizeY = 20;

                analog_io.sizeX = sizeX;
                analog_io.sizeY = sizeY;

                analog_io.serverID = modbuspinSelector.serverID;
                analog_io.pin = modbuspinSelector.pin;

                analog_io.pinMode = modbuspinSelector.pinMode;

                analog_io.unitID = modbuspinSelector.unitIndex;
                analog_io.registerFormat = modbuspinSelector.registerFormat;
                analog_io.functionID = modbuspinSelector.functionID;

                analog_io.type = ClassComponentPopUpValueEditor.TYPE_DATE;
                // An empty hour field is read as 0, and an empty multiplier as 1.
                analog_io.hourCorrection = PublicVoids.getIntFromEditText(ET_hoursDif, 0);
                analog_io.userValueDialogIntro = ET_title.getText().toString().trim();
                analog_io.textLength = PublicVoids.getIntFromEditText(ET_textLength, 20);
                analog_io.multiplier = PublicVoids.getDoubleFromEditText(ET_multiplier, 1);

                analog_io.userTextType = userTextTypeSelector.index;

                // Only new widgets are checked. Returning keeps the dialog open and writes
                // nothing.
                if (viewBase == null) {
                    if (!ActivityMain.isWidgetAvailable(700002)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 700002, null);
                        return;
                    }
                }

                // An existing pop-up ID is kept. A new one is allocated only once the widget is
                // going to be saved.
                if (popUpID > 0)
                    analog_io.popUpID = popUpID;
                else
                    analog_io.popUpID = controller.getNextPopUpID();


                // The stored row ID is copied into analog_io before the view is created from it.
                if (analog_io.ID == -1) // new widget to insert
                {
                    analog_io.viewOrder = ActivityMain.getLastViewOrder();

                    long savedID = controller.insertPopUpValueEditorValueDisplay(analog_io);
                    analog_io.ID = (int) savedID;

                    CustomView_PopUpValueEditor aItem = new CustomView_PopUpValueEditor(ActivityMain.appContext, analog_io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                    ActivityMain.savePanelWidgetsViewOrder();

                } else       // edit existent
                {
                    // The row is updated, then the existing view reloads its settings.
                    controller.updatePopUpValueEditor(analog_io);
                    if (viewBase != null)
                        viewBase.setSettings();
                }
                // The panel height may depend on this widget's new position or size.
                ActivityMain.reCalculatePanelHeight(-1);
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
                        // Both dialogs close before an existing widget removes itself.
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        if (viewBase != null) {
                            // delete existent iO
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
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing has been written to io yet, so Back discards all edits.
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();

    }





    /**
     * Returns a new list on every call, in insertion order rather than id order. It holds 9
     * entries, or 10 when a Modbus server is configured. ActivityMain.controller must be non-null
     * here.
     */
    public ArrayList<Class_lO_type> getAllIOTypes(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        // Titles are resolved at call time, so they follow the locale of this context's resources.
        Resources res= context.getResources();

        ioType= new Class_lO_type(1000,res.getString(R.string.io_type_description_1), R.drawable.icon_led_yellow_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(2000,res.getString(R.string.io_type_description_200), R.drawable.icon_buttons_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(3000,res.getString(R.string.io_type_description_300), R.drawable.icon_analog_inputs_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(4000,res.getString(R.string.io_type_description_301), R.drawable.icon_analog_instrament_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(20000,res.getString(R.string.slider_slider_creator), R.drawable.sample_sliders,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(37000,res.getString(R.string.io_type_description_400), R.drawable.regulator_basic_sample,"",0);
        list.add(ioType);

        // The multi reader is offered only when a Modbus server is configured
        if (ActivityMain.controller.hasModbusServer()){
            // Inserted mid-list, so every later entry's position depends on the controller state.
            // For example, the 7000 entry sits at index 6 without a Modbus server and at index 7
            // with one.
            ioType= new Class_lO_type(60000,res.getString(R.string.modbus_multi_reader), R.drawable.sample_modbus_multi_reader,"",0);
            list.add(ioType);
        }


        ioType= new Class_lO_type(7000,res.getString(R.string.io_type_description_500), R.drawable.icon_text_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(11000,res.getString(R.string.frame_dialog_title), R.drawable.icon_frame_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(12000,res.getString(R.string.image_dialog_title), R.drawable.icon_image_sample,"",0);
        list.add(ioType);

        return list;
    }

    /**
     * Second level: always 16 entries in this fixed order. Callers that pick by position rely on
     * this order, so insert new types at the end.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel2(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        Resources res= context.getResources();

        ioType= new Class_lO_type(15000,res.getString(R.string.buttons_creator), R.drawable.icon_custom_buttons_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(5000,res.getString(R.string.io_type_description_300_pro), R.drawable.sample_custom_value_display,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(42000,res.getString(R.string.text_value_display), R.drawable.sample_textvaluedisplay,"",0);
        list.add(ioType);



        ioType= new Class_lO_type(6000,res.getString(R.string.io_type_description_301_pro), R.drawable.sample_custom_instrument,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(9001,res.getString(R.string.rotary_switch), R.drawable.icon_switch_selector_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(38000,res.getString(R.string.button_group), R.drawable.button_group_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(21000,res.getString(R.string.custom_regulator_widget_title), R.drawable.sample_custom_volume,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(16000,res.getString(R.string.indicator_window_title), R.drawable.icon_custom_indicators_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(17000,res.getString(R.string.pointer_window_title), R.drawable.pointer_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(49000,res.getString(R.string.rgb), R.drawable.rgb_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(14000,res.getString(R.string.text_virtual_window_title), R.drawable.icon_text_virtual_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(44000,res.getString(R.string.if_then), R.drawable.sample_if_then,"",0);
        list.add(ioType);




        ioType= new Class_lO_type(19000,res.getString(R.string.terminal_talkback), R.drawable.sample_talkback,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(70000,res.getString(R.string.popup_value_editor), R.drawable.sample_popup_value_editior,"",0);
        list.add(ioType);

        // The ids here are taken as written; the list order comes only from the add calls, not
        // from the id values.
        ioType= new Class_lO_type(700001,res.getString(R.string.popup_text_editor), R.drawable.sample_popup_text_editior,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(700002,res.getString(R.string.popup_date_editor), R.drawable.sample_popup_date_editior,"",0);
        list.add(ioType);





        return list;
    }



    /**
     * Third level: always 9 entries. Nothing here depends on controller state.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel3(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        Resources res= context.getResources();



        ioType= new Class_lO_type(24000,res.getString(R.string.timer_advanced_window_title), R.drawable.timer_advanced_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(25000,res.getString(R.string.timer_counter_advanced_window_title), R.drawable.timer_counter_advanced_sample,"",0);
        list.add(ioType);



        ioType= new Class_lO_type(10000,res.getString(R.string.prog_timer_title), R.drawable.icon_prog_timer_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(50000,res.getString(R.string.prog_timer_button), R.drawable.sample_timer_button,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(41000,res.getString(R.string.value_recorder), R.drawable.icon_rec_2,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(31000,res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(32000,res.getString(R.string.multiple_chart), R.drawable.icon_display_sample_1,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(32001,res.getString(R.string.chart_thingspeak), R.drawable.icon_display_sample_2,"",0);
        list.add(ioType);



        ioType= new Class_lO_type(39000,res.getString(R.string.public_alarm), R.drawable.alarm_sample,"",0);
        list.add(ioType);


        return list;
    }


    /**
     * Fourth level: always 10 entries, in fixed order. A new list is built on every call.
     */
    public ArrayList<Class_lO_type> getAllIOTypesLevel4(){
        ArrayList<Class_lO_type> list = new ArrayList<>();
        Class_lO_type ioType;
        Resources res= context.getResources();


        ioType= new Class_lO_type(40000,res.getString(R.string.public_calibration), R.drawable.sample_calibration,"",0);
        list.add(ioType);

       ioType= new Class_lO_type(27000,res.getString(R.string.logical_gate), R.drawable.logical_gates_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(28000,res.getString(R.string.function), R.drawable.function_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(45000,res.getString(R.string.text_script), R.drawable.sample_text_script,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(46000,res.getString(R.string.time_converter), R.drawable.time_converter_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(47000,res.getString(R.string.json_converter), R.drawable.json_converter_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(48000,res.getString(R.string.text_converter), R.drawable.text_converter_sample,"",0);
        list.add(ioType);


        ioType= new Class_lO_type(29000,res.getString(R.string.value_table), R.drawable.value_table_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(33000,res.getString(R.string.thingspeal_uploader), R.drawable.thingspeak_upoloder_sample,"",0);
        list.add(ioType);

        ioType= new Class_lO_type(43000,res.getString(R.string.web_view_title), R.drawable.sample_webview,"",0);
        list.add(ioType);

        return list;
    }

}
