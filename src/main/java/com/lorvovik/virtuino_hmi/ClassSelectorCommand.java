/*
 * Shows, as soon as it is constructed, a dialog for editing one ClassCommand and returns the
 * result through CallbackInterface. The fields are pre-filled from the given command, or from a
 * default one when none is given. Sub-selectors for the target server/pin, compare state, value
 * type, bit and memory source are created in the constructor and hold the user's choices. On OK a
 * new ClassCommand is assembled from those selectors and the edit fields, so the command passed in
 * is never modified. If the bit input is invalid, the dialog stays open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorCommand {
    CallbackInterface callBack;
    /**
     * Holds only the starting values shown in the dialog; OK builds a separate object.
     */
    ClassCommand tempCommand=null;

    public ClassSelectorCommand(final Context context_, final ClassDatabase controller_, ClassCommand cmd, final CallbackInterface callback_){


        callBack=callback_;
        // With no command to edit, the same default argument list used on OK supplies the initial
        // values.
        if(cmd==null){
            tempCommand=new ClassCommand(
                    1,
                    -1,
                    0,
                    0,
                    0,
                    0,
                    0,
                    3,
                    0,
                    0,
                    0,
                    0,
                    0,
                    100,
                    0,
                    0,
                    0,
                     "",
                    0
            );
        }
        else tempCommand=cmd;



        final Resources res = context_.getResources();
        final Dialog dialog=new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_item);
        // Touching outside the dialog does not close it, so the back and OK buttons are the
        // intended ways out.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the keyboard hidden when the dialog opens, even though it contains edit fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_actionState=(TextView)dialog.findViewById(R.id.TV_actionState);
        final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
        final TextView TV_actionIntro=(TextView)dialog.findViewById(R.id.TV_actionIntro);
        final EditText ET_value=(EditText)dialog.findViewById(R.id.ET_value);
        final EditText ET_value_text=(EditText)dialog.findViewById(R.id.ET_value_text);
        final TextView TV_valueType=(TextView)dialog.findViewById(R.id.TV_valueType);
        final TextView TV_valueMemory=(TextView)dialog.findViewById(R.id.TV_valueMemory);
        final RelativeLayout RL_typeBit=(RelativeLayout) dialog.findViewById(R.id.RL_typeBit) ;
        ImageView TV_ok=(ImageView) dialog.findViewById(R.id.IV_OK);

        ArrayList<String> actionStateArray=new ArrayList<>();
        actionStateArray.add(res.getString(R.string.button_command_state0));
        actionStateArray.add(res.getString(R.string.button_command_state1));
        actionStateArray.add(res.getString(R.string.button_command_state2));


        // Starts visible; the value-type callback below decides its final visibility.
        TV_valueMemory.setVisibility(View.VISIBLE);
        // Pre-filled with the memory source stored in the command; its pin, pinMode and serverID
        // are read back on OK.
        final ClassSelectorSelectMemoryDialog valueSelector= new ClassSelectorSelectMemoryDialog(
                context_,
                controller_,
                tempCommand.valueToSendServerID,
                tempCommand.valueToSendPinMode,
                tempCommand.valueToSendPin,
                TV_valueMemory,
                null
        );

        final ClassSelectorText actionStateSelector=new ClassSelectorText(context_,tempCommand.compareState,TV_actionState,actionStateArray,0,null);

        final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context_,TV_server,TV_pin,controller_,TV_pin_intro,null);
        // Initialises the target selector from the command and passes the write mode of the Modbus
        // function/register selector.
        modbuspinSelector.setServerPin(tempCommand.serverID,0,tempCommand.pinMode,tempCommand.pin,0,tempCommand.registerFormat,tempCommand.unitID, tempCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // Both the numeric and the text value are filled, since either may be shown depending on
        // the value type.
        ET_value.setText(ActivityMain.doubleToString(tempCommand.commandValue));
        ET_value_text.setText(tempCommand.textValue);

        ArrayList<String> valueTypeList=new ArrayList<>();
        valueTypeList.add(res.getString(R.string.terminal_text_type_1));//number
        valueTypeList.add(res.getString(R.string.terminal_text_type_0));//text
        valueTypeList.add(res.getString(R.string.value_from_memory));//memory
        valueTypeList.add(res.getString(R.string.bit_of_value));//bit of value

        // The indexes match valueTypeList: 0 number, 1 text, 2 value from memory, 3 bit of value.
        // The number field serves both 0 and 3.
        final ClassSelectorText valueTypeSelector=new ClassSelectorText(context_,tempCommand.valueType,TV_valueType,valueTypeList,0,new ClassSelectorText.TextSelectorCallbackInterface(){
            @Override
            public void onSelect(int commandIndex) {
                ET_value.setVisibility(commandIndex==0 | commandIndex==3?View.VISIBLE:View.INVISIBLE);
                ET_value_text.setVisibility(commandIndex==1?View.VISIBLE:View.INVISIBLE);
                TV_valueMemory.setVisibility(commandIndex==2?View.VISIBLE:View.INVISIBLE);
                // GONE rather than INVISIBLE, so the bit row takes no space unless type 3 is
                // chosen.
                RL_typeBit.setVisibility(commandIndex==3?View.VISIBLE:View.GONE);
            }
        });
        // Selects the stored value type after the callback is attached; that callback is what
        // toggles which value field is visible.
        valueTypeSelector.select(tempCommand.valueType);

        final TextView TV_bitOrder=(TextView) dialog.findViewById(R.id.TV_bitOrder);
        ArrayList<String> bitList=new ArrayList<>();
        // Offers bit positions 0 to 31.
        for(int i=0;i<32;i++)bitList.add(i+"");
        final ClassSelectorText selectorBit=new ClassSelectorText(context_,tempCommand.bitOrder,TV_bitOrder,bitList,ClassSelectorText.MODE_CHANGE_TEXT,null);


        TV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCommand command=new ClassCommand(
                        1,
                        -1,
                        0,
                        0,
                        0,
                        0,
                        0,
                        3,
                        0,
                        0,
                        0,
                        0,
                        0,
                        100,
                        0,
                        0,
                        0,
                        "",
                        0
                );

                // The number field is read whatever the value type is, with 0 given as the
                // fallback argument.
                double commandValue= PublicVoids.getDoubleFromEditText(ET_value,0);
                // Only for "bit of value" the number must be exactly 0 or 1, for example 2 or 0.5
                // shows the info dialog and returns before the callback, leaving the dialog open
                // for correction.
                if(valueTypeSelector.index==3){
                    // a bit value may only be 0 or 1
                    if(commandValue==1 | commandValue==0){

                    }else{
                        PublicVoids.showInfoDialog(context_,res.getString(R.string.accepted_values) );
                        return;
                    }

                }

                command.commandValue=commandValue;
                // The compare values, valueSetState and limits are always stored as 0; this dialog
                // offers no controls for them.
                command.compareValue1=0;
                command.compareValue2=0;
                command.pin=modbuspinSelector.pin;
                command.pinMode=modbuspinSelector.pinMode;
                command.registerFormat=modbuspinSelector.registerFormat;
                command.unitID=modbuspinSelector.unitIndex;
                command.functionID=modbuspinSelector.functionID;
                command.serverID=modbuspinSelector.serverID;
                command.compareState =actionStateSelector.index;
                command.valueSetState =0;
                command.limitUp=0;
                command.limitDown=0;
                command.bitOrder=selectorBit.index;

                if(valueSelector!=null) {
                    command.valueToSendPin=valueSelector.pin;
                    command.valueToSendPinMode=valueSelector.pinMode;
                    command.valueToSendServerID=valueSelector.serverID;
                }
                // Text and value type are stored together; the value type says which of the stored
                // values applies.
                command.textValue=ET_value_text.getText().toString();
                command.valueType=valueTypeSelector.index;

                // The callback runs before the dialog closes; with no callback the edit is simply
                // discarded.
                if(callBack!=null)callBack.onSelect(command);
                dialog.dismiss();
            }
        });

        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);



            ImageView IV_back=dialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the shared dialog flag in ActivityMain on the back path only; the OK
                    // path leaves it as it is.
                    ActivityMain.isDialogShown=false;
                    dialog.dismiss();
                }
            });

        dialog.show();

    }

    public interface CallbackInterface{
        void onSelect(ClassCommand command);
    }


}
