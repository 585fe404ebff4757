/*
 * A latitude/longitude pair with value equality and a nearness test. isNear tries exact equality
 * first and only then asks LocationHelper for the distance. equals and hashCode both work on the
 * doubles' exact values, so equal objects always hash alike.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.services.location.LocationHelper;

/**
 * Fields are set only in the constructor, so a value never changes after creation.
 */
public class Coordinates {

    private double latitude;
    private double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Checks whether given {@link Coordinates} objects is roughly the same as this one
     *
     * @param other {@link Coordinates} to compare
     *
     * @return distance < 5
     */
    public boolean isNear(Coordinates other) {
        // A null argument is never near.
        if (other != null) {
            // Equal points skip the distance call. This also covers pairs of NaN coordinates,
            // which equals treats as equal.
            if (equals(other)) return true;

            // The limit is 5 in whatever unit LocationHelper.distance returns, and it is strict: a
            // point exactly 5 away is not near.
            return LocationHelper.distance(latitude, longitude, other.latitude, other.longitude) < 5;
        } else return false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps equality symmetric, so a subclass instance never equals a
        // plain Coordinates.
        if (o == null || Coordinates.class != o.getClass()) return false;

        Coordinates coordinates = (Coordinates) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0. This matches
        // hashCode, which uses doubleToLongBits.
        if (Double.compare(coordinates.latitude,latitude) != 0) return false;
        if (Double.compare(coordinates.longitude,longitude) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Each 64-bit pattern is folded to 32 bits by xoring its halves, and the two fields are
        // combined with the multiplier 31.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        // Because the first field's hash is multiplied by 31 before the second is added, two
        // points with swapped latitude and longitude usually hash differently.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
