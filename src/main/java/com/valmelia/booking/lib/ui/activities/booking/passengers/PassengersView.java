/*
 * The one command the passenger screen takes: finish with the chosen count.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpView;

public interface PassengersView  extends MvpView {

	void complete(int count);
}
