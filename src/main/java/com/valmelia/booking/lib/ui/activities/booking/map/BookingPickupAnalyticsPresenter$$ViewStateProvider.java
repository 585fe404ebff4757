/*
 * Gives BookingPickupAnalyticsPresenter an empty view state whose State declares no command
 * methods, so nothing is ever queued or replayed to a view.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * BookingPickupAnalyticsPresenter sends its view nothing, so its view state keeps no commands.
 */
public class BookingPickupAnalyticsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A new State per call keeps presenters from sharing one.
        return new State();
    }

    /**
     * Moxy's presenter takes its view state as the view itself, so the state is an MvpView too.
     */
    static class State extends MvpViewState<MvpView> implements MvpView {
    }
}
