/*
 * Keeps a cached device location fed by the fused location provider and passes each new fix to
 * registered listeners. start first checks that the GPS provider is enabled, then connects the
 * GoogleApiClient. On connection it seeds the cache with the last known location and requests
 * repeating updates, delivered on the main looper. The state field stops a second update request
 * while RUNNING. stop or a suspended connection resets it to READY, and it becomes
 * CONNECTION_FAILED when GPS is off or connecting fails.
 */
package com.valmelia.booking.lib.services.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TimeHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GooglePlayServicesBasedLocationHelper implements ILocationHelper {

    private final static String TAG = StringHelper.classNameOf(GooglePlayServicesBasedLocationHelper.class);

    private LocationManager locationManager;

    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Last known location
     */
    private Location currentLocation;

    /**
     * Copy-on-write lists let listeners be added or removed, even from inside a callback, without
     * disturbing the loop that is sending out a fix.
     */
    private List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private List<BiLocationListener> biLocationListeners = new CopyOnWriteArrayList<>();

    enum State {
        READY, RUNNING, CONNECTION_FAILED
    }

    private State state = State.READY;

    /**
     * This single callback is handed to the fused provider. It notifies plain listeners first,
     * then bi-listeners with the previous and the new fix, and only then replaces the cache.
     * Bi-listeners therefore get the old cached value as their first argument, which is null on
     * the first fix if no last location was found.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationListener listener : locationListeners) {
                listener.onLocationChanged(location);
            }

            for (BiLocationListener listener : biLocationListeners) {
                listener.onLocationChanged(currentLocation, location);
            }

            currentLocation = location;

            ApplicationLog.debug(TAG, String.format("cachedLocation was refreshed by %s", location));
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            ApplicationLog.debug(TAG, "connected to location service");
            // Seeding the cache lets getCurrentLocation return a value before the first update
            // arrives. A null last location leaves any older cached fix in place.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                currentLocation = location;
            }

            // The client is connected at this point, so refreshLocation takes the branch that
            // requests updates instead of reconnecting.
            refreshLocation();
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Going back to READY lets a later refreshLocation request updates again once the
            // client reconnects.
            state = State.READY;
            ApplicationLog.debug(TAG, "disconnected from location service");
        }
    };

    /**
     * Listener for accidental connection failures.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = (ConnectionResult result) -> {
        state = State.CONNECTION_FAILED;
        ApplicationLog.debug(TAG, "connection to location service failed");
    };

    public GooglePlayServicesBasedLocationHelper(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallback)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(LocationServices.API)
                .build();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void obtainGpsConnection() {
        // With GPS off the client is never connected, so no updates are requested and the cached
        // location stays as it was.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            state = State.CONNECTION_FAILED;
            ApplicationLog.debug(TAG, "gps disabled, cannot obtain location");
            return;
        }
        // connect is asynchronous; updates are requested later from onConnected.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();

            ApplicationLog.debug(TAG, "connect to location service");
        }
    }

    private void refreshLocation() {
        if (googleApiClient.isConnected()) {
            // This guard keeps repeated start calls while RUNNING from registering the callback a
            // second time.
            if (state != State.RUNNING) {
                state = State.RUNNING;

                // Asks for an update every two minutes, no faster than every 30 seconds, at
                // priority 100, with no practical limit on the number of updates.
                LocationRequest request = LocationRequest.create()
                        .setFastestInterval(TimeHelper.SECOND_MILLIS * 30L)
                        .setInterval(TimeHelper.MINUTE_MILLIS * 2L)
                        .setPriority(100)
                        .setNumUpdates(Integer.MAX_VALUE);
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, locationListener,
                        Looper.getMainLooper());
            }

        } else {
            obtainGpsConnection();
        }
    }

    /**
     * Updates are removed only while still connected. The client is then disconnected and the
     * state reset to READY so a later start can begin again. The cached location and the listener
     * lists are kept.
     */
    private void releaseGpsConnection() {
        ApplicationLog.debug(TAG, "release location service");
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
            state = State.READY;
        }
    }

    @Override
    public Location getCurrentLocation() {
        // The cached location is still returned, which may be null or may predate the failure.
        if (state == State.CONNECTION_FAILED) {
            ApplicationLog.warn(TAG, " no connection");
        }
        return currentLocation;
    }

    @Override
    public void registerBiLocationUpdateListener(BiLocationListener listener) {
        biLocationListeners.add(listener);
    }

    @Override
    public void registerLocationUpdateListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    @Override
    public void start() {
        refreshLocation();
    }

    @Override
    public void stop() {
        releaseGpsConnection();
    }

    @Override
    public void unregisterBiLocationUpdateListener(BiLocationListener listener) {
        biLocationListeners.remove(listener);
    }

    @Override
    public void unregisterLocationUpdateListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    @Override
    public void unregisterUpdateListener() {
        // Both listener lists are cleared, but location updates keep running and keep refreshing
        // the cache.
        locationListeners.clear();
        biLocationListeners.clear();
    }
}
