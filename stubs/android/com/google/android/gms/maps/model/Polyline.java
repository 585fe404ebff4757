/*
 * Stand-in for the Maps SDK's Polyline (play-services-maps): a line the stand-in GoogleMap keeps in
 * memory until it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** What the map does when a line is removed. */
    public interface Owner {
        void onRemove(Polyline polyline);
    }

    private final String id;
    private final Owner owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(String id, PolylineOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        owner.onRemove(this);
    }
}
