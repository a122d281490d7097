/*
 * Drives ActivityProductDetail in the two ways it is opened. One way passes a whole deal as JSON
 * in the data_json extra. The other passes only an id in query, plus an isdeals flag that picks
 * which list the id is fetched from. Each test launches the activity, then checks the shown texts,
 * which coupon, end-date and content rows are visible, and the intents that the buy, share and
 * retry actions lead to.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductDetailTest extends AppTestBase {

    /**
     * Intent.setClass overwrites any component and returns the same intent, so callers pass only
     * the extras and that object is launched.
     */
    ActivityProductDetail open(Intent intent) {
        return launch(ActivityProductDetail.class, intent.setClass(RuntimeEnvironment.getApplication(), ActivityProductDetail.class));
    }

    /**
     * Looks the share entry up in the detail toolbar's menu on each call, so its visibility is
     * read as the activity last left it, and the same item can be handed to onOptionsItemSelected.
     */
    static MenuItem share(ActivityProductDetail detail) {
        return ((Toolbar) detail.findViewById(R.id.apd_toolbar)).getMenu().findItem(R.id.ms_share);
    }

    @Test
    public void itemJsonShowsTheDealAndBuyAndShareUseIt() throws Exception {
        String d1 = readCatalog().getJSONArray("dod").getJSONObject(0).toString();
        ActivityProductDetail detail = open(new Intent().putExtra("data_json", d1));
        assertEquals("Nova X2 Phone at 15% off", text(detail, R.id.apd_tv_title));
        assertTrue(shown(detail, R.id.apd_ll_coupon));
        assertEquals("2026-12-18", text(detail, R.id.apd_tv_ends));

        click(detail, R.id.apd_tv_buy);
        assertEquals("http://shop.example/nova-x2", started(detail).getDataString());
        assertTrue(share(detail).isVisible());
        // Calls the menu handler directly instead of tapping; the intent it starts wraps the share
        // intent under EXTRA_INTENT, which is unpacked next.
        detail.onOptionsItemSelected(share(detail));
        Intent shared = started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Nova X2 Phone at 15% off", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the share text is fixed: the deal's own link, with any wording before it
        // left unchecked.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://shop.example/d/d1"));

        // The second deal of the day is expected to have no coupon, no end date and no share link,
        // so all three stay hidden.
        String d2 = readCatalog().getJSONArray("dod").getJSONObject(1).toString();
        ActivityProductDetail plain = open(new Intent().putExtra("data_json", d2));
        assertFalse(shown(plain, R.id.apd_ll_coupon));
        assertFalse(shown(plain, R.id.apd_ll_ends));
        assertFalse(share(plain).isVisible());
    }

    @Test
    public void anIdIsFetchedFromTheDealsOrTheDealsOfTheDayByIsdeals() throws Exception {
        // With the server stopped the fetch fails and the error view shows; restarting it before
        // the retry click lets the same activity load the deal without being relaunched.
        server.stop();
        ActivityProductDetail deal = open(new Intent().putExtra("query", "l1").putExtra("isdeals", true));
        assertEquals(deal.getString(R.string.error_inter_unable_connect), text(deal, R.id.fnc_tv_error));
        server.start();
        click(deal, R.id.fnc_tv_retry);
        assertEquals("Flat 40% off on headphones", text(deal, R.id.apd_tv_title));
        ActivityProductDetail dod = open(new Intent().putExtra("query", "d3").putExtra("isdeals", false));
        assertEquals("Brew Master Coffee Maker at 999", text(dod, R.id.apd_tv_title));

        // An id from the deals list looked up among the deals of the day finds nothing, so the
        // content block is hidden and the no-result error replaces it.
        ActivityProductDetail missing = open(new Intent().putExtra("query", "l1").putExtra("isdeals", false));
        assertFalse(shown(missing, R.id.apd_ll_content));
        assertEquals(missing.getString(R.string.error_no_result), text(missing, R.id.fnc_tv_error));
    }
}
