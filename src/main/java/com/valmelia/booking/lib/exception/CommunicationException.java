/*
 * Adds isNetworkError to BookingException and is the base of AuthenticationException and
 * NotModifiedException, so one catch of this type covers those too.
 */
package com.valmelia.booking.lib.exception;

/**
 * A request to the server failed: no network (code 1031), server unavailable (503), an HTTP error
 * code, or a reply marked unsuccessful (its message).
 */
public class CommunicationException extends BookingException {

	public CommunicationException() {
	}

	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(Throwable cause) {
		super(cause);
	}

	/**
	 * The request failed for want of a network (code 1031).
	 */
	public boolean isNetworkError() {
		// Looks at every code, not just the first, so codes [503, 1031] also count as a network
		// error.
		return getCodes().contains(1031);
	}

	public static class Builder extends ExceptionBuilder<CommunicationException> {
		@Override
		protected CommunicationException create(String message) {
			return new CommunicationException(message);
		}
	}
}
