/*
 * Checks that an ACTION_BOOT_COMPLETED broadcast starts nothing while auto start is off. After the
 * auto start box in the user settings is ticked, the same broadcast starts ActivityMain, and the
 * start intent carries the new task flag.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Start on boot, as set by the auto start box of the user settings. */
@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    @Test
    public void bootOpensTheAppOnlyWhenAutoStartIsSet() {
        ActivityMain main = JobUi.startPastNotice();
        Application app = RuntimeEnvironment.getApplication();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) ;

        // The activities started while the app came up were drained just before, so any activity
        // started now would come from the boot broadcast; with auto start off, none is expected.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobUi.idle(1);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // clickMenu with 104 opens the dialog that holds CB_auto_start. The box is ticked before
        // the dialog is dismissed, and the next broadcast sees the new setting.
        JobUi.clickMenu(main, 104);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.CB_auto_start).performClick();
        settings.dismiss();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobUi.idle(1);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());
        // The start comes from a broadcast rather than from an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
