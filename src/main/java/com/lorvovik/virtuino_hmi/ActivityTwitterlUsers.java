/*
 * Manages the list of Twitter users. It shows them in the ListActivity's list, uses one form
 * dialog for both adding (id -1) and editing (an existing id), and writes changes through its own
 * ClassDatabase object. After each save the list is rebuilt, and ActivityMain is told to reload
 * its Twitter users when ActivityMain.appContext is an ActivityMain, so both screens agree. A
 * user's receive and send flags are stored as 1 or 0 and mapped to and from two checkboxes.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityTwitterlUsers extends ListActivity {
    Context context;
    ClassDatabase controller = null;
    Resources res;
    String the_idx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ListActivity needs the custom layout to contain a ListView with the id android:id/list;
        // getListView depends on it.
        setContentView(R.layout.activity_people);

        // Opens a separate ClassDatabase on this activity instead of using the one held by
        // ActivityMain.
        controller = new ClassDatabase(this);
        res = getResources();
        context = getApplicationContext();
        TextView TV_listTitle = findViewById(R.id.TV_listTitle);
        TextView TV_windowTitle = findViewById(R.id.TV_windowTitle);
        TV_windowTitle.setText(res.getString(R.string.people_window_title));
        TV_listTitle.setText(res.getString(R.string.email_recipients_list_title));
        ImageView imageView1 = findViewById(R.id.imageView1);
        imageView1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddForm();
            }
        });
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


    public void set_items_to_list() {
        ListView lv = getListView();
        // The adapter is cleared first, so an empty result leaves an empty list instead of the
        // previous rows.
        lv.setAdapter(null);
        ArrayList<ClassTwitterUser> emailUsersList = controller.getAllTwitterUsers(-1);
        if (emailUsersList.size() <= 0) {
            return;
        }// there aren't items
        ListAdapterTwitter_users myAdapter = new ListAdapterTwitter_users(this, emailUsersList);
        if (emailUsersList.size() == 0) {
            return;
        }
        lv.setAdapter(myAdapter);
        // A tap reads the ClassTwitterUser at that position and opens the form with its ID for
        // editing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                ListView lv = getListView();
                ClassTwitterUser emailUser =  (ClassTwitterUser)lv.getItemAtPosition(position);
                showDialogTwitterUser(emailUser.ID);
            }
        });

    }

    public void showAddForm() {
        showDialogTwitterUser(-1);
    }

    public void showDialogTwitterUser(int id) {
        // The blank user matches the constructor order used on save (id, twitter name, friendly
        // name, receive, send), so a new user starts with receive checked and send unchecked.
        ClassTwitterUser twitterUser=new ClassTwitterUser(-1, "", "", 1,0);
        // Only positive ids are loaded; -1 from the add button keeps the blank defaults.
        if (id>0) {
            twitterUser = controller.getOneTwitterUser(id);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_user_form);
        // A touch outside does not cancel the dialog, so it closes only through the back or OK
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_phoneNumber = dialog.findViewById(R.id.ET_phoneNumber);
        final EditText ET_name = dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receive= dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_send= dialog.findViewById(R.id.CB_send);

        // The field named ET_phoneNumber holds the Twitter name, and that name is what gets
        // validated and saved.
        ET_phoneNumber.setText(""+twitterUser.twitterName);
        ET_name.setText(twitterUser.friendlyName);
        // Only a stored value of 1 checks a box; any other value leaves it unchecked.
        if(twitterUser.receive==1) CB_receive.setChecked(true); else CB_receive.setChecked(false);
        if(twitterUser.send==1) CB_send.setChecked(true); else CB_send.setChecked(false);

        ImageView ok = dialog.findViewById(R.id.IV_OK);
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Final copy so the anonymous OK listener can read the id.
        final int tmp_id = id;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String twitterName = ET_phoneNumber.getText().toString().trim();
                // An empty or whitespace-only name shows a toast and leaves the dialog open for
                // correction.
                if (twitterName.length() == 0) {
                    PublicVoids.showToast(ActivityTwitterlUsers.this, ActivityTwitterlUsers.this.res.getString(R.string.terminal_enter_command));
                    return;
                }
                int r=0;
                if(CB_receive.isChecked()) r=1;
                int s=0;
                if(CB_send.isChecked()) s=1;
                ClassTwitterUser emailUser_ = new ClassTwitterUser(tmp_id, twitterName, ET_name.getText().toString().trim(), r,s);
                // Mirrors the id > 0 check used when loading. A form opened by tapping user 7
                // updates user 7, while one opened from the add button (-1) inserts a new row.
                if (tmp_id > 0) {
                    controller.updateTwitteruser(emailUser_);
                }else{
                    controller.insertTwitterUser(emailUser_);
                }
                // The list is rebuilt before the dialog closes, so the saved user shows at once.
                set_items_to_list();
                PublicVoids.hideKeyboard(ActivityTwitterlUsers.this,ET_phoneNumber);
                dialog.dismiss();
                // instanceof is false for null, so this also skips the reload when appContext is
                // not set.
                if(ActivityMain.appContext instanceof ActivityMain) ((ActivityMain)ActivityMain.appContext).reloadUsersTwitter();
            }
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }
}
