/*
 * Icon kinds a service can name for its vehicles.
 */
package com.valmelia.booking.lib.model;

/**
 * The picture a service shows for its vehicles.
 */
public enum VehicleTypeIcon {
	ECO,
	MPV,
	VAN,
	EXECUTIVE,
	ESTATE,
	SALOON,
	BIKE,
	PUSH_BIKE
}
