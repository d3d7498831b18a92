package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Main activity. It holds the messaging channel states and settings in static fields so other
 * classes read the same values, and its dialogs edit them and persist each change through
 * controller.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    /**
     * Controls whether the SMS tab header is shown in the messages dialog.
     */
    public static boolean SMS_VERSION=true;
    public static Context appContext;
    public static Resources res;
    /**
     * All lock flags start at 0 and are compared against 1, so nothing is locked until real
     * options are assigned.
     */
    public static ClassLockOptions lockOptions=new ClassLockOptions(0,0,0,0,0,0,0,0,0,0,0);
    /**
     * While true, lockOptions are ignored when building the messages dialog.
     */
    public static  boolean editMode=true;
    
    public static boolean emailGeneralSendState = false;

    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;

    /**
     * These mirror the stored SMS and calls states. The click listeners write both the field and
     * the database.
     */
    public static boolean smsReceiveState_ = false;
    public static boolean smsSendState_ = false;
    public static boolean callsSendState_ = false;
    
    /**
     * An empty emailAccount means no account is set up. The email checkbox refuses to turn on in
     * that state.
     */
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "","");

    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");

    public static ClassDatabase controller;

    /**
     * Builds the tabbed dialog for the email, Twitter and SMS channels. Each switch persists its
     * new state immediately, with no OK step.
     */
    public void showDialogEnableMessages() {
        // appContext must be set before this runs and must be able to host a dialog window. Every
        // dialog in this class uses it rather than this.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_enable_disable);

        final CheckBox CB_send_email = (CheckBox) dialog.findViewById(R.id.CB_send_email);
        TextView TV_email_history = (TextView) dialog.findViewById(R.id.TV_email_history);
        TextView TV_email_users = (TextView) dialog.findViewById(R.id.TV_email_users);
        TextView TV_email_account = (TextView) dialog.findViewById(R.id.TV_email_account);
        final TextView TV_email_notification = (TextView) dialog.findViewById(R.id.TV_email_notification);

        final CheckBox SW_receive_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_twitter);
        final CheckBox SW_send_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_send_twitter);
        TextView TV_twitter_users = (TextView) dialog.findViewById(R.id.TV_twitter_users);
        TextView TV_twitter_history = (TextView) dialog.findViewById(R.id.TV_twitter_history);
        TextView TV_twitter_account = (TextView) dialog.findViewById(R.id.TV_twitter_account);

        final CheckBox SW_receive_state = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_sms);
        final CheckBox SW_send_state = (CheckBox) dialog.findViewById(R.id.SW_switch_send_sms);
        TextView TV_sms_users = (TextView) dialog.findViewById(R.id.TV_sms_users);
        TextView TV_sms_history = (TextView) dialog.findViewById(R.id.TV_sms_history);
        final CheckBox SW_switch_receive_calls = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_calls);


        final RelativeLayout RL_tab1 = (RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);

        // The third tab header appears only in the SMS build.
        if(SMS_VERSION)TV_tab3.setVisibility(View.VISIBLE);
        else TV_tab3.setVisibility(View.GONE);

        // Checkboxes start from the static copies of the stored states. Each listener below keeps
        // the copy and the database in step.
        SW_receive_state_twitter.setChecked(twitterReceiveState);
        SW_send_state_twitter.setChecked(twitterSendState);
        CB_send_email.setChecked(emailGeneralSendState);
        SW_receive_state.setChecked(smsReceiveState_);
        SW_send_state.setChecked(smsSendState_);
        SW_switch_receive_calls.setChecked(callsSendState_);

        // Lock options are applied only outside edit mode, so an editor always sees every tab.
        if(!editMode){
            if(lockOptions.disableEmail==1) {TV_tab2.setVisibility(View.GONE);RL_tab2.setVisibility(View.GONE);}
            // With SMS locked, the first tab header is relabelled with the email name, and RL_tab2
            // is shown beneath it while its own header stays hidden.
            if(lockOptions.disableSMS==1) {TV_tab1.setText(res.getString(R.string.email_name));  TV_tab2.setVisibility(View.GONE);RL_tab2.setVisibility(View.VISIBLE);}
        }

        SW_switch_receive_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callsSendState_ = SW_switch_receive_calls.isChecked();
                // The choice is stored as 1 or 0 before any permission request. If the user then
                // denies the permission, the stored state stays on.
                if (callsSendState_) controller.updateCallsSendState(1);
                else controller.updateCallsSendState(0);
                if(callsSendState_ ){
                    if(!PublicVoids.doesUserHaveCallPermission(appContext)){
                        // Runtime permission requests exist only from API 23. Below that, a
                        // missing permission is not requested here.
                        if (Build.VERSION.SDK_INT >= 23) PublicVoids.makePermitionRequest_call(appContext);
                    }
                }
            }
        });


        SW_receive_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterReceiveState = SW_receive_state_twitter.isChecked();
                if (twitterReceiveState) controller.updateTwitterReceiveState(1);
                else controller.updateTwitterReceiveState(0);
            }
        });
        SW_send_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterSendState = SW_send_state_twitter.isChecked();
                if (twitterSendState) controller.updateTwitterSendState(1);
                else controller.updateTwitterSendState(0);
            }
        });

        SW_send_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsSendState_ = SW_send_state.isChecked();
                if (smsSendState_) controller.updateSmsSendState(1);
                else controller.updateSmsSendState(0);
                // The send permission is requested only when sending is switched on, never when it
                // is switched off.
                if(smsSendState_){
                    if(!PublicVoids.doesUserHaveSmsSendPermission(appContext)){
                        if (Build.VERSION.SDK_INT >= 23) PublicVoids.makePermitionRequest_sendSMS(appContext);
                    }
                }
            }

        });
        CB_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single & evaluates both sides, so emailAccount must never be null, even when
                // the box is unchecked. An empty account counts as not configured.
                if ((CB_send_email.isChecked() & emailUserSettings.emailAccount.length() == 0)) {
                    PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_configure_account_settings_intro));
                    // A checked box with no account is reverted here and nothing is stored.
                    // setChecked does not fire the click listener, so this does not re-enter the
                    // handler.
                    CB_send_email.setChecked(false);
                } else {
                    emailGeneralSendState = CB_send_email.isChecked();
                    // Email state is stored as a boolean, unlike the other channels, which store 1
                    // or 0.
                    controller.updateEmailGeneralSendState(emailGeneralSendState);
                }
            }
        });

        TV_twitter_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityTwitterlUsers.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });

        TV_email_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityEmailUsers.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });
        TV_twitter_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityTwitterlHistory.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });

        TV_email_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityEmailHistory.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });

        TV_sms_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivityPeople.class);
                ActivityMain.this.startActivity(objIntent);
            }
        });


        TV_email_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog closes before the email settings open. Reopening it later rebuilds
                // the checkboxes from the static fields.
                dialog.dismiss();
                showDialogEmailSettings();
            }
        });

        TV_twitter_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the email account, this leaves the messages dialog open underneath.
                showDialogTwitterSettings();
            }
        });
        TV_sms_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent objIntent = new Intent(ActivityMain.this, ActivitySmsHistory.class);
                ActivityMain.this.startActivity(objIntent);

            }
        });

        TV_email_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogEmailNotifications();
            }
        });



        // Each tab handler sets all three panels and headers. Hidden panels use INVISIBLE, so they
        // keep their layout space.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_tab2.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_tab3.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Edits the email account and password. Nothing is stored until OK passes validation.
     */
    public void showDialogEmailSettings() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_settings);
        // Touching outside does not close the dialog. Only back or OK does, so typed credentials
        // are not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard stays hidden when the dialog opens, even though it holds text fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_userEmail = (EditText) dialog.findViewById(R.id.ET_userEmail);
        final EditText ET_emailPassword = (EditText) dialog.findViewById(R.id.ET_emailPassword);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_userEmail.setText(emailUserSettings.emailAccount);
        ET_emailPassword.setText(emailUserSettings.emailPassword);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the account is trimmed. The password is kept exactly as typed, including
                // spaces.
                String emailAccount = ET_userEmail.getText().toString().trim();
                String password = ET_emailPassword.getText().toString();

                // An empty account skips both checks and is saved as is. This is the way to clear
                // the email settings.
                if(emailAccount.length()>0) {
                    if (!PublicVoids.idValidEmail(emailAccount)) {
                        PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_valid_email));
                        return;
                    }
                    if (password.length() == 0) {
                        PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_email_password));
                        return;
                    }
                }

                emailUserSettings.emailAccount = emailAccount;
                emailUserSettings.emailPassword = password;
                // The shared settings object is updated in place and then persisted. Other code
                // reading emailUserSettings sees the change at once.
                controller.updateEmailUserSettings(emailUserSettings);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Edits the four Twitter credentials. They are stored only on OK, and the test button never
     * stores them.
     */
    public void showDialogTwitterSettings() {
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_consumerApiKey = (EditText) dialog.findViewById(R.id.ET_consumerApiKey);
        final EditText ET_consumerApiSecretKey = (EditText) dialog.findViewById(R.id.ET_consumerApiSecretKey);
        final EditText ET_accessToken = (EditText) dialog.findViewById(R.id.ET_accessToken);
        final EditText ET_accessTokenSecret = (EditText) dialog.findViewById(R.id.ET_accessTokenSecret);
        Button BT_test = (Button) dialog.findViewById(R.id.BT_test);
        final TextView TV_accountInfo = (TextView) dialog.findViewById(R.id.TV_accountInfo);
        TextView TV_help = (TextView) dialog.findViewById(R.id.TV_help);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_consumerApiKey.setText(twitterUserSettings.consumerApiKey);
        ET_consumerApiSecretKey.setText(twitterUserSettings.consumerApiSecretKey);
        ET_accessToken.setText(twitterUserSettings.accessToken);
        ET_accessTokenSecret.setText(twitterUserSettings.accessTokenSecret );

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TV_help.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/index.php/docs/documentation/25-twitter-settings"));
                startActivity(intent);
            }
        });


        BT_test.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The test uses the current field contents, so credentials can be checked before
                // OK stores them. A status of 0 means failure; any other value is shown as
                // connected.
                ClassHolderTextInteger data = ClassTwiter.getAuthenticatedStatus(ET_consumerApiKey.getText().toString(),ET_consumerApiSecretKey.getText().toString(),ET_accessToken.getText().toString(),ET_accessTokenSecret.getText().toString());
                // The old result is cleared first so a previous outcome never stays beside the new
                // colour.
                TV_accountInfo.setText("");
                if (data.status == 0) {
                    TV_accountInfo.setTextColor(Color.parseColor("#B40404"));
                    TV_accountInfo.setText(res.getString(R.string.email_error)+":"+data.text);
                } else {
                    TV_accountInfo.setTextColor(Color.parseColor("#21610B"));
                    TV_accountInfo.setText(res.getString(R.string.public_connected) +":" +data.text);
                }
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 // The four Twitter values are stored untrimmed and unchecked. Empty fields are
                 // saved as empty strings.
                 twitterUserSettings.consumerApiKey=ET_consumerApiKey.getText().toString();
                twitterUserSettings.consumerApiSecretKey=ET_consumerApiSecretKey.getText().toString();
                twitterUserSettings.accessToken=ET_accessToken.getText().toString();
                twitterUserSettings.accessTokenSecret=ET_accessTokenSecret.getText().toString();
                controller.updateTwitterSettings(twitterUserSettings);
                dialog.dismiss();
            }
        });
        dialog.show();


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // if request is cancelled, the results array are empty
        switch (requestCode) {
            // Request code 112 must match the code used when the permission was requested. An
            // empty grantResults means the request was cancelled and is treated like a denial.
            case 112:
                if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    // The app directories are created only after the grant.
                    createAppDirs(appContext);
                }else{
                    PublicVoids.showInfoDialog(appContext,res.getString(R.string.permission_info));
                }
            break;
            case 3001:
                if (grantResults.length > 0) {
                    int calls = grantResults[0];
                }
            break;

        }
    }



}
