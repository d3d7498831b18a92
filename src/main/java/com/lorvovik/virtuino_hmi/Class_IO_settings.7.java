package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
     * Opens the settings dialog for a text value display. A null viewBase means a new widget is
     * being created, and a non-null one means an existing widget is edited in place.
     */
    public void showDialogTextValueDisplaySetting(CustomView_base viewBase)
    {
        ClassComponentTextValueDisplay io;
    if(viewBase==null)
    {
        io = new ClassComponentTextValueDisplay();
        // A new widget starts on the active panel at the current vertical scroll offset, so it
        // appears at the top of the visible area.
        io.panelID=ActivityMain.getActivePanelID();
        io.y= ActivityMain.SV_panels.getScrollY();
    }
    else io = ((CustomView_textValueDisplay)viewBase).io;;
    final int viewOrderHolder=io.viewOrder;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_settings_text_value_display);
    // Touching outside does not close the dialog, so it is left only through OK, back or delete.
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
    final EditText ET_y= (EditText) dialog.findViewById(R.id.ET_y);
    final EditText ET_sizeX= (EditText) dialog.findViewById(R.id.ET_sizeX);
    final EditText ET_sizeY= (EditText) dialog.findViewById(R.id.ET_sizeY);
    final TextView TV_pin=(TextView)dialog.findViewById(R.id.TV_pin);
    final TextView TV_pin_intro=(TextView) dialog.findViewById(R.id.TV_pin_intro);
    final TextView TV_server=(TextView)dialog.findViewById(R.id.TV_server);
    final EditText ET_refreshTime=(EditText)dialog.findViewById(R.id.ET_refreshTime);

    final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.RL_textPosition);
    final TextView TV_textColor= (TextView) dialog.findViewById(R.id.TV_textColor);
    final TextView TV_align = (TextView) dialog.findViewById(R.id.TV_align);
    final EditText ET_fontHeight = (EditText) dialog.findViewById(R.id.ET_fontSize);
    final EditText ET_textX = (EditText) dialog.findViewById(R.id.ET_textX);
    final EditText ET_textY = (EditText) dialog.findViewById(R.id.ET_textY);
    final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
    final TextView TV_fontStyle= (TextView) dialog.findViewById(R.id.TV_fontStyle);
    final RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.RL_background);
    final TextView TV_backgroundColor=(TextView) dialog.findViewById(R.id.TV_backgroundColor);
    final TextView TV_borderColor= (TextView) dialog.findViewById(R.id.TV_borderColor);
    final EditText ET_roundCorners = (EditText) dialog.findViewById(R.id.ET_roundCorners);
    final EditText ET_border = (EditText) dialog.findViewById(R.id.ET_border);

    final TextView TV_valueType= (TextView) dialog.findViewById(R.id.TV_valueType);
    final RelativeLayout RL_defaultText=(RelativeLayout)dialog.findViewById(R.id.RL_defaultText);
    final EditText ET_defaultText = (EditText) dialog.findViewById(R.id.ET_defaultText);
    final TextView TV_action=(TextView)dialog.findViewById(R.id.TV_action);
    final RelativeLayout RL_actionExtra= (RelativeLayout) dialog.findViewById(R.id.RL_actionExtra);
    final TextView TV_clickType= (TextView)dialog.findViewById(R.id.TV_clickType);
    final TextView TV_passwordLevel= (TextView)dialog.findViewById(R.id.TV_passwordLevel);

    final RelativeLayout RL_valueSettings= (RelativeLayout) dialog.findViewById(R.id.RL_valueSettings);
    final EditText ET_title= (EditText)dialog.findViewById(R.id.ET_title);
    final TextView TV_serverHidden=(TextView)dialog.findViewById(R.id.TV_serverHidden);
    final TextView TV_pinHiddden=(TextView)dialog.findViewById(R.id.TV_pinHiddden);
    final TextView TV_pinHidden_intro=(TextView)dialog.findViewById(R.id.TV_pinHidden_intro);
    final EditText ET_hiddenState= (EditText) dialog.findViewById(R.id.ET_hiddenState);

    final TextView TV_tab1= (TextView) dialog.findViewById(R.id.TV_tab1);
    final TextView TV_tab2= (TextView) dialog.findViewById(R.id.TV_tab2);

    final ImageView ok = (ImageView) dialog.findViewById(R.id.IV_OK);
    final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_del);
    // An ID of -1 marks an item not yet stored in the database, so there is nothing to delete.
    if(io.ID==-1) IV_delete.setVisibility(View.INVISIBLE);
    
    final ListView LV_commandsList=(ListView)dialog.findViewById(R.id.LV_commandsList);
    new ArrayList<>(io.commandsList);

    ET_x.setText(ActivityMain.doubleToString(io.x));
    ET_y.setText(""+ActivityMain.doubleToString(io.y));
    ET_sizeX.setText(ActivityMain.doubleToString(io.sizeX));
    ET_sizeY.setText(ActivityMain.doubleToString(io.sizeY));

    ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller,TV_pin_intro,null);
    modbuspinSelector.setServerPin(io.serverID,0, io.pinMode, io.pin, -1,io.registerFormat,io.unitID, io.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);
    // The field is in seconds and the stored value is in milliseconds, so 2500 is shown as 2.5.
    ET_refreshTime.setText(ActivityMain.doubleToString((double) io.refreshTime / 1000));

    ImageView  IV_refreshHelp= (ImageView)dialog.findViewById(R.id.IV_refreshHelp);
    IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
        }})  ;


    ET_title.setText(io.userValueDialogIntro);


    final ClassSelectorColor  colorSelectorTextColor = new ClassSelectorColor(context, TV_textColor, io.textColor);
    ArrayList<String> align_list= new ArrayList();
    align_list.add(res.getString(R.string.io_align_center));
    align_list.add(res.getString(R.string.io_align_left));
    align_list.add(res.getString(R.string.io_align_right));
    // The stored index is the position in this list: 0 is center, 1 is left and 2 is right.
    // Reordering the list changes the meaning of saved values.
    final ClassSelectorText  alignSelector = new ClassSelectorText(context, io.align, TV_align,align_list, ClassSelectorText.MODE_CHANGE_TEXT,null);
    ET_textX.setText(ActivityMain.doubleToString(io.textX));
    ET_textY.setText(ActivityMain.doubleToString(io.textY));
    ET_fontHeight.setText(ActivityMain.doubleToString(io.textHeight));
    final ClassSelectorFont  fontSelector = new ClassSelectorFont(context, io.fontID, TV_font, null);
    ArrayList<String> fontType_list= new ArrayList();
    fontType_list.add("Normal");
    fontType_list.add("Bold");
    fontType_list.add("Italic");
    fontType_list.add("Bold Italic");
    // The index maps to the list order Normal, Bold, Italic, Bold Italic.
    final ClassSelectorText  selectorStyle = new ClassSelectorText(context, io.textType,TV_fontStyle,fontType_list, 0,null);
   
    final ClassSelectorColor  color = new ClassSelectorColor(context, TV_backgroundColor, io.backgroundColor);
    color.showClearColor=true;
    final ClassSelectorColor  colorSelectorBorderColor = new ClassSelectorColor(context, TV_borderColor, io.borderColor); 
   

    // The border is shown rounded to a whole number, and on save it is read back as an integer.
    ET_border.setText(""+ Math.round(io.borderSize) );
    ET_roundCorners.setText(ActivityMain.doubleToString(io.borderCorner));

    ArrayList<String> valueTypeList= new ArrayList();
    valueTypeList.add(res.getString(R.string.value_text));
    valueTypeList.add(res.getString(R.string.terminal_default_text));
    // Index 1 (the default text) is the only choice that shows the default-text row.
    final ClassSelectorText  selectorValueType = new ClassSelectorText(context, io.type, TV_valueType,valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int index) {
            RL_defaultText.setVisibility(index==1?View.VISIBLE:View.GONE);
        }
    });
    // Applies the stored type so the default-text row starts with matching visibility.
    selectorValueType.select(io.type);
    ET_defaultText.setText(io.defaultText);

    final ClassSelectorPinCloud  selectorPinHidden = new ClassSelectorPinCloud(context, TV_serverHidden, TV_pinHiddden, controller,TV_pinHidden_intro,null);
    selectorPinHidden.setServerPin(io.hideServerID,0, io.hidePinMode, io.hidePin, 2,0,0,0,0);
    selectorPinHidden.clearState=true;
    ET_hiddenState.setText(ActivityMain.doubleToString(io.hideValue));

    ArrayList<String> actionList= new ArrayList();
    actionList.add(res.getString(R.string.buttons_action_event_nothing));
    actionList.add(res.getString(R.string.buttons_action_event_show_edit_text_dialog));
    // Any action other than index 0 ("nothing") shows the extra action settings.
    final ClassSelectorText  selectorAction = new ClassSelectorText(context, io.action, TV_action,actionList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int index) {
            if(index>0) RL_actionExtra.setVisibility(View.VISIBLE);
            else RL_actionExtra.setVisibility(View.GONE);
        }
    } );
    selectorAction.select(io.action);

    ArrayList<String> longClickList= new ArrayList();
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_0));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_1));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_2));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_3));
    longClickList.add(res.getString(R.string.prog_timer_long_click_time_4));
    final ClassSelectorText  selectorLongClick = new ClassSelectorText(context, io.clickType, TV_clickType,longClickList, 0,null);

    ArrayList<String> levelList= new ArrayList();
    levelList.add(res.getString(R.string.button_password_level_0));
    levelList.add(res.getString(R.string.button_password_level_1));
    levelList.add(res.getString(R.string.button_password_level_2));
    levelList.add(res.getString(R.string.button_password_level_3));
    final ClassSelectorText  selectorLevel = new ClassSelectorText(context, io.passwordLevel, TV_passwordLevel,levelList, 0,null);



    ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
    // Writes every field into the edited object, or into a fresh one for a new widget, then
    // inserts or updates it in the database.
    ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ClassComponentTextValueDisplay analog_io=new ClassComponentTextValueDisplay();
            if(viewBase!=null)
            {
                // Edits go straight into the live view's object, so the view sees the new values
                // after setSettings().
                analog_io = ((CustomView_textValueDisplay)viewBase).io;
            }
            else analog_io.panelID=ActivityMain.getActivePanelID();  

            analog_io.viewOrder= viewOrderHolder;

            int safeSpace= PublicVoids.dpToPx(10);
            double x= PublicVoids.getDoubleFromEditText(ET_x,0);
            double y= PublicVoids.getDoubleFromEditText(ET_y,0);
            int panelWidth= ActivityMain.getPanelWidth();
            // Keeps at least 10dp of the widget's left edge inside the panel. For example, at 3x
            // density safeSpace is 30px, so on a 1080px panel x is capped at 1050. Only negative
            // values of y are corrected.
            if(x>panelWidth-safeSpace) x=panelWidth-safeSpace;
            if(x<0) x=0;
            if(y<0) y=0;
            analog_io.x = x;
            analog_io.y = y;

            DisplayMetrics metrics=new DisplayMetrics();
            ((Activity)ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int platos= metrics.widthPixels;
            int sizeX=PublicVoids.getIntFromEditText(ET_sizeX,200);
            // Width is kept between 20px and the screen width in pixels. Height has only the 20px
            // lower bound.
            if(sizeX<20) sizeX=20;
            else if(sizeX>platos) sizeX=platos;
            int sizeY = PublicVoids.getIntFromEditText(ET_sizeY,80);
            if(sizeY<20) sizeY=20;

            analog_io.sizeX = sizeX;
            analog_io.sizeY = sizeY;

            analog_io.serverID=modbuspinSelector.serverID;
            analog_io.pin= modbuspinSelector.pin;
            analog_io.pinMode=modbuspinSelector.pinMode;
            analog_io.registerFormat=modbuspinSelector.registerFormat;
            analog_io.unitID=modbuspinSelector.unitIndex;
            analog_io.functionID= modbuspinSelector.functionID;
            // Seconds are converted to milliseconds, and the cast drops any fraction: 1.5 gives
            // 1500 and 0.0004 gives 0.
            double refreshTime = PublicVoids.getDoubleFromEditText(ET_refreshTime,0)*1000;
            analog_io.refreshTime = (long) refreshTime;

            analog_io.textColor= colorSelectorTextColor.color;
            analog_io.align = alignSelector.index;
            double textX = PublicVoids.getDoubleFromEditText(ET_textX,0.5);
            // textX, textY and the font height are capped at 1 from above only.
            if(textX>1) textX=1;
            double textY = PublicVoids.getDoubleFromEditText(ET_textY,0.5);
            if(textY>1) textY=1;
            analog_io.textX = textX;
            analog_io.textY = textY;
            double fontHeightRadius = PublicVoids.getDoubleFromEditText(ET_fontHeight,0.7);
            if(fontHeightRadius>1) fontHeightRadius=1;
            analog_io.textHeight = fontHeightRadius;
            analog_io.fontID = fontSelector.fontID;
            analog_io.textType = selectorStyle.index;

            analog_io.backgroundColor=color.color;
            analog_io.borderColor=colorSelectorBorderColor.color;
            analog_io.borderSize =PublicVoids.getIntFromEditText(ET_border,0);
            // Border size is limited to 30.
            if(analog_io.borderSize >30) analog_io.borderSize=(double) 30;
            double r = PublicVoids.getIntFromEditText(ET_roundCorners,0);
            analog_io.borderCorner=r;

            analog_io.type = selectorValueType.index;
            analog_io.defaultText = ET_defaultText.getText().toString();

            // Every save replaces the commands list with a new empty list.
            analog_io.commandsList=new ArrayList<>();
            analog_io.action=selectorAction.index;
            analog_io.clickType=selectorLongClick.index;
            analog_io.passwordLevel =selectorLevel.index;

            // The title is stored trimmed of leading and trailing spaces.
            analog_io.userValueDialogIntro=ET_title.getText().toString().trim();

            analog_io.hideServerID=selectorPinHidden.serverID;
            analog_io.hidePinMode=selectorPinHidden.pinMode;
            analog_io.hidePin=selectorPinHidden.pin;
            analog_io.hideValue=PublicVoids.getDoubleFromEditText(ET_hiddenState,0);



            // 42000 is the widget id of the text value display
            if(viewBase==null  && !ActivityMain.isWidgetAvailable(42000))
            {
                new ClassSelectorShowProVersionIntro(context,0,42000,null);
                return;
            }
            if(analog_io.ID==-1)
            {
                // The order of these steps matters. The insert must run first so the returned ID
                // is set on the object before the view is built from it and the panel's view order
                // is saved.
                analog_io.viewOrder= ActivityMain.getLastViewOrder();
                long savedID = controller.insertTextValueDisplay(analog_io);
                // The database ID is a long and is stored narrowed to int.
                analog_io.ID =(int)savedID;
                CustomView_textValueDisplay aItem = new      CustomView_textValueDisplay(ActivityMain.appContext,analog_io);
                ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),aItem);
                ActivityMain.savePanelWidgetsViewOrder();
            }
            else
            {
                controller.updateTextValueDisplay(analog_io);
                // Only the update path refreshes the view, because a new widget's view is built
                // from the saved object above.
                if(viewBase!=null) viewBase.setSettings();
            }



            // The keyboard is hidden before the dialog is dismissed.
            PublicVoids.hideKeyboard(context, ET_sizeX);
            dialog.dismiss();

        }
    });


    IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog dialog_yes_no = new Dialog(context);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
            TV_body.setText(context.getResources().getString(R.string.io_setting_delete_question));
            TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both dialogs are closed before the view's onDelete runs.
                    dialog_yes_no.dismiss();
                    dialog.dismiss();
                    if (viewBase != null) viewBase.onDelete();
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


    final ScrollView SV_tab1= (ScrollView) dialog.findViewById(R.id.tab1);
    final ScrollView SV_tab2= (ScrollView) dialog.findViewById(R.id.tab2);

    final ArrayList<View> tabList= new ArrayList<View>();
    tabList.add(SV_tab1);
    tabList.add(SV_tab2);
    final ArrayList<TextView> textTabList= new ArrayList<>();
    textTabList.add(TV_tab1);
    textTabList.add(TV_tab2);
    // Index 0 selects the first tab and index 1 the second. Both lists must keep the same order
    // for selectTab to pair each label with its page.
    TV_tab1.setOnClickListener(new View.OnClickListener(){public void onClick(View v){ selectTab(0,tabList,textTabList);}  } );
    TV_tab2.setOnClickListener(new View.OnClickListener(){public void onClick(View v){ selectTab(1,tabList,textTabList);}  } );
    TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
    TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

    final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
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
