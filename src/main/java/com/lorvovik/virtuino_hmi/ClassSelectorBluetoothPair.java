/*
 * Lets the user pick one paired (bonded) Bluetooth device from a list dialog and reports it
 * through callbackInterface. The constructor does all the work: with no default adapter it shows
 * an info dialog and calls back with null. With a disabled adapter it first runs
 * ClassSelectorBluetoothEnable and shows the list only if the user agrees to enable. Otherwise it
 * goes straight to showListDialog. Picking a row dismisses the dialog and passes that device to
 * the callback, while the back image closes the dialog without any callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;

public class ClassSelectorBluetoothPair {


    public interface callbackInterface {
        void onSelect(BluetoothDevice bluetoothDeviceInformation);
    }


    callbackInterface callBack;
    Context context;
    int index = 0;
    BluetoothAdapter bluetoothAdapter = null;


    public ClassSelectorBluetoothPair(Context context_, callbackInterface callback_) {
        callBack = callback_;
        context = context_;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device offers no Bluetooth, so the caller receives
        // onSelect(null) instead of a device and nothing else is shown.
        if (bluetoothAdapter == null) {
            PublicVoids.showInfoDialog(context_, context_.getResources().getString(R.string.bluetooth_not_supported));
            if (callback_ != null) callback_.onSelect(null);
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            // If the user declines to enable Bluetooth, enabledSelected is false: no list is shown
            // and the callback is never invoked.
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
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // An empty bonded set leaves the list empty, so the dialog still opens but with no rows to
        // pick.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice Device : pairedDevices) {
                list.add(Device);
            }
        }


        ListAdapterBluetoothPairSelect adapter = new ListAdapterBluetoothPairSelect(context, list);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                // The dialog is dismissed before the callback runs, so the callback can open its
                // own UI on top of a closed selector.
                dialog.dismiss();
                BluetoothDevice obj = (BluetoothDevice) LV_mainlist.getItemAtPosition(position);
                if (callBack != null) callBack.onSelect(obj);

            }
        });



        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here skips callBack entirely, so a caller waiting on onSelect gets no
                // result at all, not even null.
                dialog.dismiss();
            }
        });

        dialog.show();

    }


}
