package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * The caller must set context, controller and res before showing a dialog.
 */
public class Class_IO_settings {
    ClassDatabase controller=null;
    public Context context;
    Resources res;

    /**
     * Opens the text settings dialog. With null it creates a new text component; otherwise it
     * edits the component's own io object.
     */
    public void showDialog_Text_setting(final CustomView_text viewTextComponent)
    {

        // ID -1 marks a new component. The current panel scroll offset is passed here, while the
        // OK handler's placeholder passes 0.
        ClassComponentText io = new ClassComponentText(-1,"", 0,ActivityMain.SV_panels.getScrollY(),30,0,-1,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);
        if(viewTextComponent!=null)io= viewTextComponent.io;
        final int viewOrderHolder=io.viewOrder;


        TextView TV_font, TV_fontStyle;
        final Dialog dialog = new Dialog (context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_form);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final EditText  ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        final EditText  ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText  ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText  ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final CheckBox CB_allowUserConfigureText = (CheckBox) dialog.findViewById(R.id.CB_allowUserConfigureText);
        TV_font = (TextView) dialog.findViewById(R.id.TV_font);
        TV_fontStyle = (TextView) dialog.findViewById(R.id.TV_fontStyle);

        ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        TV_title.setText(context.getResources().getString(R.string.io_type_description_500));
        // Delete is hidden for a new, unsaved component.
        if (io.ID == -1) IV_delete.setVisibility(View.INVISIBLE);

        //fontType
        final ArrayList<String> fontType_list = new ArrayList<String>();
        fontType_list.add("Normal");
        fontType_list.add("Bold");
        fontType_list.add("Italic");
        fontType_list.add("Bold Italic");
        //Selector Font Type
        final ClassSelectorText selectorStyle = new ClassSelectorText(context,io.fontType,TV_fontStyle,fontType_list,0,null);

        TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final ClassSelectorColor colorSelectorTextColor = new ClassSelectorColor(context,TV_textColor,io.fontColor);

        //Selector Font
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context,io.fontID,TV_font, null );


        //fill form with data
        ET_description.setText(io.textValue);
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText((io.fontSize)+"");
        if (io.changeTextUserAllow == 1) CB_allowUserConfigureText.setChecked(true);
        else CB_allowUserConfigureText.setChecked(false);




        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // --- validate form data ---
                if(ET_description.getText().toString().trim().length()==0)
                {
                    // Uses the res field, which must be set beforehand. Only whitespace-only text
                    // is rejected; the untrimmed text is what gets stored.
                    Toast mToast=Toast.makeText(context,res.getString(R.string.io_setting_text_no_text), Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    return;
                }

                //io data
                ClassComponentText textIO = new ClassComponentText(-1,"", 0,0,30,0,0,ActivityMain.getActivePanelID(),0,0,ClassSelectorFont.fontID_Default);
                // When editing, this is the same object the view holds, so the assignments below
                // change the live component before updateText runs.
                if(viewTextComponent!=null)textIO= viewTextComponent.io;

                String description = ET_description.getText().toString();

                // An unparsable size falls back to 20. It is then clamped between 10 and the
                // screen height in pixels, so "5" becomes 10 and 5000 on a 1920px screen becomes
                // 1920.
                int size = 20;
                try {
                    size = Integer.parseInt(ET_size.getText().toString());
                } catch (NumberFormatException nfe) {}
                if(size<10)size=10;

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int ypsos=metrics.heightPixels;
                if(size>ypsos)size=ypsos;

                final int safeSpace=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y=PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth=ActivityMain.getPanelWidth();

                // Keeps at least 10dp of the text inside the panel. For example, a 1080px panel at
                // density 3 caps x at 1050. The upper clamp runs first, so a panel narrower than
                // the margin ends with x = 0. Only y's lower bound is enforced.
                if(x>panelWidth-safeSpace)x=panelWidth-safeSpace;
                if(x<0) x=0;
                if(y<0) y=0;

                textIO.x=x;
                textIO.y=y;
                if(CB_allowUserConfigureText.isChecked())textIO.changeTextUserAllow=1;
                else textIO.changeTextUserAllow=0;

                textIO.textValue=description;
                textIO.fontSize=size;
                textIO.fontID =fontSelector.fontID;
                textIO.fontColor=colorSelectorTextColor.color;
                textIO.fontType=selectorStyle.index;
                textIO.viewOrder=viewOrderHolder;

                //--------------------------------------

                if (viewTextComponent == null) {
                    //check if is available
                    if (!ActivityMain.isWidgetAvailable(7000)) {
                        new ClassSelectorShowProVersionIntro(context, 0,7000,null);
                        return;
                    }
                }

                // A new component takes the last view order, replacing the held value.
                if(textIO.ID==-1){
                    // --- add new io ---
                    textIO.viewOrder=ActivityMain.getLastViewOrder();
                    long reply=controller.insertText(textIO);
                    // A non-positive reply adds no view, yet the dialog is still dismissed below.
                    if (reply>0)
                    {

                        textIO.ID=(int)reply;
                        CustomView_text tItem=new CustomView_text(ActivityMain.appContext,textIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    // --- update io ---
                    controller.updateText(textIO);
                    if(viewTextComponent!=null)viewTextComponent.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_description);
                dialog.dismiss();
            }
        });


        IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // --- delete text ---
                final Dialog dialog_yes_no = new Dialog (context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs close before onDelete runs.
                        dialog.dismiss();
                        if(viewTextComponent!=null)viewTextComponent.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();

            }});



        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //back button ---------------------------------------------------
        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Only the back button clears isDialogShown.
        IV_back.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { ActivityMain.isDialogShown=false;dialog.dismiss(); } });



        dialog.show();

    }

}
