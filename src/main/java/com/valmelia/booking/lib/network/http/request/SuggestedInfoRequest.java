/*
 * Request body naming one booking by a primitive id, which is never null.
 */
package com.valmelia.booking.lib.network.http.request;

public class SuggestedInfoRequest {
    private final long bookingId;

    public SuggestedInfoRequest(long bookingId) {
        this.bookingId = bookingId;
    }
}
