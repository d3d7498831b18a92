/*
 * Shows Android date and time picker dialogs seeded from a millisecond timestamp, and reports the
 * chosen moment through CallbackInterface. showDialog stores the callback, title and picker type
 * in fields, then opens the date dialog for types 0 and 2, or the time dialog for any other type.
 * For type 2, the date dialog's Set button leads into the time dialog, so both steps write into
 * one shared calendar before the callback fires. The date dialog's Cancel button and its cancel
 * listener do nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateTimePicker {
    private DatePickerDialog datePickerDialog;
    /**
     * Holds the selection between the date step and the time step. Fields that no dialog touches
     * keep the values of the seed timestamp.
     */
    private final Calendar calendar = Calendar.getInstance();
    private CallbackInterface dateResultCallback;
    private String title = "";
    int typeOfPicker = 0;
    Context myContext;
    boolean doSend = false;

    public interface CallbackInterface {
        void onSelect(long timeInMilliseconds);
    }

    public void showDialog(Context context_, long timeInMilliseconds, String dialogTitle, int typeOfPicker_, CallbackInterface callback_) {
        calendar.setTimeInMillis(timeInMilliseconds);
        // Any date dialog still open from an earlier call is dismissed, so the reused fields serve
        // only the new request.
        closeDialogs();
        dateResultCallback = callback_;
        myContext = context_;
        title = dialogTitle;
        typeOfPicker = typeOfPicker_;
        // 0: date only, 2: date and time, anything else: time only
        if (typeOfPicker == 0 || typeOfPicker == 2) showDatePicker(context_);
        else showHourPicker(context_);
    }

    private void closeDialogs() {
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
    }

    private void showDatePicker(Context context_) {
        // No date-set listener is passed; the Set button below reads the picker directly instead.
        datePickerDialog = new DatePickerDialog(context_,
                (DatePickerDialog.OnDateSetListener) null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setTitle(title);
        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);

        DatePicker datePickerDialogView = datePickerDialog.getDatePicker();
        // Shows spinners instead of the calendar grid.
        datePickerDialogView.setCalendarViewShown(false);
        datePickerDialogView.setSpinnersShown(true);

        datePickerDialog.setOnCancelListener(null);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, context_.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, context_.getResources().getString(R.string.public_set), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Month numbers are zero-based in both DatePicker and Calendar, so they are copied
                // unchanged.
                calendar.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
                calendar.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());
                if (typeOfPicker == 0) {
                    if (dateResultCallback != null)
                        dateResultCallback.onSelect(calendar.getTimeInMillis());
                } else {// date and time: continue with the time
                    // Uses myContext because the time step opens from inside the button callback.
                    showHourPicker(myContext);
                }
            }
        });

        datePickerDialog.show();
    }


    /**
     * Seeds the dialog from the calendar, so in date-and-time mode it starts at the hour and
     * minute of the original timestamp.
     */
    void showHourPicker(Context context_) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                // The selection is applied only while the picker view is still shown.
                if (view.isShown()) {
                    // Seconds and milliseconds are kept from the seed; for example, a seed of
                    // 10:15:42 and a choice of 18:30 give 18:30:42.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    if (dateResultCallback != null)
                        dateResultCallback.onSelect(calendar.getTimeInMillis());
                }
            }
        };
        // Uses the 24-hour format with the Holo light dialog theme.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context_, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minutes, true);
        timePickerDialog.setTitle(title);
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timePickerDialog.show();
    }

}
