/*
 * Builds and shows a dialog around a ColorPicker as soon as it is constructed, and reports colors
 * to the caller's listener. Each picker change is stored in selectedColor and forwarded at once
 * with code 1; OK sends the stored color with code 0 and closes, while back closes without a final
 * call. selectedColor starts as previousColor, so OK without any change returns that value.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorPickerDialogWidget {

    private OnColorSelectedListener myColorSelectedListener=null;
    private ColorPicker colorPickerView;
    private int selectedColor=Color.WHITE;

    public ColorPickerDialogWidget(Context context, final int previousColor, String title, final boolean sendAllChanges, OnColorSelectedListener onColorSelectedListener){

        myColorSelectedListener=onColorSelectedListener;
        selectedColor=previousColor;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_color_picker_widget);

        TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
        TV_title.setText(title);


        colorPickerView=(ColorPicker)dialogSelect.findViewById(R.id.CP_colorView);
        // Chains the picker's listener to the caller's, so live updates reach the caller while the
        // dialog stays open.
        colorPickerView.onColorSelectedListener=new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int whatColor, int color) {
                Log.e("dev_log","===================== color="+color);
                selectedColor=color;
                if (myColorSelectedListener!=null) myColorSelectedListener.onColorSelected(1,color);
            }
        };


        ImageView IV_back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });

        ImageView IV_OK=(ImageView)dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myColorSelectedListener!=null) myColorSelectedListener.onColorSelected(0,selectedColor);
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }







    /**
     * The callers here pass whatColor 1 for each live change and 0 when OK confirms the choice.
     */
    public interface OnColorSelectedListener{
         void onColorSelected(int whatColor, int color);
    }




}
