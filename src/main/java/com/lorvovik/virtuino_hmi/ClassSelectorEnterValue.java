/*
 * Prompts for one number. The field is prefilled with the starting value as formatted by
 * ActivityMain.doubleToString, OK parses the field and passes the result to the callback, and back
 * discards the input. Empty title, intro or info arguments leave the layout's default text or hide
 * the info line.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorEnterValue
{
    callbackInterface callBack;
    /**
     * Holds the last accepted number; it starts at the value passed to the constructor.
     */
    double value=0.0;
    public ClassSelectorEnterValue(final Context context_, final double value_,String title, String info, String intro,  callbackInterface callback_)
    {
        callBack=callback_;
        this.value=value_;
        // create dialogSelect
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_enter_value);

        final EditText ET_value = (EditText)dialogSelect.findViewById(R.id.ET_value);
        TextView TV_value_info=(TextView)dialogSelect.findViewById(R.id.TV_value_info);
        TextView TV_value_intro=(TextView)dialogSelect.findViewById(R.id.TV_value_intro);
        TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);

        // get ok button
        ImageView ok = (ImageView)dialogSelect.findViewById(R.id.IV_OK);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // initialize
        ET_value.setText(ActivityMain.doubleToString(value));

        // All three strings must be non-null, because their length is read. An empty info hides
        // its line, and an empty intro or title keeps the layout text.
        if (info.length()==0)
        {
            TV_value_info.setVisibility(View.GONE);
        } else  TV_value_info.setText(info);
        if (intro.length()>0) TV_value_intro.setText(intro);
        if (title.length()>0) TV_title.setText(title);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The starting value is passed as the parser's fallback, rather than 0.0 as in the
                // email dialogs.
                value=PublicVoids.getDoubleFromEditText(ET_value,value_);

                // Here the dialog is dismissed before the callback runs, the reverse of
                // ClassSelectorEnterText.
                dialogSelect.dismiss();
                if (callBack!=null) callBack.onClose(value);
            }
        });



        ImageView IV_back = (ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogSelect.dismiss();
            }
        });

        // show dialog
        dialogSelect.show();
    }


    //====================================================================================================================================================
    //      INTERFACES
    //====================================================================================================================================================

    public interface callbackInterface {
        /**
         * Called only from OK, with the parsed number.
         */
        void onClose(double value);
    }
}
