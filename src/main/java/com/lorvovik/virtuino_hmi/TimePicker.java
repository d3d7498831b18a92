/*
 * Builds a horizontal row of three spinners for hours (0–23), minutes and seconds (0–59), with
 * colon labels between them. Each getter and setter reads or writes one spinner's value directly,
 * and no other state is kept.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * A 24-hour time picker with hours, minutes and seconds: three spinners side by side.
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker NP_hour;
    private final NumberPicker NP_minute;
    private final NumberPicker NP_second;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // One formatter is shared by all three spinners and pads each value to two digits, so 5
        // shows as "05" and 23 stays "23".
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.ENGLISH, "%02d", value);
            }
        };
        // The order of these calls fixes the left-to-right order of views: hour, colon, minute,
        // colon, second.
        NP_hour = addPicker(context, 23, twoDigits);
        addSeparator(context);
        NP_minute = addPicker(context, 59, twoDigits);
        addSeparator(context);
        NP_second = addPicker(context, 59, twoDigits);
    }

    private NumberPicker addPicker(Context context, int maxValue, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setFormatter(formatter);
        // Blocking descendant focus stops the spinner's inner text field from taking focus, so
        // values change only by scrolling or tapping the arrows.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker);
        return picker;
    }

    private void addSeparator(Context context) {
        TextView TV_separator = new TextView(context);
        TV_separator.setText(":");
        // The 4 dp side padding is converted to pixels for the device's screen density.
        TV_separator.setPadding(PublicVoids.dpToPx(4), 0, PublicVoids.dpToPx(4), 0);
        addView(TV_separator);
    }

    public void setCurrentHour(int hour) { NP_hour.setValue(hour); }
    public void setCurrentMinute(int minute) { NP_minute.setValue(minute); }
    public void setCurrentSecond(int second) { NP_second.setValue(second); }

    public int getCurrentHour() { return NP_hour.getValue(); }
    public int getCurrentMinute() { return NP_minute.getValue(); }
    public int getCurrentSeconds() { return NP_second.getValue(); }
}
