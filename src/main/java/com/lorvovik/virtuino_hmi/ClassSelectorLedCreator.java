/*
 * Builds and shows a dialog where the user assembles a custom LED from an off image, an on image
 * and up to four optional animation frames, then saves them as a new file in the custom components
 * folder on external storage. Each image slot opens one shared picker that lists png, jpg and gif
 * files from the images folder and loads the chosen file into the slot that was tapped, while the
 * x views clear animation slots. The save button validates the name, checks permission and refuses
 * to overwrite, packs the bitmaps into seven fixed positions, stores them through
 * ClassDatabaseCustomButton and then notifies the callback. All of this is set up in the
 * constructor, and the object itself keeps only the context and the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

public class ClassSelectorLedCreator {
    /**
     * Read by every listener for dialogs, toasts and permission checks, so it is set first in the
     * constructor, before any listener can run.
     */
    Context context;

    /**
     * Optional listener told after a LED file has been written; when it is null, nobody is
     * notified.
     */
    LedCustomCallbackInterface callBack=null;
    /**
     * Constructing the object shows the dialog at once, and all later behaviour lives in listeners
     * attached to its views. res is final so the anonymous listeners can read strings from it.
     */
    public ClassSelectorLedCreator(final Context context_, LedCustomCallbackInterface callBack_) {
        context=context_;
        callBack=callBack_;
        final Resources res = context_.getResources();

        // On API 23 and up this only warns and asks for storage access, and the dialog is still
        // built; the save button repeats the check and aborts there if access is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }

        // create custom led dialog
        final Dialog dialog_images = new Dialog(context);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_led_images);

        final EditText ET_filename=(EditText)dialog_images.findViewById(R.id.ET_filename);
        final ImageView IV_off = (ImageView) dialog_images.findViewById(R.id.IV_off);
        final ImageView IV_on = (ImageView) dialog_images.findViewById(R.id.IV_on);

        // Optional animation frames, each paired with the matching x view below that clears it.
        final ImageView IV_animation1 = (ImageView) dialog_images.findViewById(R.id.IV_animation1);
        final ImageView IV_animation2 = (ImageView) dialog_images.findViewById(R.id.IV_animation2);
        final ImageView IV_animation3 = (ImageView) dialog_images.findViewById(R.id.IV_animation3);
        final ImageView IV_animation4 = (ImageView) dialog_images.findViewById(R.id.IV_animation4);

        final ImageView IV_animation1_x = (ImageView) dialog_images.findViewById(R.id.IV_animation1_x);
        final ImageView IV_animation2_x = (ImageView) dialog_images.findViewById(R.id.IV_animation2_x);
        final ImageView IV_animation3_x = (ImageView) dialog_images.findViewById(R.id.IV_animation3_x);
        final ImageView IV_animation4_x = (ImageView) dialog_images.findViewById(R.id.IV_animation4_x);


        ImageView IV_saveImage = (ImageView) dialog_images.findViewById(R.id.IV_saveImage);
        IV_saveImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                            PublicVoids.showToast(context, "No permission");
                            PublicVoids.makePermitionRequest(context);
                            return;
                        }
                    }

                    // The name is trimmed, given the extension unless it already ends with it, and
                    // only then checked with isValidFilename, so the check sees the final name;
                    // for example " lamp " becomes "lamp" plus the extension.
                    String filename = ET_filename.getText().toString().trim();
                    if (filename.length() == 0) {
                        PublicVoids.showToast(context, res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    if (!filename.endsWith(ActivityMain.custom_leds_extention))
                        filename = filename + ActivityMain.custom_leds_extention;

                    if (!PublicVoids.isValidFilename(filename)) {
                        PublicVoids.showToast(context, res.getString(R.string.load_save_no_valid_filename));
                        return;
                    }
                    //Check if file exists
                    File sd = Environment.getExternalStorageDirectory();
                    // Built from the external storage root plus the custom components folder, and
                    // later handed to ClassDatabaseCustomButton; if a file already exists there,
                    // the save stops instead of writing into it.
                    String filePath = sd.getPath() + ActivityMain.custom_components_folder + filename;
                    File f = new File(filePath);
                    if (f.exists()) {
                        PublicVoids.showToast(context, res.getString(R.string.io_type_display_dlg_export_file_is_exist));
                        return;
                    }

                    ArrayList<Bitmap> imagesList = new ArrayList<>();
                    // Off and on images are required and the frames are optional. The casts below
                    // rely on the picker having filled these views through setImageBitmap.
                    if (IV_off.getDrawable() == null || IV_on.getDrawable() == null) {
                        PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_no_selected_images));
                        return;
                    }
                    imagesList.clear();
                    Bitmap image1 = ((BitmapDrawable) IV_off.getDrawable()).getBitmap();
                    imagesList.add(image1);
                    Bitmap image2 = ((BitmapDrawable) IV_on.getDrawable()).getBitmap();
                    imagesList.add(image2);
                    // The third position repeats the off bitmap, so positions 0 to 2 always hold
                    // off, on, off.
                    Bitmap image3 = image1;
                    imagesList.add(image3);

                    // Each frame has its own try, so a drawable that is not a BitmapDrawable
                    // (ClassCastException) or an out-of-memory error skips only that frame. Frames
                    // are appended in slot order with no gaps: if only frames 2 and 4 are set,
                    // they land at positions 3 and 4.
                    BitmapDrawable tempDrawable;
                    try {
                        tempDrawable = (BitmapDrawable) IV_animation1.getDrawable();
                        if (tempDrawable != null)
                            imagesList.add(tempDrawable.getBitmap());

                    } catch (Exception | OutOfMemoryError e) {
                    }
                    try {
                        tempDrawable = (BitmapDrawable) IV_animation2.getDrawable();
                        if (tempDrawable != null)
                            imagesList.add(tempDrawable.getBitmap());

                    } catch (Exception | OutOfMemoryError e) {
                    }
                    try {
                        tempDrawable = (BitmapDrawable) IV_animation3.getDrawable();
                        if (tempDrawable != null)
                            imagesList.add(tempDrawable.getBitmap());

                    } catch (Exception | OutOfMemoryError e) {
                    }
                    // After the last frame the list is padded with nulls up to seven entries. With
                    // off, on and two frames it holds 5 bitmaps plus 2 nulls, and with all four
                    // frames it is already full at 7.
                    try {
                        tempDrawable = (BitmapDrawable) IV_animation4.getDrawable();
                        if (tempDrawable != null)
                            imagesList.add(tempDrawable.getBitmap());

                    } catch (Exception | OutOfMemoryError e) {
                    }

                    while (imagesList.size() < 7) imagesList.add(null);
                    // Save to external drive

                    if (sd.canWrite()) {
                        // Creates the folder and any missing parents the first time a LED is
                        // saved.
                        String dirPath = sd.getAbsolutePath() + ActivityMain.custom_components_folder;
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                            PublicVoids.showToast(context, "Folder created");
                        }


                        // The store is opened at the path checked above, and insertImage is called
                        // once for each position 0 to 6 in order, including the null padding.
                        ClassDatabaseCustomButton newButtonDB = new ClassDatabaseCustomButton(context, filePath);

                        for (int i = 0; i < 7; i++)
                            newButtonDB.insertImage(imagesList.get(i));

                        // The dialog is closed before the callback runs.
                        PublicVoids.showToast(context, "New Led created");
                        dialog_images.dismiss();
                        if (callBack != null) {
                            callBack.onCreateNewLed();
                        }
                    } else {
                        // SD-card is not avalable
                        PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_save_error));
                    }

                }
            }
        });

        /////////////////////////////////////////

        View.OnClickListener loadImageListener=new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Shared by all six image slots. v is the slot that was tapped, so the picked file
                // goes back into that same view, and a fresh picker dialog is built on every tap.
                final Dialog dialog_file = new Dialog(context);
                dialog_file.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_file.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = (TextView) dialog_file.findViewById(R.id.TV_folder);
                TextView TV_folder_info = (TextView) dialog_file.findViewById(R.id.TV_folder_info);
                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList = (ListView) dialog_file.findViewById(R.id.list);

                // Lists the images folder under the external storage root, creating it on first
                // use.
                String projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText(" " + projectsPath);
                try {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File folder_dir = new File(sdCard.getAbsolutePath() + ActivityMain.images_folder);
                    if (!folder_dir.exists()) {
                        folder_dir.mkdirs();
                        PublicVoids.showToast(context, "Images folder created");
                    }

                    if (folder_dir.isDirectory()) {

                        ArrayList<File> arrayList = new ArrayList<>();

                        // endsWith is case-sensitive, so only lowercase .png, .jpg and .gif names
                        // are listed, and "LED.PNG" would be left out. If listFiles returns null,
                        // the loop throws and the catch below shows the error dialog instead of
                        // the picker.
                        File[] listFile = folder_dir.listFiles();
                        for (int i = 0; i < listFile.length; i++) {
                            File aFile = listFile[i];
                            if (aFile.getName().endsWith(".png") || aFile.getName().endsWith(".jpg") || aFile.getName().endsWith(".gif"))
                                arrayList.add(aFile);
                        }
                        Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterFileList Ladapter = new ListAdapterFileList(context, arrayList);
                        filesList.setAdapter(Ladapter);
                        // set the listener for the list
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The adapter's items are the File objects from arrayList.
                                File selectedFile = (File) filesList.getItemAtPosition(position);
                                String imagePath = selectedFile.getAbsolutePath().toString();
                                dialog_file.dismiss();


                                // If loadBitmapFromFile returns null, the slot keeps its previous
                                // image and an info dialog is shown.
                                Bitmap bmp=PublicVoids.loadBitmapFromFile(imagePath);
                                if (bmp != null)
                                    ((ImageView)v).setImageBitmap(bmp);
                                else PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));

                            }
                        });
                    }

                    ImageView IV_back = (ImageView) dialog_file.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_file.dismiss();
                        }
                    });
                    // show() is inside the try, so any failure above leaves only the error dialog
                    // on screen.
                    dialog_file.show();
                } //try
                catch (Exception e) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }


            }
        };

        //////////////////////
        IV_animation1_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the drawable makes the save step skip this frame, because getDrawable
                // then returns null.
                IV_animation1.setImageDrawable(null);

            }
        });

        IV_animation2_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation2.setImageDrawable(null);

            }
        });

        IV_animation3_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation3.setImageDrawable(null);

            }
        });
        IV_animation4_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation4.setImageDrawable(null);

            }
        });


        // The off, on and four frame views share one picker listener, which writes back into
        // whichever view was clicked.
        IV_off.setOnClickListener(loadImageListener);
        IV_on.setOnClickListener(loadImageListener);
        IV_animation1.setOnClickListener(loadImageListener);
        IV_animation2.setOnClickListener(loadImageListener);
        IV_animation3.setOnClickListener(loadImageListener);
        IV_animation4.setOnClickListener(loadImageListener);


///////////////
        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_on.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation1_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation2_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation3_x.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_animation4_x.setOnTouchListener(PublicVoids.imageViewTouchListener);



        dialog_images.show();

        //back
        ImageView IV_back = (ImageView) dialog_images.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without saving, and the callback is not called.
                dialog_images.dismiss();
            }
        });
    }


    /**
     * Called once for each successful save, after the file is written and the dialog is dismissed.
     */
    public interface LedCustomCallbackInterface {
        void onCreateNewLed();

    }


}
