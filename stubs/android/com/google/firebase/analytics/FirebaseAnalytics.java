/*
 * Stand-in for Firebase Analytics (firebase-analytics). Google's servers are absent: events and user
 * properties are accepted and written to the log while collection is enabled.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static volatile FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Held only in memory here, so each process starts with collection on; Firebase Analytics
        // keeps this setting across app launches.
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            Log.d(TAG, "user property " + name + "=" + value);
        }
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.d(TAG, "event " + name + " " + params);
        }
    }
}
