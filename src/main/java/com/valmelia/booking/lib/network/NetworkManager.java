/*
 * Asks the system ConnectivityManager for the active network on every call. Nothing is cached, so
 * each answer reflects the moment of the call.
 */
package com.valmelia.booking.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkManager {

    private final Context context;

    @Inject
    public NetworkManager(Context context) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isAnyNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
