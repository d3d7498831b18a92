/*
 * Builds a modal dialog that edits one JSON-to-pin mapping: the target pin, chosen through
 * ClassSelectorPinCloud, and two JSON paths, one for the value and one for the date. The working
 * item is either the one passed in or a new default instance, and its fields only seed the views.
 * The OK icon reads the views back into a new ClassMqttTopic_extraJsonVariables, hands it to the
 * callback and closes the dialog. A help icon opens a separate explanatory dialog, and the back
 * icon closes without calling back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Dialog to edit a JSON converter item: the target pin and the JSON paths of the value and the date.
 */
public class ClassSelectorJsonConverterItem {
    /**
     * Used only as the source of the initial values. The OK handler builds a new object, so
     * neither this field nor the caller's item is changed.
     */
    ClassMqttTopic_extraJsonVariables tempItem=null;
    CallbackInterface callBack;



    public ClassSelectorJsonConverterItem(final Context context_, final ClassDatabase controller, final ClassMqttTopic_extraJsonVariables item_, final CallbackInterface callback_){
        callBack = callback_;
        final Resources res = context_.getResources();

        // A null item means a new entry is being created, so a default instance supplies the
        // starting pin and paths.
        if(item_!=null) tempItem=item_;
        else tempItem= new ClassMqttTopic_extraJsonVariables();


        final Dialog dialog = new Dialog(context_);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_selector_json_converter_item);
        dialog.setCanceledOnTouchOutside(false);
        // Taps outside the dialog do not close it, and the soft keyboard starts hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_valueLabel = (EditText) dialog.findViewById(R.id.ET_valueLabel);
        final EditText ET_dateLabel = (EditText) dialog.findViewById(R.id.ET_dateLabel);
        TextView TV_widgetInfo = (TextView) dialog.findViewById(R.id.TV_widgetInfo);
        TV_widgetInfo.setText(Html.fromHtml(res.getString(R.string.json_date_info)));


       ImageView TV_ok  =  (ImageView) dialog.findViewById(R.id.IV_OK);

       final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context_,TV_server, TV_pin, controller, TV_pin_intro, null);
       modbuspinSelector.setServerPin( tempItem.serverID, 0, tempItem.pinMode,tempItem.pin,  2,0,-1, 0, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        ET_valueLabel.setText( tempItem.jsonValuePath );
        ET_dateLabel.setText( tempItem.jsonDatePath );


        final EditText dateLabelField=ET_dateLabel;
        final Dialog dialogRef=dialog;
        TV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Paths are trimmed so that spaces typed around them are not stored.
             String valuePath = ET_valueLabel.getText().toString().trim();
            String datePath = dateLabelField.getText().toString().trim();

            ClassMqttTopic_extraJsonVariables returnedCommand = new ClassMqttTopic_extraJsonVariables();
            returnedCommand.serverID= modbuspinSelector.serverID;
            returnedCommand.pinMode= modbuspinSelector.pinMode;
            returnedCommand.pin= modbuspinSelector.pin;
                // valueType is set to 0 whatever the item held before. Only the server, mode, pin
                // and the two paths carry over from the editor.
                returnedCommand.valueType= 0;
                returnedCommand.jsonValuePath= valuePath;
                returnedCommand.jsonDatePath= datePath;

                if(callBack!=null)
                    callBack.onSelect(returnedCommand);
                dialogRef.dismiss();



            }
        });



        ImageView IV_help2 = (ImageView) dialogRef.findViewById(R.id.IV_help2);
        IV_help2.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help is a second, independent dialog shown over the editor. Unlike the
                // editor, it closes on an outside tap, and its own back icon closes only the help
                // dialog.
                final Dialog dlg = new Dialog(context_);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.dialog_help_json);
                dlg.setCanceledOnTouchOutside(true);


                ImageView IV_back_ = (ImageView) dlg.findViewById(R.id.IV_back);
                IV_back_.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
                dlg.show();

            }
        });


        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);



        ImageView IV_back = (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon sets the shared static flag ActivityMain.isDialogShown to false
                // before it dismisses the editor.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();
            }
        });
     dialogRef.show();




    }

 public interface CallbackInterface
    {
        public void onSelect(ClassMqttTopic_extraJsonVariables item);
    }




}//end class
