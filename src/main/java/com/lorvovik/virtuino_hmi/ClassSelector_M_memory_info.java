/*
 * Shows a dialog for editing one memory entry and reports the edit through a callback. The
 * constructor fills the dialog's fields from the given Class_M_memory_info. It wires the
 * value-type selector and the allow-user checkbox so that they switch which layouts are visible.
 * It then shows the dialog. Pressing OK builds a new Class_M_memory_info from the fields and
 * passes it to onChange; the object passed in is read but never modified. Pressing back only
 * closes the dialog. With a null info, only the context and callback are stored and no dialog
 * appears.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelector_M_memory_info {


    double value;
    Context context;
    /**
     * Called only from the OK handler; when null, the edited entry is built and then dropped.
     */
    callbackInterface callBack;


    public ClassSelector_M_memory_info(final Context context_, Class_M_memory_info memoryInfo, callbackInterface callback_) {
        callBack = callback_;
        this.context = context_;
        // Returning here leaves the object with its callback set but no dialog shown and nothing
        // ever reported.
        if (memoryInfo == null)
            return;
        final int memoryIndex = memoryInfo.memoryIndex;

        final Resources res = context_.getResources();
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_m_memory_info);

        TextView TV_memory = (TextView) dialogSelect.findViewById(R.id.TV_memory);
        final EditText ET_name = (EditText) dialogSelect.findViewById(R.id.ET_name);


        final TextView TV_valueType = dialogSelect.findViewById(R.id.TV_valueType);
        final EditText ET_startValue = dialogSelect.findViewById(R.id.ET_startValue);
        final EditText ET_startTextValue = dialogSelect.findViewById(R.id.ET_startTextValue);
        final RelativeLayout RL_number = dialogSelect.findViewById(R.id.RL_number);
        final RelativeLayout RL_text = dialogSelect.findViewById(R.id.RL_text);
        final CheckBox CB_retentive = dialogSelect.findViewById(R.id.CB_retentive);
        final CheckBox CB_allowUser = dialogSelect.findViewById(R.id.CB_allowUser);
        final RelativeLayout RL_user_intro = dialogSelect.findViewById(R.id.RL_user_intro);
        final EditText ET_user_intro = dialogSelect.findViewById(R.id.ET_user_intro);
        final RelativeLayout RL_user_settings_number = dialogSelect.findViewById(R.id.RL_user_settings_number);
        final RelativeLayout userSettingsNumberLayout = RL_user_settings_number;
        final EditText ET_limitDown = dialogSelect.findViewById(R.id.ET_limitDown);
        final EditText ET_limitUp = dialogSelect.findViewById(R.id.ET_limitUp);
        final EditText ET_step = dialogSelect.findViewById(R.id.ET_step);
        final EditText ET_decimal = dialogSelect.findViewById(R.id.ET_decimal);
        final RelativeLayout RL_user_settings_text = dialogSelect.findViewById(R.id.RL_user_settings_text);
        final EditText ET_max_chars = dialogSelect.findViewById(R.id.ET_max_chars);


        ImageView ok = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The header shows the entry as "M" followed by its index, so index 3 appears as "M3".
        TV_memory.setText("M" + memoryIndex);

        // The list order is the type code: position 0 is a numerical value and 1 is a text value,
        // matching memoryInfo.type and typeSelector.index.
        final ArrayList<String> typeList = new ArrayList<String>();
        typeList.add(res.getString(R.string.numerical_value));
        typeList.add(res.getString(R.string.text_value));

        final Dialog dialogForOk = dialogSelect;
        final CheckBox allowUserBox= CB_allowUser;
        final EditText userIntroEdit=ET_user_intro;
        final RelativeLayout userSettingsTextLayout=RL_user_settings_text;
        final RelativeLayout textLayout=RL_text;
        final RelativeLayout numberLayout=RL_number;
        final EditText startValueEdit= ET_startValue;
        final EditText nameEdit= ET_name;
        // The selector starts from memoryInfo.type. Index 0 shows the number layout and any other
        // index shows the text layout. The settings panel for the chosen type is shown only when
        // allow-user is checked, and the other type's settings panel is always hidden.
        final ClassSelectorText typeSelector=new ClassSelectorText(context_, memoryInfo.type, TV_valueType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {//Number
                    RL_number.setVisibility(View.VISIBLE);
                    // The main value layouts use INVISIBLE, which keeps their space in the layout,
                    // while the user-settings panels use GONE, which collapses it.
                    textLayout.setVisibility(View.INVISIBLE);
                    if(allowUserBox.isChecked())userSettingsNumberLayout.setVisibility(View.VISIBLE);
                    userSettingsTextLayout.setVisibility(View.GONE);
                } else {//Text
                    RL_number.setVisibility(View.INVISIBLE);
                    textLayout.setVisibility(View.VISIBLE);
                    if(allowUserBox.isChecked())userSettingsTextLayout.setVisibility(View.VISIBLE);
                    userSettingsNumberLayout.setVisibility(View.GONE);
                }
            }
        });


        nameEdit.setText(memoryInfo.nicName);
        startValueEdit.setText(ActivityMain.doubleToString(memoryInfo.value));
        ET_startTextValue.setText(memoryInfo.text);
        // Retentive is stored as an int, and any value other than 1 shows unchecked.
        if (memoryInfo.retentive == 1) CB_retentive.setChecked(true);
        else CB_retentive.setChecked(false);


        // Each click recomputes visibility from the checkbox and the selector's current index.
        // Index 0 and index 1 are tested separately, so an index outside 0..1 hides both settings
        // panels.
        final View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowUserBox.isChecked()) {
                    RL_user_intro.setVisibility(View.VISIBLE);
                    if (typeSelector.index == 0)
                        userSettingsNumberLayout.setVisibility(View.VISIBLE);
                    else userSettingsNumberLayout.setVisibility(View.GONE);
                    if (typeSelector.index == 1)
                        userSettingsTextLayout.setVisibility(View.VISIBLE);
                    else userSettingsTextLayout.setVisibility(View.GONE);
                } else {
                    RL_user_intro.setVisibility(View.GONE);
                    userSettingsTextLayout.setVisibility(View.GONE);
                    userSettingsNumberLayout.setVisibility(View.GONE);
                }
            }
        };
        final CheckBox allowUserCheck=CB_allowUser;
        CB_allowUser.setOnClickListener(listener);
        // Initial visibility comes from the stored fields: allowUser 1 shows the intro. Type 0 or
        // 1 then opens the matching settings panel, and any other type opens neither.
        if (memoryInfo.allowUser == 1) {
            RL_user_intro.setVisibility(View.VISIBLE);
            allowUserCheck.setChecked(true);
            if (memoryInfo.type == 0){
               final  RelativeLayout numberSettingsLayout=userSettingsNumberLayout;
                numberSettingsLayout.setVisibility(View.VISIBLE);}
            else if(memoryInfo.type == 1) {
                final RelativeLayout textSettingsLayout = userSettingsTextLayout;
                textSettingsLayout.setVisibility(View.VISIBLE);
            }
        } else allowUserCheck.setChecked(false);
        // Any non-zero type is treated as text here, unlike the settings block above, which only
        // handles type 1.
        if (memoryInfo.type == 0) {
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            numberLayout.setVisibility(View.INVISIBLE);
            final RelativeLayout textLayoutCopy=textLayout;
            textLayoutCopy.setVisibility(View.VISIBLE);
        }
        userIntroEdit.setText(memoryInfo.userIntro);
        final String limitDownText=ActivityMain.doubleToString(memoryInfo.limitDown);
         final EditText limitDownEdit=ET_limitDown;
        limitDownEdit.setText(limitDownText);
        ET_limitUp.setText(ActivityMain.doubleToString(memoryInfo.limitUP));
        ET_step.setText(ActivityMain.doubleToString(memoryInfo.step));
        // Digits and max chars are ints, turned into text by string concatenation, so 2 becomes
        // "2".
        ET_decimal.setText("" + memoryInfo.digits);
        ET_max_chars.setText("" + memoryInfo.maxChars);


        final EditText maxCharsEdit=ET_max_chars; final CheckBox retentiveBox=CB_retentive;final Dialog dialogForBack=dialogForOk;
        final EditText decimalEdit=ET_decimal;  final EditText stepEdit=ET_step; final EditText startTextEdit=ET_startTextValue;
        final EditText limitUpEdit=ET_limitUp;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is a new object, so only ID and memoryIndex carry over unchanged;
                // every other field is re-read from the dialog.
                dialogForOk.dismiss();
                Class_M_memory_info mInfo = new Class_M_memory_info();
                mInfo.ID = memoryInfo.ID;
                mInfo.memoryIndex = memoryInfo.memoryIndex;
                // The type is taken from the selector, not from the original entry, so a type
                // change made in the dialog is kept.
                mInfo.type = typeSelector.index;
                mInfo.nicName = nameEdit.getText().toString();
                // Each numeric reader gets its own second argument: 0 for the start value and
                // lower limit, 1000 for the upper limit, 1 for step, 0 for decimals and 20 for max
                // chars.
                mInfo.value=PublicVoids.getDoubleFromEditText(startValueEdit, 0);
                mInfo.text =startTextEdit.getText().toString();
                // Both checkboxes are stored back as the 1/0 ints that were read above.
                if(retentiveBox.isChecked())mInfo.retentive=1;else mInfo.retentive=0;
                if(allowUserCheck.isChecked()) mInfo.allowUser = 1; else  mInfo.allowUser = 0;
                mInfo.userIntro = userIntroEdit.getText().toString();
                mInfo.limitDown=PublicVoids.getDoubleFromEditText(limitDownEdit,0);
                mInfo.limitUP=PublicVoids.getDoubleFromEditText(limitUpEdit,1000);
                mInfo.step=PublicVoids.getDoubleFromEditText(stepEdit,1);
                mInfo.digits=PublicVoids.getIntFromEditText(decimalEdit,0);
                mInfo.maxChars=PublicVoids.getIntFromEditText(maxCharsEdit,20);

                // The edit reaches the caller only through this call.
                if(callBack!=null)callBack.onChange(mInfo);
             }
        });

        // Back closes the dialog without calling the callback, so edits are discarded.
        ImageView IV_back=(ImageView)dialogForBack.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogForBack.dismiss();
            }
        });

        // Shown only after every field is filled and every listener is attached.
        dialogForBack.show();

    }

    /**
     * Receives the newly built entry when OK is pressed.
     */
    public interface callbackInterface {
        public abstract void onChange(Class_M_memory_info mInfo);
    }


}
