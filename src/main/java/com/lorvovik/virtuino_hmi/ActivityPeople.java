/*
 * Manages the people stored in the database, each with a phone number, a name and the flags
 * receive, send and receiveCalls. set_items_to_list loads everyone through the shared
 * ActivityMain.controller and binds them to ListAdapter_people. Tapping a row opens
 * showDialogPeople for that ID, and showAddForm opens the same dialog with ID -1 for a new entry.
 * Saving inserts or updates the row and reloads the list. When ActivityMain.appContext is the main
 * activity, it is also asked to reload its phone numbers.
 */
package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class ActivityPeople  extends ListActivity {

    Context context;
    ClassDatabase controller = null;
    String the_idx;
    ListAdapter_people myAdapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_people);
        // Uses the database object held by ActivityMain instead of opening one, so
        // ActivityMain.controller must be set before this screen opens.
        controller=ActivityMain.controller;
        Resources res = getResources();
        context = getApplicationContext();

        TextView TV_listTitle = (TextView)findViewById(R.id.TV_listTitle);
        TextView TV_windowTitle = (TextView)findViewById(R.id.TV_windowTitle);

        TV_windowTitle.setText(res.getString(R.string.sms_users));
        TV_listTitle.setText(res.getString(R.string.sms_users));

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View view) { finish(); }
        });

        set_items_to_list();
    }

    public void set_items_to_list() {
        ListView lv = getListView();
        // Clearing the adapter first means an empty result leaves the list blank instead of
        // showing rows from an earlier load.
        lv.setAdapter(null);
        ArrayList<ClassPeople> phoneNumbersList = controller.getAllPeople(-1);
        if (phoneNumbersList.size() > 0) {
            myAdapter = new ListAdapter_people(ActivityPeople.this, phoneNumbersList);
            if(phoneNumbersList.size() ==0)  ; else {
                // here we set values to listviewer
                lv.setAdapter(myAdapter);

                // getItemAtPosition returns the ClassPeople the adapter holds at that row, and its
                // database ID selects the record to edit.
                lv.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        ListView lv = getListView();
                        ClassPeople data = (ClassPeople) lv.getItemAtPosition(position);
                        showEditForm(data.ID);
                    }
                });
            }
        }
    }


    /**
     * Only positive IDs are real rows; zero or negative IDs are ignored, so a row tap never opens
     * the new-entry form.
     */
    public void showEditForm(int ID) {
        if(ID>0)
            showDialogPeople(ID);
    }

    /**
     * Takes a View so it can be wired as an onClick handler from a layout; -1 marks a new, unsaved
     * person.
     */
    public void showAddForm(View view) {
        showDialogPeople(-1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }

    public void showDialogPeople(int ID) {
        final ClassPeople people;
        // Going by the argument order used on save, a new person starts with an empty number and
        // name and with receive 0, send 1 and receiveCalls 0.
        if (ID > 0) people = controller.getOnePeople(ID);
        else people = new ClassPeople(-1, "", "", 0,1,0);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_people_form);
        final EditText ET_phoneNumber = (EditText) dialog.findViewById(R.id.ET_phoneNumber);
        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receive = (CheckBox) dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_send = (CheckBox) dialog.findViewById(R.id.CB_send);
        final CheckBox CB_receiveCalls = (CheckBox) dialog.findViewById(R.id.CB_receiveCalls);
        ET_phoneNumber.setText(people.number);
        ET_name.setText(people.name);
        // Stored flags are ints; only exactly 1 shows as checked, and any other value shows
        // unchecked.
        if (people.receive ==  1) CB_receive.setChecked(true);
        else CB_receive.setChecked(false);
        if (people.send ==  1) CB_send.setChecked(true);
        else CB_send.setChecked(false);
        if (people.receiveCalls ==  1) CB_receiveCalls.setChecked(true);
        else CB_receiveCalls.setChecked(false);

        // Checking receiveCalls without the CALL_PHONE permission only starts a permission request
        // through ActivityMain.appContext; the box's checked state is left as the user set it.
        CB_receiveCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (CB_receiveCalls.isChecked()) {
                  if (ActivityCompat.checkSelfPermission(ActivityMain.appContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ) {
                      PublicVoids.makePermitionRequest_call(ActivityMain.appContext);
                      return;
                  }
              }
            }
        });


        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone number is the only required field. An empty or all-space number shows
                // a centred toast and keeps the dialog open, while the name may be empty.
                if (ET_phoneNumber.getText().toString().trim().length() == 0) {
                    Toast toast = Toast.makeText(ActivityPeople.this, getResources().getString(R.string.people_edit_no_name_intro), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Checkbox states are turned back into the 0/1 ints the database stores.
                    int r = 0;
                    if (CB_receive.isChecked()) r = 1;
                    int s = 0;
                    if (CB_send.isChecked()) s = 1;
                    int rc = 0;
                    if (CB_receiveCalls.isChecked()) rc = 1;
                    // Number and name are trimmed before saving; ID stays -1 for a new person.
                    ClassPeople people_ = new ClassPeople(ID, ET_phoneNumber.getText().toString().trim(), ET_name.getText().toString().trim(), r,s,rc);
                    // The same positive-ID rule as showEditForm chooses between update and insert.
                    if (ID > 0) {
                        controller.updatePeople(people_);
                    } else controller.insertPeople(people_);

                    // Reloads from the database after the write, so the list includes the saved or
                    // new row.
                    set_items_to_list();
                    PublicVoids.hideKeyboard(ActivityPeople.this, ET_phoneNumber);
                    dialog.dismiss();
                     // The main screen's phone number list is refreshed only when the shared
                     // appContext is the ActivityMain instance itself; otherwise no refresh
                     // happens.
                     if(ActivityMain.appContext instanceof ActivityMain)
                     {
                         ((ActivityMain) ActivityMain.appContext).getAllPhoneNumbers();
                     }
                }
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The text is parsed as HTML, so markup in it is rendered rather than shown literally; the
     * dialog's only action is dismissing it.
     */
    public void showInfoDialog(String text) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        TextView TV_text = (TextView) dialog.findViewById(R.id.body);

        ImageView IV_OK= (ImageView) dialog.findViewById(R.id.IV_ok);
        TV_text.setText(Html.fromHtml(text));
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
