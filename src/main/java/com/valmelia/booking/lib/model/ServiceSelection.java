/*
 * Immutable pairing of a service with its response-time range, so the picked service and the
 * estimate shown for it travel together.
 */
package com.valmelia.booking.lib.model;

/**
 * A service the user picked, with the response time shown for it.
 */
public class ServiceSelection {

	private final BookingService service;
	private final ResponseTimeRange responseTimeRange;

	public ServiceSelection(BookingService service, ResponseTimeRange responseTimeRange) {
		this.service = service;
		this.responseTimeRange = responseTimeRange;
	}

	public BookingService getService() {
		return service;
	}

	public ResponseTimeRange getResponseTimeRange() {
		return responseTimeRange;
	}
}
