/*
 * Extends CommunicationException, so handlers that catch CommunicationException or
 * BookingException catch it too; its Builder lets ExceptionBuilder add codes, message and type.
 */
package com.valmelia.booking.lib.exception;

/**
 * The server refused the credentials or the session.
 */
public class AuthenticationException extends CommunicationException {

	public AuthenticationException() {
	}

	public AuthenticationException(String message) {
		super(message);
	}

	public static class Builder extends ExceptionBuilder<AuthenticationException> {
		@Override
		protected AuthenticationException create(String message) {
			return new AuthenticationException(message);
		}
	}
}
