/*
 * Checks the home screen against the catalog the fixture serves. The pager should hold three
 * pages, the deal and trending rows three tiles each and the showcase row two, with the recent
 * block hidden. A deal tile should start ActivityProductDetail with the item's JSON, and a
 * showcase tile a start carrying its title as query. The pager tests advance the main looper's
 * clock to watch AutoScrollViewPager step through its pages and pause while a finger is down.
 */
package com.lanrador.in;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrador.in.fragments.FragmentLatestDeals;
import com.lanrador.in.helpers.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends AppTestBase {

    /**
     * Reads rtl_tv_title from each child, so it serves any row whose tiles share that view id.
     */
    static List<String> titles(ViewGroup row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i).findViewById(R.id.rtl_tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void homeListsTheCatalogAndItsTilesAndHeadersOpenTheirPages() throws Exception {
        ActivityDashboard dashboard = dashboard();
        assertTrue(shown(dashboard, R.id.fd_ll_content));
        assertEquals(3, ((AutoScrollViewPager) dashboard.findViewById(R.id.fd_pager)).getAdapter().getCount());
        ViewGroup deals = (ViewGroup) dashboard.findViewById(R.id.fd_ll_dod);
        assertEquals(3, deals.getChildCount());
        assertEquals("Flat 40% off on headphones", ((TextView) deals.getChildAt(0).findViewById(R.id.rdol_tv_title)).getText().toString());
        assertEquals(Arrays.asList("Nova X2 Phone", "Pulse Wireless Headphones", "Aero Running Shoes"), titles((ViewGroup) dashboard.findViewById(R.id.fd_ll_trending)));
        assertEquals(Arrays.asList("Brew Master Coffee Maker", "Nova X1 Phone"), titles((ViewGroup) dashboard.findViewById(R.id.fd_ll_showcase)));
        assertFalse(shown(dashboard, R.id.fd_ll_recent_root));

        deals.getChildAt(1).performClick();
        Intent detail = started(dashboard);
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        // The second tile was clicked, so its JSON is expected to carry the second deal's id.
        assertEquals("l2", new JSONObject(detail.getStringExtra("data_json")).getString("id"));
        ((ViewGroup) dashboard.findViewById(R.id.fd_ll_showcase)).getChildAt(0).performClick();
        assertEquals("Brew Master Coffee Maker", started(dashboard).getStringExtra("query"));

        click(dashboard, R.id.fd_ll_open_deals);
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.adl_rootLayout);
        assertTrue(shown instanceof FragmentLatestDeals);
    }

    static int indicatorPage(CirclePageIndicator indicator) throws Exception {
        // mCurrentPage is private in the indicator, so it is read by reflection; renaming that
        // field would break this helper.
        Field page = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
        page.setAccessible(true);
        return page.getInt(indicator);
    }

    @Test
    public void dealOfTheDayPagerMovesOnItsOwnAndComesBackAfterTheLastPage() throws Exception {
        ActivityDashboard dashboard = dashboard();
        AutoScrollViewPager pager = (AutoScrollViewPager) dashboard.findViewById(R.id.fd_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) dashboard.findViewById(R.id.fd_pager_indicator);
        assertEquals(0, pager.getCurrentItem());
        // The first 5000 ms covers the first step; each loop round then advances 1000 + 4000 =
        // 5000 ms, one step per round.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The expected order is 1, 2, then 0, since cycling is on by default and the last page
        // wraps to the first.
        for (int page : new int[]{1, 2, 0}) {
            assertEquals(page, pager.getCurrentItem());
            // Frames drawn once the slide has ended let the pager report where it came to rest.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            pager.computeScroll();
            pager.computeScroll();
            assertEquals(page, indicatorPage(indicator));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        }
    }

    @Test
    public void touchHoldsThePagerAndLiftingTheFingerLetsItMoveOn() {
        ActivityDashboard dashboard = dashboard();
        AutoScrollViewPager pager = (AutoScrollViewPager) dashboard.findViewById(R.id.fd_pager);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN removes the pending scroll, so 12000 ms pass without the page changing.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(12000));
        assertEquals(0, pager.getCurrentItem());
        // ACTION_UP follows a touch-held stop, so startAutoScroll reposts the runnable, and
        // exactly one step is expected within the next 5000 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
    }
}
