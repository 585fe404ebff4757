/*
 * Stand-in for the Maps SDK's CameraUpdateFactory (play-services-maps). Bounds are fitted the way
 * the real map does: the largest zoom (at most the maximum) at which the Web-Mercator box fits
 * the given size less the padding, centred on the box.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> {
            // Unlike the real map, this stub does not wrap a box that crosses the 180th meridian:
            // the box's width is left out of the zoom, and its centre is the plain average of its
            // ends.
            double west = GoogleMap.worldX(bounds.southwest.longitude, 0);
            double east = GoogleMap.worldX(bounds.northeast.longitude, 0);
            double north = GoogleMap.worldY(bounds.northeast.latitude, 0);
            double south = GoogleMap.worldY(bounds.southwest.latitude, 0);
            LatLng center = GoogleMap.fromWorld((west + east) / 2, (north + south) / 2, 0);
            float density = map.density();
            double availableWidth = (width - 2.0 * padding) / density;
            double availableHeight = (height - 2.0 * padding) / density;
            float zoom;
            if (availableWidth <= 0 || availableHeight <= 0) {
                zoom = map.getCameraPosition().zoom;
            } else {
                double zoomX = east > west ? log2(availableWidth / (east - west)) : GoogleMap.MAX_ZOOM;
                double zoomY = south > north ? log2(availableHeight / (south - north)) : GoogleMap.MAX_ZOOM;
                zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
            }
            return new CameraPosition(center, zoom, 0, 0);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
