/*
 * Emulates a device server inside the app: the constructor allocates 128 virtual-memory units and
 * 256 GPIO units, then optionally turns on the phone sensors and GPS that the project lists. Each
 * serverTick first checks the connection pins, which can connect or drop other servers. At most
 * once every 200 ms it then calls ActivityMain.addInfoCommandsToServerBuffer, scans
 * commandsBufferList, and for every command with memoryID 500 emulatorPlay computes a value for
 * that index and writes it with set_V_value. The values come from counters, the clock, the
 * battery, static sensor fields and the GPS fields that locationListener updates; disconnect stops
 * the sensor and location updates.
 */
package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Calendar;

public class ClassServerEmulator extends ClassServer {
    /**
     * kA0 is the step, +1 or -1, and counterA0 the current level of the triangle wave that
     * emulatorPlay writes to V0.
     */
    int kA0 = 1, counterA0 = 0;
    int kA1 = 1, counterA1 = 0;
    /**
     * The constructor allocates virtualMemory_stateUnit with exactly this many units.
     */
    public static int emulatorVmemorySize = 128; // size of the emulator virtual memory
    /**
     * Time of the last battery read; emulatorPlay case 4 uses it to read the battery at most once
     * every 10 seconds.
     */
    long batteryTimeOld = 0;
    /**
     * Set at the start of every serverTick, so all values written in one refresh share one
     * timestamp.
     */
    long timeNow = 0;
    /**
     * Set at the end of every serverTick, so during emulatorPlay timeNow - timeLast is the gap
     * since the previous tick; it stays 0 until the first tick ends.
     */
    long timeLast = 0;
    /**
     * Set in the constructor; case 5 reports the milliseconds elapsed since then.
     */
    long connectionTimeStart = 0;
    /**
     * Static, so it is shared by every emulator instance; it is set to null whenever location
     * updates are removed, and enableProjectSensors fetches it again when needed.
     */
    public static LocationManager locationManager = null;
    /**
     * Written only by locationListener and read by emulatorPlay cases 53 to 56; until the first
     * location fix they keep these start values.
     */
    private static double latitude = 0.0000001, longitude = 0.0000001, speed = 0.0000001, altitude = 0.0000001;


    /**
     * Public static three-axis readings, with index 0, 1 and 2 for X, Y and Z; emulatorPlay copies
     * each axis to its own V index, for example the accelerometer to V26, V27 and V28.
     */
    public static double sensorValue_accelerometer[] = new double[3];
    public static double sensorValue_magetometer[] = new double[3];
    public static double sensorValue_gyroscope[] = new double[3];
    public static double sensorValue_orientation[] = new double[3];
    public static double sensorValue_gravity[] = new double[3];
    public static double sensorValue_linearAccelerator[] = new double[3];
    /**
     * Single-value sensor readings that emulatorPlay copies to V30, V31 and V49 to V52.
     */
    public static double sensorValue_proximity = 0;
    public static double sensorValue_light = 0;
    public static double sensorValue_pressure = 0;
    public static double sensorValue_ambientTemperature = 0;
    public static double sensorValue_relativeHumidity = 0;
    public static double sensorValue_temperature = 0;


    /**
     * Magnitudes of the last two accelerometer vectors, both starting at standard gravity, which
     * case 29 uses to find how much the total acceleration changed.
     */
    private double mAccelCurrent = 9.80665f;
    private double mAccelLast = 9.80665f;
    /**
     * Smoothed change in acceleration magnitude, reported as V29.
     */
    private double mAccel = 0.00f;

    /**
     * Sets the size of gpio_stateUnit in the constructor and the size of the list that
     * getEmulatorGpioPins builds, so the two always match.
     */
    public static int EMULATOR_GPIO_PIN_COUNT = 256;

    /**
     * Allocates no memory units or sensors itself; only the ID constructor below does that setup.
     */
    public ClassServerEmulator() {

    }

