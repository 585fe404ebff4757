/*
 * Request body pairing a booking request id string with a service id; both are references, so
 * either may be null.
 */
package com.valmelia.booking.lib.network.http.request;

public class CapacityManagementCheckRequest {
    private final String bookingRequestId;
    private final Long serviceId;

    public CapacityManagementCheckRequest(String bookingRequestId, Long serviceId) {
        this.bookingRequestId = bookingRequestId;
        this.serviceId = serviceId;
    }
}
