/*
 * The changed Booking arrives as the argument, so a listener gets the new value together with the
 * notice.
 */
package com.valmelia.booking.lib.ui.activities.listener;

import com.valmelia.booking.lib.model.Booking;

/**
 * Told when the booking a screen shows has changed (reloaded, rated, updated from the server).
 */
public interface BookingChangeListener {

    void onBookingChanged(Booking booking);
}
