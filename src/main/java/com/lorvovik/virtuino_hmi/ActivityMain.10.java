package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityMain extends Activity implements SensorEventListener {
    static ImageView IV_alarm;
    public static ImageView IV_connect;
    public static RelativeLayout RL_connection_bar;
    static MirrorRelativeLayout RL_panelsContainer;
    public static Resources res;
    public static ClassDatabase controller;
    public static ClassDatabaseAlarm controllerAlarm;
    public static Context appContext;
    public static int LICENCE_DEMO_APK = 400;
    public static int licenceType = 100;
    public static String expirationDate="31-05-2021";

    public static MediaPlayer alarmPlayer;

    public static int tabPosition = 0;
    static ArrayList<ClassPanel> panels = null;
    static int tick=0;
    /**
     * The third argument is 1000*60*10 = 600000 ms, which is ten minutes.
     */
    public static ClassAlarmSettings alarmSettings = new ClassAlarmSettings(0,0,1000*60*10);


    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1,-1,0,0,0);


    public static String excel_backup_folder = "/virtuino/excel/";
    public static String projects_folder = "/virtuino/projects/";
    public static String charts_folder = "/virtuino/storedData/";
    public static String images_folder = "/virtuino/images/";
    public static String sounds_folder = "/virtuino/sounds/";
    public static String templates_folder = "/virtuino/templates/";
    public static String custom_components_folder = "/virtuino/customs/";
    public static String chart_extention = ".vrc";

    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("","","");
    public static int connectionState = 0;
    public static ArrayList<String> usersEmailReceiveList = new ArrayList<>();
    public static ArrayList<ClassServer> enabledServersList = new ArrayList<>();

    public static void addInfoCommandsToServerBuffer(ClassServer server, int mode) {
        /** adds commands to connected server buffer **/
        long refreshTime = System.currentTimeMillis();
        RelativeLayout RL_current;
        // Panel j is assumed to be child j of RL_panelsContainer, so panels and the container's
        // children must stay in the same order and count.
        for (int j = 0; j < panels.size(); j++) {         // For each panel area
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int refresh= panels.get(j).refreshState;
            // A refreshState of 0 polls the panel always, and 1 polls it only while it is the
            // selected tab. Any other value is never polled here.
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
        // The pinned pin is queued only when its pinMode is not -1 and it belongs to this server.
        // getInfoCommand returns null for modes it does not poll.
        if (panelsPinSettings.pinMode!=-1&panelsPinSettings.serverID==server.ID){
            ClassCommandMini cmd = getInfoCommand(panelsPinSettings.serverID,panelsPinSettings.pinMode, panelsPinSettings.pin);
            if (cmd != null) {
                server.addCommandToBuffer(cmd);
            }
        }
    }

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

    /**
     * compareState values outside 0 to 5 always give false. Doubles are compared exactly, so
     * equality checks need identical values.
     */
    public static boolean isAlertActive(double value, double value1, int compareState) {
        /** checks the state of 2 values **/
        switch (compareState) {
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
     * Passing false keeps isAlarmEnabled and clears only the sound and the icon. Setting
     * alarmSound to 0 stops showAlarmEffe from starting or timing a sound.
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
     * The alarm is always stored and the icon always shown, even when muted or when the sound step
     * below returns early.
     */
    public static void addAlarmNew(ClassAlarmInfo alarm) {
        controllerAlarm.insertAlarmStored(new ClassAlarmStored(-1,alarm.alarmViewID,alarm.name,alarm.alarmTime,alarm.message,alarm.symbol,alarm.valueAsText,alarm.alarmOption,alarm.alarmValueType));
        isAlarmEnabled = true;
        if (IV_alarm.getVisibility() != View.VISIBLE) {
            IV_alarm.setVisibility(View.VISIBLE);
        }
        if (alarmSettings.alarmMute == 1) {  // sound mute
            alarmSound = 0;
            timeToStopActiveAlarm = 0;
        }else {
            int nextAlarmID = alarm.alarmThemeID;
            long duration = alarmSettings.alarmMaxDuration;
            // Case 0 uses the global maximum, cases 1 and 3 use the alarm's own duration, and case
            // 2 gives no sound. Any other value keeps the maximum.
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

            // This caps the duration. With a maximum of 600000 ms, an alarm asking for 900000 ms
            // sounds for 600000 ms.
            if (duration > alarmSettings.alarmMaxDuration) {
                duration = alarmSettings.alarmMaxDuration;
            }

            // A value above 0 means a sound is pending or playing. For an alarm with alarmOption
            // 1, that sound is left as it is.
            boolean isAlreadyInList = (alarmSound > 0);
            if (alarm.alarmOption == 1 & isAlreadyInList) {
                return;
            }
            // A zero duration leaves the current sound state and stop time untouched.
            if (duration > 0) {
                alarmToPlayID = nextAlarmID;
                alarmSound = 1;
                timeToStopActiveAlarm = Calendar.getInstance().getTimeInMillis() + duration;

            }

        }

    }

    static int alarmToPlayID=0;
    /**
     * Sound state: 0 is idle, 1 means a sound is waiting to start on the next showAlarmEffe call,
     * and 2 means it is playing until timeToStopActiveAlarm.
     */
    private static long alarmSound=1;

    static long timeToStopActiveAlarm=0;
    public static boolean isAlarmEnabled=false;
    /**
     * This is called repeatedly. tick picks which of the two icon frames is shown. A sound starts
     * only once, on the move from state 1 to 2, and is cleared once its stop time passes.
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
            }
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


    public static double getArduino_V_Value(int pin, int serverID,int unitIndex, int fc) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (unitIndex==-1) {
                return server.get_V_value(pin);
            } else {
                return ((ClassServerModbus) server).get_V_valueByUnitIndex(pin,unitIndex,fc);
            }

        }
        // An unknown or disabled server reads as 0, which cannot be told apart from a real 0.
        return 0;
    }

    public static double getArduino_M_Value(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            // Only M pins 0 to 255 are read. Anything outside reads as 0.
            if (pin<256&pin>=0) {
                return server.get_M_value(pin);
            }
        }
        return 0;
    }

    public static ClassValueUnit getArduino_M_valueUnit(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            if (pin<256&pin>=0) {
                return server.get_M_valueUnit(pin);
            }
        }
        return new ClassValueUnit(0,0);
    }

    public static double getArduino_G_Value(int pin,int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            // G pins are bounded by the emulator's GPIO pin count for every server type.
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

    public static ClassValueUnit get_T_valueUnit(int pin, int serverID) {
        ClassServer server = getWebServerByID(serverID);
        if (server != null) {
            return server.get_T_valueUnit(pin);
        }
        return new ClassValueUnit();
    }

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


    public static void clearServerFromComponents(int serverID,int state) {
        RelativeLayout RL_current;
        for (int j=0; j<panels.size(); j++) {   // get views
            RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            RL_current.getChildCount();
            int i = 0;
            while (i < RL_current.getChildCount()) {
                // Every child of a panel must be a CustomView_base here. Any other view type
                // throws ClassCastException.
                CustomView_base ioBase = (CustomView_base) RL_current.getChildAt(i);
                boolean isRemoved=ioBase.clearServer(serverID,state);
                if (!isRemoved) i++;    // a removed component shifts the next one to the same index
            }
        }
    }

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

    public static void connectServer(int serverID) {
        boolean isServerInList=false;
        for (int i = 0; i <enabledServersList.size() ; i++) {
            ClassServer server = enabledServersList.get(i);
            if (serverID==server.ID) {
                isServerInList = true;
                break;
            }
        }

        // A server already enabled is not added twice. Otherwise it is loaded from the database,
        // and an unknown ID is ignored.
        if (!isServerInList) {
            ClassServer aServer =  controller.getOneServer(serverID);
            if (aServer!=null)  ActivityServers.addServerToEnabledServersList(aServer);
        }
    }



    public static void disconnect() {
        // Each server is disconnected before the list is cleared, so no enabled server is left
        // without its disconnect call.
        for (int i = 0; i <enabledServersList.size() ; i++) {
            ClassServer server = enabledServersList.get(i);
            server.disconnect(0);
        }
        IV_connect.setImageResource(R.drawable.icon_virtuino_disconnect);
        // The first child of the connection bar is kept. Removing from the end keeps the indexes
        // of the remaining children stable.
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
                    // Serverid 0 is passed to every component after all servers are dropped.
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

    public static void createAppDirs(Context context) {
        // Any exception from any folder shows the no-permission dialog, and the remaining folders
        // are skipped. The result of mkdirs is not checked.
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
     * An unparsable date counts as not expired. A parsed date is midnight local time, so expiry
     * starts as soon as that day begins.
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

    public static void startConnection() {

        // With the demo licence, any parsable expirationDate stops the start. An info dialog and a
        // disconnect run one second later, and connectionState is never set to 1.
        if (licenceType==LICENCE_DEMO_APK){  // DEMO VERSION
            java.text.DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date date=null;
            try {
                date = (Date)formatter.parse(expirationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date!=null){
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the UI thread.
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

        // connectRunnable runs 500 ms after the components have been told about the connection.
        Handler h = new Handler();
        h.postDelayed(connectRunnable, 500);
    }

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
        ClassServer server = getServerByID(cmd.serverID);
        if (server==null) return;
        // A server of type 11 sends the command at once, and every other type queues it in its
        // buffer.
        if (server.type==11) {
            server.sendCommand(cmd,false);
        } else {
            server.addCommandToBuffer(cmd);
        }
    }

    public static void sendCommandToMemoryOnly(ClassCommandMini cmd) {
        /** send command to server memory  only**/
        if (cmd==null) return;
        ClassServer server = getServerByID(cmd.serverID);
        if (server==null) return;
        // The true flag asks a type 11 server to only update memory. Other types write the value
        // straight to memory without buffering.
        if (server.type==11) {
            server.sendCommand(cmd,true);
        } else {
            server.writeNumericalValueToMemory(cmd);
        }
    }

    public static double getPinValue(int pinMode,int pin,int serverID,int unitIndex, int fc){
        double value=0;
        switch (pinMode){
            // Mode -1 means no pin and returns 0, the same as any unlisted mode.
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

            // Only mode 400 passes unitIndex and fc through, taking the Modbus path. The others
            // force -1 and 0.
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

            // Mode 2001 (T values) exists only in the value-unit lookup. getPinValue returns 0 for
            // it.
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
    public static ClassCommandMini getInfoCommand(int serverID,int memoryID, int memoryIndex){
        ClassCommandMini cmd=null;
        // Modes 1010, 501 and 2001 get no info command, so they are never polled by
        // addInfoCommandsToServerBuffer.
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
     * For serverID 3 and fieldID 7 this gives "vcb3_field7_" + prefix + ".vrc".
     */
    public static String getChartFilenameByPin(int fieldID,int serverID) {
        String filename = "vcb" + serverID;
        filename = filename + "_field" + fieldID;
        filename = filename + "_" + controller.getPrefix() + chart_extention;
        return filename;
    }

    public static void sendWidgetEmail(String subject, String msg){
        // No mail task is started when there are no recipients or the account is empty.
        if (usersEmailReceiveList.size()==0||emailUserSettings.emailAccount.length()==0) return;
        SendMailTask mailTask = new SendMailTask();
        mailTask.execute(emailUserSettings.emailAccount, emailUserSettings.emailPassword,usersEmailReceiveList,subject, msg);
    }

}
