/*
 * Request body for one stop. The coordinates are primitive doubles and cannot be null, while the
 * ret flag and the booking id are boxed and may be null.
 */
package com.valmelia.booking.lib.network.http.request;

public class CheckStopAvailabilityRequest {
    private final double latitude;
    private final double longitude;
    private final Boolean ret;
    private final Long bookingId;

    public CheckStopAvailabilityRequest(double latitude, double longitude, Boolean ret, Long bookingId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.ret = ret;
        this.bookingId = bookingId;
    }
}
