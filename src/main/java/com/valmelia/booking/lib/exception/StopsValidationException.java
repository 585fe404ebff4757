/*
 * Has the same shape as ReferenceValidationException: build copies the given stops into a fresh
 * set, and when none are given getStops returns an empty set.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.model.BookingStop;

import java.util.HashSet;
import java.util.Set;

/**
 * The stops of a booking fail the checks; the stops at fault are named so the screen can mark them.
 */
public class StopsValidationException extends ValidationException {

	private Set<BookingStop> stops = new HashSet<>();

	public StopsValidationException(String message) {
		super(message);
	}

	public Set<BookingStop> getStops() {
		return stops;
	}

	public static class Builder extends ExceptionBuilder<StopsValidationException> {

		private Set<BookingStop> stops;

		/**
		 * Returns Builder, unlike the inherited setters, so it must come first in a call chain.
		 */
		public Builder setStops(Set<BookingStop> stops) {
			this.stops = stops;
			return this;
		}

		@Override
		protected StopsValidationException create(String message) {
			StopsValidationException exception = new StopsValidationException(message);
			if (stops != null) {
				exception.stops = new HashSet<>(stops);
			}
			return exception;
		}
	}
}
