/*
 * Stateless spherical-earth math on coordinates in degrees: distance uses the haversine formula
 * and heading the initial great-circle bearing, both on the same earth radius.
 */
package com.valmelia.booking.lib.services.location;

/**
 * Distances and headings between two points given in degrees, on a spherical earth.
 */
public class LocationHelper {

    private static final double EARTH_RADIUS_METERS = 6371000d;

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = Math.toRadians(lat2 - lat1);
        double dLambda = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        // a is the squared half-chord between the points; for two points one degree of latitude
        // apart on one meridian, this gives about 111 195 metres.
        return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Initial bearing from the first point to the second, in degrees clockwise from north (0-360).
     */
    public static float heading(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLambda = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        double degrees = Math.toDegrees(Math.atan2(y, x));
        // atan2 returns -180 to 180 degrees; adding 360 and taking the remainder moves the value
        // into 0 up to just below 360, so -90 (due west) becomes 270.
        return (float) ((degrees + 360) % 360);
    }
}
