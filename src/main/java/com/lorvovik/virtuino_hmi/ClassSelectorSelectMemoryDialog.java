/*
 * Binds a caller's TextView to a memory pin choice: the view shows a label for the current server
 * and pin, and tapping it opens a dialog where ClassSelectorPinCloud changes the choice. The
 * serverID, pinMode and pin fields are shared by the constructor, the dialog's selector callback
 * and getPinInfo, which turns them into the label text. The label is refreshed when OK is pressed
 * in the dialog, and the callback receives the same text.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectMemoryDialog {
    Context context;
    Resources res;
    CallbackInterface callBack;
    /**
     * Current selection; pinMode -1 means nothing is selected, and getPinInfo then shows the
     * generic prompt.
     */
    int serverID=1;
    int pinMode=-1;
    int pin=0;
    TextView TV_server=null;
    TextView TV_pin=null;
    TextView TV_pinInfo;
    ClassDatabase controller=null;

    public interface CallbackInterface {
        public void onSelect(String filename);
    }

    public ClassSelectorSelectMemoryDialog(Context context_, ClassDatabase controller_, int serverID_, int pinMode_, int pin_, TextView TV_pinInfo_, ClassSelectorSelectMemoryDialog.CallbackInterface callback_ )
    {
        context=context_;
        res=context_.getResources();
        serverID = serverID_;
        pinMode = pinMode_;
        pin = pin_;
        TV_pinInfo=TV_pinInfo_;
        controller=controller_;
        TV_pinInfo_.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Tapping opens selectMemory with a callback that only writes the label, which OK has
        // already set.
        TV_pinInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMemory(new CallbackInterface() {
                    @Override
                    public void onSelect(String info) {
                        TV_pinInfo.setText(info);
                    }
                });
            }
        });
        // The label shows the initial selection straight away, before any dialog is opened.
        TV_pinInfo.setText(getPinInfo());
    }


    public void selectMemory(CallbackInterface callback_)
    {
        // Replaces any earlier callback, so OK uses whichever one was passed most recently.
        callBack=callback_;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_memory);

         TV_server=(TextView)dialogSelect.findViewById(R.id.TV_server);
         TV_pin=(TextView)dialogSelect.findViewById(R.id.TV_pin);
        TextView TV_pin_intro=(TextView)dialogSelect.findViewById(R.id.TV_pin_intro);

        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label and callback are updated only when a callback exists; the dialog
                // closes either way.
                if (callBack != null) {
                    String pInfo=getPinInfo();
                    TV_pinInfo.setText(pInfo);
                    callBack.onSelect(pInfo);

                }
                dialogSelect.dismiss();
            }
        });

       ClassSelectorPinCloud  selectorMemory= new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID_, int pinMode_, int pin_, int registerFormat_, int unitIndex_, int functionID_) {
                // The fields change as soon as the selector reports a pick, so leaving with back
                // keeps the new choice in the fields, although the label is not refreshed until
                // getPinInfo runs again.
                serverID=serverID_;
                pinMode=pinMode_;
                pin=pin_;
            }
        });
        selectorMemory.clearState=true;

        // Seeded from the current fields, so reopening the dialog starts at the last choice.
        selectorMemory.setServerPin(serverID,0, pinMode,pin,2,0,0,0,0);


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
    /**
     * Returns the public_select_memory string when pinMode is -1 or no ClassServer matches
     * serverID. Otherwise it returns the server name, a space and the server's text for the pin;
     * for example, a server named "S1" gives "S1 " followed by that text.
     */
    public String getPinInfo()
    {
        String pinInfo=res.getString(R.string.public_select_memory);
        if(pinMode!=-1) {
            ClassServer srv = controller.getOneServer(serverID);
            if (srv != null) {
                pinInfo = srv.name;
                pinInfo += " " + srv.getPinText(context, pin, pinMode, 0, 0, 0, 0);
            }
        }

        return  pinInfo;
    }
}
