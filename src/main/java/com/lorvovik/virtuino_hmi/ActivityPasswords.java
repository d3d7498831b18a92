/*
 * Lists the project's password slots and lets the user set, change or clear each one through a
 * dialog. set_items_to_list reads the stored passwords from ClassDatabase and puts the application
 * password in front as an extra entry with level 100. It then binds the list to
 * ListAdapterPasswords, whose edit callback leads either to a check of the current password or
 * straight to the change dialog. showChangePasswordDialog validates the new text and saves it. It
 * then rebuilds the list so every row shows the stored state.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityPasswords extends ListActivity {

    Context context;
    ClassDatabase controller = null;
    ListView lv;
    String the_idx;
    /**
     * Public static fields, so they are shared across the process and any class can read or
     * reassign them.
     */
    public static String APP_PASSWORD = "9876543210";           //Predefined
    public static String CREATOR_PASSWORD = "999666";       //Predefined
    public static String ADMIN_PASSWORD = "9876543210";     //Predefined
    ListAdapterPasswords passwordsAdapter = null;
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passwords);
        // This activity opens its own ClassDatabase here; set_items_to_list and every dialog
        // callback read and write passwords through this field.
        controller = new ClassDatabase(this);
        res= getResources();
        context = getApplicationContext();

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View view) { finish(); }
        });


        // here we set values to listviewer
        lv = getListView();
        // Must run after lv is assigned, because set_items_to_list calls lv.setAdapter.
        set_items_to_list();
        // Row taps do nothing; editing starts only through the adapter's callBack_edit.
        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            }
        });

    }

    public void set_items_to_list() {
        // Reads the stored passwords filtered by ActivityMain.editMode; this list is then extended
        // in place with the application password.
        ArrayList<ClassPassword> passwordsList = controller.getAllPasswords(ActivityMain.editMode);
        String password = ActivityMain.loadAppPassword(this);
        // the application password is shown first, with level 100
        ClassPassword appPassword = new ClassPassword(-1,password,100,0,0);
        // Inserting at index 0 shifts the stored entries down by one, so adapter position 0 is
        // always the application password and position n is stored entry n-1.
        passwordsList.add(0,appPassword);
        passwordsAdapter= new ListAdapterPasswords(this,passwordsList);
        // The callback indexes passwordsList, the same list handed to the adapter, so positions
        // line up. An empty password skips the check and opens the change dialog directly; a set
        // one must first be entered correctly.
        passwordsAdapter.callBack_edit = new ListAdapterPasswords.CallbackInterface_edit() {
            public void editPassword(int position) {
                ClassPassword ps= passwordsList.get(position);
                if(ps.password.length()>0 ) showKeyboard(ps);
                else showChangePasswordDialog(ps);
            }
        };
        lv.setAdapter(passwordsAdapter);
    }

    /**
     * ClassEnterPassword asks for the current password at the entry's level; only onCorrectCode
     * continues to showChangePasswordDialog, so a wrong entry leaves the password untouched.
     */
    private   void showKeyboard(final ClassPassword ps)
    {
        ClassEnterPassword enterPassword = new ClassEnterPassword(this, controller, ps.level, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String enteredPassword) {
                    showChangePasswordDialog(ps);
            }
        });
        enterPassword.show();
    }

    /**
     * ps is changed in place before being persisted, and the list is rebuilt afterwards from
     * storage.
     */
    public void showChangePasswordDialog(final ClassPassword ps)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_password);
        dialog.setCanceledOnTouchOutside(false);
        TextView TV_title = (TextView)dialog.findViewById(R.id.TV_title);
        final EditText ET_newPassword=(EditText) dialog.findViewById(R.id.ET_newPassword);
        final EditText ET_confirmPassword=(EditText) dialog.findViewById(R.id.ET_confirmPassword);
        ImageView IV_clearPassword = (ImageView) dialog.findViewById(R.id.IV_clearPassword);
        // Levels 1, 2 and 100 have their own title strings; any other level falls back to the
        // generic change text.
        switch (ps.level)
        {
            case 1: TV_title.setText( res.getString(R.string.button_password_level_1_new));
                break;
            case 2: TV_title.setText( res.getString(R.string.button_password_level_2_new));
                break;
            case 100: TV_title.setText( res.getString(R.string.button_password_level_100_new));
                break;
            default:
                TV_title.setText( res.getString(R.string.password_change));
                break;
        }
        // An empty password has nothing to clear, so the clear button is hidden.
        if(ps.password.length()==0) IV_clearPassword.setVisibility(View.GONE);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                // Both fields are trimmed first, so leading or trailing spaces never become part
                // of a password.
                String newPassword= ET_newPassword.getText().toString().trim();
                String confirmPassword = ET_confirmPassword.getText().toString().trim();

                // Checks run in order and only the first failure is shown. For example, "abc" gets
                // the length message, "ab cd" (length 5) the one-word message, and "abcd"
                // confirmed as "abce" the mismatch message.
                if(newPassword.length()<4) PublicVoids.showToast(context, res.getString( R.string.settings_password_wrong_size_password));            //password too small
                else if(newPassword.contains(" ")) PublicVoids.showToast(context, res.getString( R.string.settings_password_wrong_one_word_password));      //use one word as password
                else if(!newPassword.equals(confirmPassword)) PublicVoids.showToast(context, res.getString( R.string.settings_password_not_same));
                else
                {
                    ps.password=newPassword;
                    // Level 100 is the application password with ID -1, which has no database row,
                    // so it is saved through ActivityMain instead of updatePassword.
                    if(ps.level==100) //application password
                    {
                       ActivityMain.saveAppPassword(ps.password);
                    }
                    else controller.updatePassword(ps);
                    dialog.dismiss();
                    // Rebuilding re-reads the database and the app password, so the rows show the
                    // saved values.
                    set_items_to_list();

                }

            }
        });
        IV_clearPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against acting on an already empty password.
                if(ps.password.length()>0)
                {
                    // An empty string is what the edit callback treats as no password, so the next
                    // edit opens the change dialog without a check.
                    ps.password="";
                    if(ps.level==100) //application password
                    {
                       ActivityMain.saveAppPassword(ps.password);
                    }
                    else controller.updatePassword(ps);
                    dialog.dismiss();
                    PublicVoids.showToast(context, res.getString( R.string.settings_password_cleared));
                    set_items_to_list();
                }
            }
        });
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
             dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the language setting through ClassLocale whenever the configuration changes.
        ClassLocale.initLanguage(this);
    }
}
