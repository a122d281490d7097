/*
 * Exercises ActivityResultPage against the search answer for a query. It covers the headline
 * product, its match, product and similar lists with their buy links, the description fly-up, and
 * the toast-and-finish path when nothing matches. search() starts the page with only the query
 * extra. The first test also shows that the search is saved under RECENT_SEARCH_TITLE and then
 * listed in the dashboard's recent row.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrador.in.fragments.FlyUpDescription;
import com.lanrador.in.helpers.TinyDB;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ResultPageTest extends AppTestBase {

    ActivityResultPage search(String query) {
        return launch(ActivityResultPage.class, new Intent(RuntimeEnvironment.getApplication(), ActivityResultPage.class).putExtra("query", query));
    }

    /**
     * Counts the child views of a list container, which the page fills with one view per row.
     */
    static int rows(ActivityResultPage page, int list) {
        return ((ViewGroup) page.findViewById(list)).getChildCount();
    }

    @Test
    public void resultPageShowsTheProductItsListsAndKeepsTheSearchForHome() {
        ActivityResultPage page = search("Nova X2");
        assertEquals("Nova X2 Phone", text(page, R.id.arl_tv_title));
        assertEquals("12999", text(page, R.id.arl_tv_price));
        assertTrue(shown(page, R.id.arl_ll_specs));
        assertEquals(1, rows(page, R.id.arl_ll_match_list));
        assertEquals(1, rows(page, R.id.arl_ll_product_list));
        assertEquals(2, rows(page, R.id.arl_ll_similar_list));

        click(page, R.id.arl_bt_buy);
        assertEquals("http://shop.example/p/nova-x2", started(page).getDataString());
        // Clicking the content of the single match row opens that row's own store link, which
        // differs from the headline buy link.
        page.findViewById(R.id.arl_ll_match_list).findViewById(R.id.rpli_ll_content).performClick();
        assertEquals("http://mart.example/p/nova-x2", started(page).getDataString());
        // The query as typed, Nova X2, is stored rather than the product title Nova X2 Phone.
        assertEquals(Arrays.asList("Nova X2"), new TinyDB(page).getList("RECENT_SEARCH_TITLE"));

        ActivityDashboard dashboard = dashboard();
        assertTrue(shown(dashboard, R.id.fd_ll_recent_root));
        assertEquals(Arrays.asList("Nova X2"), HomeTest.titles((ViewGroup) dashboard.findViewById(R.id.fd_ll_recent)));
    }

    @Test
    public void theDescriptionFlyUpShowsALinksTextWithoutTheLink() {
        ActivityResultPage page = search("Nova X2");
        click(page, R.id.arl_ll_description);
        FlyUpDescription flyUp = (FlyUpDescription) page.getSupportFragmentManager().findFragmentByTag("dialog_desc");
        WebView webView = (WebView) flyUp.getDialog().findViewById(R.id.fud_wv_webView);
        // The fly-up loads its HTML with a base URL; the last such load must keep the link's text
        // while dropping the anchor tag and every newline.
        String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("Read more"));
        assertFalse(shown.contains("<a"));
        assertFalse(shown.contains("\n"));
    }

    @Test
    public void aSearchWithNoResultAtAllShowsAToastAndCloses() {
        // The toast and finish happen during launch, so the assertions only read the latest toast
        // and isFinishing.
        ActivityResultPage page = search("zebra");
        assertEquals("No result for provided query", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
