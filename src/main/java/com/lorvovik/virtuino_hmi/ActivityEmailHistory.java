/*
 * Lists stored email messages newest first and lets the user delete them all after a yes/no
 * dialog. set_items_to_list rebuilds the list from ClassDatabase on create, on every resume and
 * after deletion by replacing the adapter. The static context field points at the running instance
 * and is cleared on destroy only while it still points at this one.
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

public class ActivityEmailHistory extends Activity
{
    /**
     * Set in onCreate. It is cleared in onDestroy only when it is still this instance, so a newer
     * instance's value is not wiped.
     */
    public static Context context;
    ClassDatabase controller=null;

    Resources res;
    ListView LV_sms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_email_history);
        res=getResources();

        controller=new ClassDatabase(this);
        context = this;

        ImageView IV_clear_sms=(ImageView) findViewById(R.id.IV_clear_sms);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllEmail();
            }
        });

        LV_sms=(ListView) findViewById(R.id.LV_smsList);
        set_items_to_list();



        ImageView IV_back=(ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading on resume picks up messages stored while the screen was away. On first start
        // the list loads twice, once in onCreate and again here.
        set_items_to_list();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (context == this) context = null;
        super.onDestroy();
    }

    public void set_items_to_list()
    {
        // Detaches the old adapter before the list is reloaded and a fresh adapter is set.
        LV_sms.setAdapter(null);
        ArrayList<ClassEmailInfo> items = controller.getAllEmailMessages(-1);
        // Sorts newest first with Email_Comparator.
        Collections.sort(items, Email_Comparator);
        ListAdapterEmail email_Adapter = new ListAdapterEmail(this, items);
        LV_sms.setAdapter(email_Adapter);

        LV_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    //-----------------------------------------------------------------------------------


    // newest messages first
    public static Comparator<ClassEmailInfo> Email_Comparator = new Comparator<ClassEmailInfo>() {

        public int compare(ClassEmailInfo e1, ClassEmailInfo e2) {
            // Orders dates from high to low: an older e1 returns 1 so it sorts later, and equal
            // dates return 0. For example, dates 5 and 9 give compare = 1, so 9 comes first.
            int sigh=-1;
            if (e1.date<e2.date) sigh=1;
            else if (e1.date==e2.date) sigh=0;
            return sigh;
        }};

    //----------------------------------------------------
    public void deleteAllEmail(){
        // With an empty list no dialog opens and nothing happens.
        if ( LV_sms.getCount()>0) {

            final  Dialog dialog_yes_no=new Dialog(ActivityEmailHistory.this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
            body.setText(this.getResources().getString(R.string.fragment_sms_delete_all_intro));
            TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes every stored message, reloads the now empty list, then closes the
                    // dialog.
                    controller.deleteAllEmailMessages();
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

    //---------------------------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's chosen language after a configuration change.
        ClassLocale.initLanguage(this);
    }
}
