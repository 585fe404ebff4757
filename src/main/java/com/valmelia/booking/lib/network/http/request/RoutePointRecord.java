/*
 * The coordinates are public and mutable, so any holder may change them after construction. They
 * are primitives, so they are never null.
 */
package com.valmelia.booking.lib.network.http.request;

/**
 * One point of a route, sent in route requests and read back from route responses.
 */
public class RoutePointRecord {
    public double lat;
    public double lng;

    public RoutePointRecord(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
