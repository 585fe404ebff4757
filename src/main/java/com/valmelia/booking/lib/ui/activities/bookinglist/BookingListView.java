/*
 * Adds three list calls to showProgress, hideProgress and showError(BookingException) from
 * BaseView; BookingListViewState overrides all six.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.resources.view.BaseView;

import java.util.List;

/**
 * The booking list screen: both tabs filled by one call, details opened by remote id, and load
 * errors shown as a dialog. Each method here needs a command in BookingListViewState.
 */
public interface BookingListView extends BaseView {

    /**
     * isFirstLoad passes through unchanged, and the view state stores and replays it with both
     * lists.
     */
    void showBookings(List<Booking> current, List<Booking> history, boolean isFirstLoad);

    void openBookingDetails(Long bookingId);

    void showError(Throwable throwable);
}
