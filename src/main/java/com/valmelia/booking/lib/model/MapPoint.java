/*
 * Immutable position of a vehicle. Latitude and longitude are primitives and always present, while
 * heading is a boxed Double so that a missing bearing can be null.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;

/**
 * Where the vehicle is and which way it heads (degrees, null when unknown).
 */
public class MapPoint implements Serializable {

	private final double latitude;
	private final double longitude;
	private final Double heading;

	public MapPoint(double latitude, double longitude, Double heading) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.heading = heading;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Double getHeading() {
		return heading;
	}
}
