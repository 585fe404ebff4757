/*
 * Pairs a request-based search with a single-item lookup behind one generic facade. Callers get a
 * Result for a SearchPlaceRequest, or a pair of Items for one Item. The two static factories are
 * the only way to build it. The Google variant sends a query to both Google Places and the Magenta
 * web service and resolves single places through Google. The Magenta variant searches only the web
 * service and has no item lookup.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.GoogleSearchPlaceStrategy;
import com.valmelia.booking.lib.services.geosearch.place.MagentaSearchPlacesStrategy;
import com.valmelia.booking.lib.services.geosearch.place.PlacesSearchStrategy;
import com.valmelia.booking.lib.services.geosearch.place.SearchPlaceRequest;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import java.util.List;

import rx.Observable;

public class SearchPlacesManager<Result, Item> {

    private SearchStrategy<SearchPlaceRequest, Result> searchStrategy;
    private SearchPlaceStrategy<Item> searchPlaceStrategy;

    private SearchPlacesManager(SearchStrategy<SearchPlaceRequest, Result> searchStrategy, SearchPlaceStrategy<Item> searchPlaceStrategy) {
        this.searchStrategy = searchStrategy;
        this.searchPlaceStrategy = searchPlaceStrategy;
    }


    public static SearchPlacesManager<List<Place>, GooglePlace> createGoogleSearcher(GooglePlacesManager googleSearcher, WsClient wsClient, BookingDatabaseHelper bookingDatabaseHelper) {
        return new SearchPlacesManager<>(new PlacesSearchStrategy(googleSearcher, new MagentaSearchPlacesStrategy(wsClient, bookingDatabaseHelper)),
                new GoogleSearchPlaceStrategy(googleSearcher));
    }

    public static SearchPlacesManager<QueryCorrectionAddress, SpecialAddress> createMagentaSearcher(WsClient wsClient, BookingDatabaseHelper bookingDatabaseHelper) {
        // Passing null leaves the item lookup unset, so calling get(Item) on a manager built here
        // throws NullPointerException.
        return new SearchPlacesManager<>(new MagentaSearchPlacesStrategy(wsClient, bookingDatabaseHelper), null);
    }

    public Observable<Pair<SearchPlaceRequest, Result>> get(SearchPlaceRequest searchRequest) {
        return searchStrategy.get(searchRequest);
    }

    /**
     * Delegates to the item lookup, so it only works on managers created by createGoogleSearcher.
     */
    public Observable<Pair<Item, Item>> get(Item searchAddress) {
        return searchPlaceStrategy.get(searchAddress);
    }

}
