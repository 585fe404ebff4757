/*
 * Callable that runs saveBooking on the captured presenter with the captured booking, then returns
 * that same booking, so the caller gets it back once saving has finished. An SQLException thrown
 * by saveBooking propagates out of call.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.model.Booking;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class SaveBookingCallable implements Callable {
    public final ConfirmBookingPresenter presenter;
    public final Booking booking;

    public SaveBookingCallable(ConfirmBookingPresenter presenter, Booking booking) {
        this.presenter = presenter;
        this.booking = booking;
    }

    @Override
    public final Object call() throws SQLException {
        ConfirmBookingPresenter presenter = this.presenter;
        Booking booking = this.booking;
        presenter.saveBooking(booking);
        return booking;
    }
}
