/*
 * Two cases only: arrival or departure.
 */
package com.valmelia.booking.lib.model;

/**
 * Whether the booking meets an arriving passenger or takes one to a departure.
 */
public enum MeetingActionType {
	ARRIVAL,
	DEPARTURE
}
