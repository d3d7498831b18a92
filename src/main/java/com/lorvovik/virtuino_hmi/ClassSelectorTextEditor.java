/*
 * Shows a modal dialog for typing a text value, prefilled with a starting value and titled with an
 * intro line. It can cap the input length, and it hands the entered text to a callback when OK is
 * pressed. A static flag and a weak reference to the last built dialog stop a second editor from
 * opening while one is showing. OK, back and cancel each clear that flag.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ClassSelectorTextEditor {

    public interface CallbackInterface{
         void onSelect(String text );
     }

    CallbackInterface  callBack;

    /**
     * Shared by all instances. While it is true and the shown dialog's activity is still alive, a
     * new editor returns at once without building a dialog.
     */
    public static boolean dialogIsShown=false;

    /**
     * Held weakly so the static field does not keep the dialog or its activity alive; the
     * constructor's guard passes it to PublicVoids.dialogOwnerGone to decide whether a still-set
     * flag should be ignored.
     */
    private static WeakReference<Dialog> shownDialog;

     public ClassSelectorTextEditor (final Context context_ , final String value, final String intro, final int textLength, CallbackInterface callback_){
         // Returns before the callback is stored, so a blocked editor never calls it.
         if (dialogIsShown && !PublicVoids.dialogOwnerGone(shownDialog)) return;
         dialogIsShown=true;
         this. callBack=callback_;
         final Dialog dialog = new Dialog(context_);
         // The owner activity is set only when the context is an Activity, which gives the owner
         // check something to inspect.
         if (context_ instanceof Activity) dialog.setOwnerActivity((Activity) context_);
         shownDialog = new WeakReference<>(dialog);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialog_set_text_value_user );

         final EditText  ET_value  = dialog.findViewById(R.id.ET_analogValue);
         TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
         ImageView IV_OK =(ImageView) dialog.findViewById(R.id.IV_OK);

         TV_title.setText(intro);
         // A textLength of zero or less leaves the field unlimited; with 8, typing stops at 8
         // characters. The filter is set before setText, so a longer starting value is cut to its
         // first textLength characters.
         if (textLength>0) {
             final InputFilter[] filts = {new InputFilter.LengthFilter(textLength)};
             ET_value.setFilters(filts);
         }
         ET_value.setText(value);

         IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
         IV_OK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // The text is read before the dialog is dismissed, and the callback is optional.
                 String text = ET_value.getText().toString();
                 dialog.dismiss();
                 if (callBack!=null) callBack.onSelect(text );
                 dialogIsShown=false;
             }
         });

         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
             @Override
             public void onCancel(DialogInterface dialog) {
                 dialog.dismiss();
                 dialogIsShown=false;
             }
         });

         dialog.show();

         // The back button is wired after show(); it dismisses without calling the callback.
         ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
         IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
         IV_back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 dialog.dismiss();
                 dialogIsShown=false;
             }
         });
     }
}
