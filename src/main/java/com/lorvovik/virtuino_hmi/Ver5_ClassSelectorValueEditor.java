/*
 * A modal dialog for entering one number, with step buttons, optional upper and lower limits, and
 * a callback that receives the final value. The constructor does all the work: it checks the
 * one-at-a-time guard, builds the dialog, wires the listeners and shows it. The button listeners
 * share tempValue as the working value. Most of them first reparse the text field, so typed text
 * takes priority over the last stepped value. Only OK calls the callback; the back key and the
 * back image close the dialog without a result.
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

public class Ver5_ClassSelectorValueEditor {

    /**
     * Working value shared by the listeners; starts at the value passed in and is replaced by the
     * parsed field text whenever that text parses.
     */
    double tempValue=0;
    /**
     * Static guard allowing one editor at a time. OK, cancel and back clear it; while it is set
     * and the shown dialog's activity is still alive, the constructor returns without showing
     * anything and the callback never runs.
     */
    public static boolean dialogIsShown=false;

    /**
     * A weak reference lets the guard look at the last dialog without keeping it in memory.
     */
    private static WeakReference<Dialog> shownDialog;

    boolean useLimits=false;
    CallbackInterface callBack;

    public interface CallbackInterface {
        public void onSelect( double result);
    }

    public Ver5_ClassSelectorValueEditor(Context context_, final int valueType_, double value, final double limitUp, final  double limitDown, final  double step, final  int decimals, String intro,  CallbackInterface callback){


        // Checked before any field is set, so a blocked call leaves this object with a null
        // callBack and no dialog.
        if(dialogIsShown && !PublicVoids.dialogOwnerGone(shownDialog))return;
        dialogIsShown=true;
        callBack=callback;
        final Dialog dialog = new Dialog(context_);
        // Only an Activity context becomes the owner; with any other context the dialog has no
        // owner activity.
        if (context_ instanceof Activity) dialog.setOwnerActivity((Activity) context_);
        shownDialog = new WeakReference<>(dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_value);
        // Outside taps do not close it; only OK, the back key or the back image do.
        dialog.setCanceledOnTouchOutside( false);
        tempValue=value;

        //initialise View items

        final EditText ET_analogValue=(EditText)dialog.findViewById(R.id.ET_analogValue);

        // The input type chosen here from decimals is replaced by the valueType_ switch below,
        // which sets the keyboard the field ends up with.
        if(decimals==0)  //integer value
          ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else  ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
        ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);

        TV_title.setText(intro);
        ET_analogValue.setText(PublicVoids.getNumberFormat(tempValue,decimals));
        // Codes: 0 unsigned integers, 1 unsigned decimals, 2 signed integers, 3 signed decimals;
        // any other code gets the same keyboard as 0.
        switch (valueType_){
            case 0: ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER);break;
            case 1: ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);break;
            case 2: ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);break;
            case 3: ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);break;
            default:ET_analogValue.setInputType(InputType.TYPE_CLASS_NUMBER);break;
        }

        ImageView IV_increase=(ImageView)dialog.findViewById(R.id.IV_increase);
        ImageView IV_decrease=(ImageView)dialog.findViewById(R.id.IV_decrease);
        ImageView IV_limitUp=(ImageView)dialog.findViewById(R.id.IV_limitUp);
        ImageView IV_limitDown=(ImageView)dialog.findViewById(R.id.IV_limitDown);

        IV_increase.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_decrease.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitUp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitDown.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Limits apply only when limitUp is greater than limitDown. Equal limits, such as 0 and 0,
        // or reversed ones turn off clamping in every listener.
        useLimits=!(  limitUp<=limitDown);


        // With step 0 all four buttons are hidden, leaving only typing and OK, even though the
        // limit buttons do not use step when limits are on.
        if(step==0){
            IV_increase.setVisibility(View.GONE);
            IV_decrease.setVisibility(View.GONE);
            IV_limitUp.setVisibility(View.GONE);
            IV_limitDown.setVisibility(View.GONE);
        }


        IV_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unparsable text counts as 0 here. Only the upper limit is checked, and the result
                // is stored back into tempValue.
                double value=PublicVoids.getDoubleFromEditText(ET_analogValue,0);
                value+=step;
                if(useLimits&value>limitUp)value=limitUp;
                tempValue=value;
                ET_analogValue.setText(PublicVoids.getNumberFormat(value , decimals));

            }
        });
        IV_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here unparsable text falls back to tempValue rather than 0, and only the lower
                // limit is checked. Example: text 0.5, step 1, limits 0 to 10 gives -0.5, which is
                // clamped to 0.
                double value=tempValue;
                try{  value=Double.parseDouble(  ET_analogValue.getText().toString());  }catch (NumberFormatException e){    }
                tempValue=value;
                tempValue-=step;
                if(useLimits&tempValue<limitDown)tempValue=limitDown;
                ET_analogValue.setText(PublicVoids.getNumberFormat(tempValue , decimals));

            }
        });
        IV_limitUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without limits this jumps ten steps from the field text, or from tempValue if the
                // text is not a number. For example, 5 with step 0.5 gives 10.
                try{  tempValue=Double.parseDouble(  ET_analogValue.getText().toString());  }catch (NumberFormatException e){    }
                // With limits on, the button jumps straight to the bound, and the parsed text is
                // discarded.
                if(useLimits) tempValue=limitUp;
                else  tempValue+=step*10;
                ET_analogValue.setText(PublicVoids.getNumberFormat(tempValue  , decimals));

            }
        });
        IV_limitDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{  tempValue=Double.parseDouble(  ET_analogValue.getText().toString());  }catch (NumberFormatException e){    }
                if(useLimits) tempValue=limitDown;
                else  tempValue-=step*10;
                ET_analogValue.setText(PublicVoids. getNumberFormat(tempValue ,  decimals));
            }
        });


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final value is the parsed text, or else tempValue, clamped on both sides
                // when limits are on. Example: limits 0 to 100 and text 150 give 100.
                double value=tempValue;
                try{  value=Double.parseDouble(  ET_analogValue.getText().toString());  }catch (NumberFormatException e){    }
                tempValue=value;

                if(useLimits){
                    if(tempValue>limitUp)tempValue=limitUp;
                    else if(tempValue<limitDown)tempValue=limitDown;
                }
                // The dialog is dismissed before the callback runs. dialogIsShown stays true
                // during the callback and is cleared only after it returns.
                dialog.dismiss();
                if(callBack!=null)callBack.onSelect(  tempValue);
                dialogIsShown=false;
            }
        });
        // Reached through the back key, since outside taps are disabled; no result is delivered.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                dialogIsShown=false;
            }
        });
        dialog.show();


        //back side
        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Wired after show. dismiss does not fire the cancel listener, so the guard flag has to be
        // cleared here as well.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown=false;
            }
        });


    }

}
