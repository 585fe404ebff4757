/*
 * Adapts CreatedBookingPresenter.saveBooking to RxJava's Func2: INSTANCE casts its inputs to Long
 * and Booking, passes both to saveBooking, and returns that same Booking downstream.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.valmelia.booking.lib.model.Booking;

import rx.functions.Func2;

public final class CreatedBookingCombiner implements Func2 {
	public static final CreatedBookingCombiner INSTANCE = new CreatedBookingCombiner();

	private CreatedBookingCombiner() {
	}

	@Override
	public final Object call(Object obj, Object obj2) {
		Long value = (Long) obj;
		Booking booking = (Booking) obj2;
		CreatedBookingPresenter.saveBooking(value, booking);
		return booking;
	}
}
