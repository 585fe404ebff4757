/*
 * Request body holding one push token, final and set only by the constructor.
 */
package com.valmelia.booking.lib.network.http.request;

/**
 * A null token unregisters the device from push messages.
 */
public class UpdatePushTokenRequest {
    private final String pushToken;

    public UpdatePushTokenRequest(String pushToken) {
        this.pushToken = pushToken;
    }
}
