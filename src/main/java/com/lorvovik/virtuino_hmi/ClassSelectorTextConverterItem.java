/*
 * Opens a dialog to edit one text converter entry: a server pin chosen through
 * ClassSelectorPinCloud plus two free-text fields saved as prefix and suffix. The given item, or a
 * new empty one when null, seeds the pin selector and the fields. OK builds a new
 * ClassTextConverterItem from the pin selector's serverID, pinMode and pin and the two text
 * fields, with valueType 0, passes it to the callback and closes the dialog. Other fields of the
 * original item are not copied. Back clears ActivityMain.isDialogShown and closes without calling
 * back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

// This class creates a selector for Text converter value

public class ClassSelectorTextConverterItem {

    public static interface CallbackInterface {
        public void onSelect(ClassTextConverterItem item);
    }
    public ClassSelectorTextConverterItem(final Context context_,  final ClassDatabase controller_, final ClassTextConverterItem item_, final CallbackInterface callback_) {
        callBack=callback_;
        final Context context=context_;
        context.getResources();
        if(item_!=null) tempItem=item_; else tempItem=new ClassTextConverterItem();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_text_converter_item);
        // Touching outside the dialog does not close it, so only OK or back ends it; the soft
        // keyboard stays hidden when it opens.
        dialog.setCanceledOnTouchOutside(false);dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
        TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
        TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);

        EditText ET_valueLabel = (EditText) dialog.findViewById(R.id.ET_valueLabel);
        EditText ET_dateLabel = (EditText) dialog.findViewById(R.id.ET_dateLabel);
        ImageView TV_ok=(ImageView)dialog.findViewById(R.id.IV_OK);

        // No callback is given here; the OK handler reads the selector's public serverID, pinMode
        // and pin fields directly.
        final  ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller_,TV_pin_intro,null);
        // Seeds the selector from the item's server, mode and pin, with the function mode fixed to
        // read.
        modbuspinSelector.setServerPin(tempItem.serverID,0,tempItem.pinMode ,tempItem.pin,2,0,-1,0,  ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        // ET_valueLabel holds the prefix and ET_dateLabel the suffix; OK writes them back the same
        // way.
        ET_valueLabel.setText(tempItem.prefix);
        ET_dateLabel.setText(tempItem.suffix);

        TV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valuePath=ET_valueLabel.getText().toString();
                String datePath=ET_dateLabel.getText().toString();
                // A new object is built, so the item passed in is left unchanged and the caller
                // must store the returned one.
                ClassTextConverterItem returnedCommand= new ClassTextConverterItem();
                returnedCommand.serverID=modbuspinSelector.serverID;
                returnedCommand.pinMode=modbuspinSelector.pinMode;
                returnedCommand.pin=modbuspinSelector.pin;
                returnedCommand.valueType=0;
                returnedCommand.prefix=valuePath;
                returnedCommand.suffix=datePath;
                if(callBack!=null) callBack.onSelect(returnedCommand);
                dialog.dismiss();
            }
        });
        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    CallbackInterface callBack;
    /**
     * Either the caller's item or a new empty one; used only to seed the pin selector and text
     * fields.
     */
    ClassTextConverterItem tempItem=null;

}
