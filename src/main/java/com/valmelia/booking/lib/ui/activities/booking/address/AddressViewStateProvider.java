/*
 * Moxy calls getViewState to get the AddressViewState through which AddressPresenter reaches
 * AddressActivity; no instance is shared between calls.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new AddressViewState on each getViewState call.
 */
public class AddressViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressViewState();
    }
}
