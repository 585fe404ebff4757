/*
 * Stand-in for the Maps SDK's CameraUpdate (play-services-maps): a camera move, worked out by the
 * stand-in GoogleMap from its current camera and size (see CameraUpdateFactory).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
