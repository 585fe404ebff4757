/*
 * Gives the MVP framework a new AddressGeocodingViewState on every request, so each presenter
 * records commands separately.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new AddressGeocodingViewState on each getViewState call.
 */
public class AddressGeocodingViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressGeocodingViewState();
    }
}
