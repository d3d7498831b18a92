package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * Builds the settings dialog for logical gate widgets. context, res and controller must be set
 * before use: res supplies the gate images and tab styles, and controller persists gates.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller=null;


    /**
     * Opens the settings dialog. With a null viewOutput it creates a new gate; otherwise it edits
     * the given view's gate in place.
     */
    public void showDialogLogicalGateSettings(final CustomView_logicalGate viewOutput) {

        /* Check if this is a new output or an existing one
         * viewOutput!=null : output exists , you are going to edit its properties
         * viewOutput==null : new output . you selected a dimension from the pallet to add on the panel.
         * */



        ClassComponentLogicalGate io = new ClassComponentLogicalGate();
        // A new gate starts at the panel's current scroll offset, so it appears in the visible
        // area. For an existing gate io is replaced just below, and this value is dropped.
        io.y=ActivityMain.SV_panels.getScrollY();


        if (viewOutput !=null) {
            // When editing, io is the view's own object. Every field OK writes lands directly on
            // the displayed widget before updateLogicalGate runs.
            io = viewOutput.io;
        }
        // ID and viewOrder are captured before the dialog opens so OK can restore them. ID -1
        // marks an unsaved gate, which hides Delete and makes OK insert rather than update.
        final int ID=io.ID;
        final int viewOrder= io.viewOrder;



        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_logical_gate);
        // A touch outside the dialog does not close it, so a stray tap cannot lose unsaved edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final ImageView IV_logical_gate_image=(ImageView)dialog.findViewById(R.id.IV_logical_gate_image);
        final EditText ET_x =(EditText)dialog.findViewById(R.id.ET_x);
        final EditText ET_y =(EditText)dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX =(EditText)dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_friendlyName =(EditText)dialog.findViewById(R.id.ET_friendlyName);
        final TextView TV_pinOutput = (TextView)dialog.findViewById(R.id.TV_pinOutput);
        final TextView TV_pinOutput_intro=(TextView)dialog.findViewById(R.id.TV_pinOutput_intro);
        final TextView TV_serverOutput = (TextView)dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_falseValue =(EditText)dialog.findViewById(R.id.ET_falseValue);
        final EditText ET_trueValue =(EditText)dialog.findViewById(R.id.ET_trueValue);
        final TextView TV_pinDisable = (TextView)dialog.findViewById(R.id.TV_pinDisable);
        final TextView TV_pinDisable_intro=(TextView)dialog.findViewById(R.id.TV_pinDisable_intro);
        final TextView TV_serverDisable = (TextView)dialog.findViewById(R.id.TV_serverDisable);
        final EditText ET_stateValue1 =(EditText)dialog.findViewById(R.id.ET_stateValue1);
        final CheckBox CB_alwaysHide =(CheckBox)dialog.findViewById(R.id.CB_alwaysHide);
        final TextView TV_textColor = (TextView)dialog.findViewById(R.id.TV_textColor);
        final TextView TV_borderColor = (TextView)dialog.findViewById(R.id.TV_borderColor);
        final TextView TV_trueColor= (TextView)dialog.findViewById(R.id.TV_trueColor);
        final EditText ET_borderSize =(EditText)dialog.findViewById(R.id.ET_borderSize);
        final ListView LV_commandsList=(ListView) dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command =(ImageView)dialog.findViewById(R.id.IV_add_command);
        final ImageView ok = (ImageView)dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView)dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout)dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1 = (TextView)dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView)dialog.findViewById(R.id.TV_tab2);



        if (io.ID==-1){IV_delete.setVisibility(View.INVISIBLE);}
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);



        /*
        Initialize image selector   (Logical gate image)
        */
        ArrayList<Bitmap>imagesList=new ArrayList<>();
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_and));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_or));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nand));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_nor));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xor));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_xnor));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_not));
        imagesList.add(BitmapFactory.decodeResource(res, R.drawable.logical_gate_buf));
        // The order of imagesList defines the stored gate type: io.type is the starting index and
        // OK saves index back as type. Reordering these images changes what saved gates mean.
        ClassSelectorImage imageSelector = new ClassSelectorImage(context, io.type, IV_logical_gate_image, imagesList, new ClassSelectorImage.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
            }
        });

        /*
        Initialize settings of dialog
        */
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);



        /*
        Initialize pin output selector
         */
        final ClassSelectorPinCloud outputPinSelector = new ClassSelectorPinCloud(context, TV_serverOutput,TV_pinOutput, controller, TV_pinOutput_intro,null);
        // The output pin is opened in write-function mode. The disable pin below gets 0 for unit
        // and function.
        outputPinSelector.setServerPin(io.serverID, 0, io.pinMode,io.pin,0,io.registerFormatOutput, io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);   // output IO

        ET_falseValue.setText(ActivityMain.doubleToString( io.falseValue));
        ET_trueValue.setText(ActivityMain.doubleToString( io.trueValue));
        ET_stateValue1.setText(ActivityMain.doubleToString( io.hiddenStateValue));



         /*
        Initialize friendly name for output. Show it on monitor panel
        */
        ET_friendlyName.setText(io.outfriendlyName);

         /* Initialize text color selector
        Select the color to show the outText */
        final ClassSelectorColor textColorPicker = new ClassSelectorColor(context, TV_textColor, io.textColor);

        /* Initialize true color selector */
        final ClassSelectorColor trueColorPicker = new ClassSelectorColor(context, TV_trueColor, io.trueColor);

        /* Get border color.*/
        final ClassSelectorColor borderColorPicker= new ClassSelectorColor(context, TV_borderColor, io.borderColor);

        /* Get border size.*/
        ET_borderSize.setText(""+io.borderSize);

              /* Get  alwaysHide  */
        if (io.alwaysHide==1){CB_alwaysHide.setChecked(true);}else {CB_alwaysHide.setChecked(false);}

        /*
        Initialize pin disable selector
         */
        final ClassSelectorPinCloud disablePinSelector = new ClassSelectorPinCloud(context, TV_serverDisable,TV_pinDisable,controller, TV_pinDisable_intro, null);
        disablePinSelector.setServerPin(io.disableServerID,0,io.disablePinMode,io.disablePin,2,io.registerFormatDisabled, 0,0,0);  // disable IO
        disablePinSelector.clearState=true;



        /*
        Initialize input pin state list
         */
        final ArrayList<ClassInputPinState> inputStates =new ArrayList<>(io.inputStatesList);
        final ListAdapterInputState statesAdapter = new ListAdapterInputState(context, inputStates);
        LV_commandsList.setAdapter(statesAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ClassInputPinState aState=(ClassInputPinState)LV_commandsList.getItemAtPosition(position);
                new ClassSelectorInputPinStateDialog(context, controller, aState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                         // A null result means the state was removed in the state dialog, so its
                         // row is dropped. Otherwise the row is replaced at the same position.
                         if (inState!=null){
                             statesAdapter.listData.set(position,inState);
                             statesAdapter.notifyDataSetChanged();
                         }
                         else {
                             statesAdapter.listData.remove(position);
                             statesAdapter.notifyDataSetChanged();
                         }

                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInputPinState aState=new ClassInputPinState();
                new ClassSelectorInputPinStateDialog(context, controller, aState, new ClassSelectorInputPinStateDialog.InputStateCallbackInterface() {
                    @Override
                    public void onSelect(ClassInputPinState inState) {
                           statesAdapter.listData.add(inState);
                            statesAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);




          /*
         Save button (OK button)
         */
        final ClassSelectorImage imageSelectorHolder=imageSelector;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentLogicalGate outputIO =new ClassComponentLogicalGate();
                if (viewOutput != null) {
                    outputIO=viewOutput.io;

                }

                // The gate is always assigned to the currently active panel when saved.
                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder=viewOrder;

                /* Get output type and pins data */
                outputIO.type= imageSelectorHolder.index;


                /* Reads the sizeX*/
                int sizeX = 200;     // default size
                try {
                    sizeX = Integer.parseInt(ET_sizeX.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (sizeX < 40) sizeX = 40;   // minimum size


                // Check if image width is bigger than the reader width
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // This is the width in the current orientation, so the cap on sizeX depends on how
                // the device is held when OK is pressed.
                int readerWidth = metrics.widthPixels;

                if (sizeX > readerWidth) sizeX = readerWidth;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = 0;


                int safeSpace = PublicVoids.dpToPx(10);
                /* Gets x and y position */

                double x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(ET_y,0);
                int panelWidth=ActivityMain.getPanelWidth();
                // x is kept within [0, panelWidth - safeSpace] so the left edge stays inside the
                // panel. For example, with a 1000 px panel and a safeSpace of 30 px, x = 1200
                // becomes 970. y is only kept non-negative and has no upper limit.
                if (x>(panelWidth-safeSpace)){x=(panelWidth-safeSpace);}
                if (x<0) {x=0;}
                if (y<0) {y=0;}
                outputIO.x=x;
                outputIO.y=y;



                /* Gets textColor and trueColor and border Color */
                outputIO.textColor =textColorPicker.color;
                outputIO.trueColor = trueColorPicker.color;
                outputIO.borderColor =borderColorPicker.color;

                outputIO.pin= outputPinSelector.pin;
                outputIO.pinMode=outputPinSelector.pinMode;
                outputIO.serverID = outputPinSelector.serverID;
                outputIO.registerFormatOutput = outputPinSelector.registerFormat;
                outputIO.unitID=outputPinSelector.unitIndex;
                outputIO.functionID=outputPinSelector.functionID;


                /* Gets the friendly name for output */
                outputIO.outfriendlyName = ET_friendlyName.getText().toString();

                /* Gets the false and true values */
                outputIO.falseValue= PublicVoids.getIntFromEditText(ET_falseValue,0);
                outputIO.trueValue= PublicVoids.getIntFromEditText(ET_trueValue,1);
                outputIO.hiddenStateValue=PublicVoids.getIntFromEditText(ET_stateValue1,1);

                /* Gets the disablePin and serverID */
                outputIO.disablePin=disablePinSelector.pin;
                outputIO.disablePinMode=disablePinSelector.pinMode;
                outputIO.disableServerID =disablePinSelector.serverID;

                  /* Get alwaysHide and borderSize */
                if (CB_alwaysHide.isChecked()){outputIO.alwaysHide=1;}else {outputIO.alwaysHide=0;}
                int borderSize=4;
                // A border size that is not an integer, including empty text, becomes 4.
                try {borderSize=Integer.parseInt(ET_borderSize.getText().toString());}catch (NumberFormatException e){}
                outputIO.borderSize=borderSize;


                outputIO.inputStatesList=inputStates;

                        /* Check license  */
                if (viewOutput == null) {
                    if (!ActivityMain.isWidgetAvailable(27000)) {
                        new ClassSelectorShowProVersionIntro(context, 0, 27000, null);
                        return;
                    }
                }



                /* save input data */
                if (outputIO.ID == -1) {   // You create a new item
                    // A new gate takes its order from getLastViewOrder, not from the captured
                    // viewOrder.
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID=controller.insertLogicalGate(outputIO);
                    // The view is added and the panel order saved only when the insert returns a
                    // positive ID. On failure the dialog still closes and no widget appears.
                    if (savedID>0){
                        outputIO.ID=(int)savedID;
                        final CustomView_logicalGate dItem = new CustomView_logicalGate(ActivityMain.appContext,outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {   // You edit an existing item
                    // outputIO is viewOutput.io whenever viewOutput exists, so setSettings redraws
                    // the view from the values just saved.
                    controller.updateLogicalGate(outputIO);
                    if (viewOutput != null) {
                        viewOutput.setSettings();
                    }
                }
                // The keyboard is hidden before dismissing so it does not stay up over the panel.
                PublicVoids.hideKeyboard(context, ET_sizeX);
                dialog.dismiss();

            }
        });

         /*
         Delete button
        */
        final Dialog dialogRef=dialog;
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
                        // Both dialogs close before onDelete runs. Removing the gate is left to
                        // the view; without a view nothing is removed.
                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        if (viewOutput != null) {
                            viewOutput.onDelete();
                        }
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


        /*
        dialog tab1 - 2 selector (General settings , advanced settings
         */
        final TextView TV_tab1Holder=TV_tab1;
        final TextView TV_tab2Holder=TV_tab2;
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                TV_tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        /*
         Back button
         */
        ImageView IV_back=(ImageView)dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes the dialog. Nothing is written to io or the database, so all
                // edits are discarded.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();

            }
        });

        dialogRef.show();
    }

}
