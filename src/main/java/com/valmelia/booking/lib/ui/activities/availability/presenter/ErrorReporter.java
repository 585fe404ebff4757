/*
 * Adapts the presenter's handleError to RxJava's Func1 for the retry path. Each error is shown to
 * the view as a BookingException and then returned unchanged.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import rx.functions.Func1;

public final class ErrorReporter implements Func1<Throwable, Throwable> {
    public final CheckBookingAvailabilityPresenter presenter;

    public ErrorReporter(CheckBookingAvailabilityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Throwable call(Throwable throwable) {
        return presenter.handleError(throwable);
    }
}
