package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens at once a picker over the images folder and passes the chosen image file, decoded, to the
 * callback. Back closes the picker without calling it.
 */
public class ClassSelectorLoadImageDialog {

    /**
     * True while a picker is open, so a caller can avoid opening a second one. It stays true if the
     * picker's activity is destroyed with it open; ownerGone() tells that case.
     */
    public static boolean isShown = false;

    private static WeakReference<Dialog> shownDialog;

    static boolean ownerGone() {
        return PublicVoids.dialogOwnerGone(shownDialog);
    }

    LoadImageSelectorCallbackInterface callBack;

    public ClassSelectorLoadImageDialog(final Context context_, LoadImageSelectorCallbackInterface callback_) {
        callBack = callback_;
        final Resources res = context_.getResources();
        final Dialog dialogSelectImage = new Dialog(context_);
        if (context_ instanceof Activity) dialogSelectImage.setOwnerActivity((Activity) context_);
        shownDialog = new WeakReference<>(dialogSelectImage);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);
        TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        TextView TV_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
        String imagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
        TV_folder.setText(" " + imagesPath);
        try {
            File folder_dir = new File(imagesPath);
            if (!folder_dir.exists()) {
                folder_dir.mkdirs();
                PublicVoids.showToast(context_, res.getString(R.string.info__images_folder_created));
            }
            if (folder_dir.isDirectory()) {
                ArrayList<File> arrayList = new ArrayList<>();
                File[] listFile = folder_dir.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    File aFile = listFile[i];
                    if (aFile.getName().endsWith(".png") || aFile.getName().endsWith(".jpg") || aFile.getName().endsWith(".gif"))
                        arrayList.add(aFile);
                }
                Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);
                ListAdapterFileList Ladapter = new ListAdapterFileList(context_, arrayList);
                filesList.setAdapter(Ladapter);
                filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        File selectedFile = (File) filesList.getItemAtPosition(position);
                        // The picker closes before the file is decoded; a file that cannot be
                        // decoded is reported as null.
                        dialogSelectImage.dismiss();
                        Bitmap bmp = null;
                        try {
                            bmp = PublicVoids.loadBitmapFromFile(selectedFile.getAbsolutePath());
                        } catch (Exception e) {
                            bmp = null;
                        }
                        if (callBack != null) callBack.onSelect(bmp);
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
            // isShown is cleared however the picker closes: a pick, back, or a touch outside.
            dialogSelectImage.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShown = false;
                }
            });
            isShown = true;
            dialogSelectImage.show();
        } catch (Exception e) {
            isShown = false;
            PublicVoids.showInfoDialog(context_, res.getString(R.string.image_load_images_error));
        }
    }

    /**
     * Receives the chosen image, or null when the file could not be decoded.
     */
    public interface LoadImageSelectorCallbackInterface {
        void onSelect(Bitmap bmp);
    }
}
