/*
 * Runs a location-based search against Google and the Magenta service at the same time. Both
 * answers go into the subject inherited from AbstractSearchStrategy, and the caller gets that
 * subject back.
 */
package com.valmelia.booking.lib.services.geosearch.nearby;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.AbstractSearchStrategy;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;

import java.util.List;

import rx.Observable;

public class NearbySearchStrategy extends AbstractSearchStrategy<LocationRequest> {

    private GoogleNearbySearchStrategy googleNearbySearchStrategy;

    private MagentaNearbySearchStrategy magentaNearbySearchStrategy;

    public NearbySearchStrategy(GoogleNearbySearchStrategy googleNearbySearchStrategy, MagentaNearbySearchStrategy magentaNearbySearchStrategy) {
        this.googleNearbySearchStrategy = googleNearbySearchStrategy;
        this.magentaNearbySearchStrategy = magentaNearbySearchStrategy;
    }

    @Override
    public Observable<Pair<LocationRequest, List<Place>>> get(LocationRequest locationRequest) {
        this.request = locationRequest;
        // Both searches are subscribed on the calling thread with no scheduler, and their
        // subscriptions are not stored. Each source's list goes to its own handler, and an error
        // from either source goes to onError.
        googleNearbySearchStrategy.get(locationRequest).subscribe(result -> manageGoogleResponse(result.second), this::onError);
        magentaNearbySearchStrategy.get(locationRequest).subscribe(result -> manageMagentaResponse(result.second), this::onError);
        return subject;
    }
}
