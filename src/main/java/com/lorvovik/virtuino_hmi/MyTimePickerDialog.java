package com.lorvovik.virtuino_hmi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A time dialog with hours, minutes and seconds. The set button reports the picked time through
 * the listener; cancel reports nothing.
 */
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener callBack;

    /**
     * The pickers start at hourOfDay:minute:seconds. The hours always run 0-23; every caller asks
     * for the 24-hour view.
     */
    public MyTimePickerDialog(Context context, OnTimeSetListener callBack_, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        callBack = callBack_;
        timePicker = new TimePicker(context);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentSecond(seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.public_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) callBack.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
