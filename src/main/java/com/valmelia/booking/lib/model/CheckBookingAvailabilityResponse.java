/*
 * Carries the pickup-side result of an availability check on top of the drop-side result it
 * extends, as plain fields with getters only. Unset flags read false, responseTime reads 0 and eta
 * reads null.
 */
package com.valmelia.booking.lib.model;

/**
 * Whether a booking can be taken at its pickup point: the drop check plus blocks (booking,
 * capacity, response), a warning and the response time.
 */
public class CheckBookingAvailabilityResponse extends CheckDropAvailabilityResponse {

	private boolean block;
	private boolean cmBlock;
	private boolean responseBlock;
	private String warning;
	private int responseTime;
	private Integer eta;

	public boolean isBlock() {
		return block;
	}

	public boolean getCmBlock() {
		return cmBlock;
	}

	public boolean getResponseBlock() {
		return responseBlock;
	}

	public String getWarning() {
		return warning;
	}

	public int getResponseTime() {
		return responseTime;
	}

	public Integer getETA() {
		return eta;
	}
}
