package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
    ClassDatabase controller = null;
    public Context context;
    Resources res;
    public ListAdapter_IO_types typeAdapter;

    /**
     * A mutable int box. Anonymous listeners can change its value even though the variable holding
     * it must be final.
     */
    private class ClassIntHolder {
        public int value;
        public ClassIntHolder(int value_){
            value = value_;
        }
    }

    /**
     * Opens the settings dialog for an analog instrument widget. A null viewBase means a new
     * component is being created; otherwise the widget's own io object is edited and saved in
     * place.
     */
    public void showDialogAnalogInstrument(final CustomView_base viewBase,int widgetType){

        ClassComponentAnalogInput io;

        if (viewBase==null) {
            io=new ClassComponentAnalogInput();
            io.panelID=ActivityMain.getActivePanelID();
            io.type=widgetType;
            // A new widget starts at the panel's current vertical scroll offset, so it lands in
            // the visible area rather than at the top of the panel.
            io.y = ActivityMain.SV_panels.getScrollY();
        } else {
            io= ((CustomView_analogInstrument)viewBase).io;
        }
// The view order is captured before any edits and written back on OK. A new component (ID -1) has
// it replaced by the last view order just before insert.
int viewOrderRef=io.viewOrder;
// Nothing in this dialog changes this holder, needleIdHolder or the date holders. Their fields are
// therefore written back on OK exactly as loaded.
final ClassIntHolder backgroundHolder=new ClassIntHolder(io.border);
final ClassIntHolder needleIdHolder=new ClassIntHolder(io.needleID);
ClassIntegerHolder dateAlignHolder=new ClassIntegerHolder(io.refreshDateAlign);
new ClassIntHolder(io.fontType);
ClassIntHolder dateFontHolder=new ClassIntHolder(io.refreshDateFont);
ClassIntHolder dateFormatHolder=new ClassIntHolder(io.refreshDateFormat);
final ClassIntHolder transparencyHolder=new ClassIntHolder(io.pointerAreaTransparency);
final ClassIntegerHolder saveTemplateHolder= new ClassIntegerHolder(0);

final Dialog dialog = new Dialog(context);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog.setContentView(R.layout.dialog_settings_analog_instrument);
// Touches outside the dialog do not close it, so a stray tap cannot discard unsaved edits.
dialog.setCanceledOnTouchOutside(false);
// Keeps the soft keyboard hidden when the dialog opens, even though it contains many EditTexts.
dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

final TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
TextView TV_pin=(TextView) dialog.findViewById(R.id.TV_pin);
TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);
final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
final EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
final EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);
final TextView TV_sizeY_intro=(TextView) dialog.findViewById(R.id.TV_sizeY_intro);
final EditText ET_multiplier=(EditText) dialog.findViewById(R.id.ET_multiplier);
final EditText ET_startValue=(EditText) dialog.findViewById(R.id.ET_startValue);
final EditText ET_endValue=(EditText) dialog.findViewById(R.id.ET_endValue);
final EditText ET_symbol=(EditText) dialog.findViewById(R.id.ET_symbol);
final EditText ET_decimal=(EditText) dialog.findViewById(R.id.ET_digits);

TextView TV_align =(TextView)dialog.findViewById(R.id.TV_align);

TextView TV_font =(TextView)dialog.findViewById(R.id.TV_font);
final TextView TV_transparency =(TextView)dialog.findViewById(R.id.TV_transparency);

final TextView TV_textColor = (TextView) dialog.findViewById(R.id.TV_textColor);
final ImageView IV_imageBackground = (ImageView) dialog.findViewById(R.id.IV_imageBackground);
final ImageView IV_imageNeedle = (ImageView) dialog.findViewById(R.id.IV_imageNeedle);
final CheckBox CB_hideText = (CheckBox) dialog.findViewById(R.id.CB_hideText);
final CheckBox CB_hideNeedle = (CheckBox) dialog.findViewById(R.id.CB_hideNeedle);
final EditText ET_angle = (EditText) dialog.findViewById(R.id.ET_angle);
final EditText ET_startAngle = (EditText) dialog.findViewById(R.id.ET_startAngle);


