/*
 * Read-only response whose fields are exposed through getters only.
 */
package com.valmelia.booking.lib.network.http.response;

import com.valmelia.booking.lib.model.Booking;

/**
 * Outcome of a cancellation: whether it went through, the server's message when it did not, and
 * the booking as the server now holds it.
 */
public class CancellationResultResponse {
    /**
     * Primitive, so when nothing sets it, it is false, which reads as not cancelled.
     */
    private boolean cancelled;
    private String message;
    /**
     * The booking as the response carries it; it may be null.
     */
    private Booking booking;

    public boolean isCancelled() {
        return cancelled;
    }

    public String getMessage() {
        return message;
    }

    public Booking getBooking() {
        return booking;
    }
}
