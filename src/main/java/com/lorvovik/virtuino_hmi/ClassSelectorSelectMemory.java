/*
 * Lets the user pick a memory pin through ClassSelectorPinCloud and shows the chart filename that
 * ActivityMain derives from it; OK passes that filename to the callback. The filename field starts
 * empty, so pressing OK before any pick reports an empty string.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectMemory {
    CallbackInterface callBack;
    public interface CallbackInterface {
        public void onSelect(String filename);
    }
    /**
     * Written by the pin selector callback and read by OK; it holds the name derived from the last
     * pick.
     */
    String filename="";

    public ClassSelectorSelectMemory( Context context_, ClassDatabase controller,  int serverID_, CallbackInterface callback_ )
    {
        callBack=callback_;

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_memory_to_file);

        TextView TV_server=(TextView)dialogSelect.findViewById(R.id.TV_server);
        TextView TV_pin=(TextView)dialogSelect.findViewById(R.id.TV_pin);
        TextView TV_pin_intro=(TextView)dialogSelect.findViewById(R.id.TV_pin_intro);
        final TextView TV_filename=(TextView)dialogSelect.findViewById(R.id.TV_filename);
        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) callBack.onSelect(filename);
                dialogSelect.dismiss();
            }
        });


      final  ClassSelectorPinCloud  selectorMemory= new ClassSelectorPinCloud(context_,TV_server,TV_pin,controller,TV_pin_intro,new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID_, int pinMode_, int pin_, int registerFormat_, int unitIndex_, int functionID_) {
                // The chosen pin is passed one higher, so pin 4 on server 2 looks up the filename
                // for pin 5 on server 2.
                filename =  ActivityMain.getChartFilenameByPin(pin_+1,serverID_);
                TV_filename.setText(filename);
            }
        });
        // The selector starts at server 1 with pin mode -1 and pin 0, and every other setting at
        // 0.
        selectorMemory.setServerPin(1,0,-1,0,0,0,0,0,0);




        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without calling the callback.
                dialogSelect.dismiss();
            }
        });


        dialogSelect.show();

    }


}
