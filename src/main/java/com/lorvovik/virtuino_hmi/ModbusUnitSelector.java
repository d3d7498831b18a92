/*
 * Builds and shows a dialog, entirely from the constructor, for creating or editing one Modbus
 * unit. Fields are filled from the given item, or from a default unit when item is null. OK builds
 * a new unit from the edited fields and passes it to the callback. Delete asks for confirmation
 * before calling onDelete. The test button sends a request to the gateway and colours a status
 * view by the reply. The permissions value controls whether a lock overlay and the delete button
 * appear.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ModbusUnitSelector {
    /**
     * Each use of the callback is null-checked, so with a null callback OK and delete only close
     * the dialog.
     */
    CallbackInterface callBack;
    int index=0;
    public ModbusUnitSelector(final Context context, final String serverIP, final int serverPort, final int permissions, final ModbusClassUnit item, final CallbackInterface callback){
        this.callBack=callback;
        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modbus_unit);
        // Touching outside does not close the dialog; only back, OK or a confirmed delete dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_label=(EditText) dialog.findViewById(R.id.ET_label);
        final EditText ET_id=(EditText) dialog.findViewById(R.id.ET_id);
        final CheckBox CB_enabled=(CheckBox) dialog.findViewById(R.id.CB_enabled);
        final CheckBox CB_for_plc=(CheckBox) dialog.findViewById(R.id.CB_for_plc);


        final TextView TV_address_size=(TextView) dialog.findViewById(R.id.TV_address_size);
        final TextView TV_moreSettings=(TextView) dialog.findViewById(R.id.TV_moreSettings);

        // lock
        final RelativeLayout RL_lock=(RelativeLayout) dialog.findViewById(R.id.RL_lock);

        // connection with server
        final TextView TV_status=(TextView) dialog.findViewById(R.id.TV_status);
        Button button=(Button) dialog.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty branch means the test goes on only if the gateway address matches the
                // IP pattern or passes the URL check; otherwise a toast is shown and nothing is
                // sent.
                if (serverIP.matches(ActivityMain.IPADDRESS_PATTERN) || PublicVoids.checkURL(serverIP) ) {
                }else{
                    String message=res.getString(R.string.modbus_gateway_ip_error);
                    PublicVoids.showToast(context,message);
                    return;
                }
                // The default of -1 makes an unreadable id field fail here. OK reads the same
                // field with a default of 0, so a blank id can still be saved as 0.
                int unitID=PublicVoids.getIntFromEditText(ET_id ,-1);
                if (unitID==-1) {
                    String message=res.getString(R.string.modbus_unit_no_valid);
                    PublicVoids.showToast(context,message);
                    return;
                }
                TV_status.setBackgroundColor(Color.parseColor("#58ACFA"));
                TV_status.setText("Wait for response...");
                String info=res.getString(R.string.public_wait_for_response)+"\n";
                info+="IP:"+serverIP+"\nPort:"+serverPort+"\nUnit ID:"+unitID;
                // This replaces the placeholder text set two lines above with the address, port
                // and unit id being tested.
                TV_status.setText(info);
                ClassServerModbus.HttpRequestAsyncTaskCommandTest req =
                        new ClassServerModbus.HttpRequestAsyncTaskCommandTest(context, serverIP, serverPort,unitID,
                                new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {
                                        TV_status.setText(output);
                                        // The colour comes only from whether the reply text
                                        // contains "Error": red if it does, green for any other
                                        // reply.
                                        if (output.contains("Error")) TV_status.setBackgroundColor(Color.parseColor("#FE2E2E"));
                                        else TV_status.setBackgroundColor(Color.parseColor("#01DF01"));
                                    }
                                });
                req.execute();
            }
        });


        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del=(ImageView) dialog.findViewById(R.id.IV_del);
        ModbusClassUnit unit=null;
        // A new entry uses index -1, unit id 0, an empty name, enabled, not for PLC, and both
        // orders 0. Delete is hidden because nothing exists yet to remove.
        if (item==null) {
            IV_del.setVisibility(View.GONE);
            unit=new ModbusClassUnit(-1,0,"",true,0,0,0);
        } else unit=item;
        // The dialog has no controls for these values, so they are captured here and passed
        // unchanged into the unit that OK builds.
        final int   registersOrder=unit.registersOrder;
        final int bytesOrder=unit.bytesOrder;
        final int unitIndex=unit.index;

        ET_label.setText(unit.name);
        ET_id.setText(""+unit.unitID);
        CB_enabled.setChecked(unit.isEnabled);
        if (unit.forPLC==1)  CB_for_plc.setChecked(true);
        else CB_for_plc.setChecked(false);
        // Permissions 0 shows the lock overlay, and 2 hides delete. Other values leave delete
        // visible unless the entry is new.
        if (permissions==0)  RL_lock.setVisibility(View.VISIBLE);
        else RL_lock.setVisibility(View.GONE);
        if (permissions==2) IV_del.setVisibility(View.GONE);

        TV_address_size.setText(res.getString(R.string.modbus_id_address_size_0));

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=ET_label.getText().toString().trim();
                int unitID=PublicVoids.getIntFromEditText(ET_id,0);
                boolean isEnabled=CB_enabled.isChecked();
                int forPLC=0;
                if (CB_for_plc.isChecked()) forPLC=1;
                // A fresh object is built instead of changing item, so the caller decides whether
                // and how to replace the stored unit.
                ModbusClassUnit u=new ModbusClassUnit(unitIndex,unitID,name,isEnabled,forPLC,registersOrder,bytesOrder);
                if (callBack!=null) callBack.onSelect(u);
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorYesNo(context, res.getString(R.string.modbus_delete_unit),  new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        // Only ID_OK triggers onDelete and closes the dialog. Any other answer
                        // leaves the editor open.
                        if (id==ClassSelectorYesNo.ID_OK){
                            if (callBack!=null) callBack.onDelete();
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * onDelete takes no argument, so the caller must remember which unit the dialog was opened
     * for.
     */
    public interface CallbackInterface {
        void onSelect(ModbusClassUnit unit);
        void onDelete();
    }
}
