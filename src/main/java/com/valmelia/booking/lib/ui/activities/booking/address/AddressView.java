/*
 * Declares the calls a presenter makes to fill an address screen: lists of airports, recents,
 * favorites with recents, stations and nearby places, one chosen address, and a view rebuild
 * driven by a flag.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.List;

interface AddressView extends BaseView {
    void showAirports(List<SpecialAddress> airports);

    void selectAddress(SpecialAddress address);

    void showRecents(List<SpecialAddress> recents);

    void buildViews(boolean checked);

    void showFavorites(List<SpecialAddress> addresses, List<SpecialAddress> recents);

    void showStations(List<SpecialAddress> addresses);

    void showNearby(List<Place> place);
}
