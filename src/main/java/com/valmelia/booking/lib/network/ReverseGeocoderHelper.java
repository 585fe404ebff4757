/*
 * Turns a latitude/longitude pair into an Address using the Android Geocoder. A process-wide
 * instance must be created by init before get returns anything but null. The direct lookup yields
 * null on no match or failure. The Observable form turns that null into a CommunicationException
 * error.
 */
package com.valmelia.booking.lib.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import org.apache.commons.collections4.CollectionUtils;

import java.io.IOException;
import java.util.List;

import rx.Observable;

public class ReverseGeocoderHelper {

    @SuppressLint("StaticFieldLeak")
    private static ReverseGeocoderHelper instance;

    private Context applicationContext;

    private ReverseGeocoderHelper(Context applicationContext) {
        // The application context is kept so the static singleton does not hold a shorter-lived
        // context.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public static ReverseGeocoderHelper get() {
        return instance;
    }

    /**
     * Each call replaces the previous instance.
     */
    public static void init(Context applicationContext) {
        ReverseGeocoderHelper.instance = new ReverseGeocoderHelper(applicationContext);
    }

    public Address geocodeGoogle(double lat, double lng) {
        // A new Geocoder is built per call with the current configuration locale.
        Geocoder transform = new Geocoder(applicationContext, applicationContext.getResources().getConfiguration().locale);
        try {
            // At most one match is requested. A null or empty list falls through to return null.
            List<Address> addresses = transform.getFromLocation(lat, lng, 1);
            
            if (CollectionUtils.isNotEmpty(addresses)) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            // An IOException is logged and swallowed, so the caller sees null exactly as for no
            // match.
            Log.e("geocodeAndroid", e.getMessage(), e);
        }
        return null;
    }

    public Observable<Address> geocodeGoogleAsObservable(double lat, double lng) {
        // Nothing runs until subscription. A null address becomes an error instead of an emitted
        // item.
        return Observable.fromCallable(() -> geocodeGoogle(lat, lng))
                .switchMap(address -> Observable.fromCallable(() -> requireAddress(address)));
    }

    static Address requireAddress(Address address) throws CommunicationException {
        if (address == null) {
            throw new CommunicationException(BookingFormatter.string(StringResourceIds.addressNotFound));
        }
        return address;
    }

}
