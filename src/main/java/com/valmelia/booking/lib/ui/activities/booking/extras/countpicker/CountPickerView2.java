/*
 * Declares the count picker's two view calls: set up the counter with start, minimum and maximum
 * counts, and deliver the finished extra.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.valmelia.booking.lib.model.BookingExtra;

import com.arellomobile.mvp.MvpView;

public interface CountPickerView2 extends MvpView {
	void initializeCounter(int count, int minCount, int maxCount);

	void onComplete(BookingExtra extra);
}
