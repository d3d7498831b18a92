package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class opens an html text editor and returns the HTML text string on a callback.
 * <br>The HTML text editor is a simple edit box
 */
public class ClassSelectorHtmlTextEditor
{
    /**
     * This static flag is shared by all instances, so only one editor can be open at a time. Every
     * close path must reset it, or no later editor will ever open.
     */
    public static boolean dialogIsShown=false;
    public interface CallbackInterface{void onSelect(String HTMLtext);}
    CallbackInterface callBack;

    /**
     * @param context context of activity
     * @param HTMLtext HTML text string
     * @param title title of dialog
     * @param maxLength the maximum length of text allowed
     * @param callback html text field is returned on onSelect
     */
    public ClassSelectorHtmlTextEditor(Context context,String HTMLtext,String title,int maxLength, CallbackInterface callback)
    {
        // A call made while an editor is open does nothing, and its callback is never called.
        if(dialogIsShown) return;
        dialogIsShown=true;
        callBack=callback;

        final Dialog  dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_html_editor);
        final EditText ET_value=(EditText) dialog.findViewById(R.id.ET_analogValue);
        final TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
        final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
        TV_title.setText(title);
        // A maxLength of 0 or less means no length limit.
        if(maxLength>0)
            ET_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The text is set after the filter, so an initial text longer than maxLength is cut to
        // maxLength.
        ET_value.setText(HTMLtext);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The callback fires only on OK. Cancel and back close the dialog without
                // returning anything.
                String htmlString=ET_value.getText().toString();
                dialog.dismiss();
                if(callBack!=null) callBack.onSelect(htmlString);
                dialogIsShown=false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {dialog.dismiss();
                dialogIsShown=false;
            }
        });
        dialog.show();

        ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown=false;
            }
        });

    }

}// eof selector
