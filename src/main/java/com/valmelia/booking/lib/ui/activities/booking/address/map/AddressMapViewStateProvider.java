/*
 * Gives each caller a new AddressMapViewState, so presenters using it never share queued commands.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new AddressMapViewState on each getViewState call.
 */
public class AddressMapViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressMapViewState();
    }
}
