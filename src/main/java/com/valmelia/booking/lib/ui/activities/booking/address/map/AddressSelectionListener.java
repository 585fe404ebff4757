/*
 * Receives the one confirmed place from the address map; its view state delivers each call once.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.model.Place;

/**
 * Told which place the user confirmed on the address map.
 */
public interface AddressSelectionListener extends MvpView {

    void onPlaceSelected(Place place);
}
