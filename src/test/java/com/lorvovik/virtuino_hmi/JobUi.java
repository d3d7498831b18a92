package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: drives the app's screens as a user would (menu, keypad, dialogs). */
class JobUi {

    /** Starts the app and closes the expired-beta notice. */
    static ActivityMain startPastNotice() {
        ActivityMain activity = ActivityMainTest.start();
        ShadowDialog.getLatestDialog().dismiss();
        drainIntents(activity);
        return activity;
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The longest wait for work on other threads (servers, mail, files): generous for a slow machine. */
    static final long WAIT_MS = 30000;

    /** Runs the main looper until the condition holds; fails after WAIT_MS of real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (Looper.myLooper() == Looper.getMainLooper()) Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A local port where nothing listens. */
    static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user has allowed the app to write to the storage. */
    static void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Dialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Taps the row at position of the dialog's list. */
    static void tapRow(Dialog dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A short press of a finger at x, y of the view. */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    /** Builds the activity that the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first panel of the screen. */
    static RelativeLayout panel(Activity activity) {
        return (RelativeLayout) ((ViewGroup) activity.findViewById(R.id.RL_panelsContainer)).getChildAt(0);
    }

    /** The first widget of this type on the first panel. */
    static <T extends View> T onPanel(Activity activity, Class<T> type) {
        ViewGroup panel = panel(activity);
        for (int i = 0; i < panel.getChildCount(); i++)
            if (type.isInstance(panel.getChildAt(i))) return type.cast(panel.getChildAt(i));
        throw new AssertionError(type.getSimpleName() + " not on the panel");
    }

    static void drainIntents(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** Opens the main menu and returns its list. */
    static ListView openMenu(ActivityMain activity) {
        activity.findViewById(R.id.IV_menu).performClick();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
    }

    /** Opens the main menu and clicks the item with this menu ID; false when the menu lacks it. */
    static boolean clickMenu(ActivityMain activity, int menuID) {
        ListView list = openMenu(activity);
        Dialog menu = ShadowDialog.getLatestDialog();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ClassMainMenuItem) list.getItemAtPosition(i)).menuID == menuID) {
                Shadows.shadowOf(list).performItemClick(i);
                idle(1);
                return true;
            }
        }
        menu.dismiss();
        return false;
    }

    /** Clicks row position of the list in the latest dialog. */
    static void clickListRow(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LV_list);
        Shadows.shadowOf(list).performItemClick(position);
        idle(1);
    }

    /** Types the digits on the password keypad of the latest dialog and presses OK. */
    static void typeCode(String code) {
        Dialog keypad = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3, R.id.IV_number4,
                R.id.IV_number5, R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9};
        touch(keypad.findViewById(R.id.IV_numberClear));
        for (char c : code.toCharArray()) touch(keypad.findViewById(keys[c - '0']));
        keypad.findViewById(R.id.IV_ok).performClick();
        idle(1);
    }

    static void touch(View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(up);
    }

    static boolean isKeypad(Dialog dialog) {
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.IV_number0) != null;
    }

    /** All texts of a dialog, joined. */
    static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
    }

    static Intent nextIntent(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the passwords screen from the main menu. */
    static ActivityPasswords openPasswords(ActivityMain activity) {
        clickMenu(activity, 118);
        Intent intent = nextIntent(activity);
        return Robolectric.buildActivity(ActivityPasswords.class, intent).setup().get();
    }

    /** Presses the edit icon of a row of the passwords screen (row 0 is the app password). */
    static void editPasswordRow(ActivityPasswords screen, int position) {
        ListView list = screen.getListView();
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.IV_edit).performClick();
        idle(1);
    }

    /** Fills the new-password dialog and presses OK. */
    static void enterNewPassword(String password, String confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ET_newPassword)).setText(password);
        ((TextView) dialog.findViewById(R.id.ET_confirmPassword)).setText(confirm);
        dialog.findViewById(R.id.IV_OK).performClick();
        idle(1);
    }

    /**
     * Puts a system button on the first panel that opens the panel selector; with a password level
     * above 0 the press asks for that level's password. Returns its view.
     */
    static View addPanelSelectButton(ActivityMain activity, int passwordLevel) {
        ClassComponentButton io = new ClassComponentButton();
        io.panelID = ActivityMain.panels.get(0).ID;
        io.x = 10;
        io.y = 10;
        io.sizeX = 200;
        io.sizeY = 100;
        io.buttonType = 102;
        io.systemButtonType = 110;
        io.passwordLevel = passwordLevel;
        io.passwordON = passwordLevel > 0 ? 1 : 0;
        new ClassDatabase(activity).insertButton(io, null);
        activity.reLoadPanels();
        idle(1);
        return ((ViewGroup) ActivityMain.RL_panelsContainer.getChildAt(0)).getChildAt(0);
    }
}
