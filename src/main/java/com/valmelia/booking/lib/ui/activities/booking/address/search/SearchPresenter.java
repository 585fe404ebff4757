/*
 * Turns raw text changes into debounced, trimmed and de-duplicated queries that feed one
 * long-lived subscription. init must run before any query or tap, because both use the searcher.
 * The results of each query replace the list. A tap either returns the place at once or first
 * fetches the missing coordinates.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.SearchPlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.SearchPlaceRequest;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Searches addresses as the user types: the backend's places and Google's, near the given point
 * when there is one. A picked Google place without coordinates is looked up before it is returned.
 */
public class SearchPresenter extends MvpPresenter<SearchView> {

    /**
     * Typing pauses shorter than this do not start a search.
     */
    private static final long QUERY_DELAY_MS = 400;

    /**
     * Carries onQueryChanged text into the chain built in init; a PublishSubject does not buffer,
     * so text sent before init is lost.
     */
    private final PublishSubject<String> querySubject = PublishSubject.create();
    private SearchPlacesManager<List<Place>, GooglePlace> searcher;
    private Double latitude;
    private Double longitude;
    private Subscription subscription;

    public void init(SearchPlacesManager<List<Place>, GooglePlace> searcher, Double latitude, Double longitude) {
        this.searcher = searcher;
        this.latitude = latitude;
        this.longitude = longitude;
        // Unsubscribing the previous chain means that a second init, such as after the activity is
        // re-created, leaves only one search pipeline running.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // switchMap keeps only the answers to the latest query; a blank query clears the list.
        subscription = querySubject
                .debounce(QUERY_DELAY_MS, TimeUnit.MILLISECONDS)
                .map(String::trim)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(this::search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(places -> {
                    // Progress shown by the search's doOnSubscribe is hidden here, before the list
                    // is replaced. For example, typing "Lon" then "London" within 400 ms searches
                    // only "London", and "Paris " after "Paris" trims to the same text and is
                    // dropped.
                    getViewState().hideProgress();
                    getViewState().showPlaces(places);
                }, throwable -> getViewState().showError(new BookingException(throwable)));
    }

    private Observable<List<Place>> search(String query) {
        // A blank query skips the searcher: "   " trims to empty and yields an empty list, which
        // clears the results.
        if (StringUtils.isBlank(query)) {
            return Observable.just(Collections.<Place>emptyList());
        }
        // Only results for exactly this query pass; pairs with a null first element or another
        // query's text are dropped. Search errors become an empty list, so the outer chain keeps
        // running for the next query.
        return searcher.get(new SearchPlaceRequest(query, latitude, longitude))
                .filter(result -> result.first != null && query.equals(result.first.getQuery()))
                .map(result -> result.second)
                .doOnSubscribe(() -> getViewState().showProgress())
                .onErrorReturn(throwable -> Collections.<Place>emptyList());
    }

    public void onQueryChanged(String query) {
        // Null becomes empty text because the trim step in the chain would throw on null.
        querySubject.onNext(query != null ? query : "");
    }

    public void onPlaceClicked(Place place) {
        // A Google place lacking either coordinate is looked up first; first() takes a single
        // answer, and the second element of that answer is returned.
        if (place instanceof GooglePlace && (place.getLatitude() == null || place.getLongitude() == null)) {
            getViewState().showProgress();
            searcher.get((GooglePlace) place)
                    .first()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        getViewState().hideProgress();
                        getViewState().returnPlace(result.second);
                    }, throwable -> {
                        getViewState().hideProgress();
                        getViewState().showError(new BookingException(throwable));
                    });
        } else {
            // Places with both coordinates, and places that are not GooglePlace, are returned
            // unchanged.
            getViewState().returnPlace(place);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the query pipeline; the null check covers a presenter destroyed before init ran.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
