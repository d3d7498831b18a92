/*
 * Lets the user pick the pair of bitmaps a button shows and displays them in the two given
 * ImageViews, keeping the chosen pair in image1/image2 and its id in defautButtonSetID. show()
 * opens a list of the built-in sets from defaultButtonsArray, and a second list of custom sets
 * read from files in the custom components folder. loadImagesAsyncTask fills that second list off
 * the UI thread. showCustomButtonsDialog builds a new custom set from two picked image files,
 * saves it, appends it to that list and selects it. Both paths end in one of the two select
 * overloads, which are also public for restoring a saved choice.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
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

public class ClassSelectorButtons {
    /**
     * Sentinel stored in defautButtonSetID whenever the images come from a custom file or from
     * select(Bitmap,Bitmap), rather than from a row of defaultButtonsArray.
     */
    public static int CUSTOM_BUTTON=-10000;
    Context context;
    ClassDatabase    controller;
    Resources res;

    Bitmap image1=null;
    Bitmap image2=null;
    /**
     * Id of the current set: a value from column 0 of defaultButtonsArray, or CUSTOM_BUTTON.
     */
    int defautButtonSetID=0;
    /**
     * Each row is {set id, drawable resource of the first image, drawable resource of the second
     * image}; show() and select(int) index the columns 0, 1 and 2 this way.
     */
    Integer[][] defaultButtonsArray;
    ImageView imageView1,imageView2;
    public interface ButtonCallbackInterface{
    }
    ButtonCallbackInterface    callBack;

    public ClassSelectorButtons(Context context_,ClassDatabase db, Integer[][] defaultButtonsArray_,ImageView imageView1_,ImageView imageView2_, ButtonCallbackInterface callBack_)
    {
        context=context_;
        controller=db;
        res = context_.getResources();
        callBack=callBack_;
        defaultButtonsArray= defaultButtonsArray_;
        imageView1=imageView1_;
        imageView2=imageView2_;

    }
    /**
     * When false, show() hides both the icon and the label that open the custom button list,
     * leaving only the built-in sets.
     */
    public boolean showCustomButton=true;

    /**
     * Builds and shows the first dialog; nothing is cached, so every call decodes the thumbnails
     * again and creates new dialogs and listeners.
     */
    void show()
    {
        // open a dialog to select one of the custom or default button sets
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_settings_button_images);
        final ListView     LV_list    = (ListView) dialogSelect.findViewById(R.id.LV_list);
        final ImageView    IV_loadCustom   = (ImageView)    dialogSelect.findViewById(R.id.IV_loadCustom);
        if(showCustomButton==false) {
            IV_loadCustom.setVisibility(View.GONE);
            TextView    TV_loadCustom  = (TextView) dialogSelect.findViewById(R.id.TV_loadCustom);
            TV_loadCustom.setVisibility(View.GONE);
        }

        // Thumbnails are decoded sampled toward 64x64 so the list does not hold full-size
        // resources. List order equals row order, so a list position is also a row index of
        // defaultButtonsArray.
        ArrayList<ClassDefaultButtonImages> buttonsList = new ArrayList<ClassDefaultButtonImages>();
        for(int i=0;i< defaultButtonsArray.length;i++) {
            Bitmap bmp1 = PublicVoids.decodeSampledBitmapFromResource(res, defaultButtonsArray[i][1], 64, 64);
            Bitmap bmp2 = PublicVoids.decodeSampledBitmapFromResource(res, defaultButtonsArray[i][2], 64, 64);
            ClassDefaultButtonImages imgs = new ClassDefaultButtonImages(0, bmp1, bmp2);
            buttonsList.add(imgs);
        }
       ListAdapterButtonIconsDefaultNew buttonsImagesAdapter = new ListAdapterButtonIconsDefaultNew(context, buttonsList);
        LV_list.setAdapter(buttonsImagesAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                dialogSelect.dismiss();
                // Turns the tapped position into the set id from column 0 and hands it to
                // select(int), which looks the row up again by that id.
                defautButtonSetID=defaultButtonsArray[position][0];
                select(defautButtonSetID);

                dialogSelect.dismiss();

            }
        });

        IV_loadCustom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogSelect.dismiss();
                final Dialog dialogCustomSelect = new Dialog(context);
                dialogCustomSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCustomSelect.setContentView(R.layout.dialog_leds_custom_list);
                TextView     TV_title          = (TextView) dialogCustomSelect.findViewById(R.id.TV_windowTitle);
                final ListView     LV_listCustom     = (ListView) dialogCustomSelect.findViewById(R.id.LV_list);
                ImageView    IV_add          = (ImageView)    dialogCustomSelect.findViewById(R.id.IV_add);
                TV_title.setText(res.getString(R.string.buttons_window_title));

                IV_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCustomButtonsDialog(context,LV_listCustom);
                    }
                });

                // Gathers the custom button files: only direct children of the folder whose names
                // end with the custom buttons extension. A missing folder gives an empty list.
                File sdCard = Environment.getExternalStorageDirectory();
                final File folder_dir = new File(sdCard.getAbsolutePath() + ActivityMain.custom_components_folder);
                ArrayList<File> filesList = new ArrayList<File>();
                if (folder_dir.isDirectory()) {
                    File[] listFile = folder_dir.listFiles();
                    // listFiles() can return null, for example on an I/O error, so the loop also
                    // stops on null.
                    for (int i = 0; listFile != null && i < listFile.length; i++) {
                        File aFile = listFile[i];
                        if (!aFile.getName().endsWith(ActivityMain.custom_buttons_extention)) continue;
                        filesList.add(aFile);
                    }
                }
                // --- load custom button images async
                final ArrayList<ClassTwoImages> customLedsList = new ArrayList<ClassTwoImages>();
                // Starting the task 100 ms later lets dialogCustomSelect.show() further down run
                // first. The task's constructor opens the progress dialog on top of it.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        new loadImagesAsyncTask(customLedsList, filesList, LV_listCustom).execute();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 100);
                LV_listCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // Position indexes customLedsList, the same list the task's adapter shows.
                        // The file is then read again to get its images.
                        ClassTwoImages sItem = customLedsList.get(position);
                        try {
                            // load the images of the selected button
                            ClassDatabaseCustomButton imagesDB = new ClassDatabaseCustomButton(context, sItem.imagesFile.getAbsolutePath());
                            ArrayList<Bitmap> listItem = imagesDB.loadCustomButtonImages();
                            // A file with fewer than two images is ignored, and the custom dialog
                            // stays open. Exceptions from reading the file are swallowed, so a
                            // failed read also does nothing.
                            if (listItem.size() < 2)
                                return;
                            dialogCustomSelect.dismiss();
                            defautButtonSetID=CUSTOM_BUTTON;
                            select(listItem.get(0),listItem.get(1));

                        } catch (Exception e) {}
                    }
                });
                ImageView    IV_back         = (ImageView) dialogCustomSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCustomSelect.dismiss();
                    }
                });

                dialogCustomSelect.show();
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }

    // user calls this method to set the component to a button set
    public void select(Bitmap image1_,Bitmap image2_)
    {
        defautButtonSetID=CUSTOM_BUTTON;
        try
        {

            image1 = image1_;
            image2 = image2_;
            // A null argument is still stored in the field, but the view keeps whatever image it
            // showed before.
            if (image1_ != null)
                imageView1.setImageBitmap(image1_);
            if (image2_ != null)
                imageView2.setImageBitmap(image2_);
        } catch (Exception e) {}
    }

    /**
     * Finds the row whose column 0 equals the id by a linear search. If no row matches, position
     * stays 0 and the first row is used. Example: ids {5, 7} and buttonSetID_ = 9 give position 0,
     * so defautButtonSetID becomes 5, not 9.
     */
    public void select(int buttonSetID_)
    {
        int position=0;
        for (int i = 0; i< defaultButtonsArray.length; i++) {
            if(buttonSetID_ == defaultButtonsArray[i][0]) {
                position = i;
                break;
            }
        }
        defautButtonSetID = defaultButtonsArray[position][0];
        // Unlike the list thumbnails, these are the resources' full bitmaps, taken from their
        // BitmapDrawables.
        image1 = ((BitmapDrawable) res.getDrawable(defaultButtonsArray[position][1])).getBitmap();
        image2 = ((BitmapDrawable) res.getDrawable(defaultButtonsArray[position][2])).getBitmap();
        if(image1 !=null)imageView1.setImageBitmap(image1);
        if(image2 !=null)imageView2.setImageBitmap(image2);
    }
    /**
     * Meant to be attached to a view so that a tap on it opens the selection dialogs through
     * show().
     */
    public View.OnClickListener imageClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            show();
        }
    };

    /**
     * Reads the images of every custom file on a background thread and fills myList. It then
     * attaches the adapter on the UI thread, so the custom list is empty until onPostExecute runs.
     */
    class loadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        private ArrayList<ClassTwoImages> myList;
        private ArrayList<File> myFilesList;
        private ListView myListView;

        public loadImagesAsyncTask(ArrayList<ClassTwoImages> list, ArrayList<File> filesList, ListView ListView) {
            // The progress dialog is created and shown here, on the caller's UI thread, before
            // execute() runs. onPreExecute shows it again.
            progressDialog = new ProgressDialog(context);
            myList = list;
            myFilesList = filesList;
            myListView = ListView;
            progressDialog.setMessage("loading....");
            progressDialog.setTitle("Custom Buttons");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each file is opened with ClassDatabaseCustomButton. Only files that yield at least
            // two bitmaps become entries, using the first two. Any exception for a file skips just
            // that file.
            for (int i = 0; i < myFilesList.size(); i++) {
                try {
                    File imagesFile = myFilesList.get(i);
                    ClassDatabaseCustomButton imagesDB = new ClassDatabaseCustomButton(context, imagesFile.getAbsolutePath());
                    ArrayList<Bitmap> listItem = imagesDB.loadCustomButtonImages();
                    if (listItem.size() >= 2)
                        myList.add(new ClassTwoImages(imagesFile, listItem.get(0), listItem.get(1)));
                    final int loaded = i;
                    // The dialog must be updated on the UI thread, so the message is posted
                    // through the list view. It shows the zero-based index of the file just
                    // handled; for three files it ends at "Loading... 2".
                    myListView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("Loading... " + loaded);
                        }
                    });
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter shares myList itself. showCustomButtonsDialog later adds to
            // adapter.listData and calls notifyDataSetChanged on this adapter.
            ListAdapterButtonsIconsCustom customImagesAdapter = new ListAdapterButtonsIconsCustom(ActivityMain.appContext, myList);
            myListView.setAdapter(customImagesAdapter);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Opens the editor that builds a new custom button from two image files, an off image and an
     * on image. LV_list must be the custom list whose adapter loadImagesAsyncTask set, because
     * saving appends to that adapter.
     */
    void showCustomButtonsDialog(final Context context, final ListView LV_list)
    {
        final Resources                res          = context.getResources();
        // Without storage permission this only warns and requests it. The editor still opens;
        // saving is blocked by the check in the save handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(PublicVoids.doesUserHaveStoragePermission(context)==false){
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }
        final Dialog              dialog_images   = new Dialog(context);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_button_creator);
        final EditText             ET_filename     = (EditText) dialog_images.findViewById(R.id.ET_filename);
        final ImageView            IV_off          = (ImageView) dialog_images.findViewById(R.id.IV_off);
        final ImageView            IV_on           = (ImageView) dialog_images.findViewById(R.id.IV_on);
        final ImageView            IV_saveImage     = (ImageView) dialog_images.findViewById(R.id.IV_saveImage);
        IV_saveImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_saveImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(PublicVoids.doesUserHaveStoragePermission(context)==false){
                        PublicVoids.showToast(context,"No permission");
                        PublicVoids.makePermitionRequest(context);
                        return;
                    }
                }
                // Blank names are rejected. The extension is appended when missing, and the
                // validity check runs on the name with the extension. Example: "lamp" is checked
                // and saved as "lamp" plus the custom buttons extension.
                String filename=ET_filename.getText().toString().trim();
                if(filename.length()==0) {
                    PublicVoids.showToast(context,res.getString(R.string.load_save_no_valid_filename));
                    return;
                }
                if(filename.endsWith(ActivityMain.custom_buttons_extention) == false)filename=filename + ActivityMain.custom_buttons_extention;
                if(PublicVoids.isValidFilename(filename) == false) {
                    PublicVoids.showToast(context,res.getString(R.string.load_save_no_valid_filename));
                    return;
                }

                File sd = Environment.getExternalStorageDirectory();
                String filePath = sd.getPath() + ActivityMain.custom_components_folder + filename;
                File f = new File(filePath);
                // An existing file is never overwritten; the user must choose another name.
                if (f.exists()){
                    PublicVoids.showToast(context,res.getString(R.string.io_type_display_dlg_export_file_is_exist));
                    return;
                }
                // Both image views must hold an image picked through loadImageListener before
                // anything is written.
                if(IV_off.getDrawable()==null || IV_on.getDrawable()==null){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.buttons_images_no_selected_images));
                    return;
                }

                // The casts assume the views hold BitmapDrawables, as setImageBitmap gives them.
                // image1 and image2 change here even if the write branch below is not taken.
                image1=((BitmapDrawable) IV_off.getDrawable()).getBitmap();
                image2=((BitmapDrawable) IV_on.getDrawable()).getBitmap();
                if (sd.canWrite()) {
                    String dirPath = sd.getAbsolutePath() + ActivityMain.custom_components_folder;
                    File dir = new File(dirPath);
                    if ((!dir.exists())){
                        dir.mkdirs();
                        PublicVoids.showToast(context,"Folder created");
                    }
                    // save component to db
                    ClassDatabaseCustomButton newButtonDB = new ClassDatabaseCustomButton(context, filePath);
                    // image1 (off) is inserted before image2 (on); both loaders treat entries 0
                    // and 1 of loadCustomButtonImages as image1 and image2.
                    newButtonDB.insertImage(image1);
                    newButtonDB.insertImage(image2);
                    // This cast needs the adapter set by loadImagesAsyncTask.onPostExecute, so the
                    // custom list must have finished loading first.
                    ListAdapterButtonsIconsCustom adapter=(ListAdapterButtonsIconsCustom) LV_list.getAdapter();
                    adapter.listData.add(new ClassTwoImages(new File(filePath),image1,image2));

                    PublicVoids.showToast(context,"New Button created");
                    adapter.notifyDataSetChanged();
                    dialog_images.dismiss();
                    // The new set becomes the current one at once: the fields are set to
                    // CUSTOM_BUTTON and the two target views are updated.
                    select(image1,image2);

                }  else PublicVoids.showInfoDialog(context,res.getString(R.string.buttons_images_save_error));
            }
        });

        // The same listener serves IV_off and IV_on. The clicked view v receives the chosen
        // bitmap, so each image view fills itself.
        View.OnClickListener loadImageListener =new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                final TextView TV_folder         = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                final TextView TV_folder_info    = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
                String projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText(" " + projectsPath);
                try {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File folder_dir = new File(sdCard.getAbsolutePath() + ActivityMain.images_folder);
                    // The images folder is created when missing so that the user has a known place
                    // to copy pictures into.
                    if ((!folder_dir.exists())){
                        folder_dir.mkdirs();
                        PublicVoids.showToast(context,"Images folder created");
                    }
                    if (folder_dir.isDirectory()) {
                        ArrayList<File> arrayList = new ArrayList<File>();
                        File[] listFile = folder_dir.listFiles();
                        for (int i = 0; i < listFile.length; i++) {
                            File aFile = listFile[i];
                            // Keeps only names ending in .png, .jpg or .gif. The test is
                            // case-sensitive, so a file named "A.PNG" is left out.
                            if ((!aFile.getName().endsWith(".png") && (!aFile.getName().endsWith(".jpg")) && (!aFile.getName().endsWith(".gif")) ) )
                                continue;
                            arrayList.add(aFile);
                        }
                        // Sorted with the comparator ActivityLoadSave uses for its file lists, so
                        // the order matches those lists.
                        Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterFileList Ladapter = new ListAdapterFileList(context, arrayList);
                        filesList.setAdapter(Ladapter);
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                File selectedFile=(File) filesList.getItemAtPosition(position);
                                String imagePath =selectedFile.getAbsolutePath().toString();
                                dialogSelectImage.dismiss();
                                Bitmap bmp = PublicVoids.loadBitmapFromFile(imagePath);
                                 // A file that cannot be decoded leaves the view unchanged and
                                 // shows an error dialog instead.
                                 if (bmp != null)  ((ImageView) v).setImageBitmap(bmp);
                                 else PublicVoids.showInfoDialog(context,res.getString(R.string.image_load_images_error));
                            }
                        });
                    }
                    dialogSelectImage.show();
                }catch (Exception e) {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.image_load_images_error));
                 }
                // The back button is wired after the try block. It still works when listing the
                // folder failed, but the dialog is shown only on success.
                ImageView    IV_back         = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelectImage.dismiss();
                    }
                });

            }
        };

        ImageView IV_back = (ImageView) dialog_images.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_images.dismiss();
            }
        });
        IV_off.setOnClickListener(loadImageListener);
        IV_on.setOnClickListener(loadImageListener);
        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_on.setOnTouchListener(PublicVoids.imageViewTouchListener);

         dialog_images.show();
    }


}
