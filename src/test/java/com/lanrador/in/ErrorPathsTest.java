/*
 * Checks the shared error view for each failure: no network, an unreachable server, a malformed
 * item and an empty list. assertError compares the icon glyph and the message with string
 * resources and requires the retry view to be visible. Catalog edits go through readCatalog and
 * writeCatalog on the temporary copy, and the intact catalog is written back before each retry, so
 * that retry is expected to succeed.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The error views that every screen shares, each path once. */
public class ErrorPathsTest extends AppTestBase {

    static void assertError(ActivityDashboard dashboard, int icon, int error) {
        assertEquals(dashboard.getString(icon), text(dashboard, R.id.fnc_tv_icon));
        assertEquals(dashboard.getString(error), text(dashboard, R.id.fnc_tv_error));
        assertTrue(shown(dashboard, R.id.fnc_tv_retry));
    }

    @Test
    public void offlineShowsNotConnectedAndRetryLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored before retrying.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, NetworkUtil reports offline before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityDashboard dashboard = dashboard();
        assertError(dashboard, R.string.font_wifi, R.string.error_inter_not_connected);
        assertFalse(shown(dashboard, R.id.fd_ll_content));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Once the network is back, retry is expected to load the home content and hide the error.
        click(dashboard, R.id.fnc_tv_retry);
        assertTrue(shown(dashboard, R.id.fd_ll_content));
        assertFalse(shown(dashboard, R.id.fnc_tv_error));
    }

    @Test
    public void aServerThatCantBeReachedShowsUnableToConnect() throws Exception {
        // With the server stopped, requests cannot connect, which should give the cloud icon and
        // the unable-to-connect message.
        server.stop();
        ActivityDashboard dashboard = dashboard();
        click(dashboard, R.id.sb_ll_store);
        assertError(dashboard, R.string.font_cloud, R.string.error_inter_unable_connect);
        // Restarted so the server is running again when stopBackend stops it.
        server.start();
    }

    static int count(ActivityDashboard dashboard, int list) {
        return ((AdapterView<?>) dashboard.findViewById(list)).getAdapter().getCount();
    }

    /** Each list, home first, fails on a broken item; retry once it is mended shows it once. */
    @Test
    public void anItemMissingARequiredKeyShowsTheUnexpectedErrorAndRetryListsEachItemOnce() throws Exception {
        // Two separate reads: whole stays intact for restoring, while data is edited.
        JSONObject whole = readCatalog();
        JSONObject data = readCatalog();
        // Removing title from the second showcase item is expected to fail the whole home screen,
        // not just that tile.
        data.getJSONArray("showcase").getJSONObject(1).remove("title");
        writeCatalog(data);
        ActivityDashboard dashboard = dashboard();
        assertError(dashboard, R.string.font_bug, R.string.error_inter_unexpected);
        writeCatalog(whole);
        click(dashboard, R.id.fnc_tv_retry);
        // Three children per row after the retry shows that nothing from the failed attempt was
        // kept or added twice.
        assertEquals(3, ((ViewGroup) dashboard.findViewById(R.id.fd_ll_dod)).getChildCount());
        assertEquals(3, ((ViewGroup) dashboard.findViewById(R.id.fd_ll_trending)).getChildCount());
        assertEquals(3, ((ViewPager) dashboard.findViewById(R.id.fd_pager)).getAdapter().getCount());

        // Each row gives the drawer entry, the catalog key to break, the list view id and the
        // expected count after the retry; showcase has two items, matching the two home tiles.
        Object[][] sections = {
                {R.id.sb_ll_dod, "dod", R.id.fdod_lv, 3},
                {R.id.sb_ll_ld, "deals", R.id.fld_gv, 3},
                {R.id.sb_ll_tp, "trending", R.id.ftp_gv, 3},
                {R.id.sb_ll_sp, "showcase", R.id.fsp_gv, 2},
                {R.id.sb_ll_store, "stores", R.id.fsl_lv_listView, 3},
        };
        for (Object[] section : sections) {
            data = readCatalog();
            data.getJSONArray((String) section[1]).getJSONObject(1).remove("title");
            writeCatalog(data);
            click(dashboard, (Integer) section[0]);
            assertError(dashboard, R.string.font_bug, R.string.error_inter_unexpected);
            writeCatalog(whole);
            click(dashboard, R.id.fnc_tv_retry);
            // The catalog key is the message, so a failure names the list.
            assertEquals((String) section[1], (int) section[3], count(dashboard, (Integer) section[2]));
        }
    }

    @Test
    public void anEmptyListShowsNoResult() throws Exception {
        // An empty deals array, rather than a broken one, is expected to give the no-result icon
        // and message.
        writeCatalog(readCatalog().put("deals", new JSONArray()));
        ActivityDashboard dashboard = dashboard();
        click(dashboard, R.id.sb_ll_ld);
        assertError(dashboard, R.string.font_no_result, R.string.error_no_result);
    }
}
