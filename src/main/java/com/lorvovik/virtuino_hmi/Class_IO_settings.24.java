package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Builds and shows the settings dialog for a value table widget. Set controller, res and context
 * before calling, because the listeners use them without checks.
 */
public class Class_IO_settings {
    ClassDatabase controller = null;
    Resources res;
    public Context context;


    /**
     * A null viewOutput opens the dialog for a new widget. Otherwise it edits viewOutput.io, and
     * OK writes straight into that object.
     */
    public void showDialogValueTableSettings(final CustomView_valueTable viewOutput){

        // A new widget gets ID -1, and that value is what later sends OK to insert instead of
        // update.
        ClassComponentValuesTable io=new ClassComponentValuesTable();
        // a new table starts at the current scroll position
        io.y= ActivityMain.SV_panels.getScrollY();
        // For an existing widget this replaces the new object, so the scroll-based y above applies
        // only to new tables.
        if(viewOutput!=null){
            io=viewOutput.io;
        }
        // ID and viewOrder are captured here so OK can restore them onto whichever object it
        // fills.
        final int ID=io.ID;
        final int viewOrderHolder=io.viewOrder;
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_values_table);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final ScrollView SV;


        ImageView IV_value_table_image=dialog.findViewById(R.id.IV_value_table_image);
        final EditText ET_x=dialog.findViewById(R.id.ET_x), ET_y=dialog.findViewById(R.id.ET_y),ET_sizeX=dialog.findViewById(R.id.ET_sizeX);
        final TextView TV_pinInput=dialog.findViewById(R.id.TV_pinInput),TV_pinInput_intro=dialog.findViewById(R.id.TV_pinInput_intro),TV_serverInput=dialog.findViewById(R.id.TV_serverInput);
        TextView TV_pinOutput=dialog.findViewById(R.id.TV_pinOutput),  TV_pinOutput_intro=dialog.findViewById(R.id.TV_pinOutput_intro),TV_serverOutput=dialog.findViewById(R.id.TV_serverOutput);
        final EditText ET_decimal=dialog.findViewById(R.id.ET_decimal);

        final ListView LV_commandsList=dialog.findViewById(R.id.LV_commandsList);
        final ImageView IV_add_command=dialog.findViewById(R.id.IV_add_command),ok=dialog.findViewById(R.id.IV_OK),IV_delete=dialog.findViewById(R.id.IV_del),IV_excel_load=dialog.findViewById(R.id.IV_excel_load),IV_excel_save=dialog.findViewById(R.id.IV_excel_save),IV_excel_help;
        IV_excel_help=dialog.findViewById(R.id.IV_excel_help);
        SV=dialog.findViewById(R.id.tab1);
        final RelativeLayout RL_tab2=dialog.findViewById(R.id.RL_tab2);
        final TextView TV_tab1=dialog.findViewById(R.id.TV_tab1); final TextView TV_tab2=dialog.findViewById(R.id.TV_tab2);
        // A widget that is not stored yet has nothing to delete.
        if(io.ID==-1){
                IV_delete.setVisibility(View.INVISIBLE);
        }

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_excel_help.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_value_table_image.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        ET_decimal.setText(io.decimal+"");


        final ClassSelectorPinCloud modbuspinSelectorOutput=new ClassSelectorPinCloud(context,TV_serverOutput,
                TV_pinOutput,controller,TV_pinOutput_intro,null);
        // The output selector is opened in write mode and the input selector in read mode, so each
        // one offers functions for its own direction.
        modbuspinSelectorOutput.setServerPin(io.outputServerID,0,io.outputPinMode,io.outputPin,0, io.outputRegisterFormat,io.unitID_output,io.functionID_output,ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);

