/*
 * Shows a dialog for editing the time-of-day part of a millisecond timestamp with up and down
 * arrows for hours, minutes and seconds. It returns the adjusted timestamp through a callback. The
 * fields are split from the timestamp using the default Calendar, and the arrow listeners step
 * them in shared instance fields. On OK they are written into a Calendar built from the original
 * timestamp, so the date part is kept. When the upper limit is above the lower one, the chosen
 * time in seconds since midnight is clamped to that range first. A static flag and a weak
 * reference to the shown dialog block a second editor while one is open.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class ClassSelectorTimeEditor{

    public interface CallbackInterface{
        void onSelect(long milliseconds);
    }
     TextView  textView;

    CallbackInterface  callBack;
    /**
     * Holds the original timestamp until OK, where the same field is reused for the seconds-of-day
     * total.
     */
    long tempTime=0;
    /**
     * Current field values, stepped by the arrow listeners; as longs, the seconds total on OK is
     * computed in long arithmetic.
     */
    long hours_,minutes_,seconds_,days_;

    ArrayList<String> textList=null;  //   Arraylist of texts to be selected
    /**
     * Shared by all instances. A second editor returns without showing while one is open, until
     * OK, back or cancel clears it, or the activity of the shown dialog is gone.
     */
    public static boolean dialogIsShown=false;

    private static WeakReference<Dialog> shownDialog;

    boolean useLimits=false;


    /**
     * Splits a timestamp into hour of day (0-23), minute and second in the default time zone; a
     * timestamp at 14:05:09 local time gives 14, 5 and 9.
     */
    private class TimeHoursMinutesSeconds{
         int hours=0;
         int minutes=0;
         int seconds=0;

        TimeHoursMinutesSeconds(long timeInMillis){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMillis);

            hours=cal.get(Calendar.HOUR_OF_DAY) ;
            minutes=cal.get(Calendar.MINUTE);
            seconds=cal.get(Calendar.SECOND);
         }
    }

     public ClassSelectorTimeEditor (final Context context_ , long msSinceEpoch, final long limitUpSec, final long limitDownSec, int index_, final String intro, CallbackInterface callback_){
         this.callBack=callback_;
         if (dialogIsShown && !PublicVoids.dialogOwnerGone(shownDialog)) return;
         dialogIsShown=true;
         final Dialog  dialog = new Dialog(context_);
         if (context_ instanceof Activity) dialog.setOwnerActivity((Activity) context_);
         shownDialog = new WeakReference<>(dialog);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialog_selector_time_editor);

         final TextView  TV_hours= (TextView) dialog.findViewById(R.id.TV_time1);
         final TextView  TV_minutes= (TextView) dialog.findViewById(R.id.TV_time2);
         final TextView  TV_seconds= (TextView) dialog.findViewById(R.id.TV_time3);

         final TextView  TV_info= (TextView) dialog.findViewById(R.id.TV_info);

         ImageView IV_arrow_up_hours=(ImageView) dialog.findViewById(R.id.IV_arrow_up1);
         ImageView IV_arrow_up_minutes=(ImageView) dialog.findViewById(R.id.IV_arrow_up2);
         ImageView IV_arrow_up_seconds=(ImageView) dialog.findViewById(R.id.IV_arrow_up3);
         ImageView IV_arrow_down_hours=(ImageView) dialog.findViewById(R.id.IV_arrow_down1);
         ImageView IV_arrow_down_minutes=(ImageView) dialog.findViewById(R.id.IV_arrow_down2);
         ImageView IV_arrow_down_seconds=(ImageView) dialog.findViewById(R.id.IV_arrow_down3);

         ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);

         TV_info.setText(intro);

        // Limits are seconds since midnight; equal or reversed limits turn clamping off, so
        // passing 0 and 0 accepts any time.
        useLimits= limitUpSec>limitDownSec;
         tempTime=msSinceEpoch;
          TimeHoursMinutesSeconds item=new TimeHoursMinutesSeconds(msSinceEpoch);
          hours_=item.hours;
          minutes_=item.minutes;
          seconds_=item.seconds;


         // Pads to two digits: 7 shows as "07", 14 as "14".
         TV_hours.setText(((hours_<10)?"0"+hours_:hours_)+"");
         TV_minutes.setText(((minutes_<10)?"0"+minutes_:minutes_)+"");
         TV_seconds.setText(((seconds_<10)?"0"+seconds_:seconds_)+"");



         IV_arrow_up_hours.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Hours step up without an upper bound and are shown unpadded; the down arrow
                 // stops at 0.
                 hours_++;
                 TV_hours.setText(""+hours_);
             }
         });

         IV_arrow_down_hours.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 hours_--;
                 if (hours_<0) hours_=0;
                 TV_hours.setText(""+hours_);
             }
         });


         IV_arrow_up_minutes.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 minutes_++;
                 // Minutes wrap from 59 up to 0, and from 0 down to 59 on the down arrow.
                 if (minutes_>=60) minutes_=0;
                 if (minutes_<10) TV_minutes.setText("0"+minutes_);
                    else TV_minutes.setText(""+minutes_);

             }
         });

         IV_arrow_down_minutes.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 minutes_--;
                 if (minutes_<0) minutes_=59;
                 if (minutes_<10) TV_minutes.setText("0"+minutes_);
                 else TV_minutes.setText(""+minutes_);

             }
         });

         IV_arrow_up_seconds.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 seconds_++;
                 // Seconds wrap the same way as minutes, 59 to 0 and 0 to 59.
                 if (seconds_==60) seconds_=0;
                 if (seconds_<10) TV_seconds.setText("0"+seconds_);
                 else TV_seconds.setText(""+seconds_);

             }
         });
         IV_arrow_down_seconds.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 seconds_--;
                 if (seconds_==-1) seconds_=59;
                 if (seconds_<10) TV_seconds.setText("0"+seconds_);
                 else TV_seconds.setText(""+seconds_);
             }
         });

         IV_OK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Starting from the original timestamp carries over the date and the
                 // milliseconds; only the hour, minute and second fields are replaced.
                 Calendar calendar = Calendar.getInstance();
                 calendar.setTimeInMillis(tempTime);
                 calendar.set(Calendar.HOUR_OF_DAY,(int )hours_);
                 calendar.set(Calendar.MINUTE,(int )minutes_);
                 calendar.set(Calendar.SECOND,(int )seconds_);
                 // Seconds since midnight, e.g. 1:30:15 gives 3600 + 1800 + 15 = 5415.
                 tempTime=hours_*3600+minutes_*60+seconds_;
                 // With limits 3600..7200, a chosen 5415 stays as it is, while 8000 becomes 7200.
                 // That is written back as 7200/3600 = 2 hours, (7200%3600)/60 = 0 minutes and
                 // 7200%60 = 0 seconds.
                 if (useLimits) {
                     if (tempTime < limitDownSec) {
                         tempTime = limitDownSec;
                     } else if (tempTime > limitUpSec) tempTime = limitUpSec;
                     calendar.set(Calendar.HOUR_OF_DAY,(int )(tempTime/3600));
                     calendar.set(Calendar.MINUTE,(int )((tempTime%3600)/60));
                     calendar.set(Calendar.SECOND,(int )(tempTime%60));
                 }
                 // The flag is cleared before the callback runs.
                 dialog.dismiss();
                 dialogIsShown=false;

                 if (callBack!=null) callBack.onSelect(calendar.getTimeInMillis());
             }
         });



         IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
         ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
         IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
         IV_back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 dialog.dismiss();
                 dialogIsShown=false;
             }
         });
         dialog.show();
         // Set after show(); it only clears the flag, since cancelling a Dialog already dismisses
         // it.
         dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
             @Override
             public void onCancel(DialogInterface dialog) {
                 dialogIsShown=false;
             }
         });
     }

}
