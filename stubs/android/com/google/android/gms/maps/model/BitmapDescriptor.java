/*
 * Stand-in for the Maps SDK's BitmapDescriptor (play-services-maps): the image of a marker, opaque
 * as the real one is.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
