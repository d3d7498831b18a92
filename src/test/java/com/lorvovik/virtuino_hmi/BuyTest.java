/*
 * Robolectric tests that reach the buy screen the way the app does, through a main-menu click and
 * the intent it starts. purchaseEndsUnpaid presses the pro button with the static licence set to
 * 0. It checks for a "Purchase finished" toast, and that neither the static licence nor the one in
 * preferences changes. productLookUpIsRefused sends both product URLs to a local port where
 * nothing listens, then activates a product ID and answers the account chooser. It checks for a
 * red refusal status and an unchanged licence. Both tests share the static
 * ActivityMain.version_licence, so each reads or sets it before opening the buy screen.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Buy — the billing stand-in answers unpaid; the product look-up is refused. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Test
    public void purchaseEndsUnpaid() {
        ActivityMain main = JobUi.startPastNotice();
        // The stored licence is read before the static field is changed, so the last assertion can
        // show the purchase wrote nothing to preferences.
        int storedLicence = new ClassDatabasePreferenses(main).getVersionLicence();
        ActivityMain.version_licence = 0;   // a build without the pro licence
        ActivityBuy buy = openBuy(main);
        Button pro = buy.findViewById(R.id.BT_virtuinoPro);
        // With licence 0 the pro button is expected to be enabled.
        assertTrue(pro.isEnabled());
        pro.performClick();
        assertEquals("Purchase finished", ShadowToast.getTextOfLatestToast());
        // The toast alone does not grant the licence: the static field stays 0 after the purchase.
        assertEquals(0, ActivityMain.version_licence);
        assertEquals(storedLicence, new ClassDatabasePreferenses(main).getVersionLicence());
    }

    @Test
    public void productLookUpIsRefused() throws Exception {
        ActivityMain main = JobUi.startPastNotice();
        // The current licence is kept so the test can show that a refused look-up leaves it as it
        // was.
        int licence = ActivityMain.version_licence;
        // This must happen before the activate click, so the look-up goes to the closed port and
        // not to the real server.
        pointLicenceServerAtAClosedLocalPort();
        ActivityBuy buy = openBuy(main);
        ((TextView) buy.findViewById(R.id.ET_productID)).setText("PRODUCT-7");
        buy.findViewById(R.id.BT_activate).performClick();
        // Activate starts an account chooser for a result; answering it with RESULT_OK and an
        // account name lets the product look-up go ahead.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(buy).getNextStartedActivityForResult();
        Shadows.shadowOf(buy).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        TextView status = buy.findViewById(R.id.TV_status);
        String refused = main.getString(R.string.product_id_is_not_exist);
        // The refusal reaches the status view only later, so the test polls for it before
        // asserting.
        JobUi.waitFor(() -> refused.equals(status.getText().toString()));
        assertEquals(refused, status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());
        assertEquals(licence, ActivityMain.version_licence);
    }

    /**
     * The buy screen is reached as a user reaches it: menu entry 112 is clicked, the intent the
     * main activity started next is taken, and ActivityBuy is built from it with setup, so its
     * full start-up has run.
     */
    static ActivityBuy openBuy(ActivityMain main) {
        JobUi.clickMenu(main, 112);
        Intent intent = JobUi.nextIntent(main);
        return Robolectric.buildActivity(ActivityBuy.class, intent).setup().get();
    }

    /** The licence server isn't here: the look-up goes to a port of this machine where nothing listens. */
    static void pointLicenceServerAtAClosedLocalPort() throws Exception {
        // freePort gives a local port; nothing is bound to it afterwards, so connections to it are
        // refused.
        int port = JobUi.freePort();
        // Both the get and the update URL are replaced, so neither request can reach a real
        // server.
        for (String name : new String[]{"url_get_product", "url_update_product"}) {
            // The fields are looked up by name on the class, so renaming them in
            // ClassControllerWebdatabase breaks this helper at run time.
            Field field = ClassControllerWebdatabase.class.getDeclaredField(name);
            field.setAccessible(true);
            // The null target works because the fields are static; setAccessible lets the write
            // succeed whatever their access modifier.
            field.set(null, "http://127.0.0.1:" + port + "/");
        }
    }
}
