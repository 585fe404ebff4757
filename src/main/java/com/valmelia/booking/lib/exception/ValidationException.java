/*
 * The parent of the reference and stop validation errors and the type BookingDecorator.check
 * throws; its Builder appends one code for each failed check before build.
 */
package com.valmelia.booking.lib.exception;

/**
 * Input that fails a local check; the codes name the failed checks.
 */
public class ValidationException extends BookingException {

	public ValidationException() {
	}

	public ValidationException(String message) {
		super(message);
	}

	public static class Builder extends ExceptionBuilder<ValidationException> {
		@Override
		protected ValidationException create(String message) {
			return new ValidationException(message);
		}
	}
}
