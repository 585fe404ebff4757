/*
 * Adds the two result calls of the search screen to BaseView: showPlaces replaces the suggestion
 * list, and returnPlace hands back the chosen place.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.resources.view.BaseView;

import java.util.List;

/**
 * The address search screen as SearchPresenter drives it.
 */
public interface SearchView extends BaseView {

    void showPlaces(List<Place> places);

    void returnPlace(Place place);
}
