/*
 * Copies the four gesture switches of a map's UiSettings into a Bundle under fixed keys and writes
 * them back later. save and restore work as a pair through these keys.
 */
package com.valmelia.booking.lib.utils.map;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

/**
 * Saves a map's gesture settings into a Bundle and puts them back.
 */
public class MapUiSettings {

    /**
     * These keys tie save to restore. If one key differs between the two, restore finds nothing
     * under it and uses its default.
     */
    private static final String SCROLL = "scroll_gestures";
    private static final String ZOOM = "zoom_gestures";
    private static final String TILT = "tilt_gestures";
    private static final String ROTATE = "rotate_gestures";

    /**
     * Null when there is no map yet.
     */
    public static Bundle save(GoogleMap map) {
        if (map == null) {
            return null;
        }
        UiSettings settings = map.getUiSettings();
        Bundle state = new Bundle();
        state.putBoolean(SCROLL, settings.isScrollGesturesEnabled());
        state.putBoolean(ZOOM, settings.isZoomGesturesEnabled());
        state.putBoolean(TILT, settings.isTiltGesturesEnabled());
        state.putBoolean(ROTATE, settings.isRotateGesturesEnabled());
        return state;
    }

    /**
     * Does nothing without a map or saved settings.
     */
    public static void restore(GoogleMap map, Bundle state) {
        if (map == null || state == null) {
            return;
        }
        UiSettings settings = map.getUiSettings();
        // A missing key restores as enabled, so a Bundle without these keys turns every gesture
        // on.
        settings.setScrollGesturesEnabled(state.getBoolean(SCROLL, true));
        settings.setZoomGesturesEnabled(state.getBoolean(ZOOM, true));
        settings.setTiltGesturesEnabled(state.getBoolean(TILT, true));
        settings.setRotateGesturesEnabled(state.getBoolean(ROTATE, true));
    }
}
