package com.valmelia.booking.resources;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class IntegerResourceIds {
	public static final int integerResLcA = 2131755008;
	public static final int integerResLcB = 2131755009;
	/**
	 * integerResLcC is integerResLcB plus 2, so the values cannot be derived by counting.
	 */
	public static final int integerResLcC = 2131755011;
}
