/*
 * A Robolectric walk through the panel menu on one project. It adds a panel with a colour
 * background, gives it a custom image, sets the grid size, saves the first panel to a template
 * file and loads it into the second, selects from the main menu's panel list, and deletes.
 * panelMenu opens the tool bar's panel menu and taps a row by position: 3 adds, 0 opens settings,
 * 7 sets the grid, 5 saves, 6 loads and 4 deletes. Each check reads both the controller's stored
 * panels and the views in the panels container.
 */
package com.lorvovik.virtuino_hmi;

import static com.lorvovik.virtuino_hmi.JobUi.latest;
import static com.lorvovik.virtuino_hmi.JobUi.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    /** Opens the panel menu of the tool bar and taps the row at position. */
    static Dialog panelMenu(ActivityMain activity, int position) {
        // The tapped row opens a further dialog, which becomes the latest one and is returned.
        activity.findViewById(R.id.IV_panelSettings).performClick();
        tapRow(latest(), R.id.LV_list, position);
        return latest();
    }

    static RelativeLayout container(ActivityMain activity) {
        return (RelativeLayout) activity.findViewById(R.id.RL_panelsContainer);
    }

    /** Runs in the host's native graphics, as the start command does, so images are decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addSetUpSaveLoadSelectAndDeletePanels() throws Exception {
        // Storage is granted because the images, templates and saved panel files all live under
        // external storage.
        ActivityMain activity = ProjectsTest.startGranted(null);

        // add a panel with a colour background
        Dialog settings = panelMenu(activity, 3);
        ((EditText) settings.findViewById(R.id.ET_panelName)).setText("Pumps");
        settings.findViewById(R.id.TV_backgroundType).performClick();
        // Background type row 1 is a plain colour, stored as backgroudType 1.
        tapRow(latest(), R.id.LV_list, 1);
        settings.findViewById(R.id.TV_panelBackgroundColor).performClick();
        Dialog colour = latest();
        ((EditText) colour.findViewById(R.id.ET_hex)).setText("FF0000");
        colour.findViewById(R.id.IV_OK).performClick();
        settings.findViewById(R.id.IV_OK).performClick();
        ArrayList<ClassPanel> stored = ActivityMain.controller.getAllPanels();
        // The start panel plus "Pumps" makes two. The new panel is the one shown, and the first is
        // hidden.
        assertEquals(2, stored.size());
        assertEquals("Pumps", stored.get(1).name);
        assertEquals(1, stored.get(1).backgroudType);
        assertEquals(0xFFFF0000, stored.get(1).backgroundColor);
        assertEquals(2, container(activity).getChildCount());
        assertEquals(View.VISIBLE, container(activity).getChildAt(1).getVisibility());
        assertEquals(View.GONE, container(activity).getChildAt(0).getVisibility());

        // its settings: a custom image from the images folder
        File images = new File(Environment.getExternalStorageDirectory(), "virtuino/images");
        // An 8x8 PNG is written to virtuino/images so the image picker has a file at row 0. Native
        // graphics mode lets it be decoded for real.
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "tank.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Settings act on the shown panel, which is still "Pumps".
        settings = panelMenu(activity, 0);
        assertEquals("Pumps", ((EditText) settings.findViewById(R.id.ET_panelName)).getText().toString());
        settings.findViewById(R.id.TV_backgroundType).performClick();
        // Background type row 2 is a custom image. It is stored as type 2 together with the image.
        tapRow(latest(), R.id.LV_list, 2);
        settings.findViewById(R.id.IV_panelBackgroundCustom).performClick();
        tapRow(latest(), R.id.list, 0);
        settings.findViewById(R.id.IV_OK).performClick();
        ClassPanel pumps = ActivityMain.controller.getAllPanels().get(1);
        assertEquals(2, pumps.backgroudType);
        assertNotNull(pumps.image);

        // grid size
        Dialog grid = panelMenu(activity, 7);
        ((EditText) grid.findViewById(R.id.ET_grid_size)).setText("30");
        grid.findViewById(R.id.IV_OK).performClick();
        assertEquals(30, ActivityMain.controller.getGridSize());

        // a stored text on the first panel, saved to a panel file and loaded into the second
        int firstID = ActivityMain.controller.getAllPanels().get(0).ID;
        ActivityMain.controller.insertText(new ClassComponentText(-1, "Level", 10, 10, 20, 0, -1, firstID, 0, 0, 0));
        activity.reLoadPanels();
        ActivityMain.selectPanel(0);
        Dialog save = panelMenu(activity, 5);
        ((EditText) save.findViewById(R.id.ET_filename)).setText("level");
        save.findViewById(R.id.IV_save).performClick();
        // Panel files go to virtuino/templates with the panel extension.
        File panelFile = new File(Environment.getExternalStorageDirectory(), "virtuino/templates/level" + ActivityMain.panel_extention);
        assertTrue(panelFile.exists());
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());

        // Loading the template while panel 1 is shown copies its text onto "Pumps", under that
        // panel's ID, and adds one view to it.
        ActivityMain.selectPanel(1);
        panelMenu(activity, 6);
        tapRow(latest(), R.id.list, 0);
        assertEquals(1, ActivityMain.controller.getAllTexts(pumps.ID).size());
        assertEquals("Level", ActivityMain.controller.getAllTexts(pumps.ID).get(0).textValue);
        assertEquals(1, ((RelativeLayout) container(activity).getChildAt(1)).getChildCount());

        // select the first panel from the main menu's panel list
        ProjectsTest.menu(activity, 113);
        tapRow(latest(), R.id.LV_list, 0);
        assertEquals(View.VISIBLE, container(activity).getChildAt(0).getVisibility());
        assertEquals(View.GONE, container(activity).getChildAt(1).getVisibility());

        // delete the second panel: its widgets go with it
        ActivityMain.selectPanel(1);
        Dialog ask = panelMenu(activity, 4);
        ask.findViewById(R.id.TV_YES).performClick();
        // The looper is drained before checking, so all work posted by the deletion has run.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ActivityMain.controller.getAllPanels().size());
        // The deleted panel's text goes with it, and only one panel view is left.
        assertEquals(0, ActivityMain.controller.getAllTexts(pumps.ID).size());
        assertEquals(1, container(activity).getChildCount());

        // the last panel stays
        panelMenu(activity, 4);
        assertEquals("A project needs at least one panel.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ActivityMain.controller.getAllPanels().size());
    }
}
