package com.valmelia.booking.lib.network;

import android.location.Address;

import com.valmelia.booking.lib.exception.CommunicationException;

import java.util.concurrent.Callable;

/**
 * call checks that the given address is present and returns that same instance.
 */
public final class GoogleGeocodeCallable implements Callable {

    public final Address address;

    public GoogleGeocodeCallable(Address address) {
        this.address = address;
    }

    public final Object call() throws CommunicationException {
        ReverseGeocoderHelper.requireAddress(address);
        return address;
    }
}
