/*
 * Declares the calls the booking extras screen accepts: list all and selected extras, open a count
 * chooser for one extra, finish with a selection, and update one extra's selected flag.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.valmelia.booking.lib.model.BookingExtra;

import com.arellomobile.mvp.MvpView;

import java.util.List;

public interface ExtrasView extends MvpView {
	void showData(List<BookingExtra> extras, List<BookingExtra> selectedExtras);

	void openChooserCountDialog(BookingExtra extra);

	void complete(List<BookingExtra> selectedExtras);

	void update(BookingExtra extra, boolean selected);
}
