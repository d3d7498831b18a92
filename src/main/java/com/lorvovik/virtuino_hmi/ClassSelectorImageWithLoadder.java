/*
 * Binds an ImageView to a chosen picture. The constructor shows either one of the default drawable
 * resources or a bitmap from the caller, and a tap on the view opens a picker dialog. In the
 * picker the user either taps one of the default images, listed through ListAdapterImageSelector,
 * or uses the load icon to get a bitmap from ClassSelectorLoadImageDialog. Both paths update the
 * shared fields image and defautImageID, refresh the ImageView and pass the new bitmap to the
 * callback. The back icon closes the picker with no change.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the selected image in an ImageView. A click opens a dialog where the user
 * can pick one of the default images or load a custom image.
 */
public class ClassSelectorImageWithLoadder {


    /**
     * Marker value of defautImageID meaning the shown picture is a loaded bitmap rather than an
     * index into defaultImagesArray.
     */
    public static int CUSTOM_IMAGE = 10000;
    Bitmap image=null;
    Context context;
    Integer[] defaultImagesArray;
    Resources res;
    /**
     * Index into defaultImagesArray of the default image being shown, or CUSTOM_IMAGE. Both
     * selection paths of the picker update it.
     */
    int defautImageID=0;
    ImageSelectorCallbackInterface callBack;
    ClassDatabase controller;


    public ClassSelectorImageWithLoadder(final Context context_,int defaultImageID_, Bitmap image_, final ImageView imageView , Integer[] defaultImagesArray_, ImageSelectorCallbackInterface callback_) {
        res = context_.getResources();
        callBack = callback_;
        defaultImagesArray = defaultImagesArray_;
        defautImageID = defaultImageID_;
        if(defaultImageID_!=CUSTOM_IMAGE) {
            image=null;
            // An index outside the array falls back to the first entry. For example, 5 with a
            // three-element array becomes 0.
            if(defaultImageID_<0 || defaultImageID_>=defaultImagesArray_.length) defautImageID=0;
            image = BitmapFactory.decodeResource(res,defaultImagesArray_[defautImageID]);
        }
        else {
            image = image_;
        }
        imageView.setImageBitmap(image);



        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                ImageView IV_loadCustom = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_loadCustom.setVisibility(View.VISIBLE);
                IV_loadCustom.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_loadCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ClassSelectorLoadImageDialog(context_, new  ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {

                            @Override
                            public void onSelect(Bitmap img) {
                                // A null bitmap changes nothing and leaves the picker open, so the
                                // user can load again or go back.
                                if(img!=null) {
                                    image=img;
                                    imageView.setImageBitmap(image);
                                    defautImageID=CUSTOM_IMAGE;
                                    if(callBack!=null) callBack.onSelect(image);
                                    dialogSelect.dismiss();
                                }
                            }
                        });
                    }
                });


        // The default images are decoded again on every tap of the ImageView, so each picker
        // dialog works on its own list of bitmaps.
        final ArrayList<Bitmap> imagesList = new ArrayList<>();
        for (int i = 0; i < defaultImagesArray.length;i++)
        {
            Bitmap bmp = BitmapFactory.decodeResource(res, defaultImagesArray[i]);
            imagesList.add(bmp);
        }

                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                ListAdapterImageSelector image_adapter = new ListAdapterImageSelector(context_, imagesList);
                LV_list.setAdapter(image_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // List positions match defaultImagesArray indices because imagesList is
                        // filled in array order. That lets the position be stored directly as the
                        // new default image index.
                        defautImageID=position;
                        image = imagesList.get(position);
                        imageView.setImageBitmap(image);
                        if(callBack!=null) callBack.onSelect(image);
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
        });




    }



    public interface ImageSelectorCallbackInterface
    {
        public void onSelect(Bitmap b);
    }

}//end class
