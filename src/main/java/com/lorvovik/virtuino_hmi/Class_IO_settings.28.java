package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {

    public Context context;
    ClassDatabase controller = null;
    Resources res;


    /**
     * Builds and wires the dialog that edits a ThingSpeak uploader widget, including its fields list, pin
     * and server selectors, image choice, tabs, and save/delete actions.
     */
    public void showDialogThingspeakUploader(final CustomView_thingspeakUploader view) {
        // A new widget defaults to the active panel and the current vertical scroll, so it appears
        // in view. An existing widget's settings replace these defaults.
        ClassComponentThingspeakUploader io = new ClassComponentThingspeakUploader();
        io.panelID = ActivityMain.getActivePanelID();

        io.y = ActivityMain.SV_panels.getScrollY();


        if (view != null) {
            io = view.io;
        }
        // The view order is captured once and written back on save, so an edit keeps the widget's
        // stacking position.
        int viewOrderHolder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_thingspeak_uploader);
        // Touches outside the dialog do not close it, so a stray tap cannot drop unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final TextView TV_pinDisable = (TextView) dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro = (TextView) dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView) dialog.findViewById(R.id.TV_serverDisable);

        final EditText ET_disabledState0 = (EditText) dialog.findViewById(R.id.ET_disabledState0);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
       final  EditText ET_size = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_upoloadTime=(EditText) dialog.findViewById(R.id.ET_upoloadTime);
        final CheckBox CB_alwaysHide = (CheckBox) dialog.findViewById(R.id.CB_alwaysHide);
        final ListView LV_fieldsList=(ListView) dialog.findViewById(R.id.LV_fieldsList);

        final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);

        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        int viewOrder=viewOrderHolder;
        // An unsaved widget has nothing to delete, so the delete button is hidden.
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
        }

        ET_disabledState0.setText(ActivityMain.doubleToString(io.disabledPinValue));
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_size.setText(""+io.sizeX);
        // Upload time is stored in milliseconds but edited in seconds, so 20000 ms shows as 20.
        ET_upoloadTime.setText(ActivityMain.doubleToString(io.upoloadTime/1000L));
        CB_alwaysHide.setChecked(io.alwaysHide==1);
        ClassSelectorPinCloud modbuspinSelectorDisable;
        modbuspinSelectorDisable = new ClassSelectorPinCloud(context, TV_serverDisable, TV_pinDisable, controller,TV_pinDisable_intro, null);
        modbuspinSelectorDisable.setServerPin(io.disabledServerID, 0, io.disabledPinMode, io.disabledPin, 2, io.disabledRegisterFormat, 0, 0, 0);
        modbuspinSelectorDisable.clearState = true;



       TV_title.setText(res.getString(R.string.thingspeal_uploader));

       // edit copies of the fields so that cancelling leaves the widget unchanged
       final ArrayList<ClassComponentThingspeakUploaderItem> list= new ArrayList<>();
       for (int i=0;i< io.fieldsList.size();i++){
           final ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
           try {
               ClassComponentThingspeakUploaderItem newItem = (ClassComponentThingspeakUploaderItem) item.clone();
               list.add(newItem);
           }catch (CloneNotSupportedException e) { }

       }

        final ListAdapterThingspeakField statesAdapter = new ListAdapterThingspeakField(context, controller, list);
        LV_fieldsList.setAdapter(statesAdapter);
        LV_fieldsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // With server type 4, only rows at positions 0 to 7 (the first eight) open the
                // field editor; with any other type every row opens it.
                boolean clickable=(statesAdapter.serverType == 4);
                if (clickable & position>7){
                    return;
                }
                final ClassComponentThingspeakUploaderItem item = (ClassComponentThingspeakUploaderItem) LV_fieldsList.getItemAtPosition(position);
                new ClassThingspeakFieldDialog(context, controller, statesAdapter.serverType, item, new ClassThingspeakFieldDialog.CallbackInterface() {
                    @Override
                    public void onSelect(ClassComponentThingspeakUploaderItem inState) {
                        // Only the dialog's copy list is changed here; the widget's own fieldsList
                        // is replaced only when OK assigns this list.
                        list.set(position,inState);
                        statesAdapter.notifyDataSetChanged();

                    }
                });
            }
        });


        ClassSelectorServer serverSelector = new ClassSelectorServer(context, TV_server, io.serverID, controller, 2, new ClassSelectorServer.CallbackInterface() {
            @Override
            public void onSelect(ClassServer server) {
                // Changing the server changes how the field rows are drawn and which rows are
                // clickable, so the list is redrawn.
                statesAdapter.serverType= server.type;
                statesAdapter.notifyDataSetChanged();
            }
        });
        // A selected-server type of 0 means no server type is known, so the adapter falls back to
        // type 3 for rendering the fields.
        if (serverSelector.selectedServerType != 0) {
            statesAdapter.serverType=serverSelector.selectedServerType;
        } else {
            statesAdapter.serverType = 3;
        }

        //image Selector
        final ImageView IV_image1 = (ImageView) dialog.findViewById(R.id.IV_image1);
        final ImageView IV_image2 = (ImageView) dialog.findViewById(R.id.IV_image2);
        RelativeLayout RL_images = (RelativeLayout) dialog.findViewById(R.id.RL_images);
        RL_images.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        final ClassSelectorButtons selectorButtons = new ClassSelectorButtons(context, controller, ClassImages.thingspeakUploaderButtons, IV_image1, IV_image2, null);
        // Custom images come from the database, and the first two bitmaps are read as image 1 and
        // image 2.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            ArrayList<Bitmap> bmpList = controller.getButtonImages(io.imagesID);
            selectorButtons.select(bmpList.get(0), bmpList.get(1));
        } else
            selectorButtons.select(io.imagesDefaultID);

        RL_images.setOnClickListener(selectorButtons.imageClickListener);





        View.OnClickListener okClickListener;
        okClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentThingspeakUploader outputIO = new ClassComponentThingspeakUploader();
                outputIO.panelID = ActivityMain.getActivePanelID();
                // When editing, outputIO is the live view.io object, so every assignment below
                // changes the on-screen widget directly, before the database update runs.
                if (view != null) outputIO = view.io;


                outputIO.imagesDefaultID = selectorButtons.defautButtonSetID;
                if (outputIO.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                    outputIO.bmpList = new ArrayList<Bitmap>();
                    outputIO.bmpList.add(selectorButtons.image1);
                    outputIO.bmpList.add(selectorButtons.image2);
                }

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int platos = dm.widthPixels;
                // Width defaults to 200 and is clamped to between 10 and the screen width in
                // pixels: 5 becomes 10, and 3000 on a 1080 px screen becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_size, 200);
                if (sizeX < 10) sizeX = 10;
                if (sizeX > platos) sizeX = platos;
                outputIO.sizeX = sizeX;
                // Height follows the first image's aspect ratio. A 100x50 image gives a ratio of
                // 2, so a width of 200 gives a height of 100. With no image the widget is square.
                float ratioBitmap = 1;
                if (selectorButtons.image1!=null) ratioBitmap = (float) selectorButtons.image1.getWidth() / (float) selectorButtons.image1.getHeight();
                outputIO.sizeY = (int) ((float)outputIO.sizeX / ratioBitmap);

                // x is kept between 0 and the panel width minus 10 dp, so part of the widget stays
                // on the panel. y is only kept from going negative and has no upper limit.
                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(ET_x, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_y, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                outputIO.x = x;
                outputIO.y = y;
                outputIO.type=0;

                if (CB_alwaysHide.isChecked()) outputIO.alwaysHide = 1;
                else outputIO.alwaysHide = 0;


                outputIO.serverID=serverSelector.selectedServerID;
                outputIO.type=serverSelector.selectedServerType;
                outputIO.disabledPin=modbuspinSelectorDisable.pin;
                outputIO.disabledPinMode=modbuspinSelectorDisable.pinMode;
                outputIO.disabledServerID=modbuspinSelectorDisable.serverID;
                // If the disabled-state value cannot be parsed, it defaults to 1.
                outputIO.disabledPinValue =PublicVoids.getDoubleFromEditText(ET_disabledState0,1);
                // Seconds are converted back to milliseconds, with a default of 20 s: input 2.5
                // gives 2500, and unparseable input gives 20000.
                outputIO.upoloadTime=(long)(PublicVoids.getDoubleFromEditText(ET_upoloadTime,20)*1000);
                outputIO.viewOrder=viewOrder;
                outputIO.fieldsList=list;

                // Only creating a new widget is gated by isWidgetAvailable; editing an existing
                // one skips this check. Returning here leaves the dialog open.
                if ( view==null && !ActivityMain.isWidgetAvailable(33000)) {
                    new ClassSelectorShowProVersionIntro(context, 0, 33000, null);
                    return;
                }
                // ID -1 marks a widget that has not been stored yet. It takes the last view order,
                // and it is added to the panel only if the insert returns a positive row ID.
                if (outputIO.ID == -1) {
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID =controller.insertThingspeakUploader(outputIO);
                    if (savedID>0) {
                        outputIO.ID = (int) savedID;
                        CustomView_thingspeakUploader dItem = new CustomView_thingspeakUploader(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }

                } else {
                    controller.updateThingspeakUploader(outputIO);
                    // The stored row is updated first, then the view re-reads its settings to
                    // redraw.
                    if ( view!=null)  view.setSettings();
                }
                PublicVoids.hideKeyboard(context, ET_upoloadTime);
                dialog.dismiss();
                // Every exit path clears isDialogShown: OK, delete, back and cancel.
                ActivityMain.isDialogShown = false;

            }
        };
       ok.setOnClickListener(okClickListener);

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown = false;
                        // Removal is left to the view itself. With no view, only the dialogs
                        // close.
                        if (view != null) view.onDelete();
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

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();
            }
        });
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.isDialogShown = false;
                dialog.dismiss();

            }
        });

        // Only one tab pane is visible at a time, and the tab styles are swapped to match.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.GONE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });


        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.GONE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });

        dialog.show();
    }




}
