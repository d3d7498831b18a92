package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {

    public static Context appContext;
    public static Resources res;
    public static ClassDatabase controller;
    static ImageView IV_menu, IV_alarm, IV_hudMode, IV_widgetSettings;
    public static ImageView IV_connect;
    //Lock options------START----------------
    public static ClassLockOptions lockOptions = new ClassLockOptions(0,0,0,0,0,0,0,0,0,0,0);
    //Lock options------END----------------

    //Bluetooth------START----------------
    boolean supportBluetooth = true;
    //Bluetooth------END----------------
    public static int APP_TYPE_VIRTUINO_6_VIEWER=10;
    public static int appType=2;
    public static ClassSelectorMainTabLine tabLine=null;

    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);
    public static MediaPlayer alarmPlayer;
    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    public static ClassMoreSettings moreSettings = new ClassMoreSettings(4, 4, 0, 32, 32);

    public static int gridSize = 20;
    static int numberOfDigitalMemoryValues = 32, numberOfAnalogMemoryValues = 32;

    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1, -1, 0, 0, 0);
    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######"); //used to convert double values to string
    public static boolean editMode = true;
    public static boolean modifiedMode = false;

    public static boolean emailGeneralSendState = false, twitterSendState = false, twitterReceiveState = false, smsSendState_ = false, callsSendState_ = false;
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");
    public static int connectionState = 0;
    public static ArrayList<ClassServer> enabledServersList = new ArrayList<ClassServer>();

    public static int bitmapoutOfMemory_DX = 200;
    public static int bitmapoutOfMemory_DY = 100;
    public static int minViewDX = 40, minViewDY = 40; // The smallest size of a new view
    public static int version_licence = 0;

    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList = new ArrayList<ClassServerConnectionPinData>();

    public static Bitmap noServerBitmap = null,bitmapOutOfMemory;
    Dialog dialogLoading;
    public static boolean isEmptyViewer = false;
    static MirrorRelativeLayout RL_panelsContainer;
    public static ScrollView SV_panels;
    public static HorizontalScrollView SV_tabLine;
    public static RelativeLayout RL_connection_bar;
    private HorizontalScrollView SV_connection_bar;
    public static boolean isHudMode = false;
    public static boolean isVirtuino5_project = false;
    int connectionbarState = 1, tabLineState = 1;
    public static SimpleDateFormat TheDateWithMilsFormat;
    public static java.text.DateFormat TheDateFormat;
    public static java.text.DateFormat TheTimeFormat;
    static RelativeLayout RL_modify;
    boolean isModifyBarBottom = true;
    static RelativeLayout RL_custom_table;


    public static String doubleToString( double d) {

        // DecimalFormat follows the default locale, so in locales that use a comma as the decimal
        // separator 3.5 comes out as "3,5". The pattern has no grouping, so the only comma
        // possible is that separator, and the replace turns it back into "3.5". The pattern keeps
        // at most six fraction digits and drops trailing zeros: 2.0 gives "2" and 1.23456789 gives
        // "1.234568".
        return publicDecimalFormat.format(d).replace(',', '.');

    }

    boolean isFirstLoadingImages=true;
    /**
     * The branch under isFirstLoadingImages looks up the views, wires the buttons, loads the
     * bitmaps and registers the Bluetooth receiver. The code after it reloads the project settings
     * from controller on every run and then rebuilds the panels.
     */
    public Runnable loadingRunnable = new Runnable() {
        public void run() {
            if (isFirstLoadingImages) {
                ClassDatabasePreferenses prefs = new ClassDatabasePreferenses(appContext);
                version_licence = prefs.getVersionLicence();
                version_licence = 1;
                int noServerBitmapSize=PublicVoids.dpToPx(10);
                noServerBitmap = ClassImages.getResizedBitmapFromResource(res, R.drawable.icon_server_error,noServerBitmapSize , 0);
                bitmapOutOfMemory = ClassImages.getResizedBitmapFromResource(res, R.drawable.out_of_memory, bitmapoutOfMemory_DX, bitmapoutOfMemory_DY);
                SV_panels = (ScrollView) findViewById(R.id.SV_panels);
                RL_panelsContainer = (MirrorRelativeLayout) findViewById(R.id.RL_panelsContainer);


                // New views must be at least 20 dp on each side, converted to pixels for the
                // current screen. This replaces the initial 40 px.
                minViewDX = PublicVoids.dpToPx(20);
                minViewDY = PublicVoids.dpToPx(20);

                RL_connection_bar = (RelativeLayout) findViewById(R.id.RL_connection_bar);
                SV_connection_bar = (HorizontalScrollView) findViewById(R.id.SV_connection_bar);
                SV_tabLine = (HorizontalScrollView) findViewById(R.id.SV_tabLine);
                IV_connect = (ImageView) findViewById(R.id.IV_connect);
                IV_connect.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connect menu is hidden whenever lockOptions.hideServers is nonzero,
                        // except in edit mode.
                        if(lockOptions.hideServers==0 || editMode) showConnectMenu();
                    }
                });
                IV_menu = (ImageView) findViewById(R.id.IV_menu);
                IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
                IV_hudMode = (ImageView) findViewById(R.id.IV_hudMode);
                IV_hudMode.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_hudMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HUD mode cannot be switched while editing. The tap only shows a hint
                        // there.
                        if (editMode) PublicVoids.showToast(appContext, res.getString(R.string.hud_mode_info1));
                        else if (isHudMode)
                            setHudMode(false);
                        else
                            setHudMode(true);

                    }
                });

                IV_alarm = (ImageView) findViewById(R.id.IV_alarm);
                IV_alarm.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_alarm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDialogAlarm();

                    }
                });


                // Date and time display follow the user's system settings. The format below is
                // fixed: day/month/year, 24-hour clock, then milliseconds.
                TheDateFormat = DateFormat.getDateFormat(appContext);
                TheTimeFormat = DateFormat.getTimeFormat(appContext);
                TheDateWithMilsFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss SSS");


                RL_modify = (RelativeLayout) findViewById(R.id.RL_modify);
                // Each load starts with the modify bar hidden and modify mode off.
                modifiedMode = false;
                RL_modify.setVisibility(View.INVISIBLE);


                ImageView IV_finishModify = (ImageView) findViewById(R.id.IV_finishModify);
                IV_finishModify.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_finishModify.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        modifiedMode = false;
                        RL_modify.setVisibility(View.INVISIBLE);
                    }
                });
                RL_modify.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {


                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) RL_modify.getLayoutParams();
                        // Tapping the bar moves it between the bottom and the top. Passing 0 to
                        // addRule removes the opposite rule. If both ALIGN_PARENT_TOP and
                        // ALIGN_PARENT_BOTTOM stayed set, RelativeLayout would stretch the bar to
                        // the full height.
                        if (isModifyBarBottom) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            isModifyBarBottom = false;
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                            isModifyBarBottom = true;
                        }
                        RL_modify.setLayoutParams(params);
                    }
                });

                RL_custom_table = (RelativeLayout) findViewById(R.id.RL_custom_table);
                ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
                IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogSelectIO();
                    }
                });
                ImageView IV_panelSettings = (ImageView) findViewById(R.id.IV_panelSettings);
                IV_panelSettings.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_panelSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPanelMenu();
                    }
                });
                ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
                IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving leaves edit mode. It hides the widget toolbar, switches the panel
                        // background and persists the flag, so the next load restores the same
                        // mode. Then it redraws.
                        RL_custom_table.setVisibility(View.GONE);
                        editMode = false;
                        setPanelsBackground(editMode);
                        saveEditModeStatus(appContext, editMode);

                        redrawComponents();
                    }
                });


                IV_widgetSettings = (ImageView) findViewById(R.id.IV_widgetSettings);
                IV_widgetSettings.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_widgetSettings.setVisibility(View.GONE);
                IV_widgetSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWidgetMenu();
                    }
                });
                alarmPlayer = MediaPlayer.create(appContext, R.raw.alarm1);

                setWakeOptions();

                // One receiver instance is registered once for each action, with four separate
                // filters. onReceive tells the actions apart by their action string.
                if (supportBluetooth) {
                    IntentFilter filterDeviceDisconnectRequested = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
                    IntentFilter filterDeviceConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
                    IntentFilter filterDeviceDisconnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    IntentFilter filterDeviceScan = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    appContext.registerReceiver(bluetoothReceiver, filterDeviceDisconnectRequested);
                    appContext.registerReceiver(bluetoothReceiver, filterDeviceConnected);
                    appContext.registerReceiver(bluetoothReceiver, filterDeviceDisconnected);
                    appContext.registerReceiver(bluetoothReceiver, filterDeviceScan);
                }

            }
            else {
                isFirstLoadingImages = false;
            }

            isVirtuino5_project = controller.isVirtuino5_project();
            gridSize = controller.getGridSize();
            int orientation = controller.getOrientation();
            // A stored value of -2 selects sensor-driven rotation. Any other value is passed on
            // unchanged, so it must be a valid ActivityInfo orientation constant.
            if (orientation == -2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            else setRequestedOrientation(orientation);


            lockOptions=controller.getLockOptions();
            moreSettings = controller.getMoreSettings();
            userSettings = controller.getUserSettings();
            panelsPinSettings = controller.getPanelPinSettings();
            emailGeneralSendState = controller.getEmailGeneralSendState();
            twitterReceiveState = controller.getTwitterReceiveState();
            twitterSendState = controller.getTwitterSendState();
            smsSendState_ = controller.getSmsSendState();
            callsSendState_ = controller.getCallsSendState();
            emailUserSettings = controller.getEmailUserSettings();
            twitterUserSettings = controller.getTwitterSettings();
            // The HUD button appears only when the panel pin settings enable HUD mode.
            if (panelsPinSettings.hudMode == 1) IV_hudMode.setVisibility(View.VISIBLE);
            else IV_hudMode.setVisibility(View.GONE);
            if (appType == APP_TYPE_VIRTUINO_6_VIEWER) {
                if (controller.isDatabaseEmptyViewer() == 1) {
                    isEmptyViewer = true;
                } else isEmptyViewer = false;
            }
            // Memory sizes are taken from the project's extra settings, replacing the initial
            // 32/32.
            numberOfDigitalMemoryValues = moreSettings.dvMemorySize;
            numberOfAnalogMemoryValues = moreSettings.vMemorySize;
            if (userSettings.keepScreenON == 1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // A stored attempt count of 0 is treated as unset and replaced by 4.
            if (moreSettings.communicationAttempts == 0) moreSettings.communicationAttempts = 4;
            // Viewer app types (APP_TYPE_VIRTUINO_6_VIEWER and above) always open outside edit
            // mode. Other types restore the state saved when the user last pressed save.
            if (appType >= APP_TYPE_VIRTUINO_6_VIEWER) editMode = false;
            else
                editMode = loadEditModeStatus();

            setBackgroundBitmap();

            getAllPhoneNumbers();

            reloadUsersEmail();
            reloadUsersTwitter();

            boolean checkResize = true;

            // A saved width of 0 means no screen size was recorded. Resizing is skipped in that
            // case, which also avoids dividing by zero below.
            int savedWidth = controller.getScreenSizeDX();
            if (savedWidth == 0) checkResize = false;

            if (checkResize) {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();  // deprecated
                int height = display.getHeight();
                double ratioDX = width;
                // Only the width ratio is used. For example, a layout saved at 1080 px shown on a
                // 1440 px screen gives 1440 / 1080 ≈ 1.333, and every component is scaled by that
                // factor.
                ratioDX = ratioDX / savedWidth;

                double finalRatio = ratioDX;
                if (finalRatio != 1) {

                    // Components are rescaled only when the new screen size was actually stored.
                    // Otherwise the next load would compare against the old width and scale a
                    // second time.
                    if (controller.updateScreenSize(width, height) > 0)
                        resizeComponents(finalRatio, 0);
                }
            }

            connectionbarState = controller.getConnectionbarState();
            // Cleared before the rebuild so a tab line from an earlier load is never reused.
            tabLine=null;

            // A tab line exists only for Virtuino 5 projects whose tab line state is 1. In every
            // other case tabLine stays null, so callers must check for null, as done further down.
            if(isVirtuino5_project) {
                tabLineState = controller.getTabLineState();
                if(tabLineState == 1) {
                    tabLine=new ClassSelectorMainTabLine(appContext, SV_tabLine, new ClassSelectorMainTabLine.CallbackInterface() {
                        @Override
                        public void onTabSelected(int panelID) {
                            selectPanelByID(panelID);
                        }
                    });

                }


            }else tabLineState = 0;


            setConnectionBarPosition(connectionbarState);

            reLoadPanels();

            //--------Disable demo----START---------------
            if (hasBetaVersionExpired()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PublicVoids.showInfoDialog(appContext, "Virtuino 6 beta version has expired!");
                    }
                }, 3000);
            }
            //--------Disable demo----END---------------
            else startTimer();


            alarmSettings = controller.getAlarmSettings();
            // The alarm settings are reloaded before clearAlarm runs, so it acts on the current
            // project's settings.
            clearAlarm(true);


            //auto connect
            if (userSettings.autoConnectOnStartup == 1) {
                // Auto-connect is delayed by 1 second so it starts after the panels and server pin
                // data below have been loaded.
                Handler h = new Handler();
                h.postDelayed(autoConnect, 1000);

            }

            serverConnectionPinsList = controller.getAllServersConnectionPinData();
            // The first panel is selected and any view selection is cleared only after the panels
            // and server pin data are reloaded.
            selectPanel(0);
            setSelectedView(null);

            if (isEmptyViewer) {
                IV_connect.setVisibility(View.INVISIBLE);
                if (tabLine != null) tabLine.gone();
            } else IV_connect.setVisibility(View.VISIBLE);

            // The loading dialog must already exist before this runnable runs. It is closed 2
            // seconds after loading.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    dialogLoading.dismiss();
                }
            }, 2000);

            // delayed storage permission request
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    boolean hasPermission=PublicVoids.doesUserHaveStoragePermission(appContext);
                    if(!hasPermission) {
                       PublicVoids.makePermitionRequest(appContext);
                    }

                }
            }, 10000);
        }
    };


    /**
     * Only ACL_DISCONNECTED changes anything here, and only while connectionState is 1. It
     * disconnects every enabled server whose MAC address matches the device's address, comparing
     * without regard to case.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Device found
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                // Device disconnect requested
                if (connectionState == 1) {
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Device disconnected
                if (connectionState == 1) {

                    // The loop does not stop at the first match, so several servers bound to the
                    // same device are all disconnected.
                    for (int i = 0; i < enabledServersList.size(); i++) {
                        ClassServer aServer = enabledServersList.get(i);
                        if (aServer.getMacAddress().equalsIgnoreCase(device.getAddress()))
                            aServer.disconnect(1);
                    }
                }
            }
        }
    };
    boolean disableSplash=false;
    boolean errorCreateDatabaseFlag=true;

    public Runnable autoConnect = new Runnable() {
        public void run() {
            ActivityServers.autoConnect(appContext);
        }
    };
    /**
     * Maps a widget type code to its localized name. The codes are not contiguous, and any code
     * not listed here returns the fallback text. res must be set before this is called.
     */
    public static String getWidgetNameByType(int type) {
        switch (type) {

            case 1000:
                return res.getString(R.string.io_type_description_1);

            case 2000:
                return res.getString(R.string.io_type_description_200);

            case 3000:
                return res.getString(R.string.io_type_description_300);

            case 4000:
                return res.getString(R.string.io_type_description_301);

            case 5000:
                return res.getString(R.string.io_type_description_300_pro);

            case 6000:
                return res.getString(R.string.io_type_description_301_pro);

            case 7000:
                return res.getString(R.string.io_type_description_500);

            case 9001:
                return res.getString(R.string.rotary_switch);

            case 10000:
                return res.getString(R.string.prog_timer_title);

            case 11000:
                return res.getString(R.string.frame_dialog_title);

            case 12000:
                return res.getString(R.string.image_dialog_title);

            case 14000:
                return res.getString(R.string.text_virtual_window_title);

            case 15000:
                return res.getString(R.string.buttons_creator);

            case 16000:
                return res.getString(R.string.indicator_window_title);

            case 17000:
                return res.getString(R.string.pointer_window_title);

            case 19000:
                return res.getString(R.string.terminal_talkback);

            case 20000:
                return res.getString(R.string.slider_slider_creator);

            case 21000:
                return res.getString(R.string.custom_regulator_widget_title);

            case 24000:
                return res.getString(R.string.timer_advanced_window_title);

            case 25000:
                return res.getString(R.string.timer_counter_advanced_window_title);

            case 27000:
                return res.getString(R.string.logical_gate);

            case 28000:
                return res.getString(R.string.function);

            case 29000:
                return res.getString(R.string.value_table);

            case 31000:
                return res.getString(R.string.recorded_values_file_viewer);

            case 32000:
                return res.getString(R.string.multiple_chart);

 //---------------------------NETWORK CHART---------------------------
            case 32001:
                return res.getString(R.string.chart_thingspeak);

 //---------------------------NETWORK---------------------------
            case 33000:
                return res.getString(R.string.thingspeal_uploader);

            case 37000:
                return res.getString(R.string.io_type_description_400);

            case 38000:
                return res.getString(R.string.button_group);

            case 39000:
                return res.getString(R.string.public_alarm);

            case 40000:
                return res.getString(R.string.public_calibration);

            case 41000:
                return res.getString(R.string.value_recorder);

            case 42000:
                return res.getString(R.string.text_value_display);

            case 43000:
                return res.getString(R.string.web_view_title);

            case 44000:
                return res.getString(R.string.if_then);

            case 45000:
                return res.getString(R.string.text_script);

             //---------------------------CALC---------------------------
            case 46000:
                return res.getString(R.string.time_converter);

            case 47000:
                return res.getString(R.string.json_converter);

            case 48000:
                return res.getString(R.string.text_converter);

            case 49000:
                return res.getString(R.string.rgb);

            case 50000:
                return res.getString(R.string.prog_timer_button);

            case 60000:
                return res.getString(R.string.modbus_multi_reader);

            case 70000:
                return res.getString(R.string.popup_value_editor);

            case 700001:
                return res.getString(R.string.popup_text_editor);

            case 700002:
                return res.getString(R.string.popup_date_editor);

            default:
                return "Unkown widget";

        }
    }


}
