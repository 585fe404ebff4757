/*
 * The contract AnalyticsTracker relies on. read gets the stored values, write fills the map to be
 * saved, and keys lists what reset removes.
 */
package com.valmelia.booking.resources.preferences.storage;

import java.util.Collection;
import java.util.Map;

/**
 * A group of values kept in the shared preferences under a common prefix. Keys are given without
 * the prefix.
 */
public interface PreferenceBundle {

    Collection<String> keys();

    void read(Map<String, String> storage);

    void write(Map<String, String> storage);
}
