/*
 * Request body pairing a token with a status string, both fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class UpdatePushNotificationStatusRequest {
    private final String token;
    private final String status;

    public UpdatePushNotificationStatusRequest(String token, String status) {
        this.token = token;
        this.status = status;
    }
}
