/*
 * Declares a single constant, so no other meeting type can be held.
 */
package com.valmelia.booking.lib.model;

/**
 * How the driver meets a passenger at an airport; EMPTY when none is chosen.
 */
public enum AirportMeetingType {
	EMPTY
}
