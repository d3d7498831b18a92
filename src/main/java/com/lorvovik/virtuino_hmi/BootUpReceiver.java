/*
 * Starts ActivityMain on any broadcast it receives, but only when the "startUp" int in the
 * "CommonPrefs" preferences is 1. The static helpers write and read that same key, so a caller
 * enables auto-start by saving 1.
 */
package com.lorvovik.virtuino_hmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (loadStartUpStatus(context) == 1) {
            Intent i = new Intent(context, ActivityMain.class);
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i); }
    }

    public static void saveStartUpState(Context context,int state)
    {
        SharedPreferences  prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("startUp", state);
        // commit writes synchronously and returns whether it succeeded.
        editor.commit();
    }
    public static int  loadStartUpStatus(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Reads 0 when nothing was ever saved, so auto-start stays off until a caller saves 1.
        int state= prefs.getInt("startUp", 0);
        return state;
    }
}
