/*
 * Rx map step that hands each list of local bookings back to its presenter's filterCancelled, so
 * the presenter that created it applies its own cancelled-booking setting.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.valmelia.booking.lib.model.Booking;

import java.util.List;

import rx.functions.Func1;

public final class CancelledBookingsFilter implements Func1<List<Booking>, List<Booking>> {

    public final BookingListPresenter presenter;

    public CancelledBookingsFilter(BookingListPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public List<Booking> call(List<Booking> bookings) {
        return this.presenter.filterCancelled(bookings);
    }
}
