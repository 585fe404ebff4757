package com.valmelia.booking.lib.services.location2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.valmelia.booking.lib.log.ApplicationLog;

import g.a.a.a.a;

import java.util.concurrent.TimeUnit;

import rx.Observable;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public final class RxLocationHelperImpl implements RxLocationHelper {

    @SuppressLint("StaticFieldLeak")
    private static RxLocationHelperImpl instance;

    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(2);

    public static RxLocationHelper get() {
        return instance;
    }

    public static void init(Context context) {
        instance = new RxLocationHelperImpl(context);
    }

    private Context applicationContext;

    private a locationProvider;

    private Observable<Location> locationObservable;

    private RxLocationHelperImpl(Context context) {
        applicationContext = context.getApplicationContext();
        locationProvider = new a(applicationContext);
    }

    private boolean isGeoLocationPermissionGranted() {
        return c.f.e.a.a(applicationContext, ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
                || c.f.e.a.a(applicationContext, ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED;
    }

    @Override
    public Observable<Location> getLastKnownLocation() {
        if (isGeoLocationPermissionGranted()) {
            ApplicationLog.setProperty("location_permission_granted", "true");
            return locationProvider.a();
        } else {
            ApplicationLog.setProperty("location_permission_granted", "false");
        }
        return Observable.just((Location) null);
    }

    @Override
    public Observable<Location> locationsWithMinInterval(long milliseconds) {
        if (locationObservable == null) {
            if (!isGeoLocationPermissionGranted()) {
                return Observable.just(null);
            }
            LocationRequest locationRequest = LocationRequest.create()
                    .B(milliseconds)
                    .C(INTERVAL)
                    .E(100)
                    .D(Integer.MAX_VALUE);
            locationObservable = locationProvider.b(locationRequest);
        }

        return locationObservable.share();
    }
}
