/*
 * Request body pairing an email with a booking id, both fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class ReceiptRequest {
    private final String email;
    private final Long bookingId;

    public ReceiptRequest(String email, Long bookingId) {
        this.email = email;
        this.bookingId = bookingId;
    }
}
