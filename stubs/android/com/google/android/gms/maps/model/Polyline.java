/*
 * Stand-in for the Maps SDK's Polyline (play-services-maps): a line the stand-in GoogleMap keeps in
 * memory until it is removed.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    /** What the map does when a line is removed. */
    public interface Owner {
        void onRemove(Polyline polyline);
    }

    private final Owner owner;

    public Polyline(Owner owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.onRemove(this);
    }
}
