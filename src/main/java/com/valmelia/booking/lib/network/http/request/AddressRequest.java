/*
 * The coordinates are boxed, so either may be null, and they are fixed at construction. The
 * pattern is the only mutable field and stays null until setPattern is called.
 */
package com.valmelia.booking.lib.network.http.request;

/**
 * Address search by text pattern near a point.
 */
public class AddressRequest {
    private final Double latitude;
    private final Double longitude;
    private String pattern;

    public AddressRequest(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
