/*
 * Binds an ImageView to a selectable bitmap: it shows the given bitmap or a sample icon, and a tap
 * opens a picker of png, jpg and gif files in the images folder. The chosen file is loaded with
 * loadBitmapFromFile, kept in image, shown in the view and reported to the callback. setBitMap
 * replaces the image from code without calling the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

public class ClassSelectorLoadImage {

    int index=0;
  LoadImageSelectorCallbackInterface callBack;
    /**
     * Current bitmap, null while the sample icon is shown.
     */
    Bitmap image=null;
    ImageView imageView=null;

    /**
     * Only prepares the view and the tap listener; the picker opens when the view is tapped.
     */
    public ClassSelectorLoadImage(final Context context_,Bitmap image_, ImageView imageView_,  LoadImageSelectorCallbackInterface callback_) {
        callBack = callback_;
        imageView=imageView_;

        // A null image shows the sample icon. If setImageBitmap throws for a given bitmap, image
        // stays null.
        if( image_==null){
            imageView_.setImageResource(R.drawable.icon_image_sample);
            image=null;
        }
        else {
            try {
                imageView_.setImageBitmap(image_);
                image=image_;
            }
            catch (Exception e1 ){image=null;}
        } //else
        final Resources res = context_.getResources();
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker dialog is built on every tap.
                final Dialog dialogSelectImage = new Dialog(context_);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                TextView TV_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

                final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
                {
                    String projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                    TV_folder.setText(" " + projectsPath);
                    try {
                        File sdCard = Environment.getExternalStorageDirectory();
                        File folder_dir = new File(sdCard.getAbsolutePath() + ActivityMain.images_folder);
                        if (!folder_dir.exists()) {
                            folder_dir.mkdirs();
                            PublicVoids.showToast(context_, res.getString(R.string.info__images_folder_created));
                        }

                        if (folder_dir.isDirectory()) {

                            ArrayList<File> arrayList = new ArrayList<>();

                            // Suffix matching is case-sensitive. A null array from listFiles
                            // throws inside the try, so only the error dialog appears.
                            File[] listFile = folder_dir.listFiles();
                            for (int i = 0; i < listFile.length; i++) {
                                File aFile = listFile[i];
                                if (aFile.getName().endsWith(".png") || aFile.getName().endsWith(".jpg") || aFile.getName().endsWith(".gif"))
                                    arrayList.add(aFile);
                            }
                            Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);
                            ListAdapterFileList Ladapter = new ListAdapterFileList(context_, arrayList);
                            filesList.setAdapter(Ladapter);
                            // set the listener for the list
                            filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    File selectedFile = (File) filesList.getItemAtPosition(position);
                                    String imagePath = selectedFile.getAbsolutePath().toString();
                                    // Dismissed before loading, so the picker closes even if the
                                    // load fails.
                                    dialogSelectImage.dismiss();
                                    Bitmap bmp = null;
                                    try {
                                        // Whatever loadBitmapFromFile returns, even null, becomes
                                        // image, is shown and is reported. Only a thrown exception
                                        // resets the view to the sample icon and reports null.
                                        bmp = PublicVoids.loadBitmapFromFile(imagePath);
                                        image = bmp;
                                        imageView.setImageBitmap(image);
                                        if (callBack != null) callBack.onSelect(image);
                                    } catch (Exception e) {
                                        image = null;
                                        imageView.setImageResource(R.drawable.icon_image_sample);
                                        if (callBack != null) callBack.onSelect(null);
                                    }
                                }
                            });
                        }

                        ImageView IV_back = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
                        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                        IV_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogSelectImage.dismiss();
                            }
                        });
                        // Shown inside the try, so any earlier failure leaves only the error
                        // dialog.
                        dialogSelectImage.show();
                    } //try
                    catch (Exception e) {
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.image_load_images_error));
                    }

                }

            }
            });


        }
    /**
     * Does not call the callback. A null bmp is set as is rather than replaced by the sample icon.
     */
    public void setBitMap(Bitmap bmp){
        image=bmp;
        imageView.setImageBitmap(bmp);
    }


    /**
     * Receives the loaded bitmap, or null when loading threw.
     */
    public interface LoadImageSelectorCallbackInterface {
        void onSelect(Bitmap bmp);

    }}
