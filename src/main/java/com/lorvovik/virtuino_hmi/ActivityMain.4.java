package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Main screen. State is held in static fields shared by the static panel helpers, so those helpers
 * use whichever views this activity set last.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    public static int APP_TYPE_VIRTUINO_6 = 2;
    public static int APP_TYPE_VIRTUINO_6_VIEWER = 10;
    public static int APP_TYPE_APK = 20;
    public static int LICENCE_TYPE_BUY = 100;
    public static int LICENCE_TYPE_ACTIVATION = 101;
    public static String appNameSecondPart = "6";
    public static int licenceType = 100;
    public static int appType = APP_TYPE_VIRTUINO_6; // defines the app type
    public static String shortCutFilename = ""; // filename for shortcuts. If length>0 app is called from shortcut

    public static int tabPosition = 0;
    public static ClassSelectorMainTabLine tabLine = null;
    static ArrayList<ClassPanel> panels = null;

    static MirrorRelativeLayout RL_panelsContainer;
    public static ClassDatabase controller;
    public static Context appContext;
    static Drawable bgGrid;

    /**
     * All lock options start at 0.
     */
    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    public static Resources res;
    public static boolean editMode = true;
    public static boolean modifiedMode = false;
    private static View tempWidget = null;

    public static int gridSize = 20;
    /**
     * Code here treats 1 as connected.
     */
    public static int connectionState = 0;//disconnected state

    public static int version_licence = 0;
    public static int selectedView = -1;
    static ImageView IV_widgetSettings;
    static RelativeLayout RL_modify;
    public static ScrollView SV_panels;
    public static boolean isEmptyViewer = false;
    public static boolean isHudMode = false;
    public static int REQUEST_CODE = 300;
    PowerManager.WakeLock wakeLock = null;
    WifiManager.WifiLock wifiLock = null;
    static RelativeLayout RL_custom_table;

    public Runnable autoConnect = new Runnable() {
        @Override
        public void run() {
            ActivityServers.autoConnect(appContext);
        }
    };

    /**
     * Builds one grid tile and repeats it across the panel background. With gridSize 20 the tile
     * is 20x20 px with lines on its top and left edges only, so tiling draws a line every 20 px in
     * both directions. Below 2 a plain 10x10 tile with no lines is used.
     */
    private void setBackgroundBitmap() {
        Bitmap image;
        if (gridSize < 2) image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        else image = Bitmap.createBitmap(gridSize, gridSize, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.parseColor("#7E9E8A")); //set bg color
        if (gridSize > 1) {
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.parseColor("#2F412F"));
            canvas.drawLine(0, 0, image.getWidth(), 0, paint);
            canvas.drawLine(0, 0, 0, image.getHeight(), paint);

        }
        // The tile is copied before it is wrapped so the drawable gets its own bitmap.
        bgGrid = new BitmapDrawable(this.getResources(), Bitmap.createBitmap(image));
        ((BitmapDrawable) bgGrid).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * The edit mode is saved and the splash shown 100 ms later on this thread's looper, not at
     * once.
     */
    public void restart(final boolean eMode) {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                saveEditModeStatus(appContext, eMode);
                showSpalsh();
            }
        }, 100);
    }

    public static void redrawComponents() {
        for (int j = 0; j < RL_panelsContainer.getChildCount(); j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int size = RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                // Every panel child is assumed to be a CustomView_base or a
                // CustomView_baseRelative; any other view type throws ClassCastException at the
                // cast below.
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    ioBase.onEditModeChanged();
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    ioBase.onEditModeChanged();
                }
            }
        }

    }

    /**
     * Returns true at the first widget reporting modified parameters, and false when there are no
     * panels or widgets.
     */
    public boolean areModifiedComponents() {
        for (int j = 0; j < RL_panelsContainer.getChildCount(); j++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(j);
            int size = RL_current.getChildCount();
            for (int i = 0; i < RL_current.getChildCount(); i++) {
                View view = RL_current.getChildAt(i);
                if (view instanceof CustomView_base) {
                    CustomView_base ioBase = (CustomView_base) view;
                    if (ioBase.hasModifiedParameters()) return true;
                } else {
                    CustomView_baseRelative ioBase = (CustomView_baseRelative) view;
                    if (ioBase.hasModifiedParameters()) return true;
                }
            }
        }
        return false;
    }

    public static void selectNextPanel() {
        // Does nothing on the last panel; the bound is the container child count, not
        // panels.size().
        if (tabPosition < RL_panelsContainer.getChildCount() - 1) selectPanel(tabPosition + 1);
    }

    public static void selectPreviousPanel() {
        if (tabPosition > 0) {
            int pos = tabPosition - 1;
            selectPanel(pos);
        }
    }

    /**
     * With no panels this passes -1.
     */
    public static void selectLastPanel() {
        selectPanel(RL_panelsContainer.getChildCount() - 1);
    }

    public static void selectFirstPanel() {
        selectPanel(0);
    }

    /**
     * An ID not present in panels leaves the selection unchanged.
     */
    public static void selectPanelByID(int ID) {
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            if (panel.ID == ID) {
                selectPanel(i);
                return;
            }
        }
    }

    /**
     * Hides the settings icon only when no widget is held in tempWidget; the selected widget is
     * always cleared.
     */
    public static void selectPanel(int panelPosition) {
        selectedView = -1;
        if (tempWidget == null) IV_widgetSettings.setVisibility(View.GONE);

        tabPosition = panelPosition;
        // The panel ID is sent only while connected (state 1); an out-of-range position sends -1.
        if (connectionState == 1) {
            final int panelValue = getPanelIDByPosition(panelPosition);
            sendPanelPinCommand(panelValue);
        }
        // The height is computed 200 ms later, once the now visible panel has measured children;
        // tabPosition is read when the runnable runs, not when it is posted.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 200);

        // Only the panel at tabPosition stays visible; all others are GONE.
        for (int i = 0; i < RL_panelsContainer.getChildCount(); i++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            if (tabPosition == i) {
                RL_current.setVisibility(View.VISIBLE);
                setPanelsBackground(editMode);
            } else RL_current.setVisibility(View.GONE);
        }
        if (tabLine != null) {
            int pID = -1;
            // An out-of-range tabPosition is caught here, so the tab line gets -1.
            try {
                pID = panels.get(tabPosition).ID;

            } catch (Exception e) {
            }
            tabLine.displaySelectedTab(pID);
        }
    }

    /**
     * Returns -1 for a negative position or one past the end of panels.
     */
    private static int getPanelIDByPosition(int panelPos) {
        boolean a = (panelPos >= 0);
        boolean b = (panelPos < panels.size());
        if (a & b) return panels.get(panelPos).ID;
        else return -1;
    }

    public static int getPanelPositionByID(int panelID) {
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            if (panel.ID == panelID) {
                return i;
            }
        }
        // An unknown ID gives 0, the same result as the first panel.
        return 0;
    }

    /**
     * Stretches the panel at this position so it reaches at least the scroll view's height or the
     * bottom edge of its lowest child, whichever is larger; a negative position means the current
     * tab. For example, a scroll view 800 px tall with a child at y=700 and 200 px high gives a
     * panel 900 px tall.
     */
    public static void reCalculatePanelHeight(int panelPos) {
        int position = panelPos;
        if (panelPos < 0) position = tabPosition;
        float h = (float) SV_panels.getHeight(); //ScrollView height
        RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(position);
        for (int i = 0; i < RL_current.getChildCount(); i++) {
            View view = RL_current.getChildAt(i);
            float p = view.getY() + (float) view.getHeight();
            if (h < p) h = p;
            // The layout params are rebuilt on every child pass, so a panel with no children keeps
            // its previous height.
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(SV_panels.getWidth(), (int) h);
            RL_current.setLayoutParams(parms);
        }

    }

    /**
     * Panels with a nonzero hiddenState get no tab; if the panel at pos is hidden, no tab is
     * selected.
     */
    private void reloadTabs(int pos) {
        tabLine.removeAllTabs();
        int selectedID = -1;
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            if (panel.hiddenState == 0) {
                tabLine.addTab(panel.name, panel.ID);
                if (pos == i) selectedID = panel.ID;
            }
        }
        if (selectedID >= 0) tabLine.selectTabItem(selectedID);
    }

    public void reLoadPanels() {
        for (int i = 0; i < RL_panelsContainer.getChildCount(); i++) {
            RelativeLayout RL_current = (RelativeLayout) RL_panelsContainer.getChildAt(i);
            RL_current.removeAllViews();
        }

        RL_panelsContainer.removeAllViews();
        panels = controller.getAllPanels();
        RelativeLayout.LayoutParams rlpaparms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // One container child is added per entry in panels, in the same order, so a container
        // index and a panels index name the same panel; selectPanel and getPanelIDByPosition rely
        // on this.
        for (int i = 0; i < panels.size(); i++) {
            RelativeLayout panelRelative = new RelativeLayout(this);
            // The same LayoutParams instance is shared by every panel layout.
            panelRelative.setLayoutParams(rlpaparms);
            RL_panelsContainer.addView(panelRelative);
        }
        selectedView = -1;
        IV_widgetSettings.setVisibility(View.GONE);
        reLoadComponents(); //Add the components-widgets to panels
        if (tabLine != null) {
            // A stored tab position past the new panel count falls back to the first panel.
            int oldSelectedTab = tabPosition;
            if (oldSelectedTab > (panels.size() - 1)) {
                oldSelectedTab = 0;
                tabPosition = 0;
            }
            reloadTabs(oldSelectedTab);
        }

        //**** Recalculate the height of the displayed panel ****
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                reCalculatePanelHeight(tabPosition);
            }
        }, 1000);
        //**************************************

    }

    @Override
    protected void onDestroy() {
        disconnect();
        super.onDestroy();
        stoptimertask();
        if (wakeLock != null) wakeLock.release();
        if (wifiLock != null) wifiLock.release();
    }

    //***************** Create menu **************

    private ArrayList<ClassMainMenuItem> createMenuItems() {
        ArrayList<ClassMainMenuItem> list = new ArrayList<>();
        // Edit mode offers both connect and disconnect; otherwise only the one matching
        // connectionState is offered.
        if (editMode) {
            list.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));
            list.add(new ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        } else if (connectionState == 1)
            list.add(new ClassMainMenuItem(res.getString(R.string.sms_system4), R.drawable.icon_disconnect_192, 124, controller.getMenuItemState(124)));
        else
            list.add(new ClassMainMenuItem(res.getString(R.string.connect), R.drawable.icon_connect, 123, controller.getMenuItemState(123)));

        // Outside edit mode, each lock option set to 0 leaves its item in the menu.
        if (editMode || lockOptions.disableServerChanges == 0)
            list.add(new ClassMainMenuItem(res.getString(R.string.server_settings), R.drawable.server_settings, 125, controller.getMenuItemState(125)));

        if (editMode || lockOptions.disableAlarm == 0)
            list.add(new ClassMainMenuItem(res.getString(R.string.alarms), R.drawable.alarm, 114, controller.getMenuItemState(114)));
        if (editMode || lockOptions.disableSMS == 0 || lockOptions.disableEmail == 0)
            list.add(new ClassMainMenuItem(res.getString(R.string.messages), R.drawable.messages, 115, controller.getMenuItemState(115)));
        //menu shortcuts
        if (((!editMode) & (appType != APP_TYPE_APK)) & (shortCutFilename.length() > 0))
            list.add(new ClassMainMenuItem(res.getString(R.string.save_settings), R.drawable.icon_save_settings, 128, 0));
        if (appType != APP_TYPE_APK) { // not shown for APK builds
            // Only APP_TYPE_VIRTUINO_6 (2) is below the viewer type (10), so only that type can
            // start a new project.
            if (appType < APP_TYPE_VIRTUINO_6_VIEWER)
                list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_1), R.drawable.icon_new_project, 100, controller.getMenuItemState(100)));
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_3), R.drawable.icon_save_project, 102, controller.getMenuItemState(102)));
            if (appType != APP_TYPE_VIRTUINO_6_VIEWER)
                list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_4), R.drawable.icon_unlock_panel, 103, 2));
        }
        list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_5), R.drawable.icon_settings, 104, controller.getMenuItemState(104)));
        if (editMode)
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        if (editMode && (appType == APP_TYPE_VIRTUINO_6))
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_7), R.drawable.icon_tutorials, 111, 3));

        list.add(new ClassMainMenuItem(res.getString(R.string.system_button_panel_select), R.drawable.panel_select, 113, controller.getMenuItemState(113)));
        list.add(new ClassMainMenuItem(res.getString(R.string.recorded_values_file_viewer), R.drawable.file_viewer, 106, controller.getMenuItemState(106)));
        if (licenceType == LICENCE_TYPE_BUY)
            list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_9) + " " + appNameSecondPart, R.drawable.icon_poussette, 112, 2));

        list.add(new ClassMainMenuItem(res.getString(R.string.password_manager_title), R.drawable.icon_key, 118, controller.getMenuItemState(118)));
        // Outside edit mode the item appears only while some widget has modified parameters.
        if (editMode || areModifiedComponents())
            list.add(new ClassMainMenuItem(res.getString(R.string.public_modify_parameters), R.drawable.modify_parameters, 122, 2));


        list.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return list;
    }

    /**
     * Reduced menu for an empty viewer: load, about and exit only.
     */
    private ArrayList<ClassMainMenuItem> createMenuItemsViewer() {
        ArrayList<ClassMainMenuItem> list = new ArrayList<>();
        list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_2), R.drawable.icon_load_project, 101, controller.getMenuItemState(101)));
        list.add(new ClassMainMenuItem(res.getString(R.string.main_menu_6), R.drawable.about_me, 105, 2));
        list.add(new ClassMainMenuItem(res.getString(R.string.public_exit), R.drawable.icon_exit, 108, controller.getMenuItemState(108)));
        return list;
    }

    public void showMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

        ImageView IV_banner = (ImageView) dialog.findViewById(R.id.IV_banner);
        final TextView TV_projectTitle = (TextView) dialog.findViewById(R.id.TV_projectTitle);
        RelativeLayout RL_logo = (RelativeLayout) dialog.findViewById(R.id.RL_logo);
        Bitmap splashImage = controller.getSplashImage();
        IV_banner.setImageBitmap(splashImage);
        final ClassCreatorSettings creatorSettings = controller.getCreatorSettings();
        TV_projectTitle.setText(creatorSettings.projectTitle);
        // The logo opens the project about window only when the creator name or info is not blank.
        if ((creatorSettings.creatorInfo.trim().length() > 0) || (creatorSettings.creatorName.trim().length() > 0)) {
            RL_logo.setOnTouchListener(PublicVoids.colorEffeTouchListener);
            RL_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityAbout.showProjectAboutWindow(appContext, controller);
                }
            });
        }
        ArrayList<ClassMainMenuItem> list;
        if (isEmptyViewer) list = createMenuItemsViewer();
        else list = createMenuItems();
        ArrayList<ClassMainMenuItem> newlist = new ArrayList<>();
        // Outside edit mode only items with visible state 0 or 2 are listed; edit mode lists
        // everything.
        if (!editMode) {
            for (int i = 0; i < list.size(); i++) {
                ClassMainMenuItem menuItem = list.get(i);
                if ((menuItem.visibleState == 0) || (menuItem.visibleState == 2))
                    newlist.add(menuItem);
            }
        } else newlist = list;
        ListAdapterMainMenu adapter = new ListAdapterMainMenu(this, controller, editMode, newlist);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassMainMenuItem selectedItem = (ClassMainMenuItem) LV_mainlist.getItemAtPosition(position);
                switch (selectedItem.menuID) {
                    case 100:
                        // When disableSave() is true, the database is deleted and the app restarts
                        // in edit mode; otherwise newProject() runs.
                        if (disableSave()) {
                            disconnect();
                            deleteComponentsExtra();
                            deleteDatabase("virtuino.db");
                            restart(true);
                        } else newProject();
                        break;
                    case 101:
                        Intent objIntent1 = new Intent(ActivityMain.this, ActivityLoadSave.class);
                        objIntent1.putExtra("TYPE", 0);
                        // Only loading waits for a result, under REQUEST_CODE; saving is started
                        // without one.
                        startActivityForResult(objIntent1, REQUEST_CODE);
                        break;
                    case 102:
                        Intent objIntent2 = new Intent(ActivityMain.this, ActivityLoadSave.class);
                        objIntent2.putExtra("TYPE", 1);
                        startActivity(objIntent2);
                        break;
                    case 103:
                        RL_modify.setVisibility(View.INVISIBLE);
                        modifiedMode = false;
                        if (!editMode) {
                            // A level-1 password forces the unlock keyboard; without one, edit
                            // mode is entered at once, HUD mode is left and the new mode is saved.
                            ClassPassword ps = controller.getPasswordByLevel(1);
                            if (ps.password.length() > 0) showKeyboardToUnlock();
                            else {
                                RL_custom_table.setVisibility(View.VISIBLE);
                                editMode = true;
                                if (isHudMode) setHudMode(false);
                                setPanelsBackground(editMode);
                                saveEditModeStatus(appContext, editMode);
                                redrawComponents();
                            }
                        }
                        break;
                    case 104:
                        showUserSetingsDialog();
                        break;
                    case 105:
                        startActivity(new Intent(ActivityMain.this, ActivityAbout.class));
                        break;
                    case 106:
                        Intent valueViewerIntent = new Intent(ActivityMain.this, ActivityValueViewer.class);
                        valueViewerIntent.putExtra("FILENAME", "demo.vrc");
                        valueViewerIntent.putExtra("ENABLE_LOAD_FILE", 1);
                        startActivity(valueViewerIntent);
                        break;
                    case 109:
                        controller.fixDatabase();
                        break;
                    case 111:
                        showTutorialMenu();
                        break;
                    case 112:
                        showBuyVirtuinoWindow();
                        break;
                    case 113:
                        showSelectPanelDialog();
                        break;
                    case 114:
                        showDialogAlarm();
                        break;
                    case 115:
                        showDialogEnableMessages();
                        break;
                    case 116:
                        if (panels.size() > 1)
                            deletePanel(tabPosition);
                        else
                            PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                        break;
                    case 121:
                        createDataBaseFromAssets(appContext, true);
                        break;
                    case 122:
                        if (editMode) {
                            PublicVoids.showInfoDialog(appContext, res.getString(R.string.public_modify_parameters_intro2));

                        } else {
                            // Outside edit mode this toggles the modify-parameters overlay on and
                            // off.
                            if (modifiedMode) {
                                modifiedMode = false;
                                RL_modify.setVisibility(View.INVISIBLE);
                            } else {
                                modifiedMode = true;
                                RL_modify.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    case 123:
                        // Connecting is posted 100 ms later rather than run at once.
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            public void run() {
                                ActivityServers.autoConnect(appContext);
                            }
                        }, 100);


                        break;
                    case 124:
                        disconnect();
                        break;
                    case 125:
                        showConnectMenu();
                        break;
                    case 128:
                        ActivityLoadSave.saveSettingsFile(appContext, shortCutFilename);
                        break;
                    case 118:
                        startActivity(new Intent(ActivityMain.this, ActivityPasswords.class));
                        break;
                    case 108:
                        onBackPressed();
                        break;
                }
                // The dialog closes after every choice, including IDs with no case.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showBuyVirtuinoWindow() {
        Intent objIntentBuy = new Intent(appContext, ActivityBuy.class);
        // == binds tighter than &, so TYPE 1 is sent only when not in edit mode and
        // version_licence is 0.
        if (!editMode & version_licence == 0) objIntentBuy.putExtra("TYPE", 1);
        appContext.startActivity(objIntentBuy);
    }

}
