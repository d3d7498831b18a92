/*
 * Shows a reduced dialog in which a user can change only the comparison values of an existing
 * email alarm. The alarm's name and operator are shown but cannot be edited. Unlike the full
 * editor, OK writes value1 and value2 directly into the passed item and then hands that same
 * object to callBack.onSelect. The caller's instance is therefore changed even when no callback is
 * set. Back dismisses the dialog without touching the item.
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

public class ClassSelectorEmailUserItem
{

    int index=0;
    CallbackInterface callBack;



    public ClassSelectorEmailUserItem(final Context context, ClassDatabase controller, final ClassEmail smsItem,  CallbackInterface callback_)
    {


        // define resources
        final Resources res = context.getResources();
        // May be null, in which case OK only updates the item and closes the dialog.
        callBack=callback_;



        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_user_settings);



        final EditText ET_stateTrueValue1 =(EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final EditText ET_stateTrueValue2 =(EditText) dialog.findViewById(R.id.ET_stateTrueValue2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);


        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_state_1_intro);

        final  TextView  TV_stateTrue = (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final  TextView TV_emailName=(TextView)dialog.findViewById(R.id.TV_alarmName);



        // smsItem must not be null, because it is read here with no check.
        ET_stateTrueValue1.setText(ActivityMain.doubleToString(  smsItem.value1));
        ET_stateTrueValue2.setText(ActivityMain.doubleToString(  smsItem.value2));
        TV_emailName.setText(smsItem.name);

        // Same index order as the full email editor, so a stored compareState selects its label by
        // position.
        final ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add("=");              // 0
        valueSetStateList.add("!=");             // 1
        valueSetStateList.add(">=");             // 2
        valueSetStateList.add("<=");             // 3
        valueSetStateList.add(">");              // 4
        valueSetStateList.add("<");              // 5
        valueSetStateList.add("in range");            // 6
        valueSetStateList.add("out of range");            // 7
        // A compareState of 8 or more has no label and is shown as empty text.
        if ( smsItem.compareState<8) TV_stateTrue.setText(valueSetStateList.get(smsItem.compareState));
        else TV_stateTrue.setText("");

        // The same rule as the full editor: operators below 6 need one value, and 6 and 7 need a
        // range.
        if ( smsItem.compareState<6)
        {
            TV_to.setVisibility(View.INVISIBLE);
            ET_stateTrueValue2.setVisibility(View.GONE);
            TV_state_1_intro.setText( res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else {
            TV_to.setVisibility(View.VISIBLE);
            ET_stateTrueValue2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText( res.getString(R.string.dialog_input_pin_state_2_intro));
        }








        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Writes into the passed object in place, using 0.0 as the parser's fallback.
                // value2 is read even when its field is hidden.
                smsItem.value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,0.0);
                smsItem.value2=PublicVoids.getDoubleFromEditText(ET_stateTrueValue2,0.0);






                // The callback receives the same instance it passed in, now holding the new
                // values.
                if (callBack!=null) {
                    callBack.onSelect( smsItem);
                }



                dialog.dismiss();
            }
        });



        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaves smsItem unchanged, because values are written only on OK.
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    //================================================================================================================================
    //      INTERFACE
    //================================================================================================================================
    public interface CallbackInterface {
        void onSelect(ClassEmail sms);
    }







}
