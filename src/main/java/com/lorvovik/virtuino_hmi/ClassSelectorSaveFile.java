/*
 * Shows a save dialog for one folder under external storage, listing the existing files with the
 * wanted extension and letting the user type or pick a filename. A typed name gets the extension
 * appended when it is missing, is validated, and is passed to the callback as a full path. If a
 * file with that name already exists and it is not the default name, the user must confirm the
 * overwrite first. loadFilesTolist fills the list and creates the folder if needed, using the res
 * field that the constructor sets beforehand. Without storage permission on API 23 and later, no
 * dialog appears and the callback is not called.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorSaveFile {
    FileCallbackInterface callBack;
    /**
     * Must be assigned before loadFilesTolist runs, which is why the constructor sets it before
     * loading the list.
     */
    Resources res;

    public interface FileCallbackInterface {
        public void onSelect(String path);
    }

    public ClassSelectorSaveFile(final Context context_, String folder, final String defaultFilename, final String extention, String intro, FileCallbackInterface callback_) {
        // Runtime storage permission applies from API 23; without it the user sees a toast and a
        // permission request, and the caller has to open the dialog again once permission is
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                PublicVoids.showToast(context_, "No permission");
                PublicVoids.makePermitionRequest(context_);
                return;
            }
        }
        callBack = callback_;
        res = context_.getResources();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_save);
        TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder);
        TextView TV_folder_info = (TextView) dialog.findViewById(R.id.TV_folder_info);
        TextView TV_folder_select = (TextView) dialog.findViewById(R.id.TV_folder_select);
        TextView TV_file_extention = (TextView) dialog.findViewById(R.id.TV_file_extention);

        final ListView filesList = (ListView) dialog.findViewById(R.id.list);
        final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
        ImageView IV_save = (ImageView) dialog.findViewById(R.id.IV_save);

        final ArrayList<String> foldersList = new ArrayList<>();
        final ArrayList<String> foldersListFullPath = new ArrayList<>();
        foldersList.add(folder);
        // Only one folder is held, and its full path is the external storage root plus folder,
        // joined by plain concatenation. Filenames are appended the same way, so folder needs a
        // leading and a trailing separator; for example "/logs/" and "a.txt" give root +
        // "/logs/a.txt".
        foldersListFullPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
        ActivityMain.createAppDirs(context_);

        final ArrayList<String> extentions = new ArrayList<>();
        extentions.add(extention);
        TV_file_extention.setText(extention);
        // The folder label is for display only; the save location cannot be changed from this
        // dialog.
        TV_folder_select.setEnabled(false);
        TV_folder.setText(folder);


        // The intro is rendered as HTML and hidden entirely when empty; it must not be null, since
        // length() is called on it.
        if (intro.length() == 0) TV_folder_info.setVisibility(View.GONE);
        else TV_folder_info.setText(Html.fromHtml(intro));
        TV_folder_select.setText(folder);
        loadFilesTolist(context_, foldersListFullPath.get(0), filesList, extentions);
        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Tapping a listed file only copies its name into the box; saving still goes
                // through the checks below.
                File selectedFile = (File) filesList.getItemAtPosition(position);
                ET_filename.setText(selectedFile.getName());
            }
        });

        ET_filename.setText(defaultFilename);


        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedFile = ET_filename.getText().toString().trim();

                if (selectedFile.length() == 0) {
                    PublicVoids.showToast(context_, res.getString(R.string.public_enter_filename));
                    return;
                }

                // The extension is appended before validation, so "report" with ".txt" becomes
                // "report.txt", and that full name is what isValidFilename checks.
                if (!selectedFile.endsWith(extention)) {
                    selectedFile += extention;
                }

                if (!PublicVoids.isValidFilename(selectedFile)) {
                    PublicVoids.showToast(context_, res.getString(R.string.io_type_display_dlg_export_not_valid));
                    return;
                }

                // Saving under the default name skips the existence check, so that file is
                // overwritten without asking.
                if (selectedFile.equals(defaultFilename)) {
                    if (callBack != null) callBack.onSelect(foldersListFullPath.get(0) + selectedFile);
                    dialog.dismiss();
                    return;
                }

                try {
                    String fPath = foldersListFullPath.get(0) + selectedFile;
                    File f = new File(fPath);
                    // Answering no to the overwrite prompt does nothing and leaves the save dialog
                    // open for another name.
                    if (f.exists()) {
                        // Copied into a final local because the anonymous callback cannot capture
                        // selectedFile, which is reassigned above.
                        final String fName = selectedFile;
                        new ClassSelectorYesNo(context_, res.getString(R.string.public_overwrite_file), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            public void onSelect(int id) {
                                if (id == ClassSelectorYesNo.ID_OK) {
                                    if (callBack != null)
                                        callBack.onSelect(foldersListFullPath.get(0) + fName);
                                    dialog.dismiss();
                                }
                            }
                        });

                    } else {
                        if (callBack != null) callBack.onSelect(foldersListFullPath.get(0) + selectedFile);
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    // Any failure while checking the file is shown as a toast with the exception
                    // message, and the dialog stays open.
                    PublicVoids.showToast(context_, e.getMessage());
                }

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
     * Puts the files in folder whose names end with one of extentions into lv, sorted with
     * ActivityLoadSave.Filelist_Comparator; a missing folder is created first and a toast reports
     * it.
     */
    private void loadFilesTolist(Context context, String folder, ListView lv, ArrayList<String> extentions) {
        try {
            File folder_dir = new File(folder);
            if (!folder_dir.exists()) {
                folder_dir.mkdirs();
                PublicVoids.showToast(context, res.getString(R.string.info__images_folder_created));

            }

            if (folder_dir.isDirectory()) {
                ArrayList<File> arrayList = new ArrayList<>();
                File[] listFile = folder_dir.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    File aFile = listFile[i];
                    boolean doInsert = false;
                    for (int k = 0; k < extentions.size(); k++) {
                        // The suffix match is case-sensitive, so "A.TXT" is not listed for ".txt".
                        if (aFile.getName().endsWith(extentions.get(k))) {
                            doInsert = true;
                            break;
                        }
                    }
                    if (doInsert) arrayList.add(aFile);

                }

                // sort file list
                Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);

                ListAdapterPublicFileList Ladapter = new ListAdapterPublicFileList(context, arrayList);
                lv.setAdapter(Ladapter);
            }

        } catch (Exception e) {
            // Any exception while listing shows an info dialog, and the list gets no adapter.
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }
    }

}
