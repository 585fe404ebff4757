/*
 * Request body pairing a type string with an identity string, both fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class RemindPasswordRequest {
    private final String type;
    private final String identity;

    public RemindPasswordRequest(String type, String identity) {
        this.type = type;
        this.identity = identity;
    }
}
