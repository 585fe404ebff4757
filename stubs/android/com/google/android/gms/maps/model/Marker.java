/*
 * Stand-in for the Maps SDK's Marker (play-services-maps): a marker the stand-in GoogleMap keeps in
 * memory until it is removed (not its image: the stand-in map draws none).
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the map does when a marker is removed. */
    public interface Owner {
        void onRemove(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private LatLng position;
    private float rotation;
    private boolean visible;
    private Object tag;

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        position = options.getPosition();
        rotation = options.getRotation();
        visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Ignores the icon in this stub; the Maps SDK redraws the marker with it.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public boolean isVisible() {
        return visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.onRemove(this);
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", rotation=" + rotation + "}";
    }
}
