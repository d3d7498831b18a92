package com.lorvovik.virtuino_hmi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
    ClassDatabase controller=null;

/**
 * Opens the settings dialog for a value recorder. A null view means a new recorder, placed on the
 * active panel at the current scroll offset. Otherwise the dialog edits the existing view's
 * component.
 */
public void showDialogValueRecorder(final CustomView_valueRecorder view){
    ClassComponentValueRecorder io=new ClassComponentValueRecorder();
    io.panelID=ActivityMain.getActivePanelID();
    // New recorders start at the panel's vertical scroll position, so they land in the visible
    // area.
    io.y=ActivityMain.SV_panels.getScrollY();
    // When editing, the defaults above are discarded and the live component is shown instead.
    if(view!=null) io=view.io;
    // The view order is captured before the dialog opens and written back on OK. A new recorder
    // overrides it at insert time.
    int viewOrderHolder=io.viewOrder;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_recorder);
    // Outside touches never close the dialog. The back key cancels it, and the cancel listener
    // below handles that.
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//hide keyboard

    final EditText  ET_x = (EditText) dialog.findViewById(R.id.ET_x);
    final EditText  ET_y= (EditText) dialog.findViewById(R.id.ET_y);
    final EditText  ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
    final EditText  ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);
    final EditText  ET_description= (EditText) dialog.findViewById(R.id.ET_chartDescription1);
    final TextView TV_extentionInfo= (TextView) dialog.findViewById(R.id.TV_extentionInfo1);
    final TextView  TV_server= (TextView) dialog.findViewById(R.id.TV_server1);
    final TextView   TV_pin= (TextView) dialog.findViewById(R.id.TV_pin1);
    final TextView   TV_pin_intro= (TextView) dialog.findViewById(R.id.TV_pin_intro1);
    final EditText   ET_stored_time= (EditText) dialog.findViewById(R.id.ET_stored_time1);
    final CheckBox  CB_storeEqualValues= (CheckBox) dialog.findViewById(R.id.CB_storeEqualValues1);
    final CheckBox  CB_allowUserChangeRecState= (CheckBox) dialog.findViewById(R.id.CB_allowUserChangeRecState1);
    final CheckBox  CB_allow_change_settings = (CheckBox) dialog.findViewById(R.id.CB_allow_change_settings);
    final EditText  ET_filename= (EditText) dialog.findViewById(R.id.ET_filename1);
    final TextView  TV_folder= (TextView) dialog.findViewById(R.id.TV_folder1);
    final int viewOrderCopy=viewOrderHolder;
    final EditText  ET_valueLimitDown= (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
    final EditText  ET_decimal= (EditText) dialog.findViewById(R.id.ET_multiplier);
    final EditText  ET_valueLimitUp= (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
    final EditText  ET_decimalY= (EditText) dialog.findViewById(R.id.ET_decimal1);
    final EditText  ET_valueDiff= (EditText) dialog.findViewById(R.id.ET_valueDiff1);
    final EditText  ET_deleteValues= (EditText) dialog.findViewById(R.id.ET_deleteValues);
    final TextView   TV_deleteValuesType= (TextView) dialog.findViewById(R.id.TV_deleteValuesType);
    final TextView  TV_pinDisable= (TextView) dialog.findViewById(R.id.TV_pinDisable);
    final TextView   TV_pinDisable_intro= (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
    final TextView TV_serverDisable= (TextView) dialog.findViewById(R.id.TV_serverDisable);
    final EditText  ET_disabledState0= (EditText) dialog.findViewById(R.id.ET_disabledState0);
    final TextView  TV_buttonPinDisable= (TextView) dialog.findViewById(R.id.TV_buttonPinDisable);
    final TextView   TV_buttonServerDisable_intro= (TextView) dialog.findViewById(R.id.TV_buttonServerDisable_intro);
    final TextView TV_buttonServerDisable= (TextView) dialog.findViewById(R.id.TV_buttonServerDisable);
    final EditText  ET_buttonDisabledState0= (EditText) dialog.findViewById(R.id.ET_buttonDisabledState0);
    ImageView   ok= (ImageView) dialog.findViewById(R.id.IV_OK);
    ImageView  IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
    // An ID of -1 marks a recorder that has not been saved yet, so there is nothing to delete.
    if(io.ID==-1)  IV_delete.setVisibility(View.INVISIBLE);

    TV_extentionInfo.setText(ActivityMain.chart_extention);
    ET_x.setText(ActivityMain.doubleToString(io.x));
    ET_y.setText(ActivityMain.doubleToString(io.y));
    ET_sizeX.setText("" + io.sizeX);
    ET_description.setText(io.description);

    //SET SELECTORS
    final ClassSelectorPinCloud  inputSelector=  new ClassSelectorPinCloud(context,TV_server,  TV_pin, controller, TV_pin_intro ,null);
    inputSelector.setServerPin(io.serverID,0,
            io.pinMode,io.pin, 0,
            io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
    // The interval is stored in milliseconds but edited in seconds, so 5000 shows as 5.
    ET_stored_time.setText(ActivityMain.doubleToString(io.storeInterval/1000.0));

    if(io.storeIfChanged==1)  CB_storeEqualValues.setChecked(true);
    else  CB_storeEqualValues.setChecked(false);
    if(io.allowUser==1)   CB_allowUserChangeRecState.setChecked(true);
    else CB_allowUserChangeRecState.setChecked(false);
    if(io.allowSettings==1)  CB_allow_change_settings.setChecked(true);
    else  CB_allow_change_settings.setChecked(false);

    String fName=io.filename;
    // The extension is hidden while editing and added back on OK. For example, "temp" plus the
    // extension is shown as "temp".
    if(fName.endsWith(ActivityMain.chart_extention))fName=fName.substring(0,fName.lastIndexOf(ActivityMain.chart_extention));
    ET_filename.setText(fName);
    TV_folder.setText(ActivityMain.charts_folder);

    boolean  b1= io.limitDown==0?true:false;
    boolean  b2= io.limitUp==0?true:false;
    // Both limits at 0 means no limits, shown as empty fields. If either limit is set, both are
    // shown. Empty fields read back as 0 on OK.
    if( b1 & b2) {
        ET_valueLimitDown.setText("");
        ET_valueLimitUp.setText("");
    }else{
        ET_valueLimitDown.setText(ActivityMain.doubleToString(io.limitDown));
        ET_valueLimitUp.setText(ActivityMain.doubleToString(io.limitUp));
    }
    ET_decimalY.setText(""+io.decimal);
    ET_decimal.setText(ActivityMain.doubleToString(io.multiplier));
    // A difference of 0 shows as empty, and an empty field reads back as 0.
    if(io.acceptableDifference==0) ET_valueDiff.setText("");
    else ET_valueDiff.setText(ActivityMain.doubleToString(io.acceptableDifference));


    final ImageView IV_image1= (ImageView) dialog.findViewById(R.id.IV_image1);
    final ImageView IV_image2= (ImageView) dialog.findViewById(R.id.IV_image2);
    RelativeLayout  RL_images= (RelativeLayout) dialog.findViewById(R.id.RL_images);
    RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
    final ClassSelectorButtons selectorButtons=new ClassSelectorButtons(context, controller, ClassImages.valueRecorderButtons,IV_image1,IV_image2, null) ;
    // Custom button images are loaded by imagesID, and at least two bitmaps are expected.
    if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON){
        ArrayList<Bitmap> list=controller.getButtonImages(io.imagesID);
        selectorButtons.select(list.get(0),list.get(1));
    }else{
        selectorButtons.select(io.imagesDefaultID);
    }
    RL_images.setOnClickListener(selectorButtons.imageClickListener);

    final ClassSelectorPinCloud  disabledSelector=  new ClassSelectorPinCloud(context,TV_serverDisable,  TV_pinDisable, controller, TV_pinDisable_intro,null );
    disabledSelector.setServerPin(io.disabledServerID,0,io.disabledPinMode,io.disabledPin,2,0,0,0,0);
    disabledSelector.clearState=true;
    ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledValue));

    final ClassSelectorPinCloud  buttonDisabledSelector=  new ClassSelectorPinCloud(context,TV_buttonServerDisable,  TV_buttonPinDisable, controller, TV_buttonServerDisable_intro, null);
    buttonDisabledSelector.setServerPin(io.buttonDisabledServerID,0,io.buttonDisabledPinMode,io.buttonDisabledPin,2,0,0,0,0);
    buttonDisabledSelector.clearState=true;
    ET_buttonDisabledState0.setText(ActivityMain.doubleToString(io.buttonDisabledValue));

    ET_deleteValues.setText(""+io.deleteValuesCount);
    ArrayList<String> list=new ArrayList<>();
    list.add(res.getString(R.string.hours));
    list.add(res.getString(R.string.days));
    // The selector index follows the list order: 0 is hours and 1 is days.
    final ClassTextSelector deleteValuesTypeSelector=new ClassTextSelector(context,  TV_deleteValuesType,   io.deleteValuesType, list,"");

    final View.OnClickListener okClickListener;
    final Dialog dialogForCallbacks=dialog;
    ok.setOnClickListener(okClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String fName = ET_filename.getText().toString().trim();

            // A filename is required. Without one, an info message is shown and the dialog stays
            // open with nothing changed.
            if (fName.length() > 0) {
                if (!fName.endsWith(ActivityMain.chart_extention)) fName += ActivityMain.chart_extention;
                ClassComponentValueRecorder outputIO=new ClassComponentValueRecorder();
                outputIO.panelID=ActivityMain.getActivePanelID();
                // When editing, outputIO is the view's own component, so the assignments below
                // change the live object before it is saved.
                if(view!=null) outputIO=view.io;
                outputIO.imagesDefaultID=selectorButtons.defautButtonSetID;
                if(outputIO.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) {
                    outputIO.bmpList=new ArrayList<>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }
                int size = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                // An unparsable size falls back to 200, and anything below 10 is raised to 10.
                if (size < 10) size = 10;
                outputIO.sizeX = size;
                float ratioBitmap = 1;
                if (selectorButtons.image1 != null)  ratioBitmap = (float)(selectorButtons.image1.getWidth())/selectorButtons.image1.getHeight();
                // Height follows the first image's aspect ratio. A 100x50 image gives a ratio of
                // 2, so a width of 200 gives a height of 100. With no image the widget is square.
                outputIO.sizeY =(int) (outputIO.sizeX / ratioBitmap);

                double x = PublicVoids.getDoubleFromEditText(ET_x, 0d);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0d);

                int panelWidth=ActivityMain.getPanelWidth();
                int safeSpace=PublicVoids.dpToPx(10);
                // X is capped at 10dp short of the panel width so the widget stays reachable on
                // the panel. Y is only floored at 0.
                if (x > panelWidth-safeSpace)  x =panelWidth-safeSpace;
                if (x<0) x = 0d;
                if (y < 0)  y = 0d;

                outputIO.x=x;
                outputIO.y=y;
                outputIO.type=0;
                outputIO.description=ET_description.getText().toString();
                outputIO.serverID=inputSelector.serverID;
                outputIO.pin=inputSelector.pin;
                outputIO.pinMode=inputSelector.pinMode;
                outputIO.registerFormat=inputSelector.registerFormat;
                outputIO.unitID=inputSelector.unitIndex;
                outputIO.functionID=inputSelector.functionID;
                double stored_time=PublicVoids.getDoubleFromEditText(ET_stored_time, 0d);
                // Seconds are converted to milliseconds, so 2.5 becomes 2500.
                outputIO.storeInterval=(long)(stored_time*1000f);

                if(CB_storeEqualValues.isChecked()) outputIO.storeIfChanged=1; else outputIO.storeIfChanged=0;
                if(CB_allowUserChangeRecState.isChecked()) outputIO.allowUser=1; else outputIO.allowUser= 0;
                if(CB_allow_change_settings.isChecked()) outputIO.allowSettings=1; else outputIO.allowSettings= 0;
                outputIO.filename=fName;

                // An empty multiplier defaults to 1, which leaves values unscaled.
                outputIO.multiplier=PublicVoids.getDoubleFromEditText(ET_decimal,1d);

                outputIO.limitDown=PublicVoids.getDoubleFromEditText(ET_valueLimitDown,0d);
                outputIO.limitUp=PublicVoids.getDoubleFromEditText(ET_valueLimitUp,0d);
                outputIO.decimal=PublicVoids.getIntFromEditText(ET_decimalY,0);
                outputIO.acceptableDifference=PublicVoids.getDoubleFromEditText(ET_valueDiff,0d);
                outputIO.deleteValuesCount=PublicVoids.getIntFromEditText(ET_deleteValues,0);
                outputIO.deleteValuesType=deleteValuesTypeSelector.index;
                outputIO.disabledServerID =disabledSelector.serverID;
                outputIO.disabledPinMode=disabledSelector.pinMode;
                outputIO.disabledPin=disabledSelector.pin;
                outputIO.disabledValue=PublicVoids.getDoubleFromEditText(ET_disabledState0,0d);
                outputIO.buttonDisabledServerID =buttonDisabledSelector.serverID;
                outputIO.buttonDisabledPinMode=buttonDisabledSelector.pinMode;
                outputIO.buttonDisabledPin=buttonDisabledSelector.pin;
                outputIO.buttonDisabledValue=PublicVoids.getDoubleFromEditText(ET_buttonDisabledState0,0d);
                outputIO.viewOrder=viewOrderCopy;

                // a new recorder needs the widget to be unlocked
                if ((view==null)&&(!ActivityMain.isWidgetAvailable(41000))){
                    new ClassSelectorShowProVersionIntro(context,0,41000,null);
                    return;
                }
                // The record is inserted only when its ID is -1. Otherwise the existing record is
                // updated.
                if(outputIO.ID==-1) {
                    // A new recorder takes the current last view order instead of the value
                    // captured when the dialog opened.
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertValueRecorder(outputIO);
                    // The view is created and added to the panel only if the insert returned a
                    // positive row ID. The dialog closes below either way.
                    if(savedID>0){
                        outputIO.ID=(int)savedID;
                        final CustomView_valueRecorder dItem=new CustomView_valueRecorder(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateValueRecorder(outputIO);
                    // This reapplies the updated component to the view on screen.
                    if(view!=null)view.setSettings();
                }

                PublicVoids.hideKeyboard(context, ET_description);
                dialogForCallbacks.dismiss();
                // Every path that closes the dialog clears this flag.
                ActivityMain.isDialogShown = false;
            } else {
                PublicVoids.showInfoDialog(context, res.getString(R.string.public_enter_filename2));
            }
        }
    });


    IV_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)  {
            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
            TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question)) ;

            TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)  {
                    dialog_yes_no.dismiss();
                    // Confirming a delete closes both the question and the settings dialog. Only
                    // an existing view is deleted, because the icon is hidden for new recorders.
                    dialogForCallbacks.dismiss();
                    ActivityMain.isDialogShown=false;
                    if(view!=null)view.onDelete();
                }
            });
            TV_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)  {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }
    });
    dialogForCallbacks.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ActivityMain.isDialogShown = false;
            // The cancel path covers the back key, since outside touches are disabled.
            dialog.dismiss();
        }
    });

    ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

    ImageView IV_back= (ImageView) dialogForCallbacks.findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ActivityMain.isDialogShown = false;
            dialogForCallbacks.dismiss();
        }
    });
dialogForCallbacks.show();
    }

}
