/*
 * Shows a modal dialog for editing one item that uploads a pin value to an MQTT topic variable.
 * The constructor fills a pin selector and a topic selector from the item and server, prefills the
 * min, max, decimals and upload-if-changed inputs, and wires three buttons. OK validates the
 * selections and hands a newly built item to onSelect, back closes without a callback, and delete
 * asks for confirmation before calling onDelete. The passed item is never modified, so the caller
 * applies the result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassUbidotsFieldDialog {
    /**
     * Receives the edited item or the delete request; it may be null, which the click handlers
     * check before calling it.
     */
    CallbackInterface callBack;
    Resources res;
    int index=0;

    public interface CallbackInterface{
        void onSelect(ClassComponentMqttUploaderItem action);
        void onDelete();
    }
    public ClassUbidotsFieldDialog(final Context context_, ClassDatabase controller, ClassComponentMqttUploaderItem item,
                                   final ClassServer mqttServer, CallbackInterface callback_){
        // A null item returns before the callback is stored or any dialog is created, so nothing
        // is shown and no callback ever fires.
        if (item==null)  return;
        callBack=callback_;
        res=context_.getResources();
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ubidots_uploader_item);
        dialog.setCanceledOnTouchOutside(false); // The dialog does not exited if user touches outside the dialog
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // Hide keyboard when dialog starts

        TextView TV_variable = (TextView) dialog.findViewById(R.id.TV_variable);
        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        EditText ET_stateTrueValue2 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        EditText ET_digits = (EditText) dialog.findViewById(R.id.ET_digits);
        CheckBox CB_valueChanged = dialog.findViewById(R.id.CB_valueChanged);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 marks an item not yet saved, so there is nothing to delete and the delete
        // button is hidden.
        if (item.ID==-1) IV_del.setVisibility(View.GONE);

        // serverID,serverPinType,pinMode,pin,pinPullUp,pinReadValueFormat,emPin,emPinType,emPinDecimals
        final ClassSelectorPinCloud modbusPinSelector=new ClassSelectorPinCloud(context_,TV_server,TV_pin,controller,TV_pin_intro,null);
        // Carries over only the item's server ID, pin mode, pin and register format; the remaining
        // arguments are fixed values.
        modbusPinSelector.setServerPin(item.serverID,1,item.pinMode,item.pin,1,item.registerFormat,0,0,0);
        modbusPinSelector.clearState=true;
        ET_stateTrueValue1.setText( ActivityMain.doubleToString(item.minValue));
        ET_stateTrueValue2.setText( ActivityMain.doubleToString(item.maxValue));
        ET_digits.setText( ActivityMain.doubleToString(item.decimal));
        // uploadIfChanged is a 0/1 flag, and any value other than 1 leaves the box unchecked.
        if (item.uploadIfChanged==1) {
            CB_valueChanged.setChecked(true);
        }
        else {
            CB_valueChanged.setChecked(false);
        }

        if (mqttServer.mqttTopicsList==null) Log.e("error","============null");
        else {
            Log.e("error","===========mqttServer.variableLabelsList.size="+mqttServer.mqttTopicsList.size() );
        }

        final CheckBox finalCB_valueChanged = CB_valueChanged;
        // The selection callback is empty because the chosen topic is read from
        // selectorVariable.variable when OK is pressed.
        final ClassSelectorVariable selectorVariable=new ClassSelectorVariable(context_,item.variablePin,TV_variable,mqttServer.mqttTopicsList, new ClassSelectorVariable.VariableSelectorCallbackInterface() {
            @Override
            public void onSelect(ClassMqttTopic variable) {
            }
        } );

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks must pass before the item is built. The variable's pin is read from
                // the selection below, and a pinMode of -1 means no pin was picked.
                if (selectorVariable.variable==null)  {
                    PublicVoids.showToast(context_,res.getString(R.string.ubidots_select_varable));
                    return;
                }
                if (modbusPinSelector.pinMode ==-1)  {
                    PublicVoids.showToast(context_,res.getString(R.string.ubidots_select_pin));
                    return;
                }

                // Builds a fresh item rather than editing the passed one. Its ID is always 0, so
                // the caller must keep the original ID if it needs it.
                ClassComponentMqttUploaderItem inState=new ClassComponentMqttUploaderItem();
                inState.ID=0;
                inState.pin= modbusPinSelector.pin;
                inState.pinMode= modbusPinSelector.pinMode;
                inState.serverID= modbusPinSelector.serverID;
                inState.registerFormat= modbusPinSelector.registerFormat;
                Log.e("error","============### 1");
                // Numeric fields are read through PublicVoids helpers with 0 passed as the second
                // argument.
                inState.minValue= PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0);
                inState.maxValue= PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0);
                inState.decimal= PublicVoids.getIntFromEditText(ET_digits,0);
                inState.uploadIfChanged=0;
                // Maps the checkbox back to the 0/1 flag: checked gives 1, unchecked leaves the 0
                // set above.
                if (finalCB_valueChanged.isChecked()) inState.uploadIfChanged=1;
                Log.e("error","============### 2");
                Log.e("error","============### "+((selectorVariable.variable==null)?"null":"not null"));

                inState.variablePin=selectorVariable.variable.pin;
                // The callback runs before the dialog closes, so the caller handles the result
                // while the dialog is still on screen.
                if ( callBack!=null) callBack.onSelect(inState);
                dialog.dismiss();
            }
        });

        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ClassSelectorYesNo selectorYesNo=new  ClassSelectorYesNo(context_, res.getString(R.string.chart_delete_intro) , new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    // onDelete is called whenever the yes/no selector invokes this callback,
                    // whatever index it passes.
                    @Override public void onSelect(int index_) {
                        if ( callBack!=null) callBack.onDelete();
                        dialog.dismiss();
                    }
                });

            }
        });
        dialog.show();

    }
}
