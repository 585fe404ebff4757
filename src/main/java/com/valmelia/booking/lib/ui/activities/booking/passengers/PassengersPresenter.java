package com.valmelia.booking.lib.ui.activities.booking.passengers;

public class PassengersPresenter extends d.a.a.d_2<PassengersView> {

	/**
	 * Passes the confirmed count on unchanged; no range check happens here.
	 */
	public void onConfirm(int count) {
		getViewState().complete(count);
	}
}
