package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows the minimum and maximum values a widget has displayed, each with the time it was read,
 * and offers a reset. The reset asks for the password of passwordLevel first when that level is
 * above 0, and then calls onReset.
 */
public class ClassSelectorMinMax {

    public interface CallbackInterface {
        void onReset();
    }

    CallbackInterface callBack;

    public ClassSelectorMinMax(final Context context_, final ClassDatabase controller, double minValue, long minValueTime, double maxValue, long maxValueTime, DecimalFormat formater, String prefix, String symbol, final int passwordLevel, CallbackInterface callback_) {
        callBack = callback_;
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(context_.getResources().getString(R.string.io_settings_dialog_show_min_max));
        final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);

        // Rows: 0 the minimum, 1 the maximum, 2 the reset action.
        ArrayList<String> list = new ArrayList<>();
        list.add("Min:  " + getValueText(minValue, minValueTime, formater, prefix, symbol));
        list.add("Max:  " + getValueText(maxValue, maxValueTime, formater, prefix, symbol));
        list.add("Reset");
        ListAdapterText adapter = new ListAdapterText(context_, list);
        LV_list.setAdapter(adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 2) return;
                dialogSelect.dismiss();
                if (passwordLevel > 0) {
                    ClassEnterPassword classEnterPassword = new ClassEnterPassword(context_, controller, passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                        @Override
                        public void onCorrectCode(String code) {
                            if (callBack != null) callBack.onReset();
                        }
                    });
                    classEnterPassword.show();
                } else if (callBack != null) callBack.onReset();
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * The value in the widget's own format between prefix and symbol, then the date and time it
     * was read. A time of 0 or less means no time is known, and only the value is shown.
     */
    private static String getValueText(double value, long time, DecimalFormat formater, String prefix, String symbol) {
        String s;
        if (formater != null) s = formater.format(value);
        else s = ActivityMain.doubleToString(value);
        s = prefix + s + symbol;
        if (time > 0)
            s += "   " + ActivityMain.TheDateFormat.format(time) + " " + new SimpleDateFormat("HH:mm:ss").format(time);
        return s;
    }
}
