/*
 * Edits the settings of one virtual text item in a form dialog: text, font, size, color, style,
 * alignment and a comparison rule with one or two numbers. The fields are filled from the given
 * item. A ClassSelectorText picker for the comparison writes to a shared holder and switches the
 * second value field on or off. OK builds a new item from the current form state, leaving the one
 * passed in unchanged, and hands it to the callback. The back icon closes without a result.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

// Virtual text item
public class ClassSelectorVirtualTextItem {


    /**
     * Called only from OK, with the newly built item.
     */
    TextVirtualSelectorCallbackInterface callBack;

    public interface TextVirtualSelectorCallbackInterface {
        void onSelect(ClassComponentTextVirtualItem textIO);
    }


    public ClassSelectorVirtualTextItem(final Context context, ClassComponentTextVirtualItem textItem, TextVirtualSelectorCallbackInterface callback_) {
        callBack = callback_;
        final Resources res = context.getResources();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_multiple_form);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the form appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_text =dialog.findViewById(R.id.ET_description);
        final EditText ET_size =dialog.findViewById(R.id.ET_size);
        final TextView TV_font = dialog.findViewById(R.id.TV_font);

        final TextView TV_options=dialog.findViewById(R.id.TV_options);
        final EditText ET_value1=dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2=dialog.findViewById(R.id.ET_value2);
        final TextView TV_to=dialog.findViewById(R.id.TV_to);

        final TextView TV_state_1_intro=(TextView) dialog.findViewById(R.id.TV_valueLimits_intro);
        // The font selector keeps the chosen font in its fontID field, which OK reads.
        final ClassSelectorFont fontSelector=new ClassSelectorFont(context,textItem.fontID,TV_font,null);


        // A mutable holder lets the anonymous picker callback change the compare state that OK
        // reads later.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(textItem.compareState);
        ET_value1.setText(ActivityMain.doubleToString(textItem.value1));
        ET_value2.setText(ActivityMain.doubleToString(textItem.value2));
        // Indices 0 to 5 are single-value comparisons and need only the first field. Indices 6 and
        // 7 are the range cases, which also show the second field and the word between the two
        // fields.
        if (compareStateHolder.value<6) {
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else {
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // Position in this list is the compareState index, so "in range" is 6 and "out of range"
        // is 7.
        ArrayList<String> valueSetStateList=new ArrayList<>();
        valueSetStateList.add("=");
        valueSetStateList.add("!=");
        valueSetStateList.add(">=");
        valueSetStateList.add("<=");
        valueSetStateList.add(">");
        valueSetStateList.add("<");
        valueSetStateList.add("in range");
        valueSetStateList.add("out of range");
        // Reruns the visibility rule above each time a comparison is picked.
        new ClassSelectorText(context, compareStateHolder.value, TV_options, valueSetStateList, ClassSelectorText.MODE_CHANGE_TEXT,new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                compareStateHolder.value=index;
                if (compareStateHolder.value<6) {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_value2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_value2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });


        final ImageView ok = dialog.findViewById(R.id.IV_OK);
        final Spinner SP_fontType = dialog.findViewById(R.id.SP_fontType);
        ArrayList<String> fontType_list = new ArrayList<String>();
        // The spinner position, 0 to 3, is stored as fontType.
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        ListAdapterText text_adapter = new ListAdapterText(context, fontType_list);
        SP_fontType.setAdapter(text_adapter);
        SP_fontType.setSelection(textItem.fontType);


        final Spinner SP_colorSet = (Spinner) dialog.findViewById(R.id.SP_colorSet);
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Stays 0, the first color, when the item's color is not in the array. If the color
        // appears more than once, the last match is selected.
        int index = 0;
        String[] colorArray = context.getResources().getStringArray(R.array.colors);
        for (int i = 0; i < colorArray.length; i++) {
            // Color.parseColor throws IllegalArgumentException on an entry it cannot parse.
            int color = Color.parseColor(colorArray[i]);
            list.add(color);
            if (color == textItem.color) {
                index = i;
            }
        }
        ListAdapterColor color_adapter = new ListAdapterColor(context, list);
        SP_colorSet.setAdapter(color_adapter);
        SP_colorSet.setSelection(index);


        final Spinner SP_align=dialog.findViewById(R.id.SP_align);
        ArrayList<String> align_list = new ArrayList<String>();
        // Stored as align by spinner position: 0 is center, 1 is left and 2 is right.
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        ListAdapterText align_adapter = new ListAdapterText(context, align_list);
        SP_align.setAdapter(align_adapter);
        SP_align.setSelection(textItem.align);


        ET_text.setText(textItem.text.toString());
        String s=""+textItem.fontSize;
        ET_size.setText(s);
        ok.setOnClickListener(new View.OnClickListener() {
                                  public void onClick(View v) {
                                      // Only the fields assigned below come from the form.
                                      ClassComponentTextVirtualItem textIO=new ClassComponentTextVirtualItem("",0,0,0,0,0,0,0,0);
                                      textIO.text=ET_text.getText().toString();
                                      textIO.compareState=compareStateHolder.value;
                                      textIO.value1= PublicVoids.getDoubleFromEditText(ET_value1,0);
                                      textIO.value2= PublicVoids.getDoubleFromEditText(ET_value2,0);

                                      textIO.fontID=fontSelector.fontID;

                                      // The size is read through getIntFromEditText with 30 as its
                                      // second argument, and any size under 5 is raised to 5, so 2
                                      // becomes 5.
                                      int fSize=PublicVoids.getIntFromEditText(ET_size,30);
                                      if (fSize<5) fSize=5;
                                      textIO.fontSize=fSize;
                                      // Each spinner entry is the parsed color int, so the
                                      // selected item can be used as the color directly.
                                      textIO.color= (Integer) SP_colorSet.getSelectedItem();
                                      textIO.fontType=SP_fontType.getSelectedItemPosition();
                                      textIO.align=SP_align.getSelectedItemPosition();

                                      // The keyboard is hidden before the dialog is dismissed and
                                      // the callback runs.
                                      PublicVoids.hideKeyboard(context, ET_text);
                                      dialog.dismiss();
                                      if (callBack != null) callBack.onSelect(textIO);
                                  }
                              });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
