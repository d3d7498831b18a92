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

/**
 * Shows the dialog for choosing a widget type, grouped by level tab. It then opens the settings
 * dialog for a new widget of the chosen type.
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
               else if (s1.value1 >= s2.value1) return 1;
               else return 0;
        }
    };
    public static Comparator<ClassComponentTextVirtualItem> virtualTextComparator = new Comparator<ClassComponentTextVirtualItem>() {
        public int compare(ClassComponentTextVirtualItem  s1, ClassComponentTextVirtualItem s2) {
            //ascending order
            if (s1.value1 > s2.value1) return 1;
            else return -1;
        }
    };

}
