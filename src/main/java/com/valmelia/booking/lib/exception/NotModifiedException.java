/*
 * As a CommunicationException, it reaches any handler for communication failures unless something
 * catches it first.
 */
package com.valmelia.booking.lib.exception;

/**
 * The server answered 304: the requested data has not changed.
 */
public class NotModifiedException extends CommunicationException {

	public NotModifiedException(String message) {
		super(message);
	}
}
