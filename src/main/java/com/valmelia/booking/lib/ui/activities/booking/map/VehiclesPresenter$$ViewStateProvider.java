/*
 * The Moxy MVP library calls this to get the queue that stores PickupScreenView calls and replays
 * them.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Gives each VehiclesPresenter a new view state of the pickup screen.
 */
public class VehiclesPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // New on each call, so no queued commands are shared.
        return new PickupScreenView$$State();
    }
}
