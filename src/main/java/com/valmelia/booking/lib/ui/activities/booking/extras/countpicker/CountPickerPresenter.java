/*
 * Keeps the extra being edited. setExtra stores it and sends its count and limits to the view;
 * setCount needs setExtra to run first, then writes the count in and completes.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.valmelia.booking.lib.model.BookingExtra;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

@InjectViewState
public class CountPickerPresenter extends MvpPresenter<CountPickerView2> {
	private BookingExtra extra;

	public void setCount(int count) {
		extra.setCount(count);
		getViewState().onComplete(extra);
	}

	public void setExtra(BookingExtra extra) {
		this.extra = extra;
		boolean isOptional = !extra.isMandatory();
		int maxCount = extra.getMaxCount();
		// A mandatory extra with count 2 and max 5 gives initializeCounter(2, 0, 5); a
		// non-mandatory one gets minimum 1 instead.
		getViewState().initializeCounter(extra.getCount(), isOptional ? 1 : 0, maxCount);
	}
}
