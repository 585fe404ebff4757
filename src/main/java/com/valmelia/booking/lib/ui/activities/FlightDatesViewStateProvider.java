/*
 * Gives the MVP library a new FlightDatesViewState on each call, so the flight trip screen gets
 * its own command queue.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class FlightDatesViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FlightDatesViewState();
    }
}
