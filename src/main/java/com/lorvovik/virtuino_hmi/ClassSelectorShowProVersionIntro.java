/*
 * Shows a title-less dialog that lists free widget limits and offers the paid version. Four table
 * cells are filled from the first four entries of ActivityMain.widgetAvailableCount_free. Buy
 * closes the dialog, opens the purchase window and then calls the callback; back only closes it.
 * The giftWidgets and widgetType parameters are not read.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorShowProVersionIntro {

    /**
     * Optional listener; only the buy button invokes it, after the purchase window has been
     * requested.
     */
    Callback callBack;

    public static interface Callback {
        void onSelect() ;
    }

    public ClassSelectorShowProVersionIntro(final Context context_, final int giftWidgets, final int widgetType, final Callback callback_) {
        callBack=callback_;
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_show_pro_intro);

        Button BT_buy=(Button)dialogSelect.findViewById(R.id.BT_buy);

        TextView TV_tableLine1Cell1= (TextView)dialogSelect.findViewById(R.id.TV_tableLine1Cell1);
        TextView TV_tableLine2Cell1= (TextView)dialogSelect.findViewById(R.id.TV_tableLine2Cell1);
        TextView TV_tableLine3Cell1= (TextView)dialogSelect.findViewById(R.id.TV_tableLine3Cell1);
        TextView TV_tableLine4Cell1= (TextView)dialogSelect.findViewById(R.id.TV_tableLine4Cell1);

        // widgetAvailableCount_free must hold at least four entries, or these lines throw
        // ArrayIndexOutOfBoundsException.
        TV_tableLine1Cell1.setText(""+ ActivityMain.widgetAvailableCount_free[0]);
        TV_tableLine2Cell1.setText(""+ ActivityMain.widgetAvailableCount_free[1]);
        TV_tableLine3Cell1.setText(""+ ActivityMain.widgetAvailableCount_free[2]);
        TV_tableLine4Cell1.setText(""+ ActivityMain.widgetAvailableCount_free[3]);

        BT_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so the purchase window opened next is not shown
                // beneath it.
                dialogSelect.dismiss();
                ActivityMain.showBuyVirtuinoWindow();
                if(callBack!=null){ callBack.onSelect();}

            }
        });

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
}
