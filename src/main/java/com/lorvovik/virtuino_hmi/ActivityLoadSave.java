/*
 * Lets the user load, save, email or delete project files, where a project file is a byte-for-byte
 * copy of the app's SQLite database "virtuino.db". onCreate reads the "TYPE" extra into
 * windowType, fills the location spinner, and picking a location sets projectsPath and calls
 * set_files_list, which lists matching files newest first through ListAdapter_FileList. In load
 * mode a tapped row is checked as SQLite and LoadProject copies it over the live database, then
 * restarts the main activity. In save mode a tapped row fills the filename box, and saveProject
 * builds the target path, asks before overwriting and lets saveFile copy the live database out.
 * Loading and saving both store the chosen path as projectName in the app settings kept through
 * ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityLoadSave extends Activity {
    /**
     * Read from the "TYPE" extra in onCreate; it decides which views are hidden and whether a
     * tapped row loads a file or only fills the filename box.
     */
    private int windowType = 0;  //0 for LOAD project- 1 for SAVE PROJECT
     ListView filesList;
    Spinner SP_location;
    EditText ET_filename;
    TextView TV_folder;
    CheckBox CB_unlock;


    /**
     * Helper built in a field initializer with this activity as context; used for app settings,
     * orientation, screen size and passwords.
     */
    ClassDatabase controller = new ClassDatabase(this);
    /**
     * Stays empty until a location is selected with storage permission or the permission callback
     * runs; deleteProject reloads the list from it.
     */
    String projectsPath = "";
    /**
     * Filled in onCreate with the five project extensions; isFilenameAccepted tests names against
     * it by suffix.
     */
    ArrayList<String> extentionList =new ArrayList<>();
    /**
     * Set in onCreate and set again by the ListAdapter_FileList constructor from the context it
     * receives.
     */
    Resources res;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, as Android rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_load_save);
        res = getResources();
        ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
        TextView TV_windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
        TV_folder = (TextView) findViewById(R.id.TV_folder);
        TextView TV_saveIntro = (TextView) findViewById(R.id.TV_saveIntro);
        TextView TV_attention = (TextView) findViewById(R.id.TV_attention);
        RelativeLayout RL_filename = (RelativeLayout) findViewById(R.id.RL_filename);
        SP_location = (Spinner) findViewById(R.id.SP_location);
         ET_filename = (EditText) findViewById(R.id.ET_filename);
         CB_unlock = (CheckBox) findViewById(R.id.CB_unlock);
        filesList = (ListView) findViewById(R.id.list);
        // A missing extra gives 0, so the window opens in load mode by default.
        windowType = getIntent().getIntExtra("TYPE", 0);  // get type that describe if window is Load or save


       // accept only files with the project extentions
        extentionList.add(ActivityMain.PROJECT_EXTENTION_VIRTUINO);
        extentionList.add(ActivityMain.PROJECT_EXTENTION_MQTT);
        extentionList.add(ActivityMain.PROJECT_EXTENTION_MODBUS);
        extentionList.add(ActivityMain.PROJECT_EXTENTION_WEB);
        extentionList.add(ActivityMain.PROJECT_EXTENTION_VIRTUINO_6);


        // Prefills the filename box with the last project's base name, for example a stored path
        // ending in "/Tank" plus a known extension shows "Tank"; any error leaves the box as it
        // is.
        ClassAppSettings appSettings = controller.getAppSettings();
        if (appSettings.projectName.length()>0) {
            try {
                File file = new File(appSettings.projectName);
                String fileName = file.getName();
                fileName=getFilenameWithoutExtention(fileName);
                ET_filename.setText(fileName);
            }catch(Exception e){}
        }

        CB_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox only shows or hides the intro text; nothing else in this class
                // reads it.
                if(CB_unlock.isChecked()) TV_saveIntro.setVisibility(View.VISIBLE);
                else TV_saveIntro.setVisibility(View.GONE);
            }
        });


        // Position 0 of this list is the app's projects folder on external storage and position 1
        // is the public Downloads folder; saveProject uses the same position numbers.
        ArrayList<String> locationList = new ArrayList<>();
        locationList.add(res.getString(R.string.load_save_location_menu_0));
        locationList.add(res.getString(R.string.load_save_location_menu_1));
        ListAdapterText pinMode_adapter = new ListAdapterText(this, locationList);
        SP_location.setAdapter(pinMode_adapter);



        SP_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Without storage permission a selection does nothing, and the list is filled
                // later by onRequestPermissionsResult.
                if(PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
                    if (position == 1)
                        projectsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    else
                        projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder;

                    TV_folder.setText(" " + ActivityMain.projects_extention);
                    set_files_list(projectsPath);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        TextView TV_file_extention = (TextView) findViewById(R.id.TV_file_extention);
        TV_file_extention.setText(ActivityMain.projects_extention);

        // The load window hides the filename row and save icon; the save window shows the
        // attention text only when the stored orientation value is -2 or 4.
        if (windowType == 0) { //window is load
            RL_filename.setVisibility(View.GONE);
            IV_save.setVisibility(View.GONE);
            TV_windowTitle.setText(res.getString(R.string.main_menu_2));
        } else {
            int orientation = controller.getOrientation();
            if (orientation == -2 || orientation == 4)
                TV_attention.setVisibility(View.VISIBLE);
             else TV_attention.setVisibility(View.GONE);
        }

        // If permission is missing it is requested here; a grant delivered with request code 112
        // fills the list in onRequestPermissionsResult.
        if (!PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
            PublicVoids.makePermitionRequest(ActivityLoadSave.this);
        }

        // BACK BUTTON
        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        // The shared touch listener is attached alongside the click listener, which closes the
        // window.
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityLoadSave.this.finish();
            }
        });
    }
    //===============================================================



    boolean isFilenameAccepted(String filename){
         // Returns true at the first extension that the name ends with, compared case-sensitively;
         // a name matching none of them returns false.
         for (int i=0;i<extentionList.size();i++) {
             String extention=extentionList.get(i);
             if(filename.endsWith(extention)) return true;
         }
        return false;
    }

    /**
     * When projects_extention is set, that extension is forced onto the name; otherwise a name
     * ending in the VIRTUINO, MODBUS, MQTT or WEB extension is kept and any other name gets the
     * VIRTUINO_6 extension appended.
     */
    String getFilenameWithCorrectExtention(String rFilename){
        if(ActivityMain.projects_extention.length() > 0){
            if(!rFilename.endsWith(ActivityMain.projects_extention)) rFilename=rFilename+ ActivityMain.projects_extention;
        }
        else{
            boolean hasExtention=false;    // check if filename already has a known project extention
            if(rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_VIRTUINO) || rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_MODBUS)|| rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_MQTT) || rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_WEB)) hasExtention=true;
            if(!hasExtention)
                rFilename=rFilename+ ActivityMain.PROJECT_EXTENTION_VIRTUINO_6;  //otherwise add the default extention to the filename

        }
        return rFilename;
    }
    String getFilenameWithoutExtention(String rFilename){

        // Only names ending in one of the five known extensions are cut, at their last '.'; any
        // other name is returned unchanged.
        if(rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_VIRTUINO) || rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_MODBUS)|| rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_MQTT) || rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_WEB) || rFilename.endsWith(ActivityMain.PROJECT_EXTENTION_VIRTUINO_6)) {
            int index = rFilename.lastIndexOf('.');
            return rFilename.substring(0, index);
        }
        return rFilename;
    }

    /**
     * Checks permission, normalises the typed name, validates it, builds the full target path and
     * hands it to saveFile, asking first if the file already exists.
     */
    public void saveProject(View view) //save project to SDCARD
    {
        // Runtime storage permission exists only from API 23, so older devices skip this check.
        if ( Build.VERSION.SDK_INT >= 23) {
            if (!PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
                PublicVoids.showToast(this,"No permission");
                PublicVoids.makePermitionRequest(ActivityLoadSave.this);
                return;
            }
        }

        // Leading and trailing spaces are trimmed, so an empty box becomes just an extension,
        // which isValidFilename then judges.
        String filename = ET_filename.getText().toString().trim();

        filename=getFilenameWithCorrectExtention(filename);


        if (!PublicVoids.isValidFilename(filename))
            PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_no_valid_filename));
        else {
            File sd = Environment.getExternalStorageDirectory();
            if (!sd.canWrite())
                PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_sd_write));
            else {
                String fullFilePath;
               // if database already exists ask to overwrite
                if (SP_location.getSelectedItemPosition() == 1){
                    fullFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    if(!fullFilePath.endsWith("/")) fullFilePath=fullFilePath+"/";
                    fullFilePath=fullFilePath+filename;
                } else {
                    fullFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder + filename;
                }

                final File file =new File(fullFilePath);

                // An existing file needs a yes/no confirmation; both branches end in saveFile with
                // mode 1, a value saveFile does not read.
                if (file.exists()) {
                    final Dialog dialog_yes_no = new Dialog(ActivityLoadSave.this);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                    TV_body.setText(res.getString(R.string.load_save_overwrite));

                    TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveFile(file.getAbsolutePath(), 1);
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
                } else {
                    saveFile(file.getAbsolutePath(),1);
                }
            }

        }
    }

    /**
     * Stores the current screen size in the live database, copies that database file to the given
     * path, then records the path as projectName and closes the window.
     */
    public void saveFile(String filename,int mode) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

         controller.updateScreenSize(screenWidth,screenHeight);// store the current screen size in the project

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // When external storage is not writable nothing is copied and no message is shown.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//" + "virtuino.db";
                String backupDBPath = filename;
                String outputPath=sd.getAbsolutePath()+ ActivityMain.projects_folder;
                File dir = new File(outputPath);
                // The projects folder is created even when the target lies in Downloads, so later
                // saves to position 0 find it.
                if (!dir.exists()) dir.mkdirs();

                File currentDB = getDatabasePath("virtuino.db");
                File backupDB = new File(backupDBPath);
                // try-with-resources closes both channels even on failure; transferFrom copies
                // src.size() bytes from position 0, replacing the target file's contents.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
                // The settings update runs after the copy, so the new projectName is written to
                // the live database and not into the saved file.
                ClassAppSettings appSettings = controller.getAppSettings();
                appSettings.projectName = filename;
                controller.updateAppSettings(appSettings);
                controller.setDatabaseEmptyViewer(null,0);
                finish(); // close activity

             }
        } catch (Exception e) {
            // Any failure, including a missing database or an unwritable target, ends in the same
            // save-error dialog.
            PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_error_save));
        }
    }


    /**
     * Copies the chosen file over the live "virtuino.db", updates settings in the newly loaded
     * data, then resets and restarts the main activity.
     */
    public void LoadProject(String filename) {
        String currentDBPath = "//data//" + getPackageName() + "//databases//" + "virtuino.db";
        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                String backupDBPath = filename;
                File backupDB = getDatabasePath("virtuino.db");
                File currentDB = new File(backupDBPath);
                 // A path that does not exist falls back to "virtuino.db" at the root of external
                 // storage.
                 if (!currentDB.exists()) currentDB= new File(sd,"virtuino.db");
                 try (FileChannel src = new FileInputStream(currentDB).getChannel();
                      FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                int toast = Toast.LENGTH_LONG;
                Toast.makeText(this, res.getString(R.string.load_save_error_load), toast).show();

                // These settings are read from the database just copied in, so projectName now
                // points at the file that was loaded.
                ClassAppSettings appSettings = controller.getAppSettings();
                appSettings.projectName = filename;
                controller.updateAppSettings(appSettings);
                controller.setDatabaseEmptyViewer(null,0);
                appSettings.projectName = filename;
                ActivityMain.editMode = false;
                // When the loaded project's settings ask for a shortcut, the result code tells the
                // calling activity to create one.
                if(appSettings.createSortcut==1){
                    Intent intent=new Intent();
                    (this).setResult(ActivityMain.RESULT_CODE_CREATE_SHORTCUT, intent);
                }


                // finish only schedules the close, so the steps below still run in this call.
                finish();

                controller.getPasswordByLevel(1);
                controller.getPasswordByLevel(2);
                controller.getPasswordByLevel(3);
                controller.getPasswordByLevel(4);
                ActivityMain.deleteComponentsExtra();
               ActivityMain.disconnect();

                // The restart happens only when appContext is the main activity; otherwise the
                // loaded data takes effect whenever that activity next reads it.
                if(ActivityMain.appContext instanceof ActivityMain)  ((ActivityMain)ActivityMain.appContext).restart(false);   // restart application

            }
            else PublicVoids.showInfoDialog(this,res.getString(R.string.load_save_sd_load));
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so the row-click handler in set_files_list
            // catches it and shows the file-type toast.
            throw new RuntimeException(e);
        }


    }

    /**
     * Static copy of the live database to the given path for callers outside this window; unlike
     * saveFile it creates no folder, changes no settings and does not finish anything.
     */
    public static void saveSettingsFile(Context context, String filename) {
        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + "virtuino.db";
                String backupDBPath = filename;
                 File currentDB = context.getDatabasePath("virtuino.db");
                File backupDB = new File(backupDBPath);
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                PublicVoids.showToast(context, context.getResources().getString(R.string.settings_saved));
            }
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context,context.getResources().getString(R.string.load_save_error_save));
        }
    }




    /**
     * Orders by last-modified time, newest first; Long.compare avoids the overflow that
     * subtracting two long timestamps could cause.
     */
    public static Comparator<File> Filelist_Comparator = new Comparator<File>() {
        public int compare(File s1, File s2) {
            return Long.compare(s2.lastModified(), s1.lastModified());
        }
    };

    /**
     * Rebuilds the list adapter and row-click handler for the given folder; a path that is not a
     * directory leaves the current list untouched.
     */
    public void set_files_list(String folder)
    {

        File folder_dir = new File(folder);
        if (folder_dir.isDirectory()) {
            ArrayList<File> arrayList = new ArrayList<File>();
            File list[]=folder_dir.listFiles();

            for (int i = 0; i < list.length; i++) {
                File aFile= list[i];
                // The viewer app type tests the five extensions directly, while other types use
                // extentionList, which holds the same five.
                if(ActivityMain.appType== ActivityMain.APP_TYPE_VIRTUINO_6_VIEWER){
                    if (aFile.getName().endsWith(ActivityMain.PROJECT_EXTENTION_MODBUS) || aFile.getName().endsWith(ActivityMain.PROJECT_EXTENTION_MQTT) || aFile.getName().endsWith(ActivityMain.PROJECT_EXTENTION_WEB) ||  aFile.getName().endsWith(ActivityMain.PROJECT_EXTENTION_VIRTUINO) ||  aFile.getName().endsWith(ActivityMain.PROJECT_EXTENTION_VIRTUINO_6))
                        arrayList.add(aFile);
                }
                else{
                    if (isFilenameAccepted(aFile.getName()))  arrayList.add(aFile);
                }


            }

            Collections.sort(arrayList, Filelist_Comparator);   // sort items according to date, newest first

            // A new adapter over the sorted files replaces the old one on every call, including
            // after a delete.
            ListAdapter_FileList Ladapter = new ListAdapter_FileList(ActivityLoadSave.this, arrayList);
            filesList.setAdapter(Ladapter);


            filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    File selectedFile = (File) filesList.getItemAtPosition(i);


                   if(windowType==0) { //LOAD MODE
                      // Only files that pass the SQLite check reach LoadProject; anything else
                      // gets the file-type toast.
                      if (PublicVoids.isValidSQLite (selectedFile.getAbsoluteFile().toString())) {
                       boolean error = false;
                       try {
                           LoadProject(selectedFile.getAbsoluteFile().toString());    //load this file
                              finish();
                       } catch (SQLException e) {
                           error = true;
                       } catch (Exception e) {
                           error = true;
                       }
                       if (error) PublicVoids.showToast(ActivityLoadSave.this, res.getString(R.string.load_save_error_file_type));
                   }
                   else
                       PublicVoids.showToast(ActivityLoadSave.this, res.getString(R.string.load_save_error_file_type));
                    }
                   else if(windowType==1){
                       // Save mode only copies the base name into the box; the user still saves
                       // through saveProject.
                       String filename=selectedFile.getName();
                       ET_filename.setText(getFilenameWithoutExtention(filename));
                   }
                }
            });


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 112 is the only one handled; only the first grant result is checked,
            // and on success the list always shows the app projects folder, whatever the spinner
            // shows.
            case 112: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.projects_folder;
                    TV_folder.setText(" " + projectsPath);
                    set_files_list(projectsPath);
                }

                return;
            }

        }
    }

    /**
     * Adapter over the File objects of the current folder; getItem returns the File itself, which
     * the row-click handler casts back.
     */
    public class ListAdapter_FileList extends BaseAdapter {
        private ArrayList<File> listData;
        private LayoutInflater layoutInflater;


        public ListAdapter_FileList(Context context, ArrayList<File> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            // Overwrites the activity's res field with the resources of the passed context, here
            // the same activity.
            res = context.getResources();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, as the list has no stable ids.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {

            return super.isEnabled(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final File flist_item = (File) listData.get(position);

            final ViewHolder holder;
            // A new row is inflated only when no recycled view is given; its child views are
            // cached in a ViewHolder tag so reuse skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
                holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
                holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
                holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.IV_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.TV_filename.setText( flist_item.getName());
            // The text shows date and time from lastModified, formatted with the main activity's
            // shared formats.
            holder.TV_created_date.setText(res.getString(R.string.load_save_created_intro)+" "+ ActivityMain.TheDateFormat.format(flist_item.lastModified())+ " "+ ActivityMain.TheTimeFormat.format(flist_item.lastModified()));

            // The listener is set on every bind, so a recycled row always acts on the file it now
            // shows.
            holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                     showFileOptionsMenu(flist_item);

                }
            });
            return convertView;
        }

        /**
         * Shows a two-entry menu whose item ids 0 and 1 are dispatched by the switch below to
         * email or delete.
         */
        public void showFileOptionsMenu(File file) {


            final File myFile=file;
            final Dialog dialog = new Dialog(ActivityLoadSave.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_list_only);
            final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
            ArrayList<ClassIconTextListItem> list = new ArrayList<>();
            list.add(new ClassIconTextListItem(res.getString(R.string.load_save_menu0), R.drawable.icon_email, 0));   // send by email
            list.add(new ClassIconTextListItem(res.getString(R.string.load_save_menu1), R.drawable.icon_delete, 1));   // delete
            ListAdapterIconText adapter = new ListAdapterIconText(ActivityLoadSave.this, list);    //list array adapter
            LV_mainlist.setAdapter(adapter);

            LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ClassIconTextListItem listItem = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(i);
                    switch (listItem.id) {
                        case 0:  //send by email
                            sendProjectByEmail2(myFile);
                            dialog.dismiss();
                            break;
                        case 1:  //delete
                            deleteProject(myFile);
                            dialog.dismiss();
                            break;
                    }

                }
            });
            dialog.show();


        }
        /**
         * Sends the file as an attachment through an ACTION_SEND intent.
         */
        public void sendProjectByEmail2(File file){
            String subject= "Virtuino project";
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The ACTION_SENDTO "mailto:" selector limits the chooser to email apps while the real
            // intent still carries the attachment.
            intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))); // only email apps should handle this

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The authority packageName + ".fileprovider" must match the FileProvider declared in
            // the manifest, or getUriForFile throws.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityLoadSave.this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no app can handle the intent, nothing happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        /**
         * Deletes the file after a yes/no confirmation, then reloads the list from projectsPath.
         */
        private void deleteProject(final File file)
        {
            final Dialog dialog_yes_no = new Dialog(ActivityLoadSave.this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
            TV_body.setText(res.getString(R.string.load_save_delete_intro));

            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The boolean result of delete is ignored, so a file that could not be
                        // removed just stays in the reloaded list.
                        file.delete();
                    } catch (Exception e) {
                        PublicVoids.showToast(ActivityLoadSave.this, e.getMessage());
                    }
                    dialog_yes_no.dismiss();
                    set_files_list(projectsPath);      // reload file list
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

        /**
         * Caches a row's child views so recycled rows avoid repeated findViewById calls.
         */
        class ViewHolder {
            TextView TV_filename,TV_created_date;
            ImageView IV_delbutton;

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's chosen language, since a configuration change can reset the locale.
        ClassLocale.initLanguage(this);

    }

}
