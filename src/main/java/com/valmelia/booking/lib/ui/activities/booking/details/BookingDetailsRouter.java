/*
 * Declares two entry points that take a Booking: bind also passes whether editing is allowed,
 * while refreshTime passes only the booking.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.valmelia.booking.lib.model.Booking;

/**
 * What the booking details screen asks of the field presenter that fills the booking's fields.
 */
public interface BookingDetailsRouter {

    void bind(Booking booking, boolean editable);

    void refreshTime(Booking booking);
}
