/*
 * Stand-in for the Maps SDK's MarkerOptions (play-services-maps): what GoogleMap.addMarker makes a
 * marker from (the stand-in map draws no images, so icon and anchor are not kept).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private float rotation;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }
}
