package com.valmelia.booking.lib.ui.activities.booking.passengers;

/**
 * Its single command hands the chosen count back to the host.
 */
public interface PassengersView  extends d.a.a.g_2 {

	void complete(int count);
}
