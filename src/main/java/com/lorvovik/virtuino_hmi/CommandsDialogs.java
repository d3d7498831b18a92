/*
 * Opens modal Android dialogs that let the user create or edit a ClassCommand, a write to a server
 * pin or register chosen through ClassSelectorPinCloud, plus the condition and value mode around
 * it, and one helper dialog that loads an image file into a ClassImageHolder. Each command dialog
 * follows the same path: mark a command with serverID 0 as new, copy its fields into widgets, let
 * nested list-selector dialogs change small integer states and toggle which fields are visible,
 * then on OK parse the text fields with fallback defaults, write everything back into the same
 * command object, append it to the list's adapter if new, and refresh the list. The caller's
 * ListView must already carry the adapter type the method casts to. Back buttons dismiss without
 * writing the edited fields and clear the shared ActivityMain.isDialogShown flag; the static
 * selectedServer is also shared between calls.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CommandsDialogs {
    /**
     * Static and therefore shared by every dialog opened from this class. showDialogCommandLed
     * only resets it to null, while showDialogAnalogCommand fills it from a database lookup, so
     * its value is whatever the most recent of those two calls left behind.
     */
    static ClassServer selectedServer = null;

    /**
     * Edits an on/off-triggered command with two trigger choices and three value modes (set,
     * increase, decrease). Nothing is written to the command until OK is tapped, apart from the
     * serverID default applied to a new command. LV_list must hold a ListAdapterCommands, because
     * the OK handler casts its adapter to that type.
     */
    public static void showDialogCommandLed(Context context, ClassDatabase controller, ClassCommand command, ListView LV_list) {
        boolean addToList = false; // if true add command to list
        // A serverID of 0 marks a command that is not yet in the list. It is switched to server 1
        // so the pin selector has a server to start from, and isAdd remembers that OK must append
        // it. Because the object is changed at once, a new command closed with back still carries
        // serverID 1.
        if (command.serverID == 0) {
            addToList = true;
            command.serverID = 1;
        }
        // The holders wrap the ints so the anonymous listeners below, which can only capture final
        // locals, can still change the chosen states. The command fields stay untouched until OK
        // copies the holder values back.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(command.compareState);
        final ClassIntegerHolder valueSetStateHolder = new ClassIntegerHolder(command.valueSetState);
        // Both states are used as indexes into the option lists built below, which have 2 and 3
        // entries. Clamping out-of-range stored values to 0 keeps the list lookups in bounds, for
        // example a stored compareState of 5 opens showing entry 0 instead of throwing.
        if (command.compareState < 0 || command.compareState > 1) compareStateHolder.value = 0;
        if (command.valueSetState < 0 || command.valueSetState > 2) valueSetStateHolder.value = 0;
        // Resetting the shared field here means an earlier analog dialog's server choice does not
        // carry over into this one.
        selectedServer = null;
        final Resources res = context.getResources();
        final boolean isAdd = addToList;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_led);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard closed when the dialog opens, so it only appears once the user
        // taps one of the EditText fields.
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState = dialog.findViewById(R.id.TV_actionState);
        final TextView TV_command_value_intro = dialog.findViewById(R.id.TV_command_value_intro);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_commandValue = dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue = dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue = dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue = dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue = dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView TV_ok = dialog.findViewById(R.id.IV_OK);

        // The position of each string is the compareState value that gets stored: 0 for the first
        // string, 1 for the second, matching the clamp to 0..1 above.
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        String ledOnText = res.getString(R.string.command_led_on_change);
        actionStateArray.add(ledOnText);
        actionStateArray.add(res.getString(R.string.command_led_off_change));
        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
        // Each tap builds a fresh selector dialog over the same list, so nothing from an earlier
        // selection dialog is reused.
        TV_actionState.setOnClickListener(new View.OnClickListener() {public void onClick(View v)  {
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_string_list_selector);
            final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            TV_title.setText(res.getString(R.string.command_value_comparison));
            ListAdapterText alarm_options_adapter = new ListAdapterText(context, actionStateArray);
            LV_list.setAdapter(alarm_options_adapter);
            // The tapped position becomes the new compareState in the holder only; the command
            // itself is not changed unless OK is tapped later on the main dialog.
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                compareStateHolder.value = position;
                TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
            }});
            final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            // Closing the selector with back keeps the previous compareState and clears the shared
            // dialog flag, just like the main dialog's back button.
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }});
            dialogSelect.show();
        }});

        final ArrayList<String> valueSetStateList = new ArrayList<String>(); // 0=set, 1=increase, 2=decrease
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        // The label shown is picked by the clamped value, so it always matches one of the three
        // entries.
        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
        // Sets the starting layout for the stored mode: increase shows the upper-limit row,
        // decrease shows the lower-limit row, and set shows neither. In the two step modes the
        // command value field is relabelled as the step size. The same switch is repeated inside
        // the selector listener below, so both copies must be changed together.
        switch (valueSetStateHolder.value) {
            case 1://increase value
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                break;
            case 2://decrease value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                break;
            default: //set value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                break;
        }
        // Opens the mode selector; on a pick the mode is stored in valueSetStateHolder and the
        // visibility switch is run again so the rows match the new mode at once.
        TV_valueState.setOnClickListener(new View.OnClickListener() {public void onClick(View v)  {
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_string_list_selector);
            final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            TV_title.setText(res.getString(R.string.command_options));
            ListAdapterText valueSetStateAdapter = new ListAdapterText(context, valueSetStateList);
            LV_list.setAdapter(valueSetStateAdapter);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // Position 0, 1 or 2 maps straight to set, increase and decrease, the same order
                // in which valueSetStateList was filled.
                valueSetStateHolder.value = position;
                TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
                switch (valueSetStateHolder.value) {
                    case 1://increase value
                        RL_increaseValue.setVisibility(View.VISIBLE);
                        RL_decreaseValue.setVisibility(View.GONE);
                        TV_command_value_intro.setText(res.getString(R.string.counter_step));
                        break;
                    case 2://decrease value
                        RL_increaseValue.setVisibility(View.GONE);
                        RL_decreaseValue.setVisibility(View.VISIBLE);
                        TV_command_value_intro.setText(res.getString(R.string.counter_step));
                        break;
                    default: //set value
                        RL_increaseValue.setVisibility(View.GONE);
                        RL_decreaseValue.setVisibility(View.GONE);
                        TV_command_value_intro.setText(res.getString(R.string.public_value));
                }
            }});
            final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }});
            dialogSelect.show();
        }});


        // select pin
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Loads the command's stored server, pin mode, pin, register format, unit and function
        // into the selector, in write-function mode because the command writes its value to the
        // target.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);


        // The stored doubles are shown through ActivityMain.doubleToString, and the OK handler
        // parses them back with Double.parseDouble, so the text format must stay parseable.
        String commandInput1 = ActivityMain.doubleToString(command.commandValue);
        ET_commandValue.setText(commandInput1);
        ET_increaseValue.setText(ActivityMain.doubleToString(command.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(command.limitDown));

        // OK handler: parses the three number fields, copies every edited value into the command,
        // appends the command if it is new, and refreshes the list before closing.
        TV_ok.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            final ListView LV_list2 = LV_list;
            // Each field falls back to a default if its text is not a number, for example an empty
            // field or "abc". commandValue and limitDown fall back to 0 and limitUp to 10000, so
            // clearing the upper limit field stores 10000 rather than 0.
            double commandValue = 0;
            try {commandValue = Double.parseDouble(ET_commandValue.getText().toString());} catch (NumberFormatException e) {}

            double limitUp = 10000;
            try {limitUp = Double.parseDouble(ET_increaseValue.getText().toString());} catch (NumberFormatException e) {}

            double limitDown = 0;
            try {limitDown = Double.parseDouble(ET_decreaseValue.getText().toString());} catch (NumberFormatException e) {}

            command.commandValue = commandValue;
            // This command type has no comparison thresholds, so both compare values are stored as
            // 0 whatever they held before.
            command.compareValue1 = 0;
            command.compareValue2 = 0;
            // Server and register details come from the pin selector's current state rather than
            // from the command, so any server or pin change made in the dialog is kept.
            command.pin = modbuspinSelector.pin;
            command.pinMode = modbuspinSelector.pinMode;
            command.registerFormat = modbuspinSelector.registerFormat;
            command.unitID = modbuspinSelector.unitIndex;
            command.functionID = modbuspinSelector.functionID;
            command.compareState = compareStateHolder.value;
            command.serverID = modbuspinSelector.serverID;
            command.valueSetState = valueSetStateHolder.value;
            // Both limits are stored whichever mode is chosen, even when their rows are hidden;
            // their text still comes from the fields filled in when the dialog opened.
            command.limitUp = limitUp;
            command.limitDown = limitDown;
            // The cast fails with ClassCastException unless the caller attached a
            // ListAdapterCommands to LV_list.
            ListAdapterCommands adapter = (ListAdapterCommands) LV_list2.getAdapter();
            // An existing command was edited in place, so only the refresh is needed for it; a new
            // one is appended once, since isAdd was fixed when the dialog opened.
            if (isAdd) adapter.listData.add(command);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }});
        // The shared touch listeners come from PublicVoids and give the tappable views their touch
        // handling.
        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back leaves the command's edited fields and the list unchanged and clears the shared
        // dialog flag.
        IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            ActivityMain.isDialogShown = false;
            dialog.dismiss();
        }});
        dialog.show();
    }


    /**
     * Edits a command used by the security, alert, counter and talkback screens. The type argument
     * picks which trigger strings fill the list: 0 gives two button-event choices, 1 gives three
     * alert states, 2 gives three counter actions plus a memory selector for the value to send,
     * and 3 leaves the list empty and disables the trigger view. LV_list must hold a
     * ListAdapterCommandsSecurity.
     */
    public static void showDialogCommandSecurity(final Context context, final ClassDatabase controller, final ClassCommand command, final ListView LV_list, final int type) {
        boolean addToList = false; // if true add command to list
        // As in the other dialogs, serverID 0 marks a new command; it is moved to server 1 and
        // appended on OK.
        if (command.serverID == 0) {
            addToList = true;
            command.serverID = 1;
        }
        final Resources res = context.getResources();
        final boolean isAdd = addToList;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_security_switch);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState = dialog.findViewById(R.id.TV_actionState);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final TextView TV_endValue_pin = dialog.findViewById(R.id.TV_endValue_pin);
        final TextView TV_actionIntro=dialog.findViewById(R.id.TV_actionIntro);

        final EditText ET_commandValue = dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = dialog.findViewById(R.id.TV_valueState);
        final ImageView TV_ok = dialog.findViewById(R.id.IV_OK);

        // Stays null for every type except 2, and the OK handler uses that null to decide whether
        // the value-to-send fields are written.
        ClassSelectorSelectMemoryDialog valueSelector = null;
        final ArrayList<String> actionStateArray = new ArrayList<String>();
            if (type==1){
                // For alerts the trigger index follows the three added strings: 0 active, 1
                // deactivated, 2 disabled.
                TV_actionIntro.setText(res.getString(R.string.alert_command_info));
                actionStateArray.add(res.getString(R.string.alert_state_active));
                actionStateArray.add(res.getString(R.string.alert_state_deactive));
                actionStateArray.add(res.getString(R.string.command_led_disabled_change));
            }
            else if (type==0) { //button event
                actionStateArray.add(res.getString(R.string.security_button_commands_info1));
                actionStateArray.add(res.getString(R.string.security_button_commands_info2));
            }else if (type==2){ //counter
                actionStateArray.add(res.getString(R.string.button_command_state0));//value=[valueToSend]
                actionStateArray.add(res.getString(R.string.button_command_state1));//value = value+1
                actionStateArray.add(res.getString(R.string.button_command_state2)); //value = 0

                // For counter commands the end-value selector replaces the value-mode view.
                // INVISIBLE still keeps the hidden view's space in the layout, unlike GONE.
                TV_endValue_pin.setVisibility(View.VISIBLE);
                TV_valueState.setVisibility(View.INVISIBLE);
                // The memory selector starts from the command's stored value-to-send server, pin
                // mode and pin, and writes its display into TV_endValue_pin.
                valueSelector = new ClassSelectorSelectMemoryDialog(context, controller, command.valueToSendServerID, command.valueToSendPinMode, command.valueToSendPin, TV_endValue_pin, null);

            }
            else if (type==3){ //Talkback
                TV_actionIntro.setText(res.getString(R.string.talkback_pin_command));
                // Talkback adds no trigger strings and disables the trigger view, so the user
                // cannot open a selection for it.
                TV_actionState.setEnabled(false);
            }
        // A final copy is needed because valueSelector is assigned in more than one branch and so
        // cannot be captured by the anonymous OK listener.
        final ClassSelectorSelectMemoryDialog vSelector = valueSelector;
        // The stored compareState is passed straight to the selector without the range clamp used
        // by the other dialogs; the chosen index is read back from actionStateSelector.index at
        // OK.
        final ClassSelectorText actionStateSelector= new ClassSelectorText(context, command.compareState, TV_actionState, actionStateArray, 0, null);


        // select pin
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        ET_commandValue.setText(ActivityMain.doubleToString(command.commandValue));
        // A final alias of the command value field for the OK listener to capture.
        final EditText text = ET_commandValue;
        TV_ok.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            final ListView LV_list2 = LV_list;
            double commandValue = 0;
            // An empty or non-numeric value field stores 0.
            try {commandValue = Double.parseDouble(text.getText().toString());} catch (NumberFormatException e) {}


            command.commandValue = commandValue;
            // Security commands use no compare thresholds, so both are reset to 0 on every save.
            command.compareValue1 = 0;
            command.compareValue2 = 0;
            command.pin = modbuspinSelector.pin;
            command.pinMode = modbuspinSelector.pinMode;
            command.registerFormat = modbuspinSelector.registerFormat;
            command.unitID = modbuspinSelector.unitIndex;
            command.functionID = modbuspinSelector.functionID;
            command.serverID = modbuspinSelector.serverID;
            command.compareState=actionStateSelector.index; //0=active, 1:deactive, 2:disabled
            // This dialog offers no increase or decrease mode, so valueSetState is forced to set
            // (0) and both limits to 0, overwriting whatever an earlier edit left in them.
            command.valueSetState=0;
            command.limitUp=0;
            command.limitDown=0;

            // Only counter commands have a memory selector; for the other types the command keeps
            // whatever value-to-send pin, mode and server it already held.
            if (vSelector!=null){
                command.valueToSendPin=vSelector.pin;
                command.valueToSendPinMode=vSelector.pinMode;
                command.valueToSendServerID=vSelector.serverID;
            }


            // The cast requires LV_list to carry a ListAdapterCommandsSecurity; a new command is
            // appended once and the list is then refreshed.
            ListAdapterCommandsSecurity adapter = (ListAdapterCommandsSecurity) LV_list2.getAdapter();
            if (isAdd) adapter.listData.add(command);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }});
        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);


        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back discards the edits, but a new command keeps the serverID 1 set on entry.
        IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            ActivityMain.isDialogShown = false;
            dialog.dismiss();
        }});
        dialog.show();
    }






    /**
     * Edits a command triggered by an analog value, with seven trigger kinds and four value modes
     * (set, increase, decrease, copy). Trigger kinds decide which of the start and end fields are
     * shown, and the value mode decides whether the step limits or the command value are shown.
     * LV_list must hold a ListAdapterCommandsAnalog.
     */
    public static void showDialogAnalogCommand(Context context, ClassDatabase controller, ClassCommand command, ListView LV_list) {
        boolean addToList = false; // if true add command to list
        if (command.serverID == 0) {
            addToList = true;
            command.serverID = 1;
        }
        // Holders let the selector listeners change the states; the clamps keep them within the 7
        // trigger entries (0..6) and the 4 value-mode entries (0..3) built below, so a stored
        // compareState of 9 opens as entry 0.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(command.compareState);
        final ClassIntegerHolder valueSetStateHolder = new ClassIntegerHolder(command.valueSetState);
        if (command.compareState < 0 || command.compareState > 6) compareStateHolder.value = 0;
        if (command.valueSetState < 0 || command.valueSetState > 3) valueSetStateHolder.value = 0;
        selectedServer = null;
        final Resources res = context.getResources();
        final boolean isAdd = addToList;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState = dialog.findViewById(R.id.TV_actionState);
        final TextView TV_to = dialog.findViewById(R.id.TV_to);
        final TextView TV_actionIntro2 = dialog.findViewById(R.id.TV_actionIntro2);
        final TextView TV_command_value_intro = dialog.findViewById(R.id.TV_command_value_intro);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final EditText ET_endValue = dialog.findViewById(R.id.ET_endValue);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        final EditText ET_commandValue = dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue = dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue = dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue = dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue = dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView TV_ok = dialog.findViewById(R.id.IV_OK);


        // A new ClassDatabase is opened just to look up the server name. If the stored serverID
        // finds no server, server 1 is used instead, for example a deleted server 7 shows server
        // 1's name. The name is then read without a null check, so one of the two lookups has to
        // return a server.
        final ClassDatabase db = new ClassDatabase(context);
        db.getAllServers(1);
        selectedServer = db.getOneServer(command.serverID);
        if (selectedServer == null) {
            selectedServer= db.getOneServer(1);
        }
        TV_server.setText(selectedServer.name);
        // List positions give the stored compareState: 0 equal, 1 greater, 2 less, 3 in range, 4
        // out of range, 5 changed, 6 periodically.
        final ArrayList<String> actionStateArray = new ArrayList<String>();
        actionStateArray.add(res.getString(R.string.command_equal) + " =");
        actionStateArray.add(res.getString(R.string.command_equal) + " >");
        actionStateArray.add(res.getString(R.string.command_equal) + " <");
        actionStateArray.add(res.getString(R.string.command_in_range));
        actionStateArray.add(res.getString(R.string.command_out_of_range));
        actionStateArray.add(res.getString(R.string.command_changed));
        actionStateArray.add(res.getString(R.string.command_periodically));
        // Chooses visible fields by trigger kind: 0..2 compare against one value, 3..4 need a
        // start and an end value, 5 needs no value, and 6 reuses the start field for the period.
        // For example compareState 4 takes the second branch and shows both fields with the "to"
        // label. The same cascade is repeated in the trigger selector's listener, so both copies
        // must stay in step.
        if (compareStateHolder.value < 3) {//= , >, <
            TV_to.setVisibility(View.GONE);
            ET_endValue.setVisibility(View.GONE);
            TV_actionIntro2.setText(res.getString(R.string.command_compare_one));
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setVisibility(View.VISIBLE);
        } else if (compareStateHolder.value < 5) {
            TV_to.setVisibility(View.VISIBLE);
            ET_endValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setText(res.getString(R.string.command_action_intro2));
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setVisibility(View.VISIBLE);
        } else if (compareStateHolder.value < 6) { //change
            TV_to.setVisibility(View.INVISIBLE);
            ET_endValue.setVisibility(View.INVISIBLE);
            ET_startValue.setVisibility(View.INVISIBLE);
            TV_actionIntro2.setVisibility(View.INVISIBLE);
        } else if (compareStateHolder.value < 7) { // periodically
            TV_to.setVisibility(View.INVISIBLE);
            ET_endValue.setVisibility(View.INVISIBLE);
            ET_startValue.setVisibility(View.VISIBLE);
            TV_actionIntro2.setText(res.getString(R.string.command_period));
            TV_actionIntro2.setVisibility(View.VISIBLE);
        }

        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
        // Opens the trigger selector; on a pick the holder is updated and the visibility cascade
        // is applied again.
        TV_actionState.setOnClickListener(new View.OnClickListener() {public void onClick(View v)  {
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_string_list_selector);
            final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            TV_title.setText(res.getString(R.string.command_value_comparison));
            ListAdapterText alarm_options_adapter = new ListAdapterText(context, actionStateArray);
            LV_list.setAdapter(alarm_options_adapter);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The tapped position is stored as the trigger kind; no bounds check is needed
                // because the list has exactly the seven strings that the cascade handles.
                compareStateHolder.value = position;
                TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
                if (compareStateHolder.value < 3) {//= , >, <
                    TV_to.setVisibility(View.GONE);
                    ET_endValue.setVisibility(View.GONE);
                    TV_actionIntro2.setText(res.getString(R.string.command_compare_one));
                    ET_startValue.setVisibility(View.VISIBLE);
                    TV_actionIntro2.setVisibility(View.VISIBLE);
                } else if (compareStateHolder.value < 5) { //range
                    TV_to.setVisibility(View.VISIBLE);
                    ET_endValue.setVisibility(View.VISIBLE);
                    TV_actionIntro2.setText(res.getString(R.string.command_action_intro2));
                    ET_startValue.setVisibility(View.VISIBLE);
                    TV_actionIntro2.setVisibility(View.VISIBLE);
                } else if (compareStateHolder.value < 6) { //change
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_endValue.setVisibility(View.INVISIBLE);
                    ET_startValue.setVisibility(View.INVISIBLE);
                    TV_actionIntro2.setVisibility(View.INVISIBLE);
                } else if (compareStateHolder.value < 7) { // periodically
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_endValue.setVisibility(View.INVISIBLE);
                    ET_startValue.setVisibility(View.VISIBLE);
                    TV_actionIntro2.setText(res.getString(R.string.command_period));
                    TV_actionIntro2.setVisibility(View.VISIBLE);
                }

            }});


            final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }});
            dialogSelect.show();
        }});


        final ArrayList<String> valueSetStateList = new ArrayList<String>(); // 0=set, 1=increase, 2=decrease, 3=copy value
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_copy_value));


        // Starting layout for the stored value mode. Increase and decrease show their limit rows
        // and relabel the value as a step, set shows only the value, and copy hides the value
        // field entirely. This switch is duplicated in the mode selector's listener below.
        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
        switch (valueSetStateHolder.value) {
            case 1://increase value
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            case 2://decrease value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            // Copy mode needs no typed value, so the value field and its label are hidden;
            // INVISIBLE keeps their space.
            case 3://copy value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setVisibility(View.INVISIBLE);
                ET_commandValue.setVisibility(View.INVISIBLE);
                break;
            default: //set value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
        }

        // Opens the value-mode selector; positions 0..3 map to set, increase, decrease and copy in
        // the order valueSetStateList was filled.
        TV_valueState.setOnClickListener(new View.OnClickListener() {public void onClick(View v)  {
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_string_list_selector);
            final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            TV_title.setText(res.getString(R.string.command_options));
            ListAdapterText valueSetStateAdapter = new ListAdapterText(context, valueSetStateList);
            LV_list.setAdapter(valueSetStateAdapter);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                valueSetStateHolder.value = position;
                TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
                switch (valueSetStateHolder.value) {
                    case 1://increase value
                        RL_increaseValue.setVisibility(View.VISIBLE);
                        RL_decreaseValue.setVisibility(View.GONE);
                        TV_command_value_intro.setText(res.getString(R.string.counter_step));
                        TV_command_value_intro.setVisibility(View.VISIBLE);
                        ET_commandValue.setVisibility(View.VISIBLE);
                        break;
                    case 2://decrease value
                        RL_increaseValue.setVisibility(View.GONE);
                        RL_decreaseValue.setVisibility(View.VISIBLE);
                        TV_command_value_intro.setText(res.getString(R.string.counter_step));
                        TV_command_value_intro.setVisibility(View.VISIBLE);
                        ET_commandValue.setVisibility(View.VISIBLE);
                        break;
                   // Same as the copy case above: the value field is hidden, but its text is still
                   // parsed into commandValue when OK is tapped.
                   case 3://copy select value
                    RL_increaseValue.setVisibility(View.GONE);
                    RL_decreaseValue.setVisibility(View.GONE);
                       TV_command_value_intro.setVisibility(View.INVISIBLE);
                       ET_commandValue.setVisibility(View.INVISIBLE);
                     break;
                    default: //set value
                        RL_increaseValue.setVisibility(View.GONE);
                        RL_decreaseValue.setVisibility(View.GONE);
                        TV_command_value_intro.setText(res.getString(R.string.public_value));
                        TV_command_value_intro.setVisibility(View.VISIBLE);
                        ET_commandValue.setVisibility(View.VISIBLE);
                }
            }});
            final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }});
            dialogSelect.show();
        }});


        // select pin
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Starts the pin selector from the command's stored server and register settings in
        // write-function mode; its fields are read back at OK.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // Fills every editable field from the command, including fields hidden for the current
        // trigger or mode, so switching the mode in the dialog shows the stored numbers.
        String commandInput = ActivityMain.doubleToString(command.compareValue1);
        ET_startValue.setText(commandInput);
        commandInput = ActivityMain.doubleToString(command.compareValue2);
        ET_endValue.setText(commandInput);
        commandInput = ActivityMain.doubleToString(command.commandValue);
        ET_commandValue.setText(commandInput);
        ET_increaseValue.setText(ActivityMain.doubleToString(command.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(command.limitDown));

        TV_ok.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            final ListView LV_list2 = LV_list;
            double startValue = 0;
            // Non-numeric text stores 0 for the start, end and command values, 10000 for the upper
            // limit and 0 for the lower limit.
            try {startValue = Double.parseDouble(ET_startValue.getText().toString());} catch (NumberFormatException e) {}
            // Returning here shows an info dialog and leaves the command and the list untouched,
            // keeping the main dialog open.
            if (compareStateHolder.value < 0) {
                PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                return;
            }
            double endValue = 0;
            try {endValue = Double.parseDouble(ET_endValue.getText().toString());} catch (NumberFormatException e) {}


            double commandValue = 0;
            try {commandValue = Double.parseDouble(ET_commandValue.getText().toString());} catch (NumberFormatException e) {}

            double limitUp = 10000;
            try {limitUp = Double.parseDouble(ET_increaseValue.getText().toString());} catch (NumberFormatException e) {}

            double limitDown = 0;
            try {limitDown = Double.parseDouble(ET_decreaseValue.getText().toString());} catch (NumberFormatException e) {}

            command.commandValue = commandValue;
            // Both compare values are stored whatever the trigger kind, so a single-value trigger
            // still keeps the hidden end value.
            command.compareValue1 = startValue;
            command.compareValue2 = endValue;
            // Server, pin and register details come from the pin selector so changes made in the
            // dialog are saved.
            command.pin = modbuspinSelector.pin;
            command.pinMode = modbuspinSelector.pinMode;
            command.registerFormat = modbuspinSelector.registerFormat;
            command.unitID = modbuspinSelector.unitIndex;
            command.functionID = modbuspinSelector.functionID;
            command.compareState = compareStateHolder.value;
            command.serverID = modbuspinSelector.serverID;
            command.valueSetState = valueSetStateHolder.value;
            command.limitUp = limitUp;
            command.limitDown = limitDown;
            // The cast requires LV_list to carry a ListAdapterCommandsAnalog; a new command is
            // appended once, and the list is refreshed either way.
            ListAdapterCommandsAnalog adapter = (ListAdapterCommandsAnalog) LV_list2.getAdapter();
            if (isAdd) adapter.listData.add(command);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }});
        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back discards the field edits; the command keeps only the serverID default applied on
        // entry.
        IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            ActivityMain.isDialogShown = false;
            dialog.dismiss();
        }});
        dialog.show();
    }


    /**
     * Shows a picker of .png, .jpg and .gif files found in the images folder on external storage.
     * Picking one loads it as a bitmap into imageHolder.bmp, shows it in imageView and, when
     * parentDialog is given, closes that dialog too. Load failures and exceptions are reported
     * through an info dialog.
     */
    public static void loadBitmapDialog(final Context context, final ClassImageHolder imageHolder, final ImageView imageView, final Dialog parentDialog) {
        final Resources res = context.getResources();
        final Dialog dialogSelectImage = new Dialog(context);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);
        final TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        final TextView TV_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        TV_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
        // The full folder path is shown to the user so they know where to copy images.
        String projectsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
        TV_folder.setText(" " + projectsPath);
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File folder_dir = new File(sdCard.getAbsolutePath() + ActivityMain.images_folder);
            // A missing folder is created and the user is told; a new folder is empty, so the list
            // then shows no files.
            if (!folder_dir.exists()) {
                folder_dir.mkdirs();
                PublicVoids.showToast(context, "Images folder created");
            }
            // If the path exists but is not a directory, the list stays without an adapter and the
            // dialog is still shown empty.
            if (folder_dir.isDirectory()) {
                ArrayList<File> arrayList = new ArrayList<File>();
                // listFiles returns null if the folder cannot be read; reading its length then
                // throws a NullPointerException, which the catch below turns into the load-error
                // dialog.
                File[] listFile = folder_dir.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    File aFile = listFile[i];
                    // The suffix test is case-sensitive, so "photo.jpg" is listed but "photo.JPG"
                    // is not.
                    if (aFile.getName().endsWith(".png") || aFile.getName().endsWith(".jpg") || aFile.getName().endsWith(".gif")) arrayList.add(aFile);
                }
                // Files are ordered with the same comparator used by ActivityLoadSave for its file
                // lists.
                Collections.sort(arrayList, ActivityLoadSave.Filelist_Comparator);
                ListAdapterFileList Ladapter = new ListAdapterFileList(context, arrayList);
                filesList.setAdapter(Ladapter);
                filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast relies on the list's adapter returning the File objects it was
                    // given.
                    File selectedFile = (File) filesList.getItemAtPosition(position);
                    String imagePath = selectedFile.getAbsolutePath().toString();
                    // The picker closes before decoding, so on a failed load only the error dialog
                    // remains and the user must reopen the picker.
                    dialogSelectImage.dismiss();
                    Bitmap bmp = PublicVoids.loadBitmapFromFile(imagePath);
                    // A null bitmap from PublicVoids.loadBitmapFromFile means the file could not
                    // be loaded; the holder and image view then keep their previous image.
                    if (bmp != null) {
                        imageHolder.bmp = bmp;
                        imageView.setImageBitmap(imageHolder.bmp);
                        if (parentDialog != null) parentDialog.dismiss();
                    } else PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }});
            }
            dialogSelectImage.show();
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }
    }



    /**
     * Edits a command triggered by a timer or, when isCounter is true, by a counter. There are two
     * trigger kinds and three value modes, plus a time selector that is hidden for counters.
     * LV_list must hold a ListAdapterCommandsTime.
     */
    public static void showDialogTimeCommand(final Context context, ClassDatabase controller, ClassCommand command, ListView LV_list, boolean isCounter) { // isCounter==true for counter commands
        boolean addToList = false; // if true add command to list
        // serverID 0 marks a new command, which is moved to server 1 and appended on OK.
        if (command.serverID == 0) {
            addToList = true;
            command.serverID = 1;
        }
        // Holders let the nested selectors change the states; the clamps keep them inside the 2
        // trigger entries and 3 value-mode entries built below.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(command.compareState);
        final ClassIntegerHolder valueSetStateHolder = new ClassIntegerHolder(command.valueSetState);
        if (command.compareState < 0 || command.compareState > 1) compareStateHolder.value = 0;
        if (command.valueSetState < 0 || command.valueSetState > 2) valueSetStateHolder.value = 0;
        final Resources res = context.getResources();
        final boolean isAdd = addToList;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_command_time);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final TextView TV_actionState = dialog.findViewById(R.id.TV_actionState);
        final TextView TV_to = dialog.findViewById(R.id.TV_to);
        final TextView TV_actionIntro= dialog.findViewById(R.id.TV_actionIntro);
        final TextView TV_actionIntro2 = dialog.findViewById(R.id.TV_actionIntro2);
        final TextView TV_command_value_intro = dialog.findViewById(R.id.TV_command_value_intro);
        final TextView TV_timeSelector = dialog.findViewById(R.id.TV_timeSelector);
        final EditText ET_startValue = dialog.findViewById(R.id.ET_startValue);
        final TextView TV_pin = dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = dialog.findViewById(R.id.TV_server);
        // Left non-final, so it is copied into the final ET_commandValue1 further down for the
        // mode listener and the OK handler to capture.
        EditText ET_commandValue = dialog.findViewById(R.id.ET_commandValue);
        final TextView TV_valueState = dialog.findViewById(R.id.TV_valueState);
        final EditText ET_increaseValue = dialog.findViewById(R.id.ET_increaseValue);
        final EditText ET_decreaseValue = dialog.findViewById(R.id.ET_decreaseValue);
        final RelativeLayout RL_increaseValue = dialog.findViewById(R.id.RL_increaseValue);
        final RelativeLayout RL_decreaseValue = dialog.findViewById(R.id.RL_decreaseValue);
        final ImageView TV_ok = dialog.findViewById(R.id.IV_OK);

        // Counters have no time choice, so the selector is hidden and the intro text changes; the
        // OK handler then stores timeIndex 0.
        if (isCounter) {
            TV_timeSelector.setVisibility(View.GONE);
            TV_actionIntro.setText(res.getString(R.string.timer_counter_advanced_commands_intro));
        }

        final ArrayList<String> time_list = new ArrayList<String>();
        time_list.add(res.getString(R.string.timer_advanced_timer_time1));
        time_list.add(res.getString(R.string.timer_advanced_timer_time2));
        // The stored timeIndex is clamped to the two time strings, for example a stored 3 opens as
        // entry 0; the command field itself changes only at OK.
        int timeIndex = command.timeIndex;
        if (timeIndex<0 || timeIndex >1) timeIndex=0;
        final ClassTextSelector timeSelector = new ClassTextSelector(context, TV_timeSelector, timeIndex, time_list, "Time");




        final ArrayList<String> actionStateArray = new ArrayList<String>();

        // These two labels are fixed text rather than string resources. Position 0 needs no
        // threshold, position 1 compares against the start value.
        actionStateArray.add(" <=0 (after reset)");
        actionStateArray.add(" >=");

        // Trigger 0 needs no value, so the start field and its label are removed; for trigger 1
        // they keep the visibility set by the layout.
        if (compareStateHolder.value < 1) {
            ET_startValue.setVisibility(View.GONE);
            TV_actionIntro2.setVisibility(View.GONE);
        }

        TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
        // Opens the trigger selector; a pick stores the position and shows or hides the start
        // field to match.
        TV_actionState.setOnClickListener(new View.OnClickListener() {public void onClick(View v)  {
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_string_list_selector);
            final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            TV_title.setText(res.getString(R.string.command_value_comparison));
            ListAdapterText alarm_options_adapter = new ListAdapterText(context, actionStateArray);
            LV_list.setAdapter(alarm_options_adapter);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                compareStateHolder.value = position;
                TV_actionState.setText(actionStateArray.get(compareStateHolder.value));
                // Unlike the opening check, this branch also makes the field visible again, so
                // switching from 0 to 1 brings it back.
                if (compareStateHolder.value < 1) {
                    ET_startValue.setVisibility(View.GONE);
                    TV_actionIntro2.setVisibility(View.GONE);
                }
                else {
                    ET_startValue.setVisibility(View.VISIBLE);
                    TV_actionIntro2.setVisibility(View.VISIBLE);
                }


            }});


            final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }});
            dialogSelect.show();
        }});





        final ArrayList<String> valueSetStateList = new ArrayList<String>(); // 0=set, 1=increase, 2=decrease
        valueSetStateList.add(res.getString(R.string.public_set));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_increase_value));
        valueSetStateList.add(res.getString(R.string.buttons_action_event_decrease_value));

        // Starting layout for the stored value mode: increase or decrease shows its limit row and
        // relabels the value as a step, set shows only the value. The mode selector's listener
        // repeats this through the final aliases declared next.
        TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
        switch (valueSetStateHolder.value) {
            case 1://increase value
                RL_increaseValue.setVisibility(View.VISIBLE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            case 2://decrease value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.VISIBLE);
                TV_command_value_intro.setText(res.getString(R.string.counter_step));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
            default: //set value
                RL_increaseValue.setVisibility(View.GONE);
                RL_decreaseValue.setVisibility(View.GONE);
                TV_command_value_intro.setText(res.getString(R.string.public_value));
                TV_command_value_intro.setVisibility(View.VISIBLE);
                ET_commandValue.setVisibility(View.VISIBLE);
                break;
        }
        // Final aliases of the same widgets and selector so the anonymous listeners can capture
        // them; they point to the very objects used above.
        final ClassTextSelector timeSelector1 = timeSelector;
        final EditText ET_commandValue1 = ET_commandValue;
        final RelativeLayout layout = RL_increaseValue;
        final RelativeLayout layout1 = RL_decreaseValue;
        final TextView view2 = TV_command_value_intro;
        TV_valueState.setOnClickListener(new View.OnClickListener() {public void onClick(View v)  {
            final Dialog dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_string_list_selector);
            final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            TV_title.setText(res.getString(R.string.command_options));
            ListAdapterText valueSetStateAdapter = new ListAdapterText(context, valueSetStateList);
            LV_list.setAdapter(valueSetStateAdapter);
            // Positions 0..2 become set, increase and decrease, and the aliased widgets are shown
            // or hidden to match.
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                valueSetStateHolder.value = position;
                TV_valueState.setText(valueSetStateList.get(valueSetStateHolder.value));
                switch (valueSetStateHolder.value) {
                    case 1://increase value
                        layout.setVisibility(View.VISIBLE);
                        layout1.setVisibility(View.GONE);
                        view2.setText(res.getString(R.string.counter_step));
                        view2.setVisibility(View.VISIBLE);
                        ET_commandValue1.setVisibility(View.VISIBLE);
                        break;
                    case 2://decrease value
                        layout.setVisibility(View.GONE);
                        layout1.setVisibility(View.VISIBLE);
                        view2.setText(res.getString(R.string.counter_step));
                        view2.setVisibility(View.VISIBLE);
                        ET_commandValue1.setVisibility(View.VISIBLE);
                        break;
                    default: //set value
                        layout.setVisibility(View.GONE);
                        layout1.setVisibility(View.GONE);
                        view2.setText(res.getString(R.string.public_value));
                        view2.setVisibility(View.VISIBLE);
                        ET_commandValue1.setVisibility(View.VISIBLE);
                }
            }});
            final ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialogSelect.dismiss();
            }});
            dialogSelect.show();
        }});


        // select pin
        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, null);
        // Starts the pin selector from the command's stored server and register settings in
        // write-function mode; its fields are read back at OK.
        modbuspinSelector.setServerPin(command.serverID, 0, command.pinMode, command.pin, 0, command.registerFormat, command.unitID, command.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        // Only the start value, the command value and the two limits are filled from the command;
        // this dialog has no end-value field.
        String commandInput = ActivityMain.doubleToString(command.compareValue1);
        ET_startValue.setText(commandInput);
        commandInput = ActivityMain.doubleToString(command.commandValue);
        ET_commandValue.setText(commandInput);
        ET_increaseValue.setText(ActivityMain.doubleToString(command.limitUp));
        ET_decreaseValue.setText(ActivityMain.doubleToString(command.limitDown));


        // Final alias of the start field for the OK listener.
        final EditText ET_startValue1 = ET_startValue;
        TV_ok.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            final ListView LV_list2 = LV_list;
            // Non-numeric text stores 0 for the start and command values, 10000 for the upper
            // limit and 0 for the lower limit.
            double startValue = 0;
            try {startValue = Double.parseDouble(ET_startValue1.getText().toString());} catch (NumberFormatException e) {}
            // Shows an info dialog and returns without touching the command or the list.
            if (compareStateHolder.value<0) {
                PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                return;
            }
            // Never read from a field, so compareValue2 is always saved as 0 by this dialog.
            double endValue = 0;


            double commandValue = 0;
            try {commandValue = Double.parseDouble(ET_commandValue1.getText().toString());} catch (NumberFormatException e) {}

            double limitUp = 10000;
            try {limitUp = Double.parseDouble(ET_increaseValue.getText().toString());} catch (NumberFormatException e) {}

            double limitDown = 0;
            try {limitDown = Double.parseDouble(ET_decreaseValue.getText().toString());} catch (NumberFormatException e) {}


            // Every edited value is copied back in one block, taking server and register details
            // from the pin selector.
            command.commandValue = commandValue;
            command.compareValue1 = startValue;
            command.compareValue2 = endValue;
            command.pin = modbuspinSelector.pin;
            command.pinMode = modbuspinSelector.pinMode;
            command.registerFormat = modbuspinSelector.registerFormat;
            command.unitID = modbuspinSelector.unitIndex;
            command.functionID = modbuspinSelector.functionID;
            command.compareState = compareStateHolder.value;
            command.serverID = modbuspinSelector.serverID;
            command.valueSetState = valueSetStateHolder.value;
            command.limitUp = limitUp;
            command.limitDown = limitDown;
            // Timers store the chosen time entry (0 or 1); counters always store 0 because their
            // time selector is hidden.
            if (!isCounter) command.timeIndex=timeSelector1.index;
            else command.timeIndex=0;

            // The cast requires LV_list to carry a ListAdapterCommandsTime; a new command is
            // appended once and the list is refreshed.
            ListAdapterCommandsTime adapter = (ListAdapterCommandsTime) LV_list2.getAdapter();
            if (isAdd) adapter.listData.add(command);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }});
        TV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Only the OK and trigger views get the shared touch handling in this dialog.
        TV_actionState.setOnTouchListener(PublicVoids.textViewTouchListener);

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back discards the field edits and clears the shared dialog flag; a new command keeps
        // serverID 1.
        IV_back.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            ActivityMain.isDialogShown = false;
            dialog.dismiss();
        }});
        dialog.show();
    }




}
