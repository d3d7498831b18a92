/*
 * Binds a TextView to one button action setting: it shows a one-line summary and, on click, opens
 * a dialog that edits a copy of the ClassButtonActionParams. The spinner's position is the action
 * type code 0 to 7 (textList order matches the codes, and getTypeIndex and getType map them
 * one-to-one), and each position shows only the input rows that type uses. OK parses every input
 * into the copy, takes the memory selection from ClassSelectorSelectMemoryDialog, refreshes the
 * summary with getTextByParams and passes the copy to the callback. The back image discards the
 * edits. Each click builds a fresh dialog from the original params, so nothing is kept between
 * openings.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorButtonActions {

    /**
     * Used by getTextByParams to look up the server for a memory-type summary, and handed to the
     * memory selector in the dialog.
     */
    ClassDatabase controller;
    Resources res;
    Context context;
    TextView textView;
    /**
     * The add order below fixes the meaning of spinner positions: position n is action type n, for
     * n from 0 (nothing) to 7 (memory value).
     */
    ArrayList<String> textList = null;
    /**
     * Set at construction to the current type's position and updated by every spinner selection.
     * The OK handler reads the spinner's own selected position, not this field.
     */
    int index = 0;
    ActionsSelectorCallbackInterface callBack;

    public interface ActionsSelectorCallbackInterface {
        void onSelect(ClassButtonActionParams buttonActionParams);
    }



    public ClassSelectorButtonActions(final Context context_, ClassDatabase controller_, final ClassButtonActionParams actionParams_, final TextView textView_, ActionsSelectorCallbackInterface callback_) {
        callBack = callback_;
        textView = textView_;
        res = context_.getResources();
        context = context_;
        textList = new ArrayList<>();
        textList.add(res.getString(R.string.buttons_action_event_nothing));
        textList.add(res.getString(R.string.buttons_action_event_set_value));
        textList.add(res.getString(R.string.buttons_action_event_increase_value));
        textList.add(res.getString(R.string.buttons_action_event_decrease_value));
        textList.add(res.getString(R.string.buttons_action_event_show_dialog));
        textList.add(res.getString(R.string.buttons_action_event_set_text_dialog));
        textList.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));
        textList.add(res.getString(R.string.buttons_action_memory_value));

        controller = controller_;

        // The summary is filled at once from the caller's params, so the TextView is correct
        // before any dialog is opened.
        String newText = getTextByParams(actionParams_);
        textView.setText(newText);
        index = getTypeIndex(actionParams_.actionType);

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and new local views are created on each click.
                // setCanceledOnTouchOutside(false) means only OK or back closes it by touch.
                final Dialog dialog_action_event = new Dialog(context_);
                dialog_action_event.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_action_event.setContentView(R.layout.dialog_settings_button_action);
                dialog_action_event.setCanceledOnTouchOutside(false);
                final TextView TV_title = (TextView) dialog_action_event.findViewById(R.id.TV_title);
                final RelativeLayout RL_value = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_value);
                final EditText ET_value = (EditText) dialog_action_event.findViewById(R.id.ET_value);
                final RelativeLayout RL_step = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_step);
                final EditText ET_step = (EditText) dialog_action_event.findViewById(R.id.ET_step);
                final RelativeLayout RL_limitUp = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_limitUp);
                final EditText ET_limitUp = (EditText) dialog_action_event.findViewById(R.id.ET_limitUp);
                TextView TV_valueOnMemory = (TextView) dialog_action_event.findViewById(R.id.TV_valueOnMemory);
                RelativeLayout RL_memoryValue = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_memoryValue);
                final RelativeLayout RL_limitDowm = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_limitDown);
                final EditText ET_limitDown = (EditText) dialog_action_event.findViewById(R.id.ET_limitDown);
                final RelativeLayout RL_decimal = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_decimal);
                final EditText ET_decimal = (EditText) dialog_action_event.findViewById(R.id.ET_decimal);

                final RelativeLayout RL_title = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_title);
                final EditText ET_title = (EditText) dialog_action_event.findViewById(R.id.ET_title);
                final RelativeLayout RL_textValue = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_textValue);
                final EditText ET_textValue = (EditText) dialog_action_event.findViewById(R.id.ET_textValue);
                final RelativeLayout RL_textValueLength = (RelativeLayout) dialog_action_event.findViewById(R.id.RL_textValueLength);
                final EditText ET_textValueLength = (EditText) dialog_action_event.findViewById(R.id.ET_textValueLength);
                final ImageView IV_OK = (ImageView) dialog_action_event.findViewById(R.id.IV_OK);


                // Events 0, 1 and 2 select the down, up and long-press intro texts. Any other
                // event value leaves whatever title the layout defines.
                switch (actionParams_.event) {
                    case 0:
                        TV_title.setText(res.getString(R.string.buttons_action_down_intro));
                        break;
                    case 1:
                        TV_title.setText(res.getString(R.string.buttons_action_up_intro));
                        break;
                    case 2:
                        TV_title.setText(res.getString(R.string.buttons_action_long_intro));
                        break;
                }

                // Every field is copied into a new object, so the dialog edits only this copy.
                // This class never writes to actionParams_, so a second click starts again from
                // the caller's original values.
                final ClassButtonActionParams actionParamsTemp = new ClassButtonActionParams(actionParams_.event, actionParams_.actionType, actionParams_.value, actionParams_.step, actionParams_.delay, actionParams_.decimal, actionParams_.title, actionParams_.limitUp, actionParams_.limitDown, actionParams_.textValue, actionParams_.textValueLength, actionParams_.pinMode, actionParams_.pin, actionParams_.serverID);

                final Spinner SP_event = (Spinner) dialog_action_event.findViewById(R.id.SP_event);

                ET_value.setText(ActivityMain.doubleToString(actionParamsTemp.value));
                ET_step.setText(ActivityMain.doubleToString(actionParamsTemp.step));
                ET_limitUp.setText(ActivityMain.doubleToString(actionParamsTemp.limitUp));
                ET_limitDown.setText(ActivityMain.doubleToString(actionParamsTemp.limitDown));
                // decimal is displayed through doubleToString but parsed back as an int on OK.
                ET_decimal.setText(ActivityMain.doubleToString(actionParamsTemp.decimal));
                ET_title.setText(actionParamsTemp.title);
                ET_textValue.setText(actionParamsTemp.textValue);
                ET_textValueLength.setText(actionParamsTemp.textValueLength + "");


                // The memory selector starts from the copy's serverID, pinMode and pin and writes
                // the choice into TV_valueOnMemory. With a null callback its serverID, pinMode and
                // pin fields are read directly when OK is pressed.
                final ClassSelectorSelectMemoryDialog selectorMemoryValue = new ClassSelectorSelectMemoryDialog(context_, controller, actionParamsTemp.serverID, actionParamsTemp.pinMode, actionParamsTemp.pin, TV_valueOnMemory, null);

                ListAdapterText eventsAdapter = new ListAdapterText(context_, textList);
                SP_event.setAdapter(eventsAdapter);
                int actionSelectedItem = getTypeIndex(actionParamsTemp.actionType);
                // Visibility of the input rows is set only inside onItemSelected, so the layout's
                // own visibilities apply until the spinner reports a selection.
                SP_event.setSelection(actionSelectedItem);

                SP_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Each type shows only its own rows. 1 (set value) shows value. 2
                        // (increase) shows step and upper limit. 3 (decrease) shows step and lower
                        // limit. 4 (show dialog) shows step, both limits, decimal and title. 5
                        // shows title and text value. 6 shows title and text length. 7 shows the
                        // memory selector. 0 or anything else hides all rows.
                        index = position;
                        switch (index) {
                            case 1:
                                RL_value.setVisibility(View.VISIBLE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 2:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.VISIBLE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 3:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.VISIBLE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 4:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.VISIBLE);
                                RL_limitUp.setVisibility(View.VISIBLE);
                                RL_limitDowm.setVisibility(View.VISIBLE);
                                RL_decimal.setVisibility(View.VISIBLE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 5:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.VISIBLE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 6:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.VISIBLE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.VISIBLE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                            case 7:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.VISIBLE);
                                break;
                            default:
                                RL_value.setVisibility(View.GONE);
                                RL_step.setVisibility(View.GONE);
                                RL_limitUp.setVisibility(View.GONE);
                                RL_limitDowm.setVisibility(View.GONE);
                                RL_decimal.setVisibility(View.GONE);
                                RL_title.setVisibility(View.GONE);
                                RL_textValue.setVisibility(View.GONE);
                                RL_textValueLength.setVisibility(View.GONE);
                                RL_memoryValue.setVisibility(View.GONE);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });

                IV_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All fields are read whether their rows are visible or not, so values
                        // typed for another type are stored too. Each numeric parse passes 0 as
                        // its fallback.
                        actionParamsTemp.value = PublicVoids.getDoubleFromEditText(ET_value, 0);
                        actionParamsTemp.step = PublicVoids.getDoubleFromEditText(ET_step, 0);
                        actionParamsTemp.limitUp = PublicVoids.getDoubleFromEditText(ET_limitUp, 0);
                        actionParamsTemp.limitDown = PublicVoids.getDoubleFromEditText(ET_limitDown, 0);
                        actionParamsTemp.decimal = PublicVoids.getIntFromEditText(ET_decimal, 0);
                        actionParamsTemp.title = ET_title.getText().toString();
                        actionParamsTemp.textValue = ET_textValue.getText().toString();
                        // The text length parse uses 1 as its fallback, and an explicit 0 is then
                        // raised to 1: typing 0 stores 1. Negative input is not changed here.
                        actionParamsTemp.textValueLength = PublicVoids.getIntFromEditText(ET_textValueLength, 1);
                        if (actionParamsTemp.textValueLength == 0) actionParamsTemp.textValueLength = 1;
                        // getType maps positions 0 to 7 to the same code, so the stored actionType
                        // equals the spinner position.
                        actionParamsTemp.actionType = getType(SP_event.getSelectedItemPosition());
                        // The memory selection is copied even when the chosen type is not 7, so
                        // serverID, pinMode and pin always reflect the selector's last state.
                        actionParamsTemp.serverID = selectorMemoryValue.serverID;
                        actionParamsTemp.pinMode = selectorMemoryValue.pinMode;
                        actionParamsTemp.pin = selectorMemoryValue.pin;

                        // Closing first, then refreshing the summary from the copy, means the
                        // TextView shows the new setting before the caller's callback runs.
                        dialog_action_event.dismiss();
                        String newText = getTextByParams(actionParamsTemp);
                        textView.setText(newText);
                        if (callBack != null) callBack.onSelect(actionParamsTemp);
                    }
                });


                ImageView IV_back = (ImageView) dialog_action_event.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back closes without touching textView or calling the callback, so the
                        // copy and all typed values are discarded.
                        dialog_action_event.dismiss();
                    }
                });

                dialog_action_event.show();
            }
        });

    }

    /**
     * Maps an action type code to a spinner position. Codes 0 to 7 map to themselves, and any
     * other value falls to 0, the "nothing" entry: for example 9 gives 0.
     */
    private int getTypeIndex(int buttonMode) {
        int r = 0;
        switch (buttonMode) {
            case 0:
                r = 0;
                break;
            case 1:
                r = 1;
                break;
            case 2:
                r = 2;
                break;
            case 3:
                r = 3;
                break;
            case 4:
                r = 4;
                break;
            case 5:
                r = 5;
                break;
            case 6:
                r = 6;
                break;
            case 7:
                r = 7;
                break;
        }
        return r;
    }

    /**
     * Maps a spinner position back to an action type code. Positions 0 to 7 are returned unchanged
     * and anything else gives 0.
     */
    private int getType(int buttonMode) {
        int r = 0;
        switch (buttonMode) {
            case 0:
                r = 0;
                break;
            case 1:
                r = 1;
                break;
            case 2:
                r = 2;
                break;
            case 3:
                r = 3;
                break;
            case 4:
                r = 4;
                break;
            case 5:
                r = 5;
                break;
            case 6:
                r = 6;
                break;
            case 7:
                r = 7;
                break;
        }
        return r;
    }

    /**
     * Builds the summary for a params object from its actionType. Types 1 to 3 append " to " or "
     * by " and the formatted value or step: type 2 with step 5 gives the increase text, " by ",
     * then doubleToString(5). Types 4 to 6 use the fixed label alone. An actionType outside 0 to 7
     * returns an empty string.
     */
    public String getTextByParams(ClassButtonActionParams actionParams) {
        String newText = "";
        switch (actionParams.actionType) {
            case 0:
                newText = res.getString(R.string.buttons_action_event_nothing);
                break;
            case 1:
                newText = res.getString(R.string.buttons_action_event_set_value) + " to " + ActivityMain.doubleToString(actionParams.value);
                break;
            case 2:
                newText = res.getString(R.string.buttons_action_event_increase_value) + " by " + ActivityMain.doubleToString(actionParams.step);
                break;
            case 3:
                newText = res.getString(R.string.buttons_action_event_decrease_value) + " by " + ActivityMain.doubleToString(actionParams.step);
                break;
            case 4:
                newText = res.getString(R.string.buttons_action_event_show_dialog);
                break;
            case 5:
                newText = res.getString(R.string.buttons_action_event_set_text_dialog);
                break;
            case 6:
                newText = res.getString(R.string.buttons_action_event_show_edit_text_dialog);
                break;

            case 7:
                newText = res.getString(R.string.public_select_memory);
                // With pinMode 0 or below, or a serverID that getOneServer does not find, the
                // generic "select memory" text remains.
                if (actionParams.pinMode > 0) {
                    ClassServer srv = controller.getOneServer(actionParams.serverID);
                    if (srv != null) {
                        int boardID = 0;
                        // The board ID stays 0 unless the server has type 0 and carries a
                        // virtuinoServerExtra, in which case that object's boardV5_ID is passed to
                        // getPinText.
                        if (srv.type == 0 && srv.virtuinoServerExtra != null) {
                            boardID = srv.virtuinoServerExtra.boardV5_ID;
                        }
                        newText = srv.name + " " + srv.getPinText(context, actionParams.pin, actionParams.pinMode,0,0,0, boardID);
                    }
                }

                break;


        }
        return newText;
    }


}
