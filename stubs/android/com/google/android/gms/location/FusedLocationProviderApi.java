/*
 * Stand-in for Google Play services' FusedLocationProviderApi (play-services-location). Google's
 * fused provider is absent; this one answers from the device's own LocationManager: the last
 * location is the newest last known fix of its providers, and updates come from every provider
 * (but the passive one), at the request's fastest interval, until its number of updates is reached.
 * A location set on the device (e.g. Robolectric's ShadowLocationManager) so reaches the app.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new ConcurrentHashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener,
                                       Looper looper) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        android.location.LocationListener relay = new android.location.LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (registered.get(listener) != this) {
                    return;
                }
                delivered++;
                if (delivered >= request.getNumUpdates()) {
                    removeLocationUpdates(client, listener);
                }
                listener.onLocationChanged(location);
            }
        };
        registered.put(listener, relay);
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        for (String provider : manager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, relay, target);
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = registered.remove(listener);
        if (relay != null) {
            locationManager(client).removeUpdates(relay);
        }
    }
}
