/*
 * Sends one place query to Google autocomplete and the Magenta service in parallel. Each answer
 * goes to the inherited handler for its source, and the inherited subject is returned for results.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.AbstractSearchStrategy;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlacesSearchStrategy extends AbstractSearchStrategy<SearchPlaceRequest> {

    private GooglePlacesManager googlePlacesManager;

    private MagentaSearchPlacesStrategy magentaSearchPlacesStrategy;

    private Subscription googleSubscription;

    private Subscription magentaSubscription;

    public PlacesSearchStrategy(GooglePlacesManager googlePlacesManager, MagentaSearchPlacesStrategy magentaSearchPlacesStrategy) {
        this.googlePlacesManager = googlePlacesManager;
        this.magentaSearchPlacesStrategy = magentaSearchPlacesStrategy;
    }

    @Override
    public Observable<Pair<SearchPlaceRequest, List<Place>>> get(SearchPlaceRequest searchAddress) {
        // Cancelling the previous pair of subscriptions first means answers to an older query stop
        // reaching the handlers once a new query starts.
        if (googleSubscription != null) {
            googleSubscription.unsubscribe();
        }
        if (magentaSubscription != null) {
            magentaSubscription.unsubscribe();
        }
        this.request = searchAddress;
        // Network work runs on the IO scheduler, and the handlers run on the Android main thread.
        googleSubscription = googlePlacesManager.get(searchAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> manageGoogleResponse(result.second), this::onError);
        magentaSubscription = magentaSearchPlacesStrategy.get(searchAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> manageMagentaResponse(result.second.getOriginalQueryResult()), this::onError);
        return subject;
    }
}
