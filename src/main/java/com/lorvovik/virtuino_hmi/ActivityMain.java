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

public class ActivityMain extends Activity implements SensorEventListener {

    /******************************************************************* APP VERSIONS ***************************************************************************/
    public static int APP_TYPE_VIRTUINO_6 = 2;
    public static int APP_TYPE_VIRTUINO_6_VIEWER = 10;
    public static int APP_TYPE_APK = 20;

    public static boolean useDeviceSensors = true;
    public static int licenceType = 100;
    public static int app_SPLASH = R.drawable.virtuino_logo_6;
    public static String base64EncodedPublicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
    public static int LICENCE_TYPE_BUY = 100;
    public static int LICENCE_TYPE_ACTIVATION = 101;
    public static int LICENCE_TYPE_FREE = 102;

    public static int appType = APP_TYPE_VIRTUINO_6;
    public static int LICENCE_DEMO_APK = 400;
    private String includendProjectName = "";

    public static String expirationDate = "31-05-2021";
    public static boolean SMS_VERSION = true;

    /**
     * These static fields outlive any single activity instance and keep the last assigned value
     * for the life of the process.
     */
    public static Context appContext;
    public static Resources res;
    public static Bitmap bitmapOutOfMemory;

    public static String PROJECT_EXTENTION_VIRTUINO_6 = ".vrt6";
    public static String PROJECT_EXTENTION_VIRTUINO = ".vrt";
    public static String PROJECT_EXTENTION_MODBUS = ".mdbs";
    public static String PROJECT_EXTENTION_MQTT = ".vmqtt";
    public static String PROJECT_EXTENTION_WEB = ".vrts";
    /**
     * Defaults to the Virtuino 6 extension, matching appType's default of APP_TYPE_VIRTUINO_6.
     */
    public static String projects_extention = PROJECT_EXTENTION_VIRTUINO_6;
    public static String appNameSecondPart = "6";

    public static String projectTableName = "virtuino";
    public static String shortCutFilename = "";

    public static ClassDatabase controller;
    public static ClassDatabaseTwitter controllerTwitter;
    public static ClassDatabaseAlarm controllerAlarm;

    public static SimpleDateFormat TheDateWithMilsFormat;
    public static java.text.DateFormat TheDateFormat;
    public static java.text.DateFormat TheTimeFormat;

    Class_IO_settings ioSettings;

    Dialog dialogLoading;
    public static int tabPosition = 0;

    public static ClassSelectorMainTabLine tabLine = null;
    static ArrayList<ClassPanel> panels = null;

    static MirrorRelativeLayout RL_panelsContainer;

    static Drawable bgGrid;
    public static ScrollView SV_panels;

    public static HorizontalScrollView SV_tabLine;
    private HorizontalScrollView SV_connection_bar;
    public static RelativeLayout RL_connection_bar;
    TextView TV_loading;
    public static ImageView IV_connect;

