package com.valmelia.booking.lib.network;

import android.location.Address;

import com.valmelia.booking.lib.exception.CommunicationException;

import java.util.concurrent.Callable;

/**
 * call geocodes the given address in place and returns that same instance.
 */
public final class GoogleGeocodeCallable implements Callable {

    public final Address address;

    public GoogleGeocodeCallable(Address address) {
        this.address = address;
    }

    public final Object call() throws CommunicationException {
        ReverseGeocoderHelper.geocodeGoogle(address);
        return address;
    }
}
