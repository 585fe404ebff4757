/*
 * Stores a PreferenceBundle as string entries in SharedPreferences under a prefix. read collects
 * the prefixed entries, strips the prefix and hands them to the bundle. write gathers the bundle's
 * entries and saves them with the prefix. reset removes the bundle's keys through an editor the
 * caller owns.
 */
package com.valmelia.booking.resources.preferences.storage;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a {@link PreferenceBundle} in the shared preferences, each key stored as
 * prefix + key.
 */
public class AnalyticsTracker {

    private final SharedPreferences sharedPreferences;

    public AnalyticsTracker(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Hands the bundle every stored value under the prefix, keyed without it.
     */
    public void read(String prefix, PreferenceBundle bundle) {
        Map<String, String> storage = new HashMap<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Null values are skipped; values of other types are turned into their String.valueOf
            // text, so a stored boolean true reaches the bundle as "true".
            if (entry.getKey().startsWith(prefix) && entry.getValue() != null) {
                storage.put(entry.getKey().substring(prefix.length()), String.valueOf(entry.getValue()));
            }
        }
        bundle.read(storage);
    }

    public void write(String prefix, PreferenceBundle bundle) {
        Map<String, String> storage = new HashMap<>();
        bundle.write(storage);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, String> entry : storage.entrySet()) {
            // Every value is written back as a string, whatever type it had when read.
            editor.putString(prefix + entry.getKey(), entry.getValue());
        }
        // apply writes asynchronously; stored keys the bundle no longer writes are left in place.
        editor.apply();
    }

    /**
     * Removes the bundle's keys under the prefix through the caller's editor; the caller commits.
     */
    public void reset(SharedPreferences.Editor editor, String prefix, PreferenceBundle bundle) {
        for (String key : bundle.keys()) {
            editor.remove(prefix + key);
        }
    }
}
