/*
 * Robolectric tests of project files: editing project settings, saving, starting a new project and
 * loading, refusing bad names and asking before an overwrite, mailing a file, writing settings
 * back to a shortcut's project, converting older projects, and giving a shortcut the app's icon.
 * Shared helpers start the app with storage granted, tap main menu items by ID (100 new, 101 load,
 * 102 save), and load a file by tapping its row on the load screen. Older projects are built as
 * SQLite files with version 5 tables and are converted when loaded.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.JobUi.latest;
import static com.lorvovik.virtuino_hmi.JobUi.next;
import static com.lorvovik.virtuino_hmi.JobUi.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /** Starts the app with storage granted, as a user who allowed it, and closes the expired notice. */
    static ActivityMain startGranted(Intent intent) {
        // Storage is granted first so the project files can be read and written. With no intent
        // the usual start is used. With an intent, the host is set up and the activity is built
        // with it, then the looper runs five seconds.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityMain activity;
        if (intent == null) activity = ActivityMainTest.start();
        else {
            StartApp.setUpHost();
            activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        // The latest dialog at this point is the expired notice, which the caller does not want in
        // the way.
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /** Opens the main menu and taps the item with this menu ID. */
    static void menu(ActivityMain activity, int menuID) {
        // The message names the menu ID when the item is not found.
        assertTrue("no menu item " + menuID, JobUi.clickMenu(activity, menuID));
    }

    static void restartDone() {
        // Five seconds of the main looper let a project load or a new project finish before the
        // checks.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    static File projectFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "virtuino/projects/" + name);
    }

    /** Loads a project file through the load screen, as a user taps it in the list; returns that screen. */
    static ActivityLoadSave loadThroughScreen(ActivityMain activity, String fileName) {
        menu(activity, 101);
        ActivityLoadSave load = next(activity, ActivityLoadSave.class);
        ListView files = (ListView) load.findViewById(R.id.list);
        int position = -1;
        // Rows are matched by file name. If names repeat, the last matching row wins.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((File) files.getAdapter().getItem(i)).getName().equals(fileName)) position = i;
        }
        assertTrue(fileName + " listed", position >= 0);
        files.performItemClick(null, position, position);
        // Picking a file closes the load screen, and the project then loads on the main activity.
        assertTrue(load.isFinishing());
        restartDone();
        return load;
    }

    @Test
    public void projectSettingsSaveNewAndLoad() {
        ActivityMain activity = startGranted(null);

        // project settings, from the panel menu's last item
        activity.showPanelMenu();
        // Row 10, the last item of the panel menu, opens the project settings.
        tapRow(latest(), R.id.LV_list, 10);
        ActivityProjectSettings settings = next(activity, ActivityProjectSettings.class);
        ((EditText) settings.findViewById(R.id.ET_projectName)).setText("Greenhouse");
        ((EditText) settings.findViewById(R.id.ET_creatorName)).setText("Ann");
        settings.findViewById(R.id.IV_saveIcon).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("Greenhouse", ActivityMain.controller.getCreatorSettings().projectTitle);

        // save
        menu(activity, 102);
        ActivityLoadSave save = next(activity, ActivityLoadSave.class);
        ((EditText) save.findViewById(R.id.ET_filename)).setText("greenhouse");
        save.findViewById(R.id.IV_save).performClick();
        // A saved project gets the VIRTUINO_6 extension and is itself an SQLite database.
        File saved = projectFile("greenhouse" + ActivityMain.PROJECT_EXTENTION_VIRTUINO_6);
        assertTrue(saved.exists());
        assertTrue(PublicVoids.isValidSQLite(saved.getAbsolutePath()));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());

        // new project: the title is gone
        menu(activity, 100);
        latest().findViewById(R.id.TV_YES).performClick();
        restartDone();
        assertEquals("", ActivityMain.controller.getCreatorSettings().projectTitle);

        // load: the saved project is back, the about window shows it
        loadThroughScreen(activity, saved.getName());
        assertEquals("Project loaded.", ShadowToast.getTextOfLatestToast());
        assertEquals("Greenhouse", ActivityMain.controller.getCreatorSettings().projectTitle);
        // Loading also records the file's full path as the current project.
        assertEquals(saved.getAbsolutePath(), ActivityMain.controller.getAppSettings().projectName);
        activity.showMenu();
        // Tapping the logo in the main menu opens the about window, which shows the project's
        // title and creator.
        latest().findViewById(R.id.RL_logo).performClick();
        Dialog about = latest();
        assertEquals("Greenhouse", ((TextView) about.findViewById(R.id.TV_projectTitle)).getText().toString());
        assertEquals("Ann", ((TextView) about.findViewById(R.id.TV_projectCreator)).getText().toString());
    }

    @Test
    public void saveAsksBeforeOverwriteAndRefusesBadNames() {
        ActivityMain activity = startGranted(null);
        menu(activity, 102);
        ActivityLoadSave save = next(activity, ActivityLoadSave.class);
        ((EditText) save.findViewById(R.id.ET_filename)).setText("a/b");
        save.findViewById(R.id.IV_save).performClick();
        assertEquals("Not a valid file name.", ((TextView) latest().findViewById(android.R.id.message)).getText().toString());
        assertFalse(save.isFinishing());

        ((EditText) save.findViewById(R.id.ET_filename)).setText("pump");
        save.findViewById(R.id.IV_save).performClick();
        File file = projectFile("pump" + ActivityMain.PROJECT_EXTENTION_VIRTUINO_6);
        // The grid size is changed after the first save, so the file's 20 and the new 35 tell the
        // two states apart.
        ActivityMain.controller.updateGridSize(35);

        menu(activity, 102);
        save = next(activity, ActivityLoadSave.class);
        // The save screen offers the current project's name again, so saving under it asks before
        // overwriting.
        assertEquals("pump", ((EditText) save.findViewById(R.id.ET_filename)).getText().toString());
        save.findViewById(R.id.IV_save).performClick();
        Dialog ask = latest();
        assertEquals("The file exists. Overwrite it?", ((TextView) ask.findViewById(R.id.body)).getText().toString());
        // Answering NO leaves the file as it was, with grid size 20. After YES it holds 35.
        ask.findViewById(R.id.TV_NO).performClick();
        assertEquals(20, new ClassDatabase(activity, file.getAbsolutePath(), true).getGridSize());
        save.findViewById(R.id.IV_save).performClick();
        latest().findViewById(R.id.TV_YES).performClick();
        assertEquals(35, new ClassDatabase(activity, file.getAbsolutePath(), true).getGridSize());

        // Send by e-mail
        menu(activity, 101);
        ActivityLoadSave load = next(activity, ActivityLoadSave.class);
        assertMailedThroughProvider(mailFirstFile(load, (ListView) load.findViewById(R.id.list)));
    }

    /** Taps Send by e-mail in the menu of the list's first file, with a mail app on the phone; returns what that starts. */
    static Intent mailFirstFile(android.app.Activity activity, ListView files) {
        // A fake mail app is registered for both mailto SENDTO and SEND, so the app finds a mail
        // client for the attachment.
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        Intent mailto = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, mailApp);   // a mail app takes both
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), mailApp);
        // Earlier started activities are drained, so the next one read is the mail intent.
        JobUi.drainIntents(activity);
        // Row 0's IV_delete icon opens the file's menu, and its first row is Send by e-mail.
        files.getAdapter().getView(0, null, files).findViewById(R.id.IV_delete).performClick();
        tapRow(latest(), R.id.LV_list, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The mail app gets the file as an attachment through the app's file provider. */
    static void assertMailedThroughProvider(Intent sent) {
        // The file is attached as a content URI with read permission granted, not as a file path.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        android.net.Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void settingsFileOfAShortcutProjectIsWrittenBack() {
        ActivityMain first = startGranted(null);
        menu(first, 102);
        ActivityLoadSave save = next(first, ActivityLoadSave.class);
        ((EditText) save.findViewById(R.id.ET_filename)).setText("kiosk");
        save.findViewById(R.id.IV_save).performClick();
        String path = projectFile("kiosk" + ActivityMain.PROJECT_EXTENTION_VIRTUINO_6).getAbsolutePath();

        // a shortcut starts the app with the project's file name
        ActivityMain activity = startGranted(new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("filename", path));
        assertEquals(path, ActivityMain.shortCutFilename);
        // With edit mode off and the grid size at 40, menu item 128 writes the settings into the
        // shortcut's file.
        ActivityMain.editMode = false;
        ActivityMain.controller.updateGridSize(40);
        menu(activity, 128);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertEquals(40, new ClassDatabase(activity, path, true).getGridSize());
    }

    /** Writes an older project (version 5 tables): server 7, panels 11 "Second" and 12 "First", a text on 11; returns it open. */
    static SQLiteDatabase oldProject(File old) {
        // Only the tables and columns listed here are created. The widget tables at the end have
        // just ID, panelID and viewOrder.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE settings (ID INTEGER PRIMARY KEY, disableTabLineState int, panelsServer int, panelsPinMode int, projectTitle TEXT)");
        db.execSQL("INSERT INTO settings VALUES (1, 1, 7, 0, 'Boiler room')");
        db.execSQL("CREATE TABLE servers (ID INTEGER PRIMARY KEY, name TEXT, type int, ipAddress TEXT, portNumber int, bluetoothRefreshSec real, status int,"
                + " serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real)");
        db.execSQL("INSERT INTO servers VALUES (7, 'Modbus', 3, '127.0.0.1', 502, 2.5, 1, 0, 1, 0)");
        db.execSQL("CREATE TABLE panel (ID INTEGER PRIMARY KEY, name TEXT, backgroundID int, refreshState int, panelOrder int,"
                + " backgroudType int, repeatState int, backgroundColor int, image blob)");
        // Panel 11 has panelOrder 1 and panel 12 has 0, so "First" (12) comes before "Second" (11)
        // after conversion. -65536 is the signed form of 0xFFFF0000, red.
        db.execSQL("INSERT INTO panel VALUES (11, 'Second', 0, 0, 1, 1, 0, -65536, NULL)");
        db.execSQL("INSERT INTO panel VALUES (12, 'First', 0, 0, 0, 0, 0, 0, NULL)");
        db.execSQL("CREATE TABLE text (ID INTEGER PRIMARY KEY, textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int,"
                + " panelID int, changeTextUserAllow int, viewOrder int, fontID int)");
        // The text on panel 11 has font size 16, which is read back as 20 after conversion.
        db.execSQL("INSERT INTO text VALUES (1, 'Water', 10, 20, 16, 0, -1, 11, 0, 0, 0)");
        // the other old widget tables, empty
        String[] empty = {"frame", "image", "digital_input_component", "digital_output_component", "valueDisplay", "analog_Input_300_component",
                "slider", "slider2", "analog_Output_400_component", "customRegulator", "chart", "multipleChart", "switchSelector", "alarmView",
                "buttons", "textVirtual", "indicator", "pointer", "rgb", "progTimer", "function", "textCommandButton", "logicalGate",
                "timerAdvanced", "timerCounterAdvanced", "popUpValueEditor"};
        for (String table : empty) db.execSQL("CREATE TABLE " + table + " (ID INTEGER PRIMARY KEY, panelID int, viewOrder int)");
        return db;
    }

    /**
     * A project file of the older version (database version 5, with the old tables and columns
     * that the converter reads) is converted when it is loaded.
     */
    @Test
    public void olderProjectIsConvertedOnLoad() {
        ActivityMain activity = startGranted(null);
        File old = projectFile("boiler" + ActivityMain.PROJECT_EXTENTION_VIRTUINO);
        old.getParentFile().mkdirs();
        SQLiteDatabase db = oldProject(old);
        // Database version 5 marks the file as the older format that is converted on load.
        db.setVersion(5);
        db.close();

        loadThroughScreen(activity, old.getName());

        // A converted project runs with the older-version project flag set.
        assertTrue(ActivityMain.isVirtuino5_project);
        ArrayList<ClassPanel> panels = ActivityMain.controller.getAllPanels();
        assertEquals(2, panels.size());
        assertEquals("First", panels.get(0).name);
        ClassPanel second = panels.get(1);
        assertEquals("Second", second.name);
        assertEquals(1, second.backgroudType);
        assertEquals(0xFFFF0000, second.backgroundColor);
        ArrayList<ClassComponentText> texts = ActivityMain.controller.getAllTexts(second.ID);
        assertEquals(1, texts.size());
        assertEquals("Water", texts.get(0).textValue);
        assertEquals(20, texts.get(0).fontSize);
        ClassServer server = ActivityMain.controller.getAllServers(0).get(0);
        assertEquals("Modbus", server.name);
        // The server's bluetoothRefreshSec of 2.5 becomes a refreshTime of 2500.
        assertEquals(2500, server.refreshTime);
        assertEquals("Boiler room", ActivityMain.controller.getCreatorSettings().projectTitle);
        // Each converted panel gets a view in the panels container.
        assertEquals(2, ((android.widget.RelativeLayout) activity.findViewById(R.id.RL_panelsContainer)).getChildCount());
    }

    /** An older project's chart and rotary switch keep their panel and server when it is converted. */
    @Test
    public void olderProjectChartAndSwitchKeepPanelAndServer() {
        ActivityMain activity = startGranted(null);
        File old = projectFile("plant" + ActivityMain.PROJECT_EXTENTION_VIRTUINO);
        old.getParentFile().mkdirs();
        SQLiteDatabase db = oldProject(old);
        // both tables are read by column position: panel 11 at 21 and 11, server 7 at 24 and 14
        StringBuilder chart = new StringBuilder("CREATE TABLE chart (c0 INTEGER PRIMARY KEY");
        // The chart table has columns c0 to c47, all int except c3 and c12, which are TEXT, plus a
        // filename column.
        for (int i = 1; i < 48; i++) chart.append(", c").append(i).append(i == 3 || i == 12 ? " TEXT" : " int");
        db.execSQL("DROP TABLE chart");
        db.execSQL("DROP TABLE multipleChart");   // an older project's multipleChart has the new columns
        // The old multipleChart table is replaced with the current schema's CREATE statement from
        // TABLES_WIDGETS2.
        for (String sql : ClassDatabase.TABLES_WIDGETS2) if (sql.startsWith("CREATE TABLE multipleChart ")) db.execSQL(sql);
        db.execSQL(chart.append(", filename TEXT)").toString());
        // c21 = 11 is the panel and c24 = 7 is the server.
        db.execSQL("INSERT INTO chart (c0, c3, c8, c9, c12, c21, c24, c25, filename) VALUES (1, 'Temp', 200, 100, 'C', 11, 7, 10, 'temp.csv')");
        db.execSQL("DROP TABLE switchSelector");
        db.execSQL("CREATE TABLE switchSelector (c0 INTEGER PRIMARY KEY, c1 int, c2 int, c3 int, c4 int, c5 real, c6 real, c7 int, c8 int, c9 int,"
                + " c10 int, c11 int, c12 int, c13 int, c14 int, c15 int, c16 int, c17 int, c18 int, c19 int)");
        // For the switch, c11 = 11 is the panel and c14 = 7 is the server.
        db.execSQL("INSERT INTO switchSelector (c0, c7, c8, c11, c14, c15, c16, c17) VALUES (1, 100, 100, 11, 7, 4, 1, 4)");
        db.setVersion(5);
        db.close();

        loadThroughScreen(activity, old.getName());

        ClassPanel second = ActivityMain.controller.getAllPanels().get(1);
        int serverID = ActivityMain.controller.getAllServers(0).get(0).ID;
        // The chart turns up among the multiple charts of "Second", the converted panel 11.
        assertEquals(1, ActivityMain.controller.getAllMultipleCharts(second.ID).size());
        ArrayList<ClassComponentRotarySwitch> switches = ActivityMain.controller.getAllRotarySwitches(second.ID, false);
        assertEquals(1, switches.size());
        // The switch gets the ID the converted server now has, not the old 7.
        assertEquals(serverID, switches.get(0).serverID);
    }

    /** A project saved with "Shortcut create" ticked and no icon picked loads; its shortcut gets the app's icon. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void projectWithShortcutCreateLoadsAndTheShortcutGetsTheAppIcon() {
        ActivityMain activity = startGranted(null);
        activity.showPanelMenu();
        tapRow(latest(), R.id.LV_list, 10);
        ActivityProjectSettings settings = next(activity, ActivityProjectSettings.class);
        ((CheckBox) settings.findViewById(R.id.CB_shortcutCreate)).setChecked(true);
        settings.findViewById(R.id.IV_saveIcon).performClick();
        menu(activity, 102);
        ActivityLoadSave save = next(activity, ActivityLoadSave.class);
        ((EditText) save.findViewById(R.id.ET_filename)).setText("kiosk");
        save.findViewById(R.id.IV_save).performClick();

        ActivityLoadSave load = loadThroughScreen(activity, "kiosk" + ActivityMain.PROJECT_EXTENTION_VIRTUINO_6);
        // The load screen's result is handed back to the main activity, and this is what creates
        // the pinned shortcut.
        shadowOf(activity).receiveResult(load.getIntent(), shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Bitmap appIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
        // The shortcut's bitmap matches the app icon scaled to 128x128.
        assertTrue(Bitmap.createScaledBitmap(appIcon, 128, 128, true).sameAs(pinned.get(0).getIcon().getBitmap()));
    }
}
