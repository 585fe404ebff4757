/*
 * The Moxy library calls this to get the command queue that replays the Passengers screen to an
 * attached view.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new PassengersViewState on each getViewState call.
 */
public class PassengersViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // Never shared.
        return new PassengersViewState();
    }
}
