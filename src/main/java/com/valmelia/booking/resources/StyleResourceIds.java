/*
 * Holds two hard-coded int ids plus aliases for the negativeButton and positiveButton entries of
 * R.style.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class StyleResourceIds {
	public static final int styleResLcA = 2131951897;
	public static final int styleResLcB = 2131951898;
	public static final int negativeButton = R.style.negativeButton;
	public static final int positiveButton = R.style.positiveButton;
}
