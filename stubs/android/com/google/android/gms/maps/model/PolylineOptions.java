/*
 * Stand-in for the Maps SDK's PolylineOptions (play-services-maps): what GoogleMap.addPolyline
 * draws. The stand-in map draws no lines, so it keeps none of it.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
