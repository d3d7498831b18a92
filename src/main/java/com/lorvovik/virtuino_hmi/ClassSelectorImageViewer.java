/*
 * Shows the drawable resource with the given ID in a title-less dialog, which the constructor
 * builds and displays at once.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows an image resource in a dialog.
 */
public class ClassSelectorImageViewer {


    public ClassSelectorImageViewer(Context context_, int imageID) {

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_view);

        ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView1);
        imageView1.setImageResource(imageID);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon sets the shared static flag ActivityMain.isDialogShown to false
                // before it dismisses the dialog.
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });


        dialog.show();
    }




}//end class
