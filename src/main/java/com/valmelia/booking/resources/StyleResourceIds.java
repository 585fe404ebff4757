package com.valmelia.booking.resources;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class StyleResourceIds {
	/**
	 * These values are consecutive, 2131951897 and 2131951898, and are copied into callers at
	 * compile time.
	 */
	public static final int styleResLcA = 2131951897;
	public static final int styleResLcB = 2131951898;
}
