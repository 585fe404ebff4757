/*
 * A stateless singleton Func1 that casts each event to PlaceListAdapter.Event, hands it to
 * handleSecondEvent, and always returns null.
 */
package com.valmelia.booking.lib.ui.adapters;

import rx.functions.Func1;

public final class SecondActionFunc implements Func1 {
	public static final SecondActionFunc INSTANCE = new SecondActionFunc();

	private SecondActionFunc() {

	}

	@Override
	public final Object call(Object event) {
		PlaceListAdapter.handleSecondEvent((PlaceListAdapter.Event) event);
		return null;
	}
}
