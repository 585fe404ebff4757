/*
 * Subclasses set request and pass each search's answer to manageGoogleResponse or
 * manageMagentaResponse. They send failures to onError, which only logs. The first answer after
 * request changes drops the places kept for the earlier request. Every answer then pushes the
 * current request with the whole merged list into subject. Because subject is a BehaviorSubject, a
 * new subscriber receives the latest list straight away.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.subjects.BehaviorSubject;

/**
 * Merges the places found by Google and by the backend for the current request. Each answer
 * publishes the request with the backend's places followed by Google's; a failed search
 * contributes nothing.
 */
public abstract class AbstractSearchStrategy<Q> implements SearchStrategy<Q, List<Place>> {

    private static final String TAG = StringHelper.classNameOf(AbstractSearchStrategy.class);

    /**
     * Compared by reference, not with equals, so setting an equal but distinct object starts a
     * fresh result set.
     */
    protected Q request;

    protected final BehaviorSubject<Pair<Q, List<Place>>> subject = BehaviorSubject.create();

    private Q resultsRequest;
    /**
     * Both lists start empty and never become null, so publish can copy them without checks.
     */
    private List<Place> googlePlaces = Collections.emptyList();
    private List<Place> magentaPlaces = Collections.emptyList();

    protected void manageGoogleResponse(List<Place> places) {
        startResultsIfNewRequest();
        // A null answer counts as no places and clears Google's share of the list.
        googlePlaces = places != null ? places : Collections.<Place>emptyList();
        publish();
    }

    protected void manageMagentaResponse(List<SpecialAddress> addresses) {
        startResultsIfNewRequest();
        // Copied into a new list typed as Place, so the SpecialAddress values are used as places.
        magentaPlaces = addresses != null ? new ArrayList<Place>(addresses) : Collections.<Place>emptyList();
        publish();
    }

    protected void onError(Throwable throwable) {
        ApplicationLog.warn(TAG, "place search failed", throwable);
    }

    /**
     * Example: Google answers request A with 3 places, and then request becomes B. The backend's
     * answer of 2 places for B clears A's 3, so B publishes 2 places, not 5.
     */
    private void startResultsIfNewRequest() {
        if (resultsRequest != request) {
            resultsRequest = request;
            googlePlaces = Collections.emptyList();
            magentaPlaces = Collections.emptyList();
        }
    }

    /**
     * Builds a fresh list on every publish, so subscribers never share a list that a later answer
     * changes.
     */
    private void publish() {
        List<Place> places = new ArrayList<>(magentaPlaces);
        places.addAll(googlePlaces);
        subject.onNext(new Pair<>(request, places));
    }
}
