/*
 * Stand-in for Google Play services' LocationServices (play-services-location): the API a
 * GoogleApiClient is built with and the fused provider, which here answers from the device's own
 * android.location.LocationManager (see FusedLocationProviderApi).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
