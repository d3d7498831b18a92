/*
 * Edits one row of a two-number value table in a dialog and reports the result through onClose. OK
 * parses both fields and reports the row index with the two numbers. The delete icon opens a
 * second, yes/no dialog; confirming it closes both dialogs and reports -1 with two zeros. For an
 * index of -1 the delete icon is hidden, and the back icon closes without any callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorValueTableItem {

   /**
    * Row position that OK passes back unchanged. The value -1 hides delete.
    */
   int index=0;

    ValueTableItemSelectorCallbackInterface callBack;
    /**
     * OK calls this with the constructor's index and the parsed numbers. A confirmed delete calls
     * it with -1, 0, 0.
     */
    public interface ValueTableItemSelectorCallbackInterface {
        void onClose(int index, double value1, double value2);
    }


    public ClassSelectorValueTableItem(final Context context_ ,final int index_, double v1, double v2, ValueTableItemSelectorCallbackInterface callback_) {
        callBack=callback_;
        index=index_;

        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_value_table_item);
        final EditText ET_value1=(EditText) dialogSelect.findViewById(R.id.ET_value1);
        final EditText ET_value2=(EditText) dialogSelect.findViewById(R.id.ET_value2);

        final ImageView ok=(ImageView) dialogSelect.findViewById(R.id.IV_OK);
        final ImageView IV_delete=(ImageView) dialogSelect.findViewById(R.id.IV_del);

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        if (index==-1) IV_delete.setVisibility(View.GONE);

        ET_value1.setText(ActivityMain.doubleToString(v1));
        ET_value2.setText(ActivityMain.doubleToString(v2));


        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Each field is read through getDoubleFromEditText with 0 as its second argument.
                double value1= PublicVoids.getDoubleFromEditText(ET_value1,0);
                double value2= PublicVoids.getDoubleFromEditText(ET_value2,0);

                dialogSelect.dismiss();
                if (callBack != null)  callBack.onClose(index,value1,value2);
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_body = dialog_yes_no.findViewById(R.id.body);
                // The row number is shown one-based, so index 2 reads as row 3.
                TV_body.setText(context_.getResources().getString(R.string.value_table_delete_row)+" "+(index+1)+"?");


                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

                TV_YES.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both dialogs close before onClose runs.
                        dialog_yes_no.dismiss();
                        dialogSelect.dismiss();

                        if (callBack != null)  callBack.onClose(-1,0,0);
                    }
                });

                TV_NO.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only the confirmation closes. The row editor stays open with its text as
                        // it was.
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }

        });

        ImageView IV_back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling onClose.
                dialogSelect.dismiss();
            }
        });


        dialogSelect.show();

    }
}
