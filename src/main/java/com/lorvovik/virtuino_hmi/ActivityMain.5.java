package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {
    static RelativeLayout RL_custom_table;
    static MirrorRelativeLayout RL_panelsContainer;
    public static Context appContext;
    public static ClassDatabase controller;
    public static Resources res;
    public static int tabPosition = 0;
    static ArrayList<ClassPanel> panels = null;
    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    public static boolean editMode = true;

    public static boolean isDialogShown = false;
    public static int version_licence = 0;

    public static int selectedView = -1;
    int connectionbarState = 1;
    int tabLineState = 1;
    boolean isToolBarBottom = true;


    private void showKeyboardToUnlock() {
        new ClassEnterPassword(appContext, controller, 1, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String password) {
                RL_custom_table.setVisibility(View.VISIBLE);
                editMode = true;
                setPanelsBackground(editMode);
                saveEditModeStatus(appContext, editMode);
                redrawComponents();
            }
        }).show();


    }


    public void showUserSetingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CheckBox CB_keep_screen_on = (CheckBox) dialog.findViewById(R.id.CB_keep_screen_on);
        CheckBox CB_auto_connect = (CheckBox) dialog.findViewById(R.id.CB_auto_connect);
        CheckBox CB_auto_start = (CheckBox) dialog.findViewById(R.id.CB_auto_start);

        EditText ET_unlockProject = (EditText) dialog.findViewById(R.id.ET_unlockProject);


        TextView TV_language = (TextView) dialog.findViewById(R.id.TV_language);


        if (userSettings.keepScreenON == 1) CB_keep_screen_on.setChecked(true);
        else CB_keep_screen_on.setChecked(false);
        if (userSettings.autoConnectOnStartup == 1) CB_auto_connect.setChecked(true);
        else CB_auto_connect.setChecked(false);


        CB_keep_screen_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                if (CB_keep_screen_on.isChecked()) val = 1;
                userSettings.keepScreenON = val;
                controller.updateUserSettings(userSettings);
                if (userSettings.keepScreenON == 1) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            }
        });
        CB_auto_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                if (CB_auto_connect.isChecked()) val = 1;
                userSettings.autoConnectOnStartup = val;
                controller.updateUserSettings(userSettings);
            }
        });


        // auto start
        if (BootUpReceiver.loadStartUpStatus(appContext) == 1)
            CB_auto_start.setChecked(true);
        else CB_auto_start.setChecked(false);

        CB_auto_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = 0;
                if (CB_auto_start.isChecked()) val = 1;
                BootUpReceiver.saveStartUpState(appContext, val);
            }
        });


        // language selector
        ArrayList<String> valueTypeList = new ArrayList<String>();
        valueTypeList.add(res.getString(R.string.language_def));
        valueTypeList.add(res.getString(R.string.language_en));
        valueTypeList.add(res.getString(R.string.language_ru));
        valueTypeList.add(res.getString(R.string.language_uk));
        int languageID = 0;
        ClassSelectorText selector = new ClassSelectorText(this, languageID, TV_language, valueTypeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 1:
                        ClassLocale.setLocaleEn(appContext);
                        break;
                    case 2:
                        ClassLocale.setLocaleRU(appContext);
                        break;
                    case 3:
                        ClassLocale.setLocaleUK(appContext);
                        break;
                    default:
                        ClassLocale.setLocaleDefault(appContext);
                        break;
                }
                ClassLocale.saveLanguageCode(appContext, index);

                dialog.dismiss();
            }
        });


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String secretCode = ET_unlockProject.getText().toString().trim();
                check_buy_or_activation_code(secretCode);

            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isDialogShown = false;

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static boolean check_buy_or_activation_code(String secretCode) {

        // clear the app password
        if (secretCode.equalsIgnoreCase("999666")) {
            saveAppPassword("");
            return true;
        }

        // Activate PRO VERSION
        else if (secretCode.equalsIgnoreCase("05072001") || secretCode.equalsIgnoreCase("6932673847")) {
            saveVersionLicence(1);
            version_licence = 1;
            PublicVoids.showToast(appContext, "Pro version is activated");
            ClassDatabasePreferenses dbPref = new ClassDatabasePreferenses(appContext);
            return true;
        }

        // Activate FREE VERSION

        else if (secretCode.equalsIgnoreCase("16081969")) {
            PublicVoids.showToast(appContext, "Free version is activated");
            saveVersionLicence(0);
            version_licence = 0;
            PublicVoids.showToast(appContext, "Activation is cleared");
            ClassDatabasePreferenses dbPref = new ClassDatabasePreferenses(appContext);
            return true;
        }

        // Activate PRO VERSION From Dialog
        else if (ActivityBuy.isproCode(secretCode)) {
            saveVersionLicence(1);
            version_licence = 1;
            PublicVoids.showToast(appContext, "Pro version activated");
            return true;
        } else return false;


    }


    public static void showSelectPanelDialog() {

        ArrayList<ClassImageText> imagetextList = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            String panelName = panel.name;
            if (editMode) {

                panelName += " (ID=" + panel.ID + ")";
                imagetextList.add(new ClassImageText(R.drawable.clone, panelName, i));

            } else {
                if (panel.hiddenState == 0)
                    imagetextList.add(new ClassImageText(R.drawable.clone, panelName, i));
            }

        }
        ClassSelectorImageText selector = new ClassSelectorImageText(appContext, res.getString(R.string.system_button_panel_select), imagetextList, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                selectPanel(index);
            }
        });

    }

    public void showPanelMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_only);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ArrayList<String> list = new ArrayList<String>();

        list.add(res.getString(R.string.panel_menu_1));
        list.add(res.getString(R.string.panel_general_title));
        list.add(res.getString(R.string.panel_widget_list));
        list.add(res.getString(R.string.panel_menu_2));
        list.add(res.getString(R.string.panel_menu_3));
        list.add(res.getString(R.string.panel_menu_4));
        list.add(res.getString(R.string.panel_menu_5));

        list.add(res.getString(R.string.settings_grid_size));
        list.add(res.getString(R.string.dialog_zoom_window_title));
        list.add(res.getString(R.string.tool_bar));
        list.add(res.getString(R.string.export_settings_creator_signature_title));


        ListAdapterText adapter = new ListAdapterText(this, list);


        LV_mainlist.setAdapter(adapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // selected panel settings
                if (position == 0) {
                    showSelectedPanelSettingsDialog(tabPosition);
                    dialog.dismiss();
                }
                // panel general settings
                else if (position == 1) {
                    showGeneralPanelSettingsDialog();
                    dialog.dismiss();
                }

                // select widget
                else if (position == 2) {
                    showSelectWidgetDialog();
                    dialog.dismiss();
                }

                // add panel
                else if (position == 3) {
                    showSelectedPanelSettingsDialog(-1);
                    dialog.dismiss();
                }
                // delete panel
                else if (position == 4) {
                    if (panels.size() > 1) deletePanel(tabPosition);
                    else
                        PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                    dialog.dismiss();
                }
                // save
                else if (position == 5) {
                    savePanel(tabPosition);
                    dialog.dismiss();
                }
                // load
                else if (position == 6) {
                    loadPanel(tabPosition);
                    dialog.dismiss();

                }

                // grid size
                else if (position == 7) {

                    showPanelSettingsDialog();
                    dialog.dismiss();

                }
                // zoom
                else if (position == 8) {

                    showZoomDialog();
                    dialog.dismiss();

                }

                // ToolBar settings position
                else if (position == 9) {
                    showToolsBarSettingsDialog();
                    dialog.dismiss();
                }
                // signature
                else if (position == 10) {


                    // Creator Settings
                    Intent myIntent = new Intent(ActivityMain.this, ActivityProjectSettings.class);
                    startActivityForResult(myIntent, 990);
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    private void showSelectWidgetDialog() {

        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        ClassSelectorPanelWidgets selector = new ClassSelectorPanelWidgets(this, currentPanel, new ClassSelectorPanelWidgets.CallbackInterface() {
                    @Override
                    public void onSelect(View view) {
                        setSelectedView(view);

                    }

                    @Override
                    public void onSettings(View view) {
                        setSelectedView(view);
                        if (view instanceof CustomView_base) {
                            CustomView_base widgetView = (CustomView_base) view;
                            widgetView.showSettingsWindow();
                        } else if (view instanceof CustomView_baseRelative) {
                            CustomView_baseRelative widgetView = (CustomView_baseRelative) view;
                            widgetView.showSettingsWindow();
                        }

                    }

                    @Override
                    public void onBackOne(View view) {
                        setSelectedView(view);
                        moveWidgetBackOne();
                    }

                    @Override
                    public void onBack(View view) {
                        setSelectedView(view);
                        moveWidgetBack();
                    }

                    @Override
                    public void onFrontOne(View view) {
                        setSelectedView(view);
                        moveWidgetFrontOne();
                    }

                    @Override
                    public void onFront(View view) {
                        setSelectedView(view);
                        moveWidgetFront();
                    }
                }

        );
    }

    private void moveWidgetFront() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView >= 0;
        boolean condition2 = selectedView < currentPanel.getChildCount();
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v);
            selectedView = currentPanel.getChildCount() - 1;


            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }

            }

        }
    }

    private void moveWidgetFrontOne() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView >= 0;
        boolean condition2 = selectedView < currentPanel.getChildCount() - 1;
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v, selectedView + 1);
            selectedView += 1;

            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }


            }


        }
    }

    private void moveWidgetBackOne() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView > 0;
        boolean condition2 = selectedView < currentPanel.getChildCount();
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v, selectedView - 1);
            selectedView -= 1;

            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }
            }

        }
    }


    private void moveWidgetBack() {
        RelativeLayout currentPanel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean condition1 = selectedView >= 0;
        boolean condition2 = selectedView < currentPanel.getChildCount();
        if (condition1 & condition2) {
            View v = currentPanel.getChildAt(selectedView);
            currentPanel.removeViewAt(selectedView);
            currentPanel.addView(v, 0);
            selectedView = 0;

            for (int i = 0; i < currentPanel.getChildCount(); i++) {
                View tempView = currentPanel.getChildAt(i);
                if (tempView instanceof CustomView_base) {
                    CustomView_base widgetView = (CustomView_base) tempView;
                    widgetView.setViewOrder(i, controller);
                } else if (tempView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative widgetView = (CustomView_baseRelative) tempView;
                    widgetView.setViewOrder(i, controller);
                }
            }

        }

    }

    public void showToolsBarSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tool_bar_options);
        dialog.setCanceledOnTouchOutside(false);

        ImageView IV_saveIcon = (ImageView) dialog.findViewById(R.id.IV_saveIcon);
        IV_saveIcon.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TextView TV_connectionBar = (TextView) dialog.findViewById(R.id.TV_connectionBar);
        TextView TV_creatorBar = (TextView) dialog.findViewById(R.id.TV_creatorBar);

        CheckBox CB_tabline = (CheckBox) dialog.findViewById(R.id.CB_tabline);


        // connection bar selector
        ArrayList<String> list = new ArrayList<String>();
        list.add(res.getString(R.string.command_led_disabled_change));
        list.add(res.getString(R.string.top));
        list.add(res.getString(R.string.bottom));
        int selectedPosition = connectionbarState;
        ClassSelectorText connectionBarSelector = new ClassSelectorText(appContext, selectedPosition, TV_connectionBar, list, 0, null);

        // creator bar selector
        ArrayList<String> list2 = new ArrayList<String>();
        list2.add(res.getString(R.string.bottom));
        list2.add(res.getString(R.string.top));

        int pos = 1;
        if (isToolBarBottom) pos = 0;
        ClassSelectorText creatorBarSelector = new ClassSelectorText(appContext, pos, TV_creatorBar, list2, 0, null);


        // tabline checkbox
        final int oldTabLineState = tabLineState;
        CB_tabline.setVisibility(View.VISIBLE);

        if (tabLineState == 1) CB_tabline.setChecked(true);
        else CB_tabline.setChecked(false);

        IV_saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionbarState = connectionBarSelector.index;
                controller.updateConnectionBarState(connectionbarState);

                // set tab line state
                if (CB_tabline.isChecked()) tabLineState = 1;
                else tabLineState = 0;
                controller.updateTabLineState(tabLineState);

                if (oldTabLineState == 0 & tabLineState == 1)
                    PublicVoids.showInfoDialog(appContext,res.getString(R.string.restart_app));
                setConnectionBarPosition(connectionbarState);
                setCreatorBarPosition(creatorBarSelector.index);

                dialog.dismiss();


            }
        });


        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isDialogShown = false;

                dialog.dismiss();
            }
        });


        dialog.show();
    }


}
