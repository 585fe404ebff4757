/*
 * Asks the backend for addresses at the request's point, wraps each one in a SpecialAddress and
 * emits the list paired with the request.
 */
package com.valmelia.booking.lib.services.geosearch.nearby;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.SearchStrategy;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Addresses the backend knows at a point.
 */
public class MagentaNearbySearchStrategy implements SearchStrategy<LocationRequest, List<SpecialAddress>> {

    private final WsClient wsClient;

    public MagentaNearbySearchStrategy(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    @Override
    public Observable<Pair<LocationRequest, List<SpecialAddress>>> get(LocationRequest request) {
        // Latitude and longitude go to the web service unchanged; each list the service's
        // observable emits is mapped to exactly one pair.
        return wsClient.findAddressesByPointAsObservable(request.getLatitude(), request.getLongitude())
                .map(addresses -> {
                    List<SpecialAddress> result = new ArrayList<>();
                    // A null list from the service becomes an empty list, so subscribers never
                    // receive null; three addresses give three wrappers in the same order.
                    if (addresses != null) {
                        for (Address address : addresses) {
                            SpecialAddress specialAddress = new SpecialAddress();
                            specialAddress.setAddressRef(address);
                            result.add(specialAddress);
                        }
                    }
                    return new Pair<>(request, result);
                });
    }
}
