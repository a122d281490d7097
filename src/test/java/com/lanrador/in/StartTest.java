/*
 * Checks what ActivitySplash does on start. In each case tested it opens the dashboard. On a first
 * run with a network, it also reports the push registration and the install to the server, then
 * sets DEVICE_INFO_SENT so that later runs skip both. When the device is offline or the server
 * does not answer, the flag stays unset, so the next run tries again.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrador.in.helpers.TinyDB;
import com.lanrador.in.helpers.TinyDbKeys;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /**
     * The paths of the push registration and install reports; server.received(path) gives the
     * queries recorded for each, in order.
     */
    static final String GCM = "/app/gcm/gcm_update.php", INSTALL = "/app/callbacks/install.php";

    @Test
    public void firstRunRegistersOnceThenEveryRunOpensTheDashboard() throws Exception {
        ActivitySplash splash = launch(ActivitySplash.class, null);
        assertEquals(ActivityDashboard.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, server.received(GCM).size());
        Map<String, String> registration = server.received(GCM).get(0);
        assertEquals("asha@example.com", registration.get("eid"));
        // The regid comes from the registration call and varies, so only that it is not empty is
        // checked.
        assertFalse(registration.get("regid").isEmpty());
        assertEquals("asha@example.com", server.received(INSTALL).get(0).get("eid"));
        assertTrue(new TinyDB(splash).getBoolean(TinyDbKeys.DEVICE_INFO_SENT));

        // The second run finds DEVICE_INFO_SENT set, so neither count rises above one.
        ActivitySplash second = launch(ActivitySplash.class, null);
        assertEquals(ActivityDashboard.class.getName(), started(second).getComponent().getClassName());
        assertEquals(1, server.received(GCM).size());
        assertEquals(1, server.received(INSTALL).size());
    }

    @Test
    public void offlineOrUnansweredFirstRunOpensTheDashboardAndTriesAgainNextTime() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so it can be restored after the offline launch.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network no registration reaches the server, yet the splash still moves on
        // to the dashboard.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivitySplash offline = launch(ActivitySplash.class, null);
        assertEquals(ActivityDashboard.class.getName(), started(offline).getComponent().getClassName());
        assertEquals(0, server.received(GCM).size());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // A stopped server makes the reports fail; the flag stays false, and the server is started
        // again afterwards.
        server.stop();
        ActivitySplash unanswered = launch(ActivitySplash.class, null);
        assertEquals(ActivityDashboard.class.getName(), started(unanswered).getComponent().getClassName());
        assertFalse(new TinyDB(unanswered).getBoolean(TinyDbKeys.DEVICE_INFO_SENT));
        server.start();
    }
}
