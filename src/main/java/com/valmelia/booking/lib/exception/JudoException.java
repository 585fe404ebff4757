/*
 * Has no Builder; a BookingException cause passes on its codes through super(cause).
 */
package com.valmelia.booking.lib.exception;

/**
 * A card payment failed.
 */
public class JudoException extends BookingException {

	public JudoException(String message) {
		super(message);
	}

	public JudoException(Throwable cause) {
		super(cause);
	}
}
