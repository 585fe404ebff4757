/*
 * Holds one place at a time: each onAddressReceived overwrites the previous place, and calling
 * confirm twice sends the same place twice.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.model.Place;

/**
 * Keeps the last place looked up for the map centre and hands it on when the user confirms it.
 */
public class Navigator extends MvpPresenter<AddressSelectionListener> {

    private Place place;

    /**
     * Passing null clears the place, and confirm then sends nothing.
     */
    public void onAddressReceived(Place place) {
        this.place = place;
    }

    /**
     * Nothing is handed on before a place has been looked up.
     */
    public void confirm() {
        if (place != null) {
            getViewState().onPlaceSelected(place);
        }
    }
}
