/*
 * Shows a dialog that lists files with the given name suffixes from one of several folders and
 * hands the tapped File to a callback. The first folder is always the given path under the
 * external storage root, and the Downloads folder and a fixed database folder are added on
 * request. A text selector switches between folders and reloads the list through loadFilesTolist.
 * Without storage permission on API 23 and up, nothing is shown.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorLoadFile {
    /**
     * Receives the chosen file; it may be null, in which case a tap only closes the dialog.
     */
    FileCallbackInterface callBack;
    /**
     * Kept as a field because loadFilesTolist needs it for its error message; it is assigned
     * before the first load.
     */
    Resources res;




    /**
     * folder is appended directly to the external storage root path, intro is HTML shown above the
     * list, and extentions holds the name suffixes to list.
     */
    public ClassSelectorLoadFile(final Context context_, String folder,boolean downloadFolder, boolean databaseFolder,final ArrayList<String> extentions, String intro, ClassSelectorLoadFile.FileCallbackInterface callback_){

        // Returns before any field is set or dialog is built, so the caller gets an object that
        // shows nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                PublicVoids.showToast(context_, "No permission");
                PublicVoids.makePermitionRequest(context_);
                return;
            }
        }
        callBack=callback_;
        res = context_.getResources();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_file_load);
        final TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder);
        TextView TV_folder_info = (TextView) dialog.findViewById(R.id.TV_folder_info);
        TV_folder_info.setText(Html.fromHtml(intro));
        TextView TV_folder_select = (TextView) dialog.findViewById(R.id.TV_folder_select);

        final ListView filesList = (ListView) dialog.findViewById(R.id.list);
        // These are parallel lists where the same index means the same folder: labels for the
        // selector and full paths for listing. With both flags set, index 0 is the given folder, 1
        // is Downloads and 2 is the database folder; without downloadFolder, the database folder
        // becomes index 1.
        final ArrayList<String> foldersList=new ArrayList<>();
        final ArrayList<String> foldersListFullPath=new ArrayList<>();

         foldersList.add(folder);
         foldersListFullPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + folder );

        if (downloadFolder){
            foldersList.add(res.getString(R.string.load_save_location_menu_1));
            foldersListFullPath.add(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }
        if (databaseFolder) {
            foldersList.add("Default database folder");
            String databasePath="/data/data/com.lorvovik.virtuino_cloud/databases/";
            foldersListFullPath.add(databasePath);
        }

        // The initial list comes from index 0, matching the selector's start index 0 and the path
        // shown in TV_folder.
        loadFilesTolist(context_, foldersListFullPath.get(0), filesList,extentions);
        new ClassSelectorText(context_, 0, TV_folder_select, foldersList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {

                TV_folder.setText(foldersListFullPath.get(index));
                loadFilesTolist(context_,foldersListFullPath.get(index), filesList,extentions);
            }
        });

        TV_folder.setText(foldersListFullPath.get(0));


        // set the listener for the list
        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback gets the file before the dialog is dismissed.
                File selectedFile = (File) filesList.getItemAtPosition(position);
                // try to load the file
                if(callBack!=null)callBack.onSelect(selectedFile);

                dialog.dismiss();

            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Fills lv with the files in folder whose names end with any of the suffixes, sorted; an empty
     * suffix list gives an empty list. If folder is not a directory, the adapter is not replaced,
     * so the previous folder's files stay shown. Any exception, including a null array from
     * listFiles, shows an info dialog.
     */
    private void loadFilesTolist(Context context, String folder, ListView lv, ArrayList<String> extentions){
        try {
            File folder_dir = new File(folder);
            // Runs on every load, before the directory test.
            ActivityMain.createAppDirs(context);
            if (folder_dir.isDirectory()) {
                ArrayList<File> arrayList = new ArrayList<>();

                File[] listFile = folder_dir.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    File aFile = listFile[i];
                    boolean doInsert=false;
                    // The first matching suffix is enough to include the file.
                    for (int k=0;k<extentions.size();k++) {
                        if (aFile.getName().endsWith(extentions.get(k))) {
                            doInsert=true;
                            break;
                        }
                    }
                    if (doInsert)arrayList.add(aFile);
                }
                Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);
                ListAdapterPublicFileList Ladapter = new ListAdapterPublicFileList(context, arrayList);
                lv.setAdapter(Ladapter);

            }
        }

        catch (Exception e) {
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }

    }


    public interface FileCallbackInterface {
        void onSelect(File file);

    }

}
