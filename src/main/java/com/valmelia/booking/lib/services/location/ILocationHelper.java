/*
 * Contract for a location source: a cached current location, single and previous-and-new update
 * listeners, start and stop of updates, and removal of one listener or all of them.
 */
package com.valmelia.booking.lib.services.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public interface ILocationHelper {

    Location getCurrentLocation();

    void registerBiLocationUpdateListener(BiLocationListener listener);

    void registerLocationUpdateListener(LocationListener listener);

    void start();

    void stop();

    void unregisterBiLocationUpdateListener(BiLocationListener listener);

    void unregisterLocationUpdateListener(LocationListener listener);

    void unregisterUpdateListener();

}
