/*
 * Gives Moxy a view-state factory: each getViewState call builds a new BookingDetailsViewState, so
 * no instance is shared between callers.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class BookingDetailsViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new BookingDetailsViewState();
	}
}
