/*
 * Func1 that passes the incoming value, cast to kotlin.v, together with the captured booking to
 * ConfirmBookingPresenter.access$3400, then returns that same booking.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.model.Booking;

import rx.functions.Func1;

public final class BookingSaveFunc implements Func1 {
    public final Booking booking;

    public BookingSaveFunc(Booking booking) {
        this.booking = booking;
    }

    @Override
    public final Object call(Object unit) {
        Booking booking = this.booking;
        ConfirmBookingPresenter.access$3400(booking, (kotlin.v) unit);
        return booking;
    }
}
