package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * This class sets up an image button, opens a image selector dialog with all the images in memory, 
 * and shows the selected image.
 */

public class ClassSelectorImage
{
    int index=0;
    public interface ImageSelectorCallbackInterface{void onSelect(int position);}
    ImageSelectorCallbackInterface callBack;

    /**
     *
     * @param context
     * @param position the selected position of the image list (Image ID).
     * @param imageView the image view to be connected as button to open the image selected dialog
     * @param imagesList the array with images of this project
     * @param callback onSelect returns the image ID
     */

    public ClassSelectorImage(final Context context,int position, final ImageView imageView, final ArrayList<Bitmap> imagesList,   ImageSelectorCallbackInterface callback) {
        this.callBack=callback;
        // With a null list no click handler is attached and the callback is never called.
        if(imagesList==null) return;
        index=position;
        // A position outside the list leaves the image view unchanged. index still keeps that
        // position and the callback still reports it.
        if((position>=0 & position<imagesList.size()))
            imageView.setImageBitmap(imagesList.get(index));
        // The callback fires once during construction with the initial position, so the caller
        // gets a value even if the user never picks an image.
        if(callBack!=null) callBack.onSelect(index);
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterImageSelector image_adapter=new ListAdapterImageSelector(context, imagesList);
                LV_list.setAdapter(image_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        index=position;
                        // A null bitmap entry leaves the previous image on screen, but its
                        // position is still stored and reported.
                        if(imagesList.get(index)!=null)
                            imageView.setImageBitmap(imagesList.get(index));
                        if(callBack!=null) callBack.onSelect(index);
                    }
                });
                dialogSelect.show();
            }

        });// eof setOnClickListener

    }

}// eof class
