package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMain extends Activity implements SensorEventListener {

    public class EndCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                isPhoneAvailable = false;

            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                //Detecting call received
                isPhoneAvailable = false;

            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Detecting endcall

                Intent i = appContext.getPackageManager().getLaunchIntentForPackage( appContext.getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                appContext.startActivity(i);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPhoneAvailable = true;
                    }
                }, 3000);

            }
        }
    }

    public static boolean useDeviceSensors = true;
    public static boolean SMS_VERSION = true;
    public static String shortCutFilename = "";    // Name of database (project) that was chosen from a shortcut
    public static int tabPosition = 0;
    public static ClassSelectorMainTabLine tabLine = null;
    public static Context appContext;
    public static ClassDatabase controller;
    public static ClassDatabaseAlarm controllerAlarm;
    public static ClassDatabaseTwitter controllerTwitter;
    static Drawable bgGrid;
    public static Resources res;
    static RelativeLayout RL_custom_table;
    static ArrayList<ClassPanel> panels = null;
    static public ScrollView SV_panels;
    static MirrorRelativeLayout RL_panelsContainer;
    static ImageView IV_hudMode, IV_widgetSettings;
    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);
    public static boolean editMode = true;
    public static boolean emailGeneralSendState = false;
    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;
    public static ArrayList<String> usersEmailReceiveList = new ArrayList<String>();
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<ClassTwitterUser>();
    public static BatteryManager batteryManager;
    public static ArrayList<String> numbersToSendList = new ArrayList<String>();
    public static ArrayList<String> numbersToCallList = new ArrayList<String>();

    public static int defaultPanelBackgroundID = 2;
    private static View tempWidget = null;


    public static int selectedView = -1;
    public static boolean isHudMode = false;
    static PhoneCallManager phoneCallManager = new PhoneCallManager();

    public static int getPanelWidth() {
        return SV_panels.getWidth();
    }
    public static String getDefaultStorageLocation() {
        String s="";
        try {
            File extSd = Environment.getExternalStorageDirectory();
            s = extSd.getAbsolutePath();
            if (s.endsWith("/")){
                s.substring(0,s.length()-1);
            }
        }
        catch (Exception e){}

        return s;
    }

    public static boolean twitterSendState() {
        if ((lockOptions.disableSMS==1) & (!editMode)) {
            return false;
        } else {
            return twitterSendState;
        }

    }

    public static boolean twitterReceiveState() {
        if ((lockOptions.disableSMS==1) & (!editMode)) {
            return false;
        } else {
            return twitterReceiveState;
        }

    }

    public static int alarmState(){
        if ((lockOptions.disableAlarm == 1) & (!editMode)) {
            return 0;
        } else {
            return alarmSettings.alarmState;
        }
    }
    public static boolean emailState() {
        if ((lockOptions.disableEmail == 1) & (!editMode)) {
            return false;
        } else {
            return emailGeneralSendState;
        }

    }
    public static boolean showErrorsLog() {
        if ((lockOptions.disbleErrors == 0) | (editMode)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isServerChangesEnabled() {
        if ((lockOptions.disableServerChanges == 0) | (editMode)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hideEmulator() {
        if (lockOptions.hideEmulator == 1 & !editMode) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean disableServerDisconnect() {
        if (lockOptions.disableServerDisconnect == 1 & !editMode) {
            return true;
        } else {
            return false;
        }
    }

    public boolean disableSave() {
        if (lockOptions.disableSave == 1 & !editMode) {
            return true;
        } else {
            return false;
        }
    }

    public boolean disableNewLoad() {
        if (lockOptions.disableNewLoad == 1 & !editMode) {
            return true;
        } else {
            return false;
        }
    }

    public static BitmapDrawable getBackgroundDrawable(int fontoID) {
        int f = defaultPanelBackgroundID;
        if (fontoID < ClassImages.fonto.length) {
            f = fontoID;
        }
        Bitmap fontoIMG = BitmapFactory.decodeResource(res, ClassImages.fonto[f]);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, fontoIMG);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bitmapDrawable;
    }

    static BitmapDrawable getBackgroundCustomDrawable(Bitmap image, boolean doRepeat) {
        if (image == null) {
            return getBackgroundDrawable(0);
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, image);

        if (doRepeat) {
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return bitmapDrawable;
    }

    private static void setPanelsBackground(boolean e_mode) {
        if (!e_mode) {
            RL_custom_table.setVisibility(View.GONE);
            ClassPanel panel = panels.get(tabPosition);
            switch (panel.backgroudType) {
                case 1:// color
                    SV_panels.setBackgroundColor(panel.backgroundColor);
                    break;
                case 2:// MyImage

                    boolean dorepeat = true;
                    if (panel.repeatState == 1) {
                        dorepeat = false;
                    }
                    SV_panels.setBackground(getBackgroundCustomDrawable(panel.image, dorepeat));
                    break;
                case 0:// IMages
                default:
                    SV_panels.setBackground(getBackgroundDrawable(panel.backgroundID));
            }
        } else {
            RL_custom_table.setVisibility(View.VISIBLE);
            SV_panels.setBackground(bgGrid);
        }
    }

    private void setOnePanelsBackground(boolean eMode, int panelPos) {
        ClassPanel clsPnl = panels.get(panelPos);
        RelativeLayout panelView = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
        if (!eMode) {
            switch (clsPnl.backgroudType) {
                case 1:// color
                    panelView.setBackgroundColor(clsPnl.backgroundColor);
                    break;
                case 2:// MyImage

                    boolean dorepeat = true;
                    if (clsPnl.repeatState == 1) {
                        dorepeat = false;
                    }
                    panelView.setBackground(getBackgroundCustomDrawable(clsPnl.image, dorepeat));
                    break;
                case 0:// IMages
                default:
                    panelView.setBackground(getBackgroundDrawable(clsPnl.backgroundID));
            }
        } else {
            panelView.setBackground(bgGrid);
        }

    }

    public static int getActivePanelID() {
        if (tabPosition < panels.size()) {
            return panels.get(tabPosition).ID;
        } else {
            return panels.get(0).ID;
        }
    }

    Timer timer = new Timer();
    TimerTask timerTask;
    final Handler handler = new Handler();

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        publicTick();
                    }
                });
            }
        };
    }

    public void startTimer() {

        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 5000, 50);

    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    public void getAllPhoneNumbers() {

        numbersToSendList = controller.getAllPhoneNumbers(0);
        numbersToCallList = controller.getAllPhoneNumbers(2);
    }

    private void setHudMode(boolean b) {
        if (b) {
            isHudMode = true;
            IV_hudMode.setImageResource(R.drawable.hud_on);
            RL_panelsContainer.setHudMode(true);
        } else {
            isHudMode = false;
            IV_hudMode.setImageResource(R.drawable.hud);
            RL_panelsContainer.setHudMode(false);
        }
        RL_panelsContainer.invalidate();
    }

    PowerManager.WakeLock wakeLock = null;
    WifiManager.WifiLock wifiLock = null;

    private void setWakeOptions() {

        PowerManager mPowerManager = null;
        try {
            mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
            int val = PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.ON_AFTER_RELEASE;
            if (Build.VERSION.SDK_INT > 19) {
                val = val | PowerManager.PARTIAL_WAKE_LOCK;
            }
            else {
                val = val | PowerManager.FULL_WAKE_LOCK;
            }
            wakeLock = mPowerManager.newWakeLock(val,"Virtuino:Virtuino");
            wakeLock.acquire();
        }
        catch (Exception e){}

        try {
            WifiManager wifiManager = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE));
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Virtuino");
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
        }

    }

    public static void setSelectedView(View panelView) {
        selectedView = -1;
        RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);

        for (int i = 0; i < RL_current.getChildCount(); i++) {
            View view = RL_current.getChildAt(i);
            if (panelView != null){
                if (view == panelView) {
                    selectedView = i;
                }
            }

            if (view instanceof CustomView_base) {
                view.invalidate(); //refresh view
            } else {
                ((CustomView_baseRelative) view).invalidateAll();

            }
        }
        if (selectedView != -1) {
            IV_widgetSettings.setVisibility(View.VISIBLE);
        }
    }

    public static View getSelectedView() {
        RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);

        for (int i = 0; i < RL_current.getChildCount(); i++) {
            if (selectedView == i) {
                return RL_current.getChildAt(i);
            }
        }
        return null;
    }

    public void showWidgetMenu() {
        final Dialog dialog = new Dialog(this);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> list = new ArrayList<String>();

        list.add(res.getString(R.string.public_widget_move_to_front));
        list.add(res.getString(R.string.public_widget_move_to_back));
        list.add(res.getString(R.string.public_widget_copy));
        if (tempWidget != null) {
            list.add(res.getString(R.string.public_widget_paste));
        }


        ListAdapterText adapter = new ListAdapterText(ActivityMain.this, list);

        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
                if (position == 0) {//Move to front
                    moveWidgetFront();
                    dialog.dismiss();
                } else if (position == 1) {// Move to back
                    moveWidgetBack();
                    dialog.dismiss();
                } else if (position == 2) {// Copy
                    boolean aboveMin = (selectedView >= 0);
                    boolean belowMax = (selectedView < RL_current.getChildCount());
                    if ((aboveMin & belowMax)) {
                        tempWidget = RL_current.getChildAt(selectedView);
                    } else {
                        PublicVoids.showToast(appContext, res.getString(R.string.public_widget_no_selected));
                    }
                    dialog.dismiss();
                } else {// Paste
                    if (position == 3 && tempWidget != null) {
                        final View v;
                        int typeOfView = -1;
                        if (tempWidget instanceof CustomView_base) {
                            v = ((CustomView_base) tempWidget).cloneOfWidget(controller, getActivePanelID(), -1, -1);
                            if (v != null) {
                                typeOfView = ((CustomView_base) v).getType();
                            }
                        } else {
                            v = ((CustomView_baseRelative) tempWidget).cloneOfWidget(controller, getActivePanelID(), -1, -1);
                            if (v != null) {
                                typeOfView = ((CustomView_baseRelative) v).getType();
                            }
                        }
                        if (typeOfView != -1) {

                            if (!isWidgetAvailable(typeOfView)) {
                                new ClassSelectorShowProVersionIntro(appContext,0,typeOfView,null);
                                return;
                            }
                            RL_current.addView(v);
                            setSelectedView(v);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    public static void saveVersionLicence(int state) {
        ClassDatabasePreferenses preferensesDB = new ClassDatabasePreferenses(appContext);

        preferensesDB.updateLicence(state);
    }
    public static void saveEditModeStatus(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("editMode", state);
        editor.commit();
    }
    private boolean loadEditModeStatus() {
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("editMode", true);
    }
    public static void saveAppPassword(String state) {
        SharedPreferences prefs = appContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app_password", state);
        editor.commit();
    }
    public static String loadAppPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        return prefs.getString("app_password", "");
    }

    public void reloadUsersEmail() {

        usersEmailReceiveList = controller.getAllEmails(0);
    }

    public void reloadUsersTwitter() {
        twitterUsers = controller.getAllTwitterUsers(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (tabLine != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLine.setTabItemsSize();
                }
            }, 100);

        }
        ClassLocale.initLanguage(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().addFlags(flags);

        if (Build.VERSION.SDK_INT >= 23) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = getIntent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setAction(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }


        ClassLocale.initLanguage(this);
        setContentView(R.layout.activity_main);

        appContext = this;
        res = getResources();
        ClassDatabase.fixCursorSize();


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (SMS_VERSION) {
            EndCallListener callListener = new EndCallListener();
            TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        controllerAlarm = new ClassDatabaseAlarm(appContext);
        controllerTwitter = new ClassDatabaseTwitter(appContext);

        String appPassword = loadAppPassword(this);
        if (appPassword.length() > 0) {
            controller = new ClassDatabase(appContext);
            new ClassEnterPassword(ActivityMain.this, controller, 100, false, new ClassEnterPassword.PasswordCallbackInterface() {
                @Override
                public void onCorrectCode(String returnCallbackValue) {
                    startApp(false);
                }
            }).show();
        } else {

            startApp(true);
        }

    }

    boolean errorCreateDatabaseFlag = true;


    public void startApp(boolean initDatabase) {
        if (includendProjectName.length() > 0) {
            createDataBaseFromAssets(appContext, false);
        } else {
            Intent intent = getIntent();
            String projectFilename = intent.getStringExtra("filename");
            loadProjectFile(projectFilename);
        }

        if (initDatabase) {
            controller = new ClassDatabase(appContext);
        }


        showSpalsh();

        if (useDeviceSensors) {
            batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        }
    }

    private String includendProjectName = "";

    boolean disableSplash = false;

    private void createDataBaseFromAssets(Context context, boolean createIfExist) {
        disableSplash = false;
        InputStream myInput;
        OutputStream myOutput;

        try {
            File databaseFile = appContext.getDatabasePath("virtuino.db");

            if ((!databaseFile.exists()) | createIfExist) {
                String dbPath = databaseFile.getAbsolutePath();
                myInput = getAssets().open(includendProjectName);

                // Open the empty db as the output stream
                myOutput = new FileOutputStream(dbPath);

                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[2048];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                // Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (errorCreateDatabaseFlag) {
                errorCreateDatabaseFlag = false;
                disableSplash = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createDataBaseFromAssets(appContext, true);
                        startApp(true);
                    }
                }, 2000);
            }
        }
    }

    Dialog dialogLoading;
    TextView TV_loading;

    private void showSpalsh() {

        dialogLoading = new Dialog(this);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting custom layout to dialog
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setContentView(R.layout.dialog_loading);
        TV_loading = (TextView) dialogLoading.findViewById(R.id.TV_loadingText);

        ImageView IV_splash = (ImageView) dialogLoading.findViewById(R.id.imageView1);
        if (disableSplash) {
            IV_splash.setImageBitmap(null);
        } else {
            Bitmap splashImage = controller.getSplashImage();
            IV_splash.setImageBitmap(splashImage);
        }

        ClassAppSettings appSettings = controller.getAppSettings();

        if (disableSplash) {
            TV_loading.setText("Database initialising...");
        } else {
            TV_loading.setText(appSettings.welcomeMessage);
        }
        setTitle(appSettings.appName);
        dialogLoading.show();

        Handler handler = new Handler();
        handler.postDelayed(loadingRunnable, 100);

    }

     public static void makeCall(String number) {
        phoneCallManager.addNumberForCall(number);
    }

    public void loadProjectFile(String filename) {
        if (filename != null) {
            if (PublicVoids.isValidSQLite(filename)) {
                if (loadProject(filename)) {
                    File file = new File(filename);
                    shortCutFilename = file.getAbsolutePath();
                }
            }
        }
    }

    public boolean loadProject(String filename) {

        String currentDBPath = "//data//" + this.getPackageName() + "//databases//virtuino.db";
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canRead()) {
                File backupDB = new File(data, currentDBPath);
                File currentDB = new File(filename);

                if ((currentDB == null) | !currentDB.exists()) {
                    currentDB = new File(sd, "virtuino.db");
                }

                FileChannel src = new FileInputStream(currentDB).getChannel();

                FileChannel dst = new FileOutputStream(backupDB).getChannel();

                dst.transferFrom(src, 0, src.size());

                src.close();

                dst.close();

                ClassDatabase controller_ = new ClassDatabase(this);
                ClassAppSettings appSettings = controller_.getAppSettings();
                appSettings.projectName = filename;

                controller_.updateAppSettings(appSettings);

                controller_.setDatabaseEmptyViewer(null, 0);

                saveEditModeStatus(this, false);
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;

    }


}
