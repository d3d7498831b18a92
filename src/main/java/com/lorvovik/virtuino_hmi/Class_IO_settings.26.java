package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the settings dialogs for panel widgets and writes the results through the database
 * controller.
 */
public class Class_IO_settings {
    public Context context;
    Resources res;
    ClassDatabase controller = null;

    /**
     * Opens a four-tab settings dialog for a multiple-chart widget. A null viewOutput means a new
     * widget is being created; otherwise the given view's settings are edited in place. context,
     * res, and controller must be set before this method is called.
     */
    public void showDialogMultipleCharts(final CustomView_multipleCharts viewOutput) {

        // On API 23 and later, a missing storage permission only shows a toast and requests it.
        // The dialog is built and shown either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !PublicVoids.doesUserHaveStoragePermission(context)) {
            PublicVoids.showToast(context,"No permission");
            PublicVoids.makePermitionRequest(context);

        }

        ClassComponentMultipleCharts io = new ClassComponentMultipleCharts();
        // A new widget starts at the panel's current vertical scroll offset, so it appears in the
        // part of the panel being viewed.
        io.y = ActivityMain.SV_panels.getScrollY();
        if (viewOutput != null) {
            // For an existing widget, io is replaced by the view's own object, which discards the
            // scroll-based y set above. Only a new widget starts at the panel's current scroll
            // position.
            io = viewOutput.io;
        }
        // The ID and viewOrder are captured when the dialog opens. An ID of -1 marks a widget that
        // is not stored yet, and both the delete icon and the OK handler branch on it.
        final int ID = io.ID;
        final int viewOrder = io.viewOrder;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_multiple_chart);
        // Touching outside does not close the dialog, so changes are kept or dropped only through
        // the OK, back, or delete icons.
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard stays hidden when the dialog opens, even though the first tab is made
        // up of edit fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //tab1
        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_vLineColor = (TextView) dialog.findViewById(R.id.TV_vLineColor);
        final TextView TV_backgroundColor = (TextView) dialog.findViewById(R.id.TV_backgroundColor);
        final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
        final EditText ET_textSize = (EditText) dialog.findViewById(R.id.ET_textSize);
        final CheckBox CB_allowLoad = (CheckBox) dialog.findViewById(R.id.CB_allowLoad);
        //tab2
        final EditText ET_chartDescription1 = (EditText) dialog.findViewById(R.id.ET_chartDescription1);
        final TextView TV_select1 = (TextView) dialog.findViewById(R.id.TV_select1);
        final EditText ET_filename1 = (EditText) dialog.findViewById(R.id.ET_filename1);
        final TextView TV_folder1 = (TextView) dialog.findViewById(R.id.TV_folder1);
        final EditText ET_valueLimitDown1 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown1);
        final EditText ET_valueLimitUp1 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp1);
        final EditText ET_decimal1 = (EditText) dialog.findViewById(R.id.ET_decimal1);
        final EditText ET_symbol1 = (EditText) dialog.findViewById(R.id.ET_symbol1);
        final TextView TV_lineColor1 = (TextView) dialog.findViewById(R.id.TV_lineColor1);
        final TextView TV_horLineColor1 = (TextView) dialog.findViewById(R.id.TV_horLineColor1);
        final TextView TV_scaleTextColor1 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor1);

        final EditText ET_lineThickness1 = (EditText) dialog.findViewById(R.id.ET_lineThickness1);
        final EditText ET_dotThickness1 = (EditText) dialog.findViewById(R.id.ET_dotThickness1);
        final TextView TV_dotColor1 = (TextView) dialog.findViewById(R.id.TV_dotColor1);
        final EditText[] ET_verLinePos_1 = new EditText[6];
        final TextView[] TV_verLinePos_intro1 = new TextView[6];

        ET_verLinePos_1[0] = (EditText) dialog.findViewById(R.id.ET_verLinePos1_1);
        ET_verLinePos_1[1] = (EditText) dialog.findViewById(R.id.ET_verLinePos2_1);
        ET_verLinePos_1[2] = (EditText) dialog.findViewById(R.id.ET_verLinePos3_1);
        ET_verLinePos_1[3] = (EditText) dialog.findViewById(R.id.ET_verLinePos4_1);
        ET_verLinePos_1[4] = (EditText) dialog.findViewById(R.id.ET_verLinePos5_1);
        ET_verLinePos_1[5] = (EditText) dialog.findViewById(R.id.ET_verLinePos6_1);

        TV_verLinePos_intro1[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro1);
        TV_verLinePos_intro1[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro1);
        TV_verLinePos_intro1[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro1);
        TV_verLinePos_intro1[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro1);
        TV_verLinePos_intro1[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro1);
        TV_verLinePos_intro1[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro1);
        //tab3

        final EditText ET_chartDescription2 = (EditText) dialog.findViewById(R.id.ET_chartDescription2);
        final TextView TV_select2 = (TextView) dialog.findViewById(R.id.TV_select2);
        final EditText ET_filename2 = (EditText) dialog.findViewById(R.id.ET_filename2);
        final TextView TV_folder2 = (TextView) dialog.findViewById(R.id.TV_folder2);
        final EditText ET_valueLimitDown2 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown2);
        final EditText ET_valueLimitUp2 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp2);
        final EditText ET_decimal2 = (EditText) dialog.findViewById(R.id.ET_decimal2);
        final EditText ET_symbol2 = (EditText) dialog.findViewById(R.id.ET_symbol2);
        final TextView TV_lineColor2 = (TextView) dialog.findViewById(R.id.TV_lineColor2);
        final TextView TV_horLineColor2 = (TextView) dialog.findViewById(R.id.TV_horLineColor2);
        final TextView TV_scaleTextColor2 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor2);

        final EditText[] ET_verLinePos_2 = new EditText[6];
        ET_verLinePos_2[0] = (EditText) dialog.findViewById(R.id.ET_verLinePos1_2);
        ET_verLinePos_2[1] = (EditText) dialog.findViewById(R.id.ET_verLinePos2_2);
        ET_verLinePos_2[2] = (EditText) dialog.findViewById(R.id.ET_verLinePos3_2);
        ET_verLinePos_2[3] = (EditText) dialog.findViewById(R.id.ET_verLinePos4_2);
        ET_verLinePos_2[4] = (EditText) dialog.findViewById(R.id.ET_verLinePos5_2);
        ET_verLinePos_2[5] = (EditText) dialog.findViewById(R.id.ET_verLinePos6_2);
        final EditText ET_lineThickness2 = (EditText) dialog.findViewById(R.id.ET_lineThickness2);
        final EditText ET_dotThickness2 = (EditText) dialog.findViewById(R.id.ET_dotThickness2);
        final TextView TV_dotColor2 = (TextView) dialog.findViewById(R.id.TV_dotColor2);

        final TextView[] TV_verLinePos_intro2 = new TextView[6];
        TV_verLinePos_intro2[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro2);
        TV_verLinePos_intro2[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro2);
        TV_verLinePos_intro2[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro2);
        TV_verLinePos_intro2[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro2);
        TV_verLinePos_intro2[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro2);
        TV_verLinePos_intro2[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro2);
        //tab4
        final EditText ET_chartDescription3 = (EditText) dialog.findViewById(R.id.ET_chartDescription3);
        final TextView TV_select3 = (TextView) dialog.findViewById(R.id.TV_select3);
        final EditText ET_filename3 = (EditText) dialog.findViewById(R.id.ET_filename3);
        final TextView TV_folder3 = (TextView) dialog.findViewById(R.id.TV_folder3);
        final EditText ET_valueLimitDown3 = (EditText) dialog.findViewById(R.id.ET_valueLimitDown3);
        final EditText ET_valueLimitUp3 = (EditText) dialog.findViewById(R.id.ET_valueLimitUp3);
        final EditText ET_decimal3 = (EditText) dialog.findViewById(R.id.ET_decimal3);
        final EditText ET_symbol3 = (EditText) dialog.findViewById(R.id.ET_symbol3);
        final TextView TV_lineColor3 = (TextView) dialog.findViewById(R.id.TV_lineColor3);
        final TextView TV_horLineColor3 = (TextView) dialog.findViewById(R.id.TV_horLineColor3);
        final TextView TV_scaleTextColor3 = (TextView) dialog.findViewById(R.id.TV_scaleTextColor3);

        final EditText[] ET_verLinePos_3 = new EditText[6];
        ET_verLinePos_3[0] = (EditText) dialog.findViewById(R.id.ET_verLinePos1_3);
        ET_verLinePos_3[1] = (EditText) dialog.findViewById(R.id.ET_verLinePos2_3);
        ET_verLinePos_3[2] = (EditText) dialog.findViewById(R.id.ET_verLinePos3_3);
        ET_verLinePos_3[3] = (EditText) dialog.findViewById(R.id.ET_verLinePos4_3);
        ET_verLinePos_3[4] = (EditText) dialog.findViewById(R.id.ET_verLinePos5_3);
        ET_verLinePos_3[5] = (EditText) dialog.findViewById(R.id.ET_verLinePos6_3);

        final EditText ET_lineThickness3 = (EditText) dialog.findViewById(R.id.ET_lineThickness3);
        final EditText ET_dotThickness3 = (EditText) dialog.findViewById(R.id.ET_dotThickness3);
        final TextView TV_dotColor3 = (TextView) dialog.findViewById(R.id.TV_dotColor3);
        final TextView[] TV_verLinePos_intro3 = new TextView[6];
        TV_verLinePos_intro3[0] = (TextView) dialog.findViewById(R.id.TV_verLinePos1_intro3);
        TV_verLinePos_intro3[1] = (TextView) dialog.findViewById(R.id.TV_verLinePos2_intro3);
        TV_verLinePos_intro3[2] = (TextView) dialog.findViewById(R.id.TV_verLinePos3_intro3);
        TV_verLinePos_intro3[3] = (TextView) dialog.findViewById(R.id.TV_verLinePos4_intro3);
        TV_verLinePos_intro3[4] = (TextView) dialog.findViewById(R.id.TV_verLinePos5_intro3);
        TV_verLinePos_intro3[5] = (TextView) dialog.findViewById(R.id.TV_verLinePos6_intro3);

        final ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
        final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
        final ScrollView SV_tab2 = (ScrollView) dialog.findViewById(R.id.SV_tab2);
        final ScrollView SV_tab3 = (ScrollView) dialog.findViewById(R.id.SV_tab3);
        final ScrollView SV_tab4 = (ScrollView) dialog.findViewById(R.id.SV_tab4);

        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);
        final TextView TV_tab4 = (TextView) dialog.findViewById(R.id.TV_tab4);

        // A widget that is not stored yet has nothing to delete, so the delete icon is hidden.
        // INVISIBLE keeps its space in the layout.
        if (io.ID == -1) {
            IV_delete.setVisibility(View.INVISIBLE);
        }

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //----------------tab1------------------------------
        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX + "");
        ET_sizeY.setText(io.sizeY + "");

        ClassSelectorColor vLineColorSelector = new ClassSelectorColor(context, TV_vLineColor, io.vLineColor);
        ClassSelectorColor backgroundColorSelector = new ClassSelectorColor(context, TV_backgroundColor, io.backgroundColor);
        ClassSelectorColor textColorSelector = new ClassSelectorColor(context, TV_textColor, io.timeColor);
        ET_textSize.setText(io.textSize + "");
        // allowLoad is an int flag, and only the value 1 counts as checked.
        if (io.allowLoad == 1) {
            CB_allowLoad.setChecked(true);
        } else CB_allowLoad.setChecked(false);


        //----------------tab2------------------------------
        ClassComponentMultipleChartsItem chart1 = io.charts.get(0);
        ClassComponentMultipleChartsItem chart2 = io.charts.get(1);
        ClassComponentMultipleChartsItem chart3 = io.charts.get(2);

        String description = chart1.description;
        ET_chartDescription1.setText(description);
        ET_filename1.setText(chart1.filename);
        TV_folder1.setText(ActivityMain.charts_folder);
        ET_valueLimitDown1.setText(ActivityMain.doubleToString(chart1.startValue));
        ET_valueLimitUp1.setText(ActivityMain.doubleToString(chart1.endValue));
        ET_decimal1.setText(chart1.decimal + "");
        ET_symbol1.setText(chart1.symbol);
        ClassSelectorColor lineColorSelector1 = new ClassSelectorColor(context, TV_lineColor1, chart1.lineColor);
        ClassSelectorColor horLineColorSelector1 = new ClassSelectorColor(context, TV_horLineColor1, chart1.horizontalLineColor);
        ClassSelectorColor scaleTextColorSelector1 = new ClassSelectorColor(context, TV_scaleTextColor1, chart1.scaleTextColor);

        ClassSelectorColor dotColorSelector1 = new ClassSelectorColor(context, TV_dotColor1, chart1.dotColor);
        ET_dotThickness1.setText(chart1.dotThickness + "");
        ET_lineThickness1.setText(chart1.lineThickness + "");

        for (int i = 0; i < 6; i++) {
            // Line labels are numbered from 0 to 5, following the loop index.
            TV_verLinePos_intro1[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }
        // Any slot equal to the noValue sentinel is left blank rather than showing the sentinel
        // number. Saving passes noValue as the fallback, so a blank field is stored again as
        // noValue.
        if (chart1.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[0].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[0]));
        }
        if (chart1.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[1].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[1]));
        }
        if (chart1.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[2].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[2]));
        }
        if (chart1.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[3].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[3]));
        }
        if (chart1.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[4].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[4]));
        }
        if (chart1.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_1[5].setText(ActivityMain.doubleToString(chart1.horizontalLine_value[5]));
        }

        // Final aliases let the anonymous listeners below reach these fields.
        View.OnTouchListener textViewTouchListener = PublicVoids.textViewTouchListener;
        final EditText chartDescription1Ref = ET_chartDescription1;
        final EditText filename1Ref = ET_filename1;
        TV_select1.setOnTouchListener(textViewTouchListener);
        TV_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder selector fills in both the description and the file name for chart
                // 1.
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        chartDescription1Ref.setText(description);
                        filename1Ref.setText(filename);

                    }
                });
            }
        });

        //----------------tab3------------------------------
       description = chart2.description;
       final EditText chartDescription2Ref = ET_chartDescription2;

       chartDescription2Ref.setText(description);
       String filename = chart2.filename;
        ET_filename2.setText(filename);
       final EditText filename2Ref = ET_filename2;

       String folderUrl = ActivityMain.charts_folder;
       TV_folder2.setText(folderUrl);

        ET_valueLimitDown2.setText(ActivityMain.doubleToString(chart2.startValue));
        ET_valueLimitUp2.setText(ActivityMain.doubleToString(chart2.endValue));
        ET_decimal2.setText(chart2.decimal + "");
        ET_symbol2.setText(chart2.symbol);
        ClassSelectorColor lineColorSelector2 = new ClassSelectorColor(context, TV_lineColor2, chart2.lineColor);
        ClassSelectorColor horLineColorSelector2 = new ClassSelectorColor(context, TV_horLineColor2, chart2.horizontalLineColor);
        ClassSelectorColor scaleTextColorSelector2 = new ClassSelectorColor(context, TV_scaleTextColor2, chart2.scaleTextColor);

        ClassSelectorColor dotColorSelector2 = new ClassSelectorColor(context, TV_dotColor2, chart2.dotColor);
        ET_dotThickness2.setText(chart2.dotThickness + "");
        ET_lineThickness2.setText(chart2.lineThickness + "");
        for (int i = 0; i < 6; i++) {
            TV_verLinePos_intro2[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }
        if (chart2.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[0].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[0]));
        }
        if (chart2.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[1].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[1]));
        }
        if (chart2.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[2].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[2]));
        }
        if (chart2.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[3].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[3]));
        }
        if (chart2.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[4].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[4]));
        }
        if (chart2.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_2[5].setText(ActivityMain.doubleToString(chart2.horizontalLine_value[5]));
        }

        View.OnTouchListener textTouchListener2 = PublicVoids.textViewTouchListener;
        TV_select2.setOnTouchListener(textTouchListener2);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector is given the class's controller, which must be set before a click
                // reaches this point.
                ClassSelectorSelectMemory classSelectorMemory = new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String filename) {
                        filename2Ref.setText(filename);
                    }
                });


            }
        });

        TV_select2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        chartDescription2Ref.setText(description);
                        filename2Ref.setText(filename);

                    }
                });
            }
        });

        //----------------tab4------------------------------
        description = chart3.description;
        final EditText chartDescription3Ref = ET_chartDescription3;
        chartDescription3Ref.setText(description);

        filename = chart3.filename;
        final EditText filename3Ref = ET_filename3;
        filename3Ref.setText(filename);
        folderUrl = ActivityMain.charts_folder;
        TV_folder3.setText(folderUrl);

        ET_valueLimitDown3.setText(ActivityMain.doubleToString(chart3.startValue));
        ET_valueLimitUp3.setText(ActivityMain.doubleToString(chart3.endValue));
        ET_decimal3.setText(chart3.decimal + "");
        ET_symbol3.setText(chart3.symbol);
        ClassSelectorColor lineColorSelector3 = new ClassSelectorColor(context, TV_lineColor3, chart3.lineColor);
        ClassSelectorColor horLineColorSelector3 = new ClassSelectorColor(context, TV_horLineColor3, chart3.horizontalLineColor);
        ClassSelectorColor scaleTextColorSelector3 = new ClassSelectorColor(context, TV_scaleTextColor3, chart3.scaleTextColor);

        ClassSelectorColor dotColorSelector3 = new ClassSelectorColor(context, TV_dotColor3, chart3.dotColor);
        ET_dotThickness3.setText(chart3.dotThickness + "");
        ET_lineThickness3.setText(chart3.lineThickness + "");
        for (int i = 0; i < 6; i++) {
            TV_verLinePos_intro3[i].setText(res.getString(R.string.multiple_line) + " " + i + " " + res.getString(R.string.public_value));
        }
        if (chart3.horizontalLine_value[0] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[0].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[0]));
        }
        if (chart3.horizontalLine_value[1] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[1].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[1]));
        }
        if (chart3.horizontalLine_value[2] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[2].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[2]));
        }
        if (chart3.horizontalLine_value[3] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[3].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[3]));
        }
        if (chart3.horizontalLine_value[4] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[4].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[4]));
        }
        if (chart3.horizontalLine_value[5] != ClassComponentMultipleChartsItem.noValue) {
            ET_verLinePos_3[5].setText(ActivityMain.doubleToString(chart3.horizontalLine_value[5]));
        }

        View.OnTouchListener textTouchListener3 = PublicVoids.textViewTouchListener;
        TV_select3.setOnTouchListener(textTouchListener3);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorSelectMemory classSelectorMemory = new ClassSelectorSelectMemory(context, controller, 1, new ClassSelectorSelectMemory.CallbackInterface() {
                    @Override
                    public void onSelect(String filename) {
                        filename3Ref.setText(filename);
                    }
                });


            }
        });

        TV_select3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSelectorRecorder classSelectorRecorder = new ClassSelectorRecorder(context, new ClassSelectorRecorder.CallbackInterface() {
                    @Override
                    public void onSelect(String description, String filename) {
                        chartDescription3Ref.setText(description);
                        filename3Ref.setText(filename);

                    }
                });
            }
        });


        // Final copies of the fields and selectors that the OK handler reads when it runs, which
        // is after this method has returned.
        final CheckBox allowLoadRef = CB_allowLoad;
        final TextView tab1Ref = TV_tab1;
        final TextView tab2Ref = TV_tab2;
        final TextView tab3Ref = TV_tab3;
        final TextView tab4Ref = TV_tab4;
        final ClassSelectorColor backgroundColorSelectorRef = backgroundColorSelector;
        final ClassSelectorColor textColorSelectorRef = textColorSelector;
        final EditText sizeXRef = ET_sizeX;
        final EditText sizeYRef = ET_sizeY;
        final ClassSelectorColor vLineColorSelectorRef = vLineColorSelector;
        final EditText xRef = ET_x;
        final EditText yRef = ET_y;
        final EditText textSizeRef = ET_textSize;
        final Dialog dialogHolder = dialog;
        final CustomView_multipleCharts viewOutputRef = viewOutput;
        final int itemIdRef = ID;
        final int viewOrderRef = viewOrder;

        final EditText valueLimitDown1Ref = ET_valueLimitDown1;
        final EditText valueLimitUp1Ref = ET_valueLimitUp1;
        final EditText decimal1Ref = ET_decimal1;
        final EditText symbol1Ref = ET_symbol1;
        final ClassSelectorColor lineColorSelector1Ref = lineColorSelector1;
        final ClassSelectorColor horLineColorSelector1Ref = horLineColorSelector1;
        final ClassSelectorColor scaleTextColorSelector1Ref = scaleTextColorSelector1;
        final EditText verLinePos1Ref1 = ET_verLinePos_1[0];
        final EditText verLinePos2Ref1 = ET_verLinePos_1[1];
        final EditText verLinePos3Ref1 = ET_verLinePos_1[2];
        final EditText verLinePos4Ref1 = ET_verLinePos_1[3];
        final EditText verLinePos5Ref1 = ET_verLinePos_1[4];
        final EditText verLinePos6Ref1 = ET_verLinePos_1[5];

        final ClassSelectorColor dotColorSelector1Ref = dotColorSelector1;
        final EditText dotThickness1Ref = ET_dotThickness1;
        final EditText lineThickness1Ref = ET_lineThickness1;

        final EditText valueLimitDown2Ref = ET_valueLimitDown2;
        final EditText valueLimitUp2Ref = ET_valueLimitUp2;
        final EditText decimal2Ref = ET_decimal2;
        final EditText symbol2Ref = ET_symbol2;
        final ClassSelectorColor lineColorSelector2Ref = lineColorSelector2;
        final ClassSelectorColor horLineColorSelector2Ref = horLineColorSelector2;
        final ClassSelectorColor scaleTextColorSelector2Ref = scaleTextColorSelector2;
        final EditText verLinePos1Ref2 = ET_verLinePos_2[0];
        final EditText verLinePos2Ref2 = ET_verLinePos_2[1];
        final EditText verLinePos3Ref2 = ET_verLinePos_2[2];
        final EditText verLinePos4Ref2 = ET_verLinePos_2[3];
        final EditText verLinePos5Ref2 = ET_verLinePos_2[4];
        final EditText verLinePos6Ref2 = ET_verLinePos_2[5];
        final ClassSelectorColor dotColorSelector2Ref = dotColorSelector2;
        final EditText dotThickness2Ref = ET_dotThickness2;
        final EditText lineThickness2Ref = ET_lineThickness2;

        final EditText valueLimitDown3Ref = ET_valueLimitDown3;
        final EditText valueLimitUp3Ref = ET_valueLimitUp3;
        final EditText decimal3Ref = ET_decimal3;
        final EditText symbol3Ref = ET_symbol3;
        final ClassSelectorColor lineColorSelector3Ref = lineColorSelector3;
        final ClassSelectorColor horLineColorSelector3Ref = horLineColorSelector3;
        final ClassSelectorColor scaleTextColorSelector3Ref = scaleTextColorSelector3;
        final EditText verLinePos1Ref3 = ET_verLinePos_3[0];
        final EditText verLinePos2Ref3 = ET_verLinePos_3[1];
        final EditText verLinePos3Ref3 = ET_verLinePos_3[2];
        final EditText verLinePos4Ref3 = ET_verLinePos_3[3];
        final EditText verLinePos5Ref3 = ET_verLinePos_3[4];
        final EditText verLinePos6Ref3 = ET_verLinePos_3[5];
        final ClassSelectorColor dotColorSelector3Ref = dotColorSelector3;
        final EditText dotThickness3Ref = ET_dotThickness3;
        final EditText lineThickness3Ref = ET_lineThickness3;


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassComponentMultipleCharts outputIO = new ClassComponentMultipleCharts();
                if (viewOutputRef != null) {
                    // When editing, outputIO is the same object the view already holds, not a
                    // copy. Every assignment below changes the live widget's settings before the
                    // database is written.
                    outputIO = viewOutputRef.io;
                }
                // The panel ID is taken from whichever panel is active when OK is pressed, not
                // when the dialog was opened.
                outputIO.panelID = ActivityMain.getActivePanelID();
                outputIO.ID = itemIdRef;
                outputIO.viewOrder = viewOrderRef;
                // This value, type, and inputType are fixed on every save and are not read from
                // any dialog field.
                outputIO.chartServerType = 0;
                int sizeX = PublicVoids.getIntFromEditText(sizeXRef, 0);
                // Widths from 1 to 49 are raised to 50, while 0 is kept as is. The single &
                // evaluates both sides, which gives the same result as && for these int
                // comparisons. Example: 30 becomes 50, 0 stays 0, 120 stays 120.
                if (sizeX > 0 & sizeX < 50) sizeX = 50;
                // Height falls back to 100 and, unlike width, is not clamped.
                int sizeY = PublicVoids.getIntFromEditText(sizeYRef, 100);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int platos = displaymetrics.widthPixels;

                // A width larger than the screen's pixel width is reset to 0, not capped. Example:
                // on a 1080 px wide display, 1200 becomes 0 and 1000 is kept.
                if (sizeX > platos) sizeX = 0;

                int safeSpace = PublicVoids.dpToPx(10);
                double x = PublicVoids.getDoubleFromEditText(xRef, 0);
                double y = PublicVoids.getDoubleFromEditText(yRef, 0);
                int panelWidth = ActivityMain.getPanelWidth();
                // x is capped so that at least safeSpace pixels of the panel remain to its right.
                // Example: with panelWidth 1000 and a 10 dp margin of 30 px, x = 990 becomes 970.
                // Only the lower bound of 0 is applied to y, so y has no upper limit.
                if (x > panelWidth - safeSpace) x = panelWidth - safeSpace;
                if (x < 0) x = 0;
                if (y < 0) y = 0;

                outputIO.x = x;
                outputIO.y = y;
                outputIO.sizeX = sizeX;
                outputIO.sizeY = sizeY;

                // The colors are read from the selector objects, so any color picked while the
                // dialog was open is what gets saved.
                outputIO.vLineColor = vLineColorSelectorRef.color;
                outputIO.backgroundColor = backgroundColorSelectorRef.color;
                outputIO.timeColor = textColorSelectorRef.color;
                // The text size falls back to 12 when the field is empty or unreadable.
                outputIO.textSize = PublicVoids.getIntFromEditText(textSizeRef, 12);
                outputIO.type = 2;

                // The checkbox is stored as the int 1 when checked and 0 when not, matching how it
                // is read back when the dialog opens.
                if (allowLoadRef.isChecked()) outputIO.allowLoad = 1;
                else outputIO.allowLoad = 0;


                ClassComponentMultipleChartsItem chart1 = outputIO.charts.get(0);
                // The description is saved exactly as typed, without trimming; only the file name
                // is trimmed.
                chart1.description = chartDescription1Ref.getText().toString();
                chart1.inputType = 0;
                String fName = filename1Ref.getText().toString().trim();
                // The chart extension is appended only when a name was entered and does not
                // already end with it. Example: "temp" becomes "temp" plus the extension, and an
                // empty name stays empty.
                if (fName.length() > 0 && fName.endsWith(ActivityMain.chart_extention) == false) {
                    fName += ActivityMain.chart_extention;
                }
                chart1.filename = fName;
                chart1.startValue = PublicVoids.getDoubleFromEditText(valueLimitDown1Ref, 0);
                // An empty or unreadable upper limit falls back to 1023, and the lower limit falls
                // back to 0.
                chart1.endValue = PublicVoids.getDoubleFromEditText(valueLimitUp1Ref, 1023);
                chart1.decimal = PublicVoids.getIntFromEditText(decimal1Ref, 0);
                chart1.symbol = symbol1Ref.getText().toString();
                chart1.lineColor = lineColorSelector1Ref.color;
                chart1.horizontalLineColor = horLineColorSelector1Ref.color;
                chart1.scaleTextColor = scaleTextColorSelector1Ref.color;
                // The fallback for each horizontal line is the noValue sentinel. A field left
                // empty is therefore saved as "no line" and shows empty the next time the dialog
                // opens.
                chart1.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(verLinePos1Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(verLinePos2Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(verLinePos3Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(verLinePos4Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(verLinePos5Ref1, ClassComponentMultipleChartsItem.noValue);
                chart1.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(verLinePos6Ref1, ClassComponentMultipleChartsItem.noValue);
                // The refresh time is always set to 3 * 1000 = 3000 and cannot be edited in this
                // dialog.
                chart1.refreshTime = 3 * 1000;
                chart1.dotColor = dotColorSelector1Ref.color;
                // The dot thickness falls back to 6 and the line thickness to 3.
                chart1.dotThickness = PublicVoids.getIntFromEditText(dotThickness1Ref, 6);
                chart1.lineThickness = PublicVoids.getIntFromEditText(lineThickness1Ref, 3);

                ClassComponentMultipleChartsItem chart2 = outputIO.charts.get(1);
                chart2.description = chartDescription2Ref.getText().toString();
                chart2.inputType = 0;
                fName = filename2Ref.getText().toString().trim();
                if (fName.length() > 0 && fName.endsWith(ActivityMain.chart_extention) == false) {
                    fName += ActivityMain.chart_extention;
                }
                chart2.filename = fName;
                chart2.startValue = PublicVoids.getDoubleFromEditText(valueLimitDown2Ref, 0);
                chart2.endValue = PublicVoids.getDoubleFromEditText(valueLimitUp2Ref, 1023);
                chart2.decimal = PublicVoids.getIntFromEditText(decimal2Ref, 0);
                chart2.symbol = symbol2Ref.getText().toString();
                chart2.lineColor = lineColorSelector2Ref.color;
                chart2.horizontalLineColor = horLineColorSelector2Ref.color;
                chart2.scaleTextColor = scaleTextColorSelector2Ref.color;
                chart2.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(verLinePos1Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(verLinePos2Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(verLinePos3Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(verLinePos4Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(verLinePos5Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(verLinePos6Ref2, ClassComponentMultipleChartsItem.noValue);
                chart2.refreshTime = 3 * 1000;
                chart2.dotColor = dotColorSelector2Ref.color;
                chart2.dotThickness = PublicVoids.getIntFromEditText(dotThickness2Ref, 6);
                chart2.lineThickness = PublicVoids.getIntFromEditText(lineThickness2Ref, 3);

                ClassComponentMultipleChartsItem chart3 = outputIO.charts.get(2);
                chart3.description = chartDescription3Ref.getText().toString();
                chart3.inputType = 0;
                fName = filename3Ref.getText().toString().trim();
                if (fName.length() > 0 && fName.endsWith(ActivityMain.chart_extention) == false) {
                    fName += ActivityMain.chart_extention;
                }
                chart3.filename = fName;

                chart3.startValue = PublicVoids.getDoubleFromEditText(valueLimitDown3Ref, 0);
                chart3.endValue = PublicVoids.getDoubleFromEditText(valueLimitUp3Ref, 1023);
                chart3.decimal = PublicVoids.getIntFromEditText(decimal3Ref, 0);
                chart3.symbol = symbol3Ref.getText().toString();
                chart3.lineColor = lineColorSelector3Ref.color;
                chart3.horizontalLineColor = horLineColorSelector3Ref.color;
                chart3.scaleTextColor = scaleTextColorSelector3Ref.color;
                chart3.horizontalLine_value[0] = PublicVoids.getDoubleFromEditText(verLinePos1Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[1] = PublicVoids.getDoubleFromEditText(verLinePos2Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[2] = PublicVoids.getDoubleFromEditText(verLinePos3Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[3] = PublicVoids.getDoubleFromEditText(verLinePos4Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[4] = PublicVoids.getDoubleFromEditText(verLinePos5Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.horizontalLine_value[5] = PublicVoids.getDoubleFromEditText(verLinePos6Ref3, ClassComponentMultipleChartsItem.noValue);
                chart3.dotColor = dotColorSelector3Ref.color;
                chart3.dotThickness = PublicVoids.getIntFromEditText(dotThickness3Ref, 6);
                chart3.lineThickness = PublicVoids.getIntFromEditText(lineThickness3Ref, 3);
                chart3.refreshTime = 3 * 1000;

                // The availability check runs only when a new widget is being added; editing an
                // existing one skips it. On failure the method returns before dismissing, so the
                // dialog stays open with its entries.
                if (viewOutputRef == null && ActivityMain.isWidgetAvailable(32000) == false) {
                    ClassSelectorShowProVersionIntro classSelectorMaxNumberReach = new ClassSelectorShowProVersionIntro(context, 0, 32000, null);
                    return;
                }

                // A new widget gets the last view order at save time, replacing the value captured
                // when the dialog opened.
                if (outputIO.ID == -1) {
                    outputIO.viewOrder = ActivityMain.getLastViewOrder();
                    long savedID = controller.insertMultipleChart(outputIO);
                    // The view is added to the panel and the view order saved only when the insert
                    // returns a positive row ID. Otherwise nothing is added, but the dialog below
                    // is still dismissed.
                    if (savedID > 0) {
                        // The database ID is a long and is narrowed to int here.
                        outputIO.ID = (int) savedID;
                        CustomView_multipleCharts dItem = new CustomView_multipleCharts(ActivityMain.appContext, outputIO);
                        ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), dItem);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                } else {
                    // The stored row is updated first, and then the existing view reloads its
                    // settings from the object changed above.
                    controller.updateMultipleChart(outputIO);
                    if (viewOutputRef != null) {
                        viewOutputRef.setSettings();
                    }
                }

                // The keyboard is hidden before dismissing, using a field from this dialog as the
                // anchor view.
                PublicVoids.hideKeyboard(context, sizeXRef);
                dialogHolder.dismiss();


            }
        });


        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation in a second dialog layered over the settings
                // dialog.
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
                        // Both dialogs are closed before the view deletes itself. The view is told
                        // to delete only when an existing widget was passed in.
                        dialog_yes_no.dismiss();
                        dialogHolder.dismiss();
                        if (viewOutputRef != null) {
                            viewOutputRef.onDelete();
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

        final TextView tab1Holder = TV_tab1;
        final TextView tab2Holder = TV_tab2;

        final TextView tab3Holder = TV_tab3;
        final TextView tab4Holder = TV_tab4;
        // Each tab listener shows exactly one of the four scroll views and marks only its own tab
        // as active. INVISIBLE leaves the other tabs in place in the layout.
        View.OnClickListener tab1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab1.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                tab1Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab1Holder.setOnClickListener(tab1Listener);
        View.OnClickListener tab2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab2.setVisibility(View.VISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                tab2Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab2Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab2Holder.setOnClickListener(tab2Listener);
        View.OnClickListener tab3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab3.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                SV_tab4.setVisibility(View.INVISIBLE);
                tab3Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab3Holder.setOnClickListener(tab3Listener);
        View.OnClickListener tab4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SV_tab4.setVisibility(View.VISIBLE);
                SV_tab2.setVisibility(View.INVISIBLE);
                SV_tab3.setVisibility(View.INVISIBLE);
                SV_tab1.setVisibility(View.INVISIBLE);
                tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                tab2Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab3Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab1Holder.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                tab2Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab3Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                tab1Holder.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };
        tab4Holder.setOnClickListener(tab4Listener);

        ImageView IV_back = (ImageView) dialogHolder.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon clears the shared dialog-shown flag and then closes without saving
                // anything.
                ActivityMain.isDialogShown = false;
                dialogHolder.dismiss();
            }
        });
        // show() returns immediately, and all saving happens later in the click listeners.
        dialogHolder.show();


    }
}
