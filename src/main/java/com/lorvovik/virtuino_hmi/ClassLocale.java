package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language. The code chosen in the settings (0 device default, 1 English, 2 Russian,
 * 3 Ukrainian) is kept in the "CommonPrefs" preferences and applied to each activity's resources
 * when it starts or its configuration changes.
 */
public class ClassLocale {
    private static final String PREFS_NAME = "CommonPrefs";
    private static final String KEY_LANGUAGE = "languageCode";

    /** Applies the saved language to the activity's resources. */
    public static void initLanguage(Activity activity) {
        applyLocale(activity, getLocaleOfCode(loadLanguageCode(activity)));
    }

    public static void setLocaleEn(Context context) {
        applyLocale(context, new Locale("en"));
    }

    public static void setLocaleRU(Context context) {
        applyLocale(context, new Locale("ru"));
    }

    public static void setLocaleUK(Context context) {
        applyLocale(context, new Locale("uk"));
    }

    public static void setLocaleDefault(Context context) {
        applyLocale(context, getDeviceLocale());
    }

    public static void saveLanguageCode(Context context, int code) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LANGUAGE, code);
        editor.commit();
    }

    private static int loadLanguageCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_LANGUAGE, 0);
    }

    private static Locale getLocaleOfCode(int code) {
        switch (code) {
            case 1: return new Locale("en");
            case 2: return new Locale("ru");
            case 3: return new Locale("uk");
            default: return getDeviceLocale();
        }
    }

    // The device's language, which the app's own setting may have replaced in its resources.
    private static Locale getDeviceLocale() {
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) return systemConfig.getLocales().get(0);
        return systemConfig.locale;
    }

    private static void applyLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
