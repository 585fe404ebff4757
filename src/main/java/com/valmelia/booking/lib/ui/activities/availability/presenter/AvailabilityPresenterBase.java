/*
 * Supplies the availability view state. Each getViewState call builds a fresh
 * BookingAvailabilityViewState, so calls share no command queue.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AvailabilityPresenterBase extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookingAvailabilityViewState();
    }
}
