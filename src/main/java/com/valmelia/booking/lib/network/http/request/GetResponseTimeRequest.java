/*
 * Request body for a point and a service; all three fields are primitives, so none of them can be
 * null.
 */
package com.valmelia.booking.lib.network.http.request;

public class GetResponseTimeRequest {
    private final double latitude;
    private final double longitude;
    private final long serviceId;

    public GetResponseTimeRequest(double latitude, double longitude, long serviceId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.serviceId = serviceId;
    }
}
