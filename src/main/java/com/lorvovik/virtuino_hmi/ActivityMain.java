/*
 * Runs the main HMI screen. At startup it copies or opens the project database and shows a splash
 * dialog, then loadingRunnable binds the screen views, reads every setting from controller and
 * builds one RelativeLayout per panel inside RL_panelsContainer, which the load methods fill with
 * widget views. Nearly all state is static (views, panels, settings, enabled servers, alarm
 * flags), so static helpers called from other classes act on whatever views the latest
 * loadingRunnable run bound, and they must not run before it. Child j of RL_panelsContainer
 * belongs to panels.get(j), and inside a panel a child's index is its drawing order, which the add
 * and move helpers keep equal to each widget's stored view order. A Timer posts publicTick to the
 * UI thread every 50 ms; while connected it pulses widgets, ticks servers, follows the
 * panel-select pin and drives the alarm, and startConnection and disconnect notify every widget on
 * every panel.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.WindowManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.SeekBar;
import android.content.pm.PackageManager;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.AsyncTask;
import java.util.List;
import jxl.write.biff.RowsExceededException;

/**
 * Main screen. State is held in static fields shared by the static panel helpers, so those helpers
 * use whichever views this activity set last.
 *
 * Main activity. It holds the messaging channel states and settings in static fields so other
 * classes read the same values, and its dialogs edit them and persist each change through
 * controller.
 *
 * Holds app-wide static state (databases, context, panel list, Twitter recipients) and the
 * routines that load panel components or copy them between databases.
 *
 * Main screen activity. Each panel is a RelativeLayout child of RL_panelsContainer, and the static
 * helpers below keep every panel's children sorted by view order. A RelativeLayout draws its
 * children in index order, so a later child is painted over an earlier one and the view order
 * decides what covers what.
 */
public class ActivityMain extends Activity implements SensorEventListener {

    /******************************************************************* APP VERSIONS ***************************************************************************/
    public static int APP_TYPE_VIRTUINO_6 = 2;
    /**
     * Build types are compared by size as well as by equality. loadingRunnable forces run mode for
     * any appType at or above this value, and createMenuItems offers the new-project entry only
     * below it, so the three values must keep their order.
     */
    public static int APP_TYPE_VIRTUINO_6_VIEWER = 10;
    /**
     * With this type createMenuItems leaves out the new, load, save and unlock entries and the
     * save-settings item. Because 20 is above the viewer value, edit mode is also off at every
     * start.
     */
    public static int APP_TYPE_APK = 20;

    /**
     * When true, startApp fetches the BatteryManager system service into batteryManager.
     */
    public static boolean useDeviceSensors = true;
    /**
     * Licence flavour. createMenuItems shows the buy entry only when it equals LICENCE_TYPE_BUY,
     * and startConnection takes its demo path when it equals LICENCE_DEMO_APK.
     */
    public static int licenceType = 100;
    public static int app_SPLASH = R.drawable.virtuino_logo_6;
    public static String base64EncodedPublicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
    public static int LICENCE_TYPE_BUY = 100;
    public static int LICENCE_TYPE_ACTIVATION = 101;
    public static int LICENCE_TYPE_FREE = 102;

    /**
     * The active build type, one of the APP_TYPE_ values; the ordering rule above applies to it.
     */
    public static int appType = APP_TYPE_VIRTUINO_6;
    /**
     * When licenceType has this value, startConnection parses expirationDate and, if parsing
     * succeeds, shows the demo notice and disconnects instead of connecting.
     */
    public static int LICENCE_DEMO_APK = 400;
    /**
     * Asset name of a bundled project. When it is non-empty, startApp copies that asset into the
     * app database instead of loading a file named in the launch intent.
     */
    private String includendProjectName = "";

    /**
     * Parsed with the pattern dd-MM-yyyy by hasBetaVersionExpired and startConnection; a string
     * that does not parse makes both methods treat the date as absent.
     */
    public static String expirationDate = "31-05-2021";
    /**
     * When true, onCreate registers EndCallListener for call-state changes and the messages dialog
     * shows its third tab.
     */
    public static boolean SMS_VERSION = true;

    /**
     * Set to this activity in onCreate. Static helpers use it for dialogs, toasts and starting
     * activities, and exitApp casts it back to Activity, so it must hold the activity and not the
     * application context.
     */
    public static Context appContext;
    /**
     * Resources of the activity, set in onCreate before any static code looks up a string.
     */
    public static Resources res;
    /**
     * Placeholder picture, decoded in loadingRunnable at bitmapoutOfMemory_DX by
     * bitmapoutOfMemory_DY pixels.
     */
    public static Bitmap bitmapOutOfMemory;

    public static String PROJECT_EXTENTION_VIRTUINO_6 = ".vrt6";
    public static String PROJECT_EXTENTION_VIRTUINO = ".vrt";
    public static String PROJECT_EXTENTION_MODBUS = ".mdbs";
    public static String PROJECT_EXTENTION_MQTT = ".vmqtt";
    public static String PROJECT_EXTENTION_WEB = ".vrts";
    public static String projects_extention = PROJECT_EXTENTION_VIRTUINO_6;
    public static String appNameSecondPart = "6";

    public static String projectTableName = "virtuino";
    /**
     * Absolute path of a project opened through the "filename" intent extra. While it is non-empty
     * and the screen is in run mode, the main menu offers the save-settings entry, which writes to
     * this path.
     */
    public static String shortCutFilename = "";

    /**
     * Project database. It is created in onCreate when an app password exists and otherwise in
     * startApp, and most of the screen reads from it; loadingRunnable rereads all settings and
     * panels from it on every run.
     */
    public static ClassDatabase controller;
    /**
     * Separate databases for the Twitter message log and the stored alarms, both opened in
     * onCreate before the project loads.
     */
    public static ClassDatabaseTwitter controllerTwitter;
    public static ClassDatabaseAlarm controllerAlarm;

    /**
     * Formatters built in loadingRunnable. TheDateFormat and TheTimeFormat follow the device's
     * date and time settings, and exportToEXCEL uses TheDateFormat for alarm dates.
     */
    public static SimpleDateFormat TheDateWithMilsFormat;
    public static java.text.DateFormat TheDateFormat;
    public static java.text.DateFormat TheTimeFormat;

    Class_IO_settings ioSettings;

    /**
     * Splash dialog created by showSpalsh; loadingRunnable posts its dismissal two seconds after
     * it starts.
     */
    Dialog dialogLoading;
    /**
     * Position of the visible panel. It indexes both panels and the children of
     * RL_panelsContainer, because reLoadPanels fills the two in the same order.
     */
    public static int tabPosition = 0;

    /**
     * Tab strip used to pick a panel. It stays null unless the project reports isVirtuino5_project
     * and the stored tab line state is 1, so every use checks for null first.
     */
    public static ClassSelectorMainTabLine tabLine = null;
    /**
     * Panel records in display order, loaded by reLoadPanels. Most helpers assume at least one
     * entry and assume entry j matches child j of RL_panelsContainer.
     */
    static ArrayList<ClassPanel> panels = null;

    /**
     * Holds one RelativeLayout per panel; selectPanel makes the child at tabPosition VISIBLE and
     * every other child GONE.
     */
    static MirrorRelativeLayout RL_panelsContainer;

    /**
     * Tiled grid drawn behind the panels in edit mode; setBackgroundBitmap rebuilds it whenever
     * gridSize changes.
     */
    static Drawable bgGrid;
    /**
     * Scroll view that carries the run-mode panel background. Its height is the lower bound used
     * by reCalculatePanelHeight.
     */
    public static ScrollView SV_panels;

    public static HorizontalScrollView SV_tabLine;
    private HorizontalScrollView SV_connection_bar;
    /**
     * Connection bar content. disconnect removes every child after the first, so child 0 is
     * permanent and server entries follow it.
     */
    public static RelativeLayout RL_connection_bar;
    TextView TV_loading;
    /**
     * Connection icon; connectRunnable swaps its image every 500 ms while connected, and
     * disconnect restores the disconnected image.
     */
    public static ImageView IV_connect;

    static ImageView IV_menu, IV_widgetSettings, IV_hudMode, IV_alarm;
    /**
     * Parameter-modify bar shown in run mode while modifiedMode is true. Tapping it moves it
     * between the top and bottom edges.
     */
    static RelativeLayout RL_modify;
    /**
     * Edit-mode toolbar, shown while editMode is true and hidden when run mode starts.
     */
    static RelativeLayout RL_custom_table;
    /**
     * Toggled between 0 and 1 by connectRunnable. showAlarmEffe reads it, so the alarm icon blinks
     * in step with the connect icon.
     */
    static int tick = 0;

