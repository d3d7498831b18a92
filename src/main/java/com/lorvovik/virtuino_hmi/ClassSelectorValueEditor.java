/*
 * Shows a dialog for entering one number, with step and jump buttons, and passes the result to a
 * callback when OK is pressed. The constructor builds and shows the dialog at once. Every button
 * handler reads and rewrites the same text field, and tempValue carries the last parsed or
 * computed value from one handler to the next. A static flag and a weak reference to the last
 * dialog stop a new editor from opening while another is marked open and its owner is still
 * present. When limitUp is greater than limitDown, the step buttons and OK clamp into that range.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ClassSelectorValueEditor {

    /**
     * Starts as the initial value and is then overwritten by each parsed field text or stepped
     * result. It is the value OK hands to the callback.
     */
    double tempValue=0;
    /**
     * True only when limitUp is strictly above limitDown. Equal or reversed limits, such as 0 and
     * 0, turn all clamping off.
     */
    boolean useLimits=false;

    CallbackInterface callBack;
    /**
     * Only OK calls this, once. Cancel and the back icon close the dialog without a value.
     */
    public interface CallbackInterface {
        void onSelect(double value);
    }

    /**
     * This flag is shared by every instance. It is set when a dialog opens and cleared by OK,
     * cancel or the back icon, or ignored once the activity of the shown dialog is gone.
     */
    public static boolean dialogIsShown=false;

    /**
     * Holds the dialog weakly so the static field alone does not keep it reachable. The guard
     * below passes it to dialogOwnerGone to decide whether a flag that is still true can be
     * ignored.
     */
    private static WeakReference<Dialog> shownDialog;

    public ClassSelectorValueEditor(final Context context_, final double       value, final double limitUp, final double limitDown, final double step, final int decimalPoints, String intro, CallbackInterface callback_) {
        // Returns before any field or dialog is set up, so this instance never calls its callback.
        if (dialogIsShown && !PublicVoids.dialogOwnerGone(shownDialog))  return;
        dialogIsShown=true;
        callBack=callback_;

        final Dialog dialog = new Dialog(context_);
        // The owner activity is recorded only when the context is an Activity.
        if (context_ instanceof Activity) dialog.setOwnerActivity((Activity) context_);
        shownDialog = new WeakReference<>(dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_value);


        tempValue=value;
        final EditText ET_value = dialog.findViewById(R.id.ET_analogValue);
        // With zero decimals the field allows a sign but no decimal point. Any other count also
        // allows a decimal point.
        if(decimalPoints==0) ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        final TextView TV_title = dialog.findViewById(R.id.TV_title);
        final ImageView IV_OK = dialog.findViewById(R.id.IV_OK);

        TV_title.setText(intro);
        ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimalPoints));


        final ImageView IV_increase=(ImageView)dialog.findViewById(R.id.IV_increase);
        final ImageView IV_decrease=(ImageView)dialog.findViewById(R.id.IV_decrease);

        final ImageView IV_limitUp=(ImageView)dialog.findViewById(R.id.IV_limitUp);
        final ImageView IV_limitDown=(ImageView)dialog.findViewById(R.id.IV_limitDown);

        IV_increase.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_decrease.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitUp.setOnTouchListener (PublicVoids.imageViewTouchListener);
        IV_limitDown.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        // For example, limitUp 100 and limitDown 0 enable clamping, while limitUp 0 and limitDown
        // 100 disable it.
        useLimits=!(limitUp<=limitDown);
        // A step of zero hides all four step and limit buttons, which leaves only typing and OK.
        if (step==0) {
            IV_increase.setVisibility(View.GONE);
            IV_decrease.setVisibility(View.GONE);
            IV_limitUp.setVisibility(View.GONE);
            IV_limitDown.setVisibility(View.GONE);
        }


        IV_increase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the field through getDoubleFromEditText with 0 as its second argument and,
                // unlike the other handlers, leaves tempValue unchanged.
                double currentValue=PublicVoids.getDoubleFromEditText(ET_value,0);
                currentValue+=step;

                // Only the upper bound is checked here. For example, limits 0..10, step 3 and
                // field 9 give 12, which is clamped to 10.
                if (useLimits & currentValue>limitUp) {
                    currentValue=limitUp;
                }
                ET_value.setText(PublicVoids.getNumberFormat(currentValue, decimalPoints));
            }
        });
        IV_decrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Falls back to tempValue when the text does not parse, so the last good value is
                // the one stepped down.
                double currentValue=tempValue;
                try {
                    currentValue = Double.parseDouble(ET_value.getText().toString());
                } catch (NumberFormatException e) {}
                tempValue=currentValue;
                tempValue-=step;

                // For example, limits 0..10, step 3 and field 1 give -2, which is raised to 0.
                if (useLimits & tempValue<limitDown) {
                    tempValue=limitDown;
                }
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimalPoints));
            }
        });
        IV_limitUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without limits this jumps ten steps from the field text, or from tempValue if
                // the text is not a number. For example, step 0.5 adds 5.
                try {
                    tempValue = Double.parseDouble(ET_value.getText().toString());
                } catch (NumberFormatException e) {}
                // With limits the value jumps straight to the bound, and the parse above matters
                // only in the unlimited case.
                if (useLimits)  tempValue=limitUp;
                else            tempValue+=step*10;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimalPoints));
            }
        });
        IV_limitDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    tempValue = Double.parseDouble(ET_value.getText().toString());
                } catch (NumberFormatException e) {}
                // Mirrors the upward jump. Without limits, step 0.5 subtracts 5 from the parsed or
                // previous value.
                if (useLimits)  tempValue=limitDown;
                else            tempValue-=step*10;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimalPoints));
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                try {
                                                    // Text that does not parse keeps the previous
                                                    // tempValue, either the initial value or the last
                                                    // stepped result.
                                                    tempValue = Double.parseDouble(ET_value.getText().toString());
                                                } catch (NumberFormatException e) {}

                                                // Typed values are clamped only here. For example,
                                                // limits 0..10 and text 15 deliver 10.
                                                if (useLimits) {
                                                    if (tempValue>limitUp)          tempValue=limitUp;
                                                    else if (tempValue<limitDown)   tempValue=limitDown;

                                                }
                                                // The dialog is dismissed before the callback. The
                                                // flag stays true while onSelect runs and is cleared
                                                // only after it returns.
                                                dialog.dismiss();

                                                if (callBack!=null) callBack.onSelect(tempValue);
                                                dialogIsShown=false;

                                            }
                                        });


        // Runs when the dialog is cancelled, for example by the back key, and closes it without
        // calling the callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                dialogIsShown=false;
            }
        });

        dialog.show();

        // The back icon closes the dialog through dismiss, which does not run the cancel listener,
        // so the flag has to be cleared here as well.
        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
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