final TextView TV_colorSmallLines = (TextView) dialog.findViewById(R.id.TV_colorSmallLines);
final TextView TV_colorMiddleLines = (TextView) dialog.findViewById(R.id.TV_colorMiddleLines);
final TextView TV_colorBigLines = (TextView) dialog.findViewById(R.id.TV_colorBigLines);
final TextView TV_colorScaleText = (TextView) dialog.findViewById(R.id.TV_colorScaleText);
final EditText ET_scaleRadius = (EditText) dialog.findViewById(R.id.ET_scaleRadius);
final EditText ET_scaleTextRadius = (EditText) dialog.findViewById(R.id.ET_scaleTextRadius);
final EditText ET_fontHeight = (EditText) dialog.findViewById(R.id.ET_fontSize);

final TextView TV_coloredAreaBackground = (TextView) dialog.findViewById(R.id.TV_coloredAreaBackground);
final TextView TV_coloredArea1 = (TextView) dialog.findViewById(R.id.TV_coloredArea1);
final TextView TV_coloredArea2 = (TextView) dialog.findViewById(R.id.TV_coloredArea2);
final TextView TV_coloredArea3 = (TextView) dialog.findViewById(R.id.TV_coloredArea3);

final EditText ET_area1_start = (EditText) dialog.findViewById(R.id.ET_area1_start);
final EditText ET_area1_end = (EditText) dialog.findViewById(R.id.ET_area1_end);
final EditText ET_area2_start = (EditText) dialog.findViewById(R.id.ET_area2_start);
final EditText ET_area2_end = (EditText) dialog.findViewById(R.id.ET_area2_end);
final EditText ET_area3_start = (EditText) dialog.findViewById(R.id.ET_area3_start);
final EditText ET_area3_end = (EditText) dialog.findViewById(R.id.ET_area3_end);
final EditText ET_areaRadius = (EditText) dialog.findViewById(R.id.ET_areaRadius);
final EditText ET_areaWidth = (EditText) dialog.findViewById(R.id.ET_areaWidth);

final TextView TV_pointerArea = (TextView) dialog.findViewById(R.id.TV_pointerArea);
final EditText ET_pointerAreaRadius = (EditText) dialog.findViewById(R.id.ET_pointerAreaRadius);
final EditText ET_pointerAreaWidth = (EditText) dialog.findViewById(R.id.ET_pointerAreaWidth);
final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);

final EditText ET_centerX = (EditText) dialog.findViewById(R.id.ET_centerX);
final EditText ET_centerY = (EditText) dialog.findViewById(R.id.ET_centerY);
final EditText ET_needleSize = (EditText) dialog.findViewById(R.id.ET_needleSize);
final EditText ET_scaleStep = (EditText) dialog.findViewById(R.id.ET_scaleStep);
final EditText ET_scaleMiddle = (EditText) dialog.findViewById(R.id.ET_scaleMiddle);
final EditText ET_scaleSeparator = (EditText) dialog.findViewById(R.id.ET_scaleSeparator);
final EditText ET_scaleText = (EditText) dialog.findViewById(R.id.ET_scaleText);
final EditText ET_scaleDecimal = (EditText) dialog.findViewById(R.id.ET_scaleTextDecimal);

final RelativeLayout layout=(RelativeLayout) dialog.findViewById(R.id.RL_typeNumber);
final RelativeLayout layout1=(RelativeLayout) dialog.findViewById(R.id.RL_align);
final RelativeLayout RL_needle = (RelativeLayout) dialog.findViewById(R.id.RL_needle);

final ScrollView SV_tab1 =(ScrollView) dialog.findViewById(R.id.tab1);
final ScrollView SV_tab2 =(ScrollView) dialog.findViewById(R.id.tab2);
final RelativeLayout RL_tab6=(RelativeLayout) dialog.findViewById(R.id.RL_tab6);

final TextView TV_tab1 =(TextView) dialog.findViewById(R.id.TV_tab1);
final TextView TV_tab2 =(TextView) dialog.findViewById(R.id.TV_tab2);
final TextView TV_tab6 =(TextView) dialog.findViewById(R.id.TV_tab6);
final TextView TV_allValues =(TextView) dialog.findViewById(R.id.TV_allValues);
// Type 6000 hides the all-values label. Types 5000 and 6000 also change layout further down.
if (io.type== 6000){
    TV_allValues.setVisibility(View.GONE);
}

