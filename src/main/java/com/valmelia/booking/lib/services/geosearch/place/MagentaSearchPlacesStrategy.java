/*
 * Queries the Magenta web service for addresses matching a text pattern near an optional position.
 * It then runs alias correction over both the original and the corrected result lists and pairs
 * the response with its request.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.geosearch.SearchStrategy;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.util.ArrayList;

import rx.Observable;

public class MagentaSearchPlacesStrategy implements SearchStrategy<SearchPlaceRequest, QueryCorrectionAddress> {

    private WsClient wsClient;
    private BookingDatabaseHelper bookingDataBaseHelper;

    public MagentaSearchPlacesStrategy(WsClient wsClient, BookingDatabaseHelper bookingDatabaseHelper) {
        this.wsClient = wsClient;
        this.bookingDataBaseHelper = bookingDatabaseHelper;
    }

    @Override
    public Observable<Pair<SearchPlaceRequest, QueryCorrectionAddress>> get(SearchPlaceRequest searchAddress) {
        return wsClient.findAddressesWithCorrectionByPatternAsObservable(searchAddress.getQuery(), searchAddress.getLatitude(), searchAddress.getLongitude()).map(result -> {
            correctAddresses(result.getOriginalQueryResult());
            correctAddresses(result.getCorrectedQueryResult());
            return new Pair<>(searchAddress, result);
        });
    }

    /**
     * Lists for which ViewUtils.sizeOf returns zero are skipped, and each non-empty list gets a
     * new corrector backed by the database helper. The return value of correctAliases is not used,
     * so only what it does to the passed list reaches the caller through the same result object.
     */
    private void correctAddresses(ArrayList<SpecialAddress> list) {
        if (ViewUtils.sizeOf(list) > 0) {
            new AddressCorrector(new SpecialAddressProvider(bookingDataBaseHelper)).correctAliases(list);
        }
    }
}
