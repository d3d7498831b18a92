/*
 * Shows a dialog for editing a time period, with separate start and end date and time fields and
 * an optional all-values checkbox, and returns the result as a ClassPeriod through
 * PeriodSelectorCallbackInterface. The constructor copies the incoming period's bounds into date1
 * and date2, raises any year before MINIMUM_YEAR, and fills the four text fields. It then wires
 * each field to a date or time picker whose listener rewrites the matching bound and its text. OK
 * builds a new ClassPeriod from the current date1, date2 and flag and calls onSelect before
 * dismissing; the back button dismisses without calling back, so the caller's period is left as it
 * was.
 */
package com.lorvovik.virtuino_hmi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClassSelectorPeriod {

    /**
     * Formats the time fields as 24-hour hours and minutes. Seconds are not shown, so the seconds
     * that the time pickers set for start and end never appear on screen.
     */
    SimpleDateFormat minutesFormat = new SimpleDateFormat("HH:mm");
    /**
     * Working copies of the period's start and end in epoch milliseconds; the picker listeners
     * update them and OK reads them.
     */
    long date1;
    long date2;
    boolean allValues=false;
    static final int MINIMUM_YEAR = 2000;
    /**
     * May be null; OK then only closes the dialog.
     */
    PeriodSelectorCallbackInterface callBack;

    public ClassSelectorPeriod(final Context context_,ClassPeriod period_, boolean showAllValues, PeriodSelectorCallbackInterface callback_){
        callBack=callback_;

        date1=period_.date1;
        date2=period_.date2;

        Calendar cal = Calendar.getInstance();


        cal.setTimeInMillis(date1);

        // A stored year below 2000 is moved to 2000, keeping month, day and time. For example, 15
        // March 1995 10:20 becomes 15 March 2000 10:20, so the fields and pickers start from 2000
        // or later.
        if(cal.get(Calendar.YEAR)<MINIMUM_YEAR) {
            cal.set(Calendar.YEAR, MINIMUM_YEAR);
            date1=cal.getTimeInMillis();
        }

        cal.setTimeInMillis(date2);

        if(cal.get(Calendar.YEAR)<MINIMUM_YEAR) {
            cal.set(Calendar.YEAR, MINIMUM_YEAR);
            date2=cal.getTimeInMillis();
        }

        allValues=period_.allValues;


        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_period);


        final TextView TV_startDate = (TextView) dialog.findViewById(R.id.TV_startDate);
        final TextView TV_startTime = (TextView) dialog.findViewById(R.id.TV_startTime);
        final TextView TV_endDate = (TextView) dialog.findViewById(R.id.TV_endDate);
        final TextView TV_endTime = (TextView) dialog.findViewById(R.id.TV_endTime);
        final CheckBox CB_saveAllValues = (CheckBox) dialog.findViewById(R.id.CB_saveAllValues);
        TV_startTime.setText(minutesFormat.format(date1));
        TV_endTime.setText(minutesFormat.format(date2));
        TV_startDate.setText(ActivityMain.TheDateFormat.format(date1));
        TV_endDate.setText(ActivityMain.TheDateFormat.format(date2));

        // When the checkbox is hidden, allValues keeps the value from period_ and OK passes it
        // through unchanged.
        if(showAllValues) CB_saveAllValues.setChecked(allValues);
        else CB_saveAllValues.setVisibility(View.GONE);

        TV_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal  = Calendar.getInstance();
                cal.setTimeInMillis(date1);


                DatePickerDialog mDatePicker = new DatePickerDialog(context_, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                        Calendar cal =Calendar.getInstance();
                        cal.setTimeInMillis(date1);
                        // Only year, month and day are replaced; the hour, minute and seconds
                        // already in date1 are kept, so choosing a date does not reset the chosen
                        // time.
                        cal.set(selectedYear, selectedMonth, selectedDay);
                        date1= cal.getTimeInMillis();
                        TV_startDate.setText(ActivityMain.TheDateFormat.format(date1));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                // The picker opens on the current date1, and its listener rebuilds the date from
                // the latest date1 rather than reusing this cal.
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();

            }
        });

        TV_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(date1);

                TimePickerDialog mTimePicker = new TimePickerDialog(context_, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar cal =Calendar.getInstance();
                        cal.setTimeInMillis(date1);
                        // The five-argument set leaves the seconds and milliseconds from date1 in
                        // place, so the lines below zero them. This makes the start fall on the
                        // first millisecond of the chosen minute.
                        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);

                        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        cal.set(Calendar.MINUTE, selectedMinute);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        date1= cal.getTimeInMillis();
                        TV_startTime.setText(minutesFormat.format(date1));
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        TV_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal  = Calendar.getInstance();
                cal.setTimeInMillis(date2);


                DatePickerDialog mDatePicker = new DatePickerDialog(context_, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                        Calendar cal =Calendar.getInstance();
                        cal.setTimeInMillis(date2);
                        // As with the start date, the time of day in date2 survives a date change.
                        cal.set(selectedYear, selectedMonth, selectedDay);
                        date2= cal.getTimeInMillis();
                        TV_endDate.setText(ActivityMain.TheDateFormat.format(date2));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });

        TV_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal  = Calendar.getInstance();
                cal.setTimeInMillis(date2);

                TimePickerDialog mTimePicker = new TimePickerDialog(context_, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar cal =Calendar.getInstance();
                        cal.setTimeInMillis(date2);
                        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);

                        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        cal.set(Calendar.MINUTE, selectedMinute);
                        // The end is pushed to the last millisecond of the chosen minute. Choosing
                        // 17:30 for both start and end gives 17:30:00.000 to 17:30:59.999, a range
                        // that covers the whole minute.
                        cal.set(Calendar.SECOND, 59);
                        cal.set(Calendar.MILLISECOND, 999);
                        date2= cal.getTimeInMillis();
                        TV_endTime.setText(minutesFormat.format(date2));
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        CB_saveAllValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecked enables the four date and time fields with the edit background;
                // checked disables them with the view background, so no picker can be opened. The
                // fields' enabled state is changed only here, on a click.
                if(!CB_saveAllValues.isChecked()){
                    TV_startDate.setBackgroundResource(R.drawable.border_background_edit);
                    TV_startDate.setEnabled(true);
                    TV_endDate.setBackgroundResource(R.drawable.border_background_edit);
                    TV_endDate.setEnabled(true);
                    TV_startTime.setBackgroundResource(R.drawable.border_background_edit);
                    TV_startTime.setEnabled(true);
                    TV_endTime.setBackgroundResource(R.drawable.border_background_edit);
                    TV_endTime.setEnabled(true);

                }else{
                    TV_startDate.setBackgroundResource(R.drawable.border_background_view);
                    TV_startDate.setEnabled(false);
                    TV_endDate.setBackgroundResource(R.drawable.border_background_view);
                    TV_endDate.setEnabled(false);
                    TV_startTime.setBackgroundResource(R.drawable.border_background_view);
                    TV_startTime.setEnabled(false);
                    TV_endTime.setBackgroundResource(R.drawable.border_background_view);
                    TV_endTime.setEnabled(false);

                };
            }
        });


        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ClassPeriod is built, so the caller's period_ object is not modified;
                // the checkbox state is read only when the box was shown.
                ClassPeriod period = new ClassPeriod(date1,date2);
                if(CB_saveAllValues.getVisibility()==View.VISIBLE) allValues=CB_saveAllValues.isChecked();
                period.allValues=allValues;
               if(callBack!=null) callBack.onSelect(period);
                dialog.dismiss();
            }
        });


        ImageView  IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }
    /**
     * Receives the edited period; it is called only from OK, never when the dialog is closed with
     * back.
     */
    public interface PeriodSelectorCallbackInterface{
        void onSelect(ClassPeriod  period);
    }
}
