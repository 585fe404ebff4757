package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import app.presenters.g_2;
import d.a.a.l.a;

/**
 * Returns a new BookingDetailsViewState on every call, never a shared one.
 */
public class BookingDetailsViewStateProvider extends d.a.a.k {

	@Override
	public a<? extends g_2> getViewState() {
		return new BookingDetailsViewState();
	}
}
