/*
 * Supplies the view state for flight details.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class FlightDetailsViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // Returns a new FlightDetailsPresenter2 on each call, typed as the MvpViewState this
        // method declares.
        return new FlightDetailsPresenter2();
    }
}
