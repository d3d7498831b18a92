package com.lorvovik.virtuino_hmi;

/**
 * Callback of a value picker. It is a DateTimePicker.CallbackInterface, so DateTimePicker.showDialog
 * accepts it.
 */
public interface SelectorValueInterface extends DateTimePicker.CallbackInterface {
    void onSelect(long date);
}
