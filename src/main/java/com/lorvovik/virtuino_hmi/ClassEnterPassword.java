/*
 * Shows a numeric keypad dialog that either checks a typed code against the stored password for a
 * level, or, when changePassword is set, runs a three-step change: confirm the old code, enter a
 * new one, repeat it. The shared touch listener on the twelve key images builds the code in
 * enteredPassword and mirrors it in TV_code, and the OK click listener reads it. Password checks
 * go to the ClassDatabase controller, and success is reported through
 * PasswordCallbackInterface.onCorrectCode after the dialog is dismissed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassEnterPassword {

    TextView TV_code;
    TextView TV_code_intro;
    ImageView IV_numberOK;
    /**
     * The code typed so far; the key listener rebuilds it from TV_code's text on each press.
     */
    String enteredPassword ="";
    /**
     * Compared only in step 0 of the change flow; while it is empty, step 0 passes with any entry.
     */
    String correctPassword ="";
    boolean hidePassword=true;
    /**
     * Selects the change flow; changePasswordIndex tracks its step: 0 old code, 1 new code, 2
     * repeat of the new code.
     */
    boolean changePassword=false;
    int changePasswordIndex=0;
    /**
     * Holds the code accepted at step 1 so step 2 can compare the repeat against it.
     */
    public String newPassword="";
    /**
     * Passed to the controller's password checks; level 100 always shows the dialog, even when no
     * password is set.
     */
    private int level=0;
    ClassDatabase  controller=null;
    /**
     * When false, the dialog cannot be cancelled and the back image is hidden.
     */
    boolean allowCancel=true;

    /**
     * Parallel arrays: index i of IV_list, IV_id_list, IV_images_id and IV_images_id_ all refer to
     * the same key, with 0 to 9 the digits, 10 back and 11 clear; for digits the index is the
     * digit appended.
     */
    ImageView []IV_list= new ImageView[12];
    int []IV_id_list= new int[]{
            R.id.IV_number0,
            R.id.IV_number1,
            R.id.IV_number2,
            R.id.IV_number3,
            R.id.IV_number4,
            R.id.IV_number5,
            R.id.IV_number6,
            R.id.IV_number7,
            R.id.IV_number8,
            R.id.IV_number9,
            R.id.IV_numberBack,
            R.id.IV_numberClear,
    };

    /**
     * Released images, restored on ACTION_UP.
     */
    int []IV_images_id= new int[]{
            R.drawable.security_0,
            R.drawable.security_1,
            R.drawable.security_2,
            R.drawable.security_3,
            R.drawable.security_4,
            R.drawable.security_5,
            R.drawable.security_6,
            R.drawable.security_7,
            R.drawable.security_8,
            R.drawable.security_9,
            R.drawable.security_b,
            R.drawable.security_c,
    };

    /**
     * Pressed images, shown on ACTION_DOWN.
     */
    int []IV_images_id_= new int[]{
            R.drawable.security_0_,
            R.drawable.security_1_,
            R.drawable.security_2_,
            R.drawable.security_3_,
            R.drawable.security_4_,
            R.drawable.security_5_,
            R.drawable.security_6_,
            R.drawable.security_7_,
            R.drawable.security_8_,
            R.drawable.security_9_,
            R.drawable.security_b_,
            R.drawable.security_c_,
    };


    Context context;
    PasswordCallbackInterface callBack;

    public ClassEnterPassword(Context context_, ClassDatabase controller_,int level_,boolean allowCancel_, PasswordCallbackInterface passwordCallbackInterface) {
        context=context_;
        callBack=passwordCallbackInterface;
        level=level_;
        enteredPassword = "";
        controller=controller_;
        allowCancel=allowCancel_;
    }

    public void show(){

        // With no password set for this level, success is reported at once and no dialog is shown,
        // except for level 100.
        if(level!=100 && controller.isPasswordEmpty(level)){
            callBack.onCorrectCode(correctPassword);
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_security_keyboard);

        TV_code = (TextView) dialog.findViewById(R.id.TV_code);
        TV_code_intro = (TextView) dialog.findViewById(R.id.TV_code_intro);

        ImageView IV_eye = (ImageView) dialog.findViewById(R.id.IV_eye);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);

        IV_numberOK = (ImageView) dialog.findViewById(R.id.IV_ok);
        if(!allowCancel){
            dialog.setCancelable(false);
            IV_back.setVisibility(View.GONE);
        }

        // Only swaps the OK image while pressed; returning false lets the click listener below
        // still run.
        IV_numberOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        IV_numberOK.setImageResource(R.drawable.security_ok_);
                        break;
                    case MotionEvent.ACTION_UP:
                        IV_numberOK.setImageResource(R.drawable.security_ok);
                        break;
                }
                return false;
            }
        });

        IV_numberOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changePassword){
                    if(changePasswordIndex==0 ){
                        // Step 0 passes when the old code matches or none is set; on a mismatch a
                        // toast appears and the step stays at 0.
                        if(correctPassword.equals(enteredPassword) || correctPassword.length()==0){
                            enteredPassword="";
                            TV_code.setText(enteredPassword);
                            changePasswordIndex=1;
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro1));
                        }else{
                            PublicVoids.showToast(context,context.getResources().getString(R.string.error_command_5));
                        }
                    }else if(changePasswordIndex==1 ){
                            // Step 1 accepts any entry, including an empty one, as the new code.
                            newPassword=enteredPassword;
                            enteredPassword="";
                            TV_code.setText(enteredPassword);
                            changePasswordIndex=2;
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro2));
                    }else if(changePasswordIndex==2 ){
                        // On a mismatch the flow stays at step 2, so the user can retry the repeat
                        // without re-entering the new code.
                        if( enteredPassword.equals(newPassword)){
                            dialog.dismiss();
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro3));
                            callBack.onCorrectCode(enteredPassword);
                        }else{
                            PublicVoids.showToast(context,context.getResources().getString(R.string.error_command_5));
                        }
                    }
                }else{
                    //log in
                    if (controller.isPasswordCorrect(enteredPassword,level)) {
                        dialog.dismiss();
                        callBack.onCorrectCode(correctPassword);
                    }else{
                        PublicVoids.showToast(context,context.getResources().getString(R.string.error_command_5));
                    }
                }
            }
        });


        IV_eye.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between plain text and masked password input on TV_code.
                if(hidePassword){
                    hidePassword=false;
                    TV_code.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    hidePassword=true;
                    TV_code.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each key gets the shared touch listener; setClickable makes the view consume
        // ACTION_DOWN, which it needs to receive the later ACTION_UP that restores the released
        // image.
        for (int i = 0; i < 12; i++) {
            IV_list[i] = (ImageView) dialog.findViewById(IV_id_list[i]);
            IV_list[i].setOnTouchListener(imageViewTouchListener);
            IV_list[i].setClickable(true);
        }

        dialog.show();
    }


    /**
     * Keys act on ACTION_DOWN rather than on click; the pressed key's index comes from scanning
     * IV_id_list for the view's ID, and views not in that list are ignored.
     */
    View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = -1;

            for (int i = 0; i < 12; i++) {
                if (IV_id_list[i] == v.getId()) {
                    id = i;
                    break;
                }
            }
            if (id == -1) return false;

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ImageView IV = (ImageView) v;
                    IV.setImageResource(IV_images_id_[id]);

                    //first get current password text
                    enteredPassword = TV_code.getText().toString();

                    // Back removes the last character, so "123" becomes "12"; with one character
                    // or none the code becomes empty.
                    if(id==10){
                        if(enteredPassword.length()>1){
                            enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                        }else{
                            enteredPassword ="";
                        }
                    }else if(id==11){
                        enteredPassword ="";
                    }else{
                        // A digit key appends its index: with "12" entered, key 7 gives "127".
                        enteredPassword = enteredPassword + id;
                    }
                    TV_code.setText(enteredPassword);
                    break;
                case MotionEvent.ACTION_UP:
                    IV = (ImageView) v;
                    IV.setImageResource(IV_images_id[id]);
                    IV.invalidate();
                    break;
            }
            return false;
        }};


    /**
     * Called when the entered code is accepted
     */
    public interface PasswordCallbackInterface {
        /**
         * In the change flow the code passed is the new password; in login mode it is
         * correctPassword.
         */
        void onCorrectCode(String code);
    }

}
