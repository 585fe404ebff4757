/*
 * Mutable public fields, read and written directly without accessors.
 */
package com.valmelia.booking.lib.model;

/**
 * A vehicle near the pickup: its id, position and heading.
 */
public class VehicleInfo {
	public long id;
	public double latitude;
	public double longitude;
	public double heading;
}
