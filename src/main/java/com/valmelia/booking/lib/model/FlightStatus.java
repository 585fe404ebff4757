/*
 * Lists flight states, with UNKNOWN as a separate value.
 */
package com.valmelia.booking.lib.model;

/**
 * State of a flight as the flight check reports it.
 */
public enum FlightStatus {
	SCHEDULED,
	ON_TIME,
	DELAYED,
	LANDED,
	CANCELLED,
	DIVERTED,
	UNKNOWN
}