final ImageView ok =(ImageView)dialog.findViewById(R.id.IV_OK);
final ImageView IV_delete=(ImageView) dialog.findViewById(R.id.IV_del);
// ID -1 marks a component that has not yet been stored in the database. There is nothing to delete
// yet, so the button is hidden but keeps its space.
if (io.ID==-1 )IV_delete.setVisibility(View.INVISIBLE);

final ListView LV_commandsList = (ListView)dialog.findViewById(R.id.LV_commandsList);
// The ArrayList copy constructor copies only references. Adding or removing items affects this
// copy until OK assigns it to the component, but the ClassCommand objects themselves are shared
// with io.
ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);

    //============================================================================================== MODBUS
ClassSelectorPinCloud modbuspinSelector= new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
    // The selector is seeded with the stored server, pin and register settings. The OK handler
    // reads its fields back into io1.
    modbuspinSelector.setServerPin(io.serverID, 0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
// The refresh time is stored in milliseconds and edited in seconds. OK multiplies the entry back
// by 1000, so 2.5 entered becomes 2500.
ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
final ImageView IV_refreshHelp=(ImageView) dialog.findViewById(R.id.IV_refreshHelp);
IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
        PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
    }
});
        int fontType= 100;
        // A stored fontType of 0 is passed to the selector as 101; any other value is passed as
        // 100.
        if (io.fontType== 0)fontType= 101;
        final ClassSelectorFont fontSelector=new ClassSelectorFont(context,fontType,TV_font,null);
        final ClassSelectorColor colorSelectorTextColor=new ClassSelectorColor(context,TV_textColor,io.color);
        final ClassSelectorColor colorSelectorSmalllineColor=new ClassSelectorColor(context,TV_colorSmallLines,io.smalllineColor);
        final ClassSelectorColor colorSelectorMiddleLinesColor=new ClassSelectorColor(context,TV_colorMiddleLines,io.middlelineColor);
        final ClassSelectorColor colorSelectorBigLinesColor=new ClassSelectorColor(context,TV_colorBigLines,io.biglineColor);
        final ClassSelectorColor colorSelectorTextScaleColor=new ClassSelectorColor(context,TV_colorScaleText,io.textScaleColor);
        final ClassSelectorColor colorSelectorArea0Color=new ClassSelectorColor(context,TV_coloredAreaBackground,io.area0Color);
        final ClassSelectorColor colorSelectorArea1LineColor=new ClassSelectorColor(context,TV_coloredArea1,io.area1Color);
        final ClassSelectorColor colorSelectorArea2LineColor=new ClassSelectorColor(context,TV_coloredArea2,io.area2Color);
        final ClassSelectorColor colorSelectorArea3LineColor=new ClassSelectorColor(context,TV_coloredArea3,io.area3Color);
        final ClassSelectorColor colorSelectorPointerAreaColor=new ClassSelectorColor(context,TV_pointerArea,io.areaPointerColor);

        // A stored transparency outside 0..100 is shown and kept as 0. The non-short-circuit & is
        // harmless here because both operands are plain comparisons.
        boolean valueOK=io.pointerAreaTransparency>=0 & io.pointerAreaTransparency<=100;
        if (valueOK)   transparencyHolder.value=io.pointerAreaTransparency;
        else  transparencyHolder.value=0;

        final String transparencyText= transparencyHolder.value + " %";
        TV_transparency.setText(transparencyText);
        // This is the same holder object as transparencyHolder, aliased so the listener below can
        // capture it.
        final ClassIntHolder holder=transparencyHolder;
        final TextView TV_transparencyRef=TV_transparency;
        TV_transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialogSelect = new Dialog(context);

                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView TV_title=(TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList=new ArrayList<String>();
                // Builds eleven choices, 0 % to 100 % in steps of 10, so a list position maps
                // directly to a percentage.
                for (int i=0;i<=10;i++){
                    typeList.add(i*10+" %");
                }

                ListAdapterText typeAdapter=new ListAdapterText(context,typeList);

                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The position is converted to a percent value, e.g. position 3 stores 30.
                        holder.value=position*10;
                        TV_transparencyRef.setText(holder.value+" %");
                    }
                });
                dialogSelect.show();

            }
        });


        // Type 5000 gets its own title; every other type uses the second description.
        if (io.type== 5000) TV_title.setText(res.getString(R.string.io_type_description_300_pro));
        else TV_title.setText(res.getString(R.string.io_type_description_301_pro));

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.sizeX+"");
        ET_sizeY.setText(io.sizeY+"");
        ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString(io.endValue));
        ET_symbol.setText(io.symbol);
        ET_decimal.setText(io.decimal+"");

        ET_textX.setText(ActivityMain.doubleToString(io.textX));
        ET_textY.setText(ActivityMain.doubleToString(io.textY));

        ET_centerX.setText(ActivityMain.doubleToString(io.centerX));
        ET_centerY.setText(ActivityMain.doubleToString(io.centerY));
        ET_needleSize.setText(ActivityMain.doubleToString(io.needleSize));

        ET_scaleStep.setText(ActivityMain.doubleToString(io.minDiv));
        ET_scaleMiddle.setText(ActivityMain.doubleToString(io.middleDiv));
        ET_scaleSeparator.setText(ActivityMain.doubleToString(io.maxDiv));
        ET_scaleText.setText(ActivityMain.doubleToString(io.textDiv));
        ET_scaleDecimal.setText(io.scaleDecimal+"");
        if (io.hideText==1)CB_hideText.setChecked(true);
        else CB_hideText.setChecked(false);
        CB_hideNeedle.setChecked(io.hideNeedle==1);

        ET_angle.setText(io.angle+"");
        ET_startAngle.setText(io.angleStart+"");

        ET_scaleRadius.setText(ActivityMain.doubleToString(io.scaleRadius));
        ET_scaleTextRadius.setText(ActivityMain.doubleToString(io.scaleTextRadius));
        ET_fontHeight.setText(ActivityMain.doubleToString(io.fontHeightRadius));

        ET_area1_start.setText(ActivityMain.doubleToString(io.area1Start));
        ET_area1_end.setText(ActivityMain.doubleToString(io.area1End));
        ET_area2_start.setText(ActivityMain.doubleToString(io.area2Start));
        ET_area2_end.setText(ActivityMain.doubleToString(io.area2End));
        ET_area3_start.setText(ActivityMain.doubleToString(io.area3Start));
        ET_area3_end.setText(ActivityMain.doubleToString(io.area3End));
        ET_areaRadius.setText(ActivityMain.doubleToString(io.areaRadius));
        ET_areaWidth.setText(ActivityMain.doubleToString(io.areaWidth));

        ET_pointerAreaRadius.setText(ActivityMain.doubleToString(io.areaPointerRadius));
        ET_pointerAreaWidth.setText(ActivityMain.doubleToString(io.areaPointerWidth));

        // Type 5000 collapses tab 2 to one pixel wide rather than hiding it. Type 6000 hides the
        // height field, and its value then comes from whatever the hidden field still holds.
        if (io.type== 5000){
            TV_tab2.setWidth(1);
        }
        else if (io.type== 6000){
            TV_sizeY_intro.setVisibility(View.GONE);
            ET_sizeY.setVisibility(View.GONE);
        }


        final ArrayList<String> align_list = new ArrayList<String>();
        align_list.add(res.getString(R.string.io_align_center));
        align_list.add(res.getString(R.string.io_align_left));
        align_list.add(res.getString(R.string.io_align_right));
        final ClassTextSelector alignSelector=new ClassTextSelector(context,TV_align,io.align,align_list,res.getString(R.string.io_align));


        // Type 5000 has no needle settings and no hide-text option.
        if (io.type==5000) {
            RL_needle.setVisibility(View.GONE);
            CB_hideText.setVisibility(View.GONE);
        }
        Integer[] defaultBackgroundImagesArray= ClassImages.analogInstruments;
        final ClassSelectorImageWithLoadder selectorBackground=new ClassSelectorImageWithLoadder(context,io.imagesDefaultID,io.backgroundImage,IV_imageBackground,defaultBackgroundImagesArray,new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap image) {

            }
        });
        // The needle image selector exists only for type 6000 and stays null for every other type.
        // Any use of selectorNeedlePointer must first check for type 6000, as the OK handler does.
        ClassSelectorImageWithLoadder tempSelectorNeedlePointer=null;
        if (io.type== 6000) {
            tempSelectorNeedlePointer = new ClassSelectorImageWithLoadder(context,io.imagesDeedleDefaultID, io.needleImage, IV_imageNeedle, ClassImages.needles, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
                @Override
                public void onSelect(Bitmap image) {

                }
            });
        }
        final ClassSelectorImageWithLoadder  selectorNeedlePointer=tempSelectorNeedlePointer;

