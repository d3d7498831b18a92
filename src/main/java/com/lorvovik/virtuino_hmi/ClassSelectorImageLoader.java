/*
 * Lets the user pick an image file from the app's external images folder by tapping an ImageView,
 * which shows the stored bitmap or a placeholder until then. The constructor checks storage
 * permission, loads the initial bitmap from the database by id, then installs a click listener.
 * Each click builds a dialog listing the folder's .png, .jpg and .gif files. A tapped file is
 * decoded, shown in the view, kept in the image field and handed to the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * This class loads an image from the images folder
 * and returns it on a callback
 **/

public class ClassSelectorImageLoader
{
    /**
     * Holds the bitmap last shown or picked. After a pick it becomes whatever loadBitmapFromFile
     * returned, so if that is null the view keeps its old picture while the field and the callback
     * get null.
     */
    Bitmap image =null;
    /**
     * Set true both when the placeholder replaces a missing stored image and after every file
     * pick.
     */
    boolean isImageChanged=false;
    public interface CallbackInterface{void onSelect(Bitmap image);}
    CallbackInterface callBack;

    /**
     * @param context
     * @param controller database controller
     * @param image_id the image ID stored in database
     * @param imageView the image view to be pressed to open the image selector
     * @param callback onSelect returns the image bitmap
     */

    public ClassSelectorImageLoader(final  Context context, final ClassDatabase controller, int image_id, final ImageView imageView, CallbackInterface callback)
    {
        this.callBack=callback;
        // On API 23 and above, lacking storage permission ends the constructor early, after a
        // toast and a permission request. The view then gets no image and no click listener, so
        // the selector has to be built again once permission is granted.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if(!PublicVoids.doesUserHaveStoragePermission(context))
            {
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
                return;
            }
        }
        final Resources res=context.getResources();

        // An id of 0 or below skips the database lookup. Both that case and a lookup returning
        // null fall through to the placeholder drawable.
        if(image_id>0)
            image=  controller.getBitmap(image_id);

        if(image==null)
        {
            image  = BitmapFactory.decodeResource(res, R.drawable.icon_select_image);
            isImageChanged=true;
        }

        try {imageView.setImageBitmap(image);}
        catch (Exception e){}
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                TextView TV_folder=(TextView)dialogSelectImage.findViewById(R.id.TV_folder);
                final TextView TV_folder_info=(TextView)dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList =(ListView)dialogSelectImage.findViewById(R.id.list);
                // This is the same external storage root plus images_folder that folder_dir is
                // built from below, so the label matches the folder being listed.
                String projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ActivityMain.images_folder;
                TV_folder.setText(" "+projectsPath);

                try {
                    File sdCard = Environment.getExternalStorageDirectory();
                    // create folder if not exist
                    File folder_dir = new File (sdCard.getAbsolutePath() +ActivityMain.images_folder);
                    // A newly created folder is empty, so the dialog opens with an empty list.
                    if (!folder_dir.exists()){folder_dir.mkdirs();    PublicVoids.showToast(context, "Images folder created");}
                    if(folder_dir.isDirectory())
                    {
                        ArrayList<File> arrayList = new ArrayList<>();
                        File[] listFile = folder_dir.listFiles();
                        for (int i = 0; i < listFile.length; i++)
                        {
                            File aFile = listFile[i];
                            // The suffix test is case-sensitive, so for example "photo.PNG" or
                            // "photo.jpeg" is left out of the list.
                            if(aFile.getName().endsWith(".png")|| aFile.getName().endsWith(".jpg") || aFile.getName().endsWith(".gif"))
                            {
                                arrayList.add(aFile);
                            }
                        }
                        // List order comes from the comparator shared with the load/save screen.
                        Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);

                        ListAdapterFileList Ladapter = new ListAdapterFileList(context, arrayList);
                        filesList.setAdapter(Ladapter);
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                // The adapter was built from arrayList, so the item at the tapped
                                // position is the File shown in that row.
                                File file = (File) filesList.getItemAtPosition(position);
                                String path = file.getAbsolutePath().toString();

                                dialogSelectImage.dismiss();
                                image= PublicVoids.loadBitmapFromFile(path);
                                if(image!=null)
                                    imageView.setImageBitmap(image);
                                isImageChanged=true;
                                if(callBack!=null) callBack.onSelect(image);
                            }
                        });
                    }


                    ImageView IV_back=(ImageView)dialogSelectImage.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSelectImage.dismiss();
                        }
                    });
                    // The dialog is shown only if nothing above threw. Any exception while
                    // creating, listing or wiring the folder shows the image-load error dialog
                    // instead.
                    dialogSelectImage.show();


                }catch (Exception e){ PublicVoids.showInfoDialog(context,res.getString(R.string.image_load_images_error));}

            }

        } );// eof set OnClickListener
    }
}
