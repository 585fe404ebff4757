/*
 * A single callback carrying the Booking; implementations should expect it more than once for one
 * booking.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.model.Booking;

/**
 * Told by CreateBookingService each time its booking is created, reused or updated.
 */
public interface OnBookingCreateListener {

    void onBookingCreated(Booking booking);
}
