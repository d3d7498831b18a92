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

/**
 * This selector opens a dialog to setup an if-then command: read a server pin, compare its value and then send a value
 */
public class ClassSelectorIfCommand
{
    public static int COMMAND_TYPE_IF_THEN=0;
    ClassCommandIfThen tempCommand=null;
    public interface CallbackInterface{void onSelect(ClassCommandIfThen command);}
    CallbackInterface callBack;

    /**
     * @param context context
     * @param controller database controller
     * @param ifCommand the modbus if-then command to start editing
     * @param commandType not used
     * @param callback return the updated command on callback
     */
    public ClassSelectorIfCommand(Context context, final ClassDatabase controller, ClassCommandIfThen ifCommand, int commandType, CallbackInterface callback)
    {
        this.callBack=callback;
        Resources res=context.getResources();
        // The caller's command object is used as is, so the range resets below change it in place.
        // The OK button always returns a new object.
        if(ifCommand!=null)
            tempCommand=ifCommand;
        else tempCommand=new ClassCommandIfThen();

        // compareState must be 0..8, matching the nine entries of actionStateArray. sendValueType
        // must be 0..2, matching the three send options. Out-of-range values become 0 so every
        // selector starts on a valid item.
        if(tempCommand.compareState<0 || tempCommand.compareState>8) tempCommand.compareState=0;
        if(tempCommand.sendValueType<0 || tempCommand.sendValueType>2) tempCommand.sendValueType=0;

        final Dialog dialog_command = new Dialog(context);
        dialog_command.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_command.setContentView(R.layout.dialog_selector_if_command);
        // Only OK, back or the system back key close the dialog. A touch outside it does not.
        dialog_command.setCanceledOnTouchOutside(false);
        dialog_command.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_actionState=(TextView)dialog_command.findViewById(R.id.TV_actionState);// the compare state (equal, greater or less and range between)
        final TextView TV_to=(TextView)dialog_command.findViewById(R.id.TV_to);// the label between the range values
        final TextView TV_actionIntro2=(TextView)dialog_command.findViewById(R.id.TV_actionIntro2);// is it a number or a text box
        final EditText ET_startValue=(EditText)dialog_command.findViewById(R.id.ET_startValue);//start value of comparison
        final EditText ET_endValue=(EditText)dialog_command.findViewById(R.id.ET_endValue); // end value of comparison
        final TextView TV_pin=(TextView)dialog_command.findViewById(R.id.TV_pin);  // on click open modbus pin selector
        final TextView TV_pin_intro=(TextView)dialog_command.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView)dialog_command.findViewById(R.id.TV_server);  // on click open the modbus server selector
        final EditText ET_commandValue=(EditText)dialog_command.findViewById(R.id.ET_commandValue);  // the value to send
        final EditText ET_commandText=(EditText)dialog_command.findViewById(R.id.ET_textValue);// the text to compare
        final TextView TV_valueState=(TextView)dialog_command.findViewById(R.id.TV_valueState);// on click opens selector command ( "Numerical value" or "Text value" or "send input value"
        final RelativeLayout RL_sendValue=(RelativeLayout)dialog_command.findViewById(R.id.RL_sendValue);// the layout with the "set to value:"  and the value (number or text)
        final RelativeLayout RL_compareValueText=(RelativeLayout)dialog_command.findViewById(R.id.RL_compareValueText);// if compare state is text value then show the text string
        final RelativeLayout RL_compareValue=(RelativeLayout)dialog_command.findViewById(R.id.RL_compareValue);// the layout with the compare values

        ImageView TV_ok=(ImageView)dialog_command.findViewById(R.id.IV_OK);  //OK button , press to accept the selection

        // The pin selector is opened in read mode. Its serverID, pin, format, unit and function
        // fields are read back when OK is pressed.
        ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(tempCommand.serverID,0,tempCommand.pinMode,tempCommand.pin,0,tempCommand.registerFormat,tempCommand.unitID,tempCommand.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
        // SETUP THE THREE COMPARE SELECTORS
        ArrayList<String> actionStateArray=new ArrayList<>();
        // The order of this list defines the compareState numbers: 0 '=', 1 '!=', 2 '>', 3 '<', 4
        // '>=', 5 '<=', 6 in range, 7 out of range, 8 changed. The range check above and the
        // switch below depend on this order.
        actionStateArray.add("=");
        actionStateArray.add("!=");
        actionStateArray.add(">");
        actionStateArray.add("<");
        actionStateArray.add(">=");
        actionStateArray.add("<=");
        actionStateArray.add(res.getString(R.string.command_in_range_));
        actionStateArray.add(res.getString(R.string.command_out_of_range_));
        actionStateArray.add(res.getString(R.string.command_changed_));
        ArrayList<String> valueTypeList=new ArrayList<String>();// compare with a numerical or a text value
        valueTypeList.add(res.getString(R.string.numerical_value));
        valueTypeList.add(res.getString(R.string.text_value));

       // inputType 0 shows the numeric compare fields and 1 shows the text field. Any other index
       // hides both.
       final ClassSelectorText  valueInputTypeSelector=new ClassSelectorText(context,tempCommand.inputType,TV_actionIntro2,valueTypeList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
          @Override
          public void onSelect(int index) {

              if(index==0)
                  RL_compareValue.setVisibility(View.VISIBLE);
                  else RL_compareValue.setVisibility(View.INVISIBLE);

              if(index==1){RL_compareValueText.setVisibility(View.VISIBLE);}
              else RL_compareValueText.setVisibility(View.INVISIBLE);
          }
      });
        valueInputTypeSelector.select(tempCommand.inputType);

