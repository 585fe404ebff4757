/*
 * Stand-in for Firebase's FirebaseApp (firebase-common). Firebase's servers and Google's services
 * app are absent; the app keeps its context for the Firebase stand-ins that need one.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static volatile FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            if (defaultApp == null) {
                // Never returns null in this stub; Firebase's initializeApp(Context) returns null
                // when the app has no Firebase options resource to read.
                Context application = context.getApplicationContext();
                defaultApp = new FirebaseApp(application != null ? application : context);
            }
            return defaultApp;
        }
    }

    public static FirebaseApp getInstance() {
        FirebaseApp app = defaultApp;
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
