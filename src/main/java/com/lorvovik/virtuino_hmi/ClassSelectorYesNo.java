/*
 * Shows a yes/no confirmation with the intro text rendered as HTML, and reports the button pressed
 * to a callback as ID_OK or ID_NO. Each button calls the callback before dismissing the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

// Shows a yes/no dialog
public class ClassSelectorYesNo {
    /**
     * Codes passed to onSelect for the yes button and the no button.
     */
    public static int ID_OK=100;
    public static int ID_NO=101;


    YesNoSelectorCallbackInterface callBack;

    public interface YesNoSelectorCallbackInterface {
        void onSelect(int id);
    }

    public ClassSelectorYesNo(Context context_, String intro, YesNoSelectorCallbackInterface callback_) {
        callBack=callback_;
        final Dialog dialog_yes_no = new Dialog(context_);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

        TextView  TV_body=dialog_yes_no.findViewById(R.id.body);
        // Markup in intro is interpreted, so a tag such as b shows the enclosed text in bold.
        TV_body.setText(Html.fromHtml(intro));

        TextView TV_YES=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback runs while the dialog is still showing.
                if (callBack!=null) callBack.onSelect(ID_OK);
                dialog_yes_no.dismiss();
            }
        });

        TV_NO.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_NO.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callBack!=null) callBack.onSelect(ID_NO);
                dialog_yes_no.dismiss();
            }
        });
        // Cancelling, for example with the back key, closes the dialog without calling onSelect.
        dialog_yes_no.show();

    }


}
