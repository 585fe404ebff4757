/*
 * Immutable text place query; latitude and longitude are boxed so either can be null, meaning the
 * search is not tied to a point.
 */
package com.valmelia.booking.lib.services.geosearch.place;

/**
 * A text search for places, optionally near a point.
 */
public class SearchPlaceRequest {

    private final String query;
    private final Double latitude;
    private final Double longitude;

    public SearchPlaceRequest(String query, Double latitude, Double longitude) {
        this.query = query;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getQuery() {
        return query;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
