/*
 * Tests the dashboard's search box. Typing fills its suggestion adapter after a delay, and
 * choosing a suggestion or pressing the search key opens ActivityResultPage with the query. A
 * touch near the box's right edge clears the text.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    @Test
    public void typingListsSuggestionsAndASuggestionOrTheSearchKeyOpensTheResultPage() throws Exception {
        ActivityDashboard dashboard = dashboard();
        AutoCompleteTextView search = (AutoCompleteTextView) dashboard.findViewById(R.id.adl_act_searchView);
        final ListAdapter adapter = search.getAdapter();
        search.setText("nova");
        // Suggestions arrive after setText returns, so the test waits until the adapter holds at
        // least one before reading them in order.
        await(() -> adapter.getCount() > 0);
        List<String> suggestions = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            suggestions.add((String) adapter.getItem(i));
        }
        assertEquals(Arrays.asList("Nova X2 Phone", "Nova X2 Phone (Mart)", "Nova X1 Phone"), suggestions);

        // Calls the listener directly with position 1 and null views, so the chosen query must
        // come from the adapter by position; here that is the second suggestion.
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Intent opened = started(dashboard);
        assertEquals(ActivityResultPage.class.getName(), opened.getComponent().getClassName());
        assertEquals("Nova X2 Phone (Mart)", opened.getStringExtra("query"));

        // Surrounding spaces are trimmed before the query is sent, so "  coffee maker " arrives as
        // "coffee maker".
        search.setText("  coffee maker ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("coffee maker", started(dashboard).getStringExtra("query"));

        // Only spaces trim to nothing, so the search key starts no activity and started() gives
        // null.
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started(dashboard));
    }

    @Test
    public void theClearIconEmptiesTheBox() {
        ActivityDashboard dashboard = dashboard();
        AutoCompleteTextView search = (AutoCompleteTextView) dashboard.findViewById(R.id.adl_act_searchView);
        search.setText("phone");
        long now = SystemClock.uptimeMillis();
        // A down event five pixels inside the right edge, with x counted from the view's left, is
        // taken as a touch on the clear icon.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, search.getWidth() - 5, 10, 0));
        assertEquals("", search.getText().toString());
    }
}
