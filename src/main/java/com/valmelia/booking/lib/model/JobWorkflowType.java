/*
 * Only the airport-flight workflow is defined here.
 */
package com.valmelia.booking.lib.model;

/**
 * How the server handles a booking; AIRPORT_FLIGHT_NUMBER is an airport transfer tied to a flight.
 */
public enum JobWorkflowType {
	AIRPORT_FLIGHT_NUMBER
}
