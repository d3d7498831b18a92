package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the configured servers and opens the settings dialog for each server type. The emulator
 * dialog also holds the device sensor switches and the start value memory.
 */
public class ActivityServers extends Activity {


    //*********************************************************************************************************************************************************
    //**** Define variables
    //*********************************************************************************************************************************************************
    ClassDatabase controller = new ClassDatabase(this);
    /**
     * context and res are null by their declarations and must be assigned before any dialog here
     * opens.
     */
    Context context;
    Resources res;
    ListView LV_serversList;




    //*********************************************************************************************************************************************************
    //****   ▒█   Interfaces
    //*********************************************************************************************************************************************************
    public interface CallbackInterface {
        /**
         * Delivers the chosen ClassBluetoothPairSelect to the caller.
         */
        void onSelect(ClassBluetoothPairSelect value);
    }




    //*********************************************************************************************************************************************************
    //****   ▒█   Set server list to listview
    //*********************************************************************************************************************************************************
    public void set_items_to_list() {
        // Replaces the adapter and click listener on every call, so it can be rerun after a save
        // to refresh the list.
        ArrayList<ClassServer> serversList = controller.getAllServers(0);  //read server list from database
        // remove(0) assumes the first entry from getAllServers(0) is the device emulator; on an
        // empty list it throws IndexOutOfBoundsException.
        if (ActivityMain.hideEmulator()) serversList.remove(0);//remove device emulator if is not used

        ListAdapterServers Ladapter = new ListAdapterServers(this, serversList);  //create adapter
        LV_serversList.setAdapter(Ladapter);
        LV_serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding only ClassServer items.
                ClassServer aServer = (ClassServer) LV_serversList.getItemAtPosition(position);
                // Types 6 and 20 share the Bluetooth dialog. A type not listed here does nothing
                // on click.
                switch (aServer.type) {
                    case 3:
                        showEmulatorSettingsDialog();
                        break;
                    case 0:
                        showVirtuinoWebServerSettingsDialog(aServer.ID);
                        break;
                    case 6:
                    case 20:
                        showBluetoothSettingsDialog(aServer.ID);
                        break;
                    case 10:
                        showModbusSettingsDialog(aServer.ID);
                        break;
                    case 4:
                        showThingspeakSettingsDialog(aServer.ID);
                        break;
                    case 7:
                        showUbidotsSettingsDialog(aServer.ID);
                        break;
                    case 9:
                        showMqttSettingsDialog(aServer.ID, null);
                        break;
                    case 11:
                        showHttpServerSettingsDialog(aServer.ID);
                        break;
                }


            }
        });
    }









    //*********************************************************************************************************************************************************
    //****   ▒█   Display server selector Dialog
    //*********************************************************************************************************************************************************
    public void showSelectServerTypeDialog() {

        // Menu for adding a connection. Each working option dismisses the menu before opening the
        // next dialog, so the menu does not stay behind it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);

        RelativeLayout RL_0 = (RelativeLayout) dialog.findViewById(R.id.RL_0);
        RelativeLayout RL_1 = (RelativeLayout) dialog.findViewById(R.id.RL_1);
        RelativeLayout RL_2 = (RelativeLayout) dialog.findViewById(R.id.RL_2);
        RelativeLayout RL_3 = (RelativeLayout) dialog.findViewById(R.id.RL_3);
        RelativeLayout RL_4 = (RelativeLayout) dialog.findViewById(R.id.RL_4);
        RelativeLayout RL_5 = (RelativeLayout) dialog.findViewById(R.id.RL_5);
        RelativeLayout RL_6 = (RelativeLayout) dialog.findViewById(R.id.RL_6);

        RL_0.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_6.setOnTouchListener(PublicVoids.textViewTouchListener);

        RL_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passed -1 instead of a stored server ID, because options in this menu have no
                // selected server, unlike the list click path.
                showVirtuinoWebServerSettingsDialog(-1);
            }
        });


        RL_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showBluetoothSettingsDialog(-1);
            }
        });

        RL_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        RL_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showModbusSettingsDialog(-1);
            }
        });

        RL_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showMqttSettingsDialog(-1, null);
            }
        });

        RL_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        RL_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showThingspeakSettingsDialog(-1);
            }
        });

        dialog.show();
    }














    //*********************************************************************************************************************************************************
    //****   ▒█   Display emulator settings Dialog
    //*********************************************************************************************************************************************************
    public void showEmulatorSettingsDialog() {

        // The emulator is always loaded as server ID 1, whatever position it had in the list,
        // which is why case 3 passes no ID.
        final ClassServer server = controller.getOneServer(1);
        final Dialog dialog = new Dialog(ActivityServers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emulator_settings);
        // Keeps the soft keyboard hidden when the dialog opens, even though it holds editable
        // lists.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView TV_server_name = (TextView) dialog.findViewById(R.id.TV_server_name);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_device_sensors = (TextView) dialog.findViewById(R.id.TV_device_sensors);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        final CheckBox CB_gps = (CheckBox) dialog.findViewById(R.id.CB_gps);
        final CheckBox CB_accelerometer = (CheckBox) dialog.findViewById(R.id.CB_accelerometer);
        final CheckBox CB_magnetometer = (CheckBox) dialog.findViewById(R.id.CB_magnetometer);
        final CheckBox CB_gyroscope = (CheckBox) dialog.findViewById(R.id.CB_gyroscope);
        final CheckBox CB_orientation = (CheckBox) dialog.findViewById(R.id.CB_orientation);
        final CheckBox CB_gravity = (CheckBox) dialog.findViewById(R.id.CB_gravity);
        final CheckBox CB_linear_accelerometer = (CheckBox) dialog.findViewById(R.id.CB_linear_accelerometer);
        final CheckBox CB_pressure = (CheckBox) dialog.findViewById(R.id.CB_pressure);
        final CheckBox CB_ambient = (CheckBox) dialog.findViewById(R.id.CB_ambient);
        final CheckBox CB_relative = (CheckBox) dialog.findViewById(R.id.CB_relative);
        final CheckBox CB_device_temperature = (CheckBox) dialog.findViewById(R.id.CB_device_temperature);
        final CheckBox CB_light_sensor = (CheckBox) dialog.findViewById(R.id.CB_light_sensor);
        final CheckBox CB_proximity_sensor = (CheckBox) dialog.findViewById(R.id.CB_proximity_sensor);

        // Later entries of the same type override earlier ones. Types not listed leave their
        // checkbox in the layout's default state.
        final ArrayList<ClassDeviceSensor> projectSensors = controller.getAllProjectSensors(-1);
        for (int i = 0; i < projectSensors.size(); i++) {
            ClassDeviceSensor sensor = projectSensors.get(i);
            if (sensor.type == 200) {
                if (sensor.enable == 1) CB_gps.setChecked(true);
                else CB_gps.setChecked(false);
            }
            if (sensor.type == 201) {
                if (sensor.enable == 1) CB_accelerometer.setChecked(true);
                else CB_accelerometer.setChecked(false);
            }
            if (sensor.type == 202) {
                if (sensor.enable == 1) CB_magnetometer.setChecked(true);
                else CB_magnetometer.setChecked(false);
            }
            if (sensor.type == 203) {
                if (sensor.enable == 1) CB_gyroscope.setChecked(true);
                else CB_gyroscope.setChecked(false);
            }
            if (sensor.type == 204) {
                if (sensor.enable == 1) CB_orientation.setChecked(true);
                else CB_orientation.setChecked(false);
            }
            if (sensor.type == 205) {
                if (sensor.enable == 1) CB_gravity.setChecked(true);
                else CB_gravity.setChecked(false);
            }
            if (sensor.type == 206) {
                if (sensor.enable == 1) CB_linear_accelerometer.setChecked(true);
                else CB_linear_accelerometer.setChecked(false);
            }
            if (sensor.type == 207) {
                if (sensor.enable == 1) CB_pressure.setChecked(true);
                else CB_pressure.setChecked(false);
            }
            if (sensor.type == 208) {
                if (sensor.enable == 1) CB_ambient.setChecked(true);
                else CB_ambient.setChecked(false);
            }
            if (sensor.type == 209) {
                if (sensor.enable == 1) CB_relative.setChecked(true);
                else CB_relative.setChecked(false);
            }
            if (sensor.type == 210) {
                if (sensor.enable == 1) CB_device_temperature.setChecked(true);
                else CB_device_temperature.setChecked(false);
            }
            // Light is type 212 and proximity is 211, not in checkbox order. The save calls in the
            // OK handler use the same pairing, so change both together.
            if (sensor.type == 212) {
                if (sensor.enable == 1) CB_light_sensor.setChecked(true);
                else CB_light_sensor.setChecked(false);
            }
            if (sensor.type == 211) {
                if (sensor.enable == 1) CB_proximity_sensor.setChecked(true);
                else CB_proximity_sensor.setChecked(false);
            }
        }//for



        //----  display sensor list
        TV_device_sensors.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_device_sensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> sensor_list = new ArrayList<String>();
                // Rebuilt on every tap. Only the hardware sensor names are listed; no selection is
                // read back.
                SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                List<Sensor> deviceSensorsList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : deviceSensorsList) {
                    sensor_list.add(sensor.getName());
                }


                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText text_adapter = new ListAdapterText(context, sensor_list);  //create adapter


                LV_list.setAdapter(text_adapter);

                dialogSelect.show();
            }
        });


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_server_name.setText(server.name);

        final boolean hasUserValues;

        //****  Set server User's Data
        final ListView LV_startValueList = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<Class_M_memory_info> startValueListTemp;
        // With no stored ID above 0, a fresh list of 256 entries indexed 0 to 255 is built instead
        // of reading the database.
        if (server.ID > 0) startValueListTemp = controller.getServer_M_memory(server.ID);
        else {
            startValueListTemp = new ArrayList<Class_M_memory_info>();
            for (int i = 0; i < 256; i++) {
                startValueListTemp.add(new Class_M_memory_info(i));
            }
        }
        if (!ActivityMain.editMode) {
            // Removes in place: the index advances only when the entry is kept, so two removable
            // entries in a row are both checked and none is skipped.
            for (int i = 0; i < startValueListTemp.size(); ) {
                if (startValueListTemp.get(i).allowUser == 0) startValueListTemp.remove(i);
                else i++;
            }
            // True only outside edit mode and only when at least one entry with allowUser set
            // survives the filter.
            hasUserValues = startValueListTemp.size() > 0;
        } else hasUserValues = false;

        // The third tab shows in edit mode, or in user mode when there is something the user may
        // change; otherwise it is GONE.
        if (ActivityMain.editMode || hasUserValues) TV_tab3.setVisibility(View.VISIBLE);
        else TV_tab3.setVisibility(View.GONE);

        // Final alias so the listeners below can capture it; it is the same list object handed to
        // the adapter.
        final ArrayList<Class_M_memory_info> startValueList = startValueListTemp;

        final ListAdapterStart_M_memory_info startValuesAdapter = new ListAdapterStart_M_memory_info(context, startValueList);
        // userMode is set only outside edit mode, matching the hasUserValues branch in the click
        // handler.
        if (!ActivityMain.editMode) startValuesAdapter.userMode = true;
        LV_startValueList.setAdapter(startValuesAdapter);
        LV_startValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Class_M_memory_info item = startValuesAdapter.listData.get(position);
                // Outside edit mode each change is saved at once with updateServer_M_memory. In
                // edit mode the change stays in startValueList until OK saves the whole list.
                if (hasUserValues) {
                    // ************ user mode *****************

                    if (item.type == 1)
                        new ClassSelectorTextEditor(context, item.text, item.userIntro, item.maxChars, new ClassSelectorTextEditor.CallbackInterface() {
                            @Override
                            public void onSelect(String text) {
                                item.text = text;
                                // Saving a text entry also overwrites value with this fixed
                                // constant, so the earlier numeric value of the item is lost.
                                item.value = (double) 1.65656e-10;
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });

                    else
                        new ClassSelectorValueEditor(context, item.value, item.limitUP, item.limitDown, item.step, item.digits, item.userIntro, new ClassSelectorValueEditor.CallbackInterface() {
                            @Override
                            public void onSelect(double value) {
                                item.value = value;
                                // The numeric editor keeps text in step with value, so both fields
                                // describe the same number after a save.
                                item.text = ActivityMain.doubleToString(value);
                                controller.updateServer_M_memory(item);
                                startValueList.set(position, item);
                                startValuesAdapter.notifyDataSetChanged();
                            }
                        });

                } else {
                    // ************ edit mode *****************
                    new ClassSelector_M_memory_info(context, item, new ClassSelector_M_memory_info.callbackInterface() {
                        @Override
                        public void onChange(Class_M_memory_info memoryInfo) {
                            startValueList.set(position, memoryInfo);
                            startValuesAdapter.notifyDataSetChanged();
                        }
                    });
                }//if
            }//onclick
        });//listview click


        View.OnClickListener o;
        // OK writes all thirteen sensor flags every time, changed or not.
        IV_OK.setOnClickListener(o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.updateProjectSensor(200, CB_gps.isChecked());
                controller.updateProjectSensor(201, CB_accelerometer.isChecked());
                controller.updateProjectSensor(202, CB_magnetometer.isChecked());
                controller.updateProjectSensor(203, CB_gyroscope.isChecked());
                controller.updateProjectSensor(204, CB_orientation.isChecked());
                controller.updateProjectSensor(205, CB_gravity.isChecked());
                controller.updateProjectSensor(206, CB_linear_accelerometer.isChecked());
                controller.updateProjectSensor(207, CB_pressure.isChecked());
                controller.updateProjectSensor(208, CB_ambient.isChecked());
                controller.updateProjectSensor(209, CB_relative.isChecked());
                controller.updateProjectSensor(210, CB_device_temperature.isChecked());
                controller.updateProjectSensor(212, CB_light_sensor.isChecked());
                controller.updateProjectSensor(211, CB_proximity_sensor.isChecked());

                //***** in edit mode save the start values
                boolean userStartValueEnabled = ActivityMain.editMode;
                // Only edit mode writes the start value list here, because user mode edits were
                // already saved one by one in the click handler.
                if (userStartValueEnabled) controller.updateServer_M_memoryList(startValueList);


                // The emulator is added to the enabled servers only when both server.status and
                // ActivityMain.connectionState equal 1.
                if (server.status == 1 & ActivityMain.connectionState == 1)
                    addServerToEnabledServersList(server);

                dialog.dismiss();
                // The list is rebuilt after saving so it shows the stored state.
                set_items_to_list();
            }
        });


        final Dialog dialog2 = dialog;
        ImageView IV_back = (ImageView) dialog2.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown = false;
                dialog2.dismiss();

            }
        });


        // Tab listeners are attached after show(). Taps run on the same UI thread, so none can
        // arrive before this method returns.
        dialog2.show();


        //------------  display emulator tabs --------------
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab3.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);
                RL_tab3.setVisibility(View.GONE);
                // Uses the res field, which is null by its declaration and must be assigned before
                // any tab is tapped.
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                // Here the first tab is INVISIBLE rather than GONE, so it still takes layout space
                // while the second tab shows.
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.GONE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.VISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
            }
        });


    }















}
