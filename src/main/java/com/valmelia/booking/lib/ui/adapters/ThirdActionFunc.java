/*
 * A stateless singleton Func1 that casts each event to PlaceListAdapter.Event, passes it to
 * handleThirdEvent, and always returns null.
 */
package com.valmelia.booking.lib.ui.adapters;

import rx.functions.Func1;

public final class ThirdActionFunc implements Func1 {
	public static final ThirdActionFunc INSTANCE = new ThirdActionFunc();

	private ThirdActionFunc() {

	}

	@Override
	public final Object call(Object event) {
		PlaceListAdapter.handleThirdEvent((PlaceListAdapter.Event) event);
		return null;
	}
}
