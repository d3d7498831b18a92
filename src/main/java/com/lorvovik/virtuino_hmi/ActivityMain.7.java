package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {

    //******************************************************************************************
    //                                PANELS onClick Functions
    //******************************************************************************************
    public static Context appContext;
    static MirrorRelativeLayout RL_panelsContainer; //main container
    public static Resources res;
    public static int tabPosition = 0;  //the selected tab (default 0)
    public static ClassSelectorMainTabLine tabLine = null;

    /**
     * Index j in this list matches child j of RL_panelsContainer; the panel methods below rely on
     * that pairing when they look up a panel's layout by position.
     */
    static ArrayList<ClassPanel> panels = null;

    public static ClassDatabase controller;
    public static boolean editMode = true;

    //preferences
    public static int gridSize = 20;
    public static String templates_folder = "/virtuino/templates/";
    public static String panel_extention = ".vmp";

    public static boolean isDialogShown = false;

    private void deletePanel(final int panelPos) {

        final ClassPanel aPanel = panels.get(panelPos);

        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(res.getString(R.string.panel_delete_intro) + " " + aPanel.name);

        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();

                // The list may have shrunk while the dialog was open, so the position is checked
                // again before the layout is removed.
                if (panelPos < panels.size()) {
                    final RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos); //get the RelativeLayout of the curent panel
                    // Each pass takes child 0 again, so the loop ends only if onDelete() detaches
                    // the view from RL_current; a child that stays attached keeps the loop on the
                    // same view.
                    while (RL_current.getChildCount() > 0) {
                        View tempView = RL_current.getChildAt(0);
                        // Any child that is not a CustomView_base is cast to
                        // CustomView_baseRelative; another view type here would throw
                        // ClassCastException.
                        if (tempView instanceof CustomView_base) {
                            CustomView_base view = ((CustomView_base) tempView);
                            view.onDelete();
                        } else {
                            CustomView_baseRelative view = ((CustomView_baseRelative) tempView);
                            view.onDelete();
                        }
                    }

                    RL_current.removeAllViews();
                    // The layout and the list entry are removed together so container child j
                    // still matches panels.get(j).
                    RL_panelsContainer.removeView(RL_current);
                    panels.remove(panelPos);
                }

                // aPanel was captured before removal, so its ID is still available for the
                // database delete after the list entry is gone.
                selectFirstPanel();
                controller.deletePanel(aPanel.ID);


                if (tabLine != null) {
                    reloadTabs(tabPosition);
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

    private void savePanel(final int panelPos) {
        new ClassSelectorSaveFile(this, ActivityMain.templates_folder, "", ActivityMain.panel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filename) {
                savePanelFile(filename, panelPos);
                PublicVoids.showToast(appContext, res.getString(R.string.load_save_file_saved));
            }
        });
    }

    void savePanelFile(String filename, int panelPos) {
        File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            String panelFileBPath = filename;
            createAppDirs(this);
            File f = new File(panelFileBPath);
            // An existing file is deleted first so the ClassDatabase opened on this path starts
            // empty and holds only this panel's components.
            if (f.exists()) f.delete();

            ClassDatabase panelDatabase = new ClassDatabase(appContext, panelFileBPath, true);

            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos); //get the RelativeLayout of the curent panel
            // Components are written in child order. Children that are not CustomView_base are
            // assumed to be CustomView_baseRelative.
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.saveToPanel(panelDatabase);
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.saveToPanel(panelDatabase);
                }
            }
        }
        PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
    }

    private void loadPanel(final int panelPos) {
        ArrayList<String> extentionsList = new ArrayList<>();
        extentionsList.add(panel_extention);

        new ClassSelectorLoadFile(this, templates_folder, true, false, extentionsList,
                res.getString(R.string.value_table_excel_load_info), new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File file) {

                try {
                    ClassDatabase panelDB = new ClassDatabase(appContext, file.getAbsolutePath(), true);
                    // The file's components are added to panel panelPos before its views are
                    // cleared and rebuilt from the main database under the panel's ID.
                    addPanelComponents(panelDB,panelPos);

                    int panelID = panels.get(panelPos).ID;
                    RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(panelPos); //get the RelativeLayout of the curent panel
                    RL_current.removeAllViews();
                    // add views on the RelativeLayout =========================
                    loadOnePanelComponents(panelPos,panelID);
                    if (tabLine != null) {
                        reloadTabs(tabPosition);
                    }

                } catch (Exception e) {
                    PublicVoids.showToast(appContext, e.getMessage().toString());
                }
            }
        });
    }


    //******************************************************************************************
    //                                MAIN MENU Functions
    //******************************************************************************************
    public void showPanelSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_settings_more);
        dialog.setCanceledOnTouchOutside(false);
        final EditText ET_grid_size = (EditText) dialog.findViewById(R.id.ET_grid_size);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_grid_size.setText("" + gridSize);


        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to 20 when the text is not an integer.
                int gSize = 20;
                try {
                    gSize = Integer.parseInt(ET_grid_size.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                }
                // Only zero is replaced, with 1; negative values pass through unchanged.
                if (gSize == 0) gSize = 1;
                // The value is stored before the static is set, and the background is redrawn
                // afterwards so it uses the new grid size. Panel backgrounds change only in edit
                // mode.
                controller.updateGridSize(gSize);
                gridSize=gSize;
                setBackgroundBitmap();
                if(editMode)setPanelsBackground(editMode);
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
        dialog.show();

    }


    /**
     * Returns the largest getMaxXpos() over every CustomView_base on every panel, or 0 when there
     * are none. CustomView_baseRelative views do not count toward the width; they only receive
     * lifePulse().
     */
    private float getMaxXpos() {
        float maxX = 0;
        for (int j = 0; j < panels.size(); j++) {    //select the views of the panels
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j); //get the RelativeLayout of the curent panel
            RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);

                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    float viewMaxX = ioBase.getMaxXpos();
                    if (viewMaxX > maxX) maxX = viewMaxX;

                    Log.e("devlog", "===========" + i + " view maxX=" + viewMaxX);
                }

                if (view instanceof CustomView_baseRelative) {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.lifePulse();
                }

            }
        }

        Log.e("devlog", "===========final maxX=" + maxX);
        return maxX;
    }

    public void showZoomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_zoom);
        dialog.setCanceledOnTouchOutside(false);


        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.SB_seekBar);
        final CheckBox CB_resize_selected = (CheckBox) dialog.findViewById(R.id.CB_resize_selected);

        final Button BT_auto = (Button) dialog.findViewById(R.id.BT_auto);
        final Button BT_custom = (Button) dialog.findViewById(R.id.BT_custom);

        // Progress 0..180 plus the offset of 20 gives a zoom of 20%..200%.
        seekBar.setMax(180);


        // Measured once when the dialog opens; resizes applied while it is open do not update it.
        final float maxX = getMaxXpos();

        BT_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;
                int screenHeight = displaymetrics.heightPixels;

                // Scales the content so its widest point fits the screen width. Example: a 1080 px
                // screen and maxX = 1350 give 0.8.
                double ratioDX = screenWidth / (double) maxX;
                double finalRatio = ratioDX;
                // At exactly 1.0 nothing is resized, the screen size is not stored and the dialog
                // stays open.
                if (finalRatio != 1.0) {
                    // When the box is checked, only the active panel's ID is passed; otherwise 0
                    // is passed.
                    if (CB_resize_selected.isChecked())
                        resizeComponents(ratioDX, getActivePanelID());
                    else resizeComponents(ratioDX, 0);
                    // The screen size is stored only after an automatic resize, not after a custom
                    // one.
                    controller.updateScreenSize(screenWidth, screenHeight);
                    dialog.dismiss();
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // Shows the zoom as a percentage: progress 80 is labelled 100%.
                String s = res.getString(R.string.resize)+"  " + (progresValue + 20) + "%";
                BT_custom.setText(s);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached so the button label is filled in at once. Progress 80
        // corresponds to a zoom of 1.0.
        seekBar.setProgress(80);


        BT_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: progress 130 gives (20 + 130) / 100 = 1.5.
                double zoom = (20 + seekBar.getProgress()) / (double) 100;
                // A zoom of 1.0 skips the resize, but the dialog still closes.
                if (zoom != 1.0) {
                    if (CB_resize_selected.isChecked())
                        resizeComponents(zoom, getActivePanelID());
                    else resizeComponents(zoom, 0);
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
        dialog.show();

    }

    public void showTutorialMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);

        ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<ClassTutorial> list = new ArrayList<>();

        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_01_name), res.getString(R.string.tutorial_01_url), res.getString(R.string.tutorial_01_comment)));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_02_name), res.getString(R.string.tutorial_02_url), res.getString(R.string.tutorial_02_comment)));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_03_name), res.getString(R.string.tutorial_03_url), res.getString(R.string.tutorial_03_comment)));
        list.add(new ClassTutorial(1, "Bluetooth + Arduino UNO (HC-05 or HC-06)", "https://youtu.be/5OSOpOScMAA", ""));
        list.add(new ClassTutorial(1, "ESP-01 + Arduino UNO", "https://youtu.be/uBbsy9LkgRA", ""));
        list.add(new ClassTutorial(1, "ESP8266 stand-alone WeMos/NodeMCU", "https://youtu.be/kvsnNcHmZtQ", ""));
        list.add(new ClassTutorial(1, "ESP32", "https://youtu.be/34Wht57agIU", ""));
        list.add(new ClassTutorial(1, "Ethernet W5100 + Arduino UNO", "https://youtu.be/Ctee2V7ZQCA", ""));
        list.add(new ClassTutorial(1, "ENC28J60 Ethernet + Arduino UNO", "https://youtu.be/85DIoS4pGZE", ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_06_name), res.getString(R.string.tutorial_06_url), res.getString(R.string.tutorial_06_comment)));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_07_name), res.getString(R.string.tutorial_07_url), res.getString(R.string.tutorial_07_comment)));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_05_comment), res.getString(R.string.tutorial_05_url), ""));

        list.add(new ClassTutorial(0, res.getString(R.string.code_examples), "https://virtuino.com/index.php/virtuino/code-examples", ""));
        list.add(new ClassTutorial(1, res.getString(R.string.all_videos), "https://www.youtube.com/channel/UCEKKd7DJkhJ6fnQNX9mKvGw/videos", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino + Ethernet shield", "https://virtuino.com/index.php/virtuino-se/getting-started/ardunio-ethernet-shield", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " ESP8266 - ESP32", "https://virtuino.com/index.php/virtuino-se/getting-started/esp8266-esp32", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino Uno + ESP8266-01 WiFi module", "https://virtuino.com/index.php/virtuino-se/getting-started/arduino-esp8266-01", ""));
        list.add(new ClassTutorial(0, res.getString(R.string.protocol_type), "https://virtuino.com/index.php/virtuino-se/code-examples", res.getString(R.string.virtuino_se_examples)));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_mqtt_html_01), res.getString(R.string.tutorial_mqtt_html_01_url), ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_03), res.getString(R.string.tutorial_mqtt_video_03_url), ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_01), res.getString(R.string.tutorial_mqtt_video_01_url), ""));
        list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_02), res.getString(R.string.tutorial_mqtt_video_02_url), ""));
        list.add(new ClassTutorial(0, res.getString(R.string.tutorial_modbus_html_01), res.getString(R.string.tutorial_modbus_html_01_url), ""));
        ListAdapterTutorial adapter = new ListAdapterTutorial(this, list);
        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Each entry's url is opened with ACTION_VIEW, and the dialog closes after the
                // intent is started.
                ClassTutorial tutorial = (ClassTutorial) LV_mainlist.getItemAtPosition(position);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tutorial.url));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    //******************************************************************************************
    //                                MainActivity Functions
    //******************************************************************************************
    private void newProject() {
        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        TV_body.setText(Html.fromHtml(res.getString(R.string.main_new_project_intro)));

        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is closed and the extra component data is removed before the
                // project database is deleted. The restart then begins with a fresh database.
                disconnect();
                deleteComponentsExtra();
                ActivityMain.this.deleteDatabase("virtuino.db");
                dialog_yes_no.dismiss();
                restart(true);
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




    public void showConnectMenu() {
        Intent objIntent = new Intent(ActivityMain.this, ActivityServers.class);
        startActivity(objIntent);
    }

}
