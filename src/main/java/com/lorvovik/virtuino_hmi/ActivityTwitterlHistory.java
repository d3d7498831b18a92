/*
 * Lists the stored Twitter messages with the newest first, using the email-history layout with its
 * two titles replaced, and lets the user delete them all after confirmation. Messages come from
 * the ClassDatabaseTwitter object held in ActivityMain.controllerTwitter, which must be set before
 * this screen opens. The list is rebuilt in onCreate, on every resume and after a confirmed
 * delete. The static context field refers to the live instance and is cleared only by that
 * instance in onDestroy.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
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

public class ActivityTwitterlHistory extends Activity {
    ClassDatabaseTwitter controllerTwitter = null;
    Resources res;
    ListView LV_sms;

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but still before setContentView, which is the order
        // Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shared layout; the window title and list title are replaced below with Twitter text.
        setContentView(R.layout.activity_email_history);

        res = getResources();
        controllerTwitter = ActivityMain.controllerTwitter;
        context = this;

        TextView TV_windowTitle = findViewById(R.id.TV_windowTitle);
        TV_windowTitle.setText(res.getString(R.string.twitter_history_window_title));

        TextView TV_smsListTitle = findViewById(R.id.TV_smsListTitle);
        TV_smsListTitle.setText(res.getString(R.string.twitter_history_list_title));



        ImageView IV_clear_sms = findViewById(R.id.IV_clear_sms);
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllEmail();
            }
        });

        LV_sms = findViewById(R.id.LV_smsList);
        // LV_sms must be assigned before this call, because set_items_to_list uses it at once.
        set_items_to_list();

        ImageView IV_back = findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume(){
        set_items_to_list();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points at this instance, so a newer instance
        // keeps its reference.
        if (context == this) context = null;
        super.onDestroy();
    }

    // newest messages first
    public static Comparator<ClassTwitterInfo> Email_Comparator = new Comparator<ClassTwitterInfo>() {

        public int compare(ClassTwitterInfo SMS1, ClassTwitterInfo SMS2) {
            // Reversed date order: for dates 5 and 9, compare(5, 9) returns 1, so the message
            // dated 9 comes first.
            if (SMS1.date < SMS2.date) return 1;
            else if (SMS1.date > SMS2.date) return -1;
            else return 0;
        }

    };

    public void set_items_to_list() {
        LV_sms.setAdapter(null);
        ArrayList<ClassTwitterInfo> emailList = controllerTwitter.getAllTwitterMessages(-1);
        // Collections.sort is stable, so messages with equal dates keep the order the database
        // returned.
        Collections.sort(emailList, Email_Comparator);
        ListAdapterTwiterMessages email_Adapter = new ListAdapterTwiterMessages(this, emailList);
        LV_sms.setAdapter(email_Adapter);
        LV_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            }
        });
    }

    public void deleteAllEmail() {
        // The confirmation is skipped when the list shows nothing.
        if (LV_sms.getCount() == 0) return;
        new ClassSelectorYesNo(this, getResources().getString(R.string.fragment_sms_delete_all_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                // Only ID_OK deletes; any other id from the selector leaves the messages as they
                // are.
                if (id == ClassSelectorYesNo.ID_OK) {
                    controllerTwitter.deleteAllTwitterMessages();
                    set_items_to_list();
                }
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }
}
