/*
 * Shows a dialog with an empty text field and returns the typed text through the callback when OK
 * is pressed, while back closes it without calling the callback. The title and the info line are
 * filled from the arguments when they are not empty.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorEnterText
{
    /**
     * May be null, in which case OK only closes the dialog.
     */
    callbackInterface callBack;
    public ClassSelectorEnterText(final Context context_, String title, String info, String intro, callbackInterface callback_)
    {
        callBack=callback_;
        // create dialogSelect
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_enter_text);

        final EditText ET_value = (EditText)dialogSelect.findViewById(R.id.ET_value);
        TextView TV_value_info=(TextView)dialogSelect.findViewById(R.id.TV_value_info);
        TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);

        // get ok button
        ImageView ok = (ImageView)dialogSelect.findViewById(R.id.IV_OK);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // get back button
        ImageView IV_back = (ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogSelect.dismiss();
            }
        });



        // info and title must not be null, because their length is read. An empty info hides the
        // line, and an empty title leaves the layout's default text.
        if (info.length()==0)
        {
            TV_value_info.setVisibility(View.GONE);
        } else  TV_value_info.setText(info);
        if (title.length()>0) TV_title.setText(title);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is returned exactly as typed, including an empty string.
                String text=ET_value.getText().toString();

                // Here the callback runs before the dialog is dismissed.
                if (callBack!=null) callBack.onClose(text);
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
         * Called only from OK, never from back.
         */
        void onClose( String text);
    }
}