    /**
     * Builds the emulator's memory, resets the shared sensor values, seeds a few V values and,
     * when device sensors are enabled, registers the sensors the project uses.
     */
    public ClassServerEmulator(int ID_) {
        super(ID_);

        connectionTimeStart = System.currentTimeMillis();
        serverIconsSetID = 0;

        // Every slot gets its own ClassValueUnit(0, 0), so later reads and writes never find a
        // null unit.
        virtualMemory_stateUnit = new ClassValueUnit[emulatorVmemorySize];
        for (int i = 0; i < emulatorVmemorySize; i++) virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
        // Text memory of 100 units is allocated only for Virtuino 5 projects; otherwise this
        // constructor leaves textMemory_stateUnit as it is.
        if (ActivityMain.isVirtuino5_project) {
            textMemory_stateUnit = new ClassValueUnit[100];
            for (int i = 0; i < textMemory_stateUnit.length; i++) textMemory_stateUnit[i] = new ClassValueUnit();
        }


        gpio_stateUnit = new ClassValueUnit[EMULATOR_GPIO_PIN_COUNT];
        for (int i = 0; i < EMULATOR_GPIO_PIN_COUNT; i++) gpio_stateUnit[i] = new ClassValueUnit(0, 0);


        // The sensor fields are static and outlive any one instance, so they are zeroed here;
        // without this a new emulator would show the readings left by the previous one.
        sensorValue_accelerometer[0] = 0;
        sensorValue_accelerometer[1] = 0;
        sensorValue_accelerometer[2] = 0;
        sensorValue_proximity = 0;
        sensorValue_light = 0;
        sensorValue_magetometer[0] = 0;
        sensorValue_magetometer[1] = 0;
        sensorValue_magetometer[2] = 0;
        sensorValue_gyroscope[0] = 0;
        sensorValue_gyroscope[1] = 0;
        sensorValue_gyroscope[2] = 0;
        sensorValue_orientation[0] = 0;
        sensorValue_orientation[1] = 0;
        sensorValue_orientation[2] = 0;
        sensorValue_gravity[0] = 0;
        sensorValue_gravity[1] = 0;
        sensorValue_gravity[2] = 0;
        sensorValue_linearAccelerator[0] = 0;
        sensorValue_linearAccelerator[1] = 0;
        sensorValue_linearAccelerator[2] = 0;
        sensorValue_pressure = 0;
        sensorValue_ambientTemperature = 0;
        sensorValue_relativeHumidity = 0;
        sensorValue_temperature = 0;

        // Seeds V3 with 1 and V15, V16 and V17 with 0, 1 and 2, all with timestamp 0; case 3 of
        // emulatorPlay later overwrites V3 with 0 when it is requested.
        set_V_value(3, 1, 0);
        set_V_value(15, 0, 0);
        set_V_value(16, 1, 0);
        set_V_value(17, 2, 0);

        // mSensorManager must be set before enableProjectSensors runs, because every use*Sensor
        // method calls it directly; when useDeviceSensors is false it stays null and no sensor is
        // registered.
        if (ActivityMain.useDeviceSensors) {
            mSensorManager = (SensorManager) ActivityMain.appContext.getSystemService(Context.SENSOR_SERVICE);
            enableProjectSensors(ActivityMain.appContext);

        }


    }

