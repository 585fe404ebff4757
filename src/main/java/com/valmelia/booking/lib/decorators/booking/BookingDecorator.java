/*
 * Implementations report a failure by throwing from check(); any that do not override getOrder()
 * share rank 0.
 */
package com.valmelia.booking.lib.decorators.booking;

import com.valmelia.booking.lib.exception.ValidationException;

/**
 * A check a booking must pass before it is created; checks run by ascending order.
 */
public interface BookingDecorator {

	void check() throws ValidationException;

	default int getOrder() {
		return 0;
	}
}
