/*
 * A stateless singleton Func1 that casts each event to PlaceListAdapter.Event, passes it to
 * handleFirstEvent, and always returns null.
 */
package com.valmelia.booking.lib.ui.adapters;

import rx.functions.Func1;

public final class FirstActionFunc implements Func1 {
	public static final FirstActionFunc INSTANCE = new FirstActionFunc();

	private FirstActionFunc() {

	}

	@Override
	public final Object call(Object event) {
		PlaceListAdapter.handleFirstEvent((PlaceListAdapter.Event) event);
		return null;
	}
}