        // The callback of this selector reads valueInputTypeSelector.index, so the input type
        // selector must be created and set first.
        final ClassSelectorText selectorValueType=new ClassSelectorText(context,tempCommand.compareState,TV_actionState,actionStateArray,ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                switch(index){
                    case 0://'='
                    case 1://'!='
                    case 2://'>'
                    case 3://'<'
                    case 4://'>='
                    case 5://'<='
                        TV_to.setVisibility(View.GONE);
                        ET_endValue.setVisibility(View.GONE);
                        ET_startValue.setVisibility(View.VISIBLE);
                        if(valueInputTypeSelector.index==1)  RL_compareValueText.setVisibility(View.VISIBLE);
                        break;
                    case 6://'in range'
                    case 7://'out of range'
                        TV_to.setVisibility(View.VISIBLE);
                        ET_endValue.setVisibility(View.VISIBLE);
                        ET_startValue.setVisibility(View.VISIBLE);
                        if(valueInputTypeSelector.index==1)  RL_compareValueText.setVisibility(View.VISIBLE);
                        break;
                    // 'changed' needs no compare value, so all value fields are hidden. In text
                    // mode the text box is hidden as well.
                    case 8://'changed'
                        TV_to.setVisibility(View.GONE);
                        ET_endValue.setVisibility(View.GONE);
                        ET_startValue.setVisibility(View.GONE);
                        if(valueInputTypeSelector.index==1)  RL_compareValueText.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        selectorValueType.select(tempCommand.compareState);
        // SET SELECTOR 3 -----> what value to send
        ArrayList<String> commandValueTypeList=new ArrayList<String>();
        commandValueTypeList.add(res.getString(R.string.numerical_value_));
        commandValueTypeList.add(res.getString(R.string.text_value_));
        commandValueTypeList.add(res.getString(R.string.send_input_value));
        final ClassSelectorText  valueSetType=new ClassSelectorText(context,tempCommand.sendValueType,TV_valueState,commandValueTypeList,ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // With "send input value" (2) there is no value to enter, so the value row is
                // hidden.
                if(index==2) RL_sendValue.setVisibility(View.INVISIBLE);// send input value: no value to enter
                else  RL_sendValue.setVisibility(View.VISIBLE);

            }
        });
        valueSetType.select(tempCommand.sendValueType);

        String value= ActivityMain.doubleToString(tempCommand.compareValue1);
        ET_startValue.setText(value);
        value= ActivityMain.doubleToString(tempCommand.compareValue2);
        ET_endValue.setText(value);
        ET_commandText.setText(tempCommand.compareText);
        value=tempCommand.sendValueText;
        ET_commandValue.setText(value);

        TV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double commandV=0;
                // Only the numerical send type (0) is parsed. For example, "12.5" gives 12.5,
                // while "abc" shows an error and keeps the dialog open with nothing returned. For
                // text or input types sendValue stays 0.
                if(valueSetType.index==0){
                    boolean error=false;
                    String commandValueString=ET_commandValue.getText().toString();
                        try { commandV=Double.parseDouble(commandValueString);}
                        catch (NumberFormatException e){error=true;}
                        if(error){  PublicVoids.showInfoDialog(context,res.getString(R.string.incorrect_value)); return;}
                }
                // if text value for value set  then commandV=0 else commandV is the value
                String commandActionValueString=ET_commandValue.getText().toString();
                // Unlike the send value, the compare values are not checked here and give no error
                // message.
                double startV=PublicVoids.getDoubleFromEditText(ET_startValue,0); //  the start compare value
                double endV=PublicVoids.getDoubleFromEditText(ET_endValue,0); // the end compare value
                String compareT= ET_commandText.getText().toString();
                ClassCommandIfThen returnedCommand=new ClassCommandIfThen();
                returnedCommand.serverID=modbuspinSelector.serverID;
                returnedCommand.pinMode=modbuspinSelector.pinMode;
                returnedCommand.pin=modbuspinSelector.pin;
                returnedCommand.registerFormat=modbuspinSelector.registerFormat;
                returnedCommand.unitID=modbuspinSelector.unitIndex;
                returnedCommand.functionID=modbuspinSelector.functionID;
                returnedCommand.inputType=valueInputTypeSelector.index;
                returnedCommand.compareState=selectorValueType.index;      // 'is equal to', 'is different to', 'is greater then'     etc
                returnedCommand.compareValue1=startV;
                returnedCommand.compareValue2=endV;
                returnedCommand.compareState=selectorValueType.index;
                returnedCommand.compareText=compareT;
                returnedCommand.sendValue=commandV;
                returnedCommand.sendValueText=commandActionValueString;
                returnedCommand.sendValueType=valueSetType.index;

                // The callback runs before the dialog is dismissed and always receives a new
                // command object.
                if(callBack!=null) callBack.onSelect(returnedCommand);
                dialog_command.dismiss();

            }
        });
        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // LISTENERS   ----->  touch feedback for the selectors
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back=(ImageView)dialog_command.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back also clears the app-wide ActivityMain.isDialogShown flag before closing.
                ActivityMain.isDialogShown = false;
                dialog_command.dismiss();
            }
        });

        dialog_command.show();
    }

}
