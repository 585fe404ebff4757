/*
 * Maps the price-visibility code to how much of the price to show. lookup(2) gives
 * SHOW_TOTAL_ONLY, and any code outside 0 to 3, say 7, falls back to SHOW_ALL.
 */
package com.valmelia.booking.lib.model;

/**
 * How a booking's price is shown; the code is the server's "priceVisibilityMode" setting.
 */
public enum PriceVisibleType {
	SHOW_ALL(0),
	SHOW_NET_ONLY(1),
	SHOW_TOTAL_ONLY(2),
	DO_NOT_SHOW(3);

	private final int code;

	PriceVisibleType(int code) {
		this.code = code;
	}

	/**
	 * An unknown code shows everything.
	 */
	public static PriceVisibleType lookup(int code) {
		for (PriceVisibleType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return SHOW_ALL;
	}
}
