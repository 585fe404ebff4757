/*
 * Stand-in for Firebase Instance ID (firebase-iid). Firebase's servers are absent: the instance id
 * and its push token are made on the device, once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private final String token = id + ":" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Never null in this stub; Firebase's getToken returns null while no token has been
        // fetched yet.
        return token;
    }
}
