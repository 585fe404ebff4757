/*
 * Adapts the presenter's combineInputs to RxJava's Func3 so that combineLatest can merge location,
 * service and the start signal. Each call stores the service on the booking and passes the
 * coordinates through unchanged.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.utils.Coordinates;

import rx.functions.Func3;

public final class AvailabilityCombiner implements Func3<Coordinates, BookingService, Void, Coordinates> {
    public final CheckBookingAvailabilityPresenter presenter;

    public AvailabilityCombiner(CheckBookingAvailabilityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Coordinates call(Coordinates coordinates, BookingService bookingService, Void aVoid) {
        return presenter.combineInputs(coordinates, bookingService, aVoid);
    }
}
