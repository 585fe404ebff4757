/*
 * Subclasses supply only create(message); build() then overwrites the new exception's codes,
 * custom message and type from the builder, so these always win over what the constructor set. The
 * many code setters are aliases that append, so calling setCode twice gives two codes rather than
 * one replaced.
 */
package com.valmelia.booking.lib.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects error codes, a message and the server error type, then builds the exception. Every code
 * setter adds its code to the list.
 */
public abstract class ExceptionBuilder<E extends BookingException> {

	private final List<Integer> codes = new ArrayList<>();
	private String message;
	private String errorType;

	public ExceptionBuilder<E> addCode(int code) {
		codes.add(code);
		return this;
	}

	public ExceptionBuilder<E> addErrorCode(int code) {
		return addCode(code);
	}

	public ExceptionBuilder<E> setCode(int code) {
		return addCode(code);
	}

	public ExceptionBuilder<E> setErrorCode(int code) {
		return addCode(code);
	}

	public ExceptionBuilder<E> withCode(int code) {
		return addCode(code);
	}

	public ExceptionBuilder<E> code(int code) {
		return addCode(code);
	}

	public ExceptionBuilder<E> errorCode(int code) {
		return addCode(code);
	}

	public ExceptionBuilder<E> setMessage(String message) {
		this.message = message;
		return this;
	}

	public ExceptionBuilder<E> message(String message) {
		return setMessage(message);
	}

	public ExceptionBuilder<E> errorType(String errorType) {
		this.errorType = errorType;
		return this;
	}

	protected abstract E create(String message);

	/**
	 * create runs first, so a subclass sets its extra fields before the shared ones are filled; a
	 * builder with no message yields a null custom message.
	 */
	public E build() {
		E exception = create(message);
		exception.setCodes(codes);
		exception.setCustomErrorMessage(message);
		exception.setOriginalType(errorType);
		return exception;
	}
}