    /**
     * Lock flags, loaded from controller in loadingRunnable. The guard methods further down apply
     * a flag only while editMode is false, so edit mode ignores every lock.
     */
    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    /**
     * Replaced by controller.getAlarmSettings() in loadingRunnable. It supplies alarmState,
     * alarmMute and alarmMaxDuration; the alarm code below treats alarmMaxDuration as
     * milliseconds.
     */
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);
    /**
     * Replaced in loadingRunnable. keepScreenON and autoConnectOnStartup are 1 or 0, and the
     * settings dialog writes them back through controller.updateUserSettings as soon as they
     * change.
     */
    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    /**
     * Replaced in loadingRunnable. It supplies the two memory sizes and communicationAttempts,
     * which loadingRunnable sets to 4 when the stored value is 0.
     */
    public static ClassMoreSettings moreSettings = new ClassMoreSettings(4, 4, 0, 32, 32);
    /**
     * Pin that tracks the visible panel. serverID, pinMode and pin name a value holding a panel
     * ID, and pinMode -1 turns the feature off. hudMode 1 shows the HUD icon. valueOld keeps the
     * last value read or sent, so checkPanelsCommands reacts only to changes.
     */
    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1, -1, 0, 0, 0);
    public static SimpleDateFormat timeWithSecsFormat = new SimpleDateFormat("HH:mm:ss");

    public static byte widgetEditFrameWidth = 2;
    /**
     * Formats with at most six decimals and no trailing zeros: 2.5 gives "2.5", 3.0 gives "3", and
     * 0.1234567 rounds to "0.123457".
     */
    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######");
    /**
     * Formatters for instrument dates. Entry i uses the same pattern as dateFormatSamples[i] for i
     * from 0 to 6, so the two arrays must be edited together.
     */
    public static SimpleDateFormat[] instrumentDateFormat = {new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US), new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.ROOT), new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm", Locale.getDefault())};
    /**
     * Choice list for date formats. Entries 7 to 9 have no prebuilt formatter in
     * instrumentDateFormat, and the last entry is the label for a user-defined pattern.
     */
    public static String[] dateFormatSamples = {"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss", "MMM/dd/yyyy HH:mm:ss", "HH:mm:ss", "EEE HH:mm:ss", "EEE HH:mm", "H:mm:ss", "H:mm", "mm:ss", "Custom Date/Time format"};

    /**
     * True while the project is being edited. saveEditModeStatus stores it in SharedPreferences,
     * and loadingRunnable restores it except in viewer and APK builds.
     */
    public static boolean editMode = true;
    /**
     * True while RL_modify is shown in run mode. Menu item 122 toggles it, and the finish icon on
     * the bar clears it.
     */
    public static boolean modifiedMode = false;

    /**
     * Grid spacing in pixels, loaded from controller. Values below 2 give a plain background
     * without grid lines.
     */
    public static int gridSize = 20;

    /**
     * Folders below the external storage root. createAppDirs creates the projects, excel,
     * storedData, images, sounds, templates and customs folders, but not boardsDB or ssl_tls.
     */
    public static String excel_backup_folder = "/virtuino/excel/";
    public static String projects_folder = "/virtuino/projects/";
    public static String charts_folder = "/virtuino/storedData/";
    public static String images_folder = "/virtuino/images/";
    public static String sounds_folder = "/virtuino/sounds/";
    public static String boards_folder = "/virtuino/boardsDB/";
    public static String templates_folder = "/virtuino/templates/";
    public static String custom_components_folder = "/virtuino/customs/";
    public static String ssl_folder = "/virtuino/ssl_tls/";
    public static String custom_buttons_extention = ".vrb";
    public static String custom_leds_extention = ".vrl";
    public static String panel_extention = ".vmp";
    public static String components_extention = ".vwg";
    public static String chart_extention = ".vrc";
    public static String excel_extention = ".xls";
    public static String server_extention = ".srv";
    /**
     * Cleared by the back icon of several dialogs.
     */
    public static boolean isDialogShown = false;
    public static int longClickButtonMillis = 2000;

    /**
     * Sizes copied from moreSettings on each loadingRunnable run.
     */
    static int numberOfDigitalMemoryValues = 32;
    static int numberOfAnalogMemoryValues = 32;

    /**
     * Messaging switches, restored from controller in loadingRunnable and written back as soon as
     * the messages dialog changes them. twitterSendState(), twitterReceiveState() and emailState()
     * apply the run-mode locks on top of these values.
     */
    public static boolean emailGeneralSendState = false;
    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;
    public static boolean smsReceiveState_ = false;
    public static boolean smsSendState_ = false;
    public static boolean callsSendState_ = false;
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");
    /**
     * 1 while connected and 0 otherwise, matching CONNECT and DISCONNECT. Only startConnection
     * sets 1 and only disconnect sets 0.
     */
    public static int connectionState = 0;

    // Callback interface
    public interface AlarmCallbackInterface {
        /**
         * Called by the alarm settings dialog after the user confirms clearing the alarm history.
         * The alarm dialog then empties its list and deletes the stored rows.
         */
        void onClear();
    }

    AlarmCallbackInterface callBack;

    /**
     * Recipients for sendWidgetEmail, reloaded from controller; while the list is empty no email
     * is sent.
     */
    public static ArrayList<String> usersEmailReceiveList = new ArrayList<>();
    /**
     * Recipients for sendTwitterMessage; only entries with receive == 1 get a message.
     */
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();

    /**
     * Phone lists that getAllPhoneNumbers reads from controller with filters 0 and 2.
     */
    public static ArrayList<String> numbersToSendList = new ArrayList<>();
    public static ArrayList<String> numbersToCallList = new ArrayList<>();

    /**
     * Background index used by getBackgroundDrawable when a panel's backgroundID lies past the end
     * of ClassImages.fonto.
     */
    public static int defaultPanelBackgroundID = 2;


    /**
     * Widget copied from the widget menu. Copy stores the live view and paste clones it at paste
     * time. While it is non-null, selectPanel keeps the widget settings icon visible so paste
     * stays reachable.
     */
    private static View tempWidget = null;

    public static String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    /**
     * Servers taking part in the current connection. publicTick calls serverTick on each entry
     * while connected, and disconnect empties the list.
     */
    public static ArrayList<ClassServer> enabledServersList = new ArrayList<>();

    /**
     * Alarm sound state: 0 means nothing to play, 1 means addAlarmNew has armed a sound, and 2
     * means showAlarmEffe has started it and waits for timeToStopActiveAlarm.
     */
    private static long alarmSound = 1;
    /**
     * Sound ID passed to controller.getSound; when no stored sound matches, the bundled alarm tone
     * plays instead.
     */
    static int alarmToPlayID = 0;
    /**
     * Shared player for alarm sounds, created in loadingRunnable. clearAlarm and disconnect call
     * isPlaying on it, so they depend on that step having run.
     */
    public static MediaPlayer alarmPlayer;
    /**
     * Wall-clock time in milliseconds after which showAlarmEffe stops the playing sound.
     */
    static long timeToStopActiveAlarm = 0;


    public static int bitmapoutOfMemory_DX = 200, bitmapoutOfMemory_DY = 100;
    /**
     * loadingRunnable resets both to 20 dp in pixels, so the initial 40 applies only before it
     * runs.
     */
    public static int minViewDX = 40, minViewDY = 40;   // minimum dimensions of new view

    /**
     * Sentinel meaning the pin holds no number. checkPanelsCommands ignores a read of exactly this
     * value instead of selecting a panel.
     */
    public static final double noNumerialValue = 1.65656e-10;
    public static final double noValue = 1e-07;

    /**
     * Licence level. In isWidgetAvailable, 1 or 2 lift every widget limit and 0 applies
     * widgetAvailableCount_free. check_buy_or_activation_code changes it and saveVersionLicence
     * stores it.
     */
    public static int version_licence = 0;
    /**
     * Index of the selected widget among the visible panel's children, -1 for none. It is a
     * position and not an ID, so every move or removal of a child must adjust it, as the move
     * helpers do.
     */
    public static int selectedView = -1;
    /**
     * Widget type codes as returned by getType(). getWidgetNameByType and getWidgetCategoryID
     * switch on the same literal numbers, so a new type needs entries in both.
     */
    public static final int VIEW_DIGITAL_INPUT = 1000;
    public static final int VIEW_DIGITAL_OUTPUT = 2000;
    public static final int VIEW_ANALOG_INPUT_DISPLAY = 3000;
    public static final int VIEW_ANALOG_INPUT_INSTRUMENT = 4000;
    public static final int VIEW_ANALOG_INPUT_DISPLAY_PRO = 5000;
    public static final int VIEW_ANALOG_INPUT_INSTRUMENT_PRO = 6000;
    public static final int VIEW_LABEL = 7000;
    public static final int VIEW_POPUP_VALUE_EDITOR = 70000;
    public static final int VIEW_TIMER_PROG = 10000;
    public static final int VIEW_ROTARY_SWITCH = 9001;
    public static final int VIEW_FRAME = 11000;
    public static final int VIEW_IMAGE = 12000;
    public static final int VIEW_TEXT_VIRTUAL = 14000;
    public static final int VIEW_BUTTON = 15000;
    public static final int VIEW_INDICATOR = 16000;
    public static final int VIEW_POINTER = 17000;
    public static final int VIEW_SLIDER = 20000;
    public static final int VIEW_CUSTOM_REGULATOR = 21000;
    public static final int VIEW_TALKBACK_BUTTON = 19000;
    public static final int VIEW_ALARM_VIEW = 39000;
    public static final int VIEW_THINGSPEAK_CHART = 32001;
    public static final int VIEW_PROG_TIMER_BUTTON = 50000;
    public static final int VIEW_RECORDED_VALUES_VIEWER_FILE = 31000;
    public static final int VIEW_MULTIPLE_CHARTS = 32000;
    public static final int VIEW_VALUE_TABLE = 29000;
    public static final int VIEW_FUNCTION = 28000;
    public static final int VIEW_LOGICAL_GATE = 27000;
    public static final int VIEW_TIMER_COUNTER_ADVANCED = 25000;
    public static final int VIEW_TIMER_ADVANCED = 24000;
    public static final int VIEW_THINGSPEAK_UPLOADER = 33000;
    public static final int VIEW_UBIDOTS_UPLOADER = 34000;
    public static final int VIEW_CALIBRATION_VIEW = 40000;
    public static final int VIEW_VALUE_RECORDER = 41000;
    public static final int VIEW_TEXT_VALUE_DISPLAY = 42000;
    public static final int VIEW_WEB_VIEW = 43000;
    public static final int VIEW_IF_THEN = 44000;
    public static final int VIEW_TEXT_SCRIPT = 45000;
    public static final int VIEW_TIME_CONVERTER = 46000;
    public static final int VIEW_JSON_CONVERTER = 47000;
    public static final int VIEW_TEXT_CONVERTER = 48000;
    public static final int VIEW_RGB = 49000;
    public static final int VIEW_MODBUS_MULTI_READER = 60000;
    public static final int VIEW_REGULATOR_BASIC = 37000;
    public static final int VIEW_VERTICAL_SELECTOR = 38000;

    public static final int VIEW_POPUP_TEXT_EDITOR = 700001;
    public static final int VIEW_POPUP_DATE_EDITOR = 700002;

    /**
     * Free-licence limits per category from getWidgetCategoryID: 12 for category 0, 8 for category
     * 1, and 4 each for categories 2 and 3.
     */
    public static int[] widgetAvailableCount_free = new int[]{12, 8, 4, 4};

    public static int disabledAlpha = 155;

    /**
     * True in viewer builds whose database reports empty. The connect icon and tab line are then
     * hidden, and the menu offers only load, about and exit.
     */
    public static boolean isEmptyViewer = false;
    /**
     * While true the panel container draws in HUD mode. The HUD icon turns it on only in run mode,
     * and unlocking from the menu turns it off.
     */
    public static boolean isHudMode = false;

    public static int EVENT_SHOW_POPUP = 100;
    public static int terminalsCount = 100;


    /**
     * When true, loadingRunnable registers bluetoothReceiver for the device connect,
     * disconnect-request, disconnect and found broadcasts.
     */
    boolean supportBluetooth = true;

    /**
     * Replaced by startTimer on each call and set to null by stoptimertask.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    /**
     * Created with the activity on the UI thread, so runnables the Timer thread posts to it run on
     * the UI thread.
     */
    final Handler handler = new Handler();

    /**
     * Connection bar placement: 0 hidden, 1 top, 2 bottom, as handled by setConnectionBarPosition.
     */
    int connectionbarState = 1;
    /**
     * 1 when the tab line is wanted. It is read from controller only for projects reporting
     * isVirtuino5_project and is forced to 0 for all others.
     */
    int tabLineState = 1;

    public int emulation_DV = 1;


    /**
     * onRequestPermissionsResult has a case for this request code (3001) but takes no action
     * there.
     */
    public static final int CODE_ACCESS_COARSE_LOCATION = 3001;
    public static final int SENSOR_GPS = 200;
    public static final int SENSOR_ACCELEROMETER = 201;
    public final static int SENSOR_MAGNETOMETER = 202;
    public final static int SENSOR_GYROSCORE = 203;
    public final static int SENSOR_ORIENTATION = 204;
    public final static int SENSOR_GRAVITY = 205;
    public final static int SENSOR_LINEAR_ACCELERATION = 206;
    public final static int SENSOR_PRESSURE = 207;
    public final static int SENSOR_AMBIENT_TEMPERATURE = 208;
    public final static int SENSOR_RELATIVE_HUMIDITY = 209;
    public final static int SENSOR_DEVICE_TEMPERATURE = 210;
    public final static int SENSOR_PROXIMITY = 211;
    public final static int SENSOR_LIGHT = 212;

    public static final int CONNECT = 1;
    public static final int DISCONNECT = 0;

    /**
     * Main menu item IDs. createMenuItems and showMenu use the same numbers as literals, so these
     * constants and those literals must stay equal.
     */
    public static final int MENU_ID_NEW_PROJECT = 100;
    public static final int MENU_ID_LOAD_PROJECT = 101;
    public static final int MENU_ID_SAVE_PROJECT = 102;
    public static final int MENU_ID_UNLOCK = 103;
    public static final int MENU_ID_SETTINGS = 104;
    public static final int MENU_ID_ABOUT = 105;
    public static final int MENU_ID_RECORDED_VALUES = 106;
    public static final int MENU_ID_EXIT = 108;
    public static final int MENU_ID_FIX_DATABASE = 109;
    public static final int MENU_ID_CREATOR_SIGNATOR = 110;
    public static final int MENU_ID_TUTORIAL = 111;
    public static final int MENU_ID_BUY = 112;
    public static final int MENU_ID_SELECT_PANEL = 113;
    public static final int MENU_ID_ALARM = 114;
    public static final int MENU_ID_MESSAGES = 115;
    public static final int MENU_ID_DELETE_PANEL = 116;
    public static final int MENU_ID_PASSWORD_MANAGER = 118;
    public static final int MENU_ID_ACTIVATION = 120;
    public static final int MENU_ID_CREATE_DATABASE_FROM_ASSETS = 121;
    public static final int MENU_ID_MODIFY_PARAMETERS = 122;
    public static final int MENU_ID_CONNECT = 123;
    public static final int MENU_ID_DISCONNECT = 124;
    public static final int MENU_ID_SERVER_SETTINGS = 125;
    public static final int MENU_ID_WIFI_SETTINGS = 126;
    public static final int MENU_ID_SAVE_SETTINGS = 128;

    /**
     * Item visibility states; in run mode showMenu keeps only items whose state is 0 or 2.
     */
    public static final int MENU_STATE_VISIBLE = 0;
    public static final int MENU_STATE_INVISIBLE = 1;
    public static final int MENU_STATE_VISIBLE_DISABLED = 2;
    public static final int MENU_STATE_INVISIBLE_DISABLED = 3;


    public static final String demoPassword = "DEMO_PASSWORD_PLACEHOLDER";
    public static final String giorgos_bossPassword = "BOSS_PASSWORD_PLACEHOLDER";
    public static final String bossPassword_clear = "CLEAR_PASSWORD_PLACEHOLDER";
    public static final String bossPassword_pro = "PRO_PASSWORD_PLACEHOLDER";
    public static final String bossPassword_clear_appPassword = "APP_PASSWORD_PLACEHOLDER";


    public static boolean isVirtuino5_project = false;
    /**
     * Queue that dials numbers one at a time; see PhoneCallManager.
     */
    static PhoneCallManager phoneCallManager = new PhoneCallManager();

    /**
     * Cleared while a call rings or is active, and set again three seconds after the line goes
     * idle. PhoneCallManager dials only while it is true.
     */
    public static boolean isPhoneAvailable = true;
    public static BatteryManager batteryManager;


    // Blinks the connect icon every 500 ms while connected
    public static Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick flips on every run, so the icon alternates between its two images. The
            // runnable reposts itself only while connected, so the blinking stops on its first run
            // after disconnect.
            if (tick == 0) tick = 1;
            else tick = 0;


            if (connectionState == ActivityMain.CONNECT) {
                if (tick == 0) IV_connect.setImageResource(R.drawable.icon_virtuino_connect);
                else IV_connect.setImageResource(R.drawable.icon_virtuino_connect_);

                // A new Handler on the calling thread's looper; startConnection posts this
                // runnable from the UI thread, so the chain stays on that thread.
                Handler h = new Handler();
                h.postDelayed(connectRunnable, 500);


            }
        }
    };

    static long connectionStartTime = 0;

    /**
     * Request code used when opening the load-project screen. onActivityResult acts on such a
     * return only when it reports the shortcut result code.
     */
    public static int REQUEST_CODE = 300;
    /**
     * Any returning activity that reports this result code makes onActivityResult create a
     * home-screen shortcut for the project.
     */
    public static int RESULT_CODE_CREATE_SHORTCUT = 1001;
    /**
     * Per-server connection pin data, read from controller on each loadingRunnable run.
     */
    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList = new ArrayList<>();

    /**
     * Set by addAlarmNew and cleared by clearAlarm(true); while it is set, publicTick calls
     * showAlarmEffe on each tick.
     */
    public static boolean isAlarmEnabled = false;
    /**
     * Small error icon, 10 dp wide, decoded in loadingRunnable.
     */
    public static Bitmap noServerBitmap = null;


    /**
     * Wake and Wi-Fi locks taken by setWakeOptions and released in onDestroy; each stays null if
     * taking it threw.
     */
    PowerManager.WakeLock wakeLock = null;

    WifiManager.WifiLock wifiLock = null;

    /**
     * Whether the edit toolbar sits at the bottom of the panels. setCreatorBarPosition flips it
     * only when the chosen side differs.
     */
    boolean isToolBarBottom = true;
    /**
     * Whether RL_modify sits at the bottom; each tap on the bar flips it.
     */
    boolean isModifyBarBottom = true;

    /**
     * While true, loadingRunnable binds the views, listeners, alarm player, locks and Bluetooth
     * receiver before reading the settings.
     */
    boolean isFirstLoadingImages = true;


    /**
     * Formats with publicDecimalFormat and replaces a locale comma with a dot, so text built here
     * uses a dot: 1234.5 becomes "1234.5" even where the decimal separator is a comma.
     */
    public static String doubleToString( double d) {

        return publicDecimalFormat.format(d).replace(',', '.');

    }
    /**
     * Second startup stage, posted by showSpalsh 100 ms after the splash shows so the dialog can
     * draw first. It binds the views, reads every setting from controller, positions the bars,
     * rebuilds the panels, starts the tick timer, resets the alarm, may schedule an auto connect
     * and closes the splash after two seconds. restart posts it again through showSpalsh to reload
     * the whole screen.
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
                // These views go into static fields. Static helpers such as selectPanel,
                // disconnect and clearAlarm dereference them, so those helpers need this block to
                // have run first.
                SV_panels = (ScrollView) findViewById(R.id.SV_panels);
                RL_panelsContainer = (MirrorRelativeLayout) findViewById(R.id.RL_panelsContainer);


                // Minimum size of a new widget: 20 dp converted to pixels for this screen's
                // density.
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
                        // With lockOptions.hideServers set, tapping the connect icon does nothing
                        // in run mode; in edit mode it still opens the server list.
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
                        // HUD mode is toggled only in run mode; in edit mode the icon only shows a
                        // toast explaining this.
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


                // The date and time formatters follow the device's own settings; the millisecond
                // formatter uses a fixed day-first pattern.
                TheDateFormat = DateFormat.getDateFormat(appContext);
                TheTimeFormat = DateFormat.getTimeFormat(appContext);
                TheDateWithMilsFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss SSS");


                RL_modify = (RelativeLayout) findViewById(R.id.RL_modify);
                // The modify bar starts hidden on every load, and modifiedMode is reset to match.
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


                        // Each tap moves the bar to the other edge. Clearing the opposite rule
                        // with 0 is needed because a RelativeLayout child aligned to both parent
                        // edges stretches between them.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) RL_modify.getLayoutParams();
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
                // Leaves edit mode. It hides the toolbar, switches to the run-mode background,
                // saves the flag so the next start opens in run mode, and lets every widget react
                // through redrawComponents.
                ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
                IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RL_custom_table.setVisibility(View.GONE);
                        editMode = false;
                        setPanelsBackground(editMode);
                        saveEditModeStatus(appContext, editMode);

                        redrawComponents();
                    }
                });


                IV_widgetSettings = (ImageView) findViewById(R.id.IV_widgetSettings);
                IV_widgetSettings.setOnTouchListener(PublicVoids.imageViewTouchListener);
                // Hidden until setSelectedView finds a selected widget.
                IV_widgetSettings.setVisibility(View.GONE);
                IV_widgetSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWidgetMenu();
                    }
                });
                // Default alarm tone. clearAlarm, disconnect and showAlarmEffe use this player
                // later.
                alarmPlayer = MediaPlayer.create(appContext, R.raw.alarm1);

                // Keeps the CPU and Wi-Fi awake; see setWakeOptions.
                setWakeOptions();

                if (supportBluetooth) {
                    // All four broadcasts go to the same receiver, registered on appContext, whose
                    // code tells them apart by action.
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

            // Everything below runs on every call and reloads the project state from controller.
            isVirtuino5_project = controller.isVirtuino5_project();
            gridSize = controller.getGridSize();
            int orientation = controller.getOrientation();
            // A stored -2 means follow the sensor. Any other stored value goes straight to
            // setRequestedOrientation, so it must be an ActivityInfo orientation constant.
            if (orientation == -2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            else setRequestedOrientation(orientation);


            // The settings objects are replaced by fresh ones read from the database.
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
            // The HUD icon appears only when the panel pin settings have HUD mode enabled.
            if (panelsPinSettings.hudMode == 1) IV_hudMode.setVisibility(View.VISIBLE);
            else IV_hudMode.setVisibility(View.GONE);
            if (appType == APP_TYPE_VIRTUINO_6_VIEWER) {
                // isEmptyViewer is updated only in viewer builds; other builds keep its previous
                // value.
                if (controller.isDatabaseEmptyViewer() == 1) {
                    isEmptyViewer = true;
                } else isEmptyViewer = false;
            }
            numberOfDigitalMemoryValues = moreSettings.dvMemorySize;
            numberOfAnalogMemoryValues = moreSettings.vMemorySize;
            // The keep-screen-on flag is only added here; the settings dialog clears it when the
            // option is turned off.
            if (userSettings.keepScreenON == 1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // A stored 0 is treated as 4 attempts.
            if (moreSettings.communicationAttempts == 0) moreSettings.communicationAttempts = 4;
            // Viewer and APK builds start in run mode. Other builds restore the saved mode, which
            // defaults to edit mode on first start.
            if (appType >= APP_TYPE_VIRTUINO_6_VIEWER) editMode = false;
            else
                editMode = loadEditModeStatus();

            // The grid drawable must exist before selectPanel sets the backgrounds further down.
            setBackgroundBitmap();

            getAllPhoneNumbers();

            reloadUsersEmail();
            reloadUsersTwitter();

            // Automatic scaling. A saved width of 0 means no reference width, which is what
            // setOrientation stores for sensor orientation, so the check is skipped.
            boolean checkResize = true;

            int savedWidth = controller.getScreenSizeDX();
            if (savedWidth == 0) checkResize = false;

            if (checkResize) {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();  // deprecated
                int height = display.getHeight();
                double ratioDX = width;
                // Ratio of current to saved width: saved 800 px and now 1200 px gives 1.5. Every
                // widget is scaled by that ratio only if updateScreenSize reports an updated row
                // after storing the new size.
                ratioDX = ratioDX / savedWidth;

                double finalRatio = ratioDX;
                if (finalRatio != 1) {

                    if (controller.updateScreenSize(width, height) > 0)
                        resizeComponents(finalRatio, 0);
                }
            }

            connectionbarState = controller.getConnectionbarState();
            // tabLine is rebuilt on every load. This is why switching the tab line on in the
            // toolbar dialog shows a restart notice.
            tabLine=null;

            if(isVirtuino5_project) {
                tabLineState = controller.getTabLineState();
                if(tabLineState == 1) {
                    // Tabs report panel IDs, not positions, so hidden panels left out of the tab
                    // line do not shift the mapping.
                    tabLine=new ClassSelectorMainTabLine(appContext, SV_tabLine, new ClassSelectorMainTabLine.CallbackInterface() {
                        @Override
                        public void onTabSelected(int panelID) {
                            selectPanelByID(panelID);
                        }
                    });

                }


            }else tabLineState = 0;


            // The bars are placed before the panels are rebuilt.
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


            // Alarm settings are loaded and the alarm state reset before any connection can raise
            // a new alarm.
            alarmSettings = controller.getAlarmSettings();
            clearAlarm(true);


            //auto connect
            if (userSettings.autoConnectOnStartup == 1) {
                Handler h = new Handler();
                h.postDelayed(autoConnect, 1000);

            }

            serverConnectionPinsList = controller.getAllServersConnectionPinData();
            // The first panel is shown and any selection is cleared.
            selectPanel(0);
            setSelectedView(null);

            if (isEmptyViewer) {
                IV_connect.setVisibility(View.INVISIBLE);
                if (tabLine != null) tabLine.gone();
            } else IV_connect.setVisibility(View.VISIBLE);

            // The splash closes two seconds after this point, whatever happens in between.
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
     * Reacts to Bluetooth link events. Only a link loss while connected has an effect: every
     * enabled server whose MAC address equals the device's, compared ignoring case, is
     * disconnected with code 1.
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

                    for (int i = 0; i < enabledServersList.size(); i++) {
                        ClassServer aServer = enabledServersList.get(i);
                        if (aServer.getMacAddress().equalsIgnoreCase(device.getAddress()))
                            aServer.disconnect(1);
                    }
                }
            }
        }
    };
    /**
     * Set when copying the bundled database failed, so the next splash shows an initialising
     * message and no image.
     */
    boolean disableSplash=false;
    /**
     * Allows a single retry of createDataBaseFromAssets after an I/O error.
     */
    boolean errorCreateDatabaseFlag=true;

    /**
     * Posted by loadingRunnable when auto connect on startup is enabled.
     */
    public Runnable autoConnect = new Runnable() {
        public void run() {
            ActivityServers.autoConnect(appContext);
        }
    };
    /**
     * Display name for a widget type code. The case values equal the VIEW_ constants, and a code
     * without a case gets the fixed default text.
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


    /**
     * Tracks call state. Ringing or an active call marks the phone busy. Returning to idle brings
     * this app forward with its own launch intent and marks the phone free three seconds later, so
     * PhoneCallManager does not dial the moment a call ends.
     */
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
                // SINGLE_TOP reuses the running instance when it is on top instead of stacking a
                // new one.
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

    /**
     * Width of the panel scroll view, 0 before the first layout pass.
     */
    public static int getPanelWidth() {
        return SV_panels.getWidth();
    }
    /**
     * Path of the external storage root, or an empty string when the lookup throws.
     */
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

    /**
     * The Twitter switches follow the SMS lock: in run mode with disableSMS set they report false,
     * otherwise the stored state.
     */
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

    /**
     * Returns 0 when alarms are locked in run mode, otherwise the stored alarmState.
     */
    public static int alarmState(){
        if ((lockOptions.disableAlarm == 1) & (!editMode)) {
            return 0;
        } else {
            return alarmSettings.alarmState;
        }
    }
    /**
     * Email sending reads as off when disableEmail is set in run mode.
     */
    public static boolean emailState() {
        if ((lockOptions.disableEmail == 1) & (!editMode)) {
            return false;
        } else {
            return emailGeneralSendState;
        }

    }
    /**
     * Errors are shown unless they are disabled, and edit mode shows them regardless: disbleErrors
     * 1 with editMode false gives false, and every other combination gives true.
     */
    public static boolean showErrorsLog() {
        if ((lockOptions.disbleErrors == 0) | (editMode)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Same pattern for server changes: they are blocked only when disableServerChanges is 1 and
     * editMode is false.
     */
    public static boolean isServerChangesEnabled() {
        if ((lockOptions.disableServerChanges == 0) | (editMode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each guard here returns true only when its lock flag is 1 and the screen is in run mode.
     */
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

    /**
     * Built-in panel background as a drawable tiled in both directions. An index at or past the
     * end of ClassImages.fonto falls back to defaultPanelBackgroundID, which is entry 2.
     */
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

    /**
     * User background. A null image falls back to built-in background 0. Without repeat the
     * drawable keeps BitmapDrawable's default fill gravity, so the bitmap is stretched over the
     * view.
     */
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

    /**
     * In run mode the visible panel's own background goes on the scroll view: type 1 a plain
     * color, type 2 the custom image (repeatState 1 means stretched instead of tiled), any other
     * type a built-in image. Edit mode shows the grid and the toolbar instead. It reads
     * panels.get(tabPosition), so tabPosition must be valid.
     */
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

    /**
     * Same background rules, applied to one panel's layout instead of the shared scroll view.
     */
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

    /**
     * Falls back to the first panel when tabPosition lies past the end, so panels must not be
     * empty.
     */
    public static int getActivePanelID() {
        if (tabPosition < panels.size()) {
            return panels.get(tabPosition).ID;
        } else {
            return panels.get(0).ID;
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts publicTick to handler, which
     * belongs to the UI thread where views may be touched.
     */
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

    /**
     * Starts a fresh Timer: the first tick comes after 5 s, then one every 50 ms with fixed delay,
     * about 20 ticks a second.
     */
    public void startTimer() {

        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 5000, 50);

    }

    /**
     * Cancelling ends the Timer's thread. The fields are nulled so a later startTimer builds new
     * ones.
     */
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

    /**
     * Sets the flag, swaps the icon and switches the container's HUD mode, then invalidates so the
     * change draws at once.
     */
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

    /**
     * Takes a wake lock, partial (CPU only) above API 19 and full on older versions, plus a
     * full-mode Wi-Fi lock, so the CPU and Wi-Fi stay on while the screen is off. An exception
     * leaves a lock null, which onDestroy checks.
     */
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
            // Acquired without a timeout, so the lock is held until onDestroy releases it.
            wakeLock.acquire();
        }
        catch (Exception e){}

        try {
            WifiManager wifiManager = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE));
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Virtuino");
            // Wi-Fi locks are reference counted by default, so the check avoids taking it twice.
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Records the position of panelView among the visible panel's children, or -1 when it is null
     * or not found. Every child is invalidated so both the old and new selection frames repaint.
     * Every child must be a CustomView_base or a CustomView_baseRelative, or the cast fails. The
     * settings icon is shown here on a hit and hidden elsewhere.
     */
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

    /**
     * Returns the child at selectedView, or null when the index is -1 or past the end.
     */
    public static View getSelectedView() {
        RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);

        for (int i = 0; i < RL_current.getChildCount(); i++) {
            if (selectedView == i) {
                return RL_current.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Widget menu with front, back, copy, and paste only while something is copied, so position 3
     * exists only then.
     */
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
                    // Copy keeps a reference to the selected child; nothing is cloned until paste.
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
                        // Paste clones the copied widget into the active panel. A clone that comes
                        // back null leaves the type at -1, and nothing is added.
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

                            // The licence limit is checked before adding. On refusal the
                            // pro-version notice opens, and the return skips the dismiss below, so
                            // the menu stays open.
                            if (!isWidgetAvailable(typeOfView)) {
                                new ClassSelectorShowProVersionIntro(appContext,0,typeOfView,null);
                                return;
                            }
                            // The clone goes on top of the drawing order and becomes the
                            // selection.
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

    /**
     * Stores the licence level in the preferences database.
     */
    public static void saveVersionLicence(int state) {
        ClassDatabasePreferenses preferensesDB = new ClassDatabasePreferenses(appContext);

        preferensesDB.updateLicence(state);
    }
    /**
     * commit writes synchronously, so the flag is on disk before a restart reads it back.
     */
    public static void saveEditModeStatus(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("editMode", state);
        editor.commit();
    }
    /**
     * Defaults to true, so a fresh install starts in edit mode.
     */
    private boolean loadEditModeStatus() {
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("editMode", true);
    }
    /**
     * A non-empty app password makes onCreate ask for it before the project loads; storing an
     * empty string removes the prompt.
     */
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

    /**
     * Delays let the new layout settle: the tab line resizes after 100 ms and the visible panel's
     * height is recomputed after one second. The saved language is reapplied because a
     * configuration change can reset the locale.
     */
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

    /**
     * Startup. Window flags are set before setContentView, and appContext and res are set before
     * any static code runs. StrictMode is opened, and then an app password, if one is set, must be
     * entered before startApp loads the project.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        // requestWindowFeature has to come before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // Turns the screen on and shows the window over the lock screen when the activity starts.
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


        // The locale is set before the layout is inflated, so its strings come out in the saved
        // language.
        ClassLocale.initLanguage(this);
        setContentView(R.layout.activity_main);

        appContext = this;
        res = getResources();
        ClassDatabase.fixCursorSize();


        // permitAll removes StrictMode's checks for this thread, so network and disk calls made on
        // the UI thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (SMS_VERSION) {
            EndCallListener callListener = new EndCallListener();
            TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        controllerAlarm = new ClassDatabaseAlarm(appContext);
        controllerTwitter = new ClassDatabaseTwitter(appContext);

        // With a password set, controller is created now because the password dialog needs it, and
        // startApp(false) then keeps this instance. Without a password, startApp creates
        // controller.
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


    /**
     * Picks the project source, opens controller and shows the splash. The file is copied before
     * controller is created, so the database is opened only after the file in place is final.
     */
    public void startApp(boolean initDatabase) {
        if (includendProjectName.length() > 0) {
            // A bundled project is copied from assets. Otherwise the optional "filename" extra,
            // which project shortcuts set, names a file to load.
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

    /**
     * Copies the bundled project into virtuino.db when the file is missing or createIfExist is
     * true, in 2 KB chunks. On the first I/O error it marks the splash as initialising and retries
     * two seconds later with overwrite and a fresh startApp; errorCreateDatabaseFlag stops a
     * second retry.
     */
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

    /**
     * Splash showing the project's image and welcome message, or the initialising text after a
     * failed copy. It needs controller. It posts loadingRunnable 100 ms later so the dialog is
     * drawn before the long load.
     */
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

     /**
      * Queues a number for dialing; a number already waiting is not added twice.
      */
     public static void makeCall(String number) {
        phoneCallManager.addNumberForCall(number);
    }

    /**
     * Loads the file only when it is a valid SQLite database. On success its absolute path becomes
     * shortCutFilename.
     */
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

    /**
     * Copies the chosen database over the app's virtuino.db, using virtuino.db at the storage root
     * when the named file does not exist. It then records the file as projectName, clears the
     * empty-viewer flag and saves run mode so the project opens ready to use. Unreadable storage
     * or any exception returns false.
     */
    public boolean loadProject(String filename) {

        String currentDBPath = "//data//" + this.getPackageName() + "//databases//virtuino.db";
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canRead()) {
                File backupDB = getDatabasePath("virtuino.db");
                File currentDB = new File(filename);

                if ((currentDB == null) | !currentDB.exists()) {
                    currentDB = new File(sd, "virtuino.db");
                }

                // try-with-resources closes both channels even when the transfer throws, which
                // moves control to the catch below.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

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

    /**
     * Builds one grid cell of gridSize pixels, filled with the background color, with lines along
     * its top and left edges. Tiled, the cells form a grid with that spacing, so 20 gives lines
     * every 20 px. Sizes below 2 give a plain 10 px cell with no lines.
     */
    private void setBackgroundBitmap() {
        Bitmap image;
        if (gridSize < 2) image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        else image = Bitmap.createBitmap(gridSize, gridSize, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.parseColor("#7E9E8A")); //set bg color
        if (gridSize > 1) {
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.parseColor("#2F412F"));
            canvas.drawLine(0, 0, image.getWidth(), 0, paint);
            canvas.drawLine(0, 0, 0, image.getHeight(), paint);

        }
        bgGrid = new BitmapDrawable(this.getResources(), Bitmap.createBitmap(image));
        ((BitmapDrawable) bgGrid).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * After 100 ms it stores the mode and shows the splash again, which reposts loadingRunnable
     * and so reloads the whole screen from controller.
     */
    public void restart(final boolean eMode) {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                saveEditModeStatus(appContext, eMode);
                showSpalsh();
            }
        }, 100);
    }

    /**
     * Tells every widget on every panel that edit mode changed; every child must be one of the two
     * base widget types.
     */
    public static void redrawComponents() {
        for (int j = 0; j < RL_panelsContainer.getChildCount(); j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int size = RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.onEditModeChanged();
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.onEditModeChanged();
                }
            }
        }

    }

    /**
     * Returns true as soon as any widget on any panel reports modified parameters. createMenuItems
     * uses it to offer the modify entry in run mode.
     */
    public boolean areModifiedComponents() {
        for (int j = 0; j < RL_panelsContainer.getChildCount(); j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int size = RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    if (ioBase.hasModifiedParameters()) return true;
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    if (ioBase.hasModifiedParameters()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the last panel instead of wrapping around.
     */
    public static void selectNextPanel() {
        if (tabPosition < RL_panelsContainer.getChildCount() - 1) selectPanel(tabPosition + 1);
    }

    /**
     * Stops at the first panel instead of wrapping around.
     */
    public static void selectPreviousPanel() {
        if (tabPosition > 0) {
            int pos = tabPosition - 1;
            selectPanel(pos);
        }
    }

    public static void selectLastPanel() {
        selectPanel(RL_panelsContainer.getChildCount() - 1);
    }

    public static void selectFirstPanel() {
        selectPanel(0);
    }

    /**
     * An ID that matches no panel leaves the view unchanged.
     */
    public static void selectPanelByID(int ID) {
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            if (panel.ID == ID) {
                selectPanel(i);
                return;
            }
        }
    }

    /**
     * Shows the panel at panelPosition and hides the rest. When connected, the panel's ID is
     * written to the panel pin. The height check waits 200 ms so the newly visible panel has been
     * laid out first.
     */
    public static void selectPanel(int panelPosition) {
        selectedView = -1;
        if (tempWidget == null) IV_widgetSettings.setVisibility(View.GONE);

        tabPosition = panelPosition;
        if (connectionState == 1) {
            final int panelValue = getPanelIDByPosition(panelPosition);
            sendPanelPinCommand(panelValue);
        }
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 200);

        for (int i = 0; i < RL_panelsContainer.getChildCount(); i++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            if (tabPosition == i) {
                RL_current.setVisibility(View.VISIBLE);
                setPanelsBackground(editMode);
            } else RL_current.setVisibility(View.GONE);
        }
        if (tabLine != null) {
            int pID = -1;
            try {
                // An invalid position leaves pID at -1 for the tab line.
                pID = panels.get(tabPosition).ID;

            } catch (Exception e) {
            }
            tabLine.displaySelectedTab(pID);
        }
    }

    /**
     * Returns -1 for a position outside panels.
     */
    private static int getPanelIDByPosition(int panelPos) {
        boolean a = (panelPos >= 0);
        boolean b = (panelPos < panels.size());
        if (a & b) return panels.get(panelPos).ID;
        else return -1;
    }

    /**
     * An unknown ID gives 0, the first panel, not -1.
     */
    public static int getPanelPositionByID(int panelID) {
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            if (panel.ID == panelID) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Grows the panel to its lowest widget edge so the scroll view can reach it: with a 1000 px
     * scroll view and a widget at y 900 that is 300 px high, the panel gets 1200 px. The panel is
     * never smaller than the scroll view. A negative position means the visible panel, and an
     * empty panel keeps its layout params.
     */
    public static void reCalculatePanelHeight(int panelPos) {
        int position = panelPos;
        if (panelPos < 0) position = tabPosition;
        float h = (float) SV_panels.getHeight(); //ScrollView height
        RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(position);
        for (int i = 0; i < RL_current.getChildCount(); i++) {
            View view = RL_current.getChildAt(i);
            float p = view.getY() + (float) view.getHeight();
            if (h < p) h = p;
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(SV_panels.getWidth(), (int) h);
            RL_current.setLayoutParams(parms);
        }

    }

    /**
     * Rebuilds the tab line from panels, skipping hidden ones. The tab for position pos is
     * selected only if that panel is not hidden.
     */
    private void reloadTabs(int pos) {
        tabLine.removeAllTabs();
        int selectedID = -1;
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            if (panel.hiddenState == 0) {
                tabLine.addTab(panel.name, panel.ID);
                if (pos == i) selectedID = panel.ID;
            }
        }
        if (selectedID >= 0) tabLine.selectTabItem(selectedID);
    }

    /**
     * Clears every panel and builds one empty layout per panel record in the same order, so child
     * j stays paired with panels.get(j). The widgets are then loaded and the selection cleared,
     * and a tabPosition past the new end goes back to 0. The height is recomputed after one
     * second, once layout has run.
     */
    public void reLoadPanels() {
        for (int i = 0; i < RL_panelsContainer.getChildCount(); i++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            RL_current.removeAllViews();
        }

        RL_panelsContainer.removeAllViews();
        panels = controller.getAllPanels();
        RelativeLayout.LayoutParams rlpaparms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout panelRelative = new RelativeLayout(this);
            panelRelative.setLayoutParams(rlpaparms);
            RL_panelsContainer.addView(panelRelative);
        }
        selectedView = -1;
        IV_widgetSettings.setVisibility(View.GONE);
        reLoadComponents(); //Add the components-widgets to panels
        if (tabLine != null) {
            int oldSelectedTab = tabPosition;
            if (oldSelectedTab > (panels.size() - 1)) {
                oldSelectedTab = 0;
                tabPosition = 0;
            }
            reloadTabs(oldSelectedTab);
        }

        //**** Recalculate the height of the displayed panel ****
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 1000);
        //**************************************

    }

    /**
     * disconnect runs first, while the views and servers still exist; the timer and the locks are
     * released afterwards.
     */
    @Override
    protected void onDestroy() {
        disconnect();
        super.onDestroy();
        stoptimertask();
        if (wakeLock != null) wakeLock.release();
        if (wifiLock != null) wifiLock.release();
    }

    //***************** Create menu **************

    private ArrayList<ClassMainMenuItem> createMenuItems() {
        // Menu entries depend on mode. Edit mode lists both connect and disconnect, run mode only
        // the one that applies, and each lock flag removes its entry in run mode. The numbers are
        // the MENU_ID_ values; states come from controller except where a fixed value is passed.
        // Save settings appears only in run mode, outside APK builds, for a project opened from a
        // file.
        ArrayList<ClassMainMenuItem> list = new ArrayList<>();
        if (editMode) {
            list.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));
            list.add(new ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        } else if (connectionState == 1)
            list.add(new ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        else
            list.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));

        if (editMode || lockOptions.disableServerChanges == 0)
            list.add(new ClassMainMenuItem(res.getString(R.string.server_settings), R.drawable.server_settings, 125, controller.getMenuItemState(125)));

        if (editMode || lockOptions.disableAlarm == 0)
            list.add(new ClassMainMenuItem(res.getString(R.string.alarms), R.drawable.alarm, 114, controller.getMenuItemState(114)));
        // The messages entry stays in run mode if either SMS or email is still unlocked.
        if (editMode || lockOptions.disableSMS == 0 || lockOptions.disableEmail == 0)
            list.add(new ClassMainMenuItem(res.getString(R.string.messages), R.drawable.messages, 115, controller.getMenuItemState(115)));
        //menu shortcuts
        if (((!editMode) & (appType != APP_TYPE_APK)) & (shortCutFilename.length() > 0))
            list.add(new ClassMainMenuItem(res.getString(R.string.save_settings), R.drawable.icon_save_settings, 128, 0));
        if (appType != APP_TYPE_APK) { // not shown for APK builds
            if (appType < APP_TYPE_VIRTUINO_6_VIEWER)
                list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_1), R.drawable.icon_new_project, 100, controller.getMenuItemState(100)));
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_3), R.drawable.icon_save_project, 102, controller.getMenuItemState(102)));
            if (appType != APP_TYPE_VIRTUINO_6_VIEWER)
                list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_4), R.drawable.icon_unlock_panel, 103, 2));
        }
        list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_5), R.drawable.icon_settings, 104, controller.getMenuItemState(104)));
        if (editMode)
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        if (editMode && (appType == APP_TYPE_VIRTUINO_6))
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_7), R.drawable.icon_tutorials, 111, 3));

        list.add(new ClassMainMenuItem(res.getString(R.string.system_button_panel_select), R.drawable.panel_select, 113, controller.getMenuItemState(113)));
        list.add(new ClassMainMenuItem(res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer, 106, controller.getMenuItemState(106)));
        if (licenceType == LICENCE_TYPE_BUY)
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_9) + " " + appNameSecondPart, R.drawable.icon_poussette, 112, 2));

        list.add(new ClassMainMenuItem(res.getString(R.string.password_manager_title), R.drawable.icon_key, 118, controller.getMenuItemState(118)));
        if (editMode || areModifiedComponents())
            list.add(new ClassMainMenuItem(res.getString(R.string.public_modify_parameters), R.drawable.modify_parameters, 122, 2));


        list.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return list;
    }

    private ArrayList<ClassMainMenuItem> createMenuItemsViewer() {
        ArrayList<ClassMainMenuItem> list = new ArrayList<>();
        list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
        list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        list.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return list;
    }

    /**
     * Main menu dialog with a header showing the project banner and title, which opens the creator
     * info when any is set. In run mode, items whose state is 1 or 3 are dropped, so the chosen
     * item is read through getItemAtPosition instead of using the position as an index.
     */
    public void showMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ImageView IV_banner = (ImageView) dialog.findViewById(R.id.IV_banner);
        final TextView TV_projectTitle = (TextView) dialog.findViewById(R.id.TV_projectTitle);
        RelativeLayout RL_logo = (RelativeLayout) dialog.findViewById(R.id.RL_logo);
        Bitmap splashImage = controller.getSplashImage();
        IV_banner.setImageBitmap(splashImage);
        final ClassCreatorSettings creatorSettings = controller.getCreatorSettings();
        TV_projectTitle.setText(creatorSettings.projectTitle);
        if ((creatorSettings.creatorInfo.trim().length() > 0) || (creatorSettings.creatorName.trim().length() > 0)) {
            RL_logo.setOnTouchListener(PublicVoids.colorEffeTouchListener);
            RL_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityAbout.showProjectAboutWindow(appContext, controller);
                }
            });
        }
        ArrayList<ClassMainMenuItem> list;
        if (isEmptyViewer) list = createMenuItemsViewer();
        else list = createMenuItems();
        ArrayList<ClassMainMenuItem> newlist = new ArrayList<>();
        if (!editMode) {
            for (int i = 0; i < list.size(); i++) {
                ClassMainMenuItem menuItem = list.get(i);
                if ((menuItem.visibleState == 0) || (menuItem.visibleState == 2))
                    newlist.add(menuItem);
            }
        } else newlist = list;
        ListAdapterMainMenu adapter = new ListAdapterMainMenu(this, controller, editMode, newlist);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassMainMenuItem selectedItem = (ClassMainMenuItem) LV_mainlist.getItemAtPosition(position);
                switch (selectedItem.menuID) {
                    case 100:
                        // With saving locked in run mode, a new project starts without the confirm
                        // dialog: connection closed, widget extras deleted, database deleted,
                        // restart in edit mode.
                        if (disableSave()) {
                            disconnect();
                            deleteComponentsExtra();
                            deleteDatabase("virtuino.db");
                            restart(true);
                        } else newProject();
                        break;
                    case 101:
                        Intent objIntent1 = new Intent(ActivityMain.this, ActivityLoadSave.class);
                        objIntent1.putExtra("TYPE", 0);
                        // Load opens the file screen with a result request, so a shortcut result
                        // can come back.
                        startActivityForResult(objIntent1, REQUEST_CODE);
                        break;
                    case 102:
                        Intent objIntent2 = new Intent(ActivityMain.this, ActivityLoadSave.class);
                        objIntent2.putExtra("TYPE", 1);
                        startActivity(objIntent2);
                        break;
                    case 103:
                        RL_modify.setVisibility(View.INVISIBLE);
                        modifiedMode = false;
                        // Unlock. If a level 1 password is set it must be entered; otherwise edit
                        // mode starts right away and HUD mode is switched off.
                        if (!editMode) {
                            ClassPassword ps = controller.getPasswordByLevel(1);
                            if (ps.password.length() > 0) showKeyboardToUnlock();
                            else {
                                RL_custom_table.setVisibility(View.VISIBLE);
                                editMode = true;
                                if (isHudMode) setHudMode(false);
                                setPanelsBackground(editMode);
                                saveEditModeStatus(appContext, editMode);
                                redrawComponents();
                            }
                        }
                        break;
                    case 104:
                        showUserSetingsDialog();
                        break;
                    case 105:
                        startActivity(new Intent(ActivityMain.this, ActivityAbout.class));
                        break;
                    case 106:
                        Intent valueViewerIntent = new Intent(ActivityMain.this, ActivityValueViewer.class);
                        valueViewerIntent.putExtra("FILENAME", "demo.vrc");
                        valueViewerIntent.putExtra("ENABLE_LOAD_FILE", 1);
                        startActivity(valueViewerIntent);
                        break;
                    case 109:
                        controller.fixDatabase();
                        break;
                    case 111:
                        showTutorialMenu();
                        break;
                    case 112:
                        showBuyVirtuinoWindow();
                        break;
                    case 113:
                        showSelectPanelDialog();
                        break;
                    case 114:
                        showDialogAlarm();
                        break;
                    case 115:
                        showDialogEnableMessages();
                        break;
                    case 116:
                        if (panels.size() > 1)
                            deletePanel(tabPosition);
                        else
                            PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                        break;
                    case 121:
                        createDataBaseFromAssets(appContext, true);
                        break;
                    case 122:
                        // In edit mode this item only explains the feature; in run mode it toggles
                        // the modify bar.
                        if (editMode) {
                            PublicVoids.showInfoDialog(appContext, res.getString(R.string.public_modify_parameters_intro2));

                        } else {
                            if (modifiedMode) {
                                modifiedMode = false;
                                RL_modify.setVisibility(View.INVISIBLE);
                            } else {
                                modifiedMode = true;
                                RL_modify.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    case 123:
                        // The connect is posted 100 ms ahead, so the menu dialog dismissed below
                        // closes first.
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            public void run() {
                                ActivityServers.autoConnect(appContext);
                            }
                        }, 100);


                        break;
                    case 124:
                        disconnect();
                        break;
                    case 125:
                        showConnectMenu();
                        break;
                    case 128:
                        // Writes the current settings back to the file the project was opened
                        // from.
                        ActivityLoadSave.saveSettingsFile(appContext, shortCutFilename);
                        break;
                    case 118:
                        startActivity(new Intent(ActivityMain.this, ActivityPasswords.class));
                        break;
                    case 108:
                        // Exit goes through the same confirmation as the back key.
                        onBackPressed();
                        break;
                }
                // Every choice closes the menu, including choices that open another dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the buy screen; in run mode with the free licence it passes TYPE 1.
     */
    public static void showBuyVirtuinoWindow() {
        Intent objIntentBuy = new Intent(appContext, ActivityBuy.class);
        if (!editMode & version_licence == 0) objIntentBuy.putExtra("TYPE", 1);
        appContext.startActivity(objIntentBuy);
    }


    /**
     * Asks for the level 1 password and, once it is correct, enters edit mode, shows the toolbar
     * and saves the mode.
     */
    private void showKeyboardToUnlock() {
        new ClassEnterPassword(appContext, controller, 1, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String password) {
                RL_custom_table.setVisibility(View.VISIBLE);
                editMode = true;
                setPanelsBackground(editMode);
                saveEditModeStatus(appContext, editMode);
                redrawComponents();
            }
        }).show();


    }


    /**
     * User settings dialog. Each checkbox stores its value on click, with no OK button. Language
     * index 0 means the device default. Cancelling the dialog passes the unlock field's text to
     * check_buy_or_activation_code, so a code typed there takes effect when the dialog is
     * cancelled.
     */
    public void showUserSetingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CheckBox CB_keep_screen_on = (CheckBox) dialog.findViewById(R.id.CB_keep_screen_on);
        CheckBox CB_auto_connect = (CheckBox) dialog.findViewById(R.id.CB_auto_connect);
        CheckBox CB_auto_start = (CheckBox) dialog.findViewById(R.id.CB_auto_start);

        EditText ET_unlockProject = (EditText) dialog.findViewById(R.id.ET_unlockProject);


        TextView TV_language = (TextView) dialog.findViewById(R.id.TV_language);


        if (userSettings.keepScreenON == 1) CB_keep_screen_on.setChecked(true);
        else CB_keep_screen_on.setChecked(false);
        if (userSettings.autoConnectOnStartup == 1) CB_auto_connect.setChecked(true);
        else CB_auto_connect.setChecked(false);


        CB_keep_screen_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                if (CB_keep_screen_on.isChecked()) val = 1;
                userSettings.keepScreenON = val;
                controller.updateUserSettings(userSettings);
                // Keep-screen-on takes effect at once in both directions.
                if (userSettings.keepScreenON == 1) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            }
        });
        CB_auto_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                if (CB_auto_connect.isChecked()) val = 1;
                userSettings.autoConnectOnStartup = val;
                controller.updateUserSettings(userSettings);
            }
        });


        // auto start
        if (BootUpReceiver.loadStartUpStatus(appContext) == 1)
            CB_auto_start.setChecked(true);
        else CB_auto_start.setChecked(false);

        // The autostart flag is stored through BootUpReceiver, not in the project database.
        CB_auto_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                if (CB_auto_start.isChecked()) val = 1;
                BootUpReceiver.saveStartUpState(appContext, val);
            }
        });


        // language selector
        ArrayList<String> valueTypeList = new ArrayList<String>();
        valueTypeList.add(res.getString(R.string.language_def));
        valueTypeList.add(res.getString(R.string.language_en));
        valueTypeList.add(res.getString(R.string.language_ru));
        valueTypeList.add(res.getString(R.string.language_uk));
        // The selector starts at index 0, not at the saved language.
        int languageID = 0;
        ClassSelectorText selector = new ClassSelectorText(this, languageID, TV_language, valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 1:
                        ClassLocale.setLocaleEn(appContext);
                        break;
                    case 2:
                        ClassLocale.setLocaleRU(appContext);
                        break;
                    case 3:
                        ClassLocale.setLocaleUK(appContext);
                        break;
                    default:
                        ClassLocale.setLocaleDefault(appContext);
                        break;
                }
                // The index is saved after the locale change, and the dialog then closes.
                ClassLocale.saveLanguageCode(appContext, index);

                dialog.dismiss();
            }
        });


        // Runs only on cancel (back key or touch outside). The back icon calls dismiss, which does
        // not trigger this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String secretCode = ET_unlockProject.getText().toString().trim();
                check_buy_or_activation_code(secretCode);

            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isDialogShown = false;

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Compares the text, ignoring case, with fixed codes: one clears the app password, some set
     * licence level 1, one sets level 0, and anything else is passed to ActivityBuy.isproCode.
     * Returns true when the text matched any of these.
     */
    public static boolean check_buy_or_activation_code(String secretCode) {

        // clear the app password
        if (secretCode.equalsIgnoreCase("999666")) {
            saveAppPassword("");
            return true;
        }

        // Activate PRO VERSION
        else if (secretCode.equalsIgnoreCase("05072001") || secretCode.equalsIgnoreCase("6932673847")) {
            saveVersionLicence(1);
            version_licence = 1;
            PublicVoids.showToast(appContext, "Pro version is activated");
            ClassDatabasePreferenses dbPref = new ClassDatabasePreferenses(appContext);
            return true;
        }

        // Activate FREE VERSION

        else if (secretCode.equalsIgnoreCase("16081969")) {
            PublicVoids.showToast(appContext, "Free version is activated");
            saveVersionLicence(0);
            version_licence = 0;
            PublicVoids.showToast(appContext, "Activation is cleared");
            ClassDatabasePreferenses dbPref = new ClassDatabasePreferenses(appContext);
            return true;
        }

        // Activate PRO VERSION From Dialog
        else if (ActivityBuy.isproCode(secretCode)) {
            saveVersionLicence(1);
            version_licence = 1;
            PublicVoids.showToast(appContext, "Pro version activated");
            return true;
        } else return false;


    }


    /**
     * Panel chooser. Edit mode lists every panel with its ID; run mode lists only panels that are
     * not hidden. Each entry is created with its panel position i, and the index the callback
     * returns goes straight to selectPanel.
     */
    public static void showSelectPanelDialog() {

        ArrayList<ClassImageText> imagetextList = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            String panelName = panel.name;
            if (editMode) {

                panelName += " (ID=" + panel.ID + ")";
                imagetextList.add(new ClassImageText(R.drawable.clone, panelName, i));

            } else {
                if (panel.hiddenState == 0)
                    imagetextList.add(new ClassImageText(R.drawable.clone, panelName, i));
            }

        }
        ClassSelectorImageText selector = new ClassSelectorImageText(appContext, res.getString(R.string.system_button_panel_select), imagetextList, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                selectPanel(index);
            }
        });

    }

    /**
     * Panel menu. The positions handled below follow the order of the list.add calls, so the two
     * must change together.
     */
    public void showPanelMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<String> list = new ArrayList<String>();

        list.add(res.getString(R.string.panel_menu_1));
        list.add(res.getString(R.string.panel_general_title));
        list.add(res.getString(R.string.panel_widget_list));
        list.add(res.getString(R.string.panel_menu_2));
        list.add(res.getString(R.string.panel_menu_3));
        list.add(res.getString(R.string.panel_menu_4));
        list.add(res.getString(R.string.panel_menu_5));

        list.add(res.getString(R.string.settings_grid_size));
        list.add(res.getString(R.string.dialog_zoom_window_title));
        list.add(res.getString(R.string.tool_bar));
        list.add(res.getString(R.string.export_settings_creator_signature_title));


        ListAdapterText adapter = new ListAdapterText(this, list);


        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // selected panel settings
                if (position == 0) {
                    showSelectedPanelSettingsDialog(tabPosition);
                    dialog.dismiss();
                }
                // panel general settings
                else if (position == 1) {
                    showGeneralPanelSettingsDialog();
                    dialog.dismiss();
                }

                // select widget
                else if (position == 2) {
                    showSelectWidgetDialog();
                    dialog.dismiss();
                }

                // add panel
                else if (position == 3) {
                    // Position 3 opens the same dialog with -1, which means a new panel.
                    showSelectedPanelSettingsDialog(-1);
                    dialog.dismiss();
                }
                // delete panel
                else if (position == 4) {
                    // At least one panel must remain, so the last one cannot be deleted.
                    if (panels.size() > 1) deletePanel(tabPosition);
                    else
                        PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                    dialog.dismiss();
                }
                // save
                else if (position == 5) {
                    savePanel(tabPosition);
                    dialog.dismiss();
                }
                // load
                else if (position == 6) {
                    loadPanel(tabPosition);
                    dialog.dismiss();

                }

                // grid size
                else if (position == 7) {

                    showPanelSettingsDialog();
                    dialog.dismiss();

                }
                // zoom
                else if (position == 8) {

                    showZoomDialog();
                    dialog.dismiss();

                }

                // ToolBar settings position
                else if (position == 9) {
                    showToolsBarSettingsDialog();
                    dialog.dismiss();
                }
                // signature
                else if (position == 10) {


                    // Creator Settings
                    Intent myIntent = new Intent(ActivityMain.this, ActivityProjectSettings.class);
                    // The creator settings screen returns through onActivityResult with request
                    // 990.
                    startActivityForResult(myIntent, 990);
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * Widget list for the visible panel. Each callback first makes the chosen view the selection,
     * because the move helpers act on selectedView.
     */
    private void showSelectWidgetDialog() {

        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        ClassSelectorPanelWidgets selector = new ClassSelectorPanelWidgets(this, currentPanel, new ClassSelectorPanelWidgets.CallbackInterface() {
                    @Override
                    public void onSelect(View view) {
                        setSelectedView(view);

                    }

                    @Override
                    public void onSettings(View view) {
                        setSelectedView(view);
                        if (view instanceof CustomView_base) {
                            CustomView_base widgetView = (CustomView_base) view;
                            widgetView.showSettingsWindow();
                        } else if (view instanceof CustomView_baseRelative) {
                            CustomView_baseRelative widgetView = (CustomView_baseRelative) view;
                            widgetView.showSettingsWindow();
                        }

                    }

                    @Override
                    public void onBackOne(View view) {
                        setSelectedView(view);
                        moveWidgetBackOne();
                    }

                    @Override
                    public void onBack(View view) {
                        setSelectedView(view);
                        moveWidgetBack();
                    }

                    @Override
                    public void onFrontOne(View view) {
                        setSelectedView(view);
                        moveWidgetFrontOne();
                    }

                    @Override
                    public void onFront(View view) {
                        setSelectedView(view);
                        moveWidgetFront();
                    }
                }

        );
    }

    /**
     * Moves the selected widget to the end of the child list, which a RelativeLayout draws last,
     * so it covers the others. Every child's view order is then set to its new index and saved, so
     * addViewToPanel rebuilds the same order on reload. Children A, B, C with A selected become B,
     * C, A with selectedView 2.
     */
    private void moveWidgetFront() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView >= 0;
        boolean condition2 = selectedView < currentPanel.getChildCount();
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v);
            selectedView = currentPanel.getChildCount() - 1;


            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }

            }

        }
    }

    /**
     * Swaps the selected widget with the one drawn after it; the last child cannot move up.
     * Children A, B, C with B selected become A, C, B, and selectedView goes from 1 to 2.
     */
    private void moveWidgetFrontOne() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView >= 0;
        boolean condition2 = selectedView < currentPanel.getChildCount() - 1;
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v, selectedView + 1);
            selectedView += 1;

            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }


            }


        }
    }

    /**
     * Swaps the selected widget with the one drawn before it; index 0 cannot move down. A, B, C
     * with C selected become A, C, B, and selectedView becomes 1.
     */
    private void moveWidgetBackOne() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView > 0;
        boolean condition2 = selectedView < currentPanel.getChildCount();
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v, selectedView - 1);
            selectedView -= 1;

            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }
            }

        }
    }


    /**
     * Moves the selected widget to index 0, which is drawn first and so sits under every other
     * widget, then renumbers and saves all view orders.
     */
    private void moveWidgetBack() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView >= 0;
        boolean condition2 = selectedView < currentPanel.getChildCount();
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v, 0);
            selectedView = 0;

            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }
            }

        }

    }

    /**
     * Toolbar layout dialog; nothing changes until the save icon is pressed. Connection bar
     * choices map to 0 hidden, 1 top, 2 bottom; creator bar choices map to 0 bottom, 1 top.
     */
    public void showToolsBarSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tool_bar_options);
        dialog.setCanceledOnTouchOutside(false);

        ImageView IV_saveIcon = (ImageView) dialog.findViewById(R.id.IV_saveIcon);
        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TextView TV_connectionBar = (TextView) dialog.findViewById(R.id.TV_connectionBar);
        TextView TV_creatorBar = (TextView) dialog.findViewById(R.id.TV_creatorBar);

        CheckBox CB_tabline = (CheckBox) dialog.findViewById(R.id.CB_tabline);


        // connection bar selector
        ArrayList<String> list = new ArrayList<String>();
        list.add(res.getString(R.string.command_led_disabled_change));
        list.add(res.getString(R.string.top));
        list.add(res.getString(R.string.bottom));
        int selectedPosition = connectionbarState;
        ClassSelectorText connectionBarSelector = new ClassSelectorText(appContext, selectedPosition, TV_connectionBar, list, 0, null);

        // creator bar selector
        ArrayList<String> list2 = new ArrayList<String>();
        list2.add(res.getString(R.string.bottom));
        list2.add(res.getString(R.string.top));

        int pos = 1;
        if (isToolBarBottom) pos = 0;
        ClassSelectorText creatorBarSelector = new ClassSelectorText(appContext, pos, TV_creatorBar, list2, 0, null);


        // tabline checkbox
        final int oldTabLineState = tabLineState;
        CB_tabline.setVisibility(View.VISIBLE);

        if (tabLineState == 1) CB_tabline.setChecked(true);
        else CB_tabline.setChecked(false);

        IV_saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen index is stored as the connection bar state and persisted before the
                // layout is applied.
                connectionbarState = connectionBarSelector.index;
                controller.updateConnectionBarState(connectionbarState);

                // set tab line state
                if (CB_tabline.isChecked()) tabLineState = 1;
                else tabLineState = 0;
                controller.updateTabLineState(tabLineState);

                // Switching the tab line on takes effect only after a restart, because tabLine is
                // built in loadingRunnable, so a notice is shown.
                if (oldTabLineState == 0 & tabLineState == 1)
                    PublicVoids.showInfoDialog(appContext,res.getString(R.string.restart_app));
                setConnectionBarPosition(connectionbarState);
                setCreatorBarPosition(creatorBarSelector.index);

                dialog.dismiss();


            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isDialogShown = false;

                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Lays out the connection bar, separator, tab line, panels, menu icon and alarm icon. Position
     * 2 stacks bar, separator and tab line upward from the bottom with the panels filling the rest
     * from the top, 1 mirrors that from the top, and 0 hides the bar, separator and tab line and
     * puts the icons at the top. Each addRule with 0 removes the rule the other layout set.
     */
    private void setConnectionBarPosition(int pos){
        if (pos==2){
            // Position : Bottom
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)SV_connection_bar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            SV_connection_bar.setLayoutParams(params);
            SV_connection_bar.setVisibility(View.VISIBLE);
            //***************** status line **************************
            View statusLineSeparator=findViewById(R.id.statusLineSeparator);
            RelativeLayout.LayoutParams paramsL = (RelativeLayout.LayoutParams)statusLineSeparator.getLayoutParams();
            paramsL.addRule(RelativeLayout.ABOVE, this.SV_connection_bar.getId());
            paramsL.addRule(RelativeLayout.BELOW, 0);
            statusLineSeparator.setVisibility(View.VISIBLE);
            //**************** tab Line ******************************
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)SV_tabLine.getLayoutParams();
            params0.addRule(RelativeLayout.ABOVE, statusLineSeparator.getId());
            params0.addRule(RelativeLayout.BELOW, 0);
            SV_tabLine.setLayoutParams(params0);
            if (tabLineState==0)SV_tabLine.setVisibility(View.GONE);
            else SV_tabLine.setVisibility(View.VISIBLE);
            //**************** panel **********************************
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)SV_panels.getLayoutParams();
            params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            params3.addRule(RelativeLayout.ABOVE, SV_tabLine.getId());
            params3.addRule(RelativeLayout.BELOW, 0);
            SV_panels.setLayoutParams(params3);
            //**************** menu icon ******************************
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)IV_menu.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            IV_menu.setLayoutParams(params1);
            //**************** alarm icon ******************************
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)IV_alarm.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            IV_alarm.setLayoutParams(params2);

        }else if (pos==1){
            // Position : Top


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)SV_connection_bar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            SV_connection_bar.setLayoutParams(params);
            SV_connection_bar.setVisibility(View.VISIBLE);
            //***************** status line **************************
            View statusLineSeparator=findViewById(R.id.statusLineSeparator);
            RelativeLayout.LayoutParams paramsL = (RelativeLayout.LayoutParams)statusLineSeparator.getLayoutParams();
            paramsL.addRule(RelativeLayout.ABOVE, 0);
            paramsL.addRule(RelativeLayout.BELOW, this.SV_connection_bar.getId());
            statusLineSeparator.setVisibility(View.VISIBLE);
            //**************** tab Line ******************************
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)SV_tabLine.getLayoutParams();
            params0.addRule(RelativeLayout.BELOW, statusLineSeparator.getId());
            params0.addRule(RelativeLayout.ABOVE, 0);
            SV_tabLine.setLayoutParams(params0);
            if (tabLineState==0)SV_tabLine.setVisibility(View.GONE);
            else SV_tabLine.setVisibility(View.VISIBLE);
            //**************** panel **********************************
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)SV_panels.getLayoutParams();
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params3.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            params3.addRule(RelativeLayout.BELOW, SV_tabLine.getId());
            params3. addRule(RelativeLayout.ABOVE,0);
            SV_panels.setLayoutParams(params3);
            //**************** menu icon ******************************
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)IV_menu.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_menu.setLayoutParams(params1);
            //**************** alarm icon ******************************
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)IV_alarm.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_alarm.setLayoutParams(params2);
        }else if (pos==0){
            SV_connection_bar .setVisibility(View.GONE);
            //**************** menu icon ******************************

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)IV_menu.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_menu.setLayoutParams(params1);

            SV_tabLine .setVisibility(View.GONE);
            View statusLineSeparator=findViewById(R.id.statusLineSeparator);
            statusLineSeparator.setVisibility(View.GONE);
            //**************** alarm icon ******************************
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)IV_alarm.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_alarm.setLayoutParams(params2);
        }
    }

    /**
     * 0 puts the toolbar along the bottom edge of the panels and 1 along the top; a request for
     * the side already in use returns at once.
     */
    private void setCreatorBarPosition(int pos){
        if ((pos==0) & isToolBarBottom)return;
        if ((pos==1) & !isToolBarBottom)return;

        if (isToolBarBottom){
            isToolBarBottom=false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)RL_custom_table.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, SV_panels.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM,0);
            RL_custom_table.setLayoutParams(params);
        }else{
            isToolBarBottom=true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)RL_custom_table.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM,SV_panels.getId());
            RL_custom_table.setLayoutParams(params);
        }


    }


    /**
     * Orientation picker. Fixed orientations store the current screen size as the scaling
     * reference. Sensor mode stores 0 by 0, which loadingRunnable reads as no reference, so it
     * skips automatic scaling.
     */
    private void setOrientation(){
        ArrayList<ClassImageText> imagetextList = new ArrayList<ClassImageText>();
        imagetextList.add(new ClassImageText(R.drawable.orientation_portrait, res.getString(R.string.public_portable), 0));
        imagetextList.add(new ClassImageText(R.drawable.orientation_landscape, res.getString(R.string.public_landscape), 1));
        imagetextList.add(new ClassImageText(R.drawable.orientation_sensor, res.getString(R.string.settings_orientation_unlock), 2));
        new ClassSelectorImageText(appContext,res.getString(R.string.public_orientation), imagetextList, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 0://portable
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        controller.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 1://landscape
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        controller.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 2://unlock
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        controller.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        PublicVoids.showToast(appContext,res.getString(R.string.settings_orientation_unlock_info));
                        break;
                }
                //********* get screen size ***************************
                Display display = getWindowManager().getDefaultDisplay();
                int screenwidth = display.getWidth();
                int screenHeight = display.getHeight();
                if (index!=2) controller.updateScreenSize(screenwidth,screenHeight);
                else controller.updateScreenSize(0,0);

            }
        });



    }

    /**
     * Panel pin and HUD settings. The pin selector starts from the stored server, mode and pin. OK
     * copies the choice and the HUD flag back, saves them, and shows or hides the HUD icon to
     * match.
     */
    public void showGeneralPanelSettingsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_general_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        //******************************
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final CheckBox CB_hudMode= (CheckBox) dialog.findViewById(R.id.CB_hudMode);
        final TextView TV_hud_info = (TextView) dialog.findViewById(R.id.TV_hud_info);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        if (panelsPinSettings.hudMode==1){
            CB_hudMode.setChecked(true);
            TV_hud_info.setVisibility(View.VISIBLE);
        } else {
            CB_hudMode.setChecked(false);
        }
        CB_hudMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_hudMode.isChecked()){
                    TV_hud_info.setVisibility(View.VISIBLE);
                } else {
                    TV_hud_info.setVisibility(View.GONE);
                }
            }
        });

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(this, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(panelsPinSettings.serverID, 0, panelsPinSettings.pinMode, panelsPinSettings.pin,2,-1,0,0,0);
        modbuspinSelector.clearState=true;


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelsPinSettings.serverID = modbuspinSelector.serverID;
                panelsPinSettings.pinMode = modbuspinSelector.pinMode;
                panelsPinSettings.pin = modbuspinSelector.pin;
                if (CB_hudMode.isChecked()){
                    panelsPinSettings.hudMode = 1;
                }else{
                    panelsPinSettings.hudMode = 0;
                }

                // The whole settings object is saved in one call before the icon is updated.
                controller.updatePanelsPinSettings(panelsPinSettings);
                if (panelsPinSettings.hudMode == 1 ){
                    IV_hudMode.setVisibility(View.VISIBLE);
                }else{
                    IV_hudMode.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShown=false;
                dialog.dismiss();
            }
        });
        //*************************
        dialog.show();

    }

    /**
     * Panel properties dialog. panelIndex -1 creates a new panel; any other value edits
     * panels.get(panelIndex). A new panel starts from a template whose order is panels.size(),
     * which is the extra last entry of the order list.
     */
    public void showSelectedPanelSettingsDialog(final int panelIndex) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selected_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        //******************************
        final EditText ET_panelName = (EditText) dialog.findViewById(R.id.ET_panelName);
        final CheckBox CB_refreshPanelStatus = (CheckBox) dialog.findViewById(R.id.CB_refreshPanelStatus);
        final CheckBox CB_secret = (CheckBox) dialog.findViewById(R.id.CB_secret);
        final TextView TV_panelOrder = (TextView) dialog.findViewById(R.id.TV_panelOrder);
        final TextView TV_backgroundType = (TextView) dialog.findViewById(R.id.TV_backgroundType);
        final ImageView IV_panelBackgroundSystem = (ImageView) dialog.findViewById(R.id.IV_panelBackgroundSystem);
        final TextView TV_panelBackgroundColor = (TextView) dialog.findViewById(R.id.TV_panelBackgroundColor);
        final ImageView IV_panelBackgroundCustom = (ImageView) dialog.findViewById(R.id.IV_panelBackgroundCustom);
        final TextView TV_repeatState = (TextView) dialog.findViewById(R.id.TV_repeatState);
        final TextView TV_panelID = (TextView) dialog.findViewById(R.id.TV_panelID);
        final RelativeLayout[] RL_panelBackground = new RelativeLayout[3];
        RL_panelBackground[0] = (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground1);
        RL_panelBackground[1] = (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground2);
        RL_panelBackground[2] = (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground3);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_panelBackgroundSystem.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //**********************************************************************
        ClassPanel aPanel = new ClassPanel(-1, "", 0, 0, 0, 0, Color.parseColor("#000000"), 0, 0, 0,0,null);
        if (panelIndex >=0) {
            aPanel = panels.get(panelIndex);
        } else {
            aPanel.panelOrder = panels.size();
        }
        //**********************************************************************
        ET_panelName.setText(aPanel.name);
        if (aPanel.refreshState == 1) CB_refreshPanelStatus.setChecked(true);
        else CB_refreshPanelStatus.setChecked(false);
        if (aPanel.hiddenState == 1) CB_secret.setChecked(true);
        else CB_secret.setChecked(false);
        // The first panel's hidden checkbox is disabled.
        if (panelIndex==0){
            CB_secret.setEnabled(false); // first panel can not be hidden
        }

        //**********************************************************************
        final ArrayList<Integer> border_list = new ArrayList<>();
        for (int i = 0; i < ClassImages.fonto.length; i++) {
            border_list.add(ClassImages.fonto[i]);
        }
        //**********************************************************************
        TV_panelID.setText("" + aPanel.ID);
        // Uses the panel's panelOrder as its position in panels, so the two must agree.
        final int startedPanelOrder = aPanel.panelOrder;
        ArrayList<String> panelOrderList = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            panelOrderList.add("" + (i+1));
        }
        if (panelIndex<0) panelOrderList.add(res.getString(R.string.last_panel));
        final ClassSelectorText selectorPanelOrder = new ClassSelectorText(this, startedPanelOrder, TV_panelOrder, panelOrderList, ClassSelectorText.MODE_CHANGE_TEXT, null);
        //**********************************************************************
        ArrayList<String> repeatList = new ArrayList<>();
        repeatList.add(res.getString(R.string.panel_repeated_background));
        repeatList.add(res.getString(R.string.panel_stretch_background));
        final ClassSelectorText selectorRepeat = new ClassSelectorText(this, aPanel.repeatState, TV_repeatState, repeatList, ClassSelectorText.MODE_CHANGE_TEXT, null);

        //**********************************************************************
        for (int j = 0; j < 3; j++) {
            if (j == aPanel.backgroudType) RL_panelBackground[j].setVisibility(View.VISIBLE);
            else RL_panelBackground[j].setVisibility(View.INVISIBLE);

        }
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.panel_default_background));
        typeList.add(res.getString(R.string.panel_color_background));
        typeList.add(res.getString(R.string.panel_custom_background));
        final ClassSelectorText selectorType = new ClassSelectorText(this, aPanel.backgroudType, TV_backgroundType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                for (int j = 0; j < 3; j++) {
                    if (j == index) RL_panelBackground[j].setVisibility(View.VISIBLE);
                    else RL_panelBackground[j].setVisibility(View.INVISIBLE);

                }

            }
        });
        final ClassSelectorColor selectorColor = new ClassSelectorColor(this, TV_panelBackgroundColor, aPanel.backgroundColor);
        final ClassSelectorLoadImage selectorImage = new ClassSelectorLoadImage(this, aPanel.image, IV_panelBackgroundCustom,null);

        // The chosen built-in background is an index into ClassImages.fonto, kept in a mutable
        // holder because the list callback cannot assign a local variable.
        final ClassIntegerHolder panelBackgroundHolder = new ClassIntegerHolder(aPanel.backgroundID);
        IV_panelBackgroundSystem.setImageResource(border_list.get(aPanel.backgroundID));
        IV_panelBackgroundSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(appContext);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                //***********************
                TV_title.setText(res.getString(R.string.panel_background));
                ListAdapterIcon borderAdapter = new ListAdapterIcon(appContext, border_list);
                borderAdapter.fixXY = 1;
                LV_list.setAdapter(borderAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        panelBackgroundHolder.value = position;
                        IV_panelBackgroundSystem.setImageResource( border_list.get(position));
                    }
                });
                dialogSelect.show();
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name saves nothing, but the dialog closes either way.
                String newPanelName = ET_panelName.getText().toString().trim();
                if (newPanelName.length() > 0) {
                    int refreshStatus = 0;
                    if (CB_refreshPanelStatus.isChecked()) refreshStatus = 1;
                    int hiddenState = 0;
                    if (CB_secret.isChecked()) hiddenState = 1;
                    if (panelIndex==-1) {// insert

                        ClassPanel newPanel = new ClassPanel(-1, newPanelName, panelBackgroundHolder.value , refreshStatus, selectorType.index, selectorRepeat.index, selectorColor.color, 0, 0, 0,hiddenState,selectorImage.image);
                        // The new panel enters panels and RL_panelsContainer at the same index,
                        // which keeps records and layouts paired.
                        panels.add(selectorPanelOrder.index, newPanel);
                        //*************** add in screen ********************************************************
                        RelativeLayout.LayoutParams rlpaparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        RelativeLayout panelRelative = new RelativeLayout(appContext);
                        panelRelative.setLayoutParams(rlpaparms);
                        RL_panelsContainer.addView(panelRelative,selectorPanelOrder.index);
                        // The database assigns the ID on insert. Only a positive ID leads to
                        // saving the order, rebuilding the tabs and showing the new panel.
                        int newID = (int) controller.insertPanel(newPanel);
                        if (newID > 0) {
                            newPanel.ID = newID;
                            controller.updatePanelsOrder(panels);
                            if (tabLine!=null)reloadTabs(tabPosition);
                            selectPanelByID(newPanel.ID);
                        }
                        //**************************************************************************************
                    } else {
                        //************************************************************************************
                        //************************************************************************************
                        if (tabLine!=null) tabLine.setTabText(panelIndex,newPanelName);
                        //************************************************************************************
                        ClassPanel aPanel = panels.get(panelIndex);
                        // Edits are written into the shared record, so everything holding panels
                        // sees the change at once.
                        aPanel.name = newPanelName;
                        aPanel.backgroundID = panelBackgroundHolder.value;
                        aPanel.refreshState = refreshStatus;
                        aPanel.backgroudType = selectorType.index;
                        aPanel.backgroundColor = selectorColor.color;
                        aPanel.image =selectorImage.image;
                        aPanel.repeatState = selectorRepeat.index;
                        aPanel.clonable = 0;
                        aPanel.hiddenState = hiddenState;
                        controller.updatePanel(aPanel);
                        //**************** update Panels Order **********************************************
                        if (startedPanelOrder != selectorPanelOrder.index) {
                            ClassPanel p = panels.get(startedPanelOrder);
                            panels.remove(startedPanelOrder);
                            panels.add(selectorPanelOrder.index, p);
                            controller.updatePanelsOrder(panels);
                        }
                    }
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });

        final Dialog dialog3=dialog;
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.dismiss();
            }
        });
        //*************************
        dialog.show();

    }

    /**
     * Asks for confirmation, then deletes the panel's widgets, its layout, its record and its
     * database row, and shows the first panel.
     */
    private void deletePanel(final int panelPos) {

        final ClassPanel aPanel = panels.get(panelPos);

        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(res.getString(R.string.panel_delete_intro) + " " + aPanel.name);

        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();

                if (panelPos < panels.size()) {
                    final RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos); //get the RelativeLayout of the curent panel
                    // Each onDelete must remove its widget from the layout, because the loop ends
                    // only when the layout has no children left.
                    while (RL_current.getChildCount() > 0) {
                        View tempView = RL_current.getChildAt(0);
                        if (tempView instanceof CustomView_base) {
                            CustomView_base view = ((CustomView_base) tempView);
                            view.onDelete();
                        } else {
                            CustomView_baseRelative view = ((CustomView_baseRelative) tempView);
                            view.onDelete();
                        }
                    }

                    RL_current.removeAllViews();
                    RL_panelsContainer.removeView(RL_current);
                    panels.remove(panelPos);
                }

                selectFirstPanel();
                // The ID was captured before the record left panels, so the right row is deleted.
                controller.deletePanel(aPanel.ID);


                if (tabLine != null) {
                    reloadTabs(tabPosition);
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

    /**
     * Asks for a target file in the templates folder with the panel extension, then saves the
     * panel there.
     */
    private void savePanel(final int panelPos) {
        new ClassSelectorSaveFile(this, ActivityMain.templates_folder, "", ActivityMain.panel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filename) {
                savePanelFile(filename, panelPos);
                PublicVoids.showToast(appContext, res.getString(R.string.load_save_file_saved));
            }
        });
    }

    /**
     * Writes the panel to its own database file. An existing file is deleted first so the result
     * holds only this panel, and each widget then saves itself into it. Nothing is written when
     * external storage is not writable.
     */
    void savePanelFile(String filename, int panelPos) {
        File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            String panelFileBPath = filename;
            createAppDirs(this);
            File f = new File(panelFileBPath);
            if (f.exists()) f.delete();

            ClassDatabase panelDatabase = new ClassDatabase(appContext, panelFileBPath, true);

            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos); //get the RelativeLayout of the curent panel
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.saveToPanel(panelDatabase);
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.saveToPanel(panelDatabase);
                }
            }
        }
        PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
    }

    /**
     * Loads a panel file into the panel at panelPos. Every widget in the file is copied into
     * controller under this panel's ID, then the panel's views are rebuilt from controller, which
     * reloads the widgets it already had as well. Errors appear as a toast.
     */
    private void loadPanel(final int panelPos) {
        ArrayList<String> extentionsList = new ArrayList<>();
        extentionsList.add(panel_extention);

        new ClassSelectorLoadFile(this, templates_folder, true, false, extentionsList,
                res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File file) {

                try {
                    ClassDatabase panelDB = new ClassDatabase(appContext, file.getAbsolutePath(), true);
                    addPanelComponents(panelDB,panelPos);

                    int panelID = panels.get(panelPos).ID;
                    RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos); //get the RelativeLayout of the curent panel
                    RL_current.removeAllViews();
                    // add views on the RelativeLayout =========================
                    loadOnePanelComponents(panelPos,panelID);
                    if (tabLine != null) {
                        reloadTabs(tabPosition);
                    }

                } catch (Exception e) {
                    PublicVoids.showToast(appContext, e.getMessage().toString());
                }
            }
        });
    }


    //******************************************************************************************
    //                                MAIN MENU Functions
    //******************************************************************************************
    public void showPanelSettingsDialog() {
        // Grid size dialog. Text that is not a number gives 20, and 0 gives 1. The new grid is
        // drawn at once only in edit mode, since run mode does not show it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_settings_more);
        dialog.setCanceledOnTouchOutside(false);
        final EditText ET_grid_size = (EditText) dialog.findViewById(R.id.ET_grid_size);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_grid_size.setText("" + gridSize);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int gSize = 20;
                try {
                    gSize = Integer.parseInt(ET_grid_size.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                }
                if (gSize == 0) gSize = 1;
                controller.updateGridSize(gSize);
                gridSize=gSize;
                setBackgroundBitmap();
                if(editMode)setPanelsBackground(editMode);
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Largest right edge reported by the CustomView_base widgets across all panels.
     * CustomView_baseRelative widgets get a lifePulse call instead and do not count toward the
     * maximum.
     */
    private float getMaxXpos() {
        float maxX = 0;
        for (int j = 0; j < panels.size(); j++) {    //select the views of the panels
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j); //get the RelativeLayout of the curent panel
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);

                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    float viewMaxX = ioBase.getMaxXpos();
                    if (viewMaxX > maxX) maxX = viewMaxX;

                    Log.e("devlog", "===========" + i + " view maxX=" + viewMaxX);
                }

                if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.lifePulse();
                }

            }
        }

        Log.e("devlog", "===========final maxX=" + maxX);
        return maxX;
    }

    public void showZoomDialog() {
        // Zoom dialog. The seek bar runs from 0 to 180, meaning 20 % to 200 %, and starts at 80
        // for 100 %. Auto scales so the rightmost widget meets the screen edge: a width of 1080
        // with a widest edge of 720 gives 1.5. With the checkbox ticked, only the active panel's
        // widgets are scaled.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_zoom);
        dialog.setCanceledOnTouchOutside(false);


        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.SB_seekBar);
        final CheckBox CB_resize_selected = (CheckBox) dialog.findViewById(R.id.CB_resize_selected);

        final Button BT_auto = (Button) dialog.findViewById(R.id.BT_auto);
        final Button BT_custom = (Button) dialog.findViewById(R.id.BT_custom);

        seekBar.setMax(180);


        // Computed once, when the dialog opens, not when a button is pressed.
        final float maxX = getMaxXpos();

        BT_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;
                int screenHeight = displaymetrics.heightPixels;

                double ratioDX = screenWidth / (double) maxX;
                double finalRatio = ratioDX;
                if (finalRatio != 1.0) {
                    if (CB_resize_selected.isChecked())
                        resizeComponents(ratioDX, getActivePanelID());
                    else resizeComponents(ratioDX, 0);
                    // Auto also stores the screen size as the new scaling reference. A ratio of
                    // exactly 1 changes nothing and leaves the dialog open.
                    controller.updateScreenSize(screenWidth, screenHeight);
                    dialog.dismiss();
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // The label shows progress plus 20, so the starting progress of 80 reads as 100 %.
                String s = res.getString(R.string.resize)+"  " + (progresValue + 20) + "%";
                BT_custom.setText(s);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar.setProgress(80);


        BT_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 80 gives (20 + 80) / 100 = 1.0, which is skipped.
                double zoom = (20 + seekBar.getProgress()) / (double) 100;
                if (zoom != 1.0) {
                    if (CB_resize_selected.isChecked())
                        resizeComponents(zoom, getActivePanelID());
                    else resizeComponents(zoom, 0);
                }
                dialog.dismiss();
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Tutorial list; tapping an entry opens its address with ACTION_VIEW in whatever app handles
     * it.
     */
    public void showTutorialMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);

        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassTutorial> list = new ArrayList<>();

        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_01_name), res.getString(R.string.tutorial_01_url), res.getString(R.string.tutorial_01_comment)));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_02_name), res.getString(R.string.tutorial_02_url), res.getString(R.string.tutorial_02_comment)));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_03_name), res.getString(R.string.tutorial_03_url), res.getString(R.string.tutorial_03_comment)));
        list.add(new ClassTutorial(1, "Bluetooth + Arduino UNO (HC-05 or HC-06)", "https://youtu.be/5OSOpOScMAA", ""));
        list.add(new ClassTutorial(1, "ESP-01 + Arduino UNO", "https://youtu.be/uBbsy9LkgRA", ""));
        list.add(new ClassTutorial(1, "ESP8266 stand-alone WeMos/NodeMCU", "https://youtu.be/kvsnNcHmZtQ", ""));
        list.add(new ClassTutorial(1, "ESP32", "https://youtu.be/34Wht57agIU", ""));
        list.add(new ClassTutorial(1, "Ethernet W5100 + Arduino UNO", "https://youtu.be/Ctee2V7ZQCA", ""));
        list.add(new ClassTutorial(1, "ENC28J60 Ethernet + Arduino UNO", "https://youtu.be/85DIoS4pGZE", ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_06_name), res.getString(R.string.tutorial_06_url), res.getString(R.string.tutorial_06_comment)));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_07_name), res.getString(R.string.tutorial_07_url), res.getString(R.string.tutorial_07_comment)));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_05_comment), res.getString(R.string.tutorial_05_url), ""));

        list.add(new ClassTutorial(0, res.getString(R.string.code_examples), "https://virtuino.com/index.php/virtuino/code-examples", ""));
        list.add(new ClassTutorial(1, res.getString(R.string.all_videos), "https://www.youtube.com/channel/UCEKKd7DJkhJ6fnQNX9mKvGw/videos", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino + Ethernet shield", "https://virtuino.com/index.php/virtuino-se/getting-started/ardunio-ethernet-shield", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " ESP8266 - ESP32", "https://virtuino.com/index.php/virtuino-se/getting-started/esp8266-esp32", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino Uno + ESP8266-01 WiFi module", "https://virtuino.com/index.php/virtuino-se/getting-started/arduino-esp8266-01", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.protocol_type), "https://virtuino.com/index.php/virtuino-se/code-examples", res.getString(R.string.virtuino_se_examples)));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_mqtt_html_01), res.getString(R.string.tutorial_mqtt_html_01_url), ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_03), res.getString(R.string.tutorial_mqtt_video_03_url), ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_01), res.getString(R.string.tutorial_mqtt_video_01_url), ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_02), res.getString(R.string.tutorial_mqtt_video_02_url), ""));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_modbus_html_01), res.getString(R.string.tutorial_modbus_html_01_url), ""));
        ListAdapterTutorial adapter = new ListAdapterTutorial(this, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                ClassTutorial tutorial = (ClassTutorial) LV_mainlist.getItemAtPosition(position);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tutorial.url));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    //******************************************************************************************
    //                                MainActivity Functions
    //******************************************************************************************
    private void newProject() {
        // Asks before discarding the project. On yes: connection closed, widget extras deleted,
        // database deleted, restart in edit mode.
        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(Html.fromHtml(res.getString(R.string.main_new_project_intro)));

        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnect();
                deleteComponentsExtra();
                ActivityMain.this.deleteDatabase("virtuino.db");
                dialog_yes_no.dismiss();
                restart(true);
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




    public void showConnectMenu() {
        Intent objIntent = new Intent(ActivityMain.this, ActivityServers.class);
        startActivity(objIntent);
    }

    /**
     * Messaging dialog with three tabs. Each switch writes its static flag and controller at once.
     * The call and SMS switches also request their permission on API 23 and above when it is
     * missing.
     */
    public void showDialogEnableMessages() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_enable_disable);

        final CheckBox CB_send_email = (CheckBox) dialog.findViewById(R.id.CB_send_email);
        TextView TV_email_history = (TextView) dialog.findViewById(R.id.TV_email_history);
        TextView TV_email_users = (TextView) dialog.findViewById(R.id.TV_email_users);
        TextView TV_email_account = (TextView) dialog.findViewById(R.id.TV_email_account);
        final TextView TV_email_notification = (TextView) dialog.findViewById(R.id.TV_email_notification);

        final CheckBox SW_receive_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_twitter);
        final CheckBox SW_send_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_send_twitter);
        TextView TV_twitter_users = (TextView) dialog.findViewById(R.id.TV_twitter_users);
        TextView TV_twitter_history = (TextView) dialog.findViewById(R.id.TV_twitter_history);
        TextView TV_twitter_account = (TextView) dialog.findViewById(R.id.TV_twitter_account);

        final CheckBox SW_receive_state = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_sms);
        final CheckBox SW_send_state = (CheckBox) dialog.findViewById(R.id.SW_switch_send_sms);
        TextView TV_sms_users = (TextView) dialog.findViewById(R.id.TV_sms_users);
        TextView TV_sms_history = (TextView) dialog.findViewById(R.id.TV_sms_history);
        final CheckBox SW_switch_receive_calls = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_calls);


        final RelativeLayout RL_tab1 = (RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        if(SMS_VERSION)TV_tab3.setVisibility(View.VISIBLE);
        else TV_tab3.setVisibility(View.GONE);

        SW_receive_state_twitter.setChecked(twitterReceiveState);
        SW_send_state_twitter.setChecked(twitterSendState);
        CB_send_email.setChecked(emailGeneralSendState);
        SW_receive_state.setChecked(smsReceiveState_);
        SW_send_state.setChecked(smsSendState_);
        SW_switch_receive_calls.setChecked(callsSendState_);

        // In run mode the lock flags hide or relabel tabs; edit mode shows all of them.
        if(!editMode){
            if(lockOptions.disableEmail==1) {TV_tab2.setVisibility(View.GONE);RL_tab2.setVisibility(View.GONE);}
            if(lockOptions.disableSMS==1) {TV_tab1.setText(res.getString(R.string.email_name));  TV_tab2.setVisibility(View.GONE);RL_tab2.setVisibility(View.VISIBLE);}
        }

        SW_switch_receive_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callsSendState_ = SW_switch_receive_calls.isChecked();
                if (callsSendState_) controller.updateCallsSendState(1);
                else controller.updateCallsSendState(0);
                if(callsSendState_ ){
                    if(!PublicVoids.doesUserHaveCallPermission(appContext)){
                        if (Build.VERSION.SDK_INT >= 23) PublicVoids.makePermitionRequest_call(appContext);
                    }
                }
            }
        });


        SW_receive_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterReceiveState = SW_receive_state_twitter.isChecked();
                if (twitterReceiveState) controller.updateTwitterReceiveState(1);
                else controller.updateTwitterReceiveState(0);
            }
        });
        SW_send_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterSendState = SW_send_state_twitter.isChecked();
                if (twitterSendState) controller.updateTwitterSendState(1);
                else controller.updateTwitterSendState(0);
            }
        });

        SW_send_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsSendState_ = SW_send_state.isChecked();
                if (smsSendState_) controller.updateSmsSendState(1);
                else controller.updateSmsSendState(0);
                if(smsSendState_){
                    if(!PublicVoids.doesUserHaveSmsSendPermission(appContext)){
                        if (Build.VERSION.SDK_INT >= 23) PublicVoids.makePermitionRequest_sendSMS(appContext);
                    }
                }
            }

        });
        CB_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email sending cannot be switched on before an account is set; the checkbox is
                // unchecked again.
                if ((CB_send_email.isChecked() & emailUserSettings.emailAccount.length() == 0)) {
                    PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_configure_account_settings_intro));
                    CB_send_email.setChecked(false);
                } else {
                    emailGeneralSendState = CB_send_email.isChecked();
                    controller.updateEmailGeneralSendState(emailGeneralSendState);
                }
            }
        });

        TV_twitter_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityTwitterlUsers.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });

        TV_email_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityEmailUsers.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });
        TV_twitter_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityTwitterlHistory.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });

        TV_email_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityEmailHistory.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });

        TV_sms_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityPeople.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });


        TV_email_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showDialogEmailSettings();
            }
        });

        TV_twitter_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogTwitterSettings();
            }
        });
        TV_sms_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivitySmsHistory.class);
                ActivityMain.this.startActivity(objIntent);

            }
        });

        TV_email_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogEmailNotifications();
            }
        });



        // Tab switching: the chosen tab's layout shows, the other two become invisible, and the
        // colors follow.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_tab2.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_tab3.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Email account dialog. An empty account is accepted and clears the settings; a non-empty one
     * needs a valid address and a password. The password is stored as typed, without trimming.
     */
    public void showDialogEmailSettings() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_userEmail = (EditText) dialog.findViewById(R.id.ET_userEmail);
        final EditText ET_emailPassword = (EditText) dialog.findViewById(R.id.ET_emailPassword);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_userEmail.setText(emailUserSettings.emailAccount);
        ET_emailPassword.setText(emailUserSettings.emailPassword);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String emailAccount = ET_userEmail.getText().toString().trim();
                String password = ET_emailPassword.getText().toString();

                if(emailAccount.length()>0) {
                    if (!PublicVoids.idValidEmail(emailAccount)) {
                        PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_valid_email));
                        return;
                    }
                    if (password.length() == 0) {
                        PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_email_password));
                        return;
                    }
                }

                emailUserSettings.emailAccount = emailAccount;
                emailUserSettings.emailPassword = password;
                controller.updateEmailUserSettings(emailUserSettings);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Twitter keys dialog. Test checks the typed keys and shows the answer in red on failure or
     * green on success. OK saves the four fields as typed.
     */
    public void showDialogTwitterSettings() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_consumerApiKey = (EditText) dialog.findViewById(R.id.ET_consumerApiKey);
        final EditText ET_consumerApiSecretKey = (EditText) dialog.findViewById(R.id.ET_consumerApiSecretKey);
        final EditText ET_accessToken = (EditText) dialog.findViewById(R.id.ET_accessToken);
        final EditText ET_accessTokenSecret = (EditText) dialog.findViewById(R.id.ET_accessTokenSecret);
        Button BT_test = (Button) dialog.findViewById(R.id.BT_test);
        final TextView TV_accountInfo = (TextView) dialog.findViewById(R.id.TV_accountInfo);
        TextView TV_help = (TextView) dialog.findViewById(R.id.TV_help);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_consumerApiKey.setText(twitterUserSettings.consumerApiKey);
        ET_consumerApiSecretKey.setText(twitterUserSettings.consumerApiSecretKey);
        ET_accessToken.setText(twitterUserSettings.accessToken);
        ET_accessTokenSecret.setText(twitterUserSettings.accessTokenSecret );

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TV_help.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/index.php/docs/documentation/25-twitter-settings"));
                startActivity(intent);
            }
        });


        BT_test.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassHolderTextInteger data = ClassTwiter.getAuthenticatedStatus(ET_consumerApiKey.getText().toString(),ET_consumerApiSecretKey.getText().toString(),ET_accessToken.getText().toString(),ET_accessTokenSecret.getText().toString());
                TV_accountInfo.setText("");
                // Status 0 means the check failed, and data.text carries the reason.
                if (data.status == 0) {
                    TV_accountInfo.setTextColor(Color.parseColor("#B40404"));
                    TV_accountInfo.setText(res.getString(R.string.email_error)+":"+data.text);
                } else {
                    TV_accountInfo.setTextColor(Color.parseColor("#21610B"));
                    TV_accountInfo.setText(res.getString(R.string.public_connected) +":" +data.text);
                }
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 twitterUserSettings.consumerApiKey=ET_consumerApiKey.getText().toString();
                twitterUserSettings.consumerApiSecretKey=ET_consumerApiSecretKey.getText().toString();
                twitterUserSettings.accessToken=ET_accessToken.getText().toString();
                twitterUserSettings.accessTokenSecret=ET_accessTokenSecret.getText().toString();
                controller.updateTwitterSettings(twitterUserSettings);
                dialog.dismiss();
            }
        });
        dialog.show();


    }
    /**
     * Request code 112: on grant the app folders are created; on refusal an explanation is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // if request is cancelled, the results array are empty
        switch (requestCode) {
            case 112:
                if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    createAppDirs(appContext);
                }else{
                    PublicVoids.showInfoDialog(appContext,res.getString(R.string.permission_info));
                }
            break;
            case 3001:
                if (grantResults.length > 0) {
                    int calls = grantResults[0];
                }
            break;

        }
    }


    /**
     * Finishes the activity when one is given; null is ignored.
     */
    public static void activityKiller(Activity activity){

        if (activity!=null)
            activity.finish();
    }

    // Returns the licence category of a widget type, -1 for widgets that are never limited
    public static int getWidgetCategoryID(int widgetType){
        // Returns 1, 2 or 3 for limited types, -1 for unlimited ones, and 0 for any type not
        // listed; the result indexes widgetAvailableCount_free. 15000 gives 1, 41000 gives 2 and
        // 47000 gives 3.
        switch (widgetType) {
            case 5000:
            case 6000:
            case 9001:
            case 14000:
            case 15000:
            case 16000:
            case 17000:
            case 19000:
            case 21000:
            case 38000:
            case 42000:
            case 44000:
            case 49000:
            case 70000:
            case 700001:
            case 700002:
                return 1;
            case 7000:
            case 11000:
            case 60000:
                return -1;
            case 10000:
            case 24000:
            case 25000:
            case 31000:
            case 32000:
            case 32001:
            case 39000:
            case 41000:
            case 50000:
                return 2;
            case 27000:
            case 28000:
            case 29000:
            case 33000:
            case 34000:
            case 40000:
            case 43000:
            case 45000:
            case 46000:
            case 47000:
            case 48000:
                return 3;
        }
        return 0;
    }
    /**
     * Full licences allow everything. Otherwise unlimited categories pass, and the widgets of the
     * same category are counted across all panels: with the free limit of 4 for category 2, a
     * fifth widget of that category is refused.
     */
    public static boolean isWidgetAvailable(int widgetType){
        if (version_licence==1 ||  version_licence==2){
            return true;
        }
        
        int widgetCatID=getWidgetCategoryID(widgetType);
        if (widgetCatID==-1) return true;
        int widgetInPanels=0;
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) RL_current.getChildAt(i);
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (widgetCatID == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
                else if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) RL_current.getChildAt(i);
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (widgetCatID == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
            }
        }

        // Licence levels other than 0, 1 and 2 are not limited.
        if (version_licence==0)
            return widgetInPanels<widgetAvailableCount_free[widgetCatID];
        else
            return true;

    }



     /**
      * Counts widgets whose category equals level across all panels; a negative level counts
      * nothing.
      */
     public static int getPanelsWidgetsByLevel(int level){
        int widgetInPanels=0;
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (level == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
                if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative)view;
                    int widgetCat = getWidgetCategoryID(ioBase.getType());
                    if (level == widgetCat & widgetCat>=0)
                        widgetInPanels++;
                }
            }
        }
        return widgetInPanels;
    }


    public static void test(){
    }
     /**
      * Runs on the UI thread every 50 ms once the timer has started. While connected it pulses the
      * widgets, ticks each server, then checks the panel pin. The alarm effect runs whenever an
      * alarm is active.
      */
     private void publicTick(){
         if( connectionState==1) {
             lifePaulseToViews();
             for (int i = 0; i < enabledServersList.size(); i++) {
                 enabledServersList.get(i).serverTick();

             }
             checkPanelsCommands();
         }
         if (isAlarmEnabled)
             showAlarmEffe();

     }
    /**
     * Reads the panel pin on each tick. When the value changes, it shows the panel whose ID equals
     * the value cut to an integer; the no-number sentinel is stored but ignored. A read of 3.0
     * after 2.0 selects the panel with ID 3, and a further 3.0 does nothing.
     */
    private void checkPanelsCommands(){

        double value=getPinValue(panelsPinSettings.pinMode,panelsPinSettings.pin,panelsPinSettings.serverID,-1,0);
        if (value!=panelsPinSettings.valueOld){
            if (value!=1.65656e-10)
                selectPanelByID((int)value);
            panelsPinSettings.valueOld=value;
        }
    }

    /**
     * Value recorders across all panels, filtered by each recorder's server ID.
     */
    public static ArrayList<CustomView_valueRecorder> getServerRecorders(int serverID){  // -1 for all recorders list
        ArrayList<CustomView_valueRecorder> list=new ArrayList<>();
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    if (ioBase.getType() == 41000) {
                        CustomView_valueRecorder vRecorder = (CustomView_valueRecorder) ioBase;
                        if (serverID == -1)
                            list.add(vRecorder);
                        else if (vRecorder.getRecorderServerID() == serverID)
                            list.add(vRecorder);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Writes the panel ID to the panel pin and stores it as valueOld, so checkPanelsCommands does
     * not take the next read of the same value as a request to switch panels.
     */
    public static void sendPanelPinCommand(int index){
        if (panelsPinSettings.pinMode==-1) return;
        ClassCommandMini cmd=new ClassCommandMini(panelsPinSettings.serverID,panelsPinSettings.pinMode,panelsPinSettings.pin,(double)index,0,0,0);
        cmd.commandType=1;
        panelsPinSettings.valueOld=index;
        sendCommandToServer(cmd);
    }

    /**
     * Alarm dialog with the stored alarms, an on/off checkbox, mute, clear and settings, each
     * saved to controller at once. Muting also silences a sounding alarm. The clear icon resets
     * the alarm state but keeps the stored list, which is emptied and deleted only through the
     * settings dialog's clear history.
     */
    public void showDialogAlarm(){
       final Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm);

        final CheckBox CB_alarm=dialog.findViewById(R.id.CB_alarm);
        final ImageView IV_settings=dialog.findViewById(R.id.IV_alarm_settings);
        final ImageView IV_alarm_clear=dialog.findViewById(R.id.IV_alarm_clear2);
        final ImageView IV_mute_alarm=dialog.findViewById(R.id.IV_mute_alarm);

        RelativeLayout RL_tab1=(RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        final ArrayList<ClassAlarmStored> activeAlarmListStored=controllerAlarm.getAllAlarmStored(0);
        if (activeAlarmListStored.size()==0) IV_alarm_clear.setVisibility(View.INVISIBLE);

        if (alarmSettings.alarmMute==0){
            IV_mute_alarm.setImageResource(R.drawable.alarm_on);
        }else{
            IV_mute_alarm.setImageResource(R.drawable.alarm_off);
        }
        IV_mute_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mute toggles; only the switch to muted stops the current sound.
                if (alarmSettings.alarmMute==1) {
                    alarmSettings.alarmMute = 0;
                    IV_mute_alarm.setImageResource(R.drawable.alarm_on);
                }
                else{
                    alarmSettings.alarmMute = 1;
                    IV_mute_alarm.setImageResource(R.drawable.alarm_off);
                    clearAlarm(false);

                }
                controller.updateAlarmSettings(alarmSettings);
            }
        });


        final ListView LV_activeAlarmList= (ListView)  dialog.findViewById(R.id.LV_activeAlarmList);
        if (alarmSettings.alarmState==1)  CB_alarm.setChecked(true);else CB_alarm.setChecked(false);
        final ListAdapter_alarm_info myAdapter=new ListAdapter_alarm_info(this,activeAlarmListStored);
        LV_activeAlarmList.setAdapter(myAdapter);
        LV_activeAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {

            }
        });

        CB_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_alarm.isChecked())
                    alarmSettings.alarmState=1;
                else
                    alarmSettings.alarmState=0;
                controller.updateAlarmSettings(alarmSettings);
                // clearAlarm(true) brings the icon in line with the new state and ends any active
                // alarm.
                clearAlarm(true);
            }
        });
        IV_alarm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeAlarmListStored.size()>0)   clearAlarm(true);
            }
        });
        IV_alarm_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAlarmSettings(new AlarmCallbackInterface() {
                    @Override  public void onClear() {

                        // The callback deletes the stored rows only when the list shown is not
                        // empty.
                        if (activeAlarmListStored.size()>0) {
                            PublicVoids.showToast(ActivityMain.appContext, res.getString(R.string.alarm_cleared));
                            activeAlarmListStored.clear();
                            myAdapter.notifyDataSetChanged();
                            clearAlarm(true);
                            controllerAlarm.deleteAlarmStored(0);
                        }
                    }
                });
            }
        });

        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Email notification list. An item opens its editor only when allowUserChangeValue is 1, and a
     * returned item is saved and replaces its row.
     */
    public void showDialogEmailNotifications(){
        final Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_alarm);
        TextView TV_title=dialog.findViewById(R.id.TV_title);
        TextView TV_tab1=dialog.findViewById(R.id.TV_tab1);
        TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        final ImageView IV_settings=dialog.findViewById(R.id.IV_settings);
        final  ListView LV_list=(ListView)  dialog.findViewById(R.id.LV_list);
        final ImageView IV_plus=dialog.findViewById(R.id.IV_plus);
        IV_plus.setVisibility(View.INVISIBLE);
        TV_title.setText(res.getString(R.string.email_name));
        TV_tab1.setText(res.getString(R.string.email_notifications));
        TV_tab2.setVisibility(View.GONE);
        IV_settings.setVisibility(View.INVISIBLE);

        final ArrayList<ClassEmail> emailList=controller.getAllEmail(0);
        final ListAdapterEmailItem alarmAdapter=new ListAdapterEmailItem(ActivityMain.appContext,emailList,controller,editMode);
        LV_list.setAdapter(alarmAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
                ClassEmail emailItem=(ClassEmail) LV_list.getItemAtPosition(position);
                if (emailItem.allowUserChangeValue==1)
                new ClassSelectorEmailUserItem(appContext, controller, emailItem, new ClassSelectorEmailUserItem.CallbackInterface() {
                    @Override
                    public void onSelect(ClassEmail email) {
                        if (email!=null){
                            controller.updateEmail(email);
                            alarmAdapter.listData.set(position,email);
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Alarm settings. The maximum sound duration is shown in seconds and stored in milliseconds,
     * so 600000 shows as "600" and entering "30" stores 30000. Text that is not a number gives 0.
     */
    public void showDialogAlarmSettings(final AlarmCallbackInterface callBack_){

        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);

        ImageView IV_OK =(ImageView)  dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        final EditText ET_alarm_time=dialog.findViewById(R.id.ET_alarm_time);
        // Integer division drops fractions, so 1500 ms shows as "1".
        ET_alarm_time.setText(doubleToString(alarmSettings.alarmMaxDuration / 1000));

        TextView TV_export_alarm_history=dialog.findViewById(R.id.TV_export_alarm_history);
        TV_export_alarm_history.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_export_alarm_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExportAlarmToEXCEL();
                dialog.dismiss();
            }
        });
        TextView TV_alarm_clear_history=dialog.findViewById(R.id.TV_alarm_clear_history);
        TV_alarm_clear_history.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_alarm_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(appContext, res.getString(R.string.delete_alarm_history), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id == ClassSelectorYesNo.ID_OK) {
                            // Clearing the history goes through the caller's callback after
                            // confirmation, then the dialog closes.
                            if (callBack_ != null) callBack_.onClear();
                            dialog.dismiss();
                        }
                    }
                });

            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long alTime=0;
                try{alTime =Long.parseLong(ET_alarm_time.getText().toString().trim());}catch(NumberFormatException e){}

                if (alTime!=alarmSettings.alarmMaxDuration )  alarmSettings.alarmMaxDuration =alTime*1000;

                controller.updateAlarmSettings(alarmSettings);
               dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back =dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for a file name in the excel folder, adds ".xls" when missing, and runs the export as a
     * background task.
     */
    public void dialogExportAlarmToEXCEL(){

        new ClassSelectorSaveFile(appContext, excel_backup_folder,"", excel_extention,"",  new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filename) {
               if (!filename.endsWith(excel_extention))
                   filename=filename+".xls";
                String name=filename.substring(filename.lastIndexOf("/")+1);
                PublicVoids.showToast(appContext,name);
                new exportToExcelAsyncTask(filename).execute();
            }
        });
    }

    /**
     * Writes all stored alarms to a one-sheet workbook with the jxl library. Cells are addressed
     * zero-based as (column, row): the headers go in row 1, columns 1 to 5, and the alarms start
     * in row 2, numbered from 1. It runs on the export task's thread, and nothing is written when
     * storage is not writable.
     */
    public void exportToEXCEL(String fName) throws IOException, WriteException {
        java.text.SimpleDateFormat TheTimeWithSecFormat =new java.text.SimpleDateFormat("HH:mm:ss");
        File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            String  outputPath=sd.getAbsolutePath()+excel_backup_folder;
            File outputFile = new File(outputPath);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }

            // The workbook goes to fName as given; the folder created above is the default excel
            // folder.
            WritableWorkbook workbook =Workbook.createWorkbook(new java.io.File(fName));
            WritableSheet sheet;
            sheet=workbook.createSheet("First Sheet", 0);
            // The first header is empty and sits over the number column.
            String[] labelArray={"",res.getString(R.string.alarm_item_name),res.getString(R.string.alarm_item_message),res.getString(R.string.public_value),res.getString(R.string.public_date)};
            for (int i=0;i<labelArray.length;i++){
                Label label= new Label(i+1, 1, labelArray[i]);
                sheet.addCell(label);
            }
            final ArrayList<ClassAlarmStored> activeAlarmListStored=controllerAlarm.getAllAlarmStored(0);
            int index=1;
            for (int i=0;i<activeAlarmListStored.size();i++){
                ClassAlarmStored kItem=activeAlarmListStored.get(i);
                String l1,l2,l3,l4,l5;
                l1=""+index;
                l2=kItem.name;
                l3=kItem.message;
                l4=kItem.valueAsText+" "+kItem.symbol;
                l5=TheDateFormat.format(kItem.alarmTime)+" "+TheTimeWithSecFormat.format(kItem.alarmTime);

                // index is raised before use, so the first alarm lands in row 2 with number "1".
                index++;
                Label label= new Label(1, index, l1);
                sheet.addCell(label);
                label= new Label(2, index, l2);
                sheet.addCell(label);
                label= new Label(3, index, l3);
                sheet.addCell(label);
                label= new Label(4, index, l4);
                sheet.addCell(label);
                label= new Label(5, index, l5);
                sheet.addCell(label);
            }


            workbook.write();
            workbook.close();
        }
    }

    /**
     * Plays the file for two seconds as a preview and stores its bytes as a named sound in the
     * project. A failure before the insert jumps to the toast, so the sound is stored only after
     * playback has started.
     */
    public void playSoundFile(String filename,String name){
        try {
            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(filename);
            mp.prepare();
            mp.start();
            ClassSound aSound=new ClassSound(-1,name,PublicVoids.getFileAsByteArray(filename));
            controller.insertSound(aSound);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mp.stop();
                }
            }, 2000);

        }catch ( Exception e1){
            PublicVoids.showToast(this,res.getString(R.string.alarm_error_audio_file));
        }
    }


    /**
     * Plays stored sound bytes on the shared alarm player by first writing them to a temporary
     * cache file, since the player is given a file descriptor. The sound loops until clearAlarm or
     * disconnect pauses it. I/O errors are only printed.
     */
    private void playSound(byte[] mp3SoundByteArray){
        try {
            // create temp file that will hold byte array
            File tempMp3 = File.createTempFile("virtuino", "mp3", getCacheDir());
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();
            // reset clears the previous source so that a new one can be set on the same player.
            alarmPlayer.reset();
            FileInputStream fis = new FileInputStream(tempMp3);
            alarmPlayer.setDataSource(fis.getFD());
            alarmPlayer.setLooping(true);
            alarmPlayer.prepare();
            alarmPlayer.start();
        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }





    /**
     * The back key asks for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        new ClassSelectorYesNo(appContext, res.getString(R.string.question_exit_app), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                if (id==ClassSelectorYesNo.ID_OK) {
                    exitApp();
                }
            }
        });
    }

    /**
     * Disconnects, calls onDestroy on every widget, and finishes the activity held in appContext.
     */
    public static void exitApp(){
        disconnect();
        for (int j=0;j<panels.size();j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int count= RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.onDestroy();
                }else{
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.onDestroy();
                }
            }
        }
        activityKiller((Activity) appContext);
    }

    public static void addInfoCommandsToServerBuffer(ClassServer server, int mode) {
        /** adds commands to connected server buffer **/
        long refreshTime = System.currentTimeMillis();
        // Queues read requests for one server. Widgets on panels with refreshState 0 are polled
        // every time; those on refreshState 1 panels are polled only while that panel is visible.
        // Only CustomView_base widgets are asked, each for the commands of this server. The panel
        // pin's read is added when it belongs to this server.
        RelativeLayout RL_current;
        for (int j = 0; j < panels.size(); j++) {         // For each panel area
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int refresh= panels.get(j).refreshState;
            // With tabPosition 2, a refreshState 1 panel at position 0 is skipped and the same
            // kind of panel at position 2 is polled.
            if (refresh==0 | (refresh==1 & j==tabPosition)) {
                for (int i = 0; i < RL_current.getChildCount(); i++) {   // for each component of the panel
                    View view =  RL_current.getChildAt(i);
                    if (view instanceof CustomView_base) {
                        CustomView_base ioBase = (CustomView_base) view;
                        ArrayList<ClassCommandMini> infoList = ioBase.getInfoCommandList(server.ID, mode, refreshTime);   // get commands only for the selected server
                        server.addCommandListToBuffer(infoList);
                    }
                }
            }
        }
        if (panelsPinSettings.pinMode!=-1&panelsPinSettings.serverID==server.ID){
            ClassCommandMini cmd = getInfoCommand(panelsPinSettings.serverID,panelsPinSettings.pinMode, panelsPinSettings.pin);
            if (cmd != null) {
                server.addCommandToBuffer(cmd);
            }
        }
    }

    /**
     * Returns null when the server is not in the enabled list.
     */
    public static ClassServer getWebServerByID(int serverID) {
        /** Find the server by ID in the enabled servers list **/
        for (int i = 0; i <enabledServersList.size() ; i++) {
            ClassServer server = enabledServersList.get(i);
            if (server.ID==serverID) {
                return server;
            }
        }
        return null;
    }

    public static boolean isAlertActive(double value, double value1, int compareState) {
        /** checks the state of 2 values **/
        switch (compareState) {
            // Unknown compareState values give false; isAlertActive(5, 3, 2) is true because 5 >=
            // 3.
            case 0:                             // equal to
                return value==value1;
            case 1:                             // not equal to
                return value!=value1;
            case 2:                             // greater than or equal to
                return value>=value1;
            case 3:                             // less than or equal to
                return value<=value1;
            case 4:                             // greater than
                return value>value1;
            case 5:                             // less than
                return value<value1;
        }
        return false;
    }

    /**
     * Silences and hides the alarm. With clearList true it also ends isAlarmEnabled, so publicTick
     * stops calling showAlarmEffe; with false the alarm stays active. The icon first shows whether
     * alarms are enabled, then goes GONE until addAlarmNew shows it again.
     */
    public static void clearAlarm(boolean clearList) {
        if (clearList) {
            isAlarmEnabled = false;
        }
        if (alarmSettings.alarmState == 1) {
            IV_alarm.setImageResource(R.drawable.icon_alarm_enabled);
        } else {
            IV_alarm.setImageResource(R.drawable.icon_alarm_disabled);
        }
        if (alarmPlayer.isPlaying()) {
            alarmPlayer.pause();
        }

        alarmSound = 0;
        alarmToPlayID = 0;
        IV_alarm.setVisibility(View.GONE);
    }



    /**
     * Records an alarm and arms its sound. The duration depends on soundDurationState: 0 the
     * maximum, 1 and 3 the alarm's own, 2 none. It is capped at the maximum, so 900000 ms with a
     * 600000 ms maximum plays 600000 ms. An alarm with alarmOption 1 does not replace a sound
     * already armed or playing, and a duration of 0 arms nothing.
     */
    public static void addAlarmNew(ClassAlarmInfo alarm) {
        controllerAlarm.insertAlarmStored(new ClassAlarmStored(-1,alarm.alarmViewID,alarm.name,alarm.alarmTime,alarm.message,alarm.symbol,alarm.valueAsText,alarm.alarmOption,alarm.alarmValueType));
        isAlarmEnabled = true;
        if (IV_alarm.getVisibility() != View.VISIBLE) {
            IV_alarm.setVisibility(View.VISIBLE);
        }
        // When muted the alarm is still stored and the icon shown, but no sound is armed.
        if (alarmSettings.alarmMute == 1) {  // sound mute
            alarmSound = 0;
            timeToStopActiveAlarm = 0;
        }else {
            int nextAlarmID = alarm.alarmThemeID;
            long duration = alarmSettings.alarmMaxDuration;
            switch (alarm.soundDurationState) {   // get sound duration to play
                case 0:
                    duration = alarmSettings.alarmMaxDuration;
                    break;
                case 1:
                    duration = alarm.alarmDuration;
                    break;
                case 2:
                    duration = 0;
                    break;
                case 3:
                    duration = alarm.alarmDuration;
                    break;
            }

            if (duration > alarmSettings.alarmMaxDuration) {
                duration = alarmSettings.alarmMaxDuration;
            }

            // alarmSound above 0 means a sound is already armed or playing.
            boolean isAlreadyInList = (alarmSound > 0);
            if (alarm.alarmOption == 1 & isAlreadyInList) {
                return;
            }
            if (duration > 0) {
                alarmToPlayID = nextAlarmID;
                alarmSound = 1;
                timeToStopActiveAlarm = Calendar.getInstance().getTimeInMillis() + duration;

            }

        }

    }
    /**
     * Alarm effect for each tick. While connected the icon alternates with tick, and a newly armed
     * sound starts once, then stops after its deadline. When disconnected the alarm is silenced.
     */
    public void showAlarmEffe(){
        if (connectionState==1){    // connected
        if (tick==0) {
            IV_alarm.setImageResource(R.drawable.icon_alarm_sounded_1);
        } else {
            IV_alarm.setImageResource(R.drawable.icon_alarm_sounded_2);
        }

        if (alarmSound==1){
            ClassSound aSound = controller.getSound(alarmToPlayID);
            if (aSound!=null) {
                playSound(aSound.soundBytesArray);
            } else {
                // No own sound (ID 0): the system tone plays.
                alarmPlayer.release();
                // The released player is replaced with a new one on the bundled tone, so
                // alarmPlayer stays usable for clearAlarm and disconnect.
                alarmPlayer = MediaPlayer.create(appContext, R.raw.alarm1);
                alarmPlayer.setLooping(true);
                alarmPlayer.start();
            }
            // State 2 keeps the sound from being started again on later ticks.
            alarmSound=2;
        } else  if (alarmSound==2){
            long t = Calendar.getInstance().getTimeInMillis();
            if (t>timeToStopActiveAlarm){
                clearAlarm(false);
            }
        }
        } else {
            clearAlarm(false);
        }
    }


    /**
     * Reads a V value from an enabled server. unitIndex -1 uses the plain lookup; any other value
     * treats the server as a Modbus server and reads by unit index and function code. An unknown
     * server gives 0.
     */
    public static double getArduino_V_Value(int pin, int serverID,int unitIndex, int fc) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (unitIndex==-1) {
                return server.get_V_value(pin);
            } else {
                return ((ClassServerModbus) server).get_V_valueByUnitIndex(pin,unitIndex,fc);
            }

        }
        return 0;
    }

    /**
     * Pins outside 0 to 255 and unknown servers give 0.
     */
    public static double getArduino_M_Value(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (pin<256&pin>=0) {
                return server.get_M_value(pin);
            }
        }
        return 0;
    }

    /**
     * Same range rule, returning ClassValueUnit(0, 0) when out of range.
     */
    public static ClassValueUnit getArduino_M_valueUnit(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (pin<256&pin>=0) {
                return server.get_M_valueUnit(pin);
            }
        }
        return new ClassValueUnit(0,0);
    }

    /**
     * Pins outside the emulator's pin count and unknown servers give 0.
     */
    public static double getArduino_G_Value(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (pin<ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT&pin>=0) {
                return server.get_G_value(pin);
            }
        }
        return 0;
    }

    public static ClassValueUnit getArduino_G_valueUnit(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (pin<ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT&pin>=0) {
                return server.get_G_valueUnit(pin);
            }
        }
        return new ClassValueUnit(0,0);
    }

    public static ClassValueUnit getArduino_V_valueUnit(int pin, int serverID,int unitIndex, int fc) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (unitIndex==-1) {
                return server.get_V_valueUnit(pin);
            } else {
                return ((ClassServerModbus) server).get_V_valueUnitByUnitIndex(pin,unitIndex,fc);
            }
        }
        return new ClassValueUnit(0,0);
    }

    /**
     * An unknown server gives an empty ClassValueUnit.
     */
    public static ClassValueUnit get_T_valueUnit(int pin, int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            return server.get_T_valueUnit(pin);
        }
        return new ClassValueUnit();
    }

    /**
     * Pulses every widget on every panel, hidden panels included.
     */
    public static void lifePaulseToViews(){
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view =  RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.lifePulse();
                }
                if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.lifePulse();
                }
            }
        }
    }


    /**
     * Tells each widget to drop the given server. Every child here is cast to CustomView_base.
     */
    public static void clearServerFromComponents(int serverID,int state) {
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            int i = 0;
            while (i < RL_current.getChildCount()) {
                CustomView_base ioBase = (CustomView_base) RL_current.getChildAt(i);
                boolean isRemoved=ioBase.clearServer(serverID,state);
                if (!isRemoved) i++;    // a removed component shifts the next one to the same index
            }
        }
    }

    /**
     * Lets every widget delete its extra data; newProject calls it before the project database is
     * deleted.
     */
    public static void deleteComponentsExtra() {
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View v = RL_current.getChildAt(i);
                if (v instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) v;
                    ioBase.onDeleteExtra();
                } else if (v instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) v;
                    ioBase.onDeleteExtra();
                }
            }
        }
    }

    /**
     * Tells every widget on every panel that one server disconnected.
     */
    public static void disconnectServer(int serverID) {
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View v = RL_current.getChildAt(i);
                if (v instanceof CustomView_base) {
                    CustomView_base ioBase =  (CustomView_base) RL_current.getChildAt(i);
                    ioBase.onDisconnect(serverID);
                } else if (v instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) RL_current.getChildAt(i);
                    ioBase.onDisconnect(serverID);
                }
            }
        }
    }

    /**
     * Adds the server from the database to the enabled list unless it is already there; an ID not
     * found in the database is ignored.
     */
    public static void connectServer(int serverID) {
        boolean isServerInList=false;
        for (int i = 0; i <enabledServersList.size() ; i++) {
            ClassServer server = enabledServersList.get(i);
            if (serverID==server.ID) {
                isServerInList = true;
                break;
            }
        }

        if (!isServerInList) {
            ClassServer aServer =  controller.getOneServer(serverID);
            if (aServer!=null)  ActivityServers.addServerToEnabledServersList(aServer);
        }
    }



    /**
     * Disconnects every enabled server, resets the connect icon, strips the connection bar back to
     * its first child, empties the server list, sets the state to 0, tells every widget, and
     * resets the alarm icon and sound. connectRunnable sees state 0 on its next run and stops.
     */
    public static void disconnect() {
        for (int i = 0; i <enabledServersList.size() ; i++) {
            ClassServer server = enabledServersList.get(i);
            server.disconnect(0);
        }
        IV_connect.setImageResource(R.drawable.icon_virtuino_disconnect);
        // Removing from the end keeps the indexes of the remaining children stable.
        while (RL_connection_bar.getChildCount()>1){
            RL_connection_bar.removeViewAt(RL_connection_bar.getChildCount()-1);
        }
        enabledServersList.clear();

        connectionState = 0;
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View v = RL_current.getChildAt(i);
                if (v instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) v;
                    ioBase.onDisconnect(0);
                } else if (v instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) v;
                    ioBase.onDisconnect(0);
                }
            }
        }

        if (alarmSettings.alarmState == 1) {
            IV_alarm.setImageResource(R.drawable.icon_alarm_enabled);
        } else {
            IV_alarm.setImageResource(R.drawable.icon_alarm_disabled);
        }
        if (alarmPlayer.isPlaying()) {
            alarmPlayer.pause();
        }
    }

    /**
     * Creates the app folders under external storage; an exception shows the no-permission notice
     * instead.
     */
    public static void createAppDirs(Context context) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            String outputPath = sd.getAbsolutePath() + projects_folder;
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath = sd.getAbsolutePath() + excel_backup_folder;
            dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath = sd.getAbsolutePath() + charts_folder;
            dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath = sd.getAbsolutePath() + images_folder;
            dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath = sd.getAbsolutePath() + sounds_folder;
            dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath = sd.getAbsolutePath() + templates_folder;
            dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath = sd.getAbsolutePath() + custom_components_folder;
            dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }catch (Exception e){
            PublicVoids.showInfoDialog(context,res.getString(R.string.no_permission));
        }
    }

    /**
     * Passes an event to every CustomView_base widget on every panel; relative widgets do not
     * receive it.
     */
    public static void sentEvent(int eventType, int event) {
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view =  RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.executeEvent(eventType,event);
                }
            }
        }
    }
    /**
     * True when expirationDate parses and lies before now; a date that cannot be parsed counts as
     * not expired.
     */
    private boolean hasBetaVersionExpired() {
        java.text.DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date=null;
        try {
            date = formatter.parse(expirationDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date!=null){
            if (date.getTime()<System.currentTimeMillis()) return true;
        }
       return false;
    }

    /**
     * In demo builds, a parseable expirationDate blocks connecting: a notice shows and disconnect
     * runs one second later. Otherwise the state becomes connected, every widget is told, and the
     * icon blinking starts 500 ms later.
     */
    public static void startConnection() {

        if (licenceType==LICENCE_DEMO_APK){  // DEMO VERSION
            java.text.DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date date=null;
            try {
                date = (Date)formatter.parse(expirationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date!=null){
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PublicVoids.showInfoDialog(appContext,res.getString(R.string.demo_apk_info));
                               disconnect();
                    }
                }, 1000);
                return;
            }
        }





        // The state is set before the widgets are told, so their onConnect sees the connected
        // state.
        connectionState = 1;
        IV_connect.setImageResource(R.drawable.icon_virtuino_connect);
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view =  RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.onConnect();
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.onConnect();
                }
            }
        }

        Handler h = new Handler();
        h.postDelayed(connectRunnable, 500);
    }

    /**
     * Same lookup as getWebServerByID over the enabled servers.
     */
    static ClassServer getServerByID(int serverID) {
        for (int i = 0; i < enabledServersList.size(); i++) {
            if (enabledServersList.get(i).ID == serverID) {
                return enabledServersList.get(i);
            }
        }
        return null;
    }


    public static void sendCommandToServer(ClassCommandMini cmd) {
        /** send command to server **/
        if (cmd==null) return;
        // Server type 11 has the command sent at once; other types queue it in their buffer. Null
        // commands and unknown servers are ignored.
        ClassServer server = getServerByID(cmd.serverID);
        if (server==null) return;
        if (server.type==11) {
            server.sendCommand(cmd,false);
        } else {
            server.addCommandToBuffer(cmd);
        }
    }

    public static void sendCommandToMemoryOnly(ClassCommandMini cmd) {
        /** send command to server memory  only**/
        if (cmd==null) return;
        // Same dispatch as sendCommandToServer, but the command only updates the server's memory.
        ClassServer server = getServerByID(cmd.serverID);
        if (server==null) return;
        if (server.type==11) {
            server.sendCommand(cmd,true);
        } else {
            server.writeNumericalValueToMemory(cmd);
        }
    }

    /**
     * Value of a pin by mode. Most modes read a V value; mode 400 also passes unit index and
     * function code; 1010 reads an M value; 501, 2300, 2400 and 2500 read G values. -1 and unknown
     * modes give 0.
     */
    public static double getPinValue(int pinMode,int pin,int serverID,int unitIndex, int fc){
        double value=0;
        switch (pinMode){
            case -1:
                return value;

            case 100:
                value=getArduino_V_Value(pin,serverID,-1,0);
                break;

            case 200:
                value=getArduino_V_Value(pin,serverID,-1,0);
                break;

            case 300:
                value=getArduino_V_Value(pin,serverID,-1,0);
                break;

            case 400:
                value=getArduino_V_Value(pin,serverID,unitIndex,fc);
                break;

            case 500:
                value=getArduino_V_Value(pin,serverID,-1,0);
                break;

            case 1001:
                value=getArduino_V_Value(pin,serverID,-1,0);
                break;

            case 1010:
                value=getArduino_M_Value(pin,serverID);
                break;

            case  501:
            case  2300:
            case  2400:
            case 2500:
                value=getArduino_G_Value(pin,serverID);
                break;

        }
        return value;

    }

    /**
     * Value with unit, by mode, grouped as in getPinValue, with mode 2001 added for T values.
     * Unknown modes give ClassValueUnit(0, 0).
     */
    public static ClassValueUnit getPinValueUnit(int pinMode,int pin, int serverID,int unitIndex, int fc){
        ClassValueUnit valueUnit = new ClassValueUnit(0,0);
        switch (pinMode){
            case 100:
                valueUnit=getArduino_V_valueUnit(pin,serverID,-1,0);
                break;

            case 200:
                valueUnit=getArduino_V_valueUnit(pin,serverID,-1,0);
                break;

            case 300:
                valueUnit=getArduino_V_valueUnit(pin,serverID,-1,0);
                break;

            case 400:
                valueUnit=getArduino_V_valueUnit(pin,serverID,unitIndex,fc);
                break;

            case 500:
                valueUnit=getArduino_V_valueUnit(pin,serverID,-1,0);
                break;

            case 1001:
                valueUnit=getArduino_V_valueUnit(pin,serverID,-1,0);
                break;

            case 1010:
                valueUnit=getArduino_M_valueUnit(pin,serverID);
                break;

            case 2001:
                valueUnit=get_T_valueUnit(pin,serverID);
                break;

            case  501:
            case  2300:
            case  2400:
            case 2500:
                valueUnit=getArduino_G_valueUnit(pin,serverID);
                break;

        }
        return valueUnit;
    }
    /**
     * Builds a read command only for the memory IDs listed. Others, such as 1010 or 501, give
     * null, which callers must check.
     */
    public static ClassCommandMini getInfoCommand(int serverID,int memoryID, int memoryIndex){
        ClassCommandMini cmd=null;
        if (memoryID == 100 | memoryID == 200 | memoryID == 300
                | memoryID == 400 | memoryID == 500 | memoryID == 1001  |memoryID == 2300
                |memoryID ==2400 | memoryID ==2500
        ) {
            cmd = new ClassCommandMini(serverID,memoryID, memoryIndex);
            cmd.commandType = 1;
        }
        return cmd;
    }

    /**
     * Field 5 on server 3 with prefix "p" gives "vcb3_field5_p.vrc".
     */
    public static String getChartFilenameByPin(int fieldID,int serverID) {
        String filename = "vcb" + serverID;
        filename = filename + "_field" + fieldID;
        filename = filename + "_" + controller.getPrefix() + chart_extention;
        return filename;
    }

    /**
     * Sends nothing without recipients or an account; otherwise a SendMailTask sends to the whole
     * list in the background.
     */
    public static void sendWidgetEmail(String subject, String msg){
        if (usersEmailReceiveList.size()==0||emailUserSettings.emailAccount.length()==0) return;
        SendMailTask mailTask = new SendMailTask();
        mailTask.execute(emailUserSettings.emailAccount, emailUserSettings.emailPassword,usersEmailReceiveList,subject, msg);
    }


    /**
     * Sends the message to each user with receive set and logs every send. The log status is 1
     * when the reply text is non-empty, otherwise the error code.
     */
    public static void sendTwitterMessage(String subject, String msg) {
        if (twitterUsers.size() == 0) return;
        for (int i = 0; i < twitterUsers.size(); i++) {
            final ClassTwitterUser tUser = twitterUsers.get(i);
            if (tUser.receive == 1) {
                ClassTwiter.sendTweetMessageThread(ActivityMain.appContext, twitterUserSettings, msg, tUser.twitterName, new ClassTwiter.CallbackInterface() {
                    @Override
                    public void onSend(String receiveMessage, int errorCode) {
                        int status = receiveMessage.length() > 0 ? 1 : errorCode;
                        controllerTwitter.insertTwitterMessage(new ClassTwitterInfo(-1, msg, System.currentTimeMillis(), status, tUser.twitterName, tUser.friendlyName, receiveMessage));
                    }
                });
            }
        }
    }

    //*******************Panels***************************

    public void reLoadComponents() {
        // Builds every widget type for every panel. addViewToPanel places each view by its stored
        // view order, so the final drawing order follows the stored orders, not the order of these
        // calls, and ties keep the call order. One lifePulse call follows.
        for (int j = 0; j < panels.size(); j++) {
            final int panelID = panels.get(j).ID;
            loadFrames(j, panelID);
            loadImages(j, panelID);
            loadIndicators(j, panelID);
            loadProgTimers(j, panelID);
            loadTimersAdvanced(j, panelID);
            loadTimersCounterAdvanced(j, panelID);
            loadDigitalOutputs(j, panelID);
            loadButtons(j, panelID);
            loadSliders(j, panelID);
            loadCustomRegulators(j, panelID);
            loadRotarySwitches(j, panelID);
            loadAnalogInstruments(j, panelID);
            loadValueDisplays(j, panelID);
            loadTextValueDisplays(j, panelID);
            loadTextButtons(j, panelID);
            loadDigitalIOs(j, panelID);
            loadPointers(j, panelID);
            loadTexts(j, panelID);
            loadTextVirtual(j, panelID);
            loadLogicalGates(j, panelID);
            loadFunctions(j, panelID);
            loadValueTables(j, panelID);
            loadRecordedValuesViewerFile(j, panelID);
            loadMultipleCharts(j, panelID);
            loadThingspeakUploaders(j, panelID);
            loadMqttUploaders(j, panelID);
            loadButtonGroups(j, panelID);
            loadAlarmViews(j, panelID);
            loadCalibrations(j, panelID);
            loadValueRecorders(j, panelID);
            loadWebViews(j, panelID);
            loadIfThen(j, panelID);
            loadTextScript(j, panelID);
            loadTimeConverter(j, panelID);
            loadJsonConverter(j, panelID);
            loadTextConverter(j, panelID);
            loadRgb(j, panelID);
            loadProgTimerButtons(j, panelID);
            loadModbusMultiReaders(j, panelID);
            loadPopUpValueEditors(j, panelID);
        }
        lifePaulseToViews();
    }

    public void loadOnePanelComponents(int panelPos, int panelID) {
        // Same list for a single panel; a new widget type must be added here as well as in
        // reLoadComponents.
        loadFrames(panelPos, panelID);
        loadImages(panelPos, panelID);
        loadIndicators(panelPos, panelID);
        loadProgTimers(panelPos, panelID);
        loadTimersAdvanced(panelPos, panelID);
        loadTimersCounterAdvanced(panelPos, panelID);
        loadDigitalOutputs(panelPos, panelID);
        loadButtons(panelPos, panelID);
        loadSliders(panelPos, panelID);
        loadCustomRegulators(panelPos, panelID);
        loadRotarySwitches(panelPos, panelID);
        loadAnalogInstruments(panelPos, panelID);
        loadValueDisplays(panelPos, panelID);
        loadTextValueDisplays(panelPos, panelID);
        loadTextButtons(panelPos, panelID);
        loadDigitalIOs(panelPos, panelID);
        loadPointers(panelPos, panelID);
        loadTexts(panelPos, panelID);
        loadTextVirtual(panelPos, panelID);
        loadLogicalGates(panelPos, panelID);
        loadFunctions(panelPos, panelID);
        loadValueTables(panelPos, panelID);
        loadRecordedValuesViewerFile(panelPos, panelID);
        loadMultipleCharts(panelPos, panelID);
        loadThingspeakUploaders(panelPos, panelID);
        loadMqttUploaders(panelPos, panelID);
        loadButtonGroups(panelPos, panelID);
        loadAlarmViews(panelPos, panelID);
        loadCalibrations(panelPos, panelID);
        loadValueRecorders(panelPos, panelID);
        loadWebViews(panelPos, panelID);
        loadIfThen(panelPos, panelID);
        loadTextScript(panelPos, panelID);
        loadTimeConverter(panelPos, panelID);
        loadJsonConverter(panelPos, panelID);
        loadTextConverter(panelPos, panelID);
        loadRgb(panelPos, panelID);
        loadProgTimerButtons(panelPos, panelID);
        loadModbusMultiReaders(panelPos, panelID);
        loadPopUpValueEditors(panelPos, panelID);
        lifePaulseToViews();
    }

    public void addPanelComponents(ClassDatabase db, int panelPos) {
        //transfer all componets from db to the controller
        int panelID = panels.get(panelPos).ID;
        // Copies every widget from a panel database into controller under this panel's ID. Image
        // bitmaps and button group items get new IDs in controller. Several types are reset to
        // server 1 with their input pins cleared (mode -1), so the imported widgets refer to
        // server 1.
        ArrayList<ClassComponentFrame> framesList = db.getAllFrames(0);
        for (int i = 0; i < framesList.size(); i++) {
            ClassComponentFrame io = framesList.get(i);
            io.panelID = panelID;
            controller.insertFrame(io);
        }
        ArrayList<ClassComponentImage> imagesList = db.getAllImages(0, true);
        for (int i = 0; i < imagesList.size(); i++) {
            ClassComponentImage io = imagesList.get(i);
            io.panelID = panelID;
            // Bitmap IDs belong to one database, so both images are copied and the widget takes
            // the IDs controller assigns.
            Bitmap bmp1 = db.getBitmap(io.defaultImageID);
            Bitmap bmp2 = db.getBitmap(io.userImageID);
            long imgID1 = controller.insertBitmap(bmp1);
            long imgID2 = controller.insertBitmap(bmp2);
            io.defaultImageID = (int) imgID1;
            io.userImageID = (int) imgID2;
            controller.insertImage(io);
        }
        ArrayList<ClassComponentIndicator> indicatorssList = db.getAllIndicators(0);
        for (int i = 0; i < indicatorssList.size(); i++) {
            ClassComponentIndicator io = indicatorssList.get(i);
            io.panelID = panelID;
            controller.insert_Indicator(io);
        }
        ArrayList<ClassComponentProgTimer> progTimersList = db.getAllProgTimers(0);
        for (int i = 0; i < progTimersList.size(); i++) {
            ClassComponentProgTimer io = progTimersList.get(i);
            io.panelID = panelID;
            controller.insertProgTimerComponent(io);
        }
        ArrayList<ClassComponentTimerAdvanced> timersAdvancedList = db.getAllTimersAdvanced(0);
        for (int i = 0; i < timersAdvancedList.size(); i++) {
            ClassComponentTimerAdvanced io = timersAdvancedList.get(i);
            io.panelID = panelID;
            controller.insertTimerAdvanced(io);
        }
        ArrayList<ClassComponentTimerCounterAdvanced> timersCounterAdvancedList = db.getAllTimersCounterAdvanced(0);
        for (int i = 0; i < timersCounterAdvancedList.size(); i++) {
            ClassComponentTimerCounterAdvanced io = timersCounterAdvancedList.get(i);
            io.panelID = panelID;
            // Imported timer-counters use server 1 and start with an empty command list.
            io.inputPinServerID = 1;
            io.commandsList = new ArrayList<>();
            controller.insertTimerCounterAdvanced(io);
        }
        ArrayList<ClassComponentDigitalOutput> digitalOutputList = db.getAllDigitalOutputs(0);
        for (int i = 0; i < digitalOutputList.size(); i++) {
            ClassComponentDigitalOutput io = digitalOutputList.get(i);
            io.panelID = panelID;
            controller.insertDigitalOutputComponent(io);
        }
        ArrayList<ClassComponentButton> buttonsList = db.getAllButtons(0, true);
        for (int i = 0; i < buttonsList.size(); i++) {
            ClassComponentButton io = buttonsList.get(i);
            io.panelID = panelID;
            controller.insertButton(io, null);
        }
        ArrayList<ClassComponentSlider> slidersList = db.getSliders(0);
        for (int i = 0; i < slidersList.size(); i++) {
            ClassComponentSlider io = slidersList.get(i);
            io.panelID = panelID;
            controller.insertSlider(io);
        }
        ArrayList<ClassComponentCustomRegulator> customRegulatorsList = db.getAllCustomRegulator(0, true);
        for (int i = 0; i < customRegulatorsList.size(); i++) {
            ClassComponentCustomRegulator io = customRegulatorsList.get(i);
            io.panelID = panelID;
            controller.insertCustomRegulator(io);
        }
        ArrayList<ClassComponentRotarySwitch> rotarySwitchList = db.getAllRotarySwitches(0, true);
        for (int i = 0; i < rotarySwitchList.size(); i++) {
            ClassComponentRotarySwitch io = rotarySwitchList.get(i);
            io.panelID = panelID;
            controller.insertRotarySwitch(io);
        }
        ArrayList<ClassComponentAnalogInput> analogInputsList = db.getAll_AI_300(0, true);
        for (int i = 0; i < analogInputsList.size(); i++) {
            ClassComponentAnalogInput io = analogInputsList.get(i);
            io.panelID = panelID;
            controller.insert_AI_300(io);
        }
        ArrayList<ClassComponentValueDisplay> valueDisplayList = db.getAllValueDisplays(0, true);
        for (int i = 0; i < valueDisplayList.size(); i++) {
            ClassComponentValueDisplay io = valueDisplayList.get(i);
            io.panelID = panelID;
            controller.insertValueDisplay(io);
        }
        ArrayList<ClassComponentTextValueDisplay> textValueDisplayList = db.getAllTextValueDisplays(0);
        for (int i = 0; i < textValueDisplayList.size(); i++) {
            ClassComponentTextValueDisplay io = textValueDisplayList.get(i);
            io.panelID = panelID;
            controller.insertTextValueDisplay(io);
        }
        ArrayList<ClassComponentTalkbackButton> buttonterminalList = db.getAllTalkbackButtons(0, true);
        for (int i = 0; i < buttonterminalList.size(); i++) {
            ClassComponentTalkbackButton io = buttonterminalList.get(i);
            io.panelID = panelID;
            controller.insertTalkBackButton(io, null);
        }
        ArrayList<ClassComponentDigitalInput> digitalIOsList = db.getAllDigIO(0, true);
        for (int i = 0; i < digitalIOsList.size(); i++) {
            ClassComponentDigitalInput io = digitalIOsList.get(i);
            io.panelID = panelID;
            controller.insertDigIO(io);
        }

        ArrayList<ClassComponentPointer> pointerssList = db.getAllPointers(0);
        for (int i = 0; i < pointerssList.size(); i++) {
            ClassComponentPointer io = pointerssList.get(i);
            io.panelID = panelID;
            controller.insertPointer(io);
        }

        ArrayList<ClassComponentText> textList = db.getAllTexts(0);
        for (int i = 0; i < textList.size(); i++) {
            ClassComponentText io = textList.get(i);
            io.panelID = panelID;
            controller.insertText(io);
        }

        ArrayList<ClassComponentTextVirtual> textVirtualList = db.getAllTextsVirtual(0);
        for (int i = 0; i < textVirtualList.size(); i++) {
            ClassComponentTextVirtual io = textVirtualList.get(i);
            io.panelID = panelID;
            controller.insertTextVirtual(io);
        }

        ArrayList<ClassComponentLogicalGate> lgList = db.getAllLogicalGates(0);
        for (int i = 0; i < lgList.size(); i++) {
            ClassComponentLogicalGate io = lgList.get(i);
            io.panelID = panelID;
            // Imported logic gates use server 1, lose their disable pin and start with no input
            // states.
            io.serverID = 1;
            io.disableServerID = 1;
            io.disablePinMode = -1;
            io.disablePin = 0;
            io.inputStatesList = new ArrayList<>();

            controller.insertLogicalGate(io);
        }

        ArrayList<ClassComponentFunction> fnList = db.getAllFunctions(0);
        for (int i = 0; i < fnList.size(); i++) {
            ClassComponentFunction io = fnList.get(i);
            io.panelID = panelID;
            // Imported functions use server 1 and have all three input pins cleared.
            io.serverID = 1;
            io.input1ServerID = 1;
            io.input1PinMode = -1;
            io.input1Pin = 0;
            io.input2ServerID = 1;
            io.input2PinMode = -1;
            io.input2Pin = 0;
            io.input3ServerID = 1;
            io.input3PinMode = -1;
            io.input3Pin = 0;
            controller.insertFunction(io);
        }
        ArrayList<ClassComponentValuesTable> vtList = db.getAllValueTables(0);
        for (int i = 0; i < vtList.size(); i++) {
            ClassComponentValuesTable io = vtList.get(i);
            io.panelID = panelID;
            io.inputServerID = 1;
            io.outputServerID = 1;
            controller.insertValueTable(io);
        }
        ArrayList<ClassComponentRecordedValuesViewerFile> rvList = db.getAllRecordedValuesFileViewer(0, true);
        for (int i = 0; i < rvList.size(); i++) {
            ClassComponentRecordedValuesViewerFile io = rvList.get(i);
            io.panelID = panelID;
            io.disabledServerID = 1;
            controller.insertRecordedValuesFileViewer(io);
        }
        ArrayList<ClassComponentMultipleCharts> mcList = db.getAllMultipleCharts(0);
        for (int i = 0; i < mcList.size(); i++) {
            ClassComponentMultipleCharts io = mcList.get(i);
            io.panelID = panelID;
            controller.insertMultipleChart(io);
        }
        ArrayList<ClassComponentThingspeakUploader> tsList = db.getAllThingspeakUploader(0, true);
        for (int i = 0; i < tsList.size(); i++) {
            ClassComponentThingspeakUploader io = tsList.get(i);
            io.panelID = panelID;
            io.disabledServerID = 1;
            controller.insertThingspeakUploader(io);
        }
        ArrayList<ClassComponentMqttUploader> mqttList = db.getAllMqttUploader(0, true);
        for (int i = 0; i < mqttList.size(); i++) {
            ClassComponentMqttUploader io = mqttList.get(i);
            io.panelID = panelID;
            io.disabledServerID = 1;
            controller.insertMqttUploader(io, null);
        }
        ArrayList<ClassComponentButtonGroup> bgroupList = db.getAllButtonGroups(0);
        for (int i = 0; i < bgroupList.size(); i++) {
            ClassComponentButtonGroup io = bgroupList.get(i);
            ArrayList<Integer> newButtonsIDList = new ArrayList<>();
            // Button group items are copied one by one, and only positive new IDs are kept in the
            // group.
            ArrayList<ClassButtonGroupActionItem> tempList = db.getAllButtonGroupItems(io.buttonsIDList);
            for (int j = 0; j < tempList.size(); j++) {
                ClassButtonGroupActionItem item = tempList.get(j);
                int k = (int) controller.insertButtonGroupItem(item);
                if (k > 0) newButtonsIDList.add(k);
            }
            io.buttonsIDList = newButtonsIDList;
            io.panelID = panelID;
            io.disableServerID = 1;
            io.serverID = 1;
            controller.insertButtonGroup(io);
        }
        ArrayList<ClassComponentAlarmView> avList = db.getAllAlarmViews(0);
        for (int i = 0; i < avList.size(); i++) {
            ClassComponentAlarmView io = avList.get(i);
            io.panelID = panelID;
            io.disableServerID = 1;
            io.serverID = 1;
            controller.insertAlarmView(io);
        }
        ArrayList<ClassComponentCalibration> clList = db.getAllCalibrations(0);
        for (int i = 0; i < clList.size(); i++) {
            ClassComponentCalibration io = clList.get(i);
            io.panelID = panelID;
            io.serverID = 1;
            io.input1ServerID = 1;
            controller.insertCalibration(io);
        }
        ArrayList<ClassComponentValueRecorder> vrlList = db.getAllValueRecorders(0, true);
        for (int i = 0; i < vrlList.size(); i++) {
            ClassComponentValueRecorder io = vrlList.get(i);
            io.panelID = panelID;
            io.serverID = 1;
            io.disabledServerID = 1;
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                io.bmpList = controller.getButtonImages(io.imagesID);
            controller.insertValueRecorder(io);
        }
        ArrayList<ClassComponentWebView> webViewlList = db.getAllWebViews(0);
        for (int i = 0; i < webViewlList.size(); i++) {
            ClassComponentWebView io = webViewlList.get(i);
            io.panelID = panelID;
            io.hideServerID = 1;
            controller.insertWebView(io);
        }
        ArrayList<ClassComponentIfThen> ifThenList = db.getAllIfThenWidgets(0);
        for (int i = 0; i < ifThenList.size(); i++) {
            ClassComponentIfThen io = ifThenList.get(i);
            io.panelID = panelID;
            controller.insertIfThen(io);
        }
        ArrayList<ClassComponentTextScript> textScriptList = db.getAllTextScripts(0);
        for (int i = 0; i < textScriptList.size(); i++) {
            ClassComponentTextScript io = textScriptList.get(i);
            io.panelID = panelID;
            controller.insertTextScript(io);
        }
        ArrayList<ClassComponentDateConverter> timeConverterList = db.getAllDateConverterWidgets(0);
        for (int i = 0; i < timeConverterList.size(); i++) {
            ClassComponentDateConverter io = timeConverterList.get(i);
            io.panelID = panelID;
            controller.insertDateConverter(io);
        }
        ArrayList<ClassComponentJsonConverter> jsonConverterList = db.getAllJsonConverterWidgets(0);
        for (int i = 0; i < jsonConverterList.size(); i++) {
            ClassComponentJsonConverter io = jsonConverterList.get(i);
            io.panelID = panelID;
            controller.insertJsonConverter(io);
        }
        ArrayList<ClassComponentTextConverter> textConverterList = db.getAllTextConverterWidgets(0);
        for (int i = 0; i < textConverterList.size(); i++) {
            ClassComponentTextConverter io = textConverterList.get(i);
            io.panelID = panelID;
            controller.insertTextConverter(io);
        }
        ArrayList<ClassComponentRGB> rgbList = db.getAllRgb(0);
        for (int i = 0; i < rgbList.size(); i++) {
            ClassComponentRGB io = rgbList.get(i);
            io.panelID = panelID;
            controller.insertRgb(io);
        }
        ArrayList<ClassComponentProgTimerButton> ptbList = db.getAllProgTimerButtons(0);
        for (int i = 0; i < ptbList.size(); i++) {
            ClassComponentProgTimerButton io = ptbList.get(i);
            io.panelID = panelID;
            controller.insertProgTimerButtonComponent(io);
        }
        ArrayList<ClassComponentIModbusMultiReader> modbusMultiReaderList = db.getAllModdbusMultiReader(0);
        for (int i = 0; i < modbusMultiReaderList.size(); i++) {
            ClassComponentIModbusMultiReader io = modbusMultiReaderList.get(i);
            io.panelID = panelID;
            controller.insertModdbusMultiReader(io);
        }
        ArrayList<ClassComponentPopUpValueEditor> veList = db.getAllPopUpValueEditors(0);
        for (int i = 0; i < veList.size(); i++) {
            ClassComponentPopUpValueEditor io = veList.get(i);
            io.panelID = panelID;
            // Imported value editors use server 1 and have no pin.
            io.serverID = 1;
            io.pinMode = -1;
            controller.insertPopUpValueEditorValueDisplay(io);
        }
    }

    //---------------=======================================================-----------------------------------------------------------------------------------------------
    // Inserts the widget before the first widget with a higher view order, or at the end
    public static   void  addViewToPanel(int panelPos, CustomView_base widgetView)
    {
        // With existing orders [0, 2, 5], a new widget of order 3 is inserted at index 2, giving
        // [0, 2, 3, 5]. A new order of 7 passes every child and is appended. An equal order goes
        // after the existing widget. Children of other types are passed over without updating k.
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
        if (RL_current.getChildCount()!=0) {
            int k = 0;
            for (int p = 0; p < RL_current.getChildCount(); p++) {
                View view = RL_current.getChildAt(p);
                if (view instanceof CustomView_base) {
                    CustomView_base bView = (CustomView_base) view;
                    k = p;
                    if (widgetView.getViewOrder() < bView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                } else if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative rView = (CustomView_baseRelative) view;
                    k = p;
                    if (widgetView.getViewOrder() < rView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                }
            }
            RL_current.addView(widgetView, k);
        }
        else  RL_current.addView(widgetView);
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------------------------------
    public static   void  addViewRelativeToPanel(int panelPos, CustomView_baseRelative widgetView)
    {
        // Same insertion rule for CustomView_baseRelative widgets, which the web view loader uses.
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(panelPos);
        if (RL_current.getChildCount()!=0) {
            int k = 0;
            for (int p = 0; p < RL_current.getChildCount(); p++) {
                View view = RL_current.getChildAt(p);
                if (view instanceof CustomView_base) {
                    CustomView_base bView = (CustomView_base) view;
                    k = p;
                    if (widgetView.getViewOrder() < bView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                } else if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative rView = (CustomView_baseRelative) view;
                    k = p;
                    if (widgetView.getViewOrder() < rView.getViewOrder())
                        break;
                    if (p == RL_current.getChildCount() - 1) k++;
                }
            }
            RL_current.addView(widgetView, k);
        }
        else  RL_current.addView(widgetView);
    }
    //------------------------====================

    public static   void  savePanelWidgetsViewOrder()
    {
        // Saves each child's index as its view order, for the visible panel only.
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        for (int i=0;i<RL_current.getChildCount();i++) {
            View view = RL_current.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base v = (CustomView_base) view;
                v.setViewOrder(i, controller);
            }
            else {
                CustomView_baseRelative v = (CustomView_baseRelative) view;
                v.setViewOrder(i, controller);
            }
        }
    }

    //-----------------=======================================================-----------------------------------------------------------------------------------------------
    public static  int getLastViewOrder()
    {
        // Next free view order on the visible panel: one above the highest, but at least the child
        // count. Orders [0, 1, 7] give 8, three widgets all at 0 give 3, and an empty panel gives
        // 0.
        int pos=-1;
        RelativeLayout RL_current= (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        for (int p = 0; p < RL_current.getChildCount(); p++) {
            View view = RL_current.getChildAt(p);
            if (view instanceof CustomView_base) {
                CustomView_base v = (CustomView_base) view;
                if (v.getViewOrder()>= pos) pos=v.getViewOrder();
            }
            else {
                CustomView_baseRelative v = (CustomView_baseRelative) view;
                if (v.getViewOrder()>= pos) pos=v.getViewOrder();
            }
        }
        pos++;
        if (pos<RL_current.getChildCount()) pos=RL_current.getChildCount();
        return pos;
    }

    //-----------------=======================================================-----------------------------------------------------------------------------------------------
    static public int getSelectedpanelPosition() {return tabPosition;}
    /**
     * Builds one view per database row of this panel and places it by view order; the other load
     * methods below follow the same pattern for their own types.
     */
    public void loadDigitalIOs(int panelPos, int panelID)
    {
        ArrayList<ClassComponentDigitalInput> digitalIOs=controller.getAllDigIO(panelID,false);
        for (int i=0; i<digitalIOs.size(); i++) {
            ClassComponentDigitalInput io = digitalIOs.get(i);
            CustomView_digital_input led_body =new CustomView_digital_input(ActivityMain.this,io);
            addViewToPanel(panelPos,led_body);
        }
    }
    //--------------------------------------------------------------------------------------------------------
    public void loadDigitalOutputs(int panelPos, int panelID)
    {
        ArrayList<ClassComponentDigitalOutput> digitalIOs=controller.getAllDigitalOutputs(panelID);
        for (int i=0; i<digitalIOs.size(); i++) {
            ClassComponentDigitalOutput io = digitalIOs.get(i);
            CustomView_digital_output switch_body=new CustomView_digital_output(ActivityMain.this,io);
            addViewToPanel(panelPos,switch_body);
        }
    }
    //--------Load Analog Instruments------------------------------------------------------------------------------------------------------
    public void loadAnalogInstruments(int panelPos, int panelID)
    {
        ArrayList<ClassComponentAnalogInput> analogIOs=controller.getAll_AI_300(panelID,false);
        for (int i=0; i<analogIOs.size(); i++) {
            ClassComponentAnalogInput io = analogIOs.get(i);
            CustomView_analogInstrument analogViewItem = new CustomView_analogInstrument(ActivityMain.this, io);
            addViewToPanel(panelPos,analogViewItem);
        }
    }
    //--------Load Value Displays------------------------------------------------------------------------------------------------------
    public void loadValueDisplays(int panelPos, int panelID)
    {
        ArrayList<ClassComponentValueDisplay> analogIOs=controller.getAllValueDisplays(panelID,false);
        for (int i=0; i<analogIOs.size(); i++) {
            ClassComponentValueDisplay io = analogIOs.get(i);
            CustomView_valueDisplay analogViewItem = new CustomView_valueDisplay(ActivityMain.this, io);
            addViewToPanel(panelPos,analogViewItem);
        }
    }
    //--------Load Text And Value Displays------------------------------------------------------------------------------------------------------
    public void loadTextValueDisplays(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextValueDisplay> analogIOs=controller.getAllTextValueDisplays(panelID);
        for (int i=0; i<analogIOs.size(); i++) {
            ClassComponentTextValueDisplay io = analogIOs.get(i);
            CustomView_textValueDisplay analogViewItem = new CustomView_textValueDisplay(ActivityMain.this, io);
            addViewToPanel(panelPos,analogViewItem);
        }
    }
    //--------Load Texts------------------------------------------------------------------------------------------------------
    public void loadTexts(int panelPos, int panelID)
    {
        ArrayList<ClassComponentText> textsIOs=controller.getAllTexts(panelID);
        for (int i=0; i<textsIOs.size(); i++) {
            ClassComponentText aIO = textsIOs.get(i);
            CustomView_text textItem = new CustomView_text(ActivityMain.this, aIO);
            addViewToPanel(panelPos,textItem);
        }
    }
    //--------Load Timers Advanced------------------------------------------------------------------------------------------------------
    public void loadTimersAdvanced(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTimerAdvanced> timers=controller.getAllTimersAdvanced(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentTimerAdvanced aIO = timers.get(i);
            CustomView_timerAdvanced tcItem = new CustomView_timerAdvanced(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load Timer-Counter Advanced------------------------------------------------------------------------------------------------------
    public void loadTimersCounterAdvanced(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTimerCounterAdvanced> timers=controller.getAllTimersCounterAdvanced(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentTimerCounterAdvanced aIO = timers.get(i);
            CustomView_timerCounterAdvanced tcItem = new CustomView_timerCounterAdvanced(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load Programmable Timers------------------------------------------------------------------------------------------------------
    public void loadProgTimers(int panelPos, int panelID)
    {
        ArrayList<ClassComponentProgTimer> timers=controller.getAllProgTimers(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentProgTimer aIO = timers.get(i);
            CustomView_progTimer tcItem = new CustomView_progTimer(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load Frames------------------------------------------------------------------------------------------------------
    public void loadFrames(int panelPos, int panelID)
    {
        ArrayList<ClassComponentFrame> frames=controller.getAllFrames(panelID);
        for (int i=0; i<frames.size(); i++) {
            ClassComponentFrame aIO = frames.get(i);
            CustomView_frame frameItem = new CustomView_frame(ActivityMain.this, aIO);
            addViewToPanel(panelPos,frameItem);
        }
    }
    //--------Load Images------------------------------------------------------------------------------------------------------
    public void loadImages(int panelPos, int panelID)
    {
        ArrayList<ClassComponentImage> images=controller.getAllImages(panelID,false);
        for (int i=0; i<images.size(); i++) {
            ClassComponentImage aIO = images.get(i);
            CustomView_image imageItem = new CustomView_image(ActivityMain.this, aIO);
            addViewToPanel(panelPos,imageItem);
        }
    }
    //--------Load Texts Virtual------------------------------------------------------------------------------------------------------
    public void loadTextVirtual(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextVirtual> images=controller.getAllTextsVirtual(panelID);
        for (int i=0; i<images.size(); i++) {
            ClassComponentTextVirtual aIO = images.get(i);
            CustomView_textVirtual imageItem = new CustomView_textVirtual(ActivityMain.this, aIO);
            addViewToPanel(panelPos,imageItem);
        }
    }
    //--------Load Buttons------------------------------------------------------------------------------------------------------
    public void loadButtons(int panelPos, int panelID)
    {
        ArrayList<ClassComponentButton> buttons=controller.getAllButtons(panelID,false);
        for (int i=0; i<buttons.size(); i++) {
            ClassComponentButton aButon= buttons.get(i);
            CustomView_button buttonView=new CustomView_button(ActivityMain.this,aButon);
            addViewToPanel(panelPos,buttonView);
        }
    }
    //--------Load Sliders------------------------------------------------------------------------------------------------------
    public void loadSliders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentSlider> sliders=controller.getSliders(panelID);
        for (int i=0; i<sliders.size(); i++) {
            ClassComponentSlider aSlider= sliders.get(i);
            CustomView_slider sliderView=new CustomView_slider(ActivityMain.this,aSlider);
            addViewToPanel(panelPos,sliderView);
        }
    }
    //--------Load Custom Regulators------------------------------------------------------------------------------------------------------
    public void loadCustomRegulators(int panelPos, int panelID)
    {
        ArrayList<ClassComponentCustomRegulator> customRegulatorList=controller.getAllCustomRegulator(panelID,false);
        for (int i=0; i<customRegulatorList.size(); i++) {
            ClassComponentCustomRegulator aCustomRegulator= customRegulatorList.get(i);
            CustomView_custom_regulator customRegulatorView=new CustomView_custom_regulator(ActivityMain.this,aCustomRegulator);
            addViewToPanel(panelPos,customRegulatorView);
        }
    }
    //--------Load Rotary Switches------------------------------------------------------------------------------------------------------
    public void loadRotarySwitches(int panelPos, int panelID)
    {
        ArrayList<ClassComponentRotarySwitch> rotarySwitchList=controller.getAllRotarySwitches(panelID,false);
        for (int i=0; i<rotarySwitchList.size(); i++) {
            ClassComponentRotarySwitch aRotarySwitch= rotarySwitchList.get(i);
            CustomView_rotarySwitch rotarySwitchView=new CustomView_rotarySwitch(ActivityMain.this,aRotarySwitch);
            addViewToPanel(panelPos,rotarySwitchView);
        }
    }
    //--------Load Indicators------------------------------------------------------------------------------------------------------
    public void loadIndicators(int panelPos, int panelID)
    {
        ArrayList<ClassComponentIndicator> indicators=controller.getAllIndicators(panelID);
        for (int i=0; i<indicators.size(); i++) {
            ClassComponentIndicator aIndicator= indicators.get(i);
            CustomView_indicator indicatorView=new CustomView_indicator(ActivityMain.this,aIndicator);
            addViewToPanel(panelPos,indicatorView);
        }
    }
    //--------Load Pointers------------------------------------------------------------------------------------------------------
    public void loadPointers(int panelPos, int panelID)
    {
        ArrayList<ClassComponentPointer> pointers=controller.getAllPointers(panelID);
        for (int i=0; i<pointers.size(); i++) {
            ClassComponentPointer aPointer= pointers.get(i);
            CustomView_pointer pointerView=new CustomView_pointer(ActivityMain.this,aPointer);
            addViewToPanel(panelPos,pointerView);
        }
    }
    //--------Load TalkBackButtons-------ClassComponentTalkbackButton-------------------------------------------------------------------------------
    public void loadTextButtons(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTalkbackButton> textButtons=controller.getAllTalkbackButtons(panelID,false);
        for (int i=0; i<textButtons.size(); i++) {
            ClassComponentTalkbackButton aTextButton= textButtons.get(i);
            CustomView_talkbackButton buttontextView=new CustomView_talkbackButton(ActivityMain.this,aTextButton);
            addViewToPanel(panelPos,buttontextView);
        }
    }
    //--------Load Logical Gates-------LogicalGates-------------------------------------------------------------------------------
    public void loadLogicalGates(int panelPos, int panelID)
    {
        ArrayList<ClassComponentLogicalGate> lgList=controller.getAllLogicalGates(panelID);
        for (int i=0; i<lgList.size(); i++) {
            ClassComponentLogicalGate lg= lgList.get(i);
            CustomView_logicalGate aView=new CustomView_logicalGate(ActivityMain.this,lg);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Func Gates-------ClassComponentFunction-------------------------------------------------------------------------------
    public void loadFunctions(int panelPos, int panelID)
    {
        ArrayList<ClassComponentFunction> fnList=controller.getAllFunctions(panelID);
        for (int i=0; i<fnList.size(); i++) {
            ClassComponentFunction fn= fnList.get(i);
            CustomView_function aView=new CustomView_function(ActivityMain.this,fn);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Value Table-------------------------------------------------------------------------------
    public void loadValueTables(int panelPos, int panelID)
    {
        ArrayList<ClassComponentValuesTable> vtList=controller.getAllValueTables(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentValuesTable vt= vtList.get(i);
            CustomView_valueTable aView=new CustomView_valueTable(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Record File Values Viewer-------------------------------------------------------------------------------
    public void loadRecordedValuesViewerFile(int panelPos, int panelID)
    {
        ArrayList<ClassComponentRecordedValuesViewerFile> vtList=controller.getAllRecordedValuesFileViewer(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentRecordedValuesViewerFile vt= vtList.get(i);
            CustomView_recordedValuesViewerFile aView=new CustomView_recordedValuesViewerFile(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Multichart-------------------------------------------------------------------------------
    public void loadMultipleCharts(int panelPos, int panelID)
    {
        // Charts with chartServerType 1 become CustomView_thingspeakChart views; all others become
        // CustomView_multipleCharts.
        ArrayList<ClassComponentMultipleCharts> vtList=controller.getAllMultipleCharts(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentMultipleCharts vt= vtList.get(i);
            CustomView_base aView ;
            if (vt.chartServerType==1)
                aView=new CustomView_thingspeakChart(ActivityMain.this,vt);
            else  aView=new CustomView_multipleCharts(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //---------Load Thingspeak Uploaders------------------------------------------------------------------------------
    public void loadThingspeakUploaders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentThingspeakUploader> vtList=controller.getAllThingspeakUploader(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentThingspeakUploader vt= vtList.get(i);
            CustomView_thingspeakUploader aView=new CustomView_thingspeakUploader(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Mqtt Uploader-------------------------------------------------------------------------------
    public void loadMqttUploaders(int panelPos, int panelID)
    {
        // MQTT uploader rows are shown with CustomView_ubidotsUploader.
        ArrayList<ClassComponentMqttUploader> vtList=controller.getAllMqttUploader(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentMqttUploader vt= vtList.get(i);
            CustomView_ubidotsUploader aView=new CustomView_ubidotsUploader(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Button Groups-------------------------------------------------------------------------------
    public void loadButtonGroups(int panelPos, int panelID)
    {
        ArrayList<ClassComponentButtonGroup> vtList=controller.getAllButtonGroups(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentButtonGroup vt= vtList.get(i);
            CustomView_buttonGroup aView=new CustomView_buttonGroup(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load Alarm View ---------------------------------------------------------------------------
    public void loadAlarmViews(int panelPos, int panelID)
    {
        ArrayList<ClassComponentAlarmView> vtList=controller.getAllAlarmViews(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentAlarmView vt= vtList.get(i);
            CustomView_alarm aView=new CustomView_alarm(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //=======loadCalibrations===============================================
    public void loadCalibrations(int panelPos, int panelID)
    {
        ArrayList<ClassComponentCalibration> vtList=controller.getAllCalibrations(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentCalibration vt= vtList.get(i);
            CustomView_calibration aView=new CustomView_calibration(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //=======loadValueRecorders==============================================
    public void loadValueRecorders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentValueRecorder> vtList=controller.getAllValueRecorders(panelID,false);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentValueRecorder vt= vtList.get(i);
            CustomView_valueRecorder aView=new CustomView_valueRecorder(ActivityMain.this,vt);
            addViewToPanel(panelPos,aView);
        }
    }
    //====== Web View===============================================
    public void loadWebViews(int panelPos, int panelID)
    {
        // Web views are relative-layout widgets, so they go through addViewRelativeToPanel.
        ArrayList<ClassComponentWebView> vtList=controller.getAllWebViews(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentWebView wb= vtList.get(i);
            CustomView_webView aView=new CustomView_webView(ActivityMain.this,wb);
            addViewRelativeToPanel(panelPos,aView);
        }
    }
    //====== If Then Live===============================================
    public void loadIfThen(int panelPos, int panelID)
    {
        ArrayList<ClassComponentIfThen> vtList=controller.getAllIfThenWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentIfThen wb= vtList.get(i);
            CustomView_ifThen aView=new CustomView_ifThen(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //====== Load TextScript ===============================================
    public void loadTextScript(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextScript> vtList=controller.getAllTextScripts(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentTextScript wb= vtList.get(i);
            CustomView_textScript aView=new CustomView_textScript(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //===============================================
    public void loadTimeConverter(int panelPos, int panelID)
    {
        ArrayList<ClassComponentDateConverter> vtList=controller.getAllDateConverterWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentDateConverter wb= vtList.get(i);
            CustomView_dateConverter aView=new CustomView_dateConverter(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //==============================
    public void loadJsonConverter(int panelPos, int panelID)
    {
        ArrayList<ClassComponentJsonConverter> vtList=controller.getAllJsonConverterWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentJsonConverter wb= vtList.get(i);
            CustomView_jsonConverter aView=new CustomView_jsonConverter(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //==============================
    public void loadTextConverter(int panelPos, int panelID)
    {
        ArrayList<ClassComponentTextConverter> vtList=controller.getAllTextConverterWidgets(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentTextConverter wb= vtList.get(i);
            CustomView_textConverter aView=new CustomView_textConverter(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //==============================
    public void loadRgb(int panelPos, int panelID)
    {
        ArrayList<ClassComponentRGB> vtList=controller.getAllRgb(panelID);
        for (int i=0; i<vtList.size(); i++) {
            ClassComponentRGB wb= vtList.get(i);
            CustomView_RGB aView=new CustomView_RGB(ActivityMain.this,wb);
            addViewToPanel(panelPos,aView);
        }
    }
    //--------Load ProgTimerButtons------------------------------------------------------------------------------------------------------
    public void loadProgTimerButtons(int panelPos, int panelID)
    {
        ArrayList<ClassComponentProgTimerButton> timers=controller.getAllProgTimerButtons(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentProgTimerButton aIO = timers.get(i);
            CustomView_progTimerButton tcItem = new CustomView_progTimerButton(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load ModbusMultiReaders------------------------------------------------------------------------------------------------------
    public void loadModbusMultiReaders(int panelPos, int panelID)
    {
        ArrayList<ClassComponentIModbusMultiReader> timers=controller.getAllModdbusMultiReader(panelID);
        for (int i=0; i<timers.size(); i++) {
            ClassComponentIModbusMultiReader aIO = timers.get(i);
            CustomView_modbusMultiReader tcItem = new CustomView_modbusMultiReader(ActivityMain.this, aIO);
            addViewToPanel(panelPos,tcItem);
        }
    }
    //--------Load PopUpValueEditor------------------------------------------------------------------------------------------------------
    public void loadPopUpValueEditors(int panelPos, int panelID)
    {
        ArrayList<ClassComponentPopUpValueEditor> mcList=controller.getAllPopUpValueEditors(panelID);
        for (int i=0; i<mcList.size(); i++) {
            ClassComponentPopUpValueEditor mc= mcList.get(i);
            CustomView_base aView=new CustomView_PopUpValueEditor(ActivityMain.this,mc);
            addViewToPanel(panelPos,aView);
        }
    }

    //---------Call dialog to select a  new I/O to create from the panel ---------------------------------------------
    public void showDialogSelectIO()
    {
         // A new settings helper is created each time, and it opens the widget type chooser.
         ioSettings= new Class_IO_settings(ActivityMain.this);
         ioSettings.showDialogSelectIO_type();

    }

    public void resizeComponents(double zoomRatio,int selectedComponentID){
        // Scales every widget table in the database by zoomRatio. selectedComponentID is 0 for all
        // panels or a panel ID passed by the zoom dialog. Scaling happens in the data first, and
        // the screen is then rebuilt from it below.
        controller.resizeDigitalInputs(zoomRatio,selectedComponentID);
        controller.resizeDigitalOutputs(zoomRatio,selectedComponentID);
        controller.resizeAnalogInouts300(zoomRatio,selectedComponentID);
        controller.resizeValueDisplay(zoomRatio,selectedComponentID);
        controller.resizeTextValueDisplay(zoomRatio,selectedComponentID);
        controller.resizeSlider(zoomRatio,selectedComponentID);
        controller.resizeCustomRegulator(zoomRatio,selectedComponentID);
        controller.resizeRotarySwitch(zoomRatio,selectedComponentID);
        controller.resizeTexts(zoomRatio,selectedComponentID);
        controller.resizeVirtualTexts(zoomRatio,selectedComponentID);
        controller.resizeTimersAdvanced(zoomRatio,selectedComponentID);
        controller.resizeTimersCounterAdvanced(zoomRatio,selectedComponentID);
        controller.resizeProgTimers(zoomRatio,selectedComponentID);
        controller.resizeFrames(zoomRatio,selectedComponentID);
        controller.resizeImages(zoomRatio,selectedComponentID);
        controller.resizeButtons(zoomRatio,selectedComponentID);
        controller.resizeIndicator(zoomRatio,selectedComponentID);
        controller.resizePointer(zoomRatio,selectedComponentID);
        controller.resizeTalkBackButtons(zoomRatio,selectedComponentID);
        controller.resizeLogicalgate(zoomRatio,selectedComponentID);
        controller.resizeFunction(zoomRatio,selectedComponentID);
        controller.resizeValueTable(zoomRatio,selectedComponentID);
        controller.resizeRecordedValuesFileViewer(zoomRatio,selectedComponentID);
        controller.resizeMultipleChart(zoomRatio,selectedComponentID);
        controller.resizeThingspeakUploader(zoomRatio,selectedComponentID);
        controller.resizeMqttUploader(zoomRatio,selectedComponentID);
        controller.resizeButtonGroup(zoomRatio,selectedComponentID);
        controller.resizeAlarmView(zoomRatio,selectedComponentID);
        controller.resizeCalibration(zoomRatio,selectedComponentID);
        controller.resizeValueRecorder(zoomRatio,selectedComponentID);
        controller.resizeWebView(zoomRatio,selectedComponentID);
        controller.resizeIfThen(zoomRatio,selectedComponentID);
        controller.resizeTextScript(zoomRatio,selectedComponentID);
        controller.resizeDateConverter(zoomRatio,selectedComponentID);
        controller.resizeJsonConverter(zoomRatio,selectedComponentID);
        controller.resizeTextConverter(zoomRatio,selectedComponentID);
        controller.resizeRgb(zoomRatio,selectedComponentID);
        controller.resizeProgTimerButtons(zoomRatio,selectedComponentID);
        controller.resizeModdbusMultiReader(zoomRatio,selectedComponentID);
        reLoadPanels();
        setPanelsBackground(editMode); // show edit mode activity/dialog background
        selectPanel(tabPosition); // show selected page(if activity has multiple page)
        setSelectedView(null);//clear selected component

    }

    /**
     * Request 990 comes from the creator settings screen. Result 991 carries ORIENTATION, 0 for
     * portrait and 1 for landscape. The stored values 1 and 0 equal SCREEN_ORIENTATION_PORTRAIT
     * and SCREEN_ORIENTATION_LANDSCAPE, which loadingRunnable passes to setRequestedOrientation.
     * The screen size is stored one second later, after the rotation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode==990){
            // result carries the newly chosen screen orientation
            if (resultCode==991){
                int orientation=data.getIntExtra("ORIENTATION",0);

                if (orientation==0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controller.updateOrientation(1);

                }
                else if (orientation==1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    controller.updateOrientation(0);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                        int height = displaymetrics.heightPixels;

                        controller.updateScreenSize(width,height);
                    }
                }, 1000);
            }
        }  else if (resultCode==RESULT_CODE_CREATE_SHORTCUT){

            // Any other request that returns the shortcut result creates a shortcut from the
            // current app settings.
            ClassAppSettings appSettings=controller.getAppSettings();
            createShortcutVer8(appContext,appSettings);
        }

    }

    /**
     * Below API 26 it falls back to the legacy broadcast. Otherwise a pinned shortcut with the
     * same label stops it. The shortcut ID and label are the app name, the intent carries the
     * project as "filename" so startApp loads it, and the icon is scaled to 128 by 128.
     */
    public void createShortcutVer8(Context context,ClassAppSettings appSettings) {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            ShortcutIcon(context,appSettings);
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();

        for (ShortcutInfo shortcut : pinnedShortcuts) {
            if (appSettings.appName.equals( shortcut.getShortLabel()))
                return;
        }
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Intent pinShortcutIntent =new Intent(context, ActivityMain.class);
            pinShortcutIntent.setAction(Intent.ACTION_MAIN);
            pinShortcutIntent.putExtra("filename",appSettings.projectName);

            Bitmap bh=Bitmap.createScaledBitmap(appSettings.appImage,128,128,true);
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, appSettings.appName)
                            .setIcon(Icon.createWithBitmap(bh))
                            .setIntent(pinShortcutIntent)
                            .setShortLabel(appSettings.appName)
                            .build();
            Intent  pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
            // The pending intent is the callback the launcher fires once the user accepts the pin.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,pinnedShortcutCallbackIntent, /* flags */ 0);
            shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());

            PublicVoids.showToast(context,"Shortcut created");

        }
    }

    /**
     * Legacy launcher broadcast carrying the launch intent, the name and a 128 px icon. The toast
     * appears whether or not the launcher handles the broadcast.
     */
    public void ShortcutIcon(Context context, ClassAppSettings appSettings) {
        Intent notificationIntent = new Intent(context,ActivityMain.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        notificationIntent.putExtra("filename",appSettings.projectName);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,notificationIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,appSettings.appName);
        Bitmap bh=Bitmap.createScaledBitmap(appSettings.appImage,128,128,true);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,bh);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(intent);
        PublicVoids.showToast(context,"Shortcut created");

    }




    @Override
    public void onAccuracyChanged(Sensor event, int acc) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture){

    }
    /**
     * Copies sensor readings into ClassServerEmulator's static fields by sensor type; the light
     * value is rounded to an integer.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType()== Sensor.TYPE_ACCELEROMETER){
            ClassServerEmulator.sensorValue_accelerometer[0]=event.values[0];
            ClassServerEmulator.sensorValue_accelerometer[1]=event.values[1];
            ClassServerEmulator.sensorValue_accelerometer[2]=event.values[2];
        }else if (event.sensor.getType()== Sensor.TYPE_PROXIMITY) {
            ClassServerEmulator.sensorValue_proximity = event.values[0];
        }else if (event.sensor.getType()== Sensor.TYPE_LIGHT) {
            ClassServerEmulator.sensorValue_light = (int) Math.round(event.values[0]);
        }else if (event.sensor.getType()== Sensor.TYPE_MAGNETIC_FIELD) {
            ClassServerEmulator.sensorValue_magetometer[0] = event.values[0];
            ClassServerEmulator.sensorValue_magetometer[1] = event.values[1];
            ClassServerEmulator.sensorValue_magetometer[2] = event.values[2];
        }else if (event.sensor.getType()== Sensor.TYPE_GYROSCOPE) {
            ClassServerEmulator.sensorValue_gyroscope[0] = event.values[0];
            ClassServerEmulator.sensorValue_gyroscope[1] = event.values[1];
            ClassServerEmulator.sensorValue_gyroscope[2] = event.values[2];
        }else if (event.sensor.getType()== Sensor.TYPE_ORIENTATION) {
            ClassServerEmulator.sensorValue_orientation[0] = event.values[0];
            ClassServerEmulator.sensorValue_orientation[1] = event.values[1];
            ClassServerEmulator.sensorValue_orientation[2] = event.values[2];
        }else if (event.sensor.getType()== Sensor.TYPE_GRAVITY) {
            ClassServerEmulator.sensorValue_gravity[0] = event.values[0];
            ClassServerEmulator.sensorValue_gravity[1] = event.values[1];
            ClassServerEmulator.sensorValue_gravity[2] = event.values[2];
        }else if (event.sensor.getType()== Sensor.TYPE_LINEAR_ACCELERATION) {
            ClassServerEmulator.sensorValue_linearAccelerator[0] = event.values[0];
            ClassServerEmulator.sensorValue_linearAccelerator[1] = event.values[1];
            ClassServerEmulator.sensorValue_linearAccelerator[2] = event.values[2];
        }else if (event.sensor.getType()== Sensor.TYPE_PRESSURE) {
            ClassServerEmulator.sensorValue_pressure = event.values[0];
        }else if (event.sensor.getType()== Sensor.TYPE_AMBIENT_TEMPERATURE) {
            ClassServerEmulator.sensorValue_ambientTemperature = event.values[0];
        }else if (event.sensor.getType()== Sensor.TYPE_RELATIVE_HUMIDITY) {
            ClassServerEmulator.sensorValue_relativeHumidity = event.values[0];
        }else if (event.sensor.getType()== Sensor.TYPE_TEMPERATURE) {
            ClassServerEmulator.sensorValue_temperature = event.values[0];
        }



    }



    /**
     * Exports alarms off the UI thread. The progress dialog is shown in the constructor, which
     * runs on the caller's thread, and closed after the export or on cancel. Export errors are
     * only printed.
     */
    class exportToExcelAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String filename;
        public exportToExcelAsyncTask(String filename_) {
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setMessage( appContext.getResources().getString(R.string.public_please_wait));
            progressDialog.setTitle( appContext.getResources().getString(R.string.fileViewer_save_as));
            progressDialog.show();
            filename=filename_;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                exportToEXCEL(filename);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog!=null) progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog!=null) progressDialog.dismiss();
        }

    }


    /**
     * Dials queued numbers one at a time. callRunnable reruns every three seconds while numbers
     * wait and dials the first one only while isPhoneAvailable is true. When the queue empties,
     * active goes false, so the next addNumberForCall starts a new chain. Adding A and B dials A
     * after 100 ms and B on a later run, once the phone is free again.
     */
    static class PhoneCallManager{

        ArrayList<String> numberList=new ArrayList<>();
        boolean active=false;

        public PhoneCallManager() {
        }

        public void addNumberForCall(String numberString){

            // A number already waiting is not queued again.
            if (numberList.size()>0){
                for (int i=0; i<numberList.size();i++){
                    if (numberString.equals(numberList.get(i))) return;
                }
            }
            numberList.add(numberString);
            // active stops a second chain from starting while one is running.
            if (!active) {
                active=true;
                Handler handler = new Handler();
                handler.postDelayed(callRunnable, 100);
            }
        }
        Runnable callRunnable=new Runnable() {
            @Override
            public void run() {
                // An empty queue ends the chain without reposting.
                if (numberList.size()==0) {
                    active=false;
                    return;
                }
                active=true;
                try {
                    if (isPhoneAvailable) {
                        String phone = numberList.get(0);
                        // The number leaves the queue before the permission check, so without
                        // permission it is not dialed and a permission request is made instead.
                        numberList.remove(0);
                        if (!PublicVoids.doesUserHaveCallPermission(appContext)) {
                            PublicVoids.makePermitionRequest_call(appContext);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            appContext.startActivity(callIntent);
                        }
                    }
                    Handler handler = new Handler();
                    // Reposted every three seconds whether or not a call was placed on this run.
                    handler.postDelayed(callRunnable, 3000);
                } catch (Exception ex){
                    numberList.clear();
                    active=false;
                }

            }
        };




    }

}
