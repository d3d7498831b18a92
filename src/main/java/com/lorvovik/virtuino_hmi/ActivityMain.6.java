package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {
    public static Context appContext;
    static MirrorRelativeLayout RL_panelsContainer;
    static RelativeLayout RL_custom_table;
    public static Resources res;
    public static ClassDatabase controller;
    public static ScrollView SV_panels = null;
    public static HorizontalScrollView SV_tabLine = null;
    private HorizontalScrollView SV_connection_bar = null;
    /**
     * 0 keeps the tab line GONE in every connection bar position; other values show it.
     */
    int tabLineState = 1;
    /**
     * Starts true, so a first request for the bottom does nothing.
     */
    boolean isToolBarBottom=true;
    public static int tabPosition = 0;
    static ImageView IV_alarm, IV_hudMode;
    static ImageView IV_menu;
    public static ClassSelectorMainTabLine tabLine = null;
    static ArrayList<ClassPanel> panels = null;
    /**
     * Shared by every general settings dialog. OK edits this object in place before saving it.
     */
    private static ClassPanelPinSettings panelsPinSettings = new ClassPanelPinSettings(1, -1, 0, 0, 0);
    public static boolean isDialogShown=false;

    private void setConnectionBarPosition(int pos){
        // pos 2 puts the connection bar at the bottom and 1 puts it at the top. 0 hides the bar,
        // the separator and the tab line. Any other value leaves the layout untouched.
        if (pos==2){
            // Position : Bottom
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)SV_connection_bar.getLayoutParams();
            // Passing 0 as the anchor removes a rule. These layout params are reused between
            // calls, so the opposite side's rule must be cleared, or a view pinned to both top and
            // bottom would stretch over the whole parent.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            SV_connection_bar.setLayoutParams(params);
            SV_connection_bar.setVisibility(View.VISIBLE);
            //***************** status line **************************
            View statusLineSeparator=findViewById(R.id.statusLineSeparator);
            RelativeLayout.LayoutParams paramsL = (RelativeLayout.LayoutParams)statusLineSeparator.getLayoutParams();
            // The bottom layout stacks upward: connection bar at the parent bottom, separator
            // above it, tab line above the separator, panels above the tab line.
            paramsL.addRule(RelativeLayout.ABOVE, this.SV_connection_bar.getId());
            paramsL.addRule(RelativeLayout.BELOW, 0);
            statusLineSeparator.setVisibility(View.VISIBLE);
            //**************** tab Line ******************************
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)SV_tabLine.getLayoutParams();
            params0.addRule(RelativeLayout.ABOVE, statusLineSeparator.getId());
            params0.addRule(RelativeLayout.BELOW, 0);
            SV_tabLine.setLayoutParams(params0);
            // tabLineState 0 keeps the tab line hidden, although its position is still updated for
            // a later switch.
            if (tabLineState==0)SV_tabLine.setVisibility(View.GONE);
            else SV_tabLine.setVisibility(View.VISIBLE);
            //**************** panel **********************************
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)SV_panels.getLayoutParams();
            // Panels span from the parent top down to the tab line. The bottom alignment is
            // cleared so that ABOVE alone decides the lower edge.
            params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            params3.addRule(RelativeLayout.ABOVE, SV_tabLine.getId());
            params3.addRule(RelativeLayout.BELOW, 0);
            SV_panels.setLayoutParams(params3);
            //**************** menu icon ******************************
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)IV_menu.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            IV_menu.setLayoutParams(params1);
            //**************** alarm icon ******************************
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)IV_alarm.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            IV_alarm.setLayoutParams(params2);

        }else if (pos==1){
            // Position : Top


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)SV_connection_bar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            SV_connection_bar.setLayoutParams(params);
            SV_connection_bar.setVisibility(View.VISIBLE);
            //***************** status line **************************
            View statusLineSeparator=findViewById(R.id.statusLineSeparator);
            RelativeLayout.LayoutParams paramsL = (RelativeLayout.LayoutParams)statusLineSeparator.getLayoutParams();
            paramsL.addRule(RelativeLayout.ABOVE, 0);
            paramsL.addRule(RelativeLayout.BELOW, this.SV_connection_bar.getId());
            statusLineSeparator.setVisibility(View.VISIBLE);
            //**************** tab Line ******************************
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams)SV_tabLine.getLayoutParams();
            params0.addRule(RelativeLayout.BELOW, statusLineSeparator.getId());
            params0.addRule(RelativeLayout.ABOVE, 0);
            SV_tabLine.setLayoutParams(params0);
            if (tabLineState==0)SV_tabLine.setVisibility(View.GONE);
            else SV_tabLine.setVisibility(View.VISIBLE);
            //**************** panel **********************************
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)SV_panels.getLayoutParams();
            // Mirror of the bottom case: panels span from below the tab line to the parent bottom.
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params3.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            params3.addRule(RelativeLayout.BELOW, SV_tabLine.getId());
            params3. addRule(RelativeLayout.ABOVE,0);
            SV_panels.setLayoutParams(params3);
            //**************** menu icon ******************************
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)IV_menu.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_menu.setLayoutParams(params1);
            //**************** alarm icon ******************************
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)IV_alarm.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_alarm.setLayoutParams(params2);
        }else if (pos==0){
            SV_connection_bar .setVisibility(View.GONE);
            //**************** menu icon ******************************

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)IV_menu.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_menu.setLayoutParams(params1);

            SV_tabLine .setVisibility(View.GONE);
            View statusLineSeparator=findViewById(R.id.statusLineSeparator);
            statusLineSeparator.setVisibility(View.GONE);
            //**************** alarm icon ******************************
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)IV_alarm.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            IV_alarm.setLayoutParams(params2);
        }
    }

    private void setCreatorBarPosition(int pos){
        // 0 asks for the bottom and 1 for the top, and a request for the side already in use
        // returns early. Any other value falls through and flips the current side.
        if ((pos==0) & isToolBarBottom)return;
        if ((pos==1) & !isToolBarBottom)return;

        // Moving to the top: the custom table's top edge aligns with the panels' top. Its bottom
        // alignment is cleared so it is not stretched to the panels' full height.
        if (isToolBarBottom){
            isToolBarBottom=false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)RL_custom_table.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, SV_panels.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM,0);
            RL_custom_table.setLayoutParams(params);
        }else{
            isToolBarBottom=true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)RL_custom_table.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM,SV_panels.getId());
            RL_custom_table.setLayoutParams(params);
        }


    }


    private void setOrientation(){
        ArrayList<ClassImageText> imagetextList = new ArrayList<ClassImageText>();
        imagetextList.add(new ClassImageText(R.drawable.orientation_portrait, res.getString(R.string.public_portable), 0));
        imagetextList.add(new ClassImageText(R.drawable.orientation_landscape, res.getString(R.string.public_landscape), 1));
        imagetextList.add(new ClassImageText(R.drawable.orientation_sensor, res.getString(R.string.settings_orientation_unlock), 2));
        new ClassSelectorImageText(appContext,res.getString(R.string.public_orientation), imagetextList, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Selector indexes 0, 1 and 2 map to portrait, landscape and sensor rotation. Each
                // choice is applied now and also stored.
                switch (index) {
                    case 0://portable
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        controller.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 1://landscape
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        controller.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 2://unlock
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        controller.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        PublicVoids.showToast(appContext,res.getString(R.string.settings_orientation_unlock_info));
                        break;
                }
                //********* get screen size ***************************
                Display display = getWindowManager().getDefaultDisplay();
                int screenwidth = display.getWidth();
                int screenHeight = display.getHeight();
                // A size is stored only for a fixed orientation. With sensor rotation the width
                // and height are not fixed, so 0,0 is saved.
                if (index!=2) controller.updateScreenSize(screenwidth,screenHeight);
                else controller.updateScreenSize(0,0);

            }
        });



    }

    public void showGeneralPanelSettingsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_general_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        //******************************
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);
        final CheckBox CB_hudMode= (CheckBox) dialog.findViewById(R.id.CB_hudMode);
        final TextView TV_hud_info = (TextView) dialog.findViewById(R.id.TV_hud_info);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // hudMode 1 means on. Only the on state changes the info text here; off leaves the
        // layout's own visibility.
        if (panelsPinSettings.hudMode==1){
            CB_hudMode.setChecked(true);
            TV_hud_info.setVisibility(View.VISIBLE);
        } else {
            CB_hudMode.setChecked(false);
        }
        CB_hudMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_hudMode.isChecked()){
                    TV_hud_info.setVisibility(View.VISIBLE);
                } else {
                    TV_hud_info.setVisibility(View.GONE);
                }
            }
        });

        final ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(this, TV_server, TV_pin, controller, TV_pin_intro, null);
        modbuspinSelector.setServerPin(panelsPinSettings.serverID, 0, panelsPinSettings.pinMode, panelsPinSettings.pin,2,-1,0,0,0);
        modbuspinSelector.clearState=true;


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selector values are copied into the shared settings only on OK, and Back leaves
                // them as they were.
                panelsPinSettings.serverID = modbuspinSelector.serverID;
                panelsPinSettings.pinMode = modbuspinSelector.pinMode;
                panelsPinSettings.pin = modbuspinSelector.pin;
                if (CB_hudMode.isChecked()){
                    panelsPinSettings.hudMode = 1;
                }else{
                    panelsPinSettings.hudMode = 0;
                }

                controller.updatePanelsPinSettings(panelsPinSettings);
                // The HUD indicator on the main screen follows the saved mode.
                if (panelsPinSettings.hudMode == 1 ){
                    IV_hudMode.setVisibility(View.VISIBLE);
                }else{
                    IV_hudMode.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDialogShown=false;
                dialog.dismiss();
            }
        });
        //*************************
        dialog.show();

    }

    public void showSelectedPanelSettingsDialog(final int panelIndex) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selected_panel_settings);
        dialog.setCanceledOnTouchOutside(false);
        //******************************
        final EditText ET_panelName = (EditText) dialog.findViewById(R.id.ET_panelName);
        final CheckBox CB_refreshPanelStatus = (CheckBox) dialog.findViewById(R.id.CB_refreshPanelStatus);
        final CheckBox CB_secret = (CheckBox) dialog.findViewById(R.id.CB_secret);
        final TextView TV_panelOrder = (TextView) dialog.findViewById(R.id.TV_panelOrder);
        final TextView TV_backgroundType = (TextView) dialog.findViewById(R.id.TV_backgroundType);
        final ImageView IV_panelBackgroundSystem = (ImageView) dialog.findViewById(R.id.IV_panelBackgroundSystem);
        final TextView TV_panelBackgroundColor = (TextView) dialog.findViewById(R.id.TV_panelBackgroundColor);
        final ImageView IV_panelBackgroundCustom = (ImageView) dialog.findViewById(R.id.IV_panelBackgroundCustom);
        final TextView TV_repeatState = (TextView) dialog.findViewById(R.id.TV_repeatState);
        final TextView TV_panelID = (TextView) dialog.findViewById(R.id.TV_panelID);
        final RelativeLayout[] RL_panelBackground = new RelativeLayout[3];
        RL_panelBackground[0] = (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground1);
        RL_panelBackground[1] = (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground2);
        RL_panelBackground[2] = (RelativeLayout) dialog.findViewById(R.id.RL_panelBackground3);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_panelBackgroundSystem.setOnTouchListener(PublicVoids.imageViewTouchListener);
        //**********************************************************************
        ClassPanel aPanel = new ClassPanel(-1, "", 0, 0, 0, 0, Color.parseColor("#000000"), 0, 0, 0,0,null);
        if (panelIndex >=0) {
            aPanel = panels.get(panelIndex);
        } else {
            // A new panel starts at the end. With 3 panels its order is 3, which selects the extra
            // last panel entry added to the order list below.
            aPanel.panelOrder = panels.size();
        }
        //**********************************************************************
        ET_panelName.setText(aPanel.name);
        if (aPanel.refreshState == 1) CB_refreshPanelStatus.setChecked(true);
        else CB_refreshPanelStatus.setChecked(false);
        if (aPanel.hiddenState == 1) CB_secret.setChecked(true);
        else CB_secret.setChecked(false);
        if (panelIndex==0){
            CB_secret.setEnabled(false); // first panel can not be hidden
        }

        //**********************************************************************
        final ArrayList<Integer> border_list = new ArrayList<>();
        for (int i = 0; i < ClassImages.fonto.length; i++) {
            border_list.add(ClassImages.fonto[i]);
        }
        //**********************************************************************
        TV_panelID.setText("" + aPanel.ID);
        // Captured before any edit so OK can tell whether the panel was moved.
        final int startedPanelOrder = aPanel.panelOrder;
        ArrayList<String> panelOrderList = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            panelOrderList.add("" + (i+1));
        }
        // Only a new panel gets the extra entry. When editing, the list has exactly one entry per
        // existing panel, indexes 0 to size-1.
        if (panelIndex<0) panelOrderList.add(res.getString(R.string.last_panel));
        final ClassSelectorText selectorPanelOrder = new ClassSelectorText(this, startedPanelOrder, TV_panelOrder, panelOrderList, ClassSelectorText.MODE_CHANGE_TEXT, null);
        //**********************************************************************
        ArrayList<String> repeatList = new ArrayList<>();
        repeatList.add(res.getString(R.string.panel_repeated_background));
        repeatList.add(res.getString(R.string.panel_stretch_background));
        final ClassSelectorText selectorRepeat = new ClassSelectorText(this, aPanel.repeatState, TV_repeatState, repeatList, ClassSelectorText.MODE_CHANGE_TEXT, null);

        //**********************************************************************
        for (int j = 0; j < 3; j++) {
            if (j == aPanel.backgroudType) RL_panelBackground[j].setVisibility(View.VISIBLE);
            else RL_panelBackground[j].setVisibility(View.INVISIBLE);

        }
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(res.getString(R.string.panel_default_background));
        typeList.add(res.getString(R.string.panel_color_background));
        typeList.add(res.getString(R.string.panel_custom_background));
        final ClassSelectorText selectorType = new ClassSelectorText(this, aPanel.backgroudType, TV_backgroundType, typeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                for (int j = 0; j < 3; j++) {
                    if (j == index) RL_panelBackground[j].setVisibility(View.VISIBLE);
                    else RL_panelBackground[j].setVisibility(View.INVISIBLE);

                }

            }
        });
        final ClassSelectorColor selectorColor = new ClassSelectorColor(this, TV_panelBackgroundColor, aPanel.backgroundColor);
        final ClassSelectorLoadImage selectorImage = new ClassSelectorLoadImage(this, aPanel.image, IV_panelBackgroundCustom,null);

        // A holder is used because the click listeners can only capture final references, while
        // the chosen background must still change after selection.
        final ClassIntegerHolder panelBackgroundHolder = new ClassIntegerHolder(aPanel.backgroundID);
        // backgroundID is an index into the list built from ClassImages.fonto, so it must lie
        // between 0 and that length minus 1.
        IV_panelBackgroundSystem.setImageResource(border_list.get(aPanel.backgroundID));
        IV_panelBackgroundSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(appContext);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                final TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                //***********************
                TV_title.setText(res.getString(R.string.panel_background));
                ListAdapterIcon borderAdapter = new ListAdapterIcon(appContext, border_list);
                borderAdapter.fixXY = 1;
                LV_list.setAdapter(borderAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        // The list position is the stored background ID, since the adapter shows
                        // the images in list order.
                        panelBackgroundHolder.value = position;
                        IV_panelBackgroundSystem.setImageResource( border_list.get(position));
                    }
                });
                dialogSelect.show();
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPanelName = ET_panelName.getText().toString().trim();
                // A blank or whitespace-only name saves nothing, and the dialog still closes.
                if (newPanelName.length() > 0) {
                    int refreshStatus = 0;
                    if (CB_refreshPanelStatus.isChecked()) refreshStatus = 1;
                    int hiddenState = 0;
                    if (CB_secret.isChecked()) hiddenState = 1;
                    // -1 means a new panel; an existing index edits that panel in place.
                    if (panelIndex==-1) {// insert

                        ClassPanel newPanel = new ClassPanel(-1, newPanelName, panelBackgroundHolder.value , refreshStatus, selectorType.index, selectorRepeat.index, selectorColor.color, 0, 0, 0,hiddenState,selectorImage.image);
                        // The new panel goes into the list and into the container view at the same
                        // index, so the container's children stay in step with the panel list.
                        // Both happen before the database insert and stay even when no positive ID
                        // comes back.
                        panels.add(selectorPanelOrder.index, newPanel);
                        //*************** add in screen ********************************************************
                        RelativeLayout.LayoutParams rlpaparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        RelativeLayout panelRelative = new RelativeLayout(appContext);
                        panelRelative.setLayoutParams(rlpaparms);
                        RL_panelsContainer.addView(panelRelative,selectorPanelOrder.index);
                        // Setting the ID, saving the order, reloading the tabs and selecting the
                        // panel happen only when the insert returns a positive ID.
                        int newID = (int) controller.insertPanel(newPanel);
                        if (newID > 0) {
                            newPanel.ID = newID;
                            controller.updatePanelsOrder(panels);
                            if (tabLine!=null)reloadTabs(tabPosition);
                            selectPanelByID(newPanel.ID);
                        }
                        //**************************************************************************************
                    } else {
                        //************************************************************************************
                        //************************************************************************************
                        if (tabLine!=null) tabLine.setTabText(panelIndex,newPanelName);
                        //************************************************************************************
                        ClassPanel aPanel = panels.get(panelIndex);
                        // The panel object is the one held in the panels list, so edits show there
                        // without re-adding it.
                        aPanel.name = newPanelName;
                        aPanel.backgroundID = panelBackgroundHolder.value;
                        aPanel.refreshState = refreshStatus;
                        aPanel.backgroudType = selectorType.index;
                        aPanel.backgroundColor = selectorColor.color;
                        aPanel.image =selectorImage.image;
                        aPanel.repeatState = selectorRepeat.index;
                        // Saving from this dialog always resets clonable to 0.
                        aPanel.clonable = 0;
                        aPanel.hiddenState = hiddenState;
                        controller.updatePanel(aPanel);
                        //**************** update Panels Order **********************************************
                        if (startedPanelOrder != selectorPanelOrder.index) {
                            // Moving by remove-then-add relies on the panel's stored order
                            // matching its list position. Example: with A,B,C and A moved from 0
                            // to 2, removing index 0 leaves B,C, and adding at 2 gives B,C,A. The
                            // whole reordered list is then passed on for saving.
                            ClassPanel p = panels.get(startedPanelOrder);
                            panels.remove(startedPanelOrder);
                            panels.add(selectorPanelOrder.index, p);
                            controller.updatePanelsOrder(panels);
                        }
                    }
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });

        final Dialog dialog3=dialog;
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.dismiss();
            }
        });
        //*************************
        dialog.show();

    }





}
