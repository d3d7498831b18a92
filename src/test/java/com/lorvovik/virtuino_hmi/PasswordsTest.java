/*
 * Robolectric tests of the passwords screen and of a button protected by a password level. A new
 * password is refused when it is too short, holds a space, or does not match its confirmation. A
 * password that is already set must be typed on the keypad before it can be changed or cleared. A
 * button with a password level opens the keypad and acts only after the right code, or at once
 * when its level has no password.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The passwords screen and widgets that ask for a password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    @Test
    public void passwordsAreCheckedStoredChangedAndCleared() {
        ActivityMain activity = JobUi.startPastNotice();
        ActivityPasswords screen = JobUi.openPasswords(activity);
        // In edit mode the list has five rows: the app password and levels 1 to 4.
        assertEquals(5, screen.getListView().getAdapter().getCount());   // app password + levels 1..4

        // Level 2 has no password yet, so the row opens the new-password dialog without asking for
        // a code.
        JobUi.editPasswordRow(screen, 2);   // level 2, no password yet: straight to the new-password dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "246" fails on length and "24 68" fails because of the space. A pair that does not match
        // fails too, and the dialog stays open until a valid pair is given.
        JobUi.enterNewPassword("246", "246");
        assertEquals(activity.getString(R.string.settings_password_wrong_size_password), ShadowToast.getTextOfLatestToast());
        JobUi.enterNewPassword("24 68", "24 68");
        assertEquals(activity.getString(R.string.settings_password_wrong_one_word_password), ShadowToast.getTextOfLatestToast());
        JobUi.enterNewPassword("2468", "2469");
        assertEquals(activity.getString(R.string.settings_password_not_same), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        JobUi.enterNewPassword("2468", "2468");
        assertFalse(dialog.isShowing());
        // The check reads the stored password straight from the database, apart from the screen.
        ClassDatabase db = new ClassDatabase(activity);
        assertEquals("2468", db.getPasswordByLevel(2).password);

        // a set password must be entered before it can be changed
        JobUi.editPasswordRow(screen, 2);
        assertTrue(JobUi.isKeypad(ShadowDialog.getLatestDialog()));
        JobUi.typeCode("2468");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.IV_clearPassword).performClick();
        assertEquals(activity.getString(R.string.settings_password_cleared), ShadowToast.getTextOfLatestToast());
        assertEquals("", db.getPasswordByLevel(2).password);

        // outside the edit mode the edit mode password (level 1) is not listed
        activity.findViewById(R.id.IV_save).performClick();
        assertEquals(4, JobUi.openPasswords(activity).getListView().getAdapter().getCount());
    }

    @Test
    public void buttonWithAPasswordLevelActsOnlyAfterTheRightCode() {
        ActivityMain activity = JobUi.startPastNotice();
        JobUi.editPasswordRow(JobUi.openPasswords(activity), 2);
        JobUi.enterNewPassword("2468", "2468");
        // The panel-select button is added with password level 2, whose code is 2468.
        View button = JobUi.addPanelSelectButton(activity, 2);
        activity.findViewById(R.id.IV_save).performClick();   // leave the edit mode

        JobUi.tap(button, 5, 5);
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(JobUi.isKeypad(keypad));
        // A wrong code leaves the keypad open.
        JobUi.typeCode("8642");
        assertTrue(keypad.isShowing());
        // the keypad hides the code until its eye is touched
        TextView code = (TextView) keypad.findViewById(R.id.TV_code);
        // Each typed digit shows as one bullet (U+2022), so four digits give four bullets.
        assertEquals("\u2022\u2022\u2022\u2022", code.getLayout().getText().toString());
        keypad.findViewById(R.id.IV_eye).performClick();
        // After the eye is tapped, the code shows once the looper has run.
        JobUi.idle(1);
        assertEquals("8642", code.getLayout().getText().toString());
        // The right code closes the keypad, and the button acts by opening its panel selector.
        JobUi.typeCode("2468");
        assertFalse(keypad.isShowing());
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector.isShowing());
        assertTrue(JobUi.texts(selector).contains(activity.getString(R.string.system_button_panel_select)));
        selector.dismiss();

        // with no password stored for its level the button acts at once
        JobUi.editPasswordRow(JobUi.openPasswords(activity), 1);
        JobUi.typeCode("2468");
        ShadowDialog.getLatestDialog().findViewById(R.id.IV_clearPassword).performClick();
        // With level 2 now empty, the tap opens the selector directly, with no keypad.
        JobUi.tap(button, 5, 5);
        assertFalse(JobUi.isKeypad(ShadowDialog.getLatestDialog()));
        assertTrue(JobUi.texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.system_button_panel_select)));
    }
}
