/*
 * The booking id is boxed and may be null. The time is a primitive long, so it is always present.
 */
package com.valmelia.booking.lib.network.http.request;

/**
 * The new pickup time is sent in milliseconds since the epoch.
 */
public class UpdatePickupTimeRequest {
    private final Long bookingId;
    private final long time;

    public UpdatePickupTimeRequest(Long bookingId, long time) {
        this.bookingId = bookingId;
        this.time = time;
    }
}
