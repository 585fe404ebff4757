/*
 * Each no* call ORs its bit into mask, which starts at 0, and repeating a call changes nothing;
 * noServices plus noReferences gives 5 whatever the order or number of calls.
 */
package com.valmelia.booking.lib.exception;

/**
 * Data a new booking needs is missing. The mask names what to load again: 1 services, 2 payment
 * settings, 4 reference types.
 */
public class DataNotConsistenceForBookingCreationException extends BookingException {

	private static final int SERVICES = 1;
	private static final int PAYMENTS = 2;
	private static final int REFERENCES = 4;

	private int mask;

	public void noServices() {
		mask |= SERVICES;
	}

	public void noPayments() {
		mask |= PAYMENTS;
	}

	public void noReferences() {
		mask |= REFERENCES;
	}

	public int getMask() {
		return mask;
	}
}
