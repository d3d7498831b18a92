/*
 * Lets the user pick a colour for a given TextView through a dialog and keeps the result in the
 * public-facing field color. The constructor only prepares the colour list and attaches a click
 * listener; the dialog is built anew on each tap of the TextView. Inside the dialog, a list pick,
 * typed hex text and the clear button all write to color. The list pick and the clear button also
 * repaint the TextView at once. The OK button copies the last valid typed hex value into color.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorColor {
    TextView TV_sample,TV_intColor;
    EditText ET_hex;
    public boolean clearState=false;
    /**
     * Holds the current choice; 0 means no colour, as set by the clear button, and then the
     * TextView keeps its own background.
     */
    int color=Color.parseColor("#000000");
    public boolean showClearColor=false;

    public ClassSelectorColor(final Context context_, final TextView TV_color_, int currentColor){
        // Parses every entry of the colors resource once, so the adapter and the item handler
        // index the same order.
        final String[] colorArray = context_.getResources().getStringArray(R.array.colors);
        final ArrayList<Integer> colorsList= new ArrayList<>();
        for(int i=0;i<colorArray.length;i++){
            int c= Color.parseColor(colorArray[i]);
            colorsList.add(c);
        }
        color=currentColor;
        Log.e("error","======================color="+color+"    Color.TRANSPARENT="+Color.TRANSPARENT);
        if(color!=0)TV_color_.setBackgroundColor(currentColor);
        TV_color_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect=new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_color_selector);

                TV_sample =(TextView)dialogSelect .findViewById(R.id.TV_sample);
                TV_intColor =(TextView)dialogSelect .findViewById(R.id.TV_intColor);
                ET_hex =(EditText)dialogSelect .findViewById(R.id.ET_hex);
               final ListView LV_list =dialogSelect.findViewById(R.id.LV_list);
                ImageView ok=(ImageView) dialogSelect.findViewById(R.id.IV_OK);
                ImageView IV_clear=(ImageView) dialogSelect.findViewById(R.id.IV_clear);
                // The clear icon is only made visible, never hidden, so showClearColor must be set
                // before the user taps the TextView.
                if(showClearColor)IV_clear.setVisibility(View.VISIBLE);

                TV_sample.setBackgroundColor(color);
                TV_intColor.setText(""+color);
                // A one-element array so the anonymous TextWatcher can update it; it starts at the
                // current colour so OK without typing keeps that colour.
                final int[] typedColor={color};
                try {
                    // Drops the alpha byte only for opaque colours, for example 0xFF00FF00 becomes
                    // "FF00FF00" and then "00FF00"; a colour of 0 gives "0", which the watcher
                    // ignores.
                    String colorString=Integer.toHexString(color).toUpperCase();
                    if(colorString.startsWith("FF")) colorString=colorString.substring(2);
                    ET_hex.setText(colorString);
                }catch (Exception e){}

                ListAdapterColor color_adapter=new ListAdapterColor(context_, colorsList);
                LV_list.setAdapter(color_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A list pick applies at once, even if the dialog is later closed with the
                        // back button.
                        color =Color.parseColor(colorArray[position]);
                        TV_color_.setBackgroundColor(color);
                        TV_sample.setBackgroundColor(color);
                        TV_intColor.setText(""+ color);
                        // Setting the hex text fires the watcher below, which copies this colour
                        // into typedColor, so OK after a list pick keeps it.
                        ET_hex.setText(Integer.toHexString(color).toUpperCase().substring(2));
                    }
                });

                IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                        // Resetting to 0 marks "no colour"; the TextView gets a drawable instead
                        // of a solid background.
                        color=0;
                        TV_color_.setBackground(context_.getResources().getDrawable(R.drawable.border_background_clear));
                        TV_color_.invalidate();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                        color=typedColor[0];
                        TV_color_.setBackgroundColor(color);
                    }
                });
                ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

                TextWatcher tt = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        final String hexColor=ET_hex.getText().toString();
                        // Only 6-digit RGB or 8-digit ARGB text is tried; shorter partial input
                        // while typing is skipped, and text parseColor rejects is ignored.
                        if(hexColor.length()==6||hexColor.length()==8){
                            try {
                                int newColor=Color.parseColor("#"+hexColor);
                                typedColor[0]=newColor;
                                TV_sample.setBackgroundColor(newColor);
                                TV_intColor.setText(""+ newColor);
                            }catch (Exception e){}

                        }
                    }
                };

                ET_hex.addTextChangedListener(tt);

                ImageView IV_back=dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back closes without touching color, so only earlier list picks or the
                        // clear button remain applied.
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        });
        TV_color_.setOnTouchListener(PublicVoids.textViewTouchListener);

    }

}
