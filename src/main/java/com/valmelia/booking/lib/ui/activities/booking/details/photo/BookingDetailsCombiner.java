/*
 * Adapts BookingDetailsFragment.configureMap to RxJava's Func2: INSTANCE casts its inputs to c_2
 * and Void, calls configureMap, and returns the same c_2 object.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.google.android.gms.maps.c_2;

import rx.functions.Func2;

public final class BookingDetailsCombiner implements Func2 {
	public static final BookingDetailsCombiner INSTANCE = new BookingDetailsCombiner();

	private BookingDetailsCombiner() {
	}

	@Override
	public final Object call(Object obj, Object obj2) {
		c_2 map = (c_2) obj;
		BookingDetailsFragment.configureMap(map, (Void) obj2);
		return map;
	}
}
