/*
 * Thin adapter: each Google place goes to the places manager, whose observable already emits the
 * item paired with its filled-in copy.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.services.geosearch.SearchPlaceStrategy;

import rx.Observable;

/**
 * Fills in a Google search result's coordinates through the Places SDK.
 */
public class GoogleSearchPlaceStrategy implements SearchPlaceStrategy<GooglePlace> {

    private final GooglePlacesManager googlePlacesManager;

    public GoogleSearchPlaceStrategy(GooglePlacesManager googlePlacesManager) {
        this.googlePlacesManager = googlePlacesManager;
    }

    @Override
    public Observable<Pair<GooglePlace, GooglePlace>> get(GooglePlace item) {
        // No mapping here; the manager's emissions reach the subscriber as they are.
        return googlePlacesManager.get(item);
    }
}