        final ClassSelectorPinCloud modbuspinSelectorInput=new ClassSelectorPinCloud(context,TV_serverInput, TV_pinInput,controller,TV_pinInput_intro,null);
        modbuspinSelectorInput.setServerPin(io.inputServerID,0,io.inputPinMode,io.inputPin,0, io.inputRegisterFormat,io.unitID_input, io.functionID_input, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

        final EditText ET_refreshTime=dialog.findViewById(R.id.ET_refreshTime);
        // refreshTime is stored in milliseconds and shown in seconds, so 2000 is shown as 2. OK
        // multiplies back by 1000.
        ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));

        final ImageView IV_refreshHelp=dialog.findViewById(R.id.IV_refreshHelp);
        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        // The list is a copy, so adds and removes stay out of io.valuesList until OK assigns it.
        // Leaving with back keeps the old list.
        final ArrayList<ClassValueTableItem> list=new ArrayList<>();
        list.addAll(io.valuesList);
        // The list is sorted after every change so that adapter positions and list indexes stay
        // the same.
        Collections.sort(list,valueTable_Comparator);
        final ListAdapterValueTable tableAdapter=new ListAdapterValueTable(context,list);
        LV_commandsList.setAdapter(tableAdapter);
        final ListView commandsListCopy=LV_commandsList;
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ClassValueTableItem item = (ClassValueTableItem) commandsListCopy.getItemAtPosition(position);
                ClassSelectorValueTableItem selectorselector = new ClassSelectorValueTableItem(context,position,item.value1,item.value2,new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int index,double value1,double value2) {
                        if(index==-1){ //delete
                            // The removal goes by the clicked position, which stays valid only
                            // because the list is not re-sorted between the click and this
                            // callback.
                            list.remove(position);
                        }
                        else{ // update
                            item.value1=value1;
                            item.value2=value2;
                            // Editing a value can move the item, so the list is sorted again.
                            Collections.sort(list,valueTable_Comparator);
                        }
                        tableAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorValueTableItem selectorselector = new ClassSelectorValueTableItem(context,-1,0.0,0.0,new ClassSelectorValueTableItem.ValueTableItemSelectorCallbackInterface() {
                    @Override
                    public void onClose(int index_,double value1,double value2) {
                        // The index passed to this callback is ignored, because a new row is
                        // always appended and then the list is sorted.
                        ClassValueTableItem item = new ClassValueTableItem(value1,value2);
                        list.add(item);
                        Collections.sort(list,valueTable_Comparator);
                        tableAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        final Dialog dialogCopy=dialog;
        IV_excel_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> filter = new ArrayList<>();
                filter.add(".xls");
                ClassSelectorLoadFile selector = new ClassSelectorLoadFile(context, ActivityMain.excel_backup_folder, true, false, filter,res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(File file) {
                        // Rows read from the file are put into the same list the adapter shows,
                        // then sorted like manual edits.
                        ClassValueTableItem.readValueTableFromExcelFile(context,file.getAbsolutePath(),list);
                        Collections.sort(list,valueTable_Comparator);
                        tableAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IV_excel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> filter = new ArrayList<>();
                filter.add(".xls");
                ClassSelectorSaveFile selectorFile = new ClassSelectorSaveFile(context, ActivityMain.excel_backup_folder,"", ActivityMain.excel_extention,res.getString(R.string.value_table_excel_save_info), new ClassSelectorSaveFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(String filename) {

                        try {
                            // Save errors show the exception message as a toast, and the dialog
                            // stays open.
                            ClassValueTableItem.saveValueTableToExcelFile(list,filename);
                            PublicVoids.showToast(context,res.getString(R.string.load_save_file_saved));
                        } catch (RowsExceededException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());
                            e.printStackTrace();
                        } catch (WriteException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());
                            e.printStackTrace();
                        } catch (IOException e) {
                            PublicVoids.showToast(context,e.getMessage().toString());
                            e.printStackTrace();
                        }

                     }
                });
            }
        });
        IV_value_table_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                ImageView IV_back=dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reset the flag before dismissing so other dialogs can open again.
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        IV_excel_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_help_image);
                ImageView IV_back=dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityMain.isDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        final ArrayList<ClassValueTableItem> valueList=list;
        final EditText decimalField=ET_decimal;
        final EditText yField=ET_y;
        final View.OnClickListener okListener;
        ok.setOnClickListener(okListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassComponentValuesTable outputIO =new ClassComponentValuesTable();
                if(viewOutput!=null){
                    outputIO=viewOutput.io;
                }
                // The widget is always placed on the panel that is active when OK is pressed, even
                // if it was opened from another one.
                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = ID;
                outputIO.viewOrder = viewOrderHolder;
                outputIO.type = 0;

                // An unreadable width falls back to 200. The result is then clamped to the range
                // from 40 to the screen width, so 20 becomes 40 and 5000 on a 1080 px screen
                // becomes 1080.
                int sizeX = PublicVoids.getIntFromEditText(ET_sizeX, 200);
                if (sizeX < 40) sizeX = 40;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenW = displaymetrics.widthPixels;
                if (sizeX > screenW) sizeX = screenW;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = 0;

                // The 10 dp margin keeps at least a strip of the widget inside the panel. On a
                // 1000 px wide panel at density 3, x is capped at 970.
                int safeSpace = PublicVoids.dpToPx(10);
                double x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double y = PublicVoids.getDoubleFromEditText(yField,0);

                int panelWidth=ActivityMain.getPanelWidth();

                if (x > panelWidth-safeSpace) x = panelWidth-safeSpace;
                if (x < 0) x = 0;
                // y has only a lower bound of 0 and no upper bound.
                if(y<0)y=0;
                outputIO.x = x;
                outputIO.y =  y;
                outputIO.inputPin = modbuspinSelectorInput.pin;
                outputIO.inputPinMode = modbuspinSelectorInput.pinMode;
                outputIO.inputServerID = modbuspinSelectorInput.serverID;
                outputIO.inputRegisterFormat =modbuspinSelectorInput.registerFormat;
                outputIO.unitID_input=modbuspinSelectorInput.unitIndex;
                outputIO.functionID_input=modbuspinSelectorInput.functionID;
                outputIO.outputPin = modbuspinSelectorOutput.pin;
                outputIO.outputPinMode = modbuspinSelectorOutput.pinMode;
                outputIO.outputServerID = modbuspinSelectorOutput.serverID;
                outputIO.outputRegisterFormat=modbuspinSelectorOutput.registerFormat;
                outputIO.unitID_output = modbuspinSelectorOutput.unitIndex;
                outputIO.functionID_output=modbuspinSelectorOutput.functionID;
                outputIO.decimal=PublicVoids.getIntFromEditText(decimalField,0);
                outputIO.valuesList=valueList;
                // Seconds are converted back to milliseconds, so 1.5 becomes 1500.
                outputIO.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000);

                // The limit is checked only for new widgets. Returning here leaves the settings
                // dialog open with its inputs unchanged.
                if (viewOutput == null && !ActivityMain.isWidgetAvailable(29000)) {
                    ClassSelectorShowProVersionIntro selectorWidgetLimitations = new ClassSelectorShowProVersionIntro(context, 0, 29000, null);
                    return;
                }
                if (outputIO.ID == -1) {
                    // A new widget goes after all existing ones in view order.
                    outputIO.viewOrder=ActivityMain.getLastViewOrder();
                    long savedID = controller.insertValueTable(outputIO);
                    // The view is added only when the insert returns a positive row ID. If it does
                    // not, nothing appears, but the dialog still closes.
                    if (savedID > 0) {
                        outputIO.ID = (int) savedID;
                        final CustomView_valueTable dItem = new CustomView_valueTable(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    controller.updateValueTable(outputIO);
                    // The view reads its settings again from the io object that was just updated.
                    if(viewOutput!=null)viewOutput.setSettings();
                }
             // Hide the keyboard before dismissing, while the field is still attached to a window.
             PublicVoids.hideKeyboard(context,ET_sizeX);
                dialogCopy.dismiss();
            }
        });
        final Dialog dialogHolder=dialogCopy;
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask before deleting the widget
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = dialog.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
                TextView TV_YES = dialog.findViewById(R.id.TV_YES);
                TextView TV_NO = dialog.findViewById(R.id.TV_NO);
                // Both dialogs close before the widget removes itself. For a new widget this
                // button is hidden, so viewOutput is not null here.
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogHolder.dismiss();
                        if (viewOutput != null) viewOutput.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        });

        final ScrollView svCopy=SV;
         final TextView tab1Label=TV_tab1;
        final TextView tab2Label=TV_tab2;
        View.OnClickListener tab1Listener;
        tab1Label.setOnClickListener(tab1Listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // INVISIBLE rather than GONE keeps both tabs taking the same space, so switching
                // tabs does not change the dialog size.
                svCopy.setVisibility(View.VISIBLE);RL_tab2.setVisibility(View.INVISIBLE);
                tab1Label.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Label.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Label.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Label.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        final TextView tab1=tab1Label;
        tab2Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RL_tab2.setVisibility(View.VISIBLE); svCopy.setVisibility(View.INVISIBLE);
                tab2Label.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab2Label.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        ImageView IV_back;
        IV_back=dialogHolder.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back discards every change except edits already made to the items themselves,
                // because the list is only assigned on OK.
                ActivityMain.isDialogShown = false;
                dialogHolder.dismiss();
            }
        });

        dialogHolder.show();
    }
}
