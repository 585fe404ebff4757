/*
 * Tells whether either the GPS or the network location provider is on.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * The device's location switch.
 */
public class LocationSettings {

    /**
     * True when GPS or network location is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, location counts as off rather than throwing.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
