/*
 * Request body for a single point; the coordinates are primitive doubles, so neither can ever be
 * null.
 */
package com.valmelia.booking.lib.network.http.request;

public class AddressesForLocationRequest {
    private final double latitude;
    private final double longitude;

    public AddressesForLocationRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
