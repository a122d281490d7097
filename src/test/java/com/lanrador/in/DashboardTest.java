/*
 * Drives the dashboard's side drawer and its exit flow. The first test checks that the cash-back
 * entry shows FragmentCashBack and that a second click keeps the same instance. It then checks
 * that share starts a chooser whose text ends with the store page address, and that rate opens the
 * market address. The second test walks the double-Back exit and the rate dialog, which appears
 * until APP_RATED is stored.
 */
package com.lanrador.in;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanrador.in.fragments.FragmentCashBack;
import com.lanrador.in.helpers.TinyDB;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    /**
     * The data string the rate entry and the rate dialog's positive button are expected to open.
     */
    static final String MARKET = "market://details?id=com.lanrador.in";

    @Test
    public void drawerEntriesSwapSectionsShareTheAppAndOpenTheStore() {
        ActivityDashboard dashboard = dashboard();
        click(dashboard, R.id.sb_ll_cb);
        Fragment cashback = dashboard.getSupportFragmentManager().findFragmentById(R.id.adl_rootLayout);
        assertTrue(cashback instanceof FragmentCashBack);
        click(dashboard, R.id.sb_ll_cb);
        // assertSame, not instanceof: selecting the current section again must not replace its
        // fragment.
        assertSame(cashback, dashboard.getSupportFragmentManager().findFragmentById(R.id.adl_rootLayout));

        click(dashboard, R.id.sb_ll_share);
        Intent chooser = started(dashboard);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("http://play.google.com/store/apps/details?id=com.lanrador.in"));

        click(dashboard, R.id.sb_ll_rate);
        assertEquals(MARKET, started(dashboard).getDataString());
    }

    void back(ActivityDashboard dashboard) {
        dashboard.onBackPressed();
        // Idling runs work posted by the Back handler, such as the toast or the dialog.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void twoBacksWithinTwoSecondsLeaveAfterTheRateDialogUntilTheAppIsRated() {
        ActivityDashboard dashboard = dashboard();
        back(dashboard);
        assertEquals("Press twice to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        // Waiting 2100 ms passes the two-second window, so the next Back counts as a first press
        // again and brings no dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(dashboard);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(dashboard);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button should leave the app without storing APP_RATED.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
        assertFalse(new TinyDB(dashboard).getBoolean("APP_RATED"));

        ActivityDashboard again = dashboard();
        back(again);
        back(again);
        // The positive button should store APP_RATED, open the market page and finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(new TinyDB(again).getBoolean("APP_RATED"));
        assertEquals(MARKET, started(again).getDataString());
        assertTrue(again.isFinishing());

        // Clears the last recorded dialog, so the assertNull below sees only dialogs from this
        // third dashboard.
        ShadowAlertDialog.reset();
        ActivityDashboard rated = dashboard();
        back(rated);
        back(rated);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(rated.isFinishing());
    }
}