    static ImageView IV_menu, IV_widgetSettings, IV_hudMode, IV_alarm;
    static RelativeLayout RL_modify;
    static RelativeLayout RL_custom_table;
    /**
     * Only ever 0 or 1. connectRunnable toggles it to choose between the two connect images.
     */
    static int tick = 0;

    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0, 0, 600000L);
    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    public static ClassMoreSettings moreSettings = new ClassMoreSettings(4, 4, 0, 32, 32);
    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1, -1, 0, 0, 0);
    /**
     * HH gives 24-hour time, e.g. "14:05:09". The default locale is read when the class loads.
     */
    public static SimpleDateFormat timeWithSecsFormat = new SimpleDateFormat("HH:mm:ss");

    public static byte widgetEditFrameWidth = 2;
    /**
     * Shows up to six fraction digits and drops trailing zeros. For example, 2.0 gives "2" and
     * 0.12345678 gives "0.123457" with the default HALF_EVEN rounding.
     */
    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######");
    /**
     * Index i here matches index i of dateFormatSamples for i = 0 to 6. Samples 7 to 10 have no
     * entry in this array. SimpleDateFormat is not thread-safe, so these shared instances must not
     * be used from several threads at once. Locale.getDefault() is read once, when the class
     * loads.
     */
    public static SimpleDateFormat[] instrumentDateFormat = {new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US), new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.ROOT), new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm:ss", Locale.getDefault()), new SimpleDateFormat("EEE HH:mm", Locale.getDefault())};
    /**
     * This array has 11 entries against 7 in instrumentDateFormat. The last one, "Custom Date/Time
     * format", is not a valid pattern and cannot be passed to SimpleDateFormat.
     */
    public static String[] dateFormatSamples = {"MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss", "MMM/dd/yyyy HH:mm:ss", "HH:mm:ss", "EEE HH:mm:ss", "EEE HH:mm", "H:mm:ss", "H:mm", "mm:ss", "Custom Date/Time format"};

    public static boolean editMode = true;
    public static boolean modifiedMode = false;

    public static int gridSize = 20;

    /**
     * Each folder path begins and ends with '/', so a file path is built as base + folder + name +
     * extension with no extra separator.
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
    public static boolean isDialogShown = false;
    public static int longClickButtonMillis = 2000;

    static int numberOfDigitalMemoryValues = 32;
    static int numberOfAnalogMemoryValues = 32;

    public static boolean emailGeneralSendState = false;
    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;
    public static boolean smsReceiveState_ = false;
    public static boolean smsSendState_ = false;
    public static boolean callsSendState_ = false;
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");
    /**
     * Starts at 0, which equals DISCONNECT. connectRunnable only keeps blinking while this equals
     * CONNECT.
     */
    public static int connectionState = 0;

    // Callback interface
    public interface AlarmCallbackInterface {
        void onClear();
    }

    AlarmCallbackInterface callBack;

    public static ArrayList<String> usersEmailReceiveList = new ArrayList<>();
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();

    public static ArrayList<String> numbersToSendList = new ArrayList<>();
    public static ArrayList<String> numbersToCallList = new ArrayList<>();

    public static int defaultPanelBackgroundID = 2;


    private static View tempWidget = null;

    public static String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    public static ArrayList<ClassServer> enabledServersList = new ArrayList<>();

    private static long alarmSound = 1;
    static int alarmToPlayID = 0;
    public static MediaPlayer alarmPlayer;
    static long timeToStopActiveAlarm = 0;


    public static int bitmapoutOfMemory_DX = 200, bitmapoutOfMemory_DY = 100;
    public static int minViewDX = 40, minViewDY = 40;   // minimum dimensions of new view

    public static final double noNumerialValue = 1.65656e-10;
    public static final double noValue = 1e-07;

    public static int version_licence = 0;
    public static int selectedView = -1;
    /**
     * Widget type codes, each of which must be unique. Most are multiples of 1000, but 9001,
     * 32001, 70000, 700001 and 700002 are not, so a type cannot be recovered as code / 1000.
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

    public static int[] widgetAvailableCount_free = new int[]{12, 8, 4, 4};

    public static int disabledAlpha = 155;

    public static boolean isEmptyViewer = false;
    public static boolean isHudMode = false;

    public static int EVENT_SHOW_POPUP = 100;
    public static int terminalsCount = 100;


    boolean supportBluetooth = true;

    /**
     * java.util.Timer starts its worker thread when it is constructed, so every instance of this
     * activity owns one. Tasks scheduled on it run off the UI thread and must reach views through
     * handler.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    /**
     * Created in a field initializer, so it binds to the thread that constructs the activity,
     * which is the main thread. Runnables posted to it may touch views.
     */
    final Handler handler = new Handler();

    int connectionbarState = 1;
    int tabLineState = 1;

    public int emulation_DV = 1;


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
     * The four states are the combinations of visible or invisible with enabled or disabled.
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
    static PhoneCallManager phoneCallManager = new PhoneCallManager();

    public static boolean isPhoneAvailable = true;
    public static BatteryManager batteryManager;


    // Blinks the connect icon every 500 ms while connected
    public static Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // Flips tick between 0 and 1 so consecutive runs show the two connect images in turn.
            if (tick == 0) tick = 1;
            else tick = 0;


            // The next blink is only scheduled while connected. Once connectionState leaves
            // CONNECT the chain ends by itself, and the icon keeps whichever image it last got.
            // Each outside call to run() starts another chain, and every chain reposts every 500
            // ms.
            if (connectionState == ActivityMain.CONNECT) {
                if (tick == 0) IV_connect.setImageResource(R.drawable.icon_virtuino_connect);
                else IV_connect.setImageResource(R.drawable.icon_virtuino_connect_);

                // Handler() binds to the looper of the thread running this and throws if that
                // thread has none. Since the runnable also sets IV_connect, it has to run on the
                // UI thread.
                Handler h = new Handler();
                h.postDelayed(connectRunnable, 500);


            }
        }
    };

    static long connectionStartTime = 0;

    public static int REQUEST_CODE = 300;
    public static int RESULT_CODE_CREATE_SHORTCUT = 1001;
    public static ArrayList<ClassServerConnectionPinData> serverConnectionPinsList = new ArrayList<>();

    public static boolean isAlarmEnabled = false;
    public static Bitmap noServerBitmap = null;


    PowerManager.WakeLock wakeLock = null;

    WifiManager.WifiLock wifiLock = null;

    boolean isToolBarBottom = true;
    boolean isModifyBarBottom = true;

    boolean isFirstLoadingImages = true;


}
