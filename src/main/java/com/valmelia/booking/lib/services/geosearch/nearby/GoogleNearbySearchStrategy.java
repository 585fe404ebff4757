/*
 * Adapts the places manager's nearby search to the SearchStrategy contract by tagging each place
 * list it emits with the request passed in.
 */
package com.valmelia.booking.lib.services.geosearch.nearby;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.SearchStrategy;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;

import java.util.List;

import rx.Observable;

/**
 * Places the Places SDK finds around the device.
 */
public class GoogleNearbySearchStrategy implements SearchStrategy<LocationRequest, List<Place>> {

    private final GooglePlacesManager googlePlacesManager;

    public GoogleNearbySearchStrategy(GooglePlacesManager googlePlacesManager) {
        this.googlePlacesManager = googlePlacesManager;
    }

    @Override
    public Observable<Pair<LocationRequest, List<Place>>> get(LocationRequest request) {
        // The request's coordinates are not read here: nearbySearch takes no arguments, and the
        // request only tags each emitted list so a subscriber can match it to its call.
        return googlePlacesManager.nearbySearch().map(places -> new Pair<>(request, places));
    }
}
