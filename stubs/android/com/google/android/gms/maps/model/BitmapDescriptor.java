/*
 * Stand-in for the Maps SDK's BitmapDescriptor (play-services-maps): the image of a marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image; the real descriptor is opaque, the stand-in map keeps it for whoever looks. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
