/*
 * Carries what is needed to show an error: a code list, a message and the server's error type.
 * ExceptionBuilder.build fills these through the package-private setters, and the cause
 * constructor copies them from a wrapped BookingException. Each static is*Callable check tests a
 * code, a type or a message on its own, so callers can ask each one in turn.
 */
package com.valmelia.booking.lib.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * An error shown to the user: error codes (ErrorMessageResolver turns the first into a message),
 * an optional custom message that wins over the codes, and the error type the server named.
 */
public class BookingException extends RuntimeException {

	/**
	 * Only these exact values count as callable; any other code, 0 included, does not.
	 */
	private static final int[] CALLABLE_CODES = {500, 1024, 1029, 1035};
	private static final String[] PHONE_PLACEHOLDERS = {"[phone_sales]", "[phone_operations]", "%tel%", "[phone]"};

	private List<Integer> codes = new ArrayList<>();
	private String customErrorMessage;
	private String originalType;

	public BookingException() {
	}

	public BookingException(String message) {
		super(message);
		customErrorMessage = message;
	}

	/**
	 * Wraps an error. A BookingException cause passes on its codes, message and type.
	 */
	public BookingException(Throwable cause) {
		// A BookingException cause lends its own message and any other cause gives its toString();
		// a null cause leaves the message null and the codes empty.
		super(cause instanceof BookingException ? cause.getMessage() : cause == null ? null : cause.toString(), cause);
		if (cause instanceof BookingException) {
			BookingException source = (BookingException) cause;
			codes.addAll(source.codes);
			customErrorMessage = source.customErrorMessage;
			originalType = source.originalType;
		}
	}

	public List<Integer> getCodes() {
		return codes;
	}

	/**
	 * The first code, or 0 when there is none.
	 */
	public int getCode() {
		return codes.isEmpty() ? 0 : codes.get(0);
	}

	public String getCustomErrorMessage() {
		return customErrorMessage;
	}

	public String getOriginalType() {
		return originalType;
	}

	/**
	 * Copies the list, so later additions to the builder do not reach an exception already built.
	 */
	void setCodes(List<Integer> codes) {
		this.codes = new ArrayList<>(codes);
	}

	void setCustomErrorMessage(String customErrorMessage) {
		this.customErrorMessage = customErrorMessage;
	}

	void setOriginalType(String originalType) {
		this.originalType = originalType;
	}

	/**
	 * Codes whose message asks the user to phone (ErrorMessageResolver gives them through phoneText).
	 */
	public static boolean isCodeCallable(int code) {
		for (int callable : CALLABLE_CODES) {
			if (callable == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Server error types that tell of a service not available.
	 */
	public static boolean isTypeCallable(String type) {
		// This is a substring match: a type such as "SERVICE_NOT_AVAILABLE" counts, and null does
		// not.
		return type != null && type.contains("NOT_AVAILABLE");
	}

	/**
	 * A message with a phone placeholder (see BookingFormatter.replacePhonePlaceholders).
	 */
	public static boolean isMessageCallable(String message) {
		if (message != null) {
			for (String placeholder : PHONE_PLACEHOLDERS) {
				if (message.contains(placeholder)) {
					return true;
				}
			}
		}
		return false;
	}

	public static class Builder extends ExceptionBuilder<BookingException> {
		@Override
		protected BookingException create(String message) {
			return new BookingException(message);
		}
	}
}
