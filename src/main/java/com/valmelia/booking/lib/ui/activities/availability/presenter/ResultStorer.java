/*
 * Adapts the presenter's storeResult to RxJava's Func1 inside the request chain. Each result
 * passes through unchanged after its coordinates become the presenter's last location, which
 * toRequest compares new coordinates against.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import rx.functions.Func1;

public final class ResultStorer implements Func1<CheckBookingAvailabilityPresenter.AvailabilityResult, CheckBookingAvailabilityPresenter.AvailabilityResult> {
    public final CheckBookingAvailabilityPresenter presenter;

    public ResultStorer(CheckBookingAvailabilityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public CheckBookingAvailabilityPresenter.AvailabilityResult call(CheckBookingAvailabilityPresenter.AvailabilityResult result) {
        return presenter.storeResult(result);
    }
}
