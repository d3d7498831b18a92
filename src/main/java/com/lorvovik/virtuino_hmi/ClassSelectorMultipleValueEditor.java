/*
 * Builds and shows a text-entry dialog: the field's keyboard class follows textType, an optional
 * length filter caps the input, and the given value is prefilled. Pressing OK closes the dialog
 * and hands the current text to the callback, while the back image and a cancel only close it, so
 * the caller gets no call in those cases.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Text-entry dialog for a value written as text. The keyboard follows textType, the index of the
 * type list in the pop-up editor settings: 0 text, 1 number, 2 date, 3 time, 4 date and time, 5 IP
 * address, 6 URL. The callback receives the text only when OK is pressed.
 */
public class ClassSelectorMultipleValueEditor {

    public interface callbackInterface {
        void onClose(String textValue);
    }

    /**
     * May be null; OK then only closes the dialog.
     */
    callbackInterface callBack;

    public ClassSelectorMultipleValueEditor(final Context context_, String value, int textLength, int textType, String intro, callbackInterface callback_) {
        callBack = callback_;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_text_value_user);

        final EditText ET_value = dialog.findViewById(R.id.ET_analogValue);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        TV_title.setText(intro);

        // Any textType outside 1 to 6, including 0 or a negative value, gets the plain text
        // keyboard; case 5 uses the phone keypad class.
        switch (textType) {
            case 1: ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL); break;
            case 2: ET_value.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE); break;
            case 3: ET_value.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME); break;
            case 4: ET_value.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL); break;
            case 5: ET_value.setInputType(InputType.TYPE_CLASS_PHONE); break;
            case 6: ET_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI); break;
            default: ET_value.setInputType(InputType.TYPE_CLASS_TEXT); break;
        }
        // A textLength of 0 or less adds no limit. With 8, input stops at 8 characters, and
        // because the filter is set before setText, a longer initial value is cut to 8 as well.
        if (textLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(textLength)};
            ET_value.setFilters(filters);
        }
        ET_value.setText(value);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before the dialog is dismissed, and the callback runs only
                // after it is closed.
                String text = ET_value.getText().toString();
                dialog.dismiss();
                if (callBack != null) callBack.onClose(text);
            }
        });

        // A cancel from the back key or an outside touch never reaches the callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The view exists from setContentView, so wiring it after show() still works.
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
