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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Builds the settings dialogs for panel components. It uses context and res for the views and
 * strings, and controller for database reads and writes.
 */
public   class Class_IO_settings {
        public Context context;
        Resources res=null;
        public ListAdapter_IO_types typeAdapter;
	    ClassDatabase controller=null;


//=============================================================================================================INDICATOR

    public void showDialogIndicator(final CustomView_indicator viewIndicator) {
           // Builds and shows the settings dialog for one indicator. When viewIndicator is null,
           // the dialog creates a new indicator on OK; otherwise it edits that view's io.
           final String[] colorList=context.getResources().getStringArray(R.array.colors);
           ClassComponentIndicator io=new ClassComponentIndicator();
           // A new indicator starts at the panel's current scroll offset. The default object is
           // dropped when an existing view is edited, and that view's own io is used instead.
           io.y=ActivityMain.SV_panels.getScrollY();
           if(viewIndicator!=null)io=viewIndicator.io;

           // Anonymous listeners can only capture final variables, so each value the pickers
           // change is kept in a mutable holder.
           final ClassIntHolder viewOrderHolder=new ClassIntHolder (io.viewOrder);
           final ClassIntHolder typeHolder=new ClassIntHolder(io.type);
           final ClassIntHolder borderSizeHolder=new ClassIntHolder(io.borderSize);
           final ClassIntHolder transparencyHolder=new ClassIntHolder(io.transparency);
           final ClassIntHolder colorsMixHolder=new ClassIntHolder(io.colorsMix);
           final ClassIntHolder orientationHolder=new ClassIntHolder(io.orientation);


           final Dialog dialog = new Dialog(context);
           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           dialog.setContentView(R.layout.dialog_settings_indicator);
           // Touching outside the dialog does not close it, so a stray tap can't throw away edits.
           // The keyboard also stays hidden until a field is tapped.
           dialog.setCanceledOnTouchOutside(false);
           dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
           final EditText ET_x=(EditText) dialog.findViewById(R.id.ET_x);
           final EditText ET_y=(EditText) dialog.findViewById(R.id.ET_y);
           final EditText ET_sizeX=(EditText) dialog.findViewById(R.id.ET_sizeX);
           final EditText ET_sizeY=(EditText) dialog.findViewById(R.id.ET_sizeY);
           final EditText ET_startValue=(EditText) dialog.findViewById(R.id.ET_startValue);
           final EditText ET_endValue=(EditText) dialog.findViewById(R.id.ET_endValue);
           final TextView TV_startValue_pin=(TextView)dialog.findViewById(R.id.TV_startValue_pin);
           final TextView TV_endValue_pin=(TextView)dialog.findViewById(R.id.TV_endValue_pin);
           final EditText ET_startColorValue=(EditText) dialog.findViewById(R.id.ET_startColorValue);
           final EditText ET_endColorValue=(EditText) dialog.findViewById(R.id.ET_endColorValue);
           final EditText ET_steps=(EditText) dialog.findViewById(R.id.ET_steps);
           final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
           final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
           final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
           final ImageView IV_type=(ImageView)dialog.findViewById(R.id.IV_type);
           final TextView TV_startColor=(TextView)dialog.findViewById(R.id.TV_startColor);
           final TextView TV_middleColor=(TextView)dialog.findViewById(R.id.TV_middleColor);
           final TextView TV_endColor=(TextView)dialog.findViewById(R.id.TV_endColor);
           final TextView TV_borderColor=(TextView)dialog.findViewById(R.id.TV_borderColor);
           final TextView  TV_borderSize=(TextView)dialog.findViewById(R.id.TV_borderSize);
           final TextView TV_transparency=(TextView)dialog.findViewById(R.id.TV_transparency);
           final TextView TV_colorsMix=(TextView)dialog.findViewById(R.id.TV_colorsMix);
           final TextView TV_orientation=(TextView)dialog.findViewById(R.id.TV_orientation);

           final ScrollView SV_tab1=(ScrollView)dialog.findViewById(R.id.tab1);
           final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
           final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
           final RelativeLayout RL_tab4=(RelativeLayout)dialog.findViewById(R.id.RL_tab4);

           ImageView ok= (ImageView) dialog.findViewById(R.id.IV_OK);
           final ImageView IV_delete= (ImageView) dialog.findViewById(R.id.IV_del);
           // A new, unsaved indicator has nothing to delete, so the delete icon is hidden.
           if(io.ID==-1)IV_delete.setVisibility(View.INVISIBLE);

           final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
           // This is a new list, so commands added or removed only reach io when OK assigns it.
           // The ClassCommand elements are shared with io.commandsList, not copied.
           final ArrayList<ClassCommand> commandsList=new ArrayList<ClassCommand>(io.commandsList);

        // The pin selector starts from the stored server, pin and register settings in
        // read-function mode. OK reads its fields back.
        ClassSelectorPinCloud modbuspinSelector=  new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
        modbuspinSelector.setServerPin(io.serverID,0, io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

	final EditText ET_refreshTime=(EditText) dialog.findViewById(R.id.ET_refreshTime);
	ET_refreshTime.setText(ActivityMain.doubleToString((double)io.refreshTime/1000));
	final ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
	IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
	    }
	});

        // These selectors hold the memory sources for the lower and upper limits. OK copies their
        // serverID, pinMode and pin.
        final ClassSelectorSelectMemoryDialog  downLimitSelector=  new ClassSelectorSelectMemoryDialog(context,controller,io.limitDownServerID, io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
        final ClassSelectorSelectMemoryDialog  upLimitSelector=  new ClassSelectorSelectMemoryDialog(context,controller,io.limitUpServerID, io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);

        //------------ read parameters
        //-----------------------------------Indicator type
           if(io.type>=0 & io.type< ClassImages.indicators.length){IV_type.setImageResource(ClassImages.indicators[io.type]);
                // A stored type outside ClassImages.indicators falls back to 0, so later indexing
                // with typeHolder.value stays in range.
                typeHolder.value=io.type;
           }else{IV_type.setImageResource(ClassImages.indicators[0]);
                     typeHolder.value=0;
           }

           IV_type.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   final Dialog   dialogSelect = new Dialog(context);
                   dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                   final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                   final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                   TV_title.setText(res.getString(R.string.indicator_type));

                   ArrayList<Bitmap> indicatorsImages=new ArrayList<Bitmap>();
                   for(int i=0;i<ClassImages.indicators.length;i++){
                       // All indicator images are decoded again at 64x64 every time the picker
                       // opens. Nothing is cached between openings.
                       Bitmap bmp=  PublicVoids.decodeSampledBitmapFromResource(res,ClassImages.indicators[i],64,64);
                       indicatorsImages.add(bmp);
                   }

                   ListAdapterBitmap indicatorAdapter=new ListAdapterBitmap(  context,indicatorsImages);
                   LV_list.setAdapter(indicatorAdapter);
                   LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                   {
                       public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                       {
                           dialogSelect.dismiss();
                           // The list was filled in ClassImages.indicators order, so the clicked
                           // position is the type index.
                           typeHolder.value=position;
                           IV_type.setImageResource(ClassImages.indicators[typeHolder.value]);
                       }
                   });
                   dialogSelect.show();
               }
           });

        //-----------------------------------Start Color
        ClassSelectorColor selectorStartColor= new ClassSelectorColor(context,TV_startColor,io.startColor);

        //-----------------------------------Middle Color
        ClassSelectorColor selectorMiddleColor= new ClassSelectorColor(context,TV_middleColor,io.middleColor);

        //-----------------------------------End Color
        ClassSelectorColor selectorEndColor= new ClassSelectorColor(context,TV_endColor,io.endColor);

        //-----------------------------------Border Color
        ClassSelectorColor  selectorBorderColor= new ClassSelectorColor(context,TV_borderColor,io.borderColor);

        //-----------------------------------Border size
        if(io.borderSize>=0 & io.borderSize<21){borderSizeHolder.value=io.borderSize;}else{borderSizeHolder.value=0;}
        // Border size is kept in 0..20, and anything else becomes 0. A size of 0 is shown as the
        // no-border text instead of a number.
        if (borderSizeHolder.value==0){ TV_borderSize.setText(res.getString(R.string.indicator_no_border));
        }else{ TV_borderSize.setText(""+borderSizeHolder.value);}
        final TextView borderSizeView=TV_borderSize;
         TV_borderSize.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 final Dialog   dialogSelect = new Dialog(context);
                 dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                 final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                 final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                 TV_title.setText(res.getString(R.string.prog_timer_select_type));

                 ArrayList<String> typeList=new ArrayList<String>();
                 typeList.add(res.getString(R.string.indicator_no_border));
                 // Item 0 is "no border" and items 1..20 are the sizes, so the list position
                 // equals the stored border size.
                 for(int i=1;i<21;i++)typeList.add(""+i);

                 ListAdapterText typeAdapter=new ListAdapterText(  context,typeList);
                 LV_list.setAdapter(typeAdapter);
                 LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                 {
                     public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                     {
                         dialogSelect.dismiss();
                         if (position==0){ borderSizeView.setText(res.getString(R.string.indicator_no_border));
                         }else{ borderSizeView.setText(""+position);}
                         borderSizeHolder.value=position;
                     }
                 });
                 dialogSelect.show();
             }
         });

        //-----------------------------------transparency
        if(io.transparency>=0 & io.transparency<=100){transparencyHolder.value= io.transparency;}else{transparencyHolder.value=0;}
        String transparencyText=transparencyHolder.value+" %";
        final TextView TV_transparencyRef=TV_transparency;
        TV_transparencyRef.setText(transparencyText);
        TV_transparencyRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog   dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList=new ArrayList<String>();
                for(int i=1;i<=10;i++)typeList.add((i*10)+" %");

                ListAdapterText typeAdapter=new ListAdapterText(  context,typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                    {
                        dialogSelect.dismiss();
                         // The transparency picker lists 10 % to 100 %, so position 0 means 10 %.
                         // For example position 4 gives (4+1)*10 = 50. A stored 0 passes the load
                         // check, but it can't be picked again here.
                         transparencyHolder.value=(position+1)*10;
                         TV_transparencyRef.setText(transparencyHolder.value+" %");
                    }
                });
                dialogSelect.show();
            }
        });

        //-----------------------------------colorsmix
        if(io.colorsMix>=0 & io.colorsMix<=100){colorsMixHolder.value= io.colorsMix;}else{colorsMixHolder.value=50;}
        String colorsMixText=colorsMixHolder.value+" %";
         final TextView TV_colorsMixRef=TV_colorsMix;
        TV_colorsMixRef.setText(colorsMixText);
        TV_colorsMixRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog   dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_transparency));

                ArrayList<String> typeList=new ArrayList<String>();
                for(int i=0;i<=10;i++)typeList.add((i*10)+" %");

                ListAdapterText typeAdapter=new ListAdapterText(  context,typeList);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                    {
                        dialogSelect.dismiss();
                        // The mix picker lists 0 % to 100 % in steps of 10, so the value is
                        // position*10. For example position 5 gives 50.
                        colorsMixHolder.value=position*10;
                        TV_colorsMixRef.setText(colorsMixHolder.value+" %");
                    }
                });
                dialogSelect.show();
            }
        });

        //-----------------------------------orientation
        final String[] orientationArray=res.getStringArray(R.array.indicator_orientation_array);
        // Orientation is kept in 0..2 and used directly as an index into orientationArray.
        if(io.orientation>=0 & io.orientation<3){orientationHolder.value= io.orientation;}else{orientationHolder.value=0;}
        String orientationText=orientationArray[orientationHolder.value];
        final TextView TV_orientationRef=TV_orientation;
        TV_orientationRef.setText(orientationText);
        TV_orientationRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog   dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title=(TextView)dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.indicator_orientation));

                ArrayList<String> list=new ArrayList<String>();
                for(int i=0;i<orientationArray.length;i++)list.add(orientationArray[i]);

                ListAdapterText typeAdapter=new ListAdapterText(  context,list);
                LV_list.setAdapter(typeAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
                    {
                        dialogSelect.dismiss();
                        // The list is built from orientationArray in order, so position is the
                        // orientation index.
                        orientationHolder.value=position;
                         TV_orientationRef.setText(orientationArray[orientationHolder.value]);
                    }
                });
                dialogSelect.show();
            }
        });

        ET_x.setText(ActivityMain.doubleToString(io.x));
        ET_y.setText(ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(""+io.sizeX);
        ET_sizeY.setText(""+io.sizeY);
        ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
        ET_endValue.setText(ActivityMain.doubleToString( io.endValue));
        ET_startColorValue.setText(ActivityMain.doubleToString(io.colorValue1));
        ET_endColorValue.setText(ActivityMain.doubleToString(io.colorValue2));
         ET_steps.setText(""+io.steps);


        //------------------------------------------Commands

        ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
        final ListView LV_commandsListRef=LV_commandsList;
        LV_commandsListRef.setAdapter(commandsAdapter);
        LV_commandsListRef.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassCommand aCommand=(ClassCommand)LV_commandsListRef.getItemAtPosition(position);
                // The command passed is the list's own item, so it is edited in place, not as a
                // copy.
                CommandsDialogs.showDialogAnalogCommand(context, controller, aCommand, LV_commandsListRef);
            }
        });
        ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // A new command with default parameters is handed to the same editor used for
                 // existing rows.
                 CommandsDialogs.showDialogAnalogCommand(context,controller,new ClassCommand(0,0,0,0.0,0,0.0,0.0,3,0,0.0,0.0,0,0,100,0,0,0,"",0),LV_commandsListRef);
            }
        });
        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);

        //---------------------------OK BUTTON
        final EditText ET_xRef=ET_x;
        // These are final aliases so the OK listener can capture the views, holders and selectors.
        final EditText ET_yRef=ET_y;
        final EditText ET_sizeXRef=ET_sizeX;
        final EditText ET_sizeYRef=ET_sizeY;
        final EditText ET_startValueRef=ET_startValue;
        final EditText ET_endValueRef=ET_endValue;
        final EditText ET_startColorValueRef=ET_startColorValue;
        final EditText ET_endColorValueRef=ET_endColorValue;
        final EditText ET_stepsRef=ET_steps;
        final ImageView IV_typeRef=IV_type;
        final ClassIntHolder orientationHolderRef=orientationHolder;
        final ArrayList<ClassCommand> commandsListRef=commandsList;
        final ClassIntHolder colorsMixHolderRef=colorsMixHolder;
        final ClassIntHolder transparencyHolderRef=transparencyHolder;
        final ClassSelectorColor selectorEndColorRef=selectorEndColor;
        final ClassSelectorColor selectorStartColorRef=selectorStartColor;
        final ClassSelectorColor selectorMiddleColorRef= selectorMiddleColor;
        final ClassSelectorColor  selectorBorderColorRef= selectorBorderColor;
        // This is the view order read when the dialog opened. For a new indicator it is replaced
        // by getLastViewOrder() at save time.
        final int viewOrderRef=viewOrderHolder.value;
	final EditText ET_refreshTimeRef=ET_refreshTime;


        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClassComponentIndicator analog_io=new ClassComponentIndicator();
                analog_io.panelID=ActivityMain.getActivePanelID();
                // When editing, analog_io is the live viewIndicator.io, so every assignment below
                // changes the shown widget's data in place. panelID is set only on the fresh
                // object, so an edited indicator keeps its panel.
                analog_io=(viewIndicator==null)?analog_io:viewIndicator.io;
                analog_io.serverID=modbuspinSelector.serverID;
                analog_io.pin=modbuspinSelector.pin;
                analog_io.pinMode=modbuspinSelector.pinMode;
                analog_io.registerFormat=modbuspinSelector.registerFormat;
                analog_io.unitID=modbuspinSelector.unitIndex;
                analog_io.functionID=modbuspinSelector.functionID;

                // An unreadable width falls back to 200, and an unreadable height to 60. Both are
                // then raised to at least 10.
                int sizeX=200;  try{sizeX=Integer.parseInt(ET_sizeXRef.getText().toString());}catch (NumberFormatException e){}
                if(sizeX<10)sizeX=10;
                int sizeY=60;   try{sizeY=Integer.parseInt(ET_sizeYRef.getText().toString());}catch (NumberFormatException e){}
                if(sizeY<10)sizeY=10;
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int platos=dm.widthPixels;
                // The width is capped at the screen width in pixels, not the panel width.
                if(sizeX>platos)sizeX=platos;
                // x is clamped to [0, panelWidth - 10dp] so part of the widget stays on the panel.
                // For example, with a panel 1000 px wide and 10dp = 30 px, x = 2000 becomes 970. y
                // has only a lower bound.
                int safeSpace=PublicVoids.dpToPx(10);
                double x=PublicVoids.getDoubleFromEditText(ET_xRef,0);
                double y=PublicVoids.getDoubleFromEditText(ET_yRef,0);
                int panelWidth=ActivityMain.getPanelWidth();
                if (x>panelWidth-safeSpace)x=panelWidth-safeSpace;
                if (x<0)x=0;
                if (y<0)y=0;
                analog_io.x=x;
                analog_io.y=y;

                double startValue=PublicVoids.getDoubleFromEditText(ET_startValueRef,0);
                double endValue=PublicVoids.getDoubleFromEditText(ET_endValueRef,0);
                // Unreadable colour values fall back to 0.5 and 0.85. Any value is then clamped to
                // 0..100.
                double colorValue1=PublicVoids.getDoubleFromEditText(ET_startColorValueRef,0.5);
                if (colorValue1<0)colorValue1=0; else if (colorValue1>100)colorValue1=100;
                double colorValue2=PublicVoids.getDoubleFromEditText(ET_endColorValueRef,0.85);
                if (colorValue2<0)colorValue2=0; else if (colorValue2>100)colorValue2=100;
                // An unreadable step count gives 1, and anything below 1 is raised to 1.
                int steps=1; try{steps=Integer.parseInt(ET_stepsRef.getText().toString());}catch (NumberFormatException e){}
                if(steps<1)steps=1;
                analog_io.sizeX=sizeX;
                analog_io.sizeY=sizeY;
                analog_io.startValue=startValue;
                analog_io.endValue=endValue;
                analog_io.colorValue1=colorValue1;
                analog_io.colorValue2=colorValue2;
                analog_io.steps=steps;
                analog_io.type=typeHolder.value;
                analog_io.startColor=selectorStartColorRef.color;
                 analog_io.middleColor= selectorMiddleColorRef.color;
                analog_io.endColor=selectorEndColorRef.color;
                analog_io.borderColor=selectorBorderColorRef.color;
                analog_io.borderSize=borderSizeHolder.value;
                analog_io.transparency=transparencyHolderRef.value;
                analog_io.colorsMix=colorsMixHolderRef.value;
                analog_io.orientation=orientationHolderRef.value;


                 analog_io.limitDownServerID=downLimitSelector.serverID;
                analog_io.limitDownPinMode=downLimitSelector.pinMode;
                analog_io.limitDownPin=downLimitSelector.pin;

                analog_io.limitUpServerID=upLimitSelector.serverID;
                analog_io.limitUpPinMode=upLimitSelector.pinMode;
                analog_io.limitUpPin=upLimitSelector.pin;


                analog_io.commandsList=commandsListRef;
                 analog_io.viewOrder=viewOrderRef;
		 // Seconds become milliseconds, so 1.5 gives 1500 and 0.25 gives 250. Empty or unreadable
		 // text gives 0.
		 analog_io.refreshTime=(long)(PublicVoids.getDoubleFromEditText(ET_refreshTimeRef,0)*1000);

                 // New indicators need isWidgetAvailable(16000); otherwise the intro dialog opens
                 // and we return without saving or dismissing. Only new indicators are checked,
                 // and since analog_io is then a fresh object, no stored component has been
                 // changed yet.
                 if(viewIndicator==null && !ActivityMain.isWidgetAvailable(16000)){
                    new ClassSelectorShowProVersionIntro(context, 0, 16000, null);
                    return;

                 }
                 // ID -1 marks an indicator not yet in the database. It takes the last view order,
                 // and the ID and panel view are set only when the insert returns a positive row
                 // ID. The dialog is closed either way.
                 if(analog_io.ID==-1){
                     analog_io.viewOrder=ActivityMain.getLastViewOrder();
                     long savedID=controller.insert_Indicator(analog_io);
                     if(savedID>0){
                         analog_io.ID=(int)savedID;
                         CustomView_indicator aItem=new CustomView_indicator(ActivityMain.appContext,analog_io);
                         ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(), aItem);
                         ActivityMain.savePanelWidgetsViewOrder();
                     }
                 }else{
                     // The existing row is updated, and the view then reapplies its settings from
                     // the changed io.
                     controller.updateIndicator(analog_io);
                     if(viewIndicator!=null)viewIndicator.setSettings();
                 }

                dialog.dismiss();
            }


        });
        final Dialog dialogRef=dialog;

        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog  dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body=(TextView)dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog_yes_no.dismiss();
                        dialogRef.dismiss();
                        // Both dialogs are closed before onDelete, and nothing is deleted when
                        // there is no view.
                        if(viewIndicator!=null)viewIndicator.onDelete();
                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });

                dialog_yes_no.show();

            }
        });

        //------------------------  TABS
        final TextView TV_tab1Ref=TV_tab1;
        final TextView TV_tab4Ref=TV_tab4;
         // Only one tab pane is visible at a time. Each listener shows its pane, hides the other,
         // and swaps the active and inactive tab styles.
         View.OnClickListener tab1Listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.VISIBLE);
                RL_tab4.setVisibility(View.INVISIBLE);
                TV_tab1Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab1Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };    TV_tab1Ref.setOnClickListener(tab1Listener);

         View.OnClickListener tab4Listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SV_tab1.setVisibility(View.INVISIBLE);
                RL_tab4.setVisibility(View.VISIBLE);
                TV_tab4Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
                TV_tab1Ref.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));
                TV_tab4Ref.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1Ref.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        };  TV_tab4Ref.setOnClickListener(tab4Listener);

        TV_tab1Ref.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab4Ref.setOnTouchListener(PublicVoids.textViewTouchListener);


         //--------------------- TEXT VIEW TOUCH
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_startColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_middleColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_endColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_colorsMixRef.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_borderColor.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_borderSize.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_orientationRef.setOnTouchListener(PublicVoids.textViewTouchListener);
         TV_transparencyRef.setOnTouchListener(PublicVoids.textViewTouchListener);


        IV_typeRef.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView IV_back=  (ImageView) dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here skips the OK handler, so no dialog values are written back. The
                // shared dialog flag is also cleared.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();
            }
        });

        dialogRef.show();
    }

//=============================================================================================================
//====================================CUSTOM CLASSES ==========================================================
//=============================================================================================================
    private class ClassIntHolder {
        /**
         * A mutable int box that lets final captures in listeners still pass changed values back
         * to the OK handler.
         */
        public int value=0;
         public ClassIntHolder(int value_) {
           value=value_;
        }
    }




    }
