package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ActivityMain extends Activity implements  SensorEventListener {

    public static Context appContext;
    public static ClassDatabase controller;
    public static int RESULT_CODE_CREATE_SHORTCUT=1001;
    /**
     * Shared between EndCallListener and PhoneCallManager. It is false during a call and for 3
     * seconds after the call ends.
     */
    public static boolean isPhoneAvailable = true;

    /**
     * Page index used by selectPanel after panels are reloaded.
     */
    public static int tabPosition=0; // selected tab position.(If the app has multiple page)
    public static boolean editMode=true;

    /**
     * The zoom ratio and selected component ID are applied to every component type before the
     * panels are rebuilt.
     */
    public void resizeComponents(double zoomRatio,int selectedComponentID){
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
        // After the rebuild, the edit-mode background and the current page are reapplied, then the
        // selection is cleared.
        reLoadPanels();
        setPanelsBackground(editMode); // show edit mode activity/dialog background
        selectPanel(tabPosition); // show selected page(if activity has multiple page)
        setSelectedView(null);//clear selected component

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode==990){
            // result carries the newly chosen screen orientation
            if (resultCode==991){
                // A result with no ORIENTATION extra falls back to 0, which means portrait.
                int orientation=data.getIntExtra("ORIENTATION",0);

                // The stored orientation code is the inverse of the extra. An extra of 0 means
                // portrait and stores 1, and an extra of 1 means landscape and stores 0. Any other
                // extra value changes nothing, but the screen size is still re-read below.
                if (orientation==0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controller.updateOrientation(1);

                }
                else if (orientation==1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    controller.updateOrientation(0);
                }

                // The screen size is read one second later so the metrics reflect the requested
                // orientation rather than the one still on screen.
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

            ClassAppSettings appSettings=controller.getAppSettings();
            createShortcutVer8(appContext,appSettings);
        }

    }

    public void createShortcutVer8(Context context,ClassAppSettings appSettings) {
        // Before Android O, pinning goes through the launcher install broadcast instead of
        // ShortcutManager.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            ShortcutIcon(context,appSettings);
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();

        // An existing pinned shortcut is matched by its short label against appName. On a match,
        // the method returns without a request or a toast.
        for (ShortcutInfo shortcut : pinnedShortcuts) {
            if (appSettings.appName.equals( shortcut.getShortLabel()))
                return;
        }
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Intent pinShortcutIntent =new Intent(context, ActivityMain.class);
            pinShortcutIntent.setAction(Intent.ACTION_MAIN);
            pinShortcutIntent.putExtra("filename",appSettings.projectName);

            // The app image is scaled to a fixed 128x128 icon whatever its original size.
            Bitmap bh=Bitmap.createScaledBitmap(appSettings.appImage,128,128,true);
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, appSettings.appName)
                            .setIcon(Icon.createWithBitmap(bh))
                            .setIntent(pinShortcutIntent)
                            .setShortLabel(appSettings.appName)
                            .build();
            Intent  pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
            PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,pinnedShortcutCallbackIntent, /* flags */ 0);
            shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());

            // The toast follows the pin request and does not wait for the launcher's success
            // callback.
            PublicVoids.showToast(context,"Shortcut created");

        }
    }

    public void ShortcutIcon(Context context, ClassAppSettings appSettings) {
        Intent notificationIntent = new Intent(context,ActivityMain.class);
        // FLAG_ACTIVITY_MULTIPLE_TASK lets the shortcut open the activity in a new task even when
        // one already exists.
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
     * Each reading is copied into static fields of ClassServerEmulator. Three-axis sensors copy
     * values[0..2], and single-value sensors copy only values[0]. Sensor types not listed here are
     * ignored.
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
            // Light is rounded to a whole number, so 123.6 is stored as 124.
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
    public interface AlarmCallbackInterface {
        void onClear();
    }



    /**
     * The progress dialog is created and shown in the constructor, so the task must be constructed
     * on the UI thread.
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
                // Export errors are only printed. The dialog is still dismissed in onPostExecute,
                // so a failed export looks the same as a finished one.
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
     * A ringing or off-hook state marks the phone busy. Idle brings the app back to the front and
     * frees the phone only after 3 seconds, so a queued call does not start immediately.
     */
    public class EndCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                isPhoneAvailable=false;
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneAvailable=false;
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                Intent i = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                appContext.startActivity(i);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isPhoneAvailable=true;
                    }
                }, 3000);
            }
        }
    }


    /**
     * Queues phone numbers and dials them one at a time, at most one every 3 seconds. It uses the
     * shared isPhoneAvailable flag to avoid dialing during a call.
     */
    static class PhoneCallManager{

        ArrayList<String> numberList=new ArrayList<>();
        boolean active=false;

        public PhoneCallManager() {
        }

        public void addNumberForCall(String numberString){

            // Duplicates are ignored only while the number is still queued. Once it has been
            // dequeued, the same number can be queued again.
            if (numberList.size()>0){
                for (int i=0; i<numberList.size();i++){
                    if (numberString.equals(numberList.get(i))) return;
                }
            }
            numberList.add(numberString);
            // The active flag keeps a second runnable chain from being scheduled while one is
            // already running. The first attempt runs after 100 ms.
            if (!active) {
                active=true;
                Handler handler = new Handler();
                handler.postDelayed(callRunnable, 100);
            }
        }
        Runnable callRunnable=new Runnable() {
            @Override
            public void run() {
                // An empty queue ends the chain and clears active, so the next addNumberForCall
                // starts a new chain.
                if (numberList.size()==0) {
                    active=false;
                    return;
                }
                active=true;
                try {
                    // While a call is ringing or off hook, nothing is dequeued. The same head
                    // number is tried again 3 seconds later.
                    if (isPhoneAvailable) {
                        String phone = numberList.get(0);
                        // The number is dequeued before the permission check. When permission is
                        // missing, that number is not retried after the request.
                        numberList.remove(0);
                        if (!PublicVoids.doesUserHaveCallPermission(appContext)) {
                            PublicVoids.makePermitionRequest_call(appContext);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            appContext.startActivity(callIntent);
                        }
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(callRunnable, 3000);
                } catch (Exception ex){
                    numberList.clear();
                    active=false;
                }

            }
        };




    }

}
