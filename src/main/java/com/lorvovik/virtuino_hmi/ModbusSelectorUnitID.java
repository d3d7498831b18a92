/*
 * Binds a TextView to a choice of Modbus unit from a supplied list. The constructor finds the unit
 * whose index equals unitIndex_ and shows its name and ID, or shows a prompt when none matches.
 * Tapping the TextView opens a dialog listing the units. A pick updates unit and the text, then
 * passes the unit to the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusSelectorUnitID {

    TextView textView;
    Resources res;
    ArrayList<ModbusClassUnit> myUnitList =null;
    ModbusClassUnit unit = null;
    CallbackInterface callBack ;

    public interface CallbackInterface {
        void onSelect(ModbusClassUnit selectedUnit);
    }

    public ModbusSelectorUnitID(final Context context_, ArrayList<ModbusClassUnit> unitList, int unitIndex_, TextView textView_, CallbackInterface callback_) {
        this.callBack = callback_;
        textView = textView_;
        res = context_.getResources();
        myUnitList =unitList;
        // A null list is replaced by an empty one so the search and the dialog adapter still work;
        // the dialog then has no entries.
        if (unitList==null) myUnitList =new ArrayList<>();
        unit = null;
        for (int i = 0; i< myUnitList.size(); i++){
            ModbusClassUnit un= myUnitList.get(i);
            // Matching uses the unit's index, not its unitID; e.g. a unit with index 2, unitID 7
            // and name Pump shows "Pump (ID=7)" when unitIndex_ is 2.
            if ( un.index== unitIndex_){
                textView.setText(un.name+" (ID="+un.unitID+")" );
                unit = un;
                break;
            }
        }
        // unit stays null until a match or a pick, so callers reading it must handle null.
        if (unit == null) {
            textView.setText( res.getString(R.string.modbus_select_unit));
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open dialog
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                ModbusListAdapterUnits rf_adapter=new ModbusListAdapterUnits (context_, myUnitList);
                LV_list.setAdapter(rf_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View arg, int position, long arg3) {
                        dialogSelect.dismiss();
                        // position is taken as an index into myUnitList, the list the adapter was
                        // given.
                        unit = myUnitList.get(position);

                        textView.setText(unit.name+" (ID="+ unit.unitID+")" );
                        if (callBack!=null) callBack.onSelect(unit);
                    }
                });
                dialogSelect.show();
            }
        });


    }



}
