/*
 * Opens each drawer entry on a fresh dashboard and checks the section swapped in: how many rows or
 * tiles it lists and what a tap starts. Deal sections pass the whole item as data_json to
 * ActivityProductDetail, and trending and showcase tiles search their titles. Store and about rows
 * open links, and the cashback section shows the account totals and leads to the redeem history,
 * which also reports an empty history. open() and tap() are the steps the tests share.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The sections that the drawer opens, each as the dashboard swaps it in. */
public class SectionsTest extends AppTestBase {

    /**
     * Builds a new dashboard on every call, so each test begins with only its drawer entry's
     * section swapped in.
     */
    ActivityDashboard open(int entry) {
        ActivityDashboard dashboard = dashboard();
        click(dashboard, entry);
        return dashboard;
    }

    /**
     * Passes a null view and uses the position as both position and id, so the section's listener
     * must work from the position alone; returns the intent that the click started.
     */
    static Intent tap(ActivityDashboard dashboard, int list, int position) {
        ((AdapterView<?>) dashboard.findViewById(list)).performItemClick(null, position, position);
        return started(dashboard);
    }

    @Test
    public void dealsOfTheDayListAndItsImageOpensTheDetail() throws Exception {
        ActivityDashboard dashboard = open(R.id.sb_ll_dod);
        ListView list = (ListView) dashboard.findViewById(R.id.fdod_lv);
        assertEquals(3, list.getAdapter().getCount());
        // The product image in a row has its own click handler. The test asks the adapter for the
        // row at position 1 and clicks its image, and the detail receives the second deal, d2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rdl_iv_product).performClick();
        Intent detail = started(dashboard);
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("d2", new JSONObject(detail.getStringExtra("data_json")).getString("id"));
    }

    @Test
    public void latestDealsGridTileOpensTheDetail() throws Exception {
        ActivityDashboard dashboard = open(R.id.sb_ll_ld);
        assertEquals(3, ((AdapterView<?>) dashboard.findViewById(R.id.fld_gv)).getCount());
        // Position 2, the third tile, carries the deal with id l3.
        assertEquals("l3", new JSONObject(tap(dashboard, R.id.fld_gv, 2).getStringExtra("data_json")).getString("id"));
    }

    @Test
    public void trendingAndShowcaseTilesSearchTheirTitles() {
        ActivityDashboard dashboard = open(R.id.sb_ll_tp);
        assertEquals(3, ((AdapterView<?>) dashboard.findViewById(R.id.ftp_gv)).getCount());
        assertEquals("Pulse Wireless Headphones", tap(dashboard, R.id.ftp_gv, 1).getStringExtra("query"));

        // Showcase is opened on the same dashboard, so tap() reads the intent started by the
        // showcase tile, not the trending one.
        click(dashboard, R.id.sb_ll_sp);
        assertEquals(2, ((AdapterView<?>) dashboard.findViewById(R.id.fsp_gv)).getCount());
        Intent search = tap(dashboard, R.id.fsp_gv, 1);
        assertEquals(ActivityResultPage.class.getName(), search.getComponent().getClassName());
        assertEquals("Nova X1 Phone", search.getStringExtra("query"));
    }

    @Test
    public void storesRowOpensTheStoresLink() {
        ActivityDashboard dashboard = open(R.id.sb_ll_store);
        assertEquals(3, ((AdapterView<?>) dashboard.findViewById(R.id.fsl_lv_listView)).getCount());
        Intent link = tap(dashboard, R.id.fsl_lv_listView, 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://mart.example", link.getDataString());
    }

    @Test
    public void cashbackShowsTheAccountsTotalsAndItsButtonOpensTheRedeemHistory() throws Exception {
        ActivityDashboard dashboard = open(R.id.sb_ll_cb);
        // The balance is earned minus redeemed, 370 - 200 = 170; the 80 pending points are shown
        // apart and counted in neither.
        assertEquals("370", text(dashboard, R.id.fcl_tv_earned));
        assertEquals("200", text(dashboard, R.id.fcl_tv_redeemed));
        assertEquals("170", text(dashboard, R.id.fcl_tv_balance));
        assertEquals("80", text(dashboard, R.id.fcl_tv_pending));

        click(dashboard, R.id.fcl_bt_redeem_history);
        ActivityRedeemHistory history = (ActivityRedeemHistory) device.follow(dashboard);
        ListView list = (ListView) history.findViewById(R.id.arh_lv_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Wallet transfer", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rrh_tv_desc)).getText().toString());

        // After this account's redeem array is emptied in the catalog, a newly launched history
        // screen shows the no-redeem error instead of a list.
        JSONObject data = readCatalog();
        data.getJSONObject("accounts").getJSONObject("asha@example.com").put("redeem", new JSONArray());
        writeCatalog(data);
        ActivityRedeemHistory none = launch(ActivityRedeemHistory.class, null);
        assertEquals(none.getString(R.string.error_no_redeem), text(none, R.id.fnc_tv_error));
    }

    @Test
    public void myAccountShowsTheEmailAndTheNameBeforeIt() {
        ActivityDashboard dashboard = open(R.id.sb_ll_ma);
        assertEquals("asha@example.com", text(dashboard, R.id.fal_tv_email));
        assertEquals("asha", text(dashboard, R.id.fal_tv_name));
    }

    @Test
    public void aboutRowsOpenTheirLinksAndContactAnEmailChooser() {
        ActivityDashboard dashboard = open(R.id.sb_ll_about);
        click(dashboard, R.id.fal_ll_twitter);
        assertEquals("http://twitter.com/examplestore", started(dashboard).getDataString());
        click(dashboard, R.id.fal_ll_contact);
        Intent chooser = started(dashboard);
        // Contact wraps an rfc822 email intent in a chooser, with the address as the first entry
        // of EXTRA_EMAIL.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("info@store.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
