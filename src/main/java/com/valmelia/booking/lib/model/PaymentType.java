/*
 * Maps each payment method to a fixed numeric code and back. lookup scans every value, so
 * lookup(4) gives PAYPAL and lookup(0) gives null.
 */
package com.valmelia.booking.lib.model;

/**
 * Methods of payment. The code is the number the server settings and the saved preference use.
 */
public enum PaymentType {
	CASH(1),
	CREDIT(2),
	ACCOUNT_TYPE(3),
	PAYPAL(4),
	WEB(5);

	private final int code;

	PaymentType(int code) {
		this.code = code;
	}

	public int code() {
		return code;
	}

	/**
	 * Null for an unknown code.
	 */
	public static PaymentType lookup(int code) {
		for (PaymentType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}
}
