/*
 * Reactive contract for device location: one call for the last known fix, one for a stream of
 * fixes throttled by a minimum interval.
 */
package com.valmelia.booking.lib.services.location2;

import android.location.Location;

import rx.Observable;

/**
 * Device location as observables.
 */
public interface RxLocationHelper {

    Observable<Location> getLastKnownLocation();

    Observable<Location> locationsWithMinInterval(long milliseconds);
}
