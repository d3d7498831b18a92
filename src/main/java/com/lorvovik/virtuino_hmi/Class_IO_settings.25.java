package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;

    public void showDialogRecordedValuesViewer(final CustomView_recordedValuesViewerFile view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(context,"No permission");
            PublicVoids.makePermitionRequest(context);
        }
        // Only one settings dialog may be open at a time. Every close path (OK, confirmed delete,
        // cancel, back) must reset this flag, or no further dialog will open.
        if (ActivityMain.isDialogShown) { PublicVoids.showToast(context,"Please wait...."); return;}
        ActivityMain.isDialogShown=true;
        ClassComponentRecordedValuesViewerFile io = new ClassComponentRecordedValuesViewerFile();
        io.panelID=ActivityMain.getActivePanelID();
        io.y=ActivityMain.SV_panels.getScrollY();
        // When editing, the widget's own io replaces the new one, so the active panel and current
        // scroll position apply only to a new widget.
        if (view!=null) io=view.io;
        // The view order is captured before editing and written back on OK, so the widget keeps
        // its stacking position.
        final int viewOrderHolder=io.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorded_values_file_viewer);
        // Touching outside does not close the dialog, so the flag is cleared only by the handlers
        // below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_pinDisable= (TextView) dialog.findViewById(R.id.TV_pinDisable);
        TextView TV_pinDisable_intro= (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        TextView TV_serverDisable= (TextView) dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_disabledState0= (EditText) dialog.findViewById(R.id.ET_disabledState0);
        final EditText ET_disabledState1= (EditText) dialog.findViewById(R.id.ET_disabledState1);
        final EditText ET_x= (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_size= (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_filename= (EditText) dialog.findViewById(R.id.ET_filename);
        final TextView TV_folder= (TextView) dialog.findViewById(R.id.TV_folder);
        final TextView TV_extentionInfo= (TextView) dialog.findViewById(R.id.TV_extentionInfo);
        final CheckBox CB_allow_load_file= (CheckBox) dialog.findViewById(R.id.CB_enable_load_file);
        final ImageView ok=(ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete= (ImageView) dialog.findViewById(R.id.IV_del);
        // An ID of -1 means there is no database record yet, so there is nothing to delete.
        if (io.ID==-1) IV_delete.setVisibility(View.INVISIBLE); //if not saved in database  - do not allow delete

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledState_disabled));
        ET_disabledState1.setText(ActivityMain.doubleToString(io.disabledState_hidden));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(io.sizeX+"");
        String fName=io.filename;
        // The extension is stripped for display and appended again on save. For example, "log"
        // plus the extension shows as "log".
        if (fName.endsWith(ActivityMain.chart_extention)) fName=fName.substring(0,fName.lastIndexOf(ActivityMain.chart_extention));
        ET_filename.setText(fName);
        TV_folder.setText(ActivityMain.charts_folder);
        TV_extentionInfo.setText(ActivityMain.chart_extention);
        if (io.enableLoadFile==1) CB_allow_load_file.setChecked(true);
        else CB_allow_load_file.setChecked(false);
        // pin selector components
        final ClassSelectorPinCloud modbuspinSelectorDisable =new ClassSelectorPinCloud(context,TV_serverDisable,TV_pinDisable,controller,TV_pinDisable_intro,null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,io.disabledRegisterFormat,0,0,0);
        modbuspinSelectorDisable.clearState=true;

        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        final RelativeLayout RL_images= (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);

        final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context,controller,ClassImages.fileViewerButtons,IV_image1,IV_image2,null);
        if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
            // Custom images are read from the database, and the first two entries are used as the
            // pair.
            ArrayList<Bitmap> list=controller.getButtonImages(io.imagesID);
            selectorButtons.select(list.get(0),list.get(1));
        }else selectorButtons.select(io.imagesDefaultID);
        RL_images.setOnClickListener(selectorButtons.imageClickListener);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A filename is required only when loading a file is not allowed.
                if (ET_filename.getText().toString().trim().length()==0 & !CB_allow_load_file.isChecked()){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.public_enter_filename2));
                    return;
                }
                ClassComponentRecordedValuesViewerFile outputIO=new ClassComponentRecordedValuesViewerFile();
                outputIO.panelID=ActivityMain.getActivePanelID();
                // When editing, the settings are written straight into the existing widget's io.
                if (view!=null) outputIO=view.io;

                //------image manager ------
                outputIO.imagesDefaultID=selectorButtons.defautButtonSetID;
                if (outputIO.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
                    outputIO.bmpList=new ArrayList<>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int platos=metrics.widthPixels;
                // The width defaults to 200 and is kept within 10 and the screen width. For
                // example, 5000 on a 1080 px screen becomes 1080, and 4 becomes 10.
                int sizeX= PublicVoids.getIntFromEditText(ET_size,200);
                if (sizeX<10) sizeX=10;
                if (sizeX>platos) sizeX=platos;
                outputIO.sizeX=sizeX;
                // The height follows the aspect ratio of the first image, and is square when there
                // is none. For example, a 200x100 image with width 300 gives height 150.
                float ratioBitmap=1;
                if (selectorButtons.image1 != null)
                    ratioBitmap = (float) selectorButtons.image1.getWidth() / selectorButtons.image1.getHeight();
                outputIO.sizeY = (int) (outputIO.sizeX / ratioBitmap);

                int safeSpace = PublicVoids.dpToPx(10);
                double x= PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y= PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth=ActivityMain.getPanelWidth();
                // x is capped so that at least safeSpace pixels of the widget stay inside the
                // panel. y is only floored at 0, because the panel scrolls vertically.
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x=0;
                if (y<0) y=0;
                outputIO.x = x;
                outputIO.y = y;

                outputIO.type=0;
                if (CB_allow_load_file.isChecked()) outputIO.enableLoadFile=1;
                else outputIO.enableLoadFile=0;

                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disabledServerID=modbuspinSelectorDisable.serverID;

                // Empty or unparsable fields fall back to 1 and 2.
                outputIO.disabledState_disabled= PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                outputIO.disabledState_hidden= PublicVoids.getDoubleFromEditText(ET_disabledState1,2);

                outputIO.filename=ET_filename.getText().toString().trim();
                // The extension is appended only when it is missing, so it never appears twice.
                if (!outputIO.filename.endsWith(ActivityMain.chart_extention)) outputIO.filename+=ActivityMain.chart_extention;

                outputIO.viewOrder=viewOrderHolder;

                //--------- final check - add or update database record -------
                if (view==null && !ActivityMain.isWidgetAvailable(31000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 31000, null);
                    return;
                }
                if (outputIO.ID==-1){
                    //add new to database
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long newRecordID = controller.insertRecordedValuesFileViewer(outputIO);
                    // The view is added only when the insert returns a positive ID. The dialog
                    // closes either way.
                    if (newRecordID > 0) {
                        outputIO.ID=(int)newRecordID;
                        CustomView_recordedValuesViewerFile dItem=new CustomView_recordedValuesViewerFile(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        // The panel's view order is saved after the new view has been added.
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else {
                    //update database
                    controller.updateRecordedValuesFileViewer(outputIO);
                    // The existing view re-applies the updated settings.
                    if (view!=null) view.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_filename);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body= (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        // Both dialogs are closed and the flag is cleared before the view deletes
                        // itself.
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if (view!=null) view.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        // The back key cancels the dialog, so the flag is cleared here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
