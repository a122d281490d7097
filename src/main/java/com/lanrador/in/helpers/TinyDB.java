/*
 * Every TinyDB built on a context reads and writes the same default preferences file, so separate
 * instances see each other's values. Writes go through apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.lanrador.in.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Small key-value store over the app's default SharedPreferences. A list is kept as a JSON array,
 * so its order is kept.
 */
public class TinyDB {

    SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false; ActivitySplash relies on this to treat its flag as
        // not yet sent.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; text that does not parse is
            // logged and also gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        // Stored as JSON array text, so getList returns the items in the same order.
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
