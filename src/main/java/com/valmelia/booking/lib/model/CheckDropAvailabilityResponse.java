/*
 * Carries the answer about a drop point. Only the address has a setter, so the zone flag stays
 * false unless whatever builds the response fills it.
 */
package com.valmelia.booking.lib.model;

/**
 * Whether a stop can be served at a point: the address found there and whether the point is in a
 * blocked zone.
 */
public class CheckDropAvailabilityResponse {

	private Address address;
	private boolean zoneBlock;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public boolean getZoneBlock() {
		return zoneBlock;
	}
}
