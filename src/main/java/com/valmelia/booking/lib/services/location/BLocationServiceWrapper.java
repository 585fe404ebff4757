/*
 * Holds one process-wide ILocationHelper that passes every call on to a
 * GooglePlayServicesBasedLocationHelper built on the application context. init must run before
 * getInstance, which otherwise returns null. Calling init again replaces the instance without
 * stopping the previous helper. The only behaviour added here is a warning log when no location is
 * available.
 */
package com.valmelia.booking.lib.services.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.StringHelper;

@Deprecated
public class BLocationServiceWrapper implements ILocationHelper {

    private static ILocationHelper ourInstance;

    public static ILocationHelper getInstance() {
        return ourInstance;
    }

    public static void init(Context context) {
        // The application context is used so the static instance is tied to the application's
        // lifetime rather than to the caller's context.
        ourInstance = new BLocationServiceWrapper(context.getApplicationContext());
    }

    private ILocationHelper locationHelper;

    private BLocationServiceWrapper(Context context) {
        locationHelper = new GooglePlayServicesBasedLocationHelper(context);
    }

    @Override
    public Location getCurrentLocation() {
        Location result = locationHelper.getCurrentLocation();
        // A null here means the delegate has no cached fix yet. The value is still returned
        // unchanged after the warning.
        if (result == null) {
            ApplicationLog.warn(StringHelper.classNameOf(getClass()), "Navigation service cannot obtain actual location");
        }
        return result;
    }

    @Override
    public void registerBiLocationUpdateListener(BiLocationListener listener) {
        locationHelper.registerBiLocationUpdateListener(listener);
    }

    @Override
    public void registerLocationUpdateListener(LocationListener listener) {
        locationHelper.registerLocationUpdateListener(listener);
    }

    @Override
    public void start() {
        locationHelper.start();
    }

    @Override
    public void stop() {
        locationHelper.stop();
    }

    @Override
    public void unregisterBiLocationUpdateListener(BiLocationListener listener) {
        locationHelper.unregisterBiLocationUpdateListener(listener);
    }

    @Override
    public void unregisterLocationUpdateListener(LocationListener listener) {
        locationHelper.unregisterLocationUpdateListener(listener);
    }

    @Override
    public void unregisterUpdateListener() {
        locationHelper.unregisterUpdateListener();
    }

}
