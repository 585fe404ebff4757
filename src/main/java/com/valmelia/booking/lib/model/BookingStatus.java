/*
 * Names the server's booking states and groups them through static checks that all accept null.
 * Every check builds on in, a linear search that is false for null, so a new constant counts as
 * active but belongs to no stage until it is added to the lists here.
 */
package com.valmelia.booking.lib.model;

/**
 * States of a booking as the server reports them. CANCELLED, COMPLETED and COA (cancelled on
 * arrival) end a booking; the others are active.
 */
public enum BookingStatus {
	PENDING,
	BOOKED,
	ALLOCATING_ASAP,
	ALLOCATING_PRE_BOOK,
	ALLOCATED,
	DRIVER_ALLOCATED,
	TAXI_READY_EARLY_PAYMENT,
	TAXI_READY_MANDATORY_PAYMENT,
	ON_ROUTE,
	ARRIVED,
	IN_PROGRESS,
	COMPLETED,
	CANCELLED,
	COA,
	FAILED,
	NO_ACTION;

	private static boolean in(BookingStatus status, BookingStatus... values) {
		if (status != null) {
			for (BookingStatus value : values) {
				if (value == status) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Null is not active.
	 */
	public static boolean isActive(BookingStatus status) {
		// FAILED and NO_ACTION are not in the ending list, so they count as active.
		return status != null && !in(status, CANCELLED, COMPLETED, COA);
	}

	public static boolean isCancelled(BookingStatus status) {
		return status == CANCELLED;
	}

	/**
	 * The driver is on the way, waiting or driving the passenger.
	 */
	public static boolean isInActiveStage(BookingStatus status) {
		return in(status, ON_ROUTE, ARRIVED, IN_PROGRESS);
	}

	public static boolean isTrackable(BookingStatus status) {
		return isInActiveStage(status);
	}

	public static boolean isShareTrackingShown(BookingStatus status) {
		return isInActiveStage(status);
	}

	public static boolean callDriver(BookingStatus status) {
		return isInActiveStage(status);
	}

	/**
	 * The driver has not yet reached the pickup.
	 */
	public static boolean beforeArrived(BookingStatus status) {
		// For example, ALLOCATED and ON_ROUTE give true, while ARRIVED and CANCELLED give false.
		return isActive(status) && !in(status, ARRIVED, IN_PROGRESS);
	}

	/**
	 * The pickup time is known once a driver is allocated.
	 */
	public static boolean isPickupTimeShown(BookingStatus status) {
		// COMPLETED keeps showing the time; CANCELLED and COA do not.
		return in(status, DRIVER_ALLOCATED, ON_ROUTE, ARRIVED, IN_PROGRESS, COMPLETED);
	}
}
