/*
 * Checks under Robolectric what ActivityMain shows right after a start. The connection bar and the
 * panel table are visible, one panel is loaded, and a notice whose message mentions expiry is
 * showing; once it is dismissed, the menu icon opens a dialog with a long list.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * StartApp.setUpHost runs before the activity is built, and the main looper is then idled for
     * 5 s so that work posted during create and resume has run before any caller asserts.
     */
    static ActivityMain start() {
        StartApp.setUpHost();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void startShowsPanelScreenWithExpiredNoticeAndMainMenuOpens() {
        ActivityMain activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SV_connection_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_custom_table).getVisibility());
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.RL_panelsContainer)).getChildCount());
        // getLatestDialog gives the most recently shown dialog, here the expired notice; it is
        // dismissed so that the menu dialog opened next becomes the latest one.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("expired"));
        notice.dismiss();

        activity.findViewById(R.id.IV_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.findViewById(R.id.LV_list);
        // Only a lower bound on the item count is checked, so adding menu entries does not break
        // this test.
        assertTrue(items.getAdapter().getCount() > 10);
    }
}
