/*
 * Supplies search suggestions from its own resultList instead of the ArrayAdapter's backing array,
 * which is why getCount and getItem are overridden to read it. The filter calls
 * SearchAutoComplete.generateSearchResults on the filter's worker thread. publishResults then
 * swaps the new list in on the UI thread and notifies the view.
 */
package com.lanrador.in.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.lanrador.in.helpers.SearchAutoComplete;

import java.util.ArrayList;

/**
 * Suggestion list of the search boxes: its filter asks SearchAutoComplete for the typed text off
 * the main thread and shows what it returns.
 */
public class SearchAutoCompleteAdapter extends ArrayAdapter<String> {

    /**
     * Replaced whole on each publish and never edited in place, so the list a view is showing does
     * not change under it.
     */
    ArrayList<String> resultList = new ArrayList<>();

    public SearchAutoCompleteAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null, and publishResults turns that into an
                // empty list.
                if (constraint != null) {
                    // A new SearchAutoComplete is made for each filtering pass.
                    ArrayList<String> suggestions = new SearchAutoComplete().generateSearchResults(constraint.toString());
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = results.values != null ? (ArrayList<String>) results.values : new ArrayList<String>();
                notifyDataSetChanged();
            }
        };
    }
}
