/*
 * Collects int resource ids in one holder: three hard-coded literals, then aliases that read
 * R.plurals. The literals are constant variables inlined into callers, so editing one means
 * recompiling every class that reads it. The aliases take their values from the generated R class.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class IntegerResourceIds {
	public static final int integerResLcA = 2131755008;
	public static final int integerResLcB = 2131755009;
	public static final int integerResLcC = 2131755011;
	public static final int hours = R.plurals.hours;
	public static final int minutes = R.plurals.minutes;
	public static final int passengerCount = R.plurals.passengersCount;
	/**
	 * Same value as passengerCount, since both read R.plurals.passengersCount, so the two names
	 * can be used interchangeably.
	 */
	public static final int passengersCount = R.plurals.passengersCount;
	public static final int response_time_minutes = R.plurals.response_time_minutes;
}
