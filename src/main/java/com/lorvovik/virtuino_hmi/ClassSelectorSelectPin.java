/*
 * Opens a title-less dialog where the user picks a server pin and a number of decimals, then
 * passes both back through a callback. The constructor stores the starting selection in fields and
 * builds the dialog. It also attaches a ClassSelectorPinCloud to the server and pin text views;
 * that selector's callback overwrites the fields whenever the user changes the pin. OK reads the
 * decimals field, builds a label from the current fields with getPinInfo, calls onSelect and
 * closes the dialog. Back closes it without calling back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectPin {

    /**
     * Receives the final choice: a readable pin label plus the numeric server, mode, pin, unit,
     * function, register format and decimals.
     */
    public static interface CallbackInterface {
        public void onSelect(String pInfo,int serverID,int pinMode,int pin,int unitID,int functionID,int registerFormatID,int decimals);
    }
    /**
     * Current selection, seeded by the constructor and replaced by the pin selector's callback;
     * pinMode -1 means no pin is chosen, which makes getPinInfo return the generic prompt.
     */
    int serverID=1; int pinMode=-1; int pin=0; int unitID=0;    int functionID=0; int registerFormat =0;
    Resources res;
    ClassDatabase controller = null;
    CallbackInterface callBack;
    Context context;

    public ClassSelectorSelectPin(Context context_, ClassDatabase controller_,
                                  int serverID_, int pinMode_,int pin_,int unitID_, int functionID_,int registerFormat_,int decimals_, CallbackInterface callback_){
        context=context_;
        res = context.getResources();
        serverID=serverID_; pinMode=pinMode_; pin=pin_; unitID=unitID_; functionID=functionID_;  registerFormat =registerFormat_;
        controller=controller_;
        callBack=callback_;
        final int digits1=decimals_;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_select_memory_textscript);
        TextView TV_server=(TextView)dialogSelect.findViewById(R.id.TV_server);
        TextView TV_pin=(TextView)dialogSelect.findViewById(R.id.TV_pin);
        TextView TV_pin_intro=(TextView)dialogSelect.findViewById(R.id.TV_pin_intro);
        ImageView IV_OK=(ImageView) dialogSelect.findViewById(R.id.IV_OK);
        final EditText ET_digits=(EditText) dialogSelect.findViewById(R.id.ET_digits);
        // Shows the starting decimals; OK reads the field back through getIntFromEditText, so the
        // value reported is whatever the user leaves here, not decimals_.
        ET_digits.setText(""+digits1);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)  {
                    String pInfo=getPinInfo();
                    int d=PublicVoids.getIntFromEditText(ET_digits,0);
                    callBack.onSelect(pInfo,serverID,pinMode,pin,unitID,functionID,registerFormat,d);
                }
                dialogSelect.dismiss();
            }
        });

       // The pin cloud owns the server and pin views; its callback keeps this object's fields in
       // step, so OK reports the latest pick. In this callback registerFormatID comes before
       // unitID, unlike the outer onSelect.
       ClassSelectorPinCloud selectorMemory = new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro, new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID_,int pinMode_,int pin_,int registerFormatID,int unitID,int functionID) {
                // The outer class prefix is needed because the parameters unitID, registerFormatID
                // and functionID shadow or mirror the outer fields; without it, unitID and
                // functionID would assign to themselves.
                serverID=serverID_;	pinMode=pinMode_; pin=pin_; ClassSelectorSelectPin.this.unitID=unitID;  ClassSelectorSelectPin.this.registerFormat =registerFormatID;
                ClassSelectorSelectPin.this.functionID=functionID;
            }
        });
        selectorMemory.clearState=true;
        // Preloads the pin selector with the stored server, mode, pin, register format, unit and
        // function so the views show the existing choice when the dialog opens.
        selectorMemory.setServerPin(serverID,0,pinMode ,pin,0, this.registerFormat,unitID,0, functionID);

        ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }

    /**
     * With pinMode -1 the result is the localized select-memory prompt. Otherwise it is the server
     * name followed by the server's own pin text. The board ID is taken only from type 0 servers
     * that have extra settings and is 0 in every other case. If the server ID is not in the
     * database, the prompt is kept.
     */
    public String getPinInfo(){
        String pinInfo=res.getString(R.string.public_select_memory);
        if(pinMode != -1){
            ClassServer srv=controller.getOneServer(serverID);
            int boardID=0;
            if(srv!=null && srv.type==0  && srv.virtuinoServerExtra!=null) {
                boardID = srv.virtuinoServerExtra.boardV5_ID;
            }
            if(srv!=null) pinInfo=srv.name+" "+srv.getPinText(context,pin,pinMode,unitID, registerFormat,functionID,boardID);
        }
        return pinInfo;
    }

}