    @Override
    public void disconnect(int t) {
        // Runs the base-class disconnect first, then releases the resources this class acquired.
        super.disconnect(t);

        // The single-argument unregisterListener removes the activity listener from every sensor
        // at once, so the sensors do not need to be unregistered one by one.
        if (mSensorManager != null) mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext));
        // Any exception from removeUpdates is ignored, and the shared manager is set to null so
        // the next enableProjectSensors call fetches a new one.
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
            }
            locationManager = null;
        }
    }


    /**
     * Computes the value for V index i, which is the memoryIndex of a buffered command, and writes
     * it with set_V_value. An index with no case, such as 14 to 25, writes nothing. Clock-based
     * values carry timeNow as their timestamp, while the battery, sensor and GPS values carry 0.
     */
    private void emulatorPlay(int i) {
        switch (i) {
            case 0://emulate value 0-100%
                // Triangle wave from 0 to 100. Going up, 99 becomes 100, then 101 is clamped back
                // to 100 and the step turns to -1, so 100 is written twice. Going down, 1 becomes
                // 0, the step turns to +1 and the next value is 1.
                counterA0 += kA0;
                if (counterA0 > 100) {
                    kA0 = -1;
                    counterA0 = 100;
                }
                if (counterA0 < 1) {
                    kA0 = 1;
                    counterA0 = 0;
                }
                set_V_value(0, counterA0, timeNow);
                break;
            case 1://analog random value
                // New random value on every request.
                int randomValue = PublicVoids.getRandomNumber(0, 100);
                set_V_value(1, randomValue, timeNow);
                break;
            case 2://time to millis
                // Skipped on the first tick, while timeLast is still 0. The value is the time
                // between the last two serverTick calls, which can be shorter than the 200 ms
                // refresh gap because timeLast is updated on every tick.
                if (timeLast != 0) set_V_value(2, timeNow - timeLast, timeNow);
                break;
            case 3:// is connection stabley
                // Every request for V3 sets it to 0, replacing the 1 the constructor wrote.
                set_V_value(3, 0, timeNow);
                break;
            case 4:// battery level
                // BATTERY_PROPERTY_CAPACITY needs API 21, so on older devices V4 is never written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Because batteryTimeOld starts at 0, the first request reads the battery at
                    // once; after that, requests within 10000 ms of the last read leave V4
                    // unchanged.
                    if ((timeNow - batteryTimeOld) > 10000) {
                        int batLevel = ActivityMain.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                        set_V_value(4, batLevel, 0);
                        batteryTimeOld = timeNow;
                    }
                }
                break;
            case 5:// connection time
                // Milliseconds since the constructor ran, for example 65000 about a minute after
                // connecting.
                set_V_value(5, timeNow - connectionTimeStart, timeNow);
                break;
            case 6://Current time to millis
                set_V_value(6, timeNow, timeNow);
                break;
            case 7://Seconds
                // Each clock case builds a Calendar in the default time zone and loads timeNow
                // into it, so seconds, minutes and hours follow local time rather than UTC.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeNow);
                set_V_value(7, calendar.get(Calendar.SECOND), timeNow);
                break;
            case 8: //minutes
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(timeNow);
                set_V_value(8, calendar1.get(Calendar.MINUTE), timeNow);
                break;
            case 9: //hours
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(timeNow);
                set_V_value(9, calendar2.get(Calendar.HOUR_OF_DAY), timeNow);
                break;
            case 10: //day of month
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTimeInMillis(timeNow);
                set_V_value(10, calendar3.get(Calendar.DAY_OF_MONTH), timeNow);
                break;
            case 11: //day of week
                Calendar calendar4 = Calendar.getInstance();
                calendar4.setTimeInMillis(timeNow);
                // Calendar numbers the days of the week from Sunday as 1 to Saturday as 7.
                set_V_value(11, calendar4.get(Calendar.DAY_OF_WEEK), timeNow);
                break;
            case 12: //Month
                Calendar calendar5 = Calendar.getInstance();
                calendar5.setTimeInMillis(timeNow);
                // Calendar.MONTH counts from 0, so the +1 gives 1 for January through 12 for
                // December.
                set_V_value(12, calendar5.get(Calendar.MONTH) + 1, timeNow);
                break;
            case 13: //year
                Calendar calendar6 = Calendar.getInstance();
                calendar6.setTimeInMillis(timeNow);
                set_V_value(13, calendar6.get(Calendar.YEAR), timeNow);
                break;
            case 26:// Accelerometer X
                set_V_value(26, sensorValue_accelerometer[0], 0);
                break;
            case 27:// Accelerometer Y
                set_V_value(27, sensorValue_accelerometer[1], 0);
                break;

            case 28:// Accelerometer Z
                set_V_value(28, sensorValue_accelerometer[2], 0);
                break;
            case 29:// Accelerometer Total
                // The previous magnitude is saved before it is recomputed, so delta is the change
                // since the last V29 request, not since the last sensor event.
                mAccelLast = mAccelCurrent;
                // Length of the acceleration vector; for example (0, 0, 9.8) gives 9.8.
                mAccelCurrent = Math.sqrt(sensorValue_accelerometer[0] * sensorValue_accelerometer[0] + sensorValue_accelerometer[1] * sensorValue_accelerometer[1] + sensorValue_accelerometer[2] * sensorValue_accelerometer[2]);
                double delta = mAccelCurrent - mAccelLast;
                // Exponential smoothing: each request keeps 90 % of the old value and adds the new
                // change. With a steady device, delta is 0 and a value of 1.0 decays to 0.9, then
                // 0.81. The decay is per request, so it depends on how often V29 is requested.
                mAccel = mAccel * 0.9f + delta;

                set_V_value(29, mAccel, 0);
                break;
            case 30:// Proximity
                set_V_value(30, sensorValue_proximity, 0);
                break;
            case 31:// Light
                set_V_value(31, sensorValue_light, 0);
                break;

            case 32:// Magetometer X
                set_V_value(32, sensorValue_magetometer[0], 0);
                break;
            case 33:// Magetometer Y
                set_V_value(33, sensorValue_magetometer[1], 0);
                break;
            case 34:// Magetometer Z
                set_V_value(34, sensorValue_magetometer[2], 0);
                break;

            case 36:// Gyroscope X
                set_V_value(36, sensorValue_gyroscope[0], 0);
                break;
            case 37:// Gyroscope Y
                set_V_value(37, sensorValue_gyroscope[1], 0);
                break;
            case 38:// Gyroscope Z
                set_V_value(38, sensorValue_gyroscope[2], 0);
                break;

            case 40:// Orientation X
                set_V_value(40, sensorValue_orientation[0], 0);
                break;
            case 41:// Orientation Y
                set_V_value(41, sensorValue_orientation[1], 0);
                break;
            case 42:// Orientation Z
                set_V_value(42, sensorValue_orientation[2], 0);
                break;

            case 43:// Gravity X
                set_V_value(43, sensorValue_gravity[0], 0);
                break;
            case 44:// Gravity Y
                set_V_value(44, sensorValue_gravity[1], 0);
                break;
            case 45:// Gravity Z
                set_V_value(45, sensorValue_gravity[2], 0);
                break;

            case 46:// Linear accelerator X
                set_V_value(46, sensorValue_linearAccelerator[0], 0);
                break;
            case 47:// Linear accelerator Y
                set_V_value(47, sensorValue_linearAccelerator[1], 0);
                break;
            case 48:// Linear accelerator Z
                set_V_value(48, sensorValue_linearAccelerator[2], 0);
                break;
            case 49:// Preassure
                set_V_value(49, sensorValue_pressure, 0);
                break;
            case 50:// Ambient temperature
                set_V_value(50, sensorValue_ambientTemperature, 0);
                break;
            case 51:// Relative humidity
                set_V_value(51, sensorValue_relativeHumidity, 0);
                break;

            case 52:// Temperature
                set_V_value(52, sensorValue_temperature, 0);
                break;

            case 53://GPS LATITUDE
                // Latest GPS latitude and longitude in degrees, as written by locationListener.
                set_V_value(53, latitude, 0);
                break;
            case 54://GPS LONGITUDE
                set_V_value(54, longitude, 0);
                break;
            case 55://GPS SPEED
                // Speed already converted to km/h by locationListener.
                set_V_value(55, speed, 0);
                break;
            case 56://GPS ALTITUDE
                set_V_value(56, altitude, 0);
                break;
        }


    }

    /**
     * Watches memory pins that control other servers and acts only when a pin's value changes. A
     * change to valueOFF removes that server from the enabled servers list, and a change to
     * valueON connects it. Any other value is only recorded. For example, with lastValue 0 and
     * valueON 1, a pin that becomes 1 connects the server once, and later ticks skip it while it
     * stays at 1.
     */
    private void checkServerConnectionPins() {
        if (ActivityMain.serverConnectionPinsList.size() == 0) return;
        ClassServerConnectionPinData pinData;
        ClassValueUnit valueUnit;
        for (int i = 0; i < ActivityMain.serverConnectionPinsList.size(); i++) {
            pinData = ActivityMain.serverConnectionPinsList.get(i);
            // pinData.pin is used directly as an index, so it must lie within internalMemoryUnit.
            valueUnit = internalMemoryUnit[pinData.pin];
            if (valueUnit.value == pinData.lastValue) continue;
            if (valueUnit.value == pinData.valueOFF) {
                ActivityServers.clearServerFromEnabledserversList(pinData.serverID);
            } else if (valueUnit.value == pinData.valueON) {
                ActivityMain.connectServer(pinData.serverID);
            }
            // Recorded even when neither the on nor the off value matched, so the same value never
            // triggers twice in a row.
            pinData.lastValue = valueUnit.value;
        }
    }

    /**
     * Minimum gap in milliseconds between two refreshes; the test in serverTick is strictly
     * greater, so refreshes happen just over 200 ms apart at best.
     */
    final int refreshTimedelay = 200;
    long lastRefreshTime = 0;

    @Override
    public void serverTick() {
        // ServerType_Emulator
        checkServerConnectionPins();

        timeNow = System.currentTimeMillis();
        if (timeNow > (lastRefreshTime + refreshTimedelay)) {

            // Called with this server before the buffer is scanned, so the scan that follows
            // covers whatever the call adds to commandsBufferList.
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            for (int i = 0; i < commandsBufferList.size(); i++) {
                ClassCommandMini command = commandsBufferList.get(i);
                // Only commands with memoryID 500 are emulated; the clear below drops all others
                // unprocessed.
                if (command.memoryID == 500) {
                    emulatorPlay(command.memoryIndex);
                }
            }
            // Clearing after the scan ensures each buffered command is handled in only one
            // refresh.
            commandsBufferList.clear();
            lastRefreshTime = timeNow;
        }


        // Updated on every tick, even one that did no refresh, which is what case 2 measures
        // against.
        timeLast = timeNow;
    }

    /**
     * Static and shared by all instances; it writes the static GPS fields that emulatorPlay reads.
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            speed = location.getSpeed();
            // Location.getSpeed is in metres per second, and multiplying by 3.6 gives km/h; for
            // example 10 m/s is stored as 36.
            speed = 3.6 * location.getSpeed();
            altitude = location.getAltitude();
        }

        // Status and provider changes are ignored, so the last known values stay in place when GPS
        // goes off.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Goes through the project's sensor list and starts each one it uses. Type 200 controls GPS
     * updates, and types 201 to 212 each register one device sensor. Sensors are only ever turned
     * on here; turning them off is left to disconnect.
     */
    private void enableProjectSensors(Context context) {
        ArrayList<ClassDeviceSensor> projectSensors = controller.getAllProjectSensors(-1);
        for (int i = 0; i < projectSensors.size(); i++) {
            ClassDeviceSensor sensor = projectSensors.get(i);
            if (sensor.type == 200) {
                if (sensor.enable == 1) {
                    // The shared manager is reused if an earlier call already fetched it.
                    if (locationManager == null) {
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    }
                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // With GPS off, the code shows a toast and opens the location settings screen,
                    // then goes on to the permission check.
                    if (!isGPSEnabled) {
                        PublicVoids.showToast(context, context.getResources().getString(R.string.gps_sensor_disabled));
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                    // Updates are requested only when fine or coarse location permission has been
                    // granted. Otherwise, on API 23 and above, permission is requested with
                    // request code 3001, which needs appContext to be an Activity, and no updates
                    // start during this call.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            ((Activity) ActivityMain.appContext).requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3001);
                    } else {
                        // Minimum time 0 and minimum distance 0 ask the GPS provider for every fix
                        // it produces.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    }
                } else {
                    // A type-200 entry that is disabled stops location updates and releases the
                    // shared manager.
                    if (locationManager != null) {
                        try {
                            locationManager.removeUpdates(locationListener);
                        } catch (Exception e) {
                        }
                        locationManager = null;
                    }
                }

            }
            if (sensor.type == 201) useAccelerometerSensor(true);
            if (sensor.type == 202) useMagetometerSensor(true);
            if (sensor.type == 203) useGyroscopeSensor(true);
            if (sensor.type == 204) useOrientationSensor(true);
            if (sensor.type == 205) useGravitySensor(true);
            if (sensor.type == 206)
                useLinearAcceleratorSensor(true);
            if (sensor.type == 207) usePreassureSensor(true);
            if (sensor.type == 208)
                useAmbientTemperatureSensor(true);
            if (sensor.type == 209) useRelativeHumidity(true);
            if (sensor.type == 210) useTemperatureSensor(true);
            if (sensor.type == 211) useProximitySensor(true);
            if (sensor.type == 212) useLightSensor(true);

        }
    }


    /**
     * Null unless the constructor found useDeviceSensors set; the Sensor fields below are looked
     * up once and then reused.
     */
    private SensorManager mSensorManager = null;
    private Sensor sensorAccelerometer;
    private Sensor sensorProximity;
    private Sensor sensorLight;
    private Sensor sensorMagnetometer;
    private Sensor sensorGyroscope;
    private Sensor sensorOrientation;
    private Sensor sensorGravity;
    private Sensor sensorLinearAccelerator;
    private Sensor sensorPreassure;
    private Sensor sensorAmbientTemperature;
    private Sensor sensorRelativeHumidity;
    private Sensor sensorTemperature;


    /**
     * Looks up the default accelerometer the first time it is needed, then registers the activity
     * as its listener at SENSOR_DELAY_GAME. On a device without one, getDefaultSensor gives null,
     * nothing is registered, and the readings stay at their reset value of 0. Passing false
     * unregisters only this sensor.
     */
    private void useAccelerometerSensor(boolean flag) {
        if (flag) {
            if (sensorAccelerometer == null) {
                sensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensorAccelerometer != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorAccelerometer != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorAccelerometer);
            }
        }

    }

    /**
     * Same lookup and register steps as useAccelerometerSensor, for the default proximity sensor;
     * enableProjectSensors calls it for type 211.
     */
    private void useProximitySensor(boolean flag) {
        if (flag) {
            if (sensorProximity == null) {
                sensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
            if (sensorProximity != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorProximity, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorProximity != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorProximity);
            }
        }

    }

    /**
     * Same steps for the default light sensor, called for type 212.
     */
    private void useLightSensor(boolean flag) {
        if (flag) {
            if (sensorLight == null) {
                sensorLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }
            if (sensorLight != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorLight, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorLight != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorLight);
            }
        }

    }

    /**
     * Same steps for the default magnetic field sensor, called for type 202.
     */
    private void useMagetometerSensor(boolean flag) {
        if (flag) {
            if (sensorMagnetometer == null) {
                sensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (sensorMagnetometer != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorMagnetometer, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorMagnetometer != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorMagnetometer);
            }
        }

    }

    /**
     * Same steps for the default gyroscope, called for type 203.
     */
    private void useGyroscopeSensor(boolean flag) {
        if (flag) {
            if (sensorGyroscope == null) {
                sensorGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            if (sensorGyroscope != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorGyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorGyroscope != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorGyroscope);
            }
        }

    }

    /**
     * Same steps for the default orientation sensor, called for type 204.
     */
    private void useOrientationSensor(boolean flag) {
        if (flag) {
            if (sensorOrientation == null) {
                sensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            }

            if (sensorOrientation != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorOrientation != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorOrientation);
            }
        }

    }

    /**
     * Same steps for the default gravity sensor, called for type 205.
     */
    private void useGravitySensor(boolean flag) {
        if (flag) {
            if (sensorGravity == null) {
                sensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }
            if (sensorGravity != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorGravity, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorGravity != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorGravity);
            }
        }
    }

    /**
     * Same steps for the default linear acceleration sensor, called for type 206.
     */
    private void useLinearAcceleratorSensor(boolean flag) {
        if (flag) {
            if (sensorLinearAccelerator == null) {
                sensorLinearAccelerator = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
            if (sensorLinearAccelerator != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorLinearAccelerator, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorLinearAccelerator != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorLinearAccelerator);
            }
        }
    }

    /**
     * Same steps for the default pressure sensor, called for type 207.
     */
    private void usePreassureSensor(boolean flag) {
        if (flag) {
            if (sensorPreassure == null) {
                sensorPreassure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            }
            if (sensorPreassure != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorPreassure, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorPreassure != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorPreassure);
            }
        }
    }

    /**
     * Same steps for the default ambient temperature sensor, called for type 208.
     */
    private void useAmbientTemperatureSensor(boolean flag) {
        if (flag) {
            if (sensorAmbientTemperature == null) {
                sensorAmbientTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            }
            if (sensorAmbientTemperature != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorAmbientTemperature, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorAmbientTemperature != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorAmbientTemperature);
            }
        }
    }

    /**
     * Same steps for the default relative humidity sensor, called for type 209.
     */
    private void useRelativeHumidity(boolean flag) {
        if (flag) {
            if (sensorRelativeHumidity == null) {
                sensorRelativeHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            }
            if (sensorRelativeHumidity != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorRelativeHumidity, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorRelativeHumidity != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorRelativeHumidity);
            }
        }
    }

    /**
     * Same steps for the default temperature sensor, called for type 210.
     */
    private void useTemperatureSensor(boolean flag) {
        if (flag) {
            if (sensorTemperature == null) {
                sensorTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            }
            if (sensorTemperature != null) {
                mSensorManager.registerListener(((SensorEventListener) ActivityMain.appContext), sensorTemperature, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorTemperature != null) {
                mSensorManager.unregisterListener(((SensorEventListener) ActivityMain.appContext), sensorTemperature);
            }
        }
    }

    /**
     * Builds a new list describing the emulator's GPIO pins, one entry per pin from 0 to 255, each
     * labelled "Pin " plus its number and given an empty third argument. It is static, so callers
     * can list the pins without creating an emulator.
     */
    public static ArrayList<ClassPinInfo> getEmulatorGpioPins() {
        ArrayList<ClassPinInfo> pins = new ArrayList<>();
        for (int i = 0; i < EMULATOR_GPIO_PIN_COUNT; i++) {
            pins.add(new ClassPinInfo(i, "Pin " + i, ""));
        }
        return pins;
    }
}