//commands===============================================================================================
final ListAdapterCommandsAnalog commandsAdapter= new ListAdapterCommandsAnalog(context,commandsList);

        LV_commandsList.setAdapter(commandsAdapter);
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand)LV_commandsList.getItemAtPosition(position);
                CommandsDialogs.showDialogAnalogCommand(context,controller,aCommand,LV_commandsList);
            }
        });
        final ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a command opens the command dialog with a fresh ClassCommand built from
                // fixed constructor values. The dialog receives the list view so it can refresh
                // it.
                CommandsDialogs. showDialogAnalogCommand(context,controller,new ClassCommand(0,0,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0),LV_commandsList);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);



        // Final aliases so the anonymous OK and delete listeners can capture these locals.
        final EditText ET_startValueRef=ET_startValue;
        final EditText ET_multiplierRef=ET_multiplier;
        final EditText pointerAreaWidthRef=ET_pointerAreaWidth;

        final EditText  ET_decimalRef=ET_decimal;
        final EditText ET_endValueRef=ET_endValue;

        final EditText ET_sizeXRef=ET_sizeX;
        final EditText ET_yRef=ET_y;
        final ArrayList<ClassCommand> commandsListRef=commandsList;
        final EditText ET_xRef=ET_x;


        final EditText ET_area1_startRef=ET_area1_start;
        final EditText ET_area1_endRef=ET_area1_end;
        final EditText ET_area2_startRef=ET_area2_start;
        final EditText ET_area2_endRef=ET_area2_end;
        final EditText ET_area3_startRef=ET_area3_start;
        final EditText ET_area3_endRef=ET_area3_end;
        final EditText ET_areaRadiusRef=ET_areaRadius;
        final EditText ET_areaWidthRef=ET_areaWidth;

        final Dialog dialogRef=dialog;
        final EditText ET_refreshTimeRef=ET_refreshTime;
        final ClassIntHolder transparencyHolderRef=transparencyHolder;

        final CheckBox CB_hideTextRef=CB_hideText;
        final EditText ET_symbolRef=ET_symbol;
        final CheckBox CB_hideNeedleRef=CB_hideNeedle;
        final EditText ET_angleRef=ET_angle;
        final EditText ET_startAngleRef=ET_startAngle;
        final EditText  ET_sizeYRef=ET_sizeY;
        final Dialog dialogRef2=dialog;
        final ClassIntegerHolder  saveTemplateHolderRef=saveTemplateHolder;

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
int value=saveTemplateHolderRef.value;
saveTemplateHolderRef.value=0;

                // When editing, io1 is the widget's existing io object, so every assignment below
                // changes it directly, before the database call. A fresh object is built only when
                // creating.
                ClassComponentAnalogInput io1=new ClassComponentAnalogInput();
                if (viewBase!=null){
                    io1= ((CustomView_analogInstrument)viewBase).io;
                }
                else  {
                    io1.panelID=ActivityMain.getActivePanelID();
                    io1.type=widgetType;
                }
            io1.viewOrder=viewOrderRef;

                // An unparsable width falls back to 200. The result is then raised to at least 20
                // and limited to the screen width in pixels.
                int sizeX1 = 200;
                try {
                    sizeX1 = Integer.parseInt(ET_sizeXRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if(sizeX1>=20) {
                }
                else sizeX1=20;


                // An unparsable height becomes 0. No range limit is applied to the height.
                int sizeY1 = 0;
                try {
                    sizeY1 = Integer.parseInt(ET_sizeYRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int platos=displaymetrics.widthPixels;
                if(sizeX1>platos) sizeX1=platos;
                // The x position is limited so that at least 10 dp of the widget stays inside the
                // panel. For example, with a panel width of 1000 px and a safe space of 30 px, an
                // entered x of 1200 becomes 970. Negative x and y are raised to 0, and y has no
                // upper limit.
                int safeSpace= PublicVoids.dpToPx(10);
                double x ;
                x = PublicVoids.getDoubleFromEditText(ET_xRef,0.0);
                double y;
                y = PublicVoids.getDoubleFromEditText(ET_yRef,0.0);


                int panelWidth= ActivityMain.getPanelWidth();

                if (x>(panelWidth-safeSpace))x=panelWidth-safeSpace;
                if (x<0)x=0;
                if (y<0)y=0;
                io1.x=x;
                io1.y=y;

                // analog
                double  startValue=4;
                try {
                    startValue = Double.parseDouble(ET_startValueRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                double endValue=4;
                try {
                    endValue = Double.parseDouble(ET_endValueRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }


                int decimal=0;
                try {
                    decimal = Integer.parseInt(ET_decimalRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                // Text and center positions fall back to 0.5 and are capped at 1. Negative values
                // are kept as entered.
                double textX=0.5;
                try {
                    textX = Double.parseDouble(ET_textX.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (textX>1) textX=1;
                double textY=0.5;
                try {
                    textY = Double.parseDouble(ET_textY.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (textY>1) textY=1;

                double centerX=0.5;
                try {
                    centerX = Double.parseDouble(ET_centerX.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (centerX>1) centerX=1;
                double centerY=0.5;
                try {
                    centerY = Double.parseDouble(ET_centerY.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (centerY>1) centerY=1;
                double needleSize=0.5;
                try {
                    needleSize = Double.parseDouble(ET_needleSize.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // The needle size is held within 0.1..2, with 0.5 used when the entry is
                // unparsable.
                if (needleSize>2) needleSize=2;
                else if (needleSize<0.1) needleSize=0.1;
                // The scale step, middle, separator and text divisions fall back to 0 with no
                // range check.
                double scaleStep=0.0;
                try {
                    scaleStep = Double.parseDouble(ET_scaleStep.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                double scaleMiddle=0.0;
                try {
                    scaleMiddle = Double.parseDouble(ET_scaleMiddle.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                double scaleSeparator=0.0;
                try {
                    scaleSeparator = Double.parseDouble(ET_scaleSeparator.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                double scaleText=0.0;
                try {
                    scaleText = Double.parseDouble(ET_scaleText.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // text scale decimal
                int textScaleDecmal=0;
                try {
                    textScaleDecmal = Integer.parseInt(ET_scaleDecimal.getText().toString());
                } catch (NumberFormatException nfe) {
                }

                io1.serverID=modbuspinSelector.serverID;
                io1.pin=modbuspinSelector.pin;
                io1.pinMode=modbuspinSelector.pinMode;
                io1.registerFormat=modbuspinSelector.registerFormat;
                io1.unitID=modbuspinSelector.unitIndex;
                io1.functionID=modbuspinSelector.functionID;

                // An unparsable multiplier becomes 1.
                io1.multiplier=PublicVoids.getDoubleFromEditText(ET_multiplierRef,1);
                io1.sizeX=sizeX1;
                io1.sizeY=sizeY1;

                io1.startValue=startValue;
                io1.endValue=endValue;
                io1.symbol=ET_symbolRef.getText().toString();
                io1.decimal=decimal;
                io1.border=backgroundHolder.value;
                // The read time is always saved as 30, regardless of the stored value.
                io1.readTime=30;
                io1.minDiv=scaleStep;
                io1.maxDiv=scaleSeparator;
                io1.textDiv=scaleText;
                io1.middleDiv=scaleMiddle;
                io1.scaleDecimal=textScaleDecmal;
                if(CB_hideTextRef.isChecked()) io1.hideText=1;
                else io1.hideText=0;
                if (CB_hideNeedleRef.isChecked()) io1.hideNeedle=1;
                else io1.hideNeedle=0;
                // The sweep angle is held within 10..360 and defaults to 240. Together with the
                // default start angle of -120, this gives a scale running from -120 to +120. Both
                // angle entries are trimmed first, so surrounding spaces do not trigger the
                // default.
                int angle=240;
                try {
                    angle = Integer.parseInt(ET_angleRef.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                }
                if (angle<10) angle=10;
                else if(angle>360)angle=360;
                io1.angle=angle;
                int startAngle=-120;
                try {
                    startAngle = Integer.parseInt(ET_startAngleRef.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                }
                // The start angle is held within -180..180.
                if (startAngle<-180) startAngle=-180;
                else if(startAngle>180)startAngle=180;
                io1.angleStart=startAngle;


                double scaleRadius=0.35;
                try {
                    scaleRadius = Double.parseDouble(ET_scaleRadius.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // The scale radius, scale text radius and font height are each capped at 1, with
                // no lower limit.
                if (scaleRadius>1)scaleRadius=1;
                io1.scaleRadius=scaleRadius;

                double scaleTextRadius=0.38;
                try {
                    scaleTextRadius = Double.parseDouble(ET_scaleTextRadius.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (scaleTextRadius>1)scaleTextRadius=1;
                io1.scaleTextRadius=scaleTextRadius;

                double fontSize=0.1;
                // The type 5000 default font height of 0.63 applies only when the entry cannot be
                // parsed.
                if (io1.type==5000) fontSize=0.63;
                try {
                    fontSize = Double.parseDouble(ET_fontHeight.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (fontSize>1)fontSize=1;
                io1.fontHeightRadius=fontSize;

                // Colored-area bounds fall back to 0. Their order and overlap are not checked.
                double area1_start=0.0;
                try {
                    area1_start = Double.parseDouble(ET_area1_startRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area1Start=area1_start;

                double area1_end=0.0;
                try {
                    area1_end = Double.parseDouble(ET_area1_endRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area1End=area1_end;

                double area2_start=0.0;
                try {
                    area2_start = Double.parseDouble(ET_area2_startRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area2Start=area2_start;

                double area2_end=0.0;
                try {
                    area2_end = Double.parseDouble(ET_area2_endRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area2End=area2_end;

                double area3_start=0.0;
                try {
                    area3_start = Double.parseDouble(ET_area3_startRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area3Start=area3_start;

                double area3_end=0.0;
                try {
                    area3_end = Double.parseDouble(ET_area3_endRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                io1.area3End=area3_end;


                double areaRadius=0.35;
                try {
                    areaRadius = Double.parseDouble(ET_areaRadiusRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                // Area and pointer-area radius and width are capped at 1.5 and fall back to 0.35
                // or 0.03.
                if (areaRadius>1.5)areaRadius=1.5;
                io1.areaRadius=areaRadius;

                double areaWidth=0.03;
                try {
                    areaWidth = Double.parseDouble(ET_areaWidthRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (areaWidth>1.5)areaWidth=1.5;
                io1.areaWidth=areaWidth;

                double areaPointerRadius=0.35;
                try {
                    areaPointerRadius = Double.parseDouble(ET_pointerAreaRadius.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (areaPointerRadius>1.5)areaPointerRadius=1.5;
                io1.areaPointerRadius=areaPointerRadius;

                double areaPointerWidth=0.03;
                try {
                    areaPointerWidth = Double.parseDouble(pointerAreaWidthRef.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                if (areaPointerWidth>1.5)areaPointerWidth=1.5;
                io1.areaPointerWidth=areaPointerWidth;


                io1.backgroundImage=selectorBackground.image;
                io1.imagesDefaultID=selectorBackground.defautImageID;

                // Only type 6000 keeps its own needle image. Other types store no needle image and
                // reuse the background default ID for the needle. Both branches reset the
                // value-type and date fields to 0 or empty.
                if (io1.type== 6000) {
                    io1.needleImage=selectorNeedlePointer.image;
                    io1.imagesDeedleDefaultID=selectorNeedlePointer.defautImageID;
                    io1.valueType=0;
                    io1.dateValueFormatID=0;
                    io1.dateValueInput=0;
                    io1.dataValueCustomFormat="";
                }
                else
                {
                    io1.needleImage=null;
                    io1.imagesDeedleDefaultID=io1.imagesDefaultID;
                    io1.valueType=0;
                    io1.dateValueFormatID=0;
                    io1.dateValueInput=0;
                    io1.dataValueCustomFormat="";
                }

                io1.needleID =needleIdHolder.value;

                io1.textX=textX;
                io1.textY=textY;
                io1.centerX=centerX;
                io1.centerY=centerY;
                io1.needleSize=needleSize;

                io1.color=colorSelectorTextColor.color;
                io1.smalllineColor=colorSelectorSmalllineColor.color;
                io1.middlelineColor=colorSelectorMiddleLinesColor.color;
                io1.biglineColor=colorSelectorBigLinesColor.color;
                io1.textScaleColor=colorSelectorTextScaleColor.color;

                io1.area0Color=colorSelectorArea0Color.color;
                io1.area1Color=colorSelectorArea1LineColor.color;
                io1.area2Color=colorSelectorArea2LineColor.color;
                io1.area3Color=colorSelectorArea3LineColor.color;
                io1.areaPointerColor=colorSelectorPointerAreaColor.color;

                io1.align=alignSelector.index;
                io1.refreshDateAlign=dateAlignHolder.value;
                io1.fontType=fontSelector.fontID;
                io1.refreshDateFont=dateFontHolder.value;
                io1.refreshDateFormat=dateFormatHolder.value;
                io1.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTimeRef,0)*1000);

                io1.pointerAreaTransparency=transparencyHolderRef.value;
                io1.commandsList=commandsListRef;

// Reapplies the captured view order after all other fields are set. The insert branch below then
// overrides it for new components.
io1.viewOrder=viewOrderRef;

                //================================================================ SAVE
                if (viewBase == null && !ActivityMain.isWidgetAvailable(io1.type)){
                    ClassSelectorShowProVersionIntro c=new ClassSelectorShowProVersionIntro(context,0,io1.type,null);
                    return;
                }
                else {
                    if(io1.ID==-1) {
                        // A new component goes to the end of the view order before it is inserted.
                        io1.viewOrder=ActivityMain.getLastViewOrder();
                        long savedID=controller.insert_AI_300(io1);
                        // The view is built and added to the panel only when the insert returns a
                        // positive ID. The dialog is closed either way.
                        if(savedID>0) {
                            io1.ID = (int) savedID;
                            CustomView_analogInstrument aItem = new CustomView_analogInstrument(ActivityMain.appContext, io1);
                            ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                            // The panel's view order is saved after the new view has been added,
                            // so the new widget is included.
                            ActivityMain.savePanelWidgetsViewOrder();
                        }
                    }
                    else
                    {
                        // The database row is updated first. The widget then reloads its settings
                        // from the io object that was just changed in place.
                        controller.update_AI_300(io1);
                        if(viewBase!=null) {
                            viewBase.setSettings();
                        }
                    }
                }
                //========================================================
                PublicVoids.hideKeyboard(context,ET_sizeXRef);
                dialogRef.dismiss();
            }
        });
final Dialog dialogRef3=dialogRef2;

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
                // Confirming a delete closes both dialogs before removing the widget. There is no
                // widget to remove when creating, and the button is hidden in that case.
                dialogRef3.dismiss();
                if (viewBase!=null) {
                    viewBase.onDelete();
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


// The positions in these lists are the indexes passed to selectTab. Tab 6 is the third entry,
// index 2.
ArrayList<View> tabList=new ArrayList<View>();
                tabList.add(SV_tab1);
                tabList.add(SV_tab2);
                tabList.add(RL_tab6);
            ArrayList<TextView> textTabList=new ArrayList<TextView>();
            textTabList.add(TV_tab1);
            textTabList.add(TV_tab2);
            textTabList.add(TV_tab6);
            TV_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(0,tabList,textTabList);
                }
            });
            TV_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(1,tabList,textTabList);
                }
            });
            TV_tab6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(2,tabList,textTabList);
                }
            });
    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab6.setOnTouchListener(PublicVoids.textViewTouchListener);

final ImageView IV_back = (ImageView) dialogRef3.findViewById(R.id.IV_back);
    ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);




    IV_back.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Clears the shared dialog flag before closing. Only this back path does so.
        ActivityMain.isDialogShown = false;
        dialogRef3.dismiss();
    }
});

dialogRef3.show();

        }

    
}
