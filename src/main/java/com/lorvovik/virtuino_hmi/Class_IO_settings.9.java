package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
   public Context context;
   Resources res;
   /**
    * The fields context, res and controller are used without null checks, so they must be assigned
    * before the dialog is shown.
    */
   ClassDatabase controller = null;
   public ListAdapter_IO_types typeAdapter;
   private class ClassIntHolder{
       public int value;
       public  ClassIntHolder(int value_){
           value=value_;
       }
   }

    /**
     * Shows the frame settings dialog. A null argument creates a new frame, and otherwise the
     * given frame is edited and saved in place.
     */
    public void showDialogFrameSetting(final CustomView_frame viewFrameComponent ) {
        final String [] colorArray=context.getResources().getStringArray(R.array.colors);
        ClassComponentFrame io= new ClassComponentFrame();





        //defaults when creating a new view - not loading from database
        io.color = Color.parseColor(colorArray[2]);
        io.borderColor = Color.parseColor(colorArray[3]);
        io.panelID = ActivityMain.getActivePanelID();
        // A new frame starts at the current vertical scroll position, so it lands in the visible
        // part of the panels.
        io.y = ActivityMain.SV_panels.getScrollY();



        // When editing, the component's own io replaces the defaults above, and every later write
        // goes into that object directly. The defaults apply only when viewFrameComponent is null.
        if (viewFrameComponent!=null) io = viewFrameComponent.io;
        final int panelID = io.panelID;
        final int viewOrderHolder = io.viewOrder;
        // These holders let the anonymous listeners change values that Java would otherwise
        // require to be effectively final.
        final ClassIntHolder borderWidthHolder = new ClassIntHolder(io.frameWidth);
        final ClassIntHolder backgroundTrnsparency = new ClassIntHolder(io.transparency);
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_frame_form);
        // The dialog closes only through OK, back or delete, not by tapping outside.
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden until the user taps an edit field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_width = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_height = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_corner = (EditText) dialog.findViewById(R.id.ET_corner);
        final TextView TV_borderColor = (TextView) dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_borderWidth = (TextView) dialog.findViewById(R.id.TV_borderWidth);
        final TextView TV_borderPin = (TextView) dialog.findViewById(R.id.TV_borderPin);
        final int viewOrderCaptured =viewOrderHolder;
        final TextView TV_borderPinIntro = (TextView) dialog.findViewById(R.id.TV_borderPinIntro);
        final TextView TV_borderServer = (TextView) dialog.findViewById(R.id.TV_borderServer);
        final int panelIdCaptured =panelID;
        final TextView TV_backgroundPin= (TextView) dialog.findViewById(R.id.TV_backgroundPin);
        final TextView TV_backgroundPinIntro= (TextView) dialog.findViewById(R.id.TV_backgroundPinIntro);
        final TextView TV_backgroundServer= (TextView) dialog.findViewById(R.id.TV_backgroundServer);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_transparency = (TextView) dialog.findViewById(R.id.TV_transparency);
        final ImageView  ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView  IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);


        // An ID of -1 marks a frame not yet in the database, so there is nothing to delete.
        if (io.ID==-1) {
             IV_delete.setVisibility(View.INVISIBLE);
        }

        ClassSelectorPinCloud  borderModbuspinSelector=new ClassSelectorPinCloud(context,TV_borderServer,TV_borderPin,controller,TV_borderPinIntro,null);
        borderModbuspinSelector.setServerPin(io.borderColorServerID,0, io.borderColorPinMode, io.borderColorPin, 2, io.registerFormatBorderColor,0,0,0);
        borderModbuspinSelector.clearState=true;

        final ClassSelectorPinCloud  backgroundModbuspinSelector=new ClassSelectorPinCloud(context,TV_backgroundServer,TV_backgroundPin,controller,TV_backgroundPinIntro,null);
        backgroundModbuspinSelector.setServerPin(io.colorServerID,0, io.colorPinMode, io.colorPin, 2, io.registerFormatBackgroundColor,0,0,0);
        backgroundModbuspinSelector.clearState=true;

        TV_borderPin.setText(""+io.borderColorPinMode);
        TV_backgroundPin.setText(""+io.colorPinMode);
        final ClassSelectorPinCloud  borderPinSelectorCaptured=borderModbuspinSelector;
        final ClassSelectorColor selectorBorderColor=new ClassSelectorColor(context,TV_borderColor,io.borderColor);
        final ClassSelectorColor selectorBackgroundColor=new  ClassSelectorColor(context,TV_backgroundColor,io.color);
        TV_borderWidth.setText(""+borderWidthHolder.value);
        TV_borderWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.prog_timer_select_type));

                ArrayList<String> typeList=new ArrayList<>();
                typeList.add(res.getString(R.string.indicator_no_border));
                // List position equals border width. Position 0 is the no-border entry, and 1 to
                // 50 are pixel widths, so onItemClick stores position unchanged.
                for (int i=1;i<51;i++) {
                    typeList.add(""+i);
                }

                ListAdapterText typeAdapter = new ListAdapterText(context, typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        borderWidthHolder.value = position;
                        TV_borderWidth.setText("" +position);
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        });


        // A stored value outside 0..100 falls back to 0, so the label and holder always show one
        // of the list's steps.
        if (io.transparency>=0 & io.transparency<=100) backgroundTrnsparency.value= io.transparency; else backgroundTrnsparency.value=0;
        TV_transparency.setText(""+backgroundTrnsparency.value+" %");
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList = new ArrayList<>();
                // This builds 11 entries from 0 % to 100 % in steps of 10. onItemClick maps back
                // with position*10, so position 3 gives 30.
                for (int i=0;i<=10;i++) {
                    typeList.add(""+i*10+" %");
                }

                ListAdapterText typeAdapter = new ListAdapterText(context, typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        backgroundTrnsparency.value = position*10;
                        TV_transparency.setText("" + backgroundTrnsparency.value + " %");
                    }
                });
                dialogSelect.show();
            }
        });
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_width.setText(""+io.width);
        ET_height.setText(""+io.height);
        ET_corner.setText(""+io.corner);

        final EditText ET_widthCaptured=ET_width ;
        final EditText ET_heightCaptured= ET_height;
        final EditText ET_xCaptured=ET_x;
        final EditText ET_yCaptured=ET_y;
        final EditText ET_cornerCaptured = ET_corner ;
        final Dialog dialogCaptured=dialog;


         final ClassIntHolder backgroundTransparencyCaptured =backgroundTrnsparency;
         final ClassIntHolder borderWidthHolderCaptured =borderWidthHolder;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new frame gets a fresh object here. An existing frame has its live io
                // overwritten field by field, before the pro check and the database update run.
                ClassComponentFrame io=new ClassComponentFrame();
                if (viewFrameComponent!=null) io=viewFrameComponent.io;

                // Empty or non-numeric input keeps the default of 200. The corner field falls back
                // to 6 the same way.
                int width=200;
                try {
                    width = Integer.parseInt(ET_widthCaptured.getText().toString());
                } catch (NumberFormatException e) {
                }
                int height=200;
                try {
                     height = Integer.parseInt(ET_heightCaptured.getText().toString());
                } catch (NumberFormatException e) {
                }

                int roundCorner=6;
                try {
                    roundCorner = Integer.parseInt(ET_cornerCaptured .getText().toString());
                } catch (NumberFormatException e) {}

                // The corner radius is capped at half the longer side. For example, width 200,
                // height 100 and corner 150 give maxSide 200, so the corner becomes 100.
                double maxSide=width ;
                if (height>width) maxSide=height;
                if (roundCorner>maxSide/2) roundCorner=(int) (maxSide/2);

                // Width and height are capped at the screen size in pixels.
                // ActivityMain.appContext must be an Activity, or this cast fails.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int ypsos = metrics.heightPixels;
                int platos = metrics.widthPixels;
                if (width>platos) width=platos;
                if (height>ypsos) height=ypsos;

                // x is clamped so at least 10 dp of the frame start inside the panel width. x and
                // y are kept non-negative, but y has no upper bound.
                int safeSpace = PublicVoids.dpToPx( 10);
                double x = PublicVoids.getDoubleFromEditText(ET_xCaptured, 0);
                double y = PublicVoids.getDoubleFromEditText(ET_yCaptured, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                io.x = x;
                io.y = y;
                io.corner=roundCorner;
                io.width=width ;
                io.height=height ;
                io.borderColorPin=borderPinSelectorCaptured.pin ;
                io.borderColorPinMode=borderPinSelectorCaptured.pinMode ;
                io.borderColorServerID=borderPinSelectorCaptured.serverID ;

                io.colorPin=backgroundModbuspinSelector.pin ;
                io.colorPinMode=backgroundModbuspinSelector.pinMode ;
                io.colorServerID=backgroundModbuspinSelector.serverID ;
                io.borderColor=selectorBorderColor.color;
                io.frameWidth=borderWidthHolderCaptured.value ;

                io.color=selectorBackgroundColor .color;
                io.transparency=backgroundTransparencyCaptured.value ;
                // panelID and viewOrder are restored from the values captured when the dialog
                // opened, not from the edited fields.
                io.panelID=panelIdCaptured ;
                io.viewOrder=viewOrderCaptured;

                // Only new frames are gated. Returning leaves the settings dialog open and nothing
                // saved.
                if (viewFrameComponent==null && !ActivityMain.isWidgetAvailable(11000)) {
                    new ClassSelectorShowProVersionIntro(context,0,11000 , null);
                    return;
                }



                if (io.ID==-1) {
                    // A new frame takes the panel's last view order instead of the value captured
                    // when the dialog opened.
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID=controller.insertFrame(io);
                    // The view is added to the panel only for a positive insert ID. Otherwise
                    // nothing appears, but the dialog still closes.
                    if (savedID>0) {
                        io.ID = (int) savedID;
                        CustomView_frame  tItem=new CustomView_frame(ActivityMain.appContext,io);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),tItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }
                else {
                    controller.updateFrame(io);
                    // This applies the updated io to the view already on screen.
                    if (viewFrameComponent != null) viewFrameComponent.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_widthCaptured);
                dialogCaptured.dismiss();
            }
        });

        final Dialog dialogShared=dialogCaptured;
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_yes_no = new Dialog(context);

                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_text_delete_question));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialogs close before onDelete runs. With no component there is
                        // nothing to remove.
                        dialog_yes_no.dismiss();
                        dialogShared.dismiss();
                        if (viewFrameComponent!=null) viewFrameComponent.onDelete();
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

        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_backgroundColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_backgroundServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderPin.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderServer.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_borderWidth.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transparency.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialogShared.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the shared dialog flag before closing.
                ActivityMain.isDialogShown=false;
                dialogShared.dismiss();
            }
        });

        dialogShared.show();
    }

}
