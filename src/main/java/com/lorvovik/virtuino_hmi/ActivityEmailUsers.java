/*
 * Lets the user list, add and edit email recipients stored through ClassDatabase. onCreate creates
 * the database controller, then set_items_to_list fills the list, so that order must hold. The add
 * button and a tap on a row both open showDialogEmailUser, whose id argument decides between
 * creating and updating. A valid save writes to the database, refreshes the list and asks a
 * running ActivityMain to reload its recipients.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ActivityEmailUsers extends ListActivity {
    /**
     * Stays null until onCreate creates it; set_items_to_list and showDialogEmailUser both read
     * it.
     */
    ClassDatabase controller = null;
    String  the_idx;
    Resources res;
    Context context;
    public void set_items_to_list() {
        final ListView lv = getListView();
        // Clearing the adapter first means an empty result leaves an empty list instead of the
        // previous rows.
        lv.setAdapter(null);
        ArrayList<ClassEmailUser> arrayItems = controller.getAllEmailUsers(-1);
        if (arrayItems.size() > 0) {
            ListAdapterEmail_users myAdapter = new ListAdapterEmail_users(this, arrayItems);
            if (arrayItems.size() != 0) {
                lv.setAdapter(myAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        ListView lv = getListView();
                        // The adapter holds the ClassEmailUser objects themselves, so the cast
                        // gets back the record and its database ID.
                        ClassEmailUser item = (ClassEmailUser) lv.getItemAtPosition(position);
                        showDialogEmailUser(item.ID);
                    }
                });
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_people);
        controller = new ClassDatabase(this);
        res=getResources();
        context=getApplicationContext();

        TextView TV_listTitle = (TextView) findViewById(R.id.TV_listTitle);
        TextView TV_windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
        TV_windowTitle.setText(res.getString(R.string.email_recipients));
        TV_listTitle.setText(res.getString(R.string.email_recipients_list_title));

        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDialogEmailUser(-1);
            }
        });
        // Runs only after the controller is created above, because it queries the database.
        set_items_to_list();
        ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });

    }
     public void showEditForm(final int userID){

     }
     public void showAddForm(){
         showDialogEmailUser(-1);
    }
     /**
      * An id above zero loads the stored user; any other id starts a blank user with both flags
      * set to 1, so a new recipient opens with both boxes checked. The same test on id later
      * chooses update or insert.
      */
     public void showDialogEmailUser(final int id){
         ClassEmailUser user;
         user=new ClassEmailUser(-1,"","",1,1);
         if(id>0)user=controller.getOneEmailUser(id);


        final Dialog dialog = new Dialog(ActivityEmailUsers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_user_form);
        dialog.setCanceledOnTouchOutside( false);
         dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_phoneNumber=(EditText)dialog.findViewById(R.id.ET_phoneNumber);
        final EditText ET_name=(EditText)dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receive=(CheckBox)dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_send=(CheckBox)dialog.findViewById(R.id.CB_send);

        // ET_phoneNumber is the field that holds the email address in this form.
        ET_phoneNumber.setText(user.email);
        ET_name.setText(user.name);
         if(user.receive==1)CB_receive.setChecked(true);  else CB_receive.setChecked(false);
         if(user.send==1)CB_send.setChecked(true);  else CB_send.setChecked(false);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email= ET_phoneNumber.getText().toString().trim();

                // On an invalid address only a toast is shown; the dialog stays open and nothing
                // is saved.
                if(!PublicVoids.idValidEmail(email)) {
                    Toast toast = Toast.makeText(ActivityEmailUsers.this, res.getString(R.string.email_no_valid_email), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else{
                    // Checkbox states are stored as ints, 1 for checked and 0 for unchecked.
                    int r=0;
                    if(CB_receive.isChecked())r=1;
                    int s=0;
                    if(CB_send.isChecked())s=1;
                    // The id captured when the dialog opened is reused here, so an edit keeps the
                    // same record ID.
                    ClassEmailUser user_=new ClassEmailUser(id,email,ET_name.getText().toString().trim(),r,s);
                    if(id>0) controller.updateEmailuser(user_);
                    else  controller.insertEmailUser(user_);
                    // Reloads the list so the saved change appears before the dialog closes.
                    set_items_to_list();
                    PublicVoids.hideKeyboard(ActivityEmailUsers.this, ET_phoneNumber);
                    dialog.dismiss();

                   // The instanceof test limits the reload to times when appContext holds an
                   // ActivityMain; a null value fails the test and is skipped.
                   if(ActivityMain.appContext instanceof ActivityMain) ((ActivityMain) ActivityMain.appContext).reloadUsersEmail();
                } //if(!PublicVoids.idValidEmail(email))
            }
        });
        dialog.show();
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen app language after a configuration change such as rotation.
        ClassLocale.initLanguage(ActivityEmailUsers.this);
    }
}
