/*
 * Request body naming a booking by a primitive id, which cannot be null, plus an includeForHistory
 * flag.
 */
package com.valmelia.booking.lib.network.http.request;

public class BookingVehicleInfoRequest {
    private final long bookingId;
    private final boolean includeForHistory;

    public BookingVehicleInfoRequest(long bookingId, boolean includeForHistory) {
        this.bookingId = bookingId;
        this.includeForHistory = includeForHistory;
    }
}
