/*
 * Marks the address in each availability response as coming from reverse geocoding; the presenter
 * maps every response through INSTANCE.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.valmelia.booking.lib.model.CheckDropAvailabilityResponse;

import rx.functions.Func1;

public final class ReverseGeocodingMapper implements Func1<CheckDropAvailabilityResponse, CheckDropAvailabilityResponse> {
    public static final ReverseGeocodingMapper INSTANCE = new ReverseGeocodingMapper();

    private ReverseGeocodingMapper() {}

    @Override
    public final CheckDropAvailabilityResponse call(CheckDropAvailabilityResponse response) {
        // The response is changed in place and returned; a response without an address passes
        // through untouched.
        if (response.getAddress() != null) response.getAddress().setSource("REVERSE_GEOCODING");
        return response;
    }
}
