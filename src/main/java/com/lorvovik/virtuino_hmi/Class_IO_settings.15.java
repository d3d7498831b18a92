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

public class Class_IO_settings {
    public Context context;
    ClassDatabase controller=null;
    Resources res;

    /**
     * Mutable int box: the anonymous listeners can only capture final locals, so they write the
     * chosen value into this holder instead of a local int.
     */
    private class ClassIntHolder{
        public int value;
        public ClassIntHolder(int value_){value=value_;}
    }

    public ListAdapter_IO_types typeAdapter;
   public void showDialogPointer(final CustomView_pointer viewPointer){
       // A new pointer starts at the panel's current vertical scroll offset, so it appears in the
       // visible area. When editing, this object is replaced by the component's own io.
       ClassComponentPointer io=new ClassComponentPointer();
       io.y= ActivityMain.SV_panels.getScrollY();
       if(viewPointer!=null) io=viewPointer.io;
       // The view order is captured now and written back on OK, so editing keeps the widget's
       // stacking position.
       final int viewOrderHolder=io.viewOrder;
       int pinMode1=io.pinMode;
       final ClassIntHolder typeHolder=new ClassIntHolder(io.type);
       final ClassIntHolder fontTypeHolder=new ClassIntHolder(io.fontType);

       final Dialog dialog = new Dialog(context);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_settings_pointer);
       // Outside taps do not close the dialog, so unsaved edits are not lost by a stray touch.
       dialog.setCanceledOnTouchOutside(false);

       // The keyboard stays hidden when the dialog opens, until a field is tapped.
       dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

       EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
       EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
       final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
       final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
       final EditText ET_startValue = (EditText) dialog.findViewById(R.id.ET_startValue);
       final EditText ET_multiplier = (EditText) dialog.findViewById(R.id.ET_multiplier);

       final EditText ET_endValue = (EditText) dialog.findViewById(R.id.ET_endValue);
       final EditText ET_route = (EditText) dialog.findViewById(R.id.ET_route);

       TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
       final TextView TV_pin_intro=(TextView)dialog.findViewById(R.id.TV_pin_intro);
       TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);

       ImageView IV_image=(ImageView)dialog.findViewById(R.id.IV_image);

       final TextView TV_type=(TextView)dialog.findViewById(R.id.TV_type);

       final EditText ET_symbol=(EditText)dialog.findViewById(R.id.ET_symbol);
       final EditText ET_digits=(EditText) dialog.findViewById(R.id.ET_digits);
       final TextView TV_fontColor=(TextView)dialog.findViewById(R.id.TV_color);
       final TextView TV_align=(TextView)dialog.findViewById(R.id.TV_align);
       final TextView TV_fontType=(TextView)dialog.findViewById(R.id.TV_fontType);

       final TextView TV_sizeX_intro=(TextView)dialog.findViewById(R.id.TV_sizeX_intro);
       final TextView TV_sizeY_intro=(TextView)dialog.findViewById(R.id.TV_sizeY_intro);
       final TextView TV_startValue_pin=(TextView)dialog.findViewById(R.id.TV_startValue_pin);
       final TextView TV_endValue_pin=(TextView)dialog.findViewById(R.id.TV_endValue_pin);

       CheckBox CB_hide=(CheckBox) dialog.findViewById(R.id.CB_hide);
       final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.tab1);
       final RelativeLayout RL_image=(RelativeLayout) dialog.findViewById(R.id.RL_image);
       final RelativeLayout RL_text=(RelativeLayout) dialog.findViewById(R.id.RL_text);

       final TextView TV_tab1=(TextView)dialog.findViewById(R.id.TV_tab1);
       final TextView TV_tab4=(TextView)dialog.findViewById(R.id.TV_tab4);
       final RelativeLayout RL_tab4=(RelativeLayout)dialog.findViewById(R.id.RL_tab4);

       ImageView ok=(ImageView)dialog.findViewById(R.id.IV_OK);
       final ImageView IV_delete=(ImageView)dialog.findViewById(R.id.IV_del);

       // an ID of -1 marks a new, not yet saved component
       if(io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
       if(io.hideState==1) CB_hide.setChecked(true); else  CB_hide.setChecked(false);
       ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
       // The list is copied, so adding or removing commands in the dialog does not touch io until
       // OK assigns the copy. The ClassCommand entries themselves are the same objects in both
       // lists.
       final ArrayList<ClassCommand> commandsList=new ArrayList<>(io.commandsList);

       final ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pin_intro,null);
       // The pin selector is opened in read-function mode.
       modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,io.registerFormat,io.unitID,io.functionID,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);

       final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);
       // Refresh time is kept in milliseconds and shown in seconds.
       ET_refreshTime.setText(ActivityMain.doubleToString(io.refreshTime/1000));
       ImageView IV_refreshHelp=(ImageView)dialog.findViewById(R.id.IV_refreshHelp);
       IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
           }
       });

       typeHolder.value=io.type;
       // Types above 2 use the text layout, and types 0 to 2 use the image layout. The same split
       // is repeated in the type picker below, and the two must stay in sync.
       if(typeHolder.value>2){
           RL_image.setVisibility(View.GONE);
           RL_text.setVisibility(View.VISIBLE);
           TV_sizeX_intro.setText(res.getString(R.string.text_width));
           TV_sizeY_intro.setText(res.getString(R.string.text_height));
       }
       else{
           RL_image.setVisibility(View.VISIBLE);
           RL_text.setVisibility(View.GONE);
           TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
           TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
       }
       final String[] pointerTypesArray=res.getStringArray(R.array.pointer_types_array);
       // io.type indexes the string array directly, so every stored type must lie within
       // pointer_types_array.
       TV_type.setText(pointerTypesArray[typeHolder.value]);
       View.OnClickListener typeClickListener =new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialogSelect = new Dialog(context);
               dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialogSelect.setContentView(R.layout.dialog_string_list_selector);

               TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
               final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
               TV_title.setText(res.getString(R.string.public_type));

               ArrayList<String> list = new ArrayList<String>();
               for (int i = 0; i < pointerTypesArray.length; i++) {
                   list.add(pointerTypesArray[i]);
               }

               ListAdapterText typeAdapter = new ListAdapterText(context, list);
               LV_list.setAdapter(typeAdapter);
               LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       dialogSelect.dismiss();
                       typeHolder.value = position;
                       TV_type.setText(pointerTypesArray[typeHolder.value]);
                       // Same layout switch as at dialog start, applied to the newly picked type.
                       if(typeHolder.value>2){
                           RL_image.setVisibility(View.GONE);
                           RL_text.setVisibility(View.VISIBLE);
                           TV_sizeX_intro.setText(res.getString(R.string.text_width));
                           TV_sizeY_intro.setText(res.getString(R.string.text_height));
                       }
                       else{
                           RL_image.setVisibility(View.VISIBLE);
                           RL_text.setVisibility(View.GONE);
                           TV_sizeX_intro.setText(res.getString(R.string.pointer_width));
                           TV_sizeY_intro.setText(res.getString(R.string.pointer_height));
                       }
                   }
               });
               dialogSelect.show();

           }
       };
       TV_type.setOnClickListener(typeClickListener);

       ClassSelectorColor selectorFontColor=new ClassSelectorColor(context,TV_fontColor,io.fontColor);
       ArrayList<String> align_list=new ArrayList<>();
       align_list.add(res.getString(R.string.io_align_center));
       align_list.add(res.getString(R.string.io_align_left));
       align_list.add(res.getString(R.string.io_align_right));
       ClassTextSelector alignSelector=new ClassTextSelector(context,TV_align,io.fontAlign,align_list,res.getString(R.string.io_align));

       final ArrayList<String> fontType_list=new ArrayList<>();
       fontType_list.add("Normal");
       fontType_list.add("Bold");
       fontType_list.add("Italic");
       fontType_list.add("Bold Italic");
       fontTypeHolder.value=io.fontType;
       // fontType indexes this four-entry list, so stored values must be 0 to 3.
       TV_fontType.setText(fontType_list.get(fontTypeHolder.value));
       TV_fontType.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialogSelect = new Dialog(context);
               dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialogSelect.setContentView(R.layout.dialog_string_list_selector);

               TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
               final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
               TV_title.setText(res.getString(R.string.public_font_type));

               ListAdapterText align_adapter = new ListAdapterText(context, fontType_list);
               LV_list.setAdapter(align_adapter);
               LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       dialogSelect.dismiss();
                       fontTypeHolder.value=position;
                       TV_fontType.setText(fontType_list.get(fontTypeHolder.value));
                   }
               });
               dialogSelect.show();
           }
       });

       // This assigns the default image to io itself, which for an existing pointer is the live
       // component's field, even if the dialog is later closed without saving.
       if(io.pointerImage==null){
            io.pointerImage=BitmapFactory.decodeResource(res, ClassImages.pointers[0]);
       }

     // The callback is left empty because the selected image is read back from
     // selectorButton.image when OK is pressed.
     final ClassSelectorImageWithLoadder selectorButton=new ClassSelectorImageWithLoadder(context, ClassSelectorImageWithLoadder.CUSTOM_IMAGE, io.pointerImage,IV_image, ClassImages.pointers, new ClassSelectorImageWithLoadder.ImageSelectorCallbackInterface() {
           @Override
           public void onSelect(Bitmap image) {
           }
       });

       ET_x.setText(ActivityMain.doubleToString(io.x));
       ET_y.setText(ActivityMain.doubleToString(io.y));
       ET_sizeX.setText(io.sizeX+"");
       // A height of 0 or less leaves the field empty. Empty input reads back as 0 on OK.
       if(io.sizeY>0) ET_sizeY.setText(io.sizeY+"");
       ET_multiplier.setText(ActivityMain.doubleToString(io.multiplier));
       ET_startValue.setText(ActivityMain.doubleToString(io.startValue));
       ET_endValue.setText(ActivityMain.doubleToString(io.endValue));

     ET_symbol.setText(io.symbol);
     ET_digits.setText(io.decimal+"");
     ET_route.setText(io.pointerRoute+"");

       final ClassSelectorSelectMemoryDialog downLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,io.limitDownServerID,io.limitDownPinMode,io.limitDownPin,TV_startValue_pin,null);
       final ClassSelectorSelectMemoryDialog upLimitSelector=new ClassSelectorSelectMemoryDialog(context,controller,io.limitUpServerID,io.limitUpPinMode,io.limitUpPin,TV_endValue_pin,null);

       ListAdapterCommandsAnalog commandsAdapter=new ListAdapterCommandsAnalog(context,commandsList);
       LV_commandsList.setAdapter(commandsAdapter);
       final ListView LV_commandsList1 = LV_commandsList;
       LV_commandsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               ClassCommand aCommand = (ClassCommand) LV_commandsList1.getItemAtPosition(position);
               CommandsDialogs.showDialogAnalogCommand(context, controller, aCommand, LV_commandsList1);
           }
       });

       ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
       IV_add_command.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CommandsDialogs.showDialogAnalogCommand(context, controller, new ClassCommand(0,0,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"",0), LV_commandsList1);
           }
       });
       IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
       final Dialog dialog1=dialog;
       final EditText ET_digits1=ET_digits;
       final EditText ET_route1=ET_route;
       final EditText ET_startValue1=ET_startValue;
       final EditText ET_multiplier1=ET_multiplier;
       final EditText ET_endValue1=ET_endValue;
       final EditText ET_sizeX1=ET_sizeX;
       final EditText ET_sizeY1=ET_sizeY;
       final EditText ET_x1=ET_x;
       final EditText ET_y1=ET_y;
       final ArrayList<ClassCommand> commandsList1=commandsList;
       final EditText ET_symbol1=ET_symbol;
       final EditText ET_refreshTime1=ET_refreshTime;

       ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // For an existing pointer this becomes the live component's own io, so every field
               // below is written straight onto it before the database update. A new pointer gets
               // a fresh object that is thrown away if it is not saved.
               ClassComponentPointer io=new ClassComponentPointer();
               io.panelID= ActivityMain.getActivePanelID();
               if(viewPointer!=null) io=viewPointer.io;
               // Unparseable width falls back to 200, and anything below 1 is raised to 1.
               int sizeX= PublicVoids.getIntFromEditText(ET_sizeX1,200);
               if(sizeX<1) sizeX=1;

               int sizeY= PublicVoids.getIntFromEditText(ET_sizeY1,0);

               // Unparseable route falls back to 10, and values below 1 are raised to 1.
               int route=10; try { route=Integer.parseInt(ET_route1.getText().toString()); } catch (NumberFormatException ignored) { }
               if(route<1) route=1;
               //--------------------- auto adjust if is so big
               DisplayMetrics metrics = new DisplayMetrics();
               ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
               int platos=metrics.widthPixels;
               // Width is capped at the screen width, for example 3000 on a 1080 px wide screen
               // becomes 1080.
               if(sizeX>platos) sizeX=platos;
                //--------------------------------------------- if is over the width panel
               int safeSpace=PublicVoids.dpToPx(10);
               double x= PublicVoids.getDoubleFromEditText(ET_x1,0);
               double y= PublicVoids.getDoubleFromEditText(ET_y1,0);
               int panelWidth= ActivityMain.getPanelWidth();
               if(x>panelWidth-safeSpace) x=panelWidth-safeSpace;
               if(x<0) x=0;
               if(y<0) y=0;

               io.x=x;
               io.y=y;

               // Unparseable start and end values both fall back to 4.
               double startValue=4; try { startValue=Double.parseDouble(ET_startValue1.getText().toString()); } catch (NumberFormatException ignored) { }
               double endValue=4; try { endValue=Double.parseDouble(ET_endValue1.getText().toString()); } catch (NumberFormatException ignored) { }
               int dig=0;
               try { dig=Integer.parseInt(ET_digits1.getText().toString()); } catch (NumberFormatException ignored) { }
               // Decimal digits are clamped to 0 to 9.
               if(dig<0) dig=0; else if(dig>9) dig=9;

               io.serverID= modbuspinSelector.serverID;
               io.pin= modbuspinSelector.pin;
               io.pinMode= modbuspinSelector.pinMode;
               io.registerFormat= modbuspinSelector.registerFormat;
               io.unitID= modbuspinSelector.unitIndex;
               io.functionID= modbuspinSelector.functionID;
               io.sizeX=sizeX; io.sizeY=sizeY;
               io.startValue=startValue;
               io.endValue=endValue;
               io.multiplier= PublicVoids.getDoubleFromEditText(ET_multiplier1,1.0);
               io.type=typeHolder.value;
               io.pointerImage=selectorButton.image;

               io.decimal=dig;
               io.symbol=ET_symbol1.getText().toString();
               io.pointerRoute=route;
               io.hideState=CB_hide.isChecked()?1:0;
               io.fontColor=selectorFontColor.color;
               io.fontAlign=alignSelector.index;
               io.fontType=fontTypeHolder.value;

               io.limitDownServerID=downLimitSelector.serverID;
               io.limitDownPinMode=downLimitSelector.pinMode;
               io.limitDownPin=downLimitSelector.pin;

               io.limitUpServerID=upLimitSelector.serverID;
               io.limitUpPinMode=upLimitSelector.pinMode;
               io.limitUpPin=upLimitSelector.pin;

               io.commandsList=commandsList1;
               io.viewOrder=viewOrderHolder;
               // Seconds typed by the user are stored as milliseconds, for example 2.5 becomes
               // 2500. Empty or unparseable input gives 0.
               io.refreshTime=(long)(1000*PublicVoids.getDoubleFromEditText(ET_refreshTime1,0));
               // The widget permission is checked only for new pointers and only after all fields
               // are filled. Returning here leaves the dialog open and saves nothing.
               if(viewPointer==null && !ActivityMain.isWidgetAvailable(17000)) {//check if has permission for widget
                   new ClassSelectorShowProVersionIntro(context,0,16000,null);
                   return;
               }
               // A freshly built ClassComponentPointer carries ID -1, the same marker that hides
               // the delete button, so only new pointers take the insert path.
               if(io.ID==-1){
                   // A new pointer is placed last in the view order, replacing the order captured
                   // when the dialog opened.
                   io.viewOrder=ActivityMain.getLastViewOrder();
                   long savedID=controller.insertPointer(io);
                   // A non-positive ID means the insert did not produce a row. Nothing is added to
                   // the panel, but the dialog still closes below.
                   if(savedID>0){
                       // The database ID is narrowed from long to int for the component.
                       io.ID=(int)savedID;
                       CustomView_pointer aItem=new CustomView_pointer(ActivityMain.appContext,io);
                       ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),aItem);
                       ActivityMain.savePanelWidgetsViewOrder();
                   }
               }
               else {
                   controller.updatePointer(io);
                   // The database is updated first, then the on-screen view re-reads its settings
                   // from io.
                   if(viewPointer!=null)viewPointer.setSettings();
               }
               dialog1.dismiss();
           }
       });
       final Dialog dialog2=dialog;
       IV_delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               final Dialog dialog_yes_no = new Dialog(context);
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
                       dialog2.dismiss();
                       // Only an existing pointer has a view to delete. For new pointers the
                       // delete button is hidden anyway.
                       if(viewPointer!=null)viewPointer.onDelete();
                   }});

               TV_NO.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       dialog_yes_no.dismiss();
                   }});

               dialog_yes_no.show();
           }
       });
       View.OnClickListener tab1ClickListener =new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Only one tab is visible at a time. The other is set INVISIBLE rather than GONE,
               // so it keeps its place in the layout.
               SV_tab1.setVisibility(View.VISIBLE);
               RL_tab4.setVisibility(View.INVISIBLE);

               TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
               TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

               TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
               TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

           }};
       TV_tab1.setOnClickListener(tab1ClickListener);

       View.OnClickListener tab4ClickListener=new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               SV_tab1.setVisibility(View.INVISIBLE);
               RL_tab4.setVisibility(View.VISIBLE);

               TV_tab4.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active2));
               TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active2));

               TV_tab4.setTextColor(res.getColor(R.color.textcolor_tab_active));
               TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
           }};
       TV_tab4.setOnClickListener(tab4ClickListener);

       TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_tab4.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_type.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_fontColor.setOnTouchListener(PublicVoids.textViewTouchListener);
       TV_fontType.setOnTouchListener(PublicVoids.textViewTouchListener);

       IV_image.setOnTouchListener(PublicVoids.imageViewTouchListener);
       ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
       ImageView IV_back=(ImageView)dialog2.findViewById(R.id.IV_back);
       IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Back resets the shared dialog-shown flag before closing.
               ActivityMain.isDialogShown=false;
               dialog2.dismiss();}
       });
       dialog2.show();
   }







}
