/*
 * Request body naming one booking by a boxed id that may be null.
 */
package com.valmelia.booking.lib.network.http.request;

public class ReadyRequest {
    private final Long bookingId;

    public ReadyRequest(Long bookingId) {
        this.bookingId = bookingId;
    }
}
