/*
 * Shows a dialog for editing one ClassValueConvertedItem: a text value, a number value, and a type
 * chosen from three string resources by a ClassSelectorText bound to a TextView. OK checks that
 * neither field is empty, then builds a new item from the selected type index, the text and the
 * parsed number. It passes that item to onClose and closes the dialog. Back closes without a
 * callback. A null item opens the dialog blank with type 0.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorValueConverter {


    callbackInterface callBack;
     public interface callbackInterface {
        void onClose(ClassValueConvertedItem item);
    }



    public ClassSelectorValueConverter(final Context context_ , ClassValueConvertedItem item_, callbackInterface callback_ ){
         this.callBack = callback_;
         Resources res=context_.getResources();

        final Dialog dialogSelect  = new Dialog(context_);
        dialogSelect .requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect .setContentView(R.layout.dialog_selector_convert_text );


        final TextView TV_type=dialogSelect.findViewById(R.id.TV_type);
        final EditText ET_textValue=dialogSelect.findViewById(R.id.ET_textValue);
        final EditText ET_numberValue=dialogSelect.findViewById(R.id.ET_numberValue);

        ImageView ok=dialogSelect.findViewById(R.id.IV_OK);
         ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });


        // List order defines the type numbers: the entry at index 0, 1 or 2 stands for type 0, 1
        // or 2.
        ArrayList<String> type_list = new ArrayList<>();
        type_list.add(res.getString(R.string.value_convertType0));
        type_list.add(res.getString(R.string.value_convertType1));
        type_list.add(res.getString(R.string.value_convertType2));

        int type=0;
        if (item_!=null){
            ET_textValue.setText(item_.textValue);
            // The stored number is shown in the form produced by ActivityMain.doubleToString.
            ET_numberValue.setText(ActivityMain.doubleToString (item_.numberValue));
            type=item_.type;
        }

        // The selector starts on the item's type and is read back on OK through its index field.
        final ClassSelectorText typeSelector=new ClassSelectorText(context_,type,TV_type,type_list,0,null);

        final EditText ET_numberValue1=ET_numberValue;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is not trimmed but the number is, so a text of only spaces passes the
                // check while a number of only spaces does not.
                String  textVal=ET_textValue.getText().toString()  ;
                String  stringValue=ET_numberValue1.getText().toString().trim()  ;

                if (textVal.length()==0 || stringValue.length()==0) {
                    PublicVoids.showInfoDialog(context_,res.getString(R.string.terminal_enter_command));
                    return;
                }
                int type=typeSelector.index;
                // Parsed from the field, with 0 passed as the fallback to getDoubleFromEditText.
                double val=PublicVoids.getDoubleFromEditText(ET_numberValue1,0);

                ClassValueConvertedItem item=new ClassValueConvertedItem( type,textVal,val);

                if (callBack!=null) callBack.onClose(item);
                dialogSelect.dismiss();
            }
        });




        dialogSelect.show();

    }

}
