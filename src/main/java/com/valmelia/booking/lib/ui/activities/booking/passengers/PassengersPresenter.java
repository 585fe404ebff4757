/*
 * Forwards the confirmed count to the view as complete and keeps no state of its own.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpPresenter;

public class PassengersPresenter extends MvpPresenter<PassengersView> {

	public void onConfirm(int count) {
		getViewState().complete(count);
	}
}
