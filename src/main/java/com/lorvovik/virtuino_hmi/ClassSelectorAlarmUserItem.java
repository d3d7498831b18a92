/*
 * Shows a dialog where a user edits an alarm's name, trigger value and on/off flags for the alarm
 * and its SMS, email and call notices. On OK it returns them through a single callback. Each flag
 * argument works the same way: 1 checks its box, 0 clears it, and any other value hides the box.
 * The comparison operator is shown only as text built from compareState. The value row is visible
 * only when isDigital is 0.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassSelectorAlarmUserItem {
    public interface CallbackInterface {
        public void onSelect( String alarm_name, double value1,int alarm_state, int sms_state, int email_state, int call_state);
    }

    public ClassSelectorAlarmUserItem(final Context context,final ClassDatabase controller, final String alarmName,  final double value , final int compareState,final int alarmOnOff,final int tixterState,final int emailState,final int callState, int isDigital,  final CallbackInterface callback_) {
        context.getResources();
        this.callBack = callback_;
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_user_settings);

        final EditText ET_alarmName = (EditText) dialog.findViewById(R.id.ET_alarmName);
        final EditText ET_stateTrueValue1 = (EditText) dialog.findViewById(R.id.ET_stateTrueValue1);
        final CheckBox CB_alarmEnable=(CheckBox) dialog.findViewById(R.id.CB_alarmEnable);
        final CheckBox CB_smsEnable=(CheckBox) dialog.findViewById(R.id.CB_smsEnable);
        final CheckBox CB_emailEnable=(CheckBox) dialog.findViewById(R.id.CB_emailEnable);
        final CheckBox CB_smsCallsEnable=(CheckBox) dialog.findViewById(R.id.CB_smsCallsEnable);
        final TextView TV_stateTrue= (TextView) dialog.findViewById(R.id.TV_stateTrue);
        final RelativeLayout RL_displayValue=(RelativeLayout) dialog.findViewById(R.id.RL_displayValue);


        // A hidden box is still read on OK, so its reported state is whatever the box holds from
        // the layout.
        if(alarmOnOff==1) CB_alarmEnable.setChecked(true); else if(alarmOnOff==0) CB_alarmEnable.setChecked(false);else    CB_alarmEnable.setVisibility(View.GONE);




        if(tixterState==1) CB_smsEnable.setChecked(true); else if(tixterState==0) CB_smsEnable.setChecked(false);else  CB_smsEnable.setVisibility(View.GONE);
        if(emailState==1) CB_emailEnable.setChecked(true); else if(emailState==0) CB_emailEnable.setChecked(false); else   CB_emailEnable.setVisibility(View.GONE);
        if(callState==1) CB_smsCallsEnable.setChecked(true); else if(callState==0) CB_smsCallsEnable.setChecked(false);else  CB_smsCallsEnable.setVisibility(View.GONE);

        RL_displayValue.setVisibility(isDigital==0?View.VISIBLE:View.GONE);

        ET_stateTrueValue1.setText(ActivityMain.doubleToString(value));

        ET_alarmName.setText(alarmName);

        // A compareState outside 0 to 5 leaves the operator text as the layout sets it.
        switch(compareState){
            case 0: TV_stateTrue.setText("=");break;
            case 1: TV_stateTrue.setText("!=");break;
            case 2: TV_stateTrue.setText(">=");break;
            case 3: TV_stateTrue.setText("<=");break;
            case 4: TV_stateTrue.setText(">");break;
            case 5: TV_stateTrue.setText("<");break;
        }

        //--------- done image button ----------------------------------------------------
        ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alarm_name = ET_alarmName.getText().toString();
                // An empty name blocks saving with a toast and keeps the dialog open.
                if (alarm_name.length() == 0) {PublicVoids.showToast(context, context.getResources().getString(R.string.terminal_enter_command));return;}
                // A value that cannot be parsed falls back to the value passed in. The field is
                // read even when its row is hidden.
                double  value1=PublicVoids.getDoubleFromEditText(ET_stateTrueValue1,value);

                // Every flag is reported as 1 or 0, never as the hide code it may have arrived
                // with.
                int  alarm_state=0;
                if(CB_alarmEnable.isChecked()) alarm_state=1;
                int  sms_state=0;
                if(CB_smsEnable.isChecked()) sms_state=1;
                int  email_state=0;
                if(CB_emailEnable.isChecked()) email_state=1;
                int  call_state=0;
                if(CB_smsCallsEnable.isChecked()) call_state=1;

               // The callback runs before the dialog is dismissed.
               if( callBack!=null)callBack.onSelect(alarm_name,value1,alarm_state,sms_state,email_state,call_state);
                dialog.dismiss();
            }
        });
        //------------back image button-----------------------
        ImageView IV_back= (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without calling the callback.
                dialog.dismiss();
            }
        });
        //------------------------------------------------------
        dialog.show();

    }



    int index=0;
    CallbackInterface callBack;

}
