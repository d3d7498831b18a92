/*
 * Lets the user pick a Bluetooth device for either classic or LE use and reports it through
 * callbackInterface. The constructor checks for a default adapter and, in LE mode, for the system
 * BLE feature, calling back with null when either is missing. It runs ClassSelectorBluetoothEnable
 * when the adapter is off. showListDialog then fills the list one of two ways. Classic mode uses
 * bonded devices, dropping LE-only ones. LE mode uses devices currently connected over the GATT
 * profile. The callback fires only when a row is picked.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClassSelectorBluetoothPairLE {


    public interface callbackInterface {
        void onSelect(BluetoothDevice selectedDeviceBluetoothDevice);
    }


    callbackInterface callBack;
    private Context context;
    int index = 0;
    BluetoothAdapter bluetoothAdapter = null;
    boolean isBluetoothLE = false ;


    public ClassSelectorBluetoothPairLE(Context context_,boolean bluettothLE, callbackInterface callback_) {
        callBack = callback_;
        context = context_;
        isBluetoothLE = bluettothLE;
        // The toast appears before any adapter check, so it shows even when the adapter or BLE
        // feature turns out to be missing.
        if(bluettothLE)  PublicVoids.showToast(context_,"BluetoothLE");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            PublicVoids.showInfoDialog(context_,context_.getResources().getString(R.string.bluetooth_not_supported));
            if (callback_ != null) callback_.onSelect(null);
            return;
        }
        // The BLE feature test runs only in LE mode. A device without it gets an info dialog with
        // " LE" appended to the not-supported text and a null callback.
        if (isBluetoothLE) {
            boolean hasBLE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (!hasBLE) {
                PublicVoids.showInfoDialog(context_,context_.getResources().getString(R.string.bluetooth_not_supported) + " LE");
                if (callback_ != null) callback_.onSelect(null);
                return;
            }
        }

        if (!bluetoothAdapter.isEnabled()) {
            // When the user declines enabling, nothing further happens: no list and no callback.
            new ClassSelectorBluetoothEnable(context, bluetoothAdapter, new ClassSelectorBluetoothEnable.callbackInterface() {
                @Override
                public void onSelect(boolean enabledSelected) {
                    if (enabledSelected) showListDialog();
                }
            });
        } else {
            showListDialog();
        }
    }


    private void showListDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_bluetooth_pair);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);


        final ArrayList<BluetoothDevice> list = new ArrayList<>();
        // Classic mode lists bonded devices. From JELLY_BEAN_MR2 (API 18), where getType exists,
        // devices typed DEVICE_TYPE_LE are skipped, while classic, dual and unknown types stay. On
        // older versions every bonded device is listed.
        if (!isBluetoothLE) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice Device : pairedDevices) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (Device.getType() != BluetoothDevice.DEVICE_TYPE_LE) list.add(Device);
                    } else {
                        list.add(Device);
                    }
                }
            }
        } else {
            // The BluetoothManager is fetched from ActivityMain.appContext, not from the context
            // passed to the constructor.
            BluetoothManager bluetoothManager = (BluetoothManager) ActivityMain.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            // LE mode lists only devices the system reports as currently connected over GATT, not
            // bonded ones. Below API 18 this branch adds nothing and the dialog opens empty.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice bluetoothDevice : devices) {
                    list.add(bluetoothDevice);
                    int type=bluetoothDevice.getType();
                }

            }

        }



        ListAdapterBluetoothPairSelect adapter = new ListAdapterBluetoothPairSelect(context, list);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                // The dialog is dismissed before the callback so the caller's follow-up UI is not
                // stacked under this selector.
                dialog.dismiss();
                BluetoothDevice obj = (BluetoothDevice) LV_mainlist.getItemAtPosition(position);
                if (callBack != null) callBack.onSelect(obj);

            }
        });

        // No back button is wired in this dialog, so the callback is reached only by choosing a
        // row.
        dialog.show();




    }




}
