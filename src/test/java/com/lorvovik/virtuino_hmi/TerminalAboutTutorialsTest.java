/*
 * Drives the terminal, the JSON examples screen, the About screen and the tutorials dialog under
 * Robolectric. The terminal test writes through ActivityTerminal.terminalSave before and while the
 * terminal is open, and JobUi.idle advances time so its periodic check can notice new data. The
 * About and tutorial tests start from the main activity and take the intent it fires, so the menu
 * wiring is checked as well as the target screen.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Terminal, JSON examples, About and the tutorials menu. */
@RunWith(RobolectricTestRunner.class)
public class TerminalAboutTutorialsTest {

    @Test
    public void terminalShowsTheFileFlagsNewDataScrollsAndClears() {
        ActivityMain main = JobUi.startPastNotice();
        StringBuilder lines = new StringBuilder("line 0");
        for (int i = 1; i < 200; i++) lines.append("\nline ").append(i);
        ActivityTerminal.terminalSave(main, lines.toString());
        ActivityController<ActivityTerminal> controller = Robolectric.buildActivity(ActivityTerminal.class).setup();
        ActivityTerminal terminal = controller.get();
        JobUi.idle(1);
        TextView text = terminal.findViewById(R.id.TV_terminal);
        assertTrue(text.getText().toString().endsWith("line 199\n"));
        // The info counts 201 lines for the 200 written, and the shown text gains a trailing
        // newline (checked just above).
        assertTrue(((TextView) terminal.findViewById(R.id.TV_windowInfo)).getText().toString().contains("lines:201"));
        View refresh = terminal.findViewById(R.id.IV_refresh);
        // The refresh icon stays hidden while the shown text matches the file.
        assertEquals(View.GONE, refresh.getVisibility());

        ScrollView scroll = terminal.findViewById(R.id.SV_terminal);
        terminal.findViewById(R.id.IV_up).performClick();
        JobUi.idle(1);
        assertEquals(0, scroll.getScrollY());
        terminal.findViewById(R.id.IV_down).performClick();
        JobUi.idle(1);
        scroll.computeScroll();   // as the next frame does
        // The bottom position is the content height minus the viewport height, the largest offset
        // a ScrollView allows.
        assertEquals(scroll.getChildAt(0).getHeight() - scroll.getHeight(), scroll.getScrollY());

        ActivityTerminal.terminalSave(main, "new data");
        // Three idled seconds give the terminal's check time to see the changed file.
        JobUi.idle(3);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Reloading hides the icon again and brings in the newly saved text.
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        assertTrue(text.getText().toString().endsWith("new data\n"));

        terminal.findViewById(R.id.IV_clear).performClick();
        // Clear empties the view and also truncates the file to zero bytes.
        assertEquals("", text.getText().toString());
        assertEquals(0, new File(terminal.getFilesDir(), ActivityTerminal.terminalFilename).length());
        // Once the file is cleared, the check must not report it as new data.
        JobUi.idle(3);
        assertEquals(View.GONE, refresh.getVisibility());
        // Destroying the activity ends its lifecycle before the next test.
        controller.destroy();
    }

    @Test
    public void jsonExampleMarksThePathAndItsValue() {
        // Built with no intent, so the screen shows its own first example: the path "humidity" and
        // its value 32.43 inside the formatted JSON.
        ActivityJsonExamples examples = Robolectric.buildActivity(ActivityJsonExamples.class).setup().get();
        assertEquals("humidity", ((TextView) examples.findViewById(R.id.TV_labelPath1)).getText().toString());
        assertEquals("32.43", ((TextView) examples.findViewById(R.id.TV_value1)).getText().toString());
        String json = ((TextView) examples.findViewById(R.id.TV_json1)).getText().toString();
        assertTrue(json.contains("\"humidity\" : 32.43"));
        assertTrue(json.contains("\"deviceid\" : \"iot123\""));
        examples.findViewById(R.id.IV_back).performClick();
        assertTrue(examples.isFinishing());
    }

    @Test
    public void aboutFromTheMenuShowsVersionAndLicence() throws PackageManager.NameNotFoundException {
        ActivityMain main = JobUi.startPastNotice();
        JobUi.clickMenu(main, 105);
        Intent intent = JobUi.nextIntent(main);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        String info = ((TextView) about.findViewById(R.id.TV_version_info)).getText().toString();
        // The expected text is app_name, two spaces, "ver", the package versionName and the
        // public_pro_components string, so any change to that format fails here.
        assertEquals(main.getString(R.string.app_name) + "  ver " + version + " - " + main.getString(R.string.public_pro_components), info);
        assertTrue(((TextView) about.findViewById(R.id.TV_license)).getText().length() > 0);
        about.findViewById(R.id.IV_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void tutorialsMenuOpensTheChosenTutorial() {
        ActivityMain main = JobUi.startPastNotice();
        JobUi.clickMenu(main, 111);
        Dialog tutorials = ShadowDialog.getLatestDialog();
        // Row 1 is the second entry; picking it closes the dialog and fires ACTION_VIEW with
        // tutorial_02_url.
        JobUi.clickListRow(1);
        assertFalse(tutorials.isShowing());
        Intent view = JobUi.nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(main.getString(R.string.tutorial_02_url), view.getDataString());
    }
}
