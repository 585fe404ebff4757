/*
 * Each call builds a separate PickupTimeViewState, so the instances it hands out never share
 * recorded commands.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new PickupTimeViewState on each getViewState call.
 */
public class PickupTimeViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PickupTimeViewState();
    }
}
