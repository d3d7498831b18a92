/*
 * Shows the stored SMS records in a list with the newest first, and lets the user delete them all
 * after a yes/no confirmation. onCreate wires the clear and back buttons and fills the list, and
 * onResume fills it again so records stored while the screen was hidden appear. The records come
 * from the ClassDatabase object held in ActivityMain.controller, so that field must be set before
 * this screen opens. The static context field points at the live instance and is cleared only by
 * that same instance in onDestroy.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivitySmsHistory extends Activity {
    ClassDatabase controller = null;
    Resources res;
    ListView LV_sms;
    public static Context context;
    ListAdapter_SMS sms_Adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("");
        // requestWindowFeature must run before setContentView, or Android refuses the feature
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_history);

        res = getResources();
        // Shares the database object owned by ActivityMain instead of opening its own; if that
        // field is null, the first set_items_to_list call fails with a NullPointerException.
        controller = ActivityMain.controller;
        context = this;

        ImageView IV_clear_sms = findViewById(R.id.IV_clear_sms);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllSMS();
            }
        });

        LV_sms = findViewById(R.id.LV_smsList);

        ImageView IV_back = findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // onResume runs right after onCreate and calls this again, so on first launch the list is
        // built twice.
        set_items_to_list();
    }

    @Override
    public void onResume(){
        set_items_to_list();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still refers to this instance, so a newer instance
        // that was created first keeps its reference.
        if (context == this) context = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }

    // newest messages first
    public static Comparator<ClassSMS> SMS_Comparator = new Comparator<ClassSMS>() {

        public int compare(ClassSMS SMS1, ClassSMS SMS2) {
            // Reversed date order: for dates 100 and 200, compare(100, 200) returns 1, so the
            // record dated 200 is placed first.
            if (SMS1.date < SMS2.date) return 1;
            else if (SMS1.date > SMS2.date) return -1;
            else return 0;
        }

    };

    public void set_items_to_list() {
        // Each call loads a fresh list from the database and replaces the adapter, so the view
        // always mirrors the stored records.
        LV_sms.setAdapter(null);
        ArrayList<ClassSMS> smsList = controller.getAllSMS_items(-1);
        Collections.sort(smsList, SMS_Comparator);
        sms_Adapter = new ListAdapter_SMS(this, smsList);
        LV_sms.setAdapter(sms_Adapter);
        LV_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

            }
        });
    }


    public void deleteAllSMS() {
        // getCount reflects the current adapter, so no dialog opens when nothing is shown.
        if (LV_sms.getCount() == 0) return;
        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(getResources().getString(R.string.fragment_sms_delete_all_intro));
        TextView TV_YES = dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = dialog_yes_no.findViewById(R.id.TV_NO);
        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes in the database first and then rebuilds the list, so the cleared state
                // is visible when the dialog closes; NO only closes the dialog.
                controller.deleteAllSMS_items();
                set_items_to_list();
                dialog_yes_no.dismiss();
            }
        });
        TV_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();
            }
        });

        dialog_yes_no.show();
    }

}
