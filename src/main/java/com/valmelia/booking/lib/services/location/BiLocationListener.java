/*
 * Callback contract; receiving both locations lets an implementation compare them, for example by
 * distance or heading.
 */
package com.valmelia.booking.lib.services.location;

import android.location.Location;

/**
 * Receives each location update together with the location known before it (null at first).
 */
public interface BiLocationListener {

    void onLocationChanged(Location previous, Location current);
}
