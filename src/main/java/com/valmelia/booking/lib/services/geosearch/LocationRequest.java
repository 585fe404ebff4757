/*
 * Immutable point in degrees; nearby search strategies take it as their request and read its
 * latitude and longitude, or only pair it with their results.
 */
package com.valmelia.booking.lib.services.geosearch;

/**
 * A search around a point.
 */
public class LocationRequest {

    private final double latitude;
    private final double longitude;

    public LocationRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
