/*
 * Binds a TextView to one choice from a fixed option list built for one of three modes: Modbus
 * read functions, write functions or register formats. The constructor builds the list and shows
 * the label for the given ID, or falls back to a default entry when the ID is absent. It also
 * makes the TextView open a dialog that lists every option. Picking one updates registerFormatID
 * and the text, then hands the new ID to the callback. After construction registerFormatID always
 * holds an ID that is present in the list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusClassSelector_Function_Register {
    /**
     * The current selection; the owner reads it after construction or after a pick.
     */
    int registerFormatID = 0;
    TextView textView;
    Resources res;
    /**
     * Mode values; any mode other than the two function modes, MODE_REGISTER_FORMAT included,
     * builds the register format list.
     */
    public static int MODE_FUNCTION_READ = 0;
    public static int MODE_FUNCTION_WRITE = 1;
    public static int MODE_REGISTER_FORMAT = -11;
    /**
     * Built by initList for the mode and handed to the dialog adapter, so a list position in the
     * dialog maps straight to an entry here.
     */
    ArrayList<RegisterFormatInfo> registerFormatList = null;
    CallbackInterface callBack ;

    /**
     * Called with the newly chosen ID after each pick in the dialog, never for the initial or
     * fallback selection.
     */
    public interface CallbackInterface {
        void onSelect(int selectedRegisterFormatID);
    }

    public ModbusClassSelector_Function_Register(final Context context_, int registerFormatID_, TextView textView_, int mode, CallbackInterface callback_) {
        this.callBack = callback_;
        textView = textView_;
        res = context_.getResources();
        // initList reads labels through res, so res must be set first; the requested ID is stored
        // afterwards and then checked against the list.
        initList(mode);
        registerFormatID = registerFormatID_;

        boolean exist=false;
        // Linear search by ID; the first match sets the text and ends the loop.
        for (int i=0;i<registerFormatList.size();i++){
            RegisterFormatInfo rf=registerFormatList.get(i);
            if ( rf.rfID== registerFormatID){
                textView.setText(rf.label);
                exist=true;
                break;
            }
        }
        // For an unknown ID, write mode falls back to index 1 (function 06), read mode to index 2
        // (function 03), and other modes to index 0 (ID 100); e.g. read mode given ID 0 ends with
        // registerFormatID 3.
        if (!exist){
            int defaultSelection=0;
            if (mode==MODE_FUNCTION_WRITE)defaultSelection =1;
            else if (mode==MODE_FUNCTION_READ)defaultSelection =2;
            RegisterFormatInfo rf=registerFormatList.get(defaultSelection );//set default register format
            textView.setText(rf.label);
            registerFormatID=rf.rfID;
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        // A fresh dialog and adapter are built on every click.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open dialog
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterRegisterFormat rf_adapter=new ListAdapterRegisterFormat(context_,registerFormatList);
                LV_list.setAdapter(rf_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View arg, int position, long arg3) {
                        // position indexes registerFormatList directly, because the adapter holds
                        // that same list.
                        dialogSelect.dismiss();
                        RegisterFormatInfo rf=registerFormatList.get(position);
                        registerFormatID=rf.rfID;
                        textView.setText(rf.label);
                        // callBack may be null; the pick is stored and shown either way.
                        if (callBack!=null) callBack.onSelect(registerFormatID);
                    }
                });
                dialogSelect.show();
            }
        });

    }

    private void initList(int mode) {
        registerFormatList = new ArrayList<>();
        if (mode==MODE_FUNCTION_WRITE){
            // In the function modes the ID is the function number itself, e.g. 5 for function 05.
            registerFormatList.add(new RegisterFormatInfo(5, res.getString(R.string.modbus_function_05)));
            registerFormatList.add(new RegisterFormatInfo(6, res.getString(R.string.modbus_function_06)));
        }
        else if (mode==MODE_FUNCTION_READ){
            registerFormatList.add(new RegisterFormatInfo(1, res.getString(R.string.modbus_function_01)));
            registerFormatList.add(new RegisterFormatInfo(2, res.getString(R.string.modbus_function_02)));
            registerFormatList.add(new RegisterFormatInfo(3, res.getString(R.string.modbus_function_03)));
            registerFormatList.add(new RegisterFormatInfo(4, res.getString(R.string.modbus_function_04)));
        }
        else {
            // Format IDs follow the labels: the hundreds pick the variable type from 100 to 600,
            // plus 10 adds the registers-order-1 option, and plus 1 adds byte swapping. For
            // example, 311 is type2 with registers order 1 and swapped bytes. Only types 2 to 5
            // get the plus-10 variants, so 110 and 210 are not in the list.
            registerFormatList.add(new RegisterFormatInfo(100, res.getString(R.string.modbus_variable_type0)));
            registerFormatList.add(new RegisterFormatInfo(200, res.getString(R.string.modbus_variable_type1)));
            registerFormatList.add(new RegisterFormatInfo(300, res.getString(R.string.modbus_variable_type2)));
            registerFormatList.add(new RegisterFormatInfo(400, res.getString(R.string.modbus_variable_type3)));
            registerFormatList.add(new RegisterFormatInfo(500, res.getString(R.string.modbus_variable_type4)));
            registerFormatList.add(new RegisterFormatInfo(600, res.getString(R.string.modbus_variable_type5)));

            registerFormatList.add(new RegisterFormatInfo(310, res.getString(R.string.modbus_variable_type2) + " - " + res.getString(R.string.modbus_id_registers_order_1) ));
            registerFormatList.add(new RegisterFormatInfo(410, res.getString(R.string.modbus_variable_type3) + " - " + res.getString(R.string.modbus_id_registers_order_1) ));
            registerFormatList.add(new RegisterFormatInfo(510, res.getString(R.string.modbus_variable_type4) + " - " + res.getString(R.string.modbus_id_registers_order_1) ));
            registerFormatList.add(new RegisterFormatInfo(610, res.getString(R.string.modbus_variable_type5) + " - " + res.getString(R.string.modbus_id_registers_order_1) ));

            registerFormatList.add(new RegisterFormatInfo(101, res.getString(R.string.modbus_variable_type0) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(201, res.getString(R.string.modbus_variable_type1) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(301, res.getString(R.string.modbus_variable_type2) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(401, res.getString(R.string.modbus_variable_type3) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(501, res.getString(R.string.modbus_variable_type4) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(601, res.getString(R.string.modbus_variable_type5) + " - " + res.getString(R.string.swap_bytes)));

            registerFormatList.add(new RegisterFormatInfo(311, res.getString(R.string.modbus_variable_type2) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(411, res.getString(R.string.modbus_variable_type3) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(511, res.getString(R.string.modbus_variable_type4) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
            registerFormatList.add(new RegisterFormatInfo(611, res.getString(R.string.modbus_variable_type5) + " - " + res.getString(R.string.modbus_id_registers_order_1) + " - " + res.getString(R.string.swap_bytes)));
        }
    }

    /**
     * Pairs an ID with the label shown for it.
     */
    private class RegisterFormatInfo {
        int rfID;
        String label;
        public RegisterFormatInfo(int rfID_, String label_) {
            this.rfID=rfID_;this.label=label_;
        }
    }

    //-----------------list adapter for modbus registers formats
    private class ListAdapterRegisterFormat extends BaseAdapter {

        public ArrayList<RegisterFormatInfo> listData;
        private LayoutInflater layoutInflater;

        /**
         * Shows each entry's label in a one-text row and holds the selector's own list, so
         * positions match registerFormatList.
         */
        public ListAdapterRegisterFormat(Context aContext, ArrayList<RegisterFormatInfo> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(aContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            RegisterFormatInfo item=listData.get(position);
            // The row layout is inflated and its text view cached only for a new row; recycled
            // rows reuse the tagged holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_text, null);
                holder.TV_text=(TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else { holder = (ViewHolder) convertView.getTag();}

            // A null entry shows an empty row instead of failing.
            if(item!=null)holder.TV_text.setText(item.label);
            else holder.TV_text.setText("");
            return convertView;
        }

        class ViewHolder {
            TextView TV_text;
        }
    }
}
