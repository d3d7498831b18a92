/*
 * Shows a dialog for entering a label and a variable id, either as a new entry or prefilled from
 * an existing ClassMqttTopic. It reports the result as a new ClassMqttTopic or as a delete
 * request. For a new entry the delete button is hidden and one of two sample label/id pairs is
 * filled in. OK rejects an empty label or id with an info dialog. Delete asks for confirmation
 * through ClassSelectorYesNo before calling onDelete. The existing topic's pin is carried into the
 * returned topic.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

public class ClassSelectorUbidotsVariable {

    int index=0;
    CallbackInterface callBack;


    public interface CallbackInterface{
        void onSelect(ClassMqttTopic item);
        void onDelete();
    }




    public ClassSelectorUbidotsVariable(final Context context_ , ClassMqttTopic term_,CallbackInterface callback_){
        this.callBack = callback_;
        Resources res = context_.getResources();

        final Dialog  dialog = new Dialog (context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_variable_label );
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_label=dialog.findViewById(R.id.ET_label);
        final EditText ET_id=dialog.findViewById(R.id.ET_id);
        ImageView IV_OK=dialog.findViewById(R.id.IV_OK);
        ImageView IV_del=dialog.findViewById(R.id.IV_del);

        // -1 is the pin for a new entry; an existing topic fills the label from topic, the id from
        // topic2 and supplies its own pin.
        int pin =-1;
        if (term_==null) {
            IV_del.setVisibility(View.GONE);
            // Which of the two sample pairs is shown depends on the value returned by
            // PublicVoids.getRandomNumber(0,2).
            if (PublicVoids.getRandomNumber(0,2)==1) {
                ET_label.setText("Temperature");
                ET_id.setText("5a4ea227c03f970abafdfde8");
            }
            else {
                ET_label.setText("Himidity");
                ET_id.setText("5a4ea34bc03f970c5fc297fb");
            }

        }
        else{
            ET_label.setText(term_.topic);
            ET_id.setText(term_.topic2);
            pin=term_.pin;
        }
        // Final copy so the OK listener can capture the pin.
        final int variablePin=pin;




        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a label or id of only spaces counts as empty.
                String label=ET_label.getText().toString().trim();
                String id=ET_id.getText().toString().trim();
                if (label.length()==0 || id.length()==0) {
                    PublicVoids.showInfoDialog(context_,res.getString(R.string.terminal_enter_command));
                    return;
                }

                // Only the pin, label and id come from the dialog; every other constructor
                // argument is a fixed default, so other fields of an edited topic are not passed
                // on.
                if (callBack!=null) callBack.onSelect(new ClassMqttTopic("" ,variablePin,label,0,0,id,0,0,0,"","",0,0,"","",new ArrayList<ClassMqttTopic_extraJsonVariables>() ));
                dialog.dismiss();
            }
        });



        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(context_, res.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id==ClassSelectorYesNo.ID_OK) {
                            if (callBack!=null) callBack.onDelete();
                            // The dialog closes only after a confirmed delete; any other answer
                            // leaves it open.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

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
