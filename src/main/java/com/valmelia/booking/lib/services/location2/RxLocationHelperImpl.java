/*
 * Exposes device location as RxJava Observables over ReactiveLocationProvider, through a static
 * singleton that init creates on the application context. Both methods require fine or coarse
 * location permission; without it they emit a single null instead of querying the provider. The
 * update stream is built once and cached, and every caller gets a shared view of it, so all
 * subscribers drive one underlying request.
 */
package com.valmelia.booking.lib.services.location2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.valmelia.booking.lib.log.ApplicationLog;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public final class RxLocationHelperImpl implements RxLocationHelper {

    @SuppressLint("StaticFieldLeak")
    private static RxLocationHelperImpl instance;

    /**
     * The normal update interval is fixed at two minutes; callers only choose the fastest
     * interval.
     */
    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(2);

    public static RxLocationHelper get() {
        return instance;
    }

    public static void init(Context context) {
        instance = new RxLocationHelperImpl(context);
    }

    private Context applicationContext;

    private ReactiveLocationProvider locationProvider;

    private Observable<Location> locationObservable;

    private RxLocationHelperImpl(Context context) {
        applicationContext = context.getApplicationContext();
        locationProvider = new ReactiveLocationProvider(applicationContext);
    }

    private boolean isGeoLocationPermissionGranted() {
        return androidx.core.content.ContextCompat.checkSelfPermission(applicationContext, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(applicationContext, ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED;
    }

    @Override
    public Observable<Location> getLastKnownLocation() {
        if (isGeoLocationPermissionGranted()) {
            // The permission outcome is recorded as a log property on every call, so the most
            // recent call sets the stored value.
            ApplicationLog.setProperty("location_permission_granted", "true");
            return locationProvider.getLastKnownLocation();
        } else {
            ApplicationLog.setProperty("location_permission_granted", "false");
        }
        return Observable.just((Location) null);
    }

    @Override
    public Observable<Location> locationsWithMinInterval(long milliseconds) {
        // Only the first successful call's milliseconds are used; later calls reuse the cached
        // stream and ignore their argument. Without permission nothing is cached, so a call made
        // after permission is granted still builds the stream.
        if (locationObservable == null) {
            if (!isGeoLocationPermissionGranted()) {
                return Observable.just(null);
            }
            LocationRequest locationRequest = LocationRequest.create()
                    .setFastestInterval(milliseconds)
                    .setInterval(INTERVAL)
                    .setPriority(100)
                    .setNumUpdates(Integer.MAX_VALUE);
            locationObservable = locationProvider.getUpdatedLocation(locationRequest);
        }

        // share makes concurrent subscribers use one upstream subscription. It is dropped when the
        // last subscriber leaves and made again on the next subscription.
        return locationObservable.share();
    }
}
