/*
 * Turns on a Bluetooth adapter and reports through a callback whether it ended up enabled. If the
 * adapter is already on, the constructor reports true at once. Otherwise it calls enable() and
 * schedules the runnable, which checks again every second. Each check retries enable() until the
 * adapter is on or the shared tries counter goes past 5.
 */
package com.lorvovik.virtuino_hmi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

public class ClassSelectorBluetoothEnable {
    public interface callbackInterface {
        public void onSelect(boolean enabled);
    }
    public ClassSelectorBluetoothEnable(Context context_, BluetoothAdapter bluetoothAdapter_,callbackInterface callback_) {
        this.callBack=callback_;
        context=context_;
        bluetoothAdapter=bluetoothAdapter_;
        if (!bluetoothAdapter_.isEnabled()) {
            bluetoothAdapter.enable();
            tries++;
            PublicVoids.showToast(ActivityMain.appContext,context_.getResources().getString(R.string.bluetooth_enabling));
            new Handler().postDelayed(enableBluetooth, 1000);
        }
        else{
            if(callBack!=null)callBack.onSelect(true);
        }
        //------------------------------------------------------
    }

    int index=0;
    BluetoothAdapter bluetoothAdapter=null;
    /**
     * The constructor's attempt counts as 1, so false is reported on the fifth delayed check, when
     * tries reaches 6.
     */
    int tries=0;
    Context context;
    callbackInterface callBack;
    /**
     * Field initializers run before the constructor body, so this runnable exists when the
     * constructor posts it.
     */
    public Runnable enableBluetooth=new Runnable() {
        @Override
        public void run() {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                tries++;
                PublicVoids.showToast(ActivityMain.appContext,context.getResources().getString(R.string.bluetooth_enabling)+"  tries="+tries);
                // Reporting false ends the polling, because no further check is posted.
                if(tries>5)callBack.onSelect(false);
                else new Handler().postDelayed(enableBluetooth, 1000);
            } else {
                if(callBack!=null)callBack.onSelect(true);
            }
        }
    };

}
